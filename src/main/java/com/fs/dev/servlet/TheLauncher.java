package com.fs.dev.servlet;

import com.fs.bean.util.AccessBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * To launch application
 */
public class TheLauncher extends VersionAdapter implements Serializable{

	/**
	 * Session attribute name for the map of launched progid to its independent flag.
	 */
	private static String fsApplications="fsApplications";

	private TheLauncher(){
	}

	/**
	 * To inspect application in the session
	 */
	public static void inspectApplication(HttpSession session){
	  inspectApplication(session,"TheLauncher");
	}

	/**
	 * To inspect application in the session with a title
	 */
	public static void inspectApplication(HttpSession session,String remark){
	  // Prints every session attribute through its toString. Any exception is swallowed, so output
	  // may stop partway.
	  if(session==null){return;}
	  try{
	    Console.out.println(remark+" inspectable - start --------------------------------");
	    Enumeration ens=session.getAttributeNames();
	    while(ens.hasMoreElements()){
	      String attrname=(String)ens.nextElement();
	      Console.out.println(attrname+"="+session.getAttribute(attrname));
	    }
            Console.out.println(remark+" inspectable - finish -------------------------------");
	  }
	  catch(Exception ex){
	  }
	}

	/**
	 * To inspect application in the session
	 */
	public static void inspectApplication(javax.servlet.http.HttpSession session){
	  // The javax overloads repeat the jakarta ones step for step. Keep both sets in step when
	  // changing either.
	  inspectApplication(session,"TheLauncher");
	}

	/**
	 * To inspect application in the session with a title
	 */
	public static void inspectApplication(javax.servlet.http.HttpSession session,String remark){
	  if(session==null){return;}
	  try{
	    Console.out.println(remark+" inspectable - start --------------------------------");
	    Enumeration ens=session.getAttributeNames();
	    while(ens.hasMoreElements()){
	      String attrname=(String)ens.nextElement();
	      Console.out.println(attrname+"="+session.getAttribute(attrname));
	    }
            Console.out.println(remark+" inspectable - finish -------------------------------");
	  }
	  catch(Exception ex){
	  }
	}

	/**
	 * To launch application with a name
	 * @param session HttpSession
	 * @param progid program' name
	 */
	public static void launchApplication(HttpSession session,String progid){
	  launchApplication(session,progid,false);
	}

	/**
	 * To launch application with a name and a flag for independent application
	 * independent if it is true and vice versa.
	 * @param session HttpSession
	 * @param progid program' name
	 * @param independent It removes automatically when a program launches.
	 */
	public static void launchApplication(HttpSession session,String progid,boolean independent){
	  launchApplication(session,progid,independent,null);
	}

	/**
         * To launch application with a name and a flag for independent application
         * independent if it is true and vice versa
	 * @param session HttpSession
	 * @param progid program' name
	 * @param independent It removes automatically when a program launches.
	 * @param request HttpServletRequest
	 */
	public static void launchApplication(HttpSession session,String progid,boolean independent,HttpServletRequest request){
	  // Steps run in this order. The accessor's language is applied first and then overridden by a
	  // non-blank "language" parameter. The key is taken from the accessor, then the fsKey
	  // parameter, then the tokenkey header. Previous applications are removed, and finally progid
	  // is registered.
	  if(session==null){return;}
	  if(progid==null){return;}
	  AccessBean fsAccessor=null;

	  String fsKey=null;
	  try{

	    fsAccessor=(AccessBean)session.getAttribute("fsAccessor");
	    if(fsAccessor!=null){
	      fsKey=fsAccessor.getFsKey();
	      if(fsAccessor.getFsLanguage()!=null&&fsAccessor.getFsLanguage().trim().length()>0){
	        session.setAttribute("default_language",fsAccessor.getFsLanguage());
	      }
	    }
	  }
	  catch(Exception ex){
	  }

	  if(request!=null){
	    String language=request.getParameter("language");
	    if(language!=null&&language.trim().length()>0){
	      session.setAttribute("default_language",language);
	    }

            // fsKey is looked up in the request only when the accessor gave none or was absent.
            if(fsKey==null){
	      fsKey=request.getParameter("fsKey");
	    }
	    if(fsKey==null){
	      fsKey=request.getHeader("tokenkey");
	    }

	    String sid=session.getId();
	    // A key that differs from the session id resets the accessor and rebinds it to that key.
	    // Without an accessor in the session the key is dropped.
	    if(fsKey!=null&&!sid.equals(fsKey)&&fsAccessor!=null){
	      fsAccessor.clear();
	      fsAccessor.initInfo();
	      fsAccessor.setFsKey(fsKey);
	    }
	  }

	  try{
	    HashMap<String, Boolean> prgmap=(HashMap)session.getAttribute(fsApplications);
	    Object remove=GlobalVariable.getVariable("REMOVE_APPLICATION");
	    // Removal is the default. Only a REMOVE_APPLICATION value of "false", in any case, turns
	    // it off.
	    if(remove==null||!remove.toString().equalsIgnoreCase("false")){
	      // Runs before progid is put, using the flags of earlier launches. A progid first
	      // launched as not independent loses its own attributes when relaunched.
	      removeApplication(session,prgmap);
	    }
	    if(prgmap==null){
	      prgmap=new HashMap();
	      // Stored once here. Later puts change this same map in place without another
	      // setAttribute call.
	      session.setAttribute(fsApplications,prgmap);
	    }
	    // Overwrites any earlier flag for the same progid.
	    prgmap.put(progid,independent);
	  }
	  catch(Exception ex){
	  }
	}

