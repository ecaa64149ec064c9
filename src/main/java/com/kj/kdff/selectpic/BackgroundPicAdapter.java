/*
 * Backs a grid of picture slots in which each PicBean is either a placeholder (background 1)
 * showing a drawable or a chosen picture (background 0) decoded from a file path. Tapping a
 * placeholder opens a dialog that starts the gallery picker or the camera. Tapping a picture opens
 * SelectPicDeleteActivity with only the chosen pictures. The hosting Activity must forward its
 * onActivityResult here so that request codes 1001 (camera), 1002 (gallery) and 1003 (delete
 * screen) can update the slot recorded in posClick or the whole list. Chosen pictures can later be
 * prepared for upload on a worker thread, and the upload directory removed afterwards.
 */
package com.kj.kdff.selectpic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.kj.kdff.selectpic.utils.SelectPicUtils;
import com.kj.kdff.selectpic.view.SelectPicDeleteActivity;
import com.kj.kdff.selectpic.view.SelectPicDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BackgroundPicAdapter extends BaseAdapter {

    private List<PicBean> picBeans;
    private Activity context;
    private SelectPicDialog dialog;

    /**
     * When the constructor receives null, this becomes the app's external cache dir plus
     * "/selectpic/"; camera shots and upload files live under it.
     */
    private String mUploadDir = "";//默认文件上传目录
    /**
     * Derived once in the constructor as mUploadDir + "camera/", so it does not follow later
     * changes to mUploadDir.
     */
    private String mUploadPath_camera = "";
    /**
     * Absolute path of the file the last camera launch was told to write to; it is read back when
     * result 1001 arrives.
     */
    private String temp_path = "";

    /**
     * Position of the last tapped slot, set before any dialog or activity opens. Results 1001 and
     * 1002 write into this slot, so it must still index the same bean when the result returns.
     */
    private int posClick = -1;

    /**
     * These are fallback sizes; the constructor replaces both with pixel values read from
     * dimension resources and truncated to int.
     */
    private int imageWidth = 65;
    private int imageHeight = 65;

    public BackgroundPicAdapter(Activity context, List<PicBean> picBeans, String uploadDir) {
        this.context = context;
        if (uploadDir == null) {
            mUploadDir = SelectPicUtils.getExternalCacheDir(context).getAbsolutePath() + "/selectpic/";
        } else {
            mUploadDir = uploadDir;
        }
        mUploadPath_camera = mUploadDir + "camera/";
        imageWidth = (int) context.getResources().getDimension(R.dimen.selectpic_background_item_width);
        imageHeight = (int) context.getResources().getDimension(R.dimen.selectpic_background_item_height);
        this.picBeans = picBeans;
    }


    @Override
    public int getCount() {
        // A null list is shown as an empty grid.
        return picBeans != null ? picBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PicBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is built only once: a full-size RelativeLayout holding a centred, centre-cropped
        // ImageView of the configured size. Recycled cells reach the same ImageView through the
        // ViewHolder tag.
        if (convertView == null) {
            RelativeLayout rl = new RelativeLayout(context);
            AbsListView.LayoutParams rlp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl.setLayoutParams(rlp);

            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            ivParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl.addView(image, ivParam);

            convertView = rl;
            holder = new ViewHolder(image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PicBean bean = picBeans.get(position);
        if (bean != null) {
            // Ids are reassigned to the current position on each bind. The delete screen and
            // result 1003 match beans by this id, so they assume the list has been rendered since
            // it last changed.
            bean.setId(position);
            // 1: 添加占位图，0: 已选图片
            if (bean.getBackground() == 1) {
                holder.iv.setImageResource(bean.getDrawableId());
            } else {
                // Chosen pictures are decoded from their file path at the cell size.
                SelectPicUtils.setImageBitmap(bean.getPath(), holder.iv, imageWidth, imageHeight);
            }
            // A new listener is set on each bind so that a recycled ImageView reports its current
            // position.
            holder.iv.setOnClickListener(new MyClickListener(position));
        }
        return convertView;
    }


    private class ViewHolder {

        ImageView iv;

        public ViewHolder(ImageView iv) {
            this.iv = iv;
        }

    }

    private class MyClickListener implements View.OnClickListener {
        private int pos = 0;

        public MyClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // The position is remembered for onActivityResult, because the request codes carry no
            // position.
            posClick = pos;
            PicBean bean = picBeans.get(pos);
            if (bean.getBackground() == 1) {
                //先判断有没有初始化对话框
                if (dialog == null) {
                    initDialog();
                }
                //再显示打开
                dialog.show();

            } else {
                //展示图片
                int id = 0;
                Intent intent = new Intent(context, SelectPicDeleteActivity.class);
                // Only chosen pictures are sent, so id becomes the index of the tapped bean within
                // that filtered list. For example, with slots [picture id 0, placeholder id 1,
                // picture id 2], tapping id 2 sends two beans and id 1.
                ArrayList<PicBean> beans = new ArrayList<>();
                for (PicBean picBean : picBeans) {
                    if (picBean.getBackground() == 0) {
                        beans.add(picBean);
                        if (bean.getId() == picBean.getId()) {
                            id = beans.size() - 1;
                        }
                    }
                }
                intent.putParcelableArrayListExtra("paths", beans);
                intent.putExtra("id", id);
                // Request 1003 makes the edited list come back through onActivityResult.
                context.startActivityForResult(intent, 1003);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and delete-screen results need the returned Intent. Camera results, and any
        // result without data, fall to the else branch, where only 1001 is acted on.
        if (data != null && requestCode != 1001) {
            if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                String url = selectedImage.toString();
                Cursor cursor = null;
                try {
                    if (url.contains("file://")) {
                        url = url.substring(7, url.length());
                    } else {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        cursor = context.getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        url = cursor.getString(columnIndex);
                    }
                } finally {
                    // The cursor is closed even if the query or the column read throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The tapped placeholder becomes a chosen picture with the resolved path.
                picBeans.get(posClick).setBackground(0);
                picBeans.get(posClick).setPath(url);
                notifyDataSetChanged();
            } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
                List<PicBean> beans = data.getParcelableArrayListExtra("paths");
                if (beans != null) {
                    // Every slot is first reset to a placeholder and then restored only if a bean
                    // with the same id is in the returned list. Pictures removed on the delete
                    // screen therefore turn back into placeholders where they were, and no slot
                    // moves.
                    for (PicBean picBean : picBeans) {
                        picBean.setBackground(1);
                        picBean.setPath("");
                        for (PicBean bean : beans) {
                            if (bean.getId() == picBean.getId()) {
                                picBean.setBackground(0);
                                picBean.setPath(bean.getPath());
                                break;
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        } else {
            // The camera result is applied whether or not an Intent comes back. The picture is taken
            // from temp_path, which was set before the capture started.
            if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                picBeans.get(posClick).setBackground(0);
                picBeans.get(posClick).setPath(temp_path);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * @desc 初始化对话框
     */
    private void initDialog() {
        // The dialog is created on the first placeholder tap and reused afterwards.
        dialog = new SelectPicDialog(context, R.style.select_MyDialogStyle);
        dialog.setSelectImgListener(new SelectPicDialog.SelectImgListener() {
            @Override
            public void oClick(int item) {
                // Item 0 only closes the dialog. Item 1 opens the gallery picker with request
                // 1002, and item 2 launches the camera with request 1001.
                switch (item) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        Intent intent = new Intent();
                        /* 开启Pictures画面Type设定为image */
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        /* 取得相片后返回本画面 */
                        context.startActivityForResult(intent, 1002);
                        dialog.dismiss();
                        break;
                    case 2:
                        // The camera directory is created on demand before a unique file name is
                        // chosen.
                        File dir = new File(mUploadPath_camera);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File out = new File(dir, UUID.randomUUID().toString() + ".jpg");
                        Uri uri = null;
                        // The path is stored before launching so that result 1001, which may carry
                        // no Intent, can still find the picture.
                        temp_path = out.getAbsolutePath();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0的新定义
                            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.kj.kdff.selectpic.fileprovider", out);
                        } else {
                            uri = Uri.fromFile(out);
                        }
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("camerasensortype", 2);
                        intent.putExtra("autofocus", true); // 自动对焦    
                        intent.putExtra("fullScreen", false); // 全屏    
                        intent.putExtra("showActionIcons", false);
                        // EXTRA_OUTPUT tells the camera app where to write the full-size picture,
                        // which is the file recorded in temp_path.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        context.startActivityForResult(intent, 1001);
                        dialog.dismiss();
                        break;
                }
            }
        });
    }


    /**
     * 后台获取待上传的图片列表
     *
     * @param callback 上传完成回调
     */
    public void getUploadPicBeans(final UploadCompleteCallback<List<PicBean>> callback) {
        // The no-argument Handler binds to the calling thread's Looper. This method must therefore
        // be called from a thread that has one, typically the main thread, and the callback then
        // runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {
                    callback.onSuccess((List<PicBean>) msg.obj);
                }
            }
        };
        new Thread() {
            public void run() {
                Message msg = Message.obtain();
                try {
                    // If preparation throws, msg.obj stays null and the callback receives null.
                    msg.obj = SelectPicUtils.getUploadPicBeans(picBeans, mUploadDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A message is sent whether or not preparation succeeded, so the callback runs
                // once per call.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * @Description 删除上传缓存文件夹
     */
    public void deleteUploadCacheDir() {
        // This removes the whole upload root, including the camera shots under it, so paths still
        // held in picture slots may no longer exist afterwards.
        SelectPicUtils.deleteDir(mUploadDir);
    }

}
