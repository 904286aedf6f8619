/*
 * Gives a data bean its database side: it records key, nullable and calculated fields, and turns
 * the bean's column metadata and current member values into select, insert, update and delete
 * statements. Each createQuery* builder first asks getExecuteStatementInterface for a statement
 * cached by prepareQuery or supplied by QueryFactory, and only binds member values to it.
 * Otherwise the builder assembles a KnSQL text whose placeholders are "?" plus the field name,
 * lets fetchQuery swap in a statement from the QueryConfig, and hands the result to
 * createStatement together with the shared transient map. A second path builds plain JDBC
 * PreparedStatements with positional "?" markers, which assignInsertParameters or
 * assignUpdateParameters then fill; the update pair must run in that order because they share the
 * updateNotNull flag. The lifecycle hooks with several connections pass down to single-connection
 * versions that return 0 or true here.
 */
package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanField;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.misc.AlterEvent;
import com.fs.bean.misc.AlterKeyInterface;
import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.ExecuteStatement;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.QueryConfig;
import com.fs.bean.misc.QueryFactory;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalConfig;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.interfaces.ExportResultEvent;
import com.fs.interfaces.ExportResultInterface;
import com.fs.interfaces.RelatableInterface;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the per-bean state for statement building: the key and nullable field sets, the
 * prepareQuery cache, the transient map handed to statements, and optional delegates for
 * filtering, field-name mapping and result export. dispose sets most of this to null, after which
 * the builders cannot run.
 */
