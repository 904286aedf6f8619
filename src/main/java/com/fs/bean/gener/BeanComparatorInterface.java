package com.fs.bean.gener;

import java.util.Comparator;
import java.util.Locale;

/**
 * Extends the raw Comparator, so compare accepts any Object. BeanComparator casts both arguments
 * to BeanSchema, and other types throw ClassCastException.
 */
public interface BeanComparatorInterface extends Comparator
{  
    /**
     * set field names
     * @param id
     */
    public void setId(String[] id);

    /**
     * set field name
     * @param id
     */
    public void setId(String id);
    
    /**
     * reverse the order of the result
     * @param inverse
     */
    public void setInverse(boolean inverse);
    
    /**
     * set default locale for comparator
     * @param locale
     */
    public void setLocale(Locale locale);
    
    /**
     * use the locale collator instead of the Thai comparison
     * @param using
     */
    public void setUsingCollator(boolean using);
    
    /**
     * use the string comparator instead of plain String ordering
     * @param using
     */
    public void setUsingComparison(boolean using);
    
    /**
     * set comparison
     * @param comparison
     */
    public void setComparison(Comparator<String> comparison);
 }
