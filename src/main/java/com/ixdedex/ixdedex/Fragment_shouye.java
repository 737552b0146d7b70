/*
 * Runs the home screen. onCreateView inflates the layout and runs initView, which sizes the top
 * banner, attaches click listeners to the category rows and starts getData. getData posts the
 * language string to a remote list; on a code "1" reply the "img" values fill imgList,
 * InitFocusIndicatorContainer builds one dot per image, and the gallery gets an ImgAdapter plus a
 * selection listener that moves the highlighted dot. onClick sends an analytics event for each row
 * and opens the matching activity with extras. onResume and onPause bracket the visible time,
 * which is reported in seconds as event "1000".
 */
package com.ixdedex.ixdedex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixdedex.room.BiZhiShow;
import com.ixdedex.room.GoodActivity;
import com.ixdedex.room.RoomShow;
import com.ixdedex.room.ZhangZSActivity;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.view.ImgAdapter;
import com.ixdedex.view.MyGallery;

import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_shouye extends Fragment implements View.OnClickListener {

	LinearLayout ll4, ll1, ll2, ll3, ll_sankongjian, ll_beier, ll_b, ll_c,
			ll_a, shouna_ll, chuangpin_ll, ruanzhuang_ll, richang_ll,
			ll_keting, ll_bizhi, ll_woshi, ll_ertong, ll_diban, ll_3d,
			ll_qinagmianqi, ll_huipu;
	View mView;
	// 负责装载底部焦点图片ImageView 数据容器
	private LinearLayout ll_focus_indicator_container = null;
	// 焦点图片导航的gallery容器
	private MyGallery gallery = null;
	//保存当前被选中的图片索引值
	private int preSelImgIndex = 0;
	//要播放的图片列表
	private ArrayList<String> imgList;
	//装载指示图片
	private ArrayList<ImageView> portImg;
	RelativeLayout rela_top;
	/**
	 * data_old is set in onResume and data_now in onPause, and their difference is the time
	 * between the two calls.
	 */
	long data_now,data_old;
	@Override
	public void onResume() {
		super.onResume();
		Date curDate = new Date(System.currentTimeMillis());// 当前时间
		// Set again on every resume, so each pause reports only the span since the latest resume.
		data_old = curDate.getTime();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		Date endDate = new Date(System.currentTimeMillis());
		data_now = endDate.getTime();
		LogCat.aaa("data_now" + data_now + "data_old" + data_old);
		LogCat.aaa("时间差为" + (data_now - data_old) / 1000);
		// Integer division truncates to whole seconds, e.g. a difference of 65400 ms is reported
		// as 65.
		MobclickAgent.onEventValue(this.getActivity(), "1000", null,
				(int) (data_now - data_old) / 1000);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_shouye, container, false);
		initView();
		return mView;
	}

	public void initView() {
		rela_top=(RelativeLayout) mView.findViewById(R.id.rela_top);
		// The cast requires rela_top's parent in the layout to be a LinearLayout; any other parent
		// type throws ClassCastException.
		android.widget.LinearLayout.LayoutParams lp_rela_top=(android.widget.LinearLayout.LayoutParams) rela_top.getLayoutParams();
		int width;
		// Takes the smaller of Tools.window_width and Tools.window_hith as the banner width.
		if(Tools.window_width>Tools.window_hith){
			width=Tools.window_hith;
		}else{
			width=Tools.window_width;
		}
		lp_rela_top.width=width;
		// Height keeps a 44:25 ratio using integer division, e.g. a width of 720 gives 720*25/44 =
		// 409.
		lp_rela_top.height=width*25/44;
		rela_top.setLayoutParams(lp_rela_top);
		
		// Field names do not match the ids: ll_huipu holds R.id.liucheng, ll_sankongjian holds
		// R.id.baoke and ll_beier holds R.id.gonglue. onClick switches on the ids, not the fields.
		ll_huipu = (LinearLayout) mView.findViewById(R.id.liucheng);
		ll_huipu.setOnClickListener(this);
		ll_sankongjian = (LinearLayout) mView.findViewById(R.id.baoke);
		ll_sankongjian.setOnClickListener(this);
		ll_beier = (LinearLayout) mView.findViewById(R.id.gonglue);
		ll_beier.setOnClickListener(this);

		ll_bizhi = (LinearLayout) mView.findViewById(R.id.bizhi_end);
		ll_bizhi.setOnClickListener(this);
		ll_keting = (LinearLayout) mView.findViewById(R.id.keting_end);
		ll_keting.setOnClickListener(this);
		ll_woshi = (LinearLayout) mView.findViewById(R.id.woshi_end);
		ll_woshi.setOnClickListener(this);
		ll_ertong = (LinearLayout) mView.findViewById(R.id.ertongfang_end);
		ll_ertong.setOnClickListener(this);
		ll_3d = (LinearLayout) mView.findViewById(R.id.d3_end);
		ll_3d.setOnClickListener(this);
		ll_diban = (LinearLayout) mView.findViewById(R.id.diban_end);
		ll_diban.setOnClickListener(this);
		ll_qinagmianqi = (LinearLayout) mView.findViewById(R.id.qiangmianqi_end);
		ll_qinagmianqi.setOnClickListener(this);

		richang_ll = (LinearLayout) mView.findViewById(R.id.chuangyijiaju_ll);
		ruanzhuang_ll = (LinearLayout) mView
				.findViewById(R.id.ruanzhuangshipin_ll);
		shouna_ll = (LinearLayout) mView.findViewById(R.id.shounayongpin_ll);
		chuangpin_ll = (LinearLayout) mView
				.findViewById(R.id.chuangpinbuyi_ll);
		richang_ll.setOnClickListener(this);
		ruanzhuang_ll.setOnClickListener(this);
		shouna_ll.setOnClickListener(this);
		chuangpin_ll.setOnClickListener(this);

		ll_focus_indicator_container = (LinearLayout) mView
				.findViewById(R.id.ll_focus_indicator_container);
		// Created fresh on each view creation, so images from an earlier view are not appended to
		// the new one.
		imgList = new ArrayList<String>();
		gallery = (MyGallery) mView.findViewById(R.id.gallery);
		// Must come after the indicator container, imgList and gallery are set, because the
		// response callback uses all three.
		getData();
	}

	@Override
	public void onClick(View v) {
		Intent inte = new Intent();
		switch (v.getId()) {
		// Each case sends its own analytics event id before starting its activity.
		case R.id.keting_end:
			MobclickAgent.onEvent(getActivity(), "1001");
			inte.setClass(
					Fragment_shouye.this.getActivity().getApplicationContext(),
					RoomShow.class);
			// RoomShow receives the category as a string "type": "3" here, "1" for woshi_end and
			// "2" for ertongfang_end.
			inte.putExtra("type", "3");
			startActivity(inte);
			break;
		case R.id.woshi_end:
			MobclickAgent.onEvent(getActivity(), "1002");
			inte.setClass(
					Fragment_shouye.this.getActivity().getApplicationContext(),
					RoomShow.class);
			inte.putExtra("type", "1");
			startActivity(inte);
			break;
		case R.id.ertongfang_end:
			MobclickAgent.onEvent(getActivity(), "1003");
			inte.setClass(
					Fragment_shouye.this.getActivity().getApplicationContext(),
					RoomShow.class);
			inte.putExtra("type", "2");
			startActivity(inte);
			break;

		case R.id.bizhi_end:
			MobclickAgent.onEvent(getActivity(), "1021");
			// The four cases from here on open BiZhiShow through the host activity and differ only
			// in the "roottype" string.
			inte.setClass(getActivity(), BiZhiShow.class);
			inte.putExtra("roottype", "7");
			getActivity().startActivity(inte);
			break;
		case R.id.diban_end:
			MobclickAgent.onEvent(getActivity(), "1019");
			inte.setClass(getActivity(), BiZhiShow.class);
			inte.putExtra("roottype", "5");
			getActivity().startActivity(inte);
			break;
		case R.id.qiangmianqi_end:
			MobclickAgent.onEvent(getActivity(), "1018");
			inte.setClass(getActivity(), BiZhiShow.class);
			inte.putExtra("roottype", "6");
			getActivity().startActivity(inte);
			break;
		case R.id.d3_end:
			MobclickAgent.onEvent(getActivity(), "1020");
			inte.setClass(getActivity(), BiZhiShow.class);
			inte.putExtra("roottype", "4");
			getActivity().startActivity(inte);
			break;

		case R.id.chuangyijiaju_ll:
			MobclickAgent.onEvent(getActivity(), "1007");
			inte.setClass(getActivity(), GoodActivity.class);
			// All four shop rows share one relative "url" path and differ only in "roottype" ("8"
			// to "11") and the title passed.
			inte.putExtra("url", "/show/index.php?s=/Home/Article/shopList.html");
			inte.putExtra("roottype", "8");
			inte.putExtra("title", "家居日常");
			startActivity(inte);
			break;
		case R.id.ruanzhuangshipin_ll:
			MobclickAgent.onEvent(getActivity(), "1004");
			inte.setClass(getActivity(), GoodActivity.class);
			inte.putExtra("url", "/show/index.php?s=/Home/Article/shopList.html");
			inte.putExtra("roottype", "9");
			inte.putExtra("title", "软装饰品");
			startActivity(inte);
			break;
		case R.id.shounayongpin_ll:
			MobclickAgent.onEvent(getActivity(), "1005");
			inte.setClass(getActivity(), GoodActivity.class);
			inte.putExtra("url", "/show/index.php?s=/Home/Article/shopList.html");
			inte.putExtra("roottype", "10");
			inte.putExtra("title", "收纳用品");
			startActivity(inte);
			break;
		case R.id.chuangpinbuyi_ll:
			MobclickAgent.onEvent(getActivity(), "1006");
			inte.setClass(getActivity(), GoodActivity.class);
			inte.putExtra("url", "/show/index.php?s=/Home/Article/shopList.html");
			inte.putExtra("roottype", "11");
			inte.putExtra("title", "床品布艺");
			startActivity(inte);
			break;

		case R.id.liucheng:
			MobclickAgent.onEvent(getActivity(), "1008");
			// TaoBaoWebView receives a full web address in "url" and a page title in "type",
			// whereas for RoomShow "type" is a category code.
			inte.setClass(getActivity(), TaoBaoWebView.class);
			inte.putExtra("url", "http://m.3kongjian.com/baike?src=xwj");
			inte.putExtra("type", "装修流程");
			startActivity(inte);
			break;
		case R.id.gonglue:
			MobclickAgent.onEvent(getActivity(), "1009");
			inte.setClass(getActivity(), TaoBaoWebView.class);
			inte.putExtra("url", "http://www.qingz.com.cn/plus/list.php?tid=22");
			inte.putExtra("type", "装修攻略");
			startActivity(inte);
			
			break;

		case R.id.baoke:
			MobclickAgent.onEvent(getActivity(), "1010");
			// ZhangZSActivity gets a "column" letter along with a "roottype" of "0".
			inte.setClass(getActivity(), ZhangZSActivity.class);
			inte.putExtra("column", "b");
			inte.putExtra("roottype", "0");
			inte.putExtra("title", "装修百科");
			startActivity(inte);
			break;
		}
	}

	/**
	 * 初始化焦点图片容器 按照放入到ArrayList中的张数，依次添加到LinearLayout容器中
	 * */
	private void InitFocusIndicatorContainer() {
		// Called from the response callback only when imgList is non-empty. It creates exactly
		// imgList.size() dots, so portImg indices line up with image positions.
		portImg = new ArrayList<ImageView>();
		for (int i = 0; i < imgList.size(); i++) {
			// 依次创建每个图片对应的ImageView并设置好各属性值
			ImageView localImageView = new ImageView(getActivity());
			// 以i值作为当前ImageView的ID
			localImageView.setId(i);
			ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
			localImageView.setScaleType(localScaleType);
			android.widget.LinearLayout.LayoutParams localLayoutParams = new android.widget.LinearLayout.LayoutParams(
					24, 24);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(5, 5, 5, 5);
			localImageView.setImageResource(R.drawable.ic_focus_select);
			portImg.add(localImageView);
			// 将新创建的ImageView添加到LinearLayout容器中
			ll_focus_indicator_container.addView(localImageView);
		}
	}

	
	/**
	 * 请求图片数据
	 * */
	public void getData(){
		// The request is asynchronous: the AjaxCallBack fills imgList after initView has already
		// returned.
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		// The "type" parameter carries the app's R.string.language value.
		params.put("type", getResources().getString(R.string.language));
		fh.post("http://www.decorapp.example/show/index.php?s=/Home/Article/slideLists.html", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				// The raw reply is logged before the check, even when it is then dropped.
				LogCat.aaa(t.toString());
				// An answer that arrives after the fragment has left its activity is dropped.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jb=new JSONObject(t.toString());
					// Only a "code" of "1" is processed; any other code leaves imgList empty and
					// the gallery without an adapter.
					if(jb.getString("code")=="1"||jb.getString("code").equals("1")){
						JSONArray ja=jb.getJSONArray("result");
						// Each "result" entry must be an object with an "img" string. A missing
						// key throws JSONException, which skips the adapter setup while keeping
						// the entries already added to imgList.
						for(int i=0;i<ja.length();i++){
							JSONObject jb1=(JSONObject) ja.get(i);
							imgList.add(jb1.getString("img"));
						}
						
						
						// With an empty result, no dots and no adapter are created.
						if (imgList.size() > 0) {
							// 根据imgList的长度创建焦点图片指示器
							InitFocusIndicatorContainer();
							// 给gallery添加适配器
							FinalBitmap fb=FinalBitmap.create(Fragment_shouye.this.getActivity().getApplicationContext());
							ImgAdapter mAdapter = new ImgAdapter(getActivity(), imgList,fb,1);
							gallery.setAdapter(mAdapter);
							// 设置gallery可以获取焦点
							gallery.setFocusable(true);
							//给gallery添加一个选中事件监听器，达到滑动gallery改变图片指示符的效果
							gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								// Example: with 3 images, a selIndex of 7 gives 7 % 3 = 1, so the
								// second dot lights and the one at preSelImgIndex resets.
								// preSelImgIndex starts at 0, so the first call resets dot 0.
								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int selIndex, long id) {
									// 选中索引对图片数量取余，得到指示图片的序号
									int i = selIndex % imgList.size();
									// 将上一个选中的指示图片恢复为未选中时的样子，bg = ic_focus_select
									portImg.get(preSelImgIndex)
											.setImageResource(R.drawable.ic_focus_select);
									// 将当前的选中图标设置为选中时的图片，bg = ic_focus
									portImg.get(i)
											.setImageResource(R.drawable.ic_focus);
									// 重新设置当前选中索引的值
									preSelImgIndex = i;
									
								}
								
								// Nothing changes when the selection clears, so the last
								// highlighted dot stays lit.
								@Override
								public void onNothingSelected(AdapterView<?> parent) {
									
								}
							});
						}
					}
				} catch (JSONException e) {
					// A malformed reply is only printed, and the banner stays empty.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure is only logged under the tag "aaa"; no retry is made and the
				// gallery stays empty.
				Log.i("aaa", t.toString());
			}
				
		});
	
	}

}
