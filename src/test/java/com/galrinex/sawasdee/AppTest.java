/*
 * Shared base for Robolectric tests that drive the app's screens the way a user would and check
 * the results on a backend server. One server is started per test class and kept in a static
 * field. Before each test, app-wide singletons are reset by reflection, location permissions are
 * granted, the device is placed at a fixed GPS fix, and every activity created from then on is
 * recorded. The UI helpers type, click, pick spinner items and press dialog buttons, and the row
 * helpers read backend tables. Network work runs off the main thread, so helpers poll with await
 * until a condition holds. A test usually starts with logIn and follows each screen the app
 * launches with next.
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** What every test of the app shares: the backend replacement, a device with a GPS fix, and a user's hands. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /**
     * Fixed coordinates of the device's fix; tests compare stored latitudes against
     * String.valueOf(LAT).
     */
    static final double LAT = 13.7563, LNG = 100.5018;
    /**
     * Static so that every test of a class uses the same server; AppTestRunner keeps the backend
     * package out of the sandbox so this one instance is what the tests reach.
     */
    static Backend backend;
    Application app;
    /**
     * Filled only by the onActivityCreated callback registered in freshDevice, in creation order;
     * latest depends on that order.
     */
    final List<Activity> created = new ArrayList<>();

    /**
     * Runs once per test class, before its first test, so rows from earlier tests of the class
     * stay on the backend; tests keep apart by using their own group from newGroup.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Before
    public void freshDevice() throws Exception {
        // a new app process: no request queue, no signed-in user, no listeners on the live database
        Field requestHandler = RequestHandler.class.getDeclaredField("instance");
        requestHandler.setAccessible(true);
        requestHandler.set(null, null);
        Field currentUser = FirebaseAuth.class.getDeclaredField("currentUser");
        currentUser.setAccessible(true);
        currentUser.set(FirebaseAuth.getInstance(), null);
        liveListeners().clear();
        // The application must be assigned before moveTo, which reads the location service through
        // this field.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Speed 0 puts the device at rest at LAT, LNG.
        moveTo(LAT, LNG, 0);
        // Of the lifecycle events, only creation is recorded; the other callbacks are required by
        // the interface and do nothing.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The activity of this class made last, as after a recreate(). */
    <T extends Activity> T latest(Class<T> type) {
        // Searches from the end so the most recently created match wins; if recreate() added a
        // second instance, the new one is returned, and if none matches, null is returned.
        for (int i = created.size() - 1; i >= 0; i--) {
            if (type.isInstance(created.get(i))) {
                return type.cast(created.get(i));
            }
        }
        return null;
    }

    /** The device's GPS reports a position. */
    void moveTo(double lat, double lng, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        // Stamped with the current time so the fix is as fresh as the moment it is reported.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the fix is simulated so that listeners registered for
        // it receive the location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** The listeners of the live database, by the path they listen to. */
    @SuppressWarnings("unchecked")
    static Map<String, List<?>> liveListeners() throws Exception {
        // Reads the private listeners field of the database instance; the map returned is the
        // field's own object, so clearing it in freshDevice removes the listeners themselves.
        Field listeners = FirebaseDatabase.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return (Map<String, List<?>>) listeners.get(FirebaseDatabase.getInstance());
    }

    /** The system destroys the screen. */
    static void destroy(Activity activity) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
    }

    /** The system destroys the screen; returns whether it still gets the device's positions. */
    boolean listensAfterDestroy(Activity activity) {
        destroy(activity);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The activity itself is looked up among the registered location listeners, so true means
        // it did not unregister when destroyed.
        return shadowOf(manager).getLocationUpdateListeners().contains(activity);
    }

    /** A member the backend already holds, with a Firebase account, logged in through MainActivity. */
    OrderActivity logIn(String group, String level) {
        // A fresh email each call keeps the member and the Firebase account from clashing with
        // those of earlier tests on the shared backend.
        String email = uniqueEmail();
        // The member goes onto the backend before the Firebase account is made and before
        // MainActivity signs in, so the login can find it.
        addMember(group, level, email, "secret1");
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.edtEmail, email);
        type(main, R.id.edtPassword, "secret1");
        click(main, R.id.btnLogin);
        // Returns the home screen that the login starts; fails through await if it never starts.
        return next(main, OrderActivity.class);
    }

    static void addMember(String group, String level, String email, String password) {
        backend.call("upload_addnewmember.php", Map.of("postMemberGroupID", group, "postMemberFirstname", "Somchai",
                "postMemberLastname", "Jaidee", "postMemberEmail", email, "postMemberPassword", password, "postMemberLevel", level));
    }

    /** A customer of the group, put on the backend as another device of the group would; returns its cus_id. */
    static String addCustomer(String group, String name, String route) {
        // Built as a HashMap in two parts because Map.of takes at most ten pairs and the form has
        // fifteen fields.
        Map<String, String> form = new java.util.HashMap<>(Map.of("postUserGroup", group, "postCustomerName", name,
                "postCustomerSurname", "", "postCustomerStatus", "1", "postCustomerPhone", "0812345678",
                "postCusTypeID", "1", "postCusTypeTxt", "Home", "postCusAdd5ID", "1", "postCusAdd5Txt", route));
        form.putAll(Map.of("postCusAdd2ID", "1", "postCusAdd2Txt", "Bangkok", "postCusAdd3ID", "1001",
                "postCusAdd3Txt", "Mueang Bangkok", "postCusAdd4ID", "10011", "postCusAdd4Txt", "Nai Mueang"));
        backend.call("upload_addnewcustomer.php", form);
        List<Map<String, Object>> customers = backend.table("customers");
        // Assumes the customer just added is the table's last row; cus_id is read back from there
        // because the caller does not supply it.
        return (String) customers.get(customers.size() - 1).get("cus_id");
    }

    /** A company group of its own for a test (group "1", the market's, is never one). */
    static String newGroup() {
        // nextInt(1000000) gives 0 to 999999, so groups run from 1000 to 1000999 and never equal
        // "1".
        return String.valueOf(1000 + new Random().nextInt(1000000));
    }

    /** A product of the group on the backend, as another device of the group would add it; returns its id. */
    static String addProduct(String group, String name, String price, String unit) {
        // 8851000000000 plus 0 to 899999999 gives a 13-digit id between 8851000000000 and
        // 8851899999999.
        String id = String.valueOf(8851000000000L + new Random().nextInt(900000000));
        backend.call("upload_addnewproduct.php", Map.of("postUserGroup", group, "postProductID", id, "postProductName", name,
                "postProductTypeID", "0", "postProductType", "Water", "postProductUnitID", "0", "postProductUnit", unit,
                "postProductPrice", price, "postCurrencyID", "1", "postCurrency", "THB"));
        return id;
    }

    static String uniqueEmail() {
        // Eight characters of a random UUID make the local part unique across tests.
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@water.example";
    }

    /** Runs the main thread until the condition holds, while the network threads do their part. */
    static void await(String what, BooleanSupplier condition) {
        // A 20-second deadline, measured in real time because the network threads run in real
        // time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the main-looper tasks due within 50 ms of simulated time before each check, so
            // callbacks posted by the network threads are delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here once the deadline has passed.
                fail("timed out waiting for " + what);
            }
            try {
                // A short real-time pause lets the background threads make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the activity to start another one of its own (implicit intents, such as the
     * gallery's, are left to the system) and launches it the way the system would.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // A one-element array so the lambda can hand back the intent it found.
        Intent[] started = new Intent[1];
        await(expected.getSimpleName() + " to start", () -> {
            // Each call takes one intent off the queue, so intents without a component are
            // consumed and skipped until an explicit one appears.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The list laid out on a screen tall enough to show all its rows. */
    static <T extends ViewGroup> T laidOut(T list) {
        // measure(0, 0) uses unspecified size specs, and the 480 by 4000 layout gives the list
        // room to bind a row for every item.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The first customer row the home list shows, with its views bound. */
    static View firstRow(OrderActivity home) {
        RecyclerView list = home.findViewById(R.id.customerListView);
        // Laid out again on each poll because the rows arrive from the backend after the screen
        // opens.
        await("a customer row", () -> laidOut(list).getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** Clicks the view of the screen that shows this text (the nth of them), as a finger would. */
    static void clickText(Activity activity, String text) {
        clickText(activity, text, 0);
    }

    static void clickText(Activity activity, String text, int nth) {
        // nth counts from zero in the order shown finds them.
        shown(activity, text, nth).performClick();
    }

    /** The view of the screen that shows this text (the nth of them). */
    static View shown(Activity activity, String text, int nth) {
        // Searches the whole window from the decor view, depth first, so matches are ordered
        // parent before child and in child order.
        List<View> found = new ArrayList<>();
        withText(activity.getWindow().getDecorView(), text, found);
        assertTrue("no view shows " + text, found.size() > nth);
        return found.get(nth);
    }

    private static void withText(View view, String text, List<View> found) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    static Map<String, Object> row(String table, String column, String value) {
        // Returns the first row whose column equals value, or null if none does; tests poll for
        // non-null to wait for a write.
        return backend.table(table).stream().filter(r -> value.equals(r.get(column))).findFirst().orElse(null);
    }

    /**
     * Picks an item of a spinner once its choices have come from the backend, and again if the
     * screen reloads them, until the choice stays.
     */
    static void choose(Activity activity, int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The first wait ensures the adapter holds more than position items before any selection
        // is tried.
        await("the choices of " + activity.getResources().getResourceEntryName(spinnerId),
                () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        Object[] adapter = new Object[1];
        int[] steady = new int[1];
        await("the choice", () -> {
            // If the adapter was replaced or the selection moved, the item is picked again and the
            // count starts over.
            if (spinner.getAdapter() != adapter[0] || spinner.getSelectedItemPosition() != position) {
                adapter[0] = spinner.getAdapter();
                steady[0] = 0;
                spinner.setSelection(position);
            }
            // Done once eleven polls in a row see the same adapter and position; for example, if
            // the screen reloads the choices on the third poll, the count restarts there.
            return ++steady[0] > 10;
        });
    }

    /** Presses a button of a dialog; the dialog hands the press to its listener on the main thread. */
    static void press(android.app.Dialog dialog, int which) {
        // Handles both platform and AppCompat alert dialogs; any other dialog type fails with a
        // ClassCastException.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idling the main looper runs the listener the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with a clear assertion when the screen has no view with this id, rather than with
        // a null pointer.
        assertNotNull(view);
        view.performClick();
    }
}
