/*
 * Keeps the mutable state of one action-detection run in a lazily created static singleton: the
 * ordered action list and its cursor, per-frame face data, counters, scores, timing, phase and
 * result bundles. Callers drive it through start, nextType to step through the actions,
 * updateScore per frame and reset between attempts. clearInstance drops the instance so the next
 * getInstance builds a fresh one from constructor defaults. Apart from setPhase, no member uses
 * synchronization.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ABActionResult;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

import java.util.List;

import verify.log.VerifyLog;
import verify.util.JsonUtils;

/**
 * 动作检测上下文状态管理类，持有当前检测状态
 */
public class Session {
    public static final String TAG = "ABDetectContext";

    public static Session instance;

    /**
     * Builds the instance on the first call and returns that same object until clearInstance nulls
     * the field.
     */
    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Only drops the static reference; code still holding the old Session keeps using it.
     */
    public static void clearInstance() {
        instance = null;
    }

    // 当前动作得分
    public float currentScore;

    // 动作开始时间
    public long actionStartTime;


    /**
     * Created on demand, so callers get a non-null result even before setBiometricsResult is
     * called.
     */
    public ALBiometricsResult getBiometricsResult() {
        if (biometricsResult == null) {
            biometricsResult = new ALBiometricsResult();
        }
        return biometricsResult;
    }

    /**
     * The constructor already creates this bundle; the null check covers the field being assigned
     * null from outside.
     */
    public Bundle getResultBundle() {
        if (resultBundle == null) {
            resultBundle = new Bundle();
        }
        return resultBundle;
    }

    /**
     * Adds jsonversion "1" unless the key is already present, then serializes the whole result
     * bundle; it reads the field directly, not through getResultBundle, so resultBundle must be
     * non-null here.
     */
    public String getResultJson() {
        if (!resultBundle.containsKey("jsonversion")) {
            resultBundle.putString("jsonversion", "1");
        }
        return JsonUtils.toJson(resultBundle);
    }

    public ALBiometricsResult biometricsResult;

    /**
     * Serialized by getResultJson; reset clears it in place rather than replacing it.
     */
    public Bundle resultBundle;

    public Bundle stateBundle;

    /**
     * Changed under lock only by setPhase; the constructor and start assign it directly.
     */
    public DetectPhase phase;

    // 获取总动作个数
    public int getStepCount() {
        return stepCount;
    }

    public int getOrientation() {
        return orientation;
    }


    public int getFaceCount() {
        return faceCount;
    }

    public ABFaceFrame getLastFaceFrame() {
        return lastFaceFrame;
    }


    public ABImageResult getImageResult() {
        return imageResult;
    }

    /**
     * Counts processed frames; reset returns it to zero.
     */
    public void increaseFrameCount() {
        frameCount++;
    }

    // 上次的帧信息
    public ABFaceFrame lastFaceFrame;

    // 当前帧信息
    public ABFaceFrame faceFrame;

    // 总动作个数
    public int stepCount = 0;

    // 帧处理次数
    public int frameCount = 0;

    // 动作检测是否完成
    public boolean finished = false;

    // 连续多次人脸检测失败的计数
    public int retryCount = 0;

    // 当前帧被检测到人脸的数量
    public int faceCount = 0;

    // 用户面向摄像头连续稳定的帧数量
    public int stableCount = 0;

    // 连续检测不到人脸的帧数
    public int noFaceCount = 0;

    // 当前画面亮度等级
    public int lightLevel = 0;

    // 当前设备方向, 默认竖向270
    public int orientation = 270;

    // 上一帧frame的时间
    public long lastFrameTime = 0L;

    // 缓存上次的最低仰俯角度
    public float minPitch = -1F;

    // 缓存上次的最大偏航角度
    public float maxYaw = -1F;

    // 动作上次得分
    public float previousScore = 0F;

    // 动作检测截至时间
    public long deadline = -1L;

    // 连续失败的帧个数
    public int failCount = 0;

    // 动作整体是否已通过
    public boolean actionPassed = false;

    // 当前动作索引
    public int currentIndex = -1;

    // 当前动作的类型
    public ABDetectType currentType;

    // 上一动作的类型
    public ABDetectType lastType;

    // 被跟踪点的X坐标
    public int trackedX;

    // 被跟踪点的Y坐标
    public int trackedY;

    // 当前的动作列表
    public List<ABDetectType> detectTypes;

    // 每次检测流程的位图
    public Bitmap bitmap;

