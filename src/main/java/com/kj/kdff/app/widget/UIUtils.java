package com.kj.kdff.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.utils.CommUtils;

public class UIUtils {

    /**
     * Delay in milliseconds before closeDialog dismisses its dialog; 2000 means two seconds.
     */
    private static final int I_TIME = 2000;

    /**
     * 加载进度条.
     *
     * @param context   the context
     * @param title     the title
     * @param msg       the msg
     */
    public static ProgressDialog loadDialog(Context context, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A null, empty or whitespace-only title or message is skipped, so the dialog shows no
        // title or no message text.
        if (title != null && title.trim().length() > 0) dialog.setTitle(title);
        if (msg != null && msg.trim().length() > 0) dialog.setMessage(msg);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 初始化等待加载框.
     *
     * @param context        the context
     * @param title          the title
     * @param msg            the msg
     * @param cancelListener the cancel listener
     */
    public static ProgressDialog searchDialog(Context context, String title, String msg, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (title != null && title.trim().length() > 0) dialog.setTitle(title);
        if (msg != null && msg.trim().length() > 0) dialog.setMessage(msg);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        // This listener runs when the user cancels with back or an outside tap. It does not run on
        // a dismiss() from code.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * 加载不可取消等待框.
     *
     * @param context the context
     * @param title   the title
     * @param msg     the msg
     * @return the progress dialog
     */
    public static ProgressDialog noCancekDialog(Context context, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (title != null && title.trim().length() > 0) dialog.setTitle(title);
        if (msg != null && msg.trim().length() > 0) dialog.setMessage(msg);
        dialog.setIndeterminate(false);
        // Back and outside taps cannot close this dialog, so the caller must always dismiss it in
        // code.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Creates a hint dialog with the given message.
     *
     * @param ma      the ma
     * @param message the message
     */
    public static AlertDialog createDialog(Context ma, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(ma).create();
        // The dialog is only created, not shown. The caller must call show().
        alertDialog.setTitle("提示");
        alertDialog.setMessage(message);
        return alertDialog;
    }

    /**
     * Close dialog.
     *
     * @param dialog the dialog
     */
    public static void closeDialog(final AlertDialog dialog) {

        // A no-argument Handler binds to the calling thread's Looper. Calling this from a thread
        // without a Looper throws.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // A null dialog is only noticed here, two seconds after the call, as a
                // NullPointerException.
                dialog.dismiss();
            }
        }, I_TIME);

    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device
     * density.
     *
     * @param context  to get resources and device specific display metrics
     * @param dpVal    dp to convert
     * @return pixel value equivalent to dp for the device
     */
    public static int dip2px(Context context, double dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5 px.
        return (int) (dpVal * scale + 0.5);
    }


    /**
     * 系统提示框显示.
     *
     * @param activity      the activity
     * @param msg           the msg
     * @param positive      the positive
     * @param negative      the negative
     * @param posListener   the pos listener
     * @param negListener   the neg listener
     * @param cancelAble    the cancel able
     * @return the dialog
     */
    public static Dialog showDialog(final Context activity, String msg,
                                    String msgDes, String positive, String negative,
                                    final View.OnClickListener posListener, final View.OnClickListener negListener,
                                    Boolean cancelAble) {
        int width = CommUtils.getWidth(activity);
        final Dialog showDialog = new Dialog(activity);
        // requestFeature must run before setContentView, or the platform throws.
        showDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the layout's own background is visible.
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        showDialog.getWindow().setGravity(Gravity.CENTER);
        showDialog.setContentView(R.layout.comm_show_dialog);
        // cancelAble is a boxed Boolean, so passing null throws when it is unboxed here.
        showDialog.setCancelable(cancelAble);
        // The dialog is shown before its views are looked up and sized. The returned dialog is
        // already visible.
        showDialog.show();
        LinearLayout lyrame = (LinearLayout) showDialog.findViewById(R.id.lyShow_Frame);
        Button btSure = (Button) showDialog.findViewById(R.id.btShow_sure);
        Button btCancel = (Button) showDialog.findViewById(R.id.btShow_cancle);
        TextView tvContent = (TextView) showDialog.findViewById(R.id.tvShow_content);
        TextView tvContentDes = (TextView) showDialog.findViewById(R.id.tvShow_content_des);
        // The frame width is the CommUtils width minus 30, used directly as a layout width with no
        // dip2px conversion.
        lyrame.getLayoutParams().width = width - 30;
        // 确定按钮的事件
        btSure.setText(positive);
        btCancel.setText(negative);
        tvContent.setText(msg);
        // The description line becomes visible only for non-empty text. Otherwise it keeps the
        // visibility set in the layout.
        if (!StringUtils.isEmpty(msgDes)) {
            tvContentDes.setText(msgDes);
            tvContentDes.setVisibility(View.VISIBLE);
        }
        // The positive button does not dismiss the dialog by itself; posListener must do that if
        // needed.
        btSure.setOnClickListener(posListener);

        // 取消按钮的事件
        if (negListener == null) {
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                }
            });
        } else {
            btCancel.setOnClickListener(negListener);
        }
        return showDialog;
    }

    public static void showAlertDialog(
            Context actiity,
            String title,
            String meg,
            String btnOkText,
            DialogInterface.OnClickListener btnOkListener,
            String btnNoText,
            DialogInterface.OnClickListener btnNoListener) {
        // AlertDialog buttons dismiss the dialog after their listener runs, even when the listener
        // is null.
        new AlertDialog.Builder(actiity)
                .setTitle(title)
                .setMessage(meg)
                .setPositiveButton(btnOkText, btnOkListener)
                .setNegativeButton(btnNoText, btnNoListener)
                .show();
    }

    public static AlertDialog showAlertDialog2(
            Context actiity,
            String title,
            String meg,
            String btnOkText,
            DialogInterface.OnClickListener btnOkListener) {
        return new AlertDialog.Builder(actiity)
                .setTitle(title)
                .setMessage(meg)
                .setPositiveButton(btnOkText, btnOkListener)
                .show();
    }
}
