/*
 * Shows one job post with the responses to it, and lets the user delete the post. onCreateView
 * first runs init, which binds the views, creates the API client and progress dialog, and reads
 * the member id from shared preferences. It then copies the post's fields from the fragment
 * arguments into the text views and starts two separate Retrofit requests: viewComments fills the
 * recycler with responses, and getDetailTopic fills in the poster's name. The delete icon opens a
 * confirmation dialog whose Ok button calls deleteTopic, which on success swaps the container to
 * BusinessFragment. The fields set here are shared state, read later by click handlers and
 * callbacks.
 */
package in.prometheus.whef.JobPortal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.prometheus.whef.Business.BusinessFragment;
import in.prometheus.whef.Business.BusinessResponseModel;
import in.prometheus.whef.Business.ViewResponseBuySelResponseAdpter;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobRespondFragment extends Fragment {
    TextView business_detail_date_textView,back_btn,tv_description,business_by,person_name,posted_by,tv_title;
    boolean flag = true;
    ImageView delete_image,businessStar;
    ImageView edit_jobPost;
    ViewResponseBuySelResponseAdpter viewResponseBuySelResponseAdpter;
    /**
     * Most of these come from the arguments bundle in onCreateView. memberId comes from shared
     * preferences in init, and createdby and creatorID are set by getDetailTopic from the server
     * reply.
     */
    String title,description,date,id,star,type,contactdisplay,accesslevel,createdby,creatorID,memberId;
    LinearLayout search_content,main_content;
    Button search_list;
    EditText edt_comment,edit_search;
    RecyclerView.LayoutManager mLayoutManager;
    ImageView img_comment_send;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    RecyclerView recyclerView;
    public JobRespondFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_job_respond, container, false);
        // init has to run first, because it creates apiInterface and progressDialog and sets
        // memberId, and both requests below use them.
        init(view);
        // The caller must put these keys in the arguments bundle. A missing key reads as null.
        star = getArguments().getString("star");
        date = getArguments().getString("date");
        title = getArguments().getString("title");
        id = getArguments().getString("id");
        description = getArguments().getString("description");
        type = getArguments().getString("type");
        contactdisplay = getArguments().getString("contactdisplay");
        accesslevel = getArguments().getString("access_level");
        Log.d("topicNAme", id);

        tv_title.setText(title);

        business_detail_date_textView.setText(date);
        tv_description.setText(description);
        // The two requests run independently, so their callbacks may arrive in either order. Only
        // getDetailTopic shows the progress dialog.
        viewComments(memberId,id);
        getDetailTopic(memberId,id);
        return view;
    }

    /**
     * Binds every view, sets a vertical linear layout on the recycler, and wires the back and
     * delete clicks. Nothing here reads the arguments.
     */
    private void init(View view) {
        edit_jobPost = view.findViewById(R.id.edit_jobPost);
        businessStar = view.findViewById(R.id.business_star_toggle);
        delete_image = view.findViewById(R.id.delete_image);
        business_detail_date_textView = view.findViewById(R.id.business_detail_date_textView);
        edt_comment = view.findViewById(R.id.edt_comment);
        recyclerView = view.findViewById(R.id.recycler_view_discussion_comments);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        posted_by = view.findViewById(R.id.posted_by);
        tv_title = view.findViewById(R.id.title);
        // This looks up the same view id as posted_by, so both fields refer to one view, and
        // getDetailTopic writes the creator's name into it.
        business_by = view.findViewById(R.id.posted_by);
        tv_description = view.findViewById(R.id.tv_description);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Hides the main content and the search field and button, leaving only the search_content
        // bar visible on this screen.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type and id are read from the fields when the click happens, so by then they
                // hold the values copied from the arguments.
                alertDialogue(type,id);
            }
        });
    }

    /**
     * Fetches the post's details for this member and post id, then shows the creator's name. The
     * progress dialog blocks the screen until a reply or failure arrives.
     */
    private void getDetailTopic(String memberId, String id) {
        Call<JsonObject> call = apiInterface.getDetailJobPosts(memberId, id);
        // A second, separate Call is built here only to log its URL. It is never enqueued, so only
        // the call above hits the server.
        Log.d("deleteUrl-", apiInterface.getDetailJobPosts(memberId, id).request().url().toString());
        progressDialog.show();
        // Making the dialog non-cancelable keeps it up until one of the three dismiss paths below
        // runs.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    try {
                        // The Gson JsonObject body is turned back into JSON text and reparsed with
                        // org.json, so the code below can use JSONObject lookups.
                        JSONObject jRoot = new JSONObject(String.valueOf(response.body()));
                        Log.d("DescussionDetailJson", String.valueOf(jRoot) );
                        // Strips quotes so that a code sent as the string "1" and a code sent as
                        // the number 1 both compare equal to "1".
                        String code = jRoot.get("code").toString().replaceAll("\"","");
                        if(code.equals("1")) {
                            // Expects the reply to be shaped as JobPost, then Details, holding
                            // CreatedBy and ID among its fields. A missing key throws
                            // JSONException, which the catch below handles.
                            JSONObject jsonObject = (JSONObject) jRoot.get("JobPost");
                            JSONObject jsonObjectDetails = jsonObject.getJSONObject("Details");
                            Log.d("jsonObject1",""+jsonObjectDetails);
                            String title = (String) jsonObjectDetails.get("Title");
                            createdby = (String) jsonObjectDetails.get("CreatedBy");
                            String dateadded = (String) jsonObjectDetails.get("DateAdded");
                            creatorID = (String) jsonObjectDetails.get("ID");
                            business_detail_date_textView.setText(date);
                            Log.d("creatorID", ""+createdby);
                            business_by.setText(createdby);
                        }
                        else {
                            // Any code other than "1" shows the server's message field as a long
                            // toast.
                            Toast.makeText(getContext(),jRoot.get("message").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (JSONException e) {
                        // A JSON error is only printed. The dialog was already dismissed above, so
                        // the screen stays usable without the poster name.
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast("Response Null...!");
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
     * Short toast helper. message must not be null, because toString is called on it.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server to delete the post of the given type and id for this member. On success it
     * leaves the screen for BusinessFragment.
     */
    private void deleteTopic(String type, String id, String memberId) {

        Call<UniversalModel> call = apiInterface.deleteTopics(type,id,memberId);
        Log.d("deleteUrl-", apiInterface.deleteTopics(type, id,memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("deleteResponse", new Gson().toJson(response.body()));
                if (response.body() != null) {
                    // Gson turns a String code "1" into the text "1" with its quotes, and a
                    // numeric 1 into 1. Stripping the quotes makes both equal "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {

                        Toast.makeText(getActivity(),new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        // Replaces the container instead of popping, and adds the transaction to
                        // the back stack under the name "notifications".
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new BusinessFragment()).addToBackStack("notifications").commit();

                    } else {

                        Toast.makeText(getActivity(),new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),"Response Null", Toast.LENGTH_SHORT).show();
                }
                // Dismisses the dialog once, after every branch above. A failed call dismisses it
                // in onFailure instead.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the responses to this job post into the recycler. It shows no progress dialog, and a
     * null body does nothing.
     */
    private void viewComments(final String memberId, String id) {

        Call<BusinessResponseModel> call = apiInterface.viewJobResponses(memberId,id);
        Log.d("GetLeavesResponseUrl-", apiInterface.viewJobResponses(memberId, id).request().url().toString());
        call.enqueue(new Callback<BusinessResponseModel>() {
            @Override
            public void onResponse(Call<BusinessResponseModel> call, Response<BusinessResponseModel> response) {
                Log.d("commentscode", new Gson().toJson(response.body()));
                if (response.body() != null) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("ViewCommentsResponse", new Gson().toJson(response.body()));
                        // A new adapter is built on every successful reply, and the post title is
                        // passed along with the response list.
                        viewResponseBuySelResponseAdpter = new ViewResponseBuySelResponseAdpter(getActivity(), response.body().getJobresponseList(),title);
                        // The scroll is asked for before the adapter is attached. For a list of 5
                        // responses it targets index 4, the last one.
                        recyclerView.getLayoutManager().scrollToPosition(viewResponseBuySelResponseAdpter.getItemCount() - 1);
                        recyclerView.setAdapter(viewResponseBuySelResponseAdpter);
                        viewResponseBuySelResponseAdpter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BusinessResponseModel> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Builds a delete confirmation. The button handlers are attached by hand after show(), so each
     * one dismisses the dialog itself.
     */
    private void alertDialogue(final String type, final String id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Set a title for alert dialog
        builder.setTitle("Alert Message!");
        // Ask the final question
        builder.setMessage("Are you sure you want to Delete?");
        // Add the yes button; its click listener is set after show()
        builder.setPositiveButton("Ok", null);
        // Add the no button; its click listener is set after show()
        builder.setNegativeButton("Cancel",null);

        final AlertDialog dialog = builder.create();
        // Display the alert dialog on interface
        dialog.show();
        // getButton returns the buttons only once the dialog has been shown. These listeners
        // replace the builder's null ones, so the dialog no longer closes on its own.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.d("topicdeleted", type);

                // memberId here is the fragment field set in init, not a parameter of this method.
                deleteTopic(type,id,memberId);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Both buttons get black text, set after show() because the buttons exist only from then
        // on.
        positiveButton.setTextColor(Color.parseColor("#000000"));
        negativeButton.setTextColor(Color.parseColor("#000000"));
    }
}
