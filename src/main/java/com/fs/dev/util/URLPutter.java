/*
 * Sends HTTP PUT requests through Commons HttpClient in three body shapes: multipart (string
 * parameter parts followed by file parts), form-url-encoded name/value pairs, or a raw string.
 * Files queued with addFile accumulate in one list until postMultiPart sends them or clearFiles
 * empties it. Each sending path authenticates, obtains the client, applies headers, executes the
 * method from getHttpMethod and returns the response body. A status that isResponseSuccess rejects
 * becomes a URLException carrying the body, status code, reason and URL. main maps command-line
 * flags onto one of these paths.
 */
package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.util.EncodingUtil;

public class URLPutter extends URLHandler {

  /**
   * Files queued by addFile for postMultiPart; the list persists across calls until clearFiles is
   * called.
   */
  private ArrayList<FilePart> files = new ArrayList<FilePart>();

  public URLPutter() {
    super();
  }

  public URLPutter(String url) {
    super();
    setURL(url);
  }

  public static void main(String args[]) {
    try {
      if (args.length > 0) {
        String file = Arguments.getString(args, null, "-file");
        String params = Arguments.getString(args, null, "-param", "-data");
        String saveas = Arguments.getString(args, null, "-s");

        // Handler options such as the URL come from readArguments. -code adds one accepted status,
        // 200 when the flag is absent.
        URLPutter handler = new URLPutter();
        handler.readArguments(args);
        handler.addAcceptResponseCodes(Arguments.getInteger(args, 200, "-code"));

        String user = Arguments.getString(args, null, "-user");
        if (user != null) {
          handler.addParameter("user", user);
        }
        int isz = args.length;
        // Scans every argument for -pr, -hd and -f pairs, so each flag may repeat. A value is used
        // only when '=' occurs after its first character. For example, "a=1" yields name "a" and
        // value "1", while "=1" and "a" are ignored.
        for (int i = 0; i < isz; i++) {
          String para = args[i];
          if (para.equalsIgnoreCase("-pr") && args.length > i + 1) {
            String paramName = args[i + 1];
            int idx = paramName.indexOf('=');
            if (idx > 0) {
              String name = paramName.substring(0, idx);
              String value = paramName.substring(idx + 1);
              handler.addParameter(name, value);
            }
          } else if (para.equalsIgnoreCase("-hd") && args.length > i + 1) {
            String paramName = args[i + 1];
            int idx = paramName.indexOf('=');
            if (idx > 0) {
              String name = paramName.substring(0, idx);
              String value = paramName.substring(idx + 1);
              handler.addHeader(name, value);
            }
          } else if (para.equalsIgnoreCase("-f") && args.length > i + 1) {
            String paramName = args[i + 1];
            int idx = paramName.indexOf('=');
            if (idx > 0) {
              String name = paramName.substring(0, idx);
              String value = paramName.substring(idx + 1);
              File f = new File(value);
              handler.addFile(name, f);
            }
          }
        }

        // Precedence: a non-blank -file is sent alone; otherwise queued -f files go as multipart;
        // otherwise the -param/-data string or a bare request is sent. Only this last branch can
        // save the result with -s.
        if (file != null && file.trim().length() > 0) {
          String result = handler.post(new File(file));
          Console.out.println("result = " + result);
        } else if (handler.getFiles() != null && (!handler.getFiles().isEmpty())) {
          String result = handler.postMultiPart();
          Console.out.println("result = " + result);
        } else {

          String result = null;
          if (params != null) {
            Console.out.println("params = " + params);
            result = handler.post(handler.getURL(), params);
          } else {
            result = handler.post();
          }
          Console.out.println("result = " + result);
          if (result != null && saveas != null) {
            try {
              handler.save(saveas, result);
            } catch (Exception ex) {
              Console.out.print(ex);
            }
          }
        }

      } else {
        usage();
      }

    } catch (Exception ex) {
      Console.out.print(ex);
    }
  }

