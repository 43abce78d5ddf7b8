/*
 * Immutable registration input that SdkRegisterActivity fills from the trimmed phone, SMS code and
 * password fields plus the gid intent extra.
 */
package com.sydenex.qhlibrary.bean;

public class SmsRegisterBean {
    private String tel;
    private String code;
    private String pwd;
    private String gid;

    public SmsRegisterBean(String tel, String code, String pwd, String gid) {
        this.tel = tel;
        this.code = code;
        this.pwd = pwd;
        this.gid = gid;
    }

    public String getTel() {
        return tel;
    }

    public String getCode() {
        return code;
    }

    public String getPwd() {
        return pwd;
    }

    public String getGid() {
        return gid;
    }
}
