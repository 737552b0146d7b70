/*
 * Collects room-layout input and hands it to RoomShow. Three title tabs pick Room_Type 1, 2 or 3
 * and restyle themselves through ChangeRoom. Two numeric fields and a seek bar supply width,
 * length and a similarity percentage. The confirm tap logs an analytics event for the type and
 * starts RoomShow with those values plus the four static coordinates. A separate tap opens an
 * animated popup that closes on touch.
 */
package com.ixdedex.ixdedex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixdedex.room.RoomShow;
import com.ixdedex.view.MyView;

public class Fragment_huxing extends Fragment implements View.OnClickListener {
	View mView;
	EditText et_suozai, et_xianglin;
	TextView tv_ch, tv_li, tv_bed, tv_kit, tv_queding, tv_num;
	/**
	 * Starts at 1; ChangeRoom and the confirm step both switch on it.
	 */
	int Room_Type = 1;
	SeekBar sb;
	LinearLayout ll_image;

	PopupWindow mPopupWindow;
	/**
	 * Public and static, so they are shared by every instance and settable from any class. This
	 * class only resets them for type 2 and reads them when starting RoomShow.
	 */
	public static float first_x = 0;
	public static float first_y = 0;
	public static float end_x = 0;
	public static float end_y = 0;
	MyView mv;
	/**
	 * Similarity in percent, equal to the seek bar progress plus 50.
	 */
	int xiangsidu = 70;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_huxing, container, false);
		Fragment_huxing.this.initview();
		return mView;
	}

	private void initview() {
		tv_bed = (TextView) mView.findViewById(R.id.title_woshi);
		tv_bed.setOnClickListener(this);
		tv_kit = (TextView) mView.findViewById(R.id.title_keting);
		tv_kit.setOnClickListener(this);
		tv_ch = (TextView) mView.findViewById(R.id.title_ertongfang);
		tv_ch.setOnClickListener(this);
		tv_li = (TextView) mView.findViewById(R.id.huxing_li);
		tv_li.setOnClickListener(this);
		mv = (MyView) mView.findViewById(R.id.iv);
		ll_image = (LinearLayout) mView.findViewById(R.id.ll_image);
		tv_num = (TextView) mView.findViewById(R.id.tv_sbnum);
		tv_queding = (TextView) mView.findViewById(R.id.huxing_queding);
		tv_queding.setOnClickListener(this);
		et_suozai = (EditText) mView.findViewById(R.id.et_suozai);
		et_suozai.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clears the field when its whole text is a lone "0" or ".". The setText call
				// fires this watcher again with an empty string, which matches neither test, so it
				// stops there.
				if (et_suozai.getText().toString().equals("0")) {
					et_suozai.setText("");
				}
				if (et_suozai.getText().toString().equals(".")) {
					et_suozai.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_xianglin = (EditText) mView.findViewById(R.id.et_xianglin);
		et_xianglin.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Applies the same lone "0" or "." rule as the first field.
				if (et_xianglin.getText().toString().equals("0")) {
					et_xianglin.setText("");
				}
				if (et_xianglin.getText().toString().equals(".")) {
					et_xianglin.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sb = (SeekBar) mView.findViewById(R.id.seekbar);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// 停止拖拽
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			// 开始拖拽
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// 百分比改变
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress 20 gives 70, shown as "70%" and later sent as 0.7.
				xiangsidu = progress + 50;
				tv_num.setText(xiangsidu + "%");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_woshi:
			ll_image.setVisibility(View.VISIBLE);
			 Room_Type = 1;
			ChangeRoom();
			break;
		case R.id.title_keting:
			ll_image.setVisibility(View.VISIBLE);
			 Room_Type = 3;
			ChangeRoom();
			break;
		// Type 2 hides ll_image and zeroes the four coordinates, so RoomShow receives 0 for all of
		// them.
		case R.id.title_ertongfang:

			Room_Type = 2;
			ll_image.setVisibility(View.INVISIBLE);
			first_x = 0;
			first_y = 0;
			end_x = 0;
			end_y = 0;
			ChangeRoom();
			break;
		case R.id.huxing_li:
			getPop();
			break;
		case R.id.huxing_queding:
			// Each room type sends a different event string. An unknown type logs nothing but
			// still starts RoomShow.
			switch (Room_Type) {
			case 1:
				MobclickAgent.onEvent(getActivity(), "1015");

				break;
			case 2:
				MobclickAgent.onEvent(getActivity(), "1017");
				
				break;
			case 3:
				MobclickAgent.onEvent(getActivity(), "1016");
				
				break;

			default:
				break;
			}

			Intent inte = new Intent();
			inte.setClass(getActivity(), RoomShow.class);
			inte.putExtra("fromwhere", "huxing");
			inte.putExtra("roomtype", Room_Type);
			// An empty field sends 0.0f; otherwise the text is parsed as a float, so "3.5" sends
			// 3.5f.
			inte.putExtra("width", et_suozai.getText().toString().length() > 0 ? Float.parseFloat(et_suozai.getText()
					.toString()) : 0.0f);
			inte.putExtra("length", et_xianglin.getText().toString().length() > 0 ? Float.parseFloat(et_xianglin
					.getText().toString()) : 0.0f);
			// Dividing by 100f turns the percentage into a fraction, so 85 becomes 0.85.
			inte.putExtra("similar", xiangsidu / 100f);
			inte.putExtra("firstX", first_x);
			inte.putExtra("firstY", first_y);
			inte.putExtra("lastX", end_x);
			inte.putExtra("lastY", end_y);
			startActivity(inte);

			break;
		default:
			break;
		}
	}

	public void ChangeRoom() {
		// The selected tab gets the home_yes background and white text, and the other two go
		// transparent with fangxing text. Any other value leaves all three unchanged.
		switch (Room_Type) {
		case 1:
			tv_bed.setBackgroundColor(getResources().getColor(R.color.home_yes));
			tv_ch.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_kit.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_bed.setTextColor(getResources().getColor(R.color.white));
			tv_ch.setTextColor(getResources().getColor(R.color.fangxing));
			tv_kit.setTextColor(getResources().getColor(R.color.fangxing));
			break;
		case 2:
			tv_ch.setBackgroundColor(getResources().getColor(R.color.home_yes));
			tv_bed.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_kit.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_bed.setTextColor(getResources().getColor(R.color.fangxing));
			tv_ch.setTextColor(getResources().getColor(R.color.white));
			tv_kit.setTextColor(getResources().getColor(R.color.fangxing));
			break;
		case 3:
			tv_kit.setBackgroundColor(getResources().getColor(R.color.home_yes));
			tv_bed.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_ch.setBackgroundColor(getResources().getColor(R.color.transparent));
			tv_bed.setTextColor(getResources().getColor(R.color.fangxing));
			tv_ch.setTextColor(getResources().getColor(R.color.fangxing));
			tv_kit.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}
	}

	public void getPop() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_lizi, null);
		ImageView li_iv = (ImageView) view.findViewById(R.id.lizi_iv);
		// The cast needs the pop_lizi image's background to be an AnimationDrawable, otherwise a
		// ClassCastException is thrown.
		AnimationDrawable animationDrawable = (AnimationDrawable) li_iv.getBackground();
		animationDrawable.start();
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// The popup is focusable and outside-touchable, so touches outside it also close it.
		// Tapping the content dismisses it through the listener above.
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation((View) mView.findViewById(R.id.main), Gravity.CENTER, 0, 0);

	}

	/**
	 * Does nothing when no popup has been built or it is already hidden.
	 */
	public void DissPop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

}
