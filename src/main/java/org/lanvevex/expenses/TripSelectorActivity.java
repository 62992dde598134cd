/*
 * Lists the user's trips from the shared Heart.trips list and keeps them in step with the cloud.
 * Heart.loadTrips fills that list before the adapter is built on it. A listener on
 * users/<lower-cased userID>/ti then runs Heart.syncWithCloud on each change and rebinds the list
 * when the sync reports completion. A card opens trip creation, the bottom bar opens the account
 * screen, and onDestroy detaches the listener.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class TripSelectorActivity extends AppCompatActivity {

    private RecyclerView recyclerViewTrips;
    private TripAdapter tripAdapter;
    private ValueEventListener tripListListener;
    private DatabaseReference userTripsRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_trip_selector);
        
        // FORCE LIGHT MODE
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Only the left, top and right system-bar insets become padding; the bottom padding is
            // set to 0.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
            return insets;
        });

        // Must run before the adapter is created, since TripAdapter keeps the Heart.trips list it
        // is given.
        Heart.loadTrips(this);

        recyclerViewTrips = findViewById(R.id.recyclerViewTrips);
        recyclerViewTrips.setLayoutManager(new LinearLayoutManager(this));
        tripAdapter = new TripAdapter(Heart.trips);
        recyclerViewTrips.setAdapter(tripAdapter);

        setupRealtimeTripSync();

        findViewById(R.id.cardCreateNewTrip).setOnClickListener(v -> {
             startActivity(new Intent(this, CreateTripActivity.class));
        });

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(R.id.nav_trips);
        
        bottomNavigationView.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            // nav_trips is this screen, so it is accepted without starting anything; returning
            // false for any other id leaves the selection unchanged.
            if (id == R.id.nav_trips) {
                return true;
            } else if (id == R.id.nav_account) {
                startActivity(new Intent(this, AccountActivity.class));
                return true;
            }
            return false;
        });
    }

    private void setupRealtimeTripSync() {
        // With no user ID there is no listener, and onDestroy has nothing to remove.
        if (Heart.userID == null) return;
        // Listen to the user's list of trips
        userTripsRef = FirebaseDatabase.getInstance(Heart.DATABASE_URL)
                .getReference("users").child(Heart.userID.toLowerCase()).child("ti");
        
        tripListListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When ANY change happens in the trip list, sync everything
                Heart.syncWithCloud(TripSelectorActivity.this, () -> {
                    runOnUiThread(() -> tripAdapter.notifyDataSetChanged());
                });
            }
            @Override public void onCancelled(@NonNull DatabaseError error) {}
        };
        userTripsRef.addValueEventListener(tripListListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds in case Heart.trips changed while another screen was in front, and re-marks the
        // trips tab, which selecting Account leaves highlighted.
        if (tripAdapter != null) {
            tripAdapter.notifyDataSetChanged();
        }
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(R.id.nav_trips);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener comes off the reference it was added to: sign-out clears Heart.userID first.
        if (tripListListener != null) {
            userTripsRef.removeEventListener(tripListListener);
        }
    }
}
