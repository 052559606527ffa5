/*
 * Turns an XML response whose root is Response into one flat map from element name to text
 * content. parse sets up a pull parser and hands it to parseResponse, which sends known children
 * to the nested parsers for Photoscene, credentials and Files or reads simple fields directly;
 * unknown elements are skipped whole. Every parser writes into the same map, so names from
 * different sections share one key space and a repeated element keeps only its last value. Any
 * parse or I/O failure yields an empty map rather than an exception.
 */
package com.evrinex.Catch.support;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResponseParser {
	/**
	 * A null namespace makes require skip the namespace check, matching parse turning namespace
	 * processing off.
	 */
	private static final String namespace = null;
	
	/**
	 * Precondition: the parser is on the tagName start tag; afterwards it sits on that element's
	 * end tag, so the caller's next() moves to the following sibling. Example:
	 * <progress>42</progress> stores progress=42.
	 */
	private HashMap<String,String> readField(XmlPullParser parser, String tagName, HashMap<String,String> map) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, tagName);
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, tagName);
		map.put(tagName, value);
		return map;
	}
	
	private Map<String,String> parseResponse(XmlPullParser parser) throws IOException, XmlPullParserException {
		HashMap<String,String> map = new HashMap<String,String>();
		parser.require(XmlPullParser.START_TAG, namespace, "Response");
		// The loop ends at Response's own end tag because each child handler leaves the parser on
		// that child's end tag before next() is called again.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("Photoscene")) {
					parsePhotoscene(parser, map);
				} else if (name.equals("credentials")) {
					parseCredentials(parser, map);
				} else if (name.equals("Usage")) {
					readField(parser,name,map);
				} else if (name.equals("Resource")) {
					readField(parser,name,map);
				} else if (name.equals("Files")) {
					parseFiles(parser, map);
				} else if (name.equals("msg")) {
					readField(parser,name,map);
				} else {
					skipElement(parser);
				}
			}
		}
		return map;
	}

	/**
	 * Only the four listed Photoscene fields are kept; anything else inside Photoscene is skipped
	 * with its children.
	 */
	private Map<String,String> parsePhotoscene(XmlPullParser parser, HashMap<String,String> map) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "Photoscene");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("photosceneid")) {
					readField(parser,name,map);
				} else if (name.equals("progressmsg")) {
					readField(parser,name,map);
				} else if (name.equals("progress")) {
					readField(parser,name,map);
				} else if (name.equals("scenelink")) {
					readField(parser,name,map);
				} else {
					skipElement(parser);
				}
			}
		}
		return map;
	}
	
	/**
	 * An element with no text, such as <msg></msg>, yields an empty string and leaves the parser
	 * on its end tag; otherwise nextTag moves past the text to the end tag, and mixed content
	 * fails the end-tag check in readField.
	 */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String value = "";
		if (parser.next() == XmlPullParser.TEXT) {
			value = parser.getText();
			parser.nextTag();
		}
		return value;
	}
	
	/**
	 * Several file elements all write the same fileid and filelink keys, so the map ends with the
	 * values of the last file.
	 */
	private Map<String,String> parseFile(XmlPullParser parser, HashMap<String,String> map) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "file");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("fileid")) {
					readField(parser,name,map);
				} else if (name.equals("filelink")) {
					readField(parser,name,map);
				} else {
					skipElement(parser);
				}
			}
		}
		return map;
	}

	private Map<String,String> parseFiles(XmlPullParser parser, HashMap<String,String> map) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "Files");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("file")) {
					parseFile(parser, map);
				} else {
					skipElement(parser);
				}
			}
		}
		return map;
	}
	
	/**
	 * Depth counting consumes the element and all descendants: for <a><b/></a>, entering b raises
	 * depth to 2, its end drops it to 1, and a's end reaches 0, leaving the parser on a's end tag
	 * as the callers' loops expect.
	 */
	private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
	
	/**
	 * The four credential values go into the shared map under their element names.
	 */
	private Map<String,String> parseCredentials(XmlPullParser parser, HashMap<String,String> map) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "credentials");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("keyID")) {
					readField(parser,name,map);
				} else if (name.equals("secret")) {
					readField(parser,name,map);
				} else if (name.equals("bucket")) {
					readField(parser,name,map);
				} else if (name.equals("sessiontoken")) {
					readField(parser,name,map);
				} else {
					skipElement(parser);
				}
			}
		}
		return map;
	}
	
	public Map<String,String> parse(String xml) {
		try {
			// The parser reads the string's UTF-8 bytes with a null input encoding, letting it
			// detect the encoding from the bytes or the XML declaration.
			InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// nextTag skips the prolog and whitespace to the root start tag, which parseResponse
			// requires to be Response; a different root throws and ends in the empty map.
			parser.nextTag();
			return parseResponse(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// if we got here then we failed to parse for some reason
		// just return an empty response
		return new HashMap<String,String>();
	}
}
