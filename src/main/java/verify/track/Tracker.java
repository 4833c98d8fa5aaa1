/*
 * Static facade over the TrackManager singleton for starting the tracker, installing an uploader
 * and recording events. start(Context) runs init with no config, so the batch size falls back to
 * the default of 10 and the first timed flush is scheduled. Events are batched by TrackManager and
 * sent to the uploader once a batch fills or the timer fires.
 */
package verify.track;

import android.content.Context;

import java.io.Serializable;

import verify.track.event.TrackEvent;
import verify.track.manager.TrackManager;
import verify.track.upload.TrackUploader;

public class Tracker {

    /**
     * Flushes pending events right away on the worker thread and restarts the 10-second timer.
     */
    public static void start() {
        TrackManager.getInstance().flushPeriodically();
    }

    public static void start(Context context) {
        TrackManager.getInstance().init(context, null);
    }

    public static void setUploader(TrackUploader uploader) {
        TrackManager.getInstance().setUploader(uploader);
    }

    public static void track(TrackEvent event) {
        TrackManager.getInstance().track(event);
    }

    /**
     * Serializable settings for batching; the only setting is how many events are collected before
     * a flush.
     */
    public static class TrackConfig implements Serializable {
        private int batchSize;

        TrackConfig(int batchSize) {
            this.batchSize = batchSize;
        }

        public int getBatchSize() {
            return this.batchSize;
        }

        public static class Builder implements Serializable {
            /**
             * Left unset, this stays 0, and since any list size is at least 0, every tracked event
             * then triggers a flush.
             */
            private int batchSize;

            public Builder() {
            }

            public TrackConfig.Builder setBatchSize(int batchSize) {
                this.batchSize = batchSize;
                return this;
            }

            public TrackConfig build() {
                return new TrackConfig(this.batchSize);
            }
        }
    }
}
