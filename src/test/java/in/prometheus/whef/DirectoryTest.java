/*
 * Robolectric tests for the member directory, a member's groups and a group's member list,
 * checking rows, toasts and the intents the screens start. Each test first changes the backend
 * store, for example setting a member's contact flag or adding members, then signs in and
 * navigates. It then asserts on what the screen shows. The helpers chain: group() goes through
 * myGroups(), which opens Settings, and both return list(), the current screen's recycler_view.
 * actions() checks a row's mail, call and message buttons in a fixed order, because each started
 * intent is read off a queue in the order it was started.
 */
package in.prometheus.whef;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.prometheus.whef.Directory.DirectoryFragment;
import in.prometheus.whef.Groups.GroupListFragments;
import in.prometheus.whef.Groups.GroupWiseListFragments;
import in.prometheus.whef.Home.Fragment.SettingsFragment;
import in.prometheus.whef.Messages.SendMessageFragmentTwo;
import in.prometheus.whef.Notification.Mumbai2019Fragment;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 17: the member directory, its search and row actions, my groups and a group's members. */
public class DirectoryTest extends TestBase {

    @Test
    public void directoryListsTheMembersAndARowTapShowsTheContact() {
        // directory() signs in under this name and opens the directory tile; with the four seeded
        // members the header count reads "(4)".
        FragmentActivity main = directory("asha");
        RecyclerView list = list(main);
        assertShows(current(main).getView(), "(4)");
        // Each entry is name, company and designation; row() finds the row by the name, and
        // containsAll requires all three texts in that same row view.
        for (String[] m : new String[][]{{"Asha Mehta", "Mehta Consulting", "President"}, {"Ravi Shah", "Shah Plastics", "Director"},
                {"Neha Rao", "Rao Traders", "Partner"}, {"Karan Desai", "Desai Foods", "Owner"}}) {
            assertTrue(texts(row(list, m[0], 1600)).containsAll(Arrays.asList(m)));
        }
        // The guest account must not appear anywhere in the member list.
        assertFalse(texts(list).contains("Guest Visitor"));
        View ravi = row(list, "Ravi Shah", 1600);
        // The email is absent before the tap; performClick expands the same row view to show
        // email, city, pin code and industry.
        assertFalse(texts(ravi).contains("ravi@club.example"));
        ravi.performClick();
        assertTrue(texts(ravi).containsAll(Arrays.asList("ravi@club.example", "Pune", "411001", "Manufacturing")));
    }

    @Test
    public void searchByNameAndByCityCountsTheMatchesAndSaysWhenNoneMatch() {
        FragmentActivity main = directory("asha");
        RecyclerView list = list(main);
        // Each search replaces the box text and taps search; "neha" matches by name, so the toast,
        // the rows and the header all report one result.
        search(main, "neha");
        waitForToast("Count is : 1");
        assertEquals(Arrays.asList("Neha Rao"), names(list));
        assertShows(current(main).getView(), "(1)");
        // "pune" matches by city rather than name: two members, listed in this order, and the
        // header changes to "(2)".
        search(main, "pune");
        waitForToast("Count is : 2");
        assertEquals(Arrays.asList("Ravi Shah", "Karan Desai"), names(list));
        assertShows(current(main).getView(), "(2)");
        // A term matching nobody gives a toast instead of an empty count.
        search(main, "zebra");
        waitForToast("No Member Found");
    }

    @Test
    public void rowActionsMailDialAndMessage() {
        // Member "4" is the one shown as Karan Desai; with contact "No" and a five-digit mobile,
        // his call button toasts "Number not Provided" instead of dialing.
        Store.Member karan = backend.store().member("4");
        karan.contact = "No";
        karan.mobile = "98200";
        FragmentActivity main = directory("asha");
        RecyclerView list = list(main);
        row(list, "Karan Desai", 1600).findViewById(R.id.calling_btn).performClick();
        assertEquals("Number not Provided", lastToast());
        // Neha's row goes through the full mail, call and message check; the test expects her
        // member id to be "3".
        actions(main, row(list, "Neha Rao", 1600), "neha@club.example", "9820000003", "3", "Neha Rao");
    }

