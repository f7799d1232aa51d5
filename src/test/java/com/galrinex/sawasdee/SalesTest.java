package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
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
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        return next(home, addproduct.class);
    }

    static List<String> choices(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    @Test
    public void anAddedProductIsStoredAndListedByProduct() {
        OrderActivity home = logIn(newGroup(), "Admin");
        addproduct add = saleTab(home);
        String id = ((TextView) add.findViewById(R.id.productID)).getText().toString();
        assertEquals(13, id.length());
        type(add, R.id.addProductName, "Drinking water 20 L");
        type(add, R.id.productPrice, "35");
        choose(add, R.id.currency, 1);
        click(add, R.id.okLayout);
        await("the stored product", () -> row("products", "product_id", id) != null);
        Map<String, Object> product = row("products", "product_id", id);
        assertEquals("Drinking water 20 L", product.get("product_name"));
        assertEquals("35", product.get("product_price"));
        assertEquals("THB", product.get("currency"));

        click(add, R.id.exitLayout);
        Product products = next(add, Product.class);
        TextView shown = (TextView) products.<android.widget.ListView>findViewById(R.id.productMainListView)
                .getAdapter().getView(0, null, null).findViewById(R.id.product_name_view);
        assertEquals("Drinking water 20 L", shown.getText().toString());
    }

    @Test
    public void aProductNeedsAFreeName() {
        String group = newGroup();
        addProduct(group, "Ice", "20", "Bag");
        addproduct add = saleTab(logIn(group, "Admin"));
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
        await("the new type", () -> latest(addproduct.class) != add
                && choices(latest(addproduct.class).findViewById(R.id.productType)).contains("Bottle"));

        addproduct again = latest(addproduct.class);
        choose(again, R.id.productType, 1);
        clickText(again, "-");
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await("the type gone", () -> latest(addproduct.class) != again
                && !choices(latest(addproduct.class).findViewById(R.id.productType)).contains("Bottle"));

        addproduct third = latest(addproduct.class);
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
        await("the saved product", () -> add.findViewById(R.id.detailLayout3).getVisibility() == View.VISIBLE);
        return add;
    }

    @Test
    public void aProductIsPlacedByGpsPinMapAndTypedNumbers() {
        addproduct add = savedProduct(logIn(newGroup(), "Admin"), "Ice cubes");
        String id = ((TextView) add.findViewById(R.id.productID)).getText().toString();
        clickText(add, "Location");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1);
        press(options, DialogInterface.BUTTON_POSITIVE);
        await("the device's place stored", () -> String.valueOf(LAT).equals(row("products", "product_id", id).get("lats")));

        MapsActivity maps = next(add, MapsActivity.class);
        GoogleMap map = CustomerTest.mapOf(maps);
        map.longPress(new LatLng(14.0, 100.4));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await("the pinned place stored", () -> "14.0".equals(row("products", "product_id", id).get("lats")));

        clickText(add, "Location");
        options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(0);
        press(options, DialogInterface.BUTTON_POSITIVE);
        Dialog numbers = ShadowDialog.getLatestDialog();
        ((EditText) numbers.findViewById(R.id.edtLatitude)).setText("14.2");
        ((EditText) numbers.findViewById(R.id.edtLongitude)).setText("100.3");
        numbers.findViewById(R.id.saveLatLng).performClick();
        await("the typed place stored", () -> "14.2".equals(row("products", "product_id", id).get("lats")));
        assertEquals("100.3", row("products", "product_id", id).get("lngs"));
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
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CustomerTest.picture(app))));
        click(photo, R.id.ivUpload);
        await("the stored picture", () -> backend.picture("product_image", id) != null);
        next(photo, OrderActivity.class);
    }
}
