/*
 * Checks PasswordEncrypt under the default method and with PASSWORDMETHOD set to 3DES. Either way
 * it must return whole 16-digit hex blocks that repeat for the same password and change with a
 * single letter's case, and the two methods must give different results. The PASSWORDMETHOD global
 * is saved first and put back afterwards.
 */
package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fs.bean.util.GlobalVariable;

class PasswordEncryptTest {

	@Test
	void sameHexForSamePasswordWithAndWithout3DES() throws Exception {
		Object saved = GlobalVariable.getVariable("PASSWORDMETHOD");
		try {
			// Removing the variable selects the default method.
			GlobalVariable.removeVariable("PASSWORDMETHOD");
			String des = new PasswordEncrypt().encrypt("jB-secret");
			assertTrue(des.matches("([0-9A-F]{16})+"), des);
			assertEquals(des, new PasswordEncrypt().encrypt("jB-secret"));
			assertNotEquals(des, new PasswordEncrypt().encrypt("jB-secreT"));

			GlobalVariable.setVariable("PASSWORDMETHOD", "3DES");
			String tdes = new PasswordEncrypt().encrypt("jB-secret");
			assertTrue(tdes.matches("([0-9A-F]{16})+"), tdes);
			assertEquals(tdes, new PasswordEncrypt().encrypt("jB-secret"));
			assertNotEquals(tdes, new PasswordEncrypt().encrypt("jB-secreT"));
			assertNotEquals(des, tdes);
		} finally {
			GlobalVariable.removeVariable("PASSWORDMETHOD");
			if (saved != null)
				GlobalVariable.setVariable("PASSWORDMETHOD", saved.toString(), false);
		}
	}
}
