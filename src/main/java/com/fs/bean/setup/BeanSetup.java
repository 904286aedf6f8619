/*
 * Runs a SQL script file against a JDBC connection. main reads the driver, URL, user, password and
 * file flags into fields and calls execute, which uses a connection set by setConnection or else
 * opens one through DriverManager. The script is read line by line, and non-comment lines are
 * joined until a line containing ';' ends a statement, which is run with executeUpdate. The
 * markers #skip and #unskip turn error tolerance on and off, and the connection is closed once the
 * whole script has run.
 */
package com.fs.bean.setup;

import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class BeanSetup extends VersionAdapter implements Serializable {
  private String database;
  private String driver;
  private String url;
  private String user;
  private String password;
  private String filename;
  private Connection connection;

  public BeanSetup() {
    super();
  }

  public static void main(String args[]) {
    try {
      if (args.length > 0) {
        // -? or -h prints usage and exits without connecting; with no arguments at all main does
        // nothing.
        if (Arguments.getBoolean(args, new String[] {"-?", "-h"})) {
          usage();
          System.exit(0);
        }

        BeanSetup setup = new BeanSetup();

        setup.setDriver(Arguments.getString(args, null, "-d"));
        setup.setUrl(Arguments.getString(args, null, "-url"));
        setup.setUser(Arguments.getString(args, null, "-u"));
        setup.setPassword(Arguments.getString(args, null, "-p"));
        setup.setFilename(Arguments.getString(args, null, "-f"));

        setup.execute();
      }
    } catch (Exception ex) {
      Console.out.print(ex);
    }
  }

  public static void usage() {
    Console.out.println("usage: " + BeanSetup.class);
    Console.out.println("\t-d driver");
    Console.out.println("\t-url URL");
    Console.out.println("\t-u user");
    Console.out.println("\t-p password");
    Console.out.println("\t-f script file");
  }

  protected void finalize() throws Throwable {
    database = null;
    driver = null;
    url = null;
    user = null;
    password = null;
    filename = null;
    connection = null;

    super.finalize();
  }

  /**
   * Loads the driver class by name and opens a new connection on every call.
   */
  protected Connection getPrivateConnection() throws Exception {
    Class.forName(getDriver());

    Connection conn = DriverManager.getConnection(getUrl(), getUser(), getPassword());

    return conn;
  }

  public boolean execute()
    throws Exception {
    return execute(getConnection());
  }

  public boolean execute(Connection connection)
    throws Exception {
    if (connection == null) {
      throw new SQLException("Connection is undefined");
    }

    // With autocommit on, each statement commits by itself, so statements run before a failure
    // stay applied.
    connection.setAutoCommit(true);

    StringBuilder buf = null;
    boolean skipError = false;

    try (Statement stm = connection.createStatement();
         FileInputStream fin = new FileInputStream(getFilename());
         BufferedReader br = new BufferedReader(new InputStreamReader(fin))) {
      String line = br.readLine();

      while (line != null) {
        // The marker applies to every statement that ends after this line, until #unskip.
        if (line.trim().equalsIgnoreCase("#skip")) {
          skipError = true;
        }

        if (line.trim().equalsIgnoreCase("#unskip")) {
          skipError = false;
        }

        // Any line containing '#' anywhere is dropped whole, including the marker lines
        // themselves.
        if (line.indexOf('#') >= 0) {
          line = br.readLine();
          continue;
        }

        if (!line.trim().equals("")) {
          if (buf == null) {
            buf = new StringBuilder();
          }

          // Lines are joined with a single space and keep their ';'. Example: "INSERT INTO t" and
          // "VALUES (1);" run once as "INSERT INTO t VALUES (1); ".
          buf.append(line).append(" ");
        }

        // Any ';' in a line ends the statement, wherever it sits in that line.
        if (line.indexOf(';') >= 0) {
          try {
            Console.out.println(buf);

            if (buf != null) {
              int rows = stm.executeUpdate(buf.toString());

              Console.out.println("execute " + rows + " transactions.");
            }
          } catch (Exception ex) {
            // Without #skip the exception leaves through try-with-resources, which closes the
            // statement and file, and the connection close below is not reached.
            if (!skipError) {
              throw ex;
            }

            Console.out.print(ex);
          }

          // The buffer is reset after every terminator, so a failed statement is not carried into
          // the next one.
          buf = new StringBuilder();
        }

        line = br.readLine();
      }
    }

    try {
      connection.close();
    } catch (Exception ex) {}

    connection = null;

    return true;
  }

  public String fetchVersion() {
    return super.fetchVersion() + BeanSetup.class + "=$Revision: 1.1 $\n";
  }

  /**
   * Prefers a connection given through setConnection. Otherwise it opens a fresh one from the
   * driver fields, which is not stored.
   */
  public Connection getConnection() throws Exception {
    if (connection != null) {
      return connection;
    }

    return getPrivateConnection();
  }

  public String getDatabase() {
    return database;
  }

  public String getDriver() {
    return driver;
  }

  public String getFilename() {
    return filename;
  }

  public String getPassword() {
    return password;
  }

  public String getUrl() {
    return url;
  }

  public String getUser() {
    return user;
  }

  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  public void setDatabase(String newDatabase) {
    database = newDatabase;
  }

  public void setDriver(String newDriver) {
    driver = newDriver;
  }

  public void setFilename(String newFilename) {
    filename = newFilename;
  }

  public void setPassword(String newPassword) {
    password = newPassword;
  }

  public void setUrl(String newUrl) {
    url = newUrl;
  }

  public void setUser(String newUser) {
    user = newUser;
  }
}
