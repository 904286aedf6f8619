/*
 * Loads an XML document from a file path or a classpath resource and keeps string properties in a
 * table. On write it merges each property into the document as an element named by the key and
 * holding the value as text, then serializes the document with a DOMWriter. open or openResource
 * must succeed before write, or write throws. main is a command-line entry that loads -f, sets two
 * properties and saves to -s.
 */
package com.fs.bean.setup;

import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMWriter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLFile extends VersionAdapter implements Serializable {
  /** The properties. */
  private Hashtable hat = new Hashtable();

  /** The file to transform. */
  private String filename = null;

  private Document doc = null;
  private DOMWriter writer = null;

  public XMLFile() {
    super();
  }

  public static void main(String args[]) {
    try {
      if (args.length > 0) {
        // -rs looks up the -f name on the classpath instead of as a file path.
        boolean openAsResource = Arguments.getBoolean(args, false, new String[] {
            "-rs"
          });

        String asfile = Arguments.getString(args, null, "-s");

        XMLFile f = new XMLFile();

        f.setFilename(Arguments.getString(args, null, "-f"));

        if (openAsResource) {
          f.openResource();
        } else {
          f.open();
        }

        // These properties reach the document only through saveAs, so without -s nothing is
        // written.
        f.setProperty("LANGUAGE_ENCODING", "windows-874");
        f.setProperty("TSO_KEY", "TSO");

        if (asfile != null) {
          f.saveAs(asfile);
        }
      } else {
        Console.out.println("USAGE : " + XMLFile.class);
        Console.out.println("\t-f input file");
        Console.out.println("\t-s save as file");
        Console.out.println("\t-rs open as resource");
      }
    } catch (Exception ex) {
      Console.out.print(ex);
    }
  }

  /**
   * For each key, the first element with that tag anywhere in the document is updated. If its
   * first child is text, that text is replaced, and if it has no children, a text node is added.
   * Otherwise a new element is appended under the root. Example with TSO_KEY=TSO:
   * <TSO_KEY>old</TSO_KEY> becomes <TSO_KEY>TSO</TSO_KEY>, <TSO_KEY/> gains the text TSO, and a
   * document without the tag gets <TSO_KEY>TSO</TSO_KEY> as the root's last child.
   */
  protected void createElement(Map map, Document doc)
    throws Exception {
    if (hat == null) {
      return;
    }

    if (doc == null) {
      return;
    }

    Iterator it = map.keySet().iterator();

    while (it.hasNext()) {
      Object key = it.next();
      Object value = map.get(key);

      boolean found = false;

      // update the text of the first element with this tag, otherwise append a new element
      NodeList list = doc.getElementsByTagName(key.toString());

      if ((list != null) && (list.getLength() > 0)) {
        Node node = list.item(0);

        if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
          Node child = node.getFirstChild();

          if ((child != null) && (child.getNodeType() == Node.TEXT_NODE)) {
            Text text = (Text) child;

            // Only this first text node changes; any later sibling nodes are left as they are.
            text.setNodeValue(value.toString());

            found = true;
          } else if (child == null) {
            node.appendChild(doc.createTextNode(value.toString()));

            found = true;
          }
        }
      }

      if (!found) {
        Node node = doc.createElement(key.toString());
        Text text = doc.createTextNode(value.toString());

        node.appendChild(text);

        doc.getDocumentElement().appendChild(node);
      }
    }
  }

  protected void finalize() throws Throwable {
    if (hat != null) {
      hat.clear();
    }

    hat = null;
    filename = null;
    doc = null;
    writer = null;

    super.finalize();
  }

  public Enumeration elements() {
    return hat.elements();
  }

  public String fetchVersion() {
    return super.fetchVersion() + XMLFile.class + "=$Revision: 1.1 $\n";
  }

  public String getFilename() {
    return filename;
  }

  public String getProperty(String key) {
    return (String) hat.get(key);
  }

  /**
   * One lazily created DOMWriter serves both for loading and for writing.
   */
  public DOMWriter getWriter() {
    if (writer == null) {
      writer = new DOMWriter();
    }

    return writer;
  }

  public Enumeration keys() {
    return hat.keys();
  }

  public Document loadXML(InputStream is)
    throws Exception {
    return getWriter().loadXML(is);
  }

  public void open()
    throws Exception {
    open(getFilename());
  }

  public void open(String fileName)
    throws Exception {
    doc = loadXML(new FileInputStream(fileName));
  }

  public URL openResource()
    throws Exception {
    return openResource(getFilename());
  }

  /**
   * Resolved through the context class loader. When the resource is not found, null is returned
   * and any previously loaded document stays in place.
   */
  public URL openResource(String fileName)
    throws Exception {
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

    URL url = classLoader.getResource(fileName);

    if (url != null) {
      doc = loadXML(url.openStream());
    }

    return url;
  }

  public void saveAs(URL url)
    throws Exception {
    if (url == null) {
      return;
    }

    Console.out.println("save as " + url);

    // getFile gives the URL's path and query taken literally, so a file:/tmp/a.xml URL writes to
    // /tmp/a.xml.
    write(new FileOutputStream(url.getFile()));
  }

  public void saveAs(String asfilename)
    throws Exception {
    Console.out.println("save as " + asfilename);

    write(new FileOutputStream(asfilename));
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  /**
   * A null key is ignored and a null value is stored as an empty string, since Hashtable accepts
   * no nulls.
   */
  public void setProperty(String key, String value) {
    if (key == null) {
      return;
    }

    if (value == null) {
      value = "";
    }

    hat.put(key, value);
  }

  public void write()
    throws Exception {
    // Overwrites the file the document was named by, and try-with-resources closes the stream.
    try (FileOutputStream fout = new FileOutputStream(getFilename())) {
      write(fout);
    }
  }

  public void write(OutputStream out)
    throws Exception {
    if (out == null) {
      return;
    }

    if (doc == null) {
      throw new IOException("Document do not opened");
    }

    // Properties are merged into the document in place, so a later write finds the elements it
    // added before and updates them instead of appending duplicates.
    createElement(hat, doc);

    // The output stream is set on the shared writer before each write.
    getWriter().setOutputStream(out);
    getWriter().write(doc);
  }
}
