/*
 * Fills the maps used to set up menus: pmap from program id to product, and jmap from product to
 * an OptionItem holding its url and capital flag. initialize first looks for cached XML fragments
 * under "ProgramInfo" and "ProductInfo" in ResultManager, wraps each into a full document and
 * hands it to the inherited load. Only a map whose cache lookup was empty or failed is filled
 * instead by querying tprg or tprod over getConnection, after which release is called. This
 * initialize never writes to gmap or rmap; main calls it with the user and branch taken from the
 * command line and prints all four maps.
 */
package com.fs.bean.menu;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.ResultManager;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.servlet.TheCollector;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * MenuInitialLoader loads program and product information for menu initialization
 */
@SuppressWarnings("unchecked")
public class MenuInitialLoader extends com.fs.bean.menu.MenuInitializerAdapter implements Serializable {
	/**
	 * test
	 * 
	 * @param cmds
	 *            arguments
	 */
	public static void main(String[] cmds) {
		try {
			String uid = null;
			String bno = null;

			// Nothing runs without arguments; the first is the user id and the optional second is
			// passed as bno.
			if (cmds.length > 0) {
				uid = cmds[0];
				if (cmds.length > 1) {
					bno = cmds[1];
				}

				StringBuilder buf1 = new StringBuilder();
				StringBuilder buf2 = new StringBuilder();
				buf1.append("<row>");
				buf1.append("<progid>tso001</progid>");
				buf1.append("<product>LOGON</product>");
				buf1.append("</row>");
				buf1.append("<row>");
				buf1.append("<progid>tso002</progid>");
				buf1.append("<product>LOGON</product>");
				buf1.append("</row>");

				buf2.append("<row>");
				buf2.append("<product>LOGON</product>");
				buf2.append("<url>http://localhost:8080/LOGON</url>");
				buf2.append("<capital>1</capital>");
				buf2.append("</row>");
				buf2.append("<row>");
				buf2.append("<product>REFERENCE</product>");
				buf2.append("<url>http://localhost:8080/REFERENCE</url>");
				buf2.append("<capital>0</capital>");
				buf2.append("</row>");

				TheCollector taskTimer = new TheCollector();
				taskTimer.run();

				MenuInitialLoader it = new MenuInitialLoader();
				Map pmap = new HashMap();
				Map jmap = new HashMap();
				Map gmap = new HashMap();
				Map rmap = new HashMap();
				it.initialize(uid, bno, pmap, jmap, gmap, rmap);

				Console.out.println("pmap = ".concat(String.valueOf(pmap)));
				Console.out.println("jmap = ".concat(String.valueOf(jmap)));
				Console.out.println("gmap = ".concat(String.valueOf(gmap)));
				Console.out.println("rmap = ".concat(String.valueOf(rmap)));
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	@Override
	public String fetchVersion() {
		// The superclass text comes first, then this class's revision entry, ending in a newline.
		StringBuilder buf = new StringBuilder();
		buf.append(super.fetchVersion());
		buf.append(MenuInitialLoader.class);
		buf.append("=");
		buf.append("$");
		buf.append("Revision: 1.4 $");
		buf.append("\n");

		return buf.toString();
	}

	@Override
	public void initialize(String uid, String bno, Map pmap, Map jmap, Map gmap, Map rmap) throws Exception {
		// Each flag turns true only after its cache load succeeds; a false flag sends that map to
		// the database query below.
		boolean progflag = false;
		boolean prodflag = false;

		// The do/while(false) body runs once; the catch logs the error and leaves the flag false,
		// so the query fallback still fills the map.
		do {
			try {
				String xml = (String) ResultManager.get("ProgramInfo");
				if (xml != null) {
					StringBuilder xbuf = new StringBuilder();
					// The cached string holds only row fragments, so a declaration naming the
					// global encoding and a single root element are added around it.
					String xmlHead = "<?xml version=\"1.0\" encoding=\"".concat(GlobalVariable.getEncoding())
							.concat("\"?>");
					xbuf.append(xmlHead);
					xbuf.append("<root>");

					xbuf.append(xml);
					xbuf.append("</root>");

					{
						// Passes true here and false for product info below, choosing how load
						// reads the rows into the given map.
						load(new ByteArrayInputStream(xbuf.toString().getBytes()), true, pmap);
						progflag = true;
					}
				}
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		} while (false);

		do {
			try {
				String xml = (String) ResultManager.get("ProductInfo");
				if (xml != null) {
					StringBuilder xbuf = new StringBuilder();
					String xmlHead = "<?xml version=\"1.0\" encoding=\"".concat(GlobalVariable.getEncoding())
							.concat("\"?>");
					xbuf.append(xmlHead);
					xbuf.append("<root>");

					xbuf.append(xml);
					xbuf.append("</root>");

					{
						load(new ByteArrayInputStream(xbuf.toString().getBytes()), false, jmap);
						prodflag = true;
					}
				}
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		} while (false);

		// One connection serves both queries, and it is opened only when at least one cache load
		// did not succeed.
		if (!progflag || !prodflag) {
			Connection conn = getConnection();

			if (!progflag) {
				KnSQL sql = new KnSQL(this);
				sql.append("select progid,product from tprg");
				try (ResultSet rs = sql.executeQuery(conn)) {
					while (rs.next()) {
						String key = rs.getString("progid");
						String value = rs.getString("product");
						if (value == null) {
							value = "";
						}

						if (key != null) {
							// Rows sharing a progid are joined with commas: (tso001, LOGON) then
							// (tso001, REFERENCE) gives "LOGON,REFERENCE". A null product counts
							// as "", and rows with a null progid are skipped.
							String product = (String) pmap.get(key);// get
																	// application
							pmap.put(key, product == null ? value : product.concat(",").concat(value));
						}
					}
				}
			}

			if (!prodflag) {
				KnSQL sql = new KnSQL(this);
				sql.append("select product,url,capital from tprod");
				try (ResultSet rs = sql.executeQuery(conn)) {
					while (rs.next()) {
						OptionItem item = new OptionItem();
						item.setKey(rs.getString("product"));
						item.setValue(rs.getString("url"));
						item.setFlag(rs.getString("capital"));

						// Null url or capital become "", rows with a null product are skipped, and
						// a later row with the same product replaces the earlier one.
						if (item.getValue() == null) {
							item.setValue("");
						}
						if (item.getFlag() == null) {
							item.setFlag("");
						}

						if (item.getKey() != null) {
							jmap.put(item.getKey(), item);
						}
					}
				}
			}
			release();
		}

	}
}
