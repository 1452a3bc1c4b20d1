/*
 * Shows one red packet from walletRedPacketDB in a popup and decides, from its packet_type and the
 * current user's role, whether the open button and the detail row are shown. Tapping open starts a
 * looping coin animation and sends openRedPacket. The popup dismisses itself and calls open once
 * the reply carries code 20000. Tapping the detail row dismisses it and calls detail.
 * walletRedPacketDB, inputPeer, detail and open are lateinit, so they must be assigned before
 * initViewAndData runs or the listeners fire.
 */
package org.telegram.ui.mvp.envelope.pop

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.guoliao.im.R
import java.text.SimpleDateFormat
import java.util.Date
import org.telegram.base.BaseFullPopupWindow
import org.telegram.component.CommonSubscriber
import org.telegram.entity.json.DataBean
import org.telegram.entity.json.WalletRedPacketDB
import org.telegram.entity.response.CommonString
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.myUtil.AvatarUtil
import org.telegram.myUtil.ResUtil
import org.telegram.myUtil.RxUtil
import org.telegram.myUtil.UserUtil
import org.telegram.myUtil.uuid
import org.telegram.net.BufferRequest
import org.telegram.net.response.RespResult
import org.telegram.tgnet.TLRPC

class EnvelopePop(context: Context ) : BaseFullPopupWindow(context) {

    companion object

    @BindView(R.id.ivClose)
    lateinit var ivClose: ImageView

    @BindView(R.id.ivHead)
    lateinit var ivHead: ImageView

    @BindView(R.id.tvName)
    lateinit var tvName: TextView

    @BindView(R.id.tvNote)
    lateinit var tvNote: TextView

    @BindView(R.id.ivOpen)
    lateinit var ivOpen: ImageView

    @BindView(R.id.llDetail)
    lateinit var llDetail: LinearLayout

    /**
     * The packet on display: updateUI reads it, and the open request sends its order_id.
     */
    lateinit var walletRedPacketDB : WalletRedPacketDB

    /**
     * The packet's sender, which updateUI looks up from walletRedPacketDB.user_id; it feeds the
     * avatar and the title.
     */
    lateinit var user : TLRPC.User

    lateinit var inputPeer : TLRPC.InputPeer

    /**
     * Runs after the popup has dismissed itself, when the detail row is tapped.
     */
    lateinit var detail: () -> Unit

    /**
     * Runs after the popup has dismissed itself, only when the server reply's code is 20000.
     */
    lateinit var open: () -> Unit

    override fun initViewAndData() {

        setAnimationStyle(R.style.PopupContextAnimation);

        ivClose.setOnClickListener {
            dismiss();
        }

        updateUI()

        llDetail.setOnClickListener {
            dismiss()
            detail.invoke()
        }

        // Six frames of 100 ms make a 600 ms cycle. Because isOneShot is false, the cycle repeats
        // until the popup goes away. One drawable is built here and reused by every tap.
        var animationDrawable = AnimationDrawable()
        animationDrawable.addFrame(ResUtil.getD(R.drawable.icon_coin01),100)
        animationDrawable.addFrame(ResUtil.getD(R.drawable.icon_coin02),100)
        animationDrawable.addFrame(ResUtil.getD(R.drawable.icon_coin03),100)
        animationDrawable.addFrame(ResUtil.getD(R.drawable.icon_coin04),100)
        animationDrawable.addFrame(ResUtil.getD(R.drawable.icon_coin05),100)
        animationDrawable.addFrame(ResUtil.getD(R.drawable.icon_coin06),100)
        animationDrawable.isOneShot=false

        ivOpen.setOnClickListener {
            ivOpen.setImageDrawable(animationDrawable)
            animationDrawable.start()
            // uuid() gives each tap a new request id, and order_id picks which packet is opened.
            RxUtil.addHttpSubscribe(BufferRequest.baseApi().openRedPacket(inputPeer, uuid(),walletRedPacketDB.order_id),object : CommonSubscriber<RespResult<CommonString>>(){

                override fun onNext(response: RespResult<CommonString>) {
                    // The reply's result is itself a JSON string. It is parsed into DataBean only
                    // to read its code; the payload is ignored.
                    var result = Gson().fromJson<DataBean<Any>>(response.get().result,object:TypeToken<DataBean<Any>>(){}.type).code
                    // On a null or any other code the popup stays open and the coin animation
                    // keeps running.
                    if (result != null){
                        if (result == 20000){
                            dismiss()
                            open.invoke()
                        }
                    }

                }
            })
        }

    }

