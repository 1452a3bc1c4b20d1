/*
 * Adds or edits one payment method (WeChat, Alipay or bank card) and can also delete an existing
 * one. The caller sets isEdit, bankCardBean, payType and name on the instance before it is shown.
 * initViewAndData fills the fields and picks the title and visible sections, and initEvent wires
 * the clicks. Requests go through the presenter, which calls back into bindSuccess, editSuccess,
 * deleteSuccess, updateBankInfo and userInfo. The receipt-code image travels as a JPEG Base64
 * data-URI string in recvCode: encodeImage builds it from a camera or album photo, and
 * stringToBitmap decodes it back for display.
 */
package org.telegram.ui.mvp.walletusdt.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.blankj.utilcode.util.ImageUtils
import com.guoliao.im.R
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.CompositeDisposable

import java.io.ByteArrayOutputStream

import org.telegram.base.BaseActivity
import org.telegram.entity.json.BankCardBean
import org.telegram.entity.json.BankInfoBean
import org.telegram.entity.json.UserInfoBean
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MediaController
import org.telegram.myUtil.DialogUtil
import org.telegram.myUtil.MyToastUtil
import org.telegram.myUtil.ResUtil
import org.telegram.ui.Components.dialog.BottomListDialog
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter
import org.telegram.ui.mvp.camera.activity.CameraActivity
import org.telegram.ui.mvp.chat.fragment.AlbumFragment
import org.telegram.ui.mvp.walletusdt.presenter.AddOrEditPayPresenter

class AddOrEditPayActivity : BaseActivity<AddOrEditPayPresenter>() {

    /**
     * When true, the screen edits bankCardBean, so bankCardBean must be assigned before
     * initViewAndData runs; otherwise reading the lateinit throws.
     */
    var isEdit = false
    lateinit var bankCardBean: BankCardBean.ListBean
    /**
     * Decides which sections are shown and which bind or edit call the confirm button makes; it
     * defaults to WeChat.
     */
    var payType = PayType.WX
    /**
     * A non-empty value prefills the name field and locks it.
     */
    var name = ""

    /**
     * Keeps the most recent photo picked from the camera or the album; only onSelectPhoto writes
     * it.
     */
    private var photoEntry: MediaController.PhotoEntry? = null

    lateinit var mCompositeDisposable: CompositeDisposable
    @BindView(R.id.tvAdd) lateinit var tvAdd: TextView
    @BindView(R.id.tvUpdate) lateinit var tvUpdate: TextView
    @BindView(R.id.ivClear) lateinit var ivClear: ImageView
    @BindView(R.id.etBankName) lateinit var etBankName: EditText
    @BindView(R.id.llBankCardName) lateinit var llBankCardName: LinearLayout
    @BindView(R.id.llBankCardBranchName) lateinit var llBankCardBranchName: LinearLayout
    @BindView(R.id.llBankCardTip) lateinit var llBankCardTip: LinearLayout
    @BindView(R.id.tvAccountTitle) lateinit var tvAccountTitle: TextView
    @BindView(R.id.etAccount) lateinit var etAccount: EditText
    @BindView(R.id.etBankBranchName) lateinit var etBankBranchName: EditText
    @BindView(R.id.etName) lateinit var etName: EditText
    @BindView(R.id.llBankCardNum) lateinit var llBankCardNum: LinearLayout
    @BindView(R.id.llQRCode) lateinit var llQRCode: LinearLayout
    @BindView(R.id.ivQRCode) lateinit var ivQRCode: ImageView

    companion object {
        fun instance(): AddOrEditPayActivity {
            return AddOrEditPayActivity()
        }

        /**
         * Maps stored type codes to a PayType: 1 is bank, 2 is Alipay and 3 is WeChat. Any other
         * code, for example 0, falls back to WeChat.
         */
        fun getType(type: Int): PayType {
            return when (type) {
                1 -> PayType.BANK
                2 -> PayType.ALIPAY
                3 -> PayType.WX
                else -> {
                    PayType.WX
                }
            }
        }
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_add_edit_pay
    }

    /**
     * Holds the receipt-code image as a data-URI string, and null means no image. It is loaded
     * from bankCardBean in edit mode, replaced by onSelectPhoto and cleared by ivClear.
     */
    private var recvCode: String? = null

