/*
 * Shows one event's details and lets the member star the event, RSVP, share an invite text, open
 * the attachment, image or a map, and, if they created it, edit or delete it. onCreateView calls
 * init to bind views and listeners, fills dates from the fragment arguments, then starts
 * getDetailTopic. That request's callback stores the server's dates, type, amount, description,
 * venue and access level in fields that the edit button later forwards. The star, RSVP and delete
 * actions each send their own Retrofit call and share one progress dialog and the fields star,
 * rsvpCount and checkStatus.
 */
package in.prometheus.whef.Events;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.prometheus.whef.Business.DispalyImage;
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

public class EventsDetailFragment extends Fragment {


    TextView back_btn;
    Button search_list;
    EditText edit_search;
    LinearLayout search_content;
    LinearLayout main_content;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    ImageView edit_collab, event_star_toggle, share_content, delete_image;
    String title, eventId, memberId, start_date, end_date, start_time, end_time, date, eventDate, creator;

    TextView rsvp_count;
    Switch switch_status;
    /**
     * Tells the RSVP switch listener whether a check change should move rsvpCount. getDetailTopic
     * sets it to false just before checking the switch for a server "Yes", so that programmatic
     * check does not add to the count already loaded. The listener sets it back to true after
     * every change.
     */
    boolean checkStatus = true;
    String star = "n";  //n = Not starred, y = Starred
    /**
     * Flips on every star click. Both branches of the click handler toggle star the same way, so
     * the flag does not change which request is sent.
     */
    boolean bol_flag = true;
    TextView endDate, endTime, startTime, startDate;
    TextView event_detail_date, view_attachment, posted_by;
    TextView view_on_map, txt_venue;
    /**
     * RSVP total as parsed from the detail response. The switch listener changes it before the
     * RSVP request is sent. eventRsvp writes it to rsvp_count only when the server code is "1".
     */
    int rsvpCount;
    String postedby, eventAddress;
    LinearLayout image_ll;
    ImageView imageView;
    String content;
    /**
     * Set only when the event's file is a .pdf or .docx, which is also the only case where
     * view_attachment is made visible.
     */
    String fileUrl;
    /**
     * StartDate through EventAmount and Description come from the detail response and are passed
     * on to the edit screen. imgName and urlforview are set only for an image file and are passed
     * to the image viewer.
     */
    String StartDate, EndDate, StartTime, EndTime, EventType, EventAmount, Description, imgName, urlforview;
    String accessLevel;
    /**
     * Filled only when the invite list's access level is "Private". Otherwise it keeps its
     * previous value, which is null on a fresh fragment.
     */
    ArrayList<MemberListModel> memberListModelArrayList;
    LinearLayout ll_null, ll_attending_the_event, ll_not_attending_event;
    TextView event_titile, event_description;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen from the arguments first, then lets the asynchronous detail request
        // overwrite the server-backed fields when it returns.
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);

        init(view);
        // Each getArguments call assumes the bundle was set by the caller. creator is dereferenced
        // below, so a missing "creator" key fails here.
        title = getArguments().getString("title");
        start_date = getArguments().getString("startDate");
        start_time = getArguments().getString("startTime");
        end_date = getArguments().getString("endDate");
        end_time = getArguments().getString("endTime");
        date = getArguments().getString("date");
        eventId = getArguments().getString("topicId");
        creator = getArguments().getString("creator");
        postedby = getArguments().getString("postedBy");

        event_detail_date.setText(date);
        // The logged-in member's ID, used for the creator checks and as the member in the star,
        // RSVP, detail and delete requests.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        Log.d("cretorId", creator + " " + memberId);
        // Shows edit and delete from the creator passed in the arguments. The detail response
        // later checks CreatorID again, but only for the edit button.
        if (creator.equalsIgnoreCase(memberId)) {
            edit_collab.setVisibility(View.VISIBLE);
            delete_image.setVisibility(View.VISIBLE);
        }
        startTime.setText(start_time);
        startDate.setText(start_date);
        posted_by.setText(postedby);
        endDate.setText(end_date);
        endTime.setText(end_time);
        // The request runs asynchronously. Fields such as StartDate and accessLevel stay null, and
        // star stays "n", until its response is handled.
        getDetailTopic("Events", eventId);

        ll_null = view.findViewById(R.id.ll_null);
        ll_attending_the_event = view.findViewById(R.id.ll_attending_the_event);
        ll_not_attending_event = view.findViewById(R.id.ll_not_attending_event);


        event_star_toggle = view.findViewById(R.id.event_star_toggle);

        Log.d("topicIddd", eventDate + " " + eventId);
        //toggle the star on click
        event_star_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either branch ends with star flipped between "n" and "y", the icon changed and
                // an add or remove request sent. The icon and field change before the server
                // answers, and addStar's callback does not restore them on failure.
                if (bol_flag == true) {
                    bol_flag = false;
                    // star stays "n" until the detail response has arrived.
                    if (star.equals("n")) {
                        star = "y";
                        addStar(memberId, "Events", eventId, "add");
                        event_star_toggle.setImageResource(R.drawable.ic_star_green_18dp);
                    } else {
                        star = "n";
                        addStar(memberId, "Events", eventId, "remove");
                        event_star_toggle.setImageResource(R.drawable.grey_star);
                    }

                } else {
                    bol_flag = true;
                    if (star.equals("n")) {
                        star = "y";
                        addStar(memberId, "Events", eventId, "add");
                        event_star_toggle.setImageResource(R.drawable.ic_star_green_18dp);
                    } else {
                        star = "n";
                        addStar(memberId, "Events", eventId, "remove");
                        event_star_toggle.setImageResource(R.drawable.grey_star);
                    }

                }
            }
        });


        share_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a fixed plain-text invitation through the system chooser. Nothing about
                // this event is included in the text.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                share.putExtra(Intent.EXTRA_TEXT, "Namaste! \n\nI am using Channkya App to connect with Hindu Business Owners and Professionals from all over the wold. You should connect with the community. \n\nDownload: Chankya App by Sample Forum today \nhttp://community.example/app");
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        view_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // fileUrl is only non-null after a .pdf or .docx file name was loaded, which is
                // also when this link becomes visible.
                String url = fileUrl;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getActivity().startActivity(i);
            }
        });


        return view;
    }

    /**
     * Binds every view the fragment uses except the star toggle and the three RSVP layouts,
     * creates the shared progress dialog and API client, and attaches the edit, map, back, delete,
     * RSVP and image listeners.
     */
    private void init(View view) {
        view_attachment = view.findViewById(R.id.view_attachment);
        imageView = view.findViewById(R.id.imageView);
        image_ll = view.findViewById(R.id.image_ll);
        delete_image = view.findViewById(R.id.delete_image);
        share_content = view.findViewById(R.id.share_content);
        view_on_map = view.findViewById(R.id.view_on_map);
        rsvp_count = view.findViewById(R.id.rsvp_count);
        endDate = view.findViewById(R.id.event_end_date);
        endTime = view.findViewById(R.id.event_end_time);
        startTime = view.findViewById(R.id.event_start_time);
        startDate = view.findViewById(R.id.event_start_date);
        event_detail_date = view.findViewById(R.id.event_detail_date_textView);
        switch_status = view.findViewById(R.id.switch_status);

        // One dialog instance is shared by all requests, so a second request started before the
        // first finishes calls show on an already showing dialog. The first response to arrive
        // dismisses it.
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        event_titile = view.findViewById(R.id.event_title);
        posted_by = view.findViewById(R.id.posted_by);
        event_description = view.findViewById(R.id.event_description);
        txt_venue = view.findViewById(R.id.txt_venue);

        edit_collab = view.findViewById(R.id.edit_collab);
        edit_collab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-event screen in "Edit" mode with the values from the detail
                // response. If it is tapped before that response arrives, the dates, venue, type,
                // amount, description and access level are passed as null.
                Fragment newFragment = new AddEventFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topic", title);
                bundle.putString("topicId", eventId);
                bundle.putString("flag", "Edit");
                bundle.putString("startdate", StartDate);
                bundle.putString("enddate", EndDate);
                bundle.putString("starttime", StartTime);
                bundle.putString("endtime", EndTime);
                bundle.putString("venue", eventAddress);
                bundle.putString("description", Description);
                bundle.putString("eventtype", EventType);
                bundle.putString("eventamount", EventAmount);
                bundle.putString("accessLevel", accessLevel);

                newFragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newFragment).addToBackStack("").commit();

            }
        });

        view_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are fixed constants, not taken from the event's venue.
                final double latitude = 19.234797;
                final double longitude = 72.865243;
                // Locale.ENGLISH keeps the decimal separator a dot, as a geo URI needs, even on
                // devices whose locale writes decimals with commas.
                final String format = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
                getContext().startActivity(intent);
            }
        });

        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);

        // The layout's search header is reused as the title bar: the search input and button are
        // hidden while the back button in it stays usable.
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

        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogue("Event", eventId);
            }
        });

        //toggle RSVP
        switch_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (checkStatus) {
                        rsvpCount++;
                        Log.d("revpCount", rsvpCount + "");
                    }
                    checkStatus = true;
                    eventRsvp(eventId, memberId, "Yes");
                } else {
                    if (checkStatus) {
                        rsvpCount--;
                        Log.d("revpCount", rsvpCount + "");
                    }
                    checkStatus = true;
                    eventRsvp(eventId, memberId, "No");
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DispalyImage.class);
                intent.putExtra("imgName", imgName);
                intent.putExtra("urlforview", urlforview);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a confirm dialog whose buttons get their own listeners after show. Only Ok calls
     * deleteTopic, and each button dismisses the dialog itself.
     */
    private void alertDialogue(String topic, String topicDlt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert Message!");
        builder.setMessage("Are you sure you want to Delete?");

        // Null listeners here are replaced below. getButton returns the buttons only after the
        // dialog has been shown, so the listeners and text colours are set after show.
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.d("topicdeleted", topic);
                deleteTopic(topic, topicDlt, memberId);

            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setTextColor(Color.parseColor("#000000"));
        negativeButton.setTextColor(Color.parseColor("#000000"));
    }


    private void deleteTopic(String topic, String topicDlt, String memberId) {
        // The logging line builds a second Call only to read its URL. Only the first Call is
        // enqueued.
        Call<UniversalModel> universalMode = apiInterface.deleteTopics(topic, topicDlt, memberId);
        Log.d("deleteUrl-", apiInterface.deleteTopics(topic, topicDlt, memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        universalMode.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("deleteResponse", new Gson().toJson(response.body()));
                if (response.body() != null) {

                    // Gson serialises the code as JSON and the quotes are stripped, so a string
                    // "1" and a number 1 both become "1". The message is serialised without
                    // stripping, so a string message appears in the toast with its quotes. On
                    // success the events list replaces this screen and the transaction is added to
                    // the back stack as "bus".
                    if (new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                        Toast.makeText(getActivity(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new EventsFragment()).addToBackStack("bus").commit();
                    } else {
                        Toast.makeText(getActivity(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Response Null", Toast.LENGTH_SHORT).show();
                }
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
     * Sends the add or remove star request. It only reports the server's message and does not
     * change star or the icon, which the click handler has already updated.
     */
    private void addStar(String memberId, String topic, String topicDlt, String addRemove) {

        Call<UniversalModel> universalModel = apiInterface.starTheContent(memberId, topic, topicDlt, addRemove);

        progressDialog.show();
        progressDialog.setCancelable(false);

        universalModel.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }
                // Both branches show the same toast. The code check decides nothing else here.
                if (new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                    Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }

        });
    }


    /**
     * Loads the event's details and fills the views, the star, the RSVP switch and the invite
     * list. The dialog is dismissed on every path, including a non-"1" code, while the screen is
     * still attached.
     */
    private void getDetailTopic(String topic, String topicId) {


        Call<JsonObject> call = apiInterface.getDetailTopic(topic, topicId, memberId);
        Log.d("ddetailTopicUrl-", apiInterface.getDetailTopic(topic, topicId, memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Returns without touching views if the fragment has been detached. The progress
                // dialog is left showing in that case.
                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    try {
                        // Converts the Gson JsonObject to text and parses it again with org.json.
                        // A missing key or wrong type from here on throws JSONException, which is
                        // caught and logged, leaving the remaining views as they were.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        Log.d("EventsDetailJson", String.valueOf(jsonObject));

                        if (jsonObject.get("code").toString().replaceAll("\"", "").equals("1")) {
                            //success
                            JSONObject event = (JSONObject) jsonObject.get("Events");

                            eventAddress = (String) event.get("Venue");
                            String dateTime = (String) event.get("DateTime_Added");
                            Description = (String) event.get("Description");
                            String title = (String) event.get("Title");

                            eventAddress = (String) event.get("Venue");
                            StartDate = (String) event.get("StartDate");
                            EndDate = (String) event.get("EndDate");
                            StartTime = (String) event.get("StartTime");
                            EndTime = (String) event.get("EndTime");
                            EventType = (String) event.get("EventType");
                            EventAmount = (String) event.get("EventAmount");
                            String fileName = (String) event.get("FileName");

                            //display images
                            if (fileName.equals("")) {
                                image_ll.setVisibility(View.GONE);
                            } else if (fileName.contains(".pdf") || fileName.contains(".docx")) {
                                image_ll.setVisibility(View.GONE);
                                view_attachment.setVisibility(View.VISIBLE);
                                fileUrl = "http://community.example/memberUploads/events/" + eventId + "/" + fileName;
                                Log.d("FileNAmeUrl", fileUrl);
                            } else {
                                imgName = fileName;
                                urlforview = "http://community.example/memberUploads/events/" + eventId + "/" + fileName;
                                image_ll.setVisibility(View.VISIBLE);
                                String s = "http://community.example/memberUploads/events/" + eventId + "/" + fileName;
                                Log.d("imageUrl", s);
                                Glide.with(getContext()).load(Uri.parse(s)).into(imageView);
                            }


                            // RSVPCount arrives as a string, for example "12", which is parsed to
                            // 12 and shown.
                            rsvpCount = Integer.parseInt((String) event.get("RSVPCount"));
                            rsvp_count.setText("" + rsvpCount);

                            //star for the list
                            star = (String) event.get("Starred");
                            if (star.equals("y")) {
                                event_star_toggle.setImageResource(R.drawable.ic_star_green_18dp);
                            }

                            String cretorId = (String) event.get("CreatorID");
                            if (cretorId.equals(memberId)) {
                                edit_collab.setVisibility(View.VISIBLE);
                            }


                            JSONObject inviteList = (JSONObject) event.get("InviteList");

                            // String.valueOf keeps a non-string AccessLevel usable. Only "Private"
                            // reads MemberList, turning each entry's MemberID and Name into a
                            // MemberListModel.
                            accessLevel = String.valueOf(inviteList.get("AccessLevel"));
                            if (accessLevel.equals("Private")) {
                                Log.d("inviteList1", inviteList.toString());
                                if (accessLevel.equals("Private")) {
                                    JSONArray jsonArray = inviteList.getJSONArray("MemberList");
                                    memberListModelArrayList = new ArrayList<>();
                                    // looping through all items in nested JSON array
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        MemberListModel memberListModel = new MemberListModel();
                                        //adding items to array list
                                        String Data = obj.getString("Data");
                                        memberListModel.setMemberID(obj.getString("MemberID"));
                                        memberListModel.setMemberName(obj.getString("Name"));
                                        memberListModelArrayList.add(memberListModel);
                                    }
                                }
                            }


                            String rsvp = (String) event.get("RSVP");
                            // Quotes are stripped before comparing. A value other than "Yes" or
                            // "No" leaves the switch and checkStatus unchanged.
                            rsvp = rsvp.replaceAll("\"", "");
                            if (rsvp.equals("Yes")) {
                                checkStatus = false;
                                // If the switch was unchecked, this fires the change listener,
                                // which keeps rsvpCount because checkStatus is false and then
                                // sends a "Yes" RSVP request.
                                switch_status.setChecked(true);
                            } else if (rsvp.equals("No")) {
                                checkStatus = true;
                                // If the switch is already unchecked, setChecked(false) triggers
                                // no listener, so no request is sent.
                                switch_status.setChecked(false);
                            }

                            Log.d("venue", String.valueOf(eventAddress));

                            // The title is rendered from HTML, so entities and markup in it
                            // display as text formatting.
                            event_titile.setText(Html.fromHtml(title));
                            txt_venue.setText(eventAddress);
                            // The description is decoded twice, so entities escaped twice also
                            // come out as plain text: "&amp;amp;" becomes "&amp;" and then "&".
                            // String.valueOf drops the span styling each time.
                            content = String.valueOf(Html.fromHtml(Description));
                            event_description.setText(String.valueOf(Html.fromHtml(content)));
                            progressDialog.dismiss();
                        } else {
                            Toast.makeText(getContext(), jsonObject.get("message").toString(), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast("Response Null");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });

    }


    /**
     * Sends the RSVP choice for the event. On code "1" it shows the rsvpCount already adjusted by
     * the switch listener. On any other outcome the label keeps its old number while the field
     * keeps the adjusted one.
     */
    private void eventRsvp(String topicId, final String memberID, String addOrRemove) {
        String topic = "Events";
        Call<UniversalModel> call = apiInterface.addRemoveRsvp(topicId, memberID, topic, addOrRemove);
        Log.d("eventNotResponseUrl-", apiInterface.addRemoveRsvp(topicId, memberID, topic, addOrRemove).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                if (response.isSuccessful()) {
                    Log.d("starResponse", new Gson().toJson(response.body()));
                    progressDialog.dismiss();

                    // Same quote-stripping comparison as in deleteTopic: a code of "1" or 1 both
                    // count as success.
                    if (new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                        rsvp_count.setText("" + rsvpCount);

                        Toast.makeText(getActivity(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("Message", t.getLocalizedMessage());
                Toast("Try Again Later...!");
            }
        });

    }


    /**
     * Short toast helper; msg is converted with toString, so it needs a non-null message.
     */
    private void Toast(Object msg) {
        Toast.makeText(getContext(), msg.toString(), Toast.LENGTH_SHORT).show();
    }
}
