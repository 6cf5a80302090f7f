/*
 * Shows a download prompt whose button opens the official website through an ACTION_VIEW intent
 * and then closes this screen.
 */
package com.dorsara.thirdlogin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dorsara.thirdlogin.R;
import com.dorsara.thirdlogin.req.gamm.base.Constants;

/**
 * 账号管家未安装或版本过低时的下载引导页
 */
public class GammDownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamm_thirdlogin_download);
        findViewById(R.id.gamm_thirdlogin_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.officialWebsite)));
                // finish runs after startActivity, so pressing back from the site returns to the
                // screen before this prompt.
                finish();
            }
        });
    }
}
