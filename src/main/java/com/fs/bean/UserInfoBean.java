package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * UserInfoBean is bean to operate staff information.
 * <p>
 * @version $Revision: 1.1 $
 */

public class UserInfoBean extends VersionAdapter implements java.io.Serializable {

  /**
   * The secion of User Information.
   */
  private String section = "BLFE003";
  /**
   * The global bean.
   */
  private GlobalBean global;
  /**
   * The main bean.
   */
  private BeanData bean;
  /**
   * The list of project.
   */
  private String projects;

  /**
   * Constructs.
   */
  public UserInfoBean() {
  }

  /**
   * Constructs by a bean.
   * @param bean the bean
   */
  public UserInfoBean(BeanData bean) {
    setDataBean(bean);
  }

  /**
   * Constructs by a bean.
   * @param bean the bean
   * @param section the section
   */
  public UserInfoBean(BeanData bean, String section) {
    setDataBean(bean);
    setSection(section);
  }

  /**
   * Constructs , specify the section
   * @param section the section
   */
  public UserInfoBean(String section) {
    setSection(section);
  }

  /**
   * Executes.
   * @return the effected rows
   * @throws Exception if any error occurrs
   */
  public int execute() throws Exception {
    int result = 0;
    // Passing no URL makes getInputStream search only the classpath for prog_config.xml. If it is
    // not found or not parsed, list is null and the method returns 0.
    List list = reload(getInputStream((java.net.URL)null));
    if (list != null) {
      Map<String, String> selectedProjects = new HashMap();
      // When projects is null or blank the selected set stays empty, so every row is skipped below
      // and the result is 0.
      if (null != getProjects() && getProjects().trim().length() > 0) {
        // For example "A,B" selects ids "A" and "B". Tokens are not trimmed, so "A, B" selects "A"
        // and " B".
        StringTokenizer token = new StringTokenizer(getProjects(), ",");
        while (token.hasMoreTokens()) {
          String item = token.nextToken();
          selectedProjects.put(item, item);
        }
      }
      // A single transientVar map is handed to the data bean for every selected project, so later
      // projects can see what earlier ones left in it.
      Map transientVar = new HashMap();
      int isz = list.size();
      for (int i = 0; i < isz; i++) {
        Map row = (Map) list.get(i);
        if (row != null) {
          String projectName = (String) row.get("id");
          if (selectedProjects.get(projectName) == null) {
            // not selected
            continue;
          }
          if (getDataBean() != null) {
            String driverClass = (String) row.get("DRIVER");
            String url = (String) row.get("URL");
            String user = (String) row.get("USER");
            String password = (String) row.get("PASSWORD");
            // Loads the JDBC driver class named in the row before DriverManager is asked for a
            // connection to its URL.
            Class.forName(driverClass);
            try (Connection connection = java.sql.DriverManager.getConnection(url, user, password)) {
              // Each selected project gets its own connection and its own read-committed
              // transaction, committed only after its execute succeeds.
              connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
              connection.setAutoCommit(false);
              java.util.Properties p = new java.util.Properties();
              p.put("driver", driverClass);
              p.put("user", user);
              p.put("url", url);
              // The adapter wrapping the raw connection is closed before the raw connection it
              // wraps.
              try (Connection conn = new ConnectionAdapter(connection, projectName, p)) {
                try {
                  getDataBean().setRelatable(this);
                  if (global != null) {
                    getDataBean().init(global);
                  }
                  // Row counts are summed over all selected projects.
                  result += getDataBean().execute(conn, null, null, transientVar);
                  conn.commit();
                } catch (Exception ex) {
                  Console.err.print(ex);
                  throw ex;
                } finally {
                  try {
                    // Runs after commit as well. On success nothing is pending, so it only undoes
                    // work when execute or commit threw. Rollback errors are ignored so the
                    // original exception still propagates.
                    conn.rollback();
                  } catch (Exception sube) {
                  }
                }
              }
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Executes a connection.
   * @param connection the connection
   * @return the effected rows
   * @throws Exception if any error occurrs
   */
  public int execute(java.sql.Connection connection) throws Exception {
    // Runs on the caller's connection with no commit or rollback, so the caller owns the
    // transaction.
    if (getDataBean() != null) {
      getDataBean().setRelatable(this);
      if (global != null) {
        getDataBean().init(global);
      }
      return getDataBean().execute(connection, null, null, new HashMap());
    }
    return 0;
  }

  /**
   * @return version
   */
  @Override
  public String fetchVersion() {
    return super.fetchVersion() + UserInfoBean.class + "=$Revision: 1.1 $\n";
  }

  /**
   * Gets the data bean.
   * @return the bean
   */
  public BeanData getDataBean() {
    return bean;
  }

  /**
   * Gets the input stream of a file.
   * @param url the user specified URL
   * @return the input stream
   */
  protected java.io.InputStream getInputStream(java.net.URL url) {
    ClassLoader classLoader = null;
    java.io.InputStream is = null;
    if (url != null) {
      try {
        is = url.openStream();
        Console.out.println("loading " + url);
      } catch (Exception ex) {
      }
    }
    // Search order is the given URL, then prog_config.xml, /prog_config.xml,
    // META-INF/prog_config.xml and /META-INF/prog_config.xml. The first stream found wins, and
    // null is returned if none is found.
    classLoader = Thread.currentThread().getContextClassLoader();
    String filename = "prog_config.xml";
    if (is == null) {
      try {
        is = classLoader.getResourceAsStream(filename);
        Console.out.println("loading " + filename);
      } catch (Exception ex) {
      }
    }
    if (is == null) {
      try {
        is = classLoader.getResourceAsStream("/" + filename);
        Console.out.println("loading /" + filename);
      } catch (Exception ex) {
      }
    }
    if (is == null) {
      try {
        is = classLoader.getResourceAsStream("META-INF/" + filename);
        Console.out.println("loading META-INF/" + filename);
      } catch (Exception ex) {
      }
    }
    if (is == null) {
      try {
        is = classLoader.getResourceAsStream("/META-INF/" + filename);
        Console.out.println("loading /META-INF/" + filename);
      } catch (Exception ex) {
      }
    }
    return is;
  }

  /**
   * @return the list of project
   */
  public String getProjects() {
    return projects;
  }

  /**
   * @return the section
   */
  public String getSection() {
    return section;
  }

  /**
   * Initializes by the global bean.
   * @param global the global bean
   */
  public void init(GlobalBean global) {
    this.global = global;
  }

  /**
   * Main entry point.
   * @param args the argument list
   */
  public static void main(String args[]) {
    try {
      // No data bean and no projects are set, so this only loads the configuration and processes
      // no project.
      UserInfoBean bean = new UserInfoBean();
      bean.execute();
    } catch (Exception ex) {
      Console.out.print(ex);
    }
  }

  /**
   * Reloads a xml.
   * @param is the input stream
   * @return the result
   */
  public List reload(java.io.InputStream is) {
    if (is == null) {
      return null;
    }
    try {
      DOMReader reader = new DOMReader(1);
      reader.setRelatable(this);
      reader.loadXML(is);
      // Expects the first element to be a map whose entry under the section name holds the list of
      // project rows. Any empty or missing level yields null.
      List rows = reader.getElementsByTagName(getSection(), 1);
      if (rows != null) {
        if (rows.size() <= 0) {
          return null;
        }
        Map hat = (Map) rows.get(0);
        if (hat == null) {
          return null;
        }
        return (List) hat.get(getSection());
      }
    } catch (Exception ex) {
      // Parse errors are printed and reported as null, so execute treats them like a missing file.
      Console.out.print(ex);
    }
    return null;
  }

  /**
   * Sets the main bean.
   * @param bean the bean
   */
  public void setDataBean(BeanData bean) {
    this.bean = bean;
  }

  /**
   * Sets the list of project.
   * @param projects the list of project.
   */
  public void setProjects(String projects) {
    this.projects = projects;
  }

  /**
   * Sets the section.
   * @param section the section
   */
  public void setSection(String section) {
    this.section = section;
  }
}
