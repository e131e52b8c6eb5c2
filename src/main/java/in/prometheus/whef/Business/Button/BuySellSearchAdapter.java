/*
 * RecyclerView adapter that shows buy/sell search results as rows and turns row taps into detail
 * navigation, star requests and a share sheet. onCreateViewHolder inflates the row and also sets
 * the shared API client, member id and progress dialog that the click handlers later use.
 * onBindViewHolder fills the row from the post at that position and attaches the handlers. A title
 * or "read more" tap goes through nextFragment, which starts readNotifications and swaps in the
 * detail fragment. The star toggle calls addStar with the toggled state.
 */
package in.prometheus.whef.Business.Button;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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

import in.prometheus.whef.Business.ViewAllPostDetailFragment;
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

public class BuySellSearchAdapter extends RecyclerView.Adapter<BuySellSearchAdapter.BusinessViewHolder> {

    /**
     * These three are assigned in onCreateViewHolder, not the constructor, and each new holder
     * reassigns them. Binding always follows creation, so they are set before any handler attached
     * in onBindViewHolder can run.
     */
    APIInterface apiInterface;
    String memberId;
    String memberType;
    CustomProgressDialog progressDialog;
    Context context;
    /**
     * Kept by reference, not copied; getItemCount reads its current size, so the caller's list and
     * this adapter must change together.
     */
    private List<BuySellSerchModel> postArrayList;

    /**
     * An empty type means mixed results and enables the per-row type label. It is compared with
     * equals, so it must not be null. ctype is only passed on to the detail fragment.
     */
    String type;
    String ctype;

    /**
     * The activity is stored as the Context and later cast back to FragmentActivity in
     * nextFragment, which is why the constructor takes a FragmentActivity.
     */
    public BuySellSearchAdapter(FragmentActivity activity, List<BuySellSerchModel> postArrayList, String type, String catType) {
        this.context = activity;
        this.postArrayList = postArrayList;
        this.type = type;
        this.ctype = catType;
    }


