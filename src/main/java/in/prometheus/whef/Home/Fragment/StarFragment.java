/*
 * Shows the member's starred items in a vertical list fetched from the server. onCreateView
 * inflates the layout, then init sets up the RecyclerView, member id, progress dialog and Retrofit
 * interface; only after that does getStarredList enqueue the request, which needs all of them. The
 * callback builds a new StarAdapter from the response and sets it on the list, or shows a toast
 * when there are no items, the response fails, or the call errors.
 */
package in.prometheus.whef.Home.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.HomeAdaptor.StarAdapter;
import in.prometheus.whef.HomeAdaptor.StarModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarFragment extends Fragment {
    RecyclerView recyclerView;
    StarAdapter starAdapter;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    String memberId;
    RelativeLayout search_finpro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_star, container, false);
        init(view);
        // This must follow init, which creates apiInterface and progressDialog and reads memberId.
        getStarredList(memberId);
        return view;
    }

    private void init(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
    }

    private void getStarredList(String memberId) {
        Call<StarModel> call = apiInterface.viewStarredList(memberId);
        // A second Call is built here only to log its request URL; it is never enqueued.
        Log.d("starListResponseUrl-", apiInterface.viewStarredList(memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<StarModel>() {
            @Override
            public void onResponse(Call<StarModel> call, Response<StarModel> response) {
                // The callback comes back asynchronously; if the fragment has lost its activity by
                // then, it stops before touching views or showing toasts.
                if (getActivity() == null) return;
                Log.d("StartResponse", new Gson().toJson(response.body()));
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // Gson serialisation plus quote stripping turns either a numeric 1 or a string
                    // "1" into "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    // "1" builds a fresh adapter over the returned items; "0" shows a toast; any
                    // other code leaves the list unchanged.
                    if (code.equals("1")) {
                        Log.d("StarListResponse", new Gson().toJson(response.body().getStarredItems().toArray()));
                        starAdapter = new StarAdapter(getActivity(), response.body().getStarredItems());
                        recyclerView.setAdapter(starAdapter);
                        starAdapter.notifyDataSetChanged();
                    } else if (code.equals("0")) {
                        Toast("No Starred Available...!");
                    }
                } else {
                    // This also covers any non-2xx reply, since isSuccessful checks the HTTP
                    // status.
                    Toast("Response Null...!");
                }
            }

            @Override
            public void onFailure(Call<StarModel> call, Throwable t) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * One-argument Toast(...) calls in this class resolve to this helper, which calls toString on
     * its argument.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }


}
