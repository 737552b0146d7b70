/*
 * Shows a three-question survey with three, two and three options, and enables the confirm button
 * once setOk judges it answered. Tapping an option records its text and 1-based position and
 * highlights it against its siblings. Confirming saves the texts in the diaoyan preferences, posts
 * them with the username that getUserName fetched earlier, sets the islogin flag to 1, opens
 * HomeActivity and finishes. initView also sizes the widgets from the Tools window dimensions and
 * removes an old homedesign folder from external storage.
 */
package com.ixdedex.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.data.MyShared;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.HomeActivity;
import com.ixdedex.ixdedex.R;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaoYanActivity extends BaseActivity implements View.OnClickListener{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.diaoyanactivity);
		// Notifies the Umeng push agent that the app started.
		PushAgent.getInstance(this).onAppStart();
		initView();
	}
	protected void onResume(){
		 super.onResume();
		 // Paired with the onPause call, so Umeng analytics sees each resume matched by a pause.
		 MobclickAgent.onResume(this);
    }
	protected void onPause(){
		  super.onPause();
		  MobclickAgent.onPause(this);
    }
	ImageView iv_top;
	TextView	tv_wen11,tv_wen12,tv_wen13,tv_wen21,tv_wen22,tv_wen31,tv_wen32,tv_wen33,tv_queren;
	MyShared ms;
	private void initView() {
		 ms=new MyShared("diaoyan",getApplicationContext());
		 // Starts the asynchronous username request early, so the reply has time to arrive before
		 // confirmation; postAnswers reads the stored value from ms.
		 getUserName();
		iv_top=(ImageView) findViewById(R.id.iv_top);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) iv_top.getLayoutParams();
		params.width=Tools.window_width;
		// Keeps the taitou image's aspect ratio at full window width: a 720x240 image on a 1080 px
		// screen gives height 360.
		params.height=params.width*BitmapFactory.decodeResource(getResources(), R.drawable.taitou).getHeight()/BitmapFactory.decodeResource(getResources(), R.drawable.taitou).getWidth();
		iv_top.setLayoutParams(params);
		tv_queren=(TextView) findViewById(R.id.tv_queren);
		tv_queren.setOnClickListener(this);
		tv_wen11=(TextView) findViewById(R.id.wenti11);
		tv_wen11.setOnClickListener(this);
		tv_wen12=(TextView) findViewById(R.id.wenti12);
		tv_wen12.setOnClickListener(this);
		tv_wen13=(TextView) findViewById(R.id.wenti13);
		tv_wen13.setOnClickListener(this);
		tv_wen21=(TextView) findViewById(R.id.wenti21);
		tv_wen21.setOnClickListener(this);
		tv_wen22=(TextView) findViewById(R.id.wenti22);
		tv_wen22.setOnClickListener(this);
		tv_wen31=(TextView) findViewById(R.id.wenti31);
		tv_wen31.setOnClickListener(this);
		tv_wen32=(TextView) findViewById(R.id.wenti32);
		tv_wen32.setOnClickListener(this);
		tv_wen33=(TextView) findViewById(R.id.wenti33);
		tv_wen33.setOnClickListener(this);
		// One LayoutParams object is shared by all eight option views, so any later change to it
		// applies to every one. With integer sizes, 6% of a 1920 height is 115 and 27% of a 1080
		// width is 291.
		LinearLayout.LayoutParams lp_tv=(LinearLayout.LayoutParams) tv_wen11.getLayoutParams();
		lp_tv.height=Tools.window_hith*6/100;
		lp_tv.width=Tools.window_width*27/100;
		tv_wen11.setLayoutParams(lp_tv);
		tv_wen12.setLayoutParams(lp_tv);
		tv_wen13.setLayoutParams(lp_tv);
		tv_wen21.setLayoutParams(lp_tv);
		tv_wen22.setLayoutParams(lp_tv);
		tv_wen31.setLayoutParams(lp_tv);
		tv_wen32.setLayoutParams(lp_tv);
		tv_wen33.setLayoutParams(lp_tv);
		LinearLayout.LayoutParams lp_queren=(LinearLayout.LayoutParams) tv_queren.getLayoutParams();
		// A fifteenth of the window height, which is 128 px on a 1920 screen.
		lp_queren.height=Tools.window_hith/15;
		lp_queren.width=Tools.window_width;
		tv_queren.setLayoutParams(lp_queren);
		// Stays unclickable until setOk finds the survey answered.
		tv_queren.setClickable(false);
		// 旧的SD卡目录先改名再递归删除
		File mFile1 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "homedesign");
		File mFile2 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "homedesignaaaa");
		// If the rename does not take effect, mFile2 is absent, so delete sees neither file nor
		// directory and removes nothing.
		if (mFile1.exists()) {
			mFile1.renameTo(mFile2);
			delete(mFile2);
		}
	}
	
	/**
	 * Texts stay null until their question is answered; an index of 0 means unanswered, and 1 to 3
	 * the option's position.
	 */
	String answer2Text,answer3Text,answer1Text;
	int answerIndex1=0,answerIndex2=0,answerIndex3=0;
	/**
	 * View.setBackground needs API 16, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wenti11:
			// Each option case stores its text and position, gives the chosen view the xuanzhong
			// background and white text, resets its siblings, and rechecks completion.
			answer1Text=tv_wen11.getText().toString();
			answerIndex1=1;
			tv_wen11.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
			tv_wen12.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen13.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen11.setTextColor(getResources().getColor(R.color.white));
			tv_wen12.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen13.setTextColor(getResources().getColor(R.color.diaoyan));
			setOk();
			break;
		case R.id.wenti12:
			answer1Text=tv_wen12.getText().toString();
			answerIndex1=2;
			tv_wen11.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen12.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
			tv_wen13.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen11.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen12.setTextColor(getResources().getColor(R.color.white));
			tv_wen13.setTextColor(getResources().getColor(R.color.diaoyan));
			setOk();
			break;
		case R.id.wenti13:
			answer1Text=tv_wen13.getText().toString();
			answerIndex1=3;
			tv_wen11.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen12.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen13.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
			tv_wen11.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen12.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen13.setTextColor(getResources().getColor(R.color.white));
			setOk();
			break;

		// The second question has only two options, so only two views are toggled.
		case R.id.wenti21:
			answer2Text=tv_wen21.getText().toString();
			answerIndex2=1;
			tv_wen21.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
			tv_wen22.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen21.setTextColor(getResources().getColor(R.color.white));
			tv_wen22.setTextColor(getResources().getColor(R.color.diaoyan));
			setOk();
			break;
		case R.id.wenti22:
			answer2Text=tv_wen22.getText().toString();
			answerIndex2=2;
			tv_wen21.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen22.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
			tv_wen21.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen22.setTextColor(getResources().getColor(R.color.white));
			setOk();
			break;

		case R.id.wenti31:
			answer3Text=tv_wen31.getText().toString();
			answerIndex3=1;
			tv_wen31.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
			tv_wen32.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen33.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen31.setTextColor(getResources().getColor(R.color.white));
			tv_wen32.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen33.setTextColor(getResources().getColor(R.color.diaoyan));
			setOk();
			break;
		case R.id.wenti32:
			answer3Text=tv_wen32.getText().toString();
			answerIndex3=2;
			tv_wen31.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen32.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
			tv_wen33.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen31.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen32.setTextColor(getResources().getColor(R.color.white));
			tv_wen33.setTextColor(getResources().getColor(R.color.diaoyan));
			setOk();
			break;
		case R.id.wenti33:
			// Index is set before the text here, unlike the other cases; the order does not matter
			// because setOk runs after both.
			answerIndex3=3;
			answer3Text=tv_wen33.getText().toString();
			tv_wen31.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen32.setBackground(getResources().getDrawable(R.drawable.weixuanzhong));
			tv_wen33.setBackground(getResources().getDrawable(R.drawable.xuanzhong));
			tv_wen31.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen32.setTextColor(getResources().getColor(R.color.diaoyan));
			tv_wen33.setTextColor(getResources().getColor(R.color.white));
			setOk();
			break;
		case R.id.tv_queren:			
			// Texts are saved as they stand; since setOk can enable the button with only the first
			// question answered, the other two may still be null here.
			ms.put("astr", answer1Text);  //增加调研答案
			ms.put("bstr", answer2Text);
			ms.put("cstr", answer3Text);
			// A separate preferences file, islogin, holds the login flag set below.
			MyShared mms=new MyShared("islogin",getApplicationContext());
			// Posting is asynchronous and its reply is only logged, so navigation continues
			// whatever the server returns.
			postAnswers();
			mms.put("login", 1);		
			Intent mIntent = new Intent(getApplicationContext(), HomeActivity.class);//用户主页
			startActivity(mIntent);
			// Finishing removes the survey from the back stack, so Back from the home screen does
			// not return here.
			finish();
			break;
		default:
			break;
		}
	}
	
	public void setOk()
	{
		// Option 3 of the first question enables confirmation on its own; otherwise all three
		// indexes must be nonzero, so 2,1,0 keeps the button disabled.
		if(answerIndex1==3)
		{
			tv_queren.setBackgroundDrawable(getResources().getDrawable(R.drawable.wancheng));
			tv_queren.setClickable(true);
		}
		else if(answerIndex2>0&&answerIndex3>0&&answerIndex1>0)
		{
			tv_queren.setBackgroundDrawable(getResources().getDrawable(R.drawable.wancheng));
			tv_queren.setClickable(true);
		}
		else
		{
			tv_queren.setBackgroundDrawable(getResources().getDrawable(R.drawable.weiwancheng));
			tv_queren.setClickable(false);
		}
	}
	/**
	 * Posts empty username, phone and password fields, and on success stores the reply's integer
	 * username field in ms; a parse error is printed and a network failure is ignored.
	 */
	private void getUserName() {
		AjaxParams params = new AjaxParams();
		 ms=new MyShared("diaoyan",getApplicationContext());
		params.put("username","");
		params.put("phone","");
		params.put("password","");
		FinalHttp fh = new FinalHttp();
		String url = "https://www.homedesign.example/updateUser.php?";
		fh.post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogCat.aaa(t.toString());
				try {
					// Expects the reply body to be a JSON object with an integer username; any
					// other shape ends in the catch.
					JSONObject jb = new JSONObject(t.toString());
					ms.put("username", jb.getInt("username"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
			}
		});
	}
	
	
	private void postAnswers() {
		AjaxParams params = new AjaxParams();
		params.put("q1", answer1Text);  //增加调研答案
		params.put("q2", answer2Text);
		params.put("q3",answer3Text);
		// Reads the username stored by getUserName's callback and sends it as a decimal string.
		params.put("username",ms.getInt("username")+"");
		FinalHttp fh = new FinalHttp();
		String url = "https://www.homedesign.example/show/index.php?s=/home/user/saveInvestigation.html";
		fh.post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogCat.aaa(t.toString());
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
			}
		});
	}
	/**
	 * Depth-first: children are removed before their directory, because a directory is only
	 * deleted once it is empty. A null listFiles result is treated like an empty directory.
	 */
	public static void delete(File file) {// 递归删除文件或目录

		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
			} else {
				for (int i = 0; i < childFiles.length; i++) {
					delete(childFiles[i]);
				}
				file.delete();
			}
		}
	}
}
