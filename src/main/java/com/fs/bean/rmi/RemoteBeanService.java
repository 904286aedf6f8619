/*
 * Runs remote bean requests against up to three JDBC connections, called private, center and
 * global. A transport that carries one data bean is driven straight through validate, execute,
 * finish, commit and trigger. Otherwise its handler bean supplies a set of data beans, either
 * directly as classes or instances, or as class names from BeanMapping. Each of those beans is set
 * up, processed into the handler, finished, committed, triggered, destroyed and cleared. proghat
 * holds bean instances across calls when caching is on, while trxhat holds them for one call. That
 * is why every lifecycle step has an array form and a list form, and why invoke locks on proghat
 * around schema calls when caching is on.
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
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.interfaces.ResettleRelatableInterface;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * RemoteHander implementating BeanRemoteInterface
 */
public class RemoteBeanService extends BeanRemote implements BeanRemoteInterface, Runnable {
	/**
	 * Built on the first getInstance call; it stays null if construction throws, so a later call
	 * tries again.
	 */
	private static RemoteBeanService servicer = null;
	
	/**
	 * Default sleep for run(), in milliseconds, used when getInterval() is zero or negative;
	 * 3600000 ms is one hour.
	 */
	protected static final int TIMEINTERVAL = 3600000;
	/**
	 * Static, so once any instance has started it, later instances see it non-null in initialize
	 * and start no other.
	 */
	private static Thread reaper = null;
	
	/**
	 * Maps a bean class name to the bean instance kept across calls; it is filled only while
	 * isCaching() is true. Every lookup in clear, destroy, execute, finish and trigger checks it
	 * before the per-call trxhat, so a cached instance shadows a fresh one of the same name.
	 */
	private HashMap proghat = new HashMap();
	/**
	 * Maps a class name to its KnClassLoader; it is filled only when isCacheLoadable() is true, so
	 * a reloadable class reuses one loader across calls instead of getting a new loader each call.
	 */
	private HashMap loadtable = new HashMap();
	
	public RemoteBeanService() {
		super();
		// Each construction checks whether the shared reaper thread should start; see initialize.
		initialize();
	}
	
	public RemoteBeanService(Object parent) {
		super(parent);
		initialize();
	}
	
