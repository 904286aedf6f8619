package com.fs;

import com.fs.dev.Console;

import java.util.Date;

/**
 * print the given time in milliseconds as a date, or the current time in milliseconds.
 *
 */
public class ts {
    public static void main(String[] args) {
        if (args.length > 0) {
            try {
                // args[0] is milliseconds since the epoch, so 0 prints the epoch in the default
                // time zone. Non-numeric input prints the NumberFormatException.
                long timer = Long.parseLong(args[0]);
                Date date = new Date(timer);
                Console.out.println(date);
            } catch (Exception ex) {
                Console.out.print(ex);
            }
        } else {
            Console.out.println(ts.class + " long-number-timing");
            // nanoTime is not wall-clock time. It is printed only for measuring intervals.
            Console.out.println("current = "+System.currentTimeMillis()+", nano = "+System.nanoTime());
        }
    }
}
