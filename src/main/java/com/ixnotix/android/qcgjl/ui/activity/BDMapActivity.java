/*
 * Shows one destination on a Baidu map, taken from intent extras, and can hand navigation off to
 * another installed map app. BaseActivity.onCreate calls initView, which reads the extras, places
 * a finish marker (plus a start marker when a stored location exists), centres and zooms the map,
 * then attaches an info window with a navigation button. Tapping that button scans the static
 * routeMapInfos table for installed apps and lets the user pick one through PopUI. It then
 * launches an ACTION_VIEW intent whose URI format depends on the entry's type. bdVo carries the
 * start and destination from map setup to the URI builders.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.BDVo;
import com.ixnotix.android.qcgjl.vo.RouteMapInfoVo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BDMapActivity extends BaseActivity {
	
	private String mallName="";
	private String mallAddress="";
	private TextView backBtn= null;

	
	private double latitude;
	private double longitude;
	
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// The Baidu SDK must be initialised before any MapView is inflated, and super.onCreate
		// reaches initView, which inflates one, so this call has to come first.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Missing coordinates default to 0, and name or address may be null. This runs inside
	 * initView, before initTitleBar reads mallName.
	 */
	private void getIntentDate() {
		
		Intent intent = getIntent();
		
		mallName = intent.getStringExtra("mall_name");
		latitude = intent.getDoubleExtra("mall_latitude", 0);
		longitude = intent.getDoubleExtra("mall_longitude", 0);
		mallAddress= intent.getStringExtra("mall_address");
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_bdmap);
		
		getIntentDate();
		
		mapView = (MapView)findViewById(R.id.bdmap_mapview);
		
		baiduMap = mapView.getMap();
		
		// This first scan is replaced on every navigation tap.
		rmis=getSupportedRouteMaps(getApplicationContext());
		
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		
		LatLng point = new LatLng(latitude, longitude);
		
		bdVo=new BDVo();
		bdVo.setToAddressName(mallAddress);
		BitmapDescriptor bitStart = BitmapDescriptorFactory.fromResource(R.drawable.bd_map_start);
		BitmapDescriptor bitFinish = BitmapDescriptorFactory.fromResource(R.drawable.bd_map_finish);
		
		// Only when a stored location exists is a start marker drawn and bdVo's start coordinate
		// set. getTencentMapUri reads that start coordinate; the other builders use only the
		// destination.
		if (!StringUtil.isEmpty(LocationUtil.getLat(getApplicationContext()))) {
			
			// Both stored strings are parsed as decimal degrees, but only the latitude string is
			// checked for emptiness.
			LatLng latlng = new LatLng(Double.parseDouble(LocationUtil.getLat(getApplicationContext())),Double.parseDouble(LocationUtil.getLong(getApplicationContext())));
			OverlayOptions overlay = new MarkerOptions().position(latlng).icon(bitStart).title("begin");
			baiduMap.addOverlay(overlay);
			
			bdVo.setLatlng(latlng);
		}
		bdVo.setTolatlng(point);
	
		OverlayOptions overlay = new MarkerOptions().position(point).icon(bitFinish).title("finish");
		baiduMap.addOverlay(overlay);
		
		// Centring and zooming are two separate updates: first the view centres on the
		// destination, then zoom level 19 is applied.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19));
		
		popButton();
	}
	
	private void popButton() {
		
		// The view is inflated without a parent because it becomes the content of an InfoWindow
		// rather than part of the layout hierarchy.
		View v = LayoutInflater.from(this).inflate(R.layout.bd_top_layout, null);
		
		TextView mallAddr = (TextView) v.findViewById(R.id.mall_address);
		
		mallAddr.setText(mallName+"\n"+mallAddress);
		
		View navigationBtn = v.findViewById(R.id.navigation);
		navigationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v2) {
				
				// Rescanning on each tap picks up apps installed or removed since the screen
				// opened. click(p) indexes this same list, so PopUI's positions must match its
				// order.
				rmis=getSupportedRouteMaps(getApplicationContext());
				if (rmis.size() > 0) {
					
					PopUI.showAppInstall(BDMapActivity.this, rmis, new PopUI.IClickItemListener() {
						
						@Override
						public void click(int p) {
							RouteMapInfoVo itemVo=rmis.get(p);
							Intent longIntent;
							// Dispatch by type: 0 gets the Tencent route URI, 2 and 3 get the
							// Google-style geo URI, 6 gets the Sogou URI and 1 gets the AMap URI.
							// Every other type (4, 5, 7) gets a plain geo URI. setPackage pins
							// each intent to the chosen app.
							if(itemVo.type==0){
								longIntent = new Intent(Intent.ACTION_VIEW, getTencentMapUri(bdVo));
								longIntent.setPackage(itemVo.pkg);
							}else if(itemVo.type==2||itemVo.type==3){
								longIntent = new Intent(Intent.ACTION_VIEW, getGoogleMapUri(bdVo));
								longIntent.setPackage(itemVo.pkg);
							}else if(itemVo.type==6){// 搜狗地图
								longIntent = new Intent(Intent.ACTION_VIEW, getSogouMap(bdVo));
								longIntent.setPackage(itemVo.pkg);
							}else if(itemVo.type==1){//高德地图
								longIntent = new Intent(Intent.ACTION_VIEW, getAMapUri(bdVo));
								longIntent.setPackage(itemVo.pkg);
							}else{
								longIntent = new Intent(Intent.ACTION_VIEW, getCNMapUri(bdVo));
								longIntent.setPackage(itemVo.pkg);
							}
							
							startActivity(longIntent);
						}
					});

				} else {
					showToast("您的手机上未安装任何地图导航软件！");
				}
				
			}
		});
		
		LatLng pt = new LatLng(latitude, longitude);
		
		
		// The last argument is a vertical pixel offset from the destination point, so the window
		// is drawn clear of the finish marker.
		InfoWindow mInfoWindow = new InfoWindow(v, pt, -70);
		
		
	    
		baiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	protected void initTitleBar() {
		backBtn= (TextView) findViewById(R.id.title_simple_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView midTv=(TextView)findViewById(R.id.title_simple_mid);
		midTv.setText(mallName);
	}

	@Override
	protected void getData() {
		
	}
	
	// 得到支持的导航软件
	ArrayList<RouteMapInfoVo> rmis;
	
	
	/**
	 * Fixed table of eight candidate apps whose array index equals their type; this order is the
	 * order in which installed apps are offered.
	 */
	private static RouteMapInfoVo[] routeMapInfos=new RouteMapInfoVo[8];
	
	
	static{
		
		

		final RouteMapInfoVo rmi0 = new RouteMapInfoVo();// 腾讯地图
		rmi0.type=0;
		rmi0.name = "腾讯地图"; //$NON-NLS-1$
		rmi0.pkg = "com.tencent.map"; //$NON-NLS-1$
		routeMapInfos[0]=rmi0;

		final RouteMapInfoVo rmi1 = new RouteMapInfoVo();// 高德地图
		rmi1.type=1;
		rmi1.name = "高德地图"; //$NON-NLS-1$
		rmi1.pkg = "com.autonavi.minimap"; //$NON-NLS-1$
		routeMapInfos[1]=rmi1;

		final RouteMapInfoVo rmi2 = new RouteMapInfoVo();// 谷歌地图
		rmi2.type=2;
		rmi2.name = "谷歌地图"; //$NON-NLS-1$
		rmi2.pkg = "com.google.android.apps.maps"; //$NON-NLS-1$
		routeMapInfos[2]=rmi2;
		
		final RouteMapInfoVo rmi3 = new RouteMapInfoVo();// 谷歌地图
		rmi3.type=3;
		rmi3.name = "谷歌地图 (Brut)"; //$NON-NLS-1$
		rmi3.pkg = "brut.googlemaps"; //$NON-NLS-1$
		routeMapInfos[3]=rmi3;

		final RouteMapInfoVo rmi4= new RouteMapInfoVo();// 百度地图
		rmi4.type=4;
		rmi4.name = "百度地图"; //$NON-NLS-1$
		rmi4.pkg = "com.baidu.BaiduMap"; //$NON-NLS-1$
		routeMapInfos[4]=rmi4;


		final RouteMapInfoVo rmi5 = new RouteMapInfoVo();// 图吧地图
		rmi5.type=5;
		rmi5.name = "图吧地图"; //$NON-NLS-1$
		rmi5.pkg = "com.mapbar.android.mapbarmap"; //$NON-NLS-1$
		routeMapInfos[5]=rmi5;

		final RouteMapInfoVo rmi6 = new RouteMapInfoVo();//搜狗地图
		rmi6.type=6;
		rmi6.name = "搜狗地图"; //$NON-NLS-1$
		rmi6.pkg = "com.sogou.map.android.maps"; //$NON-NLS-1$
		routeMapInfos[6]=rmi6;
		
		final RouteMapInfoVo rmi7 = new RouteMapInfoVo();//百度地图三星
		rmi7.type=7;
		rmi7.name = "百度地图三星"; //$NON-NLS-1$
		rmi7.pkg = "com.baidu.BaiduMap.samsung"; //$NON-NLS-1$
		routeMapInfos[7]=rmi7;
		
		


	}
	// 导航起点与目的地信息
	BDVo bdVo;
	

	

	/**
	 * getPackageInfo throws for packages that are not installed; the exception is swallowed, so
	 * only installed entries are kept, in table order. For example, with only packages 1 and 2
	 * present, the result is [type 1, type 2]; with none, it is empty.
	 */
	public static ArrayList<RouteMapInfoVo> getSupportedRouteMaps(Context ctx) {
		final ArrayList<RouteMapInfoVo> ret = new ArrayList<RouteMapInfoVo>();
		final PackageManager pkgMgr = ctx.getPackageManager();

		for (RouteMapInfoVo rmi : routeMapInfos) {
			try {
				final PackageInfo pkgInfo = pkgMgr.getPackageInfo(rmi.pkg, 0);
				if (null != pkgInfo)
					ret.add(rmi);
			} catch (Exception e) {
			}
		}

		return ret;
	}
	
	
	/**
	 * Builds a bus route-plan URI holding both endpoints. getLatlng() is dereferenced directly, so
	 * this requires the start coordinate that initView sets only when a stored location exists.
	 * Names are concatenated without URL encoding.
	 */
	public static Uri getTencentMapUri(BDVo bdVo) {
		String fromName = "&from=" + bdVo.getAddressName();
		String fromCoord = "&fromcoord=" + bdVo.getLatlng().latitude + ","
				+ bdVo.getLatlng().longitude;
		String toName = "&to=" + bdVo.getToAddressName();
		String toCoord = "&tocoord=" + bdVo.getTolatlng().latitude + ","
				+ bdVo.getTolatlng().longitude;
		return Uri.parse("sosomap://map/routeplan?type=bus" + fromName
				+ fromCoord + toName + toCoord + "&referer=dianping_client");
	}

	
	
	/**
	 * Produces "geo:lat,lng?q=name" from the destination only, with the name appended unencoded.
	 */
	private static Uri getCNMapUri(BDVo bdVo) {
		StringBuffer b = new StringBuffer();
		b.append("geo:"); //$NON-NLS-1$
		b.append(bdVo.tolatlng.latitude);
		b.append(","); //$NON-NLS-1$
		b.append(bdVo.tolatlng.longitude);
		b.append("?q=");
		b.append(bdVo.toAddressName);

		return Uri.parse(b.toString());

	}

	/**
	 * Builds an androidamap viewMap URI from the destination's name, latitude and longitude; the
	 * name is not encoded.
	 */
	private static Uri getAMapUri(BDVo bdVo) {
		StringBuffer b = new StringBuffer();
		b.append("androidamap://viewMap?sourceApplication=cc&poiname=");
		b.append(bdVo.toAddressName);
		b.append("&");
		b.append("lat=");
		b.append(bdVo.tolatlng.latitude);
		b.append("&");
		b.append("lon=");
		b.append(bdVo.tolatlng.longitude);
		b.append("&");
		b.append("dev=0");
		
		return Uri.parse(b.toString());
	}

	/**
	 * Uses the same geo format as getCNMapUri, built from the destination only.
	 */
	private static Uri getSogouMap(BDVo bdVo) {
		StringBuffer b = new StringBuffer();
		b.append("geo:"); //$NON-NLS-1$
		b.append(bdVo.tolatlng.latitude);
		b.append(","); //$NON-NLS-1$
		b.append(bdVo.tolatlng.longitude);
		b.append("?q=");
		b.append(bdVo.toAddressName);
		return Uri.parse(b.toString());
	}

	private static Uri getGoogleMapUri(BDVo bdVo) {

		// This pattern keeps at most six fraction digits and drops trailing zeros: 31.2304567
		// becomes "31.230457" and 121.5 stays "121.5".
		DecimalFormat df = new DecimalFormat("###.######");// 格式化经纬度

		StringBuffer b = new StringBuffer();

		b.append("geo:"); //$NON-NLS-1$

		b.append(df.format(bdVo.tolatlng.latitude));
		b.append(',');
		b.append(df.format(bdVo.tolatlng.longitude));

		try {

			// The query takes the form "(encoded name)lat,lng", so the label is attached to the
			// same point. UTF-8 is always available in Java, so the catch branch is not reached in
			// practice.
			b.append("?q=("); //$NON-NLS-1$
			b.append(URLEncoder.encode(bdVo.toAddressName, "UTF-8"));
			b.append(")"); //$NON-NLS-1$
			b.append(df.format(bdVo.tolatlng.latitude));
			b.append(',');
			b.append(df.format(bdVo.tolatlng.longitude));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return Uri.parse(b.toString());

	}

	/**
	 * Builds a geo URI from the start coordinate instead of the destination, with the raw
	 * destination name as the query.
	 */
	private static Uri getGoogleMapUribak(BDVo bdVo) {
		DecimalFormat df = new DecimalFormat("###.######");// 格式化经纬度
		StringBuffer b = new StringBuffer();
		b.append("geo:"); //$NON-NLS-1$
		b.append(df.format(bdVo.latlng.latitude));
		b.append(',');
		b.append(df.format(bdVo.latlng.longitude));
		b.append("?q=");
		b.append(bdVo.toAddressName);
		
		return Uri.parse(b.toString());
	}
	
}
