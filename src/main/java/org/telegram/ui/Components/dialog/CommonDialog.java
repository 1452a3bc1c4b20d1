/*
 * Confirmation dialog with a message, an optional list of checkbox rows and one or two buttons.
 * The constructors and setters store text, colours and the single-button flag in fields.
 * initViewAndData builds the checkbox adapter and re-applies every stored value to the views, so
 * settings made before the layout exists still take effect. initEvent toggles checkboxes on row
 * taps and sends button clicks to the CommonClickCallback if set, otherwise to the inherited
 * mOnClickCallback. The right button also collects each checkbox state in row order.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.SimpleDialog;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.dialog.adapter.CommonCheckListAdapter;

public class CommonDialog extends SimpleDialog {

    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.rv_checks)
    RecyclerView mRvChecks;
    @BindView(R.id.divider)
    View mDivider;

    private CommonCheckListAdapter mAdapter;

    /**
     * These defaults apply in initViewAndData unless a setter replaced them first. The colours are
     * ARGB ints with full alpha.
     */
    private String mRightText = ResUtil.getS(R.string.Confirm);
    private int mRightTextColor = 0xff596b93;
    private String mLeftText = ResUtil.getS(R.string.Cancel);
    private int mLeftTextColor = 0xff191919;
    private boolean mIsSingleButton = false;
    /**
     * Holds one CheckBean per tip. It stays empty when no tips are given, which leaves the check
     * list with no rows.
     */
    private List<CheckBean> mChecks = new ArrayList<>();
    private String mContent;
    private CommonClickCallback mCommonClickCallback;

    public CommonDialog(Context context, String content) {
        super(context);
        mContent = content;
    }

    public CommonDialog(Context context, String content, List<String> checkBoxTips) {
        super(context);
        mContent = content;
        mChecks.clear();
        if (checkBoxTips != null) {
            for (String tips : checkBoxTips) {
                mChecks.add(new CheckBean(tips, false));
            }
        }
    }

    /**
     * Works like the constructor above, but starts every row with the given checked state. A null
     * list gives no rows.
     */
    public CommonDialog(Context context, String content, List<String> checkBoxTips, boolean checked) {
        super(context);
        mContent = content;
        mChecks.clear();
        if (checkBoxTips != null) {
            for (String tips : checkBoxTips) {
                mChecks.add(new CheckBean(tips, checked));
            }
        }
    }

    public void setCommonClickListener(CommonClickCallback callback) {
        mCommonClickCallback = callback;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        mRvChecks.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommonCheckListAdapter();
        mAdapter.bindToRecyclerView(mRvChecks);
        mAdapter.setNewData(mChecks);

        setRightText(mRightText);
        setRightTextColor(mRightTextColor);
        setLeftText(mLeftText);
        setLeftTextColor(mLeftTextColor);
        setContent(mContent);
        setSingleButton(mIsSingleButton);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping anywhere on a row flips its checkbox view. The CheckBean in mChecks is
                // not updated.
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        // tv_submit and tv_cancel are inherited and may be absent, so each listener is attached
        // only when its view exists.
        if (tv_submit != null) {
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonDialog.this.dismiss();
                    if (mCommonClickCallback != null) {
                        // States are read from the row views in adapter order. A row whose
                        // checkbox view is not found is skipped, so the list can be shorter than
                        // the item count.
                        ArrayList<Boolean> list = new ArrayList<>();
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            CheckBox checkBox = (CheckBox) mAdapter.getViewByPosition(i, R.id.checkbox);
                            if (checkBox != null) {
                                list.add(checkBox.isChecked());
                            }
                        }
                        mCommonClickCallback.onRightClickListener(v, list);
                    } else if (mOnClickCallback != null) {
                        mOnClickCallback.onRightClickListener(v);
                    }
                }
            });
        }
        if (tv_cancel != null) {
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCommonClickCallback != null) {
                        mCommonClickCallback.onLeftClickListener(v);
                    } else if (mOnClickCallback != null) {
                        mOnClickCallback.onLeftClickListener(v);
                    }
                    // Unlike the right button, this button runs its callback before the dialog is
                    // dismissed.
                    CommonDialog.this.dismiss();
                }
            });
        }
    }

    public void setContent(String text) {
        mTvContent.setText(text);
    }

    /**
     * Each setter stores the value first so initViewAndData can apply it later, then updates the
     * view at once if the view already exists.
     */
    public void setLeftText(String text) {
        mLeftText = text;
        if (tv_cancel != null) {
            tv_cancel.setText(text);
        }
    }

    public void setLeftTextColor(int color) {
        mLeftTextColor = color;
        if (tv_cancel != null) {
            tv_cancel.setTextColor(color);
        }
    }

    public void setRightText(String text) {
        mRightText = text;
        if (tv_submit != null) {
            tv_submit.setText(text);
        }
    }

    public void setRightTextColor(int color) {
        mRightTextColor = color;
        if (tv_submit != null) {
            tv_submit.setTextColor(color);
        }
    }

    /**
     * Single-button mode hides the divider and the cancel button. The submit background is set the
     * same way in both modes.
     */
    public void setSingleButton(boolean isSingleButton) {
        mIsSingleButton = isSingleButton;
        if (mDivider != null) {
            mDivider.setVisibility(isSingleButton ? View.GONE : View.VISIBLE);
        }
        if (tv_cancel != null) {
            tv_cancel.setVisibility(isSingleButton ? View.GONE : View.VISIBLE);
        }
        if (tv_submit != null) {
            tv_submit.setBackgroundResource(R.drawable.press_gray6_bl_br_7);
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_common;
    }

    /**
     * Both methods default to doing nothing, so callers override only the button they need. checks
     * holds one Boolean per checkbox row that was found.
     */
    public interface CommonClickCallback {

        default void onLeftClickListener(View v) {
        }

        default void onRightClickListener(View v, List<Boolean> checks) {
        }
    }

    /**
     * Row model for the check list, holding the label and its starting checked state.
     */
    public static class CheckBean {

        public String tip;
        public boolean check;

        public CheckBean(String tip, boolean check) {
            this.tip = tip;
            this.check = check;
        }
    }

}
