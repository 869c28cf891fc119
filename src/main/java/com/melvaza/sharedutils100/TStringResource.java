package com.melvaza.sharedutils100;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
    Wrapper class for string resources.
*/
public class TStringResource {
    // Statics
    /**
        Global instance of TStringResource without a resource bundle; it
        returns the id itself for any id.
    */
    public static final TStringResource kNullStringResource =
        new TStringResource();

    // Static Methods
    /**
        Return a new string resource object wrapping the given root bundle name and locale.

        @param name the full name of the ResourceBundle, e.g. 'com.cms.module.Strings' or 'com.cms.module.strings'
        @param locale the locale to search for strings in. Else the default locale.
    */
    public static TStringResource GetStringResource( String name, Locale locale )
        { return new TStringResource(name, locale); }

    // Constructors
    /**
        Construct a new wrapper for the given resource bundle with the default locale.
    */
    public TStringResource( String name ) { this(name, null); }

    /**
        Construct a new wrapper for the given resource bundle with the given locale.

        @param locale the locale to search for strings in. Else the default locale.
    */
    public TStringResource( String name, Locale locale )
    {
        // Store locale
        if ( locale == null )
            locale = Locale.getDefault();
        fLocale = locale;

        // Setup resource bundle.
        ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle( name, fLocale );
        }
        catch ( Exception except ) {
            String reason = except.getLocalizedMessage();
            if ( reason == null )
                reason = except.toString();
            System.err.println( "Couldn't find string resources for '" + name + "': " + reason );
        }
        fBundle = bundle;
    }

    /// Construct the global nil instance.
    private TStringResource() { fBundle = null; fLocale = null; }

    // Methods
    /**
        Returns the resource for an id.

        @param id  the string to look up
        @return the resource string
    */
    public String GetString( String id )
        { return getStringNoFormat( id ); }

    /**
        Returns multiple resource strings as a string array.

        The strings are identified by an id suffixed by an underscore and its index
        in the array (i.e. "id_%d").

        Since the array of strings is returned, no formatting is done on the strings.

        @param id  the strings to look up
        @return the resource strings
    */
    public String[] GetStrings( String id )
    {
        Vector vec = new Vector();
        for ( int i = 0; getNullStringNoFormat(id+"_"+i) != null; ++i )
            vec.addElement( getNullStringNoFormat(id+"_"+i) );

        String[] arr = new String[vec.size()];
        for ( int i = 0; i < vec.size(); ++i )
            arr[i] = (String) vec.elementAt( i );

        return arr;
    }

    /**
        Looks up the id with one parameter.

        The parameter is formatted with java.text.MessageFormat

        @see GetString(String,Object[])
    */
    public String GetString( String id, Object param ) 
        { return GetString( id, new Object[] { param } ); }

    /**
        Returns the resource for the id with parameters.

        The parameters are formatted with java.text.MessageFormat

        If the id was not found, then the parameters are formatted and
        concatenated with the 'id' string.

        @param id  the string to look up
        @param params  the string parameters
        @return the resource string
    */
    public String GetString( String id, Object[] params )
    {
        String result = getStringNoFormat( id );
        if ( result == id ) {
            // We didn't find the string; concatenate with the parameters.
            for ( int i = 0; params != null && i < params.length; ++i )
                result += " - " + params[i];
            return result;
        }
        
        return MessageFormat.format( result, params );
    }

    /**
        Returns the resource for the id with parameters where exception
        items among the parameter list are translated for this context
        with TExceptionTranslation.

        If the id was not found, then the parameters are formatted and
        concatenated with the 'id' string.

        @param id  the global string id
        @param params  the string parameters
        @return the resource string
    */
    public String GetStringTranslateExceptions( String id, Object[] params )
    {
        if ( params != null ) {
            Object[] translatedParams = new Object[params.length];
            for ( int i = 0; i < params.length; ++i ) {
                Object param = params[i];
                if ( param instanceof Throwable )
                    translatedParams[i] =
                        TExceptionTranslation.GetExceptionTranslation( fLocale ).Translate( (Throwable) param );
                else
                    translatedParams[i] = param;
            }
            params = translatedParams;
        }

        return GetString( id, params );
    }

    /**
        Returns the resource for an id or null, if the id was not found.

        @param id  the string to look up
        @return the resource string
    */
    public String GetStringIfExists( String id )
        { return getNullStringNoFormat( id ); }

    /**
        Returns a string identical to the argument.

        This is the internal string formatter to mark internationalized
        strings for extraction.

        @param id  the string
        @return the id
    */
    public String GetStringX( String id )
        { return id; }

    /**
        Formats a non-internationalized string

        @param id  the string
        @param params the string parameters
        @return the formatted string
    */
    public String GetStringX( String id, String[] params )
        { return MessageFormat.format( id, (Object[]) params ); }

    // Privates
    private String getNullStringNoFormat( String id )
    {
        if ( fBundle == null )
            return null;
        try {
            return fBundle.getString( id );
        }
        catch ( Exception except ) {
            String reason = except.getLocalizedMessage();
            if ( reason == null )
                reason = except.toString();
        }
        return null;
    }

    private String getStringNoFormat( String id )
    {
        String str = getNullStringNoFormat( id );
        if (str == null)
            str = id;
        return str;
    }

    // Variables
    private final ResourceBundle fBundle;
    private final Locale fLocale;
};
