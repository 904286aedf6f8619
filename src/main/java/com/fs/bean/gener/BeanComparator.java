package com.fs.bean.gener;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.sql.ResultSetMetaData;
import java.util.Comparator;
import java.util.Locale;

/**
 * Simple implementation of BeanComparatorInterface only.<br/>
 * Compares using an instance of java.util.Comparator,
 * com.fs.bean.gener.LocalComparison or com.fs.bean.gener.ThaiComparison<br/>
 * <br/>
 * Setup configuration GlobalVariable Object with Key<br/>
 * <ul>
 * <li>DEFAULT_SORTING_COLLATOR<p>
 * value is true, false</p>
 * </li>
 * <li>DEFAULT_SORTING_COMPARISON<p>
 * value is true, false</p>
 * </li>
 * </ul>
 * 
 * @see BeanComparatorInterface
 * @see com.fs.bean.gener.LocalComparison
 * @see com.fs.bean.gener.ThaiComparison
 * @see com.fs.bean.util.GlobalVariable
 */
public class BeanComparator extends VersionAdapter implements BeanComparatorInterface {

    /**
     * When set, every non-zero result is negated, including where nulls are placed, so null values
     * sort last.
     */
    private boolean                     inverse         = false;

    private String[]                    ids             = null;

    private boolean                     ignoredCase     = false;

    private ResultSetMetaData           metadata        = null;

    private boolean                     usingCollator   = false;

    private boolean                     usingComparison = true;

    /**
     * Transient: the built-in comparisons are rebuilt lazily after deserialization, but a
     * comparator given through setComparison is lost and the default choice applies again.
     */
    private transient Comparator<String> comparisoner    = null;

    private transient LocalComparison   localComparison = null;

    private transient ThaiComparison    thaiComparison  = null;

    public BeanComparator() {
    	super();
        initialize();
    }// constructor

    /**
     * Compare bean using the given metadata
     * 
     * @param metadata
     *            ResultSetMetaData
     */
    public BeanComparator(ResultSetMetaData metadata) {
        // Metadata given here is used by compare but not by compareId, which reads only the first
        // bean's own metadata.
        super();
        this.setMetaData(metadata);
        initialize();
    }// constructor

    /**
     * @param id
     *            field name of BeanSchema used to compare the values
     * 
     * @see BeanSchema
     */
    public BeanComparator(String id) {
        super();
        this.ids = new String[] { id };
        initialize();
    }// constructor

    /**
     * Compare bean
     * 
     * @param id
     *            field name of BeanSchema used to compare the values
     * @param inverse
     *            order direction
     * 
     * @see BeanSchema
     */
    public BeanComparator(String id, boolean inverse) {
        super();
        this.ids = new String[] { id };
        this.inverse = inverse;
        initialize();
    }// constructor

    /**
     * Compare bean
     * 
     * @param id
     *            field name of BeanSchema used to compare the values
     * @param inverse
     *            order direction
     * @param ignoredCase
     *            not use case sensitive
     * 
     * @see BeanSchema
     */
    public BeanComparator(String id, boolean inverse, boolean ignoredCase) {
        super();
        this.ids = new String[] { id };
        this.inverse = inverse;
        this.ignoredCase = ignoredCase;
        initialize();
    }// constructor

    /**
     * @param ids
     *            array of field names of BeanSchema used to compare the values
     * 
     * @see BeanSchema
     */
    public BeanComparator(String[] ids) {
        super();
        this.ids = ids;
        initialize();
    }// constructor

    /**
     * Compare bean
     * 
     * @param ids
     *            array of field names of BeanSchema used to compare the values
     * @param inverse
     *            order direction
     * 
     * @see BeanSchema
     */
    public BeanComparator(String[] ids, boolean inverse) {
        super();
        this.ids = ids;
        this.inverse = inverse;
        initialize();
    }// constructor

