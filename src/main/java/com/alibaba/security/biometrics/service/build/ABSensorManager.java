/*
 * Collects accelerometer, gyroscope and ambient light readings for the biometrics session through
 * three listener objects. Each listener holds this manager and calls back into its static bridge
 * methods. init looks up the sensor service, picks the default sensors and registers the
 * listeners; unregister removes them and drops the references. Accelerometer samples feed the
 * state context and handleAccelEvent, which turns tilt into the session's finished flag; gyroscope
 * samples become the gyroData string, and light samples go to the session. Accelerometer and
 * gyroscope reports are throttled through one last-report time kept by EventReporter.
 */
package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.alibaba.security.biometrics.service.util.GyroUtil;

import java.math.BigDecimal;

import verify.log.VerifyLog;

/**
 * sensor的主类方法准备
 */
public class ABSensorManager {

  public static final String TAG = "ABSensorManager";

  public Context context;

  public BiometricsContext stateContext;

  public SensorManager sensorManager;

  public Sensor accelerometer;

  public Sensor gyroscope;

  public Sensor lightSensor;

  /**
   * Set at construction; every sample string is stamped with the milliseconds elapsed since this
   * instant.
   */
  public long startTime;

  /**
   * Latest gyroscope sample as "elapsedMs:x|y|z", written by the listeners through setGyroData.
   */
  public String gyroData;

  /**
   * Starts true, so the flag reads as still until an accelerometer sample or a failed registration
   * sets it.
   */
  public boolean deviceStill = true;

  /**
   * The field names do not match the listener class names; follow init to see which sensor each
   * listener is registered for.
   */
  public SensorEventListener accelListener = new SafeSensorListener(this);

  public SensorEventListener gyroListener = new SensorEventDispatcher(this);

  public SensorEventListener lightListener = new GyroSensorListener(this);

  public ABSensorManager(Context context, BiometricsContext stateContext) {
    this.context = context;
    this.stateContext = stateContext;
    startTime = System.currentTimeMillis();
  }

  public static BiometricsContext getStateContext(ABSensorManager manager) {
    return manager.stateContext;
  }

  /**
   * Values within ±0.00005 become "0"; anything else is rounded half up to two places, so 9.81f
   * gives "9.81" and 0.0999f gives "0.1", while 0.001f rounds to 0.00 and prints "0.0", not "0".
   * If BigDecimal throws, as it does for NaN or infinity, the raw float text is returned instead.
   */
  private String formatFloat(float xyz) {
    String floatString = "";
    double precision = 5.0e-05;

    try {
      if ((xyz < precision) && (xyz > -precision)) {
        return "0";
      }
      BigDecimal bd = new BigDecimal(xyz);
      bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
      floatString = Float.toString(bd.floatValue());
    } catch (Throwable err) {
      floatString = xyz + "";
    }

    return floatString;
  }

  /**
   * Static bridge that lets the listener classes reach the private formatter; the other static
   * methods here expose the remaining members the same way.
   */
  public static String formatValue(ABSensorManager manager, float xyz) {
    return manager.formatFloat(xyz);
  }

  /**
   * Returns its argument, so the caller can use it inline.
   */
  public static String setGyroData(ABSensorManager manager, String gyroData) {
    manager.gyroData = gyroData;
    return gyroData;
  }