    override fun initViewAndData() {
        mCompositeDisposable = CompositeDisposable()
        etName.setText(name)
        // The name is locked when the caller supplied one or when editing, because the edit calls
        // below send only the id, never the name.
        if (name.isNotEmpty() || isEdit) {
            etName.isEnabled = false
            etName.isClickable = false
            etName.isFocusableInTouchMode = false
            etName.isFocusable = false
        }
        if (isEdit) {
            addMoreButton(R.drawable.ic_wallet_delete)
            // Removing the color filter shows the delete icon in its own colors instead of a
            // tinted version.
            mMoreItem.iconView.colorFilter = null
            etName.setText(bankCardBean.name)

            // This reads bankCardBean.type, while the sections shown below follow payType, so both
            // must describe the same method. Type 1 fills the card number, bank and branch, and
            // every other type fills only the account.
            when (bankCardBean.type) {
                1 -> {
                    etAccount.setText(bankCardBean.cardNum)
                    etBankName.setText(bankCardBean.bankName)
                    etBankBranchName.setText(bankCardBean.branchName)
                }
                else -> {
                    etAccount.setText(bankCardBean.account)
                }
            }

            // The image and its clear and update buttons appear only for a non-empty stored
            // string. The value is still copied into recvCode, so an empty string is saved back as
            // empty.
            if (bankCardBean.recvCode.isNotEmpty()) {
                ivClear.visibility = View.VISIBLE
                tvUpdate.visibility = View.VISIBLE
                ivQRCode.setImageBitmap(stringToBitmap(bankCardBean.recvCode))
            }
            recvCode = bankCardBean.recvCode
        }

        // This prefix and a space go before the method name in the title. In edit mode the title
        // uses the FiltersSetup string.
        val fixName = (if (isEdit) ResUtil.getS(R.string.FiltersSetup) else ResUtil.getS(R.string.Add)) + " "

        tvAdd.text = if (isEdit) ResUtil.getS(R.string.Save) else ResUtil.getS(R.string.Confirm)

        // WeChat and Alipay show the QR-code row and hide the three bank rows. Bank does the
        // reverse and also switches the account field to a number keyboard.
        when (payType) {
            PayType.WX -> {
                actionBar.setTitle(fixName + ResUtil.getS(R.string.Wechat))
                tvAccountTitle.text = ResUtil.getS(R.string.WechatAccount)
                etAccount.hint = ResUtil.getS(R.string.PleaseEnterYourWechatAccount)

                llBankCardBranchName.visibility = View.GONE
                llBankCardName.visibility = View.GONE
                llBankCardTip.visibility = View.GONE
                llQRCode.visibility = View.VISIBLE
            }
            PayType.BANK -> {
                actionBar.setTitle(fixName + ResUtil.getS(R.string.BankCard))
                tvAccountTitle.text = ResUtil.getS(R.string.BankAccountNumberCardNumber)
                etAccount.hint = ResUtil.getS(R.string.PleaseEnterYourBankAccountCardNumber)

                llBankCardBranchName.visibility = View.VISIBLE
                llBankCardName.visibility = View.VISIBLE
                llBankCardTip.visibility = View.VISIBLE
                llQRCode.visibility = View.GONE
                etAccount.inputType = InputType.TYPE_CLASS_NUMBER
            }
            PayType.ALIPAY -> {
                actionBar.setTitle(fixName + ResUtil.getS(R.string.Alipay))
                tvAccountTitle.text = ResUtil.getS(R.string.AlipayAccount)
                etAccount.hint = ResUtil.getS(R.string.PleaseEnterYourAlipayAccount)

                llBankCardBranchName.visibility = View.GONE
                llBankCardName.visibility = View.GONE
                llBankCardTip.visibility = View.GONE
                llQRCode.visibility = View.VISIBLE
            }
        }
    }

    override fun initRequest() {
        // The answer arrives in userInfo(), which returns early in edit mode.
        mPresenter.userInfo()
    }

