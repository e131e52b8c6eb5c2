/*
 * Lists the member's own posts in a RecyclerView, and each row opens a detail screen, asks to
 * delete the post or toggles its star. onCreateViewHolder assigns the shared fields memberId,
 * progressDialog and apiInterface, so addStar and deleteTopic depend on at least one holder having
 * been created. A tap on a row opens ViewAllPostDetailFragment for Buy, Sell or any type
 * containing "Company" and ApplyJobFragment for the rest, handing post fields over in a Bundle.
 * Star and delete requests go out through Retrofit asynchronously behind one shared progress
 * dialog; a reply code of "1" updates the matching MyPost entries for a star, or removes the row
 * and rebinds the list for a delete.
 */
package in.prometheus.whef.Business;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.JobPortal.ApplyJobFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAllPostAdapter extends RecyclerView.Adapter<MyAllPostAdapter.ViewHolder> {
    Context context;
    /**
     * One dialog shared by star and delete requests; it is reassigned each time a holder is
     * created.
     */
    CustomProgressDialog progressDialog;
    /**
     * The logged-in member's ID from shared preferences under "MEMBER_ID", sent with every star
     * and delete request.
     */
    String memberId;
    ArrayList<MyPost> myPostArrayList;
    APIInterface apiInterface;

    /**
     * The context must be a FragmentActivity because the click handlers cast it back to open
     * fragments.
     */
    public MyAllPostAdapter(FragmentActivity context, ArrayList<MyPost> myPostArrayList) {
        this.context = context;
        this.myPostArrayList = myPostArrayList;
    }

    @Override
    public MyAllPostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_post, parent, false);
        // These three fields are set again for every new holder; binding and clicks only happen
        // after at least one holder exists, so they are filled by then.
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        progressDialog = new CustomProgressDialog(context, R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.my_post_title.setText(myPostArrayList.get(position).getTitle());
        holder.posted_by.setText(myPostArrayList.get(position).getMemberName());
        holder.tvt_description.setText(myPostArrayList.get(position).getRequirements());
        holder.date_added.setText(myPostArrayList.get(position).getDateAdded());

        // Only the exact value "Private" shows access_img; any other value, including a different
        // case, hides it.
        if (myPostArrayList.get(position).getAccessLevel().equals("Private")) {
            holder.access_img.setVisibility(View.VISIBLE);
        } else {
            holder.access_img.setVisibility(View.GONE);
        }

        // The starred value may arrive wrapped in double quotes, so they are stripped first;
        // "\"y\"" and "y" both give the green star and every other value gives the grey one.
        String trimStar = myPostArrayList.get(position).getStarred().replaceAll("\"", "");
        if (trimStar.equals("y")) {
            holder.my_post_star_button.setImageResource(R.drawable.ic_star_green_18dp);
        } else {
            holder.my_post_star_button.setImageResource(R.drawable.grey_star);
        }

        holder.click_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // contains matches any type that has "Company" in it; every other type, including
                // "Job", falls to the else branch.
                if (myPostArrayList.get(position).getType().equals("Buy") || myPostArrayList.get(position).getType().equals("Sell") || myPostArrayList.get(position).getType().contains("Company")) {
                    ViewAllPostDetailFragment viewAllPostDetailFragment = new ViewAllPostDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("createrId", myPostArrayList.get(position).getCreateorId());
                    bundle.putString("star", myPostArrayList.get(position).getStarred());
                    bundle.putString("title", myPostArrayList.get(position).getTitle());
                    bundle.putString("id", myPostArrayList.get(position).getID());
                    bundle.putString("description", myPostArrayList.get(position).getRequirements());
                    bundle.putString("createdBy", "");
                    bundle.putString("flag", "1");
                    bundle.putString("type", myPostArrayList.get(position).getType());
                    bundle.putString("date", myPostArrayList.get(position).getDateAdded());
                    bundle.putString("access_level", myPostArrayList.get(position).getAccessLevel());
                    bundle.putString("ctype", "Normal"); // My Posts opens only outside corporate mode
                    viewAllPostDetailFragment.setArguments(bundle);
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, viewAllPostDetailFragment).addToBackStack("").commit();
                } else { //jobpost called
                    ApplyJobFragment applyJobFragment = new ApplyJobFragment();
                    Bundle bundle = new Bundle();
                    Log.d("CREATEID", myPostArrayList.get(position).getID());
                    bundle.putString("createrId", myPostArrayList.get(position).getCreateorId());
                    bundle.putString("creator", myPostArrayList.get(position).getCreateorId());
                    bundle.putString("date", myPostArrayList.get(position).getDateAdded());
                    bundle.putString("title", myPostArrayList.get(position).getTitle());
                    bundle.putString("id", myPostArrayList.get(position).getID());
                    bundle.putString("description", myPostArrayList.get(position).getRequirements());
                    bundle.putString("createdBy", "");
                    bundle.putString("star", myPostArrayList.get(position).getStarred());
                    bundle.putString("flag", "1");
                    bundle.putString("access_level", myPostArrayList.get(position).getAccessLevel());
                    bundle.putString("location", myPostArrayList.get(position).getLocation());
                    bundle.putString("contactdisplay", myPostArrayList.get(position).getContactDisplay());

                    applyJobFragment.setArguments(bundle);
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, applyJobFragment).addToBackStack("").commit();

                }

            }
        });


        // position is the index captured when this row was bound, used here for the post's type
        // and ID.
        holder.delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogue(holder,myPostArrayList.get(position).getType(),myPostArrayList.get(position).getID());


            }
        });

        holder.my_post_star_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buy and Sell send their own type. Other types are starred only when the type is
                // exactly "Job". A star of "n" means add and any other value means remove; the post's
                // value follows once the server accepts. The icon changes before the server answers.
                if (myPostArrayList.get(position).getType().equals("Buy") || myPostArrayList.get(position).getType().equals("Sell")) {
                    // Quotes are stripped because server values may carry them while values
                    // written back by addStar are bare "y" or "n", so both forms compare the same
                    // way.
                    if (myPostArrayList.get(position).getStarred().replaceAll("\"", "").equals("n")) {
                        if (myPostArrayList.get(position).getType().equals("Buy")) {
                            addStar(memberId, "Buy", myPostArrayList.get(position).getID(), "add");
                            holder.my_post_star_button.setImageResource(R.drawable.ic_star_green_18dp);
                        } else if (myPostArrayList.get(position).getType().equals("Sell")) {
                            addStar(memberId, "Sell", myPostArrayList.get(position).getID(), "add");
                            holder.my_post_star_button.setImageResource(R.drawable.ic_star_green_18dp);
                        }
                    } else {
                        if (myPostArrayList.get(position).getType().equals("Buy")) {
                            addStar(memberId, "Buy", myPostArrayList.get(position).getID(), "remove");
                            holder.my_post_star_button.setImageResource(R.drawable.grey_star);
                        } else if (myPostArrayList.get(position).getType().equals("Sell")) {
                            addStar(memberId, "Sell", myPostArrayList.get(position).getID(), "remove");
                            holder.my_post_star_button.setImageResource(R.drawable.grey_star);
                        }
                    }
                } else {
                    if (myPostArrayList.get(position).getStarred().replaceAll("\"", "").equals("n")) {
                        // For a type such as "Company" neither inner branch runs, so the tap sends
                        // no request and leaves the icon unchanged.
                        if (myPostArrayList.get(position).getType().equals("Job")) {
                            addStar(memberId, "Job", myPostArrayList.get(position).getID(), "add");
                            holder.my_post_star_button.setImageResource(R.drawable.ic_star_green_18dp);
                        }
                    } else {
                        if (myPostArrayList.get(position).getType().equals("Job")) {
                            addStar(memberId, "Job", myPostArrayList.get(position).getID(), "remove");
                            holder.my_post_star_button.setImageResource(R.drawable.grey_star);
                        }
                    }
                }


            }
        });

    }




    /**
     * action is "add" or "remove". The dialog is shown before the call is queued and every
     * callback path dismisses it; Retrofit delivers these callbacks on the main thread, so the
     * toasts and list updates below run there.
     */
    private void addStar(String memberId, String type, String postId, String action) {
        Call<UniversalModel> call = apiInterface.starTheContent(memberId, type, postId, action);

        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                // Logged before the null check; Gson writes a null body as the text null.
                Log.d("starResponse", new Gson().toJson(response.body()));
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }
                // Whatever type getCode returns is turned into JSON text and stripped of quotes,
                // so both the string "1" and the number 1 count as success.
                if (new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                    // Every entry with the same ID and type is updated, so the next tap sends the
                    // opposite action; the list is not rebound here because the click handler
                    // already changed the icon.
                    for (MyPost post : myPostArrayList) {
                        if (post.getID().equals(postId) && post.getType().equals(type)) {
                            post.setStarred(action.equals("add") ? "y" : "n");
                        }
                    }
                    // The message is passed through Gson, so a string message is shown with its
                    // surrounding quotes.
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
     * Builder buttons get null listeners and real ones are attached after show, because getButton
     * returns the buttons only once the dialog has been shown; the handlers dismiss the dialog
     * themselves.
     */
    private void alertDialogue(final ViewHolder holder, final String topic, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert Message!");
        builder.setMessage("Are you sure you want to Delete?");
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The position is read from the holder at confirm time rather than the index from
                // binding, so it reflects the row's place in the adapter at that moment.
                int position = holder.getAdapterPosition();
                Log.d("topicdeleted", topic);
                deleteTopic(topic, id, position,memberId);
                // This refresh runs right after the request is queued, before any reply; the row
                // is removed only in deleteTopic's success callback, which refreshes again.
                notifyDataSetChanged();

            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        positiveButton.setTextColor(Color.parseColor("#000000"));
        negativeButton.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * topic is the post's type and position is the row index to remove once the server confirms
     * with code "1".
     */
    private void deleteTopic(String topic, String id, int position, String memberId) {

        Call<UniversalModel> call = apiInterface.deleteTopics(topic, id,memberId);
        // A second Call is built here only to log its URL; that call is never queued.
        Log.d("deleteUrl-", apiInterface.deleteTopics(topic, id,memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                        Toast.makeText(context, new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        // Removes by the index captured at confirm time, then rebinds every row so
                        // the list and getItemCount stay in step.
                        myPostArrayList.remove(position);
                        notifyDataSetChanged();

                    } else {
                        Toast.makeText(context, new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A null body gets its own toast; the dialog is dismissed below in both
                    // branches.
                    Toast.makeText(context, "Response Null", Toast.LENGTH_SHORT).show();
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

    @Override
    public int getItemCount() {
        // The count follows the list, so a successful delete shrinks it by one.
        return myPostArrayList.size();
    }

    /**
     * click_tab is the row area that opens the detail screen, and delete_image and
     * my_post_star_button are the other click targets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout click_tab;
        TextView my_post_title, posted_by, date_added, tvt_description;
        ImageView access_img, delete_image,my_post_star_button;

        public ViewHolder(View itemView) {
            super(itemView);
            click_tab = itemView.findViewById(R.id.want_layout);
            my_post_title = itemView.findViewById(R.id.my_post_title);
            tvt_description = itemView.findViewById(R.id.tvt_description);
            posted_by = itemView.findViewById(R.id.posted_by);
            access_img = itemView.findViewById(R.id.access_img);
            delete_image = itemView.findViewById(R.id.delete_image);
            my_post_star_button= itemView.findViewById(R.id.my_post_star_button);
            date_added = itemView.findViewById(R.id.date_added);
        }
    }
    /**
     * Shows a short toast of s.toString(); callers pass fixed failure messages.
     */
    private void Toast(Object s){
        Toast.makeText(context,s.toString(),Toast.LENGTH_SHORT).show();
    }

}
