// Stand-in for com.baidu.mapapi.map.MapView (Baidu Map SDK), which no registry serves. Written
// from the app's callers. It shows no map tiles (they need Baidu's service); it draws the
// markers, the user's location and the info window of its BaiduMap on a plain background, placed
// by Web-Mercator projection around the map centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * A view showing one BaiduMap. Tapping a marker calls the map's OnMarkerClickListener.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean zoomControlsShown = true;
    private boolean paused;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xF0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Whether the +/- zoom buttons are drawn. */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
        invalidate();
    }

    /** Drawing resumes (it stops while paused, as the SDK stops rendering). */
    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    /** Drops everything on the map. */
    public void onDestroy() {
        map.clear();
    }

    /** Screen position of a LatLng in this view, into out[0], out[1]. */
    private void project(LatLng p, float[] out) {
        double world = 256 * density * Math.pow(2, map.zoom - 3);
        out[0] = (float) (getWidth() / 2.0 + (mercatorX(p.longitude) - mercatorX(map.center.longitude)) * world);
        out[1] = (float) (getHeight() / 2.0 + (mercatorY(p.latitude) - mercatorY(map.center.latitude)) * world);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused) {
            return;
        }
        float[] xy = new float[2];
        if (map.myLocationEnabled && map.myLocationData != null) {
            project(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude), xy);
            double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(map.myLocationData.latitude))
                    / Math.pow(2, map.zoom) / density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x1E, 0x90, 0xFF));
            canvas.drawCircle(xy[0], xy[1], (float) (map.myLocationData.accuracy / metresPerPixel), paint);
            paint.setColor(Color.rgb(0x1E, 0x90, 0xFF));
            canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
        }
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                project(marker.position, xy);
                Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
                if (icon != null) {
                    canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(xy[0], xy[1], 8 * density, paint);
                }
            }
        }
        if (zoomControlsShown) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(24 * density);
            // In this stub the + and - are only drawn as text, and tapping them does not change
            // the zoom; the Baidu SDK's zoom controls zoom the map in and out.
            canvas.drawText("+", getWidth() - 32 * density, getHeight() - 56 * density, paint);
            canvas.drawText("-", getWidth() - 30 * density, getHeight() - 20 * density, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && window.view.getParent() == this) {
            float[] xy = new float[2];
            project(window.position, xy);
            View v = window.view;
            int l = (int) (xy[0] - v.getMeasuredWidth() / 2f);
            int t = (int) (xy[1] + window.yOffset - v.getMeasuredHeight());
            v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub handles only taps, so a drag or a pinch neither pans nor zooms the map; the
        // Baidu SDK's MapView moves and scales the map by these gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit != null && map.onMarkerClickListener != null) {
                        map.onMarkerClickListener.onMarkerClick(hit);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The topmost marker whose icon covers the point, or null. */
    private Marker markerAt(float x, float y) {
        float[] xy = new float[2];
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = map.overlays.get(i);
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            project(marker.position, xy);
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            float halfWidth = icon != null ? icon.getWidth() / 2f : 8 * density;
            float height = icon != null ? icon.getHeight() : 16 * density;
            if (x >= xy[0] - halfWidth && x <= xy[0] + halfWidth && y >= xy[1] - height && y <= xy[1]) {
                return marker;
            }
        }
        return null;
    }
}
