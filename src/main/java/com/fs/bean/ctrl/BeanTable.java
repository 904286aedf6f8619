package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanField;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanMetaData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.EnquiryStatement;
import com.fs.bean.misc.ExecuteStatement;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.THashtable;
import com.fs.dev.Console;
import com.fs.interfaces.RelatableInterface;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * 与资料表交换的最小资料单元。
 *
 */
@SuppressWarnings("all")
 public class BeanTable extends BeanData
 {
    private Class<? extends BeanData> collectionClass = null;
    private boolean nullable = false;

    public static void main(String arg[]) {
        try {
            Connection conn = DBConnection.getConnection();
            BeanTable bt = new BeanTable();
            bt.setTable("tas");

            bt.addSchema("mktid", Types.VARCHAR);
            bt.addSchema("share", Types.VARCHAR);
            bt.addSchema("bond", Types.VARCHAR);
            bt.addSchema("value", Types.DECIMAL);
            // "unit" is a calculated field, so it is left out of insert and update. fetchResult
            // skips it unless the column is auto-increment.
            bt.addSchema("unit", Types.DECIMAL, true);

            bt.setString("mktid", "TOUCH");
            bt.setString("share", "BT");
            bt.setString("bond", "TOS");
            bt.setBigDecimal("value", new BigDecimal(12345));
            bt.setBigDecimal("unit", new BigDecimal(1200));
            bt.setKeyField("mktid");
            bt.setKeyField("share");

            // The demo deletes by the two key fields first, so the insert that follows does not
            // meet an existing row with the same keys.
            int delval = bt.delete(conn);
            Console.out.println("delete effected " + delval + " rows.");

            int inval = bt.insert(conn);
            Console.out.println("insert effected " + inval + " rows.");

            // Only value changes here. The update then matches on the keys set above.
            bt.setBigDecimal("value", new BigDecimal(55000));
            int upval = bt.update(conn);
            Console.out.println("update effected " + upval + " rows.");

            int reval = bt.retrieve(conn);
            Console.out.println("retrieve effected " + reval + " rows.");
        }
        catch (SQLException ex) {
            Console.out.print(ex);
            Console.out.println("ERROR CODE : " + ex.getErrorCode());
        }
        catch (Exception ex) {
            Console.out.print(ex);
        }
    }

    public BeanTable() {
        init();
    }

    public BeanTable(RelatableInterface relatable) {
        super(relatable);
        init();
    }

    /**
     * @param tableName
     *            String
     */
    public BeanTable(RelatableInterface relatable, String tableName) {
        super(relatable);
        setTable(tableName);
        init();
    }

    /**
     * @param tableName
     *            String
     */
    public BeanTable(String tableName) {
        setTable(tableName);
        init();
    }

    private void init() {
        // Every constructor ends here, so fetchResult and obtain use column names, not labels,
        // until labeling is turned on.
        setDataLabeled(false);
    }

    /**
     * @param conn
     *            Connection
     * @param queStmt
     *            ExecuteStatement
     * @throws Exception
     */
    protected void beforeQuery(Connection conn, ExecuteStatement queStmt) throws Exception {
    }

    /**
     * @param conn
     *            Connection
     * @param queStmt
     *            ExecuteStatement
     * @throws Exception
     */
    protected void beforeUpdate(Connection conn, ExecuteStatement queStmt) throws Exception {
    }

    /**
     * @param conn
     *            Connection
     * @throws Exception
     * @return ResultSet
     */
    protected ResultSet createCollectResultSet(Connection conn) throws Exception {
        ExecuteStatement queStmt = createQueryForCollect(conn);
        // beforeQuery runs between building and executing the statement. The caller must close the
        // returned ResultSet.
        beforeQuery(conn, queStmt);
        return queStmt.executeQuery(conn);
    }

    /**
     * @param conn
     *            Connection
     * @throws Exception
     * @return ResultSet
     */
    protected ResultSet createRetrieveResultSet(Connection conn) throws Exception {
        ExecuteStatement queStmt = createQueryForRetrieve(conn);
        beforeQuery(conn, queStmt);
        return queStmt.executeQuery(conn);
    }

    /**     
     * @throws Exception
     */
    protected int deleteChild(Connection conn) throws Exception {
        return 0;
    }

    /**
     * 清除变量，与 {@link #dispose} 相同功能。
     *
     * @throws Throwable
     */
    protected void finalize() throws Throwable {
        // Runs dispose at garbage collection, which also clears the collect class.
        dispose();
        super.finalize();
    }

    /**     
     * @throws Exception
     */
    protected int insertChild(Connection conn) throws Exception {
        return 0;
    }

    /**
     * @throws Exception
     */
    protected boolean obtainChild(BeanSchemaInterface bean) throws Exception {
        return true;
    }

    /**
     * @throws Exception
     */
    protected int updateChild(Connection conn, boolean notNull) throws Exception {
        return 0;
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。但没有对映的资料表字段。
     *
     * @param field
     *            BeanField , 结构字段。
     */
    public void addSchema(BeanField field) {
        super.addSchema(field);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。但没有对映的资料表字段。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param type
     *            int , {@link Types}
     */
    public void addSchema(String fieldName, int type) {
        super.addSchema(fieldName, type);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。但没有对映的资料表字段。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param type
     *            int , {@link Types}
     * @param calField
     *            boolean , 是否计算字段。true : 不加入 insert 或 update 。
     */
    public void addSchema(String fieldName, int type, boolean calField) {
        super.addSchema(fieldName, type, calField);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。但没有对映的资料表字段。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param type
     *            int , {@link Types}
     * @param calField
     *            boolean , 是否计算字段。true : 不加入 insert 或 update 。
     * @param identity
     *            boolean , 是否 identity 字段。
     */
    public void addSchema(String fieldName, int type, boolean calField, boolean identity) {
        super.addSchema(fieldName, type, calField, identity);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。但没有对映的资料表字段。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param type
     *            int , {@link Types}
     * @param label
     *            String , 结构字段别名，同时也是资料表栏位别名。
     */
    public void addSchema(String fieldName, int type, String label) {
        super.addSchema(fieldName, type, label);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。但没有对映的资料表字段。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param type
     *            int , {@link Types}
     * @param label
     *            String , 结构字段别名，同时也是资料表栏位别名。
     * @param calField
     *            boolean , 是否计算字段。true : 不加入 insert 或 update 。
     */
    public void addSchema(String fieldName, int type, String label, boolean calField) {
        super.addSchema(fieldName, type, label, calField);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。但没有对映的资料表字段。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param type
     *            int , {@link Types}
     * @param label
     *            String , 结构字段别名，同时也是资料表栏位别名。
     * @param calField
     *            boolean , 是否计算字段。true : 不加入 insert 或 update 。
     * @param keyField
     *            boolean , 是否关键字段。
     */
    public void addSchema(String fieldName, int type, String label, boolean calField, boolean keyField) {
        super.addSchema(fieldName, type, label, calField, keyField);
    }

    /**
     * 取得所符合的多笔资料。
     *
     * @param conn
     *            Connection , db 联机。
     * @throws Exception
     * @return int
     */
    public int collect(Connection conn) throws Exception {
        return collect(conn, collectClass());
    }

    /**
     * 取得所符合的多笔资料。
     *
     * @param conn
     *            Connection , db 联机。
     * @param collectClass
     *            Class , 集合资料要使用的 BeanData 形式， BeanData 的子类。
     * @throws Exception
     * @return int
     */
    public int collect(Connection conn, Class<? extends BeanData> collectClass) throws Exception {
        // A null connection or class returns 0 before removeAlls, so the rows already held stay
        // untouched.
        if (conn == null) {
            return 0;
        }
        if (collectClass == null) {
            return 0;
        }
        Trace.debug(this, "collection class : " + collectClass);

        // Earlier rows are dropped before querying. If the query or a row fails, this holds only
        // the rows read so far.
        removeAlls();
        int count = 0;

        // try-with-resources closes the ResultSet even when createDataSet throws.
        try (ResultSet rs = createCollectResultSet(conn)) {
            while (rs.next()) {
                // The returned count always equals the number of beans added here.
                count++;
                add(createDataSet(rs, collectClass));
            }
        }
        return count;
    }

    /**
     * {@link #collect}, {@link #gather} 时，取得此类别。未指定时回传本身的类别。
     *
     * @return Class
     */
    public Class<? extends BeanData> collectClass() {
        // A subclass collecting without a set class gets instances of its own subclass, not
        // BeanTable.
        return (collectionClass == null) ? this.getClass() : collectionClass;
    }

    /**
     * 指定 collect 后的 BeanData 类别。 当此值为 null ，
     * collect/gather 时会回传自已同样的类别。
     *
     * @param collectionClass
     *            Class
     */
    public void collectClass(Class<? extends BeanData> collectionClass) {
        // Passing null restores the default of this.getClass().
        this.collectionClass = collectionClass;
    }

    /**
     * 依 {@link #collectClass()} 产生 BeanData 。
     *
     */
    public BeanData createDataSet(ResultSet rs) throws Exception {
        return createDataSet(rs, collectClass());
    }
    /**
     * 依指定的 Class 产生 BeanData . 
     * 
     * @param rs
     * @param collectClass
     * @return
     * @throws Exception
     */
    public BeanData createDataSet(ResultSet rs, Class<? extends BeanData> collectClass) throws Exception {
        // Class.newInstance needs an accessible no-argument constructor. Any exception that
        // constructor throws propagates out of this call.
        BeanData bean = collectClass.newInstance();
        // 新实例没有结构时，沿用本 table 的结构与对映
        if (bean.meta.getColumnCount() <= 0) {
            // The new bean shares this table's meta object itself, while maphat is copied. Mapping
            // edits on one bean never reach another, but changes to meta are seen by every bean
            // built here.
            bean.meta = this.meta;
            bean.maphat = this.maphat == null ? null : new java.util.HashMap<>(this.maphat);
        }
        bean.setFilter(getFilter());
        bean.fetchResult(rs);
        return bean;
    }
    
    /**
     * 依 {@link #collectClass()} 回传 Enquiry .
     */
    public EnquiryStatement createEnquiry(Connection conn) throws Exception {
        return createEnquiry(conn, collectClass(), null);
    }

    /**
     * 产生 <code>UPDATE</code> 叙述的 {@link ExecuteStatement} ，
     * 以 <code>!isNullable()</code> 作为 notNull 参数。
     */
    public ExecuteStatement createQueryForUpdate(Connection conn) throws Exception {
        // Same default as update(Connection): notNull is true unless setNullable(true) was called.
        return createQueryForUpdate(conn, !isNullable());
    }

    /**
     * <p>
     * 清除目前和 table 对映的资料。没有关键栏位时只处理 {@link #deleteChild} 。
     * </p>
     *
     * @param conn
     *            Connection , db 联机。
     * @throws Exception
     * @return int
     */
    public int delete(Connection conn) throws Exception {
        // The child hook runs before the key check and its count is ignored. With no keys,
        // children are still processed but 0 is returned.
        deleteChild(conn);
        if (keys() == null || keys().isEmpty()) {
            return 0;
        }
        ExecuteStatement queStmt = createQueryForDelete(conn);
        // beforeUpdate receives the built statement and can change it before it executes.
        beforeUpdate(conn, queStmt);
        return queStmt.executeUpdate(conn);
    }

    /**
     * 清除 collect 类别，并呼叫父类的 dispose 。
     */
    public void dispose() {
        collectionClass = null;
        super.dispose();
    }

    /**
     * 取得 {@link ResultSet} 结果，并填入相对的 table 内容值。
     *
     * @param result
     *            ResultSet
     * @throws SQLException
     * @see #getMetaData
     */
    public void fetchResult(ResultSet result) throws SQLException {
        // The superclass reads the row first. The loop below then sets each column again by its
        // SQL type.
        super.fetchResult(result);

        // -- 取得资料表的 meta --//
        ResultSetMetaData met = getMetaData();
        // This table's own structure takes priority. The result set's metadata is used only when
        // that structure has no columns.
        if (met == null || met.getColumnCount() <= 0) {
            met = result.getMetaData();
        }

        int isz = met.getColumnCount();
        for (int i = 0; i < isz; i++) {
            // JDBC column indexes start at 1, hence i + 1.
            String colname = met.getColumnName(i + 1);
            // -- 取出所有栏位对映名称 --//
            if (isDataLabeled()) {
                String colalias = met.getColumnLabel(i + 1);
                // A label replaces the column name only when labeling is on and the label is
                // non-blank and differs. init turns labeling off by default.
                if (colalias != null && colalias.trim().length() > 0 && !colname.equals(colalias)) {
                    colname = colalias;
                }
            }
            // -- 计算栏位不取值，除非是自动递增。 --//
            if (isCalField(colname) && !met.isAutoIncrement(i + 1)) {
                continue;
            }

            // A NUMERIC column goes through getBigDecimal and a BIGINT through getLong. Any type
            // not listed below falls back to getString.
            int coltype = met.getColumnType(i + 1);

            if (colname != null) {
                try {
                    switch (coltype) {
                        case Types.CHAR:
                        case Types.VARCHAR:
                            setString(colname, result.getString(colname));
                            break;
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                            setBigDecimal(colname, result.getBigDecimal(colname));
                            break;
                        case Types.INTEGER:
                        case Types.SMALLINT:
                        case Types.TINYINT:
                            // getInt returns 0 for SQL NULL, so a null integer column is stored as
                            // 0. getLong, getFloat, getDouble and getBoolean behave the same way.
                            setInt(colname, result.getInt(colname));
                            break;
                        case Types.BIGINT:
                            setLong(colname, result.getLong(colname));
                            break;
                        case Types.REAL:
                        case Types.FLOAT:
                            setFloat(colname, result.getFloat(colname));
                            break;
                        case Types.BIT:
                            setBoolean(colname, result.getBoolean(colname));
                            break;
                        case Types.DOUBLE:
                            setDouble(colname, result.getDouble(colname));
                            break;
                        case Types.DATE:
                            setDate(colname, result.getDate(colname));
                            break;
                        case Types.TIME:
                            setTime(colname, result.getTime(colname));
                            break;
                        case Types.TIMESTAMP:
                            setTimestamp(colname, result.getTimestamp(colname));
                            break;
                        case Types.LONGVARBINARY:
                        case Types.LONGVARCHAR:
                            setString(colname, result.getString(colname));
                            break;
                        case Types.BLOB:
                            setString(colname, streamToString(result, colname));
                            break;
                        case Types.CLOB:
                            setString(colname, readerToString(result, colname));
                            break;
                        default:
                            setString(colname, result.getString(colname));
                    }
                }
                catch (SQLException ex) {
                    // The message is rebuilt with the column name appended, e.g. "... (value)", so
                    // the failing column shows in the error.
                    throw new SQLException(ex.getMessage() + " (" + colname + ")");
                }
            }
        }
    }

    public String fetchVersion() {
        return super.fetchVersion() + BeanTable.class + "=$Revision: 1.4 $\n";
    }

    /**
     * 取得所符合的多笔资料。
     *
     * @param conn
     *            Connection , db 联机。
     * @throws Exception
     * @return int
     */
    public int gather(Connection conn) throws Exception {
        return gather(conn, collectClass());
    }

    /**
     * 依 retrieve 查询取得所符合的多笔资料。
     *
     * @param conn
     *            Connection , db 联机。
     * @param collectClass
     *            Class , 集合资料要使用的 BeanData 形式， BeanData 的子类。
     * @throws Exception
     * @return int
     */
    public int gather(Connection conn, Class<? extends BeanData> collectClass) throws Exception {
        if (conn == null) {
            return 0;
        }
        if (collectClass == null) {
            return 0;
        }
        Trace.debug(this, "collection class : " + collectClass);

        removeAlls();
        int count = 0;

        // Unlike collect, gather runs the retrieve query, so the key conditions decide which rows
        // come back. beforeQuery still runs before executing.
        ExecuteStatement queStmt = createQueryForRetrieve(conn);
        beforeQuery(conn, queStmt);

        try (ResultSet rs = queStmt.executeQuery(conn)) {
            while (rs.next()) {
                count++;
                // This repeats createDataSet inline. Keep the two in step when changing how rows
                // become beans.
                BeanData bean = collectClass.newInstance();
                if (bean.meta.getColumnCount() <= 0) {
                    bean.meta = this.meta;
                    bean.maphat = this.maphat == null ? null : new java.util.HashMap<>(this.maphat);
                }
                bean.setFilter(getFilter());
                bean.fetchResult(rs);
                add(bean);
            }
        }
        return count;
    }

    /**
     * 将所有数值栏位设为此值。
     * 
     * @param value
     * @throws Exception
     */
    public void initNumericValue(BigDecimal value) throws Exception {
        // A null structure or value does nothing. For example, BigDecimal.ZERO sets every numeric
        // field to 0 and leaves the others unchanged.
        if (meta == null || value == null) {
            return;
        }
        int isz = meta.getColumnCount();
        for (int i = 0; i < isz; i++) {
            BeanFieldInterface bf = meta.getColumn(i + 1);
            if (bf != null && bf.isNumeric()) {
                setBigDecimal(bf.getName(), value);
            }
        }
    }

    /**
     * 进行新增动作。
     *
     * @param conn
     *            Connection , db 联机。
     * @return int , 本次影响的数目。
     */
    public int insert(Connection conn) throws Exception {
        // Children are inserted before this row, and their count is not part of the returned
        // value. Unlike delete and update, insert has no key check.
        insertChild(conn);
        ExecuteStatement queStmt = createQueryForInsert(conn);
        beforeUpdate(conn, queStmt);
        return queStmt.executeUpdate(conn);
    }

    /**
     * 传回指定字段是否是计算字段。
     *
     * @param fieldName
     *            String
     * @return boolean
     */
    public boolean isCalField(String fieldName) {
        return super.isCalField(fieldName);
    }

    /**
     * 当有栏位未给值，是否于SQL 补 IS NULL .
     * 
     * @return boolean
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * @param dbField
     *            String
     * @param schemaField
     *            String
     * @see #map(String,String)
     */
    public void map(String dbField, String schemaField) {
        super.map(dbField, schemaField);
    }

    /**
     * 复制另一个 BeanData 的表单名、结构及资料内容。
     *
     * @param bean BeanData
     * @throws Exception
     * @return boolean
     */
    public boolean obtain(BeanData bean) throws Exception {
        if (bean == null) {
            return false;
        }
        // The table name is copied, meta is cloned, and a new map receives the data entries, so
        // adding or removing fields afterwards does not touch the source. maphat is not copied.
        setTable(bean.getTable());
        meta = (BeanMetaData) bean.meta.clone();
        datahat = new THashtable<>();
        datahat.putAll(bean.datahat);
        return true;
    }

    /**
     * 依 bean 的结构及栏位值填入本 table 的栏位。
     *
     * @param bean
     *            BeanSchemaInterface
     * @throws Exception
     * @return boolean
     */
    public boolean obtain(BeanSchemaInterface bean) throws Exception {
        if (bean == null) {
            // With a null bean the superclass decides the result, and nothing here is changed.
            return super.obtain(bean);
        }
        // -- 取得资料表的 meta --//
        ResultSetMetaData met = getMetaData();
        // The bean's structure is adopted only when this table has none. An existing structure is
        // kept and drives the copy.
        if (met == null || met.getColumnCount() <= 0) {
            met = bean.getMetaData();

            // Only a BeanMetaData structure is copied into meta, with each column mapped to
            // itself. Otherwise the bean's metadata is used only to read values.
            if (bean.getMetaData() instanceof BeanMetaData) {
                if (meta == null) {
                    meta = new BeanMetaData();
                }
                meta.clear();
                meta.addAll((BeanMetaData) bean.getMetaData());

                int isz = met.getColumnCount();
                for (int i = 0; i < isz; i++) {
                    String colname = met.getColumnName(i + 1);
                    if (colname != null) {
                        map(colname, colname);
                    }
                }
            }
        }

        if (bean.getProperties() != null) {
            // The "fsTable" property, when present, overrides the table name.
            String table = bean.getProperties().getProperty("fsTable");
            if (table != null) {
                setTable(table);
            }
        }

        if (met != null) {
            int isz = met.getColumnCount();
            for (int i = 0; i < isz; i++) {
                String colname = met.getColumnName(i + 1);

                // -- 取出所有栏位对映名称 --//
                if (isDataLabeled()) {
                    String colalias = met.getColumnLabel(i + 1);
                    if (colalias != null && colalias.trim().length() > 0 && !colname.equals(colalias)) {
                        colname = colalias;
                    }
                }
                int coltype = met.getColumnType(i + 1);

                if (colname != null) {
                    if (meta.isKeyField(colname)) {
                        setKeyField(colname);
                    }
                    switch (coltype) {
                        case Types.CHAR:
                        case Types.VARCHAR:
                            // The source field is looked up by the mapped name when mapper gives
                            // one, otherwise by the column name itself.
                            setString(colname, bean
                                .getFieldByName((mapper(colname) == null)
                                    ? colname : mapper(colname)).asString());
                            break;
                        case Types.DECIMAL:
                        case Types.NUMERIC:
                            setBigDecimal(colname, bean.getFieldByName(
                                (mapper(colname) == null) ? colname
                                    : mapper(colname)).asBigDecimal());
                            break;
                        case Types.INTEGER:
                        case Types.SMALLINT:
                        case Types.TINYINT:
                        // Unlike fetchResult, every integer type here, including BIGINT, is copied
                        // as BigInteger.
                        case Types.BIGINT:
                            setBigInteger(colname, bean.getFieldByName(
                                (mapper(colname) == null) ? colname
                                    : mapper(colname)).asBigInteger());
                            break;
                        case Types.REAL:
                        case Types.FLOAT:
                            setFloat(colname,
                                bean.getFieldByName((mapper(colname) == null)
                                    ? colname : mapper(colname)).asFloat());
                            break;
                        case Types.BIT:
                            setBoolean(colname, bean.getFieldByName(
                                (mapper(colname) == null) ? colname
                                    : mapper(colname)).asBoolean());
                            break;
                        case Types.DOUBLE:
                            setDouble(colname, bean.getFieldByName(
                                (mapper(colname) == null) ? colname
                                    : mapper(colname)).asDouble());
                            break;
                        case Types.DATE:
                            setDate(colname,
                                bean.getFieldByName((mapper(colname) == null)
                                    ? colname : mapper(colname)).asDate());
                            break;
                        case Types.TIME:
                            setTime(colname,
                                bean.getFieldByName((mapper(colname) == null)
                                    ? colname : mapper(colname)).asTime());
                            break;
                        case Types.TIMESTAMP:
                            setTimestamp(colname, bean.getFieldByName(
                                (mapper(colname) == null) ? colname
                                    : mapper(colname)).asTimestamp());
                            break;
                        case Types.LONGVARBINARY:
                        case Types.LONGVARCHAR:
                        case Types.BLOB:
                        case Types.CLOB:
                            setString(colname, bean
                                .getFieldByName((mapper(colname) == null)
                                    ? colname : mapper(colname)).asString());
                            break;
                        default:
                            setString(colname, bean
                                .getFieldByName((mapper(colname) == null)
                                    ? colname : mapper(colname)).asString());
                            break;
                    }
                }
            }
        }

        // The child hook runs after all columns are copied, and obtainChild's result is ignored.
        // The superclass obtain supplies the return value.
        obtainChild(bean);
        return super.obtain(bean);
    }

    /**
     * <p>
     * 依关键栏位条件取出目前和 table 对映的资料。
     * </p>
     * <br>多笔 KEY 查询请用 {@link #collect(Connection)} 。
     *
     * @param conn
     *            Connection , db 联机。
     * @throws Exception
     * @return int
     */
    public int retrieve(Connection conn) throws Exception {
        // 没有 keys 则不执行此功能。
        if (keys() == null || keys().isEmpty()) {
            return 0;
        }
        int count = 0;

        try (ResultSet rs = createRetrieveResultSet(conn)) {
            // Only the first matching row is loaded, so the result is always 0 or 1 even when the
            // keys match several rows.
            if (rs.next()) {
                count++;
                fetchResult(rs);
            }
        }
        return count;
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            BigDecimal , 栏位内容。
     */
    public void setBigDecimal(String fieldName, BigDecimal value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            BigInteger , 栏位内容。
     */
    public void setBigInteger(String fieldName, BigInteger value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            boolean , 栏位内容。
     */
    public void setBoolean(String fieldName, boolean value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            byte , 栏位内容。
     */
    public void setByte(String fieldName, byte value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            Date , 栏位内容。
     */
    public void setDate(String fieldName, java.sql.Date value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            double , 栏位内容。
     */
    public void setDouble(String fieldName, double value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            float , 栏位内容。
     */
    public void setFloat(String fieldName, float value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            int , 栏位内容。
     */
    public void setInt(String fieldName, int value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            long , 栏位内容。
     */
    public void setLong(String fieldName, long value) {
        setMember(fieldName, value);
    }

    /**
     * 当有栏位未给值，是否于SQL 补 IS NULL 。
     * 
     * @param isNull
     */
    public void setNullable(boolean isNull) {
        this.nullable = isNull;
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            short , 栏位内容。
     */
    public void setShort(String fieldName, short value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            String , 栏位内容。
     */
    public void setString(String fieldName, String value) {
        setMember(fieldName, value);
    }

    /**
     * 设定所对映的资料表单名。
     *
     * @param table
     *            String , 资料表单名。
     */
    public void setTable(String table) {
        super.setTable(table);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            Time , 栏位内容。
     */
    public void setTime(String fieldName, java.sql.Time value) {
        setMember(fieldName, value);
    }

    /**
     * 加入结构中某个字段，与 {@link #map} 类似。
     *
     * @param fieldName
     *            String , 结构字段名，同时也是资料表字段名。
     * @param value
     *            Timestamp , 栏位内容。
     */
    public void setTimestamp(String fieldName, java.sql.Timestamp value) {
        setMember(fieldName, value);
    }

    /**
     * 依目前资料更新 db 内容，以 <code>!isNullable()</code> 作为 notNull 参数。
     *
     * @param conn
     *            Connection , db 联机。
     * @throws Exception
     * @return int
     * @see #createQueryForUpdate(Connection)
     */
    public int update(Connection conn) throws Exception {
        // nullable defaults to false, so a plain update passes notNull = true.
        return update(conn, !isNullable());
    }

    /**
     * 依目前资料更新 db 内容。没有关键栏位时只处理 {@link #updateChild} 。
     *
     * @param conn
     *            Connection , db 联机。
     * @param notNull
     *            boolean
     * @throws Exception
     * @return int
     */
    public int update(Connection conn, boolean notNull) throws Exception {
        // As in delete, updateChild runs even when there are no keys, and only this table's row
        // count is returned.
        updateChild(conn, notNull);
        if (keys() == null || keys().isEmpty()) {
            return 0;
        }
        ExecuteStatement queStmt = createQueryForUpdate(conn, notNull);
        beforeUpdate(conn, queStmt);
        return queStmt.executeUpdate(conn);
    }
 }
