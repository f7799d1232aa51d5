/*
 * Robolectric tests of the selling path. Products are added in addproduct with type, unit, place
 * and picture. A customer is then sold to through Product and calculator, and paid through Payment
 * and paywindow, where unpaid lines can also be deleted. Helpers build a group with one customer
 * and one product, load the products onto the device by leaving addproduct, and run a sale. Tests
 * check both the screens and the rows the backend stored, and because several screens restart
 * themselves after a change, they wait for a newer instance through latest().
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesTest extends AppTest {

    /** The Sale tab, which opens addproduct. */
    static addproduct saleTab(OrderActivity home) {
        TabLayout tabs = home.findViewById(R.id.tablayout_1);
        // Selecting tab 1 first makes tab 0 a change of selection rather than a reselect, so its
        // selection handler runs and starts addproduct.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        return next(home, addproduct.class);
    }

    static List<String> choices(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each item's toString is collected, so checks compare the visible names.
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    @Test
    public void anAddedProductIsStoredAndListedByProduct() {
        OrderActivity home = logIn(newGroup(), "Admin");
        addproduct add = saleTab(home);
        String id = ((TextView) add.findViewById(R.id.productID)).getText().toString();
        // addproduct shows a new 13-character product id before anything is typed.
        assertEquals(13, id.length());
        type(add, R.id.addProductName, "Drinking water 20 L");
        type(add, R.id.productPrice, "35");
        // Currency position 1 is stored as "THB".
        choose(add, R.id.currency, 1);
        click(add, R.id.okLayout);
        await("the stored product", () -> row("products", "product_id", id) != null);
        Map<String, Object> product = row("products", "product_id", id);
        assertEquals("Drinking water 20 L", product.get("product_name"));
        assertEquals("35", product.get("product_price"));
        assertEquals("THB", product.get("currency"));

        click(add, R.id.exitLayout);
        Product products = next(add, Product.class);
        // getView with a null parent builds the first row straight from the adapter, without
        // layout.
        TextView shown = (TextView) products.<android.widget.ListView>findViewById(R.id.productMainListView)
                .getAdapter().getView(0, null, null).findViewById(R.id.product_name_view);
        assertEquals("Drinking water 20 L", shown.getText().toString());
    }

    @Test
    public void aProductNeedsAFreeName() {
        String group = newGroup();
        addProduct(group, "Ice", "20", "Bag");
        addproduct add = saleTab(logIn(group, "Admin"));
        // An empty name gives field_cannot_empty; the existing name "Ice" gives duplicate_item
        // both on saving and on "Check".
        click(add, R.id.okLayout);
        assertEquals(add.getString(R.string.field_cannot_empty), ShadowToast.getTextOfLatestToast());
        type(add, R.id.addProductName, "Ice");
        click(add, R.id.okLayout);
        assertEquals(add.getString(R.string.duplicate_item), ShadowToast.getTextOfLatestToast());
        clickText(add, "Check");
        assertEquals(add.getString(R.string.duplicate_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productTypesAndUnitsAreAddedAndDeleted() {
        addproduct add = saleTab(logIn(newGroup(), "Admin"));
        clickText(add, "+");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Bottle");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Adding a type restarts addproduct, so the wait is for a newer instance whose type
        // spinner holds "Bottle".
        await("the new type", () -> latest(addproduct.class) != add
                && choices(latest(addproduct.class).findViewById(R.id.productType)).contains("Bottle"));

        addproduct again = latest(addproduct.class);
        // Position 1 is the added type; "-" with confirmation deletes it and restarts the screen
        // again.
        choose(again, R.id.productType, 1);
        clickText(again, "-");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await("the type gone", () -> latest(addproduct.class) != again
                && !choices(latest(addproduct.class).findViewById(R.id.productType)).contains("Bottle"));

        addproduct third = latest(addproduct.class);
        // The second "+" and "-" buttons (index 1) act on units instead of types.
        clickText(third, "+", 1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Crate");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        await("the new unit", () -> latest(addproduct.class) != third
                && choices(latest(addproduct.class).findViewById(R.id.productUnit)).contains("Crate"));
        addproduct fourth = latest(addproduct.class);
        choose(fourth, R.id.productUnit, 1);
        clickText(fourth, "-", 1);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await("the unit gone", () -> latest(addproduct.class) != fourth
                && !choices(latest(addproduct.class).findViewById(R.id.productUnit)).contains("Crate"));
    }

    /** addproduct with a saved product, whose location and picture can now be added. */
    static addproduct savedProduct(OrderActivity home, String name) {
        addproduct add = saleTab(home);
        type(add, R.id.addProductName, name);
        type(add, R.id.productPrice, "12");
        click(add, R.id.okLayout);
        // detailLayout3 becomes visible once the product is saved, which makes location and
        // picture available.
        await("the saved product", () -> add.findViewById(R.id.detailLayout3).getVisibility() == View.VISIBLE);
        return add;
    }

    @Test
    public void aProductIsPlacedByGpsPinMapAndTypedNumbers() {
        addproduct add = savedProduct(logIn(newGroup(), "Admin"), "Ice cubes");
        String id = ((TextView) add.findViewById(R.id.productID)).getText().toString();
        clickText(add, "Location");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Option 1 stores the device's own position, LAT, and then opens MapsActivity for pinning.
        shadowOf(options).clickOnItem(1);
        press(options, DialogInterface.BUTTON_POSITIVE);
        await("the device's place stored", () -> String.valueOf(LAT).equals(row("products", "product_id", id).get("lats")));

        MapsActivity maps = next(add, MapsActivity.class);
        GoogleMap map = CustomerTest.mapOf(maps);
        // A long press at 14.0, 100.4 asks for confirmation, and the positive button stores that
        // latitude.
        map.longPress(new LatLng(14.0, 100.4));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await("the pinned place stored", () -> "14.0".equals(row("products", "product_id", id).get("lats")));

        clickText(add, "Location");
        options = ShadowAlertDialog.getLatestAlertDialog();
        // Option 0 opens a dialog where latitude and longitude are typed.
        shadowOf(options).clickOnItem(0);
        press(options, DialogInterface.BUTTON_POSITIVE);
        Dialog numbers = ShadowDialog.getLatestDialog();
        ((EditText) numbers.findViewById(R.id.edtLatitude)).setText("14.2");
        ((EditText) numbers.findViewById(R.id.edtLongitude)).setText("100.3");
        numbers.findViewById(R.id.saveLatLng).performClick();
        await("the typed place stored", () -> "14.2".equals(row("products", "product_id", id).get("lats")));
        assertEquals("100.3", row("products", "product_id", id).get("lngs"));
        assertFalse(listensAfterDestroy(add));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aProductsPictureIsStored() throws Exception {
        addproduct add = savedProduct(logIn(newGroup(), "Admin"), "Soda");
        String id = ((TextView) add.findViewById(R.id.productID)).getText().toString();
        clickText(add, "Picture");
        camera photo = next(add, camera.class);
        click(photo, R.id.ivGallery);
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The gallery request is answered with a file Uri for a test picture, as if the user had
        // picked it.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CustomerTest.picture(app))));
        click(photo, R.id.ivUpload);
        await("the stored picture", () -> backend.picture("product_image", id) != null);
        // After the upload, camera goes back to OrderActivity.
        next(photo, OrderActivity.class);
    }

    /** The group's products reach this device's product list the way the app fills it: leaving addproduct. */
    static void loadProducts(OrderActivity home) {
        addproduct add = saleTab(home);
        click(add, R.id.exitLayout);
        next(add, Product.class);
    }

    static View rowOf(ListView list, int position) {
        // Children exist only after layout, so the list is laid out before the row at this
        // position is taken.
        return laidOut(list).getChildAt(position);
    }

    /** A group with a customer and a product, one of whose members (of this level) is logged in with the products loaded. */
    OrderActivity shop(String level) {
        String group = newGroup();
        addCustomer(group, "Malai", "Route A");
        addProduct(group, "Water 20 L", "30", "Bottle");
        OrderActivity home = logIn(group, level);
        // Products must be loaded on the device before Product can list them for a sale.
        loadProducts(home);
        return home;
    }

    /** Sells quantity of the first product to the first customer of the home list; returns Product afterwards. */
    static Product sell(OrderActivity home, String quantity) {
        // Home's first row is the group's only customer, and Product's first item is its only
        // product.
        firstRow(home).performClick();
        Product products = next(home, Product.class);
        shadowOf((ListView) products.findViewById(R.id.productMainListView)).performItemClick(0);
        calculator calc = next(products, calculator.class);
        // Keys are pressed only once the recent price has loaded, since the sale needs that price
        // (see aSaleNeedsAQuantity).
        await("the recent price", () -> ((TextView) calc.findViewById(R.id.tv_recentProductPrice)).getText().length() > 0);
        for (char digit : quantity.toCharArray()) {
            clickText(calc, String.valueOf(digit));
        }
        // btn_qty records the sale and returns to Product.
        click(calc, R.id.btn_qty);
        return next(calc, Product.class);
    }

    static String balance(Product products) {
        return ((TextView) products.findViewById(R.id.tvBalance)).getText().toString();
    }

    @Test
    public void aSaleIsStoredAndOwed() {
        OrderActivity home = shop("User");
        String customer = row("customers", "groupID", memberInfo.memberGroupID).get("cus_id").toString();
        String product = row("products", "groupID", memberInfo.memberGroupID).get("product_id").toString();
        Product after = sell(home, "2");
        // 2 × 30 = 60.0 owed.
        assertEquals("60.0", balance(after));
        // The last four characters of the id find the product; the id with one extra digit finds
        // nothing.
        type(after, R.id.edtSearchProduct, product.substring(9));
        assertEquals(1, ((ListView) after.findViewById(R.id.productMainListView)).getAdapter().getCount());
        type(after, R.id.edtSearchProduct, product + "0");
        assertEquals(0, ((ListView) after.findViewById(R.id.productMainListView)).getAdapter().getCount());
        Map<String, Object> sale = backend.table("sales").stream().filter(r -> customer.equals(r.get("cus_id"))).findFirst().get();
        assertEquals(product, sale.get("product_id"));
        // Quantity and price are stored as numbers.
        assertEquals(2.0, sale.get("product_qty"));
        assertEquals(30.0, sale.get("recent_product_price"));
        assertEquals(memberInfo.memberID, sale.get("memberID"));
    }

    @Test
    public void theKeysWorkOutTheQuantity() {
        OrderActivity home = shop("User");
        // "+" is cleared by C, 1 + 1 = 2, then * 3 = 6, and 6 × 30 = 180.0.
        assertEquals("180.0", balance(sell(home, "+C1+1=*3=")));
    }

    @Test
    public void aSaleNeedsAQuantity() {
        OrderActivity home = shop("User");
        firstRow(home).performClick();
        Product products = next(home, Product.class);
        shadowOf((ListView) products.findViewById(R.id.productMainListView)).performItemClick(0);
        calculator calc = next(products, calculator.class);
        // With no quantity keyed in, saving shows field_cannot_empty in an alert.
        click(calc, R.id.btn_qty);
        assertEquals(calc.getString(R.string.field_cannot_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        await("the recent price", () -> ((TextView) calc.findViewById(R.id.tv_recentProductPrice)).getText().length() > 0);
        clickText(calc, "2");
        // With the recent price emptied, the save fails with the no_internet toast, the button
        // stays enabled and no sale row is stored.
        type(calc, R.id.tv_recentProductPrice, "");
        click(calc, R.id.btn_qty);
        await("the refusal", () -> calc.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(calc.findViewById(R.id.btn_qty).isEnabled());
        assertTrue(backend.table("sales").stream().noneMatch(r -> memberInfo.memberGroupID.equals(r.get("groupID"))));
    }

    @Test
    public void aPaymentSettlesTheBalance() {
        OrderActivity home = shop("User");
        String customer = row("customers", "groupID", memberInfo.memberGroupID).get("cus_id").toString();
        Product products = sell(home, "2");
        clickText(products, "Payment");
        Payment payment = next(products, Payment.class);
        assertEquals("60.0", ((TextView) payment.findViewById(R.id.tvPaymentBalance)).getText().toString());
        clickText(payment, "Pay");
        paywindow pay = next(payment, paywindow.class);
        type(pay, R.id.paywindow_result_id, "100");
        // Paying 100 against 60.0 shows 40.0 change; the payment row later stores 60 paid and 40
        // returned.
        assertEquals("40.0", ((TextView) pay.findViewById(R.id.paywindow_balance_id)).getText().toString());
        clickText(pay, "Pay");
        assertNull(shadowOf(pay).getNextStartedActivity());
        next(pay, OrderActivity.class);
        // Every sale of this customer must now carry a payment id.
        await("the paid sale", () -> backend.table("sales").stream().allMatch(r -> !customer.equals(r.get("cus_id"))
                || !"".equals(r.get("payment_id"))));
        Map<String, Object> paid = backend.table("payments").stream().filter(r -> customer.equals(r.get("cus_id"))).findFirst().get();
        assertEquals(60.0, paid.get("payment_amnt"));
        assertEquals(40.0, paid.get("money_return"));

        firstRow(home).performClick();
        // Reopening the customer shows 0.0 owed.
        assertEquals("0.0", balance(next(home, Product.class)));
    }

    @Test
    public void aPaymentLessThanTheTotalIsRefusedAndTheKeysMakeItRight() {
        OrderActivity home = shop("User");
        clickText(sell(home, "2"), "Payment");
        Payment payment = next(latest(Product.class), Payment.class);
        clickText(payment, "Pay");
        paywindow pay = next(payment, paywindow.class);
        type(pay, R.id.paywindow_result_id, "50");
        // 50 against a total of 60 is refused with an alert, and no payment row is stored for the
        // group.
        clickText(pay, "Pay");
        assertEquals(pay.getString(R.string.pay_less_than_sell_total), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(backend.table("payments").stream().noneMatch(r -> memberInfo.memberGroupID.equals(r.get("groupID"))));

        assertTrue(shown(pay, "Pay", 0).isEnabled());
        // C clears, "+" then C clears again, 20 + 30 = 50, then * 2 = 100.0.
        for (String key : new String[]{"C", "+", "C", "2", "0", "+", "3", "0", "=", "*", "2", "="}) {
            clickText(pay, key);
        }
        assertEquals("100.0", ((TextView) pay.findViewById(R.id.paywindow_result_id)).getText().toString());
        clickText(pay, "Pay");
        next(pay, OrderActivity.class);
        // payment_total is the sale total of 60, although 100 was keyed in.
        assertEquals(60.0, row("payments", "groupID", memberInfo.memberGroupID).get("payment_total"));
    }

    @Test
    public void anAdminDeletesAnUnpaidLine() {
        OrderActivity home = shop("Admin");
        sell(home, "2");
        Product products = sell(home, "3");
        // 2 × 30 + 3 × 30 = 150.0.
        assertEquals("150.0", balance(products));
        clickText(products, "Payment");
        Payment payment = next(products, Payment.class);
        // Deleting the first line, the 60 sale, leaves one sale of 90.0; Payment restarts itself,
        // so the checks read the newer instance.
        rowOf(payment.findViewById(R.id.lv_payment), 0).findViewById(R.id.delBut).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        await("the shorter list", () -> latest(Payment.class) != payment);
        Payment after = latest(Payment.class);
        assertEquals(1, ((ListView) after.findViewById(R.id.lv_payment)).getAdapter().getCount());
        assertEquals("90.0", ((TextView) after.findViewById(R.id.tvPaymentBalance)).getText().toString());
        assertEquals(1, backend.table("sales").stream().filter(r -> memberInfo.memberGroupID.equals(r.get("groupID"))).count());
    }

    @Test
    public void onlyAnAdminDeletesALine() {
        OrderActivity home = shop("User");
        clickText(sell(home, "2"), "Payment");
        Payment payment = next(latest(Product.class), Payment.class);
        rowOf(payment.findViewById(R.id.lv_payment), 0).findViewById(R.id.delBut).performClick();
        // A User member's delete is refused with the contact_main_user toast.
        assertEquals(payment.getString(R.string.contact_main_user), ShadowToast.getTextOfLatestToast());
    }
}
