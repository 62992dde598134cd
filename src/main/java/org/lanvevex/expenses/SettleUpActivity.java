/*
 * Lists the people the current user owes in the open trip and lets the user clear one of those
 * debts by recording a settlement expense. onCreate closes the screen when no trip is open;
 * otherwise loadDebts runs Brain's calculation and keeps only the negative balances seen from
 * Heart.userID. Those rows feed a UserAdapter whose click handler opens a confirmation dialog.
 * Confirming calls performSettle, which adds an expense paid by the user and owed entirely by the
 * other person, then closes the screen.
 */
package org.lanvevex.expenses;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettleUpActivity extends AppCompatActivity {
    private Brain brain;
    /**
     * Holds only entries with a negative amount; loadDebts clears it before refilling, so calling
     * it again does not duplicate rows.
     */
    private List<Brain.BalanceEntry> debts = new ArrayList<>();
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_up);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // With no trip there are no balances to compute, and the return keeps the rest of onCreate
        // from touching a null trip.
        if (Heart.currentTrip == null) {
            finish();
            return;
        }

        brain = new Brain();
        RecyclerView rvDebts = findViewById(R.id.rvDebts);
        TextView tvEmpty = findViewById(R.id.tvEmpty);

        loadDebts();

        if (debts.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            rvDebts.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            rvDebts.setVisibility(View.VISIBLE);

            List<String> users = new ArrayList<>();
            // Keyed by the other user's name; if two entries named the same person, the list would
            // show the name twice while the map kept only the later amount.
            Map<String, Double> balancesMap = new HashMap<>();
            for (Brain.BalanceEntry debt : debts) {
                users.add(debt.otherUser);
                balancesMap.put(debt.otherUser, debt.amount);
            }

            adapter = new UserAdapter(users, null, false, new UserAdapter.OnUserClickListener() {
                @Override
                public void onUserClick(String user) {
                    // The value passed is still negative, for example -250.0; the dialog turns it
                    // into 250.00 before showing or settling it.
                    showSettleConfirmation(user, balancesMap.get(user));
                }
                @Override
                public void onSelectionChanged(List<String> selectedUsers) {}
            });
            adapter.setBalances(balancesMap);
            rvDebts.setLayoutManager(new LinearLayoutManager(this));
            rvDebts.setAdapter(adapter);
        }
    }

    private void loadDebts() {
        brain.calculate();
        List<Brain.BalanceEntry> balances = brain.getPOVBalances(Heart.userID);
        debts.clear();
        for (Brain.BalanceEntry entry : balances) {
            if (entry.amount < 0) { // I owe them
                debts.add(entry);
            }
        }
    }

    private void showSettleConfirmation(String user, double amount) {
        // Settling needs a positive amount, so a debt of -250.0 becomes 250.0 for both the message
        // and performSettle.
        double absAmount = Math.abs(amount);
        new AlertDialog.Builder(this)
                .setTitle("Confirm Settlement")
                .setMessage(String.format("You are settling \u20b9%.2f with %s. This will virtually transfer the money. Continue?", absAmount, user))
                .setPositiveButton("Yes, Settle", (dialog, which) -> performSettle(user, absAmount))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void performSettle(String user, double amount) {
        // Create an expense from ME to THEM to balance out my debt to them
        // In the expense system, Payer pays for THEM.
        // I want to pay THEM.
        // So I add an expense where: Payer = ME, Participants = THEM (100%)

        Expense settlement = new Expense(System.currentTimeMillis(), "Settled with " + user, "Settle Up Payment", Heart.userID, amount);
        // The amount is positive here, so the expense total and the single participant's share are
        // equal, and the user's own share is nothing.
        settlement.addParticipant(user, amount); // 100% of this "expense" is for THEM

        // This activity is passed as the context, and finish follows at once without waiting on
        // any result from the add.
        brain.addExpense(this, settlement);
        
        Toast.makeText(this, "Balance settled with " + user, Toast.LENGTH_SHORT).show();
        finish();
    }
}
