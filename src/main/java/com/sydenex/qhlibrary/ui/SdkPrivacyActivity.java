/*
 * Shows one agreement page whose title and body strings are looked up by name at runtime; the back
 * icon closes it.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;

/**
 * 协议内容界面：tag 为1显示隐私政策，2显示用户协议
 */
public class SdkPrivacyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_privacy"));
        // A missing tag extra defaults to 1, and any value other than 1 selects the qh_user
        // strings; for example, tag 2 loads qh_user_title and qh_user_content.
        String name = getIntent().getIntExtra("tag", 1) == 1 ? "qh_privacy" : "qh_user";
        TextView tvPrivacyTitle = findViewById(ResourceUtils.getIdByName("tvPrivacyTitle"));
        TextView tvPrivacyContent = findViewById(ResourceUtils.getIdByName("tvPrivacyContent"));
        tvPrivacyTitle.setText(ResourceUtils.getStringIdByName(name + "_title"));
        tvPrivacyContent.setText(ResourceUtils.getStringIdByName(name + "_content"));
        findViewById(ResourceUtils.getIdByName("ivPrivacyBack")).setOnClickListener(this);
    }

    /**
     * Only the back icon has this listener, so any click simply closes the page.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
