/*
 * Shows one account as a row. setAccount reads that account's signed-in user, fills in the avatar,
 * name and tick, and stores the account number, which getAccountNumber returns later.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;

/** A row of the account switcher: the account's avatar and name, with a tick on the current one. */
public class AccountSelectCell extends FrameLayout {

    private final BackupImageView imageView;
    private final TextView textView;
    private final ImageView checkView;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private int accountNumber;

    public AccountSelectCell(Context context) {
        super(context);
        // Sizes are converted from dp by hand using the display density. The avatar radius of 18
        // is half its 36 size, which makes the image a circle.
        float density = getResources().getDisplayMetrics().density;
        avatarDrawable.setTextSize((int) (12 * density));
        imageView = new BackupImageView(context);
        imageView.setRoundRadius((int) (18 * density));
        addView(imageView, LayoutHelper.createFrame(36, 36, Gravity.LEFT | Gravity.CENTER_VERTICAL, 10, 0, 0, 0));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(0xff222222);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The left inset of 61 clears the avatar (10 + 36) with a 15 gap. The right inset of 52
        // keeps the text off the 40-wide tick placed 6 from the right edge.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 61, 0, 52, 0));
        checkView = new ImageView(context);
        checkView.setImageResource(android.R.drawable.checkbox_on_background);
        addView(checkView, LayoutHelper.createFrame(40, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP, 0, 0, 6, 0));
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    /** Shows the signed-in user of the account; check: tick it when it is the selected account. */
    public void setAccount(int account, boolean check) {
        accountNumber = account;
        TLRPC.User user = UserConfig.getInstance(account).getCurrentUser();
        avatarDrawable.setInfo(user);
        textView.setText(UserObject.getUserName(user));
        // Set before setImage, so the image load is made with this account rather than the
        // selected one.
        imageView.getImageReceiver().setCurrentAccount(account);
        imageView.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
        // INVISIBLE, not GONE, so the tick keeps its space. The tick needs both check and this
        // being UserConfig.selectedAccount, so check alone never ticks another account.
        checkView.setVisibility(check && account == UserConfig.selectedAccount ? VISIBLE : INVISIBLE);
    }
}
