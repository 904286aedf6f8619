package com.fs.dev.upload;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.fileupload.FileItem;

/**
 * Static helpers over parsed items. The parameter lookups skip file items and null entries.
 */
public class UploadUtil {

  /**
   * get file name
   * @param  item  --> Item
   * @return file name
   */
  public static String getFileName(FileItem item) {
    if (item == null) {
      return null;
    }
    // Keeps only the text after the last backslash, or else after the last platform separator:
    // "C:\docs\a.txt" becomes "a.txt". A separator at index 0 is not stripped, because only index
    // > 0 cuts.
    String filename = item.getName();
    int index = item.getName().lastIndexOf("\\");
    if (index < 0) {
      index = item.getName().lastIndexOf(File.separator);
    }
    if (index > 0) {
      filename = item.getName().substring(index + 1);
    }
    return filename;
  }

  /**
   * Returns the parameter with the matching name from the uploaded
   * form data.
   * @param  items --> list
   * @param  name  --> name of the form field
   * @return the parameter
   */
  public static String getParameter(List<FileItem> items, String name) {
    // A null list, or a null or blank name, gives null. Only the first matching form field is
    // returned, decoded with the item's own charset.
    if (items == null || name == null || name.trim().length() <= 0) {
      return null;
    }
    for (FileItem item : items) {
      if (item != null && item.isFormField()) {
        if (item.getFieldName().equals(name)) {
          return item.getString();
        }
      }
    }
    return null;
  }

  /**
   * Returns the parameters matching the given name from the uploaded
   * form data.
   * @param  items  --> list
   * @param  name   --> name of the parameters desired
   * @return The array of values for this parameter
   */
  public static String[] getParameterValues(List<FileItem> items, String name) {
    if (items == null || name == null || name.trim().length() <= 0) {
      return null;
    }
    // Collects every matching value in upload order. When nothing matches, the result is null, not
    // an empty array.
    ArrayList<String> valuelist = new ArrayList<String>();
    for (FileItem item : items) {
      if (item != null && item.isFormField()) {
        if (item.getFieldName().equals(name)) {
          valuelist.add(item.getString());
        }
      }
    }
    if (!valuelist.isEmpty()) {
      String[] result = new String[valuelist.size()];
      valuelist.toArray(result);
      return result;
    }
    return null;
  }

  /**
   * Returns the names of the form fields of the uploaded form data.
   * @param  items --> list
   * @return the names
   */
  public static Enumeration<String> getParameterNames(List<FileItem> items) {
    // The linked set lists each field name once, in order of first appearance. A null list gives
    // an empty enumeration.
    LinkedHashSet<String> names = new LinkedHashSet<String>();
    if (items != null) {
      for (FileItem item : items) {
        if (item != null && item.isFormField()) {
          names.add(item.getFieldName());
        }
      }
    }
    return Collections.enumeration(names);
  }
}// End of class
