/*
 * Builds a form screen for creating a new meeting, or for updating an existing one when arguments
 * are supplied. onCreateView wires the views through intit, fills the form from the arguments in
 * edit mode, then fires three asynchronous requests whose answers replace the member, group and
 * category checkbox adapters. On submit, the click handler checks the required fields in a fixed
 * order. For private meetings it collects the checked ids into comma-terminated buffers, then
 * calls createMeeting or updateMeeting depending on the button label. Both date fields share one
 * picker listener and one calendar, with the flag field recording which field opened the picker,
 * and each time field turns the 24-hour pick into a 12-hour string.
 */
package in.prometheus.whef.Meetings;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.Discussions.Model.MembersArray;
import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Home.Fragment.AddFragment;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment holding the meeting form; its fields are set up in onCreateView or intit and read by
 * the click handlers and network callbacks.
 */
public class AddMeetingFragment extends Fragment {

    EditText edit_title, edit_venue, edit_agenda, edit_sumary, edit_city, edit_minutes, edit_state, edit_search;
    TextView pick_start_date, pick_end_date,edit_start_time,edit_end_time, tv_title, start_date,tv_end_date,tv_start_time,tv_end_time,tv_venue,tv_city, tv_state, back_btn;
    Button create_meeting,search_list;
    RecyclerView recyclerViewMem, recyclerViewGrp, recyclerViewCat;
    RecyclerView.LayoutManager mLayoutManager_m, mLayoutManager_g, mLayoutManager_c;
    LinearLayout private_date, main_content, search_content;
    TextView mem_not_avalable, grp_not_avalable, not_avalable;

    /**
     * Holds the values read from the arguments in edit mode, plus member_id from shared
     * preferences and access_level, which only the radio group listener sets to "private" or
     * "public".
     */
    String member_id, access_level, startdate, enddate,starttime, endtime, editvenue, agenda,editdescription, editAccessLevel, dis_Title, meetingId, flagEdit;

    /**
     * Comma-terminated id lists sent with the request; they stay null until a private submission
     * builds them, and each private submission replaces all three with fresh buffers.
     */
    StringBuffer stringBufferMember = null;
    StringBuffer stringBufferCat = null;
    StringBuffer stringBufferGrp = null;

    APIInterface apiInterface;
    CustomProgressDialog progressDialog;

    /**
     * Replaced by each list callback; the submit handler reads checked_items from whichever
     * adapter is current at the moment of the click.
     */
    MembersAdapterMember mAdapter;
    MembersAdapterGrp gAdapter;
    MembersAdapterCat cAdapter;

    RadioGroup radioGroup;
    /**
     * Shared by both date pickers, so each picker opens at the last date picked in either field.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Set by the date field that opened the picker: true for start, false for end. The shared date
     * listener reads it to choose which field to fill.
     */
    boolean flag = false;

