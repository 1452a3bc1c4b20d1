/*
 * Sets up a screen that shows the current user's avatar and name, with a fixed suffix after the
 * name. It adds a text menu item and asks the presenter for data once the view is ready. The use
 * button simply closes the screen.
 */
package org.telegram.ui.mvp.envelope.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.guoliao.im.R

import org.telegram.base.BaseActivity
import org.telegram.messenger.UserConfig
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.UserUtil
import org.telegram.tgnet.TLRPC
import org.telegram.ui.mvp.envelope.presenter.EnvelopePaperPresenter

class EnvelopePagerActivity : BaseActivity<EnvelopePaperPresenter>() {

    @BindView(R.id.ivHead)
    lateinit var ivHead: ImageView
    @BindView(R.id.tvName)
    lateinit var tvName: TextView
    @BindView(R.id.btUse)
    lateinit var btUse: Button

    override fun initActionBar() {
        super.initActionBar()
    }

    override fun initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.cl_f7f7f7))
        actionBar.setTitle("红包封面")
        // The menu item gets id 1, and its color is set afterwards through its own text view.
        mMoreItem = actionBar.createMenu().addItem(1, "添加")
        mMoreItem.getTextView().setTextColor(ResUtil.getC(R.color.cl_576b95))
        // The avatar and the label both come from this one user object, read from the default
        // UserConfig instance.
        val me: TLRPC.User = UserConfig.getInstance().currentUser
        AvatarUtil.loadAvatar(me, ivHead)
        tvName.setText(UserUtil.getUserName(me) + "发出的红包")
    }

    override fun initRequest() {
        // Loading is left to the presenter, and this class does not handle the result here.
        mPresenter.data()
    }

    override fun initEvent() {
        btUse.setOnClickListener {
            // Nothing is saved before closing; the button only ends the fragment.
            finishFragment()
        }
    }

    override fun getLayoutById(): Int {
        return R.layout.activity_envelope_paper;
    }

    override fun onMenuClick(id: Int) {
    }


    companion object {
        fun instance(): EnvelopePagerActivity {
            return EnvelopePagerActivity()
        }
    }

    fun updateUI() {
    }

}