public class BeanDataProcess
    extends BeanDataControl
    implements AlterKeyInterface
{
    /**
     * Filter used by fireFilter; while it is null, fireFilter falls back to the shared
     * BeanFilterAdapter instance.
     */
    private BeanFilterListener listener = null;
    /**
     * Nullable field names, stored lower-cased by setNullableFields and mapped to themselves.
     * createQueryForUpdate writes a null for these fields even when notNull is set;
     * prepareUpdateStatement does not consult this map.
     */
    protected HashMap<String, String> nullables = new HashMap<String, String>();
    /**
     * Key field names, stored lower-cased by setKeyField and mapped to themselves. The statement
     * builders use this map to leave keys out of update SET lists and to build WHERE clauses, and
     * they test membership with names exactly as getValidColumnLabel returns them.
     */
    protected HashMap<String, String> keys = new HashMap<String, String>();
    /**
     * Created on the first getTransient call. createStatement puts the bean and the action name in
     * it before each statement is built. clear and dispose set it back to null, so the next call
     * starts a new map.
     */
    private transient HashMap<String, Object> transientVar = null; //活动属性
    /**
     * Cache of statements registered through prepareQuery. Each key is the class name, the
     * lower-cased data source and the lower-cased action, joined by dots. fetchQuery(String) reads
     * it, and it is null after dispose.
     */
    private transient HashMap<String, ExecuteStatement> sqlmap = new HashMap<String, ExecuteStatement>();
    /**
     * While this is null, getQueryConfig builds a new default config on every call instead of
     * storing one.
     */
    private transient QueryConfig qryconfig = null;
    /**
     * Optional mapper from a field name and dialect to the column name written into SQL.
     * setAlterKeyInterface refuses this bean itself, because alterKey would then call itself
     * without end.
     */
    private AlterKeyInterface alterKeyInterface = null;
    /**
     * Receiver for notifyExportResult; while it is null, result sets are not reported to anyone.
     */
    private ExportResultInterface exportResultInterface = null;
    /**
     * Set by prepareUpdateStatement and read by assignUpdateParameters, so the binding pass skips
     * the same null columns that the SET clause left out. It keeps its last value until the next
     * prepareUpdateStatement call.
     */
    private transient boolean updateNotNull = false;

    public BeanDataProcess() {
        super();
    }

    /**
     * Hands the parent to BeanDataControl; the fields declared here start out the same as with the
     * no-argument constructor.
     */
    public BeanDataProcess(RelatableInterface parent) {
        super(parent);
    }

    /**
     *
     * @return String
     */
    public static String getCurrentUser()
    {
        // Reads the JVM's user.name system property, which names the operating-system account
        // running the process.
        return System.getProperty("user.name"); //get current user
    }

    /**
     *
     * @param section String
     * @return Connection
     * @throws Exception
     */
    public static Connection getNewConnection(String section)
        throws Exception
    {
        // Always opens a direct DriverManager connection, never a pooled one.
        return getNewConnection(section, false);
    }

    /**
     *
     * @param section String
     * @param pool boolean
     * @return Connection
     * @throws Exception
     */
    public static Connection getNewConnection(String section, boolean pool)
        throws Exception
    {
        //connection pool
        if (pool)
            return DBConnection.getConnection(section);
        // The pooled branch above returns DBConnection's connection and skips everything below.
        // Each setting is looked up in GlobalVariable under the section, an underscore and the
        // setting name: section SALES reads SALES_USER, SALES_PASSWORD, SALES_URL and
        // SALES_DRIVER, while a null or empty section reads plain USER, PASSWORD, URL and DRIVER.
        String user     = (String) GlobalVariable.
            getVariable( (section != null && section.length() > 0 ? section.concat("_") : "")
                        .concat("USER"));
        String password = (String) GlobalVariable.
            getVariable( (section != null && section.length() > 0 ? section.concat("_") : "")
                        .concat("PASSWORD"));
        String url      = (String) GlobalVariable.
            getVariable( (section != null && section.length() > 0 ? section.concat("_") : "")
                        .concat("URL"));
        String driver   = (String) GlobalVariable.
            getVariable( (section != null && section.length() > 0 ? section.concat("_") : "")
                        .concat("DRIVER"));
        // Settings are checked in the order driver, user, password, URL, and the first missing one
        // stops the call with an SQLException naming the section. An empty password string passes,
        // because only null is rejected.
        if (driver == null)
            throw new SQLException("Driver name is not specified ("
                                   .concat(section).concat(")"));
        if (user == null)
            throw new SQLException("User is not specified ("
                                   .concat(section).concat(")"));
        if (password == null)
            throw new SQLException("Password is not defined ("
                                   .concat(section).concat(")"));
        if (url == null)
            throw new SQLException("URL is not specified ("
                                   .concat(section).concat(")"));
        //装载数据库的驱动
        Class.forName(driver);

        // The logged properties hold driver, user and URL only; the password goes straight to
        // DriverManager and is never put in this map.
        Properties p = new Properties();
        p.put("driver", driver);
        p.put("user", user);
        p.put("url", url);
        Trace.info(p);

        // The raw connection is wrapped in a ConnectionAdapter that also carries the section and
        // these properties. setRelease(false) is applied here and not on the pooled path.
        ConnectionAdapter adapter = new ConnectionAdapter(DriverManager.
            getConnection(url, user, password), section, p);
        adapter.setRelease(false);

        return adapter;
    }

    /**
     * 获取类的 SQL配置
     * @param key String
     * @return ExecuteStatement
     */
    ExecuteStatement fetchQuery(String key) {
        // A null key yields null before the cache is touched.
        if (key == null)
            return null;
        // The cache holds only KnSQL objects, since prepareQuery is the only method that fills it.
        // After dispose the map is null and every lookup returns null.
        KnSQL result = sqlmap == null ? null : (KnSQL) sqlmap.
            get(key);
        if (result != null) {
            try {
                // The debugging flag is set on the object that clone() returns, not on the cached
                // entry. If clone() throws, the error is printed and the cached entry itself is
                // returned without that flag being updated.
                KnSQL knsql = (KnSQL) result.clone();
                knsql.setDebugging(isDebugging());
                return knsql;
            }
            catch (Exception ex) {
                Console.out.print(ex);
                return result;
            }
        }
        else
            return result;
    }

    //获取SQL配置
    ExecuteStatement fetchQuery(String rootKey, Connection connection,
                                      ExecuteStatement sql) {
        // The connection's data-source name selects the dialect. With rootKey "insert" and data
        // source "oracle", QueryConfig is asked, under the class name, for "insert.oracle", with
        // "insert" and the built statement also passed; QueryConfig decides which of these comes
        // back.
        String alterKey = GlobalConfig.getDataSource(connection);

        ExecuteStatement result = getQueryConfig()
            .getStatement(getClass().getName(),
                          alterKey == null ? rootKey : rootKey.concat(".").
                          concat(alterKey),
                          rootKey,
                          sql);
        // A returned statement gets the bean's debugging flag and relatable. A null result is
        // passed back as it is, and createStatement then returns null too.
        if (result != null) {
            result.setDebugging(isDebugging());
            result.setRelatable(getRelatable());
        }
        // KnSQL results also receive the data-source name as their dialect; other ExecuteStatement
        // types do not.
        if (result instanceof KnSQL)
            ( (KnSQL) result).setDialect(alterKey);
        return result;
    }

    //获取SQL配置
    ExecuteStatement fetchQuery(String clazz, String datasource,
                                      String action) {
        // Builds the key that prepareQuery uses. Class "a.Order", data source "Oracle" and action
        // "Insert" give "a.Order.oracle.insert"; a null data source or action leaves that part
        // empty, as in "a.Order..insert".
        String key = clazz + "." +
            (datasource == null ? "" : datasource.toLowerCase()) + "." +
            (action == null ? "" : action.toLowerCase());

        ExecuteStatement result = fetchQuery(key);
        // When the dialect entry is missing and the data source is not literally "general", a
        // second lookup uses "general" with the action as passed, not lower-cased. It therefore
        // matches a prepareQueryForGeneral entry only when the action is already lower-case.
        if ( (result == null) && !"general".equals(datasource))
            result = fetchQuery(clazz + "." + "general" + "." + action);
        if (result != null) {
            result.setDebugging(isDebugging());
            result.setRelatable(getRelatable());
        }
        return result;
    }

    //获取SQL
    ExecuteStatement getExecuteStatementInterface(Class clazz,
                                                  String section,
                                                  Connection connection) throws Exception {
        // rootKey is the class name plus the section, such as "a.Order.insert". It is used only
        // when the prepareQuery cache has nothing for this section.
        String rootKey = clazz.getName() + "." + section;
        String alterKey = GlobalConfig.getDataSource(connection);
        // The first choice is a statement cached by prepareQuery for this class, data source and
        // section, with the "general" entry as fallback. A hit is returned without consulting
        // QueryFactory.
        ExecuteStatement result = fetchQuery(clazz.getName(), alterKey, section);
        if (result != null) {
            result.setDebugging(isDebugging());
            result.setRelatable(getRelatable());
            return result;
        }
        // Otherwise QueryFactory is asked for the dialect key, such as "a.Order.insert.oracle",
        // with rootKey alongside. A null result tells the createQuery* callers to build their own
        // SQL.
        QueryFactory factory = new QueryFactory(this);
        result = factory.getExecuteStatementInterface(
            alterKey == null ? rootKey : rootKey + "." + alterKey, rootKey);
        if (result != null) {
            result.setDebugging(isDebugging());
            result.setRelatable(getRelatable());
        }
        if (result instanceof KnSQL) {
            KnSQL knsql = (KnSQL) result;
            knsql.setDialect(alterKey);
        }
        return result;
    }

    /**
     *
     * @param field BeanField
     */
    protected void addSchema(BeanField field)
    {
        // Schema additions go straight to meta.
        meta.addField(field);
    }

    /**
     *
     * @param field String
     * @param type int
     */
    protected void addSchema(String field, int type)
    {
        // Adds a field with only a name and a JDBC type; among the addSchema overloads, only the
        // keyField form below also changes the key map.
        meta.addField(field, type);
    }

    /**
     *
     * @param field String
     * @param type int
     * @param calField boolean
     */
    protected void addSchema(String field, int type, boolean calField)
    {
        meta.addField(field, type, calField);
    }

    /**
     *
     * @param field String
     * @param type int
     * @param calField boolean
     * @param identity boolean
     */
    protected void addSchema(String field, int type, boolean calField, boolean identity)
    {
        // The calField and identity flags are passed to meta unchanged.
        meta.addField(field, type, calField, identity);
    }

    /**
     *
     * @param field String
     * @param type int
     * @param label String
     */
    protected void addSchema(String field, int type, String label)
    {
        meta.addField(field, type, label);
    }

    /**
     *
     * @param field String
     * @param type int
     * @param label String
     * @param calField boolean
     */
    protected void addSchema(String field, int type, String label, boolean calField)
    {
        meta.addField(field, type, label, calField);
    }

    /**
     *
     * @param field String
     * @param type int
     * @param label String
     * @param calField boolean
     * @param keyField boolean
     */
    protected void addSchema(String field, int type, String label, boolean calField, boolean keyField)
    {
        // A key field is recorded in the key map, lower-cased by setKeyField, before meta learns
        // of the field. It then appears in WHERE clauses built later.
        if (keyField)
            setKeyField(field);
        meta.addField(field, type, label, calField, keyField);
    }

    /**
     *
     * @param connection Connection
     * @return int
     * @throws Exception
     */
    protected int collect(Connection connection)
        throws Exception
    {
        // The collect hook does nothing by default and reports 0 rows. Both wider collect
        // overloads end up here, so overriding this form covers them.
        return 0;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return int
     * @throws Exception
     */
    protected int collect(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        // centerConnection is ignored; only privateConnection reaches the single-connection hook.
        return collect(privateConnection);
    }

    /**
     *
     * @param sql ExecuteStatement
     * @param action String
     * @return ExecuteStatement
     * @throws Exception
     */
    protected ExecuteStatement createStatement(ExecuteStatement sql, String action)
        throws Exception
    {
        // A null statement is returned unchanged, and nothing is put in the transient map.
        if (sql == null)
            return sql;
        //env
        getTransient().put("beandata", this);
        // The bean and the action go into the shared transient map that sql.createStatement
        // receives. The action is turned into text, so a null action becomes "null". Entries from
        // earlier calls stay in the map.
        getTransient().put("action", String.valueOf(action));
        sql.createStatement(getTransient());
        return sql;
    }

    /**
     *
     * @param connection Connection
     * @return int
     * @throws Exception
     */
    protected int delete(Connection connection)
        throws Exception
    {
        // Deleting does nothing by default and reports 0 rows.
        return 0;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return int
     * @throws Exception
     */
    protected int delete(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        return delete(privateConnection);
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return int
     * @throws Exception
     */
    protected int execute(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        // Reaches the public execute(connection), which returns 0 unless overridden.
        return execute(privateConnection);
    }

    /**
     *
     * @throws Throwable
     */
    protected void finalize()
        throws Throwable
    {
        // Disposal also runs when the garbage collector finalizes the bean, before the
        // superclass's own finalizer runs.
        dispose();
        super.finalize();
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @throws Exception
     */
    protected void finish(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        // Reaches the public single-connection finish, whose body is empty here.
        finish(privateConnection);
    }

    /**
     *
     * @param source Object
     * @param id String
     * @return String
     */
    protected String fireFilter(Object source, String id)
    {
        // A null source gives an empty string without consulting any filter.
        if (source == null)
            return "";
        //过滤器
        BeanFilterListener filter = getFilter();
        // With no filter set, the shared BeanFilterAdapter instance decides.
        if (filter == null)
            filter = BeanFilterAdapter.getInstance();
        return filter.filterBean(new BeanEvent(source, id));
    }

    /**
     * 获取默认的SQL配置
     * @return QueryConfig
     */
    protected QueryConfig getDefaultQueryConfig()
    {
        // The config file name is the class name with ".xml" appended, for example "Order.xml"
        // when getClassName returns "Order". A new QueryConfig is built on every call.
        return new QueryConfig(getClassName().concat(".xml"));
    }

    /**
     *
     * @return BeanFilterListener
     */
    protected BeanFilterListener getFilter()
    {
        return listener;
    }

    /**
     * 获取有效的列标签
     * @param colname String
     * @param label String
     * @return String
     */
    protected String getValidColumnLabel(String colname, String label)
    {
        // The label replaces the column name only when labeling is on, the label is not blank and
        // it differs from the name: column "cust_id" labeled "customer" yields "customer". The
        // metadata loops in the builders and binders read members and name parameters by this
        // result.
        if (isDataLabeled() && (label != null) && (label.trim().length() > 0)
            && !colname.equals(label))
            colname = label;
        return colname;
    }

    /**
     *
     * @param connection Connection
     * @return int
     * @throws Exception
     */
    protected int insert(Connection connection)
        throws Exception
    {
        // Inserting does nothing by default and reports 0 rows.
        return 0;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return int
     * @throws Exception
     */
    protected int insert(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        return insert(privateConnection);
    }

    /**
     *
     * @param fieldName String
     * @return boolean
     */
    protected boolean isAutoIncrement(String fieldName)
    {
        // An exception from meta is printed and treated as false, so the column stays in generated
        // insert statements.
        try
        {
            return meta.isAutoIncrement(fieldName);
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
            return false;
        }
    }

    /**
     *
     * @param fieldName String
     * @return boolean
     */
    protected boolean isCalField(String fieldName)
    {
        // Likewise, a failing lookup counts as not calculated, so the column stays in generated
        // SQL and in the bound values.
        try
        {
            return meta.isCalField(fieldName);
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
            return false;
        }
    }

    /**
     *
     * @param fieldName String
     * @return boolean
     */
    protected boolean isNullableField(String fieldName)
    {
        // The lookup lower-cases the name to match setNullableFields, so "Remark" and "remark"
        // both hit. A null name or a null map answers false.
        if (fieldName == null)
            return false;
        if (nullables == null)
            return false;
        if (nullables.get(fieldName.toLowerCase()) != null)
            return true;
        return false;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param action String
     * @return int
     * @throws Exception
     */
    protected int process(Connection privateConnection, Connection centerConnection,
                          String action)
        throws Exception
    {
        // centerConnection is dropped; the action string reaches process(connection, action).
        return process(privateConnection, action);
    }

    /**
     *
     * @param connection Connection
     * @param action String
     * @return int
     * @throws Exception
     */
    protected int process(Connection connection, String action)
        throws Exception
    {
        // The default action handler does nothing for any action string and reports 0.
        return 0;
    }

    /**
     *
     * @param connection Connection
     * @return int
     * @throws Exception
     */
    protected int retrieve(Connection connection)
        throws Exception
    {
        // Retrieval is a no-op here and reports 0.
        return 0;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return int
     * @throws Exception
     */
    protected int retrieve(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        return retrieve(privateConnection);
    }

    /**
     *
     * @param connection Connection
     * @return int
     * @throws Exception
     */
    protected int update(Connection connection)
        throws Exception
    {
        // Update does nothing here and reports 0.
        return 0;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return int
     * @throws Exception
     */
    protected int update(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        return update(privateConnection);
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return boolean
     * @throws Exception
     */
    protected boolean validate(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        // Reaches the public validate(connection), which returns true unless overridden.
        return validate(privateConnection);
    }

    /**
     *
     * @param connection Connection
     * @return boolean
     * @throws Exception
     */
    protected boolean validateDelete(Connection connection)
        throws Exception
    {
        // The default check passes every delete.
        return true;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return boolean
     * @throws Exception
     */
    protected boolean validateDelete(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        return validateDelete(privateConnection);
    }

    /**
     *
     * @param connection Connection
     * @return boolean
     * @throws Exception
     */
    protected boolean validateInsert(Connection connection)
        throws Exception
    {
        // Every insert passes this default check.
        return true;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return boolean
     * @throws Exception
     */
    protected boolean validateInsert(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        return validateInsert(privateConnection);
    }

    /**
     *
     * @param connection Connection
     * @return boolean
     * @throws Exception
     */
    protected boolean validateUpdate(Connection connection)
        throws Exception
    {
        // Every update passes this default check.
        return true;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return boolean
     * @throws Exception
     */
    protected boolean validateUpdate(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        return validateUpdate(privateConnection);
    }

    /**
     *
     * @param connection Connection
     * @return int
     * @throws Exception
     */
    protected int verify(Connection connection)
        throws Exception
    {
        // Verification does nothing by default and reports 0.
        return 0;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @return int
     * @throws Exception
     */
    protected int verify(Connection privateConnection, Connection centerConnection)
        throws Exception
    {
        return verify(privateConnection);
    }

    /**
     * 别名接口
     * @param event AlterEvent
     * @return String
     */
    public String alterKey(AlterEvent event)
    {
        // A null event yields null. A delegate, if set, gets the event itself; otherwise the key
        // comes back unchanged through the two-argument form.
        if (event == null)
            return null;
        if (getAlterKeyInterface() != null)
            return getAlterKeyInterface().alterKey(event);
        return alterKey(event.getKey(), event.getDialect());
    }

    /**
     * 别名接口
     * @param keyField String
     * @param dialect String
     * @return String
     */
    public String alterKey(String keyField, String dialect)
    {
        // With no delegate, the field name is used as the column name for every dialect:
        // alterKey("qty", "oracle") returns "qty".
        if (getAlterKeyInterface() != null)
            return getAlterKeyInterface().alterKey(new AlterEvent(keyField, dialect));

        return keyField;
    }

    /**
     *
     * @param pSQL PreparedStatement
     * @throws Exception
     */
    public void assignInsertParameters(PreparedStatement pSQL) throws Exception
    {
        // A null statement is ignored.
        if (pSQL == null)
            return;
        // idx counts only bound parameters, so a skipped calculated column leaves no gap. The
        // column order and the skip rule match prepareInsertStatement's "?" list column for
        // column.
        int idx = 0;
        //数据表元信息
        ResultSetMetaData met = getMetaData();
        int isz = met.getColumnCount();
        for (int i = 0; i < isz; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));

            if (isCalField(colname))
                continue;

            idx++;
            Object parameter = getMember(colname);
            // A null member is bound as a VARCHAR null, whatever the column's type. Types are
            // tried in the order written, and setObject takes anything unmatched. A BigInteger is
            // bound through longValue(), which keeps only its low 64 bits.
            if (parameter == null)
                pSQL.setNull(idx, Types.VARCHAR);
            else if (parameter instanceof String)
                pSQL.setString(idx, (String) parameter);
            else if (parameter instanceof Integer)
                pSQL.setInt(idx, ( (Integer) parameter).intValue());
            else if (parameter instanceof Double)
                pSQL.setDouble(idx, ( (Double) parameter).doubleValue());
            else if (parameter instanceof Float)
                pSQL.setFloat(idx, ( (Float) parameter).floatValue());
            else if (parameter instanceof Long)
                pSQL.setLong(idx, ( (Long) parameter).longValue());
            else if (parameter instanceof Short)
                pSQL.setShort(idx, ( (Short) parameter).shortValue());
            else if (parameter instanceof BigDecimal)
                pSQL.setBigDecimal(idx, ( (BigDecimal) parameter));
            else if (parameter instanceof BigInteger)
                pSQL.setLong(idx, ( (BigInteger) parameter).longValue());
            else if (parameter instanceof java.sql.Date)
                pSQL.setDate(idx, ( (java.sql.Date) parameter));
            else if (parameter instanceof java.sql.Time)
                pSQL.setTime(idx, ( (java.sql.Time) parameter));
            else if (parameter instanceof java.sql.Timestamp)
                pSQL.setTimestamp(idx, ( (java.sql.Timestamp) parameter));
            else if (parameter instanceof Boolean)
                pSQL.setBoolean(idx, ( (Boolean) parameter).booleanValue());
            else if (parameter instanceof Byte)
                pSQL.setByte(idx, ( (Byte) parameter).byteValue());
            else if (parameter instanceof Blob)
                pSQL.setBlob(idx, ( (Blob) parameter));
            else if (parameter instanceof Clob)
                pSQL.setClob(idx, ( (Clob) parameter));
            else if (parameter instanceof byte[])
                pSQL.setBytes(idx, ( (byte[]) parameter));
            else
                pSQL.setObject(idx, parameter);
        }
    }

    /**
    *
    * @param pSQL PreparedStatement
    * @throws Exception
    */
    public void assignUpdateParameters(PreparedStatement pSQL) throws Exception
    {
        // A null statement is ignored.
        if (pSQL == null)
            return;
        int idx = 0;

        ResultSetMetaData met = getMetaData();
        int isz = met.getColumnCount();
        for (int i = 0; i < isz; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));
            // The first pass binds the SET values. Key columns, calculated columns and, when
            // updateNotNull is set, null columns are skipped, exactly as prepareUpdateStatement
            // left them out of the SET list.
            if (this.keys().containsKey(colname))
                continue;
            if (isCalField(colname))
                continue;
            // updateNotNull comes from the last prepareUpdateStatement call, so that call must run
            // first; without it the flag stays false and nulls are bound.
            if (updateNotNull && getMember(colname) == null)
                continue;
            idx++;
            Object parameter = getMember(colname);
            if (parameter == null)
                pSQL.setNull(idx, Types.VARCHAR);
            else if (parameter instanceof String)
                pSQL.setString(idx, (String) parameter);
            else if (parameter instanceof Integer)
                pSQL.setInt(idx, ( (Integer) parameter).intValue());
            else if (parameter instanceof Double)
                pSQL.setDouble(idx, ( (Double) parameter).doubleValue());
            else if (parameter instanceof Float)
                pSQL.setFloat(idx, ( (Float) parameter).floatValue());
            else if (parameter instanceof Long)
                pSQL.setLong(idx, ( (Long) parameter).longValue());
            else if (parameter instanceof Short)
                pSQL.setShort(idx, ( (Short) parameter).shortValue());
            else if (parameter instanceof BigDecimal)
                pSQL.setBigDecimal(idx, ( (BigDecimal) parameter));
            else if (parameter instanceof BigInteger)
                pSQL.setLong(idx, ( (BigInteger) parameter).longValue());
            else if (parameter instanceof java.sql.Date)
                pSQL.setDate(idx, ( (java.sql.Date) parameter));
            else if (parameter instanceof java.sql.Time)
                pSQL.setTime(idx, ( (java.sql.Time) parameter));
            else if (parameter instanceof java.sql.Timestamp)
                pSQL.setTimestamp(idx, ( (java.sql.Timestamp) parameter));
            else if (parameter instanceof Boolean)
                pSQL.setBoolean(idx, ( (Boolean) parameter).booleanValue());
            else if (parameter instanceof Byte)
                pSQL.setByte(idx, ( (Byte) parameter).byteValue());
            else if (parameter instanceof Blob)
                pSQL.setBlob(idx, ( (Blob) parameter));
            else if (parameter instanceof Clob)
                pSQL.setClob(idx, ( (Clob) parameter));
            else if (parameter instanceof byte[])
                pSQL.setBytes(idx, ( (byte[]) parameter));
            else
                pSQL.setObject(idx, parameter);
        } //for

        //key field
        int isz_key = met.getColumnCount();
        // The second pass binds key values in metadata order after all SET values, matching the
        // WHERE clause. Example: columns id (key), name and qty, with name null and notNull true,
        // give "set qty=? where id=?", so qty binds at 1 and id at 2.
        for (int i = 0; i < isz_key; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));
            if (this.keys().containsKey(colname)) {
                Object parameter = getMember(colname);
                //null keys are written as "is null" and take no parameter
                if (parameter == null)
                    continue;
                idx++;
                if (parameter instanceof String)
                    pSQL.setString(idx, (String) parameter);
                else if (parameter instanceof Integer)
                    pSQL.setInt(idx, ( (Integer) parameter).intValue());
                else if (parameter instanceof Double)
                    pSQL.setDouble(idx, ( (Double) parameter).doubleValue());
                else if (parameter instanceof Float)
                    pSQL.setFloat(idx, ( (Float) parameter).floatValue());
                else if (parameter instanceof Long)
                    pSQL.setLong(idx, ( (Long) parameter).longValue());
                else if (parameter instanceof Short)
                    pSQL.setShort(idx, ( (Short) parameter).shortValue());
                else if (parameter instanceof BigDecimal)
                    pSQL.setBigDecimal(idx, ( (BigDecimal) parameter));
                else if (parameter instanceof BigInteger)
                    pSQL.setLong(idx, ( (BigInteger) parameter).longValue());
                else if (parameter instanceof java.sql.Date)
                    pSQL.setDate(idx, ( (java.sql.Date) parameter));
                else if (parameter instanceof java.sql.Time)
                    pSQL.setTime(idx, ( (java.sql.Time) parameter));
                else if (parameter instanceof java.sql.Timestamp)
                    pSQL.setTimestamp(idx, ( (java.sql.Timestamp) parameter));
                else if (parameter instanceof Boolean)
                    pSQL.setBoolean(idx, ( (Boolean) parameter).booleanValue());
                else if (parameter instanceof Byte)
                    pSQL.setByte(idx, ( (Byte) parameter).byteValue());
                else if (parameter instanceof Blob)
                    pSQL.setBlob(idx, ( (Blob) parameter));
                else if (parameter instanceof Clob)
                    pSQL.setClob(idx, ( (Clob) parameter));
                else if (parameter instanceof byte[])
                    pSQL.setBytes(idx, ( (byte[]) parameter));
                else
                    pSQL.setObject(idx, parameter);
            }
        }
    }

    /**
     * 清除
     */
    public void clear()
    {
        // Resets the bean for reuse. meta, keys and the SQL cache are emptied in place, while the
        // transient map and query config are dropped and rebuilt lazily later. Nullable fields and
        // the alter-key and export delegates are kept.
        super.clear();
        meta.clear();
        keys.clear();
        sqlmap.clear();
        listener = null;
        transientVar = null;
        qryconfig = null;
    }

    /**
     * 关闭
     * @param rs ResultSet
     */
    public void close(ResultSet rs) {
        // The owning statement is closed first and the result set in the finally block, so closing
        // the result set is still attempted when getStatement or the statement close throws. Every
        // error is swallowed.
        if (rs != null) {
            try {
                Statement stm = rs.getStatement();
                if (stm != null) {
                    stm.close();
                }
            }
            catch (Exception e) {}
            finally {
                try {
                    rs.close();
                }
                catch (Exception e) {}
            }
        }
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return int
     * @throws Exception
     */
    public int collect(Connection privateConnection, Connection centerConnection,
                       Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        // The global connection and the map argument are not used here; the map parameter is
        // separate from the bean's own transient map.
        return collect(privateConnection, centerConnection);
    }

    /**
     *
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQuery(Connection connection)
        throws Exception
    {
        // Builds only a WHERE clause from the key fields and passes it to the "query" section with
        // "*" fields. Keys id = 5 and code = null give " where id=?id and code is null". Keys come
        // in HashMap order, and an empty key set gives no WHERE clause.
        String dialect = GlobalConfig.getDataSource(connection);
        StringBuilder buf = new StringBuilder();
        String seperator = " where ";
        for (Iterator<String> it = keys().keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key == null || key.trim().length() <= 0)
                continue;

            buf.append(seperator);

            Object param = getMember(key);

            String alterkey = alterKey(key, dialect);

            // A null key value is matched with "is null", because "=" never matches null in SQL,
            // and no placeholder is written for it. For other values, the column side goes through
            // alterKey while the placeholder keeps the bean's own name.
            if (param == null)
                buf.append(alterkey).append(" is null");
            else
                buf.append(alterkey).append("=?").append(key);

            seperator = " and ";
        }
        return createQuery(connection, "*", buf.toString());
    }

    /**
     *
     * @param connection Connection
     * @param fields String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQuery(Connection connection, String fields)
        throws Exception
    {
        return createQuery(connection, fields, null);
    }

    /**
     *
     * @param connection Connection
     * @param fields String
     * @param filter String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQuery(Connection connection, String fields,
                                          String filter)
        throws Exception
    {
        return createQuery("query", connection, fields, filter);
    }

    /**
     *
     * @param section String
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQuery(String section, Connection connection)
                throws Exception {
            // Selects all columns with no filter.
            return createQuery(section, connection, "*");
        }

    /**
     *
     * @param section String
     * @param connection Connection
     * @param fields String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQuery(String section, Connection connection,
                                          String fields)
        throws Exception
    {
        return createQuery(section, connection, fields, null);
    }

    /**
     *
     * @param section String
     * @param connection Connection
     * @param fields String
     * @param filter String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQuery(String section, Connection connection,
                                          String fields, String filter)
        throws Exception
    {
        // The table comes from getTable().
        return createQuery(section, connection, fields, filter, getTable());
    }

    /**
     *
     * @param section String
     * @param connection Connection
     * @param fields String
     * @param filter String
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQuery(String section, Connection connection,
                                          String fields, String filter,
                                          String tableName)
        throws Exception
    {
        ResultSetMetaData met = getMetaData();

        // A configured statement takes precedence. It only receives every non-calculated member as
        // a parameter, and fields, filter and tableName are not applied to it.
        ExecuteStatement sql = getExecuteStatementInterface(getClass(), section, connection);
        if (sql != null) {
            int isz = met.getColumnCount();
            for (int i = 0; i < isz; i++) {
                String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                     met.getColumnLabel(i + 1));

                if (isCalField(colname))
                    continue;
                sql.setParameter(colname, getMember(colname));
            }
            return createStatement(sql, section);
        }

        // The data-source name is the dialect handed to alterKey for each listed column.
        String dialect = GlobalConfig.getDataSource(connection);
        String seperator = "";
        sql = new KnSQL(this);
        sql.append("select ");
        // Explicit fields are copied verbatim, and parameters are still bound for every
        // non-calculated column. With no fields, the non-calculated columns are listed by their
        // alterKey names. With no metadata columns, "*" is used.
        if ( (fields != null) && (fields.trim().length() > 0)) {
            sql.append(fields);
            int isz = met.getColumnCount();
            for (int i = 0; i < isz; i++) {
                String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                     met.getColumnLabel(i + 1));

                if (isCalField(colname))
                    continue;

                sql.setParameter(colname, getMember(colname));
            }
        }
        else if (met != null && met.getColumnCount() > 0) {
            int isz = met.getColumnCount();
            for (int i = 0; i < isz; i++) {
                String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                     met.getColumnLabel(i + 1));

                if (isCalField(colname))
                    continue;
                String alterkey = alterKey(colname, dialect);

                //1.+column
                sql.append(seperator);
                sql.append(alterkey);
                seperator = ",";
                //set parameter
                sql.setParameter(colname, getMember(colname));
            }
        }
        else
            sql.append("*");
        // The filter is appended right after the table name, so it must carry its own leading
        // space, as the " where " produced by createQuery(connection) does.
        sql.append(" from ");
        sql.append(tableName);
        sql.append( (filter == null) ? "" : filter);

        // QueryConfig may still replace the assembled statement for this section and dialect
        // before createStatement finishes it.
        sql = fetchQuery(section, connection, sql);
        return createStatement(sql, section);
    }

    /**
     *
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForCollect(Connection connection)
        throws Exception
    {
        // Uses section "collect" with all columns, no filter and getTable().
        return createQuery("collect", connection);
    }

    /**
     *
     * @param connection Connection
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForCollect(Connection connection,
                                                    String tableName)
        throws Exception
    {
        return createQuery("collect", connection, "*", null, tableName);
    }

    /**
     *
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForDelete(Connection connection)
        throws Exception
    {
        return createQueryForDelete("delete", connection);
    }

    /**
     *
     * @param connection Connection
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForDelete(Connection connection, String tableName) throws Exception {
            return createQueryForDelete("delete", connection, tableName);
        }

    /**
     *
     * @param section String
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForDelete(String section, Connection connection)
        throws Exception
    {
        return createQueryForDelete(section, connection, getTable());
    }

    /**
     *
     * @param section String
     * @param connection Connection
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForDelete(String section, Connection connection,
                                                   String tableName)
        throws Exception
    {
        // A configured delete statement receives every non-calculated member as a parameter, not
        // only the keys, and tableName is not applied to it.
        ExecuteStatement sql = getExecuteStatementInterface(getClass(), section, connection);
        if (sql != null) {
            ResultSetMetaData met = getMetaData();
            int isz = met.getColumnCount();
            for (int i = 0; i < isz; i++) {
                String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                     met.getColumnLabel(i + 1));
                if (isCalField(colname))
                    continue;
                sql.setParameter(colname, getMember(colname));
            }
            return createStatement(sql, section);
        }
        String dialect = GlobalConfig.getDataSource(connection);
        // The builder writes "delete from t" plus one condition per key, such as " where id=?id
        // and code is null". Only non-null keys get a parameter, and with no key fields the
        // statement has no WHERE clause.
        String seperator = " where ";

        //prepare statement
        sql = new KnSQL(this);
        sql.setDebugging(isDebugging());

        //build sql string
        sql.append("delete from ");
        sql.append(tableName);

        for (Iterator<String> it = keys().keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key == null || key.trim().length() <= 0)
                continue;
            //field
            sql.append(seperator);

            Object param = getMember(key);

            String alterkey = alterKey(key, dialect);
            if (param == null) {
                // A null key is written as "is null" and is not registered as a parameter, unlike
                // the non-null branch below.
                sql.append(alterkey);
                sql.append(" is null");
            }
            else {
                sql.append(alterkey);
                sql.append("=?");
                sql.append(key);
                sql.setParameter(key, param);
            }
            seperator = " and ";
        } //for

        sql = fetchQuery(section, connection, sql);
        return createStatement(sql, section);
    }

    /**
     *
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForInsert(Connection connection)
        throws Exception
    {
        return createQueryForInsert("insert", connection);
    }

    /**
     *
     * @param connection Connection
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForInsert(Connection connection, String tableName) throws Exception {
            return createQueryForInsert("insert", connection, tableName);
        }

    /**
     *
     * @param section String
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForInsert(String section, Connection connection)
        throws Exception
    {
        return createQueryForInsert(section, connection, getTable());
    }

    /**
     *
     * @param section String
     * @param connection Connection
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForInsert(String section, Connection connection,
                                                   String tableName)
        throws Exception
    {
        ResultSetMetaData met = getMetaData();
        ExecuteStatement sql = getExecuteStatementInterface(getClass(), section, connection);
        // The configured path binds every column that is neither calculated nor auto-increment,
        // the same set that the builder below lists.
        if (sql != null) {
            int isz = met.getColumnCount();
            for (int i = 0; i < isz; i++) {
                String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                     met.getColumnLabel(i + 1));
                if (isCalField(colname) || isAutoIncrement(colname))
                    continue;
                sql.setParameter(colname, getMember(colname));
            }
            return createStatement(sql, section);
        }
        String dialect = GlobalConfig.getDataSource(connection);
        String seperator = "";

        //prepare statement
        sql = new KnSQL(this);
        sql.setDebugging(isDebugging());
        // Column names and placeholders come from two passes over the same metadata with the same
        // skip rule, so they line up one to one. Columns id (auto-increment), name and total
        // (calculated) give "insert into t(name) values(?name)".
        sql.append("insert into ");
        sql.append(tableName);
        sql.append("(");
        //colmodel
        int isz = met.getColumnCount();
        for (int i = 0; i < isz; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));

            if (isCalField(colname) || isAutoIncrement(colname))
                continue;
            sql.append(seperator);
            sql.append(alterKey(colname, dialect));
            seperator = ",";
        }
        sql.append(") values(");
        //values
        seperator = "";
        int isz1 = met.getColumnCount();
        for (int i = 0; i < isz1; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));

            if (isCalField(colname) || isAutoIncrement(colname))
                continue;
            sql.append(seperator);
            //field
            sql.append("?");
            // The placeholder keeps the bean's own name, which is also the setParameter name,
            // while the column list above used the alterKey name.
            sql.append(colname);
            sql.setParameter(colname, getMember(colname));
            seperator = ",";
        }
        sql.append(")");

        sql = fetchQuery(section, connection, sql);
        return createStatement(sql, section);
    }

    /**
     *
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForRetrieve(Connection connection)
        throws Exception
    {
        // Uses getTable().
        return createQueryForRetrieve(connection, getTable());
    }

    /**
     *
     * @param connection Connection
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForRetrieve(Connection connection, String tableName)
        throws Exception
    {
        // Builds the same key WHERE clause as createQuery(connection), but for section "retrieve"
        // and the given table. createQuery then binds every non-calculated column, keys included,
        // because the fields argument is "*".
        String dialect = GlobalConfig.getDataSource(connection);
        StringBuilder buf = new StringBuilder();
        String seperator = " where ";
        for (Iterator<String> it = keys().keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key == null || key.trim().length() <= 0)
                continue;
            //field
            buf.append(seperator);
            Object param = getMember(key);

            String alterkey = alterKey(key, dialect);
            if (param == null) {
                buf.append(alterkey);
                buf.append(" is null");
            }
            else
                buf.append(alterkey)
                    .append("=?")
                    .append(key);
            seperator = " and ";
        } //for
        return createQuery("retrieve", connection, "*", buf.toString(), tableName);
    }

    /**
     *
     * @param connection Connection
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForUpdate(Connection connection)
        throws Exception
    {
        // notNull defaults to true, so null members are left out of the SET list unless they are
        // listed as nullable.
        return createQueryForUpdate(connection, true);
    }

    /**
     *
     * @param connection Connection
     * @param notNull boolean
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForUpdate(Connection connection, boolean notNull)
        throws Exception
    {
        return createQueryForUpdate("update", connection, notNull);
    }

    /**
     *
     * @param connection Connection
     * @param notNull boolean
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForUpdate(Connection connection, boolean notNull,
                                                   String tableName)
        throws Exception
    {
        return createQueryForUpdate("update", connection, notNull, tableName);
    }

    /**
     *
     * @param connection Connection
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForUpdate(Connection connection, String tableName) throws Exception {
            // notNull defaults to true here as well.
            return createQueryForUpdate(connection, true, tableName);
        }

    /**
     *
     * @param section String
     * @param connection Connection
     * @param notNull boolean
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForUpdate(String section, Connection connection,
                                                   boolean notNull)
        throws Exception
    {
        return createQueryForUpdate(section, connection, notNull, getTable());
    }

    /**
     *
     * @param section String
     * @param connection Connection
     * @param notNull boolean
     * @param tableName String
     * @return ExecuteStatement
     * @throws Exception
     */
    public ExecuteStatement createQueryForUpdate(String section, Connection connection,
                                                   boolean notNull, String tableName)
        throws Exception
    {
        //nothing to update: return an empty statement
        if (isDataNull(notNull))
            return new KnSQL(this);

        // The configured update statement gets every non-calculated member, keys included, as
        // parameters; notNull and tableName are not applied to it.
        ExecuteStatement sql = getExecuteStatementInterface(getClass(), section, connection);
        if (sql != null) {
            ResultSetMetaData met = getMetaData();
            int isz = met.getColumnCount();
            for (int i = 0; i < isz; i++) {
                String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                     met.getColumnLabel(i + 1));
                if (isCalField(colname))
                    continue;
                //field
                sql.setParameter(colname, getMember(colname));
            }
            return createStatement(sql, section);
        }

        String dialect = GlobalConfig.getDataSource(connection);
        String seperator = "";

        //prepare statement
        sql = new KnSQL(this);
        sql.setDebugging(isDebugging());

        //build sql string
        sql.append("update ");
        sql.append(tableName);
        sql.append(" set ");

        //update field
        for (Enumeration<String> ken = datahat.keys(); ken.hasMoreElements(); ) {
            // SET candidates come from the names in datahat, not from the metadata, so a name must
            // pass hasSchema. Key and calculated fields are skipped, and the order follows
            // datahat's enumeration.
            String key = ken.nextElement();
            if (key == null || key.trim().length() <= 0)
                continue;
            if (keys().containsKey(key))
                continue;
            if (!hasSchema(key))
                continue;
            if (isCalField(key))
                continue;
            String alterkey = alterKey(key, dialect);
            //field
            Object param = getMember(key);

            // With notNull, a null value is dropped unless setNullableFields listed the field, so
            // a listed field can still be written as null: remark listed and null gives
            // "remark=?remark" bound to null.
            if (notNull && param == null && !isNullableField(key))
                //ignore update null to database!
                continue;
            //field
            sql.append(seperator);
            sql.append(alterkey);
            sql.append("=?");
            sql.append(key);
            //set parameter
            sql.setParameter(key, param);
            seperator = ", ";
        }

        //where
        seperator = " where ";
        // The WHERE clause uses the key map, as createQueryForDelete does; a null key is tested
        // with "is null" and takes no parameter.
        for (Iterator<String> it = keys().keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (key == null || key.trim().length() <= 0)
                continue;
            //field
            sql.append(seperator);

            Object param = getMember(key);
            String alterkey = alterKey(key, dialect);
            if (param == null) {
                sql.append(alterkey);
                sql.append(" is null");
            }
            else {
                sql.append(alterkey);
                sql.append("=?");
                sql.append(key);
                sql.setParameter(key, param);
            }
            seperator = " and ";
        } //for

        sql = fetchQuery(section, connection, sql);
        return createStatement(sql, section);
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return int
     * @throws Exception
     */
    public int delete(Connection privateConnection, Connection centerConnection,
                      Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        return delete(privateConnection, centerConnection);
    }

    /**
     *
     * @param status int
     * @throws Exception
     */
    public void destroy(int status)
        throws Exception
    {}

    /**
     * 消除
     */
    public void dispose()
    {
        // The collections are cleared before being dropped, so anyone holding the maps returned by
        // keys() sees them emptied. The null checks let a repeated call, such as finalize after an
        // explicit dispose, get through these steps.
        if (keys != null)
            keys.clear();
        if (transientVar != null)
            transientVar.clear();
        if (sqlmap != null)
        	sqlmap.clear();
        listener = null;
        // After this, meta, keys and sqlmap are null, so the schema, key and statement methods
        // cannot be used. The nullable map and the export delegate are left in place.
        meta = null;
        keys = null;
        transientVar = null;
        sqlmap = null;
        qryconfig = null;
        alterKeyInterface = null;
        //释放
        super.dispose();
    }

    /**
     *
     * @param connection Connection
     * @return int
     * @throws Exception
     */
    public int execute(Connection connection)
        throws Exception
    {
        // The public execute hook does nothing and reports 0 unless overridden.
        return 0;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return int
     * @throws Exception
     */
    public int execute(Connection privateConnection, Connection centerConnection,
                       Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        return execute(privateConnection, centerConnection);
    }

    /**
     * 回调结果
     * @param rs ResultSet
     * @throws SQLException
     */
    public void fetchResult(ResultSet rs) throws SQLException {

            //ignore
        }

    /**
     *  获取数据字段列表
     * @param vector List
     * @return String[]
     * @throws SQLException
     */
    public String[] fetchSchema(List<Object> vector) throws SQLException {
        // Calculated fields are left out of both the names and the values.
        return fetchSchema(vector, false);
    }

    /**
     *  获取数据字段列表
     * @param vector List
     * @param includeCalField boolean
     * @return String[]
     * @throws SQLException
     */
    public String[] fetchSchema(List<Object> vector, boolean includeCalField)
        throws SQLException {
        // Names are collected in metadata order. When vector is non-null, it gets one value per
        // name in the same order, converted by the column's JDBC type.
        ArrayList<Object> flist = new ArrayList<Object>();

        ResultSetMetaData met = getMetaData();

        int isz = met.getColumnCount();
        for (int i = 0; i < isz; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));
            //ignore cal field ?
            if (!includeCalField && isCalField(colname))
                continue;
            int coltype = met.getColumnType(i + 1);

            if (colname != null) {
                flist.add(colname);

                // Long character and long binary types become bytes, BLOB a stream and CLOB a
                // reader, all made from the member's string form; any other type falls back to the
                // string.
                if (vector != null)
                    try {
                    switch (coltype) {
                        case Types.BIT:
                            vector.add( (Boolean) getBoolean(colname));
                            break;
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        case Types.INTEGER:
                            vector.add( (Integer) getInt(colname));
                            break;
                        case Types.BIGINT:
                            vector.add( (Long) getLong(colname));
                            break;
                        case Types.LONGVARBINARY:
                        case Types.LONGVARCHAR:
                            vector.
                                add(stringToBytes( (String) getString(colname)));
                            break;
                        case Types.CHAR:
                        case Types.VARCHAR:
                            vector.add( (String) getString(colname));
                            break;
                        case Types.NUMERIC: //NUMBER
                        case Types.DECIMAL:
                            vector.add( (BigDecimal) getBigDecimal(colname));
                            break;
                        case Types.FLOAT:
                        case Types.REAL:
                            vector.add( (Float) getFloat(colname));
                            break;
                        case Types.DOUBLE:
                            vector.add( (Double) getDouble(colname));
                            break;
                        case Types.DATE:
                            vector.add(getDate(colname));
                            break;
                        case Types.TIME:
                            vector.add(getTime(colname));
                            break;
                        case Types.TIMESTAMP:
                            vector.add(getTimestamp(colname));
                            break;
                        case Types.BLOB:
                            vector.
                                add(stringToStream( (String) getString(colname)));
                            break;
                        case Types.CLOB:
                            vector.
                                add(stringToReader( (String) getString(colname)));
                            break;
                        default:
                            vector.add( (String) getString(colname));
                            break;
                        }
                    }
                    catch (ClassCastException ex) {
                        // A cast failure becomes an SQLException with vendor code -2005, and any
                        // other failure one with code -2006; both pass the column name in the
                        // SQLState slot.
                        Console.out.print(ex);
                        throw new SQLException("\'" + colname +
                            "\' can not cast to expect data type [" + coltype +
                            "]", colname, -2005);
                    }
                    catch (Exception ex) {
                        Console.out.print(ex);
                        throw new SQLException("\'" + colname +
                            "\' is unrecognized [" + coltype + "]", colname,
                            -2006);
                    }
            }
        }
        String[] result = new String[flist.size()];
        flist.toArray(result);
        return result;
    }

    /**
     * 获取版本信息
     * @return String
     */
    public String fetchVersion()
    {
        // Appends this class, printed as "class ..." by Class.toString, and its revision line to
        // the superclass's version text.
        return new StringBuilder().append(super.fetchVersion())
            .append(BeanDataProcess.class)
            .append("=$Revision: 1.0 $\n").toString();
    }

    /**
     * 本级更新后
     * @param connection Connection
     * @throws Exception
     */
    public void finish(Connection connection)
        throws Exception
    {}

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @throws Exception
     */
    public void finish(Connection privateConnection, Connection centerConnection,
                       Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        finish(privateConnection, centerConnection);
    }

    /**
     * 获取别名接口
     * @return AlterKeyInterface
     */
    public AlterKeyInterface getAlterKeyInterface()
    {
        return alterKeyInterface;
    }

    /**
     * 获取数据导出结果接口
     * @return ExportResultInterface
     */
    public ExportResultInterface getExportResultInterface()
    {
        return exportResultInterface;
    }

    /**
    *
    * @param column int
    * @return BeanFieldInterface
    */
   public BeanFieldInterface getMeta(int column) {
       return meta.getColumn(column);
   }

    /**
     *
     * @param columnName String
     * @return BeanFieldInterface
     */
    public BeanFieldInterface getMeta(String columnName)
    {
        return meta.getColumn(columnName);
    }

    /**
     *
     * @return QueryConfig
     */
    public QueryConfig getQueryConfig()
    {
        // With no stored config, a new default is built on each call and not kept, so
        // setQueryConfig is the way to reuse one config object.
        if (qryconfig == null)
            return getDefaultQueryConfig();
        return qryconfig;
    }

    /**
     * Creates the map on first use and returns that same instance until clear or dispose drops it,
     * so callers and statements see each other's entries.
     */
    public Map<String, Object> getTransient()
    {
        if (transientVar == null)
            transientVar = new HashMap<String, Object>();
        return transientVar;
    }

    /**
     *
     * @param schemaName String
     * @return boolean
     */
    public boolean hasSchema(String schemaName)
    {
        // Asks meta whether the field exists; createQueryForUpdate uses this to keep non-schema
        // names out of the SET list.
        return meta.hasField(schemaName);
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return int
     * @throws Exception
     */
    public int insert(Connection privateConnection, Connection centerConnection,
                      Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        return insert(privateConnection, centerConnection);
    }

    /**
     * Null values count as empty.
     */
    public boolean isDataNull()
    {
        return isDataNull(true);
    }

    public boolean isDataNull(boolean notNull)
    {
        // Returns false at the first name in datahat that is not blank, not a key and not
        // calculated, and whose value counts: with notNull any non-null value, without it any
        // value at all. Example: datahat holding id (key) and name = null gives true with notNull
        // and false without it.
        for (Enumeration<String> ken = datahat.keys(); ken.hasMoreElements(); ) {
            String key = ken.nextElement();
            if (key == null || key.trim().length() <= 0)
                continue;
            if (keys().containsKey(key))
                continue;
            if (isCalField(key))
                continue;
            Object value = getMember(key);
            if (notNull && value == null)
                continue;
            return false;
        }
        return true;
    }

    /**
     * 主键列集
     * @return Map
     */
    public Map<String, String> keys()
    {
        // Returns the live map, so changes made through it alter the key set that the builders
        // use.
        return keys;
    }

    /**
     *
     * @param rs ResultSet
     */
    public void notifyExportResult(ResultSet rs)
    {
        // Reports using the bean's own transient map.
        notifyExportResult(rs, getTransient());
    }

    /**
     *
     * @param rs ResultSet
     * @param transientVar Map
     */
    public void notifyExportResult(ResultSet rs, Map<String, Object> transientVar)
    {
        // A null result set, or no export receiver, means nothing is reported.
        if (rs == null)
            return;
        if (getExportResultInterface() != null)
            getExportResultInterface()
                .notifyExportResult(new ExportResultEvent(this, rs, transientVar));
    }

    /**
     * 可以为空字段列集
     * @return Map
     */
    public Map<String, String> nullableFields()
    {
        // Returns the live map that isNullableField and createQueryForUpdate read.
        return nullables;
    }

    /**
     * 预准备字段
     * @param connection Connection
     * @return PreparedStatement
     * @throws Exception
     */
    public PreparedStatement prepareInsertStatement(Connection connection)
        throws Exception
    {
        // Positional counterpart of createQueryForInsert for plain JDBC: columns id, name and
        // total (calculated) on table t give "insert into t(id,name) values(?,?)". Only calculated
        // columns are skipped and auto-increment ones stay, so assignInsertParameters binds values
        // in exactly this order.
        ResultSetMetaData met = getMetaData();

        //构造SQL
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ");
        sql.append(getTable());
        sql.append("(");

        String dialect = GlobalConfig.getDataSource(connection);

        String seperator = "";
        int isz = met.getColumnCount();
        for (int i = 0; i < isz; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));

            if (isCalField(colname))
                continue;

            //构造SQL
            sql.append(seperator);
            sql.append(alterKey(colname, dialect));
            seperator = ",";
        }
        sql.append(") values(");

        seperator = "";
        int isz1 = met.getColumnCount();
        for (int i = 0; i < isz1; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));

            if (isCalField(colname))
                continue;
            sql.append(seperator);
            sql.append("?");
            seperator = ",";
        }
        sql.append(")");

        // The statement is prepared on the given connection, and closing it is left to the caller.
        return connection.prepareStatement(sql.toString());
    }

    /**
     *
     * @param datasource String
     * @param action String
     * @param sql KnSQL
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQuery(String datasource, String action, KnSQL sql) {
            // Registers under the runtime class name.
            return prepareQuery(getClass().getName(), datasource, action, sql);
        }

    /**
     * 关键字准备
     * @param datasource String
     * @param action String
     * @param sql String
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQuery(String datasource, String action, String sql) {
            return prepareQuery(getClass().getName(), datasource, action, sql);
        }

    /**
     * 关键字准备
     * @param clazz String
     * @param datasource String
     * @param action String
     * @param sql KnSQL
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQuery(String clazz, String datasource, String action,
                 KnSQL sql) {
        // A null clazz falls back to the runtime class name.
        if (clazz == null)
            clazz = getClass().getName();
        // Example key: class "a.Order", data source "MySQL" and action "Insert" give
        // "a.Order.mysql.insert", the same form that fetchQuery(clazz, datasource, action) looks
        // up.
        String key = clazz.concat(".").
            concat(  (datasource == null ? "" : datasource.toLowerCase())
                   .concat(".")
                   .concat(action == null ? "" : action.toLowerCase())
        );
        ExecuteStatement result = sqlmap.get(key);
        // An existing entry wins: the passed statement is ignored, the cached entry's debugging
        // flag is refreshed, and whatever fetchQuery(key) returns for it comes back. The first
        // registration for a key therefore stays in force.
        if (result != null) {
            result.setDebugging(isDebugging());
            return fetchQuery(key);
        }
        // A new statement is tagged with the data source as its dialect and this bean as its
        // relatable before it is cached. With a null sql and no cached entry, null comes back.
        if (sql != null) {
            sql.setDebugging(isDebugging());
            sql.setDialect(datasource);
            sql.setRelatable(this);
            sqlmap.put(key, sql);
        }
        return fetchQuery(key);
    }

    /**
     * 关键字准备
     * @param clazz String
     * @param datasource String
     * @param action String
     * @param sql String
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQuery(String clazz, String datasource, String action,
                              String sql) {
        // The text is wrapped in a new KnSQL on every call, even when the key is already cached
        // and the wrapper is then ignored.
        return prepareQuery(clazz, datasource, action, new KnSQL(sql));
    }

    /**
     * DB2关键字准备
     * @param action String
     * @param sql KnSQL
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForDB2(String action, KnSQL sql) {
            // Fixed lower-case data-source names such as "db2" match the lower-cased data source
            // in fetchQuery's lookups.
            return prepareQuery(getClass().getName(), "db2", action, sql);
        }

    /**
    * DB2关键字准备
     * @param action String
     * @param sql String
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForDB2(String action, String sql) {
            return prepareQuery(getClass().getName(), "db2", action, sql);
        }

    /**
     * 通用关键字准备
     * @param action String
     * @param sql KnSQL
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForGeneral(String action, KnSQL sql) {
            // "general" entries are the fallback that fetchQuery uses when no dialect entry exists
            // for the action.
            return prepareQuery(getClass().getName(), "general", action, sql);
        }

    /**
     * 通用关键字准备
     * @param action String
     * @param sql String
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForGeneral(String action, String sql) {
            return prepareQuery(getClass().getName(), "general", action, sql);
        }

    /**
     * Informix 关键字准备
     * @param action String
     * @param sql KnSQL
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForInformix(String action, KnSQL sql) {
            return prepareQuery(getClass().getName(), "informix", action, sql);
        }

    /**
     * Informix 关键字准备
     * @param action String
     * @param sql String
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForInformix(String action, String sql) {
            return prepareQuery(getClass().getName(), "informix", action, sql);
        }

    /**
     * MySQL 关键字准备
     * @param action String
     * @param sql KnSQL
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForMySQL(String action, KnSQL sql) {
            return prepareQuery(getClass().getName(), "mysql", action, sql);
        }

    /**
     * MySQL 关键字准备
     * @param action String
     * @param sql String
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForMySQL(String action, String sql) {
            return prepareQuery(getClass().getName(), "mysql", action, sql);
        }

    /**
     * Oracle 关键字准备
     * @param action String
     * @param sql KnSQL
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForOracle(String action, KnSQL sql) {
            return prepareQuery(getClass().getName(), "oracle", action, sql);
        }

    /**
     * Oracle 关键字准备
     * @param action String
     * @param sql String
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForOracle(String action, String sql) {
            return prepareQuery(getClass().getName(), "oracle", action, sql);
        }

    /**
     * MS SQL Server 关键字准备
     * @param action String
     * @param sql KnSQL
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForSQLServer(String action, KnSQL sql) {
            return prepareQuery(getClass().getName(), "sqlserver", action, sql);
        }

    /**
     * MS SQL Server 关键字准备
     * @param action String
     * @param sql String
     * @return ExecuteStatement
     */
    public ExecuteStatement prepareQueryForSQLServer(String action, String sql) {
            return prepareQuery(getClass().getName(), "sqlserver", action, sql);
        }

    /**
     * 准备预准备更新
     * @param connection Connection
     * @param notNull boolean
     * @return PreparedStatement
     * @throws Exception
     */
    public PreparedStatement prepareUpdateStatement(Connection connection, boolean notNull)
        throws Exception
    {
        //no key fields, no update
        if (keys().isEmpty())
            return null;

        ResultSetMetaData met = getMetaData();
        // Remembers notNull for assignUpdateParameters, which must be called after this so it
        // binds the same columns.
        updateNotNull = notNull;

        //构造更新SQL
        StringBuilder sql = new StringBuilder();
        String dialect = GlobalConfig.getDataSource(connection);
        String seperator = "";
        sql.append("update ");
        sql.append(getTable());
        sql.append(" set ");
        //update 字段
        int isz = met.getColumnCount();
        // The SET list walks the metadata, skipping keys, calculated columns and, with notNull,
        // null members; unlike createQueryForUpdate, it ignores the nullable list.
        for (int i = 0; i < isz; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));

            if (this.keys().containsKey(colname))
                continue;
            if (isCalField(colname))
                continue;

            String alterkey = alterKey(colname, dialect);
            Object param = getMember(colname);
            //空数据是否修改(update)
            if (notNull && param == null)
                continue;
            //构造SQL
            sql.append(seperator);
            sql.append(alterkey).append("=?");
            seperator = ", ";
        }

        // The WHERE clause covers only key names that are also metadata columns, in metadata
        // order. A null key becomes "is null" without a "?", matching the binding pass.
        seperator = " where ";
        int isz1 = met.getColumnCount();
        for (int i = 0; i < isz1; i++) {
            String colname = getValidColumnLabel(met.getColumnName(i + 1),
                                                 met.getColumnLabel(i + 1));

            if (!this.keys().containsKey(colname))
                continue;
            sql.append(seperator);

            Object param = getMember(colname);

            String alterkey = alterKey(colname, dialect);
            if (param == null)
                sql.append(alterkey).append(" is null");
            else
                sql.append(alterkey).append("=?");
            seperator = " and ";
        }
        return connection.prepareStatement(sql.toString());
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @param action String
     * @return int
     * @throws Exception
     */
    public int process(Connection privateConnection, Connection centerConnection,
                       Connection globalConnection, Map<String, Object> transientVar,
                       String action)
        throws Exception
    {
        return process(privateConnection, centerConnection, action);
    }

    /**
     * Has an empty body here, so keys, nullable fields and cached statements are untouched;
     * removeKeyFields, removeNullableFields or clear handle those.
     */
    public void removeAlls()
    {}

    /**
     *
     * @param fieldName String
     */
    public void removeKeyField(String fieldName)
    {
        // Lower-cases the name to match setKeyField; the calculated flag that setKeyField cleared
        // is not restored.
        if (fieldName == null)
            return;
        keys.remove(fieldName.toLowerCase());
    }

    /**
     * 删除关键字列集
     */
    public void removeKeyFields()
    {
        // The map is null after dispose, and then nothing happens.
        if (keys == null)
            return;
        keys.clear();
    }

    /**
     * remove all nullable fields
     */
    public void removeNullableFields()
    {
        // Only the nullable list is emptied; meta is not touched.
        if (nullables == null)
            return;
        nullables.clear();
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return int
     * @throws Exception
     */
    public int retrieve(Connection privateConnection, Connection centerConnection,
                        Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        return retrieve(privateConnection, centerConnection);
    }

    /**
     * 设置该数据表字段属性
     * @param calField boolean
     */
    public void setAllCalFields(boolean calField) {
           // Errors from meta are printed and swallowed, and nothing happens after dispose. Key
           // fields are not exempted here, although setKeyField clears the calculated flag for
           // them.
           try
           {
               if (meta != null)
                   meta.setAllCalFields(calField);
           }
           catch (Exception ex)
           {
               Console.out.print(ex);
           }
       }

    /**
     *
     * @param keyField boolean
     */
    public void setAllKeyFields(boolean keyField)
    {
        // Only meta is told; the keys map that the statement builders read is not changed here.
        try
        {
            if (meta != null)
                meta.setAllKeyFields(keyField);
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
        }
    }

    /**
     *
     * @param alterKeyInterface AlterKeyInterface
     */
    public void setAlterKeyInterface(AlterKeyInterface alterKeyInterface)
    {
        // Setting this bean as its own delegate is ignored, because alterKey(event) would then
        // call itself without end.
        if (this == alterKeyInterface)
            return;
        this.alterKeyInterface = alterKeyInterface;
    }

    /**
     *
     * @param fieldName String
     * @param calField boolean
     */
    public void setCalField(String fieldName, boolean calField)
    {
        // Errors from meta are printed and not rethrown.
        try
        {
            if (meta != null)
                meta.setCalField(fieldName, calField);
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
        }
    }

    /**
     *
     * @param calField boolean
     * @param fieldNames String[]
     */
    public void setCalFields(boolean calField, String[] fieldNames)
    {
        // Null or blank names are skipped.
        if (fieldNames == null)
            return;

        for (String name: fieldNames)
        {
            if ( (name == null)
                || (name.trim().length() <= 0))
                continue;
            setCalField(name, calField);
        }
    }

    /**
     *
     * @param exportResultInterface ExportResultInterface
     */
    public void setExportResultInterface(ExportResultInterface
                                         exportResultInterface)
    {
        this.exportResultInterface = exportResultInterface;
    }

    /**
     * 过滤器
     * @param listener BeanFilterListener
     */
    public void setFilter(BeanFilterListener listener)
    {
        // null restores the shared default filter used by fireFilter.
        this.listener = listener;
    }

    /**
     * 主键字段（关键字段）
     * @param fieldName String
     */
    public void setKeyField(String fieldName)
    {
        // Names are stored lower-cased, so "OrderNo" is kept as "orderno"; removing before putting
        // still leaves a single entry.
        if (fieldName == null)
            return;
        fieldName = fieldName.toLowerCase();
        keys.remove(fieldName);
        keys.put(fieldName, fieldName);
        //key fields are never calculated fields
        setCalField(fieldName, false);
    }

    /**
     *
     * @param fieldNames String[]
     */
    public void setKeyFields(String[] fieldNames)
    {
        // Null or blank names are skipped.
        if (fieldNames == null)
            return;

        for (String name: fieldNames)
        {
            if ( (name == null)
                || (name.trim().length() <= 0))
                continue;
            setKeyField(name);
        }
    }

    /**
     * 可以为空字段
     * @param fieldNames String[]
     */
    public void setNullableFields(String... fieldNames)
    {
        // A null array is ignored and blank names are skipped; names are lower-cased to match
        // isNullableField.
        if (fieldNames == null)
            return;

        for (String field: fieldNames)
        {
            if ( (field == null)
                || (field.trim().length() <= 0))
                continue;
            field = field.toLowerCase();
            nullables.remove(field);
            nullables.put(field, field);
        }
    }

    /**
     * SQL配置
     * @param config QueryConfig
     */
    public void setQueryConfig(QueryConfig config)
    {
        // Passing null reverts to building the default config on each call.
        qryconfig = config;
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return int
     * @throws Exception
     */
    public int update(Connection privateConnection, Connection centerConnection,
                      Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        return update(privateConnection, centerConnection);
    }

    /**
     *
     * @param connection Connection
     * @return boolean
     * @throws Exception
     */
    public boolean validate(Connection connection)
        throws Exception
    {
        // The public validate hook passes by default.
        return true;
    }

    /**
     * 是否要提交
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return boolean
     * @throws Exception
     */
    public boolean validate(Connection privateConnection, Connection centerConnection,
                            Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        // Reaches validate(connection) through the two-connection overload.
        return validate(privateConnection, centerConnection);
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return boolean
     * @throws Exception
     */
    public boolean validateDelete(Connection privateConnection, Connection centerConnection,
                                  Connection globalConnection,
                                  Map<String, Object> transientVar)
        throws Exception
    {
        // Reaches validateDelete(connection), which returns true unless overridden.
        return validateDelete(privateConnection, centerConnection);
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return boolean
     * @throws Exception
     */
    public boolean validateInsert(Connection privateConnection, Connection centerConnection,
                                  Connection globalConnection,
                                  Map<String, Object> transientVar)
        throws Exception
    {
        // Reaches validateInsert(connection) through the two-connection overload.
        return validateInsert(privateConnection, centerConnection);
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return boolean
     * @throws Exception
     */
    public boolean validateUpdate(Connection privateConnection, Connection centerConnection,
                                  Connection globalConnection,
                                  Map<String, Object> transientVar)
        throws Exception
    {
        // Reaches validateUpdate(connection) through the two-connection overload.
        return validateUpdate(privateConnection, centerConnection);
    }

    /**
     *
     * @param privateConnection Connection
     * @param centerConnection Connection
     * @param globalConnection Connection
     * @param transientVar Map
     * @return int
     * @throws Exception
     */
    public int verify(Connection privateConnection, Connection centerConnection,
                      Connection globalConnection, Map<String, Object> transientVar)
        throws Exception
    {
        // Reaches verify(connection), which reports 0 unless overridden.
        return verify(privateConnection, centerConnection);
    }
}
