/*
 * An RxJava Function used through its single INSTANCE: apply passes each AlbumBean to
 * AlbumFragment._lambda$initEvent$33 and emits that same object.
 */
package org.telegram.ui.mvp.chat.fragment;

import io.reactivex.functions.Function;

import org.telegram.entity.item.AlbumBean;

public final class _$$Lambda$AlbumFragment$46YTV2fpcV3pVuOv3fasoItoWkE implements Function {
    public static final _$$Lambda$AlbumFragment$46YTV2fpcV3pVuOv3fasoItoWkE INSTANCE = new _$$Lambda$AlbumFragment$46YTV2fpcV3pVuOv3fasoItoWkE();

    private _$$Lambda$AlbumFragment$46YTV2fpcV3pVuOv3fasoItoWkE() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Anything other than an AlbumBean fails here with ClassCastException.
        AlbumBean bean = (AlbumBean) obj;
        AlbumFragment._lambda$initEvent$33(bean);
        return bean;
    }
}
