/*
 * Lists the jobs the current member has applied to. onCreateView calls init, which reads the
 * member id from shared preferences, creates the API client and progress dialog, and sets up the
 * recycler. It then starts one Retrofit request, whose callback builds an AppliedJobAdapter from
 * the reply and attaches it. The back button swaps the container to MyJobButtonFragment instead of
 * popping the back stack.
 */
package in.prometheus.whef.JobPortal;

import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.JobPortal.Adapter.AppliedJobAdapter;
import in.prometheus.whef.JobPortal.Model.ApplyJobModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAppliedJobs extends Fragment {
    LinearLayout search_content,main_content;
    TextView back_btn;
    Button search_list;
    EditText edit_search;
    AppliedJobAdapter appliedJobAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    String memberId;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    RecyclerView recyclerView;


    public MyAppliedJobs() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_applied_jobs, container, false);
        // init has to run before the request, because it sets memberId, apiInterface,
        // progressDialog and the recycler's layout manager.
        init(view);
        viewMyJobsApplied(memberId);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the container and adds the change to the back stack under the name
                // "notifications", so Back from the next screen returns here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyJobButtonFragment()).addToBackStack("notifications").commit();
            }
        });
        return view;
    }

    /**
     * Besides binding views, hides the main content and the search field and button, leaving the
     * search_content bar visible.
     */
    private void init(View view) {
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view_applied_jobs);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
    }

    /**
     * Fetches this member's applied jobs. The progress dialog is shown as non-cancelable until the
     * reply or failure arrives.
     */
    private void viewMyJobsApplied(String memberId) {
        Call<ApplyJobModel> call = apiInterface.myAppliedJobs(memberId);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<ApplyJobModel>() {
            @Override
            public void onResponse(Call<ApplyJobModel> call, Response<ApplyJobModel> response) {
                // The body is turned into text with String.valueOf before Gson, so the log shows
                // its toString output as a JSON string.
                Log.d("PostsResponsnse",new Gson().toJson(String.valueOf(response.body())));
                // The dialog is dismissed before the result is checked, so it closes whether or
                // not the reply is usable.
                progressDialog.dismiss();
                if (response.isSuccessful()) {

                    // Gson writes a String code "1" with quotes and a numeric 1 without them.
                    // Removing the quotes makes both read "1".
                    String strStatus = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    // Only code 1 with the applied jobs fills the list, with a new adapter each
                    // time; any other code leaves the list as it was and shows no message.
                    if (strStatus.equals("1") && response.body().getAppliedJobs() != null) {
                        Log.d("MyPostsResponse",new Gson().toJson(response.body().getAppliedJobs().toArray()));
                        appliedJobAdapter = new AppliedJobAdapter(getActivity(),response.body().getAppliedJobs());
                        recyclerView.setAdapter(appliedJobAdapter);
                        appliedJobAdapter.notifyDataSetChanged();

                    } else if (strStatus.equals("2")) {

                    } else if (strStatus.equals("0")) {

                    }

                } else {
                    // A non-2xx HTTP status shows the same retry message as a network failure.
                    Toast("Try Again Later...!");
                }

            }

            @Override
            public void onFailure(Call<ApplyJobModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Short toast helper. message must not be null, because toString is called on it.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
}