  private void handleAccelEvent(SensorEvent sensorEvent) {
    try {
      float x = sensorEvent.values[0];
      float y = sensorEvent.values[1];
      float z = sensorEvent.values[2];
      // Elapsed time since construction, giving strings such as "2300:0.12|9.81|0".
      long time = System.currentTimeMillis() - startTime;
      String info = time + ":" + formatFloat(x) + "|" + formatFloat(y) + "|"
          + formatFloat(z);
      // Overwrites the previous reading stored under "gra" in the current phase bundle.
      Session.getInstance().getPhaseBundle().putString("gra", info);
      double angleX = GyroUtil.getDeviceAngle(y, z);
      double angleZ = GyroUtil.getDeviceAngle(y, x);
      // Both tilt angles must fall inside the upright band of isFacingUp; if either falls outside,
      // the flag becomes false.
      deviceStill = isFacingUp(angleX) && isFacingUp(angleZ);
      Session.getInstance().setFinished(deviceStill);
      long currentTime = System.currentTimeMillis();
      // A non-positive interval turns reporting off, but the bundle and the still flag have
      // already been updated above.
      if (EventReporter.getReporter().getInterval() <= 0) {
        return;
      }
      // The gyroscope branch in the listeners reads and sets the same last-report time, so at most
      // one report goes out per interval across both sensors. For example, with a 1000 ms
      // interval, a gyroscope report at t=0 holds back an accelerometer report until t≥1000.
      if (currentTime - EventReporter.getReporter().getLastReportTime()
          >= EventReporter.getReporter().getInterval()) {
        EventReporter.getReporter().setLastReportTime(currentTime);
        Bundle bundle = new Bundle();
        bundle.putString("acc_data", info);
        EventReporter.getReporter().report("11001", bundle);
      }
    } catch (Throwable t) {
      EventReporter.getReporter().reportError(t);
    }
  }

  public static void onAccelEvent(ABSensorManager manager, SensorEvent sensorEvent) {
    manager.handleAccelEvent(sensorEvent);
  }

  /**
   * Both bands are open: 10 and 340 pass, while 0, 35 and 180 fail.
   */
  private boolean isFacingUp(double angle) {
    return ((angle < 360) && (angle > 325))
        || ((angle < 35) && (angle > 0));
  }

  public static long getStartTime(ABSensorManager manager) {
    return manager.startTime;
  }

  public static String getGyroData(ABSensorManager manager) {
    return manager.gyroData;
  }

  public void init() {
    VerifyLog.debug(TAG, "init start ...");
    try {
      sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      if (null != sensorManager) {
        // 加速
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 陀螺仪
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // 环境光
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
      }

      // registerListener returns false when registration does not happen, for example on a device
      // without that sensor. A failed accelerometer registration sets the still flag true and
      // passes it to the session, the same outcome as an upright reading; gyroscope and light
      // failures are only logged.
      if (!sensorManager
          .registerListener(accelListener, accelerometer, SensorManager.SENSOR_DELAY_GAME)) {
        VerifyLog.debug(TAG, "init... Sensor.TYPE_ACCELEROMETER register failed");
        deviceStill = true;
        Session.getInstance().setFinished(deviceStill);
      }
      if (!sensorManager
          .registerListener(gyroListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL)) {
        VerifyLog.debug(TAG, "init... Sensor.TYPE_GYROSCOPE register failed");
      }
      if (!sensorManager
          .registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)) {
        VerifyLog.debug(TAG, "init... Sensor.TYPE_LIGHT register failed");
      }


    } catch (Throwable tr) {
      VerifyLog.error(TAG, tr);
      tr.printStackTrace();
    }

    VerifyLog.debug(TAG, "init... end");
  }

  /**
   * 注销加速、陀螺仪和环境光监听器
   */
  public void unregister() {
    VerifyLog.debug(TAG, "unRegisterABSensorListener start ...");
    try {
      // The manager is null if init never obtained one, and after an earlier unregister.
      if (null != sensorManager) {
        sensorManager.unregisterListener(accelListener);
        sensorManager.unregisterListener(gyroListener);
        sensorManager.unregisterListener(lightListener);
      }
    } catch (Throwable tr) {
      VerifyLog.error(TAG, tr);
      tr.printStackTrace();
    } finally {
      // Runs even when unregistering throws, so the references are dropped either way.
      sensorManager = null;
      accelListener = null;
      gyroListener = null;
      lightListener = null;
    }
    VerifyLog.debug(TAG, "unRegisterABSensorListener... end");
  }
}
