/*
 * Chooses where the app starts. The saved user is loaded from preferences, and when a user id
 * exists the trip list opens and this screen finishes. Otherwise the sign-in button starts Google
 * sign-in for a result, asking for an ID token and the email. A successful result stores the
 * account's email and display name in Heart and opens the username screen; a failure shows a
 * toast.
 */
package org.lanvevex.expenses;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

/**
 * The launcher. A saved username goes straight to the trips list; otherwise Google sign-in leads to
 * the username screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to pick out the sign-in result.
     */
    private static final int REQ_SIGN_IN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        Heart.loadUserInfo(this);
        if (Heart.userID != null) {
            startActivity(new Intent(this, TripSelectorActivity.class));
            finish();
            // Returning before setContentView skips the sign-in layout and client entirely.
            return;
        }

        setContentView(R.layout.activity_main);
        GoogleSignInClient gsc = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build());
        findViewById(R.id.btnGoogleSignIn).setOnClickListener(v ->
                startActivityForResult(gsc.getSignInIntent(), REQ_SIGN_IN));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_SIGN_IN) return;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            // Held only in memory here; nothing is written to preferences at this point.
            Heart.userEmail = account.getEmail();
            Heart.userDisplayName = account.getDisplayName();
            // This screen stays open underneath.
            startActivity(new Intent(this, SetupUsernameActivity.class));
        } else {
            Toast.makeText(this, "Sign-in failed", Toast.LENGTH_SHORT).show();
        }
    }
}
