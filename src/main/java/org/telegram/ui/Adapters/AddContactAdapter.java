/*
 * Adapter for the add-contact screen that picks a row layout from each bean's type. Type 0 is the
 * current user's username row with a QR icon, type 1 is a scan entry, and type 2 is a
 * phone-contacts entry. registerItemProvider binds one provider to each type id, and getViewType
 * routes each bean to the provider with the matching id. The username text carries a clickable
 * span that opens ChangeUsernameActivity through baseFragment, so setBaseFragment must be called
 * before that link can be tapped.
 */
package org.telegram.ui.Adapters;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ChangeUsernameActivity;
import org.telegram.ui.fragment.AddContactActivity;

public class AddContactAdapter extends BaseAdapter<AddContactActivity.AddContactBean>
{
    /**
     * Used only by the username link to present the rename screen. It stays null until
     * setBaseFragment is called.
     */
    BaseFragment baseFragment;

    public void setBaseFragment(BaseFragment baseFragment)
    {
        this.baseFragment = baseFragment;
    }

    @Override
    public void registerItemProvider()
    {
        mProviderDelegate.registerProvider(new SimpleItemProvider<AddContactActivity.AddContactBean>(0, R.layout.item_add_contact_username)
        {
            @Override
            public void convert(BaseViewHolder helper, AddContactActivity.AddContactBean item, int position)
            {
                // Registering ivQRCode as a child click target lets the adapter's child-click
                // listener receive QR icon taps instead of handling them here.
                helper.addOnClickListener(R.id.ivQRCode);
                ImageView ivQRCode = helper.getView(R.id.ivQRCode);
                // MULTIPLY tints the QR icon with the theme's link color, so it matches the
                // clickable username beside it.
                ivQRCode.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_windowBackgroundWhiteLinkText), PorterDuff.Mode.MULTIPLY));

                setNameTextView(helper.getView(R.id.tvUsername));
            }
        });

        // Types 1 and 2 share item_add_contact_item and differ only in their texts, icon and tint
        // color.
        mProviderDelegate.registerProvider(new SimpleItemProvider<AddContactActivity.AddContactBean>(1, R.layout.item_add_contact_item)
        {
            @Override
            public void convert(BaseViewHolder helper, AddContactActivity.AddContactBean item, int position)
            {
                helper.setText(R.id.tvTop, LocaleController.getString("DiscoveryScan", R.string.DiscoveryScan));
                helper.setText(R.id.tvBottom, LocaleController.getString("AddFriends", R.string.AddFriends));

                ImageView ivIcon = helper.getView(R.id.ivIcon);
                // The same oval background is recolored per row through the tint list rather than
                // through separate drawables.
                ivIcon.setBackgroundResource(R.drawable.shape_oval_red);
                ivIcon.setBackgroundTintList(ColorStateList.valueOf(ResUtil.getC(R.color.cl_0885ee)));
                ivIcon.setImageResource(R.drawable.scan);
            }
        });

        mProviderDelegate.registerProvider(new SimpleItemProvider<AddContactActivity.AddContactBean>(2, R.layout.item_add_contact_item)
        {
            @Override
            public void convert(BaseViewHolder helper, AddContactActivity.AddContactBean item, int position)
            {
                helper.setText(R.id.tvTop, LocaleController.getString("TelephoneContacts", R.string.TelephoneContacts));
                helper.setText(R.id.tvBottom, LocaleController.getString("AddContactsFriends", R.string.AddContactsFriends));

                ImageView ivIcon = helper.getView(R.id.ivIcon);
                ivIcon.setBackgroundResource(R.drawable.shape_oval_red);
                ivIcon.setBackgroundTintList(ColorStateList.valueOf(ResUtil.getC(R.color.cl_01ae67)));
                ivIcon.setImageResource(R.drawable.telephone);
            }
        });
    }

    /**
     * Renders "label:  value", where only the value part is a link to the username editor.
     */
    public void setNameTextView(TextView tvUsername)
    {
        // A ClickableSpan only receives taps when the TextView has a link movement method.
        tvUsername.setMovementMethod(new AndroidUtilities.LinkMovementMethodMy());
        tvUsername.setTextColor(Theme.getColor("bh_Color_Black"));
        tvUsername.setLinkTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteLinkText));

        // The current user is dereferenced without a null check, so a logged-in user is a
        // precondition.
        TLRPC.User user = UserConfig.getInstance().getCurrentUser();
        String show = "";
        // A null or empty username shows the NoSetting text instead, and that text still becomes
        // the link, so the user can open the editor to set one.
        if (user.username == null || user.username.equals(""))
        {
            show = LocaleController.getString("NoSetting", R.string.NoSetting);
        }
        else
        {
            show = user.username;
        }
        String nameText = LocaleController.getString("MyUsername", R.string.Username) + ":  " + show;
        // The span starts at the first occurrence of the value in the whole string. For example,
        // if the label itself contained the value text, the span would cover the label's copy
        // instead.
        int start = nameText.indexOf(show);
        SpannableStringBuilder sb = new SpannableStringBuilder(nameText);
        sb.setSpan(new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                // Drops the default underline. The link color set above still applies.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v)
            {
                baseFragment.presentFragment(new ChangeUsernameActivity());
            }
        }, start, start + show.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvUsername.setText(sb);
    }

    @Override
    protected int getViewType(AddContactActivity.AddContactBean addContactBean)
    {
        // The type number must equal one of the provider ids 0, 1 or 2 registered above.
        return addContactBean.type;
    }
}
