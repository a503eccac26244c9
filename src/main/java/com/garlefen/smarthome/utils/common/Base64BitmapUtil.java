/*
 * Converts images to and from Base64 text: a Bitmap encoded as JPEG, a file's raw bytes, and
 * decoded text written back to a file. It also has a half-size bitmap scaler. The methods are
 * static and independent, and they catch failures rather than throw.
 */
package com.garlefen.smarthome.utils.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64BitmapUtil {
	/**
	 * Compresses at JPEG quality 100. NO_WRAP gives one line with no breaks. A null bitmap or an
	 * IOException returns null.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将图片文件转化为字节数组字符串，并对其进行Base64编码处理
	 * 
	 * @param path
	 *            图片的全路径
	 * @return
	 */
	public static String encodeBase64File(String path) { 
		// Reads the file into a buffer sized by file.length(). DEFAULT encoding inserts line
		// breaks into the output. Any exception returns null.
		File file = new File(path); 
		FileInputStream inputFile = null; 
		byte[] buffer = null; 
		try { 
			inputFile = new FileInputStream(file); 
			buffer = new byte[(int) file.length()]; 
			inputFile.read(buffer); 
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		} finally { 
			try { 
				if (inputFile != null) { 
					inputFile.close(); 
				} 
			} catch (Exception e) { 
			} 
		} 
		return Base64.encodeToString(buffer, Base64.DEFAULT); 
	} 
	public static void decoderBase64File(String base64Code, String targetPath) { 
		FileOutputStream out = null; 
		try { 
			// Strips the two data-URI prefixes so that only the payload is decoded. Any exception,
			// including invalid Base64, is swallowed, so failure gives no signal.
			base64Code = base64Code.replace("data:image/jpeg;base64,", "");//data:image/jpeg;base64,base64编码的jpeg图片数据
			base64Code = base64Code.replace("data:application/octet-stream;base64,", "");//data:application/octet-stream;base64,base64编码的二进制数据
			byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);//buffer----编码之前的jpeg图片源数据
			out = new FileOutputStream(targetPath); 
			out.write(buffer); 
		} catch (Exception e) { 
		} finally { 
			try { 
				if (out != null) { 
					out.close(); 
				} 
			} catch (Exception e) { 
			} 
		} 
	} 
	public static Bitmap compressMatrix(Bitmap bitmap) { 
		// Halves each side with filtering, so an 800x600 bitmap becomes 400x300 in a new bitmap.
		Matrix matrix = new Matrix(); 
		matrix.setScale(0.5f, 0.5f);     
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
		return bm;
	} 
}
