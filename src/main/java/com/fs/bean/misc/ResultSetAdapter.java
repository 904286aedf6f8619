/*
 * Wraps a JDBC ResultSet and forwards each ResultSet call to it. When no result set was given,
 * each call returns false, zero or null, or does nothing. A constructor asks GlobalConfig for the
 * data-source dialect and a time zone of the statement's connection. The dialect and an optional
 * AlterKeyInterface then drive alterKey, which rewrites column names before most by-name calls
 * reach the wrapped set. The calendar built from the time zone is applied to date, time and
 * timestamp reads that pass no calendar of their own. The crate dialect routes BigDecimal reads
 * through getString, and string reads are trimmed.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalConfig;
import com.fs.dev.version.VersionAdapter;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Extending VersionAdapter lets fetchVersion add this class's revision to the inherited text.
 * Implementing ResultSet lets an instance stand wherever a plain ResultSet is expected, with the
 * same method set.
 */
public class ResultSetAdapter extends VersionAdapter implements ResultSet {

   
    /**
     * The wrapped result set. When it is null, every forwarding method below returns its default
     * or does nothing instead of throwing.
     */
    private ResultSet        rs             = null;

    /**
     * Statement given to the two- and three-argument constructors. When present, dialect and
     * calendar are looked up through its connection, and getStatement returns it ahead of
     * rs.getStatement().
     */
    private Statement        stm            = null;

   
    /**
     * Optional column-name rewriter, read on every call of either alterKey overload, so names pass
     * through unchanged while it is null. close sets it back to null.
     */
    private AlterKeyInterface alterInterface = null;

   
    /**
     * Result of GlobalConfig.getDataSource for the connection. It is handed to alterKey with each
     * column name and checked by isCRATE. It stays null when no statement was found or the lookup
     * threw.
     */
    private String           dialect        = null;

   
    /**
     * Built by getCalendar from the configured time zone, or null when none is configured. The
     * date, time and timestamp getters that take no calendar pass this one to the driver only when
     * it is non-null.
     */
    private Calendar         calendar       = null;

   
    /**
     * Named updates map the name through alterKey with the stored dialect before forwarding. With
     * no rewriter, the name goes to the driver as given.
     */
    public void updateRef(String columnName, Ref x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateRef(alterKey(columnName, dialect), x);
    }

   
    public void updateClob(String columnName, Clob x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateClob(alterKey(columnName, dialect), x);
    }

   
    public void updateBlob(String columnName, Blob x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBlob(alterKey(columnName, dialect), x);
    }

   
    public void updateArray(String columnName, Array x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateArray(alterKey(columnName, dialect), x);
    }

   
    /**
     * Returns null when nothing is wrapped, so callers cannot tell a missing set from a SQL NULL
     * URL here.
     */
    public URL getURL(String columnName) throws SQLException {
        return rs == null ? null : rs.getURL(alterKey(columnName, dialect));
    }

   
    /**
     * Index-based forms skip alterKey, since a position needs no renaming; the null guard is their
     * only extra step.
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateRef(columnIndex, x);
    }

   
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateClob(columnIndex, x);
    }

   
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBlob(columnIndex, x);
    }

   
    public void updateArray(int columnIndex, Array x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateArray(columnIndex, x);
    }

   
    public URL getURL(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getURL(columnIndex);
    }

    /**
     * Reaches the statement only through the result set. dialect and calendar are set only when
     * both rs and rs.getStatement() are non-null. stm stays null, so getStatement later falls back
     * to the wrapped set.
     */
    public ResultSetAdapter(ResultSet resultSet) {
        rs = resultSet;
        // Any exception from the driver or GlobalConfig is caught and dropped, so construction
        // never fails. The adapter then runs with whatever fields were set before the throw. A
        // null dialect means no crate handling, and a null calendar means no zone adjustment.
        try {
            if (rs != null) {
                if (rs.getStatement() != null) {
                    // getStatement() is asked again for each lookup rather than held in a local,
                    // so the driver is queried three times in all.
                    dialect = GlobalConfig.getDataSource(rs.getStatement().getConnection());
                    calendar = getCalendar(GlobalConfig.getDataTimeZone(rs.getStatement()
                        .getConnection()));
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Uses the given statement, not the result set's, to look up dialect and time zone. rs may
     * still be null, in which case every data method returns its default.
     */
    public ResultSetAdapter(Statement statement, ResultSet resultSet) {
        stm = statement;
        rs = resultSet;
        try {
            if (stm != null) {
                dialect = GlobalConfig.getDataSource(stm.getConnection());
                // The time zone is read after the dialect. If getDataSource throws, calendar is
                // never set and stays null.
                calendar = getCalendar(GlobalConfig.getDataTimeZone(stm.getConnection()));
            }

        } catch (Exception e) {
        }
    }

    /**
     * Same as the two-argument constructor, but it also installs the rewriter. That assignment
     * comes before the guarded lookup, so the rewriter is kept even if the lookup throws.
     */
    public ResultSetAdapter(Statement statement, ResultSet resultSet,
                            AlterKeyInterface alterInterface) {
        stm = statement;
        rs = resultSet;
        this.alterInterface = alterInterface;
        try {
            if (stm != null) {
                dialect = GlobalConfig.getDataSource(stm.getConnection());
                calendar = getCalendar(GlobalConfig.getDataTimeZone(stm.getConnection()));
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns null for null, empty or whitespace-only input, so callers can read "no zone
     * configured" as null. Otherwise it builds a fresh Calendar set to the named zone; "UTC" gives
     * a UTC calendar. TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a
     * misspelt zone gives GMT without an error.
     */
    public static Calendar getCalendar(String timeZone) {
        if (timeZone == null || timeZone.trim().length() <= 0) {
            return null;
        }
        // A new instance per call, so each adapter holds its own Calendar. Locale.US fixes week
        // rules, such as the first day of the week, instead of taking the JVM default locale.
        Calendar result = Calendar.getInstance(Locale.US);
        result.setTimeZone(TimeZone.getTimeZone(timeZone));
        return result;
    }

    /**
     * null stays null, and blank text becomes zero. Any other text is parsed untrimmed: "12.50"
     * gives 12.50 with scale 2, while " 12.50" with a leading space makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public static BigDecimal stringToBigDecimal(String values) {
        if (values == null) {
            return null;
        }
        if (values.trim().length() <= 0) {
            // Blank input such as "   " yields zero with scale 0 rather than null, so callers see
            // 0 for an empty numeric string.
            return new BigDecimal(0);
        }
        return new BigDecimal(values);

    }

    /**
     * Case-insensitive comparison, so "CRATE" and "Crate" both match. Because the literal is the
     * receiver, a null dialect simply gives false.
     */
    public static boolean isCRATE(String dialect) {
        return "crate".equalsIgnoreCase(dialect);

    }

    /**
     * A null event gives null. With a rewriter, the whole event goes to it. Without one, the call
     * falls through to the two-argument form, which then returns the event's key unchanged.
     */
    public String alterKey(AlterEvent event) {
        if (event == null) {
            return null;
        }
        if (getAlterKeyInterface() != null) {
            return getAlterKeyInterface().alterKey(event);
        }
        return alterKey(event.getKey(), event.getDialect());
    }

    /**
     * Builds a new AlterEvent from the name and dialect for each rewritten call. Without a
     * rewriter it returns keyField as it is, null included, so the driver sees the caller's exact
     * name.
     */
    public String alterKey(String keyField, String dialect) {
        if (getAlterKeyInterface() != null) {
            return getAlterKeyInterface().alterKey(new AlterEvent(keyField, dialect));
        }
        return keyField;
    }

    /**
     * Boolean.FALSE unboxes to false for the primitive return, so with nothing wrapped every
     * cursor move reports that no row was reached.
     */
    public boolean absolute(int row) throws SQLException {
        return rs == null ? Boolean.FALSE : rs.absolute(row);
    }

    public void afterLast() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.afterLast();
    }

    public void beforeFirst() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.beforeFirst();
    }

    public void cancelRowUpdates() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.cancelRowUpdates();
    }

    public void clearWarnings() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.clearWarnings();
    }

    /**
     * rs.close() runs before the rewriter is cleared, so if it throws, alterInterface stays set.
     * rs itself is kept, so isClosed can still ask the wrapped set afterwards. stm is never closed
     * here.
     */
    public void close() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.close();
        // After this, by-name calls on the adapter pass names through unrewritten unless
        // setAlterKeyInterface installs a rewriter again.
        alterInterface = null;
    }

    public void deleteRow() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.deleteRow();
    }

   
    /**
     * Appends to the superclass's version text. It adds the Class's toString form ("class
     * com.fs.bean.misc.ResultSetAdapter"), then "=" and the revision tag, and ends with a newline
     * so entries stack one per line.
     */
    public String fetchVersion() {
        return new StringBuilder().append(super.fetchVersion()).append(ResultSetAdapter.class)
            .append("=$Revision: 1.3 $\n").toString();
    }

   
    /**
     * Only drops references to the wrapped set, rewriter and statement; nothing is closed.
     * Releasing the database cursor remains the job of close.
     */
    @Override
    protected void finalize() throws Throwable {
        rs = null;
        alterInterface = null;
        stm = null;
        super.finalize();
    }

    /**
     * The name is rewritten first, so the position returned is that of the altered name. With
     * nothing wrapped it returns 0, which JDBC never uses as a column index.
     */
    public int findColumn(String columnName) throws SQLException {
        return rs == null ? 0 : rs.findColumn(alterKey(columnName, dialect));
    }

    /**
     * Moving to the first row needs a scrollable wrapped set; the driver decides, and its
     * SQLException passes through unchanged.
     */
    public boolean first() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.first();
    }

