package com.fs.bean.util;

import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.interfaces.DisposeInterface;

import java.io.Serializable;

/**
 * การใช้งานจริง<br>
 * <li>1. pager.setRows(<b>total-records</b>)</li>
 * <li>2. pager.getRows()</li>
 * <li>3. pager.getColspan()</li>
 * <li>4. pager.getChapter()</li>
 * <li>5. pager.getLimit()</li>
 * <li>6. pager.getPage()</li>
 * <li>7. pager.getTotalPages()</li>
 * <li>8. pager.getFunction()</li>
 * <li>9. pager.getAction()</li>
 * <br>
 * 
 */
public class Pager implements Serializable, DisposeInterface {

  /**
   * Field initialisers below repeat these values as literals, so changing a constant alone does
   * not change a new Pager's defaults.
   */
  public static final int DEFAULT_CHAPTER = 10;

  public static final int DEFAULT_LIMIT = 10;

  private int chapter = 10;// กำหนดจำนวน record ที่แสดงในแต่ละหน้าของ pager
  private int page = 1; // หน้าปัจจุบันของ pager
  private int rows = 0; // ผลรวมของ record ที่มีในฐานข้อมูล
  private int limit = 10; // กำหนดจำนวนของ pager ที่จะแสดงข้างล่าง หรือด้านข้างของ pager
  private int colspan = 1;
  private String action = null;
  private String function = null;

  /**
   * Constructor for Pager.
   */
  public Pager() {
    // The no-arg form lets the global DEFAULT_CHAPTER and DEFAULT_LIMIT values override the field
    // defaults. Blank or non-numeric values leave them at 10.
    super();
    initChapter();
    initLimit();
  }

  /**
   * Constructor for Pager.
   * 
   * @param chapter
   * @param page
   */
  public Pager(int chapter, int page) {
    this(chapter, page, 0);
  }

  /**
   * Constructor for Pager.
   * 
   * @param chapter int จำนวน record ที่แสดงในแต่ละหน้า
   * @param page int หน้าที่ต้องการแสดง
   * @param rows int ผลรวม record ทั้หมด
   */
  public Pager(int chapter, int page, int rows) {
    super();
    this.chapter = chapter;
    this.page = page;
    this.rows = rows;
    // Chapter comes from the argument here, so only DEFAULT_LIMIT is read from the globals.
    initLimit();
  }

  /**
   * DEFAULT_CHAPTER
   */
  private void initChapter() {
    Object defvalue = GlobalVariable.getVariable("DEFAULT_CHAPTER");
    if (defvalue != null) {
      if (defvalue.toString().trim().length() > 0) {
        try {
          chapter = Integer.parseInt(defvalue.toString());
        } catch (Exception e) {
          // ignore
        }
      }
    }
  }

  /**
   * DEFAULT_LIMIT
   */
  private void initLimit() {
    Object defvalue = GlobalVariable.getVariable("DEFAULT_LIMIT");
    if (defvalue != null) {
      if (defvalue.toString().trim().length() > 0) {
        try {
          limit = Integer.parseInt(defvalue.toString());
        } catch (Exception e) {
          // ignore
        }
      }
    }
  }

  /**
   * @see java.lang.Object#finalize()
   */
  protected void finalize() throws Throwable {
    dispose();

    super.finalize();
  }

  /**
   * @see com.fs.interfaces.DisposeInterface#dispose()
   */
  public void dispose() {
    // Clears only action. The numeric fields and function are kept.
    action = null;
  }

  /**
   * Returns the action.
   * 
   * @return String
   */
  public String getAction() {
    return action;
  }

  /**
   * Returns the chapter.
   * 
   * @return int
   */
  public int getChapter() {
    return chapter;
  }

  /**
   * Returns the colspan.
   * 
   * @return int
   */
  public int getColspan() {
    return colspan;
  }

  /**
   * Returns the function.
   * 
   * @return String
   */
  public String getFunction() {
    return function;
  }

  /**
   * Returns the limit.
   * 
   * @return int
   */
  public int getLimit() {
    return limit;
  }

  /**
   * Returns the page.
   * 
   * @return int
   */
  public int getPage() {
    return page;
  }

  /**
   * ใช้ getRows() เพื่อรับจำนวน row ทั้งหมดของ records
   * 
   * @param chapter int
   * @return int
   */
  public int getPageNumber(int chapter) {
    return getPageNumber(this.getRows(), chapter);
  }

  /**
   * หน้า ที่ ๑,๒,๓,...<br>
   * 
   * @param rows int
   * @param chapter int
   * @return int
   */
  public int getPageNumber(int rows, int chapter) {
    // Zero rows, or rows that fit on one page, count as page 1. Beyond that, chapter must be
    // positive, since the next line divides by it.
    if (rows <= chapter) {
      return 1;
    }
    // Ceiling division: rows 25 with chapter 10 gives 3, and rows 20 gives 2.
    int page = rows % chapter;
    if (page == 0) {
      return rows / chapter;
    } else {
      return rows / chapter + 1;
    }
  }

  /**
   * Returns the rows.
   * 
   * @return int
   */
  public int getRows() {
    return rows;
  }

