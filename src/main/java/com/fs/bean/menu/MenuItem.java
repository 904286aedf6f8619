/*
 * Models one node of a menu tree: a labelled item with optional children, sibling links,
 * per-action permission entries and display attributes. It can be built from a DOM item element
 * and rendered as XML, JSON, several HTML list layouts or an HTML table tree. init reads an
 * element's attributes into fields and the permits map, then builds children recursively, through
 * the owning MenuTree when one is set. addItem and setParent wire each child to its parent, copy
 * group and role down, and chain siblings through next and previous. The optional MenuTree
 * supplies URL composition, furnishing and group-to-role lookup; without it those steps are
 * skipped.
 */
package com.fs.bean.menu;

import com.fs.bean.gener.ComposeEvent;
import com.fs.bean.gener.ComposeInterface;
import com.fs.bean.gener.MakeupInterface;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.JSONUtility;
import com.fs.dev.version.VersionAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuItem extends VersionAdapter implements MenuItemInterface,Cloneable,Serializable{
    /**
     * Platform line separator, used by toJSON and transform; the other renderers write a literal
     * newline instead.
     */
    public static final String LF=System.getProperty("line.separator");
    /**
     * Attribute names that init either maps to fields itself or ignores, so they are not copied
     * into the permits map; matching is case-insensitive through isExcept. caption and icon are
     * not listed, so init stores them in permits as well as setting their fields.
     */
    protected static final String[] exceptAttributes=new String[]{"id","text","itemname","url","title",
        "project","open","action","program","group","role","parameters","xmlns"};
    
    private String description=null,itemname=null;
    /**
     * Children in display order, created lazily by getItems; null and empty both mean no children
     * for isLeap and isEmpty.
     */
    private ArrayList<MenuItemInterface> itemlist=null;
    /**
     * Set by setParent, which addItem calls; null marks a root, which transform draws with its own
     * images and visible child rows.
     */
    private MenuItemInterface parentItem=null;
    /**
     * Written as the row and span identifier by transform and as id by toXML and toJSON;
     * constructors that take no element default it to i0.
     */
    private String id=null;
    private boolean expand=false;
    /**
     * Sibling chain kept by addItem: next and previous link this item to its neighbours under the
     * same parent, and current holds the last child this item added, so the next addItem can link
     * after it.
     */
    private MenuItemInterface next,previous,current;
    /**
     * Image names start from the MenuTree defaults at construction; transform fills blank ones
     * with its own defaults and keeps them on the item.
     */
    private String collapImage=MenuTree.getCollapImage();
    private String expandImage=MenuTree.getExpandImage();
    private String imagePath=MenuTree.getImagePath();
    private String title=null,url=null,project=null;
    private String group=null,role=null,icon=null,parameters=null;
    /**
     * Optional owning tree; when null, URL composition, furnish and child creation through the
     * tree are skipped and children are built as plain MenuItem objects.
     */
    private MenuTree menuTree=null;
    /**
     * Permission and action map keyed by lower-case action name with String values; canDo reads it
     * through parseBoolean and every renderer emits its entries. HashMap gives those entries no
     * fixed order.
     */
    private HashMap permits=new HashMap();
    private String onclick=null;
    private String linkClass=null,listClass=null;
    /**
     * When true, toListItems with a composer passes the description through
     * BeanUtility.preserveXML; when false it writes the description as given.
     */
    private boolean escapeXML=true;
    private String caption=null;
    /**
     * Default description is the literal text MenuItem, with no tree, item name or group.
     */
    public MenuItem(){
        this("MenuItem");
    }
    /**
     * Element constructors take all fields from init; without a tree, children are built as plain
     * MenuItem objects.
     */
    public MenuItem(Element root){
        init(root);
    }
    /**
     * group is assigned before init so it survives when the element has no group attribute, and so
     * it is handed to the children init creates.
     */
    public MenuItem(Element root,String group){
        this.group=group;
        init(root);
    }
    public MenuItem(final MenuTree menuTree){
        this(menuTree,"MenuItem");
    }
    /**
     * menuTree must be assigned before init, because init calls furnish and creates children
     * through the tree.
     */
    public MenuItem(final MenuTree menuTree,Element root){
        this.menuTree=menuTree;
        init(root);
    }
    public MenuItem(final MenuTree menuTree,Element root,String group){
        this.menuTree=menuTree;
        this.group=group;
        init(root);
    }
    public MenuItem(final MenuTree menuTree,final String description){
        this(menuTree,description,null);
    }
    public MenuItem(final MenuTree menuTree,final String description, final String itemName){
        this(menuTree,description,itemName,null);
    }
    public MenuItem(final MenuTree menuTree,final String description, final String itemName,String group){
        this(menuTree,description,itemName,group,null);
    }
    /**
     * Takes every field from the arguments and defaults id to i0; unlike the element constructors
     * it does not call furnish.
     */
    public MenuItem(final MenuTree menuTree, final String description, 
            final String itemName,String group,String parameters) {
        super();
        this.menuTree=menuTree;
        setDescription(description);
        setItemname(itemName);
        setGroup(group);
        setParameters(parameters);
        setId("i0");
    }
    public MenuItem(final String description){
        this(description,null);
    }
    /**
     * Leaves menuTree, group and parameters null.
     */
    public MenuItem(final String description, final String itemName) {
        super();
        setDescription(description);
        setItemname(itemName);
        setId("i0");
    }
    /**
     * Case-insensitive membership test against exceptAttributes; null is never excepted.
     */
    public static boolean isExcept(String tag) {
        if (tag==null) return false;
        for (int i=0;i<exceptAttributes.length;i++)
            if (tag.equalsIgnoreCase(exceptAttributes[i])) return true;
        return false;
    }
    /**
     * Lenient boolean: only false, no, f, n in any case and the exact string 0 give false;
     * everything else, including null, the empty string, 2 or true, gives true. For example No
     * gives false and yes gives true, which is why canDo treats a missing permit as allowed.
     */
    public static boolean parseBoolean(String tag) {
        if (tag!=null) {
        if (tag.equalsIgnoreCase("false") || tag.equalsIgnoreCase("no")
                || tag.equalsIgnoreCase("f")|| tag.equalsIgnoreCase("n")
                || tag.equals("0")) return false;
        }
        return true;        
    }
    /**
     * Checks that a string is one of the ten recognised boolean words true, false, yes, no, t, f,
     * y, n, 1 or 0, letters in any case; null gives false. init applies it to attribute names, not
     * to their values.
     */
    public static boolean verifyBoolean(String tag) {
        if (tag!=null) {
        if (tag.equalsIgnoreCase("true") || tag.equalsIgnoreCase("false")
                || tag.equalsIgnoreCase("yes") || tag.equalsIgnoreCase("no")
                || tag.equalsIgnoreCase("t") || tag.equalsIgnoreCase("f")
                || tag.equalsIgnoreCase("y") || tag.equalsIgnoreCase("n")
                || tag.equals("1") || tag.equals("0")) return true;
        }
        return false;        
    }    
    /**
     * Writes one tab per level; transform uses it to indent each line it emits.
     */
    void addblank(Writer out,int level) throws IOException{
        for (int i=0;i<level;i++) out.write("\t");
    }
    /**
     * Stores a value under the lower-cased action name, replacing any earlier value whatever case
     * the name was given in. String.valueOf turns a null doing into the text null, which
     * parseBoolean reads as true. Example: addAction with Insert and x, then getPermit with
     * INSERT, returns x. The map is recreated if finalize has cleared it.
     */
    protected void addAction(String action,String doing) {
        if (action==null) return;
        if (permits==null) permits=new HashMap();
        permits.remove(action.toLowerCase());
        permits.put(action.toLowerCase(),String.valueOf(doing));
    }
    /**
     * Depth-first pre-order walk that appends only items without children to vector while still
     * descending into every non-null child, so items with children are visited but never
     * collected. vector must be non-null.
     */
    protected void fetchChilds(MenuItemInterface menuItem,List<MenuItemInterface> vector) {
        if (menuItem==null) return;
        if (menuItem.getItems()==null) return;
        MenuItemInterface item;
        int size=menuItem.getItems().size();
        for (int i=0;i<size;i++) {
            item=(MenuItemInterface)menuItem.getItems().get(i);
            if (item!=null) {
                if (item.isLeap()) vector.add(item);
                fetchChilds(item,vector);
            }
        }
    }
    
    /**
     * Clears the list and map this item holds and drops its references before the superclass
     * finalizer runs; clone gives each copy its own list and map, so a copy's collections are not
     * emptied by this.
     */
    @Override
    protected void finalize() throws Throwable {
        if (itemlist!=null) itemlist.clear();
        if (permits!=null) permits.clear();
        description=null;
        itemname=null;
        itemlist=null;
        parentItem=null;
        next=null;
        previous=null;
        current=null;
        collapImage=null;
        expandImage=null;
        imagePath=null;
        title=null;
        url=null;
        project=null;
        group=null;
        role=null;
        icon=null;
        parameters=null;
        menuTree=null;
        permits=null;        
        super.finalize();
    }    
    /**
     * Reads one item element: fixed attributes into fields, all others into permits, then child
     * item elements into children and a userdata element into itemname. DOM getAttribute returns
     * an empty string for an absent attribute, which is why the optional attributes are tested for
     * blank rather than null.
     */
    protected void init(Element root){
        setCaption(root.getAttribute("caption"));
        setDescription(root.getAttribute("text"));
        setItemname(root.getAttribute("itemname"));
        setId(root.getAttribute("id"));
        // title defaults to the upper-cased itemname attribute, and a non-blank title attribute
        // replaces it below. Example: itemname abc gives title ABC.
        setTitle(getItemname().toUpperCase());
        if (this.id==null) this.id="i0";
        String attr;
        attr=root.getAttribute("open");
        if (attr!=null && attr.trim().length()>0) setExpand(parseBoolean(attr));
        attr=root.getAttribute("title");
        if (attr!=null && attr.trim().length()>0) setTitle(attr);
        attr=root.getAttribute("url");
        if (attr!=null && attr.trim().length()>0) setURL(attr);
        attr=root.getAttribute("project");
        if (attr!=null && attr.trim().length()>0) setProject(attr);
        attr=root.getAttribute("group");
        if (attr!=null && attr.trim().length()>0) setGroup(attr);
        attr=root.getAttribute("role");
        if (attr!=null && attr.trim().length()>0) setRole(attr);
        attr=root.getAttribute("icon");
        if (attr!=null && attr.trim().length()>0) setIcon(attr);
        attr=root.getAttribute("parameters");
        if (attr!=null && attr.trim().length()>0) setParameters(attr);
        int k;
        int attrCount=root.getAttributes().getLength();
        Node attribute;
        // Each attribute outside exceptAttributes becomes a permits entry. When the attribute name
        // is itself a boolean word, its value is parsed and stored as true or false; otherwise the
        // raw value is stored. Example: insert="no" is stored as insert=no, and canInsert then
        // reads it as false.
        for (k=0;k<attrCount;k++) {
            attribute=root.getAttributes().item(k);
            if (isExcept(attribute.getNodeName()) ) continue;
            if (verifyBoolean(attribute.getNodeName())) 
                addPermit(attribute.getNodeName(),parseBoolean(attribute.getNodeValue()));
            else addAction(attribute.getNodeName(),attribute.getNodeValue());
        }
        // Furnishing runs after group and role are read and before children are built, so a role
        // found through the tree's group map is already set when each child copies it in
        // setParent.
        furnish();
        Node child;
        Element userdata;
        NodeList children=root.getChildNodes();
        for (int i=0;i<children.getLength();i++) {
            child=children.item(i);
            if (child.getNodeType()==Node.ELEMENT_NODE) {
                // Each child item gets this item's group as its constructor group, and addItem
                // then sets its parent, group, role and sibling links.
                if (child.getNodeName().equals("item"))
                    addItem(getMenuTree()!=null?getMenuTree().createMenuItem((Element)child,getGroup())
                            :new MenuItem((Element)child,getGroup()));
                else if (child.getNodeName().equals("userdata")){
                    userdata=(Element)child;
                    // userdata replaces itemname only after title was derived, so title still
                    // comes from the attribute values.
                    setItemname(userdata.getFirstChild().getNodeValue());
                }
            }
        }        
    }
    protected void setMenuTree(MenuTree menuTree) {
        this.menuTree=menuTree;
    }
    /**
     * Appends a child unless it is null or already present by equals, in which case the existing
     * item is returned unchanged. setParent runs before the add so the child takes this item's
     * group and role, and the child is linked after the previously added child. Only addItem keeps
     * these links; insertItemAt and removeItemAt change the list alone.
     */
    public MenuItemInterface addItem(MenuItemInterface item){
        if (item==null) return null;
        if (getItems().contains(item)) return item;
        item.setParent(this);
        getItems().add(item);
        if (current!=null) {
            current.setNext(item);
            item.setPrevious(current);
        }
        current=item;
        return item;
    }
    /**
     * Stores the flag as the text true or false, which canDo reads back through parseBoolean.
     */
    public void addPermit(String action, boolean permit) {
        addAction(action,String.valueOf(permit));
    }
    
    public boolean canAlls() {
        return canDo("all");
    }
    public boolean canDelete() {
        return canDo("delete");
    }
    /**
     * Returns the parsed stored value for the action, looked up case-insensitively. An action
     * never stored gives null from getPermit and parseBoolean of null is true, so unknown actions
     * count as allowed; a null action or a null map also gives true.
     */
    public boolean canDo(final String action) {
        if (permits!=null && action!=null) {
            String permit=getPermit(action);
            return parseBoolean(permit);
        }
        return true;
    }
    public boolean canExport() {
        return canDo("export");
    }
    public boolean canImport() {
        return canDo("import");
    }
    public boolean canInsert() {
        return canDo("insert");
    }
    public boolean canRetrieve() {
        return canDo("retrieve");
    }
    public boolean canUpdate() {
        return canDo("update");
    }
    public boolean canViewgroup() {
        return canDo("viewgroup");
    }
    public boolean canViewhierarchy() {
        return canDo("viewhierarchy");
    }
    
    /**
     * Shallow copy: the clone gets its own ArrayList and HashMap, but they hold the same child
     * items and values, and parent, sibling and tree references are shared. The children still
     * name the original item as their parent.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MenuItem newMenuItem=(MenuItem)super.clone();
        if (this.itemlist!=null) 
            newMenuItem.itemlist=(ArrayList<MenuItemInterface>) this.itemlist.clone();
        if (this.permits!=null)
            newMenuItem.permits=(HashMap) this.permits.clone();
        return newMenuItem;
    }
    public String composeURL() {
        return composeURL(null);
    }
    /**
     * Builds the base URL from itemname through the tree with the tree's qualifier, then adds the
     * query through composeURL with key and that URL; without an itemname or tree it returns an
     * empty string.
     */
    public String composeURL(String key) {
        final StringBuilder buf=new StringBuilder();
        if (getItemname()!=null && getItemname().trim().length()>0 
                && getMenuTree()!=null){
            final String composed=getMenuTree().compose(getItemname(),null,getMenuTree().getQualifier());
            return composeURL(key,composed);
        }
        return buf.toString();
    }
    /**
     * Appends the query to aURL: an optional fsKey, then one pair per permit, then parameters.
     * Returns an empty string when itemname is blank, there is no tree, aURL is blank or aURL
     * equals itemname.
     */
    public String composeURL(String key,String aURL) {
        final StringBuilder buf=new StringBuilder();
        if (getItemname()==null || getItemname().trim().length()<=0 || getMenuTree()==null
                || aURL==null || aURL.trim().length()<=0 || aURL.equals(getItemname())) return buf.toString();
        buf.append(aURL);
        String separator="?";
        // separator holds what goes before the next pair: with no ? in aURL a ? is appended and
        // the first pair follows it directly; otherwise pairs are joined with &. Example: page.jsp
        // with key k1 and permit insert=true gives page.jsp?fsKey=k1&insert=true, and page.jsp?a=1
        // with no key gives page.jsp?a=1&insert=true. With no key, permits or parameters the
        // result ends in a bare ?.
        if (aURL.indexOf('?')<0) {
            buf.append(separator);
            separator="";
        } else separator="&";
        if (key!=null && key.length()>0) {
            buf.append(separator);
            buf.append("fsKey=").append(key);
            separator="&";
        }
        String action;
        Object permit;
        // Permit values are written as stored, without URL encoding, in HashMap iteration order.
        final Iterator it=permits.keySet().iterator();
        while (it.hasNext()) {
            action=(String)it.next();
            permit=permits.get(action);
            buf.append(separator);
            buf.append(action).append("=").append(permit);
            separator="&";
        }
        // parameters is appended whole as one value under the name parameters, also without
        // encoding.
        if (getParameters()!=null && getParameters().trim().length()>0) {
            buf.append(separator);
            buf.append("parameters=").append(getParameters());
        }
        return buf.toString();
    }
    
    /**
     * Adds this class's revision line after whatever the superclass reports.
     */
    public String fetchVersion() {
        final StringBuilder buf=new StringBuilder().append(super.fetchVersion());
        buf.append(MenuItem.class).append("=$Revision: 1.18 $\n");
        return buf.toString();
    }
    
    /**
     * Returns the first leaf descendant in depth-first order whose itemname matches ignoring case;
     * items with children are never matched because getAllChilds collects leaves only. A blank
     * name gives null.
     */
    public MenuItemInterface findItem(String itemName) {
        if (itemName==null || itemName.trim().length()<=0) return null;
        List<MenuItemInterface> vector=getAllChilds();
        if (vector==null) return null;
        MenuItemInterface item;
        int size=vector.size();
        for (int i=0;i<size;i++) {
            item=vector.get(i);
            if (item!=null && itemName.equalsIgnoreCase(item.getItemname())) return item;
        }
        return null;
    }
    /**
     * Same search as findItem but collects every match; returns null rather than an empty array
     * when nothing matches or the name is blank.
     */
    public MenuItemInterface[] findItems(String itemName) {
        if (itemName==null || itemName.trim().length()<=0) return null;
        List<MenuItemInterface> items=new ArrayList<MenuItemInterface>();
        List<MenuItemInterface> vector=getAllChilds();
        if (vector!=null) {
            MenuItemInterface item;
            int size=vector.size();
            for (int i=0;i<size;i++) {
                item=vector.get(i);
                if (item!=null && itemName.equalsIgnoreCase(item.getItemname())) items.add(item);
            }
        }
        if (!items.isEmpty()) {
            MenuItemInterface[] result=new MenuItemInterface[items.size()];
            items.toArray(result);
            return result;
        }
        return null;
    }
    public void furnish() {
        furnish(false);
    }
    /**
     * Hands this item to the tree's furnish, using the two-argument form only when furnishing is
     * true, then fills a missing role from the tree's role map keyed by group. An existing role is
     * never replaced, and without a tree nothing happens.
     */
    public void furnish(boolean furnishing) {
        if (getMenuTree()!=null){
            if (furnishing) { 
                getMenuTree().furnish(this,furnishing);
            }else getMenuTree().furnish(this);
            if (getGroup()!=null && getRole()==null) {
                Map rmap=getMenuTree().getRoles();
                if (rmap!=null) {
                    String rolename=(String)rmap.get(getGroup());
                    if (rolename!=null) setRole(rolename);
                }
            }
        }
    }
    /**
     * All leaf descendants of this item in depth-first order; the item itself is not included even
     * when it has no children.
     */
    public List<MenuItemInterface> getAllChilds() {
        final List<MenuItemInterface> result=new ArrayList<MenuItemInterface>();
        fetchChilds(this,result);
        return result;
    }
    public String getCaption() {
        return caption;
    }
    /**
     * Direct children that have no children of their own; grandchildren are not visited.
     */
    public List<MenuItemInterface> getChilds() {
        final List<MenuItemInterface> result=new ArrayList<MenuItemInterface>();
        if (itemlist!=null) {
            MenuItemInterface item;
            int size=itemlist.size();
            for (int i=0;i<size;i++) {
                item=itemlist.get(i);
                if (item!=null && item.isLeap()) result.add(item);
            }
            return result;
        }
        return result;
    }
    public String getCollapImage() {
        return collapImage;
    }
    public String getDescription() {
        return description;
    }
    public String getExpandImage() {
        return expandImage;
    }
    public String getGroup() {
        return group;
    }
    public String getIcon() {
        return icon;
    }
    public String getId() {
        return id;
    }
    public String getImagePath() {
        return imagePath;
    }
    /**
     * Only the upper bound is checked, so a negative index still reaches ArrayList.get and throws
     * IndexOutOfBoundsException.
     */
    public MenuItemInterface getItemAt(int index){
        if (itemlist==null) return null;
        if (itemlist.size()>index) return itemlist.get(index);
        return null;
    }    
    /**
     * With a tree and a non-blank itemname, returns the tree's composed item name; otherwise
     * returns itemname itself, which may be null or blank.
     */
    public String getItemID() {
        String itemId=getItemname();
        if (itemId!=null && itemId.trim().length()>0 && getMenuTree()!=null){
            itemId=getMenuTree().composeItemName(getItemname(),null);
        }
        return itemId;
    }

    public String getItemname() {
        return itemname;
    }
    /**
     * Creates the list on first call so callers such as addItem never get null; a created but
     * empty list still counts as no children for isLeap.
     */
    public List<MenuItemInterface> getItems() {
        if (itemlist==null) itemlist=new ArrayList<MenuItemInterface>();
        return itemlist;
    }
    public String getLinkClass() {
        return linkClass;
    }
    public String getListClass() {
        return listClass;
    }
    /**
     * Returns the nearest item, starting with this one and walking up through parents, whose group
     * is non-empty; null when none has one.
     */
    public MenuItemInterface getMajorItem(){
        if (getGroup()!=null && getGroup().length()>0) return this;
        MenuItemInterface p=getParent();
        while (p!=null) {
            if (p.getGroup()!=null && p.getGroup().length()>0) return p;
            p=p.getParent();
        }
        return null;
    }    
    public MenuTree getMenuTree() {
        return menuTree;
    }
    public MenuItemInterface getNext() {
        return next;
    }
    public String getOnClick() {
        return onclick;
    }

    public String getParameters() {
        return parameters;
    }
    public MenuItemInterface getParent() {
        return parentItem;
    }    
    /**
     * Lower-cases the action before the lookup, so any spelling of the name finds the same entry;
     * null when it was never stored.
     */
    public String getPermit(String action) {
        if (action==null) return null;
        if (permits==null) return null;
        return (String)permits.get(action.toLowerCase());
    }
    /**
     * Returns the live map, not a copy, so changes made through it affect canDo and every
     * renderer.
     */
    public Map getPermits() {
        return permits;
    }
    public MenuItemInterface getPrevious() {
        return previous;
    }
    public String getProject() {
        return project;
    }
    public String getRole() {
        return role;
    }
    public String getTitle() {
        return title;
    }   
    public String getURL() {
        return url;
    }
    /**
     * Inserts without calling setParent or updating sibling links, and does nothing when the list
     * was never created; ArrayList.add throws for an index outside 0 to size.
     */
    public void insertItemAt(MenuItemInterface item,int index) {
        if (item==null) return;
        if(itemlist==null) return;
        itemlist.add(index,item);
    }
    /**
     * A missing list and an empty list both count as empty.
     */
    public boolean isEmpty() {
        return itemlist==null?Boolean.TRUE.booleanValue():itemlist.isEmpty();
    }
    public boolean isEscapeXML() {
        return escapeXML;
    }
    public boolean isExpand() {
        return expand;
    }
    /**
     * True when the item has no children, including when the list was never created; the renderers
     * use it to choose leaf or folder output.
     */
    public boolean isLeap() {
        if (itemlist!=null && !itemlist.isEmpty()) return false;
        return true;
    }
    /**
     * Merges a permission map by OR: for each non-null key the stored flag becomes true if canDo
     * already allowed it or the map's value parses true. Example: stored insert=false with
     * insert=yes gives true, and an action never stored counts as allowed, so it becomes true
     * whatever the value. Values must be non-null because toString is called on them.
     */
    public void obtain(Map permission) {
        if (permission==null) return;
        final Iterator it=permission.keySet().iterator();
        Object key;
        boolean can;
        Object value;
        while (it.hasNext()) {
            key=it.next();
            if (key==null) continue;
            can=canDo(key.toString());
            value=permission.get(key);
            addPermit(key.toString(),can || parseBoolean(value.toString()));
        }
    }
    /**
     * Negative indexes reach ArrayList.remove unguarded; sibling links and the removed item's
     * parent are left as they were.
     */
    public void removeItemAt(int index) {
        if (itemlist==null) return;
        if(itemlist.size()>index) itemlist.remove(index);
    }    
    /**
     * Empties the list but keeps it, and keeps current, so a later addItem still links after the
     * last child added before the clear.
     */
    public void removeItems() {
        if (itemlist==null) return;
        itemlist.clear();
    }
    /**
     * Narrows permissions by AND: the stored flag stays true only if canDo already allowed it and
     * the map's value parses true. Example: stored insert=true with insert=no gives false, and an
     * action never stored takes the map's value. Values must be non-null.
     */
    public void retain(Map permission) {
        if (permission==null) return;
        final Iterator it=permission.keySet().iterator();
        Object key;
        boolean can;
        Object value;
        while (it.hasNext()) {
            key=it.next();
            if (key==null) continue;
            can=canDo(key.toString());
            value=permission.get(key);
            addPermit(key.toString(),can && parseBoolean(value.toString()));
        }
    }
    /**
     * Each setCan method stores its flag through addPermit under a fixed action name that the
     * matching can method reads back.
     */
    public void setCanAlls(boolean RetrieveObject) {
        addPermit("all",RetrieveObject);
    }
    public void setCanDelete(boolean DeleteObject) {
        addPermit("delete",DeleteObject);
    }    
    public void setCanExport(boolean ExportObject) {
        addPermit("export",ExportObject);
    }    
    public void setCanImport(boolean ImportObject) {
        addPermit("import",ImportObject);
    }    
    public void setCanInsert(boolean InsertObject) {
        addPermit("insert",InsertObject);
    }    
    public void setCanRetrieve(boolean RetrieveObject) {
        addPermit("retrieve",RetrieveObject);
    }
    public void setCanUpdate(boolean UpdateObject) {
        addPermit("update",UpdateObject);
    }
    public void setCanViewgroup(boolean ViewgroupObject) {
        addPermit("viewgroup",ViewgroupObject);
    }
    public void setCanViewhierarchy(boolean ViewhierarchyObject) {
        addPermit("viewhierarchy",ViewhierarchyObject);
    }
    public void setCaption(final String caption) {
        this.caption = caption;
    }
    public void setCollapImage(String image) {
        collapImage=image;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setEscapeXML(boolean escapeXML) {
        this.escapeXML = escapeXML;
    }
    public void setExpand(boolean expand) {
        this.expand = expand;
    }
    public void setExpandImage(String image) {
        expandImage=image;
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setId(String newId) {
        id=newId;
    }
    public void setImagePath(String path) {
        imagePath=path;
    }
    public void setItemname(String name) {
        itemname = name;
    }
    public void setLinkClass(String linkClass) {
        this.linkClass = linkClass;
    }
    public void setListClass(String listClass) {
        this.listClass = listClass;
    }    
    public void setNext(MenuItemInterface item) {
        next=item;
    }
    public void setOnClick(String onclick) {
        this.onclick = onclick;
    }
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
    /**
     * Besides linking the parent, overwrites this item's group and role with the parent's whenever
     * those are non-null; a null parent only clears the link.
     */
    public void setParent(MenuItemInterface parent){
        parentItem=parent;
        if (parent!=null) {
            if (parent.getGroup()!=null) setGroup(parent.getGroup());
            if (parent.getRole()!=null) setRole(parent.getRole());
        }
    }
    public void setPrevious(MenuItemInterface item) {
        previous=item;
    }
    public void setProject(String project) {
        this.project = project;
    }    
    public void setRole(String role) {
        this.role = role;
    }    
    public void setTitle(String title) {
        this.title = title;
    }
    public void setURL(String url) {
        this.url=url;
    }
    public String toJSON() {
        return toJSON(1);
    }
    /**
     * Builds a JSON object for this item and its subtree, indented by level tabs. txt is always
     * present and the other string fields appear only when non-blank. Permit entries are written
     * with their stored values, and children go under folders if any child has children of its
     * own, otherwise under files.
     */
    public String toJSON(int level) {
        // sep is empty only before the first field; once txt is written, every later field is
        // prefixed with a comma.
        String sep="";
        final StringBuilder buf=new StringBuilder();
        for (int i=0;i<level;i++) buf.append("\t");
        buf.append("{ ");
        if (getId()!=null && getId().trim().length()>0) {
            buf.append(sep).append("\"id\":\"").append(getId());
            buf.append("\"");
            sep=",";        
        }
        buf.append(sep).append(" \"txt\":\"").append(JSONUtility.parseJSONString(getDescription())).append("\"");
        sep=",";
        if (getGroup()!=null && getGroup().trim().length()>0) 
            buf.append(sep).append(" \"grp\":\"").append(JSONUtility.parseJSONString(getGroup())).append("\"");
        if (getTitle()!=null && getTitle().trim().length()>0) 
            buf.append(sep).append(" \"title\":\"").append(JSONUtility.parseJSONString(getTitle())).append("\"");
        if (isExpand()) buf.append(sep).append(" \"open\":\"1\"");
        if (getItemname()!=null && getItemname().trim().length()>0) 
            buf.append(sep).append(" \"itemname\":\"").append(JSONUtility.parseJSONString(getItemname())).append("\"");
        if (getProject()!=null && getProject().trim().length()>0) 
            buf.append(sep).append(" \"project\":\"").append(JSONUtility.parseJSONString(getProject())).append("\"");
        if (getRole()!=null && getRole().trim().length()>0) 
            buf.append(sep).append(" \"role\":\"").append(JSONUtility.parseJSONString(getRole())).append("\"");
        if (getURL()!=null && getURL().trim().length()>0) 
            buf.append(sep).append(" \"url\":\"").append(JSONUtility.parseJSONString(getURL())).append("\"");
        else if (getItemname()!=null && getItemname().trim().length()>0 && getMenuTree()!=null){
            // Without an explicit URL, one is composed from itemname with the tree's qualifier,
            // and it is written only when it is non-blank and differs from itemname.
            String composed=getMenuTree().compose(getItemname(),null,getMenuTree().getQualifier());
            if (composed!=null && composed.trim().length()>0 && !composed.equals(getItemname())){ 
                buf.append(sep).append(" \"url\":\"").append(JSONUtility.parseJSONString(composed)).append("\"");
            }
        }
        String action;Object permit;
        // Permit names and values are appended as stored, without passing through
        // JSONUtility.parseJSONString.
        final Iterator it=permits.keySet().iterator();
        while (it.hasNext()) {
            action=(String)it.next();
            permit=permits.get(action);
            buf.append(sep).append(" \"").append(action).append("\":\"").append(permit).append("\"");
        }
        if (getParameters()!=null && getParameters().trim().length()>0) 
            buf.append(sep).append(" \"parameters\":\"").append(JSONUtility.parseJSONString(getParameters())).append("\"");
        if (!isLeap()) {
            String subSep="";
            boolean isFolder=false;            
            MenuItemInterface item;
            StringBuilder children=new StringBuilder();
            // The outer loop only guards against a null list and runs once, ending at the break;
            // the list is non-null here anyway because isLeap was false.
            for (List<MenuItemInterface> itemlist=this.itemlist;itemlist!=null;) {
                for (Iterator<MenuItemInterface> iterator=itemlist.iterator();iterator.hasNext();) {
                    item=iterator.next();
                    // isFolder turns true at the first child that has children of its own; every
                    // child is still appended, each on a new line at level+1 and separated by
                    // commas.
                    if (!isFolder && !item.isLeap()) isFolder=true;
                    children.append(subSep).append(LF);
                    children.append(item.toJSON(level+1));
                    subSep=",";
                }
                break;
            }
            // Example: children leaf and leaf give files, while leaf and folder give folders.
            if (isFolder) buf.append(sep).append(" \"folders\":[");
            else buf.append(sep).append(" \"files\":[");
            buf.append(children + LF);
            for (int i=0;i<level;i++) buf.append("\t");
            buf.append("]");
        }
        buf.append("}");
        return buf.toString();        
    }
    /**
     * Renders this item and its subtree as HTML li entries, letting an optional composer inject
     * text. An item with a blank itemname writes no li of its own, only its children. Children are
     * appended after this item's closing li rather than nested inside it, bracketed by the
     * composer's group hooks.
     */
    public String toListItems(int level, ComposeInterface composer) {
        final StringBuilder buf=new StringBuilder();
        if (getItemname()!=null && getItemname().trim().length()>0) { 
            for (int i=0;i<level;i++) buf.append("\t");
            // beginElement sees the buffer before the anchor is written, and its returned text
            // goes inside the anchor just before the description. The ComposeEvent flag true marks
            // the item itself and false marks its group of children.
            String before=composer!=null?composer.beginElement(new ComposeEvent(this, level, true, buf)):null;
            // Extra CSS classes follow the fixed lilistclass and lilinkclass names with a leading
            // space, only when non-blank.
            String listSuffix=getListClass()!=null && getListClass().trim().length()>0?" "+getListClass():"";
            String linkSuffix=getLinkClass()!=null && getLinkClass().trim().length()>0?" "+getLinkClass():"";
            buf.append("<li class=\"lilistclass").append(listSuffix).append("\"><a href=\"#0\" class=\"lilinkclass")
                    .append(linkSuffix).append("\" ");
            if (getGroup()!=null && getGroup().trim().length()>0) 
                buf.append(" group=\"").append(BeanUtility.preserveXML(getGroup())).append("\"");
            if (getTitle()!=null && getTitle().trim().length()>0) 
                buf.append(" title=\"").append(BeanUtility.preserveXML(getTitle())).append("\"");
            if (isExpand()) buf.append(" open=\"1\"");
            if (getItemname()!=null && getItemname().trim().length()>0) 
                buf.append(" pid=\"").append(BeanUtility.preserveXML(getItemname())).append("\"");
            if (getProject()!=null && getProject().trim().length()>0) 
                buf.append(" project=\"").append(BeanUtility.preserveXML(getProject())).append("\"");
            if (getRole()!=null && getRole().trim().length()>0) 
                buf.append(" role=\"").append(BeanUtility.preserveXML(getRole())).append("\"");
            // URL, permit values, parameters and onclick are written into attributes without
            // BeanUtility.preserveXML, unlike group, title, itemname, project and role.
            if (getURL()!=null && getURL().trim().length()>0) 
                buf.append(" url=\"").append(getURL()).append("\"");
            else if (getItemname()!=null && getItemname().trim().length()>0 && getMenuTree()!=null){
                final String composed=getMenuTree().compose(getItemname(),null,getMenuTree().getQualifier());
                if (composed!=null && composed.trim().length()>0 && !composed.equals(getItemname())) 
                    buf.append(" url=\"").append(composed).append("\"");
            }
            String action;
            Object permit;
            final Iterator it=permits.keySet().iterator();
            while (it.hasNext()) {
                action=(String)it.next();
                permit=permits.get(action);
                buf.append(" ").append(action).append("=\"").append(permit).append("\"");
            }
            if (getParameters()!=null && getParameters().trim().length()>0) 
                buf.append(" parameters=\"").append(getParameters()).append("\"");
            if (getOnClick()!=null && getOnClick().trim().length()>0) 
                buf.append(" onclick=\"").append(getOnClick()).append("\"");
            buf.append(">");
            buf.append(before==null?"":before);
            // escapeXML chooses between the raw description and BeanUtility.preserveXML.
            if (!isEscapeXML()) buf.append(getDescription());
            else buf.append(BeanUtility.preserveXML(getDescription()));
            // afterElement text goes after the description and before the closing anchor.
            String after=composer!=null?composer.afterElement(new ComposeEvent(this, level, true, buf)):null;
            buf.append(after==null?"":after);
            buf.append("</a>\n");
            for (int i=0;i<level;i++) buf.append("\t");
            buf.append("</li>\n");
            // A composer that also implements MakeupInterface gets a final callback with the whole
            // buffer once the li is closed.
            if (composer instanceof MakeupInterface) 
                ((MakeupInterface)composer).afterMakeup(new ComposeEvent(this, level, true, buf));
        }
        // The children group runs even when this item wrote no li, so nameless items act as plain
        // containers; each child renders at level+1 with the same composer.
        if (itemlist!=null && !itemlist.isEmpty()) {
            String before=composer!=null?composer.beginElement(new ComposeEvent(this, level, false, buf)):null;
            buf.append(before==null?"":before);
            MenuItemInterface item;
            int size=itemlist.size();
            for (int i=0;i<size;i++) {
                item=itemlist.get(i);
                if (item!=null) buf.append(item.toListItems(level+1,composer));
            }
            String after=composer!=null?composer.afterElement(new ComposeEvent(this, level, false, buf)):null;
            buf.append(after==null?"":after);
            if (composer instanceof MakeupInterface)
                ((MakeupInterface)composer).afterMakeup(new ComposeEvent(this, level, false, buf));
        }
        return buf.toString();
    }
    /**
     * Collapsible menu layout: leaves become li anchors that call func, and items with children
     * become dropdown toggles followed by a ul of their children. counter is shared across the
     * whole walk and numbers the submenu ids, and null fafolder or faitem fall back to fixed icon
     * classes.
     */
    public String toListItems(int level,Counter counter,String func,String fafolder,String faitem) {
        if (fafolder==null) fafolder="fa fa-tasks";
        if (faitem==null) faitem="fa fa-desktop";
        final StringBuilder buf=new StringBuilder();
        for (int i=0;i<level;i++) buf.append("\t");
        boolean leap=isLeap();
        if (leap) {
            boolean isitem=getItemname()!=null && getItemname().trim().length()>0;
            buf.append("<li><a href=\"javascript:void(0);\" class=\"fs-item-desktop ")
                .append(faitem).append("\" ");
            // With func set, the leaf anchor calls func(this,'itemname') on click, with itemname
            // inserted as it is; with func null no onclick is written.
            if (func!=null) buf.append(" onclick=\"").append(func).append("(this,'")
                .append(getItemname()).append("')\"");
            if (getGroup()!=null && getGroup().trim().length()>0) 
                buf.append(" group=\"").append(BeanUtility.preserveXML(getGroup())).append("\"");
            if (getTitle()!=null && getTitle().trim().length()>0) 
                buf.append(" title=\"").append(BeanUtility.preserveXML(getTitle())).append("\"");
            else if (isitem) {
                // Without a title, the upper-cased itemname is used, the same value init derives.
                buf.append(" title=\"").append(BeanUtility.preserveXML(getItemname().toUpperCase())).append("\"");
            }
            if (isExpand()) buf.append(" open=\"1\"");
            if (isitem) 
                buf.append(" pid=\"").append(BeanUtility.preserveXML(getItemname())).append("\"");
            if (getProject()!=null && getProject().trim().length()>0) 
                buf.append(" project=\"").append(BeanUtility.preserveXML(getProject())).append("\"");
            if (getRole()!=null && getRole().trim().length()>0) 
                buf.append(" role=\"").append(BeanUtility.preserveXML(getRole())).append("\"");
            if (getURL()!=null && getURL().trim().length()>0) 
                buf.append(" url=\"").append(getURL()).append("\"");
            else if (isitem && getMenuTree()!=null){
                final String composed=getMenuTree().compose(getItemname(),null,getMenuTree().getQualifier());
                if (composed!=null && composed.trim().length()>0 && !composed.equals(getItemname())) 
                    buf.append(" url=\"").append(composed).append("\"");
            }
            String action;
            Object permit;
            final Iterator it=permits.keySet().iterator();
            while (it.hasNext()) {
                action=(String)it.next();
                permit=permits.get(action);
                buf.append(" ").append(action).append("=\"").append(permit).append("\"");
            }
            if (getParameters()!=null && getParameters().trim().length()>0) 
                buf.append(" parameters=\"").append(getParameters()).append("\"");
            buf.append("> ");
            buf.append(BeanUtility.preserveXML(getDescription()));
            buf.append("</a>");
        }else {
            buf.append("<li class=\"dropdown\">");
            // The folder anchor's #submenu_N and the ul id below use the same counter value, since
            // nothing changes it in between, which pairs the toggle with its list.
            buf.append("<a href=\"javascript:void(0);#submenu_").append(counter.getCount()).append("\" ");
            buf.append(" class=\"fs-item-folder ").append(fafolder).append(" dropdown-toggle fa-folder-link\" data-toggle=\"collapse\"");
            buf.append("><span> ");
            buf.append(BeanUtility.preserveXML(getDescription()));
            buf.append("</span></a>\n");
        }
        if (itemlist!=null && !itemlist.isEmpty()) {
            for (int i=0;i<level;i++) buf.append("\t");
            // Submenus start with the expand class only when a tree is set and reports isExpand;
            // otherwise they get collapse.
            String expand="collapse";
            if (getMenuTree()!=null && getMenuTree().isExpand()) expand="expand";
            buf.append("<ul id=\"submenu_").append(counter.getCount())
                .append("\" class=\"panel-collapse ")
                .append(expand).append("\" role=\"menu\">\n");
            MenuItemInterface item;
            int size=itemlist.size();
            for (int i=0;i<size;i++) {
                item=itemlist.get(i);
                if (item!=null) {
                    // The counter is advanced before each child, and children with their own
                    // children advance it further, so each item in the walk gets a distinct
                    // number. Example: starting at 1, a folder with children leaf A, folder B
                    // holding leaf C, and leaf D numbers A 2, B 3, C 4, D 5, giving submenu_1 and
                    // submenu_3.
                    counter.setCount(counter.getCount()+1);
                    buf.append(item.toListItems(level+1,counter,func,fafolder,faitem));
                }
            }
            for (int i=0;i<level;i++) buf.append("\t");
            buf.append("</ul>\n");
        }
        // Folders close their li on its own indented line; leaves close it straight after the
        // anchor.
        if (!leap) for (int i=0;i<level;i++) buf.append("\t");
        buf.append("</li>\n");
        return buf.toString();
    }    
    public String toLists() {
        return toLists(1);
    }
    /**
     * Plain nested HTML list: every item writes an li, even without an itemname, and its children
     * are nested inside it in a ul at level+1. pid carries itemname, and URL, permit values and
     * parameters are written without BeanUtility.preserveXML.
     */
    public String toLists(int level) {
        final StringBuilder buf=new StringBuilder();
        for (int i=0;i<level;i++) buf.append("\t");
        buf.append("<li><a href=\"#0\" ");
        if (getGroup()!=null && getGroup().trim().length()>0) 
            buf.append(" group=\"").append(BeanUtility.preserveXML(getGroup())).append("\"");
        if (getTitle()!=null && getTitle().trim().length()>0) 
            buf.append(" title=\"").append(BeanUtility.preserveXML(getTitle())).append("\"");
        if (isExpand()) buf.append(" open=\"1\"");
        if (getItemname()!=null && getItemname().trim().length()>0) 
            buf.append(" pid=\"").append(BeanUtility.preserveXML(getItemname())).append("\"");
        if (getProject()!=null && getProject().trim().length()>0) 
            buf.append(" project=\"").append(BeanUtility.preserveXML(getProject())).append("\"");
        if (getRole()!=null && getRole().trim().length()>0) 
            buf.append(" role=\"").append(BeanUtility.preserveXML(getRole())).append("\"");
        if (getURL()!=null && getURL().trim().length()>0) 
            buf.append(" url=\"").append(getURL()).append("\"");
        else if (getItemname()!=null && getItemname().trim().length()>0 && getMenuTree()!=null){
            final String composed=getMenuTree().compose(getItemname(),null,getMenuTree().getQualifier());
            if (composed!=null && composed.trim().length()>0 && !composed.equals(getItemname())) 
                buf.append(" url=\"").append(composed).append("\"");
        }
        String action;
        Object permit;
        final Iterator it=permits.keySet().iterator();
        while (it.hasNext()) {
            action=(String)it.next();
            permit=permits.get(action);
            buf.append(" ").append(action).append("=\"").append(permit).append("\"");
        }
        if (getParameters()!=null && getParameters().trim().length()>0) 
            buf.append(" parameters=\"").append(getParameters()).append("\"");
        buf.append(">");
        buf.append(BeanUtility.preserveXML(getDescription()));
        buf.append("</a>\n");
        if (itemlist!=null && !itemlist.isEmpty()) {
            for (int i=0;i<level;i++) buf.append("\t");
            buf.append("<ul>\n");
            MenuItemInterface item;
            int size=itemlist.size();
            for (int i=0;i<size;i++) {
                item=itemlist.get(i);
                if (item!=null) buf.append(item.toLists(level+1));
            }
            for (int i=0;i<level;i++) buf.append("\t");
            buf.append("</ul>\n");
        }
        for (int i=0;i<level;i++) buf.append("\t");
        buf.append("</li>\n");
        return buf.toString();
    }
    public String toString() {
        return super.toString() + "{id=" + id + ",name=" + itemname + ",desc="
                + description + ",group=" + group + "}";
    }
    public String toXML() {
        return toXML(1);
    }
    /**
     * Writes an item element with the attribute names init reads: text, id, group, title, open,
     * itemname, project, role, url, each permit and parameters; caption and icon are not written.
     * open is written as 1, which parseBoolean reads as true. Children are nested at level+1 and
     * the element is always closed explicitly, even with no children.
     */
    public String toXML(int level) {
        final StringBuilder buf=new StringBuilder();
        for (int i=0;i<level;i++) buf.append("\t");
        buf.append("<item text=\"").append(BeanUtility.preserveXML(getDescription())).append("\"");
        if (getId()!=null && getId().trim().length()>0) 
            buf.append(" id=\"").append(getId()).append("\"");
        if (getGroup()!=null && getGroup().trim().length()>0) 
            buf.append(" group=\"").append(BeanUtility.preserveXML(getGroup())).append("\"");
        if (getTitle()!=null && getTitle().trim().length()>0) 
            buf.append(" title=\"").append(BeanUtility.preserveXML(getTitle())).append("\"");
        if (isExpand()) buf.append(" open=\"1\"");
        if (getItemname()!=null && getItemname().trim().length()>0) 
            buf.append(" itemname=\"").append(BeanUtility.preserveXML(getItemname())).append("\"");
        if (getProject()!=null && getProject().trim().length()>0) 
            buf.append(" project=\"").append(BeanUtility.preserveXML(getProject())).append("\"");
        if (getRole()!=null && getRole().trim().length()>0) 
            buf.append(" role=\"").append(BeanUtility.preserveXML(getRole())).append("\"");
        // A composed URL is written when no explicit one exists, so reading this output back
        // through init sets it as an explicit url.
        if (getURL()!=null && getURL().trim().length()>0) 
            buf.append(" url=\"").append(BeanUtility.preserveXML(getURL())).append("\"");
        else if (getItemname()!=null && getItemname().trim().length()>0 && getMenuTree()!=null){
            final String composed=getMenuTree().compose(getItemname(),null,getMenuTree().getQualifier());
            if (composed!=null && composed.trim().length()>0 && !composed.equals(getItemname())) 
                buf.append(" url=\"").append(BeanUtility.preserveXML(composed)).append("\"");
        }
        String action;
        Object permit;
        final Iterator it=permits.keySet().iterator();
        while (it.hasNext()) {
            action=(String)it.next();
            permit=permits.get(action);
            // A null permit value is written as an empty attribute value.
            buf.append(" ").append(action).append("=\"").append(permit==null?"":BeanUtility.preserveXML(permit.toString())).append("\"");
        }
        if (getParameters()!=null && getParameters().trim().length()>0) 
            buf.append(" parameters=\"").append(BeanUtility.preserveXML(getParameters())).append("\"");
        buf.append(">\n");
        if (itemlist!=null) {
            MenuItemInterface item;
            int size=itemlist.size();
            for (int i=0;i<size;i++) {
                item=itemlist.get(i);
                if (item!=null) buf.append(item.toXML(level+1));
            }
        }
        for (int i=0;i<level;i++) buf.append("\t");
        buf.append("</item>\n");
        return buf.toString();
    }
    public void transform(Writer out) throws IOException {
        transform(out,1);
    }
    /**
     * Renders the subtree as nested HTML tables: one row per item with a connector image cell, an
     * icon cell and a label cell, then one row per child holding that child's own table. The
     * global WINDOW_STYLE selects plain minus and plus images for XP, the default when unset, or
     * numbered connector images for any other style.
     */
    public void transform(Writer out,int level) throws IOException{
        String windowStyle=(String)GlobalVariable.getVariable("WINDOW_STYLE");
        if (windowStyle==null) windowStyle="XP";
        addblank(out,level);
        out.write("<TABLE "+ "style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; "
                +    "MARGIN: 0px; PADDING-TOP: 0px\" "+ "cellSpacing=\"0\" "+ "cellPadding=\"0\" "
                + "border=\"0\" class=\"standardTreeTable\">" + LF);
        addblank(out,level);
        out.write("\t<TBODY>");
        out.write(LF);
        addblank(out,level);
        out.write("\t\t<TR id=\"");
        out.write(getId());
        out.write("\" class=\"standardRow\" leaf=\"");
        out.write(String.valueOf(isLeap()));
        out.write("\"");
        // A blank imagePath is replaced with ../imgs/ and kept on this item for later calls.
        if (getImagePath()==null || getImagePath().trim().length()<=0) setImagePath("../imgs/");
        // img1 and img2 carry the minus and plus image paths for this row. Outside XP the suffix
        // depends on position: 5 for a root, 2 for the last child with no next sibling, 3 for any
        // other child; XP always uses minus.gif and plus.gif.
        if (getParent() == null) {
            if (windowStyle.equalsIgnoreCase("XP")) {
                out.write(" img1=\"");
                out.write(getImagePath());
                out.write("minus.gif\" img2=\"");
                out.write(getImagePath());
                out.write("plus.gif\"");
            }
            else {
                out.write(" img1=\"");
                out.write(getImagePath());
                out.write("minus5.gif\" img2=\"");
                out.write(getImagePath());
                out.write("plus5.gif\"");
            }
        }
        else if (getNext() == null) {
            if (windowStyle.equalsIgnoreCase("XP")) {
                out.write(" img1=\"");
                out.write(getImagePath());
                out.write("minus.gif\" img2=\"");
                out.write(getImagePath());
                out.write("plus.gif\"");
            }
            else {
                out.write(" img1=\"");
                out.write(getImagePath());
                out.write("minus2.gif\" img2=\"");
                out.write(getImagePath());
                out.write("plus2.gif\"");
            }
        }
        else if (windowStyle.equalsIgnoreCase("XP")) {
            out.write(" img1=\"");
            out.write(getImagePath());
            out.write("minus.gif\" img2=\"");
            out.write(getImagePath());
            out.write("plus.gif\"");
        }
        else {
            out.write(" img1=\"");
            out.write(getImagePath());
            out.write("minus3.gif\" img2=\"");
            out.write(getImagePath());
            out.write("plus3.gif\"");
        }
        out.write(">");
        out.write(LF);
        addblank(out,level);
        out.write("\t\t\t<TD class=\"standartTreeImage\">");
        // First cell: a leaf gets a connector line outside XP, line3 when a sibling follows and
        // line2 when it is last, and spaces in XP; an item with children gets a clickable minus or
        // plus image chosen by isExpand, with the same 5, 2 or 3 suffix scheme.
        if (isLeap()) {
            if (getNext() != null) {
                if (!windowStyle.equalsIgnoreCase("XP")) {
                    out.write(
                    "<IMG style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; "
                    +
                    "MARGIN: 0px; PADDING-TOP: 0px\" src=\"");
                    out.write(getImagePath());
                    out.write("line3.gif\" border=0></IMG>");
                }
                else out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            else {
                if (!windowStyle.equalsIgnoreCase("XP")) {
                    out.write(
                    "<IMG style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; "
                    +
                    "MARGIN: 0px; PADDING-TOP: 0px\" src=\"");
                    out.write(getImagePath());
                    out.write("line2.gif\" border=0></IMG>");
                }
                else out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            }
        }
        else if (getParent() == null) {
            if (isExpand()) {
                if (windowStyle.equalsIgnoreCase("XP")) {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("minus.gif\" border=0></IMG>");
                }
                else {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("minus5.gif\" border=0></IMG>");
                }
            }
            else {
                if (windowStyle.equalsIgnoreCase("XP")) {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("plus.gif\" border=0></IMG>");
                }
                else {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("plus5.gif\" border=0></IMG>");
                }
            }
        }
        else if (getNext() == null) {
                if (isExpand()) {
                    if (windowStyle.equalsIgnoreCase("XP")) {
                        out.write(
                        "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                        +
                        "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "
                        +
                        "src=\"");
                        out.write(getImagePath());
                        out.write("minus.gif\" border=0></IMG>");
                    }
                    else {
                        out.write(
                        "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                        +
                        "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "
                        +
                        "src=\"");
                        out.write(getImagePath());
                        out.write("minus2.gif\" border=0></IMG>");
                    }
                }
            else {
                if (windowStyle.equalsIgnoreCase("XP")) {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("plus.gif\" border=0></IMG>");
                }
                else {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("plus2.gif\" border=0></IMG>");
                }
            }
        }
        else {
            if (isExpand()) {
                if (windowStyle.equalsIgnoreCase("XP")) {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("minus.gif\" border=0></IMG>");
                }
                else {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("minus3.gif\" border=0></IMG>");
                }
            }
            else {
                if (windowStyle.equalsIgnoreCase("XP")) {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("plus.gif\" border=0></IMG>");
                }
                else {
                    out.write(
                    "<IMG onclick=\"folderClick(this)\" style=\"PADDING-RIGHT: 0px; "
                    +
                    "PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; MARGIN: 0px; PADDING-TOP: 0px\" "+
                    "src=\"");
                    out.write(getImagePath());
                    out.write("plus3.gif\" border=0></IMG>");
                }
            }
        }
        out.write("</TD>");
        out.write(LF);
        addblank(out,level);
        out.write("\t\t\t<TD class=\"standartTreeImage\">");
        // Second cell: leaf.gif for leaves; for items with children, the expand or collapse image,
        // with a blank name replaced by folderOpen.gif or folderClosed.gif and kept on the item.
        if (isLeap()) {
            out.write(
            "<IMG style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; "
            +
            "MARGIN: 0px; WIDTH: 18px; PADDING-TOP: 0px; HEIGHT: 18px\" src=\"");
            out.write(getImagePath());
            out.write("leaf.gif\" border=0></IMG>"); // Leaf
        }
        else {
            if (isExpand()) {
                if (getExpandImage()==null || getExpandImage().trim().length()<=0) 
                    setExpandImage("folderOpen.gif");
                out.write(
                "<IMG style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; "
                +
                "MARGIN: 0px; WIDTH: 18px; PADDING-TOP: 0px; HEIGHT: 18px\" src=\"");
                out.write(getImagePath());
                out.write(getExpandImage());
                out.write("\" border=0></IMG>");
            }
            else {
                if (getCollapImage()==null || getCollapImage().trim().length()<=0) 
                    setCollapImage("folderClosed.gif");
                out.write(
                "<IMG style=\"PADDING-RIGHT: 0px; PADDING-LEFT: 0px; PADDING-BOTTOM: 0px; "
                +
                "MARGIN: 0px; WIDTH: 18px; PADDING-TOP: 0px; HEIGHT: 18px\" src=\"");
                out.write(getImagePath());
                out.write(getCollapImage());
                out.write("\" border=0></IMG>");
            }
        }
        out.write("</TD>");
        out.write(LF);
        addblank(out,level);
        out.write("\t\t\t<TD ");
        // Title, itemname, group, role, URL, permit values, parameters and description are written
        // in this cell without escaping.
        if (getTitle()!=null && getTitle().trim().length()>0) {
            out.write(" title=\"");
            out.write(getTitle());
            out.write("\" ");
        }
        out.write("ondblclick=\"selectedDoubleClick(this)\" "+
                "class=\"standartTreeRow\" style=\"FONT-SIZE: 10pt; WIDTH: 100%; CURSOR: pointer\" "
        + "noWrap>");
        out.write(
        "<SPAN mid=\"");
        out.write(getId());
        out.write(   
                "\" onclick=\"selectedClick(this)\"  "+
                "ondblclick=\"selectedDoubleClick(this)\"  " + 
                "class=\"standartTreeRow\" style=\"PADDING-LEFT: 5px; paddinRight: 5px\"");
        if (getItemname()!=null&&getItemname().trim().length()>0) {
            out.write(" pid=\"");
            out.write(getItemname());
            out.write("\"");
        }
        if (getGroup()!=null&&getGroup().trim().length()>0) {
            out.write(" group=\"");
            out.write(getGroup());
            out.write("\"");
        }
        if (getRole()!=null&&getRole().trim().length()>0) {
            out.write(" role=\"");
            out.write(getRole());
            out.write("\"");
        }
        if(getURL()!=null && getURL().trim().length()>0){
            out.write(" url=\"");
            out.write(getURL());
            out.write("\"");
        }else if (isLeap() && getMenuTree()!=null){
            // For a leaf without an explicit URL, the tree composes one from the item itself and
            // setURL stores it, so later calls to any renderer see it as the explicit URL. Items
            // with children never get a composed URL here.
            final String composed=getMenuTree().compose(this,null,getMenuTree().getQualifier());
            if (composed!=null && composed.trim().length()>0){
                out.write(" url=\"");
                out.write(composed);
                out.write("\"");
                setURL(composed);
            }
        }
        // Permits and parameters are written only on leaf spans.
        if (isLeap()) {
            String action;
            Object permit;
            final Iterator it=permits.keySet().iterator();
            while (it.hasNext()) {
                action=(String)it.next();
                permit=permits.get(action);
                out.write(" ");
                out.write(action);
                out.write("=\"");
                out.write(String.valueOf(permit));
                out.write("\"");
            }
            if (getParameters()!=null && getParameters().length()>0) {
                out.write(" parameters=\"");
                out.write(getParameters());
                out.write("\"");
            }
        }
        out.write(">");
        out.write(getDescription()==null?"":getDescription());
        out.write("</SPAN>");
        out.write("</TD>");
        out.write(LF);
        addblank(out,level);
        out.write("\t\t</TR>");
        out.write(LF);
        // Each child gets a wrapper row that is visible under a root and hidden with DISPLAY none
        // under any other item.
        if (itemlist!=null && !itemlist.isEmpty()) {
            MenuItemInterface item;
            int size=itemlist.size();
            for (int i=0;i<size;i++) {
                item=itemlist.get(i);
                if (item!=null) {
                    addblank(out,level);
                    if (getParent() == null) {
                        out.write("\t\t<TR class=\"standardRow\">");
                        out.write(LF);
                    }
                    else {
                        out.write("\t\t<TR style=\"DISPLAY: none\" class=\"standardRow\">");
                        out.write(LF);
                    }
                    addblank(out,level);
                    if (item.isLeap()) {
                        // For children added through addItem, item.getParent() is this item, so
                        // this tests whether this item has a following sibling; outside XP the
                        // spacer cell then draws a repeating line1.gif to carry this item's
                        // connector down past its children.
                        if (item.getParent() != null && item.getParent().getNext() != null) {
                            if (windowStyle.equalsIgnoreCase("XP")) {
                                out.write("\t\t\t<TD class=\"standardColumn\">&nbsp;</TD>");
                                out.write(LF);
                            }
                            else {
                                out.write(
                                "\t\t\t<TD style=\"BACKGROUND-IMAGE: url(");
                                out.write(getImagePath());
                                out.write(
                                "line1.gif); BACKGROUND-REPEAT: repeat-y\" class=\"standardColumn\"></TD>");
                                out.write(LF);
                            }
                        }
                        else {
                            out.write("\t\t\t<TD class=\"standardColumn\">&nbsp;</TD>");
                            out.write(LF);
                        }
                    }
                    else {
                        // Under a root, child items that have children always get a blank spacer
                        // cell; deeper down they follow the same line rule as leaves.
                        if (getParent() == null) {
                            out.write("\t\t\t<TD class=\"standardColumn\">&nbsp;</TD>");
                            out.write(LF);
                        }
                        else {
                            if (item.getParent() != null && item.getParent().getNext() != null) {
                                if (windowStyle.equalsIgnoreCase("XP")) {
                                    out.write("\t\t\t<TD class=\"standardColumn\">&nbsp;</TD>");
                                    out.write(LF);
                                }
                                else {
                                    out.write(
                                    "\t\t\t<TD style=\"BACKGROUND-IMAGE: url(");
                                    out.write(getImagePath());
                                    out.write(
                                    "line1.gif); BACKGROUND-REPEAT: repeat-y\" class=\"standardColumn\"></TD>");
                                    out.write(LF);
                                }
                            }
                            else {
                                out.write("\t\t\t<TD class=\"standardColumn\">&nbsp;</TD>");
                                out.write(LF);
                            }
                        }
                    }
                    addblank(out,level);
                    out.write("\t\t\t<TD colSpan=\"3\" class=\"standardColumn\">");
                    out.write(LF);
                    // The child's table is nested at level+3 inside a cell spanning the three
                    // columns of this item's row.
                    item.transform(out,level + 3);
                    addblank(out,level);
                    out.write("\t\t\t</TD>");
                    out.write(LF);
                    addblank(out,level);
                    out.write("\t\t</TR>");
                    out.write(LF);
                }
            }
        }
        addblank(out,level);
        out.write("\t</TBODY>");
        out.write(LF);
        addblank(out,level);
        out.write("</TABLE>");
        out.write(LF);
    }
    /**
     * Writes the collapsible list form of this subtree one level deeper than the surrounding tabs,
     * starting the submenu counter at 1 and using the default icon classes.
     */
    public void transformToLists(Writer out,int level, String func)throws IOException{
        addblank(out,level);
        out.write(toListItems(level + 1,new Counter(1),func,null,null));
        addblank(out,level);
        
    }
    
}
