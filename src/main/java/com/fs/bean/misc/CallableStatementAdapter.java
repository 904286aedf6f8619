/*
 * Wraps a driver CallableStatement so callers can use the adapter in its place, reusing
 * PreparedStatementAdapter for statement-level behaviour and forwarding the call-specific methods
 * to the wrapped statement in stm. The older named getters, such as getInt(String), first pass the
 * name, wrapped in an IndexParser, to an optional IndexParserInterface. A result of zero or more
 * sends the call to this class's positional getter, and anything negative sends the name to the
 * driver. Named setters, registerOutParameter and the named getters for RowId, NClob, SQLXML,
 * N-strings, character streams and typed getObject skip that mapping. Both getString forms trim
 * their result.
 */
package com.fs.bean.misc;

import com.fs.dev.Console;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

public class CallableStatementAdapter extends PreparedStatementAdapter implements CallableStatement {

    /**
     * Same object handed to the superclass, kept here with its CallableStatement type so
     * out-parameter and named-parameter calls can be forwarded without casts.
     */
    private CallableStatement stm = null;
    /**
     * Optional name-to-index mapper consulted by the older named getters; null means every name
     * goes to the driver as is. Set only through setIndexParserInterface, and cleared by close and
     * finalize.
     */
    private IndexParserInterface indexer = null;

    /**
     * Uses null properties and installs no alter-key interface.
     */
    public CallableStatementAdapter(Connection conn, CallableStatement stm, String sql) {
        this(conn, stm, sql, null);
    }

    /**
     * Stores stm both in the superclass and in this class's own field; no alter-key interface is
     * installed by this form.
     */
    public CallableStatementAdapter(Connection conn, CallableStatement stm, String sql, Properties propes) {
        super(conn, stm, sql, propes);
        this.stm = stm;
    }

    /**
     * Same as the four-argument form, then installs the alter-key callback through the superclass
     * setter once the statement is stored.
     */
    public CallableStatementAdapter(final Connection conn, final CallableStatement stm, final String sql, final Properties props, final AlterKeyInterface alter) {
        super(conn, stm, sql, props);
        this.stm = stm;
        this.setAlterKeyInterface(alter);
    }

    /**
     * Drops the mapper before handing close on to the superclass; the stm field itself is left in
     * place.
     */
    public void close() throws SQLException {
        this.indexer = null;
        super.close();
    }

