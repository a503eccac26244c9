package com.smarthome.service.util;

import com.smarthome.service.SDKInitializer;
import com.smarthome.service.net.type.Jpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** @return the directory of that name in the app's private storage, created when missing */
	public static File getDataDir(String name) {
		File dir = new File(SDKInitializer.getContext().getFilesDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** Deletes a file, or a directory with everything inside it. */
	public static boolean deleteDir(String path) {
		return path != null && delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** @return the JPEG read from the file, or null when it is missing or not a JPEG */
	public static Jpeg loadJpegFromTestFile(String fileName) {
		if (!isFileExist(fileName)) {
			return null;
		}
		File file = new File(fileName);
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int read = 0;
			while (read < data.length) {
				int ret = in.read(data, read, data.length - read);
				if (ret < 0) {
					return null;
				}
				read += ret;
			}
		} catch (IOException e) {
			Logger.error("read %s fail", fileName);
			return null;
		} finally {
			close(in);
		}
		// A JPEG starts with the SOI marker FF D8.
		if (data.length < 2 || (data[0] & 0xff) != 0xff || (data[1] & 0xff) != 0xd8) {
			return null;
		}
		Jpeg jpeg = new Jpeg();
		jpeg.setSize(data.length);
		jpeg.setData(data);
		return jpeg;
	}

	/** @return whether the JPEG data was written to the file */
	public static boolean saveJpegToFile(File file, Jpeg jpeg) {
		if (file == null || jpeg == null || jpeg.getData() == null) {
			return false;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(jpeg.getData(), 0, (int) Math.min(jpeg.getSize(), jpeg.getData().length));
			return true;
		} catch (IOException e) {
			Logger.error("write %s fail", file);
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
