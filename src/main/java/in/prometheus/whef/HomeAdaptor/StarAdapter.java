/*
 * Shows a member's starred items of several content types in a RecyclerView, one star_list row per
 * StarArray entry. Binding fills in the title, the access and star icons, and a "Created By" line
 * whose date comes from the first ten characters of getDateAdded. Tapping a row opens the matching
 * detail screen through nextScreen. Tapping the star calls addStar to add or remove it on the
 * server, and tapping delete asks for confirmation in alertDialogue before deleteTopic calls the
 * server and drops the row. memberId is read from SharedPref when rows are inflated, and one
 * progress dialog is shared by both network calls.
 */
package in.prometheus.whef.HomeAdaptor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import de.hdodenhof.circleimageview.CircleImageView;

import in.prometheus.whef.Discussions.DiscussionsFragment;
import in.prometheus.whef.Events.EventsDetailFragment;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.Meetings.MeetingDetailActivity;
import in.prometheus.whef.News.NewsDetailFragment;
import in.prometheus.whef.Poll.PollFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarAdapter extends RecyclerView.Adapter<StarAdapter.MyViewHolder> {
    /**
     * Holds the activity passed in. nextScreen casts it to FragmentActivity for fragment
     * transactions, and it also backs toasts, dialogs and drawables.
     */
    Context context;
    /**
     * Backing list indexed by adapter position. Star taps change entries in place, and a
     * successful delete removes an entry.
     */
    List<StarArray> starredItems;
    /**
     * Filled from SharedPref in onCreateViewHolder, so it stays null until the first row is
     * inflated. It is sent with every star and delete request.
     */
    String memberId;
    String liked = "";
    APIInterface apiInterface;
    /**
     * Shared by addStar and deleteTopic. Each call shows it as non-cancelable, and every callback
     * path dismisses it.
     */
    CustomProgressDialog progressDialog;
    /**
     * Overwritten on each bind with the current row's access value, so it carries no per-row state
     * once binding moves on.
     */
    String access = "";
    String user = "";

    public StarAdapter(FragmentActivity activity, ArrayList<StarArray> starredItems) {
        context = activity;
        this.starredItems = starredItems;
        // The Retrofit service is created once per adapter from the client that APIList returns,
        // and both network methods enqueue their calls on it.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        progressDialog = new CustomProgressDialog(context, R.drawable.progress);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView category_image;
        TextView no_of_comments, view_more, star_title;
        ImageView img_star, img_private, img_delete;
        CircleImageView imageView;
        TextView like_counts;
        TextView created_by;
        LinearLayout content_title;
        ImageView img_public;
        ImageView img_liked;

        public MyViewHolder(View view) {
            super(view);
            category_image = view.findViewById(R.id.category_image);
            no_of_comments = view.findViewById(R.id.no_of_comments);
            view_more = view.findViewById(R.id.view_more);
            // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint flags already set and adds an
            // underline to the view-more text.
            view_more.setPaintFlags(view_more.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            star_title = view.findViewById(R.id.star_title);
            img_star = view.findViewById(R.id.img_star);
            img_private = view.findViewById(R.id.img_private);
            img_delete = view.findViewById(R.id.img_delete);
            created_by = view.findViewById(R.id.created_by);
            content_title = view.findViewById(R.id.content_title);
            img_public = view.findViewById(R.id.img_public);
            imageView = view.findViewById(R.id.imageView);
            img_liked = view.findViewById(R.id.img_liked);
            like_counts = view.findViewById(R.id.like_counts);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.star_list, parent, false);
        // Preferences are re-read on each inflation, not on each bind. The tap handlers use
        // whatever value the most recent inflation stored.
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        user = SharedPref.getSharedPreferenceForString(context, "USER_LOGEDIN");
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.star_title.setText(starredItems.get(position).getTitle());
        access = starredItems.get(position).getAccess();
        // Double quotes are stripped before comparing. Only an exact "y" gives the green star, and
        // any other value, including "n", gives the grey one.
        final String trimStar = starredItems.get(position).getStarred().replaceAll("\"","");
        if(trimStar.equals("y")) {
            holder.img_star.setImageResource(R.drawable.ic_star_green_18dp);
        } else {
            holder.img_star.setImageResource(R.drawable.grey_star);
        }

        // An access value other than Private or Public leaves both icons untouched. On a recycled
        // row they then keep the state of the item bound there before.
        if (access.equals("Private")) {
            holder.img_private.setVisibility(View.VISIBLE);
            holder.img_public.setVisibility(View.GONE);
        } else if (access.equals("Public")) {
            holder.img_private.setVisibility(View.GONE);
            holder.img_public.setVisibility(View.VISIBLE);
        }


        // Keeps at most the first ten characters, the year-month-day part, and splits it on
        // hyphens, so separated[1] is the month and separated[2] the day. A value with fewer than
        // two hyphens makes one of those lookups throw ArrayIndexOutOfBoundsException.
        String upToNCharacters = starredItems.get(position).getDateAdded().substring(0, Math.min(starredItems.get(position).getDateAdded().length(), 10));
        String[] separated = upToNCharacters.split("-");
        String month = separated[1];
        Log.d("upToNCharacters", month);
        String m = "";
        // Maps the two-digit month to a three-letter label, e.g. "03" becomes MAR. Any other
        // string, such as "3" without a leading zero, leaves m empty.
        switch (month) {
            case "01":
                m = "JAN";
                break;
            case "02":
                m = "FEB";
                break;
            case "03":
                m = "MAR";
                break;
            case "04":
                m = "APR";
                break;
            case "05":
                m = "MAY";
                break;
            case "06":
                m = "JUN";
                break;
            case "07":
                m = "JLY";
                break;
            case "08":
                m = "AUG";
                break;
            case "09":
                m = "SEP";
                break;
            case "10":
                m = "OCT";
                break;
            case "11":
                m = "NOV";
                break;
            case "12":
                m = "DEC";
                break;
        }

        // The day is the third hyphen-separated piece with any quote removed. For month "03" and
        // day "07" the text reads "Created By : X On 07 MAR", where X is getCreatedBy.
        holder.created_by.setText("Created By : " + starredItems.get(position).getCreatedBy() + " On " + separated[2].replace("\"", "") + " " + m);

        holder.view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens the item's detail screen. position is the value captured when the row was bound,
        // not re-read at tap time.
        holder.content_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen(position, v);
            }
        });
        // The delete API takes the singular form of the row type, e.g. Discussions becomes
        // Discussion while News stays News. Types outside these five open no dialog.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starredItems.get(position).getType().equals("Discussions")) {
                    alertDialogue(holder, "Discussion");
                } else if (starredItems.get(position).getType().equals("Events")) {
                    alertDialogue(holder, "Event");
                } else if (starredItems.get(position).getType().equals("Meetings")) {
                    alertDialogue(holder, "Meeting");
                } else if (starredItems.get(position).getType().equals("News")) {
                    alertDialogue(holder, "News");
                } else if (starredItems.get(position).getType().equals("Polls")) {
                    alertDialogue(holder, "Poll");
                }
            }
        });

        holder.img_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Add or remove is chosen from the row's starred value, which each tap flips. The
                // icon switches at once, without waiting for the server.
                String starred = starredItems.get(position).getStarred().replaceAll("\"","");
                starredItems.get(position).setStarred(starred.equals("n") ? "y" : "n");
                // The add branch sends the singular type name for five types. The remove branch
                // also accepts BuyPost, SellPost and JobPost. Polls is sent as Polls in both
                // branches, unlike the delete dialog, which uses Poll. The icon is set right after
                // the request is queued, not in its callback.
                if (starred.equals("n")) {
                    if (starredItems.get(position).getType().equals("Discussions")) {
                        addStar(memberId, "Discussion", starredItems.get(position).getItemID(), "add");
                        holder.img_star.setImageResource(R.drawable.ic_star_green_18dp);
                    } else if (starredItems.get(position).getType().equals("Events")) {
                        addStar(memberId, "Event", starredItems.get(position).getItemID(), "add");
                        holder.img_star.setImageResource(R.drawable.ic_star_green_18dp);
                    } else if (starredItems.get(position).getType().equals("Meetings")) {
                        addStar(memberId, "Meeting", starredItems.get(position).getItemID(), "add");
                        holder.img_star.setImageResource(R.drawable.ic_star_green_18dp);
                    } else if (starredItems.get(position).getType().equals("News")) {
                        addStar(memberId, "News", starredItems.get(position).getItemID(), "add");
                        holder.img_star.setImageResource(R.drawable.ic_star_green_18dp);
                    } else if (starredItems.get(position).getType().equals("Polls")) {
                        addStar(memberId, "Polls", starredItems.get(position).getItemID(), "add");
                        holder.img_star.setImageResource(R.drawable.ic_star_green_18dp);
                    }
                } else {
                    if (starredItems.get(position).getType().equals("Discussions")) {
                        addStar(memberId, "Discussion", starredItems.get(position).getItemID(), "remove");
                        holder.img_star.setImageResource(R.drawable.grey_star);
                    } else if (starredItems.get(position).getType().equals("Events")) {
                        addStar(memberId, "Event", starredItems.get(position).getItemID(), "remove");
                        holder.img_star.setImageResource(R.drawable.grey_star);
                    } else if (starredItems.get(position).getType().equals("Meetings")) {
                        addStar(memberId, "Meeting", starredItems.get(position).getItemID(), "remove");
                        holder.img_star.setImageResource(R.drawable.grey_star);
                    } else if (starredItems.get(position).getType().equals("News")) {
                        addStar(memberId, "News", starredItems.get(position).getItemID(), "remove");
                        holder.img_star.setImageResource(R.drawable.grey_star);
                    } else if (starredItems.get(position).getType().equals("Polls")) {
                        addStar(memberId, "Polls", starredItems.get(position).getItemID(), "remove");
                        holder.img_star.setImageResource(R.drawable.grey_star);
                    }else if (starredItems.get(position).getType().equals("BuyPost")) {
                        addStar(memberId, "BuyPost", starredItems.get(position).getItemID(), "remove");
                        holder.img_star.setImageResource(R.drawable.grey_star);
                    }else if (starredItems.get(position).getType().equals("SellPost")) {
                        addStar(memberId, "SellPost", starredItems.get(position).getItemID(), "remove");
                        holder.img_star.setImageResource(R.drawable.grey_star);
                    }else if (starredItems.get(position).getType().equals("JobPost")) {
                        addStar(memberId, "JobPost", starredItems.get(position).getItemID(), "remove");
                        holder.img_star.setImageResource(R.drawable.grey_star);
                    }
                }

            }
        });
    }

    /**
     * Asks for confirmation and, on OK, deletes the row the holder currently shows. topic is the
     * singular type name that deleteTopic passes to the server.
     */
    private void alertDialogue(final MyViewHolder holder, final String topic) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle("Alert Message!");
        builder.setMessage("Are you sure you want to Delete?");


        // Add the buttons
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", null);

        // 3. Get the AlertDialog from create()
        final AlertDialog dialog = builder.create();
        dialog.show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The position is read when OK is pressed rather than taken from bind time, so it
                // follows any shift in the list since the row was bound.
                int pos = holder.getAdapterPosition();
                Log.d("topicdeleted", topic);
                deleteTopic(topic, starredItems.get(pos).getItemID(), pos, memberId);
            }

        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The colours are set after show() for the same reason as the listeners: the buttons exist
        // only from then on.
        positiveButton.setTextColor(Color.parseColor("#000000"));
        negativeButton.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Sends the delete request asynchronously, with the progress dialog up and non-cancelable
     * until a callback dismisses it. position is the index to drop from starredItems when the
     * server reports success.
     */
    private void deleteTopic(String topic, String topicId, final int position, String memberId) {
        Call<UniversalModel> call = apiInterface.deleteTopics(topic, topicId, memberId);
        // Logs the URL of a second call built with the same arguments. That copy is never
        // enqueued; only its request is read.
        Log.d("deleteUrl-", apiInterface.deleteTopics(topic, topicId, memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                if (response.body() != null) {
                    // The code is serialized with Gson and its quotes are stripped, so both a
                    // string "1" and a number 1 end up as "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Toast.makeText(context, new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        StarAdapter.this.notifyDataSetChanged();
                        starredItems.remove(position);
                    } else {
                        Toast.makeText(context, new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Retrofit fills body() only for successful HTTP responses, so this branch
                    // also covers error statuses.
                    Toast("Response Null");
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
     * Shorthand toast that takes any object and shows its toString. It is used for the fixed
     * failure texts.
     */
    private void Toast(Object s) {
        Toast.makeText(context, s.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends an add or remove star request for one item, with star set to "add" or "remove" by the
     * star tap handler. The result only produces a toast and leaves starredItems unchanged, since
     * the tap handler has already flipped the entry.
     */
    private void addStar(String memberId, String type, String itemId, String star) {
        Call<UniversalModel> call = apiInterface.starTheContent(memberId, type, itemId, star);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                // A null body dismisses the dialog and returns early, so the code lookup below
                // never dereferences null.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }
                // The code is normalised the same way as in deleteTopic. Both branches show the
                // server's message, so the code only decides which branch runs.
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
     * Opens the detail screen for the row's type. Discussions, Events, News and Polls replace
     * fragment_container and add a back-stack entry; Meetings starts MeetingDetailActivity. Other
     * types do nothing on tap.
     */
    private void nextScreen(final int position, final View v) {
        if (starredItems.get(position).getType().equals("Discussions")) {
            DiscussionsFragment nextFrag = new DiscussionsFragment();
            Bundle bundle = new Bundle();
            // Discussions get the title under "topic", whereas Events and News get it under
            // "title". All three get the item id under "topicId".
            bundle.putString("topic", starredItems.get(position).getTitle());
            bundle.putString("topicId", starredItems.get(position).getItemID());
            nextFrag.setArguments(bundle);
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, nextFrag)
                    .addToBackStack("").commit();
        } else if (starredItems.get(position).getType().equals("Events")) {
            EventsDetailFragment nextFrag = new EventsDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", starredItems.get(position).getTitle());
            bundle.putString("topicId", starredItems.get(position).getItemID());
            // Only Events also receive the creator id.
            bundle.putString("creator", starredItems.get(position).getCreatorID());
            nextFrag.setArguments(bundle);
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, nextFrag)
                    .addToBackStack("").commit();
        } else if (starredItems.get(position).getType().equals("Meetings")) {
            Intent intent = new Intent(context, MeetingDetailActivity.class);
            intent.putExtra("topicId", starredItems.get(position).getItemID());
            // Started from the tapped view's context; the intent carries only the item id.
            v.getContext().startActivity(intent);
        } else if (starredItems.get(position).getType().equals("News")) {
            NewsDetailFragment nextFrag = new NewsDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", starredItems.get(position).getTitle());
            bundle.putString("topicId", starredItems.get(position).getItemID());
            nextFrag.setArguments(bundle);
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, nextFrag)
                    .addToBackStack("").commit();
        } else if (starredItems.get(position).getType().equals("Polls")) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // PollFragment is added without a Bundle, unlike the other fragments, so it gets no
            // item id or title.
            PollFragment myFragment = new PollFragment();
            fragmentTransaction.replace(R.id.fragment_container, myFragment)
                    .addToBackStack("").commit();
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry. A successful delete shrinks this count.
        return starredItems.size();
    }
}
