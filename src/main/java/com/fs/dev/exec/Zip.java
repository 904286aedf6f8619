/*
 * Packs files into ZIP archives, optionally rolling over to numbered archives once the compressed
 * bytes written pass a size limit. main reads its flags, gathers input paths either from the raw
 * arguments or by walking each -dir with listfiles, and hands them to the five-argument zip that
 * the shorter overloads also reach. For each input, zip names the entry through extractfile and,
 * on rollover, names the next archive through composefile.
 */
package com.fs.dev.exec;

import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zip implements Serializable, VersionInterface {
	
	/**
	 * Inserts the counter before the first dot: "out.zip" with 2 gives "out2.zip" and "a.b.zip"
	 * gives "a2.b.zip"; when there is no dot, or the first dot is at index 0, the counter is
	 * appended, so ".zip" gives ".zip1".
	 */
	private static String composefile(final String filename, final int counter) {
		int idx = filename.indexOf('.');
		if (idx > 0) {
			String name = filename.substring(0, idx);
			return new StringBuilder(name).append(counter).append(filename.substring(idx)).toString();
		} else {
			return new StringBuilder(filename).append(counter).toString();
		}
	}


	@Override
	public String fetchVersion() {
		return new StringBuilder().append(Zip.class).append("=$Revision: TSO-20150219-100909 $\n").toString();
	}
	
	public static void listfiles(final List vec, final File dir, final String except, final boolean recursive)
			throws Exception {
		Zip.listfiles(vec, dir, except, null, recursive);

	}

	public final static void main(final String args[]) {
		if (args.length > 1) {

			// Zero means no splitting; the zip.size system property gives a byte limit that -limit
			// can override, and an unparsable value leaves it at zero.
			long sizing=0;
			
			String fsize=System.getProperty("zip.size");
			if(fsize!=null){
				try {
					sizing=Long.parseLong(fsize);
				} catch (@SuppressWarnings("unused") Exception e) {

				}
			}
			
			
			boolean fullpath = Arguments.getBoolean(args, true, new String[]{"-fp"});
			boolean recursive = Arguments.getBoolean(args, true, new String[]{"-r"});	
			String limit=Arguments.getString(args, null, "-limit");
			String except = Arguments.getString(args, null, "-x");
			String accept = Arguments.getString(args, null, "-a");
			String startpath = Arguments.getString(args, null, "-sp");
			// Without -o the first argument names the archive; -fp and -r default to true.
			String zipfile=Arguments.getString(args, args[0], "-o");
			
			ArrayList<String> dirlist=null;
			String para;
			int isz=args.length;
			// Each -dir followed by a value adds that value, so the flag can repeat; a -dir in
			// last position is ignored.
			for(int i=0;i<isz;i++){
				para=args[i];
				if(para.equalsIgnoreCase("-dir")){
					if(args.length>(i+1)){
						if(dirlist==null){
							dirlist=new ArrayList<String>();
						}
						dirlist.add(args[i+1]);
					}
				}
			}
			
			// The limit is uppercased and read as megabytes or gigabytes when M or G follows at
			// least one character, otherwise as bytes: "10m" gives 10485760 and "2G" gives
			// 2147483648, computed in long. A parse failure is printed and sizing keeps its
			// earlier value.
			if (limit != null) {
				try{
					limit=limit.toUpperCase();
					int idx=limit.indexOf('M');
					if(idx>0){
						limit=limit.substring(0,idx);
						sizing = Long.parseLong(limit) * 1024 * 1024;
					}else{
						idx=limit.indexOf('G');
						if(idx>0){
							limit=limit.substring(0,idx);
							sizing = Long.parseLong(limit) * 1024 * 1024 * 1024;
						}else{
							sizing = Long.parseLong(limit);
						}
					}
				}catch(Exception ex){
					Console.out.print(ex);
				}

				Console.out.println(new StringBuilder("limit sizing = ").append(sizing).toString());
			}

			try {
				String[] infiles=null;
				
				// Without -dir every argument after the first is an input, flags and their values
				// included; one equal to the archive name is nulled so the archive is not added to
				// itself, and zip skips nulls and paths that do not exist.
				if(dirlist==null){
					infiles = new String[args.length - 1];

					for (int i = 1; i < args.length; i++) {
						infiles[i - 1] = args[i].equals(zipfile) ? null : args[i];
					}
				}else{
					File fd;
					List<String> vec = new ArrayList<String>();
					
					isz=dirlist.size();
					String dir;
					for(int i=0;i<isz;i++){
						dir=(String) dirlist.get(i);
						fd = new File(dir);
						if(fd.exists()){
							listfiles(vec, fd, except, accept, recursive);
						} else {
							Console.out.println(new StringBuilder(dir).append(" does not exist.").toString());
						}
					}
					
					// An empty scan leaves infiles null, which prints a message instead of writing
					// an empty archive.
					if(!(vec.isEmpty())){
						infiles=new String[vec.size()];
						vec.toArray(infiles);
					}

				}

				if(infiles!=null){
					Zip.zip(sizing, zipfile, infiles, fullpath, startpath);
				}else{
					Console.out.println("No entry files found");
				}
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		} else {
			Console.out.println(new StringBuilder("USAGE: ").append(Zip.class).toString());
			Console.out.println("\t-o\tzipfile");
			Console.out.println("\t-dir\tdirectory");
			Console.out.println("\t-x\texcept-file");
			Console.out.println("\t-a\taccept-file");
			Console.out.println("\t-r\trecursive(true/false)");
			Console.out.println("\t-limit\tlimit compressed-sizing");
			Console.out.println("\t-fp \tfull path(true/false)");
			Console.out.println("\t-sp \tstart path(full directory with specfied path starting)");
			
		}
	}

	/**
	 * Passes fullpath true; with no start path, extractfile keeps the whole path after any drive
	 * prefix.
	 */
	public final static void zip(final long size, final String zipfile, final String[] infiles) throws Exception {		
		Zip.zip(size, zipfile, infiles, true);
	}

	public final static void zip(final String zipfile, final String[] infiles) throws Exception {
		Zip.zip(0, zipfile, infiles);
	}

	/**
	 * Drops everything up to the first colon plus one following separator, so "C:\data\app\x.txt"
	 * becomes "data\app\x.txt" on Windows. With fullpath false only the file name is kept;
	 * otherwise a start path, stripped the same way, is cut off at its first occurrence, so
	 * "C:\data" gives "app\x.txt". A start path that does not occur leaves the stripped path.
	 */
	private static String extractfile(String filename, final boolean fullpath,
			String startedPath) {
		int idx = filename.indexOf(':');
		if (idx > 0) {
			filename = filename.substring(idx + 1);
			if (filename.charAt(0) == File.separatorChar) {
				filename = filename.substring(1);
			}
		}
		if (fullpath == false) {
			File f = new File(filename);
			return f.getName();
		} else if ((startedPath == null) || (startedPath.trim().length() <= 0)) {
			return filename;
		} else {
			idx = startedPath.indexOf(':');
			if (idx > 0) {
				startedPath = startedPath.substring(idx + 1);
				if (startedPath.charAt(0) == File.separatorChar) {
					startedPath = startedPath.substring(1);
				}
			}
			idx = filename.indexOf(startedPath);
			if (idx >= 0) {
				String afilename = filename.substring(idx
						+ startedPath.length());
				if (afilename.charAt(0) == File.separatorChar) {
					afilename = afilename.substring(1);
				}
				return afilename;
			} else {
				return filename;
			}
		}
	}

	/**
	 * Adds the absolute paths of dir's regular files, then, when recursive, descends into each
	 * subdirectory, so a directory's files come before its children's. With except set, a file is
	 * kept if its path contains accept or lacks except; with except null every file is kept and
	 * accept is ignored. A directory that cannot be listed adds nothing.
	 */
	public static void listfiles(final List vec, final File dir, final String except, final String accept,
			final boolean recursive) throws Exception {
		File[] fs = dir.listFiles();
		if (fs == null) {
			return;
		}
		for (int i = 0; i < fs.length; i++) {
			if (fs[i].isFile()) {

				String fname = fs[i].getAbsolutePath();
				boolean added;
				if (except != null) {
					added = false;
					if (accept != null && fname.indexOf(accept) >= 0) {
						vec.add(fs[i].getAbsolutePath());
						added = true;
					}

					if (!(added || fname.indexOf(except) >= 0)) {
						vec.add(fs[i].getAbsolutePath());
					}
				} else {
					vec.add(fs[i].getAbsolutePath());
				}
			}
		}

		if (recursive) {
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isDirectory()) {
					Zip.listfiles(vec, fs[i], except, accept, recursive);
				}
			}
		}
	}

	public final static void zip(final long size, final String zipfile, final String[] infiles,
			final boolean fullpath) throws Exception {
		zip(size, zipfile, infiles, fullpath, null);
	}

	public final static void zip(final long size, final String zipfile, final String[] infiles,
			final boolean fullpath, final String startedPath) throws Exception {
		if (zipfile == null) {
			return;
		}
		if (infiles == null) {
			return;
		}
		
		long total=0;
		int counter=0;
		
		Console.out.println(new StringBuilder("Zipping : ").append(zipfile).toString());
		FileInputStream fin = null;
		ZipOutputStream out = null;

		byte[] buf = new byte[1024];

	
		try {
			out = new ZipOutputStream(new FileOutputStream(zipfile));


			for (int i = 0; i < infiles.length; i++) {
				
				if(infiles[i]==null || infiles[i].trim().equals("")){
					continue;
				}
				
				// The check runs before each input against compressed bytes already written, so an
				// archive can exceed the limit by its last entry: with size 100 and entries of 60
				// and 50 bytes, the third input opens archive 1, such as "out1.zip".
				if(size>0){
					if(total>size){
						out.close();
						total=0;
						counter++;
						
						String newzipfile=composefile(zipfile, counter);
						Console.out.println(new StringBuilder("Zipping : ").append(newzipfile).toString());
						out = new ZipOutputStream(new FileOutputStream(newzipfile));
					}
				}

				File fi=new File(infiles[i]);
				if(!fi.exists()){
					continue;
				}

				// Associate a file input stream for the current file
				try {
					
					fin = new FileInputStream(infiles[i]);

					String exfilename=extractfile(infiles[i], fullpath, startedPath);
					ZipEntry entry=new ZipEntry(exfilename);
					out.putNextEntry(entry);

					// Transfer bytes from the current file to the ZIP file
					int len;
					while ((len = fin.read(buf)) > 0) {
						out.write(buf, 0, len);
					}

					// Complete the entry
					out.closeEntry();
					fin.close();
			
					// closeEntry fills in both sizes for deflated entries, so they are read only
					// after it.
					long entrySize=entry.getSize();
					long compressSize=entry.getCompressedSize();
					
					total+=compressSize;
					
					// Prints the percentage saved in integer arithmetic: 1000 bytes compressed to
					// 250 shows 75%, and an empty file shows 100%.
					Console.out.println(new StringBuilder("Inflating ").append(infiles[i]).append(" (").append(entrySize)
							.append(") : ").append(compressSize).append(" (")
							.append(100 - (entrySize == 0 ? 0 : compressSize * 100 / entrySize)).append("%)").toString());
				} finally {
					if (fin != null) {
						fin.close();
					}
				}
			}
			// Clearing out after a normal close leaves the finally block to close quietly only on
			// the failure path.
			out.close();
			out = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex1) {					
				}
			}
		}
	}
}
