/*
 * Exercises SecureImage two ways. As a command, it writes a math-challenge image of the asked size
 * and prints the expression with its answer. As an object, its generated code must have the
 * requested length.
 */
package com.fs.dev.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecureImageTest {

	@Test
	void writesMathChallengeImageAndPrintsItsAnswer(@TempDir Path dir) throws Exception {
		// With no DISPLAY set, the test is skipped rather than failed.
		Assumptions.assumeTrue(System.getenv("DISPLAY") != null, "SecureImage builds an AWT Frame: needs an X display (xvfb-run)");
		Path png = dir.resolve("captcha.png");
		String out = Mains.run(SecureImage::main, "-s", png.toString(), "-w", "200", "-h", "60", "-math", "-oper", "-", "-1st", "1", "-2nd", "1");
		BufferedImage image = ImageIO.read(png.toFile());
		assertEquals(200, image.getWidth());
		assertEquals(60, image.getHeight());
		Matcher m = Pattern.compile("(\\d+) - (\\d+) = (-?\\d+)").matcher(out);
		assertTrue(m.find(), out);
		// Whatever operands are drawn, the third number must equal the first minus the second; for
		// example, a printed 5 - 8 = -3 passes, since the pattern allows a minus sign.
		assertEquals(Integer.parseInt(m.group(1)) - Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	@Test
	void makesACodeOfTheLengthAskedForAboveTwenty() {
		SecureImage image = new SecureImage();
		image.setLength(24);
		assertEquals(24, image.getRenderTitle().length());
	}
}
