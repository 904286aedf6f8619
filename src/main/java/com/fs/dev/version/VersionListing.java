/*
 * Lists the version of each file under one or more folders by finding, in each file, the first
 * line that carries a version tag and recording it as "name = revision". main turns command-line
 * options into setters, collects every -f folder and, when no version was given and release
 * handling is on, asks for one on standard input before calling execute. execute works out the
 * .ver file name and folder from the first folder, gathers files through the recursive listing and
 * validName, and may add a label .xml file. It then optionally runs a Releaser over the files and
 * scans each one, writing lines to the .ver file when saving and to the console when printing.
 * execute overwrites the path fields with the values it derives, so a second call starts from
 * those values.
 */
package com.fs.dev.version;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class VersionListing extends VersionAdapter
{ private static String[] EXCEPTS = { "jar","class","ver","map","bmp","jpg","gif","png","db","ttf","cab","wav","mp3","exe","com"};
  private VersionKey vk = new VersionKey();
  private ArrayList dirlist = new ArrayList();
  private String asfile = null;
  private String asdir = null;
  private String rootdir = null;
  /**
   * Relative to the root folder: execute puts rootdir in front of it unless it already contains
   * rootdir.
   */
  private String classdir = "WEB-INF"+File.separator+"classes"+File.separator+"com"+File.separator+"fs"+File.separator+"bean";
  private boolean printing = true;
  private boolean autosave = true;
  private String labeldir = "WEB-INF"+File.separator+"classes";
  private String version = null;
  private boolean ignorerelease = true;

  /**
   * Recurses through subfolders and adds only regular files that pass validName. A plain file
   * passed directly is filtered the same way. A folder whose listFiles returns null adds nothing.
   */
  public static void listing(File dir, List filelist, String filter) throws Exception
  { if (dir == null)
    { return;
    }
    else if (dir.isFile())
    { if (validName(dir.getName(),filter))
      { filelist.add(dir);
      }
      return;
    }
    File files[] = dir.listFiles();
    String name = null;
    if (files != null)
    { for (int i=0;i<files.length;i++)
      { if (files[i].isFile())
        { name = files[i].getName();
          if (validName(name,filter))
          { filelist.add(files[i]);
          }
        }
        else if (files[i].isDirectory())
        { listing(files[i],filelist,filter);
        }
      }
    }
  }

  public static void main(String args[])
  { try
    { if (args.length > 0)
      { if (Arguments.getBoolean(args,new String[] {"-?"}))
        { usage();
          System.exit(0);
        }
        VersionListing vr = new VersionListing();
        vr.setIgnoreRelease(false);
        vr.setSaveAsFile(Arguments.getString(args,null,"-s"));
        vr.setSaveFolder(Arguments.getString(args,null,"-dir"));
        vr.setRootFolder(Arguments.getString(args,"","-r"));
        vr.setClassFolder(Arguments.getString(args,"","-cls"));
        vr.setPrinting(Arguments.getBoolean(args,true,new String[] {"-p"}));
        vr.setAutoSave(Arguments.getBoolean(args,true,new String[] {"-as"}));
        // Each default is the key's current value, so an option left off keeps what VersionKey
        // already holds.
        vr.setKey(Arguments.getString(args,vr.getKey(),"-k"));
        vr.setDelimeter(Arguments.getString(args,vr.getDelimeter(),"-d"));
        vr.setVersion(Arguments.getString(args,vr.getVersion(),"-v"));
        vr.setLabelFolder(Arguments.getString(args,null,"-label"));
        vr.setIgnoreRelease(Arguments.getBoolean(args,true,new String[] {"-ignore"}));
        String para = null;
        // Every "-f" that has a following argument adds that argument as a folder, so the option
        // can be repeated; a trailing "-f" with no value is ignored.
        for (int i=0,isz=args.length;i<isz;i++)
        { para = args[i];
          if (para.equalsIgnoreCase("-f"))
          { if (args.length > (i+1))
            { vr.addFolder(args[(i+1)]);
            }
          }
        }
        // The prompt appears only when no -v was given and release handling is not ignored.
        if (vr.getVersion() == null)
        { if (vr.isIgnoreRelease() == false)
          { BufferedReader rd = new BufferedReader(new InputStreamReader(System.in));
            Console.out.print("Enter Release Version : ");
            String version = rd.readLine();
            vr.setVersion(version.trim());
          }
        }
        List result = vr.execute();
        Console.out.println(result);
      }
      else
      { usage();
      }
    }
    catch (Exception ex)
    { Console.out.print(ex);
    }
  }

  public static void usage()
  { Console.out.println("USAGE: "+VersionListing.class);
    Console.out.println("\t-f file or folder");
    Console.out.println("\t-s save as file name");
    Console.out.println("\t-dir save into directory name");
    Console.out.println("\t-r root or project folder");
    Console.out.println("\t-cls class bean directory");
    Console.out.println("\t-p [true/false] system out printing");
    Console.out.println("\t-k key identifier");
    Console.out.println("\t-d delimeter");
    Console.out.println("\t-as [true/false] auto save");
    Console.out.println("\t-v version");
    Console.out.println("\t-ignore\tignore release version (true/false)");
  }

  /**
   * Takes the extension as everything after the first dot, so "Foo.JAR" is rejected but
   * "a.jar.txt" (extension "jar.txt") is not. A name starting with a dot skips the extension
   * check. The filter is a case-insensitive substring test: the filter "Order" accepts
   * "orderbean.java".
   */
  public static boolean validName(String name, String filter) throws Exception
  { int idx = name.indexOf('.');
    String ext = null;
    if (idx > 0)
    { ext = name.substring(idx+1);
      for (int j=0;j<EXCEPTS.length;j++)
      { if (ext.equalsIgnoreCase(EXCEPTS[j]))
        { return false;
        }
      }
    }
    if (filter != null)
    { filter = filter.toLowerCase();
      name = name.toLowerCase();
      idx = name.indexOf(filter);
      if (idx < 0)
      { return false;
      }
    }
    return true;
  }

  /**
   * Clears and nulls the fields, so the instance can't be used again after this.
   */
  public void dispose()
  { if (dirlist != null)
    { dirlist.clear();
    }
    vk = null;
    dirlist = null;
    asfile = null;
    asdir = null;
    rootdir = null;
    classdir = null;
    labeldir = null;
    version = null;
    super.dispose();
  }

  protected void finalize() throws Throwable
  { dispose();
    super.finalize();
  }

  public void addFolder(String dir)
  { if (dir == null)
    { return;
    }
    dirlist.add(dir);
  }

  public void clear()
  { dirlist.clear();
  }

  public List execute() throws Exception
  { return execute(autosave);
  }
  /**
   * Save-name trace with "/" as separator and first folder "web/order": asfile becomes
   * "web/order". asdir becomes "web/order", or "web" if that path is missing or is a file. asfile
   * then becomes "order", labelfile "order.xml" and asfile "order.ver".
   */
  public List execute(boolean saveflag) throws Exception
  { try
    { ArrayList result = new ArrayList();
      ArrayList filelist = new ArrayList();
      File file = null;
      String dir = null;
      String filter = null;
      if (dirlist.isEmpty() == false)
      { if (asfile == null)
        { asfile = (String)dirlist.get(0);
        }
        int ix = asfile.lastIndexOf(File.separator);
        if (ix >= 0)
        { if (asdir == null)
          { asdir = asfile;
            file = new File(asdir);
            if (file.exists())
            { if (file.isFile())
              { asdir = file.getParent();
              }
            }
            else
            { asdir = file.getParent();
            }
          }
          asfile = asfile.substring(ix+1);
        }
        ix = asfile.indexOf('.');
        if (ix >= 0)
        { asfile = asfile.substring(0,ix);
        }
        String labelfile = asfile+".xml";
        asfile = asfile+".ver";
        asfile = asfile.toLowerCase();
        for (int i=0,isz=dirlist.size();i<isz;i++)
        { dir = (String)dirlist.get(i);
          // rootdir is put in front only when the folder string does not already contain it as a
          // substring.
          if (rootdir != null)
          { if (dir.indexOf(rootdir) < 0)
            { dir = rootdir+File.separator+dir;
            }
          }
          file = new File(dir);
          if (file.exists())
          { listing(file,filelist,null);
          }
          // The last path segment becomes the name filter for the class folder. When no root was
          // set, the root becomes the folder's parent: for "web/order" the root is "web" and the
          // filter is "order".
          filter = dir;
          ix = filter.lastIndexOf(File.separator);
          if (rootdir == null)
          { rootdir = filter;
            if (ix >= 0)
            { rootdir = filter.substring(0,ix);
            }
          }
          // classdir is a field, so it is prefixed only once; later folders see it already holding
          // rootdir.
          if (classdir != null)
          { if (classdir.indexOf(rootdir) < 0)
            { classdir = rootdir+File.separator+classdir;
            }
            file = new File(classdir);
            if (file.exists())
            { if (ix >= 0)
              { filter = filter.substring(ix+1);
              }
              listing(file,filelist,filter);
            }
          }
        }
        // Fallback when the first folder has no separator, so the block above never set asdir.
        if (asdir == null)
        { asdir = (String)dirlist.get(0);
        }
        // For "web" and "order.ver" this gives "web/order.ver", which is then prefixed with
        // rootdir unless it already contains it.
        String verfile = asdir+File.separator+asfile;
        if (rootdir != null)
        { if (verfile.indexOf(rootdir) < 0)
          { verfile = rootdir+File.separator+verfile;
          }
        }
        PrintStream ps = null;
        try
        { if (saveflag == true)
          { Console.out.println("save as file : "+verfile);
            // Opened with append false, so an earlier .ver file is overwritten.
            FileOutputStream fileoutput = new FileOutputStream(verfile,false);
            ps = new PrintStream(fileoutput);
            // Together with the next line this writes "SCCS id: $Id$" as the header line.
            ps.print("SCCS id: $Id");
            ps.println("$");
          }
          if (rootdir != null)
          { boolean foundflag = false;
            // The label file is looked for by exact lower-cased name among the gathered files; if
            // none matches, it is taken from rootdir/labeldir when that file exists.
            labelfile = labelfile.toLowerCase();
            for (int i=0,isz=filelist.size();i<isz;i++)
            { file = (File)filelist.get(i);
              if (file != null)
              { if (file.getName().equals(labelfile))
                { foundflag = true;
                  break;
                }
              }
            }
            if (foundflag == false)
            { String lblfile = rootdir+File.separator+labeldir+File.separator+labelfile;
              File lf = new File(lblfile);
              if (lf.exists())
              { listing(lf,filelist,null);
              }
            }
          }
          // Runs before the scan, so the revisions read next reflect any change the Releaser makes
          // to the files.
          if (isIgnoreRelease() == false)
          { Releaser releaser = new Releaser();
            releaser.setVersion(getVersion());
            releaser.setDebug(false);
            for (int i=0,isz=filelist.size();i<isz;i++)
            { file = (File)filelist.get(i);
              if (file != null)
              { releaser.execute(file);
              }
            }
          }
          // A second key tried only on lines where vk finds nothing; its value is split with ":"
          // rather than vk's delimiter.
          VersionKey rvk = new VersionKey("Revision");
          String revision = null;
          for (int i=0,isz=filelist.size();i<isz;i++)
          { file = (File)filelist.get(i);
            if (file != null)
            { try
              { boolean found = false;
                // Each file yields one entry: the first tagged line wins and the loop breaks. A
                // file with no tag gives "not version". A read failure is printed and adds no
                // entry.
                try (FileInputStream fin = new FileInputStream(file))
                { try (BufferedReader br = new BufferedReader(new InputStreamReader(fin)))
                  { // the first line carrying an SCCS id or a Revision tag gives the file's version
                    String line = br.readLine();
                    while (line != null)
                    { String sccs = vk.getContents(line);
                      if (sccs != null)
                      { sccs = vk.getRevision(sccs);
                        String txt = file.getName()+" = "+sccs;
                        result.add(txt);
                        if (ps != null)
                        { ps.println(txt);
                        }
                        if (printing == true)
                        { Console.out.println(txt);
                        }
                        found = true;
                        break;
                      }
                      else
                      { revision = rvk.getContents(line);
                        if (revision != null)
                        { revision = rvk.getRevision(revision,":");
                          String txt = file.getName()+" = "+revision;
                          result.add(txt);
                          if (ps != null)
                          { ps.println(txt);
                          }
                          if (printing == true)
                          { Console.out.println(txt);
                          }
                          found = true;
                          break;
                        }
                      }
                      line = br.readLine();
                    }
                    if (found == false)
                    { String txt = file.getName()+" = not version";
                      result.add(txt);
                      if (ps != null)
                      { ps.println(txt);
                      }
                      if (printing == true)
                      { Console.out.println(txt);
                      }
                    }
                  }
                }
              }
              catch (Exception ex)
              { Console.out.print(ex);
              }
            }
          }
        }
        finally
        { if (ps != null)
          { try
            { ps.close();
            }
            catch (Exception ex)
            {}
          }
        }
      }
      else
      { Console.out.println("File or folder is unspecified");
      }
      // Empty when no folder was added; the message above is the only output.
      return result;
    }
    catch (Throwable t)
    { throw t;
    }
  }

  public String fetchDefinition()
  { StringBuilder buffer = new StringBuilder();
    buffer.append(VersionListing.class+"\n");
    // Appended after the parent's definition text, so the chain lists each class in turn.
    buffer.append("FS-20111007-101010 : Initial version definition.\n");
    return super.fetchDefinition()+buffer.toString();
  }

  public String fetchVersion()
  { return super.fetchVersion()+VersionListing.class+"=$Revision: 1.2 $\n";
  }

  public String getDelimeter()
  { return vk.getDelimeter();
  }

  /**
   * Returns the shared static array itself, so changing its elements changes filtering for every
   * instance.
   */
  public String[] getExcepts()
  { return EXCEPTS;
  }

  public String getKey()
  { return vk.getKey();
  }

  public String getVersion()
  { return version;
  }

  public boolean isIgnoreRelease()
  { return ignorerelease;
  }

  public void setAutoSave(boolean auto)
  { autosave = auto;
  }

  public void setClassFolder(String folder)
  { classdir = folder;
  }

  public void setDelimeter(String delimeter)
  { vk.setDelimeter(delimeter);
  }

  /**
   * Replaces the static array for every instance and for the static listing and validName.
   */
  public void setExcepts(String[] excepts)
  { EXCEPTS = excepts;
  }

  public void setIgnoreRelease(boolean ignore)
  { ignorerelease = ignore;
  }

  public void setKey(String key)
  { vk.setKey(key);
  }

  public void setLabelFolder(String dir)
  { labeldir = dir;
  }

  public void setPrinting(boolean printing)
  { this.printing = printing;
  }

  public void setRootFolder(String folder)
  { this.rootdir = folder;
  }

  /**
   * execute later strips any path and extension from this name and adds a lower-cased ".ver"; a
   * path part becomes the save folder if none was set.
   */
  public void setSaveAsFile(String filename)
  { asfile = filename;
  }

  public void setSaveFolder(String folder)
  { asdir = folder;
  }

  public void setVersion(String version)
  { this.version = version;
  }
}
