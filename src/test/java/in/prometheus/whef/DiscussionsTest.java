/*
 * Robolectric tests for discussions, covering the list and its paging, a thread with its comments
 * and file uploads, the create and edit form, and starring. Each test adds items to the backend
 * store with discussion(), signs in as a member and drives the screens, then checks both the
 * screen text and the store. openDiscussions() opens the home tile and returns its recycler.
 * openThread() taps a row and waits until the thread title matches, so later lookups see the
 * loaded details. scrolled() nudges the list 150 pixels to trigger the next page. Tests that first
 * call failing() expect error toasts while the screens stay usable.
 */
package in.prometheus.whef;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import in.prometheus.whef.Discussions.AddNewDiscussionFragment;
import in.prometheus.whef.Discussions.DiscussionCommentsFragment;
import in.prometheus.whef.Discussions.DiscussionsFragment;
import in.prometheus.whef.Home.Activity.MainActivity;
import stub.Backend;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: the discussions list, thread, comments, create, edit and stars, against the stand-in. */
public class DiscussionsTest extends TestBase {

    @Test
    public void listShowsEachDiscussionAndPagesUpToFive() {
        // 55 public topics by member "1"; "Secret plan" is private to an audience Ravi is not in,
        // and the dinner is private to one he is in, with one comment.
        for (int n = 1; n <= 55; n++) {
            discussion("1", "Topic " + n);
        }
        discussion("1", "Secret plan").audience("Private", "", "3,", "");
        Store.Item chapter = discussion("1", "Mumbai chapter dinner");
        chapter.audience("Private", "1,", "", "");
        chapter.list("Comments").add(Backend.obj("Comment", "Count me in"));
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        RecyclerView list = openDiscussions(main);
        View row = row(list, "Mumbai chapter dinner");
        // The row shows the author, the comment count, the first ten characters of the stored
        // added timestamp (its date part) and the access label.
        for (String t : new String[]{"Posted By :Asha Mehta", "1 Comment", chapter.added.substring(0, 10), "Private"}) {
            assertShows(row, t);
        }
        // Private rows show the lock drawable in image_view_access.
        assertEquals(R.drawable.ic_lock_black_24dp, drawable(row, R.id.image_view_access));
        assertFalse(texts(list).contains("Secret plan"));
        // Pages hold ten rows, so the count must reach 20, 30, 40 and 50 after successive scrolls;
        // Ravi may see 56 discussions, but paging stops at page five.
        for (int page = 2; page <= 5; page++) {
            int rows = page * 10;
            waitFor("page " + page, () -> scrolled(list).getAdapter().getItemCount() == rows);
        }
        // Back at the top after so many rows were rebound, the dinner row must still be labelled
        // Private.
        list.scrollToPosition(0);
        assertShows(row(list, "Mumbai chapter dinner"), "Private");
        // Once the fifth page is in, further scrolling only toasts that no more data is available.
        waitFor("the end", () -> {
            scrolled(list);
            return "No More Data Available".equals(lastToast());
        });
    }

    @Test
    public void theListPagesAgainAfterAThreadIsClosed() {
        // 25 topics arrive as pages of 10, 10 and 5, for 25 rows.
        for (int n = 1; n <= 25; n++) {
            discussion("1", "Topic " + n);
        }
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        RecyclerView list = openDiscussions(main);
        row(list, "Topic 25");
        waitFor("page 3", () -> scrolled(list).getAdapter().getItemCount() == 25);
        list.scrollToPosition(0);
        View thread = openThread(main, list, "Topic 25");
        thread.findViewById(R.id.back_btn).performClick();
        // Back from the thread, the list is looked up again and must page up to 25 once more.
        RecyclerView again = recycler(main, R.id.recycler_view);
        row(again, "Topic 25");
        waitFor("page 3 again", () -> scrolled(again).getAdapter().getItemCount() == 25);
    }

