/*
 * Keeps a pairwise debt table for the current trip, built by replaying its expenses. Expenses live
 * in the same list object as Heart.currentTrip.expenses. addExpense and updateExpense change that
 * list, call Heart.saveTrips, rebuild the table and write the expense to Firebase under
 * trips/<tripID>/expenses/<expenseStamp>. getPOVBalances then reads the table from one user's
 * side.
 */
package org.lanvevex.expenses;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Brain {
    /**
     * Keys are "debtor%-%creditor" and values the amount owed. After calculate, each pair has at
     * most one key, holding the net debt in one direction.
     */
    HashMap<String, Double> BalanceSheet;
    /**
     * Stays an empty, unsaved list when no trip is loaded.
     */
    ArrayList<Expense> expenseList = new ArrayList<>();

    public Brain() {
        BalanceSheet = new HashMap<>();
        if (Heart.currentTrip != null) {
            // Shares the trip's list so added expenses are saved with the trip
            expenseList =
                    (ArrayList<Expense>) Heart.currentTrip.
                            expenses;
        }
    }

    public void addExpense(Context context, Expense e) {
        if (expenseList != null) {
            // Inserted at index 0 so the newest expense comes first. Edit screens use this same
            // index when calling updateExpense.
            expenseList.add(0, e);
            Heart.saveTrips(context);
            calculate();
            display();
            pushExpenseToCloud(e);
        }
    }

    public void updateExpense(Context context, int index, Expense e) {
        // An out-of-range index is ignored without saving or pushing anything.
        if (expenseList != null && index >= 0 && index < expenseList.size()) {
            expenseList.set(index, e);
            Heart.saveTrips(context);
            calculate();
            pushExpenseToCloud(e);
        }
    }

    private void pushExpenseToCloud(Expense e) {
        if (Heart.currentTrip != null && Heart.currentTrip.tripID != null) {
            DatabaseReference database =
                    FirebaseDatabase.getInstance(Heart.DATABASE_URL).getReference("trips");

            // The stamp is the record key, so writing an expense with an existing stamp replaces
            // that cloud entry.
            String expKey = String.valueOf(e.expenseStamp);
            database.child(Heart.currentTrip.tripID)
                    .child("expenses")
                    .child(expKey)
                    .setValue(EncodingManager.serializeExpense(e));
        }
    }

    /**
     * Rebuilds the table from scratch each time, so repeated calls give the same result.
     */
    public void calculate() {
        BalanceSheet.clear();
        if (expenseList == null) {
            return;
        }

        for (Expense entry : expenseList) {
            String payer = entry.payer;

            for (Map.Entry<String, Double> participant :
                    entry.participants.entrySet()) {
                String participantName = participant.getKey();
                double amountParticipantOwes = participant.getValue();

                // The payer's own share is skipped because nobody owes it to them.
                if (participantName.equals(payer)) {
                    continue;
                }

                String keyDirect = participantName + "%-%" + payer;
                String keyReverse = payer + "%-%" + participantName;

                // Netting against the opposite direction: if A%-%B holds 30 and B then owes A 50,
                // the reverse key is removed and B%-%A becomes 20. Equal amounts cancel out and
                // remove the key.
                if (BalanceSheet.containsKey(keyReverse)) {
                    double currentReverse = BalanceSheet.get(keyReverse);
                    if (currentReverse > amountParticipantOwes) {
                        BalanceSheet.put(keyReverse,
                                currentReverse - amountParticipantOwes);
                    }
                    else if (currentReverse < amountParticipantOwes) {
                        BalanceSheet.remove(keyReverse);
                        BalanceSheet.put(keyDirect,
                                amountParticipantOwes - currentReverse);
                    }
                    else {
                        BalanceSheet.remove(keyReverse);
                    }
                }
                else {
                    // With no opposing debt, the amount adds to any existing debt in the same
                    // direction.
                    double currentDirect = BalanceSheet.getOrDefault(keyDirect, 0.0);
                    BalanceSheet.put(keyDirect,
                            currentDirect + amountParticipantOwes);
                }
            }
        }
    }

    public static class BalanceEntry {
        public String otherUser;
        public double amount;

        public BalanceEntry(String otherUser, double amount) {
            this.otherUser = otherUser;
            this.amount = amount;
        }
    }

    /**
     * Converts table entries that involve the target user into (other user, signed amount) pairs.
     * Money owed by the target user is negative and money owed to them is positive. The list is
     * sorted by size so the largest debts come first.
     */
    public List<BalanceEntry> getPOVBalances(String targetUserID) {
        List<BalanceEntry> povList = new ArrayList<>();
        for (Map.Entry<String, Double> entry : BalanceSheet.entrySet()) {
            String[] parts = entry.getKey().split("%-%");
            // Keys that do not split into two names are skipped.
            if (parts.length < 2) {
                continue;
            }

            String debtor = parts[0];
            String creditor = parts[1];
            double amt = entry.getValue();

            if (debtor.equals(targetUserID)) {
                povList.add(new BalanceEntry(creditor, -amt));
            }
            else if (creditor.equals(targetUserID)) {
                povList.add(new BalanceEntry(debtor, amt));
            }
        }

        // Sort by absolute value descending
        Collections.sort(povList, (a, b) -> Double.compare(Math.abs(b.amount),
                Math.abs(a.amount)));
        return povList;
    }

    /**
     * Writes every table entry to the debug log with the tag "BrainLog".
     */
    public void display() {
        Log.d("BrainLog", "--- Current Balance Sheet ---");
        for (Map.Entry<String, Double> entry :
                BalanceSheet.entrySet()) {
            Log.d("BrainLog", "Key: " + entry.getKey()
                    + " | Value: ₹" + String.format("%.2f",
                    entry.getValue()));
        }
    }
}
