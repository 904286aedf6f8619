package com.fs.dev.util;

import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;

import net.pieroxy.ua.detection.BrowserFamily;
import net.pieroxy.ua.detection.OSFamily;
import net.pieroxy.ua.detection.UserAgentDetectionResult;
import net.pieroxy.ua.detection.UserAgentDetector;

/**
 * Class provides functions to retrieve user's client information from suggested <code>{@link HttpServletRequest}</code> object.<br>
 * <code>com.fs.dev.util.BrowserDetector</code> class provides detail user agent information based on products such as
 * browser version, OS version, device type, etc.<br>
 */
public class BrowserDetector extends BrowserDiscover implements VersionInterface, Serializable {
	/**
	 * Constructor to parse user agent from suggested <code>{@link HttpServletRequest}</code> object.
	 * @param request Suggested HttpServletRequest object.
	 */
	public BrowserDetector(HttpServletRequest request) {
		// A request without a User-Agent header gives null here, and initialize treats that like
		// an empty agent.
		this(request.getHeader("User-Agent"));
	}

	/**
	 * Constructor to parse user agent from suggested <code>javax.servlet.http.HttpServletRequest</code> object.
	 * @param request Suggested javax.servlet.http.HttpServletRequest object.
	 */
	public BrowserDetector(javax.servlet.http.HttpServletRequest request) {
		this(request.getHeader("User-Agent"));
	}

	/**
	 * Constructor to parse user agent information.
	 * @param agent Suggested user agent information.
	 */
	public BrowserDetector(String agent) {
		// The base constructor stores the agent and then calls initialize, so the override below
		// runs before any field initializer declared in this class.
		super(agent);
	}

	/**
	 * Resets the browser information and parses the suggested user agent when it is not empty.
	 * @param agent Suggested user agent information.
	 */
	protected void initialize(String agent) {
		setBrowser(Browser.UNKNOWN);
		setVersion(null);
		setOS(OS.UNKNOWN);
		setBrowserName(null);
		setOSName(null);
		// Null or empty agents keep the defaults set above. This also keeps parseAgentBrowser from
		// calling toLowerCase on null.
		if (agent == null || agent.length() <= 0) {
			return;
		}
		parseAgent(agent);
	}

