/*
 * Covers creating, listing, opening and editing trips through the activities and Heart's static
 * trips list. createGoaTrip goes list → create form → back to the same list → dashboard, and two
 * tests build on it. The database checks show trip metadata stored as "name|description|creator"
 * and each member's trips indexed under users/<id>/ti. The last test clears Heart.trips and
 * reloads it from storage to show edits persist.
 */
package org.lanvevex.expenses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class TripsTest extends AppTest {

    /**
     * After saving, the create screen finishes and the new trip shows as row 0 of the same list,
     * with the initials "GT" of "Goa Trip" as its icon.
     */
    private TripDashboardActivity createGoaTrip() {
        TripSelectorActivity list = open(TripSelectorActivity.class);
        click(list, R.id.cardCreateNewTrip);
        CreateTripActivity create = next(list, CreateTripActivity.class);
        type(create, R.id.tripNameEditText, "Goa Trip");
        type(create, R.id.tripDescEditText, "Beach week");
        // Dates go in as dd/MM/yyyy text.
        type(create, R.id.startDateEditText, "05/03/2025");
        type(create, R.id.endDateEditText, "12/03/2025");
        click(create, R.id.btnSaveTrip);
        assertTrue(create.isFinishing());

        TextView icon = row(list, R.id.recyclerViewTrips, 0).findViewById(R.id.tripIcon);
        assertEquals("GT", icon.getText().toString());
        row(list, R.id.recyclerViewTrips, 0).performClick();
        return next(list, TripDashboardActivity.class);
    }

    @Test
    public void createdTripShowsInListAndDashboard() {
        TripDashboardActivity dashboard = createGoaTrip();
        assertEquals("Goa Trip", text(dashboard, R.id.tvTripNameLarge));
        assertEquals("Beach week", text(dashboard, R.id.tvTripDescription));
        // The dashboard shows the dd/MM/yyyy input as day, month name and year.
        assertEquals("5 March 2025 - 12 March 2025", text(dashboard, R.id.tvTripDates));
        assertEquals("1 person", text(dashboard, R.id.tvParticipantCount));
        String id = Heart.currentTrip.tripID;
        assertEquals("Goa Trip|Beach week|" + me, db().child("trips/" + id + "/metadata").get().getResult().getValue());
        assertEquals(true, db().child("users/" + me + "/ti/" + id).get().getResult().getValue());
    }

    @Test
    public void emptyTripNameIsRefused() {
        CreateTripActivity create = open(CreateTripActivity.class);
        // A name of only spaces counts as empty: the error shows on the input layout and no trip
        // is added.
        type(create, R.id.tripNameEditText, "  ");
        click(create, R.id.btnSaveTrip);
        assertEquals("Trip name is required",
                ((TextInputLayout) create.findViewById(R.id.tripNameInputLayout)).getError().toString());
        assertTrue(Heart.trips.isEmpty());
    }

    @Test
    public void formatDateInWords() {
        assertEquals("5 March 2025", CreateTripActivity.formatDateInWords("05/03/2025"));
        // null gives "", and text that is not a date comes back unchanged.
        assertEquals("", CreateTripActivity.formatDateInWords(null));
        assertEquals("next week", CreateTripActivity.formatDateInWords("next week"));
        // 31/02 is not a real date and comes back as typed rather than rolling into March.
        assertEquals("31/02/2025", CreateTripActivity.formatDateInWords("31/02/2025"));
    }

    @Test
    public void tripListedForMeInDatabaseAppearsAndOpens() {
        // The shared trip is written in full first: metadata, participants as a comma list, and
        // one 40 expense split 20/20, encoded under expenses/5.
        Map<String, Object> shared = new HashMap<>();
        shared.put("trips/shared" + me + "/metadata", "Ski Days|Snow|alice");
        shared.put("trips/shared" + me + "/participants", "alice," + me);
        Expense lift = new Expense(5, "Lift", "", "alice", 40);
        lift.addParticipant("alice", 20);
        lift.addParticipant(me, 20);
        shared.put("trips/shared" + me + "/expenses/5", EncodingManager.serializeExpense(lift));
        db().updateChildren(shared);

        TripSelectorActivity list = open(TripSelectorActivity.class);
        // The list stays empty until the trip appears in the user's ti index; after idle() the
        // listener has loaded it.
        assertEquals(0, Heart.trips.size());
        db().child("users/" + me + "/ti/shared" + me).setValue(true);
        idle();
        TextView name = row(list, R.id.recyclerViewTrips, 0).findViewById(R.id.tripName);
        assertEquals("Ski Days", name.getText().toString());
        row(list, R.id.recyclerViewTrips, 0).performClick();
        TripDashboardActivity dashboard = next(list, TripDashboardActivity.class);
        assertEquals("2 people", text(dashboard, R.id.tvParticipantCount));
        // alice paid 40 and this user's share is 20, so one line reads owing alice ₹20.00.
        assertEquals("[You owe alice ₹20.00]", balanceLines(dashboard).toString());

        ((BottomNavigationView) list.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_account);
        next(list, AccountActivity.class);
    }

    @Test
    public void editDatesAndDescriptionSurviveRestart() {
        TripDashboardActivity dashboard = createGoaTrip();
        String id = Heart.currentTrip.tripID;

        click(dashboard, R.id.tvTripDates);
        EditDatesActivity dates = next(dashboard, EditDatesActivity.class);
        // The date editor opens with the stored dd/MM/yyyy string, not the worded form.
        assertEquals("05/03/2025", text(dates, R.id.etStartDate));
        type(dates, R.id.etStartDate, "01/04/2025");
        type(dates, R.id.etEndDate, "03/04/2025");
        click(dates, R.id.btnSaveDates);
        assertEquals("1 April 2025 - 3 April 2025", text(dashboard, R.id.tvTripDates));
        // The end date is stored exactly as typed.
        assertEquals("03/04/2025", db().child("trips/" + id + "/endDate").get().getResult().getValue());

        click(dashboard, R.id.tvTripDescription);
        EditDescriptionActivity description = next(dashboard, EditDescriptionActivity.class);
        type(description, R.id.etDescription, "Hills");
        click(description, R.id.btnSaveDescription);
        assertEquals("Hills", text(dashboard, R.id.tvTripDescription));
        // Saving a new description rewrites the whole metadata string with it.
        assertEquals("Goa Trip|Hills|" + me, db().child("trips/" + id + "/metadata").get().getResult().getValue());

        // Clearing the in-memory list and reloading from storage shows the edited description and
        // dates were saved locally.
        Heart.trips.clear();
        Heart.loadTrips(context);
        Trip restored = Heart.trips.get(0);
        assertEquals("Hills", restored.Description);
        assertEquals("01/04/2025", restored.startDate);
    }
}
