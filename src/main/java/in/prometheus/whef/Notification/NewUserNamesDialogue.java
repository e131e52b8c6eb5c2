/*
 * On create, the dialog lays out a two-column grid bound to an empty name list, wires the close
 * button and a dismiss listener, then asks the server for the new members of the stored MEMBER_ID.
 * The reply arrives later on Retrofit's callback, which appends each name to the same list given
 * to the adapter and refreshes the grid. Every dismissal, by the button or any other way, writes
 * the preference.
 */
package in.prometheus.whef.Notification;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import in.prometheus.whef.Notification.NewMemberModel.NewMemberModel;
import in.prometheus.whef.Notification.NewMemberModel.NewMembers;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pop-up listing the names of the members who joined since the last sign-in. Closing it sets
 * DIALOGUE_DISMISSED to "OFF", so the home grid does not ask again.
 */
public class NewUserNamesDialogue extends Dialog {
    RecyclerView new_members_grid;
    Button close_btn;
    /**
     * Given to the adapter at creation and filled only by the network callback.
     */
    ArrayList<String> names = new ArrayList<>();
    NotificationGridAdapter adapter;

    public NewUserNamesDialogue(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialogue_new_user_names);
        new_members_grid = findViewById(R.id.new_members_grid);
        close_btn = findViewById(R.id.close_btn);
        new_members_grid.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new NotificationGridAdapter(getContext(), names);
        new_members_grid.setAdapter(adapter);
        // A dialog's dismiss listener runs on every dismissal, including back press and cancel,
        // not just the close button.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPref.putSharedPreferenceForString(getContext(), "DIALOGUE_DISMISSED", "OFF");
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Called last so the adapter exists before any reply can reach it; an absent MEMBER_ID is
        // sent as the empty string.
        getNewMembers(SharedPref.getSharedPreferenceForString(getContext(), "MEMBER_ID"));
    }

    private void getNewMembers(String memberId) {
        APIInterface apiInterface = APIList.getApClient().create(APIInterface.class);
        apiInterface.getNewMembers(memberId).enqueue(new Callback<NewMemberModel>() {
            @Override
            public void onResponse(Call<NewMemberModel> call, Response<NewMemberModel> response) {
                // A null body or a missing NewMembers list leaves the grid empty and shows no
                // message.
                if (response.body() != null && response.body().getNewMembers() != null) {
                    for (NewMembers member : response.body().getNewMembers()) {
                        names.add(member.getName());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<NewMemberModel> call, Throwable t) {
                // Failure only shows a toast; the dialog stays open with whatever names it already
                // has.
                Toast.makeText(getContext(), "Network Issue...Try Again...!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
