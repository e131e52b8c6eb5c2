/*
 * A RecyclerView adapter that shows EventsArray items in event_item_layout. Each row gets an
 * HTML-rendered title and venue, plus a day number and a month abbreviation cut from the start
 * date. Tapping a row packs the event's fields into a Bundle and sends an asynchronous
 * readNotifications request for that event and the stored member id. It then swaps
 * fragment_container for an EventsDetailFragment and adds the swap to the back stack. apiInterface
 * and memberId are only set in onCreateViewHolder. A click can only reach a bound row, so both are
 * always ready by the time readNotifications runs. The list is held by reference and never copied.
 */
package in.prometheus.whef.Events;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
    /**
     * The click handler casts this to FragmentActivity to get the fragment manager. The
     * constructor only accepts a FragmentActivity, so the cast holds.
     */
    Context context;
    APIInterface apiInterface;
    /**
     * Every bind overwrites monthName, so it holds the month of the most recently bound row, not
     * of any particular row.
     */
    String memberId, monthName;
    private ArrayList<EventsArray> eventsArrays;
    public EventAdapter(FragmentActivity context,ArrayList<EventsArray> eventsArrays) {
        this.context=context;
        this.eventsArrays=eventsArrays;

    }

    @Override
    public EventAdapter.EventViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_layout,parent,false);
        // Both shared fields are rebuilt on every holder creation and overwrite the previous
        // values, since all rows share them.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        return new EventViewHolder(view);
    }


    public class EventViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The holder looks up its views once, so binding a recycled row skips the findViewById
         * calls.
         */
        TextView title,event_venue,event_date,txt_month;
        LinearLayout linearLayout;


        public EventViewHolder(View view) {
            super(view);

            title=view.findViewById(R.id.title);
            event_venue=view.findViewById(R.id.event_venue);
            event_date=view.findViewById(R.id.event_date);
            txt_month=view.findViewById(R.id.txt_month);
            linearLayout=view.findViewById(R.id.event_details);
        }
    }

    @Override
    public void onBindViewHolder(EventAdapter.EventViewHolder holder,final int position) {
        // Html.fromHtml turns tags and entities in the title and venue into styled text, unlike
        // the past-events adapter, which shows them raw.
        holder.title.setText(Html.fromHtml(eventsArrays.get(position).getTitle()));
        holder.event_venue.setText(Html.fromHtml(eventsArrays.get(position).getVenue()));

        // The listener keeps the position from bind time, so the list must not be reordered or
        // shrunk without notifying the adapter, or a tap will read a different item or go out of
        // range.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsDetailFragment eventsDetailFragment=new EventsDetailFragment();
                Bundle bundle=new Bundle();
                bundle.putString("title", eventsArrays.get(position).getTitle());
                bundle.putString("topicId",eventsArrays.get(position).getEventID());
                // "date" and "startDate" both carry the same start date value.
                bundle.putString("date",eventsArrays.get(position).getStartDate());
                bundle.putString("startDate",eventsArrays.get(position).getStartDate());
                bundle.putString("startTime",eventsArrays.get(position).getStartTime());
                bundle.putString("endDate",eventsArrays.get(position).getEndDate());
                bundle.putString("endTime",eventsArrays.get(position).getEndTime());
                bundle.putString("creator",eventsArrays.get(position).getAddedBy());
                bundle.putString("postedBy",eventsArrays.get(position).getCreatorname());
                eventsDetailFragment.setArguments(bundle);
                // The request is only enqueued. The fragment transaction below commits at once
                // without waiting for a reply.
                readNotifications(eventsArrays.get(position).getEventID(), memberId, position);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, eventsDetailFragment).addToBackStack("").commit();
            }
        });

        // The start date is split on "-" and part 2 is taken. For a value ending in "-03-07" that
        // gives "07", and any quote marks are stripped. The date needs at least three
        // dash-separated parts, or indexing throws.
        holder.event_date.setText(eventsArrays.get(position).getStartDate().split("-")[2].replace("\"",""));
        // Part 1 must be a zero-padded month such as "03", which gives "MAR". A value like "3"
        // matches no case, so a recycled row keeps the month text of its previous item.
        switch (eventsArrays.get(position).getStartDate().split("-")[1]) {
            case "01":
                holder.txt_month.setText("JAN");
                monthName = "JAN";
                break;
            case "02":
                holder.txt_month.setText("FEB");
                monthName = "FEB";
                break;
            case "03":
                holder.txt_month.setText("MAR");
                monthName = "MAR";
                break;
            case "04":
                holder.txt_month.setText("APR");
                monthName = "APR";
                break;
            case "05":
                holder.txt_month.setText("MAY");
                monthName = "MAY";
                break;
            case "06":
                holder.txt_month.setText("JUN");
                monthName = "JUN";
                break;
            case "07":
                // July is shown as "JLY", not the more common "JUL".
                holder.txt_month.setText("JLY");
                monthName = "JLY";
                break;
            case "08":
                holder.txt_month.setText("AUG");
                monthName = "AUG";
                break;
            case "09":
                holder.txt_month.setText("SEP");
                monthName = "SEP";
                break;
            case "10":
                holder.txt_month.setText("OCT");
                monthName = "OCT";
                break;
            case "11":
                holder.txt_month.setText("NOV");
                monthName = "NOV";
                break;
            case "12":
                holder.txt_month.setText("DEC");
                monthName = "DEC";
                break;
        }
    }
    private void readNotifications(String EventId, final String memberId, final int posi) {
        Call<UniversalModel> call = apiInterface.readNotifications(EventId,memberId);
        // Calling readNotifications again here builds a second Call only to log its URL. Only the
        // first Call is enqueued.
        Log.d("readNotiUrl-", apiInterface.readNotifications(EventId,memberId).request().url().toString());
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                // The body is logged before the success check, so a non-2xx reply logs a null
                // body.
                Log.d("motifiRemoved", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    // The code is passed through Gson and its quotes are removed, so a string "1"
                    // and a number 1 both compare equal to "1". Both branches rebind every row, so
                    // any successful reply refreshes the whole list whatever the code.
                    String checkResponse = new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    if (checkResponse.equals("1")) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }

                } else {
                    // A non-2xx HTTP status only shows a short toast. The list is not refreshed.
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
        // The count is read straight from the shared list, so outside changes show after a notify
        // call.
        return eventsArrays.size();
    }

}
