/*
 * Turns a raw HTTP User-Agent string into browser, version, operating system and device details,
 * using the UserAgentUtils parser and storing each result through setters inherited from
 * BrowserDiscover. The three constructors reduce their input to one agent string and pass it to
 * the parent. initialize resets the browser, version, OS and name fields before any parsing, and
 * parseAgent then maps the library's fine-grained enums onto this program's coarser Browser and OS
 * values. A main method prints every derived property for an agent given on the command line.
 */
package com.fs.dev.util;

import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;

import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;

/**
 * BrowserNavigate will parse out the name and version from a HTTP User Agent
 * string.
 *
 */
public class BrowserNavigate extends BrowserDiscover implements VersionInterface, Serializable {
	/**
	 * Pass in the request object and parse out the user agent value from it.
	 */
	public BrowserNavigate(HttpServletRequest request) {
		// getHeader returns null when the request has no User-Agent header, and initialize leaves
		// every default in place for a null agent.
		this(request.getHeader("User-Agent"));
	}
	
	/**
	 * Pass in the request object and parse out the user agent value from it.
	 */
	public BrowserNavigate(javax.servlet.http.HttpServletRequest request) {
		// Same behaviour for the older javax servlet API, so callers on either servlet namespace
		// can build the object straight from a request.
		this(request.getHeader("User-Agent"));
	}
	
	/**
	 * Just pass in the user agent value.
	 */
	 public BrowserNavigate(String agent) {
		 // Both request constructors end here, so the agent string is the only input the parent
		 // receives.
		 super(agent);
	 }

    /**
     * Command-line check: with no argument it prints a usage line; otherwise every getter is
     * printed for args[0], which makes it quick to see how a given agent is classified.
     */
    public static void main(String[] args) {
        try {
            if (args.length > 0) {
                BrowserNavigate agent = new BrowserNavigate(args[0]);

                Console.out.println("browser = " + agent.getBrowser() + ", name = " + agent.getBrowserName());
                Console.out.println("version = " + agent.getVersion() + ", major = " + agent.getMajorVersion() + ", minor = " + agent.getMinorVersion());
                Console.out.println("os = " + agent.getOSName());
                Console.out.println("type = " + agent.getType());
                Console.out.println("device = " + agent.getDevice());
                Console.out.println("family = " + agent.getFamily());
                Console.out.println("producer = " + agent.getProducer());
                Console.out.println("msie=" + agent.isMSIE() + ", chrome=" + agent.isChrome() + ", firefox=" + agent.isFireFox() + ", opera=" + agent.isOpera() + ", safari=" + agent.isSafari() + ", edge=" + agent.isEdge());
                // Shows the comparison helper against the fixed threshold "5.0"; how versions are
                // compared lives in the parent.
                Console.out.println("less than = " + agent.isVersionLessThan("5.0"));
            } else {
                Console.out.println("USAGE : " + BrowserNavigate.class + " user-agent");
            }
        } catch (Exception ex) {
            // Any failure, such as a getter throwing, is printed without a trailing newline rather
            // than rethrown.
            Console.out.print(ex);
        }
    }

    @Override
    protected void initialize(String agent) {
        // The browser and OS are reset to UNKNOWN and the names and version to null first, so a
        // null or empty agent still leaves defined values. parseAgent also relies on UNKNOWN here
        // to decide whether its fallback runs.
        setBrowser(Browser.UNKNOWN);
        setVersion(null);
        setOS(OS.UNKNOWN);
        setBrowserName(null);
        setOSName(null);

        // A null or empty agent skips parsing entirely and keeps the defaults above.
        if ((agent != null) && (agent.length() > 0)) {
            parseAgent(agent);
        }
    }

