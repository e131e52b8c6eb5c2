/*
 * Shows a list of job posts as RecyclerView rows with title, poster, requirements and date, plus
 * buttons to open, star or share each post. Opening a post, by tapping read-more or the title,
 * packs the post's fields into arguments for ApplyJobFragment, sends a read-notification request
 * and swaps that fragment into the activity's fragment_container. Starring uses the API client,
 * member id and progress dialog that onCreateViewHolder sets up. When the server replies with code
 * 1, the new flag is written back into the shared list, so the next tap sends the opposite action.
 * Server status is read from a code field, compared as text after JSON quotes are stripped.
 */
package in.prometheus.whef.JobPortal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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

import in.prometheus.whef.Business.AllPost;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobAdapterFragment  extends RecyclerView.Adapter<JobAdapterFragment.JobAdapterFragmentViewHolder> {

    /**
     * Must be a FragmentActivity, because nextScreen casts it to get the support fragment manager;
     * the constructor only accepts that type.
     */
    Context context;
    /**
     * The caller's list is stored by reference, so the starred flags written by addStar change the
     * caller's objects too.
     */
    private ArrayList<AllPost> postArrayList;
    APIInterface apiInterface;
    /**
     * Null until the first onCreateViewHolder reads it from SharedPref under "MEMBER_ID"; both the
     * star and the read-notification requests send it.
     */
    String memberId;
    CustomProgressDialog progressDialog;
    /**
     * nextScreen receives this value, but the "creator" entry in the bundle comes from the post's
     * getCreatorId instead.
     */
    String creator;

    public JobAdapterFragment(FragmentActivity context, ArrayList<AllPost> postArrayList,String creator) {

        this.context=context;
        this.postArrayList=postArrayList;
        this.creator=creator;
    }


    @Override
    public JobAdapterFragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_item_layout_fragment, parent, false);

        // These three are reassigned each time a row view is created, and each new value replaces
        // the last one. Any click can only come from a row that was created this way, so they are
        // set before addStar or nextScreen runs.
        apiInterface= APIList.getApClient().create(APIInterface.class);
        memberId= SharedPref.getSharedPreferenceForString(context,"MEMBER_ID");
        progressDialog = new CustomProgressDialog(context, R.drawable.progress);

        return new JobAdapterFragmentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(JobAdapterFragmentViewHolder holder,  int position) {
        // Title and requirements are parsed as HTML markup, while created-by and date are shown as
        // plain text.
        holder.title.setText(Html.fromHtml(postArrayList.get(position).getTitle()));
        holder.created_buy.setText(postArrayList.get(position).getCreatedBy());
        holder.requiremtns.setText(Html.fromHtml(postArrayList.get(position).getRequirements()));
        holder.date.setText(postArrayList.get(position).getDateAdded());

        // Read-more and the title both lead to the same detail screen for this row's post.
        holder.read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen(position,creator);
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen(position,creator);
            }
        });
        // Starred flag arrives JSON-quoted, e.g. "\"y\""
        final String trimStar= postArrayList.get(position).getStarred().replaceAll("\"","");

        // Only "y" sets the green star here; any other value sets the grey one.
        if(trimStar.equals("y")){
            holder.jobs_star_button.setImageResource(R.drawable.ic_star_green_18dp);
        }else {
            holder.jobs_star_button.setImageResource(R.drawable.grey_star);
        }
        holder.jobs_star_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows the post's flag, which a reply with code 1 updates. "n" sends
                // add and shows the green star; anything else sends remove and shows the grey one.
                // The icon changes at once, before the server replies.
                if(postArrayList.get(position).getStarred().replaceAll("\"","").equals("n")){
                    addStar(memberId,"Job",postArrayList.get(position).getID(),"add",position);
                    holder.jobs_star_button.setImageResource(R.drawable.ic_star_green_18dp);

                }else {
                    addStar(memberId, "Job", postArrayList.get(position).getID(), "remove",position);
                    holder.jobs_star_button.setImageResource(R.drawable.grey_star);
                }
            }
        });

        // Sends a fixed plain-text invitation through the system chooser; nothing from this post
        // goes into it.
        holder.share_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "Namaste! \n\nI am using Sample App to connect with Hindu Business Owners and Professionals from all over the wold. You should connect with the community. \n\nDownload: Sample App by Example Org today \nhttp://portal.example/app";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
    }

    /**
     * Shows a progress dialog that the user cannot cancel until the request ends. Every reply path
     * and the failure path dismiss it, including the null-body case.
     */
    private void addStar(String memberId,String type, String postId, final String addorRemove, final int position) {

        Call<UniversalModel>  call= apiInterface.starTheContent(memberId,type,postId,addorRemove);
        progressDialog.show();
        progressDialog.setCancelable(false);

        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse",new Gson().toJson(response.body()));
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }

                // The code is serialised with Gson and its quotes removed, so a numeric 1 and a
                // string "1" both become the text 1 and match.
                String code = new Gson().toJson(response.body().getCode());
                String code1 = code.replaceAll("\"", "");
                if(code1.equals("1")) {
                    // Stores a bare "y" or "n". Later taps strip quotes before comparing, so
                    // stored and server-supplied forms behave alike. The icon is not changed here
                    // because the click has already set it.
                    postArrayList.get(position).setStarred(addorRemove.equals("add") ? "y" : "n");
                    // The message is passed through Gson, so a string message is shown with its
                    // surrounding quotes.
                    Toast.makeText(context,new Gson().toJson(response.body().getMessage()),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context,new Gson().toJson(response.body().getMessage()),Toast.LENGTH_SHORT).show();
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
     * Builds the arguments ApplyJobFragment reads. "flag" is always "0", and "star" carries the
     * post's raw starred value, which may still include quotes.
     */
    private void nextScreen(int position,String creator) {
        ApplyJobFragment fragment=new ApplyJobFragment();
        Bundle bundle=new Bundle();
        bundle.putString("creator",postArrayList.get(position).getCreatorId());
        bundle.putString("date",postArrayList.get(position).getDateOnly());
        bundle.putString("title",postArrayList.get(position).getTitle());
        bundle.putString("id",postArrayList.get(position).getID());
        bundle.putString("description",postArrayList.get(position).getRequirements());
        bundle.putString("createdBy",postArrayList.get(position).getCreatedBy());
        bundle.putString("star",postArrayList.get(position).getStarred());
        bundle.putString("flag","0");
        bundle.putString("location",postArrayList.get(position).getLocation());
        bundle.putString("access_level",postArrayList.get(position).getAccessLevel());
        bundle.putString("contactdisplay",postArrayList.get(position).getContactDisplay());

        fragment.setArguments(bundle);


        // Fired asynchronously before the screen switch. Its reply calls notifyDataSetChanged on
        // this adapter whatever the code is.
        readNotifications(postArrayList.get(position).getID(), memberId,position);
        FragmentTransaction fragmentTransation=((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        // Replaces the current screen and adds it to the back stack under an empty name, so Back
        // returns to the job list.
        fragmentTransation.replace(R.id.fragment_container,fragment).addToBackStack("").commit();

    }


    /**
     * Marks the post's notifications as read for the member. No progress dialog is shown, unlike
     * addStar.
     */
    private void readNotifications( final String post_id,String m_id, final int position) {

        Call<UniversalModel> call= apiInterface.readNotifications(post_id,m_id);

        Log.d("readNotiUrl-",apiInterface.readNotifications(post_id,m_id).request().url().toString());
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("motifiRemoved",new Gson().toJson(response.body()));
                // Only a successful HTTP status is parsed; any other status shows the "Response
                // Null" toast.
                if(response.isSuccessful()) {

                    String code = new Gson().toJson(response.body().getCode());
                    String code1 = code.replaceAll("\"","");
                    if(code1.equals("1")){
                       notifyDataSetChanged();

                    }
                    else{
                        notifyDataSetChanged();

                    }

                }

                else {
                    Toast.makeText(context,"Response Null",Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Short toast helper; takes any object and shows its toString text.
     */
    private void Toast(Object message) {
        Toast.makeText(context,message.toString(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        // Row count follows the size of the caller's list at each call.
        return postArrayList.size() ;
    }


    /**
     * Looks up the row's views once when the holder is created, so onBindViewHolder only sets
     * text, images and listeners.
     */
    public class JobAdapterFragmentViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView created_buy;
        TextView date;
        TextView requiremtns;
        TextView read_more;
        ImageView jobs_star_button;
        ImageView share_content;

        public JobAdapterFragmentViewHolder(View itemView) {
            super(itemView);


            date = itemView.findViewById(R.id.job_detail_date_textView);
            title = itemView.findViewById(R.id.title);
            created_buy = itemView.findViewById(R.id.created_buy);
            requiremtns = itemView.findViewById(R.id.requiremtns);
            read_more = itemView.findViewById(R.id.read_more);
            jobs_star_button = itemView.findViewById(R.id.jobs_star_button);
            share_content = itemView.findViewById(R.id.share_content);


        }

    }
}
