/*
 * Loads discussions from the server page by page and shows them through DiscussionVIewAdapter with
 * endless scrolling. onCreateView calls init, resets the paging state and requests page 1. It then
 * attaches a scroll listener that asks for the next page as the user nears the end, up to page 5.
 * getAllDiscussions creates the adapter for page 1 and appends each later page to that adapter's
 * list. The isLoading flag and previous_total keep the listener from asking for another page until
 * the list has grown past its last recorded size.
 */
package in.prometheus.whef.Discussions;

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

import in.prometheus.whef.Notification.NotificationFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussionsFragment extends Fragment {
    APIInterface apiInterface;
    DiscussionVIewAdapter discussionVIewAdapter;
    CustomProgressDialog progressDialog;
    Button search_list;
    LinearLayout main_content, search_content, bottomLayout;
    EditText edit_search;
    String memberId;
    TextView back_btn;
    LinearLayoutManager llm;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * view_thrushold is how many rows before the end of the list the next page is requested.
     */
    private int pastVisibleItems = 0, visbleItemsCount = 0, totalItemCount = 0,
            previous_total = 0, view_thrushold = 10;
    /**
     * This field is static, so every instance shares the page counter. onCreateView resets it to 1,
     * and previous_total to 0, before the first request, so a list shown again pages from its start.
     */
    static int count;
    /**
     * isLoading starts true, so the first downward scroll only records the size of page 1. load
     * becomes true with the first later-page request, and from then on the bottom loading layout
     * shows during each request.
     */
    boolean isLoading = true, load = false;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussions, container, false);
        init(view);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button replaces the container with the notification screen and adds it
                // to the back stack.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new NotificationFragment()).addToBackStack("notifications").commit();
            }
        });

        Log.d("MemberiDDiscussion", memberId);
        count = 1;
        previous_total = 0;
        getAllDiscussions(String.valueOf(count), memberId);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child count, total item count and first visible position are read from the
                // layout manager on every scroll event before they are compared.
                visbleItemsCount = llm.getChildCount();
                totalItemCount = llm.getItemCount();
                pastVisibleItems = llm.findFirstVisibleItemPosition();

                // Only downward scrolls can trigger paging, so scrolling up never sends a request.
                if (dy > 0) //check for scroll down
                {
                    if (isLoading) {
                        // A total above previous_total means the requested page has arrived.
                        // Paging unlocks and the new size becomes the baseline for the next check.
                        if (totalItemCount > previous_total) {
                            isLoading = false;
                            previous_total = totalItemCount;
                        }
                    }
                    // Example: 10 rows, 6 visible, first visible at 0. Then 10 − 6 = 4 ≤ 0 + 10,
                    // so the next page is requested.
                    if (!isLoading && (totalItemCount - visbleItemsCount) <= (pastVisibleItems + view_thrushold)) {
                        // Near the end of the list: request the next page
                        count++;
                        // count is raised before this check. Past page 5, every qualifying scroll
                        // keeps raising it, isLoading stays false, and the message appears only
                        // once the last row is fully in view.
                        if (count <= 5) {
                            isLoading = true;
                            load = true;
                            getAllDiscussions(String.valueOf(count), memberId);
                        } else if ((pastVisibleItems + visbleItemsCount) >= totalItemCount) {
                            Toast.makeText(getActivity(), "No More Data Available", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Wires the views, API client, member id and progress dialog. It shows the search container
     * but hides its search field and button, and hides the main content.
     */
    private void init(View view) {
        bottomLayout = view.findViewById(R.id.loadItemsLayout_recyclerView);
        llm = new LinearLayoutManager(getContext());
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(llm);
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
     * The count parameter shadows the static field, so the page-1 check below tests the requested
     * page string, not the shared counter.
     */
    private void getAllDiscussions(String count, String memberid) {
        Call<DiscussionModel> call = apiInterface.getDiscussionList(count, memberid);
        Log.d("discListResponseUrl-", call.request().url().toString());
        // The bottom loading layout appears only for requests made after paging has started, not
        // for the first page.
        if (load) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<DiscussionModel>() {
            @Override
            public void onResponse(Call<DiscussionModel> call, Response<DiscussionModel> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    Log.d("LoginResponse", response.body().toString());
                    Log.d("discussioncode", new Gson().toJson(response.body()));
                    // Gson output with quotes stripped, so a string "1" and a number 1 both
                    // compare equal to "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("DiscussionResponse", new Gson().toJson(response.body().getDiscussions().toArray() + " " + response.body().getDiscussions().size()));
                        // The first page sets a new adapter. Each later page is added to its list,
                        // so the earlier discussions and the scroll position stay.
                        if (count.equals("1")) {
                            discussionVIewAdapter = new DiscussionVIewAdapter(getActivity(), response.body().getDiscussions());
                            recyclerView.setAdapter(discussionVIewAdapter);
                        } else {
                            discussionVIewAdapter.discussionArrays.addAll(response.body().getDiscussions());
                            discussionVIewAdapter.notifyDataSetChanged();
                        }
                    } else if (code.equals("2")) {
                        // Codes 2 and 0 show the server's message. Any other code leaves the list
                        // untouched.
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                    // Hidden after any successful HTTP response, whatever the code.
                    bottomLayout.setVisibility(View.GONE);

                } else {
                    Toast("Try Again Later...!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DiscussionModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("Failure", t.getLocalizedMessage() + t.toString());
                Toast("Try Again Later...!");
            }
        });

    }

    /**
     * Toast helper that shows any object's toString() for a short time.
     */
    private void Toast(Object msg) {
        Toast.makeText(getActivity(), msg.toString(), Toast.LENGTH_SHORT).show();
    }
}
