package com.melvaza.sharedutils100;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
    A ClassLoader subclass for loading classes from a list of URLs.  URLs to
    directories (as opposed to JAR files) must end with a '/'.
*/
public class TURLClassLoader extends ClassLoader
{
    // True to output debugging info
    public boolean fVerbose = false;

    // Path on which to find class files
    protected URL fURLs[];

    // Cache of hashtables mapping class names to class file data for jar files
    // (names of keys are URLs, entries are hashtables).
    protected Hashtable fJARs;

    /**
        Construct a new class loader that searches a list of locations
        for the classes to be loaded.  Elements in the given array may
        be paths to directories (as URLs) or to JAR files.
    */
    public TURLClassLoader( URL[] paths )
    {
        // Save path
        fURLs = paths;

        // Initialize cache of jar files
        fJARs = new Hashtable();
    }

    /**
        Load the specified class.  This will look first in the normal classpath
        before looking in the libraries and directories fed to the constructor.
    */
    protected Class loadClass( String name, boolean resolve )
        throws ClassNotFoundException
    {
        Class	classObject	= null;

        // Return the class if it has already been loaded
        classObject = findLoadedClass(name);
        if (classObject != null) {
            if (fVerbose)
                System.err.println("Class " + name + " had already been loaded");
            return classObject;
        }

        // Before checking whether we can find this class in the libraries
        // we reference, see whether this package is currently restricted
        // within the current security manager (System.getSecurityManager()).
        // Will throw a SecurityException if access to this package is 
        // restricted within the current security manager.
        SecurityManager securityMgr = System.getSecurityManager();
        if ( securityMgr != null )
		{
            //in Java, "package.class"
            int i = name.lastIndexOf('.');
            if (i >= 0)
                securityMgr.checkPackageAccess( name.substring( 0, i ) );
        }

        // Try different class loaders until we find this class
        try {
            classObject = findSystemClass(name);
            if (classObject != null) {
                if (fVerbose)
                	System.err.println("Class " + name + " found in the system class path");
                return classObject;
            }
        }
        catch (ClassNotFoundException exception) {}
        classObject = findClass(name);

        // Perform initialization (if desired)
        if (resolve) {
            if (fVerbose)
                System.err.println("Resolving class " + name);
            resolveClass(classObject);
        }
        return classObject;
    }

    /**
        Search for a class in the directories and JARs given to the
        constructor.
    */
    protected Class findClass( String className ) throws ClassNotFoundException
    {
        // Convert class name to class file name
        String classFileName = className.replace('.','/');
		
		// Verify that a class may be defined in this package; the security
		// manager throws a SecurityException otherwise.
        SecurityManager securityMgr = System.getSecurityManager();
        if ( securityMgr != null )
		{
            //in Java, "package.class"
            int i = className.lastIndexOf('.');
            if (i >= 0)
                securityMgr.checkPackageDefinition( className.substring(0, i) );
        }

        // Load class from one of our libraries
        byte[] classBytes = null;
        for ( int i = 0; i < fURLs.length; ++i ) {
            String urlString = fURLs[i].toString();
            if ( urlString.endsWith("/") ) {
                // It is a directory; look for class file using a URL
                classBytes = loadClassFile( fURLs[i], classFileName );
                if ( classBytes != null ) {
                    if (fVerbose)
                        System.err.println(
                            "Found class " + className + " in directory at " +
                            fURLs[i].toString() );
                    break;
                }
            }
            else {
                // It is a jar file; look for class file in jar file
                Hashtable classMap = (Hashtable) fJARs.get( fURLs[i] );
                if (classMap == null) {
                    // JAR file hasn't been loaded yet; load the entire thing
                    classMap = loadJarFile(fURLs[i]);
                    if (classMap != null) {
                        fJARs.put(fURLs[i], classMap);
                    }
                    else
                        continue;
                }
                classBytes = (byte[]) classMap.get( classFileName);
                if (classBytes != null) {
                    if (fVerbose)
                        System.err.println(
                            "Found class " + className + " in jar file at " +
                            fURLs[i].toString());
                    break;
                }
            }
            if (fVerbose)
                System.err.println(
                    "    Class " + className + " NOT found at " +
                    fURLs[i].toString() );
        }

        // Attempt to define class if we found one
        if (classBytes == null)
            throw new ClassNotFoundException(className);

        return defineClass( className, classBytes, 0, classBytes.length );
    }

