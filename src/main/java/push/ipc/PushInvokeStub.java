/*
 * Turns a raw binder into a PushInvoke and exposes the fallback implementation that proxies use.
 */
package push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class PushInvokeStub extends Binder implements PushInvoke {
    /**
     * A binder from this process already holds a local PushInvoke and is returned as it is; any
     * other binder is wrapped in a new proxy. A null binder gives null.
     */
    public static PushInvoke asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("cn.asus.push.IAIDLInvoke");
            return (iin != null && iin instanceof PushInvoke) ? (PushInvoke) iin : new PushInvokeProxy(obj);
        }
    }

    public static PushInvoke getDefaultImpl() {
        return PushInvokeProxy.defaultImpl;
    }
}
