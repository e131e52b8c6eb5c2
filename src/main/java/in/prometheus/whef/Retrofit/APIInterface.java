/*
 * Declares the app's HTTP endpoints for Retrofit, which implements these methods when a Retrofit
 * instance such as the one from APIList.getApClient() is asked for the interface. Each method is a
 * POST to a relative path and returns a Call. Most methods send an
 * application/x-www-form-urlencoded body built from @Field values; those carrying a file or image
 * send multipart/form-data built from @Part values instead. Response bodies become the declared
 * type through the Gson converter registered in APIList, and JsonObject results stay an unmapped
 * tree that callers read by key. A Call runs once, through execute() or enqueue(), and retrying
 * needs clone().
 */
package in.prometheus.whef.Retrofit;

import com.google.gson.JsonObject;

import in.prometheus.whef.Business.BusinessResponseModel;
import in.prometheus.whef.Business.Button.BuySellGetCode;
import in.prometheus.whef.Business.MyAllPostModel;
import in.prometheus.whef.Business.ViewAllPostModel;
import in.prometheus.whef.Discussions.DiscussionModel;
import in.prometheus.whef.Discussions.Model.MembersArray;
import in.prometheus.whef.Discussions.ViewCommetsModel;
import in.prometheus.whef.Events.EventModel;
import in.prometheus.whef.Gallery.Model.ImagesModel;
import in.prometheus.whef.Groups.GroupModel;
import in.prometheus.whef.Home.Model.UniversalModel;
import in.prometheus.whef.HomeAdaptor.StarModel;
import in.prometheus.whef.JobPortal.Model.ApplyJobModel;
import in.prometheus.whef.Login.ModelClass.LoginModel;
import in.prometheus.whef.Meetings.MeetingsModel;
import in.prometheus.whef.Messages.PrivateMessagesModel;
import in.prometheus.whef.MyProfile.StateModel;
import in.prometheus.whef.News.NewsModel;
import in.prometheus.whef.Notification.NewMemberModel.NewMemberModel;
import in.prometheus.whef.Poll.PollsModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Each method maps to a path relative to APIList.BASEURL. The wire keys come only from the
 * annotation values and their order, never from the Java parameter names.
 */
public interface APIInterface {
    @FormUrlEncoded
    @POST("UpdateFCMToken_HomePage")
    Call<UniversalModel> updateFcmToken(@Field("fcm_token") String fcm_token, @Field("memid") String memid, @Field("") String abcd);


    /**
     * Only memid is sent; Gson maps the reply onto NewMemberModel field by field, so a JSON key
     * with no matching field is dropped silently.
     */
    @FormUrlEncoded
    @POST("NewMembers")
    Call<NewMemberModel> getNewMembers(@Field("memid") String memid);

    /**
     * The reply is a raw JsonObject, so the caller reads values by key, and JsonObject.get returns
     * null for an absent key rather than throwing.
     */
    @FormUrlEncoded
    @POST("NotificationsCount")
    Call<JsonObject> getNotificationNumbers(@Field("memid") String memid);

    /**
     * image is a prebuilt part that carries its own form name and filename, while memid becomes a
     * part named memid whose content type comes from its RequestBody.
     */
    @Multipart
    @POST("UploadProfilePic")
    Call<UniversalModel> uploadImage(@Part MultipartBody.Part image, @Part("memid") RequestBody memid);



  /**
   * Same multipart shape as uploadImage, with fname, email and mobile added as named parts; parts
   * go out in parameter order, image first.
   */
  @Multipart
    @POST("GuestRegistration")
    Call<UniversalModel> accountCreate(@Part MultipartBody.Part image, @Part("fname") RequestBody fname, @Part("email") RequestBody email, @Part("mobile") RequestBody mobile);


  /**
   * Same path and parts as uploadImage; only the result differs, a raw JsonObject instead of
   * UniversalModel.
   */
  @Multipart
    @POST("UploadProfilePic")
    Call<JsonObject> uploadImageAtFirst(@Part MultipartBody.Part image, @Part("memid") RequestBody memid);


  /**
   * The new password travels as npass in the form body next to memid; fpc is sent as given.
   */
  @FormUrlEncoded
    @POST("FirstPasswordChange")
    Call<UniversalModel> firstTimePasswordChange(@Field("memid") String memid, @Field("npass") String npass,@Field("fpc") String fpc);



