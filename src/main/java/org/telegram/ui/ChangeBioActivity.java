/*
 * Prefills the bio field from the cached full profile of the current user. A watcher keeps a
 * countdown and the submit button in step with the length. onSubmit sends the trimmed text, copies
 * it into the cache on success and closes the screen.
 */
package org.telegram.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;

/**
 * Edits my bio (the about of my profile), at most 70 characters; saved with account.updateProfile,
 * then my profile is loaded again so every screen shows the new text.
 */
public class ChangeBioActivity extends SimpleActivity {

    static final int MAX_LENGTH = 70;

    private EditText mEtBio;
    private TextView mTvCount;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_bio;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.UserBio));
        addSubmitButton();
        mEtBio = fragmentView.findViewById(R.id.et_bio);
        mTvCount = fragmentView.findViewById(R.id.tv_count);
        // May be null when the full profile has not been loaded; the field then starts empty.
        TLRPC.UserFull userFull = getMessagesController().getUserFull(getUserConfig().getClientUserId());
        mEtBio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters left, which go negative when over the limit: 75 characters
                // show -5 and disable submit, while 70 show 0 and keep it enabled.
                mTvCount.setText(String.valueOf(MAX_LENGTH - s.length()));
                setSubmitEnabled(s.length() <= MAX_LENGTH);
            }
        });
        // Set after the watcher is added, so the counter and the button start from the prefilled
        // text.
        mEtBio.setText(userFull != null && userFull.about != null ? userFull.about : "");
    }

    @Override
    protected void onSubmit() {
        TLRPC.TL_account_updateProfile req = new TLRPC.TL_account_updateProfile();
        req.flags = 4;
        req.about = mEtBio.getText().toString().trim();
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // On failure the server's error text is shown and the screen stays open.
            if (error != null) {
                MyToastUtil.showShort(error.text);
                return;
            }
            int selfId = getUserConfig().getClientUserId();
            TLRPC.UserFull userFull = getMessagesController().getUserFull(selfId);
            if (userFull != null) {
                // The cached copy changes right away, so screens that read it show the new bio
                // before the reload arrives.
                userFull.about = req.about;
            }
            getMessagesController().loadFullUserById(selfId, 0);
            finishFragment();
        }));
        // Ties the request to this screen's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }
}
