/*
 * Builds the form for creating or editing an event and sends it to the server as a multipart
 * request. onCreateView binds views through intit, starts three asynchronous list requests that
 * fill the category, group and member recycler views, and prefills the fields when arguments are
 * present. The submit listener checks the fields in a fixed order, collects ticked IDs for private
 * events, and then calls createEvent or updateEvent depending on the button's current label. A
 * document picked through browseDocuments and onActivityResult is kept in fileToUpload and sent
 * with either request. The two date fields share one calendar and one date listener, and the flag
 * field decides which field gets the result.
 */
package in.prometheus.whef.Events;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.Discussions.Model.MembersArray;
import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Home.Fragment.AddFragment;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.FileUtils;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps its state in fields because it is shared across view listeners, dialog callbacks and
 * Retrofit callbacks that run after onCreateView returns.
 */
public class AddEventFragment extends Fragment {
    /**
     * Both date pickers open on and write into this one calendar, so the end picker starts on
     * whatever date was last chosen for either field.
     */
    Calendar myCalendar = Calendar.getInstance();

    TextView pick_start_date, pick_end_date, edit_start_time,edit_end_time,txt_access_level,start_date,tv_end_date,tv_start_time,tv_venue,tv_title,tvt_description,txt_event_type,tv_end_time;
    /**
     * The date and time strings are filled only from arguments in edit mode. editAccessLevel is
     * compared against the exact text "Private".
     */
    String startdate,starttime,enddate,endtime,editAccessLevel;

    Bundle editArgs;
    String editvenue, editdescription,editeventtype,editeventamount;
    String editstate,editcity;
    RadioGroup radioGroup;
    APIInterface apiInterface;
    EditText edit_title, edit_venue, edit_drscription, event_amt;
    LinearLayout main_content, private_date,search_content;
    RecyclerView.LayoutManager mLayoutManager_c,mLayoutManager_g, mLayoutManager_m;
    RecyclerView recyclerViewCat, recyclerViewMem, recyclerViewGrp;
    /**
     * access_level is written only by the radio group listener, as "private" or "public". eventId
     * comes from the "topicId" argument and is sent only with updates.
     */
    String member_id, access_level, eventId;
    TextView not_avalable, grp_not_avalable, mem_not_avalable;
    private Uri uri;
    /**
     * 200 tags the file chooser result checked in onActivityResult.
     */
    private static final int REQUEST_GALLERY_CODE=200;
    /**
     * 300 tags the storage permission request made when a file is picked without read access.
     */
    private static final int READ_REQUEST_CODE=300;
    /**
     * Stays null until a file is picked with read permission granted, and is sent unchanged with
     * every later create or update.
     */
    MultipartBody.Part fileToUpload;
    Button createEvent,search_list;
    EditText edit_search;
    TextView upload_images,back_btn;
    CustomProgressDialog progressDialog;
    /**
     * Each list callback replaces these adapter fields, so the submit listener reads checked_items
     * from whichever instance a field holds at the moment of the tap.
     */
    MembersAdapterCat cAdapter;
    MembersAdapterGrp gAdapter;
    MembersAdapterMember mAdapter;

