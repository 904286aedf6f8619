/*
 * Starts an RMI registry on a free local port, binds a BeanService to it as beanservice, and signs
 * on the user tso first through ClientBean and then through TheTransportor. The TheTransportor
 * call runs once locally and once with TRANSPORT_URL pointing at the service, and the two results
 * are compared. The finally block restores the earlier TRANSPORT_URL and unexports the service and
 * the registry. A second test checks that KnClassLoader defines the class anew after remove.
 */
package com.fs.bean.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fs.Mains;
import com.fs.bean.SignonBean;
import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;

class BeanServiceTest {

	@Test
	void clientSignsOnThroughTheServiceAndTransportUrlGivesTheLocalResult() throws Exception {
		int port;
		// Binding port 0 lets the system choose a free port, which is closed again so the registry
		// can take it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		String url = "rmi://localhost:" + port + "/beanservice";
		Registry registry = LocateRegistry.createRegistry(port);
		BeanService service = new BeanService();
		registry.rebind("beanservice", service);
		// Saved so the finally block can put back whatever value was set before.
		Object transportUrl = GlobalVariable.getVariable("TRANSPORT_URL");
		try {
			String printed = Mains.run(ClientBean::main, url);
			assertTrue(printed.contains("email=tso@localhost") && printed.contains("groups=ADMIN"), printed);

			// Without TRANSPORT_URL the transport runs locally; this result is the baseline for
			// the remote one.
			Map<String, String> local = signon().datas();
			assertEquals("tso@localhost", local.get("email"));
			GlobalVariable.setVariable("TRANSPORT_URL", url);
			SignonBean remote = signon();
			for (int i = 0; i < 5; i++) {
				System.gc();
				// The comparison comes after several rounds of garbage collection and
				// finalization, so it also covers the remote bean's data once objects left
				// unreferenced by the call have been collected.
				System.runFinalization();
			}
			assertEquals(local, remote.datas());
		} finally {
			GlobalVariable.removeVariable("TRANSPORT_URL");
			if (transportUrl != null) GlobalVariable.setVariable("TRANSPORT_URL", transportUrl.toString());
			UnicastRemoteObject.unexportObject(service, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	@Test
	void reloadableClassIsLoadedAgainAfterRemove() throws Exception {
		String name = ClientBean.class.getName();
		KnClassLoader loader = new KnClassLoader(name);
		Class<?> first = loader.loadClass(name);
		loader.remove(name);
		Class<?> second = loader.loadClass(name);
		// Each load defines its own Class, so neither equals the application's ClientBean or the
		// other.
		assertNotSame(ClientBean.class, first);
		assertNotSame(ClientBean.class, second);
		assertNotSame(first, second);
	}

	/**
	 * Builds the signon retrieve request for tso and asserts that transport reports success; the
	 * bean then carries the returned data.
	 */
	private static SignonBean signon() throws Exception {
		GlobalBean global = new GlobalBean();
		global.setFsProg("signon");
		global.setFsVar("fsUser", "tso");
		global.setFsAction("retrieve");
		SignonBean bean = new SignonBean();
		bean.setUser("tso");
		assertTrue(TheTransportor.transport(global, bean).isSuccess());
		return bean;
	}
}
