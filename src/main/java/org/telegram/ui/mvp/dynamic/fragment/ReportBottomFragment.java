/*
 * Reports one moment. Each of four reason rows sends its own text as the reason, and the sheet
 * closes at once while the request runs.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.Collections;

import butterknife.BindView;

import org.telegram.base.SimpleBottomFragment;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;

/** A bottom sheet that reports one moment with the reason tapped. */
public class ReportBottomFragment extends SimpleBottomFragment {
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    public static ReportBottomFragment newInstance(long momentId) {
        ReportBottomFragment fragment = new ReportBottomFragment();
        Bundle args = new Bundle();
        args.putLong("momentId", momentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.bottom_report;
    }

    @Override
    protected void initViewAndData() {
        for (int id : new int[]{R.id.tv_reason1, R.id.tv_reason2, R.id.tv_reason3, R.id.tv_reason4}) {
            // Every id here must be a TextView, since reason casts the tapped view to read its
            // text.
            mView.findViewById(id).setOnClickListener(this::reason);
        }
    }

    private void reason(View view) {
        TLRPC.TL_inputReportReasonOther reason = new TLRPC.TL_inputReportReasonOther();
        reason.text = ((TextView) view).getText().toString();
        // The moment id is read from the arguments at tap time and sent as a one-item list.
        RxUtil.addHttpSubscribe(BufferRequest.baseApi().reportMoments(Collections.singletonList(getArguments().getLong("momentId")), reason),
                new CommonSubscriber<RespResult<BoolResponse>>() {
                    @Override
                    public void onNext(RespResult<BoolResponse> result) {
                        // A toast shows only for a non-empty result that reports success, and
                        // other results show nothing in this method.
                        if (!result.isEmpty() && result.get().isSuccess()) {
                            MyToastUtil.showShort(R.string.ReportSuccess);
                        }
                    }
                });
        // Dismissal doesn't wait for the reply, so the toast appears after the sheet has closed.
        dismiss();
    }
}