    /**
     * The Java parameter fcmToken goes out under the key fcm_token, and a null token drops that
     * field from the form.
     */
    @FormUrlEncoded
    @POST("Login")
    Call<LoginModel> Login(@Field("email") String email, @Field("password") String password, @Field("fcm_token") String fcmToken);


    @FormUrlEncoded
    @POST("Stars")
    Call<UniversalModel> starTheContent(@Field("memid") String memid, @Field("item") String item, @Field("itemid") String itemid, @Field("what") String what);


    /**
     * Poll results come back as a raw JsonObject, unlike getAllPolls, which maps to PollsModel.
     */
    @FormUrlEncoded
    @POST("PollResult")
    Call<JsonObject> getPollResults(@Field("memid") String memid, @Field("pollid") String pollid);



    @FormUrlEncoded
    @POST("AlbumData")
    Call<ImagesModel> getAlbumData(@Field("memid") String memid, @Field("albumid") String albumid);




    /**
     * grpid precedes memid here; groupSearch sends the same two keys followed by search_data and
     * shares the GroupModel result type.
     */
    @FormUrlEncoded
    @POST("GroupwiseMembers")
    Call<GroupModel> getGroupWiseList(@Field("grpid") String grpid, @Field("memid") String memid);



    @FormUrlEncoded
    @POST("GroupMemberSearch")
    Call<GroupModel> groupSearch(@Field("grpid") String grpid, @Field("memid") String memid, @Field("search_data") String searchData);




    @FormUrlEncoded
    @POST("ViewMyPosts")
    Call<MyAllPostModel> getMyAllPosts(@Field("memid") String memid, @Field("type") String type);



    /**
     * page is a String, so the caller formats it: a page of 2 goes as page=2, between memid and
     * type.
     */
    @FormUrlEncoded
    @POST("ViewAllPosts")
    Call<ViewAllPostModel> getAllPosts(@Field("memid") String memid, @Field("page") String page, @Field("type") String type);

    /**
     * postId goes under the lowercase key postid, and the detail reply is a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("ViewPostWhere")
    Call<JsonObject> getDetailPosts(@Field("memid") String memid, @Field("postid") String postId);


    /**
     * In this form-encoded UpdateCV call the file goes as the text field userfile.
     */
    @FormUrlEncoded
    @POST("UpdateCV")
    Call<JsonObject> getMyCv(@Field("view") String view, @Field("memid") String memid, @Field("industry") String industry, @Field("skills") String skills, @Field("exp") String exp,@Field("userfile") String file);


    @Multipart
    @POST("UpdateCV")
    Call<UniversalModel> updateMyCv(@Query("view") String view, @Query("memid") String memid, @Query("industry") String industry, @Query("skills") String skills, @Query("exp") String exp, @Part MultipartBody.Part file);


    @FormUrlEncoded
    @POST("ViewStarredItems")
    Call<StarModel> viewStarredList(@Field("memid") String memid);


    /**
     * getAllMeetings sends a page value while getPastMeetings sends only memid; both replies map
     * to MeetingsModel.
     */
    @FormUrlEncoded
    @POST("ViewAllMeetings")
    Call<MeetingsModel> getAllMeetings(@Field("memid") String memid, @Field("page") String page);



    @FormUrlEncoded
    @POST("ViewPastMeetings")
    Call<MeetingsModel> getPastMeetings(@Field("memid") String memid);



    /**
     * Events follow the same pattern as meetings: page here, none for getPastEvents, and
     * EventModel for both.
     */
    @FormUrlEncoded
    @POST("ViewAllEvents")
    Call<EventModel> getAllEvents(@Field("memid") String memid, @Field("page") String page);



    @FormUrlEncoded
    @POST("ViewPastEvents")
    Call<EventModel> getPastEvents(@Field("memid") String memid);



    @FormUrlEncoded
    @POST("ViewAllNews")
    Call<NewsModel> getAllNews(@Field("memid") String memid,@Field("page") String page);



    @FormUrlEncoded
    @POST("ViewAllPolls")
    Call<PollsModel> getAllPolls(@Field("memid") String memid,@Field("page") String page);



