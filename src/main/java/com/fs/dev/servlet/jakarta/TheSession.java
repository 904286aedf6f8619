/*
 * Keeps a registry of the HTTP sessions reported to this listener, keyed by session id, and lets
 * other code find, expire, mark or invalidate sessions by the login beans stored in their
 * attributes. The container calls sessionCreated and sessionDestroyed, which fill and empty the
 * shared static map hats and the sessions counter. Each static lookup walks that map and inspects
 * every attribute of each session for AccessBean or AccessorBean values, matching on fsUser, fsKey
 * or fsSystem, and skips a session that throws while being read. Most of the static methods are
 * synchronized on the class, but the listener callbacks are not, so the map can change during a
 * scan; ConcurrentHashMap iteration tolerates that.
 */
package com.fs.dev.servlet.jakarta;

import com.fs.bean.ctrl.Tracker;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.AccessBean;
import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.servlet.TheSessionRemover;
import com.fs.dev.version.VersionAdapter;

import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TheSession 
	extends VersionAdapter
	implements HttpSessionListener {

    /**
     * Count of created minus destroyed sessions seen by the listener; the decrement is guarded so
     * it never goes below zero.
     */
    private static int sessions = 0;
    /**
     * Session id to session, filled by sessionCreated and emptied by sessionDestroyed and expired;
     * key iteration on a ConcurrentHashMap keeps going without ConcurrentModificationException
     * when entries vanish mid-scan, including when session.invalidate below leads the container to
     * call sessionDestroyed.
     */
    private static transient ConcurrentHashMap<String, HttpSession> hats = new ConcurrentHashMap<>();

    /**
     * Same lookup with no caller session to skip.
     */
    public static synchronized AccessorBean checkUser( String accessor ) { 
    	return checkUser(accessor, null);
    }
    
    /**
     * Returns the first AccessorBean, in map iteration order, whose fsUser equals accessor,
     * looking only at sessions other than accessorSession, or null if none matches. If the
     * language override is on and the found session has a default_language attribute, the bean's
     * fsLanguage is overwritten with it, so the returned bean is changed in place.
     */
    public static synchronized AccessorBean checkUser( String accessor, HttpSession accessorSession ) { 
		Trace.debug(TheSession.class, "=============================================================");
		String accessorSessionId = "";
		if ( accessorSession!=null ) accessorSessionId = accessorSession.getId();
		Trace.info(TheSession.class, "CHECK InVaildate USER : " + accessor + " " + accessorSessionId );
		boolean autoDefaultLang = true;
		Object autoLang = GlobalVariable.getVariable("AUTO_DEFAULT_LANGUAGE");
		// The override is on unless the global variable is present and reads "false" ignoring
		// case; for example "FALSE" turns it off, while "no" or a missing variable leaves it on.
		if ( autoLang!=null && "false".equalsIgnoreCase(autoLang.toString()) ) autoDefaultLang = false;
		for ( Iterator<String> en=hats.keySet().iterator(); en.hasNext(); ) {
		    String sid = en.next();
			Trace.info(TheSession.class, "CHECK SID : " + sid + " && " + accessorSessionId );
		    // The caller's own session is skipped so only other sessions of the same user are
		    // reported.
		    if ( !sid.equals(accessorSessionId) ) {
				HttpSession session = hats.get( sid );
				try {
				    if ( session != null ) {
						for ( Enumeration<String> ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
						    String attrname = ens.nextElement();
						    Object object = session.getAttribute( attrname );
						    if ( object instanceof AccessorBean ) {
							AccessorBean bean = (AccessorBean) object;
							Trace.info(TheSession.class, "CHECK USER : " + bean.getFsUser() + " && " + accessor );
							if ( bean.getFsUser()!=null && bean.getFsUser().equals(accessor) ) {
				                if ( autoDefaultLang && (session.getAttribute("default_language")!=null) ) {
				                   bean.setFsLanguage((String) session.getAttribute("default_language"));
				                }
			                return bean;
							}
						    }
						}
				    }
				} catch( Throwable t ) {
					// skip sessions that can no longer be read
				}
		    }
		}
		return null;
    }

	public static synchronized void expired( String accessor ) { 
		expired(accessor, null);
	}

    /**
     * With a session given, only drops that id from the registry; the session is not invalidated
     * and the sessions counter is not changed. With no session, scans all registered sessions and
     * drops each one holding an AccessBean whose fsUser equals accessor.
     */
    public static synchronized void expired( String accessor, HttpSession accessorSession ) { 
		if ( accessorSession!=null ) {
			hats.remove(accessorSession.getId());
		} else {
			for ( Iterator<String> en=hats.keySet().iterator(); en.hasNext(); ) {
			    String sid = en.next();
				HttpSession session = hats.get( sid );
				try {
				    if ( session != null ) {
						for ( Enumeration<String> ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
						    String attrname = ens.nextElement();
						    Object object = session.getAttribute( attrname );
						    if ( object instanceof AccessBean ) {
							AccessBean bean = (AccessBean) object;
							if ( bean.getFsUser()!=null && bean.getFsUser().equals(accessor) ) {
								// A second matching bean in the same session just repeats this
								// removal, which is harmless.
								hats.remove(session.getId());
							}
						    }
						}
				    }
				} catch( Throwable t ) {
					// skip sessions that can no longer be read
				}
			}
		}
    }
    
	/**
	 * Drops only this session from the registry, since the session branch never reads the
	 * accessor.
	 */
	public static synchronized void expired( HttpSession accessorSession ) { 
		expired(null, accessorSession);
    }

	@Override
	public String fetchVersion() {
		// Appends this class's revision line to whatever the superclass reports.
		return super.fetchVersion() + TheSession.class + "=$Revision: 1.7 $\n";
	}

    /**
     * Finds the AccessorBean whose fsKey equals key. A match that also has an fsUser is returned
     * at once; matches without a user are only remembered, each replacing the previous one, so the
     * last of them is returned if no match with a user turns up, or null if nothing matches.
     * Matched beans get the same default_language override as checkUser.
     */
    public static synchronized AccessorBean getAccessorByKey( String key ) { 
		com.fs.bean.misc.Trace.info(TheSession.class, "ACCESSOR KEY: " + key );
		AccessorBean result = null;
		boolean autoDefaultLang = true;	    
		Object autoLang = GlobalVariable.getVariable("AUTO_DEFAULT_LANGUAGE");
		if ( autoLang!=null && "false".equalsIgnoreCase(autoLang.toString()) ) autoDefaultLang = false;	    
		for ( Iterator<String> en=hats.keySet().iterator(); en.hasNext(); ) {
		    String sid = en.next();
			HttpSession session = hats.get( sid );
			try {
			    if ( session != null ) {
					for ( Enumeration<String> ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
					    String attrname = ens.nextElement();
					    Object object = session.getAttribute( attrname );
					    if ( object instanceof AccessorBean ) {
							AccessorBean bean = (AccessorBean) object;
							if ( bean.getFsKey()!=null && bean.getFsKey().equals(key) ) {
				                if ( autoDefaultLang && (session.getAttribute("default_language")!=null) ) {
				                   bean.setFsLanguage((String) session.getAttribute("default_language"));
				                }
							result = bean;
							// For example, with session A (key k, no user) visited before session
							// B (key k, user u), result is set to A first and then B is returned.
							if ( bean.getFsUser()!=null ) return bean;
							}
					    }
					}
			    }
			} catch( Throwable t ) {
				// skip sessions that can no longer be read
			}
		}
		return result;
    }

    /**
     * Same search as getAccessorByKey but not synchronized; it copies the registry into a HashMap
     * and walks the copy, so sessions added or removed meanwhile do not change which entries are
     * visited.
     */
    public static AccessorBean getAccessorWithKey( String key ) { 
		com.fs.bean.misc.Trace.info(TheSession.class, "ACCESSOR KEY: " + key );
		AccessorBean result = null;
		boolean autoDefaultLang = true;	    
		Object autoLang = GlobalVariable.getVariable("AUTO_DEFAULT_LANGUAGE");
		if ( autoLang!=null && "false".equalsIgnoreCase(autoLang.toString()) ) autoDefaultLang = false;	    
	    // Iterate over a snapshot of the current sessions
		HashMap ahat = new HashMap();
		ahat.putAll(hats);
		for ( Iterator it=ahat.keySet().iterator(); it.hasNext(); ) {
		    String sid = (String) it.next();
			HttpSession session = (HttpSession) ahat.get( sid );
			try {
			    if ( session != null ) {
					for ( Enumeration ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
					    String attrname = (String) ens.nextElement();
					    Object object = session.getAttribute( attrname );
					    if ( object instanceof AccessorBean ) {
							AccessorBean bean = (AccessorBean) object;
							if ( bean.getFsKey()!=null && bean.getFsKey().equals(key) ) {
				                if ( autoDefaultLang && (session.getAttribute("default_language")!=null) ) {
				                   bean.setFsLanguage((String) session.getAttribute("default_language"));
				                }
							result = bean;
							if ( bean.getFsUser()!=null ) return bean;
							}
					    }
					}
			    }
			} catch( Throwable t ) {
				// skip sessions that can no longer be read
			}
		}
		// Emptying and dropping the copy releases its references to the sessions; the registry
		// itself is untouched.
		ahat.clear();
		ahat = null;
		return result;
    }

    /**
     * Collects every AccessBean attribute with a non-null fsUser from all registered sessions; a
     * session holding several such beans contributes each one, so the list can be longer than the
     * number of sessions.
     */
    public static ArrayList getCurrentAccessorBean() { 
		ArrayList arrlist = new ArrayList();
		com.fs.bean.misc.Trace.debug(TheSession.class, "=============================================================");
		com.fs.bean.misc.Trace.info(TheSession.class, "QUERY Accessor Bean " );
		for ( Iterator<String> en=hats.keySet().iterator(); en.hasNext(); ) {
		    String sid = en.next();
			com.fs.bean.misc.Trace.info(TheSession.class, "SID : " + sid );
			HttpSession session = hats.get( sid );
			try {
			    if ( session != null ) {
					for ( Enumeration<String> ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
					    String attrname = ens.nextElement();
					    Object object = session.getAttribute( attrname );
					    if ( object instanceof AccessBean ) {
							AccessBean bean = (AccessBean) object;
							if ( bean.getFsUser()!=null ) arrlist.add(object);
					    }
					}
			    }
			} catch( Throwable t ) {
				// skip sessions that can no longer be read
			}
		}
		return arrlist;
    }
    
    /**
     * Like getCurrentAccessorBean but keyed by session id; because put replaces, a session with
     * several logged-in AccessBean attributes keeps only the last one its enumeration yields.
     */
    public static Hashtable getCurrentAccessorBeanWithSID() { 
		Hashtable hashtable = new Hashtable();
		com.fs.bean.misc.Trace.debug(TheSession.class, "=============================================================");
		com.fs.bean.misc.Trace.info(TheSession.class, "QUERY Accessor Bean && Session Id " );
		for ( Iterator<String> en=hats.keySet().iterator(); en.hasNext(); ) {
		    String sid = en.next();
			com.fs.bean.misc.Trace.info(null, "SID : " + sid );
			HttpSession session = hats.get( sid );
			try {
			    if ( session != null ) {
					for ( Enumeration<String> ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
					    String attrname = ens.nextElement();
					    Object object = session.getAttribute( attrname );
					    if ( object instanceof AccessBean ) {
							AccessBean bean = (AccessBean) object;
							if ( bean.getFsUser()!=null ) hashtable.put(sid, object);
					    }
					}
			    }
			} catch( Throwable t ) {
				// skip sessions that can no longer be read
			}
		}
		return hashtable;
    }
    
    /**
     * Returns the listener counter, not hats.size(); the two differ once expired removes entries
     * without a destroy event.
     */
    public static int getSessions() { 
		return sessions;
    }

    public static synchronized void invalidate( String accessor ) { 
    	invalidate(accessor, null);
    }

    public static synchronized void invalidate( String accessor, HttpSession accessorSession ) { 
    	// A null third argument binds to the String overload, since null cannot be a boolean, so
    	// destroy defaults to true.
    	invalidate(accessor, accessorSession, null);
	}

    public static synchronized void invalidate( String accessor, HttpSession accessorSession, boolean destroy ) { 
    	invalidate(accessor, accessorSession, null, destroy);
	}

	public static synchronized void invalidate( String accessor, HttpSession accessorSession, String system ) { 
		invalidate(accessor, accessorSession, system, true);
	}

	/**
	 * Marks every other session logged in as accessor: each matching AccessBean gets the fsVar
	 * fsExpired set and, when destroy is true, has wrap called with a new AccessBean, and the
	 * session is invalidated after all its attributes are scanned. With system given, a bean
	 * counts only if its fsSystem equals system; e.g. with system "A", a session holding beans for
	 * "A" and "B" has only the "A" bean marked, yet the whole session is invalidated.
	 */
	public static synchronized void invalidate( String accessor, HttpSession accessorSession, String system, boolean destroy ) { 
		String accessorSessionId = "";
		if ( accessorSession!=null ) accessorSessionId = accessorSession.getId();
		for ( Iterator<String> en=hats.keySet().iterator(); en.hasNext(); ) {
		    String sid = en.next();
		    if ( !sid.equals(accessorSessionId) ) {
				HttpSession session = hats.get( sid );
				try {
				    if ( session != null ) {
				    	boolean found = false;
						for ( Enumeration<String> ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
						    String attrname = ens.nextElement();
						    Object object = session.getAttribute( attrname );
						    if ( object instanceof AccessBean ) {
							AccessBean bean = (AccessBean) object;
							if ( (bean.getFsUser()!=null) && bean.getFsUser().equals(accessor) ) {
								if ( system==null || system.equals(bean.getFsSystem()) ) found = true;
	                            if ( system!=null ) {
				                    if ( system.equals(bean.getFsSystem()) ) {
				                    	bean.setFsVar("fsExpired", "Session invalidate");
				                        if ( destroy ) bean.wrap(new AccessBean());
				                    }
				                    // Skips the unconditional marking below, which applies only
				                    // when no system filter is given.
				                    continue;
	                            }
		                    	bean.setFsVar("fsExpired", "Session invalidate");
								if ( destroy ) bean.wrap(new AccessBean());
								}
						    }
						}
						// Invalidation waits until the attribute loop ends, because reading
						// attributes of an invalidated session throws IllegalStateException; a
						// session with no qualifying bean is left alive.
						if ( destroy && found ) session.invalidate();
				    }
				} catch( Throwable t ) {
					// skip sessions that can no longer be read
				}
		    }
		}
    }
    
	public static synchronized void invalidateAlls( HttpSession accessorSession ) { 
		// Defaults to no system filter and destroy true.
		invalidateAlls(accessorSession, null);
    }
    
	public static synchronized void invalidateAlls( HttpSession accessorSession, String system ) { 
		invalidateAlls(accessorSession, system, true);
	}

	/**
	 * Same marking and invalidation as invalidate, but for every AccessBean regardless of user, in
	 * all registered sessions except accessorSession; a system value limits it to beans of that
	 * fsSystem, and with destroy false sessions are only marked.
	 */
	public static synchronized void invalidateAlls( HttpSession accessorSession, String system, boolean destroy ) { 
		String accessorSessionId = "";
		if ( accessorSession!=null ) accessorSessionId = accessorSession.getId();
		for ( Iterator<String> en=hats.keySet().iterator(); en.hasNext(); ) {
		    String sid = en.next();
		    if ( !sid.equals(accessorSessionId) ) {
				HttpSession session = hats.get( sid );
				try {
				    if ( session != null ) {
				    	boolean found = false;
						for ( Enumeration<String> ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
						    String attrname = ens.nextElement();
						    Object object = session.getAttribute( attrname );
						    if ( object instanceof AccessBean ) {
								AccessBean bean = (AccessBean) object;
						    	if ( system==null || system.equals(bean.getFsSystem()) ) found = true;
                                if ( system!=null ) {
				                    if ( system.equals(bean.getFsSystem()) ) {
				                    	bean.setFsVar("fsExpired", "Session invalidate");
				                        if ( destroy ) bean.wrap(new AccessBean());
				                    }
				                    continue;
                                }
		                    	bean.setFsVar("fsExpired", "Session invalidate");
								if ( destroy ) bean.wrap(new AccessBean());
						    }
						}
						if ( destroy && found ) session.invalidate();
				    }
				} catch( Throwable t ) {
					// skip sessions that can no longer be read
				}
		    }
		}
    }
    
    public static synchronized void kickHim( String accessor ) { 
		// The null argument binds to the HttpSession overload, because null cannot be a boolean,
		// so destroy defaults to true.
		kickHim(accessor, null);
    }

    public static synchronized void kickHim( String accessor, boolean destroy ) { 
		kickHim(accessor, null, destroy);
    }

    public static synchronized void kickHim( String accessor, HttpSession accessorSession ) { 
		kickHim(accessor, accessorSession, true);
    }


	/**
	 * Logs out every other session of accessor like invalidate with no system filter, and also
	 * records a logout event: for each matching bean, a GlobalBean carrying message "Kick out",
	 * the session id and that bean's user, branch and site is passed to Tracker.track. One
	 * GlobalBean is built per session, so several matching beans in one session overwrite its
	 * fields and each triggers its own track call with the latest values.
	 */
	public static synchronized void kickHim( String accessor, HttpSession accessorSession, boolean destroy ) { 
		com.fs.bean.misc.Trace.debug(TheSession.class, "=============================================================");
		com.fs.bean.misc.Trace.info(TheSession.class, "Kick USER : " + accessor + " " + ((accessorSession!=null)?accessorSession.getId():"") );
		String accessorSessionId = "";
		if ( accessorSession!=null ) accessorSessionId = accessorSession.getId();
		for ( Iterator<String> en=hats.keySet().iterator(); en.hasNext(); ) {
		    String sid = en.next();
			com.fs.bean.misc.Trace.info(TheSession.class, "CHECK SID : " + sid + " && " + ((accessorSession!=null)?accessorSession.getId():"") );
		    if ( !sid.equals(accessorSessionId) ) {
				HttpSession session = hats.get( sid );
				try {
				    if ( session != null ) {
				    	boolean found = false;
				    	// Built before knowing whether the session matches, so it is simply
				    	// discarded when no bean belongs to accessor.
				    	GlobalBean fsGlobal = new GlobalBean();
				    	fsGlobal.setFsMessage("Kick out");
				    	fsGlobal.setFsVar("session", sid);
				    	fsGlobal.setFsVar("kicker", accessor);
				    	
						for ( Enumeration ens=session.getAttributeNames(); ens.hasMoreElements(); ) {
						    String attrname = (String) ens.nextElement();
						    Object object = session.getAttribute( attrname );
						    if ( object instanceof AccessBean ) {
							AccessBean bean = (AccessBean) object;
							com.fs.bean.misc.Trace.info(null, "CHECK USER : " + bean.getFsUser() + " && " + accessor );
							if ( (bean.getFsUser()!=null) && bean.getFsUser().equals(accessor) ) {
								found = true;
		                    	bean.setFsVar("fsExpired", "Session invalidate");
		                    	fsGlobal.setFsVar("fsUser", bean.getFsUser());
		                    	fsGlobal.setFsVar("fsBranch", bean.getFsBranch());
		                    	fsGlobal.setFsVar("fsSite", bean.getFsSite());
		                    	fsGlobal.setFsProg("logout");
		                    	Tracker.track(fsGlobal, 6);
								if ( destroy ) bean.wrap(new AccessBean());
								}
						    }
						}
						if ( destroy && found ) session.invalidate();
				    }
				} catch( Throwable t ) {
					// skip sessions that can no longer be read
				}
		    }
		}
    }

    /**
     * HttpSessionListener implementation method.
     * @param e HttpSessionEvent
     */
    public void sessionCreated( HttpSessionEvent e ) { 
		// Registers the new session under its id so the static lookups can reach it.
		sessions++;
		hats.put(e.getSession().getId(), e.getSession());
		com.fs.dev.Console.out.println( this + ": sessionCreated(" + sessions + ":" + e.getSession().getId() + ")" );
    }

    /**
     * HttpSessionListener implementation method.
     * @param e HttpSessionEvent
     */
    public void sessionDestroyed( HttpSessionEvent e ) {
		if ( sessions>0 ) sessions--;
		// Starts a TheSessionRemover for this id before the entry is dropped from hats, after
		// which later scans no longer see the session.
		TheSessionRemover remover = new TheSessionRemover(e.getSession().getId());
		remover.start();
		hats.remove( e.getSession().getId() );
		com.fs.dev.Console.out.println( this + ": sessionDestroyed(" + sessions + ":" + e.getSession().getId() + ")" );
    }
    
    /**
     * Returns the live registry itself, not a copy, so callers see later changes and any change
     * they make alters what every lookup here scans.
     */
    public static Map<String, HttpSession> sessions() {
        return hats;
    }
}