    /**
     * Rebuilt on each private submit as comma-separated IDs. A public submit sends them as they
     * stand.
     */
    StringBuffer stringBufferMember = null;
    StringBuffer stringBufferCat = null;
    StringBuffer stringBufferGrp = null;
    Spinner event_type_spinner;
    /**
     * Set only by the spinner's selection listener. The submit checks compare it against "Select"
     * and "Paid".
     */
    String strEventType;
    /**
     * flagEdit must be "Edit" for the button to switch to update mode. dis_Title prefills the
     * title field.
     */
    String flagEdit,dis_Title;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_add_event, container, false);
        // The list requests further down need this client, so it has to be created before they
        // run.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        intit(view);
        // Permissions are requested each time the view is created. Their outcome only produces a
        // toast and does not gate the form.
        requestMultiplePermissions();
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // The view starts with main_content hidden and search_content shown, and the search field
        // and search button are also hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back swaps in AddFragment and records the change on the back stack under
                // "notifications".
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AddFragment()).addToBackStack("notifications").commit();

            }
        });
        // These calls must come after intit, which reads member_id from shared preferences and
        // finds the recycler views the callbacks fill. The three requests run asynchronously, so
        // the empty adapters set here stand until each answer arrives.
        cAdapter = new MembersAdapterCat(getActivity(), null);
        gAdapter = new MembersAdapterGrp(getActivity(), null);
        mAdapter = new MembersAdapterMember(getActivity(), null);
        getCategoryList(member_id);
        getMemberList(member_id);
        getGroupList(member_id);
        editArgs=getArguments();
        // The submit listener compares the button label against this exact text to choose between
        // create and update. Changing the wording here means changing those comparisons in intit
        // too.
        createEvent.setText("CREATE EVENT");
        if(editArgs!=null)
        {
              // Edit mode reads these argument keys. Bundle.getString gives null for any key that
              // is absent.
              dis_Title = getArguments().getString("topic");
              eventId = getArguments().getString("topicId");
              flagEdit = getArguments().getString("flag");
              startdate= getArguments().getString("startdate");
              enddate= getArguments().getString("enddate");
              starttime= getArguments().getString("starttime");
              endtime= getArguments().getString("endtime");
              editvenue= getArguments().getString("venue");
              editdescription= getArguments().getString("description");
              editeventtype= getArguments().getString("eventtype");
              editeventamount= getArguments().getString("eventamount");
              editAccessLevel= getArguments().getString("accessLevel");

            edit_title.setText(dis_Title);

            pick_start_date.setText(startdate);
            pick_end_date.setText(enddate);
            edit_start_time.setText(starttime);
            edit_end_time.setText(endtime);
            edit_venue.setText(editvenue);
            edit_drscription.setText(editdescription);
            event_amt.setText(editeventamount);

            Log.d("topicIdddEditEdit",editvenue+" "+eventId);
            edit_title.setText(dis_Title);
            // Only the flag "Edit" switches the label to the update string. With any other flag,
            // the prefilled form is still submitted as a new event.
            if(flagEdit.equals("Edit"))
            {
                createEvent.setText(R.string.update_event);
            }

            RadioButton rbprivate = view.findViewById(R.id.rb_private);
            RadioButton rbpublic = view.findViewById(R.id.rb_public);
            // setChecked fires the group listener installed in intit, which sets access_level and
            // shows or hides private_date. That is why intit has to run first. For example,
            // "Private" checks rb_private and gives access_level "private". Any other value, even
            // lowercase "private", checks rb_public.
            if(editAccessLevel.equals("Private"))
            {
                rbprivate.setChecked(true);
            }else
                {
                    rbpublic.setChecked(true);
                }

        }
        // The chooser opened here returns its pick to onActivityResult, which builds fileToUpload.
        upload_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                browseDocuments();
            }
        });
        return view;
    }

    /**
     * Asks any app that handles ACTION_GET_CONTENT for one openable document of an office, plain
     * text or PDF type. The result comes back under REQUEST_GALLERY_CODE.
     */
    private void browseDocuments() {
        String[] mimeTypes ={   "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                "text/plain",
                "application/pdf"};


        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            // Older platforms get the types joined by "|". The substring drops the trailing bar,
            // so "text/plain|application/pdf|" becomes "text/plain|application/pdf".
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_GALLERY_CODE);
    }

    /**
     * Produces markup for Html.fromHtml. For example, ("Title :", "#000000") gives <font
     * color=#000000>Title :</font>, with the color value unquoted.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text+  "</font>";
    }

        /**
         * Binds the views and installs every listener. It runs before getArguments is read in
         * onCreateView, so editArgs is still unset while this method runs and the event type is
         * read from the arguments here.
         */
        private void intit(View view) {
            upload_images = view.findViewById(R.id.upload_images);
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        edit_title = view.findViewById(R.id.edit_title);
        edit_venue = view.findViewById(R.id.edit_venue);
        createEvent = view.findViewById(R.id.create_event);
        edit_drscription = view.findViewById(R.id.edit_drscription);
        edit_end_time = view.findViewById(R.id.edit_end_time);
        event_amt = view.findViewById(R.id.event_amt);
        tvt_description = view.findViewById(R.id.tvt_description);
        tv_title = view.findViewById(R.id.tv_title);
        start_date = view.findViewById(R.id.tv_start_date);
        tv_end_date = view.findViewById(R.id.tv_end_date);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_venue = view.findViewById(R.id.tv_venue);
        txt_event_type = view.findViewById(R.id.txt_event_type);

        txt_access_level = view.findViewById(R.id.txt_access_level);

        // Each label is later joined by a space to the required-field marker, which is drawn in a
        // second color.
        String label_Title = getColoredSpanned("Title :", "#000000");
        String label_Start = getColoredSpanned("Start Date :","#000000");
        String label_end = getColoredSpanned("End Date :", "#000000");
        String label_stime = getColoredSpanned("Start Time :", "#000000");
        String label_etime= getColoredSpanned("End Time :", "#000000");
        String label_venue = getColoredSpanned("Venue :", "#000000");
        String label_description = getColoredSpanned("Description :", "#000000");
        String label_access = getColoredSpanned("Access Level :", "#000000");
        String label_event = getColoredSpanned("Event Type :", "#000000");
        String required = getColoredSpanned("*", "#800000");

        tv_title.setText(Html.fromHtml(label_Title + " " + required));
        start_date.setText(Html.fromHtml(label_Start + " " + required));
        tv_end_date.setText(Html.fromHtml(label_end + " " + required));
        tv_start_time.setText(Html.fromHtml(label_stime + " " + required));
        tv_end_time.setText(Html.fromHtml(label_etime + " " + required));
        tv_venue.setText(Html.fromHtml(label_venue + " " + required));
        tvt_description.setText(Html.fromHtml(label_description + " " + required));
        txt_event_type.setText(Html.fromHtml(label_event + " " + required));
        txt_access_level.setText(Html.fromHtml(label_access + " " + required));

        // Each recycler view gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        recyclerViewCat = view.findViewById(R.id.recycler_view_categories);
        recyclerViewGrp = view.findViewById(R.id.recycler_view_groups);
        recyclerViewMem = view.findViewById(R.id.recycler_view_members);
        mLayoutManager_c = new LinearLayoutManager(getActivity());
        mLayoutManager_m = new LinearLayoutManager(getActivity());
        mLayoutManager_g = new LinearLayoutManager(getActivity());
        recyclerViewCat.setLayoutManager(mLayoutManager_c);
        recyclerViewGrp.setLayoutManager(mLayoutManager_g);
        recyclerViewMem.setLayoutManager(mLayoutManager_m);

        pick_start_date = view.findViewById(R.id.edit_start_date);
        pick_end_date = view.findViewById(R.id.edit_end_date);
        edit_start_time = view.findViewById(R.id.edit_start_time);
        private_date = view.findViewById(R.id.private_date);
        // Read from shared preferences under "MEMBER_ID". It is used for the three list requests
        // and sent as the user ID in create and update.
        member_id = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        not_avalable = view.findViewById(R.id.not_avalable);
        grp_not_avalable = view.findViewById(R.id.grp_not_avalable);
        mem_not_avalable = view.findViewById(R.id.mem_not_avalable);


        radioGroup = view.findViewById(R.id.RGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

              // Any checked ID other than these two leaves access_level and private_date
              // unchanged.
              if(checkedId==R.id.rb_private){
                  Toast.makeText(getContext(), "Private Selected", Toast.LENGTH_SHORT).show();
                  private_date.setVisibility(View.VISIBLE);
                  access_level = "private";
              }
             else if(checkedId==R.id.rb_public){
                  Toast.makeText(getContext(), "Public Selected", Toast.LENGTH_SHORT).show();
                  private_date.setVisibility(View.GONE);
                  access_level = "public";
              }
            }
        });
        // Reads every field on each tap, so edits made after a failed check are picked up on the
        // next tap.
        createEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String drptitle =edit_title.getText().toString();
                String drpvenue =edit_venue.getText().toString();
                String drpdescription= edit_drscription.getText().toString();
                String drpStartTime =edit_start_time.getText().toString();
                String drpEndTime =edit_end_time.getText().toString();
                String drpStartDate =pick_start_date.getText().toString();
                String drpendDate =pick_end_date.getText().toString();
                // Only the first failing check shows its toast, and nothing is sent. The order is
                // title, start date, end date, start time, end time, venue, description, event
                // type, amount when Paid, then access level.
                if (drptitle.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Title", Toast.LENGTH_SHORT).show();
                }
                else if (drpStartDate.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Start Date", Toast.LENGTH_SHORT).show();
                }
                else if (drpendDate.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the End Date", Toast.LENGTH_SHORT).show();
                }else if (drpStartTime.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Start Time", Toast.LENGTH_SHORT).show();
                } else if (drpEndTime.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the End Time", Toast.LENGTH_SHORT).show();
                }
                else if (drpvenue.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Venue", Toast.LENGTH_SHORT).show();
                } else if (drpdescription.isEmpty()) {
                    Toast.makeText(getContext(), "Enter the Description", Toast.LENGTH_SHORT).show();
                }
                else if (strEventType.equals("Select")) {
                    Toast.makeText(getContext(), "Please Select Event Type", Toast.LENGTH_SHORT).show();}
                else if (strEventType.equals("Paid")&&event_amt.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please Enter  the Amount", Toast.LENGTH_SHORT).show();}
                else if (radioGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(getContext(), "Please Select Access Level", Toast.LENGTH_SHORT).show();}
             else if(access_level.equals("public")) {
                    // The label set in onCreateView is the mode switch. "CREATE EVENT" creates a
                    // new event, and any other label updates the event named by eventId.
                    if(createEvent.getText().toString().equals("CREATE EVENT")) {
                        RequestBody r_title = RequestBody.create(MediaType.parse("text/plain"), drptitle);
                        RequestBody r_start_date = RequestBody.create(MediaType.parse("text/plain"), drpStartDate);
                        RequestBody r_end_date = RequestBody.create(MediaType.parse("text/plain"), drpendDate);
                        RequestBody r_start_time = RequestBody.create(MediaType.parse("text/plain"), drpStartTime);
                        RequestBody r_end_time = RequestBody.create(MediaType.parse("text/plain"), drpEndTime);
                        RequestBody r_venue = RequestBody.create(MediaType.parse("text/plain"), drpvenue);
                        RequestBody r_description = RequestBody.create(MediaType.parse("text/plain"), drpdescription);
                        RequestBody r_eventtype = RequestBody.create(MediaType.parse("text/plain"), strEventType);
                        // The amount is read even for Free events. The field is only hidden, so it
                        // keeps any text it held, such as a prefilled amount.
                        RequestBody r_eventamount = RequestBody.create(MediaType.parse("text/plain"), event_amt.getText().toString());
                        RequestBody r_group_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));
                        RequestBody r_member_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferMember));
                        RequestBody r_category_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferCat));
                        RequestBody r_userId = RequestBody.create(MediaType.parse("text/plain"), member_id);
                        RequestBody r_access_level = RequestBody.create(MediaType.parse("text/plain"), access_level);

                        // The parameters arrive in this order, and createEvent moves access level
                        // ahead of the group ID when it calls addNewEvent.
                        createEvent(r_title, r_start_date, r_end_date, r_start_time, r_end_time, r_venue, r_description, r_eventtype, r_eventamount, r_group_id, r_member_id, r_category_id, r_userId, r_access_level);
                    }else{

                        RequestBody r_event_id = RequestBody.create(MediaType.parse("text/plain"), eventId);
                        RequestBody r_title = RequestBody.create(MediaType.parse("text/plain"), drptitle);
                        RequestBody r_start_date = RequestBody.create(MediaType.parse("text/plain"), drpStartDate);
                        RequestBody r_end_date = RequestBody.create(MediaType.parse("text/plain"), drpendDate);
                        RequestBody r_start_time = RequestBody.create(MediaType.parse("text/plain"), drpStartTime);
                        RequestBody r_end_time = RequestBody.create(MediaType.parse("text/plain"), drpEndTime);
                        RequestBody r_venue = RequestBody.create(MediaType.parse("text/plain"), drpvenue);
                        RequestBody r_description = RequestBody.create(MediaType.parse("text/plain"), drpdescription);

                        RequestBody r_eventtype = RequestBody.create(MediaType.parse("text/plain"), strEventType);
                        RequestBody r_eventamount = RequestBody.create(MediaType.parse("text/plain"), event_amt.getText().toString());
                        RequestBody r_group_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));
                        RequestBody r_member_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferMember));
                        RequestBody r_category_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferCat));
                        RequestBody r_userId = RequestBody.create(MediaType.parse("text/plain"), member_id);
                        RequestBody r_access_level = RequestBody.create(MediaType.parse("text/plain"), access_level);

                        updateEvent(r_event_id,r_title, r_start_date, r_end_date, r_start_time, r_end_time, r_venue, r_description, r_eventtype, r_eventamount, r_group_id, r_member_id, r_category_id, r_userId, r_access_level);

                    }
                } else if(access_level.equals("private")) {
                    // Fresh buffers on every private submit keep IDs from piling up across
                    // repeated taps.
                    stringBufferMember = new StringBuffer();
                    stringBufferCat = new StringBuffer();
                    stringBufferGrp = new StringBuffer();
                    // This branch reads checked_items from all three adapters, which onCreateView
                    // sets empty until each list request answers. At least one member, category or
                    // group has to be ticked.
                    if ((cAdapter.checked_items.size() <= 0) && (mAdapter.checked_items.size() <= 0) && (gAdapter.checked_items.size() <= 0)) {
                        Toast.makeText(getContext(), "Select the members,groups or Categories", Toast.LENGTH_SHORT).show();
                    }else{
                        // Every ID is followed by a comma, so members 4 and 9 give "4,9,". A list
                        // with nothing ticked gives an empty string. Members, categories and
                        // groups each use a different ID getter on the same model.
                        for (MemberListModel sp : mAdapter.checked_items) {
                            stringBufferMember.append(sp.getMemberID() + ",");
                        }
                        Log.d("strinfBuffer", stringBufferMember.toString());
                        for (MemberListModel sp : cAdapter.checked_items) {
                            stringBufferCat.append(sp.getCatId() + ",");
                        }
                        Log.d("strinfBuffer", stringBufferCat.toString());
                        for (MemberListModel sp : gAdapter.checked_items) {
                            stringBufferGrp.append(sp.getGroupId() + ",");
                        }
                        Log.d("strinfBuffer", stringBufferGrp.toString());
                        Log.d("AddDiscussion", edit_title.getText().toString() + " Private " + stringBufferMember + stringBufferGrp + stringBufferCat);

                        // The same label test as the public branch chooses between create and
                        // update for a private event.
                        if(createEvent.getText().toString().equals("CREATE EVENT")) {
                            RequestBody r_title = RequestBody.create(MediaType.parse("text/plain"), drptitle);
                            RequestBody r_start_date = RequestBody.create(MediaType.parse("text/plain"), drpStartDate);
                            RequestBody r_end_date = RequestBody.create(MediaType.parse("text/plain"), drpendDate);
                            RequestBody r_start_time = RequestBody.create(MediaType.parse("text/plain"), drpStartTime);
                            RequestBody r_end_time = RequestBody.create(MediaType.parse("text/plain"), drpEndTime);
                            RequestBody r_venue = RequestBody.create(MediaType.parse("text/plain"), drpvenue);
                            RequestBody r_description = RequestBody.create(MediaType.parse("text/plain"), drpdescription);

                            RequestBody r_eventtype = RequestBody.create(MediaType.parse("text/plain"), strEventType);
                            RequestBody r_eventamount = RequestBody.create(MediaType.parse("text/plain"), event_amt.getText().toString());
                            RequestBody r_group_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));
                            RequestBody r_member_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferMember));
                            RequestBody r_category_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferCat));
                            RequestBody r_userId = RequestBody.create(MediaType.parse("text/plain"), member_id);
                            RequestBody r_access_level = RequestBody.create(MediaType.parse("text/plain"), access_level);

                            createEvent(r_title, r_start_date, r_end_date, r_start_time, r_end_time, r_venue, r_description, r_eventtype, r_eventamount, r_group_id, r_member_id, r_category_id, r_userId, r_access_level);
                        }else{
                            RequestBody r_event_id = RequestBody.create(MediaType.parse("text/plain"), eventId);
                            RequestBody r_title = RequestBody.create(MediaType.parse("text/plain"), drptitle);
                            RequestBody r_start_date = RequestBody.create(MediaType.parse("text/plain"), drpStartDate);
                            RequestBody r_end_date = RequestBody.create(MediaType.parse("text/plain"), drpendDate);
                            RequestBody r_start_time = RequestBody.create(MediaType.parse("text/plain"), drpStartTime);
                            RequestBody r_end_time = RequestBody.create(MediaType.parse("text/plain"), drpEndTime);
                            RequestBody r_venue = RequestBody.create(MediaType.parse("text/plain"), drpvenue);
                            RequestBody r_description = RequestBody.create(MediaType.parse("text/plain"), drpdescription);

                            RequestBody r_eventtype = RequestBody.create(MediaType.parse("text/plain"), strEventType);
                            RequestBody r_eventamount = RequestBody.create(MediaType.parse("text/plain"), event_amt.getText().toString());
                            RequestBody r_group_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));
                            RequestBody r_member_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferMember));
                            RequestBody r_category_id = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferCat));
                            RequestBody r_userId = RequestBody.create(MediaType.parse("text/plain"), member_id);
                            RequestBody r_access_level = RequestBody.create(MediaType.parse("text/plain"), access_level);

                            updateEvent(r_event_id,r_title, r_start_date, r_end_date, r_start_time, r_end_time, r_venue, r_description, r_eventtype, r_eventamount, r_group_id, r_member_id, r_category_id, r_userId, r_access_level);
                        }
                    }
                }
            }});

        // The dialog does not block, so flag is already true by the time the user picks a date.
        // The shared listener then routes the result to the start field.
        pick_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = true;

            }
        });
        // flag false makes the shared date listener write to the end date field.
        pick_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                flag = false;

            }
        });

        edit_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                // The picker opens at the current hour and minute.
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // The 12-hour values are only written to the log.
                int mHour1 = c.get(Calendar.HOUR);
                int mMinute1 = c.get(Calendar.MINUTE);
                Log.d("hour1",mHour1+""+mMinute1);


                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // Converts to a 12-hour clock with a two-digit hour and minute and
                                // a suffix with no space. For example, 0:07 gives 12:07AM, 9:05
                                // gives 09:05AM, 12:30 gives 12:30PM and 13:00 gives 01:00PM.
                                String dd = "PM";
                                int hours = hourOfDay;
                                if (hours == 0) {
                                    hours = 12;
                                    dd = "AM";
                                } else if (hours > 12) {
                                    hours -= 12;
                                } else if (hours ==12) {

                                    dd = "PM";
                                } else {
                                    dd = "AM";
                                }

                                String minutes = "";
                                if (hours < 10)
                                    minutes = "0" + hours;
                                else
                                    minutes = String.valueOf(hours);

                                String result = minutes + ":";
                                if (minute < 10)
                                    result += "0" + minute;
                                else result += minute;
                                result+=dd;
                                edit_start_time.setText(result);
                                Log.d("hour1",result);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });



        // Uses the same 12-hour conversion as the start time, so both fields reach the server in
        // the same hh:mmAM/PM form.
        edit_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                String dd = "PM";
                                int hours = hourOfDay;
                                if (hours == 0) {
                                    hours = 12;
                                    dd = "AM";
                                } else if (hours > 12) {
                                    hours -= 12;
                                } else if (hours ==12) {

                                    dd = "PM";
                                } else {
                                    dd = "AM";
                                }

                                String minutes = "";
                                if (hours < 10)
                                    minutes = "0" + hours;
                                else
                                    minutes = String.valueOf(hours);

                                String result = minutes + ":";
                                if (minute < 10)
                                    result += "0" + minute;
                                else result += minute;
                                result+=dd;

                                edit_end_time.setText(result);
                            }
                        }, mHour, mMinute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });


        //event type Spinner
        event_type_spinner = view.findViewById(R.id.event_type_spinner);

              // The indexes are fixed: Select is 0, Free is 1 and Paid is 2. The edit-mode lookup
              // below depends on this text.
              List<String> eventTypes = new ArrayList<String>();
              eventTypes.add("Select");
              eventTypes.add("Free");
              eventTypes.add("Paid");
        // Creating adapter for spinner
        ArrayAdapter<String> ticketsAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, eventTypes);
        // attaching data adapter to spinner
        event_type_spinner.setAdapter(ticketsAdapter);
            // In edit mode the saved type is looked up by its text, so "Paid" selects index 2.
            if(getArguments()!=null) {
                int indexEventType =0;
                if (eventTypes.size() > 0) {
                    indexEventType = eventTypes.indexOf(getArguments().getString("eventtype"));
                    Log.d("indexLocations", indexEventType+"");
                }

                event_type_spinner.setSelection(indexEventType);
            }
                event_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                      public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng)
                            {
                                // Sets strEventType from the chosen item. The amount field is
                                // shown only for "Paid".
                                strEventType = ticketsAdapter.getItem(i);
                                if(strEventType.equals("Paid")){
                                    event_amt.setVisibility(View.VISIBLE);
                                }else {
                                    event_amt.setVisibility(View.GONE);
                                }
                                Log.d("strEventType",strEventType);
                            }
                        public void onNothingSelected(AdapterView<?>arg0)
                            {
                            }
                    });

    }

    /**
     * Sends addNewEvent with the optional file part and the text parts. The progress dialog is
     * shown as non-cancelable so the form stays blocked until the callback dismisses it.
     */
    private void createEvent(RequestBody r_title, RequestBody r_start_date, RequestBody r_end_date,
                             RequestBody r_start_time, RequestBody r_end_time, RequestBody r_venue,
                             RequestBody r_description, RequestBody r_eventtype, RequestBody r_eventamount,
                             RequestBody r_group_id, RequestBody r_member_id, RequestBody r_category_id,
                             RequestBody r_userId, RequestBody r_access_level) {

        Call<UniversalModel> call = apiInterface.addNewEvent(
                        fileToUpload,r_title, r_start_date, r_end_date, r_start_time,
                        r_end_time, r_venue, r_description, r_eventtype,
                        r_eventamount, r_access_level, r_group_id, r_member_id,
                        r_category_id, r_userId);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call,
                                   Response<UniversalModel> response) {
                Log.d("lcreateeventcode", new Gson().toJson(response.body()));
                progressDialog.dismiss();

                if (response.body() != null) {
                    // Gson encoding followed by stripping the quotes makes a string "1" and a
                    // number 1 both read as "1". A null body or any other code only dismisses the
                    // dialog.
                    String memCode = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (memCode.equals("1")) {
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(intent);
                        // After a successful create, MainActivity is started and the host activity
                        // is finished, which removes this form.
                        getActivity().finish();
                    } else if (memCode.equals("0")) {
                        String Message = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(), Message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                // Any transport failure dismisses the dialog and shows the generic retry toast.
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });

    }
    /**
     * Works like createEvent, but sends the event ID first to updateEvent. On success it returns
     * to the events list instead of restarting MainActivity.
     */
    private void updateEvent(RequestBody r_event_id,RequestBody r_title, RequestBody r_start_date, RequestBody r_end_date,
                             RequestBody r_start_time, RequestBody r_end_time, RequestBody r_venue,
                             RequestBody r_description, RequestBody r_eventtype, RequestBody r_eventamount,
                             RequestBody r_group_id, RequestBody r_member_id, RequestBody r_category_id,
                             RequestBody r_userId, RequestBody r_access_level) {

        Call<UniversalModel> call = apiInterface.updateEvent(
                fileToUpload,r_event_id, r_title, r_start_date, r_end_date, r_start_time,
                r_end_time, r_venue, r_description, r_eventtype,
                r_eventamount,r_access_level, r_group_id, r_member_id,
                r_category_id,r_userId);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call,
                                   Response<UniversalModel> response) {
                Log.d("lcreateeventcode", new Gson().toJson(response.body()));
                progressDialog.dismiss();

                if (response.body() != null) {
                    String memCode = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (memCode.equals("1")) {
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        // Swaps in EventsFragment and records the change on the back stack with an
                        // empty name.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new EventsFragment()).addToBackStack("").commit();
                    } else if (memCode.equals("0")) {
                        String Message = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(), Message, Toast.LENGTH_SHORT).show();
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
    // flag for updating staring and end date pickers
    boolean flag = false;
    /**
     * Writes the picked date into the shared calendar and then uses flag, set by whichever field
     * was tapped, to choose which label to update.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (flag) {
                updateLabel();
            } else {
                updateLabel1();
            }
        }

    };

    /**
     * Formats as day-month-year with Locale.US. dayOfMonth 5 and monthOfYear 2 come out as 05-03
     * followed by the four-digit year, because Calendar months start at 0.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        pick_start_date.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Uses the same pattern as updateLabel, so the start and end dates reach the server in one
     * format.
     */
    private void updateLabel1() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        pick_end_date.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * On code "1", binds a new adapter holding the returned members to the member list. On "0",
     * shows the not-available notice instead.
     */
    private void getMemberList(String member_id) {

        Call<MembersArray> call = apiInterface.getCompleteMembers(member_id);
        // A second Call is built only to log its request URL. Only the first Call is enqueued.
        Log.d("memListResponseUrl-", apiInterface.getCompleteMembers(member_id).request().url().toString());
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call,
                                   Response<MembersArray> response) {

                if (response.body() != null) {
                    Log.d("membercode", new Gson().toJson(response.body().getCode()));
                    String memCode = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (memCode.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        mAdapter = new MembersAdapterMember(getActivity(), response.body().getMembers());
                        recyclerViewMem.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                    } else if (memCode.equals("0")) {
                        // This empty adapter is not attached to the recycler view, but it does
                        // replace the field that the private submit check reads.
                        mAdapter = new MembersAdapterMember(getActivity(), null);
                        mem_not_avalable.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {

                // Failure leaves the empty adapter from onCreateView in mAdapter, so no members
                // can be ticked.
                Toast("Try Again Later...!");
            }
        });

    }

    /**
     * Fills the group list in the same way as getMemberList, reading getGroups from the same
     * MembersArray response type.
     */
    private void getGroupList(String member_id) {

        Call<MembersArray> call = apiInterface.getAllGroups(member_id);
        Log.d("GetgroupResponseUrl-", apiInterface.getAllGroups(member_id).request().url().toString());
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call,
                                   Response<MembersArray> response) {

                if (response.body() != null) {
                    Log.d("groupcode", new Gson().toJson(response.body().getCode()));
                    String grpCode = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (grpCode.equals("1")) {
                        Log.d("groupResponse", new Gson().toJson(response.body().getGroups().toArray()));
                        gAdapter = new MembersAdapterGrp(getActivity(), response.body().getGroups());
                        recyclerViewGrp.setAdapter(gAdapter);
                        gAdapter.notifyDataSetChanged();

                    } else if (grpCode.equals("0")) {
                        // This replacement adapter stays unattached, while gAdapter now points to
                        // it for the submit check.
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
     * Fills the category list in the same way, reading getCategories from the response.
     */
    private void getCategoryList(String member_id) {

        Call<MembersArray> call = apiInterface.getAllCategories(member_id);
        Log.d("getCatResponseUrl-", apiInterface.getAllCategories(member_id).request().url().toString());
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call,
                                   Response<MembersArray> response) {

                if (response.body() != null) {
                    Log.d("categoryCode", new Gson().toJson(response.body().getCode()));
                    String memCode = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (memCode.equals("1")) {
                        Log.d("MemberListResponse", new Gson().toJson(response.body().getCategories().toArray()));
                        cAdapter = new MembersAdapterCat(getActivity(), response.body().getCategories());
                        recyclerViewCat.setAdapter(cAdapter);
                        cAdapter.notifyDataSetChanged();

                    } else if (memCode.equals("0")) {
                        // This replacement adapter stays unattached, while cAdapter now points to
                        // it for the submit check.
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
     * Accepts any object and shows its toString as a short toast using the activity as context.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful chooser result is handled. Cancelling leaves any earlier fileToUpload
        // in place.
        if (requestCode == REQUEST_GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            // Without read permission the permission is requested and this pick is dropped, so the
            // user has to choose the file again after granting it.
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                File file = new File(FileUtils.getPath(getContext(), uri));
                Log.d("ContentValues", "file_utils=" +  file);
                String fileContentType = getActivity().getContentResolver().getType(uri);
                // The content type comes from the resolver for the picked Uri. The form part is
                // named "userfile" and carries the file's own name.
                RequestBody requestFile = RequestBody.create(MediaType.parse(fileContentType), file);
                Log.d("requestFile", String.valueOf(requestFile));
                fileToUpload = MultipartBody.Part.createFormData("userfile", file.getName(), requestFile);
                Log.d("ContentValues", "filePath= " +fileToUpload);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.read_file),
                        READ_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Asks for camera and both storage permissions through Dexter. The rationale callback
     * continues the request straight away, and onSameThread delivers the callbacks on the calling
     * thread.
     */
    private void requestMultiplePermissions() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Toast.makeText(getContext(), "All permissions are granted by user!", Toast.LENGTH_SHORT).show();
                        }

                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Any Dexter error only shows a toast, and the form stays usable.
                        Toast.makeText(getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
}
