/*
 * Centered dialog that shows a list of caller-supplied items. Tapping one passes the item's action
 * code to an optional listener and closes the dialog. The items are kept from the constructor and
 * loaded into a CenterListAdapter in initViewAndData. initEvent attaches the click handler to that
 * adapter, so it depends on initViewAndData having run first.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.SimpleDialog;
import org.telegram.ui.Components.dialog.adapter.CenterListAdapter;

public class CenterListDialog extends SimpleDialog {

    @BindView(R.id.rv_content)
    RecyclerView mRvContent;

    private CenterListAdapter mAdapter;
    /**
     * Held unchanged from the constructor until initViewAndData hands it to the adapter.
     */
    private List<CenterListAdapter.Item> mItems;
    private OnItemClickListener mOnItemClickListener;

    public CenterListDialog(Context context, List<CenterListAdapter.Item> checkBoxBeans) {
        super(context);
        setData(checkBoxBeans);
    }

    private void setData(List<CenterListAdapter.Item> items) {
        mItems = items;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {

        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CenterListAdapter();
        mAdapter.bindToRecyclerView(mRvContent);
        mAdapter.setNewData(mItems);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnItemClickListener != null) {
                    // Passes the item's action value rather than its position. The dialog is
                    // dismissed with or without a listener.
                    mOnItemClickListener.onItemClick(mAdapter.getItem(position).action);
                }
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_center_list;
    }

    public interface OnItemClickListener {

        void onItemClick(int action);

    }
}
