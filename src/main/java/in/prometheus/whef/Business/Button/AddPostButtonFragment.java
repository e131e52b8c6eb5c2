/*
 * Form for creating or editing a business post of type buy, sell or company: a title, a
 * description, an optional attached document, and a public or private audience limited to chosen
 * groups. onCreateView wires the views through init, starts the group list request and a runtime
 * permission check, and, when the arguments carry edit_flag "Edit", preloads the title,
 * description, access level and type. The chosen type exists only as which clicked button is
 * visible, and the radio listener keeps access_level in lowercase. The submit handler reads both,
 * plus fileToUpload from onActivityResult and the group ids checked in gAdapter. Depending on the
 * button label it calls EditPost or one of addPost, addSellPost and addCompanyPost, and on success
 * each of these reopens BusinessFragment in the same container.
 */
package in.prometheus.whef.Business.Button;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.prometheus.whef.Business.BusinessFragment;
import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.Discussions.Model.MembersArray;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.FileUtils;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPostButtonFragment extends Fragment {

    Button upload_post,buy_unclicked,buy_clicked,sell_clicked,sell_unclicked,search_list,company_unclicked,company_clicked;
    CustomProgressDialog progressDialog;
    EditText tvt_description,tv_title,edit_search;
    APIInterface apiInterface;
    TextView upload_images,back_btn,grp_not_avalable;
    LinearLayout search_content,main_content,private_date;
    RadioGroup radioGroup;

    /**
     * Request values shared between onCreateView, init and the submit handler. contactid,
     * countrycode, stateId and cityId get fixed values in onCreateView and are sent only with new
     * posts. type stays "add" unless edit arguments replace it. access_level is "" until a radio
     * button fires the listener. memberId is read in init, and cType holds the category handed
     * back to BusinessFragment.
     */
    String title,description,contactid,countrycode,stateId,id,cityId,type = "add",access_level = "",memberId,cType;
    /**
     * Attachment part named userfile. It stays null until onActivityResult (or saveImage) builds
     * it, and each new pick replaces the previous one, so a post carries at most one file.
     */
    MultipartBody.Part fileToUpload;
    /**
     * Request code handed to EasyPermissions when the storage read permission is missing at the
     * moment a document comes back.
     */
    private static final int READ_REQUEST_CODE = 300;
    private Uri uri;
    /**
     * Comma-separated group ids. It is rebuilt only by a private submit, so a public submit sends
     * whatever the last private attempt left, or null.
     */
    StringBuffer stringBufferGrp = null;
    /**
     * Created by the groupList response; while it is null a private submit only shows "Select the
     * Groups".
     */
    MembersAdapterGrp gAdapter;
    RecyclerView recyclerViewGrp;
    RecyclerView.LayoutManager mLayoutManager_g;
    /**
     * Holds the edit_flag argument; the rest of the form distinguishes edit from add by the button
     * label, not by this field.
     */
    String edit_flag ="";
    /**** image variable *****/
    private static final String IMAGE_DIRECTORY = "/HEF";
    /**
     * Request code for the document chooser; onActivityResult handles only results carrying this
     * code.
     */
    private static final int REQUEST_GALLERY_CODE = 200;
    /**
     * Alternated by the type buttons. In every handler both branches set the same visibilities, so
     * this value never changes which type is shown as selected.
     */
    boolean flag = true;
    boolean flagSell = true;
    public AddPostButtonFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.add_post_button_fragment, container, false);
        // Fixed contact and location values for new posts; EditPost callers pass their own
        // literals instead of these fields.
        this.contactid = "Yes";
        this.countrycode = "1";
        this.stateId = "5";
        this.cityId = "10";
        // init must run first, because groupList uses the apiInterface and memberId that init
        // sets.
        init(view);
        groupList(memberId);
        requestMultiplePermissions();
        /**** Bundle to receiving edit values *****/
        if (getArguments() != null) {
            // Any arguments bundle is expected to include edit_flag. "Edit" loads an existing
            // post; any other value means a new post in the category given by catType.
            edit_flag = getArguments().getString("edit_flag");
            Log.d("RESPONSE",edit_flag);
            if (edit_flag.equals("Edit")) {
                cType = getArguments().getString("catType");
                access_level = getArguments().getString("access_level");
                getArguments().getString("date");
                title = getArguments().getString("title");
                id = getArguments().getString("id");
                description = getArguments().getString("description");
                // Replaces the default "add", and EditPost later sends this value, not the type
                // button selected at submit time.
                type = getArguments().getString("type");

                ///// Setting Values to the EditText
                tv_title.setText(title);
                tvt_description.setText(description);

                ///Private and Public Radio Buttons initialized
                RadioButton radioButtonPrivate = view.findViewById(R.id.rb_private);
                RadioButton radioButtonPublic = view.findViewById(R.id.rb_public);
                // Checking a button fires the listener registered in init, which rewrites
                // access_level as "private" or "public" and toggles the private section. The
                // submit handler compares those lowercase values, while the argument value checked
                // here is capitalised.
                if (access_level.equals("Private")){
                    radioButtonPrivate.setChecked(true);
                }else {
                    radioButtonPublic.setChecked(true);
                }

                ///// type of post
                if (type.equals("Buy")){
                    buy_clicked.setVisibility(View.VISIBLE);
                    buy_unclicked.setVisibility(View.GONE);
                    sell_unclicked.setVisibility(View.VISIBLE);
                    company_unclicked.setVisibility(View.VISIBLE);
                    company_clicked.setVisibility(View.GONE);
                }else if(type.equals("Sell")){
                    sell_clicked.setVisibility(View.VISIBLE);
                    sell_unclicked.setVisibility(View.GONE);
                    buy_unclicked.setVisibility(View.VISIBLE);
                    company_unclicked.setVisibility(View.VISIBLE);
                    company_clicked.setVisibility(View.GONE);
                }else if(type.contains("Company")){
                    sell_clicked.setVisibility(View.GONE);
                    sell_unclicked.setVisibility(View.VISIBLE);
                    buy_unclicked.setVisibility(View.VISIBLE);
                    company_unclicked.setVisibility(View.GONE);
                    company_clicked.setVisibility(View.VISIBLE);
                } else {
                    sell_clicked.setVisibility(View.GONE);
                    sell_unclicked.setVisibility(View.VISIBLE);
                    buy_unclicked.setVisibility(View.VISIBLE);
                    company_unclicked.setVisibility(View.VISIBLE);
                    company_clicked.setVisibility(View.GONE);
                }

            }else {
                // The submit handler calls EditPost only when the label reads "Update". The edit
                // path above leaves the label as inflated, and new posts get "Submit" here.
                upload_post.setText("Submit");
                cType = getArguments().getString("catType");
            }
        }else {
            upload_post.setText("Submit");
            // With no arguments the category is empty, so new posts and back navigation send "" as
            // catType.
            cType = "";
            Log.d("cSecondType",cType);
        }
        return view;
    }

    private void EditPost(String memberId, String post_id, final String type, String title, String description, String contactName, String countryCode, String stateId, String cityId, String access_level, StringBuffer group) {

        // Unlike the add calls, no progress dialog is shown, and onFailure is empty, so a network
        // failure leaves the form with no message.
        Call<UniversalModel> call = apiInterface.editPost(memberId, post_id, type, title, description, contactName, stateId, countryCode, cityId, access_level, group);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {

                Log.d("postResponse", new Gson().toJson(response.body()));
                // Serialising the code with Gson and removing quotes accepts both a JSON string
                // "1" and a number 1. Anything else, or a missing body, shows the retry toast and
                // keeps the form open.
                if (response.body() == null || !new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                    Toast("Try Again Later...!");
                    return;
                }
                Toast.makeText(getContext(), "Business post updated", Toast.LENGTH_SHORT).show();
                // The list is reopened without the catType argument the other paths pass.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, new BusinessFragment()).addToBackStack("done").commit();

            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {

            }
        });

    }

    private void init(View view) {

        grp_not_avalable = view.findViewById(R.id.grp_not_avalable);
        mLayoutManager_g = new LinearLayoutManager(getActivity());

        private_date = view.findViewById(R.id.private_date);
        recyclerViewGrp = view.findViewById(R.id.recycler_view_groups);
        // Member id saved in shared preferences under MEMBER_ID; it is sent with every post and
        // with the group request.
        memberId  = SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        // One Retrofit interface is created per view and used by all the request methods below.
        apiInterface = APIList.getApClient().create(APIInterface.class);

        upload_post = view.findViewById(R.id.upload_post);
        tvt_description = view.findViewById(R.id.tvt_description);
        tv_title = view.findViewById(R.id.tv_title);
        buy_unclicked = view.findViewById(R.id.buy_unclicked);
        buy_clicked = view.findViewById(R.id.buy_clicked);
        sell_unclicked = view.findViewById(R.id.sell_unclicked);
        sell_clicked = view.findViewById(R.id.sell_clicked);
        upload_images = view.findViewById(R.id.upload_images);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        company_unclicked = view.findViewById(R.id.company_unclicked);
        company_clicked = view.findViewById(R.id.company_clicked);
        // The group list needs its layout manager set before groupList's response attaches the
        // adapter.
        recyclerViewGrp.setLayoutManager(mLayoutManager_g);

        // Initial layout state: main_content hidden, search_content shown, and both the search
        // field and search button inside it hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the list with the current cType so it opens on the same category.
                // Adding to the back stack lets system back return to this form.
                BusinessFragment businessFragment = new BusinessFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catType", cType);
                businessFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, businessFragment).addToBackStack("").commit();
            }
        });

        upload_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked document comes back through onActivityResult with
                // REQUEST_GALLERY_CODE.
                browseDocuments();
            }
        });

        /**** Radio Group values****/
        radioGroup = view.findViewById(R.id.RGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two ids are handled. The lowercase strings set here are what the
                // submit handler tests, and the private date section is shown only for private
                // posts.
                if (checkedId == R.id.rb_private) {
                    access_level = "private";
                    private_date.setVisibility(View.VISIBLE);

                } else if (checkedId == R.id.rb_public) {
                    access_level = "public";
                    private_date.setVisibility(View.GONE);
                }
            }
        });

        /****** Buy button onclick ******/
        buy_unclicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches select buy and show the other two types as unselected; only the
                // flag differs.
                if (flag){
                    flag = false;

                    buy_unclicked.setVisibility(View.GONE);
                    buy_clicked.setVisibility(View.VISIBLE);

                    sell_clicked.setVisibility(View.GONE);
                    company_clicked.setVisibility(View.GONE);

                    company_unclicked.setVisibility(View.VISIBLE);
                    sell_unclicked.setVisibility(View.VISIBLE);

                }else {
                    buy_unclicked.setVisibility(View.GONE);
                    buy_clicked.setVisibility(View.VISIBLE);

                    sell_clicked.setVisibility(View.GONE);
                    sell_unclicked.setVisibility(View.VISIBLE);

                    company_clicked.setVisibility(View.GONE);
                    company_unclicked.setVisibility(View.VISIBLE);
                }
            }
        });

        /****** Buy again clicked or De-Selected button onclick ******/
        buy_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselects buy. Company is left as it is, and the unclicked buy button shows
                // again so it can be re-picked.
                flag = true;
                buy_unclicked.setVisibility(View.VISIBLE);
                buy_clicked.setVisibility(View.GONE);
                sell_clicked.setVisibility(View.GONE);

            }
        });

        /****** Sell button onclick ******/
        sell_unclicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches select sell identically; the flag is only inverted.
                if (flag){
                    flag = false;

                    sell_clicked.setVisibility(View.VISIBLE);
                    sell_unclicked.setVisibility(View.GONE);

                    buy_clicked.setVisibility(View.GONE);
                    buy_unclicked.setVisibility(View.VISIBLE);

                    company_clicked.setVisibility(View.GONE);
                    company_unclicked.setVisibility(View.VISIBLE);

                } else {
                    flag = true;

                    sell_clicked.setVisibility(View.VISIBLE);
                    sell_unclicked.setVisibility(View.GONE);

                    buy_clicked.setVisibility(View.GONE);
                    buy_unclicked.setVisibility(View.VISIBLE);

                    company_clicked.setVisibility(View.GONE);
                    company_unclicked.setVisibility(View.VISIBLE);
                }
            }
        });

        /*** Sell again clicked Cancel clicked **/
        sell_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting sell resets flag and shows its unclicked button. Buy and company
                // keep their state.
                flag = true;
                sell_clicked.setVisibility(View.GONE);
                sell_unclicked.setVisibility(View.VISIBLE);
            }
        });

        company_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting company mirrors sell: flag resets and the unclicked company button
                // returns.
                flag = true;
                company_clicked.setVisibility(View.GONE);
                company_unclicked.setVisibility(View.VISIBLE);

            }
        });

        /*** Company button clicked **/
        company_unclicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches select company identically and flip flag; buy and sell fall back
                // to their unclicked buttons.
                if (flag){
                    flag = false;

                    company_clicked.setVisibility(View.VISIBLE);
                    company_unclicked.setVisibility(View.GONE);

                    buy_clicked.setVisibility(View.GONE);
                    buy_unclicked.setVisibility(View.VISIBLE);

                    sell_clicked.setVisibility(View.GONE);
                    sell_unclicked.setVisibility(View.VISIBLE);

                } else {
                    flag = true;

                    company_clicked.setVisibility(View.VISIBLE);
                    company_unclicked.setVisibility(View.GONE);

                    sell_clicked.setVisibility(View.GONE);
                    sell_unclicked.setVisibility(View.VISIBLE);

                    buy_clicked.setVisibility(View.GONE);
                    buy_unclicked.setVisibility(View.VISIBLE);

                }

            }
        });

        upload_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: type, title, description, access level. The first failure
                // shows its toast and stops. The type counts as chosen when any clicked button is
                // visible.
                if (buy_clicked.getVisibility() == View.GONE &&  sell_clicked.getVisibility() == View.GONE && company_clicked.getVisibility() == View.GONE){
                    Toast.makeText(getActivity(), "Select the type of Post", Toast.LENGTH_SHORT).show();
                }else if (tv_title.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Enter the title", Toast.LENGTH_SHORT).show();
                } else if (tvt_description.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Enter the Description", Toast.LENGTH_SHORT).show();
                } else if (radioGroup.getCheckedRadioButtonId() == -1){
                    Toast.makeText(getContext(), "Please Select Access Level", Toast.LENGTH_SHORT).show();
                } else if(access_level.equals("public")){

                    // The visible clicked button picks the request, tested in order buy, sell,
                    // company. The button label then chooses between editing and adding.
                    if (buy_clicked.getVisibility() == View.VISIBLE){
                        if (upload_post.getText().toString().equals("Update")) {

                            // Edits send the literal contact value yes and 1 for each location
                            // value, plus the current group buffer, which may be null on this
                            // public path.
                            EditPost(memberId, id, type, tv_title.getText().toString(), tvt_description.getText().toString(), "yes", "1", "1", "1",  access_level,stringBufferGrp);

                        }else {

                            RequestBody memberid = RequestBody.create(MediaType.parse("text/plain"), memberId);
                            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());
                            RequestBody description = RequestBody.create(MediaType.parse("text/plain"), tvt_description.getText().toString());
                            RequestBody contactName = RequestBody.create(MediaType.parse("text/plain"), contactid);
                            RequestBody countryCode = RequestBody.create(MediaType.parse("text/plain"), countrycode);
                            RequestBody stateId1 = RequestBody.create(MediaType.parse("text/plain"), stateId);
                            RequestBody cityId1 = RequestBody.create(MediaType.parse("text/plain"), cityId);
                            RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);
                            // When stringBufferGrp is null, String.valueOf yields the text "null",
                            // and that text is what the server receives as the groups value.
                            RequestBody stringBuffer = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));

                            RequestBody cTypeBody = RequestBody.create(MediaType.parse("text/plan"),cType);
                            Log.d("cInsideAddType",cType);
                            // fileToUpload is passed as it stands, so a post submitted before any
                            // document was chosen carries a null part.
                            addPost(cTypeBody, fileToUpload, memberid, title, description, contactName, countryCode, stateId1, cityId1, access_level1, stringBuffer);

                        }

                    }else if (sell_clicked.getVisibility() == View.VISIBLE){
                        if (upload_post.getText().toString().equals("Update")) {

                            EditPost(memberId, id, type, tv_title.getText().toString(), tvt_description.getText().toString(), "yes","1","1","1", access_level,stringBufferGrp);

                        } else {

                            RequestBody memberid = RequestBody.create(MediaType.parse("text/plain"), memberId);
                            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());
                            RequestBody description = RequestBody.create(MediaType.parse("text/plain"), tvt_description.getText().toString());
                            RequestBody contactName = RequestBody.create(MediaType.parse("text/plain"), contactid);
                            RequestBody countryCode = RequestBody.create(MediaType.parse("text/plain"), countrycode);
                            RequestBody stateId1 = RequestBody.create(MediaType.parse("text/plain"), stateId);
                            RequestBody cityId1 = RequestBody.create(MediaType.parse("text/plain"), cityId);
                            RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);
                            RequestBody stringBuffer = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));
                            RequestBody cTypeBody = RequestBody.create(MediaType.parse("text/plan"),cType);
                            Log.d("cInsideUpdateType",cType);
                            // Same parts as the buy request, handed to addSellPost with the
                            // attachment first and cTypeBody second.
                            addSellPost (fileToUpload,cTypeBody, memberid, title, description, contactName, countryCode, stateId1, cityId1, access_level1, stringBuffer);

                        }

                    }else if (company_clicked.getVisibility() == View.VISIBLE){
                        if (upload_post.getText().toString().equals("Update")) {

                            EditPost(memberId, id, type, tv_title.getText().toString(), tvt_description.getText().toString(), "yes","1","1","1", access_level,stringBufferGrp);

                        } else {

                            RequestBody memberid = RequestBody.create(MediaType.parse("text/plain"), memberId);
                            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());
                            RequestBody description = RequestBody.create(MediaType.parse("text/plain"), tvt_description.getText().toString());
                            RequestBody contactName = RequestBody.create(MediaType.parse("text/plain"), contactid);
                            RequestBody countryCode = RequestBody.create(MediaType.parse("text/plain"), countrycode);
                            RequestBody stateId1 = RequestBody.create(MediaType.parse("text/plain"), stateId);
                            RequestBody cityId1 = RequestBody.create(MediaType.parse("text/plain"), cityId);
                            RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);
                            RequestBody stringBuffer = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));
                            RequestBody cTypeBody = RequestBody.create(MediaType.parse("text/plan"), cType);
                            Log.d("cInsideUpdateType", cType);
                            // Company posts go through addCompanyPost with the same field values
                            // as buy and sell.
                            addCompanyPost(fileToUpload, cTypeBody, memberid, title, description, contactName, countryCode, stateId1, cityId1, access_level1, stringBuffer);

                        }

                    }

                }else if(access_level.equals("private")){

                    // A fresh buffer on every private submit keeps ids from earlier attempts from
                    // piling up.
                    stringBufferGrp = new StringBuffer();
                    if (gAdapter != null && gAdapter.checked_items.size() > 0) {
                        for (MemberListModel m : gAdapter.checked_items) {
                            // Every id is followed by a comma, so checked groups 4 and 9 give
                            // "4,9," with a trailing comma.
                            stringBufferGrp.append(m.getGroupId() + ",");
                        }
                        Log.d("strinfBufferGroup", stringBufferGrp.toString());
                        Log.d("AddDiscussion", tv_title.getText().toString() + " Private " +stringBufferGrp+"");

                        // Buy is tested here; sell and company are told apart below.
                        if (buy_clicked.getVisibility() == View.VISIBLE){
                            if (upload_post.getText().toString().equals("Update")) {

                                EditPost(memberId, id, type, tv_title.getText().toString(), tvt_description.getText().toString(),
                                        "yes", "1", "1", "1",  access_level,stringBufferGrp);

                            } else {
                                RequestBody memberid = RequestBody.create(MediaType.parse("text/plain"), memberId);
                                RequestBody title = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());
                                RequestBody description = RequestBody.create(MediaType.parse("text/plain"), tvt_description.getText().toString());
                                RequestBody contactName = RequestBody.create(MediaType.parse("text/plain"), contactid);
                                RequestBody countryCode = RequestBody.create(MediaType.parse("text/plain"), countrycode);
                                RequestBody stateId1 = RequestBody.create(MediaType.parse("text/plain"), stateId);
                                RequestBody cityId1 = RequestBody.create(MediaType.parse("text/plain"), cityId);
                                RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);
                                RequestBody stringBuffer = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));
                                RequestBody cTypeBody = RequestBody.create(MediaType.parse("text/plan"),cType);
                                Log.d("cUpdateType",cType);
                                addPost(cTypeBody, fileToUpload, memberid, title, description, contactName, countryCode, stateId1, cityId1, access_level1, stringBuffer);
                            }
                        }else if (upload_post.getText().toString().equals("Update")) {
                            EditPost(memberId, id, type, tv_title.getText().toString(), tvt_description.getText().toString(),
                                    "yes", "1", "1", "1",  access_level,stringBufferGrp);

                        } else {

                            RequestBody memberid = RequestBody.create(MediaType.parse("text/plain"), memberId);
                            RequestBody title = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());
                            RequestBody description = RequestBody.create(MediaType.parse("text/plain"), tvt_description.getText().toString());
                            RequestBody contactName = RequestBody.create(MediaType.parse("text/plain"), contactid);
                            RequestBody countryCode = RequestBody.create(MediaType.parse("text/plain"), countrycode);
                            RequestBody stateId1 = RequestBody.create(MediaType.parse("text/plain"), stateId);
                            RequestBody cityId1 = RequestBody.create(MediaType.parse("text/plain"), cityId);
                            RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);
                            RequestBody stringBuffer = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(stringBufferGrp));
                            RequestBody cTypeBody = RequestBody.create(MediaType.parse("text/plan"),cType);
                            Log.d("cUpdateSellType",cType);
                            // On the private add path, sell and company are told apart only here,
                            // after all the request parts are built.
                            if (company_clicked.getVisibility() == View.VISIBLE) {
                                addCompanyPost(fileToUpload, cTypeBody, memberid, title, description, contactName, countryCode, stateId1, cityId1, access_level1, stringBuffer);
                            } else {
                                addSellPost (fileToUpload,cTypeBody, memberid, title, description, contactName, countryCode, stateId1, cityId1, access_level1, stringBuffer);
                            }
                        }

                    } else {
                        // Shown both while groupList has not yet answered (gAdapter null) and when
                        // no group is checked.
                        Toast.makeText(getContext(), "Select the Groups", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

    private void browseDocuments() {
        String[] mimeTypes =
                {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint","application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Before KitKat the chooser gets one type string. Entries are joined with "|" and the
        // final separator is cut off, so two types a and b give "a|b|", which becomes "a|b".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        } else {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }

        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_GALLERY_CODE);
    }

    private void addPost(RequestBody cTypeBody,MultipartBody.Part imagePart, RequestBody memberid, RequestBody title, RequestBody description,
                         RequestBody contactName, RequestBody countryCode, RequestBody stateId1, RequestBody cityId1,
                         RequestBody access_level1, RequestBody stringBuffer) {

        // Starts the buy request and shows a non-cancellable dialog. Every callback path dismisses
        // it.
        Call<UniversalModel> call = apiInterface.addBuyPost(imagePart,cTypeBody,memberid, title, description, contactName, countryCode,stateId1,  cityId1, access_level1,stringBuffer);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("addPostResponse", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() != null) {
                    // Same quote-stripping code check as EditPost. Code 1 shows the message and
                    // reopens the list with cType; code 0 shows the message; any other code only
                    // closes the dialog.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        // The message is serialised with Gson, so a string message is shown with
                        // its surrounding quotes.
                        Toast.makeText(getContext(), ""+new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        BusinessFragment businessFragment = new BusinessFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("catType", cType);
                        businessFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, businessFragment).addToBackStack("").commit();
                    } else if (code.equals("0")) {/**** if code equals to 0 ****/
                        String msg = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("Failure_Message", t.getMessage());
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Shows any object through toString, so msg must not be null.
     */
    private void Toast(Object msg) {
        Toast.makeText(getActivity(),msg.toString(), Toast.LENGTH_SHORT).show();
    }

    private void addSellPost(MultipartBody.Part fileToUpload,RequestBody cTypeBody, RequestBody memberid, RequestBody title, RequestBody description,
                             RequestBody contactName, RequestBody countryCode, RequestBody stateId1, RequestBody cityId1,
                             RequestBody access_level1, RequestBody stringBuffer) {

        // Mirrors addPost: non-cancellable dialog, then navigation on code 1 and a message toast
        // on code 0. The group and access-level parts are passed in the opposite order from
        // addBuyPost.
        Call<UniversalModel> call = apiInterface.addSellPost(fileToUpload,cTypeBody,memberid, title, description, contactName, countryCode, stateId1,cityId1, stringBuffer, access_level1);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("addSellResponse", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() != null) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Toast.makeText(getContext(), ""+new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        BusinessFragment businessFragment = new BusinessFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("catType", cType);
                        businessFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, businessFragment).addToBackStack("").commit();

                    } else if (code.equals("0")) {/**** if code equals to 0 ****/
                        String msg = new Gson().toJson(response.body().getMessage());
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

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

    private void addCompanyPost(MultipartBody.Part fileToUpload,RequestBody cTypeBody, RequestBody memberid, RequestBody title, RequestBody description,
                                RequestBody contactName, RequestBody countryCode, RequestBody stateId1, RequestBody cityId1,
                                RequestBody access_level1, RequestBody stringBuffer) {
        // The catch covers only exceptions thrown while building or enqueuing the call. Exceptions
        // inside the callbacks happen later and are not caught here.
        try {
            Call<UniversalModel> call = apiInterface.AddCompanyProfile(fileToUpload,cTypeBody,memberid, title, description, contactName, countryCode, stateId1,cityId1, stringBuffer, access_level1);
            progressDialog.show();
            progressDialog.setCancelable(false);
            call.enqueue(new Callback<UniversalModel>() {
                @Override
                public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                    Log.d("addCompanyResponse", new Gson().toJson(response.body()));
                    progressDialog.dismiss();
                    if (response.body() != null) {
                        String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                        if (code.equals("1")) {
                            Toast.makeText(getContext(), ""+new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                            BusinessFragment businessFragment = new BusinessFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("catType", cType);
                            businessFragment.setArguments(bundle);
                            // Same navigation as the buy and sell paths: the list is reopened on
                            // the stored category and this form stays on the back stack.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, businessFragment).addToBackStack("").commit();
                        } else if (code.equals("0")) {/**** if code equals to 0 ****/
                            String msg = new Gson().toJson(response.body().getMessage());
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<UniversalModel> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                }
            });
        }catch (Exception ex) {
            ex.printStackTrace();
            // Shown only for exceptions raised synchronously in the try block, using a long toast
            // with the exception message.
            Toast.makeText(getActivity(), "Error : "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void groupList(String memberId) {
        Call<MembersArray> call = apiInterface.getAllGroups(memberId);
        // Builds a second, separate Call only to log its URL. That call is never executed.
        Log.d("GetgroupResponseUrl-", apiInterface.getAllGroups(memberId).request().url().toString());
        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {

                if (response.body() != null) {
                    Log.d("groupcode", new Gson().toJson(response.body().getCode()));
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    // Code 1 attaches an adapter over the returned groups. Code 2 shows the server
                    // message. Code 0 creates an adapter over null without attaching it and shows
                    // the no-groups text. Any other code, or a null body, changes nothing.
                    if (code.equals("1")) {

                        Log.d("groupResponse", new Gson().toJson(response.body().getGroups().toArray()));
                        gAdapter = new MembersAdapterGrp(getActivity(), response.body().getGroups());
                        recyclerViewGrp.setAdapter(gAdapter);
                        gAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {/**** if code equals to 2 ****/
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {/**** if code equals to 0 ****/
                        gAdapter = new MembersAdapterGrp(getActivity(), null);
                        grp_not_avalable.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<MembersArray> call, Throwable t) {
                // A failed group request leaves gAdapter null, so private posts cannot be
                // submitted until the form is reopened.
                Toast("Try Again Later...!");

            }
        });

    }

    /*** Code for the document selected from the chooser *****/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // Only a successful result from the document chooser is handled; cancelled picks leave any
        // earlier attachment in place.
        if (requestCode == REQUEST_GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            uri = resultData.getData();
            // Without the read permission, the stored uri is not turned into an attachment. The
            // permission is requested instead, and the document has to be picked again afterwards.
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)){

                File file_utils = new File(FileUtils.getPath(getContext(), uri));
                Log.d(ContentValues.TAG, "file_utils=" + file_utils);
                // The part's media type comes from the content resolver for the picked uri, and
                // its file name is taken from the path that FileUtils resolves.
                RequestBody requestFile = RequestBody.create(MediaType.parse(getActivity().getContentResolver().getType(uri)), file_utils);
                Log.d("requestFile", String.valueOf(requestFile));

                fileToUpload = MultipartBody.Part.createFormData("userfile", file_utils.getName(), requestFile);
                Log.d(ContentValues.TAG, "filePath= " + fileToUpload);

            }else {
                EasyPermissions.requestPermissions(this, getString(R.string.read_file), READ_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File directory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try {
            File f = new File(directory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            // This replaces any document chosen earlier, because both paths write the single
            // fileToUpload field.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), f);
            fileToUpload = MultipartBody.Part.createFormData("userfile", f.getName(), reqFile);
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * A null cursor falls back to the uri's own path. Otherwise the first row is read and the
     * value of its mime_type column is returned.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex("mime_type");

            return cursor.getString(idx);
        }
    }

    // Decodes a bitmap from the content uri
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        // Opens the uri read-only through the content resolver and closes the descriptor once
        // decoding finishes. A failed open surfaces as the declared IOException.
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Asks for camera and both storage permissions in one Dexter request when the view is created.
     * The storage read grant is later checked in onActivityResult before a document can be
     * attached.
     */
    private void requestMultiplePermissions(){
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {

                            // A toast appears only when all three permissions are granted; partial
                            // grants or denials show nothing.
                            Toast.makeText(getContext(), "All permissions are granted by user!", Toast.LENGTH_SHORT).show();
                        }

                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any rationale to
                        // the user.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter errors are reported only with this generic toast.
                        Toast.makeText(getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })


                .onSameThread()
                .check();
    }

}
