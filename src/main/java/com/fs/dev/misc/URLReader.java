/*
 * Sends an HTTP GET or POST to a URL, or streams a URL's body to an output stream, and keeps the
 * text of the last response in a buffer that can be written to a file. Each submit or download
 * builds a fresh URLGetter or URLPoster, copies the basic-auth and proxy settings into it (submit
 * also copies the queued headers), and renews its HTTP client with the stored timeout when
 * renewClient is set. Construction runs init, which installs a TLSv1.2 default socket factory and
 * a logging hostname verifier on HttpsURLConnection unless the security.disable system property is
 * set. The buffer is replaced on every submit or download, so save must follow the submit whose
 * response it should write, and run performs one submit of the configured URL.
 */
package com.fs.dev.misc;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.annotate.CreateInfo;
import com.fs.dev.annotate.VersionInfo;
import com.fs.dev.bean.ThreadAdapter;
import com.fs.dev.util.URLGetter;
import com.fs.dev.util.URLHandler;
import com.fs.dev.util.URLPoster;
import com.fs.interfaces.VersionInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * URLReader submit a request or posttring data to given server
 * @see ThreadAdapter
 * @see VersionInterface
 */
@VersionInfo("VR-20141209-152535")
@CreateInfo(created = "23/09/2010", author = "dev_author", email = "dev_author@mail.example")
public class URLReader extends ThreadAdapter implements VersionInterface {
	/**
	 * KeyValue
	 */
	class PairValue {
		private String name;
		private String value;

