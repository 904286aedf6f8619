/*
 * Holds customer lookup data as named members of a BeanSchema, with a getter and setter per member
 * that read or write it by a fixed lowercase name. initialize runs the parent's setup and then
 * registers the fields through addSchema, and the accessors do nothing beyond passing the name and
 * value to getMember or setMember.
 */
package com.fs.bean.lookup;

import com.fs.bean.gener.BeanSchema;

/**
 * Each accessor hard-codes its member name, so renaming a field means changing the string in both
 * accessors and in initialize together.
 */
public class CustomerLookupBean extends BeanSchema
{

	public String getCardid()
	{
		return getMember( "cardid" );
	}

	public String getCustomer()
	{
		return getMember( "customer" );
	}

	public String getCustcode()
	{
		return getMember( "custcode" );
	}

	public String getBranch()
	{
		return getMember( "branch" );
	}

	public String getCustacct()
	{
		return getMember( "custacct" );
	}

	public String getCusttype()
	{
		return getMember( "custtype" );
	}

	public String getLanguage()
	{
		return getMember( "language" );
	}

	public String getMorefield()
	{
		return getMember( "morefield" );
	}

	public String getTname()
	{
		return getMember( "tname" );
	}

	public String getTsurname()
	{
		return getMember( "tsurname" );
	}

	public String getTtitle()
	{
		return getMember( "ttitle" );
	}

	public String getEtitle()
	{
		return getMember( "etitle" );
	}

	public String getEname()
	{
		return getMember( "ename" );
	}

	public String getEsurname()
	{
		return getMember( "esurname" );
	}

	public String getApplicationid()
	{
		return getMember( "applicationid" );
	}

	public String getMktid()
	{
		return getMember( "mktid" );
	}

	/**
	 * Registers fifteen fields, each with the same 12 and its own label, after the parent's setup
	 * has run.
	 */
	@Override protected void initialize()
	{
		super.initialize();
		addSchema( "cardid", 12, "Cardid" );
		addSchema( "customer", 12, "Customer" );
		addSchema( "ttitle", 12, "Ttitle" );
		addSchema( "tname", 12, "Tname" );
		addSchema( "tsurname", 12, "Tsurname" );
		addSchema( "etitle", 12, "Etitle" );
		addSchema( "ename", 12, "Ename" );
		addSchema( "esurname", 12, "Esurname" );
		addSchema( "applicationid", 12, "Applicationid" );
		addSchema( "custacct", 12, "custacct" );
		addSchema( "custtype", 12, "custtype" );
		addSchema( "branch", 12, "branch" );
		addSchema( "language", 12, "language" );
		addSchema( "morefield", 12, "morefield" );
		addSchema( "mktid", 12, "mktid" );
	}

	public void setCardid( String newCardid )
	{
		setMember( "cardid", newCardid );
	}

	public void setCustomer( String newCustomer )
	{
		setMember( "customer", newCustomer );
	}

	/**
	 * custcode is read and written by name like the other members, yet initialize registers no
	 * schema entry for it.
	 */
	public void setCustcode( String newCustcode )
	{
		setMember( "custcode", newCustcode );
	}

	public void setBranch( String newBranch )
	{
		setMember( "branch", newBranch );
	}

	public void setCustacct( String newCustacct )
	{
		setMember( "custacct", newCustacct );
	}

	public void setCusttype( String newCusttype )
	{
		setMember( "custtype", newCusttype );
	}

	public void setLanguage( String newLanguage )
	{
		setMember( "language", newLanguage );
	}

	public void setMorefield( String newMorefield )
	{
		setMember( "morefield", newMorefield );
	}

	public void setTname( String newName )
	{
		setMember( "tname", newName );
	}

	public void setTsurname( String newSurname )
	{
		setMember( "tsurname", newSurname );
	}

	public void setTtitle( String newTitle )
	{
		setMember( "ttitle", newTitle );
	}

	public void setEtitle( String newEtitle )
	{
		setMember( "etitle", newEtitle );
	}

	public void setEname( String newEname )
	{
		setMember( "ename", newEname );
	}

	public void setEsurname( String newEsurname )
	{
		setMember( "esurname", newEsurname );
	}

	public void setApplicationid( String newApplicationid )
	{
		setMember( "applicationid", newApplicationid );
	}

	public void setMktid( String newMktid )
	{
		setMember( "mktid", newMktid );
	}

}
