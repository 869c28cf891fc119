/*
 * Checked exception that Log4jConfigXml throws for a null appender, a blank param name, a missing
 * owner document or an unknown appender class.
 */
package com.melvaza.sharedutils100.xml;

/**
 * Exception for operations of Log4jConfigXml.
 */
@SuppressWarnings("serial")
public class Log4jConfigXmlException extends Exception {

    public Log4jConfigXmlException() {
        super();
    }

    public Log4jConfigXmlException(String message) {
        super(message);
    }

    public Log4jConfigXmlException(Throwable rootCause) {
        super(rootCause);
    }

    public Log4jConfigXmlException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
