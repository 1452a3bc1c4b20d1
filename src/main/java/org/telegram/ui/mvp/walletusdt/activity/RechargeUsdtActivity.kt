/*
 * Shows a USDT deposit address as a QR code and as text. From this screen the user can copy the
 * address, pick a network from a bottom sheet, and share or save a snapshot of llBg. initParams
 * reads the address from the "addr" argument that instance puts in. initRequest calls the
 * presenter, and updateUI draws the code from that stored address and sets up the share and save
 * buttons. Sharing goes through several steps: snapshot, popup preview, write to a cache file,
 * then a send chooser. When the chooser returns, the popup is dismissed.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import butterknife.BindView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ImageUtils
import com.guoliao.im.R
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.telegram.base.BaseActivity
import org.telegram.messenger.FileLoader
import org.telegram.myUtil.CopyUtil
import org.telegram.myUtil.ImageUtil
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.QrCodeUtil
import org.telegram.myUtil.ResUtil
import org.telegram.ui.mvp.walletusdt.fragment.NetworkUsdtRechargeBottom
import org.telegram.ui.mvp.walletusdt.pop.SharePop
import org.telegram.ui.mvp.walletusdt.presenter.RechargeUsdtPresenter

class RechargeUsdtActivity(arg: Bundle) : BaseActivity<RechargeUsdtPresenter>(arg) {
    @BindView(R.id.ivClose)
    lateinit var ivClose: ImageView

    @BindView(R.id.llBg)
    lateinit var llBg: LinearLayout

    @BindView(R.id.btShare)
    lateinit var btShare: Button

    @BindView(R.id.btSave)
    lateinit var btSave: Button

    @BindView(R.id.ivQRCode)
    lateinit var ivQRCode: ImageView

    @BindView(R.id.ivCopy)
    lateinit var ivCopy: ImageView

    @BindView(R.id.tvAddress)
    lateinit var tvAddress: TextView

    @BindView(R.id.llNetwork)
    lateinit var llNetwork: LinearLayout

    @BindView(R.id.tvNetwork)
    lateinit var tvNetwork: TextView

    @BindView(R.id.ivKefu)
    lateinit var ivKefu: ImageView

    override fun getLayoutById(): Int {
        return R.layout.activity_recharge_usdt
    }

    override fun onMoreClick() {

    }

    lateinit var addr: String
    override fun initParams() {
        // String.valueOf turns a missing argument into the text "null", so addr is never null.
        addr = java.lang.String.valueOf(getArguments().getString("addr"))
    }

    override fun initViewAndData() {
        // With the action bar left out of the container, llBg lays out from the very top of the
        // screen.
        actionBar.setAddToContainer(false)

        // 顶部留出状态栏高度的边距
        BarUtils.addMarginTopEqualStatusBarHeight(llBg)
    }

    override fun initEvent() {
        ivCopy.setOnClickListener {
            // Copies whatever tvAddress shows, which is addr once updateUI has run.
            CopyUtil.copyToClip(tvAddress.text)
            MyToastUtil.showShort(ResUtil.getS(R.string.SuccessfulReplication))
        }
        ivClose.setOnClickListener { finishFragment() }
        llNetwork.setOnClickListener {
            val networkUsdtRechargeBottom = NetworkUsdtRechargeBottom(mActivity)
            // The sheet receives the current network name. The choice written back into tvNetwork
            // becomes the current value the next time the sheet opens.
            networkUsdtRechargeBottom.current = tvNetwork.text.toString()
            networkUsdtRechargeBottom.setOnSelect {
                // 网络
                tvNetwork.text = it
            }
            showDialog(networkUsdtRechargeBottom)
        }
    }

    override fun initRequest() {
        mPresenter.getData()
    }

    /**
     * Held in a field so onActivityResultFragment can dismiss it when the chooser returns. It
     * stays null until the first share tap.
     */
    private var sharePop: SharePop? = null

    fun updateUI() {

        // The bitmap is 100x100 and encodes the raw address with no prefix.
        val qrCodeBitmap = QrCodeUtil.createQRCode(addr, 100, 100, null)
        ivQRCode.setImageBitmap(qrCodeBitmap)
        tvAddress.text = addr


        btShare.setOnClickListener {
            sharePop = SharePop.getInstance()
            // The snapshot is taken at tap time, so it includes the network currently selected.
            // The same bitmap is shown in the popup and written to the file.
            val bitmap = ImageUtils.view2Bitmap(llBg)
            sharePop!!.setPic(bitmap)
            sharePop!!.showPopupWindow()

            val str = SaveTitmapToCache(bitmap)

            val file = File(str)
            val share = Intent(Intent.ACTION_SEND)
            share.type = "image/jpeg"
            // From Android N onward, file URIs passed to other apps are rejected. On those
            // versions a content URI with a read grant is used instead. If getUriForFile throws,
            // the code falls back to a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    val contentUri = FileProvider.getUriForFile(
                        parentActivity,
                        "com.guoliao.im.provider",
                        file
                    )
                    share.putExtra(Intent.EXTRA_STREAM, contentUri)
                    share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                } catch (e: java.lang.Exception) {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                }
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            // Whatever the chooser returns, including a cancel, reaches onActivityResultFragment.
            parentActivity.startActivityForResult(
                Intent.createChooser(share, ResUtil.getS(R.string.ShareFile)),
                500
            )
        }

        // Requests storage permission and then saves a snapshot of llBg. A toast is shown only for
        // a non-empty result, and a denial does nothing.
        btSave.setOnClickListener {
            mPresenter.addDisposable(
                RxPermissions(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { aBoolean ->
                    if (aBoolean) {
                        val msg = ImageUtil.saveImageToGallery(mContext, ImageUtils.view2Bitmap(llBg))
                        if (!TextUtils.isEmpty(msg)) {
                            MyToastUtil.showShort(R.string.SaveAlbumHint)
                        }
                    }
                }
            )
        }
    }

    /**
     * The file name is the current time in milliseconds. The JPEG data is written at quality 100
     * into FileLoader directory 0. An IOException is only printed, and the path is returned either
     * way.
     */
    fun SaveTitmapToCache(bitmap: Bitmap): String {
        var output: BufferedOutputStream
        val file = File(FileLoader.getDirectory(0), "${System.currentTimeMillis()}.png")
        try {
            output = BufferedOutputStream(FileOutputStream(file))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
            output.flush()
            output.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file.path
    }

    override fun onActivityResultFragment(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultFragment(requestCode, resultCode, data)
        // The popup is dismissed whatever the request code. The safe call skips this when nothing
        // was shared.
        sharePop?.dismiss()
    }

    companion object {
        /**
         * Puts addr under the same key that initParams reads.
         */
        fun instance(addr: String): RechargeUsdtActivity {
            return RechargeUsdtActivity(bundleOf("addr" to addr))
        }
    }
}
