/*
 * Gson target; SdkRegisterActivity starts its countdown only when status equals 1.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 短信、改密接口的返回，status 为1表示成功
 */
public class SmsServiceBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
