package in.prometheus.whef.Login.ModelClass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the Login reply: a result code, a message and the signed-in member's id, role,
 * category and name, which the sign-in screen stores.
 */
public class LoginModel {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("MemberID")
    @Expose
    private String memberID;
    @SerializedName("Role")
    @Expose
    private String role;
    @SerializedName("Category")
    @Expose
    private String category;
    @SerializedName("Name")
    @Expose
    private String name;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMemberID() {
        return memberID;
    }

    public String getRole() {
        return role;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}