    @POST("StateList")
    Call<StateModel> stateList();



    /**
     * The int id is written as its decimal text, so 12 goes as stateid=12; the reply reuses
     * StateModel, the type stateList maps to.
     */
    @FormUrlEncoded
    @POST("CityList")
    Call<StateModel> cityList(@Field("stateid") int id);


    @FormUrlEncoded
    @POST("Forgotpassword")
    Call<UniversalModel> forgotPassword(@Field("email") String email);


    /**
     * forgotPassword and resendOTP both key by email, while verifyOtp below keys by mobile.
     */
    @FormUrlEncoded
    @POST("ResendOTP")
    Call<UniversalModel> resendOTP(@Field("email") String email);


    /**
     * The result is a raw JsonObject, while the two calls above map to UniversalModel.
     */
    @FormUrlEncoded
    @POST("VerifyOTP")
    Call<JsonObject> verifyOtp(@Field("mobile") String mobile, @Field("otp") String otp,@Field("type") String type);


    /**
     * pic is a prebuilt part, and every other argument is a plain String or int rather than a
     * RequestBody, so Retrofit turns each one into a part body through the Gson converter
     * registered in APIList; the int cid goes under countryid.
     */
    @Multipart
    @POST("UpdateProfile")
    Call<JsonObject> updateProfile(@Part MultipartBody.Part pic,@Part("title") String title, @Part("fname") String fname, @Part("address") String address, @Part("countryid") int cid,@Part("cityid") String cityid,@Part("stateid") String state,@Part("pincode") String picode,@Part("email") String email,@Part("mobile") String mno,@Part("memid") String memid,@Part("hidecontact") String contactStatus);



    /**
     * role is sent next to memid, and the profile comes back as a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("MyProfile")
    Call<JsonObject> getMyProfileDetetails(@Field("memid") String memid, @Field("role") String role);



    /**
     * The member key here is MemberID, not memid as elsewhere.
     */
    @Multipart
    @POST("InsertComments")
    Call<UniversalModel> insertComments(@Part MultipartBody.Part pic,@Part("topic") RequestBody topic, @Part("topicid") RequestBody topicid, @Part("MemberID") RequestBody memberID,@Part("comment") RequestBody comment);



    /**
     * The parameter named type is sent as topic, the same key insertComments posts alongside
     * topicid.
     */
    @FormUrlEncoded
    @POST("ViewComments")
    Call<ViewCommetsModel> viewComments(@Field("memid") String memid,@Field("topic") String type,@Field("topicid") String topicid);



    /**
     * groupid goes out as grpid, the key getGroupWiseList also uses.
     */
    @FormUrlEncoded
    @POST("SelectGroup")
    Call<JsonObject> selectMemberGroup(@Field("memid") String memid, @Field("grpid") String groupid);




    @FormUrlEncoded
    @POST("DeleteAllNotifications")
    Call<UniversalModel> deleteAllNotifications(@Field("memid") String memid);




    @POST("MyJobPosts")
    @FormUrlEncoded
    Call<MyAllPostModel> getMyJObPosts(@Field("memid") String memid);


    /**
     * jobId goes under postid, the same key getDetailPosts uses, and the reply is a raw
     * JsonObject.
     */
    @POST("ViewJobPostWhere")
    @FormUrlEncoded
    Call<JsonObject> getDetailJobPosts(@Field("memid") String memid, @Field("postid") String jobId);


    /**
     * Unlike getAllPosts there is no page or type field, yet the reply maps to the same
     * ViewAllPostModel.
     */
    @FormUrlEncoded
    @POST("AllJobPosts")
    Call<ViewAllPostModel> getAllJobPosts(@Field("memid") String memid);

    /**
     * file is a prebuilt part; memid, jobid and cvdetails follow as named RequestBody parts.
     */
    @Multipart
    @POST("ApplyJob")
    Call<UniversalModel> applyForJob(@Part MultipartBody.Part file, @Part("memid") RequestBody memid, @Part("jobid") RequestBody jobid, @Part("cvdetails") RequestBody cvdetails);



