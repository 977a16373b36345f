/*
 * Password-based string cipher. Each instance derives one key from the fixed password, salt and
 * iteration count, and initialises an encrypting and a decrypting cipher with that key. encrypt
 * turns text into UTF-8 bytes, enciphers them and returns MIME Base64, and decrypt runs the same
 * steps backwards. Because every input to the key is fixed, text encrypted by one instance
 * decrypts with any other.
 */
package com.dalveria.ontime.eclipse.util;

import java.io.UnsupportedEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class StringEncrypter {
	/**
	 * Both ciphers are set up once in the constructor and then reused by every call.
	 */
	Cipher ecipher;
	Cipher dcipher;

	// Password
	final char[] password = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };

	StringEncrypter() {
		// 8-byte Salt
		final byte[] salt = { (byte) 0x00, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		// Iteration count
		final int iterationCount = 19;

		try {
			final KeySpec keySpec = new PBEKeySpec(password, salt,
					iterationCount);

			final SecretKey key = SecretKeyFactory.getInstance(
					"PBEWithMD5AndDES").generateSecret(keySpec);

			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());

			// Prepare the parameter to the ciphers
			final AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt,
					iterationCount);

			// Create the ciphers
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (final java.security.InvalidAlgorithmParameterException e) {
			System.out.println("EXCEPTION: InvalidAlgorithmParameterException");
		} catch (final java.security.spec.InvalidKeySpecException e) {
			System.out.println("EXCEPTION: InvalidKeySpecException");
		} catch (final javax.crypto.NoSuchPaddingException e) {
			System.out.println("EXCEPTION: NoSuchPaddingException");
		} catch (final java.security.NoSuchAlgorithmException e) {
			System.out.println("EXCEPTION: NoSuchAlgorithmException");
		} catch (final java.security.InvalidKeyException e) {
			System.out.println("EXCEPTION: InvalidKeyException");
		}
	}

	// Encrypt the string
	public String encrypt(String str) {
		try {
			// Encode the string into bytes using utf-8
			final byte[] utf8 = str.getBytes("UTF8");

			// Encrypt
			final byte[] enc = ecipher.doFinal(utf8);

			// Encode bytes to base64 to get a string
			return java.util.Base64.getMimeEncoder().encodeToString(enc);
		} catch (final javax.crypto.BadPaddingException e) {
		} catch (final IllegalBlockSizeException e) {
		} catch (final UnsupportedEncodingException e) {
		} catch (final java.io.IOException e) {
		}
		// Reached after any caught exception, so callers get null, never a partial result.
		return null;
	}

	// Decrypt the string
	public String decrypt(String str) {
		try {
			// Decode base64 to get bytes
			final byte[] dec = java.util.Base64.getMimeDecoder().decode(str);

			// Decrypt
			final byte[] utf8 = dcipher.doFinal(dec);

			// Decode using utf-8
			return new String(utf8, "UTF8");
		} catch (final javax.crypto.BadPaddingException e) {
		} catch (final IllegalBlockSizeException e) {
		} catch (final UnsupportedEncodingException e) {
		} catch (final java.io.IOException e) {
		}
		return null;
	}
}
