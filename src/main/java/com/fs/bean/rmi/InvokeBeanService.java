/*
 * Serves bean transactions over Java RMI. A client sends a BeanTransport; invoke looks up the
 * class names mapped to the carried handler and opens up to three database connections (private,
 * center and global sections). It then drives each mapped BeanDataInterface through init and
 * obtain, validate and execute, finish, commit, triggers, destroy and clear, in that order. When
 * caching is on, bean instances are kept in a map shared across calls, and a lock makes calls run
 * one at a time; otherwise the instances live only for the call. main creates a registry and binds
 * one service under a name.
 */
package com.fs.bean.rmi;

import com.fs.bean.AbandonException;
import com.fs.bean.BeanException;
import com.fs.bean.ctrl.BeanDataInterface;
import com.fs.bean.ctrl.BeanRemoteInterface;
import com.fs.bean.ctrl.BeanTransport;
import com.fs.bean.ctrl.TriggerEvent;
import com.fs.bean.ctrl.TriggerManager;
import com.fs.bean.gener.BeanHandlerInterface;
import com.fs.bean.gener.BeanMapping;
import com.fs.bean.misc.AlterKeyInterface;
import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.Timing;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.util.Formater;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.ResettleRelatableInterface;
import com.fs.interfaces.VersionInterface;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Remote entry point is invoke; run only loops System.gc with a one-hour wait, and is a Runnable
 * separate from the reaper thread started in initialize.
 */
