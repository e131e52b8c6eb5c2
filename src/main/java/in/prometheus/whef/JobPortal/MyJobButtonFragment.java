/*
 * Lists the signed-in member's own job posts. onCreateView runs init, which reads the member id,
 * builds the dialog and Retrofit service, attaches a vertical layout manager and sets which
 * containers are visible, then requests the posts. A response with code "1" fills the list through
 * a new MyAllPostAdapter, while codes "2" and "0" show the server message. Two buttons replace
 * fragment_container with JobPortalFragment or MyAppliedJobs, each pushed onto the back stack.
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

import in.prometheus.whef.Business.MyAllPostAdapter;
import in.prometheus.whef.Business.MyAllPostModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyJobButtonFragment extends Fragment {
    Button search_list,myy_applied_job;
    APIInterface apiInterface;
    String memberId;
    CustomProgressDialog progressDialog;
    LinearLayout search_content,main_content;
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    MyAllPostAdapter myAllPostAdapter;
    EditText edit_search;
    TextView  back_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.my_job_button_fragment,container,false);
        // init must run first, because viewAllMyJobPosts uses the memberId, dialog and service it
        // sets.
        init(view);

        viewAllMyJobPosts(memberId);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back returns to JobPortalFragment under the back-stack name "notifications".
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new JobPortalFragment())
                        .addToBackStack("notifications")
                        .commit();
            }
        });

        myy_applied_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the applied-jobs screen under the back-stack name "applied", so system
                // back comes back here.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new MyAppliedJobs())
                        .addToBackStack("applied")
                        .commit();
            }
        });
        return view;
    }

    private void init(View view) {
        myy_applied_job=view.findViewById(R.id.myy_applied_job);


        memberId=SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface= APIList.getApClient().create(APIInterface.class);

        recyclerView =view.findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // The layout manager is attached before any adapter arrives, and LinearLayoutManager
        // defaults to a vertical list.
        recyclerView.setLayoutManager(mLayoutManager);


        back_btn=view.findViewById(R.id.back_btn);
        search_list=view.findViewById(R.id.search_list);
        edit_search=view.findViewById(R.id.edit_search);
        search_content=view.findViewById(R.id.search_content);
        main_content=view.findViewById(R.id.main_content);

        // Only search_content stays visible; main_content, the search box and its button are
        // hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

    }


    private void viewAllMyJobPosts(String memberId) {
        // Requests the posts for the member id read in init.
        Call<MyAllPostModel> call = apiInterface.getMyJObPosts(memberId);
        // The dialog is made non-cancelable and stays up until one of the callbacks dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);

        call.enqueue(new Callback<MyAllPostModel>() {
            @Override
            public void onResponse(Call<MyAllPostModel> call, Response<MyAllPostModel> response) {

                // The body is stringified and then Gson-encoded, so a null body logs as the quoted
                // text "null".
                Log.d("PostsResponsnse", new Gson().toJson(String.valueOf(response.body())));

                progressDialog.dismiss();

                // Non-2xx responses are ignored after the dialog is dismissed, with no message
                // shown.
                if (response.isSuccessful()) {
                    // Quote stripping makes a numeric 1 and a string "1" compare equal to "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (code.equals("1")) {

                        Log.d("MyPostsResponse", new Gson().toJson(response.body().getJobPost().toArray()));




                        // Each successful response builds a fresh adapter that replaces any
                        // previous one.
                        myAllPostAdapter = new MyAllPostAdapter(getActivity(),  response.body().getJobPost());
                        recyclerView.setAdapter(myAllPostAdapter);

                        myAllPostAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")){
                        Toast(response.body().getMessage());
                    }
                    else if (code.equals("0")){
                        Toast(response.body().getMessage());
                    }


                }


            }

            @Override
            public void onFailure(Call<MyAllPostModel> call, Throwable t) {

                progressDialog.dismiss();
                // Network or conversion failures show one generic retry message.
                Toast("Try Again Later...!");
            }

        });
    }


    /**
     * Calls toString on the message, so a null message cannot be shown.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }
}
