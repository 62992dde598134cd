/*
 * Shows one expense of Heart.currentTrip, found by the index passed in the intent, with its name,
 * amount, payer and a read-only list of each participant's share. The edit button opens
 * AddExpenseActivity in edit mode with the same index. The whole view is rebuilt on every resume,
 * so changes made there show on return.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpenseViewerActivity extends AppCompatActivity {

    private Expense expense;
    /**
     * The only link to the expense; it is looked up again in Heart.currentTrip.expenses each time
     * the view is built.
     */
    private int expenseIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_viewer);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        expenseIndex = getIntent().getIntExtra("expense_index", -1);
        // -1 is the default when the extra is missing; an index at or past the list's end also
        // closes the screen before any lookup.
        if (expenseIndex == -1 || Heart.currentTrip == null || expenseIndex >= Heart.currentTrip.expenses.size()) {
            finish();
            return;
        }

        setupUI();
    }

    private void setupUI() {
        expense = Heart.currentTrip.expenses.get(expenseIndex);
        
        TextView tvDesc = findViewById(R.id.tvViewDesc);
        TextView tvAmount = findViewById(R.id.tvViewAmount);
        TextView tvPayer = findViewById(R.id.tvViewPayer);
        RecyclerView rvSplitDetails = findViewById(R.id.rvSplitDetails);
        ImageButton btnEdit = findViewById(R.id.btnEditExpense);

        tvDesc.setText(expense.name);
        tvAmount.setText(String.format("₹ %.2f", expense.amount));
        tvPayer.setText("Paid by " + (expense.payer.equals(Heart.userID) ? "you" : expense.payer));

        // Setup Split Details
        rvSplitDetails.setLayoutManager(new LinearLayoutManager(this));
        // Copies the entries into a list so the adapter can index them by position; HashMap gives
        // no fixed order, so row order may differ from entry order.
        List<Map.Entry<String, Double>> entries = new ArrayList<>(expense.participants.entrySet());
        rvSplitDetails.setAdapter(new SplitDetailsAdapter(entries));

        btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(ExpenseViewerActivity.this, AddExpenseActivity.class);
            intent.putExtra("edit_mode", true);
            // Passes the index rather than the expense, so the editor works on the same list slot
            // this screen reads.
            intent.putExtra("expense_index", expenseIndex);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setupUI also runs here right after onCreate, so the first display is built twice; each
        // run refetches the expense and sets a fresh adapter.
        setupUI(); // Refresh in case of edits
    }

    private static class SplitDetailsAdapter extends RecyclerView.Adapter<SplitDetailsAdapter.ViewHolder> {
        private final List<Map.Entry<String, Double>> data;
        public SplitDetailsAdapter(List<Map.Entry<String, Double>> data) { this.data = data; }

        @NonNull @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_split_input, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Map.Entry<String, Double> entry = data.get(position);
            holder.tvName.setText(entry.getKey());
            // Shares show with two decimals, so 12.5 displays as 12.50.
            holder.etValue.setText(String.format("%.2f", entry.getValue()));
            holder.etValue.setEnabled(false); // Read-only
            holder.tvUnit.setText("₹");
        }

        @Override
        public int getItemCount() { return data.size(); }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvUnit; EditText etValue;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvUserName);
                tvUnit = itemView.findViewById(R.id.tvUnit);
                etValue = itemView.findViewById(R.id.etSplitValue);
            }
        }
    }
}
