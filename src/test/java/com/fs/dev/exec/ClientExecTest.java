/*
 * Runs ClientExec with a touch command and passes once the named file exists, which shows the
 * command really ran.
 */
package com.fs.dev.exec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

class ClientExecTest {

	@Test
	void startsTheCommand(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("touched");
		Mains.run(ClientExec::main, "touch " + file);
		// The command can finish after main returns, so wait up to 100 checks of 100 ms, about ten
		// seconds.
		for (int i = 0; i < 100 && !Files.exists(file); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.exists(file));
	}
}
