/*
 * On create, the activity binds a one-line list adapter to an empty string list and fetches the
 * offers for the stored MEMBER_ID. A progress dialog that cannot be cancelled shows until
 * Retrofit's callback returns. The reply is read as a raw JsonObject: on code 1 each offer's four
 * fields are joined into one multi-line row, otherwise the server's message is shown in a toast.
 */
package in.prometheus.whef;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the members' offers (the offer tile on the home grid), one row each: title, description,
 * who added it and when.
 */
public class Offer extends Activity {
    ListView offer_list;
    ArrayList<String> offers = new ArrayList<>();
    ArrayAdapter<String> adapter;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        progressDialog = new CustomProgressDialog(this, R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        offer_list = findViewById(R.id.offer_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, offers);
        offer_list.setAdapter(adapter);
        getOffers(SharedPref.getSharedPreferenceForString(this, "MEMBER_ID"));
    }

    private void getOffers(String memberId) {
        Call<JsonObject> call = apiInterface.viewOffers(memberId);
        progressDialog.show();
        // Not cancelable, so the user cannot close it before one of the callbacks does.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first in both callbacks, so the dialog closes whatever the reply
                // holds.
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toast.makeText(Offer.this, "Response Null...!", Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject body = response.body();
                // toString of a JSON string keeps its quotes, so they are stripped before
                // comparing; a code sent as the string "1" or as the number 1 both match.
                if (body.get("code").toString().replaceAll("\"", "").equals("1")) {
                    JsonArray array = body.getAsJsonArray("Offers");
                    for (JsonElement element : array) {
                        JsonObject offer = element.getAsJsonObject();
                        // Each row is four lines; an offer titled Yoga with description Free trial
                        // by Asha reads Yoga, Free trial, By Asha On, then its DateAdded value on
                        // the same last line.
                        offers.add(offer.get("Title").getAsString() + "\n" + offer.get("Description").getAsString()
                                + "\nBy " + offer.get("CreatedBy").getAsString() + " On " + offer.get("DateAdded").getAsString());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(Offer.this, body.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(Offer.this, "Network Issue...Try Again...!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
