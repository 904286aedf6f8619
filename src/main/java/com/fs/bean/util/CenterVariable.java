/*
 * Keeps one process-wide, case-insensitive table of configuration variables, filled from a JSON or
 * XML source and read, changed or removed through static methods. reload() first tries
 * center_config.json and then center_config.xml under the center.config property or CENTER_CONFIG
 * variable. Failing that, it asks GlobalHandler for a stream, optionally via a URL.
 * reload(InputStream) parses JSON and falls back to the XML root's attributes, merging entries
 * into the table rather than replacing it. Values whose KEY_ENCRYPT flag is "true" or "1" are
 * decrypted by getVariable and encrypted by setVariable with StringEncrypter.
 */
package com.fs.bean.util;

import com.fs.dev.Console;
import com.fs.dev.encrypt.StringEncrypter;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class CenterVariable extends VersionAdapter implements Serializable
{
  /**
   * Shared store for all callers; the case-insensitive order makes "timeout" and "TIMEOUT" the
   * same entry. Values may be Strings, numbers, Booleans or whatever the JSON parser yields.
   */
  private static Map varhat = new TreeMap(String.CASE_INSENSITIVE_ORDER);

  /**
   * Never instantiated; every entry point is static.
   */
  private CenterVariable()
  {
  } // CenterVariable

  /**
  @param file name
  @return boolean loaded
  */
  private static boolean loadConfig(String filename)
  {
    // True once a file was opened and handed to reload(InputStream); that method catches its own
    // parse errors, so a malformed file still counts as found.
    boolean found = false;

    String propname = "center.config";
    String filedir = System.getProperty(propname);
    // A blank system property counts as unset, and only then is the environment variable
    // consulted.
    if(filedir == null || filedir.trim().length() <= 0)
    {
      filedir = System.getenv("CENTER_CONFIG");
    }

    try
    {
      if(filedir != null)
      {
        java.io.File f = null;
        if((f = new java.io.File(filedir)) != null && f.exists())
        {
          // A directory gets the file name appended; a plain file path is loaded as the config
          // itself, ignoring the requested name.
          if(f.isDirectory())
          {
            String fullfilename = filedir + System.getProperty("file.separator") + filename;
            Console.out.println("loading " + fullfilename);
            {try(java.io.FileInputStream fis = new java.io.FileInputStream(fullfilename)){
              reload(fis);
              found = true;
            }}
          }
          else
          {
            Console.out.println("loading " + filedir);
            {try(java.io.FileInputStream fis = new java.io.FileInputStream(filedir)){
              reload(fis);
              found = true;
            }}
          }
        }
      }
    }
    catch(Exception ex)
    {
      // For example, a directory without the named file throws FileNotFoundException here, leaving
      // found false so the caller tries the next name.
      Console.out.print(ex);
      Console.out.println(ex.getMessage());
    }

    return found;
  } // loadConfig

  public static Object decryptVariable(String key)
  {
    return decryptVariable(key, false);
  } // decryptVariable

  public static Object decryptVariable(String key, boolean rawness)
  {
    if(varhat == null)
    {
      reload();
    }

    // With rawness the stored object comes back as is, skipping decryption.
    Object result = varhat.get(key);
    if(rawness)
    {
      return result;
    }

    // Decryption applies only to String values whose companion flag, e.g. "DB_PASSWORD_ENCRYPT",
    // is "true" (any case) or "1".
    String verifier = (String) varhat.get(key+"_ENCRYPT");
    if(verifier != null && result instanceof String)
    {
      if(verifier.equalsIgnoreCase("true") || verifier.equals("1"))
      {
        try
        {
          String encryptKey = (String) varhat.get("ENCRYPTION_KEY");
          StringEncrypter sen = null;
          // A blank ENCRYPTION_KEY selects StringEncrypter's default setup, otherwise DES with
          // that key; encryptVariable makes the same choice so values round-trip.
          if(encryptKey == null || encryptKey.trim().equals(""))
          {
            sen = new StringEncrypter();
          }
          else
          {
            sen = new StringEncrypter("DES", encryptKey);
          }

          // If decryption throws, result keeps the stored text.
          result = sen.decrypt((String)result);
        }
        catch(Exception ex){}
      }
    }

    return result;
  } // decryptVariable

  /**
   * Only transforms the value; nothing is stored. Without an enabled _ENCRYPT flag for the key the
   * value is returned unchanged.
   */
  public static String encryptVariable(String key, String value)
  {
    if(value == null)
    {
      return null;
    }

    String result = value;
    String verifier = (String) varhat.get(key+"_ENCRYPT");
    if(verifier != null)
    {
      if(verifier.equalsIgnoreCase("true") || verifier.equals("1"))
      {
        try
        {
          String encryptKey = (String) varhat.get("ENCRYPTION_KEY");
          StringEncrypter sen = null;
          if(encryptKey == null || encryptKey.trim().equals(""))
          {
            sen = new StringEncrypter();
          }
          else
          {
            sen = new StringEncrypter("DES", encryptKey);
          }

          result = sen.encrypt(value);
        }
        catch(Exception ex){}
      }
    }

    return result;
  } // encryptVariable

  /*
  @return String LANGUAGE_ENCODING
  */
  public static String getEncoding()
  {
    // Falls back to TIS-620 when no LANGUAGE_ENCODING is configured.
    String result = (String) getVariable("LANGUAGE_ENCODING");
    if(result == null)
    {
      result = "TIS-620";
    }

    return result;
  } // getEncoding

  /*
  @param key name
  @return variable
  */
  public static Object getVariable(String key)
  {
    return getVariable(key, null);
  } // getVariable

  /*
  @param key name,rawness
  @return variable
  */
  public static Object getVariable(String key, boolean rawness)
  {
    return getVariable(key, null, rawness);
  } // getVariable

  /*
  @param key name
  @param default return string
  @return variable
  */
  public static Object getVariable(String key, String defaultValue)
  {
    return getVariable(key, defaultValue, false);
  } // getVariable

  /*
  @param key name
  @param default return string
  @return variable
  */
  public static Object getVariable(String key, String defaultValue, boolean rawness)
  {
    if(key == null)
    {
      return null;
    }

    try
    {
      // Checked on every lookup: while INTERNAL_RELOAD reads "true" (a Boolean from setVariable or
      // a string from the file), the whole configuration is reloaded before each read.
      Object reloadFlag = varhat.get("INTERNAL_RELOAD");
      if(reloadFlag != null)
      {
        if("true".equalsIgnoreCase(reloadFlag.toString()))
        {
          reload();
        }
      }
    }
    catch(Exception ex){}

    // The default replaces only a missing value, never one that is present.
    Object result = decryptVariable(key.toUpperCase(), rawness);
    if(result == null)
    {
      result = defaultValue;
    }

    return result;
  } // getVariable

  public static void obtain(Map map)
  {
    if(map == null)
    {
      return;
    }

    // Caller entries are merged as given, without upper-casing or encryption.
    varhat.putAll(map);
  } // obtain

  public static synchronized void reload()
  {
    // In the config-directory path JSON is tried before XML.
    String alterFileName = "center_config.json";
    String filename = "center_config.xml";

    String propname = "center.config";
    try
    {
      boolean found = loadConfig(alterFileName);
      if(!found)
      {
        found = loadConfig(filename);
      }

      if(!found)
      {
        Console.out.println("Warning! property '" + propname + "' is unspecified");

        java.net.URL url = null;
        // The system property wins over the CENTER_CONFIG_URL variable; a malformed URL is printed
        // and url stays null.
        String configUrl = System.getProperty("center.config.url");
        if(configUrl == null)
        {
          configUrl = System.getenv("CENTER_CONFIG_URL");
        }

        if(configUrl != null)
        {
          try
          {
            url = new java.net.URL(configUrl);
          }
          catch(Exception ex)
          {
            Console.out.print(ex);
          }
        }

        // center.filename replaces the default name, and the alternate becomes the same base with
        // the other extension, e.g. "app.xml" gives "app.json". Other extensions leave the
        // alternate as center_config.json, and idx > 0 keeps a name like ".xml" whole.
        String dir = System.getProperty("center.filename");
        if(dir != null && dir.trim().length() > 0)
        {
          filename = dir;
          int idx = filename.lastIndexOf('.');
          if(idx > 0)
          {
            String extension = filename.substring(idx+1);
            if("xml".equalsIgnoreCase(extension))
            {
              alterFileName = filename.substring(0,idx)+".json";
            }
            else if("json".equalsIgnoreCase(extension))
            {
              alterFileName = filename.substring(0,idx)+".xml";
            }
          }
        }

        Console.out.println("Try to load '" + filename + "'");
        // Here the primary name, XML by default, is tried before the alternate.
        java.io.InputStream is = GlobalHandler.getInputStream(filename, url);
        if(is == null && alterFileName != null)
        {
          Console.out.println("Try to load '" + alterFileName + "'");
          is = GlobalHandler.getInputStream(alterFileName, url);
        }

        // A null stream, when neither name was found, is ignored by reload(InputStream).
        reload(is);
      }
    }
    catch(Exception ex)
    {
      Console.out.print(ex);
      Console.out.println(ex.getMessage());
    }
  } // reload

  public static synchronized void reload(java.io.InputStream is)
  {
      if(is == null)
      {
        return;
      }

      // Set only after a JSON parse succeeds; otherwise the same bytes are read as XML.
      boolean passed = false;
      try
      {
        {try(java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream() ){
          try
          {
            // The input is buffered fully so it can be parsed twice, once as JSON and once as XML.
            byte[] buf = new byte[8192];
            int i = 0;
            while((i = is.read(buf)) != -1)
            {
              bout.write(buf, 0, i);
            }

            try
            {
              org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
               {try(java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(bout.toByteArray())){
                 {try(java.io.InputStreamReader ins = new java.io.InputStreamReader(bis);){
                   {try(java.io.BufferedReader br = new java.io.BufferedReader(ins);){
                    // A top-level JSON array or non-JSON text throws here, is printed, and leads
                    // to the XML attempt.
                    org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(br);
                    if(json != null)
                    {
                      varhat.putAll(json);
                    }
                    
                    Console.out.println(varhat.keySet());
                    passed = true;
                  }}
                }}
              }}
            }
            catch(Exception ex)
            {
              Console.out.println(ex.toString());
            }
          }
          catch(Exception ex)
          {
            Console.out.print(ex);
          }

          // not JSON, fall back to the root attributes of an XML document
          if(!passed)
           {try(java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(bout.toByteArray())){
            com.fs.dom.DOMReader reader = new com.fs.dom.DOMReader();
            reader.loadXML(bis);

            // Only the root element's attributes become variables.
            Map hat = reader.getRootAttributes();
            if(hat != null)
            {
              varhat.putAll(hat);
            }

            Console.out.println(hat != null ? hat.keySet() : null);
          }}
        }}
      }
      catch(Exception ex)
      {
        Console.out.print(ex);
      }
  } // reload

  /*
  @param key
  */
  public static synchronized void removeVariable(String key)
  {
    if(key == null)
    {
      return;
    }
    // Upper-casing is redundant for lookup in the case-insensitive map but matches how setVariable
    // stores keys.
    key = key.toUpperCase();
    varhat.remove(key);
  } // removeVariable

  /*
  @param key
  @param value
  */
  public static synchronized void setVariable(String key, String value)
  {
    // Passes true, so flagged keys are stored encrypted.
    setVariable(key, value, true);
  } // setVariable

  /*
  @param key
  @param value
  @param encrypted
  */
  public static synchronized void setVariable(String key, String value, boolean encrypted)
  {
    if(key == null || value == null)
    {
      return;
    }

    key = key.toUpperCase();
    // Numeric keys are stored as numbers: setVariable("timeout","30") stores Integer 30, while
    // "abc" throws NumberFormatException, which is swallowed, keeping any earlier value.
    if(key.equalsIgnoreCase("timeout"))
    {
      try
      {
        varhat.put(key, new Integer(value));
      }
      catch(Exception ex){}
      return;
    }

    if(key.equalsIgnoreCase("maxround"))
    {
      try
      {
        varhat.put(key, new Integer(value));
      }
      catch(Exception ex){}
      return;
    }

    if(key.equalsIgnoreCase("maxconnection"))
    {
      try
      {
        varhat.put(key, new Integer(value));
      }
      catch(Exception ex){}
      return;
    }

    if(key.equalsIgnoreCase("db_timeout"))
    {
      try
      {
        varhat.put(key, new Long(value));
      }
      catch(Exception ex){}
      return;
    }

    if(key.equalsIgnoreCase("internal_reload"))
    {
      // Boolean parsing yields true only for "true" in any case; anything else stores false and
      // stops per-read reloading.
      varhat.put(key, new Boolean(value));
      return;
    }

    if(encrypted)
    {
      // Encrypts only when the key's _ENCRYPT flag is enabled.
      value = encryptVariable(key, value);
    }

    if(value != null)
    {
      varhat.put(key, value);
    }
  } // setVariable

  /*
  @return enumeration of variables
  */
  public static java.util.Enumeration variables()
  {
    // Enumerates the map's live key set in case-insensitive sorted order, with keys as they were
    // stored.
    java.util.Set keyset = varhat.keySet();
    return java.util.Collections.enumeration(keyset);
  } // variables

  /**
  @return version in string
  */
  @Override
  public String fetchVersion()
  {
    // Appends this class's revision line to the inherited version text.
    return super.fetchVersion() + CenterVariable.class+"=$Revision: FS-20211220-144900 $\n";
  }
}
