/*
 * Flags shaking from accelerometer samples. At most one sample per 70 ms is used. The change in x,
 * y and z since the previous used sample is divided by the elapsed milliseconds, scaled by 10000,
 * and compared with threshold. The listener hears the result after every used sample, not only
 * when the result changes.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 根据加速度的变化判断手机是否在摇晃
 */
public class MotionDetector implements SensorEventListener {

  /**
   * 正数，响应摇晃的灵敏度阈值
   */
  public int threshold = 1000;
  /**
   * 上次检测时间
   */
  public long lastTime;

  public static final int MIN_INTERVAL_MS = 70;

  public float lastX, lastY, lastZ;

  public boolean shaking;

  public Context context;

  public ShakeListener listener;

  public MotionDetector(Context context) {
    this.context = context;
  }

  public void setShakeListener(ShakeListener listener) {
    this.listener = listener;
  }

  public boolean isShaking() {
    return shaking;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // 现在检测时间
    long currentTime = System.currentTimeMillis();
    // 两次检测的时间间隔
    long diffTime = (currentTime - lastTime);
    // 判断是否达到了检测时间间隔
    if (diffTime < MIN_INTERVAL_MS) {
      // Samples closer than 70 ms are dropped without updating lastTime or the stored axes.
      return;
    }
    // 现在的时间变成last时间
    lastTime = currentTime;

    // 获得x,y,z坐标
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];

    // 获得x,y,z的变化值
    float deltaX = x - lastX;
    float deltaY = y - lastY;
    float deltaZ = z - lastZ;

    // 将现在的坐标变成last坐标
    this.lastX = x;
    lastY = y;
    this.lastZ = z;

    // A change of (8, 0, 0) over 70 ms gives 8/70*10000 ≈ 1143, over the default 1000, so shaking;
    // the same change over 100 ms gives 800. The first sample is measured against zero axes and a
    // lastTime of 0, so its huge interval keeps the speed near zero.
    double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime
        * 10000;
    // 达到速度阀值，发出提示
    shaking = false;
    if (speed >= threshold) {
      shaking = true;
    }
    if (listener != null) {
      listener.onShakeChanged(shaking);
    }
  }

  public interface ShakeListener {

    void onShakeChanged(boolean shaking);
  }
}
