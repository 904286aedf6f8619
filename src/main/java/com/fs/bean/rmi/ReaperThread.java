/*
 * A background thread that logs a line and requests a garbage collection, then waits on a private
 * monitor for the configured interval, repeating until interrupted.
 */
package com.fs.bean.rmi;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;

import java.util.Date;

public class ReaperThread extends Thread {
  public static final int TIMEINTERVAL = 3600000;

  private transient Object monitor = new Object();
  private int interval = TIMEINTERVAL;

  public ReaperThread(String name) {
    super(name);

    initialize();
  }

  private void doSleep(int interval)
    throws InterruptedException {
    synchronized (monitor) {
      // Nothing in this class notifies the monitor, so each wait lasts the full interval unless
      // the thread is interrupted.
      monitor.wait(interval);
    }
  }

  protected int getInterval() {
    return interval;
  }

  /**
   * Reads REAPER_INTERVAL in milliseconds at construction; a blank or non-numeric value keeps the
   * default of 3600000.
   */
  protected void initialize() {
    Object reaperInterval = GlobalVariable.getVariable("REAPER_INTERVAL");

    if ((reaperInterval != null) && (reaperInterval.toString().trim().length() > 0)) {
      try {
        setInterval(Integer.parseInt(reaperInterval.toString()));
      } catch (Exception ex) {}
    }
  }

  protected void setInterval(int interval) {
    this.interval = interval;
  }

  public void run() {
    while (!Thread.interrupted()) {
      Console.out.println(getClass().getName() + ": gc @" + new Date());

      System.gc();

      try {
        // A zero or negative interval is replaced by TIMEINTERVAL, since wait(0) would wait
        // indefinitely and a negative value would throw.
        doSleep((getInterval() <= 0 ? TIMEINTERVAL : getInterval()));
      } catch (InterruptedException ex) {
        // Restores the interrupt flag that wait cleared, so the loop test sees it and the loop
        // ends.
        Thread.currentThread().interrupt();
      } catch (Exception ex) {
      }
    }
  }
}
