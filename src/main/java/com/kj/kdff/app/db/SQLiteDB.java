/*
 * Stores and reads the app's local SQLite data: the current staffer profile, user records, bound
 * service points, saved printers and a history of tracked shipments. Every method asks the shared
 * DBOpenHelper for a database handle, runs one statement or one SELECT, and closes the handle
 * before returning, so no connection stays open between calls. Inserts bind entity fields or plain
 * strings as positional arguments in the same order as their column list, and queries map columns
 * back into entity objects by column name. The update methods have no WHERE clause and rewrite
 * every row of their table.
 */
package com.kj.kdff.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.kj.kdff.app.entity.BindPoint;
import com.kj.kdff.app.entity.HistoryTrack;
import com.kj.kdff.app.entity.MyPrinter;
import com.kj.kdff.app.entity.ServiceStaffers;
import com.kj.kdff.app.entity.UrlInfo;
import com.kj.kdff.app.entity.UserInfo;
import com.kj.kdff.app.utils.CommUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SQLiteDB {
	/**
	 * Created once in the constructor and reused by every method, each of which opens and closes
	 * its own database handle from it.
	 */
	private DBOpenHelper dbOpenHelper;
	private Context mContext;

	/**
	 * The context is kept only to build the helper; no database is opened until a method runs.
	 */
	public SQLiteDB(Context context) {
		mContext = context;
		dbOpenHelper = new DBOpenHelper(mContext);
	}

	/**
	 * Returns true when the COUNT(*) row is missing or holds 0, and false otherwise. The table
	 * name is joined into the SQL text rather than bound, so it must name an existing table, or
	 * rawQuery throws.
	 */
	public boolean isEmptyDB(String tableName){
		boolean isEmpty = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "SELECT COUNT(*) FROM "+tableName;
		Cursor cursor =db.rawQuery(sql, null);
		// The short-circuit means getInt is reached only after moveToFirst has positioned the
		// cursor on the count row. Both branches then close the cursor and the database in the
		// same order.
		if(!cursor.moveToFirst() || cursor.getInt(0)==0){
			isEmpty = true;
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return isEmpty;
	}

	/**
	 * Removes every row of the named table but keeps the table itself; the name follows the same
	 * rule as in isEmptyDB.
	 */
	public void clearDB(String tableName){
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		String sql = "DELETE FROM  "+tableName;
		database.execSQL(sql);
		database.close();
	}

	/**
	 * Writes the identity number and certificate flag into all STAFFER rows. A failing statement
	 * is logged through CommUtils and swallowed, so callers get no signal of it, and the handle is
	 * closed either way.
	 */
	public void updateUser(String identityNo,String isCertificate) {
		Log.e("", "=====UPDATE");
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();// 返回一个可读写的数据库
		String sql ="UPDATE STAFFER SET IDENTITYNO = ?,ISCERTIFICATE = ?";
		try{
			database.execSQL(sql, new Object[] {identityNo,isCertificate });// 修改表中的数据
		}catch(Exception e){
			CommUtils.log(e);
		}finally{
			database.close();// 关闭数据库连接
			Log.e("", "=====UPDATE OVER");
		}
	}

	/**
	 * Same pattern as updateUser: it replaces USERIMG on every STAFFER row and logs and swallows
	 * any SQL error.
	 */
	public void updateUserImg(String userImg) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();// 返回一个可读写的数据库
		String sql = "UPDATE STAFFER SET USERIMG = ?";
		try{
			database.execSQL(sql,new Object[]{userImg});
		}catch (Exception e) {
			CommUtils.log(e);
		}finally{
			database.close();// 关闭数据库连接
		}
	}

	/**
	 * Sets COURIERSERVICE and SERVICEREMARK on every STAFFER row. This is the only method here
	 * that writes SERVICEREMARK, because insertStaffer leaves that column out of its column list.
	 */
	public void updateUserService(String courService,String remark) {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();// 返回一个可读写的数据库
		String sql = "UPDATE STAFFER SET COURIERSERVICE = ?, SERVICEREMARK = ?";
		try {
			database.execSQL(sql,new Object[]{courService,remark});
		}catch (Exception e) {
			CommUtils.log(e);
		}finally{
			database.close();// 关闭数据库连接
		}
	}

	/**
	 * Appends one printer with no duplicate check, so saving the same address twice gives two
	 * rows, and deletePrinter later removes both together.
	 */
	public void insertPrinter(String branchName, String modleName,
			String printerName, String address) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		String sql = "INSERT INTO PRINTER (BRANCHNAME,MODELNAME,PRINTERNAME,ADDRESS) VALUES (?,?,?,?)";
		database.execSQL(sql, new Object[] { branchName, modleName, printerName,
				address });
		database.close();
	}

	/**
	 * Deletes every printer row whose ADDRESS equals the argument; zero matches is not an error.
	 */
	public void deletePrinter(String address) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		String sql = "DELETE FROM PRINTER WHERE ADDRESS = ?";
		database.execSQL(sql, new Object[] {address});
		database.close();
	}

	/**
	 * Deletes by the exact pair of shipment number and code. SQLite's = compares text with case
	 * sensitivity unless the column declares another collation, so this can differ from the
	 * case-insensitive duplicate test in insertHistoryTrack.
	 */
	public void deleteHistoryRecord(String expressNo,String expressCode){
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		String sql = "DELETE FROM HISTORYTRACK WHERE EXPRESSNO = ? AND EXPRESSCODE = ?";
		database.execSQL(sql, new Object[] {expressNo,expressCode});
		database.close();
	}

	public void insertHistoryTrack(String expressNo,String expressName,String expressCode,String recordTime) {
		// The full history is read first through queryHistoryTrack, which opens and closes its own
		// handle, and only then is the writable handle opened, so the two handles never overlap.
		List<HistoryTrack> lists = queryHistoryTrack();
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		// An empty table needs no duplicate scan, so the row is inserted straight away.
		if(null==lists || lists.isEmpty()){
			String sql = "INSERT INTO HISTORYTRACK (EXPRESSNO,EXPRESSNAME,EXPRESSCODE,RECORDTIME) VALUES (?,?,?,?)";
			database.execSQL(sql, new Object[] {expressNo, expressName,expressCode ,recordTime });
			database.close();
		}else{
			// 已存在相同单号和快递编码的记录时不重复插入
			boolean isExist = false;
			for(HistoryTrack track:lists){
				// The duplicate test ignores letter case and compares only number and code, not
				// name or time. For example, with a stored row "ab12"/"SF", a call with
				// "AB12"/"sf" inserts nothing, while "AB12"/"YT" is inserted.
				if(track.getExpressNo().equalsIgnoreCase(expressNo) && track.getExpressCode().equalsIgnoreCase(expressCode)){
					isExist = true;
					break;
				}
			}
			if(!isExist){
				String sql = "INSERT INTO HISTORYTRACK (EXPRESSNO,EXPRESSNAME,EXPRESSCODE,RECORDTIME) VALUES (?,?,?,?)";
				database.execSQL(sql, new Object[] {expressNo, expressName,expressCode ,recordTime });
			}
			database.close();
		}
	}

	/**
	 * Returns every history row as a HistoryTrack, or an empty list when the table has none. No
	 * ORDER BY is given, so the order is whatever SQLite returns.
	 */
	public List<HistoryTrack> queryHistoryTrack(){
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();// 返回一个可读写的数据库
		List<HistoryTrack> list = new ArrayList<HistoryTrack>();
		String sql = "SELECT * FROM HISTORYTRACK";
		Cursor cursor = database.rawQuery(sql, new String[]{});
		while (cursor.moveToNext()) {
			// Columns are looked up by name, so these strings must match the table's column names
			// exactly. ID is read as a string whatever type the column stores.
			String expressNo = cursor.getString(cursor.getColumnIndex("EXPRESSNO"));
			String expressName = cursor.getString(cursor.getColumnIndex("EXPRESSNAME"));
			String expressCode = cursor.getString(cursor.getColumnIndex("EXPRESSCODE"));
			String recordTime = cursor.getString(cursor.getColumnIndex("RECORDTIME"));
			String id = cursor.getString(cursor.getColumnIndex("ID"));
			HistoryTrack track = new HistoryTrack(expressNo, expressName, expressCode, recordTime,id);
			list.add(track);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * Returns all saved printers, or an empty list if there are none. Values go to MyPrinter in
	 * the order branch, model, printer name, address.
	 */
	public List<MyPrinter> queryPrinters() {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();// 返回一个可读写的数据库
		List<MyPrinter> list = new ArrayList<MyPrinter>();
		String sql = "SELECT * FROM PRINTER";
		Cursor cursor = database.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			String branchName = cursor.getString(cursor.getColumnIndex("BRANCHNAME"));
			String modleName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
			String printerName = cursor.getString(cursor.getColumnIndex("PRINTERNAME"));
			String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
			MyPrinter info = new MyPrinter(branchName, modleName, printerName,address);
			list.add(info);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * Binds 30 values to 30 placeholders, and the getter order must match the column list one for
	 * one, so adding a column means changing the list, the placeholders and the array together.
	 * getUrlInfo must return an object, because its four getters fill the last four columns.
	 */
	public void insertStaffer(ServiceStaffers staffer) {
		UrlInfo urlInfo = staffer.getUrlInfo();
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		String sql = "INSERT INTO STAFFER (STAFFID,TEL,MAN,STIPPLEGUID,COMPANYGUID,POINTNAME,USERIMG,USERID,"
				+ "ISBINDNETWORK,MESSAGE,STATUSCODE,ISCERTIFICATE,EXPCOMPANY,ISRECEIVEORDER,CASHSUM,"
				+ "QRCODEURL,SENDRANGE,COURIERSERVICE,STIPPLECODE,PROVINCENAME,CITYNAME,AREANAME,"
				+ "IDENTITYNO,EXPCODE,USERNAME,ROSECODE,CARDQRODE,PCSHOP,WXAPATH,WAPSHOP"
				+ ") VALUES "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		database.execSQL(sql, new Object[] { staffer.getStaffId(), staffer.getTel(),staffer.getMan(), 
				staffer.getStippleGuid(),staffer.getCompanyGuid(),staffer.getPointName(), 
				staffer.getUserImg(),staffer.getUserID(),staffer.getIsBindNetWork(),staffer.getMessage(), 
				staffer.getStatusCode(),staffer.getIsCertificate(),staffer.getExpCompany(),
				staffer.getIsReceiveOrder(),staffer.getCashSum(),staffer.getQRCodeURL(),
				staffer.getSendRange(),staffer.getCourierService(),staffer.getStippleCode(), 
				staffer.getProvinceName(),staffer.getCityName(),staffer.getAreaName(), 
				staffer.getIdentityNo(),staffer.getExpCode(),staffer.getUserName(),staffer.getRoseCode(),
				urlInfo.getCardQRCode(),urlInfo.getPcShop(),urlInfo.getWxaPath(),urlInfo.getWapShop()});
		database.close();
	}

	/**
	 * Appends one five-column user row with no duplicate check, so repeated calls add repeated
	 * rows.
	 */
	public void insertUser(UserInfo user) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		String sql = "INSERT INTO USER (MAN,TEL,USERIMG,USERID,USERNAME) VALUES (?,?,?,?,?)";
		database.execSQL(sql, new Object[] { user.getMan(), user.getTel(),user.getUserImg(),
				user.getUserID(),user.getUserName()});
		database.close();
	}

	/**
	 * Rebuilds each UserInfo in the order its constructor takes: man, tel, image, id, name.
	 * Returns an empty list when the table is empty.
	 */
	public List<UserInfo> queryUser(){
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();// 返回一个可读写的数据库
		List<UserInfo> list = new ArrayList<UserInfo>();
		String sql = "SELECT * FROM USER";
		Cursor cursor = database.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			String man = cursor.getString(cursor.getColumnIndex("MAN"));
			String tel = cursor.getString(cursor.getColumnIndex("TEL"));
			String userImg = cursor.getString(cursor.getColumnIndex("USERIMG"));
			String userId = cursor.getString(cursor.getColumnIndex("USERID"));
			String userName = cursor.getString(cursor.getColumnIndex("USERNAME"));
			UserInfo info = new UserInfo(man, tel,userImg, userId, userName);
			list.add(info);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * The isNormal, isReApply and isNeedConfirm values are Java booleans, which Android binds as
	 * the integers 1 or 0. They come back as the string "1" or "0", which is why queryBindPoint
	 * treats "1" as true.
	 */
	public void insertBind(BindPoint bindPoint) {
		SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
		String sql = "INSERT INTO BINDPOINT (STIPPLEGUID,ISNORMAL,ISREAPPLY,ISNEEDCONFIRM,MESSAGE,COMPANYGUID,STAFFID,STIPPLENAME,BINDSTATUS,STIPPLECODE) VALUES (?,?,?,?,?,?,?,?,?,?)";
		database.execSQL(
				sql,
				new Object[] { bindPoint.getStippleGuid(),
						bindPoint.isNormal(), bindPoint.isReApply(),
						bindPoint.isNeedConfirm(), bindPoint.getMesssage(),
						bindPoint.getCompanyGuid(), bindPoint.getStaffId(),
						bindPoint.getStippleName(), bindPoint.getBindStatus(),
						bindPoint.getStippleCode() });
		database.close();
	}

	/**
	 * Sets STIPPLEGUID and STAFFID on every BINDPOINT row, because no WHERE clause limits it.
	 * Errors are logged through CommUtils and swallowed, and the handle is closed in finally.
	 */
	public void updateStippleGuid(String guid,String staffId) {
		Log.e("", "=====UPDATE");
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase();// 返回一个可读写的数据库
		String sql ="UPDATE BINDPOINT SET STIPPLEGUID = ?,STAFFID = ?";
		try{
			database.execSQL(sql, new Object[] {guid,staffId});// 修改表中的数据
		}catch(Exception e){
			CommUtils.log(e);
		}finally{
			database.close();// 关闭数据库连接
			Log.e("", "=====UPDATE OVER");
		}
	}

	/**
	 * Rebuilds each BindPoint from its stored columns. Its constructor takes the company guid
	 * first and the message last, an order different from the insert's column list, so the two
	 * must be kept matched by name rather than by position.
	 */
	public List<BindPoint> queryBindPoint() {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase(); // 返回一个可读写的数据库
		List<BindPoint> list = new ArrayList<BindPoint>();
		String sql = "SELECT * FROM BINDPOINT";
		Cursor cursor = database.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			String stippleGuid = cursor.getString(cursor.getColumnIndex("STIPPLEGUID"));
			String isNormalStr = cursor.getString(cursor.getColumnIndex("ISNORMAL"));
			String isReApplyStr = cursor.getString(cursor.getColumnIndex("ISREAPPLY"));
			String isNeedConfirmStr = cursor.getString(cursor.getColumnIndex("ISNEEDCONFIRM"));
			// A flag reads true for the stored value 1 or the text "true" in any letter case. Any
			// other stored text, or null, reads as false.
			boolean isNormal ="1".equals(isNormalStr) || Boolean.parseBoolean(isNormalStr);
			boolean isReApply = "1".equals(isReApplyStr) || Boolean.parseBoolean(isReApplyStr);
			boolean isNeedConfirm = "1".equals(isNeedConfirmStr) || Boolean.parseBoolean(isNeedConfirmStr);
			String cMesssage = cursor.getString(cursor.getColumnIndex("MESSAGE"));
			String companyGuid = cursor.getString(cursor.getColumnIndex("COMPANYGUID"));
			String staffId = cursor.getString(cursor.getColumnIndex("STAFFID"));
			String stippleName = cursor.getString(cursor.getColumnIndex("STIPPLENAME"));
			String bindStatus = cursor.getString(cursor.getColumnIndex("BINDSTATUS"));
			String stippleCode = cursor.getString(cursor.getColumnIndex("STIPPLECODE"));
			BindPoint bindPoint = new BindPoint(companyGuid, stippleGuid, staffId, stippleName, 
					stippleCode, bindStatus, isNormal,isReApply, isNeedConfirm, cMesssage);
			list.add(bindPoint);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * Reads back all 30 columns that insertStaffer writes, plus SERVICEREMARK, and returns one
	 * ServiceStaffers per row, or an empty list if the table has none.
	 */
	public List<ServiceStaffers> queryStaffers() {
		SQLiteDatabase database = dbOpenHelper.getReadableDatabase(); // 返回一个可读写的数据库
		List<ServiceStaffers> list = new ArrayList<ServiceStaffers>();
		String sql = "SELECT * FROM STAFFER";
		Cursor cursor = database.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			String staffId = cursor.getString(cursor.getColumnIndex("STAFFID"));
			String tel = cursor.getString(cursor.getColumnIndex("TEL"));
			String man = cursor.getString(cursor.getColumnIndex("MAN"));
			String stippleGuid = cursor.getString(cursor.getColumnIndex("STIPPLEGUID"));
			String companyGuid = cursor.getString(cursor.getColumnIndex("COMPANYGUID"));
			String pointName = cursor.getString(cursor.getColumnIndex("POINTNAME"));
			String userImg = cursor.getString(cursor.getColumnIndex("USERIMG"));
			String userID = cursor.getString(cursor.getColumnIndex("USERID"));
			String isBindNetWork =cursor.getString(cursor.getColumnIndex("ISBINDNETWORK"));
			String message = cursor.getString(cursor.getColumnIndex("MESSAGE"));
			String statusCode = cursor.getString(cursor.getColumnIndex("STATUSCODE"));
			String isCertificate = cursor.getString(cursor.getColumnIndex("ISCERTIFICATE"));
			String expCompany = cursor.getString(cursor.getColumnIndex("EXPCOMPANY"));
			String isReceiveOrder = cursor.getString(cursor.getColumnIndex("ISRECEIVEORDER"));
			String cashSum = cursor.getString(cursor.getColumnIndex("CASHSUM"));
			String qrCodeURL = cursor.getString(cursor.getColumnIndex("QRCODEURL"));
			String sendRange = cursor.getString(cursor.getColumnIndex("SENDRANGE"));
			String courierService = cursor.getString(cursor.getColumnIndex("COURIERSERVICE"));
			String stippleCode = cursor.getString(cursor.getColumnIndex("STIPPLECODE"));
			String provinceName = cursor.getString(cursor.getColumnIndex("PROVINCENAME"));
			String cityName = cursor.getString(cursor.getColumnIndex("CITYNAME"));
			String areaName = cursor.getString(cursor.getColumnIndex("AREANAME"));
			String identityNo = cursor.getString(cursor.getColumnIndex("IDENTITYNO"));
			String expCode = cursor.getString(cursor.getColumnIndex("EXPCODE"));
			String userName = cursor.getString(cursor.getColumnIndex("USERNAME"));
			String roseCode = cursor.getString(cursor.getColumnIndex("ROSECODE"));
			String cardQRCode = cursor.getString(cursor.getColumnIndex("CARDQRODE"));
			String pcShop = cursor.getString(cursor.getColumnIndex("PCSHOP"));
			String wxaPath = cursor.getString(cursor.getColumnIndex("WXAPATH"));
			String wapShop = cursor.getString(cursor.getColumnIndex("WAPSHOP"));
			// The four URL columns are grouped into one UrlInfo, the same object insertStaffer
			// unpacks, before the staffer is built.
			UrlInfo urlInfo = new UrlInfo(cardQRCode,pcShop,wxaPath,wapShop);
			// SERVICEREMARK is written only by updateUserService and is passed as the last
			// constructor argument.
			String remark = cursor.getString(cursor.getColumnIndex("SERVICEREMARK"));
			ServiceStaffers staffer = new ServiceStaffers(staffId, tel, man,
					stippleGuid, companyGuid, pointName, userImg, userID,
					isBindNetWork, message, statusCode, isCertificate,
					expCompany, isReceiveOrder, cashSum, qrCodeURL,
					sendRange, courierService, stippleCode, provinceName,
					cityName, areaName, identityNo, expCode,
					userName, roseCode, urlInfo,remark);
			list.add(staffer);
		}
		cursor.close();
		database.close();
		return list;
	}
}
