/*
 * Lets the user write and send a connection request to another member, who is named by the
 * fragment's arguments. onCreateView first calls init, which binds the message box and profile
 * button and loads the sender's member ID and the API client. It then wires the back, send and
 * view-profile buttons and fills the header from the arguments. sendPermissionMessage posts
 * sender, receiver and text asynchronously behind a non-cancelable progress dialog, and a code of
 * 1 or 0 swaps the container to MessagesFragment.
 */
package in.prometheus.whef.Messages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.Directory.DirectoryFragment;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageFragmentTwo extends Fragment {
    EditText edit_text;
    Button send_image;
    TextView name_of_person;
    /**
     * receiverId comes from the "ID" argument; memberId is the logged-in member read from shared
     * preferences in init.
     */
    String receiverId, memberId;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    Button view_profile_btn;
    String name;
    String title;
    LinearLayout search_content,main_content;
    TextView back_btn;
    EditText edit_search;
    Button search_list;

    public SendMessageFragmentTwo() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_send_message_fragment_two, container, false);
        // init must run before the listeners and argument handling below, since they use edit_text
        // and view_profile_btn, which only init assigns.
        init(view);

        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);

        // Only the header strip with its back button stays visible: the main content, search field
        // and search button are hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the activity's own back handling, so the previous back-stack entry
                // comes back.
                getActivity().onBackPressed();
            }
        });
        send_image = view.findViewById(R.id.send_image);

        name_of_person = view.findViewById(R.id.name_of_person);

        send_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a prompt; any other text, even only spaces, is sent
                // unchanged.
                if(edit_text.getText().toString().isEmpty()){
                    Toast("Enter the Message");
                }else{
                    sendPermissionMessage(memberId,receiverId,edit_text.getText().toString());
                }
            }
        });

        view_profile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new DirectoryFragment()).addToBackStack("").commit();
            }
        });


        // Arguments must be present and carry a non-null "title", since equalsIgnoreCase is called
        // on it directly.
        receiverId = getArguments().getString("ID");
        name = getArguments().getString("Name");
        title = getArguments().getString("title");

        // A title equal to "title" in any case marks a plain invitation and pre-fills a greeting
        // with the name; any other title is shown as the topic and the box is left as it is.
        if (title.equalsIgnoreCase("title")){
            name_of_person.setText("Send the Invitation to " + name);
            edit_text.setText("Namaste, \n" + name +"ji I would like to connect with you..");
        }else{
            name_of_person.setText("Send the Invitation to " + name +" To disscuss about "+ title);

        }
        return view;
    }

    private void init(View view) {

        edit_text = view.findViewById(R.id.edit_text);
        view_profile_btn = view.findViewById(R.id.view_profile_btn);

        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");

        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);


    }

    /**
     * The dialog appears once the call is built and stays up until a callback dismisses it;
     * enqueue runs the request off the main thread, and Retrofit on Android delivers the callbacks
     * back on it.
     */
    private void sendPermissionMessage(String memberId, String receiverId, String message) {

        Call<UniversalModel> call = apiInterface.sendchatPermissions(memberId, receiverId,message);

        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                // Callbacks can arrive after the fragment is detached; with no activity the result
                // is dropped before any UI is touched.
                if (getActivity() == null) {
                    return;
                }
                Log.d("detailDiscussion", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    // Serializing the code and stripping quotes gives the same text whether the
                    // server sent a string or a number: a string "1" comes out of Gson as "\"1\"",
                    // and replaceAll leaves 1.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    progressDialog.dismiss();
                    if (code.equals("1")) {
                        Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                        //redirect to messages fragment
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, new MessagesFragment()).addToBackStack("").commit();

                    } else if(response.body().getCode().equals("0")){
                        //redirect to messages fragment
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, new MessagesFragment()).addToBackStack("").commit();

                        // For code 0 the screen also moves to MessagesFragment, with the server's
                        // message shown after the transaction; any other code only closes the
                        // dialog.
                        Toast.makeText(getContext(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                    }


                } else {
                    // A non-2xx HTTP status lands here: the dialog is closed and a fixed short
                    // toast is shown.
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Null In Response", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }


    /**
     * Bare Toast(...) calls resolve to this helper while Toast.makeText still names the Android
     * class, because Java keeps method and type names in separate namespaces.
     */
    private void Toast(Object object) {
        Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
    }

}
