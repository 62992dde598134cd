/*
 * Turns the form into a new trip when save is tapped. The trip gets a random id and the signed-in
 * user as creator, is added to Heart's shared list and saved to private storage, and is then
 * written to the database in one multi-path update before the screen closes. That update also
 * lists the creator under the trip's participants and the trip under users/<creator>/ti, which is
 * the index Heart.syncWithCloud reads. formatDateInWords separately rewrites a stored dd/MM/yyyy
 * date in words.
 */
package org.lanvevex.expenses;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Creates a trip with the signed-in user as its creator and first member. Dates are typed as
 * dd/MM/yyyy.
 */
public class CreateTripActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_trip);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        TextInputLayout tripNameInputLayout = findViewById(R.id.tripNameInputLayout);
        EditText tripNameEditText = findViewById(R.id.tripNameEditText);
        EditText tripDescEditText = findViewById(R.id.tripDescEditText);
        EditText startDateEditText = findViewById(R.id.startDateEditText);
        EditText endDateEditText = findViewById(R.id.endDateEditText);

        findViewById(R.id.btnSaveTrip).setOnClickListener(v -> {
            String name = tripNameEditText.getText().toString().trim();
            // The name is trimmed first, so blank input also fails here. Nothing is created or
            // saved, and the screen stays open.
            if (name.isEmpty()) {
                tripNameInputLayout.setError("Trip name is required");
                return;
            }
            Trip trip = new Trip(name, tripDescEditText.getText().toString().trim(), Heart.userID);
            trip.tripID = UUID.randomUUID().toString();
            trip.startDate = startDateEditText.getText().toString().trim();
            trip.endDate = endDateEditText.getText().toString().trim();
            Heart.trips.add(trip);
            Heart.saveTrips(this);

            Map<String, Object> updates = new HashMap<>();
            String tripPath = "trips/" + trip.tripID + "/";
            // Packed as Name|Description|Creator, which readTrip splits with limit -1. An empty
            // description therefore still yields three fields: "Paris||me1" gives "Paris", "" and
            // "me1".
            updates.put(tripPath + "metadata", trip.Name + "|" + trip.Description + "|" + trip.Creator);
            updates.put(tripPath + "startDate", trip.startDate);
            updates.put(tripPath + "endDate", trip.endDate);
            updates.put(tripPath + "participants/" + trip.Creator, true);
            updates.put("users/" + trip.Creator + "/ti/" + trip.tripID, true);
            // The write is not awaited: the screen closes at once, and the local list already
            // holds the trip.
            FirebaseDatabase.getInstance(Heart.DATABASE_URL).getReference().updateChildren(updates);
            finish();
        });
    }

    /**
     * "05/03/2025" gives "5 March 2025"; null or "" gives "", and text that is not a dd/MM/yyyy
     * date comes back as it is.
     */
    public static String formatDateInWords(String date) {
        if (date == null || date.isEmpty()) return "";
        SimpleDateFormat typed = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // Non-lenient parsing rejects "32/01/2025" instead of rolling it into February, so such
        // text comes back unchanged.
        typed.setLenient(false);
        try {
            return new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(typed.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
