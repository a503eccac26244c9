/*
 * Holds app-wide values: Handler message codes that CaptureVideoListAdapter puts in Message.what,
 * preference and user fields, external-storage paths, and FTP status texts.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.os.Environment;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.App;

public class Constants {

	/**
	 * These codes must stay distinct from one another and from any other what codes the receiving
	 * Handler handles.
	 */
	public final static int DELETE_LIST_ITEM_TAG = 1032;
	public final static int CHECKED_LIST_ITEM_TAG = 1033;
	public final static int DOWNLOAD_LIST_ITEM_TAG = 1034;
	public final static int CANCEL_DOWNLOAD_LIST_ITEM_TAG = 1035;
	public final static int SHARED_LIST_ITEM_TAG = 1042;
	
	
	
	/**
	 * These four fields are not final, so any code can change them at runtime and every reader
	 * then sees the new value.
	 */
	public static String PREFS_NAME = "lingtong";
	public static int USER_ID = 0;
	public static  String UID = "YOUR_DEVICE_UID";
	public static  String[] strings = {};
	
	/**
	 * Built once, when the class loads, from the external storage directory; the directory paths
	 * end in a slash so file names can be appended.
	 */
	public static final String DEFAULT_DISK_IMAGE_PATH = Environment
			.getExternalStorageDirectory().toString() + "/lingtong/";
	public static final String DEFAULT_DISK_OTHERUSER_PATH = Environment
			.getExternalStorageDirectory().toString()
			+ "/lingtong/other_header.jpg";
	public final static String DEFAULT_UPGRADE_FILE_PATH = Environment
			.getExternalStorageDirectory().toString() + "/lingtong/upgrade/";
	
	/**
	 * Read from App's context when the class is first loaded, so this needs App.getContext() to be
	 * usable then, and these texts stay in the language active at that moment.
	 */
	public static final String FTP_CONNECT_SUCCESSS = App.getContext().getResources().getString(
			R.string.ftp_connect_success);
	public static final String FTP_CONNECT_FAIL = App.getContext().getResources().getString(R.string.ftp_connect_failed);
	
	public static final String FTP_DISCONNECT_SUCCESS = App.getContext().getResources().getString(
			R.string.ftp_connect_broken);
	public static final String FTP_FILE_NOTEXISTS = App.getContext().getResources().getString(R.string.ftp_file_unfind);
	public static final String FTP_UPLOAD_SUCCESS = App.getContext().getResources().getString(
			R.string.ftp_upload_success);
	public static final String FTP_UPLOAD_FAIL = App.getContext().getResources().getString(R.string.ftp_upload_failed);
	
	
	public static final String FTP_UPLOAD_LOADING = App.getContext().getResources().getString(R.string.ftp_uploading);

}
