package com.kj.kdff.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.ExpCompany;

import java.util.List;

/**
 * Express company list, already sorted by sort letter. The first company of each letter shows
 * that letter as a group title above its name.
 */
public class CompanyListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExpCompany> list;

    public CompanyListAdapter(Context context, List<ExpCompany> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_list, parent, false);
            holder = new ViewHolder();
            holder.catalogTxt = (TextView) convertView.findViewById(R.id.catalogTxt);
            holder.companyNameTxt = (TextView) convertView.findViewById(R.id.companyNameTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExpCompany company = list.get(position);
        String letter = company.getSortLetters();
        // The title shows only on the first row of its letter.
        if (letter != null && letter.length() > 0 && position == getPositionForSection(letter.charAt(0))) {
            holder.catalogTxt.setVisibility(View.VISIBLE);
            holder.catalogTxt.setText(letter);
        } else {
            holder.catalogTxt.setVisibility(View.GONE);
        }
        holder.companyNameTxt.setText(company.getExpCompany());
        return convertView;
    }

    /**
     * Position of the first company whose sort letter starts with section, or -1 if there is none.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < list.size(); i++) {
            String letter = list.get(i).getSortLetters();
            if (letter != null && letter.length() > 0 && letter.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        TextView catalogTxt;
        TextView companyNameTxt;
    }
}
