/*
 * Static helpers that turn XML bytes, strings or files into DOM documents, turn an element back
 * into XML text, and read attributes, text and child elements from a parsed tree. The three input
 * methods wrap their data in a SAX InputSource and all pass it to parseDom, which builds a new
 * non-validating factory on every call. Serialization uses one shared OutputFormat, set up once in
 * the static block to indent and to omit the XML declaration, whenever no format or a null format
 * is given. The read helpers look only at direct children and never descend further.
 */
package com.melvaza.sharedutils100.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.traversal.DocumentTraversal;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtils
{
    /**
     * One mutable instance is shared by every default serialization, so changing its settings
     * changes the output of all callers that pass no format.
     */
    private static final OutputFormat DEFAULT_OUTPUT_FORMAT
        = new OutputFormat("xml", "utf-8", true);

    static
    {
        DEFAULT_OUTPUT_FORMAT.setOmitXMLDeclaration(true);
    }

    public static String elementToString(Element element)
    {
        return elementToString(element, DEFAULT_OUTPUT_FORMAT);
    }

    public static String elementToString(Element element, OutputFormat format)
    {
        if (format == null)
        {
            format = DEFAULT_OUTPUT_FORMAT;
        }

        StringWriter writer = new StringWriter();

        // The serializer writes into the in-memory StringWriter.
        XMLSerializer serializer = new XMLSerializer(writer, format);

        try
        {
            serializer.serialize(element);
        }
        catch (IOException ioex)
        {
            // An IOException is swallowed here, so callers must handle a null result as well as a
            // string.
            return null;
        }

        return writer.toString();
    }

    public static Document byteArrayToDom(byte[] xmlBytes) throws SAXException, IOException,
        ParserConfigurationException
    {
        //--- Create input source ---//
        InputSource dataSource = new InputSource(new ByteArrayInputStream(xmlBytes));
        // The parser receives bytes, so it detects the encoding itself from a byte order mark or
        // the XML declaration.
        return parseDom(dataSource);
    }

    public static Document stringToDom(String xmlString) throws SAXException, IOException,
        ParserConfigurationException
    {
        //--- Create input source ---//
        InputSource dataSource = new InputSource(new StringReader(xmlString));
        // The parser receives already decoded characters, so the encoding named in the XML
        // declaration plays no part in decoding.
        return parseDom(dataSource);
    }

    /**
     * The parser reads the file's bytes, so it decodes them with the encoding the XML declares.
     */
    public static Document fileToDom(File xmlFile) throws SAXException, IOException,
        ParserConfigurationException
    {
        //--- Create input source ---//
        try (FileInputStream in = new FileInputStream(xmlFile))
        {
            // The try block closes the stream whether parsing returns or throws.
            InputSource dataSource = new InputSource(in);
            return parseDom(dataSource);
        }
    }

    public static DocumentTraversal createDocumentTraversal(Document document) throws DOMException
    {
        if (document instanceof DocumentTraversal)
        {
            // The same document object is returned, cast to the traversal interface; no new object
            // is built.
            return (DocumentTraversal)document;
        }
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Document doesn't implement DocumentTraversal");
    }

    public static Document parseDom(InputSource dataSource) throws SAXException, IOException,
        ParserConfigurationException
    {
        //--- Get the factory ---//
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

        //--- Disable validation ---//
        builderFactory.setValidating(false);

        //--- Request fast non-validating loading ---//
        builderFactory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",
            new Boolean(false));

        //--- Do not resolve external entities ---//
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Features the parser doesn't support raise ParserConfigurationException. The factory is
        // left non-namespace-aware, so tag names keep any prefix.
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        //--- Create a document builder ---//
        DocumentBuilder builder = builderFactory.newDocumentBuilder();

        //--- Parse the data ---//
        return builder.parse(dataSource);
    }

    public static Map<String, String> toMap(NamedNodeMap attrMap)
    {
        Map<String, String> map = new HashMap<String, String>();
        // Names are unique within one element, so overwriting never drops an attribute here. A
        // HashMap does not keep the attribute order.
        toMap(attrMap, map, true);
        return map;
    }

    public static void toMap(NamedNodeMap attrMap, Map<String, String> map, boolean overwriteKeys)
    {
        // attrMap must not be null.
        for (int i = 0; i < attrMap.getLength(); i++)
        {
            Attr attr = (Attr) attrMap.item(i);
            // With overwriteKeys false, entries already in the map win. For example, if the map
            // holds id=a and the element has id="b", false keeps a and true stores b.
            if (overwriteKeys || !map.containsKey(attr.getName()))
            {
                map.put(attr.getName(), attr.getValue());
            }
        }
    }

    public static String getTextValue(Element elem)
    {
        return getTextValue(elem, true);
    }

    public static String getTextValue(Element elem, boolean trim)
    {
        // An element with no children, such as <a/>, gives null rather than an empty string.
        if (elem.hasChildNodes())
        {
            NodeList nl = elem.getChildNodes();

            StringBuffer valueBuffer = new StringBuffer("");
            for (int i = 0; i < nl.getLength(); i++)
            {
                Node n = nl.item(i);
                // Comment is itself CharacterData, so it must be tested before the branch below,
                // or comment text would be appended.
                if (n instanceof ProcessingInstruction || n instanceof Comment)
                {
                    continue;
                }
                else if (n instanceof CharacterData)
                {
                    valueBuffer.append(n.getNodeValue());
                }
                else
                {
                    // Collection stops at the first other node, for example a child element.
                    // <a>x<!--c-->y<b/>z</a> gives "xy".
                    break;
                }
            }
            return trim ? valueBuffer.toString().trim() : valueBuffer.toString();
        }
        else
        {
            return null;
        }
    }

    public static Element getFirstChildElement(Element elem)
    {
        if (elem == null)
            return null;

        Node child = elem.getFirstChild();
        // Text, comment and other non-element nodes are skipped. If no element child exists, the
        // loop ends at null, and null is returned.
        while (child != null && child.getNodeType() != Node.ELEMENT_NODE)
        {
            child = child.getNextSibling();
        }
        return (Element) child;
    }

    public static List<Element> getChildrenByTagName(Element elem, String tagName)
    {
        // Null arguments give null, while no matching child gives an empty list.
        if (elem == null || tagName == null)
            return null;
        NodeList children = elem.getChildNodes();
        List<Element> namedChildren = new ArrayList<Element>();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node childNode = children.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element childElement = (Element) childNode;
                // The comparison is exact and case-sensitive, and it includes any prefix in the
                // tag name.
                if (childElement.getTagName().equals(tagName))
                {
                    namedChildren.add(childElement);
                }
            }
        }
        return namedChildren;
    }
}
