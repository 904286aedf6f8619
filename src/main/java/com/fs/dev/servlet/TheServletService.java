/*
 * Hosts an RMI registry with a BeanService bound in it, and lets HTTP callers start, stop or
 * restart that service. init logs the servlet's init parameters, keeps serviceport, servicename
 * and servicecache, and calls startService. startService creates the registry on the port and
 * binds the BeanService under the name. stopService unexports the registry kept in the static
 * field, and destroy calls it when the servlet is taken down. service maps the request's type
 * parameter to these calls and answers with a short XML message through sendResponse.
 */
package com.fs.dev.servlet;

import com.fs.bean.misc.Trace;
import com.fs.bean.rmi.BeanService;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TheServletService extends HttpServlet implements Serializable, VersionInterface
{
  private String serviceport;
  private String servicename;
  private String servicecache;
  /**
   * Static, so all instances in the class loader share it; each startService replaces it and
   * stopService unexports the most recent one.
   */
  private static Registry registry;

  public String fetchVersion()
  {
    // Returns the class name followed by a fixed revision tag and a newline.
    return this.getClass()+"=$Revision: FS-20151022-105500 $\n";
  }

  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);

    Console.out.println("-----------------------------------------------------------------");
    Console.out.println(this.getClass().getName()+" servlet initialize ...");
    Console.out.println("------------------------------------------------------------------");
    Console.out.println("init on "+config.getServletContext().getRealPath(""));

    // Logs each init parameter as key=value before the three used ones are read.
    Enumeration en=config.getInitParameterNames();

    while (en.hasMoreElements())
    {
      String key=(String)en.nextElement();
      Console.out.println(key+"="+config.getInitParameter(key));
    }

    serviceport=config.getInitParameter("serviceport");
    servicename=config.getInitParameter("servicename");
    servicecache=config.getInitParameter("servicecache");

    try
    {
      // Exceptions from startService are only printed, so init still completes if the registry
      // cannot be created, e.g. when the port is taken.
      startService();
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
    }
  }

  public void startService() throws Exception
  {
    Trace.debug(this,"try to start service ...");

    // Port falls back to 55555 when serviceport is missing, empty or not an integer; e.g. "abc"
    // gives 55555 and "1099" gives 1099.
    int port=55555;

    if (serviceport!=null && serviceport.length()>0)
    {
      try
      {
        port=Integer.parseInt(serviceport);
      }
      catch (Exception ex)
      {
        port=55555;
      }
    }

    // A null, empty or whitespace-only name becomes "beanservice", and the field keeps it for
    // later log messages.
    if (servicename==null || servicename.trim().length()<=0)
    {
      servicename="beanservice";
    }

    // Caching is enabled only for the exact string "true"; "TRUE" or "yes" leave it off.
    boolean caching=(servicecache!=null && "true".equals(servicecache));

    // Create a new Registry at the current host
    // and port

    registry = LocateRegistry.createRegistry(port);

    // Create the bean service remote object
    BeanService beanservice = new BeanService();

    // setCaching is called only to turn caching on, so otherwise BeanService keeps its own
    // default; the log line reports the actual state through isCaching.
    if (caching)
    {
      beanservice.setCaching(caching);
    }

    // Bind this remote object to the registry under the service name

    registry.rebind(servicename, beanservice);

    Console.out.println(servicename+" start a port "+port+" with caching "+beanservice.isCaching());
  }

  public void stopService() throws Exception
  {
    Trace.debug(this,"try to stop service ...");

    try
    {
      if (servicename==null || servicename.trim().length()<=0)
      {
        servicename="beanservice";
      }

      if (registry!=null)
      {
        // force=true unexports the registry even if calls are in progress, which frees the port
        // for the next createRegistry.
        UnicastRemoteObject.unexportObject(registry, true);
        Console.out.println(servicename+" stopped");
      }
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
    }
  }

  public void destroy()
  {
    try
    {
      // The RMI service is stopped before the servlet itself is destroyed.
      stopService();
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
    }

    super.destroy();
  }

  protected void sendResponse(HttpServletResponse response,String text)
  {
    try
    {
      String header="";

      // The XML declaration, with the encoding from GlobalVariable, is added only when the text is
      // not blank.
      if (text.trim().length()>0)
      {
        header="<?xml version=\"1.0\" encoding=\""+GlobalVariable.getEncoding()+"\"?>";
      }

      // Expires is set to the current time, so clients treat the response as already expired.
      response.setDateHeader("Expires",System.currentTimeMillis());
      response.getOutputStream().println(header+text);
      response.getOutputStream().flush();
      response.getOutputStream().close();
    }
    catch (Exception e)
    {
    }
  }

  public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // The content type and charset are set before any branch writes output.
    response.setContentType("text/xml; charset=windows-874");

    String type=request.getParameter("type");

    if ("reset".equals(type))
    {
      String result="result";
      String status="ok";

      try
      {
        // stopService catches its own exceptions, so startService still runs here; only errors
        // from startService reach the catch.
        stopService();
        startService();
      }
      catch (Exception ex)
      {
        result="error";
        // The exception message goes into the body as it is; a null message appears as "null".
        status=ex.getMessage();
        Trace.error(this,ex);
      }

      StringBuilder buf=new StringBuilder();
      buf.append("<message type=\""+result+"\">");
      buf.append("<body>"+status+"</body>");
      buf.append("</message>");

      sendResponse(response,buf.toString());
    }
    else if ("stop".equals(type))
    {
      String result="result";
      String status="ok";

      try
      {
        // Because stopService handles its exceptions internally, this branch normally reports ok.
        stopService();
      }
      catch (Exception ex)
      {
        result="error";
        status=ex.getMessage();
        Trace.error(this,ex);
      }

      StringBuilder buf=new StringBuilder();
      buf.append("<message type=\""+result+"\">");
      buf.append("<body>"+status+"</body>");
      buf.append("</message>");

      sendResponse(response,buf.toString());
    }
    else if ("start".equals(type))
    {
      String result="result";
      String status="ok";

      try
      {
        // If a registry already exists on the port, createRegistry throws and the reply carries
        // the error message.
        startService();
      }
      catch (Exception ex)
      {
        result="error";
        status=ex.getMessage();
        Trace.error(this,ex);
      }

      StringBuilder buf=new StringBuilder();
      buf.append("<message type=\""+result+"\">");
      buf.append("<body>"+status+"</body>");
      buf.append("</message>");

      sendResponse(response,buf.toString());
    }
    else
    {
      // A missing or unrecognised type gets a message whose type attribute is "none".
      StringBuilder buf=new StringBuilder();
      buf.append("<message type=\"none\">");
      buf.append("<body>Unknown request type</body>");
      buf.append("</message>");

      sendResponse(response,buf.toString());
    }
  }
}
