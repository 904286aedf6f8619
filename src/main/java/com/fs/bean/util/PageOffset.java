/*
 * Serializable holder of a page number, a starting row offset and a record count. Each value has a
 * getter and setter, and toString appends all three to the default identity text.
 */
package com.fs.bean.util;

import java.io.Serializable;

public class PageOffset implements Serializable {

  public PageOffset(int page, int offsets, int records) {
    this.offsets = offsets; // Offset start row
    this.records = records; // Number of records
    this.page = page; // Printing page
  }

  /**
   * Field initializers run before the constructor body, so these zero defaults are replaced by the
   * constructor arguments.
   */
  private int offsets = 0;
  private int records = 0;
  private int page = 0;

  public int getOffsets() {
    return offsets;
  }

  public int getPage() {
    return page;
  }

  public int getRecords() {
    return records;
  }

  public void setOffsets(int offset) {
    this.offsets = offset;
  }

  public void setPage(int i) {
    page = i;
  }

  public void setRecords(int i) {
    records = i;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return super.toString() + "{page=" + page + ",offsets=" + offsets + ",records=" + records + "}";
  }

}
