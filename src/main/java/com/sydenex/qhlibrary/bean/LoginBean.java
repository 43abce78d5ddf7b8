/*
 * Immutable login input, fixed in the constructor, which LoginServiceImpl sends as the uname, pwd,
 * gid and type parameters.
 */
package com.sydenex.qhlibrary.bean;

public class LoginBean {
    private String userName;
    private String userPwd;
    private String gid;
    /**
     * Sent as the type parameter; a value of 2 makes a successful login store the user name under
     * qh_phone.
     */
    private Integer loginTag;

    public LoginBean(String userName, String userPwd, String gid, Integer loginTag) {
        this.userName = userName;
        this.userPwd = userPwd;
        this.gid = gid;
        this.loginTag = loginTag;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getGid() {
        return gid;
    }

    public Integer getLoginTag() {
        return loginTag;
    }
}
