// Stand-in for net.pieroxy.ua.detection.UserAgentDetectionResult and the Browser, OS, Device and label types it hands out
// (pieroxy user-agent detection, not served by any registry). Reads a parsed eu.bitwalker.useragentutils.UserAgent.
package net.pieroxy.ua.detection;

import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;
import eu.bitwalker.useragentutils.Version;

public class UserAgentDetectionResult {
	private final UserAgent agent;

	UserAgentDetectionResult(UserAgent agent) {
		this.agent = agent;
	}

	public Browser getBrowser() {
		return new Browser();
	}

	public OS getOperatingSystem() {
		return new OS();
	}

	public Device getDevice() {
		return new Device();
	}

	/** A name with a label, as vendors, manufacturers and device types are. */
	public static class Label {
		private final String label;

		Label(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	}

	public class Browser {

		public String getDescription() {
			return agent.getBrowser().getGroup().getName();
		}

		public String getFullVersion() {
			Version version = agent.getBrowserVersion();
			return version == null ? null : version.getVersion();
		}

		public String getVersion() {
			Version version = agent.getBrowserVersion();
			return version == null ? null : version.getMajorVersion() + "." + version.getMinorVersion();
		}

		public Label getVendor() {
			return new Label(agent.getBrowser().getManufacturer().getName());
		}

		public BrowserFamily getFamily() {
			eu.bitwalker.useragentutils.Browser browser = agent.getBrowser();
			OperatingSystem os = agent.getOperatingSystem().getGroup();
			switch (browser.getGroup()) {
				case IE:
					return BrowserFamily.IE;
				case FIREFOX:
					return BrowserFamily.FIREFOX;
				case CHROME:
					return BrowserFamily.CHROME;
				case OPERA:
					return browser.getRenderingEngine() == eu.bitwalker.useragentutils.RenderingEngine.PRESTO ? BrowserFamily.OPERA : BrowserFamily.NEW_OPERA;
				case SAFARI:
					return os == OperatingSystem.ANDROID ? BrowserFamily.ANDROID : BrowserFamily.SAFARI;
				case APPLE_WEB_KIT:
					return os == OperatingSystem.IOS ? BrowserFamily.IOS : BrowserFamily.OTHER_WEBKIT;
				case NETFRONT:
					return BrowserFamily.NETFRONT;
				case LYNX:
					return BrowserFamily.TEXTBASED;
				case DOWNLOAD:
				case CFNETWORK:
					return BrowserFamily.LIBRARY;
				case EDGE: // no family of its own: left to BrowserDetector's keyword matching
				case UNKNOWN:
					return BrowserFamily.UNKNOWN;
				default:
					break;
			}
			switch (browser.getRenderingEngine()) {
				case TRIDENT:
					return BrowserFamily.OTHER_TRIDENT;
				case GECKO:
					return BrowserFamily.OTHER_GECKO;
				case WEBKIT:
				case BLINK:
					return BrowserFamily.OTHER_WEBKIT;
				case KHTML:
					return BrowserFamily.KHTML;
				default:
					return BrowserFamily.OTHER;
			}
		}
	}

	public class OS {

		public String getDescription() {
			return agent.getOperatingSystem().getGroup().getName();
		}

		/** The rest of the system name after its group name, e.g. "10" of "Windows 10". */
		public String getVersion() {
			String name = agent.getOperatingSystem().getName();
			String group = getDescription();
			if (!name.startsWith(group)) {
				return "";
			}
			int idx = name.indexOf('(');
			return name.substring(group.length(), idx < 0 ? name.length() : idx).trim();
		}

		public OSFamily getFamily() {
			OperatingSystem os = agent.getOperatingSystem();
			switch (os.getGroup()) {
				case WINDOWS:
					return os.isMobileDevice() ? OSFamily.WINDOWS_MOBILE : OSFamily.WINDOWS;
				case ANDROID:
				case GOOGLE_TV:
					return OSFamily.ANDROID;
				case IOS:
					return OSFamily.IOS;
				case MAC_OS_X:
					return OSFamily.MACOSX;
				case MAC_OS:
					return OSFamily.MACOS;
				case LINUX:
				case KINDLE:
				case MAEMO:
				case TIZEN:
					return OSFamily.LINUX;
				case CHROME_OS:
					return OSFamily.CHROMEOS;
				case MEEGO:
					return OSFamily.MEEGO;
				case SUN_OS:
					return OSFamily.UNIX;
				case BLACKBERRY:
					return OSFamily.BBOS;
				case BLACKBERRY_TABLET:
					return OSFamily.RIM_TABLET;
				case SYMBIAN:
					return OSFamily.SYMBIAN;
				case SERIES40:
					return OSFamily.SERIES40;
				case BADA:
					return OSFamily.BADA;
				case WEBOS:
				case PALM:
					return OSFamily.WEBOS;
				case PSP:
					return OSFamily.PLAYSTATION;
				default:
					return OSFamily.OTHER;
			}
		}
	}

	public class Device {

		public Label getDeviceType() {
			return new Label(agent.getOperatingSystem().getDeviceType().getName());
		}

		/** The device bitwalker names within the system name, e.g. "iPhone" of "iOS 11 (iPhone)". */
		public String getDevice() {
			String name = agent.getOperatingSystem().getName();
			int idx = name.indexOf('(');
			return idx < 0 ? "" : name.substring(idx + 1, name.indexOf(')', idx));
		}

		public Label getManufacturer() {
			return new Label(agent.getOperatingSystem().getManufacturer().getName());
		}
	}
}