    /**
     * Compare bean
     * 
     * @param ids
     *            array of field names of BeanSchema used to compare the values
     * @param inverse
     *            order direction
     * @param ignoredCase
     *            not use case sensitive
     * 
     * @see BeanSchema
     */
    public BeanComparator(String[] ids, boolean inverse, boolean ignoredCase) {
        super();
        this.ids = ids;
        this.inverse = inverse;
        this.ignoredCase = ignoredCase;
        initialize();
    }// constructor

    private void initialize() {
        // Read once per instance, so later changes to the globals affect only comparators created
        // afterwards. Missing or empty values keep the defaults (collator off, comparison on). Any
        // text other than "true", in any case, sets the flag to false.
        Object sortingCollator = GlobalVariable.getVariable("DEFAULT_SORTING_COLLATOR");
        if(sortingCollator != null && sortingCollator.toString().length() > 0) {
            this.usingCollator = Boolean.parseBoolean(sortingCollator.toString());
        }// if(sortingCollator != null && sortingCollator.toString().length() > 0)

        Object sortingComparison = GlobalVariable.getVariable("DEFAULT_SORTING_COMPARISON");
        if(sortingComparison != null && sortingComparison.toString().length() > 0) {
            this.usingComparison = Boolean.parseBoolean(sortingComparison.toString());
        }// if(sortingComparison != null && sortingComparison.toString().length() > 0)
    }

    /**
     * Compare with only id
     * 
     * @param bean1
     *            BeanSchema object
     * @param bean2
     *            BeanSchema object
     * @return -1, 0, 1
     * 
     * @see BeanSchema
     * @see LocalComparison
     */
    protected int compareId(Object bean1, Object bean2) {
        // Only ids[0] is used. Both beans must be BeanSchema objects with a field of that name;
        // otherwise ClassCastException or NullPointerException escapes.
        int result = 0;
        if (this.ids != null && this.ids.length > 0) {
            // ID
            String id = this.ids[0];

            String colname;
            int coltype, ksz;
            BeanSchema bs1 = (BeanSchema)bean1;
            BeanSchema bs2 = (BeanSchema)bean2;
            // get string value
            Object value1 = bs1.getFieldByName(id).asString();
            Object value2 = bs2.getFieldByName(id).asString();
            try {
                // check metadata
                ResultSetMetaData met = bs1.getMetaData();
                ksz = met.getColumnCount();
                // Column indexes are 1-based, hence k + 1. Type codes below are java.sql.Types
                // values. Any type not listed, such as NUMERIC (2) or SMALLINT (5), is compared as
                // text, so "10" sorts before "9". The first matching column decides.
                for (int k = 0; k < ksz; k++) {
                    // column name
                    colname = met.getColumnName(k + 1);
                    // test
                    if (colname.equals(id)) {
                        // get column type
                        coltype = met.getColumnType(k + 1);
                        // recheck column type
                        switch (coltype) {
                        // DECIMAL
                        case 3:
                            // DOUBLE
                        case 8:
                            value1 = bs1.getFieldByName(id).asBigDecimal();
                            value2 = bs2.getFieldByName(id).asBigDecimal();
                            break;
                        // BIGINT
                        case -5:
                            // INTEGER
                        case 4:
                            value1 = bs1.getFieldByName(id).asBigInteger();
                            value2 = bs2.getFieldByName(id).asBigInteger();
                            break;
                        // REAL
                        case 6:
                            value1 = bs1.getFieldByName(id).asBigDecimal();
                            value2 = bs2.getFieldByName(id).asBigDecimal();
                            break;
                        // TIME
                        case 92:
                            value1 = bs1.getFieldByName(id).asTime();
                            value2 = bs2.getFieldByName(id).asTime();
                            break;
                        // DATE
                        case 91:
                            value1 = bs1.getFieldByName(id).asDate();
                            value2 = bs2.getFieldByName(id).asDate();
                            break;
                        // TIMESTAMP
                        case 93:
                            value1 = bs1.getFieldByName(id).asTimestamp();
                            value2 = bs2.getFieldByName(id).asTimestamp();
                            break;
                        // STRING or CHAR
                        default:
                            break;
                        }// switch
                        break;
                    }// if(colname.equals(id))

                }// for(int k=0;k<ksz;k++)

            } catch (Exception ex) {
                // Lookup errors are printed, and the comparison continues on whatever values were
                // read so far.
                Console.out.print(ex);
            }

            // start compare
            if (value1 == null) {
                // A null first value gives -1 even when both are null, so unlike compare, two
                // nulls never tie here.
                result = -1;
            } else if (value2 == null) {
                result = 1;
            } else {
                // compare
                if (this.isIgnoredCase()) {
                    if (value1 instanceof String) {
                        // Lower-casing uses the default locale and applies only to string values;
                        // typed values are left as they are.
                        value1 = value1.toString().toLowerCase();
                    }
                    if (value2 instanceof String) {
                        value2 = value2.toString().toLowerCase();
                    }
                }
                // test
                if ((value1 instanceof String) && (value2 instanceof String)) {
                    result = this.compareString((String)value1, (String)value2);
                } else if ((value1 instanceof Comparable) && (value2 instanceof Comparable)) {
                    // Reached for typed values such as BigDecimal, BigInteger, Date or Timestamp.
                    result = ((Comparable)value1).compareTo(value2);
                } else {
                    // When neither value is Comparable, they are ordered by their string forms.
                    result = value1.toString().compareTo(value2.toString());
                }
            }
            // inverse order result
            if (this.inverse) {
                // Flipping here also moves nulls to the end.
                result = -result;
            }

        }// if(this.ids!=null&&this.ids.length>0)

        // return compare result
        return result;

    }// protected int compareId(Object bean1, Object bean2)

