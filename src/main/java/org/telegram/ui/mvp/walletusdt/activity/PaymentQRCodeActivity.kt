/*
 * Shows the current user's payment-receiving QR code together with their total income and a list
 * of bills. Name and avatar are written both to the visible card and to a second copy inside
 * rlSave, and only rlSave is turned into the image saved to the gallery. initRequest starts the
 * QR-code request and the bill query. updateUI(token) draws the code into both image views and
 * sets up the save button. updateList shows the income and adds rows only when the total is above
 * zero.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.Manifest
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import com.blankj.utilcode.util.ImageUtils
import com.guoliao.im.R
import com.tbruyelle.rxpermissions2.RxPermissions
import java.math.BigDecimal
import java.math.RoundingMode
import org.telegram.base.RootActivity
import org.telegram.entity.json.PayListBean
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.UserConfig
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.ImageUtil
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.QrCodeUtil
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.UserUtil
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.BottomSheet
import org.telegram.ui.mvp.walletusdt.adapter.PaymentQRCodeAdapter
import org.telegram.ui.mvp.walletusdt.presenter.PaymentQRCodePresenter

class PaymentQRCodeActivity : RootActivity<PaymentQRCodePresenter, PaymentQRCodeAdapter>() {
    @BindView(R.id.rlSave)
    lateinit var rlSave: RelativeLayout

    @BindView(R.id.ivHeadSave)
    lateinit var ivHeadSave: ImageView

    @BindView(R.id.tvNameSave)
    lateinit var tvNameSave: TextView

    @BindView(R.id.tvSave)
    lateinit var tvSave: TextView

    @BindView(R.id.ivQRCodeSave)
    lateinit var ivQRCodeSave: ImageView

    @BindView(R.id.llAllMoney)
    lateinit var llAllMoney: LinearLayout

    @BindView(R.id.tvMoney)
    lateinit var tvMoney: TextView


    @BindView(R.id.ivHead)
    lateinit var ivHead: ImageView

    @BindView(R.id.tvName)
    lateinit var tvName: TextView

    @BindView(R.id.tvSet)
    lateinit var tvSet: TextView

    @BindView(R.id.ivQRCode)
    lateinit var ivQRCode: ImageView

    @BindView(R.id.llBg)
    lateinit var llBg: LinearLayout

    override fun getLayoutById(): Int {
        return R.layout.activity_payment_qrcode
    }

    lateinit var mSheet: BottomSheet

    /**
     * Builds the one-item sheet and stores it in mSheet. This must run before tvSet can be tapped,
     * because reading mSheet before it is assigned throws. The checked array has one slot per
     * item, and 0 is passed for the only option.
     */
    private fun createBottomSheet(listener: DialogInterface.OnClickListener) {
        val builder = BottomSheet.Builder(mContext)
        builder.setApplyBottomPadding(false)
        builder.needCancelBtn(true)
        builder.setIconAddColorFilter(false)
        val stringList = arrayOf(ResUtil.getS(R.string.EnableVoiceReminderOfReceipt))
        val checked = IntArray(1)
        checked[0] = 0
        builder.setItems(stringList, checked, listener)
        mSheet = builder.create()
    }

    override fun onMoreClick() {

    }

    override fun initViewAndData() {
        actionBar.setFullScreen(true)
        //透明状态栏
        setStatusBarColor(0)
        setStatusMode(false)
        actionBar.setBackgroundColor(0)
        actionBar.setTitle(ResUtil.getS(R.string.ReceiptQRcode))
        actionBar.setTitleColor(ResUtil.getC(R.color.white))
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.cl_eeb600))
        // the bar floats over the page's colour; the content starts below it
        fragmentView.setPadding(0, AndroidUtilities.statusBarHeight + ActionBar.getCurrentActionBarHeight(), 0, 0)
        //返回
        actionBar.backButton.colorFilter =
            PorterDuffColorFilter(ResUtil.getC(R.color.white), PorterDuff.Mode.MULTIPLY)
        // Both name views and both avatar views get the same user, so the saved image matches the
        // card on screen.
        val user: TLRPC.User = UserConfig.getInstance().currentUser
        tvName.text = UserUtil.getUserName(user)
        tvNameSave.text = UserUtil.getUserName(user)
        AvatarUtil.loadAvatar(user, ivHead)
        AvatarUtil.loadAvatar(user, ivHeadSave)
        setEnableLoadMore()
    }

    override fun initEvent() {
        // The sheet is built here, before the listener that shows it is set, so mSheet is ready by
        // the first tap.
        createBottomSheet { _, _ -> }
        tvSet.setOnClickListener { showDialog(mSheet) }
    }

    override fun initRequest() {
        // Starts the QR-code request first and then the bill query.
        mPresenter.requestQRCode()
        mPresenter.getBillQueryInfo()
    }

    /**
     * Prefixes the token with a fixed string and renders a 400x400 bitmap. The same bitmap object
     * goes to both image views. The save listener is only set here, so tapping tvSave before the
     * first call does nothing. Each later call replaces the listener.
     */
    fun updateUI(token: String) {
        val code = token
        val qrCodeBitmap = QrCodeUtil.createQRCode("3_bhwl$code", 400, 400, null)
        ivQRCode.setImageBitmap(qrCodeBitmap)
        ivQRCodeSave.setImageBitmap(qrCodeBitmap)
        tvSave.setOnClickListener {
            // The subscription is registered with the presenter so it can be disposed along with
            // it. If permission is denied nothing happens and no message is shown. If it is
            // granted, rlSave is snapshotted, and the toast appears only when the save returns a
            // non-empty message.
            mPresenter.addDisposable(
                RxPermissions(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { aBoolean ->
                    if (aBoolean) {
                        val msg = ImageUtil.saveImageToGallery(mContext, ImageUtils.view2Bitmap(rlSave))
                        if (!TextUtils.isEmpty(msg)) {
                            MyToastUtil.showShort(R.string.SaveAlbumHint)
                        }
                    }
                }
            )
        }
    }

    /**
     * Income of zero or less leaves llAllMoney as it is and adds no rows. For a positive value the
     * list is added, and the text is fixed to two decimals with ties rounded down. For example,
     * 12.345 becomes "12.34" and 12.346 becomes "12.35". toPlainString keeps exponent notation out
     * of the text.
     */
    fun updateList(data: PayListBean, total: Long) {
        if (BigDecimal(data.totalIncome).compareTo(BigDecimal.ZERO) > 0) {
            llAllMoney.visibility = View.VISIBLE
            tvMoney.text = BigDecimal(data.totalIncome).setScale(2, RoundingMode.HALF_DOWN).toPlainString()
            addOrRefreshList(data.list, total)
        }
    }

    companion object {
        /**
         * Creates the screen with no arguments, since none are read.
         */
        fun instance(): PaymentQRCodeActivity {
            return PaymentQRCodeActivity()
        }
    }
}
