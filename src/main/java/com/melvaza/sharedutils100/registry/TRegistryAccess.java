package com.melvaza.sharedutils100.registry;

/**
 * Provides methods to access the Windows registry.
 */
public class TRegistryAccess {

    static {
        System.loadLibrary("TRegistryAccess");
    }

    /**
     * Opens subKey.
     */
    public native static long openKey(long rootKey, String subKey) throws TRegistryException;
    /**
     * Creates subKey.
     */
    public native static long createKey(long rootKey, String subKey) throws TRegistryException;
    /**
     * Closes handle returned by either call to createKey or openKey.
     */
    public native static void closeKey(long handle) throws TRegistryException;
    /**
     * Writes all the attributes of a key to the registry.
     */
    public native static void flushKey(long handle) throws TRegistryException;
    /**
     * Deletes subKey.
     */
    public native static void deleteKey(long rootKey, String subKey) throws TRegistryException;
    /**
     * Deletes a value.
     */
    public native static void deleteValue(long handle, String name) throws TRegistryException;
    /**
     * Enumerates the subkeys of key.
     */
    public native static String enumKey(long handle, int index) throws TRegistryException;
    /**
     * Retrieves the type and data for a specified value name associated with an open key.
     */
    public native static String queryValue(long handle, String name) throws TRegistryException;
    /**
     * Sets the data and type of a specified value under a key.
     */
    public native static void setValue(long handle, String name, String data) throws TRegistryException;
    /**
     * Adds string to the lpValueName value.
     */
    public native static void addMultiSzString(long handle, String pathname, String value, String componentId, int reserved) throws TRegistryException;
    /**
     * Removes string from the lpValueName value.
     */
    public native static void removeMultiSzString(long handle, String pathname, String value, String componentId, int reserved) throws TRegistryException;
}
