/*
 * Routes events by type the same way as GyroSensorListener and SensorEventDispatcher, but wraps
 * the whole dispatch so any Throwable goes to EventReporter.reportError instead of escaping
 * onSensorChanged. ABSensorManager registers it for the accelerometer at game rate. Its
 * accelerometer branch drives the state context, the tilt check and acc_data reports; the
 * gyroscope and light branches run only if it receives such events. Null events, events without a
 * sensor, and game-rotation-vector or linear-acceleration events are ignored.
 */
package com.alibaba.security.biometrics.service.build;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;

/**
 * safe listener
 */
public class SafeSensorListener implements SensorEventListener {

  public final ABSensorManager owner;

  public SafeSensorListener(ABSensorManager owner) {
    this.owner = owner;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    if (sensorEvent != null) {
      try {
        if (sensorEvent.sensor != null
            && sensorEvent.sensor.getType() != Sensor.TYPE_GAME_ROTATION_VECTOR) {
          // The state context, if set, sees the raw event before the manager stamps, stores and
          // possibly reports it.
          if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (ABSensorManager.getStateContext(owner) != null) {
              ABSensorManager.getStateContext(owner).onAccelerometerEvent(sensorEvent);
            }
            ABSensorManager.onAccelEvent(owner, sensorEvent);
          } else if (sensorEvent.sensor.getType() != Sensor.TYPE_LINEAR_ACCELERATION) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
              // The three gyroscope axes are stored as "elapsedMs:x|y|z" using the manager's
              // two-decimal format.
              float x = sensorEvent.values[0];
              float y = sensorEvent.values[1];
              float z = sensorEvent.values[2];
              long time = System.currentTimeMillis() - ABSensorManager.getStartTime(owner);
              ABSensorManager.setGyroData(owner,
                  time + ":" + ABSensorManager.formatValue(owner, x) + "|" + ABSensorManager
                      .formatValue(owner, y) + "|" + ABSensorManager.formatValue(owner, z));
              long currentTime = System.currentTimeMillis();
              // Returning here stops only the report; gyroData is already stored.
              if (EventReporter.getReporter().getInterval() <= 0) {
                return;
              }
              // Shares its last-report time with the accelerometer path, so the two sensors send
              // at most one event 11001 per interval between them.
              if (currentTime - EventReporter.getReporter().getLastReportTime()
                  >= EventReporter.getReporter().getInterval()) {
                EventReporter.getReporter().setLastReportTime(currentTime);
                Bundle bundle = new Bundle();
                bundle.putString("gyro_data", ABSensorManager.getGyroData(owner));
                EventReporter.getReporter().report("11001", bundle);
              }
            } else if (sensorEvent.sensor.getType() != Sensor.TYPE_GYROSCOPE_UNCALIBRATED
                && sensorEvent.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR
                && sensorEvent.sensor.getType() != Sensor.TYPE_GRAVITY
                && sensorEvent.sensor.getType() == Sensor.TYPE_LIGHT) {
              //当前环境光
              Session.getInstance().setMaxYaw(sensorEvent.values[0]);
            }
          }
        }
      } catch (Throwable t) {
        // Errors from any branch, including an index error on a short values array, are reported
        // rather than thrown to the sensor framework.
        EventReporter.getReporter().reportError(t);
      }
    }
  }
}
