/*
 * Shows the current user's QR card and lets them save it as an image or ask for a new code. The
 * profile fields come from the user config in initViewAndData. The code itself is requested from
 * the presenter in initRequest and arrives later through showQrCode, which both draws and stores
 * it. The more button opens a bottom list whose item ids route either to saveQrCode or to the
 * presenter's reset request.
 */
package org.telegram.ui.mvp.otherinfo.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseActivity;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ImageUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.QrCodeUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.mvp.otherinfo.contract.MyQrCodeContract;
import org.telegram.ui.mvp.otherinfo.presenter.MyQrCodePresenter;

/**
 * My QR card: my avatar, name and region over the QR code that others scan to find me; the menu
 * saves the card to the gallery or resets the code (the old one stops working).
 */
public class MyQrCodeActivity extends BaseActivity<MyQrCodePresenter> implements MyQrCodeContract.View {

    /**
     * The whole card layout; saveQrCode renders this view, not just the QR image, into the saved
     * bitmap.
     */
    private LinearLayout mLlContainer;
    private ImageView mIvQrCode;
    private BottomListDialog mBottomListDialog;
    /**
     * Raw QR content from the last showQrCode call; it stays null until the first call.
     */
    private String mQrCode;

    public static MyQrCodeActivity instance() {
        return new MyQrCodeActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_my_qr_code;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.MyQrCode));
        addMoreButton(R.drawable.ic_ab_other);
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mLlContainer = fragmentView.findViewById(R.id.mLlContainer);
        mIvQrCode = fragmentView.findViewById(R.id.mIvQrCode);
        TLRPC.User me = getUserConfig().getCurrentUser();
        AvatarUtil.loadAvatar(me, (ImageView) fragmentView.findViewById(R.id.mIvAvatar), SizeUtils.dp2px(4));
        ((TextView) fragmentView.findViewById(R.id.mTvNickName)).setText(UserUtil.getUserName(me));
        ((TextView) fragmentView.findViewById(R.id.tv_region)).setText(UserUtil.getRegionName(UserUtil.getUserExtend(me)));
        ((TextView) fragmentView.findViewById(R.id.mTvHint)).setText(ResUtil.getS(R.string.MyQrCodeHint));

        List<BottomListAdapter.Item> items = new ArrayList<>();
        // Ids 10 and 12 are what the click listener in initEvent compares against, so they must
        // change together.
        items.add(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.SavePicture)));
        items.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.ResetQrCode)));
        mBottomListDialog = new BottomListDialog(mContext, items);
    }

    @Override
    public void initRequest() {
        // The answer comes back asynchronously through showQrCode.
        mPresenter.getQrCodeUuid();
    }

    @Override
    protected void initEvent() {
        mBottomListDialog.setOnItemClickListener(itemId -> {
            if (itemId == 10) {
                saveQrCode();
            } else if (itemId == 12) {
                mPresenter.resetQrCodeUuid();
            }
        });
    }

    @Override
    protected void onMoreClick() {
        showDialog(mBottomListDialog);
    }

    private void saveQrCode() {
        // nothing to save before the code has arrived
        if (mQrCode == null) {
            return;
        }
        // The permission subscription is handed to the presenter's addDisposable rather than kept
        // in this screen.
        mPresenter.addDisposable(new RxPermissions(mActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        Bitmap bitmap = ImageUtils.view2Bitmap(mLlContainer);
                        String path = ImageUtil.saveImageToGallery(mContext, bitmap);
                        // A denied permission or an empty path from the gallery save ends
                        // silently; only a non-empty path gets the toast.
                        if (!TextUtils.isEmpty(path)) {
                            MyToastUtil.showShort(R.string.SaveAlbumHint);
                        }
                    }
                }));
    }

    @Override
    public void showQrCode(String qrCode) {
        mQrCode = qrCode;
        // Renders a 400 by 400 bitmap from the content, passing null as the last createQRCode
        // argument.
        mIvQrCode.setImageBitmap(QrCodeUtil.createQRCode(qrCode, 400, 400, null));
    }
}
