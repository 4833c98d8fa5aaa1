/*
 * Defines the call that sends a message together with a reply callback.
 */
package push.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface PushInvoke extends IInterface {
    void invoke(PushMessage msg, PushCallback cb) throws RemoteException;
}
