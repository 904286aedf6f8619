/*
 * Sends a request to a URL and keeps the response as text in an in-memory buffer, or streams the
 * raw response bytes to an output stream. A proxy with credentials and HTTP Basic authorization
 * are optional. main builds an instance from command-line flags, can load the request body from a
 * file, then calls download, or submit followed by save. Each submit replaces the shared buffer,
 * and save writes whatever the last submit left there, so save must follow submit to have content.
 * The constructor runs init, which replaces the JVM-wide default SSL socket factory and hostname
 * verifier, and proxy credentials become the JVM-wide default Authenticator, so these settings
 * reach every connection in the process.
 */
package com.fs.dev.misc;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.annotate.CreateInfo;
import com.fs.dev.annotate.VersionInfo;
import com.fs.dev.bean.ThreadAdapter;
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
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.commons.codec.binary.Base64;

@VersionInfo("VR-20141209-152535")
@CreateInfo(author="jdoe", created="23/09/2010", email="jdoe@vendor.example")
public class URLScraper extends ThreadAdapter implements VersionInterface {

	private String url = null;
	private boolean autoSave = false;
	/**
	 * Holds the response text of the latest submit. submit and download each replace it with a new
	 * empty StringBuffer, and save reads it.
	 */
	private StringBuffer buffer = new StringBuffer();
	private boolean timeSave = false;
	/**
	 * save joins this and the file name directly, with no separator added, so a non-empty value
	 * needs a trailing separator.
	 */
	private String dir = "";
	private String proxyHost = null;
	private int proxyPort = 0;
	private boolean debugger = false;
	private String proxyUser = null;
	private String proxyPassword = null;
	/**
	 * Read only by download(String); main sends its -o name to save instead.
	 */
	private String outfile = null;
	/**
	 * The SSSS field pads milliseconds to four digits, so 7 ms prints as 0007; used only for
	 * timing lines in submit.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
	/**
	 * Chooses POST in submit(String) and submit(String, String); init can only switch it on.
	 */
	private boolean postParams = true;
	private String basicUser = null;
	private String basicPassword = null;
	/**
	 * Captured when the class loads, before any init replaces the default, so the wrapper verifier
	 * delegates to the JVM's original verifier and not to itself.
	 */
	private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public URLScraper() {
		this(null);
	}

	public URLScraper(String url) {
		this(url, false);
	}

