/*
 * Standalone converter that reads one XML string file per language from nls_strings/ and writes a
 * matching .properties file for each. It then writes keys.txt, which holds a field declaration for
 * every key seen in any language. appendKey and appendValue write into the shared static builder,
 * so main resets that builder before each language and again before the key list.
 */
package com.dalveria.ontime.eclipse.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InternationalizationUtil {
	
	static String inputDir = "nls_strings/";
	static String tag = "data";
	static String[] langs = {"en", "es", "de", "fr"};
	static Map<String, String> strs;
	static StringBuilder sb;
	static Set<String>keys = new HashSet<String>();

	public static void main(String[]args) {
		for(String s : langs) {
			String str = getContents(s + "_strings.xml");
			strs = XmlUtils.getAttributeMap(XmlUtils.getRootElement(str), tag);
			sb = new StringBuilder();
			for(String key : strs.keySet()) {
				// Dots become underscores so each key works as both a property name and a field
				// name, e.g. a.b.c becomes a_b_c; the set merges keys shared by several languages.
				keys.add(key.replace(".", "_"));
				appendKey(key);
				appendValue(strs.get(key));
			}
			writeToFile(sb.toString(), s + ".properties");
		}
		sb = new StringBuilder();
		for(String key : keys) {
			sb.append("public static String " + key +";\n");
		}
		writeToFile(sb.toString(), "keys.txt");
	}
	
	public static void appendKey(String s) {
		sb.append(s.replace(".", "_") + "=");
	}
	public static void appendValue(String s) {
		// Line breaks inside a value become spaces, so each entry stays on one line.
		sb.append(s.replace("\n", " ") + "\n");
	}
	
	/**
	 * Returns the text read, with the platform line separator after each line, or an empty string
	 * when the file cannot be opened.
	 */
	public static String getContents(String filename) {
		StringBuilder contents = new StringBuilder();
		try {
			BufferedReader input = new BufferedReader(new FileReader(new File(inputDir + filename)));
			try {
				String line = null;
				while ((line = input.readLine()) != null) {
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contents.toString();
	}
	/**
	 * Overwrites any existing file; if the file cannot be created, the error is printed and
	 * nothing is written.
	 */
	public static void writeToFile(String contents, String filename) {
		PrintWriter out;
		try {
			out = new PrintWriter(new File(inputDir + filename));
			out.print(contents);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}
}
