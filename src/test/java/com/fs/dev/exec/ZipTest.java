/*
 * Zips two files from different directories with Zip and checks the archive's entry names. It then
 * unpacks the archive into a new directory with Unzip and compares each file's text.
 */
package com.fs.dev.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

class ZipTest {

	@Test
	void zipsTheNamedFilesAndUnzipGivesThemBack(@TempDir Path dir) throws Exception {
		Path a = Files.writeString(dir.resolve("a.txt"), "zipped first");
		Path b = Files.writeString(Files.createDirectories(dir.resolve("sub")).resolve("b.txt"), "zipped second");
		Path zip = dir.resolve("out.zip");
		// With -fp false the expected entry names carry no directory part, so sub/b.txt is stored
		// as b.txt, in argument order.
		Mains.run(Zip::main, "-o", zip.toString(), a.toString(), b.toString(), "-fp", "false");
		try (java.util.zip.ZipFile zf = new java.util.zip.ZipFile(zip.toFile())) {
			assertEquals(List.of("a.txt", "b.txt"), zf.stream().map(e -> e.getName()).collect(Collectors.toList()));
		}
		Path outdir = dir.resolve("unpacked");
		Mains.run(Unzip::main, zip.toString(), outdir.toString());
		assertEquals("zipped first", Files.readString(outdir.resolve("a.txt")));
		assertEquals("zipped second", Files.readString(outdir.resolve("b.txt")));
	}
}
