/*
 * A RecyclerView adapter for past events. It uses the same row layout as the upcoming-events list
 * but makes no network calls and reads no stored preferences. Each row shows the title and venue
 * as plain text, plus the day and month cut from the start date. A tap opens an
 * EventsDetailFragment with only the title, event id and creator, and adds the swap to the back
 * stack.
 */
package in.prometheus.whef.Events;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.prometheus.whef.R;

import java.util.ArrayList;

public class EventpastAdapter extends RecyclerView.Adapter<EventpastAdapter.Holder> {
    Context context;
    ArrayList<EventsArray> eventsArrays;
    /**
     * monthName starts empty. Each bind overwrites it, so it only reflects the last row bound.
     */
    String monthName="";
    public EventpastAdapter(FragmentActivity context,  ArrayList<EventsArray> eventsArrays) {
        this.context=context;
        this.eventsArrays = eventsArrays;
    }

    @Override
    public Holder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item_layout,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder,final int position) {
        // The title and venue are set without HTML parsing, so any markup or entities in them
        // appear as raw text.
        holder.title.setText(eventsArrays.get(position).getTitle());
        holder.event_venue.setText(eventsArrays.get(position).getVenue());
        // The day is part 2 of the dash-split start date with quote marks removed. A date ending
        // in "-11-05" shows "05". Fewer than three dash-separated parts makes the indexing throw.
        holder.event_date.setText(eventsArrays.get(position).getStartDate().split("-")[2].replace("\"",""));
        // Only zero-padded months "01" to "12" match. Any other value leaves the recycled row's
        // earlier month text in place.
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

        // The listener captures the position at bind time, so the list must be kept in step with
        // the adapter's notifications, or a tap may open the wrong event or go out of range.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsDetailFragment eventsDetailFragment=new EventsDetailFragment();
                Bundle bundle=new Bundle();
                // Only three keys are passed, so the detail fragment gets no date, time or poster
                // values from this list.
                bundle.putString("title",eventsArrays.get(position).getTitle());
                bundle.putString("topicId",eventsArrays.get(position).getEventID());
                bundle.putString("creator",eventsArrays.get(position).getAddedBy());
                eventsDetailFragment.setArguments(bundle);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, eventsDetailFragment).addToBackStack("").commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The item count follows the shared list directly.
        return eventsArrays.size();
    }
    //Holder class
    public class Holder extends RecyclerView.ViewHolder
    {
        /**
         * The view references are looked up once in the constructor and reused for every bind of
         * this holder.
         */
        TextView title,event_venue,event_date,txt_month;
        LinearLayout linearLayout;
        public Holder(View view) {
            super(view);
            title=view.findViewById(R.id.title);
            event_venue=view.findViewById(R.id.event_venue);
            event_date=view.findViewById(R.id.event_date);
            txt_month=view.findViewById(R.id.txt_month);
            linearLayout=view.findViewById(R.id.event_details);
        }
    }
}