    @Test
    public void aGuestGetsTheMembershipPageFromAMobileAndHasNoGroups() {
        FragmentActivity guest = directory("guest");
        // For a guest, tapping a member's mobile opens the Membership web page with ACTION_VIEW
        // instead of offering a call.
        row(list(guest), "Neha Rao", 1600).findViewById(R.id.mobile).performClick();
        Intent page = shadowOf(guest).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://portal.example/Membership", page.getAction() + " " + page.getData());
        // A guest reaching My groups through Settings gets a toast rather than a group list.
        guest.findViewById(R.id.nav_settings).performClick();
        current(guest).getView().findViewById(R.id.my_groups).performClick();
        waitForToast("Groups not available");
    }

    @Test
    public void myGroupsFromSettingsAndFromTheEventScreenGoBackWhereOpened() {
        // signIn returns an Activity; the cast gives access to the support fragment manager that
        // the helpers use.
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        RecyclerView cards = myGroups(main);
        // Asha belongs to two groups, and the cards are expected in this order.
        assertEquals(Arrays.asList("Mumbai Chapter", "Women Entrepreneurs"), texts(laidOut(cards, 480, 1600)));
        // Opened from Settings, the group list's back button returns to SettingsFragment.
        back(main, SettingsFragment.class);
        main.findViewById(R.id.nav_home).performClick();
        // The whef view is only tapped once the home screen has created it.
        waitFor("home", () -> main.findViewById(R.id.whef) != null);
        main.findViewById(R.id.whef).performClick();
        // The event screen's event_groups button opens the same group list; back must now return
        // to Mumbai2019Fragment, the screen it was opened from.
        current(main).getView().findViewById(R.id.event_groups).performClick();
        assertTrue(texts(laidOut(list(main), 480, 1600)).contains("Women Entrepreneurs"));
        back(main, Mumbai2019Fragment.class);
    }

    @Test
    public void aGroupsMembersWithTheSameRowActions() {
        // Ravi's contact flag is changed before sign-in, so the group list loads with the changed
        // value.
        backend.store().member("2").contact = "No";
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        // group() opens My groups and taps the card with this name; the header and the two members
        // come from that group only.
        RecyclerView members = group(main, "Mumbai Chapter");
        assertShows(current(main).getView(), "Group Name : Mumbai Chapter");
        assertEquals(Arrays.asList("Asha Mehta", "Ravi Shah"), names(members));
        View ravi = row(members, "Ravi Shah", 1600);
        assertTrue(texts(ravi).containsAll(Arrays.asList("Shah Plastics", "Director")));
        // In the group list the contact details open from the name_details view, not from a tap on
        // the whole row.
        ravi.findViewById(R.id.name_details).performClick();
        assertTrue(texts(ravi).contains("ravi@club.example"));
        actions(main, ravi, "ravi@club.example", "9820000002", "2", "Ravi Shah");
    }

    @Test
    public void searchWithinAGroupFindsOnlyItsMembers() {
        FragmentActivity main = (FragmentActivity) signIn("karan@club.example", "karan123");
        RecyclerView members = group(main, "Women Entrepreneurs");
        assertEquals(Arrays.asList("Asha Mehta", "Karan Desai"), names(members));
        // "consult" matches Asha by her company, and only group members are searched; the names
        // are polled because this search gives no toast to wait for.
        search(main, "consult");
        waitFor("search", () -> names(list(main)).equals(Arrays.asList("Asha Mehta")));
        // Neha is in the directory but not in this group, so the search finds nobody.
        search(main, "neha");
        waitForToast("No Member Found");
    }

