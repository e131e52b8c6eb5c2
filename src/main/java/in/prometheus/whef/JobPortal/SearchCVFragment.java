/*
 * Sends the typed text with the member's id to the CV search call and rebuilds the result list
 * from the reply. The click handler refuses empty input, and searchCV runs the call under a
 * progress dialog the user cannot cancel. On a code of "1", addRow inflates one row per entry of
 * the "CVs" array into cv_list. Any other code clears the list and shows the server's message; an
 * unsuccessful reply or a network error shows a toast and leaves the list as it was.
 */
package in.prometheus.whef.JobPortal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the members' CVs by the typed text and lists the matches, with a link to each CV file.
 */
public class SearchCVFragment extends Fragment {
    EditText search_cv_edittext;
    Button search_cv_button;
    LinearLayout cv_list;
    TextView back_btn;
    String memberId;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;

    public SearchCVFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cv, container, false);
        // Read once when the view is built, so every search from this view uses the same id.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        search_cv_edittext = view.findViewById(R.id.search_cv_edittext);
        search_cv_button = view.findViewById(R.id.search_cv_button);
        cv_list = view.findViewById(R.id.cv_list);
        back_btn = view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with JobPortalFragment and pushes the change onto the back
                // stack, so Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new JobPortalFragment()).addToBackStack("notifications").commit();
            }
        });
        search_cv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = search_cv_edittext.getText().toString();
                // Only an empty field is refused; text made only of spaces is still sent.
                if (searchText.isEmpty()) {
                    Toast("Enter the text to search");
                } else {
                    searchCV(memberId, searchText);
                }
            }
        });
        return view;
    }

    private void searchCV(String memberId, String searchText) {
        Call<JsonObject> call = apiInterface.searchCV(memberId, searchText);
        progressDialog.show();
        // The user cannot dismiss the dialog, so it stays up until the callback dismisses it in
        // either branch.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    Log.d("searchCVResponse", response.body().toString());
                    // Earlier results are cleared before the code is checked, so a reply without
                    // matches leaves an empty list rather than stale rows.
                    cv_list.removeAllViews();
                    if (response.body().get("code").getAsString().equals("1")) {
                        JsonArray cvs = response.body().getAsJsonArray("CVs");
                        // Each array entry must be a JSON object; addRow reads its Name, Industry,
                        // Skills, Exp and File values as strings.
                        for (int i = 0; i < cvs.size(); i++) {
                            addRow(cvs.get(i).getAsJsonObject());
                        }
                    } else {
                        Toast(response.body().get("message").getAsString());
                    }
                } else {
                    // Reached on a non-2xx status or an empty body; the previous rows stay on
                    // screen.
                    Toast("Try Again Later...!");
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
     * Adds one CV row. The file link opens the uploaded CV, e.g. .../memberUploads/CV/cv.pdf.
     */
    private void addRow(JsonObject cv) {
        // Inflated against cv_list for its layout params but not attached; addView at the end
        // attaches the finished row.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.search_cv_item, cv_list, false);
        ((TextView) row.findViewById(R.id.cv_name)).setText(cv.get("Name").getAsString());
        ((TextView) row.findViewById(R.id.cv_industry)).setText("Industry : " + cv.get("Industry").getAsString());
        ((TextView) row.findViewById(R.id.cv_skills)).setText("Skills : " + cv.get("Skills").getAsString());
        ((TextView) row.findViewById(R.id.cv_exp)).setText("Experience : " + cv.get("Exp").getAsString());
        final String file = cv.get("File").getAsString();
        TextView cv_file = row.findViewById(R.id.cv_file);
        // An empty file name gets a placeholder text and no click listener, so only rows with a
        // file open a link.
        if (file.equals("")) {
            cv_file.setText("No CV File Uploaded");
        } else {
            cv_file.setText(file);
            cv_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is appended to the upload folder as it stands, and the system
                    // picks an app that can view the resulting http link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://communitynetwork.example/memberUploads/CV/" + file)));
                }
            });
        }
        cv_list.addView(row);
    }

    /**
     * Takes any object and shows its toString as a short toast against the hosting activity.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
}
