package com.fs.bean.ctrl;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.bean.ThreadAdapter;
import com.fs.dev.util.BrowserAgent;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.VersionInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.simple.JSONObject;

/**
 * An implementation of data oriented logger which logged to the table TUL
 */
public class Logger extends ThreadAdapter implements VersionInterface
{

  /** The name of the logging thread **/
  private static final String THREAD_NAME = "LoggerThread";

  /** The logging style, it will only logged into the TUL table **/
  public static final int ACTION_STYLE = 1;
  /** The logging style, it will only update the JINOUT table **/
  public static final int INOUT_STYLE = 2;
  /** The logging style, it will logged into the TUL table and update JINOUT table, depending on the fsProg variable **/
  public static final int BOTH_STYLE = 3;
  /** The kick style, it will set the kick status in JINOUT **/
  public static final int KICK_STYLE = 4;
  /** The logging style, it will only logged into the TUL table **/
  public static final int KICK_ACTION_STYLE = 5;
  /** The logging style, it will update the JINOUT table, depending on the fsProg variable, and set the kick status of the target session **/
  public static final int KICK_INOUT_STYLE = 6;
  /** The logging style, it will logged into the TUL table, update JINOUT table depending on the fsProg variable, and set the kick status of the target session **/
  public static final int KICK_BOTH_STYLE = 7;

  /** The program ids which mark a sign in **/
  protected static final String[] SIGNIN_KEYWORD =
  {
    "signin",
    "login",
    "logging-in",
    "ossignin"
  };

  /** The program ids which mark a sign out **/
  protected static final String[] SIGNOUT_KEYWORD =
  {
    "signout",
    "logout",
    "logging-out",
    "ossignout"
  };

  /** The bean to be logged **/
  private GlobalBean bean = null;
  /** The logging time, which overwritten the current time **/
  private long curtime = System.currentTimeMillis();
  /** The remark, which should be used instead the message **/
  private String remark;
  /** The logging style **/
  private int style = ACTION_STYLE;

  /**
   * Constructor
 */
  public Logger()
  {
    super(THREAD_NAME);
  }

  /**
   * Constructor
   * @param style the logging style
 */
  public Logger(int style)
  {
    super(THREAD_NAME);
    setStyle(style);
  }

  /**
  * Constructor 
  */
  public Logger(final RelatableInterface relatable)
  {
    super(THREAD_NAME);
    setRelatable(relatable);
  }

  /**
   * Get the connection of the LOGGER section
   * @return the connection
   * @throws Exception if any error raised
   */
  private java.sql.Connection getConnection() throws Exception
  {

    // Logging always takes a pooled connection from the LOGGER section.
    return com.fs.bean.misc.DBConnection.getConnection("LOGGER");

  }

  /**
   * Called by the garbage collector
 */
  protected void finalize() throws java.lang.Throwable
  {
    // Resources are released before the superclass finalizer runs.
    dispose();
    super.finalize();
  }

  /**
   * Get the new pooled connection
   *
   * @param section the section name
   * @return the connection
   * @throws Exception if raised
   */
  protected java.sql.Connection getNewConnection(String section) throws Exception
  {
    // Pooling is the default.
    return getNewConnection(section, true);
  }

