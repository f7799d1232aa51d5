/*
 * UI-level tests of the customer features against the shared backend. They cover the home list,
 * which shows only the group's customers and supports search and pull-to-refresh; the sale and buy
 * tabs; and the add and edit screens, whose saves must reach the backend. Further tests set a
 * customer's place from the device fix, from a map drag or from typed numbers, and store a picture
 * that the list then fetches. Each test makes its own group so rows left by other tests stay out
 * of its list. The helpers read names from the laid-out list, open the edit screen through a row's
 * popup menu, get the map of a screen and simulate a pull-down gesture.
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerTest extends AppTest {

    static List<String> shownNames(OrderActivity home) {
        // Only laid-out rows are children of a RecyclerView, so the tall layout from laidOut is
        // what makes every customer count.
        RecyclerView list = laidOut(home.findViewById(R.id.customerListView));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.cus_name_view)).getText().toString());
        }
        return names;
    }

    @Test
    public void theHomeListShowsSearchesAndRefreshesTheGroupsCustomers() throws Exception {
        String group = newGroup();
        addCustomer(group, "Anong Shop", "Route A");
        String boonmee = addCustomer(group, "Boonmee Home", "Route A");
        addCustomer(group, "Chai Cafe", "Route B");
        // A customer with the same route in another group must not appear in this group's list.
        addCustomer(newGroup(), "Other Group", "Route A");
        OrderActivity home = logIn(group, "User");
        await("the customers", () -> shownNames(home).size() == 3);
        assertEquals(List.of("Anong Shop", "Boonmee Home", "Chai Cafe"), shownNames(home));

        // Searching for part of a cus_id, from its tenth character on, must match only that
        // customer.
        type(home, R.id.edtSearch, boonmee.substring(9));
        assertEquals(List.of("Boonmee Home"), shownNames(home));
        type(home, R.id.edtSearch, "Cafe");
        assertEquals(List.of("Chai Cafe"), shownNames(home));
        // An empty search brings all three back.
        type(home, R.id.edtSearch, "");
        assertEquals(3, shownNames(home).size());

        // Added after the list loaded, so it shows only after the pull-down refresh.
        addCustomer(group, "Dok Mai", "Route B");
        pullDown(home.findViewById(R.id.swiperefresh));
        await("the refreshed list", () -> shownNames(home).size() == 4);
    }

    @Test
    public void theSaleTabOpensAddProductAndTheBuyTabNeedsPayment() {
        OrderActivity home = logIn(newGroup(), "Admin");
        TabLayout tabs = home.findViewById(R.id.tablayout_1);
        int toasts = ShadowToast.shownToastCount();
        // The tab is selected twice; each selection must show a toast and start nothing, so the
        // count rises by two.
        tabs.getTabAt(1).select();
        tabs.getTabAt(1).select();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Payment is required - please contact billing@server.example", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        tabs.getTabAt(0).select();
        // The other tab does start a screen, which must be addproduct.
        next(home, addproduct.class);
    }

    @Test
    public void anAddedCustomerIsOnTheBackendAndInTheHomeList() {
        OrderActivity home = logIn(newGroup(), "Admin");
        shadowOf(home).clickMenuItem(R.id.addCustomer);
        addcustomer add = next(home, addcustomer.class);
        type(add, R.id.edtCusName, "Wanida");
        type(add, R.id.edtCusLname, "Srisuk");
        type(add, R.id.edtCusPhone, "0899990000");
        // choose waits for each spinner's choices and picks again if the screen reloads them, so
        // an earlier pick that reloads a later list does not undo the later pick.
        choose(add, R.id.addCusType, 1);
        choose(add, R.id.addCusAdd2, 2);
        choose(add, R.id.spnAgent, 1);
        choose(add, R.id.addCusAdd3, 11);
        choose(add, R.id.addCusAdd4, 1);
        choose(add, R.id.addCusAdd5, 1);
        click(add, R.id.okLayout);
        await("the saved customer", () -> row("customers", "cus_name", "Wanida Srisuk") != null);
        Map<String, Object> customer = row("customers", "cus_name", "Wanida Srisuk");
        assertEquals(memberInfo.memberGroupID, customer.get("groupID"));
        // The backend gives the new customer a 13-character cus_id.
        assertEquals(13, ((String) customer.get("cus_id")).length());
        assertEquals("Chonburi", customer.get("cus_add2"));
        assertEquals("Mueang Chonburi", customer.get("cus_add3"));
        assertEquals("Mueang Chonburi", ((Spinner) add.findViewById(R.id.addCusAdd4)).getSelectedItem());
        await("the saved toast", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        click(add, R.id.exitLayout);
        // Leaving the add screen must start a new home screen, whose list then includes the new
        // customer.
        OrderActivity back = next(add, OrderActivity.class);
        await("the new row", () -> shownNames(back).contains("Wanida Srisuk"));
    }

    @Test
    public void anEditedCustomerIsStoredAndShownWhenReopened() {
        String group = newGroup();
        String id = addCustomer(group, "Somsri", "Route A");
        OrderActivity home = logIn(group, "Admin");
        editcustomer edit = openEdit(home);
        // The form is filled from the backend after the screen opens, so the test waits for the
        // name before checking the id.
        await("the customer's data", () -> "Somsri".contentEquals(((TextView) edit.findViewById(R.id.edtCusName)).getText()));
        assertEquals(id, ((TextView) edit.findViewById(R.id.addCusID)).getText().toString());
        type(edit, R.id.edtCusPhone, "0811112222");
        // One click on the status flips it; the backend later holds "0" and the reopened screen
        // shows Inactive.
        click(edit, R.id.tvCus_status);
        choose(edit, R.id.spnAgent, 1);
        choose(edit, R.id.addCusAdd5, 1);
        click(edit, R.id.okLayout);
        await("the update", () -> "0811112222".equals(row("customers", "cus_id", id).get("cus_phone")));
        clickText(edit, "Location");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1);
        // Option 1 of the Location dialog is confirmed; the screen must then stop taking location
        // updates once destroyed.
        press(options, DialogInterface.BUTTON_POSITIVE);
        assertFalse(listensAfterDestroy(edit));
        assertEquals("0", row("customers", "cus_id", id).get("cus_status"));

        // Built from the same intent, the screen must read the stored values back from the
        // backend.
        editcustomer again = Robolectric.buildActivity(editcustomer.class, edit.getIntent()).setup().get();
        await("the stored phone", () -> "0811112222".contentEquals(((TextView) again.findViewById(R.id.edtCusPhone)).getText()));
        assertEquals("Inactive", ((TextView) again.findViewById(R.id.tvCus_status)).getText().toString());
    }

    @Test
    public void theStatusOfACustomerTheBackendDoesNotHoldStaysAsItIs() {
        // An id that has no customer on the backend, with the extras the edit screen reads.
        Intent open = new Intent(app, editcustomer.class).putExtra("cusID", "9999999999999").putExtra("cusName", "Gone")
                .putExtra("UserGroup", newGroup()).putExtra("UserName", "Somchai").putExtra("UserEmail", uniqueEmail());
        editcustomer edit = Robolectric.buildActivity(editcustomer.class, open).setup().get();
        await("the answer", () -> "No customer data".equals(ShadowToast.getTextOfLatestToast()));
        // With no data from the backend, clicking the status must leave it Active.
        click(edit, R.id.tvCus_status);
        assertEquals("Active", ((TextView) edit.findViewById(R.id.tvCus_status)).getText().toString());
    }

    @Test
    public void aCustomerWithoutAPlaceGetsTheDevicesOneAndTheMapMovesIt() {
        String group = newGroup();
        String id = addCustomer(group, "Pranee", "Route A");
        OrderActivity home = logIn(group, "User");
        // The customer has no place yet, so the map icon asks whether to add one instead of
        // opening the map.
        firstRow(home).findViewById(R.id.iv_map).performClick();
        await("the add-location question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming stores the device's fix as the customer's latitude.
        await("the device's place stored", () -> String.valueOf(LAT).equals(row("customers", "cus_id", id).get("lats")));

        // With a place stored, the same icon now opens the map.
        firstRow(home).findViewById(R.id.iv_map).performClick();
        MapsActivity maps = next(home, MapsActivity.class);
        GoogleMap map = mapOf(maps);
        await("the customer's marker", () -> !map.getMarkers().isEmpty());
        Marker marker = map.getMarkers().get(0);
        assertEquals(LAT, marker.getPosition().latitude, 1e-9);
        // Dragging the marker raises a confirm dialog; confirming stores the new latitude and
        // longitude.
        map.dragMarker(marker, new LatLng(13.8, 100.6));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        await("the moved place stored", () -> "13.8".equals(row("customers", "cus_id", id).get("lats")));
        assertEquals("100.6", row("customers", "cus_id", id).get("lngs"));
    }

    @Test
    public void typedNumbersLocateACustomerFromTheEditScreen() {
        String group = newGroup();
        String id = addCustomer(group, "Kanya", "Route B");
        editcustomer edit = openEdit(logIn(group, "User"));
        clickText(edit, "Location");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Option 0 of the Location dialog opens a dialog for typing latitude and longitude.
        shadowOf(options).clickOnItem(0);
        press(options, DialogInterface.BUTTON_POSITIVE);
        Dialog numbers = ShadowDialog.getLatestDialog();
        ((EditText) numbers.findViewById(R.id.edtLatitude)).setText("13.9");
        ((EditText) numbers.findViewById(R.id.edtLongitude)).setText("100.7");
        numbers.findViewById(R.id.saveLatLng).performClick();
        await("the typed place stored", () -> "13.9".equals(row("customers", "cus_id", id).get("lats")));
        assertEquals("100.7", row("customers", "cus_id", id).get("lngs"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCustomersPictureIsStoredAndTheListLoadsIt() throws Exception {
        String group = newGroup();
        String id = addCustomer(group, "Suda", "Route A");
        OrderActivity home = logIn(group, "User");
        firstRow(home).findViewById(R.id.cus_image_view).performLongClick();
        camera photo = next(home, camera.class);
        // Uploading before any picture is chosen must only show the no-picture toast.
        click(photo, R.id.ivUpload);
        assertEquals(photo.getString(R.string.no_picture), ShadowToast.getTextOfLatestToast());

        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        // A camera activity is registered for the capture intent so the request resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        click(photo, R.id.ivCamera);
        Intent shot = shadowOf(photo).getNextStartedActivityForResult().intent;
        Bitmap thumbnail = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // The camera's result carries the thumbnail bitmap in the "data" extra, which must be
        // shown at its own 320 by 240 size.
        shadowOf(photo).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());

        click(photo, R.id.ivGallery);
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        // A gallery result is a URI, here a file URI pointing at a JPEG on the device.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(app))));
        click(photo, R.id.ivUpload);
        await("the stored picture", () -> backend.picture("customer_image", id) != null);
        // The screen finishes once the upload is done.
        await("the upload's end", photo::isFinishing);

        pullDown(home.findViewById(R.id.swiperefresh));
        // Refreshing must make the list request the stored picture; the backend logs a served
        // request as method, path and status.
        await("the list loading the picture", () -> backend.requests().contains("GET /customer_image/" + id + ".jpeg 200"));
    }

    /** A picture in the gallery: a JPEG file on the device. */
    static File picture(Context app) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90, written to the cache directory as gallery.jpg.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static editcustomer openEdit(OrderActivity home) {
        firstRow(home).findViewById(R.id.dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the edit item, as tapping that item would
        // do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.edit_customer));
        return next(home, editcustomer.class);
    }

    static GoogleMap mapOf(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        await("the map", () -> map[0] != null);
        return map[0];
    }

    /** The user pulls the list down: the layout starts refreshing and, its animation done, tells its listener. */
    static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // A down event at y 50 followed by moves every 30 pixels down to 1200 drags far enough for
        // the layout to start refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1200; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        // The gesture alone must have put the layout into the refreshing state.
        assertTrue(swipe.isRefreshing());
        // The listener is read from the private mListener field and called directly, so the test
        // does not wait for the animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
