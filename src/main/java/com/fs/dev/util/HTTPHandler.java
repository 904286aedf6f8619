/*
 * Sends form-encoded or raw-string HTTP requests, POST by default, through Apache HttpClient and
 * returns the response body as text. Static getClientInstance overloads all funnel into one
 * synchronized method that builds clients with createHttpClient and caches them by a key made from
 * proxy, timeout and pool settings, so equally configured handlers share one client, its
 * connection pool and its cookie store. An instance uses its own client only once setHttpClient or
 * renewHttpClient has set one; until then getHttpClient falls back to the shared cache. Each post
 * builds a fresh request, applies headers from assignHeaders, attaches the entity and throws
 * URLException when isResponseSuccess rejects the status code.
 */
package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.misc.SimpleAuthenticator;

import java.io.File;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.ProxyAuthenticationStrategy;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

public class HTTPHandler extends URLExpress {

    /**
     * Cache of built clients keyed by the string made in the three-argument getClientInstance; the
     * map is not thread-safe by itself, so it is only read or written inside that synchronized
     * method.
     */
    private static final Map<String, HttpClient> _clients = new HashMap<>();

    /**
     * Client owned by this handler; when null, getHttpClient uses the shared cached client
     * instead.
     */
    private HttpClient client = null;

    /**
     * Form fields added by addParameter and readArguments; post() turns them into the URL-encoded
     * body.
     */
    List<NameValuePair> params = new ArrayList<>();

    /**
     * Extra request headers added by addHeader; assignHeaders copies them onto each request.
     */
    List<NameValuePair> heads = new ArrayList<>();

    /**
     * Exposed through its getter and setter; the post methods in this class build their entities
     * without reading it.
     */
    private ContentType entityContentType = ContentType.DEFAULT_BINARY;

    public HTTPHandler() {
        init();
    }

    public HTTPHandler(String url) {
        setURL(url);
        init();
    }

    static HttpClient createHttpClient(ProxyConfig proxyConfig, TimeConfig timeout) throws Exception {
        return createHttpClient(proxyConfig, timeout, null);
    }

    /**
     * Builds a new client every call, with no caching; callers wanting reuse go through
     * getClientInstance. The timeout argument must not be null, since its getters are read
     * unconditionally when the request config is built.
     */
    static HttpClient createHttpClient(ProxyConfig proxyConfig, TimeConfig timeout, HttpConfig httpConfig) throws Exception {

        String[] supportedProtocols = null;
        if (httpConfig == null) {
            // With no HttpConfig, only TLS 1.1 and 1.2 are offered on https connections.
            supportedProtocols = new String[]{"TLSv1.1", "TLSv1.2"};
        } else {
            supportedProtocols = httpConfig.getSupportedProtocols();
        }
        SSLContext sslContext = SSLContexts.createDefault();

        // The null cipher list leaves cipher choice to the library, while the default hostname
        // verifier still checks the server name against its certificate.
        SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(sslContext, supportedProtocols, null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", sslSocketFactory)
                .build();

        HttpClientBuilder clientBuilder = HttpClientBuilder.create();

        // The proxy route, credentials and system-property settings are applied only when a proxy
        // is configured; otherwise the builder keeps its defaults.
        if (proxyConfig != null && proxyConfig.hasConfig()) {
            HttpHost proxy = new HttpHost(proxyConfig.getHost(), proxyConfig.getPort());

            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            // Credentials are scoped to the proxy host and port only, so they are never offered to
            // the target server.
            if (proxyConfig.getUser() != null) {
                credsProvider.setCredentials(
                        new AuthScope(proxy),
                        new UsernamePasswordCredentials(proxyConfig.getUser(), proxyConfig.getPassword()));
            }

            DefaultProxyRoutePlanner routePlanner = new DefaultProxyRoutePlanner(proxy);
            clientBuilder.useSystemProperties();
            clientBuilder.setProxy(proxy);
            clientBuilder.setRoutePlanner(routePlanner);
            clientBuilder.setDefaultCredentialsProvider(credsProvider);
            clientBuilder.setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy());
        }

        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(
                socketFactoryRegistry);

        clientBuilder.setConnectionManager(connManager);
        // Every new client gets its own cookie store, but cached clients are shared, so cookies
        // carry over between handlers that resolve to the same cache key.
        clientBuilder.setDefaultCookieStore(new BasicCookieStore());

        if (httpConfig != null) {
            // Zero or negative limits leave the pool manager's own per-route and total defaults in
            // place.
            if (httpConfig.getMaxPerRoute() > 0) {
                connManager.setDefaultMaxPerRoute(httpConfig.getMaxPerRoute());
            }
            if (httpConfig.getMaxTotal() > 0) {
                connManager.setMaxTotal(httpConfig.getMaxTotal());

            }
        }
        // These become the per-request defaults for every call made through this client.
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(timeout.getConnectionTimeout())
                .setConnectionRequestTimeout(timeout.getConnectionRequestTimeout())
                .setSocketTimeout(timeout.getSocketTimeout())
                .build();
        clientBuilder.setDefaultRequestConfig(config);

        HttpClient client = clientBuilder.build();
        return client;
    }

