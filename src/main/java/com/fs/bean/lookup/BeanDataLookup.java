/*
 * Runs the query held in the sql member and stores its rows on this bean, either as child
 * BeanDataLookup beans passed to add (collect) or as an XML string (retrieve). Both paths build or
 * reuse one KnSQL, cap the row count at the chapter member, record the column names in schemas and
 * set more once the cap is hit. obtain can preload the chapter, the SQL text, a KnSQL and a field
 * Map from another bean, and the next collect or retrieve then uses them.
 */
package com.fs.bean.lookup;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.DB2XML;
import com.fs.bean.misc.KnSQL;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

public class BeanDataLookup extends BeanData
{

	/**
	 * Optional Map handed to DB2XML whenever a row is read; only obtain sets it, from slot 1 of
	 * the source bean's list.
	 */
	private Map fieldMap = null;
	private KnSQL knsql = null;

	public BeanDataLookup()
	{
		super();
	}

	public BeanDataLookup( BeanSchema schema )
	{
		super( schema );
	}

	/**
	 * Metadata columns are read from 1 because JDBC indexes are 1-based; columns ID and NAME give
	 * "ID,NAME", and a null result or zero columns gives "".
	 */
	protected String createSchemas( ResultSet rs ) throws Exception
	{
		StringBuilder buf = new StringBuilder();
		if ( rs != null )
		{
			ResultSetMetaData meta = rs.getMetaData();
			int columnCount = meta.getColumnCount();
			for ( int i = 0; i < columnCount; ++i )
			{
				String colname = meta.getColumnName( i + 1 );
				if ( buf.length() > 0 )
					buf.append( "," );
				buf.append( colname );
			}
		}
		return buf.toString();
	}

	@Override protected void finalize() throws Throwable
	{
		if ( fieldMap != null )
			fieldMap.clear();
		knsql = null;
		fieldMap = null;
		super.finalize();
	}

	@Override protected void initialize()
	{
		super.initialize();

		map( "sql", "sql" );
		map( "xml", "xml" );
		map( "more", "more" );
		map( "chapter", "chapter" );
		map( "type", "type" );
		map( "schemas", "schemas" );

	}

	@Override public int collect( Connection connection ) throws SQLException
	{
		// With no statement and a blank sql member, nothing runs and 0 is returned; an existing
		// statement, such as one from obtain, gets new text only when sql is non-blank.
		if ( knsql == null )
		{
			if ( getSQL() == null || getSQL().trim().equals( "" ) )
			{
				return 0;
			}
			knsql = new KnSQL( this );
			knsql.append( getSQL() );
		}
		else
		{
			if ( getSQL() != null && getSQL().trim().length() > 0 )
			{
				knsql.setSQL( getSQL() );
			}
		}

		// A chapter of 0 or less means no cap; with chapter 10 the loop stops after the tenth row
		// and more becomes true, even if no eleventh row exists.
		int counter = getChapter();
		boolean exitflag = false;
		int result = 0;

		StringBuilder buf = new StringBuilder();

		try( ResultSet rs = knsql.executeQuery( connection ); )
		{
			setSchemas( createSchemas( rs ) );
			while ( rs.next() && !exitflag )
			{
				// The count covers every fetched row, including rows whose scraped map is empty
				// and so add no child.
				++result;
				Map row = DB2XML.scrapeResult( rs, fieldMap );
				if ( !row.isEmpty() )
				{
					// Each row becomes a child bean with one member per column key, named after
					// that key; null keys are dropped.
					BeanDataLookup data = new BeanDataLookup();
					Iterator keys = row.keySet().iterator();
					while ( keys.hasNext() )
					{
						String key = (String) keys.next();
						String value = (String) row.get( key );
						if ( key != null )
						{
							data.map( key, key );
							data.setMember( key, value );
						}
					}
					add( data );
				}
				if ( counter > 0 )
				{
					if ( result >= counter )
					{
						exitflag = true;
					}
				}
			}
			setXml( buf.toString() );
			setMore( exitflag );
		}
		catch ( Exception ex )
		{
			throw new SQLException( ex.getMessage() );
		}

		return result;
	}

	@Override public String fetchVersion()
	{
		return super.fetchVersion() + BeanDataLookup.class + "=$Revision: 1.3 $" + "\n";
	}

	public int getChapter()
	{
		return getInt( "chapter" );
	}

	public boolean getMore()
	{
		return getBoolean( "more" );
	}

	public String getSchemas()
	{
		return getString( "schemas" );
	}

	public String getSQL()
	{
		return getString( "sql" );
	}

	public String getType()
	{
		return getString( "type" );
	}

	public String getXml()
	{
		return getString( "xml" );
	}

	@Override public boolean obtain( BeanSchemaInterface bean ) throws Exception
	{
		if ( bean == null )
			return super.obtain( bean );
		// Chapter and SQL are read through the mapped field names; list slot 0 supplies a KnSQL
		// and slot 1 a field Map only when they hold those types, otherwise the fields keep their
		// values.
		setChapter( bean.getFieldByName( mapper( "chapter" ) ).asInt() );
		setSQL( bean.getFieldByName( mapper( "sql" ) ).asString() );
		if ( bean.list() != null )
		{
			if ( !bean.list().isEmpty() )
			{
				Object object = bean.list().get( 0 );
				if ( object instanceof KnSQL )
					knsql = (KnSQL) object;
			}
			if ( bean.list().size() > 1 )
			{
				Object object = bean.list().get( 1 );
				if ( object instanceof Map )
					fieldMap = (Map) object;
			}
		}
		return super.obtain( bean );
	}

	@Override public int retrieve( Connection connection ) throws SQLException
	{
		if ( knsql == null )
		{
			if ( getSQL() == null || getSQL().trim().length() <= 0 )
			{
				return 0;
			}
			knsql = new KnSQL( this );
			knsql.append( getSQL() );
		}
		else
		{
			if ( getSQL() != null && getSQL().trim().length() > 0 )
			{
				knsql.setSQL( getSQL() );
			}
		}

		int counter = getChapter();
		boolean exitflag = false;
		int result = 0;

		StringBuilder buf = new StringBuilder();

		try( ResultSet rs = knsql.executeQuery( connection ); )
		{
			setSchemas( createSchemas( rs ) );
			while ( rs.next() && !exitflag )
			{
				++result;
				// Each row gets its own row element on separate lines, so two rows give
				// "<row>\n…</row>\n<row>\n…</row>\n" in xml.
				buf.append( "<row>" + "\n" );
				buf.append( DB2XML.fetchResult( rs, fieldMap ) );
				buf.append( "</row>" + "\n" );
				if ( counter > 0 )
				{
					if ( result >= counter )
					{
						exitflag = true;
					}
				}
			}
			setXml( buf.toString() );
			setMore( exitflag );
		}
		catch ( Exception ex )
		{
			throw new SQLException( ex.getMessage() );
		}

		return result;
	}

	public void setChapter( int newChapter )
	{
		setMember( "chapter", newChapter );
	}

	public void setMore( boolean newMore )
	{
		setMember( "more", newMore );
	}

	public void setSchemas( String newSchemas )
	{
		setMember( "schemas", newSchemas );
	}

	public void setSQL( String newSQL )
	{
		setMember( "sql", newSQL );
	}

	public void setType( String newType )
	{
		setMember( "type", newType );
	}

	public void setXml( String newXML )
	{
		setMember( "xml", newXML );
	}

}
