/*
 * Holds one column rule (a condition string with optional from/to bounds, value text and a verify
 * flag) that is read from or written to a `column` XML element, and tests input values against
 * that rule. init fills the fields from the DOM. valid checks that the condition is a known
 * operator and that a range condition carries both bounds. Each validate overload calls valid
 * first, then settles null inputs and ranges, then compares the input against the parsed value
 * text. The number overloads widen their input to BigDecimal and share one routine, while the
 * Time, Timestamp, Date and String overloads repeat the same decision ladder with their own
 * parsing, and the comma-separated value list is parsed into vector once and reused by later calls
 * on the instance.
 */
package com.fs.bean.valid;

import com.fs.bean.util.BeanUtility;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The validation object for column
 */
public class ColumnElement implements Cloneable, Serializable
{
	/**
	 * The column's name
	 */
	private String name = null;
	/**
	 * The column's conditioner
	 */
	private String condition = null;
	/**
	 * The start value
	 */
	private String from = null;
	/**
	 * The end value
	 */
	private String to = null;
	/**
	 * All values
	 */
	private String values = null;
	/**
	 * The user data object
	 */
	private Object userObject = null;
	
	/**
	 * Helper that parses the from, to and value strings and compares Time, Timestamp and Date
	 * values; each instance creates its own.
	 */
	private BeanUtility util = new BeanUtility();
	/**
	 * Holds the comma-separated value text after it is split and parsed on the first set or region
	 * check, and is reused after that. Its elements are BigDecimal, Time, Timestamp, Date or
	 * String, depending on which validate overload filled it first, and the casts in each overload
	 * assume that element type.
	 */
	private ArrayList vector = null;
	/**
	 * The flag indicates if a failed numeric validation throws an InputException
	 */
	private boolean verify = false;
	
	/**
	 * Construction for the ColumnElement
	 */
    public ColumnElement(){
    	
    }
    
    /**
     * Construction for the ColumnElement
     */
    public ColumnElement(Element e){
    	// Delegates to init, so an element built this way starts from the null and false defaults
    	// and takes whatever attributes and value text the element carries.
    	init(e);
    }
    
    /**
     * Initialize the ColumnElement by the Element
     */
    protected void init(Element e){
    	// Attributes are read first, and the child loop below only ever sets the value field.
    	initAttributes(e);
    	// Two forms of value are accepted: a `value` child element, whose first child's text is
    	// used, or non-blank text placed directly inside the column element. Each match overwrites
    	// the one before, so `<value>1</value><value>2</value>` leaves the value as 2. The trim
    	// check skips whitespace-only text between children, and an empty `<value/>` has no first
    	// child and is ignored.
    	NodeList list = e.getChildNodes();
    	for(int i = 0 ; i < list.getLength() ; i++){
    		Node node = list.item(i);
    		if(node.getNodeType() == Node.ELEMENT_NODE){
    			if(node.getNodeName().equals("value")){
    				if(node.getFirstChild() != null){
    					setValue(node.getFirstChild().getNodeValue());
    				}
    			}
    		}else if(node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() > 0){
    			// Direct text is stored as it is, untrimmed, so surrounding line breaks stay part
    			// of the value string.
    			setValue(node.getNodeValue());
    		}
    	}
    }

    /**
     * Initialize the all attributes by the Element
     */
    protected void initAttributes(Element e){
    	// DOM getAttribute returns an empty string for an absent attribute. Each blank check
    	// therefore leaves the field at its current value instead of storing empty text, and text
    	// with content is stored untrimmed.
    	String text = e.getAttribute("name");
    	if(text != null && text.trim().length() > 0){
    		name = text;
    	}
    	text = e.getAttribute("condition");
    	if(text != null && text.trim().length() > 0){
    		condition = text;
    	}
    	text = e.getAttribute("from");
    	if(text != null && text.trim().length() > 0){
    		from = text;
    	}
    	text = e.getAttribute("to");
    	if(text != null && text.trim().length() > 0){
    		to = text;
    	}
    	text = e.getAttribute("verify");
    	if(text != null && text.trim().length() > 0){
    		// Boolean.parseBoolean accepts only "true", in any letter case, so verify="TRUE" sets
    		// the flag while "yes" or "1" clears it.
    		verify = Boolean.parseBoolean(text);
    	}
    }
    