  public static void usage() {
    Console.out.println("USAGE : " + URLPutter.class);
    Console.out.println("	-url execute url");
    Console.out.println("	-file file to upload");
    Console.out.println("	-user user id");
    Console.out.println("	-enc encoding default UTF-8");
    Console.out.println("	-type content type");
    Console.out.println("	-pr parameter in format name=value");
    Console.out.println("	-hd header in format name=value");
    Console.out.println("	-s save as file name");
  }

  /**
   * Every post overload casts this result to PutMethod, so an override must still return a
   * PutMethod or those calls fail with ClassCastException.
   */
  protected HttpMethodBase getHttpMethod(String url) {
    return new PutMethod(url);
  }

  /**
   * A blank name or a null file is ignored silently rather than rejected.
   */
  public void addFile(String name, File file) throws Exception {
    if (name == null || name.trim().length() == 0) {
      return;
    }
    if (file == null) {
      return;
    }
    files.add(new FilePart(name, file));
  }

  public void clearFiles() {
    files.clear();
  }

  /**
   * Returns the live list, so changes made by a caller affect what postMultiPart later sends.
   */
  public List<FilePart> getFiles() {
    return files;
  }

  /**
   * sample : post(new FilePart("name", new File("my txt")),new FilePart("name2", new File("my txt2")) );
   */
  public String post(FilePart... fileparts) throws Exception {
    // The handler's parameters become string parts, which precede the given file parts in the
    // body.
    StringPart[] parts = serializeParameters();
    return post(getURL(), fileparts, parts);
  }

  public String post(File... files) throws Exception {
    StringPart[] parts = serializeParameters();
    return post(getURL(), files, parts);
  }

  public String post(String url, FilePart... fileparts) throws Exception {
    StringPart[] parts = serializeParameters();
    return post(url, fileparts, parts);
  }

  /**
   * sample : post(URL,FilePart,params );
   */
  public String post(String curURL, FilePart[] fileparts, StringPart... params) throws Exception {
    // A null or blank URL returns null without any request being made.
    if (curURL == null || curURL.trim().length() <= 0) {
      return null;
    }
    long t1 = System.currentTimeMillis();
    Trace.info(this, "post " + curURL + " : " + new Date());

    defaultAuthenticate();
    HttpClient client = getHttpClient();
    PutMethod post = (PutMethod) getHttpMethod(curURL);

    // The content type is reset to null before headers are applied, because the multipart entity
    // supplies its own type.
    setContentType(null);
    assignHeaders(post);

    // The parts array holds parameters first, then files. For example, 2 parameters and 3 files
    // give size 5, with parameters at 0–1 and files at 2–4.
    int size = fileparts == null ? 0 : fileparts.length;
    int len = params != null && params.length > 0 ? params.length : 0;
    size += len;

    Part[] parts = new Part[size];
    if (params != null && params.length > 0) {
      System.arraycopy(params, 0, parts, 0, params.length);
    }
    if (fileparts != null) {
      int isz = fileparts.length;
      for (int i = 0; i < isz; i++) {
        parts[len + i] = fileparts[i];
      }
    }
    Trace.info(this, "parts length = " + parts.length);
    // With no parts at all, no request entity is set and the PUT goes out without a body.
    if (parts.length > 0) {
      MultipartRequestEntity entry = new MultipartRequestEntity(parts, post.getParams());
      post.setRequestEntity(entry);
    }
    printHeaders(post);

    int response = client.executeMethod(post);

    long t2 = System.currentTimeMillis();
    Trace.info(this, "response code = " + response + ", time = " + (t2 - t1) + " msecs.");
    // A rejected status throws instead of returning, so callers never get the body of a failed
    // request as a normal result.
    if (!isResponseSuccess(response)) {
      Trace.info(this, "submit failure : " + post.getStatusLine());
      throw new URLException(post.getResponseBodyAsString(), post.getStatusLine().getStatusCode(), post.getStatusLine().getReasonPhrase(), curURL);
    }
    return post.getResponseBodyAsString();
  }

