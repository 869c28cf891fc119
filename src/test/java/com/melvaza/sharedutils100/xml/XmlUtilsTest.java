/*
 * Checks XmlUtils parsing from a string, bytes and a file, serialising an element back to text,
 * and reading attributes, child elements and text. Several tests cover edge cases: null or empty
 * results, text cut off at the first child element, comments skipped, and existing map keys kept.
 */
package com.melvaza.sharedutils100.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class XmlUtilsTest {

	/**
	 * The root has two direct c children and one more c nested inside the second. This separates
	 * direct-child lookups from whole-subtree searches.
	 */
	private static final String XML = "<r a=\"1\" b=\"2\"><c n=\"x\">one</c><d/><c>two<c>deep</c></c></r>";

	@Test
	void parsesAndReadsADocument(@TempDir File dir) throws Exception {
		File f = new File(dir, "r.xml");
		Files.write(f.toPath(), XML.getBytes(StandardCharsets.UTF_8));
		// All three parse routes must yield the same tree for the same assertions.
		for (Document doc : new Document[] { XmlUtils.stringToDom(XML),
				XmlUtils.byteArrayToDom(XML.getBytes(StandardCharsets.UTF_8)), XmlUtils.fileToDom(f) }) {
			Element root = doc.getDocumentElement();
			assertEquals(Map.of("a", "1", "b", "2"), XmlUtils.toMap(root.getAttributes()));
			List<Element> cs = XmlUtils.getChildrenByTagName(root, "c");
			// Only direct children count: the nested c is excluded here, though
			// getElementsByTagName finds all three c elements below.
			assertEquals(2, cs.size());
			assertEquals("one", XmlUtils.getTextValue(cs.get(0)));
			// The text stops where the nested c begins, so "deep" is left out.
			assertEquals("two", XmlUtils.getTextValue(cs.get(1)));
			assertEquals("c", XmlUtils.getFirstChildElement(root).getTagName());
		}
		Element root = XmlUtils.stringToDom(XML).getDocumentElement();
		String s = XmlUtils.elementToString(root);
		// The serialised form has no XML declaration, yet still parses back into the same
		// structure.
		assertFalse(s.startsWith("<?xml"));
		Element back = XmlUtils.stringToDom(s).getDocumentElement();
		assertEquals("2", back.getAttribute("b"));
		assertEquals(3, back.getElementsByTagName("c").getLength());

		// On its own, the single byte 0xE9 is not valid UTF-8, so this passes only if fileToDom
		// reads the declared ISO-8859-1 encoding.
		Files.write(f.toPath(), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><r>\u00e9</r>".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("\u00e9", XmlUtils.fileToDom(f).getDocumentElement().getTextContent());
	}

	@Test
	void malformedInputThrows() {
		assertThrows(SAXException.class, () -> XmlUtils.stringToDom("<r><a></r>"));
	}

	@Test
	void textValueStopsAtFirstElementAndSkipsComments() throws Exception {
		Element r = XmlUtils.stringToDom("<r> x <!--c--><![CDATA[y]]> <b/>z</r>").getDocumentElement();
		// The text " x ", the CDATA "y" and " " join to " x y ", the comment is skipped, and
		// reading stops at b, so "z" is excluded. The default call then trims the result to "x y".
		assertEquals("x y", XmlUtils.getTextValue(r));
		assertEquals(" x y ", XmlUtils.getTextValue(r, false));
		Element e = XmlUtils.stringToDom("<r><e/><f><g/>t</f></r>").getDocumentElement();
		// An element with no children gives null, while one whose first child is an element gives
		// an empty string.
		assertNull(XmlUtils.getTextValue((Element) e.getFirstChild()));
		assertEquals("", XmlUtils.getTextValue((Element) e.getLastChild()));
	}

	@Test
	void toMapKeepsExistingKeysUnlessOverwriting() throws Exception {
		Element r = XmlUtils.stringToDom(XML).getDocumentElement();
		Map<String, String> m = new HashMap<>(Map.of("a", "old"));
		// With overwrite false, the existing "a" keeps "old" and only "b" is added.
		XmlUtils.toMap(r.getAttributes(), m, false);
		assertEquals(Map.of("a", "old", "b", "2"), m);
		XmlUtils.toMap(r.getAttributes(), m, true);
		assertEquals("1", m.get("a"));
	}

	@Test
	void childrenAndFirstChildEdges() throws Exception {
		Element r = XmlUtils.stringToDom("<r>t<x:c/><c/></r>").getDocumentElement();
		// Matching uses the full tag name, so x:c is not counted as c.
		assertEquals(1, XmlUtils.getChildrenByTagName(r, "c").size());
		assertTrue(XmlUtils.getChildrenByTagName(r, "z").isEmpty());
		assertNull(XmlUtils.getChildrenByTagName(r, null));
		assertNull(XmlUtils.getChildrenByTagName(null, "c"));
		// The leading text node is skipped, and the prefixed element counts as the first child
		// element.
		assertEquals("x:c", XmlUtils.getFirstChildElement(r).getTagName());
		assertNull(XmlUtils.getFirstChildElement((Element) r.getLastChild()));
		assertNull(XmlUtils.getFirstChildElement(null));
	}
}