    // 动作检测开始时间
    public long startTime;

    /**
     * Has no initializer, so it starts false; set through setReady and cleared by reset.
     */
    public boolean ready;

    // 是否处于动作检测中
    public boolean running = false;

    public float getCurrentScore() {
        return currentScore;
    }

    public long getActionStartTime() {
        return actionStartTime;
    }


    /**
     * Repeats the field initializers, sets currentType and lastType to DONE, and creates all three
     * bundles so their getters do not start from null; the phase begins at INIT.
     */
    public Session() {
        this.stepCount = 0;
        this.frameCount = 0;
        this.finished = false;
        this.retryCount = 0;
        this.faceCount = 0;
        this.stableCount = 0;
        this.noFaceCount = 0;
        this.lightLevel = 0;
        this.orientation = 270;
        this.lastFrameTime = 0L;
        this.minPitch = -1F;
        this.maxYaw = -1F;
        this.actionStartTime = 0;
        this.currentScore = 0F;
        this.previousScore = 0F;
        this.deadline = -1L;
        this.failCount = 0;
        this.actionPassed = false;
        this.currentIndex = -1;
        this.currentType = ABDetectType.DONE;
        this.lastType = currentType;
        this.running = false;

        detectParams = new Bundle();
        resultBundle = new Bundle();
        stateBundle = new Bundle();
        phase = DetectPhase.INIT;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * True when the cursor is at or past the final entry. Example: with three actions, index 2
     * gives true. With an empty list size minus one is -1, so even the initial index -1 counts as
     * last. detectTypes must be non-null.
     */
    public boolean isLastStep() {
        return currentIndex >= (detectTypes.size() - 1);
    }

    public boolean isActionPassed() {
        return actionPassed;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Saves the current type as lastType, then advances the cursor and returns the new type, or
     * DONE once the list is exhausted. The index stops at size minus one. Example: with [A, B],
     * calls return A (index 0), B (index 1), then DONE with the index still 1.
     */
    public ABDetectType nextType() {
        lastType = currentType;
        currentType = ABDetectType.DONE;

        if (currentIndex < (detectTypes.size() - 1)) {
            currentIndex++;
            currentType = detectTypes.get(currentIndex);
        }

        return currentType;
    }

    /**
     * Keeps the action list but clears both bundles and the per-attempt counters; see reset.
     */
    public void resetKeepStrategy() {
        reset(true);
    }

    /**
     * -1 marks both scores as unset, so getAverageScore returns -1 until updateScore has recorded
     * two real scores.
     */
    public void resetScores() {
        currentScore = -1F;
        previousScore = -1F;
    }

    /**
     * Marks the run active, stamps the wall-clock start time, sets the phase to INIT directly,
     * bypassing setPhase and its log, and zeroes stepCount.
     */
    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        phase = DetectPhase.INIT;
        setStepCount(0);
    }

    public void stop() {
        running = false;
    }

    /**
     * Empties the list in place, so any holder of the same List instance also sees it empty.
     */
    public void clearTypes() {
        if (detectTypes != null) {
            detectTypes.clear();
        }
    }

    public void setMaxYaw(float maxYaw) {
        this.maxYaw = maxYaw;
    }

    public void setStableCount(int stableCount) {
        this.stableCount = stableCount;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }

    /**
     * Compares and assigns while holding this Session's monitor, and returns early when the phase
     * is unchanged, so repeated calls are not logged.
     */
    public void setPhase(DetectPhase phase) {

        synchronized (this) {
            if (this.phase == phase) {
                return;
            }

            VerifyLog.debug(TAG, "setCurrentPhase from " + this.phase + " to " + phase);
            this.phase = phase;
        }
    }

    public void setFaceFrame(ABFaceFrame faceFrame) {
        this.faceFrame = faceFrame;
    }

    public void setActionResult(ABActionResult actionResult) {
        this.actionResult = actionResult;
    }
    public ABActionResult actionResult;

    public void setImageResult(ABImageResult imageResult) {
        this.imageResult = imageResult;
    }
    public ABImageResult imageResult;

    public void setBiometricsResult(ALBiometricsResult biometricsResult) {
        this.biometricsResult = biometricsResult;
    }

    /**
     * Stores the given list as is and rewinds the cursor to -1 so the first nextType returns
     * element 0; current and last types become NONE, where the constructor used DONE.
     */
    public void setDetectTypes(List<ABDetectType> detectTypes) {
        this.detectTypes = detectTypes;
        this.currentIndex = -1;
        currentType = ABDetectType.NONE;
        lastType = currentType;
    }

    /**
     * With keepStrategy false the action list is emptied in place, so detectTypes must be
     * non-null. Both bundles are cleared, being created first if absent, and per-attempt counters
     * are zeroed; deadline becomes 0, not the constructor's -1. The cursor, scores, phase,
     * running, finished, noFaceCount, lightLevel, minPitch and maxYaw keep their values.
     */
    public void reset(boolean keepStrategy) {
        VerifyLog.debug(TAG, "reset start ... --keepStrategy: " + keepStrategy);

        if (!keepStrategy) {
            detectTypes.clear();
        }
        getResultBundle().clear();
        getStateBundle().clear();

        ready = false;
        frameCount = 0;
        trackedX = -100;
        trackedY = -100;
        retryCount = 0;
        actionStartTime = 0;
        stableCount = 0;
        faceFrame = null;
        lastFaceFrame = null;
        failCount = 0;
        deadline = 0;
        actionPassed = false;
        VerifyLog.debug(TAG, "reset... end");
    }

    /**
     * Null-safe, unlike isLastStep and nextType, which dereference detectTypes directly.
     */
    public int getTypeCount() {
        return detectTypes == null ? 0 : detectTypes.size();
    }

    public void setMinPitch(float minPitch) {
        this.minPitch = minPitch;
    }

    public void setLightLevel(int lightLevel) {
        this.lightLevel = lightLevel;
    }

    public void setLastFrameTime(long lastFrameTime) {
        this.lastFrameTime = lastFrameTime;
    }

    public void setLastFaceFrame(ABFaceFrame lastFaceFrame) {
        this.lastFaceFrame = lastFaceFrame;
    }


    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public List<ABDetectType> getDetectTypes() {
        return detectTypes;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Moves the current score into previousScore before storing the new one, which keeps a
     * two-sample window for getAverageScore.
     */
    public void updateScore(float score) {
        previousScore = currentScore;
        currentScore = score;
    }

    public void setNoFaceCount(int noFaceCount) {
        this.noFaceCount = noFaceCount;
    }

    public void setActionStartTime(long actionStartTime) {
        this.actionStartTime = actionStartTime;
    }

    public int getStableCount() {
        return stableCount;
    }

    public void setActionPassed(boolean actionPassed) {
        this.actionPassed = actionPassed;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public ABFaceFrame getFaceFrame() {
        return faceFrame;
    }

    public void setTrackedY(int trackedY) {
        this.trackedY = trackedY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setTrackedX(int trackedX) {
        this.trackedX = trackedX;
    }

    public ABDetectType getCurrentType() {
        return currentType;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public ABActionResult getActionResult() {
        return actionResult;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    /**
     * Returns currentIndex plus one with no bounds check; on the last entry it equals the list
     * size.
     */
    public int getNextIndex() {
        return currentIndex + 1;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public DetectPhase getPhase() {
        return phase;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public int getNoFaceCount() {
        return noFaceCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public float getMaxYaw() {
        return maxYaw;
    }

    public float getMinPitch() {
        return minPitch;
    }

    public int getTrackedY() {
        return trackedY;
    }

    public int getTrackedX() {
        return trackedX;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public ABDetectType getLastType() {
        return lastType;
    }

    public int getFailCount() {
        return failCount;
    }

    public long getDeadline() {
        return deadline;
    }

    public long getLastFrameTime() {
        return lastFrameTime;
    }

    /**
     * Created on demand; reset clears its contents through this getter.
     */
    public Bundle getStateBundle() {

        if (stateBundle == null) {
            stateBundle = new Bundle();
        }
        return stateBundle;
    }

    /**
     * Mean of the last two scores, or -1 when either is negative, as after resetScores. Example:
     * previous 0.6 and current 0.8 give 0.7; previous -1 gives -1. Right after construction both
     * are 0, so the result is 0.
     */
    public float getAverageScore() {
        if (previousScore < 0 || currentScore < 0) {
            return -1F;
        }

        float result = (currentScore + previousScore) / 2F;
        return result;
    }

    /**
     * The constructor creates it, and the getter recreates it if the field has been set to null;
     * reset leaves it untouched.
     */
    public Bundle detectParams;

    public Bundle getDetectParams() {
        if (detectParams == null) {
            detectParams = new Bundle();
        }
        return detectParams;
    }
}
