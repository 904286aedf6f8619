/*
 * Runs Releaser over a temp folder with -v 2.5 and checks two ways it stamps a JSP: an empty
 * $Release$ tag is filled in place, and a page with a progid input gets a session-attribute line
 * inserted right after that input.
 */
package com.fs.dev.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

class ReleaserTest {

	@Test
	void stampsTheReleaseIntoEachFileOfTheFolder(@TempDir Path dir) throws Exception {
		Path tagged = Files.writeString(dir.resolve("a.jsp"), "top\n<%-- $Release$ --%>\n");
		Path page = Files.writeString(dir.resolve("b.jsp"), "<input name=\"progid\" value=\"page\">\nbody\n");
		Mains.run(Releaser::main, "-d", dir.toString(), "-v", "2.5");
		// The rewritten files are expected to end lines with the platform separator, so the \n
		// written above comes back as \r\n on Windows.
		String lf = System.lineSeparator();
		assertEquals("top" + lf + "<%-- $Release: 2.5 $ --%>" + lf, Files.readString(tagged));
		assertEquals("<input name=\"progid\" value=\"page\">" + lf + "<%session.setAttribute(\"progrelease\",\"$Release: 2.5 $\");%>" + lf
				+ "body" + lf, Files.readString(page));
	}
}
