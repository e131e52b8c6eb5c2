/*
 * Builds a settings screen whose rows open other screens, flip a stored notification flag, clear
 * notifications on the server, log out, and offer an update link. onCreateView reads the member id
 * and notification status from SharedPref, then wires rows either to inline listeners or to this
 * fragment's own onClick switch. It also starts a VersionChecker task that fetches the store page
 * off the main thread and, back on the UI thread, may show the update button. Clearing
 * notifications and logging out each pass through a confirmation dialog before
 * deleteAllNotifications sends its Retrofit call or the log-out flags are written.
 */
package in.prometheus.whef.Home.Fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.ChangePasswordFragment;
import in.prometheus.whef.Groups.GroupListFragments;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.Login.login;
import in.prometheus.whef.MyProfile.MemberGroupsFragment;
import in.prometheus.whef.MyProfile.WebViewMyProfileFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.IOException;

import org.jsoup.Jsoup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    LinearLayout group_list_content, clear_notification,linearLayout;
    LinearLayout logOut;
    APIInterface apiInterface;
    String memberId;
    LinearLayout changePassword;
    Switch on_off_notifica;
    TextView version_text;
    /**
     * Baseline for the update check; onPostExecute shows the button when the fetched version is
     * larger, e.g. a fetched 2.1 against 0 gives VISIBLE.
     */
    double newVersion = 0;
    TextView switch_status;
    /**
     * Read once on view creation, only to set the switch's starting position.
     */
    String notiStatus;
    CustomProgressDialog progressDialog;
    Button check_app_version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_settings,
                container, false);

        version_text = view.findViewById(R.id.version_text);
        // versionName comes from the installed package; on NameNotFoundException only the stack
        // trace is printed and the label keeps its layout text.
        try {
            String versionCodeInSetting = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            Log.d("versionCodeInSetting", versionCodeInSetting);
            version_text.setText("Present version is :-" + versionCodeInSetting);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        changePassword = view.findViewById(R.id.change_password);
        linearLayout = view.findViewById(R.id.my_profile);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // My profile is added to the back stack as "signIn", so Back returns here, unlike
                // the change_password and member_group rows.
                final FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new WebViewMyProfileFragment()).addToBackStack("signIn").commit();            }
        });
        clear_notification = view.findViewById(R.id.clear_notification);
        // memberId is kept in a field so the clear-notifications dialog can pass it to
        // deleteAllNotifications later.
        notiStatus = SharedPref.getSharedPreferenceForString(getActivity(), "NOTIFICATION_STATUS");
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        // This Retrofit interface is the one deleteAllNotifications uses.
        apiInterface = APIList.getApClient().create(APIInterface.class);

        logOut = view.findViewById(R.id.log_out);
        changePassword = view.findViewById(R.id.change_password);
        group_list_content = view.findViewById(R.id.my_groups);
        on_off_notifica = view.findViewById(R.id.on_off_notifica);
        switch_status = view.findViewById(R.id.switch_status);

        logOut.setOnClickListener(this);
        group_list_content.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        view.findViewById(R.id.member_group).setOnClickListener(this);
        on_off_notifica.setOnClickListener(this);
        clear_notification.setOnClickListener(this);

        // Only the exact value "ON" checks the switch; any other stored value shows OFF. The state
        // is set before the change listener is attached below, so this initial setChecked does not
        // write the preference back.
        if (notiStatus.equals("ON")) {
            switch_status.setText("ON");
            on_off_notifica.setChecked(true);
        } else {
            switch_status.setText("OFF");
            on_off_notifica.setChecked(false);
        }
        // Each toggle writes "ON" or "OFF" to NOTIFICATION_STATUS and updates the label; the value
        // read straight back is used only for logging.
        on_off_notifica.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.v("SwitchState=", "" + isChecked);
                if (isChecked) {
                    Log.v("ONOFFSwitchState=", "ON");
                    switch_status.setText("ON");
                    SharedPref.putSharedPreferenceForString(getContext(), "NOTIFICATION_STATUS", "ON");
                    String notiStatusTrue = SharedPref.getSharedPreferenceForString(getActivity(), "NOTIFICATION_STATUS");
                    Log.d("notiStatustrue", notiStatusTrue);
                } else {
                    switch_status.setText("OFF");
                    Log.v("ONOFFSwitchState=", "OFF");
                    SharedPref.putSharedPreferenceForString(getContext(), "NOTIFICATION_STATUS", "OFF");
                    String notiStatusFalse = SharedPref.getSharedPreferenceForString(getActivity(), "NOTIFICATION_STATUS");
                    Log.d("notiStatusfalse", notiStatusFalse);
                }
            }
        });
        check_app_version = view.findViewById(R.id.check_version);
        // The task runs once per view creation; onPostExecute only ever makes the button visible
        // and nothing here hides it again.
        new VersionChecker().execute();
        check_app_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing opens through an ACTION_VIEW intent, which the system hands to
                // whichever app handles that link.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=in.prometheus.whef"));
                getActivity().startActivity(intent);
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
        // Only the change_password and member_group cases use this transaction, and they replace
        // without adding to the back stack.
        final FragmentTransaction transactionHome = getActivity().getSupportFragmentManager()
                .beginTransaction();
        switch (v.getId()) {
            case R.id.change_password:
                transactionHome.replace(R.id.fragment_container, new ChangePasswordFragment()).commit();
                break;
            case R.id.member_group:
                transactionHome.replace(R.id.fragment_container, new MemberGroupsFragment()).commit();
                break;
            // Logging out first asks for confirmation in logOutDialog.
            case R.id.log_out:
                logOutDialog();
                break;
            // My groups uses its own transaction with a back-stack entry and passes "back" = "set"
            // in the new fragment's arguments.
            case R.id.my_groups:

                final GroupListFragments groupListFragments = new GroupListFragments();
                Bundle bundle = new Bundle();
                bundle.putString("back", "set");
                groupListFragments.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        groupListFragments).addToBackStack("").commit();
                break;
            case R.id.clear_notification:
                clearNotificationDialogue();
                break;
        }
    }


    /**
     * doInBackground scrapes the version text off the main thread and onPostExecute compares it on
     * the UI thread; the two fields carry the result between them. When the fetch throws
     * IOException, doubleAppversion stays 0.0, so 0 < 0 is false and the button is left as it was.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {


        String appVersion;
        double doubleAppversion;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The selector takes the fourth detail row of the page; its own text must parse as
                // a double, e.g. "2.1" gives 2.1.
                // The system property whef.store, when set, points the fetch elsewhere.
                appVersion = Jsoup.connect(System.getProperty("whef.store", "https://play.google.com/store/apps/details?id=in.prometheus.whef&hl=en_US"))
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first()
                        .ownText();
                Log.d("newVersion", appVersion);
                // The parsed value goes to the field that onPostExecute reads, e.g. text "2.1"
                // becomes 2.1.
                doubleAppversion = Double.parseDouble(appVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The raw text is returned, but onPostExecute ignores its argument and reads
            // doubleAppversion instead.
            return appVersion;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (SettingsFragment.this.newVersion < doubleAppversion) {
                check_app_version.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows a non-cancelable progress dialog and enqueues the delete request; both callbacks
     * dismiss the dialog, so it closes whether the call succeeds or fails.
     */
    private void deleteAllNotifications(String memberId) {

        Call<UniversalModel> call = apiInterface.deleteAllNotifications(memberId);
        // A second Call is built here only to log its request URL; it is never enqueued.
        Log.d("deleteUrl-", apiInterface.deleteAllNotifications(memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("deleteResponse", new Gson().toJson(response.body()));
                if (response.body() != null) {
                    // The code is serialised with Gson and its quotes stripped, so a numeric 1 and
                    // a string "1" both end up as "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {

                        // Both branches show the message serialised by Gson, so a string message
                        // appears with its JSON quotes, e.g. "Done" shows as "Done" in quotes.
                        Toast.makeText(getActivity(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Retrofit leaves the body null for non-2xx responses, so those land here.
                    Toast.makeText(getActivity(), "Response Null", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();


            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                // The throwable's message goes through the Toast(Object) helper, which calls
                // toString on it.
                Toast(t.getMessage());
            }
        });
    }


    /**
     * One-argument calls to Toast(...) in this class resolve to this helper, while Toast.makeText
     * inside it still refers to the widget class.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Listeners are put on the dialog's buttons after show(), replacing the null listeners given
     * to the builder; because of that the dialog no longer closes on its own, so each listener
     * calls dismiss itself.
     */
    private void clearNotificationDialogue() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Alert Message!");
        alertDialog.setMessage("Are you sure you want to Clear All Notifications ?");
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.setNegativeButton("Cancel", null);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        final Button deleteBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // memberId is the value read from SharedPref in onCreateView.
                deleteAllNotifications(memberId);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Colours are set after show() so they apply to the buttons the shown dialog created.
        deleteBtn.setTextColor(Color.parseColor("#000000"));
        cancelBtn.setTextColor(Color.parseColor("#000000"));
    }


    /**
     * Uses the same confirmation pattern as clearNotificationDialogue: buttons are fetched after
     * show() and each listener dismisses the dialog itself.
     */
    private void logOutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Alert Message!");
        alertDialog.setMessage("Are you sure you want to LogOut?");
        alertDialog.setPositiveButton("Ok", null);
        alertDialog.setNegativeButton("Cancel", null);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        final Button logOutBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both flags are written before the login screen starts; this fragment does not
                // finish its own activity.
                SharedPref.putSharedPreferenceForString(getContext(), "DIALOGUE_DISMISSED", "ON");
                SharedPref.putSharedPreferenceForString(getContext(), "LOGGED_OUT", "LOGGED_OUT");
                startActivity(new Intent(getContext(), login.class));
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        logOutBtn.setTextColor(Color.parseColor("#000000"));
        cancelBtn.setTextColor(Color.parseColor("#000000"));
    }
}
