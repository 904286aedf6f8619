package com.fs.bean.lookup;

import com.fs.bean.gener.BeanSchema;

import java.sql.Types;

/**
 * Lookup bean with ten string members. Each accessor reads or writes a member by the name
 * registered in initialize.
 */
public class AccountLookupBean extends BeanSchema implements BeanLookupInterface
{
  public String fetchVersion()
  {
    // Appends this class and its revision after the parent's version text.
    StringBuffer buffer=new StringBuffer(String.valueOf(super.fetchVersion()));
    buffer.append(AccountLookupBean.class);
    buffer.append("=$Revision: 1.1 $\n");
    
    return(buffer.toString());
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
   * get member (marketid) is java.lang.String
   * @return member's value
   */
  public String getMarketid()
  {
    return(this.getMember("marketid"));
  }
  /**
   * get member (morefield) is java.lang.String
   * @return member's value
   */
  public String getMorefield()
  {
    return(this.getMember("morefield"));
  }
  /**
   * get member (name) is java.lang.String
   * @return member's value
   */
  public String getName()
  {
    return(this.getMember("name"));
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
   * get member (title) is java.lang.String
   * @return member's value
   */
  public String getTitle()
  {
    return(this.getMember("title"));
  }
  
  /**
   * The parent's members are registered first. Every name used by the accessors below must be
   * added here.
   */
  protected void initialize()
  {
  	super.initialize();
  	
  	this.addSchema("account",Types.VARCHAR,"Account");
  	this.addSchema("title",Types.VARCHAR,"Title");
  	this.addSchema("name",Types.VARCHAR,"Name");
  	this.addSchema("surname",Types.VARCHAR,"Surname");
  	this.addSchema("custacct",Types.VARCHAR,"custacct");
  	this.addSchema("custtype",Types.VARCHAR,"custtype");
  	this.addSchema("marketid",Types.VARCHAR,"marketid");
  	this.addSchema("branch",Types.VARCHAR,"branch");
  	this.addSchema("language",Types.VARCHAR,"language");
  	this.addSchema("morefield",Types.VARCHAR,"morefield");
  }
  /**
   * set member (account) as java.lang.String
   * @param newAccount member's value
   */
  public void setAccount(String newAccount)
  {
    this.setMember("account",newAccount);
  }
  /**
   * set member (branch) as java.lang.String
   * @param newBranch member's value
   */
  public void setBranch(String newBranch)
  {
    this.setMember("branch",newBranch);
  }
  /**
   * set member (custacct) as java.lang.String
   * @param newCustacct member's value
   */
  public void setCustacct(String newCustacct)
  {
    this.setMember("custacct",newCustacct);
  }
  /**
   * set member (custtype) as java.lang.String
   * @param newCusttype member's value
   */
  public void setCusttype(String newCusttype)
  {
    this.setMember("custtype",newCusttype);
  }
  /**
   * set member (language) as java.lang.String
   * @param newLanguage member's value
   */
  public void setLanguage(String newLanguage)
  {
    this.setMember("language",newLanguage);
  }
  /**
   * set member (marketid) as java.lang.String
   * @param newMarketid member's value
   */
  public void setMarketid(String newMarketid)
  {
    this.setMember("marketid",newMarketid);
  }
  /**
   * set member (morefield) as java.lang.String
   * @param newMorefield member's value
   */
  public void setMorefield(String newMorefield)
  {
    this.setMember("morefield",newMorefield);
  }
  /**
   * set member (name) as java.lang.String
   * @param newName member's value
   */
  public void setName(String newName)
  {
    this.setMember("name",newName);
  }
  /**
   * set member (surname) as java.lang.String
   * @param newSurname member's value
   */
  public void setSurname(String newSurname)
  {
    this.setMember("surname",newSurname);
  }
  /**
   * set member (title) as java.lang.String
   * @param newTitle member's value
   */
  public void setTitle(String newTitle)
  {
    this.setMember("title",newTitle);
  }
}
