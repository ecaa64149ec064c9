/*
 * Shows the staffer's bound outlet: its details, a confirm-binding button and a Baidu map with
 * markers for the current, staffer and outlet positions. initView wires the views and the map, and
 * shows either the confirm button or the map according to MyDataUtils.stafferState. initData loads
 * data according to MyDataUtils.bindPoint. A bind that is not normal fetches the pending
 * application. A normal bind fills the cached staffer details, requests the stored positions and
 * starts location. Location fixes add the current-position marker, and the position response adds
 * the staffer and outlet markers and installs the click listener that tells markers apart by
 * reference.
 */
package com.kj.kdff.app.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.PermissionsChecker;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.bean.response.StafferStateInfo;
import com.kj.kdff.app.entity.Position;
import com.kj.kdff.app.entity.PositionEntity;
import com.kj.kdff.app.entity.StaffBindApply;
import com.kj.kdff.app.entity.StaffBindApplyEntity;
import com.kj.kdff.app.entity.StafferPosition;
import com.kj.kdff.app.entity.StipplePosition;
import com.kj.kdff.app.entity.UrlInfo;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.httputils.StafferRequest;
import com.kj.kdff.app.location.BaiDuLocationUtil;
import com.kj.kdff.app.service.UpLoadGpsService;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ServiceUtils;
import com.kj.kdff.app.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的网点
 */
