/*
 * Runs TreeData's main for the ADMIN category and checks that the menu comes back as one document,
 * wrapped in a root item.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fs.Mains;

class TreeDataTest {

	@Test
	void joinsTheDocumentsOfTheCategoriesUnderOneItem() throws Exception {
		// ADMIN is the menu document seeded by schema.sql
		String out = Mains.run(TreeData::main, "-c", "ADMIN", "-u", "jE-nobody");
		assertTrue(out.contains("effected 1 rows."), out);
		// The root Programs item encloses the ADMIN document's own top item, which is tagged with
		// group ADMIN.
		assertTrue(out.contains("<item id=\"0\" text=\"Programs\">\n<item group=\"ADMIN\" id=\"i0\" text=\"Programs\">"), out);
		assertTrue(out.contains("itemname=\"tso001\""), out);
	}
}
