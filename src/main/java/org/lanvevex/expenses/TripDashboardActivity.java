/*
 * Shows one trip, taken from Heart.currentTrip, as a header with its name, description, dates,
 * member count and the signed-in user's balances, above a list of its expenses. After building
 * these views, onCreate attaches two Realtime Database listeners under trips/<tripID>: one adds
 * expenses that appear under expenses, and the other copies the description, dates and
 * participants from the trip node. Both write into the shared Heart.currentTrip, persist it with
 * Heart.saveTrips and refresh the views. The buttons and tappable texts open separate screens,
 * onResume redraws the header and list on return, and onDestroy detaches both listeners.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class TripDashboardActivity extends AppCompatActivity {

    private Brain brain;
    private TextView tvOverallBalance;
    private LinearLayout llIndividualBalances;
    private TextView tvParticipantCount;
    private TextView tvTripDates;
    private TextView tvTripDescription;
    private ExpenseAdapter expenseAdapter;

    /**
     * Kept so onDestroy can detach each listener from the same reference it was added to; they
     * stay null when the trip has no tripID.
     */
    private DatabaseReference expenseRef;
    private ChildEventListener expenseSyncListener;
    private DatabaseReference tripDetailsRef;
    private ValueEventListener tripDetailsSyncListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_dashboard);

        // FORCE LIGHT MODE
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // With no current trip there is nothing to show, and the methods below read
        // Heart.currentTrip without null checks.
        if (Heart.currentTrip == null) {
            finish();
            return;
        }

        brain = new Brain();
        tvOverallBalance = findViewById(R.id.tvOverallBalance);
        llIndividualBalances = findViewById(R.id.llIndividualBalances);
        tvParticipantCount = findViewById(R.id.tvParticipantCount);
        tvTripDates = findViewById(R.id.tvTripDates);
        tvTripDescription = findViewById(R.id.tvTripDescription);

        // Order matters: brain and the view fields must exist before updateHeader computes
        // balances, and the expense adapter must exist before the sync listeners, whose callbacks
        // notify it.
        updateHeader();
        setupExpensesList();
        setupRealtimeSync();

        findViewById(R.id.fabAddExpense).setOnClickListener(v -> 
            startActivity(new Intent(this, AddExpenseActivity.class))
        );

        tvParticipantCount.setOnClickListener(v -> 
            startActivity(new Intent(this, EditMembersActivity.class))
        );
        
        tvTripDates.setOnClickListener(v -> 
            startActivity(new Intent(this, EditDatesActivity.class))
        );
        
        tvTripDescription.setOnClickListener(v -> 
            startActivity(new Intent(this, EditDescriptionActivity.class))
        );

        findViewById(R.id.btnMoneyTransfer).setOnClickListener(v -> 
            startActivity(new Intent(this, MoneyTransferActivity.class))
        );
        
        findViewById(R.id.btnSettleUp).setOnClickListener(v -> 
            startActivity(new Intent(this, SettleUpActivity.class))
        );

        findViewById(R.id.btnCharts).setOnClickListener(v -> 
            startActivity(new Intent(this, TotalsActivity.class))
        );

        findViewById(R.id.btnBalances).setOnClickListener(v -> 
            startActivity(new Intent(this, BalancesActivity.class))
        );
    }

    private void setupRealtimeSync() {
        // No tripID means no listener is attached, so the screen then shows only the locally held
        // trip.
        if (Heart.currentTrip.tripID == null) return;
        String tripID = Heart.currentTrip.tripID;

        expenseRef = FirebaseDatabase.getInstance(Heart.DATABASE_URL)
                .getReference("trips").child(tripID).child("expenses");
        
        expenseSyncListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                String serialized = snapshot.getValue(String.class);
                if (serialized == null) return;
                Expense newExpense = EncodingManager.deserializeExpense(serialized);
                // A null string, or a null result from deserializeExpense, is skipped without
                // changing the list.
                if (newExpense != null) {
                    // onChildAdded also fires once for each child already present when the
                    // listener is attached, so expenses already held locally are matched on
                    // expenseStamp and not added a second time.
                    boolean exists = false;
                    for (Expense e : Heart.currentTrip.expenses) {
                        if (e.expenseStamp == newExpense.expenseStamp) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        // The new expense goes to the front and notifyItemInserted(0) reports that
                        // same position, so the newest appears at the top while the adapter reads
                        // this list.
                        Heart.currentTrip.expenses.add(0, newExpense);
                        Heart.saveTrips(TripDashboardActivity.this);
                        runOnUiThread(() -> {
                            expenseAdapter.notifyItemInserted(0);
                            updateBalanceSummary();
                        });
                    }
                }
            }
            // Edits, removals and moves in the database are ignored here; only additions reach the
            // local trip.
            @Override public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {}
            @Override public void onChildRemoved(@NonNull DataSnapshot snapshot) {}
            @Override public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {}
            @Override public void onCancelled(@NonNull DatabaseError error) {}
        };
        expenseRef.addChildEventListener(expenseSyncListener);

        tripDetailsRef = FirebaseDatabase.getInstance(Heart.DATABASE_URL)
                .getReference("trips").child(tripID);
        tripDetailsSyncListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String metadata = snapshot.child("metadata").getValue(String.class);
                if (metadata != null) {
                    // The pipe is escaped because split takes a regex. Only the second field is
                    // copied, so "Goa|Beach weekend" sets the description to "Beach weekend", and
                    // a value with no pipe leaves it unchanged.
                    String[] parts = metadata.split("\\|");
                    if (parts.length > 1) Heart.currentTrip.Description = parts[1];
                }
                // Both dates are overwritten even when the child is missing, in which case
                // getValue gives null.
                Heart.currentTrip.startDate = snapshot.child("startDate").getValue(String.class);
                Heart.currentTrip.endDate = snapshot.child("endDate").getValue(String.class);

                // Participants removed in the database also disappear here and new ones are added
                // at the end. The others keep their order, since EditMembersActivity's adapter
                // shows this same list.
                List<String> names = new ArrayList<>();
                DataSnapshot participantsSnap = snapshot.child("participants");
                // Participants arrive in one of two shapes: a single comma-separated string, or a
                // node whose child keys are the names.
                if (participantsSnap.getValue() instanceof String) {
                    String pStr = participantsSnap.getValue(String.class);
                    if (pStr != null) {
                        for (String pName : pStr.split(",")) names.add(pName);
                    }
                } else {
                    for (DataSnapshot pChild : participantsSnap.getChildren()) {
                        names.add(pChild.getKey());
                    }
                }
                // For example, local [A, B, C] with remote "C,A,D" becomes [A, C] after retainAll
                // and [A, C, D] after the loop.
                Heart.currentTrip.participants.retainAll(names);
                for (String pName : names) {
                    if (!Heart.currentTrip.participants.contains(pName)) {
                        Heart.currentTrip.participants.add(pName);
                    }
                }

                // Saved before the UI refresh so the persisted copy matches what is about to be
                // shown; notifyDataSetChanged rebinds every expense row because any field of the
                // trip may have changed.
                Heart.saveTrips(TripDashboardActivity.this);
                runOnUiThread(() -> {
                    updateHeader();
                    expenseAdapter.notifyDataSetChanged();
                });
            }
            @Override public void onCancelled(@NonNull DatabaseError error) {}
        };
        tripDetailsRef.addValueEventListener(tripDetailsSyncListener);
    }

    private void updateHeader() {
        ((TextView) findViewById(R.id.tvTripNameLarge)).setText(Heart.currentTrip.Name);
        tvTripDescription.setText(Heart.currentTrip.Description);
        updateDateAndMemberCount();
        ((TextView) findViewById(R.id.tvTripIconLarge)).setText(TripAdapter.getInitials(Heart.currentTrip.Name));
        // Uses the same helpers as the trip list, so the header initials and colour match that
        // trip's row.
        findViewById(R.id.headerLayout).setBackgroundColor(TripAdapter.getSoftColor(Heart.currentTrip.Name));
        // Balances are recomputed on every header refresh, which happens on create, on resume and
        // after each trip-details update.
        updateBalanceSummary();
    }

    private void updateDateAndMemberCount() {
        String start = CreateTripActivity.formatDateInWords(Heart.currentTrip.startDate);
        String end = CreateTripActivity.formatDateInWords(Heart.currentTrip.endDate);
        // With both dates formatted this gives "start - end", with only a start just the start,
        // and with an empty formatted start "No dates set", even if an end date exists.
        String dates = !start.isEmpty() ? (start + (!end.isEmpty() ? " - " + end : "")) : "No dates set";
        tvTripDates.setText(dates);
        int count = Heart.currentTrip.participants.size();
        // Singular only for exactly one participant; zero gives "0 people".
        tvParticipantCount.setText(count + (count == 1 ? " person" : " people"));
    }

    private void updateBalanceSummary() {
        // calculate must run before getPOVBalances so the entries reflect the current expenses.
        // Entries are seen from Heart.userID's side, with a positive amount meaning the other
        // person owes the user.
        brain.calculate();
        List<Brain.BalanceEntry> balances = brain.getPOVBalances(Heart.userID);
        // The rows are rebuilt from scratch on every call, so old ones are cleared first and never
        // duplicated.
        llIndividualBalances.removeAllViews();
        double userTotalNet = 0;
        
        for (Brain.BalanceEntry entry : balances) {
            userTotalNet += entry.amount;
            TextView tv = new TextView(this);
            String text;
            if (entry.amount > 0) {
                text = String.format("%s owes you ₹%.2f", entry.otherUser, entry.amount);
                tv.setTextColor(android.graphics.Color.parseColor("#2E7D32")); // Green for positive
            } else {
                text = String.format("You owe %s ₹%.2f", entry.otherUser, Math.abs(entry.amount));
                tv.setTextColor(android.graphics.Color.parseColor("#C62828")); // Red for negative
            }
            tv.setText(text);
            tv.setTextSize(14);
            llIndividualBalances.addView(tv);
        }

        // The overall line is the sum of the entry amounts; less than half a paisa either way is
        // float residue and counts as settled.
        if (Math.abs(userTotalNet) < 0.005) {
            tvOverallBalance.setText("You are all settled up");
            tvOverallBalance.setTextColor(android.graphics.Color.GRAY);
        } else if (userTotalNet > 0) {
            // For example, entries of +150 and -40 sum to 110, which shows "You are owed ₹110.00
            // overall" in green.
            tvOverallBalance.setText(String.format("You are owed ₹%.2f overall", Math.abs(userTotalNet)));
            tvOverallBalance.setTextColor(android.graphics.Color.parseColor("#2E7D32")); // Green
        } else {
            tvOverallBalance.setText(String.format("You owe ₹%.2f overall", Math.abs(userTotalNet)));
            tvOverallBalance.setTextColor(android.graphics.Color.parseColor("#C62828")); // Red
        }
    }

    private void setupExpensesList() {
        RecyclerView rv = findViewById(R.id.rvExpenses);
        rv.setLayoutManager(new LinearLayoutManager(this));
        expenseAdapter = new ExpenseAdapter(Heart.currentTrip.expenses);
        rv.setAdapter(expenseAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows and the header so that any change made to Heart.currentTrip while
        // another screen was in front is shown.
        if (expenseAdapter != null) {
            expenseAdapter.notifyDataSetChanged();
        }
        updateHeader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the early returns: no current trip in onCreate, or no tripID in
        // setupRealtimeSync, leaves these unset. Detaching stops callbacks from writing to this
        // activity's views after it is gone.
        if (expenseRef != null && expenseSyncListener != null) {
            expenseRef.removeEventListener(expenseSyncListener);
        }
        if (tripDetailsRef != null && tripDetailsSyncListener != null) {
            tripDetailsRef.removeEventListener(tripDetailsSyncListener);
        }
    }
}
