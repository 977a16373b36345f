package com.dalveria.ontime.eclipse.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {
	public static Object deserialize(String filePath) {
		Object obj = null;
		try {
			if(!new File(filePath).exists()) {
				return null;
			}
			final FileInputStream fis = new FileInputStream(filePath);
	        final ObjectInputStream ois = new ObjectInputStream(fis);
	        obj = ois.readObject();
	        ois.close();
		} catch (final IOException ioe) {
			ioe.printStackTrace();
		} catch (final ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return obj;
	}
	
	public static void serialize(String filePath, Object obj) {
		try {
			final File file = new File(filePath);
			if(file.exists()) {
				file.delete();
			}
			final FileOutputStream fos = new FileOutputStream(filePath);
			final ObjectOutputStream oos= new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.close();
		} catch(final IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
