/*
 * Writes one object to a file with Java serialization and reads it back, through a single shared
 * instance. Neither save nor read reports a failure to the caller beyond a printed stack trace.
 * Callers therefore see only a missing or unchanged file, or a null result.
 */
package com.garlefen.smarthome.utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SaveObjectToFile {
    public static SaveObjectToFile saveObjectToFile = new SaveObjectToFile();

    public static SaveObjectToFile getInstance() {
        return saveObjectToFile;
    }

    /**
     * 保存对象到文件
     *
     */
    public void save(String path, String name,Object deviceListData) {
        ObjectOutputStream oos = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The directory and the file are created first, so a write that fails can still leave
            // a file behind.
            File file = new File(path + File.separator + name);
            if (!file.exists()) {
                file.createNewFile();
            }
            oos = new ObjectOutputStream(new FileOutputStream(file));
            // The object and everything it references must be Serializable, or writeObject throws
            // and the failure is only printed.
            oos.writeObject(deviceListData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 从文件读取对象
     *
     */
    public Object read(String file) {
        Object object = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(new File(file)));
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null both when reading fails (missing file, class changed since saving) and when null
        // itself was saved.
        return object;
    }
}
