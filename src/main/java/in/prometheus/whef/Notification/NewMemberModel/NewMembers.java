package in.prometheus.whef.Notification.NewMemberModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one new member in the NewMembers reply.
 */
public class NewMembers {

    @SerializedName("Name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
