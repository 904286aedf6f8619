/*
 * Runs URLScraper against a RecordingServer with -data and the -bu/-bp flags. It checks the POST
 * body, the Basic Authorization header, and the single saved page with its timestamped name.
 */
package com.fs.dev.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;
import com.fs.dev.util.RecordingServer;

@Timeout(30)
class URLScraperTest {

	@Test
	void postsTheDataAndSavesThePageUnderATimeStampedName(@TempDir Path dir) throws Exception {
		try (RecordingServer server = new RecordingServer()) {
			Mains.run(URLScraper::main, "-u", server.url("/feed/news.jsp"), "-d", dir + File.separator, "-data", "q=news", "-bu", "webuser", "-bp", "pw");
			assertEquals("POST", server.method);
			assertEquals("q=news", server.body);
			assertEquals("Basic " + Base64.getEncoder().encodeToString("webuser:pw".getBytes()), server.header("Authorization"));
		}
		File[] saved = dir.toFile().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("news_\\d{8}_\\d{6}\\.xml"), saved[0].getName());
		// Unlike the URLReader case, the saved content here must end in a newline after the served
		// body.
		assertEquals("got POST\n", Files.readString(saved[0].toPath()));
	}
}
