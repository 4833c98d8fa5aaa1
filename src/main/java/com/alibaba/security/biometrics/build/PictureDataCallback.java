package com.alibaba.security.biometrics.build;

/**
 * Picture回调接口
 *
 */
public interface PictureDataCallback {

    /**
     * Picture数据
     *
     * @param data 图片数据
     */
    void onPictureData(byte[] data);

}
