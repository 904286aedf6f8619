// Stand-in for com.oroinc.net.ftp.FTPClient (ORO NetComponents, not served by any registry).
// Hands the work on to org.apache.commons.net.ftp.FTPClient of commons-net 3.11.1.
package com.oroinc.net.ftp;

public class FTPClient extends org.apache.commons.net.ftp.FTPClient {
}
