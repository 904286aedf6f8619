package com.fs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Runs a program's main as a user would and hands back what it printed (standard output and error). */
public final class Mains {

	public interface Main {
		void main(String[] args) throws Exception;
	}

	private Mains() {
	}

	/**
	 * Synchronized because System.out and System.err are global, so two runs at once would mix
	 * their captured output.
	 */
	public static synchronized String run(Main main, String... args) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
		System.setOut(capture);
		System.setErr(capture);
		try {
			main.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = buffer.toString(StandardCharsets.UTF_8);
		// Echoed to the real output so it still shows in the test log.
		out.print(text);
		return text;
	}
}
