/*
 * Checks which BeanData steps BeanSchema's transport runs for each action name, using a data class
 * that only records its calls. A second test checks that a child's data appears in its parent's
 * child XML.
 */
package com.fs.bean.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.GlobalBean;

import java.sql.Connection;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BeanDataTest {

	/**
	 * Static, because transport builds its own Recorder from the mapped class and the test never
	 * sees that instance. It is shared, so these cases run one at a time.
	 */
	static final StringBuilder ran = new StringBuilder();

	/** A data class that only notes which of its steps the transport ran. */
	public static class Recorder extends BeanData {
		/**
		 * Appends a "+" before every step except the first and returns 1. That makes each validate
		 * return true and each action report one row.
		 */
		private int note(String step) {
			ran.append(ran.length() > 0 ? "+" : "").append(step);
			return 1;
		}

		public boolean validateInsert(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("validateInsert") > 0;
		}

		public boolean validateUpdate(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("validateUpdate") > 0;
		}

		public boolean validateDelete(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("validateDelete") > 0;
		}

		public int insert(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("insert");
		}

		public int update(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("update");
		}

		public int delete(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("delete");
		}

		public int retrieve(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("retrieve");
		}

		public int collect(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("collect");
		}

		public int verify(Connection c, Connection center, Connection global, Map<String, Object> transientVar) {
			return note("verify");
		}

		public int process(Connection c, Connection center, Connection global, Map<String, Object> transientVar, String action) {
			return note("process " + action);
		}
	}

	@Test
	void eachActionNameRunsItsStep() throws Exception {
		// Traced cases: enter and edit act as insert and update, with validation. Entrance inserts
		// without validateInsert. An unknown action such as launch goes to process with its name.
		// The empty action runs no step at all.
		String[][] cases = { { "insert", "validateInsert+insert" }, { "enter", "validateInsert+insert" }, { "entrance", "insert" },
			{ "update", "validateUpdate+update" }, { "edit", "validateUpdate+update" }, { "delete", "validateDelete+delete" },
			{ "erase", "validateDelete+delete" }, { "retrieve", "retrieve" }, { "query", "retrieve" }, { "inquiry", "retrieve" },
			{ "enquiry", "retrieve" }, { "collect", "collect" }, { "verify", "verify" }, { "launch", "process launch" }, { "", "" } };
		for (String[] c : cases) {
			// The shared record is cleared so that each case sees only its own steps.
			ran.setLength(0);
			GlobalBean global = new GlobalBean();
			global.setFsAction(c[0]);
			global.setFsProg("jfdispatch");
			global.setFsVar("fsUser", "tso");
			BeanSchema bean = new BeanSchema();
			bean.mapClass(Recorder.class);
			bean.transport(global);
			// The action name is the failure message, so a failing case names itself.
			assertEquals(c[1], ran.toString(), c[0]);
		}
	}

	@Test
	void childXmlHoldsEachChildsOwnData() {
		// The child is added to the parent, and the XML written for the parent's children must
		// contain the child's own dealer, CHILD1.
		com.fs.bean.AuthorityData parent = new com.fs.bean.AuthorityData();
		parent.setDealer("PARENT1");
		com.fs.bean.AuthorityData child = new com.fs.bean.AuthorityData();
		child.setDealer("CHILD1");
		parent.add(child);
		StringBuilder xml = new StringBuilder();
		parent.xmlDataChilds("row", xml);
		assertEquals(true, xml.toString().contains("CHILD1"), xml.toString());
	}
}
