/*
 * Shows the JSON record files listed by SuCai.getLFjson in a grid, with each cell showing the
 * image whose path its record stores and a title cut from that path. New images come from the
 * camera, which writes to ImageCode/roompic.png, or from the gallery. ImageCunChu saves either one
 * as a timestamped file under ImageCode and opens Activity_liangfang with its path, while tapping
 * a cell opens that activity with the cell's position. A long press stores the position in index
 * and opens an edit dialog whose rename and delete buttons, like the screen's own buttons, are
 * routed through onClick. After a delete, a rename or a returned activity result, the list is read
 * again and either the adapter is rebuilt or the empty-state image is shown.
 */
package com.ixdedex.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.help.Help_new;
import com.ixdedex.model.LF_Colooection;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.tools.ImageThumbnail;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LF_activity extends BaseActivity implements OnClickListener {
	ImageView iv_xiangji, iv_bendi, iv_back, iv_lfbz_id;
	GridView gv;
	/**
	 * Paths of the record files; grid positions and index point into this list, so after any
	 * change it is replaced and a new adapter is set.
	 */
	List<String> list;
	TextView tv_bianji, tv_bangzhu;
	/**
	 * dialog is the long-press dialog built by getExit and dialog1 is the rename dialog; the
	 * dialog-button cases in onClick dismiss dialog, so getExit must have run first.
	 */
	Dialog dialog, dialog1;
	Gson gs;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause; the two calls should stay balanced.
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
		setContentView(R.layout.fragment_liangfang);
		PushAgent.getInstance(this).onAppStart();
		initview();
	}

	/**
	 * Binds views and listeners, then fills the grid, or when no record files exist hides the grid
	 * and edit button and shows the lfbz_id image.
	 */
	public void initview() {
		gs = new Gson();
		iv_xiangji = (ImageView) findViewById(R.id.xiangji);
		iv_xiangji.setOnClickListener(this);
		iv_bendi = (ImageView) findViewById(R.id.bendi);
		iv_bendi.setOnClickListener(this);
		iv_lfbz_id = (ImageView) findViewById(R.id.lfbz_id);
		tv_bianji = (TextView) findViewById(R.id.bianji);
		tv_bianji.setOnClickListener(this);
		tv_bangzhu = (TextView) findViewById(R.id.bangzhu);
		tv_bangzhu.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		gv = (GridView) findViewById(R.id.lf_gridview);
		list = SuCai.getLFjson();
		if (list.size() == 0) {
			gv.setVisibility(View.INVISIBLE);
			iv_lfbz_id.setVisibility(View.VISIBLE);
			tv_bianji.setVisibility(View.INVISIBLE);
		} else {
			gv.setAdapter(new MyAdapter());
		}
	}

	Activity mActivity;
	View mView;

	/**
	 * View holder kept in each cell's tag, so a recycled cell skips the findViewById lookups.
	 */
	class H {
		ImageView iv;
		TextView tv;
	}

	/**
	 * Reads the outer list directly, so a changed list shows only after a new adapter is set;
	 * getItem and getItemId return placeholders, so clicks use the position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			H holder = null;
			if (convertView == null) {
				holder = new H();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.lf_gridview_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.ivif_fragment_item);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tvif_fragment_item);
				convertView.setTag(holder);

			} else {
				holder = (H) convertView.getTag();
			}
			// Makes each cell a square a third of the screen width, e.g. window_width 1080 gives
			// 360x360; while Tools.window_width is 0 the image has no size.
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.iv
					.getLayoutParams();
			params.height = Tools.window_width / 3;
			params.width = Tools.window_width / 3;
			holder.iv.setLayoutParams(params);

			// Each bind reads and parses the record file again and decodes the full image, so
			// scrolling repeats this disk work.
			LF_Colooection lfjson = gs.fromJson(
					SuCai.ReadTxtFile(list.get(position)), LF_Colooection.class);
			holder.iv.setImageBitmap(BitmapFactory.decodeFile(lfjson
					.getImage_path_new()));
			// Title is the text between the last '/' and the last four characters, e.g.
			// .../lfcollection/kitchen.jpg gives kitchen; a last segment shorter than four
			// characters makes substring throw.
			holder.tv.setText(lfjson.getImage_path_new().substring(
					lfjson.getImage_path_new().lastIndexOf("/") + 1,
					lfjson.getImage_path_new().length() - 4));

			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Fixes which record the edit dialog acts on; DeleteLFFile and getRename both
					// read index.
					index = position;
					getExit();
					return true;
				}
			});
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(getApplicationContext(),
							Activity_liangfang.class);
					mIntent.putExtra("index", position);
					// Request code 9 has no branch of its own in onActivityResult, but the list is
					// still read again when this activity returns.
					startActivityForResult(mIntent, 9);
				}
			});
			return convertView;
		}

	}

	/**
	 * Path of the last image written by ImageCunChu; null before the first save.
	 */
	private String fileName = null;
	int index = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiangji:
			// The camera writes to this fixed file, replacing the previous shot, and
			// onActivityResult decodes it from phone_dizhi; mkdirs makes ImageCode exist first.
			phone_dizhi = Environment.getExternalStorageDirectory()
					+ "/ImageCode/roompic.png";
			new File(phone_dizhi).getParentFile().mkdirs();
			photosupload();
			break;
		case R.id.bendi:
			localalbum();
			break;
		case R.id.title_back:
			backMyActivity();
			break;
		case R.id.bangzhu:
			Intent mintent = new Intent();
			mintent.setClass(this, Help_new.class);
			startActivity(mintent);
			break;
		// These three ids are buttons in the dialog built by getExit, which registers this
		// activity as their listener.
		case R.id.dialog_chongmingming:
			dialog.dismiss();
			getRename();
			break;
		case R.id.dialog_shanchu:
			DeleteLFFile();
			break;
		case R.id.dialog_exit:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Parses the record at index before deleting it, since the three image paths (new, diban, old)
	 * are read from it; delete results are ignored, so a missing file does not stop the others.
	 */
	private void DeleteLFFile() {
		File file_json = new File(list.get(index));
		LF_Colooection lfjson = gs.fromJson(
				SuCai.ReadTxtFile(list.get(index)), LF_Colooection.class);
		File file_png = new File(lfjson.getImage_path_new());
		File file_dibanpng = new File(lfjson.getDiban_imagePath());
		File file_oldpng = new File(lfjson.getImage_path_old());
		file_json.delete();
		file_png.delete();
		file_dibanpng.delete();
		file_oldpng.delete();
		dialog.dismiss();
		list = SuCai.getLFjson();
		// Same empty-state handling as initview once the last record is gone.
		if (list.size() == 0) {
			gv.setVisibility(View.INVISIBLE);
			iv_lfbz_id.setVisibility(View.VISIBLE);
			tv_bianji.setVisibility(View.INVISIBLE);
		} else {
			gv.setAdapter(new MyAdapter());
		}
	}

	/**
	 * Codes 1 and 2 are handled in onActivityResult; startPhotoZoom uses 3 and Activity_liangfang
	 * launches use 9.
	 */
	private final int REQUEST_CODE_photo = 1;
	private final int REQUEST_CODE_album = 2;

	/**
	 * 相机照片的保存路径
	 */
	String phone_dizhi;

	/**
	 * EXTRA_OUTPUT makes the camera save to phone_dizhi, so the photo is read back from that file
	 * rather than from the result Intent; phone_dizhi must be set first, as the xiangji click
	 * does.
	 */
	private void photosupload() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(phone_dizhi)));
		startActivityForResult(intent, REQUEST_CODE_photo);
	}

	/**
	 * 从本地相册选取图片
	 */
	private void localalbum() {
		Intent getImage = new Intent();
		// CATEGORY_OPENABLE limits the picker to items that can be opened as a stream, which
		// onActivityResult does through the content resolver.
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		getImage.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(getImage, REQUEST_CODE_album);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogCat.aaa("activityresult" + requestCode + resultCode);
		// Camera output is used only with RESULT_OK and mounted storage; the unmounted return also
		// skips the gallery branch and the list refresh below.
		if (resultCode == Activity.RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			} else {
				LogCat.aaa(requestCode + "");
				if (requestCode == REQUEST_CODE_photo) {
					LogCat.aaa("照相机获取的");
					// decodeFile returns null for a missing or unreadable file, and then nothing
					// is saved.
					Bitmap camorabitmap = BitmapFactory.decodeFile(phone_dizhi);
					if (camorabitmap != null) {
						ImageCunChu(camorabitmap);
					}

				}
			}
		}
		// This branch does not check resultCode; it relies on data being non-null.
		if (requestCode == REQUEST_CODE_album && data != null) {
			Uri uri = data.getData();
			try {
				// Decoded near the screen's size, as camera shots are shrunk.
				Bitmap bit = ImageThumbnail.decodeNear(this.getContentResolver(), uri,
						Math.max(Tools.window_width, Tools.window_hith));
				ImageCunChu(bit);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Runs for every request code, including 9, so records changed in Activity_liangfang
		// appear; unlike initview it also makes the grid visible again.
		list = SuCai.getLFjson();
		if (list.size() == 0) {
			gv.setVisibility(View.INVISIBLE);
			iv_lfbz_id.setVisibility(View.VISIBLE);
		} else {
			gv.setVisibility(View.VISIBLE);
			iv_lfbz_id.setVisibility(View.INVISIBLE);
			gv.setAdapter(new MyAdapter());
		}

	}

	/** * 裁剪图片方法实现 * * 启动裁剪 * * @param uri */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY :裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// return-data asks for the cropped bitmap inside the result Intent; code 3 has no branch
		// in onActivityResult beyond the list refresh.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}

	/**
	 * Saves the bitmap under ImageCode, turning landscape images upright, then opens
	 * Activity_liangfang with the saved path under request code 9.
	 */
	private void ImageCunChu(Bitmap camorabitmap) {
		if (camorabitmap != null) {
			FileOutputStream fileOutput = null;
			try {
				// "HH" is the 24-hour clock, so morning and evening captures get different names.
				String name = DateFormat.format("yyyyMMdd_HHmmss",
						Calendar.getInstance(Locale.CHINA)) + ".png";
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/ImageCode/");
				f.mkdirs();
				fileName = Environment.getExternalStorageDirectory()
						+ "/ImageCode/" + name;
				fileOutput = new FileOutputStream(fileName);
				// 图片角度调整
				if (camorabitmap.getWidth() > camorabitmap.getHeight()) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					camorabitmap = Bitmap.createBitmap(camorabitmap, 0, 0,
							camorabitmap.getWidth(), camorabitmap.getHeight(),
							matrix, true);
				}
				// Quality 100 is the highest JPEG setting.
				camorabitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutput);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} finally {
				// The stream is flushed and closed on every path once opened; a
				// FileNotFoundException returns before the launch below.
				if (fileOutput != null) {
					try {
						fileOutput.flush();
						fileOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Intent mIntent = new Intent();
			mIntent.setClass(getApplicationContext(), Activity_liangfang.class);
			// Reached only when the file at this path could be opened for writing.
			mIntent.putExtra("path", fileName);
			startActivityForResult(mIntent, 9);
			LogCat.aaa("写入成功");
		}
	}

	/**
	 * Builds a new bottom-anchored dialog into the shared dialog field on every long press,
	 * routing its three buttons to onClick.
	 */
	public void getExit() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_lf_bianji);

		TextView tv_exit = (TextView) dialog.findViewById(R.id.dialog_exit);
		tv_exit.setOnClickListener(this);

		TextView tv_chongmingming = (TextView) dialog
				.findViewById(R.id.dialog_chongmingming);
		tv_chongmingming.setOnClickListener(this);

		TextView tv_shanchu = (TextView) dialog.findViewById(R.id.dialog_shanchu);
		tv_shanchu.setOnClickListener(this);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画

		dialog.setCancelable(true);

		dialog.show();

		// 使dialog的宽度等于屏幕的宽度
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();
		// The dialog's width is set to the full display width after show().
		p.width = d.getWidth(); // 以屏幕的宽设置dialog的宽

		dialog.getWindow().setAttributes(p);

	}

	/**
	 * Opens a centered rename dialog prefilled with the record's image_name, with the cursor at
	 * the end; confirming rewrites the record file at list.get(index).
	 */
	public void getRename() {
		dialog1 = new Dialog(this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.dialog_rename_lf);
		
		final EditText et=(EditText) dialog1.findViewById(R.id.rename_et);
		LF_Colooection lfjson = gs.fromJson(
				SuCai.ReadTxtFile(list.get(index)), LF_Colooection.class);
		et.setText(lfjson.getImage_name());
		et.setSelection(et.length());
		TextView tv = (TextView) dialog1.findViewById(R.id.rename_queren);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text is ignored and the dialog stays open.
				if(et.getText().toString().length()>0){
					// Parses the file again on confirm, so the edit starts from the record's
					// current content.
					LF_Colooection lfjson_new = gs.fromJson(
							SuCai.ReadTxtFile(list.get(index)), LF_Colooection.class);
					lfjson_new.setImage_name(et.getText().toString());
					// The image is moved to show5jia/lfcollection/<name>.jpg; the JSON records the
					// new path only if renameTo succeeds.
					File old_File = new File(lfjson_new.getImage_path_new());
					File new_File = new File(Environment.getExternalStorageDirectory()
		                    .getAbsolutePath() + File.separator + "show5jia/lfcollection/" + et.getText().toString()+".jpg");
					// If renameTo fails, for instance when the target folder does not exist, the
					// record still gets the new image_name but keeps its old image path.
					if (old_File.renameTo(new_File))
						lfjson_new.setImage_path_new(Environment.getExternalStorageDirectory()
		                    .getAbsolutePath() + File.separator + "show5jia/lfcollection/" + et.getText().toString()+".jpg");
					dialog1.dismiss();
					
					String content = gs.toJson(lfjson_new);
					LogCat.aaa(content);
					// Overwrites the same record file, so the record keeps its path; index is read
					// before list is replaced below.
					getFileFromBytes(content, list
							.get(index));
					list = SuCai.getLFjson();
					if (list.size() == 0) {
						gv.setVisibility(View.INVISIBLE);
						iv_lfbz_id.setVisibility(View.VISIBLE);
					} else {
						gv.setAdapter(new MyAdapter());
					}
				}
			}
		});
		
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画

		dialog1.setCancelable(true);

		dialog1.show();

		// A transparent window background lets the layout's own shape show.
		dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	/**
	 * Overwrites filePath with the string's bytes in the platform default charset and returns a
	 * File for that path even when writing failed; errors are only printed.
	 */
	public static File getFileFromBytes(String content, String filePath) {
		byte[] b = content.getBytes();
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(filePath);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                	e1.printStackTrace();
                }
            }
        }
        return file;
	}
}