    /**
     * Check whether the conditioner is known and, for ranges, has both bounds
     */
    protected boolean valid(){
    	// A null or blank condition is never valid, which makes every validate method throw
    	// InvalidException before it reads any value.
    	if(getCondition() == null || getCondition().trim().length() <= 0){
    		return false;
    	}
    	// Operator names are matched exactly and case-sensitively, so anything outside this list,
    	// such as "=" or "#IN-SET", falls through to false.
    	if(getCondition().equals("==")){
    		return true;
    	}else if(getCondition().equals("!=")){
    		return true;
    	}else if(getCondition().equals(">")){
    		return true;
    	}else if(getCondition().equals("<")){
    		return true;
    	}else if(getCondition().equals(">=")){
    		return true;
    	}else if(getCondition().equals("<=")){
    		return true;
    	}else if(getCondition().equals("#inner-range")){
    		if(getFrom() == null || getFrom().trim().length() <= 0){
    			return false;
    		}
    		if(getTo() == null || getTo().trim().length() <= 0){
    			return false;
    		}
    		return true;
    	}else if(getCondition().equals("#outer-range")){
    		if(getFrom() == null || getFrom().trim().length() <= 0){
    			return false;
    		}
    		if(getTo() == null || getTo().trim().length() <= 0){
    			return false;
    		}
    		return true;
    	}else if(getCondition().equals("#under-range")){
    		if(getFrom() == null || getFrom().trim().length() <= 0){
    			return false;
    		}
    		if(getTo() == null || getTo().trim().length() <= 0){
    			return false;
    		}
    		return true;
    	}else if(getCondition().equals("#upper-range")){
    		if(getFrom() == null || getFrom().trim().length() <= 0){
    			return false;
    		}
    		if(getTo() == null || getTo().trim().length() <= 0){
    			return false;
    		}
    		return true;
    	}else if(getCondition().equals("#in-set")){
    		return true;
    	}else if(getCondition().equals("#out-set")){
    		return true;
    	}else if(getCondition().equals("#in-region")){
    		return true;
    	}else if(getCondition().equals("#out-region")){
    		return true;
    	}else if(getCondition().equals("#is-null")){
    		return true;
    	}else if(getCondition().equals("#is-not-null")){
    		return true;
    	}else{
    		return false;
    	}
    }

	/**
	 * Clone this object
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone makes a shallow copy, so the clone shares the same util helper, the same
		// userObject and any vector list already built, while the string and boolean fields are
		// copied across.
		ColumnElement ce = (ColumnElement)super.clone();
		return ce;
	}

	/**
	 * Output content of the ColumnElement to a XML element
	 */
	public Element createElement(Document doc) throws Exception
	{
		// No node is created without a document to own it.
		if(doc == null){
			return null;
		}
		// verify is always written, as "true" or "false". The other attributes are written only
		// when set, and userObject is not stored.
		Element e = doc.createElement("column");
		if(name != null){
			e.setAttribute("name", name);
		}
		if(condition != null){
			e.setAttribute("condition", condition);
		}
		if(from != null){
			e.setAttribute("from", from);
		}
		if(to != null){
			e.setAttribute("to", to);
		}
		e.setAttribute("verify", ""+verify);
		// The value is written as direct text of the column element instead of a `value` child;
		// init reads both forms, so the element can be read back.
		if(values != null){
			Text node = doc.createTextNode(values);
			e.appendChild(node);
		}
		return e;
	}

	/**
	 * Get the conditioner of the ColumnElement
	 */
	public String getCondition()
	{
		return condition;
	}

	/**
	 * Get the start position of the range valuer
	 */
	public String getFrom()
	{
		return from;
	}

	/**
	 * Get the column's name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Get the end position of the range valuer
	 */
	public String getTo()
	{
		return to;
	}
	
    /**
     * Get the user data object
     */
	public Object getUserObject()
	{
		return userObject;
	}
	
	/**
	 * Returns the raw value text: a comma-separated list for set and region conditions, and a
	 * single value for the comparison operators.
	 */
	public String getValue()
	{
		return values;
	}

	/**
	 * This flag is read only on the BigDecimal comparison path and by the number overloads that
	 * feed it.
	 */
	public boolean isVerify()
	{
		return verify;
	}

    /**
     * Set the conditioner of the ColumnElement
     */
	public void setCondition(String value)
	{
		condition = value;
	}
	
