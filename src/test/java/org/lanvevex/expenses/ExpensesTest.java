/*
 * Tests the expense screens end to end on a trip built with trip(). It covers adding expenses
 * split equally, by percentage and unequally, editing one from its viewer, receiving one written
 * straight to the database, transferring money and settling up. The tests check the dashboard's
 * labels and balance lines, toasts, confirmation dialogs, and the records held in Heart or stored
 * in the database.
 */
package org.lanvevex.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class ExpensesTest extends AppTest {

    /**
     * Leaves the form unsaved so callers can change the split or check a toast first.
     */
    private AddExpenseActivity addExpense(TripDashboardActivity dashboard, String desc, String amount) {
        click(dashboard, R.id.fabAddExpense);
        AddExpenseActivity add = next(dashboard, AddExpenseActivity.class);
        type(add, R.id.etDescription, desc);
        type(add, R.id.etAmount, amount);
        return add;
    }

    /** Types each value in the split row of its name: name, value, name, value... */
    private static void split(AddExpenseActivity add, String... namesAndValues) {
        // Rows whose name is not in the list keep whatever they held.
        RecyclerView rows = add.findViewById(R.id.rvSplitInput);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(add, R.id.rvSplitInput, i);
            String name = ((TextView) row.findViewById(R.id.tvUserName)).getText().toString();
            for (int j = 0; j < namesAndValues.length; j += 2) {
                if (namesAndValues[j].equals(name)) {
                    ((EditText) row.findViewById(R.id.etSplitValue)).setText(namesAndValues[j + 1]);
                }
            }
        }
    }

    @Test
    public void equalSplitShowsOnDashboard() {
        // Me, alice and bob make three members, hence "3 people".
        trip("alice", "bob");
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        assertEquals("Trip", text(dashboard, R.id.tvTripNameLarge));
        // The icon letter is the name's first letter.
        assertEquals("T", text(dashboard, R.id.tvTripIconLarge));
        assertEquals("About it", text(dashboard, R.id.tvTripDescription));
        // trip() writes no dates.
        assertEquals("No dates set", text(dashboard, R.id.tvTripDates));
        assertEquals("3 people", text(dashboard, R.id.tvParticipantCount));
        assertEquals("You are all settled up", text(dashboard, R.id.tvOverallBalance));

        AddExpenseActivity add = addExpense(dashboard, "Dinner", "300");
        assertEquals("equally", text(add, R.id.btnParticipants));
        click(add, R.id.btnSaveExpense);
        assertTrue(add.isFinishing());

        List<String> lines = balanceLines(dashboard);
        // Sorted because the test does not rely on the order of the lines.
        Collections.sort(lines);
        assertEquals("[alice owes you ₹100.00, bob owes you ₹100.00]", lines.toString());
        assertEquals("You are owed ₹200.00 overall", text(dashboard, R.id.tvOverallBalance));
        TextView first = row(dashboard, R.id.rvExpenses, 0).findViewById(R.id.tvExpenseDesc);
        assertEquals("Dinner", first.getText().toString());
    }

    @Test
    public void splitRules() {
        trip("alice", "bob");
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        AddExpenseActivity add = addExpense(dashboard, "", "300");
        click(add, R.id.btnSaveExpense);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());

        type(add, R.id.etDescription, "Hotel");
        // A lone "." is not a number.
        type(add, R.id.etAmount, ".");
        click(add, R.id.btnSaveExpense);
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etAmount, "300");
        click(add, R.id.btnPercentage);
        // 100% plus 10% is 110%, above the limit.
        split(add, "alice", "100", "bob", "10");
        click(add, R.id.btnSaveExpense);
        assertEquals("Total percentage cannot exceed 100%", ShadowToast.getTextOfLatestToast());

        click(add, R.id.btnUnequal);
        // 200 plus 150 is 350, more than the 300 spent.
        split(add, "alice", "200", "bob", "150");
        click(add, R.id.btnSaveExpense);
        assertEquals("Total exceeds expense amount", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts stored an expense.
        assertTrue(Heart.currentTrip.expenses.isEmpty());

        // A shortfall is offered to the payer.
        split(add, "alice", "100", "bob", "50");
        // 100 plus 50 leaves 150 of 300 unassigned, which the dialog offers to add to me as payer.
        click(add, R.id.btnSaveExpense);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("₹ 150.00 is remaining. Add this to " + me + " (Payer)?", message.getText().toString());
        // Nothing is stored until the dialog is confirmed.
        assertTrue(Heart.currentTrip.expenses.isEmpty());
        confirm();
        assertTrue(add.isFinishing());
        Expense hotel = Heart.currentTrip.expenses.get(0);
        // My share is the 150 remainder, beside alice's typed 100.
        assertEquals(150, hotel.participants.get(me), 0.001);
        assertEquals(100, hotel.participants.get("alice"), 0.001);

        // Editing only the description keeps the uneven shares.
        row(dashboard, R.id.rvExpenses, 0).performClick();
        ExpenseViewerActivity viewer = next(dashboard, ExpenseViewerActivity.class);
        click(viewer, R.id.btnEditExpense);
        AddExpenseActivity edit = next(viewer, AddExpenseActivity.class);
        type(edit, R.id.etDescription, "Hotel stay");
        click(edit, R.id.btnSaveExpense);
        assertEquals("Hotel stay", Heart.currentTrip.expenses.get(0).name);
        // The same amount is saved again, so the participant map must equal the one stored before.
        assertEquals(hotel.participants, Heart.currentTrip.expenses.get(0).participants);
    }

    @Test
    public void liveExpenseArrivesAndEachRowOpensItsOwn() {
        Trip trip = trip("alice");
        // Me pays 10 split with alice: alice owes me 5.
        pay(me, 10, 1000, me, "alice");
        pay("alice", 20, 2000, me, "alice");
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        // Forces a first layout so rows exist before the new expense arrives.
        row(dashboard, R.id.rvExpenses, 1);

        Expense taxi = new Expense(3000, "Taxi", "", "alice", 30);
        taxi.addParticipant(me, 30);
        // Stored under its stamp, as Brain keys expenses. A 30 taxi that is all mine adds 30,
        // making 35 owed to alice.
        db().child("trips/" + trip.tripID + "/expenses/3000").setValue(EncodingManager.serializeExpense(taxi));
        idle();
        assertEquals("[You owe alice ₹35.00]", balanceLines(dashboard).toString());
        // Row i must open expense i of the trip's list, which is kept newest first, so the taxi at
        // stamp 3000 is row 0.
        for (int i = 0; i < 3; i++) {
            row(dashboard, R.id.rvExpenses, i).performClick();
            ExpenseViewerActivity viewer = next(dashboard, ExpenseViewerActivity.class);
            assertEquals(trip.expenses.get(i).name, text(viewer, R.id.tvViewDesc));
        }
        assertEquals("Taxi", trip.expenses.get(0).name);
    }

    @Test
    public void viewedExpenseEditReachesDatabase() {
        Trip trip = trip("alice");
        // Me pays 100 split with alice: she owes me 50.
        pay(me, 100, 1234, me, "alice");
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        row(dashboard, R.id.rvExpenses, 0).performClick();
        ExpenseViewerActivity viewer = next(dashboard, ExpenseViewerActivity.class);
        assertEquals("₹ 100.00", text(viewer, R.id.tvViewAmount));
        assertEquals("Paid by you", text(viewer, R.id.tvViewPayer));

        click(viewer, R.id.btnEditExpense);
        AddExpenseActivity edit = next(viewer, AddExpenseActivity.class);
        assertEquals("Edit expense", text(edit, R.id.tvTitle));
        // Changing only the amount re-splits it equally: 250 gives 125 each.
        type(edit, R.id.etAmount, "250");
        click(edit, R.id.btnSaveExpense);

        // Read back under the original stamp 1234, the key the edited expense keeps.
        Expense stored = EncodingManager.deserializeExpense(db().child("trips/" + trip.tripID + "/expenses/1234")
                .get().getResult().getValue(String.class));
        assertEquals(250, stored.amount, 0.001);
        assertEquals(125, stored.participants.get("alice"), 0.001);
        assertEquals("[alice owes you ₹125.00]", balanceLines(dashboard).toString());
    }

    @Test
    public void moneyTransferMovesBalances() {
        trip("alice", "bob");
        pay("alice", 600, 1, "alice", "bob", me);
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        assertEquals("[You owe alice ₹200.00]", balanceLines(dashboard).toString());
        click(dashboard, R.id.btnMoneyTransfer);
        MoneyTransferActivity transfer = next(dashboard, MoneyTransferActivity.class);
        // The sender starts as the signed-in user, shown as "you".
        assertEquals("you", text(transfer, R.id.btnSender));
        type(transfer, R.id.etAmount, "200");

        click(transfer, R.id.btnRecipient);
        UserSelectorActivity picker = next(transfer, UserSelectorActivity.class);
        TextView aliceBalance = rowNamed(picker, R.id.rvUsers, "alice").findViewById(R.id.tvUserBalance);
        // The picker shows each member's balance against me.
        assertEquals("you owe ₹200.00", aliceBalance.getText().toString());
        // Picking myself makes recipient equal sender.
        rowNamed(picker, R.id.rvUsers, me).performClick();
        reply(transfer, picker);
        click(transfer, R.id.btnConfirmTransfer);
        assertEquals("Sender and recipient must differ", ShadowToast.getTextOfLatestToast());
        // Only the seeded expense exists; the rejected transfer added none.
        assertEquals(1, Heart.currentTrip.expenses.size());

        click(transfer, R.id.btnRecipient);
        picker = next(transfer, UserSelectorActivity.class);
        rowNamed(picker, R.id.rvUsers, "alice").performClick();
        reply(transfer, picker);
        assertEquals("alice", text(transfer, R.id.btnRecipient));
        type(transfer, R.id.etAmount, ".");
        click(transfer, R.id.btnConfirmTransfer);
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.etAmount, "200");
        click(transfer, R.id.btnConfirmTransfer);
        assertTrue(transfer.isFinishing());
        assertEquals("[]", balanceLines(dashboard).toString());
        assertEquals("You are all settled up", text(dashboard, R.id.tvOverallBalance));
        BalancesActivity balances = open(BalancesActivity.class);
        // My own row appears as "You".
        TextView mine = rowNamed(balances, R.id.rvBalances, "You").findViewById(R.id.tvStatus);
        assertEquals("settled up", mine.getText().toString());
    }

    @Test
    public void settleUpClearsWhatIOwe() {
        trip("alice", "bob");
        pay("alice", 600, 1, "alice", "bob", me);
        // Me pays 300 split with bob: bob owes me 150.
        pay(me, 300, 2, "bob", me);
        TripDashboardActivity dashboard = open(TripDashboardActivity.class);
        click(dashboard, R.id.btnSettleUp);
        SettleUpActivity settle = next(dashboard, SettleUpActivity.class);
        // Only the debt to alice is listed, since bob owes me rather than the reverse.
        assertEquals(1, ((RecyclerView) settle.findViewById(R.id.rvDebts)).getAdapter().getItemCount());
        rowNamed(settle, R.id.rvDebts, "alice").performClick();
        confirm();
        assertTrue(settle.isFinishing());
        // Settling alice leaves only bob's 150.
        assertEquals("[bob owes you ₹150.00]", balanceLines(dashboard).toString());

        SettleUpActivity again = open(SettleUpActivity.class);
        // With nothing left to settle, the empty message shows.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvEmpty).getVisibility());
    }
}
