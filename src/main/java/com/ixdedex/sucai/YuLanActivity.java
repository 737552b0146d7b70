/*
 * Shows, with JavaScript enabled, the web page whose address arrives in the starting Intent's
 * "url" extra, and offers two buttons. One leaves through backMyActivity. The other confirms by
 * returning the starting Intent as an OK result and then finishing. Analytics sessions are
 * reported on resume and pause.
 */
package com.ixdedex.sucai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

public class YuLanActivity extends BaseActivity{
    Intent inte;
    TextView back_tv,go_tv;
    WebView wv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yulan);
        PushAgent.getInstance(YuLanActivity.this).onAppStart();//友盟
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟
    }

    private void initView() {

        inte = this.getIntent();
        // The starting Intent must carry extras; if getExtras() returns null, this line throws
        // before any view is set up.
        String  url = inte.getExtras().getString("url");

        back_tv = (TextView)findViewById(R.id.back_iv);
        go_tv = (TextView)findViewById(R.id.back_queren);

        wv = (WebView)findViewById(R.id.wv);

        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(url);
        back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMyActivity();
            }
        });
        // Unlike the back button, this confirmation path reports RESULT_OK to whoever started this
        // screen for a result.
        go_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Intent that started this screen, with its "url", is handed back to the
                // caller.
                YuLanActivity.this.setResult(RESULT_OK, inte);
                YuLanActivity.this.finish();
            }
        });

    }

}
