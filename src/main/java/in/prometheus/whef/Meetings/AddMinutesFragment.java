/*
 * Collects the minutes text and an optional picked file, then sends them with the meeting and
 * member ids as one multipart request. The file picker's result builds fileToUpload in
 * onActivityResult, and addMinutes later includes it; the submit handler wraps the three text
 * values as text/plain parts. On code "1" the fragment pops itself off the back stack and
 * refreshes the meeting screen. It does this either by restarting MeetingDetailActivity or by
 * detaching and reattaching the fragment in the container.
 */
package in.prometheus.whef.Meetings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds the minutes of a meeting, with an optional file, for the "meetingId" argument. It is added
 * over the meeting screen, which is opened afresh on success so it shows the new minutes.
 */
public class AddMinutesFragment extends Fragment {
    /**
     * Request code for the file chooser; onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_FILE_CODE = 300;
    EditText minutes_edittext;
    TextView upload_file;
    Button submit_minutes;
    /**
     * Null until a file is picked. A later pick replaces it, and it is kept for any retry after a
     * failed submit.
     */
    MultipartBody.Part fileToUpload;
    String memberId, meetingId;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;

    public AddMinutesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_minutes, container, false);
        // The fragment must be created with arguments holding meetingId, since getArguments is
        // read directly here.
        meetingId = getArguments().getString("meetingId");
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        minutes_edittext = view.findViewById(R.id.minutes_edittext);
        upload_file = view.findViewById(R.id.upload_file);
        submit_minutes = view.findViewById(R.id.submit_minutes);

        upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "ChooseFile"), REQUEST_FILE_CODE);
            }
        });
        submit_minutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minutes = minutes_edittext.getText().toString();
                // Only the minutes text is required; the file is optional.
                if (minutes.isEmpty()) {
                    Toast("Enter the Minutes");
                } else {
                    // Each text value becomes a text/plain part so it can travel in the same
                    // multipart request as the file.
                    RequestBody r_meeting_id = RequestBody.create(MediaType.parse("text/plain"), meetingId);
                    RequestBody r_member_id = RequestBody.create(MediaType.parse("text/plain"), memberId);
                    RequestBody r_minutes = RequestBody.create(MediaType.parse("text/plain"), minutes);
                    addMinutes(r_meeting_id, r_member_id, r_minutes);
                }
            }
        });
        return view;
    }

    /**
     * fileToUpload stays null when no file was picked; Retrofit then leaves the file part out.
     */
    private void addMinutes(RequestBody r_meeting_id, RequestBody r_member_id, RequestBody r_minutes) {
        Call<UniversalModel> call = apiInterface.addMinutesFile(fileToUpload, r_meeting_id, r_member_id, r_minutes);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                // Logged before the null check, so an empty body is logged as null.
                Log.d("addMinutesResponse", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() != null) {
                    // toJson writes the code as JSON text and the quotes are stripped, so a code
                    // of "1" compares equal to "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    String message = new Gson().toJson(response.body().getMessage());
                    if (code.equals("1")) {
                        Toast(message);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // Removes this fragment from the back stack so the meeting screen is on
                        // top again before it is refreshed.
                        fm.popBackStack();
                        if (getActivity() instanceof MeetingDetailActivity) {
                            // The tabs read their static text only when created, so the activity
                            // is started again with its own extras to load the new minutes.
                            startActivity(getActivity().getIntent());
                            getActivity().finish();
                        } else {
                            // Detaching and attaching MeetingDetailFragment rebuilds its view,
                            // which loads the meeting again.
                            Fragment meeting = fm.findFragmentById(R.id.fragment_container);
                            fm.beginTransaction().detach(meeting).attach(meeting).commit();
                        }
                    } else if (code.equals("0")) {
                        Toast(message);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for this request code builds the part; a cancelled pick keeps any
        // earlier file.
        if (requestCode == REQUEST_FILE_CODE && resultCode == Activity.RESULT_OK) {
            // The picked file goes under the form field "userfile", as in the other uploads.
            File file = new File(FileUtils.getPath(getContext(), data.getData()));
            // The file is read when the request is sent, not now, so it must still exist at submit
            // time.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            fileToUpload = MultipartBody.Part.createFormData("userfile", file.getName(), requestFile);
            // The file name replaces the upload label so the member sees which file will be sent.
            upload_file.setText(file.getName());
        }
    }

    /**
     * Shows any object's toString as a short toast against the hosting activity.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
}
