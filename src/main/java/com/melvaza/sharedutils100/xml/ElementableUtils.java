/*
 * Builds dom4j element trees that dump the state of cookies, iterators, enumerations, maps, dates,
 * servlet sessions, contexts, requests, responses and throwables, and turns elements into XML
 * strings. Every toElement overload creates a new detached element under the caller's name and
 * returns it empty when the input is null. Most overloads also record the runtime class in a
 * "class" attribute and add one child per property, writing a missing string as the literal text
 * "null". The session overload nests the servlet-context overload, and the throwable overload
 * calls itself for each cause. The toString overloads write an element through an XMLWriter into a
 * StringWriter, using either the shared static formats or a newly built pretty format.
 */
package com.melvaza.sharedutils100.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public final class ElementableUtils {

	/**
	 * Used only by closeQuietly, to log close failures at debug level.
	 */
	private static final Log LOGGER = LogFactory.getLog(ElementableUtils.class);

	public static final String ELEMENT_ATTR_KEY_ID = "id";
	public static final String ELEMENT_ATTR_KEY_NAME = "name";
	public static final String ELEMENT_ATTR_KEY_CLASS = "class";
	public static final String ELEMENT_ATTR_KEY_PACKAGE = "package";
	
	public static final String OPTION_KEY_RECURSIVE_ALL = "recursive-all";
	/**
	 * Both maps are unmodifiable, so callers sharing these instances cannot change them; a put on
	 * either throws UnsupportedOperationException.
	 */
	public static final Map OPTIONS_RECURSIVE_ALL;
	public static final Map OPTIONS_NOT_RECURSIVE;
	static {
		Map options = new HashMap();
		options.put(OPTION_KEY_RECURSIVE_ALL, new Boolean(true));
		OPTIONS_RECURSIVE_ALL = Collections.unmodifiableMap(options);
		
		// A new HashMap is needed here because unmodifiableMap wraps the map as a view. Reusing
		// the first map would also flip OPTIONS_RECURSIVE_ALL to false.
		options = new HashMap();
		options.put(OPTION_KEY_RECURSIVE_ALL, new Boolean(false));
		OPTIONS_NOT_RECURSIVE = Collections.unmodifiableMap(options);
	}
	
	public static final OutputFormat COMPAT_FORMAT;
	public static final OutputFormat PRETTY_FORMAT;
	public static final OutputFormat DEFAULT_FORMAT;

	static {
		COMPAT_FORMAT = OutputFormat.createCompactFormat();
		PRETTY_FORMAT = OutputFormat.createPrettyPrint();
		// DEFAULT_FORMAT is the same object as PRETTY_FORMAT, so the encoding set on the next line
		// applies to both. Any later change to these shared formats affects every toString call
		// that uses them.
		DEFAULT_FORMAT = PRETTY_FORMAT;
		PRETTY_FORMAT.setEncoding("UTF-8");
		COMPAT_FORMAT.setEncoding("UTF-8");
	}

	private ElementableUtils() {
	}

	// newElement(String elementName)
	//
	public static Element newElement(String elementName) {
		// The element has no parent document; callers attach it with add or addElement.
		return DocumentHelper.createElement(elementName);
	}

	// addClassAttribute(Element e, Object obj)
	//
	public static void addClassAttribute(Element e, Object obj) {
		// If either argument is null, nothing happens.
		if ((e != null) && (obj != null)) {
			e.addAttribute(ELEMENT_ATTR_KEY_CLASS, obj.getClass().getName());
		}
	}

	// newElement
	//
	public static Element newElement(Object obj) {
		Element e;
		if (obj != null) {
			// The element is named after the simple class name, so a java.util.ArrayList gives an
			// element ArrayList with class="java.util.ArrayList".
			e = newElement(obj.getClass().getSimpleName());
			addClassAttribute(e, obj);
		} else {
			e = newElement("null");
		}
		return e;
	}

	/**
	 * A non-null obj gets the caller's name plus a class attribute. A null obj gets an element
	 * named "null" whatever elementName is, and no class attribute.
	 */
	public static Element newElement(String elementName, Object obj) {
		Element e;
		if (obj != null) {
			e = newElement(elementName);
			addClassAttribute(e, obj);
		} else {
			e = newElement("null");
		}
		return e;
	}

	// <Cookie>
	//
	public static Element toElement(String elementName, Cookie c) {
		// A null cookie yields an empty element with no class attribute.
		Element element = newElement(elementName);

		if (c != null) {
			element.addAttribute(ELEMENT_ATTR_KEY_CLASS, c.getClass().getName());
			// Name != null
			element.addElement("Name").addText(null != c.getName() ? c.getName() : "null");
			// Value != null
			element.addElement("Value").addText(null != c.getValue() ? c.getValue() : "null");
			// Path != null
			element.addElement("Path").addText(null != c.getPath() ? c.getPath() : "null");
			// Domain != null
			element.addElement("Domain").addText(null != c.getDomain() ? c.getDomain() : "null");
			// Comment != null
			element.addElement("Comment").addText(null != c.getComment() ? c.getComment() : "null");
			// MaxAge, Version and Secure are primitives, so they need no null check; a MaxAge of
			// -1 is written as "-1".
			element.addElement("MaxAge").addText(Integer.toString(c.getMaxAge()));
			element.addElement("Version").addText(Integer.toString(c.getVersion()));
			element.addElement("Secure").addText(Boolean.toString(c.getSecure()));
		}

		return element;
	}

	// <Iterator>
	//
	public static Element toElement(String elementName, Iterator it, 
	                                String itemName) {
		// Drains the iterator, so it is exhausted afterwards. A non-null item becomes an itemName
		// child with a class attribute and its toString in CDATA, so markup characters stay
		// unescaped. A null item becomes plain text "null".
		Element element = newElement(elementName);

		if (it != null) {
			while (it.hasNext()) {
				Object obj = it.next();
				Element e;
				if (null != obj) {
					e = element.addElement(itemName);
					e.addAttribute(ELEMENT_ATTR_KEY_CLASS, obj.getClass().getName());
					e.addCDATA(obj.toString());
				} else {
					e = element.addElement(itemName);
					e.addText("null");
				}
			}
		}

		return element;
	}

	public static Element toElement(String elementName, Iterator it) {
		// The default child name is "Item".
		return toElement(elementName, it, "Item");
	}

	// <Enumeration>
	//
	public static Element toElement(String elementName, Enumeration enumeration, 
	                                String itemName) {
		// Same layout as the Iterator overload, but it drains an Enumeration.
		Element element = newElement(elementName);

		if (enumeration != null) {
			while (enumeration.hasMoreElements()) {
				Object obj = enumeration.nextElement();
				Element e;
				if (null != obj) {
					e = element.addElement(itemName);
					e.addAttribute(ELEMENT_ATTR_KEY_CLASS, obj.getClass().getName());
					e.addCDATA(obj.toString());
				} else {
					e = element.addElement(itemName);
					e.addText("null");
				}
			}
		}

		return element;
	}

	public static Element toElement(String elementName, Enumeration enumeration) {
		return toElement(elementName, enumeration, "Item");
	}

	// <Map>
	//
	public static Element toElement(String elementName, Map map) {
		Element element = newElement(elementName);
		if (map == null) {
			return element;
		}
		element.addAttribute(ELEMENT_ATTR_KEY_CLASS, map.getClass().getName());
		// Keys are visited in keySet order and each value is fetched with get. Each entry becomes
		// Entry containing Key and Value.
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object value = map.get(key);
			Element eEntry = element.addElement("Entry");
			Element eKey = eEntry.addElement("Key");
			if (key != null) {
				eKey.addAttribute(ELEMENT_ATTR_KEY_CLASS, key.getClass().getName());
			}
			String keyString = (null != key ? key.toString() : "null");
			// If a key's toString is empty, Key stays empty and no Value element is added for that
			// entry.
			if (keyString.length() > 0) {
				eKey.addCDATA(keyString);
				Element eValue = eEntry.addElement("Value");
				// A null value leaves Value empty, with no class attribute. A value whose toString
				// is empty gets only the class attribute. Inside this branch the null test on the
				// next lines is always true.
				if (value != null) {
					eValue.addAttribute(ELEMENT_ATTR_KEY_CLASS, value.getClass().getName());
					String valueString = (null != value ? value.toString() : "null");
					if (valueString.length() > 0) {
						eValue.addCDATA(valueString);
					}
				}
			}
		}
		return element;
	}

	// <Date>
	//
	public static Element toElement(String elementName, Date date) {
		Element element = newElement(elementName);
		if (date == null) {
			return element;
		}

		element.addAttribute(ELEMENT_ATTR_KEY_CLASS, date.getClass().getName());
		int month;
		int dayOfMonth;
		int dayOfWeek;
		int year;
		int hour;
		int minute;
		int second;
		// Calendar.getInstance uses the default time zone and locale. The field attributes
		// therefore show local time, while "time" is epoch milliseconds.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH is zero-based, so January, which is 0, becomes 1.
		month = cal.get(Calendar.MONTH) + 1;
		element.addAttribute("month", Integer.toString(month));
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		element.addAttribute("dayOfMonth", Integer.toString(dayOfMonth));
		// Monday = 1 ... Sunday = 7
		dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7. Sunday maps to 7, and every
		// other day shifts down by one: Monday 2 becomes 1 and Saturday 7 becomes 6.
		dayOfWeek = (dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1);
		element.addAttribute("dayOfWeek", Integer.toString(dayOfWeek));
		year = cal.get(Calendar.YEAR);
		element.addAttribute("year", Integer.toString(year));
		// HOUR_OF_DAY is on a 24-hour clock, so 3 pm gives 15.
		hour = cal.get(Calendar.HOUR_OF_DAY);
		element.addAttribute("hour", Integer.toString(hour));
		minute = cal.get(Calendar.MINUTE);
		element.addAttribute("minute", Integer.toString(minute));
		second = cal.get(Calendar.SECOND);
		element.addAttribute("second", Integer.toString(second));
		// long time
		element.addAttribute("time", Long.toString(date.getTime()));
		element.setText(date.toString());

		return element;
	}

	// <HttpSession>
	//
	public static Element toElement(String elementName, HttpSession hs) {
		Element element = newElement(elementName);
		if (hs == null) {
			return element;
		}
		// CreationTime
		// LastAccessedTime
		// MaxInactiveInterval
		// Id
		// Attribute
		// ServletContext 
		element.addAttribute(ELEMENT_ATTR_KEY_CLASS, hs.getClass().getName());
		// Attributes are written first, then the fixed properties, then a nested ServletContext
		// element.
		Enumeration enu = hs.getAttributeNames();
		String name;
		Object value;
		Element eAttr;
		Element eValue;
		while (enu.hasMoreElements()) {
			// The servlet API enumerates attribute names as Strings, so the cast holds.
			name = (String)enu.nextElement();
			value = hs.getAttribute(name);
			eAttr = element.addElement("Attribute");
			eAttr.addElement("Name").addText(name);
			eValue = eAttr.addElement("Value");
			if (value != null) {
				eValue.addAttribute(ELEMENT_ATTR_KEY_CLASS, value.getClass().getName());
				String valueString = (null != value ? value.toString() : "null");
				// A value whose toString is empty leaves Value with only its class attribute.
				if (valueString.length() > 0) {
					eValue.addCDATA(valueString);
				}
			}	
		}

		// Creation and last-access times are epoch milliseconds, and MaxInactiveInterval is in
		// seconds. Under the servlet API these getters throw IllegalStateException on an
		// invalidated session.
		element.addElement("CreationTime").addText(Long.toString(hs.getCreationTime()));
		element.addElement("LastAccessedTime").addText(Long.toString(hs.getLastAccessedTime()));
		element.addElement("MaxInactiveInterval").addText(Long.toString(hs.getMaxInactiveInterval()));
		element.addElement("Id").addText((null != hs.getId() ? hs.getId() : "null"));
		// The context is appended as a child named "ServletContext", built by the ServletContext
		// overload.
		element.add(toElement("ServletContext", hs.getServletContext()));

		return element;
	}

	// <ServletContext>
	//
	public static Element toElement(String elementName, ServletContext sc) {
		Element element = newElement(elementName);
		if (sc == null) {
			return element;
		}
		element.addAttribute(ELEMENT_ATTR_KEY_CLASS, sc.getClass().getName());
		// Output order is Attribute entries, then InitParameter entries, then the version and
		// server details.
		Enumeration enu = sc.getAttributeNames();
		String name;
		Object value;
		Element eAttr;
		Element eValue;
		while (enu.hasMoreElements()) {
			name = (String)enu.nextElement();
			value = sc.getAttribute(name);
			eAttr = element.addElement("Attribute");
			eAttr.addElement("Name").addText(name);
			eValue = eAttr.addElement("Value");
			if (value != null) {
				eValue.addAttribute(ELEMENT_ATTR_KEY_CLASS, value.getClass().getName());
				String valueString = (null != value ? value.toString() : "null");
				if (valueString.length() > 0) {
					eValue.addCDATA(valueString);
				}
			}	
		}

		String initValue;
		// The same enu variable is reused for the init-parameter names. Each name and its value
		// become an InitParameter entry.
		enu = sc.getInitParameterNames();
		while (enu.hasMoreElements()) {
			name = (String)enu.nextElement();
			initValue = sc.getInitParameter(name);
			Element e = element.addElement("InitParameter");
			e.addElement("Name").addText(name);
			e.addElement("Value").addText(initValue);
		}

		// Major and minor versions of the servlet API that the container supports.
		element.addElement("MajorVersion").addText(Integer.toString(sc.getMajorVersion()));
		element.addElement("MinorVersion").addText(Integer.toString(sc.getMinorVersion()));
		element.addElement("ServerInfo").addText((null != sc.getServerInfo() ? sc.getServerInfo() : "null"));
		element.addElement("ServletContextName").addText((null != sc.getServletContextName() ? sc.getServletContextName() : "null"));

		return element;
	}

	// <HttpServletRequest>
	//
	public static Element toElement(String elementName, HttpServletRequest sr) {
		Element element = newElement(elementName);
		if (sr == null) {
			return element;
		}
		element.addAttribute(ELEMENT_ATTR_KEY_CLASS, sr.getClass().getName());
		// Request attributes come first, using the same Attribute/Name/Value layout as the session
		// and context dumps.
		Enumeration enu = sr.getAttributeNames();
		String name;
		Object value;
		Element eAttr;
		Element eValue;
		while (enu.hasMoreElements()) {
			name = (String)enu.nextElement();
			value = sr.getAttribute(name);
			eAttr = element.addElement("Attribute");
			eAttr.addElement("Name").addText(name);
			eValue = eAttr.addElement("Value");
			if (value != null) {
				eValue.addAttribute(ELEMENT_ATTR_KEY_CLASS, value.getClass().getName());
				String valueString = (null != value ? value.toString() : "null");
				if (valueString.length() > 0) {
					eValue.addCDATA(valueString);
				}
			}	
		}

		element.addElement("Method").addText((null != sr.getMethod() ? sr.getMethod() : "null"));
		element.addElement("Protocol").addText((null != sr.getProtocol() ? sr.getProtocol() : "null"));
		// The query string goes into CDATA because it may contain & or <. Unlike the other fields,
		// an empty query string is also written as "null".
		element.addElement("QueryString").addCDATA(
			null != sr.getQueryString() && sr.getQueryString().length() > 0
				? sr.getQueryString()
				: "null");
		element.addElement("IsSecure").addText(Boolean.toString(sr.isSecure()));
		// The servlet API returns -1 when the content length is unknown.
		element.addElement("ContentLength").addText(Integer.toString(sr.getContentLength()));
		element.addElement("AuthType").addText((null != sr.getAuthType() ? sr.getAuthType() : "null"));
		element.addElement("CharacterEncoding").addText((null != sr.getCharacterEncoding() ? sr.getCharacterEncoding() : "null"));
		element.addElement("ContentType").addText((null != sr.getContentType() ? sr.getContentType() : "null"));
		element.addElement("ContextPath").addText((null != sr.getContextPath() ? sr.getContextPath() : "null"));
		element.addElement("PathInfo").addText((null != sr.getPathInfo() ? sr.getPathInfo() : "null"));
		element.addElement("PathTranslated").addText((null != sr.getPathTranslated() ? sr.getPathTranslated() : "null"));
		element.addElement("RemoteAddr").addText((null != sr.getRemoteAddr() ? sr.getRemoteAddr() : "null"));
		element.addElement("RemoteHost").addText((null != sr.getRemoteHost() ? sr.getRemoteHost() : "null"));
		element.addElement("RemoteUser").addText((null != sr.getRemoteUser() ? sr.getRemoteUser() : "null"));
		element.addElement("RequestedSessionId").addText((null != sr.getRequestedSessionId() ? sr.getRequestedSessionId() : "null"));
		element.addElement("RequestURI").addText((null != sr.getRequestURI() ? sr.getRequestURI() : "null"));
		element.addElement("Scheme").addText((null != sr.getScheme() ? sr.getScheme() : "null"));
		element.addElement("ServerName").addText((null != sr.getServerName() ? sr.getServerName() : "null"));
		element.addElement("ServletPath").addText((null != sr.getServletPath() ? sr.getServletPath() : "null"));
		element.addElement("ServerPort").addText(Integer.toString(sr.getServerPort()));
		element.addElement("IsRequestedSessionIdValid").addText(Boolean.toString(sr.isRequestedSessionIdValid()));
		element.addElement("IsRequestedSessionIdFromCookie").addText(Boolean.toString(sr.isRequestedSessionIdFromCookie()));
		element.addElement("IsRequestedSessionIdFromURL").addText(Boolean.toString(sr.isRequestedSessionIdFromURL()));

		return element;
	}

	// <HttpServletResponse>
	//
	public static Element toElement(String elementName, HttpServletResponse sr) {
		Element element = newElement(elementName);
		if (sr == null) {
			return element;
		}
		// Only encoding, locale, buffer size and the committed flag are read from the response.
		element.addAttribute(ELEMENT_ATTR_KEY_CLASS, sr.getClass().getName());
		element.addElement("CharacterEncoding").addText((null != sr.getCharacterEncoding() ? sr.getCharacterEncoding() : "null"));
		element.addElement("Locale").addText((null != sr.getLocale() ? sr.getLocale().toString() : "null"));
		element.addElement("BufferSize").addText(Integer.toString(sr.getBufferSize()));
		element.addElement("IsCommited").addText(Boolean.toString(sr.isCommitted()));

		return element;	
	}

	// <Throwable>
	//
	public static Element toElement(String elementName, Throwable throwable) {
		Element element = newElement(elementName);
		if (throwable == null) {
			return element;
		}
		element.addAttribute(ELEMENT_ATTR_KEY_CLASS, throwable.getClass().getName());
		String message = throwable.getLocalizedMessage();
		// The localized message is trimmed. A null message gives an empty Message element, not the
		// text "null".
		element.addElement("Message").setText((null != message ? message.trim() : ""));
		Element stackTrace = element.addElement("StackTrace");
		StackTraceElement[] elements = throwable.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			// Each stack frame becomes a Message child of StackTrace, in getStackTrace order, with
			// index 0 being the innermost frame.
			stackTrace.addElement("Message").setText(elements[i].toString());
		}
		Throwable cause = throwable.getCause();
		if (null != cause) {
			// Recursion continues until getCause returns null, nesting one Cause element per
			// level.
			element.add(toElement("Cause", cause));
		}

		return element;
	}

	// Utility methods
	//
	// convert Element to String
	public static String toString(Element ele) {
		// Uses DEFAULT_FORMAT, which is pretty-printed UTF-8.
		return toString(ele, DEFAULT_FORMAT);
	}

	public static String toString(Element ele, String encoding) {
		// A new format is built on each call, so setting the encoding does not alter the shared
		// static formats.
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(encoding);
		return toString(ele, format);
	}
	
	public static String toString(Element ele, OutputFormat format) {
		if (ele == null) {
			// A null element returns this literal string without touching any writer.
			return "<null/>";
		}
		Writer out = null;
		XMLWriter writer = null;
		String xml = null;
		try {
			out = new StringWriter();
			writer = new XMLWriter(out, format);
			writer.write(ele);
			writer.flush();
			xml = out.toString();
		} catch (IOException ioex) {
			// The IOException is wrapped in an unchecked exception. Its message is appended right
			// after the fixed text, with no separator.
			throw new RuntimeException("Error when constructing XML string."
                                       + ioex.getMessage(), ioex);
		} finally {
			// The XMLWriter is closed before the StringWriter beneath it. Both closes are quiet,
			// so a close failure cannot replace the result or the original exception.
			closeQuietly(writer);
			IOUtils.closeQuietly(out);
		}

		return xml;
	}
	
	public static String toString(Element ele, boolean compactXml) {
		// true selects the compact format and false the pretty one; both use UTF-8.
		return compactXml ? toString(ele, COMPAT_FORMAT)
		                  : toString(ele, PRETTY_FORMAT);
	}

	/**
	 * A null writer is ignored. A close failure is logged at debug level and swallowed.
	 */
	public static void closeQuietly(XMLWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException ioex) {
				LOGGER.debug("exception in closeQuietly.", ioex);
			}
		}
	}

}
