/*
 * Popup window type whose getLayoutId and initViewAndData throw AbstractMethodError; its protected
 * constructor passes null to BasePopupWindow.
 */
package org.telegram.ui.Components.dialog.pop;

import org.telegram.base.BasePopupWindow;

public class LikeAndCommentPop extends BasePopupWindow {

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

    protected LikeAndCommentPop() {
        super(null);
    }
}
