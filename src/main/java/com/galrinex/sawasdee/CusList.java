/*
 * Customer record filled from JSON, with every value, including the coordinates, kept as a String.
 * Two static comparators order records by id or by name.
 */
package com.galrinex.sawasdee;

import java.util.Comparator;

public class CusList {
    /**
     * Customer fills these from JSON with Gson, which matches keys to these field names by
     * default, so renaming a field changes which key it reads.
     */
    private String  cus_id, cus_name, cus_add5, cus_phone, cus_lats, cus_lngs,cus_gpsUpdate;
    /**
     * Log tag shared by every instance.
     */
    static String TAG = "swd";
    public CusList(String cus_id, String cus_name, String cus_add5, String cus_phone, String cus_lats, String cus_lngs,String cus_gpsUpdate){
        this.cus_id = cus_id;
        this.cus_name = cus_name;
        this.cus_add5 = cus_add5;
        this.cus_phone = cus_phone;
        this.cus_lats = cus_lats;
        this.cus_lngs = cus_lngs;
        this.cus_gpsUpdate=cus_gpsUpdate;
    }

    public String getCus_id() {
        return cus_id;
    }

    public void setCus_id(String cus_id) {
        this.cus_id = cus_id;
    }

    public String getCus_name() {
        return cus_name;
    }

    public void setCus_name(String cus_name) {
        this.cus_name = cus_name;
    }

    public String getCus_add5() {
        return cus_add5;
    }

    public void setCus_add5(String cus_add5) {
        this.cus_add5 = cus_add5;
    }

    public String getCus_phone() {
        return cus_phone;
    }

    public void setCus_phone(String cus_phone) {
        this.cus_phone = cus_phone;
    }

    public String getCus_lats() {
        return cus_lats;
    }

    public void setCus_lats(String cus_lats) {
        this.cus_lats = cus_lats;
    }

    public String getCus_lngs() {
        return cus_lngs;
    }

    public void setCus_lngs(String cus_lngs) {
        this.cus_lngs = cus_lngs;
    }

    public String getCus_gpsUpdate() {
        return cus_gpsUpdate;
    }

    public void setCus_gpsUpdate(String cus_gpsUpdate) {
        this.cus_gpsUpdate = cus_gpsUpdate;
    }

    //Comparator for sorting the list by cus id
    public static Comparator<CusList> cusSearchByID = new Comparator<CusList>() {

        // Compares the ids as strings, character by character, so "10" sorts before "9". A null id
        // on c1 throws NullPointerException.
        public int compare(CusList c1, CusList c2) {

            String id1 = c1.getCus_id();
            String id2 = c2.getCus_id();

            // Negative if c1's id comes first, zero if both are equal, positive otherwise.
            return id1.compareTo(id2);

        }

    };

    //Comparator for sorting the list by cus_name
    public static Comparator<CusList> cusSearchByName = new Comparator<CusList>() {

        // Also a plain string comparison: uppercase letters sort before lowercase ones, so "Zed"
        // comes before "adam".
        public int compare(CusList c1, CusList c2) {

            String name1 = c1.getCus_name();
            String name2 = c2.getCus_name();

            return name1.compareTo(name2);

        }

    };
}