	/**
	 * To parse user agent information and assign browser, version, OS and device information.<br>
	 * Falls back to simple keyword matching when the browser could not be identified.
	 * @param agent Suggested user agent information.
	 */
	protected void parseAgent(String agent) {
		UserAgentDetectionResult parser = new UserAgentDetector().parseUserAgent(agent);
		// Without a result nothing else is set and the keyword fallback is skipped, so the browser
		// stays UNKNOWN.
		if (parser == null) {
			return;
		}
		setBrowserName(parser.getBrowser().getDescription());
		setVersion(parser.getBrowser().getFullVersion());
		String version = parser.getBrowser().getVersion();
		if (version != null) {
			// Splits at the first dot only: "10.0.1" gives major "10" and minor "0.1". No dot, or
			// a leading dot, leaves both as they were.
			int idx = version.indexOf('.');
			if (idx > 0) {
				setMajorVersion(version.substring(0, idx));
				setMinorVersion(version.substring(idx + 1));
			}
		}
		String osdesc = parser.getOperatingSystem().getDescription();
		String osver = parser.getOperatingSystem().getVersion();
		setOSName(osdesc + " " + osver);
		setType(parser.getDevice().getDeviceType().getLabel());
		setFamily(parser.getBrowser().getVendor().getLabel());
		setDevice(parser.getDevice().getDevice());
		setProducer(parser.getDevice().getManufacturer().getLabel());
		net.pieroxy.ua.detection.OSFamily system = parser.getOperatingSystem().getFamily();
		// Switching on a null enum would throw, so a missing family leaves the OS as UNKNOWN.
		if (system != null) switch (system) {
			case WINDOWS_NT:
			case WINDOWS_MOBILE:
			case WINDOWS:
				setOS(OS.WINDOWS);
				break;
			case LINUX:
			case MEEGO:
			case RISC:
			case UNIX:
			case CHROMEOS:
				setOS(OS.LINUX);
				break;
			case ANDROID:
				setOS(OS.ANDROID);
				break;
			case MACOSX:
			case MACOS:
				setOS(OS.MAC);
				break;
			case IOS:
				setOS(OS.IOS);
				break;
			case RIM_TABLET:
			case BBOS:
				setOS(OS.BB);
				break;
			case OTHER:
				setOS(OS.UNKNOWN);
				break;
			case SERIES40:
			case BADA:
			case SYMBIAN:
				setOS(OS.SYMBIAN);
				break;
			case BSD:
				setOS(OS.BSD);
				break;
			case OS2:
				setOS(OS.OS2);
				break;
			case BEOS:
				setOS(OS.BEOS);
				break;
			case WEBOS:
				setOS(OS.WEBOS);
				break;
			case PLAYSTATION:
				setOS(OS.PLAYSTATION);
				break;
			default:
				setOS(OS.UNKNOWN);
				break;
		}
		net.pieroxy.ua.detection.BrowserFamily bfamily = parser.getBrowser().getFamily();
		if (bfamily != null) switch (bfamily) {
			case IE:
			case OTHER_TRIDENT:
				setBrowser(Browser.MSIE);
				break;
			case FIREFOX:
			case OTHER_GECKO:
				setBrowser(Browser.FIREFOX);
				break;
			case CHROME:
			// WebKit and KHTML based browsers are all reported as CHROME, so isChrome is true for
			// them.
			case ANDROID:
			case OTHER_WEBKIT:
			case KHTML:
				setBrowser(Browser.CHROME);
				break;
			case OPERA:
			case NEW_OPERA:
				setBrowser(Browser.OPERA);
				break;
			case IOS:
			case SAFARI:
				setBrowser(Browser.SAFARI);
				break;
			case NETFRONT:
			case TEXTBASED:
			case LIBRARY:
			case OTHER:
				setBrowser(Browser.OTHER);
				break;
			case UNKNOWN:
				setBrowser(Browser.UNKNOWN);
				break;
			default:
				setBrowser(Browser.UNKNOWN);
				break;
		}
		// Keyword matching runs only when the mapping gave UNKNOWN; families mapped to OTHER keep
		// that value. EDGE can only come from this fallback.
		if (Browser.UNKNOWN == getBrowser()) {
			parseAgentBrowser(agent);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String fetchVersion() {
		// Class.toString prefixes "class ", so the line reads "class
		// com.fs.dev.util.BrowserDetector=$Revision: ... $".
		return BrowserDetector.class + "=$Revision: FS-20230502-163900 $" + "\n";
	}

	/**
	 * Main function of <code>com.fs.dev.util.BrowserDetector</code> class.<br>
	 * Usage : <code>com.fs.dev.util.BrowserDetector [user agent]</code><br>
	 * 
	 * <ul>
	 * <li>1st argument = user agent entry</li>
	 * </ul>
	 * @param args Arguments.
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				BrowserDetector agent = new BrowserDetector(args[0]);
				Console.out.println("browser = " + agent.getBrowser() + ", name = " + agent.getBrowserName());
				Console.out.println("version = " + agent.getVersion() + ", major = " + agent.getMajorVersion() + ", minor = " + agent.getMinorVersion());
				Console.out.println("os = " + agent.getOSName());
				Console.out.println("type = " + agent.getType());
				Console.out.println("device = " + agent.getDevice());
				Console.out.println("family = " + agent.getFamily());
				Console.out.println("producer = " + agent.getProducer());
				Console.out.println("msie=" + agent.isMSIE() + ", chrome=" + agent.isChrome() + ", firefox=" + agent.isFireFox() + ", opera=" + agent.isOpera() + ", safari=" + agent.isSafari() + ", edge=" + agent.isEdge());
				Console.out.println("less than = " + agent.isVersionLessThan("5.0"));
			} else {
				Console.out.println("USAGE : " + BrowserDetector.class + " user-agent");
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}
}
