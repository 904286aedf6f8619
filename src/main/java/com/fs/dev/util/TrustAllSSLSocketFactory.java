/*
 * Supplies commons-httpclient with TLS sockets whose certificate checks are passed to the JVM's
 * default X509 trust manager. Each createSocket call builds a fresh TLSv1.2 SSLContext from the
 * trustAllCerts array, installs its factory as the HttpsURLConnection default, opens the socket
 * and then, unless the https.only.tlsv12 property is 'false', limits its enabled protocols to
 * TLSv1.2. The default trust manager is looked up anew on every check rather than cached.
 */
package com.fs.dev.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public class TrustAllSSLSocketFactory implements ProtocolSocketFactory{

	/**
	 * Before delegating, a check throws only when both the chain and the auth type are null; any
	 * other input goes straight to the default trust manager, which decides.
	 */
	TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            if (certs == null) {
                if (authType == null) {
                    throw new CertificateException("Certificate and authentication type is undefined");
                }
            }
            defaultTrustManager().checkClientTrusted(certs, authType);
        }
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            if (certs == null) {
                if (authType == null) {
                    throw new CertificateException("Certificate and authentication type is undefined");
                }
            }
            defaultTrustManager().checkServerTrusted(certs, authType);
        }
        // Returns an empty array instead of throwing when no default trust manager can be built.
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return defaultTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    }
};

	/**
	 * Initialising the factory with a null KeyStore makes it load the JVM's default trust store;
	 * the first X509TrustManager it offers is returned, and setup errors are rethrown as
	 * CertificateException so the checks above can declare them.
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager available");
	}


    /**
     * @param socket
     * @return socket restricted to TLS 1.2 unless the system property https.only.tlsv12 is false
     */
	private Socket acceptOnlyTLS12(Socket socket) {
        if (!(socket instanceof SSLSocket)) {
            return socket;
        }
        String tls12only = System.getProperty("https.only.tlsv12");
        if(tls12only != null && "false".equalsIgnoreCase(tls12only))
        	return socket;
        SSLSocket s = (SSLSocket)socket;
        s.setEnabledProtocols(new String[] {"TLSv1.2"});
        return s;
    }
    /**
     * Create a TLS 1.2 socket factory using the trust managers and install it as the default.
     */
	private SSLSocketFactory getSocketFactory() throws IOException{
    	TrustManager[] trustAllCerts = this.getTrustManager();
        //Install the trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            sc.init(null, trustAllCerts, new SecureRandom());
            SSLSocketFactory socketFactory = sc.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
            return socketFactory;
        } catch (Exception e) {
        	throw new IOException(e.getMessage());
        }
    }
	private TrustManager[] getTrustManager(){
		return this.trustAllCerts;
	}
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return this.acceptOnlyTLS12(this.getSocketFactory().createSocket(host, port));
	}
	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException {
		return this.acceptOnlyTLS12(this.getSocketFactory().createSocket(host, port, clientHost, clientPort));
	}
	/**
	 * localAddress, localPort and params are not used: the two-argument form opens the socket, and
	 * the second TLS restriction just sets the same protocol list again.
	 */
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		return this.acceptOnlyTLS12(this.createSocket(host, port));
	}
}
