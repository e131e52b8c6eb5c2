/*
 * Shows the business post list for the signed-in member and lets the user search it, switch to the
 * corporate procurement view, add a post, see their own posts or go back to notifications.
 * onCreateView first calls init to look up views and load the member id, role, API client and
 * dialog. It then reads the catType argument into cType and wires the buttons. cType is shared
 * state: every listing and search request sends it, and the add and my-posts fragments receive it.
 * A role of "4" shows the become-member view and fetches nothing. Listing and search both put a
 * new adapter on the same RecyclerView, so the most recent successful response decides what is
 * shown.
 */
package in.prometheus.whef.Business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import in.prometheus.whef.Business.Button.AddPostButtonFragment;
import in.prometheus.whef.Business.Button.BuySellGetCode;
import in.prometheus.whef.Business.Button.BuySellSearchAdapter;
import in.prometheus.whef.Business.Button.MyPostButtonFragment;
import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessFragment extends Fragment {

    /**
     * edit_search is hidden by init, and only editSearch feeds the search button.
     */
    EditText edit_search,editSearch;
    TextView Business_text ;
    Button add_post_proc_button,btn_add_post,my_posts_button,search_btn,search_list;
    TextView become_member, post_procurement_requ, back_btn;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    LinearLayout main_content, search_content  ;
    BusinessAdapter businessAdapter;
    BuySellSearchAdapter buySellSearchAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    /**
     * cType starts as "" and becomes "Corporate" either from the catType argument or when the
     * corporate button is tapped.
     */
    String memberId, memberType,cType="";
    Bundle ctypeArgument;

    public BusinessFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_business, container, false);

        // init must run first because everything below uses the views, memberType and memberId
        // that it sets.
        init(view);

         // A missing bundle leaves cType at "". A bundle without catType makes getString return
         // null, which is turned into "" so the equals calls below cannot throw.
         ctypeArgument = getArguments();
        if (ctypeArgument != null) {
            cType = getArguments().getString("catType");

            if (cType == null){

                cType =  "";
            }

            // In corporate mode the add, my-posts and corporate buttons are hidden and the
            // external procurement link stays visible. In any other mode the link is removed and
            // the corporate button is shown under a new label. With no arguments at all, neither
            // branch runs and the layout defaults stay.
            if (cType.equals("Corporate")){
                add_post_proc_button.setVisibility(View.INVISIBLE);
                btn_add_post.setVisibility(View.INVISIBLE);
                my_posts_button.setVisibility(View.INVISIBLE);

                Business_text.setText("Corporate Requirements");

            }else {
                post_procurement_requ.setVisibility(View.GONE);
                add_post_proc_button.setVisibility(View.VISIBLE);
                add_post_proc_button.setText("Corporate Procurement");

            }

        }
        // Switches to corporate mode in place: the local buttons are hidden, the link is shown,
        // and the list is fetched again with cType set to "Corporate". The list then shows
        // corporate posts even if a search result was on screen before.
        add_post_proc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post_procurement_requ.setVisibility(View.VISIBLE);
                add_post_proc_button.setVisibility(View.INVISIBLE);
                btn_add_post.setVisibility(View.INVISIBLE);
                my_posts_button.setVisibility(View.INVISIBLE);

                cType ="Corporate";
                viewAllPosts(memberId);

                Business_text.setText("Corporate Requirements");
            }
        });
        post_procurement_requ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             // Hands the page to whatever app handles ACTION_VIEW for that URI, usually a browser.
             Intent i = new Intent(Intent.ACTION_VIEW);
             i.setData(Uri.parse("http://portal.example/CorporateLogin"));
             getActivity().startActivity(i);

            }
        });

        Log.d("cType", cType);
        btn_add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cType is read when the button is tapped, not when the listener is set. After a
                // switch to corporate mode, the add and my-posts fragments therefore receive
                // "Corporate".
                AddPostButtonFragment fragment = new AddPostButtonFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catType", cType);
                bundle.putString("edit_flag", "");

                fragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack("")
                        .commit();
            }
        });

        my_posts_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyPostButtonFragment fragment = new MyPostButtonFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catType", cType);
                bundle.putString("edit_flag", "");

                fragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack("")
                        .commit();

            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The search text comes from the edit_search_Buy_Sell field, and an empty string
                // is sent as it is.
                searchPost(editSearch.getText().toString(),memberId);

            }
        });