		public PairValue(String _name, String _value) {
			super();
			setName(_name);
			setValue(_value);
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	private String url = null;
	private boolean autoSave = false;
	/**
	 * Holds the text of the most recent response; submit and download both replace it with a new
	 * empty buffer before doing any work.
	 */
	private StringBuffer buffer = new StringBuffer();
	private boolean timeSave = false;
	private String dir = "";
	private String proxyHost = null;
	private int proxyPort = 0;
	private boolean debugger = false;
	private String proxyUser = null;
	private String proxyPassword = null;
	private String outfile = null;
	/**
	 * Used only for the start and end timestamps that submit prints.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
	private boolean postParams = true;
	private String basicUser = null;
	private String basicPassword = null;
	/**
	 * When true, each request asks the getter or poster to renew its HTTP client using the timeout
	 * field.
	 */
	private boolean renewClient = true;
	private int timeout = 0;
	/**
	 * Headers queued by addHeader and copied into every submit's handler in insertion order.
	 */
	private List<PairValue> headers = new ArrayList<PairValue>();
	/**
	 * Captured when the class loads, before init replaces the default verifier, so the wrapper
	 * installed by init delegates to the platform verifier rather than to itself.
	 */
	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public URLReader() {
		this((String) null);
	}

	public URLReader(String newurl) {
		this(newurl, false);
	}

	/**
	 * init runs last, after the URL and auto-save flag are stored, so its GlobalVariable check can
	 * still switch post mode on.
	 */
	public URLReader(String newurl, boolean savefile) {
		setURL(newurl);
		setAutoSave(savefile);
		init();
	}

	/**
	 * Command-line entry point: reads options into a new reader, then either downloads to the -o
	 * file or submits data and prints the response.
	 */
	public static void main(String args[]) {
		try {
			if (args.length > 0) {
				if (Arguments.getBoolean(args, new String[] { "-?" })) {
					usage();
					System.exit(0);
				}
				String data = Arguments.getString(args, null, "-data");
				String filename = null;
				String url = Arguments.getString(args, null, "-u", "-url");
				String outfile = Arguments.getString(args, null, "-o");
				boolean download = Arguments.getBoolean(args, false, new String[] { "-dl" });
				filename = Arguments.getString(args, null, "-file");
				URLReader reader = new URLReader();
				reader.setAutoSave(Arguments.getBoolean(args, true, new String[] { "-a" }));
				reader.setTimeSave(Arguments.getBoolean(args, true, new String[] { "-t" }));
				reader.setDebugger(Arguments.getBoolean(args, true, new String[] { "-p" }));
				reader.setDirectory(Arguments.getString(args, reader.getDirectory(), "-d"));
				reader.setProxyHost(Arguments.getString(args, reader.getProxyHost(), "-hx"));
				reader.setProxyPort(Arguments.getInteger(args, reader.getProxyPort(), "-px"));
				reader.setProxyUser(Arguments.getString(args, reader.getProxyUser(), "-xu"));
				reader.setProxyPassword(Arguments.getString(args, reader.getProxyPassword(), "-xp"));
				reader.setPostParameters(Arguments.getBoolean(args, true, new String[] { "-post" }));
				reader.setBasicUser(Arguments.getString(args, reader.getBasicUser(), "-bu"));
				reader.setBasicPassword(Arguments.getString(args, reader.getBasicPassword(), "-bp"));
				if (Arguments.getBoolean(args, new String[] { "-x" })) {
					reader.setDefaultProxy();
				}
				// Every "-hd" in the arguments is honoured; the following argument is split at its
				// first '=', so "Accept=text/plain" adds header Accept with value text/plain,
				// while "=x" or a value without '=' is ignored because idx must be above 0.
				for (int i = 0, cnt = args.length; i < cnt; i++) {
					String arg = args[i];
					if (arg.equalsIgnoreCase("-hd")) {
						if (args.length > (i + 1)) {
							String paramName = args[i + 1];
							int idx = paramName.indexOf('=');
							if (idx > 0) {
								String name = paramName.substring(0, idx);
								String value = paramName.substring(idx + 1);
								reader.addHeader(name, value);
							}
						}
					}
				}
				if (url != null) {
					Trace.debug(null, "Obtain from " + url);
					// Download only happens when both -dl and -o are given; it returns without
					// submitting, and without -o the flag is ignored and a normal submit runs.
					if (download && outfile != null) {
						FileOutputStream output = new FileOutputStream(outfile);
						reader.download(url, output);
						return;
					}
					// When -file names an existing file, its contents replace any -data string,
					// each line followed by the platform line separator.
					if ((filename != null) && (filename.trim().length() > 0)) {
						File file = new File(filename);
						if (file.exists()) {
							Console.out.println("loading data from file : " + filename);
							String lineSeparator = System.getProperty("line.separator");
							StringBuilder buf = new StringBuilder();
							try (
								FileInputStream fis = new FileInputStream(file);
								BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
								String line;
								while ((line = br.readLine()) != null) {
									buf.append(line + lineSeparator);
								}
							}
							data = buf.toString();
						}
					}
					StringBuffer res = reader.submit(url, data);
					Console.out.println("response : " + res);
					// The -o name is written through save, so it is joined to the -d directory as
					// a plain string.
					if ((outfile != null) && (outfile.trim().length() > 0)) {
						reader.save(outfile);
					}
				}
			} else {
				usage();
			}
		} catch (Exception ex) {
			Trace.error(null, ex);
		}
	}

	public static void usage() {
		Console.out.println("USAGE " + URLReader.class);
		Console.out.println("\t-u,-url\tURL format ex. http://www.site.com");
		Console.out.println("\t-a\tauto save");
		Console.out.println("\t-t\tsave out put file as time stamp on file name");
		Console.out.println("\t-o\tout put file name");
		Console.out.println("\t-d\tout put directory");
		Console.out.println("\t-hx\tproxy server");
		Console.out.println("\t-px\tproxy port");
		Console.out.println("\t-x\tuse default proxy");
		Console.out.println("\t-p\tprint output to the console");
		Console.out.println("\t-xu\tproxy user");
		Console.out.println("\t-xp\tproxy password");
		Console.out.println("\t-dl\tdownload");
		Console.out.println("\t-post\tpost method");
		Console.out.println("\t-bu\tbasic authorize user");
		Console.out.println("\t-bp\tbasic authorize password");
		Console.out.println("\t-data\tdata string");
		Console.out.println("\t-file\tdata file name");
		Console.out.println("\t-hd header in format name=value");
	}

	/**
	 * Copies queued headers into the handler; null entries are skipped, and a null handler does
	 * nothing.
	 */
	protected void assignHeaders(URLHandler handler) {
		if (handler == null) {
			return;
		}
		for (PairValue pv : headers) {
			if (pv == null) {
				continue;
			}
			handler.addHeader(pv.getName(), pv.getValue());
		}
	}

	@Override
	protected void finalize() throws Throwable {
		url = null;
		buffer = null;
		dir = null;
		proxyHost = null;
		proxyUser = null;
		proxyPassword = null;
		outfile = null;
		format = null;
		basicUser = null;
		basicPassword = null;
		super.finalize();
	}

	/**
	 * Replaces the process-wide HTTPS defaults for every HttpsURLConnection, not just this reader;
	 * a failure while building the context is printed and the rest of init still runs.
	 */
	protected void init() {
		// For disable security
		if (System.getProperty("security.disable") != null) {
			return;
		}
		try {
			SSLContext context = SSLContext.getInstance("TLSv1.2");
			if (context != null) {
				context.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
					public boolean verify(String host, SSLSession session) {
						Console.out.println("verify host : " + host);
						return DEFAULT_VERIFIER.verify(host, session);
					}
				});
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
		// The global variable can only switch post mode on; any value other than "true" leaves the
		// current setting unchanged.
		Object postpara = GlobalVariable.getVariable("SUBMIT_POST_PARAMETERS");
		if (postpara != null) {
			if ("true".equals(postpara.toString())) {
				this.setPostParameters(true);
			}
		}
	}

	/**
	 * add a request header
	 */
	public void addHeader(String name, String value) {
		// Blank names and null values are dropped silently; repeated names are kept, so the same
		// header can be sent more than once.
		if ((name == null) || (name.trim().length() <= 0)) {
			return;
		}
		if (value == null) {
			return;
		}
		headers.add(new PairValue(name, value));
	}

	/**
	 * Only removes queued headers; URL, credentials, proxy and the response buffer are kept.
	 */
	public void clear() {
		headers.clear();
	}

	public void download() throws Exception {
		String curURL = getURL();
		download(curURL);
	}

	/**
	 * Opens the file named by getFileName exactly as given, without prefixing getDirectory, and
	 * throws FileNotFoundException when no name is set.
	 */
	public void download(String curURL) throws Exception {
		String filename = getFileName();
		if (filename == null) {
			throw new FileNotFoundException("Output file is unspecified");
		}
		FileOutputStream output = new FileOutputStream(getFileName());
		download(curURL, output);
	}

	/**
	 * Copies the response in 1024-byte chunks until read returns -1, then closes both the input
	 * and the caller's output stream; the text buffer is reset but never filled here, so a later
	 * save writes an empty file.
	 */
	public void download(String curURL, OutputStream output) throws Exception {
		if ((curURL == null) || (curURL.equals(""))) {
			return;
		}
		long t1 = System.currentTimeMillis();
		Console.out.println(new java.util.Date(t1));
		buffer = new StringBuffer();
		URLGetter getter = new URLGetter();
		getter.setBasicUser(getBasicUser());
		getter.setBasicPassword(getBasicPassword());
		getter.setProxyUser(getProxyUser());
		getter.setProxyPassword(getProxyPassword());
		getter.setProxyHost(getProxyHost());
		getter.setProxyPort(getProxyPort());
		if (isRenewClient()) {
			getter.renewHttpClient(getTimeOut());
		}
		// No request data is sent with a download.
		String datas = null;
		InputStream in = getter.getStream(curURL, datas);
		byte[] byteread = new byte[1024];
		int len = 0;
		do {
			len = in.read(byteread);
			if (len != -1) {
				output.write(byteread, 0, len);
			}
		}
		while (len != -1);
		in.close();
		output.close();
	}

	/**
	 * build an output file name from the last path segment of the url
	 */
	public String extractFileName(String newurl, String extension) {
		if ((extension == null) || (extension.equals(""))) {
			extension = "xml";
		}
		int idx = newurl.lastIndexOf('/');
		String fileName = newurl.substring(idx + 1);
		idx = fileName.indexOf('.');
		String afile = idx >= 0 ? fileName.substring(0, idx) : fileName;
		if (isTimeSave()) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String time = form.format(calendar.getTime());
			return afile + "_" + time + "." + extension;
		}
		return afile + "." + extension;
	}

