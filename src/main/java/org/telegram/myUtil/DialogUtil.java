/*
 * Shows confirmation, hint and checkbox dialogs built on CommonDialog and returns the shown dialog
 * so callers can dismiss it. Overloads fill in defaults and forward to one full method per kind: a
 * right-button warning, a two-button warning, a single-button hint and a two-button checkbox
 * dialog. Default left buttons use the Cancel string in 0xFF191919; default right buttons use
 * 0xFF596B93 with Confirm or OK. Clicks reach the caller through OnSubmitClickListener or
 * OnDialogClickListener, and a null listener just leaves the click without a callback.
 */
package org.telegram.myUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.SimpleDialog;
import org.telegram.ui.Components.dialog.CommonDialog;

public class DialogUtil {
    /**
     * Uses the Confirm string and the default right color.
     */
    public static Dialog showWarningDialog(Context context, String message, OnSubmitClickListener listener) {
        return showWarningDialog(context, message, ResUtil.getS(R.string.Confirm), 0xFF596B93, listener);
    }

    public static Dialog showWarningDialog(Context context, String message, String rightText, OnSubmitClickListener listener) {
        return showWarningDialog(context, message, rightText, 0xFF596B93, listener);
    }

    /**
     * Only the right button is wired here; what the left button shows or does is left to
     * CommonDialog's own defaults.
     */
    public static Dialog showWarningDialog(Context context, String message, String rightText, int rightColor, OnSubmitClickListener listener) {
        CommonDialog commonDialog = new CommonDialog(context, message);
        commonDialog.setRightText(rightText);
        commonDialog.setRightTextColor(rightColor);
        commonDialog.setOnClickListener(new SimpleDialog.OnClickCallback() {
            @Override
            public void onRightClickListener(View v) {
                if (listener != null) {
                    listener.onSubmit();
                }
            }
        });
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Two-button form with a Cancel left button in the default dark color.
     */
    public static Dialog showWarningDialog(Context context, String message, String rightText, OnDialogClickListener listener) {
        return showWarningDialog(context, message, ResUtil.getS(R.string.Cancel), 0xFF191919, rightText, 0xFF596B93, listener);
    }

    public static Dialog showWarningDialog(Context context, String message, String rightText, int rightColor, OnDialogClickListener listener) {
        return showWarningDialog(context, message, ResUtil.getS(R.string.Cancel), 0xFF191919, rightText, rightColor, listener);
    }

    /**
     * Each button click is forwarded to the matching no-argument listener method, so callers
     * override only the side they need.
     */
    public static Dialog showWarningDialog(Context context, String message, String leftText, int leftColor, String rightText, int rightColor, OnDialogClickListener listener) {
        CommonDialog commonDialog = new CommonDialog(context, message);
        commonDialog.setRightText(message);
        commonDialog.setRightText(rightText);
        commonDialog.setRightTextColor(rightColor);
        commonDialog.setLeftText(leftText);
        commonDialog.setLeftTextColor(leftColor);
        commonDialog.setOnClickListener(new SimpleDialog.OnClickCallback() {
            @Override
            public void onRightClickListener(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }

            @Override
            public void onLeftClickListener(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Single OK button with no callback.
     */
    public static Dialog showHintDialog(Context context, String message) {
        return showHintDialog(context, message, ResUtil.getS(R.string.OK), null);
    }

    public static Dialog showHintDialog(Context context, String message, String btnText) {
        return showHintDialog(context, message, btnText, null);
    }

    public static Dialog showHintDialog(Context context, String message, OnSubmitClickListener listener) {
        return showHintDialog(context, message, ResUtil.getS(R.string.OK), listener);
    }

    /**
     * setSingleButton(true) shows just the right button, and its click calls onSubmit.
     */
    public static Dialog showHintDialog(Context context, String message, String btnText, OnSubmitClickListener listener) {
        CommonDialog commonDialog = new CommonDialog(context, message);
        commonDialog.setRightText(btnText);
        commonDialog.setSingleButton(true);
        commonDialog.setOnClickListener(new SimpleDialog.OnClickCallback() {
            @Override
            public void onRightClickListener(View v) {
                if (listener != null) {
                    listener.onSubmit();
                }
            }
        });
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Checkbox dialogs default to Cancel on the left and OK on the right.
     */
    public static Dialog showCheckDialog(Context context, String message, List<String> checkList, OnDialogClickListener listener) {
        return showCheckDialog(context, message, checkList, ResUtil.getS(R.string.Cancel), 0xFF191919, ResUtil.getS(R.string.OK), 0xFF596B93, listener);
    }

    public static Dialog showCheckDialog(Context context, String message, List<String> checkList, String rightText, OnDialogClickListener listener) {
        return showCheckDialog(context, message, checkList, ResUtil.getS(R.string.Cancel), 0xFF191919, rightText, 0xFF596B93, listener);
    }

    public static Dialog showCheckDialog(Context context, String message, List<String> checkList, String rightText, int rightColor, OnDialogClickListener listener) {
        return showCheckDialog(context, message, checkList, ResUtil.getS(R.string.Cancel), 0xFF191919, rightText, rightColor, listener);
    }

    public static Dialog showCheckDialog(Context context, String message, List<String> checkList, String leftText, int leftColor, String rightText, int rightColor, OnDialogClickListener listener) {
        return showCheckDialog(context, message, checkList, leftText, leftColor, rightText, rightColor, false, listener);
    }

    /**
     * freeze is passed to the constructor only when true; false uses the three-argument
     * constructor. The right click receives the checked states from CommonDialog and forwards them
     * to onRightClick(List), not to onRightClick().
     */
    public static Dialog showCheckDialog(Context context, String message, List<String> checkList, String leftText, int leftColor, String rightText, int rightColor, boolean freeze, OnDialogClickListener listener) {
        CommonDialog commonDialog = freeze ? new CommonDialog(context, message, checkList, freeze) : new CommonDialog(context, message, checkList);
        commonDialog.setLeftText(leftText);
        commonDialog.setLeftTextColor(leftColor);
        commonDialog.setRightText(rightText);
        commonDialog.setRightTextColor(rightColor);
        commonDialog.setCommonClickListener(new CommonDialog.CommonClickCallback() {
            @Override
            public void onLeftClickListener(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }

            @Override
            public void onRightClickListener(View v, List<Boolean> list) {
                if (listener != null) {
                    listener.onRightClick(list);
                }
            }
        });
        commonDialog.show();
        return commonDialog;
    }

    public interface OnSubmitClickListener {
        void onSubmit();
    }

    /**
     * All methods have empty defaults. Warning dialogs call onLeftClick and onRightClick(), while
     * checkbox dialogs call onLeftClick and onRightClick(List), so a listener must override the
     * right variant for its dialog.
     */
    public interface OnDialogClickListener {
        default void onLeftClick() {
        }

        default void onRightClick() {
        }

        default void onRightClick(List<Boolean> list) {
        }
    }
}
