package com.fs.bean.menu;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * ListMenuTree is class represent a simple list menu tree
 */
public class ListMenuTree extends MenuTree {
	/**
	 * construct a menu tree
	 */
	public ListMenuTree() {
		super();
	}

	/**
	 * construct a menu tree, and set description
	 * 
	 * @param desc
	 *            description
	 */
	public ListMenuTree(String desc) {
		super(desc);
	}

	/**
	 * construct a menu tree by xml element
	 * 
	 * @param elem
	 *            xml element of menu tree
	 */
	public ListMenuTree(Element elem) {
		super(elem);
	}

	/**
	 * test
	 * 
	 * @param cmds
	 *            arguments
	 */
	public static void main(String[] cmds) {
		try {
			// With no arguments, only the usage text is printed.
			if (cmds.length > 0) {
				String title = Arguments.getString(cmds, "Program Listing", "-title");
				String tstr = Arguments.getString(cmds, null, "-html");

				String ostr = Arguments.getString(cmds, null, "-s");
				String fstr = Arguments.getString(cmds, null, "-favor");

				List flist = new ArrayList();
				List glist = new ArrayList();

				ListMenuTree ptt = new ListMenuTree();
				// A default permit reader is set before the -prm class name is applied.
				ptt.setPermitItemInterface(new com.fs.bean.menu.PermitItemReader());
				ptt.setUser(Arguments.getString(cmds, null, "-u"));
				ptt.setSection(Arguments.getString(cmds, null, "-ms"));
				ptt.setPermitItemInterface(Arguments.getString(cmds, null, "-prm"));
				ptt.setMenuInitializerInterface(Arguments.getString(cmds, null, "-mnu"));

				// -xml and -g may repeat. Each one that has a following value adds one entry in
				// argument order, and a flag given as the last argument is ignored.
				for (int i = 0, isz = cmds.length; i < isz; i++) {
					String arg = cmds[i];
					if (arg.equalsIgnoreCase("-xml") && cmds.length > i + 1) {
						flist.add(cmds[i + 1]);
					} else if (arg.equalsIgnoreCase("-g") && cmds.length > i + 1) {
						glist.add(cmds[i + 1]);
					}
				}

				// A database connection is set only when a -ms section is given.
				if (ptt.getSection() != null) {
					ptt.setConnection(getNewConnection(ptt.getSection()));
				}

				// The favourites file is loaded for the -u user only if it exists. A missing path
				// is skipped without a message.
				if (fstr != null)// load favour setting
				{
					File mf = new File(fstr);
					if (mf.exists()) {
						try (FileInputStream fin = new FileInputStream(mf)) {
							ptt.load(fin, ptt.getUser());
						}
					}
				}

				if (!flist.isEmpty()) {
					List ilist = new ArrayList();

					String[] groups = new String[glist.size()];
					glist.toArray(groups);

					// Paths that do not exist are skipped, so the stream array can be shorter than
					// the -xml list.
					for (int i = 0, isz = flist.size(); i < isz; i++) {
						String xfilepath = (String) flist.get(i);
						File file = new File(xfilepath);
						if (file.exists()) {
							ilist.add(new FileInputStream(file));
						}
					}

					InputStream[] is = new InputStream[ilist.size()];
					ilist.toArray(is);

					ptt.load(is, title, groups);
				} else {
					// Without -xml a fixed sample tree is built: AAAA holds two leaves and a
					// branch NNN with a nested leaf chain, followed by two top-level leaves.
					MenuItemInterface it1 = ptt.addItem(ptt.createMenuItem("AAAA"));
					it1.addItem(ptt.createMenuItem("MMM", "prg001"));
					it1.addItem(ptt.createMenuItem("OOO", "prg005"));

					MenuItemInterface it2 = it1.addItem(ptt.createMenuItem("NNN"));
					MenuItemInterface it3 = it2.addItem(ptt.createMenuItem("PPP", "prg002"));
					it3.addItem(ptt.createMenuItem("QQQ", "prg006"));

					ptt.addItem(ptt.createMenuItem("BBBB", "prg003"));
					ptt.addItem(ptt.createMenuItem("CCCC", "prg004"));
				}

				// The XML tree is saved before any HTML is written.
				if (ostr != null) {
					ptt.save(ostr);
				}

				if (tstr != null) {
					Console.out.println("saving as ".concat(tstr));
					try (FileOutputStream fout = new FileOutputStream(tstr)) {
						// Closing the PrintWriter flushes the page before the outer block closes
						// the file stream.
						try (PrintWriter prtw = new PrintWriter(fout)) {
							prtw.println("<html>");
							prtw.println("<head>");
							prtw.println("<title>Menu Tree</title>");
							prtw.println(
									"<link rel=\"STYLESHEET\" type=\"text/css\" href=\"../CSS/fstree.css\">");
							prtw.println("<script>");
							prtw.println("function itemDoubleClick(src) {");
							prtw.println("}");
							// This is defined because leaf anchors call selectedClick from their
							// onclick attribute.
							prtw.println("function selectedClick(src) {");
							prtw.println("}");
							prtw.println("</script>");
							prtw.println("</head>");
							prtw.println("<body style=\"background-color: #E7EFFF;\">");
							prtw.println(
									"<div id=\"treeboxbox_tree\" style=\"width:100%;height:100%;background-color: #E7EFFF;border :1px solid Silver; overflow:auto;\">");
							ptt.transform(prtw);
							prtw.println("</div>");
							prtw.println("</body>");
							prtw.println("</html>");
						}
					}
				}

			} else {
				Console.out.println("USAGE : ".concat(String.valueOf(ListMenuTree.class)));
				Console.out.println("\t-xml xml menu file");
				Console.out.println("\t-html out put to html file");
				Console.out.println("\t-s save xml tree to file");
				Console.out.println("\t-ms main section to data base connection");
				Console.out.println("\t-u user");
				Console.out.println("\t-g group name");
				Console.out.println("\t-prm permit interface class");
				Console.out.println("\t-mnu menu initializer interface");
				Console.out.println("\t-title title");
				Console.out.println("\t-favor favourite");
			}
		} catch (Exception ex) {
			// Any failure is printed to the console and not rethrown.
			Console.out.print(ex);
		}
	}