    /**
     * Compare string value
     * 
     * @param value1
     *            String object
     * @param value2
     *            String object
     * @return -1, 0, 1
     * 
     * @see ThaiComparison
     * @see LocalComparison
     */
    protected int compareString(String value1, String value2) {
        if (this.isUsingComparison()) {
            // With comparison on, strings go through getComparison. Otherwise natural String order
            // is used, which is case-sensitive unless ignoredCase lowered the values first.
            return this.getComparison().compare(value1, value2);
        }// if(isUsingComparison())
        return value1 == null ? -1 : value1.compareTo(value2);
    }// protected int compareString(String value1, String value2)

    /**
     * finalize object
     */
    protected void finalize() throws Throwable {
        // dispose
        this.dispose();
        // finalize
        super.finalize();
    }// protected void finalize() throws Throwable

    /**
     * Method getLocalComparison.
     * 
     * @return LocalComparison
     */
    protected LocalComparison getLocalComparison() {
        if (this.localComparison == null) {
            this.localComparison = new LocalComparison();
        }
        return this.localComparison;
    }// protected LocalComparison getLocalComparison()

    /**
     * Method getMetaData.
     * 
     * @return ResultSetMetaData
     */
    protected ResultSetMetaData getMetaData() {
        return this.metadata;
    }// protected ResultSetMetaData getMetaData()

    /**
     * Method getThaiComparison.
     * 
     * @return ThaiComparison
     */
    protected ThaiComparison getThaiComparison() {
        if (this.thaiComparison == null) {
            this.thaiComparison = new ThaiComparison();
        }// if(this.thaiComparison==null)
        return this.thaiComparison;
    }// protected ThaiComparison getThaiComparison()

    // //////////// compare implementation

