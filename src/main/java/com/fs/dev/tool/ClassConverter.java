package com.fs.dev.tool;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Converts between plain bytes and the encoded form; buffer holds the bytes of the last loadFile,
 * which saveFileAs writes out.
 */
public class ClassConverter
	implements ClassConvertInterface
{

	private String fileExtension = "fsc";

	private ByteArrayOutputStream buffer = null;

	// Main
	public static void main(String[] args)
	{
		try
		{
			if (args.length > 0)
			{
				if (Arguments.getBoolean(args, new String[] { "-?", "-h" }))
				{
					Console.out.println(new StringBuilder("USAGE ").append(ClassConverter.class)
							.append(" -f file-name -s save as file -d input-directory -o output-directory")
							.toString());
					System.exit(0);
				}
				String afile = Arguments.getString(args, null, "-f");
				String asfile = Arguments.getString(args, null, "-s");
				String indir = Arguments.getString(args, null, "-d");
				String outdir = Arguments.getString(args, null, "-o");
				// -enc forces encoding on save and -dec forces decoding on load; a ".fsc" name on
				// either side implies it anyway.
				boolean encoding = Arguments.getBoolean(args, false, new String[] { "-enc" });
				boolean decoding = Arguments.getBoolean(args, false, new String[] { "-dec" });
				ClassConverter converter = new ClassConverter();
				if (afile != null)
				{
					converter.loadFile(afile, decoding);
					converter.saveFileAs(asfile, encoding);

				}
				else if (indir != null)
				{
					// Without -o the results are written over the input files; the prompt below is
					// shown even when -o was given.
					if (outdir == null)
					{
						outdir = indir;
					}
					BufferedReader rd = new BufferedReader(new InputStreamReader(System.in));
					Console.out.println("Warning, you do not specified output directory !!!");
					Console.out.println(new StringBuilder("All files in ").append(outdir).append(" will be replace with the newer one").toString());
					Console.out.println("or you may defined it now.");
					Console.out.print("Enter output directory : ");
					String readin = rd.readLine();
					// A blank answer keeps the current output directory; a typed one must already
					// exist or the program exits.
					if (!readin.trim().equals(""))
					{
						outdir = readin;
						File ofile = new File(outdir);
						if (!ofile.exists())
						{
							Console.out.println("Output directory is not existing !!!");
							System.exit(0);
						}
					}
					Console.out.println(new StringBuilder("Convert files will be deliver to ").append(outdir).toString());
					File file = new File(indir);
					if (file.exists())
					{
						File[] files = file.listFiles();
						for (int i = 0; i < files.length; i++)
						{
							// Only readable regular files directly inside the directory are
							// converted; subdirectories are not entered.
							if (files[i].isFile() && files[i].canRead())
							{
								String fname = files[i].getName();
								String fpath = files[i].getAbsolutePath();
								converter.loadFile(fpath, decoding);
								converter.saveFileAs(new StringBuilder(String.valueOf(outdir)).append(File.separator)
										.append(fname).toString(), encoding);
							}
						}
					}
				}
			}
			else
			{
				Console.out.println(new StringBuilder("USAGE ").append(ClassConverter.class)
						.append(" -f file-name -s save as file -d input-directory -o output-directory").toString());
			}
		}
		catch (Exception ex)
		{
			Console.out.print(ex);
		}
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize()
		throws Throwable
	{
		fileExtension = null;
		buffer = null;
		super.finalize();
	}

	protected ByteArrayOutputStream readStream(InputStream is)
		throws Exception
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		int i = 0;
		// Reads until end of stream; the caller keeps ownership of is, which is not closed here.
		while ((i = is.read(buff, 0, buff.length)) != -1)
		{
			bout.write(buff, 0, i);
		}
		bout.close();
		return bout;
	}

	protected void saveFileAs(byte[] bytes, String filename)
		throws Exception
	{
		// Null data or a blank name writes nothing and reports no error.
		if (bytes == null)
		{
			return;
		}
		if (filename == null || filename.trim().length() <= 0)
		{
			return;
		}
		try (FileOutputStream fos = new FileOutputStream(filename))
		{
			fos.write(bytes);
			Console.out.println(new StringBuilder("save file as ").append(filename).toString());
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * Restores the four leading bytes that were moved to the end by encodeBytes.
	 * 
	 * @see com.fs.dev.tool.ClassConvertInterface#decodeBytes(byte[])
	 */
	@Override
	public byte[] decodeBytes(byte[] bytes)
		throws Exception
	{
		// Example: encoded [FF FF FF FF E A B C D] becomes [A B C D E]. Data not starting with
		// four 0xFF bytes comes back as an equal copy. The given array is changed in place.
		int i = 0;
		if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFF && bytes[2] == (byte) 0xFF && bytes[3] == (byte) 0xFF)
		{
			bytes[3] = bytes[bytes.length - 1];
			bytes[2] = bytes[bytes.length - 2];
			bytes[1] = bytes[bytes.length - 3];
			bytes[0] = bytes[bytes.length - 4];
			i = 4;
		}
		byte[] results = new byte[bytes.length - i];
		System.arraycopy(bytes, 0, results, 0, bytes.length - i);
		return results;
	}

	/**
	 * @see com.fs.dev.tool.ClassConvertInterface#decodeStream(java.io.InputStream)
	 */
	@Override
	public byte[] decodeStream(InputStream is)
		throws Exception
	{
		ByteArrayOutputStream bout = this.readStream(is);
		return this.decodeBytes(bout.toByteArray());
	}

	/**
	 * Moves the four leading bytes to the end and marks the head with 0xFF bytes.
	 * 
	 * @see com.fs.dev.tool.ClassConvertInterface#encodeBytes(byte[])
	 */
	@Override
	public byte[] encodeBytes(byte[] bytes)
		throws Exception
	{
		// Needs at least four bytes and overwrites the caller's head with the 0xFF marker.
		// Example: [A B C D E] becomes [FF FF FF FF E A B C D], four bytes longer.
		byte[] head = new byte[4];
		head[0] = bytes[0];
		head[1] = bytes[1];
		head[2] = bytes[2];
		head[3] = bytes[3];
		bytes[0] = (byte) 0xFF;
		bytes[1] = (byte) 0xFF;
		bytes[2] = (byte) 0xFF;
		bytes[3] = (byte) 0xFF;
		int len = bytes.length + 4;
		byte[] results = new byte[len];
		System.arraycopy(bytes, 0, results, 0, bytes.length);
		results[len - 4] = head[0];
		results[len - 3] = head[1];
		results[len - 2] = head[2];
		results[len - 1] = head[3];
		return results;
	}

	/**
	 * @see com.fs.dev.tool.ClassConvertInterface#encodeStream(java.io.InputStream)
	 */
	@Override
	public byte[] encodeStream(InputStream is)
		throws Exception
	{
		ByteArrayOutputStream bout = this.readStream(is);
		return this.encodeBytes(bout.toByteArray());
	}

	public String getExtension()
	{
		return fileExtension;
	}

	public void loadFile(String filename)
		throws Exception
	{
		loadFile(filename, false);
	}

	public void loadFile(String filename, boolean decoded)
		throws Exception
	{
		// Without a dot, lastIndexOf gives -1 and the whole name is compared as the extension.
		int idx = filename.lastIndexOf('.');
		String extension = filename.substring(idx + 1);
		// A ".fsc" file is always decoded, whatever the flag says.
		if (extension.equalsIgnoreCase(getExtension()))
		{
			byte[] b = this.decodeStream(new FileInputStream(filename));
			buffer = new ByteArrayOutputStream();
			buffer.write(b);
		}
		else
		{
			if (decoded)
			{
				byte[] b = this.decodeStream(new FileInputStream(filename));
				buffer = new ByteArrayOutputStream();
				buffer.write(b);
			}
			else
			{
				buffer = readStream(new FileInputStream(filename));
			}
		}
	}

	public void saveFileAs(String filename)
		throws Exception
	{
		saveFileAs(filename, false);
	}

	public void saveFileAs(String filename, boolean encoded)
		throws Exception
	{
		int idx = filename.lastIndexOf('.');
		String extension = filename.substring(idx + 1);
		// A ".fsc" target is always encoded; otherwise decodeBytes leaves unmarked data unchanged,
		// so plain input is copied as is.
		if (extension.equalsIgnoreCase(getExtension()))
		{
			this.saveFileAs(this.encodeBytes(buffer.toByteArray()), filename);
		}
		else
		{
			if (encoded)
			{
				this.saveFileAs(this.encodeBytes(buffer.toByteArray()), filename);
			}
			else
			{
				this.saveFileAs(this.decodeBytes(buffer.toByteArray()), filename);
			}
		}
	}
}
