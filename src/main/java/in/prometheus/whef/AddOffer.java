/*
 * Collects an offer's title and description, checks that neither is empty, and posts them with the
 * stored member id through the Retrofit API. onCreate wires the views and the submit listener.
 * addOffer sends the call asynchronously and shows a non-cancelable progress dialog until either
 * callback runs, then toasts the result. The activity closes only when the reply's code is 1, so a
 * rejected offer leaves the form filled for another try.
 */
package in.prometheus.whef;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts a new offer (title and description) from the create menu, then closes.
 */
public class AddOffer extends Activity {
    EditText offer_title, offer_description;
    Button submit_offer;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offer);
        progressDialog = new CustomProgressDialog(this, R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        offer_title = findViewById(R.id.offer_title);
        offer_description = findViewById(R.id.offer_description);
        submit_offer = findViewById(R.id.submit_offer);
        submit_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title is checked before description, so with both fields empty only the title
                // prompt shows; whitespace-only text is not empty and passes.
                if (offer_title.getText().toString().isEmpty()) {
                    Toast.makeText(AddOffer.this, "Enter the Title", Toast.LENGTH_SHORT).show();
                } else if (offer_description.getText().toString().isEmpty()) {
                    Toast.makeText(AddOffer.this, "Enter the Description", Toast.LENGTH_SHORT).show();
                } else {
                    addOffer(offer_title.getText().toString(), offer_description.getText().toString());
                }
            }
        });
    }

    private void addOffer(String title, String description) {
        // The member id is read from shared preferences under MEMBER_ID each time an offer is
        // sent, not once in onCreate.
        Call<UniversalModel> call = apiInterface.addOffer(
                SharedPref.getSharedPreferenceForString(this, "MEMBER_ID"), title, description);
        progressDialog.show();
        // With cancel off, back or an outside tap cannot hide the dialog; only the dismiss in a
        // callback removes it.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                progressDialog.dismiss();
                // A reply with no parsed body still dismisses the dialog first, then stops before
                // getMessage could be called on null.
                if (response.body() == null) {
                    Toast.makeText(AddOffer.this, "Response Null...!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(AddOffer.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                // Gson turns the code string 1 into the JSON text "1" with quotes, and stripping
                // the quotes leaves 1 to compare. A null code serializes as null and does not
                // close.
                if (new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                // Covers failed requests and replies that could not be parsed; the typed text
                // stays in the form.
                progressDialog.dismiss();
                Toast.makeText(AddOffer.this, "Network Issue...Try Again...!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
