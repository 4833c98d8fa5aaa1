/*
 * Parcelable message made of a tag and a Bundle of extras, carried by the push IPC proxies.
 */
package push.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {
    public String tag;
    public Bundle extras;
    /**
     * The CREATOR field is where Android's Parcelable mechanism looks to rebuild messages on the
     * receiving side.
     */
    public static final Creator<PushMessage> CREATOR = new PushMessageCreator();

    /**
     * Reads the fields in the same order writeToParcel writes them, tag first and then extras;
     * changing one order without the other breaks decoding.
     */
    protected PushMessage(Parcel in) {
        this.tag = in.readString();
        this.extras = in.readBundle();
    }

    public PushMessage(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeBundle(this.extras);
    }
}
