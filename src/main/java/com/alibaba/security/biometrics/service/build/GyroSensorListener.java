/*
 * Routes each sensor event by its type. Accelerometer samples go to the state context and to
 * ABSensorManager's accelerometer handling. Gyroscope samples are formatted into the manager's
 * gyroData and reported on the shared throttle. Light samples store their values[0] reading in the
 * session through setMaxYaw. ABSensorManager registers this listener for the light sensor. Null
 * events, events without a sensor, and game-rotation-vector or linear-acceleration events are
 * ignored, and exceptions from the gyroscope and light branches are not caught here.
 */
package com.alibaba.security.biometrics.service.build;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;

public class GyroSensorListener implements SensorEventListener {

  public final ABSensorManager owner;

  public GyroSensorListener(ABSensorManager owner) {
    this.owner = owner;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    if (sensorEvent != null && sensorEvent.sensor != null
        && sensorEvent.sensor.getType() != Sensor.TYPE_GAME_ROTATION_VECTOR) {
      // The state context may be null; the manager's own accelerometer handling runs either way.
      if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        if (ABSensorManager.getStateContext(owner) != null) {
          ABSensorManager.getStateContext(owner).onAccelerometerEvent(sensorEvent);
        }
        ABSensorManager.onAccelEvent(owner, sensorEvent);
      } else if (sensorEvent.sensor.getType() != Sensor.TYPE_LINEAR_ACCELERATION) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
          float x = sensorEvent.values[0];
          float y = sensorEvent.values[1];
          float z = sensorEvent.values[2];
          // Produces strings such as "1520:0.01|-0.2|0", using the manager's two-decimal format
          // for each axis.
          long time = System.currentTimeMillis() - ABSensorManager.getStartTime(owner);
          ABSensorManager.setGyroData(owner,
              time + ":" + ABSensorManager.formatValue(owner, x) + "|" + ABSensorManager
                  .formatValue(owner, y) + "|" + ABSensorManager.formatValue(owner, z));
          long currentTime = System.currentTimeMillis();
          // Returning here skips only the report; gyroData has already been stored.
          if (EventReporter.getReporter().getInterval() <= 0) {
            return;
          }
          // Reports event 11001 with gyro_data once the interval has passed since the last report
          // by either the accelerometer or the gyroscope path.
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
  }
}
