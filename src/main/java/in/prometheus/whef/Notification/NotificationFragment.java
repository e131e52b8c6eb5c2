package in.prometheus.whef.Notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.prometheus.whef.Business.BusinessFragment;
import in.prometheus.whef.Directory.DirectoryFragment;
import in.prometheus.whef.Discussions.DiscussionsFragment;
import in.prometheus.whef.Events.EventAdapter;
import in.prometheus.whef.Events.EventModel;
import in.prometheus.whef.Events.EventsArray;
import in.prometheus.whef.Events.EventsFragment;
import in.prometheus.whef.Gallery.GalleryListFragmet;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.JobPortal.JobPortalFragment;
import in.prometheus.whef.Meetings.MeetingsFragment;
import in.prometheus.whef.Messages.MessagesFragment;
import in.prometheus.whef.News.NewsFragment;
import in.prometheus.whef.Notification.NewMemberModel.NewMemberModel;
import in.prometheus.whef.Offer;
import in.prometheus.whef.Poll.PollFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home grid screen. It shows a ticker, a marquee of upcoming event titles and per-topic count
 * badges, and routes each tile tap to its feature screen. All server calls run asynchronously and
 * update the views from their callbacks.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener {
    LinearLayout discussions, business, messages, events, directory, news, poll, meetings, corporate_ll_ll, gallary_ll, share_friend, Job, offer, whef, UpcomingLay;
    RelativeLayout search_finpro;
    CustomProgressDialog progressDialog;
    EventAdapter eventAdapter;

    int jobPostCount, eventCount, pollCount, newsCount, meetingCount, buyPostCount, discussionCount, messagecount;
    TextView discussion_count, business_count, job_count, messages_count, poll_count, news_count, events_count, meeting_count, Upcomingtxt, txt;

    EventsArray eventsArray = null;
    String memberType, categoryType, memberId, dialogueClicked;

    APIInterface apiInterface;
    public static int i = 0;

    LinearLayout notification_grid;
    TextView scrolling_text;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notification_fragment, container, false);
        // init must run first, because the calls below read memberId, apiInterface and
        // progressDialog, which init assigns.
        init(view);
        // Resets the shared static counter to zero every time this view is built.
        i = 0;
        getAllEvents(memberId);
        notificationCounts(memberId);
        Log.d("dialogueClicked", "" + dialogueClicked);
        // The new-members request is made only when the stored DIALOGUE_DISMISSED value is exactly
        // "ON". Any other value skips it.
        if (dialogueClicked.equals("ON")) {
            getNewMembersList(memberId);
        }
        return view;
    }

    private void init(View view) {
        // All identity values come from SharedPref. They are read once per view creation, so later
        // preference changes are not seen until the view is rebuilt.
        dialogueClicked = SharedPref.getSharedPreferenceForString(getContext(), "DIALOGUE_DISMISSED");
        notification_grid = view.findViewById(R.id.notification_grid);
        memberType = SharedPref.getSharedPreferenceForString(getActivity(), "ROLE");
        categoryType = SharedPref.getSharedPreferenceForString(getActivity(), "CATEGORY");
        scrolling_text = view.findViewById(R.id.scrolling_text);
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        discussion_count = view.findViewById(R.id.discussion_count);
        business_count = view.findViewById(R.id.business_count);
        job_count = view.findViewById(R.id.job_count);
        messages_count = view.findViewById(R.id.messages_count);
        poll_count = view.findViewById(R.id.poll_count);
        news_count = view.findViewById(R.id.news_count);
        events_count = view.findViewById(R.id.events_count);
        meeting_count = view.findViewById(R.id.meeting_count);
        search_finpro = view.findViewById(R.id.search_finpro);
        discussions = view.findViewById(R.id.discussions);
        Job = view.findViewById(R.id.job_portal);
        corporate_ll_ll = view.findViewById(R.id.corporate_ll_ll);
        gallary_ll = view.findViewById(R.id.gallary_ll);
        share_friend = view.findViewById(R.id.share_friend);
        messages = view.findViewById(R.id.messages);
        events = view.findViewById(R.id.events);
        meetings = view.findViewById(R.id.meetings);
        directory = view.findViewById(R.id.directory);
        business = view.findViewById(R.id.business);
        news = view.findViewById(R.id.news);
        poll = view.findViewById(R.id.poll);
        whef = view.findViewById(R.id.whef);
        UpcomingLay = view.findViewById(R.id.UpcomingLay);
        Upcomingtxt = view.findViewById(R.id.Upcomingtxt);
        txt = view.findViewById(R.id.txt);
        gallary_ll.setOnClickListener(this);
        corporate_ll_ll.setOnClickListener(this);
        discussions.setOnClickListener(this);
        messages.setOnClickListener(this);

        events.setOnClickListener(this);

        meetings.setOnClickListener(this);

        directory.setOnClickListener(this);

        business.setOnClickListener(this);

        news.setOnClickListener(this);
        poll.setOnClickListener(this);
        Job.setOnClickListener(this);
        share_friend.setOnClickListener(this);
        whef.setOnClickListener(this);
        txt.setOnClickListener(this);
        Upcomingtxt.setOnClickListener(this);
        UpcomingLay.setOnClickListener(this);
        //Handle Offer
        offer = view.findViewById(R.id.offer);
        // Offer opens as a separate activity, not as a fragment in fragment_container, so it has
        // its own listener instead of a case in onClick.
        offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), Offer.class);

                startActivity(i);

            }
        });
    }


    private void getNewMembersList(String memberId) {
        Call<NewMemberModel> newMemberModelCall = apiInterface.getNewMembers(memberId);
        Log.d("newMeberList-", apiInterface.getNewMembers(memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        newMemberModelCall.enqueue(new Callback<NewMemberModel>() {
            @Override
            public void onResponse(Call<NewMemberModel> call, Response<NewMemberModel> response) {
                if (getActivity() == null) {
                    return;
                }
                Log.d("newMeberList", "" + (new Gson().toJson(response.body())));
                // An HTTP error has no body: it ends as a failure does.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    return;
                }
                // The code is serialized through Gson and stripped of quotes, so a string "1"
                // (serialized as "\"1\"") and a number 1 both end up as "1".
                String code = (new Gson().toJson(response.body().getCode())).replaceAll("\"", "");
                if (code.equals("1")) {
                    progressDialog.dismiss();
                    NewUserNamesDialogue newUserNamesDialogue = new NewUserNamesDialogue(getContext());
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = newUserNamesDialogue.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    newUserNamesDialogue.show();
                    window.setAttributes(lp);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "No New Member Found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<NewMemberModel> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void getAllEvents(String memberId) {
        Log.d("GetEventsResponseUrl-", apiInterface.getAllEvents(memberId, "1").request().url().toString());
        Call<EventModel> call = apiInterface.getAllEvents(memberId, "1");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<EventModel>() {
            @Override
            public void onResponse(Call<EventModel> call, Response<EventModel> response) {
                if (getActivity() == null) {
                    return;
                }
                // Dismissed before the success check, so the dialog closes on error responses too.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    Log.d("leavescode", (new Gson().toJson(response.body().getCode())));
                    String code = (new Gson().toJson(response.body().getCode())).replaceAll("\"", "");
                    if (code.equals("1")) {
                        // The events list is serialized back to JSON text and scanned as plain
                        // text rather than read through the model's fields.
                        String events = (new Gson().toJson(response.body().getEvents().toArray()));
                        // Splitting on commas means a title that contains a comma is cut at that
                        // comma, and only the part before it is kept.
                        String[] parts = events.split(",");
                        String eventTitle = "";
                        for (int i = 0; i < parts.length; i++) {
                            // Any fragment containing "Title" is taken, whether the text is in the
                            // key or the value. For example, "Title":"Expo" becomes "   Expo "
                            // after the key is removed, quotes become spaces and colons are
                            // dropped, so titles run together separated by spaces.
                            if (parts[i].contains("Title")) {
                                String title = parts[i].replace("Title", "");
                                title = title.replace('"', ' ');
                                eventTitle += title.replace(":", "");
                                // The upcoming strip is made visible only when at least one title
                                // fragment is found. Otherwise it keeps its layout visibility.
                                UpcomingLay.setVisibility(View.VISIBLE);
                                txt.setVisibility(View.VISIBLE);
                                Upcomingtxt.setVisibility(View.VISIBLE);
                            }
                        }
                        Upcomingtxt.setText(eventTitle);
                        Upcomingtxt.setMarqueeRepeatLimit(100);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.marque);
                        Upcomingtxt.startAnimation(anim);
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                } else {
                    // Reached for non-2xx HTTP responses. A 2xx response with a body that does not
                    // parse still takes the branch above.
                    Toast("Response Null..!");
                }
            }

            @Override
            public void onFailure(Call<EventModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast("Try Again Later...!");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Fire-and-forget. The result is only logged and failures are ignored, so navigation never
     * waits on it and an uncleared count simply reappears on the next load.
     */
    private void clearNotification(String memberId, String type) {
        Call<UniversalModel> call = apiInterface.clearTopicWiseNotification(memberId, type);
        Log.d("newMeberList-", apiInterface.clearTopicWiseNotification(memberId, type).request().url().toString());
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("clearedNotification", "" + (new Gson().toJson(response.body())));
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the ticker and the topic badges from one response. Each badge is shown only when its
     * count is above zero.
     */
    private void notificationCounts(String memberId) {
        Call<JsonObject> jsonObjectCall = apiInterface.getNotificationNumbers(memberId);
        Log.d("NotificationsCounts-", apiInterface.getNotificationNumbers(memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) {
                    return;
                }
                Log.d("notificationsCounts", (new Gson().toJson(response.body())));
                try {
                    // Converts Gson's JsonObject to text so org.json can read it. A null body
                    // becomes "null", which throws JSONException and is caught below.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    // The ticker is set before the counts are read, so it still shows if
                    // "Notifications" or a count key is missing.
                    String scrollingText = jsonObject.getString("TickerMessage");
                    scrolling_text.setText(scrollingText);
                    scrolling_text.setMarqueeRepeatLimit(100);
                    scrolling_text.setSelected(true);
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.marque);
                    scrolling_text.startAnimation(anim);
                    // getJSONObject and getInt throw on a missing key. Badges read before the
                    // failing key are already set, and those after it stay untouched.
                    JSONObject notifications = jsonObject.getJSONObject("Notifications");
                    discussionCount = notifications.getInt("DiscussionsCount");
                    buyPostCount = notifications.getInt("BuyPostCount");
                    jobPostCount = notifications.getInt("JobPostCount");
                    meetingCount = notifications.getInt("MeetingsCount");
                    newsCount = notifications.getInt("NewsCount");
                    pollCount = notifications.getInt("PollsCount");
                    eventCount = notifications.getInt("EventsCount");
                    messagecount = notifications.getInt("MessagesCount");
                    // Badges are only ever made visible here, never hidden again. A badge shown
                    // once stays until the view is rebuilt, even if its count later drops to zero.
                    if (discussionCount > 0) {
                        discussion_count.setVisibility(View.VISIBLE);
                        discussion_count.setText(String.valueOf(discussionCount));
                    }

                    if (buyPostCount > 0) {
                        business_count.setVisibility(View.VISIBLE);
                        business_count.setText(String.valueOf(buyPostCount));
                    }

                    if (messagecount > 0) {
                        messages_count.setVisibility(View.VISIBLE);
                        messages_count.setText(String.valueOf(messagecount));
                    }

                    if (jobPostCount > 0) {
                        job_count.setVisibility(View.VISIBLE);
                        job_count.setText(String.valueOf(jobPostCount));
                    }

                    if (meetingCount > 0) {
                        meeting_count.setVisibility(View.VISIBLE);
                        meeting_count.setText(String.valueOf(meetingCount));
                    }

                    if (newsCount > 0) {
                        news_count.setVisibility(View.VISIBLE);
                        news_count.setText(String.valueOf(newsCount));
                    }

                    if (pollCount > 0) {
                        poll_count.setVisibility(View.VISIBLE);
                        poll_count.setText(String.valueOf(pollCount));
                    }

                    if (eventCount > 0) {
                        events_count.setVisibility(View.VISIBLE);
                        events_count.setText(String.valueOf(eventCount));
                    }
                    Log.d("jjobPostCount", "" + jobPostCount);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing threw, so the dialog always closes on any HTTP
                // response.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * msg must be non-null, because toString is called on it directly.
     */
    private void Toast(Object msg) {
        Toast.makeText(getContext(), msg.toString(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {
        // Most cases commit this transaction. Business, corporate and directory start their own
        // transaction, and guest or share taps commit nothing.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.UpcomingLay:
                // Members whose ROLE is "4" get a toast instead of navigation. The same gate is
                // repeated in every restricted case.
                if (memberType.equals("4")) {
                    Toast("Become a Member to Avail the Features");
                } else {
                    // Sent before navigating and not awaited, so the next screen may load before
                    // the server count is cleared.
                    clearNotification(memberId, "Events");
                    ft.replace(R.id.fragment_container, new EventsFragment()).addToBackStack("events").commit();
                }
                break;
            case R.id.Upcomingtxt:
                if (memberType.equals("4")) {
                    Toast("Become a Member to Avail the Features");
                } else {
                    clearNotification(memberId, "Events");
                    ft.replace(R.id.fragment_container, new EventsFragment()).addToBackStack("events").commit();
                }
                break;
            case R.id.discussions:
                if (memberType.equals("4")) {
                    Toast("Become a Member to Avail the Features");
                } else {
                    clearNotification(memberId, "Discussions");
                    ft.replace(R.id.fragment_container, new DiscussionsFragment()).addToBackStack("discussion").commit();
                }
                break;
            case R.id.share_friend:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                // Opens the system share chooser with fixed text and does not touch
                // fragment_container.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Namaste! \n\nI am using Channkya App to connect with Hindu Business Owners and Professionals from all over the wold. You should connect with the community. \n\n" + "Download: Chankya App by Example Forum today \n" + "http://community-app.example/app");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            case R.id.meetings:
                if (memberType.equals("4")) {
                    Toast("Become a Member to Avail the Features");
                } else {
                    ft.replace(R.id.fragment_container, new MeetingsFragment()).addToBackStack("meetings").commit();
                }
                break;
            case R.id.poll:
                if (memberType.equals("4")) {
                    Toast("Become a Member to Avail the Features");
                } else {
                    clearNotification(memberId, "Polls");
                    ft.replace(R.id.fragment_container, new PollFragment()).addToBackStack("poll").commit();
                }
                break;
            case R.id.business:
                clearNotification(memberId, "Business");
                BusinessFragment businessFragments = new BusinessFragment();
                Bundle businessArgs = new Bundle();
                // BusinessFragment is opened here with catType "Normal" and below with
                // "Corporate". The argument is the only difference between the two tiles.
                businessArgs.putString("catType", "Normal");
                businessFragments.setArguments(businessArgs);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, businessFragments).addToBackStack("").commit();
                break;

            case R.id.corporate_ll_ll:
                BusinessFragment corporateFragment = new BusinessFragment();
                Bundle corporateArgs = new Bundle();
                corporateArgs.putString("catType", "Corporate");
                corporateFragment.setArguments(corporateArgs);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, corporateFragment).addToBackStack("bus").commit();
                break;
            case R.id.directory:
                DirectoryFragment directoryFragment = new DirectoryFragment();
                Bundle directoryArgs = new Bundle();
                // DirectoryFragment receives "search" set to "directory" as its only argument.
                directoryArgs.putString("search", "directory");
                directoryFragment.setArguments(directoryArgs);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, directoryFragment).addToBackStack("").commit();
                break;
            case R.id.job_portal:
                clearNotification(memberId, "JobPost");
                ft.replace(R.id.fragment_container, new JobPortalFragment()).addToBackStack("job").commit();
                break;
            case R.id.gallary_ll:
                clearNotification(memberId, "Albums");
                ft.replace(R.id.fragment_container, new GalleryListFragmet()).addToBackStack("job").commit();
                break;
            case R.id.events:
                if (memberType.equals("4")) {
                    Toast("Become a Member to Avail the Features");
                } else {
                    clearNotification(memberId, "Events");
                    ft.replace(R.id.fragment_container, new EventsFragment()).addToBackStack("events").commit();
                }
                break;
            case R.id.news:
                clearNotification(memberId, "News");
                ft.replace(R.id.fragment_container, new NewsFragment()).addToBackStack("news").commit();
                break;
            case R.id.messages:
                if (memberType.equals("4")) {
                    Toast("Become a Member to Avail the Features");
                } else {
                    clearNotification(memberId, "Messages");
                    ft.replace(R.id.fragment_container, new MessagesFragment()).addToBackStack("message").commit();
                }
                break;
            case R.id.txt:
                if (memberType.equals("4")) {
                    Toast("Become a Member to Avail the Features");
                } else {
                    clearNotification(memberId, "Events");
                    ft.replace(R.id.fragment_container, new EventsFragment()).addToBackStack("events").commit();
                }
                break;
            case R.id.whef:
                // Replaces the container with Mumbai2019Fragment under back-stack name "2019".
                ft.replace(R.id.fragment_container, new Mumbai2019Fragment()).addToBackStack("2019").commit();
                break;
        }
    }
}
