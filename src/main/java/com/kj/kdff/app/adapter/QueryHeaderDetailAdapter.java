/*
 * Lists branch points from HeaderDetail records with contact details and a service range, with
 * each occurrence of a search keyword highlighted in red. setData takes both the list and the
 * keyword and resets a parallel per-row state array, so every row starts collapsed after each new
 * data set. Binding reads that array to choose which of two range views is visible. Tapping
 * moreLayout flips the entry and updates the views in place without a rebind. A copy action puts
 * the branch name on the system clipboard.
 */
package com.kj.kdff.app.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.entity.HeaderDetail;

import java.util.List;

public class QueryHeaderDetailAdapter extends RecyclerView.Adapter<QueryHeaderDetailAdapter.MyViewHolder> {
    private Context mContext;
    private List<HeaderDetail> headerDetailList;
    /**
     * Runs parallel to headerDetailList and is indexed by adapter position, so expand state
     * survives holder recycling, which view state alone would not.
     */
    private String[] type;
    private String keyWord;

    public QueryHeaderDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list must be non-null because its size sets the length of the state array; an empty
     * keyword turns highlighting off.
     */
    public void setData(List<HeaderDetail> list,String keyWords) {
        headerDetailList = list;
        keyWord=keyWords;
        // "1": range collapsed, "0": full range shown
        type=new String[list.size()];
        for (int i = 0; i <list.size() ; i++) {
            type[i]="1";
        }
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView branchNameTxt;
        TextView phoneTxt;
        TextView nameTxt;
        TextView rangeTxt;
        TextView rangeMoreTxt;
        LinearLayout moreLayout;
        ImageView arrowImg;
        TextView copyTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            branchNameTxt = (TextView) itemView.findViewById(R.id.branchNameTxt);
            phoneTxt = (TextView) itemView.findViewById(R.id.phoneTxt);
            nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
            rangeTxt = (TextView) itemView.findViewById(R.id.rangeTxt);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.moreLayout);
            rangeMoreTxt=(TextView) itemView.findViewById(R.id.rangeMoreTxt);
            arrowImg=(ImageView) itemView.findViewById(R.id.arrowImg);
            copyTxt=(TextView)itemView.findViewById(R.id.copyTxt);
        }
    }

    @Override
    public QueryHeaderDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QueryHeaderDetailAdapter.MyViewHolder holder = new QueryHeaderDetailAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_query_header_detail, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final QueryHeaderDetailAdapter.MyViewHolder holder, final int position) {
        View itemView = ((LinearLayout) holder.itemView).getChildAt(0);
        final String  pointName= headerDetailList.get(position).getPointName();
        String  range=  headerDetailList.get(position).getSendRange();
        // Example: range "North St, East St" with keyword "East" becomes "North St,  <font
        // color='#FF4040'>East</font>  St"; every occurrence is wrapped and padded with spaces,
        // and Html.fromHtml then renders it in red.
        if ((!ValidateUtil.isEmpty(keyWord))&&(range.contains(keyWord))){
            range=range.replace(keyWord," <font color='#FF4040'>"+keyWord+"</font> ");
        }
        holder.branchNameTxt.setText(pointName);
        holder.phoneTxt.setText("联系电话:"+headerDetailList.get(position).getTel());
        holder.nameTxt.setText("联系人:"+headerDetailList.get(position).getLinkman());
        // Both range views always get the same highlighted text; the state only switches which one
        // is visible and which arrow is drawn.
        boolean expanded = "0".equalsIgnoreCase(type[position]);
        holder.rangeTxt.setVisibility(expanded ? View.GONE : View.VISIBLE);
        holder.rangeMoreTxt.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.rangeTxt.setText(Html.fromHtml(range));
        holder.rangeMoreTxt.setText(Html.fromHtml(range));
        holder.arrowImg.setBackgroundResource(expanded ? R.drawable.head_gray_arrow_bottom : R.drawable.detail_gray_arrowright);
        // Copies the plain branch name, not the highlighted range; ClipboardManager.setText is the
        // older text-only clipboard call.
        holder.copyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(pointName);
                Toast.makeText(mContext,"复制成功",Toast.LENGTH_LONG).show();
            }
        });
        // A final copy of the highlighted range for the listener, because range is reassigned
        // above and cannot be captured directly.
        final String  sendRange=range;
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads and writes type at the bound position and updates the holder's
                // views directly, so the change shows at once and is reapplied on the next bind.
                if ("0".equalsIgnoreCase(type[position])){
                    type[position]="1";
                    holder.rangeTxt.setVisibility(View.VISIBLE);
                    holder.rangeMoreTxt.setVisibility(View.GONE);
                    holder.rangeTxt.setText(Html.fromHtml(sendRange));
                    holder.arrowImg.setBackgroundResource(R.drawable.detail_gray_arrowright);
                }else if ("1".equalsIgnoreCase(type[position])){
                    type[position]="0";
                    holder.rangeTxt.setVisibility(View.GONE);
                    holder.rangeMoreTxt.setVisibility(View.VISIBLE);
                    holder.rangeMoreTxt.setText(Html.fromHtml(sendRange));
                    holder.arrowImg.setBackgroundResource(R.drawable.head_gray_arrow_bottom);
                }
            }
        });
        if (mOnItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, whereas the toggle and copy listeners
                    // use the position captured at bind.
                    final int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return headerDetailList.size();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
