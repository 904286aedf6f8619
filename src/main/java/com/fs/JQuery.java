package com.fs;

import com.fs.bean.misc.DBConnection;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The JQuery application is to load the database through jdbc driver and execute the sql statements 
 * by multi thread.
 */
public class JQuery {

    /**
     * The implementation thread for JQuery that simulates to execute the sql
     * statement to jdbc driver.
     */
    public class LoadThread implements Runnable {
        /**
         * Specifies database connection's url.
         */
        private String url = null;

        /**
         * Specifies database connection's user-name.
         */
        private String user = null;

        /**
         * Specifies database connection's password.
         */
        private String password = null;

        /**
         * Specifies database connection's jdbc driver.
         */
        private String driver = null;

        /**
         * Specifies the sql statement instant.
         */
        private String sql = null;

        /**
         * Specifies database connection's section name.
         */
        private String section = null;

        /**
         * flag to use connection pool(true) or not(false).
         */
        private boolean pooling = false;

        /**
         * Specifies the total execute time.
         */
        private long timer = 0;

        /**
         * Specifies the create connection time.
         */
        private long createtime = 0;

        /**
         * Specifies the execute statement response time.
         */
        private long executetime = 0;

        /**
         * flag to finished.
         */
        private boolean finished = false;

        /**
         * flag to failure.
         */
        private boolean errored = false;

        /**
         * Specifies the thread's name.
         */
        private String naming = null;

        /**
         * Returns job's name.
         * 
         * 
         * @return the job name.
         */
        public String getName() {
            return naming;
        }

        /**
         * Constructs an instance of <code>LoadThread</code> with the specific values.
         * 
         * 
         * @param index    specifies the index of thread.
         * @param user     specifies database connection's user name.
         * @param password specifies database connection's user password.
         * @param driver   specifies database connection's jdbc driver.
         * @param url      specifies database connection's url.
         * @param section  specifies database connection's section name.
         * @param pooling  specifies database connection is using connection
         *                 pooling(true) or not(false).
         */
        public LoadThread(int index, String user, String password, String driver, String url, String section,
                boolean pooling) {

            // Names run from "LoadThread-1" upward, because main passes i + 1.
            naming = new StringBuilder("LoadThread-").append(index).toString();

            this.user = user;
            this.password = password;
            this.driver = driver;
            this.url = url;
            this.section = section;
            this.pooling = pooling;
        }

        /**
         * Gets database connection depend on using connection pooling.
         * 
         * 
         * @return database connection.
         * @exception Exception if error.
         */
        public Connection getConnection() throws Exception {

            Connection conn = null;

            long st1 = System.currentTimeMillis();
            try {

                // Pooling takes a connection by section name alone. Otherwise url, user and
                // password are used, and the driver class is loaded on every call.
                if (pooling) {
                    // Gets connection through database connection pooling.
                    conn = DBConnection.getConnection(section);
                } else {
                    // Gets connection by using standard jdbc driver.
                    Class.forName(driver);
                    conn = DriverManager.getConnection(url, user, password);
                }

            } finally {
                // createtime is set in finally, so a failed attempt still records the time until
                // the failure.
                long st2 = System.currentTimeMillis();

                createtime = st2 - st1;
            }

            return conn;
        }