    /**
     * Returns the current rewriter, or null. alterKey reads it through this getter, so an override
     * here changes what both alterKey overloads use.
     */
    public AlterKeyInterface getAlterKeyInterface() {
        return alterInterface;
    }

    public Array getArray(int i) throws SQLException {
        return rs == null ? null : rs.getArray(i);
    }

    public Array getArray(String columnName) throws SQLException {
        return rs == null ? null : rs.getArray(alterKey(columnName, dialect));
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getAsciiStream(columnIndex);
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
        return rs == null ? null : rs.getAsciiStream(alterKey(columnName, dialect));
    }

    /**
     * Under the crate dialect, the column is read as a string and parsed by stringToBigDecimal, so
     * SQL NULL gives null and an empty string gives zero. Other dialects use the driver's own
     * getBigDecimal.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return rs == null ? null : isCRATE(dialect) ? stringToBigDecimal(rs.getString(columnIndex))
            : rs.getBigDecimal(columnIndex);
    }

    /**
     * Under crate the scale argument is ignored, and the result keeps the scale of its text:
     * "3.14159" with scale 2 still returns 3.14159. Other dialects pass scale to the driver.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return rs == null ? null : isCRATE(dialect) ? stringToBigDecimal(rs.getString(columnIndex))
            : rs.getBigDecimal(columnIndex, scale);
    }

    /**
     * The column name is rewritten inside whichever branch runs, so it reaches the driver once, in
     * altered form, either way.
     */
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        return rs == null ? null : isCRATE(dialect) ? stringToBigDecimal(rs.getString(alterKey(columnName, dialect)))
            : rs.getBigDecimal(alterKey(columnName, dialect));
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        return rs == null ? null : isCRATE(dialect) ? stringToBigDecimal(rs.getString(alterKey(columnName, dialect)))
            : rs.getBigDecimal(alterKey(columnName, dialect), scale);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getBinaryStream(columnIndex);

    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
        return rs == null ? null : rs.getBinaryStream(alterKey(columnName, dialect));

    }

    public Blob getBlob(int i) throws SQLException {
        return rs == null ? null : rs.getBlob(i);
    }

    /**
     * Rewriting applies to large-object reads too, so a rewriter that maps names must also cover
     * blob columns.
     */
    public Blob getBlob(String columnName) throws SQLException {
        return rs == null ? null : rs.getBlob(alterKey(columnName, dialect));
    }

    /**
     * With nothing wrapped, this returns false, the same as a SQL NULL read through a real driver,
     * so the two cases look alike.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        return rs == null ? Boolean.FALSE : rs.getBoolean(columnIndex);

    }

    public boolean getBoolean(String columnName) throws SQLException {
        return rs == null ? Boolean.FALSE : rs.getBoolean(alterKey(columnName, dialect));

    }

    /**
     * Numeric getters return 0 when nothing is wrapped; a caller that must tell this apart from a
     * stored zero has to check the wrapped set some other way.
     */
    public byte getByte(int columnIndex) throws SQLException {
        return rs == null ? 0 : rs.getByte(columnIndex);

    }

    public byte getByte(String columnName) throws SQLException {
        return rs == null ? 0 : rs.getByte(alterKey(columnName, dialect));

    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getBytes(columnIndex);

    }

    public byte[] getBytes(String columnName) throws SQLException {
        return rs == null ? null : rs.getBytes(alterKey(columnName, dialect));

    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getCharacterStream(columnIndex);

    }

    public Reader getCharacterStream(String columnName) throws SQLException {
        return rs == null ? null : rs.getCharacterStream(alterKey(columnName, dialect));

    }

    public Clob getClob(int i) throws SQLException {
        return rs == null ? null : rs.getClob(i);

    }

    public Clob getClob(String columnName) throws SQLException {
        return rs == null ? null : rs.getClob(alterKey(columnName, dialect));

    }

    public int getConcurrency() throws SQLException {
        return rs == null ? 0 : rs.getConcurrency();

    }

    public String getCursorName() throws SQLException {
        return rs == null ? null : rs.getCursorName();

    }

    /**
     * When a calendar was built, the driver interprets the stored date in the configured zone
     * rather than the JVM default. Without one, the plain driver call is used.
     */
    public Date getDate(int columnIndex) throws SQLException {
        return rs == null ? null : calendar == null ? rs.getDate(columnIndex) : rs.getDate(columnIndex,
            calendar);

    }

    /**
     * A caller-supplied calendar always wins here. The stored calendar is not consulted, even when
     * it is set.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return rs == null ? null : rs.getDate(columnIndex, cal);

    }

    /**
     * The name is rewritten in both branches, so the calendar choice and the column mapping are
     * independent of each other.
     */
    public Date getDate(String columnName) throws SQLException {
        return rs == null ? null : calendar == null ? rs.getDate(alterKey(columnName, dialect))
            : rs.getDate(alterKey(columnName, dialect), calendar);
    }

    public Date getDate(String columnName, Calendar cal) throws SQLException {
        return rs == null ? null : rs.getDate(alterKey(columnName, dialect), cal);
    }

    public double getDouble(int columnIndex) throws SQLException {
        return rs == null ? 0 : rs.getDouble(columnIndex);

    }

    public double getDouble(String columnName) throws SQLException {
        return rs == null ? 0 : rs.getDouble(alterKey(columnName, dialect));

    }

    public int getFetchDirection() throws SQLException {
        return rs == null ? 0 : rs.getFetchDirection();

    }

    public int getFetchSize() throws SQLException {
        return rs == null ? 0 : rs.getFetchSize();

    }

    public float getFloat(int columnIndex) throws SQLException {
        return rs == null ? 0 : rs.getFloat(columnIndex);

    }

    public float getFloat(String columnName) throws SQLException {
        return rs == null ? 0 : rs.getFloat(alterKey(columnName, dialect));

    }

    public int getInt(int columnIndex) throws SQLException {
        return rs == null ? 0 : rs.getInt(columnIndex);

    }

    public int getInt(String columnName) throws SQLException {
        return rs == null ? 0 : rs.getInt(alterKey(columnName, dialect));

    }

    public long getLong(int columnIndex) throws SQLException {
        return rs == null ? 0 : rs.getLong(columnIndex);

    }

    public long getLong(String columnName) throws SQLException {
        return rs == null ? 0 : rs.getLong(alterKey(columnName, dialect));

    }

    /**
     * Metadata comes straight from the wrapped set, so the column names it reports are the
     * database's own, not names as a rewriter would map them.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return rs == null ? null : rs.getMetaData();

    }

    /**
     * Unlike getString, a string value returned here is not trimmed, so the same column can read
     * differently through the two methods.
     */
    public Object getObject(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getObject(columnIndex);

    }

    public Object getObject(int i, Map map) throws SQLException {
        return rs == null ? null : rs.getObject(i, map);

    }

    public Object getObject(String columnName) throws SQLException {
        return rs == null ? null : rs.getObject(alterKey(columnName, dialect));

    }

    /**
     * The type map goes to the driver unchanged; only the column name is rewritten.
     */
    public Object getObject(String columnName, Map map) throws SQLException {
        return rs == null ? null : rs.getObject(alterKey(columnName, dialect), map);
    }

    public Ref getRef(int i) throws SQLException {
        return rs == null ? null : rs.getRef(i);
    }

    public Ref getRef(String columnName) throws SQLException {
        return rs == null ? null : rs.getRef(alterKey(columnName, dialect));
    }

    /**
     * Returns 0 with nothing wrapped, which JDBC also uses to mean no current row.
     */
    public int getRow() throws SQLException {
        return rs == null ? 0 : rs.getRow();
    }

    public short getShort(int columnIndex) throws SQLException {
        return rs == null ? 0 : rs.getShort(columnIndex);
    }

    public short getShort(String columnName) throws SQLException {
        return rs == null ? 0 : rs.getShort(alterKey(columnName, dialect));

    }

    /**
     * Prefers the statement given to a constructor. Only when that is null, as after the
     * single-argument constructor, does it ask the wrapped set, and with neither it returns null.
     */
    public Statement getStatement() throws SQLException {
        return stm == null ? (rs == null ? null : rs.getStatement()) : stm;

    }

    /**
     * Trims non-null values with String.trim, which strips leading and trailing characters up to
     * and including space. "ABC   " becomes "ABC", a value of only spaces becomes "", and SQL NULL
     * stays null.
     */
    public String getString(int columnIndex) throws SQLException {
        if (rs == null) {
            return null;
        }
        String result = rs.getString(columnIndex);
        if (result != null) {
            result = result.trim();
        }
        return result;
    }

    /**
     * Rewrites the name first, then trims exactly as the index form does.
     */
    public String getString(String columnName) throws SQLException {
        if (rs == null) {
            return null;
        }
        String result = rs.getString(alterKey(columnName, dialect));
        if (result != null) {
            result = result.trim();
        }
        return result;
    }

    /**
     * Uses the stored calendar when present, so time-of-day values follow the configured zone.
     */
    public Time getTime(int columnIndex) throws SQLException {
        return rs == null ? null : calendar == null ? rs.getTime(columnIndex) : rs.getTime(columnIndex,
            calendar);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return rs == null ? null : rs.getTime(columnIndex, cal);
    }

    public Time getTime(String columnName) throws SQLException {
        return rs == null ? null : calendar == null ? rs.getTime(alterKey(columnName, dialect))
            : rs.getTime(alterKey(columnName, dialect), calendar);
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException {
        return rs == null ? null : rs.getTime(alterKey(columnName, dialect), cal);
    }

    /**
     * The same calendar rule as getDate and getTime. For timestamps it also shifts the instant,
     * since the driver builds the value in the calendar's zone.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return rs == null ? null : calendar == null ? rs.getTimestamp(columnIndex) : rs.getTimestamp(
            columnIndex, calendar);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return rs == null ? null : rs.getTimestamp(columnIndex, cal);
    }

    public Timestamp getTimestamp(String columnName) throws SQLException {
        return rs == null ? null : calendar == null ? rs.getTimestamp(alterKey(columnName, dialect))
            : rs.getTimestamp(alterKey(columnName, dialect), calendar);
    }

    /**
     * An explicit calendar bypasses the stored one. Only the name goes through alterKey.
     */
    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
        return rs == null ? null : rs.getTimestamp(alterKey(columnName, dialect), cal);
    }

    public int getType() throws SQLException {
        return rs == null ? 0 : rs.getType();
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getUnicodeStream(columnIndex);
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        return rs == null ? null : rs.getUnicodeStream(alterKey(columnName, dialect));
    }

    /**
     * Returns only the wrapped set's warnings; with nothing wrapped it returns null as though
     * there were none.
     */
    public SQLWarning getWarnings() throws SQLException {
        return rs == null ? null : rs.getWarnings();
    }

    public void insertRow() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.insertRow();
    }

    public boolean isAfterLast() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.isBeforeFirst();
    }

    public boolean isFirst() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.isFirst();
    }

    public boolean isLast() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.isLast();
    }

    public boolean last() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.last();
    }

    public void moveToCurrentRow() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.moveToCurrentRow();
    }

    public void moveToInsertRow() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.moveToInsertRow();
    }

    /**
     * Returns false with nothing wrapped, so a while(next()) loop ends at once instead of failing.
     */
    public boolean next() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.next();
    }

    public boolean previous() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.previous();
    }

    public void refreshRow() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.refreshRow();
    }

    public boolean relative(int rows) throws SQLException {
        return rs == null ? Boolean.FALSE : rs.relative(rows);
    }

    public boolean rowDeleted() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.rowDeleted();
    }

    public boolean rowInserted() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.rowInserted();
    }

    public boolean rowUpdated() throws SQLException {
        return rs == null ? Boolean.FALSE : rs.rowUpdated();
    }

    /**
     * The rewriter can be replaced at any time, and the next by-name call uses the new one because
     * alterKey reads the field on each call. Passing null turns rewriting off.
     */
    public void setAlterKeyInterface(AlterKeyInterface alterInterface) {
        this.alterInterface = alterInterface;
    }

    /**
     * With nothing wrapped, the direction hint is dropped silently and not remembered for later.
     */
    public void setFetchDirection(int direction) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.setFetchDirection(direction);
    }

    public void setFetchSize(int rows) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.setFetchSize(rows);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateAsciiStream(columnIndex, x, length);
    }

    /**
     * The stream and length go through untouched; only the name is mapped.
     */
    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateAsciiStream(alterKey(columnName, dialect), x, length);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBigDecimal(columnIndex, x);
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBigDecimal(alterKey(columnName, dialect), x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBinaryStream(columnIndex, x, length);
    }

    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBinaryStream(alterKey(columnName, dialect), x, length);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBoolean(columnIndex, x);
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBoolean(alterKey(columnName, dialect), x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateByte(columnIndex, x);
    }

    public void updateByte(String columnName, byte x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateByte(alterKey(columnName, dialect), x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBytes(columnIndex, x);
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBytes(alterKey(columnName, dialect), x);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateCharacterStream(columnIndex, x, length);
    }

    public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateCharacterStream(alterKey(columnName, dialect), reader, length);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateDate(columnIndex, x);
    }

    public void updateDate(String columnName, Date x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateDate(alterKey(columnName, dialect), x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateDouble(columnIndex, x);
    }

    public void updateDouble(String columnName, double x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateDouble(alterKey(columnName, dialect), x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateFloat(columnIndex, x);
    }

    public void updateFloat(String columnName, float x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateFloat(alterKey(columnName, dialect), x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateInt(columnIndex, x);
    }

    public void updateInt(String columnName, int x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateInt(alterKey(columnName, dialect), x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateLong(columnIndex, x);
    }

    public void updateLong(String columnName, long x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateLong(alterKey(columnName, dialect), x);
    }

    public void updateNull(int columnIndex) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNull(columnIndex);
    }

    /**
     * Setting a column to SQL NULL by name follows the same rewrite as every other named update.
     */
    public void updateNull(String columnName) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNull(alterKey(columnName, dialect));
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateObject(columnIndex, x);
    }

    /**
     * The scale is forwarded as given, since only the driver applies it.
     */
    public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateObject(columnIndex, x, scale);
    }

    public void updateObject(String columnName, Object x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateObject(alterKey(columnName, dialect), x);
    }

    public void updateObject(String columnName, Object x, int scale) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateObject(alterKey(columnName, dialect), x, scale);
    }

    /**
     * Pushes the updates made to the current row. With nothing wrapped, the earlier update calls
     * and this one all do nothing.
     */
    public void updateRow() throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateRow();
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateShort(columnIndex, x);
    }

    public void updateShort(String columnName, short x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateShort(alterKey(columnName, dialect), x);
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateString(columnIndex, x);
    }

    public void updateString(String columnName, String x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateString(alterKey(columnName, dialect), x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateTime(columnIndex, x);
    }

    public void updateTime(String columnName, Time x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateTime(alterKey(columnName, dialect), x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateTimestamp(columnIndex, x);
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateTimestamp(alterKey(columnName, dialect), x);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#wasNull()
     */

    public boolean wasNull() throws SQLException {
        // Reports on the wrapped set's last read. A crate BigDecimal read goes through getString,
        // so afterwards this reflects that string read. getString trimming does not change it
        // either.
        return rs == null ? Boolean.FALSE : rs.wasNull();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getObject(int, java.lang.Class)
     */

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // Always throws, whatever the type and even when rs is null; callers must use the untyped
        // getObject forms instead.
        throw new SQLException("Not supported this functional");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getObject(java.lang.String, java.lang.Class)
     */

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        // Throws before any name handling, so the label is never rewritten or checked.
        throw new SQLException("Not supported this functional");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Wrapper#unwrap(java.lang.Class)
     */

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwrapping is left to the wrapped set, so a request for ResultSetAdapter itself is
        // answered by the driver, not by this class. With nothing wrapped it returns null.
        return rs == null ? null : rs.unwrap(iface);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
     */

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Delegates to the wrapped set and does not test iface against this class.
        if (rs != null) {
            return rs.isWrapperFor(iface);
        }
        return Boolean.FALSE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getRowId(int)
     */

    public RowId getRowId(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getRowId(columnIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getRowId(java.lang.String)
     */

    public RowId getRowId(String columnLabel) throws SQLException {
        // This and the other label forms for RowId, NString, NClob, SQLXML, N-character streams
        // and long-length or lengthless streams pass the label straight to the driver without
        // alterKey. A rewriter therefore has no effect on them.
        return rs == null ? null : rs.getRowId(columnLabel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateRowId(int, java.sql.RowId)
     */

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateRowId(columnIndex, x);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateRowId(java.lang.String, java.sql.RowId)
     */

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        if (rs == null) {
            return;
        }
        // The label is forwarded unrewritten, matching getRowId by label.
        rs.updateRowId(columnLabel, x);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getHoldability()
     */

    public int getHoldability() throws SQLException {
        return rs == null ? 0 : rs.getHoldability();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#isClosed()
     */

    public boolean isClosed() throws SQLException {
        // Returns false with nothing wrapped, so this reports "open" even though nothing can be
        // read.
        return rs == null ? Boolean.FALSE : rs.isClosed();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNString(int, java.lang.String)
     */

    public void updateNString(int columnIndex, String nString) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNString(columnIndex, nString);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNString(java.lang.String, java.lang.String)
     */

    public void updateNString(String columnLabel, String nString) throws SQLException {
        if (rs == null) {
            return;
        }
        // Unlike updateString by name, the label here skips alterKey, so the two methods can
        // target different columns when a rewriter maps the name.
        rs.updateNString(columnLabel, nString);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNClob(int, java.sql.NClob)
     */

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNClob(columnIndex, nClob);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNClob(java.lang.String, java.sql.NClob)
     */

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNClob(columnLabel, nClob);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getNClob(int)
     */

    public NClob getNClob(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getNClob(columnIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getNClob(java.lang.String)
     */

    public NClob getNClob(String columnLabel) throws SQLException {
        // The label reaches the driver as given, with no rewrite.
        return rs == null ? null : rs.getNClob(columnLabel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getSQLXML(int)
     */

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getSQLXML(columnIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getSQLXML(java.lang.String)
     */

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return rs == null ? null : rs.getSQLXML(columnLabel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateSQLXML(int, java.sql.SQLXML)
     */

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateSQLXML(columnIndex, xmlObject);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateSQLXML(java.lang.String, java.sql.SQLXML)
     */

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateSQLXML(columnLabel, xmlObject);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getNString(int)
     */

    public String getNString(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getNString(columnIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getNString(java.lang.String)
     */

    public String getNString(String columnLabel) throws SQLException {
        // Returns the driver's value untrimmed, unlike getString, and the label is not rewritten.
        return rs == null ? null : rs.getNString(columnLabel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getNCharacterStream(int)
     */

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return rs == null ? null : rs.getNCharacterStream(columnIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#getNCharacterStream(java.lang.String)
     */

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return rs == null ? null : rs.getNCharacterStream(columnLabel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNCharacterStream(int, java.io.Reader, long)
     */

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNCharacterStream(columnIndex, x, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNCharacterStream(java.lang.String,
     * java.io.Reader, long)
     */

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        // Long length forms forward the length unchanged. The int length named overloads map the
        // name first; this one does not.
        rs.updateNCharacterStream(columnLabel, reader, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream, long)
     */

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateAsciiStream(columnIndex, x, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream, long)
     */

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBinaryStream(columnIndex, x, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader, long)
     */

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateCharacterStream(columnIndex, x, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateAsciiStream(java.lang.String,
     * java.io.InputStream, long)
     */

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        // The long-length ascii update sends the label unchanged, while the int-length overload
        // above maps it through alterKey first.
        rs.updateAsciiStream(columnLabel, x, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateBinaryStream(java.lang.String,
     * java.io.InputStream, long)
     */

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBinaryStream(columnLabel, x, length);

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateCharacterStream(java.lang.String,
     * java.io.Reader, long)
     */

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateCharacterStream(columnLabel, reader, length);

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateBlob(int, java.io.InputStream, long)
     */

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBlob(columnIndex, inputStream, length);

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateBlob(java.lang.String, java.io.InputStream,
     * long)
     */

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        // Stream-based blob updates by label skip alterKey, while updateBlob with a Blob by name
        // rewrites it.
        rs.updateBlob(columnLabel, inputStream, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateClob(int, java.io.Reader, long)
     */

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateClob(columnIndex, reader, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateClob(java.lang.String, java.io.Reader, long)
     */

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateClob(columnLabel, reader, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNClob(int, java.io.Reader, long)
     */

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNClob(columnIndex, reader, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNClob(java.lang.String, java.io.Reader,
     * long)
     */

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNClob(columnLabel, reader, length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNCharacterStream(int, java.io.Reader)
     */

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        if (rs == null) {
            return;
        }
        // Lengthless stream forms leave reading the whole stream to the driver; only the null
        // guard is added.
        rs.updateNCharacterStream(columnIndex, x);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNCharacterStream(java.lang.String,
     * java.io.Reader)
     */

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNCharacterStream(columnLabel, reader);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream)
     */

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateAsciiStream(columnIndex, x);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream)
     */

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBinaryStream(columnIndex, x);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader)
     */

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateCharacterStream(columnIndex, x);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateAsciiStream(java.lang.String,
     * java.io.InputStream)
     */

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateAsciiStream(columnLabel, x);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateBinaryStream(java.lang.String,
     * java.io.InputStream)
     */

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBinaryStream(columnLabel, x);

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateCharacterStream(java.lang.String,
     * java.io.Reader)
     */

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateCharacterStream(columnLabel, reader);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateBlob(int, java.io.InputStream)
     */

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateBlob(columnIndex, inputStream);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateBlob(java.lang.String, java.io.InputStream)
     */

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        if (rs == null) {
            return;
        }
        // Forwards the label unchanged, like every lengthless stream update by label.
        rs.updateBlob(columnLabel, inputStream);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateClob(int, java.io.Reader)
     */

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateClob(columnIndex, reader);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateClob(java.lang.String, java.io.Reader)
     */

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateClob(columnLabel, reader);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNClob(int, java.io.Reader)
     */

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        if (rs == null) {
            return;
        }
        rs.updateNClob(columnIndex, reader);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.ResultSet#updateNClob(java.lang.String, java.io.Reader)
     */

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        if (rs == null) {
            return;
        }
        // The last lengthless NClob form by label forwards the label unchanged, like the other
        // stream updates after it in the JDBC list.
        rs.updateNClob(columnLabel, reader);
    }


  
}
