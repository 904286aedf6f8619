// Stand-in for net.pieroxy.ua.detection.OSFamily (pieroxy user-agent detection, not served by any registry).
// Holds only the families com.fs.dev.util.BrowserDetector names; UserAgentDetector maps eu.bitwalker results onto them.
package net.pieroxy.ua.detection;

public enum OSFamily {
	WINDOWS_NT, WINDOWS_MOBILE, WINDOWS, LINUX, MEEGO, RISC, UNIX, CHROMEOS, ANDROID, MACOSX, MACOS, IOS, RIM_TABLET, BBOS,
	OTHER, SERIES40, BADA, SYMBIAN, BSD, OS2, BEOS, WEBOS, PLAYSTATION
}
