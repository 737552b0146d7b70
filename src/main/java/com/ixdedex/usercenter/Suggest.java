/*
 * Collects free-text feedback and keeps a live count of 300 minus the typed length. Sending posts
 * the text, with the phone stored in the islogin shared preferences, to a server endpoint through
 * afinal FinalHttp. The reply is parsed as JSON. A code of "1" toasts success and closes the
 * screen. A non-JSON reply, another code or a network error toasts failure.
 */
package com.ixdedex.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.data.MyShared;
import com.ixdedex.tools.LogCat;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Suggest extends BaseActivity implements OnClickListener {
	ImageView back_Button;
	EditText et;
	TextView tv;
	TextView tv_fasong;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	private void initView() {
		tv = (TextView) findViewById(R.id.mTextView);
		tv_fasong = (TextView) findViewById(R.id.title_right);
		tv_fasong.setText(getResources().getString(R.string.fasong));
		tv_fasong.setVisibility(View.VISIBLE);
		tv_fasong.setOnClickListener(this);
		back_Button = (ImageView) findViewById(R.id.title_back);
		back_Button.setOnClickListener(this);
		et = (EditText) findViewById(R.id.meditText);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter is 300 minus the current length, e.g. 12 typed characters show 288.
				int len = 300 - Suggest.this.et.getText().toString().length();
				Suggest.this.tv.setText(len + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();

			break;
		case R.id.title_right:
			// Sends the phone saved in the islogin preferences as the username, together with the
			// whole text field.
			Tijiao(new MyShared("islogin", Suggest.this).getStr("phone"), et
					.getText().toString());
			break;
		}

	}

	/**
	 * Posts username and content as form parameters; the outcome arrives only through the
	 * AjaxCallBack methods below.
	 */
	public void Tijiao(String phone, String content) {
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		params.put("username", phone);
		params.put("content", content);

		fh.post("http://www.sampleshop.example/show/index.php?s=/Home/User/saveMessage.html",
				params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						LogCat.aaa(t.toString());
						JSONObject jb = null;
						try {
							// A reply that is not JSON counts as a failed submit.
							jb = new JSONObject(t.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
							Suggest.this.toast("提交失败");
							return;
						}
						try {
							// getString turns a numeric code into text, so both 1 and "1" match; a
							// missing code field throws, which is only logged and shows no toast.
							if (jb.getString("code") == "1"
									|| jb.getString("code").equals("1")) {
								Suggest.this.toast("提交成功!!!");
								// The screen closes only on success, so after a failure the typed
								// text stays for another try.
								Suggest.this.finish();
							} else {
								Suggest.this.toast("提交失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Network failures are logged and shown as a failed submit.
						Log.i("aaa", t.toString());
						Suggest.this.toast("提交失败");
					}
				});

	}
}
