/*
 * Decides whether a field is required by reading a comma-separated field list from a named node of
 * an XML file loaded through XMLProperties. A field counts as required when the list holds its
 * exact name or its name followed by the suffix, which is "_label" by default. The one-argument
 * isRequired uses the instance's tag name and suffix. The static hasRequired does the matching and
 * needs no file.
 */
package com.fs.bean.util;

import com.fs.dev.Console;

import java.io.File;
import java.io.InputStream;

/**
 * LabelValidator.
 */
public class LabelValidator {

    /**
     * Parsed XML source, built once in the constructor.
     */
    private XMLProperties xprop = null;
    /**
     * Node name to read the field list from; null until setTagName is called.
     */
    private String tagName = null;
    private String suffix = "_label";

    /**
     * LabelValidator().
     * @param file
     * @throws Exception
     */
    public LabelValidator(File file) throws Exception {
        super();
        xprop = new XMLProperties(file);
    }

    /**
     * LabelValidator().
     * @param input
     * @throws Exception
     */
    public LabelValidator(InputStream input) throws Exception {
        super();
        xprop = new XMLProperties(input);
    }

    /**
     * LabelValidator().
     */
    public LabelValidator(String fileName) throws Exception {
        super();
        xprop = new XMLProperties(fileName);
    }

    /**
     * hasRequired().
     * @param fieldName
     * @param fieldLists
     * @return
     */
    public static boolean hasRequired(String fieldName, String... fieldLists) {
        return hasRequired(fieldName, "_label", fieldLists);
    }

    /**
     * hasRequired().
     * @param fieldName
     * @param suffix
     * @param fieldLists
     * @return
     */
    public static boolean hasRequired(String fieldName, String suffix, String... fieldLists) {
        // Two passes: an exact match anywhere in the list wins before any suffixed match is tried.
        // With list "name,age_label", "age" is found in the second pass as "age_label". Null or
        // empty entries are skipped, and entries are not trimmed, so "name, age" does not match
        // "age".
        if (fieldLists != null) {
            for (String f : fieldLists) {
                if (f == null || f.length() <= 0) {
                    continue;
                }
                if (f.equals(fieldName)) {
                    return true;
                }
            }
            for (String f : fieldLists) {
                if (f == null || f.length() <= 0) {
                    continue;
                }
                // String.valueOf makes a null field name compare as "null" plus the suffix.
                if (f.equals(new StringBuilder(String.valueOf(fieldName)).append(suffix).toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getSuffix().
     *
     * @return
     */
    public String getSuffix() {
        return this.suffix;
    }

    /**
     * getTagName().
     * @return
     */
    public String getTagName() {
        return this.tagName;
    }

    /**
     * isRequired().
     * @param fieldName
     * @return
     */
    public boolean isRequired(String fieldName) {
        return isRequired(fieldName, getTagName(), getSuffix());
    }

    /**
     * isRequired().
     * @param fieldName
     * @param suffix
     * @return
     */
    public boolean isRequired(String fieldName, String suffix) {
        return isRequired(fieldName, getTagName(), suffix);
    }

    /**
     * isRequired().
     * @param fieldName
     * @param tagName
     * @param suffix
     * @return
     */
    public boolean isRequired(String fieldName, String tagName, String suffix) {
        // The node value is printed on every call before it is checked; a missing or blank list
        // means not required.
        String fields = xprop.getNodeValue(tagName);
        Console.out.println(new StringBuilder("fields list = ").append(fields).toString());
        if (fields != null && fields.trim().length() > 0) {
            // split drops trailing empty strings, and hasRequired skips any leading or middle
            // empty entries.
            return hasRequired(fieldName, suffix, fields.split(","));
        }
        return false;
    }

    /**
     * setSuffix().
     *
     * @param suffix
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * setTagName()
     * @param tagName
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * @param args 0=filename 1=field 2=tagName 3=suffix
     */
    public static void main(String[] args) {
        try {
            if (args.length > 0) {
            	String field = null;
            	String tag = null;
            	String suffix = null;
            	if( args.length > 1 ) {
            		field = args[1];
            	}
            	if( args.length > 2 ) {
            		tag = args[2];
            	}
            	if( args.length > 3 ) {
            		suffix = args[3];
            	}
                String filename = args[0];
                // Nothing is validated or printed unless both a field name and a tag name are
                // given; the suffix keeps its default when absent.
                if( tag != null && field != null ) {
                	LabelValidator lb = new LabelValidator(filename);
                	if( suffix != null ) {
	                	lb.setSuffix(suffix);
                	}
	                lb.setTagName(tag);
	            	Console.out.println(new StringBuilder("validate field=").append(field).append(" with tag=").append(tag).toString());
	                Console.out.println(lb.isRequired(field));
                }
            } else {
                Console.out.println(new StringBuilder("USAGE : ").append(LabelValidator.class).append(" xml-file field-name [tag-name] [suffix]").toString());
            }
        } catch (Exception ex) {
            Console.out.print(ex);
        }
    }
}
