/*
 * Shows a dialog with a prompt text and an edit field prefilled with a device name, plus a cancel
 * and a confirm button whose labels and colors default to the Cancel and Confirm strings. The
 * constructor only stores the prompt and the name; initViewAndData pushes them and the button
 * styling into the views, and initEvent wires the buttons. When a CommonClickCallback is set,
 * confirm rejects an empty field with a toast and otherwise hands back the typed name. Without
 * one, each button falls through to the inherited plain callback.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;

public class DeviceNameDialog extends SimpleDialog {

    /**
     * Held until initViewAndData, because the views are not available in the constructor.
     */
    private String mContent;
    private String mRightText = ResUtil.getS(R.string.Confirm);
    /**
     * ARGB literal; the 0xff alpha byte makes the color opaque.
     */
    private int mRightTextColor = 0xff596b93;
    private String mLeftText = ResUtil.getS(R.string.Cancel);
    private int mLeftTextColor = 0xff191919;
    /**
     * With false both buttons show; setSingleButton(true) hides cancel and the divider.
     */
    private boolean mIsSingleButton = false;

    @BindView(R.id.mTvContent)
    TextView mTvContent;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.mDivider)
    View mDivider;

    /**
     * When set, it takes priority over the inherited mOnClickCallback in both click handlers.
     */
    private CommonClickCallback mCommonClickCallback;
    private String name;

    public DeviceNameDialog(Context context,String content,String name) {
        super(context);
        mContent = content;
        this.name=name;
    }


    public void setCommonClickListener(CommonClickCallback onClickCallback) {
        mCommonClickCallback = onClickCallback;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // Each setter stores its value and applies it only if the inherited button view exists, so
        // values set before the views existed take effect here.
        setRightText(mRightText);
        setRightTextColor(mRightTextColor);
        setLeftText(mLeftText);
        setLeftTextColor(mLeftTextColor);
        setContent(mContent);
        setName(name);
        setSingleButton(mIsSingleButton);
    }

    @Override
    protected void initEvent() {
        if (tv_submit != null) {
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommonClickCallback != null) {
                        // An empty field keeps the dialog open; whitespace-only text is not empty
                        // and passes this check.
                        if(TextUtils.isEmpty(etContent.getText())){
                            MyToastUtil.showShort(ResUtil.getS(R.string.pleaseInputDeviceName));
                            return;
                        }
                        // Confirm dismisses before calling back, and the name is then read from
                        // the same edit field.
                        dismiss();
                        mCommonClickCallback.onRightClickListener(v,etContent.getText().toString());
                    } else {
                        if (mOnClickCallback != null) {
                            dismiss();
                            mOnClickCallback.onRightClickListener(v);
                        }
                    }
                }
            });
        }

        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel calls back first and dismisses afterwards, the reverse of confirm's
                    // order.
                    if (mCommonClickCallback != null) {
                        mCommonClickCallback.onLeftClickListener(v);
                    } else {
                        if (mOnClickCallback != null) {
                            mOnClickCallback.onLeftClickListener(v);
                        }
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Unlike the button setters, setContent and setName have no null check, so they must only be
     * called once the views are bound.
     */
    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setName(String name) {
        etContent.setText(name);
    }

    public void setLeftText(String leftText) {
        mLeftText = leftText;
        if (tv_cancel != null) {
            tv_cancel.setText(mLeftText);
        }
    }

    public void setLeftTextColor(int leftTextColor) {
        mLeftTextColor = leftTextColor;
        if (tv_cancel != null) {
            tv_cancel.setTextColor(mLeftTextColor);
        }
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
        if (tv_submit != null) {
            tv_submit.setText(mRightText);
        }
    }

    public void setRightTextColor(int rightTextColor) {
        mRightTextColor = rightTextColor;
        if (tv_submit != null) {
            tv_submit.setTextColor(mRightTextColor);
        }
    }

    /**
     * true hides the divider and cancel, false shows them; the submit background is set in both
     * cases.
     */
    public void setSingleButton(boolean singleButton) {
        mIsSingleButton = singleButton;
        if (mDivider != null) {
            mDivider.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        }
        if (tv_cancel != null) {
            tv_cancel.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        }
        if (tv_submit != null) {
            tv_submit.setBackgroundResource(R.drawable.press_gray6_bl_br_7);
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_device_name;
    }

    /**
     * Both methods default to no-ops, so an implementer overrides only the one it needs; the right
     * click also receives the typed name.
     */
    public interface CommonClickCallback {
        default void onLeftClickListener(View v) {}

        default void onRightClickListener(View v,String name) {};
    }

}
