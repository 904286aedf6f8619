/*
 * Turns a query's rows into a sorted TreeMap from a key column to a display string and renders
 * that map as an HTML select element. setSQL and the setParameter overloads configure one KnSQL;
 * the shorter lookup overloads open a connection for the section through DBConnection, close it
 * when done, and hand off to the five-argument lookup. That call replaces the tree field, and
 * transform reuses the stored tree, querying only while none has been built.
 */
package com.fs.bean.lookup;

import com.fs.bean.misc.DB2XML;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeMap;

public class BeanTreeLookup extends VersionAdapter implements BeanLookupInterface, Serializable
{

	/**
	 * Key storage modes: under INTEGER_TYPE keys sort numerically, so 9 precedes 10, while as
	 * strings "10" precedes "9".
	 */
	public static final int STRING_TYPE = 0, INTEGER_TYPE = 1;
	private KnSQL knsql = null;
	private int type = 0;
	private String keyField = null, valueField = null;
	private TreeMap tree;
	private String section = null;

	public BeanTreeLookup()
	{
		this( STRING_TYPE );
	}

	public BeanTreeLookup( int type )
	{
		setType( type );
		// knsql starts null from its initializer, so this creates the KnSQL that every SQL and
		// parameter call then uses.
		if ( knsql == null )
			knsql = new KnSQL( this );
	}

	public static void main( String [] args )
	{
		try
		{
			BeanTreeLookup bt = new BeanTreeLookup();
			bt.setSQL( "select roleid,rolename from tr" );
			String str = bt.transform( "roleid", "iclass", "R1" );
			Console.out.println( str );
		}
		catch ( Exception ex )
		{
			Console.out.print( ex );
		}
	}

	@Override protected void finalize() throws Throwable
	{
		if ( tree != null )
			tree.clear();
		knsql = null;
		keyField = null;
		valueField = null;
		tree = null;
		section = null;
		super.finalize();
	}

	@Override public String fetchVersion()
	{
		return super.fetchVersion() + BeanTreeLookup.class + "=$Revision: 1.4 $" + "\n";
	}

	public String getKeyField()
	{
		return keyField;
	}

	public String getSection()
	{
		return section;
	}

	public String getSQL()
	{
		return knsql.getSQL();
	}

	public int getType()
	{
		return type;
	}

	public String getValueField()
	{
		return valueField;
	}

	public TreeMap lookup() throws Exception
	{
		try ( Connection connection = DBConnection.getConnection( getSection() ) )
		{
			return lookup( getKeyField(), getValueField(), getType(), connection );
		}
	}

	public TreeMap lookup( String keyField ) throws Exception
	{
		try ( Connection connection = DBConnection.getConnection( getSection() ) )
		{
			return lookup( keyField, getValueField(), getType(), connection );
		}
	}

	public TreeMap lookup( String keyField, String valueField ) throws Exception
	{
		try ( Connection connection = DBConnection.getConnection( getSection() ) )
		{
			return lookup( keyField, valueField, getType(), connection );
		}
	}

	public TreeMap lookup( String keyField, String valueField, int type ) throws Exception
	{
		try ( Connection connection = DBConnection.getConnection( getSection() ) )
		{
			return lookup( keyField, valueField, type, connection );
		}
	}

	public TreeMap lookup( String keyField, String valueField, int type, Connection connection ) throws Exception
	{
		// A null connection fails at once; otherwise the tree is replaced before querying, so
		// after a failed query it holds an empty map and transform will not query again.
		if ( connection == null )
			throw new SQLException( "Connection is null" );
		tree = new TreeMap();

		try( ResultSet rs = knsql.executeQuery( connection ); )
		{
			while ( rs.next() )
			{
				TreeMap row = DB2XML.collectResult( rs, 1 );
				if ( row.isEmpty() )
					continue;
				if ( keyField == null )
				{
					keyField = (String) row.firstKey();
				}
				String keyValue = (String) row.get( keyField );
				StringBuilder buf = new StringBuilder();
				if ( valueField == null )
				{
					// without a value field, all other columns are joined by spaces
					Iterator it = row.keySet().iterator();
					while ( it.hasNext() )
					{
						String key = (String) it.next();
						if ( key.equals( keyField ) )
							continue;
						String value = (String) row.get( key );
						// With key id and other columns first=Ann and last=Lee, the value is "Ann
						// Lee"; a null value still gets its separator once text exists.
						if ( buf.toString().length() > 0 )
							buf.append( " " );
						if ( value != null )
							buf.append( value );
					}
				}
				else
				{
					String value = (String) row.get( valueField );
					if ( value != null )
						buf.append( value );
				}
				// Rows with a null key are skipped and a repeated key keeps the last row's value;
				// under INTEGER_TYPE a non-numeric key throws, which reaches the caller as an
				// SQLException.
				if ( keyValue != null )
				{
					if ( type == INTEGER_TYPE )
					{
						tree.put( new Integer( keyValue ), buf.toString() );
					}
					else
					{
						tree.put( keyValue, buf.toString() );
					}
				}
			}
		}
		catch ( Exception ex )
		{
			throw new SQLException( ex.getMessage() );
		}
		return tree;
	}