	/**
	 * init runs on every construction, so each new instance reinstalls the process-wide SSL
	 * defaults.
	 */
	public URLScraper(String url, boolean autoSave) {
		this.setURL(url);
		this.setAutoSave(autoSave);
		this.init();
	}

	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				if (Arguments.getBoolean(args, new String[] {"-?"})) {
					usage();
					System.exit(0);
				}
				String data = Arguments.getString(args, null, "-data");
				String url = Arguments.getString(args, null, "-u", "-url");
				String outfile = Arguments.getString(args, null, "-o");
				String filename = Arguments.getString(args, null, "-file");
				boolean download = Arguments.getBoolean(args, false, new String[] {"-dl"});
				URLScraper reader = new URLScraper();
				// Setting an empty directory first makes it the default that -d falls back to two
				// lines below.
				reader.setDirectory("");
				reader.setAutoSave(Arguments.getBoolean(args, true, new String[] {"-a"}));
				reader.setTimeSave(Arguments.getBoolean(args, true, new String[] {"-t"}));
				reader.setDebugger(Arguments.getBoolean(args, true, new String[] {"-p"}));
				reader.setDirectory(Arguments.getString(args, reader.getDirectory(), "-d"));
				reader.setProxyHost(Arguments.getString(args, reader.getProxyHost(), "-hx"));
				reader.setProxyPort(Arguments.getInteger(args, reader.getProxyPort(), "-px"));
				reader.setProxyUser(Arguments.getString(args, reader.getProxyUser(), "-xu"));
				reader.setProxyPassword(Arguments.getString(args, reader.getProxyPassword(), "-xp"));
				reader.setPostParameters(Arguments.getBoolean(args, true, new String[] {"-post"}));
				reader.setBasicUser(Arguments.getString(args, reader.getBasicUser(), "-bu"));
				reader.setBasicPassword(Arguments.getString(args, reader.getBasicPassword(), "-bp"));
				// Read after -hx and -px, so -x overrides them with the fixed default proxy.
				if (Arguments.getBoolean(args, new String[] {"-x"})) {
					reader.setDefaultProxy();
				}
				if (url != null) {
					Trace.debug(null, "Obtain from " + url);
					// Raw download needs both -dl and -o; with -dl alone the request falls through
					// to submit.
					if (download && outfile != null) {
						reader.download(url, new FileOutputStream(outfile));
					} else {
						// An existing -file replaces -data; its lines are rejoined with the
						// platform line separator, trailing one included.
						if (filename != null && filename.trim().length() > 0) {
							File file = new File(filename);
							if (file.exists()) {
								Console.out.println("loading data from file : " + filename);
								String lf = System.getProperty("line.separator");
								StringBuilder buf = new StringBuilder();
								try (FileInputStream fis = new FileInputStream(file);
									BufferedReader br = new BufferedReader(new InputStreamReader(fis))
								) {
									String line = br.readLine();
									while (line != null) {
										buf.append(line + lf);
										line = br.readLine();
									}
								}
								data = buf.toString();
							}
						}
						// The -post flag decides between POST and GET here; with auto save on, the
						// response is also saved under a name taken from the URL, and -o writes a
						// second copy, both under the -d directory.
						reader.submit(url, data);
						if (outfile != null && outfile.trim().length() > 0) {
							reader.save(outfile);
						}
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
		Console.out.println("USAGE " + URLScraper.class);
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
	 * Any value of the security.disable property skips both the SSL setup and the
	 * SUBMIT_POST_PARAMETERS check.
	 */
	protected void init() {
		if (System.getProperty("security.disable") != null) {
			return;
		}
		// Install the trust manager
		try {
			SSLContext sc = SSLContext.getInstance("TLSv1.2");
			if (sc != null) {
				// Null key and trust managers make the context use the installed provider
				// defaults.
				sc.init(null, null, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				HostnameVerifier hv = new HostnameVerifier() {

					@Override
					public boolean verify(String host, SSLSession session) {
						Console.out.println("verify host : " + host);
						// Logs every host it checks; returns false when no original verifier was
						// captured.
						return DEFAULT_HOSTNAME_VERIFIER != null && DEFAULT_HOSTNAME_VERIFIER.verify(host, session);
					}
				};
				HttpsURLConnection.setDefaultHostnameVerifier(hv);
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
		// Runs even if the SSL setup failed; only an exact "true" value turns posting on, and
		// nothing here turns it off.
		Object postpara = GlobalVariable.getVariable("SUBMIT_POST_PARAMETERS");
		if (postpara != null && "true".equals(postpara.toString())) {
			this.setPostParameters(true);
		}
	}

	public void download() throws Exception {
		this.download(this.getURL());
	}

	/**
	 * Throws FileNotFoundException before any connection when no file name was set through
	 * setFileName.
	 */
	public void download(String curURL) throws Exception {
		if (this.getFileName() == null) {
			throw new FileNotFoundException("Output file is unspecified");
		}
		this.download(curURL, new FileOutputStream(this.getFileName()));
	}

	/**
	 * A null or blank URL returns at once without writing to or closing output; otherwise the
	 * response is copied in chunks of up to 1024 bytes and both streams are closed after the last
	 * read.
	 */
	public void download(String curURL, OutputStream output) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0) {
			return;
		}
		long t1 = System.currentTimeMillis();
		Console.out.println(new Date(t1));
		// Clears the text buffer, so a later save writes an empty file.
		this.buffer = new StringBuffer();
		if (this.getProxyUser() != null) {
			// The credentials become the JVM-wide default Authenticator and stay in place for
			// later connections from any code.
			if (!this.getProxyUser().trim().equals("") && this.getProxyPassword() != null) {
				Authenticator.setDefault(
						new SimpleAuthenticator(this.getProxyUser(), this.getProxyPassword()));
			}
		}
		URL aurl = new URL(curURL);
		URLConnection con = null;
		// A host consisting only of spaces passes this check, unlike the trimmed check in submit;
		// the fixed host and port given to ProxyConnection are replaced by the configured values.
		if (this.getProxyPort() > 0 && this.getProxyHost() != null && !this.getProxyHost().equals("")) {
			ProxyConnection pxy = new ProxyConnection(aurl, "203.0.113.1", 8080);
			pxy.setProxyHost(this.getProxyHost());
			pxy.setProxyPort(this.getProxyPort());
			con = pxy;
		} else {
			con = aurl.openConnection();
		}
		con.setAllowUserInteraction(true);
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Encodes user:password in the platform charset: user a and password b give a:b, which
		// becomes the header value Basic YTpi; a null password is sent as the text null.
		if (this.getBasicUser() != null && this.getBasicUser().trim().length() > 0) {
			String prefix = "Basic ";
			String basicAuth = this.getBasicUser() + ":" + this.getBasicPassword();
			byte[] basicBytes = Base64.encodeBase64(basicAuth.getBytes());
			String basicEncode = new String(basicBytes);
			Console.out.println("basic authorize : " + this.getBasicUser());
			con.setRequestProperty("Authorization", prefix + basicEncode);
		}
		InputStream in = con.getInputStream();
		byte[] byteread = new byte[1024];
		int len;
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

	public String extractFileName(String url, String extension) {
		if (extension == null || extension.trim().length() <= 0) {
			extension = "xml";
		}
		int idx = url.lastIndexOf((int) '/');
		String name = url.substring(idx + 1);
		idx = name.indexOf((int) '.');
		String afile = idx >= 0 ? name.substring(0, idx) : name;
		if (this.isTimeSave()) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String time = form.format(calendar.getTime());
			return afile + "_" + time + "." + extension;
		} else {
			return afile + "." + extension;
		}
	}

	@Override
	public String fetchVersion() {
		return new StringBuilder()
			.append(URLScraper.class).append("=$Revision: 1.5 $\n")
			.toString();
	}

	public String getBasicPassword() {
		return this.basicPassword;
	}

	public String getBasicUser() {
		return this.basicUser;
	}

	public String getDirectory() {
		return this.dir;
	}

	public String getFileName() {
		return this.outfile;
	}

	public String getProxyHost() {
		return this.proxyHost;
	}

	public String getProxyPassword() {
		return this.proxyPassword;
	}

	public int getProxyPort() {
		return this.proxyPort;
	}

	public String getProxyUser() {
		return this.proxyUser;
	}

	public String getURL() {
		return this.url;
	}

	public boolean isAutoSave() {
		return this.autoSave;
	}

	public boolean isDebugger() {
		return this.debugger;
	}

	public boolean isPostParameters() {
		return this.postParams;
	}

	public boolean isTimeSave() {
		return this.timeSave;
	}

	/**
	 * Lets the instance run as a thread; failures are logged and not rethrown.
	 */
	@Override
	public void run() {
		try {
			this.submit();
		} catch (Exception ex) {
			Trace.error(this, ex);
		}
	}

	/**
	 * Derives the name from the stored URL, not from the URL last submitted.
	 */
	public void save() throws Exception {
		this.save(this.extractFileName(this.getURL(), null));
	}

	/**
	 * A blank name writes nothing; otherwise the buffer is written to directory plus name,
	 * replacing any existing file, in the platform default encoding.
	 */
	public void save(String filename) throws Exception {
		if (filename == null || filename.trim().length() <= 0) {
			return;
		}
		try (FileWriter fout = new FileWriter(this.getDirectory() + filename);
		) {
			fout.write(this.buffer.toString());
		}
	}

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	public void setBasicPassword(String password) {
		this.basicPassword = password;
	}

	public void setBasicUser(String user) {
		this.basicUser = user;
	}

	public void setDebugger(boolean debug) {
		this.debugger = debug;
	}

	public void setDefaultProxy() {
		this.setProxyHost("203.0.113.1");
		this.setProxyPort(8080);
	}

	public void setDefaultProxy(String host, int port) {
		this.setProxyHost(host);
		this.setProxyPort(port);
	}

	public void setDirectory(String directory) {
		this.dir = directory;
	}

	public void setFileName(String filename) {
		this.outfile = filename;
	}

	public void setPostParameters(boolean post) {
		this.postParams = post;
	}

	public void setProxyHost(String host) {
		this.proxyHost = host;
	}

	public void setProxyPassword(String password) {
		this.proxyPassword = password;
	}

	public void setProxyPort(int port) {
		this.proxyPort = port;
	}

	public void setProxyUser(String user) {
		this.proxyUser = user;
	}

	public void setTimeSave(boolean saveTime) {
		this.timeSave = saveTime;
	}

	public void setURL(String newurl) {
		this.url = newurl;
	}

	/**
	 * Every submit overload ends in submit(String, boolean, String); forms without a posting
	 * argument take it from postParams, and forms without data send null.
	 */
	public StringBuffer submit() throws Exception {
		return this.submit(this.getURL());
	}

	public StringBuffer submit(String curURL) throws Exception {
		return this.submit(curURL, this.isPostParameters());
	}

	public StringBuffer submit(String curURL, boolean posting) throws Exception {
		return this.submit(curURL, posting, (String)null);
	}

	/**
	 * Returns null for a blank URL; otherwise returns the buffer field itself, so the caller holds
	 * the object that the next submit replaces and that save writes.
	 */
	public StringBuffer submit(String curURL, boolean posting, String datas) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0) {
			return null;
		}
		long t1 = System.currentTimeMillis();
		Console.out.println(new Date(t1));
		this.buffer = new StringBuffer();
		if (this.getProxyUser() != null && !this.getProxyUser().trim().equals("") && this.getProxyPassword() != null) {
			Authenticator.setDefault(
					new SimpleAuthenticator(this.getProxyUser(), this.getProxyPassword()));
		}
		URL aurl = new URL(curURL);
		URLConnection con = null;
		// The proxy path needs a positive port and a host that is not blank after trimming.
		if (this.getProxyPort() > 0 && this.getProxyHost() != null && this.getProxyHost().trim().length() > 0) {
			ProxyConnection pxy = new ProxyConnection(aurl, "203.0.113.1", 8080);
			pxy.setProxyHost(this.getProxyHost());
			pxy.setProxyPort(this.getProxyPort());
			con = pxy;
		} else {
			// Times only the openConnection call, which for HTTP usually does not yet contact the
			// server.
			long ct1 = System.currentTimeMillis();
			con = aurl.openConnection();
			long ct2 = System.currentTimeMillis();
			Console.out.println("open connection from @"+format.format(new Date(ct1))+", to @"+format.format(new Date())+" : "+(ct2-ct1)+" msecs.");
		}
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (this.getBasicUser() != null && this.getBasicUser().trim().length() > 0) {
			String prefix = "Basic ";
			String basicAuth = this.getBasicUser() + ":" +this.getBasicPassword();
			byte[] basicBytes = Base64.encodeBase64(basicAuth.getBytes());
			String basicEncode = new String(basicBytes);
			Console.out.println("basic authorize : " + this.getBasicUser());
			con.setRequestProperty("Authorization", prefix + basicEncode);
		}
		// Sets POST by casting to HttpURLConnection, then through reflection for other classes
		// that have setRequestMethod, and last by adding a request property shaped like a request
		// line.
		if (posting) {
			try {
				// HttpUrlConnection only
				((HttpURLConnection)con).setRequestMethod("POST");
			} catch (Exception uncex) {
				Console.out.print(uncex);
				try {
					// other connection types that expose setRequestMethod
					Method requestMethod = con.getClass().getMethod("setRequestMethod", new Class[] {String.class});
					requestMethod.invoke(con, new Object[] {"POST"});
				} catch (Exception ex) {
					Console.out.print(ex);
					con.setRequestProperty(new StringBuilder().append("POST ")
						.append(url.toString())
						.append(" HTTP/1.0")
						.toString(), null);
				}
			}
			// The body must be written and the stream closed before getInputStream, which sends
			// the request; a null body is sent as a single space.
			PrintStream out = new PrintStream(con.getOutputStream());
			// Output the parameters to the POST data
			out.print(datas == null ? " " : datas);
			out.flush();
			out.close();
		}
		InputStream in = con.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line = br.readLine();
		while (line != null) {
			if (this.isDebugger()) {
				Console.out.println(line);
			}
			// Each line gets a "\n", so CRLF endings become LF and the text ends in a newline even
			// when the response did not.
			buffer.append(line + "\n");
			line = br.readLine();
		}
		br.close();
		long t2 = System.currentTimeMillis();
		// Logs the start and end times and the elapsed milliseconds of the whole call, connection
		// and read included.
		Console.out.println(format.format(new Date(t1))+" : "+format.format(new Date(t2))+" : "+t1+" - "+t2+" = "+(t2-t1));
		if (this.isDebugger() && buffer.toString().trim().length() > 0) {
			Trace.debug(this, buffer);
		}
		// Auto save names the file from curURL, so each URL submitted gets its own file name.
		if (this.isAutoSave()) {
			// extract file name from url
			String afile = this.extractFileName(curURL, null);
			// save data to file
			this.save(afile);
		}
		return buffer;
	}

	public StringBuffer submit(String curURL, String datas) throws Exception {
		return this.submit(curURL, this.isPostParameters(), datas);
	}

}
