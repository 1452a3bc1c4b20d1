/*
 * Applies the amount digit typefaces, given as asset paths, to TextViews through
 * FontUtil.setTypeface. The fragment form looks the views up by id in the fragment's view and
 * skips ids it cannot find.
 */
@file:JvmName("WeChatSansStd")

package org.telegram.myUtil

import android.widget.TextView
import org.telegram.ui.ActionBar.BaseFragment

/** The digit font of amounts (assets/fonts). */
private const val MEDIUM = "fonts/WeChatSansStd-Medium.otf"
private const val BOLD = "fonts/WeChatSansStd-Bold.otf"

fun WeChatSansStd_Medium(vararg views: TextView) = views.forEach { FontUtil.setTypeface(it, MEDIUM) }

fun TextView.WeChatSansStd_Medium() = FontUtil.setTypeface(this, MEDIUM)

/** Sets the font on the screen's text views with these ids. */
fun WeChatSansStd_Medium(fragment: BaseFragment, vararg ids: Int) =
    ids.forEach { id -> fragment.getFragmentView().findViewById<TextView>(id)?.let { FontUtil.setTypeface(it, MEDIUM) } }

fun WeChatSansStd_Bold(vararg views: TextView) = views.forEach { FontUtil.setTypeface(it, BOLD) }
