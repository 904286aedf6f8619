/*
 * Command-line tool that runs one SQL query against a database section and prints each row as one
 * line of JSON, either to a file or to the console. -ms picks the section (default REFDB) and -sql
 * the statement (default "select * from tso "). -sqlfile replaces the statement with a file's
 * text, -prm binds key=value parameters, and -f names the output file. With no arguments it prints
 * usage. Afterwards it reports the row count and elapsed milliseconds.
 */
package com.fs.bean;

import com.fs.bean.misc.KnSQL;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JSONData {
	
	/**
	 * Returns the JVM's user.name system property, which is the operating-system account running
	 * the process.
	 */
	public static String getCurrentUser() {
		return System.getProperty("user.name");
	}
	
	public static void main(String[] args) {
		try {			
			if (args.length > 0) {				
				String filename = Arguments.getString(args,null,"-f");
				String sqlfilename = Arguments.getString(args,null,"-sqlfile");
				String section = Arguments.getString(args,"REFDB","-ms");
				KnSQL sql = new KnSQL();
				sql.setSQL(Arguments.getString(args,"select * from tso ","-sql"));
				int size = args.length;
				// Each -prm followed by a value binds one parameter, split at the first '=':
				// "a=b=c" gives key a and value "b=c". A value with no '=' makes substring(0,-1)
				// throw, which ends the run in the generic catch. A -prm given as the last
				// argument is ignored.
				for(int i = 0; i < size; i++) {
					String arg = args[i];
					if (arg.equalsIgnoreCase("-prm")&&(args.length > (i+1))) {
						String param = args[i+1];
						int idx = param.indexOf('=');
						String key = param.substring(0,idx);
						String value = param.substring(idx+1);
						sql.setParameter(key,value);
					}
				}
				// A -sqlfile that exists replaces the statement entirely, line by line with a
				// newline after each line. A missing file leaves the -sql text in use.
				if ((sqlfilename != null)&&(sqlfilename.trim().length() > 0)) {
					File file = new File(sqlfilename);
					if (file.exists()) {
						sql.setSQL("");
						try(FileInputStream fis = new FileInputStream(file)) {
							try (BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
								String line = br.readLine();
								while (line != null) {
									sql.append(line + "\n");
									line = br.readLine();
								}
							}
						}
					}
				}
				// Timing starts after the statement is loaded, so it covers connecting, querying
				// and writing the output.
				long currentTime = System.currentTimeMillis();
				int lines = 0;
				PrintStream out = null;
				FileOutputStream fos = null;
				try {
					// Output goes to a file only when -f is non-blank; an existing file is
					// overwritten.
					if (filename != null && filename.trim().length() > 0) {
						File file = new File (filename);
						fos = new FileOutputStream(file);
						out = new PrintStream(fos);
					}
					try (Connection connection = ExecuteData.getNewConnection(section, false)) {
						try (ResultSet rs = sql.executeQuery(connection)) {
							// Each row is read into a fresh ExecuteData and serialised with
							// toJSON, one line per row.
							while (rs.next()) {
								lines++;
								ExecuteData dat = new ExecuteData();
								dat.fetchResult(rs);
								if (out != null) {
									out.println(dat.toJSON());
								} else {
									Console.out.println(dat.toJSON());
								}
							}						
						}
					}
				} finally {
					// The stream and the file are closed in finally, so a failed query still
					// releases the output file.
					if (out != null) out.close();
					if (fos != null) fos.close();
				}
				long estimateTime = System.currentTimeMillis() - currentTime;
				Console.out.println(new StringBuilder().append("effected ").append(lines).append(" rows. response time ").append(estimateTime).append(" msecs.").toString());	
			} else {
				Console.out.println(new StringBuilder().append("USAGE : ").append(JSONData.class).toString());				
				Console.out.println("\t-ms\tprivate db section");
				Console.out.println("\t-sql sql statement");
				Console.out.println("\t-sqlfile sql snippet file");
				Console.out.println("\t-prm paramter (key=value)");
				Console.out.println("\t-f out put file");
			}
		} catch (SQLException ex) {
			Console.out.print(ex);
			// For SQL failures the vendor error code is printed after the exception.
			Console.out.println(new StringBuilder().append("ERROR CODE : ").append(ex.getErrorCode()).toString());
		} catch (Exception ex) {
			Console.out.print(ex);			
		}
	}

}
