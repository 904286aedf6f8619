/*
 * Serves, searches and reshapes lookup data that is loaded from SQL statements listed in an XML
 * configuration and cached in ResultManager under each statement name. initialize and load parse
 * the configuration into the shared aggregator map and the shared filter map, keyed by statement
 * name (the filter map upper-cases it). gatherData queues a section/tables request and starts one
 * background Gathering thread; each such thread runs the query by direct JDBC connection or
 * through TheTransportor, stores the rows, then starts the next queued request. Reads go through
 * collecting, fetching, gathering, search, searching and transformToJSON, which filter the cached
 * rows by prefix or by XSLT. The servlet entry point, service, optionally validates an
 * AccessorBean first and then hands off to transformService.
 */
package com.fs.dev.servlet;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.lookup.BeanCustomLookup;
import com.fs.bean.misc.DB2XML;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.RecordList;
import com.fs.bean.misc.ResultManager;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.JSONUtility;
import com.fs.dev.Console;
import com.fs.dom.DOMReader;
import com.fs.interfaces.VersionInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.serialize.SerializerToText;
import org.apache.xalan.serialize.SerializerToXML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The data collector servlet class.
 *
 */
public class TheCollector extends HttpServlet implements Runnable, Serializable, VersionInterface {
/**
 * Gather type values checked by run(): either one makes the refresh call gatherData; any other
 * gather type makes run() do nothing.
 */
public static final int GATHER_ALL = 0;
public static final int GATHER_DATA = 1;
/**
 * Filters built from each statement's filter element, keyed by the upper-cased statement name;
 * static, so every instance shares them, and initStatements replaces the whole map on each load.
 */
private static transient HashMap<String,TheFilter> filhat = null;
/**
 * FIFO queue of pending gather requests shared by all instances; every access is synchronized on
 * the list itself, because servlet threads add requests while Gathering threads remove them.
 */
private static transient LinkedList<Notable> gatherlist = new LinkedList<Notable>();
/**
 * The most recently started Gathering thread, or null when the queue was empty at the last start;
 * startGathering(false) uses it to avoid running two gathers at once.
 */
private static Thread currentThread = null;
/**
 * Single shared TheAggregator created lazily by getAggregate; it holds the aggregator map, gather
 * type, encoding, root tag and default map class used by the delegating getters and setters.
 */
private static TheAggregator aggregate = null;

/**
 * Parser error handler used by loadXML: errors and fatal errors become SAXExceptions so that
 * parsing stops, while warnings are only printed to the writer given at construction.
 */
private static class DOMErrorHandler implements ErrorHandler {
  private PrintWriter out;

  DOMErrorHandler(PrintWriter out) {
    this.out = out;
  }

  /**
   * Builds the message text from the system id, the line number and the parser message; a missing
   * system id is shown as the word null, so the text never fails on it.
   */
  private String getParseExceptionInfo(SAXParseException spe) {
    String systemId = spe.getSystemId();
    if (systemId == null) {
      systemId = "null";
    }
    String info = "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();
    return info;
  }

  /**
   * Throwing here, rather than logging, makes DocumentBuilder.parse fail on recoverable errors as
   * well, so loadXML never returns a partly valid document.
   */
  public void error(SAXParseException spe) throws SAXException {
    String message = "Error: " + getParseExceptionInfo(spe);
    throw new SAXException(message);
  }

  public void fatalError(SAXParseException spe) throws SAXException {
    String message = "Fatal Error: " + getParseExceptionInfo(spe);
    throw new SAXException(message);
  }

  /**
   * Warnings do not stop parsing; loadXML passes an auto-flushing writer on System.out, so each
   * warning appears at once.
   */
  public void warning(SAXParseException spe) throws SAXException {
    out.println("Warning: " + getParseExceptionInfo(spe));
  }
}

/**
 * One queued gather job running on its own thread; it is an inner class, so run() calls
 * gatheringData on the enclosing collector instance, and the thread name ends with the section of
 * the job (null when all sections are requested).
 */
public class Gathering extends Thread {
  private Notable note = null;
  public Gathering(Notable note) {
    super("GatheringData-"+note.getSection());
    this.note = note;
  }

