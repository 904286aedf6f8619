/*
 * Runs Annotate on URLReader and Comment on the Comment class itself. It checks that each prints
 * the annotation values it reads, with Comment giving one identifier and text per line.
 */
package com.fs.dev.annotate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fs.Mains;

class AnnotateTest {

	@Test
	void annotateAndCommentPrintTheAnnotations() throws Exception {
		String annotate = Mains.run(Annotate::main, "com.fs.dev.misc.URLReader");
		assertTrue(annotate.contains("com.fs.dev.misc.URLReader : VR-20141209-152535"), annotate);
		assertTrue(annotate.contains("created : 23/09/2010"), annotate);
		String comment = Mains.run(Comment::main, Comment.class.getName());
		assertTrue(comment.contains("FS-20200101-110000: Mention 1\n"), comment);
		assertTrue(comment.contains("FS-20200801-150000: Mention 3\n"), comment);
	}
}
