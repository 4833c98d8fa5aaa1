/*
 * Runs as a Runnable that sends statistics records through StatisticUploader. It uses the
 * preference key "alipay_cashier_statistic_record" as a single slot for a record that could not be
 * sent.
 */
package com.alipay.sdk.app.m;

import android.content.Context;
import android.text.TextUtils;

import thirdparty.cashier.core.net.stats.StatisticUploader;
import thirdparty.cashier.core.util.PrefsUtil;

import java.io.IOException;

final class b implements Runnable {
   final String b;
   final Context a;

   b(Context context, String record) {
      this.a = context;
      this.b = record;
   }

   // Sends the record saved earlier first, then the current one; keeps the current one when sending fails with an I/O error.
   @Override
   public void run() {
      StatisticUploader uploader = new StatisticUploader();

      try {
         String saved = PrefsUtil.getString(this.a, "alipay_cashier_statistic_record", (String)null);
         if(!TextUtils.isEmpty(saved)) {
            // The stored record is removed only when upload returns non-null. A null result or any
            // exception leaves it for a later run.
            if(uploader.upload(this.a, saved) != null) {
               PrefsUtil.remove(this.a, "alipay_cashier_statistic_record");
            }
         }
      } catch (Throwable e) {
         ;
      }

      try {
         if(!TextUtils.isEmpty(this.b)) {
            uploader.upload(this.a, this.b);
         }
      } catch (IOException e) {
         // Only an IOException stores the current record, under the same key the first block
         // reads, so the next run tries it again.
         PrefsUtil.putString(this.a, "alipay_cashier_statistic_record", this.b);
      } catch (Throwable e) {
         ;
      }

   }
}
