package com.fs.bean.ctrl;

import com.fs.bean.AbandonException;
import com.fs.bean.gener.BeanHandlerInterface;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.gener.BeanSchemaFacade;
import com.fs.bean.lookup.BeanLookupInterface;
import com.fs.bean.misc.Trace;
import com.fs.bean.rmi.BeanRemoteException;
import com.fs.bean.rmi.BeanService;
import com.fs.bean.rmi.RemoteBeanService;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.ResettleRelatableInterface;

import java.io.Serializable;
import java.rmi.Naming;
import java.sql.Connection;

/**
 * Routes a BeanTransport to the local bean service, an RMI service found by url, or a passport
 * service. It also maps numeric actions to fsaction names.
 */
public class TheTransportor extends VersionAdapter implements Serializable
{
	/**
	 * transports the bean through a local bean service when no remote url is given,
	 * otherwise looks up the remote service at the url and wraps its response back into the passenger
	 * @param passenger the generic data container
	 * @param remoteurl rmi://hostname:port/service
	 */
	static BeanTransport transportBean(BeanTransport passenger, String remoteurl) throws Exception
	{
		// A null passenger yields null. Unknown and buffer modes return the passenger unchanged,
		// and no service is called.
		if(passenger == null)
		{
			return null;
		}

		if(passenger.getGlobalBean().unknownMode())
		{
			return passenger;
		}

		if(passenger.getGlobalBean().bufferMode())
		{
			return passenger;
		}

		try
		{
			boolean tracking = true;

			// Lookup beans are not tracked. A negative isolation, below
			// Connection.TRANSACTION_NONE, is raised to READ_UNCOMMITTED before the call.
			if(passenger.getBean() instanceof BeanLookupInterface)
			{
				tracking = false;

				if(passenger.getGlobalBean().parseFsIsolation() < Connection.TRANSACTION_NONE)
				{
					passenger.getGlobalBean().setFsIsolation(String.valueOf(Connection.TRANSACTION_READ_UNCOMMITTED));
				}
			}

			if(tracking)
			{
				Tracker.track(passenger.getGlobalBean());
			}

			if(remoteurl == null || remoteurl.trim().length() <= 0)
			{
				long start = System.currentTimeMillis();

				BeanRemoteInterface remoter = null;

				Object rmiservice = GlobalVariable.getVariable("REMOTE_BEAN_SERVICE");

				// Only the value "false", in any case, picks the in-process BeanService. An absent
				// or other value uses RemoteBeanService.
				if(rmiservice != null && "false".equalsIgnoreCase(rmiservice.toString()))
				{
					remoter = new BeanService(passenger);
				}
				else
				{
					remoter = new RemoteBeanService(passenger);

				}

				if(remoter instanceof ResettleRelatableInterface)
				{((ResettleRelatableInterface)remoter).setRelatable(passenger);}

				Trace.debug(passenger, "using remoter " + remoter + " @" + start);

				// The result of invoke is returned, not the passenger.
				BeanTransport returner = remoter.invoke(passenger);

				long time = System.currentTimeMillis();

				Trace.warning(passenger, "WS111: " +
						(passenger.getBean() == null ? "" : passenger.getBean().getClass().getName()) +
						" response time " + (time - start) + " msecs.");

				return returner;
			}

			Trace.debug(passenger, "looking up " + remoteurl);

			long start = System.currentTimeMillis();

			// Without a bean nothing is sent, and the passenger comes back unchanged apart from
			// the timing log.
			BeanHandlerInterface encounter = passenger.getBean();

			if(encounter != null)
			{
				BeanRemoteInterface remoter = (BeanRemoteInterface)Naming.lookup(remoteurl);

				if(remoter instanceof ResettleRelatableInterface)
				{((ResettleRelatableInterface)remoter).setRelatable(passenger);}

				// The bean travels wrapped in a BeanSchemaFacade and is put back right after
				// invoke. The remote answer is then wrapped into the original bean and global
				// bean, so callers keep their own instances.
				BeanSchemaFacade facade = new BeanSchemaFacade(encounter);

				passenger.setBean(facade);

				BeanTransport newPassenger = remoter.invoke(passenger);

				passenger.setBean(encounter);

				if(passenger.getBean() != null)
				{
					// Relies on the remote side returning its bean as a BeanSchemaFacade; anything
					// else fails with ClassCastException.
					passenger.getBean().wrap(((BeanSchemaFacade)newPassenger.getBean()).getBean());
				}

				if(passenger.getGlobalBean() != null)
				{
					passenger.getGlobalBean().wrap(newPassenger.getGlobalBean());
				}

				passenger.setSuccess(newPassenger.isSuccess());
			}

			long time = System.currentTimeMillis();

			Trace.warning(passenger, "WS222: " +
					(passenger.getBean() == null ? "" : passenger.getBean().getClass().getName()) +
					" response time " + (time - start) + " msecs.");

			return passenger;
		}
		catch(BeanRemoteException bex)
		{
			// Abandon errors are rethrown without printing. Every exception is rethrown after any
			// printing.
			if(!(bex.getErrorObject() instanceof AbandonException))
			{
				Console.out.print(bex);
			}

			throw bex;
		}
		catch(Exception ex)
		{
			Console.out.print(ex);

			throw ex;
		}
	}

