/*
 * Collects a batch of orders one by one through TDOrderRequest.tookOneOrder, showing progress in a
 * PrintDialog. A worker thread loops while isRun holds and sends a request only when isCollect is
 * set; the success callback removes the head order and sets isCollect again, and a failure clears
 * both flags. clickType records whether the sure button means pause ("0") or continue ("1"), and
 * continuing starts a fresh worker. When the list is empty the dialog closes and onSuccess runs on
 * the UI thread, while cancel reports onFailed("0").
 */
package com.kj.kdff.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.OrderTodo;
import com.kj.kdff.app.httputils.TDOrderRequest;
import com.kj.kdff.app.widget.PrintDialog;

import java.util.List;

/**
 * 批量揽件工具类
 */
public class TookOrderUtils {

	public static final String TAG = "TookOrderUtils";
	private PrintDialog collectDialog;
	private Activity myActivity;

	private String cost;
	private String payType;
	private String monthCode;
	private int doneCount;
	private int totalCount;
	private List<OrderTodo> toDoList;
	private OnFinishListener onFinishListener;
	private String latitude;
	private String longitude;

	/**
	 * "0" means collecting, so sure pauses; "1" means paused or failed, so sure continues.
	 */
	private String clickType = "0";

	private PrintThread printThread;

	private volatile boolean isCollect = true;

	private volatile boolean isRun = true;

	/**
	 * totalCount is fixed at the list size here; with doneCount 0 and 5 orders, two successes show
	 * 2 collected and 3 waiting.
	 */
	public TookOrderUtils(Activity myActivity, String cost, String payType, String monthCode, int doneCount, List<OrderTodo> toDoList, String senderLat, String senderLng, OnFinishListener onFinishListener) {
		this.myActivity = myActivity;
		this.cost = cost;
		this.payType = payType;
		this.monthCode = monthCode;
		this.doneCount = doneCount;
		this.toDoList = toDoList;
		this.onFinishListener = onFinishListener;
		this.totalCount = toDoList.size();
		this.longitude = senderLng;
		this.latitude = senderLat;
	}

	public void processCollect() {
		collectDialog = new PrintDialog(myActivity, "暂停", "取消", "正在揽件......", "准备揽件...", new PrintDialog.ResultListener() {
			@Override
			public void onSure() {
				// Clearing both flags ends the worker loop; a request already in flight may still
				// remove its order on success.
				if ("0".equalsIgnoreCase(clickType)) {
					clickType = "1";
					if (collectDialog != null) {
						collectDialog.setTitleContent("已暂停，点击继续完成揽件");
						collectDialog.setSureContent("继续");
					}
					isCollect  = false;
					isRun = false;
				} else if ("1".equals(clickType)) {
					clickType = "0";
					if (collectDialog != null) {
						collectDialog.setTitleContent("正在揽件...");
						collectDialog.setSureContent("暂停");
					}
					isCollect = true;
					isRun = true;
					if(printThread != null){
						printThread.interrupt();
						printThread = null;
					}
					printThread = new PrintThread();
					printThread.start();
				}
			}

			@Override
			public void onCancel() {
				// "0" tells the listener the user cancelled.
				onFinishListener.onFailed("0");
				if (collectDialog != null) {
					collectDialog.dismiss();
					collectDialog.cancel();
					collectDialog = null;
				}
				isCollect = false;
				isRun = false;
				if (printThread != null){
					printThread.interrupt();
					printThread = null;
				}
			}
		});
		collectDialog.setCanceledOnTouchOutside(false);
		collectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		collectDialog.show();
		printThread = new PrintThread();
		printThread.start();
	}

	private void showDialog() {
		int waitCount = totalCount - doneCount;
		String content = "已揽件" + doneCount + "单，待揽件" + waitCount + "单";
		if (collectDialog != null) {
			collectDialog.setContent(content);
		}
	}