  @Override
  public void run() {
    try {
      // Any failure in the gather is printed and swallowed, so the finally block still runs and
      // the queue keeps moving.
      gatheringData(note.getSection(), note.getTables());
    } catch(Exception ex) {
      Console.out.print(ex);
    } finally {
      // Chains the next queued job: newthreading=true skips the alive check, which would otherwise
      // see this same still-running thread and return. interrupt() then sets this thread's own
      // interrupt flag as its last act.
      startGathering(true);
      interrupt();
    }
  }
}

public TheCollector() {
}

/**
 * With autoInit true the statement configuration is loaded at once, filling the shared aggregator
 * and filter maps before the first call.
 */
public TheCollector(boolean autoInit) {
  if(autoInit) {
    initialize();
  }
}

/**
 * Creates the shared aggregator with this gather type if none exists yet, or changes the gather
 * type of the one that does.
 */
public TheCollector(int gatherType) {
  getAggregate(gatherType);
}

/**
 * Finds the configuration stream: first the given URL, then statement_config.xml on the context
 * class loader tried as a bare name, with a leading slash, under META-INF and under /META-INF,
 * stopping at the first non-null stream. Failures at each step are swallowed; null comes back when
 * nothing is found, and load(InputStream) then does nothing.
 */
private static InputStream getInputStream(URL url) {
  InputStream is = null;
  if(url != null) {
    try {
      is = url.openStream();
      Console.out.println("loading "+url);
    } catch(Exception e) {
    }
  }
  // The working directory is printed on every call, to help when the property-based lookup in
  // initialize has failed and the classpath search is used instead.
  ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
  String filename = "statement_config.xml";
  File f = new File(".");
  Console.out.println(f.getAbsolutePath());
  if(is == null) {
    try {
      is = classLoader.getResourceAsStream(filename);
      Console.out.println("loading "+filename);
    } catch(Exception e) {
    }
  }
  if(is == null) {
    try {
      is = classLoader.getResourceAsStream("/"+filename);
      Console.out.println("loading /"+filename);
    } catch(Exception e) {
    }
  }
  if(is == null) {
    try {
      is = classLoader.getResourceAsStream("META-INF/"+filename);
      Console.out.println("loading META-INF/"+filename);
    } catch(Exception e) {
    }
  }
  if(is == null) {
    try {
      is = classLoader.getResourceAsStream("/META-INF/"+filename);
      Console.out.println("loading /META-INF/"+filename);
    } catch(Exception e) {
    }
  }
  return is;
}

/**
 * Language resolution order: the default_language attribute of the request's session, then the
 * global DEFAULT_LANGUAGE variable, then EN. HttpServletRequest.getSession() creates a session
 * when none exists, so passing a request can start one; passing null skips the session step.
 */
public static String getDefaultLanguage(HttpServletRequest request) {
  if(request != null) {
    // toString() is used, so any non-null attribute type is accepted as the language code.
    Object lang = request.getSession().getAttribute("default_language");
    if(lang != null) {
      return lang.toString();
    }
  }
  String lang = (String)GlobalVariable.getVariable("DEFAULT_LANGUAGE");
  if(lang != null) {
    return lang;
  }
  return "EN";
}

/**
 * Lazily creates the shared aggregator with its own defaults; the gather type is not touched here,
 * unlike the int overload.
 */
TheAggregator getAggregate() {
  if(aggregate == null) {
    aggregate = new TheAggregator();
  }
  return aggregate;
}

/**
 * Unlike the no-argument form, this resets the gather type on every call, even when the aggregator
 * already exists.
 */
TheAggregator getAggregate(int gatherType) {
  if(aggregate == null) {
    aggregate = new TheAggregator(gatherType);
  }
  aggregate.setGatherType(gatherType);
  return aggregate;
}

/**
 * True as soon as any name from the requested comma list passes BeanUtility.isInset against the
 * aggregator's table list. A null on either side, or a split that yields null, gives false, so
 * that aggregator is skipped by the callers.
 */
private boolean isInset(String tables, String set) {
  if(tables != null && set != null) {
    String[] ts = BeanUtility.split(tables);
    if(ts != null) {
      BeanUtility util = new BeanUtility();
      for(int i=0; i<ts.length; i++) {
        if(util.isInset(ts[i], set)) {
          return true;
        }
      }
      return false;
    }
  }
  return false;
}

/**
 * Only queues the request; startGathering must be called afterwards for any thread to pick it up.
 */
protected void addGathering(String section, String tables) {
  synchronized(gatherlist) {
    gatherlist.add(new Notable(section, tables));
  }
}

/**
 * gathering data by connecting to database
 *
 * @param section data source section
 * @param tables data source tables list separated by "," character
 */
protected synchronized void gatherDataByConnection(String section, String tables) {
  // Connections opened during this pass, keyed by connection section; they stay open for the whole
  // loop and are all closed in the finally block, even after a failure.
  HashMap<String,Connection> dbhat = null;
  try {
    // Reloads the configuration first, so every gather sees the current statement file and a fresh
    // aggregator map.
    initialize();
    Trace.info(this, "gathering data by connection ...");
    Map<String,Aggregator> agghat = getAggregate().getAggregators();
    if(agghat != null && !agghat.isEmpty()) {
      long t1 = System.currentTimeMillis();
      dbhat = new HashMap();
      Iterator<String> enu = agghat.keySet().iterator();
      while(enu.hasNext()) {
        String key = enu.next();
        // A null section means every aggregator is processed; otherwise only the one whose
        // statement name equals it exactly (case-sensitive).
        if(section != null) {
          if(!section.equals(key)) {
            continue;
          }
        }
        Aggregator agg = agghat.get(key);
        if(agg != null) {
          // A null tables argument means no table filtering; otherwise the aggregator is skipped
          // unless one of the requested tables is in its table list.
          if(tables != null) {
            if(!isInset(tables, agg.getTables())) {
              continue;
            }
          }
          KnSQL sql = agg.getKnSQL();
          String connectSection = agg.getSection();
          Trace.info(this, "gathering data (connection) section="+key+", tables="+tables+", connection="+connectSection);
          // one connection per connection section is reused for all of its statements
          Connection connection = dbhat.get(connectSection);
          if(connection == null) {
            long st1 = System.currentTimeMillis();
            connection = DBConnection.getConnection(connectSection);
            long st2 = System.currentTimeMillis();
            Trace.info(this, this+" gather create connection : "+connection+" response time "+(st2-st1));
            if(connection != null) {
              // Dirty reads are allowed, so reading does not wait on locks held by other
              // transactions; a null connection is not cached, so a later aggregator on the same
              // section tries again.
              connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
              dbhat.put(connectSection, connection);
            }
          }
          if(connection != null && sql != null) {
            Trace.info(this,"gathering data section="+key+", tables="+tables+", section="+connectSection+", connection="+connection);
            try {
              ResultSet rs = sql.executeQuery(connection);
              try {
                Collection buf = new RecordList();
                // The conversion mode comes from a global variable named after the section, for
                // example section DB1 reads DB1_UNICODE_CONVERTER: "true" (any case) gives mode 1,
                // any other value gives 0, and a missing variable gives -1.
                String identity = getIdentity(connectSection);
                String unicode = (String)GlobalVariable.getVariable(identity);
                if(unicode != null) {
                  if(unicode.equalsIgnoreCase("true")) {
                    Trace.info(this,"To Unicode : "+sql);
                    DB2XML.getResults(rs, buf, 1);
                  } else {
                    Trace.debug(this,"To Native : "+sql);
                    DB2XML.getResults(rs, buf, 0);
                  }
                } else {
                  Trace.info(this,"To Unknown : "+sql);
                  DB2XML.getResults(rs, buf, -1);
                }
                // Remove then put, so the cache entry for this statement name is replaced with the
                // new rows and never merged with old ones.
                ResultManager.remove(key);
                ResultManager.put(key, buf);
              } finally {
                if(rs != null) {
                  rs.close();
                }
              }
            } catch(Exception ex) {
              // A failing statement is logged and the loop goes on to the next aggregator, so one
              // bad query does not block the others.
              Trace.error(this,ex);
            }
          }
        }
      }
      long t2 = System.currentTimeMillis();
      Trace.info(this, "gather data response time "+(t2-t1));
    }
  } catch(Exception ex) {
    Trace.error(this,ex);
  } finally {
    // Each close is guarded on its own, so one failing close does not leave the other connections
    // open.
    try {
      if(dbhat != null) {
        Iterator<String> en = dbhat.keySet().iterator();
        while(en.hasNext()) {
          String key = en.next();
          Connection connection = dbhat.get(key);
          if(connection != null) {
            try {
              connection.close();
            } catch(Exception ex) {
            }
          }
        }
      }
    } catch(Exception ex) {
      Console.out.print(ex);
    }
    if(dbhat != null) {
      dbhat.clear();
    }
    dbhat = null;
  }
}

/**
 * gathering data by transport bean
 *
 * @param section data source section
 * @param tables data source tables list separated by "," character
 */
protected synchronized void gatherDataByTransport(String section, String tables) {
  // Same selection rules as gatherDataByConnection, but each query goes through TheTransportor
  // with a BeanCustomLookup; no connection is opened here, and the connection section is only
  // passed on in the GlobalBean.
  try {
    initialize();
    Trace.info(this, "gathering data by transport ...");
    Map<String,Aggregator> agghat = getAggregate().getAggregators();
    if(agghat != null && !agghat.isEmpty()) {
      long t1 = System.currentTimeMillis();
      Iterator<String> enu = agghat.keySet().iterator();
      while(enu.hasNext()) {
        String key = enu.next();
        if(section != null) {
          if(!section.equals(key)) {
            continue;
          }
        }
        Aggregator agg = agghat.get(key);
        if(agg != null) {
          if(tables != null) {
            if(!isInset(tables, agg.getTables())) {
              continue;
            }
          }
          KnSQL sql = agg.getKnSQL();
          String connectSection = agg.getSection();
          if(sql != null) {
            Trace.info(this, "gathering data (transport) section="+key+", tables="+tables+", connection="+connectSection);
            try {
              // The request is tagged with action collect, program collector and the JVM's
              // user.name as fsUser, and the statement's connection section chooses the data
              // source.
              BeanCustomLookup bean = new BeanCustomLookup(sql);
              GlobalBean global = new GlobalBean();
              global.setFsAction("collect");
              global.setFsSection(connectSection);
              global.setFsProg("collector");
              global.setFsVar("fsUser", System.getProperty("user.name"));
              TheTransportor.transport(global, bean);
              // The schema list from the bean becomes the column names of the RecordList, and each
              // returned BeanSchema adds its members() as one record; null entries are skipped.
              String[] schemas = BeanUtility.split(bean.getSchemas());
              Collection list = new RecordList(schemas);
              Enumeration en = bean.elements();
              while(en != null && en.hasMoreElements()) {
                BeanSchema bc = (BeanSchema)en.nextElement();
                if(bc != null) {
                  list.add(bc.members());
                }
              }
              // Replaces the cached rows under the statement name, as in the connection path.
              ResultManager.remove(key);
              ResultManager.put(key, list);
            } catch(Exception ex) {
              // Errors are logged per statement and the loop continues.
              Trace.error(this,ex);
            }
          }
        }
      }
      long t2 = System.currentTimeMillis();
      Trace.info(this, "gather data response time "+(t2-t1));
    }
  } catch(Exception ex) {
    Trace.error(this,ex);
  }
}

/**
 * Takes the oldest queued request, if any, and wraps it in an unstarted Gathering thread; null
 * means the queue is empty.
 */
protected Thread getGathering() {
  Thread result = null;
  synchronized(gatherlist) {
    if(!gatherlist.isEmpty()) {
      Notable nt = gatherlist.removeFirst();
      if(nt != null) {
        result = new Gathering(nt);
      }
    }
  }
  return result;
}

/**
 * Builds one KnSQL from a statement element: every sql child's first child text is appended in
 * document order, every param child sets a named parameter, and a filter child, if any,
 * initializes the given filter.
 */
protected KnSQL getStatement(Element root, TheFilter filter) {
  KnSQL result = new KnSQL();
  NodeList children = root.getChildNodes();
  for(int i = 0; i < children.getLength(); ++i) {
    Node child = children.item(i);
    if(child.getNodeType() == Node.ELEMENT_NODE) {
      if(child.getNodeName().equals("sql")) {
        // Uses only the first child node, so the SQL text must be the element's first node.
        String sql = child.getFirstChild().getNodeValue();
        result.append(sql);
      } else if(child.getNodeName().equals("param")) {
        Element elm = (Element)child;
        String name = elm.getAttribute("name");
        String value = elm.getAttribute("value");
        // The tokens #date, #time and #timestamp (any case) are replaced by the current value from
        // BeanUtility when the configuration is read, not when the query runs; any other value is
        // passed through as a literal.
        if("#date".equalsIgnoreCase(value)) {
          result.setParameter(name, BeanUtility.getCurrentDate());
        } else if("#time".equalsIgnoreCase(value)) {
          result.setParameter(name, BeanUtility.getCurrentTime());
        } else if("#timestamp".equalsIgnoreCase(value)) {
          result.setParameter(name, BeanUtility.getCurrentTimestamp());
        } else {
          result.setParameter(name, value);
        }
      } else if(child.getNodeName().equals("filter") && filter != null) {
        filter.init((Element)child);
      }
    }
  }
  return result;
}

/**
 * Looks for the file through the system property statement.config: when it names an existing
 * directory, statement_config.xml inside it is loaded; when it names an existing file, that file
 * is loaded. Otherwise, after a warning, the classpath search in getInputStream is used.
 */
protected void initialize() {
  String filename = "statement_config.xml";
  String propname = "statement.config";
  String filedir = System.getProperty(propname);
  try {
    boolean found = false;
    // A property that names a path that does not exist counts as not found, so the classpath
    // search runs.
    if(filedir != null) {
      File f = new File(filedir);
      if(f.exists()) {
        if(f.isDirectory()) {
          String fullfilename = filedir+System.getProperty("file.separator")+filename;
          Console.out.println("loading "+fullfilename);
          load(new FileInputStream(fullfilename));
        } else {
          Console.out.println("loading "+filedir);
          load(new FileInputStream(filedir));
        }
        found = true;
      }
    }
    // Load and parse errors are printed and swallowed, and then the previously loaded maps stay in
    // place only if parsing failed before initStatements cleared them.
    if(!found) {
      Console.out.println("Warning! property '"+propname+"' is unspecified");
      load(getInputStream(null));
    }
  } catch(Exception ex) {
    Console.out.print(ex);
  }
}

/**
 * Rebuilds both shared maps from the statement elements directly under the root: the aggregator
 * map is cleared and filled in place, and the filter map is replaced by a new instance.
 */
protected void initStatements(Element root) {
  Map<String,Aggregator> agghat = getAggregate().getAggregators();
  // Clearing first means a statement removed from the file also disappears from gathering.
  agghat.clear();
  filhat = new HashMap();
  NodeList children = root.getChildNodes();
  for(int i = 0; i < children.getLength(); ++i) {
    Node child = children.item(i);
    if(child.getNodeType() == Node.ELEMENT_NODE) {
      if(child.getNodeName().equals("statement")) {
        Element element = (Element)child;
        String name = element.getAttribute("name");
        String connection = element.getAttribute("connection");
        // DOM getAttribute returns an empty string for a missing attribute, so the section
        // attribute is used when connection is absent or blank.
        if(connection == null || connection.trim().length() <= 0) {
          connection = element.getAttribute("section");
        }
        String tables = element.getAttribute("tables");
        Trace.debug(this, "init statement name="+name+", connection="+connection+", tables="+tables);
        TheFilter filter = new TheFilter();
        KnSQL knsql = getStatement(element, filter);
        String sql = knsql.getSQL();
        // Statements whose combined SQL is blank are skipped, so they get neither an aggregator
        // nor a filter. A repeated name replaces the earlier entry.
        if(sql != null && sql.trim().length() > 0) {
          if(connection == null || connection.trim().length() <= 0) {
            connection = "";
          }
          agghat.put(name, new Aggregator(knsql, connection, tables));
          // Filters are stored under the upper-cased name, while aggregators keep the name as
          // written; every filter lookup upper-cases the section to match.
          filhat.put(name.toUpperCase(), filter);
        }
      }
    }
  }
}

/**
 * Writes text as the complete response body and then closes the output stream, so nothing can be
 * written to the response after this call.
 */
protected void sendResponse(HttpServletResponse response, String text) {
  try {
    String header = "";
    // The XML declaration, using the global encoding, is added only when the text is not blank; an
    // all-blank body is sent without it.
    if(!text.trim().equals("")) {
      header = "<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>";
    }
    // Setting Expires to the current time marks the response as already stale, so clients should
    // not reuse it from a cache.
    response.setDateHeader("Expires", System.currentTimeMillis());
    String converter = (String)GlobalVariable.getVariable("DISPLAY_COLLECTION_CONVERTER");
    // DISPLAY_COLLECTION_CONVERTER "true" (any case) or "1" converts native to Unicode, any other
    // value converts Unicode to native, and a missing variable sends the text unchanged.
    if(converter != null) {
      if(converter.equalsIgnoreCase("true") || converter.equals("1")) {
        response.getOutputStream().println(header+BeanUtility.nativeToUnicode(text));
      } else {
        response.getOutputStream().println(header+BeanUtility.unicodeToNative(text));
      }
    } else {
      response.getOutputStream().println(header+text);
    }
    response.getOutputStream().flush();
    response.getOutputStream().close();
  } catch(Exception ex) {
    Trace.error(this,ex);
  }
}

/**
 * With newthreading false, a request that comes while the current Gathering thread is alive only
 * waits in the queue; that thread starts the next job when it finishes.
 */
protected void startGathering(boolean newthreading) {
  if(!newthreading) {
    if(currentThread != null) {
      if(currentThread.isAlive()) {
        return;
      }
    }
  }
  // currentThread is overwritten even when the queue is empty, which leaves it null until the next
  // request.
  currentThread = getGathering();
  if(currentThread != null) {
    currentThread.start();
  }
}

/**
 * Handles a request in one of two modes. With a section and no typing value, it filters the cached
 * rows of that section and writes them as XML. Otherwise the typing value chooses reset, resetdata
 * or resetdatas, and each of these answers with a small message document.
 */
protected void transformService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
  // The default charset is used only when the global CHARSET_ENCODING variable is not set;
  // CHARACTER_ENCODING, if non-blank, also sets the response character encoding.
  String charset = "windows-874";
  Object charencoding = GlobalVariable.getVariable("CHARSET_ENCODING");
  if(charencoding != null) {
    charset = charencoding.toString();
  }
  response.setContentType("text/xml; charset="+charset);
  charencoding = GlobalVariable.getVariable("CHARACTER_ENCODING");
  if(charencoding != null && charencoding.toString().length() > 0) {
    response.setCharacterEncoding(charencoding.toString());
  }

