/*
 * Stand-in for Google Maps' SupportMapFragment (the Maps SDK needs the Play services app and
 * Google's servers): an androidx Fragment that hands its GoogleMap to getMapAsync and draws the
 * map's markers, polylines and info window on a plain view, with no tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class SupportMapFragment extends Fragment {
    private static final int[] BACKGROUND = {0xffffffff, 0xffe8f0e0, 0xff4a5a48, 0xffd8cfb0, 0xff5a6a58};
    private MapView view;
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.showInfoWindow();
                view.invalidate();
            }
        }
    });

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new MapView(inflater.getContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    private class MapView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        void showInfoWindow() {
            View window = map.getShownInfoWindow();
            if (window != null && window.getParent() != this) {
                removeAllViews();
                window.setBackgroundColor(Color.WHITE);
                // The window sits at the view's top-left corner, while Google Maps draws it above
                // its marker.
                addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else if (window == null) {
                removeAllViews();
            }
        }

        /**
         * Linear in both axes, unlike the Web Mercator projection of Google Maps, so north–south
         * spacing differs from the real map away from the equator.
         */
        private float[] toScreen(LatLng point) {
            double pixelsPerDegree = 256 * Math.pow(2, map.camera.zoom) / 360;
            return new float[]{
                    (float) (getWidth() / 2.0 + (point.longitude - map.camera.target.longitude) * pixelsPerDegree),
                    (float) (getHeight() / 2.0 - (point.latitude - map.camera.target.latitude) * pixelsPerDegree)};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(BACKGROUND[map.mapType]);
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline line : map.polylines) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                for (int i = 1; i < line.getPoints().size(); i++) {
                    float[] a = toScreen(line.getPoints().get(i - 1));
                    float[] b = toScreen(line.getPoints().get(i));
                    canvas.drawLine(a[0], a[1], b[0], b[1], paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
            // Icons and circles are centred on the point; Google Maps anchors a marker at its
            // bottom centre by default.
            for (Marker marker : map.markers) {
                float[] at = toScreen(marker.getPosition());
                if (marker.getIconResource() != 0) {
                    Drawable icon = getContext().getDrawable(marker.getIconResource());
                    icon.setBounds((int) at[0] - 24, (int) at[1] - 24, (int) at[0] + 24, (int) at[1] + 24);
                    icon.draw(canvas);
                } else {
                    paint.setColor(Color.HSVToColor(new float[]{marker.getHue(), 1, 1}));
                    canvas.drawCircle(at[0], at[1], 16, paint);
                }
            }
        }
    }
}
