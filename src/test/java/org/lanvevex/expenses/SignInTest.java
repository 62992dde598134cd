/*
 * Walks sign-in from MainActivity through username setup, an app restart, the account screen and
 * sign-out. The Google sign-in result is fed in with Robolectric's receiveResult. Heart.userID is
 * static and decides whether MainActivity stays on sign-in or forwards on, so the tests clear it
 * before opening. The database checks show emails stored with '.' turned into ','.
 */
package org.lanvevex.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SignInTest extends AppTest {

    /**
     * Clears the static user first; with a user still set, MainActivity finishes and forwards, as
     * the restart case below shows.
     */
    private MainActivity launcher() {
        Heart.userID = null;
        return open(MainActivity.class);
    }

    /**
     * The intent captured here is handed back to receiveResult, pairing the injected result with
     * the request.
     */
    private Intent signInRequest(MainActivity main) {
        click(main, R.id.btnGoogleSignIn);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.getAction());
        return request;
    }

    @Test
    public void signInClaimRestartAndSignOut() {
        MainActivity main = launcher();
        // The result intent carries the chosen account's email and display name.
        Intent chosen = new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "new@example.com")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "New User");
        shadowOf(main).receiveResult(signInRequest(main), Activity.RESULT_OK, chosen);
        SetupUsernameActivity setup = next(main, SetupUsernameActivity.class);

        String name = "new" + me;
        // Typed uppercase with spaces around it, yet stored and later read back as name, so it is
        // trimmed and lowercased.
        type(setup, R.id.etUsername, " " + name.toUpperCase() + " ");
        click(setup, R.id.btnFinishSetup);
        next(setup, TripSelectorActivity.class);
        // Under user_mapping the email keeps ',' in place of '.'.
        assertEquals("new@example,com", db().child("user_mapping/" + name + "/email").get().getResult().getValue());
        assertEquals("New User", db().child("users/" + name + "/info/displayName").get().getResult().getValue());

        // A restart of the app goes straight to the trips list.
        Heart.userID = null;
        // With userID cleared again, MainActivity restores the saved user, finishes at once and
        // forwards to the trips list.
        MainActivity restarted = open(MainActivity.class);
        assertTrue(restarted.isFinishing());
        next(restarted, TripSelectorActivity.class);
        assertEquals(name, Heart.userID);

        AccountActivity account = open(AccountActivity.class);
        assertEquals("New User", text(account, R.id.tvProfileName));
        assertEquals("@" + name, text(account, R.id.tvProfileID));
        // The account screen shows the email with its dots back, and initials built from "New
        // User" as "NU".
        assertEquals("new@example.com", text(account, R.id.tvProfileEmail));
        assertEquals("NU", text(account, R.id.tvProfileIcon));
        click(account, R.id.btnSignOut);
        MainActivity signedOut = next(account, MainActivity.class);
        // After sign-out, MainActivity is not finishing: it stays on the sign-in screen. Reloading
        // saved user info gives nulls, and trips.dat is gone.
        assertFalse(signedOut.isFinishing());
        Heart.loadUserInfo(context);
        assertNull(Heart.userID);
        assertNull(Heart.userEmail);
        assertFalse(Arrays.asList(context.fileList()).contains("trips.dat"));

        // The trips list is gone with the task; a new trip for the old user reaches no listener.
        clearTask(signedOut);
        // A trip index written for the old user after the task is cleared; idle() lets any
        // listener run, and trips.dat still being absent shows nothing re-saved the trips.
        db().child("users/" + name + "/ti/later").setValue(true);
        idle();
        assertFalse(signedOut.isFinishing());
        assertFalse(Arrays.asList(context.fileList()).contains("trips.dat"));
    }

    @Test
    public void cancelledSignInStaysOnSignInScreen() {
        MainActivity main = launcher();
        // A cancelled result carries no data, so only the failure toast shows and no screen
        // starts.
        shadowOf(main).receiveResult(signInRequest(main), Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void usernameRules() {
        SetupUsernameActivity setup = open(SetupUsernameActivity.class);
        // '!' is outside the allowed characters, so setup refuses the name and stays put.
        type(setup, R.id.etUsername, "bad!name");
        click(setup, R.id.btnFinishSetup);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid username"));
        assertNull(shadowOf(setup).getNextStartedActivity());

        String taken = "taken" + me;
        db().child("user_mapping/" + taken + "/registered").setValue(true);
        // The taken name is mapped to another email, kept in its comma form, so the claim is
        // refused.
        db().child("user_mapping/" + taken + "/email").setValue("other@example,com");
        type(setup, R.id.etUsername, taken);
        click(setup, R.id.btnFinishSetup);
        assertEquals("Username already taken", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());

        // A name registered to this user's own email can be claimed again.
        db().child("user_mapping/" + taken + "/email").setValue(Heart.userEmail.replace(".", ","));
        // The field still holds the taken name, so clicking again retries it against the matching
        // email.
        click(setup, R.id.btnFinishSetup);
        next(setup, TripSelectorActivity.class);
        assertEquals(taken, Heart.userID);
    }
}
