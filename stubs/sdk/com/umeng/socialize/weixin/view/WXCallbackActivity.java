// Stand-in for Umeng share's WeChat callback activity: WeChat opens it after a share; it closes at once, back to the sharing screen.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without handling the intent, so no share result is reported from here; Umeng's
        // activity passes WeChat's response on to its share handler before closing.
        finish();
    }
}
