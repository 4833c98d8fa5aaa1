/*
 * Application subclass that sets up app-wide services at launch and offers static helpers used
 * across the app. The helpers cover Chinese numerals for integers, timestamp and relative-date
 * formatting, custom toasts, fade-in, version lookups and a jump to the login screen. onCreate
 * stores the instance returned by getInstance and getAppContext, warns when baseUrl points at a
 * test server, and starts crash reporting and the image picker loader. Push and face
 * authentication start only once an agreement preference holds a value. Instance methods provide a
 * lazily built Volley queue, error handling that sends users back to login, and a network check.
 */
package com.lorvador.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorvador.payment.activity.LoginActivity;
import com.lorvador.payment.baiduface.AccessTokenListener;
import com.lorvador.payment.baiduface.FaceAuthManager;
import com.lorvador.payment.baiduface.FaceConfig;
import com.lorvador.payment.baiduface.FaceException;
import com.lorvador.payment.baiduface.FaceToken;
import com.tencent.bugly.Bugly;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

import com.bumptech.glide.Glide;
import app.log.debug.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PaymentApplication extends Application {
	private RequestQueue requestQueue;
	/**
	 * onCreate compares this against the two test addresses below by exact string match and shows
	 * a long warning toast when it matches either.
	 */
	public static String baseUrl = "https://api.main.payapp.example/payapp/";
	/**
	 * Set at the start of onCreate; getInstance and getAppContext return null before that.
	 */
	private static PaymentApplication instance;
	/**
	 * 注册页链接
	 */
	public static String registerUrl = "https://main.payapp.example/sign/html/register.html?code=";
	public static String wechatId = "";
	public static String qqAppId = "";
	/**
	 * 测试服务器
	 */
	static String testBaseUrl = "http://api.ceshi.payapp.example/payapp/";

	/**
	 * 测试服务器另外地址
	 */
	static String testAltBaseUrl = "http://api.ceshi.payapp.example/pay_app/";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one in formatRelativeTime, so index 0 corresponds to
	 * Sunday and 6 to Saturday.
	 */
	static String[] weekdayNames = new String[]{ "",  "",  "","", "", "","",};

	public static int dpToPx(Context context, float floatValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 18 dp at density 2.75 gives 49.5 + 0.5 = 50.
		return (int)(floatValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * digitNames is indexed by a digit 0 to 9 and smallUnitNames by a digit's position inside a
	 * four-digit section. largeUnitNames is indexed by the section's position counted from the low
	 * end.
	 */
	private static String[] digitNames = new String[]{"", "", "", "", "", "", "", "", "", ""};
	private static String[] smallUnitNames = new String[]{"", "", "", ""};
	/**
	 * Three large units cover every int: 2147483647 splits into the sections 3647, 4836 and 21.
	 */
	private static String[] largeUnitNames = new String[]{"", "", ""};

	/**
	 * 阿拉伯数字转换为中文数字
	 */

	public static String toChineseNumber(int n) {
		// Zero returns an empty string here, and negative numbers never enter the loop.
		if (n == 0) {
			return "";
		}

		String result = "";
		boolean needZero = false;
		int largeUnitIndex = 0;

		// Four-digit sections are taken from the low end and prepended, each non-zero section
		// followed by its large unit.
		while (n > 0) {
			int section = n % 10000;
			if (needZero) {
				result = digitNames[0] + result;
			}
			result = toChineseDigits(section) + (section != 0 ? largeUnitNames[largeUnitIndex] : "") + result;
			// A section from 1 to 999 leaves its thousands slot empty, so the next higher section
			// is followed by a zero sign. For 10005 the low section 5 sets this, giving digit 1,
			// the large unit, a zero sign, then 5.
			needZero = (section < 1000 && section > 0);
			n /= 10000;
			largeUnitIndex++;
		}
		if ((result.length() == 2 || result.length() == 3) && result.contains("")) {
			result = result.substring(1);
		}
		if (result.indexOf("") == 0){
			result = result.replaceFirst("", "");
		}
		return result;
	}

	public static String toChineseDigits(int n) {
		StringBuilder result = new StringBuilder();
		// needZero starts true so trailing zeros add nothing, and a run of inner zeros adds a
		// single zero sign. For 1005 the result is digit 1 with the unit at index 3, one zero
		// sign, then digit 5 with the unit at index 0.
		boolean needZero = true;
		int unitIndex = 0;

		// smallUnitNames has four entries, so n must be below 10000, which toChineseNumber's
		// sections always are. A fifth digit would index past the array.
		for (; n > 0; n /= 10) {
			int digit = n % 10;
			if (digit == 0) {
				if (!needZero) {
					result.insert(0, digitNames[0]);
					needZero = true;
				}
			} else {
				result.insert(0, smallUnitNames[unitIndex]).insert(0, digitNames[digit]);
				needZero = false;
			}
			unitIndex++;
		}
		return result.toString();
	}

	public static String formatDate(long timeStamp) {
		return new SimpleDateFormat("").format(new Date(timeStamp));
	}

	/**
	 * 格式化时间戳,默认转换成yyyy-MM-dd HH:mm:ss格式
	 *
	 * @param timeStamp 时间戳
	 * @param format    例如( yyyy-MM-dd hh:mm:ss)
	 */
	public static String formatTimestamp(long timeStamp, String format) {
		// A null or empty pattern falls back to the default shown above. Locale.CHINA fixes the
		// locale used for text fields in the pattern.
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat TIME_STAMP_FORMATTER = new SimpleDateFormat(format, Locale.CHINA);
		//如果是秒做单位单位，则转换成毫秒
		if((timeStamp + "").length() < 11) {
			// For example, 1700000000 has 10 digits and becomes 1700000000000 milliseconds.
			timeStamp *= 1000;
		}
		return TIME_STAMP_FORMATTER.format(new Date(timeStamp));
	}


	//bitmap转base64
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			// A null bitmap returns null without creating a stream.
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// Reading the bytes after close works because closing a ByteArrayOutputStream has
				// no effect; the second close in finally is likewise harmless.
				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT inserts line breaks into the encoded text.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 跳转到登录页
	 */
	public static void goToLogin(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		// CLEAR_TASK with NEW_TASK empties the task, so the login screen becomes its only activity
		// and Back cannot return to the cleared screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 弹框提示
	 */
	public static void showToast(Activity activity, String text) {
		showToastAt(activity, text, Gravity.BOTTOM, 0, 18, Toast.LENGTH_SHORT);
	}

	/**
	 * 弹框提示
	 */
	public static void showToast(Activity activity, String text, int duration) {
		showToastAt(activity, text, Gravity.BOTTOM, 0, 18, duration);
	}

	/**
	 * 定义Toast显示位置
	 */
	public static void showToastAt(Activity activity, String text, int gravity, int xOffset, int yOffset, int duration) {
		// The text given to makeText is replaced by the inflated include_toast layout, whose
		// tvTips shows the message. The offsets are in dp and converted with dpToPx.
		Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		@SuppressLint("InflateParams")
		View layout = activity.getLayoutInflater().inflate(R.layout.include_toast, null);
		TextView message = layout.findViewById(R.id.tvTips);
		message.setText(text);
		toast.setGravity(gravity, dpToPx(activity, xOffset), dpToPx(activity, yOffset));
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	/***
	 * 动画淡入显示
	 * @param view 视图
	 */
	public static void fadeInView(View view) {
		fadeView(view, 0.0f, 1.0f, 400);
		// setEnabled runs even when fadeView returns early, so an already visible view is enabled
		// without animating.
		view.setEnabled(true);
	}

	/**
	 * view动画
	 */
	public static void fadeView(View view, float fromAlpha, float toAlpha, long duration) {
		// Views that are already visible are left untouched, so repeated calls do not restart the
		// animation.
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	public static synchronized PaymentApplication getInstance() {
		return instance;
	}

	// 按与当前日期的远近选择显示格式
	public static String formatRelativeTime(long timeStamp) {
		Calendar now = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTimeInMillis(timeStamp);
		other.get(Calendar.HOUR_OF_DAY);
		// Dates in another year use formatLocalDate, and other months of this year use
		// formatDateWithPattern. Within the current month the day difference picks the text.
		boolean isSameYear = now.get(Calendar.YEAR) == other.get(Calendar.YEAR);
		String temp;
		if (isSameYear) {
			boolean isSameMonth = now.get(Calendar.MONTH) == other.get(Calendar.MONTH);
			if (isSameMonth) {
				int diffDay = now.get(Calendar.DAY_OF_MONTH) - other.get(Calendar.DAY_OF_MONTH);
				// A negative difference, meaning a later day this month, lands in default.
				switch (diffDay) {
					case 0:
						temp = formatDate(timeStamp);
						break;
					case 1:
						temp = "" + formatDate(timeStamp);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 6://两天到六天
						// Two to six days back show a weekday name only in the same WEEK_OF_MONTH
						// and when the day is not a Sunday; otherwise control falls through to
						// default, since there is no break. Example: with today the 10th, a
						// Tuesday on the 8th in the same week uses weekdayNames[3 - 1].
						if (other.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {
							if (other.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
								temp = weekdayNames[other.get(Calendar.DAY_OF_WEEK) - 1] + formatDate(timeStamp);
								break;
							}
						}
					default:
						temp = formatDateWithPattern(timeStamp, "");
				}
			} else {

				temp = formatDateWithPattern(timeStamp, "");
			}

		} else
			temp = formatLocalDate(timeStamp, "");
		return temp;
	}


	public static String formatDateWithPattern(long timeStamp, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(timeStamp));    //日期转文本

	}

	/**
	 * 获取手机安装的版本号
	 */
	public static String getVersionCode(Context activity) {
		try {
			// Returns versionCode as text, or an empty string if the lookup throws.
			return "" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static Context getAppContext() {
		return instance;
	}

	public static String formatLocalDate(long timeStamp, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(timeStamp));
	}


	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// versionName stays empty when the package is not found.
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so the static accessors work for code that runs during the rest of
		// startup.
		instance = this;
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		if (baseUrl.equals(testAltBaseUrl) || baseUrl.equals(testBaseUrl)) {
			Toast.makeText(this, "注意！处于测试服环境中！", Toast.LENGTH_LONG).show();
		}
		// Debug logging is switched on unconditionally here.
		DebugLog.setTag("");
		DebugLog.setEnabled(true);
		//bugly异常捕获
		Bugly.init(getApplicationContext(), "", false);

		//多选图片控件初始化
		ISNav.getInstance().init(new ImageLoader() {
			@Override
			public void displayImage(Context context, String path, ImageView imageView) {
				// Glide loads each path the image picker asks for into the given view.
				Glide.with(context).load(path).into(imageView);
			}
		});

		//同意免责声明初始化第三方
		String isAgreement = getSharedPreferences("lorvador.isFirst" + "", MODE_PRIVATE).getString("isAgreement", "") + "";
		if (!(isAgreement.isEmpty()) && !isAgreement.equals("null")) {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);

			//百度人脸初始化
			initFaceSdk();
		}

	}

	private void initFaceSdk() {
		// init must run before requestAccessToken. A successful token is ignored here, and errors
		// are only logged.
		FaceAuthManager.getInstance().init(this);

		FaceAuthManager.getInstance().requestAccessToken(new AccessTokenListener<FaceToken>() {
			@Override
			public void onResult(FaceToken token) {
			}

			@Override
			public void onError(FaceException errorMsg) {
				Log.e("xx", "AccessTokenError:" + errorMsg);
				errorMsg.printStackTrace();
			}
		}, FaceConfig.apiKey, FaceConfig.secretKey);

	}

	/**
	 * 得到请求队列对象
	 */
	public RequestQueue getRequestQueue() {
		// Built on the first call with the application context and reused afterwards, so every
		// caller shares one queue.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}


	/**
	 * 把日期转换成时间戳
	 */
	public String dateToTimestamp(String date) {
		// Parses in the device's default time zone and keeps the first ten digits of the
		// millisecond value, turning 1700000000123 into "1700000000". A parse failure returns
		// null.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String timestamp = null;
		try {
			Date d = format.parse(date);
			long long1 = d.getTime();
			String str = String.valueOf(long1);
			timestamp = str.substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestamp;
	}

	/**
	 * 请求提交错误捕获
	 */
	public void handleRequestError(Context activity, VolleyError error) {
		// Timeout, server and network errors show a toast and send the user to login by casting
		// the context to Activity, so callers must pass an Activity for those cases. A parse error
		// only shows a toast, and null or any other VolleyError does nothing.
		if (error != null) {
			if (error instanceof TimeoutError) {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				Log.e("", "*******网络请求超时");
				PaymentApplication.goToLogin((Activity) activity);
			} else if (error instanceof ServerError) {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				Log.e("", "");
				PaymentApplication.goToLogin((Activity) activity);

			} else if (error instanceof NetworkError) {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				Log.e("", "");
				PaymentApplication.goToLogin((Activity) activity);
			} else if (error instanceof ParseError) {
				Toast.makeText(activity, "您填写的数据格式有误，请重试！", Toast.LENGTH_SHORT).show();
				Log.e("", "");
			}
		}
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean isNetworkAvailable(Context mContext) {
		// A null context, or no active and available network, returns false.
		if (mContext != null) {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

}
