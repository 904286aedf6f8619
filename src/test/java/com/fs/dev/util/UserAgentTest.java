/*
 * Feeds one Chrome-on-Windows and one Safari-on-iPhone user-agent string to the mains of
 * BrowserNavigate, BrowserDetector and BrowserAgent, and checks the browser, version and system
 * each reports.
 */
package com.fs.dev.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import org.junit.jupiter.api.Test;

class UserAgentTest {

	static final String CHROME_WINDOWS = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

	/**
	 * The checks expect version 17.1 from the Version/17.1 token, not the trailing Safari/604.1.
	 */
	static final String SAFARI_IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1";

	@Test
	void browserNavigateNamesBrowserVersionAndOs() throws Exception {
		String out = Mains.run(BrowserNavigate::main, CHROME_WINDOWS);
		assertTrue(out.contains("browser = CHROME") && out.contains("version = 120.0.0.0") && out.contains("os = Windows 10"), out);
	}

	@Test
	void browserDetectorNamesChromeOnWindowsAndSafariOnIphone() throws Exception {
		String out = Mains.run(BrowserDetector::main, CHROME_WINDOWS);
		// BrowserDetector follows the family constant with a display name, e.g. CHROME and Chrome.
		assertTrue(out.contains("browser = CHROME, name = Chrome") && out.contains("os = Windows 10"), out);
		out = Mains.run(BrowserDetector::main, SAFARI_IPHONE);
		assertTrue(out.contains("browser = SAFARI, name = Safari") && out.contains("version = 17.1") && out.contains("os = iOS"), out);
	}

	@Test
	void browserAgentNamesBrowserVersionAndOs() throws Exception {
		String out = Mains.run(BrowserAgent::main, SAFARI_IPHONE);
		// BrowserAgent names the iPhone system "Mac OS X (iPhone)", where BrowserDetector gives
		// "iOS", so each check fits its own tool.
		assertTrue(out.contains("browser = SAFARI") && out.contains("version = 17.1") && out.contains("os = Mac OS X (iPhone)"), out);
	}
}
