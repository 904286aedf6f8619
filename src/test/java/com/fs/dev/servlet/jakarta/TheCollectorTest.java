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
		rows.add(Map.of("progid", "jDa1", "product", "P1"));
		rows.add(Map.of("progid", "jDb2", "product", "P2"));
		ResultManager.put("jDTransform", rows);
		try {
			TheCollector collector = new TheCollector();
			TheFilter filter = new TheFilter("progid", "progid,product");
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><row><progid>jDa1</progid><product>P1</product></row></root>",
				collector.collecting("jDTransform", "jDa", filter, false));
			assertEquals("jDb2,P2", collector.fetching("jDTransform", "jDb2", filter, true));
		} finally {
			ResultManager.remove("jDTransform");
		}
	}
}