public class InvokeBeanService extends UnicastRemoteObject
	implements	BeanRemoteInterface,
				Runnable,
				ResettleRelatableInterface,
                VersionInterface {
    /**
     * Lazily created by getInstance only; the constructors never set it, so an instance made with
     * new (as main does) is a separate object.
     */
    private static InvokeBeanService servicer = null;

    /**
     * 1000 * 60 * 60 = 3,600,000 ms, one hour, the wait between gc passes in run.
     */
    protected final static int TIMEINTERVAL = 1000 * 60 * 60;
    /**
     * Static, so it is shared by every instance; initialize starts a thread only while this is
     * still null.
     */
    private static Thread REAPER;
    /**
     * Port passed to the superclass export; 0 lets RMI choose an anonymous port unless the static
     * block finds DEFAULT_RMI_PORT.
     */
    private static int RMIPORT = 0;

    /**
     * Only doSleep waits on this object and nothing in this class notifies it, so each wait ends
     * by timeout or interrupt; transient keeps it out of serialization.
     */
    private transient Object monitor = new Object();
    /**
     * Taken by invoke only when caching is on, because the instances in proghat are then shared by
     * every call.
     */
    private ReentrantLock cacheLock = new ReentrantLock();
    /**
     * Maps a bean class name to its instance; invoke adds entries only while caching is on, and
     * entries stay across calls until finalize.
     */
    private Map proghat = new HashMap();
    /**
     * Off by default; main turns it on with -cache.
     */
    private boolean caching = false;
    /**
     * Name returned by getRelatable; newly created beans that implement ResettleRelatableInterface
     * receive this service through setRelatable(this).
     */
    private String relatable = null;
    /**
     * True makes invoke take connections through DBConnection; false opens direct JDBC connections
     * from section variables.
     */
    private boolean connectionPool = true;
    /**
     * Created on first use by getTransient; the same map is handed to validate, execute and finish
     * of every bean in every call.
     */
    private Map transientVar = null;
    /**
     * Pattern follows the Date.toString layout; used only by showTimer to print start and end
     * times.
     */
    private Formater formater = new Formater("EEE MMM dd HH:mm:ss zzz yyyy");

    static {
        // A non-empty value must parse as an int; otherwise NumberFormatException escapes the
        // static initializer and the class fails to load.
        Object aport = GlobalVariable.getVariable("DEFAULT_RMI_PORT"); 
		if ( aport != null && aport.toString().length() > 0 ) {
			RMIPORT = Integer.parseInt(aport.toString());
		}
    }

    /**
     * Exports the object on RMIPORT through the UnicastRemoteObject constructor, then may start
     * the reaper; it binds nothing in a registry.
     */
    public InvokeBeanService()
        throws RemoteException {
        super(RMIPORT);
        initialize();
    }

    public InvokeBeanService(Object parent)
        throws RemoteException {
        super(RMIPORT);
        initialize();
        // A parent that is not a RelatableInterface is ignored, leaving relatable null.
        if ( parent instanceof RelatableInterface ) {
            setRelatable((RelatableInterface)parent);
        }
    }

    /**
     * First call creates the instance; if construction fails the error is printed, null is
     * returned, and the next call tries again.
     */
    public static InvokeBeanService getInstance() {
        if ( servicer == null ) {
            try {
                servicer = new InvokeBeanService();
            } catch (Exception ex) {
                Console.out.print(ex);
            }
        }
        return servicer;
    }

    /**
     * Always takes the direct, non-pooled path, whatever the connectionPool field says.
     */
    public static Connection getNewConnection( String section )
		throws Exception {
		return getNewConnection(section, false);
	}

    /**
	 * Takes a connection from the pool, or opens a direct one from the
	 * section's USER, PASSWORD, URL and DRIVER variables.
	 */
	public static Connection getNewConnection( String section, boolean pool )
                    throws Exception {
		// Pool path delegates to DBConnection and skips every variable check below.
		if ( pool ) {
			return DBConnection.getConnection(section);
		}

		// Key prefix: section "HR" reads HR_USER, HR_PASSWORD, HR_URL and HR_DRIVER; a null or
		// empty section reads plain USER, PASSWORD, URL and DRIVER.
		String user = (String)GlobalVariable.getVariable((section != null && section.length() > 0?section + "_":"") + "USER");
		String password = (String)GlobalVariable.getVariable((section != null && section.length() > 0?section + "_":"") + "PASSWORD");
		String url = (String)GlobalVariable.getVariable((section != null && section.length() > 0?section + "_":"") + "URL");
		String driver = (String)GlobalVariable.getVariable((section != null && section.length() > 0?section + "_":"") + "DRIVER");

		// Checks run in the order driver, user, password, url; the first one missing raises an
		// SQLException naming the section.
		if ( driver == null ) {
			throw new SQLException("Driver name is not specified (" + section + ")");
		} else if ( user == null ) {
			throw new SQLException("User is not specified (" + section + ")");
		} else if ( password == null ) {
			throw new SQLException("Password is not defined (" + section + ")");
		} else if ( url == null ) {
			throw new SQLException("URL is not specified (" + section + ")");
		}
		// Loads the driver class so DriverManager can find it; an unknown name throws
		// ClassNotFoundException to the caller.
		Class.forName(driver);
		Properties p = new Properties();

		// The properties hold driver, user and url but not the password; they are logged on the
		// next line and given to the adapter.
		p.put("driver",driver);
		p.put("user",user);
		p.put("url",url);
		Trace.info("AS102: " + p);

		ConnectionAdapter adapter = new ConnectionAdapter(DriverManager.getConnection(url,user,password),section,p);
		adapter.setRelease(false);
		return adapter;
	}

    /**
     * Flags: -p port (default 5555), -s service name (default beanservice), -cache, -t to trace,
     * -tf trace file (default trace.log).
     */
    public static void main(String [] args) {
		String port = Arguments.getString(args,"5555","-p");
		String servicename = Arguments.getString(args,"beanservice","-s");
                boolean caching = Arguments.getBoolean(args,false, new String[]{ "-cache" });
                boolean trace = Arguments.getBoolean(args,false,new String[]{ "-t" });
                String tracefile = Arguments.getString(args,"trace.log","-tf");

		Console.out.println("USAGE : " + InvokeBeanService.class + " -p port-number -s service-name -t trace-file -cache");
		try {
                        // Starts a registry inside this JVM; a non-numeric port throws
                        // NumberFormatException, which the last catch prints before exiting.
                        Registry reg = LocateRegistry.createRegistry(Integer.parseInt(port));
			InvokeBeanService beanservice = new InvokeBeanService();
			if ( caching ) {
				beanservice.setCaching(caching);
			}
			// rebind replaces any object already bound under this name in the new registry.
			reg.rebind(servicename, beanservice);
			Console.out.println(servicename + " start a port " + port + " with caching " + beanservice.isCaching());

                        GlobalVariable.setVariable("ISLOCALIZABLE","true");

                        // With -t, the file is opened for append and both System.out and
                        // System.err go to it; the "opened" line is printed before the switch.
                        if ( trace ) {
                            // the trace streams stay open for the life of the process
                            FileOutputStream fileoutput = new FileOutputStream(tracefile,true);
                            PrintStream ps = new PrintStream(fileoutput);
                            Console.out.println(tracefile + " opened ...");
                            System.setOut(ps);
                            System.setErr(ps);
                        }
		} catch ( RemoteException ex ) {
			// Both failure branches print the error and exit with status 0.
			Console.out.print(ex);
			System.exit(0);
		} catch ( Exception ex ) {
			Console.out.print(ex);
			System.exit(0);
		}
    }

	/**
	 * Maps JDBC isolation constants (0, 1, 2, 4, 8) to their names; any other value, e.g. 3, also
	 * yields "TRANSACTION_NONE".
	 */
	public static String parseIsolation( int isolation ) {
		switch ( isolation ) {
			case Connection.TRANSACTION_NONE: 			{ return "TRANSACTION_NONE"; }

			case Connection.TRANSACTION_READ_UNCOMMITTED: 	{ return "TRANSACTION_READ_UNCOMMITTED"; }

			case Connection.TRANSACTION_READ_COMMITTED: 	{ return "TRANSACTION_READ_COMMITTED"; }

			case Connection.TRANSACTION_REPEATABLE_READ: 	{ return "TRANSACTION_REPEATABLE_READ"; }

			case Connection.TRANSACTION_SERIALIZABLE: 	{ return "TRANSACTION_SERIALIZABLE"; }
		}
		return "TRANSACTION_NONE";
	}

        /**
         * Only when the bean implements AlterKeyInterface and the connection is a
         * ConnectionAdapter is the bean handed to the adapter; in every other case this does
         * nothing.
         */
        protected void alternateConnectionWith(Connection connection, Object object) {
            if ( connection == null ) {
                return;
            }
            if ( object == null ) {
                return;
            }
            if ( object instanceof AlterKeyInterface && connection instanceof ConnectionAdapter ) {
                ((ConnectionAdapter)connection).setAlterKeyInterface((AlterKeyInterface)object);
            }
        }

	/**
	 * isolate is a numeric string: "2" sets TRANSACTION_READ_COMMITTED. A non-numeric value or a
	 * level the driver refuses is swallowed, so the connection keeps its current level and nothing
	 * is logged.
	 */
	protected void assignIsolation( Connection connection, String isolate ) {
		if ( connection == null ) {
			return;
		}

		if ( isolate == null || isolate.trim().length() <= 0 ) {
			return;
		}

		try {
			int level = Integer.parseInt(isolate);
			connection.setTransactionIsolation(level);
			Trace.debug(this,"AS101: set connection isolation " + parseIsolation(level));
		} catch (Exception ex) {
		}
	}

        /**
         * Marks an adapter as in use (setReturning(false)); closeConnection sets it back to true
         * before closing. globalBean is dereferenced for adapters, so it must not be null then.
         */
        protected void assignProperties( Connection connection, GlobalBean globalBean ) {
            if ( connection == null ) {
                return;
            }
            if ( connection instanceof ConnectionAdapter ) {
                ConnectionAdapter adapter = (ConnectionAdapter)connection;
                adapter.setReturning(false);
                if ( globalBean.getFsUser() != null ) {
                    adapter.getProperties().put("accessor",globalBean.getFsUser());
                }
                if ( globalBean.getFsProg() != null ) {
                    adapter.getProperties().put("program",globalBean.getFsProg());
                }
            }
        }

	/**
	 * Null-safe and swallows close errors, so invoke's three back-to-back close calls all run.
	 */
	protected void closeConnection( Connection connection ) {
            if ( connection instanceof ConnectionAdapter ) {
                ConnectionAdapter adapter = (ConnectionAdapter)connection;
                adapter.setReturning(true);
            }

            try {
                if ( connection != null ) { connection.close(); }
            } catch (Exception ex) {
            }
	}

	/**
	 * Commits only when auto-commit is off; unlike rollbackWork, a failure is rethrown as a
	 * RuntimeException carrying the pid.
	 */
	protected void commitWork( Connection connection, String pid, GlobalBean fsGlobalBean ) {
		if ( connection == null ) {
			return;
		}
		try {
			if ( !connection.getAutoCommit() ) {
				connection.commit();
			}
			Trace.debug(fsGlobalBean,pid + ": commit work (" + connection.getAutoCommit() + ") connection [" + connection + "] on " + AbandonException.class);
		} catch (Exception ex) {
			throw new RuntimeException(pid + ": commit work failed", ex);
		}
	}

    /**
     * Waits up to interval ms on monitor; an interrupt surfaces as InterruptedException to the
     * caller.
     */
    protected void doSleep(int interval)
        throws InterruptedException {
        synchronized ( monitor ) {
            monitor.wait(interval);
        }
    }

	/**
	 * Order of choice: the global bean's own isolation when parseFsIsolation is not negative; else
	 * the variable SECTION_TRANSACTION_ISOLATION, or TRANSACTION_ISOLATION when the section is
	 * null or blank; retrieveMode then replaces that variable with "1", READ_UNCOMMITTED. Example:
	 * section "HR", negative fs isolation, retrieve mode on gives "1".
	 */
	protected String fetchIsolation( String section, GlobalBean globalBean ) {
		String result = null;
		if ( section != null && section.trim().length() > 0 ) {
			if ( globalBean.parseFsIsolation() >= 0 ) {
				return globalBean.getFsIsolation();
			}

			result = (String)GlobalVariable.getVariable(section + "_TRANSACTION_ISOLATION");
			if ( globalBean.retrieveMode() ) { result = "" + Connection.TRANSACTION_READ_UNCOMMITTED; }
		} else {
			if ( globalBean.parseFsIsolation() >= 0 ) {
				return globalBean.getFsIsolation();
			}

			result = (String)GlobalVariable.getVariable("TRANSACTION_ISOLATION");
			if ( globalBean.retrieveMode() ) { result = "" + Connection.TRANSACTION_READ_UNCOMMITTED; }
		}
		return result;
	}

    /**
     * Empties and drops both maps and the relatable name before the superclass finalizer runs.
     */
    @Override
    protected void finalize()
        throws Throwable {
            if ( proghat != null ) {
                proghat.clear();
            }

            if ( transientVar != null ) {
                transientVar.clear();
            }

		proghat = null;
		relatable = null;
		transientVar = null;
		super.finalize();
	}

    /**
     * Starts the reaper only if REAPER_THREAD equals "true" in any case. Its priority is one below
     * the caller's, never below MIN_PRIORITY: caller 5 gives 4, caller 1 stays 1. Errors while
     * starting are swallowed.
     */
    protected void initialize() {
        if ( REAPER == null ){
            Object reaperThread = GlobalVariable.getVariable("REAPER_THREAD");
            if ( reaperThread != null && "true".equalsIgnoreCase(reaperThread.toString()) ) {
                try {
                    int currPriority = Thread.currentThread().getPriority();
                    int newPriority = (currPriority == Thread.MIN_PRIORITY)? Thread.MIN_PRIORITY : (currPriority - 1);
                    REAPER = new ReaperThread("InvokeBeanService-Reaper");
                    REAPER.setPriority(newPriority);
                    REAPER.start();
                } catch(Exception ex) {}
            }
        }
    }

	/**
	 * Rolls back only when auto-commit is off; failures are swallowed so invoke can still roll
	 * back the other connections.
	 */
	protected void rollbackWork( Connection connection, String pid, GlobalBean fsGlobalBean ) {
		if ( connection == null ) {
			return;
		}

		try {
			if ( !connection.getAutoCommit() ) {
				connection.rollback();
			}
			Trace.debug(fsGlobalBean,pid + ": roll back work (" + connection.getAutoCommit() + ") connection=" + connection);
		} catch (Exception ex) {
		}
	}

    /**
     * Logs at warning level the start and end times and the elapsed time split into hours,
     * minutes, seconds and milliseconds; a null bean logs under this service.
     */
    protected void showTimer( GlobalBean bean, long starttime, String message ) {
		Date d1 = new Date(starttime);
        Date d2 = new Date();
        Timing tm = Timing.differ(d1,d2);
        Trace.warning((bean==null?this:bean),"AS151: " + message + " started @" + formater.format(d1) + ", end @" + formater.format(d2) + ", response " + tm.getHour() + " hrs. " + tm.getMinute() + " mins. " + tm.getSecond() + " secs. " + tm.getMillisecond() + " msecs.");
    }

    /**
     * Class.toString adds "class " before the full name, followed by the revision text and a
     * newline.
     */
    @Override
    public String fetchVersion() {
        return InvokeBeanService.class + "=$Revision: 1.22 $\n";
    }

    @Override
	public String getName() {
		return getClass().getName();
	}

    @Override
	public String getRelatable() {
		return relatable;
	}

	/**
	 * Returns the same map on every call, so values one bean or call puts there are seen by later
	 * ones.
	 */
	public Map getTransient() {
		if ( transientVar == null ) {
			transientVar = new HashMap();
		}
		return transientVar;
	}

	/**
     * Transports handler to transportor
     *
     * @param transportor bean transport carrying the handler and its global bean
     *
		 * fetch mapping element class between bean and database
		 * retrieve connections depending on the sections defined.
		 *
		 * <b>section</b> is an attribute of the transportor's global bean.
		 *
		 * consult: BeanTransport / BeanMapping / GlobalVariable / DBConnection
		 *
     * @return the transportor
     * @exception RemoteException if error occured.
     */
    @Override
    public BeanTransport invoke( BeanTransport transportor )
        throws RemoteException {

        // A null transport returns null with no success flag and no timing log.
        if ( transportor == null ) { return null; }

        // A null handler skips all database work; only success and the timer below run.
        BeanHandlerInterface bs = transportor.getBean();

        long st1 = System.currentTimeMillis();
        GlobalBean fsGlobalBean = transportor.getGlobalBean();

        Trace.debug(fsGlobalBean,"AS110: " + bs);
        Trace.info(fsGlobalBean,"AS111: invoke bean " + (bs==null?"":bs.getClass().getName()) + " response time start at " + st1);

        if ( bs != null ) {
			// the cached beans serve one call at a time
			boolean locked = isCaching();
			// locked is captured once so the unlock in the outer finally matches this lock even if
			// setCaching changes during the call.
			if ( locked ) { cacheLock.lock(); }
			try {
				// Holds the instances created in this call so the later passes find them when
				// caching is off; with caching on, new instances go into both maps.
				Map trxhat = new HashMap();

				// Passed to destroy: 0 if never set, 1 after all commits, 2 after an error branch;
				// an AbandonException keeps the value it had.
				int status = 0;

				long rtime1 = System.currentTimeMillis();
				// A null list means no connections and no beans: the call still reaches success
				// and the timer.
				List mlist = BeanMapping.requestMapElements(bs);

				long rtime2 = System.currentTimeMillis();
				Trace.info(fsGlobalBean,"AS112: find mapping response time " + (rtime2 - rtime1) + " : " + mlist);

				if ( mlist != null ) {
					long rt1 = System.currentTimeMillis();
                    boolean ignore = transportor.getGlobalBean().isIgnore();
					String section = transportor.getGlobalBean().getFsSection();
                    String centersection = transportor.getGlobalBean().getFsCenterSection();
                    String globalsection = transportor.getGlobalBean().getFsGlobalSection();

                    Connection globalConnection = null;
                    Connection centerConnection = null;
					Connection privateConnection = null;
					try {
						// When the global bean says ignore, no private connection is opened;
						// center and global connections open only for non-null section names.
						privateConnection = (ignore?null:getNewConnection(section,isConnectionPool()));
                        if ( centersection != null ) { centerConnection = getNewConnection(centersection,isConnectionPool()); }
                        if ( globalsection != null ) { globalConnection = getNewConnection(globalsection,isConnectionPool()); }
					} catch ( Exception ex ) {
						closeConnection(privateConnection);
						closeConnection(centerConnection);
						closeConnection(globalConnection);
						throw ex;
					}
					long rt2 = System.currentTimeMillis();
					Trace.info(fsGlobalBean,"AS113: " + bs.getClass().getName() + " get connection response time " + (rt2 - rt1) + " : " + privateConnection);
					// Reached when a pool hands back null: the other connections are closed and
					// error code -2015 is raised before any bean runs.
					if ( !ignore && privateConnection == null ) {
						closeConnection(centerConnection);
						closeConnection(globalConnection);
						transportor.setSuccess(false);
						throw new BeanRemoteException("Cannot get database connection(" + transportor.getGlobalBean().getFsSection() + ")","EXCEPTION",-2015);
					}

					long time1 = System.currentTimeMillis();
					long ct1 = System.currentTimeMillis();
					try {				
						Trace.info(fsGlobalBean,"AS114: start launch response time at " + time1);

						assignIsolation(privateConnection,fetchIsolation(section,transportor.getGlobalBean()));
                        assignIsolation(centerConnection,fetchIsolation(centersection,transportor.getGlobalBean()));
                        assignIsolation(globalConnection,fetchIsolation(globalsection,transportor.getGlobalBean()));

                        assignProperties(privateConnection,transportor.getGlobalBean());
                        assignProperties(centerConnection,transportor.getGlobalBean());
                        assignProperties(globalConnection,transportor.getGlobalBean());

						// Only the private connection has auto-commit turned off, unless the
						// global bean isolates transactions; center and global keep the driver's
						// setting, so commit and rollback act on them only if it is already off.
						if ( privateConnection != null ) {
                            if ( fsGlobalBean != null ) {
                                if ( !fsGlobalBean.isIsolateTransactions() ) {
                                    privateConnection.setAutoCommit(false);
                                }
                            } else {
                                privateConnection.setAutoCommit(false);
                            }
                        }

						long time2 = System.currentTimeMillis();
						Trace.info(fsGlobalBean,"AS115: set auto commit (" + (privateConnection!=null?"" + privateConnection.getAutoCommit():"") + ") response time " + (time2 - time1));

						// Beans initialised earlier in this call; each new bean is given every
						// earlier one via neighbors, in list order. For the list [A, B, C], C
						// receives neighbors(A) then neighbors(B).
						List prevec = new ArrayList();
						int jsz = mlist.size();
						for (int j = 0;j < jsz;j++) {
							String clsName = (String)mlist.get(j);
							// Null names are skipped in this and every later pass.
							if ( clsName == null ) { continue; }
							
							Object object = proghat.get(clsName);

							Trace.info(fsGlobalBean,"AS116: get object from pool(" + clsName + ") : " + object);

							// A cached instance skips creation and setRelatable here. newInstance
							// needs a public no-argument constructor; its failures reach the
							// general catch, which rolls back and raises code -2016.
							if ( object == null ) {
								Class cls = Class.forName(clsName);
								if ( cls != null ) {
									object = cls.newInstance();
									Trace.info(fsGlobalBean,"AS117: instantiate " + object + " caching=" + isCaching());

									if ( isCaching() ) {
										proghat.put(clsName,object);
									}
									trxhat.put(clsName,object);

									if ( object instanceof ResettleRelatableInterface ) {
										((ResettleRelatableInterface)object).setRelatable(this);
									}
								}
							}
							// Classes that do not implement BeanDataInterface are created but
							// skipped by this and every later pass.
							if ( object instanceof BeanDataInterface ) {
								bs.setTag(clsName);
								Trace.info(fsGlobalBean,"AS118: bean interface " + object);
								BeanDataInterface bean = (BeanDataInterface)object;
								int ksz = prevec.size();
									for (int k = 0;k < ksz;k++) {
									bean.neighbors((BeanDataInterface)prevec.get(k));
								}
								Trace.info(fsGlobalBean,"AS119: init ...");
								bean.init(transportor.getGlobalBean());
								Trace.info(fsGlobalBean,"AS120: obtain ...");
								// Order matters: the handler is given the bean's identifier, then
								// obtains from the global bean, and only then does the bean obtain
								// from the handler.
								bs.identify(bean.getIdentifier());
								bs.obtain(fsGlobalBean,true);
								bean.obtain(bs);

								prevec.add(bean);
							}
						}
						prevec.clear();
						prevec = null;
						time2 = System.currentTimeMillis();

						Trace.info(fsGlobalBean,"AS121: " + bs.getClass().getName() + " obtain usage response time " + (time2 - time1));

						ct1 = System.currentTimeMillis();

						// Read once here and used only for the trigger pass after the commit.
						String action = fsGlobalBean.getFsAction();                    
						int jsz1 = mlist.size();

						// validate and execute transaction
						for (int j = 0;j < jsz1;j++) {
							String clsName = (String)mlist.get(j);
							if ( clsName == null ) { continue; }
							// Every pass looks in proghat first, then in this call's trxhat.
							Object object = proghat.get(clsName);
							if ( object == null ) {
								object = trxhat.get(clsName); 
							}

							if ( object instanceof BeanDataInterface ) {
								bs.setTag(clsName);
								BeanDataInterface bean = (BeanDataInterface)object;

								// private key
								alternateConnectionWith(privateConnection,object);

								// center key
								alternateConnectionWith(centerConnection,object);

								// global key
								alternateConnectionWith(globalConnection,object);

								// Each bean is handed to all three connections just before
								// validation, so an adapter receives the bean currently running.
								long tm1 = System.currentTimeMillis();

								Trace.info(fsGlobalBean,"AS122: validate transaction ...");


								// A bean whose validate returns false is skipped silently: no
								// execute and no results copied to the handler, but finish,
								// destroy and clear still run.
								if ( bean.validate(privateConnection,centerConnection,globalConnection,getTransient()) ) {
									long tm2 = System.currentTimeMillis();
									Trace.info(fsGlobalBean,"AS123: " + bean.getClass().getName() + " validate response time " + (tm2 - tm1));
									Trace.info(fsGlobalBean,"AS124: execute ...");
									tm1 = System.currentTimeMillis();

									int result = bean.execute(privateConnection,centerConnection,globalConnection,getTransient());

									// reset is true only for the entry at index 0, so the first
									// bean's results replace and later ones add. If entry 0 is
									// null, not a BeanDataInterface or fails validation, every
									// call below gets reset=false.
									boolean reset = true;
									if ( j > 0 ) { reset = false; }
									tm2 = System.currentTimeMillis();

									Trace.warning(fsGlobalBean,"AS125: " + bean.getClass().getName() + " execute(" + transportor.getGlobalBean().getFsAction() + ") response time " + (tm2 - tm1));
									Trace.info(fsGlobalBean,"AS126: retain members (reset=" + reset + ")...");
									tm1 = System.currentTimeMillis();

									bs.retain(bean.members(),reset);

									tm2 = System.currentTimeMillis();
									Trace.info(fsGlobalBean,"AS127: " + bean.getClass().getName() + " retain members response time " + (tm2 - tm1));

									Trace.info(fsGlobalBean,"AS128: collect elements (reset=" + reset + ")...");
									tm1 = System.currentTimeMillis();

									bs.collect(bean.elements(),bean.getMetaData(),reset);

									tm2 = System.currentTimeMillis();
									Trace.info(fsGlobalBean,"AS129: " + bean.getClass().getName() + " collect elements response time " + (tm2 - tm1));
									Trace.info(fsGlobalBean,"AS130: contain mastery (reset=" + reset + ")...");

									tm1 = System.currentTimeMillis();

									bs.contain(bean.masters(),bean.getMetaData(),reset);

									tm2 = System.currentTimeMillis();

									Trace.info(fsGlobalBean,"AS131: " + bean.getClass().getName() + " contain mastery response time " + (tm2 - tm1));

									Trace.info(fsGlobalBean,"AS132: iterate iterators (reset=" + reset + ")...");
									tm1 = System.currentTimeMillis();

									bs.iterate(bean.iterator(),reset);

									tm2 = System.currentTimeMillis();
									Trace.info(fsGlobalBean,"AS133: " + bean.getClass().getName() + " iterate iterators response time " + (tm2 - tm1));

									// The bean's list goes through retain with the same reset flag
									// as its members.
									bs.retain(bean.list(),reset);

									// execute's return value is recorded as the transaction count,
									// next to the bean's affected records.
									bs.affectTransactions(result);
									bs.affectRecords(bean.effectedRecords());
									Trace.info(fsGlobalBean,"AS134: affect " + result + "/" + bean.effectedRecords() + " transactions/records.");
									Trace.debug(fsGlobalBean,"AS110-134: " + bs);
								}
							}
						}
						long ct2 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean,"AS135: " + bs.getClass().getName() + " process usage response time " + (ct2 - ct1));

						// post transaction
						int jsz2 = mlist.size();
						// finish runs for every bean after all executes and before any commit,
						// including beans that failed validation.
						for (int j = 0;j < jsz2;j++) {
							String clsName = (String)mlist.get(j);
							if ( clsName == null ) { continue; }
							Object object = proghat.get(clsName);
							if ( object == null ) {
								object = trxhat.get(clsName);
							}
							if ( object instanceof BeanDataInterface ) {
								BeanDataInterface bean = (BeanDataInterface)object;
								Trace.debug(fsGlobalBean,"AS155: " + bean.getClass().getName() + " finishing");
								bean.finish(privateConnection,centerConnection,globalConnection,getTransient());
							}
						}
						long ct3 = System.currentTimeMillis();

						Trace.warning(fsGlobalBean,"AS156: " + bs.getClass().getName() + " finishing usage response time " + (ct3 - ct2));

						// Commits run private, then center, then global; an error in a later one
						// reaches the rollback branch after the earlier ones have already
						// committed.
						if ( privateConnection != null && !privateConnection.getAutoCommit() ) {
							privateConnection.commit();
						}
						if ( centerConnection != null && !centerConnection.getAutoCommit() ) {
							centerConnection.commit();
						}
						if ( globalConnection != null && !globalConnection.getAutoCommit() ) {
							globalConnection.commit();
						}

						// Set only after all three commits succeed.
						status = 1;

						time2 = System.currentTimeMillis();

						Trace.warning(fsGlobalBean,"AS136: " + bs.getClass().getName() + " commit work response time " + (time2 - ct2));
						Trace.warning(fsGlobalBean,"AS137: " + bs.getClass().getName() + " total commit work usage response time " + (time2 - time1));

						// triggering
						if ( action != null ) {
							int jsz3 = mlist.size();
							for (int j = 0;j < jsz3;j++) {
								String clsName = (String)mlist.get(j);
								if ( clsName == null ) { continue; }
								Object object = proghat.get(clsName);
								if ( object == null ) {
									object = trxhat.get(clsName);
								}
								if ( object instanceof BeanDataInterface ) {
									BeanDataInterface bean = (BeanDataInterface)object;
                                                                        TriggerManager.firedTrigger(new TriggerEvent(bean,action,section));
								}
							}
						}

						long time3 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean,"AS138: " + bs.getClass().getName() + " trigger response time " + (time3 - time2));
					} catch ( SQLException ex ) {
						// SQL errors roll back all three connections and keep the SQL state and
						// vendor code in the remote exception.
						Trace.error(fsGlobalBean,ex);
						status = 2;
						rollbackWork(privateConnection,"AS139",fsGlobalBean);
							rollbackWork(centerConnection,"AS139",fsGlobalBean);
							rollbackWork(globalConnection,"AS139",fsGlobalBean);
						throw new BeanRemoteException(ex.getMessage(),ex.getSQLState(),ex.getErrorCode(),ex);
					} catch ( AbandonException ex ) {
						// An abandon commits instead of rolling back, so work done before it is
						// kept; it is rethrown and the outer catch converts it to a
						// BeanRemoteException.
						long ct2 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean,"AS140: " + bs.getClass().getName() + " process usage response time " + (ct2 - ct1));
						commitWork(privateConnection,"AS141",fsGlobalBean);
						long time2 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean,"AS142: " + bs.getClass().getName() + " commit work response time " + (time2 - ct2));
						Trace.warning(fsGlobalBean,"AS143: " + bs.getClass().getName() + " total commit work usage response time " + (time2 - time1));
						commitWork(centerConnection,"AS141",fsGlobalBean);
						commitWork(globalConnection,"AS141",fsGlobalBean);
						throw ex;
					} catch ( BeanException ex ) {
						// Bean errors roll back and keep their state, code and arguments.
						Trace.error(fsGlobalBean,ex);
						status = 2;
						rollbackWork(privateConnection,"AS144",fsGlobalBean);
							rollbackWork(centerConnection,"AS144",fsGlobalBean);
							rollbackWork(globalConnection,"AS144",fsGlobalBean);
						throw new BeanRemoteException(ex.getMessage(),ex.getState(),ex.getErrorCode(),ex.getArguments(),ex);
					} catch ( BeanRemoteException ex ) {
						// A BeanRemoteException raised inside the block rolls back and is rethrown
						// unchanged.
						Trace.error(fsGlobalBean,ex);
						status = 2;
						rollbackWork(privateConnection,"AS145",fsGlobalBean);
							rollbackWork(centerConnection,"AS145",fsGlobalBean);
							rollbackWork(globalConnection,"AS145",fsGlobalBean);
						throw ex;
					} catch ( Exception ex ) {
						// Any other error rolls back; the message falls back to toString when
						// empty, with code -2016.
						Trace.error(fsGlobalBean,ex);
						status = 2;
						rollbackWork(privateConnection,"AS146",fsGlobalBean);
							rollbackWork(centerConnection,"AS146",fsGlobalBean);
							rollbackWork(globalConnection,"AS146",fsGlobalBean);
						throw new BeanRemoteException((ex.getMessage()!=null && ex.getMessage().length() > 0?ex.getMessage():ex.toString()),"EXCEPTION",-2016,ex);
					} finally {
						// destroy receives the final status; the inner finally below closes
						// connections and clears beans even if a destroy throws.
						long ct2 = System.currentTimeMillis();

						try {
							int jsz = mlist.size();
							for (int j = 0;j < jsz;j++) {
								String clsName = (String)mlist.get(j);
								if ( clsName == null ) { continue; }
								Object object = proghat.get(clsName);
								if ( object == null ) {
									object = trxhat.get(clsName);
								}
								if ( object instanceof BeanDataInterface ) {
									BeanDataInterface bean = (BeanDataInterface)object;
									Trace.debug(fsGlobalBean,"AS148: " + bean.getClass().getName() + " destroying");
									bean.destroy(status);
								}
							}

							long ct3 = System.currentTimeMillis();
							Trace.warning(fsGlobalBean,"AS152: " + bs.getClass().getName() + " destroy response time " + (ct3 - ct2));
						} finally {
							// Connections are closed only after every destroy has run, then
							// nulled.
							ct1 = System.currentTimeMillis();
							closeConnection(privateConnection);
								closeConnection(centerConnection);
								closeConnection(globalConnection);
							ct2 = System.currentTimeMillis();
							Trace.warning(fsGlobalBean,"AS147: " + bs.getClass().getName() + " close connection response time " + (ct2 - ct1));

							privateConnection = null;
								centerConnection = null;
								globalConnection = null;

							int jsz = mlist.size();
							for (int j = 0;j < jsz;j++) {
								String clsName = (String)mlist.get(j);
								if ( clsName == null ) { continue; }
								Object object = proghat.get(clsName);
								if ( object == null ) {
									object = trxhat.get(clsName);
								}
								if ( object instanceof BeanDataInterface ) {
									// clear runs on cached instances too, after each call, so a
									// cached bean starts the next call cleared.
									BeanDataInterface bean = (BeanDataInterface)object;
									Trace.debug(fsGlobalBean,"AS149: " + bean.getClass().getName() + " clearing");
									bean.clear();
								}
							}
							long ct3 = System.currentTimeMillis();
							Trace.warning(fsGlobalBean,"AS153: " + bs.getClass().getName() + " clear response time " + (ct3 - ct2));
						}
						long ct3 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean,"AS154: " + bs.getClass().getName() + " destroy & clear response time " + (ct3 - ct2));
					}
				}

				// Reached only when the inner block completes; uncached instances are dropped
				// here.
				trxhat.clear();
				trxhat = null;

				rtime2 = System.currentTimeMillis();
				Trace.warning(fsGlobalBean,"AS150: " + bs.getClass().getName() + " total launch entities response time " + (rtime2 - rtime1));
			} catch ( SQLException ex ) {
				// The outer catches map errors raised outside the transaction block, such as
				// mapping lookup or connection opening, to BeanRemoteException.
				Trace.error(fsGlobalBean,ex);
				throw new BeanRemoteException(ex.getMessage(),ex.getSQLState(),ex.getErrorCode(),ex);
			} catch ( AbandonException ex ) {
				throw new BeanRemoteException(ex.getMessage(),ex.getState(),ex.getErrorCode(),ex.getArguments(),ex);
			} catch ( BeanException ex ) {
				Trace.error(fsGlobalBean,ex);
				throw new BeanRemoteException(ex.getMessage(),ex.getState(),ex.getErrorCode(),ex.getArguments(),ex);
			} catch ( BeanRemoteException ex ) {
				Trace.error(fsGlobalBean,ex);
				throw ex;
			} catch ( Exception ex ) {
				Trace.error(fsGlobalBean,ex);
				// Any other error maps to code -2017.
				throw new BeanRemoteException(ex.getMessage(),"EXCEPTION",-2017,ex);
			} finally {
				// Unlocks whenever invoke took the lock, whether it returns or throws.
				if ( locked ) { cacheLock.unlock(); }
			}
		}

        // success by default
        transportor.success();

        // Logs the total time from st1 for the whole call.
        showTimer(fsGlobalBean,st1,(bs==null?"":bs.getClass().getName()));
        return transportor;
    }

    public boolean isCaching() {
        return caching;
    }

    public boolean isConnectionPool() {
        return connectionPool;
    }

    @Override
    public void run() {
        while ( !Thread.interrupted() ) {
            System.gc();
            try { doSleep(TIMEINTERVAL); } catch(InterruptedException ex) { Thread.currentThread().interrupt(); } catch(Exception ex) {}
        }
    }

    /**
     * Turning caching off leaves the instances already in proghat in use, since invoke looks there
     * first, but calls then run without the lock.
     */
    public void setCaching( boolean caching ) {
        this.caching = caching;
    }

    /**
     * False makes invoke open direct connections from the section variables in getNewConnection.
     */
    public void setConnectionPool( boolean pool ) {
        this.connectionPool = pool;
    }

    @Override
    public void setRelatable( RelatableInterface relatable ) {
        // A null argument leaves the current name; otherwise the other's relatable name is used,
        // or its getName when that is null.
        if ( relatable == null ) {
            return;
        }
        setRelatable(relatable.getRelatable() == null?relatable.getName():relatable.getRelatable());
    }

	@Override
	public void setRelatable(String relatable) {
		this.relatable = relatable;
	}
}
