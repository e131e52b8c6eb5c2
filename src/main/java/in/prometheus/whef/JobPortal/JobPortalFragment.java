/*
 * Builds the job portal screen: four buttons that each open a job sub-screen, a back button that
 * opens notifications, and a list of job posts. Each button swaps a new fragment into
 * fragment_container and adds it to the back stack. init must run before the back button and role
 * check, because it finds those views and reads the member's ROLE and MEMBER_ID. Role "4" sees a
 * become-member message and no list. Any other role loads posts through viewAllJobPosts, which
 * sets a fresh JobAdapterFragment on the RecyclerView when the reply code is 1.
 */
package in.prometheus.whef.JobPortal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import in.prometheus.whef.Business.ViewAllPostModel;
import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobPortalFragment extends Fragment {

    Button my_cv,search_cv,post_job_button,my_job_button;
    RecyclerView recyclerView;
    JobAdapterFragment jobAdapterFragment;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * memberType holds the stored "ROLE" value and memberId the "MEMBER_ID" value; init fills
     * both.
     */
    String memberId,memberType;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    TextView become_member,back_btn;
    Button search_list;
    EditText edit_search;
    LinearLayout search_content,main_content;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.job_portal, container, false);



        search_cv=v.findViewById(R.id.search_cv);
        post_job_button=v.findViewById(R.id.post_job_button);
        my_job_button=v.findViewById(R.id.my_job_button);
        my_cv=v.findViewById(R.id.my_cv);
        // Each of these buttons follows the same pattern: create the sub-screen fragment, replace
        // the container, and push the change onto the back stack so Back returns here.
        my_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment =new MyCVFragement();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container,fragment).addToBackStack("postJobButton").commit();
            }
        });
        search_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment =new SearchCVFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container,fragment).addToBackStack("myCV").commit();
            }
        });
        my_job_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment =new MyJobButtonFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container,fragment).addToBackStack("myJob").commit();
            }
        });
        post_job_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment =new PostJobButtonFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container,fragment).addToBackStack("postJobButton").commit();
            }
        });


        // Has to come first: back_btn, memberType, become_member and recyclerView are all assigned
        // in init, and the lines after it use them.
        init(v);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment=new NotificationFragment();
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container,fragment).addToBackStack("notifications").commit();
            }
        });
        // For role "4" the list is hidden and no posts request is sent; every other role shows the
        // list and requests the posts.
        if (memberType.equals("4")){
            become_member.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);


        }else {
            become_member.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            viewAllJobPosts(memberId);

        }
        return v;
    }




    /**
     * Besides finding views and reading stored member data, init sets the starting visibility:
     * main_content is hidden, search_content is shown, and its search field and button are hidden.
     */
    private void init(View v) {
        become_member=v.findViewById(R.id.become_member);
        memberType= SharedPref.getSharedPreferenceForString(getActivity(),"ROLE");
        memberId= SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
        progressDialog=new CustomProgressDialog(getActivity(),R.drawable.progress);

        apiInterface= APIList.getApClient().create(APIInterface.class);
        recyclerView = v.findViewById(R.id.Job_recycler_view);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        back_btn=v.findViewById(R.id.back_btn);
        search_list = v.findViewById(R.id.search_list);
        edit_search = v.findViewById(R.id.edit_search);
        search_content = v.findViewById(R.id.search_content);
        main_content = v.findViewById(R.id.main_content);

        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

    }

    /**
     * Fetches the member's job posts behind a progress dialog that cannot be cancelled.
     */
    private void viewAllJobPosts(String member_id) {

        Call<ViewAllPostModel> call= apiInterface.getAllJobPosts(member_id);
        progressDialog.show();
        progressDialog.setCancelable(false);

        call.enqueue(new Callback<ViewAllPostModel>() {
            @Override
            public void onResponse(Call<ViewAllPostModel> call, Response<ViewAllPostModel> response) {
                // When the fragment is no longer attached, getActivity is null, so the callback
                // returns before touching any views or toasts.
                if (getActivity() == null) {
                    return;
                }
                Log.d("PostsResponsnse",new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if(response.isSuccessful()) {
                    // Same code parsing as the adapter: serialise with Gson, strip quotes, then
                    // compare the text.
                    String code = new Gson().toJson(response.body().getCode());
                    String code1 = code.replaceAll("\"", "");
                    if(code1.equals("1")){
                        Log.d("MyPostsResponse",new Gson().toJson(response.body().getAllJobPosts().toArray()));
                        // A new adapter is made on each successful load, with "job" as its creator
                        // value and the reply's list as its data.
                        jobAdapterFragment = new JobAdapterFragment(getActivity(),response.body().getAllJobPosts(),"job");
                        recyclerView.setAdapter(jobAdapterFragment);
                        jobAdapterFragment.notifyDataSetChanged();
                    }else if(code1.equals("2")){
                    }else if(code1.equals("0")){
                    }


                }else {
                    // A non-success HTTP status shows a retry message.
                    Toast("Try Again Later...!");
                }
            }
            @Override
            public void onFailure(Call<ViewAllPostModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Toast helper that uses the hosting activity as its context.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(),message.toString(),Toast.LENGTH_SHORT).show();

    }
}
