// Stand-in for net.pieroxy.ua.detection.BrowserFamily (pieroxy user-agent detection, not served by any registry).
// Holds only the families com.fs.dev.util.BrowserDetector names; UserAgentDetector maps eu.bitwalker results onto them.
package net.pieroxy.ua.detection;

public enum BrowserFamily {
	IE, OTHER_TRIDENT, FIREFOX, OTHER_GECKO, CHROME, ANDROID, OTHER_WEBKIT, KHTML, OPERA, NEW_OPERA, IOS, SAFARI,
	NETFRONT, TEXTBASED, LIBRARY, OTHER, UNKNOWN
}
