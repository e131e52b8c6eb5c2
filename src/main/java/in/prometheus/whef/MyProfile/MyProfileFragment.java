/*
 * Shows and edits the signed-in member's profile in two ways: web_view loads a server-rendered
 * profile page for the member id kept in SharedPref, and a native form is filled from the profile
 * API and can be edited and sent back. onCreateView has to run Init first, because Init reads
 * memberId and role and creates apiInterface and progressDialog, and getUpdatedProfile and
 * stateList then use them. The form starts read-only, and update_btn toggles flag between entering
 * edit mode and submitting the fields through updateProfile. Choosing a state in selectState calls
 * cityList, which refills spinner_city and the parallel cityIds list. A picture taken from the
 * gallery or camera arrives in onActivityResult, and saveImage writes it to external storage and
 * turns it into the fileToUpload part that the next submit sends.
 */
package in.prometheus.whef.MyProfile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view and request value is kept as a field, so the listeners registered in Init and the
 * Retrofit callbacks share state through the fragment instance rather than through parameters.
 */
public class MyProfileFragment extends Fragment {
    ImageView edit_profile;
    TextView back_btn;
    /**
     * True while the form is read-only. update_btn sets it to false when entering edit mode and
     * back to true after each submit attempt, including one stopped by an empty pincode.
     */
    boolean flag=true;
    Button update_btn;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode with
     * GALLERY and CAMERA to decide how to read the returned image.
     */
    private int GALLERY = 1;
    private int CAMERA = 2;
    APIInterface apiInterface;
    EditText state_text;
    EditText city_text;
    EditText edit_name;
    EditText edit_address;
    EditText email_txt;
    EditText mobile_text;
    EditText skype_text;
    EditText pincode_text;

    private static final int READ_REQUEST_CODE = 300;
    CircleImageView circleImageView;
    /**
     * Appended to the external storage root to name the folder saveImage writes into; saveImage
     * creates it with mkdirs when it does not exist.
     */
    private static final String IMAGE_DIRECTORY = "/profilePic";
    /**
     * Null until saveImage succeeds. After that it holds the last saved picture as a form part
     * named userfile, and update_btn passes it to updateProfile.
     */
    MultipartBody.Part fileToUpload;
    private Uri uri;

    RequestBody requestMemid;
    RequestBody requestTitle;
    RequestBody requesteditName;
    RequestBody requesteditAddress;
    RequestBody requestLocation;
    RequestBody requestCities;
    RequestBody requestEmail;
    RequestBody requestMobile;

    RequestBody requestDisplayNumber;
    RequestBody  requestpinnumber;
    Button search_list;
    EditText edit_search;
    String memberId;
    Spinner selectState;
    Spinner spinner_city;
    Spinner spinner_title;
    String strTitle;
    private static final int REQUEST_GALLERY_CODE = 200;