	/**
	 * To launch application with a name
	 * @param session HttpSession
	 * @param progid program' name
	 */
	public static void launchApplication(javax.servlet.http.HttpSession session,String progid){
	  launchApplication(session,progid,false);
	}

	/**
	 * To launch application with a name and a flag for independent application
	 * independent if it is true and vice versa.
	 * @param session HttpSession
	 * @param progid program' name
	 * @param independent It removes automatically when a program launches.
	 */
	public static void launchApplication(javax.servlet.http.HttpSession session,String progid,boolean independent){
	  launchApplication(session,progid,independent,null);
	}

	/**
         * To launch application with a name and a flag for independent application
         * independent if it is true and vice versa
	 * @param session HttpSession
	 * @param progid program' name
	 * @param independent It removes automatically when a program launches.
	 * @param request HttpServletRequest
	 */
	public static void launchApplication(javax.servlet.http.HttpSession session,String progid,boolean independent,javax.servlet.http.HttpServletRequest request){
	  if(session==null){return;}
	  if(progid==null){return;}
	  AccessBean fsAccessor=null;

	  String fsKey=null;
	  try{
	    fsAccessor=(AccessBean)session.getAttribute("fsAccessor");
	    if(fsAccessor!=null){
	      fsKey=fsAccessor.getFsKey();
	      if(fsAccessor.getFsLanguage()!=null&&fsAccessor.getFsLanguage().trim().length()>0){
	        session.setAttribute("default_language",fsAccessor.getFsLanguage());
	      }
	    }
	  }
	  catch(Exception ex){
	  }

	  if(request!=null){
	    String language=request.getParameter("language");
	    if(language!=null&&language.trim().length()>0){
	      session.setAttribute("default_language",language);
	    }
            
            if(fsKey==null){
	      fsKey=request.getParameter("fsKey");
	    }
	    if(fsKey==null){
	      fsKey=request.getHeader("tokenkey");
	    }

	    String sid=session.getId();
	    if(fsKey!=null&&!sid.equals(fsKey)&&fsAccessor!=null){
	      fsAccessor.clear();
	      fsAccessor.initInfo();
	      fsAccessor.setFsKey(fsKey);
	    }
	  }

	  try{
	    HashMap<String, Boolean> prgmap=(HashMap)session.getAttribute(fsApplications);
	    Object remove=GlobalVariable.getVariable("REMOVE_APPLICATION");
	    if(remove==null||!remove.toString().equalsIgnoreCase("false")){
	      removeApplication(session,prgmap);
	    }
	    if(prgmap==null){
	      prgmap=new HashMap();
	      session.setAttribute(fsApplications,prgmap);
	    }
	    prgmap.put(progid,independent);
	  }
	  catch(Exception ex){
	  }
	}

	/**
	 * To remove application from session automatically
	 * @param session HttpSession
	 */
	public static void removeApplication(HttpSession session){
	  removeApplication(session,(Map)session.getAttribute(fsApplications));
	}

