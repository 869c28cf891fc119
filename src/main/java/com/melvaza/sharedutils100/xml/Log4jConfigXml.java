package com.melvaza.sharedutils100.xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Read and update log4j config XML file.
 */
public class Log4jConfigXml {

    /**
     * Xerces serializer settings used by save(): xml output method, utf-8 declared, indenting on.
     */
    private static final OutputFormat DEFAULT_OUTPUT_FORMAT = new OutputFormat("xml", "utf-8", true);

    // element and attribute names of XML config file
    public static final String TAG_APPENDER = "appender";
    public static final String TAG_PARAM = "param";
    public static final String APPENDER_PARAM_NAME_FILE = "File";
    public static final String APPENDER_PARAM_NAME_MAX_FILE_SIZE = "MaxFileSize";
    public static final String APPENDER_PARAM_NAME_MAX_BACKUP_INDEX = "MaxBackupIndex";
    public static final String APPENDER_PARAM_NAME_DATE_PATTERN = "DatePattern";
    public static final String APPENDER_PARAM_NAME_TARGET = "Target";
    public static final String ATTR_CLASS = "class";

    // supported Appender class names
    public static final String FILE_APPENDER_CLASS = "org.apache.log4j.FileAppender";
    public static final String ROLLING_APPENDER_CLASS = "org.apache.log4j.RollingFileAppender";
    public static final String DAILY_ROLLING_APPENDER_CLASS = "org.apache.log4j.DailyRollingFileAppender";
    public static final String CONSOLE_APPENDER_CLASS = "org.apache.log4j.ConsoleAppender";

    private File file;
    private Document document;
    /**
     * The file is kept so save() can overwrite it. root is fixed at load time.
     */
    private Element root;

    /**
     * Load the given log4j config XML file.
     */
    public Log4jConfigXml(File file)
            throws IOException, SAXException, ParserConfigurationException {
        this.file = file;
        // The file is parsed once here. Parse and I/O errors propagate to the caller, and later
        // edits apply only to this in-memory DOM.
        document =  XmlUtils.fileToDom(file);
        root = document.getDocumentElement();
    }

    /**
     * Return Document object of the XML config file.
     * @return Document object of the XML config file.
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Return root element(&lt;log4j:configuration&gt;) of the XML config file.
     * @return root element.
     */
    public Element getDocumentRoot() {
        return root;
    }

    /**
     * Get &lt;appender&gt; element by name of appender.
     * If provided name is null, always return null.
     * @param appenderName name of appender sought after.
     * @return &lt;appender&gt; element representing Appender found,
     * null if it is not found.
     */
    public Element getAppender(String appenderName) {
        if (appenderName == null) {
            return null;
        }
        // getElementsByTagName searches all descendants in document order, not just direct
        // children. The first appender with a matching name wins.
        NodeList appenderNodes =
                root.getElementsByTagName(TAG_APPENDER);
        int len = appenderNodes.getLength();
        for (int i = 0; i < len; i++) {
            Element appenderNode =
                    (Element) appenderNodes.item(i);
            // A DOM attribute that is absent reads as "". So an appender without a name matches
            // only an empty appenderName.
            String name = appenderNode.getAttribute("name");
            if (appenderName.equals(name)) {
                return appenderNode;
            }
        }
        return null;
    }

    /**
     * Register this XML config file to log4j immediately so any changes to
     * the document will take effect without restarting.
     */
    public void register() {
        // This applies the in-memory DOM to log4j. It does not write the file; call save() for
        // that.
        DOMConfigurator.configure(getDocumentRoot());
    }

