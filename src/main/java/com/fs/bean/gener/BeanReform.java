package com.fs.bean.gener;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.sql.Types;
import java.util.regex.Pattern;

/**
 *         A basic reformer. This reformer is for date format and may not be
 *         useful for others.
 * 
 * @see com.fs.bean.gener.ReformAdapter
 */
public class BeanReform extends VersionAdapter implements ReformAdapter {
	public static final String LANGUAGE_THAI = "TH";
	public static final String LANGUAGE_ENGLISH = "EN";

	/**
	 * Shared instance built when the class loads. Its separator flags reflect the global variables
	 * at that moment, and later changes need the setters or a new instance.
	 */
	private static final BeanReform reformer = new BeanReform();
	
	private boolean removeDecimalSeparator = false;
	private boolean removeCommaSeparator = false;
	private String[] reformFieldNames = null;

	public BeanReform() {
		super();
		initialize();
	}

	/**
	 * Get default instance of BeanReform.
	 * */
	public static BeanReform getInstance() {
		return reformer;
	}

	/**
	 * Initializes all variables used for default data reforming.
	 */
	private void initialize() {
		// Only the text "true", in any case, turns a flag on. A missing variable leaves the
		// default of false.
		Object removeDec = GlobalVariable
				.getVariable("FORCE_REMOVE_DECIMAL_SEPARATOR");
		if (removeDec != null) {
			this.setRemoveDecimalSeparator(Boolean.parseBoolean(removeDec
					.toString()));
		}

		Object removeComma = GlobalVariable
				.getVariable("FORCE_REMOVE_COMMA_SEPARATOR");
		if (removeComma != null) {
			this.setRemoveCommaSeparator(Boolean.parseBoolean(removeComma
					.toString()));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		this.dispose();
		super.finalize();
	}

	/**
	 * Determines if the field name exists in the reform or not.
	 */
	protected boolean isReformField(String fieldName) {
		// Names match case-insensitively, and null entries in the configured names are skipped.
		if (this.reformFieldNames != null) {
			for (String name : this.reformFieldNames) {
				if (name != null && name.equalsIgnoreCase(fieldName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fs.dev.version.VersionAdapter#dispose()
	 */
	@Override
	public void dispose() {
		this.reformFieldNames = null;
		super.dispose();
	}

	@Override
	public String fetchVersion() {
		StringBuilder lv_buf = new StringBuilder();
		lv_buf.append(super.fetchVersion());
		lv_buf.append(BeanReform.class).append("=$")
				.append("Revision: FS-20151031-145000 $").append("\n");
		return lv_buf.toString();
	}

	/**
	 * Gets all the field names that will be forced to remove comma separator.
	 */
	public String[] getRemoveCommaWithinFieldName() {
		return this.reformFieldNames;
	}

	/**
	 * Determines whether this reformer only replace comma separator
	 */
	public boolean isRemoveCommaSeparator() {
		return this.removeCommaSeparator;
	}

	/**
	 * Determines whether this reformer removes the separators of numeric
	 * values.
	 */
	public boolean isRemoveDecimalSeparator() {
		return this.removeDecimalSeparator;
	}

	@Override
	public String reformValue(ReformEvent event) {
		return reformValueUsingForceConfiguration(event);
	}

	/**
	 * Reforms the value in a specific format. The reforming is according to the
	 * following process :
	 * <ul>
	 * <li>Configured field names and numeric fields may have their commas
	 * removed.</li>
	 * <li>When forced reforming is enabled for Thai language, a
	 * <code>date</code> field has its year shifted by 543 :
	 * 
	 * <pre>
	 * VALUE:[DD/MM/YYYY]=>[DD/MM/YYYY]
	 * </pre>
	 * 
	 * </li>
	 * </ul>
	 * 
	 * @see com.fs.bean.gener.ReformEvent
	 */
	private String reformValueUsingForceConfiguration(ReformEvent event) {
		if (event == null) {
			return null;
		}

		// lookup field name
		if (this.isReformField(event.getFieldName())) {
			// A configured field name takes precedence over the column type, even for date fields.
			return BeanUtility.removeCommaText(event.getValue());
		}

		// field not in configured field names
		switch (event.getType()) {
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.BIGINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.REAL:
		case Types.SMALLINT:
		case Types.TINYINT:
			// number field

			if (this.isRemoveDecimalSeparator()) {
				// Both flags lead to the same comma removal for numeric types.
				return BeanUtility.removeCommaText(event.getValue());
			} else if (this.isRemoveCommaSeparator()) {
				return BeanUtility.removeCommaText(event.getValue());
			} else {
				return event.getValue();
			}
		case Types.DATE:
		case Types.TIMESTAMP:
			// Read on every call, so a change to FORCE_REFORM takes effect without rebuilding the
			// reformer. Only "true", in any case, enables it.
			Object reformQ = GlobalVariable.getVariable("FORCE_REFORM");
			if (reformQ != null && "true".equalsIgnoreCase(reformQ.toString())) {
				// start reform
				// get language
				String lang = event.getLanguage();
				Object langQ = GlobalVariable
						.getVariable("FORCE_REFORM_LANGUAGE");
				// A non-blank global language overrides the event's own language.
				if (langQ != null && langQ.toString().trim().length() > 0) {
					lang = langQ.toString();
				}

				String value = event.getValue();

				if (value != null) {
					// only a date field is reformed,
					// otherwise the value is returned untouched
					if (LANGUAGE_THAI.equalsIgnoreCase(lang)) {
						// TIMESTAMP values pass through unchanged even when reforming is on.
						if (event.getType() == Types.DATE) {
							// Separators are tried in the order slash, dash, dot, colon. A
							// separator at position 0 is not counted.
							String split = null;
							// check format
							if (value.indexOf('/') > 0) {
								// DD/MM/YYYY format , split with slash
								split = "/";
							} else if (value.indexOf('-') > 0) {
								// DD-MM-YYYY format, split with dash
								split = "-";
							} else if (value.indexOf('.') > 0) {
								// DD.MM.YYYY format, split with dot
								split = ".";
							} else if (value.indexOf(':') > 0) {
								// DD:MM:YYYY format, split with colon
								split = ":";
							}

							if (split != null) {
								// Pattern.quote is needed because a plain dot would match any
								// character in a regex.
								String[] datestr = value.split(Pattern.quote(split));

								// must be three size each (DATE/MONTH/YEAR)
								if (datestr.length == 3) {
									// change buddhist year, check whether
									// forced to change to christian date or
									// forced to change to buddhist date
									int year = Integer.parseInt(datestr[2]);
									// A non-forced event adds 543 and a forced event subtracts it.
									// For example, 15/08/2023 becomes 15/08/2566, and a forced
									// 15/08/2566 becomes 15/08/2023. The year part must be a plain
									// integer, or parseInt throws NumberFormatException. Leading
									// zeros of the year are lost when the value is rebuilt. A
									// value that does not split into exactly three parts is
									// returned unchanged.
									if (event.isForced()) {
										// force change to christian date
										year = year - 543;
									} else {
										// change to buddhist year
										year = year + 543;
									}

									// convert back
									value = datestr[0] + split + datestr[1]
											+ split + year;
									// end of changing buddhist year
								}
							}
						}
					}
				}

				return value;
			} else {
				// untouch value, no need to reform
				return event.getValue();
			}

			// end case Types.DATE

		default:
			// Types that are neither numeric nor date honour only the comma flag, not the decimal
			// flag.
			if (this.isRemoveCommaSeparator()) {
				return BeanUtility.removeCommaText(event.getValue());
			} else {
				// un-reform
				return event.getValue();
			}
		}// end switch
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fs.bean.gener.ReformAdapter#setRemoveCommaSeparator(boolean)
	 */
	@Override
	public void setRemoveCommaSeparator(boolean removeCommaSeparator) {
		this.removeCommaSeparator = removeCommaSeparator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fs.bean.gener.ReformAdapter#setRemoveCommaWithinFieldName(java
	 * .lang.String[])
	 */
	@Override
	public void setRemoveCommaWithinFieldName(String... reformFieldNames) {
		// The array is kept as given, not copied.
		this.reformFieldNames = reformFieldNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fs.bean.gener.ReformAdapter#setRemoveDecimalSeparator(boolean)
	 */
	@Override
	public void setRemoveDecimalSeparator(boolean removeDecimalSeparator) {
		this.removeDecimalSeparator = removeDecimalSeparator;
	}
}
