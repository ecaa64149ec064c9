/*
 * Shows the results of a header lookup. QueryHeaderFragment passes the matched records as a JSON
 * string, together with the search keyword, in the arguments. This fragment rebuilds the list from
 * them and hands both to QueryHeaderDetailAdapter. getInstance always returns one shared instance,
 * and the back button swaps QueryHeaderFragment's shared instance back in.
 */
package com.kj.kdff.app.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.QueryHeaderDetailAdapter;
import com.kj.kdff.app.entity.HeaderDetail;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.utils.CommUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询抬头详情fragment
 */
public class QueryHeaderDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static holder behind getInstance; the same object, with its cached rootView, is reused for
     * every query result.
     */
    private static QueryHeaderDetailFragment fragment;
    private View rootView;
    private QueryHeaderDetailAdapter adapter;
    private List<HeaderDetail> headerDetailList = new ArrayList<>();

    public static QueryHeaderDetailFragment getInstance() {
        if (fragment == null) {
            fragment = new QueryHeaderDetailFragment();
        }
        return fragment;
    }

    public QueryHeaderDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from any previous parent before it is returned, so it can be
        // added to the new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_query_header_detail, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initView();
        // initView must run first so the adapter exists when initData passes it the parsed list.
        initData();
        return rootView;
    }

    private void initView() {
        LinearLayout includeTopBackLayout = rootView.findViewById(R.id.include_top_backLayout);
        includeTopBackLayout.setOnClickListener(this);
        TextView includeTopTopTitle = rootView.findViewById(R.id.include_top_topTitle);
        includeTopTopTitle.setText("查询结果");
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QueryHeaderDetailAdapter(getActivity());
        // The list starts empty with no keyword, so the screen stays valid when the arguments are
        // missing or fail to parse.
        adapter.setData(headerDetailList, null);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String headerList = bundle.getString("headerList");
                String keyWord = bundle.getString("keyWord");
                // The TypeToken lets Gson build a List of HeaderDetail instead of a list of
                // generic maps; the new list replaces the field.
                headerDetailList = new Gson().fromJson(headerList, new TypeToken<List<HeaderDetail>>() {
                }.getType());
                adapter.setData(headerDetailList, keyWord);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A parse failure is only logged, and the adapter keeps the empty list it got in
            // initView.
            CommUtils.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.include_top_backLayout) {
            QueryHeaderFragment queryHeaderFragment = QueryHeaderFragment.getInstance();
            // The query screen's shared instance comes back with its cached view, so the chosen
            // region label and keyword text are still shown.
            orf.onReplaceFm(queryHeaderFragment, queryHeaderFragment.getClass().getSimpleName(), false);
        }
    }
}
