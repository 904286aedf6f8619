package com.fs.bean.menu;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * ListMenuItem is class represent a simple menu item in simple list menu tree
 */
public class ListMenuItem extends MenuItem {
	/**
	 * construct a menu item
	 */
	public ListMenuItem() {
		super();
	}

	/**
	 *
	 * construct a menu item by xml elemental of leaf menu
	 * 
	 * @param item
	 *            menu tree
	 * @param root
	 *            xml element of root menu item
	 * @param group
	 *            group name
	 */
	public ListMenuItem(MenuTree item, Element root, String group) {
		super(item, root, group);
	}

	/**
	 *
	 * construct a menu item by xml elemental
	 * 
	 * @param item
	 *            menu tree
	 * @param root
	 *            xml element of root menu item
	 */
	public ListMenuItem(MenuTree item, Element root) {
		super(item, root);
	}

	/**
	 *
	 * construct a leaf menu item by xml elemental
	 * 
	 * @param root
	 *            xml element of root menu item
	 * @param group
	 *            group name
	 */
	public ListMenuItem(Element root, String group) {
		super(root, group);
	}

	/**
	 *
	 * construct a menu item by xml elemental
	 * 
	 * @param root
	 *            xml element of root menu item
	 */
	public ListMenuItem(Element root) {
		super(root);
	}

	/**
	 * construct a simple menu item, and set descrption
	 * 
	 * @param ds
	 *            description
	 */
	public ListMenuItem(String ds) {
		super(ds);
	}

	/**
	 * construct a simple menu item
	 * 
	 * @param ds   description
	 * @param item itemname
	 */
	public ListMenuItem(String ds, String item) {
		super(ds, item);
	}

	/**
	 * construct a simple menu item
	 * 
	 * @param item
	 *            menu tree
	 * 
	 */
	public ListMenuItem(MenuTree item) {
		super(item);
	}

	/**
	 * construct a simple menu item, and set descrption
	 * 
	 * @param item
	 *            menu tree
	 * @param ds
	 *            description
	 */
	public ListMenuItem(MenuTree item, String ds) {
		super(item, ds);
	}

	/**
	 * construct a simple menu item
	 * 
	 * @param item
	 *            menu tree
	 * @param ds
	 *            description
	 * @param sub
	 *            itemname
	 */
	public ListMenuItem(MenuTree item, String ds, String sub) {
		super(item, ds, sub);
	}

	/**
	 * transformate menu item to html/xml
	 *
	 * @param out
	 *            output stream
	 * @param blank
	 *            indent size
	 * @exception IOException
	 * @see MenuTree#transform(Writer)
	 */
	@Override
	public void transform(Writer out, int blank) throws IOException {
		// Writes one LI at indent blank, its anchor one level deeper, and child items two levels
		// deeper. With blank 1, the LI is at 1, the A at 2, the UL at 2 and child LIs at 3.
		addblank(out, blank);
		out.write("<LI>");
		out.write(LF);

		addblank(out, blank + 1);
		out.write("<A href=\"#\"");

		// Only leaf items get the click handler, the permit attributes and the parameters.
		if (isLeap()) {
			out.write(" onclick=\"selectedClick(this)\" ");
		}

		if (getTitle() != null) {
			if (!getTitle().equals("")) {
				out.write(" title=\"");
				out.write(getTitle());
				out.write("\" ");
			}
		}

		if (getItemname() != null && getItemname().length() > 0) {
			out.write(" pid=\"");
			out.write(getItemname());
			out.write("\"");
		}

		if (getGroup() != null && getGroup().length() > 0) {
			out.write(" group=\"");
			out.write(getGroup());
			out.write("\"");
		}

		if (getRole() != null && getRole().length() > 0) {
			out.write(" role=\"");
			out.write(getRole());
			out.write("\"");
		}

		// An explicit non-blank URL wins. Otherwise a leaf in a tree gets a URL composed by the
		// tree, and setURL stores it, so later calls write it through the first branch.
		if (getURL() != null && getURL().trim().length() > 0) {
			out.write(" url=\"");
			out.write(getURL());
			out.write("\"");
		} else if (isLeap() && getMenuTree() != null) {
			String url = getMenuTree().compose(this, null, getMenuTree().getQualifier());
			if (url != null && url.trim().length() > 0) {
				out.write(" url=\"");
				out.write(url);
				out.write("\"");
				setURL(url);
			}
		}

		if (isLeap()) {
			// Each permit key becomes its own attribute name, and its value is written with
			// String.valueOf, so a null value appears as "null".
			Iterator it = getPermits().keySet().iterator();
			while (it.hasNext()) {
				String action = (String) it.next();
				Object permit = getPermits().get(action);
				out.write(" ");
				out.write(action);
				out.write("=\"");
				out.write(String.valueOf(permit));
				out.write("\"");
			}

			if (getParameters() != null && getParameters().length() > 0) {
				out.write(" parameters=\"");
				out.write(getParameters());
				out.write("\"");
			}
		}

		out.write(">");
		out.write(getDescription());
		out.write("</A>");
		out.write(LF);

		// The sub list is written only when there are child items. Null entries are skipped, so an
		// all-null list still yields an empty UL.
		if (getItems() != null && !getItems().isEmpty()) {
			addblank(out, blank + 1);
			out.write("<UL class=\"sub_menu\">");
			out.write(LF);
			int isz = getItems().size();
			for (int i = 0; i < isz; i++) {
				MenuItemInterface item = (MenuItemInterface) getItems().get(i);

				if (item != null) {
					// Each child renders itself two levels deeper, so deeper nesting recurses
					// through the same method.
					item.transform(out, blank + 2);
				}
			}

			addblank(out, blank + 1);
			out.write("</UL>");
			out.write(LF);
		}

		addblank(out, blank);
		out.write("</LI>");
		out.write(LF);
	}

}
