/*
 * Runs the mains of Version and Definition through Jvms.run and checks the revision strings
 * printed for classes on the class path, including the message for a name that does not implement
 * VersionInterface.
 */
package com.fs.dev.version;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fs.Jvms;

class VersionTest {

	@Test
	void versionAndDefinitionPrintWhatEachClassDeclares() throws Exception {
		String version = Jvms.run(Version.class, "com.fs.dev.exec.Unzip", "com.fs.ts");
		assertTrue(version.contains("class com.fs.dev.exec.Unzip=$Revision: TSO-20110114-094959 $"), version);
		assertTrue(version.contains("com.fs.ts is not implements interface com.fs.interfaces.VersionInterface"), version);
		String definition = Jvms.run(Definition.class, "com.fs.dev.version.Releaser");
		assertTrue(definition.contains("class com.fs.dev.version.Definition=$Revision: TSO-2011107-094545 $"), definition);
		// A bare \n is expected between the class name and its revision line, not the platform
		// separator.
		assertTrue(definition.contains("class com.fs.dev.version.VersionAdapter\nFS-20111007-093040 : "), definition);
	}
}
