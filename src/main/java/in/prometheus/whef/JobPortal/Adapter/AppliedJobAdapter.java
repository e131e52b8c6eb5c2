/*
 * Binds a list of applied-job records to RecyclerView rows: each holder inflates one row layout
 * and looks up its three text views once, and each bind fills them from the record at that
 * position.
 */
package in.prometheus.whef.JobPortal.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.prometheus.whef.JobPortal.Model.AppliedJobArray;
import in.prometheus.whef.R;

import java.util.ArrayList;

/**
 * Rows of the jobs the member has applied for: title, who posted the job and its date.
 */
public class AppliedJobAdapter extends RecyclerView.Adapter<AppliedJobAdapter.AppliedJobViewHolder> {

    Context context;
    private ArrayList<AppliedJobArray> appliedJobArrayList;

    /**
     * The list is kept by reference, not copied, so the row count and the bound values follow
     * whatever the caller's list holds.
     */
    public AppliedJobAdapter(FragmentActivity context, ArrayList<AppliedJobArray> appliedJobArrayList) {
        this.context = context;
        this.appliedJobArrayList = appliedJobArrayList;
    }

    @Override
    public AppliedJobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves the attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.applied_job_list, parent, false);
        return new AppliedJobViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AppliedJobViewHolder holder, int position) {
        // The title may carry HTML markup, as in the job post list.
        holder.title.setText(Html.fromHtml(appliedJobArrayList.get(position).getTitle()));
        holder.created_by.setText("Posted By : " + appliedJobArrayList.get(position).getCreatedBy());
        // The date is shown exactly as the server sent it, without formatting.
        holder.date.setText(appliedJobArrayList.get(position).getDateAdded());
    }

    @Override
    public int getItemCount() {
        return appliedJobArrayList.size();
    }

    public class AppliedJobViewHolder extends RecyclerView.ViewHolder {
        TextView title, created_by, date;

        public AppliedJobViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.applied_job_title);
            created_by = itemView.findViewById(R.id.applied_job_created_by);
            date = itemView.findViewById(R.id.applied_job_date);
        }
    }
}
