/*
 * Runs Localize's main and checks that it lists a th_TH line whose tail is Locale.getDisplayName
 * for that locale.
 */
package com.fs.dev;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.fs.Mains;

class LocalizeTest {

	@Test
	void listsTheAvailableLocales() throws Exception {
		String out = Mains.run(Localize::main);
		assertTrue(out.contains("locale lang=th, country=TH, th_TH - " + new Locale("th", "TH").getDisplayName() + "\n"), out);
	}
}
