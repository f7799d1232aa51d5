/*
 * Robolectric test of infoRecord. Each of three water forms (fresh, coarse, RO) posts pH, chlorine
 * and TDS values and clears its fields once saved. The production form posts a chosen product's
 * quantity together with that product's name and unit. Stored rows are picked out of the shared
 * backend by the group's id.
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RecordTest extends AppTest {

    @Test
    public void waterAndProductionRecordsAreStoredAndTheFieldsCleared() {
        String group = newGroup();
        addProduct(group, "Water 20 L", "30", "Bottle");
        OrderActivity home = logIn(group, "User");
        shadowOf(home).clickMenuItem(R.id.info_record);
        infoRecord records = next(home, infoRecord.class);

        // Each row holds one form's pH, chlorine and TDS fields followed by its save button, in
        // the order the loop uses them.
        int[][] waters = {
                {R.id.freshWaterPhRecord, R.id.freshWaterChlorineRecord, R.id.freshWaterTdsRecord, R.id.save_freshWater},
                {R.id.coarseWaterPhRecord, R.id.coarseWaterChlorineRecord, R.id.coarseWaterTdsRecord, R.id.save_coarseWater},
                {R.id.roWaterPhRecord, R.id.roChlorineRecord, R.id.roTdsRecord, R.id.btn_saveROWater}};
        for (int[] water : waters) {
            type(records, water[0], "7.2");
            type(records, water[1], "0.5");
            type(records, water[2], "120");
            click(records, water[3]);
            // An emptied pH field shows the save is done, so the next form is filled only after
            // the previous one is stored.
            await("the record saved", () -> ((TextView) records.findViewById(water[0])).getText().length() == 0);
        }
        List<Map<String, Object>> stored = backend.table("water_records").stream()
                .filter(r -> group.equals(r.get("postUserGroup"))).collect(Collectors.toList());
        assertEquals(3, stored.size());
        // Rows come back in save order, and each carries the label of its own water type.
        assertEquals("Fresh Water", stored.get(0).get("postFreshWater"));
        assertEquals("7.2", stored.get(0).get("postFreshWaterPhRecord"));
        assertEquals("Coarse Water", stored.get(1).get("postCoarseWater"));
        assertEquals("RO Water", stored.get(2).get("postROWater"));
        assertEquals("120", stored.get(2).get("postROWaterTdsRecord"));

        // Saving with no product chosen and no quantity is refused with the empty_field toast.
        click(records, R.id.btn_saveProduction);
        assertEquals(records.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        choose(records, R.id.productList, 0);
        type(records, R.id.productionQty, "40");
        click(records, R.id.btn_saveProduction);
        await("the production saved", () -> ((TextView) records.findViewById(R.id.productionQty)).getText().length() == 0);
        Map<String, Object> production = backend.table("production_records").stream()
                .filter(r -> group.equals(r.get("postUserGroup"))).findFirst().get();
        assertEquals("Water 20 L", production.get("postProductName"));
        assertEquals("40", production.get("postProductQty"));
        assertEquals("Bottle", production.get("postProductUnit"));
        // The unit field follows the chosen product.
        assertEquals("Bottle", ((TextView) records.findViewById(R.id.productionUnit)).getText().toString());
    }
}