    /**
     * Fills in browser, version, OS and device details from the parsed agent;
     * falls back to parseAgentBrowser when the browser family is not mapped.
     *
     * @param agent
     */
    protected void parseAgent(String agent) {
        UserAgent parser = UserAgent.parseUserAgentString(agent);
        // If the library returns no parser, nothing further is set and the reset values stand.
        if (parser == null) {
            return;
        }

        // Each library getter is null-checked, so a missing browser, OS or version leaves the
        // matching field null instead of throwing.
        setBrowserName((parser.getBrowser() == null) ? null : parser.getBrowser().getName());
        setOSName((parser.getOperatingSystem() == null) ? null : parser.getOperatingSystem().getName());
        setVersion((parser.getBrowserVersion() == null) ? null : parser.getBrowserVersion().getVersion());
        setMajorVersion((parser.getBrowserVersion() == null) ? null : parser.getBrowserVersion().getMajorVersion());
        setMinorVersion((parser.getBrowserVersion() == null) ? null : parser.getBrowserVersion().getMinorVersion());

        eu.bitwalker.useragentutils.Browser bfamily = parser.getBrowser();

        // The switch folds the library's per-version constants into one Browser value each. For
        // example, CHROME45 and CHROME_MOBILE both become Browser.CHROME. Any constant not listed
        // reaches default.
        if (bfamily != null) {
            switch (bfamily) {
            // All IE desktop, mobile and console constants collapse to MSIE; the blank line inside
            // the group does not break the fall-through.
            case IE :
            case IEMOBILE10 :
            case IEMOBILE11 :
            case IE_XBOX :
            case IEMOBILE6 :
            case IEMOBILE7 :
            case IEMOBILE9 :

            case IE5 :
            case IE5_5 :
            case IE6 :
            case IE7 :
            case IE8 :
            case IE9 :
            case IE10 :
            case IE11 :
                setBrowser(Browser.MSIE);
                break;

            /**
             * EDGE
             */
            case EDGE :
            case EDGE_MOBILE :
            case EDGE12 :
            case EDGE13 :
            case EDGE_MOBILE12 :
                setBrowser(Browser.EDGE);
                break;

            case FIREFOX :
            case FIREFOX1_5 :
            case FIREFOX10 :
            case FIREFOX11 :
            case FIREFOX12 :
            case FIREFOX13 :
            case FIREFOX14 :
            case FIREFOX15 :
            case FIREFOX16 :
            case FIREFOX17 :
            case FIREFOX18 :
            case FIREFOX19 :
            case FIREFOX2 :
            case FIREFOX20 :
            case FIREFOX21 :
            case FIREFOX22 :
            case FIREFOX23 :
            case FIREFOX24 :
            case FIREFOX26 :
            case FIREFOX25 :
            case FIREFOX27 :
            case FIREFOX28 :
            case FIREFOX29 :
            case FIREFOX3 :
            case FIREFOX3MOBILE :
            case FIREFOX30 :
            case FIREFOX31 :
            case FIREFOX32 :
            case FIREFOX33 :
            case FIREFOX34 :
            case FIREFOX35 :
            case FIREFOX36 :
            case FIREFOX37 :
            case FIREFOX38 :
            case FIREFOX39 :
            case FIREFOX4 :
            case FIREFOX40 :
            case FIREFOX41 :
            case FIREFOX42 :
            case FIREFOX43 :
            case FIREFOX44 :
            case FIREFOX45 :
            case FIREFOX5 :
            case FIREFOX6 :
            case FIREFOX7 :
            case FIREFOX8 :
            case FIREFOX9 :
            case FIREFOX_MOBILE :
            case FIREFOX_MOBILE_IOS :
                setBrowser(Browser.FIREFOX);
                break;

            case CHROME :
            case CHROME10 :
            case CHROME11 :
            case CHROME12 :
            case CHROME13 :
            case CHROME14 :
            case CHROME15 :
            case CHROME16 :
            case CHROME17 :
            case CHROME18 :
            case CHROME19 :
            case CHROME20 :
            case CHROME21 :
            case CHROME22 :
            case CHROME23 :
            case CHROME24 :
            case CHROME25 :
            case CHROME26 :
            case CHROME27 :
            case CHROME28 :
            case CHROME29 :
            case CHROME30 :
            case CHROME31 :
            case CHROME32 :
            case CHROME33 :
            case CHROME34 :
            case CHROME35 :
            case CHROME36 :
            case CHROME37 :
            case CHROME38 :
            case CHROME39 :
            case CHROME8 :
            case CHROME40 :
            case CHROME41 :
            case CHROME42 :
            case CHROME43 :
            case CHROME44 :
            case CHROME45 :
            case CHROME46 :
            case CHROME47 :
            case CHROME48 :
            case CHROME49 :
            case CHROME9 :
            case CHROME_MOBILE :
                setBrowser(Browser.CHROME);
                break;

            case SAFARI :
            case MOBILE_SAFARI :
            case SAFARI4 :
            case SAFARI5 :
            case SAFARI6 :
            case SAFARI7 :
            case SAFARI8 :
            case SAFARI9 :
                setBrowser(Browser.SAFARI);
                break;

            case OPERA :
            case OPERA10 :
            case OPERA11 :
            case OPERA12 :
            case OPERA15 :
            case OPERA16 :
            case OPERA17 :
            case OPERA18 :
            case OPERA19 :
            case OPERA20 :
            case OPERA23 :
            case OPERA24 :
            case OPERA25 :
            case OPERA26 :
            case OPERA27 :
            case OPERA28 :
            case OPERA29 :
            case OPERA30 :
            case OPERA31 :
            case OPERA32 :
            case OPERA33 :
            case OPERA34 :
            case OPERA9 :
            case OPERA_MINI :
            case OPERA_MOBILE :
                setBrowser(Browser.OPERA);
                break;

            // An unlisted family leaves the browser at UNKNOWN from initialize, which triggers the
            // string-based fallback below.
            default :
                break;
            }
        }

        // The fallback runs only when the switch matched nothing, so a mapped browser is never
        // overwritten by the raw-string scan.
        if (Browser.UNKNOWN == getBrowser()) {
            parseAgentBrowser(agent);
        }

        // getGroup reduces a versioned OS constant to its family, so each specific Windows release
        // still compares equal to OperatingSystem.WINDOWS in the chain below.
        OperatingSystem system = parser.getOperatingSystem() == null ? null : parser.getOperatingSystem().getGroup();

        if (system != null) {
            if (system == OperatingSystem.ANDROID) {
                setOS(OS.ANDROID);
            } else if (system == OperatingSystem.IOS) {
                setOS(OS.IOS);
            } else if (system == OperatingSystem.MAC_OS || system == OperatingSystem.MAC_OS_X) {
                setOS(OS.MAC);
            } else if (system == OperatingSystem.WINDOWS) {
                setOS(OS.WINDOWS);
            } else if (system == OperatingSystem.LINUX) {
                setOS(OS.LINUX);
            } else if (system == OperatingSystem.UBUNTU) {
                setOS(OS.LINUX);
            }
        }

        if (parser.getBrowser() != null) {
            // The type and family come from the browser enum, with family taken from the browser's
            // manufacturer name. They are set only when the library identified a browser.
            setType((parser.getBrowser().getBrowserType() == null) ? null : parser.getBrowser().getBrowserType().getName());
            setFamily((parser.getBrowser().getManufacturer() == null) ? null : parser.getBrowser().getManufacturer().getName());
        }

        if (parser.getOperatingSystem() != null) {
            // The device and producer come from the OS enum: the device type name and the OS
            // manufacturer name.
            setDevice((parser.getOperatingSystem().getDeviceType() == null) ? null : parser.getOperatingSystem().getDeviceType().getName());
            setProducer((parser.getOperatingSystem().getManufacturer() == null) ? null : parser.getOperatingSystem().getManufacturer().getName());
        }

    }

	@Override
	public String fetchVersion() {
		// The result is the class's toString form, "class " plus the fully qualified name,
		// followed by the revision marker and a newline.
		return BrowserNavigate.class + "=$Revision: FS-20230503-103300 $\n";
	}


}
