/*
 * Saves one object to a file with Java serialization and reads it back; failures are printed,
 * never thrown.
 */
package com.dalveria.ontime.eclipse.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {
	/**
	 * Returns null when the file is absent, when reading fails, or when the stored class cannot be
	 * found.
	 */
	public static Object deserialize(String filePath) {
		Object obj = null;
		try {
			if(!new File(filePath).exists()) {
				return null;
			}
			try (final ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filePath))) {
				obj = ois.readObject();
			}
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
			// Any old file is removed before writing, so after a failed write the earlier copy is
			// gone.
			if(file.exists()) {
				file.delete();
			}
			try (final ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(filePath))) {
				oos.writeObject(obj);
			}
		} catch(final IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
