/*
 * Empty holder class with no fields or methods declared here.
 */
package org.telegram.ui.mvp.topic.fragment;

public class SearchTopicFragment$HeadViewHolder {
}
