package com.fs.dev.date;

import com.fs.dev.version.VersionAdapter;

/**
 * Each subclass appends its own line to the parent's definition and version text, so the result
 * lists one line per class in the hierarchy.
 */
public class DateParserFactory extends VersionAdapter{
	/**
	 *<pre>
	 * Get definition.
	 *</pre>
	 */
	@Override
	public String fetchDefinition(){
		// String.valueOf turns a null parent result into the text "null" instead of throwing.
		StringBuilder bld=new StringBuilder(String.valueOf(super.fetchDefinition()));
		bld.append(DateParserFactory.class);
		bld.append("= FS-20111007-165959 : New this class in order to instantiate date parser.\n");
		return bld.toString();
	}//fetchDefinition

	/**
	 *<pre>
	 * Get version defined.
	 *</pre>
	 */
	@Override
	public String fetchVersion(){
		StringBuilder bld=new StringBuilder(String.valueOf(super.fetchVersion()));
		bld.append(DateParserFactory.class);
		bld.append("=$Revision$\n");
		return bld.toString();
	}//fetchVersion

	//-------------public--------------
	/**
	 *<blockquote><pre>
	 *  Get date parser according to locale.
	 *</pre></blockquote>
	 *	@param locale 'th','en',etc.
	 */
	public static DateParserInterface getInstance(String locale){
		//TODO:getInstance
		return new ThaiDateParser();
	}//getInstance
}