	private class PrintThread extends Thread {
		@Override
		public void run() {
			// One request per pass. isCollect is cleared before the call, so the next order waits
			// for a success, and at least 2000 ms pass between requests.
			// An interrupted thread (replaced on continue, or done with the list) leaves the loop.
			while (isRun && !isInterrupted()) {
				if (isCollect) {
					isCollect = false;
					doCollect();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						CommUtils.log(TAG, e.getMessage());
						Thread.currentThread().interrupt();
					}
				}
				super.run();
			}
		}
	}

	/**
	 * The head order is only read here and is removed in the success callback, so a failed order
	 * stays first for the next try.
	 */
	public synchronized void doCollect() {
		if (toDoList != null && !toDoList.isEmpty()) {
			String orderCode = toDoList.get(0).getOrderCode();
			String isTook = toDoList.get(0).getIsTook();
			CommUtils.elog(TookOrderUtils.class.getSimpleName(), "单号：" + orderCode);
			collect(orderCode, isTook);
		} else {
			//全部处理完毕，关闭对话框
			if (collectDialog != null) {
				collectDialog.dismiss();
				collectDialog.cancel();
				collectDialog = null;
			}
			isCollect = false;
			isRun = false;
			if (printThread != null) {
				printThread.interrupt();
				printThread = null;
			}
			//全部处理完成
			myActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (collectDialog != null) {
						collectDialog.dismiss();
					}
					onFinishListener.onSuccess();
				}
			});
		}
	}

	private void collect(String orderCode, String isTook) {
		myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog();
			}
		});
		// cost, payType, monthCode and the sender coordinates come from the constructor and are
		// the same for every order.
		TDOrderRequest.tookOneOrder(myActivity, null, orderCode, null, isTook, null, cost, payType, monthCode, latitude, longitude, new TDOrderRequest.OnTookOneOrderListerner() {
			@Override
			public void OnSuncess() {
				//请求成功后，刷新该单为已接
				// Only while this order is still the head: a request repeated after pause and
				// continue must not remove the next, uncollected order.
				if (toDoList != null && !toDoList.isEmpty() && orderCode.equals(toDoList.get(0).getOrderCode())) {
					toDoList.remove(0);
					doneCount++;
					isCollect = true;
				}
			}

			@Override
			public void OnFailed(String errorMsg) {
				// Entering the paused state lets the next sure press resend the same head order.
				clickType = "1";
				isCollect = false;
				isRun = false;
				myActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//呈现错误弹框
						if (!ValidateUtil.isEmpty(errorMsg)) {
							// Errors containing "电子面单账号" replace the dialog. Any other error goes
							// into the title, with the sure button turned into continue.
							// collectDialog is null once 取消 has closed it while the request was on its way.
							if (errorMsg.contains("电子面单账号")) {
								showErrorDialog(errorMsg);
							} else if (collectDialog != null) {
								collectDialog.setTitleContent(errorMsg);
								collectDialog.setSureContent("继续");
							}
						} else if (collectDialog != null) {
							collectDialog.setTitleContent("揽件失败");
							collectDialog.setSureContent("继续");
						}
					}
				});
			}
		});
	}

	/**
	 * Replaces the progress dialog with a summary, e.g. 2 of 5 done gives 2 succeeded and 3 left.
	 * The sure button is labelled "返回" and reports onSuccess, the cancel button "立即设置" reports
	 * onFailed("1").
	 */
	private void showErrorDialog(String content) {
		if (collectDialog != null) {
			collectDialog.dismiss();
		}
		int waitCount = totalCount - doneCount;
		String titleContent = "已成功揽件" + doneCount + "单，剩余" + waitCount + "单未揽件成功";
		collectDialog = new PrintDialog(myActivity, "返回", "立即设置", titleContent, content, new PrintDialog.ResultListener() {
			@Override
			public void onSure() {
				collectDialog.dismiss();
				onFinishListener.onSuccess();
			}

			@Override
			public void onCancel() {
				collectDialog.dismiss();
				onFinishListener.onFailed("1");
			}
		});
		collectDialog.setCanceledOnTouchOutside(false);
		collectDialog.show();
	}

	/**
	 * onFailed receives "0" after cancel and "1" from the settings choice in the error dialog.
	 */
	public interface OnFinishListener {
		public void onSuccess();

		public void onFailed(String errorMsg);
	}
}