  /**
   * Get the new connection
   *
   * @param section the section name
   * @param pool do pooling
   * @return the connection
   * @throws Exception if raised
   */
  protected java.sql.Connection getNewConnection(String section, boolean pool) throws Exception
  {
    java.sql.Connection conn;
    if (pool)
    {
      conn = com.fs.bean.misc.DBConnection.getConnection(section);
    }
    else
    {
      // Keys are prefixed with the section and "_". For example, section "LOGGER" reads
      // LOGGER_USER, LOGGER_PASSWORD, LOGGER_URL and LOGGER_DRIVER, while a null or empty section
      // reads USER, PASSWORD, URL and DRIVER.
      String user = (String) com.fs.bean.util.GlobalVariable.getVariable(((section != null && section.length() > 0) ? section.concat("_") : "").concat("USER"));
      String password = (String) com.fs.bean.util.GlobalVariable.getVariable(((section != null && section.length() > 0) ? section.concat("_") : "").concat("PASSWORD"));
      String url = (String) com.fs.bean.util.GlobalVariable.getVariable(((section != null && section.length() > 0) ? section.concat("_") : "").concat("URL"));
      String driver = (String) com.fs.bean.util.GlobalVariable.getVariable(((section != null && section.length() > 0) ? section.concat("_") : "").concat("DRIVER"));
      // The driver is checked first, then user, password and url; the message names the section,
      // or "null" when there is none.
      if (driver == null) throw new java.sql.SQLException("Driver name is not specified (".concat(String.valueOf(section)).concat(")"));
      if (user == null) throw new java.sql.SQLException("User is not specified (".concat(String.valueOf(section)).concat(")"));
      if (password == null) throw new java.sql.SQLException("Password is not defined (".concat(String.valueOf(section)).concat(")"));
      if (url == null) throw new java.sql.SQLException("URL is not specified (".concat(String.valueOf(section)).concat(")"));

      // The driver class is loaded before DriverManager is asked for a connection.
      Class.forName(driver);
      java.util.Properties p = new java.util.Properties();
      p.put("driver", driver);
      p.put("user", user);
      p.put("url", url);
      p.put("section", (section == null ? "" : section));
      conn = new com.fs.bean.misc.ConnectionAdapter(java.sql.DriverManager.getConnection(url, user, password), section, p);
      ((com.fs.bean.misc.ConnectionAdapter) conn).setRelease(false);
    }

    return conn;
  }

  /**
   * Release all resources being used by this bean and set all its references to null.
   */
  public void dispose()
  {
    // Only the bean snapshot and the remark are cleared; the logging time and style are kept.
    bean = null;
    remark = null;
    super.dispose();
  }

  /**
   * {@inheritDoc}
 */
  public String fetchVersion()
  {
    return (new StringBuilder()).append(Logger.class).append("=$Revision: FS-20160317-161616 $\n").toString();
  }

  /**
   * Get the logging time
   * @return The timestamp value
 */
  public long getCurrent()
  {
    return curtime;
  }

  /**
   * Get the remark
   * @return The string value
 */
  public String getRemark()
  {
    return remark;
  }

  /**
   * Get the style
   * @return The int value
 */
  public int getStyle()
  {
    return style;
  }

  /**
   * Log the specified bean into the database
   *
   * @param bean the bean
 */
  public void log(GlobalBean bean)
  {
    // This always uses ACTION_STYLE, replacing any style given to the constructor or setStyle.
    log(bean, ACTION_STYLE);
  }

  /**
   * Log the specified bean into the database, using specific style.
   *
   * @param bean the bean
   * @param style the style
 */
  public void log(GlobalBean bean, int style)
  {
    try
    {
      // The bean is cloned before the work starts, so later changes the caller makes to its own
      // bean do not reach the logged values. Any failure here, including a null bean, is printed
      // and never thrown to the caller.
      this.bean = (GlobalBean) ((GlobalBean) bean).clone();
      setStyle(style);
      start();
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
    }
  }

