/*
 * Reads a new password from two fields, checks that the first is filled and that both match, and
 * sends it with the member id through the call also used for a first-time change. onCreateView
 * resolves the member id once and sets up both buttons. changePassword shows a non-cancelable
 * progress dialog, enqueues the call and dismisses the dialog in either callback. On code 1, and
 * on the back button, backToSettings swaps SettingsFragment into fragment_container.
 */
package in.prometheus.whef;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Home.Fragment.SettingsFragment;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the signed-in member set a new password (entered twice), then returns to Settings.
 */
public class ChangePasswordFragment extends Fragment {
    EditText et_new_password, et_confirm_password;
    Button change_btn;
    TextView back_btn;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    String memberId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        // Read once when the view is built; a later change to the stored id is not seen until the
        // view is created again.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        et_new_password = view.findViewById(R.id.new_password);
        et_confirm_password = view.findViewById(R.id.confirm_password);
        change_btn = view.findViewById(R.id.change_password_btn);
        back_btn = view.findViewById(R.id.back_btn);
        change_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String npass = et_new_password.getText().toString();
                if (npass.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter the New Password", Toast.LENGTH_SHORT).show();
                } else if (!npass.equals(et_confirm_password.getText().toString())) {
                    Toast.makeText(getActivity(), "Passwords do not match", Toast.LENGTH_SHORT).show();
                } else {
                    changePassword(npass);
                }
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToSettings();
            }
        });
        return view;
    }

    private void backToSettings() {
        // Replaces the current fragment without adding to the back stack, so the back key does not
        // return to this screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SettingsFragment()).commit();
    }

    private void changePassword(String npass) {
        // fpc "0": not the member's first password.
        Call<UniversalModel> call = apiInterface.firstTimePasswordChange(memberId, npass, "0");
        progressDialog.show();
        // Cancel is turned off so only a callback can dismiss the dialog.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                progressDialog.dismiss();
                // Dismisses first so a missing body never leaves the dialog up.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Response Null", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                // The code string 1 serializes as "1" with quotes; stripping them leaves 1. A null
                // code becomes null and keeps the user here.
                String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                if (code.equals("1")) {
                    backToSettings();
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                // The screen stays open with both typed passwords kept for a retry.
                Toast.makeText(getActivity(), "Network Issue...Try Again...!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
