/*
 * Shows discussions as rows in a RecyclerView and turns taps into server calls or navigation.
 * onCreateViewHolder inflates a row and also sets up the API client, the member id from shared
 * preferences and the progress dialog. The click handlers attached in onBindViewHolder use these
 * through addStar and readNotifications, so they are ready before any tap can happen. Tapping the
 * star sends a star toggle to the server. Tapping a row opens the comments fragment for that
 * discussion and marks its notification read. The list is held by reference, so the owning
 * fragment can append pages to it and then call notifyDataSetChanged.
 */
package in.prometheus.whef.Discussions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussionVIewAdapter extends RecyclerView.Adapter<DiscussionVIewAdapter.MyViewHolder> {
    /**
     * Backing list, held by reference: DiscussionsFragment adds later pages to it directly, so its
     * size drives getItemCount.
     */
    List<DiscussionArray> discussionArrays;
    Context context;
    View itemView;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    String memberId;


    public DiscussionVIewAdapter(FragmentActivity activity, List<DiscussionArray> arrayList) {
        this.context = activity;
        this.discussionArrays = arrayList;

    }

    @Override
    public DiscussionVIewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder creation rebuilds the API client and progress dialog and rereads the member
        // id. Each call overwrites these shared fields, which all rows then use.
        itemView = LayoutInflater.from(context).inflate(R.layout.discussion_item_layout, parent, false);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        progressDialog = new CustomProgressDialog(context, R.drawable.progress);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The topic may contain HTML markup, so Html.fromHtml renders it as styled text rather
        // than showing the tags.
        holder.title.setText(Html.fromHtml(discussionArrays.get(position).getTopic()));
        holder.posted_by.setText("Posted By :" + discussionArrays.get(position).getCreatedBy());
        // The comment count arrives as a string. "1" gives "1 Comment", "0" gives " No Comments",
        // and any other value, such as "5", gives "5 Comments".
        if (discussionArrays.get(position).getComments().equals("1")) {
            holder.comment.setText(discussionArrays.get(position).getComments() + " Comment");
        } else if (discussionArrays.get(position).getComments().equals("0")) {
            holder.comment.setText(" No Comments");
        } else {
            holder.comment.setText(discussionArrays.get(position).getComments() + " Comments");
        }
        holder.date.setText(discussionArrays.get(position).getDateOnly());
        holder.txt_access_level.setText(discussionArrays.get(position).getAccessLevel());

        // Only the exact string "Private" sets the lock icon. Other levels clear it, as a recycled
        // row may still show it.
        if (discussionArrays.get(position).getAccessLevel().equals("Private")) {
            holder.image_view_access.setImageResource(R.drawable.ic_lock_black_24dp);
        } else {
            holder.image_view_access.setImageDrawable(null);
        }
        // Both listeners capture position as it was at this bind. A later bind of the same holder
        // replaces them, so a tap acts on the row it currently shows.
        holder.disc_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A discussion whose starred value is exactly "y" gets a "remove" request. Any
                // other value, including null, gets "add", always under the "Discussions"
                // category.
                addStar(discussionArrays.get(position).getDiscussionID(), memberId, "Discussions",
                        "y".equals(discussionArrays.get(position).getStarred()) ? "remove" : "add");
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comments screen receives the discussion's topic, id, date, author, star
                // state and creator id as string arguments, with flag fixed at "0".
                DiscussionCommentsFragment fragment = new DiscussionCommentsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topic", discussionArrays.get(position).getTopic());
                bundle.putString("topicId", discussionArrays.get(position).getDiscussionID());
                bundle.putString("date", discussionArrays.get(position).getDateOnly());
                bundle.putString("createdBy", discussionArrays.get(position).getCreatedBy());
                bundle.putString("flag", "0");
                bundle.putString("star", discussionArrays.get(position).getStarred());
                bundle.putString("creator", discussionArrays.get(position).getMemberid());
                fragment.setArguments(bundle);
                // The discussion id is passed as the notification id. This request runs
                // asynchronously, while the fragment swap below is committed at once, so
                // navigation does not wait for the reply. The new fragment replaces
                // fragment_container and goes on the back stack, so back returns to this list.
                readNotifications(discussionArrays.get(position).getDiscussionID(), memberId, position);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack("").commit();
            }
        });

    }

    /**
     * Sends the star request with the action the caller chose. A non-cancelable progress dialog
     * blocks input until the reply arrives. A null body, a parsed reply and a network failure each
     * dismiss the dialog.
     */
    private void addStar(String discID, String memberID, String topic, final String star) {
        Call<UniversalModel> call = apiInterface.starTheContent(memberID, topic, discID, star);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }
                // The code is serialized with Gson and its quotes are stripped, so a JSON string
                // "1" and a number 1 both become "1". Both branches then show the server's message
                // as a toast.
                String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                if (code.equals("1")) {
                    Toast.makeText(context, new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Marks the discussion's notification as read. When the reply code is 1, notifyDataSetChanged
     * rebinds every row, though the list itself is not changed here. A non-success HTTP status
     * shows "Response Null".
     */
    private void readNotifications(String notification_id, String memberid, final int position) {
        Call<UniversalModel> call = apiInterface.readNotifications(notification_id, memberid);
        Log.d("readNotiUrl-", call.request().url().toString());
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("motifiRemoved", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(context, "Response Null", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Toast helper that accepts any object and shows its toString() for a short time.
     */
    private void Toast(Object msg) {
        Toast.makeText(context, msg.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return discussionArrays.size();
    }

    /**
     * Looks up each row's views once, so binding only sets text, images and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, comment, date;
        ImageView disc_star;
        TextView posted_by, txt_access_level;
        ImageView image_view_access;

        public MyViewHolder(View view) {
            super(view);
            disc_star = view.findViewById(R.id.disc_star_button);
            date = view.findViewById(R.id.discussion_date_text);
            title = view.findViewById(R.id.meeting_name);
            comment = view.findViewById(R.id.no_of_comments);
            posted_by = view.findViewById(R.id.posted_by);
            image_view_access = view.findViewById(R.id.image_view_access);
            txt_access_level = view.findViewById(R.id.txt_access_level);
        }
    }
}