	/**
	 * Returns the shared instance, building it with the no-argument constructor on first use; if
	 * that throws, the exception is printed to Console and null is returned.
	 */
	public static RemoteBeanService getInstance(){
		if(servicer == null){
			try {
				servicer = new RemoteBeanService();
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		}
		return servicer;
	}
	
	/**
	 * Instantiates each class in mlist with its no-argument constructor and runs the same per-bean
	 * setup as the instance form of init. trxhat is the caller's per-call map and receives every
	 * bean; proghat receives it too when caching is on. A constructor failure propagates, and
	 * beans registered before it stay in both maps.
	 */
	void initClass(BeanTransport transportor, Class[] mlist, Map trxhat) throws Exception {
		BeanHandlerInterface bs = transportor.getBean();
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		List<BeanDataInterface> prevec = new ArrayList<BeanDataInterface>();
		try {
			int jsz = mlist.length;
			for(int j = 0; j < jsz; j++){
	        	String clsName = mlist[j].getName();
	        	BeanDataInterface dataObject = (BeanDataInterface) mlist[j].newInstance();    			
				if (dataObject != null) {					
					Trace.info(fsGlobalBean, "AS117: instantiate " + dataObject + " caching=" + isCaching());
					if (isCaching()) {
						// If mlist names one class twice, the later instance replaces the earlier
						// one under that key in both maps.
						proghat.put(clsName, dataObject);
					}
					trxhat.put(clsName, dataObject);
					
					// Gives the bean a back reference to this service before init, so the bean
					// already holds it during init and obtain.
					if(dataObject instanceof ResettleRelatableInterface){ 
		            	((ResettleRelatableInterface)dataObject).setRelatable(this) ;
					}

					// The handler is tagged with the bean's class name before identify and obtain
					// run, so those calls run under this bean's tag.
					bs.setTag(clsName);					
					Trace.info(fsGlobalBean, "AS118: bean interface " + dataObject);
					// Bean j is handed every bean set up before it, in order. For A, B, C the
					// calls are B.neighbors(A), C.neighbors(A), C.neighbors(B); earlier beans
					// never receive later ones.
					int ksz = prevec.size();
					for(int k = 0; k < ksz; k++){
						dataObject.neighbors(prevec.get(k));
					}
					
					Trace.info(fsGlobalBean, "AS119: init ...");
					// init comes before obtain, and the handler identifies and obtains for this
					// bean's identifier before the bean obtains from the handler.
					dataObject.init(transportor.getGlobalBean());
					
					Trace.info(fsGlobalBean, "AS120: obtain ...");
					bs.identify(dataObject.getIdentifier());
					bs.obtain(fsGlobalBean, true);
					dataObject.obtain(bs);
					
					// Added only after setup has finished, so a bean that throws midway is never
					// offered to later beans as a neighbor.
					prevec.add(dataObject);
				}
			}
		} finally {
			// The local neighbor list is dropped whether setup finished or threw; the beans
			// themselves remain in proghat and trxhat.
			prevec.clear();
			prevec = null;
		}
	}
	
	/**
	 * When dlist has entries it decides the beans and mlist is ignored; null entries are skipped.
	 * Otherwise each class name is looked up in proghat, then in trxhat, and a class with no bean
	 * in either map is skipped.
	 */
	private void clear(BeanTransport transportor, Class[] mlist, BeanDataInterface[] dlist, Map trxhat) throws Exception {
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		
		if(dlist != null && dlist.length > 0){
			int jsz = dlist.length;
			for(int j = 0; j < jsz; j++){
				BeanDataInterface bean = dlist[j];
				if (bean != null) {
					Trace.debug(fsGlobalBean, "AS149: " + bean.getClass().getName() + " clearing");
					bean.clear();
				}
			}
			
			return;
		}
		
		// mlist must be non-null whenever dlist is null or empty, because its length is read
		// without a check.
		int jsz = mlist.length;
		for(int j = 0; j < jsz; j++) {
        	String clsName = mlist[j].getName();
        	if(clsName != null) {
        		Object object = proghat.get(clsName);
        		if (object == null) {
					object = trxhat.get(clsName);
				}
				if (object != null) {
					BeanDataInterface bean = (BeanDataInterface)object;
					Trace.debug(fsGlobalBean, "AS149: " + bean.getClass().getName() + " clearing");
					bean.clear();
				}
			}
		}
	}
	
	/**
	 * Class names come from BeanMapping here. Null names and objects that are not
	 * BeanDataInterface are skipped, and the lookup is proghat first, then trxhat.
	 */
	private void clear(BeanTransport transportor, List<String> mlist, Map trxhat) throws Exception {
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		int jsz = mlist.size();
		for(int j = 0; j < jsz; j++) {
        	String clsName = mlist.get(j);
        	if(clsName != null) {
				Object object = proghat.get(clsName);
				if (object == null) {
					object = trxhat.get(clsName);
				}
				if (object instanceof BeanDataInterface) {					
					BeanDataInterface bean = (BeanDataInterface)object;
					Trace.debug(fsGlobalBean, "AS149: " + bean.getClass().getName() + " clearing");					
					bean.clear();
				}
			}
		}
	}
	
	/**
	 * Same bean selection as clear. status comes from the invoke methods: 0 before commit is
	 * reached, 1 after a successful commit, and 2 after a caught failure; an AbandonException
	 * leaves it at 0.
	 */
	private void destroy(BeanTransport transportor, Class[] mlist, BeanDataInterface[] dlist, Map trxhat, int status) throws Exception {
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		
		if(dlist != null && dlist.length > 0){
			int jsz = dlist.length;
			for(int j = 0; j < jsz; j++){
				BeanDataInterface bean = dlist[j];
				if (bean != null) {
					Trace.debug(fsGlobalBean, "AS148: " + bean.getClass().getName() + " destroying");
					bean.destroy(status);
				}
			}
			
			return;
		}
		
		int jsz = mlist.length;
		for(int j = 0; j < jsz; j++) {
        	String clsName = mlist[j].getName();
        	if(clsName != null) {
        		Object object = proghat.get(clsName);
        		if (object == null) {
					object = trxhat.get(clsName);
				}
				if (object != null) {
					BeanDataInterface bean = (BeanDataInterface)object;
					Trace.debug(fsGlobalBean, "AS148: " + bean.getClass().getName() + " destroying");
					bean.destroy(status);
				}
			}
		}
	}
	
	/**
	 * List form of destroy; the name lookup and skipping rules match the list form of clear.
	 */
	private void destroy(BeanTransport transportor, List<String> mlist, Map trxhat, int status) throws Exception {
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		int jsz = mlist.size();
		for(int j = 0; j < jsz; j++) {
        	String clsName = mlist.get(j);
        	if(clsName != null) {
				Object object = proghat.get(clsName);
				if (object == null) {
					object = trxhat.get(clsName);
				}
				if (object instanceof BeanDataInterface) {					
					BeanDataInterface bean = (BeanDataInterface) object;
					Trace.debug(fsGlobalBean, "AS148: " + bean.getClass().getName() + " destroying");					
					bean.destroy(status);
				}
			}
		}
	}
	
	/**
	 * Processes beans in order, tagging the handler with each class name first. The loop index
	 * goes to process as the index, and only index 0 gets reset=true. The index counts skipped
	 * entries as well: if dlist[0] is null, or mlist[0] has no bean, the first bean actually
	 * processed gets index 1 and passes reset=false.
	 */
	private void execute(BeanTransport transportor, Class[] mlist, BeanDataInterface[] dlist, Map trxhat, 
			Connection privateConnection, 
    		Connection centerConnection, 
    		Connection globalConnection) throws Exception {
		BeanHandlerInterface bs = transportor.getBean();
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		
		if(dlist != null && dlist.length > 0){
			int jsz = dlist.length;
			for(int j = 0; j < jsz; j++){
				BeanDataInterface bean = dlist[j];
				if (bean != null) {
					String clsName = bean.getClass().getName();
					bs.setTag(clsName);
	
					process(bs, fsGlobalBean, bean, j, 
							privateConnection, centerConnection, globalConnection);
				}
			}
			return;
		}
		
		int jsz = mlist.length;
		for(int j = 0; j < jsz; j++) {
	        String clsName = mlist[j].getName();
	        if(clsName != null) {
	        	Object object = proghat.get(clsName);
				if (object == null) {
					object = trxhat.get(clsName);
				}

				if (object != null) {
					BeanDataInterface bean = (BeanDataInterface) object;
					bs.setTag(clsName);
					
					process(bs, fsGlobalBean, bean, j, 
							privateConnection, centerConnection, globalConnection);
				}
			}
		}
	}
	
	/**
	 * List form of execute; j also counts null names and non-bean objects, so a skipped first
	 * entry means no bean is processed with reset=true.
	 */
	private void execute(BeanTransport transportor, List<String> mlist, Map trxhat, 
			Connection privateConnection, 
    		Connection centerConnection, 
    		Connection globalConnection) throws Exception {
		BeanHandlerInterface bs = transportor.getBean();
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		int jsz = mlist.size();
		for(int j = 0; j < jsz; j++) {
        	String clsName = mlist.get(j);
        	if(clsName != null) {
				Object object = proghat.get(clsName);
				if (object == null) {
					object = trxhat.get(clsName);
				}
				if (object instanceof BeanDataInterface) {
					bs.setTag(clsName);
					BeanDataInterface bean = (BeanDataInterface)object;
					process(bs, fsGlobalBean, bean, j, 
							privateConnection, centerConnection, globalConnection);
				}
			}
		}
	}
	
	/**
	 * Runs each bean's finish with the three connections and getTransient(); the invoke methods
	 * call it after execute and before commit, so work done here is inside the same transaction.
	 */
	private void finish(BeanTransport transportor, Class[] mlist, BeanDataInterface[] dlist, Map trxhat, 
			Connection privateConnection, 
    		Connection centerConnection, 
    		Connection globalConnection) throws Exception {
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		
		if(dlist != null && dlist.length > 0){
			int jsz = dlist.length;
			for(int j = 0; j < jsz; j++){
				BeanDataInterface bean = dlist[j];
				if (bean != null) {
					Trace.debug(fsGlobalBean, "AS155: " + bean.getClass().getName() + " finishing");
					bean.finish(privateConnection, centerConnection, globalConnection, getTransient());
				}
			}
			
			return;
		}
		
		int jsz = mlist.length;
		for(int j = 0; j < jsz; j++) {
        	String clsName = mlist[j].getName();
        	if(clsName != null) {
        		Object object = proghat.get(clsName);
				if (object == null) {
					object = trxhat.get(clsName);
				}
				if (object != null) {
					BeanDataInterface bean = (BeanDataInterface)object;
					Trace.debug(fsGlobalBean, "AS155: " + bean.getClass().getName() + " finishing");
					bean.finish(privateConnection, centerConnection, globalConnection, getTransient());
				}
			}
		}
	}
	
	/**
	 * List form of finish, with the same lookup and skipping rules as the other list forms.
	 */
	private void finish(BeanTransport transportor, List<String> mlist, Map trxhat, 
			Connection privateConnection, 
    		Connection centerConnection, 
    		Connection globalConnection) throws Exception {
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		int jsz = mlist.size();
		for(int j = 0; j < jsz; j++) {
        	String clsName = mlist.get(j);
        	if(clsName != null) {
				Object object = proghat.get(clsName);
				if (object == null) {
					object = trxhat.get(clsName);
				}
				if (object instanceof BeanDataInterface) {					
					BeanDataInterface bean = (BeanDataInterface)object;
					Trace.debug(fsGlobalBean, "AS155: " + bean.getClass().getName() + " finishing");
					bean.finish(privateConnection, centerConnection, globalConnection, getTransient());
				}
			}
		}
	}
	
	/**
	 * Sets up given bean instances, keyed by their runtime class name. The steps are registration
	 * in proghat (when caching) and trxhat, back reference, tag, neighbors, init, identify,
	 * obtain, then bean obtain; they match initClass.
	 */
	private void init(BeanTransport transportor, BeanDataInterface[] mlist, Map trxhat) throws Exception {
		BeanHandlerInterface bs = transportor.getBean();
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		List<BeanDataInterface> prevec = new ArrayList<BeanDataInterface>();
		try {
			int jsz = mlist.length;
			for(int j = 0; j < jsz; j++){
				BeanDataInterface dataObject = mlist[j];
				if (dataObject != null) {
					String clsName = dataObject.getClass().getName();
					if (isCaching()) {
						proghat.put(clsName, dataObject);
					}
					trxhat.put(clsName, dataObject);
					if(dataObject instanceof ResettleRelatableInterface){ 
						((ResettleRelatableInterface)dataObject).setRelatable(this) ;
					}
					bs.setTag(clsName);
					Trace.info(fsGlobalBean, "AS118: bean interface " + dataObject);
					
					int ksz = prevec.size();
					for(int k = 0; k < ksz; k++){
						dataObject.neighbors(prevec.get(k));
					}
					
					Trace.info(fsGlobalBean, "AS119: init ...");
					dataObject.init(transportor.getGlobalBean());
					
					Trace.info(fsGlobalBean, "AS120: obtain ...");
					bs.identify(dataObject.getIdentifier());
					bs.obtain(fsGlobalBean, true);
					dataObject.obtain(bs);
					
					prevec.add(dataObject);
				}
			}
		} finally {
			prevec.clear();
			prevec = null;
		}
	}
	
	/**
	 * If dlist has entries it is set up as given. Otherwise every class in mlist is instantiated
	 * before any setup, so a constructor failure stops before any bean is registered; for mlist
	 * [A, B] the new array is [new A(), new B()]. The new array is local only, so the caller's
	 * dataList stays empty. The later array-form steps then fall back to mlist names and find
	 * these same instances in proghat or trxhat.
	 */
	private void init(BeanTransport transportor, Class[] mlist, BeanDataInterface[] dlist, Map trxhat) throws Exception {
		if(dlist != null && dlist.length > 0){
			init(transportor, dlist, trxhat);
			return;
		}
		
		dlist = new BeanDataInterface[mlist.length];
		int jsz = mlist.length;
		for(int j = 0; j < jsz; j++){
        	BeanDataInterface dataObject = (BeanDataInterface) mlist[j].newInstance();						
			Trace.info(transportor.getGlobalBean(), "AS117: instantiate " + dataObject + " caching=" + isCaching());
			dlist[j] = dataObject;
		}
		
		init(transportor, dlist, trxhat);
	}
	
	/**
	 * For each class name, a cached instance in proghat is reused as is. Otherwise the class is
	 * loaded and instantiated, then put in proghat (when caching) and trxhat. A reused instance is
	 * not put in trxhat and gets no new back reference, but it still goes through neighbors, init
	 * and obtain on every call.
	 */
	private void init(BeanTransport transportor, List<String> mlist, Map trxhat) throws Exception {
		BeanHandlerInterface bs = transportor.getBean();
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		List<BeanDataInterface> prevec = new ArrayList<BeanDataInterface>();
		try {
			int jsz = mlist.size();
			for(int j = 0; j < jsz; j++) {
	        	String clsName = mlist.get(j);
	        	if(clsName != null) {
	        		Object object = proghat.get(clsName);
	        		
	        		Trace.info(fsGlobalBean, "AS116: get object from pool(" + clsName + ") : " + object);
					if (object == null) {						
						Class cls = null; 
						// Reloadable classes go through a KnClassLoader for that name, taken from
						// loadtable when one is stored there; a new loader is stored only when
						// isCacheLoadable() is true.
						if(isReloadableClass(clsName)) {
							KnClassLoader loader = (KnClassLoader)loadtable.get(clsName);
							if(loader == null){
								loader = new KnClassLoader(clsName);
				     			if(isCacheLoadable()) {
				     				loadtable.put(clsName, loader);
				     			}
							}
							
							cls = loader.loadClass(clsName, false) ;
			        	} 
						
						// Plain Class.forName is used when the class is not reloadable, or when
						// the loader yielded null.
						if(cls == null) {
							cls = Class.forName(clsName);
						}
			            if(cls != null) {
			            	object = cls.newInstance();
			            	Trace.info(fsGlobalBean, "AS117: instantiate " + object + " caching=" + isCaching());
			            	
			            	if (isCaching()) {
								proghat.put(clsName, object);
							}
							trxhat.put(clsName, object);
			            	
			            	if(object instanceof ResettleRelatableInterface){ 
			            		((ResettleRelatableInterface)object).setRelatable(this);
							}
			            	
			            }
					}
					// An object that is not a BeanDataInterface may still sit in the maps, but it
					// gets no setup and is not offered as a neighbor.
					if (object instanceof BeanDataInterface) {
						bs.setTag(clsName);						
						Trace.info(fsGlobalBean, "AS118: bean interface " + object);
						
						BeanDataInterface bean = (BeanDataInterface)object;
						
						int ksz = prevec.size();
						for(int k = 0; k < ksz; k++){
							bean.neighbors(prevec.get(k));
						}
						
						Trace.info(fsGlobalBean, "AS119: init ...");
						bean.init(transportor.getGlobalBean());
						
						Trace.info(fsGlobalBean, "AS120: obtain ...");
						bs.identify(bean.getIdentifier());
						bs.obtain(fsGlobalBean, true);
						bean.obtain(bs);
						
						prevec.add(bean);						
					}
				}
			}
		} finally {
			prevec.clear();
			prevec = null;
		}
	}
	
	/**
	 * Runs one bean through validate and execute and, when a handler is given, copies the bean's
	 * results into it. A false from the handler's validate or the bean's validate returns at once,
	 * with no execute and no results copied. invokeBeanData passes a null handler, so only the
	 * bean's own validate, execute and affectTransactions run on that path.
	 */
	private void process(BeanHandlerInterface bs, GlobalBean fsGlobalBean, BeanDataInterface bean, int index, 
			Connection privateConnection, 
			Connection centerConnection, 
			Connection globalConnection) throws Exception {
		String action = fsGlobalBean.getFsAction();
		// All three connections, including null ones, are passed to alternateConnectionWith before
		// validation.
		alternateConnectionWith(privateConnection, bean);
		alternateConnectionWith(centerConnection, bean);
		alternateConnectionWith(globalConnection, bean);
		
		// tm1 and tm2 only feed the trace messages; they never change control flow.
		long tm1 = System.currentTimeMillis();
		if(bs != null) {
			Trace.info(fsGlobalBean, "AS122: validate transaction bean ...");
			if(!bs.validate(fsGlobalBean, privateConnection, centerConnection,
					globalConnection, getTransient())){
				return;
			}
		}
		Trace.info(fsGlobalBean, "AS122: validate transaction ...");
		if(!bean.validate(privateConnection, centerConnection, 
				globalConnection, getTransient())){
			return;
		}
		
		long tm2 = System.currentTimeMillis();
		Trace.info(fsGlobalBean, "AS123: " + bean.getClass().getName() + " validate response time " + (tm2 - tm1));
		
		Trace.info(fsGlobalBean, "AS124: execute ...");
		
		tm1 = System.currentTimeMillis();
		int result = bean.execute(privateConnection, 
				centerConnection, 
	    		globalConnection, 
	    		getTransient());
		// The bean receives its own execute result before the handler sees it.
		bean.affectTransactions(result);
	
		if(bs != null) { 
			boolean reset = true;
			// Only the first index resets; for beans at indexes 0, 1, 2 the flags are true, false,
			// false. Every retain, collect, contain and iterate call for one bean uses the same
			// flag.
			if(index > 0) {
				reset = false;
			}
			
			tm2 = System.currentTimeMillis();
			Trace.warning(fsGlobalBean, "AS125: " + bean.getClass().getName() + " execute(" + action + ") response time " + (tm2 - tm1));
						
			Trace.info(fsGlobalBean, "AS126: retain members (reset=" + reset + ")...");
			tm1 = System.currentTimeMillis();
			bs.retain(bean.members(), reset);
			tm2 = System.currentTimeMillis();
			Trace.info(fsGlobalBean, "AS127: " + bean.getClass().getName() + " retain members response time " + (tm2 - tm1));
			
			Trace.info(fsGlobalBean, "AS128: collect elements (reset=" + reset + ")...");
			tm1 = System.currentTimeMillis();
			bs.collect(bean.elements(), bean.getMetaData(), reset);
			tm2 = System.currentTimeMillis();
			Trace.info(fsGlobalBean, "AS129: " + bean.getClass().getName() + " collect elements response time " + (tm2 - tm1));

			Trace.info(fsGlobalBean, "AS130: contain mastery (reset=" + reset + ")...");
			tm1 = System.currentTimeMillis();
			bs.contain(bean.masters(), bean.getMetaData(), reset);
			tm2 = System.currentTimeMillis();
			Trace.info(fsGlobalBean, "AS131: " + bean.getClass().getName() + " contain mastery response time " + (tm2 - tm1));
			
			Trace.info(fsGlobalBean, "AS132: iterate iterators (reset=" + reset + ")...");
			tm1 = System.currentTimeMillis();
			bs.iterate(bean.iterator(), reset);
			tm2 = System.currentTimeMillis();
			Trace.info(fsGlobalBean, "AS133: " + bean.getClass().getName() + " iterate iterators response time " + (tm2 - tm1));
			
			// list() is retained with the same reset flag, after the iterator has been passed on.
			bs.retain(bean.list(), reset);			
			
			// The handler receives the same result and record count that were traced just below.
			bs.affectTransactions(result);
			bs.affectRecords(bean.effectedRecords());
			Trace.info(fsGlobalBean, "AS134: affect " + result + "/" + bean.effectedRecords() + " transactions/records.");
			Trace.debug(fsGlobalBean, "AS110-134: " + bs);
		}
	}
	
	/**
	 * Fires one TriggerEvent per selected bean, using the same selection as execute. A null action
	 * fires nothing, even before mlist is read. The invoke methods call it only after commit, and
	 * a trigger failure still reaches their catch blocks, setting status to 2 for destroy.
	 */
	private void trigger(BeanTransport transportor, Class[] mlist, BeanDataInterface[] dlist, Map trxhat, 
			String action,
            String section) throws Exception {
		if(action == null) {
			return ;
		}
		
		if(dlist != null && dlist.length > 0){
			int jsz = dlist.length;
			for(int j = 0; j < jsz; j++){
				BeanDataInterface bean = dlist[j];
				if (bean != null) {
					TriggerManager.firedTrigger(new TriggerEvent(bean, action, section));
				}
			}
			
			return;
		}
		
		int jsz = mlist.length;
		for(int j = 0; j < jsz; j++) {
        	String clsName = mlist[j].getName();
        	if(clsName != null) {
        		Object object = proghat.get(clsName);
        		if (object == null) {
					object = trxhat.get(clsName);
				}
				if (object != null) {					
					BeanDataInterface bean = (BeanDataInterface)object;					
					TriggerManager.firedTrigger(new TriggerEvent(bean, action, section));
				}
			}
		}
	}
	
	/**
	 * List form of trigger; with a null action it returns without reading mlist.
	 */
	private void trigger(BeanTransport transportor, List<String> mlist, Map trxhat, 
			String action,
            String section) throws Exception {
		if(action != null) {
			int jsz = mlist.size();
			for(int j = 0; j < jsz; j++) {
	        	String clsName = mlist.get(j);
	        	if(clsName != null) {
					Object object = proghat.get(clsName);
					if (object == null) {
						object = trxhat.get(clsName);
					}
					if (object instanceof BeanDataInterface) {
						BeanDataInterface bean = (BeanDataInterface)object;
						TriggerManager.firedTrigger(new TriggerEvent(bean, action, section));
					}
				}
			}
		}
	}
	
	/**
	 * Empties the two maps and the inherited transientVar, then drops references, including the
	 * inherited relatable and butil, before the parent's finalize runs.
	 */
	protected void finalize() throws Throwable {
		if(proghat != null){
			proghat.clear();
		}
		if(loadtable != null) {
			loadtable.clear();
		}
		if(transientVar != null) {
			transientVar.clear();
		}
		
		proghat = null;
		loadtable = null;
		relatable = null;
		transientVar = null;
		butil = null;
		
		super.finalize();
	}

	/**
	 * The reaper starts only while the static field is still null and the global variable
	 * REAPER_THREAD reads "true" in any letter case. Its priority is one below the calling
	 * thread's, floored at MIN_PRIORITY: a caller at 5 gives 4, and a caller at 1 gives 1. Any
	 * exception while creating or starting it is swallowed without a message.
	 */
	protected void initialize() {
		if (reaper == null ) {
			Object reaperThread = GlobalVariable.getVariable("REAPER_THREAD");
			if ( reaperThread != null && "true".equalsIgnoreCase( reaperThread.toString() ) ) {
				try {				
					int currPriority = Thread.currentThread().getPriority();
					
					int newPriority = ( currPriority == Thread.MIN_PRIORITY ? 
						Thread.MIN_PRIORITY : ( currPriority - 1 ) );
					reaper = new ReaperThread("RemoteBeanService-Reaper");
					reaper.setPriority(newPriority);
					reaper.start();
					Console.out.println(reaper.getName() + " thread starting ...");
				} catch ( Exception e ) {
				}
			}
		}
		
	}	
	
	/**
	 * Drives the single data bean in the transport. A null transport returns null. A null data
	 * bean skips all work but still marks success. Otherwise the bean is run through init,
	 * process, finish, commit and trigger, and destroy plus connection close always follow.
	 */
	protected BeanTransport invokeBeanData(BeanTransport transportor) throws RemoteException {
		if(transportor == null) return null;
		
		BeanDataInterface data = transportor.getData();
		long st1 = System.currentTimeMillis();
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		Trace.debug(fsGlobalBean, "AS110: " + data);
		Trace.info(fsGlobalBean, "AS111: invoke bean " +
				(data == null ? "" : data.getClass().getName()) + 
				" response time start at " + st1);
		if(data != null) {
			try {
				HashMap trxhat = new HashMap();
				// 0 until every commit succeeds, then 1; each catch that rolls back sets 2. The
				// value reaches data.destroy in the finally block.
				int status = 0;
				long rtime1 = System.currentTimeMillis();
				long rtime2 = System.currentTimeMillis();

				long rt1 = System.currentTimeMillis();
		    	boolean ignore = transportor.getGlobalBean().isIgnore();
		        String section = transportor.getGlobalBean().getFsSection();
		        String centerSection = transportor.getGlobalBean().getFsCenterSection();
		        String globalSection = transportor.getGlobalBean().getFsGlobalSection();
		        Connection globalConnection = null;
				Connection centerConnection = null;
				// With the ignore flag set no private connection is opened, and the bean runs with
				// a null private connection.
				Connection privateConnection = (ignore ? null : 
					getNewConnection(section, isConnectionPool()));
				// If opening the center or global connection throws, connections already opened
				// are closed before rethrowing. The outer catch then wraps the exception, and no
				// destroy runs because the bean was never started.
				try {
					if(centerSection != null) {
						centerConnection = getNewConnection(centerSection, isConnectionPool());
					}
					if(globalSection != null) {
						globalConnection = getNewConnection(globalSection, isConnectionPool());
					}
				} catch (Exception ex) {
					closeConnection(privateConnection);
					closeConnection(centerConnection);
					throw ex;
				}
				
				long rt2 = System.currentTimeMillis();
				Trace.info(fsGlobalBean, "AS113: " + data.getClass().getName() + " get connection response time " + (rt2 - rt1) 
						+ " : " + privateConnection);
				// Without ignore, a missing private connection is error -2015; the transport is
				// marked unsuccessful and the other connections are closed before throwing.
				if(!ignore && privateConnection == null) {
					transportor.setSuccess(false);
					closeConnection(centerConnection);
					closeConnection(globalConnection);
					throw new BeanRemoteException("Cannot get database connection(" 
							+ transportor.getGlobalBean().getFsSection() + ")", "EXCEPTION", -2015);
				}
				
				long time1 = System.currentTimeMillis();
				long ct1 = System.currentTimeMillis();
				try {
					Trace.info(fsGlobalBean, "AS114: start launch response time at " + time1);
					assignIsolation(privateConnection, fetchIsolation(section, transportor.getGlobalBean()));
					assignIsolation(centerConnection, fetchIsolation(centerSection, transportor.getGlobalBean()));
					assignIsolation(globalConnection, fetchIsolation(globalSection, transportor.getGlobalBean()));
					
					assignProperties(privateConnection, transportor.getGlobalBean());
					assignProperties(centerConnection, transportor.getGlobalBean());
					assignProperties(globalConnection, transportor.getGlobalBean());
					
					// Auto-commit is turned off on the private connection unless the global bean
					// asks for isolated transactions; with a null global bean it is always turned
					// off. Center and global connections keep their own setting, and the commits
					// below skip any connection left in auto-commit.
					if(privateConnection != null) {
						if(fsGlobalBean != null){
							if(!fsGlobalBean.isIsolateTransactions()) {
								privateConnection.setAutoCommit(false);
							}
						} else {
							privateConnection.setAutoCommit(false);
						}
					}
					long time2 = System.currentTimeMillis();
					Trace.info(fsGlobalBean, "AS115: set auto commit (" + (privateConnection == null ? "" : privateConnection.getAutoCommit()) + ") response time " 
							+ (time2 - time1));
					
					
					if(data instanceof ResettleRelatableInterface){
		            	((ResettleRelatableInterface)data).setRelatable(this) ;
					}
					
					// Runs after isolation, properties and auto-commit are set and after the back
					// reference is set, so init sees the configured connections' service.
					data.init( fsGlobalBean );
					
					// The action is read once here and used later for the trigger event, after
					// process and finish have run.
					String action = fsGlobalBean.getFsAction();
					ct1 = System.currentTimeMillis();
					// Index 0 and a null handler: the bean validates and executes, and no handler
					// results are collected.
					process(null, fsGlobalBean, data, 0,
							privateConnection, centerConnection, globalConnection);
					long ct2 = System.currentTimeMillis();
					Trace.warning(fsGlobalBean, "AS135: " + data.getClass().getName() + " process usage response time " 
							+ (ct2 - ct1));
					data.finish(privateConnection, centerConnection, 
			        		globalConnection, getTransient());
					long ct3 = System.currentTimeMillis();
					Trace.warning(fsGlobalBean, "AS156: " + data.getClass().getName() + " finishing usage response time " 
							+ (ct3 - ct2));
					// Commits run in the order private, center, global. An SQLException from any
					// of them lands in the SQLException catch, which sets status 2 and calls
					// rollbackWork on all three.
					if(privateConnection != null && !privateConnection.getAutoCommit()) {
						privateConnection.commit();
					}
					if(centerConnection != null && !centerConnection.getAutoCommit()) {
						centerConnection.commit();
					}
					if(globalConnection != null && !globalConnection.getAutoCommit()) {
						globalConnection.commit();
					}
					status = 1;
					time2 = System.currentTimeMillis();
					Trace.warning(fsGlobalBean, "AS136: " + data.getClass().getName() + " commit work response time " 
							+ (time2 - ct2));
					Trace.warning(fsGlobalBean, "AS137: " + data.getClass().getName() + " total commit work usage response time " 
							+ (time2 - time1));
					
					// Fired only after every commit has succeeded, with the private section name
					// as the section.
					TriggerManager.firedTrigger(new TriggerEvent(data, action, section));
					long time3 = System.currentTimeMillis();
					Trace.warning(fsGlobalBean, "AS138: " + data.getClass().getName() + " trigger response time " 
							+ (time3 - time2));
				} catch (SQLException ex) {
					Trace.error(fsGlobalBean, ex);
					status = 2;
					rollbackWork(privateConnection, "AS139", fsGlobalBean);
					rollbackWork(centerConnection, "AS139", fsGlobalBean);
					rollbackWork(globalConnection, "AS139", fsGlobalBean);
					throw new BeanRemoteException(ex.getMessage(), ex.getSQLState(), 
							ex.getErrorCode(), ex); 
				} catch (AbandonException ex) {
					long ct2 = System.currentTimeMillis();
					Trace.warning(fsGlobalBean, "AS140: " + data.getClass().getName() + " process usage response time " 
							+ (ct2 - ct1));
					commitWork(privateConnection, "AS141", fsGlobalBean);
					long time2 = System.currentTimeMillis();
					Trace.warning(fsGlobalBean, "AS142: " + data.getClass().getName() + " commit work response time " 
							+ (time2 - ct2));
					Trace.warning(fsGlobalBean, "AS143: " + data.getClass().getName() + " total commit work usage response time " 
							+ (time2 - time1));
					commitWork(centerConnection, "AS141", fsGlobalBean);
					commitWork(globalConnection, "AS141", fsGlobalBean);
					throw ex;
				} catch (BeanException ex) {
					Trace.error(fsGlobalBean, ex);
					status = 2;
					rollbackWork(privateConnection, "AS144", fsGlobalBean);
					rollbackWork(centerConnection, "AS144", fsGlobalBean);
					rollbackWork(globalConnection, "AS144", fsGlobalBean);
					throw new BeanRemoteException(ex.getMessage(), ex.getState(), 
							ex.getErrorCode(), ex.getArguments(), ex); 
				} catch (BeanRemoteException ex) {
					Trace.error(fsGlobalBean, ex);
					status = 2;
					rollbackWork(privateConnection, "AS145", fsGlobalBean);
					rollbackWork(centerConnection, "AS145", fsGlobalBean);
					rollbackWork(globalConnection, "AS145", fsGlobalBean);
					throw ex; 
				} catch (Exception ex) {
					Trace.error(fsGlobalBean, ex);
					status = 2;
					rollbackWork(privateConnection, "AS146", fsGlobalBean);
					rollbackWork(centerConnection, "AS146", fsGlobalBean);
					rollbackWork(globalConnection, "AS146", fsGlobalBean);
					throw new BeanRemoteException((ex.getMessage() != null && ex.getMessage().length() > 0 
									? ex.getMessage() : ex.toString()), "EXCEPTION", -2016, ex); 
				} finally {
					long ct2 = System.currentTimeMillis();
					try {
						data.destroy(status);
						long ct3 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS152: " + data.getClass().getName() + " destroy response time " 
								+ (ct3 - ct2));
					} finally {						
						ct1 = System.currentTimeMillis();
						closeConnection(privateConnection);
						closeConnection(centerConnection);
						closeConnection(globalConnection);
						ct2 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS147: " + data.getClass().getName() + " close connection response time " 
								+ (ct2 - ct1));
						privateConnection = null;
						centerConnection = null;
						globalConnection = null;
					}
					long ct3 = System.currentTimeMillis();
					Trace.warning(fsGlobalBean, "AS154: " + data.getClass().getName() + " destroy & clear response time " 
							+ (ct3 - ct2));
				}
				
				trxhat.clear();
				trxhat = null;
				rtime2 = System.currentTimeMillis();
				Trace.warning(fsGlobalBean, "AS150: " + data.getClass().getName() + " total launch entities response time " 
						+ (rtime2 - rtime1));
			} catch (SQLException ex) {
				Trace.error(fsGlobalBean, ex);
				throw new BeanRemoteException(ex.getMessage(), ex.getSQLState(), 
						ex.getErrorCode(), ex); 
			} catch (AbandonException ex) {
				throw new BeanRemoteException(ex.getMessage(), ex.getState(), 
						ex.getErrorCode(), ex.getArguments(), ex); 
			} catch (BeanException ex) {
				Trace.error(fsGlobalBean, ex);
				throw new BeanRemoteException(ex.getMessage(), ex.getState(), 
						ex.getErrorCode(), ex.getArguments(), ex); 
			} catch (BeanRemoteException ex) {
				Trace.error(fsGlobalBean, ex);
				throw ex; 
			} catch (Exception ex) {
				Trace.error(fsGlobalBean, ex);
				throw new BeanRemoteException(ex.getMessage(), "EXCEPTION", -2017, ex); 
			}
		}
		
