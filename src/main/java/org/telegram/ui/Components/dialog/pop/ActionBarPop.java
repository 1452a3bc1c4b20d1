/*
 * Popup window type whose layout and setup overrides throw AbstractMethodError; its protected
 * constructor passes null to BasePopupWindow.
 */
package org.telegram.ui.Components.dialog.pop;

import org.telegram.base.BasePopupWindow;

public class ActionBarPop extends BasePopupWindow {

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

    protected ActionBarPop() {
        super(null);
    }
}
