/*
 * Singleton that resolves skinnable images and text colors for the biometric screens and
 * prefetches theme files into app storage. setContext must come first, because asset, file and
 * download access all go through the stored context. changeTheme sets currentTheme and
 * themeConfig, which steer the later lookup steps of setImage and findFileInfo. setImage tries, in
 * order, a top-level asset, a bundled drawable, an asset in the current theme's folder, and a file
 * listed in themeConfig, starting a download when that file is missing. downloadTheme builds a
 * queue of missing files and runs several Downloaders that drain that shared queue one file at a
 * time.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import verify.log.VerifyLog;
import verify.utils.AssetUtils;

/**
 * 管理活体主题，包括换肤操作，下载主题，读取主题资源
 */
public class ThemeManager {

    /**
     * 日志TAG
     */
    public static final String TAG = "ALBiometricsTheme";

    /**
     * 图片文件后缀
     */
    private static final String SUFFIX_IPNG = ".png";
    /**
     * 换肤图片资源文件路径前缀
     */
    private static final String PREFIX_TYPE = "facetheme/";
    /**
     * 外置换肤图片资源文件路径前缀
     */
    private static final String OUTER_THEME_PREFIX_TYPE = "outerfacetheme/";
    /**
     * 定制主题配置文件名
     */
    private static final String SUFFIX_THEME = "theme.json";
    /**
     * 定义橙色换肤主题文件名
     */
    private static final String THEME_ORANGE = "theme_orange.json";
    /**
     * 定义蓝色换肤主题文件名
     */
    private static final String THEME_BLUE = "theme_blue.json";
    /**
     * 橙色主题名字
     */
    public static String orangeTheme = "ic_orange";
    /**
     * 蓝色主题名字
     */
    public static String blueTheme = "ic_blue";
    /**
     * 缺省的换肤主题名字
     */
    public static final String DEFAULT_THEME = blueTheme;
    /**
     * 等待返回结果的图片
     */
    public static String faceWaiting = "face_waiting";
    /**
     * 检测成功结果的图片
     */
    public static String faceResultIconOk = "face_result_icon_ok";
    /**
     * 检测失败结果的图片
     */
    public static String faceResultIconFail = "face_result_icon_fail";
    /**
     * 检测成功结果图的背景
     */
    public static String faceResultIconOkBg = "face_result_icon_ok_bg";
    /**
     * 检测失败结果图的背景
     */
    public static String faceResultIconFailBg = "face_result_icon_fail_bg";
    /**
     * 提示文案颜色
     */
    public static String colorPromptText = "color_prompt_text";
    /**
     * 错误提示文案颜色
     */
    public static String colorErrorText = "color_error_text";
    /**
     * 检测界面提示文案颜色
     */
    public static String colorTipText = "color_tip_text";
    /**
     * 按钮文案颜色
     */
    public static String colorButtonText = "color_button_text";
    /**
     * 导航文案颜色
     */
    public static String colorNavText = "color_nav_text";
    /**
     * 单例实例
     */
    public static ThemeManager instance;
    /**
     * 当前换肤主题名字
     */
    public String currentTheme = DEFAULT_THEME;
    /**
     * 当前主题配置
     */
    public JSONObject themeConfig;
    /**
     * 用户定制主题配置
     */
    public JSONObject customizeConfig;
    /**
     * Shared work list for doDownload; every Downloader started by downloadTheme polls from it, so
     * each entry goes to just one of them. It is replaced on each downloadTheme call.
     */
    public ConcurrentLinkedQueue<Bundle> downloadQueue;
    /**
     * Must be set via setContext before setImage, changeTheme, downloadTheme or
     * readCustomizeConfig, since each reads assets or files through it.
     */
    public Context context;
    /**
     * Built lazily by getConfig with builder defaults when nothing was passed to setConfig.
     */
    public ALBiometricsConfig config;
    /**
     * 内圈背景图片
     */
    public static String faceCircleInnerBg = "face_circle_inner_bg";
    /**
     * 内圈检测中图片
     */
    public static String faceCircleInnerDetected = "face_circle_inner_detected";
    /**
     * 外圈背景图片
     */
    public static String faceCircleOuterBg = "face_circle_outer_bg";
    /**
     * 外圈检测中图片
     */
    public static String faceCircleOuterDetected = "face_circle_outer_detected";
    /**
     * 内圈处理中图片
     */
    public static String faceCircleInnerProcessing = "face_circle_inner_processing";
    /**
     * 检测界面引导背景图;
     */
    public static String faceGuideBg = "face_guide_bg";
    /**
     * 导航按钮图片;
     */
    public static String identityFaceNavButton = "identity_face_nav_button";
    /**
     * 开始界面的半圆图片;
     */
    public static String faceStartCircleHalf = "face_start_circle_half";
    /**
     * 开始界面的内圆图片;
     */
    public static String faceStartCircleInner = "face_start_circle_inner";
    /**
     * 开始界面的圆环图片;
     */
    public static String faceStartCircleRadius = "face_start_circle_radius";
    /**
     * 检测界面开始icon;
     */
    public static String faceStartIcon = "face_start_icon";
    /**
     * 检测界面返回icon;
     */
    public static String faceTopBack = "face_top_back";
    /**
     * 检测界面声音关闭icon;
     */
    public static String faceTopSoundOff = "face_top_sound_off";
    /**
     * 检测界面声音打开icon;
     */
    public static String faceTopSoundOn = "face_top_sound_on";
    /**
     * 提示错误背景图片;
     */
    public static String faceWarningBg = "face_warning_bg";
    /**
     * 动作遮罩中心图片;
     */
    public static String faceActionMaskCenter = "face_action_mask_center";
    /**
     * 动作遮罩图片;
     */
    public static String faceActionMask = "face_action_mask";
    /**
     * 内圈失败图片;
     */
    public static String faceCircleInnerFail = "face_circle_inner_fail";
    /**
     * 内圈成功图片;
     */
    public static String faceCircleInnerOk = "face_circle_inner_ok";

