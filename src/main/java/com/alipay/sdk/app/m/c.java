/*
 * Collects diagnostic entries in the field i and builds a report string once at least one entry
 * exists. The report joins parts fixed at construction (time, app package and version, SDK tag,
 * session and config ids, device details) with trade numbers parsed from an order string. Callers
 * construct it, record entries through the a(category, name, ...) overloads, then call a(order);
 * a() tells whether anything has been recorded. Device, session, detail and trade values pass
 * through b(String) so they cannot carry the report's separator characters.
 */
package com.alipay.sdk.app.m;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import thirdparty.cashier.core.config.ConfigStore;
import thirdparty.cashier.core.session.SessionStore;
import thirdparty.cashier.core.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class c {
   private String i = "";
   private String c;
   private String a;
   private String f_4;
   private String e;
   private String b_3;
   private String d;
   private String h;
   private String g;
   private String j;

   public c(Context context) {
      Context appContext;
      if(context != null) {
         appContext = context.getApplicationContext();
      } else {
         appContext = null;
      }

      // Each fixed part is computed once here. g, h and j stay "-" and i stays empty until an
      // entry is recorded.
      this.a = this.b();
      this.c = this.a(appContext);
      this.d = this.c();
      this.e = this.d();
      this.f_4 = this.b(appContext);
      this.g = "-";
      this.h = "-";
      this.j = "-";
   }

   private String a(Context context) {
      String packageName;
      String versionName;
      // With a context, a failed lookup keeps versionName at "-" while packageName keeps whatever
      // was set before the throw. Without a context the pair is "-" and an empty string.
      if(context != null) {
         packageName = "";
         versionName = "-";
         try {
            Context appContext = context.getApplicationContext();
            packageName = appContext.getPackageName();
            versionName = appContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
         } catch (Throwable e) {
            ;
         }
      } else {
         packageName = "-";
         versionName = "";
      }

      return String.format("", new Object[]{packageName, versionName});
   }

   private String a(Throwable throwable) {
      // A null throwable yields an empty string. Otherwise the text is the class name, a colon and
      // the message, then each stack frame's toString; if anything throws midway, the text built
      // so far is returned.
      if(throwable == null) {
         return "";
      } else {
         StringBuffer buffer = new StringBuffer();

         try {
            buffer.append(throwable.getClass().getName());
            buffer.append(":");
            buffer.append(throwable.getMessage());
            buffer.append("");
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            if(stackTrace != null) {
               int length = stackTrace.length;

               for(int index = 0; index < length; ++index) {
                  buffer.append(stackTrace[index].toString() + "");
               }
            }
         } catch (Throwable e) {
            ;
         }

         return buffer.toString();
      }
   }

   @SuppressLint({"SimpleDateFormat"})
   private String b() {
      // The timestamp uses the device's default time zone and is not passed through b(String), so
      // its dashes survive.
      String time = (new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")).format(new Date());
      return String.format("", new Object[]{time});
   }

   private String b(Context context) {
      return String.format("", new Object[]{this.b(DeviceUtil.getSystemTag(context)), "android", this.b(Build.VERSION.RELEASE), this.b(Build.MODEL), "-", this.b(DeviceUtil.getIdentity(context).getPrimaryId()), this.b(DeviceUtil.getNetwork(context).getName()), "", this.b(DeviceUtil.getIdentity(context).getSecondaryId())});
   }

   // Removes the characters used as separators in the report.
   private String b(String value) {
      String result = value;
      // Null or empty input becomes empty. Example: "a-b,(c)^" turns into "a=bc~". Mapping "^" to
      // "~" matters because entries are joined with "^".
      if(TextUtils.isEmpty(value)) {
         result = "";
      }

      result = result.replace("[", "");
      result = result.replace("]", "");
      result = result.replace("(", "");
      result = result.replace(")", "");
      result = result.replace(",", "");
      result = result.replace("-", "=");
      result = result.replace("^", "~");
      return result;
   }

   private String c() {
      // Both placeholders receive b(""), which is empty, so the result is
      // "android,3,,,com.alipay.mcpay,5.0,-,-,-".
      return String.format("android,3,%s,%s,com.alipay.mcpay,5.0,-,-,-", new Object[]{this.b(""), this.b("")});
   }

   // Picks trade_no and out_trade_no out of the order string.
   private String c(String order) {
      // order must be non-null, or split throws.
      String[] pairs = order.split("&");
      String tradeNo;
      String outTradeNo;
      if(pairs != null) {
         outTradeNo = null;
         tradeNo = null;

         for(int index = 0; index < pairs.length; ++index) {
            // Keys match case-insensitively and quotes are stripped from values. A pair that does
            // not split into exactly two parts, such as "k=" or "a=b=c", is skipped, and a
            // repeated key keeps its last value. Example: out_trade_no="A1"&trade_no=9 gives
            // outTradeNo A1 and tradeNo 9.
            String[] keyValue = pairs[index].split("=");
            if(keyValue != null && keyValue.length == 2) {
               if(keyValue[0].equalsIgnoreCase("partner")) {
                  keyValue[1].replace("\"", "");
               } else if(keyValue[0].equalsIgnoreCase("out_trade_no")) {
                  outTradeNo = keyValue[1].replace("\"", "");
               } else if(keyValue[0].equalsIgnoreCase("trade_no")) {
                  tradeNo = keyValue[1].replace("\"", "");
               }
            }
         }
      } else {
         tradeNo = null;
         outTradeNo = null;
      }

      // A key that never appears leaves its value null, which b(String) turns into an empty
      // string.
      String cleanTradeNo = this.b(tradeNo);
      String cleanOutTradeNo = this.b(outTradeNo);
      return String.format("", new Object[]{cleanTradeNo, cleanOutTradeNo, this.b(cleanOutTradeNo)});
   }

   private String d() {
      // Both ids come from process-wide singletons at construction time, so later changes to them
      // do not reach this object.
      String sessionId = this.b(SessionStore.getInstance().getId());
      String configId = this.b(ConfigStore.getInstance().getId());
      return String.format("", new Object[]{sessionId, configId});
   }

   public String a(String order) {
      String report = "";
      // With nothing recorded the result is empty, so a(order) must follow at least one entry. The
      // trade part is stored in b_3 only on this path.
      if(this.a()) {
         ;
      } else {
         report = this.c(order);
         this.b_3 = report;
         report = String.format("", new Object[]{this.a, report, this.c, this.d, this.e, this.f_4, this.g, this.h, this.i, this.j});
      }

      return report;
   }

   public void a(String category, String name, String detail) {
      this.a(category, name, detail, "-");
   }

   public void a(String category, String name, String detail, String extra) {
      String cleanDetail = this.b(detail);
      String prefix;
      // From the second entry on, a "^" is prepended; this is why detail goes through b(String).
      // category, name and extra are appended as given.
      if(!TextUtils.isEmpty(this.i)) {
         prefix = "" + "^";
      } else {
         prefix = "";
      }

      String entry = prefix + String.format("", new Object[]{category, name, cleanDetail, extra});
      this.i += entry;
   }

   public void a(String category, String name, Throwable throwable) {
      this.a(category, name, this.a(throwable));
   }

   public void a(String category, String name, Throwable throwable, String extra) {
      this.a(category, name, this.a(throwable), extra);
   }

   public boolean a() {
      // True until the first entry is appended to i.
      return TextUtils.isEmpty(this.i);
   }
}
