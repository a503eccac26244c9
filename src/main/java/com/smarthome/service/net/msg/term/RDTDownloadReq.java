/*
 * Download request naming a file path of declared length 100, plus a flag for asking only the file
 * size.
 */
package com.smarthome.service.net.msg.term;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

/**
 * RDT_DOWNLOAD请求
 */
public class RDTDownloadReq extends P2PRequestMessage {

	/**
	 * 标识是否仅查询该视频大小，用于在下载前获知下载所占流量
	 */
	public static final byte IS_JUST_QUERY_SIZE = 1;
	public static final byte NOT_JUST_QUERY_SIZE = 0;

	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 100)
	private String filePath;

	@DefinitionOrder(order = 2)
	private byte justQuerySize;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setJustQuerySize(byte justQuerySize) {
		this.justQuerySize = justQuerySize;
	}

	public byte getJustQuerySize() {
		return this.justQuerySize;
	}
	
	 /**
	  * Maps true to IS_JUST_QUERY_SIZE (1) and false to NOT_JUST_QUERY_SIZE (0) through the byte
	  * setter.
	  */
	 public void setJustQuerySize(boolean isJustQuerySize){
         this.setJustQuerySize(isJustQuerySize ? IS_JUST_QUERY_SIZE : NOT_JUST_QUERY_SIZE);
     }
     
     /**
      * True only for the byte 1; 0 or any other value, such as 2 stored through the byte setter,
      * reads as false.
      */
     public boolean isJustQuerySize(){
         return this.getJustQuerySize() == IS_JUST_QUERY_SIZE;
     }
}