public class MyPointActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its onResume, onPause and onDestroy are called from the matching activity callbacks further
     * down.
     */
    private MapView mMapView;
    /**
     * The three Marker fields are compared by reference in the marker click listener to pick the
     * info-window label; currentMark is set in location(), the other two in addOverlay().
     */
    private Marker currentMark;
    private BaiduMap mBaiduMap;
    private BaiDuLocationUtil locationUtil;
    /**
     * Passed to ServiceUtils.isServiceRunning before each startService call, so UpLoadGpsService
     * is not started again while it already runs.
     */
    private static final String SERVICE_NAME = "com.kj.kdff.app.service.UpLoadGpsService";
    private TextView pointNameTxt;
    private TextView expCompanyTxt;
    private TextView makeOrderTxt;
    private TextView areaTxt;
    private TextView stippleGuidTxt;
    private TextView staffCodeTxt;

    /**
     * Set by setData or by the GetApplyBindInfo response and sent by the confirm button; it stays
     * null if neither has run.
     */
    private String stippleGuid;
    /**
     * One icon is shared by all three markers, so they look the same and only the info-window text
     * tells them apart.
     */
    private BitmapDescriptor bitmap;
    private Marker stafferMark;
    private Marker stippleMark;

    /**
     * Kept so that a marker click can reopen the info window at the same coordinate the marker was
     * placed at.
     */
    private LatLng point;
    private LatLng stafferPoint;
    private LatLng stipplePoint;

    /**
     * Lacking either permission sends the user to PermissionsActivity before location starts.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected int setContentViewId() {
        return R.layout.activity_already_bind;
    }

    @Override
    protected void initView() {
        setTitle("我的网点");
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.color_top_back_blue), false);
        pointNameTxt = (TextView) findViewById(R.id.PointNameTxt);
        expCompanyTxt = (TextView) findViewById(R.id.ExpCompanyTxt);
        makeOrderTxt = (TextView) findViewById(R.id.makeOrderTxt);
        areaTxt = (TextView) findViewById(R.id.areaTxt);
        RelativeLayout copyLayout = (RelativeLayout) findViewById(R.id.copyLayout);
        copyLayout.setOnClickListener(this);
        stippleGuidTxt = (TextView) findViewById(R.id.StippleGuidTxt);
        staffCodeTxt = (TextView) findViewById(R.id.StaffCodeTxt);
        Button sureBtn = (Button) findViewById(R.id.sureBtn);

        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom 18 is set once here; location() later only moves the centre with newLatLng, so this
        // zoom level is kept.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(18.0f);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mMapView.showZoomControls(false);
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        RelativeLayout mapViewLayout = (RelativeLayout) findViewById(R.id.mapViewLayout);

        // A normal stafferState hides the confirm button and shows the map. A null state or one
        // that is not normal does the reverse. This test reads stafferState, while initData reads
        // bindPoint, so view visibility and data loading are decided separately.
        if (MyDataUtils.stafferState != null && MyDataUtils.stafferState.isNormal()) {
            sureBtn.setVisibility(View.GONE);
            mapViewLayout.setVisibility(View.VISIBLE);
        } else {
            sureBtn.setVisibility(View.VISIBLE);
            mapViewLayout.setVisibility(View.GONE);
        }

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current stippleGuid. On success it toasts and closes the activity; no
                // failure listener is passed here.
                StafferRequest.acceptBindNetWork(MyPointActivity.this, stippleGuid, new StafferRequest.OnSuccessListener() {
                    @Override
                    public void onSuccess(StafferStateInfo info) {
                        ToastManager.makeToast(MyPointActivity.this,"确认绑定成功");
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // If bindPoint is present but not normal, the application is fetched. If bindPoint is
        // normal and staffers is present, the cached details, positions and location are loaded.
        // In any other case, such as bindPoint being null, nothing is loaded and the views keep
        // their layout values.
        if (MyDataUtils.bindPoint != null && !MyDataUtils.bindPoint.isNormal()) {
            getApplyBindInfo();
        } else if (MyDataUtils.staffers != null && MyDataUtils.bindPoint != null && MyDataUtils.bindPoint.isNormal()) {
            setData();
            getPosition();
            setLocationData();
        }

        // Runs after the branch above, so the subclass loading has already been started when the
        // base class runs.
        super.initData();
    }

    private void setData() {
        if (MyDataUtils.staffers != null) {
            stippleGuid = MyDataUtils.staffers.getStippleGuid();
            pointNameTxt.setText(String.format("当前已绑定：%s", MyDataUtils.staffers.getPointName()));
            expCompanyTxt.setText(MyDataUtils.staffers.getExpCompany());
            UrlInfo urlInfo = MyDataUtils.staffers.getUrlInfo();
            if (urlInfo != null) {
                String pcSgop = urlInfo.getPcShop();
                // When urlInfo is null or pcShop is empty, makeOrderTxt keeps its layout text, and
                // copy() copies that text instead.
                if (!ValidateUtil.isEmpty(pcSgop)) {
                    makeOrderTxt.setText(pcSgop);
                }
            }

            // The parts are joined with no separator, e.g. "A", "B", "C" gives "ABC".
            // String.format prints a null part as "null".
            areaTxt.setText(String.format("%s%s%s",
                    MyDataUtils.staffers.getProvinceName(),
                    MyDataUtils.staffers.getCityName(),
                    MyDataUtils.staffers.getAreaName()));

            stippleGuidTxt.setText(MyDataUtils.staffers.getStippleCode());
            staffCodeTxt.setText(MyDataUtils.staffers.getStaffCode());
        }
    }

    private void setLocationData() {
        // The locator is built before the permission check because onActivityResult calls
        // locationUtil.startLocation() after the user grants access.
        locationUtil = new BaiDuLocationUtil(this, new BaiDuLocationUtil.BaiDuAddressListener() {
            @Override
            public void success(String longitude, String latitude, String radius) {
                location(longitude, latitude);
            }
        });

        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            // Request code RESULT_CODE_PERMISSIONS must match the check in onActivityResult,
            // which repeats the granted branch below.
            PermissionsActivity.startActivityForResult(this, MyConstant.RESULT_CODE_PERMISSIONS, PERMISSIONS);
        } else {
            //定位
            locationUtil.startLocation();

            //上传当前位置
            if (!ServiceUtils.isServiceRunning(this, SERVICE_NAME)) {
                // Runs only when the check above finds the service not running, so repeated visits
                // do not start a second copy.
                Intent intent = new Intent(this, UpLoadGpsService.class);
                startService(intent);
            }
        }
    }

    /**
     * longitude and latitude must be decimal strings; Double.parseDouble throws
     * NumberFormatException on anything else, and nothing here catches it. Accuracy 5000 and
     * direction 360 are fixed values.
     */
    private void location(String longitude, String latitude) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(5000)
                .direction(360)
                .latitude(Double.parseDouble(latitude))
                .longitude(Double.parseDouble(longitude)).build();
        mBaiduMap.setMyLocationData(locData);

        // LatLng takes latitude first, although the callback passes longitude first.
        point = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(u);

        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // The returned overlay is stored so the click listener can recognise this marker.
        currentMark = (Marker) mBaiduMap.addOverlay(option);
        // Label case 2 opens the "当前位置" info window on each fix without waiting for a click.
        showMyDialog(2, point);
    }

    /**
     * Each marker is added only when its position object exists and both coordinate strings are
     * non-empty. A missing staffer position therefore still lets the outlet marker appear.
     */
    private void addOverlay(Position result) {

        StafferPosition stafferPosition = result.getStaffer();
        if (stafferPosition != null && !ValidateUtil.isEmpty(stafferPosition.getLatitude()) &&
                !ValidateUtil.isEmpty(stafferPosition.getLongitude())) {
            double latitude = Double.parseDouble(stafferPosition.getLatitude());
            double longitude = Double.parseDouble(stafferPosition.getLongitude());
            stafferPoint = new LatLng(latitude, longitude);
            OverlayOptions stafferOption = new MarkerOptions().position(stafferPoint).icon(bitmap);
            stafferMark = (Marker) mBaiduMap.addOverlay(stafferOption);
        }

        StipplePosition stipplePosition = result.getStipple();
        if (stipplePosition != null && !ValidateUtil.isEmpty(stipplePosition.getLatitude()) &&
                !ValidateUtil.isEmpty(stipplePosition.getLongitude())) {
            double latitude = Double.parseDouble(stipplePosition.getLatitude());
            double longitude = Double.parseDouble(stipplePosition.getLongitude());
            stipplePoint = new LatLng(latitude, longitude);
            OverlayOptions stippleOption = new MarkerOptions().position(stipplePoint).icon(bitmap);
            stippleMark = (Marker) mBaiduMap.addOverlay(stippleOption);
        }

        // The click listener is installed only here. Until the position response arrives, clicking
        // the current-position marker opens nothing.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker == stafferMark) {
                    showMyDialog(0, stafferPoint);
                } else if (marker == stippleMark) {
                    showMyDialog(1, stipplePoint);
                } else if (marker == currentMark) {
                    showMyDialog(2, point);
                }
                return false;
            }
        });
    }

    /**
     * i selects the label: 0 is the staffer, 1 is the outlet and 2 is the current position. Any
     * other value leaves the text empty. Width 250 and height 100 are pixels, and -47 is the
     * window's vertical offset from the point.
     */
    private void showMyDialog(int i, LatLng point) {
        TextView tv = new TextView(getApplicationContext());
        tv.setWidth(250);
        tv.setHeight(100);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.popup);
        tv.setTextColor(getResources().getColor(R.color.color_black));
        // The InfoWindow holds this same TextView, and the text is set below before showInfoWindow
        // is called.
        InfoWindow mInfoWindow = new InfoWindow(tv, point, -47);
        switch (i) {
            case 0:
                tv.setText("我的位置");
                break;
            case 1:
                tv.setText("网点位置");
                break;
            case 2:
                tv.setText("当前位置");
                break;
        }
        mBaiduMap.showInfoWindow(mInfoWindow);
        // Tapping the window's text hides it again.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    private void getPosition() {
        Map<String, String> map = new HashMap<>();
        // No parameters are sent. A body that fails to parse, or a missing result, is only logged,
        // so no staffer or outlet markers appear.
        HttpCommom.processCommom(this, false, ApiConfig.Current, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    PositionEntity entity = new Gson().fromJson(json, PositionEntity.class);
                    Position result = entity.getResult();
                    if (result != null) {
                        addOverlay(result);
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String message) {
                // The failure is logged with an empty string and the server message is dropped.
                CommUtils.log("");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PERMISSIONS_GRANTED starts location and the upload service; any other result
        // leaves the map without a current position.
        if (requestCode == MyConstant.RESULT_CODE_PERMISSIONS) {
            if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                locationUtil.startLocation();
                if (!ServiceUtils.isServiceRunning(this, SERVICE_NAME)) {
                    Intent intent = new Intent(this, UpLoadGpsService.class);
                    startService(intent);
                }
            }
        }
        // The base class still receives every result after the permission branch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after the base activity's onDestroy has run.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * UserID and StippleGuid are added only when they are non-empty; otherwise the request goes
     * out without that key.
     */
    private void getApplyBindInfo() {
        Map<String, String> map = new HashMap<>();
        if (MyDataUtils.userInfo != null && !ValidateUtil.isEmpty(MyDataUtils.userInfo.getUserID())) {
            map.put("UserID", MyDataUtils.userInfo.getUserID());
        }
        if (MyDataUtils.bindPoint != null && !ValidateUtil.isEmpty(MyDataUtils.bindPoint.getStippleGuid())) {
            map.put("StippleGuid", MyDataUtils.bindPoint.getStippleGuid());
        }
        HttpCommom.processCommom(this, true, ApiConfig.GetApplyBindInfo, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    StaffBindApplyEntity entity = new Gson().fromJson(json, StaffBindApplyEntity.class);
                    StaffBindApply result = entity.getResult();
                    // Fills the same views as setData but from the application result. The
                    // stippleGuid taken here is the one the confirm button sends.
                    if (result != null) {
                        stippleGuid = result.getStippleGuid();
                        pointNameTxt.setText(String.format("当前已绑定：%s", result.getStippleName()));
                        expCompanyTxt.setText(result.getExpCompany());
                        areaTxt.setText(String.format("%s%s%s",
                                result.getProvinceName(),
                                result.getCityName(),
                                result.getAreaName()));
                        stippleGuidTxt.setText(result.getStippleCode());
                        staffCodeTxt.setText(result.getStaffCode());
                        if (!ValidateUtil.isEmpty(result.getPcShop())) {
                            // As in setData, an empty pcShop leaves makeOrderTxt unchanged.
                            makeOrderTxt.setText(result.getPcShop());
                        }
                    }
                } catch (Exception e) {
                    CommUtils.log(e);
                }
            }

            @Override
            public void onFailed(String message) {
                CommUtils.log(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only copyLayout is registered with this listener in initView; the confirm button uses
        // its own anonymous listener.
        if (v.getId() == R.id.copyLayout) {
            copy();
        }
    }


    private void copy() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever makeOrderTxt currently displays, which is the layout's text if no shop
        // URL has been set.
        cm.setText(makeOrderTxt.getText());
        ToastManager.makeToast(this, "复制成功");
    }
}
