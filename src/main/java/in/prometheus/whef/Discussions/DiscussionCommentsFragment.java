/*
 * Shows one discussion topic with its comment thread, and lets the member post a comment with an
 * optional file, star the topic, or open the edit screen if they created it. onCreateView reads
 * the topic fields from the fragment arguments and wires the listeners. It then fires two
 * independent requests: getDetailTopic fills the header and records accessLevel, and viewComments
 * loads the list into the RecyclerView. Picking a file through onActivityResult leaves a multipart
 * part in fileToUpload, and the send button posts that part with the comment text. A successful
 * post clears the part and reloads the list through viewComments.
 */
package in.prometheus.whef.Discussions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import in.prometheus.whef.Utilities.FileUtils;
import in.prometheus.whef.Utilities.SharedPref;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussionCommentsFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Request code for the file picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_GALLERY_CODE = 200;
    APIInterface apiInterface;

    TextView back_btn, discussion_date,created_by;
    EditText edt_comment;
    ImageView img_comment_send;
    EditText edit_search;
    LinearLayout search_content, main_content;
    CustomProgressDialog progressDialog;
    String memberId;
    /**
     * Copied from the fragment arguments in onCreateView; star is flipped locally before the
     * server is told.
     */
    String date, star, topic_arg, topicId,flag,creator;
    ImageView star_image,edit_discussion,earth_imageView;
    TextView descussion_title,private_textView;
    /**
     * Set by getDetailTopic from the invite list and passed on to the edit screen, so it is still
     * null if the edit button is tapped before the detail response arrives.
     */
    String accessLevel;
    /**
     * Request code handed to EasyPermissions when read access to storage is missing.
     */
    private static final int READ_REQUEST_CODE = 300;
    DiscussionCommentsFragmentAdapter discussionCommentsFragmentAdapter;
    /**
     * Attachment waiting to be sent with the next comment; set by onActivityResult and reset to
     * null after a successful post.
     */
    MultipartBody.Part fileToUpload;
    private Uri uri;
    Button search_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discussion_comments_fragment, container, false);

        // init must run first: it binds the views and creates memberId, progressDialog and
        // apiInterface, which the listeners and requests below use.
        init(view);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        date = getArguments().getString("date");
        discussion_date.setText(date);

        star = getArguments().getString("star");
        topic_arg = getArguments().getString("topic");
        topicId = getArguments().getString("topicId");
        flag= getArguments().getString("flag");
        creator = getArguments().getString("creator");
        star_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "y", null included, becomes "y"; for example "y" becomes
                // "n", and the request below is sent with action "remove". The local flag flips
                // before the server answers and is not reverted on failure.
                star = "y".equals(star) ? "n" : "y";
                addStar(memberId, topicId, "Discussions", star.equals("y") ? "add" : "remove");
            }
        });
        Log.d("gettopicID",creator+" "+memberId);

        // The edit button stays hidden unless the creator id from the arguments matches the stored
        // member id, compared ignoring case.
        if(creator.equalsIgnoreCase(memberId)){
            edit_discussion.setVisibility(View.VISIBLE);
        }

        // The detail and comment requests run in parallel, so their callbacks can arrive in either
        // order.
        getDetailTopic(topic_arg, topicId);
        viewComments(memberId, topic_arg, topicId);

        // These two views are looked up here rather than in init; the send and touch listeners
        // read edt_comment at the moment of the event.
        edt_comment = view.findViewById(R.id.edt_comment);
        img_comment_send = view.findViewById(R.id.img_comment_send);

        img_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is sent as a text/plain multipart part; the topic type is the literal
                // "Discussion", the same type viewComments asks for.
                RequestBody description = RequestBody.create(okhttp3.MediaType.parse("text/plain"), edt_comment.getText().toString());
                RequestBody member_id = RequestBody.create(okhttp3.MediaType.parse("text/plain"), memberId);
                RequestBody topic_id = RequestBody.create(okhttp3.MediaType.parse("text/plain"), topicId);
                RequestBody topic_type = RequestBody.create(okhttp3.MediaType.parse("text/plain"), "Discussion");

                Log.d("InsertCommentsPara", description + " " + topic_type + " " + member_id + " " + topic_id);
                // fileToUpload is the last file picked, or null if none has been picked since the
                // last successful post.
                insertCommetns(fileToUpload, topic_type, topic_id, member_id, description);
            }
        });

        // A tap on the right-hand drawable of the comment box opens the file picker
        edt_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, in the order left,
                // top, right, bottom.
                final int rightDrawable = 2;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The tap counts when its x lies within the drawable's width of the view's
                    // right edge; for example, with a right edge of 1000 and a 48-pixel icon, a
                    // release at x 952 or more opens the picker. Returning true consumes that
                    // release, and false lets other touches reach the text box.
                    if (motionEvent.getRawX() >= (edt_comment.getRight() - edt_comment.getCompoundDrawables()[rightDrawable].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        // Any MIME type is accepted, so the attachment can be a file that is not
                        // an image.
                        intent.setType("*/*");
                        startActivityForResult(intent, REQUEST_GALLERY_CODE);
                        return true;
                    }
                }
                return false;
            }
        });

        edit_discussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode reuses the new-discussion screen, marked by the "Edit" flag and handed
                // the same topic id and the access level found by getDetailTopic.
                Fragment add_discussion = new AddNewDiscussionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topic",topic_arg);
                bundle.putString("topicId",topicId);
                bundle.putString("flag","Edit");
                bundle.putString("accessLevel",accessLevel);
                add_discussion.setArguments(bundle);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Added to the back stack so the back button returns to this thread.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, add_discussion)
                        .addToBackStack("")
                        .commit();
            }
        });


        return view;
    }

    /**
     * Sends the star change and toasts the server's message; the dialog cannot be cancelled and is
     * dismissed on every callback path.
     */
    private void addStar(String memberId, String topicId, String topic, String star) {

        Call<UniversalModel> call = apiInterface.starTheContent(memberId, topic, topicId, star);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {

                Log.d("starResponse", new Gson().toJson(response.body()));
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }
                // The code is serialized to JSON and stripped of quotes, so both a string "1" and
                // a number 1 compare equal to "1".
                String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                if (code.equals("1")) {

                    // Both branches show the message as Gson serializes it, so a string message
                    // appears inside quotes.
                    Toast.makeText(getContext(),new Gson().toJson(response.body().getMessage()),Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(getContext(),new Gson().toJson(response.body().getMessage()),Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Binds the views and creates the helpers that the rest of the fragment shares.
     */
    private void init(View view) {

        edit_discussion = view.findViewById(R.id.edit_discussion);
        star_image = view.findViewById(R.id.star_imageView);
        discussion_date = view.findViewById(R.id.discussion_date_text);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);

        // Only the detail container is shown; main_content and the search box with its button are
        // hidden.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);

        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);

        //detail screen
        earth_imageView = view.findViewById(R.id.earth_imageView);
        private_textView = view.findViewById(R.id.private_textView);
        descussion_title = view.findViewById(R.id.title_textView) ;
        // This reassigns discussion_date to the detail layout's date view, and since init runs
        // before onCreateView reads the arguments, the argument date lands on this view.
        discussion_date = view.findViewById(R.id.date_textView);
        created_by = view.findViewById(R.id.posted_by_textView);

        // Member id read from shared preferences; it identifies the user in every request here and
        // decides whether the edit button shows.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        recyclerView = view.findViewById(R.id.discussion_detail_recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

    }

    /**
     * Loads the topic header: the title rendered as HTML, the author, and the access level from
     * InviteList.
     */
    private void getDetailTopic(String topic_arg, String topicId) {
        Call<JsonObject> call = apiInterface.getDetailTopic("Discussions", topicId, memberId);
        // A second Call is built only to read its request URL for the log; it is never enqueued.
        String url = apiInterface.getDetailTopic(topic_arg, topicId, memberId).request().url().toString();
        Log.d("deleteUrl-", url);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    try {
                        // The Gson JsonObject is turned back into text and parsed with org.json;
                        // any missing key below throws JSONException, which is printed and leaves
                        // the header unfilled.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        Log.d("DescussionDetailJson", String.valueOf(jsonObject));
                        String code = jsonObject.get("code").toString().replaceAll("\"", "");
                        if (code.equals("1")) {
                            JSONObject Discussions = (JSONObject) jsonObject.get("Discussions");

                            String topic = (String) Discussions.get("Topic");
                            String CreatedBy = (String) Discussions.get("CreatedBy");
                            String Datetime_Added = (String) Discussions.get("Datetime_Added");
                            String CreatorID = (String) Discussions.get("CreatorID");

                            JSONObject inviteList = (JSONObject) Discussions.get("InviteList");
                            accessLevel = String.valueOf(inviteList.get("AccessLevel"));
                            // Only "Private" changes the header, to the level text and a lock
                            // icon; any other level keeps the layout defaults.
                            if(accessLevel.equals("Private")){
                                private_textView.setText(accessLevel);
                                earth_imageView.setImageResource(R.drawable.ic_lock_black_24dp);
                                Log.d("inviteList1", String.valueOf(inviteList));
                                inviteList.getJSONArray("MemberList");
                            }

                            descussion_title.setText(Html.fromHtml(topic));
                            created_by.setText("Created By :-" + CreatedBy);

                        } else {
                            Toast.makeText(getContext(), jsonObject.get("message").toString(), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    progressDialog.dismiss();
                    Toast("Response Null...!");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Shows any object's text as a short toast; the fragment uses it for its error messages.
     */
    private void Toast(Object object) {

        Toast.makeText(getActivity(), "" + object.toString(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Posts the comment through insertComments; the dialog cannot be cancelled while the upload
     * runs.
     */
    private void insertCommetns(MultipartBody.Part fileToUpload, RequestBody topicType, RequestBody topicId, RequestBody memberId, RequestBody description) {

        Call<UniversalModel> call = apiInterface.insertComments(fileToUpload, topicType, topicId, memberId, description);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("detailDiscussion", new Gson().toJson(response.body()));
                if (response.body() != null) {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    // The text box is cleared whenever the server answers with a body, even when
                    // the code is not "1", but the attachment is kept unless the post succeeded.
                    edt_comment.setText("");
                    progressDialog.dismiss();
                    if (code.equals("1")) {
                        DiscussionCommentsFragment.this.fileToUpload = null;
                        // Reloads the whole list so the new comment appears; memberId and topicId
                        // here are the fragment's String fields, not this method's RequestBody
                        // parameters of the same names.
                        viewComments(DiscussionCommentsFragment.this.memberId, topic_arg, DiscussionCommentsFragment.this.topicId);
                    } else if (response.body().getCode().equals("0")) {
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Null In Response", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });

    }

    /**
     * Fetches the comments for the topic with type "Discussion" and installs a fresh adapter; no
     * progress dialog is shown for this request.
     */
    private void viewComments(String memberId, String topic_arg, String topicId) {
        String topic_type = "Discussion";
        Call<ViewCommetsModel> call = apiInterface.viewComments(memberId, topic_type, topicId);
        // As in getDetailTopic, this Call exists only to log its URL and is not sent.
        String url = apiInterface.viewComments(memberId, topic_arg, topicId).request().url().toString();
        Log.d("GetLeavesResponseUrl-", url);
        call.enqueue(new Callback<ViewCommetsModel>() {
            @Override
            public void onResponse(Call<ViewCommetsModel> call, Response<ViewCommetsModel> response) {
                if (response.isSuccessful()) {

                    Log.d("commentscode", new Gson().toJson(response.body()));
                    // Same quote-stripping comparison as in addStar; codes "2" and "0" toast the
                    // server message and leave the current list as it was.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if (code.equals("1")) {

                        Log.d("ViewCommentsResponse", new Gson().toJson(response.body().getComments().toArray()));
                        // A new adapter replaces the previous one on each load, so the list always
                        // matches the latest server response.
                        discussionCommentsFragmentAdapter = new DiscussionCommentsFragmentAdapter(getActivity(), response.body().getComments(), topicId);
                        // Asks the layout manager to show the last row, index item count minus
                        // one, which is -1 for an empty list.
                        recyclerView.getLayoutManager().scrollToPosition(discussionCommentsFragmentAdapter.getItemCount() - 1);
                        recyclerView.setAdapter(discussionCommentsFragmentAdapter);
                        discussionCommentsFragmentAdapter.notifyDataSetChanged();
                    } else if (code.equals("2")) {
                        Toast(response.body().getMessage());
                    } else if (code.equals("0")) {
                        Toast(response.body().getMessage());
                    }

                } else {

                    Toast("Response Failure...!");

                }
            }

            @Override
            public void onFailure(Call<ViewCommetsModel> call, Throwable t) {
                Toast("Try Again Later...!");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (requestCode == REQUEST_GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            // Without read permission the pick is dropped and the permission is requested, so the
            // member has to pick the file again after granting it.
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Resolves the content URI to a filesystem path, because the upload body is built
                // from a File.
                String filePath = getRealPathFromURIPath(uri, getActivity());
                File file = new File(filePath);
                Log.d("ContentValues", "filePath=" + filePath);

                try {
                    // An IOException from this decode is only printed and does not stop the part
                    // from being built.
                    getBitmapFromUri(Uri.fromFile(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                RequestBody mFile = RequestBody.create(MediaType.parse("*/*"), file);
                // The part is named "userfile", carries the file's own name, and stays in
                // fileToUpload until the next send.
                fileToUpload = MultipartBody.Part.createFormData("userfile", file.getName(), mFile);

                Log.d("ContentValues", "filePath= " + fileToUpload);

                Toast("File Selected To Upload!");

            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.read_file), READ_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Tries three sources in order: the URI's own path when the resolver returns no cursor, the
     * MediaStore DATA column of the first row, and otherwise FileUtils.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            // Only the first row is read; a content URI for a single item gives one row.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // A document that is no media file has no DATA path: FileUtils copies it instead.
            if (idx == -1 || cursor.getString(idx) == null) {
                return FileUtils.getPath(activity, contentURI);
            }
            cursor.getString(idx);
            return cursor.getString(idx);
        }
    }

    /**
     * Opens the URI read-only, decodes it with BitmapFactory and closes the descriptor; decoding
     * something that is not an image gives null rather than an exception.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");

        Bitmap image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        parcelFileDescriptor.close();
        return image;
    }
}
