/*
 * Compiles a small class at test time and encodes its class file with ClassConverter into an .fsc
 * file, then checks the encoded layout. It then starts a separate JVM whose class path puts the
 * .fsc directory ahead of the test's own entries. That JVM runs CustomClassLoader on the class
 * name, and the test expects the class's printed output, proving the encoded form loads and runs.
 */
package com.fs.dev.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassConverterTest {

	@Test
	void encodesClassToFscThatCustomClassLoaderRuns(@TempDir Path dir) throws Exception {
		Path source = Files.writeString(Files.createDirectories(dir.resolve("src/com/fs/converted")).resolve("Hello.java"),
				"package com.fs.converted;\npublic class Hello { public static void main(String[] a) { System.out.println(\"hello \" + String.join(\",\", a)); } }\n");
		Path classes = dir.resolve("classes"), fsc = dir.resolve("fsc");
		// The system compiler returns 0 on success and writes the class under
		// classes/com/fs/converted.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), source.toString()));
		Path encoded = Files.createDirectories(fsc.resolve("com/fs/converted")).resolve("Hello.fsc");
		Mains.run(ClassConverter::main, "-f", classes.resolve("com/fs/converted/Hello.class").toString(), "-s", encoded.toString());
		byte[] bytes = Files.readAllBytes(encoded);
		// The encoded file must start with four 0xFF bytes and end with the class-file magic
		// number, which a plain class file has at its start.
		assertEquals(0xFFFFFFFF, java.nio.ByteBuffer.wrap(bytes).getInt());
		assertEquals(0xCAFEBABE, java.nio.ByteBuffer.wrap(bytes, bytes.length - 4, 4).getInt());

		// only the .fsc is on the class path of the JVM that runs CustomClassLoader
		Set<String> cp = new LinkedHashSet<>(List.of(fsc.toString()));
		// Entries from java.class.path are joined by those of every URLClassLoader up the context
		// chain; the LinkedHashSet drops duplicates and keeps the .fsc directory first.
		cp.addAll(List.of(System.getProperty("java.class.path").split(File.pathSeparator)));
		for (ClassLoader cl = Thread.currentThread().getContextClassLoader(); cl != null; cl = cl.getParent()) {
			if (cl instanceof URLClassLoader loader) {
				for (URL url : loader.getURLs()) {
					// Going through toURI turns escapes such as %20 back into plain path
					// characters.
					cp.add(Path.of(url.toURI()).toString());
				}
			}
		}
		// Output and errors go to one file, read once the process ends, so any failure text
		// appears in the assertion message.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				String.join(File.pathSeparator, cp), CustomClassLoader.class.getName(), "com.fs.converted.Hello", "a", "b")
				.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		// waitFor returns false after 60 s, failing the test instead of hanging it.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		String printed = Files.readString(dir.resolve("out.txt"));
		assertTrue(printed.contains("hello a,b\n"), printed);
	}
}