    /**
     * Save working copy of config XML file.
     * It will overwrite existing file specified on constructor.
     */
    public void save() throws IOException {
        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            XMLSerializer serializer = new XMLSerializer(writer, DEFAULT_OUTPUT_FORMAT);
            serializer.serialize(document);
        } finally {
            // Errors from close are dropped, while errors from serialize still propagate.
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * Return string representation of this XML config file, good for debugging.
     */
    @Override
    public String toString() {
        return XmlUtils.elementToString(root);
    }

    // --------------------------------------------------------------------------------
    // static helper methods for operating on Appender element and its parameters
    // --------------------------------------------------------------------------------

    // importance: if value is null, set value to empty string "" instead

    /**
     * Get param value defined in &lt;appender&gt; element by param name.
     * If param is not found, return null.
     * If there are more than one params found with same name,
     * only the value of the first param will be returned.
     * @param appender &lt;appender&gt; element.
     * @param paramName name of param.
     * @return param value of param found, null if param not found.
     */
    public static String getAppenderParam(Element appender, String paramName) {
        // Null arguments return null here instead of throwing, unlike setAppenderParam.
        if (appender == null || paramName == null) {
            return null;
        }
        NodeList paramNodes = appender.
                getElementsByTagName(TAG_PARAM);
        int len = paramNodes.getLength();
        for (int i = 0; i < len; i++) {
            Element paramNode = (Element) paramNodes.item(i);
            String name = paramNode.getAttribute("name");
            if (paramName.equals(name)) {
                // A param with no value attribute yields "" rather than null.
                return paramNode.getAttribute("value");
            }
        }
        return null;
    }

    /**
     * Set param value defined in &lt;appender&gt; element. If param with specified
     * name is not found, a new param child element will be added at last position.
     * This is overloaded method with default parameter overwriteIfExists as true.
     * If there are more than one params found with same name,
     * the values of all of them will be set.
     *
     * @param appender &lt;appender&gt; element.
     * @param paramName name of param.
     * @param paramValue value of param.
     * @throws Log4jConfigXmlException thrown when some
     * inconsistency or unanticipated data conditions have been detected.
     */
    public static void setAppenderParam(Element appender, String paramName,
                                        String paramValue) throws Log4jConfigXmlException {
        setAppenderParam(appender, paramName, paramValue, true);
    }

    /**
     * Set param value defined in &lt;appender&gt; element with specific parameter to
     * decide whether to overwrite or not, if param with specified name
     * is already existing. If param with specified name
     * is not found, a new param child element will be added at last position.
     * If there are more than one params found with same name,
     * the values of all of them will be set.
     *
     * @param appender &lt;appender&gt; element.
     * @param paramName name of param.
     * @param paramValue value of param.
     * @param overwriteIfExist specified whether to overwrite existing param value or not.
     * @throws Log4jConfigXmlException thrown when some
     * inconsistency or unanticipated data conditions have been detected.
     */
    public static void setAppenderParam(Element appender, String paramName,
                                        String paramValue, boolean overwriteIfExist)
            throws Log4jConfigXmlException {
        if (appender == null) {
            throw new Log4jConfigXmlException("setAppenderParam: appender is null.");
        }
        // Blank covers null, empty and whitespace-only names.
        if (StringUtils.isBlank(paramName)) {
            throw new Log4jConfigXmlException("setAppenderParam: paramName is blank.");
        }
        // The new param must be created by the appender's own document, or appendChild fails with
        // a DOM exception.
        Document doc = appender.getOwnerDocument();
        if (doc == null) {
            throw new Log4jConfigXmlException("setAppenderParam: owner document of appender element is null.");
        }
        boolean elementFound = false;
        NodeList paramNodes = appender.
                getElementsByTagName(TAG_PARAM);
        int len = paramNodes.getLength();
        // The loop does not stop at the first match, so every duplicate param is updated. When
        // overwriteIfExist is false, matches are left unchanged but still count as found, so no
        // param is added.
        for (int i = 0; i < len; i++) {
            Element paramNode = (Element) paramNodes.item(i);
            String name = paramNode.getAttribute("name");
            if (paramName.equals(name)) {
                // overwrite existing value of parameter if specified so
                elementFound = true;
                if (overwriteIfExist) {
                    // Null is stored as "", so getAppenderParam later returns "" for it, not null.
                    paramNode.setAttribute("value", paramValue == null ? "" : paramValue);
                }
            }
        }
        if (!elementFound) {
            // add a new param child element if param with specified name not found
            Element paramElement = doc.createElement(TAG_PARAM);
            paramElement.setAttribute("name", paramName);
            paramElement.setAttribute("value", paramValue == null ? "" : paramValue);
            // The new param is added as the last child of the appender.
            appender.appendChild(paramElement);
        }
    }

    /**
     * Reset &lt;appender&gt; element to the given appender class.
     *
     * For one of the file appender classes, all params except "File" are removed.
     * For the console appender class, all params except "Target" are removed and
     * "Target" is set to System.out if it is not present.
     * Any other class name, including null, is rejected.
     *
     * @param appender &lt;appender&gt; element.
     * @param appenderClass class name of target appender class.
     * @throws Log4jConfigXmlException thrown on errors detected.
     */
    public static void resetAppender(Element appender, String appenderClass)
            throws Log4jConfigXmlException {
        if (appender == null) {
            throw new Log4jConfigXmlException("resetAppender: appender is null.");
        }
        Set<String> excludingFileParam = new HashSet<>();
        excludingFileParam.add(APPENDER_PARAM_NAME_FILE);
        Set<String> excludingTargetParam = new HashSet<>();
        excludingTargetParam.add(APPENDER_PARAM_NAME_TARGET);
        // Class names are compared exactly and case-sensitively. The class attribute is rewritten
        // before params are pruned.
        if (ROLLING_APPENDER_CLASS.equals(appenderClass)) {
            appender.setAttribute(ATTR_CLASS, ROLLING_APPENDER_CLASS);
            removeParamChildNodes(appender, excludingFileParam);
        } else if (DAILY_ROLLING_APPENDER_CLASS.equals(appenderClass)) {
            appender.setAttribute(ATTR_CLASS, DAILY_ROLLING_APPENDER_CLASS);
            removeParamChildNodes(appender, excludingFileParam);
        } else if (FILE_APPENDER_CLASS.equals(appenderClass)) {
            appender.setAttribute(ATTR_CLASS, FILE_APPENDER_CLASS);
            removeParamChildNodes(appender, excludingFileParam);
        } else if (CONSOLE_APPENDER_CLASS.equals(appenderClass)) {
            // remove all params except Target, and set Target to default value if missing
            appender.setAttribute(ATTR_CLASS, CONSOLE_APPENDER_CLASS);
            removeParamChildNodes(appender, excludingTargetParam);
            // Pruning runs first and keeps Target. With overwrite false, an existing Target value
            // survives, and System.out is added only when Target is missing.
            setAppenderParam(appender, APPENDER_PARAM_NAME_TARGET, "System.out", false);
        } else {
            // A null or unrecognised class is rejected before the appender is modified.
            throw new Log4jConfigXmlException(
                    "resetAppender: unknown appender class \"" + appenderClass + "\" received.");
        }
    }

    private static void removeParamChildNodes(Element appender, Set<String> excludingSet) {
        List<Element> paramNodes = XmlUtils.getChildrenByTagName(appender, TAG_PARAM);
        Iterator<Element> iter = paramNodes.iterator();
        while (iter.hasNext()) {
            Element paramNode = iter.next();
            String name = paramNode.getAttribute("name");
            // Params whose name is in excludingSet are kept. A null set removes every param, and a
            // param with no name attribute reads as "" and is removed.
            if (excludingSet != null && excludingSet.contains(name)) {
                continue;
            }
            appender.removeChild(paramNode);
        }
    }

}