    /**
     * chatID and receiverID keep their capitals on the wire; ViewPersonalChat sends the same first
     * three keys without message, and both map to PrivateMessagesModel.
     */
    @FormUrlEncoded
    @POST("SendMessage")
    Call<PrivateMessagesModel> sendPrivateMessage(@Field("memid") String memid, @Field("chatID") String chatID, @Field("receiverID") String rcvId, @Field("message") String msg);





    @FormUrlEncoded
    @POST("ViewChat")
    Call<PrivateMessagesModel> ViewPersonalChat(@Field("memid") String memid, @Field("chatID") String chatID, @Field("receiverID") String rcvId);





    /**
     * Keys go out in the order pollid, memid, optionid.
     */
    @FormUrlEncoded
    @POST("PollVoting")
    Call<JsonObject> voteForPolls(@Field("pollid") String pollid, @Field("memid") String memid, @Field("optionid") String optionid);



    /**
     * getAllCategories, getAllGroups, SearchMembers, getAllMembers and getCompleteMembers all map
     * their replies to MembersArray.
     */
    @FormUrlEncoded
    @POST("AllCategories")
    Call<MembersArray> getAllCategories(@Field("memid") String memid);



    /**
     * Unlike getAllGroups, this group list comes back as a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("MemberGroupList")
    Call<JsonObject> getMemberGroup(@Field("memid") String memid);



    @FormUrlEncoded
    @POST("AllGroups")
    Call<MembersArray> getAllGroups(@Field("memid") String memid);





    /**
     * searchdata, without an underscore, precedes memid here, while groupSearch and searchCV use
     * search_data.
     */
    @FormUrlEncoded
    @POST("SearchMembers")
    Call<MembersArray> SearchMembers(@Field("searchdata") String searchdata,@Field("memid") String memid);

    /**
     * memid comes first here, then searchdata and type, and the reply maps to BuySellGetCode.
     */
    @FormUrlEncoded
    @POST("SearchBusinessPost")
    Call<BuySellGetCode> SearchBusinessPost(@Field("memid") String memid,@Field("searchdata") String searchdata,@Field("type") String type);

    /**
     * grouplist, memberlist and catlist are StringBuffers, so Retrofit sends their toString()
     * text, and form encoding escapes commas: a buffer holding 3,7 goes as grouplist=3%2C7.
     */
    @FormUrlEncoded
    @POST("AddMeeting")
    Call<UniversalModel> addNewMeeting(@Field("title") String title,@Field("startdate") String startdate,@Field("enddate") String enddate,@Field("starttime") String starttime,
                                       @Field("endtime") String endtime,@Field("venue") String venue,@Field("rsvp") String rsvp,@Field("agenda") String agenda,@Field("summary") String summary,
                                       @Field("access_level") String access_level,@Field("grouplist") StringBuffer grouplist,@Field("memberlist") StringBuffer memberlist,@Field("catlist") StringBuffer catlist,
                                       @Field("memid") String memid);


    /**
     * Same access_level and list fields as addNewMeeting, preceded by title, date and content.
     */
    @FormUrlEncoded
    @POST("AddNews")
    Call<UniversalModel> addNewNews(@Field("title") String title,@Field("date") String date,@Field("content") String content,
                                    @Field("access_level") String access_level,@Field("grouplist") StringBuffer grouplist,@Field("memberlist") StringBuffer memberlist,@Field("catlist") StringBuffer catlist,
                                    @Field("memid") String memid);



    /**
     * Keys go by position: question, options, access_level, grouplist, memberlist, catlist, memid.
     */
    @FormUrlEncoded
    @POST("CreatePoll")
    Call<UniversalModel> addPolls(@Field("question") String question,@Field("options") String options,@Field("access_level") String access_level,
                                  @Field("grouplist") StringBuffer grouplist,@Field("memberlist") StringBuffer memberlist,@Field("catlist") StringBuffer catlist,
                                  @Field("memid") String memid);



    @FormUrlEncoded
    @POST("ViewAllMembers")
    Call<MembersArray> getAllMembers(@Field("memid") String memid);



    /**
     * Posts the same single memid field as getAllMembers, but to a different path.
     */
    @FormUrlEncoded
    @POST("CompleteMembers")
    Call<MembersArray> getCompleteMembers(@Field("memid") String memid);


