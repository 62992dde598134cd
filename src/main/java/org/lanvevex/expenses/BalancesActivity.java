/*
 * Lists each participant of Heart.currentTrip with their net balance and an expandable list of
 * pairwise debts. onCreate refreshes a Brain's balance sheet with calculate() before the adapter
 * is attached, because each row reads that sheet through getPOVBalances. Tapping a row flips that
 * row's expanded flag and rebinds only that row.
 */
package org.lanvevex.expenses;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BalancesActivity extends AppCompatActivity {

    private Brain brain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_balances);

        // Leaves at once when no trip is loaded, since the adapter and Brain both read from the
        // current trip.
        if (Heart.currentTrip == null) {
            finish();
            return;
        }

        brain = new Brain();
        // Brain starts with an empty balance sheet; without this call every row would read
        // "settled up".
        brain.calculate(); // Refresh POV data

        RecyclerView recyclerView = findViewById(R.id.rvBalances);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Pass participants to a POV-enabled adapter
        recyclerView.setAdapter(
                new BalancesAdapter(Heart.currentTrip.participants));
    }

    /**
     * Binds one row per member from the list it is given, and uses the outer activity's Brain for
     * the figures.
     */
    private class BalancesAdapter extends
            RecyclerView.Adapter<BalancesAdapter.ViewHolder> {
        private final List<String> members;
        /**
         * One flag per position, sized when the adapter is created, so it assumes the member list
         * does not change length afterwards.
         */
        private final boolean[] expandedStates;

        public BalancesAdapter(List<String> members) {
            this.members = members;
            this.expandedStates = new boolean[members.size()];
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                             int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_balance_row,
                                    parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder,
                                     int position) {
            final String member = members.get(position);
            boolean isUserMe = member.equals(Heart.userID);

            holder.tvName.setText(isUserMe ? "You" : member);
            String initials =
                    TripAdapter.getInitials(member);
            holder.tvIcon.setText(initials);

            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(TripAdapter.getSoftColor(member));
            holder.tvIcon.setBackground(shape);

            // In each entry, a positive amount means otherUser owes this member and a negative one
            // means this member owes otherUser.
            List<Brain.BalanceEntry> details =
                    brain.getPOVBalances(member);
            double totalOwesMe = 0;

            holder.llDetails.removeAllViews();
            for (Brain.BalanceEntry entry : details) {
                // Net sum of positive and negative amounts
                totalOwesMe += entry.amount;

                TextView tvDebt = new TextView(BalancesActivity.this);
                String detailStr;

                if (entry.amount > 0) {
                    detailStr =
                            String.format("• %s owes %s ₹%.2f",
                                    entry.otherUser,
                                    isUserMe ? "you" : member,
                                    entry.amount);
                } else {
                    // The sign is dropped for display, with the names swapped instead: an entry
                    // (Bob, -40) prints as this member owing Bob ₹40.00.
                    detailStr =
                            String.format("• %s owes %s ₹%.2f",
                                    isUserMe ? "You" : member,
                                    entry.otherUser,
                                    Math.abs(entry.amount));
                }

                tvDebt.setText(detailStr);
                tvDebt.setPadding(16, 4, 16, 4);
                tvDebt.setTextSize(13);
                holder.llDetails.addView(tvDebt);
            }

            // Less than half a paisa either way is float residue and counts as settled.
            if (totalOwesMe > 0.005) {
                holder.tvStatus.setText(String.format(
                        "gets back ₹%.2f", totalOwesMe));
                holder.tvStatus.setTextColor(
                        Color.parseColor("#2E7D32"));
            }
            else if (totalOwesMe < -0.005) {
                holder.tvStatus.setText(String.format(
                        "owes ₹%.2f", Math.abs(totalOwesMe)));
                holder.tvStatus.setTextColor(
                        Color.parseColor("#C62828"));
            }
            else {
                holder.tvStatus.setText("settled up");
                holder.tvStatus.setTextColor(Color.GRAY);
            }

            // The detail panel and the arrow's 180° turn both follow the stored flag, so recycled
            // views show the right state.
            holder.llDetails.setVisibility(
                    expandedStates[position] ? View.VISIBLE : View.GONE);
            holder.ivArrow.setRotation(
                    expandedStates[position] ? 180 : 0);
            // notifyItemChanged rebinds just this row so the new visibility and arrow rotation
            // take effect.
            holder.itemView.setOnClickListener(v -> {
                expandedStates[position] = !expandedStates[position];
                notifyItemChanged(position);
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        /**
         * Caches the row's child views so binding does not repeat findViewById.
         */
        class ViewHolder extends
                RecyclerView.ViewHolder {
            TextView tvIcon, tvName, tvStatus;
            ImageView ivArrow;
            LinearLayout llDetails;

            public ViewHolder(View itemView) {
                super(itemView);
                tvIcon = itemView.findViewById(R.id.userIcon);
                tvName = itemView.findViewById(R.id.userName);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                ivArrow = itemView.findViewById(R.id.ivArrow);
                llDetails = itemView.findViewById(R.id.llDetails);
            }
        }
    }
}