    override fun initEvent() {
        // Puts the placeholder image back and nulls recvCode, so saving afterwards sends an empty
        // string.
        ivClear.setOnClickListener {
            ivQRCode.setImageResource(R.drawable.btn_update)
            recvCode = null
            ivClear.visibility = View.GONE
            tvUpdate.visibility = View.GONE
        }

        tvUpdate.setOnClickListener {
            openMenu()
        }

        //绑卡检测卡号信息
        if (payType == PayType.BANK) {
            // Registered only for bank cards. Every change with at least 15 characters starts a
            // lookup: typing a 16th and then a 17th digit starts two. Each result fills the bank
            // and branch through updateBankInfo.
            etAccount.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s?.length!! >= 15) {
                        mPresenter.getBankCardInfo(s.toString())
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        tvAdd.setOnClickListener {
            if (!checkParam())
                return@setOnClickListener

            // Turning null into an empty string keeps the recvCode!! reads below from throwing.
            // The bank calls never send it.
            recvCode = recvCode ?: ""

            when (payType) {
                PayType.WX -> {
                    if (isEdit) {
                        mPresenter.editWeChat(bankCardBean.id.toInt(), etAccount.text.toString(), recvCode!!)
                    } else {
                        mPresenter.bindWeChat(etName.text.toString(), etAccount.text.toString(), recvCode!!)
                    }
                }
                PayType.BANK -> {
                    if (isEdit) {
                        mPresenter.editBankCard(bankCardBean.id.toInt(), etBankName.text.toString(), etBankBranchName.text.toString(), etAccount.text.toString())
                    } else {
                        mPresenter.bindBankCard(etName.text.toString(), etBankName.text.toString(), etBankBranchName.text.toString(), etAccount.text.toString())
                    }
                }
                PayType.ALIPAY -> {
                    if (isEdit) {
                        mPresenter.editAliPay(bankCardBean.id.toInt(), etAccount.text.toString(), recvCode!!)
                    } else {
                        mPresenter.bindAliPay(etName.text.toString(), etAccount.text.toString(), recvCode!!)
                    }
                }
            }
        }

        ivQRCode.setOnClickListener {
            openMenu()
        }
    }

    override fun onMoreClick() {
        DialogUtil.showWarningDialog(mActivity, ResUtil.getS(R.string.DeleteThisPaymentMethod),
                ResUtil.getS(R.string.Delete), ResUtil.getC(R.color.cl_ff6146)) {
            // The presenter calls deleteSuccess once the delete succeeds.
            mPresenter.delBankCard(bankCardBean.id.toString())
        }
    }

    //选择
    fun openMenu() {
        // Both the dialog and the fragments opened from it need a host activity, so nothing is
        // shown without one.
        if (parentActivity == null) {
            return
        }
        val items = ArrayList<BottomListAdapter.Item>()
        items.add(BottomListAdapter.Item(0, R.drawable.menu_camera, LocaleController.getString("ChooseTakePhoto", R.string.ChooseTakePhoto)))
        items.add(BottomListAdapter.Item(1, R.drawable.profile_photos, LocaleController.getString("ChooseFromGallery", R.string.ChooseFromGallery)))
        val bottomListDialog = BottomListDialog(mContext, items)
        // Positions follow the order the items were added: 0 opens the camera and 1 opens the
        // album.
        bottomListDialog.setOnItemClickListener { position ->
            when (position) {
                0 -> openCamera()
                1 -> openGallery()
            }
        }
        showDialog(bottomListDialog)
    }

    /**
     * 权限请求
     */
    @SuppressLint("CheckResult")
    private fun openCamera() {
        // RxPermissions emits true only when all four permissions are granted, so the camera opens
        // only in that case. Adding the subscription to mCompositeDisposable keeps a reference to
        // it.
        mCompositeDisposable.add(RxPermissions(this.parentActivity)
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                ).subscribe {
                    if (it) {
                        val cameraActivity = CameraActivity.instance(this)
                        cameraActivity.setOnSend { selectR ->
                            onSelectPhoto(selectR)
                        }
                        presentFragment(cameraActivity)
                    }
                })
    }

    private fun onSelectPhoto(photoEntry: MediaController.PhotoEntry) {
        ivClear.visibility = View.VISIBLE
        tvUpdate.visibility = View.VISIBLE
        this.photoEntry = photoEntry
        // A cropped copy, when present, replaces the original path, so the cropped image is the
        // one that gets encoded.
        if (photoEntry.croppedPath != null) {
            photoEntry.path = photoEntry.croppedPath
        }
        val bitmap = ImageUtils.getBitmap(photoEntry.path)
        // The preview is decoded from the encoded string rather than taken from the original
        // bitmap, so it shows the 40%-quality JPEG that will actually be sent.
        recvCode = encodeImage(bitmap)
        val bitmap1 = stringToBitmap(recvCode!!)
        ivQRCode.setImageBitmap(bitmap1)
    }