	public void setKeyField( String fieldName )
	{
		keyField = fieldName;
	}

	public void setParameter( int index, boolean parameter )
	{
		setParameter( index, Boolean.valueOf( parameter ) );
	}

	public void setParameter( int index, double parameter )
	{
		setParameter( index, Double.valueOf( parameter ) );
	}

	public void setParameter( int index, float parameter )
	{
		setParameter( index, Float.valueOf( parameter ) );
	}

	public void setParameter( int index, int parameter )
	{
		setParameter( index, Integer.valueOf( parameter ) );
	}

	public void setParameter( int index, long parameter )
	{
		setParameter( index, Long.valueOf( parameter ) );
	}

	/**
	 * Every primitive overload boxes its value and ends here or in the named Object overload, both
	 * forwarding to the shared KnSQL.
	 */
	public void setParameter( int index, Object parameter )
	{
		knsql.setParameter( index, parameter );
	}

	public void setParameter( int index, short parameter )
	{
		setParameter( index, Short.valueOf( parameter ) );
	}

	public void setParameter( String paramname, boolean parameter )
	{
		setParameter( paramname, Boolean.valueOf( parameter ) );
	}

	public void setParameter( String paramname, double parameter )
	{
		setParameter( paramname, Double.valueOf( parameter ) );
	}

	public void setParameter( String paramname, float parameter )
	{
		setParameter( paramname, Float.valueOf( parameter ) );
	}

	public void setParameter( String paramname, int parameter )
	{
		setParameter( paramname, Integer.valueOf( parameter ) );
	}

	public void setParameter( String paramname, long parameter )
	{
		setParameter( paramname, Long.valueOf( parameter ) );
	}

	public void setParameter( String paramname, Object parameter )
	{
		knsql.setParameter( paramname, parameter );
	}

	public void setParameter( String paramname, short parameter )
	{
		setParameter( paramname, Short.valueOf( parameter ) );
	}

	public void setSection( String section )
	{
		this.section = section;
	}

	public void setSQL( String newSQL )
	{
		// Clearing first makes this replace the statement text; a tree already built is kept until
		// the next lookup.
		knsql.clear();
		knsql.append( newSQL );
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public void setValueField( String fieldName )
	{
		valueField = fieldName;
	}

	public String transform( String fieldName, String className, String fieldValue ) throws Exception
	{
		StringBuilder buf = new StringBuilder();
		buf.append( "<select name=\"" + fieldName + "\" class=\"" + className + "\">" + "\n" );
		// Only a missing tree triggers lookup(), which uses the stored key field, value field,
		// type and section; an empty tree still yields an empty select element.
		if ( tree == null )
		{
			lookup();
		}
		if ( tree != null )
		{
			if ( !tree.isEmpty() )
			{
				Iterator it = tree.keySet().iterator();
				while ( it.hasNext() )
				{
					Object key = it.next();
					String value = (String) tree.get( key );
					if ( key == null )
						continue;
					if ( value == null )
						continue;
					// Keys are compared by their string form, so under INTEGER_TYPE a fieldValue
					// of "5" selects key 5; entries with a null key or value are left out.
					if ( fieldValue != null && fieldValue.equals( key.toString() ) )
					{
						buf.append( "\t<option value=\"" + key + "\" selected>" + value + "</option>" + "\n" );
					}
					else
					{
						buf.append( "\t<option value=\"" + key + "\">" + value + "</option>" + "\n" );
					}
				}
			}
		}
		buf.append( "</select>" + "\n" );
		return buf.toString();
	}
}
