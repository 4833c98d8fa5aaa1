/*
 * Client-side proxy that sends PushCallback calls across a binder as one-way transactions. Each
 * call writes the interface token, a presence flag and the message into a parcel, then sends
 * transaction code 1. If the binder reports the call was not delivered, the call is handed to a
 * static default implementation when one has been set.
 */
package push.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PushCallbackProxy implements PushCallback {
    /**
     * The binder that the transactions are sent through; asBinder returns it.
     */
    private IBinder remote;
    public static PushCallback defaultImpl;

    PushCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void call(PushMessage msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("cn.asus.push.IAIDLCallback");
            if (msg != null) {
                // A flag of 1 tells the receiver that a message follows; 0 means the message was
                // null and nothing follows.
                _data.writeInt(1);
                msg.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Fall back to the default implementation when the one-way call was not delivered
            if (remote.transact(1, _data, null, 1) || PushCallbackProxy.defaultImpl == null) {
                return;
            }
            PushCallbackProxy.defaultImpl.call(msg);
        } finally {
            // The parcel came from the shared pool, so it is returned even when the write or
            // transact throws.
            _data.recycle();
        }
    }
}
