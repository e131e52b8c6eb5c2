/*
 * Runs a three-step sign-up on one screen, with showSection making exactly one of the register,
 * OTP and password sections visible. register sends name, email, mobile and any picked photo as a
 * multipart request. On code "1" it stores the email, sets otpType to "register", copies the
 * mobile number into the OTP step and shows that step. verifyOtp sends mobile, OTP and otpType,
 * keeps the returned MemberID and shows the password step; setPassword then sends that id with the
 * new password and opens the sign-in screen. State passes between the steps only through the
 * email, otpType and memberId fields, so the steps must run in this order.
 */
package in.prometheus.whef.Login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Guest registration in three steps shown in turn: name, email, mobile and an optional photo; the
 * OTP sent to the member; the member's first password. Opened with the extra "email" while
 * DIRECT_OTP_SCREEN is "2", it starts at the OTP step, where the member enters the mobile number.
 */
public class AccountActivity extends Activity {
    /**
     * Request code for the image picker; onActivityResult acts only on results carrying it.
     */
    static final int PICK_PHOTO = 1;
    LinearLayout register_section, otp_section, password_section;
    EditText et_name, et_email, et_mobile, et_otp_mobile, et_otp, et_new_password, et_confirm_password;
    ImageView acc_photo;
    Button pick_photo, register_btn, verify_btn, resend_btn, set_password_btn;
    TextView otp_text;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    /**
     * Stays null until a photo is read; the last photo read is the one sent.
     */
    MultipartBody.Part photoPart;
    /**
     * email comes from the intent or from a successful register, and it is shown in the OTP text
     * and used for resend. otpType is "forgot" or "register". memberId is set only by a successful
     * verifyOtp.
     */
    String email, otpType, memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        progressDialog = new CustomProgressDialog(this, R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        register_section = findViewById(R.id.register_section);
        otp_section = findViewById(R.id.otp_section);
        password_section = findViewById(R.id.password_section);
        et_name = findViewById(R.id.acc_name);
        et_email = findViewById(R.id.acc_email);
        et_mobile = findViewById(R.id.acc_mobile);
        et_otp_mobile = findViewById(R.id.otp_mobile);
        et_otp = findViewById(R.id.otp_code);
        et_new_password = findViewById(R.id.acc_new_password);
        et_confirm_password = findViewById(R.id.acc_confirm_password);
        acc_photo = findViewById(R.id.acc_photo);
        pick_photo = findViewById(R.id.pick_photo);
        register_btn = findViewById(R.id.register_btn);
        verify_btn = findViewById(R.id.verify_btn);
        resend_btn = findViewById(R.id.resend_btn);
        set_password_btn = findViewById(R.id.set_password_btn);
        otp_text = findViewById(R.id.otp_text);

        email = getIntent().getStringExtra("email");
        // The OTP step needs both an email extra and the preference value "2". In that case
        // et_otp_mobile starts empty, so the member types the mobile number.
        if (email != null && SharedPref.getSharedPreferenceForString(this, "DIRECT_OTP_SCREEN").equals("2")) {
            otpType = "forgot";
            showSection(otp_section);
        } else {
            showSection(register_section);
        }

        pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_name.getText().toString().isEmpty()) {
                    Toast.makeText(AccountActivity.this, "Enter the Name", Toast.LENGTH_SHORT).show();
                } else if (et_email.getText().toString().isEmpty()) {
                    Toast.makeText(AccountActivity.this, "Enter the Email", Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().toString().isEmpty()) {
                    Toast.makeText(AccountActivity.this, "Enter the Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    register();
                }
            }
        });
        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_otp_mobile.getText().toString().isEmpty()) {
                    Toast.makeText(AccountActivity.this, "Enter the Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (et_otp.getText().toString().isEmpty()) {
                    Toast.makeText(AccountActivity.this, "Enter the OTP", Toast.LENGTH_SHORT).show();
                } else {
                    verifyOtp();
                }
            }
        });
        resend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
        set_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String npass = et_new_password.getText().toString();
                if (npass.isEmpty()) {
                    Toast.makeText(AccountActivity.this, "Enter the Password", Toast.LENGTH_SHORT).show();
                } else if (!npass.equals(et_confirm_password.getText().toString())) {
                    Toast.makeText(AccountActivity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                } else {
                    setPassword(npass);
                }
            }
        });
    }

    /**
     * Each section is VISIBLE only when it is the one passed in and GONE otherwise, so the hidden
     * ones take no space.
     */
    private void showSection(LinearLayout section) {
        register_section.setVisibility(section == register_section ? View.VISIBLE : View.GONE);
        otp_section.setVisibility(section == otp_section ? View.VISIBLE : View.GONE);
        password_section.setVisibility(section == password_section ? View.VISIBLE : View.GONE);
        if (section == otp_section) {
            // Reads the email field at this moment, so callers must set email before showing the
            // OTP section, as register does.
            otp_text.setText("Enter the OTP sent for " + email);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored and leaves any earlier photo in
        // place.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // The whole image is copied into memory in 8 KB chunks; the loop ends when read
                // returns -1 at the end of the stream.
                InputStream in = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), out.toByteArray());
                // The part goes under the form field "image" with the fixed name photo.jpg,
                // whatever the picked file's real type.
                photoPart = MultipartBody.Part.createFormData("image", "photo.jpg", requestFile);
                // The preview is set only after the part is built, so a read error leaves both the
                // preview and photoPart unchanged.
                acc_photo.setImageURI(uri);
            } catch (Exception e) {
                Toast.makeText(this, "Image not read", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wraps one field value as a text/plain part for the multipart call.
     */
    private RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private void register() {
        // Captured before the call so the values carried into the OTP step are the ones
        // registered, even if the fields are edited while waiting.
        final String mobile = et_mobile.getText().toString();
        final String mail = et_email.getText().toString();
        // Retrofit leaves out a null part, so without a photo only the text parts are sent.
        Call<UniversalModel> call = apiInterface.accountCreate(photoPart, text(et_name.getText().toString()),
                text(mail), text(mobile));
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(AccountActivity.this, "Response Null...Try Again...!", Toast.LENGTH_LONG).show();
                    return;
                }
                // The server message is shown for every code, success or not.
                Toast.makeText(AccountActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                // Gson writes the code as JSON text and the quotes are stripped, so a string "1",
                // written as "\"1\"", compares equal to "1", as a number 1 would.
                String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                if (code.equals("1")) {
                    email = mail;
                    otpType = "register";
                    // Prefills the OTP step's mobile field with the number just registered, so
                    // verifyOtp sends it unless the member changes it.
                    et_otp_mobile.setText(mobile);
                    showSection(otp_section);
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure leaves the register section showing with its fields intact.
                Toast.makeText(AccountActivity.this, "Network Issue...Try Again...!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void verifyOtp() {
        // otpType, "register" or "forgot", is sent along with the typed mobile number and code.
        Call<JsonObject> call = apiInterface.verifyOtp(et_otp_mobile.getText().toString(),
                et_otp.getText().toString(), otpType);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(AccountActivity.this, "Response Null...Try Again...!", Toast.LENGTH_LONG).show();
                    return;
                }
                JsonObject body = response.body();
                // toString gives the raw JSON text of the code, quotes included, so they are
                // stripped before comparing; for example "\"1\"" becomes 1.
                String code = body.get("code").toString().replaceAll("\"", "");
                if (code.equals("1")) {
                    // This reply is the only source of memberId, which setPassword needs.
                    memberId = body.get("MemberID").getAsString();
                    showSection(password_section);
                } else {
                    // On failure the screen stays on the OTP step, so the member can retry or
                    // resend.
                    Toast.makeText(AccountActivity.this, body.get("message").getAsString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AccountActivity.this, "Network Issue...Try Again...!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void resendOtp() {
        // Resends by email, not by the mobile number in the field, so it relies on email having
        // been set for the OTP step.
        Call<UniversalModel> call = apiInterface.resendOTP(email);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(AccountActivity.this, "Response Null...Try Again...!", Toast.LENGTH_LONG).show();
                } else {
                    // Success and failure codes alike only show the server message; the step does
                    // not change.
                    Toast.makeText(AccountActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AccountActivity.this, "Network Issue...Try Again...!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs only from the password step, which verifyOtp shows after setting memberId.
     */
    private void setPassword(String npass) {
        // fpc "1": this is the member's first password.
        Call<UniversalModel> call = apiInterface.firstTimePasswordChange(memberId, npass, "1");
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(AccountActivity.this, "Response Null...Try Again...!", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(AccountActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                if (code.equals("1")) {
                    // finish removes this screen, so Back from the sign-in screen does not return
                    // to the finished sign-up.
                    startActivity(new Intent(AccountActivity.this, login.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AccountActivity.this, "Network Issue...Try Again...!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
