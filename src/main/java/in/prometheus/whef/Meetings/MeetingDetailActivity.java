/*
 * Shows the details of one meeting and lets the member answer whether they will attend. It reads
 * the topic id, title and flag from the intent extras and fetches the meeting record with
 * Retrofit. From the reply it fills the header views, puts the agenda, minutes and summary into
 * static fields of the three page fragments, and only then attaches the pager adapter. The RSVP
 * views post "Yes" or "No" and, on success, switch between three attendance panels. When the
 * member created the meeting, it shows add-minutes controls that open AddMinutesFragment on the
 * back stack, which onBackPressed pops before it finishes the activity.
 */
package in.prometheus.whef.Meetings;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingDetailActivity extends AppCompatActivity {
    Context context;
    /**
     * Holds the three-page adapter, which is attached to mViewPager only after the meeting details
     * arrive, so the pager stays empty until then.
     */
    private MeetingViewPager viewPagerAdapter;
    private ViewPager mViewPager;
    TextView event_date,event_address,event_titile,event_description,not_attending,yes_attending,add_minutes,meeting_status_yes;
    LinearLayout meeting_detail_edit;
    LinearLayout ll_null,ll_attending_the_event,ll_not_attending_event,meeting_detail_back;
    Button btn_want, btn_dont_want;
    /**
     * Filled only when the invite list's AccessLevel is "Private"; for any other level it keeps
     * its earlier value, which is null on first load.
     */
    ArrayList<MemberListModel> memberListModelArrayList;
    FloatingActionButton fab_btn;
    private TabLayout tabLayout;
    /**
     * Except topicid, title and flag, which come from the intent, these are set from the detail
     * response; meetingId is the server's MeetingID and is separate from topicid.
     */
    String startDate, endDate, eventDate, startTime, endTime, topicid, memberId, eventAddress, Summery,
            agenda, minutes, files, meetingId, accessLevel,flag,title;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);

        /**
         * Init Starts From Here
         */
        init();
        // init runs first because getDetailTopic needs apiInterface, progressDialog and memberId
        // from it, and the header views it fills.
        viewPagerAdapter = new MeetingViewPager(getSupportFragmentManager());
        mViewPager = findViewById(R.id.meetings_viewpager);
        tabLayout = findViewById(R.id.meeting_tabs);

        /**
         * Tablayout Setup
         */
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager.setCurrentItem(0);

        // With no extras, topicid, title and flag stay null, and the detail request is still sent
        // with a null topic id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topicid = bundle.getString("topicId");
            title = bundle.getString("title");
            flag = bundle.getString("flag");
            Log.d("Meeetingtopicid",topicid);

        }
        event_titile.setText(title);
        // The request runs asynchronously, so the tabs have no pages until its reply attaches the
        // adapter.
        getDetailTopic("Meetings", topicid);
        // A view holds one click listener, so these two replace the ones init set on the same
        // views, and these send topicid where init's sent meetingId.
        yes_attending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingsRsvp(topicid,memberId,"Yes");
            }

        });
        not_attending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingsRsvp(topicid,memberId,"No");
            }
        });

    }


    /**
     * Builds the detail call from the topic type, topic id and stored member id, and shows a
     * progress dialog that cannot be cancelled. Every response and failure path dismisses it. The
     * logged URL comes from a second, identical call that is built only to read its request and is
     * never executed.
     */
    private void getDetailTopic(String topic, String topicId) {
        final Call<JsonObject> detailTopic = apiInterface.getDetailTopic(topic, topicId, memberId);
        Log.d("deleteUrl-", apiInterface.getDetailTopic(topic, topicId, memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        detailTopic.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    try {
                        // The Gson body is turned back into text and parsed with org.json. Every
                        // field read below with a String cast must be a JSON string, because a
                        // number or null would throw ClassCastException, and the JSONException
                        // catch does not handle that.
                        JSONObject objectt = new JSONObject(String.valueOf(response.body()));
                        Log.d("MeetingsDetailJson", String.valueOf(objectt));
                        // Stripping quotes makes both the number 1 and the string "1" give "1", so
                        // both count as success.
                        String code = objectt.get("code").toString().replaceAll("\"", "");

                        if (code.equals("1")) {

                            JSONObject getJsonObject = (JSONObject) objectt.get("Meetings");
                            eventDate = (String) getJsonObject.get("Datetime_Added");
                            meetingId = (String) getJsonObject.get("MeetingID");
                            String eventTitle = (String) getJsonObject.get("Title");
                            eventAddress = (String) getJsonObject.get("Venue");
                            final String creatorId=(String)getJsonObject.get("CreatorID");
                            startDate = (String) getJsonObject.get("StartDate");
                            endDate = (String) getJsonObject.get("EndDate");
                            startTime = (String) getJsonObject.get("StartTime");
                            endTime = (String) getJsonObject.get("EndTime");
                            String createdBy = (String) getJsonObject.get("CreatedBy");
                            Summery = (String) getJsonObject.get("Summary");
                            Log.d("SummeryHtmlText", Summery);
                            minutes = (String) getJsonObject.get("Minutes");
                            agenda = (String) getJsonObject.get("Agenda");
                            files = (String) getJsonObject.get("Files");
                            JSONObject getInviteList = (JSONObject) getJsonObject.get("InviteList");
                            Log.d("inviteList1", getInviteList.toString());
                            // String.valueOf accepts AccessLevel of any JSON type. Only the exact
                            // text "Private" leads to the member list being read.
                            accessLevel = String.valueOf(getInviteList.get("AccessLevel"));
                            if (accessLevel.equals("Private")) {
                                JSONArray memberList = getInviteList.getJSONArray("MemberList");
                                memberListModelArrayList = new ArrayList<>();
                                // Each entry must hold Data, MemberID and Name. A missing key
                                // makes getString throw JSONException, which skips the rest of
                                // this update, including attaching the pager and setting the
                                // header.
                                for (int j = 0; j < memberList.length(); j++) {
                                    JSONObject explrObject = memberList.getJSONObject(j);
                                    MemberListModel memberListModel = new MemberListModel();
                                    explrObject.getString("Data");
                                    memberListModel.setMemberID(explrObject.getString("MemberID"));
                                    memberListModel.setMemberName(explrObject.getString("Name"));
                                    memberListModelArrayList.add(memberListModel);
                                }
                            }
                            /**
                             * SetTing Data to Fragment
                             */
                            SummaryFragment.text = Summery;
                            AgendaFragment.text = agenda;
                            MinutesFragment.text = minutes;
                            MinutesFragment.files = files;
                            MinutesFragment.meetingId = meetingId;
                            mViewPager.setAdapter(viewPagerAdapter);
                            // "Yes" shows the attending panel and "No" shows the not-attending
                            // panel. Any other value, such as an empty string, hides both and
                            // shows the prompt panel.
                            String rsvp = ((String) getJsonObject.get("RSVP")).replaceAll("\"", "");
                            if(rsvp.equals("Yes")){
                                ll_null.setVisibility(View.GONE);
                                ll_attending_the_event.setVisibility(View.VISIBLE);
                            }
                            else if(rsvp.equals("No")){
                                ll_null.setVisibility(View.GONE);
                                ll_not_attending_event.setVisibility(View.VISIBLE);}
                            else{
                                ll_null.setVisibility(View.VISIBLE);
                                ll_not_attending_event.setVisibility(View.GONE);
                                ll_attending_the_event.setVisibility(View.GONE);
                            }

                            // memberId comes from shared preferences. If it is null, equals
                            // returns false and the creator controls stay hidden.
                            if(creatorId.equals(memberId)){
                                Log.d("CreatorId",creatorId+" "+memberId);
                                fab_btn.setVisibility(View.VISIBLE);
                                add_minutes.setVisibility(View.VISIBLE);
                            }


                            progressDialog.dismiss();
                            event_titile.setText(eventTitle);
                            event_address.setText(eventAddress);
                            event_date.setText(eventDate);
                        } else {
                            // For any code other than 1, the server's message is shown as it is
                            // and no view is changed.
                            Toast.makeText(getApplicationContext(), objectt.get("message").toString(), Toast.LENGTH_LONG).show();
                        }

                    } catch (final JSONException e) {

                        e.printStackTrace();
                    }


                } else {
                    progressDialog.dismiss();
                    Toast("Response Null");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Loads the member id and builds the dialog and API client, then finds the views and wires
     * their click handlers. The handlers read fields when clicked, not when wired, so meetingId is
     * null until the detail reply has set it.
     */
    private void init() {
        memberId = SharedPref.getSharedPreferenceForString(MeetingDetailActivity.this, "MEMBER_ID");
        progressDialog = new CustomProgressDialog(this, R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        event_titile = findViewById(R.id.meeting_detail_title);
        event_address = findViewById(R.id.meeting_detail_address);
        event_date = findViewById(R.id.meeting_detail_date_time);
        meeting_detail_edit = findViewById(R.id.meeting_detail_edit);
        not_attending = findViewById(R.id.not_attending);
        yes_attending = findViewById(R.id.yes_attending);
        fab_btn=findViewById(R.id.fab_btn);
        ll_null=findViewById(R.id.ll_null);
        ll_attending_the_event=findViewById(R.id.ll_attending_the_event);
        ll_not_attending_event=findViewById(R.id.ll_not_attending_event);

        // Finds the same view found above and sets its listener again; onCreate later replaces
        // this listener.
        yes_attending=findViewById(R.id.yes_attending);
        yes_attending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingsRsvp(meetingId,memberId,"Yes");
            }

        });
        // The want and don't-want buttons always send meetingId, so an RSVP sent before the
        // details load carries a null id.
        btn_want=findViewById(R.id.btn_want);
        btn_want.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingsRsvp(meetingId,memberId,"Yes");
            }
        });

        btn_dont_want = findViewById(R.id.btn_dont_want);
        btn_dont_want.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingsRsvp(meetingId,memberId,"No");
            }
        });

        not_attending=findViewById(R.id.not_attending);
        not_attending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingsRsvp(meetingId,memberId,"No");
            }

        });

        // Pops every back-stack entry (a null name with the inclusive flag clears them all), then
        // applies the normal back handling.
        meeting_detail_back=findViewById(R.id.meeting_detail_back);
        meeting_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                onBackPressed();
            }
        });

        // Visible only to the meeting's creator. It hides both creator controls, then adds
        // AddMinutesFragment over the frameLayout container with a back-stack entry, so a back
        // press removes it.
        add_minutes=findViewById(R.id.add_minutes);
        add_minutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab_btn.setVisibility(View.GONE);
                add_minutes.setVisibility(View.GONE);
                AddMinutesFragment addMinutesFragment= new AddMinutesFragment();
                Bundle bundle= new Bundle();
                bundle.putString("meetingId",meetingId);
                bundle.putString("topicid",topicid);
               addMinutesFragment.setArguments(bundle);
                // The fragment gets both ids in its arguments, because the minutes belong to
                // meetingId while topicid identifies the detail record.
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayout,addMinutesFragment).addToBackStack("remove").commit();
            }
        });


    }

    /**
     * Closes an open overlay fragment, such as the add-minutes form, before leaving. The activity
     * finishes only when the back stack is empty.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }


    /**
     * Adapter for Meetings View Pager
     */

    private class MeetingViewPager extends FragmentPagerAdapter {
        /**
         * Serves a fixed set of three pages. getCount returns 3, so the pager asks only for
         * positions 0 to 2 and the null branches are never used.
         */
        public MeetingViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new AgendaFragment();
            } else if (position == 1) {
                return new MinutesFragment();
            } else if (position == 2) {
                return new SummaryFragment();
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * The titles follow the same order as getItem. TabLayout reads them through
         * setupWithViewPager to label the tabs.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Agenda";
            } else if (position == 1) {
                return "Minutes";
            } else if (position == 2) {
                return "Summary";
            } else {
                return null;
            }
        }
    }

    /**
     * The topicid parameter hides the field of the same name, so the caller chooses which id is
     * sent. Each call posts the id, member id, the fixed type "Meetings" and the status, and
     * dismisses the dialog before checking the body.
     */
    private void meetingsRsvp(String topicid, String memberId, final String status) {
        Call<UniversalModel> addRemovemeetingRsvp = apiInterface.addRemoveRsvp(topicid, memberId, "Meetings", status);
        Log.d("eventNotResponseUrl-", apiInterface.addRemoveRsvp(topicid, memberId, "Meetings", status).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        addRemovemeetingRsvp.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast("Response Null");
                    return;
                }
                // Serializing the code with Gson and stripping quotes makes the number 1 and the
                // string "1" both give "1".
                String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                if (code.equals("1")) {

                    // On success a "Yes" status shows the attending panel. Any other status, which
                    // here is only "No", shows the not-attending panel, and the prompt panel is
                    // always hidden.
                    if (status.equals("Yes")){
                        ll_attending_the_event.setVisibility(View.VISIBLE);
                        ll_not_attending_event.setVisibility(View.GONE);
                        ll_null.setVisibility(View.GONE);

                    }else{
                        ll_attending_the_event.setVisibility(View.GONE);
                        ll_not_attending_event.setVisibility(View.VISIBLE);
                        ll_null.setVisibility(View.GONE);
                    }
                    // The message is serialized by Gson, so a text message appears with quotes;
                    // for example, Done is shown as "Done", quotes included.
                    Toast.makeText(MeetingDetailActivity.this, new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(MeetingDetailActivity.this, new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * A short toast helper that shows whatever object it is given, using its toString.
     */
    private void Toast(Object toast) {
        Toast.makeText(this, toast.toString(), Toast.LENGTH_SHORT).show();
    }
}
