/*
 * Shows a screen with a back button and two entries that open SdkPrivacyActivity. The int extra
 * "tag" is 1 for the privacy entry and 2 for the user-agreement entry, so one screen can show
 * either document. Layout and view ids are resolved by name at runtime through ResourceUtils.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;

public class SdkAgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_agreement"));
        // The layout must contain views with these names; otherwise findViewById returns null and
        // the setOnClickListener calls below fail.
        ImageView ivQhAgreenBack = findViewById(ResourceUtils.getIdByName("ivQhAgreenBack"));
        LinearLayout llQhAgreenPrivace = findViewById(ResourceUtils.getIdByName("llQhAgreenPrivace"));
        LinearLayout llQhAgreenUser = findViewById(ResourceUtils.getIdByName("llQhAgreenUser"));

        ivQhAgreenBack.setOnClickListener(this);
        llQhAgreenPrivace.setOnClickListener(this);
        llQhAgreenUser.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The ids are resolved by name again on each click and are not compile-time constants, so
        // they are compared in an if-chain.
        if (v.getId() == ResourceUtils.getIdByName("ivQhAgreenBack")){
            finish();
        }else if (v.getId() == ResourceUtils.getIdByName("llQhAgreenPrivace")){
            Intent intent = new Intent();
            intent.putExtra("tag", 1);
            intent.setClass(this, SdkPrivacyActivity.class);
            startActivity(intent);
        }else if (v.getId() == ResourceUtils.getIdByName("llQhAgreenUser")){
            Intent intent = new Intent();
            intent.putExtra("tag", 2);
            intent.setClass(this, SdkPrivacyActivity.class);
            startActivity(intent);
        }
    }
}
