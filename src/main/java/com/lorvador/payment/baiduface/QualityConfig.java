/*
 * Maps a requested control level to one of four known names, falling back to NONE; quality and
 * liveness control share the same check.
 */
package com.lorvador.payment.baiduface;

/**
 * 图片质量与活体检测的控制等级：NONE、LOW、NORMAL、HIGH。
 */
public class QualityConfig {
    private static final String[] LEVELS = {"NONE", "LOW", "NORMAL", "HIGH"};

    // 合法等级原样返回，否则用 NONE
    public String getQualityControl(String level) {
        return checkLevel(level);
    }

    public String getLivenessControl(String level) {
        return checkLevel(level);
    }

    /**
     * The match is exact and case-sensitive, so "high" or null gives "NONE".
     */
    private String checkLevel(String level) {
        for (String value : LEVELS) {
            if (value.equals(level)) {
                return value;
            }
        }
        return "NONE";
    }
}
