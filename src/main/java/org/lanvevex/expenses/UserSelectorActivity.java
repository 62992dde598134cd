/*
 * Lets the user pick one or several trip participants from a list and returns the choice to the
 * calling activity. Intent extras set the mode, whether balances are shown and which names start
 * out selected. The adapter reports taps and selection changes back here. In single mode a tap
 * returns "selected_user" at once; in multi mode the Done button returns the gathered list as
 * "selected_users". When balances are asked for, a new Brain works them out from the current
 * user's point of view before the list is attached.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSelectorActivity extends AppCompatActivity {

    private boolean multiSelect;
    private boolean showBalances;
    /**
     * Holds the names chosen so far; onSelectionChanged replaces it with whatever list the adapter
     * reports.
     */
    private List<String> currentSelection = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_selector);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        multiSelect = getIntent().getBooleanExtra("multi_select", false);
        showBalances = getIntent().getBooleanExtra("show_balances", false);
        ArrayList<String> selection = getIntent().getStringArrayListExtra("initial_selection");
        if (selection != null) currentSelection.addAll(selection);

        List<String> users = Heart.currentTrip.participants;
        RecyclerView rv = findViewById(R.id.rvUsers);
        Button btnDone = findViewById(R.id.btnDone);

        if (multiSelect) {
            btnDone.setVisibility(View.VISIBLE);
            btnDone.setOnClickListener(v -> {
                Intent data = new Intent();
                // Returns a new list, so the result does not hold the list object the adapter
                // passed in.
                data.putStringArrayListExtra("selected_users", new ArrayList<>(currentSelection));
                setResult(RESULT_OK, data);
                finish();
            });
        }

        UserAdapter adapter = new UserAdapter(users, currentSelection, multiSelect, new UserAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(String user) {
                // In multi mode a tap does not return anything; the choice is only returned
                // through the Done button.
                if (!multiSelect) {
                    Intent data = new Intent();
                    data.putExtra("selected_user", user);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onSelectionChanged(List<String> newSelection) {
                currentSelection = newSelection;
            }
        });

        if (showBalances) {
            Brain brain = new Brain();
            // Runs calculate on the new Brain before any balances are requested from it.
            brain.calculate();
            List<Brain.BalanceEntry> entries = brain.getPOVBalances(Heart.userID);
            Map<String, Double> balances = new HashMap<>();
            // Keyed by the other participant's name, so a repeated name keeps only its last
            // amount.
            for (Brain.BalanceEntry entry : entries) {
                balances.put(entry.otherUser, entry.amount);
            }
            adapter.setBalances(balances);
        }

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }
}
