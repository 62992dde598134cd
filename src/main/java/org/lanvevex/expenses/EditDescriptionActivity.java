/*
 * Shows the current trip's description. On save it stores the trimmed text on the shared Trip,
 * sends it to the database, saves all trips locally and closes; without a current trip it closes
 * at once.
 */
package org.lanvevex.expenses;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Edits the current trip's description, which the database keeps in metadata
 * "Name|Description|Creator".
 */
public class EditDescriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_description);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        if (Heart.currentTrip == null) {
            finish();
            return;
        }

        EditText etDescription = findViewById(R.id.etDescription);
        etDescription.setText(Heart.currentTrip.Description);

        findViewById(R.id.btnSaveDescription).setOnClickListener(v -> {
            Trip trip = Heart.currentTrip;
            trip.Description = etDescription.getText().toString().trim();
            // Without an id the change stays local.
            if (trip.tripID != null) {
                // The description lives inside one metadata string, so the whole value is rebuilt
                // from the held name and creator and set again.
                FirebaseDatabase.getInstance(Heart.DATABASE_URL).getReference("trips")
                        .child(trip.tripID).child("metadata")
                        .setValue(trip.Name + "|" + trip.Description + "|" + trip.Creator);
            }
            Heart.saveTrips(this);
            finish();
        });
    }
}
