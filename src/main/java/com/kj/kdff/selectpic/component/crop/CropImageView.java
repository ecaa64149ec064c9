/*
 * Keeps a crop frame in view coordinates over a picture drawn with FIT_CENTER. imageRect maps the
 * drawable's bounds through the image matrix to find where the picture sits on screen, and
 * resetFrame builds the initial frame from that lazily, on the first draw or query after frameSet
 * was cleared. One-finger drags move the frame and pinches resize it through the
 * ScaleGestureDetector; both paths end in keepInside, and getCropFraction turns the frame back
 * into fractions of the picture.
 */
package com.kj.kdff.selectpic.component.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view of CropImageActivity: draws the picture fitted to the view and a crop frame over it
 * that can be dragged and pinched, kept inside the picture and, when an aspect is set, at that
 * aspect ratio.
 */
public class CropImageView extends ImageView {

    /**
     * Crop frame in view pixels; valid only while frameSet is true.
     */
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * Frame width over height; 0 means free shape.
     */
    private float aspect;
    /**
     * False until resetFrame runs; cleared when the aspect or view size changes, since either
     * makes the old frame stale.
     */
    private boolean frameSet;
    private boolean dragging;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // Semi-transparent black painted over everything outside the frame.
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Pinches feed scaleFrame the per-event scale factor, so the frame grows or shrinks step
        // by step.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFrame(detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * Frame aspect x:y; 0 for either keeps the picture's own aspect.
     */
    public void setAspect(int aspectX, int aspectY) {
        // Example: 1 and 1 give aspect 1; 4 and 3 give about 1.33; 0 in either gives 0.
        aspect = (aspectX > 0 && aspectY > 0) ? (float) aspectX / aspectY : 0;
        frameSet = false;
        invalidate();
    }

    /**
     * The frame as fractions (0..1) of the picture's width and height.
     */
    public RectF getCropFraction() {
        RectF image = imageRect();
        // Builds the frame first if none exists yet, so the result is valid even before the first
        // draw.
        if (!frameSet) resetFrame(image);
        // Example: a picture spanning 0..1000 horizontally and a frame spanning 100..900 give left
        // 0.1 and right 0.9.
        return new RectF((frame.left - image.left) / image.width(), (frame.top - image.top) / image.height(),
                (frame.right - image.left) / image.width(), (frame.bottom - image.top) / image.height());
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The matrix holds the FIT_CENTER scale and offset within the content area, so padding is
        // added to reach view coordinates.
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private void resetFrame(RectF image) {
        // Starts at 80% of the picture; with an aspect, the side that would overflow is shortened.
        // Example: a 1000 x 600 picture and aspect 1 give 800 x 480; 800 / 1 exceeds 480, so w
        // becomes 480 and the frame is 480 x 480, centred.
        float w = image.width() * 0.8f;
        float h = image.height() * 0.8f;
        if (aspect > 0) {
            if (w / aspect <= h) {
                h = w / aspect;
            } else {
                w = h * aspect;
            }
        }
        frame.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        frameSet = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frameSet = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) return;
        if (!frameSet) resetFrame(imageRect());
        int w = getWidth();
        int h = getHeight();
        // Four bands around the frame are dimmed, leaving its inside clear, then the outline is
        // stroked.
        canvas.drawRect(0, 0, w, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, w, h, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, touches are not consumed.
        if (getDrawable() == null) return false;
        // Every event reaches the scale detector first so it can track pinches alongside the drag
        // handling.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag only starts when the first finger lands inside the frame.
                dragging = frame.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored during a pinch or with more than one finger, but lastX and
                // lastY still update so the frame does not jump when dragging resumes.
                if (dragging && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    frame.offset(event.getX() - lastX, event.getY() - lastY);
                    keepInside(imageRect());
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private void scaleFrame(float factor) {
        RectF image = imageRect();
        float minSide = Math.min(image.width(), image.height()) / 5;
        float w = frame.width() * factor;
        float h = frame.height() * factor;
        // Shrinks the factor so the frame neither leaves the picture nor gets smaller than a fifth.
        float fit = Math.min(Math.min(image.width() / w, image.height() / h), 1f);
        w *= fit;
        h *= fit;
        // A pinch that would shrink the frame below minSide is ignored rather than applied partly.
        if (Math.min(w, h) < minSide) return;
        float cx = frame.centerX();
        float cy = frame.centerY();
        // Resizing keeps the centre, which can push the frame past an edge; keepInside shifts it
        // back.
        frame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        keepInside(image);
        invalidate();
    }

    /**
     * Shifts the frame without resizing it back inside the picture on each axis; this works
     * because resetFrame and scaleFrame never make the frame larger than the picture and drags do
     * not change its size.
     */
    private void keepInside(RectF image) {
        float dx = 0;
        float dy = 0;
        if (frame.left < image.left) dx = image.left - frame.left;
        else if (frame.right > image.right) dx = image.right - frame.right;
        if (frame.top < image.top) dy = image.top - frame.top;
        else if (frame.bottom > image.bottom) dy = image.bottom - frame.bottom;
        frame.offset(dx, dy);
    }
}
