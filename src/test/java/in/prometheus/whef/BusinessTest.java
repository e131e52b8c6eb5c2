/*
 * Robolectric tests that drive the app's business-post screens against an in-process backend. Each
 * test first seeds the backend store with posts, responses or chats, then signs in and taps
 * through the list, search, detail, add or edit form and my-posts screens. It asserts both what
 * the views show and what changed in the store. The helpers at the top turn a sign-in plus a
 * home-tile tap into the opened screen, wait until a RecyclerView has laid out a row with given
 * text, and return the newest stored item. The field main holds the activity from the latest
 * sign-in, so screen(), showPost() and grantFiles() work only after open(), openPost() or a test
 * has assigned it.
 */
package in.prometheus.whef;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.prometheus.whef.Business.BusinessFragment;
import in.prometheus.whef.Business.DispalyImage;
import in.prometheus.whef.Business.ViewAllPostDetailFragment;
import in.prometheus.whef.Business.Button.AddPostButtonFragment;
import in.prometheus.whef.Business.Button.BuySellSearchAdapter;
import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Messages.MessagesFragment;
import in.prometheus.whef.Messages.SendMessageFragmentTwo;
import stub.Backend;
import stub.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business posts (issue 15): browse, corporate, search, detail, respond, create, edit, my posts, delete, star, e-mail. */
public class BusinessTest extends TestBase {

    /**
     * Set by open() or by tests that call signIn directly. It stays null until then, and every
     * helper that reads the current fragment or grants permissions goes through it.
     */
    private FragmentActivity main;

    /** A public post of the Normal category, as the stand-in keeps what the app posts. */
    private Store.Item post(String type, String creator, String title, String text) {
        // Each put returns the item, so callers can keep chaining onto the result, for example
        // put("FileName", "tiles.jpg") for an attachment or put("Category", "Corporate") to move a
        // post into the corporate listing.
        return backend.store().add(type, creator).put("Title", title).put("Requirements", text)
                .put("Category", "Normal").put("FileName", "");
    }

    /** Signs in, taps a home tile and returns the screen it opens. */
    private View open(String email, String password, int tile) {
        // main is reassigned here so later calls to screen(), showPost() and grantFiles() act on
        // this activity rather than one left from an earlier sign-in.
        main = (FragmentActivity) signIn(email, password);
        // The tile is looked up in the current fragment's view, which right after sign-in is the
        // home screen.
        current(main).getView().findViewById(tile).performClick();
        return screen();
    }

    private View screen() {
        // Re-reads the current fragment on every call because taps replace fragments, so a View
        // captured earlier can belong to a screen that is gone.
        return current(main).getView();
    }

    /** Signs in, opens the business list and the post with this title; returns its detail once loaded. */
    private View openPost(String email, String password, String title) {
        return showPost(open(email, password, R.id.business), title);
    }

    /** Taps the title of a post in the list; returns its detail once loaded. */
    private View showPost(View list, String title) {
        // The click goes on the row's title view, which is what opens the detail fragment.
        row(list, R.id.recycler_view_business, title).findViewById(R.id.title).performClick();
        View detail = screen();
        // The author line fills in only once the detail's data has arrived, so waiting for it to
        // be non-empty keeps assertions off a blank screen.
        waitFor("post details", () -> ((TextView) detail.findViewById(R.id.business_by)).length() > 0);
        return detail;
    }

