/*
 * Draws its bitmap stretched over the view's full bounds with paint, whose alpha holds the
 * opacity. The drawing sits between a save and a restore that mirror the canvas about its centre
 * for each set flip flag. The border is drawn after the restore, so it is never mirrored. Each
 * setter changes state and invalidates, so the next onDraw shows the change. A touch down turns
 * selection on; only deselect turns it off.
 */
package com.bramerel.effects.editor.bw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * An overlay bitmap drawn over the whole area its parent gives it, at an opacity, optionally
 * mirrored. A touch selects it, and a selected sticker shows a thin border.
 */
public class StickerView extends View {
    private final Bitmap bitmap;
    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();
    private final Rect bounds = new Rect();
    boolean flippedHorizontally;
    boolean flippedVertically;
    boolean selected;

    public StickerView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /** opacity from 0 (clear) to 1 (solid). */
    public void setOpacity(float opacity) {
        // Opacity 0 to 1 maps onto alpha 0 to 255 with rounding; for example, 0.25 gives 63.75,
        // stored as 64.
        paint.setAlpha(Math.round(opacity * 255));
        invalidate();
    }

    public void flipHorizontal() {
        flippedHorizontally = !flippedHorizontally;
        invalidate();
    }

    public void flipVertical() {
        flippedVertically = !flippedVertically;
        invalidate();
    }

    public void deselect() {
        selected = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selected = true;
            invalidate();
        }
        // Handing the event on afterwards keeps View's normal click handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.save();
        // A scale of -1 about the centre mirrors the drawing within the same bounds instead of
        // moving it off the view.
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
        canvas.restore();
        if (selected) {
            canvas.drawRect(bounds, borderPaint);
        }
    }
}
