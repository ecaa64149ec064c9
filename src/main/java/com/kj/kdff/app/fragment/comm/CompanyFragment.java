/*
 * Shows a searchable, letter-indexed list of express companies and hands the one the user taps
 * back to the calling activity. onActivityCreated wires the SearchView and calls loadData, which
 * fetches every company in one request and appends it to list. updateAdapter then copies the
 * entries through filledData, sorts them by letter and keeps the sorted copy in tmpList. tmpList
 * is always in the adapter's order, so the item-click and side-bar handlers can use list positions
 * on it directly. Typing a query rebuilds the list from the full list.
 */
package com.kj.kdff.app.fragment.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.R;
import com.kj.kdff.app.adapter.CompanyListAdapter;
import com.kj.kdff.app.entity.ExpCompany;
import com.kj.kdff.app.entity.ExpCompanyEntity;
import com.kj.kdff.app.entity.ExpCompanyResult;
import com.kj.kdff.app.fragment.base.BaseFragment;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CompanyFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Shared by every getInstance call: the first call creates the fragment and later calls return
     * that same object with its views and data.
     */
    private static CompanyFragment fragment;
    /**
     * Full set of companies from the server; searches always filter this list rather than the one
     * on screen.
     */
    private List<ExpCompany> list = new ArrayList<>();
    /**
     * Rows currently shown, in adapter order; null until data arrives and empty when a search
     * finds nothing.
     */
    private List<ExpCompany> tmpList = null;
    private ListView listView;
    private TextView tvMessage;
    private SearchView searchView;
    private View rootView;
    private CompanyListAdapter adapter;
    public static CompanyFragment getInstance() {
        if (fragment == null) {
            fragment = new CompanyFragment();
        }
        return fragment;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated only once and reused if onCreateView runs again on the shared
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_company_list, null);
        }
        // A reused rootView may still sit in its previous container; adding it to a new one would
        // fail while it has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so listeners and view fields are bound again to the same
        // views.
        initView();
        return rootView;
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.include_top_topTitle)).setText("快递公司");
        rootView.findViewById(R.id.include_top_backLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps that arrive before data loads, or while a search has no matches, are
                // ignored.
                if (tmpList == null || tmpList.isEmpty()) {
                    return;
                }
                ExpCompany company = tmpList.get(position);
                // The activity's own starting intent is reused as the result, so extras it already
                // carries are returned along with the three added here.
                Intent intent = getActivity().getIntent();
                Bundle data = new Bundle();
                data.putString("ExpCode", company.getExpCode());
                data.putString("ExpCompany", company.getExpCompany());
                data.putString("CompanyGuid", company.getCompanyGuid());
                intent.putExtras(data);
                //设置返回数据
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        SideBar sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        TextView tvDialog = (TextView) rootView.findViewById(R.id.tvDialog);
        sideBar.setTextView(tvDialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null) {
                    // Only the first character of the touched letter is used; -1 means no row
                    // belongs to that section, and the list is left where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Placed here rather than in initView; it relies on onCreateView having already assigned
        // searchView.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
       loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemKeyboard();
    }

    /**
     * 为ListView适配
     */
    private void updateAdapter(List<ExpCompany> ciList) {
        // A null argument is the "nothing to show" signal: the list is emptied and tvMessage is
        // shown in its place.
        if (ciList != null) {
            List<ExpCompany> list = filledData(ciList);
            // 根据a-z进行排序源数据
            Collections.sort(list, cInfoComparator);
            // tmpList is replaced with the sorted copy, so a click position maps to the same entry
            // the adapter draws at that row.
            tmpList = list;
            adapter = new CompanyListAdapter(getActivity(), list);
            listView.setAdapter(adapter);
            tvMessage.setVisibility(View.GONE);
        } else {
            listView.setAdapter(null);
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数据加载
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("PageIndex", "1");
        // Asking for page 1 with a page size of 10000 gets the whole company list in a single
        // response.
        map.put("PageSize", "10000");
        HttpCommom.processCommom(getActivity(), true, ApiConfig.CompanyList, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    ExpCompanyEntity entity = new Gson().fromJson(json, ExpCompanyEntity.class);
                    ExpCompanyResult eResult = entity.getResult();
                    if (eResult != null) {
                        List<ExpCompany> mylist = eResult.getResultList();
                        if (mylist != null) {
                            // Results are appended to list rather than replacing it.
                            list.addAll(mylist);
                            // The filled, sorted copy made in updateAdapter replaces this
                            // assignment right away, so list itself is never sorted or altered
                            // there.
                            tmpList = list;
                            updateAdapter(tmpList);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing part of the reply is only logged, and the screen
                    // stays as it was.
                    CommUtils.log(e);
                }

            }

            @Override
            public void onFailed(String message) {
                CommUtils.log("");
            }
        });
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView run its default close handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A fresh list each time, so a failed search leaves tmpList empty and clicks are ignored.
        tmpList = new ArrayList<>();
        // An empty query matches nothing; clearing the search box therefore empties the list and
        // shows tvMessage.
        if (list != null && !list.isEmpty() && !StringUtils.isEmpty(newText)) {
            for (ExpCompany ci : list) {
                // 转大写
                if (ci.getExpCode().toUpperCase().contains(newText.toUpperCase()) || ci.getExpCompany().contains(newText)) {
                    // A match on the code ignores case, so "sf" finds code "SF"; the company name
                    // is matched with its case as typed.
                    tmpList.add(ci);
                }
            }
        }
        if (!tmpList.isEmpty()) {
            updateAdapter(tmpList);
        } else {
            updateAdapter(null);
        }
        return false;
    }

    /**
     * 为ListView填充数据
     */
    private List<ExpCompany> filledData(List<ExpCompany> infoList) {
        // Builds new ExpCompany objects rather than altering the originals, so list never gets
        // sort letters.
        List<ExpCompany> listarray = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            //获取ListView的每一项数据
            String pinyin = getPingYin(infoList.get(i).getExpCompany());
            // Requires a name that is not blank after trimming, since substring(0, 1) needs at
            // least one character.
            String fpinyin = pinyin.substring(0, 1).toUpperCase();
            ExpCompany person = new ExpCompany();
            person.setCompanyGuid(infoList.get(i).getCompanyGuid());
            person.setExpCompany(infoList.get(i).getExpCompany());
            person.setExpCode(infoList.get(i).getExpCode());
            person.setSortLetters(pinyin);
            // 正则表达式，判断首字母是否是英文字母
            if (fpinyin.matches("[A-Z]")) {
                // Only one of the two setSortLetters calls takes effect: the pinyin set just
                // before is always overwritten by the letter here or by "#". For example, "EMS"
                // gets "E", while a name starting with "1" gets "#".
                person.setSortLetters(fpinyin);
            } else {
                person.setSortLetters("#");
            }
            listarray.add(person);
        }
        return listarray;

    }

    /**
     * Turns each Chinese character in the range U+4E00 to U+9FA5 into toneless lowercase pinyin,
     * with ü written as v. Other characters are copied as they are, so "EMS" stays "EMS".
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] input = inputString.trim().toCharArray();
        String output = "";
        try {
            for (char curchar : input) {
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    // A character can have several readings; only the first one returned is used.
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else {
                    output += java.lang.Character.toString(curchar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If the format is rejected, the pinyin built so far is returned unfinished.
            CommUtils.log(e);
        }
        return output;
    }

    /**
     * Orders rows by sort letter, with "#" after every letter and "@" before every letter. For
     * example, comparing "#" with "A" returns 1, so "#" rows follow the "A" rows.
     */
    private Comparator<ExpCompany> cInfoComparator = new Comparator<ExpCompany>() {
        @Override
        public int compare(ExpCompany lhs, ExpCompany rhs) {
            // Rows with the same letter compare equal, so their relative order is whatever
            // Collections.sort's stable merge keeps from the input.
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            }
            if (!lhs.getSortLetters().equals("@")
                    && !rhs.getSortLetters().equals("#")) {
                // 所有不是'#'的对象在'#'之前出现
                if (!lhs.getSortLetters().equals("#")
                        && !rhs.getSortLetters().equals("@")) {
                    return lhs.getSortLetters().compareTo(rhs.getSortLetters());
                } else {
                    // Reached when lhs is "#" or rhs is "@", so lhs goes after rhs.
                    return 1;
                }
            } else {
                // Reached when lhs is "@" or rhs is "#", so lhs goes before rhs.
                return -1;
            }
        }
    };
}
