/*
 * Creates a new expense in Heart.currentTrip or edits an existing one, chosen by the "edit_mode"
 * and "expense_index" intent extras. The state lives in three fields: payer, selectedParticipants
 * and splitType. UserSelectorActivity results and the split toggle change them, and updateUI
 * redraws the buttons and split-input list from them. On save the form is validated and an Expense
 * is built. Its shares are split evenly, or read from the SplitInputAdapter as amounts or
 * percentages. Any part left unassigned can be given to the payer, and Brain then adds or replaces
 * the expense.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class AddExpenseActivity extends AppCompatActivity {
    private Brain brain;
    private EditText etDescription, etAmount;
    private Button btnPayer, btnParticipants, btnSaveExpense;
    private MaterialButtonToggleGroup groupSplitType;
    private RecyclerView rvSplitInput;
    private SplitInputAdapter splitInputAdapter;

    private String payer;
    private ArrayList<String> selectedParticipants = new ArrayList<>();
    /**
     * One of "EQUAL", "UNEQUAL" or "PERCENT"; the save path and updateUI both branch on these
     * exact strings.
     */
    private String splitType = "EQUAL"; // Default

    /**
     * Request codes that let onActivityResult tell a payer pick from a participants pick.
     */
    private static final int REQ_PAYER = 1;
    private static final int REQ_PARTICIPANTS = 2;

    private boolean editMode = false;
    /**
     * -1 means no expense to edit; edit behaviour needs both editMode and a valid index.
     */
    private int expenseIndex = -1;
    private Expense existingExpense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO);

        // Brain takes the current trip's expense list when constructed, so Heart.currentTrip must
        // already be set.
        brain = new Brain();
        editMode = getIntent().getBooleanExtra("edit_mode", false);
        expenseIndex = getIntent().getIntExtra("expense_index", -1);

        etDescription = findViewById(R.id.etDescription);
        etAmount = findViewById(R.id.etAmount);
        btnPayer = findViewById(R.id.btnPayer);
        btnParticipants = findViewById(R.id.btnParticipants);
        rvSplitInput = findViewById(R.id.rvSplitInput);
        groupSplitType = findViewById(R.id.toggleGroupSplitType);
        btnSaveExpense = findViewById(R.id.btnSaveExpense);

        rvSplitInput.setLayoutManager(new LinearLayoutManager(this));

        if (editMode && expenseIndex != -1) {
            existingExpense = Heart.currentTrip.expenses.get(expenseIndex);
            payer = existingExpense.payer;
            // The existing shares' keys become the selection. Uneven shares reopen as exact
            // amounts, filled in after updateUI builds their input rows.
            for (String pid : existingExpense.participants.keySet()) {
                selectedParticipants.add(pid);
            }
            // Shares {a:50, b:50} collapse to one distinct value and stay EQUAL, while {a:30,
            // b:70} give two and switch to UNEQUAL. The toggle is checked before its listener is
            // attached below, which is why splitType is also set by hand.
            if (new HashSet<>(existingExpense.participants.values()).size() > 1) {
                splitType = "UNEQUAL";
                groupSplitType.check(R.id.btnUnequal);
            }

            etDescription.setText(existingExpense.name);
            // String.valueOf shows a double, so an amount of 120 appears as "120.0".
            etAmount.setText(String.valueOf(existingExpense.amount));
            ((TextView) findViewById(R.id.tvTitle)).setText("Edit expense");
            btnSaveExpense.setText("Update");
        }
        else {
            // A new expense defaults to the current user paying and every trip participant
            // sharing.
            payer = Heart.userID;
            selectedParticipants.addAll(Heart.currentTrip.participants);
        }

        // updateUI must run first because it creates the SplitInputAdapter whose value map is
        // filled next. Any later updateUI call builds a fresh adapter and drops these values.
        updateUI();
        if (existingExpense != null && splitType.equals("UNEQUAL")) {
            splitInputAdapter.getValues().putAll(existingExpense.participants);
        }

        btnPayer.setOnClickListener(v -> {
            Intent intent = new Intent(this, UserSelectorActivity.class);
            // The same selector screen serves both buttons; "multi_select" and "initial_selection"
            // set its mode and pre-ticked users.
            intent.putExtra("multi_select", false);
            ArrayList<String> initial = new ArrayList<>();
            initial.add(payer);
            intent.putStringArrayListExtra("initial_selection", initial);
            startActivityForResult(intent, REQ_PAYER);
        });

        btnParticipants.setOnClickListener(v -> {
            Intent intent = new Intent(this, UserSelectorActivity.class);
            intent.putExtra("multi_select", true);
            intent.putStringArrayListExtra("initial_selection",
                    new ArrayList<>(selectedParticipants));
            startActivityForResult(intent, REQ_PARTICIPANTS);
        });

        // The listener fires for buttons being unchecked too, so only the newly checked button
        // changes splitType. Because updateUI replaces the adapter, switching split type discards
        // values already typed.
        groupSplitType.addOnButtonCheckedListener((group, checkedId,
                                                   isChecked) -> {
            if (isChecked) {
                if (checkedId == R.id.btnEqual) {
                    splitType = "EQUAL";
                }
                else if (checkedId == R.id.btnUnequal) {
                    splitType = "UNEQUAL";
                }
                else if (checkedId == R.id.btnPercentage) {
                    splitType = "PERCENT";
                }
                updateUI();
            }
        });

        btnSaveExpense.setOnClickListener(v -> {
            String desc = etDescription.getText().toString().trim();
            String amtStr = etAmount.getText().toString().trim();
            // Empty description or amount stops the save before any parsing.
            if (desc.isEmpty() || amtStr.isEmpty()) {
                Toast.makeText(this, "Please fill all fields",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            double amount;
            try {
                amount = Double.parseDouble(amtStr);
            } catch (NumberFormatException e) {
                // The decimal keyboard still allows text such as a lone ".".
                Toast.makeText(this, "Please enter a valid amount",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // An edit keeps the original stamp. Brain uses it as the cloud key, so the update
            // overwrites the same record instead of adding one.
            long timestamp = editMode ?
                    existingExpense.expenseStamp :
                    System.currentTimeMillis();
            Expense expense =
                    new Expense(timestamp, desc, "", payer, amount);

            // Checked after the Expense is built but before any share is added, so nothing is
            // saved with no participants.
            if (selectedParticipants.isEmpty()) {
                Toast.makeText(this, "Please select at least one " +
                                "participant",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (splitType.equals("EQUAL")) {
                // The split is not rounded: 100 among 3 people gives each 33.333….
                double share = amount / selectedParticipants.size();
                for (String p : selectedParticipants) {
                    expense.addParticipant(p, share);
                }
                saveAndFinish(expense);
            } else {
                validateAndSaveAdvanced(expense, amount);
            }
        });
    }

    /**
     * Sums every value typed in the split rows and checks the sum against the allowed maximum. It
     * then converts the entries into participant amounts and passes the total assigned to the
     * remainder check. Over-allocation shows a toast and saves nothing.
     */
    private void validateAndSaveAdvanced(Expense expense, double totalAmount) {
        // Returns without saving or any message if no split-input adapter has been built.
        if (splitInputAdapter == null) {
            return;
        }
        Map<String, Double> rawMap =
                splitInputAdapter.getValues();

        double sumInput = 0;
        for (double v : rawMap.values()) {
            sumInput += v;
        }

        double assignedAmount = 0;

        if (splitType.equals("PERCENT")) {
            // Allows up to 100.1 so percentages that round, such as 33.4 + 33.3 + 33.4, are not
            // rejected.
            if (sumInput > 100.1) {
                Toast.makeText(this, "Total percentage cannot exceed 100%",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            for (Map.Entry<String, Double> entry :
                    rawMap.entrySet()) {
                // Each percentage becomes an amount: 40% of 250 is 100.
                double amt = (entry.getValue() / 100.0) * totalAmount;
                expense.addParticipant(entry.getKey(), amt);
            }
            // Computed from the summed percentages: 90% of 200 leaves 180 assigned and 20
            // remaining.
            assignedAmount = (sumInput / 100.0) * totalAmount;
        } else {
            // A tolerance of 0.01 absorbs floating-point error when exact amounts add up to the
            // total.
            if (sumInput > totalAmount + 0.01) {
                Toast.makeText(this, "Total exceeds expense amount",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            for (Map.Entry<String, Double> entry :
                    rawMap.entrySet()) {
                expense.addParticipant(entry.getKey(), entry.getValue());
                assignedAmount += entry.getValue();
            }
        }

        checkRemainderAndSave(expense, totalAmount, assignedAmount);
    }

    /**
     * A shortfall above 0.01 asks whether to give the rest to the payer. Yes adds it to the
     * payer's share and saves, while Cancel closes the dialog and keeps the form open unsaved.
     * Shortfalls of 0.01 or less are saved as entered.
     */
    private void checkRemainderAndSave(Expense expense, double totalAmount,
                                       double assignedAmount) {
        double remaining = totalAmount - assignedAmount;
        if (remaining > 0.01) {
            new AlertDialog.Builder(this)
                    .setTitle("Remaining balance")
                    .setMessage(String.format("₹ %.2f is remaining. Add " +
                                    "this to %s (Payer)?",
                            remaining, payer))
                    .setPositiveButton("Yes", (dialog, which) -> {
                        double currentPayerShare =
                                expense.participants.getOrDefault(payer, 0.0);
                        expense.addParticipant(payer,
                                currentPayerShare + remaining);
                        saveAndFinish(expense);
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            saveAndFinish(expense);
        }
    }

    private void saveAndFinish(Expense expense) {
        // An edit replaces the entry in place; both paths save locally and push to the cloud.
        if (editMode && expenseIndex != -1) {
            brain.updateExpense(this, expenseIndex, expense);
        } else {
            brain.addExpense(this, expense);
        }
        finish();
    }

    /**
     * Redraws the payer and participants labels from the current state and shows or hides the
     * split rows. For split modes it rebuilds the input adapter for the current participants.
     */
    private void updateUI() {
        // Update Payer Button
        btnPayer.setText(payer.equals(Heart.userID) ? "you" : payer);

        // Update Participants Button
        String partLabel;

        // Compares counts only, so picking as many people as the trip has shows "equally".
        if (selectedParticipants.size() == Heart.currentTrip.participants.size()) {
            partLabel = "equally";
        }
        else if (selectedParticipants.isEmpty()) {
            partLabel = "0 people";
        }
        else {
            partLabel = selectedParticipants.size() + " people";
        }
        btnParticipants.setText(partLabel);

        // Update Split Input Area
        if (splitType.equals("EQUAL")) {
            // In equal mode the old adapter is left in place; the save path does not read it.
            rvSplitInput.setVisibility(View.GONE);
        }
        else {
            rvSplitInput.setVisibility(View.VISIBLE);

            splitInputAdapter =
                    new SplitInputAdapter(selectedParticipants, splitType);

            rvSplitInput.setAdapter(splitInputAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing and skip the redraw.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQ_PAYER) {
                payer = data.getStringExtra("selected_user");
            } else if (requestCode == REQ_PARTICIPANTS) {
                ArrayList<String> result =
                        data.getStringArrayListExtra("selected_users");
                // A null list leaves the previous participants selected.
                if (result != null) {
                    selectedParticipants.clear();
                    selectedParticipants.addAll(result);
                }
            }
            updateUI();
        }
    }
}
