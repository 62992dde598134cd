/*
 * Base for the Robolectric screen tests. Before each test, Heart's static state is reset and a
 * fresh user signs in; after each test, every screen opened through open is destroyed. The helpers
 * build a trip in the database and sync it into Heart, record expenses through Brain, open the
 * screen another one started, return a picker's result, and read or drive views. Most of them run
 * the main looper afterwards so posted callbacks finish before the next assertion.
 */
package org.lanvevex.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Screens as the app joins them: each test signs in as a user of its own, since the database
 * replacement lives as long as the test JVM, and closes the screens it opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Only lowercase hex follows "me", so this id already matches the lowercased key syncWithCloud
     * reads under users/.
     */
    protected final String me = "me" + UUID.randomUUID().toString().substring(0, 8);
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the screens opened in this test, kept so they can be torn down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() {
        // Heart's fields are static and outlive each test; trips is final, so it is emptied rather
        // than replaced.
        Heart.trips.clear();
        Heart.currentTrip = null;
        Heart.userID = me;
        Heart.userEmail = me + "@example.com";
        Heart.userDisplayName = "Test User";
    }

    @After
    public void closeScreens() {
        // No screen is null, so passing null closes them all.
        clearTask(null);
    }

    /** Closes every open screen but `kept`, as starting it with CLEAR_TASK does. */
    protected void clearTask(Activity kept) {
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> screen = it.next();
            if (screen.get() == kept) continue;
            // Same order as Android's own teardown. Removal goes through the iterator to avoid
            // ConcurrentModificationException.
            screen.pause().stop().destroy();
            it.remove();
        }
    }

    protected static DatabaseReference db() {
        return FirebaseDatabase.getInstance(Heart.DATABASE_URL).getReference();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, such as posted listeners, before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the screen that `from` started, which must be of that type. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the started queue, so a second call sees the next
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Hands what the picker chose back to `from`, which started it for a result. */
    protected static void reply(Activity from, Activity picker) {
        // Pops the intent and request code the picker was started with, then delivers the picker's
        // result code and intent to from's onActivityResult.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        idle();
    }

    /** A trip of me and the others, in the database and synced into Heart as the app does. */
    protected Trip trip(String... others) {
        String id = UUID.randomUUID().toString();
        Map<String, Object> trip = new HashMap<>();
        // Name "Trip" and description "About it", with me as creator; no dates are written.
        trip.put("trips/" + id + "/metadata", "Trip|About it|" + me);
        trip.put("trips/" + id + "/participants/" + me, true);
        for (String other : others) trip.put("trips/" + id + "/participants/" + other, true);
        // Without this index entry, syncWithCloud would not find the trip.
        trip.put("users/" + me + "/ti/" + id, true);
        db().updateChildren(trip);
        Heart.syncWithCloud(context, () -> {});
        idle();
        // Points currentTrip at the synced object the screens use. It stays null if the sync did
        // not bring the trip in.
        for (Trip t : Heart.trips) if (t.tripID.equals(id)) Heart.currentTrip = t;
        return Heart.currentTrip;
    }

    /** An expense split equally, recorded as the app records one. */
    protected void pay(String payer, double amount, long stamp, String... participants) {
        Expense expense = new Expense(stamp, "Paid by " + payer, "", payer, amount);
        // Each share is the amount divided by the count: 600 over three gives 200 each.
        for (String p : participants) expense.addParticipant(p, amount / participants.length);
        new Brain().addExpense(context, expense);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The dashboard's balance lines. */
    protected static List<String> balanceLines(TripDashboardActivity dashboard) {
        LinearLayout lines = dashboard.findViewById(R.id.llIndividualBalances);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) {
            texts.add(((TextView) lines.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    protected static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // A RecyclerView creates view holders only once it is measured and laid out. The 1000 by
        // 2000 area sets how many rows get one.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a user list whose userName shows `name`. */
    protected static View rowNamed(Activity screen, int listId, String name) {
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(screen, listId, i);
            if (name.equals(((TextView) row.findViewById(R.id.userName)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        idle();
    }
}