	/**
	 * @see VersionInterface#fetchVersion
	 */
	@Override
	public String fetchVersion() {
		return URLReader.class + "=$Revision: 1.5 $\n";
	}

	public String getBasicPassword() {
		return basicPassword;
	}

	public String getBasicUser() {
		return basicUser;
	}

	public String getDirectory() {
		return dir;
	}

	public String getFileName() {
		return outfile;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public int getTimeOut() {
		return timeout;
	}

	public String getURL() {
		return url;
	}

	public boolean isAutoSave() {
		return autoSave;
	}

	public boolean isDebugger() {
		return debugger;
	}

	public boolean isPostParameters() {
		return postParams;
	}

	public boolean isRenewClient() {
		return renewClient;
	}

	public boolean isTimeSave() {
		return timeSave;
	}

	/**
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		try {
			submit();
		} catch (Exception ex) {
			Trace.error(this, ex);
		}
	}

	/**
	 * Writes the current buffer under a name derived from the configured URL with the default xml
	 * extension.
	 */
	public void save() throws Exception {
		save(extractFileName(getURL(), null));
	}

	/**
	 * Directory and name are concatenated as plain strings, so a non-empty directory needs its own
	 * trailing separator; a null or blank name writes nothing.
	 */
	public void save(String filename) throws Exception {
		if ((filename != null) && (filename.trim().length() > 0)) {
			try (FileWriter fout = new FileWriter(getDirectory() + filename)) {
				fout.write(buffer.toString());
			}
		}
	}

	public void setAutoSave(boolean save) {
		autoSave = save;
	}

	public void setBasicPassword(String password) {
		basicPassword = password;
	}

	public void setBasicUser(String user) {
		basicUser = user;
	}

	public void setDebugger(boolean b) {
		debugger = b;
	}

	/**
	 * Points the reader at a built-in proxy host on port 8080; setDefaultProxy(host, port) lets
	 * the caller choose both instead.
	 */
	public void setDefaultProxy() {
		setProxyHost("203.0.113.1");
		setProxyPort(8080);
	}

	public void setDefaultProxy(String host, int port) {
		setProxyHost(host);
		setProxyPort(port);
	}

	public void setDirectory(String dirName) {
		dir = dirName;
	}

	public void setFileName(String filename) {
		this.outfile = filename;
	}

	public void setPostParameters(boolean b) {
		this.postParams = b;
	}

	public void setProxyHost(String newhost) {
		proxyHost = newhost;
	}

	public void setProxyPassword(String password) {
		proxyPassword = password;
	}

	public void setProxyPort(int port) {
		proxyPort = port;
	}

	public void setProxyUser(String user) {
		proxyUser = user;
	}

	public void setRenewClient(boolean b) {
		this.renewClient = b;
	}

	/**
	 * Besides storing the value for renewHttpClient, a positive timeout is also applied to the
	 * shared client returned by URLHandler.getClientInstance; zero or negative only updates the
	 * field.
	 */
	public void setTimeOut(int timeout) {
		this.timeout = timeout;
		if (timeout > 0) {
			URLHandler.getClientInstance().getHttpConnectionManager().getParams().setConnectionTimeout(timeout);
		}
	}

	public void setTimeSave(boolean save) {
		timeSave = save;
	}

	public void setURL(String newurl) {
		url = newurl;
	}

	/**
	 * The shorter submit overloads fill in the configured URL, the postParams flag and null data,
	 * then all end in the four-argument form.
	 */
	public StringBuffer submit() throws Exception {
		return submit(getURL());
	}

	public StringBuffer submit(String curURL) throws Exception {
		return submit(curURL, isPostParameters());
	}

	public StringBuffer submit(String curURL, boolean postparam) throws Exception {
		return submit(curURL, postparam, null);
	}

	/**
	 * Returns null for a null or blank URL without touching the buffer; otherwise returns the same
	 * buffer object that the field now holds.
	 */
	public StringBuffer submit(String curURL, boolean postparam, String datas) throws Exception {
		if ((curURL == null) || (curURL.trim().length() <= 0)) {
			return null;
		}
		long t1 = System.currentTimeMillis();
		Console.out.println(new java.util.Date(t1));
		buffer = new StringBuffer();
		// False selects a GET through URLGetter, true a POST through URLPoster; both receive the
		// same credentials, proxy and headers, and a null result leaves the buffer empty.
		if (!postparam) {
			URLGetter getter = new URLGetter();
			getter.setBasicUser(getBasicUser());
			getter.setBasicPassword(getBasicPassword());
			getter.setProxyUser(getProxyUser());
			getter.setProxyPassword(getProxyPassword());
			getter.setProxyHost(getProxyHost());
			getter.setProxyPort(getProxyPort());
			assignHeaders(getter);
			if (isRenewClient()) {
				getter.renewHttpClient(getTimeOut());
			}
			String result = getter.get(curURL, datas);
			if (result != null) {
				buffer.append(result);
			}
		} else {
			URLPoster poster = new URLPoster();
			poster.setBasicUser(getBasicUser());
			poster.setBasicPassword(getBasicPassword());
			poster.setProxyUser(getProxyUser());
			poster.setProxyPassword(getProxyPassword());
			poster.setProxyHost(getProxyHost());
			poster.setProxyPort(getProxyPort());
			assignHeaders(poster);
			if (isRenewClient()) {
				poster.renewHttpClient(getTimeOut());
			}
			String result = poster.post(curURL, datas);
			if (result != null) {
				buffer.append(result);
			}
		}
		// Prints both times formatted, then the raw milliseconds and their difference, e.g. t1 =
		// 1000 and t2 = 1250 end with "1000 - 1250 = 250".
		long t2 = System.currentTimeMillis();
		Console.out.println(format.format(new Date(t1)) + " : " + format.format(new Date(t2)) + " : " + t1 + " - " + t2 + " = " + (t2 - t1));
		// Debug output is skipped when the response is empty or only whitespace.
		if (isDebugger()) {
			if (buffer.toString().trim().length() > 0) {
				Trace.debug(this, buffer);
			}
		}
		// Auto-save names the file from the URL just requested, not from the configured URL, and
		// goes through save, so the directory prefix applies.
		if (isAutoSave()) {
			String afile = extractFileName(curURL, null);
			save(afile);
		}
		return buffer;
	}

	/**
	 * Uses the configured post mode with the given request data.
	 */
	public StringBuffer submit(String curURL, String datas) throws Exception {
		return submit(curURL, isPostParameters(), datas);
	}
}