    CheckBox dp_contact_check_box;
    /**
     * Parsed from pincode_text on submit. As an int field it starts at 0, so saveImage encodes "0"
     * if no submit has happened yet.
     */
    int pinNumber;
    String role;
    CustomProgressDialog progressDialog;
    LinearLayout main_content,image_ll,ll_industry_grp;
    LinearLayout search_content;
    /**
     * Set by cityList to the StateArray it fills while reading the response; the spinner_city
     * listener reads its id before taking the id from cityIds.
     */
    StateArray cityModel;
    ArrayAdapter<String> locationsAdapter;
    ArrayAdapter<String>cityAdapter;
    /**
     * States from the last stateList response, in the same order as the names given to
     * locationsAdapter, so a selectState position indexes straight into it.
     */
    ArrayList<StateArray> arrayList;
    /** Ids of the cities listed in spinner_city, in its order. */
    List<Integer> cityIds;
    /**
     * Id of the state chosen in selectState and of the city chosen in spinner_city; updateProfile
     * is given the text of state_text and city_text rather than these ids.
     */
    int strlocation;
    int strCities;
    TextView industry_text,company_text,disignation_text;
    String restitle;
    /**
     * Null until dp_contact_check_box changes. Its listener then sets "1" when checked and "0"
     * when unchecked, and the value is passed as the last argument to updateProfile.
     */
    String contactDispaly;
    WebView web_view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sign_in_fragment, container, false);
        Init(v);
        getUpdatedProfile(memberId);
        stateList();
        // Tapping image_ll reloads the member's profile page in web_view and attaches a new
        // WebChromeClient, so each reload gets its own progress dialog field.
        image_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                web_view.getSettings().setJavaScriptEnabled(true);
                web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                web_view.loadUrl("https://profile-server.example/Api/MyProfile2/"+memberId);
                Log.d("Url","https://profile-server.example/Api/MyProfile2/"+memberId);

                web_view.setWebChromeClient(new WebChromeClient(){
                    private ProgressDialog mProgress;
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // Show the loading percentage until the page has finished loading
                        if(mProgress == null)
                        {
                            // The dialog is created on the first progress callback of a load and
                            // reused for the later callbacks of that same load.
                            mProgress = new ProgressDialog(getActivity());
                            mProgress.show();
                        }

                        mProgress.setMessage("Loading "+ String.valueOf(progress) +"%");

                        // At 100 the dialog is dismissed and the field cleared, so the next load
                        // that reports progress creates a new dialog.
                        if(progress == 100){
                            mProgress.dismiss();
                            mProgress = null;
                        }

                    }
                });


            }
        });
        return v;
    }

    /**
     * Binds every view, reads memberId and role from SharedPref, creates the API client and
     * progress dialog, and starts the web view load. It then puts the form into read-only mode and
     * registers all the listeners, and it must finish before any request method runs.
     */
    private void Init(View v) {
        image_ll = v.findViewById(R.id.image_ll);
        ll_industry_grp = v.findViewById(R.id.ll_industry_grp);
        industry_text = v.findViewById(R.id.industry_text);
        company_text = v.findViewById(R.id.company_text);
        disignation_text = v.findViewById(R.id.disignation_text);
        web_view = v.findViewById(R.id.web_view);

        // The memberId read here is reused in the web view URL, the profile and update requests,
        // the picture URL and saveImage; role is read just below and sent with the profile
        // request.
        memberId = SharedPref.getSharedPreferenceForString(getContext(), "MEMBER_ID");
        Log.d("MemberIdWebView",memberId);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.loadUrl("https://profile-server.example/Api/MyProfile2/"+memberId);
        // Same progress handling as the client set in the image_ll click listener, applied to the
        // load started when the view is created.
        web_view.setWebChromeClient(new WebChromeClient(){
            private ProgressDialog mProgress;

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Show the loading percentage until the page has finished loading
                if(mProgress == null)
                {
                    mProgress = new ProgressDialog(getActivity());
                    mProgress.show();
                }

                mProgress.setMessage("Loading "+ String.valueOf(progress) +"%");

                if(progress == 100){
                    mProgress.dismiss();
                    mProgress = null;
                }

            }
        });
        role = SharedPref.getSharedPreferenceForString(getContext(), "ROLE");
        Log.d("Role",role);

        progressDialog = new CustomProgressDialog(getContext(), R.drawable.progress);
        update_btn = v.findViewById(R.id.update_btn);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        edit_profile = v.findViewById(R.id.edit_profile);


        state_text = v.findViewById(R.id.txt_state);
        city_text = v.findViewById(R.id.txt_city);
        edit_name = v.findViewById(R.id.edit_name);
        edit_address = v.findViewById(R.id.txt_address);
        email_txt = v.findViewById(R.id.email_text);
        mobile_text = v.findViewById(R.id.mobile_text);
        pincode_text = v.findViewById(R.id.pincode_text);
        circleImageView = v.findViewById(R.id.imageView);
        selectState = v.findViewById(R.id.spinner_state);
        spinner_city = v.findViewById(R.id.spinner_city);
        spinner_title = v.findViewById(R.id.spinner_title);

        // All form widgets start disabled; enableEditText and disableEditText switch them together
        // when update_btn changes mode.
        edit_name.setClickable(false);
        edit_name.setEnabled(false);

        industry_text.setClickable(false);
        industry_text.setEnabled(false);

        edit_address.setClickable(false);
        edit_address.setEnabled(false);


        email_txt.setClickable(false);
        email_txt.setEnabled(false);

        state_text.setClickable(false);
        state_text.setEnabled(false);


        city_text.setClickable(false);
        city_text.setEnabled(false);

        mobile_text.setClickable(false);
        mobile_text.setEnabled(false);


        pincode_text.setClickable(false);
        pincode_text.setEnabled(false);


        spinner_title.setClickable(false);
        spinner_title.setEnabled(false);


        selectState.setClickable(false);
        selectState.setEnabled(false);


        spinner_city.setClickable(false);
        spinner_city.setEnabled(false);

        circleImageView.setClickable(false);
        circleImageView.setEnabled(false);

        back_btn = v.findViewById(R.id.back_btn);
        search_list = v.findViewById(R.id.search_list);
        edit_search = v.findViewById(R.id.edit_search);
        search_content = v.findViewById(R.id.search_content);
        main_content = v.findViewById(R.id.main_content);
        // Only search_content is shown at first, with its search box and button hidden; nothing in
        // this class makes main_content visible.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the host activity's onBackPressed.
                getActivity().onBackPressed();
            }
        });


        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });
        // Two-step button: in view mode it unlocks the fields and relabels itself Update Profile,
        // and in edit mode it locks them again and submits.
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    Log.d("Flag","flag");
                    enableEditText();

                    edit_name.requestFocus();
                    edit_profile.setVisibility(View.VISIBLE);
                    update_btn.setText("Update Profile");
                    flag =false;
                } else {
                    Log.d("UPDate","update");
                    update_btn.setText("Edit Profile");
                    edit_profile.setVisibility(View.GONE);
                    disableEditText();
                    // The fields are locked before this check, so an empty pincode shows a toast
                    // and resets flag, and the user has to tap Edit Profile again to correct it.
                    if (pincode_text.getText().toString().isEmpty()){
                        Toast("Enter the pincode.!");
                        pincode_text.requestFocus();
                    }else {
                         // Parsing to int and back drops leading zeros, so a pincode typed as 0560
                         // is sent as 560.
                         pinNumber = Integer.parseInt(pincode_text.getText().toString());
                        Log.d("pinNumber",String.valueOf(pinNumber));
                        Log.d("memberIdReqestId",memberId);
                        // The title comes from strTitle, set by the spinner listener. City and
                        // state come from the two text fields filled by getUpdatedProfile. The
                        // picture is fileToUpload, which is null if no picture has been saved
                        // since the fragment was created.
                        updateProfile(fileToUpload,strTitle,edit_name.getText().toString(),edit_address.getText().toString(),city_text.getText().toString(),state_text.getText().toString(),String.valueOf(pinNumber),email_txt.getText().toString(),mobile_text.getText().toString(),memberId,contactDispaly);

                    }
                    flag = true;
                }
            }
        });

        selectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // arrayList and locationsAdapter are built in the same loop in stateList, so
                // position maps to the matching StateArray. Each selection requests that state's
                // cities, including the one the spinner reports after its adapter is set.
                strlocation = arrayList.get(position).getID();
                Log.d("city",""+strlocation);
                cityList(strlocation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                strCities = cityModel.getID();

                // cityIds is filled in the same order as the names given to cityAdapter, so the
                // selected position gives that city's id.
                strCities = cityIds.get(position);
                Log.d("city",""+strCities);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dp_contact_check_box = v.findViewById(R.id.dp_contact_check_box);
        // Also fires when getUpdatedProfile checks the box for a HideContact value of 1, which
        // sets contactDispaly to "1" without any user action.
        dp_contact_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b==true)
                {
                    contactDispaly  = "1";
                }
                else
                {
                    contactDispaly  = "0";
                }
            }
        });

        // The first entry, "Select", is a placeholder; choosing it makes strTitle "Select".
        final List<String> list = new ArrayList<String>();
        list.add("Select");
        list.add("Mr");
        list.add("Mrs");
        list.add("Ms");

        restitle = "Mr";

        ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, list);
        spinner_title.setAdapter(titleAdapter);
        int selectionPosition= 0;
        if (list.size()>0) {
            // indexOf("Mr") is 1 in this four-item list, so the title spinner starts on Mr until
            // the profile response selects the stored title. The size check is always true because
            // four items are added just above.
            selectionPosition = list.indexOf(restitle);
        } else {
            selectionPosition = 0;
        }
        spinner_title.setSelection(selectionPosition);

        spinner_title.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // strTitle is set only here, from the adapter item at the selected position; for
                // example, position 3 gives "Ms".
                strTitle = titleAdapter.getItem(position);
                Log.d("strTitle",strTitle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Turns on focus and input for the text fields, industry_text and the three spinners when
     * update_btn enters edit mode.
     */
    private void enableEditText () {
        edit_name.setFocusableInTouchMode(true);
        edit_name.setFocusable(true);
        edit_name.setEnabled(true);

        edit_address.setFocusableInTouchMode(true);
        edit_address.setFocusable(true);
        edit_address.setEnabled(true);



        industry_text.setFocusableInTouchMode(true);
        industry_text.setFocusable(true);
        industry_text.setEnabled(true);


        email_txt.setFocusableInTouchMode(true);
        email_txt.setFocusable(true);
        email_txt.setEnabled(true);

        state_text.setFocusableInTouchMode(true);
        state_text.setFocusable(true);
        state_text.setEnabled(true);


        city_text.setFocusableInTouchMode(true);
        city_text.setFocusable(true);
        city_text.setEnabled(true);

        mobile_text.setFocusableInTouchMode(true);
        mobile_text.setFocusable(true);
        mobile_text.setEnabled(true);


        pincode_text.setFocusableInTouchMode(true);
        pincode_text.setFocusable(true);
        pincode_text.setEnabled(true);


        spinner_title.setFocusable(true);
        spinner_title.setFocusable(true);
        spinner_title.setEnabled(true);


        spinner_city.setFocusable(true);
        spinner_city.setFocusable(true);
        spinner_city.setEnabled(true);


        selectState.setFocusable(true);
        selectState.setFocusable(true);
        selectState.setEnabled(true);

    }

    /**
     * Turns off enabled, focusable and focusable-in-touch-mode for the form fields and spinners
     * when a submit starts.
     */
    private void disableEditText () {

        edit_name.setEnabled(false);
        edit_name.setFocusable(false);
        edit_name.setFocusableInTouchMode(false);

        edit_address.setEnabled(false);
        edit_address.setFocusable(false);
        edit_address.setFocusableInTouchMode(false);

        email_txt.setEnabled(false);
        email_txt.setFocusable(false);
        email_txt.setFocusableInTouchMode(false);

        state_text.setEnabled(false);
        state_text.setFocusable(false);
        state_text.setFocusableInTouchMode(false);


        city_text.setEnabled(false);
        city_text.setFocusable(false);
        city_text.setFocusableInTouchMode(false);

        mobile_text.setEnabled(false);
        mobile_text.setFocusable(false);
        mobile_text.setFocusableInTouchMode(false);


        pincode_text.setEnabled(false);
        pincode_text.setFocusable(false);
        pincode_text.setFocusableInTouchMode(false);


        spinner_title.setEnabled(false);
        spinner_title.setFocusable(false);
        spinner_title.setFocusableInTouchMode(false);


        spinner_city.setEnabled(false);
        spinner_city.setFocusable(false);
        spinner_city.setFocusableInTouchMode(false);


        selectState.setEnabled(false);
        selectState.setFocusable(false);
        selectState.setFocusableInTouchMode(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), contentURI);
                    // saveImage returns an empty string on failure, which selects the Failed!
                    // toast; the preview is set in both cases.
                    Toast.makeText(getActivity(), saveImage(bitmap).isEmpty() ? "Failed!" : "Image Saved!", Toast.LENGTH_SHORT).show();
                    circleImageView.setImageBitmap(bitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == CAMERA) {
            Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
            circleImageView.setImageBitmap(thumbnail);
            Toast.makeText(getContext(), saveImage(thumbnail).isEmpty() ? "Failed!" : "Image Saved!", Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, writes it to a new file named after
     * the current time in milliseconds under the profilePic folder, asks the media scanner to
     * index it, and wraps the file as fileToUpload. It also rebuilds the plain-text request bodies
     * from the current form values, with requestTitle fixed to Mr whatever the title spinner
     * shows. It returns the file's absolute path, or an empty string if creating or writing the
     * file throws IOException.
     */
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
            // A millisecond timestamp gives each save in a different millisecond its own file
            // name, so earlier pictures stay in the folder instead of being overwritten.
            File f = new File(directory, Calendar.getInstance().getTimeInMillis() + ".jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            RequestBody file = RequestBody.create(MediaType.parse("image/*"), f);
            fileToUpload = MultipartBody.Part.createFormData("userfile", f.getName(), file);
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());
            Log.d("memberId",memberId);
            requestMemid = RequestBody.create(MediaType.parse("text/plain"), memberId);
            requestTitle = RequestBody.create(MediaType.parse("text/plain"), "Mr");
            requesteditName = RequestBody.create(MediaType.parse("text/plain"), edit_name.getText().toString());
            requesteditAddress = RequestBody.create(MediaType.parse("text/plain"), edit_address.getText().toString());
            requestLocation = RequestBody.create(MediaType.parse("text/plain"), state_text.getText().toString());
            requestCities = RequestBody.create(MediaType.parse("text/plain"), city_text.getText().toString());
            requestEmail = RequestBody.create(MediaType.parse("text/plain"), email_txt.getText().toString());
            requestMobile = RequestBody.create(MediaType.parse("text/plain"), mobile_text.getText().toString());
            requestDisplayNumber = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(contactDispaly));
            // pinNumber holds the last submitted pincode, or 0 before any submit.
            requestpinnumber = RequestBody.create(MediaType.parse("text/plain"),String.valueOf(pinNumber));
            Log.d("requestDisplayNumber",requestDisplayNumber.toString());
            Log.d("afterUpdate", ""+fileToUpload);
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";

    }

    /**
     * Item index 0 opens the gallery picker and index 1 opens the camera; both results arrive in
     * onActivityResult.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(getContext());
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }


    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // ACTION_PICK on the external images URI returns the chosen image's content URI as the
        // data of the result intent.
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No output URI is given, so the result carries only the bitmap in the data extra that
        // onActivityResult reads.
        startActivityForResult(intent, CAMERA);
    }


    /**
     * Fetches the profile for memberId and role and fills the text fields, the title spinner, the
     * contact checkbox and the picture. A non-cancelable progress dialog covers the request and is
     * dismissed when the fragment is still attached at the end of either callback.
     */
    private void getUpdatedProfile(String memberId)
    {
        Call<JsonObject> call = apiInterface.getMyProfileDetetails(memberId,role);
        // The log line uses a second call object, built only to read its request URL; only the
        // first call is enqueued.
        Log.d("profileddetailTopicUrl-", apiInterface.getMyProfileDetetails(memberId,role).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The callback can arrive after the fragment has left its activity; returning here
                // keeps it from touching views while getContext is null.
                if (getActivity() == null) return;
                if (response.body() != null) {
                    JsonParser jsonParser = new JsonParser();
                    // The body is printed to a string and parsed again into a JsonObject before
                    // its fields are read.
                    JsonObject gsonObject = (JsonObject) jsonParser.parse(String.valueOf(response.body()));
                    Log.d("MYProfileResponse", String.valueOf(gsonObject));
                    // toString keeps the JSON quotes, so stripping them lets both a string "1" and
                    // a number 1 pass the success check.
                    String code = gsonObject.get("code").toString().replaceAll("\"", "");
                    if (code.equals("1")){
                        JsonObject jsnobject = gsonObject.get("MyProfile").getAsJsonObject();
                        String Name = jsnobject.get("Name").getAsString();
                        String Address = jsnobject.get("Address").getAsString();
                        String Email = jsnobject.get("Email").getAsString();
                        String Mobile = jsnobject.get("Mobile").getAsString();
                        String photo = jsnobject.get("Photo").getAsString();
                        String StateID = jsnobject.get("StateID").getAsString();
                        String CityID = jsnobject.get("CityID").getAsString();
                        String Group = jsnobject.get("Group").getAsString();
                        // An empty Group hides the whole industry row instead of showing a blank
                        // value.
                        if (Group.equals("")){
                            ll_industry_grp.setVisibility(View.GONE);
                        }else {
                            industry_text.setText(Group);
                        }
                        String Designation = jsnobject.get("Designation").getAsString();
                        String Company = jsnobject.get("Company").getAsString();
                        disignation_text.setText(Designation);
                        company_text.setText(Company);
                        Log.d("photoResponse",photo);
                        String HideContact = jsnobject.get("HideContact").getAsString();
                        // Only a value of 1 changes the box; any other value leaves it as it is.
                        if (HideContact.equals("1")){
                            dp_contact_check_box.setChecked(true);
                        }

                        String Pincode = jsnobject.get("Pincode").getAsString();
                        // getPosition looks up the stored Title among Select, Mr, Mrs and Ms, and
                        // the resulting selection updates strTitle through the spinner's listener.
                        spinner_title.setSelection(((ArrayAdapter<String>) spinner_title.getAdapter()).getPosition(jsnobject.get("Title").getAsString()));
                        Log.d("ImageUrl","http://profile-server.example///memberUploads/members/"+MyProfileFragment.this.memberId+"/profile_pic/"+photo);
                        // The picture is fetched only when Photo is non-empty, and its URL is
                        // built from the member id and the file name the server returns.
                        if (!photo.equals(""))
                        Glide.with(getContext())
                                .load(Uri.parse("http://profile-server.example///memberUploads/members/"+MyProfileFragment.this.memberId+"/profile_pic/"+photo))
                                .into(circleImageView);

                        edit_name.setText(Name);
                        edit_address.setText(Address);
                        email_txt.setText(Email);
                        mobile_text.setText(Mobile);


                        pincode_text.setText(Pincode);
                        // The StateID and CityID values are shown as text in state_text and
                        // city_text, and update_btn later submits these texts.
                        state_text.setText(StateID);
                        city_text.setText(CityID);
                    }
                    else {
                        Toast.makeText(getContext(),"No Data Found",Toast.LENGTH_SHORT).show();
                    }


                }
                // Also reached when the body is null, which closes the dialog without changing the
                // form or showing a message.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });


    }
    /**
     * On API 23 and later it checks READ_EXTERNAL_STORAGE at runtime. If the permission is
     * missing, it requests it with request code 2 and returns false, and the user's answer arrives
     * later through the activity's permission result callback. Earlier releases grant permissions
     * at install time, so it returns true.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted2");
                return true;
            } else {
                Log.v("ContentValues", "Permission is revoked2");
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else {
            Log.v("ContentValues", "Permission is granted2");
            return true;

        }
    }

    /**
     * Asks for the camera and both storage permissions through Dexter, continuing the request when
     * a rationale is due without showing one, and shows a toast when all three are granted.
     * onSameThread delivers the callbacks on the calling thread.
     */
    private  void requestMultiplePermissions(){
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
                            Toast.makeText(getActivity(), "All permissions are granted by user!", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(getActivity(), "Some Error! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Takes Object so that a JsonElement can be passed. Its toString is shown, which for a JSON
     * string includes the surrounding quotes.
     */
    private void Toast(Object message) {
        Toast.makeText(getContext(), message.toString(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Posts the form fields and the optional picture part through apiInterface.updateProfile and
     * shows the server's message on success and on failure alike. A null body or a network failure
     * shows Try Again Later instead.
     */
    private void updateProfile(MultipartBody.Part fileToUpload,String title,String name,String address,String city,String state,String pincode,String email,String mobile,String memberId,String contactDispaly) {

        Call<JsonObject> call=apiInterface.updateProfile(fileToUpload, title,name,address,91,city,state,pincode,email,mobile,memberId,contactDispaly);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return;
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }
                JsonParser jsonParser = new JsonParser();
                JsonObject gsonObject = (JsonObject) jsonParser.parse(String.valueOf(response.body()));
                Log.d("Profileobject",gsonObject.toString());
                String code = gsonObject.get("code").toString().replaceAll("\"", "");

                // Both branches show the message field, so a rejected update is reported only
                // through the server's own text.
                if (code.equals("1")){

                    Toast(gsonObject.get("message"));
                }
                else {
                    Toast(gsonObject.get("message"));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Loads the state list without a progress dialog, keeps the StateArray objects in arrayList
     * and shows their names in selectState. A null body or a failure shows a retry toast and
     * leaves the spinner unchanged.
     */
    private void stateList() {
        apiInterface.stateList().enqueue(new Callback<StateModel>() {
            @Override
            public void onResponse(Call<StateModel> call, Response<StateModel> response) {
                if (getActivity() == null) return;
                if (response.body() == null) {
                    Toast("Try Again Later...!");
                    return;
                }
                arrayList = new ArrayList<>(response.body().getStates());
                List<String> states = new ArrayList<>();
                for (StateArray state : arrayList) {
                    // Names come from getCity, the same getter cityList uses for city names.
                    states.add(state.getCity());
                }
                locationsAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, states);
                selectState.setAdapter(locationsAdapter);
            }

            @Override
            public void onFailure(Call<StateModel> call, Throwable t) {
                if (getActivity() == null) return;
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Requests the cities of the state id location and converts the typed body back to JSON text
     * with Gson. It reads the Cities array by hand into cityNames and the parallel cityIds, then
     * replaces spinner_city's adapter.
     */
    private void cityList(int location) {
        Call<StateModel> cityList = apiInterface.cityList(location);
        Log.d("CityListUrl-", apiInterface.cityList(location).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        cityList.enqueue(new Callback<StateModel>() {
            @Override
            public void onResponse(Call<StateModel> call, Response<StateModel> response) {
                if (getActivity() == null) return;

                // The dialog is closed before parsing, so it closes even when parsing stops early.
                progressDialog.dismiss();
                List<Object> cities=new ArrayList<>();
                List<String> cityNames=new ArrayList<>();
                // cityIds is reset on every response, which keeps it aligned with the adapter set
                // below.
                cityIds=new ArrayList<>();
                try {
                    // A null body becomes the text null, which JSONObject rejects with
                    // JSONException; the catch then leaves both lists empty and spinner_city gets
                    // an empty adapter.
                    JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                    Log.d("objectCities", ""+obj);
                    JSONArray jsonArray = obj.getJSONArray("Cities");
                    // One StateArray is created per response and overwritten on each pass, and its
                    // name and id are copied into the two lists within the same iteration.
                    cityModel=new StateArray();

                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        cityModel.setCity(jsonObject.getString("City"));
                        cityModel.setID(jsonObject.getInt("ID"));
                        cities.add(cityModel);

                        cityNames.add(((StateArray) cities.get(i)).getCity());
                        cityIds.add(((StateArray) cities.get(i)).getID());

                    }
                    Log.d("arrayListInside",arrayList.toString());
                    Log.d("statesList",cityNames.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The adapter is set even after a parse error, so the spinner shows whatever
                // cities were read before the error.
                cityAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, cityNames);
                spinner_city.setAdapter(cityAdapter);
            }

            @Override
            public void onFailure(Call<StateModel> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });

    }





}
