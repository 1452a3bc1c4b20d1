/*
 * Groups search results of one type into a list that starts empty.
 */
package org.telegram.entity.item;

import java.util.ArrayList;
import java.util.List;

import org.telegram.tgnet.TLObject;

public class SearchBean {
    /**
     * Created eagerly, so items is never null unless it is reassigned.
     */
    public List<TLObject> items = new ArrayList<>();
    public int type;

    public SearchBean(int type) {
        this.type = type;
    }
}