		// Reached only when no exception escaped, or when there was no data bean at all.
		transportor.success();
		showTimer(fsGlobalBean, st1, (data == null ? "" : data.getClass().getName()));
		return transportor;
	}

	/**
	 * Drives the handler bean's mapped data beans. A null handler skips all work but still marks
	 * success. An empty mapping opens no connection and also succeeds. Otherwise all beans are set
	 * up before any is executed, then finished, committed, triggered, destroyed, and cleared after
	 * the connections close.
	 */
	protected BeanTransport invokeBeanSchema(BeanTransport transportor) throws RemoteException {
		if(transportor == null) return null;

		BeanHandlerInterface bs = transportor.getBean();
		long st1 = System.currentTimeMillis();
		GlobalBean fsGlobalBean = transportor.getGlobalBean();
		Trace.debug(fsGlobalBean, "AS110: " + bs);
		Trace.info(fsGlobalBean, "AS111: invoke bean " +
				(bs == null ? "" : bs.getClass().getName()) + 
				" response time start at " + st1);
		if(bs != null) {
			try {
				HashMap trxhat = new HashMap();
				int status = 0;
				long rtime1 = System.currentTimeMillis();
				
				// Direct mapping comes from the handler's classes or instances.
				Class[] classList = bs.mapClasses();
				BeanDataInterface[] dataList = bs.mapEntities();
				// For classList [A] with a null dataList this is true, and BeanMapping is not
				// asked. When both are null or empty it is false, and class names come from
				// BeanMapping instead.
				boolean directMapped = ((classList != null && classList.length > 0) || 
						(dataList != null && dataList.length > 0));
				List<String> mapList = directMapped ? null : BeanMapping.requestMapElements(bs);
				
				long rtime2 = System.currentTimeMillis();
				Trace.info(fsGlobalBean, "AS112: find mapping response time " + (rtime2 - rtime1) 
						+ " : " + mapList);
				// No beans to run means no connections are opened; control drops to trxhat cleanup
				// and success.
				if((mapList != null && !mapList.isEmpty()) || directMapped) {
					long rt1 = System.currentTimeMillis();
			    	boolean ignore = transportor.getGlobalBean().isIgnore();
			        String section = transportor.getGlobalBean().getFsSection();
			        String centerSection = transportor.getGlobalBean().getFsCenterSection();
			        String globalSection = transportor.getGlobalBean().getFsGlobalSection();
			        Connection globalConnection = null;
					Connection centerConnection = null;
					Connection privateConnection = (ignore ? null : 
						getNewConnection(section, isConnectionPool()));
					// If opening the center or global connection throws, already opened
					// connections are closed before rethrowing, and no bean is set up.
					try {
						if(centerSection != null) {
							centerConnection = getNewConnection(centerSection, isConnectionPool());
						}
						if(globalSection != null) {
							globalConnection = getNewConnection(globalSection, isConnectionPool());
						}
					} catch (Exception ex) {
						closeConnection(privateConnection);
						closeConnection(centerConnection);
						throw ex;
					}
					
					long rt2 = System.currentTimeMillis();
					Trace.info(fsGlobalBean, "AS113: " + bs.getClass().getName() + " get connection response time " + (rt2 - rt1) 
							+ " : " + privateConnection);
					// Same -2015 rule as the data path: a missing private connection without
					// ignore fails the call after the others are closed.
					if(!ignore && privateConnection == null) {
						transportor.setSuccess(false);
						closeConnection(centerConnection);
						closeConnection(globalConnection);
						throw new BeanRemoteException("Cannot get database connection(" 
								+ transportor.getGlobalBean().getFsSection() + ")", "EXCEPTION", -2015);
					}
					
					long time1 = System.currentTimeMillis();
					long ct1 = System.currentTimeMillis();
					try {
						Trace.info(fsGlobalBean, "AS114: start launch response time at " + time1);
						assignIsolation(privateConnection, fetchIsolation(section, transportor.getGlobalBean()));
						assignIsolation(centerConnection, fetchIsolation(centerSection, transportor.getGlobalBean()));
						assignIsolation(globalConnection, fetchIsolation(globalSection, transportor.getGlobalBean()));
						
						assignProperties(privateConnection, transportor.getGlobalBean());
						assignProperties(centerConnection, transportor.getGlobalBean());
						assignProperties(globalConnection, transportor.getGlobalBean());
						
						// Same auto-commit rule as the data path: off on the private connection
						// unless isolated transactions are requested.
						if(privateConnection != null) {
							if(fsGlobalBean != null){
								if(!fsGlobalBean.isIsolateTransactions()) {
									privateConnection.setAutoCommit(false);
								}
							} else {
								privateConnection.setAutoCommit(false);
							}
						}
						long time2 = System.currentTimeMillis();
						Trace.info(fsGlobalBean, "AS115: set auto commit (" + (privateConnection == null ? "" : privateConnection.getAutoCommit()) + ") response time " 
								+ (time2 - time1));
						// Every bean is set up before any executes, so each one has its neighbors,
						// init and obtain done before the first process call.
						if(directMapped) {
							init(transportor, classList, dataList, trxhat);
						} else {
							init(transportor, mapList, trxhat);
						}
						time2 = System.currentTimeMillis();
						Trace.info(fsGlobalBean, "AS121: " + bs.getClass().getName() + " obtain usage response time " + (time2 - time1));
						
						ct1 = System.currentTimeMillis();
						String action = fsGlobalBean.getFsAction();
						// Beans execute in mapping order, and only the first can reset the
						// handler's collected results.
						if(directMapped) {
							execute(transportor, classList, dataList, trxhat,
									privateConnection, centerConnection, globalConnection);
						} else {
							execute(transportor, mapList, trxhat,
									privateConnection, centerConnection, globalConnection);
						}
						long ct2 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS135: " + bs.getClass().getName() + " process usage response time " 
								+ (ct2 - ct1));
						// finish runs for every bean before any commit, so all beans' finishing
						// work is committed or rolled back together.
						if(directMapped) {
							finish(transportor, classList, dataList, trxhat,
									privateConnection, centerConnection, globalConnection);
						} else {
							finish(transportor, mapList, trxhat,
									privateConnection, centerConnection, globalConnection);
						}
						long ct3 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS156: " + bs.getClass().getName() + " finishing usage response time " 
								+ (ct3 - ct2));
						// Commits follow the same private, center, global order and the same
						// auto-commit check as the data path.
						if(privateConnection != null && !privateConnection.getAutoCommit()) {
							privateConnection.commit();
						}
						if(centerConnection != null && !centerConnection.getAutoCommit()) {
							centerConnection.commit();
						}
						if(globalConnection != null && !globalConnection.getAutoCommit()) {
							globalConnection.commit();
						}
						status = 1;
						time2 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS136: " + bs.getClass().getName() + " commit work response time " 
								+ (time2 - ct2));
						Trace.warning(fsGlobalBean, "AS137: " + bs.getClass().getName() + " total commit work usage response time " 
								+ (time2 - time1));
						
						// Triggers fire only after all commits, one per bean, using the action
						// read before execute.
						if(directMapped) {
							trigger(transportor, classList, dataList, trxhat, action, section);
						} else {
							trigger(transportor, mapList, trxhat, action, section);
						}
						long time3 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS138: " + bs.getClass().getName() + " trigger response time " 
								+ (time3 - time2));
					} catch (SQLException ex) {
						Trace.error(fsGlobalBean, ex);
						status = 2;
						rollbackWork(privateConnection, "AS139", fsGlobalBean);
						rollbackWork(centerConnection, "AS139", fsGlobalBean);
						rollbackWork(globalConnection, "AS139", fsGlobalBean);
						throw new BeanRemoteException(ex.getMessage(), ex.getSQLState(), 
								ex.getErrorCode(), ex); 
					} catch (AbandonException ex) {
						long ct2 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS140: " + bs.getClass().getName() + " process usage response time " 
								+ (ct2 - ct1));
						commitWork(privateConnection, "AS141", fsGlobalBean);
						long time2 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS142: " + bs.getClass().getName() + " commit work response time " 
								+ (time2 - ct2));
						Trace.warning(fsGlobalBean, "AS143: " + bs.getClass().getName() + " total commit work usage response time " 
								+ (time2 - time1));
						commitWork(centerConnection, "AS141", fsGlobalBean);
						commitWork(globalConnection, "AS141", fsGlobalBean);
						throw ex;
					} catch (BeanException ex) {
						Trace.error(fsGlobalBean, ex);
						status = 2;
						rollbackWork(privateConnection, "AS144", fsGlobalBean);
						rollbackWork(centerConnection, "AS144", fsGlobalBean);
						rollbackWork(globalConnection, "AS144", fsGlobalBean);
						throw new BeanRemoteException(ex.getMessage(), ex.getState(), 
								ex.getErrorCode(), ex.getArguments(), ex); 
					} catch (BeanRemoteException ex) {
						Trace.error(fsGlobalBean, ex);
						status = 2;
						rollbackWork(privateConnection, "AS145", fsGlobalBean);
						rollbackWork(centerConnection, "AS145", fsGlobalBean);
						rollbackWork(globalConnection, "AS145", fsGlobalBean);
						throw ex; 
					} catch (Exception ex) {
						Trace.error(fsGlobalBean, ex);
						status = 2;
						rollbackWork(privateConnection, "AS146", fsGlobalBean);
						rollbackWork(centerConnection, "AS146", fsGlobalBean);
						rollbackWork(globalConnection, "AS146", fsGlobalBean);
						throw new BeanRemoteException((ex.getMessage() != null && ex.getMessage().length() > 0 
										? ex.getMessage() : ex.toString()), "EXCEPTION", -2016, ex); 
					} finally {
						long ct2 = System.currentTimeMillis();
						try {
							if(directMapped) {
								destroy(transportor, classList, dataList, trxhat, status);
							} else {
								destroy(transportor, mapList, trxhat, status);
							}
							long ct3 = System.currentTimeMillis();
							Trace.warning(fsGlobalBean, "AS152: " + bs.getClass().getName() + " destroy response time " 
									+ (ct3 - ct2));
						} finally {						
							ct1 = System.currentTimeMillis();
							closeConnection(privateConnection);
							closeConnection(centerConnection);
							closeConnection(globalConnection);
							ct2 = System.currentTimeMillis();
							Trace.warning(fsGlobalBean, "AS147: " + bs.getClass().getName() + " close connection response time " 
									+ (ct2 - ct1));
							privateConnection = null;
							centerConnection = null;
							globalConnection = null;
							// Clear runs after the connections are closed. With caching on,
							// cleared beans stay in proghat and are reused by the next call.
							if(directMapped) {
								clear(transportor, classList, dataList, trxhat);
							} else {
								clear(transportor, mapList, trxhat);
							}
							long ct3 = System.currentTimeMillis();
							Trace.warning(fsGlobalBean, "AS153: " + bs.getClass().getName() + " clear response time " 
									+ (ct3 - ct2));
						}
						long ct3 = System.currentTimeMillis();
						Trace.warning(fsGlobalBean, "AS154: " + bs.getClass().getName() + " destroy & clear response time " 
								+ (ct3 - ct2));
					}
				}
				
				// Reached only when nothing was thrown; trxhat is emptied and released.
				trxhat.clear();
				trxhat = null;
				rtime2 = System.currentTimeMillis();
				Trace.warning(fsGlobalBean, "AS150: " + bs.getClass().getName() + " total launch entities response time " 
						+ (rtime2 - rtime1));
			} catch (SQLException ex) {
				Trace.error(fsGlobalBean, ex);
				throw new BeanRemoteException(ex.getMessage(), ex.getSQLState(), 
						ex.getErrorCode(), ex); 
			} catch (AbandonException ex) {
				throw new BeanRemoteException(ex.getMessage(), ex.getState(), 
						ex.getErrorCode(), ex.getArguments(), ex); 
			} catch (BeanException ex) {
				Trace.error(fsGlobalBean, ex);
				throw new BeanRemoteException(ex.getMessage(), ex.getState(), 
						ex.getErrorCode(), ex.getArguments(), ex); 
			} catch (BeanRemoteException ex) {
				Trace.error(fsGlobalBean, ex);
				throw ex; 
			} catch (Exception ex) {
				Trace.error(fsGlobalBean, ex);
				throw new BeanRemoteException(ex.getMessage(), "EXCEPTION", -2017, ex); 
			}
		}
		
		transportor.success();
		showTimer(fsGlobalBean, st1, (bs == null ? "" : bs.getClass().getName()));
		return transportor;
	}
	
	/**
	 * Returns the class's toString form followed by "=", a revision marker and a newline.
	 */
	public String fetchVersion() {
        return RemoteBeanService.class + "=$Revision: FS-20230630-111500 $\n";
    }
    
    /**
     * A transport that carries a data bean always takes the data path, which never reads proghat
     * and so takes no lock. Schema calls are serialised on proghat only while caching is on;
     * without caching each call builds its own beans and runs unlocked.
     */
    public BeanTransport invoke(BeanTransport transportor) throws RemoteException {
    	BeanDataInterface data = transportor.getData();
    	if(data != null){
    		return invokeBeanData(transportor);
    	}
    	
    	if(isCaching()) {
    		// the cached beans and their tables serve one call at a time
    		synchronized(proghat) {
    			return invokeBeanSchema(transportor);
    		}
    	}
    	return invokeBeanSchema(transportor);
    }
    
	/**
	 * Loops until the running thread is interrupted: it requests garbage collection, then sleeps
	 * getInterval() ms, or TIMEINTERVAL when that is zero or negative (getInterval() of 0 gives
	 * 3600000 ms). An InterruptedException re-sets the interrupt flag, so the next loop test ends
	 * the loop. Any other exception is ignored and the loop runs again at once.
	 */
	public void run(){	    	
		while(!Thread.interrupted()) {
			System.gc();
			try{ 
				this.doSleep((getInterval() <= 0 ? TIMEINTERVAL : getInterval()));
			} catch(InterruptedException ex){
				Thread.currentThread().interrupt();
			} catch(Exception ex){
				
			}
    	}
	}
}
