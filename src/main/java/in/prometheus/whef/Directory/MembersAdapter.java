/*
 * Binds member records to expandable rows in the directory list and wires each row's contact
 * actions. Tapping a row flips its expanded flag in itemStateArray, which is keyed by adapter
 * position. bind reapplies that flag whenever a holder is reused, so the expanded state follows
 * the position and not the recycled view. In "search" mode every row is forced open. The email,
 * call, message and mobile handlers look up the member in the shared list by the position captured
 * at bind time. The context must be a FragmentActivity, because the handlers cast it to start
 * fragment transactions and to request permissions.
 */
package in.prometheus.whef.Directory;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.prometheus.whef.Discussions.Model.MemberListModel;
import in.prometheus.whef.Interface.ItemClickListener;
import in.prometheus.whef.Messages.SendMessageFragmentTwo;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MyViewHolder> {
    /**
     * Request code sent with the CALL_PHONE permission request; the hosting activity receives the
     * result under this code.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    ArrayList<MemberListModel> membersArrayArrayList;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    Context context;
    String creator;
    /**
     * Both are read from the same MEMBER_ID preference.
     */
    String creatorId, memberId;
    /**
     * Role read from the ROLE preference. The mobile handler strips quotes from it before
     * comparing.
     */
    String memberType;
    String collabId;
    boolean flag = false;
    String mmovilenumber;
    /**
     * Expanded flag for each adapter position; a missing entry means collapsed. Each adapter
     * starts with an empty array, so every new list from the fragment starts with all rows
     * collapsed.
     */
    SparseBooleanArray itemStateArray = new SparseBooleanArray();
    /**
     * Display mode from the fragment. Only the exact value "search" forces rows open.
     */
    String searchDeirectory;


    /**
     * Member id and role are read once here, so a changed preference takes effect only when the
     * fragment builds a new adapter.
     */
    public MembersAdapter(FragmentActivity activity, ArrayList<MemberListModel> membersArrayArrayList, String searchDirectory) {
        this.context = activity;
        this.membersArrayArrayList = membersArrayArrayList;
        progressDialog = new CustomProgressDialog(context, R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        creatorId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        memberId = SharedPref.getSharedPreferenceForString(context, "MEMBER_ID");
        memberType = SharedPref.getSharedPreferenceForString(context, "ROLE");
        this.searchDeirectory = searchDirectory;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_members_list, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every text is set on each bind because holders are reused for other members.
        holder.email.setText(membersArrayArrayList.get(position).getEmail());
        holder.disignation.setText(membersArrayArrayList.get(position).getDesignation());
        holder.company.setText(membersArrayArrayList.get(position).getCompany());
        // Click handlers capture this binding's position and fetch the member from the list again
        // when clicked.
        holder.email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with the member's address as the single entry in the recipient
                // array, plus a fixed subject, body, CC and BCC.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{membersArrayArrayList.get(position).getEmail()});
                email.putExtra(Intent.EXTRA_SUBJECT, "Mail Subject");
                email.putExtra(Intent.EXTRA_TEXT, "Enter your mail body here...");
                email.putExtra(Intent.EXTRA_CC, "mailcc@gmail.com");
                email.putExtra(Intent.EXTRA_BCC, "mailbcc@gmail.com");
                // need this to prompts email client only
                email.setType("text/html");
                // setPackage narrows the chooser to the one mail app with this package name.
                email.setPackage("com.google.android.gm");
                context.startActivity(Intent.createChooser(email, "Send mail"));
            }
        });
        // This second email control launches the same intent as a tap on the address text.
        holder.emaile_personally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{membersArrayArrayList.get(position).getEmail()});
                email.putExtra(Intent.EXTRA_SUBJECT, "Mail Subject");
                email.putExtra(Intent.EXTRA_TEXT, "Enter your mail body here...");
                email.putExtra(Intent.EXTRA_CC, "mailcc@gmail.com");
                email.putExtra(Intent.EXTRA_BCC, "mailbcc@gmail.com");
                // need this to prompts email client only
                email.setType("text/html");
                email.setPackage("com.google.android.gm");
                context.startActivity(Intent.createChooser(email, "Send mail"));
            }
        });

        //set oncclick event for member type 4

        holder.Mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only role "4" reacts, with quotes removed and case ignored; it opens a fixed web
                // page in a browser. Other roles get no action.
                if (memberType.replaceAll("\"", "").equalsIgnoreCase("4")) {
                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                    newIntent.setData(Uri.parse("http://portal.example/Membership")); // this is the url of the page you want to open

                    context.startActivity(newIntent);
                }
            }

        });

        // Only "No" makes the call button and number visible. Any other value hides them again,
        // so a recycled row does not keep the visibility of an earlier binding.
        if (membersArrayArrayList.get(position).getContactdisplay().equals("No")) {
            holder.calling_btn.setVisibility(View.VISIBLE);
            holder.Mobile.setVisibility(View.VISIBLE);

        } else {
            holder.calling_btn.setVisibility(View.GONE);
            holder.Mobile.setVisibility(View.GONE);
        }


        // These texts come straight from the model, with no empty or null handling.
        holder.member_name.setText(membersArrayArrayList.get(position).getMemberName());
        holder.City.setText(membersArrayArrayList.get(position).getCity());
        holder.Pincode.setText(membersArrayArrayList.get(position).getPincode());
        holder.PrimaryBusiness.setText(membersArrayArrayList.get(position).getPrimaryBusiness());
        String mobile = membersArrayArrayList.get(position).getMobile();
        holder.Mobile.setText(mobile);
        Log.d("MobileNumber", membersArrayArrayList.get(position).getMobile());
        final MemberListModel mem = membersArrayArrayList.get(position);
        // Restores this position's expanded state and puts the member's position field into the
        // checked text view.
        holder.bind(position);


        holder.message_personally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendMessageFragmentTwo fragment = new SendMessageFragmentTwo();
                Bundle bundle = new Bundle();
                // SendMessageFragmentTwo receives the member under the "ID", "Name" and "title"
                // keys. It replaces the container and is put on the back stack, so back returns to
                // this list.
                bundle.putString("ID", membersArrayArrayList.get(position).getMemberID());
                bundle.putString("Name", membersArrayArrayList.get(position).getMemberName());
                bundle.putString("title", "title");
                fragment.setArguments(bundle);
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack("").commit();

            }
        });

