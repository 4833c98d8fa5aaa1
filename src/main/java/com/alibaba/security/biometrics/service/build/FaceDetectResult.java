/*
 * Serializable record of one face detection pass: image quality scores, head pose angles, the face
 * box in int and float form, image bytes, landmarks, a step number, a result code and a success
 * flag. Fields are public and also reachable through getters and setters, and the pose and quality
 * setters return this so calls can be chained. The two rectangle fields are transient. writeObject
 * stores them as four-number arrays after the default fields, and readObject rebuilds them, so
 * default serialization never handles the Android graphics objects themselves.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FaceDetectResult implements Serializable {

  /**
   * Must stay fixed for earlier streams to remain readable; changing it makes ObjectInputStream
   * reject them with InvalidClassException.
   */
  public static final long serialVersionUID = 1L;

  public static final int CODE_0 = 0;
  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_4 = 4;
  public static final int CODE_5 = 5;
  public static final int CODE_6 = 6;
  public static final int CODE_7 = 7;
  public static final int CODE_8 = 8;
  public static final int CODE_9 = 9;

  public static final String KEY_FACEDETECT_RESULT = "KEY_FACEDETECT_RESULT";

  /**
   * 检测结果code
   */
  public int resultCode = 0;

  /**
   * These four start at -1 while the other scores start at 0, so -1 means no setter has written
   * the value yet.
   */
  public float blurScore = -1;
  public float noiseScore = -1;
  public float brightness = -1;
  public float sharpness = -1;
  /**
   * transient keeps default serialization away from these two; writeObject and readObject carry
   * them by hand.
   */
  public transient Rect faceRect;
  public transient RectF faceRectF;
  public float quality;//质量分
  public float contrast;
  public float yaw;//左右摇摆角度
  public float pitch;//抬头低头角度
  public float roll;//旋转角度
  public float confidence;//人脸置信度
  public float angle;
  public float scale;
  public byte[] imageData;
  public int[] landmarks;
  public int step = 0;
  public boolean success = false;

  public int height;
  public int width;

  public int getResultCode() {
    return resultCode;
  }

  /**
   * Returning this allows chains such as r.setYaw(y).setPitch(p).setRoll(z); the void setters can
   * only end such a chain.
   */
  public FaceDetectResult setPitch(float pitch) {
    this.pitch = pitch;
    return this;
  }

  public FaceDetectResult setStep(int step) {
    this.step = step;
    return this;
  }

  public void setFaceRect(Rect rect) {
    this.faceRect = rect;
  }

  public void setFaceRectF(RectF rectF) {
    this.faceRectF = rectF;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public void setImageData(byte[] imageData) {
    this.imageData = imageData;
  }

  public void setLandmarks(int[] landmarks) {
    this.landmarks = landmarks;
  }

  public float getPitch() {
    return pitch;
  }

  public FaceDetectResult setYaw(float yaw) {
    this.yaw = yaw;
    return this;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public FaceDetectResult setRoll(float roll) {
    this.roll = roll;
    return this;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public byte[] getImageData() {
    return imageData;
  }

  public float getYaw() {
    return yaw;
  }

  public void setBlurScore(float blurScore) {
    this.blurScore = blurScore;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public float getRoll() {
    return roll;
  }

  public void setSharpness(float sharpness) {
    this.sharpness = sharpness;
  }

  public float getBlurScore() {
    return blurScore;
  }

  public FaceDetectResult setAngle(float angle) {
    this.angle = angle;
    return this;
  }

  public int getStep() {
    return step;
  }

  public void setNoiseScore(float noiseScore) {
    this.noiseScore = noiseScore;
  }

  public FaceDetectResult setScale(float scale) {
    this.scale = scale;
    return this;
  }

  public int[] getLandmarks() {
    return landmarks;
  }

  public RectF getFaceRectF() {
    return faceRectF;
  }

  public void setBrightness(float brightness) {
    this.brightness = brightness;
  }

  public float getSharpness() {
    return sharpness;
  }

  public FaceDetectResult setContrast(float contrast) {
    this.contrast = contrast;
    return this;
  }

  public Rect getFaceRect() {
    return faceRect;
  }

  public FaceDetectResult setConfidence(float confidence) {
    this.confidence = confidence;
    return this;
  }

  public float getAngle() {
    return angle;
  }

  public FaceDetectResult setQuality(float quality) {
    this.quality = quality;
    return this;
  }

  /**
   * Same value as getResultCode.
   */
  public int getStatus() {
    return resultCode;
  }

  public float getNoiseScore() {
    return noiseScore;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public float getScale() {
    return scale;
  }

  public float getBrightness() {
    return brightness;
  }

  public float getContrast() {
    return contrast;
  }

  public float getConfidence() {
    return confidence;
  }

  /**
   * Any positive code counts as detected, so 0 gives false and 3 gives true; this is independent
   * of the success flag.
   */
  public boolean isDetected() {
    return getResultCode() > 0;
  }

  public float getQuality() {
    return quality;
  }

  public boolean isSuccess() {
    return success;
  }

  /**
   * Writes the default fields first, then the int box, then the float box, each as left, top,
   * right, bottom or null when unset; readObject must read in exactly this order.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    out.writeObject(faceRect == null ? null
        : new int[] {faceRect.left, faceRect.top, faceRect.right, faceRect.bottom});
    out.writeObject(faceRectF == null ? null
        : new float[] {faceRectF.left, faceRectF.top, faceRectF.right, faceRectF.bottom});
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Reads back in the order writeObject wrote; a stream with the arrays in another order fails
    // these casts with ClassCastException.
    int[] r = (int[]) in.readObject();
    float[] f = (float[]) in.readObject();
    // A null array restores a null rectangle; otherwise the four values go back in left, top,
    // right, bottom order.
    faceRect = r == null ? null : new Rect(r[0], r[1], r[2], r[3]);
    faceRectF = f == null ? null : new RectF(f[0], f[1], f[2], f[3]);
  }
}
