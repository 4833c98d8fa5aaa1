/*
 * Runnable that logs a Bundle's "code" entry and every key-value pair, then forwards the Bundle to
 * the ErrorReporter's event listener. Any Throwable is caught and logged, so the thread running it
 * never sees a failure.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import verify.log.VerifyLog;

/**
 * Log上报线程
 *
 */
public class RecordLogTask implements Runnable {
    public final ErrorReporter context;
    public final Bundle bundle;

    public RecordLogTask(ErrorReporter context, Bundle data) {
        this.context = context;
        this.bundle = data;
    }

    @Override
    public void run() {
        try {
            VerifyLog.d("ABLogRecorder", "record code=" + bundle.getString("code"));
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    VerifyLog.d("ABLogRecorder", "record key=" + key + ",value=" + bundle.get(key));
                }
            }
            // Both the reporter and its listener must exist, otherwise the record is only written
            // to the log.
            if (context.eventReporter != null && context.eventReporter.getListener() != null) {
                context.eventReporter.getListener().onLogRecord(bundle);
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors thrown from inside the listener's onLogRecord.
            VerifyLog.e("ABLogRecorder", e);
        }

    }
}
