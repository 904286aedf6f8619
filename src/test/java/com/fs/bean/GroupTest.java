/*
 * Inserts a group through GroupBean from an item XML tree. It then checks the rights in tgp, the
 * stored XML attributes and the ladm log entries, and deletes the group again.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.bean.util.GlobalBean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GroupTest {

	@AfterEach
	void cleanup() throws Exception {
		// Cleans all three tables the insert touches, including the ladm rows, which the delete is
		// not checked to remove.
		DbRows.run("delete from tgp where groupid='JFGRP'", "delete from xml where category='JFGRP'", "delete from ladm where contents like 'group=JFGRP,%'");
	}

	@Test
	void insertsAGroupFromItsItemXmlThenDeletesIt() throws Exception {
		GlobalBean global = new GlobalBean();
		global.setFsAction("insert");
		global.setFsProg("tso001");
		global.setFsVar("fsUser", "tso");
		GroupBean bean = new GroupBean();
		bean.setGroup("JFGRP");
		// The child item's flags are insert true, update false, delete false and retrieve true.
		// The root item's text holds non-ASCII characters.
		bean.setXmltext("<item id=\"i0\" text=\"\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21 Caf\u00e9\"><item id=\"i0_1\" text=\"One\" itemname=\"groupprog\" insert=\"true\" update=\"false\" delete=\"false\" retrieve=\"true\"/></item>");
		bean.setContents("<item action=\"A\" id=\"i0\" text=\"Programs\"><item action=\"A\" id=\"i0_1\" text=\"One\" itemname=\"groupprog\"/></item>");
		bean.transport(global);
		// The four flags land in tgp as 1,0,0,1, in the order insert, update, delete, retrieve.
		assertEquals("groupprog,1,0,0,1", DbRows.rows("select progid,insertflag,updateflag,deleteflag,retrieveflag from tgp where groupid='JFGRP'"));
		assertEquals("itemname,groupprog", DbRows.rows("select attribute,content from xml where category='JFGRP' and attribute='itemname'"));
		// The root text must come back from the xml table character for character.
		assertEquals("\u0e42\u0e1b\u0e23\u0e41\u0e01\u0e23\u0e21 Caf\u00e9", DbRows.rows("select content from xml where category='JFGRP' and attribute='text' and content<>'One'"));
		// The insert writes two ladm rows for owner tso, both with action A, numbered 1 and 2.
		assertEquals("tso,A,1;tso,A,2", DbRows.rows("select owner,action,seqno from ladm where contents like 'group=JFGRP,%' order by seqno"));

		global.setFsAction("delete");
		// The same bean is reused with the action switched to delete. The check that follows
		// covers only tgp and xml.
		bean.transport(global);
		assertEquals("", DbRows.rows("select progid from tgp where groupid='JFGRP' union all select tag from xml where category='JFGRP'"));
	}
}
