/*
 * Schema bean with three VARCHAR fields, group, xmltext and contents, each declared with a display
 * hint in initialize after the base setup. The getters and setters read and write them through
 * getMember and setMember using those exact names, so renaming a field means changing both places.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanSchema;

import java.sql.Types;

public class GroupBean extends BeanSchema {
    @Override
    public String fetchVersion() {
        return new StringBuilder().append(super.fetchVersion())
                .append(GroupBean.class)
                .append("=$Revision: 1.1 $\n").toString();
    }// fetchVersion

    public String getGroup() {
        return getMember("group");
    }// getGroup

    public String getXmltext() {
        return getMember("xmltext");
    }// getXmltext

    @Override
    protected void initialize() {
        super.initialize();

        // syntax : addSchema( name , type , hint )
        addSchema("group", Types.VARCHAR, "Group");
        addSchema("xmltext", Types.VARCHAR, "XML");
        addSchema("contents",Types.VARCHAR,"Contents");
    }// initialize

    public void setGroup(String newGroup) {
        setMember("group",newGroup);
    }// setGroup

    public void setXmltext(String newXmltext) {
        setMember("xmltext",newXmltext);
    }// setXmltext

    public String getContents() {
        return getMember("contents");
    }

    public void setContents(String newContents) {
        setMember("contents",newContents);
    }
}// GroupBean
