/*
 * An RxJava Function bound to one AlbumFragment: apply passes each MediaController.AlbumEntry to
 * that fragment's _lambda$loadMediaData$6$AlbumFragment and emits the same entry onward.
 */
package org.telegram.ui.mvp.chat.fragment;

import io.reactivex.functions.Function;

import org.telegram.messenger.MediaController;

public final class _$$Lambda$AlbumFragment$xqdRSIKiEIEb_ASbINXoqFRbTjs implements Function {
    public final AlbumFragment fragment;

    public _$$Lambda$AlbumFragment$xqdRSIKiEIEb_ASbINXoqFRbTjs(AlbumFragment albumFragment) {
        this.fragment = albumFragment;
    }

    @Override
    public final Object apply(Object obj) {
        // Anything other than an AlbumEntry fails here with ClassCastException.
        MediaController.AlbumEntry entry = (MediaController.AlbumEntry) obj;
        this.fragment._lambda$loadMediaData$6$AlbumFragment(entry);
        return entry;
    }
}
