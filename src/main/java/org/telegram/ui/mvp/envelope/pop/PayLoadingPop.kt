/*
 * Shows a full-screen loading popup driven by a MotionLayout. It runs the transition to its end
 * state and clicks dot1 each time a transition completes. One extra click is posted at start.
 */
package org.telegram.ui.mvp.envelope.pop

import android.content.Context
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import butterknife.BindView
import com.guoliao.im.R
import org.telegram.base.BaseFullPopupWindow

class PayLoadingPop(context : Context) : BaseFullPopupWindow(context){

    companion object

    @BindView(R.id.motionLayout)
    lateinit var motionLayout: MotionLayout

    @BindView(R.id.dot1)
    lateinit var dot1: View

    override fun initViewAndData() {

        setAnimationStyle(R.style.PopupContextAnimation);

        // post defers the click until dot1 is attached and laid out.
        dot1.post {
            dot1.performClick()
        }

        motionLayout.transitionToEnd()

        motionLayout.setTransitionListener(object : MotionLayout.TransitionListener{
            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {

            }

            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {

            }

            // This fires on every completion, so each finished transition triggers another click
            // on dot1.
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                dot1.performClick()
            }

            override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {

            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_pay_loading
    }
}