    @Test
    public void aRowReusedForAPublicDiscussionShowsNoLock() {
        // Seven public topics and three private ones; scrolling 30 pixels at a time rebinds row
        // views between the two kinds.
        for (int n = 1; n <= 7; n++) {
            discussion("1", "Open topic " + n);
        }
        for (int n = 1; n <= 3; n++) {
            discussion("1", "Board matter " + n).audience("Private", "", "2,", "");
        }
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        RecyclerView list = openDiscussions(main);
        row(list, "Board matter 3", 150);
        // do-while checks the first screenful before it tests whether the list can still scroll
        // down.
        do {
            list.scrollBy(0, 30);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // A row counts as locked when image_view_access has any drawable; each attached
                // row must be locked exactly when it shows "Private".
                boolean locked = ((ImageView) row.findViewById(R.id.image_view_access)).getDrawable() != null;
                assertEquals(texts(row).toString(), texts(row).contains("Private"), locked);
            }
        } while (list.canScrollVertically(1));
    }

    @Test
    public void threadFromTheStarredTabShowsTitleAuthorDateAndCommentsAndIsMarkedRead() {
        Store.Item d = discussion("1", "Annual meet venue");
        // Member "2", Ravi, has already starred the item; the comment fields follow the keys the
        // app reads from a comment.
        d.starredBy.add("2");
        d.list("Comments").add(Backend.obj("MemberID", "3", "DateAdded", "2019-03-01 10:00:00", "PostedBy", "Neha Rao",
                "Comment", "Let us meet in Pune", "CommentType", "Text", "DateOnly", "2019-03-01"));
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        main.findViewById(R.id.nav_stared).performClick();
        RecyclerView starred = recycler(main, R.id.recycler_view);
        // Tapping the starred row's title switches to the discussions screen, and the thread is
        // then opened from there.
        row(starred, "Annual meet venue").findViewById(R.id.content_title).performClick();
        assertTrue(current(main) instanceof DiscussionsFragment);
        View thread = openThread(main, recycler(main, R.id.recycler_view), "Annual meet venue");
        for (String t : new String[]{"Annual meet venue", "Created By :-Asha Mehta", d.added.substring(0, 10), "Let us meet in Pune",
                "Posted By :Neha Rao On 2019-03-01"}) {
            assertShows(thread, t);
        }
        // Opening the thread records Ravi in readBy; he is not the creator, so edit_discussion
        // stays hidden.
        assertTrue(d.readBy.contains("2"));
        assertEquals(View.GONE, thread.findViewById(R.id.edit_discussion).getVisibility());
    }

    @Test
    public void commentAndFileShowInTheThread() throws Exception {
        Store.Item d = discussion("1", "Annual meet venue");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        View thread = openThread(main, openDiscussions(main), "Annual meet venue");
        EditText box = thread.findViewById(R.id.edt_comment);
        box.setText("See you there");
        // A text comment is sent and awaited in the comment list before a file is attached.
        thread.findViewById(R.id.img_comment_send).performClick();
        RecyclerView comments = thread.findViewById(R.id.discussion_detail_recycler_view);
        waitFor("comment", () -> texts(laidOut(comments)).contains("See you there"));

        grant(main, Manifest.permission.READ_EXTERNAL_STORAGE);
        // pickFile needs the storage permission granted just above; the file then goes out with
        // the next send.
        File file = pickFile(main, box, "agenda");
        thread.findViewById(R.id.img_comment_send).performClick();
        waitFor("file comment", () -> texts(laidOut(comments)).contains("File Uploaded"));
        assertEquals(2, d.list("Comments").size());
        Store.Upload up = backend.store().uploads.get(0);
        // The upload must be sent under the part name "userfile" with the temporary file's own
        // name.
        assertEquals("userfile=" + file.getName(), up.part + "=" + up.name);

        // The file went with its own comment only: the next one carries just its text.
        box.setText("Thanks");
        thread.findViewById(R.id.img_comment_send).performClick();
        waitFor("text comment", () -> texts(laidOut(comments)).contains("Thanks"));
        assertEquals(1, Collections.frequency(texts(comments), "File Uploaded"));
        assertEquals(1, backend.store().uploads.size());
        // Picking another file makes the next send upload it as the second upload.
        File minutes = pickFile(main, box, "minutes");
        thread.findViewById(R.id.img_comment_send).performClick();
        waitFor("second file", () -> backend.store().uploads.size() == 2);
        assertEquals(minutes.getName(), backend.store().uploads.get(1).name);
    }

    @Test
    public void aPickedDocumentWithoutAMediaPathIsUploadedWithItsComment() {
        // A content Uri with no file path behind it; its stream is the 8 bytes of "%PDF-1.4",
        // registered on the shadow content resolver.
        Uri minutes = Uri.parse("content://whef.documents/minutes.pdf");
        Robolectric.setupContentProvider(Document.class, "whef.documents");
        shadowOf(context.getContentResolver()).registerInputStream(minutes, new ByteArrayInputStream("%PDF-1.4".getBytes()));
        discussion("1", "Annual meet venue");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        View thread = openThread(main, openDiscussions(main), "Annual meet venue");
        grant(main, Manifest.permission.READ_EXTERNAL_STORAGE);
        EditText box = thread.findViewById(R.id.edt_comment);
        long t = SystemClock.uptimeMillis();
        // A touch release at the comment box's right edge opens the attachment picker, as pickFile
        // does.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.getRight(), 5, 0));
        answerPicker(main, minutes);
        waitForToast("File Selected To Upload!");
        thread.findViewById(R.id.img_comment_send).performClick();
        waitFor("upload", () -> backend.store().uploads.size() == 1);
        // The name comes from the Uri's last segment and the size from the stream: 8 bytes.
        assertEquals("minutes.pdf", backend.store().uploads.get(0).name);
        assertEquals(8, backend.store().uploads.get(0).bytes.length);
    }


    /** Taps the comment box's attach icon and picks a new file with this prefix; returns it. */
    private static File pickFile(FragmentActivity main, EditText box, String prefix) throws Exception {
        // createTempFile adds random characters to the prefix, so callers compare getName() and
        // not the prefix.
        File file = File.createTempFile(prefix, ".pdf");
        Files.write(file.toPath(), prefix.getBytes());
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.getRight(), 5, 0));
        // The attach gesture must start ACTION_PICK; answerPicker answers it with the file's Uri
        // and returns the started intent.
        assertEquals(Intent.ACTION_PICK, answerPicker(main, Uri.fromFile(file)).getAction());
        waitForToast("File Selected To Upload!");
        return file;
    }

    @Test
    public void createPrivateDiscussionFromTheCreateMenuAfterEachMissingFieldsToast() {
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        View form = openForm(main, R.id.add_discussion);
        assertTrue(current(main) instanceof AddNewDiscussionFragment);
        View create = form.findViewById(R.id.create_discussion);
        // The validation toasts follow a fixed order: title, then access level, then an audience
        // for private access.
        create.performClick();
        waitForToast("Enter the Title");
        ((EditText) form.findViewById(R.id.edit_title)).setText("Women in business meet");
        create.performClick();
        waitForToast("Please Select Access Level");
        ((RadioButton) form.findViewById(R.id.rb_private)).setChecked(true);
        RecyclerView members = recycler(main, R.id.recycler_view_members), groups = recycler(main, R.id.recycler_view_groups);
        // The categories list is also awaited, so the third submit sees every selection list
        // loaded.
        recycler(main, R.id.recycler_view_categories);
        create.performClick();
        waitForToast("Select the members,groups or Categories");
        row(members, "Neha Rao").performClick();
        row(groups, "Mumbai Chapter").performClick();
        create.performClick();
        waitForToast("\"Discussion Added Successfully\"");
        // Success starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Store.Item d = backend.store().visible("2", "Discussions").get(0);
        // Neha is member "3" and Mumbai Chapter is group "1" in the stored audience.
        assertEquals("Women in business meet|Private|[3]|[1]", d.title() + "|" + d.access + "|" + d.members + "|" + d.groups);
    }

    @Test
    public void aPrivateDiscussionIsCreatedWhenTheCategoriesListFailed() {
        // With the categories request failing, the form toasts and still lets a member-only
        // private discussion be created.
        failing("AllCategories");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        View form = openForm(main, R.id.add_discussion);
        waitForToast("Response Null..!");
        ((EditText) form.findViewById(R.id.edit_title)).setText("Women in business meet");
        ((RadioButton) form.findViewById(R.id.rb_private)).setChecked(true);
        row(recycler(main, R.id.recycler_view_members), "Neha Rao").performClick();
        form.findViewById(R.id.create_discussion).performClick();
        waitForToast("\"Discussion Added Successfully\"");
        Store.Item d = backend.store().visible("2", "Discussions").get(0);
        assertEquals("Women in business meet|Private|[3]", d.title() + "|" + d.access + "|" + d.members);
    }

    @Test
    public void creatorEditsTheTitleFromTheFilledForm() {
        // discussion() sets no audience, so the edit form must open with Public checked.
        Store.Item d = discussion("1", "Old title");
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        View thread = openThread(main, openDiscussions(main), "Old title");
        View edit = thread.findViewById(R.id.edit_discussion);
        // Asha is member "1", the creator here, so the edit button is visible to her.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        View form = current(main).getView();
        EditText title = form.findViewById(R.id.edit_title);
        assertEquals("Old title", title.getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rb_public)).isChecked());
        title.setText("New title");
        ((TextView) form.findViewById(R.id.create_discussion)).performClick();
        waitForToast("\"Discussion Updated Successfully\"");
        // After the update the list must show the new title, and the stored Topic must change too.
        row(recycler(main, R.id.recycler_view), "New title");
        assertEquals("New title", d.title());
    }

    @Test
    public void starFromTheListAndUnstarFromTheThread() {
        Store.Item d = discussion("1", "Annual meet venue");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        // Starring from the list adds "2" to starredBy; the thread's star then toggles it off and
        // on again.
        row(openDiscussions(main), "Annual meet venue").findViewById(R.id.disc_star_button).performClick();
        waitForToast("\"Marked as a star\"");
        assertTrue(d.starredBy.contains("2"));
        main.findViewById(R.id.nav_stared).performClick();
        row(recycler(main, R.id.recycler_view), "Annual meet venue").findViewById(R.id.content_title).performClick();
        View thread = openThread(main, recycler(main, R.id.recycler_view), "Annual meet venue");
        thread.findViewById(R.id.star_imageView).performClick();
        waitForToast("\"Star removed\"");
        assertFalse(d.starredBy.contains("2"));
        thread.findViewById(R.id.star_imageView).performClick();
        waitForToast("\"Marked as a star\"");
        assertTrue(d.starredBy.contains("2"));
    }

    @Test
    public void aServerErrorOnAStarLeavesTheListAndTheThreadUsable() {
        Store.Item d = discussion("1", "Annual meet venue");
        // With the Stars request failing, both star buttons toast an error and nothing is stored.
        failing("Stars");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        RecyclerView list = openDiscussions(main);
        row(list, "Annual meet venue").findViewById(R.id.disc_star_button).performClick();
        waitForToast("Try Again Later...!");
        View thread = openThread(main, list, "Annual meet venue");
        thread.findViewById(R.id.star_imageView).performClick();
        waitForToast("Try Again Later...!");
        assertTrue(d.starredBy.isEmpty());
    }

    // ---- helpers

    private Store.Item discussion(String creator, String title) {
        // put returns the item, so the new discussion comes back ready for further setup.
        return backend.store().add("Discussions", creator).put("Topic", title);
    }

    /** The home grid's discussions tile; returns the list once its first page is shown. */
    private RecyclerView openDiscussions(FragmentActivity main) {
        // openTile expects DiscussionsFragment to be the current screen after the tap.
        openTile(main, R.id.discussions, DiscussionsFragment.class);
        return recycler(main, R.id.recycler_view);
    }

    /** Taps the row with this title; returns the thread once its details have arrived. */
    private View openThread(FragmentActivity main, RecyclerView list, String title) {
        row(list, title).performClick();
        assertTrue(current(main) instanceof DiscussionCommentsFragment);
        View thread = current(main).getView();
        // Waits until the thread's own title text equals the tapped title, meaning its details
        // have arrived.
        waitFor("thread", () -> ((TextView) thread.findViewById(R.id.title_textView)).getText().toString().equals(title));
        return thread;
    }

    /** Scrolls down a little, as a finger does. */
    private static RecyclerView scrolled(RecyclerView rv) {
        // 150 pixels is enough movement for the list's scroll listener to ask for another page.
        rv.scrollBy(0, 150);
        return rv;
    }
}
