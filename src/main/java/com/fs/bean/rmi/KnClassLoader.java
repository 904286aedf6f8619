/*
 * Loads chosen classes so they can be reloaded at runtime. A name is reloadable when it equals the
 * configured class name or contains any entry of the class list; every other name goes through
 * normal parent delegation. For a reloadable name, loadClass first checks a synchronized cache. On
 * a miss it reads the class bytes from the context class loader's resource with URL caching off,
 * or else from a .class file under the directory, and defines them. remove and removeAll empty the
 * cache so the next loadClass defines the bytes again.
 */
package com.fs.bean.rmi;

import com.fs.interfaces.VersionInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class KnClassLoader extends ClassLoader implements VersionInterface {
  /** directory paths */
  private String PATH = ".";

  /** directory to load class files from. */
  private File directory = null;

  /** objects cache class. */
  private Map cache = Collections.synchronizedMap(new HashMap());

  /** reload class list. */
  private String classlist[] = null;

  /** name of the class to reload. */
  private String className = null;

  public KnClassLoader() {
    super();

    directory = new File(PATH);
  }

  /**
   * directory stays null here, so getClassFile resolves the class path relative to the working
   * directory.
   */
  public KnClassLoader(String loadClassName) {
    super();

    className = loadClassName;
  }

  InputStream openFileInputStream(File file) throws Exception {
    return new FileInputStream(file);
  }

  private byte[] readFully(InputStream in) throws java.io.IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte buf[] = new byte[4096];
    int n;
    while ((n = in.read(buf)) != -1) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private File getClassFile(String classname) {
    // For example, com.fs.A becomes com/fs/A.class with a slash separator.
    String filename = classname.replace('.', File.separatorChar) + ".class";

    return new File(directory, filename);
  }

  private boolean isReloadable(String classname) {
    boolean result = false;

    if (classlist != null) {
      int isz = classlist.length;

      for (int i = 0; i < isz; i++) {
        // A substring match: an entry "bean" makes com.fs.bean.X reloadable.
        if (classname.indexOf(classlist[i]) >= 0) {
          return !result;
        }
      }
    }

    if (className != null) {
      if (className.equals(classname)) {
        return !result;
      }
    }

    return result;
  }

  protected Class findClass(String classname) throws ClassNotFoundException {
    InputStream fis = null;

    try {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

      try {
        String filename = classname.replace('.', File.separatorChar) + ".class";
        URL resURL = classLoader.getResource(filename);

        if (resURL != null) {
          URLConnection resConn = resURL.openConnection();

          if (resConn != null) {
            // Turning caching off makes the connection read the current bytes rather than cached
            // content.
            resConn.setUseCaches(false);
            fis = resConn.getInputStream();
          }
        }
      } catch (Exception ex) {
        // not found
      }

      if (fis == null) {
        File file = getClassFile(classname);

        if (file.exists()) {
          fis = new FileInputStream(file);
        }
      }

      // With neither a resource nor a file, the class comes from the context loader instead.
      if (fis == null) {
        return classLoader.loadClass(classname);
      }

      byte data[] = readFully(fis);
      fis.close();

      // An empty file is treated as absent and also delegated.
      if (data.length <= 0) {
        return classLoader.loadClass(classname);
      }

      return defineClass(classname, data, 0, data.length);
    } catch (Exception ex) {
      // Any failure, including a defineClass error, surfaces as ClassNotFoundException carrying
      // only the name.
      throw new ClassNotFoundException(classname);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Exception ex) {
        }
      }
    }
  }

  public String fetchVersion() {
    // Returns the class name joined to a fixed revision string.
    return getClass().getName() + "=$Revision" + ": FS-20151204-111111 $";
  }

  public File getDirectory() {
    return directory;
  }

  public Class loadClass(String classname, boolean resolve)
    throws ClassNotFoundException {
    try {
      // Non-reloadable names never enter the cache.
      if (!isReloadable(classname)) {
        return super.loadClass(classname, resolve);
      }

      Class c = (Class) cache.get(classname);

      if (c == null) {
        // not in the cache, load the class from resource or file.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        InputStream fis = null;

        try {
          String filename = classname.replace('.', File.separatorChar) + ".class";
          URL resURL = classLoader.getResource(filename);

          if (resURL != null) {
            URLConnection resConn = resURL.openConnection();

            if (resConn != null) {
              resConn.setUseCaches(false);
              fis = resConn.getInputStream();
            }
          }
        } catch (Exception ex) {
          // not found
        }

        try {
          if (fis == null) {
            File file = getClassFile(classname);

            if (file.exists()) {
              fis = openFileInputStream(file);
            }
          }

          if (fis == null) {
            // Classes returned by this fallback and the one below are not cached, so they are
            // looked up again on every call.
            return classLoader.loadClass(classname);
          }

          byte data[] = readFully(fis);
          fis.close();

          if (data.length <= 0) {
            return classLoader.loadClass(classname);
          }

          // a loader defines a name only once: after remove() the class is reloaded through a fresh loader.
          KnClassLoader loader = this;
          if (findLoadedClass(classname) != null) {
            // The fresh loader copies the class name and directory but has its own empty cache;
            // only this loader's cache keeps the new class.
            loader = new KnClassLoader(className);
            loader.directory = directory;
          }

          c = loader.defineClass(classname, data, 0, data.length);
        } catch (Throwable ex) {
          // Any Throwable, such as a LinkageError from defineClass, falls back to the context
          // loader, and that result is not cached.
          return classLoader.loadClass(classname);
        } finally {
          if (fis != null) {
            try {
              fis.close();
            } catch (Exception ex) {
            }
          }
        }

        // save to cache.
        cache.put(classname, c);
      }

      // Resolution runs for cached hits too whenever resolve is true.
      if (resolve) {
        resolveClass(c);
      }

      return c;
    } catch (ClassNotFoundException ex) {
      throw ex;
    } catch (Exception ex) {
      // Other exceptions are wrapped using their toString text as the message.
      throw new ClassNotFoundException(ex.toString());
    }
  }

  public void remove(String classname) {
    cache.remove(classname);
    // Collection is only requested; the old Class stays alive while anything still references it.
    System.gc();
  }

  public void removeAll() {
    cache.clear();
    System.gc();
  }

  public void setDirectory(File directory) {
    this.directory = directory;
  }

  public void setDirectory(String directory) {
    this.directory = new File(directory);
  }

  /**
   * Only later isReloadable checks see the new name; classes already in the cache stay there.
   */
  public void setLoadClassName(String loadClassName) {
    className = loadClassName;
  }
}
