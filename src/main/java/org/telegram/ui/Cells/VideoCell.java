/*
 * An image view that loads a video document's thumbnail through BackupImageView and, on every
 * draw, paints a translucent disc with a white play triangle centred over the picture.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BackupImageView;

/** The cover picture of a video in a list, with a play mark over it. */
public class VideoCell extends BackupImageView {

    private final Paint playPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path playPath = new Path();

    public VideoCell(Context context) {
        this(context, null);
    }

    public VideoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        playPaint.setColor(0xffffffff);
        circlePaint.setColor(0x66000000);
    }

    /** Shows the thumbnail of the media's video document (a larger one over a smaller blurred one). */
    public void setMediaItem(TLRPC.MessageMedia media) {
        TLRPC.Document document = media == null ? null : media.document;
        // Without media or a document, the previous picture is cleared rather than left in place.
        if (document == null) {
            setImageDrawable(null);
            return;
        }
        // Both sizes come from the same thumbs list: the size closest to 320 and the size closest
        // to 40.
        TLRPC.PhotoSize big = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 320);
        TLRPC.PhotoSize small = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 40);
        setImage(ImageLocation.getForDocument(big, document), null, ImageLocation.getForDocument(small, document), "b", 0, media);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc's radius is an eighth of the shorter side: a 400×300 view gets r = 37.5,
        // centred at (200, 150).
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(getWidth(), getHeight()) / 8f;
        canvas.drawCircle(cx, cy, r, circlePaint);
        // The path is rebuilt every frame because its points depend on the current size.
        playPath.reset();
        // The triangle spans from cx − 0.35r to cx + 0.55r across and cy ± 0.5r down, pointing
        // right.
        playPath.moveTo(cx - r * 0.35f, cy - r * 0.5f);
        playPath.lineTo(cx + r * 0.55f, cy);
        playPath.lineTo(cx - r * 0.35f, cy + r * 0.5f);
        playPath.close();
        canvas.drawPath(playPath, playPaint);
    }
}
