/*
 * Client-side proxy for PushInvoke that marshals a message and a callback binder into a one-way
 * transaction with code 2. The receiver can later call back through the callback binder. If the
 * call is not delivered, it falls back to the default implementation, which PushInvokeStub reads
 * from this class's static field.
 */
package push.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PushInvokeProxy implements PushInvoke {
    private IBinder remote;
    public static PushInvoke defaultImpl;

    PushInvokeProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final void invoke(PushMessage msg, PushCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("cn.asus.push.IAIDLInvoke");
            if (msg != null) {
                _data.writeInt(1);
                msg.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // The callback goes across as its binder so the receiver can call it back; a null
            // callback is sent as a null binder.
            _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
            // Fall back to the default implementation when the one-way call was not delivered
            if (remote.transact(2, _data, null, 1) || PushInvokeStub.getDefaultImpl() == null) {
                return;
            }
            PushInvokeStub.getDefaultImpl().invoke(msg, cb);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
