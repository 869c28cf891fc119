package com.melvaza.sharedutils100;

import java.util.Locale;

/**
 * This is a convenience class for storing a message id
 * and its associated bundle file, as well as the parameters
 * that may be associated with that message.
 */
public class TUserMessage {
    /**
     * Create the message object, tying a messageID with
     * its associated bundle and perhaps some parameters.
     * 
     * Example messageID: com.cms.plugin.MyKey
     */
    public TUserMessage( String messageID, String messageBundleName ) {
        fMessageID = messageID;
        fMessageBundle = messageBundleName;
        fMessageParameters = null;
    }
    
    public TUserMessage( String messageID, String messageBundleName, Object[] messageParameters ) {
        fMessageID = messageID;
        fMessageBundle = messageBundleName;
        fMessageParameters = messageParameters;
    }
    
    public String GetLocalizedMessage( Locale locale ) {
        return LocalizeMessage( locale, fMessageID, fMessageBundle, fMessageParameters );
    }
    
    public String toString() {
        return GetLocalizedMessage( Locale.getDefault() );
    }
    
    
    public String GetMessageID() {
        return fMessageID;
    }
    
    
    /***
     * Helper that actually localizes a given messageID message. 
     */
    public static String LocalizeMessage( Locale locale, String messageID, String messageBundle ) {
        return LocalizeMessage( locale, messageID, messageBundle, null );
    }
    
    public static String LocalizeMessage( Locale locale, String messageID, String messageBundle, Object[] params ) {
        TStringResource bundle = TStringResource.GetStringResource( messageBundle, locale );
        return LocalizeMessage( locale, messageID, bundle, params );
    }
    
    public static String LocalizeMessage( Locale locale, String messageID, TStringResource messageBundle ) {
        return LocalizeMessage( locale, messageID, messageBundle, null );
    }
    
    public static String LocalizeMessage( Locale locale, String messageID, TStringResource messageBundle, Object[] params ) {
        String localizedMessage = null;
        Object[] paramsToUse = null;
        
        if (params != null){
            paramsToUse = new Object[params.length];
            for (int i=0;i<params.length;i++){
                paramsToUse[i] = params[i];
                if (paramsToUse[i] instanceof Throwable) {
                    paramsToUse[i] = TExceptionTranslation.GetExceptionTranslation(locale).Translate((Throwable)paramsToUse[i]);
                }
            }
            localizedMessage = messageBundle.GetString(messageID,paramsToUse);
        } else {
            localizedMessage = messageBundle.GetString( messageID );
        }
        
        return localizedMessage;
    }
    
    String fMessageID;
    String fMessageBundle;
    Object[] fMessageParameters;
}
