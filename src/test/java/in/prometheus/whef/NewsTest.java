package in.prometheus.whef;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import in.prometheus.whef.News.AddNewsFragment;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** News: the list, an item, adding public and private news, the creator's edit form. */
public class NewsTest extends TestBase {

    private Store.Item news(String title, String date, String content) {
        return backend.store().add("News", "1").put("NewsTitle", title).put("NewsDate", date).put("NewsContent", content);
    }

    /** Lays the list out, so that its rows exist. */
    static RecyclerView rows(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The screen's view once the list's rows have arrived from the stand-in. */
    static View listed(FragmentActivity main, int id) {
        waitFor("list", () -> rows(current(main).getView(), id).getChildCount() > 0);
        return current(main).getView();
    }

    /** Ticks the row showing name in the checklist id. */
    static void tick(View root, int id, String name) {
        waitFor(name, () -> texts(rows(root, id)).contains(name));
        RecyclerView rv = rows(root, id);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(name)) {
                rv.getChildAt(i).performClick();
            }
        }
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void enter(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Opens the create menu's form for id (add_news, add_polls). */
    static View form(FragmentActivity main, int id) {
        main.findViewById(R.id.nav_add).performClick();
        current(main).getView().findViewById(id).performClick();
        return current(main).getView();
    }

    /** Signs in, taps the news tile and opens the first row; returns MainActivity on the details. */
    private FragmentActivity openFirst(String email, String password) {
        FragmentActivity main = (FragmentActivity) signIn(email, password);
        main.findViewById(R.id.news).performClick();
        rows(listed(main, R.id.recycler_view), R.id.recycler_view).getChildAt(0).performClick();
        waitFor("details", () -> text(current(main).getView(), R.id.added_by).length() > 0);
        return main;
    }

    /** Picks 7 March 2019 in the date picker. */
    private static void pickDate(View form) {
        tap(form, R.id.news_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(2019, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listShowsTheNewsTheMemberMaySeeNewestFirstAndClearsTheBadge() {
        news("Old news", "2019-03-07", "First &amp; oldest");
        news("New news", "2019-07-21", "<b>Second</b>");
        news("Board only", "2019-08-01", "Secret").audience("private", "", "3,", "");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        TextView badge = main.findViewById(R.id.news_count);
        waitFor("news badge", () -> badge.getText().toString().equals("2"));
        main.findViewById(R.id.news).performClick();
        assertEquals(Arrays.asList("New news", "21 JLY", "Second", "Old news", "07 MAR", "First & oldest"),
                texts(listed(main, R.id.recycler_view).findViewById(R.id.recycler_view)));
        waitFor("badge cleared", () -> backend.store().unread("2", "News").isEmpty());
    }

    @Test
    public void openingAnItemShowsItsDetailsAndMarksItRead() {
        Store.Item item = news("Club news", "2019-03-07", "Meeting on Friday");
        View detail = current(openFirst("ravi@club.example", "ravi123")).getView();
        assertEquals(Arrays.asList("Club news", "Created Date :2019-03-07", "Added By :Asha Mehta", "Meeting on Friday"),
                texts(detail).subList(texts(detail).indexOf("Club news"), texts(detail).size()));
        assertFalse(detail.findViewById(R.id.edit_news).isShown());
        waitFor("read mark", () -> item.readBy.contains("2"));
    }

    @Test
    public void publicNewsNeedsEachFieldThenShowsToEveryMember() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        View form = form(main, R.id.add_news);
        tap(form, R.id.create_news);
        waitForToast("Enter the Title...");
        enter(form, R.id.edit_title, "AGM");
        tap(form, R.id.create_news);
        waitForToast("Enter the Date...");
        pickDate(form);
        tap(form, R.id.create_news);
        waitForToast("Enter the Description...");
        enter(form, R.id.edit_content, "Annual meeting on Friday");
        tap(form, R.id.create_news);
        waitForToast("Please Select Access Level");
        tap(form, R.id.rb_public);
        tap(form, R.id.create_news);
        waitForToast("\"News added successfully\"");
        assertTrue(main.isFinishing());
        for (String member : new String[]{"1", "2", "3", "4", "5"}) {
            Store.Item item = backend.store().visible(member, "News").get(0);
            assertEquals(Arrays.asList("AGM", "2019-03-07", "Annual meeting on Friday", "Public"),
                    Arrays.asList(item.get("NewsTitle"), item.get("NewsDate"), item.get("NewsContent"), item.access));
        }
    }

    @Test
    public void privateNewsNeedsAnAudienceAndShowsOnlyToItAndItsCreator() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        View form = form(main, R.id.add_news);
        enter(form, R.id.edit_title, "AGM");
        pickDate(form);
        enter(form, R.id.edit_content, "Annual meeting on Friday");
        tap(form, R.id.rb_private);
        waitFor("checklists", () -> rows(form, R.id.recycler_view_members).getChildCount() > 0
                && rows(form, R.id.recycler_view_groups).getChildCount() > 0
                && rows(form, R.id.recycler_view_categories).getChildCount() > 0);
        tap(form, R.id.create_news);
        waitForToast("Select the members,groups or Categories");
        assertTrue(backend.store().visible("1", "News").isEmpty());
        tick(form, R.id.recycler_view_members, "Karan Desai");
        tick(form, R.id.recycler_view_groups, "Women Entrepreneurs");
        tap(form, R.id.create_news);
        waitForToast("\"News added successfully\"");
        Store.Item item = backend.store().visible("1", "News").get(0);
        assertEquals("Private", item.access);
        assertEquals(Collections.singleton("4"), item.members);
        assertEquals(Collections.singleton("3"), item.groups);
        assertTrue(item.categories.isEmpty());
        for (String member : new String[]{"1", "2", "3", "4", "5"}) {
            assertEquals(member, member.equals("1") || member.equals("4"),
                    backend.store().visible(member, "News").contains(item));
        }
    }

    @Test
    public void creatorsEditOpensTheFormFilledInAndSendsNothing() {
        news("Club news", "2019-03-07", "Meeting on Friday");
        FragmentActivity main = openFirst("asha@club.example", "asha123");
        assertTrue(current(main).getView().findViewById(R.id.edit_news).isShown());
        tap(current(main).getView(), R.id.edit_news);
        View form = current(main).getView();
        assertTrue(current(main) instanceof AddNewsFragment);
        assertEquals(Arrays.asList("Club news", "2019-03-07", "Meeting on Friday", "Update News"),
                Arrays.asList(text(form, R.id.edit_title), text(form, R.id.news_date), text(form, R.id.edit_content),
                        text(form, R.id.create_news)));
        assertTrue(((RadioButton) form.findViewById(R.id.rb_public)).isChecked());
        tap(form, R.id.create_news);
        waitFor("a moment", () -> { Thread.sleep(300); return true; });
        assertEquals(1, backend.store().visible("1", "News").size());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
