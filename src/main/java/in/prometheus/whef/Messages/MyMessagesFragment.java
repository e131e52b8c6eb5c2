/*
 * Shows a one-to-one conversation between the logged-in member, whose ID comes from shared
 * preferences, and a receiver given in the fragment arguments; Retrofit loads it and a
 * reverse-laid-out RecyclerView shows it. onCreateView reads the arguments, does a first load
 * behind a non-cancelable progress dialog, and wires the send and back buttons. A successful send
 * clears the input and reloads the conversation. While the fragment is resumed, a Handler
 * re-fetches every five seconds without the dialog, until onPause removes the callback. A server
 * code "2" moves the user to InvitationAcceptFragment with the same identifiers.
 */
package in.prometheus.whef.Messages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMessagesFragment extends Fragment {
    TextView chat_person_name, back_btn;
    LinearLayout main_content, search_content;
    RecyclerView recyclerView;
    EditText edit_text_message, edit_search;
    CustomProgressDialog progressDialog;
    APIInterface apiInterface;
    /**
     * memberId comes from shared preferences in init; the rest come from the arguments and stay
     * null when no arguments were passed.
     */
    String memberId, type, receiverId, pendingId, inviteName, inviteMsg, inviteNameOne;
    ArrayList<MessagesModel> messagesModelArrayLis;
    ImageView send_message_btn;
    Button search_list;
    MyMessageAdapter myMessageAdapter;
    Runnable runnable;
    /**
     * Shared flag telling viewPersonalMesssages whether to show the dialog and the code "0" toast;
     * the poll sets it false and a send sets it back to true.
     */
    boolean progress = true;
    Handler handler = new Handler();
    /**
     * Milliseconds between polls; both the first poll and every later one wait this long.
     */
    int delay = 5000;
    private Uri uri;
    private static final int REQUEST_GALLERY_CODE = 200;
    private static final int READ_REQUEST_CODE = 300;
    /**
     * Multipart part built by onActivityResult from the picked file; it is only held here.
     */
    MultipartBody.Part fileToUpload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_messages, container, false);
        // init has to run first because it assigns apiInterface, progressDialog, recyclerView and
        // memberId, which the first load below uses.
        init(view);

        // Without arguments, receiverId, pendingId and the invite fields stay null and are passed
        // to the API and to InvitationAcceptFragment as null.
        if (getArguments() != null) {
            receiverId = getArguments().getString("ID");
            type = getArguments().getString("type");
            pendingId = getArguments().getString("pendingId");
            inviteName = getArguments().getString("inviteName");
            inviteMsg = getArguments().getString("inviteMsg");
            inviteNameOne = getArguments().getString("inviteNameOne");
        }
        progress = true;

        // First load; progress is true, so the user sees the blocking dialog.
        viewPersonalMesssages(memberId, pendingId, receiverId, progress);

        send_message_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; text made only of spaces is sent.
                if (edit_text_message.getText().toString().isEmpty()) {
                    Toast("Enter the Message!");
                } else {
                    Log.d("viewPersonalMesssages", memberId + " " + pendingId + " " + receiverId);
                    sendSingleMessage(memberId, pendingId, receiverId, edit_text_message.getText().toString());
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces this fragment with a new MessagesFragment and pushes the change under
                // the back-stack name "notifications", rather than popping back.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MessagesFragment()).addToBackStack("notifications").commit();

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Assigning runnable inside the call lets the same instance re-post itself and lets
        // onPause remove it; each run switches progress off so polls are silent.
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                progress = false;
                viewPersonalMesssages(memberId, pendingId, receiverId, progress);
                handler.postDelayed(runnable, delay);
            }
        }, delay);

        super.onResume();
    }

    @Override
    public void onPause() {
        // Only the pending post is cancelled; a request already enqueued still completes and
        // relies on the getActivity() null checks.
        handler.removeCallbacks(runnable); //stop handler when activity not visible
        super.onPause();
    }

    private void init(View view) {
        chat_person_name = view.findViewById(R.id.chat_person_name);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Starts with main_content hidden and search_content shown, with its search field and
        // button hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        edit_text_message = view.findViewById(R.id.edit_text_message);
        send_message_btn = view.findViewById(R.id.send_message_btn);
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.recycler_view_my_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout draws adapter position 0 at the bottom and higher positions above it.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Both the first load and every poll come through here; the code field of the response decides
     * whether to render messages, render with a toast, or navigate to the invitation screen.
     */
    private void viewPersonalMesssages(String memberid, String pendingid, final String receiverId, final boolean progress) {

        Call<PrivateMessagesModel> call = apiInterface.ViewPersonalChat(memberid, pendingid, receiverId);
        if (progress) {
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
        call.enqueue(new Callback<PrivateMessagesModel>() {
            @Override
            public void onResponse(Call<PrivateMessagesModel> call, Response<PrivateMessagesModel> response) {
                // A callback can arrive after the fragment is detached; returning early avoids
                // toasts and fragment transactions that need an activity.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    Log.d("ViewPersChatResponse", response.body().toString());
                    Log.d("ViewPersChatResponse", new Gson().toJson(response.body()));
                    if (progress) {
                        progressDialog.dismiss();
                    }
                    // Serialising the code with Gson and stripping quotes gives the same text for
                    // a string or a number: "1" becomes "\"1\"" and then "1", and the number 1
                    // becomes "1".
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        Log.d("MYMessagesresponse", new Gson().toJson(response.body().getMessages().toArray()));
                        // Each load, polls included, builds a fresh adapter, so the whole list is
                        // replaced every five seconds.
                        myMessageAdapter = new MyMessageAdapter(getActivity(), response.body().getMessages());
                        recyclerView.setAdapter(myMessageAdapter);
                        myMessageAdapter.notifyDataSetChanged();
                        messagesModelArrayLis = new ArrayList<>();
                        // Scrolls to the last index, for example 9 for ten messages; with reverse
                        // layout that item is drawn at the top end of the list.
                        recyclerView.scrollToPosition(myMessageAdapter.getItemCount() - 1);

                    } else if (code.equals("0")) {
                        if (progress) {
                            Toast(response.body().getMessage());
                        }
                        myMessageAdapter = new MyMessageAdapter(getActivity(), response.body().getMessages());
                        recyclerView.setAdapter(myMessageAdapter);
                        myMessageAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        if (response.body().getMessage().equals("Invite Acceptance Pending!")) {
                            Toast(response.body().getMessage());

                            InvitationAcceptFragment invitationAcceptFragment = new InvitationAcceptFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("ID", receiverId);
                            bundle.putString("type", type);
                            bundle.putString("pendingId", pendingId);
                            // The "inviteName" key carries inviteNameOne, not the inviteName
                            // field.
                            bundle.putString("inviteName", inviteNameOne);
                            bundle.putString("inviteMsg", inviteMsg);
                            invitationAcceptFragment.setArguments(bundle);
                            bundle.putString("flag", "0");
                            invitationAcceptFragment.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, invitationAcceptFragment).addToBackStack("myMessages").commit();

                        } else {
                            Toast(response.body().getMessage());
                            InvitationAcceptFragment invitationAcceptFragment = new InvitationAcceptFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("ID", receiverId);
                            bundle.putString("type", type);
                            bundle.putString("pendingId", pendingId);
                            bundle.putString("inviteName", inviteNameOne);
                            bundle.putString("inviteMsg", inviteMsg);
                            invitationAcceptFragment.setArguments(bundle);
                            bundle.putString("flag", "1");
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, invitationAcceptFragment).addToBackStack("myMessages").commit();

                        }
                    }
                } else {
                    // A non-2xx status lands here and always shows a toast, even during a poll.
                    Toast("Response failure...!");
                    if (progress) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<PrivateMessagesModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                if (progress) {
                    progressDialog.dismiss();
                }
                // This toast is not tied to progress, so during an outage it shows every five
                // seconds while the fragment is resumed.
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Always shows the dialog; only code "1" clears the input and triggers a reload with the
     * dialog, while codes "0" and "2" just close the dialog and leave the typed text.
     */
    private void sendSingleMessage(String memberId, String pendingId, final String receiverId, String message) {
        Call<PrivateMessagesModel> call = apiInterface.sendPrivateMessage(memberId, pendingId, receiverId, message);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<PrivateMessagesModel>() {
            @Override
            public void onResponse(Call<PrivateMessagesModel> call, Response<PrivateMessagesModel> response) {
                if (getActivity() == null) {
                    return;
                }
                // On a non-2xx status the body is null, and Gson logs it as "null" before the
                // status check.
                Log.d("sendSingleMessResponse", new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {
                        edit_text_message.setText("");
                        progress = true;
                        // Uses the fields rather than the parameters; the click handler passes
                        // those same fields, so the values match.
                        viewPersonalMesssages(MyMessagesFragment.this.memberId, MyMessagesFragment.this.pendingId, receiverId, progress);
                    } else if (code.equals("2")) {

                    } else if (code.equals("0")) {

                    }
                } else {
                    Toast("Response failure...!");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<PrivateMessagesModel> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Accepts any object and shows its toString(), so a null value throws here.
     */
    private void Toast(Object value) {
        Toast.makeText(getActivity(), value.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code REQUEST_GALLERY_CODE with RESULT_OK is handled; cancelled picks and
        // other codes are ignored.
        if (requestCode == REQUEST_GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Have permission, do the thing!
                String realPath = getRealPathFromURIPath(uri, getActivity());
                File file = new File(realPath);
                Log.d("ContentValues", "filePath=" + realPath);
                try {
                    // An IOException from decoding is only printed; the part is still built from
                    // the file.
                    getBitmapFromUri(Uri.fromFile(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
                fileToUpload = MultipartBody.Part.createFormData("userfile", file.getName(), requestFile);

                Log.d("ContentValues", "filePath= " + fileToUpload);
                Toast("File Selected To Upload!");
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.read_file), READ_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * A null cursor falls back to the URI's own path; otherwise the path is read from the DATA
     * column of the first row.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            cursor.getString(idx);
            return cursor.getString(idx);
        }
    }

    /**
     * Opens the URI read-only, decodes it into a bitmap and closes the descriptor before
     * returning.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

}
