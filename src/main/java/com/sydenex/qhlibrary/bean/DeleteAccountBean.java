/*
 * Holds the number and password that DeleteAccountServiceImpl sends as the deluser request's
 * number and pwd parameters.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 注销账号：账号（或手机号）和密码（绑定手机的账号为短信验证码）
 */
public class DeleteAccountBean {
    private String number;
    private String pwd;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