    /**
     * Parts go out in parameter order, so this call sends location before ctc, while addJobPost
     * sends ctc before location; the reply is a raw JsonObject.
     */
    @Multipart
    @POST("EditJobPost")
    Call<JsonObject> editJobPost(@Part MultipartBody.Part pic,@Part("memid") RequestBody memid,@Part("postid") RequestBody postid,@Part("jobtitle") RequestBody jobtitle,@Part("requirements") RequestBody requirements,
                                 @Part("contactdisplay") RequestBody contactdisplay,@Part("location") RequestBody location,@Part("ctc") RequestBody ctc,@Part("openings") RequestBody openings,
                                 @Part("access_level") RequestBody access_level,@Part("grouplist") RequestBody grouplist);

    /**
     * Form-encoded with no image, unlike the multipart add-post calls; stateid comes before
     * countryid, and only grouplist is a StringBuffer.
     */
    @FormUrlEncoded
    @POST("EditBusinessPost")
    Call<UniversalModel> editPost(@Field("memid") String memid,@Field("postid") String postid,@Field("posttype") String posttype,@Field("title") String title,
                                  @Field("description") String description,@Field("contactdisplay") String contactdisplay,@Field("stateid") String stateid,@Field("countryid") String countryid,
                                  @Field("cityid") String cityid,@Field("access_level") String access_level,@Field("grouplist") StringBuffer grouplist);



    /**
     * itemid and rsvp lead here, whereas addNewMeeting has no itemid and puts rsvp after venue.
     */
    @FormUrlEncoded
    @POST("EditMeeting")
    Call<UniversalModel> updateMeeting(@Field("itemid") String itemid,@Field("rsvp") String rsvp, @Field("title") String title, @Field("startdate") String startdate, @Field("enddate") String enddate,
                                       @Field("starttime") String starttime, @Field("endtime") String endtime, @Field("venue") String venue, @Field("agenda") String agenda,
                                       @Field("summary") String summary, @Field("access_level") String access_level, @Field("grouplist") StringBuffer grouplist,
                                       @Field("memberlist") StringBuffer memberlist, @Field("catlist") StringBuffer catlist, @Field("memid") String memid);




    /**
     * The parameter title is sent under the key topic, and the list buffers follow access_level as
     * in addNewMeeting.
     */
    @FormUrlEncoded
    @POST("AddDiscussion")
    Call<UniversalModel> addDiscussion(@Field("topic") String title, @Field("access_level") String access_level, @Field("grouplist") StringBuffer grouplist,
                                       @Field("memberlist") StringBuffer memberlist, @Field("catlist") StringBuffer catlist, @Field("memid") String memid);




    /**
     * The path begins with a lowercase letter, unlike the others, and the parameter membid goes
     * out as memid.
     */
    @FormUrlEncoded
    @POST("getTopicDetails")
    Call<JsonObject> getDetailTopic(@Field("topic") String topic,@Field("topicid") String topicid,@Field("memid") String membid);


    /**
     * Same fields as addDiscussion, plus itemid right after topic.
     */
    @FormUrlEncoded
    @POST("EditDiscussion")
    Call<UniversalModel> editDiscussion(@Field("topic") String title,@Field("itemid") String itemid,@Field("access_level") String access_level, @Field("grouplist") StringBuffer grouplist,
                                        @Field("memberlist") StringBuffer memberlist, @Field("catlist") StringBuffer catlist, @Field("memid") String memid);



    /**
     * page precedes memid here, the reverse of getAllMeetings and getAllEvents.
     */
    @FormUrlEncoded
    @POST("ViewAllDiscussions")
    Call<DiscussionModel> getDiscussionList(@Field("page") String page,@Field("memid") String memid);




    @FormUrlEncoded
    @POST("AddRemoveRSVP")
    Call<UniversalModel> addRemoveRsvp(@Field("itemid") String itemid, @Field("memid") String memid, @Field("what") String what, @Field("status") String status);



