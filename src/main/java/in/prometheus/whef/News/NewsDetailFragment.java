/*
 * Shows one news item fetched by its ID and lets the item's creator open it for editing.
 * onCreateView inflates the layout, calls init to bind views and set the API client and member ID,
 * reads the title, content and topicId arguments, hides the search controls, and requests the
 * details. The response handler fills in the title, content, date and author. It shows the edit
 * button when CreatorID matches the stored member ID, and it stores content, startDate and
 * accessLevel, which the edit button later passes to AddNewsFragment. For a private item it also
 * builds memberListModelArrayList from the invite list.
 */
package in.prometheus.whef.News;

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

import com.google.gson.JsonObject;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetailFragment extends Fragment {

    TextView newsdetail_title, edit_news, back_btn;
    TextView content_txt, added_by, date_created;
    APIInterface apiInterface;
    ArrayList<MemberListModel> memberListModelArrayList;
    String memberId, newsId, title, content, startDate, accessLevel;
    CustomProgressDialog progressDialog;
    LinearLayout search_content, main_content;
    Button search_list;
    EditText edit_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        // init has to run first, because getDetailTopic below uses the apiInterface, memberId and
        // progressDialog that it sets.
        init(view);

        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // The main content is hidden and search_content stays visible, with its search field and
        // button hidden.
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

        // Arguments must be set, normally by NewsAdapter under these keys; without them
        // getArguments() returns null and this throws.
        title = getArguments().getString("title");
        content = getArguments().getString("content");
        newsId = getArguments().getString("topicId");
        Log.d("NewsId", newsId);
        getDetailTopic("News", newsId);
        return view;
    }

    private void init(View view) {


        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        newsdetail_title = view.findViewById(R.id.newsdetail_title);
        content_txt = view.findViewById(R.id.newsdetail_description);
        added_by = view.findViewById(R.id.added_by);
        date_created = view.findViewById(R.id.date_created);
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");

        edit_news = view.findViewById(R.id.edit_news);
        // Forwards the fields as they stand when clicked. Before the detail response arrives,
        // content still holds the argument text, and startDate and accessLevel are null.
        edit_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewsFragment addNewsFragment = new AddNewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topic", title);
                bundle.putString("topicId", newsId);
                bundle.putString("flag", "Edit");
                bundle.putString("startdate", startDate);
                bundle.putString("content", content);
                bundle.putString("accessLevel", accessLevel);
                addNewsFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, addNewsFragment).addToBackStack("Edit").commit();

            }
        });

    }

    private void getDetailTopic(String discussionOrNews, String topicId) {

        Call<JsonObject> getDetailTopic = apiInterface.getDetailTopic(discussionOrNews, topicId, memberId);
        Log.d("deleteUrl-", apiInterface.getDetailTopic(discussionOrNews, topicId, memberId).request().url().toString());
        progressDialog.show();
        // The dialog can't be cancelled while the request runs. Every branch of the callback
        // dismisses it.
        progressDialog.setCancelable(false);
        getDetailTopic.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    try {
                        // The Gson JsonObject is turned into a string and parsed again with
                        // org.json to read its fields.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        Log.d("jsonObjectNewsResp", jsonObject.toString());
                        String code = jsonObject.get("code").toString();
                        JSONObject news = (JSONObject) jsonObject.get("News");
                        String newsTitle = String.valueOf(news.get("NewsTitle"));
                        // Replaces the argument content with the server's text, so Edit forwards
                        // what the server returned.
                        content = String.valueOf(news.get("NewsContent"));
                        startDate = String.valueOf(news.get("NewsDate"));
                        String addedBy = String.valueOf(news.get("AddedBy"));
                        // The cast requires CreatorID to be a JSON string. A number or null here
                        // throws ClassCastException, which the JSONException handler below doesn't
                        // catch.
                        String createdBy = (String) news.get("CreatorID");
                        Log.d("createdBy", createdBy);
                        // Quotes are stripped before the comparison. Only this line changes
                        // edit_news visibility, so for other members it keeps its layout default.
                        if (createdBy.replaceAll("\"", "").equals(memberId))
                            edit_news.setVisibility(View.VISIBLE);

                        newsdetail_title.setText(newsTitle);
                        content_txt.setText(content);
                        date_created.setText("Created Date :" + startDate);
                        added_by.setText("Added By :" + addedBy);

                        // If InviteList is missing or isn't an object, a JSONException is thrown.
                        // The views already filled above keep their text.
                        JSONObject inviteList = (JSONObject) news.get("InviteList");
                        Log.d("inviteList1", inviteList.toString());

                        accessLevel = String.valueOf(inviteList.get("AccessLevel"));
                        // Only "Private" builds the member list. Other access levels leave
                        // memberListModelArrayList unchanged.
                        if (accessLevel.equals("Private")) {
                            JSONArray jsonArray = inviteList.getJSONArray("MemberList");
                            memberListModelArrayList = new ArrayList<>();
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject member = jsonArray.getJSONObject(k);
                                MemberListModel inviteModel = new MemberListModel();

                                // Every entry must have a "Data" key or getString throws. Entries
                                // marked "No Data Found" are skipped, so a list holding only that
                                // marker gives an empty ArrayList.
                                if (!member.getString("Data").equals("No Data Found")) {
                                    inviteModel.setMemberID(member.getString("MemberID"));
                                    inviteModel.setMemberName(member.getString("Name"));
                                    memberListModelArrayList.add(inviteModel);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // On a parse error only the stack trace is printed. Fields and views set
                        // before the failing key keep their values.
                        e.printStackTrace();
                        progressDialog.dismiss();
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
     * Calls obj.toString(), so obj must not be null.
     */
    private void Toast(Object obj) {
        Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_SHORT).show();
    }
}
