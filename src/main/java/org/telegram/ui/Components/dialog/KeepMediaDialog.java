/*
 * Lets the user pick the media-keeping setting from four radio buttons and saves it to
 * SharedConfig as soon as one is checked. initViewAndData turns the stored SharedConfig.keepMedia
 * value into the matching button. The listener set in initEvent turns the checked button back into
 * a value, notifies the delegate and closes the dialog.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.messenger.SharedConfig;

public class KeepMediaDialog extends SimpleDialog{

    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    /**
     * Optional; called after each check change has been handled.
     */
    private delegate mDelegate;

    public void setDelegate(delegate delegate) {
        mDelegate = delegate;
    }

    public KeepMediaDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_keep_media;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        // The buttons are not in value order: 0 → button 3, 1 → button 2, 2 → button 1, 3 → button
        // 4; any other value leaves no button checked.
        if (SharedConfig.keepMedia == 0) {
            mRadioGroup.check(R.id.radio_button_3);
        } else if (SharedConfig.keepMedia == 1) {
            mRadioGroup.check(R.id.radio_button_2);
        } else if (SharedConfig.keepMedia == 2) {
            mRadioGroup.check(R.id.radio_button_1);
        } else if (SharedConfig.keepMedia == 3) {
            mRadioGroup.check(R.id.radio_button_4);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Inverse of the mapping in initViewAndData, e.g. checking button 1 stores 2,
                // which checks button 1 again the next time the dialog opens.
                if (checkedId == R.id.radio_button_1) {
                    SharedConfig.setKeepMedia(2);
                } else if (checkedId == R.id.radio_button_2) {
                    SharedConfig.setKeepMedia(1);
                } else if (checkedId == R.id.radio_button_3) {
                    SharedConfig.setKeepMedia(0);
                } else if (checkedId == R.id.radio_button_4) {
                    SharedConfig.setKeepMedia(3);
                }
                if (mDelegate!=null){
                    mDelegate.updateKeepMedia();
                }
                // Dismisses on any check change, including an id outside the four, which stores
                // nothing.
                dismiss();
            }
        });
    }

    public interface delegate{
        void updateKeepMedia();
    }
}
