/*
 * Drives the news screens end to end by seeding the backend's store directly, signing a member in,
 * tapping through the UI and then checking both the views and the store's visibility, unread and
 * read records. Items are added with news() as member 1's, member 1 also posts and edits through
 * the form, member 2 is the reader, and members 1 to 5 are checked one by one for who may see an
 * item. The add-form tests press the create button repeatedly and read the toast each press
 * leaves. The static tick helper fills an audience checklist and is shared with the poll tests.
 */
package in.prometheus.whef;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import in.prometheus.whef.News.AddNewsFragment;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** News: the list, an item, adding public and private news, the creator's edit form. */
public class NewsTest extends TestBase {

    /**
     * Stores a news item created by member 1 and returns it for further setup. The date is written
     * as yyyy-MM-dd, and the content may hold HTML, which the screens render rather than print
     * raw.
     */
    private Store.Item news(String title, String date, String content) {
        return backend.store().add("News", "1").put("NewsTitle", title).put("NewsDate", date).put("NewsContent", content);
    }

    /** Ticks the row showing name in the checklist id. */
    static void tick(View root, int id, String name) {
        // Checklist rows arrive from the server after the form opens, so tapping before the named
        // row exists would miss it; waiting for the row first makes the tap land.
        waitFor(name, () -> texts(rows(root, id)).contains(name));
        tapEach(rows(root, id), name);
    }

    /** Signs in, taps the news tile and opens the first row; returns MainActivity on the details. */
    private FragmentActivity openFirst(String email, String password) {
        return openFirst(email, password, R.id.news, R.id.added_by);
    }

    @Test
    public void listShowsTheNewsTheMemberMaySeeNewestFirstAndClearsTheBadge() {
        news("Old news", "2019-03-07", "First &amp; oldest");
        news("New news", "2019-07-21", "<b>Second</b>");
        // A private audience that leaves member 2 out. It counts toward neither the badge nor the
        // list, which is why both expect two items, not three.
        news("Board only", "2019-08-01", "Secret").audience("private", "", "3,", "");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        TextView badge = main.findViewById(R.id.news_count);
        waitFor("news badge", () -> badge.getText().toString().equals("2"));
        main.findViewById(R.id.news).performClick();
        // Newest date first. Each row gives the title, then the day and a three-letter month taken
        // from the stored date (2019-07-21 shows as 21 JLY), then the content with its HTML
        // rendered, so &amp; shows as & and the bold tags drop out.
        assertEquals(Arrays.asList("New news", "21 JLY", "Second", "Old news", "07 MAR", "First & oldest"),
                texts(listed(main, R.id.recycler_view).findViewById(R.id.recycler_view)));
        // Opening the list marks member 2's news as read on the server, which is what the badge
        // counts from.
        waitFor("badge cleared", () -> backend.store().unread("2", "News").isEmpty());
    }

    @Test
    public void openingAnItemShowsItsDetailsAndMarksItRead() {
        Store.Item item = news("Club news", "2019-03-07", "Meeting on Friday");
        View detail = current(openFirst("ravi@club.example", "ravi123")).getView();
        // The slice starts at the title, so any texts drawn above it in the screen are left out of
        // the comparison.
        assertEquals(Arrays.asList("Club news", "Created Date :2019-03-07", "Added By :Asha Mehta", "Meeting on Friday"),
                texts(detail).subList(texts(detail).indexOf("Club news"), texts(detail).size()));
        // Member 2 did not create the item, so the edit button stays hidden.
        assertFalse(detail.findViewById(R.id.edit_news).isShown());
        waitFor("read mark", () -> item.readBy.contains("2"));
    }

