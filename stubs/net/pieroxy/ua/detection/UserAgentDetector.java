// Stand-in for net.pieroxy.ua.detection.UserAgentDetector (pieroxy user-agent detection, not served by any registry).
// The parsing is done by eu.bitwalker.useragentutils (UserAgentUtils 1.21).
package net.pieroxy.ua.detection;

import eu.bitwalker.useragentutils.UserAgent;

public class UserAgentDetector {

	public UserAgentDetectionResult parseUserAgent(String agent) {
		return new UserAgentDetectionResult(UserAgent.parseUserAgentString(agent));
	}
}
