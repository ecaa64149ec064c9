/*
 * Turns one order into the text that a Bluetooth printer receives. The constructor copies the
 * order fields once and splits the long ones. print() then reads those fields on a new thread and
 * puts each under its bracketed tag in a map. It loads the YuanTong.txt asset, replaces each tag
 * with its value and writes the result through the BlueToothManager singleton. Tags whose field is
 * null or empty get an empty string, so they print as blanks rather than as literal tags. Only an
 * instance built with isReprint then calls OrderRequest.printUseMaterial for the order code.
 */
package com.kj.kdff.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.Goods;
import com.kj.kdff.app.entity.OrderDetailEntity;
import com.kj.kdff.app.entity.Receiver;
import com.kj.kdff.app.entity.Sender;
import com.kj.kdff.app.httputils.OrderRequest;
import com.kj.kdff.bluetooth.BlueToothManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds a map of bracketed placeholders from one order, fills the YuanTong.txt asset template
 * on a background thread and sends it to the printer; on reprint it also reports material use.
 */
@Deprecated
public class PrintYTDzmdUtils {

	private Activity myActivity;
	private ProgressDialog pdBL;
	private OrderDetailEntity orderDetailEntity;
	private boolean isReprint;
	private String PackageCode;
	private String CodAmount;
	private String orderCodeNumber;
	/**
	 * Fixed piece-count text for the [Count] tag; no code here changes it.
	 */
	private String Count="1/2";
	private String ExpNo;
	private String MarkDestination;
	private String MarkDestination2;
	private String date;
	/**
	 * Addresses come in two widths: the _14 pair splits the joined address after 14 characters and
	 * the plain pair after 19. The second part of each pair stays null when the address is short
	 * enough.
	 */
	private String PackageName, payType,ReciverName,ReciverMobile,ReciverAddress_14,ReciverAddress,ReciverAddress2_14,ReciverAddress2,
			SenderName,SenderMobile,SenderAddress_14,SenderAddress,SenderAddress2_14,SenderAddress2,
			goodName,goodName1,goodName2,wight,Number, totelFee,nowDate,price;
	/**
	 * Every read from orderDetailEntity happens here, so print() sends the values as they were at
	 * construction. orderDetailEntity must be non-null, while its receiver, sender and goods may
	 * each be null.
	 */
	public PrintYTDzmdUtils(Activity activity,OrderDetailEntity orderDetailEntity,boolean isReprint){
		this.myActivity=activity;
		this.orderDetailEntity=orderDetailEntity;
		this.isReprint=isReprint;
		PackageCode=orderDetailEntity.getPackageCode();
		CodAmount=orderDetailEntity.getCodAmount();//金额
		orderCodeNumber=orderDetailEntity.getOrderCode();//订单号
		ExpNo=orderDetailEntity.getExpNo();//运单号
		MarkDestination=orderDetailEntity.getMarkDestination();
		// Keeps the part before the first dash for [MarkDestination2], so "A-B-C" gives "A". A
		// value made only of dashes splits to an empty array, which is why the length is checked
		// before index 0 is read.
		if(!ValidateUtil.isEmpty(MarkDestination)){
			String[] myRemark = MarkDestination.split("-");
			if(myRemark!=null&&myRemark.length!=0) {
				MarkDestination2=myRemark[0];

			}
		}
		date= DateUtil.showMyDate();
		PackageName=orderDetailEntity.getPackageName();
		payType=orderDetailEntity.getPayType();
		// Codes other than 1, 2 and 3 are kept as given.
		if("1".equalsIgnoreCase(payType)){
			payType="现付运费(￥)";
		}else if("2".equalsIgnoreCase(payType)){
			payType="到付运费(￥)";
		}else if("3".equalsIgnoreCase(payType)){
			payType="月结运费(￥)";
		}
		Receiver receiver=orderDetailEntity.getReceiver();
		if(receiver!=null){
			ReciverName=receiver.getName();
			ReciverMobile=receiver.getMobilePhone();
			// Parts are joined with no separator. A null part counts as empty, so the empty check
			// below only skips when every part is null or empty.
			String address=nz(receiver.getProvinceName())
					+nz(receiver.getCityName())
					+nz(receiver.getExpAraeName())
					+nz(receiver.getAddressArea());
			if(!ValidateUtil.isEmpty(address)){
				ReciverAddress_14=address;
				ReciverAddress=address;
				// Example: a 25-character address gives 14 + 11 characters for the _14 pair and 19
				// + 6 for the plain pair. At 14 or 19 characters or fewer, the matching second
				// part stays null and prints blank.
				if(address.length()>14){
					ReciverAddress_14=address.substring(0, 14);
					ReciverAddress2_14=address.substring(14, address.length());
				}
				if(address.length()>19){
					ReciverAddress=address.substring(0, 19);
					ReciverAddress2=address.substring(19, address.length());
				}
			}

		}
		Sender sender=orderDetailEntity.getSender();
		if(sender!=null){
			SenderName=sender.getName();
			SenderMobile=sender.getMobilePhone();
			String address=nz(sender.getProvinceName())
					+nz(sender.getCityName())
					+nz(sender.getExpAraeName())
					+nz(sender.getAddressArea());
			if(!ValidateUtil.isEmpty(address)){
				SenderAddress_14=address;
				SenderAddress=address;
				if(address.length()>14){
					SenderAddress_14=address.substring(0, 14);
					SenderAddress2_14=address.substring(14, address.length());
				}
				if(address.length()>19){
					SenderAddress=address.substring(0, 19);
					SenderAddress2=address.substring(19, address.length());
				}
			}

		}
		Goods goods=orderDetailEntity.getGoods();
		if(goods!=null){
			goodName=goods.getName();
			if(!ValidateUtil.isEmpty(goodName)){
				// Splits the goods name into a 7-character head and the rest, so a 10-character
				// name gives 7 and 3.
				if(goodName.length()<=7){
					goodName1=goodName;
					goodName2="";
				}else if(goodName.length()>7){
					goodName1=goodName.substring(0, 7);
					goodName2=goodName.substring(7, goodName.length());
				}
			}
			wight=goods.getWeight();
			Number=goods.getNumber();
		}
		totelFee=orderDetailEntity.getTotelFee();
		// [Date] uses this value, taken when the object is built rather than when print() runs.
		nowDate= DateUtil.showMyDate();
		price=orderDetailEntity.getInsuranceAmount();
	}
	/**
	 * Returns at once because the work runs on a new thread, so the caller cannot tell when or
	 * whether printing finished.
	 */
	public void print(){
		//开启线程打印
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {// map里面是每个对应的标签的值
					//0.PackageCode
					HashMap<String, String> pum = new HashMap<String, String>();
					// Every tag is put even when its field is empty, because String.replace throws
					// on a null replacement and an absent key would leave the literal tag in the
					// output.
					if (!ValidateUtil.isEmpty(PackageCode)) {
						pum.put("[PackageCode]", PackageCode);
					} else {
						pum.put("[PackageCode]", "");
					}
					//---------------------0.CodAmount
					if (!ValidateUtil.isEmpty(CodAmount)) {
						pum.put("[CodAmount]", CodAmount);
					} else {
						pum.put("[CodAmount]", "");
					}
					//--------------------1.MarkDestination
					if (!ValidateUtil.isEmpty(MarkDestination)) {
						pum.put("[MarkDestination]", MarkDestination);
					} else {
						pum.put("[MarkDestination]", "");
					}
					//-------------------- 2.PackageName
					if (!ValidateUtil.isEmpty(PackageName)) {
						pum.put("[PackageName]", PackageName);
					} else {
						pum.put("[PackageName]", "");
					}

					//--------------------Number
					if (!ValidateUtil.isEmpty(Number)) {
						pum.put("[Number]", Number);
					} else {
						pum.put("[Number]", "");
					}

					//--------------------Count
					if (!ValidateUtil.isEmpty(Count)) {
						pum.put("[Count]",Count);
					} else {
						pum.put("[Count]", "");
					}

					//--------------------1.MarkDestination-2
					if (!ValidateUtil.isEmpty(MarkDestination2)) {
						pum.put("[MarkDestination2]", MarkDestination2);
					} else {
						pum.put("[MarkDestination2]", "");
					}
					// --------------------3.ExpNo---------------
					if (!ValidateUtil.isEmpty(ExpNo)) {
						pum.put("[ExpNo]", ExpNo);
					} else {
						pum.put("[ExpNo]", "");
					}
					// --------------------ReciverName
					if (!ValidateUtil.isEmpty(ReciverName)) {
						pum.put("[ReciverName]", ReciverName);
					} else {
						pum.put("[ReciverName]", "");
					}

					// -------------------ReciverMobile
					if (!ValidateUtil.isEmpty(ReciverMobile)) {
						pum.put("[ReciverMobile]", ReciverMobile);
					} else {
						pum.put("[ReciverMobile]", "");
					}

					//-----------------ReciverAddress_14-------------
					if (!ValidateUtil.isEmpty(ReciverAddress_14)) {
						pum.put("[ReciverAddress_14]", ReciverAddress_14);
					} else {
						pum.put("[ReciverAddress_14]", "");
					}

					//-----------------ReciverAddress2_14-------------
					if (!ValidateUtil.isEmpty(ReciverAddress2_14)) {
						pum.put("[ReciverAddress2_14]", ReciverAddress2_14);
					} else {
						pum.put("[ReciverAddress2_14]", "");
					}

					//-----------------ReciverAddress-------------
					if (!ValidateUtil.isEmpty(ReciverAddress)) {
						pum.put("[ReciverAddress]", ReciverAddress);
					} else {
						pum.put("[ReciverAddress]", "");
					}

					//-----------------ReciverAddress2-------------
					if (!ValidateUtil.isEmpty(ReciverAddress2)) {
						pum.put("[ReciverAddress2]", ReciverAddress2);
					} else {
						pum.put("[ReciverAddress2]", "");
					}

					//-----------------SenderName---------------------
					if (!ValidateUtil.isEmpty(SenderName)) {
						pum.put("[SenderName]", SenderName);
					} else {
						pum.put("[SenderName]", "");
					}

					//-----------------SenderMobile---------------------
					if (!ValidateUtil.isEmpty(SenderMobile)) {
						pum.put("[SenderMobile]", SenderMobile);
					} else {
						pum.put("[SenderMobile]", "");
					}

					//-----------------SenderAddress_14-------------
					if (!ValidateUtil.isEmpty(SenderAddress_14)) {
						pum.put("[SenderAddress_14]", SenderAddress_14);
					} else {
						pum.put("[SenderAddress_14]", "");
					}
					//-----------------SenderAddress2_14-------------
					if (!ValidateUtil.isEmpty(SenderAddress2_14)) {
						pum.put("[SenderAddress2_14]", SenderAddress2_14);
					} else {
						pum.put("[SenderAddress2_14]", "");
					}


					//-----------------SenderAddress-------------
					if (!ValidateUtil.isEmpty(SenderAddress)) {
						pum.put("[SenderAddress]", SenderAddress);
					} else {
						pum.put("[SenderAddress]", "");
					}
					//-----------------SenderAddress2-------------
					if (!ValidateUtil.isEmpty(SenderAddress2)) {
						pum.put("[SenderAddress2]", SenderAddress2);
					} else {
						pum.put("[SenderAddress2]", "");
					}

					// ----------------GoodsName-------------
					if (!ValidateUtil.isEmpty(goodName)) {
						pum.put("[GoodsName]", goodName);
					} else {
						pum.put("[GoodsName]", "");
					}

					//--------------------Weight------
					if (!ValidateUtil.isEmpty(wight)) {
						pum.put("[Weight]",wight);
					} else {
						pum.put("[Weight]", "");
					}
					//--------------------Date---------------
					if (!ValidateUtil.isEmpty(nowDate)) {
						pum.put("[Date]",nowDate);
					} else {
						pum.put("[Date]", "");
					}
					// The closing bracket in each key keeps one tag from matching inside a longer
					// one such as [ReciverAddress2]. The unordered HashMap iteration therefore
					// gives the same text whatever the order.
					Set<String> keySet = pum.keySet();
					Iterator<String> iterator = keySet.iterator();
					// The whole template is read into memory and decoded as UTF-8. The finally
					// block closes the asset stream even when reading fails.
					InputStream is = myActivity.getResources().getAssets().open("YuanTong.txt");
					String temp;
					try {
						temp = new String(InputStreamToByte(is), "utf-8");
					} finally {
						is.close();
					}
					while (iterator.hasNext()) {
						String string = iterator.next();
						Log.e(PrintZTDzmdUtils.class.getSimpleName(), "string:"+string);
						temp = temp.replace(string, pum.get(string));
						Log.e(PrintZTDzmdUtils.class.getSimpleName(), "pum.get(string):"+pum.get(string));
					}
					// The filled template goes out as one string. The material report below runs
					// only if write returns without throwing.
					BlueToothManager.getInstance().write(temp, null);
					if (isReprint) {
						OrderRequest.printUseMaterial(myActivity, orderCodeNumber, "1", "true");
					}
				} catch (Exception e) {
					Log.e("HPRTSDKSample", (new StringBuilder(
							"Activity_Main --> PrintSampleReceipt "))
							.append(e.getMessage()).toString());
					return;
				}
			}

		}).start();
	}

	/**
	 * Copies the stream one byte at a time until read returns -1. It does not close is, which
	 * stays with the caller.
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;

	}

	/**
	 * Maps null to an empty string so that joined address parts never contain the text "null".
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
