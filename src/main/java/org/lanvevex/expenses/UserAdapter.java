/*
 * Shows a list of user names, each with an initials badge, an optional balance line and either a
 * checkbox in multi-select mode or a tap action, reported through OnUserClickListener. For each
 * bound name it reads users/<name>/info from the Realtime Database once and, when that node does
 * not exist, swaps the badge for a grey unregistered icon. The answer is cached in registeredCache
 * for later binds. Balances arrive later through setBalances, which rebinds every row.
 */
package org.lanvevex.expenses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    private List<String> users;
    /**
     * The adapter's own copy, so the caller's list is never modified; onSelectionChanged hands out
     * this same list object on every change.
     */
    private List<String> selectedUsers;
    private boolean multiSelect;
    private OnUserClickListener listener;
    /**
     * Signed amount per name: positive means that person owes the user, negative that the user
     * owes them. While null, every balance line is hidden.
     */
    private Map<String, Double> balances;
    /**
     * Filled only on a successful read, so after a cancelled lookup that name is queried again the
     * next time it is bound.
     */
    private Map<String, Boolean> registeredCache = new HashMap<>();

    /**
     * onUserClick fires only in single-select mode and onSelectionChanged only in multi-select
     * mode.
     */
    public interface OnUserClickListener {
        void onUserClick(String user);
        void onSelectionChanged(List<String> selected);
    }

    public UserAdapter(List<String> users, List<String> selectedUsers, boolean multiSelect, OnUserClickListener listener) {
        this.users = users;
        this.selectedUsers = selectedUsers != null ? new ArrayList<>(selectedUsers) : new ArrayList<>();
        this.multiSelect = multiSelect;
        this.listener = listener;
    }

    public void setBalances(Map<String, Double> balances) {
        this.balances = balances;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        String username = users.get(position);
        holder.userName.setText(username);
        
        // Default to "Registered" look until we verify in Firebase
        holder.userIcon.setVisibility(View.VISIBLE);
        // The reset matters because a recycled holder may still show the grey icon from the name
        // it last held.
        holder.iconUnregistered.setVisibility(View.GONE);
        
        holder.userIcon.setText(TripAdapter.getInitials(username));
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        background.setColor(TripAdapter.getSoftColor(username));
        holder.userIcon.setBackground(background);

        // Verify registration in Firebase
        checkIfRegistered(username, holder);

        // Show Balance if available
        if (balances != null && balances.containsKey(username)) {
            // An exact 0.0 reads "settled up"; for example, -25.5 shows "you owe ₹25.50" in red.
            double bal = balances.get(username);
            holder.userBalance.setVisibility(View.VISIBLE);
            if (bal > 0) {
                holder.userBalance.setText(String.format("owes you ₹%.2f", bal));
                holder.userBalance.setTextColor(android.graphics.Color.parseColor("#2E7D32"));
            } else if (bal < 0) {
                holder.userBalance.setText(String.format("you owe ₹%.2f", Math.abs(bal)));
                holder.userBalance.setTextColor(android.graphics.Color.parseColor("#C62828"));
            } else {
                holder.userBalance.setText("settled up");
                holder.userBalance.setTextColor(android.graphics.Color.GRAY);
            }
        } else {
            // A name missing from the map hides the line; it does not show zero.
            holder.userBalance.setVisibility(View.GONE);
        }

        if (multiSelect) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Checked state is set on every bind because a recycled checkbox keeps the state of
            // its previous row.
            holder.checkBox.setChecked(selectedUsers.contains(username));
            holder.itemView.setOnClickListener(v -> {
                // The listener is rebuilt per bind and captures this row's username. A name
                // already selected is removed, otherwise it is added, and the checkbox is then set
                // from the list.
                if (selectedUsers.contains(username)) {
                    selectedUsers.remove(username);
                } else {
                    selectedUsers.add(username);
                }
                holder.checkBox.setChecked(selectedUsers.contains(username));
                listener.onSelectionChanged(selectedUsers);
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onUserClick(username));
        }
    }

    private void checkIfRegistered(String username, UserViewHolder holder) {
        // A cache hit sets the icon at once; otherwise the answer arrives later through a one-time
        // listener.
        if (registeredCache.containsKey(username)) {
            updateIcon(holder, registeredCache.get(username));
            return;
        }

        // The name is used unchanged as the key under users; registration means only that its info
        // child exists.
        FirebaseDatabase.getInstance(Heart.DATABASE_URL)
                .getReference("users").child(username).child("info")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        boolean isReg = snapshot.exists();
                        registeredCache.put(username, isReg);
                        // A holder recycled for another name in the meantime keeps its icon.
                        if (username.equals(holder.userName.getText().toString())) updateIcon(holder, isReg);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
    }

    private void updateIcon(UserViewHolder holder, boolean isRegistered) {
        if (isRegistered) {
            holder.userIcon.setVisibility(View.VISIBLE);
            holder.iconUnregistered.setVisibility(View.GONE);
        } else {
            // Hides the initials badge and shows the separate unregistered icon on a light-grey
            // oval instead.
            holder.userIcon.setVisibility(View.GONE);
            holder.iconUnregistered.setVisibility(View.VISIBLE);
            // Grey circle for unregistered
            android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
            background.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            background.setColor(android.graphics.Color.LTGRAY);
            holder.iconUnregistered.setBackground(background);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView userIcon;
        android.widget.ImageView iconUnregistered;
        TextView userName;
        CheckBox checkBox;
        ImageView btnAction;
        TextView userBalance;

        public UserViewHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.userIcon);
            userName = itemView.findViewById(R.id.userName);
            iconUnregistered = itemView.findViewById(R.id.userIconUnregistered);
            checkBox = itemView.findViewById(R.id.userCheckBox);
            btnAction = itemView.findViewById(R.id.ivActionIcon);
            userBalance = itemView.findViewById(R.id.tvUserBalance);
        }
    }
}
