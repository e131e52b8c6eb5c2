/*
 * Robolectric tests for events: the upcoming and past lists, an event's detail with star, RSVP,
 * delete, image, share and map, and the create and edit form. Dates are derived from today (SOON
 * is 20 days ahead, YEAR plus or minus one), so the split between upcoming and past holds on any
 * run day. event() stores an item with the field names the app reads. list() lays a recycler out
 * at 480 by 4000 pixels and idles the main looper so its rows are bound. submit() returns
 * lastToast straight after the click, so the validation toasts must be shown during the click
 * itself, while success toasts are awaited.
 */
package in.prometheus.whef;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import in.prometheus.whef.Business.DispalyImage;
import in.prometheus.whef.Events.AddEventFragment;
import in.prometheus.whef.Events.EventsDetailFragment;
import in.prometheus.whef.Events.EventsFragment;
import in.prometheus.whef.Events.EventsPastFragment;
import in.prometheus.whef.Notification.NotificationFragment;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events (issue 11): the lists, an event's detail (star, RSVP, delete, image, share, map), creating and editing. */
public class EventsTest extends TestBase {

    /**
     * Read once when the class loads, from the system clock.
     */
    static final int YEAR = LocalDate.now().getYear();
    /**
     * ISO text, year-month-day, matching the StartDate format that event() stores.
     */
    static final String SOON = LocalDate.now().plusDays(20).toString();

    /** An event in the stand-in, as the app would have created it. */
    private Store.Item event(String creator, String title, String date) {
        // The venue is the title plus " Hall" and the description "About " plus the title; start
        // and end share one date, and the type defaults to "Free".
        return backend.store().add("Events", creator).put("Title", title).put("Venue", title + " Hall")
                .put("Description", "About " + title).put("StartDate", date).put("EndDate", date)
                .put("StartTime", "10:00AM").put("EndTime", "01:00PM").put("EventType", "Free");
    }

    /** Signs in and taps the home grid's events tile. */
    private FragmentActivity events(String email, String password) {
        FragmentActivity main = (FragmentActivity) signIn(email, password);
        openTile(main, R.id.events, EventsFragment.class);
        return main;
    }

    /** The list with this id once the stand-in's answer has filled it, laid out. */
    private static RecyclerView list(View root, int id) {
        // recycler() waits for the list to be filled before layout binds its rows.
        RecyclerView rv = recycler(root, id);
        layout(rv);
        return rv;
    }

    private static void layout(View v) {
        // 4000 pixels is tall enough to attach every row in these tests; idling the looper runs
        // work that the binding posted.
        laidOut(v, 480, 4000);
        ShadowLooper.idleMainLooper();
    }

    /** The event form on screen, once its category, group and member lists have loaded. */
    private static View form(FragmentActivity a) {
        View form = current(a).getView();
        // Submitting before all three selection lists load could miss a member tap, so form()
        // waits for each of them.
        for (int id : new int[]{R.id.recycler_view_categories, R.id.recycler_view_groups, R.id.recycler_view_members}) {
            list(form, id);
        }
        return form;
    }

