/*
 * Callbacks that report a verification's success data or its failure code and message.
 */
package com.sydenex.qhlibrary.view;

public interface VerifyView {
    void verifyViewSuccess(String data);

    void verifyViewFailed(Integer code, String msg);
}
