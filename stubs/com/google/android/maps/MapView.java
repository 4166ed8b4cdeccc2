package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps.MapView), a plain one: no map tiles are
 * fetched or drawn. It keeps a centre and a zoom level in the Web Mercator projection that
 * Google Maps uses (256 pixels around the world at zoom 0), draws a plain background with the
 * tile grid and then its overlays, places child views that carry a MapView.LayoutParams at their
 * position, and hands a tap to the overlays, topmost first, then to its click listener.
 */
public class MapView extends ViewGroup {
	static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Paint gridPaint = new Paint();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double world = worldSize(zoom);
			out.x = (int) Math.round((mercatorX(in.getLongitudeE6()) - mercatorX(center.getLongitudeE6())) * world) + width() / 2;
			out.y = (int) Math.round((mercatorY(in.getLatitudeE6()) - mercatorY(center.getLatitudeE6())) * world) + height() / 2;
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double world = worldSize(zoom);
			double mx = mercatorX(center.getLongitudeE6()) + (x - width() / 2) / world;
			double my = mercatorY(center.getLatitudeE6()) + (y - height() / 2) / world;
			return new GeoPoint(latitudeE6(my), (int) Math.round((mx * 360.0 - 180.0) * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(Color.rgb(200, 196, 182));
		gridPaint.setStrokeWidth(1);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The overlays, drawn in list order; callers add to and remove from this list.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getLatitudeSpan() {
		return getLatitudeSpan(zoom);
	}

	public int getLongitudeSpan() {
		return getLongitudeSpan(zoom);
	}

	/**
	 * There are no zoom buttons to show.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * There is no street-view layer to show.
	 */
	public void setStreetView(boolean on) {
	}

	void moveTo(GeoPoint newCenter, int newZoom) {
		center = newCenter;
		zoom = newZoom;
		requestLayout();
		invalidate();
	}

	int getLatitudeSpan(int z) {
		double half = height() / 2.0 / worldSize(z);
		double my = mercatorY(center.getLatitudeE6());
		return latitudeE6(my - half) - latitudeE6(my + half);
	}

	int getLongitudeSpan(int z) {
		return (int) Math.min(360E6, Math.round(width() * 360E6 / worldSize(z)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child with a MapView.LayoutParams has its top-left corner at its point plus its offset;
	 * any other child sits at the top left of the map.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				projection.toPixels(lp.point, p);
				x = p.x + lp.x;
				y = p.y + lp.y;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		Point origin = projection.toPixels(new GeoPoint(0, -180000000), null);
		for (int x = Math.floorMod(origin.x, 256); x < getWidth(); x += 256) {
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}
		for (int y = Math.floorMod(origin.y, 256); y < getHeight(); y += 256) {
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * A tap goes to the overlays, the last added first, until one takes it; a tap that none takes
	 * is a click on the map.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					invalidate();
					return true;
				}
			}
			if (isClickable()) {
				performClick();
			}
		}
		return true;
	}

	/** The map's size; before the first layout, the screen's. */
	private int width() {
		return (getWidth() > 0) ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return (getHeight() > 0) ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	private static double worldSize(int z) {
		return 256.0 * (1 << z);
	}

	/** Longitude as a fraction of the world's width, 0 at 180 degrees west. */
	private static double mercatorX(int longitudeE6) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0;
	}

	/** Latitude as a fraction of the world's height, 0 at the top. */
	private static double mercatorY(int latitudeE6) {
		double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitudeE6 / 1E6)));
		return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0;
	}

	private static int latitudeE6(double mercatorY) {
		return (int) Math.round(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * mercatorY)))) * 1E6);
	}

	/**
	 * Places a child view at a position of the map: its top-left corner lies x, y pixels from the
	 * point's pixel.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = 51;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
