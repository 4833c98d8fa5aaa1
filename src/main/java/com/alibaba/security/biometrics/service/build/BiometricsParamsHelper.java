/*
 * Turns a launch Bundle into biometrics parameters in two passes, which the constructor runs in
 * order. applyDefaults first derives step adjustment, pre-check and recognize-retry settings from
 * the actionCount on the params returned by getParams. Where it checks for them, it respects keys
 * the caller already put in the Bundle. It then calls applyBiometricsConfig, which copies every
 * set field of the params' BiometricsConfig through setParam, so config values are written after
 * the defaults. Malformed action lists or hex strings are logged and skipped, leaving only the
 * affected key unwritten.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.params.BiometricsConfig;
import com.alibaba.security.biometrics.service.util.StringUtil;
import com.alibaba.security.biometrics.service.util.params.ParamsHelper;

import verify.log.VerifyLog;

/**
 * for ALBiometricsParams initializer
 */
public class BiometricsParamsHelper extends ParamsHelper<ALBiometricsParams> implements ALBiometricsKeys {

    public static final String TAG = "ABParamsHelper";

    /**
     * Calls applyDefaults only after super(params) has run, so getParams() inside it sees whatever
     * the superclass constructor built from the same Bundle.
     */
    public BiometricsParamsHelper(Bundle params) {
        super(params);
        applyDefaults(params);
    }

    /**
     * Numeric fields use -1 as unset: any value above -1 is written, so 0 counts as a real
     * setting. Switch fields map 1 to true and every other non-negative value to false, so
     * detectOcclusion 1 gives true, 0 or 2 give false, and -1 leaves the key alone. String fields
     * are skipped when null.
     */
    private void applyBiometricsConfig(Bundle bundle) {
        // The Bundle string only gates this pass; the values come from the biometricsConfig object
        // on the params, and a null one also ends the method with nothing written.
        if (bundle == null || bundle.getString("biometricsConfig") == null) {
            return;
        }

        // the config may carry license and face template data, so its content is not logged
        VerifyLog.debug(TAG, "initBiometricsConfig start ...");

        ALBiometricsParams abParams = getParams();
        if (abParams == null) {
            return;
        }
        BiometricsConfig biometricsConfig = abParams.biometricsConfig;
        if (biometricsConfig == null) {
            return;
        }

        //活体动作步骤调整 - 1-可调整；0-不可调整（受actionCount影响）
        if (biometricsConfig.adjustStep > -1) {
            // Runs after applyDefaults, so a set adjustStep replaces the stepAdjust chosen there
            // from actionCount.
            setParam("stepAdjust", biometricsConfig.adjustStep == 1);
        }

        //活体动作个数
        if (biometricsConfig.actionCount > -1) {
            setParam("actionCount", biometricsConfig.actionCount);
        }

        //活体检测动作策略 - 以|分隔
        if (biometricsConfig.actions != null) {
            try {
                // The pipe is escaped because split takes a regex. "1|3|2" yields {1, 3, 2}, and
                // "1|2|" gives {1, 2} because split drops trailing empty pieces. A non-numeric
                // piece such as "1|a" throws, and the catch leaves strategy unwritten rather than
                // partly filled.
                String[] actionsStr = biometricsConfig.actions.split("\\|");
                int[] actions = new int[actionsStr.length];
                for (int i = 0; i < actionsStr.length; i++) {
                    actions[i] = Integer.parseInt(actionsStr[i]);
                }
                setParam("strategy", actions);
            } catch (Throwable throwable) {
                VerifyLog.error(TAG, throwable);
            }
        }

        //图片上传模式
        if (biometricsConfig.lessImageMode > -1) {
            setParam("lessImageMode", biometricsConfig.lessImageMode == 1);
        }

        //大图尺寸
        if (biometricsConfig.bigImageSize > -1) {
            setParam("bigImageSize", biometricsConfig.bigImageSize);
        }

        //错误动作检测开关 - 1-检测；0-忽略
        if (biometricsConfig.detectWrongAction > -1) {
            setParam("detectWrongAction", biometricsConfig.detectWrongAction == 1);
        }

        //人脸遮挡检测开关 - 1-检测；0-忽略
        if (biometricsConfig.detectOcclusion > -1) {
            setParam("detectOcclusion", biometricsConfig.detectOcclusion == 1);
        }

        //图片数量
        if (biometricsConfig.imageCount > -1) {
            setParam("imageCount", biometricsConfig.imageCount);
        }

        //图片间隔
        if (biometricsConfig.imageIntervals > -1) {
            setParam("imageIntervals", biometricsConfig.imageIntervals);
        }

        //翻拍检测开关 - 1-检测；0-忽略
        if (biometricsConfig.enableRecap > -1) {
            setParam("recapEnable", biometricsConfig.enableRecap == 1);
        }

        //翻拍检测方式
        if (biometricsConfig.recapMode > -1) {
            setParam("recapMode", biometricsConfig.recapMode);
        }

        //翻拍检测阈值
        if (biometricsConfig.recapThreshold > -1) {
            setParam("recapThreshold", biometricsConfig.recapThreshold);
        }

        //人脸比对开关 - 1-开启；0-关闭
        if (biometricsConfig.recognizeEnable > -1) {
            setParam("faceRecognizeEnable", biometricsConfig.recognizeEnable == 1);
        }

        //人脸比对模型路径
        if (biometricsConfig.recognizeModelPath != null) {
            setParam("faceRecognizeModelPath", biometricsConfig.recognizeModelPath);
        }

        //人脸比对目标数据 - hex字符串，为空时使用recognizeTemplateFeature
        String recognizeTargetData = biometricsConfig.recognizeTargetData;
        // The assignment inside the condition falls back to recognizeTemplateFeature only when
        // recognizeTargetData is null; when both are set, the template feature is ignored.
        if (recognizeTargetData != null ||
                (recognizeTargetData = biometricsConfig.recognizeTemplateFeature) != null) {
            try {
                // If the hex conversion throws, the error is logged, faceRecognizeTargetData stays
                // unwritten, and the later fields still apply.
                setParam("faceRecognizeTargetData", StringUtil.hexStringToBytes(recognizeTargetData));
            } catch (Throwable throwable) {
                VerifyLog.error(TAG, throwable);
            }
        }

        //等待页显示
        if (biometricsConfig.displayWaitingView > -1) {
            setParam("needDisplayWaitingView", biometricsConfig.displayWaitingView == 1);
        }

        //反光检测开关 - 1-开启；0-关闭
        if (biometricsConfig.enableReflect > -1) {
            setParam("reflectEnable", biometricsConfig.enableReflect == 1);
        }

        //反光检测模式
        if (biometricsConfig.reflectMode > -1) {
            setParam("reflectMode", biometricsConfig.reflectMode);
        }

        //反光检测IL阈值
        if (biometricsConfig.reflectILThreshold > -1) {
            setParam("reflectILThreshold", biometricsConfig.reflectILThreshold);
        }

        //反光检测距离阈值
        if (biometricsConfig.reflectDistanceThreshold > -1) {
            setParam("reflectDistanceThreshold", biometricsConfig.reflectDistanceThreshold);
        }

        //反光检测失败帧数阈值
        if (biometricsConfig.reflectPrevFailThreshold > -1) {
            setParam("reflectPrevFailThreshold", biometricsConfig.reflectPrevFailThreshold);
        }

        //活体校验失败后action
        if (biometricsConfig.actionWhileCheckFail > -1) {
            setParam("actionWhileCheckFail", biometricsConfig.actionWhileCheckFail);
        }

        //活体校验失败后流程
        if (biometricsConfig.strategyWhileCheckFail != null) {
            try {
                // Parsed the same way as actions: "2|1" becomes {2, 1}, and one bad piece leaves
                // strategyWhileCheckFail unwritten.
                String[] actionsStr = biometricsConfig.strategyWhileCheckFail.split("\\|");
                int[] actions = new int[actionsStr.length];
                for (int i = 0; i < actionsStr.length; i++) {
                    actions[i] = Integer.parseInt(actionsStr[i]);
                }
                setParam("strategyWhileCheckFail", actions);
            } catch (Throwable throwable) {
                VerifyLog.error(TAG, throwable);
            }
        }

        //背景检测时间间隔
        if (biometricsConfig.bgDetectTimeIntervals > -1) {
            setParam("bgDetectTimeIntervals", biometricsConfig.bgDetectTimeIntervals);
        }

        //背景检测颜色阈值
        if (biometricsConfig.bgDetectColorThreshold > -1) {
            setParam("bgDetectColorThreshold", biometricsConfig.bgDetectColorThreshold);
        }

        //成功是否需要视频
        if (biometricsConfig.needSuccessVideo > -1) {
            setParam("needSuccessVideo", biometricsConfig.needSuccessVideo == 1);
        }

        //失败是否需要视频
        if (biometricsConfig.needFailVideo > -1) {
            setParam("needFailVideo", biometricsConfig.needFailVideo == 1);
        }

        //license数据
        if (biometricsConfig.licenseData != null) {
            try {
                // Each hex field has its own try block, so a bad licenseData does not stop
                // licenseTimeData from being applied.
                setParam("licenseData", StringUtil.hexStringToBytes(biometricsConfig.licenseData));
            } catch (Throwable throwable) {
                VerifyLog.error(TAG, throwable);
            }
        }

        //license时间数据
        if (biometricsConfig.licenseTimeData != null) {
            try {
                setParam("licenseTimeData", StringUtil.hexStringToBytes(biometricsConfig.licenseTimeData));
            } catch (Throwable throwable) {
                VerifyLog.error(TAG, throwable);
            }
        }

        VerifyLog.debug(TAG, "initBiometricsConfig... end");
    }