    /** Taps the view and returns the activity it starts. */
    private static Intent started(Activity a, View tap) {
        // Clearing first makes the result the intent started by this tap, or null if the tap
        // starts none.
        shadowOf(a).clearNextStartedActivities();
        tap.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps the row showing text in the list with this id. */
    private static void tapRow(View root, int id, String text) {
        // rowWith finds the row showing this text in a freshly laid-out list.
        rowWith(list(root, id), text).performClick();
    }

    /** Opens the event from the upcoming list and waits for its detail. */
    private static View open(FragmentActivity a, String title) {
        tapRow(current(a).getView(), R.id.recycler_view_events, title);
        return detail(a);
    }

    private static View detail(FragmentActivity a) {
        View v = current(a).getView();
        // The detail counts as loaded once event_title has any text.
        waitFor("event detail", () -> ((TextView) v.findViewById(R.id.event_title)).length() > 0);
        return v;
    }

    /**
     * Positions are spinner indices: in the create test, index 2 brings the amount prompt and
     * stores "Paid".
     */
    private static void select(View form, int position) {
        Spinner type = form.findViewById(R.id.event_type_spinner);
        type.setSelection(position);
        layout(type);
    }

    /** Taps submit and returns the toast it gives. */
    private static String submit(View form) {
        form.findViewById(R.id.create_event).performClick();
        return lastToast();
    }

    @Test
    public void upcomingAndPastListsShowTheEventsTheMemberMaySee() {
        // Three events: next year's public gala, a soon private one outside Ravi's audience, and
        // last year's expo.
        event("1", "Annual Gala", (YEAR + 1) + "-03-07");
        event("1", "Women Retreat", SOON).audience("private", "3,", "", "");
        event("1", "Old Expo", (YEAR - 1) + "-11-05");
        FragmentActivity main = events("ravi@club.example", "ravi123");
        // An upcoming row shows day, month abbreviation, title and venue; "-03-07" becomes "07"
        // and "MAR".
        assertEquals(Arrays.asList("07", "MAR", "Annual Gala", "Annual Gala Hall"),
                texts(list(current(main).getView(), R.id.recycler_view_events)));
        // The past tab holds only the earlier event, shown the same way.
        main.findViewById(R.id.past_event_btn).performClick();
        assertTrue(current(main) instanceof EventsPastFragment);
        assertEquals(Arrays.asList("05", "NOV", "Old Expo", "Old Expo Hall"),
                texts(list(current(main).getView(), R.id.recycler_view_events)));
    }

    @Test
    public void openingAnUpcomingEventShowsItAndMarksItRead() {
        Store.Item gala = event("1", "Annual Gala", SOON);
        // Member "3" has answered Yes, so the detail shows a count of "1"; Ravi has not answered,
        // so his switch is off.
        gala.answers.put("3", "Yes");
        FragmentActivity main = events("ravi@club.example", "ravi123");
        View detail = open(main, "Annual Gala");
        for (String s : new String[]{"Annual Gala", "Annual Gala Hall", "About Annual Gala", SOON, "10:00AM", "01:00PM",
                "Asha Mehta", "1"}) {
            assertShows(detail, s);
        }
        assertFalse(((CompoundButton) detail.findViewById(R.id.switch_status)).isChecked());
        // Ravi is not the creator, so the edit and delete controls are gone; his read mark is
        // stored after the detail loads.
        assertEquals(View.GONE, detail.findViewById(R.id.edit_collab).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.delete_image).getVisibility());
        waitFor("read mark", () -> gala.readBy.contains("2"));
    }

