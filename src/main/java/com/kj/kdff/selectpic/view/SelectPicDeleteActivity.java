/*
 * Full-screen pager that shows a list of pictures passed in the "paths" extra and returns the
 * list, possibly shortened, as the activity result. Each page is built once up front and holds a
 * zoomable PhotoView plus a centred spinner. The adapter loads a page's image through ImageLoader
 * the first time the page is instantiated. Deleting removes the current entry from picBeans and
 * listViews at the same index, keeping the two lists aligned. The back key and the back button
 * both hand the list back with RESULT_OK.
 */
package com.kj.kdff.selectpic.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kj.kdff.selectpic.R;
import com.kj.kdff.selectpic.bean.PicBean;
import com.kj.kdff.selectpic.component.scaleimg.PhotoView;
import com.kj.kdff.selectpic.utils.ImageLoader;
import com.kj.kdff.selectpic.utils.SelectPicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SelectPicDeleteActivity extends Activity implements View.OnClickListener{
    private ViewPager pager;
    private ArrayList<ViewGroup> listViews = null;
    private MyAdapter adapter;
    private TextView title_tv;
    /**
     * Received from and returned through the "paths" extra; deletions mutate this list in place.
     */
    public List<PicBean> picBeans;
    /**
     * Index of the page on screen; set by onPageSelected and re-read after a deletion.
     */
    private int pos = 0;
    /**
     * Defaults to true and is overwritten from the "islocal" extra in initView.
     */
    private boolean isLocal = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectpic_delete_activity);
        // Must come before initListView, which builds one view per bean.
        picBeans = getIntent().getParcelableArrayListExtra("paths");
        initView();
        //初始化页面视图
        initListView();
        // 绑定适配器
        initPagerView();
    }

    private void initView(){
        RelativeLayout bar_rl = (RelativeLayout) findViewById(R.id.bar_rl);
        LinearLayout back_ll = (LinearLayout) bar_rl.findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this);
        Button photo_bt_del = (Button) bar_rl.findViewById(R.id.photo_bt_del);
        // "show" set to true means browse only, so the delete button is hidden and never gets a
        // listener.
        if(!getIntent().getBooleanExtra("show",false)){//可删除图片
            photo_bt_del.setOnClickListener(this);
            photo_bt_del.setVisibility(View.VISIBLE);
        }else{//只浏览图片
            photo_bt_del.setVisibility(View.INVISIBLE);
        }
        isLocal = getIntent().getBooleanExtra("islocal", true);
        title_tv = (TextView) findViewById(R.id.title);
    }

    private void initPagerView() {
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setOnPageChangeListener(pageChangeListener);
        adapter = new MyAdapter();
        pager.setAdapter(adapter);
        // The "id" extra picks the start page, e.g. 2 opens the third picture; the title is set
        // directly here.
        int currentPos = getIntent().getIntExtra("id", 0);
        pager.setCurrentItem(currentPos, true);
        title_tv.setText(picBeans.get(currentPos).getTitle());
    }

    /**
     * Builds one RelativeLayout per bean with the PhotoView as child 0 and the spinner as child 1.
     * A tag of false marks a page whose image is not loaded yet.
     */
    private void initListView() {
        listViews = new ArrayList<ViewGroup>();
        RelativeLayout rl;
        ImageView loading;
        for (int i = 0; i < picBeans.size(); i++) {
            rl = new RelativeLayout(this);
            rl.setTag(false);
            ViewGroup.LayoutParams pl = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            PhotoView img = new PhotoView(this);
            img.setBackgroundColor(0xFF000000);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rl.addView(img, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            loading = new ImageView(this);
            loading.setBackgroundColor(0x00000000);
            loading.setImageDrawable(getResources().getDrawable(R.mipmap.ic_selectpic_loading));
            loading.setScaleType(ImageView.ScaleType.FIT_XY);
            // 150 x 150 px spinner; -1 is RelativeLayout.TRUE for CENTER_IN_PARENT.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 150);
            params .addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            rl.addView(loading, params);

            listViews.add(rl);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            pos = arg0;
            title_tv.setText(picBeans.get(pos).getTitle());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picBeans == null ? 0 : picBeans.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Empty, so pages stay attached to the pager and instantiateItem detaches them before
         * adding them again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager instantiate every page again after
            // notifyDataSetChanged, so the shifted indices after a deletion map to the right
            // views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View arg0, int pos) {
            synchronized (this) {
                ViewPager pager = ((ViewPager) arg0);
                ViewGroup view = listViews.get(pos);
                ViewParent vp = view.getParent();
                // A page may still be attached from an earlier instantiation; Android throws
                // IllegalStateException when adding a view that already has a parent.
                if (vp != null) {
                    pager.removeView(view);
                }
                pager.addView(view);
                boolean tag = (boolean) view.getTag();
                // The image loads only once per page; the tag is set to true straight after the
                // load starts.
                if(!tag){
                    // A random UUID name gives each download its own temp file, so loads of
                    // different pages never share one.
                    String temp_dir = SelectPicUtils.getExternalCacheDir(SelectPicDeleteActivity.this).getAbsolutePath()+"/selectpic/temp_download/"+ UUID.randomUUID().toString()+".jpg";
                    // Screen width and height are the decode target, so large pictures are scaled
                    // down to the display.
                    new ImageLoader().showImage((PhotoView) view.getChildAt(0),view.getChildAt(1),temp_dir,picBeans.get(pos).getPath(),getWindowManager().getDefaultDisplay().getWidth(),getWindowManager().getDefaultDisplay().getHeight(),isLocal);
                    view.setTag(true);
                }
                return view;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns the current list, with any deletions, to the caller.
            getIntent().putParcelableArrayListExtra("paths", (ArrayList<? extends Parcelable>) picBeans);
            setResult(Activity.RESULT_OK, getIntent());
            this.finish();
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_ll) {
            getIntent().putParcelableArrayListExtra("paths", (ArrayList<? extends Parcelable>) picBeans);
            setResult(Activity.RESULT_OK, getIntent());
            this.finish();
        } else if (id == R.id.photo_bt_del) {
            deleteImage();
        }
    }

    public void deleteImage() {
        // Deleting the only picture returns an empty list and closes the screen.
        if (picBeans.size() == 1) {
            picBeans.remove(0);
            getIntent().putParcelableArrayListExtra("paths", (ArrayList<? extends Parcelable>) picBeans);
            setResult(Activity.RESULT_OK, getIntent());
            this.finish();
        } else {
            // Removes at the same index from both lists; e.g. with three pictures and pos 1, the
            // old third picture becomes index 1.
            picBeans.remove(pos);
            pager.removeView(listViews.get(pos));
            listViews.remove(pos);
            adapter.notifyDataSetChanged();
            // pos is re-read from the pager, because the pager may have changed page after the
            // removal.
            pos = pager.getCurrentItem();
            title_tv.setText(picBeans.get(pos).getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pager.removeAllViews();
        listViews.removeAll(listViews);
    }
}
