/*
 * Mutable holder for one int count, set at construction and replaceable later.
 */
package com.fs.bean.menu;

public class Counter {
  private int count;
 
  public Counter( int counter ) { this.count = counter; }
  public int getCount() {
      return count;
  }
  public void setCount( int counter ) {
    this.count = counter;
  }
}
