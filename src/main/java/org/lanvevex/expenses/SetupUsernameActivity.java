/*
 * Lets a signed-in user choose a username and registers it in the Firebase Realtime Database. The
 * button handler trims and lowercases the input and checks it with isValidUsername.
 * checkUsernameAvailabilityAndSave then reads user_mapping/<name> and refuses a name that is
 * registered to a different email. saveUserToFirebase writes the mapping and profile fields in one
 * multi-path update, and on success it stores Heart's user info and opens TripSelectorActivity as
 * a fresh task. Heart.userEmail and Heart.userDisplayName must already be set, because both the
 * comparison and the write read them.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class SetupUsernameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_username);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        EditText etUsername = findViewById(R.id.etUsername);
        Button btnFinishSetup = findViewById(R.id.btnFinishSetup);

        btnFinishSetup.setOnClickListener(v -> {
            // Lowercasing before validation means "Alex_1" is checked and stored as "alex_1", so
            // the pattern only has to accept lowercase letters.
            String username = etUsername.getText().toString().trim().toLowerCase();
            if (isValidUsername(username)) {
                checkUsernameAvailabilityAndSave(username);
            } else {
                Toast.makeText(this, "Invalid username. Use only alphanumeric, -, _, and spaces.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void checkUsernameAvailabilityAndSave(String username) {
        FirebaseDatabase database = FirebaseDatabase.getInstance(Heart.DATABASE_URL);
        // The normalised username is used directly as the child key, so one mapping node exists
        // per name.
        DatabaseReference mappingRef = database.getReference("user_mapping").child(username);

        mappingRef.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DataSnapshot snapshot = task.getResult();
                if (snapshot.exists()) {
                    Boolean isRegistered = snapshot.child("registered").getValue(Boolean.class);
                    String existingEmail = snapshot.child("email").getValue(String.class);
                    String currentUserEncodedEmail = Heart.userEmail.replace(".", ",");

                    // A name is refused only when it is flagged as registered and tied to another
                    // email. A missing node, an unregistered node or the user's own entry all fall
                    // through to the save, so running setup again with the same name succeeds.
                    if (isRegistered != null && isRegistered && !currentUserEncodedEmail.equals(existingEmail)) {
                        Toast.makeText(this, "Username already taken", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                saveUserToFirebase(username);
            } else {
                // Fallback text used when the failed task carries no exception.
                String error = task.getException() != null ? task.getException().getMessage() : "Permission Denied";
                Toast.makeText(this, "Firebase Error: " + error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void saveUserToFirebase(String userID) {
        // Heart.userID is set before the write starts and keeps the new name even if the update
        // later fails.
        Heart.userID = userID;
        String encodedEmail = Heart.userEmail.replace(".", ",");
        
        DatabaseReference rootRef = FirebaseDatabase.getInstance(Heart.DATABASE_URL)
                .getReference();
        
        Map<String, Object> updates = new HashMap<>();
        // updateChildren applies all five paths as one multi-path update. The mapping holds the
        // comma-encoded email, while users/<id>/info keeps the raw address.
        updates.put("user_mapping/" + userID + "/email", encodedEmail);
        updates.put("user_mapping/" + userID + "/registered", true);
        updates.put("user_mapping/" + userID + "/displayName", Heart.userDisplayName);
        updates.put("users/" + userID + "/info/email", Heart.userEmail);
        updates.put("users/" + userID + "/info/displayName", Heart.userDisplayName);

        rootRef.updateChildren(updates).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Heart.saveUserInfo(this);
                Intent intent = new Intent(this, TripSelectorActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing Back from
                // the trip list cannot return to this setup screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "Failed to save: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private boolean isValidUsername(String username) {
        // For example, "trip buddy-1" passes, while "a.b" and a blank string fail.
        return !username.isEmpty() && username.matches("^[a-z0-9\\-_ ]+$");
    }
}
