/*
 * Shows the detail screen for one post and lets the viewer act on it. Post values arrive as
 * fragment arguments, and two Retrofit requests then fetch the full details and the comment list.
 * The user can star the post, add a comment, edit or delete it (owner only), email the creator,
 * and open an attached document or image. init must run first because it loads memberId and
 * creates apiInterface and progressDialog, which every request uses. The details response fills
 * creator_email, fileUrl, urlforview and imgName, and later click handlers read these fields.
 */
package in.prometheus.whef.Business;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import in.prometheus.whef.Business.Button.AddPostButtonFragment;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.JobPortal.JobPortalFragment;
import in.prometheus.whef.R;
import in.prometheus.whef.Retrofit.APIInterface;
import in.prometheus.whef.Retrofit.APIList;
import in.prometheus.whef.Utilities.CustomProgressDialog;
import in.prometheus.whef.Utilities.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment state is split three ways: views bound in init, values copied from the arguments in
 * onCreateView, and values filled in by the getDetailTopic callback for later clicks.
 */
public class ViewAllPostDetailFragment extends Fragment
{
    EditText edit_search , edt_comment;
    Button search_list ;
    LinearLayout main_content;
    LinearLayout search_content;
    TextView back_btn;
    TextView business_by , posted_by , read_more , images_text  , file_uploaded;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    ViewResponseBuySelResponseAdpter viewResponseBuySelResponseAdpter;
    APIInterface apiInterface;
    CustomProgressDialog progressDialog;
    /**
     * True means the description is collapsed, so the next read_more tap expands it to all lines;
     * false means the next tap shrinks it back to two lines.
     */
    boolean readmoreFlag = true ;
    ImageView img_comment_send , edit_details , businessStar , delete_image , imageView;
    TextView tv_title , business_detail_date_textView , tv_description;
    /**
     * id is the post id and type is the post kind from the arguments. memberId is the logged-in
     * member read from shared preferences. creator_id comes from the arguments and decides owner
     * controls. creatorID and creator_email come from the details response.
     */
    String id , memberId , creator_id , creator_email  , access_level  , creatorID , type ,    cType;
    /**
     * fileUrl, urlforview and imgName stay null until getDetailTopic finds an attachment in the
     * response; file1 is set only for Buy posts.
     */
    String description , title ,  createdby , date , star  ,  fileUrl , urlforview ,  imgName , file1;
    Button send_email;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // init has to run before the calls below, because it sets memberId, apiInterface and
        // progressDialog.
        View view= inflater.inflate(R.layout.fragment_view_all_post_detail, container, false);
        init(view);

        // Every value here comes from the Bundle under the exact keys shown, so the fragment that
        // opens this one must use the same key strings.
        access_level = getArguments().getString("access_level");
        cType = getArguments().getString("ctype");
        star = getArguments().getString("star");
        date = getArguments().getString("date");
        title = getArguments().getString("title");
        id = getArguments().getString("id");
        description = getArguments().getString("description");
        type =    getArguments().getString("type");
        creator_id =  getArguments().getString("createrId");

        // Both requests are enqueued together and can finish in either order. Only getDetailTopic
        // shows the progress dialog; viewComments runs without it.
        getDetailTopic(memberId,id);
        viewComments(memberId,id);

        //from the arguments that are set above
        tv_title.setText(title);
        business_detail_date_textView.setText(date);
        // Html.fromHtml renders the HTML markup in the description as styled text rather than
        // showing raw tags.
        tv_description.setText(Html.fromHtml(description));

        Log.d("businessId",id);
        Log.d("creator_id",creator_id+" "+memberId);

        // The comparison ignores case. Edit and delete controls are shown only when the post's
        // creator is the current member; otherwise they keep the layout's default visibility.
        if(creator_id.equalsIgnoreCase(memberId))
        {
            edit_details.setVisibility(View.VISIBLE);
            delete_image.setVisibility(View.VISIBLE);
        }


        businessStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state is flipped before the request, and the new state picks the
                // action. For example, an unselected star that is tapped becomes selected and
                // sends "add"; a second tap sends "remove".
                view.setSelected(!view.isSelected());
                addStar(memberId, id, type, view.isSelected() ? "add" : "remove");
            }
        });

        edit_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opens the post form in edit mode: edit_flag is "Edit" and the current post
                // values are passed. The replace goes on the back stack, so back returns to this
                // screen.
                AddPostButtonFragment fragment = new AddPostButtonFragment();
                Bundle args = new Bundle();
                args.putString("date", ViewAllPostDetailFragment.this.date);
                args.putString("title", title);
                args.putString("id", id);
                args.putString("access_level", access_level);
                args.putString("edit_flag", "Edit");
                args.putString("description", description);
                args.putString("type", type);
                // The category is passed under "catType", while this fragment itself reads it from
                // "ctype".
                args.putString("catType",cType);
                fragment.setArguments(args);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment).addToBackStack("")
                        .commit();
            }
        });

        return view;
    }


    /**
     * Sends a star or unstar request for the post and shows the server's message. star is "add" or
     * "remove", as chosen by the toggle in onCreateView.
     */
    private void addStar(String member_id,String id,String content_type,String star)
    {
        // The API method takes member, content type, id and star in that order, which differs from
        // this method's parameter order.
        Call<UniversalModel> call = apiInterface.starTheContent(member_id,content_type,id,star);

        progressDialog.show();
        // The dialog cannot be cancelled while the request runs; each response and failure path
        // dismisses it.
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response)
            {

                Log.d("starResponse",new Gson().toJson(response.body()));
                // Retrofit leaves body() null for non-2xx responses as well as for an empty body,
                // so both cases end here with a retry toast.
                if (response.body() == null)
                {
                    progressDialog.dismiss();
                    Toast("Try Again Later...!");
                    return;
                }

                // Serializing the code with Gson and stripping quotes makes the check work whether
                // the server sends a string or a number. For example, "1" becomes "\"1\"" and then
                // 1, and the number 1 serializes to 1 directly.
                String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    // Both branches show the message the same way. Because it passes through
                    // Gson.toJson, a string message is displayed inside quote marks.
                    if(code.equals("1"))
                    {
                        Toast.makeText(getContext(),new Gson().toJson(response.body().getMessage()),Toast.LENGTH_SHORT).show();
                    }
                    else
                        {
                        Toast.makeText(getContext(),new Gson().toJson(response.body().getMessage()),Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t)
            {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });

    }

    /**
     * Binds the views, sets up the comment list with a vertical LinearLayoutManager, loads
     * memberId, creates the progress dialog and API client, and attaches every click listener
     * except those for star and edit.
     */
    private void init(View view)
    {
              images_text = view.findViewById(R.id.images_text);
         imageView = view.findViewById(R.id.image_view);
         file_uploaded = view.findViewById(R.id.file_uploaded);

        send_email = view.findViewById(R.id.send_email);
        edit_details = view.findViewById(R.id.business_edit_button);

        read_more = view.findViewById(R.id.read_more);

         businessStar = view.findViewById(R.id.business_star_toggle); // ImageView

        delete_image= view.findViewById(R.id.delete_image);
        business_detail_date_textView = view.findViewById(R.id.business_detail_date_textView);

        edt_comment = view.findViewById(R.id.edt_comment);

        img_comment_send = view.findViewById(R.id.img_comment_send);

        recyclerView = view.findViewById(R.id.recycler_view_discussion_comments);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // memberId is the identity sent with every request in this fragment and the value compared
        // against creator_id for owner controls.
        memberId = SharedPref.getSharedPreferenceForString(getActivity(), "MEMBER_ID");

        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.progress);
        apiInterface = APIList.getApClient().create(APIInterface.class);

        posted_by =  view.findViewById(R.id.posted_by);
        tv_title = view.findViewById(R.id.title);
        business_by = view.findViewById(R.id.business_by);
        tv_description = view.findViewById(R.id.tv_description);
        back_btn = view.findViewById(R.id.back_btn);

        search_list = view.findViewById(R.id.search_list);
        edit_search = view.findViewById(R.id.edit_search);
        search_content = view.findViewById(R.id.search_content);
        main_content = view.findViewById(R.id.main_content);

        // Starts with main_content hidden and search_content shown. The search field and button
        // are hidden, and nothing in this file makes them visible again.
        main_content.setVisibility(View.GONE);
        search_content.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
        search_list.setVisibility(View.GONE);


        read_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Integer.MAX_VALUE removes the line limit so the full description shows; 2
                // restores the collapsed preview.
                if(readmoreFlag){
                    readmoreFlag = false;
                    tv_description.setMaxLines(Integer.MAX_VALUE);
                }
                else{
                    readmoreFlag = true;
                    tv_description.setMaxLines(2);
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                BusinessFragment fragment = new BusinessFragment();
                Bundle args = new Bundle();
                // Prefixing with "" turns a null cType into the text "null" instead of storing a
                // null value.
                args.putString("catType","" + cType);
                fragment.setArguments(args);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment).addToBackStack("")
                        .commit();
            }
        });

        delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Deletion goes through a confirmation dialog; deleteTopic runs only after the
                // user presses OK.
                alertDialogue(type,id);
            }
        });

        img_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Sends whatever is in the comment box right now. On success,
                // insertBusinessResponds clears the box and reloads the list.
                insertBusinessResponds(memberId,id,type,edt_comment.getText().toString());
            }
        });

        send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recipient is creator_email, which is only set after the details response
                // arrives. setPackage limits the send intent to one mail app, and createChooser
                // wraps it in a picker titled "Send mail".
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {creator_email});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Namaste from Example Network");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Enter your mail body here...");
                emailIntent.putExtra(Intent.EXTRA_CC, "cc@mail.example");
                emailIntent.putExtra(Intent.EXTRA_BCC, "bcc@mail.example");
                emailIntent.setType("text/html");
                emailIntent.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(emailIntent, "Send mail"));
            }
        });
        file_uploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // fileUrl is assigned only when the attachment name contains .pdf or .docx, which
                // is also the only case where this link is made visible.
                i.setData(Uri.parse(fileUrl));
                getActivity().startActivity(i);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Passes the image URL and file name that getDetailTopic stored when the
                // attachment was treated as an image.
                Intent in=new Intent(getActivity(),DispalyImage.class);
                in.putExtra("urlforview",urlforview);
                in.putExtra("imgName",imgName);
                startActivity(in);
            }
        });

    }

    /**
     * Fetches the post details, reads the PostDetails.Details object, and fills creator and star
     * state. It then picks an upload folder by post Type and handles the attachment by its file
     * name.
     */
    private  void getDetailTopic(String memeberId,String id)
    {
        Call<JsonObject> call = apiInterface.getDetailPosts(memeberId,id);
        // This builds a second Call only to read its request URL for the log; that Call is never
        // enqueued.
        Log.d("deleteUrl-",""+apiInterface.getDetailPosts(memeberId,id).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                // isSuccessful covers 2xx codes only. The dialog is dismissed here before parsing,
                // so a parse error below still leaves it closed.
                if(response.isSuccessful())
                {
                    progressDialog.dismiss();
                    try
                    {
                        // The Gson JsonObject is converted to JSON text and re-parsed with
                        // org.json, so the reads below use org.json's get and optString.
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        Log.d("DescussionDetailJson",String.valueOf(jsonObject));
                        // get("code").toString() followed by stripping quotes gives "1" whether
                        // the code was sent as a string or a number.
                        String code = jsonObject.get("code").toString().replaceAll("\"","");
                        if (code.equals("1"))
                        {
                            // The response must nest Details inside PostDetails; a missing key
                            // makes get throw JSONException, which the catch below handles.
                            JSONObject details =(((JSONObject)jsonObject.get("PostDetails")).getJSONObject("Details"));
                            Log.d("jsonObject1",""+details);

                            access_level = (String) details.get("AccessLevel");
                             creator_email = (String) details.get("CreatorEmail");
                            String tittle   = (String) details.get("Title");
                            createdby = (String) details.get("CreatedBy");
                            String datetime = (String)details.get("DateAdded");
                            creatorID = (String) details.get("ID");
                            business_detail_date_textView.setText(date);
                            // optString returns an empty string when Starred is absent, so the
                            // star shows selected only when the value is exactly "y".
                            businessStar.setSelected("y".equals(details.optString("Starred")));

                            String postType = (String) details.get("Type");

                            // Type picks the folder: Buy uses BuyPosts, Sell uses SellPosts, and
                            // any other type uses CompanyProfile. The three branches then apply
                            // the same attachment rules.
                            if(postType.equals("Buy"))
                            {
                                String fileName = (String) details.get("FileName");
                                file1 = (String) details.get("FileName");
                                 // There are three attachment cases. An empty name hides the
                                 // images label. A name containing .pdf or .docx shows the file
                                 // link. Anything else is loaded as an image; for example,
                                 // "photo.jpg" is an image, but "scan.pdf.jpg" counts as a
                                 // document because the check is a substring match.
                                 if (fileName.equals(""))
                                {
                                    images_text.setVisibility(View.GONE);
                                }
                                 else if(fileName.contains(".pdf")||fileName.contains(".docx"))
                                 {
                                     file_uploaded.setVisibility(View.VISIBLE);
                                     images_text.setVisibility(View.GONE);
                                     fileUrl = "http://uploads.example/memberUploads/BuyPosts/"+fileName;
                                     Log.d("FileNAmeUrl",fileUrl);
                                 }
                                else
                                    {
                                        // imgName and urlforview are kept so the image click
                                        // listener can open the full view later.
                                        imgName = fileName;
                                        urlforview = "http://uploads.example/memberUploads/BuyPosts/"+fileName;
                                        String imageUrl = "http://uploads.example/memberUploads/BuyPosts/"+fileName;
                                        Log.d("imageUrl",imageUrl);
                                        // Glide loads the image asynchronously into imageView,
                                        // using the fragment's context.
                                        Glide.with(ViewAllPostDetailFragment.this.getContext()).load(Uri.parse(imageUrl))
                                                .into(imageView);
                                    }

                            }
                            else if(postType.equals("Sell"))
                            {
                                // Sell posts follow the same empty, document and image rules,
                                // using the SellPosts folder.
                                String fileName = (String) details.get("FileName");
                                if (fileName.equals(""))
                                {
                                    images_text.setVisibility(View.GONE);
                                }
                                else if(fileName.contains(".pdf")||fileName.contains(".docx"))
                                {
                                    file_uploaded.setVisibility(View.VISIBLE);
                                    images_text.setVisibility(View.GONE);
                                    fileUrl = "http://uploads.example/memberUploads/SellPosts/"+fileName;
                                    Log.d("FileNAmeUrl",fileUrl);
                                }
                                else
                                {
                                    imgName = fileName;
                                    urlforview = "http://uploads.example/memberUploads/SellPosts/"+fileName;
                                    String imageUrl = "http://uploads.example/memberUploads/SellPosts/"+fileName;
                                    Log.d("imageUrl",imageUrl);
                                    Glide.with(ViewAllPostDetailFragment.this.getContext()).load(Uri.parse(imageUrl))
                                            .into(imageView);
                                }
                            }
                            else
                                {
                                     // Any type other than Buy or Sell uses the CompanyProfile
                                     // folder, with the same three attachment cases.
                                     String fileName = (String) details.get("FileName");
                                if (fileName.equals(""))
                                {
                                    images_text.setVisibility(View.GONE);
                                }
                                else if(fileName.contains(".pdf")||fileName.contains(".docx"))
                                {
                                    file_uploaded.setVisibility(View.VISIBLE);
                                    images_text.setVisibility(View.GONE);
                                    fileUrl = "http://uploads.example/memberUploads/CompanyProfile/"+fileName;
                                    Log.d("FileNAmeUrl",fileUrl);
                                }
                                else
                                {
                                    imgName = fileName;
                                    urlforview = "http://uploads.example/memberUploads/CompanyProfile/"+fileName;
                                    String imageUrl = "http://uploads.example/memberUploads/CompanyProfile/"+fileName;
                                    Log.d("imageUrl",imageUrl);
                                    Glide.with(ViewAllPostDetailFragment.this.getContext()).load(Uri.parse(imageUrl))
                                            .into(imageView);
                                }

                                }
                            Log.d("creatorID",""+creatorID);
                            // The author line shows the CreatedBy value from the response, not
                            // anything from the arguments.
                            business_by.setText(createdby);
                        }
                        else
                        {
                            progressDialog.dismiss();
                            // A code other than 1 shows the server's message field as a long
                            // toast.
                            Toast.makeText(getContext(),jsonObject.get("message").toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (JSONException error)
                    {
                        // Parse errors are only printed to the log; the user sees no message, and
                        // the dialog was already dismissed above.
                        error.printStackTrace();
                    }

                }
                else {
                    progressDialog.dismiss();
                    Toast("Response Null...!");
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }

    /**
     * Shows a short toast with the activity as context, using the argument's toString, so any
     * object can be passed.
     */
    private void Toast(Object message)
    {
        Toast.makeText(getActivity(),message.toString(),Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts a comment on the post. On success it clears the input and refreshes the comment list
     * through viewComments.
     */
    private void insertBusinessResponds(String memberId, String postTopicId , String  type , String comments)
    {
        Call<UniversalModel> call = apiInterface.sendBusinessResponse(memberId,postTopicId,type,comments);
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>()
        {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response)
            {
                Log.d("detailDiscussion",new Gson().toJson(response.body()));
                if (response.body() != null)
                {
                    // Quotes are stripped as in addStar, so a string or numeric code of 1 both
                    // match.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"","");
                    progressDialog.dismiss();
                    if (code.equals("1"))
                    {
                        edt_comment.setText("");
                        // Reloading the comments from the server is what makes the new comment
                        // appear; the adapter is never updated locally.
                        viewComments(ViewAllPostDetailFragment.this.memberId,id);
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                    else if(response.body().getCode().equals("0"))
                    {
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(),"Null In Response",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t)
            {
                progressDialog.dismiss();
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Deletes the post and then leaves this screen. The fragment's own type field, not the type
     * parameter, chooses where to go: Job, Sell and anything containing "Company" open
     * JobPortalFragment; every other type reopens BusinessFragment with the category.
     */
    private void deleteTopic(String type,String posttopicId,String memberId)
    {
        Call<UniversalModel> call = apiInterface.deleteTopics(type,posttopicId,memberId);
        // As in getDetailTopic, a second Call is created only for logging its URL.
        Log.d("deleteUrl-",""+apiInterface.deleteTopics(type,posttopicId,memberId).request().url().toString());
        progressDialog.show();
        progressDialog.setCancelable(false);
        call.enqueue(new Callback<UniversalModel>() {
            @Override
            public void onResponse(Call<UniversalModel> call, Response<UniversalModel> response)
            {
                Log.d("deleteResponse",new Gson().toJson(response.body()));
                if(response.body() != null)
                {
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if(code.equals("1"))
                    {
                        Toast.makeText(getActivity(),new Gson().toJson(response.body().getMessage()),Toast.LENGTH_SHORT).show();

                        // Navigation reads the field rather than the parameter, so the
                        // "CompanyProfile" value that alertDialogue sends to the server does not
                        // affect this check.
                        if(ViewAllPostDetailFragment.this.type.equals("Job"))
                        {
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container,new JobPortalFragment()).addToBackStack("job")
                                    .commit();
                        }
                        else  if(ViewAllPostDetailFragment.this.type.equals("Sell"))
                        {
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container,new JobPortalFragment()).addToBackStack("bus")
                                    .commit();
                        }
                        else  if(ViewAllPostDetailFragment.this.type.contains("Company"))
                        {
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container,new JobPortalFragment()).addToBackStack("company")
                                    .commit();
                        }
                        else
                            {
                            // For example, a Buy post lands here and returns to BusinessFragment
                            // with the stored category under "catType".
                            BusinessFragment fragment = new BusinessFragment();
                            Bundle args = new Bundle();
                            args.putString("catType",cType);
                            fragment.setArguments(args);
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_container, fragment).addToBackStack("")
                                    .commit();
                        }
                    }
                    else {
                        Toast.makeText(getActivity(),new Gson().toJson(response.body().getMessage()),Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(),"Response Null",Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed after every branch that has a response, whether it
                // succeeded or not.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UniversalModel> call, Throwable t)
            {
                progressDialog.dismiss();
                // A network failure shows the Throwable's own message rather than the generic
                // retry text.
                Toast(t.getMessage());
            }
        });
    }
    /**
     * Loads the comment list for the post and replaces the RecyclerView adapter with one built
     * from the response.
     */
    private void viewComments(String memberId,String postTopicId)
    {

        Call<BusinessResponseModel> call = apiInterface.getViewPostComments(memberId,postTopicId);
        Log.d("GetLeavesResponseUrl-",""+apiInterface.getViewPostComments(memberId,postTopicId).request().url().toString());
        call.enqueue(new Callback<BusinessResponseModel>() {
            @Override
            public void onResponse(Call<BusinessResponseModel> call, Response<BusinessResponseModel> response)
            {
                // The callback can arrive after the fragment is detached. Returning early avoids
                // building an adapter or a toast with no activity.
                if (getActivity() == null)
                {
                    return;
                }
                if(response.isSuccessful())
                {
                    Log.d("commentscode",new Gson().toJson(response.body()));
                    // Quotes are stripped from the serialized code so string and numeric codes
                    // compare the same way.
                    String code = new Gson().toJson(response.body().getCode()).replaceAll("\"", "");
                    if(code.equals("1"))
                    {
                        Log.d("ViewCommentsResponse",new Gson().toJson(response.body()));
                        // The adapter receives the activity, the response list and the post title,
                        // and a new adapter is built on every refresh.
                        viewResponseBuySelResponseAdpter = new ViewResponseBuySelResponseAdpter(getActivity(),
                                response.body().getResponseList() , title);
                        // The scroll target is the last index, count minus one; for example, 5
                        // comments scroll to position 4 so the newest one is in view.
                        recyclerView.getLayoutManager().scrollToPosition(viewResponseBuySelResponseAdpter.getItemCount()-1);
                        recyclerView.setAdapter(viewResponseBuySelResponseAdpter);
                        viewResponseBuySelResponseAdpter.notifyDataSetChanged();

                    }
                    else if(code.equals("2"))
                    {
                        Toast(response.body().getMessage());
                    }
                    else if(code.equals("0"))
                    {
                        Toast(response.body().getMessage());
                    }
                }
                else {
                    Toast("Response Failure...!");
                }
            }

            @Override
            public void onFailure(Call<BusinessResponseModel> call, Throwable t)
            {
                if (getActivity() == null)
                {
                    return;
                }
                Toast("Try Again Later...!");
            }
        });
    }
    /**
     * Shows a delete confirmation. The buttons are created with null listeners, and new listeners
     * are attached after show, because getButton only returns the buttons once the dialog has been
     * shown.
     */
    private void alertDialogue(final String topic,final String id)
    {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(getContext());
        alert.setTitle("Alert Message!");
        alert.setMessage("Are you sure you want to Delete?");
        alert.setPositiveButton("Ok", null);
        alert.setNegativeButton("Cancel", null);
        final android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();
        Button positiveButton = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_NEGATIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The dialog is closed before the request starts, so the progress dialog in
                // deleteTopic is not shown beneath it.
                dialog.dismiss();
                Log.d("topicdeleted",topic);

                // Any type containing "Company" is sent to the server as "CompanyProfile"; every
                // other type is passed through unchanged.
                if(topic.contains("Company"))
                {
                    deleteTopic("CompanyProfile",id,memberId);
                }else {
                    deleteTopic(topic,id,memberId);
                }

            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The button colors are set after show, once the buttons exist, overriding the theme's
        // button color with black.
        positiveButton.setTextColor(Color.parseColor("#000000"));
        negativeButton.setTextColor(Color.parseColor("#000000"));
    }
}
