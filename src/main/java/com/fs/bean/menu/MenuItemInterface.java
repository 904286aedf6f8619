package com.fs.bean.menu;

import com.fs.bean.gener.ComposeInterface;
import com.fs.bean.xml.XMLBeanInterface;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Description: Interface MenuItem.
 */
public interface MenuItemInterface extends XMLBeanInterface {

    /** Add sub-item.
     * @param item sub-item
     * @return added menu item.
     */
    public MenuItemInterface addItem(MenuItemInterface item);

    /** Can delete all childs?
     * @return true if and only if it can delete all chids.
     */
    public boolean canAlls();    

    /** Can delete?
     * @return true if and only if it can delete.
     */
    public boolean canDelete();    
    
    /** Check access level for user.
     * @param action the action to access
     * @return true if and only if it can access.
     */
    public boolean canDo(String action);
    
    /** Can export?
     * @return true if and only if it can export.
     */
    public boolean canExport();    

    /** Can import?
     * @return true if and only if it can import.
     */
    public boolean canImport();    

    /** Can insert?
     * @return true if and only if it can insert.
     */
    public boolean canInsert();    

    /** Can retrieve?
     * @return true if and only if it can retrieve.
     */
    public boolean canRetrieve();    

    /** Can update?
     * @return true if and only if it can update.
     */
    public boolean canUpdate();    

    /** Find the item by program id.
     * @param progid program id
     * @return item menu item
     */
    public MenuItemInterface findItem(String progid);    

    /** Find the item by program id.
     * @param progid program id
     * @return object of MenuItem[]
     */
    public MenuItemInterface[] findItems(String progid);    

    /** Furnish item.
     * @param admin true if and only if a super user.
     */
    public void furnish(boolean admin);

    /** Get the all-level sub-items.
     * @return muneItems
     */
    public List<MenuItemInterface> getAllChilds();
    
    /** Get the sub-items.
     * @return muneItems
     */
    public List<MenuItemInterface> getChilds();
    
    /** Get menu description.
     * @return menu description
     */
    public String getDescription();

    /** Get user group id.
     * @return group id
     */
    public String getGroup();

    /** Get menu id.
     * @return menu id
     */
    public String getId();
    
    /** Get menu name.
     * @return display menu name
     */
    public String getItemname();
    
    /** Get sub-items.
     * @return list items
     */
    public List<MenuItemInterface> getItems();

    /** Get major item.
     * @return menu item
     */
    public MenuItemInterface getMajorItem();

    /** Get next menu item.
     * @return menu item
     */
    public MenuItemInterface getNext();
    
    /** Get menu parameter.
     * @return parameter string
     */
    public String getParameters();

    /** Get parent menu item.
     * @return menu item
     */
    public MenuItemInterface getParent();

    /** Set up permits.
     * @return permits
     */
    public Map getPermits();    

    /** Get previous menu item.
     * @return menu item
     */
    public MenuItemInterface getPrevious();

    /** Get user role id.
     * @return role id
     */
    public String getRole();
    
    /** Get URL.
     * @return URL string
     */
    public String getURL();
    
    /** Is it empty?
     * @return true if and only if the menu item has no childs, or false.
     */
    public boolean isEmpty();

    /** Is leap item?
     * @return true if and only if the leap is yes, or false.
     */
    public boolean isLeap();

    /** Set menu description.
     * @param description the display description
     */
    public void setDescription(String description);

    /** Set escape XML or not.
     * @param escapeXML the escape XML flag
     */
    public void setEscapeXML(boolean escapeXML);

    /** Set expand or not.
     * @param expand the expand flag
     */
    public void setExpand(boolean expand);    

    /** Set user group id.
     * @param group user group id
     */
    public void setGroup(String group);

    /** Set menu id.
     * @param id id value
     */
    public void setId(String id);
    
    /** Set next menu item.
     * @param next menu item
     */
    public void setNext(MenuItemInterface next);

    /** Set menu parameters.
     * @param parameters the parameter string
     */    
    public void setParameters(String parameters);
    
    /** Set parent menu item.
     * @param parent parent menu item
     */
    public void setParent(MenuItemInterface parent);

    /** Set previous menu item.
     * @param prev previous menu item
     */
    public void setPrevious(MenuItemInterface prev);
    
    /** Get json format.
     * @return "[...]"
     */
    public String toJSON();
    
    /** Get json format.
     * @param level level of spaces in front 
     * @return "[...]"
     */
    public String toJSON(int level);
    
    /** Lists the current item.
     * @param level number of prefixed spaces 
     * @param compose compose
     * @return html string
     */
    public String toListItems(int level, ComposeInterface compose);

    /** Lists the current item.
     * @param level         number of prefixed spaces 
     * @param count         counter 
     * @param itemKey       item key 
     * @param startTag      start tag 
     * @param endTag        end tag 
     * @return html string
     */
    public String toListItems(int level, final Counter count, 
                                         String itemKey, 
                                         String startTag, 
                                         String endTag);

    /** Lists the items with specific level, including major item.
     * @param level number of prefixed spaces 
     * @return html string
     */
    public String toLists(int level);

    /** Lists the items with specific level, including major item.
     * @return html string
     */
    public String toXML(int level);
    
    /** Transform against the item.
     * @param writer writer
     * @exception IOException
     */
    public void transform(Writer writer) throws IOException;

    /** Transform against the item.
     * @param writer writer
     * @param level level of spaces in front 
     * @exception IOException
     */
    public void transform(Writer writer, int level) throws IOException;
    
    /** Transform against the item.
     * @param writer writer
     * @param level level of spaces in front 
     * @param brand brand of the menu
     * @exception IOException
     */
    public void transformToLists(Writer writer, int level, String brand) throws IOException; 
}
