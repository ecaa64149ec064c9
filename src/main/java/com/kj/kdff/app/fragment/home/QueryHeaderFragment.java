/*
 * Looks up header records by region and address keyword, then shows the matches in
 * QueryHeaderDetailFragment. The region picked in AreaActivity comes back through onActivityResult
 * and is kept in cityCode. queryHeader checks both inputs and posts them, with paging values and
 * an optional company id, to ApiConfig.ServicePointsList. On a non-empty result it serializes the
 * list into the detail fragment's arguments before swapping that fragment in. When the logged-in
 * staffer's express code is GTKY, a web page opens instead and the host activity finishes.
 */
package com.kj.kdff.app.fragment.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.caldeto.mylib.entity.Area;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.AreaActivity;
import com.kj.kdff.app.activity.PrintPreviewActivity;
import com.kj.kdff.app.entity.HeaderDetail;
import com.kj.kdff.app.entity.HeaderDetailEntity;
import com.kj.kdff.app.entity.HeaderDetailResultEntity;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询抬头fragment
 * 快递公司为GTKY时加载h5界面
 */
public class QueryHeaderFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static holder behind getInstance, so the detail screen's back button returns to this same
     * object and its cached view.
     */
    private static QueryHeaderFragment fragment;
    /**
     * Context used to build Intents; it is set by whichever onAttach overload the running API
     * level calls.
     */
    private Context mContext;
    private View rootView;
    private TextView addressNameTxt;
    private EditText areaKeywordEdt;
    private Intent intent;
    private String cityCode;

    //onAttach(Activity activity} 已经废弃。
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Context overload doesn't exist below API 23, so only there does this branch supply
        // mContext; on newer versions the other overload sets it.
        if (Build.VERSION.SDK_INT < 23) {
            mContext = activity;
        }
    }

    //onAttach(Context context） 在api23之后使用。
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static QueryHeaderFragment getInstance() {
        if (fragment == null) {
            fragment = new QueryHeaderFragment();
        }
        return fragment;
    }

    public QueryHeaderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from its previous parent before being returned, so it can be
        // added to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_query_header, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        // initData may start another screen and finish the host right after the view is built.
        initData();
        return rootView;
    }

    private void initView() {
        LinearLayout includeTopBackLayout = rootView.findViewById(R.id.include_top_backLayout);
        includeTopBackLayout.setOnClickListener(this);
        TextView includeTopTopTitle = rootView.findViewById(R.id.include_top_topTitle);
        includeTopTopTitle.setText("查抬头");
        Button queryBtn = rootView.findViewById(R.id.queryBtn);
        queryBtn.setOnClickListener(this);
        RelativeLayout chooseAreaLayout = rootView.findViewById(R.id.chooseAreaLayout);
        chooseAreaLayout.setOnClickListener(this);
        addressNameTxt = rootView.findViewById(R.id.addressNameTxt);
        areaKeywordEdt = rootView.findViewById(R.id.areaKeywordEdt);
    }

    private void initData() {
        if (MyDataUtils.staffers != null) {
            String expCode = MyDataUtils.staffers.getExpCode();
            // The comparison ignores case, so "gtky" also takes the web page path.
            if (!ValidateUtil.isEmpty(expCode) && "GTKY".equalsIgnoreCase(expCode)) {
                //GTKY加载h5界面
                intent = new Intent(mContext, PrintPreviewActivity.class);
                intent.putExtra("html", ApiConfig.SearchePointUrl + "?ExpCode=GTKY");
                intent.putExtra("title", "查抬头");
                startActivity(intent);
                // Finishing the host closes this form, so pressing back on the web page does not
                // return to it.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.include_top_backLayout) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.chooseAreaLayout) {
            //跳转省市县界面
            intent = new Intent(mContext, AreaActivity.class);
            intent.putExtra("isArea", false);
            // Request code 1000 is sent, but onActivityResult doesn't check it.
            startActivityForResult(intent, 1000);
        } else if (id == R.id.queryBtn) {
            //查询抬头
            queryHeader();
        }
    }

    /**
     * 查询抬头
     */
    private void queryHeader() {
        final String areaKeyword = areaKeywordEdt.getText().toString();
        // The region is checked before the keyword, so with neither set only the region toast
        // appears. cityCode is also empty after choosing a 市辖区 or 县 city.
        if (ValidateUtil.isEmpty(cityCode)) {
            ToastManager.makeToast(getActivity(), "请先选择地区");
        } else if (ValidateUtil.isEmpty(areaKeyword)) {
            ToastManager.makeToast(getActivity(), "请输入地址关键字");
        } else {
            CommUtils.log(QueryHeaderFragment.class.getSimpleName(), "cityCode:" + cityCode);
            Map<String, String> map = new HashMap<>();
            map.put("AreaID", cityCode);
            map.put("SearchKey", areaKeyword);
            // Page 1 with page size 10 is requested, and nothing here asks for later pages.
            map.put("PageIndex", "1");
            map.put("PageSize", "10");
            // CompanyGuid is added only when a staffer is loaded and has a non-empty one.
            if (MyDataUtils.staffers != null && !ValidateUtil.isEmpty(MyDataUtils.staffers.getCompanyGuid())) {
                CommUtils.log(QueryHeaderFragment.class.getSimpleName(), "CompanyGuid:" + MyDataUtils.staffers.getCompanyGuid());
                map.put("CompanyGuid", MyDataUtils.staffers.getCompanyGuid());
            }
            HttpCommom.processCommom(getActivity(), true, ApiConfig.ServicePointsList, map, new HttpCommom.HttpResponseListener() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // If the response has no result object, reading the list throws inside the
                        // try and is only logged, so the user gets no message.
                        HeaderDetailResultEntity detailResultEntity = new Gson().fromJson(data, HeaderDetailResultEntity.class);
                        HeaderDetailEntity detailEntity = detailResultEntity.getResult();
                        List<HeaderDetail> headerDetailList = detailEntity.getResultList();
                        if (headerDetailList == null || headerDetailList.isEmpty()) {
                            ToastManager.makeToast(getActivity(), "无记录");
                        } else {
                            // The list reaches the detail fragment as JSON text in its arguments,
                            // along with the typed keyword. The detail fragment parses it back in
                            // its initData.
                            String headerDetailLists = new Gson().toJson(headerDetailList);
                            QueryHeaderDetailFragment queryHeaderDetailFragment = QueryHeaderDetailFragment.getInstance();
                            Bundle bundle = new Bundle();
                            bundle.putString("headerList", headerDetailLists);
                            bundle.putString("keyWord", areaKeyword);
                            queryHeaderDetailFragment.setArguments(bundle);
                            orf.onReplaceFm(queryHeaderDetailFragment, queryHeaderDetailFragment.getClass().getSimpleName(), false);
                        }
                    } catch (Exception e) {
                        CommUtils.log(e);
                    }
                }

                @Override
                public void onFailed(String message) {
                    // A failed request only logs an empty message; no toast is shown here.
                    CommUtils.log("");
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode aren't checked. Any returned Intent whose extras carry
        // "area_key" updates the region.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Area area = bundle.getParcelable("area_key");
                if (area != null) {
                    String provinceName = area.getPname();
                    String cityName = area.getCname();

                    cityCode = area.getCid();
                    CommUtils.log(QueryHeaderFragment.class.getSimpleName(), "cityCode:" + cityCode);

                    //此处过滤市辖区，县。
                    if (!ValidateUtil.isEmpty(cityName)) {
                        // A city named 市辖区 (municipal district) or 县 (county) is dropped: both
                        // name and code are cleared, so the label shows the province alone and
                        // queryHeader asks for a region again.
                        if (cityName.equals("市辖区") || cityName.equals("县")) {
                            cityName = "";
                            cityCode = "";
                        }
                    }
                    // Province and city are joined with no separator; for province "P" and city
                    // "C" the label reads "PC".
                    addressNameTxt.setText(String.format("%s%s", provinceName, cityName));
                } else {
                    ToastManager.makeToast(getActivity(), "数据丢失，请退出重新选择！");
                }
            } else {
                ToastManager.makeToast(getActivity(), "没有选择数据！");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
