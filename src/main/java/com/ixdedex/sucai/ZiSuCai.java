/*
 * Lists material items in a two-row, sideways-scrolling grid and opens Diy with the tapped item's
 * index. The starting Intent picks the source. When "formwhiere" is 1, the items are copied from
 * the local "wodesucai" database. Otherwise getData posts the "type" category to the server and
 * parses the JSON reply. Both paths first clear the "sucai" FinalDb table, then save each item
 * there while appending it to list, so the table and list hold the same items in the same order. A
 * GridView adapter and bitmap sampling helpers lay out pairs of items per column.
 */
package com.ixdedex.sucai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapterForZiSuCai;
import com.ixdedex.data.MyShared;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.room.Diy;
import com.ixdedex.tools.HttpManager;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiSuCai extends BaseActivity{
    private RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    MyAdapterForZiSuCai mAdapter;
    GridView gridView;
    ImageView back;
    BitmapUtils bu;
    FinalBitmap fb;
    DbUtils db;
    FinalDb fd;
    Intent mIntent;
    /**
     * Static, so the value read from the latest Intent is shared by every instance. It also goes
     * to the RecyclerView adapter, and 4 selects wider cells in setGridView and getView.
     */
    public static int roomtype;
    String url_str;
    List<SuCaiModel> list_old;
    List<SuCaiModel> list;
    /**
     * Cell size computed lazily in getView; zero in either field means it has not been computed
     * yet.
     */
    int height = 0;
    int width = 0;
    Camera.Size mSize;    //分辨率的size
    /**
     * Divides the requested bitmap size in decodeSampledBitmapFromResource; anything below 240
     * leaves the request unchanged.
     */
    static int m_densityDpi;        //获取设备像素
    int sucai_iv_width;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟
    }






    DisplayImageOptions options;
    int i_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(ZiSuCai.this).onAppStart();//友盟
        setContentView(R.layout.activity_zisucai);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Images shown through bu are cached under demoapp/sucai on external storage.
        bu = new BitmapUtils(ZiSuCai.this,Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"demoapp/sucai/");
        // This table is emptied before each load, so it only mirrors the current list.
        fd = FinalDb.create(getApplicationContext(), "sucai");
        fb = FinalBitmap.create(getApplicationContext());   //初始化FinalBitmap模块
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        //设置GridView触摸滑动
        GridLayoutManager gm = new GridLayoutManager(ZiSuCai.this, 2);
        // With two spans and horizontal orientation, items fill each column top then bottom and
        // the grid scrolls sideways.
        gm.setOrientation(GridLayoutManager.HORIZONTAL);
        //设置GridView的高度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mRecyclerView.getLayoutParams();
        // Integer division runs first: with window_hith 1920, 1920/7 is 274, times 5 gives 1370
        // pixels.
        lp.height = Tools.window_hith/7*5;
        mRecyclerView.setLayoutParams(lp);
        mRecyclerView.setLayoutManager(gm);
        list = new ArrayList<SuCaiModel>();

        sucai_iv_width = Tools.window_hith/3;

        showDialog();
        mIntent = this.getIntent();

        // getInt yields 0 when the key is absent, but a start with no extras at all throws here.
        roomtype = mIntent.getExtras().getInt("roomtype");

        LogCat.aaa("自素材的roomtype"+roomtype);
        // i_type is later sent as both cateid and stylename.
        i_type = mIntent.getExtras().getInt("type");
        back = (ImageView)findViewById(R.id.zisucai_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backMyActivity();
            }
        });
        if (mIntent.getExtras().getInt("formwhiere") == 1) {
            db = DbUtils.create(this,"wodesucai");
            // Clearing first keeps items from an earlier load out of the table before the local
            // copy starts.
            fd.deleteAll(SuCaiModel.class);
            try {
                // findAll can yield null; the null check then leaves list empty and no adapter
                // attached.
                list_old = db.findAll(SuCaiModel.class);
                if (list_old != null) {
                    for (SuCaiModel ss : list_old) {
                        fd.save(ss);
                        list.add(ss);
                        // Each pass builds and attaches a new adapter over the same list, so after
                        // the loop the view shows every copied item.
                        mAdapter = new MyAdapterForZiSuCai(list,roomtype,bu);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new MyAdapterForZiSuCai.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int data) {
                                Intent mIntents = new Intent();
                                mIntents.setClass(getApplicationContext(), Diy.class);
                                // data is the adapter position, which matches the item's place in
                                // list and its save order in the sucai table.
                                mIntents.putExtra("index", data);
                                startActivity(mIntents);
                            }
                        });

                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The dialog is closed even after a DbException, with whatever items were copied
            // before it.
            dismissDialog();
        }else{
            getData();
        }


    }

    /**
     * Clears the sucai table, then posts the category, stored username, style and scene id. On
     * success each JSON object becomes a SuCaiModel that is saved and appended to list, and a new
     * adapter is attached.
     */
    public void getData(){
        LogCat.aaa("开始获取数据");
        showDialog();
        MyShared ms1 = new MyShared("diaoyan",getApplicationContext());   //创建SharedPreference，获取本地存放的登录信息
        AjaxParams params = new AjaxParams();
        FinalHttp fh = new FinalHttp();
        LogCat.aaa("http://www.demoapp.example/getMaterialCate.php?cateid="+i_type);
        fd.deleteAll(SuCaiModel.class);
        params.put("cateid", i_type+"");
        // The username is read as an int from the "diaoyan" preferences and sent as text.
        params.put("username", ms1.getInt("username") + "");
        params.put("stylename", i_type+"");
        params.put("imgpath", HttpManager.changjingid);
        fh.post("http://www.demoapp.example/getMaterialCate.php?", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                LogCat.aaa(t.toString());
                JSONArray ja;
                try {
                    // Any missing key or a non-array reply raises JSONException; the loop stops
                    // there, the items already saved stay, and the dialog is closed.
                    ja = new JSONArray(t.toString());
                    // ja.get(i) is cast to JSONObject, so an array element of another type throws
                    // ClassCastException, which this catch does not handle.
                    for (int i = 0;i <ja.length();i ++) {
                        JSONObject jb = (JSONObject)ja.get(i);
                        SuCaiModel sucai = new SuCaiModel();
                        sucai.setId(jb.getInt("ID"));
                        // FileName is joined to the host with no separator, while goodimg below
                        // gets a slash inserted.
                        sucai.setFilename("http://www.demoapp.example" + jb.getString("FileName"));
                        sucai.setStyle(jb.getInt("Style"));
                        sucai.setStylename(jb.getString("stylename"));
                        sucai.setGoodid(jb.getString("goodid"));
                        sucai.setIsUrl(jb.getString("isUrl"));
                        sucai.setAndroid_url(jb.getString("android_url"));
                        sucai.setTitle(jb.getString("title"));
                        sucai.setGoodfrom(jb.getString("goodfrom"));
                        sucai.setGooodimage("http://www.demoapp.example/" + jb.getString("goodimg"));
                        // Saving and appending in the same step keeps the table order equal to the
                        // list order used for indexes.
                        fd.save(sucai);
                        list.add(sucai);
                    }
                    mAdapter = new MyAdapterForZiSuCai(list,roomtype,bu);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new MyAdapterForZiSuCai.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int data) {
                            Intent mIntents = new Intent();
                            mIntents.setClass(getApplicationContext(), Diy.class);
                            mIntents.putExtra("index", data);
                            startActivity(mIntents);
                        }
                    });
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request only closes the dialog; list and adapter stay as they were.
                dismissDialog();
            }
        });
    }

    /**
     * Lays gridView out as one long row, one column per pair of items. Each column is screenWidth
     * wide, with gaps of a tenth of that.
     */
    public void setGridView(){
        //设置GridView的行和列
        int size;   //切图完成的size
        // size is half the item count rounded up: 5 items give 2+1=3 columns, 4 items give 2.
        if (list.size()%2 == 0) {
            size = list.size()/2;
        }else{
            size = list.size()/2 + 1;
        }
        LogCat.aaa("GridView的size"+size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int screenWidth = 0;
        int gridviewWidth = 0;
        // roomtype 4 takes a third of the window width; every other type takes a third of the
        // window height.
        if (roomtype == 4) {
            screenWidth = Tools.window_width/3;
        }else{
            screenWidth = Tools.window_hith/3;
        }

        // Each column plus its gap: with screenWidth 360 and 3 columns, (36+360)*3 = 1188 pixels.
        gridviewWidth = (screenWidth/10  + screenWidth)*size;


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(screenWidth);//设置列表项的宽度
        gridView.setHorizontalSpacing(screenWidth/10);//设置水平方向的边框
        gridView.setVerticalSpacing(screenWidth/10);//设置垂直方向的框
        gridView.setStretchMode(GridView.NO_STRETCH);

        // One column per pair, so each column holds a single two-item cell from mGrdiAdapter.
        gridView.setNumColumns(size); // 设置列数量=列表集合数
        mGrdiAdapter adapter = new mGrdiAdapter(size);
        gridView.setAdapter(adapter);
        LogCat.aaa("Grdivewi给了数据");
    }

    //设置图片大小，防止OOM
    public static Bitmap decodeSampledBitmapFromResource(String path,int reqWidth, int reqHeight) {


        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Denser screens shrink the target: at 480 dpi score is 2, so a 400x300 request becomes
        // 200x150. Below 240 dpi, score is clamped to 1.
        double score = m_densityDpi/240.0;
        if (score < 1) {
            score = 1;
        }
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, (int)(reqWidth/score), (int)(reqHeight/score));
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Second pass decodes pixels for real, using the sample size found from the bounds.
        return BitmapFactory.decodeFile(path, options);
    }
    /**
     * Returns 1 when the image fits the target, else the smaller of the rounded height and width
     * ratios. A 1200-wide, 800-high image with a 400x300 target gives round(2.67)=3 and 3, so 3. A
     * 1000x300 image gives widthRatio 3 but heightRatio 1, so 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    /**
     * Adapter for gridView where cell position shows list items position*2 and position*2+1.
     */
    public class mGrdiAdapter extends BaseAdapter{
        int size;
        public mGrdiAdapter(int size){
            this.size = size;
        }

        @Override
        public int getCount() {
            // size is the column count set by setGridView, half the item count rounded up.
            return size;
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
            ViewHoder h;
            if (convertView == null) {
                h = new ViewHoder();
                convertView = LayoutInflater.from(ZiSuCai.this.getApplicationContext())
                        .inflate(R.layout.gridview_double_item, null);
                h.iv1 = (ImageView)convertView.findViewById(R.id.gridview_item1_id);
                h.ll2 = (LinearLayout)convertView.findViewById(R.id.ll2);
                h.tv1 = (TextView)convertView.findViewById(R.id.tv1);
                h.tv2 = (TextView)convertView.findViewById(R.id.tv2);
                convertView.setTag(h);
            }else{
                h = (ViewHoder)convertView.getTag();
            }

            // Computed once and kept in the activity fields. roomtype 4 gives a width of three
            // quarters of window height minus 10, others a third minus 10. Height is always a
            // third of window height minus 10.
            if (height == 0 || width == 0) {
                if (roomtype == 4) {
                    width = Tools.window_hith*3/4 - 10;
                }else{
                    width = Tools.window_hith/3 - 10;
                }
                height = Tools.window_hith/3 - 10;
            }
            // The same params object is set on both images and both texts, so all four take the
            // cell size.
            LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) h.iv1
                    .getLayoutParams();
            paramss.height = height;
            paramss.width = width;
            h.iv1.setLayoutParams(paramss);
            h.iv2.setLayoutParams(paramss);
            h.tv1.setLayoutParams(paramss);
            h.tv2.setLayoutParams(paramss);
            // position is below size, half the item count rounded up, so index position*2 always
            // exists.
            bu.display(h.iv1, list.get(position*2).getFilename());
            // The title is set, in bold, only when it is longer than one character.
            if (list.get(position*2).getTitle().length() > 1) {
                TextPaint tp = h.tv1.getPaint();
                tp.setFakeBoldText(true); // 设置字体加粗
                h.tv1.setText(list.get(position*2).getTitle());
            }
            // True only when a second item exists: with 5 items, position 2 gives 6 <= 5, false,
            // so only item 4 is bound there.
            if (position*2 + 2 <= list.size()) {
                LogCat.aaa(list.get(position*2 + 1).getFilename());
                h.iv2.setVisibility(View.VISIBLE);
                h.ll2.setVisibility(View.VISIBLE);
                bu.display(h.iv2, list.get(position*2+1).getFilename());
            }
            h.iv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntents = new Intent();
                    mIntents.setClass(getApplicationContext(), Diy.class);
                    // The index passed is the item's position in list, matching the RecyclerView
                    // click path.
                    mIntents.putExtra("index", position*2);
                    startActivity(mIntents);

                }
            });
            h.iv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntents = new Intent();
                    mIntents.setClass(getApplicationContext(), Diy.class);
                    mIntents.putExtra("index", position*2+1);
                    startActivity(mIntents);

                }
            });
            return convertView;
        }
        /**
         * Holds the inflated views as the row's tag so recycled rows skip findViewById.
         */
        class ViewHoder{
            ImageView iv1,iv2;
            TextView tv1,tv2;
            LinearLayout ll2;
        }
    }
    /** 
	 * 自定义SpaceItemDecoration，设置RecyclerView的Item之间的间距
	 */ 

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpaceItemDecoration(int space){
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) { // 第一个不设置
                outRect.top = space;
            }
        }
    }
}
