/*
 * Manages a grid of saved records, each a JSON text file whose path comes from SuCai.getLFjson,
 * and lets the user add a new one from the camera or the photo library. A new picture is decoded,
 * shrunk toward the screen size, turned upright when it is wider than tall, and saved as a
 * timestamped file under ImageCode. That path is then handed to Activity_liangfang; tapping a grid
 * cell opens the same activity with the cell's position instead. A long press stores the cell's
 * position in index and opens an edit dialog, and both its rename and delete actions read that
 * index. Each path that changes the records reloads list and installs a fresh adapter, or shows
 * the placeholder image when no records remain.
 */
package com.ixdedex.ixdedex;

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
import android.support.v4.app.Fragment;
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
import com.ixdedex.help.Help_new;
import com.ixdedex.model.LF_Colooection;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.tools.ImageThumbnail;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.usercenter.Activity_liangfang;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

/*
 * 
 * 量房fragment
 */
public class Fragment_liangfang extends Fragment implements OnClickListener {

	View mView;
	ImageView iv_xiangji,iv_bendi,iv_lfbz_id;
	Activity mActivity;
	TextView tv_bianji,tv_bangzhu;
	GridView gv;
	/**
	 * Paths of the record text files, as returned by SuCai.getLFjson. It is reloaded after every
	 * change and read by position in the adapter, in rename and in delete.
	 */
	List<String> list;
	Dialog dialog,dialog1;
	Gson gs;
	FinalBitmap fb;
	/**
	 * Position of the cell last long-pressed. getRename and DeleteLFFile both act on
	 * list.get(index), so it must be set before the edit dialog opens; it starts at 0.
	 */
	int index=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.fragment_liangfang, container, false);
		initview();
		return mView;

	}

	/**
	 * Creates the shared Gson and FinalBitmap before the adapter can use them and wires the
	 * buttons. It then either fills the grid or, for an empty list, hides the grid and the edit
	 * label and shows the lfbz_id image.
	 */
	public void initview() {
		gs=new Gson();
		fb=FinalBitmap.create(getActivity());
		iv_xiangji = (ImageView) mView.findViewById(R.id.xiangji);
		iv_xiangji.setOnClickListener(this);
		iv_bendi = (ImageView) mView.findViewById(R.id.bendi);
		iv_bendi.setOnClickListener(this);
		iv_lfbz_id=(ImageView) mView.findViewById(R.id.lfbz_id);
		mActivity = this.getActivity();

		tv_bianji = (TextView) mView.findViewById(R.id.bianji);
		tv_bianji.setOnClickListener(this);
		tv_bangzhu = (TextView) mView.findViewById(R.id.bangzhu);
		tv_bangzhu.setOnClickListener(this);
		
		gv = (GridView) mView.findViewById(R.id.lf_gridview);
		list = SuCai.getLFjson();
		if (list.size() == 0) {
			gv.setVisibility(View.INVISIBLE);
			iv_lfbz_id.setVisibility(View.VISIBLE);
			tv_bianji.setVisibility(View.INVISIBLE);
		} else {
			gv.setAdapter(new MyAdapter());
		}

	}

	@Override
	public void onClick(View v) {
		// The three dialog ids belong to the edit dialog built in getExit, which registers this
		// fragment as their listener, so those cases fire only while that dialog exists.
		switch (v.getId()) {
		
		case R.id.dialog_chongmingming:
			// The edit dialog is closed before the rename dialog replaces it; the delete case
			// leaves closing it to DeleteLFFile.
			dialog.dismiss();
			getRename();
			break;
		case R.id.dialog_shanchu:
			DeleteLFFile();
			break;
		case R.id.dialog_exit:
			dialog.dismiss();
			break;
		case R.id.xiangji:
			MobclickAgent.onEvent(getActivity(), "1013");
			// A fixed path, so each capture overwrites the previous roompic.png. The parent folder
			// is created first so the camera app has somewhere to write.
			phone_dizhi = Environment.getExternalStorageDirectory()
					+ "/ImageCode/roompic.png";
			new File(phone_dizhi).getParentFile().mkdirs();
			photosupload();
			break;
		case R.id.bendi:
			MobclickAgent.onEvent(getActivity(), "1014");
			localalbum();
			break;
		case R.id.bangzhu:
			Intent mintent=new Intent();
			mintent.setClass(getActivity(), Help_new.class);
			startActivity(mintent);
			break;

		default:
			break;
		}
	}
	/**
	 * Removes the record at index: its JSON text file plus the two image files the record names.
	 * The record is parsed before any delete because its file is gone afterwards. The list is then
	 * re-read from storage rather than edited in place.
	 */
	private void DeleteLFFile() {
		File file=new File(list.get(index));
		LF_Colooection lf=gs.fromJson(SuCai.ReadTxtFile(list.get(index)), LF_Colooection.class);
		File file1=new File(lf.getImage_path_new());
		File file2=new File(lf.getDiban_imagePath());
		
		file.delete();  //删除信息文本
		file1.delete();  //删除图片
		file2.delete();  //删除地板贴图
		dialog.dismiss();
		list = SuCai.getLFjson();
		if (list.size() == 0) {
			gv.setVisibility(View.INVISIBLE);
			iv_lfbz_id.setVisibility(View.VISIBLE);
			tv_bianji.setVisibility(View.INVISIBLE);
		} else {
			gv.setAdapter(new MyAdapter());
		}
	}

	/**
	 * Camera output path, set by the xiangji click and read back when the capture result arrives.
	 */
	String phone_dizhi;
	/**
	 * Request codes that tell camera and library results apart in onActivityResult; codes 9 and 10
	 * are used for the editor activity.
	 */
	private final int REQUEST_CODE_photo = 0x001;
	private final int REQUEST_CODE_album = 0x002;

	private void photosupload() {
		// EXTRA_OUTPUT makes the camera write the full image to phone_dizhi, and that file is
		// decoded afterwards rather than taken from the result intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(phone_dizhi)));
		startActivityForResult(intent, REQUEST_CODE_photo);
	}

	// 打开本地相册
	private void localalbum() {
		Intent getImage = new Intent();
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		getImage.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(getImage, REQUEST_CODE_album);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogCat.aaa("activityresult" + requestCode + resultCode);
		// Only the camera branch checks RESULT_OK and mounted external storage. A failed mount
		// check returns before the grid refresh below.
		if (resultCode == Activity.RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}
			LogCat.aaa(requestCode + "");
			if (requestCode == REQUEST_CODE_photo) {
				LogCat.aaa("照相机获取的");
				LogCat.aaa("Tools.window_hith" + Tools.window_hith
						+ "Tools.window_width" + Tools.window_width);
				Bitmap camorabitmap = BitmapFactory.decodeFile(phone_dizhi);
				if (camorabitmap != null) {
					Bitmap bitmap;
					int scale=1;
					// For a landscape photo the window height and width are passed in swapped
					// order, so the limits follow the photo's orientation. For example, if
					// reckonThumbnail gives 4 for a 4000 by 3000 photo, PicZoom produces 1000 by
					// 750.
					if (camorabitmap.getWidth() > camorabitmap.getHeight()) {
						scale = ImageThumbnail.reckonThumbnail(
								camorabitmap.getWidth(),
								camorabitmap.getHeight(), Tools.window_hith,
								Tools.window_width);
					} else {
						scale = ImageThumbnail.reckonThumbnail(
								camorabitmap.getWidth(),
								camorabitmap.getHeight(), Tools.window_width,
								Tools.window_hith);
					}
					bitmap = ImageThumbnail.PicZoom(camorabitmap,
							(camorabitmap.getWidth() / scale),
							camorabitmap.getHeight() / scale);
					ImageCunChu(bitmap);
				}
			}
		}
		// Handled whatever the result code, so only the null check on data keeps an empty result
		// from being saved.
		if (requestCode == REQUEST_CODE_album) {
			if (data != null) {
				Uri uri = data.getData();
				try {
					// Decoded near the screen's size, as camera shots are shrunk.
					Bitmap bitmap = ImageThumbnail.decodeNear(getActivity().getContentResolver(), uri,
							Math.max(Tools.window_width, Tools.window_hith));
					ImageCunChu(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs for every request code, including 9 and 10 when the editor activity returns, so
		// changes made there show up in the grid.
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

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private String fileName = null;
	/**
	 * Saves the bitmap under ImageCode with a timestamp name, then opens Activity_liangfang with
	 * that path under request code 10. If the file cannot be opened, the method returns early
	 * without opening the activity; fileName keeps the path of the most recent save.
	 */
	private void ImageCunChu(Bitmap camorabitmap) {
		FileOutputStream finleOutput = null;
		if (camorabitmap != null) {
			try {
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				// The name has a one-second resolution, so two saves in the same second share one
				// file name and the second overwrites the first.
				String name = DateFormat.format("yyyyMMdd_HHmmss", calendar) + ".png";
				File f1 = new File(Environment.getExternalStorageDirectory()
						+ "/ImageCode/");
				f1.mkdirs();
				fileName = Environment.getExternalStorageDirectory()
						+ "/ImageCode/" + name;
				finleOutput = new FileOutputStream(fileName);
				// A bitmap wider than tall is turned 90 degrees before saving, so 1000 by 750
				// becomes 750 by 1000. Both branches compress as JPEG at quality 80.
				if (camorabitmap.getWidth() > camorabitmap.getHeight()) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					camorabitmap = Bitmap.createBitmap(camorabitmap, 0,
							0, camorabitmap.getWidth(),
							camorabitmap.getHeight(), matrix, true);
					camorabitmap.compress(Bitmap.CompressFormat.JPEG,80, finleOutput);
				} else {
					camorabitmap.compress(Bitmap.CompressFormat.JPEG, 80, finleOutput);
				} 
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				return;
			} finally {
				if (finleOutput != null) {
					try {
						finleOutput.flush();
						finleOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The bitmap is released once written; only the file path travels to the next
			// activity.
			camorabitmap.recycle();
			Intent mIntent = new Intent();
			mIntent.setClass(this.getActivity(), Activity_liangfang.class);
			mIntent.putExtra("path",fileName);
			startActivityForResult(mIntent, 10);
			LogCat.aaa("写入成功");
		}
	}

	// 弹出编辑dialog
	public void getExit() {
		// Builds an untitled dialog anchored to the bottom, whose three options route back to
		// onClick. Its width is set to the full display width after show().
		dialog = new Dialog(getActivity());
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
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}

	// 重命名dialog
	public void getRename() {
		dialog1 = new Dialog(getActivity());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.dialog_rename_lf);
		// The field is prefilled with the record's current image name, and the cursor is placed at
		// its end.
		final EditText et=(EditText) dialog1.findViewById(R.id.rename_et);
		LF_Colooection lf = gs.fromJson(SuCai.ReadTxtFile(list.get(index)),
				LF_Colooection.class);
		et.setText(lf.getImage_name());
		et.setSelection(et.length());
		TextView tv = (TextView) dialog1.findViewById(R.id.rename_queren);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input does nothing and leaves the dialog open. The record is parsed again
				// here, so the saved copy starts from what is on disk when the user confirms.
				if(et.getText().toString().length()>0){
				LF_Colooection lf = gs.fromJson(SuCai.ReadTxtFile(list.get(index)),
						LF_Colooection.class);
				lf.setImage_name(et.getText().toString());
				File old_File=new File(lf.getImage_path_new());
				// The image moves to show5jia/lfcollection/<new name>.jpg, using the name exactly
				// as typed.
				File new_File=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"show5jia/lfcollection/"+et.getText().toString()+".jpg");
				// The stored path changes only when renameTo succeeds, so the record keeps
				// pointing at the image.
				if (old_File.renameTo(new_File))
					lf.setImage_path_new(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"show5jia/lfcollection/"+et.getText().toString()+".jpg");
				dialog1.dismiss();
				String str=gs.toJson(lf);
				LogCat.aaa(str);
				// The record file is rewritten in place with the new name even when the image file
				// could not be moved.
				getFileFromBytes(str, list.get(index));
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
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog1.setCancelable(true);
		dialog1.show();
		dialog1.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}
	//写入文件
	public static File getFileFromBytes(String content,String path) {
	    // Overwrites path with content encoded in the platform's default charset. It returns the
	    // File whether or not the write succeeded, and failures are only printed.
	    BufferedOutputStream stream = null;
	    File file = null;
	    byte[] bytes = content.getBytes();
	    try {
	        file = new File(path);
	        FileOutputStream fstream = new FileOutputStream(file);
	        stream = new BufferedOutputStream(fstream);
	        stream.write(bytes);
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
	
	/**
	 * Grid adapter over list. getItem and getItemId return placeholders, so cells work from their
	 * position alone, and each getView reads and parses that position's record file.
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
			H holder;
			if (convertView == null) {
				holder = new H();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.lf_gridview_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.ivif_fragment_item);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tvif_fragment_item);
				convertView.setTag(holder);
			} else {
				holder = (H) convertView.getTag();
			}
			// Each cell image is made square at a third of the window width, for example 360 by
			// 360 on a 1080-wide window.
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) holder.iv.getLayoutParams();
			lp.height=Tools.window_width/3;
			lp.width=Tools.window_width/3;
			holder.iv.setLayoutParams(lp);
			LF_Colooection lf = gs.fromJson(SuCai.ReadTxtFile(list.get(position)),
					LF_Colooection.class);
			fb.display(holder.iv, lf.getImage_path_new());
			// The label is the image file name without its folder and its last four characters, so
			// /sdcard/show5jia/lfcollection/kitchen.jpg shows kitchen.
			holder.tv.setText(lf.getImage_path_new().substring(lf
					.getImage_path_new().lastIndexOf("/") + 1, lf.getImage_path_new()
					.length() - 4));

			// Listeners are reattached on every bind, so a recycled view reports its current
			// position rather than the one it was created for.
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					index=position;
					getExit();
					return true;
				}
			});
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(), Activity_liangfang.class);
					// The editor receives only the position, not a path. Its return under code 9
					// refreshes the grid through onActivityResult.
					mIntent.putExtra("index",position);
					startActivityForResult(mIntent, 9);
				}
			});
			
			return convertView;
		}

	}

	/**
	 * View holder cached in each cell's tag, so findViewById runs only when a cell is first
	 * inflated.
	 */
	class H {
		ImageView iv;
		TextView tv;
	}
}