// fragment back to notification page
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the current fragment with a new NotificationFragment and pushes the
                // transaction under the name "notifications", so Back returns here.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new NotificationFragment())
                        .addToBackStack("notifications")
                        .commit();

            }
        });
        // Role "4" sees only the become-member view and no request is made. Every other role sees
        // the list and it is fetched at once. This call throws if the ROLE preference comes back
        // null.
        if (memberType.equals("4")) {
            become_member.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            become_member.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            viewAllPosts(memberId);

        }

        return view;
    }

    private void init(View view) {


        editSearch = view.findViewById(R.id.edit_search_Buy_Sell);
        search_btn = view.findViewById(R.id.buy_sell_search_btn);
        post_procurement_requ = view.findViewById(R.id.post_procurement_requ);
        add_post_proc_button= view.findViewById(R.id.add_post_proc_button);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Starts with the search section shown and main_content hidden. The second search field
        // and its list button are hidden, so only the Buy/Sell search row is usable.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        become_member = view.findViewById(R.id.become_member);
        btn_add_post = view.findViewById(R.id.add_post_button);
        Business_text = view.findViewById(R.id.Business_text);
        my_posts_button = view.findViewById(R.id.my_posts_button);
        memberType = SharedPref.getSharedPreferenceForString(getActivity(), "ROLE");
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        // Built once per view creation and used by both viewAllPosts and searchPost.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view_business);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

    }

    /**
     * The request sends the member id, a fixed "1" and the current cType. The non-cancelable
     * dialog stays up until a callback dismisses it.
     */
    private void viewAllPosts(String memberId) {


        Call<ViewAllPostModel> viewAllPostModelCall = apiInterface.getAllPosts(memberId, "1",cType);
        progressDialog.show();
        progressDialog.setCancelable(false);
        viewAllPostModelCall.enqueue(new Callback<ViewAllPostModel>() {
            @Override
            public void onResponse(@NonNull Call<ViewAllPostModel> call, @NonNull Response<ViewAllPostModel> response) {
                // If the fragment is no longer attached to an activity when the reply arrives, the
                // callback stops before touching any views or toasts.
                if (getActivity() == null) {
                    return;
                }

                Log.d("PostsResponsnse", new Gson().toJson(response.body()));
                Log.d("LoginResponse", String.valueOf(response.body()));
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // The code is serialized with Gson and its quotes removed, so "1" and 1 both
                    // match. A code other than 0, 1 or 2 only dismisses the dialog.
                    String status = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (status.equals("1")) {
                        Log.d("MyPostsResponse", new Gson().toJson(response.body().getAllPosts().toArray()));

                        // A search that found nothing hid the list; guests keep it hidden.
                        if (!memberType.equals("4")) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built with type "" on each success, so every row shows
                        // its enquiry label, and cType becomes the ctype its detail screens
                        // receive.
                        businessAdapter = new BusinessAdapter(getActivity(), response.body().getAllPosts(),"",cType);
                        recyclerView.setAdapter(businessAdapter);
                        businessAdapter.notifyDataSetChanged();

                    } else if (status.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (status.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                } else {
                    Toast("Try Again Later...!");

                }
            }

            @Override
            public void onFailure(@NonNull Call<ViewAllPostModel> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * getActivity() is passed as the context, so callers must already know the fragment is
     * attached. Every callback that uses it checks that first.
     */
    private void Toast(Object str) {

        Toast.makeText(this.getActivity(), str.toString(), Toast.LENGTH_SHORT).show();
    }


    /**
     * searchText holds the search text typed by the user.
     */
    private void searchPost(String searchText, String memberId) {
        // Uses the same cType as the listing, so a search in corporate mode searches corporate
        // posts.
        Call<BuySellGetCode> call;
        call = apiInterface.SearchBusinessPost(memberId, searchText,cType);
        // A second Call is built only so its URL can be logged, and only call is enqueued.
        Log.d("memListResponseUrl-", apiInterface.SearchBusinessPost(memberId, searchText,cType).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<BuySellGetCode>() {
            @Override
            public void onResponse(@NonNull Call<BuySellGetCode> call, @NonNull Response<BuySellGetCode> response) {
                if (getActivity() == null) {
                    return;
                }

                Log.d("membercode", new Gson().toJson(response.body()));

                if (response.isSuccessful()) {

                    // The dialog is dismissed in both the successful and the unsuccessful branch,
                    // which covers every response that reaches this point.
                    progressDialog.dismiss();
                    String status = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");

                    if (status.equals("1")) {
                        recyclerView.setVisibility(View.VISIBLE);

                        Log.d("SearchMemberResponse", new Gson().toJson(response.body().getAllPosts().toArray()));

                        // The search results use a different adapter class from the listing. Row
                        // behaviour after a search therefore comes from BuySellSearchAdapter, not
                        // BusinessAdapter.
                        buySellSearchAdapter = new BuySellSearchAdapter(getActivity(), response.body().getAllPosts(),"",cType);
                        recyclerView.setAdapter(buySellSearchAdapter);
                        buySellSearchAdapter.notifyDataSetChanged();

                    } else if (status.equals("2")) {
                        // Codes 2 and 0 hide the list until a search or a listing fetch succeeds.
                        recyclerView.setVisibility(View.GONE);

                        Toast.makeText(getActivity(), "No Post Found ", Toast.LENGTH_LONG).show();

                    } else if (status.equals("0")) {

                        // Shows the same message as code 2, apart from the trailing space in that
                        // message.
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "No Post Found", Toast.LENGTH_LONG).show();

                    }

                } else {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<BuySellGetCode> call, @NonNull Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }




}
