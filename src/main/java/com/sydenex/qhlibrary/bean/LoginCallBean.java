/*
 * Gson target for login-style JSON replies: the services read only code and msg to choose success
 * or failure, while screens parse uid, token and other fields from the same reply text later.
 */
package com.sydenex.qhlibrary.bean;

public class LoginCallBean {
    /**
     * Kept as a string and turned into a number with Integer.parseInt by the services, where 1
     * means success.
     */
    private String code;
    private String msg;
    private String uid;
    private String token;
    private String uname;
    private String upi;
    private int qhage;
    private int showxh;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUpi() {
        return upi;
    }

    public int getQhage() {
        return qhage;
    }

    public void setQhage(int qhage) {
        this.qhage = qhage;
    }

    public int getShowxh() {
        return showxh;
    }

    public void setShowxh(int showxh) {
        this.showxh = showxh;
    }
}
