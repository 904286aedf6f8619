package com.fs.bean.ctrl;

import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * this singleton class represents a filter for a grid
 * 
 * @version $Revision: FS-20141022-142434 $
 */

public class BeanFilterAdapter extends VersionAdapter implements BeanFilterListener {

	/**
	 * reference to instance
	 */
	private static BeanFilterAdapter filter = null;

	/**
	 * formater
	 */
	private BeanFormat formater = new BeanFormat();

	/**
	 * picture for date data
	 */
	private String datePicture = "dd/MM/yyyy";

	/**
	 * picture for time data
	 */
	private String timePicture = "HH:mm:ss";

	/**
	 * picture for timestamp data
	 */
	private String timestampPicture = "dd/MM/yyyy HH:mm:ss";

	/**
	 * picture for decimal data
	 */
	private String decimalPicture = "#,###,##0.00";

	/**
	 * picture for integer data
	 */
	private String integerPicture = "#,###";

	/**
	 * standard constructor
	 */
	public BeanFilterAdapter() {
		// Each picture keeps its built-in default unless the global variable is non-null and not
		// blank. The value is used untrimmed, and a non-String value fails the cast.
		String str = (String) GlobalVariable.getVariable("DEFAULT_DATE_PICTURE");
		if (str != null && str.trim().length() > 0) {
			datePicture = str;
		}
		str = (String) GlobalVariable.getVariable("DEFAULT_TIME_PICTURE");
		if (str != null && str.trim().length() > 0) {
			timePicture = str;
		}
		str = (String) GlobalVariable.getVariable("DEFAULT_TIMESTAMP_PICTURE");
		if (str != null && str.trim().length() > 0) {
			timestampPicture = str;
		}
		str = (String) GlobalVariable.getVariable("DEFAULT_DECIMAL_PICTURE");
		if (str != null && str.trim().length() > 0) {
			decimalPicture = str;
		}
		str = (String) GlobalVariable.getVariable("DEFAULT_INTEGER_PICTURE");
		if (str != null && str.trim().length() > 0) {
			integerPicture = str;
		}
	}

	/**
	 * this method returns the reference to the instance of the filter
	 * 
	 * @return reference to the instance of the filter
	 */
	public static BeanFilterAdapter getInstance() {
		// The first call creates the shared instance; later calls return it, so picture setters
		// affect every caller of getInstance. The public constructor can still make separate
		// instances.
		if (filter == null) {
			filter = new BeanFilterAdapter();
		}
		return filter;
	}

	/**
	 * finalizes this object
	 * 
	 * @throws Throwable in the case of problems
	 */
	@Override
	protected void finalize() throws Throwable {
		// dispose runs before the superclass finalizer so this class's fields are released first.
		dispose();
		super.finalize();
	}

	/**
	 * clears the contents of this object
	 */
	@Override
	public void dispose() {
		// After this, formater and the pictures are null, so filterBean must not be used again on
		// this instance.
		formater = null;
		datePicture = null;
		timePicture = null;
		timestampPicture = null;
		decimalPicture = null;
		integerPicture = null;
		super.dispose();
	}

	/**
	 * returns the version information of sources
	 * 
	 * @return version information of sources
	 */
	@Override
	public String fetchVersion() {
		return super.fetchVersion() + BeanFilterAdapter.class + "=" + "$Revision: FS-20141022-142434 $\n";
	}

	/**
	 * returns the beautified event source as string
	 * 
	 * @param evt event with source
	 * @return beautified event source as string
	 */
	@Override
	public String filterBean(BeanEvent evt) {
		Object obj;
		// A missing event or source gives an empty string, not "null".
		if (evt == null) {
			return "";
		} else if (evt.getSource() == null) {
			return "";
		}
		obj = evt.getSource();
		// Only one level of DataValue is unwrapped. A null inner value matches no branch and
		// becomes the string "null".
		if (obj instanceof DataValue) {
			obj = ((DataValue) obj).getValue();
		}
		if (obj instanceof Date) {
			return formater.formatDate((Date) obj, getDatePicture());
		} else if (obj instanceof Time) {
			return formater.formatTime((Time) obj, getTimePicture());
		} else if (obj instanceof Timestamp) {
			// Timestamp goes through formatTime, but with the timestamp picture.
			return formater.formatTime((Timestamp) obj, getTimestampPicture());
		} else if (obj instanceof BigDecimal) {
			return formater.formatDecimal((BigDecimal) obj, getDecimalPicture());
		} else if (obj instanceof BigInteger) {
			// All integral types, including BigInteger, use the integer picture. Double, Float and
			// BigDecimal use the decimal picture.
			return formater.formatDecimal((BigInteger) obj, getIntegerPicture());
		} else if (obj instanceof Double) {
			return formater.formatDecimal(((Double) obj).doubleValue(), getDecimalPicture());
		} else if (obj instanceof Float) {
			return formater.formatDecimal(((Float) obj).floatValue(), getDecimalPicture());
		} else if (obj instanceof Integer) {
			return formater.formatDecimal(((Integer) obj).intValue(), getIntegerPicture());
		} else if (obj instanceof Long) {
			return formater.formatDecimal(((Long) obj).longValue(), getIntegerPicture());
		} else if (obj instanceof Short) {
			return formater.formatDecimal(((Short) obj).shortValue(), getIntegerPicture());
		} else if (obj instanceof Byte) {
			return formater.formatDecimal(((Byte) obj).byteValue(), getIntegerPicture());
		} else {
			// Any other type falls back to string concatenation, e.g. Boolean.TRUE gives "true".
			return obj + "";
		}
	}

	/**
	 * returns the picture for date data
	 * 
	 * @return picture for date data
	 */
	public String getDatePicture() {
		return datePicture;
	}

	/**
	 * returns the picture for decimal data
	 * 
	 * @return picture for decimal data
	 */
	public String getDecimalPicture() {
		return decimalPicture;
	}

	/**
	 * returns the picture for integer data
	 * 
	 * @return picture for integer data
	 */
	public String getIntegerPicture() {
		return integerPicture;
	}

	/**
	 * returns the picture for time data
	 * 
	 * @return picture for time data
	 */
	public String getTimePicture() {
		return timePicture;
	}

	/**
	 * returns the picture for timestamp data
	 * 
	 * @return picture for timestamp data
	 */
	public String getTimestampPicture() {
		return timestampPicture;
	}

	/**
	 * sets the picture for date data
	 * 
	 * @param picture picture for date data
	 */
	public void setDatePicture(String picture) {
		// Unlike the constructor, the setters do not check for null or blank values.
		datePicture = picture;
	}

	/**
	 * sets the picture for decimal data
	 * 
	 * @param pic picture for decimal data
	 */
	public void setDecimalPicture(String pic) {
		decimalPicture = pic;
	}

	/**
	 * sets the picture for integer data
	 * 
	 * @param integerPicture picture for integer data
	 */
	public void setIntegerPicture(String integerPicture) {
		this.integerPicture = integerPicture;
	}

	/**
	 * sets the picture for time data
	 * 
	 * @param picture picture for time data
	 */
	public void setTimePicture(String picture) {
		timePicture = picture;
	}

	/**
	 * sets the picture for timestamp data
	 * 
	 * @param pattern picture for timestamp data
	 */
	public void setTimestampPicture(String pattern) {
		timestampPicture = pattern;
	}
}