    /**
     * Defaults to no proxy, which reaches the ProxyConfig overload and so a 5000 ms TimeConfig.
     */
    public static HttpClient getClientInstance() throws Exception {
        return getClientInstance((ProxyConfig) null);
    }

    public static HttpClient getClientInstance(HttpConfig httpConfig) throws Exception {
        // Uses a TimeConfig built by its no-argument constructor together with the given pool and
        // protocol settings.
        return getClientInstance(null, new TimeConfig(), httpConfig);
    }

    public static HttpClient getClientInstance(int timeout) throws Exception {
        return getClientInstance(null, timeout);
    }

    public static HttpClient getClientInstance(ProxyConfig proxyConfig) throws Exception {
        // The 5000 value is handed to TimeConfig(int), which decides how it maps onto the three
        // timeouts.
        return getClientInstance(proxyConfig, 5000);
    }

    public static HttpClient getClientInstance(ProxyConfig proxyConfig, int timeout) throws Exception {
        return getClientInstance(proxyConfig, new TimeConfig(timeout));
    }

    public static HttpClient getClientInstance(ProxyConfig proxyConfig, TimeConfig timeout) throws Exception {
        return getClientInstance(proxyConfig, timeout, null);
    }

    /**
     * The key joins proxy, timeout and pool parts with "|". For example, with no proxy, timeouts
     * 1000, 2000 and 3000 and no HttpConfig, it is "|1000,2000,3000|". Any difference in proxy
     * password, timeouts or protocol list gives a separate client.
     */
    public static synchronized HttpClient getClientInstance(ProxyConfig proxyConfig, TimeConfig timeout, HttpConfig httpConfig) throws Exception {
        String key = (proxyConfig == null || !proxyConfig.hasConfig() ? "" : proxyConfig.getHost() + ":" + proxyConfig.getPort() + ":" + proxyConfig.getUser() + ":" + proxyConfig.getPassword())
                + "|" + timeout.getConnectionTimeout() + "," + timeout.getConnectionRequestTimeout() + "," + timeout.getSocketTimeout()
                + "|" + (httpConfig == null ? "" : httpConfig.getMaxPerRoute() + "," + httpConfig.getMaxTotal() + "," + Arrays.toString(httpConfig.getSupportedProtocols()));
        HttpClient client = _clients.get(key);
        // On a cache miss the new client is stored, so later calls with the same key return the
        // same instance.
        if (client == null) {
            client = createHttpClient(proxyConfig, timeout, httpConfig);
            _clients.put(key, client);
        }
        return client;
    }

    public static HttpClient getClientInstance(TimeConfig timeout) throws Exception {
        return getClientInstance(null, timeout);
    }

    private void init() {

    }

