/*
 * Lets the signed-in member load, edit and re-upload their CV. onCreateView calls init to read the
 * member id and build the dialog and Retrofit service, then getMyCv fills the three text fields
 * from the server. The upload-images click opens a file chooser, onActivityResult turns the chosen
 * Uri into a path and stores it in the file field, and the upload click sends the current field
 * texts plus that file as a multipart request. Both requests show the shared progress dialog as
 * non-cancelable and dismiss it in their callbacks.
 */
package in.prometheus.whef.JobPortal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.FileUtils;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCVFragement extends Fragment {
    /**
     * Tag used only by the logging in onActivityResult.
     */
    public String TAG="onetwothree";
    APIInterface apiInterface;
    EditText industry_edittext,skills_editText,experience_edittext;
    /**
     * The picked CV outlives onCreateView because the chooser result arrives later in a separate
     * callback.
     */
    File file;
    TextView upload_images;
    Button upload_post;

    CustomProgressDialog progressDialog;

    String memberId;
    TextView  back_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_my_cvfragement,container,false);

        // init must run first, since getMyCv reads the memberId, apiInterface and progressDialog
        // that init assigns.
        init(view);
        getMyCv(memberId);
        upload_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the file field when the button is clicked. The field stays null until a
                // pick returns RESULT_OK in onActivityResult, and then the user is asked for one.
                if (file == null) {
                    Toast("Select the CV file");
                } else {
                    // Field texts are read at click time, so any edits made after getMyCv filled
                    // the fields are what gets uploaded.
                    updateMyCV(memberId,industry_edittext.getText().toString(),skills_editText.getText().toString(),experience_edittext.getText().toString(),file);
                }
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps in JobPortalFragment and pushes a back-stack entry named "notifications",
                // so system back returns to this screen.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new JobPortalFragment())
                        .addToBackStack("notifications")
                        .commit();
            }
        });

        upload_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent target = new Intent(Intent.ACTION_GET_CONTENT, Uri.parse("mime_type"));
                // The chooser offers content of any MIME type.
                target.setType("*/*");
                Intent intent = Intent.createChooser(target, "Select File");

                // Request code 200 must equal REQUEST_CODE in onActivityResult, or the result is
                // dropped by the switch.
                startActivityForResult(intent, 200);
            }
        });

        return view;
    }

    /**
     * Reads the member id stored under the "MEMBER_ID" preference key and binds every view the
     * click handlers use.
     */
    private void init(View view) {
        upload_images=view.findViewById(R.id.upload_images);
        back_btn=view.findViewById(R.id.back_btn);
        memberId = SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        industry_edittext=view.findViewById(R.id.industry_edittext);
        skills_editText=view.findViewById(R.id.skills_editText);
        experience_edittext=view.findViewById(R.id.experience_edittext);
        upload_post=view.findViewById(R.id.upload_post);
    }

    private void updateMyCV(String memberId, String industry, String skills, String experience, File cvFile) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), cvFile);
        // The part is named "userfile" and carries the file's own name; for example a file at
        // .../docs/cv.pdf is sent with filename "cv.pdf".
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("userfile", cvFile.getName(), fileBody);

        // The leading flag is "No" here and "Yes" in the fetch in getMyCv.
        Call<UniversalModel> call = apiInterface.updateMyCv("No", memberId, industry, skills, experience,filePart);

        progressDialog.show();
        // The dialog cannot be dismissed by the user, so it stays up until a callback dismisses
        // it.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {

              Log.d("updatedResonse",new Gson().toJson(response.body())  );



                progressDialog.dismiss();

                if (response.body() != null){
                    // Serialising the code with Gson and stripping quotes makes a numeric 1 and a
                    // string "1" both become "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (code.equals("1")){
                        // The message also goes through Gson, so a string message is shown inside
                        // quotes, for example "Saved" with its quote marks.
                        Toast.makeText(MyCVFragement.this.getContext(),  new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();


                    }
                    else if (code.equals("0")){
                        Toast.makeText(MyCVFragement.this.getContext(),  new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();

                    }



                }


            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {

                progressDialog.dismiss();
                Log.d("response Message",t.getMessage());
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Shows message.toString() as a short toast, so the message must be non-null.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }

    private void getMyCv(String memberId) {

        // The fetch passes empty strings for the four remaining parameters and no file part.
        Call<JsonObject> call = apiInterface.getMyCv("Yes", memberId,"","","","");

        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    progressDialog.dismiss();



                    // The body is turned back into text and reparsed with org.json; a null body
                    // becomes the text "null", which fails to parse and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    Log.d("polljsonObject", jsonObject.toString());

                    String code = jsonObject.get("code").toString();
                    // get throws JSONException when CV_Details is absent, which the catch handles
                    // by only dismissing the dialog.
                    JSONObject jsonObject_cv = (JSONObject) jsonObject.get("CV_Details");

                    // A JSON null value becomes the text "null" through String.valueOf and is
                    // shown as such in the field.
                    String Industry = String.valueOf(  jsonObject_cv.get("Industry"));
                    String Exp = String.valueOf( jsonObject_cv.get("Exp"));
                    String Skills= String.valueOf( jsonObject_cv.get("Skills"));
                    Log.d( "skills", Skills );

                    // These values are what the upload click later sends unless the user edits
                    // them.
                    experience_edittext.setText(Exp);
                    industry_edittext.setText(Industry);
                    skills_editText.setText(Skills);


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Must match the 200 passed to startActivityForResult.
        final int REQUEST_CODE = 200;
        switch (requestCode) {

            case REQUEST_CODE:
                try {
                    if (resultCode == Activity.RESULT_OK) {

                        // Any exception from path resolution or from building the File is caught
                        // below, leaving the previous file selection unchanged.
                        String path = FileUtils.getPath(getContext(), data.getData());
                        Log.d( "Cvpath", path );
                        file = new File( path);
                        Log.d( "filepath", String.valueOf( file ));




                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // A cancelled pick keeps whatever file was chosen before.
                        Log.e(TAG, "Selecting picture cancelled");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception in onActivityResult : " + e.getMessage());
                }
                break;
        }
    }


    /**
     * Builds a .jpg path under the "Compliance" folder, named by fileName.
     */
    public File getPhotoFileUri(String fileName) {

        return MyCVFragement.getOutputMediaFileCompliance(getActivity(), "Compliance", "1234567890", fileName);
    }

    /**
     * The path is external storage +
     * /Android/data/<package>/<appName>/<fileName>/<postionofImage>.jpg; for example, appName
     * "Compliance", fileName "x" and postionofImage "3" give .../Compliance/x/3.jpg.
     */
    public static File getOutputMediaFileCompliance(Context context, String appName, String fileName, String postionofImage) {

        File directory = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + context.getPackageName()
                + "/" + appName + "/" + fileName);

        // Returns null only when the directory is missing and mkdirs fails; an existing directory
        // skips creation.
        if(! directory.exists() && ! directory.mkdirs()){
            return null;
        }
        return new File(directory.getPath() + File.separator + postionofImage + ".jpg");
    }



}
