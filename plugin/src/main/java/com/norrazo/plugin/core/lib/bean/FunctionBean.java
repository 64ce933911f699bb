/*
 * Holds an icon string and a name as public mutable fields, set directly or through the one- and
 * two-argument constructors.
 */
package com.norrazo.plugin.core.lib.bean;

public class FunctionBean {
    public String icon;
    public String name;

    public FunctionBean() {

    }

    /**
     * 标题
     *
     * @param name 名称
     */
    public FunctionBean(String name) {
        this.icon = icon;
        this.name = name;
    }

    public FunctionBean(String icon, String name) {
        this.icon = icon;
        this.name = name;
    }

}
