/*
 * Prepares and runs a multi-copy waybill print job for one order. The constructor copies sender,
 * receiver, goods and fee fields out of the order and works out the copy count and the sub-waybill
 * numbers. printCPCLTemp fetches the CPCL templates and then calls print, which opens a
 * pause/cancel dialog and starts a PrintAllThread. That thread walks the copies by
 * currentOrderCount, calls printData for each one, refreshes the dialog on the UI thread and waits
 * four seconds between copies. isPrint and isFinished are shared between the dialog callbacks and
 * the thread, and the object's monitor guards their check in keepPrinting and the resume path.
 */
package com.kj.kdff.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.entity.CPCLTempResultEntity;
import com.kj.kdff.app.entity.Goods;
import com.kj.kdff.app.entity.OrderDetailEntity;
import com.kj.kdff.app.entity.Receiver;
import com.kj.kdff.app.entity.Sender;
import com.kj.kdff.app.entity.SubCPCLTemp;
import com.kj.kdff.app.httputils.CPCLTempRequest;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.app.widget.PrintDialog;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PrintLBDzmdUtils {
	private String TAG = "PrintLBDzmdUtils";
	private Activity myActivity;

	private int totalOrderCount;// 总的打印单数
	private int currentOrderCount;// 当前正在打印的单数
	private PrintDialog printDialog;
	/**
	 * Dialog button state: "0" while printing (button reads pause) and "1" while paused; onSure
	 * also has a branch for "2" that stops the job and closes the dialog.
	 */
	private String clickType = "0";
	private String content;
	/**
	 * Cleared by pause or cancel; the thread finishes the copy in progress and stops at its next
	 * keepPrinting check.
	 */
	private volatile boolean isPrint = true;
	/**
	 * True when no PrintAllThread is inside its loop; resume reads it to decide whether a new
	 * thread must be started.
	 */
	private volatile boolean isFinished = true;
	private int infoIndex = 0;
	private PrintAllThread printThread;
	/**
	 * Optional list of copy indexes to print, in list order; when null or empty, every copy from 0
	 * to totalOrderCount - 1 is printed, and infoIndex is the position in this list.
	 */
	private ArrayList<Integer> info;

	private String isReprint;
	private String expCode;
	private String remark;
	private List<CPCLTemp> tempList;
	private boolean isPrintCast;
	private boolean isPrintWeight;
	private boolean isRecbipt;
	private OrderDetailEntity orderDetailEntity;
	private Sender sender;
	private Receiver receiver;
	private Goods goods;

	public PrintLBDzmdUtils(Activity activity, OrderDetailEntity entity, ArrayList<Integer> info, boolean isPrintcast, boolean isPrintcweight, boolean isRecbipt, String isReprint) {
		isPrintCast = isPrintcast;
		isPrintWeight = isPrintcweight;
		this.isRecbipt = isRecbipt;
		this.orderDetailEntity = entity;
		myActivity = activity;
		this.info = info;
		this.isReprint = isReprint;
		// The base copies are sender, receiver and sign copies (indexes 0 to 2), plus a receipt
		// copy at index 3 when isRecbipt is set.
		if (isRecbipt) {
			totalOrderCount = 4;// 总的打印单数,因为运单数据中有个subExpNo字段，为子运单号，还需要增加子运单数目
		} else {
			totalOrderCount = 3;// 总的打印单数,因为运单数据中有个subExpNo字段，为子运单号，还需要增加子运单数目
		}
		// The order must carry a sender, receiver and goods, because the calls below read from all
		// three without null checks.
		sender = orderDetailEntity.getSender();
		receiver = orderDetailEntity.getReceiver();
		goods = orderDetailEntity.getGoods();
		shou_conpany = receiver.getCompany();
		CommUtils.log(TAG, "shou_conpany:" + shou_conpany);
		shou_name = receiver.getName();
		CommUtils.log(TAG, "shou_name:" + shou_name);
		shou_tel = receiver.getMobilePhone();
		CommUtils.log(TAG, "shou_tel:" + shou_tel);
		shou_addr = receiver.getAddressArea();
		expCode = orderDetailEntity.getExpCode();
		shou_province = receiver.getProvinceName();
		shou_city = receiver.getCityName();
		shou_area = receiver.getExpAraeName();
		// Province, city, area and detail address are joined with no separator.
		shou_addr = shou_province + shou_city +shou_area+ shou_addr;
		CommUtils.log(TAG, "收件地址:" + shou_addr);
		ji_province = sender.getProvinceName();
		ji_city = sender.getCityName();
		ji_area = sender.getExpAraeName();
		CommUtils.log(TAG, "shou_addr:" + shou_addr);
		ji_company = sender.getCompany();
		CommUtils.log(TAG, "ji_company:" + ji_company);
		ji_name = sender.getName();
		CommUtils.log(TAG, "ji_name:" + ji_name);
		ji_tel = sender.getMobilePhone();
		CommUtils.log(TAG, "ji_tel:" + ji_tel);
		ji_addr = sender.getAddressArea();
		ji_addr = ji_province + ji_city +ji_area+ ji_addr;
		CommUtils.log(TAG, "寄件地址:" + ji_addr);
		CommUtils.log(TAG, "ji_addr:" + ji_addr);
		ExpNo = orderDetailEntity.getExpNo();
		CommUtils.log(TAG, "ExpNo:" + ExpNo);
		Number = goods.getNumber();
		CommUtils.log(TAG, "Number:" + Number);
		remark = orderDetailEntity.getRemark();
		String SubExpNo = orderDetailEntity.getSubExpNo();
		// 子运单号为空生成子运单号
		if (!ValidateUtil.isEmpty(SubExpNo)) {
			SubCount = Integer.parseInt(Number) - 1;
			if (SubCount > 0) {
				count = SubCount + 1;
				totalOrderCount = totalOrderCount + SubCount;
			}
			subOrders = SubExpNo.split(",");
		} else {
			if (!ValidateUtil.isEmpty(Number)) {
				SubCount = Integer.parseInt(Number) - 1;
				if (SubCount > 0) {
					count = SubCount + 1;
					totalOrderCount = totalOrderCount + SubCount;
					// Sub numbers are ExpNo plus the piece number, zero-padded to three digits and
					// starting at 2. For example, ExpNo "A" with Number "3" gives "A002" and
					// "A003"; from 100 upward the number is appended as is.
					subOrders = new String[SubCount];
					for (int i = 0; i < SubCount; i++) {
						if (i + 2 < 10) {
							subOrders[i] = ExpNo + "00" + (i + 2);
						} else if (i + 2 >= 10 && i + 2 < 100) {
							subOrders[i] = ExpNo + "0" + (i + 2);
						} else if (i + 2 >= 100) {
							subOrders[i] = ExpNo + (i + 2);
						}

					}
				}
			}
		}
		// Weight and cost are blanked unless the caller asked for them to be printed.
		if (isPrintWeight) {
			Weight = goods.getWeight();
			CommUtils.log(TAG, "Weight:" + Weight);
		} else {
			Weight = "";
		}
		Name = goods.getName();
		CommUtils.log(TAG, "Name:" + Name);
		ReceiptNumber = orderDetailEntity.getReceiptNumber();
		CommUtils.log(TAG, "ReceiptNumber:" + ReceiptNumber);
		PayType = orderDetailEntity.getPayType();
		// Codes 1 to 3 become payment labels; any other value is kept unchanged.
		if ("1".equalsIgnoreCase(PayType)) {
			PayType = "现付";
		} else if ("2".equalsIgnoreCase(PayType)) {
			PayType = "到付";
		} else if ("3".equalsIgnoreCase(PayType)) {
			PayType = "月结";
		}
		CommUtils.log(TAG, "PayType:" + PayType);
		if (isPrintCast) {
			Cost = orderDetailEntity.getCost();
			CommUtils.log(TAG, "Cost:" + Cost);
		} else {
			Cost = "";
		}
		CommUtils.log(TAG, "isRecbipt:" + isRecbipt);
		CodAmount = orderDetailEntity.getCodAmount();
		CommUtils.log(TAG, "CodAmount:" + CodAmount);
		GetStaffName = orderDetailEntity.getGetStaffName();
		CommUtils.log(TAG, "GetStaffName:" + GetStaffName);
		PackageName = orderDetailEntity.getPackageName();
		CommUtils.log(TAG, "PackageName:" + PackageName);
		MarkDestination = orderDetailEntity.getMarkDestination();
		CommUtils.log(TAG, "MarkDestination:" + MarkDestination);
		GetStippleName = orderDetailEntity.getGetStippleName();
		CommUtils.log(TAG, "GetStippleName:" + GetStippleName);
		DestinatioArea = orderDetailEntity.getDestinatioArea();
		CommUtils.log(TAG, "DestinatioArea:" + DestinatioArea);
		orderCode = orderDetailEntity.getOrderCode();
	}

	private String s_size = "2";
	private String s_x = "10";
	private int SubCount = 0;
	private String GetStippleName = "";
	private String orderCode = "";
	private String shou_conpany = "";
	private String shou_name = "";
	private String shou_tel = "";
	private String shou_addr = "";
	private String shou_province = "";
	private String shou_city = "";
	private String shou_area = "";
	private String ji_province = "";
	private String ji_city = "";
	private String ji_area = "";
	private String ji_company = "";
	private String ji_name = "";
	private String ji_tel = "";
	private String ji_addr = "";
	private String ExpNo = "";
	private String Number = "";
	private String Weight = "";
	private String ReceiptNumber = "";
	private String Name = "";
	private String PayType = "";
	private String Cost = "";
	private String CodAmount = "";
	private String GetStaffName = "";
	private String PackageName = "";
	private String MarkDestination = "";
	private String DestinatioArea = "";
	/**
	 * Total piece count (SubCount + 1), used as the denominator of [SubIndex]; it stays 0 when
	 * there are no sub copies.
	 */
	private int count;
	/**
	 * Holds one number per sub copy; it stays null when SubExpNo is empty and Number is empty or
	 * at most 1.
	 */
	private String[] subOrders;

	/**
	 * Picks the status text from currentOrderCount: 0 sender, 1 receiver, 2 sign, 3 receipt when
	 * isRecbipt is set, otherwise a sub copy numbered currentOrderCount - 1. For example, copy 3
	 * without a receipt copy reads as sub copy 2. The total shown is info.size() when a list is
	 * given.
	 */
	private void processStartToast() {
		int totalCount;
		if (info == null || info.size() == 0) {
			totalCount = this.totalOrderCount;
		} else {
			totalCount = info.size();
		}
		if (currentOrderCount == 0) {
			content = "正在打印寄件联，共" + totalCount + "单";
		} else if (currentOrderCount == 1) {
			content = "正在打印收件联，共" + totalCount + "单";
		} else if (currentOrderCount == 2) {
			content = "正在打印签收联，共" + totalCount + "单";
		} else if (isRecbipt && currentOrderCount == 3) {
			content = "正在打印回单联，共" + totalCount + "单";
		} else {
			content = "正在打印第" + (currentOrderCount - 1) + "联子单，共" + totalCount + "单";
		}
		if (printDialog != null) {
			printDialog.setContent(content);
		}

	}

	/**
	 * 打印运单
	 */
	public void print() {
		// Restarts from the first copy; in list mode the first copy index is info[0].
		currentOrderCount = 0;
		infoIndex = 0;
		if (info != null && info.size() != 0) {
			currentOrderCount = info.get(infoIndex);// 当前正在打印的单数
		}
		processStartToast();
		printDialog = new PrintDialog(myActivity, "暂停", "取消", "正在打印......", content, new PrintDialog.ResultListener() {
			@Override
			public void onSure() {
				// Pausing only clears isPrint, so the running thread completes its current copy
				// before it stops.
				if ("0".equals(clickType)) {
					clickType = "1";
					printDialog.setContent("已暂停，点击继续完成打印");
					printDialog.setSureContent("继续");
					isPrint = false;
				} else if ("1".equals(clickType)) {
					processStartToast();
					clickType = "0";
					printDialog.setSureContent("暂停");
					// Under the lock, a still-running thread will see isPrint true at its next
					// keepPrinting and carry on. A new thread is started only if the old one has
					// already marked itself finished, so two threads never print at once.
					synchronized (PrintLBDzmdUtils.this) {
						isPrint = true;
						if (isFinished) {
							if (printThread != null) {
								printThread.interrupt();
								printThread = null;
							}
							printThread = new PrintAllThread();
							isFinished = false;
							printThread.start();
						}
					}
				} else if ("2".equals(clickType)) {
					isPrint = false;
					if (printThread != null) {
						printThread.interrupt();
						printThread = null;
					}
					if (printDialog != null) {
						printDialog.dismiss();
						printDialog = null;
					}
				}

			}

			@Override
			public void onCancel() {
				// Reports how far the job got: the current copy index in sequential mode, or the
				// list position in list mode.
				if (info == null || info.size() == 0) {
					OrderRequest.printUseMaterial(myActivity, orderCode, String.valueOf(currentOrderCount), "true");// 打印后上传物料
				} else {
					OrderRequest.printUseMaterial(myActivity, orderCode, String.valueOf(infoIndex), "true");// 打印后上传物料
				}
				printDialog.dismiss();
				printDialog.cancel();
				printDialog = null;
				isPrint = false;
				if (printThread != null) {
					printThread.interrupt();
					printThread = null;
				}
			}
		});
		printDialog.setCanceledOnTouchOutside(false);
		printDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Swallows the back key so the dialog can only be closed with its buttons.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		printDialog.show();
		// On the first run the thread is created and the flags are set before start, so
		// keepPrinting sees isPrint true.
		if (printThread == null) {
			printThread = new PrintAllThread();
			isPrint = true;
			isFinished = false;
		}
		printThread.start();
	}

	/**
	 * Synchronized with the resume path, so the continue/stop decision and the isFinished update
	 * cannot interleave with onSure. It continues only while isPrint is set and copies remain.
	 */
	private synchronized boolean keepPrinting() {
		isFinished = !(isPrint && currentOrderCount < totalOrderCount);
		return !isFinished;
	}

	/**
	 * Runs on the UI thread after each copy. It swaps the progress dialog for the finish dialog
	 * once the copy just printed is the last one: for example, index 4 when totalOrderCount is 5,
	 * or the last element of info.
	 */
	private void printState() {
		if (printDialog != null) {
			if (info == null || info.size() == 0) {
				if (currentOrderCount >= (totalOrderCount - 1)) {
					if (printDialog != null) {
						printDialog.dismiss();
						printDialog = null;
						showFinishDialog();
					}
				}
			} else {
				if (infoIndex >= info.size() - 1 && printDialog != null) {
					printDialog.dismiss();
					printDialog = null;
					showFinishDialog();
				}
			}
		}

	}

	/**
	 * Confirm only closes the dialog, while "返回列表" also finishes the hosting activity.
	 */
	private void showFinishDialog() {
		printDialog = new PrintDialog(myActivity, "确定", "返回列表", null, "打印完成", new PrintDialog.ResultListener() {
			@Override
			public void onSure() {
				printDialog.dismiss();
			}

			@Override
			public void onCancel() {
				printDialog.dismiss();
				myActivity.finish();
			}
		});
		printDialog.setCanceledOnTouchOutside(false);
		printDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		printDialog.show();
	}

	/**
	 * print runs only after the templates arrive, so tempList is filled before printData indexes
	 * it. On failure nothing is printed.
	 */
	public void printCPCLTemp() {
		CPCLTempRequest.getCPCLTemp(myActivity, false, orderCode, isPrintCast, isPrintWeight, new CPCLTempRequest.OnCPCLTempListener() {
			@Override
			public void onCPCLTemp(List<CPCLTemp> cpclTemps, List<SubCPCLTemp> subCPCLTemp, CPCLTempResultEntity cPCLTempResultEntity) {
				tempList = cpclTemps;
				print();
			}

			@Override
			public void onCPCLFailed() {

			}
		});
	}

	private class PrintAllThread extends Thread {
		@Override
		public void run() {
			while (keepPrinting()) {
				// isFinished stays false while a copy is in flight, so resuming from the dialog
				// starts a new thread only after this one has decided to stop.
				isFinished = false;
				myActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						processStartToast();

					}
				});
				// Copy index maps to template index: 0 to 1, 1 to 2, 2 to 3, the receipt copy 3 to
				// 0, and every sub copy to 4.
				if (currentOrderCount == 0) {
					try {
						CommUtils.log(this.getClass().getSimpleName(), "=========打印寄件联=========");
						printData(1);
						myActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								printState();

							}
						});
						// An interrupt during this wait is caught and the loop still advances, so
						// keepPrinting then sees the cleared isPrint and ends the loop.
						sleep(4000);
					} catch (Exception e) {
						e.printStackTrace();
						// Any other failure leaves the loop without advancing, so
						// currentOrderCount still points at the copy that failed.
						if (!(e instanceof InterruptedException)) break;
					}
				} else if (currentOrderCount == 1) {
					try {
						CommUtils.log(this.getClass().getSimpleName(), "=========打印收件联=========");
						printData(2);
						myActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								printState();

							}
						});
						sleep(4000);
					} catch (Exception e2) {
						e2.printStackTrace();
						if (!(e2 instanceof InterruptedException)) break;
					}
				} else

				if (currentOrderCount == 2) {
					try {
						CommUtils.log(this.getClass().getSimpleName(), "=========打印签收联=========");
						printData(3);
						myActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								printState();

							}
						});
						sleep(4000);
					} catch (Exception e2) {
						e2.printStackTrace();
						if (!(e2 instanceof InterruptedException)) break;
					}
				} else

				if (isRecbipt && currentOrderCount == 3) {
					try {
						CommUtils.log(this.getClass().getSimpleName(), "=========打印回单联=========");
						printData(0);
						myActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								printState();

							}
						});
						sleep(4000);
					} catch (Exception e2) {
						e2.printStackTrace();
						if (!(e2 instanceof InterruptedException)) break;
					}
				} else

				{
					try {
						if (isRecbipt) {
							// The log shows the sub copy number against the number of sub copies,
							// which is totalOrderCount minus the base copies.
							CommUtils.log(this.getClass().getSimpleName(), "=========打印子单" + (currentOrderCount - 2) + "/" + (totalOrderCount - 3) + "=========");

						} else {
							CommUtils.log(this.getClass().getSimpleName(), "=========打印子单" + (currentOrderCount - 2) + "/" + (totalOrderCount - 2) + "=========");

						}
						printData(4);
						myActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								printState();

							}
						});
						sleep(4000);
					} catch (Exception e2) {
						e2.printStackTrace();
						if (!(e2 instanceof InterruptedException)) break;
					}

				}
				// In sequential mode the job stops after index totalOrderCount - 1 and reports
				// that total. In list mode it stops after the last element and reports
				// info.size().
				if (info == null || info.size() == 0) {
					if (currentOrderCount >= (totalOrderCount - 1)) {
						OrderRequest.printUseMaterial(myActivity, orderCode, String.valueOf(totalOrderCount), "true");// 打印后上传物料
						break;
					} else {
						currentOrderCount = currentOrderCount + 1;
					}
				} else {
					if (infoIndex >= info.size() - 1) {
						OrderRequest.printUseMaterial(myActivity, orderCode, String.valueOf(info.size()), "true");// 打印后上传物料
						break;
					} else {
						infoIndex = infoIndex + 1;
						currentOrderCount = info.get(infoIndex);
					}
				}
			}
			// A copy that failed leaves the loop by break, not through keepPrinting, so the thread
			// is marked finished here; resuming from the dialog then retries that copy.
			synchronized (PrintLBDzmdUtils.this) {
				isFinished = true;
			}
			super.run();
		}

	}

	private String totalWidth = "570";
	private String totalHight = "800";
	private String totalHight2 = "820";
	private int totalIndex = 0;

	/**
	 * type selects the template from tempList, which the CPCL template request fills. For types 0
	 * to 3 the template text is encoded as GB2312 and any exception is only printed.
	 */
	public void printData(int type) {
		String temp = tempList.get(type).getTemplate();
		if (type == 0 || type == 1 || type == 2 || type == 3) {// 回单联、寄件联、收件联、签收联
			try {
				temp.getBytes("GB2312");

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == 4) {// 子单号单子
			int index;
			String subNo;
			// The first sub copy is index 4 with a receipt copy and index 3 without one; both map
			// to subOrders[0] and SubIndex 2. For example, with Number "3" it prints "2/3",
			// because the main waybill counts as piece 1.
			if (isRecbipt) {
				index = currentOrderCount - 2;
				subNo = subOrders[currentOrderCount - 4];
			} else {
				index = currentOrderCount - 1;
				subNo = subOrders[currentOrderCount - 3];
			}
			temp = temp.replace("[SubIndex]", index + "/" + count).replace("[SubExpNo]", subNo);
			try {
				temp.getBytes("GB2312");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