    /**
     * Set the start position of the range valuer
     */
	public void setFrom(String value)
	{
		from = value;
	}
	
    /**
     * Set the column's name
     */
	public void setName(String value)
	{
		name = value;
	}
	
    /**
     * Set the end position of the range valuer
     */
	public void setTo(String value)
	{
		to = value;
	}
	
    /**
     * Set the user data object
     */
	public void setUserObject(Object value)
	{
		userObject = value;
	}
	
	public void setValue(String value)
	{
		// Only the text is replaced. The vector field is left untouched, and it is built only
		// while it is null.
		values = value;
	}
	
	public void setVerify(boolean value)
	{
		verify = value;
	}

	public String toString()
	{
		// Appends name, condition, from, to and value after Object's class@hash text; verify and
		// userObject are not shown.
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append("{");
		sb.append("name="+this.name);
		sb.append(",condition="+this.condition);
		sb.append(",from="+this.from);
		sb.append(",to="+this.to);
		sb.append(",value="+this.values);
		sb.append("}");
		return sb.toString();
	}

    /**
     * Validate this value of column with the conditioner
     */
	public boolean validate(double value) throws Exception
	{
		// Boxes the input to Double and continues through the BigDecimal path.
		return validate(Double.valueOf(value));
	}
	
    /**
     * Validate this value of column with the conditioner
     */
	public boolean validate(Double val) throws Exception
	{
		// BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than
		// the long binary expansion that new BigDecimal(double) would give. val must be non-null,
		// because it is unboxed here before any null test runs.
		BigDecimal bd = BigDecimal.valueOf(val.doubleValue());
		return validate(bd);
	}
	
    /**
     * Validate this value of column with the conditioner
     */
	public boolean validate(float value) throws Exception
	{
		return validate(Float.valueOf(value));
	}
	
    /**
     * Validate this value of column with the conditioner
     */
	public boolean validate(Float val) throws Exception
	{
		// Going through Float.toString keeps the float's short decimal form, so 0.1f compares as
		// 0.1; widening it to double first would give 0.10000000149011612.
		BigDecimal bd = new BigDecimal(Float.toString(val.floatValue()));
		return validate(bd);
	}

	/**
     * Validate this value of column with the conditioner
     */
	public boolean validate(int value) throws Exception
	{
		// Boxes the input to Integer and continues through the BigDecimal path.
		return validate(Integer.valueOf(value));
	}
	
    /**
     * Validate this value of column with the conditioner
     */
	public boolean validate(Integer val) throws Exception
	{
		// Every int fits exactly in a double, so nothing is lost. The result has scale 1 (5
		// becomes 5.0), and compareTo still treats that as equal to 5.
		BigDecimal bd = BigDecimal.valueOf(val.doubleValue());
		return validate(bd);
	}
	