    /**
     * Returns at once on a null Bundle, which also skips the config pass.
     */
    private void applyDefaults(Bundle params) {
        if (params == null) {
            return;
        }

        VerifyLog.debug(TAG, "initDefaults start ... ");

        ALBiometricsParams abParams = getParams();

        //活体动作步骤调整 - 1-可调整；0-不可调整（受actionCount影响）
        if (abParams.actionCount == 1) {
            if (!params.containsKey("stepAdjust")) {
                setParam("stepAdjust", false);
            }
        } else if (abParams.actionCount == 0) {
            setParam("stepAdjust", true);
        }

        //预检检测开关
        if (!params.containsKey("faceImgCheckEnable")) {
            // Applies only when the Bundle lacks the key: actionCount 0 gives false, 1 or 3 give
            // true. faceRecognizeRetry below follows the same rule.
            setParam("faceImgCheckEnable", abParams.actionCount >= 1);
        }

        //比对失败后重新比对开关
        if (!params.containsKey("faceRecognizeRetry")) {
            setParam("faceRecognizeRetry", abParams.actionCount >= 1);
        }

        // Called last, so fields set in the config are written after the defaults above. For
        // example, actionCount 1 with adjustStep 1 ends with stepAdjust true written last.
        applyBiometricsConfig(params);

        VerifyLog.debug(TAG, "initDefaults end ... ");
    }

}
