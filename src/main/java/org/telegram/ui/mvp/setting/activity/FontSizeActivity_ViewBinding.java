/*
 * Connects FontSizeActivity's two view fields to the views with ids ll_messages and font_size_view
 * found in the given root view, and fails if either is missing or of the wrong type. unbind clears
 * both fields and the stored target; a second call throws IllegalStateException.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.mvp.setting.FontSizeView;

public class FontSizeActivity_ViewBinding implements Unbinder {
    private FontSizeActivity target;

    public FontSizeActivity_ViewBinding(FontSizeActivity target, View source) {
        this.target = target;

        target.mLlMessages = Utils.findRequiredViewAsType(source, R.id.ll_messages, "field 'mLlMessages'", LinearLayout.class);
        target.mFontSizeView = Utils.findRequiredViewAsType(source, R.id.font_size_view, "field 'mFontSizeView'", FontSizeView.class);
    }

    @Override
    public void unbind() {
        FontSizeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlMessages = null;
        target.mFontSizeView = null;
    }
}
