/*
 * Stand-in for TapTap's AccessToken (a sign-in service, not rebuilt): the two values the SDK hands its server.
 */
package com.taptap.sdk;

public class AccessToken {
    public String access_token;
    public String mac_key;
}
