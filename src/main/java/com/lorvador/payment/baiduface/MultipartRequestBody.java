/*
 * A request body whose content type is declared as UTF-8 JSON, written in three parts. First comes
 * the extra body text, then the form-encoded params, then one field whose value is the URL-encoded
 * Base64 of every file, separated by commas. The setters must run before OkHttp calls writeTo.
 * Each part is skipped when it is empty or null.
 */
package com.lorvador.payment.baiduface;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.ocr.sdk.utils.FileBase64Encoder;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

public class MultipartRequestBody extends RequestBody {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    private FileBase64Encoder encoder = new FileBase64Encoder();
    private String extraBody;
    private String fileFiled;
    private Map<String, File> files;
    private Map<String, String> params;

    /**
     * Reads a whole file into a single array. The file is closed in the finally block, even when
     * the size check or the read throws.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        String mode = "r";
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, mode);
        try {
            long length = randomAccessFile.length();
            int size = (int) length;
            // Files whose length does not fit in an int cannot be read into one array
            if (size != length) {
                throw new IOException("File size >= 2 GB");
            }
            byte[] bytes = new byte[size];
            randomAccessFile.readFully(bytes);
            return bytes;
        } finally {
            randomAccessFile.close();
        }
    }

    public void setExtraBody(String extraBody2) {
        this.extraBody = extraBody2;
    }

    public void setFileFiled(String filed) {
        this.fileFiled = filed;
    }

    public void setFiles(Map<String, File> files2) {
        this.files = files2;
    }

    public void setParams(Map<String, String> params2) {
        this.params = params2;
    }

    public MediaType contentType() {
        return MEDIA_TYPE;
    }

    /**
     * Example: field "image" with two files gives "image=" + enc(b64(a)) + "," + enc(b64(b)). The
     * files follow the key order of the supplied map.
     */
    public void writeTo(okio.BufferedSink sink) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(this.extraBody)) {
            sink.writeUtf8(this.extraBody);
        }
        Map<String, String> map = this.params;
        if (map != null && map.size() > 0) {
            sink.writeUtf8(FormEncoder.encode(this.params));
        }
        Map<String, File> map2 = this.files;
        if (map2 != null && map2.size() > 0) {
            // Only the field name is URL-encoded here. Byte 61 written next is '='.
            String filed = UrlEncoder.encode(this.fileFiled, "", false, false);
            sink.writeUtf8(filed);
            sink.writeByte(61);
            builder.append(filed);
            builder.append('=');
            int index = 0;
            for (String key : this.files.keySet()) {
                index++;
                this.encoder.setInputFile(this.files.get(key));
                byte[] bytes = Base64.encode(readFileBytes(this.files.get(key)), 2);
                sink.writeUtf8(UrlEncoder.encode(new String(bytes), "", false, false));
                builder.append(UrlEncoder.encode(new String(bytes), "", false, false));
                // The index check puts a comma (byte 44) only between files, never after the last
                // one.
                if (index < this.files.size()) {
                    sink.writeByte(44);
                    sink.flush();
                    builder.append("");
                }
            }
        }
        sink.close();
    }
}
