/*
 * Singleton that buffers tracked events and hands them to a TrackUploader in batches. All list
 * work runs on a single-thread executor, so pendingEvents is only touched on that one thread. A
 * flush happens when the buffer reaches the configured batch size, or every 10 seconds through a
 * main-thread Handler loop. That loop is started by init, and each timer tick queues a flush that
 * schedules the next tick. init must set config before the first track task runs, because that
 * task reads the batch size.
 */
package verify.track.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import verify.log.VerifyLog;
import verify.track.Tracker.TrackConfig;
import verify.track.event.TrackEvent;
import verify.track.upload.TrackUploader;
import com.alibaba.fastjson.JSON;

public class TrackManager {
    /**
     * Static field with no initializer, so it starts false and the debug logging below stays off
     * unless it is set.
     */
    private static boolean DEBUG;
    private TrackConfig config;
    private TrackHandler handler = new TrackHandler(this);
    /**
     * Only read or changed inside executor tasks, which run one at a time, so it needs no lock.
     */
    private List<TrackEvent> pendingEvents = new ArrayList();
    private ExecutorService executor;
    private TrackUploader uploader;

    private TrackManager() {
        // With one core and one maximum thread, queued tasks run strictly in submission order.
        this.executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    private TrackConfig defaultConfig() {
        TrackConfig config = (new TrackConfig.Builder()).setBatchSize(10).build();
        return config;
    }

    private void flush() {
        if (this.pendingEvents.isEmpty()) {
            return;
        }
        if (DEBUG) {
            VerifyLog.debug("RPTrackManager", "upload track now: " + this.pendingEvents.size());
        }

        // The uploader receives a snapshot of the events rather than the live list, so clearing
        // the buffer afterwards does not touch the batch it was given.
        List<TrackEvent> evts = new ArrayList(Arrays.asList(new TrackEvent[this.pendingEvents.size()]));
        Collections.copy(evts, this.pendingEvents);
        TrackUploader currentUploader = this.uploader;
        // With no uploader installed, events stay buffered and are sent by a later flush once an
        // uploader is set.
        if (currentUploader != null) {
            currentUploader.upload(evts);
            this.pendingEvents.clear();
        }
    }

    public static TrackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void flushPeriodically() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                TrackManager.this.flush();
                // Clearing any queued tick before posting a new one keeps at most one timer
                // message pending, so repeated calls don't stack timers.
                TrackManager.this.handler.removeMessages(1);
                TrackManager.this.handler.sendEmptyMessageDelayed(1, 10000L);
            }
        });
    }

    public void init(Context context, TrackConfig config) {
        if (config == null) {
            config = this.defaultConfig();
        }

        this.config = config;
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 10000L);
    }

    public void setUploader(TrackUploader uploader) {
        this.uploader = uploader;
    }

    public void track(TrackEvent event) {
        if (DEBUG) {
            VerifyLog.debug("RPTrackManager", "track log: " + JSON.toJSONString(event));
        }

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                TrackManager.this.pendingEvents.add(event);
                // With the default batch size of 10, adding the tenth event makes the size 10,
                // which is at least 10, so the buffer is flushed.
                if (TrackManager.this.pendingEvents.size() >= TrackManager.this.config.getBatchSize()) {
                    TrackManager.this.flush();
                }
            }
        });
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily and thread-safely.
     */
    private static final class InstanceHolder {
        private static final TrackManager INSTANCE = new TrackManager();
    }

    private static class TrackHandler extends Handler {
        private final TrackManager manager;

        public TrackHandler(TrackManager manager) {
            // Timer messages run on the main thread, but each tick only queues the flush onto the
            // executor.
            super(Looper.getMainLooper());
            this.manager = manager;
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // This runs for every dispatched message and calls flushPeriodically, which posts
            // message 1 again 10 seconds later; this keeps the timer loop going.
            this.manager.flushPeriodically();
        }
    }
}
