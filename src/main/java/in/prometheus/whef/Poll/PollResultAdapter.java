/*
 * Lists a poll's options, one row per Options entry, each showing the option's ID string and its
 * vote count as given in the list passed in. The adapter only reads the list and never changes it.
 */
package in.prometheus.whef.Poll;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.prometheus.whef.R;

import java.util.List;

class PollResultAdapter extends RecyclerView.Adapter<PollResultAdapter.MyViewHolder> {

    List<Options> optionsList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_options;
        CardView cardView;
        TextView vote_count;

        public MyViewHolder(View view) {
            super(view);
            tv_options = view.findViewById(R.id.tv_options);
            cardView = view.findViewById(R.id.card_view);
            vote_count = view.findViewById(R.id.vote_count);
        }
    }

    public PollResultAdapter(FragmentActivity mactivity, List<Options> optionsList) {
        context = mactivity;
        this.optionsList = optionsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.polls_result_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Logs each option's text and vote count as the row is bound.
        Log.d("PollResultAdapter", optionsList.get(position).getOptions() + " " + optionsList.get(position).getVoteCount());

        // The option label is filled from getOptionID, and the count is shown as the raw VoteCount
        // string.
        holder.tv_options.setText(optionsList.get(position).getOptionID());
        holder.vote_count.setText(optionsList.get(position).getVoteCount());

    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed to the constructor, so changes to that list need a
        // notify call to appear.
        return optionsList.size();
    }
}