    private fun openGallery() {
        val chatActivity = AlbumFragment.instance(3, 1, false)
        chatActivity.setBaseFragment(this)
        // Only the first photo in selection order is used, taken from photos at index order[0].
        chatActivity.setOnSend { photos, order ->
            onSelectPhoto(photos[order[0]] as MediaController.PhotoEntry)
        }
        presentFragment(chatActivity)
    }

    /**
     * Checks the fields in order and toasts only the first empty one, using its hint as the
     * message where there is one. The receipt image is never required.
     */
    private fun checkParam(): Boolean {
        when (payType) {
            PayType.WX, PayType.ALIPAY -> {
                if (etName.text.isEmpty()) {
                    MyToastUtil.showShort(ResUtil.getS(R.string.PleaseEnterYourName))
                    return false
                } else if (etAccount.text.isEmpty()) {
                    MyToastUtil.showShort(etAccount.hint)
                    return false
                }

            }
            PayType.BANK -> {
                if (etName.text.isEmpty()) {
                    MyToastUtil.showShort(ResUtil.getS(R.string.PleaseEnterYourName))
                    return false
                } else if (etAccount.text.isEmpty()) {
                    MyToastUtil.showShort(etAccount.hint)
                    return false
                } else if (etBankName.text.isEmpty()) {
                    MyToastUtil.showShort(etBankName.hint)
                    return false
                } else if (etBankBranchName.text.isEmpty()) {
                    MyToastUtil.showShort(etBankBranchName.hint)
                    return false
                }
            }
        }
        return true
    }

    /**
     * The presenter calls this after a successful bind, and the screen closes after the toast.
     */
    fun bindSuccess() {
        MyToastUtil.showShort(ResUtil.getS(R.string.BindingSuccessful))
        finishFragment()
    }

    /**
     * The presenter calls this after a successful edit, and the screen closes after the toast.
     */
    fun editSuccess() {
        MyToastUtil.showShort(ResUtil.getS(R.string.EditSuccessfully))
        finishFragment()
    }

    //图片转Base64字符串
    fun encodeImage(bitmap: Bitmap): String {

        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 40 of 100 keeps the string small at the cost of image detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()

        // stringToBitmap splits on the comma that ends this prefix to find the Base64 payload.
        var fixString = "data:image/jpeg;base64,"
        fixString += Base64.encodeToString(byteArray, Base64.DEFAULT)

        return fixString
    }

    //Base64字符串转图片
    fun stringToBitmap(string: String): Bitmap? {
        var bitmap: Bitmap?
        try {
            // Takes the text after the first comma. A string with no comma throws an index error,
            // which is caught and returns null. BitmapFactory also returns null for bytes it
            // cannot decode.
            val bitmapArray = Base64.decode(string.split(",").toTypedArray()[1], Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(
                    bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
            bitmap = null
        }

        return bitmap
    }

    /**
     * The presenter calls this after a successful delete, and the screen closes after the toast.
     */
    fun deleteSuccess() {
        MyToastUtil.showShort(ResUtil.getS(R.string.SuccessfullyDeleted))
        finishFragment()
    }

    fun updateBankInfo(data: BankInfoBean) {
        etBankName.setText(data.formatBankName)
        // Builds the branch name from the area by removing dots, spaces and hyphens and then
        // adding the branch suffix. For example, "a.b c-d" becomes "abcd" followed by the suffix.
        etBankBranchName.setText(data.area.replace(".", "").replace(" ", "").replace("-", "") + "支行")
    }

    /**
     * When adding, fills the name from the account's real name. It locks the field only when that name is not
     * empty; an empty name leaves the field editable.
     */
    fun userInfo(it: UserInfoBean) {
        // In edit mode this returns at once, so the saved name that initViewAndData showed stays
        // in place.
        if (isEdit) return
        etName.setText(it.realname)
        if (it.realname.isNotEmpty()) {
            etName.isEnabled = false
            etName.isClickable = false
            etName.isFocusableInTouchMode = false
            etName.isFocusable = false
        }
    }
}