  String type = request.getParameter("typing");
  String section = request.getParameter("section");
  String value = request.getParameter("value");
  String filter = request.getParameter("filter");
  String fields = request.getParameter("fields");
  String path = request.getParameter("path");
  String lang = request.getParameter("language");
  String tables = request.getParameter("tables");
  // For language and section, request parameters take priority and request attributes are the
  // fallback, so a forwarding servlet can pass them as attributes.
  if(lang == null) {
    lang = (String)request.getAttribute("language");
  }

  if(section == null) {
    section = (String)request.getAttribute("section");
  }

  Trace.info("typing="+type+", section="+section+", language="+lang+", value="+value+", tables="+tables);

  // A blank or missing typing value means a data query; a non-blank typing value always goes to
  // the command handling below.
  if(section != null && (type == null || type.trim().length() <= 0)) {
    String xml = (String)request.getAttribute("xml");
    // An xml request attribute replaces the cached data for this call only; with neither present,
    // the code falls through to the command handling, which answers Unknown request when typing is
    // null.
    if(xml == null) {
      xml = (String)ResultManager.get(section);
    }
    if(xml != null) {
      if(value == null) {
        value = (String)request.getAttribute("value");
      }
      // A missing value becomes an empty string, which toArray turns into one empty value, so no
      // filter key narrows the rows.
      if(value == null) {
        value = "";
      }

      if(value != null) {
        if(filter == null) {
          filter = (String)request.getAttribute("filter");
        }
        if(fields == null) {
          fields = (String)request.getAttribute("fields");
        }
        if(path == null) {
          path = (String)request.getAttribute("path");
        }
        if(path == null) {
          path = "root/row";
        }

        TheFilter theFilter = null;
        // An ad hoc filter is built only when both filter and fields are given; with just one of
        // them, the filter configured for the section is used instead.
        if(filter != null && fields != null) {
          theFilter = new TheFilter();
          theFilter.setFilter(filter);
          theFilter.setFields(fields);
        } else {
          if(filhat != null) {
          theFilter = filhat.get(section.toUpperCase());
        }
        }

        // A section with no configured filter and no complete ad hoc filter gets an error document
        // instead of data.
        if(theFilter == null) {
          StringBuilder buf = new StringBuilder();
          buf.append("<root type=\"error\">");
          buf.append("<body>The filter is not specified</body>");
          buf.append("</root>");
          sendResponse(response, buf.toString());
          return;
        }

        theFilter.setPath(path);

        StringBuilder xbuf = new StringBuilder();
        // Cached text without an XML declaration is treated as a fragment and wrapped in a root
        // element with a declaration in the global encoding, so the default path root/row can
        // match.
        if(xml.indexOf("?xml") < 0) {
          String xmlHead = "<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>";
          xbuf.append(xmlHead);
          xbuf.append("<root>");
          xbuf.append(xml);
          xbuf.append("</root>");
        } else {
          xbuf.append(xml);
        }
        if(lang == null) {
          lang = TheCollector.getDefaultLanguage(request);
        }
        Object transformstyle = GlobalVariable.getVariable("TRANSFORM_PROCESS_STYLE");
        // TRANSFORM_PROCESS_STYLE raw skips XSLT and filters the cached record collection in
        // memory with search, writing its toXML output straight to the response.
        if(transformstyle != null && "raw".equalsIgnoreCase(transformstyle.toString())) {
          try {
            // doing filter ...
            String encoding = (String)GlobalVariable.getVariable("TRANSFORM_ENCODING");
            if(encoding == null || encoding.length() <= 0) {
              encoding = "UTF-8";
            }
            // Values are split on commas and matched in order against the comma-separated filter
            // keys; for example value A,* matches the first key by prefix A and leaves the second
            // key open.
            String[] values = value==null?null:toArray(value);
            RecordList list = search((Collection)ResultManager.getObject(section), theFilter, lang, values);
            if(list != null && !list.isEmpty()) {
              String xmlStr = list.toXML();
              String bencoding = (String)GlobalVariable.getVariable("BYTES_COLLECTION_ENCODING");
              response.getOutputStream().println("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
              response.getOutputStream().println("<root>");
              // The declaration names TRANSFORM_ENCODING (default UTF-8), while the record bytes
              // use BYTES_COLLECTION_ENCODING when set, or else the platform default charset.
              if(bencoding != null && !bencoding.trim().equals("")) {
                response.getOutputStream().write(xmlStr.getBytes(bencoding));
              } else {
                response.getOutputStream().write(xmlStr.getBytes());
              }
              response.getOutputStream().println("</root>");
            } else {
              response.getOutputStream().println("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
              response.getOutputStream().println("<root>");
              response.getOutputStream().println("</root>");
            }
          } catch(Exception ex) {
            Trace.error(this,ex);
            StringBuilder buf = new StringBuilder();
            buf.append("<root type=\"error\">");
            buf.append("<body>"+BeanUtility.preserveXML(ex.getMessage())+"</body>");
            buf.append("</root>");
            sendResponse(response, buf.toString());
            return;
          }
        } else {
          // A stylesheet passed as a request attribute replaces the one composeXSL would generate
          // from the filter.
          String xsl = (String)request.getAttribute("xsl");
          if(xsl == null) {
          xsl = composeXSL(section, value, theFilter, lang);
          }

          ByteArrayInputStream xmlStr = null;
          String converter = (String)GlobalVariable.getVariable("BYTES_COLLECTION_CONVERTER");
          String encoding = (String)GlobalVariable.getVariable("BYTES_COLLECTION_ENCODING");
          // The XML bytes depend on two global variables: BYTES_COLLECTION_ENCODING picks the
          // charset (platform default when blank), and BYTES_COLLECTION_CONVERTER, when set, first
          // converts native to Unicode ("true") or Unicode to native (any other value).
          if(encoding != null && !encoding.trim().equals("")) {
            if(converter != null) {
              if(converter.equalsIgnoreCase("true")) {
                xmlStr = new ByteArrayInputStream(BeanUtility.nativeToUnicode(xbuf.toString()).getBytes(encoding));
              } else {
                xmlStr = new ByteArrayInputStream(BeanUtility.unicodeToNative(xbuf.toString()).getBytes(encoding));
              }
            } else {
              xmlStr = new ByteArrayInputStream(xbuf.toString().getBytes(encoding));
            }
          } else {
            if(converter != null) {
              if(converter.equalsIgnoreCase("true")) {
                xmlStr = new ByteArrayInputStream(BeanUtility.nativeToUnicode(xbuf.toString()).getBytes());
              } else {
                xmlStr = new ByteArrayInputStream(BeanUtility.unicodeToNative(xbuf.toString()).getBytes());
              }
            } else {
              xmlStr = new ByteArrayInputStream(xbuf.toString().getBytes());
            }
          }
          ByteArrayInputStream xslStr = new ByteArrayInputStream(xsl.getBytes());
          try {
            // transform is called without toText, so the XML serializer is used and the result
            // goes straight to the response stream.
            transform(xmlStr, xslStr, response.getOutputStream());
          } catch(Exception ex) {
            Trace.error(this,ex);
            StringBuilder buf = new StringBuilder();
            buf.append("<root type=\"error\">");
            buf.append("<body>"+BeanUtility.preserveXML(ex.getMessage())+"</body>");
            buf.append("</root>");
            sendResponse(response, buf.toString());
            return;
          }
        }
        return;
      }
    }
  }

  // Reached when no section is known or no cached data was found and no typing value was sent.
  if(type == null) {
    StringBuilder buf = new StringBuilder();
    buf.append("<message type=\"none\">");
    buf.append("<body>Unknown request</body>");
    buf.append("</message>");
    sendResponse(response, buf.toString());
    return;
  }

  // reset runs the same refresh as the background thread, queuing a gather of every section when
  // the gather type allows it, and answers ok before the gather finishes.
  if(type.equals("reset")) {
    run();
    StringBuilder buf = new StringBuilder();
    buf.append("<message type=\"reset\">");
    buf.append("<body>ok</body>");
    buf.append("</message>");
    sendResponse(response, buf.toString());
  } else if(type.equals("resetdata")) {
    initialize();
    gatherData(section, tables);
    StringBuilder buf = new StringBuilder();
    buf.append("<message type=\"resetdata\">");
    buf.append("<body>ok</body>");
    buf.append("</message>");
    sendResponse(response, buf.toString());
  } else if(type.equals("resetdatas")) {
    initialize();
    gatherData(section, tables);
    StringBuilder buf = new StringBuilder();
    buf.append("<message type=\"resetdatas\">");
    buf.append("<body>ok</body>");
    buf.append("</message>");
    sendResponse(response, buf.toString());
  } else {
    StringBuilder buf = new StringBuilder();
    buf.append("<message type=\"none\">");
    buf.append("<body>Unknown request or source not found</body>");
    buf.append("</message>");
    sendResponse(response, buf.toString());
  }
}

/**
 * search records by section and value. The filter is getting from statement configuration.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String value) throws Exception {
  return collecting(section, value, null);
}

/**
 * search records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param key specifies the filter key
 * @param fields specifies output fields
 * @param path specifies record path
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String value, String key, String fields, String path) throws Exception{
  // Builds an ad hoc filter from the comma lists: key names the fields matched against the values,
  // fields names the output columns, and path is the XPath of the record elements.
  TheFilter filter = new TheFilter();
  filter.setFields(fields);
  filter.setFilter(key);
  filter.setPath(path);
  return collecting(section, value, filter);
}

/**
 * search records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param theFilter search filter
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String value, TheFilter theFilter) throws Exception {
  return collecting(section, value, theFilter, true);
}

/**
 * search records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String value, TheFilter theFilter, boolean toText) throws Exception {
  return collecting(section, value, theFilter, toText, TheCollector.getDefaultLanguage(null));
}

/**
 * search records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @param lang language code (EN,TH or etc.)
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String value, TheFilter theFilter, boolean toText, String lang) throws Exception {
  return collecting(section, value, theFilter, toText, lang, null);
}

/**
 * search records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @param lang language code (EN,TH or etc.)
 * @param xsl specifies the xsl document
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String value, TheFilter theFilter, boolean toText, String lang, String xsl) throws Exception {
  // Returns null when the section is null or has nothing cached, so the comma value is split only
  // for sections that hold data.
  if(section == null) {
    return null;
  }
  // The cache is read here only to check that data exists; the String[] overload reads it again.
  String xml = (String)ResultManager.get(section);
  if(xml != null) {
    String[] values = value==null?null:toArray(value);
    return collecting(section,values,theFilter,toText,lang,xsl);
  }
  return null;
}

/**
 * search records by section and value. The filter is getting from statement configuration.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String[] values) throws Exception {
  return collecting(section, values, null);
}

/**
 * search records by section and value.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @param key specifies the filter key
 * @param fields specifies output fields
 * @param path specifies record path
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String[] values, String key, String fields, String path) throws Exception{
  TheFilter filter = new TheFilter();
  filter.setFields(fields);
  filter.setFilter(key);
  filter.setPath(path);
  return collecting(section, values, filter);
}

/**
 * search records by section and value. When no filter is given, it is getting from statement configuration.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @param theFilter search filter
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String[] values, TheFilter theFilter) throws Exception {
  return collecting(section, values, theFilter, true);
}

/**
 * search records by section and value. When no filter is given, it is getting from statement configuration.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String[] values, TheFilter theFilter, boolean toText) throws Exception {
  return collecting(section, values, theFilter, toText, TheCollector.getDefaultLanguage(null));
}

/**
 * search records by section and values. When no filter is given, it is getting from statement configuration.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @param lang language code (EN,TH or etc.)
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String[] values, TheFilter theFilter, boolean toText, String lang) throws Exception {
  return collecting(section, values, theFilter, toText, lang, null);
}

/**
 * search records by section and value.
 *
 * @param section specifies the data aggregator section
 * @param values specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @param lang language code (EN,TH or etc.)
 * @param xsl specifies the xsl document
 * @return xml string format
 * @throws Exception
 */
public String collecting(String section, String[] values, TheFilter theFilter, boolean toText, String lang, String xsl) throws Exception {
  // Core of collecting: null when there is no cached data or no filter can be found; otherwise
  // either the raw filtered records or the XSLT output, text by default through the overloads.
  if(section == null) {
    return null;
  }
  String xml = (String)ResultManager.get(section);
  if(xml != null) {
    // With no filter given, the filter configured for the section (looked up by its upper-cased
    // name) is used.
    if(theFilter == null) {
      theFilter = filhat.get(section.toUpperCase());
    }
    if(theFilter == null) {
      return null;
    }
    Object transformstyle = GlobalVariable.getVariable("TRANSFORM_PROCESS_STYLE");
    // In raw mode the whole document is returned as a string, and errors become an error root
    // element instead of being thrown.
    if(transformstyle != null && "raw".equalsIgnoreCase(transformstyle.toString())) {
      try {
        // doing filter ...
        String encoding = (String)GlobalVariable.getVariable("TRANSFORM_ENCODING");
        if(encoding == null || encoding.length() <= 0) {
          encoding = "UTF-8";
        }
        RecordList list = search((Collection)ResultManager.getObject(section), theFilter, lang, values);
        if(list != null && !list.isEmpty()) {
          StringBuilder buf = new StringBuilder();
          String xmlStr = list.toXML();
          String bencoding = (String)GlobalVariable.getVariable("BYTES_COLLECTION_ENCODING");
          buf.append("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
          buf.append("<root>");
          // With BYTES_COLLECTION_ENCODING set, the record text is encoded and decoded with that
          // charset, so characters it cannot represent are replaced before being returned.
          if(bencoding != null && !bencoding.trim().equals("")) {
            buf.append(new String(xmlStr.getBytes(bencoding), bencoding));
          } else {
            buf.append(xmlStr);
          }
          buf.append("</root>");
          return buf.toString();
        } else {
          StringBuilder buf = new StringBuilder();
          buf.append("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
          buf.append("<root>");
          buf.append("</root>");
          return buf.toString();
        }
      } catch(Exception ex) {
        Trace.error(this, ex);
        StringBuilder buf = new StringBuilder();
        buf.append("<root type=\"error\">");
        buf.append("<body>"+BeanUtility.preserveXML(ex.getMessage())+"</body>");
        buf.append("</root>");
        return buf.toString();
      }
    }
    StringBuilder xbuf = new StringBuilder();
    // Wraps fragment data in a root element, as transformService does, so the generated path
    // root/row finds the records.
    if(xml.indexOf("?xml") < 0) {
      String xmlHead = "<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>";
      xbuf.append(xmlHead);
      xbuf.append("<root>");
      xbuf.append(xml);
      xbuf.append("</root>");
    } else {
      xbuf.append(xml);
    }
    // The prefix-matching stylesheet from composeXSL is used unless a non-blank xsl is given.
    if(xsl == null || xsl.trim().length() == 0) {
    xsl = composeXSL(section, values, theFilter, lang);
    }
    ByteArrayInputStream xmlStr = null;
    String converter = (String)GlobalVariable.getVariable("BYTES_COLLECTION_CONVERTER");
    String encoding = (String)GlobalVariable.getVariable("BYTES_COLLECTION_ENCODING");
    if(encoding != null && !encoding.trim().equals("")) {
      if(converter != null) {
        if(converter.equalsIgnoreCase("true")) {
          xmlStr = new ByteArrayInputStream(BeanUtility.nativeToUnicode(xbuf.toString()).getBytes(encoding));
        } else {
          xmlStr = new ByteArrayInputStream(BeanUtility.unicodeToNative(xbuf.toString()).getBytes(encoding));
        }
      } else {
        xmlStr = new ByteArrayInputStream(xbuf.toString().getBytes(encoding));
      }
    } else {
      if(converter != null) {
        if(converter.equalsIgnoreCase("true")) {
          xmlStr = new ByteArrayInputStream(BeanUtility.nativeToUnicode(xbuf.toString()).getBytes());
        } else {
          xmlStr = new ByteArrayInputStream(BeanUtility.unicodeToNative(xbuf.toString()).getBytes());
        }
      } else {
        xmlStr = new ByteArrayInputStream(xbuf.toString().getBytes());
      }
    }
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    ByteArrayInputStream xslStr = new ByteArrayInputStream(xsl.getBytes());
    // Output is collected in memory; toText picks the text serializer over the XML serializer.
    this.transform(xmlStr, xslStr, bout, toText);
    return bout.toString();
  }
  return null;
}

/**
 * Quotes a value for use in an XPath expression: double quotes when it has none, single quotes
 * when it has no apostrophe, and concat() otherwise. For example, a"b'c becomes
 * concat("a",'"',"b'c"): each double quote becomes the piece '"' and the text around it stays in
 * double quotes.
 */
private static String toXPathLiteral(String value) {
  if(value.indexOf('"') < 0) {
    return "\""+value+"\"";
  }
  if(value.indexOf('\'') < 0) {
    return "'"+value+"'";
  }
  return "concat(\""+value.replace("\"", "\",'\"',\"")+"\")";
}

public String composeXSL(String section, String value) {
  return composeXSL(section, value, null);
}

public String composeXSL(String section, String value, TheFilter filter) {
  return composeXSL(section, value, filter, null);
}

/**
 * Splits a comma-separated value into ordered filter values; null stays null, so the defaults
 * stored in the filter are used.
 */
public String composeXSL(String section, String value, TheFilter filter, String lang) {
  String[] values = value==null?null:toArray(value);
  return composeXSL(section, values, filter, lang);
}

public String composeXSL(String section, String[] values) {
  return composeXSL(section, values, null);
}

public String composeXSL(String section, String[] values, TheFilter filter) {
  return composeXSL(section, values, filter, null);
}

/**
 * Generates a stylesheet that copies, for each record at the filter path (default root/row), the
 * chosen fields into a row element, and keeps only records where every filter key starts with its
 * value. Null comes back when no filter can be found or when the filter has no keys or no fields.
 */
public String composeXSL(String section, String[] values, TheFilter filter, String lang) {
  if(filter == null && section != null) {
    if(filhat != null) {
      filter = filhat.get(section.toUpperCase());
    }
  }
  if(filter == null) {
    return null;
  }
  // Both the key list and the field list must be set; an ad hoc filter built without either one
  // gives no stylesheet.
  if(filter.getFilter() != null && filter.getFields() != null) {
    String path = filter.getPath();
    if(path == null) {
      path = "root/row";
    }
    StringBuilder buf2 = new StringBuilder();
    StringBuilder buf = new StringBuilder();
    buf.append("<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>");
    buf.append("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">");
    buf.append("<xsl:template match=\"/\">");
    buf.append("<root>");
    buf.append("<xsl:for-each select=\""+BeanUtility.preserveXML(path)+"\">");
    String filters = filter.getFilter();
    String fields = filter.getFields();
    // Language-specific field lists, when the filter has one for lang, replace the default list,
    // so a label column can change with the language.
    if(lang != null) {
      String langfields = filter.getFields(lang);
      if(langfields != null) {
        fields = langfields;
      }
    }
    // The n-th value applies to the n-th key; a key with no value at its position keeps the
    // filter's stored default from getValue.
    StringTokenizer ftoken = new StringTokenizer(filters, ",");
    int idx = 0;
    while(ftoken.hasMoreTokens()) {
      String fkey = ftoken.nextToken();
      String value = filter.getValue(fkey);
      if(values != null) {
        if(idx < values.length) {
          value = values[idx];
        }
      }
      // A blank value or * adds no test for that key, so the key matches every record; any other
      // value adds one nested xsl:if, closed through buf2 after the row. For example keys
      // code,name with values A0,* test only starts-with(code,"A0").
      if(value != null && value.trim().length() > 0) {
        if(!value.equals("*")) {
          value = BeanUtility.preserveXML(toXPathLiteral(value));
          buf.append("<xsl:if test=\"starts-with("+BeanUtility.preserveXML(fkey)+","+value+")\">");
          buf2.append("</xsl:if>");
        }
      }
      idx++;
    }
    // Each matching record becomes a row element holding one child per output field, named after
    // the field and filled with that field's value.
    String child = "row";
    buf.append("<"+child+">");
    StringTokenizer token = new StringTokenizer(fields, ",");
    while(token.hasMoreTokens()) {
      String key = BeanUtility.preserveXML(token.nextToken());
      buf.append("<"+key+"><xsl:value-of select=\""+key+"\"/></"+key+">");
    }
    buf.append("</"+child+">");
    buf.append(buf2.toString());
    buf.append("</xsl:for-each>");
    buf.append("</root>");
    buf.append("</xsl:template>");
    buf.append("</xsl:stylesheet>");
    return buf.toString();
  }
  return null;
}

/**
 * Builds an empty map of the aggregator's default map class, falling back to a HashMap when that
 * class cannot be created, for example when it is null or has no public no-argument constructor.
 */
public Map createMapInstance() {
  try {
    return (Map)getDefaultMapClass().newInstance();
  } catch(Exception ex) {
    Console.out.print(ex);
    return new HashMap();
  }
}

public String createXSL(String section, String value) {
  return createXSL(section, value, null);
}

public String createXSL(String section, String value, TheFilter filter) {
  return createXSL(section, value, filter, null);
}

public String createXSL(String section, String value, TheFilter filter, String lang) {
  String[] values = value==null?null:toArray(value);
  return createXSL(section, values, filter, lang);
}

public String createXSL(String section, String[] values) {
  return createXSL(section, values, null);
}

public String createXSL(String section, String[] values, TheFilter filter) {
  return createXSL(section, values, filter, null);
}

/**
 * Same selection rules as composeXSL, but keys must equal their values exactly, and each matching
 * record is written as its field values joined by commas, with no element wrapper and no separator
 * between records.
 */
public String createXSL(String section, String[] values, TheFilter filter, String lang) {
  if(filter == null && section != null) {
    if(filhat != null) {
      filter = filhat.get(section.toUpperCase());
    }
  }
  if(filter == null) {
    return null;
  }
  if(filter.getFilter() != null && filter.getFields() != null) {
    String path = filter.getPath();
    if(path == null) {
      path = "root/row";
    }
    StringBuilder buf2 = new StringBuilder();
    StringBuilder buf = new StringBuilder();
    buf.append("<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>");
    buf.append("<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">");
    buf.append("<xsl:template match=\"/\">");
    buf.append("<xsl:for-each select=\""+BeanUtility.preserveXML(path)+"\">");
    String filters = filter.getFilter();
    String fields = filter.getFields();
    if(lang != null) {
      String langfields = filter.getFields(lang);
      if(langfields != null) {
        fields = langfields;
      }
    }
    StringTokenizer ftoken = new StringTokenizer(filters, ",");
    int idx = 0;
    while(ftoken.hasMoreTokens()) {
      String fkey = ftoken.nextToken();
      String value = filter.getValue(fkey);
      if(values != null) {
        if(idx < values.length) {
          value = values[idx];
        }
      }
      // Unlike composeXSL this checks length without trimming, so a value made of spaces still
      // adds an equality test.
      if(value != null && value.length() > 0) {
        if(!value.equals("*")) {
          value = BeanUtility.preserveXML(toXPathLiteral(value));
          // Equality test on the key; with several keys, the xsl:if elements nest, so a record
          // must match all of them.
          buf.append("<xsl:if test=\""+BeanUtility.preserveXML(fkey)+" = "+value+"\">");
          buf2.append("</xsl:if>");
        }
      }
      idx++;
    }
    // The comma is put before every field except the first, so fields code,name give the line
    // A01,Alpha for one record.
    String comma = "";
    StringTokenizer token = new StringTokenizer(fields, ",");
    while(token.hasMoreTokens()) {
      String key = BeanUtility.preserveXML(token.nextToken());
      buf.append(comma);
      buf.append("<xsl:value-of select=\""+key+"\"/>");
      comma = ",";
    }
    buf.append(buf2.toString());
    buf.append("</xsl:for-each>");
    buf.append("</xsl:template>");
    buf.append("</xsl:stylesheet>");
    return buf.toString();
  }
  return null;
}

/**
 * fetching records by section and value. The filter is getting from statement configuration.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String value) throws Exception {
  return fetching(section, value, null);
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param key specifies the filter key
 * @param fields specifies output fields
 * @param path specifies record path
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String value, String key, String fields, String path) throws Exception{
  TheFilter filter = new TheFilter();
  filter.setFields(fields);
  filter.setFilter(key);
  filter.setPath(path);
  return fetching(section, value, filter);
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param theFilter search filter
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String value, TheFilter theFilter) throws Exception {
  // fetching defaults to XML output, unlike collecting, which defaults to text.
  return fetching(section, value, theFilter, false);
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String value, TheFilter theFilter, boolean toText) throws Exception {
  return fetching(section, value, theFilter, toText, TheCollector.getDefaultLanguage(null));
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @param lang language code (EN,TH or etc.)
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String value, TheFilter theFilter, boolean toText, String lang) throws Exception {
  return fetching(section, value, theFilter, toText, lang, null);
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data source section
 * @param value specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @param lang language code (EN,TH or etc.)
 * @param xsl specifies the xsl document
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String value, TheFilter theFilter, boolean toText, String lang, String xsl) throws Exception {
  // As in collecting, the value is split only when the section has cached data; otherwise null is
  // returned.
  if(section == null) {
    return null;
  }
  String xml = (String)ResultManager.get(section);
  if(xml != null) {
    String[] values = value==null?null:toArray(value);
    return fetching(section,values,theFilter,toText,lang,xsl);
  }
  return null;
}

/**
 * fetching records by section and value. The filter is getting from statement configuration.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String[] values) throws Exception {
  return fetching(section, values, null);
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @param key specifies the filter key
 * @param fields specifies output fields
 * @param path specifies record path
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String[] values, String key, String fields, String path) throws Exception{
  TheFilter filter = new TheFilter();
  filter.setFields(fields);
  filter.setFilter(key);
  filter.setPath(path);
  return fetching(section, values, filter);
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @param theFilter search filter
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String[] values, TheFilter theFilter) throws Exception {
  return fetching(section, values, theFilter, false);
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String[] values, TheFilter theFilter, boolean toText) throws Exception {
  return fetching(section, values, theFilter, toText, TheCollector.getDefaultLanguage(null));
}

/**
 * fetching records by section and values.
 *
 * @param section specifies the data source section
 * @param values specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @param lang language code (EN,TH or etc.)
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String[] values, TheFilter theFilter, boolean toText, String lang) throws Exception {
  return fetching(section, values, theFilter, toText, lang, null);
}

/**
 * fetching records by section and value.
 *
 * @param section specifies the data aggregator section
 * @param values specifies the filter values
 * @param theFilter search filter
 * @param toText transform to text or xml format
 * @param lang language code (EN,TH or etc.)
 * @param xsl specifies the xsl document
 * @return xml string format
 * @throws Exception
 */
public String fetching(String section, String[] values, TheFilter theFilter, boolean toText, String lang, String xsl) throws Exception {
  // Follows collecting step by step except that the stylesheet comes from createXSL (exact match,
  // comma-joined fields) and the first line of the transformed text is removed.
  if(section == null) {
    return null;
  }
  String xml = (String)ResultManager.get(section);
  if(xml != null) {
    if(theFilter == null) {
      theFilter = filhat.get(section.toUpperCase());
    }
    if(theFilter == null) {
      return null;
    }
    Object transformstyle = GlobalVariable.getVariable("TRANSFORM_PROCESS_STYLE");
    if(transformstyle != null && "raw".equalsIgnoreCase(transformstyle.toString())) {
      try {
        // doing filter ...
        String encoding = (String)GlobalVariable.getVariable("TRANSFORM_ENCODING");
        if(encoding == null || encoding.length() <= 0) {
          encoding = "UTF-8";
        }
        RecordList list = search((Collection)ResultManager.getObject(section), theFilter, lang, values);
        if(list != null && !list.isEmpty()) {
          StringBuilder buf = new StringBuilder();
          String xmlStr = list.toXML();
          String bencoding = (String)GlobalVariable.getVariable("BYTES_COLLECTION_ENCODING");
          buf.append("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
          buf.append("<root>");
          if(bencoding != null && !bencoding.trim().equals("")) {
            buf.append(new String(xmlStr.getBytes(bencoding), bencoding));
          } else {
            buf.append(xmlStr);
          }
          buf.append("</root>");
          return buf.toString();
        } else {
          StringBuilder buf = new StringBuilder();
          buf.append("<?xml version=\"1.0\" encoding=\""+encoding+"\"?>");
          buf.append("<root>");
          buf.append("</root>");
          return buf.toString();
        }
      } catch(Exception ex) {
        Trace.error(this, ex);
        StringBuilder buf = new StringBuilder();
        buf.append("<root type=\"error\">");
        buf.append("<body>"+BeanUtility.preserveXML(ex.getMessage())+"</body>");
        buf.append("</root>");
        return buf.toString();
      }
    }
    StringBuilder xbuf = new StringBuilder();
    if(xml.indexOf("?xml") < 0) {
      String xmlHead = "<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>";
      xbuf.append(xmlHead);
      xbuf.append("<root>");
      xbuf.append(xml);
      xbuf.append("</root>");
    } else {
      xbuf.append(xml);
    }
    if(xsl == null || xsl.trim().length() == 0) {
    // The exact-match stylesheet is used unless a non-blank xsl is given.
    xsl = createXSL(section, values, theFilter, lang);
    }
    ByteArrayInputStream xmlStr = null;
    String converter = (String)GlobalVariable.getVariable("BYTES_COLLECTION_CONVERTER");
    String encoding = (String)GlobalVariable.getVariable("BYTES_COLLECTION_ENCODING");
    if(encoding != null && !encoding.trim().equals("")) {
      if(converter != null) {
        if(converter.equalsIgnoreCase("true")) {
          xmlStr = new ByteArrayInputStream(BeanUtility.nativeToUnicode(xbuf.toString()).getBytes(encoding));
        } else {
          xmlStr = new ByteArrayInputStream(BeanUtility.unicodeToNative(xbuf.toString()).getBytes(encoding));
        }
      } else {
        xmlStr = new ByteArrayInputStream(xbuf.toString().getBytes(encoding));
      }
    } else {
      if(converter != null) {
        if(converter.equalsIgnoreCase("true")) {
          xmlStr = new ByteArrayInputStream(BeanUtility.nativeToUnicode(xbuf.toString()).getBytes());
        } else {
          xmlStr = new ByteArrayInputStream(BeanUtility.unicodeToNative(xbuf.toString()).getBytes());
        }
      } else {
        xmlStr = new ByteArrayInputStream(xbuf.toString().getBytes());
      }
    }
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    ByteArrayInputStream xslStr = new ByteArrayInputStream(xsl.getBytes());
    this.transform(xmlStr, xslStr, bout, toText);
    String result = bout.toString();
    // drop the first line of the transformed output
    int idx = result.indexOf("\n");
    // Nothing is removed when the output has no newline, or when it begins with one.
    if(idx > 0) {
      result = result.substring(idx+1);
    }
    return result;
  }
  return null;
}

/**
 * Reports the class name with a fixed revision string, one line ending in a newline.
 */
public String fetchVersion() {
  return TheCollector.class+"=$Revision: TSO-20120214-153040 $\n";
}

/**
 * gathering data from xml configuration
 *
 */
public synchronized void gatherData() {
  // Queues a gather of every section with no table filter.
  gatherData(null, null);
}

/**
 * gathering data by given section. If the section is null, then all section will be gathered
 *
 * @param section data source section
 */
public synchronized void gatherData(String section) {
  gatherData(section, null);
}

/**
 * gathering data by given section and tables. If the section and tables are null, then all section will be gathered
 *
 * @param section data source section
 * @param tables data source tables list separated by "," character
 */
public synchronized void gatherData(String section, String tables) {
  // The request is queued before the start is tried, so a gather that is already running finds it
  // when it finishes and starts it.
  addGathering(section, tables);
  startGathering(false);
}

/**
 * gathering data by given tables. If the tables are null, then all section will be gathered
 *
 * @param tables data source tables list separated by "," character
 */
public synchronized void gatherDataByTables(String tables) {
  gatherData(null, tables);
}

public String gathering(String section, String value) throws Exception {
  return gathering(section, value, null);
}

public String gathering(String section, String value, String key, String fields, String path) throws Exception{
  TheFilter filter = new TheFilter();
  filter.setFields(fields);
  filter.setFilter(key);
  filter.setPath(path);
  return gathering(section, value, filter);
}

public String gathering(String section, String value, TheFilter theFilter) throws Exception {
  return gathering(section, value, theFilter, false);
}

/**
 * Returns the output fields of the first record whose key element equals value, joined by commas,
 * or an empty string when no record matches. The rows are parsed into a DOM each time; null comes
 * back when the section has no cached data or no filter can be found.
 */
public String gathering(String section, String value, TheFilter theFilter, boolean ignoreCase) throws Exception {
  if(section == null) {
    return null;
  }
  String xml = (String)ResultManager.get(section);
  if(xml != null) {
    if(value == null) {
      value = "";
    }
    if(value != null) {
      if(theFilter == null) {
        theFilter = filhat.get(section.toUpperCase());
      }
      if(theFilter == null) {
        return null;
      }
      // Fragment data is wrapped in a root element so it parses as one document.
      StringBuilder xbuf = new StringBuilder();
      if(xml.indexOf("?xml") < 0) {
        String xmlHead = "<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>";
        xbuf.append(xmlHead);
        xbuf.append("<root>");
        xbuf.append(xml);
        xbuf.append("</root>");
      } else {
        xbuf.append(xml);
      }
      StringBuilder result = new StringBuilder();
      String comma = "";
      Document doc = null;
      // TRANSFORM_ENCODING, when set, decides the byte encoding used for parsing; otherwise the
      // aggregator's encoding is used.
      String tfencoding = (String)GlobalVariable.getVariable("TRANSFORM_ENCODING");
      if(tfencoding != null && !tfencoding.equals("")) {
        doc = loadXML(xbuf.toString(), tfencoding);
      } else {
        doc = loadXML(xbuf.toString());
      }
      if(doc != null) {
        // fhat starts as field name to field name, so a requested field with no text in the
        // matched record prints its own name. For example fields code,name on a record with only
        // code C01 give C01,name.
        HashMap fhat = new HashMap();
        StringTokenizer token = new StringTokenizer(theFilter.getFields(), ",");
        String fields[] = new String[token.countTokens()];
        int idx = 0;
        while(token.hasMoreTokens()) {
          String key = token.nextToken();
          fhat.put(key,key);
          fields[idx] = key;
          idx++;
        }
        // The filter string is used as one element name here, so it should hold a single key.
        NodeList list = doc.getElementsByTagName(theFilter.getFilter());
        if(list != null) {
          int isz = list.getLength();
          for(int i=0; i<isz; i++) {
            Node node = list.item(i);
            if(node != null) {
              // Matches the key element's own node value, which is null for elements, or else its
              // first child's text; ignoreCase picks equalsIgnoreCase.
              boolean equal = ignoreCase?value.equalsIgnoreCase(node.getNodeValue()):value.equals(node.getNodeValue());
              if(!equal) {
                Node first = node.getFirstChild();
                if(first != null) {
                  equal = ignoreCase?value.equalsIgnoreCase(first.getNodeValue()):value.equals(first.getNodeValue());
                }
              }
              if(equal) {
                Node parent = node.getParentNode();
                NodeList childs = parent.getChildNodes();
                int jsz = childs.getLength();
                for(int j=0; j<jsz; j++) {
                  Node child = childs.item(j);
                  // Checks that the sibling's name is one of the requested fields; only siblings
                  // with non-null text replace the placeholder.
                  if(child.getNodeName().equals(fhat.get(child.getNodeName()))) {
                    Node subchild = child.getFirstChild();
                    if(subchild != null && subchild.getNodeValue() != null) {
                      fhat.remove(child.getNodeName());
                      fhat.put(child.getNodeName(), subchild.getNodeValue());
                    }
                  }
                }
                // Fields are written in the requested order, and the loop stops after the first
                // matching record, so later duplicates are never read.
                for(int k = 0; k < fields.length; k++) {
                  result.append(comma);
                  result.append(fhat.get(fields[k]));
                  comma = ",";
                }
                break;
              }
            }
          }
        }
      }
      return result.toString();
    }
  }
  return null;
}

/**
 * gather data by given section. If the section is null, then all section will be gathered
 *
 * @param section data source section
 */
public synchronized void gatheringData(String section) {
  gatheringData(section, null);
}

/**
 * gather data by given section and tables. If the section and tables are null, then all section will be gathered
 *
 * @param section data source section
 * @param tables data source tables list separated by "," character
 */
public synchronized void gatheringData(String section, String tables) {
  // GATHER_BY_CONNECTION "true" (any case) queries the databases directly; any other value or none
  // uses the transport bean path.
  Object gatherby = GlobalVariable.getVariable("GATHER_BY_CONNECTION");
  if(gatherby != null && "true".equalsIgnoreCase(gatherby.toString())) {
    gatherDataByConnection(section, tables);
  } else {
    gatherDataByTransport(section, tables);
  }
}

/**
 * gather data by given tables. If the tables are null, then all section will be gathered
 *
 * @param tables data source tables list separated by "," character
 */
public synchronized void gatheringDataByTables(String tables) {
  gatheringData(null, tables);
}

/**
 * Returns the shared aggregator map itself, so changes made to it are seen by every instance.
 */
public Map<String,Aggregator> getAggregators() {
  return getAggregate().getAggregators();
}

public Class getDefaultMapClass() {
  return getAggregate().getDefaultMapClass();
}

public String getEncoding() {
  return getAggregate().getEncoding();
}

/**
 * Looks a filter up by upper-cased section name; null when the section is null or nothing is
 * loaded yet.
 */
public TheFilter getFilter(String section) {
  if(section == null) {
    return null;
  }
  if(filhat == null) {
    return null;
  }
  return filhat.get(section.toUpperCase());
}

/**
 * Returns the shared filter map itself, which may be null before the first load.
 */
public Map<String,TheFilter> getFilters() {
  return filhat;
}

public int getGatherType() {
  return getAggregate().getGatherType();
}

/**
 * Names the global variable that picks the Unicode conversion mode for a connection section: DB1
 * gives DB1_UNICODE_CONVERTER, and a null or blank key gives UNICODE_CONVERTER.
 */
public String getIdentity(String key) {
  if(key != null && key.trim().length() > 0) {
    return key + "_UNICODE_CONVERTER";
  }
  return "UNICODE_CONVERTER";
}

public String getRootTag() {
  return getAggregate().getRootTag();
}

/**
 * return the statement of given name
 *
 * @param section statement name
 *
 */
public KnSQL getStatement(String section) {
  // Returns the SQL of the aggregator stored under the exact statement name, or null when there is
  // none.
  if(section == null) {
    return null;
  }
  Map<String,Aggregator> agghat = this.getAggregators();
  Aggregator agg = agghat==null?null:agghat.get(section);
  return agg==null?null:agg.getKnSQL();
}

@Override
public void init(ServletConfig config) throws ServletException {
  super.init(config);
  Trace.info(this, this.getClass().getName()+" servlet initialize ...");
  Trace.info(this, this.getServletContext().getRealPath(""));
  // Container start-up launches the refresh thread, which queues an initial gather of every
  // section when the gather type allows it.
  start();
}

/**
 * load statement configurations
 *
 */
public void load() {
  initialize();
}

/**
 * load statement configurations
 *
 * @param is statement configuration xml file
 *
 */
public void load(InputStream is) throws Exception {
  // A null stream is ignored, so a failed classpath search leaves the current configuration as it
  // was.
  if(is == null) {
    return;
  }
  // Parsing is namespace-aware, and the factory comes from DOMReader, so any settings it applies
  // also hold here.
  DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
  dbf.setNamespaceAware(true);
  DocumentBuilder db;
  try {
    db = dbf.newDocumentBuilder();
  } catch(ParserConfigurationException e) {
    // Configuration errors are thrown as SAXException, so callers need to handle only the
    // exceptions of the parse.
    throw new SAXException("Error creating document builder", e);
  }
  Document doc = db.parse(is);
  Element root = doc.getDocumentElement();
  initStatements(root);
}

public Document loadXML(String xml) throws Exception {
  return loadXML(xml, getEncoding());
}

/**
 * Returns null for null or blank text or when no builder can be made; parse errors and warnings go
 * through DOMErrorHandler, so any parse error is thrown.
 */
public Document loadXML(String xml, String encoding) throws Exception {
  if(xml == null) {
    return null;
  }
  if(xml.trim().length() <= 0) {
    return null;
  }
  DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
  dbf.setNamespaceAware(true);
  DocumentBuilder db = null;
  try {
    db = dbf.newDocumentBuilder();
  } catch(ParserConfigurationException pce) {
    Console.out.println(pce);
  }
  if(db == null) {
    return null;
  }
  // Parse warnings are printed on System.out, while errors end the parse with a SAXException.
  db.setErrorHandler(new DOMErrorHandler(new PrintWriter(new OutputStreamWriter(System.out),true)));
  Document doc = null;
  try {
    Console.out.println(db);
    ByteArrayInputStream is = null;
    // The string is encoded with the given charset, which should match the declaration in the
    // text; a blank charset uses the platform default.
    if(encoding != null && !encoding.trim().equals("")) {
      is = new ByteArrayInputStream(xml.getBytes(encoding));
    } else {
    is = new ByteArrayInputStream(xml.getBytes());
    }
    doc = db.parse(is);
  } catch(org.xml.sax.SAXException se) {
    throw se;
  } catch(Exception ex) {
    throw ex;
  }
  return doc;
}

/**
 * refresh data again .. look like reset method
 *
 */
public void run() {
  // Runnable entry used by start() and by the reset command; it only queues work, so it returns
  // quickly.
  if(getGatherType() == GATHER_ALL || getGatherType() == GATHER_DATA) {
    gatherData();
  }
}

public RecordList search(Collection datasource, TheFilter theFilter, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return search(datasource, theFilter, values);
}

/**
 * Narrows the records step by step, one filter key at a time: a record stays if the value under
 * the key, converted to text, starts with the filter value, ignoring case. Blank values skip the
 * key, and * keeps all records; only Map records are tested. The result carries the output fields,
 * language-specific when available, as its schema list.
 */
public RecordList search(Collection datasource, TheFilter filter, String lang, String[] values) throws Exception {
  RecordList result = new RecordList();
  if(datasource != null) {
    String filters = null;
    String fields = null;
    if(filter != null) {
      filters = filter.getFilter();
      fields = filter.getFields();
      if(lang != null) {
        String langfields = filter.getFields(lang);
        if(langfields != null) {
          fields = langfields;
        }
      }
    }
    ArrayList templist = new ArrayList();
    ArrayList list = new ArrayList();
    // Works on a copy, so the cached collection is never changed by filtering.
    list.addAll(datasource);
    if(filters != null) {
      StringTokenizer ftoken = new StringTokenizer(filters, ",");
      int idx = 0;
      while(ftoken.hasMoreTokens()) {
        String fkey = ftoken.nextToken();
        // The n-th value applies to the n-th key, and the filter's stored default is used when
        // values is null or too short.
        String value = filter.getValue(fkey);
        if(values != null) {
          if(idx < values.length) {
            value = values[idx];
          }
        }
        // A key with a blank value is skipped; since only Map records are copied over when
        // filtering, a non-Map record survives only when no key filters.
        if(value != null && value.trim().length() > 0) {
          if(!value.equals("*")) {
            for(Object object : list) {
              if(object instanceof Map) {
                Map map = (Map)object;
                Object data = map.get(fkey);
                // For example, value ab keeps records whose key holds ABC or abx, but not xab; a
                // null field value never matches.
                if(data != null && data.toString().toLowerCase().startsWith(value.toLowerCase())) {
                  templist.add(map);
                }
              }
            }
            list = templist;
            templist = new ArrayList();
          } else {
            // The wildcard copies the list into a fresh one, leaving the records as they were.
            templist.addAll(list);
            list = templist;
            templist = new ArrayList();
          }
        }
        idx++;
      }
    }
    // The schema list only names the fields; the records keep all their own entries.
    result.setSchemas(fields==null?null:toArray(fields));
    result.addAll(list);
  }
  return result;
}

public RecordList search(Collection datasource, TheFilter theFilter, String[] values) throws Exception {
  return search(datasource, theFilter, TheCollector.getDefaultLanguage(null), values);
}

public RecordList search(String section, HttpServletRequest request, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return search(section, getFilter(section), request, values);
}

public RecordList search(String section, HttpServletRequest request, String[] values) throws Exception {
  return search(section, getFilter(section), request, values);
}

public RecordList search(String section, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return search(section, getFilter(section), values);
}

public RecordList search(String section, String language, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return search(section, getFilter(section), language, values);
}

public RecordList search(String section, String language, String[] values) throws Exception {
  return search(section, getFilter(section), language, values);
}

public RecordList search(String section, String[] values) throws Exception {
  return search(section, getFilter(section), values);
}

public RecordList search(String section, TheFilter theFilter, HttpServletRequest request, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return search(section, theFilter, request, values);
}

/**
 * Reads the cached record collection of the section and uses the language of the request's session
 * or the defaults; null when the section is null or nothing is cached.
 */
public RecordList search(String section, TheFilter theFilter, HttpServletRequest request, String[] values) throws Exception {
  if(section == null) {
    return null;
  }
  Collection datasource = (Collection)ResultManager.getObject(section);
  if(datasource != null) {
    return search(datasource, theFilter, TheCollector.getDefaultLanguage(request), values);
  }
  return null;
}

public RecordList search(String section, TheFilter theFilter, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return search(section, theFilter, values);
}

/**
 * Same as the request form but with an explicit language, which may be null to keep the default
 * field list.
 */
public RecordList search(String section, TheFilter theFilter, String language, String[] values) throws Exception {
  if(section == null) {
    return null;
  }
  Collection datasource = (Collection)ResultManager.getObject(section);
  if(datasource != null) {
    return search(datasource, theFilter, language, values);
  }
  return null;
}

/**
 * Passing no request resolves the language from the global default or EN.
 */
public RecordList search(String section, TheFilter theFilter, String[] values) throws Exception {
  return search(section, theFilter, (HttpServletRequest)null, values);
}

public Map searching(Collection datasource, TheFilter theFilter, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return searching(datasource, theFilter, values);
}

/**
 * Turns the matching records into a map from the value stored under the filter string to the value
 * of the first output field for lang. For example filter code and fields name,desc map a record
 * with code A01 and name Alpha to A01 -> Alpha; a later record with the same key replaces the
 * earlier one.
 */
public Map searching(Collection datasource, TheFilter filter, String lang, String[] values) throws Exception {
  RecordList list = search(datasource, filter, lang, values);
  if(list != null) {
    Map map = createMapInstance();
    int isz = list.size();
    for(int i = 0; i < isz; i++) {
      Map m = (Map)list.get(i);
      if(m != null) {
        // The whole filter string is used as the map key name, so with several keys a record's
        // entry is usually null.
        String key = (String)m.get(filter.getFilter());
        String fields[] = filter.getFields(lang).split(",");
        if(fields != null && fields.length > 0) {
          String value = (String)m.get(fields[0]);
          map.put(key, value);
        }
      }
    }
    return map;
  }
  return null;
}

public Map searching(Collection datasource, TheFilter theFilter, String[] values) throws Exception {
  return searching(datasource, theFilter, TheCollector.getDefaultLanguage(null), values);
}

public Map searching(String section, HttpServletRequest request, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return searching(section, getFilter(section), request, values);
}

public Map searching(String section, HttpServletRequest request, String[] values) throws Exception {
  return searching(section, getFilter(section), request, values);
}

public Map searching(String section, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return searching(section, getFilter(section), values);
}

public Map searching(String section, String language, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return searching(section, getFilter(section), language, values);
}

public Map searching(String section, String language, String[] values) throws Exception {
  return searching(section, getFilter(section), language, values);
}

public Map searching(String section, String[] values) throws Exception {
  return searching(section, getFilter(section), values);
}

public Map searching(String section, TheFilter theFilter, HttpServletRequest request, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return searching(section, theFilter, request, values);
}

/**
 * As in the collection form, but rows come from the section cache and the language comes from the
 * request; null when the section has no data.
 */
public Map searching(String section, TheFilter theFilter, HttpServletRequest request, String[] values) throws Exception {
  RecordList list = search(section, theFilter, request, values);
  if(list != null) {
    String lang = TheCollector.getDefaultLanguage(request);
    Map map = createMapInstance();
    int isz = list.size();
    for(int i = 0; i < isz; i++) {
      Map m = (Map)list.get(i);
      if(m != null) {
        String key = (String)m.get(theFilter.getFilter());
        String fields[] = theFilter.getFields(lang).split(",");
        if(fields != null && fields.length > 0) {
          String value = (String)m.get(fields[0]);
          map.put(key, value);
        }
      }
    }
    return map;
  }
  return null;
}

public Map searching(String section, TheFilter theFilter, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return searching(section, theFilter, values);
}

public Map searching(String section, TheFilter theFilter, String language, String[] values) throws Exception {
  RecordList list = search(section, theFilter, language, values);
  if(list != null) {
    Map map = createMapInstance();
    int isz = list.size();
    for(int i = 0; i < isz; i++) {
      Map m = (Map)list.get(i);
      if(m != null) {
        String key = (String)m.get(theFilter.getFilter());
        String fields[] = theFilter.getFields(language).split(",");
        if(fields != null && fields.length > 0) {
          String value = (String)m.get(fields[0]);
          map.put(key, value);
        }
      }
    }
    return map;
  }
  return null;
}

public Map searching(String section, TheFilter theFilter, String[] values) throws Exception {
  return searching(section, theFilter, (HttpServletRequest)null, values);
}

/**
 * When the global COLLECTOR_VALID_ACCESSOR is "true" (any case), an AccessorBean must be found in
 * the request or the session and must validate the request; a missing one or a failed check ends
 * with a ServletException before any data is read.
 */
public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
  Object verify = GlobalVariable.getVariable("COLLECTOR_VALID_ACCESSOR");
  if(verify != null && "true".equalsIgnoreCase(verify.toString())) {
    AccessorBean fsAccessor = (AccessorBean)request.getAttribute("fsAccessor");
    if(fsAccessor == null) {
      fsAccessor = (AccessorBean)request.getSession().getAttribute("fsAccessor");
    }
    if(fsAccessor != null) {
      try {
        fsAccessor.validate(request);
      } catch(Exception ex) {
        throw new ServletException(ex.getMessage());
      }
    } else {
      throw new ServletException("Accessor not found");
    }
  }
  transformService(request, response);
}

public void setDefaultMapClass(Class clazz) {
  getAggregate().setDefaultMapClass(clazz);
}

public void setEncoding(String encoding) {
  getAggregate().setEncoding(encoding);
}

public void setGatherType(int gatherType) {
  getAggregate().setGatherType(gatherType);
}

public void setRootTag(String tag) {
  getAggregate().setRootTag(tag);
}

/**
 * start own thread
 *
 */
public void start() {
  // The refresh runs on a new thread named TheCollector, so the servlet's init returns before any
  // gather starts.
  Thread t = new Thread(this, "TheCollector");
  t.start();
}

/**
 * Splits on every comma and keeps empty pieces: "a,,b" gives a, empty, b; "a," gives a and empty;
 * an empty string gives one empty value; null stays null.
 */
public String[] toArray(String source) {
  if(source != null) {
    ArrayList vector = new ArrayList();
    int idx = source.indexOf(',');
    while(idx >= 0) {
      String value = source.substring(0,idx);
      vector.add(value);
      source = source.substring(idx+1);
      idx = source.indexOf(',');
    }
    vector.add(source);
    String[] result = new String[vector.size()];
    vector.toArray(result);
    return result;
  }
  return null;
}

public OutputStream transform(InputStream xmlParam, InputStream xslParam, OutputStream out) throws Exception {
  return transform(xmlParam, xslParam, out, false);
}

/**
 * toText picks the text serializer, which writes only text nodes, while false keeps XML markup.
 */
public OutputStream transform(InputStream xmlParam, InputStream xslParam, OutputStream out, boolean toText) throws Exception {
  if(toText) {
    return transformToText(xmlParam, xslParam, out);
  }
  return transformToXML(xmlParam, xslParam, out);
}

public OutputStream transform(String xmlParam, String xslParam, OutputStream out) throws Exception {
  return transform(xmlParam,xslParam,out,false);
}
/**
 * Here both strings are file paths; the files are opened for the transform and closed afterwards,
 * and null paths return out unchanged.
 */
public OutputStream transform(String xmlParam, String xslParam, OutputStream out, boolean toText) throws Exception {
  if(xmlParam != null && xslParam != null) {
    if(toText) {
      try (FileInputStream xmlIn = new FileInputStream(xmlParam); FileInputStream xslIn = new FileInputStream(xslParam);) {
        return transformToText(xmlIn, xslIn, out);
      }
    }
    try (FileInputStream xmlIn = new FileInputStream(xmlParam); FileInputStream xslIn = new FileInputStream(xslParam);) {
      return transformToXML(xmlIn, xslIn, out);
    }
  }
  return out;
}

public String transformToJSON(Collection datasource, TheFilter theFilter, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return transformToJSON(datasource, theFilter, values);
}

/**
 * Serializes the searching map as JSON under the aggregator's root tag; "{}" is returned only when
 * the map is null.
 */
public String transformToJSON(Collection datasource, TheFilter filter, String lang, String[] values) throws Exception {
  Map map = searching(datasource, filter, lang, values);
  if(map != null) {
    return JSONUtility.parseJSON(map, getRootTag());
  }
  return "{}";
}

public String transformToJSON(Collection datasource, TheFilter theFilter, String[] values) throws Exception {
  return transformToJSON(datasource, theFilter, TheCollector.getDefaultLanguage(null), values);
}

public String transformToJSON(String section, HttpServletRequest request, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return transformToJSON(section, getFilter(section), request, values);
}

public String transformToJSON(String section, HttpServletRequest request, String[] values) throws Exception {
  return transformToJSON(section, getFilter(section), request, values);
}

public String transformToJSON(String section, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return transformToJSON(section, getFilter(section), values);
}

public String transformToJSON(String section, String language, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return transformToJSON(section, getFilter(section), language, values);
}

public String transformToJSON(String section, String language, String[] values) throws Exception {
  return transformToJSON(section, getFilter(section), language, values);
}

public String transformToJSON(String section, String[] values) throws Exception {
  return transformToJSON(section, getFilter(section), values);
}

public String transformToJSON(String section, TheFilter theFilter, HttpServletRequest request, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return transformToJSON(section, theFilter, request, values);
}

/**
 * Uses the request's language and the section cache; a section without data gives "{}".
 */
public String transformToJSON(String section, TheFilter theFilter, HttpServletRequest request, String[] values) throws Exception {
  Map map = searching(section, theFilter, request, values);
  if(map != null) {
    return JSONUtility.parseJSON(map, getRootTag());
  }
  return "{}";
}

public String transformToJSON(String section, TheFilter theFilter, String value) throws Exception {
  String[] values = value==null?null:toArray(value);
  return transformToJSON(section, theFilter, values);
}

public String transformToJSON(String section, TheFilter theFilter, String language, String[] values) throws Exception {
  Map map = searching(section, theFilter, language, values);
  if(map != null) {
    return JSONUtility.parseJSON(map, getRootTag());
  }
  return "{}";
}

public String transformToJSON(String section, TheFilter theFilter, String[] values) throws Exception {
  return transformToJSON(section, theFilter, (HttpServletRequest)null, values);
}

/**
 * Runs the XSLT and writes only the text of the result to out; a null out is replaced by a new
 * in-memory stream, which is then returned. Null inputs skip the transform and return out
 * unchanged.
 */
public OutputStream transformToText(InputStream xmlParam, InputStream xslParam, OutputStream out) throws Exception {
  if(xmlParam != null && xslParam != null) {
    long st1 = System.currentTimeMillis();
    if(out == null) {
      out = new ByteArrayOutputStream();
    }
    Source xsltSrc = new StreamSource(xslParam);
    TransformerFactory factory = TransformerFactory.newInstance();
    // Secure processing is switched on for every factory, which limits what the stylesheet and
    // parser may do.
    factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    Console.out.println("transformer factory : "+factory);
    Transformer transformer = factory.newTransformer(xsltSrc);
    // Use the Xalan SAX2 extension to serialize the output as text
    SerializerToText driver = new SerializerToText();
    // Serialize the output to the output stream.
    Properties props = new Properties();
    String encoding = (String)GlobalVariable.getVariable("TRANSFORM_ENCODING");
    if(encoding != null && !encoding.trim().equals("")) {
      // Sets the output encoding only when TRANSFORM_ENCODING is set; otherwise the serializer's
      // default is used.
      props.setProperty("encoding",encoding);
    }
    driver.init(out, props);

    Source src = new StreamSource(xmlParam);
    Result res = new SAXResult(driver);
    transformer.transform(src, res);
    long st2 = System.currentTimeMillis();
    Trace.info(this,"transform response : "+(st2-st1)+" msecs.");
  }
  return out;
}

/**
 * Same steps as transformToText, but the Xalan XML serializer keeps markup in the output.
 */
public OutputStream transformToXML(InputStream xmlParam, InputStream xslParam, OutputStream out) throws Exception {
  if(xmlParam != null && xslParam != null) {
    long st1 = System.currentTimeMillis();
    if(out == null) {
      out = new ByteArrayOutputStream();
    }
    Source xsltSrc = new StreamSource(xslParam);
    TransformerFactory factory = TransformerFactory.newInstance();
    factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    Console.out.println("transformer factory : "+factory);
    Transformer transformer = factory.newTransformer(xsltSrc);
    // Use the Xalan SAX2 extension to serialize the output as XML
    SerializerToXML driver = new SerializerToXML();
    // Serialize the output to the output stream.
    Properties props = new Properties();
    String encoding = (String)GlobalVariable.getVariable("TRANSFORM_ENCODING");
    if(encoding != null && !encoding.trim().equals("")) {
      props.setProperty("encoding",encoding);
    }
    driver.init(out, props);

    Source src = new StreamSource(xmlParam);
    Result res = new SAXResult(driver);
    transformer.transform(src, res);
    long st2 = System.currentTimeMillis();
    Trace.info(this,"transform response : "+(st2-st1)+" msecs.");
  }
  return out;
}

public void transformXML(String xml, String value, TheFilter theFilter, boolean toText, OutputStream output) throws Exception {
  transformXML(xml, value, theFilter, toText, output, TheCollector.getDefaultLanguage(null), null);
}

public void transformXML(String xml, String value, TheFilter theFilter, boolean toText, OutputStream output, String lang) throws Exception {
  transformXML(xml, value, theFilter, toText, output, lang, null);
}

/**
 * Does nothing when the filter or the output is null; otherwise splits the comma value and hands
 * off to the array form.
 */
public void transformXML(String xml, String value, TheFilter theFilter, boolean toText, OutputStream output, String lang, String xsl) throws Exception {
  if(theFilter == null) {
    return;
  }
  if(output == null) {
    return;
  }
  if(xml != null) {
    String[] values = value==null?null:toArray(value);
    transformXML(xml,values,theFilter,toText,output,lang,xsl);
  }
}

public void transformXML(String xml, String value, TheFilter theFilter, OutputStream output) throws Exception {
  transformXML(xml, value, theFilter, false, output, TheCollector.getDefaultLanguage(null), null);
}

public void transformXML(String xml, String value, TheFilter theFilter, OutputStream output, String lang) throws Exception {
  transformXML(xml, value, theFilter, false, output, lang, null);
}

public void transformXML(String xml, String[] values, TheFilter theFilter, boolean toText, OutputStream output) throws Exception {
  transformXML(xml, values, theFilter, toText, output, TheCollector.getDefaultLanguage(null), null);
}

public void transformXML(String xml, String[] values, TheFilter theFilter, boolean toText, OutputStream output, String lang) throws Exception {
  transformXML(xml, values, theFilter, toText, output, lang, null);
}

/**
 * Filters the given XML text instead of the section cache: fragments are wrapped in a root
 * element, and the prefix-matching stylesheet comes from the given filter unless xsl is supplied.
 */
public void transformXML(String xml, String[] values, TheFilter theFilter, boolean toText, OutputStream output, String lang, String xsl) throws Exception {
  if(theFilter == null) {
    return;
  }
  if(output == null) {
    return;
  }
  if(xml != null) {
    StringBuilder xbuf = new StringBuilder();
    if(xml.indexOf("?xml") < 0) {
      String xmlHead = "<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>";
      xbuf.append(xmlHead);
      xbuf.append("<root>");
      xbuf.append(xml);
      xbuf.append("</root>");
    } else {
      xbuf.append(xml);
    }
    if(xsl == null || xsl.trim().length() == 0) {
    // A null section means composeXSL cannot fall back to a configured filter, so the filter
    // passed in is always the one used.
    xsl = composeXSL(null, values, theFilter, lang);
    }
    ByteArrayInputStream xmlStr = null;
    String converter = (String)GlobalVariable.getVariable("BYTES_COLLECTION_CONVERTER");
    String encoding = (String)GlobalVariable.getVariable("BYTES_COLLECTION_ENCODING");
    if(encoding != null && !encoding.trim().equals("")) {
      if(converter != null) {
        if(converter.equalsIgnoreCase("true")) {
          xmlStr = new ByteArrayInputStream(BeanUtility.nativeToUnicode(xbuf.toString()).getBytes(encoding));
        } else {
          xmlStr = new ByteArrayInputStream(BeanUtility.unicodeToNative(xbuf.toString()).getBytes(encoding));
        }
      } else {
        xmlStr = new ByteArrayInputStream(xbuf.toString().getBytes(encoding));
      }
    } else {
      if(converter != null) {
        if(converter.equalsIgnoreCase("true")) {
          xmlStr = new ByteArrayInputStream(BeanUtility.nativeToUnicode(xbuf.toString()).getBytes());
        } else {
          xmlStr = new ByteArrayInputStream(BeanUtility.unicodeToNative(xbuf.toString()).getBytes());
        }
      } else {
        xmlStr = new ByteArrayInputStream(xbuf.toString().getBytes());
      }
    }
    ByteArrayInputStream xslStr = new ByteArrayInputStream(xsl.getBytes());
    // Byte conversion follows the same global encoding and converter settings as the section-based
    // methods, and the result is written to the caller's stream.
    transform(xmlStr, xslStr, output, toText);
  }
}

public void transformXML(String xml, String[] values, TheFilter theFilter, OutputStream output) throws Exception {
  transformXML(xml, values, theFilter, false, output, TheCollector.getDefaultLanguage(null), null);
}

public void transformXML(String xml, String[] values, TheFilter theFilter, OutputStream output, String lang) throws Exception {
  transformXML(xml, values, theFilter, false, output, lang, null);
}
}
