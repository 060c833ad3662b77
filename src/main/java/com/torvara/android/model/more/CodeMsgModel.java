/*
 * Carries a response's code, msg and data, each kept as a string that starts as ""; data holds
 * text only, with no parsed payload.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;

public class CodeMsgModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String msg = "";
    private String code = "";
    private String data = "";

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