    /**
     * Converts one entry of a theme's files array into a Bundle, filling defaults for missing
     * fields: type png, size -1, md5 and url empty, and an empty name when absent. The local path
     * key is not set here; createDownloadQueue adds it before the entry reaches doDownload.
     */
    private Bundle parseFileInfo(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        bundle.putString("name", jsonObject.optString("name"));
        bundle.putString("type", jsonObject.optString("type", "png"));
        bundle.putInt("size", jsonObject.optInt("size", -1));
        bundle.putString("md5", jsonObject.optString("md5", ""));
        bundle.putString("url", jsonObject.optString("url", ""));
        return bundle;
    }

    /**
     * Only TextViews take the color; any other view is left as it is.
     */
    private void setTextColor2(final View view, final int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * 把换肤图片设置到view上；
     */
    private void setViewBitmap(final View view, final Bitmap bitmap) {
        try {
            BitmapDrawable bitmapDrawable = null;
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                // View.setBackground exists only from API 16, so on older releases a non-ImageView
                // keeps its current look. Any failure below is printed rather than thrown.
                if (Build.VERSION.SDK_INT >= 16) {
                    bitmapDrawable = new BitmapDrawable(bitmap);
                    view.setBackground(bitmapDrawable);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one queued file and then calls itself again, so a single Downloader walks the shared
     * queue one file at a time until poll returns null. A file whose local copy already passes
     * checkFile is skipped by a direct recursive call. Other files are downloaded, and the next
     * one is taken on both onFinish and onError, so one failed file does not stop the chain. Each
     * entry needs the path key set by createDownloadQueue.
     */
    private void doDownload(Downloader downloader) {
        VerifyLog.debug(TAG, "doDownload start ...");
        try {
            final Bundle fileInfo = downloadQueue.poll();
            if (null != fileInfo) {
                String fileName = fileInfo.getString("name") + "." + fileInfo.getString("type");
                String url = fileInfo.getString("url");
                String local = fileInfo.getString("path");
                int size = fileInfo.getInt("size", -1);
                int state = Downloader.checkFile(local, size);
                if (state == Downloader.FILE_VALID) {
                    doDownload(downloader);
                    return;
                } else {
                    downloader.download(url, local, size, null, new Downloader.Callback() {

                        @Override
                        public void onError(Throwable e) {
                            VerifyLog.debug(TAG, "doDownload... onError: " + e);
                            doDownload(downloader);
                        }

                        @Override
                        public void onFinish() {
                            VerifyLog.debug(TAG, "doDownload... onFinish...");
                            doDownload(downloader);
                        }

                        @Override
                        public void onStart() {
                            VerifyLog.debug(TAG, "doDownload... onStart...");
                        }

                    });
                }
            }
        } catch (Throwable e) {
            VerifyLog.error(TAG, e);
        }
        VerifyLog.debug(TAG, "doDownload... end");
    }

    /**
     * Returns the first entry in themeConfig's files array whose name equals the key. The result
     * is null when nothing matches, and also when themeConfig is null or has no files array,
     * because the resulting exception is caught.
     */
    private Bundle findFileInfo(String name) {
        try {
            JSONArray files = themeConfig.getJSONArray("files");
            for (int i = 0; i < files.length(); ++i) {
                JSONObject jsonObject = files.getJSONObject(i);
                if (jsonObject.optString("name", "").equals(name)) {
                    return parseFileInfo(jsonObject);
                }
            }
        } catch (Throwable e) {
            VerifyLog.error(TAG, e);
        }
        return null;
    }

    /**
     * Created on the first call; after release, the next call starts a new instance with the
     * default theme and no context, theme config or custom config.
     */
    public static ThemeManager getInstance() {
        if (null == instance) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * The waiting and result icons map to bundled drawables for every theme, but the other keys
     * map only while currentTheme is the default theme; otherwise the result is -1, which setImage
     * treats as no resource. Example: faceTopBack with currentTheme ic_orange gives -1, so
     * setImage moves on to the theme asset folder.
     */
    private int getIconResource(String key) {
        if (faceWaiting.equals(key)) {
            return R.drawable.face_waiting;
        } else if (faceResultIconOk.equals(key)) {
            return R.drawable.face_result_icon_ok;
        } else if (faceResultIconFail.equals(key)) {
            return R.drawable.face_result_icon_fail;
        } else {
            if (!DEFAULT_THEME.equals(currentTheme)) {
                return -1;
            }
            if (identityFaceNavButton.equals(key)) {
                return R.drawable.face_nav_button;
            } else if (faceResultIconOkBg.equals(key)) {
                return R.drawable.face_result_icon_ok_bg;
            } else if (faceResultIconFailBg.equals(key)) {
                return R.drawable.face_result_icon_fail_bg;
            } else if (faceTopBack.equals(key)) {
                return R.drawable.face_top_back;
            } else if (faceTopSoundOff.equals(key)) {
                return R.drawable.face_top_sound_off;
            } else if (faceTopSoundOn.equals(key)) {
                return R.drawable.face_top_sound_on;
            } else {
                return -1;
            }
        }
    }

    public static void release() {
        VerifyLog.debug(TAG, "release start ...");
        // Only the static reference is dropped; an instance a caller still holds keeps its state.
        instance = null;
        VerifyLog.debug(TAG, "release ... end");
    }

    /**
     * 返回文件目录路径;
     */
    private String getFilesDirPath() {
        String filePath = context.getFilesDir().getAbsolutePath();
        // Appends a separator when it is missing, so callers can concatenate names directly.
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        return filePath;
    }

    /**
     * 返回主题目录路径;
     */
    private String getThemeDirPath(String theme) {
        // The result always ends with a separator, e.g. theme ic_orange gives
        // <filesDir>/ic_orange/.
        return getFilesDirPath() + theme + File.separator;
    }

    private JSONObject readThemeConfig(String theme) {
        VerifyLog.debug(TAG, "readConfigFromAsset start ... --theme: " + theme);
        String fileName;
        // Only the blue and orange themes have a bundled JSON asset, so any other name returns
        // null without reading anything. The bytes are decoded with the platform default charset,
        // and a read or parse failure is logged and also yields null.
        if (blueTheme.equals(theme)) {
            fileName = THEME_BLUE;
        } else if (orangeTheme.equals(theme)) {
            fileName = THEME_ORANGE;
        } else {
            VerifyLog.debug(TAG, "readConfigFromAsset ... UnknownTheme:" + theme);
            return null;
        }
        try {
            byte[] assetStream = AssetUtils.readAsset(context, fileName);
            String buffer = new String(assetStream);
            return new JSONObject(buffer);
        } catch (Throwable e) {
            VerifyLog.error(TAG, e);
        }
        VerifyLog.debug(TAG, "readConfigFromAsset ... end");
        return null;
    }

    /**
     * 设置当前的context
     *
     * @return 当前实例
     */
    public ThemeManager setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 获取当前的context
     *
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取下载队列
     */
    public ConcurrentLinkedQueue<Bundle> createDownloadQueue(String theme) {
        VerifyLog.debug(TAG, "getDownloadQueue start ... --theme: " + theme);
        ConcurrentLinkedQueue<Bundle> downloadQueue = new ConcurrentLinkedQueue<Bundle>();
        // The default and orange themes get an empty queue straight away, and any theme whose
        // config readThemeConfig cannot supply gets one too.
        if (DEFAULT_THEME.equals(theme) || orangeTheme.equals(theme)) {
            return downloadQueue;
        }
        try {
            JSONObject config = readThemeConfig(theme);
            if (null == config) {
                VerifyLog.debug(TAG, "getDownloadQueue ... mConfig == null, " + config);
                return downloadQueue;
            }
            JSONArray files = config.getJSONArray("files");
            if (null != files) {
                for (int i = 0; i < files.length(); ++i) {
                    // Each listed file targets <theme dir>/<name>.<type>. That path is stored in
                    // the entry, and the entry is queued only if checkFile does not report the
                    // existing file valid, so a rerun skips files already completed.
                    JSONObject jsonFileInfo = files.getJSONObject(i);
                    Bundle fileInfo = parseFileInfo(jsonFileInfo);
                    String fileName = fileInfo.getString("name") + "." + fileInfo.getString("type");
                    String local = getThemeDirPath(theme) + fileName;
                    fileInfo.putString("path", local);
                    int state = Downloader.checkFile(local, fileInfo.getInt("size", -1));
                    if (state != Downloader.FILE_VALID) {
                        downloadQueue.add(fileInfo);
                    }
                }
            }
        } catch (Throwable e) {
            VerifyLog.error(TAG, e);
        }
        VerifyLog.debug(TAG, "getDownloadQueue ... end");
        return downloadQueue;
    }

    /**
     * 获取配置文件
     */
    public ALBiometricsConfig getConfig() {
        if (null == config) {
            config = new ALBiometricsConfig.Builder().build();
        }
        return config;
    }

    public void setTextColorByKey(View view, String colorKey) {
        // Null or empty keys are ignored, and a resolved color of 0 is skipped as well, leaving
        // the view's current color.
        if (TextUtils.isEmpty(colorKey)) {
            return;
        }
        int color = ColorResolver.resolveColor(colorKey);
        if (color != 0) {
            setTextColor2(view, color);
        }
    }

    /**
     * 根据能力key设置换肤图片；
     */
    public void setImageBitmapFor(final View view, final String key) {
        // Always looks under the outer theme prefix.
        setImage(view, true, key);
    }

    /**
     * 根据能力key设置换肤图片；
     *
     * @param outerTheme 进行外置引用判断
     */
    public void setImage(final View view, boolean outerTheme, final String key) {
        VerifyLog.debug(TAG, "setImageBitmap start ... --key: " + key);
        String prefix;
        //是否为外部换肤
        if (outerTheme) {
            prefix = OUTER_THEME_PREFIX_TYPE;
        } else {
            prefix = PREFIX_TYPE;
        }
        // Step 1 looks for a key-named PNG directly under the prefix, e.g.
        // outerfacetheme/face_top_back.png, and it wins over every later step. A missing or
        // undecodable asset falls through to the next step.
        try {
            byte[] assetStream = AssetUtils.readAsset(context, prefix + key + SUFFIX_IPNG);
            if (assetStream != null) {
                VerifyLog.debug(TAG, "setImageBitmap setImageBitmap assets/facetheme/" + key + ".png exist");
                Bitmap bitmap = BitmapFactory.decodeByteArray(assetStream, 0, assetStream.length);
                if (bitmap != null) {
                    setViewBitmap(view, bitmap);
                    return;
                }
            }
        } catch (Throwable e) {
            VerifyLog.logError(TAG, "setImageBitmap is not found theme");
        }

        try {
            // Step 2 uses a bundled drawable; getIconResource returns -1 when none applies, hence
            // the > 0 test. ImageViews get it as their content and other views as their
            // background, the same split setViewBitmap makes.
            int iconResource = getIconResource(key);
            if (iconResource > 0) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(iconResource);
                } else {
                    view.setBackgroundResource(iconResource);
                }
                return;
            }
            // Step 3 looks for the same file name in a folder named after currentTheme, e.g.
            // facetheme/ic_orange/face_top_back.png when outerTheme is false.
            String assets = prefix + currentTheme;
            try {
                byte[] assetStream = AssetUtils.readAsset(context, assets + "/" + key + SUFFIX_IPNG);
                if (null != assetStream) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(assetStream, 0, assetStream.length);
                    if (null != bitmap) {
                        setViewBitmap(view, bitmap);
                        return;
                    }
                }
            } catch (Throwable e) {
                VerifyLog.error(TAG, e);
            }

            // Step 4 uses the file listed for this key in themeConfig, stored under the theme's
            // files directory. A valid local copy is shown at once; otherwise a download starts,
            // but its callback does not touch the view. The image therefore appears only on a
            // later call, once the file passes checkFile.
            final Bundle bundle = findFileInfo(key);
            if (null != bundle) {
                String fileName = bundle.getString("name") + "." + bundle.getString("type");
                String url = bundle.getString("url");
                String local = getThemeDirPath(currentTheme) + fileName;
                int size = bundle.getInt("size", -1);
                if (Downloader.checkFile(local, size) == Downloader.FILE_VALID) {
                    setViewBitmap(view, BitmapFactory.decodeFile(local));
                } else {
                    new Downloader(context).download(url, local, size, null, new Downloader.Callback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            VerifyLog.error(TAG, e);
                        }

                        @Override
                        public void onFinish() {
                        }

                    });
                }
            }
        } catch (Throwable e) {
            VerifyLog.logError(TAG, "setImageBitmap is not found theme");
        }
        VerifyLog.debug(TAG, "setImageBitmap ... end");
    }

