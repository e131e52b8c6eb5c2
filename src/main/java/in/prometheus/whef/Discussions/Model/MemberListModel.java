/*
 * Carries one member, group or category row in a single flat type: Gson fills the annotated fields
 * from JSON, and the Parcelable half lets a row travel in a Bundle or Intent. writeToParcel writes
 * the fifteen strings and then the checked flag as one byte, and the Parcel constructor, called by
 * CREATOR, reads them back in that same order. Unlike the JSON form, the parcel keeps the checked
 * state, so a selection survives being passed between screens.
 */
package in.prometheus.whef.Discussions.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of the Members, Groups or Categories lists. Each list fills only its
 * own keys. checked is the row's checkbox state in the audience lists, not part of the JSON.
 */
public class MemberListModel implements Parcelable {

    /**
     * Android uses this to rebuild rows, singly through the Parcel constructor or as an empty
     * array of the requested size.
     */
    public static final Creator<MemberListModel> CREATOR = new Creator<MemberListModel>() {
        @Override
        public MemberListModel createFromParcel(Parcel in) {
            return new MemberListModel(in);
        }

        @Override
        public MemberListModel[] newArray(int size) {
            return new MemberListModel[size];
        }
    };

    @SerializedName("MemberID")
    @Expose
    private String memberID;
    @SerializedName("Name")
    @Expose
    private String memberName;
    @SerializedName("GroupID")
    @Expose
    private String groupId;
    @SerializedName("GroupName")
    @Expose
    private String groupNmae;
    @SerializedName("CatID")
    @Expose
    private String catId;
    @SerializedName("CategoryName")
    @Expose
    private String categoryName;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("Designation")
    @Expose
    private String designation;
    @SerializedName("Company")
    @Expose
    private String company;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("Pincode")
    @Expose
    private String pincode;
    @SerializedName("PrimaryBusiness")
    @Expose
    private String primaryBusiness;
    @SerializedName("ContactDisplay")
    @Expose
    private String contactdisplay;
    @SerializedName("Position")
    @Expose
    private String position;
    /**
     * transient makes Gson skip it in both directions, so parsing leaves it false and toJson omits
     * it; every new row starts unchecked.
     */
    private transient boolean checked;

    /**
     * Lets code build a row by hand and fill it through the setters.
     */
    public MemberListModel() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected MemberListModel(Parcel in) {
        memberID = in.readString();
        memberName = in.readString();
        groupId = in.readString();
        groupNmae = in.readString();
        catId = in.readString();
        categoryName = in.readString();
        email = in.readString();
        mobile = in.readString();
        designation = in.readString();
        company = in.readString();
        city = in.readString();
        pincode = in.readString();
        primaryBusiness = in.readString();
        contactdisplay = in.readString();
        position = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 0 or 1.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field by field: adding or moving a field on one side
        // alone shifts every later value into the wrong field.
        dest.writeString(memberID);
        dest.writeString(memberName);
        dest.writeString(groupId);
        dest.writeString(groupNmae);
        dest.writeString(catId);
        dest.writeString(categoryName);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(designation);
        dest.writeString(company);
        dest.writeString(city);
        dest.writeString(pincode);
        dest.writeString(primaryBusiness);
        dest.writeString(contactdisplay);
        dest.writeString(position);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0, as none of the written values are file descriptors.
        return 0;
    }

    public String getMemberID() {
        return memberID;
    }

    /**
     * Only MemberID and Name have setters, so a row built by hand can set just these two plus
     * checked.
     */
    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupNmae() {
        return groupNmae;
    }

    public String getCatId() {
        return catId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDesignation() {
        return designation;
    }

    public String getCompany() {
        return company;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPrimaryBusiness() {
        return primaryBusiness;
    }

    public String getContactdisplay() {
        return contactdisplay;
    }

    public String getPosition() {
        return position;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
