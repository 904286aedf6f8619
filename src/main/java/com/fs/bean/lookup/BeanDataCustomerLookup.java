package com.fs.bean.lookup;

import com.fs.bean.gener.BeanSchema;

import java.sql.Types;

/**
 * Customer lookup bean whose accessors read and write string members by name.
 */
public class BeanDataCustomerLookup extends BeanSchema implements BeanLookupInterface
{

  public BeanDataCustomerLookup()
  {
    super();
  }
  
  /**
   * Passes the given bean to the parent's constructor.
   */
  public BeanDataCustomerLookup(BeanSchema bean)
  {
  	super(bean);
  }
  /**
   * get member (account) is java.lang.String
   * @return member's value
   */
  public String getAccount()
  {
    return(this.getMember("account"));
  }

  /**
   * get member (amcode) is java.lang.String
   * @return member's value
   */
  public String getAmcode()
  {
    return(this.getMember("amcode"));
  }

  /**
   * get member (branch) is java.lang.String
   * @return member's value
   */
  public String getBranch()
  {
    return(this.getMember("branch"));
  }

  /**
   * get member (custacct) is java.lang.String
   * @return member's value
   */
  public String getCustacct()
  {
    return(this.getMember("custacct"));
  }

  /**
   * get member (custcode) is java.lang.String
   * @return member's value
   */
  public String getCustcode()
  {
    return(this.getMember("custcode"));
  }

  /**
   * get member (custtype) is java.lang.String
   * @return member's value
   */
  public String getCusttype()
  {
    return(this.getMember("custtype"));
  }

  /**
   * get member (language) is java.lang.String
   * @return member's value
   */
  public String getLanguage()
  {
    return(this.getMember("language"));
  }

  /**
   * get member (omnibusflag) is java.lang.String
   * @return member's value
   */
  public String getOmnibusflag()
  {
    return(this.getMember("omnibusflag"));
  }

  /**
   * get member (subunitholder) is java.lang.String
   * @return member's value
   */
  public String getSubunitholder()
  {
    return(this.getMember("subunitholder"));
  }

  /**
   * get member (surname) is java.lang.String
   * @return member's value
   */
  public String getSurname()
  {
    return(this.getMember("surname"));
  }

  /**
   * get member (tctname) is java.lang.String
   * @return member's value
   */
  public String getTctname()
  {
    return(this.getMember("tctname"));
  }

  /**
   * get member (tname) is java.lang.String
   * @return member's value
   */
  public String getTname()
  {
    return(this.getMember("tname"));
  }

  /**
   * get member (ttitle) is java.lang.String
   * @return member's value
   */
  public String getTtitle()
  {
    return(this.getMember("ttitle"));
  }

  /**
   * get member (unitholder) is java.lang.String
   * @return member's value
   */
  public String getUnitholder()
  {
    return(this.getMember("unitholder"));
  }

  /**
   * The parent's members are registered first. All members added here are VARCHAR, and the third
   * argument differs from the member name for most of them.
   */
  protected void initialize()
  {
  	super.initialize();

  	this.addSchema("account",Types.VARCHAR,"Account");
  	this.addSchema("unitholder",Types.VARCHAR,"Unit Holder");
  	this.addSchema("subunitholder",Types.VARCHAR,"Subunit Holder");
  	this.addSchema("amcode",Types.VARCHAR,"Amcode");
  	this.addSchema("ttitle",Types.VARCHAR,"ttitle");
  	this.addSchema("tname",Types.VARCHAR,"Name");
  	this.addSchema("tctname",Types.VARCHAR,"TCT Name");
  	this.addSchema("omnibusflag",Types.VARCHAR,"Omnibus Flag");
  	this.addSchema("custacct",Types.VARCHAR,"Cust Acct");
  	this.addSchema("custtype",Types.VARCHAR,"Cust Type");
  	this.addSchema("custcode",Types.VARCHAR,"Cust Code");
  	this.addSchema("language",Types.VARCHAR,"language");
  	this.addSchema("branch",Types.VARCHAR,"Branch");
  }
  /**
   * set member (account) as java.lang.String
   *
   * @param newAccount member's value
   */
  public void setAccount(String newAccount)
  {
    this.setMember("account",newAccount);
  }

  /**
   * set member (amcode) as java.lang.String
   *
   * @param newAmcode member's value
   */
  public void setAmcode(String newAmcode)
  {
    this.setMember("amcode",newAmcode);
  }

  /**
   * set member (branch) as java.lang.String
   *
   * @param newBranch member's value
   */
  public void setBranch(String newBranch)
  {
    this.setMember("branch",newBranch);
  }

  /**
   * set member (custacct) as java.lang.String
   *
   * @param newCustacct member's value
   */
  public void setCustacct(String newCustacct)
  {
    this.setMember("custacct",newCustacct);
  }

  /**
   * set member (custcode) as java.lang.String
   *
   * @param newCustcode member's value
   */
  public void setCustcode(String newCustcode)
  {
    this.setMember("custcode",newCustcode);
  }

  /**
   * set member (custtype) as java.lang.String
   *
   * @param newCusttype member's value
   */
  public void setCusttype(String newCusttype)
  {
    this.setMember("custtype",newCusttype);
  }

  /**
   * set member (language) as java.lang.String
   *
   * @param newLanguage member's value
   */
  public void setLanguage(String newLanguage)
  {
    this.setMember("language",newLanguage);
  }

  /**
   * set member (omnibusflag) as java.lang.String
   *
   * @param newOmnibusflag member's value
   */
  public void setOmnibusflag(String newOmnibusflag)
  {
    this.setMember("omnibusflag",newOmnibusflag);
  }

  /**
   * set member (subunitholder) as java.lang.String
   *
   * @param newSubunitholder member's value
   */
  public void setSubunitholder(String newSubunitholder)
  {
    this.setMember("subunitholder",newSubunitholder);
  }

  /**
   * set member (surname) as java.lang.String
   *
   * @param newSurname member's value
   */
  public void setSurname(String newSurname)
  {
    this.setMember("surname",newSurname);
  }

  /**
   * set member (tctname) as java.lang.String
   *
   * @param newName member's value
   */
  public void setTctname(String newName)
  {
    this.setMember("tctname",newName);
  }

  /**
   * set member (tname) as java.lang.String
   *
   * @param newName member's value
   */
  public void setTname(String newName)
  {
    this.setMember("tname",newName);
  }

  /**
   * set member (ttitle) as java.lang.String
   *
   * @param newTitle member's value
   */
  public void setTtitle(String newTitle)
  {
    this.setMember("ttitle",newTitle);
  }

  /**
   * set member (unitholder) as java.lang.String
   *
   * @param newUnitholder member's value
   */
  public void setUnitholder(String newUnitholder)
  {
    this.setMember("unitholder",newUnitholder);
  }
}
