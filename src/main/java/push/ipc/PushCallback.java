/*
 * Defines the callback a push service calls with a message.
 */
package push.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface PushCallback extends IInterface {
    void call(PushMessage msg) throws RemoteException;
}
