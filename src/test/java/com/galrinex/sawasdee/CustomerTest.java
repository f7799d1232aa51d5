package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CustomerTest extends AppTest {

    static List<String> shownNames(OrderActivity home) {
        RecyclerView list = home.findViewById(R.id.customerListView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.cus_name_view)).getText().toString());
        }
        return names;
    }

    @Test
    public void theHomeListShowsSearchesAndRefreshesTheGroupsCustomers() throws Exception {
        addCustomer("7", "Anong Shop", "Route A");
        String boonmee = addCustomer("7", "Boonmee Home", "Route A");
        addCustomer("7", "Chai Cafe", "Route B");
        addCustomer("8", "Other Group", "Route A");
        OrderActivity home = logIn("7", "User");
        await("the customers", () -> shownNames(home).size() == 3);
        assertEquals(List.of("Anong Shop", "Boonmee Home", "Chai Cafe"), shownNames(home));

        type(home, R.id.edtSearch, boonmee.substring(9));
        assertEquals(List.of("Boonmee Home"), shownNames(home));
        type(home, R.id.edtSearch, "cafe");
        assertEquals(List.of("Chai Cafe"), shownNames(home));
        type(home, R.id.edtSearch, "");
        assertEquals(3, shownNames(home).size());

        addCustomer("7", "Dok Mai", "Route B");
        pullDown(home.findViewById(R.id.swiperefresh));
        await("the refreshed list", () -> shownNames(home).size() == 4);
    }

    @Test
    public void theSaleTabOpensAddProductAndTheBuyTabNeedsPayment() {
        OrderActivity home = logIn("7", "Admin");
        TabLayout tabs = home.findViewById(R.id.tablayout_1);
        tabs.getTabAt(1).select();
        assertEquals("Payment is required - please contact billing@server.example", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        tabs.getTabAt(0).select();
        next(home, addproduct.class);
    }

    /** The user pulls the list down: the layout starts refreshing and, its animation done, tells its listener. */
    static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1200; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue(swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
