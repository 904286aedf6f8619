package com.fs.dev.util;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Class to discover user agent information.
 */
public class BrowserDiscover implements Serializable {
	/** user agent information. */
	private String agent = null;
	/** Browser name. */
	private String browserName = null;
	/** Current browser. */
	protected Browser browser = Browser.UNKNOWN;
	/** Device name. */
	private String device = null;
	/** Browser's family. */
	private String family = null;
	/** Browser's major version. */
	private String major = null;
	/** Browser's minor version. */
	private String minor = null;
	/** Operating System name. */
	private String osName = null;
	/** Current operating system. */
	protected OS os = OS.UNKNOWN;
	/** Device producer. */
	private String producer = null;
	/** Device type. */
	private String type = null;
	/** Browser's version. */
	private String version = null;
	/** 
	 * Constructor to discover user agent.
	 */
	public BrowserDiscover() {
		// Does not call initialize, so browser and OS stay UNKNOWN and every string field stays
		// null.
		super();
	}
	/** 
	 * Constructor to discover user agent.
	 * @param agent Suggested user agent information.
	 */
	public BrowserDiscover(String agent) {
		this.agent = agent;
		// initialize is empty in this class and subclasses override it to parse. The agent is
		// stored first so it is already available to the override.
		initialize(agent);
	}
	/**
	 * A callback method before discarding object.<br>
	 * This method clears up object instances.
	 *
	 * @throws java.lang.Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
		// Clears every field. Browser and os become null, so each is* check returns false
		// afterwards.
		this.agent = null;
		this.version = null;
		this.major = null;
		this.minor = null;
		this.browserName = null;
		this.osName = null;
		this.type = null;
		this.family = null;
		this.device = null;
		this.producer = null;
		this.browser = null;
		this.os = null;
		super.finalize();
	}
	/**
	 * To initialize current class.<br>
	 * This method will initialize browser information from user agent.
	 * @param agent Suggested user agent information.
	 */
	protected void initialize(String agent) {
	}
	/**
	 * Method will parse user agent information and update browser information.
	 * @param agent Suggested user agent information.
	 */
	protected void parseAgentBrowser(String agent) {
		// Callers must pass a non-null agent. Matching is done on the lowered copy, so it ignores
		// case.
		String userAgent = agent.toLowerCase();
		// First match wins, so order matters. Edge agents also contain "chrome" and "safari",
		// "opr" agents contain "chrome", and Chrome agents contain "safari". Any agent containing
		// "rv" is taken as MSIE before the later checks are reached. With no match the browser is
		// left unchanged.
		if (userAgent.contains("edge")) {
			setBrowser(Browser.EDGE);
		} else if (userAgent.contains("rv")) {
			setBrowser(Browser.MSIE);
		} else if (userAgent.contains("msie")) {
			setBrowser(Browser.MSIE);
		} else if (userAgent.contains("opera")) {
			setBrowser(Browser.OPERA);
		} else if (userAgent.contains("opr")) {
			setBrowser(Browser.OPERA);
		} else if (userAgent.contains("firefox")) {
			setBrowser(Browser.FIREFOX);
		} else if (userAgent.contains("chrome")) {
			setBrowser(Browser.CHROME);
		} else if (userAgent.contains("safari") || userAgent.contains("apple")) {
			setBrowser(Browser.SAFARI);
		}
	}
	/**
	 * @param agent the agent to set
	 */
	protected void setAgent(String agent) {
		this.agent = agent;
	}
	/**
	 * @param browser the browser to set
	 */
	protected void setBrowser(Browser browser) {
		this.browser = browser;
	}
	/**
	 * @param browserName the browserName to set
	 */
	protected void setBrowserName(String browserName) {
		this.browserName = browserName;
	}
	/**
	 * @param device the device to set
	 */
	protected void setDevice(String device) {
		this.device = device;
	}
	/**
	 * @param family the family to set
	 */
	protected void setFamily(String family) {
		this.family = family;
	}
	/**
	 * @param major the major to set
	 */
	protected void setMajorVersion(String major) {
		this.major = major;
	}
	/**
	 * @param minor the minor to set
	 */
	protected void setMinorVersion(String minor) {
		this.minor = minor;
	}
	/**
	 * @param os the os to set
	 */
	protected void setOS(OS os) {
		this.os = os;
	}
	/**
	 * @param osName the osName to set
	 */
	protected void setOSName(String osName) {
		this.osName = osName;
	}
	/**
	 * @param producer the producer to set
	 */
	protected void setProducer(String producer) {
		this.producer = producer;
	}
	/**
	 * @param type the type to set
	 */
	protected void setType(String type) {
		this.type = type;
	}
	/**
	 * @param version the version to set
	 */
	protected void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @return the agent
	 */
	public String getAgent() {
		return agent;
	}
	/**
	 * @return the browser
	 */
	public Browser getBrowser() {
		return browser;
	}
	/**
	 * @return the browserName
	 */
	public String getBrowserName() {
		return browserName;
	}
	/**
	 * @return the device
	 */
	public String getDevice() {
		return device;
	}
	/**
	 * @return the family
	 */
	public String getFamily() {
		return family;
	}
	/**
	 * @return the major
	 */
	public String getMajorVersion() {
		return major;
	}
	/**
	 * @return the minor
	 */
	public String getMinorVersion() {
		return minor;
	}
	/**
	 * @return the os
	 */
	public OS getOS() {
		return os;
	}
	/**
	 * @return the osName
	 */
	public String getOSName() {
		return osName;
	}
	/**
	 * @return the producer
	 */
	public String getProducer() {
		return producer;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * Method to check if current browser is <code>CHROME</code>.
	 * @return Return <code>true</code> if current browser is <code>CHROME</code>, otherwise return <code>false</code>.
	 */
	public boolean isChrome() {
		if (Browser.CHROME == browser) {
			return true;
		}
		return false;
	}
	/**
	 * Method to check if current browser is <code>EDGE</code>.
	 * @return Return <code>true</code> if current browser is <code>EDGE</code>, otherwise return <code>false</code>.
	 */
	public boolean isEdge() {
		if (Browser.EDGE == browser) {
			return true;
		}
		return false;
	}
	/**
	 * Method to check if current browser is <code>FIREFOX</code>.
	 * @return Return <code>true</code> if current browser is <code>FIREFOX</code>, otherwise return <code>false</code>.
	 */
	public boolean isFireFox() {
		if (Browser.FIREFOX == browser) {
			return true;
		}
		return false;
	}
	/**
	 * Method to check if current browser is <code>MSIE</code>.
	 * @return Return <code>true</code> if current browser is <code>MSIE</code>, otherwise return <code>false</code>.
	 */
	public boolean isMSIE() {
		if (Browser.MSIE == browser) {
			return true;
		}
		return false;
	}
	/**
	 * Method to check if current browser is <code>OPERA</code>.
	 * @return Return <code>true</code> if current browser is <code>OPERA</code>, otherwise return <code>false</code>.
	 */
	public boolean isOpera() {
		if (Browser.OPERA == browser) {
			return true;
		}
		return false;
	}
	/**
	 * Method to check if current browser is <code>SAFARI</code>.
	 * @return Return <code>true</code> if current browser is <code>SAFARI</code>, otherwise return <code>false</code>.
	 */
	public boolean isSafari() {
		if (Browser.SAFARI == browser) {
			return true;
		}
		return false;
	}
	/**
	 * Method to check if current browser is <code>UNKNOWN</code>.
	 * @return Return <code>true</code> if current browser is <code>UNKNOWN</code>, otherwise return <code>false</code>.
	 */
	public boolean isUnknown() {
		if (Browser.UNKNOWN == browser) {
			return true;
		}
		return false;
	}
	/**
	 * Method to check if current browser version is less than specified version.
	 * @param version Version to compare with.
	 * @return Return <code>true</code> if current browser version is less than specified version, otherwise return <code>false</code>.
	 */
	public boolean isVersionLessThan(String version) {
		// A null or blank argument returns false without parsing.
		if (version != null && version.trim().length() > 0) {
			try {
				// Builds "major.minor". Major "10" and minor "0" give 10.0, which is not less than
				// "5.0". A minor such as "0.1" gives "10.0.1", and unset parts give "null.null";
				// both fail to parse.
				BigDecimal curver = new BigDecimal(getMajorVersion() + "." + getMinorVersion());
				BigDecimal chkver = new BigDecimal(version);
				// compareTo ignores scale, so 5.0 and 5.00 compare equal.
				if (curver.compareTo(chkver) < 0) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		// A parse failure on either side also ends here, so false means either not lower or not
		// comparable.
		return false;
	}
	/**
	 * Method to return string information of the instance of this object.
	 * @return Return string information of the instance of this object.
	 */
	@Override
	public String toString() {
		// Null fields appear as the text null in this summary.
		return super.toString() + "{" + browserName + " " + version + " " + osName + "}";
	}
}