    /**
     * Every header here is set with setHeader, which replaces any earlier header of the same name.
     * That means entries in getHeaders, applied last, override Content-Type, Charset or
     * Authorization chosen above.
     */
    protected void assignHeaders(HttpRequestBase http) {
        if (getContentType() != null
                && getContentType().trim().length() > 0) {
            http.setHeader("Content-Type", getContentType());
        }
        if (getEncoding() != null
                && getEncoding().trim().length() > 0) {
            http.setHeader("Charset", getEncoding());
        }
        // Basic credentials take priority over a preset Authorization value. For example, user "a"
        // and password "b" give "a:b", which encodes to "YTpi" and is sent as "Basic YTpi";
        // getBytes uses the platform default charset.
        if (getBasicUser() != null && getBasicUser().trim().length() > 0) {
            String key = getBasicUser() + ":" + getBasicPassword();

            byte[] byteArray = Base64.encodeBase64(key.getBytes());

            String keyBase64 = new String(byteArray);

            Trace.info(this, "basic authorize : " + getBasicUser());

            http.setHeader("Authorization", "Basic " + keyBase64);

        } else if (getAuthorization() != null && getAuthorization().trim().length() > 0) {
            http.setHeader("Authorization", getAuthorization());
        }
        if (getHeaders() != null && !getHeaders().isEmpty()) {
            for (NameValuePair nv : getHeaders()) {
                // Headers whose name or value is blank after trimming are skipped here, even
                // though addHeader accepts an empty value.
                if (nv != null && nv.getName() != null && nv.getName().trim().length() > 0
                        && nv.getValue() != null && nv.getValue().trim().length() > 0) {
                    http.setHeader(nv.getName(), nv.getValue());
                }
            }
        }

    }

    /**
     * Authenticator.setDefault is process-wide, so this changes proxy authentication for every
     * java.net connection in the JVM, not only this handler. It runs on every post and replaces
     * any earlier default.
     */
    protected void defaultAuthenticate() {
        if (getProxyUser() != null && getProxyUser().trim().length() > 0
                && getProxyPassword() != null) {
            Trace.info(this, "proxy user : " + getProxyUser());
            Authenticator.setDefault(new SimpleAuthenticator(getProxyUser(), getProxyPassword()));
        }

    }

    /**
     * Subclasses override this to choose the request method; a non-entity request makes both post
     * methods drop their body data, and a null return makes them return null without sending.
     */
    protected HttpRequestBase getHttpMethod(String url) {
        return new HttpPost(url);
    }

