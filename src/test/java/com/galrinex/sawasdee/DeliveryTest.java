/*
 * Robolectric tests of the delivery side of the app: the route map that marks placed customers by
 * whether they bought today, the tracking screen where an admin sees a member's uploaded path and
 * live position from the Firebase "myLocation" tree, and the location service that uploads
 * positions after login or a boot alarm. Each test builds its own group through the backend
 * helpers. It then drives the screens through shadow menus, clicks and spinners, and uses await
 * for results that arrive asynchronously. Several tests end by checking that no database listener
 * outlives its activity.
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DeliveryTest extends AppTest {

    /**
     * Stores a customer's map position through the backend, as the app's own upload would; only
     * customers placed this way get a marker on the route map.
     */
    static void place(String group, String customer, double lat, double lng) {
        backend.call("upload_latlng.php", Map.of("postUserGroup", group, "postUserEmail", "staff@water.example",
                "postCustomerID", customer, "postUploadDate", "2026-12-01", "postLat", String.valueOf(lat), "postLng", String.valueOf(lng)));
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static List<String> customerMarkers(GoogleMap map) {
        // Keeps only marker titles exactly 13 characters long, the length of the generated ids the
        // tests compare against, so markers titled otherwise drop out; the list is sorted and may
        // repeat an id, which is why callers apply distinct().
        return map.getMarkers().stream().map(Marker::getTitle).filter(t -> t.length() == 13).sorted().collect(Collectors.toList());
    }

    /** The customer's marker that the map set up last. */
    static Marker marker(GoogleMap map, String customer) {
        // get() throws NoSuchElementException when no marker carries this title, so the test fails
        // right here.
        return map.getMarkers().stream().filter(m -> customer.equals(m.getTitle())).reduce((first, last) -> last).get();
    }

    @Test
    public void theRouteMapMarksEachCustomerByTodaysSaleAndOpensItsBalance() {
        String group = newGroup();
        String served = addCustomer(group, "Served today", "Route A");
        String idle = addCustomer(group, "Idle this month", "Route A");
        String other = addCustomer(group, "Other route", "Route B");
        // This fourth customer has no stored place, so it gets no marker and counts toward none of
        // the totals.
        addCustomer(group, "No place", "Route B");
        place(group, served, LAT + 0.01, LNG);
        place(group, idle, LAT + 0.02, LNG);
        place(group, other, LAT + 0.03, LNG);
        String product = addProduct(group, "Water", "30", "Bottle");
        // A sale dated now makes "served" a customer served today; 2 bottles at 30 leave the 60.0
        // outstanding that its info window shows below.
        ReportTest.sale(group, "1", served, product, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "2", "30");

        OrderActivity home = logIn(group, "User");
        shadowOf(home).clickMenuItem(R.id.deliveryRouteMap);
        DeliveryRouteMapsActivity routes = next(home, DeliveryRouteMapsActivity.class);
        // Waiting on totalMarkers first means the other counters are read after the data has
        // loaded: 3 placed customers, 1 with a sale today, and the other 2 counted as inactive.
        await("the marked customers", () -> "3".equals(text(routes.getWindow().getDecorView(), R.id.totalMarkers)));
        View screen = routes.getWindow().getDecorView();
        assertEquals("1", text(screen, R.id.totalDelivered));
        assertEquals("2", text(screen, R.id.totalInactive));
        assertEquals("0", text(screen, R.id.totalUndelivered));
        GoogleMap map = CustomerTest.mapOf(routes);
        // The expected ids are sorted because customerMarkers sorts; distinct() drops any marker
        // that was set more than once.
        assertEquals(List.of(served, idle, other).stream().sorted().collect(Collectors.toList()),
                customerMarkers(map).stream().distinct().collect(Collectors.toList()));
        Marker servedMarker = marker(map, served);
        // Green marks a sale today and magenta a customer without one; the delta is 0 because hues
        // are exact constants.
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, servedMarker.getHue(), 0);
        Marker idleMarker = marker(map, idle);
        assertEquals(BitmapDescriptorFactory.HUE_MAGENTA, idleMarker.getHue(), 0);

        servedMarker.showInfoWindow();
        View window = map.getShownInfoWindow();
        assertEquals("Served today", text(window, R.id.cus_name));
        assertEquals(routes.getString(R.string.outstanding) + " 60.0", text(window, R.id.balance));
        // Tapping the info window opens Product for that customer, with backToDelivery set so the
        // flow can return to the map.
        map.tapInfoWindow(servedMarker);
        Product products = next(routes, Product.class);
        assertEquals(served, products.getIntent().getStringExtra("cusID"));
        assertEquals("Served today", text(products.getWindow().getDecorView(), R.id.tvName));
        assertTrue(products.getIntent().getBooleanExtra("backToDelivery", false));

        // Spinner position 1 narrows the map to Route B, whose only placed customer is "other".
        choose(routes, R.id.spnRouteList, 1);
        await("the route's markers", () -> customerMarkers(map).equals(List.of(other)));
        assertFalse(listensAfterDestroy(routes));
    }

    @Test
    public void withoutTheRightToLocateTheMenuSaysSoAndTheRouteMapStillMarksCustomers() {
        String group = newGroup();
        String customer = addCustomer(group, "Lamai", "Route A");
        place(group, customer, LAT + 0.01, LNG);
        OrderActivity home = logIn(group, "User");
        // Location permissions are denied only after login, so the refusal shows at the menu
        // click: a toast, and no activity is started.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(home).clickMenuItem(R.id.deliveryRouteMap);
        assertEquals("Error permission of using location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(listensAfterDestroy(home));

        // as after a payment made from the route map
        Intent back = new Intent(app, DeliveryRouteMapsActivity.class).putExtra("UserGroup", group).putExtra("zoom", 15F);
        DeliveryRouteMapsActivity routes = Robolectric.buildActivity(DeliveryRouteMapsActivity.class, back).setup().get();
        await("the marked customer", () -> "1".equals(text(routes.getWindow().getDecorView(), R.id.totalMarkers)));
        assertEquals(List.of(customer), customerMarkers(CustomerTest.mapOf(routes)).stream().distinct().collect(Collectors.toList()));
    }

    @Test
    public void anAdminFollowsAMembersPathAndLivePosition() throws Exception {
        String group = newGroup();
        String driver = uniqueEmail();
        addMember(group, "User", driver, "secret1");
        String driverID = ReportTest.memberID(driver);
        // Three uploaded points at growing latitude become the driver's path, so the polyline
        // checked below has 3 points ending at LAT + 0.02.
        for (double step : new double[]{0, 0.01, 0.02}) {
            backend.call("upload_location_track.php", Map.of("postMemberGroup", group, "postMemberID", driverID,
                    "postLatitude", String.valueOf(LAT + step), "postLongitude", String.valueOf(LNG)));
        }
        String idle = uniqueEmail();
        addMember(group, "User", idle, "secret1");
        // The second member has a single track point and no live entry; it is used later to check
        // that switching members clears the live marker.
        backend.call("upload_location_track.php", Map.of("postMemberGroup", group, "postMemberID", ReportTest.memberID(idle),
                "postLatitude", String.valueOf(LAT), "postLongitude", String.valueOf(LNG)));
        // The keys are spelt as trackingmap reads them, "Longtitude" included, and the values are
        // written as strings.
        DatabaseReference live = FirebaseDatabase.getInstance().getReference("myLocation").child(group).child(driverID);
        live.child("Latitude").setValue("13.79");
        live.child("Longtitude").setValue("100.51");
        live.child("Speed").setValue("42.0");

        OrderActivity home = logIn(group, "Admin");
        shadowOf(home).clickMenuItem(R.id.tracking);
        trackingmap tracking = next(home, trackingmap.class);
        GoogleMap map = CustomerTest.mapOf(tracking);
        click(tracking, R.id.user_img);
        // Member position 0 is the driver, whose path and live position are expected next.
        choose(tracking, R.id.spnMemberName, 0);
        click(tracking, R.id.ok_button);
        await("the path", () -> map.getPolylines().size() == 1);
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertEquals(LAT + 0.02, map.getPolylines().get(0).getPoints().get(2).latitude, 1e-9);
        await("the live position", () -> map.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 13.79));
        assertEquals("Drive Speed:42.0kmH", text(tracking.getWindow().getDecorView(), R.id.currentSpeed));

        // Confirming the same member again must replace the live listener rather than add one:
        // after the latitude moves, there is exactly one marker titled you_are_here and one root
        // listener.
        click(tracking, R.id.user_img);
        click(tracking, R.id.ok_button);
        live.child("Latitude").setValue("13.80");
        await("the moved position", () -> map.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 13.80));
        assertEquals(1, map.getMarkers().stream().filter(m -> tracking.getString(R.string.you_are_here).equals(m.getTitle())).count());
        assertEquals(1, rootListeners());

        click(tracking, R.id.user_img);
        choose(tracking, R.id.spnMemberName, 1);
        click(tracking, R.id.ok_button);
        // Writing to the driver's entry after switching to the idle member checks that the old
        // listener no longer draws, leaving only the idle member's path and no markers.
        live.child("Speed").setValue("0.0");
        await("the other member's path", () -> map.getPolylines().size() == 1 && map.getMarkers().isEmpty());
        destroy(tracking);
        // Destroying the activity must remove its last listener from the live tree.
        assertEquals(0, rootListeners());
    }

    /** How many listeners the live tree tells of every write. */
    static int rootListeners() throws Exception {
        // liveListeners() maps paths to their listeners; the root sits under the empty key, and a
        // missing key counts as zero.
        List<?> root = liveListeners().get("");
        return root == null ? 0 : root.size();
    }

    @Test
    public void onlyAnAdminTracks() {
        OrderActivity home = logIn(newGroup(), "User");
        shadowOf(home).clickMenuItem(R.id.tracking);
        assertEquals(home.getString(R.string.contact_main_user), ShadowToast.getTextOfLatestToast());
    }

    /** What the live tree holds for a member, as trackingmap reads it. */
    static String live(String group, String member, String key) {
        // A one-element array lets the anonymous listener hand its value back to this method.
        String[] value = new String[1];
        FirebaseDatabase.getInstance().getReference("myLocation").child(group).child(member).child(key)
                .addValueEventListener(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue(String.class);
                    }

                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Idling the main looper delivers the first callback before the method returns; a key that
        // holds nothing leaves the result null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return value[0];
    }

    /** Runs the location service the way the system does with the intent it was started with. */
    void runService(Intent started) {
        // Fails early if the started intent names some other component.
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        // create() runs before startCommand, with flags 0 and start id 1, in the order the system
        // uses.
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void theLocationServiceSendsEachNewPosition() {
        logIn(newGroup(), "User");
        // Logging in starts the service, and its intent is taken from the shadow application.
        runService(shadowOf(app).getNextStartedService());
        // The Speed asserted below, "36.0", is this 10 times 3.6, that is, metres per second given
        // as kilometres per hour.
        moveTo(13.81, 100.52, 10);
        // Rows are matched by member and latitude because the backend table is shared with other
        // tests.
        await("the uploaded position", () -> backend.table("location_tracks").stream()
                .anyMatch(r -> memberInfo.memberID.equals(r.get("postMemberID")) && "13.81".equals(r.get("postLatitude"))));
        assertEquals("13.81", live(memberInfo.memberGroupID, memberInfo.memberID, "Latitude"));
        assertEquals("100.52", live(memberInfo.memberGroupID, memberInfo.memberID, "Longtitude"));
        assertEquals("36.0", live(memberInfo.memberGroupID, memberInfo.memberID, "Speed"));
    }

    @Test
    public void afterABootTheAlarmRunsTheLocationService() {
        logIn(newGroup(), "User");
        // The boot broadcast goes straight to the receiver, which schedules an alarm; the alarm's
        // pending intent holds the intent the system would use to start the service.
        new MyBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        runService(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        // A speed of 0 still leads to an upload.
        moveTo(13.82, 100.53, 0);
        await("the uploaded position", () -> backend.table("location_tracks").stream()
                .anyMatch(r -> memberInfo.memberID.equals(r.get("postMemberID")) && "13.82".equals(r.get("postLatitude"))));
    }
}
