/*
 * Adds the xhdata list to the login reply; SdkQuickLoginActivity reads it from a cached reply to
 * build one row per entry.
 */
package com.sydenex.qhlibrary.bean;

import java.util.List;

public class LoginCallXhBean extends LoginCallBean {
    private List<XhdataBean> xhdata;

    public List<XhdataBean> getXhdata() {
        return xhdata;
    }

    public void setXhdata(List<XhdataBean> xhdata) {
        this.xhdata = xhdata;
    }

    /**
     * One entry of that list: tag becomes the row's text and uid is sent in the xhlogin request.
     */
    public static class XhdataBean {
        private String uid;
        private String id;
        private String tag;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