//calling click event
        mmovilenumber = membersArrayArrayList.get(position).getMobile();
        holder.calling_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // number of the member shown in this row
                String number = membersArrayArrayList.get(position).getMobile();
                // The permission is only requested here; the dialing below goes ahead whether or
                // not it is granted.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_PHONE_CALL);
                }
                // Only exactly 10 characters dial: "9876543210" opens the dialer, while an empty
                // string or a 12-character number with a country code shows the toast.
                if (number.length() == 10) {

                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, so it needs no permission.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + number));
                    context.startActivity(callIntent);

                } else {

                    Toast.makeText(context, "Number not Provided", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Exactly "search" shows the details even when itemStateArray says collapsed, because this
        // runs after bind.
        if (searchDeirectory.equals("search"))
            holder.hide_details.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // DirectoryFragment shows this size as the directory count.
        return membersArrayArrayList.size();
    }

    /**
     * Shows the toString text of any object as a short toast.
     */
    private void Toast(Object message) {
        Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds one row's views. The whole row view is registered as its own click listener, which
     * expands and collapses the details.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView member_name, email, Mobile, PrimaryBusiness, City, Pincode, message_personally, emaile_personally, company, disignation;
        CheckedTextView mCheckedTextView;
        LinearLayout hide_details, name_details;
        ItemClickListener itemClickListener;
        ImageView down_img;
        TextView calling_btn;

        public MyViewHolder(View view) {
            super(view);
            member_name = view.findViewById(R.id.member_name);
            email = view.findViewById(R.id.email);
            Mobile = view.findViewById(R.id.mobile);
            City = view.findViewById(R.id.city);
            Pincode = view.findViewById(R.id.pincode);
            PrimaryBusiness = view.findViewById(R.id.primary_business_name);
            emaile_personally = view.findViewById(R.id.emaile_personally);
            message_personally = view.findViewById(R.id.message_personally);
            hide_details = view.findViewById(R.id.hiden_details);
            name_details = view.findViewById(R.id.name_details);
            mCheckedTextView = view.findViewById(R.id.checked_text_view);
            view.setOnClickListener(this);
            company = view.findViewById(R.id.company);
            disignation = view.findViewById(R.id.disignation);
            down_img = view.findViewById(R.id.down_img);
            calling_btn = view.findViewById(R.id.calling_btn);

        }

        @Override
        public void onClick(View view) {

            // Reads the holder's current position, so the flag that gets toggled belongs to the
            // row where it now sits.
            final int adapterPos = getAdapterPosition();
            // Example: a first tap on row 3 finds no entry, so it expands the row and stores true;
            // the next tap collapses it and stores false.
            if (!itemStateArray.get(adapterPos, false)) {
                hide_details.setVisibility(View.VISIBLE);
                mCheckedTextView.setChecked(true);
                itemStateArray.put(adapterPos, true);
            } else {
                hide_details.setVisibility(View.GONE);
                mCheckedTextView.setChecked(false);
                itemStateArray.put(adapterPos, false);
            }
        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }

        void bind(final int position) {
            // Both visibility and check state are set in each branch, because a reused holder may
            // still show another row's state.
            if (!itemStateArray.get(position, false)) {
                mCheckedTextView.setChecked(false);
                hide_details.setVisibility(View.GONE);
            } else {
                hide_details.setVisibility(View.VISIBLE);
                mCheckedTextView.setChecked(true);
            }
            // The checked text view's label is the member's position field, converted to text.
            mCheckedTextView.setText(String.valueOf(membersArrayArrayList.get(position).getPosition()));
        }
    }
}
