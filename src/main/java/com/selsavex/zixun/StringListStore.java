/*
 * Contract for a list of strings that can be replaced whole, added to one at a time, and read
 * back.
 */
package com.selsavex.zixun;

import java.util.List;

public interface StringListStore {

    void setItems(List<String> items);
    void addItem(String item);
    List<String> getItems();
}