    /**
     * Every value is a RequestBody part, so the caller sets each content type, and the three lists
     * travel as parts rather than as StringBuffer fields as in addNewMeeting.
     */
    @Multipart
    @POST("AddEvent")
    Call<UniversalModel> addNewEvent(@Part MultipartBody.Part pic, @Part("title") RequestBody title, @Part("startdate") RequestBody startdate,
                                     @Part("enddate") RequestBody enddate, @Part("starttime") RequestBody starttime,@Part("endtime") RequestBody endtime,
                                     @Part("venue") RequestBody venue,@Part("desc") RequestBody desc,@Part("type") RequestBody type,
                                     @Part("amount") RequestBody amount,@Part("access_level") RequestBody access_level,@Part("grouplist") RequestBody grouplist,
                                     @Part("memberlist") RequestBody memberlist,@Part("catlist") RequestBody catlist,@Part("memid") RequestBody memid);



    /**
     * Same parts and order as addNewEvent, with itemid inserted right after pic.
     */
    @Multipart
    @POST("EditEvent")
    Call<UniversalModel> updateEvent(@Part MultipartBody.Part pic, @Part("itemid") RequestBody itemid, @Part("title") RequestBody title, @Part("startdate") RequestBody startdate,
                                     @Part("enddate") RequestBody enddate, @Part("starttime") RequestBody starttime,@Part("endtime") RequestBody endtime,
                                     @Part("venue") RequestBody venue,@Part("desc") RequestBody desc,@Part("type") RequestBody type,
                                     @Part("amount") RequestBody amount,@Part("access_level") RequestBody access_level,@Part("grouplist") RequestBody grouplist,
                                     @Part("memberlist") RequestBody memberlist,@Part("catlist") RequestBody catlist,@Part("memid") RequestBody memid);



    /**
     * The reply maps to UniversalModel, while editJobPost returns a raw JsonObject for a similar
     * set of parts.
     */
    @Multipart
    @POST("AddJobPost")
    Call<UniversalModel> addJobPost(@Part MultipartBody.Part pic, @Part("memid") RequestBody memid, @Part("jobtitle") RequestBody jobtitle,
                                    @Part("requirements") RequestBody requirements, @Part("contactdisplay") RequestBody contactdisplay,@Part("ctc") RequestBody ctc,
                                    @Part("location") RequestBody location,@Part("openings") RequestBody openings,@Part("access_level") RequestBody access_level,
                                    @Part("grouplist") RequestBody grouplist);



    /**
     * Keys are memid, postid, posttype and comment, in that order.
     */
    @FormUrlEncoded
    @POST("BusinessResponse")
    Call<UniversalModel> sendBusinessResponse(@Field("memid") String memid,@Field("postid") String postid,@Field("posttype") String posttype,
                                              @Field("comment") String comment);



    /**
     * receiverID keeps the capitalised key used by the chat calls, and inviteText is sent as
     * given.
     */
    @FormUrlEncoded
    @POST("SendChatPermission")
    Call<UniversalModel> sendchatPermissions(@Field("memid") String memid,@Field("receiverID") String receiverID,@Field("inviteText") String inviteText);




    /**
     * viewJobResponses sends the same memid and postid keys and shares this BusinessResponseModel
     * result type.
     */
    @FormUrlEncoded
    @POST("ViewBusinessResponse")
    Call<BusinessResponseModel> getViewPostComments(@Field("memid") String memid,@Field("postid") String postid);


    @FormUrlEncoded
    @POST("ViewJobResponses")
    Call<BusinessResponseModel> viewJobResponses(@Field("memid") String memid,@Field("postid") String postid);




    @FormUrlEncoded
    @POST("PendingInvites")
    Call<JsonObject> getPendingInvites(@Field("memid") String memid);


    /**
     * Both invite calls return a raw JsonObject, and pendingID keeps its capital D on the wire.
     */
    @FormUrlEncoded
    @POST("AcceptInvite")
    Call<JsonObject> acceptTheInvitation(@Field("memid") String memid, @Field("pendingID") String pendingID);



    /**
     * item and itemid come first and memid last, whereas starTheContent leads with memid.
     */
    @FormUrlEncoded
    @POST("DeleteTopics")
    Call<UniversalModel> deleteTopics(@Field("item") String item, @Field("itemid") String itemid, @Field("memid") String memid);



