/*
 * Base screen that subclasses extend. onCreate hides the title bar, registers the activity with
 * mApplication, stores the screen size in static Tools fields and builds one JSPDialog wait box.
 * backMyActivity removes that registration before finishing, and the helpers read EditText values
 * and show or hide the wait box.
 */
package com.ixdedex.ixdedex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdedex.tools.Tools;
import com.ixdedex.view.JSPDialog;

import net.tsz.afinal.FinalActivity;

@SuppressLint("NewApi")
public class BaseActivity extends FinalActivity {
	BaseActivity mActivity;
	public JSPDialog dialog=null;//等待框
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Must run before any content view is set, so subclasses call super.onCreate before
			// setting their layout.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity=mActivity();
		mApplication.getInstance().addActivity(this);
		
	   WindowManager wm = this.getWindowManager();//获取屏幕信息
       Tools.window_width = wm.getDefaultDisplay().getWidth();
       Tools.window_hith = wm.getDefaultDisplay().getHeight();
       
       dialog = JSPDialog.getdialog(this);//获取等待框
	}
	/**
	 * 调用获取当前activity对象
	 */
	public BaseActivity mActivity(){
		return this;
	}
	/**
	 * 判断editext是否为空
	 */
	public boolean isEmpty(EditText et){
		return et.getText().toString().isEmpty();
	}
	/**
	 * Null counts as empty; otherwise the object's toString text decides.
	 */
	public boolean isEmpty(Object obj){
		return obj==null?true:obj.toString().isEmpty();
	}
	/**
	 * 取出editext中的值
	 */
	public String getString(EditText et){
		// Trims, unlike isEmpty(EditText): a field holding "  " is not empty there but yields ""
		// here.
		return et.getText().toString().trim();
	}
	/**
	 * 提示信息
	 */
	public void toast(String msg){
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}
	public void backMyActivity(){
		mApplication.getInstance().removeActivity(this);
		 BaseActivity.this.finish();
	}
	/**显示等待框**/
	public void showDialog(){
		// Shows the box only when it is hidden, and any exception from show is swallowed.
		try{
			if(dialog!=null &&!dialog.isShowing())
			{	
				dialog.show();
			}
		}catch (Exception e) {
		}
	}
	/**关闭等待框**/
	public void dismissDialog(){
		try{
			if(dialog!=null &&dialog.isShowing())
			{	
				dialog.dismiss();			
			}
		}catch (Exception e) {
		}
	}
}
