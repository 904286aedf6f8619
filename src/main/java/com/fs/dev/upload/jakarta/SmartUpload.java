package com.fs.dev.upload.jakarta;

import com.fs.dev.Console;
import com.fs.dev.upload.UploadUtil;
import com.fs.interfaces.VersionInterface;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletRequestWrapper;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.PageContext;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.jakarta.FileCleanerCleanup;
import org.apache.commons.fileupload.servlet.jakarta.ServletFileUpload;

/**
 * For the jakarta servlet API with the apache commons-fileupload jakarta refactor
 * 
 */
public class SmartUpload implements VersionInterface, Serializable {

  /** The servlet request affiliated with this upload. */
  protected ServletRequest                request;
  /** The servlet response affiliated with this upload. */
  protected ServletResponse               response;
  /** The servlet context affiliated with this upload. */
  protected ServletContext                application;
  /** The factory used to create file items */
  private DiskFileItemFactory             factory;
  /** The file upload handler */
  private ServletFileUpload               upload;
  /** The items parsed from the request */
  private List<FileItem>                  items;

  /**
   * Leaves every field null. initialize must run first, or parsing and the setters hit a null
   * factory or parser.
   */
  public SmartUpload() {
    super();
  }

  public SmartUpload(PageContext pageContext) {
    super();
    initialize(pageContext);
  }

  public SmartUpload(PageContext pageContext, int threshold, long maxSize) {
    super();
    initialize(pageContext, threshold, maxSize);
  }

  public SmartUpload(PageContext pageContext, int threshold, long maxSize, File tempdir) {
    super();
    initialize(pageContext, threshold, maxSize, tempdir);
  }

  public SmartUpload(PageContext pageContext, File tempdir) {
    super();
    initialize(pageContext, tempdir);
  }

  /**
   * Utility method determines whether the specified request
   * contains multipart/form data, suitable for uploading files.
   *
   * @return <code>true</code> if the request is multipart,
   *         <code>false</code> otherwise
   */
  public static boolean isMultipartContent(HttpServletRequest request) {
    return ServletFileUpload.isMultipartContent(request);
  }

  /**
   * Clears the parsed list in place, which also empties any copy of that reference handed out by
   * getItems or parseRequest. Call initialize again before reuse.
   */
  public void clear() {
    if (items != null) {// Release current list
      items.clear();
    }
    items = null;
    upload = null;
    factory = null;
    request = null;
    response = null;
    application = null;
  }

  public String fetchVersion() {
    StringBuilder builder = new StringBuilder();
    builder.append(SmartUpload.class);
    builder.append("=$Revision: FS-20220210-091000 $");
    builder.append("\n");
    return builder.toString();
  }

  @Override
  protected void finalize() throws Throwable {
    request = null;
    response = null;
    application = null;
    factory = null;
    upload = null;
    if (items != null) {// Release current list
      items.clear();
    }
    items = null;
    super.finalize();
  }

  /**
   * Return file list
   * @return  List
   * 
   */
  public List<FileItem> getFiles() {
    // Gives null, not an empty list, when there are no parsed items or none of them is a file.
    List<FileItem> result = null;
    if (items != null) {
      for (FileItem item : items) {
        if (item != null && ! item.isFormField()) {
          if (result == null) {
            result = new ArrayList<FileItem>();
          }
          result.add(item);
        }
      }
    }
    return result;
  }

  /**
   * Return all parsed items
   * @return  List
   * 
   */
  public List<FileItem> getItems() {
    return items;
  }

  /**
   * Returns the parameter with the matching name from the uploaded
   * form data.
   *
   * @param name The name of the form field
   * @return The value of the first matching field, or null
   */
  public String getParameter(String name) {
    return UploadUtil.getParameter(items, name);
  }

  /**
   * Returns the parameters matching the given name from the uploaded
   * form data.
   *
   * @param name The name of the parameters desired
   * @return The array of values for this parameter
   */
  public String[] getParameterValues(String name) {
    return UploadUtil.getParameterValues(items, name);
  }

  /**
   * @return the request
   */
  public ServletRequest getRequest() {
    // Until a parse has run, this is the raw request. Afterwards, only the three parameter methods
    // of the wrapper read multipart form fields, and all other calls reach the original request.
    if (items == null) {
      return request;
    }
    return new ServletRequestWrapper(request) {// the form fields come from the parsed multipart data
      public String getParameter(String name) { return SmartUpload.this.getParameter(name); }
      public String[] getParameterValues(String name) { return SmartUpload.this.getParameterValues(name); }
      public Enumeration<String> getParameterNames() { return UploadUtil.getParameterNames(items); }
    };
  }

  /**
   * @return the response
   */
  public ServletResponse getResponse() {
    return response;
  }

