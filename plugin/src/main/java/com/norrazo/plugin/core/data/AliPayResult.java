/*
 * Turns a payment result map into three string fields that are read afterward through getters, and
 * toString rebuilds them in a key={value} form joined by semicolons.
 */
package com.norrazo.plugin.core.data;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付完成后返回结果
 */
public class AliPayResult {
    private String resultStatus;
    private String memo;
    private String result;

    /**
     * A null map leaves all three fields null. Only the keys resultStatus, result and memo are
     * copied, matched by exact text, and every other key is ignored. A map that lacks one of these
     * keys leaves that field null, and toString then prints it as {null}.
     */
    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                this.resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                this.result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                this.memo = rawResult.get(key);
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * @Description:获取结果码
     */
    public String getResultStatus() {
        return this.resultStatus;
    }

    /**
     * @Description:获取memo结果
     */
    public String getMemo() {
        return this.memo;
    }

    /**
     * @Description:获取result结果
     */
    public String getResult() {
        return this.result;
    }
}
