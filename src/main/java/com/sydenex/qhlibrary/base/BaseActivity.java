/*
 * Adds a shortcut that starts another activity from just its class.
 */
package com.sydenex.qhlibrary.base;

import android.app.Activity;
import android.content.Intent;

public class BaseActivity extends Activity {

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