    /**
        Load a class file from the given directory.  ".class" is appended
        to the file name if it does not already end with it.
    */
    protected byte[] loadClassFile( URL dir, String file )
    {
		// Verify that file is an actual class file name or add .class extension
		String relativePath;
        if (file.endsWith(".class"))
			relativePath = file;
		else
			relativePath = file + ".class";
		
		// Find an InputStream for reading from the resource at relativePath
        URL classURL = null;
        try {
            classURL = new URL( dir, relativePath);
        }
        catch (MalformedURLException exception) {
            if (fVerbose) {
                System.err.println(
					"Malformed URL for directory \"" +
                    dir.toString() + "\", class file \"" + relativePath + "\":");
                System.err.println(exception);
            }
            return null;
        }
        InputStream inputStream;
        try {
            inputStream = classURL.openConnection().getInputStream();
        }
        catch (IOException exception) {
            if (fVerbose) {
                System.err.println("Unable to open connection to \"" +
                    classURL.toString() + "\":");
                System.err.println(exception);
            }
            return null;
        }
		
		// Read bytes from it
        byte[] classBytes = readClassBytes(inputStream);
		
		// Close input stream
        try{
			inputStream.close();
		}
        catch (IOException exception) {
            if (fVerbose){
				System.err.println("I/O exception closing input stream:");
                System.err.println(exception);
			}
        }
        return classBytes;
    }

    /**
        Load a JAR file from the given URL into a hashtable associating
        class names with class file data.
    */
    protected Hashtable loadJarFile(URL jarURL)
    {
        if (fVerbose)
            System.err.println("Loading jar file at " + jarURL.toString());
		
		// Find an InputStream for reading from the resource at jarURL
        InputStream inputStream;
        try {
            inputStream = jarURL.openConnection().getInputStream();
        }
        catch (IOException exception) {
            if (fVerbose) {
                System.err.println(
                    "Unable to open connection to jar file \"" +
                    jarURL.toString() + "\":");
                System.err.println(exception);
            }
            return null;
        }
		
		// Create a zip stream from the input stream
        ZipInputStream jarStream = new ZipInputStream(inputStream);
		
		// Construct a hashtable to map class names to byte arrays of byte code
        Hashtable classMap = new Hashtable();
        try {
			
			// Iterate over all class files in the jar file, attempting to load
			// them from the zip file using jarStream.
			ZipEntry currEntry;
			for ( currEntry = jarStream.getNextEntry(); currEntry != null;
									currEntry = jarStream.getNextEntry() )
			{
                // Verify that we are loading a class file
                String entryName = currEntry.getName();
				if ( entryName.endsWith(".class") ) {
                    // Load and map class file; remove ".class" from the end of class name
                    byte[] classBytes = readClassBytes(jarStream);
                    if (classBytes != null) {
						String key = entryName.substring(0, entryName.length() - 6);
                        classMap.put(key, classBytes);
                    }
                    if (fVerbose)
                        System.err.println("    Loaded class file " + entryName);
                }
				else if (fVerbose)
                    System.err.println("    Ignoring file " + entryName);
                jarStream.closeEntry();
            }
        }
		
		// Print an error and return null on failure
        catch (IOException exception) {
            if (fVerbose) {
                System.err.println("Unable to read jar file \"" + jarURL + "\":");
                System.err.println(exception);
            }
            return null;
        }
        finally {
            try {
                jarStream.close();
            }
            catch (IOException exception) {}
        }
		
		// Return all of the class bytes that were loaded
        return classMap;
    }

    /**
        Load a class file from the given input stream.  ('inputStream' must be initialized
		to read from a class file).
    */
    protected byte[] readClassBytes(InputStream inputStream)
    {
        // Open a buffered stream for reading from the given input stream
        BufferedInputStream in = new BufferedInputStream(inputStream);
		
		// Open a ByteArrayOutputStream on which to write inputStream's contents
        ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		// Write from in to out until in is exhausted
        try {
			for( int classByte = in.read(); classByte != -1; classByte = in.read() )
                out.write(classByte);
		}
		
		// If we had an exception reading from in, warn and return null
        catch (IOException exception) {
            if (fVerbose) {
                System.err.println(
                    "I/O error reading class bytes:");
                System.err.println(exception);
            }
            return null;
        }
		
		// Return the bytes read from inputStream
        return out.toByteArray();
    }
}
