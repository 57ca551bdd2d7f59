/*
 * Shows one mall's location on a Baidu map. Name, coordinates, address, trade area and floor come
 * from intent extras. A marker is placed at the point, and the map is centred there and zoomed to
 * level 19. Tapping the marker shows a toast with the mall details. The map view's pause, resume
 * and destroy calls follow the activity lifecycle.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixnotix.android.qcgjl.application.MyApplication;

public class BDMapActivity extends BaseActivity {

	private String mallName = "";
	private double latitude;
	private double longitude;
	private String mallAddress = "";// 商场地址

	private String mallTradeArea = "";// 商场所处商圈
	private String mallFloor = "";// 商场楼层信息

	private TextView backBtn = null;
	private MapView mapView = null;
	private BaiduMap baiduMap = null;

	private MyApplication app = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is forwarded each lifecycle step so its rendering pauses, resumes and
		// releases along with the activity.
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bdmap_activity);

		setActivity(this);
		app = (MyApplication) getApplication();
		app.addActivity(this);

		// If reading extras fails, the fields keep their initial values and the map still opens.
		try {
			Intent intent = getIntent();
			getIntentDate(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A missing or empty "mall_name" extra falls back to a generic mall title.
		if (mallName == null || mallName.length() < 1) {
			mallName = "商场";
		}
		setTitleAnother(mallName);

		initView();

	}

	private void initView() {

		backBtn = (TextView) findViewById(R.id.titlebartwo_btn_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BDMapActivity.this.finish();
			}
		});

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bdmap_mapview);
		// 地图初始化
		baiduMap = mapView.getMap();
		// 显示标注点
		LatLng point = new LatLng(latitude, longitude);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mall_location_mark_icon);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		baiduMap.addOverlay(option);
		// 移动地图
		MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(point);
		// Centre on the mall first, then apply the fixed zoom of 19.
		baiduMap.setMapStatus(u3);
		// 设置地图大小
		MapStatusUpdate u5 = MapStatusUpdateFactory.zoomTo(19.0f);
		baiduMap.setMapStatus(u5);
		// 设置点击事件
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// getStringExtra returns null for an absent extra, so the toast appears only when
				// all three details were passed. The address and floor are joined with no space
				// between them.
				if (mallTradeArea != null && mallAddress != null && mallFloor != null) {
					String showContent = mallTradeArea + " " + mallAddress + mallFloor;

					Toast.makeText(BDMapActivity.this, showContent, Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});
	}

	private void getIntentDate(Intent intent) {
		mallName = intent.getStringExtra("mall_name");
		// A missing coordinate defaults to 0.0, which places the marker at latitude or longitude
		// zero.
		latitude = intent.getDoubleExtra("mall_latitude", 0.0d);
		longitude = intent.getDoubleExtra("mall_longitude", 0.0d);
		mallAddress = intent.getStringExtra("mall_address");
		mallTradeArea = intent.getStringExtra("mall_tradeArea");
		mallFloor = intent.getStringExtra("mall_floor");
	}
}
