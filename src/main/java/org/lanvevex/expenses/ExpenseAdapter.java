package org.lanvevex.expenses;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists expense rows for the current trip, showing name, payer and amount.
 */
public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseViewHolder> {
    private List<Expense> expenses;

    public ExpenseAdapter(List<Expense> expenses) {
        this.expenses = expenses;
    }

    static class ExpenseViewHolder extends RecyclerView.ViewHolder {
        TextView tvDesc, tvPayer, tvAmount;
        public ExpenseViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.tvExpenseDesc);
            tvPayer = itemView.findViewById(R.id.tvExpensePayer);
            tvAmount = itemView.findViewById(R.id.tvExpenseAmount);
        }
    }

    @NonNull @Override
    public ExpenseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense, parent, false);
        return new ExpenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpenseViewHolder holder, int position) {
        Expense exp = expenses.get(position);
        holder.tvDesc.setText(exp.name);

        // make payer name
        holder.tvPayer.setText("Paid by " + (exp.payer.equals(Heart.userID) ? "you" : exp.payer));

        // Example: 12.5 shows as "₹ 12.50". Formatting uses the default locale.
        holder.tvAmount.setText(String.format("₹ %.2f", exp.amount));

        // make clickable for viewing details
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), ExpenseViewerActivity.class);
            // Only the index is passed. The viewer looks it up in Heart.currentTrip.expenses, so
            // this list must match that one in content and order. The position is read at click
            // time because rows inserted above shift it after binding.
            intent.putExtra("expense_index", holder.getAdapterPosition());
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() { return expenses != null ? expenses.size() : 0; }
}