    /**
     * Adds this class's line after the superclass text; appending the Class object writes its
     * toString, so the added line reads "class
     * com.fs.bean.misc.CallableStatementAdapter=$Revision: 1.2 $" followed by a newline.
     */
    public String fetchVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.fetchVersion());
        builder.append(CallableStatementAdapter.class).append("=$Revision: 1.2 $\n");
        return builder.toString();
    }

    /**
     * Releases both references before the superclass finalizer runs.
     */
    protected void finalize() throws Throwable {
        this.indexer = null;
        this.stm = null;
        super.finalize();
    }

    /**
     * The positional getters forward to stm unchanged. The named getters also land on them
     * whenever the mapper yields an index, so overriding a positional getter changes both forms.
     */
    public Array getArray(int i) throws SQLException {
        return stm.getArray(i);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return stm.getBigDecimal(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return stm.getBigDecimal(parameterIndex, scale);
    }

    public Blob getBlob(int i) throws SQLException {
        return stm.getBlob(i);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        return stm.getBoolean(parameterIndex);
    }

    public byte getByte(int parameterIndex) throws SQLException {
        return stm.getByte(parameterIndex);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        return stm.getBytes(parameterIndex);
    }

    public Clob getClob(int i) throws SQLException {
        return stm.getClob(i);
    }

    public Date getDate(int parameterIndex) throws SQLException {
        return stm.getDate(parameterIndex);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return stm.getDate(parameterIndex, cal);
    }

    public double getDouble(int parameterIndex) throws SQLException {
        return stm.getDouble(parameterIndex);
    }

    public float getFloat(int parameterIndex) throws SQLException {
        return stm.getFloat(parameterIndex);
    }

    public int getInt(int parameterIndex) throws SQLException {
        // Logs every positional int read, including reads reached from getInt(String) after the
        // name was mapped.
        Trace.debug(this, " parameter index = " + parameterIndex);
        return stm.getInt(parameterIndex);
    }

    public long getLong(int parameterIndex) throws SQLException {
        return stm.getLong(parameterIndex);
    }

    public Object getObject(int parameterIndex) throws SQLException {
        return stm.getObject(parameterIndex);
    }

    /**
     * The type map is forwarded to the driver as given.
     */
    public Object getObject(int i, Map map) throws SQLException {
        return stm.getObject(i, map);
    }

    public Ref getRef(int i) throws SQLException {
        return stm.getRef(i);
    }

    public short getShort(int parameterIndex) throws SQLException {
        return stm.getShort(parameterIndex);
    }

    public String getString(int parameterIndex) throws SQLException {
        String result = stm.getString(parameterIndex);
        // SQL NULL comes back as null. Otherwise leading and trailing whitespace is removed, so a
        // value of "  AB  " is returned as "AB".
        if (result != null) {
            result = result.trim();
        }
        return result;
    }

    public Time getTime(int parameterIndex) throws SQLException {
        return stm.getTime(parameterIndex);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return stm.getTime(parameterIndex, cal);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return stm.getTimestamp(parameterIndex);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return stm.getTimestamp(parameterIndex, cal);
    }

    /**
     * Builds an adapter around a null statement and empty SQL, then prints it. Any exception from
     * construction or printing is printed to Console.out instead of being thrown.
     */
    public static void main(String[] args) {
        try {
            CallableStatement stm = null;
            CallableStatementAdapter sta = new CallableStatementAdapter(null, stm, "");
            Console.out.println(sta);
        } catch (Exception ex) {
            Console.out.print(ex);
        }
    }

    /**
     * Out-parameter registration is forwarded by position with no mapping; the values are read
     * back afterwards through the getters.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        stm.registerOutParameter(parameterIndex, sqlType);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        stm.registerOutParameter(parameterIndex, sqlType, scale);
    }

    public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
        stm.registerOutParameter(paramIndex, sqlType, typeName);
    }

    /**
     * Reports on the driver's last read, so it still applies after getString trims a value or
     * after a named getter is redirected to a position.
     */
    public boolean wasNull() throws SQLException {
        return stm.wasNull();
    }

    /**
     * Pattern shared by the older named getters. A fresh IndexParser wraps the name, and any index
     * of zero or more, 0 included, is read through this class's positional getter. Any negative
     * result, including the -1 returned when no mapper is set, reads by name from stm. For
     * example, a mapper returning 2 for "OUT_FLAG" turns getByte("OUT_FLAG") into getByte(2).
     */
    public byte getByte(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getByte(index);
        }
        return stm.getByte(name);
    }

    public double getDouble(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getDouble(index);
        }
        return stm.getDouble(name);
    }

    public float getFloat(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getFloat(index);
        }
        return stm.getFloat(name);
    }

    /**
     * A mapped name goes through getInt(int), and therefore through its debug trace as well.
     */
    public int getInt(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getInt(index);
        }
        return stm.getInt(name);
    }

    public long getLong(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getLong(index);
        }
        return stm.getLong(name);
    }

    public short getShort(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getShort(index);
        }
        return stm.getShort(name);
    }

    public boolean getBoolean(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getBoolean(index);
        }
        return stm.getBoolean(name);
    }

    public byte[] getBytes(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getBytes(index);
        }
        return stm.getBytes(name);
    }

    /**
     * Named setters skip the mapper entirely, so a name the getters would translate is still sent
     * to the driver by name.
     */
    public void setByte(String name, byte x) throws SQLException {
        stm.setByte(name, x);
    }

    public void setDouble(String name, double x) throws SQLException {
        stm.setDouble(name, x);
    }

    public void setFloat(String name, float x) throws SQLException {
        stm.setFloat(name, x);
    }

    public void setInt(String name, int x) throws SQLException {
        stm.setInt(name, x);
    }

    public void setNull(String name, int x) throws SQLException {
        // Forwarded straight to stm with the given SQL type.
        stm.setNull(name, x);
    }

    public void setLong(String name, long x) throws SQLException {
        stm.setLong(name, x);
    }

    public void setShort(String name, short x) throws SQLException {
        stm.setShort(name, x);
    }

    public void setBoolean(String name, boolean x) throws SQLException {
        stm.setBoolean(name, x);
    }

    public void setBytes(String name, byte[] x) throws SQLException {
        stm.setBytes(name, x);
    }

    public void setAsciiStream(String name, InputStream in, int parameterIndex) throws SQLException {
        stm.setAsciiStream(name, in, parameterIndex);
    }

    public void setBinaryStream(String name, InputStream in, int parameterIndex) throws SQLException {
        stm.setBinaryStream(name, in, parameterIndex);
    }

    public void setCharacterStream(String name, Reader reader, int parameterIndex) throws SQLException {
        stm.setCharacterStream(name, reader, parameterIndex);
    }

    /**
     * Same mapping as the other named getters; the positional path returns whatever getObject(int)
     * yields from the driver.
     */
    public Object getObject(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getObject(index);
        }
        return stm.getObject(name);
    }

    public void setObject(String name, Object x) throws SQLException {
        stm.setObject(name, x);
    }

    public void setObject(String name, Object x, int parameterIndex) throws SQLException {
        stm.setObject(name, x, parameterIndex);
    }

    public void setObject(String name, Object x, int parameterIndex, int sqlType) throws SQLException {
        stm.setObject(name, x, parameterIndex, sqlType);
    }

    /**
     * The positional overload trims, and the by-name branch below trims too, so callers get
     * trimmed text whichever way the name resolves.
     */
    public String getString(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getString(index);
        }
        String result = stm.getString(name);
        if (result != null) {
            result = result.trim();
        }
        return result;
    }

    /**
     * Registered by name with the driver only; the mapper is not consulted here.
     */
    public void registerOutParameter(String typeName, int parameterIndex) throws SQLException {
        stm.registerOutParameter(typeName, parameterIndex);
    }

    public void registerOutParameter(String typeName, int sqlType, int parameterIndex) throws SQLException {
        stm.registerOutParameter(typeName, sqlType, parameterIndex);
    }

    public void registerOutParameter(String typeName, int parameterIndex, String sqlType) throws SQLException {
        stm.registerOutParameter(typeName, parameterIndex, sqlType);
    }

    public URL getURL(int parameterIndex) throws SQLException {
        return stm.getURL(parameterIndex);
    }

    /**
     * URL reads follow the same mapping as the other older named getters.
     */
    public URL getURL(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getURL(index);
        }
        return stm.getURL(name);
    }

    public void setNull(String name, int parameterIndex, String typeName) throws SQLException {
        stm.setNull(name, parameterIndex, typeName);
    }

    public void setString(String name, String x) throws SQLException {
        stm.setString(name, x);
    }

    public BigDecimal getBigDecimal(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getBigDecimal(index);
        }
        return stm.getBigDecimal(name);
    }

    public void setBigDecimal(String name, BigDecimal x) throws SQLException {
        stm.setBigDecimal(name, x);
    }

    public void setURL(String name, URL x) throws SQLException {
        stm.setURL(name, x);
    }

    /**
     * The named reads for Array, Blob, Clob, Date, Ref, Time and Timestamp below share the same
     * mapping step.
     */
    public Array getArray(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getArray(index);
        }
        return stm.getArray(name);
    }

    public Blob getBlob(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getBlob(index);
        }
        return stm.getBlob(name);
    }

    public Clob getClob(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getClob(index);
        }
        return stm.getClob(name);
    }

    public Date getDate(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getDate(index);
        }
        return stm.getDate(name);
    }

    public void setDate(String name, Date x) throws SQLException {
        stm.setDate(name, x);
    }

    public Ref getRef(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getRef(index);
        }
        return stm.getRef(name);
    }

    public Time getTime(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getTime(index);
        }
        return stm.getTime(name);
    }

    public void setTime(String name, Time x) throws SQLException {
        stm.setTime(name, x);
    }

    public Timestamp getTimestamp(String name) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getTimestamp(index);
        }
        return stm.getTimestamp(name);
    }

    public void setTimestamp(String name, Timestamp x) throws SQLException {
        stm.setTimestamp(name, x);
    }

    /**
     * The calendar-aware named setters also go straight to stm, with the calendar passed through.
     */
    public void setDate(String name, Date x, Calendar cal) throws SQLException {
        stm.setDate(name, x, cal);
    }

    public void setTime(String name, Time x, Calendar cal) throws SQLException {
        stm.setTime(name, x, cal);
    }

    public void setTimestamp(String name, Timestamp x, Calendar cal) throws SQLException {
        stm.setTimestamp(name, x, cal);
    }

    /**
     * The calendar is carried over to the positional overload, so a mapped name is converted with
     * the same calendar as an unmapped one.
     */
    public Timestamp getTimestamp(String name, Calendar cal) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getTimestamp(index, cal);
        }
        return stm.getTimestamp(name, cal);
    }

    public Time getTime(String name, Calendar cal) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getTime(index, cal);
        }
        return stm.getTime(name, cal);
    }

    public Date getDate(String name, Calendar cal) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getDate(index, cal);
        }
        return stm.getDate(name, cal);
    }

    /**
     * The type map goes to the positional overload on the mapped path and to the driver's named
     * overload otherwise.
     */
    public Object getObject(String name, Map map) throws SQLException {
        int index = this.parseIndexParameter(new IndexParser(name));
        if (index >= 0) {
            return this.getObject(index, map);
        }
        return stm.getObject(name, map);
    }

   /**
    * Replaces the mapper at any time; passing null switches every named getter to lookup by driver
    * name from the next call on.
    */
   public void setIndexParserInterface(IndexParserInterface indexer) {
		this.indexer = indexer;
	}
	public IndexParserInterface getIndexParserInterface() {
		return this.indexer;
	}
	// Maps a parameter name to an index via the indexer; -1 when none is set or no mapping applies.
	protected int parseIndexParameter(IndexParser index) {
		// The indexer's answer is returned unchanged, so the mapper alone decides which names
		// become positions. It receives a new IndexParser on every named read.
		if( indexer != null ) return indexer.parseIndexer(index);
		return -1;
	}

    /**
     * RowId access and every remaining accessor down to the end forward straight to stm.
     */
    public RowId getRowId(int parameterIndex) throws SQLException {
	return stm.getRowId(parameterIndex);
    }
	
    /**
     * Unlike the older named getters, this one and every named getter below never consult the
     * mapper, so a name the mapper would translate still reaches the driver as a name.
     */
    public RowId getRowId(String parameterName) throws SQLException {
	    return stm.getRowId(parameterName);
    }
	
    public void setRowId(String parameterName, RowId x) throws SQLException {
	stm.setRowId(parameterName, x);
    }
	
    /**
     * N-string value is set by name on stm with no conversion.
     */
    public void setNString(String parameterName, String value) throws SQLException {
	stm.setNString(parameterName, value);
    }
	
    public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
	stm.setNCharacterStream(parameterName, value, length);
    }
	
    public void setNClob(String parameterName, NClob value) throws SQLException {
    	stm.setNClob(parameterName, value);
    }
    
    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
    	stm.setClob(parameterName, reader, length);
    }
	
	public void setBlob(String parameterName, InputStream inputStream, long length)
	     throws SQLException {
	    stm.setBlob(parameterName, inputStream, length);
    }
	
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
    	stm.setNClob(parameterName, reader, length);
    }
    
    public NClob getNClob(int parameterIndex) throws SQLException {
    	return stm.getNClob(parameterIndex);
    }

    public NClob getNClob(String parameterName) throws SQLException {
    	return stm.getNClob(parameterName);
    }
    
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
    	stm.setSQLXML(parameterName, xmlObject);
    }
    
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
    	return stm.getSQLXML(parameterIndex);
    }
    
    public SQLXML getSQLXML(String parameterName) throws SQLException {
	return stm.getSQLXML(parameterName);
    }
    
    /**
     * No trimming here, unlike getString, so N-string values keep their surrounding whitespace.
     */
    public String getNString(int parameterIndex) throws SQLException {
    	return stm.getNString(parameterIndex);
    } 
    
    public String getNString(String parameterName) throws SQLException {
    	return stm.getNString(parameterName);
    } 
    
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    	return stm.getNCharacterStream(parameterIndex);
    }
    
    public Reader getNCharacterStream(String parameterName) throws SQLException {
    	return stm.getNCharacterStream(parameterName);
    }
	
    /**
     * Returns the driver's reader directly, with no trimming or mapping.
     */
    public Reader getCharacterStream(int parameterIndex) throws SQLException {
    	
    	return stm.getCharacterStream(parameterIndex);
    }
    
    public Reader getCharacterStream(String parameterName) throws SQLException {
	return stm.getCharacterStream(parameterName);
    }

    		
    public void setBlob(String parameterName, Blob x) throws SQLException {
    	stm.setBlob(parameterName, x);
    }

    
    public void setClob(String parameterName, Clob x) throws SQLException {
    	stm.setClob(parameterName, x);
    }
    
    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
    	stm.setAsciiStream(parameterName, x, length);
    }
   
   
    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
    	stm.setBinaryStream(parameterName, x, length);
    }
   
    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    	stm.setCharacterStream(parameterName, reader, length);
    }
    
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
    	stm.setAsciiStream(parameterName, x);
    }
   
   
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
    	stm.setBinaryStream(parameterName, x);
    }
   
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
    	stm.setCharacterStream(parameterName, reader);  
    }
   
    public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
    	stm.setNCharacterStream(parameterName, value); 
    }
   
    public void setClob(String parameterName, Reader reader) throws SQLException {
    	stm.setClob(parameterName, reader); 
    }
    
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
    	stm.setBlob(parameterName, inputStream); 
    }
   
    public void setNClob(String parameterName, Reader reader) throws SQLException {
    	stm.setNClob(parameterName, reader); 
    }
    
    /**
     * Typed conversion is left entirely to the driver.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    	return stm.getObject(parameterIndex, type);
    }
   
    /**
     * Unlike getObject(String), the typed form skips the mapper and always reads by name.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    	return stm.getObject(parameterName, type);
    }
}
