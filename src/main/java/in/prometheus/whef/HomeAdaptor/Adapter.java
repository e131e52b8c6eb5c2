/*
 * Supplies a RecyclerView with five rows inflated from list_item_layout, each holding a read-more
 * link and a star toggle. Tapping read-more puts ReadMoreFragment into the activity's
 * fragment_container and adds a back-stack entry. The toggle switches its background between grey
 * and yellow stars, and shows a short toast when it becomes checked. The hosting activity is kept
 * as the context and cast back to FragmentActivity for fragment transactions.
 */
package in.prometheus.whef.HomeAdaptor;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import in.prometheus.whef.R;
import in.prometheus.whef.ReadMoreFragment;

import java.util.ArrayList;

public class Adapter extends RecyclerView.Adapter<Adapter.ProgrammingViewHolder> {
    Context context;
    private ArrayList<String> data;

    public Adapter(FragmentActivity activity, ArrayList<String> newsAdapterArrayList) {
        // Stored as a plain Context, but the read-more handler casts it back to FragmentActivity.
        // The cast holds because this constructor only accepts a FragmentActivity.
        context = activity;
        data = newsAdapterArrayList;
    }
    @Override
    public ProgrammingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //connect the item layout with this viewHolder class
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout, parent, false);
        return new ProgrammingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProgrammingViewHolder holder, int position) {
        holder.readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // replace removes whatever fragment is in the container, and addToBackStack lets
                // Back restore it.
                fragmentTransaction.replace(R.id.fragment_container, new ReadMoreFragment())
                        .addToBackStack("readMore").commit();
            }
        });

        // Rows are recycled, so the toggle is reset to unchecked and grey on every bind. This runs
        // while the previously bound row's listener is still attached, and that listener at most
        // repaints the star grey before the new listener replaces it.
        holder.mainStar.setChecked(false);
        holder.mainStar.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.grey_star));
        holder.mainStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    holder.mainStar.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.yellow_star));
                    Toast.makeText(context, "Marked as a star", Toast.LENGTH_SHORT).show();
                } else {
                    holder.mainStar.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.grey_star));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is fixed at five, so onBindViewHolder is called for positions 0 to 4.
        return 5;
    }

    public class ProgrammingViewHolder extends RecyclerView.ViewHolder {

        ToggleButton mainStar;
        ImageView NewsImage;
        TextView newsHeader, readMore;

        public ProgrammingViewHolder(View itemView) {
            super(itemView);
            mainStar = itemView.findViewById(R.id.main_star);
            NewsImage = itemView.findViewById(R.id.NewsImage);
            newsHeader = itemView.findViewById(R.id.newsHeader);
            readMore = itemView.findViewById(R.id.ReadMore);
        }

    }

}
