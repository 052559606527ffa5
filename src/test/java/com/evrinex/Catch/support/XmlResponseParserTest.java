/*
 * Checks that XmlResponseParser collects leaf element text into one flat map keyed by element
 * name. This covers the Photoscene, Files and credentials sections and the top-level msg, while a
 * malformed document yields an empty map instead of an exception.
 */
package com.evrinex.Catch.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlResponseParserTest {
	@Test
	public void readsPhotosceneFilesAndCredentialsSkippingUnknownElements() {
		Map<String, String> map = new XmlResponseParser().parse(
				"<Response><Photoscene><photosceneid>ps1</photosceneid><extra><x>1</x></extra>"
				+ "<progress>42</progress><progressmsg>Working</progressmsg></Photoscene>"
				+ "<Files><file><fileid>f9</fileid><filelink>http://h/f9</filelink></file></Files>"
				+ "<credentials><keyID>K</keyID><secret>S</secret><bucket>B</bucket></credentials>"
				+ "<msg>ok</msg></Response>");
		assertEquals("ps1", map.get("photosceneid"));
		assertEquals("42", map.get("progress"));
		assertEquals("Working", map.get("progressmsg"));
		assertEquals("f9", map.get("fileid"));
		assertEquals("http://h/f9", map.get("filelink"));
		assertEquals("B", map.get("bucket"));
		assertEquals("ok", map.get("msg"));
		// x lies inside the unknown extra element, and everything under that element is skipped.
		assertTrue(!map.containsKey("x"));
	}

	@Test
	public void malformedResponseGivesEmptyMap() {
		assertTrue(new XmlResponseParser().parse("<Error>").isEmpty());
	}
}