	/**
	 * create meu item object
	 * 
	 * @return MenuItemInterface object
	 */
	@Override
	public MenuItemInterface createMenuItem() {
		// Every factory method binds the new item to this tree, which leaf items need to compose
		// their URL when transformed.
		return new ListMenuItem(this);
	}

	/**
	 * create menu item object, and set content of xml element
	 * 
	 * @param root xml element of root menu item
	 * 
	 * @return MenuItemInterface object
	 */
	@Override
	public MenuItemInterface createMenuItem(Element root) {
		return new ListMenuItem(this, root);
	}

	/**
	 * create menu item object, and set content of xml element
	 * 
	 * @param root xml element of root menu item
	 * @param group
	 *            group name
	 * @return MenuItemInterface object
	 */
	@Override
	public MenuItemInterface createMenuItem(Element root, String group) {
		return new ListMenuItem(this, root, group);
	}

	/**
	 * create menu item object, and set description
	 * 
	 * @param ds
	 *            description
	 * 
	 * @return MenuItemInterface object
	 */
	@Override
	public MenuItemInterface createMenuItem(String ds) {
		return new ListMenuItem(this, ds);
	}

	/**
	 * create menu item object, and set description and itemname of leaft item
	 * 
	 * @param ds   description
	 * @param item itemname
	 * 
	 * @return MenuItemInterface object
	 */
	@Override
	public MenuItemInterface createMenuItem(String ds, String item) {
		return new ListMenuItem(this, ds, item);
	}

	/**
	 * transformate menu tree to html/xml
	 *
	 * @param out
	 *            output stream
	 * @exception IOException
	 * @see MenuTree#transform(Writer)
	 */
	@Override
	public void transform(Writer out) throws IOException {
		// A null writer produces no output.
		if (out == null) {
			return;
		}

		out.write("<UL ");
		// The id is written only for a non-blank tag id. With id "main" the tag is <UL id="main"
		// class="dropdown">; without one it is "<UL  class" with two spaces.
		out.write(getTagid() != null && getTagid().trim().length() > 0 ? "id=\"".concat(getTagid()).concat("\"")
				: "");
		out.write(" class=\"dropdown\">");
		out.write(LF);
		// The root item writes the nested list items between the opening and closing UL.
		getRoot().transform(out);
		out.write("</UL>");
		out.write(LF);
	}
}