  public void run()
  {
    /** do nothing if bean is null **/
    if (bean == null)
    {
      // With no bean, because log was never called or the clone failed, nothing is written.
      interrupt();
      return;
    }

    Connection conn = null;

    try
    {

      conn = getConnection();
      if (conn != null)
      {

        /** check the config for the logging site **/
        Object logsite = GlobalVariable.getVariable("LOGGING_SITE");
        // Site columns are written unless LOGGING_SITE is set to "false" in any case; a missing
        // variable counts as on.
        boolean siteflag = ((logsite == null) || !logsite.toString().equalsIgnoreCase("false"));

        // set the session auto-commit to true
        conn.setAutoCommit(true);

        // Every style except INOUT_STYLE writes a TUL row, so KICK_STYLE and KICK_INOUT_STYLE
        // write one too.
        if (getStyle() != INOUT_STYLE)
        {

          KnSQL sql = new KnSQL(this);

          sql.append("insert into tul(seqno,curtime,useralias,userid,");
          // The column list and the values list must both gain site under the same flag, or the
          // columns and values would not line up.
          if (siteflag) sql.append("site,");
          sql.append("progid,action,remark,address,paths,headers,requests) ");
          sql.append("values(?seqno,?curtime,?useralias,?userid,");
          if (siteflag)
          {
            sql.append("?site,");
            sql.setParameter("site", bean.getFsSite());
          }
          sql.append("?progid,?action,?remark,?address,?paths,?headers,?requests) ");
          // seqno is the logging time from getCurrent(), which is the construction time unless
          // setCurrent was called, not the time this thread runs.
          sql.setParameter("seqno", getCurrent());
          sql.setParameter("curtime", BeanUtility.getCurrentTimestamp());
          sql.setParameter("useralias", bean.getFsUsername());
          sql.setParameter("userid", bean.getFsUser());
          sql.setParameter("progid", bean.getFsProg());
          sql.setParameter("action", bean.getFsAction());
          // A remark set through setRemark takes the place of the bean's message.
          sql.setParameter("remark", ((getRemark() == null) ? bean.getFsMessage() : getRemark()));
          sql.setParameter("address", bean.getFsAddress());
          sql.setParameter("paths", bean.getFsPath());
          // Headers are stored as JSON, or null when there are none.
          sql.setParameter("headers", ((bean.getRequestHeaders() == null || bean.getRequestHeaders().isEmpty()) ? null : JSONObject.toJSONString(bean.getRequestHeaders())));
          // Parsed parameters are stored as JSON; when there are none, the raw parameter string is
          // stored instead.
          sql.setParameter("requests", ((bean.getRequestParameters() == null || bean.getRequestParameters().isEmpty()) ? bean.getRawParameters() : JSONObject.toJSONString(bean.getRequestParameters())));

          sql.executeUpdate(conn);
        }

        // KICK_STYLE is left out here and handled on its own below, so the kick update never runs
        // twice for one log.
        if ((getStyle() == INOUT_STYLE) || (getStyle() == BOTH_STYLE) || (getStyle() == KICK_INOUT_STYLE) || (getStyle() == KICK_BOTH_STYLE))
        {

          boolean kickflag = ((getStyle() == KICK_INOUT_STYLE) || (getStyle() == KICK_BOTH_STYLE));
          boolean inflag = false;
          boolean outflag = false;
          String pid = bean.getFsProg();

          // the program name may be null, then nothing is logged here
          if (pid != null)
          {

            // Matching ignores case, so "LogIn" counts as a sign in. The two keyword lists share
            // no entry, so at most one of inflag and outflag is set.
            for (int i = 0; i < SIGNIN_KEYWORD.length; i++)
            {
              if (pid.equalsIgnoreCase(SIGNIN_KEYWORD[i]))
              {
                inflag = true;
                break;
              }
            }
            for (int i = 0; i < SIGNOUT_KEYWORD.length; i++)
            {
              if (pid.equalsIgnoreCase(SIGNOUT_KEYWORD[i]))
              {
                outflag = true;
                break;
              }
            }

            if (inflag)
            {

              // Blank or whitespace-only agents leave all browser columns out of the insert.
              boolean hasAgents = (bean.getFsAgents() != null && bean.getFsAgents().trim().length() > 0);

              KnSQL sql = new KnSQL(this);

              sql.append("insert into jinout (userid,");
              if (siteflag) sql.append("site,");
              sql.append("logintime,address,session,network,privateip");
              // These two groups must stay in the same order as the matching placeholders below.
              if (hasAgents) sql.append(",browseragent,browsername,browserversion,osname");
              if (hasAgents) sql.append(",typename,devicename,familyname,producername");
              sql.append(") values(?userid,");
              if (siteflag)
              {
                sql.append("?site,");
                sql.setParameter("site", bean.getFsSite());
              }
              sql.append("?logintime,?address,?session,?network,?privateip");
              if (hasAgents) sql.append(",?browseragent,?browsername,?browserversion,?osname");
              if (hasAgents) sql.append(",?typename,?devicename,?familyname,?producername");
              sql.append(") ");
              sql.setParameter("userid", bean.getFsUser());
              sql.setParameter("logintime", BeanUtility.getCurrentTimestamp());
              sql.setParameter("address", bean.getFsAddress());
              sql.setParameter("session", bean.getFsSessionid());
              sql.setParameter("network", bean.getFsNetwork());
              sql.setParameter("privateip", bean.getFsPrivate());
              if (hasAgents)
              {
                BrowserAgent browser = new BrowserAgent(bean.getFsAgents());
                sql.setParameter("browseragent", browser.getAgent());
                sql.setParameter("browsername", browser.getBrowserName());
                sql.setParameter("browserversion", browser.getVersion());
                sql.setParameter("osname", browser.getOSName());
                sql.setParameter("typename", browser.getType());
                sql.setParameter("devicename", browser.getDevice());
                sql.setParameter("familyname", browser.getFamily());
                sql.setParameter("producername", browser.getProducer());
              }
              sql.executeUpdate(conn);
            }

            if (outflag)
            {

              // get the latest sign in seq no
              String seqno = null;
              // no log seq no without a user
              if (bean.getFsUser() != null)
              {
                KnSQL sqlx = new KnSQL(this);
                sqlx.append("select logseqno from jinout ");
                sqlx.append("where userid = ?userid ");
                sqlx.setParameter("userid", bean.getFsUser());
                // Site narrows the search only when site logging is on and the bean has a site.
                if (siteflag && bean.getFsSite() != null)
                {
                  sqlx.append("and site = ?site ");
                  sqlx.setParameter("site", bean.getFsSite());
                }
                // Descending order puts the newest row for the user first, and only that row is
                // closed. Earlier rows with no logout time stay as they are.
                sqlx.append("order by logseqno desc");
                try (ResultSet rs = sqlx.executeQuery(conn))
                {
                  if (rs.next()) seqno = rs.getString("logseqno");
                }
              }

              // if the sign in seq no exist in the table then update it
              if (seqno != null)
              {
                KnSQL sql = new KnSQL(this);
                sql.append("update jinout set logouttime = ?logouttime ");
                sql.append("where logseqno = ".concat(seqno));
                sql.setParameter("logouttime", BeanUtility.getCurrentTimestamp());
                sql.executeUpdate(conn);
              }
            }

            // mark the target session as kicked
            if (kickflag)
            {
              // Reached only for a non-null program id, so the kick styles skip the kick when the
              // program id is null.
              String userid = bean.getFsUser(), site = bean.getFsSite();
              // The target session and the kicker come from bean variables, not from the bean's
              // own session id.
              String kicker = bean.getFsVar("kicker"), session = bean.getFsVar("session");

              KnSQL sql = new KnSQL(this);
              sql.append("update jinout set kicker=?kicker, kicktime=?kicktime ");
              sql.append("where userid = ?userid ");
              if (siteflag)
              {
                sql.append("and site = ?site ");
                sql.setParameter("site", site);
              }
              sql.append("and session = ?session ");
              sql.setParameter("kicker", kicker);
              sql.setParameter("kicktime", BeanUtility.getCurrentTimestamp());
              sql.setParameter("userid", userid);
              sql.setParameter("session", session);

              sql.executeUpdate(conn);
            }

          }
        }

        // KICK_STYLE has already written its TUL row above. It sets the kick status without
        // checking the program id.
        if (getStyle() == KICK_STYLE)
        {
          String userid = bean.getFsUser(), site = bean.getFsSite();
          String kicker = bean.getFsVar("kicker"), session = bean.getFsVar("session");

          KnSQL sql = new KnSQL(this);
          sql.append("update jinout set kicker=?kicker, kicktime=?kicktime ");
          sql.append("where userid = ?userid ");
          if (siteflag)
          {
            sql.append("and site = ?site ");
            sql.setParameter("site", site);
          }
          sql.append("and session = ?session ");
          sql.setParameter("kicker", kicker);
          sql.setParameter("kicktime", BeanUtility.getCurrentTimestamp());
          sql.setParameter("userid", userid);
          sql.setParameter("session", session);

          sql.executeUpdate(conn);

        }

      }

      // Set to null after closing so the finally block does not close it again.
      conn.close();
      conn = null;

    }
    catch (SQLException ex)
    {
      // Errors are printed with the vendor error code and never rethrown, so a failed log is
      // silent to the caller.
      Console.out.print(ex);
      Console.out.println("ERROR CODE : " + ex.getErrorCode());
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
    }
    finally
    {

      /** close the connection if it is still open **/
      if (conn != null)
      {
        try
        {
          conn.close();
          conn = null;
        }
        catch (Exception rx)
        {
        }
      }

    }

    // The thread interrupts itself after both the normal path and the error path.
    interrupt();
  }

  /**
   * Set the logging time, rather using the current time
   *
   * @param current The timestamp value
 */
  public void setCurrent(long current)
  {
    curtime = current;
  }

  /**
   * Set the remark
   * @param remark The string value
 */
  public void setRemark(String remark)
  {
    this.remark = remark;
  }

  /**
   * Set the style
   * @param style The integer value
 */
  public void setStyle(int style)
  {
    this.style = style;
  }

}
