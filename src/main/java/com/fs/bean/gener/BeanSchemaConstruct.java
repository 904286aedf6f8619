/*
 * Turns HTTP request parameters into beans, either storing them in this schema or returning them
 * as a separate list. Three parameter layouts are read: numbered names such as col_1 and col_2,
 * repeated names whose values are paired up by position, and grid names of the form
 * grid_row_column that are mapped to fields through a Properties table. The obtain overloads
 * funnel into two workers that create beans of collectClass(), prepare them with initial, fill
 * them with retain and store them with add. The grid worker also marks insert, update or delete
 * actions against the rows already held. The obtainElements overloads repeat the same parsing but
 * return their beans without touching this schema's lists, and obtainFrom copies matching
 * parameters onto this schema itself.
 */
package com.fs.bean.gener;

import com.fs.bean.misc.Trace;
import com.fs.interfaces.RelatableInterface;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class BeanSchemaConstruct extends BeanSchemaConcrete {

  public BeanSchemaConstruct() {
    super();
  }

  public BeanSchemaConstruct(BeanSchemaConstruct bs) {
    super(bs);
  }

  public BeanSchemaConstruct(RelatableInterface ri, BeanSchemaConstruct bs) {
    super(ri, bs);
  }

  /**
   * Reads numbered and repeated parameters with no row limit, taking column names from the element
   * metadata and ignoring labels.
   */
  public void obtain(HttpServletRequest request) {
    obtain(request, 0);
  }

  public void obtain(HttpServletRequest request, boolean flag) {
    obtain(request, 0, flag);
  }

  public void obtain(HttpServletRequest request, int numOfRows) {
    obtain(request, numOfRows, (String[]) null);
  }

  public void obtain(HttpServletRequest request, int numOfRows, boolean flag) {
    obtain(request, numOfRows, (String[]) null, flag);
  }

  public void obtain(HttpServletRequest request, int numOfRows, Map<String, String> fields) {
    obtain(request, numOfRows, fields, false);
  }

  /**
   * Only the keys of fields serve as the column list, in the map's iteration order; its values are
   * ignored. A null map leaves the list null, so the worker derives the columns from metadata.
   */
  public void obtain(HttpServletRequest request, int numOfRows, Map<String, String> fields,
      boolean flag) {
    String[] fieldList = null;
    if (fields != null) {
      fieldList = new String[fields.size()];
      int index = 0;
      Iterator en = fields.keySet().iterator();
      while (en.hasNext()) {
        fieldList[index++] = (String) en.next();
      }
    }
    obtain(request, numOfRows, fieldList, flag);
  }

  public void obtain(HttpServletRequest request, int numOfRows,
      String[] fieldList) {
    obtain(request, numOfRows, fieldList, false);
  }

  /**
   * Appends one bean per input row to this schema. With no field list, the columns come from the
   * metadata of a fresh element, and flag lets a column label that is non-blank and differs from
   * the name take the name's place. Nothing happens if collectClass() is null or does not yield a
   * BeanHandlerInterface. Any exception is logged and ends the pass, and beans added before it
   * stay in place.
   */
  public void obtain(HttpServletRequest request, int numOfRows,
      String[] fieldList, boolean flag) {
    if (request == null)
      return;
    if (collectClass() != null)
      try {
        // This first instance serves both as the type check and as the bean that receives the
        // first numbered row.
        Object object = collectClass().newInstance();
        if (object instanceof BeanHandlerInterface) {
          BeanHandlerInterface bs = (BeanHandlerInterface) object;
          initial(bs);

          if (fieldList == null) {
            // ResultSetMetaData columns are numbered from 1, hence k + 1 below.
            ResultSetMetaData met = bs.getMetaData();
            fieldList = new String[met.getColumnCount()];
            int ksz = met.getColumnCount();
            for (int k = 0; k < ksz; k++) {
              String colname = met.getColumnName(k + 1);
              if (flag) {
                String label = met.getColumnLabel(k + 1);
                if ((label != null) && (label.trim().length() > 0) && !colname.equals(label))
                  colname = label;
              }
              fieldList[k] = colname;
            }
          }

          // An empty field list can match no parameter, so nothing is read.
          if (fieldList.length > 0) {
            // First phase reads numbered parameters, starting at suffix 1. For each index every
            // field looks for colname_index; a single hit is enough to make a row, and fields
            // without a hit are absent from its map.
            int index = 1;
            boolean found = true;
            while (found) {
              Map hat = null;
              int ksz = fieldList.length;
              for (int k = 0; k < ksz; k++) {
                String colname = fieldList[k];
                String value = request.getParameter(colname + "_" + index);
                if (value != null) {
                  if (hat == null)
                    hat = new HashMap();
                  hat.put(colname, value);
                }
              }
              // A fresh bean is made right after each one is stored, so the next row never
              // overwrites a bean already added. The last fresh instance is dropped when the loop
              // ends.
              if (hat != null) {
                bs.retain(hat);
                apply(bs);
                add(bs);
                bs = (BeanHandlerInterface) collectClass().newInstance();
                initial(bs);
              } else {
                // Reading stops at the first index with no hit at all, so posted rows 1, 2 and 4
                // yield only rows 1 and 2.
                found = false;
              }
              index++;
              // index has already moved past the row just read. With numOfRows 2 the loop
              // continues after row 1 (2 < 2 is false) and stops after row 2 (2 < 3), giving at
              // most numOfRows rows. Zero or a negative value means no limit.
              if ((numOfRows > 0) && (numOfRows < index))
                found = false;
            }

            // Second phase reads plain parameter names that may repeat, as when several inputs
            // share one name. Only fields with at least one value are kept.
            HashMap fhat = null;
            int ksz = fieldList.length;
            for (int k = 0; k < ksz; k++) {
              String colname = fieldList[k];
              String values[] = request.getParameterValues(colname);
              if (values != null && values.length > 0) {
                if (fhat == null)
                  fhat = new HashMap();
                fhat.put(colname, values);
              }
            }

            // Values are paired by position, so row i takes the i-th value of every field that has
            // one. With a=[x,y] and b=[z] the rows are {a=x,b=z} and {a=y}. The loop stops at the
            // first index where no field has a value.
            if (fhat != null) {
              index = 0;
              found = true;
              while (found) {
                HashMap hat = null;
                Iterator els = fhat.keySet().iterator();
                while (els.hasNext()) {
                  String colname = (String) els.next();
                  String values[] = (String[]) fhat.get(colname);
                  if (index < values.length) {
                    if (hat == null)
                      hat = new HashMap();
                    hat.put(colname, values[index]);
                  }
                }
                if (hat != null) {
                  // Unlike the first phase, this phase creates the bean before filling it.
                  bs = (BeanHandlerInterface) collectClass().newInstance();
                  initial(bs);
                  bs.retain(hat);
                  apply(bs);
                  add(bs);
                } else {
                  found = false;
                }
                index++;
                // index starts at 0 here, so the <= test gives the same cap of numOfRows rows. The
                // two phases are capped separately and can together add up to twice numOfRows.
                if ((numOfRows > 0) && (numOfRows <= index))
                  found = false;
              }
            }
          }
        }
      } catch (Exception ex) {
        // Errors are logged rather than thrown, so a caller cannot tell a failed read from an
        // input with no rows.
        Trace.error(this, ex);
      }
  }

  public void obtain(HttpServletRequest request, Map<String, String> fields) {
    obtain(request, 0, fields);
  }

  public void obtain(HttpServletRequest request, Properties props) {
    obtain(request, props, "gridbox", "fsAction");
  }

  public void obtain(HttpServletRequest request, Properties props, String gridName) {
    obtain(request, props, gridName, null);
  }

  /**
   * Merges a posted grid into this schema's rows. Parameters named gridName_row_column are grouped
   * by row and each column is renamed through props. Each row is then matched by position against
   * the existing beans. A blank gridName falls back to gridbox and a blank actionSignal to
   * fsAction.
   */
  public void obtain(HttpServletRequest request, Properties props, String gridName,
      String actionSignal) {
    if (request == null)
      return;

    if (gridName == null || (gridName.trim().length() <= 0))
      gridName = "gridbox";

    if (actionSignal == null || (actionSignal.trim().length() <= 0))
      actionSignal = "fsAction";

    if (collectClass() != null)
      try {
        Object object = collectClass().newInstance();
        if (object instanceof BeanHandlerInterface) {
          BeanHandlerInterface bs = (BeanHandlerInterface) object;
          initial(bs);

          // parameters are named <gridName>_<row>_<column>; group them by row
          TreeMap tree = new TreeMap();
          Enumeration ens = request.getParameterNames();
          while (ens.hasMoreElements()) {
            String key = (String) ens.nextElement();
            String value = request.getParameter(key);
            // The grid name is the text before the first underscore, so a gridName that itself
            // contains an underscore never matches. The idx > 0 test skips names that start with
            // an underscore.
            int idx = key.indexOf('_');
            if (idx > 0) {
              String gname = key.substring(0, idx);
              if (gname.equals(gridName)) {
                key = key.substring(idx + 1);
                // The row ends at the next underscore and the column takes all the rest, so
                // gridbox_3_unit_price gives row 3 and column unit_price.
                idx = key.indexOf('_');
                if (idx > 0) {
                  String rowStr = key.substring(0, idx);
                  String colStr = key.substring(idx + 1);
                  // A row part that is not an integer throws here and aborts the whole merge
                  // through the catch below. TreeMap keeps the rows in numeric order.
                  Integer row = new Integer(rowStr);
                  Map hat = (Map) tree.get(row);
                  // The row map is created before the column is looked up. A row whose columns are
                  // all missing from props therefore still exists with an empty map and is still
                  // processed.
                  if (hat == null) {
                    hat = new HashMap();
                    tree.put(row, hat);
                  }
                  // Columns with no entry in props are dropped. The action signal is looked up
                  // among the renamed fields, so props must map some column to the actionSignal
                  // name for any action to be read.
                  String fieldName = props.getProperty(colStr);
                  if (fieldName != null)
                    hat.put(fieldName, value);
                }
              }
            }
          }

          if (!tree.isEmpty()) {
            // Both sizes are taken once before the loop, so beans appended while merging do not
            // move the boundary between existing and new rows.
            int childSize = size();
            int masterSize = masterSize();
            Iterator it = tree.keySet().iterator();
            while (it.hasNext()) {
              Integer row = (Integer) it.next();
              Map hat = (Map) tree.get(row);
              if (hat != null) {
                // getObtainShiftRows() turns posted row numbers into list indexes. With a shift of
                // 1 and three existing beans, rows 1 to 3 land on indexes 0 to 2, and row 4
                // becomes a new bean.
                if (row.intValue() - getObtainShiftRows() <= childSize - 1) {
                  int rowIdx = row.intValue() - getObtainShiftRows();
                  bs = (BeanHandlerInterface) beanlist.get(rowIdx);
                  // The existing bean takes the posted values in every case, before its action is
                  // decided.
                  bs.retain(hat, false);
                  // Rows within masterSize have a counterpart at the same index in masterlist. A
                  // change is expressed by marking that counterpart delete and the row bean
                  // insert.
                  if (rowIdx <= masterSize - 1) {
                    String fsAction = (String) hat.get(actionSignal);
                    if (fsAction != null) {
                      // + keeps the existing row as it is and appends one more new bean built from
                      // the same values, marked insert.
                      if (fsAction.equals("+")) {
                        bs = (BeanHandlerInterface) collectClass().newInstance();
                        initial(bs);
                        bs.retain(hat, true);
                        bs.setAction("insert");
                        add(bs);
                      } else if (fsAction.equals("-")) {
                        BeanHandlerInterface shadow =
                            (BeanHandlerInterface) masterlist.get(rowIdx);
                        shadow.setAction("delete");
                      } else if (fsAction.equals("*")) {
                        bs.setAction("insert");
                        BeanHandlerInterface shadow =
                            (BeanHandlerInterface) masterlist.get(rowIdx);
                        shadow.setAction("delete");
                      } else if (fsAction.equals("")) {
                        BeanHandlerInterface shadow =
                            (BeanHandlerInterface) masterlist.get(rowIdx);
                        if ((bs instanceof java.lang.Comparable) && (shadow instanceof java.lang.Comparable)) {
                          Comparable cbs = (Comparable) bs;
                          Comparable csd = (Comparable) shadow;
                          if (cbs.compareTo(csd) != 0) {
                            bs.setAction("insert");
                            shadow.setAction("delete");
                          }
                        }
                      }
                    } else {
                      bs.setAction("insert");
                      BeanHandlerInterface shadow =
                          (BeanHandlerInterface) masterlist.get(rowIdx);
                      shadow.setAction("delete");
                    }
                  } else {
                    // Rows past masterSize but still inside the list have no counterpart and are
                    // updated in place.
                    bs.setAction("update");
                  }
                } else {
                  // Rows beyond the existing list become new beans, appended with action insert.
                  bs = (BeanHandlerInterface) collectClass().newInstance();
                  initial(bs);
                  bs.retain(hat, true);
                  bs.setAction("insert");
                  add(bs);
                }
              }
            }
          }
        }
      } catch (Exception ex) {
        Trace.error(this, ex);
      }
  }

  public void obtain(HttpServletRequest request, String[] fieldList) {
    obtain(request, 0, fieldList);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      BeanHandlerInterface elementObject) {
    return obtainElements(request, 0, elementObject);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      BeanHandlerInterface elementObject,
      String prefix) {
    // A null field list makes the worker derive the columns from the template's metadata.
    return obtainElements(request, 0, null, elementObject, prefix);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      Class elementClass) {
    return obtainElements(request, 0, elementClass);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      Class elementClass,
      String prefix) {
    return obtainElements(request, 0, null, elementClass, prefix);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      BeanHandlerInterface elementObject) {
    return obtainElements(request, numOfRows, (String[]) null, elementObject);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      Class elementClass) {
    return obtainElements(request, numOfRows, (String[]) null, elementClass);
  }

  /**
   * As in obtain, only the map keys serve as columns.
   */
  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      Map<String, String> fields,
      BeanHandlerInterface elementObject) {
    String[] fieldList = null;
    if (fields != null) {
      fieldList = new String[fields.size()];
      int index = 0;
      Iterator en = fields.keySet().iterator();
      while (en.hasNext()) {
        fieldList[index++] = (String) en.next();
      }
    }
    return obtainElements(request, numOfRows, fieldList, elementObject);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      Map<String, String> fields,
      Class elementClass) {
    String[] fieldList = null;
    if (fields != null) {
      fieldList = new String[fields.size()];
      int index = 0;
      Iterator en = fields.keySet().iterator();
      while (en.hasNext()) {
        fieldList[index++] = (String) en.next();
      }
    }
    return obtainElements(request, numOfRows, fieldList, elementClass);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      String[] fieldList,
      BeanHandlerInterface elementObject) {
    return obtainElements(request, numOfRows, fieldList, elementObject, null);
  }

  /**
   * Builds beans by cloning elementObject and returns them without adding them to this schema. It
   * returns null for a null request or template, and after an exception it returns the partial
   * list. prefix is added to every parameter name looked up but not to the keys in each row map.
   * Unlike the class-based variant, a column label always replaces the name when the label is
   * non-blank and differs.
   */
  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      String[] fieldList,
      BeanHandlerInterface elementObject,
      String prefix) {
    if (request == null)
      return null;

    List<BeanSchemaInterface> result = null;
    if (elementObject != null) {
      if (prefix == null)
        prefix = "";
      try {
        result = new ArrayList<BeanSchemaInterface>();
        // Clones are not passed through initial; each row starts from a new clone of the template.
        BeanHandlerInterface bs = (BeanHandlerInterface) elementObject.clone();

        if (fieldList == null) {
          ResultSetMetaData met = bs.getMetaData();
          fieldList = new String[met.getColumnCount()];
          int ksz = met.getColumnCount();
          for (int k = 0; k < ksz; k++) {
            String colname = met.getColumnName(k + 1);
            String label = met.getColumnLabel(k + 1);
            if ((label != null) && (label.trim().length() > 0) && !colname.equals(label))
              colname = label;
            fieldList[k] = colname;
          }
        }

        if (fieldList.length > 0) {
          int index = 1;
          boolean found = true;
          while (found) {
            Map hat = null;
            int ksz = fieldList.length;
            for (int k = 0; k < ksz; k++) {
              String colname = fieldList[k];
              String value =
                  request.getParameter(prefix + colname + "_" + index);
              if (value != null) {
                if (hat == null)
                  hat = new HashMap();
                hat.put(colname, value);
              }
            }
            if (hat != null) {
              bs.retain(hat);
              result.add(bs);
              bs = (BeanHandlerInterface) elementObject.clone();
            } else {
              found = false;
            }
            index++;
            // Same caps as in obtain: at most numOfRows rows per phase.
            if ((numOfRows > 0) && (numOfRows < index))
              found = false;
          }

          Map<String, String[]> fhat = null;
          int ksz = fieldList.length;
          for (int k = 0; k < ksz; k++) {
            String colname = fieldList[k];
            String values[] =
                request.getParameterValues(prefix + colname);
            if (values != null && values.length > 0) {
              if (fhat == null)
                fhat = new HashMap<String, String[]>();
              fhat.put(colname, values);
            }
          }

          if (fhat != null) {
            index = 0;
            found = true;
            while (found) {
              Map hat = null;
              Iterator els = fhat.keySet().iterator();
              while (els.hasNext()) {
                String colname = (String) els.next();
                String values[] = (String[]) fhat.get(colname);
                if (index < values.length) {
                  if (hat == null)
                    hat = new HashMap();
                  hat.put(colname, values[index]);
                }
              }
              if (hat != null) {
                bs = (BeanHandlerInterface) elementObject.clone();
                bs.retain(hat);
                result.add(bs);
              } else {
                found = false;
              }
              index++;
              if ((numOfRows > 0) && (numOfRows <= index))
                found = false;
            }
          }
        }
      } catch (Exception ex) {
        Trace.error(this, ex);
      }
    }

    return result;
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      String[] fieldList,
      Class elementClass) {
    return obtainElements(request, numOfRows, fieldList, elementClass, null);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      String[] fieldList,
      Class elementClass,
      boolean flag) {
    return obtainElements(request, numOfRows, fieldList, elementClass, null, flag);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      String[] fieldList,
      Class elementClass,
      String prefix) {
    return obtainElements(request, numOfRows, fieldList, elementClass, prefix, false);
  }

  /**
   * Works like the template variant, but each bean is a new instance of elementClass passed
   * through initial, and labels replace column names only when flag is true. It returns null if
   * request or elementClass is null, or if the class does not yield a BeanHandlerInterface.
   */
  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      int numOfRows,
      String[] fieldList,
      Class elementClass,
      String prefix,
      boolean flag) {
    if (request == null)
      return null;

    List<BeanSchemaInterface> result = null;
    if (elementClass != null) {
      if (prefix == null)
        prefix = "";
      try {
        Object object = elementClass.newInstance();
        if (object instanceof BeanHandlerInterface) {
          result = new ArrayList<BeanSchemaInterface>();
          BeanHandlerInterface bs = (BeanHandlerInterface) object;
          initial(bs);

          if (fieldList == null) {
            ResultSetMetaData met = bs.getMetaData();
            fieldList = new String[met.getColumnCount()];
            int ksz = met.getColumnCount();
            for (int k = 0; k < ksz; k++) {
              String colname = met.getColumnName(k + 1);
              if (flag) {
                String label = met.getColumnLabel(k + 1);
                if ((label != null) && (label.trim().length() > 0) && !colname.equals(label))
                  colname = label;
              }
              fieldList[k] = colname;
            }
          }

          if (fieldList.length > 0) {
            int index = 1;
            boolean found = true;
            while (found) {
              Map hat = null;
              int ksz = fieldList.length;
              for (int k = 0; k < ksz; k++) {
                String colname = fieldList[k];
                String value =
                    request.getParameter(prefix + colname + "_" + index);
                if (value != null) {
                  if (hat == null)
                    hat = new HashMap();
                  hat.put(colname, value);
                }
              }
              if (hat != null) {
                bs.retain(hat);
                result.add(bs);
                bs = (BeanHandlerInterface) elementClass.newInstance();
                initial(bs);
              } else {
                found = false;
              }
              index++;
              if ((numOfRows > 0) && (numOfRows < index))
                found = false;
            }

            Map<String, String[]> fhat = null;
            int ksz = fieldList.length;
            for (int k = 0; k < ksz; k++) {
              String colname = fieldList[k];
              String values[] =
                  request.getParameterValues(prefix + colname);
              if (values != null && values.length > 0) {
                if (fhat == null)
                  fhat = new HashMap<String, String[]>();
                fhat.put(colname, values);
              }
            }

            if (fhat != null) {
              index = 0;
              found = true;
              while (found) {
                Map hat = null;
                Iterator els = fhat.keySet().iterator();
                while (els.hasNext()) {
                  String colname = (String) els.next();
                  String values[] = (String[]) fhat.get(colname);
                  if (index < values.length) {
                    if (hat == null)
                      hat = new HashMap();
                    hat.put(colname, values[index]);
                  }
                }
                if (hat != null) {
                  bs = (BeanHandlerInterface) elementClass.newInstance();
                  initial(bs);
                  bs.retain(hat);
                  result.add(bs);
                } else {
                  found = false;
                }
                index++;
                if ((numOfRows > 0) && (numOfRows <= index))
                  found = false;
              }
            }
          }
        }
      } catch (Exception ex) {
        Trace.error(this, ex);
      }
    }

    return result;
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      Map<String, String> fields,
      BeanHandlerInterface elementObject) {
    return obtainElements(request, 0, fields, elementObject);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      Map<String, String> fields,
      Class elementClass) {
    return obtainElements(request, 0, fields, elementClass);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      Properties props,
      Class elementClass) {
    // Null grid name and action signal fall back to gridbox and fsAction in the worker.
    return obtainElements(request, props, null, null, elementClass);
  }

  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      Properties props,
      String gridName,
      Class elementClass) {
    return obtainElements(request, props, gridName, null, elementClass);
  }

  /**
   * Builds one bean per grid row, each cloned from elementObject, and returns them. Unlike the
   * grid merge in obtain, nothing is compared with existing rows. It returns null when request,
   * props or elementObject is null.
   */
  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      Properties props,
      String gridName,
      String actionSignal,
      BeanHandlerInterface elementObject) {
    if (request == null)
      return null;

    if (props == null)
      return null;

    if (gridName == null || (gridName.trim().length() <= 0))
      gridName = "gridbox";

    if (actionSignal == null || (actionSignal.trim().length() <= 0))
      actionSignal = "fsAction";

    List<BeanSchemaInterface> result = null;
    if (elementObject != null) {
      try {
        result = new ArrayList<BeanSchemaInterface>();

        // parameters are named <gridName>_<row>_<column>; group them by row
        TreeMap<Long, Map<String, String>> tree = new TreeMap<Long, Map<String, String>>();
        Enumeration ens = request.getParameterNames();
        while (ens.hasMoreElements()) {
          String key = (String) ens.nextElement();
          String value = request.getParameter(key);
          int idx = key.indexOf('_');
          if (idx > 0) {
            String gname = key.substring(0, idx);
            if (gname.equals(gridName)) {
              key = key.substring(idx + 1);
              idx = key.indexOf('_');
              if (idx > 0) {
                String rowStr = key.substring(0, idx);
                String colStr = key.substring(idx + 1);
                // A row part that is not numeric throws before any bean is built, so the caller
                // gets an empty list.
                Long row = Long.valueOf(rowStr);
                Map hat = (Map) tree.get(row);
                if (hat == null) {
                  hat = new HashMap<String, String>();
                  tree.put(row, hat);
                }
                String fieldName = props.getProperty(colStr);
                if (fieldName != null)
                  hat.put(fieldName, value);
              }
            }
          }
        }

        if (!tree.isEmpty()) {
          Iterator<Long> it = tree.keySet().iterator();
          while (it.hasNext()) {
            Long row = it.next();
            Map hat = (Map) tree.get(row);
            if (hat != null) {
              BeanHandlerInterface bs = (BeanHandlerInterface) elementObject.clone();
              bs.retain(hat, true);
              // Every row defaults to insert. A present signal replaces that with the raw signal
              // text, and only +, - and * are then translated to insert, delete and update. Any
              // other value, including an empty one, stays as the action.
              bs.setAction("insert");
              String fsAction = (String) hat.get(actionSignal);
              if (fsAction != null) {
                bs.setAction(fsAction);
                if (fsAction.equals("+")) {
                  bs.setAction("insert");
                } else if (fsAction.equals("-")) {
                  bs.setAction("delete");
                } else if (fsAction.equals("*")) {
                  bs.setAction("update");
                }
              }
              result.add(bs);
            }
          }
        }
      } catch (Exception ex) {
        Trace.error(this, ex);
      }
    }

    return result;
  }

  /**
   * Same as the template variant, but each row gets a new instance of elementClass passed through
   * initial. The instance made first only checks the type. It returns null if the class does not
   * yield a BeanHandlerInterface.
   */
  public List<BeanSchemaInterface> obtainElements(
      HttpServletRequest request,
      Properties props,
      String gridName,
      String actionSignal,
      Class elementClass) {
    if (request == null)
      return null;

    if (props == null)
      return null;

    if (gridName == null || (gridName.trim().length() <= 0))
      gridName = "gridbox";

    if (actionSignal == null || (actionSignal.trim().length() <= 0))
      actionSignal = "fsAction";

    List<BeanSchemaInterface> result = null;
    if (elementClass != null) {
      try {
        Object object = elementClass.newInstance();
        if (object instanceof BeanHandlerInterface) {
          result = new ArrayList<BeanSchemaInterface>();
          BeanHandlerInterface bs = (BeanHandlerInterface) object;
          initial(bs);

          // parameters are named <gridName>_<row>_<column>; group them by row
          TreeMap<Long, Map<String, String>> tree = new TreeMap<Long, Map<String, String>>();
          Enumeration ens = request.getParameterNames();
          while (ens.hasMoreElements()) {
            String key = (String) ens.nextElement();
            String value = request.getParameter(key);
            int idx = key.indexOf('_');
            if (idx > 0) {
              String gname = key.substring(0, idx);
              if (gname.equals(gridName)) {
                key = key.substring(idx + 1);
                idx = key.indexOf('_');
                if (idx > 0) {
                  String rowStr = key.substring(0, idx);
                  String colStr = key.substring(idx + 1);
                  Long row = new Long(rowStr);
                  Map hat = (Map) tree.get(row);
                  if (hat == null) {
                    hat = new HashMap();
                    tree.put(row, hat);
                  }
                  String fieldName = props.getProperty(colStr);
                  if (fieldName != null)
                    hat.put(fieldName, value);
                }
              }
            }
          }

          if (!tree.isEmpty()) {
            Iterator<Long> it = tree.keySet().iterator();
            while (it.hasNext()) {
              Long row = (Long) it.next();
              Map hat = (Map) tree.get(row);
              if (hat != null) {
                bs = (BeanHandlerInterface) elementClass.newInstance();
                initial(bs);
                bs.retain(hat, true);
                bs.setAction("insert");
                String fsAction = (String) hat.get(actionSignal);
                if (fsAction != null) {
                  bs.setAction(fsAction);
                  if (fsAction.equals("+")) {
                    bs.setAction("insert");
                  } else if (fsAction.equals("-")) {
                    bs.setAction("delete");
                  } else if (fsAction.equals("*")) {
                    bs.setAction("update");
                  }
                }
                result.add(bs);
              }
            }
          }
        }
      } catch (Exception ex) {
        Trace.error(this, ex);
      }
    }

    return result;
  }

  public void obtainFrom(HttpServletRequest request) throws Exception {
    obtainFrom(request, false);
  }

  /**
   * Copies parameters whose names match a column of this schema's own metadata onto this schema
   * through setMember. With collectLabels, a non-blank label that differs from the column name is
   * matched instead of the name. Null metadata means nothing is set, and unlike obtain, exceptions
   * reach the caller.
   */
  public void obtainFrom(HttpServletRequest request, boolean collectLabels) throws Exception {
    if (request == null)
      return;
    ResultSetMetaData met = getMetaData();
    if (met != null) {
      String key;
      Enumeration els = request.getParameterNames();
      while (els.hasMoreElements()) {
        String parameterName = (String) els.nextElement();
        int ksz = met.getColumnCount();
        for (int k = 0; k < ksz; k++) {
          key = met.getColumnName(k + 1);
          if (collectLabels) {
            String label = met.getColumnLabel(k + 1);
            if ((label != null) && (label.trim().length() > 0) && !key.equals(label))
              key = label;
          }
          // The first matching column ends the search. For a repeated parameter, getParameter
          // yields only its first value.
          if (parameterName.equals(key)) {
            setMember(key, request.getParameter(key));
            break;
          }
        }
      }
    }
  }

}
