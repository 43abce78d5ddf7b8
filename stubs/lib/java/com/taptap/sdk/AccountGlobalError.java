/*
 * Stand-in for TapTap's AccountGlobalError (a sign-in service, not rebuilt).
 */
package com.taptap.sdk;

public class AccountGlobalError {
}
