/*
 * Flattens an XML tree into nested lists and maps, down to a chosen depth. extractContent puts a
 * new Hashtable into the inherited hash field, maps the root name to the result list, and starts
 * readContent. readContent stores attributes and single-text child elements as entries in the
 * current map. Each child element with other content gets a new map added to the current list and
 * is read recursively with one less depth. main loads a file, optionally selects elements by tag
 * name and depth, and prints the root attributes and each result.
 */
package com.fs.dom;

import com.fs.dev.Console;
import com.fs.interfaces.RelatableInterface;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Node;

public class XMLExtractor extends DOMExtractor {

	public XMLExtractor() {
		// The default depth of 1 reads the root's child elements and one further level below them.
		this(1);
	}

	public XMLExtractor(int depth) {
		super(depth);
	}

	public XMLExtractor(final PrintWriter out) {
		super(out);
	}

	public XMLExtractor(final RelatableInterface ref) {
		super(ref);
	}

	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String infile = args[0];
				String tagname = null;
				int depth = 1;

				if (args.length > 1) {
					tagname = args[1];
				}
				if (args.length > 2) {
					// A non-numeric third argument throws NumberFormatException, which the catch
					// below prints.
					depth = Integer.parseInt(args[2]);
				}

				XMLExtractor dom = new XMLExtractor(depth);

				if ((infile != null) && (infile.length() > 0)) {
					FileInputStream file = new FileInputStream(infile);

					List vec = dom.loadXML(file);

					if ((tagname != null) && (tagname.length() > 0)) {
						vec = dom.getElementsByTagName(tagname, depth);
					}

					Console.out.println(dom.getRootAttributes());
					Console.out.println(vec);

					for (int i = 0, isz = vec.size(); i < isz; i++) {
						Console.out.println(i + "." + vec.get(i));
					}
				}
			}
		} catch (Exception e) {
			Console.out.print(e);
		}
	}

	@Override
	public Vector extractContent(Node element) {
		if (element == null) {
			return null;
		}

		Vector result = new Vector();

		// Each call replaces the inherited hash field. The root name maps to the result list, so
		// text directly under the root is never stored (see the check in readContent).
		hash = new Hashtable();
		hash.put(element.getNodeName(), result);

		readContent(element, getDepth(), result, hash);

		return result;
	}

	@Override
	public void readContent(Node element, int deep, List alist, Map ahash) {
		if (element == null) {
			return;
		}
		if (deep < 0) {
			return;
		}
		if (alist == null) {
			return;
		}
		if (ahash == null) {
			return;
		}

		if (element.getNodeType() == Node.ELEMENT_NODE) {

			int ksz = element.getAttributes().getLength();

			for (int k = 0; k < ksz; k++) {
				Node attr = element.getAttributes().item(k);

				String value = attr.getNodeValue();
				value = convert(value, getConverter(), getCulture());
				if (value == null) {
					value = "";
				}
				// Attribute values are trimmed here. A child element with the same name written
				// later overwrites the attribute's entry.
				ahash.put(attr.getNodeName(), value.trim());
			}

		}

		for (int i = 0, isz = element.getChildNodes().getLength(); i < isz; i++) {
			Node itemnode = element.getChildNodes().item(i);

			if (itemnode.getNodeType() == Node.TEXT_NODE) {

				String value = itemnode.getNodeValue();
				value = convert(value, getConverter(), getCulture());
				if (value == null) {
					value = "";
				}

				Object object = parseValue(value.trim(), itemnode);
				// Text is stored under the parent element's name only if that key is still absent,
				// so the first text node wins and later ones are dropped.
				if (ahash.get(itemnode.getParentNode().getNodeName()) == null) {
					ahash.put(itemnode.getParentNode().getNodeName(), (object != null) ? object : "");
				}
			}

			if (itemnode.getNodeType() == Node.ELEMENT_NODE) {
				// At the last depth level a child element becomes one entry: its first child's
				// parsed value, or an empty value if it has no children. Later siblings with the
				// same name overwrite it.
				if (deep < 1) {
					Node txtnode = itemnode.getFirstChild();
					if (txtnode != null) {
						String value = txtnode.getNodeValue();
						value = convert(value, getConverter(), getCulture());
						if (value == null) {
							value = "";
						}

						Object object = parseValue(value.trim(), itemnode);
						ahash.put(itemnode.getNodeName(), (object != null) ? object : "");

					} else {
						ahash.put(itemnode.getNodeName(), "");
					}

				} else {
					List elmlist = null;

					HashMap itemhash = new HashMap();

					if (itemnode.getNodeType() == Node.ELEMENT_NODE) {
						int len = itemnode.getChildNodes().getLength();

						Node txtnode = itemnode.getFirstChild();

						// An element whose only child is text becomes a scalar entry. Otherwise a
						// new list is stored under its name to collect the maps of its child
						// elements.
						if ((len == 1) && (txtnode != null)
								&& (txtnode.getNodeType() == Node.TEXT_NODE)) {
							String value = txtnode.getNodeValue();
							value = convert(value, getConverter(), getCulture());
							if (value == null) {
								value = "";
							}

							Object object = parseValue(value.trim(), itemnode);
							ahash.put(itemnode.getNodeName(), (object != null) ? object : "");

						} else {
							elmlist = new Vector();
							ahash.put(itemnode.getNodeName(), elmlist);
						}

						int ksz = itemnode.getAttributes().getLength();

						for (int k = 0; k < ksz; k++) {
							Node attr = itemnode.getAttributes().item(k);

							String value = attr.getNodeValue();
							value = convert(value, getConverter(), getCulture());
							if (value == null) {
								value = "";
							}

							itemhash.put(attr.getNodeName(), value);
						}

					}

					if (elmlist == null) {

						for (int j = 0, jsz = itemnode.getChildNodes().getLength(); j < jsz; j++) {
							Node elmnode = itemnode.getChildNodes().item(j);

							if (elmnode.getNodeType() == Node.ELEMENT_NODE) {

								elmlist = (Vector) itemhash.get(elmnode.getNodeName());
								if (elmlist == null) {
									elmlist = new Vector();
									itemhash.put(elmnode.getNodeName(), elmlist);
								}
							}
						}
					}

					// Only elements that got a list are added as maps. Scalar elements live only
					// as entries in the current map.
					if (elmlist != null) {
						alist.add(itemhash);
					}

					// Example at depth 1 for <root><item id="1"><name>A</name></item></root>. item
					// gets an empty list in the root map, and its map {id=1} is added to the
					// result list. The recursion at depth 0 then adds name=A to it, giving the
					// result [{id=1, name=A}].
					readContent(itemnode, deep - 1, elmlist, itemhash);
				}
			}

		}

	}

}
