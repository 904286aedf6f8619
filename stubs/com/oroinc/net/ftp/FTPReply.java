// Stand-in for com.oroinc.net.ftp.FTPReply (ORO NetComponents, not served by any registry).
// Hands the work on to org.apache.commons.net.ftp.FTPReply of commons-net 3.11.1.
package com.oroinc.net.ftp;

public class FTPReply {

	public static boolean isPositiveCompletion(int reply) {
		return org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(reply);
	}
}
