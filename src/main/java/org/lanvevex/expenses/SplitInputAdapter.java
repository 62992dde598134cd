/*
 * RecyclerView adapter that shows one numeric field per participant and collects the typed numbers
 * into a map keyed by participant name. Every bind attaches a fresh TextWatcher that writes into
 * values, and getValues hands the caller that live map, not a copy. A type of "PERCENT" shows a %
 * unit; any other type shows a rupee sign.
 */
package org.lanvevex.expenses;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplitInputAdapter extends RecyclerView.Adapter<SplitInputAdapter.ViewHolder> {
    private List<String> participants;
    /**
     * Seeded with 0.0 for every participant, so getValues has a key for each person even before
     * anything is typed.
     */
    private Map<String, Double> values = new HashMap<>();
    private String type;

    public SplitInputAdapter(List<String> participants, String type) {
        this.participants = participants;
        this.type = type;
        // Duplicate names collapse into one key, but they still get separate rows, and those rows
        // share that key.
        for (String p : participants) values.put(p, 0.0);
    }

    public Map<String, Double> getValues() { return values; }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_split_input, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String user = participants.get(position);
        holder.tvName.setText(user);
        holder.tvUnit.setText(type.equals("PERCENT") ? "%" : "\u20b9");
        // Detach the recycled row's old watcher so setText doesn't overwrite another user's value
        holder.etValue.removeTextChangedListener(holder.textWatcher);
        Double val = values.get(user);
        // A zero value is shown as an empty field, so a blank box and a typed 0 both read back as
        // 0.0.
        holder.etValue.setText(val == 0.0 ? "" : String.valueOf(val));
        
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that cannot be parsed, such as "." or "-", throws in parseDouble, and
                    // the catch below stores 0.0 for it.
                    values.put(user, s.toString().isEmpty() ? 0.0 : Double.parseDouble(s.toString()));
                } catch (Exception e) {
                    values.put(user, 0.0);
                }
            }
        };
        holder.etValue.addTextChangedListener(holder.textWatcher);
    }

    @Override
    public int getItemCount() { return participants.size(); }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvUnit;
        EditText etValue;
        /**
         * The watcher is kept on the holder so the next bind can remove it before attaching a new
         * one.
         */
        TextWatcher textWatcher;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvUserName);
            tvUnit = itemView.findViewById(R.id.tvUnit);
            etValue = itemView.findViewById(R.id.etSplitValue);
        }
    }
}
