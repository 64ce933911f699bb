/*
 * Wraps one role list, kept by reference and null until set.
 */
package com.norrazo.plugin.core.data;

import java.util.List;

public class SmallLists {

    List<SmallRole> lists;

    public List<SmallRole> getLists() {
        return lists;
    }

    public void setLists(List<SmallRole> lists) {
        this.lists = lists;
    }
}