  public String post(String curURL, File[] files, StringPart... params) throws Exception {
    // Each file becomes an octet-stream part named after the file's own name and using the
    // handler's encoding. A null array returns null before any request is made.
    if (files == null) {
      return null;
    }
    FilePart[] fileparts = new FilePart[files.length];
    int isz = files.length;
    for (int i = 0; i < isz; i++) {
      File f = files[i];
      fileparts[i] = new FilePart(f.getName(), f, "application/octet-stream", getEncoding());
    }
    return post(curURL, fileparts, params);
  }

  public String post(String curURL, NameValuePair... paramValues) throws Exception {
    if (curURL == null || curURL.trim().length() <= 0) {
      return null;
    }
    // When no pairs are passed, the handler's accumulated parameters are sent instead. If both are
    // empty, the request carries no body.
    if (paramValues == null || paramValues.length <= 0) {
      if (!params.isEmpty()) {
        paramValues = new NameValuePair[params.size()];
        params.toArray(paramValues);
      }
    }
    long t1 = System.currentTimeMillis();
    Trace.info(this, "post : " + curURL + " : " + new Date());

    defaultAuthenticate();
    HttpClient client = getHttpClient();
    PutMethod post = (PutMethod) getHttpMethod(curURL);

    assignHeaders(post);

    int len = paramValues != null && paramValues.length > 0 ? paramValues.length : 0;
    if (len > 0) {
      // Pairs are joined as an application form string in the handler's encoding. For example, a=1
      // and b="x y" give "a=1&b=x+y".
      String datas = EncodingUtil.formUrlEncode(paramValues, getEncoding());
      StringRequestEntity entry = new StringRequestEntity(datas, getContentType(), getEncoding());
      post.setRequestEntity(entry);
    }

    printHeaders(post);

    int response = client.executeMethod(post);
    long t2 = System.currentTimeMillis();
    Trace.info(this, "response code = " + response + ", time = " + (t2 - t1) + " msecs.");
    if (!isResponseSuccess(response)) {
      Trace.info(this, "submit failure : " + post.getStatusLine());
      throw new URLException(post.getResponseBodyAsString(), post.getStatusLine().getStatusCode(), post.getStatusLine().getReasonPhrase(), curURL);
    }
    return post.getResponseBodyAsString();

  }

  public String post(String curURL, String datas) throws Exception {
    if (curURL == null || curURL.trim().length() <= 0) {
      return null;
    }
    long t1 = System.currentTimeMillis();
    Trace.info(this, "post : " + curURL + " : " + new Date());

    defaultAuthenticate();
    HttpClient client = getHttpClient();
    PutMethod post = (PutMethod) getHttpMethod(curURL);

    assignHeaders(post);

    // A null, empty or whitespace-only string sends the PUT with no body rather than an empty one.
    if (datas != null && datas.trim().length() > 0) {
      post.setRequestEntity(new StringRequestEntity(datas, getContentType(), getEncoding()));
    }
    printHeaders(post);

    int response = client.executeMethod(post);

    long t2 = System.currentTimeMillis();
    Trace.info(this, "response code = " + response + ", time = " + (t2 - t1) + " msecs.");
    if (!isResponseSuccess(response)) {
      Trace.info(this, "submit failure : " + post.getStatusLine());
      throw new URLException(post.getResponseBodyAsString(), post.getStatusLine().getStatusCode(), post.getStatusLine().getReasonPhrase(), curURL);
    }
    return post.getResponseBodyAsString();
  }

  public String postMultiPart() throws Exception {
    return postMultiPart(getURL());
  }

  public String postMultiPart(String url) throws Exception {
    // With nothing queued, it returns null and sends nothing. Otherwise it copies the list and
    // goes through the multipart path, which also adds the parameters.
    if (files.isEmpty()) {
      return null;
    }
    FilePart[] fileparts = new FilePart[files.size()];
    files.toArray(fileparts);
    return post(url, fileparts);
  }

}