    /**
     * Logs each cookie's name, value, persistence, expiry and comment; a null store or list is
     * ignored.
     */
    protected void printCookies(CookieStore cookieStore) {
        if (cookieStore == null) {
            return;
        }
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies == null) {
            return;
        }
        for (Cookie cookie : cookies) {
            Trace.info(this, "Cookie: " + cookie.getName()
                    + ", Value: " + cookie.getValue()
                    + ", IsPersistent?: " + cookie.isPersistent()
                    + ", Expiry Date: " + cookie.getExpiryDate()
                    + ", Comment: " + cookie.getComment());
        }
    }

    /**
     * Logs every header on the prepared request at debug level, after assignHeaders has run.
     */
    protected void printHeaders(HttpRequestBase http) {
        if (http == null) {
            return;
        }
        Header[] hdrs = http.getAllHeaders();
        if (hdrs == null) {
            return;
        }
        for (Header h : hdrs) {
            Trace.debug(this, h.getName() + "=" + h.getValue());
        }
    }

    /**
     * Called by both post methods right after execute, before the body is read; empty here, so
     * subclasses can override it.
     */
    protected void printResponse(HttpResponse response) {

    }

    public void addFile(String name, File file) {

    }

    /**
     * Blank names and null values are ignored; duplicates are kept in order, and assignHeaders
     * later applies them in that order.
     */
    public void addHeader(String name, String value) {
        if (name == null || name.trim().length() == 0) {
            return;
        }
        if (value == null) {
            return;
        }
        heads.add(new BasicNameValuePair(name, value));
    }

    /**
     * Same rules as addHeader: blank names and null values are dropped and repeated names are all
     * sent.
     */
    public void addParameter(String name, String value) {
        if (name == null || name.trim().length() == 0) {
            return;
        }
        if (value == null) {
            return;
        }
        params.add(new BasicNameValuePair(name, value));
    }

    /**
     * Clears both fields and headers so the handler can be reused for an unrelated request.
     */
    public void clear() {
        params.clear();
        heads.clear();
    }

    public void clearHeaders() {
        heads.clear();
    }

    public void clearParameters() {
        params.clear();
    }

    public ContentType getEntityContentType() {
        return entityContentType;
    }

    /**
     * Creates the list lazily if it was nulled, so callers always get a non-null list they may
     * change directly.
     */
    public List<NameValuePair> getHeaders() {
        if (heads == null) {
            heads = new ArrayList<>();
        }
        return heads;
    }

    /**
     * Prefers the client set on this instance; otherwise it returns the shared cached client for
     * this handler's proxy, built with the 5000 ms default.
     */
    public HttpClient getHttpClient() throws Exception {
        if (client != null) {
            return client;
        }
        return getClientInstance(getProxy());
    }

    public List<NameValuePair> getParameters() {
        if (params == null) {
            params = new ArrayList<>();
        }
        return params;
    }

    /**
     * An empty field list becomes null, so the request is sent without a body.
     */
    public String post() throws Exception {

        NameValuePair[] pairs = null;
        if (!params.isEmpty()) {
            pairs = new NameValuePair[params.size()];
            params.toArray(pairs);
        }
        return post(getURL(), pairs);
    }

    /**
     * Returns null without sending when the URL is blank or getHttpMethod gives null. Otherwise it
     * throws URLException for a status that isResponseSuccess rejects.
     */
    public String post(final String curURL, NameValuePair... datas) throws Exception {
        if (curURL == null || curURL.trim().length() == 0) {
            return null;
        }

        long t1 = System.currentTimeMillis();
        Trace.info(this, new Date());
        Trace.info(this, "post : " + curURL + " : " + new Date());
        defaultAuthenticate();
        HttpClient client = getHttpClient();

        HttpRequestBase http = getHttpMethod(curURL);
        if (http == null) {
            return null;
        }
        assignHeaders(http);
        // The fields become an application/x-www-form-urlencoded body only when the request can
        // carry one.
        if (datas != null && datas.length > 0) {
            if (http instanceof HttpEntityEnclosingRequestBase) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(Arrays.asList(datas));
                ((HttpEntityEnclosingRequestBase) http).setEntity(entity);
            }
        }
        printHeaders(http);
        // Execution goes through getHttpClient's client, so timeouts, proxy and pooling come from
        // how that client was built.
        HttpResponse response = client.execute(http);
        long t2 = System.currentTimeMillis();
        Trace.info(this, "response time = " + (t2 - t1) + " msecs. : " + response);

        printResponse(response);
        String body = null;
        if (response != null) {
            int code = response.getStatusLine().getStatusCode();
            Trace.info(this, "response code = " + code);
            // The body is read before the status check so the exception raised below can carry the
            // server's error text.
            body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
            if (!isResponseSuccess(code)) {
                Trace.info(this, "submit failure : " + response.getStatusLine().getStatusCode() + " : "
                        + response.getStatusLine().getReasonPhrase());
                throw new URLException(body, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase(), curURL);

            }

        }
        return body;

    }

    /**
     * Same flow as the form variant, but the string is sent as-is as the body; a blank string
     * sends no body.
     */
    public String post(String curURL, String datas) throws Exception {
        if (curURL == null || curURL.trim().length() == 0) {
            return null;
        }

        long t1 = System.currentTimeMillis();
        Trace.info(this, new Date());
        Trace.info(this, "post : " + curURL + " : " + new Date());
        defaultAuthenticate();
        HttpClient client = getHttpClient();
        HttpRequestBase http = getHttpMethod(curURL);
        if (http == null) {
            return null;
        }
        assignHeaders(http);
        if (datas != null && datas.trim().length() > 0) {
            if (http instanceof HttpEntityEnclosingRequestBase) {
                // The entity is encoded with getCharSet, while the Content-Type header still comes
                // from assignHeaders.
                StringEntity entity = new StringEntity(datas, getCharSet());
                ((HttpEntityEnclosingRequestBase) http).setEntity(entity);
            }
        }
        printHeaders(http);

        HttpResponse response = client.execute(http);
        long t2 = System.currentTimeMillis();
        Trace.info(this, "response time = " + (t2 - t1) + " msecs. : " + response);

        printResponse(response);
        String body = null;
        if (response != null) {
            int code = response.getStatusLine().getStatusCode();
            Trace.info(this, "response code = " + code);
            body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
            if (!isResponseSuccess(code)) {
                Trace.info(this, "submit failure : " + response.getStatusLine().getStatusCode() + " : "
                        + response.getStatusLine().getReasonPhrase());
                throw new URLException(body, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase(), curURL);

            }

        }
        return body;

    }

    /**
     * After the base class handles its options, each "-pr", "-hd" or "-f" flag takes the next
     * argument as name=value. The split is at the first '=', so "q=1=2" yields name "q" and value
     * "1=2", and an argument starting with '=' is skipped. The value token is not skipped by the
     * loop, so it is also tested as a flag on the next pass.
     */
    @Override
    public void readArguments(String[] args) {
        super.readArguments(args);
        if (args == null) {
            return;
        }
        int isz = args.length;
        String para;
        String paramName;
        for (int i = 0; i < isz; i++) {
            para = args[i];
            if (para.equalsIgnoreCase("-pr") && args.length > (i + 1)) {
                paramName = args[i + 1];
                int idx = paramName.indexOf('=');
                if (idx > 0) {
                    String name = paramName.substring(0, idx);
                    String value = paramName.substring(idx + 1);
                    addParameter(name, value);
                }
            } else if (para.equalsIgnoreCase("-hd") && args.length > (i + 1)) {
                paramName = args[i + 1];
                int idx = paramName.indexOf('=');
                if (idx > 0) {
                    String name = paramName.substring(0, idx);
                    String value = paramName.substring(idx + 1);
                    addHeader(name, value);
                }
            } else if (para.equalsIgnoreCase("-f") && args.length > (i + 1)) {
                paramName = args[i + 1];
                int idx = paramName.indexOf('=');
                if (idx > 0) {
                    String name = paramName.substring(0, idx);
                    String value = paramName.substring(idx + 1);
                    File f = new File(value);
                    addFile(name, f);
                }
            }
        }

    }

    /**
     * Like getClientInstance, the no-argument form uses a 5000 ms timeout.
     */
    public void renewHttpClient() throws Exception {
        renewHttpClient(5000);
    }

    public void renewHttpClient(HttpConfig httpConfig) throws Exception {
        // Uses TimeConfig's no-argument constructor along with the given pool and protocol
        // settings.
        renewHttpClient(new TimeConfig(), httpConfig);
    }

    public void renewHttpClient(int timeout) throws Exception {
        renewHttpClient(new TimeConfig(timeout));
    }

    public void renewHttpClient(TimeConfig timeout) throws Exception {
        renewHttpClient(timeout, null);
    }

    /**
     * Always builds a new client outside the cache and binds it to this handler only, so other
     * handlers keep using their own or the shared clients.
     */
    public void renewHttpClient(TimeConfig timeout, HttpConfig httpConfig) throws Exception {
        HttpClient aclient = createHttpClient(getProxy(), timeout, httpConfig);
        setHttpClient(aclient);
    }

    public void setEntityContentType(ContentType entityContentType) {
        this.entityContentType = entityContentType;
    }

    public void setHttpClient(HttpClient client) {
        this.client = client;
    }

    /**
     * Each submit form delegates to the matching post method.
     */
    public String submit() throws Exception {
        return post();
    }

    public String submit(final String curURL, NameValuePair... datas) throws Exception {
        return post(curURL, datas);
    }

    public String submit(String curURL, String datas) throws Exception {
        return post(curURL, datas);
    }

}
