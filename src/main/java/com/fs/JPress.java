/*
 * Wraps every line of a text file between an optional prefix and suffix, putting a backslash
 * before each double quote, and writes the result to another file. main fills the -i, -o, -f and
 * -s properties and calls execute. execute reads the input line by line and passes each line
 * through convert before writing it.
 */
package com.fs;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

/**
 * Writes each line of the input file between the first and second expression,
 * escaping double quotes.
 * 
 */

public class JPress {
	private String infile = null;
	private String outfile = null;
	private String firstexpress = null;
	private String secondexpress = null;

	public JPress() {
	}

	/**
	 * Splits on double quotes while keeping them as tokens, so a backslash goes before each quote:
	 * say "hi" becomes say \"hi\". A null input yields an empty string.
	 */
	protected String convert(String source) {
		if (source == null)
			return "";

		StringBuilder buf = new StringBuilder();
		StringTokenizer token = new StringTokenizer(source,"\"",true);
		String item;
		while(token.hasMoreElements()) {
			item = token.nextToken();
			if (item.equals("\"")) {
				buf.append("\\");
			}
			buf.append(item);
		}

		return buf.toString();
	}

	/**
	 * Prints the file pair first, then does nothing more if either name is null or blank.
	 * Otherwise the output is created or truncated, and both files use the platform default
	 * charset.
	 */
	public void execute() throws Exception {
		Console.out.println("execute : "+getInfile() + " -> " + getOutfile());
		if (getInfile() != null 
				&& getInfile().trim().length() > 0
				&& getOutfile() != null
				&& getOutfile().trim().length() > 0) {

			try(FileInputStream in = new FileInputStream( getInfile() )) {
				try(BufferedReader br = new BufferedReader(
						new InputStreamReader(in))) {
					try(FileOutputStream out = new FileOutputStream(getOutfile())) {
						try(BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out))) {
				// read line
				
							String line = br.readLine();
							// A null prefix or suffix is just left out. With prefix buf.append("
							// and suffix "); the line a"b is written as buf.append("a\"b");
							// followed by a newline.
							while (line != null) {
								if (getFirstExpress() != null)
									bw.write(getFirstExpress());
								bw.write(convert(line));
								if (getSecondExpress() != null)
									bw.write(getSecondExpress());
								bw.write("\n");
				
								line = br.readLine();
							} // event loop
						}
					}
				}
			}
		}
	}

	public String getFirstExpress() {
		return firstexpress;
	}

	public String getInfile() {
		return infile;
	}

	public String getOutfile() {
		return outfile;
	}

	public String getSecondExpress() {
		return secondexpress;
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			try {
				JPress jp = new JPress();
				jp.setInfile( Arguments.getString( args, jp.getInfile(), "-i" ) );
				jp.setOutfile( Arguments.getString( args, jp.getOutfile(), "-o" ) );
				jp.setFirstExpress( Arguments.getString( args, jp.getFirstExpress(), "-f" ) );
				jp.setSecondExpress( Arguments.getString( args, jp.getSecondExpress(), "-s" ) );

				jp.execute();
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		} else {
			Console.out.println("USAGE : " + com.fs.JPress.class);
			Console.out.println("\t-i input file");
			Console.out.println("\t-o output file");
			Console.out.println("\t-f first expression");
			Console.out.println("\t-s second expression");
		}
	}

	public void setFirstExpress(String express) {
		this.firstexpress = express;
	}

	public void setInfile(String infile) {
		this.infile = infile;
	}

	public void setOutfile(String outfile) {
		this.outfile = outfile;
	}

	public void setSecondExpress(String express) {
		this.secondexpress = express;
	}
}
