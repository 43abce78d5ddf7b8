/*
 * Stand-in for Kalle's SimpleCallback (see com.yanzhenjie.kalle.Kalle): called on the main Looper.
 */
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {

    public abstract void onResponse(SimpleResponse<S, String> response);

    /** A request that could not be made or read. */
    public void onException(Exception e) {
    }
}
