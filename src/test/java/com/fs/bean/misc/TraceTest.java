/*
 * Starts Trace in a separate JVM with a settings file that turns JSON mode on and logging off. The
 * printed output must hold one JSON line per level for the message, plus an ERROR line carrying
 * the text of an ArithmeticException.
 */
package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Jvms;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceTest {

	/** Trace reads JSON_MODE once, when it loads: a JVM of its own starts it with a settings file that turns it on. */
	public static class WithConfig {
		/**
		 * args[0] is the settings file path and args[1] the message passed on to Trace.
		 */
		public static void main(String[] args) throws Exception {
			System.setProperty("global.config", args[0]);
			Trace.main(new String[] { args[1] });
		}
	}

	@Test
	void printsEachLevelAsJsonLine(@TempDir Path dir) throws Exception {
		Path config = Files.writeString(dir.resolve("trace.xml"), "<global_config JSON_MODE=\"on\" LOGGER_MODE=\"off\"/>");
		String printed = Jvms.run(WithConfig.class, config.toString(), "sample trace");
		for (String mode : new String[] { "DEBUG", "INFO", "WARNING", "ERROR" }) {
			assertTrue(printed.contains("{\"mode\":\"" + mode + "\",\"timing\":\"\",\"owner\":\"\",\"contents\":\"sample trace\"}\n"), printed);
		}
		assertTrue(printed.contains("{\"mode\":\"ERROR\",\"timing\":\"\",\"owner\":\"\",\"contents\":\"java.lang.ArithmeticException: Divide by zero\\n"), printed);
	}
}
