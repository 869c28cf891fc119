/*
 * Checks ElementableUtils, which turns servlet objects, JDK objects and throwables into dom4j
 * elements with one child per property, and prints elements as XML. Servlet interfaces are Mockito
 * mocks, so each getter that is not stubbed returns Mockito's default, and the element shows
 * whatever the stub hands in. Non-null values carry a class attribute naming their type, while
 * null values print as the text "null".
 */
package com.melvaza.sharedutils100.xml;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Element;
import org.junit.jupiter.api.Test;

class ElementableUtilsTest {

	@Test
	void describesServletObjectsAsHandedIn() {
		HttpServletRequest req = mock(HttpServletRequest.class);
		// "none" has no stubbed value, so getAttribute returns null for it.
		when(req.getAttributeNames()).thenReturn(Collections.enumeration(Arrays.asList("user", "none")));
		when(req.getAttribute("user")).thenReturn("bob");
		when(req.getMethod()).thenReturn("GET");
		when(req.getQueryString()).thenReturn("");
		when(req.getServerPort()).thenReturn(8080);
		Element r = ElementableUtils.toElement("Request", req);
		assertEquals("bob", r.element("Attribute").elementText("Value"));
		// The null attribute still gets a Value element, but without a class attribute.
		assertNull(((Element) r.elements("Attribute").get(1)).element("Value").attribute("class"));
		assertEquals("GET", r.elementText("Method"));
		// An empty query string prints as "null", like RemoteAddr, which is not stubbed.
		assertEquals("null", r.elementText("QueryString"));
		assertEquals("null", r.elementText("RemoteAddr"));
		assertEquals("8080", r.elementText("ServerPort"));

		HttpServletResponse resp = mock(HttpServletResponse.class);
		when(resp.getLocale()).thenReturn(Locale.FRANCE);
		when(resp.isCommitted()).thenReturn(true);
		Element p = ElementableUtils.toElement("Response", resp);
		assertEquals("fr_FR", p.elementText("Locale"));
		assertEquals("true", p.elementText("IsCommited"));
		assertEquals("null", p.elementText("CharacterEncoding"));

		ServletContext ctx = mock(ServletContext.class);
		// The context has no attributes and one init parameter, mode.
		when(ctx.getAttributeNames()).thenReturn(Collections.emptyEnumeration());
		when(ctx.getInitParameterNames()).thenReturn(Collections.enumeration(Arrays.asList("mode")));
		when(ctx.getInitParameter("mode")).thenReturn("dev");
		when(ctx.getMajorVersion()).thenReturn(4);
		HttpSession s = mock(HttpSession.class);
		when(s.getAttributeNames()).thenReturn(Collections.enumeration(Arrays.asList("n")));
		when(s.getAttribute("n")).thenReturn(7);
		when(s.getId()).thenReturn("S1");
		when(s.getMaxInactiveInterval()).thenReturn(-1);
		when(s.getServletContext()).thenReturn(ctx);
		// The session element nests a ServletContext element built from getServletContext.
		Element e = ElementableUtils.toElement("Session", s);
		assertEquals("java.lang.Integer", e.element("Attribute").element("Value").attributeValue("class"));
		assertEquals("S1", e.elementText("Id"));
		assertEquals("-1", e.elementText("MaxInactiveInterval"));
		Element c = e.element("ServletContext");
		assertEquals("dev", c.element("InitParameter").elementText("Value"));
		assertEquals("4", c.elementText("MajorVersion"));
		// The printed XML keeps the nested context, so the init parameter name appears in it.
		String xml = ElementableUtils.toString(e, true);
		assertTrue(xml.contains("<Id>S1</Id>") && xml.contains("<Name>mode</Name>"), xml);
	}

	@Test
	void describesJdkObjects() {
		Map<Object, Object> map = new LinkedHashMap<>();
		map.put("k", 5);
		map.put("", "v");
		map.put("n", null);
		Element m = ElementableUtils.toElement("M", map);
		assertEquals(3, m.elements("Entry").size());
		Element e0 = (Element) m.elements("Entry").get(0);
		assertEquals("k", e0.elementText("Key"));
		assertEquals("5", e0.elementText("Value"));
		assertEquals("java.lang.Integer", e0.element("Value").attributeValue("class"));
		assertNull(((Element) m.elements("Entry").get(1)).element("Value"));
		// The entry with a null value has a Value element without a class attribute.
		assertNull(((Element) m.elements("Entry").get(2)).element("Value").attribute("class"));

		Calendar cal = Calendar.getInstance();
		cal.clear();
		// The December day set here is a Sunday and gives dayOfWeek 7, and the January day set
		// below is a Monday and gives 1, so weeks count from Monday; month is 1-based, so December
		// gives 12.
		cal.set(2024, Calendar.DECEMBER, 1, 23, 4, 5);
		Element d = ElementableUtils.toElement("D", cal.getTime());
		assertEquals("12", d.attributeValue("month"));
		assertEquals("7", d.attributeValue("dayOfWeek"));
		assertEquals("23", d.attributeValue("hour"));
		// time holds the Date's milliseconds since the epoch.
		assertEquals(Long.toString(cal.getTimeInMillis()), d.attributeValue("time"));
		cal.set(2024, Calendar.JANUARY, 1);
		assertEquals("1", ElementableUtils.toElement("D", cal.getTime()).attributeValue("dayOfWeek"));

		// The message is trimmed, and the cause nests as a Cause element naming its class; a cause
		// with no message gets an empty Message, and the chain ends when getCause is null.
		Element t = ElementableUtils.toElement("T", new RuntimeException(" top ", new IllegalStateException()));
		assertEquals("top", t.elementText("Message"));
		assertFalse(t.element("StackTrace").elements("Message").isEmpty());
		Element cause = t.element("Cause");
		assertEquals(IllegalStateException.class.getName(), cause.attributeValue("class"));
		assertEquals("", cause.elementText("Message"));
		assertNull(cause.element("Cause"));

		Element i = ElementableUtils.toElement("I", Arrays.asList("a", null).iterator());
		// Each iterator or enumeration item becomes one child, named Item by default or by the
		// third argument.
		Element n = ElementableUtils.toElement("E", Collections.enumeration(Arrays.asList(1)), "Num");
		// A String item goes into CDATA with its class, and a null item is bare text; the XML
		// declaration is stripped so that only the element is compared.
		assertEquals("<I><Item class=\"java.lang.String\"><![CDATA[a]]></Item><Item>null</Item></I>",
				ElementableUtils.toString(i, true).trim().replaceFirst("^<\\?xml[^>]*>\\s*", ""));
		assertEquals("1", n.elementText("Num"));

		// The Cookie is a real object, so fields left unset, such as Domain, print as null.
		Cookie k = new Cookie("sid", "abc");
		k.setMaxAge(60);
		Element ck = ElementableUtils.toElement("C", k);
		assertEquals("sid", ck.elementText("Name"));
		assertEquals("null", ck.elementText("Domain"));
		assertEquals("60", ck.elementText("MaxAge"));
	}

	@Test
	void nullsGiveBareElements() {
		// A null element prints as an empty null tag, with or without an encoding.
		assertEquals("<null/>", ElementableUtils.toString(null));
		assertEquals("<null/>", ElementableUtils.toString(null, "ISO-8859-1"));
		// A null map or session gives an element with no attributes or children.
		assertTrue(ElementableUtils.toElement("X", (Map) null).attributes().isEmpty());
		assertTrue(ElementableUtils.toElement("X", (HttpSession) null).elements().isEmpty());
		// A null name gives an element named null.
		assertEquals("null", ElementableUtils.newElement("X", null).getName());
	}
}
