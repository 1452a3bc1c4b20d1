/*
 * Bottom sheet that lists caller-supplied items plus a cancel row. A tap reports the chosen item's
 * action code to an optional listener and closes the sheet. The items are held from construction
 * and handed to a BottomListAdapter in initViewAndData. initEvent relies on that adapter for click
 * handling, so the adapter must exist before initEvent or setNewItem runs.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.SimpleBottom;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;

public class BottomListDialog extends SimpleBottom {

    @BindView(R.id.rv_content)
    RecyclerView mRvContent;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    /**
     * Created in initViewAndData and null until then.
     */
    private BottomListAdapter mAdapter;
    private List<BottomListAdapter.Item> mItems;
    private OnItemClickListener mOnItemClickListener;

    public BottomListDialog(Context context, List<BottomListAdapter.Item> bottomListBeans) {
        super(context);
        setData(bottomListBeans);
    }

    private void setData(List<BottomListAdapter.Item> items) {
        mItems = items;
    }

    @Override
    protected void initViewAndData() {
        mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BottomListAdapter();
        mAdapter.bindToRecyclerView(mRvContent);
        mAdapter.setNewData(mItems);
        // Looks up the same tv_cancel view through containerView and sets its localized Cancel
        // text.
        TextView tv_cancel = (TextView) containerView.findViewById(R.id.tv_cancel);
        tv_cancel.setText(ResUtil.getS(R.string.Cancel));
    }

    @Override
    protected void initEvent() {

        // Cancel reports the sentinel action -100, so item actions should avoid that value.
        mTvCancel.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(-100);
            }
            dismiss();
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnItemClickListener != null) {
                    // Reports the item's action field, not its position. The sheet closes even
                    // when no listener is set.
                    mOnItemClickListener.onItemClick(mAdapter.getItem(position).action);
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces the shown list without touching mItems. It needs mAdapter, which initViewAndData
     * creates.
     */
    public void setNewItem(List<BottomListAdapter.Item> items) {
        mAdapter.setNewData(items);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_bottom_list;
    }

    public interface OnItemClickListener {

        void onItemClick(int action);

    }
}
