/*
 * Exercises the poll screens against a seeded backend store: poll() builds a public poll by member
 * 1 with options numbered from 1, votes are held as a map from member id to OptionID, and each
 * test taps through the screens and then checks views, toasts and the store. Covered are the list,
 * the poll itself, voting once, results with zero counts, the form's step-by-step validation,
 * option fields that appear and disappear, private audiences and the author's edit form. Other
 * tests make a single backend call fail, or leave a screen before its answer arrives and check
 * that the late answer changes nothing. tick is borrowed from the news tests.
 */
package in.prometheus.whef;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonArray;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.Poll.AddPollsFragment;
import in.prometheus.whef.Poll.PollFragment;
import stub.Backend;
import stub.Store;

import static in.prometheus.whef.NewsTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Polls: the list, a poll, voting, results, creating public and private polls, the author's edit form. */
public class PollTest extends TestBase {

    /** A public poll by Asha (member 1) with options numbered 1, 2, ... */
    private Store.Item poll(String question, String... options) {
        // OptionID is taken from the array size before each add, so options are numbered from 1 in
        // the order given: Hotel, Club become 1 Hotel and 2 Club.
        JsonArray a = new JsonArray();
        for (String o : options) {
            a.add(Backend.obj("OptionID", a.size() + 1, "Options", o));
        }
        Store.Item p = backend.store().add("Polls", "1").put("Question", question);
        // The options go into the item's fields as a JSON array, the shape the poll screens read
        // them from.
        p.fields.add("Options", a);
        return p;
    }

    /** Signs in, taps the poll tile and opens the first poll; returns MainActivity on the poll. */
    private FragmentActivity openFirst(String email, String password) {
        return openFirst(email, password, R.id.poll, R.id.poll_question);
    }

    @Test
    public void listShowsQuestionCreatorAndDateOfThePollsTheMemberMaySee() {
        Store.Item p = poll("Lunch venue?", "Hotel", "Club");
        // A private poll that member 2 may not see, so the list holds only the first poll.
        poll("Board dinner?", "Yes", "No").audience("private", "", "3,", "");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        main.findViewById(R.id.poll).performClick();
        // Each row gives the question, its creator's name and the item's stored added date as it
        // stands.
        assertEquals(Arrays.asList("Lunch venue?", "Poll Created By :Asha Mehta", "Date Created :" + p.added),
                texts(listed(main, R.id.recycler_view).findViewById(R.id.recycler_view)));
    }

    @Test
    public void openingAPollShowsItsChoicesAndTheMembersVoteAndMarksItRead() {
        Store.Item p = poll("Lunch venue?", "Hotel", "Club");
        // Member 2 has already voted for OptionID 2, which is Club, so the poll shows that vote
        // instead of offering the vote button.
        p.answers.put("2", "2");
        View poll = current(openFirst("ravi@club.example", "ravi123")).getView();
        assertEquals(Arrays.asList("Lunch venue?", "Hotel", "Club", "You Voted For : Club", "Check results"),
                texts(poll).subList(texts(poll).indexOf("Lunch venue?"), texts(poll).size()));
        assertFalse(poll.findViewById(R.id.btn_vote).isShown());
        // Member 2 is not the author, so the edit button stays hidden as well.
        assertFalse(poll.findViewById(R.id.edit_polls).isShown());
        // Opening the poll records member 2 as having read it.
        waitFor("read mark", () -> p.readBy.contains("2"));
    }

    @Test
    public void aVoteCountsOncePerMember() {
        Store.Item p = poll("Lunch venue?", "Hotel", "Club");
        View poll = current(openFirst("ravi@club.example", "ravi123")).getView();
        // Selects the radio button labelled Hotel, which is OptionID 1.
        tapEach(poll.findViewById(R.id.radio_gp), "Hotel");
        tap(poll, R.id.btn_vote);
        waitForToast("\"Thank you for voting\"");
        // The second press is refused, and the stored answers still hold one entry: member 2 for
        // option 1.
        tap(poll, R.id.btn_vote);
        waitForToast("\"You have already voted for this poll\"");
        assertEquals(Collections.singletonMap("2", "1"), p.answers);
    }

    @Test
    public void resultsShowEachOptionWithItsVotes() {
        Store.Item p = poll("Lunch venue?", "Hotel", "Club", "Home");
        // Two votes for option 2, one for option 1 and none for option 3.
        p.answers.put("1", "2");
        p.answers.put("3", "2");
        p.answers.put("4", "1");
        FragmentActivity main = openFirst("ravi@club.example", "ravi123");
        tap(current(main).getView(), R.id.btn_check_results);
        View results = listed(main, R.id.recyler_view).findViewById(R.id.recyler_view);
        // Each option is followed by its vote count in option order, so an option with no votes
        // still shows 0.
        assertEquals(Arrays.asList("Hotel", "1", "Club", "2", "Home", "0"), texts(results));
        // Opening the results hides the vote button.
        assertFalse(current(main).getView().findViewById(R.id.btn_vote).isShown());
    }

