/*
 * Renders one card per group member with contact details and attaches per-row actions: open
 * SendMessageFragmentTwo for an in-app message, start a mail chooser, toggle an expandable details
 * section and open the dialer. Each listener reads its member through the position captured when
 * the row was bound. The phone number and call button are shown or hidden from the member's
 * contact-display value on every bind.
 */
package in.prometheus.whef.Groups;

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
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.prometheus.whef.Messages.SendMessageFragmentTwo;
import in.prometheus.whef.R;

import java.util.List;

public class GroupWiseAdapter extends RecyclerView.Adapter<GroupWiseAdapter.MyViewHolder> {
    Context context;
    List<GroupArray> groupArrayArrayList;
    /**
     * Expanded state read and flipped by the name-row toggle; it starts false, so the first tap
     * expands.
     */
    boolean flag = false;
    /**
     * Holds the row view inflated most recently.
     */
    View itemView;
    /**
     * Request code passed to requestPermissions; the user's answer reaches the hosting activity's
     * onRequestPermissionsResult with this code.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    String mmovilenumber;

    public GroupWiseAdapter(FragmentActivity activity, List<GroupArray> groupArrayList) {
        this.context = activity;
        this.groupArrayArrayList = groupArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // without being added to it; RecyclerView adds it itself.
        LayoutInflater inflater= LayoutInflater.from(context);
        itemView=inflater.inflate(R.layout.row_group_wise_list,parent,false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every text field is set on each bind, so a recycled row never shows an earlier member's
        // values.
        holder.Mobile.setText(groupArrayArrayList.get(position).getMobile());
        holder.email.setText(groupArrayArrayList.get(position).getEmail());
        holder.member_name.setText(groupArrayArrayList.get(position).getMemberName());
        holder.disignation.setText(groupArrayArrayList.get(position).getDesignation());
        holder.company.setText(groupArrayArrayList.get(position).getCompany());

        holder.message_personally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id and name go to the message screen in its arguments; the screen
                // replaces the container and is put on the back stack, so back returns to this
                // list. The cast below needs context to be a FragmentActivity, which the
                // constructor guarantees.
                SendMessageFragmentTwo sendMessageFragmentTwo = new SendMessageFragmentTwo();
                Bundle bundle = new Bundle();
                bundle.putString("ID", groupArrayArrayList.get(position).getMemberID());
                bundle.putString("Name", groupArrayArrayList.get(position).getMemberName());
                bundle.putString("title", "title");
                sendMessageFragmentTwo.setArguments(bundle);
                ((FragmentActivity) context).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, sendMessageFragmentTwo)
                        .addToBackStack("")
                        .commit();

            }
        });

        holder.emaile_personally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member's address is the recipient, with fixed subject, body, CC and BCC and
                // type text/html; setPackage limits the intent to one mail app before it is
                // wrapped in a chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{groupArrayArrayList.get(position).getEmail()});
                i.putExtra(Intent.EXTRA_SUBJECT, "Mail Subject");
                i.putExtra(Intent.EXTRA_TEXT, "Enter your mail body here...");
                i.putExtra(Intent.EXTRA_CC, "cc@mail.example");
                i.putExtra(Intent.EXTRA_BCC, "bcc@mail.example");
                i.setType("text/html");
                i.setPackage("com.google.android.gm");
                context.startActivity(Intent.createChooser(i, "Send mail"));
            }
        });


        holder.name_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag false a tap shows the details, hides the down arrow and sets flag
                // true; the next tap hides the details, shows the arrow and resets flag.
                if (!(flag == true)) {
                    holder.hide_details.setVisibility(View.VISIBLE);
                    holder.down_img.setVisibility(View.GONE);
                    flag = true;
                } else {
                    if (flag == true) {
                        holder.hide_details.setVisibility(View.GONE);
                        holder.down_img.setVisibility(View.VISIBLE);
                        flag = false;
                    }
                }
            }
        });

        mmovilenumber = groupArrayArrayList.get(position).getMobile();

        holder.calling_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // requestPermissions is asynchronous and does not wait for the user, so the lines
                // below run straight after it whatever the answer.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);
                }

                // Number of the row whose button was tapped
                String number = groupArrayArrayList.get(position).getMobile();
                // Only a number of exactly 10 characters opens the dialer as "tel:" plus the
                // number; 9 or 11 characters, or an empty string, show the toast instead.
                if (number.length() == 10) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + number));
                    // ACTION_DIAL only opens the dialer, so it needs no CALL_PHONE.
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Number not Provided", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the displayed address sends the same mail intent as emaile_personally.
        holder.email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{groupArrayArrayList.get(position).getEmail()});
                i.putExtra(Intent.EXTRA_SUBJECT, "Mail Subject");
                i.putExtra(Intent.EXTRA_TEXT, "Enter your mail body here...");
                i.putExtra(Intent.EXTRA_CC, "cc@mail.example");
                i.putExtra(Intent.EXTRA_BCC, "bcc@mail.example");
                i.setType("text/html");
                i.setPackage("com.google.android.gm");
                context.startActivity(Intent.createChooser(i, "Send mail"));
            }
        });

        // "No" makes the call button and number visible. Other values hide them again, so a
        // recycled view does not keep the visibility of its earlier row.
        if(groupArrayArrayList.get(position).getContactdisplay().equals("No")) {
            holder.calling_btn.setVisibility(View.VISIBLE);
            holder.Mobile.setVisibility(View.VISIBLE);
        } else {
            holder.calling_btn.setVisibility(View.GONE);
            holder.Mobile.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return groupArrayArrayList.size();
    }

    /**
     * Looks up each view once per inflated row; hide_details is bound to the layout id
     * hiden_details.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  calling_btn;
        TextView Mobile, email, member_name, City, company,disignation, emaile_personally, message_personally;
        CardView card_view;
        LinearLayout  hide_details, name_details;
        ImageView down_img;
        public MyViewHolder(View itemView) {
            super(itemView);
            email=itemView.findViewById(R.id.email);
            Mobile=itemView.findViewById(R.id.mobile);
            City=itemView.findViewById(R.id.city);
            member_name=itemView.findViewById(R.id.member_name);
            card_view=itemView.findViewById(R.id.card_view);
            company=itemView.findViewById(R.id.company);
            disignation=itemView.findViewById(R.id.disignation);
            emaile_personally=itemView.findViewById(R.id.emaile_personally);
            message_personally=itemView.findViewById(R.id.message_personally);
            hide_details=itemView.findViewById(R.id.hiden_details);
            name_details=itemView.findViewById(R.id.name_details);
            down_img=itemView.findViewById(R.id.down_img);
            calling_btn=itemView.findViewById(R.id.calling_btn);
        }
    }
}