    /**
     * Compare with all ids sequencial to indicate order of the bean.<br/>
     * If the first id return value equals 0, then go to second id, and so on.
     * 
     * @param bean1
     *            BeanSchema object
     * @param bean2
     *            BeanSchema object
     * @return value -1, 0, 1
     * 
     * @see BeanSchema
     * @see LocalComparison
     * @see ThaiComparison
     */
    public int compare(Object bean1, Object bean2) {
        // ID
        if (this.ids == null) {
            // A null id list makes every pair equal; an empty array also yields 0 from the loop
            // below.
            return 0;
        }

        int result = 0;

        BeanSchema bs1 = (BeanSchema)bean1;
        BeanSchema bs2 = (BeanSchema)bean2;
        String id;
        String colname;
        Object value1, value2;
        int coltype, ksz;

        // Ids are tried in order, and the first non-zero result is returned. For example, with ids
        // {"CODE","NAME"}, beans with equal CODE are ordered by NAME.
        for (int i = 0; i < this.ids.length; i++) {
            id = this.ids[i];

            // get string value
            value1 = bs1.getFieldByName(id).asString();
            value2 = bs2.getFieldByName(id).asString();
            try {
                // check metadata
                ResultSetMetaData met = (this.getMetaData() == null ? bs1
                        .getMetaData() : this.getMetaData());
                ksz = met.getColumnCount();
                for (int k = 0; k < ksz; k++) {
                    // column name
                    colname = met.getColumnName(k + 1);
                    // test
                    if (colname.equals(id)) {
                        // get column type
                        coltype = met.getColumnType(k + 1);
                        // recheck column type
                        switch (coltype) {
                        // DECIMAL
                        case 3:
                            // DOUBLE
                        case 8:
                            value1 = bs1.getFieldByName(id).asBigDecimal();
                            value2 = bs2.getFieldByName(id).asBigDecimal();
                            break;
                        // TIME
                        case 92:
                            value1 = bs1.getFieldByName(id).asTime();
                            value2 = bs2.getFieldByName(id).asTime();
                            break;
                        // DATE
                        case 91:
                            value1 = bs1.getFieldByName(id).asDate();
                            value2 = bs2.getFieldByName(id).asDate();
                            break;
                        // TIMESTAMP
                        case 93:
                            value1 = bs1.getFieldByName(id).asTimestamp();
                            value2 = bs2.getFieldByName(id).asTimestamp();
                            break;
                        // BIGINT
                        case -5:
                            // INTEGER
                        case 4:
                            value1 = bs1.getFieldByName(id).asBigInteger();
                            value2 = bs2.getFieldByName(id).asBigInteger();
                            break;
                        // REAL
                        case 6:
                            value1 = bs1.getFieldByName(id).asBigDecimal();
                            value2 = bs2.getFieldByName(id).asBigDecimal();
                            break;
                        // STRING or CHAR
                        default:
                            break;
                        }// switch
                        break;
                    }// if(colname.equals(id))

                }// for(int k=0;k<ksz;k++)

            } catch (Exception ex) {
                Console.out.print(ex);
            }

            // start compare
            if (value1 == null && value2 == null) {
                // Two nulls tie on this id, so the next id decides.
                result = 0;
            } else if (value1 == null || value2 == null) {
                // A single null decides at once: null sorts first, or last when inverse is set.
                result = (value1 == null ? -1 : 1);
                // inverse order result
                return (!this.isInverse() ? result : -result);
            } else {
                result = 0;
                // compare
                if (this.isIgnoredCase()) {
                    if (value1 instanceof String) {
                        value1 = value1.toString().toLowerCase();
                    }
                    if (value2 instanceof String) {
                        value2 = value2.toString().toLowerCase();
                    }
                }
                // test
                if ((value1 instanceof String) && (value2 instanceof String)) {
                    result = this.compareString((String)value1, (String)value2);
                } else if ((value1 instanceof Comparable)
                        && (value2 instanceof Comparable)) {
                    result = ((Comparable)value1).compareTo(value2);
                } else {
                    result = value1.toString().compareTo(value2.toString());
                }
                // test if result is zero
                if (result != 0) {
                    // inverse order result
                    return (!this.isInverse() ? result : -result);
                }
            }

        }// for(int i=0;i<this.ids.length;i++)

        // return compare result
        return result;

    }// public int compare(Object bean1, Object bean2)

    /**
     * dispose object : finalize object
     */
    public void dispose() {
        // After dispose, ids is null, so compare returns 0 for every pair.
        this.ids = null;
        this.metadata = null;
        this.comparisoner = null;
        this.localComparison = null;
        this.thaiComparison = null;
        super.dispose();
    }// public void dispose()