    @Test
    public void theFormsOfferOnlyTheMembersOwnGroups() {
        FragmentActivity ravi = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        // Ravi is a member of Mumbai Chapter only, so the discussion form's group list offers just
        // that one group.
        openForm(ravi, R.id.add_discussion);
        RecyclerView groups = recycler(ravi, R.id.recycler_view_groups);
        assertEquals(Arrays.asList("Mumbai Chapter"), texts(laidOut(groups, 480, 1600)));
    }

    /** The mended fault: the search run from arguments ("search" + "email") opens each row's details. */
    @Test
    public void searchFromArgumentsShowsTheDetailsOfEachRow() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        // The directory is opened directly with arguments that ask for a search by email, not
        // through the tile; the single match must already show its email without a tap.
        showScreen(main, new DirectoryFragment(), "search", "search", "email", "karan@club.example");
        waitForToast("Count is : 1");
        assertTrue(texts(row(list(main), "Karan Desai", 1600)).contains("karan@club.example"));
    }

    /** The mended fault: a row view bound to a member who shows the contact kept its call button for the members after. */
    @Test
    public void scrolledRowsShowTheCallButtonOnlyForMembersWhoShowTheContact() {
        // Member "1" gets contact "No"; the six added members with mobiles 9810000001 to
        // 9810000006 all join group "1", so both lists grow long enough to reuse row views.
        backend.store().member("1").contact = "No";
        for (int i = 1; i <= 6; i++) {
            backend.store().addMember("Member " + i, "m" + i + "@club.example", "981000000" + i, "3").groups.add("1");
        }
        FragmentActivity main = directory("asha");
        // Only Asha and Neha may show a call button in the directory; in Mumbai Chapter, only
        // Asha.
        scrollChecking(list(main), "Asha Mehta", "Neha Rao");
        scrollChecking(group(main, "Mumbai Chapter"), "Asha Mehta");
    }

    /** The mended fault: without the call permission the call button did nothing, though the dialer needs none. */
    @Test
    public void theCallButtonOpensTheDialerWithoutTheCallPermission() {
        // No CALL_PHONE grant is made here; the call button must still start ACTION_DIAL with
        // Ravi's number from both the directory and the group list.
        backend.store().member("2").contact = "No";
        FragmentActivity main = directory("asha");
        row(list(main), "Ravi Shah", 1600).findViewById(R.id.calling_btn).performClick();
        assertEquals("tel:9820000002", dialed(main));
        row(group(main, "Mumbai Chapter"), "Ravi Shah", 1600).findViewById(R.id.calling_btn).performClick();
        assertEquals("tel:9820000002", dialed(main));
    }

    /** The mended fault: the group list's answer, come after the user went back, made its toast without a screen. */
    @Test
    public void goingBackBeforeTheGroupListArrivesKeepsTheAppRunning() {
        // The guest opens My groups, whose request fails for guests with a toast, and then leaves
        // before the answer comes back.
        FragmentActivity guest = signInAs("guest");
        guest.findViewById(R.id.nav_settings).performClick();
        current(guest).getView().findViewById(R.id.my_groups).performClick();
        // Back, as soon as the group list has asked for its groups.
        new Handler(Looper.getMainLooper()).post(guest::onBackPressed);
        // The test passes if the app survives the late answer and Settings is the current screen.
        waitFor("the group list's answer", () -> guest.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment);
        assertTrue(current(guest) instanceof SettingsFragment);
    }

    // ---- helpers

    /** Signs in as name and opens the directory tile of the home grid. */
    private FragmentActivity directory(String name) {
        // openTile taps the directory tile and expects DirectoryFragment to be the current screen.
        FragmentActivity main = signInAs(name);
        openTile(main, R.id.directory, DirectoryFragment.class);
        return main;
    }

    /** Settings, My groups: the group cards. */
    private static RecyclerView myGroups(FragmentActivity main) {
        // Goes Settings, then My groups, and fails at once if the group list screen did not open.
        main.findViewById(R.id.nav_settings).performClick();
        current(main).getView().findViewById(R.id.my_groups).performClick();
        assertTrue(current(main) instanceof GroupListFragments);
        return list(main);
    }

    /** My groups, then the group's card: its members. */
    private static RecyclerView group(FragmentActivity main, String name) {
        // Tapping a group card must replace the screen with GroupWiseListFragments.
        row(myGroups(main), name, 1600).performClick();
        assertTrue(current(main) instanceof GroupWiseListFragments);
        return list(main);
    }

    private static void back(FragmentActivity main, Class<?> screen) {
        // Taps the current screen's back_btn and checks that the expected screen class is now
        // current.
        current(main).getView().findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isInstance(current(main)));
    }

    /**
     * Only types and taps; the results arrive later, so callers wait on a toast or on the row
     * names.
     */
    private static void search(FragmentActivity main, String text) {
        View screen = current(main).getView();
        ((EditText) screen.findViewById(R.id.edit_search_directory)).setText(text);
        screen.findViewById(R.id.search_btn).performClick();
    }

    /** Mail, call (the permission granted) and message from a member's row. */
    private static void actions(FragmentActivity main, View row, String email, String mobile, String id, String name) {
        // The email button starts a chooser; the wrapped send intent carries the address as the
        // first EXTRA_EMAIL entry.
        row.findViewById(R.id.emaile_personally).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(email, send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The permission is granted before the call tap so the test covers the path with the
        // permission; the dial intent must carry "tel:" plus the mobile.
        grant(main, Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.calling_btn).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:" + mobile, dial.getAction() + " " + dial.getData());
        // Messaging opens SendMessageFragmentTwo, whose "ID" and "Name" arguments must name this
        // member.
        row.findViewById(R.id.message_personally).performClick();
        Fragment invite = current(main);
        assertTrue(invite instanceof SendMessageFragmentTwo);
        assertEquals(id + " " + name, invite.getArguments().getString("ID") + " " + invite.getArguments().getString("Name"));
    }

    /** The number in the dialer among the screens started since, or "" when none is the dialer. */
    private static String dialed(FragmentActivity main) {
        // Drains the started-intent queue, skipping anything else, and returns the data of the
        // first ACTION_DIAL; any intents after it stay queued.
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (Intent.ACTION_DIAL.equals(next.getAction())) {
                return next.getDataString();
            }
        }
        return "";
    }

    /** Scrolls the list top to bottom in a short window, checking that the shown rows have the call button just for these members. */
    private static void scrollChecking(RecyclerView rv, String... showing) {
        // A 300-pixel-tall layout attaches only a few rows, so scrolling forces row views to be
        // rebound to other members.
        laidOut(rv, 480, 300);
        // At most 100 steps of 100 pixels; the loop returns as soon as the list cannot scroll
        // further down.
        for (int step = 0; step < 100; step++) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                String name = ((TextView) row.findViewById(R.id.member_name)).getText().toString();
                // The member name is the assertion message; the call button must be VISIBLE for
                // names in showing and GONE for every other attached row.
                assertEquals(name, Arrays.asList(showing).contains(name) ? View.VISIBLE : View.GONE,
                        row.findViewById(R.id.calling_btn).getVisibility());
            }
            if (!rv.canScrollVertically(1)) {
                return;
            }
            rv.scrollBy(0, 100);
            laidOut(rv, 480, 300);
        }
    }

    /** The screen's list, once the stand-in's answer has set its adapter. */
    private static RecyclerView list(FragmentActivity main) {
        // recycler_view is the list id on the directory, group list and group member screens
        // alike.
        return recycler(main, R.id.recycler_view);
    }

    /** The names of the shown rows. */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Laying out at 1600 pixels attaches the rows first; only attached children are read, so
        // rows past that height are not in the result.
        laidOut(rv, 480, 1600);
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.member_name)).getText().toString());
        }
        return out;
    }
}
