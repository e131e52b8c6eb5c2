/*
 * Renders news items as rows with a title, a short day-and-month date and plain-text content, and
 * opens a detail screen when a row is tapped. onCreateViewHolder also builds the API client and
 * reads the member ID from shared preferences, so both are set before any row is bound or clicked.
 * A row click puts the title, ID and content into a NewsDetailFragment, sends a read-notification
 * request for that item, and replaces the fragment container while adding to the back stack. When
 * that request gets a successful response, every row is redrawn.
 */
package in.prometheus.whef.News;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    Context context;
    List<NewsArray> newsArrayList;
    /**
     * Holds only the most recently inflated row.
     */
    View itemView;
    APIInterface apiInterface;
    String memberId;

    public NewsAdapter(FragmentActivity activity, List<NewsArray> newsArrayList) {
        this.context = activity;
        this.newsArrayList = newsArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.news_list, parent, false);
        // Reassigned each time a view holder is created; every pass builds a client and reads the
        // same preference key.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.news_title.setText(newsArrayList.get(position).getTtitle());

        // The date is split on hyphens, and the second field picks the month label. For a value
        // with parts "x-03-07", the month is "03" and the third field gives "07", so the row shows
        // "07 MAR". Double quotes are stripped from the day part first. A month outside "01" to
        // "12" leaves the date TextView as it was, and a value with fewer than two hyphens throws
        // ArrayIndexOutOfBoundsException.
        String month = newsArrayList.get(position).getNewsDate().split("-")[1];
        switch (month) {
            case "01":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " JAN");
                break;
            case "02":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " FEB");
                break;
            case "03":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " MAR");
                break;
            case "04":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " APR");
                break;
            case "05":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " MAY");
                break;
            case "06":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " JUN");
                break;
            case "07":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " JLY");
                break;
            case "08":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " AUG");
                break;
            case "09":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " SEP");
                break;
            case "10":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " OCT");
                break;
            case "11":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " NOV");
                break;
            case "12":
                holder.news_date.setText(newsArrayList.get(position).getNewsDate().split("-")[2].replace("\"", "") + " DEC");
                break;
        }
        // The HTML is parsed twice. The first pass turns escaped entities into tags, and the
        // second removes those tags. For example, "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and
        // then "Hi".
        String content =  String.valueOf(Html.fromHtml(newsArrayList.get(position).getContent()));
        holder.content.setText(String.valueOf(Html.fromHtml(content)));
        // The listener captures position and content at bind time, so the click uses the item this
        // row was bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
                Bundle bundle = new Bundle();
                // These keys match the ones NewsDetailFragment reads from its arguments. The
                // content is passed through Html.fromHtml once more before it is stored.
                bundle.putString("title", newsArrayList.get(position).getTtitle());
                bundle.putString("topicId", newsArrayList.get(position).getNewsID());
                bundle.putString("content", String.valueOf(Html.fromHtml(content)));
                newsDetailFragment.setArguments(bundle);
                // The request is asynchronous, so the detail screen replaces this list without
                // waiting for the response.
                readNotifications(newsArrayList.get(position).getNewsID(), memberId, position);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newsDetailFragment).addToBackStack("").commit();
            }
        });
    }

    /**
     * Marks a news item as read for the given member on the server. On success the whole list is
     * redrawn, and an unsuccessful HTTP status shows a toast.
     */
    private void readNotifications(String topicId, String memberId, int position) {
        Call<UniversalModel> requestCall = apiInterface.readNotifications(topicId, memberId);
        // A second Call is built only to log its URL. Only requestCall is enqueued.
        Log.d("readNotiUrl-", apiInterface.readNotifications(topicId, memberId).request().url().toString());
        requestCall.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("motifiRemoved", new com.google.gson.Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    // The code is serialized with Gson and its quotes are removed, so a numeric 1
                    // and a string "1" both become 1 here.
                    String codeForNoti = new com.google.gson.Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    // Both branches call notifyDataSetChanged, so any code redraws every row. This
                    // method doesn't change newsArrayList.
                    if (codeForNoti.equals("1")) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }

                } else
                    Toast.makeText(context, "Response Null", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {


            }
        });
    }


    @Override
    public int getItemCount() {
        return newsArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView news_title, news_date, content;

        public MyViewHolder(View v) {
            super(v);
            news_title = v.findViewById(R.id.news_title);
            news_date = v.findViewById(R.id.news_date);
            content = v.findViewById(R.id.content);
        }

    }
}
