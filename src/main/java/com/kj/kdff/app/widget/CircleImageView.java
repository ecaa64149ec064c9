/*
 * Draws the view's drawable as a circle filled by a BitmapShader whose matrix scales and centres
 * the bitmap over the circle's square. onDraw gets its Bitmap from getBitmap, which uses a
 * BitmapDrawable's own bitmap. Any other drawable is rendered into renderedBitmap once, and that
 * bitmap is reused while the same drawable stays set.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to the largest centred circle, scaled to fill it, for
 * avatars.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /** Bitmap drawn from a drawable that is not a BitmapDrawable, kept for that drawable only. */
    private Bitmap renderedBitmap;
    /**
     * Compared by identity, so setting a different drawable object renders it again.
     */
    private Drawable renderedFrom;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.onDraw is not called, so ImageView's scaleType and image matrix play no part; nothing
     * is drawn when there is no drawable or no room inside the padding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        // Centre-crop the bitmap onto the circle's square.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        // max picks the scale at which the shorter bitmap side equals the diameter: a 200x100
        // bitmap in a 100x100 view gets scale 1 and a translate of (-50, 0), which shows its
        // middle 100x100.
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, radius, bitmapPaint);
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable != renderedFrom || renderedBitmap == null) {
            // A drawable without an intrinsic size falls back to the view's size, kept at least 1
            // pixel because createBitmap rejects zero.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
            renderedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(renderedBitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            renderedFrom = drawable;
        }
        return renderedBitmap;
    }
}
