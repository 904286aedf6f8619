/*
 * Holds one process-wide set of database connection settings in static fields, read and written
 * through static getters and setters; the private constructor means no instances are made, so
 * every caller shares the same values. The settings cover credentials, site, locale, driver and
 * URL, pool size, retry timing and count, and service flags. parseInteger and parseLong help turn
 * loosely typed configuration values into numbers with a fallback.
 */
package com.fs.bean.misc;

import java.io.Serializable;

public class DBGlobal implements Serializable {

    /**
     * Shared credentials; null until setUser and setPassword are called.
     */
    private static String user     = null;
    private static String password = null;

    private static String site = null;

    /**
     * connection的最大数
     */
    private static int maxconnection = 0;


    /**
     * 地区化
     */
    private static String locale = null;

    /**
     * JDBC连接 <code>connection</code>的URL
     */
    private static String url = null;

    /**
     * JDBC连接 <code>connection</code>的驱动程序
     */
    private static String driver = null;

    /**
     * 系统在多少毫秒后重新尝试创建连接
     */
    private static int timeout = 3000;

    /**
     * 数据库连接的超时时间.
     */
    private static long dbtimeout = 28800000L;

    /**
     * 最大尝试次数
     */
    private static int maxround = 10;

    /**
     * 确认已经有效的链接不用重新create
     */
    private static String validate = null;


    /**
     * 是否支持connection复用
     */
    private static String reused = null;

    /**
     * 是否永不超时
     */
    private static boolean infinity = true;

    /**
     * 是否停止服务
     */
    private static boolean freezing = false;

    /**
     * 构造方法
     */
    private DBGlobal() {

    }

    /**
     * 获取数据库连接的超时时间.
     * @return long 时间为毫秒
     */
    public static long getDbTimeOut() {
        // Defaults to 28800000 ms, which is 8 hours, until setDbTimeout changes it.
        return dbtimeout;
    }

    public static String getDriver() {
        return driver;
    }

    public static String getLocale() {
        return locale;
    }

    public static int getMaxConnection() {
        // 0 until setMaxConnection is called.
        return maxconnection;
    }

    /**
     * 最大尝试次数
     * @return int 尝试次数
     */
    public static int getMaxround() {
        // Defaults to 10.
        return maxround;
    }

    public static String getPassword() {
        return password;
    }

    /**
     * 是否支持connection复用
     * @return String Y或N
     */
    public static String getReused() {
        return reused;
    }

    public static String getSite() {
        return site;
    }

    public static int getTimeOut() {
        // Retry delay in milliseconds, 3000 by default.
        return timeout;
    }

    public static String getUrl() {
        return url;
    }

    public static String getUser() {
        return user;
    }

    /**
     * 确认已经有效的链接不用重新create
     * @return String Y或N
     */
    public static String getValidate() {
        return validate;
    }


    /**
     * 是否停止服务
     * @return boolean
     */
    public static boolean isFreezing() {
        // false by default; only setFreezing changes it.
        return freezing;
    }

    /**
     * 是否永不超时
     * @return boolean
     */
    public static boolean isInfinity() {
        // true by default.
        return infinity;
    }

    /**
     * parseInteger
     *
     * @param object Object
     * @param defaultValue int
     * @return Integer
     */
    public static Integer parseInteger(Object object, int defaultValue) {
        try {
            // The text of the object is parsed, so an Integer or the string "42" both give 42,
            // while null returns defaultValue directly; the int default is auto-boxed.
            return object != null ? new Integer(object.toString()) :
                    defaultValue;
        } catch (NumberFormatException ex) {
            // Text that is not a plain decimal int, such as "abc", " 42" with a space, or
            // "3000000000" which overflows int, falls back to defaultValue instead of throwing.
            return defaultValue;
        }
    }

    /**
     * parseLong
     *
     * @param object Object
     * @param defaultValue long
     * @return Long
     */
    public static Long parseLong(Object object, long defaultValue) {
        try {
            // Same rule as parseInteger with long range: "3000000000" parses to 3000000000, while
            // null or non-numeric text returns defaultValue.
            return object != null ? new Long(object.toString()) : defaultValue;
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * 设置数据库连接的超时时间.
     * @param dbtimeout 时间为毫秒
     */
    public static void setDbTimeout(long dbtimeout) {
        DBGlobal.dbtimeout = dbtimeout;
    }

    public static void setDriver(String driver) {
        DBGlobal.driver = driver;
    }

    /**
     * 是否停止服务
     * @param freezing boolean
     */
    public static void setFreezing(boolean freezing) {
        DBGlobal.freezing = freezing;
    }

    /**
     * 是否永不超时
     * @param infinity boolean
     */
    public static void setInfinity(boolean infinity) {
        DBGlobal.infinity = infinity;
    }

    public static void setLocale(String locale) {
        DBGlobal.locale = locale;
    }

    public static void setMaxConnection(int maxconnection) {
        DBGlobal.maxconnection = maxconnection;
    }


    /**
     * 最大尝试次数
     * @param maxround int 尝试次数
     */
    public static void setMaxround(int maxround) {
        DBGlobal.maxround = maxround;
    }

    public static void setPassword(String password) {
        DBGlobal.password = password;
    }

    /**
     * 是否支持connection复用
     * @param reused String    Y或N
     */
    public static void setReused(String reused) {
        // Stored as given; the Y or N convention is not checked here.
        DBGlobal.reused = reused;
    }

    public static void setSite(String site) {
        DBGlobal.site = site;
    }

    public static void setTimeout(int timeout) {
        DBGlobal.timeout = timeout;
    }

    public static void setUrl(String url) {
        DBGlobal.url = url;
    }

    public static void setUser(String user) {
        DBGlobal.user = user;
    }

    /**
     * 确认已经有效的链接不用重新create
     * @param validate String    Y或N
     */
    public static void setValidate(String validate) {
        DBGlobal.validate = validate;
    }


}
