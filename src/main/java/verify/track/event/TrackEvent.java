/*
 * Abstract serializable base for all events queued by TrackManager and passed to uploaders.
 */
package verify.track.event;

import java.io.Serializable;

public abstract class TrackEvent implements Serializable {
    public TrackEvent() {
        System.currentTimeMillis();
    }

    public void putInt(int val) {

    }

    public void putLong(long val) {

    }

    public void putString(String val) {

    }
}
