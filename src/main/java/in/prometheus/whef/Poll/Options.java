/*
 * Holds one poll option as three strings: its ID, its text and its vote count. It can be passed
 * through Android Parcels, with the constructor reading the strings back in the order
 * writeToParcel writes them.
 */
package in.prometheus.whef.Poll;

import android.os.Parcel;
import android.os.Parcelable;

public class Options implements Parcelable{

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel in) {
            return new Options(in);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    /**
     * Reads OptionID, Options and VoteCount in the same order writeToParcel writes them.
     * Reordering one side without the other puts values into the wrong fields.
     */
    protected Options(Parcel in) {
        OptionID = in.readString();
        Options = in.readString();
        VoteCount = in.readString();
    }
    public Options() {

    }

    public String getVoteCount() {
        return VoteCount;
    }

    public void setVoteCount(String voteCount) {
        VoteCount = voteCount;
    }

    /**
     * The field named Options shares its name with the class. Here it means the option's text.
     */
    String OptionID, Options, VoteCount;

    public String getOptionID() {
        return OptionID;
    }

    public void setOptionID(String optionID) {
        OptionID = optionID;
    }

    public String getOptions() {
        return Options;
    }

    public void setOptions(String options) {
        Options = options;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OptionID);
        dest.writeString(Options);
        dest.writeString(VoteCount);
    }
}
