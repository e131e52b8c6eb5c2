/*
 * Shows a form for creating or editing a job post, checks its fields and sends it as a multipart
 * request. onCreateView requests camera and storage permissions, wires the views through init,
 * loads the member's groups into a checkable list, and fills the form from the fragment arguments
 * when an existing post is passed in. When the submit button is clicked, its label chooses between
 * editJobPost and addJobPost, and the access level decides whether checked group ids are collected
 * first. A file picked through the gallery intent is decoded in onActivityResult and written as a
 * JPEG by saveImage. saveImage stores it in fileToUpload, which every later submit passes along.
 */
package in.prometheus.whef.JobPortal;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.google.gson.JsonObject;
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
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold the views found in init and the form state that the click listeners and network
 * callbacks share. access_level, stringBufferGrp, gAdapter and fileToUpload are written in one
 * handler and read in another, so the order of user actions affects what is sent.
 */
public class PostJobButtonFragment extends Fragment {

    TextView tvt_description, tv_title;
    Button upload_post;
    String upload_post_string;
    RadioGroup radioGroup;
    TextView back_btn;
    /**
     * Holds Private or Public. It is set from the arguments when a post is opened and from the
     * radio listener afterwards, and the submit handler compares it with exactly these strings.
     */
    String access_level;

    APIInterface apiInterface;
    /**
     * id is the existing post's id and is sent only on the edit path; a flag equal to Edit
     * switches the submit button's label to Update.
     */
    String title, description, id, flag;
    CustomProgressDialog progressDialog;
    Button search_list;
    EditText edit_search;
    LinearLayout search_content, main_content;
    String location, ctc, openings;
    EditText location_editText, ctc_editText, openings_editText;


    /**
     * Appended to the external storage root to form the folder that saveImage writes into.
     */
    private static final  String IMAGE_DIRECTORY = "/HEF";

    /**
     * Request code for the picker that upload_images starts, so the picked result comes back
     * through onActivityResult.
     */
    private final static int REQUEST_GALLERY_CODE = 200;
    private static final int READ_REQUEST_CODE = 300;
    private Uri uri;
    /**
     * Null until saveImage succeeds. After that it holds the last saved picture as the userfile
     * form part, which each submit path passes on unchanged.
     */
    MultipartBody.Part fileToUpload ;

    RecyclerView recyclerViewGrp;

    RecyclerView.LayoutManager mLayoutManager_g;

    /**
     * Comma-separated group ids, each followed by a comma. It is rebuilt only in the Private
     * branch of submit. A Public submit therefore sends whatever it held before, and string
     * concatenation turns a null buffer into the text null.
     */
    StringBuffer stringBufferGrp = null;

    LinearLayout private_date;

    /**
     * Created each time the group list loads; its checked_items supplies the group ids for a
     * Private post.
     */
    MembersAdapterGrp gAdapter;
    /**
     * Read from shared preferences in init; used both to fetch the groups and as the member field
     * of every submission.
     */
    String memberId;

    TextView  upload_images,grp_not_avalable;

    String user_file = "";
    /**
     * Sent as the contact display field on all four submit paths; contactdisplay from the
     * arguments is stored but is not what gets sent.
     */
    String contactid = "Yes";

