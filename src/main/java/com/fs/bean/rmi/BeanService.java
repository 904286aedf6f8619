package com.fs.bean.rmi;

import com.fs.bean.ctrl.BeanRemoteInterface;
import com.fs.bean.ctrl.BeanTransport;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.ResettleRelatableInterface;
import com.fs.interfaces.VersionInterface;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

/**
 * RMI servicer.
 * @see com.fs.bean.rmi.BeanRemote
 */

public class BeanService extends UnicastRemoteObject implements BeanRemoteInterface, Runnable, ResettleRelatableInterface, VersionInterface {

  /**
   * Filled lazily by getInstance. The public constructors can still create further instances, as
   * main does.
   */
  private static BeanService servicer = null;

  // default rmi port
  private static int rmiPort = 0;
  static {
    // Read once at class load. A non-numeric value makes class initialization fail. The default of
    // 0 lets RMI pick an anonymous port.
    Object aport = GlobalVariable.getVariable("DEFAULT_RMI_PORT");
    if ((aport != null) && aport.toString().length() > 0)
      rmiPort = Integer.parseInt(aport.toString());
    Console.out.println("default RMI port = " + rmiPort);
  }

  private transient Object monitor = new Object();

  private RemoteBeanService remoteServicer = null;

  private String relatable = null;

  /**
   * Creates an instance of <code>BeanService</code>
   */

  public BeanService() throws RemoteException {
    // Exporting happens here, so every instance is reachable on rmiPort as soon as it is built.
    super(rmiPort);
    initialize();
  }

  /**
   * Initializes a new instance of the <code>BeanService</code> class.
   */

  public BeanService(Object parent) throws RemoteException {
    super(rmiPort);
    if (parent instanceof RelatableInterface)
      setRelatable((RelatableInterface) parent);
    initialize();
  }

  /**
   * Creates an instance of <code>BeanService</code>
   */

  public static BeanService getInstance() {
    // On failure the error is printed and null is returned. The next call tries again.
    if (servicer == null) {
      try {
        servicer = new BeanService();
      } catch (Exception ex) {
        Console.out.print(ex);
      }
    }
    return servicer;
  }

  /**
   * Codes that test Bean Service.
   * @see RemoteBeanService
   */

  public static void main(String[] args) {
    // Defaults are port 5555 and service "beanservice", which match ClientBean's default URL.
    String port = Arguments.getString(args, "5555", "-p");
    String servicename = Arguments.getString(args, "beanservice", "-s");
    boolean caching = Arguments.getBoolean(args, false, new String[]{"-cache"});

    BeanService beanservice;
    Registry reg;
    boolean trace = Arguments.getBoolean(args, false, new String[]{"-t"});
    String tracefile = Arguments.getString(args, "trace.log", "-tf");
    Console.out.println("USAGE : " + BeanService.class + " -p port-number -s service-name -t track(true/false) -tf trace-file -cache");
    try {
      // Creates the registry inside this JVM. It fails if the port is already in use.
      reg = LocateRegistry.createRegistry(Integer.parseInt(port));
      beanservice = new BeanService();
      if (caching) beanservice.setCaching(caching);
      // rebind is different from bind: bind will check whether service exists.
      reg.rebind(servicename, beanservice);
      Console.out.println(servicename + " start a port " + port + " with caching " + beanservice.isCaching());
      // Set only after the service has been bound.
      GlobalVariable.setVariable("ISLOCALIZABLE", "true");
      if (trace) {
        // the trace stream stays open as the new standard output
        FileOutputStream fileoutput = new FileOutputStream(tracefile, true);
        PrintStream ps = new PrintStream(fileoutput);
        Console.out.println(tracefile + " opened ...");
        // From here on, System.out and System.err go to the trace file, which is appended to
        // rather than overwritten.
        System.setOut(ps);
        System.setErr(ps);
      }
    } catch (RemoteException ex) {
      Console.out.print(ex);
      // Exits with status 0 even though startup failed.
      System.exit(0);
    } catch (Exception ex) {
      Console.out.print(ex);
      System.exit(0);
    }
  }