        /**
         * Executes the assigned sql statement.
         */
        @Override
        public void run() {
            SimpleDateFormat format;
            long ct1;
            long ct2;

            Connection connection = null;
            Statement stm = null;

            // The flags are reset at the start, so a loader that runs again reports only its
            // latest run.
            finished = false;
            errored = false;

            // A statement counts as a query when it contains "select" anywhere, unless it also
            // contains insert, update or delete anywhere. So "insert into t select ..." goes
            // through execute.
            boolean query = (sql.toLowerCase().indexOf("select") >= 0);

            if (query && ((sql.toLowerCase().indexOf("insert") >= 0) || (sql.toLowerCase().indexOf("update") >= 0)
                    || (sql.toLowerCase().indexOf("delete") >= 0))) {
                query = false;
            }

            long st1 = System.currentTimeMillis();

            try {
                format = new SimpleDateFormat("");
                format.format(new Date());

                // create connection ...
                connection = getConnection();

                ct1 = System.currentTimeMillis();

                try {

                    stm = connection.createStatement();

                    if (query) {
                        // The returned result set is never read. Closing the statement below also
                        // closes it.
                        stm.executeQuery(sql);
                    } else {
                        stm.execute(sql);
                    }

                } finally {
                    if (null != stm) {
                        stm.close();
                    }
                }

                ct2 = System.currentTimeMillis();

                executetime = ct2 - ct1;

                Console.out.println(new StringBuilder("execute response time : ").append(executetime).append(" msecs.").toString());

            } catch (Exception ex) {
                // On error, executetime keeps its earlier value, which is 0 for a fresh loader, so
                // it still adds to the summary totals.
                errored = true;

                Console.out.print(ex);
                Console.out.println(new StringBuilder(getName()).append(" : error : ").append(ex.getMessage()).toString());

            } finally {
                if (null != connection) {
                    try {
                        // A failed close is ignored, so timer and finished are still set below.
                        connection.close();
                    } catch (Exception ig) {
                        // do nothing.
                    }
                }
            }

            long st2 = System.currentTimeMillis();

            // timer spans connecting, executing and closing, and is what finished() compares
            // against the interval.
            timer = st2 - st1;

            // This is set last so the summary sees complete timings. main calls finished() only
            // after the pool has terminated.
            finished = true;

            Console.out.println(new StringBuilder("stopping ").append(getName()).append(" : ").append(timer).toString());
        }

        /**
         * Gets the creating connection time execuating in msecs.
         * 
         * 
         * @return the create time in msecs.
         */
        public long getCreateTime() {
            return createtime;
        }

        /**
         * Gets the sql statement execuating time in msecs.
         * 
         * 
         * @return the execute time in msecs.
         */
        public long getExecuteTime() {
            return executetime;
        }

        /**
         * Gets total time execuating in msecs.
         * 
         * 
         * @return the total time in msecs.
         */
        public long getTimer() {
            return timer;
        }

        /**
         * Returns sql statement execuating is finished or not.
         * 
         * 
         * @return true if finished, false if not.
         */
        public boolean isFinished() {
            return finished;
        }

        /**
         * Returns sql statement execuating is failure or not.
         * 
         * 
         * @return true if success failure, false if not.
         */
        public boolean isErrored() {
            return errored;
        }

        /**
         * Sets query statement to be executed.
         * 
         * @param query specifies the sql statement instant.
         */
        public void setQuery(String query) {
            this.sql = query;
        }
    }

    /**
     * Vector holder of thread objects.
     */
    private ArrayList<LoadThread> vector = new ArrayList<LoadThread>();

    /**
     * Specifies the interval of execute time that the execute is ok and should be
     * less than or equal the conifugration.
     */
    private long interval = 30000L;

    /**
     * Constructs an instance of <code>JQuery</code> with no value.
     */
    public JQuery() {
        // empty
    }

    /**
     * Checks all thread for its job is finished or not by calculating the total of
     * threads, number of error, number of success, number of fail of execution. If
     * job of all threads are finished, the total executed time and other result
     * will be displayed.
     */
    public void finished() {
        LoadThread t;
        int isz;
        boolean allDone = true;

        // check all thread until when all is done then print out the timer.

        isz = vector.size();
        // The loop stops at the first unfinished loader, and no summary is printed then.
        for (int i = 0; i < isz; i++) {
            t = (LoadThread) vector.get(i);
            if (null != t) {
                if (!t.isFinished()) {
                    allDone = false;
                    break;
                }
            }
        }

        if (allDone) {
            long sumcreate = 0L;
            long sumexecute = 0L;
            long maxtimer = 0L;
            int amounts = 0;
            int errors = 0;
            int size = vector.size();

            for (int i = 0; i < size; i++) {
                t = vector.get(i);
                if (null != t) {
                    sumcreate += t.getCreateTime();
                    sumexecute += t.getExecuteTime();
                    // Success means no error and a total time strictly below interval. With
                    // interval 30000, a timer of exactly 30000 is counted as fail.
                    if (!t.isErrored()) {
                        if (interval > t.getTimer())
                            amounts++;
                    } else {
                        errors++;
                    }

                    // maxtimer also includes errored loaders.
                    if (maxtimer < t.getTimer()) {
                        maxtimer = t.getTimer();
                    }
                }
            }

            Console.out.println(new StringBuilder("Interval : ").append(interval).append(", total : ")
                    .append(size).append(", success : ").append(amounts).append(", error : ").append(errors)
                    .append(", fail : ").append(size - errors - amounts).append(", max timer : ").append(maxtimer)
                    .append(", total create : ").append(sumcreate).append(", total execute : ").append(sumexecute)
                    .toString());
        }
    }

