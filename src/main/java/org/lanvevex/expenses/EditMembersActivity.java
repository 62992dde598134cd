/*
 * Lets the user view and change the member list of the trip held in Heart.currentTrip. The adapter
 * wraps that same participants list, so each add or remove edits the list in place and then tells
 * the adapter which row changed. Adding trims and lowercases the typed name, creates a
 * user_mapping entry if none exists, rewrites trips/<tripID>/participants and links the trip under
 * the member's users entry. Removing, after a confirmation dialog, reverses the last two steps.
 * Each row also looks up once whether its name is registered and shows a matching avatar.
 */
package org.lanvevex.expenses;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditMembersActivity extends AppCompatActivity {

    /**
     * Built in onCreate over Heart.currentTrip.participants itself, so a name's index in that list
     * is its adapter position.
     */
    private MemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_members);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Everything below reads Heart.currentTrip, so with no trip open the screen closes before
        // any view is wired.
        if (Heart.currentTrip == null) { finish(); return; }

        RecyclerView rv = findViewById(R.id.rvMembers);
        EditText etNew = findViewById(R.id.etNewMember);
        Button btnAdd = findViewById(R.id.btnAddMember);

        // Remove taps come back here with the row's name and its position read at tap time.
        adapter = new MemberAdapter(Heart.currentTrip.participants, (name, position) -> {
            removeMemberWithCheck(name, position);
        });

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        btnAdd.setOnClickListener(v -> {
            // Names are stored trimmed and lowercased, so " Bob " becomes "bob" and then fails the
            // duplicate check if "bob" is already a member.
            String name = etNew.getText().toString().trim().toLowerCase();
            // The name becomes a database key, and keys cannot hold these characters.
            if (name.matches(".*[.#$\\[\\]/].*")) {
                Toast.makeText(this, "Names cannot hold . # $ [ ] or /", Toast.LENGTH_SHORT).show();
                return;
            }
            // Empty and duplicate names are ignored without a message; the field is cleared only
            // when a name is accepted, before the asynchronous add finishes.
            if (!name.isEmpty() && !Heart.currentTrip.participants.contains(name)) {
                provisionAndAddMember(name);
                etNew.setText("");
            }
        });
    }

    /**
     * Adds the name once a read of user_mapping/<name> completes. An unclaimed entry with
     * registered=false is written only when the read succeeded and found nothing, so an existing
     * entry is never overwritten. The member is added to the list, the cloud and the adapter
     * whether or not the read succeeded.
     */
    private void provisionAndAddMember(String name) {
        FirebaseDatabase db = FirebaseDatabase.getInstance(Heart.DATABASE_URL);
        DatabaseReference mappingRef = db.getReference("user_mapping").child(name);
        
        mappingRef.get().addOnCompleteListener(task -> {
            if (task.isSuccessful() && !task.getResult().exists()) {
                // Register as unclaimed
                Map<String, Object> data = new HashMap<>();
                data.put("registered", false);
                mappingRef.setValue(data);
            }

            // Add to local list and cloud
            Heart.currentTrip.participants.add(name);
            // Runs after the local add so the uploaded set includes the new name.
            syncMembersToCloud();
            addTripToUser(name);
            // The name was appended, so its row is the last index: a third member lands at
            // position 2.
            adapter.notifyItemInserted(Heart.currentTrip.participants.size() - 1);
        });
    }

    /**
     * Replaces the whole participants node with every current name mapped to true, so a removed
     * name disappears in the same write. Without a tripID the method returns early, so
     * Heart.saveTrips is skipped as well.
     */
    private void syncMembersToCloud() {
        if (Heart.currentTrip.tripID == null) return;
        FirebaseDatabase db = FirebaseDatabase.getInstance(Heart.DATABASE_URL);
        DatabaseReference tripRef = db.getReference("trips").child(Heart.currentTrip.tripID).child("participants");
        Map<String, Object> pMap = new HashMap<>();
        for (String p : Heart.currentTrip.participants) pMap.put(p, true);
        tripRef.setValue(pMap);
        Heart.saveTrips(this);
    }

    /**
     * Records the trip under users/<name>/ti/<tripID> so the member's own trip list includes it.
     * Without a tripID there is nothing to record.
     */
    private void addTripToUser(String name) {
        if (Heart.currentTrip.tripID == null) return;
        FirebaseDatabase db = FirebaseDatabase.getInstance(Heart.DATABASE_URL);
        db.getReference("users").child(name).child("ti").child(Heart.currentTrip.tripID).setValue(true);
    }

    private void removeMemberWithCheck(String username, int position) {
        // The signed-in user's own row can never be removed, and the dialog is not shown for it.
        if (username.equals(Heart.userID)) {
            Toast.makeText(this, "You cannot remove yourself", Toast.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Remove Member?")
                .setMessage("Remove " + username + "? Any existing debts will be transferred to payers.")
                .setPositiveButton("Remove", (dialog, which) -> {
                    // Removal is by name rather than index, followed by the cloud sync, then the
                    // trip link under users/<name>/ti is dropped.
                    Heart.currentTrip.participants.remove(username);
                    syncMembersToCloud();
                    // Remove trip ID from user's list
                    FirebaseDatabase db = FirebaseDatabase.getInstance(Heart.DATABASE_URL);
                    if (Heart.currentTrip.tripID != null) {
                        db.getReference("users").child(username).child("ti").child(Heart.currentTrip.tripID).removeValue();
                    }
                    adapter.notifyItemRemoved(position);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private static class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {
        private List<String> members;
        private OnRemoveClickListener listener;
        /**
         * Holds each looked-up name's registered flag for the life of this adapter. It is filled
         * only by a successful read, so after a cancelled read the next bind tries again.
         */
        private Map<String, Boolean> registeredCache = new HashMap<>();

        public interface OnRemoveClickListener { void onRemoveClick(String username, int position); }

        public MemberAdapter(List<String> members, OnRemoveClickListener listener) {
            this.members = members;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MemberAdapter.ViewHolder holder, int position) {
            String username = members.get(position);
            holder.tvName.setText(username);
            
            // Default state: Registered avatar
            holder.tvIcon.setVisibility(View.VISIBLE);
            // Each bind first resets the row to the initials avatar, because a recycled holder may
            // still show the grey icon of another name.
            holder.iconUnregistered.setVisibility(View.GONE);
            holder.tvIcon.setText(TripAdapter.getInitials(username));
            android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
            shape.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            shape.setColor(TripAdapter.getSoftColor(username));
            holder.tvIcon.setBackground(shape);

            checkIfRegistered(username, holder);

            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setImageResource(android.R.drawable.ic_menu_delete);
            // The position is read at tap time, so a row shifted by a later insert or removal
            // reports its current index.
            holder.btnAction.setOnClickListener(v -> listener.onRemoveClick(username, holder.getAdapterPosition()));
        }

        /**
         * A cached answer is applied immediately. Otherwise a single read is made, and its result
         * is applied to this holder when it arrives, if it still shows that name.
         */
        private void checkIfRegistered(String username, MemberAdapter.ViewHolder holder) {
            if (registeredCache.containsKey(username)) {
                updateIcon(holder, registeredCache.get(username));
                return;
            }

            FirebaseDatabase.getInstance(Heart.DATABASE_URL).getReference("user_mapping").child(username)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // True only when the entry exists and its registered child is Boolean
                            // true. A missing entry or child gives false, so an entry written as
                            // registered=false shows the grey icon.
                            boolean isRegistered = snapshot.exists() && snapshot.child("registered").getValue(Boolean.class) != null
                                    && snapshot.child("registered").getValue(Boolean.class);
                            registeredCache.put(username, isRegistered);
                            // A holder recycled for another name in the meantime keeps its icon.
                            if (username.equals(holder.tvName.getText().toString())) updateIcon(holder, isRegistered);
                        }
                        // On failure nothing is cached and the row keeps the initials avatar.
                        @Override public void onCancelled(@NonNull DatabaseError error) {}
                    });
        }

        /**
         * Switches visibility between the two icons; the grey oval is rebuilt each time the
         * unregistered icon is shown.
         */
        private void updateIcon(MemberAdapter.ViewHolder holder, boolean isRegistered) {
            if (isRegistered) {
                holder.tvIcon.setVisibility(View.VISIBLE);
                holder.iconUnregistered.setVisibility(View.GONE);
            } else {
                holder.tvIcon.setVisibility(View.GONE);
                holder.iconUnregistered.setVisibility(View.VISIBLE);
                android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
                shape.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                shape.setColor(Color.LTGRAY);
                holder.iconUnregistered.setBackground(shape);
            }
        }

        @Override
        public int getItemCount() { return members.size(); }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvIcon; ImageView btnAction, iconUnregistered;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.userName);
                tvIcon = itemView.findViewById(R.id.userIcon);
                btnAction = itemView.findViewById(R.id.ivActionIcon);
                iconUnregistered = itemView.findViewById(R.id.userIconUnregistered);
            }
        }
    }
}
