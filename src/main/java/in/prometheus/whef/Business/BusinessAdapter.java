/*
 * Shows one row per business post in a RecyclerView and handles the taps on each row: the title or
 * "read more" opens a detail fragment, the star toggles a server-side star, and the share icon
 * opens a plain-text share chooser. The list and the two strings type and ctype come in through
 * the constructor. apiInterface, memberId and progressDialog are only set in onCreateViewHolder,
 * which RecyclerView always calls before any bind, so the click handlers can rely on them. Opening
 * a detail also sends a read-notification request, and a success from it rebinds every row.
 */
package in.prometheus.whef.Business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.BusinessViewHolder> {

    /**
     * Holds the FragmentActivity passed to the constructor, so the cast in nextFragment always
     * succeeds.
     */
    Context context;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    private ArrayList<AllPost> postArrayList;
    /**
     * memberType is never assigned here. type controls whether the enquiry label is written, and
     * ctype is only forwarded to the detail fragment.
     */
    String memberType, memberId,type,ctype;


    /**
     * The caller keeps ownership of postArrayList, and row count and content are read from it
     * live. Changing that list without a notify call leaves the rows out of step with it.
     */
    public BusinessAdapter(FragmentActivity activity, ArrayList<AllPost> postArrayList, String type,String ctype) {
        this.context = activity;
        this.postArrayList = postArrayList;
        this.type = type;
        this.ctype =ctype;
    }

    @NonNull
    @Override
    public BusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_item_layout, parent, false);
        // Runs for every new view holder, so these shared fields are rebuilt each time and the
        // last values win. All holders end up using the same client, member id and dialog.
        apiInterface = APIList.getApClient().create(APIInterface.class);
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");

        progressDialog = new CustomProgressDialog(context, R.drawable.progress);

        return new BusinessViewHolder(itemView);
    }

    /**
     * Every view is rewritten on each bind because holders are recycled. The enquery view is the
     * exception, as the comment inside explains.
     */
    @Override
    public void onBindViewHolder(@NonNull BusinessViewHolder viewHolder, final int i) {

        String postTitle = postArrayList.get(i).getTitle();
        // The title is parsed as HTML, so markup in it renders and entities such as &amp; show as
        // their characters.
        viewHolder.title.setText(Html.fromHtml(postTitle));

        viewHolder.created_buy.setText(postArrayList.get(i).getCreatedBy());
        viewHolder.description.setText(postArrayList.get(i).getRequirements());
        viewHolder.discussion_date.setText(postArrayList.get(i).getDateAdded());

        final String createrId = postArrayList.get(i).getMemberid();
        // The enquiry label is only written when type is empty, and cleared there for a type that is
        // none of the three. Otherwise the enquery view keeps whatever text and colour it already had.
        if (type.equals("")) {

            if (postArrayList.get(i).getType().equals("Sell")) {

                viewHolder.enquery.setTextColor(ContextCompat.getColor(context,R.color.blue));
                viewHolder.enquery.setText("(Sell Enquiry)");

            } else                 if (postArrayList.get(i).getType().equals("Buy")) {
                viewHolder.enquery.setText("(Buy Enquiry)");
                viewHolder.enquery.setTextColor(ContextCompat.getColor(context,R.color.red));
            } else
                if (postArrayList.get(i).getType().contains("Company")){
                viewHolder.enquery.setText("(Company Profile)");
                viewHolder.enquery.setTextColor(ContextCompat.getColor(context,R.color.green));
            } else {
                viewHolder.enquery.setText("");
            }

        }
        // Only the exact string "Public" counts as public. Any other value, for example "public"
        // or an empty string, shows the Private icon and label.
        if (postArrayList.get(i).getAccessLevel().equals("Public")) {
            viewHolder.txt_access_level.setText("Public");
            viewHolder.img_private.setVisibility(View.GONE);
            viewHolder.img_public.setVisibility(View.VISIBLE);


        } else {
            viewHolder.img_private.setVisibility(View.VISIBLE);
            viewHolder.img_public.setVisibility(View.GONE);
            viewHolder.txt_access_level.setText("Private");
        }


        // Both listeners capture the position from bind time. nextFragment reads postArrayList
        // at that index when the row is clicked.
        viewHolder.read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              nextFragment(i);
            }
        });
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextFragment(i);
            }
        });

        // The toggle starts selected only when the post's starred value is exactly "y".
        viewHolder.business_star_toggle.setSelected(postArrayList.get(i).getStarred().equals("y"));
        viewHolder.business_star_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is flipped first, and the new state picks the action. A post
                // bound with "y" is selected, so a tap deselects it and sends "remove". Neither
                // callback sets the view back, and the starred value in the list stays unchanged.
                v.setSelected(!v.isSelected());
                addStar(memberId, postArrayList.get(i).getID(), postArrayList.get(i).getType(), v.isSelected() ? "add" : "remove");
            }
        });

        viewHolder.share_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an ACTION_SEND text/plain intent with a fixed subject and body.
                // createChooser makes the system ask which app to share with every time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                String shareBody = "Namaste! \n\nI am using Channkya App to connect with Hindu Business Owners and Professionals from all over the wold. You should connect with the community. \n\nDownload: Chankya App by Example Forum today \nhttp://portal.example/app";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                context.startActivity(Intent.createChooser(sendIntent, "Share via"));

            }
        });

    }

    /**
     * Copies the post's fields into the detail fragment's arguments under fixed keys, adding the
     * adapter's ctype. The receiving fragment reads them by these exact names.
     */
    private void nextFragment(int i) {



        ViewAllPostDetailFragment fragment = new ViewAllPostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("star", postArrayList.get(i).getStarred());
        bundle.putString("title", postArrayList.get(i).getTitle());
        bundle.putString("date", postArrayList.get(i).getDateAdded());
        bundle.putString("id", postArrayList.get(i).getID());
        bundle.putString("description", postArrayList.get(i).getRequirements());
        bundle.putString("createdBy", postArrayList.get(i).getCreatedBy());
        bundle.putString("type", postArrayList.get(i).getType());
        bundle.putString("access_level", postArrayList.get(i).getAccessLevel());

        bundle.putString("createrId", postArrayList.get(i).getMemberid());
        bundle.putString("ctype",ctype );
        fragment.setArguments(bundle);


        // The read-notification request is enqueued before the transaction and finishes later. The
        // fragment switch does not wait for it.
        readNotifications(postArrayList.get(i).getID(),memberId,i);


        ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack("")
                .commit();


    }

    /**
     * Shows a non-cancelable dialog until a callback dismisses it. The server returns a code,
     * which is serialized with Gson and has its quotes stripped, so a string "1" and a number 1
     * both compare equal to "1".
     */
    private void addStar(String memberId, String postId, String entityType, final String starred) {
        Call<UniversalModel> textModelCall = apiInterface.starTheContent(memberId, entityType, postId, starred);
        progressDialog.show();
        progressDialog.setCancelable(false);
        textModelCall.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                String status = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                if (status.equals("1")) {
                    // Both branches show the same toast. The message is Gson-serialized, so a
                    // string message appears with its quotes, for example "\"Added\"" displays as
                    // "Added" in quotes.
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
     * A second Call is built only so its request URL can be logged, and only textModelCall is
     * enqueued. No progress dialog is used on this path.
     */
    private void readNotifications(String ID, String memberId, final int i) {
        Call<UniversalModel> textModelCall = apiInterface.readNotifications(ID, memberId);
        Log.d("readNotiUrl-", apiInterface.readNotifications(ID, memberId).request().url().toString());
        textModelCall.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {

                Log.d("motifiRemoved", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    String status = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (status.equals("1")) {
                        // A code of 1 rebinds every row, so any state the server changes shows up
                        // once the list is refreshed.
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
     * Accepts any object and shows its toString() as a short toast.
     */
    private void Toast(Object str) {
        Toast.makeText(this.context, str.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return postArrayList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds only set content and listeners.
     */
    public static class BusinessViewHolder extends RecyclerView.ViewHolder {
        TextView title, created_buy, description, enquery, discussion_date,txt_access_level;
        ImageView img_private, img_public, business_star_toggle, share_content;
        TextView read_more;

        public BusinessViewHolder(@NonNull View itemView) {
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
