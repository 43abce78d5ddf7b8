/*
 * Stand-in for Kalle's SimpleResponse (see com.yanzhenjie.kalle.Kalle): a 2xx answer succeeds with its body,
 * any other fails with its status line and body.
 */
package com.yanzhenjie.kalle.simple;

public class SimpleResponse<S, F> {
    private final int code;
    private final S succeed;
    private final F failed;

    public SimpleResponse(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    public boolean isSucceed() {
        return code / 100 == 2;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }
}
