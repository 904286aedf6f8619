/*
 * Describes a client from its User-Agent string: the base parser fills every field first, then
 * BrowserDetector reparses the same string and overrides the OS, browser and version fields. Both
 * servlet constructors read the "User-Agent" header, so javax and jakarta callers reach the same
 * string constructor. The main method prints each parsed field for a user-agent given on the
 * command line.
 */
package com.fs.dev.util;

import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;

public class BrowserAgent extends BrowserNavigate implements VersionInterface, Serializable {

  /**
   * Jakarta servlet variant; it only forwards the header value.
   */
  public BrowserAgent(HttpServletRequest request) {
    this(request.getHeader("User-Agent"));
  }

  /**
   * javax servlet variant, written with the full type name so both request types can be overloaded
   * in one class.
   */
  public BrowserAgent(javax.servlet.http.HttpServletRequest request) {
    this(request.getHeader("User-Agent"));
  }

  public BrowserAgent(String agent) {
    super(agent);
  }

  /**
   * With no argument it prints a usage line; any exception is printed, not thrown.
   */
  public static void main(String[] args) {
    try {
      if (args.length > 0) {
        BrowserAgent agent = new BrowserAgent(args[0]);
        Console.out.println(new StringBuilder("browser = ").append(agent.getBrowser()).append(", name = ").append(agent.getBrowserName()).toString());
        Console.out.println(new StringBuilder("version = ").append(agent.getVersion())
                            .append(", major = ").append(agent.getMajorVersion())
                            .append(", minor = ").append(agent.getMinorVersion()).toString());
        Console.out.println(new StringBuilder("os = ").append(agent.getOSName()).toString());
        Console.out.println(new StringBuilder("type = ").append(agent.getType()).toString());
        Console.out.println(new StringBuilder("device = ").append(agent.getDevice()).toString());
        Console.out.println(new StringBuilder("family = ").append(agent.getFamily()).toString());
        Console.out.println(new StringBuilder("producer = ").append(agent.getProducer()).toString());
        Console.out.println(new StringBuilder("msie=").append(agent.isMSIE()).append(", chrome=").append(agent.isChrome())
                            .append(", firefox=").append(agent.isFireFox())
                            .append(", opera=").append(agent.isOpera())
                            .append(", safari=").append(agent.isSafari())
                            .append(", edge=").append(agent.isEdge())
                            .toString());
        Console.out.println(new StringBuilder("less than = ").append(agent.isVersionLessThan("5.0")).toString());
      } else {
        Console.out.println(new StringBuilder("USAGE : ").append(BrowserAgent.class).append(" user-agent").toString());
      }
    } catch (Exception ex) {
      Console.out.print(ex);
    }
  }

  protected void parseAgent(String agent) {
    super.parseAgent(agent);
    // Built from the same raw string that the base parser just read.
    BrowserDetector browse = new BrowserDetector(agent);
    // Keep the base parser's result for iPhone devices
    if (! ("iPhone").equalsIgnoreCase(browse.getDevice())) {
      // These setters must run after super.parseAgent so they overwrite its values; type, device,
      // family and producer are not set here, so they keep the base parser's result.
      setOSName(browse.getOSName());
      setBrowserName(browse.getBrowserName());
      setVersion(browse.getVersion());
      setMajorVersion(browse.getMajorVersion());
      setMinorVersion(browse.getMinorVersion());
      setBrowser(browse.getBrowser());
    }
  }

  /**
   * return version information
   * 
   * 
   */
  public String fetchVersion() {
    StringBuilder builder = new StringBuilder();
    builder.append(BrowserAgent.class);
    builder.append("=$Revision: FS-20160330-154545 $");
    builder.append("\n");
    return builder.toString();
  }

}// End of class
