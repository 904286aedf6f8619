/*
 * Entity data bean that runs free-form SQL held in an optional KnSQL instead of the statements the
 * base class generates. When a KnSQL is set, every createQuery variant hands it back, and delete
 * and retrieve execute it directly. beforeQuery lets one text carry several ';'-separated
 * statements, running all but the last as updates. obtain copies the KnSQL and filter from
 * positions 0 and 1 of another bean's list(), and fetchResult derives the column map and schema
 * from the result set when none exist.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanFilterListener;
import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanMetaData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.ExecuteStatement;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.rmi.BeanRemoteException;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;

public class ExecuteData extends EntityData {
    /**
     * Null means the base class builds statements; getKnSQL creates one on demand, setKnSQL or
     * obtain can replace it, and dispose clears it.
     */
    private KnSQL knsql = null;

    /**
     * Harness: -tran sends the bean through the transport layer; otherwise it opens a connection
     * for the -ms section and calls init and then execute on it directly. Both paths print the
     * affected count and elapsed time, then the bean, its child elements, XML and JSON.
     */
    public static void main(String[] args) {
        try {
            if (args.length > 0) {
                // read arguments
                boolean transport = Arguments.getBoolean(args, false,
                        new String[] { "-tran" });
                String file = Arguments.getString(args, null, "-f");

                ExecuteData execute = new ExecuteData();
                KnSQL snSQL = execute.getKnSQL();
                snSQL.setSQL(Arguments.getString(args,
                        "select * from tso where mktid=?mktid ", "-sql"));
                // -mkt fills mktid first, so a later -prm mktid=... overrides it.
                snSQL.setParameter("mktid", Arguments.getString(args, "TSO",
                        "-mkt"));
                GlobalBean FS_GLOBAL = new GlobalBean();
                FS_GLOBAL.setFsSection(Arguments.getString(args, "LOGON",
                        "-ms"));
                FS_GLOBAL.setFsProg("qry001");
                FS_GLOBAL.setFsVar("fsUser", "tso");
                FS_GLOBAL.setFsAction(Arguments.getString(args, "collect",
                        "-action"));

                int len = args.length;

                // Every -prm occurrence is honoured, and each value is split at its first '=', so
                // -prm a=b=c binds a to b=c. A value without '=' gives indexOf -1, substring
                // throws, and the generic catch prints the error.
                for (int i = 0; i < len; i++) {
                    String str = args[i];
                    if (str.equalsIgnoreCase("-prm") && args.length > i + 1) {
                        // parameter
                        String _tmp = args[i + 1];
                        int indx = _tmp.indexOf('=');
                        String key = _tmp.substring(0, indx);
                        String value = _tmp.substring(indx + 1);
                        snSQL.setParameter(key, value);
                    }// if
                }// for

                // A missing file is skipped silently; an existing one replaces the SQL text line
                // by line.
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

                if (transport) {
                    // transportation
                    TheTransportor.transport(FS_GLOBAL, execute);
                    long st2 = System.currentTimeMillis();
                    int fsRows = execute.effectedTransactions();
                    Console.out.println("effected " + fsRows
                            + " rows. response time " + (st2 - st1)
                            + " msecs.");
                } else {
                    // The direct path needs init with the global bean before execute; the count
                    // printed is whatever execute returns.
                    Connection cnn = getNewConnection(FS_GLOBAL
                            .getFsSection(), false);
                    execute.init(FS_GLOBAL);
                    int execution = execute.execute(cnn);
                    long st2 = System.currentTimeMillis();
                    Console.out.println("effected " + execution
                            + " rows. response time " + (st2 - st1)
                            + " msecs.");
                }// if

                // detail state
                Console.out.println(execute);
                Enumeration en = execute.childElements();
                while (en != null && en.hasMoreElements()) {
                    Console.out.println(en.nextElement());
                }// while
                Console.out.println("========== xml datas ============");
                Console.out.println(execute.toXMLDatas("row"));

                Console.out.println("========== json data ============");
                Console.out.println(execute.toJSONData());

            } else {
                Console.out.println("USAGE : " + ExecuteData.class);
                Console.out.println("\t-ms\tprivate db section");
                Console.out
                        .println("\t-action action mode to be done ex. insert,update,delete,retrieve,collect");
                Console.out.println("\t-sql sql statement");
                Console.out.println("\t-f sql snippet file");
                Console.out
                        .println("\t-prm paramter (key=value)");
            }// if
        } catch (BeanRemoteException ex) {
            Console.out.print(ex);
            Console.out.println("ERROR CODE : " + (ex).getCode());
        } catch (SQLException ex) {
            Console.out.print(ex);
            Console.out.println("ERROR CODE : " + ex.getErrorCode());
        } catch (Exception ex) {
            Console.out.print(ex);
        }// try-catch

    }// main

    /**
     * Splits the text on ';' and drops pieces that are blank after trimming, though kept pieces
     * stay untrimmed. With two or more pieces, all but the last run in order via executeUpdate,
     * and the last becomes the statement's SQL for the caller's query. For example, 'delete from
     * t; insert into t values(1); select * from t' runs the delete and insert and leaves ' select
     * * from t'. With a single piece the text is untouched, so 'select x;' keeps its ';'.
     * Afterwards the statement holds only the last piece, so reusing the same KnSQL skips the
     * earlier ones.
     */
    @Override
    protected void beforeQuery(Connection connection,
            ExecuteStatement eStatement) throws Exception {
        // A null statement also skips setRelatable.
        if (eStatement == null) {
            return;
        }// if
        // run every statement but the last as an update, leave the last one for the query
        String[] sql = eStatement.getSQL().split(";");
        ArrayList<String> vector = new ArrayList<String>();
        int len = sql.length;
        for (int i = 0; i < len; i++) {
            String _sql = sql[i].trim();
            if (_sql.length() > 0) {
                vector.add(sql[i]);
            }// if
        }// for
        if (vector.size() > 1) {
            int size = vector.size();
            for (int i = 0; i < size; i++) {
                eStatement.setSQL(vector.get(i));
                if (i == size - 1) {
                    break;
                }// if
                eStatement.executeUpdate(connection);
            }// for
        }// if
        // Runs whether or not the text was split, copying this bean's relatable setting onto the
        // statement.
        eStatement.setRelatable(getRelatable());
    }// beforeQuery

    /**
     * A set KnSQL is passed through beforeQuery and queried directly; otherwise the base class's
     * retrieve statement gets the same treatment.
     */
    @Override
    protected ResultSet createRetrieveResultSet(Connection connection)
            throws Exception {
        ResultSet rset = null;
        if (knsql != null) {
            beforeQuery(connection, knsql);
            rset = knsql.executeQuery(connection);
        } else {
            ExecuteStatement eStatement = createQueryForRetrieve(connection);
            beforeQuery(connection, eStatement);
            rset = eStatement.executeQuery(connection);
        }// if
        return rset;
    }// createRetrieveResultSet

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }// finalize

    /**
     * With a KnSQL set, section, fields and filter are ignored and the same KnSQL object is
     * returned; the three overrides below do the same for delete, insert and update.
     */
    @Override
    public ExecuteStatement createQuery(String section, Connection connection,
            String fields, String filter) throws Exception {
        if (knsql != null) {
            return knsql;
        }// if
        return super.createQuery(section, connection, fields, filter);
    }// createQuery

    @Override
    public ExecuteStatement createQueryForDelete(String section,
            Connection connection) throws Exception {
        if (knsql != null) {
            return knsql;
        }// if
        return super.createQueryForDelete(section, connection);
    }// createQueryForDelete

    @Override
    public ExecuteStatement createQueryForInsert(String section,
            Connection connection) throws Exception {
        if (knsql != null) {
            return knsql;
        }// if
        return super.createQueryForInsert(section, connection);
    }// createQueryForInsert

    @Override
    public ExecuteStatement createQueryForUpdate(String section,
            Connection connection, boolean notNull) throws Exception {
        if (knsql != null) {
            return knsql;
        }// if
        return super.createQueryForUpdate(section, connection, notNull);
    }// createQueryForUpdate

    /**
     * With a KnSQL, beforeUpdate runs on it and the update count of its text is returned; without
     * one the base delete runs.
     */
    @Override
    public int delete(Connection connection) throws Exception {
        if (knsql != null) {
            beforeUpdate(connection, knsql);
            return knsql.executeUpdate(connection);
        } else {
            return super.delete(connection);
        }// if
    }// delete

    @Override
    public void dispose() {
        knsql = null;
        super.dispose();
    }// dispose

    /**
     * Only when the column map is empty is it filled from the result set metadata: each column is
     * keyed by its label when that label is non-blank and differs from the name, lowercased, and
     * mapped to itself. For example, column MKT_ID labelled Market becomes key market. If the
     * bean's metadata has no schema yet, each column is also added with its JDBC type. JDBC
     * columns are 1-based, hence fsColumn + 1.
     */
    @Override
    public void fetchResult(ResultSet rset) throws SQLException {
        if (maphat == null || maphat.isEmpty()) {
            BeanMetaData bmd = (BeanMetaData) getMetaData();
            boolean fsEmpty = bmd.isEmpty();
            ResultSetMetaData rmd = rset.getMetaData();
            int fsColumns = rmd.getColumnCount();
            for (int fsColumn = 0; fsColumn < fsColumns; fsColumn++) {
                String fsCol = rmd.getColumnName(fsColumn + 1);
                String fsLabel = rmd.getColumnLabel(fsColumn + 1);
                if (fsLabel != null && fsLabel.trim().length() > 0
                        && !fsCol.equals(fsLabel)) {
                    fsCol = fsLabel;
                }// if
                fsCol = fsCol.toLowerCase();
                maphat.put(fsCol, fsCol);
                if (fsEmpty) {
                    addSchema(fsCol, rmd.getColumnType(fsColumn + 1));
                }// if
            }// for
        }// if
        super.fetchResult(rset);
    }// fetchResult

    @Override
    public String fetchVersion() {
        return new StringBuilder().append(super.fetchVersion())
                .append(ExecuteData.class)
                .append("=$Revision$\n").toString();
    }// fetchVersion

    /**
     * Creates the KnSQL lazily, so calling this switches the bean from generated statements to the
     * custom-SQL path.
     */
    public KnSQL getKnSQL() {
        if (knsql == null) {
            knsql = new KnSQL(this);
        }// if
        return knsql;
    }// getKnSQL

    /**
     * Before the base copy, takes the KnSQL from position 0 and the filter listener from position
     * 1 of the source's list(), the layout ExecuteBean's constructors build. Entries of other
     * types are ignored, and a null source goes straight to the base.
     */
    @Override
    public boolean obtain(BeanSchemaInterface targetClass) throws Exception {
        if (targetClass == null) {
            return super.obtain(targetClass);
        }// if
        if (targetClass.list() != null && !targetClass.list().isEmpty()) {
            Object obj = targetClass.list().get(0);
            if (obj instanceof KnSQL) {
                knsql = (KnSQL) obj;
            }// if
            if (targetClass.list().size() > 1) {
                obj = targetClass.list().get(1);
                if (obj instanceof BeanFilterListener) {
                    setFilter((BeanFilterListener) obj);
                }// if
            }// if
        }// if
        return super.obtain(targetClass);
    }// obtain

    /**
     * Reads at most the first row and returns 0 or 1; a null result set counts as 0, and
     * try-with-resources closes the result set even if fetchResult throws.
     */
    @Override
    public int retrieve(Connection connection) throws Exception {
        int nFetches = 0;
        try (ResultSet rset = createRetrieveResultSet(connection)) {
            if (rset != null && rset.next()) {
                ++nFetches;
                // read result
                fetchResult(rset);
            }// if
        }// try
        return nFetches;
    }// retrieve

    /**
     * Passing null returns the bean to the base class's generated statements.
     */
    public void setKnSQL(KnSQL knsql) {
        this.knsql = knsql;
    }// setKnSQL

    /**
     * Always builds the statement through createQueryForUpdate, runs beforeUpdate on it and
     * returns the update count.
     */
    @Override
    public int update(Connection connection, boolean notNull)
            throws Exception {
        ExecuteStatement eStatement = createQueryForUpdate(connection,
                notNull);
        beforeUpdate(connection, eStatement);
        return eStatement.executeUpdate(connection);
    }// update

}// ExecuteData