    @Override
    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.business_item_layout, parent, false);

        apiInterface = APIList.getApClient().create(APIInterface.class);
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        progressDialog = new CustomProgressDialog(context, R.drawable.progress);
        return new BusinessViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BusinessViewHolder holder, final int position) {
        String postTitle = postArrayList.get(position).getTitle();
        // The title is rendered as HTML, so an entity such as "&amp;" shows as "&".
        holder.title.setText(Html.fromHtml(postTitle));
        holder.created_buy.setText(postArrayList.get(position).getCreatedBy());
        holder.description.setText(postArrayList.get(position).getRequirements());
        holder.discussion_date.setText(postArrayList.get(position).getDateAdded());

        // The label is written only for mixed results, and cleared there when the type matches none
        // of the three. Otherwise enquery keeps whatever text the layout or an earlier bind left in it.
        if (type.equals("")) {
            if (postArrayList.get(position).getType().equals("Sell")) {
                holder.enquery.setTextColor(ContextCompat.getColor(context, R.color.blue));
                holder.enquery.setText("(Sell Enquiry)");
            } else if (postArrayList.get(position).getType().equals("Buy")) {
                holder.enquery.setText("(Buy Enquiry)");
                holder.enquery.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else if (postArrayList.get(position).getType().contains("Company")) {
                holder.enquery.setText("(Company Profile)");
                holder.enquery.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                holder.enquery.setText("");
            }
        }


        // Only the exact string "Public" counts as public; any other value, including "public",
        // shows the private icon and label.
        if (postArrayList.get(position).getAccessLevel().equals("Public")) {
            holder.txt_access_level.setText("Public");
            holder.img_private.setVisibility(View.GONE);
            holder.img_public.setVisibility(View.VISIBLE);
        } else {
            holder.img_private.setVisibility(View.VISIBLE);
            holder.img_public.setVisibility(View.GONE);
            holder.txt_access_level.setText("Private");
        }


        holder.read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment(position);
            }
        });

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextFragment(position);
            }
        });

        // Restored from the model on every bind because holders are recycled. Only exactly "y"
        // marks it starred, and "y".equals tolerates a null value.
        holder.business_star_toggle.setSelected("y".equals(postArrayList.get(position).getStarred()));
        holder.business_star_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection flips before the request is built, so its new state picks the
                // action: an unselected star becomes selected and sends "add".
                view.setSelected(!view.isSelected());
                addStar(memberId, postArrayList.get(position).getID(), view.isSelected() ? "add" : "remove", postArrayList.get(position).getType());
            }
        });

        holder.share_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is a fixed invitation, not the post itself. Wrapping it in a
                // chooser lets the user pick the target app each time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                String body = "Namaste! \n" + "\n" + "I am using Channkya App to connect with Hindu Business Owners and Professionals from all over the wold. You should connect with the community. \n\nDownload: Chankya App by Example Network today \nhttp://network.example/app";
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                sendIntent.setType("text/plain");
                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
    }

    /**
     * Copies the post's fields into the detail fragment's arguments under fixed keys, which the
     * detail screen must read back under the same names. The read-notification call runs
     * asynchronously and the transaction does not wait for it. Adding the replace to the back
     * stack lets Back return to this list.
     */
    private void nextFragment(int position) {
        ViewAllPostDetailFragment viewallpost = new ViewAllPostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", postArrayList.get(position).getTitle());
        bundle.putString("date", postArrayList.get(position).getDateAdded());
        bundle.putString("id", postArrayList.get(position).getID());
        bundle.putString("description", postArrayList.get(position).getRequirements());
        bundle.putString("createdBy", postArrayList.get(position).getCreatedBy());
        bundle.putString("type", postArrayList.get(position).getType());
        bundle.putString("access_level", postArrayList.get(position).getAccessLevel());
        bundle.putString("createrId", postArrayList.get(position).getMemberID());
        bundle.putString("ctype", ctype);
        viewallpost.setArguments(bundle);
        readNotifications(postArrayList.get(position).getID(), memberId, position);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, viewallpost).addToBackStack("").commit();
    }

    /**
     * Shows a non-cancelable progress dialog until the call ends, and dismisses it on both
     * response and failure so the screen cannot stay blocked.
     */
    private void addStar(String memberId, String id, String starStatus, String typePost) {

        Call<UniversalModel> call = apiInterface.starTheContent(memberId, typePost, id, starStatus);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                // The code is serialized and its quotes stripped, so the same check works whether
                // the server sends a JSON string or a number: "1" becomes "\"1\"", then "1".
                String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                if (code.equals("1")) {
                    // Both branches show the server's message. It goes through toJson without the
                    // quote stripping, so a string message appears inside double quotes.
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
     * Marks the post's notifications as read for this member without a progress dialog. Success
     * needs no UI change; a non-2xx status shows "Response Null".
     */
    private void readNotifications(String postId, String userId, final int pos) {
        Call<UniversalModel> call = apiInterface.readNotifications(postId, userId);
        // Builds a second Call only to log its URL; request() does not send it, so the network
        // request made is the enqueued one.
        Log.d("readNotiUrl-", apiInterface.readNotifications(postId, userId).request().url().toString());
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("motifiRemoved", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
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
     * Accepts any object and shows its toString.
     */
    private void Toast(Object str) {
        Toast.makeText(context, str.toString(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public int getItemCount() {
        return postArrayList.size();
    }

    /**
     * Looks up each row's views once per inflated row so binding only sets values.
     */
    public class BusinessViewHolder extends RecyclerView.ViewHolder {
       TextView title, created_buy, enquery, description, discussion_date, txt_access_level, read_more;
       ImageView img_private, img_public, business_star_toggle, share_content;

        public BusinessViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            created_buy = itemView.findViewById(R.id.created_buy);
            enquery = itemView.findViewById(R.id.enquery);
            description = itemView.findViewById(R.id.description);
            discussion_date = itemView.findViewById(R.id.discussion_date_textView);
            txt_access_level = itemView.findViewById(R.id.txt_access_level);
            img_private = itemView.findViewById(R.id.img_private);
            img_public = itemView.findViewById(R.id.img_public);
            read_more = itemView.findViewById(R.id.read_more);
            business_star_toggle = itemView.findViewById(R.id.business_star_toggle);
            share_content = itemView.findViewById(R.id.share_content);

        }
    }
}