  /**
   * Initializes the instance with the default threshold and size limit.
   * @param pageContext
   *          The pageContext, get from the servlet.
   */
  public void initialize(PageContext pageContext) {
    // 512 bytes is the in-memory limit per part, and 1,000,000,000 bytes (about 1 GB) is the limit
    // for the whole request.
    initialize(pageContext, 512, 1000000000L);
  }

  /**
   * Initializes the state of the instance based on the parameters.
   * @param pageContext
   *          The pageContext, get from the servlet.
   */
  public void initialize(PageContext pageContext, int threshold, long sizeMax) {
    initialize(pageContext, threshold, sizeMax, null);
  }

  /**
   * Order matters: the factory gets its threshold and repository before the parser is built on it.
   * The default repository is "<web app real path>/uploaded/temp", created on demand. Errors are
   * printed and swallowed, leaving the factory's own default.
   */
  public void initialize(PageContext pageContext, int threshold, long sizeMax, File tempdir) {
    this.application = pageContext.getServletContext();
    this.request = pageContext.getRequest();
    this.response = pageContext.getResponse();
    factory = new DiskFileItemFactory();
    factory.setSizeThreshold(threshold);
    if (tempdir != null) {
      factory.setRepository(tempdir);
    } else {
      try {// Set default temp path in servlet
        final String fs_temppath = request.getServletContext().getRealPath("") + File.separator + "uploaded" + File.separator + "temp";
        tempdir = new File(fs_temppath);
        if (! tempdir.exists()) {
          tempdir.mkdirs();
        }
        factory.setRepository(tempdir);
      } catch (Throwable ex) {
        Console.out.println(ex);
      }
    }
    upload = new ServletFileUpload(factory);
    // This caps the entire request, not a single file. A larger request makes parseRequest throw.
    upload.setSizeMax(sizeMax);
    // The tracker removes temporary files when their items are collected. If obtaining it fails,
    // the error is printed and no cleanup tracking is done.
    try {// Bind to servlet context
      factory.setFileCleaningTracker(FileCleanerCleanup.getFileCleaningTracker(this.application));
    } catch (Throwable ex) {
      Console.out.print(ex);// Can't support
    }
  }

  public void initialize(PageContext pageContext, File tempdir) {
    initialize(pageContext, 512, 1000000000L, tempdir);
  }

  /**
   * Processes an RFC 1867 compliant
   * <code>multipart/form-data</code> stream.
   *
   * @param request The servlet request to be parsed.
   *
   * @return A list of <code>FileItem</code> instances parsed from the
   *         request, in the order that they were transmitted.
   *
   * @exception Exception if the request is not multipart or there are
   *                      problems reading/parsing the request or storing files.
   */
  public List<FileItem> parseRequest(HttpServletRequest request) throws Exception {
    // Non-multipart requests fail here without consuming the body, and the items already held are
    // kept.
    if (! isMultipartContent(request)) {
      throw new ServletException("Not supported format (multipart need)");
    }
    // Overwrites the items from any earlier parse.
    items = upload.parseRequest(request);
    return items;
  }

  /**
   * Specifies an instance of ProgressListener to be used to
   * obtain progress information on the upload.
   *
   * @param progressListener The instance of ProgressListener to be
   *                         used for progress monitoring.
   */
  public void setProgressListener(ProgressListener progressListener) {
    upload.setProgressListener(progressListener);
  }

  /**
   * Sets the directory used to temporarily store files that
   * are larger than the configured size threshold.
   *
   * @param temporaryDirectory The directory in which temporary files will be located.
   *
   * @see DiskFileItemFactory#setRepository(File)
   */
  public void setRepository(File temporaryDirectory) {
    factory.setRepository(temporaryDirectory);
  }

  /**
   * Sets the maximum allowed size of a complete request.
   *
   * @param sizeMax The allowed size of a complete request.
   */
  public void setSizeMax(long sizeMax) {
    upload.setSizeMax(sizeMax);
  }

  /**
   * Sets the size, in bytes, above which uploaded items are
   * stored on disk instead of in memory.
   *
   * @param sizeThreshold The threshold, in bytes.
   *
   * @see DiskFileItemFactory#setSizeThreshold(int)
   */
  public void setSizeThreshold(int sizeThreshold) {
    // This changes the same factory the parser uses, so the next parse picks it up.
    factory.setSizeThreshold(sizeThreshold);
  }

  /**
   * Sets the maximum allowed size of a complete request, same as
   * {@link #setSizeMax(long)}.
   *
   * @param sizeMax The allowed request size of a complete request.
   */
  public void setTotalMaxFileSize(long sizeMax) {
    upload.setSizeMax(sizeMax);
  }

  /**
   * Parses the request stored by initialize. A request that is not an HttpServletRequest fails the
   * cast.
   */
  public List<FileItem> upload() throws Exception {
    items = this.parseRequest((HttpServletRequest) this.request);
    return items;
  }
}// End of class
