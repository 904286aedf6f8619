package com.fs.bean.valid;

import com.fs.dom.DOMReader;

import java.io.InputStream;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The validation configuration read from xml ex. &lt;validate&gt;&lt;column name="amount" condition="#inner-range" from="1" to="100"/&gt;&lt;/validate&gt;
 */
public class ValidateConfig implements Serializable
{
	/**
	 * The configuration file name
	 */
	private String filename = null;
	/**
	 * The validation element of all columns
	 */
	private ValidateElement element = null;

	/**
	 * Construction for the ValidateConfig
	 */
	public ValidateConfig(String filename)
	{
		this.filename = filename;
	}

	/**
	 * Get the validation element, null when no column was configured
	 */
	public ValidateElement getValidateElement()
	{
		return element;
	}

	/**
	 * Load all column elements from the xml input stream
	 */
	public void load(InputStream ins) throws Exception
	{
		element = null;
		if(ins == null){
			return;
		}
		DOMReader reader = new DOMReader();
		Document doc = reader.parseXML(ins);
		Element root = doc.getDocumentElement();
		if(root == null){
			return;
		}
		ValidateElement validator = new ValidateElement();
		NodeList list = root.getElementsByTagName("column");
		for(int i = 0 ; i < list.getLength() ; i++){
			validator.addColumnElement(new ColumnElement((Element)list.item(i)));
		}
		if(validator.size() > 0){
			element = validator;
		}
	}

	public String toString()
	{
		return super.toString()+"{filename="+filename+",element="+element+"}";
	}
}
