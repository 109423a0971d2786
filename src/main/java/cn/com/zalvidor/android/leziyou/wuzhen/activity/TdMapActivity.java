/*
 * Shows a map of one of two scenic areas, picked by a cached model flag, with hotspot markers
 * taken from a cached list and ranked by distance. onCreate builds the views, then initData
 * centers the map, ranks and marks the hotspots around that center, and asks for the device
 * location, adding a position overlay only when it lies within 40 of the center. The type check
 * boxes edit the digit string hotspotTypeIdSrc; filterHotspot and a long press filter the cached
 * list by that string. Both pass the filtered list to showNearTHotspots, which sorts it, keeps one
 * page and redraws through markerHotspots. All markers share one popView.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.activity;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppMethod;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AsyncLocationLoader;
import cn.com.zalvidor.android.leziyou.wuzhen.common.ZalvidorOverlay;
import cn.com.zalvidor.android.leziyou.wuzhen.common.TranslateLatLon;
import cn.com.zalvidor.android.leziyou.wuzhen.domain.Hotspot;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.GeoPoint;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.MapActivity;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.MapController;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.MapView;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.MyLocationOverlay;
import cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap.Projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 乌镇东西地图
 */
public class TdMapActivity extends MapActivity implements android.view.View.OnClickListener {
	
