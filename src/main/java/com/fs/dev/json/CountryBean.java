/*
 * Holds a country's code and two names behind getters and setters, with toString printing all
 * three. finalize clears the fields before the superclass runs.
 */
package com.fs.dev.json;

public class CountryBean {

	private String countrycode;
	private String countrytname;
	private String countryename;
	
	@Override
	protected void finalize() throws Throwable {
		this.countrycode=null;
		this.countryename=null;
		this.countrytname=null;
		super.finalize();
	}

	public String getCountrycode() {
		return countrycode;
	}


	public String getCountryename() {
		return countryename;
	}


	public String getCountrytname() {
		return countrytname;
	}


	public void setCountrycode(String countrycode) {
		this.countrycode = countrycode;
	}


	public void setCountryename(String countryename) {
		this.countryename = countryename;
	}


	public void setCountrytname(String countrytname) {
		this.countrytname = countrytname;
	}


    @Override
    public String toString()
    {
        StringBuffer retn = new StringBuffer();
        // The prefix is Object's class-and-hash form, so two beans with equal fields still print
        // differently.
        retn.append(super.toString())
        .append("{countrycode=")		.append(this.countrycode)
        .append(",countrytname=")		.append(this.countrytname)
        .append(",countryename=")		.append(this.countryename)
        .append("}");
        
        return retn.toString();
    }

	
}
