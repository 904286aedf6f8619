/*
 * Keeps every live HTTP session in a static map keyed by session id. The container fills the map
 * through sessionCreated, and sessionDestroyed drops the entry and starts a TheSessionRemover
 * thread for that id. Static lookups scan the attributes of each tracked session for AccessorBean
 * or AccessBean values. They find a session by user name or key, list logged-in beans, or mark and
 * invalidate other sessions belonging to a user or system. Overloads fill in missing arguments and
 * delegate to the longest form. Each scan catches any Throwable per session, so one failing
 * session, such as one already invalidated, does not stop the loop.
 */
package com.fs.dev.servlet;

import com.fs.bean.ctrl.Tracker;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.AccessBean;
import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class TheSession extends VersionAdapter implements HttpSessionListener {
	/**
	 * Counts sessions seen by the listener callbacks; it goes up on create and down on destroy,
	 * and is floored at zero.
	 */
	private static int sessions = 0;
	/**
	 * Maps session id to HttpSession; being a ConcurrentHashMap, its key iterators tolerate
	 * entries being added or removed during the scans below, including removals caused by
	 * invalidating a session mid-loop.
	 */
	private static transient ConcurrentHashMap<String, HttpSession> hats = new ConcurrentHashMap();

	public TheSession() {
	}

	public synchronized static AccessorBean checkUser(String accessor) {
		return checkUser(accessor, null);
	}

	/**
	 * Returns the AccessorBean of the first tracked session, other than accessorSession, whose
	 * fsUser equals accessor, or null if none matches. With a null accessorSession the compared id
	 * stays empty, so only a session whose id is the empty string would be skipped.
	 */
	public synchronized static AccessorBean checkUser(String accessor, HttpSession accessorSession) {
		Trace.debug(TheSession.class, "=============================================================");
		String accessorSessionId = "";
		if (null != accessorSession) {
			accessorSessionId = accessorSession.getId();
		}
		Trace.info(TheSession.class, new StringBuilder("CHECK InVaildate USER : ").append(accessor).append(" ").append(accessorSessionId).toString());

		boolean autoDefaultLang = true;
		Object autoLang = (Object) GlobalVariable.getVariable("AUTO_DEFAULT_LANGUAGE");
		// Language overriding is on by default; only the value "false", in any letter case, turns
		// it off.
		if ((null != autoLang) && ("false".equalsIgnoreCase(autoLang.toString()))) {
			autoDefaultLang = false;
		}

		for (Iterator en = hats.keySet().iterator(); en.hasNext();) {
			String sid = (String) en.next();
			Trace.info(TheSession.class, new StringBuilder("CHECK SID : ").append(sid).append(" && ").append(accessorSessionId).toString());
			// Skips the caller's own session so that only other logins by the same user are
			// reported.
			if (!sid.equals(accessorSessionId)) {
				HttpSession session = (HttpSession) hats.get(sid);
				try {
					if (null != session) {
						for (Enumeration ens = session.getAttributeNames(); ens.hasMoreElements();) {
							String attrname = (String) ens.nextElement();
							Object object = session.getAttribute(attrname);
							if (object instanceof AccessorBean) {
								AccessorBean bean = (AccessorBean) object;
								Trace.info(TheSession.class, new StringBuilder("CHECK USER : ").append(bean.getFsUser()).append(" && ").append(accessor).toString());
								if ((null != bean.getFsUser()) && (bean.getFsUser().equals(accessor))) {
									if (autoDefaultLang) {
										// When overriding is on and the matched session holds a
										// "default_language" string, that value replaces the
										// bean's language before it is returned; either way the
										// same bean comes back.
										String lang = (String) session.getAttribute("default_language");
										if (null != lang) {
											bean.setFsLanguage(lang);
											return bean;
										}
									}

									return bean;
								}
							}
						}
					}
				} catch (Throwable e) {
				}
			}
		}
		return null;
	}

	public synchronized static void expired(String accessor) {
		expired(accessor, null);
	}

	/**
	 * With a session given, only that id is dropped from the map and its attributes are not read.
	 * Otherwise every tracked session holding an AccessBean whose fsUser equals accessor is
	 * dropped. In both cases the session is only untracked, never invalidated. A null accessor
	 * with no session matches nothing.
	 */
	public synchronized static void expired(String accessor, HttpSession accessorSession) {
		if (null != accessorSession) {
			hats.remove(accessorSession.getId());
			return;
		}

		for (Iterator en = hats.keySet().iterator(); en.hasNext();) {
			String sid = (String) en.next();
			HttpSession session = (HttpSession) hats.get(sid);
			try {
				if (null != session) {
					for (Enumeration ens = session.getAttributeNames(); ens.hasMoreElements();) {
						String attrname = (String) ens.nextElement();
						Object object = session.getAttribute(attrname);
						if (object instanceof AccessBean) {
							AccessBean bean = (AccessBean) object;
							if ((null != bean.getFsUser()) && (bean.getFsUser().equals(accessor))) {
								hats.remove(session.getId());
							}
						}
					}
				}
			} catch (Throwable e) {
			}
		}
	}

	public synchronized static void expired(HttpSession accessorSession) {
		expired(null, accessorSession);
	}

	public String fetchVersion() {
		// Appends this class and its revision tag to the version text of the parent class.
		return String.valueOf(String.valueOf((new StringBuilder(String.valueOf(super.fetchVersion()))).append(TheSession.class).append("=$Revision: 1.7 $\n")));
	}

	/**
	 * Finds a bean whose fsKey equals key, scanning all sessions without excluding any. A match
	 * that has a non-null fsUser is returned at once. A match without a user is kept, later ones
	 * replacing it, and is returned only if no match with a user turns up. Each match gets the
	 * default_language override.
	 */
	public synchronized static AccessorBean getAccessorByKey(String key) {
		Trace.info(TheSession.class, new StringBuilder("ACCESSOR KEY: ").append(key).toString());
		AccessorBean result = null;
		boolean autoDefaultLang = true;
		Object autoLang = (Object) GlobalVariable.getVariable("AUTO_DEFAULT_LANGUAGE");
		if ((null != autoLang) && ("false".equalsIgnoreCase(autoLang.toString()))) {
			autoDefaultLang = false;
		}

		for (Iterator en = hats.keySet().iterator(); en.hasNext();) {
			String sid = (String) en.next();
			HttpSession session = (HttpSession) hats.get(sid);
			try {
				if (null != session) {
					for (Enumeration ens = session.getAttributeNames(); ens.hasMoreElements();) {
						String attrname = (String) ens.nextElement();
						Object object = session.getAttribute(attrname);
						if (object instanceof AccessorBean) {
							AccessorBean bean = (AccessorBean) object;
							if ((null != bean.getFsKey()) && (bean.getFsKey().equals(key))) {
								if (autoDefaultLang) {
									String lang = (String) session.getAttribute("default_language");
									if (null != lang) {
										bean.setFsLanguage(lang);
									}
								}
								result = bean;
								if (null != bean.getFsUser()) {
									return bean;
								}
							}
						}
					}
				}
			} catch (Throwable e) {
			}
		}
		return result;
	}

	/**
	 * Applies the same match rules as getAccessorByKey but is not synchronized. It scans a HashMap
	 * copy of the map taken on entry, so sessions added or removed meanwhile do not affect this
	 * search.
	 */
	public static AccessorBean getAccessorWithKey(String key) {
		Trace.info(TheSession.class, new StringBuilder("ACCESSOR KEY: ").append(key).toString());
		AccessorBean result = null;
		boolean autoDefaultLang = true;
		Object autoLang = (Object) GlobalVariable.getVariable("AUTO_DEFAULT_LANGUAGE");
		if ((null != autoLang) && ("false".equalsIgnoreCase(autoLang.toString()))) {
			autoDefaultLang = false;
		}
		HashMap ahat = new HashMap();
		ahat.putAll(hats);
		Iterator it = ahat.keySet().iterator();
		sessionLoop: while (it.hasNext()) {
			String sid = (String) it.next();
			HttpSession session = (HttpSession) ahat.get(sid);
			try {
				if (null != session) {
					Enumeration ens = session.getAttributeNames();
					do {
						if (!ens.hasMoreElements()) {
							// The attributes of this session are exhausted, so the labelled
							// continue moves on to the next session.
							continue sessionLoop;
						}
						String attrname = (String) ens.nextElement();
						Object object = session.getAttribute(attrname);
						if (object instanceof AccessorBean) {
							AccessorBean bean = (AccessorBean) object;
							if ((null != bean.getFsKey()) && (bean.getFsKey().equals(key))) {
								if (autoDefaultLang) {
									String lang = (String) session.getAttribute("default_language");
									if (null != lang) {
										bean.setFsLanguage(lang);
									}
								}
								result = bean;
								if (null != bean.getFsUser()) {
									// A keyed bean with a user ends the whole search, the same as
									// the early return in getAccessorByKey.
									break sessionLoop;
								}
							}
						}
					} while (true);
				}
			} catch (Throwable e) {
			}
		}
		ahat.clear();
		ahat = null;
		return result;
	}

	/**
	 * Collects every AccessBean with a non-null fsUser across all tracked sessions, one entry per
	 * attribute, so a session holding two such beans adds two entries; an empty list means none
	 * was found.
	 */
	public static ArrayList getCurrentAccessorBean() {
		ArrayList arrlist = new ArrayList();
		Trace.debug(TheSession.class, "=============================================================");
		Trace.info(TheSession.class, "QUERY Accessor Bean ");
		for (Iterator en = hats.keySet().iterator(); en.hasNext();) {
			String sid = (String) en.next();
			Trace.info(TheSession.class, new StringBuilder("SID : ").append(sid).toString());
			HttpSession session = (HttpSession) hats.get(sid);
			try {
				if (null != session) {
					for (Enumeration ens = session.getAttributeNames(); ens.hasMoreElements();) {
						String attrname = (String) ens.nextElement();
						Object object = session.getAttribute(attrname);
						if (object instanceof AccessBean) {
							AccessBean bean = (AccessBean) object;
							if (null != bean.getFsUser()) {
								arrlist.add(object);
							}
						}
					}

				}
			} catch (Throwable e) {
			}
		}
		return arrlist;
	}

	/**
	 * Keys each logged-in AccessBean by its session id. If one session holds several, the one
	 * enumerated last overwrites the rest, so there is at most one entry per session.
	 */
	public static Hashtable getCurrentAccessorBeanWithSID() {
		Hashtable hashtable = new Hashtable();
		Trace.debug(TheSession.class, "=============================================================");
		Trace.info(TheSession.class, "QUERY Accessor Bean && Session Id ");
		for (Iterator en = hats.keySet().iterator(); en.hasNext();) {
			String sid = (String) en.next();
			Trace.info(null, new StringBuilder("SID : ").append(sid).toString());
			HttpSession session = (HttpSession) hats.get(sid);
			try {
				if (null != session) {
					for (Enumeration ens = session.getAttributeNames(); ens.hasMoreElements();) {
						String attrname = (String) ens.nextElement();
						Object object = session.getAttribute(attrname);
						if (object instanceof AccessBean) {
							AccessBean bean = (AccessBean) object;
							if (null != bean.getFsUser()) {
								hashtable.put(sid, object);
							}
						}
					}

				}
			} catch (Throwable e) {
			}
		}

		return hashtable;
	}

	/**
	 * Reads the listener-maintained counter, not the size of the map.
	 */
	public static int getSessions() {
		return sessions;
	}

	public synchronized static void invalidate(String accessor) {
		invalidate(accessor, null);
	}

	public synchronized static void invalidate(String accessor, HttpSession accessorSession) {
		invalidate(accessor, accessorSession, null);
	}

	public synchronized static void invalidate(String accessor, HttpSession accessorSession, boolean destroy) {
		invalidate(accessor, accessorSession, null, destroy);
	}

	public synchronized static void invalidate(String accessor, HttpSession accessorSession, String system) {
		invalidate(accessor, accessorSession, system, true);
	}

	/**
	 * In every tracked session other than accessorSession, each AccessBean whose fsUser equals
	 * accessor, and whose fsSystem equals system when system is non-null, gets the fsExpired
	 * marker. With destroy set, the bean is also wrapped with a fresh AccessBean and the session
	 * is invalidated. For example, invalidate("u1") matches u1 in every system and destroys those
	 * sessions.
	 */
	public synchronized static void invalidate(String accessor, HttpSession accessorSession, String system, boolean destroy) {
		String accessorSessionId = "";
		if (null != accessorSession) {
			accessorSessionId = accessorSession.getId();
		}

		for (Iterator en = hats.keySet().iterator(); en.hasNext();) {
			String sid = (String) en.next();
			if (!sid.equals(accessorSessionId)) {
				HttpSession session = (HttpSession) hats.get(sid);
				try {
					if (null != session) {
						boolean found = false;
						for (Enumeration ens = session.getAttributeNames(); ens.hasMoreElements();) {
							String attrname = (String) ens.nextElement();
							Object object = session.getAttribute(attrname);
							if (object instanceof AccessBean) {
								AccessBean bean = (AccessBean) object;
								if ((null != bean.getFsUser()) && (bean.getFsUser().equals(accessor))) {
									if (null != system) {
										if (system.equals(bean.getFsSystem())) {
											found = true;
											bean.setFsVar("fsExpired", "Session invalidate");
											if (destroy) {
												bean.wrap(new AccessBean());
											}
										}
									} else {
										found = true;
										bean.setFsVar("fsExpired", "Session invalidate");
										if (destroy) {
											bean.wrap(new AccessBean());
										}
									}
								}
							}
						}

						// Invalidation waits until the attribute loop ends, because reading
						// attributes of an invalidated session throws IllegalStateException, which
						// would cut the scan short.
						if (destroy && found) {
							session.invalidate();
						}
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	public synchronized static void invalidateAlls(HttpSession accessorSession) {
		invalidateAlls(accessorSession, null);
	}

	public synchronized static void invalidateAlls(HttpSession accessorSession, String system) {
		invalidateAlls(accessorSession, system, true);
	}

	/**
	 * Works like invalidate but ignores the user: in other sessions every AccessBean, or only
	 * those of the given system, is marked and optionally destroyed. With system null and destroy
	 * true, every other tracked session holding any AccessBean is invalidated.
	 */
	public synchronized static void invalidateAlls(HttpSession accessorSession, String system, boolean destroy) {
		String accessorSessionId = "";
		if (null != accessorSession) {
			accessorSessionId = accessorSession.getId();
		}

		for (Iterator en = hats.keySet().iterator(); en.hasNext();) {
			String sid = (String) en.next();
			if (!sid.equals(accessorSessionId)) {
				HttpSession session = (HttpSession) hats.get(sid);
				try {
					if (null != session) {
						boolean found = false;
						for (Enumeration ens = session.getAttributeNames(); ens.hasMoreElements();) {
							String attrname = (String) ens.nextElement();
							Object object = session.getAttribute(attrname);
							if (object instanceof AccessBean) {
								AccessBean bean = (AccessBean) object;
								if (null != system) {
									if (system.equals(bean.getFsSystem())) {
										found = true;
										bean.setFsVar("fsExpired", "Session invalidate");
										if (destroy) {
											bean.wrap(new AccessBean());
										}
									}
								} else {
									found = true;
									bean.setFsVar("fsExpired", "Session invalidate");
									if (destroy) {
										bean.wrap(new AccessBean());
									}
								}
							}
						}

						if (destroy && found) {
							session.invalidate();
						}
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Delegates with no excluded session and destroy true.
	 */
	public synchronized static void kickHim(String accessor) {
		kickHim(accessor, null);
	}

	public synchronized static void kickHim(String accessor, boolean destroy) {
		kickHim(accessor, null, destroy);
	}

	public synchronized static void kickHim(String accessor, HttpSession accessorSession) {
		kickHim(accessor, accessorSession, true);
	}

	/**
	 * Like invalidate without the system filter, but each matched bean is also recorded through
	 * Tracker.track as a "logout" event. The event carries the session id, the accessor as kicker,
	 * and the user, branch and site of the matched bean.
	 */
	public synchronized static void kickHim(String accessor, HttpSession accessorSession, boolean destroy) {
		Trace.debug(TheSession.class, "=============================================================");
		Trace.info(TheSession.class, (new StringBuilder("Kick USER : ")).append(accessor).append(" ").append(accessorSession == null ? "" : accessorSession.getId()).toString());
		String accessorSessionId = "";
		if (null != accessorSession) {
			accessorSessionId = accessorSession.getId();
		}

		for (Iterator en = hats.keySet().iterator(); en.hasNext();) {
			String sid = (String) en.next();
			Trace.info(TheSession.class, (new StringBuilder("CHECK SID : ")).append(sid).append(" && ").append(accessorSession == null ? "" : accessorSession.getId()).toString());
			if (!sid.equals(accessorSessionId)) {
				HttpSession session = (HttpSession) hats.get(sid);
				try {
					if (null != session) {
						boolean found = false;
						// A fresh GlobalBean per session keeps the event values of one session
						// from leaking into another; within one session it is reused for each
						// matched bean.
						GlobalBean fsGlobal = new GlobalBean();
						fsGlobal.setFsMessage("Kick out");
						fsGlobal.setFsVar("session", sid);
						fsGlobal.setFsVar("kicker", accessor);
						for (Enumeration ens = session.getAttributeNames(); ens.hasMoreElements();) {
							String attrname = (String) ens.nextElement();
							Object object = session.getAttribute(attrname);
							if (object instanceof AccessBean) {
								AccessBean bean = (AccessBean) object;
								Trace.info(null, (new StringBuilder("CHECK USER : ")).append(bean.getFsUser()).append(" && ").append(accessor).toString());
								if ((null != bean.getFsUser()) && (bean.getFsUser().equals(accessor))) {
									found = true;
									bean.setFsVar("fsExpired", "Session invalidate");
									fsGlobal.setFsVar("fsUser", bean.getFsUser());
									fsGlobal.setFsVar("fsBranch", bean.getFsBranch());
									fsGlobal.setFsVar("fsSite", bean.getFsSite());
									fsGlobal.setFsProg("logout");
									Tracker.track(fsGlobal, 6);
									if (destroy) {
										bean.wrap(new AccessBean());
									}
								}
							}
						}

						if (destroy && found) {
							session.invalidate();
						}
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Registers the new session so the static scans can reach it.
	 */
	public void sessionCreated(HttpSessionEvent httpsessionevent) {
		sessions++;
		hats.put(httpsessionevent.getSession().getId(), httpsessionevent.getSession());
	}

	/**
	 * Cleans up the database asynchronously on a separate remover thread, so the container's
	 * destroy callback does not wait on SQL, then stops tracking the id.
	 */
	public void sessionDestroyed(HttpSessionEvent httpsessionevent) {
		if (sessions > 0) {
			sessions--;
		}
		TheSessionRemover remover = new TheSessionRemover(httpsessionevent.getSession().getId());
		remover.start();
		hats.remove(httpsessionevent.getSession().getId());
	}

	/**
	 * Returns the live shared map itself, so any change a caller makes affects every lookup in
	 * this class.
	 */
	public static Map<String, HttpSession> sessions() {
		return hats;
	}
}
