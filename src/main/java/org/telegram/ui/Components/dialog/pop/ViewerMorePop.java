/*
 * Shows a popup menu with view-all, cloud, save, edit, add-favourite-sticker, QR code and delete
 * rows. Each row forwards to an OnClickListener callback and then dismisses. The QR row starts
 * hidden; callers reach the QR, sticker and edit rows through getters to change them.
 * setAddFavouriteSticker swaps the sticker row's icon and text, and showPopupWindow opens the
 * measured content beside the touch point.
 */
package org.telegram.ui.Components.dialog.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BasePopupWindow;

public class ViewerMorePop extends BasePopupWindow {

    @BindView(R.id.ll_qrcode)
    LinearLayout mLlQrCode;
    @BindView(R.id.ll_add_favourite_sticker)
    LinearLayout mLlAddFavouriteSticker;
    @BindView(R.id.iv_add_favourite_sticker)
    ImageView mIvAddFavouriteSticker;
    @BindView(R.id.tv_add_favourite_sticker)
    TextView mTvAddFavouriteSticker;
    @BindView(R.id.ll_edit)
    LinearLayout mLlEdit;
    private OnClickListener mOnClickListener;

    public ViewerMorePop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_viewer_more;
    }

    @Override
    protected void initViewAndData() {
        setAnimationStyle(R.style.PopupContextAnimation);
        // A caller must make the row visible again through getLlQrCode before it can be tapped.
        mLlQrCode.setVisibility(View.GONE);
    }

    /**
     * In every handler the listener, if set, runs first; the popup dismisses afterwards either
     * way.
     */
    @OnClick
    public void viewAll() {
        if (mOnClickListener != null) mOnClickListener.onViewAll();
        dismiss();
    }

    @OnClick
    public void cloud() {
        if (mOnClickListener != null) mOnClickListener.onCloud();
        dismiss();
    }

    @OnClick
    public void save() {
        if (mOnClickListener != null) mOnClickListener.onSave();
        dismiss();
    }

    @OnClick
    public void edit() {
        if (mOnClickListener != null) mOnClickListener.onEdit();
        dismiss();
    }

    @OnClick
    public void addFavouriteSticker() {
        if (mOnClickListener != null) mOnClickListener.onAddFavouriteSticker();
        dismiss();
    }

    @OnClick
    public void delete() {
        if (mOnClickListener != null) mOnClickListener.onDelete();
        dismiss();
    }

    @OnClick
    public void qrcode() {
        if (mOnClickListener != null) mOnClickListener.onQrCode();
        dismiss();
    }

    public interface OnClickListener {
        void onViewAll();

        void onCloud();

        void onSave();

        void onEdit();

        void onAddFavouriteSticker();

        void onQrCode();

        void onDelete();
    }

    public LinearLayout getLlQrCode() {
        return mLlQrCode;
    }

    public LinearLayout getLlAddFavouriteSticker() {
        return mLlAddFavouriteSticker;
    }

    public LinearLayout getLlEdit() {
        return mLlEdit;
    }

    /**
     * res is a drawable id and text a string resource id. setText(int) resolves text as a
     * resource, so a number that is not one throws Resources.NotFoundException.
     */
    public void setAddFavouriteSticker(int res, int text) {
        mIvAddFavouriteSticker.setImageResource(res);
        mTvAddFavouriteSticker.setText(text);
    }

    /**
     * Same placement as the other menu. With a 250 px wide popup, fromX 900 puts its left edge at
     * 650. A touch whose screen y is below the popup height opens it below the touch; otherwise it
     * opens above.
     */
    public void showPopupWindow(View view, float fromX, float fromY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //先获取布局的宽和高
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();

        int finalX;
        int finalY;

        //适配点击方向
        if (fromX > width) finalX = (int) fromX - width;
        else finalX = (int) fromX;
        if (location[1] + fromY < height) finalY = (int) fromY + location[1];
        else finalY = (int) fromY + location[1] - height;

        showAtLocation(view, Gravity.NO_GRAVITY, finalX, finalY);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

}
