/*
 * Joins physical lines of a delimited text file into longer records by counting how often the
 * delimiter appears in each line. main copies -i, -o, -c, -d and -m into the bean properties and
 * calls execute. execute streams the input line by line and writes the merged output, with | as
 * the default delimiter and 70 as the default maximum.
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

public class JMerge {
	private String infile = null;
	private String outfile = null;
	private String concatinator = "\\";
	private String delimiter = "|";
	private int maximum = 70;

	public JMerge() {
	}

	/**
	 * Does nothing when either file name is null or blank. Otherwise the output file is created or
	 * truncated, and both files use the platform default charset.
	 */
	public void execute() throws Exception {
		if (getInfile() != null 
				&& getInfile().trim().length() > 0
				&& getOutfile() != null
				&& getOutfile().trim().length() > 0) {

			try(FileInputStream in = new FileInputStream(getInfile())) {
				try(BufferedReader br = new BufferedReader(
						new InputStreamReader(in))) {
					try(FileOutputStream out = new FileOutputStream(getOutfile())) {
						try(BufferedWriter bw = new BufferedWriter(
								new OutputStreamWriter(out))) {
							// read line
				
							String line = br.readLine();
							StringBuilder buf = new StringBuilder();
							while (line != null) {
								// lines with fewer delimiters than the maximum are joined to the next one
								int counter = 0;
								// The tokenizer returns delimiters as tokens, so counting the
								// tokens equal to the delimiter gives its occurrences in the line.
								StringTokenizer token = new StringTokenizer(line, getDelimiter(),true);
								String key;
								while(token.hasMoreElements()) {
									key = token.nextToken();
									if (key.equals(getDelimiter()))
										counter++;
								}
			
								// A line with fewer delimiters than the maximum is trimmed and
								// held in buf with no separator, and a line that reaches the
								// maximum is written after the held text to end the record. With
								// maximum 2, a|b (one delimiter) is held, then c|d|e (two) writes
								// a|bc|d|e.
								if (counter < getMaximum()) {
									buf.append(line.trim());
								} else {
									bw.write(buf.toString());
									bw.write(line.trim());
									bw.write("\n");
									buf.setLength(0);
								}
			
								line = br.readLine();
							} // event loop
							// Text still held at end of input is written as a final record with
							// its own newline.
							if (buf.length() > 0)
								bw.write(buf.append("\n").toString());
						}
					}
				}
			}
		}
	}

	public String getConcatinator() {
		return concatinator;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public String getInfile() {
		return infile;
	}

	public int getMaximum() {
		return maximum;
	}

	public String getOutfile() {
		return outfile;
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			try {
				JMerge jm = new JMerge();
				jm.setInfile( Arguments.getString( args, jm.getInfile(),"-i" ) );
				jm.setOutfile( Arguments.getString( args,jm.getOutfile(),"-o" ) );
				jm.setConcatinator( Arguments.getString( args,jm.getConcatinator(),"-c" ) );
				jm.setDelimiter( Arguments.getString( args,jm.getDelimiter(),"-d" ) );
				jm.setMaximum( Arguments.getInteger( args,jm.getMaximum(),"-m" ) );

				jm.execute();
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		} else {
			Console.out.println("USAGE : " + com.fs.JMerge.class);
			Console.out.println("\t-i input file");
			Console.out.println("\t-o output file");
			Console.out.println("\t-c concatinator");
			Console.out.println("\t-d delimiter");
			Console.out.println("\t-m maximum number");
		}
	}

	public void setConcatinator(String concator) {
		concatinator = concator;
	}

	public void setDelimiter(String delimit) {
		delimiter = delimit;
	}

	public void setInfile(String infile) {
		this.infile = infile;
	}

	public void setMaximum(int max) {
		maximum = max;
	}

	public void setOutfile(String outfile) {
		this.outfile = outfile;
	}
}
