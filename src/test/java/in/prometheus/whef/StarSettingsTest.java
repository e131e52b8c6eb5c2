/*
 * Covers the starred tab, the settings tab and the member profile reached from settings. Items are
 * seeded into the backend store with item(), tabs are reached with tab(), and rows are found with
 * row(), which waits for an exact row count; tests then tap stars, deletes and switches and check
 * toasts, drawables, preferences and the store. Several tests use failing() to make a named
 * backend call fail, and some build a second home screen with homeAgain() and destroy it while a
 * request is pending, then show that no toast follows. Member 2 reads and stars; members 1 and 3
 * own the profiles being edited.
 */
package in.prometheus.whef;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import in.prometheus.whef.Discussions.DiscussionsFragment;
import in.prometheus.whef.Events.EventsDetailFragment;
import in.prometheus.whef.Firebase.MyFirebaseMessagingService;
import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Home.Fragment.SettingsFragment;
import in.prometheus.whef.Home.Fragment.StarFragment;
import in.prometheus.whef.Meetings.MeetingDetailActivity;
import in.prometheus.whef.MyProfile.MemberGroupsFragment;
import in.prometheus.whef.MyProfile.MyProfileFragment;
import in.prometheus.whef.MyProfile.WebViewMyProfileFragment;
import in.prometheus.whef.News.NewsDetailFragment;
import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.Poll.PollFragment;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starred items, settings and the member's profile (issue 9). */
public class StarSettingsTest extends TestBase {

    /** An item other members posted, with the field its screens read as title, starred by the given members. */
    private Store.Item item(String type, String creator, String field, String title, String... starredBy) {
        // The creator and the title field vary by type (Topic for discussions, Title for events
        // and meetings, NewsTitle for news, Question for polls). Each id in starredBy marks the
        // item as starred for that member.
        Store.Item i = backend.store().add(type, creator).put(field, title);
        for (String m : starredBy) {
            i.starredBy.add(m);
        }
        return i;
    }

    /** Taps a bottom-bar tab and waits for its screen. */
    private static <T> T tab(FragmentActivity main, int id, Class<T> screen) {
        main.findViewById(id).performClick();
        // Waits until the fragment in view is an instance of the given class, then returns it with
        // that type.
        waitFor(screen.getSimpleName(), () -> screen.isInstance(current(main)));
        return screen.cast(current(main));
    }