    /**
     * Validate this value of column with the conditioner
     */
    public boolean validate(BigDecimal validator) throws Exception
	{
    	// Runs first, so an unknown condition, or a range without both bounds, throws before any
    	// parsing.
    	if(!valid()){
    		throw new InvalidException("Invalid conditioner '"+getCondition()+"'");
    	}
		// Region conditions are substring tests that only the String overload evaluates, so
		// numeric input with them throws InvalidException.
		if(this.getCondition().equals("#in-region")){
			throw new InvalidException("The operation does not apply for '"+getCondition()+"' conditioner");
		}else if(this.getCondition().equals("#out-region")){
			throw new InvalidException("The operation does not apply for '"+getCondition()+"' conditioner");
		}else if(this.getCondition().equals("#is-null")){
			if(validator == null){
				return true;
			}
			return false;
		}else if(this.getCondition().equals("#is-not-null")){
			if(validator != null){
				return true;
			}
			return false;
		}else if(validator == null){
			return false;
		}
		// The bounds are parsed from the from and to text on every call, because nothing is cached
		// for ranges.
		BigDecimal fval = null;
		BigDecimal tval = null;
		// Range rules, with from=1 and to=5: #inner-range passes 1 through 5 inclusive, and
		// #under-range passes only values strictly between (1 and 5 fail, 3 passes). #outer-range
		// passes values at or beyond either end (1 and 5 pass, 3 fails), and #upper-range passes
		// only values strictly outside (0 and 6 pass, 1 fails). Range results never consult
		// verify.
		if(this.getCondition().equals("#inner-range")){
			if(fval == null){
				fval = util.parseBigDecimal(getFrom());
			}
			if(tval == null){
				tval = util.parseBigDecimal(getTo());
			}
			if(validator.compareTo(fval) >= 0 && validator.compareTo(tval) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#outer-range")){
			if(fval == null){
				fval = util.parseBigDecimal(getFrom());
			}
			if(tval == null){
				tval = util.parseBigDecimal(getTo());
			}
			if(validator.compareTo(fval) <= 0 || validator.compareTo(tval) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#under-range")){
			if(fval == null){
				fval = util.parseBigDecimal(getFrom());
			}
			if(tval == null){
				tval = util.parseBigDecimal(getTo());
			}
			if(validator.compareTo(fval) > 0 && validator.compareTo(tval) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#upper-range")){
			if(fval == null){
				fval = util.parseBigDecimal(getFrom());
			}
			if(tval == null){
				tval = util.parseBigDecimal(getTo());
			}
			if(validator.compareTo(fval) < 0 || validator.compareTo(tval) > 0){
				return true;
			}else{
				return false;
			}
		}
		// With no value text, the comparison acts as if the missing value lay below every input:
		// !=, > and >= pass, while ==, < and <= fail and, when verify is set, throw
		// InputException. Set conditions also fail here, before their list would be built.
		if(getValue() == null){
			if(this.getCondition().equals("==")){
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}else if(this.getCondition().equals("!=")){
				return true;
			}else if(this.getCondition().equals(">")){
				return true;
			}else if(this.getCondition().equals("<")){
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}else if(this.getCondition().equals(">=")){
				return true;
			}else if(this.getCondition().equals("<=")){
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}else{
				return false;
			}
		}
		// compareTo ignores scale, so value text of "2.00" equals an input of 2.0 under ==.
		BigDecimal value = util.parseBigDecimal(getValue());
		// A null parse result fails the check without consulting verify.
		if(value == null){
			return false;
        }
		// Each comparison operator either passes or fails. On failure with verify set it throws
		// InputException instead of returning false, so callers that set verify must handle that
		// exception.
		if(this.getCondition().equals("==")){
			if(validator.compareTo(value) == 0){
				return true;
			}else{
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}
		}else if(this.getCondition().equals("!=")){
			if(validator.compareTo(value) != 0){
				return true;
			}else{
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}
		}else if(this.getCondition().equals(">")){
			if(validator.compareTo(value) > 0){
				return true;
			}else{
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}
		}else if(this.getCondition().equals("<")){
			if(validator.compareTo(value) < 0){
				return true;
			}else{
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}
		}else if(this.getCondition().equals(">=")){
			if(validator.compareTo(value) >= 0){
				return true;
			}else{
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}
		}else if(this.getCondition().equals("<=")){
			if(validator.compareTo(value) <= 0){
				return true;
			}else{
				if(isVerify()){
					throw new InputException("Invalid data input");
				}
				return false;
			}
		}else if(this.getCondition().equals("#in-set")){
			// The value text is split on commas only, without trimming, and each token is parsed
			// to a BigDecimal; the list is kept in vector so later calls skip the parsing. For
			// value "1,2,3", an input of 2 passes #in-set and fails #out-set.
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(util.parseBigDecimal(data));
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				BigDecimal bd = (BigDecimal)vector.get(i);
				if(validator.compareTo(bd) == 0){
					return true;
				}
			}
			return false;
		}else if(this.getCondition().equals("#out-set")){
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(util.parseBigDecimal(data));
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				BigDecimal bd = (BigDecimal)vector.get(i);
				if(validator.compareTo(bd) == 0){
					return false;
				}
			}
			return true;
		}else{
			// Every condition that valid accepts is handled by a branch above, so a valid
			// condition cannot arrive here.
			return false;
		}
	}
    
	/**
     * Validate this value of column with the conditioner
     */
	public boolean validate(BigInteger value) throws Exception
	{
		// new BigDecimal(BigInteger) is exact, so large integers keep every digit, unlike the Long
		// and Short paths, which go through double.
		BigDecimal bd = new BigDecimal(value);
		return validate(bd);
	}
	
    /**
     * Validate this value of column with the conditioner
     */
    public boolean validate(Time validator) throws Exception
	{
		// Follows the same decision ladder as the BigDecimal version, but parses with Time.valueOf
		// and compares through util.compareTime. verify is never consulted here, so failures only
		// return false.
		if(!valid()){
    		throw new InvalidException("Invalid conditioner '"+getCondition()+"'");
    	}
		if(this.getCondition().equals("#in-region")){
			throw new InvalidException("The operation does not apply for '"+getCondition()+"' conditioner");
		}else if(this.getCondition().equals("#out-region")){
			throw new InvalidException("The operation does not apply for '"+getCondition()+"' conditioner");
		}else if(this.getCondition().equals("#is-null")){
			if(validator == null){
				return true;
			}
			return false;
		}else if(this.getCondition().equals("#is-not-null")){
			if(validator != null){
				return true;
			}
			return false;
		}else if(validator == null){
			return false;
		}
		Time fval = null;
		Time tval = null;
		if(this.getCondition().equals("#inner-range")){
			if(fval == null){
				// Time.valueOf requires hh:mm:ss text and throws IllegalArgumentException for
				// anything else, so a malformed from or to bound surfaces as that exception.
				fval = Time.valueOf(getFrom());
			}
			if(tval == null){
				tval = Time.valueOf(getTo());
			}
			if(util.compareTime(validator, fval) >= 0 && util.compareTime(validator, tval) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#outer-range")){
			if(fval == null){
				fval = Time.valueOf(getFrom());
			}
			if(tval == null){
				tval = Time.valueOf(getTo());
			}
			if(util.compareTime(validator, fval) <= 0 || util.compareTime(validator, tval) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#under-range")){
			if(fval == null){
				fval = Time.valueOf(getFrom());
			}
			if(tval == null){
				tval = Time.valueOf(getTo());
			}
			if(util.compareTime(validator, fval) > 0 && util.compareTime(validator, tval) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#upper-range")){
			if(fval == null){
				fval = Time.valueOf(getFrom());
			}
			if(tval == null){
				tval = Time.valueOf(getTo());
			}
			if(util.compareTime(validator, fval) < 0 || util.compareTime(validator, tval) > 0){
				return true;
			}else{
				return false;
			}
		}
		// Missing value text gives the same results as the numeric path: !=, > and >= pass, and
		// the rest fail.
		if(getValue() == null){
			if(this.getCondition().equals("==")){
				return false;
			}else if(this.getCondition().equals("!=")){
				return true;
			}else if(this.getCondition().equals(">")){
				return true;
			}else if(this.getCondition().equals("<")){
				return false;
			}else if(this.getCondition().equals(">=")){
				return true;
			}else if(this.getCondition().equals("<=")){
				return false;
			}else{
				return false;
			}
		}
		// For the comparison operators the whole value text must be one hh:mm:ss time.
		Time value = Time.valueOf(getValue());
		if(value == null){
			return false;
        }
		if(this.getCondition().equals("==")){
			if(util.compareTime(validator,value) == 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("!=")){
			if(util.compareTime(validator, value) != 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals(">")){
			if(util.compareTime(validator, value) > 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("<")){
			if(util.compareTime(validator,value) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals(">=")){
			if(util.compareTime(validator,value) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("<=")){
			if(util.compareTime(validator,value) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#in-set")){
			// Each comma-separated token must itself be hh:mm:ss text, as in "08:00:00,12:30:00".
			// No trimming is done, so a space after a comma makes Time.valueOf throw for that
			// token.
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(Time.valueOf(data));
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				Time time = (Time)vector.get(i);
				if(util.compareTime(validator,time) == 0){
					return true;
				}
			}
			return false;
		}else if(this.getCondition().equals("#out-set")){
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(Time.valueOf(data));
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				Time time = (Time)vector.get(i);
				if(util.compareTime(validator,time) == 0){
					return false;
				}
			}
			return true;
		}else{
			return false;
		}
	}
	
    /**
     * Validate this value of column with the conditioner
     */
    public boolean validate(Timestamp validator) throws Exception
	{
		// Follows the same decision ladder again, using util.parseTimestamp and
		// util.compareTimestamp; verify is not consulted.
		if(!valid()){
    		throw new InvalidException("Invalid conditioner '"+getCondition()+"'");
    	}
		if(this.getCondition().equals("#in-region")){
			throw new InvalidException("The operation does not apply for '"+getCondition()+"' conditioner");
		}else if(this.getCondition().equals("#out-region")){
			throw new InvalidException("The operation does not apply for '"+getCondition()+"' conditioner");
		}else if(this.getCondition().equals("#is-null")){
			if(validator == null){
				return true;
			}
			return false;
		}else if(this.getCondition().equals("#is-not-null")){
			if(validator != null){
				return true;
			}
			return false;
		}else if(validator == null){
			return false;
		}
		Timestamp fval = null;
		Timestamp tval = null;
		// The bounds go through util.parseTimestamp, so from and to must be in a format that
		// helper understands.
		if(this.getCondition().equals("#inner-range")){
			if(fval == null){
				fval = util.parseTimestamp(getFrom());
			}
			if(tval == null){
				tval = util.parseTimestamp(getTo());
			}
			if(util.compareTimestamp(validator, fval) >= 0 && util.compareTimestamp(validator, tval) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#outer-range")){
			if(fval == null){
				fval = util.parseTimestamp(getFrom());
			}
			if(tval == null){
				tval = util.parseTimestamp(getTo());
			}
			if(util.compareTimestamp(validator, fval) <= 0 || util.compareTimestamp(validator, tval) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#under-range")){
			if(fval == null){
				fval = util.parseTimestamp(getFrom());
			}
			if(tval == null){
				tval = util.parseTimestamp(getTo());
			}
			if(util.compareTimestamp(validator, fval) > 0 && util.compareTimestamp(validator, tval) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#upper-range")){
			if(fval == null){
				fval = util.parseTimestamp(getFrom());
			}
			if(tval == null){
				tval = util.parseTimestamp(getTo());
			}
			if(util.compareTimestamp(validator, fval) < 0 || util.compareTimestamp(validator, tval) > 0){
				return true;
			}else{
				return false;
			}
		}
		// With no value text, !=, > and >= pass and the others fail, matching the other overloads.
		if(getValue() == null){
			if(this.getCondition().equals("==")){
				return false;
			}else if(this.getCondition().equals("!=")){
				return true;
			}else if(this.getCondition().equals(">")){
				return true;
			}else if(this.getCondition().equals("<")){
				return false;
			}else if(this.getCondition().equals(">=")){
				return true;
			}else if(this.getCondition().equals("<=")){
				return false;
			}else{
				return false;
			}
		}
		// A null parse result fails the check.
		Timestamp value = util.parseTimestamp(getValue());
		if(value == null){
			return false;
        }
		if(this.getCondition().equals("==")){
			if(util.compareTimestamp(validator,value) == 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("!=")){
			if(util.compareTimestamp(validator, value) != 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals(">")){
			if(util.compareTimestamp(validator, value) > 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("<")){
			if(util.compareTimestamp(validator,value) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals(">=")){
			if(util.compareTimestamp(validator,value) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("<=")){
			if(util.compareTimestamp(validator,value) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#in-set")){
			// Tokens become Timestamps through util.parseTimestamp and are cached in vector, so a
			// later call reuses them without reading the value text again.
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(util.parseTimestamp(data));
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				Timestamp time = (Timestamp)vector.get(i);
				if(util.compareTimestamp(validator,time) == 0){
					return true;
				}
			}
			return false;
		}else if(this.getCondition().equals("#out-set")){
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(util.parseTimestamp(data));
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				Timestamp time = (Timestamp)vector.get(i);
				if(util.compareTimestamp(validator,time) == 0){
					return false;
				}
			}
			return true;
		}else{
			return false;
		}
	}
	
    /**
     * Validate this value of column with the conditioner
     */
    public boolean validate(Date validator) throws Exception
	{
		// Follows the same decision ladder using util.parseDate and util.compareDate. java.sql
		// Time and Timestamp extend java.util.Date, but Java chooses the most specific overload at
		// compile time, so this method handles them only when their static type is Date.
		if(!valid()){
    		throw new InvalidException("Invalid conditioner '"+getCondition()+"'");
    	}
		if(this.getCondition().equals("#in-region")){
			throw new InvalidException("The operation does not apply for '"+getCondition()+"' conditioner");
		}else if(this.getCondition().equals("#out-region")){
			throw new InvalidException("The operation does not apply for '"+getCondition()+"' conditioner");
		}else if(this.getCondition().equals("#is-null")){
			if(validator == null){
				return true;
			}
			return false;
		}else if(this.getCondition().equals("#is-not-null")){
			if(validator != null){
				return true;
			}
			return false;
		}else if(validator == null){
			return false;
		}
		Date fval = null;
		Date tval = null;
		// The range rules match the numeric ones: inner is inclusive inside, under is exclusive
		// inside, outer is inclusive outside and upper is exclusive outside.
		if(this.getCondition().equals("#inner-range")){
			if(fval == null){
				fval = util.parseDate(getFrom());
			}
			if(tval == null){
				tval = util.parseDate(getTo());
			}
			if(util.compareDate(validator, fval) >= 0 && util.compareDate(validator, tval) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#outer-range")){
			if(fval == null){
				fval = util.parseDate(getFrom());
			}
			if(tval == null){
				tval = util.parseDate(getTo());
			}
			if(util.compareDate(validator, fval) <= 0 || util.compareDate(validator, tval) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#under-range")){
			if(fval == null){
				fval = util.parseDate(getFrom());
			}
			if(tval == null){
				tval = util.parseDate(getTo());
			}
			if(util.compareDate(validator, fval) > 0 && util.compareDate(validator, tval) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#upper-range")){
			if(fval == null){
				fval = util.parseDate(getFrom());
			}
			if(tval == null){
				tval = util.parseDate(getTo());
			}
			if(util.compareDate(validator, fval) < 0 || util.compareDate(validator, tval) > 0){
				return true;
			}else{
				return false;
			}
		}
		// With no value text, !=, > and >= pass and the others fail.
		if(getValue() == null){
			if(this.getCondition().equals("==")){
				return false;
			}else if(this.getCondition().equals("!=")){
				return true;
			}else if(this.getCondition().equals(">")){
				return true;
			}else if(this.getCondition().equals("<")){
				return false;
			}else if(this.getCondition().equals(">=")){
				return true;
			}else if(this.getCondition().equals("<=")){
				return false;
			}else{
				return false;
			}
		}
		// The whole value text is parsed as one date for the comparison operators.
		Date value = util.parseDate(getValue());
		if(value == null){
			return false;
        }
		if(this.getCondition().equals("==")){
			if(util.compareDate(validator,value) == 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("!=")){
			if(util.compareDate(validator, value) != 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals(">")){
			if(util.compareDate(validator, value) > 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("<")){
			if(util.compareDate(validator,value) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals(">=")){
			if(util.compareDate(validator,value) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("<=")){
			if(util.compareDate(validator,value) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#in-set")){
			// Tokens become Dates through util.parseDate and stay cached in vector for later
			// calls.
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(util.parseDate(data));
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				Date time = (Date)vector.get(i);
				if(util.compareDate(validator,time) == 0){
					return true;
				}
			}
			return false;
		}else if(this.getCondition().equals("#out-set")){
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(util.parseDate(data));
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				Date time = (Date)vector.get(i);
				if(util.compareDate(validator,time) == 0){
					return false;
				}
			}
			return true;
		}else{
			return false;
		}
	}

	/**
     * Validate this value of column with the conditioner
     */
	public boolean validate(long validator) throws Exception
	{
		// Boxes the input to Long and continues through the Long overload.
		return validate(Long.valueOf(validator));
	}
	
	/**
     * Validate this value of column with the conditioner
     */
	public boolean validate(Long value) throws Exception
	{
		// A long beyond 2^53 in magnitude is rounded by doubleValue, so 9007199254740993 compares
		// as 9007199254740992.
		BigDecimal bd = BigDecimal.valueOf(value.doubleValue());
		return validate(bd);
	}
	
	/**
     * Validate this value of column with the conditioner
     */
	public boolean validate(short validator) throws Exception
	{
		// Boxes the input to Short and continues through the Short overload.
		return validate(Short.valueOf(validator));
	}
	
	/**
     * Validate this value of column with the conditioner
     */
	public boolean validate(Short value) throws Exception
	{
		// Every short converts exactly through double.
		BigDecimal bd = BigDecimal.valueOf(value.doubleValue());
		return validate(bd);
	}

    /**
     * Validate this value of column with the conditioner
     */
	public boolean validate(String validator) throws Exception
	{
		// This is the only overload that evaluates #in-region and #out-region. It compares text
		// directly with no parsing, so verify is ignored and no parse errors can arise.
		if(!valid()){
    		throw new InvalidException("Invalid conditioner '"+getCondition()+"'");
    	}
		if(this.getCondition().equals("#is-null")){
			if(validator == null){
				return true;
			}
			return false;
		}else if(this.getCondition().equals("#is-not-null")){
			if(validator != null){
				return true;
			}
			return false;
		}else if(validator == null){
			return false;
		}
		// Range checks use String.compareTo, which orders by UTF-16 code unit and is
		// case-sensitive. With from="a" and to="m", "b" passes #inner-range but "B" fails, because
		// upper-case letters sort before lower-case ones, and digits compare character by
		// character, so "10" sorts before "9".
		if(this.getCondition().equals("#inner-range")){
			if(validator.compareTo(getFrom()) >= 0 && validator.compareTo(getTo()) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#outer-range")){
			if(validator.compareTo(getFrom()) <= 0 || validator.compareTo(getTo()) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#under-range")){
			if(validator.compareTo(getFrom()) > 0 && validator.compareTo(getTo()) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#upper-range")){
			if(validator.compareTo(getFrom()) < 0 || validator.compareTo(getTo()) > 0){
				return true;
			}else{
				return false;
			}
		}
		// Missing value text gives the same outcome table as the typed overloads.
		String value = getValue();
		if(value == null){
			if(this.getCondition().equals("==")){
				return false;
			}else if(this.getCondition().equals("!=")){
				return true;
			}else if(this.getCondition().equals(">")){
				return true;
			}else if(this.getCondition().equals("<")){
				return false;
			}else if(this.getCondition().equals(">=")){
				return true;
			}else if(this.getCondition().equals("<=")){
				return false;
			}else{
				return false;
			}
		}
		// The comparison operators are case-sensitive, unlike the set and region tests below.
		if(this.getCondition().equals("==")){
			if(validator.compareTo(value) == 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("!=")){
			if(validator.compareTo(value) != 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals(">")){
			if(validator.compareTo(value) > 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("<")){
			if(validator.compareTo(value) < 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals(">=")){
			if(validator.compareTo(value) >= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("<=")){
			if(validator.compareTo(value) <= 0){
				return true;
			}else{
				return false;
			}
		}else if(this.getCondition().equals("#in-set")){
			// Set membership ignores case, so with value "Red,Blue" the input "red" passes
			// #in-set. Tokens are kept untrimmed: "Red, Blue" stores " Blue", and "blue" does not
			// match it.
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(data);
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				String item = (String)vector.get(i);
				if(validator.equalsIgnoreCase(item)){
					return true;
				}
			}
			return false;
		}else if(this.getCondition().equals("#out-set")){
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(data);
				}
			}
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				String item = (String)vector.get(i);
				if(validator.equalsIgnoreCase(item)){
					return false;
				}
			}
			return true;
		}else if(this.getCondition().equals("#in-region")){
			// Region tests are substring searches after both sides are lower-cased. With value
			// "town,park", the input "Downtown" passes #in-region because it contains "town", and
			// the same input fails #out-region.
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(data);
				}
			}
			// The reassignment changes only the local parameter, not the caller's string.
			validator = validator.toLowerCase();
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				String item = (String)vector.get(i);
				if(item != null){
					if(validator.indexOf(item.toLowerCase()) >= 0){
						return true;
					}
				}
			}
			return false;
		}else if(this.getCondition().equals("#out-region")){
			if(vector == null){
				vector = new ArrayList();
				StringTokenizer st = new StringTokenizer(getValue(),",");
				while(st.hasMoreElements()){
					String data = st.nextToken();
					vector.add(data);
				}
			}
			validator = validator.toLowerCase();
			int isz = vector.size();
			for(int i = 0 ; i < isz ; i++){
				String item = (String)vector.get(i);
				if(item != null){
					if(validator.indexOf(item.toLowerCase()) >= 0){
						return false;
					}
				}
			}
			return true;
		}else{
			return false;
		}
	}

    /**
     * Validate this value of column with the conditioner
     */
	public boolean validateNull(Object validator) throws Exception
	{
		// Because validate is overloaded for many reference types, a call with a bare null literal
		// would be ambiguous; this method takes Object so null can be tested directly. It still
		// needs a valid condition, and only #is-null and #is-not-null can return true, since every
		// other accepted condition returns false.
		if(!valid()){
    		throw new InvalidException("Invalid conditioner '"+getCondition()+"'");
    	}
		if(this.getCondition().equals("#is-null")){
			if(validator == null){
				return true;
			}
			return false;
		}else if(this.getCondition().equals("#is-not-null")){
			if(validator != null){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}
}