    /**
     * Method fetchVersion.
     * 
     * @return String
     * 
     * @see com.fs.dev.version.Version#fetchVersion()
     */
    public String fetchVersion() {
        StringBuilder result = new StringBuilder();
        result.append(super.fetchVersion());
        result.append(BeanComparator.class).append("=$Revision: FS-20150703-114455 $\n");
        return result.toString();
    }// public String fetchVersion()

    /**
     * Method getComparison.
     * 
     * @return Comparator
     */
    public Comparator<String> getComparison() {
        // A comparator set through setComparison wins. Otherwise the collator flag picks
        // LocalComparison, else ThaiComparison. Either one is created on first use and then
        // cached.
        if (this.comparisoner == null) {
            if (this.isUsingCollator()) {
                return this.getLocalComparison();
            }
            return this.getThaiComparison();
        }
        return this.comparisoner;
    }// public Comparator getComparison()

    /**
     * Method getIds.
     * 
     * @return String[]
     */
    public String[] getIds() {
        return this.ids;
    }// public String[] getIds()

    /**
     * Method isIgnoredCase.
     * 
     * @return boolean
     */
    public boolean isIgnoredCase() {
        return this.ignoredCase;
    }// public boolean isIgnoredCase()

    /**
     * Method isInverse.
     * 
     * @return boolean
     */
    public boolean isInverse() {
        return this.inverse;
    }// public boolean isInverse()

    /**
     * Method isUsingCollator.
     * 
     * @return boolean
     */
    public boolean isUsingCollator() {
        return this.usingCollator;
    }// public boolean isUsingCollator()

    /**
     * Method isUsingComparison.
     * 
     * @return boolean
     */
    public boolean isUsingComparison() {
        return this.usingComparison;
    }// public boolean isUsingComparison()

    /**
     * Method setComparison.
     * 
     * @param comparison
     *            Comparator
     * 
     * @see com.fs.bean.gener.BeanComparatorInterface#setComparison(Comparator)
     */
    public void setComparison(Comparator<String> comparison) {
        this.comparisoner = comparison;
    }// public void setComparison(Comparator comparison)

    /**
     * set field name
     * 
     * @param id
     */
    public void setId(String id) {
        // Replaces all ids with this single one.
        this.ids = new String[] { id };
    }// public void setId(String id)

    /**
     * Method setId.
     * 
     * @param ids
     *            String[]
     * 
     * @see com.fs.bean.gener.BeanComparatorInterface#setId(String[])
     */
    public void setId(String[] ids) {
        this.ids = ids;
    }// public void setId(String[] ids)

    /**
     * compare string values ignoring case
     * 
     * @param ignoredCase
     */
    public void setIgnoredCase(boolean ignoredCase) {
        this.ignoredCase = ignoredCase;
    }// public void setIgnoredCase(boolean ignoredCase)

    /**
     * Method setInverse.
     * 
     * @param inverse
     *            boolean
     * 
     * @see com.fs.bean.gener.BeanComparatorInterface#setInverse(boolean)
     */
    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }// public void setInverse(boolean inverse)

    /**
     * Method setLocale.
     * 
     * @param locale
     *            Locale
     * 
     * @see com.fs.bean.gener.BeanComparatorInterface#setLocale(Locale)
     */
    public void setLocale(Locale locale) {
        // Affects only LocalComparison, creating it if needed. That comparison is used only while
        // usingCollator is on and no comparator has been set.
        this.getLocalComparison().setLocale(locale);
    }// public void setLocale(Locale locale)

    /**
     * Method setMetaData.
     * 
     * @param metadata
     *            ResultSetMetaData
     */
    public void setMetaData(ResultSetMetaData metadata) {
        this.metadata = metadata;
    }// public void setMetaData(ResultSetMetaData metadata)

    public void setUsingCollator(boolean using) {
        this.usingCollator = using;
    }// public void setUsingCollator(boolean using)

    public void setUsingComparison(boolean using) {
        this.usingComparison = using;
    }// public void setUsingComparison(boolean using)
}// class BeanComparator
