/*
 * First step of claiming a service point: the user picks an area and a courier company in separate
 * activities, types a keyword, then searches. onActivityResult writes the picked ids and names
 * into openRequest and updates the labels. The Next button checks city, company and keyword in
 * that order, fills paging and keyword, and calls loadData. loadData sends the request with the
 * saved login token and, on a non-null response, hands the request and the result to
 * ToClaimNextFragment.
 */
package com.kj.kdff.app.fragment.claim;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.StringUtils;
import com.caldeto.mylib.entity.Area;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.AreaActivity;
import com.kj.kdff.app.activity.CompanyActivity;
import com.kj.kdff.app.bean.request.ClaimRequest;
import com.kj.kdff.app.bean.response.StippleResponse800;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.utils.MyConstant;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpRequest;
import com.kj.kdff.http.model.HttpResponse;

/**
 * 申请认领第一步 - 选择所在城市和快递公司 - 填写关键字
 */
public class ToClaimFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The one instance getInstance returns. Because it is reused, openRequest, the cached view and
     * any picked values carry over between visits.
     */
    @SuppressLint("StaticFieldLeak")
    private static ToClaimFragment fragment;
    private TextView tv_company, tv_area;
    private EditText txt_key;
    private View rootView;
    private Context mContext;

    /**
     * Built once per instance and filled step by step: ids and names from the pickers, then page,
     * size and keyword on Next. loadData receives this same object.
     */
    private ClaimRequest openRequest = new ClaimRequest(); // 申请认领网点的参数

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is set here only below API 23; the Context overload covers later versions.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            mContext = activity;
        }
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static ToClaimFragment getInstance() {
        if (fragment == null) {
            fragment = new ToClaimFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and cached. A view may have only one parent, so it is detached from its
        // previous container before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_to_claim, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initView();

        return rootView;
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.include_top_topTitle))
                .setText("认领网点");

        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(this);
        rootView.findViewById(R.id.ll_company).setOnClickListener(this);
        rootView.findViewById(R.id.ll_area).setOnClickListener(this);
        txt_key = (EditText) rootView.findViewById(R.id.txt_key);
        tv_area = (TextView) rootView.findViewById(R.id.tv_area);
        tv_company = (TextView) rootView.findViewById(R.id.tv_company);
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_backLayout:
                // Unlike the install guide screen, back here also finishes the host activity after
                // clearing the top.
                orf.clearTop();
                getActivity().finish();
                break;
            case R.id.ll_area:
                Intent intentArea = new Intent(mContext, AreaActivity.class);
                // Request code RESULT_CODE_AREA_SUCCESS is matched in onActivityResult as the
                // address picker result.
                intentArea.putExtra("isArea", false);
                startActivityForResult(intentArea, MyConstant.RESULT_CODE_AREA_SUCCESS);
                break;
            case R.id.ll_company:
                Intent intentCompany = new Intent(mContext, CompanyActivity.class);
                // Request code RESULT_CODE_COMPANY_SUCCESS is matched in onActivityResult as the
                // company picker result.
                startActivityForResult(intentCompany, MyConstant.RESULT_CODE_COMPANY_SUCCESS);
                break;
            case R.id.btn_next: // 下一步
                // Validation stops at the first gap: city id, then company guid, then keyword.
                // Only cityId is checked for the address, because the area result sets the
                // province, city and area ids together.
                if (StringUtils.isEmpty(openRequest.getCityId())) {
                    ToastManager.makeToast(mContext, "请先选择地址");
                } else if (StringUtils.isEmpty(openRequest.getCompanyGuid())) {
                    ToastManager.makeToast(mContext, "请先选择物流公司");
                } else if (StringUtils.isEmpty(txt_key.getText().toString())) {
                    ToastManager.makeToast(mContext, "请输入网点关键字");
                } else {
                    // Always asks for page 1 with a page size of 50; this screen requests no other
                    // page.
                    openRequest.setPageIndex("1");
                    openRequest.setPageSize("50");
                    // String.valueOf on the Editable yields the same text as the toString call
                    // used in the check above.
                    openRequest.setKeywords(String.valueOf(txt_key.getText()));
                    loadData(openRequest);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled picker, leaves openRequest and the
        // labels unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MyConstant.RESULT_CODE_COMPANY_SUCCESS: { // 物流公司回调
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The company name fills both the label and ExpName, while CompanyGuid is
                        // the id the Next check looks at.
                        tv_company.setText(bundle.getString("ExpCompany"));
                        openRequest.setCompanyGuid(bundle.getString("CompanyGuid"));
                        openRequest.setExpName(bundle.getString("ExpCompany"));
                    } else {
                        ToastManager.makeToast(mContext, "没有选择数据！");
                    }
                    break;
                }
                case MyConstant.RESULT_CODE_AREA_SUCCESS: { // 地址回调
                    Bundle bundle2 = data.getExtras();
                    if (bundle2 != null) {
                        Area area = bundle2.getParcelable("area_key");
                        if (area != null) {
                            // The province, city and area ids come from pid, cid and code, and
                            // AreaName takes the area's own name.
                            openRequest.setProvinceId(area.getPid());
                            openRequest.setCityId(area.getCid());
                            openRequest.setAreaId(area.getCode());
                            openRequest.setProvinceName(area.getPname());
                            openRequest.setAreaName(area.getName());

                            String cname = area.getCname();
                            // When the province and city names match, the label shows the province
                            // once and CityName is set empty. Otherwise both are joined: pname 广东省
                            // with cname 深圳市 gives the label 广东省深圳市 and CityName 深圳市.
                            if (area.getPname().equals(cname)) {
                                tv_area.setText(area.getPname());
                                openRequest.setCityName("");
                            } else {
                                tv_area.setText(area.getPname() + cname);
                                openRequest.setCityName(cname);
                            }

                        } else {
                            ToastManager.makeToast(mContext, "数据丢失，请退出重新选择！");
                        }
                    } else {
                        ToastManager.makeToast(mContext, "没有选择数据！");
                    }
                    break;
                }
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData(final ClaimRequest openRequest) {
        // The dialog is shown before the request and dismissed in both callbacks, so every
        // finished call closes it.
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.show();
        // The token is read from the wdb_spb store under the key token and sent as the auth
        // header.
        String LoginToken = SharedUtils.getString("wdb_spb", getActivity(), "token");
        HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(ApiConfig.SearcheApplyPoints)
                .addHeader("auth", LoginToken)
                .setModel(openRequest)
                .build();

        HttpManager.newInstance().execute(httpRequest, StippleResponse800.class, new HttpResponseCallback<StippleResponse800>() {
            @Override
            public void onSuccess(HttpResponse<StippleResponse800> model) {
                StippleResponse800 entity = model.getModel();

                // A null model skips navigation without any message and only closes the dialog.
                if (entity != null) {
                    StippleResponse800.Stipples mylist = entity.getResult();

                    Bundle bundle = new Bundle();// 保存数据，跳转下个页面
                    // The next step receives the same openRequest, now holding paging and keyword,
                    // plus the Result object as returned, unchecked.
                    bundle.putSerializable("openRequest", openRequest);
                    bundle.putSerializable("stippleResponse", mylist);

                    // The next fragment comes from getInstance and gets fresh arguments on every
                    // successful search before it replaces this one.
                    ToClaimNextFragment fragment = ToClaimNextFragment.getInstance();
                    fragment.setArguments(bundle);
                    orf.onReplaceFm(fragment, ToClaimNextFragment.class.getSimpleName(), true);
                }

                dialog.dismiss();
            }

            @Override
            public void onFailue(HttpResponse<StippleResponse800> model) {
                // Every failure shows the same retry toast, whatever the error.
                ToastManager.makeToast(getActivity(), "沒有获取到数据，请重试！");
                dialog.dismiss();
            }
        });
    }
}
