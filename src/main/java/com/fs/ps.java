/*
 * Prints the processor count and the JVM heap figures from Runtime, in bytes and in megabytes.
 */
package com.fs;

public class ps {
	public static void main(String[] args) {
        Runtime runtime = Runtime.getRuntime();
        System.out.println(new StringBuilder("number of processors = ").append(runtime.availableProcessors()).toString());

        long freemem = runtime.freeMemory();
        long maxmem = runtime.maxMemory();
        long total = runtime.totalMemory();
        // A float divisor makes each division fractional, so printf can show two decimals.
        float mb =  1024 * 1024.0f;
        System.out.printf("total memory (initial heap size) = %d (%.2f MB)\n", total, total / mb);
        System.out.printf("max memory (maximum heap size) = %d (%.2f MB)\n",maxmem, maxmem / mb);
        System.out.printf("free memory = %d (%.2f MB)\n",freemem, freemem / mb);
        // This "used" value is computed as maximum heap minus free memory.
        System.out.printf("used memory = %d (%.2f MB) [max - free]\n", (maxmem - freemem), (maxmem - freemem) / mb);
	}
}
