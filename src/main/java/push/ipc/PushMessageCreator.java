/*
 * Rebuilds PushMessage objects from parcels and makes typed arrays of them for the Parcelable
 * mechanism.
 */
package push.ipc;

import android.os.Parcel;
import android.os.Parcelable;

final class PushMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        PushMessage message = new PushMessage(in);
        return message;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PushMessage[size];
    }
}