    /** The starred list's row showing title, once the list has count rows. */
    private static View row(FragmentActivity main, int count, String title) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The list is laid out at a fixed size so that its rows get created. The wait needs
        // exactly count rows, so the caller must pass the number of items the member currently has
        // starred.
        waitFor(count + " starred rows", () -> laidOut(list, 480, 4000).getChildCount() == count);
        return rowWith(list, title);
    }

    @Test
    public void starredTabListsEveryTypeAndSaysWhenNone() {
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        tab(main, R.id.nav_stared, StarFragment.class);
        // With nothing starred, the tab says so in a toast.
        waitForToast("No Starred Available...!");

        // Five items starred by member 2, one of each type, plus one news item nobody starred,
        // which must not be listed: six items in the store but five rows.
        item("Discussions", "1", "Topic", "Export rules", "2");
        item("Events", "1", "Title", "Annual meet", "2").added = "2019-03-07 10:00:00";
        item("Meetings", "3", "Title", "Board meeting", "2");
        item("News", "1", "NewsTitle", "New office", "2").audience("Private", "", "2,", "");
        item("Polls", "4", "Question", "Next venue?", "2");
        item("News", "1", "NewsTitle", "Not starred");
        // Leaving the tab and choosing it again reloads the list with the new items.
        tab(main, R.id.nav_home, NotificationFragment.class);
        tab(main, R.id.nav_stared, StarFragment.class);

        View event = row(main, 5, "Annual meet");
        // Event rows name the creator and give the day and month of the added time: 2019-03-07
        // 10:00:00 shows as 07 MAR.
        assertShows(event, "Created By : Asha Mehta On 07 MAR");
        // Each row shows one access icon: the public event shows the public icon, and the private
        // news shows only the private one.
        assertEquals(View.VISIBLE, event.findViewById(R.id.img_public).getVisibility());
        View news = row(main, 5, "New office");
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_private).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.img_public).getVisibility());
        // A starred row draws the green star.
        assertEquals(R.drawable.ic_star_green_18dp, drawable(news, R.id.img_star));
        for (String title : new String[]{"Export rules", "Board meeting", "Next venue?"}) {
            row(main, 5, title);
        }
    }

    @Test
    public void starredItemOfEachTypeOpensItsScreen() {
        item("Discussions", "1", "Topic", "Export rules", "2");
        item("Events", "1", "Title", "Annual meet", "2");
        Store.Item meeting = item("Meetings", "1", "Title", "Board meeting", "2");
        item("News", "1", "NewsTitle", "New office", "2");
        item("Polls", "1", "Question", "Next venue?", "2");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        tab(main, R.id.nav_stared, StarFragment.class);

        // Four of the types open a fragment in the activity; each is popped off the back stack so
        // the next row is tapped from the starred list again.
        Object[][] screens = {{"Export rules", DiscussionsFragment.class}, {"Annual meet", EventsDetailFragment.class},
                {"New office", NewsDetailFragment.class}, {"Next venue?", PollFragment.class}};
        for (Object[] s : screens) {
            row(main, 5, (String) s[0]).findViewById(R.id.content_title).performClick();
            waitFor(s[0] + " screen", () -> ((Class<?>) s[1]).isInstance(current(main)));
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        // A meeting instead starts MeetingDetailActivity, passing the item's id as topicId.
        row(main, 5, "Board meeting").findViewById(R.id.content_title).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(meeting.id, opened.getStringExtra("topicId"));
    }

    @Test
    public void starredItemIsUnstarredStarredAgainAndDeleted() {
        // Member 2 created the news and starred both items; the event belongs to member 1.
        Store.Item mine = item("News", "2", "NewsTitle", "My news", "2");
        Store.Item theirs = item("Events", "1", "Title", "Annual meet", "2");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        tab(main, R.id.nav_stared, StarFragment.class);

        ImageView star = row(main, 2, "My news").findViewById(R.id.img_star);
        // The star toggles. A first tap removes member 2's star in the store and greys the icon,
        // but the row stays listed, as the later two-row lookup shows.
        star.performClick();
        waitForToast("\"Star removed\"");
        assertFalse(mine.starredBy.contains("2"));
        assertEquals(R.drawable.grey_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        // A second tap stars the item again and restores the green icon.
        star.performClick();
        waitForToast("\"Marked as a star\"");
        assertTrue(mine.starredBy.contains("2"));
        assertEquals(R.drawable.ic_star_green_18dp, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Delete asks for confirmation. The creator's own item is removed from the store and the
        // list drops to one row.
        row(main, 2, "My news").findViewById(R.id.img_delete).performClick();
        confirm();
        waitForToast("\"Deleted successfully\"");
        assertNull(backend.store().item(mine.id));
        row(main, 1, "Annual meet");

        // Only the creator may delete: another member's item stays.
        row(main, 1, "Annual meet").findViewById(R.id.img_delete).performClick();
        confirm();
        waitForToast("\"Only the creator can delete this\"");
        assertEquals(theirs, backend.store().item(theirs.id));
        // The refused delete leaves the other member's row listed.
        row(main, 1, "Annual meet");
    }

    @Test
    public void anUnstarredRowKeepsItsGreyStarWhenTheListIsDrawnAgain() {
        item("Events", "1", "Title", "Annual meet", "2");
        item("Polls", "1", "Question", "Next venue?", "2");
        item("News", "2", "NewsTitle", "My news", "2");
        FragmentActivity main = signInAs("ravi");
        tab(main, R.id.nav_stared, StarFragment.class);

        // Unstars the event but leaves its row in the list.
        row(main, 3, "Annual meet").findViewById(R.id.img_star).performClick();
        waitForToast("\"Star removed\"");
        // Deleting the news redraws the list with two rows. Each row must take its star from its
        // own item, so the unstarred event stays grey and the poll stays green.
        row(main, 3, "My news").findViewById(R.id.img_delete).performClick();
        confirm();
        waitForToast("\"Deleted successfully\"");
        assertEquals(R.drawable.grey_star, drawable(row(main, 2, "Annual meet"), R.id.img_star));
        assertEquals(R.drawable.ic_star_green_18dp, drawable(row(main, 2, "Next venue?"), R.id.img_star));
    }

    @Test
    public void aServerErrorOnStarOrDeleteShowsItsToastAndKeepsTheRow() {
        Store.Item mine = item("News", "2", "NewsTitle", "My news", "2");
        // Both the star call and the delete call fail.
        failing("Stars");
        failing("DeleteTopics");
        FragmentActivity main = signInAs("ravi");
        tab(main, R.id.nav_stared, StarFragment.class);

        row(main, 1, "My news").findViewById(R.id.img_star).performClick();
        waitForToast("Try Again Later...!");
        // After the failed call no dialog is left open, and the item is still starred in the
        // store.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(mine.starredBy.contains("2"));

        row(main, 1, "My news").findViewById(R.id.img_delete).performClick();
        confirm();
        // A failed delete reports Response Null rather than the retry message; the item stays in
        // the store and its row stays listed.
        waitForToast("Response Null");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(mine, backend.store().item(mine.id));
        row(main, 1, "My news");
    }

    /** The home screen opened once more, with the controller that can close it. */
    private static ActivityController<MainActivity> homeAgain(FragmentActivity main) {
        // A second MainActivity built from the signed-in one's intent, so it opens as the same
        // member; setup takes it through to resumed.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // Lets the home grid's own requests finish first, so that only the request under test is
        // pending later.
        waitFor("its home grid's answers", () -> true);
        return home;
    }

    @Test
    public void theStarredListsAnswerAfterTheAppIsClosedIsLetGo() {
        item("News", "1", "NewsTitle", "New office", "2");
        ActivityController<MainActivity> home = homeAgain(signInAs("ravi"));
        // The starred tab chosen and the screen closed before the list arrives.
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        home.get().findViewById(R.id.nav_stared).performClick();
        home.get().getSupportFragmentManager().executePendingTransactions();
        // The activity is destroyed while the starred list's request is still pending.
        home.pause().stop().destroy();
        waitFor("the starred list's answer", () -> true);
        assertEquals(toasts, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }

    private Notification push(String title) {
        // Delivers the message through the messaging service as a push would, then searches the
        // posted notifications for one with this title. It returns null when none was posted.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(pushMessage(title, "Body of " + title));
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (Notification n : all) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void notificationSwitchIsKeptAndDecidesWhetherPushesShow() {
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        SettingsFragment settings = tab(main, R.id.nav_settings, SettingsFragment.class);
        // Notifications start switched ON.
        assertShows(settings.getView(), "ON");
        main.findViewById(R.id.on_off_notifica).performClick();
        // Tapping the switch saves OFF in the NOTIFICATION_STATUS preference, and while it is OFF
        // an incoming push posts no notification.
        assertEquals("OFF", pref("NOTIFICATION_STATUS"));
        assertNull(push("Meeting moved"));

        tab(main, R.id.nav_home, NotificationFragment.class);
        // Reopening settings shows the saved state.
        settings = tab(main, R.id.nav_settings, SettingsFragment.class);
        assertShows(settings.getView(), "OFF");
        main.findViewById(R.id.on_off_notifica).performClick();
        assertEquals("ON", pref("NOTIFICATION_STATUS"));
        // Switched back ON, a push posts a notification whose text is the message body.
        assertEquals("Body of New poll", push("New poll").extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void clearAllNotificationsZeroesTheBadges() {
        // One unread news item and one unread poll for member 2, neither starred.
        item("News", "1", "NewsTitle", "New office");
        item("Polls", "3", "Question", "Next venue?");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        TextView news = main.findViewById(R.id.news_count);
        waitFor("news badge", () -> news.getVisibility() == View.VISIBLE);

        tab(main, R.id.nav_settings, SettingsFragment.class);
        main.findViewById(R.id.clear_notification).performClick();
        confirm();
        waitForToast("\"All Notifications cleared\"");
        // Every unread record of member 2 is gone from the store, not just the news ones.
        assertTrue(backend.store().unread("2").isEmpty());
        tab(main, R.id.nav_home, NotificationFragment.class);
        // The home screen shows the store's ticker text once its data has reloaded; after that,
        // both badges must be hidden.
        waitFor("counts", () -> texts(current(main).getView()).contains(backend.store().ticker));
        assertTrue(main.findViewById(R.id.news_count).getVisibility() != View.VISIBLE);
        assertTrue(main.findViewById(R.id.poll_count).getVisibility() != View.VISIBLE);
    }

    @Test
    public void myProfileOpensTheMembersWebPage() {
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        tab(main, R.id.nav_settings, SettingsFragment.class);
        main.findViewById(R.id.my_profile).performClick();
        waitFor("web profile", () -> current(main) instanceof WebViewMyProfileFragment);
        WebView page = current(main).getView().findViewById(R.id.web_view);
        // The loaded page's address ends with member 2's id.
        assertEquals("https://portal.example/api/MyProfile2/2", shadowOf(page).getLastLoadedUrl());
        // A link tapped on the page is left to the web view to open.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://portal.example/api/Directory/2"));
    }

    @Test
    public void versionLineAndStoreButton() {
        // The version check's fetch runs as it is started, so its outcome is in once the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        SettingsFragment settings = tab(main, R.id.nav_settings, SettingsFragment.class);
        // The installed version follows the ':-' label.
        assertShows(settings.getView(), "Present version is :-1.0");
        // The stand-in's store page lists a version: the button shows and opens the store page.
        View store = main.findViewById(R.id.check_version);
        waitFor("store button", () -> store.getVisibility() == View.VISIBLE);
        store.performClick();
        // Tapping the button starts a view intent on the app's store listing, keyed by the package
        // name.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=in.prometheus.whef", opened.getDataString());

        // A store page that can't be had leaves the button hidden.
        String page = System.getProperty("whef.store");
        // The store page address is read from the whef.store system property; pointing it at a
        // path the backend does not serve makes the fetch fail.
        System.setProperty("whef.store", backend.url().replace("/Api/", "/nowhere"));
        try {
            tab(main, R.id.nav_home, NotificationFragment.class);
            View again = tab(main, R.id.nav_settings, SettingsFragment.class).getView().findViewById(R.id.check_version);
            // Running the main looper to idle lets the failed fetch finish before the visibility
            // is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(View.GONE, again.getVisibility());
        } finally {
            // Put back so later tests fetch the normal store page.
            System.setProperty("whef.store", page);
        }
    }

    /** Settings, Member Group, tap the group: the native profile. */
    private MyProfileFragment openProfile(FragmentActivity main, String group) {
        tab(main, R.id.nav_settings, SettingsFragment.class);
        main.findViewById(R.id.member_group).performClick();
        // The group list loads from the server; waiting for the group name makes sure the tap hits
        // a filled row.
        waitFor("member group", () -> texts(current(main).getView()).contains(group));
        main.findViewById(R.id.group_name).performClick();
        waitFor("profile", () -> current(main) instanceof MyProfileFragment);
        return (MyProfileFragment) current(main);
    }

    private static String selected(FragmentActivity main, int spinner) {
        Object o = ((Spinner) main.findViewById(spinner)).getSelectedItem();
        // Null when the spinner has no selected item.
        return o == null ? null : o.toString();
    }

    @Test
    public void memberGroupIsShownChosenAndOpensTheProfile() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        openProfile(main, "Mumbai Chapter");
        // Tapping the group records it as member 1's group in the store.
        assertEquals("1", backend.store().member("1").group);
        TextView group = main.findViewById(R.id.industry_text);
        // The profile shows the chosen group's name once its details arrive.
        waitFor("profile group", () -> group.getText().toString().equals("Mumbai Chapter"));
        WebView page = main.findViewById(R.id.web_view);
        // The profile page's address ends with member 1's id.
        assertEquals("https://profile-server.example/Api/MyProfile2/1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aServerErrorOnTheProfileOrTheMemberGroupShowsTryAgain() {
        // The profile details, the state list and the update all fail; the profile still opens,
        // with the retry toast.
        failing("MyProfile");
        failing("StateList");
        failing("UpdateProfile");
        FragmentActivity main = signInAs("asha");
        openProfile(main, "Mumbai Chapter");
        waitForToast("Try Again Later...!");
        // Here the first press of the update button opens the fields for editing and the second
        // saves; that save fails, so the stored name is unchanged.
        main.findViewById(R.id.update_btn).performClick();
        type(main, R.id.edit_name, "Asha M. Mehta");
        type(main, R.id.pincode_text, "400001");
        main.findViewById(R.id.update_btn).performClick();
        waitForToast("Try Again Later...!");
        assertEquals("Asha Mehta", backend.store().member("1").name);

        // Choosing the group fails: the toast shows and the group screen stays in view.
        failing("SelectGroup");
        tab(main, R.id.nav_settings, SettingsFragment.class);
        main.findViewById(R.id.member_group).performClick();
        waitFor("member group", () -> texts(current(main).getView()).contains("Mumbai Chapter"));
        main.findViewById(R.id.group_name).performClick();
        waitForToast("Try Again Later...!");
        assertTrue(current(main) instanceof MemberGroupsFragment);

        // The group list itself fails to load; the group screen still opens, with the toast.
        failing("MemberGroupList");
        tab(main, R.id.nav_settings, SettingsFragment.class);
        main.findViewById(R.id.member_group).performClick();
        waitForToast("Try Again Later...!");
        assertTrue(current(main) instanceof MemberGroupsFragment);
    }

    @Test
    public void theGroupAndProfileAnswersAfterTheAppIsClosedAreLetGo() {
        FragmentActivity main = signInAs("asha");
        // The group chosen and the screen closed before the choice's answer.
        ActivityController<MainActivity> home = homeAgain(main);
        // The tab is chosen on the second home screen, whose requests are the ones left pending.
        tab(home.get(), R.id.nav_settings, SettingsFragment.class);
        home.get().findViewById(R.id.member_group).performClick();
        waitFor("member group", () -> texts(current(home.get()).getView()).contains("Mumbai Chapter"));
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        // The group choice's request is in flight when the activity is destroyed, so no toast may
        // follow it.
        home.get().findViewById(R.id.group_name).performClick();
        home.pause().stop().destroy();
        waitFor("the choice's answer", () -> true);
        assertEquals(toasts, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());

        // The profile opened and the screen closed before its details and states arrive.
        ActivityController<MainActivity> again = homeAgain(main);
        tab(again.get(), R.id.nav_settings, SettingsFragment.class);
        again.get().findViewById(R.id.member_group).performClick();
        waitFor("member group", () -> texts(current(again.get()).getView()).contains("Mumbai Chapter"));
        toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        // Taps the group again, starting the profile's open.
        again.get().findViewById(R.id.group_name).performClick();
        // One task at a time, so that the profile's own calls are still unanswered when it shows.
        while (!(again.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyProfileFragment)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Destroyed while the profile's details and state list are still pending.
        again.pause().stop().destroy();
        waitFor("the profile's answers", () -> true);
        assertEquals(toasts, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }

    /** Edit, then a photo picked from the gallery. */
    private void pickPhoto(FragmentActivity main) {
        // The edit button opens a chooser dialog, and item 0 is the gallery choice.
        main.findViewById(R.id.edit_profile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is served as the picked image's content, so decoding has real bytes to
        // read.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The picked URI comes back as the picker's result.
        answerPicker(main, photo);
    }

    @Test
    public void aPhotoIsSavedWithTheContactBoxUntouchedAndAFailedSaveSaysSo() throws Exception {
        FragmentActivity main = signInAs("asha");
        openProfile(main, "Mumbai Chapter");
        EditText name = main.findViewById(R.id.edit_name);
        waitFor("profile fields", () -> name.getText().toString().equals("Asha Mehta"));
        // The contact box starts unchecked and is never tapped; on save that is stored as contact
        // Yes.
        assertFalse(((CheckBox) main.findViewById(R.id.dp_contact_check_box)).isChecked());
        // Opens the fields for editing before the photo is picked.
        main.findViewById(R.id.update_btn).performClick();

        // The photo can't be written while a file stands where its folder goes.
        File taken = new File(Environment.getExternalStorageDirectory(), "profilePic");
        // createNewFile succeeds only if nothing existed at that path, so the failure that follows
        // comes from this file.
        assertTrue(taken.createNewFile());
        pickPhoto(main);
        // The save of the picked image fails and reports Failed!.
        assertEquals("Failed!", lastToast());
        // Removing the file lets the next pick save.
        assertTrue(taken.delete());

        pickPhoto(main);
        assertEquals("Image Saved!", lastToast());
        main.findViewById(R.id.update_btn).performClick();
        waitForToast("\"Profile updated successfully\"");
        Store.Member asha = backend.store().member("1");
        // The stored photo name ends in .jpg even though the picked image was a PNG.
        assertTrue(asha.photo.endsWith(".jpg"));
        assertEquals("Yes", asha.contact);
    }

    @Test
    public void profileFillsFromTheServerAndSavesTheEdits() throws Exception {
        FragmentActivity main = (FragmentActivity) signIn("neha@club.example", "neha123");
        openProfile(main, "Gujarat Chapter");
        EditText name = main.findViewById(R.id.edit_name), pincode = main.findViewById(R.id.pincode_text);
        waitFor("profile fields", () -> name.getText().toString().equals("Neha Rao"));
        View form = current(main).getView();
        // Each value from member 3's stored profile appears somewhere in the form.
        for (String s : new String[]{"8 CG Road", "neha@club.example", "9820000003", "380009", "2", "21", "Rao Traders", "Partner"}) {
            assertShows(form, s);
        }
        // The title and state spinners fill from separate calls: the title is selected as Ms and
        // two states are offered.
        waitFor("title and states", () -> "Ms".equals(selected(main, R.id.spinner_title))
                && ((Spinner) main.findViewById(R.id.spinner_state)).getCount() == 2);
        CheckBox hide = main.findViewById(R.id.dp_contact_check_box);
        // For this member the hide box starts checked.
        assertTrue(hide.isChecked());

        // Opens the fields for editing.
        main.findViewById(R.id.update_btn).performClick();
        ((Spinner) main.findViewById(R.id.spinner_state)).setSelection(1);
        waitFor("Gujarat's cities", () -> ((Spinner) main.findViewById(R.id.spinner_city)).getCount() == 2
                && "Ahmedabad".equals(selected(main, R.id.spinner_city)));
        ((Spinner) main.findViewById(R.id.spinner_city)).setSelection(1);
        assertEquals("Surat", selected(main, R.id.spinner_city));

        pincode.setText("");
        main.findViewById(R.id.update_btn).performClick();
        // On save, an empty pincode is refused with a toast.
        assertEquals("Enter the pincode.!", lastToast());

        // The press after the refusal opens the fields for editing again.
        main.findViewById(R.id.update_btn).performClick();
        name.setText("Neha R. Rao");
        ((EditText) main.findViewById(R.id.txt_address)).setText("9 SG Highway");
        pincode.setText("380015");
        ((Spinner) main.findViewById(R.id.spinner_title)).setSelection(2);
        // Unchecking the hide box is stored as contact Yes.
        hide.performClick();
        pickPhoto(main);
        assertEquals("Image Saved!", lastToast());
        // Title index 2 is Mrs, checked once the selection has settled.
        waitFor("title chosen", () -> "Mrs".equals(selected(main, R.id.spinner_title)));
        main.findViewById(R.id.update_btn).performClick();
        waitForToast("\"Profile updated successfully\"");

        Store.Member neha = backend.store().member("3");
        // All five edits reach the store; they are joined with | so one assertion checks them
        // together.
        assertEquals("Neha R. Rao|9 SG Highway|380015|Mrs|Yes", neha.name + "|" + neha.address + "|" + neha.pincode
                + "|" + neha.title + "|" + neha.contact);
        assertTrue(neha.photo.endsWith(".jpg"));
    }
}
