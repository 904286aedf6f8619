package com.fs.bean.ctrl;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * this interface specifies the remote methods
 */

public interface BeanRemoteInterface extends Remote
{
	/**
	 * this method provides a proxy for exchanging data between client and server
	 * 
	 * @param tranditem the data item to exchange
	 * @return exchanged data item
	 * @throws RemoteException in the case of problems
	 */
	BeanTransport invoke(BeanTransport tranditem) throws RemoteException;
}