  /**
   * ใช้ getChapter() เพื่อรับจำนวน chapter
   * 
   * @return int จำนวนหน้าทั้งหมด
   */
  public int getTotalPages() {
    return getTotalPages(this.getChapter());
  }

  /**
   * @param fsChapters int จำนวน chapter
   * @return int
   */
  public int getTotalPages(int fsChapters) {
    // get number of records into the current resultset
    int fsRows = this.getRows();

    int fsTotalPage = 0;
    int i = 0;
    // A non-positive chapter means everything is on one page. Zero rows give 0 pages here, while
    // getPageNumber gives 1.
    if (fsChapters <= 0) {
      return fsRows > 0 ? 1 : 0;
    }

    // Counts chapter-sized steps that start below fsRows. With rows 25 and chapter 10, i takes 0,
    // 10 and 20, giving 3 pages. The loop runs about rows/chapter times.
    while (true) {
      if (i < fsRows) {
        fsTotalPage++;
      } else {
        break;
      }
      i += fsChapters;
    }

    return fsTotalPage;
  }

  /**
   * @param action java.lang.String
   * @return java.lang.String
   */
  public String initAction(String action) {
    // Like the other init* methods, it returns "" instead of void so the call can sit in a string
    // expression without adding text.
    this.setAction(action);
    return "";
  }

  /**
   * @param colspan int
   * @return java.lang.String
   */
  public String initColspan(int colspan) {
    this.setColspan(colspan);
    return "";
  }

  /**
   * @param colspan int
   * @param action java.lang.String
   * @return java.lang.String
   */
  public String initControl(int colspan, String action) {
    this.setColspan(colspan);
    this.setAction(action);
    return "";
  }

  /**
   * @param colspan int
   * @param action java.lang.String
   * @param function java.lang.String
   * @return java.lang.String
   */
  public String initControl(int colspan, String action, String function) {
    this.setColspan(colspan);
    this.setAction(action);
    this.setFunction(function);
    return "";
  }

  /**
   * @param function java.lang.String
   * @return java.lang.String
   */
  public String initFunction(String function) {
    this.setFunction(function);
    return "";
  }

  /**
   * เซ็ตค่า chapter และ limit
   * 
   * @param chapter int
   * @param limit int
   */
  public void initial(int chapter, int limit) {
    this.setChapter(chapter);
    this.setLimit(limit);
  }

  public String initRows(int rows) {
    this.setRows(rows);
    return "";
  }

  /**
   * @return boolean จริง เมื่อเลื่อนไปยังหน้าถัดไป
   */
  public boolean nextChapter() {
    return nextChapter(this.getRows());
  }

  /**
   * @param fsRows int
   * @return boolean true when fsRows is outside the row range of the current page
   */
  public boolean nextChapter(int fsRows) {
    int fsChapters = this.getChapter();
    if (fsChapters > 0) {
      int fsPage = this.getPage();
      // With page 3 and chapter 10, rows 21..30 belong to this page and give false. Any other
      // count gives true.
      int fsMinRow = (fsPage - 1) * fsChapters;
      int fsMaxRow = fsPage * fsChapters;
      // For page 0 or below, the upper bound falls back to one chapter. Page 0 with chapter 10
      // then covers -9..10.
      if (fsMaxRow <= 0) {
        fsMaxRow = fsChapters;
      }
      if (fsRows > fsMinRow && fsRows <= fsMaxRow) {
        return false;
      } else {
        return true;
      }
    } else {
      // With no positive chapter size there is never a next chapter.
      return false;
    }
  }

  /**
   * Sets the action.
   * 
   * @param action The action to set
   */
  public void setAction(String action) {
    this.action = action;
  }

  /**
   * Sets the chapter.
   * 
   * @param chapter The chapter to set
   */
  public void setChapter(int chapter) {
    this.chapter = chapter;
  }

  /**
   * Sets the colspan.
   * 
   * @param colspan The colspan to set
   */
  public void setColspan(int colspan) {
    this.colspan = colspan;
  }

  /**
   * Sets the function.
   * 
   * @param function The function to set
   */
  public void setFunction(String function) {
    this.function = function;
  }

  /**
   * Sets the limit.
   * 
   * @param limit The limit to set
   */
  public void setLimit(int limit) {
    this.limit = limit;
  }

  /**
   * Sets the page.
   * 
   * @param page The page to set
   */
  public void setPage(int page) {
    this.page = page;
  }

  /**
   * A null bean leaves rows unchanged. effectedRecords() is preferred, and size() is used only
   * when it reports zero or less.
   */
  public void setRows(BeanSchemaInterface bean) {
    if (bean == null) {
      return;
    }

    int rows = bean.effectedRecords();
    if (rows <= 0) {
      rows = bean.size();
    }

    this.rows = rows;
  }

  /**
   * Sets the rows.
   * 
   * @param rows The rows to set
   */
  public void setRows(int rows) {
    this.rows = rows;
  }

  /**
   * @param chapter
   * @param limit
   */
  public void setup(int chapter, int limit) {
    // Does the same as initial(chapter, limit).
    this.setChapter(chapter);
    this.setLimit(limit);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return super.toString() + "{page=" + page + ",chapter=" + chapter + ",limit=" + limit + ",rows=" + rows + "}";
  }

}
