/*
 * Robolectric tests that drive the meetings screens from start to finish against the test backend.
 * Each test seeds meetings through meeting() and signs a member in. It then walks one path: the
 * home grid's meetings tile into the list and detail, the create/edit form, or the starred tab
 * into MeetingDetailActivity. It checks both what the views show and what backend.store()
 * recorded. Server replies arrive later, so every step that calls out is followed by waitFor,
 * waitForToast or answered() before anything is asserted. The last two tests mark calls as
 * erroring with failing() and check that the screens stay usable.
 */
package in.prometheus.whef;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Meetings.AgendaFragment;
import in.prometheus.whef.Meetings.MeetingDetailActivity;
import in.prometheus.whef.Meetings.MeetingDetailFragment;
import in.prometheus.whef.Meetings.MeetingsFragment;
import in.prometheus.whef.Meetings.MinutesFragment;
import in.prometheus.whef.Meetings.SummaryFragment;
import in.prometheus.whef.Notification.NotificationFragment;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the meetings jobs, from the home grid's meetings tile, the create menu and the starred tab. */
public class MeetingsTest extends TestBase {

    /**
     * Both are ISO dates ten days either side of today, so the upcoming/past split holds on any
     * run day. FUTURE.substring(8) is the two-digit day, e.g. "2030-03-15" gives "15", which the
     * list row shows.
     */
    static final String FUTURE = LocalDate.now().plusDays(10).toString(), PAST = LocalDate.now().minusDays(10).toString();

    /** A public meeting by creator, held on date, as the club's server would hold it. */
    private Store.Item meeting(String creator, String title, String date) {
        // Every seeded meeting shares the same venue, times and texts, so tests find them by
        // title. The empty Files value is the case the minutes tab shows as "No Files Uploaded".
        // The returned item lets callers chain put, audience or starredBy.
        return backend.store().add("Meetings", creator).put("Title", title).put("Venue", "Club house")
                .put("StartDate", date).put("EndDate", date).put("StartTime", "10:00 AM").put("EndTime", "12:00 PM")
                .put("Agenda", "Budget").put("Minutes", "Budget passed").put("Summary", "A good year")
                .put("Files", "");
    }

    /** Taps the meeting's row in the shown list; returns the detail screen once loaded. */
    private static View openRow(FragmentActivity main, View screen, String title) {
        // row waits up to 3000 for the titled row. The click swaps the detail in within the same
        // activity, so the wait only ends once the detail's reply has drawn the title.
        row(screen.findViewById(R.id.meeting_recycler_view), title, 3000).performClick();
        waitFor("detail of " + title, () -> texts(current(main).getView()).contains(title));
        // current(main) is read again after the wait, because only now does it return the detail
        // fragment rather than the list.
        return current(main).getView();
    }

    /** Home grid's meetings tile, then the meeting's row. */
    private static View openMeeting(FragmentActivity main, String title) {
        // The tile swaps the list fragment in, so current(main) on the next line is the list
        // screen handed to openRow.
        main.findViewById(R.id.meetings).performClick();
        return openRow(main, current(main).getView(), title);
    }

    /** Starred tab, then the meeting's title: MeetingDetailActivity, once its reply is in. */
    private static MeetingDetailActivity openStarred(FragmentActivity main, String title) {
        main.findViewById(R.id.nav_stared).performClick();
        // The click goes to the row's content_title child. That starts MeetingDetailActivity
        // through an intent, which Robolectric only records and shown() then builds.
        row(current(main).getView().findViewById(R.id.recycler_view), title, 3000).findViewById(R.id.content_title).performClick();
        return shown(shadowOf(main).getNextStartedActivity(), title);
    }

    private static MeetingDetailActivity shown(Intent intent, String title) {
        // setup() takes the activity through create, start and resume, so it asks for its data as
        // it would on launch. waitFor then polls until the reply's title appears.
        MeetingDetailActivity a = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        // The screen is laid out before the reply comes, as on a device.
        laidOut(a.getWindow().getDecorView());
        waitFor("meeting " + title, () -> texts(a.getWindow().getDecorView()).contains(title));
        return a;
    }

