/*
 * Single callback that hands a screen the data of a successful SMS registration.
 */
package com.sydenex.qhlibrary.view;

public interface SmsRegisterView {
    void smsRegisterSuccess(String data);
}
