/*
 * Robolectric tests that drive the app's job portal through its real screens and check both what
 * is shown and what the backend store records. Each test seeds the store (jobs through job,
 * applications through applied, member fields directly), signs in as a named member, then
 * navigates with the helpers at the end: open taps the home tile, portal and myJobs return lists,
 * and detail opens a job and waits for its details. Clicks are followed by waitFor or
 * waitForToast, since the app answers asynchronously, and then by assertions on views, toasts and
 * Store items. failing names server calls that should fail, so the error paths can be checked.
 * After each click the helpers read the current fragment's view again, because a tap can replace
 * the screen.
 */
package in.prometheus.whef;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.JobPortal.ApplyJobFragment;
import in.prometheus.whef.JobPortal.JobPortalFragment;
import in.prometheus.whef.JobPortal.PostJobButtonFragment;
import in.prometheus.whef.Messages.MessagesFragment;
import in.prometheus.whef.Messages.SendMessageFragmentTwo;
import stub.Backend;
import stub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: the job portal's jobs (list, detail, apply, responses, post, edit, my jobs, CVs, stars), against the stand-in. */
public class JobPortalTest extends TestBase {

    /**
     * Both jobs are by member "1", whose name shows as "Asha Mehta". The second is limited to a
     * Private audience and must not be listed for ravi, so the item count is 1. The requirements
     * hold bold tags, yet the row is expected to read "Sales in Pune" without them.
     */
    @Test
    public void listShowsEachVisibleJobWithAuthorRequirementsDateAndStar() {
        Store.Item j = job("1", "Sales Manager").put("Requirements", "Sales in <b>Pune</b>");
        // Member "2" is ravi, so his row is expected to show the green star.
        j.starredBy.add("2");
        job("1", "Secret role").audience("Private", "3,", "", "");
        RecyclerView list = portal(signInAs("ravi"));
        View row = row(list, "Sales Manager");
        for (String t : new String[]{"Asha Mehta", "Sales in Pune", j.added}) {
            assertShows(row, t);
        }
        assertEquals(R.drawable.ic_star_green_18dp, drawable(row, R.id.jobs_star_button));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * A guest gets the membership text and a hidden list. The adapter is checked again after a
     * pause to prove none is ever set, not just that none has been set yet.
     */
    @Test
    public void guestSeesTheBecomeMemberTextAndNoList() throws Exception {
        job("1", "Sales Manager");
        View v = open(signInAs("guest"), 0);
        assertShows(v, "Become a member to see the jobs");
        RecyclerView list = v.findViewById(R.id.Job_recycler_view);
        assertEquals(View.GONE, list.getVisibility());
        // The sleep and the main looper idle let any background load finish before the adapter is
        // checked.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(null, list.getAdapter());
    }

    /**
     * A job with a .jpg file shows the image area. One with a .pdf shows the file link instead,
     * and tapping it opens the upload URL. A reader who is not the author has the edit, delete and
     * responses controls hidden.
     */
    @Test
    public void openJobShowsItsDetailsAndAttachmentAndIsMarkedRead() {
        Store.Item j = job("1", "Sales Manager").put("FileName", "office.jpg");
        job("1", "Accountant").put("FileName", "spec.pdf");
        FragmentActivity main = signInAs("ravi");
        View d = detail(main, portal(main), "Sales Manager");
        // Only the first ten characters of the added stamp are expected on the detail screen.
        for (String t : new String[]{"Sales Manager", j.added.substring(0, 10), "Sales in Mumbai", "8 LPA", "2", "Mumbai",
                "Asha Mehta", "Apply"}) {
            assertShows(d, t);
        }
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_image_).getVisibility());
        for (int id : new int[]{R.id.file_uploaded, R.id.edit_jobPost, R.id.delete_image, R.id.response_to_job}) {
            assertEquals(View.GONE, d.findViewById(id).getVisibility());
        }
        // Opening the detail records ravi ("2") as a reader. The write lands asynchronously, so
        // the test polls for it.
        waitFor("read mark", () -> j.readBy.contains("2"));
        d.findViewById(R.id.back_btn).performClick();
        // The list is looked up again on the current screen instead of reusing the reference taken
        // before the detail was opened.
        d = detail(main, recycler(main, R.id.Job_recycler_view), "Accountant");
        d.findViewById(R.id.file_uploaded).performClick();
        // The URL is the upload folder followed by the stored file name.
        assertEquals("http://communitynetwork.example/memberUploads/JobPosts/spec.pdf",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Submitting with an empty cover text gives a toast before anything is sent. After a CV is
     * picked and text is entered, the application is stored and the app returns to the portal.
     */
    @Test
    public void applyWithCoverTextAndCvFileAfterTheEmptyTextsToast() throws Exception {
        Store.Item j = job("1", "Sales Manager");
        FragmentActivity main = signInAs("ravi");
        View d = detail(main, portal(main), "Sales Manager");
        // The apply button reveals the cover text field, the attach control and the submit button
        // used below.
        d.findViewById(R.id.btn_apply).performClick();
        d.findViewById(R.id.submit_btn).performClick();
        assertEquals("Enter the Job Description", lastToast());
        File cv = file(".pdf");
        grant(main, Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(main, d.findViewById(R.id.Attach_cv_textView), cv);
        waitForToast("File Selected");
        ((EditText) d.findViewById(R.id.job_description_edit_text)).setText("Six years in sales");
        d.findViewById(R.id.submit_btn).performClick();
        waitForToast("Applied successfully");
        assertTrue(current(main) instanceof JobPortalFragment);
        // The stored application keeps the member id, the comment and only the file's name, for
        // example "2 Six years in sales upload123.pdf".
        JsonObject a = j.list("applications").get(0);
        assertEquals("2 Six years in sales " + cv.getName(), a.get("MemberID").getAsString() + " "
                + a.get("Comment").getAsString() + " " + a.get("File").getAsString());
    }

    /**
     * The author sees the applicants. An applicant with no chat opens an invitation screen
     * carrying that member's id. Karan ("4") already belongs to an accepted chat, so tapping him
     * opens the messages screen.
     */
    @Test
    public void authorSeesResponsesAndTappingAnApplicantOpensTheChatOrAnInvitation() {
        Store.Item j = job("1", "Sales Manager");
        applied(j, "2", "Ravi Shah", "Six years in sales");
        applied(j, "4", "Karan Desai", "I know the market");
        // The chat belongs to creator "1" and gets member "4" below; its Accepted status separates
        // Karan's path from Ravi's.
        Store.Item chat = backend.store().add("Chats", "1").put("Status", "Accepted");
        chat.members.add("4");
        FragmentActivity main = signInAs("asha");
        View d = detail(main, portal(main), "Sales Manager");
        // The author cannot apply to their own job; edit, delete and responses are shown instead.
        assertEquals(View.GONE, d.findViewById(R.id.btn_apply).getVisibility());
        for (int id : new int[]{R.id.edit_jobPost, R.id.delete_image, R.id.response_to_job}) {
            assertEquals(View.VISIBLE, d.findViewById(id).getVisibility());
        }
        d.findViewById(R.id.response_to_job).performClick();
        View ravi = row(recycler(main, R.id.recycler_view_discussion_comments), "Six years in sales");
        assertShows(ravi, "Posted By : Ravi Shah");
        ravi.findViewById(R.id.ll_message_person).performClick();
        Fragment invite = current(main);
        assertTrue(invite instanceof SendMessageFragmentTwo);
        assertEquals("2", invite.getArguments().getString("ID"));
        // Back returns to the responses list, which is looked up again before the second applicant
        // is tapped.
        main.onBackPressed();
        row(recycler(main, R.id.recycler_view_discussion_comments), "I know the market")
                .findViewById(R.id.ll_message_person).performClick();
        assertTrue(current(main) instanceof MessagesFragment);
    }

    /**
     * A job posted from the create menu with Private access, one group and an image. It is stored
     * as Private with group [1], and the app restarts MainActivity and finishes the current
     * activity.
     */
    @Test
    public void postPrivateJobWithAFileFromTheCreateMenu() throws Exception {
        FragmentActivity main = signInAs("ravi");
        openForm(main, R.id.add_job);
        assertTrue(current(main) instanceof PostJobButtonFragment);
        View f = fillForm(main);
        f.findViewById(R.id.rb_private).performClick();
        // The "Mumbai Chapter" row appears only after the private button is chosen. Tapping it
        // selects the group whose id is stored as [1].
        row(recycler(main, R.id.recycler_view_groups), "Mumbai Chapter").performClick();
        pick(main, f.findViewById(R.id.upload_images), file(".jpg"));
        waitForToast("Image Saved!");
        f.findViewById(R.id.upload_post).performClick();
        // The expected toast text contains literal double quotes.
        waitForToast("\"Job Post added successfully\"");
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The new job is found by what member "2", the poster, can see.
        Store.Item j = backend.store().visible("2", "JobPost").get(0);
        assertEquals("Sales Manager|8 LPA|Mumbai|2|Sales in Mumbai|Private|[1]", j.get("Title") + "|" + j.get("CTC") + "|"
                + j.get("Location") + "|" + j.get("Openings") + "|" + j.get("Requirements") + "|" + j.access + "|" + j.groups);
        // FileName is the name the store gave the first upload, not the local temp file's name.
        assertEquals(backend.store().uploads.get(0).name, j.get("FileName"));
    }

    /**
     * Each submit reports the first empty field, in the order title, CTC, location, openings,
     * description. Filling that field with "x" moves the next click on to the next field. After
     * those come the access level and then the groups. Nothing is stored.
     */
    @Test
    public void postJobWithAMissingFieldGetsItsToast() {
        FragmentActivity main = signInAs("ravi");
        View f = open(main, R.id.post_job_button);
        int[] ids = {R.id.tv_title, R.id.ctc_editText, R.id.location_editText, R.id.openings_editText, R.id.tvt_description};
        String[] toasts = {"Enter the title", "Enter the CTC", "Enter the Location", "Enter the Openings", "Enter the Description"};
        for (int i = 0; i < ids.length; i++) {
            f.findViewById(R.id.upload_post).performClick();
            assertEquals(toasts[i], lastToast());
            ((EditText) f.findViewById(ids[i])).setText("x");
        }
        f.findViewById(R.id.upload_post).performClick();
        assertEquals("Please Select Access Level", lastToast());
        f.findViewById(R.id.rb_private).performClick();
        // This waits for the group list to load, so the groups check runs against a loaded list
        // with nothing selected.
        recycler(main, R.id.recycler_view_groups);
        f.findViewById(R.id.upload_post).performClick();
        assertEquals("Select the groups", lastToast());
        assertTrue(backend.store().visible("2", "JobPost").isEmpty());
    }

    /**
     * Asha ("1") edits her job twice, once from the job detail and once from My Jobs. The store
     * must end up with both changes.
     */
    @Test
    public void editOwnJobFromTheJobAndFromMyJobs() {
        Store.Item j = job("1", "Sales Manager");
        FragmentActivity main = signInAs("asha");
        detail(main, portal(main), "Sales Manager").findViewById(R.id.edit_jobPost).performClick();
        View f = editForm(main);
        ((EditText) f.findViewById(R.id.tv_title)).setText("Senior Sales Manager");
        f.findViewById(R.id.upload_post).performClick();
        waitForToast("Job Post Updated");
        // The updated title must appear in the portal list after the save.
        row(recycler(main, R.id.Job_recycler_view), "Senior Sales Manager");
        current(main).getView().findViewById(R.id.my_job_button).performClick();
        row(recycler(main, R.id.recycler_view), "Senior Sales Manager").performClick();
        assertTrue(current(main) instanceof ApplyJobFragment);
        // The detail opened from My Jobs fills in asynchronously, so the test waits for the CTC
        // before tapping edit.
        waitFor("details", () -> texts(current(main).getView()).contains("8 LPA"));
        current(main).getView().findViewById(R.id.edit_jobPost).performClick();
        f = editForm(main);
        ((EditText) f.findViewById(R.id.ctc_editText)).setText("10 LPA");
        f.findViewById(R.id.upload_post).performClick();
        waitForToast("Job Post Updated");
        // The title comes from the first edit and the CTC from the second, so neither edit
        // overwrote the other.
        assertEquals("Senior Sales Manager 10 LPA Mumbai", j.get("Title") + " " + j.get("CTC") + " " + j.get("Location"));
    }

    /**
     * My Jobs lists only asha's two jobs, not member "2"'s. Starring records "1", and the star is
     * still green after the screen is reopened. Unstarring clears it, and a confirmed delete
     * removes the row and the store item.
     */
    @Test
    public void myJobsStarUnstarAndDelete() {
        Store.Item a = job("1", "Sales Manager"), b = job("1", "Accountant");
        job("2", "Plant Manager");
        FragmentActivity main = signInAs("asha");
        RecyclerView mine = myJobs(main);
        assertEquals(2, mine.getAdapter().getItemCount());
        row(mine, "Sales Manager").findViewById(R.id.my_post_star_button).performClick();
        waitFor("star", () -> a.starredBy.contains("1"));
        // Leaving and reopening My Jobs shows the star as it was reloaded, not as the tapped row
        // left it.
        main.onBackPressed();
        current(main).getView().findViewById(R.id.my_job_button).performClick();
        // This list is kept and polled again after the delete.
        RecyclerView again = recycler(main, R.id.recycler_view);
        View row = row(again, "Sales Manager");
        assertEquals(R.drawable.ic_star_green_18dp, drawable(row, R.id.my_post_star_button));
        row.findViewById(R.id.my_post_star_button).performClick();
        waitFor("unstar", () -> a.starredBy.isEmpty());
        row(again, "Accountant").findViewById(R.id.delete_image).performClick();
        // The delete runs only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> again.getAdapter().getItemCount() == 1);
        assertEquals(null, backend.store().item(b.id));
    }

    /**
     * Only the job ravi applied to is listed, with its author and added stamp. The other job by
     * the same author is left out.
     */
    @Test
    public void jobsAppliedForAreListed() {
        Store.Item j = job("1", "Sales Manager");
        applied(j, "2", "Ravi Shah", "Six years in sales");
        job("1", "Accountant");
        FragmentActivity main = signInAs("ravi");
        open(main, R.id.my_job_button).findViewById(R.id.myy_applied_job).performClick();
        RecyclerView list = recycler(main, R.id.recycler_view_applied_jobs);
        View row = row(list, "Sales Manager");
        assertShows(row, "Posted By : Asha Mehta");
        assertShows(row, j.added);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * The CV screen loads the member's industry, skills and experience. Saving with an edited
     * skills field and a picked file keeps the untouched values and sets cvFile to the file's
     * name.
     */
    @Test
    public void myCvLoadsAndSavingWithAFileKeepsTheNewValues() throws Exception {
        Store.Member m = backend.store().member("2");
        m.industry = "Plastics";
        m.skills = "Sales";
        m.exp = "5 years";
        FragmentActivity main = signInAs("ravi");
        View cv = open(main, R.id.my_cv);
        waitFor("CV", () -> texts(cv).containsAll(java.util.Arrays.asList("Plastics", "Sales", "5 years")));
        ((EditText) cv.findViewById(R.id.skills_editText)).setText("Sales, Export");
        File f = file(".pdf");
        pick(main, cv.findViewById(R.id.upload_images), f);
        cv.findViewById(R.id.upload_post).performClick();
        waitForToast("\"CV Updated\"");
        assertEquals("Plastics|Sales, Export|5 years|" + f.getName(), m.industry + "|" + m.skills + "|" + m.exp + "|" + m.cvFile);
    }

    /**
     * Searching "java" matches Neha's "Java, Android" whatever the case, and Karan's "Sales" does
     * not, so one card is shown. A term that matches no one gives the "No CV Found" toast.
     */
    @Test
    public void searchCvFindsTheMembersWhoseCvMatches() {
        Store.Member neha = backend.store().member("3"), karan = backend.store().member("4");
        neha.industry = "IT";
        neha.skills = "Java, Android";
        neha.exp = "3 years";
        neha.cvFile = "neha.pdf";
        karan.industry = "Food";
        karan.skills = "Sales";
        FragmentActivity main = signInAs("ravi");
        View s = open(main, R.id.search_cv);
        ViewGroup cvs = s.findViewById(R.id.cv_list);
        ((EditText) s.findViewById(R.id.search_cv_edittext)).setText("java");
        s.findViewById(R.id.search_cv_button).performClick();
        waitFor("CVs", () -> cvs.getChildCount() == 1);
        for (String t : new String[]{"Neha Rao", "Industry : IT", "Skills : Java, Android", "Experience : 3 years", "neha.pdf"}) {
            assertShows(cvs, t);
        }
        ((EditText) s.findViewById(R.id.search_cv_edittext)).setText("welding");
        s.findViewById(R.id.search_cv_button).performClick();
        waitForToast("No CV Found");
    }

    /**
     * A star set from the list shows green on the detail, and can be removed there. Both the list
     * row and the detail offer sharing the app.
     */
    @Test
    public void starFromTheListUnstarFromTheDetailAndShareTheApp() {
        Store.Item j = job("1", "Sales Manager");
        FragmentActivity main = signInAs("ravi");
        View row = row(portal(main), "Sales Manager");
        row.findViewById(R.id.jobs_star_button).performClick();
        waitForToast("\"Marked as a star\"");
        assertTrue(j.starredBy.contains("2"));
        row.findViewById(R.id.share_content).performClick();
        assertShared(main, "Download");
        current(main).getView().findViewById(R.id.back_btn).performClick();
        View d = detail(main, portal(main), "Sales Manager");
        assertEquals(R.drawable.ic_star_green_18dp, drawable(d, R.id.apply_job_star_button));
        d.findViewById(R.id.apply_job_star_button).performClick();
        waitForToast("\"Star removed\"");
        assertTrue(j.starredBy.isEmpty());
        d.findViewById(R.id.share_content).performClick();
        assertShared(main, "Download");
    }

    /**
     * Tapping a star twice clears the store and turns the icon back to grey_star, both in the list
     * row and on the detail.
     */
    @Test
    public void aStarTappedTwiceIsRemovedAgainInTheListAndTheDetail() {
        Store.Item j = job("1", "Sales Manager");
        FragmentActivity main = signInAs("ravi");
        View row = row(portal(main), "Sales Manager");
        row.findViewById(R.id.jobs_star_button).performClick();
        waitForToast("\"Marked as a star\"");
        row.findViewById(R.id.jobs_star_button).performClick();
        waitForToast("\"Star removed\"");
        assertTrue(j.starredBy.isEmpty());
        assertEquals(R.drawable.grey_star, drawable(row, R.id.jobs_star_button));
        View d = detail(main, recycler(main, R.id.Job_recycler_view), "Sales Manager");
        d.findViewById(R.id.apply_job_star_button).performClick();
        waitForToast("\"Marked as a star\"");
        d.findViewById(R.id.apply_job_star_button).performClick();
        waitForToast("\"Star removed\"");
        assertTrue(j.starredBy.isEmpty());
        assertEquals(R.drawable.grey_star, drawable(d, R.id.apply_job_star_button));
    }

    /**
     * Ten jobs are seeded, from "Job 9" down to "Job 0", and ravi stars the even ones. The list is
     * laid out at 480 by 300 and scrolled 150 pixels ten times. After each scroll, every row on
     * screen must show the star of its own job, so a reused row cannot keep the star of the job it
     * showed before.
     */
    @Test
    public void aRowScrolledIntoViewShowsTheStarOfItsOwnJob() {
        for (int i = 9; i >= 0; i--) {
            Store.Item j = job("1", "Job " + i);
            if (i % 2 == 0) {
                j.starredBy.add("2");
            }
        }
        RecyclerView list = portal(signInAs("ravi"));
        // The test waits until layout produces rows, because the list fills asynchronously.
        waitFor("rows", () -> laidOut(list, 480, 300).getChildCount() > 0);
        for (int scrolled = 0; scrolled < 10; scrolled++) {
            list.scrollBy(0, 150);
            laidOut(list, 480, 300);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                String title = text(row, R.id.title);
                // The number after "Job " decides the expected icon: "Job 4" gives 4, which is
                // even, so green; "Job 7" is odd, so grey.
                int star = Integer.parseInt(title.substring(4)) % 2 == 0 ? R.drawable.ic_star_green_18dp : R.drawable.grey_star;
                assertEquals(title, star, drawable(row, R.id.jobs_star_button));
            }
        }
    }

    /**
     * With the star, apply and applied-jobs calls failing, each action closes its progress dialog.
     * The star and apply actions record nothing, and the star and applied-jobs failures show the
     * retry toast.
     */
    @Test
    public void aServerErrorOnTheStarApplyOrAppliedJobsLeavesThePortalUsable() {
        Store.Item j = job("1", "Sales Manager");
        FragmentActivity main = signInAs("ravi");
        failing("Stars");
        failing("ApplyJob");
        failing("MyAppliedJobs");
        View row = row(portal(main), "Sales Manager");
        row.findViewById(R.id.jobs_star_button).performClick();
        waitForToast("Try Again Later...!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View d = detail(main, recycler(main, R.id.Job_recycler_view), "Sales Manager");
        d.findViewById(R.id.apply_job_star_button).performClick();
        waitForToast("Try Again Later...!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(j.starredBy.isEmpty());
        d.findViewById(R.id.btn_apply).performClick();
        ((EditText) d.findViewById(R.id.job_description_edit_text)).setText("Six years in sales");
        d.findViewById(R.id.submit_btn).performClick();
        // A failed apply is checked only by the dialog closing, the screen staying on the detail
        // and the list of applications staying empty.
        waitFor("the apply answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current(main) instanceof ApplyJobFragment);
        assertTrue(j.list("applications").isEmpty());
        d.findViewById(R.id.back_btn).performClick();
        current(main).getView().findViewById(R.id.my_job_button).performClick();
        current(main).getView().findViewById(R.id.myy_applied_job).performClick();
        waitForToast("Try Again Later...!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theJobListsFailureAfterThePortalWasLeftIsDropped() {
        job("1", "Sales Manager");
        FragmentActivity main = signInAs("ravi");
        failing("AllJobPosts");
        // Back at once: the portal opens (asking for its list) and is left before the answer comes.
        main.findViewById(R.id.job_portal).performClick();
        main.onBackPressed();
        waitFor("the job list's answer", () -> true);
        // Back has already left the portal, so the late failure must not bring it back.
        assertFalse(current(main) instanceof JobPortalFragment);
        // The left screen shows no toast: it has no activity to show one with any more.
        assertFalse(ShadowToast.showedToast("Try Again Later...!"));
    }

    /**
     * A CV picked from a content provider is sent with the application under its document name,
     * "cv.pdf". On the CV screen, saving with no file gives a toast. The picker is a chooser for
     * PDF documents, and the saved upload holds the provider's four bytes.
     */
    @Test
    public void aCvFromADocumentProviderGoesWithTheApplicationAndMyCvAsksForOne() {
        Store.Item j = job("1", "Sales Manager");
        Store.Member m = backend.store().member("2");
        // Registers the provider class under the "whef.docs" authority that the URI below uses.
        Robolectric.setupContentProvider(Document.class, "whef.docs");
        Uri cv = Uri.parse("content://whef.docs/document/cv.pdf");
        // Reading the URI returns the four bytes of "%PDF"; the final check compares against that
        // length.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(cv, () -> new ByteArrayInputStream("%PDF".getBytes()));
        FragmentActivity main = signInAs("ravi");
        grant(main, Manifest.permission.READ_EXTERNAL_STORAGE);
        View d = detail(main, portal(main), "Sales Manager");
        d.findViewById(R.id.btn_apply).performClick();
        d.findViewById(R.id.Attach_cv_textView).performClick();
        answerPicker(main, cv);
        waitForToast("File Selected");
        ((EditText) d.findViewById(R.id.job_description_edit_text)).setText("Six years in sales");
        d.findViewById(R.id.submit_btn).performClick();
        waitForToast("Applied successfully");
        assertEquals("cv.pdf", j.list("applications").get(0).get("File").getAsString());

        current(main).getView().findViewById(R.id.my_cv).performClick();
        View my = current(main).getView();
        // The CV screen is used only after its loading dialog has closed.
        waitFor("CV", () -> !ShadowDialog.getLatestDialog().isShowing());
        my.findViewById(R.id.upload_post).performClick();
        assertEquals("Select the CV file", lastToast());
        my.findViewById(R.id.upload_images).performClick();
        Intent chooser = answerPicker(main, cv);
        // The chooser wraps the real request, and that request's MIME type must match
        // application/pdf.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(target.getType(), ClipDescription.compareMimeTypes("application/pdf", target.getType()));
        ((EditText) my.findViewById(R.id.skills_editText)).setText("Sales");
        my.findViewById(R.id.upload_post).performClick();
        waitForToast("\"CV Updated\"");
        // uploads index 1 is the second upload; index 0 was the CV sent with the application.
        assertEquals("Sales cv.pdf 4", m.skills + " " + m.cvFile + " " + backend.store().uploads.get(1).bytes.length);
    }

    /**
     * With the group list failing, choosing Private offers no groups, so submit asks for them and
     * asha still has just her one job. With the edit call failing, the form stays open and the
     * stored title is unchanged.
     */
    @Test
    public void thePostFormWithoutGroupsAsksForThemAndAFailedEditKeepsTheForm() {
        Store.Item j = job("1", "Sales Manager");
        FragmentActivity main = signInAs("asha");
        failing("AllGroups");
        failing("EditJobPost");
        View f = open(main, R.id.post_job_button);
        fillForm(main);
        f.findViewById(R.id.rb_private).performClick();
        waitFor("the group list's answer", () -> true);
        f.findViewById(R.id.upload_post).performClick();
        assertEquals("Select the groups", lastToast());
        assertEquals(1, backend.store().visible("1", "JobPost").size());
        main.onBackPressed();
        detail(main, recycler(main, R.id.Job_recycler_view), "Sales Manager").findViewById(R.id.edit_jobPost).performClick();
        View e = editForm(main);
        ((EditText) e.findViewById(R.id.tv_title)).setText("Senior Sales Manager");
        e.findViewById(R.id.upload_post).performClick();
        waitForToast("Try Again Later...!");
        assertTrue(current(main) instanceof PostJobButtonFragment);
        assertEquals("Sales Manager", j.get("Title"));
    }

    // ---- helpers

    /** A public job by the creator, with CTC, openings, location and requirements. */
    private Store.Item job(String creator, String title) {
        // Returns the new item so callers can chain more put calls or inspect the store fields.
        return backend.store().add("JobPost", creator).put("Title", title).put("Requirements", "Sales in Mumbai")
                .put("CTC", "8 LPA").put("Openings", "2").put("Location", "Mumbai").put("ContactDisplay", "Yes");
    }

    private static void applied(Store.Item j, String id, String name, String text) {
        // Adds an application record to the job's applications list, with a fixed date and no
        // file.
        j.list("applications").add(Backend.obj("DateOnly", "2019-03-01", "Comment", text, "MemberID", id, "MemberName", name, "File", ""));
    }

    /** Opens the job portal from the home grid's tile and taps the button with this id there (0: none). */
    private static View open(FragmentActivity main, int button) {
        // Runs queued main-thread work before the tile is tapped.
        ShadowLooper.idleMainLooper();
        openTile(main, R.id.job_portal, JobPortalFragment.class);
        if (button != 0) {
            // The button is looked up on the portal's view. The returned view is whatever fragment
            // is current after the tap.
            current(main).getView().findViewById(button).performClick();
        }
        return current(main).getView();
    }

    /** The job portal's list once loaded. */
    private static RecyclerView portal(FragmentActivity main) {
        open(main, 0);
        return recycler(main, R.id.Job_recycler_view);
    }

    /**
     * My Jobs opens from the portal's button; its list has the id recycler_view.
     */
    private static RecyclerView myJobs(FragmentActivity main) {
        open(main, R.id.my_job_button);
        return recycler(main, R.id.recycler_view);
    }

    /** Taps the job's title in the list; returns the detail once the server's details have arrived. */
    private static View detail(FragmentActivity main, RecyclerView list, String title) {
        // The tap goes to the title view, not the whole row, because the row also holds star and
        // share buttons.
        row(list, title).findViewById(R.id.title).performClick();
        assertTrue(current(main) instanceof ApplyJobFragment);
        View d = current(main).getView();
        // A non-empty posted-by field marks that the server's details have arrived.
        waitFor("details", () -> ((TextView) d.findViewById(R.id.posted_by)).getText().length() > 0);
        return d;
    }

    /**
     * Fills the form's fields in the same order the validation checks them. The values are the
     * ones editForm and the stored-job checks expect.
     */
    private static View fillForm(FragmentActivity main) {
        View f = current(main).getView();
        int[] ids = {R.id.tv_title, R.id.ctc_editText, R.id.location_editText, R.id.openings_editText, R.id.tvt_description};
        String[] values = {"Sales Manager", "8 LPA", "Mumbai", "2", "Sales in Mumbai"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) f.findViewById(ids[i])).setText(values[i]);
        }
        return f;
    }

    /** The edit form, checked to open filled in with the job's values. */
    private static View editForm(FragmentActivity main) {
        // The form is checked to open on the edit screen, with the button reading "Update" and
        // Public access selected for jobs made by job().
        assertTrue(current(main) instanceof PostJobButtonFragment);
        View f = current(main).getView();
        for (String t : new String[]{"8 LPA", "Mumbai", "2", "Sales in Mumbai", "Update"}) {
            assertShows(f, t);
        }
        assertEquals(R.id.rb_public, ((android.widget.RadioGroup) f.findViewById(R.id.RGroup)).getCheckedRadioButtonId());
        return f;
    }

    /** Taps the trigger and answers the picker it starts with the file. */
    private static void pick(FragmentActivity main, View trigger, File f) {
        trigger.performClick();
        // The picker is answered with a file: URI built from the temp file.
        answerPicker(main, Uri.fromFile(f));
    }

    private static File file(String suffix) throws Exception {
        // The suffix sets the extension the app sees (.pdf or .jpg); tests compare against
        // getName, since the rest of the name varies.
        File f = File.createTempFile("upload", suffix);
        // Seven fixed bytes are written so the uploaded file is not empty.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return f;
    }

}
