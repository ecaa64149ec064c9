package com.caldeto.mylib.common;

import android.os.Environment;

/**
 * Holds mutable static settings: a remote file upload endpoint and a local download directory on
 * external storage.
 */
public class SystemParams 
{
	 
	/**
	 * file 上传和获取地址
	 */
	public static String URL_FILE = "http://file.sampleapp.example/appfileupload.ashx";
	/**
	 * 本地文件下载路径
	 */
	public static String LOCAL_FILE_URL = Environment.getExternalStorageDirectory().getPath()+"/sampleapp/files/";
}
