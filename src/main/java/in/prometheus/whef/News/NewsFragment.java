/*
 * Loads the member's news list from the server and shows it in a RecyclerView through NewsAdapter.
 * onCreateView calls intit to read the member ID and set up the progress dialog, API client and
 * layout manager, then starts getAllNews before binding the header views. When the response code
 * is "1", a new adapter is built over the returned list. Codes "2" and "0" show the server's
 * message as a toast.
 */
package in.prometheus.whef.News;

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

import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {

    private RecyclerView recyclerView;
    private NewsAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    String memberId;
    TextView back_btn;
    Button search_list;
    EditText edit_search;
    LinearLayout search_content, main_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);

        // Must come before getAllNews, which uses memberId, apiInterface and progressDialog set
        // here.
        intit(view);
        Log.d("memberId", memberId);
        getAllNews(memberId);

        // Binding the header after enqueuing is fine, because the response is delivered later on
        // the main thread, after onCreateView has returned.
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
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
        return view;
    }

    private void intit(View view) {

        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

    }

    private void getAllNews(String memberId) {

        Call<NewsModel> getAllNews = apiInterface.getAllNews(memberId, "1");
        Log.d("NewsListResponseUrl-", apiInterface.getAllNews(memberId, "1").request().url().toString());
        progressDialog.show();
        // Made non-cancellable while the request runs. onResponse and onFailure both dismiss it.
        progressDialog.setCancelable(false);
        getAllNews.enqueue(new retrofit2.Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {

                Log.d("Newscode", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                // A null body, as with a non-2xx status, only dismisses the dialog and shows
                // nothing.
                if (response.body() != null) {
                    // Quotes are stripped after Gson serialization, so numeric and string codes
                    // compare alike. A code other than "0", "1" or "2" gives no feedback.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("NewsResponse", new Gson().toJson(response.body().getNews().toArray()));

                        // Each successful load builds a new adapter over the returned list and
                        // replaces the previous one.
                        mAdapter = new NewsAdapter(getActivity(), response.body().getNews());
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                    } else if (code.equals("2")) {
                        // getMessage must not be null, because the Toast helper calls toString on
                        // it.
                        Toast(response.body().getMessage());

                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");

            }
        });

    }

    /**
     * Calls obj.toString(), so a null message throws NullPointerException.
     */
    private void Toast(Object obj) {
        Toast.makeText(getActivity(), obj.toString(), Toast.LENGTH_SHORT).show();
    }
}
