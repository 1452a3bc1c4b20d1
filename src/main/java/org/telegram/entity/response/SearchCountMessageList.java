/*
 * Holds SearchCountMessage entries in one private ordered field that is reached only through its
 * getter and setter.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class SearchCountMessageList extends RequestParams<SearchCountMessageList> {

    @SerializedOrder(order = 1)
    private List<SearchCountMessage> list;

    public List<SearchCountMessage> getList() {
        return list;
    }

    public void setList(List<SearchCountMessage> list) {
        this.list = list;
    }
}
