/*
 * Sets up an EditText for mention editing. It clears the text and installs an editable factory
 * carrying a selection watcher for URLSpanUserMention. Delete key-down presses go to
 * KeyCodeDeleteHelper, whose result decides whether the press is consumed.
 */
package org.telegram.component.span;

import android.view.KeyEvent;
import android.widget.EditText;

import org.telegram.ui.Components.URLSpanUserMention;

public class Weibo {
    public static void init(EditText edit){
        edit.setText(null);
        edit.setEditableFactory(new NoCopySpanEditableFactory(new SelectionSpanWatcher<>(URLSpanUserMention.class)));
        // listen to del key down
        edit.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                Boolean result = KeyCodeDeleteHelper.onDelDown(edit.getText());
                return result;
            }
            return false;
        });
    }
}