	/**
	 * @see com.fs.bean.ctrl.TheTransportor.transport
	 * */
	static BeanTransport transportService(BeanTransport passenger, String remoteurl) throws Exception
	{
		if(passenger == null)
		{
			return null;
		}

		if(passenger.getGlobalBean().unknownMode())
		{
			return passenger;
		}

		if(passenger.getGlobalBean().bufferMode())
		{
			return passenger;
		}

		try
		{
			boolean tracking = true;

			if(passenger.getBean() instanceof BeanLookupInterface)
			{
				tracking = false;

				if(passenger.getGlobalBean().parseFsIsolation() < Connection.TRANSACTION_NONE)
				{
					passenger.getGlobalBean().setFsIsolation(String.valueOf(Connection.TRANSACTION_READ_UNCOMMITTED));
				}
			}

			if(tracking)
			{
				Tracker.track(passenger.getGlobalBean());
			}

			long start = System.currentTimeMillis();

			// The service class comes from PASSPORTBEAN_SERVICE when that is non-empty, otherwise
			// from this default. It needs a public no-argument constructor and must implement
			// BeanRemoteInterface. A new instance is made on every call.
			String passportBean = "com.fs.bean.rmi.PassportBeanService";

			Object passportObject = GlobalVariable.getVariable("PASSPORTBEAN_SERVICE");

			if(passportObject != null && passportObject.toString().length() > 0)
			{
				passportBean = passportObject.toString();
			}

			Class passportClass = Class.forName(passportBean);

            Object passportService = passportClass.newInstance();

            BeanRemoteInterface remoter = (BeanRemoteInterface)passportService;

			if(remoter instanceof ResettleRelatableInterface)
			{((ResettleRelatableInterface)remoter).setRelatable(passenger);}

			Trace.debug(passenger, "using passport service " + remoter + " @" + start);

			BeanTransport returner = remoter.invoke(passenger);

			long time = System.currentTimeMillis();

			Trace.warning(passenger, "WS111: " +
					(passenger.getBean() == null ? "" : passenger.getBean().getClass().getName()) +
					" response time " + (time - start) + " msecs.");

			return returner;
		}
		catch(BeanRemoteException bex)
		{
			if(!(bex.getErrorObject() instanceof AbandonException))
			{
				Console.out.print(bex);
			}

			throw bex;
		}
		catch(Exception ex)
		{
			Console.out.print(ex);

			throw ex;
		}
	}

	/**
	 * maps the numeric action of the global bean to its fsaction name
	 * @param globalBean bean schema of globalbean
	 * */
	public static void handle(GlobalBean globalBean)
	{
		// The cast picks the BeanSchema overload. With no bean only the fsaction is set and
		// nothing is reset.
		handle(globalBean, (BeanSchema)null);
	}

