/*
 * Servlet and trigger listener that reloads named sections of data. reload gathers the section
 * locally through TheCollector when meToo is true, then sends a typing=resetdata request for that
 * section to each URL in the COLLECTOR_URL global variable, each on its own thread. notifyTrigger
 * turns refresh actions on tables listed in COLLECTOR_TABLES into a reload of the section mapped
 * by COLLECTOR_TABLE_<TABLE>. init registers the servlet with TriggerManager so events reach
 * notifyTrigger, and service answers type=reload requests with a small XML message.
 */
package com.fs.dev.servlet;

import com.fs.bean.ctrl.BeanDataInterface;
import com.fs.bean.ctrl.TriggerEvent;
import com.fs.bean.ctrl.TriggerListener;
import com.fs.bean.ctrl.TriggerManager;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.misc.URLReader;
import com.fs.interfaces.VersionInterface;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet calls TheCollector at the same AP server and notifies other AP
 * servers, configured by COLLECTOR_URL, for reloading data from a database.
 * It also listens trigger information for reloading data automatically.
 */
public class TheReloader extends HttpServlet implements TriggerListener, VersionInterface{

    /**
     * Shared instance created on the first getInstance call; it is separate from any instance the
     * servlet container creates itself.
     */
    private static TheReloader reloader = null;
    public TheReloader(){
        super();
    }
    public static TheReloader getInstance(){
        if (reloader == null) {
            reloader = new TheReloader();
        }
        return reloader;
    }
    public static void reload(String section){
        reload(section, true);
    }
    /**
     * Null or blank sections are ignored before any work; with meToo false only the remote servers
     * are notified.
     */
    public static void reload(final String section, boolean meToo){
        if (section == null || section.trim().length() == 0) {
            return;
        }
        if (meToo){
            TheCollector c = new TheCollector();
            c.gatherData(section);
        }
        // Without COLLECTOR_URL only the local gather runs.
        String collectorurl = (String) GlobalVariable.getVariable("COLLECTOR_URL");
        if (collectorurl == null || collectorurl.trim().length() == 0) {
            return;
        }
        // Each non-blank entry of the split list gets its own request.
        String[] urls = BeanUtility.split(collectorurl);
        for (String url : urls) {
            if (url == null || url.trim().length() == 0) {
                continue;
            }

            // each remote server is notified in its own thread
            new Thread() {
                @Override
                public void run() {
                    try {
                        // A URL without a query gets ?typing=resetdata&section=..., one that
                        // already has a query gets & instead; a '?' at index 0 counts as absent.
                        // The section is URL-encoded as UTF-8.
                        int idx = url.indexOf('?');
                        String newurl = url + (idx > 0 ? "&" : "?") + "typing=resetdata&section=" + URLEncoder.encode(section, "UTF-8");
                        URLReader reader = new URLReader();
                        reader.submit(newurl);
                    } catch (Exception ex) {
                        // A failure is printed and not retried; other servers are unaffected since
                        // each runs on its own thread.
                        Console.out.print(ex);
                    }
                    this.interrupt();
                }
            }.start();

        }
    }

    protected void sendResponse(HttpServletResponse response, String text) {
        try {
            String header = "";
            // The XML declaration, using the global encoding, is added only for non-blank text;
            // any error while writing is swallowed.
            if (text.trim().length() > 0) {
                header += "<?xml version=\"1.0\" encoding=\"" + GlobalVariable.getEncoding() + "\"?>";
            }
            response.setDateHeader("Expires", System.currentTimeMillis()); //to prevent caching
            response.getOutputStream().println(header + text);
            response.getOutputStream().flush();
            response.getOutputStream().close();
        } catch (Exception ex) {
        }
    }

    public void bindingTrigger(){
        TriggerManager.addTriggerListener(this);
    }

    /**
     * To inspect source code version
     */
    @Override
    public String fetchVersion(){
        return TheReloader.class+"=$Revision: FS-20140704-152535 $\n";
    }

    @Override
    public void init(ServletConfig config) throws ServletException{
        super.init(config);
        // Registering here means trigger events reach notifyTrigger only once the container has
        // initialized this servlet.
        bindingTrigger();
    }

    /**
     * To inspect trigger information from TriggerManager.
     * If it is a refresh action, it will trigger reloading, but only for tables
     * listed in COLLECTOR_TABLES and mapped to a section by COLLECTOR_TABLE_&lt;TABLE&gt;.
     * @param event TriggerEvent
     */
    @Override
    public void notifyTrigger(TriggerEvent event){
        if (event == null) {
            return;
        }
        String tablenames = (String) GlobalVariable.getVariable("COLLECTOR_TABLES");
        if (tablenames == null || tablenames.trim().length() == 0) {
            return;
        }
        // The event source must be a BeanDataInterface, since it is cast without a check.
        BeanDataInterface beandata = (BeanDataInterface) event.getSource();
        int action = GlobalBean.parseAction(event.getAction());
        // Only actions GlobalBean classifies as refresh modes go on to a reload.
        if (!GlobalBean.refreshMode(action)) {
            return;
        }
        String tablename = beandata.getTableName();
        BeanUtility butil = new BeanUtility();
        // Example: with COLLECTOR_TABLES listing ORDERS and COLLECTOR_TABLE_ORDERS set to sales, a
        // refresh action on ORDERS reloads section sales locally and on every collector URL.
        if (tablename != null && butil.isInset(tablename, tablenames)) {
            String section = (String) GlobalVariable.getVariable("COLLECTOR_TABLE_" + tablename.toUpperCase());
            if (section != null && section.trim().length() > 0) {
                reload(section);
            }

        }
    }

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        // service handles every HTTP method the same way, reading only the section and type
        // parameters.
        response.setContentType("text/xml;");
        String section = request.getParameter("section");
        String type = request.getParameter("type");
        if ("reload".equals(type)) {
            // A reload request without a section still gets a reload message, whose body then
            // reads null.
            if (section != null) {
                reload(section);
            }
            StringBuilder buf = new StringBuilder();
            buf.append("<message type=\"reload\">");
            buf.append("<body>" + escapeXml(section) + "</body>");
            buf.append("</message>");
            this.sendResponse(response, buf.toString());
        } else {
            StringBuilder buf = new StringBuilder();
            buf.append("<message type=\"none\">");
            buf.append("<body>Unknown request</body>");
            buf.append("</message>");
            this.sendResponse(response, buf.toString());
        }
    }

    // escapes markup characters so request values cannot alter the XML response
    private static String escapeXml(String text) {
        if (text == null) {
            return "null";
        }
        // Ampersands are replaced first so the entities produced by the later replacements are not
        // escaped twice.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
