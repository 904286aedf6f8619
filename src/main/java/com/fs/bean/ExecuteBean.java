/*
 * Wraps a KnSQL statement in an entity bean so that any SQL text can be run through the transport
 * layer. It also offers a command-line harness that builds one, sends it and prints the rows in
 * several formats. The constructors put the KnSQL at position 0 of the inherited list() and the
 * filter listener at position 1. ExecuteData.obtain reads those two positions back, and
 * setFilterListener keeps position 1 current. dispose drops the KnSQL reference before the base
 * disposal.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanFilterAdapter;
import com.fs.bean.ctrl.BeanFilterListener;
import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;

public class ExecuteBean extends EntityBean {
    /**
     * The default constructor builds this with a back reference to the bean; it is reached through
     * getKnSQL and set to null by dispose.
     */
    private KnSQL knsql = null;
    public ExecuteBean() {
        super();
        if (knsql == null) {
            knsql = new KnSQL(this);
        }// if
        // Order matters: position 0 must hold the KnSQL and position 1 the filter listener,
        // because ExecuteData.obtain reads them by index and setFilterListener overwrites index 1.
        list().add(knsql);
        list().add(filterListener);
    }// default constructor

    /**
     * Uses a caller-supplied KnSQL instead of building one; a null argument leaves null at
     * position 0, which the instanceof check in obtain then skips.
     */
    public ExecuteBean(KnSQL knsql) {
        super();
        this.knsql = knsql;
        list().add(knsql);
        list().add(filterListener);
    }// 2nd constructor

    /**
     * Command-line harness: with no arguments it prints usage. Otherwise it builds an ExecuteBean,
     * transports it with the global settings taken from the flags, and prints the result as text,
     * XML, JSON and a map. Any exception is printed, and System.exit(0) runs in either case.
     */
    public static void main(String[] args) {

        try {
            if (args.length > 0) {
                // read arguments
                String rmi = Arguments.getString(args, null, "-rmi");
                // -1 means the flag was absent, so the per-element loop below leaves that adapter
                // setting alone; 1 means the flag was given and the setting is copied to every
                // element.
                int remdec = -1;// do nothing
                int remcom = -1;// do nothing
                String file = Arguments.getString(args, null, "-f");
                GlobalBean FS_GLOBAL = new GlobalBean();
                FS_GLOBAL.setFsSection(Arguments.getString(args, "LOGON",
                        "-ms"));
                FS_GLOBAL.setFsProg("tso001");
                FS_GLOBAL.setFsVar("fsUser", "tso");
                FS_GLOBAL.setFsAction(Arguments.getString(args, "collect",
                        "-action"));
                Runtime run = Runtime.getRuntime();
                // Free memory is sampled around construction only to print a rough cost of one
                // bean; a garbage collection in between can make the difference negative.
                long fsFreeMemoryBefore = run.freeMemory();
                ExecuteBean execute = new ExecuteBean();
                long fsFreeMemoryAfter = run.freeMemory();
                Console.out.println("before = " + fsFreeMemoryBefore
                        + ", after = " + fsFreeMemoryAfter + ", usage = "
                        + (fsFreeMemoryBefore - fsFreeMemoryAfter));
                KnSQL snSQL = execute.getKnSQL();
                // The default SQL binds the named parameter ?mktid, filled from -prm or TSO; -f
                // below can replace the text, but the parameter stays set.
                snSQL.setSQL(Arguments.getString(args,
                        "select * from tso where mktid=?mktid ", "-sql"));
                snSQL.setParameter("mktid", Arguments.getString(args, "TSO",
                        "-prm"));

                // -direct passes ExecuteData to mapClass, the same target that ExecuteBeanMapper
                // names by string.
                if (Arguments.getBoolean(args, false,
                        new String[] { "-direct" })) {
                    execute.mapClass(ExecuteData.class);
                }// if
                if (Arguments.getBoolean(args, false,
                        new String[] { "-remdec" })) {
                    remdec = 1;
                    execute.getReformAdapter().setRemoveDecimalSeparator(true);
                }// if
                if (Arguments.getBoolean(args, false,
                        new String[] { "-remcom" })) {
                    remcom = 1;
                    execute.getReformAdapter().setRemoveCommaSeparator(true);
                }// if
                // -filter swaps in a BeanFilterAdapter with integer picture ###0; going through
                // setFilterListener also updates position 1 of list().
                if (Arguments.getBoolean(args, false,
                        new String[] { "-filter" })) {
                    BeanFilterAdapter filteradapter = new BeanFilterAdapter();
                    filteradapter.setIntegerPicture("###0");
                    execute.setFilterListener(filteradapter);
                }// if
                String remfield = Arguments.getString(args, null, "-remfield");
                if (remfield != null) {
                    // -remfield takes a comma-separated list, e.g. a,b becomes {a, b}.
                    execute.getReformAdapter().setRemoveCommaWithinFieldName(
                            remfield.split(","));
                }// if
                // A -f path that does not exist is ignored and the -sql text stays; an existing
                // file replaces it line by line, each line followed by a newline.
                if (file != null) {
                    File __file = new File(file);
                    if (__file.exists()) {
                        snSQL.setSQL("");
                        try (FileInputStream fis = new FileInputStream(__file)) {
                            try (BufferedReader br = new BufferedReader(
                                    new InputStreamReader(fis))) {
                                for (String content = br.readLine(); content != null; content = br
                                        .readLine()) {
                                    snSQL.append(content + "\n");
                                }// for
                            }// try
                        }// try
                    }// if
                }// if

                // transportation
                long st1 = System.currentTimeMillis();

                // -rmi selects the overload that also takes that string; otherwise the
                // two-argument transport is used.
                if (rmi != null) {
                    TheTransportor.transport(FS_GLOBAL, execute, rmi);
                } else {
                    TheTransportor.transport(FS_GLOBAL, execute);
                }// if
                long st2 = System.currentTimeMillis();
                int fsRows = execute.effectedTransactions();
                Console.out.println("effected " + fsRows + " rows. response time " + (st2-st1) + " msecs.");

                Console.out.println(("this : " + execute));

                Console.out.println("========= xml datas ===========");
                Console.out
                        .println(execute.toXMLDatas("rows", "row",
                                execute.getDefaultConverter(), "cell", null));

                Console.out.println("========== elements =========");
                // Each element is cast to ExecuteBean, so an element of another class throws
                // ClassCastException into the catch below.
                Enumeration fsElements = execute.elements();
                while (fsElements != null && fsElements.hasMoreElements()) {
                    ExecuteBean tmpbean = (ExecuteBean) fsElements
                            .nextElement();
                    if (remcom >= 0) {
                        tmpbean.getReformAdapter().setRemoveCommaSeparator(
                                remcom == 1);
                    }// if
                    if (remdec >= 0) {
                        tmpbean.getReformAdapter().setRemoveDecimalSeparator(
                                remdec == 1);
                    }// if
                    Console.out.println(tmpbean);
                }// while
                Console.out.println("======= json ===========");
                Console.out.println(execute.toJSON());
                Console.out.println(execute.toJSONData());
                Console.out.println(execute.toJSONArray());
                Console.out.println("======= datas ===========");
                Console.out.println(execute.datas());
                Console.out.println("======= attain ===========");
                // Ten typed fields are declared before attain fills hat, e.g. unit and price as
                // DECIMAL, effdate as DATE and edittime as TIMESTAMP.
                execute.addSchema("mktid", Types.VARCHAR);
                execute.addSchema("share", Types.VARCHAR);
                execute.addSchema("unit", Types.DECIMAL);
                execute.addSchema("price", Types.DECIMAL);
                execute.addSchema("effdate", Types.DATE);
                execute.addSchema("efftime", Types.TIME);
                execute.addSchema("edittime", Types.TIMESTAMP);
                execute.addSchema("sharename", Types.VARCHAR);
                execute.addSchema("accountno", Types.VARCHAR);
                execute.addSchema("remarks", Types.VARCHAR);
                HashMap hat = new HashMap();
                execute.attain(hat);
                Console.out.println(hat);

                Console.out.println("========= json data ===========");
                Console.out.println(execute.toJSONData("rows"));
                Console.out.println(execute.toJSONData("rows", 0));

                Console.out.println("===============================");
            } else {
                Console.out.println("USAGE : " + ExecuteBean.class);
                Console.out.println("\t-ms\tprivate db section");
                Console.out
                        .println("\t-action action mode to be done ex. insert,update,delete,retrieve,collect");
                Console.out.println("\t-sql sql statement");
                Console.out.println("\t-f sql snippet file");
                Console.out.println("\t-prm paramter");
            }// if
        } catch (Exception ex) {
            Console.out.print(ex);
        }// try-catch

        // Runs after the catch as well, so the JVM exits with status 0 even when an exception was
        // printed.
        System.exit(0);
    }// main

    /**
     * Releases the KnSQL reference through dispose before the superclass finalizer runs.
     */
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }// finalize

    @Override
    protected void initialize() {
        super.initialize();
        // collectClass is given ExecuteBean.class after the base setup; main casts each enumerated
        // element to ExecuteBean, so the class named here and that cast must agree.
        collectClass(ExecuteBean.class);
    }// initialize

    @Override
    public void dispose() {
        knsql = null;
        super.dispose();
    }// dispose

    @Override
    public String fetchVersion() {
        // Appends this class and its revision marker to the text built by the superclass, one line
        // per level.
        return new StringBuilder().append(super.fetchVersion())
                .append(ExecuteBean.class)
                .append("=$Revision$\n").toString();
    }// fetchVersion

    public KnSQL getKnSQL() {
        return knsql;
    }// getKnSQL

    @Override
    public void setFilterListener(BeanFilterListener filterListener) {
        super.setFilterListener(filterListener);
        // Keeps list() position 1 in step with the listener, since ExecuteData.obtain takes the
        // filter from there.
        list().set(1, filterListener);
    }// setFilterListener

}// ExecuteBean
