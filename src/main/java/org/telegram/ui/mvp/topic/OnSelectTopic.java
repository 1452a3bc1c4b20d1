/*
 * Callback that receives the text of a topic picked from a list.
 */
package org.telegram.ui.mvp.topic;

public interface OnSelectTopic {

    void onSelectTopic(String content);
}
