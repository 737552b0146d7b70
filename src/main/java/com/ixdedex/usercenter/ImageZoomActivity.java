package com.ixdedex.usercenter;

import android.os.Bundle;

import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;
import com.ixdedex.viewimage.GestureImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * Shows the picture of extra "url" full screen, with pinch zoom and drag.
 */
public class ImageZoomActivity extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagezoom);
		GestureImageView iv = (GestureImageView) findViewById(R.id.imagezoom_iv);
		FinalBitmap.create(getApplicationContext()).display(iv, getIntent().getStringExtra("url"));
	}
}
