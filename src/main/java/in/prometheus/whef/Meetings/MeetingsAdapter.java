/*
 * Shows meetings as rows with a title, a venue, the day of the month and a three-letter month, and
 * opens a detail screen when a row is tapped. onCreateViewHolder inflates each row and also stores
 * the API client and the saved member id in fields. The click handler set in onBindViewHolder
 * reads those fields later. A tap packs the meeting's fields into a Bundle for
 * MeetingDetailFragment, starts readNotifications in the background and swaps the detail screen
 * into fragment_container. The list passed to the constructor is kept as given, and getItemCount
 * reads its size directly.
 */
package in.prometheus.whef.Meetings;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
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

public class MeetingsAdapter extends RecyclerView.Adapter<MeetingsAdapter.MyViewHolder> {
    Context context ;
    List<MeetingsArray> meetingsModelList;
    View itemView;
    String memberId;
    APIInterface apiInterface;

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView meeting_name,meeting_time,meeting_venue,meeting_date,txt_month;

        public MyViewHolder(View view) {
            super(view);
            meeting_name = view.findViewById(R.id.meeting_title);
            meeting_venue = view.findViewById(R.id.meeting_venue);
            meeting_date = view.findViewById(R.id.meeting_date);
            txt_month = view.findViewById(R.id.meeting_month);
        }

    }


    public MeetingsAdapter(FragmentActivity activity, List<MeetingsArray> meetingsModelList) {
        this.context = activity;
        this.meetingsModelList = meetingsModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These fields are rewritten each time a row is inflated. A row can only be clicked after
        // this has run, so apiInterface and memberId are set before readNotifications uses them.
        itemView = LayoutInflater.from(context).inflate(R.layout.meetings_list, parent, false);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        memberId = SharedPref.getSharedPreferenceForString(context,"MEMBER_ID");

        return new MyViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.meeting_name.setText(meetingsModelList.get(position).getTitle());
        holder.meeting_venue.setText(meetingsModelList.get(position).getAddress());
        // The start date is split on "-", so a value with month 03 and day 15 gives the parts
        // year, "03" and "15". Part 2, with any double quotes removed, becomes the day text, and
        // part 1 picks the month below. A date with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        holder.meeting_date.setText(meetingsModelList.get(position).getStartDate().split("-")[2].replace("\"",""));

        // Only the two-digit strings "01" to "12" match; any other month part leaves txt_month
        // showing whatever text it already had.
        switch (meetingsModelList.get(position).getStartDate().split("-")[1]) {

            case "01":
                holder.txt_month.setText("JAN");
                break;

            case "02":
                holder.txt_month.setText("FEB");
                break;

            case "03":
                holder.txt_month.setText("MAR");
                break;

            case "04":
                holder.txt_month.setText("APR");
                break;

            case "05":
                holder.txt_month.setText("MAY");
                break;

            case "06":
                holder.txt_month.setText("JUN");
                break;

            case "07":
                holder.txt_month.setText("JLY");
                break;

            case "08":
                holder.txt_month.setText("AUG");
                break;

            case "09":
                holder.txt_month.setText("SEP");
                break;

            case "10":
                holder.txt_month.setText("OCT");
                break;

            case "11":
                holder.txt_month.setText("NOV");
                break;

            case "12":
                holder.txt_month.setText("DEC");
                break;
        }


        // The handler uses the position captured at bind time, so a tap reads the item at that
        // index of meetingsModelList.
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MeetingDetailFragment fragment = new MeetingDetailFragment();
                // The detail screen receives the date, title, creator, creator name and meeting id
                // under these keys.
                Bundle bundle = new Bundle();
                bundle.putString("date", meetingsModelList.get(position).getStartDate());
                bundle.putString("title", meetingsModelList.get(position).getTitle());
                bundle.putString("creator", meetingsModelList.get(position).getAddedBy());
                bundle.putString("createdBy", meetingsModelList.get(position).getCreatornname());
                bundle.putString("topicId", meetingsModelList.get(position).getMeetingID());
                fragment.setArguments(bundle);

                // The read request is only enqueued here, so the fragment transaction that follows
                // runs at once without waiting for the reply.
                readNotifications(meetingsModelList.get(position).getMeetingID(), memberId, position);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack("myMessages").commit();

            }
        });

    }


    /**
     * Enqueues the read request for this meeting and member, and redraws the whole list when a
     * successful HTTP response comes back.
     */
    private void readNotifications(String topicID, String memberId, final int position) {
        Call<UniversalModel> requestCall = apiInterface.readNotifications(topicID, memberId);
        // This builds a second Call only to log its URL; only requestCall is sent.
        Log.d("readNotiUrl-", apiInterface.readNotifications(topicID, memberId).request().url().toString());

        requestCall.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("motifiRemoved", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {

                    // Gson serializes the code and quotes are stripped, so both the string "1" and
                    // the number 1 become "1". Both branches call notifyDataSetChanged, so any
                    // successful reply redraws every row.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        notifyDataSetChanged();

                    } else {
                        notifyDataSetChanged();
                    }
                } else {
                    // A non-2xx HTTP status shows this short toast instead of redrawing.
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
        return meetingsModelList.size();
    }
}
