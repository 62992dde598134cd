/*
 * Shows the signed-in user's profile and handles sign-out and bottom-tab navigation from a single
 * onCreate. Name, handle, email and the avatar all come from the static user fields on Heart, and
 * the avatar is the initials plus a colour from TripAdapter helpers. Sign-out ends the Firebase
 * session, then the Google sign-in session. Only after the Google call completes does it clear the
 * stored user and restart at MainActivity on a fresh task.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Forces light mode for the app regardless of the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        TextView tvProfileIcon = findViewById(R.id.tvProfileIcon);
        TextView tvProfileName = findViewById(R.id.tvProfileName);
        TextView tvProfileID = findViewById(R.id.tvProfileID);
        TextView tvProfileEmail = findViewById(R.id.tvProfileEmail);
        Button btnSignOut = findViewById(R.id.btnSignOut);

        tvProfileName.setText(Heart.userDisplayName);
        tvProfileID.setText("@" + Heart.userID);
        tvProfileEmail.setText(Heart.userEmail);

        // Users without a display name get initials and colour from their ID, so the avatar is
        // never built from a null name.
        String displayIconName =
                Heart.userDisplayName != null
                ? Heart.userDisplayName
                : Heart.userID;
        tvProfileIcon.setText(TripAdapter.getInitials(displayIconName));
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // Colour is keyed on the user ID, not the name, so it stays the same if the display name
        // changes.
        shape.setColor(TripAdapter.getSoftColor(Heart.userID));
        tvProfileIcon.setBackground(shape);

        btnSignOut.setOnClickListener(v -> {
            FirebaseAuth.getInstance().signOut();
            GoogleSignInClient gsc =
                    GoogleSignIn.getClient(this,
                            new GoogleSignInOptions.Builder(
                                    GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestIdToken(getString(
                                            R.string.default_web_client_id))
                                    .requestEmail()
                                    .build());
            // addOnCompleteListener runs on success and on failure, so local user info is cleared
            // and the user leaves this screen even if the Google sign-out fails.
            gsc.signOut().addOnCompleteListener(task -> {
                Heart.clearUserInfo(this);
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK plus CLEAR_TASK empties the back stack, so Back from MainActivity
                // cannot return to a signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            });
        });

        BottomNavigationView bottomNavigation =
                findViewById(R.id.bottom_navigation);
        // Set before the listener is attached, so marking the Account tab does not trigger a
        // navigation callback.
        bottomNavigation.setSelectedItemId(R.id.nav_account);
        bottomNavigation.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.nav_trips) {
                Intent intent =
                        new Intent(AccountActivity.this,
                                TripSelectorActivity.class);
                startActivity(intent);
                // Finishing here keeps switching between tabs from piling activities onto the back
                // stack.
                finish();
                return true;
            } else if (itemId == R.id.nav_account) {
                // Returning true keeps the tab shown as selected; the false below rejects any
                // other item.
                return true;
            }
            return false;
        });


    }
}
