/*
 * Looks up error messages by code and language, using tables read from a JSON array or, if that
 * parse fails, from XML. A static table is filled when the class loads and again by reload, and it
 * maps upper-cased codes to per-language messages. Instances made by create keep their own table,
 * read from an error_config.xml under a given directory or from a named file. getError reads only
 * the static table, while getFault tries the instance table first and then falls back to getError.
 * Both default the language to "EN", apply arguments and pass a found message through
 * nativeToUnicode; otherwise they return the caller's default or a "[code] Error code not found"
 * text.
 */
package com.fs.bean.util;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErrorConfig
  extends VersionAdapter
  implements Serializable
{
  /**
   * Shared table from upper-cased error code to a map of language tag to message, written by
   * setConfig and read by getError. Entries are only put, never cleared, so a code missing from a
   * later reload keeps its earlier messages.
   */
  private static Map<String, Map<String, String>> varhat = new HashMap<>();
  
  /**
   * Charset used by load to decode JSON input; create sets it to GlobalConfig's encoding unless
   * the caller passes one.
   */
  private String encoding = "UTF-8";
  /**
   * Per-instance counterpart of varhat, written by setConfigure during load and consulted first by
   * getFault.
   */
  private Map<String, Map<String, String>> myhat = new HashMap<>();
  
  static
  {
    // Filling the static table here lets getError work without any explicit setup call.
    reload();
  }
  
  private ErrorConfig() {}
  
  private ErrorConfig(String encoding)
  {
    setEncoding(encoding);
  }
  
  public static ErrorConfig create(HttpServletRequest request)
  {
    return create(request, GlobalConfig.getEncoding());
  }
  
  public static ErrorConfig create(HttpServletRequest request, String encoding)
  {
    // The web application's root path plus WEB-INF/classes becomes the directory searched by
    // create(String, String).
    String realPath = request.getSession().getServletContext().getRealPath("");
    String classesPath = realPath + File.separator + "WEB-INF" + File.separator + "classes";
    
    return create(classesPath, encoding);
  }
  
  /**
   * Same as the jakarta overloads, but for the javax servlet request type, so code on either
   * servlet API can build an instance.
   */
  public static ErrorConfig create(javax.servlet.http.HttpServletRequest request)
  {
    return create(request, GlobalConfig.getEncoding());
  }
  
  public static ErrorConfig create(javax.servlet.http.HttpServletRequest request, String encoding)
  {
    String realPath = request.getSession().getServletContext().getRealPath("");
    String classesPath = realPath + File.separator + "WEB-INF" + File.separator + "classes";
    
    return create(classesPath, encoding);
  }
  
  public static ErrorConfig create(String path)
  {
    return create(path, GlobalConfig.getEncoding());
  }
  
  /**
   * Never throws: any I/O or parse failure is printed and the instance is still returned. A null,
   * blank or non-existent path gives an instance with an empty table, whose getFault then answers
   * only from the static table.
   */
  public static ErrorConfig create(String path, String encoding)
  {
    ErrorConfig config = new ErrorConfig(encoding);
    try
    {
      if ((path != null) && (path.trim().length() > 0))
      {
        String fileName = "error_config.xml";
        File location = new File(path);
        // For a directory, error_config.xml is tried directly inside it, then in its META-INF
        // subdirectory; for "/app/classes" that is "/app/classes/error_config.xml", then
        // "/app/classes/META-INF/error_config.xml". If neither exists nothing is loaded.
        if (location.exists()) {
          if (location.isDirectory())
          {
            String fullFileName = location.getAbsolutePath() + File.separator + fileName;
            Console.out.println("loading " + fullFileName);
            File configFile = new File(fullFileName);
            if (!configFile.exists())
            {
              fullFileName = location.getAbsolutePath() + 
                File.separator + "META-INF" + 
                File.separator + fileName;
              Console.out.println("loading " + fullFileName);
              configFile = new File(fullFileName);
            }
            if (configFile.exists()) {
              try (FileInputStream fileInput = new FileInputStream(configFile)) {
                config.load(fileInput);
              }
            }
          }
          else
          {
            // A path naming a file is loaded as is, whatever the file is called.
            Console.out.println("loading " + path);
            try (FileInputStream fileInput = new FileInputStream(location)) {
              config.load(fileInput);
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      Console.out.println(ex.getMessage());
    }
    return config;
  }
  
  public static String getError(String errorCode)
  {
    return getError(errorCode, null);
  }
  
  public static String getError(String errorCode, String defaultError)
  {
    return getError(errorCode, defaultError, "EN");
  }
  
  public static String getError(String errorCode, String defaultError, String language)
  {
    return getError(errorCode, defaultError, language, null);
  }
  
  /**
   * The error code is upper-cased for the lookup, so "e01" and "E01" find the same entry, but the
   * language tag must match exactly: "en" does not find a message stored under "EN".
   */
  public static String getError(String errorCode, String defaultError, String language, String[] arguments)
  {
    if (errorCode == null) {
      return null;
    }
    Object reloadFlag = varhat.get("reload");
    if ((reloadFlag != null) && ("true".equalsIgnoreCase(reloadFlag.toString()))) {
      reload();
    }
    if ((language == null) || (language.trim().length() <= 0)) {
      language = "EN";
    }
    String message = null;
    Map<String, String> langmap = varhat.get(errorCode.toUpperCase());
    if (langmap != null) {
      message = langmap.get(language);
    }
    // Arguments go through BeanUtility.replaceMessage, with the looked-up message passed both as
    // the template and as the fallback.
    if (arguments != null) {
      message = BeanUtility.replaceMessage(message, arguments, message);
    }
    if (message != null) {
      return BeanUtility.nativeToUnicode(message);
    }
    // With no message, getError("E01") returns "[E01] Error code not found", while getError("E01",
    // "Oops") returns "Oops" unchanged, without argument substitution or nativeToUnicode.
    if (defaultError == null) {
      return "[" + errorCode + "] " + "Error code not found";
    }
    return defaultError;
  }
  
  public static String getError(String errorCode, String defaultError, String[] arguments)
  {
    return getError(errorCode, defaultError, "EN", arguments);
  }
  
  /**
   * Fills the static table from the root's child elements named "error". A missing code attribute
   * comes back from DOM getAttribute as an empty string, so such an element is stored under the
   * empty key.
   */
  protected static void initConfig(Element root)
  {
    NodeList children = root.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      // Node type 1 is an element node; text, comments and other node kinds are skipped.
      if ((child.getNodeType() == 1) && (child.getNodeName().equals("error")))
      {
        Element element = (Element)child;
        String code = element.getAttribute("code");
        // The first child's value is the element's leading text, as in <error code="e1">Disk
        // full</error>; if the first child is an element, getNodeValue gives null.
        String value = element.getFirstChild() == null ? null : element.getFirstChild().getNodeValue();
        if (code != null)
        {
          Map<String, String> langmap = new HashMap<>();
          // The map is registered before it is filled; this works because the stored object is the
          // same map that is filled below.
          setConfig(code, langmap);
          boolean found = false;
          NodeList subChildren = element.getChildNodes();
          for (int j = 0; j < subChildren.getLength(); j++)
          {
            Node subChild = subChildren.item(j);
            // Each child element's tag becomes a language key, so <error
            // code="e1"><EN>Failed</EN><FR>Erreur</FR></error> stores E1 as {EN=Failed,
            // FR=Erreur}.
            if (subChild.getNodeType() == 1)
            {
              String subName = subChild.getNodeName();
              Element subElement = (Element)subChild;
              String subValue = subElement.getFirstChild() == null ? null : subElement.getFirstChild().getNodeValue();
              if ((subName != null) && (subValue != null))
              {
                found = true;
                langmap.put(subName, subValue);
              }
            }
          }
          // plain text content is the English message when no language elements exist
          if ((!found) && (value != null)) {
            langmap.put("EN", value);
          }
        }
      }
    }
  }
  
  /**
   * Prints the message for args[0] in the language args[1] (default "EN"), using the code itself
   * as the fallback text.
   */
  public static void main(String[] args)
  {
    if (args.length > 0)
    {
      String errorCode = args[0];
      String language = "EN";
      if (args.length > 1) {
        language = args[1];
      }
      Console.out.println("result = " + getError(errorCode, errorCode, language));
    }
    else
    {
      Console.out.println("Error code is not specified");
    }
  }
  
  /**
   * The source is chosen in this order: the error.config system property, then the ERROR_CONFIG
   * environment variable, each naming a directory that holds error_config.xml or a file. Otherwise
   * the file name, error_config.xml or the error.filename property, is opened through
   * GlobalHandler.getInputStream.
   */
  public static void reload()
  {
    String fileName = "error_config.xml";
    String propertyName = "error.config";
    String fileDir = System.getProperty(propertyName);
    if ((fileDir == null) || (fileDir.trim().length() <= 0)) {
      fileDir = System.getenv("ERROR_CONFIG");
    }
    try
    {
      boolean found = false;
      if (fileDir != null)
      {
        File location = new File(fileDir);
        if (location.exists()) {
          if (location.isDirectory())
          {
            // Unlike create, this does not fall back to META-INF. If the file is missing,
            // FileInputStream throws before found is set, the outer catch ends the method and the
            // fallback below is not tried.
            String fullFileName = fileDir + System.getProperty("file.separator") + fileName;
            Console.out.println("loading " + fullFileName);
            try (FileInputStream fileInput = new FileInputStream(fullFileName)) {
              reload(fileInput);
            }
            found = true;
          }
          else
          {
            Console.out.println("loading " + fileDir);
            try (FileInputStream fileInput = new FileInputStream(fileDir)) {
              reload(fileInput);
            }
            found = true;
          }
        }
      }
      // Also reached when the property or variable names a path that does not exist.
      if (!found)
      {
        Console.out.println("Warning! property '" + propertyName + "' is unspecified");
        String errorFile = System.getProperty("error.filename");
        if ((errorFile != null) && (errorFile.trim().length() > 0)) {
          fileName = errorFile;
        }
        Console.out.println("Try to load '" + fileName + "'");
        reload(GlobalHandler.getInputStream(fileName, null));
      }
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
      Console.out.println(ex.getMessage());
    }
  }
  
  /**
   * The input is copied fully into memory so the same bytes can be parsed twice: first as a JSON
   * array, then as XML if the JSON step did not finish.
   */
  public static void reload(InputStream inputStream)
  {
    if (inputStream == null) {
      return;
    }
    boolean passed = false;
    try
    {
      try (ByteArrayOutputStream buffer = new ByteArrayOutputStream())
      {
        try
        {
          byte[] chunk = new byte[8192];
          int count;
          while ((count = inputStream.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
          }
          // the content is read as JSON first; XML is the fallback below
          try
          {
            JSONParser parser = new JSONParser();
            try (ByteArrayInputStream jsonInput = new ByteArrayInputStream(buffer.toByteArray());
                 InputStreamReader streamReader = new InputStreamReader(jsonInput, GlobalConfig.getEncoding());
                 BufferedReader reader = new BufferedReader(streamReader))
            {
              // Each array element is an object with "code" and either an "error" object from
              // language to message or flat keys. For example,
              // {"code":"e1","error":{"EN":"Failed","FR":"Erreur"}} stores E1 as {code=e1,
              // EN=Failed, FR=Erreur}.
              JSONArray entries = (JSONArray)parser.parse(reader);
              if (entries != null)
              {
                int size = entries.size();
                for (int i = 0; i < size; i++)
                {
                  // A non-object element or a non-string value throws ClassCastException, which
                  // ends the JSON pass; entries stored before that point stay in the table, and
                  // the XML pass then runs.
                  Map entry = (Map)entries.get(i);
                  String code = (String)entry.get("code");
                  Map<String, String> langmap = new HashMap<>();
                  Map errors = (Map)entry.get("error");
                  if ((errors != null) && (!errors.isEmpty()))
                  {
                    langmap.put("code", code);
                    Iterator iterator = errors.keySet().iterator();
                    while (iterator.hasNext())
                    {
                      String language = (String)iterator.next();
                      String message = (String)errors.get(language);
                      langmap.put(language, message);
                    }
                  }
                  else
                  {
                    // In the flat form every key is copied and "text" is renamed to EN:
                    // {"code":"e2","text":"Busy"} stores E2 as {code=e2, EN=Busy}.
                    langmap.putAll(entry);
                    String text = (String)entry.get("text");
                    if (text != null)
                    {
                      langmap.put("EN", text);
                      langmap.remove("text");
                    }
                  }
                  setConfig(code, langmap);
                }
              }
              // Set only after the whole array is processed; a syntax error, a top-level value
              // that is not an array, or a cast failure leaves it false.
              passed = true;
            }
          }
          catch (Exception ex)
          {
            Console.out.println(ex.toString());
          }
        }
        catch (Exception ex)
        {
          Console.out.print(ex);
        }
        // The XML pass also runs after a read failure, using whatever bytes were buffered before
        // it.
        if (!passed)
        {
          try (ByteArrayInputStream xmlInput = new ByteArrayInputStream(buffer.toByteArray()))
          {
            DOMReader domReader = new DOMReader();
            Document document = domReader.parseXML(xmlInput);
            Element root = document.getDocumentElement();
            initConfig(root);
          }
        }
      }
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
    }
  }
  
  /**
   * A null code or map is ignored. Codes are upper-cased, so "e1" and "E1" share one entry and the
   * one stored later replaces the other.
   */
  protected static void setConfig(String key, Map<String, String> value)
  {
    if ((key != null) && (value != null))
    {
      key = key.toUpperCase();
      varhat.put(key, value);
    }
  }
  
  @Override
  public String fetchVersion()
  {
    // Adds this class and its revision tag to the version text built by the parent class.
    return super.fetchVersion() + ErrorConfig.class + "=$Revision: FS-20170925-132500 $\n";
  }
  
  public String getEncoding()
  {
    return this.encoding;
  }
  
  public String getFault(String errorCode)
  {
    return getFault(errorCode, null);
  }
  
  public String getFault(String errorCode, String defaultError)
  {
    return getFault(errorCode, defaultError, "EN");
  }
  
  public String getFault(String errorCode, String defaultError, String language)
  {
    return getFault(errorCode, defaultError, language, null);
  }
  
  /**
   * Unlike getError, this does not check for a reload. If the instance table has no message, the
   * whole lookup is repeated in the static table with the same language and arguments, so
   * defaultError is used only when neither table has the code.
   */
  public String getFault(String errorCode, String defaultError, String language, String[] arguments)
  {
    if (errorCode == null) {
      return null;
    }
    if ((language == null) || (language.trim().length() <= 0)) {
      language = "EN";
    }
    String message = null;
    Map<String, String> langmap = this.myhat.get(errorCode.toUpperCase());
    if (langmap != null) {
      message = langmap.get(language);
    }
    if (arguments != null) {
      message = BeanUtility.replaceMessage(message, arguments, message);
    }
    if (message != null) {
      return BeanUtility.nativeToUnicode(message);
    }
    return getError(errorCode, defaultError, language, arguments);
  }
  
  public String getFault(String errorCode, String defaultError, String[] arguments)
  {
    return getFault(errorCode, defaultError, "EN", arguments);
  }
  
  /**
   * Same parsing as initConfig, but the entries go into this instance's table through
   * setConfigure.
   */
  protected void initConfigure(Element root)
  {
    NodeList children = root.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if ((child.getNodeType() == 1) && (child.getNodeName().equals("error")))
      {
        Element element = (Element)child;
        String code = element.getAttribute("code");
        String value = element.getFirstChild() == null ? null : element.getFirstChild().getNodeValue();
        if (code != null)
        {
          Map<String, String> langmap = new HashMap<>();
          setConfigure(code, langmap);
          boolean found = false;
          NodeList subChildren = element.getChildNodes();
          for (int j = 0; j < subChildren.getLength(); j++)
          {
            Node subChild = subChildren.item(j);
            if (subChild.getNodeType() == 1)
            {
              String subName = subChild.getNodeName();
              Element subElement = (Element)subChild;
              String subValue = subElement.getFirstChild() == null ? null : subElement.getFirstChild().getNodeValue();
              if ((subName != null) && (subValue != null))
              {
                found = true;
                langmap.put(subName, subValue);
              }
            }
          }
          // plain text content is the English message when no language elements exist
          if ((!found) && (value != null)) {
            langmap.put("EN", value);
          }
        }
      }
    }
  }
  
  /**
   * Same two-pass JSON-then-XML parsing as reload(InputStream), except that JSON is decoded with
   * this instance's encoding and entries are stored in the instance table.
   */
  public void load(InputStream inputStream)
  {
    if (inputStream == null) {
      return;
    }
    boolean passed = false;
    try
    {
      try (ByteArrayOutputStream buffer = new ByteArrayOutputStream())
      {
        try
        {
          byte[] chunk = new byte[8192];
          int count;
          while ((count = inputStream.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
          }
          // the content is read as JSON first; XML is the fallback below
          try
          {
            JSONParser parser = new JSONParser();
            try (ByteArrayInputStream jsonInput = new ByteArrayInputStream(buffer.toByteArray());
                 InputStreamReader streamReader = new InputStreamReader(jsonInput, getEncoding());
                 BufferedReader reader = new BufferedReader(streamReader))
            {
              JSONArray entries = (JSONArray)parser.parse(reader);
              if (entries != null)
              {
                int size = entries.size();
                for (int i = 0; i < size; i++)
                {
                  Map entry = (Map)entries.get(i);
                  String code = (String)entry.get("code");
                  Map<String, String> langmap = new HashMap<>();
                  Map errors = (Map)entry.get("error");
                  if ((errors != null) && (!errors.isEmpty()))
                  {
                    langmap.put("code", code);
                    Iterator iterator = errors.keySet().iterator();
                    while (iterator.hasNext())
                    {
                      String language = (String)iterator.next();
                      String message = (String)errors.get(language);
                      langmap.put(language, message);
                    }
                  }
                  else
                  {
                    langmap.putAll(entry);
                    String text = (String)entry.get("text");
                    if (text != null)
                    {
                      langmap.put("EN", text);
                      langmap.remove("text");
                    }
                  }
                  setConfigure(code, langmap);
                }
              }
              passed = true;
            }
          }
          catch (Exception ex)
          {
            Console.out.println(ex.toString());
          }
        }
        catch (Exception ex)
        {
          Console.out.print(ex);
        }
        if (!passed)
        {
          try (ByteArrayInputStream xmlInput = new ByteArrayInputStream(buffer.toByteArray()))
          {
            DOMReader domReader = new DOMReader();
            Document document = domReader.parseXML(xmlInput);
            Element root = document.getDocumentElement();
            initConfigure(root);
          }
        }
      }
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
    }
  }
  
  /**
   * Instance counterpart of setConfig: a null key or map is ignored and codes are upper-cased
   * before storing.
   */
  protected void setConfigure(String key, Map<String, String> value)
  {
    if ((key != null) && (value != null))
    {
      key = key.toUpperCase();
      this.myhat.put(key, value);
    }
  }
  
  /**
   * Takes effect for later load calls; text already loaded is not decoded again.
   */
  protected void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }
}
