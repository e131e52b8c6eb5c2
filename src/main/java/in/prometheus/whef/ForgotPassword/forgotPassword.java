/*
 * Screen for requesting a password reset by email. The submit button refuses an empty field;
 * otherwise it sends the email through the Retrofit API and shows a non-cancellable progress
 * dialog until the reply arrives. The server's code then picks the next step: "1" shows the
 * message and returns to login, "0" shows the message and stays here, and "2" sets a preference
 * flag and opens AccountActivity with the email.
 */
package in.prometheus.whef.ForgotPassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.Login.AccountActivity;
import in.prometheus.whef.Login.login;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class forgotPassword extends Activity{
    EditText et_email,et_currentpass,et_newpass;
    EditText et_retypepassword;
    Button submit;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        // init looks up views, so it must run after setContentView has inflated the layout.
        init();

    }
    private void init() {
        progressDialog = new CustomProgressDialog(this,R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        et_retypepassword=findViewById(R.id.fp_retypepassword);
        et_email=findViewById(R.id.forgot_edit_text);
        et_newpass=findViewById(R.id.fp_new_password);
        submit=findViewById(R.id.Submit_forgot_password);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. Whitespace or a malformed address is still sent
                // to the server.
                if(et_email.getText().toString().isEmpty()){
                    Toast.makeText(forgotPassword.this,"Enter the Email",Toast.LENGTH_SHORT).show();
                }
               else {forgotPassword(et_email.getText().toString());}
            }
        });
    }
    private void forgotPassword(String email){
        Call<UniversalModel> call=apiInterface.forgotPassword(email);
        // This builds a second Call only to log its URL. Only the first Call is enqueued.
        Log.d("ForgetPasUrl-", apiInterface.forgotPassword(email).request().url().toString());
        progressDialog.show();
        progressDialog.setTitle("Loading Wait");
        // The dialog cannot be dismissed by the user, so every callback path below dismisses it
        // itself.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                // isSuccessful means an HTTP 2xx status. The body is then assumed to be non-null.
                if(response.isSuccessful()){
                    Log.d("ForgetPassResponse",new Gson().toJson(response.body()));
                    // Gson turns the code into JSON text, and the quotes are stripped so that a
                    // string and a number compare alike. For example, "1" becomes "\"1\"" and then
                    // 1. The later branches compare the raw getCode() value with strings instead.
                    String code=new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    progressDialog.dismiss();
                    if(code.equals("1")){
                        Toast.makeText(forgotPassword.this,response.body().getMessage(),Toast.LENGTH_LONG).show();
                        startActivity(new Intent(forgotPassword.this, login.class));
                        finish();
                    }
                    else if (response.body().getCode().equals("0")) {
                        Toast.makeText(forgotPassword.this,response.body().getMessage(),Toast.LENGTH_LONG).show();

                    }
                    else if(response.body().getCode().equals("2")){
                        // The flag is written before AccountActivity starts. This screen is not
                        // finished, so going back returns here.
                        SharedPref.putSharedPreferenceForString(getApplicationContext(),
                                "DIRECT_OTP_SCREEN", "2");
                        Intent intent = new Intent(getApplicationContext(),AccountActivity.class);
                        intent.putExtra("email",email);
                        startActivity(intent);
                    }

                }

                else {
                    progressDialog.dismiss();
                    Toast.makeText(forgotPassword.this,"Response Null...Try Again...!",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(forgotPassword.this,"Network Issue...Try Again...!",Toast.LENGTH_LONG).show();
            }
        });
    }
}
