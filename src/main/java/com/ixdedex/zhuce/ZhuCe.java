/*
 * Registers a phone number and password against the user id saved by the survey, by posting them
 * to the server with FinalHttp. onCreate binds the confirm and back buttons to onClick. Confirm
 * checks the phone and posts the form under a progress dialog. On success it writes the phone and
 * zhuce = 1 to the "islogin" preferences and closes with result code 5; on failure the screen
 * stays open.
 */
package com.ixdedex.zhuce;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;
import com.ixdedex.tools.LogCat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Registration: sends the phone and password with the survey's user id. On the server's answer
 * the phone is stored in "islogin" with zhuce = 1 and the screen closes with result 5.
 */
public class ZhuCe extends BaseActivity implements View.OnClickListener {
	/**
	 * Read only when confirm is pressed; onCreate binds them to the layout's two input boxes.
	 */
	EditText et_phone, et_password;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuce);
		et_phone = (EditText) findViewById(R.id.zhuce_phone);
		et_password = (EditText) findViewById(R.id.zhuce_password);
		findViewById(R.id.zhuce_ok).setOnClickListener(this);
		findViewById(R.id.zhuce_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce_back:
			backMyActivity();
			break;
		case R.id.zhuce_ok:
			final String phone = getString(et_phone);
			// An empty phone stops here with a toast: no request is sent and no dialog is shown.
			// The password is sent as typed.
			if (isEmpty(phone)) {
				toast("请输入手机号");
				return;
			}
			AjaxParams params = new AjaxParams();
			// The survey's id is read as an int from the "diaoyan" preferences, and + "" turns it
			// into the text the form needs.
			params.put("username", new MyShared("diaoyan", getApplicationContext()).getInt("username") + "");
			params.put("phone", phone);
			params.put("password", getString(et_password));
			// Both callbacks close this dialog, so it cannot stay open after the request ends.
			showDialog();
			new FinalHttp().post("https://www.homedesign.example/updateUser.php?", params, new AjaxCallBack() {
				@Override
				public void onSuccess(Object t) {
					LogCat.aaa("zhuce" + t);
					dismissDialog();
					MyShared ms = new MyShared("islogin", getApplicationContext());
					ms.put("phone", phone);
					ms.put("zhuce", 1);
					// The caller gets 5 only on success; the failure path neither sets a result
					// nor closes the screen.
					setResult(5);
					backMyActivity();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissDialog();
					toast("注册失败，请检查网络");
				}
			});
			break;
		}
	}
}
