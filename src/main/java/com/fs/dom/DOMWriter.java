/*
 * Converts a DOM Document back into indented XML text, and loads XML text into a Document through
 * DOMReader. write and writeStream add an XML declaration and send the root element tree to the
 * stream held in the output field, using the encoding field. The writeContent overloads render the
 * same tree to any PrintStream or Writer without a declaration. The recursive renderers pass every
 * attribute and text value through DOMReader.convert with the converter and culture fields, then
 * escape it with parseXML. main wraps this as a command-line tool that reads the -f file and then
 * saves it to -s or prints it.
 */
package com.fs.dom;

import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMWriter extends VersionAdapter implements Serializable {

	/**
	 * Passed unchanged to DOMReader.convert, together with culture, for every attribute and text
	 * value written.
	 */
	private int converter = -1;
	private String culture = "TH";
	private String encoding = "UTF-8"; // default UTF-8
	/**
	 * write and writeStream return without writing while this is null. Both close it when they
	 * finish, so a new stream must be set before each call.
	 */
	private OutputStream output = null;

	public DOMWriter() {
		super();
	}

	public DOMWriter(RelatableInterface ref) {
		super(ref);
	}

	public static void main(String args[]) {
		try {
			if (args.length > 0) {
				String infile = Arguments.getString(args, null, "-f");
				String asfile = Arguments.getString(args, null, "-s");

				DOMWriter writer = new DOMWriter();
				writer.setEncoding(Arguments.getString(args, writer.getEncoding(), "-e"));

				if (infile != null) {
					try (FileInputStream fin = new FileInputStream(infile)) {
						Document document = writer.loadXML(fin);

						if (asfile != null) {
							Console.out.println("save as " + asfile);
							try (FileOutputStream fout = new FileOutputStream(asfile)) {
								writer.setOutputStream(fout);
								writer.write(document);
							}

						} else {
							// Without -s the document is rendered in memory and printed to the
							// console with no XML declaration.
							StringWriter sw = new StringWriter();
							writer.writeContent(document, sw);

							Console.out.println(sw);
						}

					}
				}

			} else {
				Console.out.println("USAGE : " + DOMWriter.class);
				Console.out.println("\t-f file-name");
				Console.out.println("\t-s save as");
				Console.out.println("\t-e encoding");
			}
		} catch (Exception e) {
			Console.out.print(e);
		}
	}

	/**
	 * Escapes the five XML special characters. StringTokenizer returns each delimiter as its own
	 * token, so "a<b" splits into "a", "<", "b" and becomes "a&lt;b". A null input gives an empty
	 * string.
	 */
	public static String parseXML(String text) {
		if (text == null) {
			return "";
		}
		final StringBuilder buf = new StringBuilder();

		StringTokenizer token = new StringTokenizer(text, "'\"><&", true);
		while (token.hasMoreTokens()) {
			String key = token.nextToken();
			if (key.equals("'")) {
				buf.append("&apos;");
			} else if (key.equals("\"")) {
				buf.append("&quot;");
			} else if (key.equals(">")) {
				buf.append("&gt;");
			} else if (key.equals("<")) {
				buf.append("&lt;");
			} else if (key.equals("&")) {
				buf.append("&amp;");
			} else {
				buf.append(key);
			}
		}
		if (buf.toString().length() > 0) {
			return buf.toString();

		} else {
			return text;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		culture = null;
		encoding = null;
		output = null;
		super.finalize();
	}

	/**
	 * A null or blank encoding falls back to the platform default charset. An unknown charset name
	 * makes OutputStreamWriter throw UnsupportedEncodingException.
	 */
	protected BufferedWriter getBufferedWriter(OutputStream out, String encoding) throws Exception {
		if ((encoding == null) || (encoding.trim().equals(""))) {
			return new BufferedWriter(new OutputStreamWriter(out));
		} else {
			return new BufferedWriter(new OutputStreamWriter(out, encoding));
		}
	}

	/**
	 * Writes one element and its subtree recursively, starting with deep tabs. Attribute values
	 * are converted, null becomes empty, and the result is escaped.
	 */
	protected void writeContent(Element root, PrintStream out, int deep) throws Exception {
		if (root == null) {
			return;
		}
		for (int i = 0; i < deep; i++) {
			out.print("\t");
		}
		out.print("<" + root.getNodeName());

		if (root.getNodeType() == Node.ELEMENT_NODE) {

			int ksz = root.getAttributes().getLength();

			for (int k = 0; k < ksz; k++) {
				Node attr = root.getAttributes().item(k);

				String value = attr.getNodeValue();
				value = DOMReader.convert(value, getConverter(), getCulture());
				if (value == null) {
					value = "";
				}
				out.print(" " + attr.getNodeName() + "=\"" + parseXML(value) + "\"");
			}

		}

		int isz;
		NodeList children = root.getChildNodes();
		isz = children.getLength();
		// Layout rule: if the element has more than one child node, or its only child has more
		// than one child, a newline follows the opening tag and the closing tag is indented.
		// Otherwise content and the closing tag stay on the same line, as in <name>A</name>.
		if (isz > 1) {
			out.println(">");
		} else {
			Node fnode = root.getFirstChild();
			if (fnode != null) {
				if (fnode.getChildNodes().getLength() > 1) {
					// From here isz serves only as the flag that decides whether the closing tag
					// gets indented.
					isz = fnode.getChildNodes().getLength();
					out.println(">");
				} else {
					out.print(">");
				}
			} else {
				out.print(">");
			}

		}

		// Children are written one level deeper. The closing tag below uses deep - 1, the
		// element's own level.
		deep++;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				writeContent((Element) child, out, deep);

			} else if (child.getNodeType() == Node.TEXT_NODE) {

				String value = child.getNodeValue();
				value = DOMReader.convert(value, getConverter(), getCulture());
				if (value == null) {
					value = "";
				}

				// Trimming turns whitespace-only text between elements into nothing, so line
				// breaks and tabs in the output come only from this method.
				value = value.trim();

				out.print(parseXML(value));

			} else if (child.getNodeType() == Node.COMMENT_NODE) {
				// Comment text is escaped like ordinary text. Node types other than element, text
				// and comment, such as CDATA, match no branch and are not written.
				String value = child.getNodeValue();
				out.print("<!--");
				out.print(parseXML(value));
				out.println("-->");
			}
		}
		if (isz > 1) {
			for (int i = 0; i < (deep - 1); i++) {
				out.print("\t");
			}
		}
		out.println("</" + root.getNodeName() + ">");

	}

	/**
	 * Mirrors the PrintStream renderer but writes "\n" explicitly, so line ends are LF whatever
	 * the platform line separator is.
	 */
	protected void writeContent(Element root, Writer wr, int deep) throws Exception {
		if (root == null) {
			return;
		}
		for (int i = 0; i < deep; i++) {
			wr.write("\t");
		}
		wr.write("<" + root.getNodeName());

		if (root.getNodeType() == Node.ELEMENT_NODE) {

			int ksz = root.getAttributes().getLength();

			for (int k = 0; k < ksz; k++) {
				Node attr = root.getAttributes().item(k);

				String value = attr.getNodeValue();
				value = DOMReader.convert(value, getConverter(), getCulture());
				if (value == null) {
					value = "";
				}
				wr.write(" " + attr.getNodeName() + "=\"" + parseXML(value) + "\"");
			}

		}

		int isz;
		NodeList children = root.getChildNodes();
		isz = children.getLength();
		if (isz > 1) {
			wr.write(">");
			wr.write("\n");
		} else {
			Node fnode = root.getFirstChild();
			if (fnode != null) {
				if (fnode.getChildNodes().getLength() > 1) {
					isz = fnode.getChildNodes().getLength();
					wr.write(">");
					wr.write("\n");
				} else {
					wr.write(">");
				}
			} else {
				wr.write(">");
			}
		}

		deep++;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				writeContent((Element) child, wr, deep);

			} else if (child.getNodeType() == Node.TEXT_NODE) {

				String value = child.getNodeValue();
				value = DOMReader.convert(value, getConverter(), getCulture());
				if (value == null) {
					value = "";
				}

				value = value.trim();

				wr.write(parseXML(value));

			} else if (child.getNodeType() == Node.COMMENT_NODE) {
				String value = child.getNodeValue();
				wr.write("<!--");
				wr.write(parseXML(value));
				wr.write("-->");
				wr.write("\n");
			}
		}
		if (isz > 1) {
			for (int i = 0; i < (deep - 1); i++) {
				wr.write("\t");
			}
		}
		wr.write("</" + root.getNodeName() + ">");
		wr.write("\n");

	}

	public java.lang.String fetchVersion() {
		// Appends this class's revision marker to the version text built by the superclass.
		return super.fetchVersion() + DOMWriter.class + "=$Revision: 1.4 $\n";
	}

	public int getConverter() {
		return converter;
	}

	public java.lang.String getCulture() {
		return culture;
	}

	public String getEncoding() {
		return encoding;
	}

	public OutputStream getOutputStream() {
		return output;
	}

	public Document loadXML(InputStream in) throws Exception {
		DOMReader reader =  new DOMReader();
		return reader.parseXML(in);
	}

	/**
	 * The string is encoded as UTF-8 bytes before parsing. A null content returns null instead of
	 * parsing.
	 */
	public Document loadXML(String content) throws Exception {
		if (content == null) {
			return null;
		}

		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes("UTF-8"));
		return loadXML(in);

	}

	/**
	 * Points the output at a new file and writes to it. write closes the file stream when it
	 * returns.
	 */
	public void saveAs(Document document, String filename) throws Exception {
		Console.out.println("save as " + filename);
		try (FileOutputStream fis = new FileOutputStream(filename)) {
			setOutputStream(fis);
			write(document);
		}
	}

	public void setConverter(int converter) {
		this.converter = converter;
	}

	public void setCulture(String culture) {
		this.culture = culture;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setOutputStream(OutputStream outputstream) {
		this.output = outputstream;
	}

	/**
	 * Without an output stream it returns silently, while a null document throws. A null encoding
	 * is reset to UTF-8 in the field itself, so the change lasts for later calls.
	 */
	public void write(Document document) throws Exception {
		if (getOutputStream() == null) {
			return;
		}
		if (document == null) {
			throw new NullPointerException("Document is null");
		}
		if (encoding == null) {
			encoding = "UTF-8";

		}

		// Closing the BufferedWriter flushes it and also closes the underlying output stream.
		try (BufferedWriter wr = getBufferedWriter(getOutputStream(), encoding)) {

			wr.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");

			Element root = document.getDocumentElement();

			writeContent(root, wr, 0);
		}

	}

	/**
	 * Writes only the document element tree, with no XML declaration.
	 */
	public void writeContent(Document document, PrintStream out) throws Exception {
		if (document == null) {
			throw new NullPointerException("Document is null");
		}
		writeContent(document.getDocumentElement(), out, 0);

	}

	public void writeContent(Document document, Writer wr) throws Exception {
		if (document == null) {
			throw new NullPointerException("Document is null");
		}
		writeContent(document.getDocumentElement(), wr, 0);

	}

	public void writeContent(Element root, PrintStream out) throws Exception {
		writeContent(root, out, 0);

	}

	public void writeContent(Element root, Writer wr) throws Exception {
		writeContent(root, wr, 0);

	}

	public void writeStream(Document document) throws Exception {
		if (getOutputStream() == null) {
			return;
		}
		if (document == null) {
			throw new NullPointerException("Document is null");
		}
		if (encoding == null) {
			encoding = "UTF-8";

		}
		// Same as write, but it uses a PrintStream, so println ends the declaration and tags with
		// the platform line separator. A blank encoding uses the default charset.
		try (PrintStream out = encoding.trim().equals("") ? new PrintStream(getOutputStream()) : new PrintStream(getOutputStream(), false, encoding)) {

			out.println("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");

			Element root = document.getDocumentElement();

			writeContent(root, out, 0);
		}

	}
}
