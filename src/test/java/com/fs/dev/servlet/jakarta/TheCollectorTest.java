/*
 * Puts a three-row RecordList into ResultManager under a key and checks TheCollector's output for
 * it. collecting returns XML, fetching with true returns comma-separated text, and a path set on
 * the TheFilter selects rows by a column value. The key is removed in finally because
 * ResultManager holds it beyond the test.
 */
package com.fs.dev.servlet.jakarta;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fs.bean.misc.RecordList;
import com.fs.bean.misc.ResultManager;
import com.fs.dev.servlet.TheFilter;

class TheCollectorTest {

	@Test
	void xmlAndTextTransformsWriteThroughTheSerializers() throws Exception {
		RecordList rows = new RecordList(new String[] { "progid", "product" });
		rows.add(Map.of("progid", "alpha1", "product", "P1"));
		rows.add(Map.of("progid", "beta2", "product", "P2"));
		rows.add(Map.of("progid", "o'neil", "product", "P3"));
		ResultManager.put("alphaTransform", rows);
		try {
			TheCollector collector = new TheCollector();
			TheFilter filter = new TheFilter("progid", "progid,product");
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><row><progid>alpha1</progid><product>P1</product></row></root>",
				collector.collecting("alphaTransform", "alpha", filter, false));
			assertEquals("beta2,P2", collector.fetching("alphaTransform", "beta2", filter, true));
			// The quote in o'neil is written out as it is.
			assertEquals("o'neil,P3", collector.fetching("alphaTransform", "o'neil", filter, true));
			// With the path set, the row is chosen by product = P2 even though the key is empty.
			filter.setPath("root/row[product=\"P2\"]");
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><row><progid>beta2</progid><product>P2</product></row></root>",
				collector.collecting("alphaTransform", "", filter, false));
		} finally {
			ResultManager.remove("alphaTransform");
		}
	}
}