    /**
     * Here grouplist precedes access_level.
     */
    @Multipart
    @POST("AddCompanyProfile")
    Call<UniversalModel> AddCompanyProfile(@Part MultipartBody.Part pic, @Part("type") RequestBody type, @Part("memid") RequestBody memid,
                                           @Part("title") RequestBody title, @Part("description") RequestBody description,
                                           @Part("contactdisplay") RequestBody contactdisplay,@Part("countryid") RequestBody countryid,
                                           @Part("stateid") RequestBody stateid,@Part("cityid") RequestBody cityid,@Part("grouplist") RequestBody grouplist,
                                           @Part("access_level") RequestBody access_level);



    /**
     * Unlike AddCompanyProfile and addSellPost, access_level precedes grouplist here.
     */
    @Multipart
    @POST("AddBuyPost")
    Call<UniversalModel> addBuyPost(@Part MultipartBody.Part pic, @Part("type") RequestBody type, @Part("memid") RequestBody memid,
                                           @Part("title") RequestBody title, @Part("description") RequestBody description,
                                           @Part("contactdisplay") RequestBody contactdisplay,@Part("countryid") RequestBody countryid,
                                           @Part("stateid") RequestBody stateid,@Part("cityid") RequestBody cityid,@Part("access_level") RequestBody access_level,
                                           @Part("grouplist") RequestBody grouplist);



    /**
     * Identical in parts and order to AddCompanyProfile; only the path differs.
     */
    @Multipart
    @POST("AddSellPost")
    Call<UniversalModel> addSellPost(@Part MultipartBody.Part pic, @Part("type") RequestBody type, @Part("memid") RequestBody memid,
                                    @Part("title") RequestBody title, @Part("description") RequestBody description,
                                    @Part("contactdisplay") RequestBody contactdisplay,@Part("countryid") RequestBody countryid,
                                    @Part("stateid") RequestBody stateid,@Part("cityid") RequestBody cityid,@Part("grouplist") RequestBody grouplist,
                                    @Part("access_level") RequestBody access_level);




    /**
     * The path uses underscores, unlike the other endpoints.
     */
    @FormUrlEncoded
    @POST("Delete_Topic_Wise_Notification")
    Call<UniversalModel> clearTopicWiseNotification(@Field("memid") String memid,@Field("topic") String topic);





    /**
     * topicid precedes memid here.
     */
    @FormUrlEncoded
    @POST("MarkReadNotifications")
    Call<UniversalModel> readNotifications(@Field("topicid") String topicid,@Field("memid") String memid);






    /**
     * image is a prebuilt part, followed by meetingid, memid and minutes as named parts.
     */
    @Multipart
    @POST("AddMinutes")
    Call<UniversalModel> addMinutesFile(@Part MultipartBody.Part image, @Part("meetingid") RequestBody meetingid, @Part("memid") RequestBody memid,@Part("minutes") RequestBody minutes);



    /**
     * The album list is a raw JsonObject, while getAlbumData maps its reply to ImagesModel.
     */
    @FormUrlEncoded
    @POST("Albums")
    Call<JsonObject> getLisstAlbums(@Field("memid") String memid);




    @FormUrlEncoded
    @POST("MyAppliedJobs")
    Call<ApplyJobModel> myAppliedJobs(@Field("memid") String memid);


    /**
     * Same multipart shape as uploadImage, but posted to UploadPhoto.
     */
    @Multipart
    @POST("UploadPhoto")
    Call<UniversalModel> uploadImageCapture(@Part MultipartBody.Part image, @Part("memid") RequestBody memid);


    /**
     * Members' CVs matching search_data: {code, message, CVs:[{MemberID, Name, Industry, Skills, Exp, File}]}.
     */
    @FormUrlEncoded
    @POST("SearchCV")
    Call<JsonObject> searchCV(@Field("memid") String memid, @Field("search_data") String search_data);


    /**
     * Offers: {code, message, Offers:[{Title, Description, CreatedBy, DateAdded}]}.
     */
    @FormUrlEncoded
    @POST("ViewOffers")
    Call<JsonObject> viewOffers(@Field("memid") String memid);


    /**
     * Sends memid, title and description as form fields, whereas viewOffers returns its reply as a
     * raw JsonObject.
     */
    @FormUrlEncoded
    @POST("AddOffer")
    Call<UniversalModel> addOffer(@Field("memid") String memid, @Field("title") String title, @Field("description") String description);


}
