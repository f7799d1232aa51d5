/*
 * Robolectric test of reportActivity, which lists a group's sales by day with each day's total on
 * its first row, shows a grand total, and filters by staff member and by date. Sales are posted
 * straight to the backend with sale(), which DeliveryTest also uses. The report is read back row
 * by row as text through lines().
 */
package com.galrinex.sawasdee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportTest extends AppTest {

    static void sale(String group, String member, String customer, String product, String date, String qty, String price) {
        // The sale id is one more than the backend's current maximum; parseLong throws if that
        // reply is not a number.
        Map<String, String> form = new HashMap<>(Map.of("postUserGroup", group, "postUserEmail", "staff@water.example",
                "postMemberID", member, "postSaleID", String.valueOf(Long.parseLong(backend.call("maxid_sale_json.php", Map.of())) + 1),
                "postCustomerID", customer, "postSaleDate", date, "postProductID", product, "postProductQty", qty,
                "postProductPrice", price));
        backend.call("upload_sale.php", form);
    }

    static String memberID(String email) {
        // Finds the member row by email; a missing row makes the get fail with a
        // NullPointerException.
        return (String) row("members", "Email", email).get("memberID");
    }

    /** Each line of the report: date header (or ""), item, qty, unit, price, total. */
    static List<String> lines(reportActivity report) {
        ListView list = report.findViewById(R.id.reportMainListView);
        List<String> lines = new ArrayList<>();
        // A list with no adapter yields an empty result, and the condition checks for the adapter
        // on every pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = row.findViewById(R.id.lv_sectionHeader);
            TextView total = row.findViewById(R.id.lv_sectionTotal);
            // Only a day's first row has a section header, giving for example "2026-12-01 90.00 |
            // Water 2.00 Bottle x 30.00 = 60.00"; later rows of the same day start with the item.
            lines.add((header == null ? "" : header.getText() + " " + total.getText() + " | ")
                    + text(row, R.id.tv_saleItem) + " " + text(row, R.id.tv_saleQty) + " " + text(row, R.id.tv_saleUnit)
                    + " x " + text(row, R.id.tv_salePrice) + " = " + text(row, R.id.tv_saleTotal));
        }
        return lines;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportShowsDaysTotalsAndFiltersByDateAndStaff() {
        String group = newGroup();
        String staff = uniqueEmail();
        addMember(group, "User", staff, "secret1");
        String customer = addCustomer(group, "Malai", "Route A");
        String water = addProduct(group, "Water", "30", "Bottle");
        String ice = addProduct(group, "Ice", "25", "Bag");
        OrderActivity home = logIn(group, "Admin");
        // Two sales on 1 December (2 × 30 plus 1 × 30 = 90.00) and one on 2 December (3 × 25 =
        // 75.00) make a grand total of 165.00.
        sale(group, memberInfo.memberID, customer, water, "2026-12-01 10:00:00", "2", "30");
        sale(group, memberID(staff), customer, water, "2026-12-01 11:00:00", "1", "30");
        sale(group, memberInfo.memberID, customer, ice, "2026-12-02 09:00:00", "3", "25");

        shadowOf(home).clickMenuItem(R.id.report);
        reportActivity report = next(home, reportActivity.class);
        assertEquals(List.of(
                "2026-12-01 90.00 | Water 2.00 Bottle x 30.00 = 60.00",
                "Water 1.00 Bottle x 30.00 = 30.00",
                "2026-12-02 75.00 | Ice 3.00 Bag x 25.00 = 75.00"), lines(report));
        assertEquals("165.00", ((TextView) report.findViewById(R.id.txt_totalsale)).getText().toString());

        // Staff position 1 is the added member, whose only sale is 30.00.
        choose(report, R.id.staff, 1);
        assertEquals(List.of("2026-12-01 30.00 | Water 1.00 Bottle x 30.00 = 30.00"), lines(report));
        assertEquals("30.00", ((TextView) report.findViewById(R.id.txt_totalsale)).getText().toString());

        // Resetting staff to position 0 means only the date narrows the next report.
        choose(report, R.id.staff, 0);
        click(report, R.id.dateInput);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December and this picks 2026-12-02.
        picker.updateDate(2026, 11, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the day's report", () -> lines(report).size() == 1);
        assertEquals(List.of("2026-12-02 75.00 | Ice 3.00 Bag x 25.00 = 75.00"), lines(report));
        assertEquals("75.00", ((TextView) report.findViewById(R.id.txt_totalsale)).getText().toString());
    }
}
