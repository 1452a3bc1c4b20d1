/*
 * Lays out a round avatar with a title and a one-line subtitle to its right, and lets the
 * connection state take over the subtitle. setSubtitle only stores the text and then calls
 * updateCurrentConnectionState, which shows a state message instead while the connection is not
 * ready. Nothing here listens for state changes, so that method has to be called again whenever
 * the state moves on.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;

/**
 * The title block of a chat's action bar: avatar, title and a subtitle (e.g. online status).
 * While the connection is not ready the subtitle says so instead.
 */
public class ChatAvatarContainer extends FrameLayout {

    private final BackupImageView avatarImageView;
    private final TextView titleTextView;
    private final TextView subtitleTextView;
    private CharSequence subtitle;
    /**
     * The account is read once at construction, and the connection state is always taken from it.
     */
    private int currentAccount = UserConfig.selectedAccount;

    public ChatAvatarContainer(Context context) {
        super(context);
        avatarImageView = new BackupImageView(context);
        // A 21 dp radius on a 42 dp view makes the avatar a full circle.
        avatarImageView.setRoundRadius((int) (21 * getResources().getDisplayMetrics().density));
        addView(avatarImageView, LayoutHelper.createFrame(42, 42, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0, 0, 0));
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The text starts 54 dp in: the 42 dp avatar plus a 12 dp gap.
        addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 54, 4, 0, 0));
        subtitleTextView = new TextView(context);
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleTextView.setSingleLine(true);
        addView(subtitleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 54, 26, 0, 0));
    }

    public void setTitle(CharSequence value) {
        titleTextView.setText(value);
    }

    public void setSubtitle(CharSequence value) {
        subtitle = value;
        updateCurrentConnectionState();
    }

    /** Shows "connecting" / "waiting for network" / "updating" in place of the subtitle until connected. */
    public void updateCurrentConnectionState() {
        int state = ConnectionsManager.getInstance(currentAccount).getConnectionState();
        int resId;
        switch (state) {
            case ConnectionsManager.ConnectionStateWaitingForNetwork:
                resId = R.string.WaitingForNetwork;
                break;
            case ConnectionsManager.ConnectionStateConnecting:
            case ConnectionsManager.ConnectionStateConnectingToProxy:
                resId = R.string.Connecting;
                break;
            case ConnectionsManager.ConnectionStateUpdating:
                resId = R.string.Updating;
                break;
            // Any other state, such as connected, shows the stored subtitle, so the subtitle
            // reappears once the connection is ready.
            default:
                resId = 0;
        }
        subtitleTextView.setText(resId != 0 ? getContext().getString(resId) : subtitle);
    }
}