    @Test
    public void publicNewsNeedsEachFieldThenShowsToEveryMember() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        View form = openForm(main, R.id.add_news);
        // Each press checks one more field in a fixed order (title, date, description, then access
        // level), and the toast names the first one still missing.
        tap(form, R.id.create_news);
        waitForToast("Enter the Title...");
        type(form, R.id.edit_title, "AGM");
        tap(form, R.id.create_news);
        waitForToast("Enter the Date...");
        // The picker's month is zero-based: 2019, 2, 7 is stored as 2019-03-07.
        setPicker(form, R.id.news_date, 2019, 2, 7);
        tap(form, R.id.create_news);
        waitForToast("Enter the Description...");
        type(form, R.id.edit_content, "Annual meeting on Friday");
        tap(form, R.id.create_news);
        waitForToast("Please Select Access Level");
        tap(form, R.id.rb_public);
        tap(form, R.id.create_news);
        waitForToast("\"News added successfully\"");
        // A successful add finishes the hosting activity.
        assertTrue(main.isFinishing());
        // A public item is visible to each of the five members, with the fields exactly as entered
        // and access stored as Public.
        for (String member : new String[]{"1", "2", "3", "4", "5"}) {
            Store.Item item = backend.store().visible(member, "News").get(0);
            assertEquals(Arrays.asList("AGM", "2019-03-07", "Annual meeting on Friday", "Public"),
                    Arrays.asList(item.get("NewsTitle"), item.get("NewsDate"), item.get("NewsContent"), item.access));
        }
    }

    /** Asha's news form with a title, date and content, Private chosen. */
    private View privateNewsForm() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        View form = openForm(main, R.id.add_news);
        type(form, R.id.edit_title, "AGM");
        setPicker(form, R.id.news_date, 2019, 2, 7);
        type(form, R.id.edit_content, "Annual meeting on Friday");
        tap(form, R.id.rb_private);
        return form;
    }

    @Test
    public void privateNewsNeedsAnAudienceAndShowsOnlyToItAndItsCreator() {
        View form = privateNewsForm();
        // The three audience checklists fill from separate server calls; waiting until all three
        // have rows means the next press is refused for the empty audience, not cut short by a
        // list still loading.
        waitFor("checklists", () -> rows(form, R.id.recycler_view_members).getChildCount() > 0
                && rows(form, R.id.recycler_view_groups).getChildCount() > 0
                && rows(form, R.id.recycler_view_categories).getChildCount() > 0);
        tap(form, R.id.create_news);
        waitForToast("Select the members,groups or Categories");
        // The refused press stores nothing, not even for the creator.
        assertTrue(backend.store().visible("1", "News").isEmpty());
        // The ticked member and group are stored as ids: member 4 and group 3, with no categories.
        tick(form, R.id.recycler_view_members, "Karan Desai");
        tick(form, R.id.recycler_view_groups, "Women Entrepreneurs");
        tap(form, R.id.create_news);
        waitForToast("\"News added successfully\"");
        Store.Item item = backend.store().visible("1", "News").get(0);
        assertEquals("Private", item.access);
        assertEquals(Collections.singleton("4"), item.members);
        assertEquals(Collections.singleton("3"), item.groups);
        assertTrue(item.categories.isEmpty());
        // Only the creator (1) and the ticked member (4) see the item. The message names the
        // member whose check failed.
        for (String member : new String[]{"1", "2", "3", "4", "5"}) {
            assertEquals(member, member.equals("1") || member.equals("4"),
                    backend.store().visible(member, "News").contains(item));
        }
    }

    @Test
    public void creatorsEditOpensTheFormFilledInAndSendsNothing() {
        news("Club news", "2019-03-07", "Meeting on Friday");
        FragmentActivity main = openFirst("asha@club.example", "asha123");
        // The item's creator signs in here, so the edit button is shown.
        assertTrue(current(main).getView().findViewById(R.id.edit_news).isShown());
        tap(current(main).getView(), R.id.edit_news);
        View form = current(main).getView();
        // Edit swaps the add form into the same container, filled from the item, with the button
        // relabelled Update News and Public checked.
        assertTrue(current(main) instanceof AddNewsFragment);
        assertEquals(Arrays.asList("Club news", "2019-03-07", "Meeting on Friday", "Update News"),
                Arrays.asList(text(form, R.id.edit_title), text(form, R.id.news_date), text(form, R.id.edit_content),
                        text(form, R.id.create_news)));
        assertTrue(((RadioButton) form.findViewById(R.id.rb_public)).isChecked());
        tap(form, R.id.create_news);
        // The pause gives any request from the press time to finish; a count of one afterwards
        // shows the press did not add a second item.
        waitFor("a moment", () -> { Thread.sleep(300); return true; });
        assertEquals(1, backend.store().visible("1", "News").size());
    }

    @Test
    public void aServerErrorOnTheMemberListStillLetsPrivateNewsBeSent() {
        // The member checklist call fails, so that list stays empty; ticking a group alone still
        // makes a valid audience.
        failing("CompleteMembers");
        View form = privateNewsForm();
        tick(form, R.id.recycler_view_groups, "Women Entrepreneurs");
        tap(form, R.id.create_news);
        waitForToast("\"News added successfully\"");
        Store.Item item = backend.store().visible("1", "News").get(0);
        assertEquals(Arrays.asList("Private", Collections.singleton("3")), Arrays.asList(item.access, item.groups));
    }
}
