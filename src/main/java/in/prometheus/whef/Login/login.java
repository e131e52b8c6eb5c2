/*
 * Checks a stored flag on start and, when it says the member is signed in, goes on to MainActivity
 * without showing any layout. Otherwise the email and password are checked for emptiness and sent
 * with the stored FCM token to the Login call. A code of "1" stores the member's id, role,
 * category and name in shared preferences, sets the signed-in flag and opens MainActivity; any
 * other code shows the server's message. Links open the forgot-password and sign-up screens on top
 * of this one.
 */
package in.prometheus.whef.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.ForgotPassword.forgotPassword;
import in.prometheus.whef.Home.Activity.MainActivity;
import in.prometheus.whef.Login.ModelClass.LoginModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen (the launcher). A member already signed in goes straight on to MainActivity.
 */
public class login extends Activity {
    EditText et_email, et_password;
    Button login_btn;
    TextView forgot_password, create_account;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "LOGGED_OUT" holds the value "LOGGED_IN" while signed in. Returning before
        // setContentView skips the layout and all the setup below.
        if (SharedPref.getSharedPreferenceForString(this, "LOGGED_OUT").equals("LOGGED_IN")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        progressDialog = new CustomProgressDialog(this, R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        et_email = findViewById(R.id.login_email);
        et_password = findViewById(R.id.login_password);
        login_btn = findViewById(R.id.login_btn);
        forgot_password = findViewById(R.id.forgot_password);
        create_account = findViewById(R.id.create_account);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_email.getText().toString().isEmpty()) {
                    Toast.makeText(login.this, "Enter the Email", Toast.LENGTH_SHORT).show();
                } else if (et_password.getText().toString().isEmpty()) {
                    Toast.makeText(login.this, "Enter the Password", Toast.LENGTH_SHORT).show();
                } else {
                    signIn(et_email.getText().toString(), et_password.getText().toString());
                }
            }
        });
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened on top of this screen, which stays in the back stack.
                startActivity(new Intent(login.this, forgotPassword.class));
            }
        });
        create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(login.this, AccountActivity.class));
            }
        });
    }

    private void signIn(String email, String password) {
        // The token is read from preferences at sign-in time and sent to the server with the
        // credentials; it is whatever was last stored under FCM_TOKEN.
        String fcmToken = SharedPref.getSharedPreferenceForString(this, "FCM_TOKEN");
        Call<LoginModel> call = apiInterface.Login(email, password, fcmToken);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(login.this, "Response Null...Try Again...!", Toast.LENGTH_LONG).show();
                    return;
                }
                LoginModel model = response.body();
                Log.d("LoginResponse", new Gson().toJson(model));
                // Gson writes the code string with quotes, e.g. "\"1\"", and stripping them leaves
                // 1 for the comparison. A null code becomes null and falls to the message branch.
                String code = new Gson().toJson(model.getCode()).replaceAll("\"", "");
                if (code.equals("1")) {
                    // Other screens read these keys; SearchCVFragment, for one, takes MEMBER_ID
                    // from here.
                    SharedPref.putSharedPreferenceForString(getApplicationContext(), "MEMBER_ID", model.getMemberID());
                    SharedPref.putSharedPreferenceForString(getApplicationContext(), "ROLE", model.getRole());
                    SharedPref.putSharedPreferenceForString(getApplicationContext(), "CATEGORY", model.getCategory());
                    // The member's name is stored under the key USER_LOGEDIN.
                    SharedPref.putSharedPreferenceForString(getApplicationContext(), "USER_LOGEDIN", model.getName());
                    // This is the flag onCreate checks, so the next launch skips the sign-in
                    // screen.
                    SharedPref.putSharedPreferenceForString(getApplicationContext(), "LOGGED_OUT", "LOGGED_IN");
                    // Notifications default to ON only when no setting exists, so an earlier
                    // choice survives signing in again.
                    if (SharedPref.getSharedPreferenceForString(getApplicationContext(), "NOTIFICATION_STATUS").isEmpty()) {
                        SharedPref.putSharedPreferenceForString(getApplicationContext(), "NOTIFICATION_STATUS", "ON");
                    }
                    startActivity(new Intent(login.this, MainActivity.class));
                    // finish keeps the sign-in screen out of the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                } else {
                    Toast.makeText(login.this, model.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(login.this, "Network Issue...Try Again...!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