    @Test
    public void starringPutsTheEventOnTheStarredTabAndUnstarringTakesItOff() {
        Store.Item gala = event("1", "Annual Gala", SOON);
        FragmentActivity main = events("ravi@club.example", "ravi123");
        // Starring stores exactly Ravi's id; the Starred tab then lists the event, and its detail
        // shows the green star.
        open(main, "Annual Gala").findViewById(R.id.event_star_toggle).performClick();
        waitForToast("\"Marked as a star\"");
        assertEquals(Collections.singleton("2"), gala.starredBy);
        selectTab(main, R.id.nav_stared);
        RecyclerView stars = list(current(main).getView(), R.id.recycler_view);
        assertShows(stars, "Annual Gala");
        stars.findViewById(R.id.content_title).performClick();
        ImageView star = detail(main).findViewById(R.id.event_star_toggle);
        assertEquals(R.drawable.ic_star_green_18dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        waitForToast("\"Star removed\"");
        assertTrue(gala.starredBy.isEmpty());
        // After the unstar, the Starred tab has nothing and says so in a toast.
        selectTab(main, R.id.nav_stared);
        waitForToast("No Starred Available...!");
    }

    @Test
    public void rsvpYesAndNoMoveTheCount() {
        Store.Item gala = event("1", "Annual Gala", SOON);
        gala.answers.put("3", "Yes");
        FragmentActivity main = (FragmentActivity) signIn("karan@club.example", "karan123");
        // Karan reaches events through the home screen's upcoming strip rather than the tile.
        TextView strip = main.findViewById(R.id.Upcomingtxt);
        waitFor("upcoming strip", () -> strip.getText().toString().contains("Annual Gala"));
        strip.performClick();
        View detail = open(main, "Annual Gala");
        View rsvp = detail.findViewById(R.id.switch_status);
        // Each tap on the switch flips Karan's answer, the key "4": Yes takes the count from 1 to
        // 2, and No brings it back to 1.
        rsvp.performClick();
        waitForToast("\"You are attending\"");
        assertEquals("2", text(detail, R.id.rsvp_count));
        assertEquals("Yes", gala.answers.get("4"));
        rsvp.performClick();
        waitForToast("\"You are not attending\"");
        assertEquals("1", text(detail, R.id.rsvp_count));
        assertEquals("No", gala.answers.get("4"));
    }

    @Test
    public void theCreatorDeletesAnEventAfterTheConfirmDialog() {
        event("1", "Annual Gala", SOON);
        Store.Item board = event("1", "Board Meet", SOON);
        FragmentActivity main = events("asha@club.example", "asha123");
        // Asha created both events; the delete only happens after confirm() accepts the dialog.
        View detail = open(main, "Board Meet");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_collab).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.delete_image).getVisibility());
        detail.findViewById(R.id.delete_image).performClick();
        confirm();
        waitForToast("\"Deleted successfully\"");
        // The store no longer has the item, and the events list screen returns without that row.
        assertNull(backend.store().item(board.id));
        assertTrue(current(main) instanceof EventsFragment);
        List<String> rows = texts(list(current(main).getView(), R.id.recycler_view_events));
        assertTrue(rows.toString(), rows.contains("Annual Gala") && !rows.contains("Board Meet"));
    }

    @Test
    public void anAdminCreatesAPaidPrivateEventWithAFileAfterTheRequiredFieldsToasts() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        selectTab(main, R.id.nav_add);
        main.findViewById(R.id.add_event_content).performClick();
        View form = form(main);
        // Each submit must stop at the first empty field, in the order title, dates, times, venue,
        // description, type, amount, access and audience.
        assertEquals("Enter the Title", submit(form));
        ((EditText) form.findViewById(R.id.edit_title)).setText("Trade Expo");
        assertEquals("Enter the Start Date", submit(form));
        // The month argument is zero-based: (YEAR+1, 2, 7) is stored as March 7 of next year.
        setPicker(form, R.id.edit_start_date, YEAR + 1, 2, 7);
        assertEquals("Enter the End Date", submit(form));
        setPicker(form, R.id.edit_end_date, YEAR + 1, 2, 8);
        assertEquals("Enter the Start Time", submit(form));
        // The hour and minute become 12-hour text: 9:30 is "09:30AM" and 17:05 is "05:05PM".
        setPicker(form, R.id.edit_start_time, YEAR + 1, 9, 30);
        assertEquals("Enter the End Time", submit(form));
        setPicker(form, R.id.edit_end_time, YEAR + 1, 17, 5);
        assertEquals("Enter the Venue", submit(form));
        ((EditText) form.findViewById(R.id.edit_venue)).setText("Expo Centre");
        assertEquals("Enter the Description", submit(form));
        ((EditText) form.findViewById(R.id.edit_drscription)).setText("Stalls of all members");
        assertEquals("Please Select Event Type", submit(form));
        select(form, 2);
        // Choosing the paid type makes the amount required.
        assertEquals("Please Enter  the Amount", submit(form));
        ((EditText) form.findViewById(R.id.event_amt)).setText("500");
        assertEquals("Please Select Access Level", submit(form));
        form.findViewById(R.id.rb_private).performClick();
        assertEquals("Select the members,groups or Categories", submit(form));
        // One member is enough for a private event; the attached file's name is stored as
        // FileName.
        tapRow(form, R.id.recycler_view_members, "Karan Desai");
        attach(main, form, "content://whef.test/agenda.pdf");
        submit(form);
        waitForToast("\"Event added successfully\"");
        // Creating an event finishes the hosting activity.
        assertTrue(main.isFinishing());
        Store.Item expo = backend.store().visible("1", "Events").get(0);
        // The stored fields must be exactly these keys and values in this order, dates included.
        assertEquals("{\"Title\":\"Trade Expo\",\"Venue\":\"Expo Centre\",\"Description\":\"Stalls of all members\","
                + "\"StartDate\":\"" + (YEAR + 1) + "-03-07\",\"EndDate\":\"" + (YEAR + 1) + "-03-08\",\"StartTime\":\"09:30AM\","
                + "\"EndTime\":\"05:05PM\",\"EventType\":\"Paid\",\"EventAmount\":\"500\",\"FileName\":\"agenda.pdf\"}",
                expo.fields.toString());
        assertEquals("Private", expo.access);
        assertEquals(Collections.singleton("4"), expo.members);
        assertTrue(expo.groups.isEmpty());
    }

    /** Taps "Attach a file" and answers the picker with this document (a content Uri). */
    private void attach(Activity main, View form, String uri) {
        // Registers the Picked provider under the Uri's authority and a 4-byte stream for the Uri,
        // grants the storage permission, then taps the upload control.
        ShadowContentResolver.registerProviderInternal("whef.test", new Picked());
        shadowOf(context.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream("%PDF".getBytes()));
        grant(main, Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.upload_images).performClick();
        // The picker is answered with the Uri; the file name is taken from its last segment.
        answerPicker(main, Uri.parse(uri));
    }

    @Test
    public void theCreatorEditsAnEventAndTheDetailShowsTheUpdate() {
        Store.Item gala = event("1", "Annual Gala", SOON);
        // The gala starts out private to an existing audience, so the edit form must open with
        // Private checked.
        gala.audience("private", "", "2,", "");
        FragmentActivity main = events("asha@club.example", "asha123");
        open(main, "Annual Gala").findViewById(R.id.edit_collab).performClick();
        assertTrue(current(main) instanceof AddEventFragment);
        View form = form(main);
        // The form is prefilled with the stored values, and its button reads "Update Event".
        for (String s : new String[]{"Annual Gala", SOON, "10:00AM", "01:00PM", "Annual Gala Hall", "About Annual Gala", "Update Event"}) {
            assertShows(form, s);
        }
        assertTrue(((CompoundButton) form.findViewById(R.id.rb_private)).isChecked());
        ((EditText) form.findViewById(R.id.edit_venue)).setText("Sea View Lawn");
        select(form, 1);
        // After the update, the store holds only Karan's id "4" as members and no groups.
        tapRow(form, R.id.recycler_view_members, "Karan Desai");
        submit(form);
        waitForToast("\"Event updated successfully\"");
        assertEquals("Sea View Lawn", gala.get("Venue"));
        assertEquals(Collections.singleton("4"), gala.members);
        assertTrue(gala.groups.isEmpty());
        assertShows(open(main, "Annual Gala"), "Sea View Lawn");
    }

    @Test
    public void theImageOpensDispalyImageAndShareAndMapOpenTheirIntents() {
        Store.Item gala = event("1", "Annual Gala", SOON).put("FileName", "poster.jpg");
        FragmentActivity main = events("ravi@club.example", "ravi123");
        View detail = open(main, "Annual Gala");
        // The image tap starts an activity whose urlforview extra joins the uploads path, the item
        // id and the file name.
        Intent image = started(main, detail.findViewById(R.id.imageView));
        assertEquals("http://community.example/memberUploads/events/" + gala.id + "/poster.jpg", image.getStringExtra("urlforview"));
        // The display screen is built from that intent, and its back button finishes it.
        Activity shown = Robolectric.buildActivity(DispalyImage.class, image).setup().get();
        shown.findViewById(R.id.btnBack).performClick();
        assertTrue(shown.isFinishing());
        // Share starts a chooser wrapping ACTION_SEND; the map button starts an intent with fixed
        // geo coordinates.
        Intent share = started(main, detail.findViewById(R.id.share_content));
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("geo:19.234797,72.865243", started(main, detail.findViewById(R.id.view_on_map)).getDataString());
    }

    @Test
    public void editingAPaidEventKeepsItsTypeAndAmount() {
        Store.Item expo = event("1", "Trade Expo", SOON).put("EventType", "Paid").put("EventAmount", "500");
        FragmentActivity main = events("asha@club.example", "asha123");
        open(main, "Trade Expo").findViewById(R.id.edit_collab).performClick();
        View form = form(main);
        Spinner type = form.findViewById(R.id.event_type_spinner);
        layout(type);
        // The edit form selects the stored "Paid" type and shows the amount, and an unchanged
        // submit keeps both.
        assertEquals("Paid", type.getSelectedItem());
        assertShows(form, "500");
        submit(form);
        waitForToast("\"Event updated successfully\"");
        assertEquals(Arrays.asList("Paid", "500"), Arrays.asList(expo.get("EventType"), expo.get("EventAmount")));
    }

    @Test
    public void aServerErrorOnTheGroupListStillLetsTheCreatorMakeTheEventPrivate() {
        Store.Item gala = event("1", "Annual Gala", SOON);
        // With the group list failing, only the member and category lists are awaited, since the
        // group list never fills.
        failing("AllGroups");
        FragmentActivity main = events("asha@club.example", "asha123");
        open(main, "Annual Gala").findViewById(R.id.edit_collab).performClick();
        View form = current(main).getView();
        list(form, R.id.recycler_view_members);
        list(form, R.id.recycler_view_categories);
        layout(form.findViewById(R.id.event_type_spinner));
        form.findViewById(R.id.rb_private).performClick();
        // A private event still needs a member, and a member chosen from the list is enough.
        assertEquals("Select the members,groups or Categories", submit(form));
        tapRow(form, R.id.recycler_view_members, "Karan Desai");
        submit(form);
        waitForToast("\"Event updated successfully\"");
        assertEquals("Private", gala.access);
        assertEquals(Collections.singleton("4"), gala.members);
    }

    @Test
    public void aFailedDetailStillLetsTheMemberStarTheEvent() {
        Store.Item gala = event("1", "Annual Gala", SOON);
        // With the detail request failing, the detail screen toasts, yet its star button still
        // stores the star.
        failing("getTopicDetails");
        FragmentActivity main = events("ravi@club.example", "ravi123");
        tapRow(current(main).getView(), R.id.recycler_view_events, "Annual Gala");
        waitForToast("Response Null");
        current(main).getView().findViewById(R.id.event_star_toggle).performClick();
        waitForToast("\"Marked as a star\"");
        assertEquals(Collections.singleton("2"), gala.starredBy);
    }

    @Test
    public void aServerErrorOnStarOrDeleteLeavesTheDetailUsable() {
        Store.Item gala = event("1", "Annual Gala", SOON);
        // With star and delete failing, each shows its toast, the item stays in the store, and the
        // detail remains the current screen.
        failing("Stars");
        failing("DeleteTopics");
        FragmentActivity main = events("asha@club.example", "asha123");
        View detail = open(main, "Annual Gala");
        detail.findViewById(R.id.event_star_toggle).performClick();
        waitForToast("Try Again Later...!");
        assertTrue(gala.starredBy.isEmpty());
        detail.findViewById(R.id.delete_image).performClick();
        confirm();
        waitForToast("Response Null");
        assertEquals(gala, backend.store().item(gala.id));
        assertTrue(current(main) instanceof EventsDetailFragment);
    }

    @Test
    public void aListAnswerAfterLeavingTheUpcomingOrPastEventsIsDropped() {
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        main.findViewById(R.id.events).performClick();
        // Running the pending transactions attaches the events screen so its list request starts
        // before the back press.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // The condition is already true; the assertions after it check that the late answer left
        // the previous screen current.
        waitFor("the events answer", () -> true);
        assertTrue(current(main) instanceof NotificationFragment);

        openTile(main, R.id.events, EventsFragment.class);
        // With no events in the store, the upcoming list toasts instead of showing rows.
        waitForToast("No Upcoming Events");
        // The same check for the past list: after back, EventsFragment must stay current.
        main.findViewById(R.id.past_event_btn).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        waitFor("the past events answer", () -> true);
        assertTrue(current(main) instanceof EventsFragment);
    }

    @Test
    public void theDetailAnswerAfterLeavingTheEventIsDropped() {
        event("1", "Annual Gala", SOON).put("FileName", "poster.jpg");
        FragmentActivity main = events("ravi@club.example", "ravi123");
        tapRow(current(main).getView(), R.id.recycler_view_events, "Annual Gala");
        // The detail screen is attached and its request started; back is pressed before the
        // answer, which must not move the app off the events list.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        waitFor("the detail answer", () -> true);
        assertTrue(current(main) instanceof EventsFragment);
    }
}
