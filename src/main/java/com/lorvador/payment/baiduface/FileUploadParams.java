/*
 * Holds two mutable maps, one of text fields and one of files, returned by reference; callers fill
 * them through the getters, and HttpClient.post hands both to MultipartRequestBody.
 */
package com.lorvador.payment.baiduface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 随请求上传的表单参数和文件（以 Base64 写入请求体）。
 */
public class FileUploadParams {
    private Map<String, String> stringParams = new HashMap<>();
    private Map<String, File> fileParams = new HashMap<>();

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
