/*
 * Renders one fixed-height list row for a user, a chat or a phone contact, with optional parts
 * chosen once by the type passed to the constructor: 2 adds a checkbox, 3 adds an action button,
 * and 4 or 5 add a small type icon plus a time label. setData stores the row's object and fills
 * the name, status line, avatar and, for contacts, the button; update later refreshes parts of a
 * stored user by bit mask. onMeasure sizes the text views around the avatar and visible button,
 * onLayout places the children left to right, and onDraw adds dividers, a red dot and, for types 4
 * and 5, the error, count, mention or pin badges.
 */
package org.telegram.ui.Cells;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.CheckBox2;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RoundImageDrawable;

public class ContactsCell extends FrameLayout {

    private TextView nameTextView;
    private TextView stateTextView;
    private TextView btnTextView;
    private ImageView avatarImageView;
    private BackupImageView headImageView;
    private ImageView nameIamgeView;
    private TextView timeTextView;
    private CheckBox2 checkBox;
    private AvatarDrawable headDrawable;
    private Object currentObject;
    private boolean needDivider = false;
    private boolean needLongDivider = false;
    private boolean canShowRedPoint = false;

    /**
     * The account index is read once at construction, so status text and contact lookups keep
     * using that account even if the selected account changes later.
     */
    private int currentAccount = UserConfig.selectedAccount;
    /**
     * Row type from the constructor. Only the views for this type exist, so setters for the
     * checkbox, button or time label need the matching type. Otherwise those fields are null.
     */
    private int mType = 1;

    /**
     * Badge flags read by showChatsState. Error takes precedence over count and mention, which
     * take precedence over pin.
     */
    private boolean drawError;
    private boolean drawPin;
    private boolean drawCount;
    private String countString = "";
    private boolean drawMention;
    private String mentionString = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Context context;

    public ContactsCell(Context context) {
        this(context, 1);
    }

    public ContactsCell(Context context, int type) {
        super(context);
        this.context = context;
        // Without this, the FrameLayout would skip onDraw, and no dividers, red dot or badges
        // would appear.
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);

        mType = type;

