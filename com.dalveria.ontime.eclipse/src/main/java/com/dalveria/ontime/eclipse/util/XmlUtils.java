/*
 * Reads values out of XML response bodies. getRootElement parses a body with external entities and
 * DTD loading turned off, and yields null on any failure. The root element is then searched by tag
 * name: each getter takes the text of the first matching descendant and converts it. The map
 * builders gather every match into a key-to-text map.
 */
package com.dalveria.ontime.eclipse.util;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for handling XML data received from server. It provides methods to identify errors and returned values of boolean, 
 * int, float, double and string types.
 */
public class XmlUtils {

	/**
	 * Compared without regard to case by getBoolValue; any other text, including an empty one,
	 * reads as false.
	 */
	public static final String YES = "YES";
	public static final String ERROR = "error";
	public static final String SUCCESS = "success";
	public static final String RESULT = "result";
	public static final String ITEMS = "items";
	public static final String ITEM = "item";
	public static final String SUB_ITEM = "subItem";
	public static final String VALUE = "value";
	public static final String KEY = "key";
	public static final String PROPERTY = "property";
	public static final String TOTAL_ROWS = "totalRows";

	public static String getSuccessValue(Element root) {
		return getTextValue(root, SUCCESS);
	}
	
	public static String getKeyValue(Element root) {
		return getTextValue(root, KEY);
	}
	
	public static String getTotalRowsValue(Element root) {
		return getTextValue(root, TOTAL_ROWS);
	}
	
	public static String getErrorValue(Element root) {
		return getTextValue(root, ERROR);
	}

	/**
	 * Searches descendants at any depth and takes the first in document order, whose text joins
	 * all text below it; no match gives an empty string, never null.
	 */
	public static String getTextValue(Element rootElement, String tagName) {
		String value = "";
		NodeList nl = rootElement.getElementsByTagName(tagName);
		if (nl != null && nl.getLength() > 0) {
			Element match = (Element) nl.item(0);
			value = match.getTextContent();
		}
		return value;
	}

	/**
	 * The standard DOM getAttribute gives an empty string for an absent attribute; a null result
	 * is mapped to that same empty string.
	 */
	public static String getTextValueAttribute(Element element, String attr) {
		String value = "";
		String resAttr = element.getAttribute(attr);
		if (resAttr != null) {
			value = resAttr;
		}
		return value;
	}
	
	public static String getTextValue(Element rootElement) {
		return getTextValue(rootElement, VALUE);
	}
	
	/**
	 * A missing tag gives an empty string, which Integer.parseInt rejects with
	 * NumberFormatException, as it does padded text such as " 5".
	 */
	public static int getIntValue(Element rootElement, String tagName) {
		String strValue = getTextValue(rootElement, tagName);
		return Integer.parseInt(strValue);
	}
	
	/**
	 * Float.parseFloat trims surrounding whitespace, but a missing tag still throws
	 * NumberFormatException.
	 */
	public static float getFloatValue(Element rootElement, String tagName) {
		String strValue = getTextValue(rootElement, tagName);
		return Float.parseFloat(strValue);
	}
	
	public static Double getDoubleValue(Element rootElement, String tagName) {
		String strValue = getTextValue(rootElement, tagName);
		return Double.parseDouble(strValue);
	}
	
	/**
	 * For example, "yes" or "Yes" gives true, while "no" or a missing tag gives false.
	 */
	public static boolean getBoolValue(Element rootElement, String tagName) {
		String value = getTextValue(rootElement, tagName);
		if (value.equalsIgnoreCase(YES)) {
			return true;
		}
		return false;
	}

	public static boolean getBoolValue(Element rootElement) {
		return getBoolValue(rootElement, VALUE);
	}

	/**
	 * Returns null instead of throwing when the parser cannot be configured, the body is not
	 * well-formed or reading fails.
	 */
	public static Document parseXmlFile(String xmlBody) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		
		try {
			// do not resolve external entities or DTDs from the received data
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			InputSource inputSource = new InputSource(new StringReader(xmlBody));
			db = dbf.newDocumentBuilder();
			return db.parse(inputSource);
		} catch (ParserConfigurationException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		} 
	}
	
	/**
	 * The text split wherever it holds a CDATA section's end marker, so that it can stand inside a
	 * CDATA section: "a]]>b" becomes "a]]]]><![CDATA[>b".
	 */
	public static String escapeCdata(String text) {
		return text.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Null whenever parsing failed, so callers test it before any lookup.
	 */
	public static Element getRootElement(String bodyReceived) {
		Document dom = parseXmlFile(bodyReceived);
	
		if (dom == null) {
			return null;
		}
	
		return dom.getDocumentElement();
	}
	
	/**
	 * Each property yields its first key and value descendants; a repeated key keeps the last
	 * property's value, and a property without a key tag lands under the empty string.
	 */
	public static Map<String, String> getPropertyMap(Element root) {
		NodeList propertyNodes = getPropertyNodes(root);
		Map<String, String> result = Maps.newHashMapWithExpectedSize(propertyNodes.getLength());
		
		if (propertyNodes != null && propertyNodes.getLength() > 0) {
			for (int i = 0; i < propertyNodes.getLength(); i++) {
				Element propertyEl = (Element) propertyNodes.item(i);
				String key = getKeyValue(propertyEl);
				String value = getTextValue(propertyEl);
				result.put(key, value);
			}
		}
		
		return result;
	}

	/**
	 * Entries are keyed by the name attribute; elements without one all share the empty key, so
	 * only the last of them survives.
	 */
	public static Map<String, String> getAttributeMap(Element element, String tagName) {
		Map<String, String> result = new HashMap<String, String>();
		NodeList nl = getNodes(element, tagName);
		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				Element tagEl = (Element) nl.item(i);
				String name = getTextValueAttribute(tagEl, "name");
				String value = getTextValue(tagEl);
				result.put(name, value);
			}
		}
		return result;
	}

	/**
	 * The list is live and spans all depths, so nested elements with the same tag also match.
	 */
	public static NodeList getNodes(Element root, String xmlElement) {
		return root.getElementsByTagName(xmlElement);
	}

	public static NodeList getResultNodes(Element root) {
		return getNodes(root, RESULT);
	}
	
	public static NodeList getItemNodes(Element root) {
		return getNodes(root, ITEM);
	}

	public static NodeList getSubItemNodes(Element root) {
		return getNodes(root, SUB_ITEM);
	}
	
	public static NodeList getPropertyNodes(Element root) {
		return getNodes(root, PROPERTY);
	}
	
	public static void main(String[] args) {
	}
}
