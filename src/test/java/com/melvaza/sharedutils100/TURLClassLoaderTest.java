/*
 * Compiles a one-class source with the system Java compiler into a temp directory, packs the class
 * into a jar, then checks that a TURLClassLoader finds it from either location, skipping missing
 * URLs.
 */
package com.melvaza.sharedutils100;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TURLClassLoaderTest
{
	@TempDir
	Path fDir;

	@Test
	void LoadsClassFromDirectoryAndJar() throws Exception
	{
		Path source = Files.writeString(Files.createDirectories(fDir.resolve("src/tiny")).resolve("Hello.java"),
			"package tiny; public class Hello { public String toString() { return \"hi\"; } }");
		Path classes = fDir.resolve("classes");
		// The compiler's run returns 0 on success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), source.toString()));
		Path jar = fDir.resolve("hello.jar");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar)))
		{
			// A non-class entry sits ahead of the class in the jar.
			out.putNextEntry(new ZipEntry("README"));
			out.write("not a class".getBytes());
			out.putNextEntry(new ZipEntry("tiny/Hello.class"));
			out.write(Files.readAllBytes(classes.resolve("tiny/Hello.class")));
		}
		URL missingDir = fDir.resolve("none").toUri().toURL();
		URL missingJar = fDir.resolve("none.jar").toUri().toURL();
		for (URL url : new URL[] {classes.toUri().toURL(), jar.toUri().toURL()})
		{
			// The missing directory and jar come first, so the lookup has to pass over them.
			TURLClassLoader loader = new TURLClassLoader(new URL[] {missingDir, missingJar, url});
			Class<?> hello = loader.loadClass("tiny.Hello");
			assertSame(loader, hello.getClassLoader(), url.toString());
			assertEquals("hi", hello.getDeclaredConstructor().newInstance().toString());
			// A second load returns the same Class, and java.lang.String comes back as the
			// platform's own class.
			assertSame(hello, loader.loadClass("tiny.Hello"));
			assertSame(String.class, loader.loadClass("java.lang.String"));
			assertThrows(ClassNotFoundException.class, () -> loader.loadClass("tiny.Nope"));
		}
	}
}
