/*
 * Stores twenty captured references: the shared menu list, views, RecyclerViews, adapters,
 * ArrayList, LaunchActivity and OnFinish callback, plus a MessageObject and a TLRPC.Chat. Each
 * value RxJava delivers is forwarded with all of them to MenuUtil._lambda$initMenu$13. The fields
 * never change after construction, and accept is their only reader.
 */
package org.telegram.myUtil;

public final class _$$Lambda$MenuUtil$tSwjY1KIcJe8TJqMjrUIzb0q9AM implements io.reactivex.functions.Consumer
{
public final java.util.List f$0;
public final android.view.View f$1;
public final androidx.recyclerview.widget.RecyclerView f$2;
public final org.telegram.ui.LaunchActivity f$3;
public final android.widget.LinearLayout f$4;
public final org.telegram.base.BaseAdapter f$5;
public final java.util.ArrayList f$6;
public final org.telegram.myUtil.MenuUtil.OnFinish f$7;
public final android.view.View f$8;
public final org.telegram.messenger.MessageObject f$9;
public final org.telegram.tgnet.TLRPC.Chat f$10;
public final android.widget.ImageView f$11;
public final android.widget.ImageView f$12;
public final android.widget.ImageView f$13;
public final androidx.recyclerview.widget.RecyclerView f$14;
public final android.widget.TextView f$15;
public final org.telegram.base.BaseAdapter f$16;
public final android.view.View f$17;
public final android.view.View f$18;
public final android.widget.LinearLayout f$19;

/**
 * MessageObject and TLRPC.Chat sit between the second View and the first ImageView. That differs
 * from the other menu consumers, and the order must match the call in accept.
 */
public _$$Lambda$MenuUtil$tSwjY1KIcJe8TJqMjrUIzb0q9AM(java.util.List list, android.view.View view,
        androidx.recyclerview.widget.RecyclerView recyclerView, org.telegram.ui.LaunchActivity activity,
        android.widget.LinearLayout linearLayout, org.telegram.base.BaseAdapter adapter, java.util.ArrayList arrayList,
        org.telegram.myUtil.MenuUtil.OnFinish onFinish, android.view.View view2,
        org.telegram.messenger.MessageObject messageObject, org.telegram.tgnet.TLRPC.Chat chat,
        android.widget.ImageView imageView, android.widget.ImageView imageView2, android.widget.ImageView imageView3,
        androidx.recyclerview.widget.RecyclerView recyclerView2, android.widget.TextView textView,
        org.telegram.base.BaseAdapter adapter2, android.view.View view3, android.view.View view4,
        android.widget.LinearLayout linearLayout2)
{
    // Assignments follow the parameter list one to one. Because the message and chat take f$9 and
    // f$10, the three ImageViews move to f$11 through f$13, and everything after them moves two
    // slots up. The final LinearLayout therefore ends in f$19.
    f$0 = list;
    f$1 = view;
    f$2 = recyclerView;
    f$3 = activity;
    f$4 = linearLayout;
    f$5 = adapter;
    f$6 = arrayList;
    f$7 = onFinish;
    f$8 = view2;
    f$9 = messageObject;
    f$10 = chat;
    f$11 = imageView;
    f$12 = imageView2;
    f$13 = imageView3;
    f$14 = recyclerView2;
    f$15 = textView;
    f$16 = adapter2;
    f$17 = view3;
    f$18 = view4;
    f$19 = linearLayout2;
}

/**
 * The value is cast to java.util.List and passed as the twenty-first argument. A non-List emission
 * throws ClassCastException here.
 */
@Override
public final void accept(java.lang.Object obj) throws java.lang.Exception
{
    org.telegram.myUtil.MenuUtil._lambda$initMenu$13(f$0, f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9, f$10, f$11, f$12, f$13, f$14, f$15, f$16, f$17, f$18, f$19, ((java.util.List) obj));
}
}