    /**
     * 设置配置文件
     */
    public void setConfig(ALBiometricsConfig config) {
        this.config = config;
    }

    /**
     * 更换主题
     */
    public void changeTheme(String theme) {
        VerifyLog.debug(TAG, "changeTheme start ... --mCurrentTheme: " + theme);
        // currentTheme switches even if the config cannot be read. For the default theme,
        // themeConfig is not reloaded and keeps its previous value. For an unknown theme it
        // becomes null, which makes findFileInfo return null.
        currentTheme = theme;
        if (!DEFAULT_THEME.equals(theme)) {
            themeConfig = readThemeConfig(theme);
            if (null == themeConfig) {
                VerifyLog.logError(TAG, "changeTheme mConfig == null");
            }
        }
        VerifyLog.debug(TAG, "changeTheme ... end");
    }

    /**
     * 开始下载主题;
     *
     * @param downloadItems 同时下载项目个数
     */
    public void downloadTheme(String theme, int downloadItems) {
        VerifyLog.debug(TAG,
                "downloadTheme start ... --theme: " + theme + " concurrentCount: " + downloadItems);
        try {
            // Starts min(downloadItems, queue size) Downloaders, each draining the same queue.
            // Example: 5 missing files and downloadItems 2 give two chains sharing the 5 files; an
            // empty queue or downloadItems of 0 or less starts none.
            downloadQueue = createDownloadQueue(theme);
            VerifyLog.debug(TAG, "... downloadQueue=" + downloadQueue);
            int count = downloadQueue.size();
            for (int i = 0; i < downloadItems; ++i) {
                if (i < count) {
                    Downloader downloader = new Downloader(context);
                    doDownload(downloader);
                } else {
                    break;
                }
            }
        } catch (Throwable e) {
            VerifyLog.error(TAG, e);
        }
        VerifyLog.debug(TAG, "downloadTheme ... end");
    }

    /**
     * 读取用户定制主题配置;
     *
     * @param outerTheme 进行外置引用判断
     */
    public void readCustomizeConfig(boolean outerTheme) {
        // The config is loaded once: after a successful parse, later calls return at once, even
        // with a different outerTheme flag. A missing asset leaves customizeConfig null, so a
        // later call tries again.
        if (null == customizeConfig) {
            String path;
            if (outerTheme) {
                path = OUTER_THEME_PREFIX_TYPE + SUFFIX_THEME;
            } else {
                path = PREFIX_TYPE + SUFFIX_THEME;
            }
            try {
                byte[] assetStream = AssetUtils.readAsset(context, path);
                if (assetStream != null) {
                    String buffer = new String(assetStream);
                    customizeConfig = new JSONObject(buffer);
                }
            } catch (Throwable e) {
                VerifyLog.logError(TAG, "readCustomizeConfig is not found theme");
            }
        }
    }

}
