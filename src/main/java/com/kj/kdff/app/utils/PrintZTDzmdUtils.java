/*
 * Prepares one order's fields as label-ready strings. The constructor reads everything from the
 * order once. Pay-type codes 1, 2 and 3 become fee captions, and receiver and sender addresses are
 * joined and cut into up to three 16-character lines. The goods name is cut after 7 characters,
 * and InputStreamToByte reads a whole stream into a byte array.
 */
package com.kj.kdff.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.Goods;
import com.kj.kdff.app.entity.OrderDetailEntity;
import com.kj.kdff.app.entity.Receiver;
import com.kj.kdff.app.entity.Sender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public class PrintZTDzmdUtils {
	private String temp;
	private Activity myActivity;
	private ProgressDialog pdBL;
	private OrderDetailEntity orderDetailEntity;
	private boolean isReprint;
	private String payment;
	private String orderCodeNumber;
	private String Barcode;
	private String remark;
	private String date;
	/**
	 * Each group of three address-line fields is set only when its joined address is non-empty;
	 * otherwise all three stay null.
	 */
	private String siteName, payType,receiver,Receiver_Phone,Receiver_address,Receiver_address1,Receiver_address2,Receiver_address3,
			sender,Sender_Phone,Sender_address,Sender_address1,Sender_address2,Sender_address3,
			goodName,goodName1,goodName2,wight, totelFee,nowDate,price;
	@Deprecated
	public PrintZTDzmdUtils(Activity activity,OrderDetailEntity orderDetailEntity,boolean isReprint){
		this.myActivity=activity;
		this.orderDetailEntity=orderDetailEntity;
		this.isReprint=isReprint;
		payment=orderDetailEntity.getCodAmount();//金额
		orderCodeNumber=orderDetailEntity.getOrderCode();//订单号
		Barcode=orderDetailEntity.getExpNo();//运单号
		remark=orderDetailEntity.getMarkDestination();
		date=DateUtil.showMyDate();
		siteName=orderDetailEntity.getPackageName();
		payType=orderDetailEntity.getPayType();
		if("1".equalsIgnoreCase(payType)){
			payType="现付运费(￥)";
		}else if("2".equalsIgnoreCase(payType)){
			payType="到付运费(￥)";
		}else if("3".equalsIgnoreCase(payType)){
			payType="月结运费(￥)";
		}
		Receiver receiver=orderDetailEntity.getReceiver();
		if(receiver!=null){
			this.receiver=receiver.getName();
			Receiver_Phone=receiver.getMobilePhone();
			// Parts are concatenated as they are, so a null part adds the text "null" and counts
			// toward the 16-character splits.
			Receiver_address=receiver.getProvinceName()
					+receiver.getCityName()
					+receiver.getExpAraeName()
					+receiver.getAddressArea();
			if(!ValidateUtil.isEmpty(Receiver_address)){
				// Example: 40 characters give lines of 16, 16 and 8; 20 characters give 16, 4 and
				// an empty third line.
				if(Receiver_address.length()<=16){
					Receiver_address1=Receiver_address;
					Receiver_address2="";
					Receiver_address3="";
				}else if(Receiver_address.length()>16&&Receiver_address.length()<=32){
					Receiver_address1=Receiver_address.substring(0, 16);
					Receiver_address2=Receiver_address.substring(16, Receiver_address.length());
					Receiver_address3="";
				}else if(Receiver_address.length()>32){
					Receiver_address1=Receiver_address.substring(0, 16);
					Receiver_address2=Receiver_address.substring(16,32);
					Receiver_address3=Receiver_address.substring(32, Receiver_address.length());
				}
			}

		}
		Sender sender=orderDetailEntity.getSender();
		if(sender!=null){
			this.sender=sender.getName();
			Sender_Phone=sender.getMobilePhone();
			Sender_address=sender.getProvinceName()
					+sender.getCityName()
					+sender.getExpAraeName()
					+sender.getAddressArea();
			if(!ValidateUtil.isEmpty(Sender_address)){
				if(Sender_address.length()<=16){
					Sender_address1=Sender_address;
					Sender_address2="";
					Sender_address3="";
				}else if(Sender_address.length()>16&&Sender_address.length()<=32){
					Sender_address1=Sender_address.substring(0, 16);
					Sender_address2=Sender_address.substring(16, Sender_address.length());
					Sender_address3="";
				}else if(Sender_address.length()>32){
					Sender_address1=Sender_address.substring(0, 16);
					Sender_address2=Sender_address.substring(16,32);
					Sender_address3=Sender_address.substring(32, Sender_address.length());
				}
			}

		}
		Goods goods=orderDetailEntity.getGoods();
		if(goods!=null){
			goodName=goods.getName();
			if(!ValidateUtil.isEmpty(goodName)){
				// Splits the goods name into a 7-character head and the rest, so a 9-character
				// name gives 7 and 2.
				if(goodName.length()<=7){
					goodName1=goodName;
					goodName2="";
				}else if(goodName.length()>7){
					goodName1=goodName.substring(0, 7);
					goodName2=goodName.substring(7, goodName.length());
				}
			}
			wight=goods.getWeight();
		}
		totelFee=orderDetailEntity.getTotelFee();
		// Like date above, this is taken once when the object is built.
		nowDate=DateUtil.showMyDate();
		price=orderDetailEntity.getInsuranceAmount();
	}
	 /**
	  * Copies the stream one byte at a time until read returns -1. It leaves is open for the
	  * caller to close.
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
}
