/*
 * Fragment that lists the signed-in member's own posts for one category. onCreateView shows the
 * search area with the search field and button hidden, wires the back button and reads the
 * category from the "catType" argument. It then calls init, which must come first because it sets
 * the member id, API client, dialog and list. After that it starts the fetch. The response either
 * installs a MyAllPostAdapter or shows the server's message.
 */
package in.prometheus.whef.Business.Button;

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
import android.widget.ToggleButton;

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

public class MyPostButtonFragment extends Fragment {
    RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    String memberId;
    MyAllPostAdapter myAllPostAdapter;
    Button search_list;
    TextView back_btn;
    ToggleButton my_post_star_toggle;
    EditText edit_search;
    LinearLayout main_content, search_content;
    /**
     * Starts empty, but onCreateView overwrites it with the "catType" argument before any request.
     */
    String cType="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.my_post_list_fragment, container, false);
        back_btn=view.findViewById(R.id.back_btn);
        search_list=view.findViewById(R.id.search_list);
        edit_search=view.findViewById(R.id.edit_search);
        search_content=view.findViewById(R.id.search_content);
        main_content=view.findViewById(R.id.main_content);

        // Hides main_content and shows search_content, but with its search field and button
        // hidden, so the list sits in the search area without search controls.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the activity, which pops this fragment when it was added to the
                // back stack.
                getActivity().onBackPressed();
            }
        });

        // Requires arguments to have been set on the fragment; a missing "catType" key yields
        // null, which is then sent as the category.
        cType=getArguments().getString("catType");
        init(view);
        // memberId is read only inside init, so this call must stay after init.
        viewAllMyPosts(memberId, cType);
        return view;
    }

    private void init(View view) {
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void viewAllMyPosts(String memberID, String cType) {
        Call<MyAllPostModel> call = apiInterface.getMyAllPosts(memberID, cType);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<MyAllPostModel>() {
            @Override
            public void onResponse(Call<MyAllPostModel> call, Response<MyAllPostModel> response) {
                Log.d("PostsResponsnse", new Gson().toJson(response.body()));
                // Dismissed before checking the status, so the dialog closes for any HTTP result.
                // A non-2xx reply leaves the list empty and shows no message.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // Strips Gson's quotes so a code sent as a string or a number compares the
                    // same way, e.g. "1" becomes "\"1\"", then "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MyPostsResponse", new Gson().toJson(response.body().getMyPosts().toArray()));
                        // A new adapter is built for each successful response and given the
                        // response's list directly.
                        myAllPostAdapter = new MyAllPostAdapter(getActivity(), response.body().getMyPosts());
                        recyclerView.setAdapter(myAllPostAdapter);
                        myAllPostAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<MyAllPostModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Uses getActivity as the context and shows any object's toString as a short toast.
     */
    private void Toast(Object str) {
        Toast.makeText(getActivity(), str.toString(), Toast.LENGTH_SHORT).show();
    }

}
