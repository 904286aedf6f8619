/*
 * Checks the Version main's -v, -d and -r outputs, then runs lsv, lsd and lsm in child JVMs to
 * list a class's revision, its definitions and a reflective method call.
 */
package com.fs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fs.dev.version.VersionKey;

class VersionTest {

	@Test
	void versionPrintsRevisionDefinitionAndBanner() throws Exception {
		// The expected revision is read from a live Version instance, so the assertions follow
		// whatever revision string the class carries.
		String revision = new Version().getRevision();
		assertTrue(Mains.run(Version::main, "-v").contains("class com.fs.Version=$Revision: " + revision + " $"));
		assertTrue(Mains.run(Version::main, "-d").contains("elements.\nFS-20120826-105555 : "));
		assertTrue(Mains.run(Version::main, "-r").contains("Revision : " + revision));
	}

	@Test
	void lsvLsdLsmListAClass() throws Exception {
		// These three mains end with System.exit, so they run through Jvms in a JVM of their own
		// instead of through Mains.
		String lsv = Jvms.run(lsv.class, "com.fs.dev.version.Releaser", "x");
		assertTrue(lsv.contains("class com.fs.dev.version.Releaser=$Revision: 1.0 $"), lsv);
		assertTrue(lsv.contains("FS-20111007-093040 : "), lsv);
		String lsd = Jvms.run(lsd.class, "com.fs.dev.version.VersionKey");
		assertTrue(lsd.contains("class com.fs.dev.version.VersionKey\nFS-20111007-111919 : Initial definition."), lsd);
		// lsm is given a class, a method name and one argument. It must print the signature of
		// getRevision, which takes two String parameters, and the value 1.7 taken from the
		// argument.
		String lsm = Jvms.run(lsm.class, VersionKey.class.getName(), "getRevision", "$Revision, 1.7 $");
		assertTrue(lsm.contains("java.lang.String getRevision(java.lang.String,java.lang.String)"), lsm);
		assertTrue(lsm.contains("result = 1.7"), lsm);
	}
}
