/*
 * Shows one meeting's details, fetched from the server by the topic id passed in the fragment
 * arguments, and lets the user RSVP, open a map, add minutes, edit or delete the meeting.
 * onCreateView calls init to bind views and listeners and load the stored member id, then reads
 * the arguments and starts getDetailTopic. The detail response fills the fields that the edit and
 * add-minutes handlers later forward, and pushes summary, agenda and minutes into static fields of
 * SummaryFragment, AgendaFragment and MinutesFragment. Each network call shows a non-cancelable
 * progress dialog, its callbacks dismiss it, and results are reported by toasts.
 */
package in.prometheus.whef.Meetings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingDetailFragment extends Fragment {
    /**
     * Summary text from the detail response; it is shown in the description view, forwarded to the
     * edit form and handed to SummaryFragment.
     */
    String Summery;
    LinearLayout ll_attending_the_event;
    TextView event_titile;
    TextView event_address, event_date, event_description, event_end_date;
    LinearLayout meeting_detail_edit;
    ImageView edit_meeting, delete_image;
    String eventAddress, eventDate;
    FloatingActionButton fab_btn;
    TextView created_by;
    TextView rsvp_count;
    /**
     * creator comes from the arguments, memberId is the logged-in member read from shared
     * preferences in init, and the date and time strings stay null until the detail response sets
     * them.
     */
    String memberId, topicid, startDate, endDate, startTime, endTime, creator = "";
    LinearLayout ll_null;
    CustomProgressDialog progressDialog;
    String title, files;
    APIInterface apiInterface;
    TextView meeting_date;
    TextView agenda_text, minutes_data, view_on_map;
    TextView add_minutes;
    String createdBy;
    ArrayList<MemberListModel> memberListModelArrayList;
    Switch switch_status;
    TextView back_btn;
    Button search_list;
    EditText edit_search;
    String minutes, agenda;
    LinearLayout search_content, main_content;
    /**
     * MeetingID from the detail response, separate from topicid, the id received in the arguments;
     * the edit and add-minutes screens receive this value.
     */
    String meetingId;
    /**
     * AccessLevel of the response's InviteList, forwarded to the edit form; "Private" is the only
     * value for which a member list is parsed.
     */
    String accessLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_detail, container, false);
        // init must run before the creator check because it is where memberId is loaded; for
        // example creator "12" with stored id "12" makes the edit and delete icons visible, while
        // any other pair leaves them as the layout sets them.
        init(view);
        // The caller must pass topicId, title, creator and createdBy; creator in particular is
        // dereferenced by the check below, so it must not be null.
        topicid = getArguments().getString("topicId");
        title = getArguments().getString("title");
        Log.d("Meeetingtopicid", topicid);
        creator = getArguments().getString("creator");
        createdBy = getArguments().getString("createdBy");
        Log.d("creator", creator + " " + memberId);
        if (creator.equalsIgnoreCase(memberId)) {
            edit_meeting.setVisibility(View.VISIBLE);
            delete_image.setVisibility(View.VISIBLE);
        }
        // The request runs asynchronously, so created_by first shows the createdBy argument and is
        // overwritten by the response's CreatedBy once it arrives.
        getDetailTopic("Meetings", topicid);
        created_by.setText(createdBy);

        return view;
    }

    private void init(View view) {
        delete_image = view.findViewById(R.id.delete_image);
        edit_meeting = view.findViewById(R.id.edit_meeting);
        view_on_map = view.findViewById(R.id.view_on_map);
        minutes_data = view.findViewById(R.id.minutes_data);
        rsvp_count = view.findViewById(R.id.rsvp_count);
        meeting_date = view.findViewById(R.id.meeting_detail_date_textView);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Of the layout's two content groups only search_content is shown, with its search field
        // and button hidden, which leaves the back button as its working control.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Loaded here so the creator check in onCreateView and every request can send it.
        memberId = SharedPref.getSharedPreferenceForString(getContext(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getContext(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        event_titile = view.findViewById(R.id.meeting_detail_title);
        event_address = view.findViewById(R.id.meeting_detail_address);
        event_date = view.findViewById(R.id.start_date);
        event_end_date = view.findViewById(R.id.event_end_date);
        created_by = view.findViewById(R.id.created_by);
        meeting_detail_edit = view.findViewById(R.id.meeting_detail_edit);
        event_description = view.findViewById(R.id.event_description);
        agenda_text = view.findViewById(R.id.agenda_text);
        fab_btn = view.findViewById(R.id.fab_btn);
        switch_status = view.findViewById(R.id.switch_status);
        // Builds a geo: URI from the two coordinates below and hands it to any app that handles
        // ACTION_VIEW; Locale.ENGLISH keeps the decimal separator a dot whatever the device
        // locale.
        view_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                double latitude = 19.234797;
                double longitude = 72.865243;
                String latLongString = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(latLongString));
                getContext().startActivity(intent);
            }
        });
        add_minutes = view.findViewById(R.id.add_minutes);
        // The minutes screen is added on top of this fragment instead of replacing it, so the FAB
        // and the add-minutes link are hidden first to keep them off the overlay; it receives both
        // meetingId and topicid.
        add_minutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_btn.setVisibility(View.GONE);
                add_minutes.setVisibility(View.GONE);
                Fragment fragment = new AddMinutesFragment();
                Bundle bundle = new Bundle();
                bundle.putString("meetingId",meetingId);
                bundle.putString("topicid",topicid);
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()

                        .add(R.id.frameLayout, fragment)
                        .addToBackStack("remove")
                        .commit();
            }
        });
        // Each toggle sends an RSVP, checked as "Yes" and unchecked as "No"; the listener also
        // fires when getDetailTopic calls setChecked and the state changes, so loading a meeting
        // whose RSVP differs from the switch's current state sends a request as well.
        switch_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    meetingsRsvp(topicid, memberId, "Yes");


                } else {
                    meetingsRsvp(topicid, memberId, "No");

                }
            }
        });
        edit_meeting = view.findViewById(R.id.edit_meeting);
        // Opens the meeting form in edit mode, prefilled from fields set by the detail response,
        // so if tapped before that response arrives those values are null; the id goes under the
        // key "topicId" with the value of meetingId, not topicid.
        edit_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new AddMeetingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topic", title);
                bundle.putString("topicId", meetingId);
                bundle.putString("flag", "Edit");
                bundle.putString("startdate", startDate);
                bundle.putString("enddate", endDate);
                bundle.putString("starttime", startTime);
                bundle.putString("endtime", endTime);
                bundle.putString("venue", eventAddress);
                bundle.putString("agenda", agenda);
                bundle.putString("description", Summery);
                bundle.putString("accessLevel", accessLevel);
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack("")
                        .commit();
            }
        });
        // Deletion goes through a confirmation dialog first; the topic type "Meeting" is passed
        // unchanged to deleteTopic.
        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogue("Meeting", topicid);

            }
        });
    }

    /**
     * Fetches the meeting by topic type and id together with the current member, whose own RSVP
     * the response carries in its RSVP field.
     */
    private void getDetailTopic(String topic, String topicId) {
        Call<JsonObject> getDetailTopic = apiInterface.getDetailTopic(topic, topicId, memberId);
        // Logs the URL of a second, identical Call; only getDetailTopic is enqueued.
        Log.d("deleteUrl-", apiInterface.getDetailTopic(topic, topicId, memberId).request().url().toString());

        progressDialog.show();
        // Non-cancelable so the user cannot dismiss it while the request is in flight; each
        // callback path dismisses it.
        progressDialog.setCancelable(false);
        getDetailTopic.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(String.valueOf(response.body()));
                        Log.d("MeetingsDetailJson", String.valueOf(jsonObject));
                        // The code may arrive as a JSON string or a number; toString plus quote
                        // removal turns both "\"1\"" and 1 into "1", so either counts as success.
                        if (jsonObject.get("code").toString().replaceAll("\"", "").equals("1")) {
                            // A missing key makes get throw JSONException, caught below, which
                            // keeps the fields assigned so far and leaves the remaining views
                            // unchanged.
                            JSONObject Meetings = (JSONObject) jsonObject.get("Meetings");
                            eventDate = (String) Meetings.get("Datetime_Added");
                            meetingId = (String) Meetings.get("MeetingID");
                            String meetingTitle = (String) Meetings.get("Title");
                            eventAddress = (String) Meetings.get("Venue");
                            String creatorId = (String) Meetings.get("CreatorID");
                            String rsvpCount = (String) Meetings.get("RSVPCount");
                            rsvp_count.setText(rsvpCount);
                            startDate = (String) Meetings.get("StartDate");
                            endDate = (String) Meetings.get("EndDate");
                            startTime = (String) Meetings.get("StartTime");
                            endTime = (String) Meetings.get("EndTime");
                            String createdByName = (String) Meetings.get("CreatedBy");
                            created_by.setText(createdByName);
                            Summery = (String) Meetings.get("Summary");
                            event_description.setText(Summery);
                            minutes = (String) Meetings.get("Minutes");
                            agenda = (String) Meetings.get("Agenda");
                            files = (String) Meetings.get("Files");
                            agenda_text.setText(agenda);
                            minutes_data.setText(minutes);
                            JSONObject inviteList = (JSONObject) Meetings.get("InviteList");
                            Log.d("inviteList1", inviteList.toString());
                            String AccessLevel = String.valueOf(inviteList.get("AccessLevel"));
                            accessLevel = AccessLevel;
                            // Only a "Private" invite list is read for a MemberList; each entry
                            // becomes a MemberListModel with its MemberID and Name, and the list
                            // is rebuilt on every response.
                            if(AccessLevel.equals("Private")){
                                JSONArray MemberList = inviteList.getJSONArray("MemberList");
                                memberListModelArrayList = new ArrayList<>();
                                for (int i = 0; i < MemberList.length(); i++) {
                                    JSONObject object = MemberList.getJSONObject(i);
                                    MemberListModel model = new MemberListModel();
                                    object.getString("Data");
                                    model.setMemberID(object.getString("MemberID"));
                                    model.setMemberName(object.getString("Name"));
                                    memberListModelArrayList.add(model);
                                }
                            }
                            // These static fields are how the summary, agenda and minutes tabs get
                            // their content, so they hold whichever meeting loaded last.
                            SummaryFragment.text = Summery;
                            AgendaFragment.text = agenda;
                            MinutesFragment.text = minutes;
                            MinutesFragment.files = files;
                            MinutesFragment.meetingId = meetingId;
                            // Quotes are stripped before comparing; a value other than "Yes" or
                            // "No" leaves the switch as it is.
                            String rsvp = (String) Meetings.get("RSVP");
                            rsvp = rsvp.replaceAll("\"", "");
                            if (rsvp.equals("Yes")) {
                                switch_status.setChecked(true);
                            } else if (rsvp.equals("No")) {
                                switch_status.setChecked(false);
                            }

                            // Uses the server's CreatorID, unlike the creator argument that
                            // controls edit and delete, to decide whether the FAB and the
                            // add-minutes link appear.
                            if (creatorId.equals(memberId)){
                                Log.d("CreatorId",creatorId +" "+memberId);
                                fab_btn.setVisibility(View.VISIBLE);
                                add_minutes.setVisibility(View.VISIBLE);
                            }
                            progressDialog.dismiss();
                            event_titile.setText(meetingTitle);
                            event_address.setText(eventAddress);
                            event_date.setText(eventDate);
                            event_end_date.setText(endDate);

                        } else {
                            // A code other than "1" shows the server's message and leaves the
                            // views unfilled.
                            Toast.makeText(getContext(), jsonObject.get("message").toString(), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful HTTP status is reported the same way whatever its code.
                    progressDialog.dismiss();
                    Toast("Response Null");
                }
            }

            // Network or conversion failure: the dialog is closed and a retry message shown.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }


    /**
     * Both builder listeners are null and real handlers are attached to the buttons afterwards, so
     * the dialog closes only through the explicit dismiss calls below.
     */
    private void alertDialogue(String topic, String contentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert Message!"); //titlul alertDialog
        builder.setMessage("Are you sure you want to Delete?"); //mesaj alertDialog
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // AlertDialog creates its buttons only once shown, which is why these lookups and the
        // color changes come after show().
        final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.d("topicdeleted", topic);
                deleteTopic(topic, contentId, memberId);

            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        positive.setTextColor(Color.parseColor("#000000"));
        negative.setTextColor(Color.parseColor("#000000"));

    }

    /**
     * Sends the delete for topic type, id and member; on code "1" the current screen is replaced
     * by a fresh MeetingsFragment pushed onto the back stack.
     */
    private void deleteTopic(String topic, String topicId, String memberId) {
        Call<UniversalModel> deleteTopics;
        deleteTopics = apiInterface.deleteTopics(topic, topicId, memberId);
        Log.d("deleteUrl-", apiInterface.deleteTopics(topic, topicId, memberId).request().url().toString());

        progressDialog.show();
        progressDialog.setCancelable(false);
        deleteTopics.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                // Gson re-serializes the code so a string "1" becomes "\"1\"" and loses its quotes
                // below while a numeric 1 stays "1", both counting as success; messages also pass
                // through toJson, so a string message appears in quotes.
                Gson g = new Gson();
                Log.d("deleteResponse", g.toJson(response.body()));
                if (response.body() != null) {
                    if (g.toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                        Toast.makeText(getActivity(), g.toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        Fragment fragment = new MeetingsFragment();
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .addToBackStack("bus")
                                .commit();
                    } else {
                        Toast.makeText(getActivity(), g.toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Response Null", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every onResponse branch, including a null body.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast(t.getMessage());
            }
        });
    }

    /**
     * Sends the member's RSVP status, "Yes" or "No" from the switch, for the meeting under type
     * "Meetings"; the switch keeps its new state whatever the outcome.
     */
    private void meetingsRsvp(String meetId, String memberid, String status) {
        Call<UniversalModel> addRemoveRsvp;
        addRemoveRsvp = apiInterface.addRemoveRsvp(meetId, memberid, "Meetings", status);
        Log.d("eventNotResponseUrl-", apiInterface.addRemoveRsvp(meetId, memberid, "Meetings", status).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        addRemoveRsvp.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Gson g = new Gson();
                Log.d("starResponse", g.toJson(response.body()));
                // Dismissed before any check so every response path closes it; a null body, such
                // as from an error status, ends with a retry toast.
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast("Try Again Later...!");
                    return;
                }
                // Success and failure show the same toast of the server message; the code only
                // selects the branch.
                if (g.toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                    Toast.makeText(getActivity(), g.toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), g.toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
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
     * Short toast helper that accepts any object and shows its toString(), used for fixed messages
     * and for failure messages.
     */
    private void Toast(Object s) {
        Toast.makeText(getContext(), s.toString(), Toast.LENGTH_SHORT).show();
    }


}
