/*
 * Carries nineteen captured references, led by a MessageObject and followed by the same list,
 * views, RecyclerViews, adapters, ArrayList, LaunchActivity and OnFinish callback used by the
 * other menu consumers. Each value RxJava delivers is passed with all of them to
 * MenuUtil._lambda$initMenu$7. The fields are fixed at construction and only accept reads them, so
 * their meaning comes from the parameter order of that target method.
 */
package org.telegram.myUtil;

public final class _$$Lambda$MenuUtil$jGFSOYAfEmsJsV25zWkspF3HeyI implements io.reactivex.functions.Consumer
{
public final org.telegram.messenger.MessageObject f$0;
public final java.util.List f$1;
public final android.view.View f$2;
public final androidx.recyclerview.widget.RecyclerView f$3;
public final org.telegram.ui.LaunchActivity f$4;
public final android.widget.LinearLayout f$5;
public final org.telegram.base.BaseAdapter f$6;
public final java.util.ArrayList f$7;
public final org.telegram.myUtil.MenuUtil.OnFinish f$8;
public final android.view.View f$9;
public final android.widget.ImageView f$10;
public final android.widget.ImageView f$11;
public final android.widget.ImageView f$12;
public final androidx.recyclerview.widget.RecyclerView f$13;
public final android.widget.TextView f$14;
public final org.telegram.base.BaseAdapter f$15;
public final android.view.View f$16;
public final android.view.View f$17;
public final android.widget.LinearLayout f$18;

/**
 * The MessageObject comes first, which shifts every other capture one slot up compared with the
 * list-first consumer. For example, the OnFinish callback lands in f$8 here rather than f$7, and
 * the last LinearLayout lands in f$18.
 */
public _$$Lambda$MenuUtil$jGFSOYAfEmsJsV25zWkspF3HeyI(org.telegram.messenger.MessageObject messageObject,
        java.util.List list, android.view.View view, androidx.recyclerview.widget.RecyclerView recyclerView,
        org.telegram.ui.LaunchActivity activity, android.widget.LinearLayout linearLayout,
        org.telegram.base.BaseAdapter adapter, java.util.ArrayList arrayList,
        org.telegram.myUtil.MenuUtil.OnFinish onFinish, android.view.View view2, android.widget.ImageView imageView,
        android.widget.ImageView imageView2, android.widget.ImageView imageView3,
        androidx.recyclerview.widget.RecyclerView recyclerView2, android.widget.TextView textView,
        org.telegram.base.BaseAdapter adapter2, android.view.View view3, android.view.View view4,
        android.widget.LinearLayout linearLayout2)
{
    f$0 = messageObject;
    f$1 = list;
    f$2 = view;
    f$3 = recyclerView;
    f$4 = activity;
    f$5 = linearLayout;
    f$6 = adapter;
    f$7 = arrayList;
    f$8 = onFinish;
    f$9 = view2;
    f$10 = imageView;
    f$11 = imageView2;
    f$12 = imageView3;
    f$13 = recyclerView2;
    f$14 = textView;
    f$15 = adapter2;
    f$16 = view3;
    f$17 = view4;
    f$18 = linearLayout2;
}

/**
 * The emitted value is cast to org.telegram.net.response.RespResult, not to a List, so this
 * consumer only fits a stream that emits that response type. Any other value throws
 * ClassCastException before the target method is reached.
 */
@Override
public final void accept(java.lang.Object obj) throws java.lang.Exception
{
    org.telegram.myUtil.MenuUtil._lambda$initMenu$7(f$0, f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9, f$10, f$11, f$12, f$13, f$14, f$15, f$16, f$17, f$18, ((org.telegram.net.response.RespResult) obj));
}
}