    /**
     * Non-null only when the fragment was created with arguments, which puts the form into edit
     * mode.
     */
    Bundle editArgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_meeting, container, false);

        // Retrofit service used for the three list calls and for the create or update call.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);

        // Must run before anything below, since it assigns create_meeting, the edit fields and
        // member_id, which the label setup, the edit prefill and the list calls all use.
        intit(view);

        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);

        // Starts with the main content hidden and the search section shown, with the search input
        // and button inside it also hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the form swaps in AddFragment and records the swap on the back stack as
                // "notifications", so Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new AddFragment()).addToBackStack("notifications")
                        .commit();
            }
        });

        editArgs = getArguments();
        // Default label; the submit handler treats this exact text, in any case, as create mode.
        create_meeting.setText("CREATE MEETING");

        if (editArgs != null) {
            // read the meeting being edited from the arguments:
            dis_Title = this.getArguments().getString("topic");
            meetingId = this.getArguments().getString("topicId");
            // flagEdit must be present whenever arguments are, because it is compared with "Edit"
            // below. Any other value leaves the create label in place, so submit creates a new
            // meeting instead of updating.
            flagEdit = this.getArguments().getString("flag");

            startdate = this.getArguments().getString("startdate");
            enddate = this.getArguments().getString("enddate");

            starttime = this.getArguments().getString("starttime");
            endtime = this.getArguments().getString("endtime");

            editvenue = this.getArguments().getString("venue");
            agenda = this.getArguments().getString("agenda");
            editdescription = this.getArguments().getString("description");
            editAccessLevel = this.getArguments().getString("accessLevel");

            edit_title.setText(dis_Title);
            pick_start_date.setText(startdate);
            pick_end_date.setText(enddate);
            edit_start_time.setText(starttime);
            edit_end_time.setText(endtime);
            edit_venue.setText(editvenue);
            edit_sumary.setText(editdescription);
            edit_agenda.setText(agenda);
            Log.d("topicIdddEditEdit", editvenue +" "+meetingId);
            edit_title.setText(dis_Title);

            if (flagEdit.equals("Edit")) {
                create_meeting.setText("Update Meeting");
            }

            // setChecked fires the radio group listener set in intit, so choosing a button here
            // also sets access_level and the private section's visibility, just as a user tap
            // would.
            RadioButton rb_private = view.findViewById(R.id.rb_private);
            RadioButton rb_public = view.findViewById(R.id.rb_public);
            if (editAccessLevel.equals("Private")) {
                rb_private.setChecked(true);
            } else {
                rb_public.setChecked(true);
            }
        }

        // Checkbox List. Each list's adapter stays empty until its request answers.
        cAdapter = new MembersAdapterCat(getActivity(), null);
        gAdapter = new MembersAdapterGrp(getActivity(), null);
        mAdapter = new MembersAdapterMember(getActivity(), null);
        // The three requests run in parallel and may answer in any order; member_id was read from
        // preferences in intit.
        getCategoryList(member_id);
        getMemberList(member_id);
        getGroupList(member_id);

        return view;
    }

    private void intit(View view) {
        // Also created in onCreateView just before this call; this later instance is the one kept.
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);

        // getting view of elements:
        edit_title = view.findViewById(R.id.edit_title);
        edit_venue = view.findViewById(R.id.edit_venue);
        edit_agenda = view.findViewById(R.id.edit_agenda);
        edit_sumary = view.findViewById(R.id.edit_sumary);
        create_meeting = view.findViewById(R.id.create_meeting);
        edit_end_time = view.findViewById(R.id.edit_end_time);
        pick_start_date = view.findViewById(R.id.edit_start_date);
        pick_end_date = view.findViewById(R.id.edit_end_date);
        edit_start_time = view.findViewById(R.id.edit_start_time);

        tv_title = view.findViewById(R.id.tv_title);
        start_date = view.findViewById(R.id.tv_start_date);
        tv_end_date = view.findViewById(R.id.tv_end_date);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_venue = view.findViewById(R.id.tv_venue);


        // checkbox list:
        recyclerViewCat = view.findViewById(R.id.recycler_view_categories);
        recyclerViewGrp = view.findViewById(R.id.recycler_view_groups);
        recyclerViewMem = view.findViewById(R.id.recycler_view_members);

        mLayoutManager_c = new LinearLayoutManager(getActivity());
        mLayoutManager_m = new LinearLayoutManager(getActivity());
        mLayoutManager_g = new LinearLayoutManager(getActivity());

        recyclerViewCat.setLayoutManager(mLayoutManager_c);
        recyclerViewGrp.setLayoutManager(mLayoutManager_g);
        recyclerViewMem.setLayoutManager(mLayoutManager_m);

        // Stored member id, sent with every list request and with create and update.
        member_id = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");

        // if data not available:
        not_avalable = view.findViewById(R.id.not_avalable);
        grp_not_avalable = view.findViewById(R.id.grp_not_avalable);
        mem_not_avalable = view.findViewById(R.id.mem_not_avalable);
        // access_level:
        private_date = view.findViewById(R.id.private_date);
        radioGroup = view.findViewById(R.id.RGroup);
        // Keeps access_level and the private selection section in step with the chosen button;
        // picking private also shows a short toast.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_private){
                    Toast.makeText(getContext(), "Private Selected", Toast.LENGTH_SHORT).show();
                    private_date.setVisibility(View.VISIBLE);
                    access_level = "private";
                } else if (checkedId == R.id.rb_public){
                    access_level = "public";
                    private_date.setVisibility(View.GONE);
                }
            }
        });

        create_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All form values are read fresh on each click, so edits made after a failed
                // request are sent on retry.
                String title = edit_title.getText().toString();
                String venue = edit_venue.getText().toString();
                String agenda = edit_agenda.getText().toString();
                String sumary = edit_sumary.getText().toString();

                String start_time = edit_start_time.getText().toString();
                String end_time = edit_end_time.getText().toString();

                String start_date = pick_start_date.getText().toString();
                String end_date = pick_end_date.getText().toString();

                // The checks stop at the first empty field, so only one toast shows per click, in
                // this order: title, dates, times, venue, access level. Agenda and summary may be
                // left empty.
                if(title.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Title", Toast.LENGTH_SHORT).show();
                } else if(start_date.isEmpty()){
                    Toast.makeText(getContext(), "Enter the Start Date", Toast.LENGTH_SHORT).show();
                } else if (end_date.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the End Date", Toast.LENGTH_SHORT).show();
                } else if (start_time.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Start Time", Toast.LENGTH_SHORT).show();
                } else if (end_time.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the End Time", Toast.LENGTH_SHORT).show();
                } else if (venue.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Venue", Toast.LENGTH_SHORT).show();
                } else if (radioGroup.getCheckedRadioButtonId()== -1) {
                    Toast.makeText(getContext(), "Please Select Access Level", Toast.LENGTH_SHORT).show();
                }
                else if (access_level.equals("public")) {
                    // The button label doubles as the mode. "CREATE MEETING" (in any case) creates
                    // a meeting, and any other label updates the one in meetingId. Changing the
                    // texts set in onCreateView changes which call is made.
                    if(create_meeting.getText().toString().equalsIgnoreCase("CREATE MEETING")) {
                        // Public meetings skip the selection check and go straight to create or
                        // update, passing the buffers as they currently are.
                        createMeeting(title, start_date, end_date, start_time, end_time, venue, agenda, sumary, access_level, stringBufferGrp, stringBufferMember, stringBufferCat, member_id);
                    } else {
                        // meetingId comes from the "topicId" argument, so update mode relies on
                        // the fragment having been opened with arguments.
                        updateMeeting(meetingId, title, start_date, end_date, start_time, end_time, venue, agenda, sumary, stringBufferGrp, stringBufferMember, stringBufferCat, member_id);
                    }
                }
                else if (access_level.equals("private")) {

                    // Fresh buffers on each click, so pressing the button again does not append
                    // the ids twice.
                    stringBufferMember = new StringBuffer();
                    stringBufferCat = new StringBuffer();
                    stringBufferGrp = new StringBuffer();

                    // All three adapters are read here; onCreateView sets them empty until each list
                    // call answers. The request is sent only when at least one member, group or
                    // category is checked.
                    if (cAdapter.checked_items.size() <= 0 && mAdapter.checked_items.size() <= 0 && gAdapter.checked_items.size() <= 0) {
                        Toast.makeText(getContext(), "Select the members,groups or Categories", Toast.LENGTH_SHORT).show();
                    } else {

                        // Each id is followed by a comma, so checked members 4 and 9 give "4,9,";
                        // a list with nothing checked leaves its buffer empty.
                        for (MemberListModel memberListModel : mAdapter.checked_items) {
                            stringBufferMember.append(memberListModel.getMemberID() + ",");
                        }

                        Log.d("strinfBuffeCategoryr", stringBufferMember.toString());

                        for (MemberListModel memberListModel : cAdapter.checked_items) {
                            stringBufferCat.append(memberListModel.getCatId() + ",");
                        }
                        Log.d("strinfBufferCategory", stringBufferCat.toString());

                        for (MemberListModel memberListModel : gAdapter.checked_items) {
                            stringBufferGrp.append(memberListModel.getGroupId() + ",");
                        }
                        Log.d("strinfBufferGroup", stringBufferGrp.toString());
                        Log.d("AddDiscussion", edit_title.getText().toString() + " Private " + stringBufferMember+""+stringBufferGrp+""+stringBufferCat);

                        // Same create-or-update choice as in the public branch, now using the
                        // buffers just built.
                        if(create_meeting.getText().toString().equalsIgnoreCase("CREATE MEETING")) {
                            createMeeting(title, start_date, end_date, start_time, end_time, venue, agenda, sumary, access_level, stringBufferGrp, stringBufferMember, stringBufferCat, member_id);
                        } else {
                            updateMeeting(meetingId, title, start_date, end_date, start_time, end_time, venue, agenda, sumary, stringBufferGrp, stringBufferMember, stringBufferCat, member_id);
                        }
                    }
                }
            }
        });


        // The dialog is asynchronous, so setting flag after show() still happens before the user
        // can pick a date.
        pick_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the date currently held in myCalendar.
                new DatePickerDialog(getContext(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = true;
            }
        });

        pick_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = false;
            }
        });

        edit_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // Passing true shows a 24-hour picker; the listener turns the picked hour into the
                // 12-hour text below.
                mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String AM_PM ;
                        // Hour 0 becomes 12 AM, hours 13 to 23 drop by 12 and get PM, 12 stays as
                        // 12 PM, and 1 to 11 stay AM. For example, 13:07 gives "01:07 PM" and 0:05
                        // gives "12:05 AM".
                        if(selectedHour == 0){
                            selectedHour = 12;
                            AM_PM = " AM";
                        }else if(selectedHour > 12){
                            selectedHour = selectedHour - 12;
                            AM_PM = " PM";
                        }else if(selectedHour == 12){
                            AM_PM = " PM";
                        }
                        else{
                            AM_PM = " AM";
                        }
                        // The hour and minute are padded to two digits, so 9:05 becomes "09:05
                        // AM".
                        String hour = ( selectedHour < 10)? "0"+selectedHour : String.valueOf(selectedHour);
                        String time = hour+":";
                        if(selectedMinute<10){
                            time += "0"+selectedMinute;
                        }else{
                            time += selectedMinute;
                        }
                        time += AM_PM;
                        edit_start_time.setText(time);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // Uses the same picker and formatting as the start time, but writes to the end time field.
        edit_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String AM_PM ;
                        if(selectedHour == 0){
                            selectedHour = 12;
                            AM_PM = " AM";
                        }else if(selectedHour > 12){
                            selectedHour = selectedHour - 12;
                            AM_PM = " PM";
                        }else if(selectedHour == 12){
                            AM_PM = " PM";
                        }
                        else{
                            AM_PM = " AM";
                        }
                        String hour = ( selectedHour < 10)? "0"+selectedHour : String.valueOf(selectedHour);
                        String time = hour+":";
                        if(selectedMinute<10){
                            time += "0"+selectedMinute;
                        }else{
                            time += selectedMinute;
                        }
                        time += AM_PM;
                        edit_end_time.setText(time);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        // Each label is wrapped in font tags, then rendered by Html.fromHtml with a dark red "*"
        // after the label of each required field.
        String title = getColoredSpanned("Title :", "#000000");
        String startDate =  getColoredSpanned("Start Date :", "#000000");
        String endDate =  getColoredSpanned("End Date :", "#000000");
        String startTime =  getColoredSpanned("Start Time :", "#000000");
        String endTime =  getColoredSpanned("End Time :", "#000000");
        String venue =  getColoredSpanned("Venue :", "#000000");
        String city =  getColoredSpanned("City :", "#000000");
        String state =  getColoredSpanned("State :", "#000000");
        String req =  getColoredSpanned("*", "#800000");

        // Only these six labels get the required marker; they match the fields checked on submit,
        // apart from the access level.
        tv_title.setText(Html.fromHtml(title+ " " +req));
        start_date.setText(Html.fromHtml(startDate+" "+req));
        tv_end_date.setText(Html.fromHtml(endDate+ " "+req));
        tv_start_time.setText(Html.fromHtml(startTime+ " "+req));
        tv_end_time.setText(Html.fromHtml(endTime+ " "+req));
        tv_venue.setText(Html.fromHtml(venue+ " "+req));
    }

    /**
     * For example, ("Venue :", "#000000") gives "<font color=#000000>Venue :</font>", which
     * Html.fromHtml then renders as colored text.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }


    private void createMeeting(String title, String sdate, String edate, String stime, String etime, String venue, String agenda, String summary, String access, StringBuffer gid, StringBuffer mid, StringBuffer cID, String memberId){

        // "no" is passed as a fixed value between the venue and the agenda. The buffers are sent
        // as they stand, so the trailing commas from the private path reach the server.
        Call<UniversalModel> call = apiInterface.addNewMeeting(title,sdate,edate,stime,etime, venue, "no", agenda, summary, access, gid, mid,cID,memberId);

        progressDialog.show();
        // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
        progressDialog.setCancelable(false);

        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("lcreateeventcode", new Gson().toJson(response.body()));
                progressDialog.dismiss();

                if (response.body() != null) {
                    // Gson turns the code into JSON text and the quotes are stripped, so a code
                    // sent as either the string "1" or the number 1 compares equal to "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    // On "1" the host activity is replaced by a fresh MainActivity. Any code other
                    // than "1" or "0", or a null body, only closes the progress dialog.
                    if (code.equals("1")) {
                        String message = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(intent);

                        getActivity().finish();

                    } else if (code.equals("0")){
                        String message = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    private void updateMeeting(String meetingID, String title, String startdate, String enddate,String starttime, String endtime, String venue, String agenda, String summary, StringBuffer selectedgrpId, StringBuffer selectedmemId, StringBuffer selectedcatId, String memberId) {

        // The argument order differs from addNewMeeting. Here the "no" flag comes second rather
        // than after the venue. access_level is read from the field, not passed in.
        Call<UniversalModel> call = apiInterface.updateMeeting(meetingID, "no", title, startdate, enddate, starttime, endtime, venue, agenda, summary, access_level, selectedgrpId, selectedmemId, selectedcatId, memberId);

        progressDialog.show();
        progressDialog.setCancelable(false);
        // Handles the response the same way as createMeeting, except that success moves to the
        // meeting list rather than restarting the main activity.
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("lcreateeventcode", new Gson().toJson(response.body()));
                progressDialog.dismiss();

                // A null body, which Retrofit gives for a non-2xx reply, skips both branches and
                // leaves the form on screen.
                if (response.body() != null) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {

                        String message = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                        // After an update, MeetingsFragment takes the form's place. The transaction
                        // goes on the back stack under "meetings".
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, new MeetingsFragment()).addToBackStack("meetings")
                                .commit();

                    } else if (code.equals("0")) {
                        String message = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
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
     * Shared by both date fields; it writes the picked year, month and day into myCalendar and
     * keeps its time of day. monthOfYear is zero-based, as Calendar.MONTH is, so it is stored
     * unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // flag tells which date field opened the picker
            if (flag) {
                updateLabel();
            } else {
                updateLabel1();
            }
        }
    };

    // shows the picked date in the start date field.
    private void updateLabel() {
        // Day and month are written as two digits and the year as four, joined with dashes;
        // Locale.US keeps Western digits whatever the device locale is.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        pick_start_date.setText(sdf.format(myCalendar.getTime()));
    }

    // shows the picked date in the end date field.
    private void updateLabel1() {
        // Uses the same pattern as updateLabel, so both date fields share one format.
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        pick_end_date.setText(sdf.format(myCalendar.getTime()));
    }


    private void getMemberList(String member_id) {
        // Fetches the members who can be invited; on "1" a new adapter holding them replaces
        // mAdapter and is attached to the list.
        Call<MembersArray> call = apiInterface.getCompleteMembers(member_id);

        // Builds a second, unsent Call only to log its request URL; the Call above is the one that
        // gets enqueued.
        Log.d("memListResponseUrl-",apiInterface.getCompleteMembers(member_id).request().url().toString());

        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                if (response.body() != null) {
                    Log.d("membercode",new Gson().toJson(response.body().getCode()));

                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getMembers().toArray()));

                        // The adapter receives the member list from the response;
                        // notifyDataSetChanged after setAdapter redraws the list with the fetched
                        // rows.
                        mAdapter = new MembersAdapterMember(getActivity(), response.body().getMembers());

                        recyclerViewMem.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                    } else if (code.equals("0")) {
                        // On "0", an adapter with no list replaces mAdapter without being
                        // attached, and the empty-list notice is shown.
                        mAdapter = new MembersAdapterMember(getActivity(), null);
                        mem_not_avalable.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                // A failure leaves the adapter set in onCreateView in place and only shows a
                // toast.
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Follows the same flow as getMemberList for groups, using gAdapter, recyclerViewGrp and
     * grp_not_avalable.
     */
    private void getGroupList(String member_id) {
        Call<MembersArray> call = apiInterface.getAllGroups(member_id);

        Log.d("GetgroupResponseUrl-",apiInterface.getAllGroups(member_id).request().url().toString());

        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                if (response.body() != null) {
                    Log.d("groupcode",new Gson().toJson(response.body().getCode()));

                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("groupResponse", new Gson().toJson(response.body().getGroups().toArray()));

                        gAdapter = new MembersAdapterGrp(getActivity(), response.body().getGroups());

                        recyclerViewGrp.setAdapter(gAdapter);
                        gAdapter.notifyDataSetChanged();

                    } else if (code.equals("0")) {
                        gAdapter = new MembersAdapterGrp(getActivity(), null);
                        grp_not_avalable.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Follows the same flow as getMemberList for categories, using cAdapter, recyclerViewCat and
     * not_avalable.
     */
    private void getCategoryList(String member_id) {
        Call<MembersArray> call = apiInterface.getAllCategories(member_id);

        Log.d("getCatResponseUrl-",apiInterface.getAllCategories(member_id).request().url().toString());

        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {
                if (response.body() != null) {
                    Log.d("categoryCode",new Gson().toJson(response.body().getCode()));

                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getCategories().toArray()));

                        cAdapter = new MembersAdapterCat(getActivity(), response.body().getCategories());

                        recyclerViewCat.setAdapter(cAdapter);
                        cAdapter.notifyDataSetChanged();

                    } else if (code.equals("0")) {
                        cAdapter = new MembersAdapterCat(getActivity(), null);
                        not_avalable.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }



    /**
     * Accepts any object and shows its toString() as a short toast.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }


}