    /** What the tab's page shows, after the tab is chosen. */
    private static List<String> page(MeetingDetailActivity a, int tab, Class<? extends Fragment> type) {
        // Selecting the tab attaches its page. The first attached fragment of the asked type is
        // read, and if none is attached the AssertionError below ends the test.
        a.<android.support.design.widget.TabLayout>findViewById(R.id.meeting_tabs).getTabAt(tab).select();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return texts(f.getView());
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** The fragment added over the screen into R.id.frameLayout. */
    private static Fragment added(FragmentActivity a) {
        // Runs the pending fragment transaction first; without it, findFragmentById could return
        // null right after an add.
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Does the step and waits for the toast that the server's answer brings. */
    private static void answered(Runnable step) {
        // The count is taken before the step, so an older toast cannot end the wait; only a toast
        // shown after the step counts as the answer.
        int toasts = ShadowToast.shownToastCount();
        step.run();
        waitFor("answer", () -> ShadowToast.shownToastCount() > toasts);
    }

    private static boolean shows(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The form's member row, once the member, group and category lists are in. */
    private static View choose(View form, String member) {
        // Groups and categories are awaited before members, so all three lists have loaded before
        // the member row is returned. Callers click that row to select the member.
        row(form.findViewById(R.id.recycler_view_groups), "Mumbai Chapter", 3000);
        row(form.findViewById(R.id.recycler_view_categories), "Trading", 3000);
        return row(form.findViewById(R.id.recycler_view_members), member, 3000);
    }

    @Test
    public void meetingsScreenListsTheUpcomingMeetingsTheMemberMaySeeAndThePastOnes() {
        // Three seeds: a public upcoming meeting, an upcoming one with a private audience that the
        // signed-in member is not in, and a past one.
        meeting("1", "AGM", FUTURE);
        meeting("1", "Board meeting", FUTURE).audience("Private", "", "3,", "");
        meeting("1", "Last AGM", PAST);
        FragmentActivity main = signInAs("ravi");
        main.findViewById(R.id.meetings).performClick();
        RecyclerView upcoming = current(main).getView().findViewById(R.id.meeting_recycler_view);
        // The row must carry the meeting's day number, so the date is drawn as well as the title.
        assertTrue(texts(row(upcoming, "AGM", 3000)).contains(FUTURE.substring(8)));
        assertFalse(texts(upcoming).contains("Board meeting"));
        assertFalse(texts(upcoming).contains("Last AGM"));

        // The past button reloads the same recycler id with past meetings. texts matches whole
        // strings, so "Last AGM" does not count as "AGM" on the next checks.
        tap(current(main).getView(), R.id.past_meetings_btn);
        RecyclerView past = current(main).getView().findViewById(R.id.meeting_recycler_view);
        row(past, "Last AGM", 3000);
        assertFalse(texts(past).contains("AGM"));
    }

    @Test
    public void openingAMeetingShowsItsDetailsToOthersWithoutTheCreatorsButtonsAndMarksItRead() {
        Store.Item m = meeting("1", "AGM", FUTURE);
        // One stored "Yes" from member 4 is why the detail shows an attendee count of "1" below.
        m.answers.put("4", "Yes");
        View detail = openMeeting(signInAs("ravi"), "AGM");
        // m.added is the seeded creation value; "1" is the yes count from the answer above.
        for (String s : new String[]{"Club house", m.added, FUTURE, "Asha Mehta", "1", "Budget", "Budget passed", "A good year"}) {
            assertShows(detail, s);
        }
        // These are the creator's edit, delete, minutes and add controls; a member who is not the
        // creator must see none of them.
        for (int id : new int[]{R.id.edit_meeting, R.id.delete_image, R.id.add_minutes, R.id.fab_btn}) {
            assertFalse(shows(detail, id));
        }
        // Opening the detail records a read by member 2, the signed-in member, and this happens
        // after the screen is drawn, hence the wait.
        waitFor("read mark", () -> m.readBy.contains("2"));
    }

    @Test
    public void rsvpYesAndNoOnTheDetailScreenAndOnTheStarredMeeting() {
        Store.Item m = meeting("1", "AGM", FUTURE);
        // Starring for member 2 makes the meeting appear later in that member's starred tab.
        m.starredBy.add("2");
        FragmentActivity main = signInAs("ravi");
        View first = openMeeting(main, "AGM");
        // Turning the switch on sends "Yes"; answered waits for the toast of the reply before the
        // store is read.
        answered(() -> tap(first, R.id.switch_status));
        assertEquals("Yes", m.answers.get("2"));
        main.onBackPressed();
        View[] detail = new View[1];
        // A "Yes" from the server sets the switch, which sends "Yes" again: wait for its answer.
        answered(() -> detail[0] = openRow(main, current(main).getView(), "AGM"));
        assertShows(detail[0], "1");
        assertTrue(((CompoundButton) detail[0].findViewById(R.id.switch_status)).isChecked());
        // Turning it off now sends "No", which replaces the earlier answer in the same map entry.
        answered(() -> tap(detail[0], R.id.switch_status));
        assertEquals("No", m.answers.get("2"));

        MeetingDetailActivity a = openStarred(main, "AGM");
        // With the stored answer "No", the activity opens on its not-attending row. Each tap below
        // flips the row only after the server replies, so each is awaited.
        assertTrue(shows(a.getWindow().getDecorView(), R.id.ll_not_attending_event));
        tap(a.getWindow().getDecorView(), R.id.yes_attending);
        waitFor("attending row", () -> shows(a.getWindow().getDecorView(), R.id.ll_attending_the_event));
        assertEquals("Yes", m.answers.get("2"));
        tap(a.getWindow().getDecorView(), R.id.not_attending);
        waitFor("not attending row", () -> shows(a.getWindow().getDecorView(), R.id.ll_not_attending_event));
        assertEquals("No", m.answers.get("2"));
    }

    @Test
    public void theCreatorDeletesTheMeetingAfterTheConfirmDialog() {
        Store.Item m = meeting("1", "AGM", FUTURE);
        FragmentActivity main = signInAs("asha");
        View detail = openMeeting(main, "AGM");
        for (int id : new int[]{R.id.edit_meeting, R.id.delete_image, R.id.add_minutes, R.id.fab_btn}) {
            assertTrue(shows(detail, id));
        }
        tap(detail, R.id.delete_image);
        // confirm() accepts the delete dialog; until then no call is made.
        confirm();
        // The toast text carries the quote marks, so the match includes them.
        waitFor("deleted", () -> ShadowToast.showedToast("\"Deleted successfully\""));
        assertEquals(null, backend.store().item(m.id));
        // After a delete the detail is replaced by the meetings list.
        assertTrue(current(main) instanceof MeetingsFragment);
    }

    @Test
    public void createAPrivateMeetingForAChosenMemberAfterTheRequiredFields() {
        FragmentActivity main = signInAs("asha");
        View form = openForm(main, R.id.meeting_add);
        // Validation runs in a fixed order (title, start date, access level, audience), and each
        // tap shows only the first missing item's toast.
        tap(form, R.id.create_meeting);
        assertEquals("Enter the Title", lastToast());
        ((EditText) form.findViewById(R.id.edit_title)).setText("AGM");
        tap(form, R.id.create_meeting);
        assertEquals("Enter the Start Date", lastToast());
        // Months are zero-based, so month 2 is stored as "2030-03-15". The time pickers take hour
        // and minute after the year, so 13, 5 is stored as "01:05 PM".
        setPicker(form, R.id.edit_start_date, 2030, 2, 15);
        setPicker(form, R.id.edit_end_date, 2030, 2, 16);
        setPicker(form, R.id.edit_start_time, 2030, 10, 30);
        setPicker(form, R.id.edit_end_time, 2030, 13, 5);
        ((EditText) form.findViewById(R.id.edit_venue)).setText("Club house");
        ((EditText) form.findViewById(R.id.edit_agenda)).setText("Budget");
        ((EditText) form.findViewById(R.id.edit_sumary)).setText("A good year");
        tap(form, R.id.create_meeting);
        assertEquals("Please Select Access Level", lastToast());
        tap(form, R.id.rb_private);
        // choose waits for all three lists, but the row is only clicked after the audience check
        // has failed once.
        View karan = choose(form, "Karan Desai");
        tap(form, R.id.create_meeting);
        assertEquals("Select the members,groups or Categories", lastToast());
        karan.performClick();
        tap(form, R.id.create_meeting);
        waitForToast("\"Meeting added successfully\"");
        // The new meeting is the only one visible to creator 1, so index 0 is it.
        Store.Item m = backend.store().visible("1", "Meetings").get(0);
        assertEquals("[AGM, Club house, 2030-03-15, 2030-03-16, 10:30 AM, 01:05 PM, Budget, A good year]",
                Arrays.asList(m.get("Title"), m.get("Venue"), m.get("StartDate"), m.get("EndDate"), m.get("StartTime"),
                        m.get("EndTime"), m.get("Agenda"), m.get("Summary")).toString());
        // Member 4 is the one chosen; no groups or categories were picked.
        assertEquals("Private [4] [] []", m.access + " " + m.members + " " + m.groups + " " + m.categories);
        // After a create the app starts MainActivity again rather than returning to a list.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editOnesMeetingFromTheFilledInFormAndTheDetailShowsTheUpdate() {
        Store.Item m = meeting("1", "AGM", FUTURE);
        FragmentActivity main = signInAs("asha");
        tap(openMeeting(main, "AGM"), R.id.edit_meeting);
        View form = current(main).getView();
        // Opened from edit, the form's button reads "Update Meeting" and the fields are filled
        // from the stored meeting.
        assertEquals("Update Meeting", ((TextView) form.findViewById(R.id.create_meeting)).getText().toString());
        for (String s : new String[]{"AGM", FUTURE, "10:00 AM", "12:00 PM", "Club house", "Budget", "A good year"}) {
            assertShows(form, s);
        }
        ((EditText) form.findViewById(R.id.edit_venue)).setText("Town hall");
        tap(form, R.id.rb_private);
        choose(form, "Ravi Shah").performClick();
        tap(form, R.id.create_meeting);
        waitForToast("\"Meeting updated successfully\"");
        // Choosing the member with id 2 replaces the audience; groups stay empty.
        assertEquals("Town hall Private [2] []", m.get("Venue") + " " + m.access + " " + m.members + " " + m.groups);
        // The list takes the form's place, with nothing drawn over it or over the next screens.
        assertTrue(current(main) instanceof MeetingsFragment);
        assertShows(openRow(main, current(main).getView(), "AGM"), "Town hall");
        // added() null means no fragment is left in frameLayout over the list, the detail or the
        // home tab.
        assertEquals(null, added(main));
        selectTab(main, R.id.nav_home);
        assertTrue(current(main) instanceof NotificationFragment);
        assertEquals(null, added(main));
    }

    @Test
    public void theStarredMeetingsTabsShowTheAgendaTheMinutesAndTheSummary() {
        // put overrides the seeded texts so that each tab's content is told apart; member 2 stars
        // it.
        meeting("1", "AGM", FUTURE).put("Agenda", "Elections").put("Minutes", "Rules passed")
                .put("Summary", "Calm").starredBy.add("2");
        MeetingDetailActivity a = openStarred(signInAs("ravi"), "AGM");
        // Tabs are in order agenda, minutes, summary. The minutes page adds the no-files line
        // because Files is empty.
        assertEquals("[Elections]", page(a, 0, AgendaFragment.class).toString());
        assertEquals("[Rules passed, No Files Uploaded]", page(a, 1, MinutesFragment.class).toString());
        assertEquals("[Calm]", page(a, 2, SummaryFragment.class).toString());
    }

    @Test
    public void theCreatorAddsMinutesWithoutAndWithAFileAndTheMinutesTabShowsThem() throws Exception {
        Store.Item m = meeting("1", "AGM", FUTURE);
        // The creator stars the meeting so it opens from the creator's own starred tab.
        m.starredBy.add("1");
        MeetingDetailActivity a = openStarred(signInAs("asha"), "AGM");
        tap(a.getWindow().getDecorView(), R.id.add_minutes);
        // The minutes form is added into frameLayout over the detail activity.
        View form = added(a).getView();
        tap(form, R.id.submit_minutes);
        assertEquals("Enter the Minutes", lastToast());
        ((EditText) form.findViewById(R.id.minutes_edittext)).setText("Dues raised");
        tap(form, R.id.submit_minutes);
        waitForToast("\"Minutes added successfully\"");
        // A successful submit starts the detail activity again, and shown builds that new instance
        // with the fresh minutes.
        MeetingDetailActivity again = shown(shadowOf(a).getNextStartedActivity(), "AGM");
        assertEquals("[Dues raised, No Files Uploaded]", page(again, 1, MinutesFragment.class).toString());

        // A small file in the app's cache dir serves as the upload.
        File file = new File(context.getCacheDir(), "minutes.pdf");
        Files.write(file.toPath(), "PDF".getBytes());
        tap(again.getWindow().getDecorView(), R.id.add_minutes);
        Fragment minutes = added(again);
        tap(minutes.getView(), R.id.upload_file);
        // receiveResult hands the activity the picker's result, as though the user had chosen the
        // file.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        ((EditText) minutes.getView().findViewById(R.id.minutes_edittext)).setText("Dues raised, see file");
        tap(minutes.getView(), R.id.submit_minutes);
        // After the upload the activity finishes to restart itself, so the store is only read once
        // it does.
        waitFor("restart", again::isFinishing);
        assertEquals("minutes.pdf", m.get("Files"));
        // The uploaded bytes match what was written to the file.
        assertEquals("PDF", new String(backend.store().uploads.get(0).bytes));
        MeetingDetailActivity third = shown(shadowOf(again).getNextStartedActivity(), "AGM");
        assertEquals("[Dues raised, see file, Open file]", page(third, 1, MinutesFragment.class).toString());
        Fragment page = third.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MinutesFragment).findFirst().get();
        tap(page.getView(), R.id.tv_files);
        // The open-file intent's URI ends in the meeting's id and the file name under
        // meeting_files.
        assertTrue(shadowOf(third).getNextStartedActivity().getData().toString().endsWith("/meeting_files/" + m.id + "/minutes.pdf"));
    }

    @Test
    public void aServerErrorOnTheCategoryListStillLetsTheCreatorMakeTheMeetingPrivate() {
        Store.Item m = meeting("1", "AGM", FUTURE);
        // Only the category list call errors; the group and member lists still load.
        failing("AllCategories");
        FragmentActivity main = signInAs("asha");
        tap(openMeeting(main, "AGM"), R.id.edit_meeting);
        View form = current(main).getView();
        tap(form, R.id.rb_private);
        // choose() is not used here because it waits for a category row that never comes.
        row(form.findViewById(R.id.recycler_view_groups), "Mumbai Chapter", 3000);
        row(form.findViewById(R.id.recycler_view_members), "Ravi Shah", 3000).performClick();
        tap(form, R.id.create_meeting);
        waitForToast("\"Meeting updated successfully\"");
        // The update still goes through, with no categories set.
        assertEquals("Private [2] []", m.access + " " + m.members + " " + m.categories);
    }

    @Test
    public void aServerErrorOnRsvpOrDeleteLeavesTheDetailUsable() {
        Store.Item m = meeting("1", "AGM", FUTURE);
        // Both RSVP and delete calls error for this test.
        failing("AddRemoveRSVP");
        failing("DeleteTopics");
        FragmentActivity main = signInAs("asha");
        View detail = openMeeting(main, "AGM");
        tap(detail, R.id.switch_status);
        waitForToast("Try Again Later...!");
        // No answer is stored when the RSVP call errors.
        assertTrue(m.answers.isEmpty());
        tap(detail, R.id.delete_image);
        confirm();
        waitForToast("Response Null");
        // The meeting is still in the store, and the screen stays on the detail rather than going
        // back to the list.
        assertEquals(m, backend.store().item(m.id));
        assertTrue(current(main) instanceof MeetingDetailFragment);
    }
}
