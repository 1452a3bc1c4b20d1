/*
 * Turns a KeyboardView into the input for one EditText. The constructor attaches the key listener
 * and stops the system soft keyboard from showing. The listener then edits the text at the cursor:
 * code -5 deletes, code -2 calls the OnEnsure callback, and any other code is inserted as a
 * character.
 */
package org.telegram.myUtil;

import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;

import java.lang.reflect.Method;

public class KeyboradNumUtil {
    private KeyboardView keyboardView;
    private EditText editText;

    public void setOnEnsureListener(OnEnsureListener onEnsureListener) {
        this.onEnsureListener = onEnsureListener;
    }

    /**
     * May stay null, in which case the confirm key does nothing.
     */
    OnEnsureListener onEnsureListener;

    public KeyboradNumUtil(KeyboardView keyboardView, EditText editText) {
        this.keyboardView = keyboardView;
        this.editText = editText;
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
        // On SDK 10 or lower, the input type is cleared so that no IME opens. On newer systems,
        // the top activity's window hides the soft input, and setShowSoftInputOnFocus(false) is
        // called by reflection. If reflection fails, the error is only printed.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // Requires a top activity to exist when the constructor runs.
            ActivityUtils.getTopActivity()
                .getWindow()
                .setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            //获取当前光标位置
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            //判断是否为删除键
            if (primaryCode == -5) {
                //判断长度
                if (editable != null && editable.length() > 0) {
                    //没有选中文本
                    if (start == end) {
                        //不是开始
                        if (start > 0) {
                            //删除光标前的字符
                            editable.delete(start - 1, start);
                        }
                    } else {
                        //删除选中的文本
                        editable.delete(start, end);
                    }
                }
            } else if (primaryCode == -2) {
                //确认键
                if (onEnsureListener != null) {
                    onEnsureListener.OnEnsure();
                }
            } else {
                //插入字符
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
            //关闭键盘预览
            keyboardView.setPreviewEnabled(false);
        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    public interface OnEnsureListener {
        void OnEnsure();
    }

}
