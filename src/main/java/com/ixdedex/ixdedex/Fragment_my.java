/*
 * Builds the user-center screen. Inflating the layout calls initView, which reads the "phone"
 * value from the "islogin" MyShared store, shows it in tv_phone unless it is "0", and registers
 * this fragment as click listener on each row. onClick maps each row id to an activity, and sends
 * rows that need a stored phone to ZhuCe (request code 5) when the value is "0". onActivityResult
 * reads the store again when a screen returns result code 5, so tv_phone can be updated without
 * rebuilding the view.
 */
package com.ixdedex.ixdedex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdedex.collection.Collection;
import com.ixdedex.data.MyShared;
import com.ixdedex.usercenter.Clean_Cache;
import com.ixdedex.usercenter.LF_activity;
import com.ixdedex.usercenter.MyGoodSuCai;
import com.ixdedex.usercenter.Suggest;
import com.ixdedex.usercenter.TouchUs;
import com.ixdedex.view.CircleImageView;
import com.ixdedex.zhuce.ZhuCe;

public class Fragment_my extends Fragment implements View.OnClickListener {

	LinearLayout my_shoucang, my_liangfang, wodeshangpin, my_suggest,
			touch_us, clear_cache,wodesucai;

	View mView;
	CircleImageView imageView_touxiang;
	TextView tv_phone;
	/**
	 * Opened in initView and read again in onClick, so onClick depends on initView having run
	 * first.
	 */
	MyShared ms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frgment_gerenzhongxin, container,
				false);
		initView();
		return mView;
	}

	public void initView() {
		ms = new MyShared("islogin", Fragment_my.this.getActivity()
				.getApplicationContext());
		imageView_touxiang = (CircleImageView) mView
				.findViewById(R.id.imagView_touxiang);
		imageView_touxiang.setUseDefaultStyle(false);
		imageView_touxiang.setImageResource(R.drawable.ic_launcher);

		my_shoucang = (LinearLayout) mView.findViewById(R.id.my_shoucang);
		my_shoucang.setOnClickListener(this);
		my_liangfang = (LinearLayout) mView.findViewById(R.id.my_liangfang);
		my_liangfang.setOnClickListener(this);
		wodeshangpin = (LinearLayout) mView.findViewById(R.id.my_shangpin);
		wodeshangpin.setOnClickListener(this);
		my_suggest = (LinearLayout) mView.findViewById(R.id.my_suggest);
		my_suggest.setOnClickListener(this);
		touch_us = (LinearLayout) mView.findViewById(R.id.touch_us);
		touch_us.setOnClickListener(this);
		clear_cache = (LinearLayout) mView.findViewById(R.id.clear_cache);
		clear_cache.setOnClickListener(this);
		
		wodesucai = (LinearLayout) mView.findViewById(R.id.my_sucai);
		wodesucai.setOnClickListener(this);

		tv_phone = (TextView) mView.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_phone.getPaint().setFakeBoldText(true);
		// "0" is treated as no stored number, and in that case tv_phone keeps whatever text the
		// layout gave it.
		if (!ms.getStr("phone").equals("0")) {
			tv_phone.setText(ms.getStr("phone"));
		}

	}

	@Override
	public void onClick(View v) {
		// One Intent is filled per click, and an id that matches no case leaves it unused.
		Intent mIntent = new Intent();
		switch (v.getId()) {

		case R.id.tv_phone:
			// Only a stored "zhuce" int of 0 opens ZhuCe; any other value makes this tap do
			// nothing.
			if (ms.getInt("zhuce") == 0) {
				mIntent.setClass(Fragment_my.this.getActivity()
						.getApplicationContext(), ZhuCe.class);
				// Request code 5 is passed here, but onActivityResult switches on the result code,
				// not on this value.
				startActivityForResult(mIntent, 5);
			}
			break;
		case R.id.my_shangpin:
			mIntent.setClass(Fragment_my.this.getActivity(),
					MyGoodSuCai.class);
			// MyGoodSuCai serves both this row and my_sucai, and the "fromwhere" extra (0 here, 1
			// there) tells them apart.
			mIntent.putExtra("fromwhere", 0);
			startActivity(mIntent);
			break;
		
		case R.id.my_sucai:
			mIntent.setClass(Fragment_my.this.getActivity(),
					MyGoodSuCai.class);
			mIntent.putExtra("fromwhere", 1);
			startActivity(mIntent);
			break;

		case R.id.my_shoucang:
			// Uses the same "0" check as initView: with a stored number Collection opens,
			// otherwise the user goes to ZhuCe first.
			if (!ms.getStr("phone").equals("0")) {
				mIntent.setClass(Fragment_my.this.getActivity()
						.getApplicationContext(), Collection.class);
				startActivity(mIntent);
			} else {
				mIntent.setClass(Fragment_my.this.getActivity()
						.getApplicationContext(), ZhuCe.class);
				startActivityForResult(mIntent, 5);
			}
			break;
		case R.id.my_liangfang:
			mIntent.setClass(Fragment_my.this.getActivity(),
					LF_activity.class);
			startActivity(mIntent);
			break;
		case R.id.my_suggest:
			if (!ms.getStr("phone").equals("0")) {
				mIntent.setClass(Fragment_my.this.getActivity()
						.getApplicationContext(), Suggest.class);
				startActivity(mIntent);
			} else {

				mIntent.setClass(Fragment_my.this.getActivity()
						.getApplicationContext(), ZhuCe.class);
				startActivityForResult(mIntent, 5);
			}

			break;
		case R.id.touch_us:
			mIntent.setClass(Fragment_my.this.getActivity()
					.getApplicationContext(), TouchUs.class);
			startActivity(mIntent);
			break;
		case R.id.clear_cache:
			mIntent.setClass(Fragment_my.this.getActivity()
					.getApplicationContext(), Clean_Cache.class);
			startActivity(mIntent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the result code set by the returning activity, so any activity started for a
		// result that finishes with 5 triggers the refresh.
		switch (resultCode) {
		case 5:
			// A local MyShared over the same "islogin" store shadows the field for this read.
			MyShared ms = new MyShared("islogin", Fragment_my.this
					.getActivity().getApplicationContext());
			// If the store still holds "0", tv_phone is left unchanged.
			if (!ms.getStr("phone").equals("0")) {
				tv_phone.setText(ms.getStr("phone"));
			}
			break;

		default:
			break;
		}

	}
}
