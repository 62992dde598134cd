/*
 * Drives the member, chart and balance screens of a trip end to end and checks both what the views
 * show and what lands in the database. Each test sets up a trip, opens TripDashboardActivity,
 * follows a click to the next screen with next(...), and asserts on its views. The stored helper
 * reads values back under trips/, users/ and user_mapping/, so each UI change can be matched to
 * its writes. Heart.currentTrip is static state the screens read, and addAndRemoveMembers swaps it
 * for a trip with no ID partway through.
 */
package org.lanvevex.expenses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

public class MembersChartsBalancesTest extends AppTest {

    /**
     * Reads the value at the path at once through the task's getResult(); a removed node reads
     * back as null, which the removal assertions rely on.
     */
    private static Object stored(String path) {
        return db().child(path).get().getResult().getValue();
    }

    @Test
    public void addAndRemoveMembers() {
        Trip trip = trip();
        db().child("user_mapping/" + me + "/registered").setValue(true);
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        click(dashboard, R.id.tvParticipantCount);
        EditMembersActivity members = next(dashboard, EditMembersActivity.class);

        // The dot is one of the characters the toast lists, so the add is refused and no row or
        // database entry appears.
        type(members, R.id.etNewMember, "a.b");
        click(members, R.id.btnAddMember);
        assertEquals("Names cannot hold . # $ [ ] or /", ShadowToast.getTextOfLatestToast());
        String friend = "friend" + me;
        // Typed with spaces around it and a capital F, yet checked below under friend, so the name
        // is expected to be trimmed and its capital lowered before it is stored.
        type(members, R.id.etNewMember, " Friend" + me + " ");
        click(members, R.id.btnAddMember);
        // Two rows are the existing member plus the new one; the dashboard, still open underneath,
        // shows the new count without being reopened.
        assertEquals(2, ((RecyclerView) members.findViewById(R.id.rvMembers)).getAdapter().getItemCount());
        assertEquals("2 people", text(dashboard, R.id.tvParticipantCount));
        // One add writes three places: the trip's participant flag, the trip under the member's ti
        // index, and a registered flag of false for a name nobody has signed up with.
        assertEquals(true, stored("trips/" + trip.tripID + "/participants/" + friend));
        assertEquals(true, stored("users/" + friend + "/ti/" + trip.tripID));
        assertEquals(false, stored("user_mapping/" + friend + "/registered"));
        View mine = rowNamed(members, R.id.rvMembers, me);
        View theirs = rowNamed(members, R.id.rvMembers, friend);
        // The existing member was marked registered above and gets userIcon; the new, unregistered
        // one gets userIconUnregistered.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.userIcon).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.userIconUnregistered).getVisibility());

        // Removing oneself stops at a toast with no confirm dialog.
        mine.findViewById(R.id.ivActionIcon).performClick();
        assertEquals("You cannot remove yourself", ShadowToast.getTextOfLatestToast());
        // Removing another member waits for confirm(); afterwards the count is singular and both
        // the participant flag and the ti entry read back null.
        theirs.findViewById(R.id.ivActionIcon).performClick();
        confirm();
        assertEquals("1 person", text(dashboard, R.id.tvParticipantCount));
        assertNull(stored("trips/" + trip.tripID + "/participants/" + friend));
        assertNull(stored("users/" + friend + "/ti/" + trip.tripID));

        // A trip with no tripID, as the code allows for, takes and loses members on this device.
        Heart.currentTrip = new Trip("Local", "", me);
        EditMembersActivity local = open(EditMembersActivity.class);
        type(local, R.id.etNewMember, "alice");
        click(local, R.id.btnAddMember);
        rowNamed(local, R.id.rvMembers, "alice").findViewById(R.id.ivActionIcon).performClick();
        confirm();
        // Adding alice and removing her again leaves exactly the one original participant, with
        // nothing left over.
        assertEquals(Collections.singletonList(me), Heart.currentTrip.participants);
    }

    /**
     * Month is a zero-based Calendar constant; every expense is stamped at noon local time on that
     * day of 2025.
     */
    private static long day(int month, int day) {
        return new GregorianCalendar(2025, month, day, 12, 0).getTimeInMillis();
    }

    @Test
    public void chartsShowPayerTotalsAndDaysInOrder() {
        trip("alice");
        // Added out of date order (1 Feb, 31 Jan, 30 Jan); alice paid 50 and the other payer 30 +
        // 20 = 50, so both payers total 50.
        pay("alice", 50, day(Calendar.FEBRUARY, 1), me, "alice");
        pay(me, 30, day(Calendar.JANUARY, 31), me, "alice");
        pay(me, 20, day(Calendar.JANUARY, 30), me, "alice");
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        click(dashboard, R.id.btnCharts);
        TotalsActivity totals = next(dashboard, TotalsActivity.class);

        PieDataSet payers = ((PieChart) totals.findViewById(R.id.pieChart)).getData().getDataSet();
        // Three expenses but two slices: the pie holds one entry per payer, not per expense.
        assertEquals(2, payers.getEntryCount());
        LinearLayout lines = totals.findViewById(R.id.llPaymentText);
        String text = ((TextView) lines.getChildAt(0)).getText() + "; " + ((TextView) lines.getChildAt(1)).getText();
        // The order of the two payer lines is not fixed, so either order is accepted as long as
        // both read ₹50.00.
        assertEquals(text.startsWith("You") ? "You paid ₹50.00; alice paid ₹50.00" : "alice paid ₹50.00; You paid ₹50.00", text);

        BarChart bars = totals.findViewById(R.id.barChart);
        // The day labels come out sorted by date as dd/MM, the reverse of the order the expenses
        // were added in.
        assertArrayEquals(new String[] {"30/01", "31/01", "01/02"}, bars.getXAxis().getValueFormatter().getValues());
        float[] firstDay = bars.getData().getDataSetByIndex(0).getEntryForIndex(0).getYVals();
        // The first bar is 30 Jan; its stack is indexed by participant position, and the 20 paid
        // that day sits in the payer's slot.
        assertEquals(20, firstDay[Heart.currentTrip.participants.indexOf(me)], 0.001);
    }

    @Test
    public void balancesShowEachMemberAndTheirDebts() {
        trip("alice", "bob");
        // 300 split three ways is 100 each; the payer gets back 300 − 100 = 200, and alice and bob
        // each owe 100.
        pay(me, 300, 1, "alice", "bob", me);
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        click(dashboard, R.id.btnBalances);
        BalancesActivity balances = next(dashboard, BalancesActivity.class);

        View mine = rowNamed(balances, R.id.rvBalances, "You");
        assertEquals("gets back ₹200.00", ((TextView) mine.findViewById(R.id.tvStatus)).getText().toString());
        TextView alice = rowNamed(balances, R.id.rvBalances, "alice").findViewById(R.id.tvStatus);
        assertEquals("owes ₹100.00", alice.getText().toString());
        mine.performClick();
        LinearLayout details = rowNamed(balances, R.id.rvBalances, "You").findViewById(R.id.llDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        // Expanding the payer's row lists one line per debtor: alice and bob, in no fixed order,
        // hence the either-way check below.
        assertEquals(2, details.getChildCount());
        String first = ((TextView) details.getChildAt(0)).getText().toString();
        assertEquals(first.contains("alice") ? "• alice owes you ₹100.00" : "• bob owes you ₹100.00", first);
    }
}
