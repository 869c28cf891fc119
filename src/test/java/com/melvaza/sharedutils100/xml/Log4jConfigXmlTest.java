/*
 * Exercises Log4jConfigXml: each test writes the fixed configuration to a temporary directory,
 * loads it, and inspects or edits appender elements through the static helpers. Edits are checked
 * directly on the DOM, and in the first test also after save, reload and registration with log4j.
 * register changes log4j's global state, so that test resets the configuration before it finishes.
 */
package com.melvaza.sharedutils100.xml;

import static com.melvaza.sharedutils100.xml.Log4jConfigXml.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class Log4jConfigXmlTest {

	/**
	 * Appender A starts as a rolling appender whose params fit different classes: File and
	 * MaxFileSize for file output, and Target for console output. The layout's ConversionPattern
	 * sits one level deeper, inside the layout element. Logger cfgtest runs at info level with
	 * additivity off, so its output reaches only A.
	 */
	private static final String CONFIG = "<?xml version=\"1.0\"?>\n"
			+ "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">\n"
			+ "<appender name=\"A\" class=\"org.apache.log4j.RollingFileAppender\">\n"
			+ "<param name=\"File\" value=\"old.log\"/><param name=\"MaxFileSize\" value=\"1MB\"/>\n"
			+ "<param name=\"Target\" value=\"System.err\"/>\n"
			+ "<layout class=\"org.apache.log4j.PatternLayout\"><param name=\"ConversionPattern\" value=\"%m%n\"/></layout>\n"
			+ "</appender>\n"
			+ "<logger name=\"cfgtest\" additivity=\"false\"><level value=\"info\"/><appender-ref ref=\"A\"/></logger>\n"
			+ "</log4j:configuration>\n";

	private static Log4jConfigXml load(File dir) throws Exception {
		File f = new File(dir, "log4j.xml");
		// The file is rewritten on every call, so each load, including each loop pass, starts from
		// the unedited CONFIG.
		Files.write(f.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
		return new Log4jConfigXml(f);
	}

	@Test
	void configuresLog4jToWriteThroughTheAppender(@TempDir File dir) throws Exception {
		Log4jConfigXml cfg = load(dir);
		Element a = cfg.getAppender("A");
		assertEquals("old.log", getAppenderParam(a, APPENDER_PARAM_NAME_FILE));
		File log = new File(dir, "out.log");
		setAppenderParam(a, APPENDER_PARAM_NAME_FILE, log.getPath());
		// The class is reset only after File is changed, and reset keeps File for file appenders,
		// so the saved appender writes to out.log rather than old.log.
		resetAppender(a, FILE_APPENDER_CLASS);
		cfg.save();
		Log4jConfigXml saved = new Log4jConfigXml(new File(dir, "log4j.xml"));
		Element sa = saved.getAppender("A");
		assertEquals(FILE_APPENDER_CLASS, sa.getAttribute(ATTR_CLASS));
		assertEquals(log.getPath(), getAppenderParam(sa, APPENDER_PARAM_NAME_FILE));
		try {
			saved.register();
			Logger.getLogger("cfgtest").info("hello log");
			// The logger's level is info, so this debug line must not reach the file.
			Logger.getLogger("cfgtest").debug("not logged");
		} finally {
			// This runs even if logging fails, so later tests don't inherit A or the cfgtest
			// logger from log4j's global configuration.
			LogManager.resetConfiguration();
		}
		// The file is read only after the configuration has been reset. The %m%n pattern writes
		// the message plus the platform line separator, so exactly one line is expected.
		assertEquals("hello log" + System.lineSeparator(), Files.readString(log.toPath()));
	}

	@Test
	void appenderLookupAndParams(@TempDir File dir) throws Exception {
		Log4jConfigXml cfg = load(dir);
		assertNull(cfg.getAppender("B"));
		assertNull(cfg.getAppender(null));
		Element a = cfg.getAppender("A");
		assertNull(getAppenderParam(a, "Missing"));
		assertNull(getAppenderParam(null, "File"));
		// With overwrite false, an existing param keeps its value.
		setAppenderParam(a, "File", "kept.log", false);
		assertEquals("old.log", getAppenderParam(a, "File"));
		// A missing param is still created when overwrite is false, and a null value is stored as
		// an empty string.
		setAppenderParam(a, "DatePattern", null, false);
		assertEquals("", getAppenderParam(a, "DatePattern"));
		// The new param element is appended after the layout, as A's last child.
		assertEquals("DatePattern", ((Element) a.getLastChild()).getAttribute("name"));
		// The three-argument form overwrites, and null again becomes an empty string.
		setAppenderParam(a, "File", null);
		assertEquals("", getAppenderParam(a, "File"));
		assertThrows(Log4jConfigXmlException.class, () -> setAppenderParam(null, "File", "x"));
		// A blank param name is rejected, just like a null appender.
		assertThrows(Log4jConfigXmlException.class, () -> setAppenderParam(a, " ", "x"));
	}

	@Test
	void resetKeepsOnlyTheParamTheClassUses(@TempDir File dir) throws Exception {
		// Each of the three file-based classes keeps File and the layout, and drops the
		// rolling-only and console-only params.
		for (String cls : new String[] { FILE_APPENDER_CLASS, ROLLING_APPENDER_CLASS, DAILY_ROLLING_APPENDER_CLASS }) {
			Element a = load(dir).getAppender("A");
			resetAppender(a, cls);
			assertEquals(cls, a.getAttribute(ATTR_CLASS));
			assertEquals("old.log", getAppenderParam(a, "File"));
			assertNull(getAppenderParam(a, "MaxFileSize"));
			assertNull(getAppenderParam(a, "Target"));
			// getAppenderParam also finds a param nested inside the layout element.
			assertEquals("%m%n", getAppenderParam(a, "ConversionPattern"));
		}
		Element a = load(dir).getAppender("A");
		resetAppender(a, CONSOLE_APPENDER_CLASS);
		assertEquals(CONSOLE_APPENDER_CLASS, a.getAttribute(ATTR_CLASS));
		assertNull(getAppenderParam(a, "File"));
		assertEquals("System.err", getAppenderParam(a, "Target"));
		// Switching to the file class drops Target, so the next console reset has no Target left
		// to keep.
		resetAppender(a, FILE_APPENDER_CLASS);
		resetAppender(a, CONSOLE_APPENDER_CLASS);
		// When Target is missing, a console reset fills in System.out instead of the earlier
		// System.err.
		assertEquals("System.out", getAppenderParam(a, "Target"));
	}

	@Test
	void resetRejectsUnknownClassWithoutChange(@TempDir File dir) throws Exception {
		Element a = load(dir).getAppender("A");
		assertThrows(Log4jConfigXmlException.class, () -> resetAppender(a, "org.apache.log4j.Nope"));
		assertThrows(Log4jConfigXmlException.class, () -> resetAppender(a, null));
		assertThrows(Log4jConfigXmlException.class, () -> resetAppender(null, FILE_APPENDER_CLASS));
		// Every rejected reset leaves A untouched: it is still a rolling appender with MaxFileSize
		// 1MB.
		assertEquals(ROLLING_APPENDER_CLASS, a.getAttribute(ATTR_CLASS));
		assertEquals("1MB", getAppenderParam(a, "MaxFileSize"));
	}
}
