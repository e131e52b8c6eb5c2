/*
 * Lists polls with their question, creator and creation date. Tapping a poll's content area opens
 * PollsDetailFragment with the poll's details in its arguments. At the same moment, the adapter
 * sends a read-notification request for that poll and the logged-in member. The API client and
 * member ID are set in onCreateViewHolder, so they exist before any row can be clicked. The
 * context must be a FragmentActivity, since the click handler uses its fragment manager.
 */
package in.prometheus.whef.Poll;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollsAdapter extends RecyclerView.Adapter<PollsAdapter.MyViewHolder> {
    Context context;
    View itemView;

    /**
     * Filled in onCreateViewHolder from the MEMBER_ID preference, not in the constructor.
     */
    String memberId;
    APIInterface apiInterface;
    List<PollsArray> pollsArrayList;

    public PollsAdapter(FragmentActivity mactivity, List<PollsArray> pollsArrayList) {
        this.context = mactivity;
        this.pollsArrayList = pollsArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.polls_list, parent, false);
        // Each new view holder rebuilds the API client and rereads the member ID, and the last
        // values win.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.polls_title.setText(pollsArrayList.get(position).getQuestion());
        // The labels are concatenated directly to the values with no space, so a creator named Sam
        // shows as "Poll Created By :Sam".
        holder.created_by.setText("Poll Created By :"+ pollsArrayList.get(position).getAddedBy());
        holder.created_date.setText("Date Created :"+ pollsArrayList.get(position).getDatetime());

        holder.content_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are title, topicId (the poll ID), datetime and flag "0".
                PollsDetailFragment pollsDetailFragment = new PollsDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title",  pollsArrayList.get(position).getQuestion());
                bundle.putString("topicId", pollsArrayList.get(position).getPollID());
                bundle.putString("datetime", pollsArrayList.get(position).getDatetime());
                bundle.putString("flag", "0");

                pollsDetailFragment.setArguments(bundle);
                // The request is enqueued before the fragment transaction, and its reply arrives
                // later, after this screen may already be replaced.
                readNotifications(pollsArrayList.get(position).getPollID(), memberId, position);
                ((FragmentActivity)context).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, pollsDetailFragment)
                        .addToBackStack("")
                        .commit();
            }
        });
    }

    /**
     * The reply only triggers a full refresh of the list, whatever code the server returns.
     */
    private void readNotifications(String topicId, String memberId, final int position) {

        Call<UniversalModel> channel = apiInterface.readNotifications(topicId, memberId);
        Log.d("readNotiUrl-", apiInterface.readNotifications(topicId, memberId).request().url().toString());

        channel.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("motifiRemoved", new Gson().toJson(response.body()));
                // A non-2xx reply toasts "Response Null". A failed call is ignored silently.
                if (response.isSuccessful()) {

                    // Strips the quotes Gson adds around a string code, as in PollFragment.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    if (code.equals("1")){
                        notifyDataSetChanged();
                    }
                    else{
                        notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(context, "Response Null", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return pollsArrayList.size();
    }

    /**
     * Holds the views of one polls_list row. content_title is the clickable area that opens the
     * poll.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView polls_title, created_by;
        TextView  created_date;
        LinearLayout content_title;

        public MyViewHolder(View view) {
            super(view);
            polls_title = view.findViewById(R.id.polls_title);
            created_date = view.findViewById(R.id.created_date);
            created_by = view.findViewById(R.id.created_by);
            content_title = view.findViewById(R.id.content_title);
        }
    }
}