	/**
	 * maps the numeric action of the global bean to its fsaction name and resets the bean if necessary
	 * @param globalBean bean schema of globalbean
	 * @param bean bean descriptor
	 * */
	public static void handle(GlobalBean globalBean, BeanData bean)
	{
		// Both handle overloads carry the same mapping and must be changed together. Codes in the
		// first group reset the bean but keep the current fsaction. Retrieve, query, view and show
		// set the fsaction and also reset the bean, while the other named actions keep the bean
		// data. Any unlisted code clears fsaction to "".
		if(globalBean == null) { return; }

		int key = globalBean.parseAction();

		switch(key)
		{
			case 2550:
			case 2551:
			case 2569:
			case 2574:
			case 2576:
			{
				if(bean != null) {bean.reset();}

				break;
			}
			case 2552:
			{
				globalBean.setFsAction("retrieve");

				if(bean != null) {bean.reset();}

				break;
			}
			case 2553:
			{
				globalBean.setFsAction("query");

				if(bean != null) {bean.reset();}

				break;
			}
			case 2554:
			{
				globalBean.setFsAction("update");

				break;
			}
			case 2555:
			{
				globalBean.setFsAction("edit");

				break;
			}
			case 2558:
			{
				globalBean.setFsAction("delete");

				break;
			}
			case 2559:
			{
				globalBean.setFsAction("erase");

				break;
			}
			case 2561:
			{
				globalBean.setFsAction("view");

				if(bean != null) { bean.reset(); }

				break;
			}
			case 2562:
			{
				globalBean.setFsAction("show");

				if(bean != null) { bean.reset(); }

				break;
			}
			case 2563:
			{
				globalBean.setFsAction("insert");

				break;
			}
			case 2566:
			case 2571:
			{
				globalBean.setFsAction("cancel");

				break;
			}
			case 2568:
			{
				globalBean.setFsAction("enter");

				break;
			}
			default:
			{
				globalBean.setFsAction("");
			}
		}
	}


	/**
	 * maps the numeric action of the global bean to its fsaction name and resets the bean if necessary
	 * @param globalBean bean schema of globalbean
	 * @param bean bean descriptor
	 * */
	public static void handle(GlobalBean globalBean, BeanSchema bean)
	{
		// Same mapping as the BeanData overload, applied to a BeanSchema.
		if(globalBean == null) { return; }

		int key = globalBean.parseAction();

		switch(key)
		{
			case 2550:
			case 2551:
			case 2569:
			case 2574:
			case 2576:
			{
				if(bean != null) {bean.reset();}

				break;
			}
			case 2552:
			{
				globalBean.setFsAction("retrieve");

				if(bean != null) {bean.reset();}

				break;
			}
			case 2553:
			{
				globalBean.setFsAction("query");

				if(bean != null) {bean.reset();}

				break;
			}
			case 2554:
			{
				globalBean.setFsAction("update");

				break;
			}
			case 2555:
			{
				globalBean.setFsAction("edit");

				break;
			}
			case 2558:
			{
				globalBean.setFsAction("delete");

				break;
			}
			case 2559:
			{
				globalBean.setFsAction("erase");

				break;
			}
			case 2561:
			{
				globalBean.setFsAction("view");

				if(bean != null) { bean.reset(); }

				break;
			}
			case 2562:
			{
				globalBean.setFsAction("show");

				if(bean != null) { bean.reset(); }

				break;
			}
			case 2563:
			{
				globalBean.setFsAction("insert");

				break;
			}
			case 2566:
			case 2571:
			{
				globalBean.setFsAction("cancel");

				break;
			}
			case 2568:
			{
				globalBean.setFsAction("enter");

				break;
			}
			default:
			{
				globalBean.setFsAction("");
			}
		}
	}