    String contactdisplay;




    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.post_job_button, container, false);

        // Permissions are requested first; the outcome only produces toasts and does not hold back
        // the rest of setup.
        requestMultiplePermissions();

        // init must run before getGroupList, because it creates apiInterface and reads memberId,
        // and the group request uses both.
        init(v);

        getGroupList(memberId);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns by replacing the container with the job list and pushing that change
                // onto the back stack under the name notifications, instead of popping the stack.
                getActivity().getSupportFragmentManager()
                        .beginTransaction().
                        replace(R.id.fragment_container, new JobPortalFragment()).addToBackStack("notifications").commit();

            }

        });

        // Arguments are present when an existing post is opened; their values are copied into the
        // form so the user edits the current content.
        if (getArguments() != null) {

            title = getArguments().getString("title");
            id = getArguments().getString("id");
            flag = getArguments().getString("flag");
            description = getArguments().getString("description");
            contactdisplay = getArguments().getString("contactdisplay");
            access_level = getArguments().getString("access_level");
            location = getArguments().getString("location");
            ctc = getArguments().getString("ctc");
            openings = getArguments().getString("openings");


            tv_title.setText(title);
            ctc_editText.setText(ctc);
            location_editText.setText(location);
            openings_editText.setText(openings);
            tvt_description.setText(description);


            // Only the button label changes here. The submit handler later reads that label, so
            // the Update text is what sends the click to editJobPost.
            if(flag.equals("Edit"))
            {


                upload_post.setText("Update");
                upload_post_string="Update";


            }


            RadioButton r_private = v.findViewById(R.id.rb_private);
            RadioButton r_public = v.findViewById(R.id.rb_public);

            // Any value other than Private checks the public button.
            if(access_level.equals("Private")){


                r_private.setChecked(true);
            }else{
                r_public.setChecked(true);

            }



        }
        // This runs whether or not the block above set Update, so the field always ends as Submit;
        // routing depends on the button's text instead.
        upload_post_string="Submit";


        radioGroup = v.findViewById(R.id.RGroup);

        // The listener is attached after the prefill above, so checking a button during prefill
        // does not run it and does not change the visibility of private_date.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tapping Private records the level and shows the private_date area; tapping
                // Public records the level and hides that area.
                switch (checkedId) {
                    case R.id.rb_private:

                        access_level = "Private";

                        private_date.setVisibility(View.VISIBLE);

                        break;

                    case R.id.rb_public:
                        access_level = "Public";

                        private_date.setVisibility(View.GONE);


                        break;
                }
            }
        });






        upload_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {







                // Checks run in a fixed order: title, CTC, location, openings, description, access
                // level. Only the first empty field shows its toast, and nothing is sent. Text is
                // not trimmed, so a field holding only spaces counts as filled.
                if(tv_title.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Enter the title", Toast.LENGTH_SHORT).show();
                }

                else if(ctc_editText.getText().toString().isEmpty()){

                    Toast.makeText(getActivity(), "Enter the CTC", Toast.LENGTH_SHORT).show();
                }
                else if(location_editText.getText().toString().isEmpty()){

                    Toast.makeText(getActivity(), "Enter the Location", Toast.LENGTH_SHORT).show();

                }
                else if(openings_editText.getText().toString().isEmpty()){

                    Toast.makeText(getActivity(), "Enter the Openings", Toast.LENGTH_SHORT).show();

                }
                else if(tvt_description.getText().toString().isEmpty()){

                    Toast.makeText(getActivity(), "Enter the Description", Toast.LENGTH_SHORT).show();

                }


                else if (radioGroup.getCheckedRadioButtonId() == -1) {

                    Toast.makeText(getContext(), "Please Select Access Level", Toast.LENGTH_SHORT).show();

                }



                else if (access_level.equals("Public")) {

                    // A button reading Update means the form was opened with flag Edit, so the
                    // post id is added and editJobPost is used.
                    if(upload_post.getText().toString().equals("Update")){


                        RequestBody memberId1 = RequestBody.create(MediaType.parse("text/plain"), memberId);
                        RequestBody id1= RequestBody.create(MediaType.parse("text/plain"), id);
                        RequestBody post_title = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());
                        RequestBody description1 = RequestBody.create(MediaType.parse("text/plain"),
                                tvt_description.getText().toString());
                        RequestBody contact_display = RequestBody.create(MediaType.parse("text/plain"), contactid);

                        RequestBody ctc1 = RequestBody.create(MediaType.parse("text/plain"), ctc_editText.getText().toString());
                        RequestBody location1 = RequestBody.create(MediaType.parse("text/plain"), location_editText.getText().toString());
                        RequestBody openings1 = RequestBody.create(MediaType.parse("text/plain"), openings_editText.getText().toString());



                        RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);

                        RequestBody groups1 = RequestBody.create(MediaType.parse("text/plain"), stringBufferGrp + "");


                        // editJobPost takes location before ctc, while addJobPost takes ctc before
                        // location; each call here follows its own method's parameter order.
                        editJobPost(fileToUpload, memberId1, id1, post_title, description1, contact_display, location1, ctc1, openings1,  access_level1, groups1);
                    }

                    else{

                        RequestBody memberId1 = RequestBody.create(MediaType.parse("text/plain"), memberId);
                        RequestBody post_title = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());

                        RequestBody description1 = RequestBody.create(MediaType.parse("text/plain"),tvt_description.getText().toString());
                        RequestBody contact_display = RequestBody.create(MediaType.parse("text/plain"), contactid);

                        RequestBody ctc1 = RequestBody.create(MediaType.parse("text/plain"), ctc_editText.getText().toString());
                        RequestBody location1 = RequestBody.create(MediaType.parse("text/plain"), location_editText.getText().toString());
                        RequestBody openings1 = RequestBody.create(MediaType.parse("text/plain"), openings_editText.getText().toString());



                        RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);

                        RequestBody groups1 = RequestBody.create(MediaType.parse("text/plain"), stringBufferGrp + "");


                        addJobPost(fileToUpload, memberId1, post_title, description1, contact_display, ctc1, location1, openings1,  access_level1, groups1);
                    }


                }

                else if (access_level.equals("Private")) {

                    // The buffer is rebuilt on every Private submit, so ids from an earlier
                    // attempt are dropped.
                    stringBufferGrp = new StringBuffer();
                    // A Private post needs at least one checked group. With no adapter or nothing
                    // checked, only the Select the groups toast appears.
                    if (gAdapter != null && gAdapter.checked_items.size() > 0) {

                        for (MemberListModel gMeber : gAdapter.checked_items) {

                            // Each id gets a trailing comma: checked groups 4 and 9 produce 4,9,
                            // and the final comma stays in the value that is sent.
                            stringBufferGrp.append(gMeber.getGroupId() + ",");
                        }
                        Log.d("strinfBufferGroup", stringBufferGrp.toString());


                        if(upload_post.getText().toString().equals("Update")){


                            RequestBody memberid = RequestBody.create(MediaType.parse("text/plain"), memberId);
                            RequestBody title1 = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());
                            RequestBody description1 = RequestBody.create(MediaType.parse("text/plain"), tvt_description.getText().toString());
                            RequestBody contact_display = RequestBody.create(MediaType.parse("text/plain"), contactid);

                            RequestBody ctc1 = RequestBody.create(MediaType.parse("text/plain"), ctc_editText.getText().toString());

                            RequestBody id1= RequestBody.create(MediaType.parse("text/plain"), id);
                            RequestBody location1 = RequestBody.create(MediaType.parse("text/plain"), location_editText.getText().toString());
                            RequestBody openings1 = RequestBody.create(MediaType.parse("text/plain"), openings_editText.getText().toString());


                            RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);

                            RequestBody groups1 = RequestBody.create(MediaType.parse("text/plain"), stringBufferGrp + "");


                            editJobPost(fileToUpload, memberid, id1, title1, description1, contact_display, location1, ctc1, openings1,  access_level1, groups1);
                        }
                        else {


                            RequestBody memberId1 = RequestBody.create(MediaType.parse("text/plain"), memberId);
                            RequestBody title1 = RequestBody.create(MediaType.parse("text/plain"), tv_title.getText().toString());
                            RequestBody description1 = RequestBody.create(MediaType.parse("text/plain"), tvt_description.getText().toString());
                            RequestBody contact_display = RequestBody.create(MediaType.parse("text/plain"), contactid);

                            RequestBody ctc1 = RequestBody.create(MediaType.parse("text/plain"), ctc_editText.getText().toString());

                            RequestBody location1 = RequestBody.create(MediaType.parse("text/plain"), location_editText.getText().toString());
                            RequestBody openings1 = RequestBody.create(MediaType.parse("text/plain"), openings_editText.getText().toString());
                            RequestBody access_level1 = RequestBody.create(MediaType.parse("text/plain"), access_level);

                            RequestBody groups1 = RequestBody.create(MediaType.parse("text/plain"), stringBufferGrp + "");


                            addJobPost(fileToUpload, memberId1, title1, description1, contact_display, ctc1, location1, openings1,  access_level1, groups1);
                        }


                    } else {

                        Toast.makeText(getContext(), "Select the groups", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });




        upload_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any content type can be picked, but onActivityResult decodes the result as a
                // bitmap.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("*/*");
                startActivityForResult(photoPickerIntent, REQUEST_GALLERY_CODE);

            }
        });

        return v;
    }


    /**
     * Finds the form views, reads the member id, and builds the progress dialog and API client
     * that later methods share. The starting layout hides main_content and the search controls and
     * shows search_content.
     */
    private void init(View v) {

        upload_images = v.findViewById(R.id.upload_images);

        grp_not_avalable = v.findViewById(R.id.grp_not_avalable);

        mLayoutManager_g = new LinearLayoutManager(getActivity());

        private_date = v.findViewById(R.id.private_date);

        recyclerViewGrp = v.findViewById(R.id.recycler_view_groups);

        private_date = v.findViewById(R.id.private_date);

        openings_editText = v.findViewById(R.id.openings_editText);

        location_editText = v.findViewById(R.id.location_editText);

        ctc_editText = v.findViewById(R.id.ctc_editText);

        memberId= SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        tvt_description= v.findViewById(R.id.tvt_description);
        tv_title= v.findViewById(R.id.tv_title);
        upload_post = v.findViewById(R.id.upload_post);

        back_btn = v.findViewById(R.id.back_btn);
        search_list = v.findViewById(R.id.search_list);
        edit_search = v.findViewById(R.id.edit_search);
        search_content = v.findViewById(R.id.search_content);
        main_content = v.findViewById(R.id.main_content);

        recyclerViewGrp.setLayoutManager(mLayoutManager_g);
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

    }


    /**
     * Sends the edit request with the prepared parts, in the order that the interface method
     * expects.
     */
    private void editJobPost(MultipartBody.Part fileToUpload, RequestBody memberId1, RequestBody id1, RequestBody title1
            , RequestBody description1, RequestBody contact_display, RequestBody location1,
                             RequestBody ctc1, RequestBody openings1,
                             RequestBody access_level1, RequestBody groups1) {

        Call<JsonObject> call = apiInterface.editJobPost(fileToUpload,memberId1,id1, title1, description1,contact_display, location1, ctc1, openings1,
                access_level1, groups1);

        // No progress dialog here. Only a body with code 1 shows the success toast and navigates
        // back; an error status or another code shows a toast and leaves the form as it is.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d("EditResponse", new Gson().toJson(response.body()));
                if (response.body() == null) {
                    Toast("Try Again Later...!");
                    return;
                }
                // The code element's toString keeps JSON quotes, so they are stripped: a body code
                // of "1" or of 1 both compare equal to 1.
                if (!response.body().get("code").toString().replaceAll("\"", "").equals("1")) {
                    // The message is shown through its JSON text, so a string message appears with
                    // its surrounding quotes.
                    Toast(response.body().get("message"));
                    return;
                }

                Toast.makeText(getContext(), "Job Post Updated", Toast.LENGTH_SHORT).show();

                // On success the job list replaces this form, and the change joins the back stack
                // under the name done.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        new JobPortalFragment()).addToBackStack("done").commit();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {


                // Transport or parsing failures show the throwable's own message.
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });




    }

    /**
     * Sends a new post and keeps a non-cancelable progress dialog up until the call returns,
     * whether it succeeds or fails.
     */
    private void addJobPost(MultipartBody.Part fileToUpload, RequestBody memberId1,
                            RequestBody title1, RequestBody description1, RequestBody contact_display, RequestBody ctc1, RequestBody location1,
                            RequestBody openings1, RequestBody access_level1,
                            RequestBody group_member_ids1) {



        Call<UniversalModel> call = apiInterface.addJobPost(fileToUpload,memberId1, title1, description1, contact_display,
                ctc1,location1, openings1,
                access_level1, group_member_ids1
        );
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {

                Log.d("addSellResponse", new Gson().toJson(response.body()));

                progressDialog.dismiss();

                // A null body, or a code other than 1 or 0, only dismisses the dialog and shows no
                // toast.
                if (response.body() != null) {
                    // The code is turned into JSON text and its double quotes are stripped, so a
                    // code held as the string "1" or the number 1 both become 1 before the
                    // comparison.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (code.equals("1")) {

                        // Serializing the message with Gson keeps the quotes around a string
                        // message in the toast.
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();

                        // Success leaves this flow entirely: MainActivity is started fresh and the
                        // hosting activity finishes, whereas the edit path only swaps fragments.
                        Intent i = new Intent(getContext(), MainActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }else if (code.equals("0"))  {
                        Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }

                }


            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                // Unlike editJobPost, a failure shows a fixed retry message rather than the
                // throwable's text.
                Toast("Try Again Later...!");
            }
        });


    }

    /**
     * Shows any object's toString, so both plain strings and JSON elements can be passed.
     */
    private void Toast(Object o) {
        Toast.makeText(getActivity(), o.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the member's groups into the recycler. Code 1 fills the list, code 2 shows the server
     * message, and code 0 shows the not-available label.
     */
    private void getGroupList(String memberId) {

        Call<MembersArray> call = apiInterface.getAllGroups(memberId);
        // A second call object is created only to read its request URL for the log; only the first
        // call is enqueued.
        Log.d("GetgroupResponseUrl-", apiInterface.getAllGroups(memberId).request().url().toString());

        call.enqueue(new Callback<MembersArray>() {
            @Override
            public void onResponse(Call<MembersArray> call, Response<MembersArray> response) {

                if (response.body() != null) {
                    Log.d("groupcode", new Gson().toJson(response.body().getCode()));

                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (code.equals("1")) {


                        Log.d("groupResponse", new Gson().toJson(response.body().getGroups().toArray()));
                        // Replaces any earlier adapter, so group selections start empty each time
                        // the list is fetched.
                        gAdapter = new MembersAdapterGrp(getActivity(), response.body().getGroups());

                        recyclerViewGrp.setAdapter(gAdapter);
                        gAdapter.notifyDataSetChanged();




                    }
                    else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    }
                    else if (code.equals("0")) {

                        // For code 0, an adapter over no groups is kept but not attached to the
                        // recycler, and the not-available label is shown.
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
     * Decodes the picked content into a bitmap and saves it through saveImage, which also sets
     * fileToUpload, then reports the outcome with a toast. The path that saveImage returns is not
     * kept.
     */
    @Override
    public void onActivityResult( int requestCode,  int resultCode, Intent datas) {
        super.onActivityResult(requestCode, resultCode, datas);

        Bitmap bm;

        if ( resultCode == REQUEST_GALLERY_CODE )
        {
            return ;
        }
        if (datas != null)
        {
            Uri contenturi = datas.getData();
            try {

                // Reads through the content resolver; I/O errors during decoding land in the catch
                // below and show Failed!.
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contenturi);
                if (bm == null) {
                    Toast.makeText(getContext(), "Failed!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Image Saved! appears even when saveImage caught an error and returned an empty
                // path.
                saveImage(bm);
                Toast.makeText(getActivity(), "Image Saved!", Toast.LENGTH_SHORT).show();

            } catch (IOException e) {

                e.printStackTrace();
                Toast.makeText(getContext(), "Failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for camera and both storage permissions through Dexter. The listener shows a toast when
     * all are granted, continues past every rationale prompt without showing one, and shows a
     * toast on request errors. onSameThread delivers the callbacks on the calling thread.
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
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> l, PermissionToken t) {
                        t.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }
    /**
     * Compresses the bitmap to JPEG at quality 90 in memory and writes it to a new file under the
     * HEF folder of external storage. It then asks the media scanner to index the file and wraps
     * it as the userfile form part. It returns the absolute path, or an empty string after an
     * IOException.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File directory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!directory.exists()) {

            // mkdirs also creates any missing parent folders; if it cannot, creating the file
            // below throws IOException and the method returns an empty string.
            directory.mkdirs();
        }

        try {
            // The name comes from the millisecond clock, giving a file such as 1234567890123.jpg.
            File f = new File(directory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // The scan is requested before the stream is closed, and no completion callback is
            // passed.
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"),f);

            // userfile is the form field name that every submission uses for the picture; this
            // replaces any earlier picked file.
            fileToUpload = MultipartBody.Part.createFormData("userfile",f.getName(),requestBody);



            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());
            return f.getAbsolutePath();


        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, in which case fileToUpload keeps whatever it held
        // before.
        return "";
    }

}