	/**
	 * To remove application from session and reset properties
	 * @param session HttpSession
	 * @param prgmap a list of application in map
	 */
	public static void removeApplication(HttpSession session,Map prgmap){
	  if(session==null){return;}
	  try{
	    if(prgmap==null){
	      // A null map argument falls back to the session's own map.
	      prgmap=(Map)session.getAttribute(fsApplications);
	    }
	    if(prgmap!=null){
	      Iterator it=prgmap.keySet().iterator();
	      while(it.hasNext()){
		boolean found=false;
		String pid=(String)it.next();

	        Object independent=prgmap.get(pid);
	        // Only entries whose flag prints as "false" are cleared. Entries stay in the map, so
	        // they are cleared again on every later launch.
	        if(independent!=null&&independent.toString().equalsIgnoreCase("false")){

	          // Match is a case-insensitive substring test, so pid "sales" also removes
	          // "SalesForm" and "wholesalesX". The enumeration restarts after each removal instead
	          // of continuing over a changed attribute set. The loop ends after a full pass finds
	          // no match.
	          do{
	            found=false;
	            Enumeration ens=session.getAttributeNames();
	            while(ens.hasMoreElements()){
            	      String attrname=(String)ens.nextElement();
	              String attr=attrname.toLowerCase();
	              String prog=pid.toLowerCase();
	              if(attr.indexOf(prog)>=0){
	                found=true;
	                session.removeAttribute(attrname);
	                break;
	              }
	            }
	          }
	          while(found);

	        }

	      }
	    }
	  }
	  catch(Exception ex){

	  }
	}

        /**
         * To remove application from session manually
	 * @param session HttpSession
	 * @param progs a list of application' names
	 * i.e. "sample01,sales111"
	 */
	public static void removeApplication(HttpSession session,String progs){
	  if(session==null){return;}
	  if(progs==null){return;}
	  try{
	    // Comma-separated names; StringTokenizer skips empty tokens. Tokens are not trimmed, so in
	    // "a, b" the second name is " b" with its leading space.
	    StringTokenizer token=new StringTokenizer(progs,",");
	    while(token.hasMoreElements()){
	      boolean found=false;
	      String pid=(String)token.nextToken();
	      // Same restart-after-each-removal loop and substring match as the map-based removal.
	      do{
	        found=false;
	        Enumeration ens=session.getAttributeNames();
	        while(ens.hasMoreElements()){
            	  String attrname=(String)ens.nextElement();
	          String attr=attrname.toLowerCase();
	          String prog=pid.toLowerCase();
	          if(attr.indexOf(prog)>=0){
	            found=true;
	            session.removeAttribute(attrname);
	            break;
	          }
	        }
	      }
	      while(found);
	    }
	  }
	  catch(Exception ex){
	  }
	}

	/**
         * To remove application from session manually
	 * @param session HttpSession
	 * @param progs a list of application' names
	 * i.e. "sample01,sales111"
	 */
	public static void removeApplication(javax.servlet.http.HttpSession session,String progs){
	  if(session==null){return;}
	  if(progs==null){return;}
	  try{
	    StringTokenizer token=new StringTokenizer(progs,",");
	    while(token.hasMoreElements()){
	      boolean found=false;
	      String pid=(String)token.nextToken();
	      do{
	        found=false;
	        Enumeration ens=session.getAttributeNames();
	        while(ens.hasMoreElements()){
            	  String attrname=(String)ens.nextElement();
	          String attr=attrname.toLowerCase();
	          String prog=pid.toLowerCase();
	          if(attr.indexOf(prog)>=0){
	            found=true;
	            session.removeAttribute(attrname);
	            break;
	          }
	        }
	      }
	      while(found);
	    }
	  }
	  catch(Exception ex){
	  }
	}

	/**
	 * To remove application from session automatically
	 * @param session HttpSession
	 */
	public static void removeApplication(javax.servlet.http.HttpSession session){
	  removeApplication(session,(Map)session.getAttribute(fsApplications));
        }

	/**
	 * To remove application from session and reset properties
	 * @param session HttpSession
	 * @param prgmap a list of application in map
	 */
	public static void removeApplication(javax.servlet.http.HttpSession session,Map prgmap){
	  if(session==null){return;}
	  try{
	    if(prgmap==null){
	      prgmap=(Map)session.getAttribute(fsApplications);
	    }
	    if(prgmap!=null){
	      Iterator it=prgmap.keySet().iterator();
	      while(it.hasNext()){
		boolean found=false;
		String pid=(String)it.next();
	        Object independent=prgmap.get(pid);
	        if(independent!=null&&independent.toString().equalsIgnoreCase("false")){
	          do{
	            found=false;
	            Enumeration ens=session.getAttributeNames();
	            while(ens.hasMoreElements()){
            	      String attrname=(String)ens.nextElement();
	              String attr=attrname.toLowerCase();
	              String prog=pid.toLowerCase();
	              if(attr.indexOf(prog)>=0){
	                found=true;
	                session.removeAttribute(attrname);
	                break;
	              }
	            }
	          }
	          while(found);
	        }
	      }
	    }
	  }
	  catch(Exception ex){

	  }
	}

}