    /** The rows of a list, laid out, once it shows text. */
    private static List<View> rows(View screen, int listId, String text) {
        RecyclerView rv = screen.findViewById(listId);
        // A RecyclerView creates its child views only during layout, so the list is laid out again
        // on each check until the wanted text shows.
        waitFor(text, () -> texts(laidOut(rv, 1080, 8000)).contains(text));
        List<View> out = new ArrayList<>();
        // Only laid-out children are collected, so the size is the number of rows on screen, which
        // the tests read as the number of posts shown.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    /** The row of a list that shows text. */
    private static View row(View screen, int listId, String text) {
        rows(screen, listId, text);
        // rows() is called only for its wait; rowWith() then picks the single child that shows the
        // text.
        return rowWith(screen.findViewById(listId), text);
    }

    private Store.Item last() {
        // Relies on the store appending items, so after a create the newest one is last; on an
        // empty store the get(-1) throws.
        List<Store.Item> items = backend.store().items;
        return items.get(items.size() - 1);
    }

    private void grantFiles() {
        // Grants are applied to main, so this must follow the sign-in; the add-post tests call it
        // before opening the form.
        grant(main, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void membersBrowseTheVisiblePosts() {
        // The second post is private and is left out of this member's list, so exactly one row is
        // expected.
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes of vitrified tiles");
        post("SellPost", "3", "Cotton bales", "For Gujarat members").audience("private", "2,", "", "");
        View list = open("ravi@club.example", "ravi123", R.id.business);
        List<View> rows = rows(list, R.id.recycler_view_business, "Need floor tiles");
        assertEquals(1, rows.size());
        // tiles.added is the value the store recorded when the post was added, so the row must
        // echo that stored value.
        for (String s : new String[]{"Asha Mehta", "200 boxes of vitrified tiles", tiles.added, "(Buy Enquiry)", "Public"}) {
            assertShows(rows.get(0), s);
        }
    }

    @Test
    public void guestsSeeTheBecomeMemberTextInsteadOfPosts() {
        post("BuyPost", "1", "Need floor tiles", "200 boxes");
        View guest = open("guest@club.example", "guest123", R.id.business);
        // A guest gets the notice text and the list view is hidden entirely, not just emptied.
        assertShows(guest, "Become a member to see the posts");
        assertEquals(View.GONE, guest.findViewById(R.id.recycler_view_business).getVisibility());
    }

    @Test
    public void corporateTileAndButtonListCorporateRequirementsWithoutAddOrMyPosts() {
        post("BuyPost", "1", "Need floor tiles", "200 boxes");
        post("BuyPost", "1", "Office chairs", "50 ergonomic chairs").put("Category", "Corporate");
        // Opened from the corporate tile, only the Corporate-category post is listed under its own
        // header, with no add or my-posts buttons.
        View list = open("ravi@club.example", "ravi123", R.id.corporate_ll_ll);
        assertEquals(1, rows(list, R.id.recycler_view_business, "Office chairs").size());
        assertShows(list, "Corporate Requirements");
        assertFalse(texts(list).contains("Add Post") || texts(list).contains("My Posts"));

        // Back returns home; from the normal list, add_post_proc_button switches to the same
        // corporate listing and must give the same single row.
        main.onBackPressed();
        View normal = screen();
        tap(normal, R.id.business);
        list = screen();
        rows(list, R.id.recycler_view_business, "Need floor tiles");
        tap(list, R.id.add_post_proc_button);
        assertEquals(1, rows(list, R.id.recycler_view_business, "Office chairs").size());
        assertShows(list, "Corporate Requirements");
    }

    @Test
    public void searchShowsTheMatchesOrNoPostFound() {
        post("BuyPost", "1", "Need floor tiles", "vitrified");
        post("SellPost", "4", "Fresh mangoes", "Alphonso, 100 crates");
        View list = open("ravi@club.example", "ravi123", R.id.business);
        RecyclerView rv = list.findViewById(R.id.recycler_view_business);
        rows(list, R.id.recycler_view_business, "Need floor tiles");
        type(list, R.id.edit_search_Buy_Sell, "alphonso");
        tap(list, R.id.buy_sell_search_btn);
        // The swap to BuySellSearchAdapter marks the search answer's arrival; waiting on row text
        // alone could match the rows left from the earlier listing.
        waitFor("search results", () -> rv.getAdapter() instanceof BuySellSearchAdapter);
        List<View> found = rows(list, R.id.recycler_view_business, "Fresh mangoes");
        assertEquals(1, found.size());
        // The lowercase query matches the capitalised requirement text, and the search row still
        // labels a SellPost as a sell enquiry.
        assertShows(found.get(0), "(Sell Enquiry)");

        type(list, R.id.edit_search_Buy_Sell, "pineapple");
        tap(list, R.id.buy_sell_search_btn);
        waitForToast("No Post Found");
        // With no match, the list view is hidden and the toast is shown.
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void aSearchThatFindsNothingThenCorporateShowsTheCorporatePosts() {
        post("BuyPost", "1", "Need floor tiles", "vitrified");
        post("BuyPost", "1", "Office chairs", "50 ergonomic chairs").put("Category", "Corporate");
        View list = open("ravi@club.example", "ravi123", R.id.business);
        rows(list, R.id.recycler_view_business, "Need floor tiles");
        type(list, R.id.edit_search_Buy_Sell, "pineapple");
        tap(list, R.id.buy_sell_search_btn);
        waitForToast("No Post Found");
        // After an empty search has hidden the list, the corporate button must make it visible
        // again, not only refill its adapter.
        tap(list, R.id.add_post_proc_button);
        assertEquals(1, rows(list, R.id.recycler_view_business, "Office chairs").size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.recycler_view_business).getVisibility());
    }

    @Test
    public void leavingTheListWhileItsSearchOrListingIsPendingKeepsTheAppRunning() {
        post("BuyPost", "1", "Need floor tiles", "vitrified");
        signIn("ravi@club.example", "ravi123");
        // A separately built MainActivity lets the test drive its lifecycle to destroy while a
        // request is still outstanding.
        ActivityController<MainActivity> searched = Robolectric.buildActivity(MainActivity.class).setup();
        searched.get().findViewById(R.id.business).performClick();
        View list = current(searched.get()).getView();
        rows(list, R.id.recycler_view_business, "Need floor tiles");
        // The search call is set to fail before the tap, so the answer that arrives after the
        // activity is destroyed is an error one.
        failing("SearchBusinessPost");
        type(list, R.id.edit_search_Buy_Sell, "tiles");
        tap(list, R.id.buy_sell_search_btn);
        searched.pause().stop().destroy();
        waitFor("the search's answer", () -> true);

        failing("ViewAllPosts");
        ActivityController<MainActivity> listed = Robolectric.buildActivity(MainActivity.class).setup();
        // The home grid's own requests are let through first, so only the listing request is still
        // pending when this activity is destroyed.
        waitFor("the home grid's answers", () -> true);
        listed.get().findViewById(R.id.business).performClick();
        // Runs the fragment transaction at once so the list fragment exists and has sent its
        // request before the activity is torn down.
        listed.get().getSupportFragmentManager().executePendingTransactions();
        listed.pause().stop().destroy();
        waitFor("the list's answer", () -> true);
        // The failed listing's error toast must not appear once its activity is gone.
        assertFalse(ShadowToast.showedToast("Try Again Later...!"));
    }

    @Test
    public void openingAPostShowsItMarksItReadAndOpensItsAttachment() {
        // The image attachment is used to check the picture viewer, and the PDF on the second post
        // to check the file link.
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes").put("FileName", "tiles.jpg");
        post("SellPost", "1", "Steel rods", "TMT bars").put("FileName", "rates.pdf");
        View detail = openPost("ravi@club.example", "ravi123", "Need floor tiles");
        for (String s : new String[]{"Need floor tiles", tiles.added, "200 boxes", "Asha Mehta"}) {
            assertShows(detail, s);
        }
        // The signed-in member is not the creator, so the edit and delete controls are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.business_edit_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.delete_image).getVisibility());
        // Member 2 is the signed-in account here, and opening the post records it in readBy once
        // the call returns.
        waitFor("read mark", () -> tiles.readBy.contains("2"));
        tap(detail, R.id.image_view);
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(DispalyImage.class.getName(), image.getComponent().getClassName());
        // The viewer URL joins the uploads base, a folder named after the post type (BuyPost gives
        // BuyPosts) and the FileName.
        assertEquals("http://uploads.example/memberUploads/BuyPosts/tiles.jpg", image.getStringExtra("urlforview"));

        main.onBackPressed();
        View pdf = showPost(screen(), "Steel rods");
        // A PDF shows a file link instead of the picture, and the link becomes visible only after
        // loading.
        waitFor("file link", () -> pdf.findViewById(R.id.file_uploaded).getVisibility() == View.VISIBLE);
        tap(pdf, R.id.file_uploaded);
        // The link starts a view intent whose data is the upload URL under the SellPosts folder.
        assertEquals("http://uploads.example/memberUploads/SellPosts/rates.pdf",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharingAPostsImageSavesIt() throws Exception {
        post("BuyPost", "1", "Need floor tiles", "200 boxes").put("FileName", "tiles.jpg");
        View detail = openPost("ravi@club.example", "ravi123", "Need floor tiles");
        tap(detail, R.id.image_view);
        Intent image = shadowOf(main).getNextStartedActivity();
        // The picture as the uploads server would send it.
        File picture = File.createTempFile("tiles", ".jpg");
        byte[] bytes = "JPEG of the tiles".getBytes();
        Files.write(picture.toPath(), bytes);
        // The extra is replaced with a local file URI so DispalyImage reads real bytes without a
        // network.
        image.putExtra("urlforview", picture.toURI().toString());
        Activity shown = Robolectric.buildActivity(DispalyImage.class, image).setup().get();
        // MainActivity makes the folder at start, which fails on a device that has no storage
        // permission yet.
        new File(Environment.getExternalStorageDirectory(), "Chanakya").delete();
        // The folder was deleted just before, so this tap also covers the save creating it.
        tap(shown.getWindow().getDecorView(), R.id.btnShare);
        // The viewer finishes itself after saving, which is the point at which the file can be
        // checked.
        waitFor("the save", shown::isFinishing);
        // The saved copy keeps the file name from the URL and must be byte for byte the source.
        assertArrayEquals(bytes, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Chanakya/tiles.jpg").toPath()));
        assertTrue(ShadowToast.showedToast("Image Downloaded Successfully"));
    }

    @Test
    public void aResponseIsListedAndTappingTheAuthorOpensAnInvitation() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        // Two responses are seeded, but for this non-creator member only one row is expected at
        // first.
        tiles.list("responses").add(Backend.obj("DateOnly", "2019-05-01", "Comment", "Which grade?", "MemberID", "1", "MemberName", "Asha Mehta"));
        tiles.list("responses").add(Backend.obj("DateOnly", "2019-05-01", "Comment", "I can supply", "MemberID", "3", "MemberName", "Neha Rao"));
        View detail = openPost("ravi@club.example", "ravi123", "Need floor tiles");
        assertEquals(1, rows(detail, R.id.recycler_view_discussion_comments, "Which grade?").size());
        type(detail, R.id.edt_comment, "Grade A, 60x60");
        tap(detail, R.id.img_comment_send);
        waitForToast("Response sent");
        // The sent response joins the list, making two rows.
        assertEquals(2, rows(detail, R.id.recycler_view_discussion_comments, "Grade A, 60x60").size());
        View mine = row(detail, R.id.recycler_view_discussion_comments, "Grade A, 60x60");
        // The member's own response is labelled as posted by Me, and its author link only shows a
        // toast.
        assertShows(mine, "Posted By :  Me");
        tap(mine, R.id.ll_message_person);
        assertEquals("Your Post", lastToast());

        // Tapping another member's response opens the send-message screen with that member's ID,
        // 1, as its argument.
        tap(row(detail, R.id.recycler_view_discussion_comments, "Which grade?"), R.id.ll_message_person);
        assertTrue(current(main) instanceof SendMessageFragmentTwo);
        assertEquals("1", current(main).getArguments().getString("ID"));
    }

    @Test
    public void aServerErrorOnRespondingStarringOrDeletingLeavesTheDetailUsable() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        View detail = openPost("asha@club.example", "asha123", "Need floor tiles");
        // All three calls are set to fail up front; the author's account is used so the delete
        // control is shown.
        failing("BusinessResponse");
        failing("Stars");
        failing("DeleteTopics");
        type(detail, R.id.edt_comment, "Still available?");
        tap(detail, R.id.img_comment_send);
        waitForToast("Null In Response");
        // The latest dialog must be closed after the failed response, so the detail is not left
        // blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(detail, R.id.business_star_toggle);
        waitForToast("Try Again Later...!");
        tap(detail, R.id.delete_image);
        // confirm() answers the delete prompt, so the failing delete call is actually sent.
        confirm();
        waitForToast("Response Null");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current(main) instanceof ViewAllPostDetailFragment);
        // Nothing changed in the store: the post remains and no response was added.
        assertTrue(backend.store().items.contains(tiles) && tiles.list("responses").isEmpty());
    }

    @Test
    public void leavingAPostBeforeItsResponsesArriveKeepsTheAppRunning() {
        post("BuyPost", "1", "Need floor tiles", "200 boxes");
        signIn("ravi@club.example", "ravi123");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.business).performClick();
        // The post is opened and its transaction executed at once, so its requests are in flight
        // when the activity is destroyed.
        row(current(home.get()).getView(), R.id.recycler_view_business, "Need floor tiles").findViewById(R.id.title).performClick();
        home.get().getSupportFragmentManager().executePendingTransactions();
        home.pause().stop().destroy();
        waitFor("the post's answers", () -> true);
        // No toast from the post's answers may appear after its activity is gone.
        assertFalse(ShadowToast.showedToast("No Responses Found"));
    }

    @Test
    public void theAuthorTapsAResponderWithAnActiveChatAndTheChatOpens() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        tiles.list("responses").add(Backend.obj("DateOnly", "2019-05-01", "Comment", "Grade A, 60x60", "MemberID", "2", "MemberName", "Ravi Shah"));
        // An Accepted chat created by member 1 with member 2 among its members makes tapping
        // responder 2 open the messages screen rather than the send-message form.
        Store.Item chat = backend.store().add("Chats", "1").put("Status", "Accepted");
        chat.members.add("2");
        View detail = openPost("asha@club.example", "asha123", "Need floor tiles");
        type(detail, R.id.edt_comment, "Still available?");
        tap(detail, R.id.img_comment_send);
        tap(row(detail, R.id.recycler_view_discussion_comments, "Grade A, 60x60"), R.id.ll_message_person);
        assertTrue(current(main) instanceof MessagesFragment);
    }

    @Test
    public void postsOfEachKindAreCreatedPublicOrPrivateWithAFile() throws Exception {
        main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        grantFiles();
        // The add-post form opens from the add_buisness control on the current screen.
        View form = openForm(main, R.id.add_buisness);
        tap(form, R.id.buy_unclicked);
        type(form, R.id.tv_title, "Need packaging film");
        type(form, R.id.tvt_description, "5 tonnes");
        // Several ids are tapped in order: the public access radio, then submit.
        tap(form, R.id.rb_public, R.id.upload_post);
        // The expected toast text includes the literal quote marks.
        waitForToast("\"Post added successfully\"");
        // The buy choice is stored as type BuyPost, and the new post is tagged with the Normal
        // category.
        assertEquals(Arrays.asList("BuyPost", "Public", "Need packaging film", "Normal"),
                Arrays.asList(last().type, last().access, last().get("Title"), last().get("Category")));

        tap(screen(), R.id.add_post_button);
        form = screen();
        // A company profile is posted as private, which needs at least one group checked in the
        // group list.
        tap(form, R.id.company_unclicked);
        type(form, R.id.tv_title, "Shah Plastics");
        type(form, R.id.tvt_description, "Moulded parts since 1990");
        tap(form, R.id.rb_private);
        tap(row(form, R.id.recycler_view_groups, "Mumbai Chapter"), R.id.checked_text_view);
        tap(form, R.id.upload_post);
        waitFor("company profile", () -> last().type.equals("CompanyProfile"));
        // The store's access and group list are joined with a space, so one checked group gives
        // "Private [1]".
        assertEquals("Private [1]", last().access + " " + last().groups);

        tap(screen(), R.id.add_post_button);
        form = screen();
        tap(form, R.id.sell_unclicked);
        type(form, R.id.tv_title, "Surplus moulds");
        type(form, R.id.tvt_description, "Injection moulds");
        // upload_images starts a picker; the result fed back below carries a content URI whose
        // bytes come from the shadow resolver.
        tap(form, R.id.rb_public, R.id.upload_images);
        Uri pdf = Uri.parse("content://picked/moulds.pdf");
        // A content provider is registered for the picked authority so the app can query the
        // picked URI.
        Robolectric.setupContentProvider(Picked.class, "picked");
        shadowOf(main.getContentResolver()).registerInputStream(pdf, new ByteArrayInputStream("%PDF-1.4".getBytes()));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pdf));
        tap(form, R.id.upload_post);
        waitFor("sell post", () -> last().type.equals("SellPost"));
        assertEquals("moulds.pdf", last().get("FileName"));
        // "%PDF-1.4" is 8 characters, so the upload holds exactly the picked content.
        assertEquals(8, backend.store().uploads.get(0).bytes.length);
    }

    @Test
    public void theFormAsksForEachMissingFieldAndOpensWithoutArguments() {
        main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        grantFiles();
        int items = backend.store().items.size();
        // The fragment is built with no arguments and committed at once, so its view exists for
        // the checks that follow.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AddPostButtonFragment()).commitNow();
        View form = screen();
        assertShows(form, "Submit");
        // Each submit reports the first missing field. fills[i] supplies that field before the
        // next tap: text fields are typed, others tapped, and 0 marks the last step, where nothing
        // is filled.
        String[] toasts = {"Select the type of Post", "Enter the title", "Enter the Description", "Please Select Access Level", "Select the Groups"};
        int[] fills = {R.id.buy_unclicked, R.id.tv_title, R.id.tvt_description, R.id.rb_private, 0};
        recycler(form, R.id.recycler_view_groups);
        for (int i = 0; i < toasts.length; i++) {
            tap(form, R.id.upload_post);
            assertEquals(toasts[i], lastToast());
            // Only the two text fields take typing; the type button and the private radio are
            // tapped.
            if (fills[i] == R.id.tv_title || fills[i] == R.id.tvt_description) {
                type(form, fills[i], "Filled");
            } else if (fills[i] != 0) {
                tap(form, fills[i]);
            }
        }
        // No submit got through, so the store's item count is unchanged.
        assertEquals(items, backend.store().items.size());
    }

    @Test
    public void aPrivatePostWhenTheGroupListFailedAsksForTheGroups() {
        main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        grantFiles();
        // With the group list call failing there are no groups to pick, so a private post stops at
        // the groups check.
        failing("AllGroups");
        int items = backend.store().items.size();
        View form = openForm(main, R.id.add_buisness);
        waitFor("the group list's answer", () -> true);
        tap(form, R.id.buy_unclicked);
        type(form, R.id.tv_title, "Need packaging film");
        type(form, R.id.tvt_description, "5 tonnes");
        tap(form, R.id.rb_private, R.id.upload_post);
        assertEquals("Select the Groups", lastToast());
        assertEquals(items, backend.store().items.size());
    }

    @Test
    public void theAuthorEditsAPostAndTheListShowsTheUpdate() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        View detail = openPost("asha@club.example", "asha123", "Need floor tiles");
        tap(detail, R.id.business_edit_button);
        View form = screen();
        // The edit form is prefilled from the post: title, description, the buy type shown as
        // chosen and the public radio checked.
        assertEquals("Need floor tiles", text(form, R.id.tv_title));
        assertEquals("200 boxes", text(form, R.id.tvt_description));
        assertEquals(View.VISIBLE, form.findViewById(R.id.buy_clicked).getVisibility());
        assertEquals(R.id.rb_public, ((RadioGroup) form.findViewById(R.id.RGroup)).getCheckedRadioButtonId());
        type(form, R.id.tv_title, "Need floor tiles, urgent");
        tap(form, R.id.upload_post);
        waitForToast("Business post updated");
        // A successful edit returns to the list, which must show the new title, and the stored
        // item holds it too.
        assertTrue(current(main) instanceof BusinessFragment);
        rows(screen(), R.id.recycler_view_business, "Need floor tiles, urgent");
        assertEquals("Need floor tiles, urgent", tiles.get("Title"));
    }

    @Test
    public void aServerErrorOnAnEditKeepsTheFormOpen() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        tap(openPost("asha@club.example", "asha123", "Need floor tiles"), R.id.business_edit_button);
        View form = screen();
        // Only the save call is made to fail, after the form has already loaded.
        failing("EditBusinessPost");
        type(form, R.id.tv_title, "Need floor tiles, urgent");
        tap(form, R.id.upload_post);
        waitForToast("Try Again Later...!");
        assertFalse(ShadowToast.showedToast("Business post updated"));
        // On failure the form stays open and the stored title is untouched.
        assertTrue(current(main) instanceof AddPostButtonFragment);
        assertEquals("Need floor tiles", tiles.get("Title"));
    }

    @Test
    public void myPostsListsOnlyTheMembersOwnAndDeletesOneAfterConfirming() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        Store.Item rods = post("SellPost", "1", "Steel rods", "TMT bars");
        post("SellPost", "2", "Surplus moulds", "Injection moulds");
        tap(open("asha@club.example", "asha123", R.id.business), R.id.my_posts_button);
        View mine = screen();
        // Only creator 1's two posts are listed; the post by member 2 is left out.
        assertEquals(2, rows(mine, R.id.recycler_view, "Need floor tiles").size());
        tap(row(mine, R.id.recycler_view, "Steel rods"), R.id.delete_image);
        // The positive button of the confirmation dialog performs the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("\"Deleted successfully\"");
        assertEquals(1, rows(mine, R.id.recycler_view, "Need floor tiles").size());
        assertFalse(backend.store().items.contains(rods));

        // want_layout opens the post's detail, which shows its stored added value.
        tap(row(mine, R.id.recycler_view, "Need floor tiles"), R.id.want_layout);
        assertShows(screen(), tiles.added);
    }

    @Test
    public void myPostsRowsShowTheirOwnLockAndStarAndAStarTappedTwiceIsRemoved() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        Store.Item rods = post("SellPost", "1", "Steel rods", "TMT bars");
        // The private, already-starred post is deleted first. The remaining public, unstarred row
        // must then show its own lock and star, not those of the deleted row.
        rods.audience("private", "2,", "", "");
        rods.starredBy.add("1");
        tap(open("asha@club.example", "asha123", R.id.business), R.id.my_posts_button);
        View mine = screen();
        tap(row(mine, R.id.recycler_view, "Steel rods"), R.id.delete_image);
        confirm();
        waitForToast("\"Deleted successfully\"");
        View row = row(mine, R.id.recycler_view, "Need floor tiles");
        assertEquals(View.GONE, row.findViewById(R.id.access_img).getVisibility());
        assertEquals(R.drawable.grey_star, drawable(row, R.id.my_post_star_button));

        // Two taps go through both star calls, and the star returns to grey once it is removed
        // from starredBy.
        tap(row, R.id.my_post_star_button);
        waitForToast("\"Marked as a star\"");
        tap(row, R.id.my_post_star_button);
        waitForToast("\"Star removed\"");
        assertFalse(tiles.starredBy.contains("1"));
        assertEquals(R.drawable.grey_star, drawable(row, R.id.my_post_star_button));
    }

    @Test
    public void aServerErrorOnStarOrDeleteInMyPostsLeavesTheListUsable() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        tap(open("asha@club.example", "asha123", R.id.business), R.id.my_posts_button);
        View mine = screen();
        View row = row(mine, R.id.recycler_view, "Need floor tiles");
        // Both calls fail; the list must close its dialogs and keep the post in the store and on
        // screen.
        failing("Stars");
        failing("DeleteTopics");
        tap(row, R.id.my_post_star_button);
        waitForToast("Try Again Later...!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(row, R.id.delete_image);
        confirm();
        waitForToast("Response Null");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.store().items.contains(tiles));
        assertEquals(1, rows(mine, R.id.recycler_view, "Need floor tiles").size());
    }

    @Test
    public void theAuthorEditsAndDeletesOwnPostsOpenedFromMyPosts() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        Store.Item rods = post("SellPost", "1", "Steel rods", "TMT bars");
        tap(open("asha@club.example", "asha123", R.id.business), R.id.my_posts_button);
        // Opening from my posts must still give the creator the edit and delete controls.
        tap(row(screen(), R.id.recycler_view, "Need floor tiles"), R.id.want_layout);
        assertOwnerButtons(screen());
        tap(screen(), R.id.business_edit_button);
        type(screen(), R.id.tv_title, "Need floor tiles, urgent");
        tap(screen(), R.id.upload_post);
        waitForToast("Business post updated");
        assertEquals("Need floor tiles, urgent", tiles.get("Title"));

        // After the edit the app is back on the list, whose my-posts button reopens the creator's
        // posts.
        tap(screen(), R.id.my_posts_button);
        tap(row(screen(), R.id.recycler_view, "Steel rods"), R.id.want_layout);
        assertOwnerButtons(screen());
        tap(screen(), R.id.delete_image);
        confirm();
        waitForToast("\"Deleted successfully\"");
        assertFalse(backend.store().items.contains(rods));
    }

    /**
     * Both controls are shown only when the signed-in member created the post.
     */
    private static void assertOwnerButtons(View detail) {
        assertEquals(View.VISIBLE, detail.findViewById(R.id.business_edit_button).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.delete_image).getVisibility());
    }

    @Test
    public void theAuthorDeletesAPostFromItsDetail() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        post("SellPost", "4", "Fresh mangoes", "Alphonso");
        View detail = openPost("asha@club.example", "asha123", "Need floor tiles");
        tap(detail, R.id.delete_image);
        confirm();
        // After a delete from the detail, the app returns to the list, which then shows only the
        // other post.
        waitFor("the list", () -> current(main) instanceof BusinessFragment);
        assertTrue(ShadowToast.showedToast("\"Deleted successfully\""));
        assertEquals(1, rows(screen(), R.id.recycler_view_business, "Fresh mangoes").size());
        assertFalse(backend.store().items.contains(tiles));
    }

    @Test
    public void postsAreStarredAndUnstarredFromTheListsAndTheDetail() {
        Store.Item tiles = post("BuyPost", "1", "Need floor tiles", "200 boxes");
        View list = open("ravi@club.example", "ravi123", R.id.business);
        View star = row(list, R.id.recycler_view_business, "Need floor tiles").findViewById(R.id.business_star_toggle);
        star.performClick();
        waitForToast("\"Marked as a star\"");
        // The star's selected state must match the store's starredBy set after the call.
        assertTrue(star.isSelected() && tiles.starredBy.contains("2"));

        type(list, R.id.edit_search_Buy_Sell, "tiles");
        tap(list, R.id.buy_sell_search_btn);
        RecyclerView rv = list.findViewById(R.id.recycler_view_business);
        // The search adapter must show the star state set from the list, and unstarring there
        // reaches the store.
        waitFor("search results", () -> rv.getAdapter() instanceof BuySellSearchAdapter);
        View found = row(list, R.id.recycler_view_business, "Need floor tiles").findViewById(R.id.business_star_toggle);
        assertTrue(found.isSelected());
        found.performClick();
        waitForToast("\"Star removed\"");
        assertFalse(tiles.starredBy.contains("2"));

        View detail = showPost(list, "Need floor tiles");
        // The detail reads the star state afresh, so it must show the removal made in the search
        // results.
        assertFalse(detail.findViewById(R.id.business_star_toggle).isSelected());
        tap(detail, R.id.business_star_toggle);
        waitForToast("\"Marked as a star\"");
        assertTrue(tiles.starredBy.contains("2"));
    }

    @Test
    public void membersEmailTheAuthorAndShareTheApp() {
        post("BuyPost", "1", "Need floor tiles", "200 boxes");
        View list = open("ravi@club.example", "ravi123", R.id.business);
        tap(row(list, R.id.recycler_view_business, "Need floor tiles"), R.id.share_content);
        // Both actions start a chooser, so the real intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://portal.example/app"));

        tap(showPost(list, "Need floor tiles"), R.id.send_email);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent is addressed only to the post creator's e-mail address held by the
        // backend.
        assertEquals("[asha@club.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }
}
