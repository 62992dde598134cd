/*
 * Fills the two date fields from the shared current trip. On save it writes the trimmed text back
 * onto that same Trip object, sends both dates to the database, saves all trips to storage and
 * closes.
 */
package org.lanvevex.expenses;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the current trip's start and end dates, typed as dd/MM/yyyy as in CreateTripActivity.
 */
public class EditDatesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_dates);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Every later step reads Heart.currentTrip, so without one the screen closes at once.
        if (Heart.currentTrip == null) {
            finish();
            return;
        }

        EditText etStartDate = findViewById(R.id.etStartDate);
        EditText etEndDate = findViewById(R.id.etEndDate);
        etStartDate.setText(Heart.currentTrip.startDate);
        etEndDate.setText(Heart.currentTrip.endDate);

        findViewById(R.id.btnSaveDates).setOnClickListener(v -> {
            Heart.currentTrip.startDate = etStartDate.getText().toString().trim();
            Heart.currentTrip.endDate = etEndDate.getText().toString().trim();
            // updateChildren on trips/<tripID> changes only these two keys and leaves metadata,
            // participants and expenses as stored.
            Map<String, Object> dates = new HashMap<>();
            dates.put("startDate", Heart.currentTrip.startDate);
            dates.put("endDate", Heart.currentTrip.endDate);
            // A trip without an id is only saved locally.
            if (Heart.currentTrip.tripID != null) {
                FirebaseDatabase.getInstance(Heart.DATABASE_URL).getReference("trips")
                        .child(Heart.currentTrip.tripID).updateChildren(dates);
            }
            Heart.saveTrips(this);
            finish();
        });
    }
}
