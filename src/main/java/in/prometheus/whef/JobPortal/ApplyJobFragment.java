/*
 * Shows one job post, lets its owner edit, delete or view responses, lets any viewer star it or
 * share an invitation text, and lets others apply with a note and a file. onCreateView runs init,
 * which binds views, reads the member id and builds the API client, then copies the arguments into
 * fields and compares creator with member id to pick owner or applicant controls. getDetailTopic
 * fetches the post asynchronously and fills CTC, openings, job id and attachment, which edit and
 * submit later read. Applying is staged: apply reveals the form, onActivityResult turns a picked
 * file into a multipart part, and submit sends it through appForJob.
 */
package in.prometheus.whef.JobPortal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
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

import com.bumptech.glide.Glide;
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
import java.io.FileDescriptor;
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

public class ApplyJobFragment extends Fragment {
    //Api Interface
    APIInterface apiInterface;
    /**
     * Shared by every network call in this fragment; it is shown as non-cancelable before
     * enqueueing and dismissed in each response and failure path.
     */
    CustomProgressDialog progressDialog;
    /**
     * creator, date, title, id, star, description, flag, location, accesslevel and contactdisplay
     * come from the fragment arguments; ctc, openings and strjobid are filled only by the detail
     * response, and strcvDetails by the submit button.
     */
    String creator = "", strjobid, title, date, description, creator_id,
            id, flag,strcvDetails,
            location, ctc, openings, memberId, star, accesslevel, contactdisplay;
    TextView Attach_cv_textView,tv_ctc, tv_location, tv_description, posted_by, job_detail_date, back_btn, tv_title, business_by;
    Button submit_btn, btn_apply, search_list;
    EditText edit_search;
    LinearLayout main_content, search_content,ll_apply,ll_submit,ll_image_;
    /**
     * Content URI of the most recently picked file, set in onActivityResult.
     */
    private Uri uri;
    private static final String TAG = "ContentValues";
    /**
     * Request code for the file picker, matched in onActivityResult to recognise its result.
     */
    private static final int REQUEST_GALLERY_CODE = 200;
    /**
     * Request code handed to EasyPermissions when storage read access is missing.
     */
    private static final int READ_REQUEST_CODE = 300;
    Bitmap bmp;
    /**
     * Text parts of the application form, rebuilt from the current values on each submit.
     */
    RequestBody reqMemberId,reqJobid,reqCvdetails;
    /**
     * Attached file part; it stays null until a file is picked with read access granted, and
     * submit sends whatever it holds at that moment.
     */
    MultipartBody.Part fileToUpload;
    EditText job_description_edit_text;TextView tv_positions;
    ImageView delete_image, edit_job_post, apply_job_star_image, share_content, uploaded_image;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_job, container, false);
        // init must run before the arguments are read, because the owner checks below compare
        // against memberId and touch views that init binds.
        init(view);
        if (creator != null) {
       creator = getArguments().getString("creator");
         date = getArguments().getString("date");
         title = getArguments().getString("title");
         id = getArguments().getString("id");
         star = getArguments().getString("star");
         description = getArguments().getString("description");
         flag = getArguments().getString("flag");
         location = getArguments().getString("location");
         accesslevel = getArguments().getString("access_level");
         contactdisplay = getArguments().getString("contactdisplay");
            Log.d("creatorId",creator);
            // A creator equal to the signed-in member, ignoring case, marks the viewer as owner:
            // apply is hidden and the respond and delete controls are shown; otherwise their
            // visibility stays as the layout sets it.
            if (creator.equalsIgnoreCase(memberId)) {
                btn_apply.setVisibility(View.GONE);
                response_to_job.setVisibility(View.VISIBLE);
                delete_image.setVisibility(View.VISIBLE);
            }
            Log.d("star", star);
            // Only the value "y" switches to the green star; any other value keeps the layout's
            // icon.
            if (star.equals("y")) {
                apply_job_star_image.setImageResource(R.drawable.ic_star_green_18dp);
            }
            Log.d("creator_id", creator + " " + memberId);
            if (creator.equalsIgnoreCase(memberId)) {
                edit_job_post.setVisibility(View.VISIBLE);
            }
        }
        edit_job_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the post in the post form with flag Edit; ctc and openings come from the
                // detail response, so they hold values only once getDetailTopic has succeeded.
                PostJobButtonFragment postJobButtonFragment = new PostJobButtonFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("id", id);
                bundle.putString("flag", "Edit");
                bundle.putString("description", description);
                bundle.putString("contactdisplay", contactdisplay);
                bundle.putString("access_level", accesslevel);
                bundle.putString("location", location);
                bundle.putString("ctc", ctc);
                Log.d("ctc", ctc);
                bundle.putString("openings", openings);
                postJobButtonFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, postJobButtonFragment).addToBackStack("").commit();
            }
        });
        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for confirmation; deleteTopic is reached only through the
                // dialog's positive button.
                alertDialogue("Job", id);
            }
        });
        share_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain-text send intent wrapped in a chooser so the user picks the sharing app;
                // the body is fixed text and does not include this post.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Namaste! \n\nI am using Channkya App to connect with Hindu Business Owners and Professionals from all over the wold. You should connect with the community. \n\nDownload: Chankya App by ExampleOrg today \nhttp://communitynetwork.example/app";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        file_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fileUrl is set only when the detail response names a .pdf or .docx attachment,
                // which is also the only case where this code makes the button visible.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)));
            }
        });

        // The request is asynchronous, so the lines below fill the header from the arguments
        // first; when the response arrives, tv_description is replaced with the post's
        // Requirements.
        getDetailTopic(memberId, id);
        // Title and description are rendered as HTML markup rather than plain text.
        tv_title.setText(Html.fromHtml(title));
        tv_description.setText(Html.fromHtml(description));
        job_detail_date.setText(date);
        tv_location.setText(location);
        apply_job_star_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon changes at once, but star flips only inside addStar when the server
                // confirms. Example: star "n", tap sends add and shows green; with code 1 star
                // becomes "y" and the next tap sends remove; otherwise star stays "n" and the next
                // tap sends add again.
                if (star.equals("n")) {
                    addStar(memberId, "Job", id, "add");
                    apply_job_star_image.setImageResource(R.drawable.ic_star_green_18dp);
                } else {
                    addStar(memberId, "Job", id, "remove");
                    apply_job_star_image.setImageResource(R.drawable.grey_star);
                }
            }
        });
        response_to_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the post's argument values to the responses screen, with type fixed to Job
                // and the creator passed as createdBy.
                JobRespondFragment jobRespondFragment = new JobRespondFragment();
                Bundle bundle = new Bundle();
                bundle.putString("star", star);
                bundle.putString("date", date);
                bundle.putString("title", title);
                bundle.putString("id", id);
                bundle.putString("description", description);
                bundle.putString("createdBy", creator);
                bundle.putString("type", "Job");
                bundle.putString("contactdisplay",contactdisplay);
                bundle.putString("access_level",accesslevel);
                bundle.putString("location",location);
                jobRespondFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, jobRespondFragment).addToBackStack("").commit();
            }
        });
        return view;
    }

    private void alertDialogue(final String type, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Alert Message!");
        builder.setMessage("Are you sure you want to Delete?");
        builder.setPositiveButton("Ok", null);

        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Null listeners go to the builder and the real ones are attached here, after show(),
        // because getButton returns the buttons only once the dialog is shown; the text colors
        // below are set after show for the same reason.
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View f) {
                dialog.dismiss();
                Log.d("topicdeleted", type);
                // type and id are the values captured from alertDialogue's parameters; memberId is
                // the fragment field loaded in init.
                deleteTopic(type, id, memberId);
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View f) {
                dialog.dismiss();
            }
        });


        positive.setTextColor(Color.parseColor("#000000"));
        negative.setTextColor(Color.parseColor("#000000"));

    }

    /**
     * Asks the server to add or remove this member's star on a topic; the star field is updated
     * from action only when the reply carries code 1.
     */
    private void addStar(String memberId, String type, String topicId, final String action) {
        final Call<UniversalModel> postModelCall = apiInterface.starTheContent(memberId, type, topicId, action);
        progressDialog.show();
        progressDialog.setCancelable(false);
        postModelCall.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("starResponse", new Gson().toJson(response.body()));
                // Retrofit leaves the body null for unsuccessful HTTP statuses, so that case is
                // reported like a network failure.
                if (response.body() == null) {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }
                // Serialising the code with Gson and stripping quotes makes a string "1"
                // (serialised as "\"1\"") and a number 1 both compare equal to "1".
                if (new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                    // The star icon was already switched by the click handler, whatever the
                    // outcome here.
                    star = action.equals("add") ? "y" : "n";
                    Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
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
     * Binds views, loads memberId, creates the progress dialog and API client, sets the starting
     * visibility, and attaches the back, attach, submit and apply handlers.
     */
    private void init(View view) {
        delete_image = view.findViewById(R.id.delete_image);
        uploaded_image = view.findViewById(R.id.uploaded_image);
        file_uploaded = view.findViewById(R.id.file_uploaded);
        ll_image_= view.findViewById(R.id.ll_image_);
        share_content = view.findViewById(R.id.share_content);
        edit_job_post = view.findViewById(R.id.edit_jobPost);
        response_to_job = view.findViewById(R.id.response_to_job);
        apply_job_star_image = view.findViewById(R.id.apply_job_star_button);
        job_detail_date = view.findViewById(R.id.job_detail_date_only_text);
        posted_by = view.findViewById(R.id.posted_by);
        submit_btn=view.findViewById(R.id.submit_btn);
        job_description_edit_text=view.findViewById(R.id.job_description_edit_text);
        Attach_cv_textView=view.findViewById(R.id.Attach_cv_textView);
        tv_positions=view.findViewById(R.id.tv_positions);
        tv_location=view.findViewById(R.id.tv_location);
        tv_ctc=view.findViewById(R.id.tv_ctc);

        // Read once here; the owner checks, detail request, star, delete and apply calls all use
        // this value.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);
        ll_apply=view.findViewById(R.id.ll_apply);
        ll_submit=view.findViewById(R.id.ll_submit);
        tv_title = view.findViewById(R.id.title);
        business_by = view.findViewById(R.id.business_by);
        tv_description = view.findViewById(R.id.tv_job_description);
        btn_apply = view.findViewById(R.id.btn_apply);
        back_btn = view.findViewById(R.id.back_btn);
        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);
        // Starts with the main section hidden and the search section shown, with its field and
        // button hidden, leaving only the header row of that section visible.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag is read at click time, after onCreateView has set it from the arguments:
                // "0" returns to the job portal, any other value to the member's own jobs.
                if (flag.equals("0")) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new JobPortalFragment()).addToBackStack("notifications").commit();
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyJobButtonFragment()).addToBackStack("notifications").commit();
                }
            }
        });
        Attach_cv_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("*/*");
                startActivityForResult(intent, REQUEST_GALLERY_CODE);
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strcvDetails=job_description_edit_text.getText().toString();
                // An empty note blocks submission with a toast; otherwise the three text parts are
                // built and sent with fileToUpload as it stands, null if no file was attached.
                if (job_description_edit_text.getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Enter the Job Description", Toast.LENGTH_SHORT).show(); } else {
                        reqMemberId = RequestBody.create(MediaType.parse("text/plain"), memberId);
                        // strjobid is assigned only by the detail response, so this part carries
                        // the job id only after getDetailTopic has succeeded.
                        reqJobid = RequestBody.create(MediaType.parse("text/plain"), strjobid);
                        reqCvdetails = RequestBody.create(MediaType.parse("text/plain"), strcvDetails);
                        appForJob(fileToUpload, reqMemberId, reqJobid, reqCvdetails); }

            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply only swaps the apply row for the submission form; nothing is sent until
                // submit.
                ll_apply.setVisibility(View.GONE);
                ll_submit.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Both are declared here but bound in init like the other views.
     */
    Button file_uploaded;TextView response_to_job;
    /**
     * Fetches the full post and fills the fields and views the arguments do not carry: creator
     * name, CTC, openings, requirements, job id and the attachment.
     */
    private void getDetailTopic(String memberId, String id) {
        final Call<JsonObject> call = apiInterface.getDetailJobPosts(memberId, id);
        // A second Call is built only to read its URL for the log; that one is never enqueued.
        Log.d("deleteUrl-", apiInterface.getDetailJobPosts(memberId, id).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Dismissed before parsing, so a JSONException below still leaves no dialog
                    // open.
                    progressDialog.dismiss();
                    JSONObject jsonObject;
                    try {
                        // The Gson JsonObject body is turned back into text and re-parsed with
                        // org.json to walk JobPost, then Details; a missing key throws
                        // JSONException, which is caught and logged, leaving later fields unset.
                        jsonObject = new JSONObject(String.valueOf(response.body()));
                        Log.d("DescussionDetailJson", String.valueOf(jsonObject));
                        String code = jsonObject.get("code").toString();
                        // Quotes are stripped so that a code of "1" written as a string or as a
                        // number both match.
                        if (code.replaceAll("\"", "").equals("1")) {
                            JSONObject jsonObjectMainObject = (JSONObject) jsonObject.get("JobPost");
                            JSONObject jsonObjectDetails = (JSONObject) jsonObjectMainObject.get("Details");
                            String TITLE = (String) jsonObjectDetails.get("Title");
                            String POSTEDBY = (String) jsonObjectDetails.get("CreatedBy");
                            ctc= (String) jsonObjectDetails.get("CTC");
                            openings=(String) jsonObjectDetails.get("Openings");
                            String ATTACHEMENT = (String) jsonObjectDetails.get("FileName");
                            // Empty name hides the image row; a name containing .pdf or .docx
                            // shows the open-file button; anything else loads as an image.
                            // Example: resume.pdf takes the file branch, photo.jpg the image
                            // branch, and scan.pdf.png also takes the file branch because contains
                            // is used.
                            if (ATTACHEMENT.equals("")) {
                                ll_image_.setVisibility(View.GONE);
                            } else if (ATTACHEMENT.contains(".pdf") || ATTACHEMENT.contains(".docx")) {
                                file_uploaded.setVisibility(View.VISIBLE);
                                fileUrl = "http://communitynetwork.example/memberUploads/JobPosts/" + ATTACHEMENT;
                                Log.d("FileNAmeUrl", fileUrl);
                            } else {
                                ll_image_.setVisibility(View.VISIBLE);
                                String imageUrl = "http://communitynetwork.example/memberUploads/JobPosts/" + ATTACHEMENT;
                                Log.d("imageUrl", imageUrl);
                                Glide.with(getContext()).load(Uri.parse(imageUrl)).into(uploaded_image);
                            }
                            // Needed by submit as the job id part.
                            strjobid= (String) jsonObjectDetails.get("ID");
                            String REQUIREMENTS = (String) jsonObjectDetails.get("Requirements");
                            Log.d("openings",openings);
                            //Set Values
                            tv_ctc.setText(ctc);
                            posted_by.setText(POSTEDBY);
                            tv_positions.setText(openings);
                            // Replaces the description set from the arguments in onCreateView.
                            tv_description.setText(Html.fromHtml(REQUIREMENTS));

                        } else {
                            // Non-1 codes show the server's message field as a long toast.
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
     * Full address of a .pdf or .docx attachment, set by getDetailTopic and opened by the
     * file_uploaded button.
     */
    String fileUrl;
    /**
     * Shows message.toString() as a short toast against the hosting activity.
     */
    private void Toast(Object message) {
        Toast.makeText(getActivity(), message.toString(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends the multipart application; any non-null reply, whatever code it carries, returns to
     * the job portal and toasts the server message, while a null body only dismisses the dialog
     * and a failure also logs the error.
     */
    public void appForJob(MultipartBody.Part fileToUpload,
                          RequestBody memberId, RequestBody jobId, RequestBody cvDetails) {
        Call<UniversalModel> call = apiInterface.applyForJob(fileToUpload, memberId, jobId, cvDetails);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                if (response.body() == null) {
                    progressDialog.dismiss();
                    return;
                }
                Log.d("CVUploadSuccess", response.body().getMessage());
                progressDialog.dismiss();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new JobPortalFragment()).addToBackStack("job").commit();
                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Log.d(TAG, "Error " + t.getMessage());

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from the attach action is handled; cancelled picks and other
        // request codes are ignored.
        if (requestCode == REQUEST_GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            // Without read permission, fileToUpload is left unchanged and the permission is
            // requested instead.
            if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Resolves the content URI to a file-system path, since the upload part below is
                // built from a File.
                String filePath = getRealPathFromURIPath(uri, getActivity());
                File file = new File(filePath);
                Log.d(TAG, "filePath=" + filePath + " " + bmp);
                // Reset before decoding, so an IOException leaves bmp null rather than holding the
                // previous picture.
                bmp = null;
                try {
                    bmp = getBitmapFromUri(Uri.fromFile(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                fileToUpload = MultipartBody.Part.createFormData("userfile", file.getName(), requestBody);
                Toast("File Selected");
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.read_file), READ_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Opens the URI read-only through the content resolver, decodes it, and closes the descriptor;
     * BitmapFactory returns null when the data is not a decodable image.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Deletes a topic on the server; code 1, compared after stripping quotes as in addStar,
     * returns to the job portal, while another code or a null body only shows a toast, and the
     * dialog is dismissed on every path.
     */
    private void deleteTopic(String type, String id, String memberId) {
        final Call<UniversalModel> deletePostModelCall = apiInterface.deleteTopics(type, id, memberId);
        // As in getDetailTopic, a separate Call is built only to log its URL.
        Log.d("deleteUrl-", apiInterface.deleteTopics(type, id, memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        deletePostModelCall.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response) {
                Log.d("deleteResponse", new Gson().toJson(response.body()));
                if (response.body() != null) {
                    if (new Gson().toJson(response.body().getCode()).replaceAll("\"", "").equals("1")) {
                        Toast.makeText(getActivity(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new JobPortalFragment()).addToBackStack("bus").commit();
                    } else {
                        Toast.makeText(getActivity(), new Gson().toJson(response.body().getMessage()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Response Null", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the DATA column of the query's first row, falling back to FileUtils.getPath when the
     * query yields no cursor, the column is absent or its value is null.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return FileUtils.getPath(activity, contentURI);
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (idx < 0 || cursor.getString(idx) == null) {
                return FileUtils.getPath(activity, contentURI);
            }
            return cursor.getString(idx);
        }
    }
}
