/*
 * Drives a grid of picture thumbnails with a trailing add cell, which picks images from the camera
 * or an album up to a maximum count. The host activity must forward onActivityResult, because the
 * adapter starts the camera (1001), the album picker (1002) and the preview screen (1003) through
 * it. It then adds or replaces pictures from their results. picBeans and bitmaps are parallel
 * lists, index for index. add and addAll compress images on worker threads and append them on a
 * Handler's thread, while updateAll and remove change the lists directly; each then refreshes the
 * grid and the update listener.
 */
package com.kj.kdff.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kj.kdff.selectpic.bean.PicBean;
import com.kj.kdff.selectpic.callback.UploadCompleteCallback;
import com.kj.kdff.selectpic.component.album.MultiImageSelectorActivity;
import com.kj.kdff.selectpic.utils.SelectPicUtils;
import com.kj.kdff.selectpic.view.SelectPicDeleteActivity;
import com.kj.kdff.selectpic.view.SelectPicDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddPicAdapter extends BaseAdapter {

  /***
   * 当前页面上下文
   */
  private Activity context;

  /***
   * 路径集合
   */
  private List<PicBean> picBeans = new ArrayList<PicBean>();

  /***
   * 添加图片Bitmap
   */
  private Bitmap addBitmap = null;

  /***
   * 删除图片Bitmap
   */
  private Bitmap closeBitmap = null;

  /***
   * 图片Bitmap集合
   */
  private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

  /***
   * 临时图片路径
   */
  private String temp_path = "";

  /***
   * 大小
   */
  private int itemWidth = 65;
  /**
   * These defaults are replaced in the constructor by dimension resources in pixels; itemWidth and
   * itemHeight also set the size of the compressed thumbnails.
   */
  private int itemHeight = 65;
  /**
   * closeWith and closeHeight size the delete icon and also serve as the picture's top and right
   * margins, so the icon sits in the freed corner.
   */
  private int closeWith = 15;
  private int closeHeight = 15;
  /**
   * Maximum number of pictures, 9 unless setMaxNum changes it; it decides whether the add cell is
   * shown and how many images the album picker may return.
   */
  private int piture_size = 9;

  /**
   * 上传文件目录
   */
  private String mUploadDir = "";

  /**
   * 相机拍摄文件目录
   */
  private String mUploadCamera = "";

  /***
   * 图片选择器
   */
  private SelectPicDialog dialog;

  public interface OnUpdateListener {
    /**
     * Receives picBeans.size() after each list change.
     */
    void onUpdate(int filesNum);
  }

  public OnUpdateListener mOnUpdateListener;

  public interface OnClickAddListener {
    /**
     * Called when the add cell is tapped, just before the source dialog opens.
     */
    void onClick(View v);
  }

  public OnClickAddListener mOnClickAddListener;

  public AddPicAdapter(Activity context, String uploadDir) {
    //初始化根路径和相机目录路径
    this.context = context;
    // A null uploadDir falls back to the external cache dir plus "/selectpic/".
    if (uploadDir == null) {
      this.mUploadDir = SelectPicUtils.getExternalCacheDir(this.context).getAbsolutePath() + "/selectpic/";
    } else {
      this.mUploadDir = uploadDir;
    }
    // The camera folder is built by plain concatenation, so a supplied uploadDir needs a trailing
    // separator: "/a/up/" gives "/a/up/camera/".
    this.mUploadCamera = this.mUploadDir + "camera/";

    this.itemWidth = (int) this.context.getResources().getDimension(R.dimen.selectpic_add_item_width);
    this.itemHeight = (int) this.context.getResources().getDimension(R.dimen.selectpic_add_item_height);
    this.closeWith = (int) this.context.getResources().getDimension(R.dimen.selectpic_add_close_width);
    this.closeHeight = (int) this.context.getResources().getDimension(R.dimen.selectpic_add_close_height);
    // The add and close icons are decoded once, so every cell reuses the same two Bitmaps.
    this.addBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_selectpic_add);
    this.closeBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_selectpic_close);
    //初始化dialog
    initPitureDialog();
  }

  @Override
  public int getCount() {
    // The add cell is counted only while below the limit: with a limit of 9, 3 pictures give 4
    // cells and 9 pictures give 9.
    return (piture_size == picBeans.size()) ? picBeans.size() : picBeans.size() + 1;
  }

  @Override
  public Object getItem(int arg0) {
    // Returns the position itself, not the PicBean.
    return arg0;
  }

  @Override
  public long getItemId(int arg0) {
    return arg0;
  }

  /**
   * 是否显示删除按钮
   */
  public boolean isItemDelete = true;

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // New cells are built in code: a fixed-size RelativeLayout with the picture filling it and,
    // when isItemDelete is set, a close icon at the top right; the holder is stored as the tag so
    // the cell can be reused.
    if (convertView == null) {
      RelativeLayout relativeLayout = new RelativeLayout(context);

      AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
      relativeLayout.setLayoutParams(layoutParams);

      ImageView img = new ImageView(context);
      img.setScaleType(ImageView.ScaleType.CENTER_CROP);
      RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      // -1 is RelativeLayout.TRUE, which switches the rule on.
      imgParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

      if (isItemDelete) imgParam.setMargins(0, closeWith, closeHeight, 0);
      relativeLayout.addView(img, imgParam);

      // close stays null when deletion is off, so later code checks holder.close before using it.
      ImageView close = null;
      if (isItemDelete) {
        close = new ImageView(context);
        close.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(closeWith, closeHeight);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        relativeLayout.addView(close, closeParam);
      }

      convertView = relativeLayout;
      holder = new ViewHolder(img, close);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Index picBeans.size() is the trailing add cell.
    if (position == picBeans.size()) {
      if (isItemDelete && holder.close != null) {
        holder.close.setVisibility(View.INVISIBLE);
      }
      if (picBeans.size() == piture_size) {
        holder.image.setVisibility(View.GONE);
        holder.image.setClickable(false);
      } else {
        holder.image.setImageBitmap(addBitmap);
        holder.image.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            if (mOnClickAddListener != null) {
              mOnClickAddListener.onClick(arg0);
            }
            dialog.show();
          }
        });
      }
    } else {
      // Each drawn picture's id is set to its current index; updateAll later matches the beans
      // coming back from the preview screen by this id.
      picBeans.get(position).setId(position);
      // Relies on bitmaps being index-aligned with picBeans.
      Bitmap temp_bitmap = bitmaps.get(position);
      if (temp_bitmap != null) {
        holder.image.setImageBitmap(temp_bitmap);
        holder.image.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            Intent intent = new Intent(context, SelectPicDeleteActivity.class);
            //传递图片的集合和当前索引
            intent.putParcelableArrayListExtra("paths", (ArrayList<? extends Parcelable>) picBeans);
            intent.putExtra("id", position);
            context.startActivityForResult(intent, 1003);
          }
        });
        if (isItemDelete && holder.close != null) {
          holder.close.setImageBitmap(closeBitmap);
          holder.close.setVisibility(View.VISIBLE);
          holder.close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
              // Removal happens at once on the UI thread; position is the index captured when this
              // cell was bound.
              new AsyncLoadBitmap().remove(position);
            }
          });
        }
      }
    }
    return convertView;
  }

  /**
   * 初始图片
   *
   * @param paths 本地路径的集合
   */
  public void initPics(List<String> paths) {
    if (paths != null) {
      // Loading runs in the background, and paths whose thumbnail comes back null are dropped.
      new AsyncLoadBitmap().addAll(SelectPicUtils.pathsToPicBeans(paths));
    }
  }

  /**
   * 初始化选择对话框
   * 拍照，从相册选择，取消
   */
  private void initPitureDialog() {
    //创建dialog
    dialog = new SelectPicDialog(context, R.style.select_MyDialogStyle);
    //添加监听
    dialog.setSelectImgListener(new SelectPicDialog.SelectImgListener() {
      @Override
      public void oClick(int pos) {

        // Dialog positions are 2 for camera, 1 for album and 0 for cancel; any other value does
        // nothing.
        switch (pos) {
          //选择相机
          case 2: {
            //创建相机任务路径
            File path = new File(mUploadCamera);
            if (!path.exists()) {
              path.mkdirs();//如果不存在就创建
            }
            // A random UUID name keeps each shot separate. temp_path records it because the camera
            // result is read from this file, not from the returned intent.
            File file = new File(path, UUID.randomUUID().toString() + ".jpg");
            temp_path = file.getAbsolutePath();//记录当前的路径
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= 24) {
              fileUri = FileProvider.getUriForFile(context.getApplicationContext(),
                  "com.kj.kdff.selectpic.fileprovider", file);
            } else {
              fileUri = Uri.fromFile(file);
            }
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageCaptureIntent.putExtra("camerasensortype", 2);
            imageCaptureIntent.putExtra("autofocus", true); // 自动对焦
            imageCaptureIntent.putExtra("fullScreen", false); // 全屏
            imageCaptureIntent.putExtra("showActionIcons", false);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            context.startActivityForResult(imageCaptureIntent, 1001);
            dialog.dismiss();
          }
          break;
          //选择相册
          case 1: {
            Intent intent = new Intent(context, MultiImageSelectorActivity.class);
            // whether show camera
            intent.putExtra("show_camera", false);
            // max select image amount
            intent.putExtra("max_select_count", piture_size - picBeans.size());
            // select mode (multi)
            intent.putExtra("select_count_mode", 1);
            context.startActivityForResult(intent, 1002);
            dialog.dismiss();
          }
          break;
          //取消
          case 0: {
            dialog.dismiss();
          }
          break;
        }
      }
    });
  }

  /**
   * 关闭选择对话框
   */
  public void cancelSelectDialog() {
    if (dialog != null) dialog.dismiss();
  }

  /**
   * 设置可以选择的最大数量
   */
  public void setMaxNum(int maxNum) {
    piture_size = maxNum;
  }

  /**
   * 获取文件数量
   */
  public int getFilesNum() {
    return picBeans != null ? picBeans.size() : 0;
  }

  /**
   * 获取上传的文件集合
   */
  public void getUploadFiles(final UploadCompleteCallback<File[]> callback) {
    // The no-argument Handler binds to the calling thread, so this must be called on a thread with
    // a Looper, normally the main one; the callback then runs there.
    final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        //成功回调
        if (callback != null) callback.onSuccess((File[]) msg.obj);
      }
    };
    //开启线程
    Thread t = new Thread() {
      @Override
      public void run() {
        Message msg = Message.obtain();
        try {
          List<String> paths = SelectPicUtils.picBeansToPaths(picBeans);
          // If conversion throws, msg.obj stays null and onSuccess receives null.
          msg.obj = SelectPicUtils.getUploadFiles(paths, mUploadDir);
        } catch (Exception e) {
          e.printStackTrace();
        }
        handler.sendMessage(msg);
      }
    };
    t.start();
  }

  /**
   * 获取上传的文件路径集合
   */
  public void getUploadPaths(final UploadCompleteCallback<List<String>> callback) {
    final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        if (callback != null) callback.onSuccess((List<String>) msg.obj);
      }
    };
    Thread t = new Thread() {
      @Override
      public void run() {
        Message msg = Message.obtain();
        try {
          List<String> paths = SelectPicUtils.picBeansToPaths(picBeans);
          // Same pattern as getUploadFiles: a failure leaves msg.obj null, and that null is what
          // the callback receives.
          msg.obj = SelectPicUtils.getUploadPaths(paths, mUploadDir);
        } catch (Exception e) {
          e.printStackTrace();
        }
        handler.sendMessage(msg);
      }
    };
    t.start();
  }

  /**
   * 回调结果
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    //成功
    if (data != null && requestCode != 1001) {
      // 获取返回的图片列表
      if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
        // The picker returns paths under "select_result"; they are appended after the current
        // pictures.
        ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
        List<PicBean> beans = SelectPicUtils.pathsToPicBeans(mSelectPath);
        if (beans != null && beans.size() > 0) new AsyncLoadBitmap().addAll(beans);
      }
      //返回的已选择的图片集合
      else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
        // The preview screen returns the pictures still kept, and they replace the current list.
        List<PicBean> beans = data.getParcelableArrayListExtra("paths");
        if (beans != null) {
          new AsyncLoadBitmap().updateAll(beans);
        }
      }
    }
    //相机回调(不能直接读取Bitmap,不然引用还是原图过大)
    else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
      // Camera results always come here. The image was written to temp_path through EXTRA_OUTPUT,
      // so only the path is used here and no full-size Bitmap is read.
      File file = new File(temp_path);
      // The picture is added only if the camera actually wrote the file at temp_path.
      if (file.exists()) {
        PicBean bean = new PicBean();
        bean.setPath(file.getAbsolutePath());
        new AsyncLoadBitmap().add(bean);
      }
    }
  }

  /**
   * 删除上传根路径
   */
  public void deleteUploadCacheDir() {
    // Camera shots are removed too, since their folder lies under mUploadDir.
    SelectPicUtils.deleteDir(mUploadDir);
  }

  /**
   * 删除缓存
   */
  public void destory() {
    deleteUploadCacheDir();
  }

  private class ViewHolder {

    ImageView image, close;

    public ViewHolder(ImageView image, ImageView close) {
      this.image = image;
      this.close = close;
    }
  }

  /**
   * 添加点击事件
   */
  public void setOnClickAddListener(OnClickAddListener listener) {
    mOnClickAddListener = listener;
  }

  /**
   * 数据变更回调
   */
  public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
    mOnUpdateListener = onUpdateListener;
  }

  /**
   * Image item delete
   */
  public void setItemDelete(boolean itemDelete) {
    this.isItemDelete = itemDelete;
  }

  /**
   * 异步加载图片工具类
   */
  private class AsyncLoadBitmap {

    /**
     * This Handler belongs to the thread that builds the AsyncLoadBitmap, the UI thread in every
     * call shown here; each change ends with an empty message that refreshes the grid and reports
     * the count.
     */
    private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        notifyDataSetChanged();
        if (mOnUpdateListener != null) mOnUpdateListener.onUpdate(picBeans.size());
      }
    };

    public void add(final PicBean bean) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          //判断当前图片是否可以加载
          final Bitmap bm = SelectPicUtils.compressBitmapAndRotate(bean.getPath(), itemWidth, itemHeight);
          if (bm != null) {
            // Both lists change together inside one posted task on the handler's thread, which
            // keeps their indexes matched.
            handler.post(new Runnable() {
              @Override
              public void run() {
                picBeans.add(bean);
                bitmaps.add(bm);
                Message msg = new Message();
                handler.sendMessage(msg);
              }
            });
          }
        }
      }).start();
    }

    public void addAll(final List<PicBean> beans) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          // Results are collected first so the shared lists change once, keeping input order and
          // skipping failures; an empty result still triggers a refresh.
          final List<PicBean> newBeans = new ArrayList<PicBean>();
          final List<Bitmap> newBitmaps = new ArrayList<Bitmap>();
          for (PicBean bean : beans) {
            Bitmap bm = SelectPicUtils.compressBitmapAndRotate(bean.getPath(), itemWidth, itemHeight);
            if (bm != null) {
              newBeans.add(bean);
              newBitmaps.add(bm);
            }
          }
          handler.post(new Runnable() {
            @Override
            public void run() {
              picBeans.addAll(newBeans);
              bitmaps.addAll(newBitmaps);
              Message msg = new Message();
              handler.sendMessage(msg);
            }
          });
        }
      }).start();
    }

    /**
     * 全部更新
     *
     * @param beans 文件路径集合
     */
    public void updateAll(List<PicBean> beans) {
      //将指定的路集合进行更新
      List<Bitmap> tempBitmaps = new ArrayList<>();
      //删除比较
      for (int i = 0; i < picBeans.size(); i++) {
        // Bitmap i is kept only if some returned bean has the same id: with ids 0, 1 and 2 and
        // returned ids 0 and 2, bitmaps 0 and 2 are kept in that order.
        PicBean picBean = picBeans.get(i);
        boolean isRemove = true;
        for (PicBean bean : beans) {
          if (picBean.getId() == bean.getId()) {
            isRemove = false;
            break;
          }
        }
        if (!isRemove) tempBitmaps.add(bitmaps.get(i));
      }
      picBeans.removeAll(picBeans);
      // The returned beans replace the list, so they must keep their original relative order for
      // the kept bitmaps to stay matched.
      picBeans.addAll(beans);
      bitmaps.removeAll(bitmaps);
      bitmaps.addAll(tempBitmaps);
      //刷新
      Message msg = new Message();
      handler.sendMessage(msg);
    }

    public void remove(int pos) {
      // The same index is removed from both lists; later items shift down and get new ids on the
      // next getView.
      picBeans.remove(pos);
      bitmaps.remove(pos);
      Message msg = new Message();
      handler.sendMessage(msg);
    }
  }
}