	/**
	 * intercepts and processes business components with a local or remote bean,
	 * the remote url is looked up by user, then by program, then the default
	 * @param passenger the generic data container
	 * */
	public static BeanTransport transport(BeanTransport passenger) throws Exception
	{
		if(passenger == null)
		{
			return null;
		}

		if(passenger.getGlobalBean().unknownMode())
		{
			return passenger;
		}

		if(passenger.getGlobalBean().bufferMode())
		{
			return passenger;
		}

		// The url is searched as TRANSPORT_URL_ plus the upper-cased user, then plus the
		// upper-cased program, then plain TRANSPORT_URL; user "abc" looks up TRANSPORT_URL_ABC. A
		// blank user is skipped. Each variable must hold a String, or the cast fails.
		String remoteurl = null;

		if(passenger.getGlobalBean().getFsUser() != null && passenger.getGlobalBean().getFsUser().trim().length() > 0)
		{
			remoteurl = (String)GlobalVariable.getVariable("TRANSPORT_URL_".concat(passenger.getGlobalBean().getFsUser().toUpperCase()));
		}

		if((remoteurl == null || remoteurl.trim().length() <= 0) && passenger.getGlobalBean().getFsProg() != null)
		{
			remoteurl = (String)GlobalVariable.getVariable("TRANSPORT_URL_".concat(passenger.getGlobalBean().getFsProg().toUpperCase()));
		}

		if(remoteurl == null || remoteurl.trim().length() <= 0)
		{
			remoteurl = (String)GlobalVariable.getVariable("TRANSPORT_URL");
		}

		return transport(passenger, remoteurl);
	}

	/**
	 * intercepts and processes business components with a local or remote bean,
	 * or the passport service if the global bean carries a passport
	 * @param passenger the generic data container
	 * @param remoteurl rmi://hostname:port/service
	 * */
	public static BeanTransport transport(BeanTransport passenger, String remoteurl) throws Exception
	{
		// A non-blank passport sends the call to the passport service whatever the url. Otherwise
		// transportBean decides between local and remote.
		if(passenger.getGlobalBean().getFsPassport() != null && passenger.getGlobalBean().getFsPassport().trim().length() > 0)
		{
			return transportService(passenger, remoteurl);
		}

		return transportBean(passenger, remoteurl);
	}

	/**
	 * intercepts and processes business components with a local or remote bean
	 * @param global the global parameters from the client
	 * @param bean the generic bean descriptor
	 * */
	public static BeanTransport transport(GlobalBean global, BeanData bean) throws Exception
	{
		return transport(new BeanTransport(global, bean));
	}

	/**
	 * intercepts and processes business components with a local or remote bean
	 * @param global the global parameters from the client
	 * @param bean the generic bean descriptor
	 * */
	public static BeanTransport transport(GlobalBean global, BeanSchema bean) throws Exception
	{
		return transport(new BeanTransport(global, bean));
	}

	/**
	 * intercepts and processes business components with a local or remote bean
	 * @param global the global parameters from the client
	 * @param bean the generic bean descriptor
	 * @param remoteurl rmi://hostname:port/service
	 * */
	public static BeanTransport transport(GlobalBean global, BeanSchema bean, String remoteurl) throws Exception
	{
		return transport(new BeanTransport(global, bean), remoteurl);
	}

	/**
	 * processes business components with a local bean service
	 * @param global the global parameters from the client
	 * @param bean the generic bean descriptor
	 * */
	public static BeanTransport transportBean(GlobalBean global, BeanSchema bean) throws Exception
	{
		// A null url always takes the local path.
		return transportBean(new BeanTransport(global, bean), null);
	}

	/**
	 * processes business components with the passport service
	 * @param global the global parameters from the client
	 * @param bean the generic bean descriptor
	 * */
	public static BeanTransport transportService(GlobalBean global, BeanSchema bean) throws Exception
	{
		return transportService(new BeanTransport(global, bean), null);
	}

	public String fetchVersion()
	{
		return new StringBuilder()
			       .append(super.fetchVersion())
			       .append(TheTransportor.class)
			       .append("=$Revision: FS-20180322-123000 $\n")
			       .toString();
	}
}
