package com.fs.bean.menu;

import com.fs.bean.gener.ComposeInterface;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalMapping;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;
import com.fs.interfaces.ResettleRelatableInterface;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class represent the top level menu tree structure and some common utilities.
 * <p>
 * Sample for loading menu tree from a xml source.
 * <br>
 * <code>
 * MenuTree tree = new MenuTree();
 * tree.loadXML("the xml menu tree source");
 * System.out.println(tree.getDescription());
 * tree.transform(out); //export html
 * </code>
 * <p>
 * Please reference to {@link MenuInitialLoader}.
 */
public class MenuTree 
  extends VersionAdapter
  implements Cloneable, Serializable
{
  
  /** platform line separator */
  public static final String LF = System.getProperty("line.separator");
   
  /**
   * Read once at class load. Later values come only through the setters, which change them for
   * every tree.
   */
  private static String collapImage =    
    (String)GlobalVariable.getVariable("MENU_COLLAPIMAGE");
  
  private static String expandImage = 
    (String)GlobalVariable.getVariable("MENU_EXPANDIMAGE");
  
  private static String imagePath = 
    (String)GlobalVariable.getVariable("MENU_IMAGEPATH");
  
  private MenuItemInterface menuItem = null;
  
  // Roles maintenance
  
  private Map progMap = null;
  
  private Map projMap = null;
  
  private Map groupMap = null;
  
  private Map roleMap = null;
  
  private String user = null;
  
  private String site = null;
  
  /** permit items by group */
  private Map permMap = null;
  
  /** auto furnish union or intersection, default union */
  private boolean union = true;
  
  /** menu roles initializer interface */
  private MenuInitializerInterface menuInitializer;
  
  private PermitItemInterface permitItem;
  
  private String section = null;
  
  private Connection connection = null;
  
  /**
   * True while the connection was opened by this tree; release() closes only such a connection.
   */
  private boolean privateConnection = true;
  
  private String qualifier = null;
  
  private boolean furnished = false;
  
  private String tagid = null;
  
  /** default, items to expanded, tree element also, default collapsed */
  private boolean expand = false;
  
  /** language to display */
  private String language = null;
  
  /**
   * Create false root menu tree.
   */
  public MenuTree() {
    this((String)null);
  }
  
  /**
   * Create menu tree to appointed top level menu tree element.
   * @param root Element
   */
  public MenuTree(final Element root) {
    this((String)null);
    
    // Items under the root are added, but its "text" attribute is not used as the description,
    // unlike load(Element).
    initItem(root, null);
  }
  
  /**
   * Create menu tree with title description.
   * @param description String
   */
  public MenuTree(final String description) {
    this.menuItem = createMenuItem(description);
    // The root item is always expanded.
    this.menuItem.setExpand(true);
  }//MenuTree()
  
  /**
   * Compose program file name.
   * @param itemName String
   * @param extension String
   * @param qualify String
   * @param url String
   * @param capital boolean
   * @return String
   */
  public static String compose(final String itemName, 
    final String extension,
    final String qualify,
    final String url,
    final boolean capital
  ) {
    // Extension defaults to "jsp" and qualifier to "main" when null or blank. When capital is set,
    // only the directory part is upper-cased; the file name keeps the item name as given.
    String ext = extension;
    if (ext == null) ext = "jsp";
    String qual = qualify;
    if (qual == null || qual.trim().length()<=0) qual = "main";
    
    String maincompose = (String)GlobalVariable.getVariable("COMPOSE_MAIN");
    // With COMPOSE_MAIN "true" the file is always item_qualifier.jsp and the extension is ignored.
    // Example: url "../prj/", item "tpa001", qualifier "main", capital true gives
    // "../prj/TPA001/tpa001_main.jsp". With COMPOSE_MAIN unset and extension "html" it gives
    // "../prj/TPA001/tpa001.html".
    boolean mainflag = (maincompose != null && maincompose.equalsIgnoreCase("true"));
    return url + 
      (capital?itemName.toUpperCase():itemName) + "/" +
      (mainflag?itemName.concat("_").concat(qual).concat(".jsp"):
      itemName.concat(".").concat(ext));
  }//compose()
  
  /**
   * Get collapsed image URL.
   * @return String
   */
  public static String getCollapImage() {
    return MenuTree.collapImage;
  }//getCollapImage()
  
  /**
   * Get expanded image URL.
   * @return String
   */
  public static String getExpandImage() {
    return MenuTree.expandImage;
  }
  
  /**
   * Get image path.
   * @return String
   */
  public static String getImagePath() {
    return MenuTree.imagePath;
  }
  
  /**
   * Get new connection.
   * @param section String
   * @return Connection
   * @throws Exception
   */
  public static Connection getNewConnection(final String section) 
    throws Exception
  {
    // Keys are prefixed with the section and an underscore when a section is given. Section "MAIN"
    // reads MAIN_USER, MAIN_PASSWORD, MAIN_URL and MAIN_DRIVER; no section reads USER, PASSWORD,
    // URL and DRIVER.
    String user = (String)GlobalVariable.getVariable((section!=null && section.length()>0?section.concat("_"):"").concat("USER"));
    String password = (String)GlobalVariable.getVariable((section!=null && section.length()>0?section.concat("_"):"").concat("PASSWORD"));
    String url = (String)GlobalVariable.getVariable((section!=null && section.length()>0?section.concat("_"):"").concat("URL"));
    String driver = (String)GlobalVariable.getVariable((section!=null && section.length()>0?section.concat("_"):"").concat("DRIVER"));
    
    Connection connection = null;
    // Values are checked in the order driver, user, password, URL. The first missing one raises an
    // SQLException naming the section.
    if (driver == null) throw new SQLException("Driver name is not specified (".concat(String.valueOf(section)).concat(")"));
    if (user == null) throw new SQLException("User is not specified (".concat(String.valueOf(section)).concat(")"));
    if (password == null) throw new SQLException("Password is not defined (".concat(String.valueOf(section)).concat(")"));
    if (url == null) throw new SQLException("URL is not specified (".concat(String.valueOf(section)).concat(")"));
    
    Trace.info("loading driver ".concat(driver));
    // Loading the driver class lets it register with DriverManager before the connection is
    // requested.
    Class.forName(driver);
    Trace.info("create connection ...");
    connection = DriverManager.getConnection(url, user, password);
    // The caller owns the returned connection and must close it.
    return connection;
  }//getNewConnection()
  
  /**
   * Entry for test.
   * <p>
   * Example : (verify version)
   * <code>java -Dfs.home=<i>directory</i> -cp ... com.fs.bean.menu.MenuTree</code>
   * <p>
   * Example : (generate xml menu tree file from data base)
   * <code>java -Dfs.home=<i>directory</i> -cp ... com.fs.bean.menu.MenuTree -s <i>output.xml</i> -ms <i>system</i></code>
   * <p>
   * Example : (generate xml menu tree file with favourite and output to html for viewing)
   * <code>java -Dfs.home=<i>directory</i> -cp ... com.fs.bean.menu.MenuTree -html <i>output.html</i> [-s <i>output.xml</i>] [-ms <i>system</i>] [-favor <i>my.fav</i>]</code>
   * 
   * @param args String[]-Arguments
   */
  public static void main(final String[] args) {
    try {
      if (args.length>0) {
        String title = Arguments.getString(args, "Program Listing", "-title");
        String htmlfile = Arguments.getString(args, null, "-html");
        String outfile = Arguments.getString(args, null, "-s");
        String favorfile = Arguments.getString(args, null, "-favor");
        String listfile = Arguments.getString(args, null, "-list");
        String itemfile = Arguments.getString(args, null, "-item");
        String listitemfile = Arguments.getString(args, null, "-li");
        
        ArrayList flist = new ArrayList();
        ArrayList glist = new ArrayList();
        
        MenuTree tree = new MenuTree();
        // PermitItemReader is the default; -prm replaces it only when given.
        tree.setPermitItemInterface(new PermitItemReader());
        tree.setUser(Arguments.getString(args, null, "-u"));
        tree.setSection(Arguments.getString(args, null, "-ms"));
        tree.setPermitItemInterface(Arguments.getString(args, null, "-prm"));
        tree.setMenuInitializerInterface(Arguments.getString(args, null, "-mnu"));
        tree.setExpand(Arguments.getBoolean(args,new String[] {"-exp"}));
        
        String para;
        for (int i=0,isz=args.length;i<isz;i++) {
          para = args[i];
          // -xml and -g may repeat and are collected in command-line order.
          if (para.equalsIgnoreCase("-xml") && args.length>i+1) {
            flist.add(args[i+1]);
          } else if (para.equalsIgnoreCase("-g") && args.length>i+1) {
            glist.add(args[i+1]);
          }
        }//for
        
        // A connection set here is external to the tree, so release() never closes it.
        if (tree.getSection() != null) tree.setConnection(getNewConnection(tree.getSection()));
        
        if (favorfile != null) {
          File mf = new File(favorfile);
          if (mf.exists()) {
            FileInputStream fin = new FileInputStream(mf);
            tree.load(fin, tree.getUser());
          }//if
        }//if
        
        if (!flist.isEmpty()) {
          ArrayList ilist = new ArrayList();
          // Groups pair by position with the XML files that exist. A missing file is skipped while
          // the group list is not, so following groups pair with the next existing file.
          String[] groups = new String[glist.size()];
          glist.toArray(groups);
          int isz1 = flist.size();
          String xmlfile;
          File file;
          for (int i=0;i<isz1;i++) {
            xmlfile = (String)flist.get(i);
            file = new File(xmlfile);
            if (file.exists()) ilist.add(new FileInputStream(file));
          }//for
          InputStream[] is = new InputStream[ilist.size()];
          ilist.toArray(is);
          tree.load(is, title, groups);
        } else {
          // Without -xml a fixed sample tree is built.
          MenuItemInterface it1 = tree.addItem(tree.createMenuItem("AAAA"));
          it1.addItem(tree.createMenuItem("MMM", "prg001"));
          it1.addItem(tree.createMenuItem("OOO", "prg005"));
          MenuItemInterface it2 = it1.addItem(tree.createMenuItem("NNN"));
          MenuItemInterface it3 = it2.addItem(tree.createMenuItem("PPP", "prg002"));
          it3.addItem(tree.createMenuItem("QQQ", "prg006"));
          tree.addItem(tree.createMenuItem("BBBB", "prg003"));
          tree.addItem(tree.createMenuItem("CCCC", "prg004"));
        }
        
        if (outfile != null) tree.save(outfile);
        if (htmlfile != null) {
          Console.out.println("saving as ".concat(htmlfile));
          try (FileOutputStream fout = new FileOutputStream(htmlfile)) {
            try (PrintWriter out = new PrintWriter(fout)) {
              out.println("<html>");
              out.println("<head>");
              out.println("<title>Menu Tree</title>");
              out.println("<link rel=\"STYLESHEET\" type=\"text/css\" href=\"../CSS/fstree.css\">");
              out.println("<script>");
              out.println("var openImage = \"../imgs/folderOpen.gif\";");
              out.println("var closeImage = \"../imgs/folderClosed.gif\";");
              out.println("var lastSelected;");
              out.println("function itemDoubleClick(src) {");
              out.println("}");
              out.println("function selectedClick(src) {");
              out.println("\tif(lastSelected && (src==lastSelected)) return;");
              out.println("\tif(src.className==\"standartTreeRow\") {");
              out.println("\t\tsrc.className = \"selectedTreeRow\";");
              out.println("\t}");
              out.println("\tif(lastSelected) lastSelected.className = \"standartTreeRow\";");
              out.println("\tlastSelected = src;");
              out.println("}");
              out.println("function folderClick(src) {");
              out.println("\tvar rowNode = src.parentNode.parentNode;");
              out.println("\tvar tbodyNode = src.parentNode.parentNode.parentNode;");
              out.println("\tvar aNodes=tbodyNode.childNodes;");
              out.println("\tfor(var i=0;i<aNodes.length;i++) {");
              out.println("\t\tif(aNodes[i]!=rowNode) {");
              out.println("\t\t\tif(aNodes[i].style.display==\"none\") {");
              out.println("\t\t\t\taNodes[i].style.display = \"\";");
              out.println("\t\t\t\tsrc.src = rowNode.getAttribute(\"img1\");");
              out.println("\t\t\t\tvar imgNode = rowNode.childNodes[1].childNodes[0];");
              out.println("\t\t\t\timgNode.src = openImage;");
              out.println("\t\t\t} else {");
              out.println("\t\t\t\taNodes[i].style.display = \"none\";");
              out.println("\t\t\t\tsrc.src = rowNode.getAttribute(\"img2\");");
              out.println("\t\t\t\tvar imgNode = rowNode.childNodes[1].childNodes[0];");
              out.println("\t\t\t\timgNode.src = closeImage;");
              out.println("\t\t\t}");
              out.println("\t\t}");
              out.println("\t}");
              out.println("}");
              out.println("function selectedDoubleClick(src) {");
              out.println("\tif(src.tagName==\"TD\") src.childNodes[0].className = \"standartTreeRow\";");
              out.println("\tvar rowNode = src.parentNode.parentNode;");
              out.println("\tif(rowNode.getAttribute(\"leaf\")==\"false\") {");
              out.println("\t\tfolderClick(rowNode.childNodes[0].childNodes[0]);");
              out.println("\t} else itemDoubleClick(src);");
              out.println("}");
              out.println("</script>");
              out.println("</head>");
              out.println("<body style=\"background-color: #E7EFFF;\">");
              out.println("<div id=\"treeboxbox_tree\" style=\"width:100%;height:100%;background-color: #E7EFFF;border :1px solid Silver; overflow:auto;\">");
              
              tree.transform(out);
              
              out.println("</div>");
              out.println("</body>");
              out.println("</html>");
            }//try PrintWriter
          }//try FileOutputstream
        }//if
        
        // generate text list for compose program names
        if (listfile != null) {
          Console.out.println("saving as ".concat(listfile));
          try (FileOutputStream fout = new FileOutputStream(listfile)) {
            try (PrintWriter out = new PrintWriter(fout)) {
              out.println(tree.toLists());
            }//try
          }//try
        }//if
        
        if (itemfile != null) {
          Console.out.println("saving as ".concat(itemfile));
          try (FileOutputStream fout = new FileOutputStream(itemfile)) {
            try (PrintWriter out = new PrintWriter(fout)) {
              out.println(tree.toListItems());
            }//try
          }//try
        }//if
        
        // generate text list for main menu side bar
        if (listitemfile != null) {
          Console.out.println("saving as ".concat(listitemfile));
          try (FileOutputStream fout = new FileOutputStream(listitemfile)) {
            try (PrintWriter out = new PrintWriter(fout)) {
              // The counter starts at 1; the side-bar items are given launch_page and these icon
              // classes.
              out.println(tree.toListItems(1,"launch_page",
              "fa fa-tasks",
              "fa fa-desktop"
              ));
            }//try
          }//try
        }//if
      } else {
        Console.out.println("USAGE : ".concat(MenuTree.class.toString()));
        Console.out.println("\t-xml xml menu file");
        Console.out.println("\t-html out put to html file");
        Console.out.println("\t-s save xml tree to file");
        Console.out.println("\t-ms main section to data base connection");
        Console.out.println("\t-u user");
        Console.out.println("\t-g group name");
        Console.out.println("\t-prm permit interface class");
        Console.out.println("\t-mnu menu initializer interface");
        Console.out.println("\t-title title");
        Console.out.println("\t-favor favourite");
        Console.out.println("\t-list list file");
        Console.out.println("\t-item list item file");
      }//if
    } catch (final Exception ex) {
      Console.out.print(ex);
    }//try
  }//main()
  
  protected void finalize() throws Throwable {
    // The connection is released while the field still refers to it, before the fields are
    // cleared. Clearing the maps also empties maps passed in through setPrograms() and the other
    // setters, since the tree holds them directly.
    release();
    
    if (this.progMap != null) this.progMap.clear();
    if (this.projMap != null) this.projMap.clear();
    if (this.groupMap != null) this.groupMap.clear();
    if (this.roleMap != null) this.roleMap.clear();
    if (this.permMap != null) this.permMap.clear();
    
    this.menuItem = null;
    
    // Roles maintenance
    
    this.progMap = null;
    
    this.projMap = null;
    
    this.groupMap = null;
    
    this.roleMap = null;
    
    this.permMap = null;
    
    this.user = null;
    
    this.site = null;
    
    this.menuInitializer = null;
    
    this.permitItem = null;
    
    this.section = null;
    
    this.connection = null;
    
    this.qualifier = null;
    
    this.tagid = null;
    
    super.finalize();
  }//finalize()
  
  /**
   * Get specified section connection.
   * @throws Exception
   */
  protected Connection getConnection() throws Exception {
    // Opened lazily for the current section. Unless setConnection() supplied one, it counts as
    // private, and release() closes it after each load.
    if (this.connection==null) this.connection = DBConnection.getConnection(getSection());
    return this.connection;
  }//getConnection()
  
  /**
   * Initialize roles.
   */
  protected void initialize() {
    try {
      // Fresh maps are assigned before loading. A failure part way therefore leaves whatever was
      // filled, and the getters still treat the roles as loaded and do not retry.
      this.progMap = new TreeMap();
      this.projMap = new TreeMap();
      this.groupMap = new TreeMap();
      this.roleMap = new TreeMap();
      
      Object initmenu = GlobalVariable.getVariable("MENU_INITIALIZE");
      // Loading is skipped only when MENU_INITIALIZE is "false" in any case. The maps then stay
      // empty but non-null, so the lazy getters do not call this again.
      if (initmenu == null || !"false".equalsIgnoreCase(initmenu.toString())) {
        String loader;
        if (getMenuInitializerInterface() != null) {
          Trace.debug(this, "menu initializer ".concat(String.valueOf(getMenuInitializerInterface())));
          // The back reference is set before initialize() runs, so the initializer can reach this
          // tree while it fills the maps.
          if (getMenuInitializerInterface() instanceof ResettleRelatableInterface) {
            ((ResettleRelatableInterface)getMenuInitializerInterface()).setRelatable(this);
          }//if
          getMenuInitializerInterface().setSection(getSection());
          getMenuInitializerInterface().setConnection(getConnection());
          getMenuInitializerInterface().initialize(getUser(), getSite(), progMap, projMap, groupMap, roleMap);
        } else {
          // Without an explicit initializer, the class name is looked up in the global mapping
          // under the MenuInitialLoader name, falling back to that class itself. If the created
          // object is not a MenuInitializerInterface, the maps stay empty.
          loader = GlobalMapping.getProperty(
            MenuInitialLoader.class.getName(),
            MenuInitialLoader.class.getName());
          Trace.debug(this, "instantiate menu initializer : ".concat(loader));
          Class cls = Class.forName(loader);
          Object object = cls.newInstance();
          
          if (object instanceof ResettleRelatableInterface) {
            ((ResettleRelatableInterface)object).setRelatable(this);
          }//if
          
          if (object instanceof MenuInitializerInterface) {
            MenuInitializerInterface instance = (MenuInitializerInterface)object;
            instance.setSection(getSection());
            instance.setConnection(getConnection());
            instance.initialize(getUser(), getSite(), progMap, projMap, groupMap, roleMap);
          }//if
        }//if
      }//if
      Trace.info(this, "program : (".concat(String.valueOf(getUser())).concat(")").concat(String.valueOf(progMap)));
      Trace.info(this, "project : (".concat(String.valueOf(getUser())).concat(")").concat(String.valueOf(projMap)));
      Trace.info(this, "groups  : (".concat(String.valueOf(getUser())).concat(")").concat(String.valueOf(groupMap)));
      
      // Closes a private connection once the role maps are filled.
      release();
    } catch (final Exception ex) {
      // Errors are only printed; callers receive the maps as they stand.
      Console.out.print(ex);
    }//try
  }//initialize()
  
  /**
   * Initial tree from top element of the tree element.
   * @param root Element
   * @param group String
   */
  protected void initItem(Element root, String group) {
    NodeList children = root.getChildNodes();
    Node child;
    for (int i=0;i<children.getLength();i++) {
      child = children.item(i);
      // Only direct "item" element children are added; text, comments and other elements are
      // skipped.
      if (child.getNodeType() == Node.ELEMENT_NODE)
        if (child.getNodeName().equals("item")) addItem(createMenuItem((Element)child, group));
    }//for
  }//initItem()
  
  /**
   * Initialize roles item.
   * @param root Element
   */
  protected void initRoles(final Element root) {
    // Missing maps are created. Existing ones are emptied, except the role map, which is kept, so
    // loaded roles add to what it already holds.
    if (this.progMap == null) this.progMap = new TreeMap();
    if (this.projMap == null) this.projMap = new TreeMap();
    if (this.groupMap == null) this.groupMap = new TreeMap();
    if (this.roleMap == null) this.roleMap = new TreeMap();
    if (this.permMap == null) this.permMap = new HashMap();
    
    this.progMap.clear();
    this.projMap.clear();
    this.groupMap.clear();
    this.permMap.clear();
    
    NodeList children = root.getChildNodes();
    Node child;
    MenuInitializerInterface menuInit;
    PermitItemInterface initPermit;
    for (int i=0;i<children.getLength();i++) {
      child = children.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        // Only "projects" and "permits" children are read; other elements are ignored. A
        // configured loader is preferred. Otherwise one is created from the global mapping, and if
        // that fails the child is skipped.
        if (child.getNodeName().equals("projects")) {
          menuInit = getMenuInitializerInterface();
          if (menuInit == null) menuInit = instantiateMenuInitializer();
          
          if (menuInit != null) {
            menuInit.load((Element)child, this.progMap, this.projMap, this.groupMap, this.roleMap);
          }//if
        } else if (child.getNodeName().equals("permits")) {
          initPermit = getPermitItemInterface();
          if (initPermit == null) initPermit = instantiatePermitItem();
          
          if (initPermit != null) {
            initPermit.load((Element)child, this.permMap);
          }//if
        }//if
      }//if
    }//for
  }//initRoles()
  
  /**
   * Instantiate menu initializer
   * @return MenuInitializerInterface
   */
  protected MenuInitializerInterface instantiateMenuInitializer() {
    MenuInitializerInterface menuInit = null;
    String loader;
    try {
      loader = GlobalMapping.getProperty(
        MenuInitialLoader.class.getName(),
        MenuInitialLoader.class.getName());
      Trace.debug(this, "instantiate menu initializer : ".concat(loader));
      Class cls = Class.forName(loader);
      Object object = cls.newInstance();
      
      if (object instanceof ResettleRelatableInterface) {
        ((ResettleRelatableInterface)object).setRelatable(this);
      }//if
      
      if (object instanceof MenuInitializerInterface) {
        menuInit = (MenuInitializerInterface)object;
      }//if
    } catch (final Exception ex) {
      Console.out.print(ex);
    }//try
    return menuInit;
  }//instantiateMenuInitializer()
  
  /**
   * Instantiate permit item
   * @return PermitItemInterface
   */
  protected PermitItemInterface instantiatePermitItem() {
    PermitItemInterface initPermit = null;
    String loader;
    try {
      loader = GlobalMapping.getProperty(
        PermitItemLoader.class.getName(),
        PermitItemLoader.class.getName());
      Trace.debug(this, "instantiate permit loader : ".concat(loader));
      Class cls = Class.forName(loader);
      Object object = cls.newInstance();
      
      if (object instanceof PermitItemInterface) {
        initPermit = (PermitItemInterface)object;
      }//if
    } catch (final Exception ex) {
      Console.out.print(ex);
    }//try
    return initPermit;
  }//instantiatePermitItem()
  
  /**
   * Load roles permit items.
   */
  protected void loadPermitItems() {
    // Without a user the permit map is left as it is, possibly null, so getPermits() can return
    // null.
    if (getUser() == null || getUser().trim().length()<=0) return;
    
    String loader;
    try {
      // The map is assigned before loading. A failed load therefore leaves it empty, and neither
      // furnish() nor getPermits() loads again.
      this.permMap = new HashMap();
      if (getPermitItemInterface() != null) {
        Trace.debug(this, "permit item interface ".concat(String.valueOf(getPermitItemInterface())));
        getPermitItemInterface().setSection(getSection());
        getPermitItemInterface().setConnection(getConnection());
        getPermitItemInterface().load(getUser(), getSite(), this.permMap);
      } else {
        loader = GlobalMapping.getProperty(
          PermitItemLoader.class.getName(),
          PermitItemLoader.class.getName());
        Trace.debug(this, "instantiate permit loader : ".concat(loader));
        Class cls = Class.forName(loader);
        Object object = cls.newInstance();
        
        if (object instanceof PermitItemInterface) {
          PermitItemInterface instance = (PermitItemInterface)object;
          instance.setSection(getSection());
          instance.setConnection(getConnection());
          instance.load(getUser(), getSite(), this.permMap);
        }//if
      }//if
      release();
    } catch (final Exception ex) {
      Console.out.print(ex);
    }//try
  }//loadPermitItems()
  
  protected void release() {
    Trace.debug(this, this +
      " release (".concat(String.valueOf(this.privateConnection)).concat(") : ").concat(String.valueOf(this.connection)));
    // Only a connection this tree opened itself through getConnection() is closed. Close errors
    // are ignored and the field is cleared either way, so the next lazy load opens a fresh
    // connection.
    if (this.privateConnection && this.connection != null) {
      try {
        this.connection.close();
      } catch (final Exception ignore) {
      }//try
      this.connection = null;
    }//if
  }//release()
  
  /**
   * Add menu item to tree.
   * <br>
   * Please reference to {@link MenuItem#addItem(MenuItemInterface)}.
   * @param item MenuItemInterface
   */
  public MenuItemInterface addItem(MenuItemInterface item) {
    return this.menuItem.addItem(item);
  }//addItem()
  
  /**
   * Get cloned tree.
   * @return Object
   * @throws CloneNotSupportedException
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }//clone()
  
  /**
   * Falls back to the major item's group when the item has none. A null item gives null.
   */
  public String compose(final MenuItemInterface item, 
    final String extension, 
    final String qualify
  ) {
    if (item == null) return null;
    String group = item.getGroup();
    if (group == null || group.trim().length()<=0) {
      MenuItemInterface major = item.getMajorItem();
      if (major != null) group = major.getGroup();
    }//if
    return compose(item.getItemname(), extension, qualify, group);
  }//compose()
  
  /**
   * Compose program URL path.
   * @param itemName String Program ItemName
   * @return String Composed program URL path + file name.
   */
  public String compose(final String itemName) {
    return compose(itemName, null);
  }//compose()
  
  /**
   * Compose program URL path.
   * @param itemName String Program ItemName
   * @param extension String File extension, default "html".
   * @return String Composed program URL path + file name.
   */
  public String compose(final String itemName, 
    final String extension
  ) {
    return compose(itemName, extension, null);
  }//compose()
  
  /**
   * Compose program URL path.
   * @param itemName String Program ItemName
   * @param extension String File extension, default "html".
   * @param qualify String Program qualify, default "main".
   * @return String Composed program URL path + file name.
   */
  public String compose(final String itemName, 
    final String extension, 
    final String qualify
  ) {
    return compose(itemName, extension, qualify, null);
  }//compose()
  
  /**
   * Compose program URL path.
   * @param itemName String Program ItemName
   * @param extension String File extension, default "html".
   * @param qualify String Program qualify, default "main".
   * @param group String Product group.
   * @return String Composed program URL path + file name.
   */
  public String compose(final String itemName, 
    final String extension, 
    String qualify, 
    final String group
  ) {
    // Returns null, not the item name, unless AUTO_COMPOSE is "true". Callers must expect null as
    // well as the bare item name when a lookup fails.
    String autocompose = (String)GlobalVariable.getVariable("AUTO_COMPOSE");
    if (autocompose == null || !autocompose.equalsIgnoreCase("true")) return null;
    
    if (itemName != null && itemName.trim().length()>0) {
      String ext = extension;
      // The default extension here is "html", unlike the static compose, which defaults to "jsp".
      // The value passed on is never null, so the static default does not apply on this path.
      if (ext == null) ext = "html";
      String prod;
        
      java.util.Map pmap = getPrograms();
      java.util.Map jmap = getProjects();
      java.util.Map gmap = getGroups();
      
      if (pmap != null) {
        prod = (String)pmap.get(itemName);
        
        if (prod != null && jmap != null) {
          String prod2 = prod;
          // prog contains product sequence, get first project cd
          if (prod2.indexOf(',')>0 && group != null && gmap != null) {
            String products = (String)gmap.get(group);
            if (products != null) prod2 = products;
          }//if
          
          int idx = prod2.indexOf(',');
          if (idx>0) prod2 = prod2.substring(0,idx);
          
          OptionItem project = (OptionItem)jmap.get(prod2);
          if (project != null) {
            // The project value is the base URL. A missing trailing slash is added, and an empty
            // or null value becomes "../".
            String url = project.getValue();
            if (url != null && url.length()>0) {
              char ch = url.charAt(url.length()-1);
              if (ch != '/') url=url.concat("/");
            } else {
              url="../";
            }//if
            // Capitalisation is on only for flag "1" or "Y", compared case-sensitively.
            boolean capital = 
              project.getFlag()!=null && 
              (project.getFlag().equals("1") || project.getFlag().equals("Y"));
              
            if (qualify == null || qualify.trim().length()<=0) qualify="main";

            return compose(itemName, ext, qualify, url, capital);
          } else {
            Trace.debug(this,prod2.concat(" not found in projects, please check tusergrp."));
          }//if
        } else {
          Trace.debug(this,itemName.concat(" or projects list not found, please check tprod."));
        }//if
      } else {
        Trace.debug(this,"program list not found, please check tprog.");
      }//if
    }//if
    // Reached when the item name is blank or any lookup fails; the item name is returned
    // unchanged.
    return itemName;
  }//compose()
  
  /**
   * Compose program name to prevent from sample program duplicate.
   * @param itemName String Program ItemName
   * @param group String Product group.
   * @return String Composed program name.
   */
  public String composeItemName(final String itemName, 
    final String group
  ) {
    // Uses the same product resolution as compose() but only decides the case. The item name is
    // upper-cased when the resolved project's flag is "1" or "Y", and returned unchanged
    // otherwise.
    if (itemName != null && itemName.trim().length()>0) {
      String prod;
        
      java.util.Map pmap = getPrograms();
      java.util.Map jmap = getProjects();
      java.util.Map gmap = getGroups();
      
      if (pmap != null) {
        prod = (String)pmap.get(itemName);
        
        if (prod != null) {
          if (jmap != null) {
            String prod2 = prod;
            // prog contains product sequence, get first project cd
            if (prod2.indexOf(',')>0 && group != null && gmap != null) {
              String products = (String)gmap.get(group);
              if (products != null) prod2 = products;
            }//if
            
            int idx = prod2.indexOf(',');
            if (idx>0) prod2 = prod2.substring(0,idx);
            
            OptionItem project = (OptionItem)jmap.get(prod2);
            if (project != null) {
              String url = project.getValue();
              if (url != null && url.length()>0) {
                char ch = url.charAt(url.length()-1);
                if (ch != '/') url=url.concat("/");
              } else {
                url="../";
              }//if
              boolean capital = 
                project.getFlag()!=null && 
                (project.getFlag().equals("1") || project.getFlag().equals("Y"));
              if (capital) return itemName.toUpperCase();
            }//if
          }//if
        }//if
      }//if
    }//if
    return itemName;
  }//composeItemName()
  
  /**
   * Create menu item.
   * <br>
   * Please reference to {@link MenuItem#MenuItem(MenuTree)}.
   * @return MenuItemInterface
   */
  public MenuItemInterface createMenuItem() {
    return new MenuItem(this);
  }//createMenuItem()
  
  /**
   * Create menu item with top level element
   * <br>
   * Please reference to {@link MenuItem#MenuItem(MenuTree, Element)}.
   * @param element Element
   * @return MenuItemInterface
   */
  public MenuItemInterface createMenuItem(final Element element) {
    return new MenuItem(this, element);
  }//createMenuItem()
  
  /**
   * Create menu item with top level element
   * <br>
   * Please reference to {@link MenuItem#MenuItem(MenuTree, Element, String)}.
   * @param element Element
   * @param group String
   * @return MenuItemInterface
   */
  public MenuItemInterface createMenuItem(final Element element, final String group) {
    return new MenuItem(this, element, group);
  }//createMenuItem()
  
  /**
   * Create menu item.
   * <br>
   * Please reference to {@link MenuItem#MenuItem(MenuTree, String)}.
   * @param description String
   * @return MenuItemInterface
   */
  public MenuItemInterface createMenuItem(final String description) {
    return new MenuItem(this, description);
  }//createMenuItem()
  
  /**
   * Create menu item.
   * <br>
   * Please reference to {@link MenuItem#MenuItem(MenuTree, String, String)}.
   * @param description String
   * @param itemName String
   * @return MenuItemInterface
   */
  public MenuItemInterface createMenuItem(final String description, final String itemName) {
    return new MenuItem(this, description, itemName);
  }//createMenuItem()
  
  /**
   * Create menu item.
   * <br>
   * Please reference to {@link MenuItem#MenuItem(MenuTree, String, String, String)}.
   * @param description String
   * @param itemName String
   * @param group String
   * @return MenuItemInterface
   */
  public MenuItemInterface createMenuItem(final String description, final String itemName, final String group) {
    return new MenuItem(this, description, itemName, group);
  }//createMenuItem()
  
  /**
   * Create menu item.
   * <br>
   * Please reference to {@link MenuItem#MenuItem(MenuTree, String, String, String, String)}.
   * @param description String
   * @param itemName String
   * @param group String
   * @param parameters String
   * @return MenuItemInterface
   */
  public MenuItemInterface createMenuItem(final String description, final String itemName, final String group, final String parameters) {
    return new MenuItem(this, description, itemName, group, parameters);
  }//createMenuItem()
  
  public String fetchVersion() {
    return super.fetchVersion() + 
      MenuTree.class + "=$Revision: FS-20140609-184858 $\n";
  }//fetchVersion()
  
  /**
   * Find menu item by item name.
   * <p>
   * Example : Enumerate one menu item
   * <blockquote><pre>
   * MenuItemInterface item = menuTree.findItem("tusr001");
   * if (item != null) {
   *    ... do whatever ...
   * }//if
   * </pre></blockquote>
   * 
   * @param itemName String
   * @return MenuItemInterface
   */
  public MenuItemInterface findItem(final String itemName) {
    return this.menuItem.findItem(itemName);
  }//findItem()
  
  /**
   * Find menu item with group name.
   * <br>
   * Example : Find tpa001 using tpa
   * <br>
   * <code>
   * MenuItemInterface item = menuTree.findItemByGroup("tpa");
   * if (item != null) {
   *   // Example : Enumerate menu items in group
   *   List&lt;MenuItemInterface&gt; mpas = item.getChilds();
   *   ... do whatever with tpa001 and mpas in tpa group ...
   * }//if
   * </code>
   * 
   * @param group String
   * @return MenuItemInterface
   */
  public MenuItemInterface findItemByGroup(final String group) {
    // Blank groups match nothing. Matching ignores case and returns the first item in
    // getAllChilds() order.
    if (group == null || group.trim().length()<=0) return null;
    
    List<MenuItemInterface> vector = this.menuItem.getAllChilds();
    if (vector == null) return null;
    
    MenuItemInterface item;
    for (int i=0,isz=vector.size();i<isz;i++) {
      item = vector.get(i);
      if (item != null) {
        if (group.equalsIgnoreCase(item.getGroup())) return item;
      }//if
    }//for
    
    return null;
  }//findItemByGroup()
  
  /**
   * Find menu item by item name.
   * <p>
   * Example : Enumerate menu items in group
   * <blockquote><pre>
   * MenuItemInterface[] mpas = menuTree.findItems("tpa");
   * for(int i=0,isz=mpas.length;i<isz;i++) {
   *   MenuItemInterface item = mpas[i];
   *   if (item != null) {
   *      ...do whatever...
   *   }//if
   * }//for
   * </pre></blockquote>
   * 
   * @param itemName String
   * @return MenuItemInterface[]
   */
  public MenuItemInterface[] findItems(final String itemName) {
    return this.menuItem.findItems(itemName);
  }//findItems()
  
  /**
   * Furnish menu item with granted roles.
   * <br>
   * Please reference to {@link #setUser(String)}.
   * @param item MenuItem Searched matched item.
   */
  public void furnish(final MenuItem item) {
    // Does nothing unless setFurnished(true) was called.
    furnish(item, isFurnished());
  }//furnish()
  
  /**
   * Furnish menu item with granted roles.
   * <br>
   * Please reference to {@link #setUser(String)}.
   * @param item MenuItem Searched matched item.
   * @param furnishing boolean
   */
  public void furnish(final MenuItem item, final boolean furnishing) {
    if (!furnishing) return;
    
    if (item == null || item.getGroup() == null) return;
    
    if (getUser() == null || getUser().trim().length()<=0) return;
    
    // Permits are loaded at most once per tree, on first use.
    if (this.permMap == null) loadPermitItems();
    
    String groupid = item.getGroup();
    // Permits are keyed first by the item group and then by the item name. An item whose group has
    // no entry keeps its current flags untouched.
    java.util.Map phat = (java.util.Map)this.permMap.get(groupid);
    String pid;
    pid = item.getItemname();
    
    if (phat != null) {
      if (pid != null && pid.trim().length()>0) {
        // All permission flags are reset before the permit is applied. In union mode they start
        // false, so the permit can only add rights. In intersection mode they start true, so the
        // permit can only take rights away. An item in a listed group with no permit entry of its
        // own ends with every flag false under union and every flag true under intersection.
        item.setCanInsert(!isUnion());
        item.setCanUpdate(!isUnion());
        item.setCanDelete(!isUnion());
        item.setCanRetrieve(!isUnion());
        item.setCanAlls(!isUnion());
        item.setCanImport(!isUnion());
        item.setCanExport(!isUnion());
        item.setCanViewgroup(!isUnion());
        item.setCanViewhierarchy(!isUnion());
        
        PermitItem perm = (PermitItem)phat.get(pid);
        if (perm != null) {
          if (isUnion()) item.obtain(perm.permits()); // permit union
          else item.retain(perm.permits()); // retain as intersection
        }//if
      }//if
    }//if
  }//furnish()
  
  /**
   * Get descriptions.
   * <br>
   * Please reference to {@link MenuItem#getDescription()}.
   * @return String
   */
  public String getDescription() {
    return this.menuItem.getDescription();
  }//getDescription()
  
  /**
   * Get groups.
   * @return Map
   */
  public java.util.Map getGroups() {
    if (this.groupMap == null) initialize();
    return this.groupMap;
  }//getGroups()
  
  public String getLanguage() {
    return this.language;
  }//getLanguage()
  
  public MenuInitializerInterface getMenuInitializerInterface() {
    return this.menuInitializer;
  }//getMenuInitializerInterface()
  
  /**
   * Get permit interface.
   * @return PermitItemInterface
   */
  public PermitItemInterface getPermitItemInterface() {
    return this.permitItem;
  }//getPermitItemInterface()
  
  /**
   * Get permits.
   * @return Map
   */
  public java.util.Map getPermits() {
    if (this.permMap == null) loadPermitItems();
    return this.permMap;
  }//getPermits()
  
  /**
   * Get program.
   * @return Map
   */
  public java.util.Map getPrograms() {
    // Any of the four role getters triggers initialize(), which rebuilds all four maps at once.
    // Setting one of them to null makes the next get replace the other three as well.
    if (this.progMap == null) initialize();
    return this.progMap;
  }//getPrograms()
  
  /**
   * Get projects.
   * @return Map
   */
  public java.util.Map getProjects() {
    if (this.projMap == null) initialize();
    return this.projMap;
  }//getProjects()
  
  public String getQualifier() {
    return this.qualifier;
  }//getQualifier()
  
  /**
   * Get roles.
   * @return Map
   */
  public java.util.Map getRoles() {
    if (this.roleMap == null) initialize();
    return this.roleMap;
  }//getRoles()
  
  /**
   * Get top menu item.
   * @return MenuItemInterface
   */
  public MenuItemInterface getRoot() {
    return this.menuItem;
  }//getRoot()
  
  /**
   * Get section.
   * @return String
   */
  public String getSection() {
    return this.section;
  }//getSection()
  
  /**
   * Get site name.
   * @return String
   */
  public String getSite() {
    return this.site;
  }//getSite()
  
  public String getTagid() {
    return this.tagid;
  }//getTagid()
  
  /**
   * Get user name.
   * @return String
   */
  public String getUser() {
    return this.user;
  }//getUser()
  
  /**
   * Initialize roles.
   */
  public void initRoles() {
    // Replaces all role and permit maps with empty ones. Because none is null afterwards, the lazy
    // getters no longer load from the database.
    this.progMap = new TreeMap();
    this.projMap = new TreeMap();
    this.groupMap = new TreeMap();
    this.roleMap = new TreeMap();
    this.permMap = new HashMap();
  }//initRoles()
  
  /**
   * Check menu tree is empty or not.
   * @return boolean
   */
  public boolean isEmpty() {
    return this.menuItem.isEmpty();
  }//isEmpty()
  
  public boolean isEnglishLanguage() {
    // Compared without case; a null language counts as not English.
    return "EN".equalsIgnoreCase(getLanguage());
  }//isEnglishLanguage()
  
  /**
   * Check is expanded or not.
   * @return boolean
   */
  public boolean isExpand() {
    return expand;
  }//isExpand()
  
  public boolean isFurnished() {
    return this.furnished;
  }//isFurnished()
  
  /**
   * Check is union or not (intersection).
   * @return boolean
   */
  public boolean isUnion() {
    return this.union;
  }//isUnion()
  
  /**
   * Load {@link MenuTree} from specified top level menu tree element.
   * <p>
   * Example : Load MenuTree from xml element
   * <blockquote><pre>
   * //build xml document
   * DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
   * DocumentBuilder db = dbf.newDocumentBuilder();
   * Document doc = db.parse( is );
   * Element root = doc.getDocumentElement();
   * 
   * MenuTree menuTree = new MenuTree();
   * menuTree.load( root );
   * </pre></blockquote>
   * 
   * @param root Element
   */
  public void load(final Element root) throws Exception {
    if (root == null) return;
    
    String text = root.getAttribute("text");
    // The root "text" only fills a blank description, so the first document loaded with a title
    // keeps it.
    if (text != null && text.trim().length()>0 && (this.menuItem.getDescription() == null || this.menuItem.getDescription().trim().length()<=0))
      this.menuItem.setDescription(text);
      
    initItem(root, null);
  }//load()
  
  /**
   * Load {@link MenuTree} from specified menu tree resource input stream.
   * <p>
   * The menu tree resource input stream is a xml file.
   * <br>
   * Example : (MenuTree.xml)
   * <blockquote><pre>
   * <code>&lt;?xml version="1.0" encoding="UTF-8"?&gt;
   * &lt;tree id="0" text="top level title"&gt;
   *   &lt;item id="1" text="aa" itemname="tpa001" parm="tpa" link="tpa001.html"&gt;
   *     &lt;item id="2" text="bb" itemname="tpb001" parm="tpb" link="tpb001.html"&gt;
   *       &lt;item id="3" text="cc" itemname="mmenunn" parm="tpc" link="tpc001.html"/&gt;
   *     &lt;/item&gt;
   *   &lt;/item&gt;
   * &lt;/tree&gt;
   * </code>
   * </pre></blockquote>
   * 
   * @param is InputStream
   */
  public void load(final InputStream is) throws Exception {
    if (is == null) return;
    
    DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
    dbf.setNamespaceAware(true);
    DocumentBuilder db;
    try {
      db = dbf.newDocumentBuilder();
    } catch (final ParserConfigurationException e) {
      // Builder setup failures are rethrown as SAXException, so callers handle one parse-error
      // type.
      throw new SAXException("Error creating document builder", e);
    }//try
    Document doc = db.parse( is );
    Element root = doc.getDocumentElement();
    load( root );
  }//load()
  
  /**
   * Load menu tree resource input stream for the user and add its
   * document element as a menu item.
   * 
   * @param is InputStream
   * @param user String
   */
  public void load(final InputStream is, final String user) throws Exception {
    if (is == null) return;
    
    DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
    dbf.setNamespaceAware(true);
    DocumentBuilder db;
    try {
      db = dbf.newDocumentBuilder();
    } catch (final ParserConfigurationException e) {
      throw new SAXException("Error creating document builder", e);
    }//try
    Document doc = db.parse( is );
    Element root = doc.getDocumentElement();
    
    String text = root.getAttribute("text");
    if (text != null && text.trim().length()>0 && (this.menuItem.getDescription() == null || this.menuItem.getDescription().trim().length()<=0))
      this.menuItem.setDescription(text);
      
    setUser(user);
    // The whole document element becomes one child item. load(InputStream) instead adds the root's
    // children directly.
    addItem(createMenuItem(root));
  }//load()
  
  public void load(final InputStream[] is) throws Exception {
    load(is, null, null);
  }//load()
  
  public void load(final InputStream[] is, final String title) throws Exception {
    load(is, title, null);
  }//load()
  
  public void load(final InputStream[] is, final String title, final String[] groups) throws Exception {
    if (is == null) return;
    
    if (is.length>0) {
      String t = title;
      if (t == null || t.trim().length()<=0) t = "Programs";
      // The title always overwrites the description, defaulting to "Programs". Because it is then
      // non-blank, the documents' own text attributes are not used. An empty array leaves the
      // description untouched.
      this.menuItem.setDescription(t);
      
      String group;
      for (int i=0;i<is.length;i++) {
        group = null;
        // Groups are paired with streams by index; streams beyond the groups array get no group.
        if (groups != null && i<groups.length) group = groups[i];
        
        if (group != null && group.trim().length()>0) {
          Console.out.println("loading group : ".concat(group));
        }//if
        loading(is[i], group);
      }//for
    }//if
  }//load()
  
  public void load(final InputStream[] is, final String[] groups) throws Exception {
    load(is, null, groups);
  }//load()
  
  public void loading(final InputStream is, final String group) throws Exception {
    if (is == null) return;
    
    DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
    dbf.setNamespaceAware(true);
    DocumentBuilder db;
    try {
      db = dbf.newDocumentBuilder();
    } catch (final ParserConfigurationException e) {
      throw new SAXException("Error creating document builder", e);
    }//try
    Document doc = db.parse( is );
    Element root = doc.getDocumentElement();
    
    String text = root.getAttribute("text");
    if (text != null && text.trim().length()>0 && (this.menuItem.getDescription() == null || this.menuItem.getDescription().trim().length()<=0))
      this.menuItem.setDescription(text);
      
    // Adds the document element as one item tagged with the group.
    addItem(createMenuItem(root, group));
  }//loading()
  
  /**
   * Load roles.
   * @param root Element Top level of the roles.
   */
  public void loadRoles(final Element root) throws Exception {
    if (root == null) return;
    initRoles(root);
  }//loadRoles()
  
  /**
   * Load roles.
   * @param is InputStream
   */
  public void loadRoles(final InputStream is) throws Exception {
    if (is == null) return;
    
    DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
    dbf.setNamespaceAware(true);
    DocumentBuilder db;
    try {
      db = dbf.newDocumentBuilder();
    } catch (final ParserConfigurationException e) {
      throw new SAXException("Error creating document builder", e);
    }//try
    Document doc = db.parse( is );
    Element root = doc.getDocumentElement();
    loadRoles( root );
  }//loadRoles()
  
  /**
   * Load roles.
   * @param xml String XML content.
   */
  public void loadRoles(final String xml) throws Exception {
    loadRoles(xml, null);
  }//loadRoles()
  
  /**
   * Load roles.
   * @param xml String XML content.
   * @param encoding String Content encoding
   */
  public void loadRoles(final String xml, final String encoding) throws Exception {
    if (xml == null) return;
    // Same encoding rule as loadXML(String, String).
    loadRoles( new ByteArrayInputStream(
      (encoding!=null && encoding.trim().length()>0?xml.getBytes(encoding):xml.getBytes())) );
  }//loadRoles()
  
  /**
   * Load menu tree down from xml.
   * @param xml String XML content.
   */
  public void loadXML(final String xml) throws Exception {
    loadXML(xml, null);
  }//loadXML()
  
  /**
   * Load menu tree down from xml.
   * <br>
   * Example : Load chinese xml file.
   * <blockquote><pre>
   * MenuTree mtree = new MenuTree();
   * mtree.setUser(user);
   * mtree.loadXML(GlobalUtils.read(MenuTree.class.getResourceAsStream("/MenuTree.xml"),"big5"), "big5");
   * Trace.info( mtree.toXML() );
   * 
   * MenuItemInterface matched = mtree.findItem("這是中文字");
   * if (matched != null) Trace.info( matched.getDescription() );
   * </pre></blockquote>
   * @param xml String XML content.
   * @param encoding String Content encoding.
   */
  public void loadXML(final String xml, final String encoding) throws Exception {
    if (xml == null) return;
    // Without an encoding the string is encoded with the platform default. The bytes must match
    // the encoding the parser reads from the XML declaration.
    load( new ByteArrayInputStream(
      (encoding!=null && encoding.trim().length()>0?xml.getBytes(encoding):xml.getBytes())) );
  }//loadXML()
  
  /**
   * Save menu tree to output stream.
   * <br>
   * Please reference to {@link #toXML()}.
   * <br>
   * Please reference to {@link #getRoot()}, {@link MenuItem#toXML()}.
   * @param output OutputStream
   */
  public void save(final OutputStream output) throws IOException {
    // Closing the writer also closes the given stream. The declaration names the same encoding the
    // writer uses.
    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, GlobalVariable.getEncoding()));
    writer.write("<?xml version=\"1.0\" encoding=\"".concat(GlobalVariable.getEncoding()).concat("\"?>\n"));
    writer.write(toXML());
    writer.close();
  }//save()
  
  /**
   * Save menu tree to output file.
   * <br>
   * Please reference to {@link #save(java.io.OutputStream)}.
   * @param filename String
   */
  public void save(final String filename) throws IOException {
    Console.out.println("saving as ".concat(filename));
    try (FileOutputStream fos = new FileOutputStream(filename)) {
      save(fos);
    }//try
  }//save()
  
  public void setCollapImage(final String image) {
    // Writes a static field, so the change applies to every tree in the JVM.
    MenuTree.collapImage = image;
  }//setCollapImage()
  
  public void setConnection(final Connection connection) {
    this.connection = connection;
    // A connection handed in from outside is never closed by release(). Only passing null makes
    // the tree open, and later close, its own connection again.
    this.privateConnection = (this.connection == null);
  }//setConnection()
  
  public void setDescription(final String description) {
    this.menuItem.setDescription(description);
  }//setDescription()
  
  public void setExpand(final boolean expand) {
    this.expand = expand;
  }//setExpand()
  
  public void setExpandImage(final String image) {
    // Static, like setCollapImage(); affects every tree.
    MenuTree.expandImage = image;
  }//setExpandImage()
  
  /**
   * @param furnished the furnished to set
   */
  public void setFurnished(final boolean furnished) {
    this.furnished = furnished;
  }

  public void setImagePath(final String path) {
    // Static, like setCollapImage(); affects every tree.
    MenuTree.imagePath = path;
  }//setImagePath()
  
  public void setLanguage(final String language) {
    this.language = language;
  }//setLanguage()
  
  public void setMenuInitializerInterface(final MenuInitializerInterface initializer) {
    this.menuInitializer = initializer;
  }//setMenuInitializerInterface()
  
  public void setMenuInitializerInterface(final String initializer) {
    if (initializer == null) return;
    try {
      Class clazz = Class.forName(initializer);
      Object object = clazz.newInstance();
      if (object instanceof MenuInitializerInterface) {
        setMenuInitializerInterface((MenuInitializerInterface)object);
      }//if
    } catch (final Exception ex) {
      Console.out.print(ex);
    }//try
  }//setMenuInitializerInterface()
  
  /**
   * Set permit item loader.
   * @param permiter PermitItemInterface
   */
  public void setPermitItemInterface(final PermitItemInterface permiter) {
    this.permitItem = permiter;
  }//setPermitItemInterface()
  
  /**
   * Set permit item loader.
   * @param permiter String
   */
  public void setPermitItemInterface(final String permiter) {
    if (permiter == null) return;
    try {
      Class clazz = Class.forName(permiter);
      Object object = clazz.newInstance();
      if (object instanceof PermitItemInterface) {
        setPermitItemInterface((PermitItemInterface)object);
      }//if
    } catch (final Exception ex) {
      Console.out.print(ex);
    }//try
  }//setPermitItemInterface()
  
  /**
   * Set permits.
   * @param permits Map
   */
  public void setPermits(final java.util.Map permits) {
    this.permMap = permits;
  }//setPermits()
  
  /**
   * Set programs.
   * @param programs Map
   */
  public void setPrograms(final java.util.Map programs) {
    this.progMap = programs;
  }//setPrograms()
  
  /**
   * Set projects.
   * @param projects Map
   */
  public void setProjects(final java.util.Map projects) {
    this.projMap = projects;
  }//setProjects()
  
  public void setQualifier(final String qualifier) {
    this.qualifier = qualifier;
  }//setQualifier()
  
  /**
   * Set roles.
   * @param roles Map
   */
  public void setRoles(final java.util.Map roles) {
    this.roleMap = roles;
  }//setRoles()
  
  /**
   * Affects only connections opened afterwards; an already opened connection is kept.
   */
  public void setSection(final String section) {
    this.section = section;
  }//setSection()
  
  public void setSite(final String site) {
    this.site = site;
  }//setSite()
  
  public void setTagid(final String tagid) {
    this.tagid = tagid;
  }//setTagid()
  
  /**
   * @param union true if union intersection<br>false mask with retain
   *
   * when furnish menu items with permit items.
   */
  public void setUnion(boolean union) {
    this.union = union;
  }//setUnion()
  
  /**
   * Set user.
   * @param user String
   */
  public void setUser(final String user) {
    // Changing the user does not reload roles or permits already loaded.
    this.user = user;
  }//setUser()
  
  /**
   * Export menu tree to json.
   * 
   * @return String JSON menu tree data.
   */
  public String toJSON() {
    StringBuilder buf = new StringBuilder();
    
    buf.append("{ \"id\":\"0\", \"tree\": [").append(LF);
    buf.append(getRoot().toJSON()).append(LF);
    buf.append("]}").append(LF);
    
    return buf.toString();
  }//toJSON()
  
  public String toListItems() {
    StringBuilder buf = new StringBuilder();
    // The id attribute is written only for a non-blank tag id.
    buf.append("<UL ").append(getTagid()!=null&&getTagid().trim().length()>0?"id=\"".concat(getTagid()).concat("\""):"").append(">").append(LF);
    
    buf.append(toListItems(null));
    
    buf.append("</UL>").append(LF);
    return buf.toString();
  }//toListItems()
  
  public String toListItems(final ComposeInterface composer) {
    return getRoot().toListItems(1,composer);
  }//toListItems()
  
  /**
   * Convert menu tree root to html list for main side bar.
   * 
   * @param counter int
   * @param func String
   * @param fafolder String
   * @param faitem String
   * @return String
   */
  public String toListItems(final int counter, final String func, final String fafolder, final String faitem) {
    // The level passed down is always 1; only the counter start comes from the caller.
    return getRoot().toListItems(1,new Counter(counter),func,fafolder,faitem);
  }//toListItems()
  
  /**
   * Export menu tree to text list.
   * <p>
   * Example : (hierarchical)
   * <blockquote><pre>
   * <code>&lt;UL id=""&gt;
   *   &lt;LI id="1"&gt;aa&lt;/LI&gt;
   *   &lt;UL&gt;
   *       &lt;LI id="2"&gt;bb&lt;/LI&gt;
   *       &lt;UL&gt;
   *           &lt;LI id="3"&gt;cc&lt;/LI&gt;
   *       &lt;/UL&gt;
   *   &lt;/UL&gt;
   * &lt;/UL&gt;</code>
   * </pre></blockquote>
   * 
   * @return String Text list in &lt;UL&gt; &lt;/UL&gt; HTML tag.
   */
  public String toLists() {
    StringBuilder buf = new StringBuilder();
    buf.append("<UL ").append(getTagid()!=null&&getTagid().trim().length()>0?"id=\"".concat(getTagid()).concat("\""):"").append(">").append(LF);
    
    buf.append(getRoot().toLists(1));
    
    buf.append("</UL>").append(LF);
    return buf.toString();
  }//toLists()
  
  /**
   * Convert menu tree down to xml.
   * <p>
   * Example : (MenuTree.xml)
   * <blockquote><pre>
   * <code>&lt;tree id="0"&gt;
   *   &lt;item id="1" text="aa" itemname="tpa001" parm="tpa" link="tpa001.html"&gt;
   *     &lt;item id="2" text="bb" itemname="tpb001" parm="tpb" link="tpb001.html"&gt;
   *       &lt;item id="3" text="cc" itemname="mmenunn" parm="tpc" link="tpc001.html"/&gt;
   *     &lt;/item&gt;
   *   &lt;/item&gt;
   * &lt;/tree&gt;</code>
   * </pre></blockquote>
   * 
   * @return String The xml document without xml declaration.
   */
  public String toXML() {
    StringBuilder buf = new StringBuilder();
    
    // The root wrapper always carries id "0" and has no XML declaration; save() adds one.
    buf.append("<tree id=\"0\">\n");
    
    buf.append(getRoot().toXML());
    
    buf.append("</tree>\n");
    
    return buf.toString();
  }//toXML()
  
  /**
   * Export roles in xml.
   * <br>
   * Please reference to {@link MenuInitializerInterface#toXML(Map, Map, Map, Map)}.
   * <br>
   * Please reference to {@link PermitItemInterface#toXML(Map)}.
   * 
   * @return String The XML document with root/&lt;roles&gt; &lt;/roles&gt;.
   */
  public String toXMLRoles() {
    StringBuilder buf = new StringBuilder();
    buf.append("<roles>\n");
    
    if (getMenuInitializerInterface() != null) {
      // The fields are used directly, so maps not yet loaded are passed as null rather than
      // loaded.
      buf.append(getMenuInitializerInterface().toXML(this.progMap, this.projMap, this.groupMap, this.roleMap));
    }//if
    
    if (getPermitItemInterface() != null) {
      buf.append(getPermitItemInterface().toXML(this.permMap));
    }//if
    
    buf.append("</roles>\n");
    return buf.toString();
  }//toXMLRoles()
  
  /**
   * Write menu tree (html) to stream.
   * 
   * @param out writer
   * 
   * @throws IOException
   * 
   */
  public void transform(final Writer out) throws IOException {
    if (out == null) return;
    
    out.write("<DIV ");
    out.write(getTagid()!=null&&getTagid().trim().length()>0?"id=\"".concat(getTagid()).concat("\""):"");
    out.write(" class=containerTableStyle style=\"WIDTH: 100%; HEIGHT: 100%\">");
    out.write(LF);
    
    getRoot().transform(out);
    
    out.write("</DIV>");
    out.write(LF);
  }//transform()
  
  /**
   * Export menu tree to side bar menu format list. 
   * 
   * @param out
   * 
   * @throws IOException
   */
  public void transformToListItems(final Writer out) throws IOException {
    transformToListItems(out, null);
  }//transformToListItems()
  
  /**
   * Export menu tree to side bar menu format list with additional content displayed at end.
   * 
   * @param out
   * @param addon
   * 
   * @throws IOException
   */
  public void transformToListItems(final Writer out, final String addon) throws IOException {
    if (out == null) return;
    
    out.write("<UL ");
    out.write(getTagid()!=null&&getTagid().trim().length()>0?"id=\"".concat(getTagid()).concat("\""):"");
    out.write(" class=\"nav sidebar-nav\" role=\"menu\">");
    out.write(LF);
    
    // Uses the fixed function name "launch_page".
    getRoot().transformToLists(out, 1, "launch_page");
    
    if (addon != null) {
      // The addon is written as given, after the items and inside the list.
      out.write(addon);
      out.write(LF);
    }//if
    
    out.write("</UL>");
    out.write(LF);
  }//transformToListItems()
  
  /**
   * Export menu tree to side bar menu format list.
   * 
   * @param out
   * @param func
   * 
   * @throws IOException
   */
  public void transformToListItems(final Writer out, final String func, 
    final String fafolder, // for opened class
    final String faitem // for closed class
  ) throws IOException {
    transformToListItems(out, func, fafolder, faitem, null);
  }//transformToListItems()
  
  /**
   * Export menu tree to side bar menu format list with additional content displayed at end.
   * 
   * @param out
   * @param func
   * @param fafolder
   * @param faitem
   * @param addon
   * 
   * @throws IOException
   */
  public void transformToListItems(final Writer out, final String func,
    final String fafolder, // for opened class
    final String faitem, // for closed class
    final String addon
  ) throws IOException {
    if (out == null) return;
    
    out.write("<UL ");
    out.write(getTagid()!=null&&getTagid().trim().length()>0?"id=\"".concat(getTagid()).concat("\""):"");
    out.write(" class=\"nav sidebar-nav\" role=\"menu\">");
    out.write(LF);
    
    out.write(toListItems(1,func,fafolder,faitem));
    
    if (addon != null) {
      out.write(addon);
      out.write(LF);
    }//if
    
    out.write("</UL>");
    out.write(LF);
  }//transformToListItems()
  
}//MenuTree
