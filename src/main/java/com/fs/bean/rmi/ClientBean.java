/*
 * Sends a sign-on retrieve request for one user through the RMI service found at a URL and prints
 * the merged reply with its elapsed time. The request's bean and global bean stay local, and the
 * reply's values are wrapped into them after the remote call.
 */
package com.fs.bean.rmi;

import com.fs.bean.SignonBean;
import com.fs.bean.ctrl.BeanRemoteInterface;
import com.fs.bean.ctrl.BeanTransport;
import com.fs.bean.gener.BeanHandlerInterface;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Console;
import com.fs.lsm;

import java.rmi.Naming;

/**
 * A client implements methods on client.
 */

public class ClientBean {

  /** Codes that test Bean home.
   */

  public static void main(String args[]) {
    try {
      // The default matches the port and service name that BeanService.main binds when run without
      // options.
      String host = "rmi://localhost:5555/beanservice";
      if (args.length > 0) host = args[0];
      long st1 = System.currentTimeMillis();
      String user = "tso";
      GlobalBean fsGlobal = new GlobalBean();
      fsGlobal.setFsProg("signon");
      fsGlobal.setFsVar("fsUser", user);
      fsGlobal.setFsAction("retrieve");
      SignonBean bean = new SignonBean();
      bean.setUser(user);
      BeanTransport passenger = new BeanTransport(fsGlobal, bean);
      Object object = Naming.lookup(host);
      Console.out.println("lookup => " + object);
      lsm lsm1 = new lsm();
      lsm1.listing(object.getClass());
      BeanRemoteInterface remoter = (BeanRemoteInterface) object;
      BeanHandlerInterface encounter = passenger.getBean();
      BeanTransport newPassenger = remoter.invoke(passenger);
      // The bean held before the call is put back so the reply is wrapped into that object rather
      // than replacing it.
      passenger.setBean(encounter);
      if (passenger.getBean() != null)
        passenger.getBean().wrap(newPassenger.getBean());
      if (passenger.getGlobalBean() != null)
        passenger.getGlobalBean().wrap(newPassenger.getGlobalBean());
      passenger.setSuccess(newPassenger.isSuccess());
      // The elapsed time also covers setup, lookup and listing, not only the remote call.
      long st2 = System.currentTimeMillis();
      Console.out.println((passenger.getBean() == null ? "" : passenger.getBean().getClass().getName()) + " response time " + (st2 - st1) + " msecs.");
      Console.out.println(passenger);
      Console.out.println(bean);
    } catch (Exception ex) {
      Console.out.print(ex);
    }
  }
}
