/*
 * Builds its whole UI in the constructor: a rounded box showing the link, a row of two equal-width
 * buttons, a red text-only revoke button and a hidden usage line, all sized in dp through
 * LayoutHelper. The link lives in the link field, which setLink must fill before copy or share do
 * anything; both actions read the field, not the displayed text. Revoking and closing are left to
 * the Delegate, so those actions only take effect once a delegate is set.
 */
package org.telegram.ui.Components;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.guoliao.im.R;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;

import java.util.ArrayList;

/**
 * An invite link in a box with "copy", "share" and (unless hidden) "revoke" buttons. Copying
 * puts the link on the clipboard; sharing hands it to the system share sheet and closes the
 * owner through the delegate.
 */
public class LinkActionView extends LinearLayout {

    public interface Delegate {
        void revokeLink();

        void dismiss();
    }

    private final TextView linkView;
    private final TextView usersView;
    private final TextView revokeView;
    private final BaseFragment fragment;
    private Delegate delegate;
    private String link;
    private boolean permanent;

    /** container: where the owner shows it; chatId and isChannel: the chat whose link it is. */
    public LinkActionView(Context context, BaseFragment fragment, ViewGroup container, long chatId, boolean permanent, boolean isChannel) {
        super(context);
        this.fragment = fragment;
        this.permanent = permanent;
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        linkView = new TextView(context);
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        linkView.setTextColor(0xff222222);
        linkView.setSingleLine(true);
        linkView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        linkView.setPadding(padding, padding, padding, padding);
        GradientDrawable box = new GradientDrawable();
        box.setColor(0xfff0f0f0);
        box.setCornerRadius(6 * density);
        linkView.setBackground(box);
        // Full width with 16 dp side margins; setSingleLine keeps a long link on one line instead
        // of growing the box downwards.
        addView(linkView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 16, 8, 16, 8));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        TextView copyView = button(context, R.string.CopyLink);
        copyView.setOnClickListener(v -> copyLink());
        // Width 0 with weight 1 on both buttons splits the row evenly, and the 4 dp inner margin
        // on each button leaves an 8 dp gap between them.
        buttons.addView(copyView, LayoutHelper.createLinear(0, 44, 1f, 0, 0, 4, 0));
        TextView shareView = button(context, R.string.ShareLink);
        shareView.setOnClickListener(v -> shareLink());
        buttons.addView(shareView, LayoutHelper.createLinear(0, 44, 1f, 4, 0, 0, 0));
        addView(buttons, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 16, 0, 16, 8));

        revokeView = button(context, R.string.RevokeLink);
        revokeView.setTextColor(0xffe53935);
        // The revoke button reuses the button() sizing and gravity, then drops the filled
        // background and replaces the white text with red.
        revokeView.setBackground(null);
        revokeView.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.revokeLink();
            }
        });
        addView(revokeView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44, Gravity.CENTER, 16, 0, 16, 0));

        usersView = new TextView(context);
        usersView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        usersView.setTextColor(0xff8a8a8a);
        usersView.setGravity(Gravity.CENTER);
        // Stays hidden until setUsers reports a positive count.
        usersView.setVisibility(GONE);
        addView(usersView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 16, 0, 16, 8));
    }

    private TextView button(Context context, int textRes) {
        TextView view = new TextView(context);
        // setText(int) resolves a string resource, so callers pass string resource ids.
        view.setText(textRes);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setTextColor(0xffffffff);
        view.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xff4a90e2);
        background.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        view.setBackground(background);
        return view;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setLink(String link) {
        this.link = link;
        // A null link is shown as empty text while the field stays null, which makes copyLink and
        // shareLink return at once.
        linkView.setText(link == null ? "" : link);
    }

    /** A permanent link stays valid until it is revoked. */
    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public void hideRevokeOption(boolean hide) {
        // GONE removes the revoke row from the vertical layout instead of leaving an empty 44 dp
        // gap.
        revokeView.setVisibility(hide ? GONE : VISIBLE);
    }

    /** How many people joined with the link (0 hides the line). */
    public void setUsers(int usage, ArrayList<TLRPC.User> importers) {
        // Only the count is shown, as a bare number; a usage of zero or below hides the line.
        usersView.setVisibility(usage > 0 ? VISIBLE : GONE);
        usersView.setText(String.valueOf(usage));
    }

    private void copyLink() {
        if (link == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed; only the link text goes on the clipboard, followed by a short
        // toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        Toast.makeText(getContext(), R.string.LinkCopied, Toast.LENGTH_SHORT).show();
    }

    private void shareLink() {
        if (link == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(intent, getContext().getString(R.string.ShareLink));
        // With a fragment the chooser is started through it. Without one, FLAG_ACTIVITY_NEW_TASK
        // is added because starting an activity from a context that is not an activity requires
        // it.
        if (fragment != null) {
            fragment.startActivityForResult(chooser, 500);
        } else {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(chooser);
        }
        // Dismissal is requested right after the chooser is launched, not after the user picks a
        // target.
        if (delegate != null) {
            delegate.dismiss();
        }
    }
}
