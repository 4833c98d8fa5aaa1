/*
 * Looks up an issuing bank name by matching the leading digits of a card number against a fixed
 * table of six-digit prefixes.
 */
package com.lorvador.payment.custom;

/**
 * 根据银行卡号前缀（BIN）识别发卡行，识别不出时为 "未知"。
 */
public class BankInfoBean {
    // 卡 BIN 与银行名
    private static final String[][] BINS = {
            {"622202", "中国工商银行"}, {"622208", "中国工商银行"}, {"621226", "中国工商银行"}, {"620200", "中国工商银行"},
            {"622848", "中国农业银行"}, {"622845", "中国农业银行"}, {"622846", "中国农业银行"}, {"622849", "中国农业银行"},
            {"621700", "中国建设银行"}, {"622700", "中国建设银行"}, {"436742", "中国建设银行"}, {"622280", "中国建设银行"},
            {"621661", "中国银行"}, {"601382", "中国银行"}, {"622760", "中国银行"},
            {"622260", "交通银行"}, {"622262", "交通银行"},
            {"622588", "招商银行"}, {"622575", "招商银行"}, {"621286", "招商银行"},
            {"621799", "中国邮政储蓄银行"}, {"622188", "中国邮政储蓄银行"}, {"622150", "中国邮政储蓄银行"}, {"621098", "中国邮政储蓄银行"},
            {"622909", "兴业银行"}, {"622908", "兴业银行"},
    };

    /**
     * Stays 未知 when the input is null or no prefix matches.
     */
    private String bankName = "未知";

    public BankInfoBean(String cardNo) {
        if (cardNo == null) {
            return;
        }
        // Spaces are removed first, so "6222 0212 …" still matches prefix 622202.
        String number = cardNo.replace(" ", "");
        // All table prefixes are six digits long and distinct, so at most one can match, and the
        // loop returns as soon as it finds it.
        for (String[] bin : BINS) {
            if (number.startsWith(bin[0])) {
                bankName = bin[1];
                return;
            }
        }
    }

    public String getBankName() {
        return bankName;
    }
}
