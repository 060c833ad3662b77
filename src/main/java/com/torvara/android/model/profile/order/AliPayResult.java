/*
 * Parses the raw text once, in the constructor, and then exposes the two kept values only through
 * read-only getters.
 */
package com.torvara.android.model.profile.order;

import android.text.TextUtils;

/**
 * The text that Alipay's pay call returns, in the form
 * resultStatus={9000};memo={...};result={...}, of which resultStatus and memo are kept.
 */
public class AliPayResult {

    private String resultStatus = "";
    private String memo = "";

    public AliPayResult(String rawResult) {
        // Null or empty input returns early and leaves both fields as "".
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // A ';' inside a value also splits it. For example, "memo={a;b}" yields the piece
        // "memo={a", which has no closing brace, so memo ends up as "".
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // Uses the last '}' so that braces inside the value survive. For example, "memo={a{b}}"
        // gives start 0 and end 10, and substring(6, 10) returns "a{b}".
        int end = content.lastIndexOf("}");
        // Returns "" when the prefix is missing or no '}' follows it. For example,
        // "resultStatus=9000" lacks "={", so start is -1.
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
