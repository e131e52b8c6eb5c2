/*
 * Shows the members of one group, named by the "groupid" and "groupName" arguments, and lets the
 * user search within that group. onCreateView runs init, which reads the member id, binds the
 * views and wires the back and search buttons, then creates the API client and starts the first
 * load. getGroupWiseList and searchMember send different requests but handle the reply the same
 * way: dismiss the progress dialog, then on code "1" install a fresh GroupWiseAdapter built from
 * the returned members, or toast the server message.
 */
package in.prometheus.whef.Groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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

import in.prometheus.whef.Directory.MembersAdapter;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupWiseListFragments extends Fragment {
    APIInterface apiInterface;
    EditText edit_search, editSearch;
    LinearLayout search_content, main_content;
    Button search_list, search_btn;
    TextView back_btn, group_name;
    CustomProgressDialog progressDialog;
    RecyclerView recyclerView;
    MembersAdapter membersAdapter;
    GroupWiseAdapter groupWiseAdapter;
    /**
     * groupId and groupName come from the arguments and memberId from shared preferences in init;
     * none is reassigned later, and every search reuses groupId and memberId.
     */
    String groupId, memberId, groupName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view =inflater.inflate(R.layout.fragment_group_wise_list_fragments,container,false);

        init(root_view);
        // Must be assigned before getGroupWiseList below, which builds its request with it.
        apiInterface=APIList.getApClient().create(APIInterface.class);

        // The fragment must be created with "groupid" and "groupName" arguments; groupName is only
        // shown in the header, while groupId goes into every request.
        Bundle bundle=this.getArguments();
        groupId=bundle.getString("groupid");
        groupName=bundle.getString("groupName");

        group_name.setText("Group Name : "+groupName);

        Log.d("groupid",groupId+" "+memberId);
        getGroupWiseList(groupId, memberId);
        return root_view;
    }

    private void init(View root_view)
    {
        // Read first, so memberId is set before onCreateView logs it and starts the load.
        memberId=SharedPref.getSharedPreferenceForString(getActivity(),"MEMBER_ID");
        group_name=root_view.findViewById(R.id.group_name);
        back_btn=root_view.findViewById(R.id.back_btn);
        search_list=root_view.findViewById(R.id.search_list);
        edit_search=root_view.findViewById(R.id.edit_search);
        search_content=root_view.findViewById(R.id.search_content);
        main_content=root_view.findViewById(R.id.main_content);
        // The top search field and its button are hidden; searching on this screen goes through
        // edit_search_directory and search_btn.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        editSearch=root_view.findViewById(R.id.edit_search_directory);
        recyclerView=root_view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        search_btn=root_view.findViewById(R.id.search_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's back handling, which pops the back stack when this fragment
                // was added to it.
                getActivity().onBackPressed();
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Log.d("groupid",groupId+" "+memberId);
            // The query is read before the field is cleared, so the request carries the text while
            // the box empties for the next search.
            searchMember(groupId, memberId, editSearch.getText().toString());
            editSearch.setText("");

            }
        });

    }

    private  void getGroupWiseList(String grp_id, String memId){
        Call<GroupModel> getGroupListWiseCall=apiInterface.getGroupWiseList(grp_id,memId);
        // A second call is built only to log its URL; the enqueued one is getGroupListWiseCall.
        Log.d("GetgroupwiseResponseUrl", apiInterface.getGroupWiseList(grp_id,memId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        getGroupListWiseCall.enqueue(new Callback<GroupModel>() {
            @Override
            public void onResponse(Call<GroupModel> call, Response<GroupModel> response) {
                Log.d("lgroupWisecode", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() != null) {
                    // Stripping quotes makes a string "1" (serialised as "\"1\"") and a numeric 1
                    // both compare as "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    // On "1" the list is replaced by a new adapter rather than updated in place;
                    // "2" and "0" toast the server message, and other codes leave the list as it
                    // was.
                    if (code.equals("1")) {
                        Log.d("GroupWiseResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        groupWiseAdapter = new GroupWiseAdapter(getActivity(), response.body().getMembers());
                        recyclerView.setAdapter(groupWiseAdapter);
                        groupWiseAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")){
                        Toast(response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<GroupModel> call, Throwable t) {
                // Retrofit calls this for network errors and for failures while building the
                // request or reading the reply; the dialog is dismissed and a fixed retry message
                // shown, and the list stays as it was.
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });

    }

    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }

    private void searchMember(String grp_id, String memId, String search_this) {
        // The reply goes through the same handling as the first load, so a matching result
        // replaces the whole list rather than filtering the current one.
        Call<GroupModel> searchCall = apiInterface.groupSearch(grp_id,memId, search_this);
        Log.d("memListResponseUrl-", apiInterface.groupSearch(grp_id,memId,search_this).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        searchCall.enqueue(new Callback<GroupModel>() {
            @Override
            public void onResponse(Call<GroupModel> call, Response<GroupModel> response) {
                Log.d("lgroupWisecode", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.body() != null) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("GroupWiseResponse", new Gson().toJson(response.body().getMembers().toArray()));
                        groupWiseAdapter = new GroupWiseAdapter(getActivity(), response.body().getMembers());
                        recyclerView.setAdapter(groupWiseAdapter);
                        groupWiseAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else   if (code.equals("0")){
                        Toast(response.body().getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<GroupModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });

    }
}