        // Type-specific children are added before the avatar and text views. Types 1 and other
        // values get none of them.
        if (type == 2) {
            checkBox = new CheckBox2(context, 23);
            checkBox.setColor(null, "bh_Color_Gray1", "checkboxCheck");
            checkBox.setDrawUnchecked(true);
            checkBox.setDrawBackgroundAsArc(12);
            addView(checkBox, LayoutHelper.createFrame(24, 24));
        } else if (type == 3) {
            btnTextView = new TextView(context);
            btnTextView.setGravity(Gravity.CENTER);
            btnTextView.setTextSize(12);
            btnTextView.setTextColor(Theme.getColor("bh_Color_Green"));
            btnTextView.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(2), Theme
                    .getColor("bh_Color_Green")));
            addView(btnTextView, LayoutHelper.createFrame(60, 30));
        } else if (type == 4 || type == 5) {
            nameIamgeView = new ImageView(context);
            nameIamgeView.setImageResource(mType == 4 ? R.drawable.list_group : R.drawable.list_broadcast);
            addView(nameIamgeView, LayoutHelper.createFrame(14, 14));

            timeTextView = new TextView(context);
            timeTextView.setTextSize(10);
            timeTextView.setTextColor(0xFFB1B2B6);
            timeTextView.setVisibility(GONE);
            addView(timeTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        }

        // Both avatar views get the same 40x40 frame and are placed at the same spot in onLayout.
        // headImageView is added later, so it draws over avatarImageView.
        avatarImageView = new ImageView(context);
        addView(avatarImageView, LayoutHelper.createFrame(40, 40));

        headDrawable = new AvatarDrawable();
        headDrawable.setRoundRadius(AndroidUtilities.dp(4));

        // headImageView shows headDrawable as the default image, so initials or a type icon appear
        // until setData loads a picture.
        headImageView = new BackupImageView(context);
        headImageView.setImageDrawable(headDrawable);
        headImageView.setRoundRadius(AndroidUtilities.dp(4));
        addView(headImageView, LayoutHelper.createFrame(40, 40));

        nameTextView = new TextView(context);
        nameTextView.setTextSize(15);
        nameTextView.setMaxLines(1);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setTextColor(Theme.getColor("bh_Color_Black"));
        nameTextView.setVisibility(GONE);
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        stateTextView = new TextView(context);
        stateTextView.setTextSize(12);
        stateTextView.setMaxLines(1);
        stateTextView.setEllipsize(TextUtils.TruncateAt.END);
        stateTextView.setTextColor(Theme.getColor("bh_Color_Gray"));
        stateTextView.setVisibility(GONE);
        addView(stateTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row height is forced to 55dp whatever the parent asks, and the width is taken
        // exactly, so every row of the list lines up.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(55), MeasureSpec.EXACTLY));
        // This runs after super.onMeasure, so the head width is already known. At density 1 with a
        // 360px row, startX = 25 + 40 = 65, which leaves 295px for text.
        int startX = AndroidUtilities.dp(25) + headImageView.getMeasuredWidth();
        // A visible button takes its width plus 35dp of gap from the text. A 60px button turns the
        // 295px text width above into 200px.
        if (btnTextView != null && btnTextView.getVisibility() == View.VISIBLE) {
            startX += btnTextView.getMeasuredWidth() + AndroidUtilities.dp(35);
        }
        if (nameTextView != null) {
            // The text views are measured again at the remaining width, so long names ellipsize
            // before reaching the button. Their own measured height is kept as an exact height.
            nameTextView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - startX, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nameTextView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        if (stateTextView != null) {
            stateTextView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - startX, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(stateTextView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The incoming left bound is ignored, and children are placed from a 15dp inset within the
        // row's own coordinates.
        left = AndroidUtilities.dp(15);
        // At density 1 in a 55px row, a 24px checkbox sits at top (55-24)/2 = 15. The next child
        // then starts at 15 + 24 + 10 = 49.
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            int flTop = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
            checkBox.layout(left, flTop, left + checkBox.getMeasuredWidth(), flTop + checkBox.getMeasuredHeight());
            left += checkBox.getMeasuredWidth() + AndroidUtilities.dp(10);
        }
        if (avatarImageView != null && avatarImageView.getVisibility() == View.VISIBLE) {
            int flTop = (getMeasuredHeight() - avatarImageView.getMeasuredHeight()) / 2;
            avatarImageView.layout(left, flTop, left + avatarImageView.getMeasuredWidth(), flTop + avatarImageView.getMeasuredHeight());
        }
        if (headImageView != null && headImageView.getVisibility() == View.VISIBLE) {
            int flTop = (getMeasuredHeight() - headImageView.getMeasuredHeight()) / 2;
            headImageView.layout(left, flTop, left + headImageView.getMeasuredWidth(), flTop + headImageView.getMeasuredHeight());
            // Only headImageView advances the cursor. avatarImageView shares the same x, so text
            // at density 1 starts at 49 + 40 + 10 = 99 with a checkbox, or 65 without.
            left += headImageView.getMeasuredWidth() + AndroidUtilities.dp(10);
        }
        // For types 4 and 5, the name is laid out only while the type icon is visible, and the
        // icon shifts the name right by its width plus 5dp.
        if (mType == 4 || mType == 5) {
            if (nameIamgeView != null && nameIamgeView.getVisibility() == View.VISIBLE) {
                if (nameTextView != null && nameTextView.getVisibility() == View.VISIBLE) {
                    if (stateTextView != null && stateTextView.getVisibility() == View.VISIBLE) {
                        // With a status line, the status sits just below the vertical middle, the
                        // icon ends 3dp above the middle, and the name ends exactly at the middle.
                        int flTop = getMeasuredHeight() / 2;
                        stateTextView.layout(left, flTop, left + stateTextView.getMeasuredWidth(), flTop + stateTextView.getMeasuredHeight());
                        flTop = getMeasuredHeight() / 2 - nameIamgeView.getMeasuredHeight() - AndroidUtilities.dp(3);
                        nameIamgeView.layout(left, flTop, left + nameIamgeView.getMeasuredWidth(), flTop + nameIamgeView.getMeasuredHeight());
                        flTop = getMeasuredHeight() / 2 - nameTextView.getMeasuredHeight();
                        left += nameIamgeView.getMeasuredWidth() + AndroidUtilities.dp(5);
                        nameTextView.layout(left, flTop, left + nameTextView.getMeasuredWidth(), flTop + nameTextView.getMeasuredHeight());
                    } else {
                        int flTop = (getMeasuredHeight() - nameIamgeView.getMeasuredHeight()) / 2;
                        nameIamgeView.layout(left, flTop, left + nameIamgeView.getMeasuredWidth(), flTop + nameIamgeView.getMeasuredHeight());
                        left += nameIamgeView.getMeasuredWidth() + AndroidUtilities.dp(5);

                        flTop = (getMeasuredHeight() - nameTextView.getMeasuredHeight()) / 2;
                        nameTextView.layout(left, flTop, left + nameTextView.getMeasuredWidth(), flTop + nameTextView.getMeasuredHeight());
                    }
                }
            }
            // The time is right-aligned 10dp from the edge and vertically centered in the top
            // half. For a 55px row and a 14px label, top = (27 - 14) / 2 = 6.
            if (timeTextView != null && timeTextView.getVisibility() == View.VISIBLE) {
                int width = getMeasuredWidth() - timeTextView.getMeasuredWidth() - AndroidUtilities.dp(10);
                int flTop = (getMeasuredHeight() / 2 - timeTextView.getMeasuredHeight()) / 2;
                timeTextView.layout(width, flTop, width + timeTextView.getMeasuredWidth(), flTop + timeTextView.getMeasuredHeight());
            }
        } else {
            if (nameTextView != null && nameTextView.getVisibility() == View.VISIBLE) {
                if (stateTextView != null && stateTextView.getVisibility() == View.VISIBLE) {
                    // Name and status are stacked about the midline: the name's bottom edge and
                    // the status's top edge both meet at half height. With no status, the name is
                    // centered alone.
                    int flTop = getMeasuredHeight() / 2 - nameTextView.getMeasuredHeight();
                    nameTextView.layout(left, flTop, left + nameTextView.getMeasuredWidth(), flTop + nameTextView.getMeasuredHeight());
                    flTop = getMeasuredHeight() / 2;
                    stateTextView.layout(left, flTop, left + stateTextView.getMeasuredWidth(), flTop + stateTextView.getMeasuredHeight());
                } else {
                    int flTop = (getMeasuredHeight() - nameTextView.getMeasuredHeight()) / 2;
                    nameTextView.layout(left, flTop, left + nameTextView.getMeasuredWidth(), flTop + nameTextView.getMeasuredHeight());
                }
            }
            if (btnTextView != null && btnTextView.getVisibility() == View.VISIBLE) {
                // The button is right-aligned with a 25dp margin and centered vertically, matching
                // the 35dp gap reserved in onMeasure.
                int width = getMeasuredWidth() - btnTextView.getMeasuredWidth() - AndroidUtilities.dp(25);
                int flTop = (getMeasuredHeight() - btnTextView.getMeasuredHeight()) / 2;
                btnTextView.layout(width, flTop, width + btnTextView.getMeasuredWidth(), flTop + btnTextView
                        .getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The short divider starts under the text column (25dp plus head width). Its right end
            // is 10 raw pixels from the edge, not 10dp.
            canvas.drawLine(AndroidUtilities.dp(25) + headImageView.getMeasuredWidth(), getMeasuredHeight() - AndroidUtilities.dp(1), getMeasuredWidth() - 10, getMeasuredHeight() - AndroidUtilities.dp(1), Theme.dividerPaint);
        }
        if (needLongDivider) {
            // The long divider spans the full width. Both dividers can be drawn together only if
            // both flags end up true.
            canvas.drawLine(0, getMeasuredHeight() - AndroidUtilities.dp(1), getMeasuredWidth(), getMeasuredHeight() - AndroidUtilities.dp(1), Theme.dividerPaint);
        }
        if (canShowRedPoint) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFE94748);
            // The dot's x is fixed at head width plus 100dp and does not depend on where the text
            // is laid out.
            canvas.drawCircle(headImageView.getMeasuredWidth() + AndroidUtilities.dp(100), getMeasuredHeight() / 2, AndroidUtilities.dp(4), paint);
        }
        if (mType == 4 || mType == 5) {
            showChatsState(canvas);
        }
    }

    public void showChatsState(Canvas canvas) {
        // All badges center on three quarters of the row height. For a 55px row, integer division
        // gives 55/4*3 = 39.
        if (drawError) {
            paint.setColor(Theme.getColor("chats_sentError"));
            int cx = getMeasuredWidth() - AndroidUtilities.dp(18);
            int cy = getMeasuredHeight() / 4 * 3;
            canvas.drawCircle(cx, cy, AndroidUtilities.dp(10), paint);
            Theme.dialogs_errorDrawable.setBounds(cx - AndroidUtilities.dp(6), cy - AndroidUtilities.dp(6), cx + AndroidUtilities.dp(6), cy + AndroidUtilities.dp(6));
            Theme.dialogs_errorDrawable.draw(canvas);
        } else if (drawCount || drawMention) {
            paint.setColor(Theme.getColor("chats_unreadCounter"));
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            textPaint.setTextAlign(Paint.Align.CENTER);

            textPaint.setAntiAlias(true);
            textPaint.setTextSize(AndroidUtilities.dp(13));

            // countLeft starts at the right edge, so a mention with no count is drawn 18dp from
            // that edge. When a count is drawn, the mention moves 18dp left of the count pill.
            int countLeft = getMeasuredWidth();
            if (drawCount) {
                // The pill is at least 20dp wide. If the text is wider, 12dp of padding is added.
                // At density 1, a 300px row and a narrow "5" give w = 20, l = 0, countLeft = 300 -
                // 9 - 20 = 271, and the pill spans 271..291 by 29..49.
                int w = Math.max(AndroidUtilities.dp(20), (int) Math.ceil(textPaint.measureText(countString)));
                int l = 0;
                if (w != AndroidUtilities.dp(20)) {
                    l = AndroidUtilities.dp(12);
                }
                countLeft = getMeasuredWidth() - AndroidUtilities.dp(9) - w - l;


                int x1 = countLeft;
                int y1 = getMeasuredHeight() / 4 * 3 - AndroidUtilities.dp(10);
                int x2 = x1 + w + l;
                int y2 = y1 + AndroidUtilities.dp(20);

                RectF rectF = new RectF(x1, y1, x2, y2);
                int rad = AndroidUtilities.dp(10);
                canvas.drawRoundRect(rectF, rad, rad, paint);
                // Text is centered horizontally, because textPaint aligns CENTER. The 4dp offset
                // from the pill's middle lowers it onto a baseline: for the pill above, x = 281
                // and y = 43.
                canvas.drawText(countString, countLeft + (x2 - x1) / 2, y1 + (y2 - y1) / 2 + AndroidUtilities.dp(4), textPaint);
            }
            if (drawMention) {
                int cx = countLeft - AndroidUtilities.dp(18);
                int cy = getMeasuredHeight() / 4 * 3;
                canvas.drawCircle(cx, cy, AndroidUtilities.dp(10), paint);
                canvas.drawText(mentionString, cx, cy + AndroidUtilities.dp(3), textPaint);
            }
        } else if (drawPin) {
            // The pin icon is a 20dp square whose left edge is 28dp from the right and whose top
            // is 10dp above the three-quarter line.
            int cx = getMeasuredWidth() - AndroidUtilities.dp(28);
            int cy = getMeasuredHeight() / 4 * 3 - AndroidUtilities.dp(10);
            int x1 = cx;
            int y1 = cy;
            int x2 = x1 + AndroidUtilities.dp(20);
            int y2 = y1 + AndroidUtilities.dp(20);

            Theme.dialogs_pinnedDrawable.setBounds(x1, y1, x2, y2);
            Theme.dialogs_pinnedDrawable.draw(canvas);
        }
    }

    public void setNameText(CharSequence text) {
        nameTextView.setText(text);
        // Empty or null text hides the view, and onLayout then skips it. This is how a row
        // switches between one-line and two-line layouts.
        nameTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setStateText(CharSequence text) {
        stateTextView.setText(text);
        stateTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTimeText(CharSequence text) {
        timeTextView.setText(text);
        timeTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setBtnText(CharSequence text) {
        btnTextView.setText(text);
        btnTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Empty text also makes the button not clickable. setData sets clickability again after
        // calling this.
        btnTextView.setClickable(!TextUtils.isEmpty(text));
    }

    public void setBtnTextClickListener(OnClickListener clickListener) {
        btnTextView.setOnClickListener(clickListener);
    }

    public void setBtnTextColor(int color) {
        btnTextView.setTextColor(color);
    }

    public void setBtnTextBackGroundColor(int color) {
        btnTextView.setBackgroundColor(color);
    }

    public void setBtnTextBackGround(Drawable background) {
        btnTextView.setBackground(background);
    }

    public void setBtnTextGravity(int gravity) {
        btnTextView.setGravity(gravity);
    }

    /**
     * The online flag sets the status color and the small circle drawn on the head image.
     */
    public void setOnlineState(boolean online) {
        stateTextView.setTextColor(Theme.getColor(online ? "bh_Color_Green" : "bh_Color_Gray"));
        headImageView.setIsShowSmallCircle(online);
    }

    /**
     * Turning the short divider on also clears the long one: needDivider already equals value
     * here, so the comparison is false. Passing false leaves needLongDivider as it was.
     */
    public void setNeedDivider(boolean value) {
        needDivider = value;
        if (value) {
            needLongDivider = needDivider != value;
        }
    }

    /**
     * The two styles are exclusive when turning the long one on: value true sets the long divider
     * and clears the short one. Value false enables the short divider and leaves needLongDivider
     * unchanged.
     */
    public void setNeedLongDivider(boolean value) {
        needDivider = !value;
        if (value) {
            needLongDivider = value;
        }
    }

    public void setCanShowRedPoint(boolean value) {
        canShowRedPoint = value;
    }

    /**
     * Both branches pass the type to headDrawable. Type 17 then shows a 40px round search icon
     * instead, while any other type puts headDrawable back as the image.
     */
    public void setAvatarType(int avatarDrawableType) {
        if (avatarDrawableType == 17) {
            headDrawable.setAvatarType(avatarDrawableType);
            headImageView.setImageDrawable(new RoundImageDrawable(R.drawable.search, SizeUtils.dp2px(40)));
        } else {
            headDrawable.setAvatarType(avatarDrawableType);
            headImageView.setImageDrawable(headDrawable);
        }
    }

    /**
     * Objects that are not a user, chat or contact are still stored for getObject, but no views
     * change.
     */
    public void setData(Object currentObject) {
        this.currentObject = currentObject;
        // Users get their real picture in avatarImageView through AvatarUtil. The top head view is
        // swapped for a rounded transparent drawable so the picture below stays visible.
        if (currentObject instanceof TLRPC.User) {
            TLRPC.User user = (TLRPC.User) currentObject;

            setNameText(UserObject.getUserName(user));

            if (UserUtil.isOnline(user)) {
                setOnlineState(true);
                setStateText(ResUtil.getS(R.string.Online));
            } else {
                setOnlineState(false);
                setStateText(LocaleController.formatUserStatus(currentAccount, user));
            }
            headImageView.setImageDrawable(new RoundImageDrawable(R.drawable.solid_trans_r12, SizeUtils.dp2px(4)));
            AvatarUtil.loadAvatar(user, avatarImageView);
        } else if (currentObject instanceof TLRPC.Chat) {
            TLRPC.Chat chat = (TLRPC.Chat) currentObject;

            setNameText(chat.title);
            setStateText("");

            headDrawable.setInfo(chat.id, chat.title, null);
            // Chats load their photo into the head view at the "50_50" filter, with headDrawable
            // (set from id and title) shown while loading or if none exists.
            headImageView.setImage(ImageLocation.getForChat(chat, false), "50_50", headDrawable, chat);
        } else if (currentObject instanceof ContactsController.Contact) {
            ContactsController.Contact contact = (ContactsController.Contact) currentObject;
            setNameText(ContactsController.formatName(contact));
            setOnlineState(false);
            headDrawable.setContact(contact);

            // A contact linked to a user shows that user's photo and name in the status line.
            // Otherwise it shows a placeholder avatar and the first stored phone number.
            if (contact.user != null) {
                headImageView.setImage(ImageLocation.getForUser(contact.user, false), "50_50", headDrawable, contact.user);
                setStateText(LocaleController.getString("SecretChatName", R.string.SecretChatName) + ":" + UserObject.getUserName(contact.user));
            } else {
                headImageView.setImage(null, "50_50", headDrawable, null);
                setStateText(LocaleController.getString("Phone", R.string.Phone) + " " + contact.phones.get(0));
            }

            // A linked user already in this account's contacts gets a gray, non-clickable "added"
            // button. Other linked users get a green button that calls UserUtil.addContact.
            if (contact.user != null) {
                if (ContactsController.getInstance(currentAccount).hasContact(contact.user.id)) {
                    setBtnText(LocaleController.getString("UserAdded", R.string.UserAdded));
                    setBtnTextColor(Theme.getColor("bh_Color_Gray"));
                    setBtnTextBackGround(Theme.createRoundRectDrawable(AndroidUtilities.dp(2), Color.WHITE));
                    // Clickability is set after setBtnText, so this value wins over the one
                    // setBtnText chose.
                    btnTextView.setClickable(false);
                } else {
                    setBtnText(LocaleController.getString("Add", R.string.Add));
                    setBtnTextColor(Color.WHITE);
                    setBtnTextBackGround(Theme.createRoundRectDrawable(AndroidUtilities.dp(2), Theme
                            .getColor("bh_Color_Green")));
                    btnTextView.setClickable(true);
                    setBtnTextClickListener(v -> UserUtil.addContact(contact.user));
                }
            } else {
                setBtnText(LocaleController.getString("Add", R.string.Add));
                setBtnTextColor(Color.WHITE);
                setBtnTextBackGround(Theme.createRoundRectDrawable(AndroidUtilities.dp(2), Theme
                        .getColor("bh_Color_Green")));
                btnTextView.setClickable(true);
                // Contacts without a user get an invite button. It opens an SMS composer to the
                // first phone number, filled with the invite text for the contact's imported value
                // and started with request code 500. Any exception is logged instead of being
                // thrown.
                setBtnTextClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            StringBuilder builder = new StringBuilder();
                            if (builder.length() != 0) {
                                builder.append(';');
                            }
                            builder.append(contact.phones.get(0));
                            int type = contact.imported;
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +
                                    builder.toString()));
                            intent.putExtra("sms_body", ContactsController.getInstance(currentAccount)
                                    .getInviteText(type));
                            ((Activity) context).startActivityForResult(intent, 500);
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    }
                });
            }

        }
    }

    /**
     * These need a type 2 row, because only that type creates checkBox.
     */
    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    public void setCheckBoxEnabled(boolean value) {
        checkBox.setEnabled(value);
    }

    /**
     * Returns the object from the last setData call, which update also relies on.
     */
    public Object getObject() {
        return currentObject;
    }

    /**
     * Cancels only the head view's pending image request, so a recycled row does not receive a
     * stale picture.
     */
    public void recycle() {
        headImageView.getImageReceiver().cancelLoadImage();
    }

    /**
     * The mask combines the bits listed below, and each set bit refreshes its own part. For
     * example, mask 6 reloads the avatar and status but keeps the name, and mask 0 returns at
     * once.
     */
    public void update(int mask) {
        if (mask == 0) {
            return;
        }

        // Only user rows respond. A chat row, or any other stored object, is left unchanged
        // whatever the mask.
        if (currentObject instanceof TLRPC.User) {
            TLRPC.User user = (TLRPC.User) currentObject;

            // 2: avatar changed
            if ((mask & 2) != 0) {
                AvatarUtil.loadAvatar(user, avatarImageView);
            }
            // 4: status changed
            if ((mask & 4) != 0) {
                if (UserUtil.isOnline(user)) {
                    setOnlineState(true);
                    setStateText(ResUtil.getS(R.string.Online));
                } else {
                    setOnlineState(false);
                    setStateText(LocaleController.formatUserStatus(currentAccount, user));
                }
            }
            // 1: name changed
            if ((mask & 1) != 0) {
                setNameText(UserObject.getUserName(user));
            }
        } else if (currentObject instanceof TLRPC.Chat) {

        }
    }
}
