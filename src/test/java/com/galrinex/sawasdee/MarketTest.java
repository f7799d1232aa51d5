/*
 * Robolectric tests of the market screen, buy. It lists every group's placed products to members
 * of group "1", with distance and travel time from the device, sorts them through a popup menu and
 * filters them by search text. An owner's long press opens the camera, and an order is sent to the
 * supplier's group. Products left by other tests share the backend, so each check looks only at
 * the ids its own test placed.
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketTest extends AppTest {

    /** A product of a group, placed at a point; returns its id. */
    static String placedProduct(String group, String name, String price, double lat, double lng) {
        // The product needs a stored place to appear in the market; the seller email and upload
        // date are fixed.
        String id = addProduct(group, name, price, "Bottle");
        backend.call("upload_product_location.php", Map.of("postUserGroup", group, "postUserEmail", "seller@water.example",
                "postProductID", id, "postUploadDate", "2026-12-01", "postLat", String.valueOf(lat), "postLng", String.valueOf(lng)));
        return id;
    }

    /** A member of group "1", the one group the market is open to. */
    buy openMarket() {
        OrderActivity home = logIn("1", "User");
        ((TabLayout) home.findViewById(R.id.tablayout_1)).getTabAt(1).select();
        buy market = next(home, buy.class);
        await("the market's list", () -> market.findViewById(R.id.buy_menu).getVisibility() == View.VISIBLE);
        return market;
    }

    /** The names shown, in order, of the products with these ids. */
    static List<String> shown(buy market, List<String> ids) {
        ListView list = market.findViewById(R.id.buyListview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ProductList product = (ProductList) list.getAdapter().getItem(i);
            // Rows whose ids were not passed in are skipped, so products from other tests don't
            // disturb the order being checked.
            if (ids.contains(product.getProduct_id())) {
                names.add(product.getProduct_name());
            }
        }
        return names;
    }

    static void sortBy(buy market, int item) {
        market.findViewById(R.id.buy_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the chosen item instead of a tap inside the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void theMarketListsPlacedProductsWithDistanceSortsAndSearches() {
        // The products sit 0.01, 0.5 and 0.1 degrees north of the device, with names and prices
        // ordered differently, so each sort gives its own order.
        String near = placedProduct(newGroup(), "Bravo water", "40", LAT + 0.01, LNG);
        String far = placedProduct(newGroup(), "Alpha water", "25", LAT + 0.5, LNG);
        String mid = placedProduct(newGroup(), "Charlie water", "30", LAT + 0.1, LNG);
        List<String> ids = List.of(near, far, mid);
        buy market = openMarket();

        ListView list = market.findViewById(R.id.buyListview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ProductList) list.getAdapter().getItem(i)).getProduct_id().equals(near)) {
                View row = list.getAdapter().getView(i, null, list);
                // 0.01 degree of latitude is about 1.1 km, shown with one decimal.
                assertEquals("1.1", ((TextView) row.findViewById(R.id.tvDistance)).getText().toString());
                assertEquals("2 mins", ((TextView) row.findViewById(R.id.tvTimetravel)).getText().toString());
            }
        }
        sortBy(market, R.id.byLocation);
        // byLocation puts the nearest first (0.01, 0.1, 0.5), byPrice sorts ascending (25, 30, 40)
        // and byName sorts alphabetically.
        assertEquals(List.of("Bravo water", "Charlie water", "Alpha water"), shown(market, ids));
        sortBy(market, R.id.byPrice);
        assertEquals(List.of("Alpha water", "Charlie water", "Bravo water"), shown(market, ids));
        sortBy(market, R.id.byName);
        assertEquals(List.of("Alpha water", "Bravo water", "Charlie water"), shown(market, ids));

        // The last three characters of a 13-character id are enough to find that product alone.
        type(market, R.id.edtSearchProduct, far.substring(10));
        assertTrue(shown(market, ids).equals(List.of("Alpha water")));
        // An upper-case search still finds "Charlie water", so matching ignores case.
        type(market, R.id.edtSearchProduct, "CHARLIE");
        assertEquals(List.of("Charlie water"), shown(market, ids));
        assertFalse(listensAfterDestroy(market));
    }

    @Test
    public void onlyTheOwnersLongPressOpensTheCamera() {
        String other = placedProduct(newGroup(), "Their water", "40", LAT + 0.02, LNG);
        // Group "1" is the logged-in member's group, so this product is the member's own.
        String own = placedProduct("1", "Our water", "35", LAT + 0.03, LNG);
        buy market = openMarket();
        type(market, R.id.edtSearchProduct, "their water");
        ListView list = market.findViewById(R.id.buyListview);
        // A long press on another group's product starts nothing.
        list.getAdapter().getView(0, null, list).findViewById(R.id.product_image_view).performLongClick();
        assertNull(shadowOf(market).getNextStartedActivity());
        type(market, R.id.edtSearchProduct, "our water");
        list.getAdapter().getView(0, null, list).findViewById(R.id.product_image_view).performLongClick();
        Intent camera = shadowOf(market).getNextStartedActivity();
        assertEquals(camera.class.getName(), camera.getComponent().getClassName());
        // The camera receives the product id as the picture name and "product" as uriStatus.
        assertEquals(own, camera.getStringExtra("productPictureName"));
        assertEquals("product", camera.getStringExtra("uriStatus"));
    }

    @Test
    public void anOrderReachesTheSupplier() {
        String supplier = newGroup();
        String id = placedProduct(supplier, "Delta water", "30", LAT + 0.02, LNG);
        buy market = openMarket();
        type(market, R.id.edtSearchProduct, "delta");
        ListView list = market.findViewById(R.id.buyListview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.orderNow).performClick();
        cart order = next(market, cart.class);
        // "-" at quantity 1 leaves it at 1; then "+", "+", "-" give 2, and 2 × 30 = 60.
        clickText(order, "-");
        assertEquals("1", ((TextView) order.findViewById(R.id.order_qty)).getText().toString());
        clickText(order, "+");
        clickText(order, "+");
        clickText(order, "-");
        assertEquals("60", ((TextView) order.findViewById(R.id.total_cost)).getText().toString());
        clickText(order, "Confirm order");
        await("the order", () -> row("orders", "post_productID", id) != null);
        Map<String, Object> sent = row("orders", "post_productID", id);
        assertEquals(supplier, sent.get("post_supplierID"));
        assertEquals("2", sent.get("post_product_qty"));
        assertEquals("60", sent.get("post_grand_total"));
        assertEquals("1", sent.get("post_buyer_groupID"));
        // The order's distance, 2.2, matches 0.02 degree north, twice the 1.1 shown above for
        // 0.01.
        assertEquals("2.2", sent.get("post_distance"));
    }
}