    @Test
    public void publicPollNeedsQuestionAndEachShownOptionThenShowsToEveryMember() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        View form = openForm(main, R.id.add_polls);
        // Each press reports the first missing entry: the question, the first option, the second
        // option, then each extra option field that has been shown, and last the access level.
        tap(form, R.id.create_polls);
        waitForToast("Enter the Questions");
        type(form, R.id.edit_question, "Lunch venue?");
        tap(form, R.id.create_polls);
        waitForToast("Enter the First Option");
        type(form, R.id.option_one, "Hotel");
        tap(form, R.id.create_polls);
        waitForToast("Enter the Second Option");
        type(form, R.id.option_two, "Club");
        // The first plus reveals the third option field, which becomes required once shown, as the
        // next toast proves.
        tap(form, R.id.add_image_one);
        tap(form, R.id.create_polls);
        waitForToast("Enter the Third Option");
        type(form, R.id.edit_third_option, "Home");
        // The second and third plus buttons reveal the fourth and fifth fields in turn.
        tap(form, R.id.add_image_two);
        type(form, R.id.fourth_option, "Park");
        tap(form, R.id.add_image_three);
        type(form, R.id.fifth_option, "Beach");
        tap(form, R.id.create_polls);
        waitForToast("Please Select Access Level");
        tap(form, R.id.rb_public);
        tap(form, R.id.create_polls);
        waitForToast("\"Poll created successfully\"");
        assertTrue(main.isFinishing());
        for (String member : new String[]{"1", "2", "3", "4", "5"}) {
            Store.Item p = backend.store().visible(member, "Polls").get(0);
            assertEquals("Lunch venue?", p.get("Question"));
            assertEquals("Public", p.access);
        }
        // All five options are sent in the order they were entered.
        assertTrue(backend.store().visible("2", "Polls").get(0).get("Options")
                .matches(".*\"Hotel\".*\"Club\".*\"Home\".*\"Park\".*\"Beach\".*"));
    }

    /** Asha's poll form with a question and two options, Private chosen. */
    private View privatePollForm() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        View form = openForm(main, R.id.add_polls);
        type(form, R.id.edit_question, "Trade fair stall?");
        type(form, R.id.option_one, "Yes");
        type(form, R.id.option_two, "No");
        tap(form, R.id.rb_private);
        return form;
    }

    @Test
    public void privatePollNeedsAnAudienceAndShowsOnlyToItAndItsAuthor() {
        View form = privatePollForm();
        waitFor("checklists", () -> rows(form, R.id.recycler_view_members).getChildCount() > 0
                && rows(form, R.id.recycler_view_groups).getChildCount() > 0
                && rows(form, R.id.recycler_view_categories).getChildCount() > 0);
        tap(form, R.id.create_polls);
        // A private poll with nothing ticked in any checklist is refused.
        waitForToast("Select the members,groups or Catagories");
        // Ticking the Trading category stores category 3; afterwards only the author (member 1)
        // and member 3 can see the poll.
        tick(form, R.id.recycler_view_categories, "Trading");
        tap(form, R.id.create_polls);
        waitForToast("\"Poll created successfully\"");
        Store.Item p = backend.store().visible("1", "Polls").get(0);
        assertEquals(Arrays.asList("Private", Collections.singleton("3")), Arrays.asList(p.access, p.categories));
        for (String member : new String[]{"1", "2", "3", "4", "5"}) {
            assertEquals(member, member.equals("1") || member.equals("3"), backend.store().visible(member, "Polls").contains(p));
        }
    }

    @Test
    public void authorsEditOpensTheFormWithEachOptionInItsFieldAndSendsNothing() {
        // Member 1's poll with three options, opened by member 1, its author.
        poll("Lunch venue?", "Hotel", "Club", "Home");
        FragmentActivity main = openFirst("asha@club.example", "asha123");
        assertTrue(current(main).getView().findViewById(R.id.edit_polls).isShown());
        tap(current(main).getView(), R.id.edit_polls);
        assertTrue(current(main) instanceof AddPollsFragment);
        View form = current(main).getView();
        assertEquals(Arrays.asList("Lunch venue?", "Hotel", "Club", "Home", "Update Poll"),
                Arrays.asList(text(form, R.id.edit_question), text(form, R.id.option_one), text(form, R.id.option_two),
                        text(form, R.id.edit_third_option), text(form, R.id.create_polls)));
        // The form shows as many option fields as the poll has options: the third is shown and the
        // fourth stays hidden.
        assertTrue(form.findViewById(R.id.edit_third_option).isShown());
        assertFalse(form.findViewById(R.id.fourth_option).isShown());
        assertTrue(((RadioButton) form.findViewById(R.id.rb_public)).isChecked());
        tap(form, R.id.create_polls);
        // The pause gives any request from the press time to finish; a count of one afterwards
        // shows no second poll was created.
        waitFor("a moment", () -> { Thread.sleep(300); return true; });
        assertEquals(1, backend.store().visible("1", "Polls").size());
    }

    @Test
    public void aServerErrorOnTheCategoryListStillLetsAPrivatePollBeSent() {
        // The category list call fails; a group tick alone still lets the private poll go out.
        failing("AllCategories");
        View form = privatePollForm();
        tick(form, R.id.recycler_view_groups, "Women Entrepreneurs");
        tap(form, R.id.create_polls);
        waitForToast("\"Poll created successfully\"");
        Store.Item p = backend.store().visible("1", "Polls").get(0);
        assertEquals(Arrays.asList("Private", Collections.singleton("3")), Arrays.asList(p.access, p.groups));
    }

    @Test
    public void anOptionRemovedAndAddedAgainIsSentWithTheOthers() {
        FragmentActivity main = (FragmentActivity) signIn("asha@club.example", "asha123");
        View form = openForm(main, R.id.add_polls);
        type(form, R.id.edit_question, "Lunch venue?");
        type(form, R.id.option_one, "Hotel");
        type(form, R.id.option_two, "Club");
        tap(form, R.id.add_image_one);
        type(form, R.id.edit_third_option, "Home");
        // Taps plus then minus on the second button: the fourth field is removed again.
        tap(form, R.id.add_image_two, R.id.minus_image_two);
        // Removing the fourth field hides it and the plus that would reveal the fifth, and brings
        // back the plus that revealed it, so it can be added again.
        assertFalse(form.findViewById(R.id.fourth_option).isShown());
        assertFalse(form.findViewById(R.id.add_image_three).isShown());
        assertTrue(form.findViewById(R.id.add_image_two).isShown());
        tap(form, R.id.add_image_two);
        type(form, R.id.fourth_option, "Park");
        tap(form, R.id.add_image_three);
        type(form, R.id.fifth_option, "Beach");
        tap(form, R.id.rb_public, R.id.create_polls);
        waitForToast("\"Poll created successfully\"");
        // The option typed into the field after it was added back is sent in its place, between
        // Home and Beach.
        assertTrue(backend.store().visible("2", "Polls").get(0).get("Options")
                .matches(".*\"Hotel\".*\"Club\".*\"Home\".*\"Park\".*\"Beach\".*"));
    }

    @Test
    public void aServerErrorOnTheVoteShowsTryAgainAndRecordsNothing() {
        Store.Item p = poll("Lunch venue?", "Hotel", "Club");
        // The vote call fails after the poll has loaded, so voting shows the retry toast and no
        // answer is recorded.
        failing("PollVoting");
        View poll = current(openFirst("ravi@club.example", "ravi123")).getView();
        tapEach(poll.findViewById(R.id.radio_gp), "Hotel");
        tap(poll, R.id.btn_vote);
        waitForToast("Try Again Later...!");
        assertTrue(p.answers.isEmpty());
    }

    @Test
    public void thePollListAnswerAfterLeavingTheScreenIsDropped() {
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        main.findViewById(R.id.poll).performClick();
        // Commits the tile's fragment so that its list request is in flight before the back press
        // leaves it.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // The condition holds at once; the step only lets the pending list answer come back after
        // the screen is gone, and the home fragment must still be the one in view.
        waitFor("the polls answer", () -> true);
        assertTrue(current(main) instanceof NotificationFragment);
    }

    @Test
    public void theDetailAnswerAfterLeavingThePollIsDropped() {
        poll("Lunch venue?", "Hotel", "Club");
        FragmentActivity main = (FragmentActivity) signIn("ravi@club.example", "ravi123");
        main.findViewById(R.id.poll).performClick();
        // Opens the first poll from the list, which starts the poll's own request.
        rows(listed(main, R.id.recycler_view), R.id.recycler_view).getChildAt(0).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        waitFor("the detail answer", () -> true);
        // Back lands on a PollFragment, and the late detail answer must not move the screen away
        // from it.
        assertTrue(current(main) instanceof PollFragment);
    }
}