	private View popView;
	private MapView mMapView;
	private List<Hotspot> hotspotList;
	private MapController mMapController;
	private GeoPoint point;
	private AsyncLocationLoader asyncLocationLoader;
	private BitmapDrawable bitmapDrawable, intrestDrawable, funDrawable,
			foodDrawable, buyDrawable, hotelDrawable;
	private GestureDetector gestureDetector;
	private TranslateLatLon translateLatLon;
	/**
	 * Holds the digits of the type ids whose markers are shown, starting with all of 1 to 6;
	 * matching uses String.contains, so the scheme relies on single-digit type ids.
	 */
	private String hotspotTypeIdSrc = "123456";
	private MyLocationOverlay myLocationOverlay;
	/**
	 * With currentPage at 1, the product pageSize * currentPage caps the drawn markers at 20.
	 */
	private int pageSize = 20;
	private int currentPage = 1;
	private CheckBox cbInrestBox, cbFunBox, cbHotelBox, cbFoodbBox, cbBuyBox;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.td_map);
		// initView must run first, since initData uses mMapView, mMapController and popView, and
		// initListener needs the map view and the check boxes.
		initView();
		initData();
		initListener();
		Toast.makeText(this, "长按显示周边", Toast.LENGTH_LONG).show();
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.MAIN_MAPVIEW_ID);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		intrestDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.intrest);
		funDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.fun_);
		foodDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.foot);
		buyDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.shopping_);
		hotelDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.hotel);
		
		cbBuyBox = (CheckBox) findViewById(R.id.cb_shopping);
		cbFoodbBox = (CheckBox) findViewById(R.id.cb_gourmet);
		cbInrestBox = (CheckBox) findViewById(R.id.cb_area);
		cbHotelBox = (CheckBox) findViewById(R.id.cb_hotel);
		cbFunBox = (CheckBox) findViewById(R.id.cb_fun);
		// Inflated once; the same view is handed to the MapView and to every ZalvidorOverlay, so
		// all markers share one popup.
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		MapView.LayoutParams layoutParams = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
				Gravity.BOTTOM | Gravity.CENTER);
		popView.setLayoutParams(layoutParams);
		mMapView.setPopView(popView);
	}

	private void initListener() {

		gestureDetector = new GestureDetector(gestureListener);

		mMapView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		cbBuyBox.setOnCheckedChangeListener(listener);
		cbFoodbBox.setOnCheckedChangeListener(listener);
		cbInrestBox.setOnCheckedChangeListener(listener);
		cbHotelBox.setOnCheckedChangeListener(listener);
		cbFunBox.setOnCheckedChangeListener(listener);
	}

	private void initData() {
		
		// Model 0 picks the first area at zoom 19; any other value picks the second at zoom 17.
		if (AppCache.getTDmapModel() == 0) {
			point = new GeoPoint(30743214, 120492778);
			mMapController.setZoom(19);
			TextView textView = (TextView) findViewById(R.id.module_top_title);
			textView.setText("乌镇-东栅");
		} else {
			mMapController.setZoom(17);
			point = new GeoPoint(30750748, 120480896);
			TextView textView = (TextView) findViewById(R.id.module_top_title);
			textView.setText("乌镇-西栅");
		}
		asyncLocationLoader = new AsyncLocationLoader();
		// May be null; showNearTHotspots, the logging loop, filterHotspot and onLongPress each
		// check for that.
		hotspotList = (List<Hotspot>) AppCache.get("hotspots");
		mMapController.setCenter(point);
		translateLatLon = new TranslateLatLon();
		// The first ranking is made around the converted map center, before any device location is
		// known.
		showNearTHotspots(AppMethod.getLocationByGeoPoint(translateLatLon.tDToMarGeoPoint(point, 0)),hotspotList);
		if (hotspotList != null) {
			for (Hotspot spot:hotspotList){
				Log.w("hotspot-name", spot.getName());
			}
		}
		
		asyncLocationLoader.loadLocation(this, new AsyncLocationLoader.LocationCallback() {
			
			@Override
			public void locationLoaded(Location location) {
				
				// GeoPoint holds E6 integers, so dividing by 1e6 gives degrees, e.g. 30743214
				// becomes 30.743214.
				double distance = AppMethod.GetDistance(location
						.getLatitude(), location.getLongitude(), point
						.getLatitudeE6() / 1e6,point
						.getLongitudeE6() / 1e6);
				// The threshold of 40 is in whatever unit GetDistance returns.
				if (distance>40){
					Toast.makeText(TdMapActivity.this, "你当前不在景区内！", Toast.LENGTH_LONG).show();
				}else{
					myLocationOverlay = new MyLocationOverlay(TdMapActivity.this, mMapView);
					myLocationOverlay.enableMyLocation(); 
					// This overlay is dropped by the next markerHotspots call, which clears every
					// overlay and stops its updates.
					mMapView.getOverlays().add(myLocationOverlay);
				}
				
			}
		});
		

	}

	public void markerHotspots(List<Hotspot> hList) {
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		// Clearing drops the position overlay along with the old markers, which is why its updates
		// are stopped just above.
		mMapView.getOverlays().clear();
		if (hList != null && hList.size() > 0) {
			for (Hotspot hotspot : hList) {
				markerHotspot(hotspot);
			}
		}
		// postInvalidate queues a redraw of the map view.
		mMapView.postInvalidate();
	}

	public void markerHotspot(final Hotspot hotspot) {
		// A hotspot with a null type id gets no marker.
		if (hotspot != null && hotspot.getHotspotTypeId() != null) {
			// Types 1 to 4 have their own icons; 5, 6 and any other id use the fun icon.
			if (hotspot.getHotspotTypeId() == 1) {
				bitmapDrawable = intrestDrawable;
			} else if (hotspot.getHotspotTypeId() == 2) {
				bitmapDrawable = hotelDrawable;
			} else if (hotspot.getHotspotTypeId() == 3) {
				bitmapDrawable = foodDrawable;
			} else if (hotspot.getHotspotTypeId() == 4) {
				bitmapDrawable = buyDrawable;
			} else {
				bitmapDrawable = funDrawable;
			}
			// Each hotspot gets its own overlay, built with the zoom level current at this moment.
			ZalvidorOverlay itemizedoverlay = new ZalvidorOverlay(this,
					bitmapDrawable.getBitmap(), hotspot, popView,
					mMapView.getZoomLevel());
			mMapView.getOverlays().add(itemizedoverlay);
		}
	}

	public void showNearTHotspots(Location location , List<Hotspot> hotspotList) {
		if (hotspotList != null && hotspotList.size() > 0) {
			// The list is sorted in place; when it is the cached hotspot list, the cache is left in
			// the new distance order.
			AppMethod.setDistance(hotspotList, location);
			Collections.sort(hotspotList, new Comparator<Hotspot>() {

				@Override
				public int compare(Hotspot object1, Hotspot object2) {
					// Sorts by ascending distance; equal distances compare as 0, so their order is
					// left as it was.
					return object1.getDistance() > object2.getDistance() ? 1
							: (object1.getDistance() < object2.getDistance() ? -1
									: 0);
				}
				
			});
			int size;
			// Takes the smaller of the list size and the page limit: 35 hotspots give 20, and 12
			// give 12.
			if (hotspotList.size() < (pageSize * currentPage)) {
				size = hotspotList.size();
			} else {
				size = (pageSize * currentPage);
			}
			// subList is a view backed by the sorted list, not a copy.
			List<Hotspot> hList = hotspotList.subList(0, size);
			markerHotspots(hList);
		} else {
			// No hotspot left, e.g. every type box unchecked: the old markers go.
			markerHotspots(hotspotList);
		}
	}
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Each box maps to the type ids it shows, matching the icon choice in markerHotspot.
			switch (buttonView.getId()) {
			case R.id.cb_shopping:
				filterHotspot(4L, isChecked);
				break;
			case R.id.cb_gourmet:
				filterHotspot(3L, isChecked);
				break;
			case R.id.cb_hotel:
				filterHotspot(2L, isChecked);
				break;
			case R.id.cb_fun:
				// Type 6 is drawn with the fun icon too.
				filterHotspot(6L, isChecked);
				filterHotspot(5L, isChecked);
				break;
			case R.id.cb_area:
				filterHotspot(1L, isChecked);
				break;
			}
		}
	};

	private void filterHotspot(Long hotspotTypeId, boolean isAdd) {
		try {
			List<Hotspot> hList = new ArrayList<Hotspot>();
			// Unchecking removes every copy of the digit: "123456" without 3 gives "12456".
			// Checking appends it, giving "124563"; the order does not matter because only
			// contains is used.
			if (!isAdd) {
				hotspotTypeIdSrc = hotspotTypeIdSrc.replace(hotspotTypeId + "",
						"");
			} else {
				hotspotTypeIdSrc += hotspotTypeId;
			}
			Log.w("hotspotSrc", hotspotTypeIdSrc);
			// With no cached list, nothing is redrawn and the old markers stay.
			if (hotspotList != null && hotspotList.size() > 0) {
				for (Hotspot h : hotspotList) {
					if (hotspotTypeIdSrc.contains(h.getHotspotTypeId() + "")
							) {
						hList.add(h);
					}
				}
				
				// The filtered list is ranked around the map center, not around any point that was
				// long-pressed earlier.
				showNearTHotspots(AppMethod.getLocationByGeoPoint(translateLatLon.tDToMarGeoPoint(point, 0)), hList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {

			// Returning false leaves the touch stream to the MapView's own handling, so panning
			// still works while the detector watches for a long press.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.v("onLongPress", "-----------------");
			Projection projection = mMapView.getProjection();
			// The pressed pixel is turned into a GeoPoint through the projection. It is then
			// converted the same way as the center in initData, so distances are taken in the same
			// coordinates.
			int x = (int)e.getX();
			int y = (int)e.getY();
			GeoPoint geoPoint = projection.fromPixels(x, y);
			geoPoint = new TranslateLatLon().tDToMarGeoPoint(geoPoint, 0);
			
			// Only the types whose boxes are checked are ranked, as in filterHotspot.
			List<Hotspot> hList = new ArrayList<Hotspot>();
			if (hotspotList != null) {
				for (Hotspot h : hotspotList) {
					if (hotspotTypeIdSrc.contains(h.getHotspotTypeId() + "")) {
						hList.add(h);
					}
				}
			}
			// Ranks around the pressed point, so the nearest checked hotspots there replace the
			// current markers.
			showNearTHotspots(AppMethod.getLocationByGeoPoint(geoPoint), hList);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.v("onShowPress", "-----------------");

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			mMapView.setCheckTab(true);
			return false;
		}

	};

	

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// The position overlay's updates stop with the screen.
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		super.onDestroy();
	}
}
