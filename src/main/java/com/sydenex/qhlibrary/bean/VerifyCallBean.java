/*
 * Gson target for the verification reply, exposing its code, msg and type strings read-only.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 实名认证的返回，type 为3表示认证中
 */
public class VerifyCallBean {
    private String code;
    private String msg;
    private String type;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }
}
