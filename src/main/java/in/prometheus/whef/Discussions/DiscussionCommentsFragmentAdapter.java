/*
 * Binds each comment to a row showing its text, author and date, and opens a tapped row's file or
 * link in another app. The fragment supplies the list and the topic id, and builds a new adapter
 * for each load.
 */
package in.prometheus.whef.Discussions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.prometheus.whef.R;

import java.util.List;

public class DiscussionCommentsFragmentAdapter extends RecyclerView.Adapter<DiscussionCommentsFragmentAdapter.DiscussionCommentsViewHolder> {

    Context context;
    List<CommentsArray> commentsArrayArrayList;
    /**
     * Topic id; it forms part of the server path of each file uploaded to this discussion.
     */
    String id="";

    int count= 0;

    public DiscussionCommentsFragmentAdapter(FragmentActivity activity, List<CommentsArray> commentsArrayList, String id) {

        this.context = activity;
        this.commentsArrayArrayList = commentsArrayList;
        this.id= id;

    }

    @NonNull
    @Override
    public DiscussionCommentsFragmentAdapter.DiscussionCommentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discussion_comments_fragment_item_layout, parent, false);

        return new DiscussionCommentsFragmentAdapter.DiscussionCommentsViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull DiscussionCommentsFragmentAdapter.DiscussionCommentsViewHolder holder, int position) {

        String comment=commentsArrayArrayList.get(position).getComment();
        holder.title.setText((Html.fromHtml(comment)));
        // Author and date are combined on one line; the date also goes to its own view.
        holder.posted_by.setText("Posted By :"+(commentsArrayArrayList.get(position).getPostedBy()+" On "+commentsArrayArrayList.get(position).getDateOnly()));
        holder.date.setText(commentsArrayArrayList.get(position).getDateOnly());
        // Uploaded files open from the server, plain links open directly
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text=commentsArrayArrayList.get(position).getComment();

                // For a file row the comment holds the stored file name, which is appended to the
                // upload path after the topic id.
                if(commentsArrayArrayList.get(position).getFiletype().equals("File")){

                    String fileUrl = "http://uploads.example/memberUploads/discussions/"+id+"/"+commentsArrayArrayList.get(position).getComment();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(fileUrl));
                    context.startActivity(intent);

                }else if(text.contains("https") || text.contains("http")){
                    Uri link = Uri.parse(text);
                    String scheme = link.getScheme();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(link);
                        context.startActivity(i);
                    }
                }

            }
        });


        // File rows show a fixed label instead of the file name; count rises on every bind of a
        // file row, so rebinding the same row after scrolling adds to it again.
        if (commentsArrayArrayList.get(position).getFiletype().equals("File")){
            count= count+1;
            holder.title.setText("File Uploaded");
        }else {
            holder.title.setText(Html.fromHtml(comment));
        }

    }

    @Override
    public int getItemCount() {
        return commentsArrayArrayList.size();
    }

    public class DiscussionCommentsViewHolder extends RecyclerView.ViewHolder {

        TextView date, title,posted_by;
        public DiscussionCommentsViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date_textView);
            title = itemView.findViewById(R.id.title_textView);
            posted_by = itemView.findViewById(R.id.posted_textView);
        }
    }
}