    /**
     * Sets sql statement's execution interval that cannot less than or equal over
     * the configuration and it will be check thread by thread.if any thread over
     * the interval's configuration, the test harness is considered that is
     * FAILED.<br>
     * 
     * @param interval interval of execution
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Adds a new LoadThread object.
     * 
     * @param loader LoadThread object to be running.
     */
    public void addLoad(LoadThread loader) {
        // A null loader is ignored, so it never counts toward the summary total.
        if (null == loader) {
            return;
        }
        vector.add(loader);
    }

    /**
     * Main entry point for testing this test harness from the command line.
     * 
     * @param args command line argument list.
     */
    public static void main(String[] args) {
        try {
            if (args.length > 0) {

                // The defaults target a local MySQL database unless -url and -d are given.
                String url = Arguments.getString(args, "jdbc:mysql://127.0.0.1:3306/refdb", "-url");
                String user = Arguments.getString(args, null, "-u");
                String password = Arguments.getString(args, null, "-p");
                String driver = Arguments.getString(args, "com.mysql.jdbc.Driver", "-d");

                String sql = Arguments.getString(args, null, "-sql");

                // The default query looks up the username formed from this prefix plus "1", for
                // example "user-1".
                String dbuser = Arguments.getString(args, "user-", "-dbu");

                String section = Arguments.getString(args, "REFDB", "-section");
                boolean pooling = Arguments.getBoolean(args, false, new String[] { "-pool" });

                int counter = Arguments.getInteger(args, 100, "-c");

                JQuery test = new JQuery();
                test.setInterval(Arguments.getLong(args, 30000L, "-t"));

                if (null == sql) {
                    sql = new StringBuilder("select * from tuser where username='").append(dbuser).append("1'")
                            .toString();
                }

                // cpu amount
                int processor = Runtime.getRuntime().availableProcessors();

                // number of threads
                ExecutorService executor = Executors.newFixedThreadPool(counter);

                // one loader per counter, all executing the same statement
                for (int i = 0; i < counter; i++) {
                    // The pool has one thread per loader, so all loaders run at once. A -c of 0 or
                    // less makes newFixedThreadPool throw before this loop; the outer catch prints
                    // the exception.
                    LoadThread loader = test.new LoadThread(i + 1, user, password, driver, url, section, pooling);

                    loader.setQuery(sql);

                    test.addLoad(loader);
                    executor.execute(loader);
                }

                // shutdown accepts no new tasks but lets the submitted ones finish. The loop below
                // re-checks every 10 seconds.
                executor.shutdown();

                // Wait until all threads are finish
                while (!executor.isTerminated()) {
                    executor.awaitTermination(10, TimeUnit.SECONDS);
                }

                Console.out.println(new StringBuilder("Finished all threads, processor=").append(processor).toString());

                // The pool has terminated by now, so every loader has finished and the summary is
                // printed.
                test.finished();

            } else {
                Console.out.println(new StringBuilder("USAGE : ").append(JQuery.class).toString());
                Console.out.println("\t-u user");
                Console.out.println("\t-p password");
                Console.out.println("\t-d driver");
                Console.out.println("\t-url url");
                Console.out.println("\t-c counter");
                Console.out.println("\t-t timer");
                Console.out.println("\t-dbu db user");
                Console.out.println("\t-section db-section-name");
                Console.out.println("\t-pool pooling (true/false)");
            }
        } catch (Exception ex) {
            Console.out.print(ex);
        }
    }
}
