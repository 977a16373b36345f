/*
 * Static helpers that turn a file's bytes into Base64 text and pass strings through a fresh
 * StringEncrypter on each call.
 */
package com.dalveria.ontime.eclipse.util;

import java.io.File;
import java.io.FileInputStream;

public class EncryptionUtil {

	public static String encodeBase64(String filePath) {
		final File myFile = new File(filePath);
		// The buffer is sized from File.length, which is 0 for a missing file; read errors are
		// printed and the buffer is encoded as it stands.
		final byte[] filebytes = new byte[(int)myFile.length()];
		final FileInputStream fis;
		try {
			fis = new FileInputStream(myFile);
			fis.read(filebytes);
			fis.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
		return Base64.encodeToString(filebytes, false);
	}

	public static String encrypt(String s) {
		final StringEncrypter encrypter = new StringEncrypter();
		return encrypter.encrypt(s);
	}
	
	public static String decrypt(String s) {
		final StringEncrypter encrypter = new StringEncrypter();
		return encrypter.decrypt(s);
	}
}
