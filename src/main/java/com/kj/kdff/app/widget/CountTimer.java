/*
 * Drives a countdown on either a button or a text view. On each tick it disables the control and
 * shows the seconds left. When time runs out it restores the get-verify-code label and makes the
 * control clickable again. A non-null button takes precedence, and the text view is used only when
 * the button is null.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.kj.kdff.app.R;

public class CountTimer extends CountDownTimer {

	private Button btTimer;
	private TextView txtTimer;
	private Context context;

	public CountTimer(long millisInFuture, long countDownInterval, Context context, Button btTimer,
                      TextView txtTimer) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.btTimer = btTimer;
		this.txtTimer = txtTimer;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		// Restores the text, style and clickability that onTick replaced, so the control is usable
		// again.
		if (btTimer != null) {
			btTimer.setText(context.getResources().getString(R.string.login_get_verify_code));
			btTimer.setBackgroundResource(R.drawable.shape_btn);
			btTimer.setClickable(true);
		} else {
			txtTimer.setText(context.getResources().getString(R.string.login_get_verify_code));
			txtTimer.setTextColor(context.getResources().getColor(R.color.color_blue));
			txtTimer.setClickable(true);
		}
	}

    @Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		if (btTimer != null) {
			// Integer division drops the remainder, so 59,400 ms left shows as 59.
			btTimer.setText(millisUntilFinished / 1000 + "秒后获取");
			btTimer.setBackgroundResource(R.drawable.shape_btn_black);
			btTimer.setClickable(false);
		} else {
			txtTimer.setText(millisUntilFinished / 1000 + "秒后获取");
			txtTimer.setTextColor(context.getResources().getColor(R.color.color_gray));
			txtTimer.setClickable(false);
		}
	}

}
