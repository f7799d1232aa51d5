/*
 * Holds one customer's ID, name, delivery route, map position and distance, and sorts such entries
 * by that distance. The caller supplies the distance; it is not derived from cusLocation here, so
 * the two can disagree if a setter changes only one of them.
 */
package com.galrinex.sawasdee;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

public class RouteList {

    //Create a class for storing data and sort by Distance

    public static Comparator<RouteList> locationSortByDistance = new Comparator<RouteList>() {
        @Override
        public int compare(RouteList cusLoc1, RouteList cusLoc2) {
            // Float.compare sorts in ascending order, nearest first: for distances 350.0 and
            // 120.5, the 120.5 entry comes first.
            int result = Float.compare(cusLoc1.getCusDistance(), cusLoc2.getCusDistance());

            return result;
        }
    };

    private String cusID;
    private String cusName;
    private String cusDeliveryRoute;
    private LatLng cusLocation;
    /**
     * The distance is in whatever unit the caller used; the comparator only relies on a smaller
     * value meaning nearer.
     */
    private float cusDistance;

    public RouteList(String cusID, String cusName, String cusDeliveryRoute,
                     LatLng cusLocation, float cusDistance) {

        this.cusID = cusID;
        this.cusName = cusName;
        this.cusDeliveryRoute = cusDeliveryRoute;
        this.cusLocation = cusLocation;
        this.cusDistance = cusDistance;
    }

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getCusDeliveryRoute() {
        return cusDeliveryRoute;
    }

    public void setCusDeliveryRoute(String cusDeliveryRoute) {
        this.cusDeliveryRoute = cusDeliveryRoute;
    }

    public LatLng getCusLocation() {
        return cusLocation;
    }

    public void setCusLocation(LatLng cusLocation) {
        this.cusLocation = cusLocation;
    }

    public float getCusDistance() {
        return cusDistance;
    }

    public void setCusDistance(float cusDistance) {
        this.cusDistance = cusDistance;
    }
}
