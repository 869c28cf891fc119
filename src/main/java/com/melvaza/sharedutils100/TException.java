/*
 * A checked exception that can carry a TUserMessage, whose text becomes the exception message and
 * which GetLocalizedMessage(Locale) uses for localization. It can also hold a wrapped original
 * exception, kept in its own field rather than passed to the superclass, whose stack trace is
 * printed after this one's.
 */
package com.melvaza.sharedutils100;

import java.util.Locale;

// Sub-classing java.lang.Exception so we can decorate these
// exceptions with supplementary functionality.
public class TException extends java.lang.Exception {
	public TException( String message ) {
		super( message );
	}

	public TException( String message, Throwable originalException ) {
		super( message );

		fOriginalException = originalException;
	}

	public TException( TUserMessage userMessage ) {
		super( userMessage.toString() );

		fUserMessage = userMessage;
	}

	public TException( TUserMessage userMessage, Throwable originalException ) {
		super( userMessage.toString() );

		fUserMessage = userMessage;
		fOriginalException = originalException;
	}

	public String GetLocalizedMessage( Locale locale ) {
		// Without a user message, this falls back to Throwable's getLocalizedMessage and ignores
		// the locale.
		if ( fUserMessage == null )
			return getLocalizedMessage();
		else
			return fUserMessage.GetLocalizedMessage( locale );
	}

	/**
	 * Replaces or clears the wrapped exception after construction.
	 */
	public void SetOriginalException( Throwable originalException ) {
		fOriginalException = originalException;
	}

	public Throwable GetOriginalException() {
		return fOriginalException;
	}

	public TUserMessage getUserMessage() {
		return fUserMessage;
	}

	public void printStackTrace() {
		super.printStackTrace();

		// Each printStackTrace overload prints the wrapped exception after this one, to the same
		// destination.
		if ( fOriginalException != null )
			fOriginalException.printStackTrace();
	}

	public void printStackTrace( java.io.PrintStream s ) {
		super.printStackTrace( s );

		if ( fOriginalException != null )
			fOriginalException.printStackTrace( s );
	}

	public void printStackTrace( java.io.PrintWriter w ) {
		super.printStackTrace( w );

		if ( fOriginalException != null )
			fOriginalException.printStackTrace( w );
	}

	private Throwable fOriginalException = null;
	private TUserMessage fUserMessage = null;
}