  /**
   * Parse isolation level from the value of integer.
   * @param isolation a <code>int</code> representing a transaction isolation level.
   */

  public static String parseIsolation(int isolation) {
    return RemoteBeanService.parseIsolation(isolation);
  }

  /**
   * Sleep for a specific time - millisecond.
   * @param interval as int.
   */

  protected void doSleep(int interval) throws InterruptedException {
    synchronized (monitor) {
      monitor.wait(interval);
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Object#finalize()
   */
  protected void finalize() throws Throwable {
    remoteServicer = null;
    relatable = null;
    super.finalize();
  }

  /**
   * Accesses remote servicer.
   */

  protected RemoteBeanService getServicer() {
    // Created on first use. initialize calls this, so it is set once construction finishes.
    if (remoteServicer == null) {
      remoteServicer = new RemoteBeanService(this);
    }
    return remoteServicer;
  }

  /**
   * <p>Initialze job independent from constructor(s).
   * @see #BeanService()
   */

  protected void initialize() {
    getServicer();
  }

  /**
   * Gets version.
   */

  public String fetchVersion() {
    return BeanService.class + "=$Revision: 1.22 $" + "\n";
  }

  /**
   * Returns a client understandable name.
   * @return client name.
   */

  public String getName() {
    return getClass().getName();
  }

  /**
   * <p>Gets relatable name.</p>
   * @return a <code>String</code> representing a relatable name.
   */

  public String getRelatable() {
    return relatable;
  }

  /**
   * Accesses transient object.
   * @return transient.
   */

  public Map getTransient() {
    return getServicer().getTransient();
  }

  /** Remote Procedure Call invokes methods on clients.
   * A client send a request to the Remote Service given a passenger to
   * get a complter encounter.
   * @param transportor as a BeanTransport.
   * @return a BeanTransport.
   * @see BeanTransport
   */

  public BeanTransport invoke(BeanTransport transportor) throws RemoteException {
    // Every remote call is handled by the single RemoteBeanService of this instance.
    return getServicer().invoke(transportor);
  }

  /**
   * <p>Gets caching flag.</p>
   *
   * @return caching.
   */

  public boolean isCaching() {
    return getServicer().isCaching();
  }

  /**
   * Determines connection-pool.
   * @return flag true to use connection pool.
   */

  public boolean isConnectionPool() {
    return getServicer().isConnectionPool();
  }

  /**
   * Runs garbage collection periodically until interrupted.
   */

  public void run() {
    // The loop ends only on interrupt. An interrupt during the sleep restores the flag so that
    // this condition sees it.
    while (!Thread.interrupted()) {
      // collect the leak
      System.gc();
      try {
        // Uses a fixed hour here, not the configurable reaper interval.
        doSleep(3600000);   // sleep 3600 secs
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (Exception e) {}
    }
  }

  /**
   * Turning on/off caching.
   * @param caching a <code>boolean</code> flag for caching.
   */

  public void setCaching(boolean caching) {
    getServicer().setCaching(caching);
  }

  /**
   * Enable use of connection pool.
   * @param pool a <code>boolean</code> flag to control connection pool.
   */

  public void setConnectionPool(boolean pool) {
    getServicer().setConnectionPool(pool);
  }

  /**
   * <p>Sets relatable by relatable interface.</p>
   *
   * @param relatable a <code>RelatableInterface</code>.
   */

  public void setRelatable(RelatableInterface relatable) {
    if (relatable == null) return;
    setRelatable(relatable.getRelatable() == null ? relatable.getName() : relatable.getRelatable());
    // The servicer is given the interface as well as the name set on the previous line.
    getServicer().setRelatable(relatable);
  }

  /**
   * <p>Sets relatable name.</p>
   *
   * @param relatable a <code>String</code> a relatable name.
   */

  public void setRelatable(String relatable) {
    this.relatable = relatable;
    getServicer().setRelatable(relatable);
  }
}
