package org.lanvevex.expenses;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state: the signed-in user, the trips and the trip on screen. Trips are kept in
 * the app's private storage and mirrored from the database by syncWithCloud.
 */
public class Heart {
    static final String DATABASE_URL = "https://demo-project-rtdb.example";
    private static final String TRIPS_FILE = "trips.dat";
    private static final String USER_PREFS = "user";

    /**
     * One list object for the app's life: TripAdapter keeps it, so it is only changed in place.
     */
    public static final List<Trip> trips = new ArrayList<>();
    public static Trip currentTrip;
    public static String userID;
    public static String userEmail;
    public static String userDisplayName;

    public static void saveTrips(Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(TRIPS_FILE, Context.MODE_PRIVATE))) {
            out.writeObject(new ArrayList<>(trips));
        } catch (IOException e) {
            throw new IllegalStateException("Could not save trips", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void loadTrips(Context context) {
        trips.clear();
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(TRIPS_FILE))) {
            trips.addAll((List<Trip>) in.readObject());
        } catch (FileNotFoundException e) {
            // A fresh install has no trips yet.
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not load trips", e);
        }
    }

    public static void saveUserInfo(Context context) {
        prefs(context).edit()
                .putString("userID", userID)
                .putString("userEmail", userEmail)
                .putString("userDisplayName", userDisplayName)
                .apply();
    }

    public static void loadUserInfo(Context context) {
        SharedPreferences prefs = prefs(context);
        userID = prefs.getString("userID", null);
        userEmail = prefs.getString("userEmail", null);
        userDisplayName = prefs.getString("userDisplayName", null);
    }

    /**
     * Forgets the user and, with them, their trips, both in storage and in memory.
     */
    public static void clearUserInfo(Context context) {
        prefs(context).edit().clear().apply();
        context.deleteFile(TRIPS_FILE);
        userID = null;
        userEmail = null;
        userDisplayName = null;
        trips.clear();
        currentTrip = null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the trips listed under users/<userID>/ti, then each trips/<tripID>; Heart.trips then
     * holds exactly those, and they are saved. onDone runs once, after all reads are in.
     */
    public static void syncWithCloud(Context context, Runnable onDone) {
        DatabaseReference db = FirebaseDatabase.getInstance(DATABASE_URL).getReference();
        db.child("users").child(userID.toLowerCase()).child("ti").get().addOnCompleteListener(list -> {
            if (!list.isSuccessful()) return;
            List<String> tripIDs = new ArrayList<>();
            for (DataSnapshot id : list.getResult().getChildren()) tripIDs.add(id.getKey());
            Trip[] synced = new Trip[tripIDs.size()];
            int[] pending = {tripIDs.size()};
            Runnable finish = () -> {
                trips.clear();
                for (Trip trip : synced) if (trip != null) trips.add(trip);
                if (currentTrip != null) {
                    for (Trip trip : trips) {
                        if (trip.tripID.equals(currentTrip.tripID)) currentTrip = trip;
                    }
                }
                saveTrips(context);
                onDone.run();
            };
            if (tripIDs.isEmpty()) finish.run();
            for (int i = 0; i < tripIDs.size(); i++) {
                int index = i;
                db.child("trips").child(tripIDs.get(i)).get().addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult().exists()) {
                        synced[index] = readTrip(task.getResult());
                    }
                    if (--pending[0] == 0) finish.run();
                });
            }
        });
    }

    /**
     * Fills the trip with that tripID that is already held, so screens that keep its lists see the
     * change, or a new one.
     */
    private static Trip readTrip(DataSnapshot snapshot) {
        String[] metadata = String.valueOf(snapshot.child("metadata").getValue(String.class))
                .split("\\|", -1);
        Trip trip = null;
        for (Trip held : trips) {
            if (snapshot.getKey().equals(held.tripID)) trip = held;
        }
        if (trip == null) trip = new Trip(metadata[0], "", "");
        trip.tripID = snapshot.getKey();
        trip.Name = metadata[0];
        trip.Description = metadata.length > 1 ? metadata[1] : "";
        trip.Creator = metadata.length > 2 ? metadata[2] : "";
        trip.startDate = snapshot.child("startDate").getValue(String.class);
        trip.endDate = snapshot.child("endDate").getValue(String.class);

        trip.participants.clear();
        DataSnapshot participants = snapshot.child("participants");
        if (participants.getValue() instanceof String) {
            for (String name : participants.getValue(String.class).split(",")) {
                trip.participants.add(name);
            }
        } else {
            for (DataSnapshot name : participants.getChildren()) trip.participants.add(name.getKey());
        }

        // Newest first, as Brain keeps them.
        trip.expenses.clear();
        for (DataSnapshot stored : snapshot.child("expenses").getChildren()) {
            Expense expense = EncodingManager.deserializeExpense(stored.getValue(String.class));
            if (expense != null) trip.expenses.add(expense);
        }
        trip.expenses.sort((a, b) -> Long.compare(b.expenseStamp, a.expenseStamp));
        return trip;
    }
}
