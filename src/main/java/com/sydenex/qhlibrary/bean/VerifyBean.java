/*
 * Immutable verification request; SdkVerifyActivity builds it with uid and gid from its intent
 * extras, act fixed to "1", and the trimmed name and card number fields.
 */
package com.sydenex.qhlibrary.bean;

public class VerifyBean {
    private String uid;
    private String act;
    private String cardname;
    private String cardnum;
    private String gid;

    public VerifyBean(String uid, String act, String cardname, String cardnum, String gid) {
        this.uid = uid;
        this.act = act;
        this.cardname = cardname;
        this.cardnum = cardnum;
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public String getAct() {
        return act;
    }

    public String getCardname() {
        return cardname;
    }

    public String getCardnum() {
        return cardnum;
    }

    public String getGid() {
        return gid;
    }
}
