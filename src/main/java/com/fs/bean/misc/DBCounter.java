/*
 * A serializable integer counter starting at 0 or at a given value, stepped by one with increase
 * and decrease or set directly; fetchVersion and toString extend the inherited text with this
 * class's revision and the current count.
 */
package com.fs.bean.misc;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;

public class DBCounter extends VersionAdapter implements Serializable {
    private int counter = 0;

    public DBCounter() {
    }

    public DBCounter(int counter) {
        this.setCounter(counter);
    }

    public void decrease() {
        counter--;
    }

    @Override
    public String fetchVersion() {
        String stack = super.fetchVersion();
        String version = "$Revision: 1.1 $\n";
        return stack + DBCounter.class + "=" + version;
    }

    public int getCounter() {
        return counter;
    }

    public void increase() {
        counter++;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    @Override
    public String toString() {
        return super.toString().concat("{counter=" + counter + "}");
    }
}