    /**
     * Works out three flags for the current user: already received, sender, packets left. It then
     * sets the note and the visibility of ivOpen and llDetail for packet types 0, 1 and 2. The
     * refund check at the end overrides whatever the type branch chose.
     */
    private fun updateUI() {
        // whether the current user has already received from this packet
        var rel = false
        // The loop does not stop at the first match; any matching user_id leaves rel true.
        for (receive in walletRedPacketDB.wallet_receives){
            if (receive.user_id == UserConfig.getInstance().clientUserId){
                rel = true
            }
        }

        // whether the current user is the sender
        var send = walletRedPacketDB.user_id == UserConfig.getInstance().clientUserId

        // whether there are packets left
        var res = walletRedPacketDB.cur_packet_num!=walletRedPacketDB.packet_num

        user = MessagesController.getInstance().getUser(walletRedPacketDB.user_id)
        AvatarUtil.loadAvatar(user,ivHead)
        tvName.setText(UserUtil.getUserName(user)+"发出的红包")
        tvNote.setText(walletRedPacketDB.title)
        // Any other packet_type leaves the visibility as the layout set it.
        when(walletRedPacketDB.packet_type){
            0->
            {
                if (send)
                    llDetail.visibility = View.VISIBLE
                else
                    llDetail.visibility = View.GONE

                // This runs after the sender check and overrides it. With no packets left,
                // everyone sees the detail row and no open button.
                if (!res) {
                    llDetail.visibility = View.VISIBLE
                    ivOpen.visibility = View.GONE
                    tvNote.setText("手慢了，红包派完了")
                }
                if (!rel && res) {
                    ivOpen.visibility = View.VISIBLE
                }
            }
            1 ->
            {
                // Open is hidden only when all three hold. For example, a non-sender who has not
                // received finds res false: they get no buttons and the note changes. Everyone
                // else, the sender included, sees the open button.
                if (!send && !res && !rel){
                    llDetail.visibility = View.GONE
                    ivOpen.visibility = View.GONE
                    tvNote.setText("该红包已被领取")
                }else
                {
                    llDetail.visibility = View.GONE
                    ivOpen.visibility = View.VISIBLE
                }
            }
            2->
            {
                if (res)
                    // The same dst_user_id is named either as the only one who may receive or as
                    // the one who has received, depending on res.
                    tvNote.setText("仅"+ UserUtil.getUserName(MessagesController.getInstance().getUser(walletRedPacketDB.dst_user_id)) + "可领取")
                else
                    tvNote.setText(UserUtil.getUserName(MessagesController.getInstance().getUser(walletRedPacketDB.dst_user_id)) + "已领取")

                // The sender is checked first, so a sender who is also dst_user_id still gets the
                // detail row rather than the open button.
                if (send){
                    llDetail.visibility = View.VISIBLE
                    ivOpen.visibility = View.GONE
                }else if (walletRedPacketDB.dst_user_id == UserConfig.getInstance().clientUserId){
                    llDetail.visibility = View.GONE
                    ivOpen.visibility = View.VISIBLE
                }else if (res){
                    llDetail.visibility = View.GONE
                    ivOpen.visibility = View.GONE
                }else{
                    llDetail.visibility = View.VISIBLE
                    ivOpen.visibility = View.GONE
                }
            }
        }
        // An expired packet overrides the type branches unless the current user already received
        // from it.
        if (walletRedPacketDB.refund_status ==1 && !rel){
            val sdf = SimpleDateFormat("MM-dd")
            // refund_date is multiplied by 1000 because Date takes milliseconds. It is then
            // formatted as month-day in the device's default time zone.
            val date = sdf.format(Date(walletRedPacketDB.refund_date * 1000.toLong()))

            tvNote.setText("该红包已于" + date + "过期")
            ivOpen.visibility = View.GONE
            if (send)
                llDetail.visibility = View.VISIBLE
            else
                llDetail.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_envelope
    }
}
