/*
 * A cell gets its video from setMediaItem, which shows the cover and forgets any focus state.
 * focus(true) then obtains a player, attaches it to the TextureView and hides the cover.
 * focus(false) or leaving the window pauses the player. A bound cell leaves its player in the
 * shared cache on pause, so the same video can resume later; an unbound cell releases its player.
 * obtainPlayer hides the cover when it attaches a player, and detachPlayer shows it again.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.telegram.messenger.FileLoader;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;

import java.io.File;

/**
 * A full-screen video of the moments feed: its cover until it plays, then the video. It plays
 * while it has the focus ({@link #focus(boolean)}), a tap pauses or resumes it, and it tells an
 * {@link OnReady} about the player, pauses, playing and buffering. Players are kept per video
 * in {@link #videoPlayerMap} so a cell that comes back resumes where it was.
 */
public class VideoCell4 extends FrameLayout {

    public interface OnReady {
        void onReady(SimpleExoPlayer videoPlayer);

        void onPause(long currentPosition, long duration);

        void onPlay();

        void onBuffer(long duration, float bufferPosition);
    }

    /** Players by video document id; a player dropped from the cache is released. */
    public static final LruCache<String, SimpleExoPlayer> videoPlayerMap = new LruCache<String, SimpleExoPlayer>(3) {
        @Override
        protected void entryRemoved(boolean evicted, String key, SimpleExoPlayer oldValue, SimpleExoPlayer newValue) {
            // Putting the same player for a key again also calls entryRemoved; the identity check
            // keeps that player alive, while an evicted or replaced player is released.
            if (oldValue != newValue) {
                oldValue.release();
            }
        }
    };

    private final TextureView textureView;
    private final BackupImageView coverView;
    private final ImageView pauseView;
    private TLRPC.Document document;
    private SimpleExoPlayer player;
    private OnReady onReady;
    private Boolean focused;
    private boolean bind;
    private boolean tiktok;

    public VideoCell4(Context context) {
        this(context, null);
    }

    public VideoCell4(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        textureView = new TextureView(context);
        addView(textureView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
        coverView = new VideoCell(context);
        addView(coverView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
        pauseView = new ImageView(context);
        pauseView.setImageResource(android.R.drawable.ic_media_play);
        pauseView.setVisibility(GONE);
        addView(pauseView, LayoutHelper.createFrame(64, 64, Gravity.CENTER));
    }

    /** bind: the cell belongs to the feed pager, whose players are shared through videoPlayerMap. */
    public void setBind(boolean bind) {
        this.bind = bind;
    }

    /** tiktok: the feed's endless mode, in which a video starts again when it ends. */
    public void setTiktok(boolean tiktok) {
        this.tiktok = tiktok;
        // A player that is already attached takes the new mode at once; a player made later gets
        // it in obtainPlayer.
        if (player != null) {
            player.setRepeatMode(tiktok ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }

    public void setOnReady(OnReady onReady) {
        this.onReady = onReady;
    }

    public void setMediaItem(TLRPC.MessageMedia media) {
        TLRPC.Document newDocument = media == null ? null : media.document;
        // A different or missing video drops the current player, while the same document id keeps
        // it playing. This runs before document is replaced, so key() still names the old video
        // inside detachPlayer.
        if (player != null && (newDocument == null || document == null || newDocument.id != document.id)) {
            detachPlayer();
        }
        document = newDocument;
        focused = null;
        ((VideoCell) coverView).setMediaItem(media);
        coverView.setVisibility(VISIBLE);
        pauseView.setVisibility(GONE);
    }

    /** null until the cell was focused or unfocused once since its video was set. */
    public Boolean getmFocus() {
        return focused;
    }

    public void focus(boolean focus) {
        focused = focus;
        if (focus) {
            // Play starts only when a player exists or can be made; if the file is still
            // downloading, nothing plays and onPlay is not sent.
            if (obtainPlayer()) {
                player.play();
                pauseView.setVisibility(GONE);
                if (onReady != null) {
                    onReady.onPlay();
                }
            }
        } else if (player != null) {
            player.pause();
            if (onReady != null) {
                // getDuration is negative while the length is unknown, so that case is reported as
                // 0.
                onReady.onPause(player.getCurrentPosition(), Math.max(0, player.getDuration()));
            }
            // An unbound cell gives up and releases its player; a bound cell keeps it attached for
            // the next focus.
            if (!bind) {
                detachPlayer();
            }
        }
    }

    /** A tap: pauses a playing video (showing the pause mark), resumes a paused one. */
    public void onClick() {
        if (player != null && player.isPlaying()) {
            player.pause();
            pauseView.setVisibility(VISIBLE);
            if (onReady != null) {
                onReady.onPause(player.getCurrentPosition(), Math.max(0, player.getDuration()));
            }
        } else {
            // Covers both a paused player and no player at all; focus(true) resumes or starts
            // playback.
            focus(true);
        }
    }

    public void seekTo(int positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void setShowPause(boolean show) {
        pauseView.setVisibility(show ? VISIBLE : GONE);
    }

    private String key() {
        return document == null ? null : String.valueOf(document.id);
    }

    /** Finds or makes the player of this video; false when the video file is not there yet. */
    private boolean obtainPlayer() {
        if (player != null) {
            return true;
        }
        if (document == null) {
            return false;
        }
        // Tries one of the document's two file locations and then the other; if neither exists,
        // the download is started and the caller sees false.
        File file = FileLoader.getPathToAttach(document, true);
        if (!file.exists()) {
            file = FileLoader.getPathToAttach(document, false);
        }
        if (!file.exists()) {
            FileLoader.getInstance(UserConfig.selectedAccount).loadFile(document, document, 1, 0);
            return false;
        }
        // A bound cell reuses the cached player for this document id, which keeps its position; a
        // new player is cached only for bound cells.
        player = bind ? videoPlayerMap.get(key()) : null;
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
            player.prepare();
            if (bind) {
                videoPlayerMap.put(key(), player);
            }
        }
        // Set on every attach because a reused player may still carry another cell's repeat mode
        // and texture.
        player.setRepeatMode(tiktok ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        player.setVideoTextureView(textureView);
        // The listener is removed again in detachPlayer, so a shared player reports only to the
        // cell that currently holds it.
        player.addListener(listener);
        coverView.setVisibility(GONE);
        if (onReady != null) {
            onReady.onReady(player);
        }
        return true;
    }

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // Only the buffering state is reported, with the buffered position in milliseconds
            // converted to a float.
            if (player != null && state == Player.STATE_BUFFERING && onReady != null) {
                onReady.onBuffer(Math.max(0, player.getDuration()), player.getBufferedPosition());
            }
        }
    };

    private void detachPlayer() {
        if (player == null) {
            return;
        }
        player.removeListener(listener);
        player.clearVideoTextureView(textureView);
        // A bound player that is still the cached entry for this video stays alive for whoever
        // shows it next; any other player is released here.
        if (!bind || videoPlayerMap.get(key()) != player) {
            player.release();
        }
        player = null;
        coverView.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            // Pausing first leaves a cached player stopped where it was, since detachPlayer may
            // keep it alive.
            player.pause();
            detachPlayer();
        }
    }
}
