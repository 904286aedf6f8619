/*
 * Runs TheLibrary with -timestamp against the local MySQL backend and checks the printed server
 * time has date-time form.
 */
package com.fs.dev.library;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

import com.fs.Mains;

class TheLibraryTest {

	@Test
	void printsTheServerTimestamp() throws Exception {
		String out = Mains.run(TheLibrary::main, "-d", "com.mysql.cj.jdbc.Driver", "-url",
				"jdbc:mysql://127.0.0.1:3306/backend?useSSL=false&allowPublicKeyRetrieval=true", "-u", "root", "-p", "", "-timestamp");
		assertTrue(out.matches("(?s).*current timestamp : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"), out);
		// The year check ties the printed value to the live clock, not just to the format.
		assertTrue(out.contains("current timestamp : " + LocalDate.now().getYear()), out);
	}
}
