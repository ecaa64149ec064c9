/*
 * A full-screen print settings popup that shows the printer and paper names, three yes/no radio
 * groups (cast, weight, recbipt), and taps for connect, paper choice, preview, print and close.
 * Each radio group keeps a boolean field in step with the user's choice, and the print tap passes
 * all three values to the listener in one call. The recbipt choice is also reported to the
 * listener at once and saved with SharedUtils.putPrintString under the key "recbipt" as "1" or
 * "0". Callers can later change the texts, hide rows, force the recbipt choice or disable printing
 * through the public methods.
 */
package com.kj.kdff.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.utils.CommUtils;

public class PrintPopwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View view;
    private String printerName;
    private String orderType;
    private String expCode,recbiptNo;
    private TextView printNameTxt;
    private TextView pageNameTxt;
    private TextView closedTxt;
    private Button printBtn;
    private TextView previewTxt;
    private RadioGroup group_cast;
    /**
     * Starts true to match the "yes" button that initView checks in group_cast; nothing reads the
     * group back, so field and check must agree.
     */
    private boolean isPrintCast = true;
    private boolean isPrintWeight = true;
    /**
     * Starts false while group_recbipt has no button checked, so print and onPage receive false
     * until the user, setRecbipt or ShowRecipt picks a value.
     */
    private boolean isRecbipt = false;
    private RadioGroup group_weight;
    private RadioGroup group_recbipt;
    private RelativeLayout connectPrinterLayout;
    private RelativeLayout pageChooseLayout;
    private RelativeLayout recbiptLayout;

    private OnPrinterClickListener onPrinterClickListener;

    public PrintPopwindow(Context mContext,String printerName,String orderType,String expCode,String recbiptNo, OnPrinterClickListener onPrinterClickListener) {
        super(mContext);
        this.mContext = mContext;
        this.printerName = printerName;
        this.orderType = orderType;
        this.expCode=expCode;
        this.recbiptNo=recbiptNo;
        this.onPrinterClickListener = onPrinterClickListener;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_print,null);
        connectPrinterLayout = (RelativeLayout) view.findViewById(R.id.connectPrinterLayout);
        connectPrinterLayout.setOnClickListener(this);
        closedTxt = (TextView) view.findViewById(R.id.closedTxt);
        closedTxt.setOnClickListener(this);
        printBtn = (Button) view.findViewById(R.id.printBtn);
        printBtn.setOnClickListener(this);
        printNameTxt = (TextView) view.findViewById(R.id.printNameTxt);
        printNameTxt.setText(printerName);
        previewTxt = (TextView) view.findViewById(R.id.previewTxt);
        previewTxt.setOnClickListener(this);
        recbiptLayout= (RelativeLayout) view.findViewById(R.id.recbiptLayout);
        pageChooseLayout = (RelativeLayout) view.findViewById(R.id.pageChooseLayout);
        pageChooseLayout.setOnClickListener(this);
        pageNameTxt = (TextView) view.findViewById(R.id.pageNameTxt);

        CommUtils.elog(PrintPopwindow.class.getSimpleName(),"orderType:"+orderType);
        // Preview is offered only when orderType equals "1", ignoring case; null, empty or any
        // other value such as "2" hides it.
        if (ValidateUtil.isEmpty(orderType)) previewTxt.setVisibility(View.GONE);
        else if (!ValidateUtil.isEmpty(orderType)) {
            if (!"1".equalsIgnoreCase(orderType))previewTxt.setVisibility(View.GONE);
            else if ("1".equalsIgnoreCase(orderType))previewTxt.setVisibility(View.VISIBLE);
        }
        group_cast = (RadioGroup) view.findViewById(R.id.group_cast);
        // check() runs before the change listener is attached, so this initial selection skips
        // onCheckedChanged and the field initializer supplies the matching value.
        group_cast.check(R.id.radio_cast_yes);
        group_cast.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_cast_yes:
                        isPrintCast=true;
                        break;
                    case R.id.radio_cast_no:
                        isPrintCast=false;
                        break;
                }
            }
        });

        group_weight = (RadioGroup) view.findViewById(R.id.group_weight);
        group_weight.check(R.id.radio_weight_yes);
        group_weight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_weight_yes:
                        isPrintWeight=true;
                        break;
                    case R.id.radio_weight_no:
                        isPrintWeight=false;
                        break;
                }
            }
        });

        group_recbipt = (RadioGroup) view.findViewById(R.id.group_recbipt);
        // Unlike the other two groups, a change here also notifies the listener immediately and
        // persists the choice, so it outlives this popup.
        group_recbipt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_recbipt_yes:
                        isRecbipt=true;
                        onPrinterClickListener.onRecbipt(isRecbipt);
                        SharedUtils.putPrintString(mContext,"recbipt","1");
                        break;
                    case R.id.radio_recbipt_no:
                        isRecbipt=false;
                        onPrinterClickListener.onRecbipt(isRecbipt);
                        SharedUtils.putPrintString(mContext,"recbipt","0");
                        break;
                }
            }
        });

        setOutsideTouchable(false);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.easy_anim);
    }

    /**
     * Hides the paper and recbipt rows but leaves isRecbipt as it was, so a value chosen earlier
     * still reaches print and onPage.
     */
    public void hideLayout(){
        pageChooseLayout.setVisibility(View.GONE);
        recbiptLayout.setVisibility(View.GONE);
    }

    public void setPrintName(String name){
        printNameTxt.setText(name);
    }
    /**
     * The int goes to TextView.setText(int), so it must be a string resource id, not a number to
     * display.
     */
    public void setPrintName(int id){
        printNameTxt.setText(id);
    }

    public void setPageName(String name){
        pageNameTxt.setText(name);
    }
    /**
     * RadioGroup.check fires the change listener above whenever the checked button actually
     * changes, so onRecbipt is called and the preference is written there as well; repeating the
     * current value writes the preference only from here.
     */
    public void setRecbipt(boolean isrecbipt){

            if (isrecbipt){
                group_recbipt.check(R.id.radio_recbipt_yes);
                isRecbipt=true;
                SharedUtils.putPrintString(mContext,"recbipt","1");
            }else {
                group_recbipt.check(R.id.radio_recbipt_no);
                isRecbipt=false;
                SharedUtils.putPrintString(mContext,"recbipt","0");
            }

    }

    /**
     * Hiding the row also forces the choice to "no"; if "yes" was checked, check fires the change
     * listener, which reports false and stores "0".
     */
    public void ShowRecipt(boolean flag){
        if (flag){
            recbiptLayout.setVisibility(View.VISIBLE);
        }else {
            recbiptLayout.setVisibility(View.GONE);
            isRecbipt=false;
            group_recbipt.check(R.id.radio_recbipt_no);
        }
    }

    public void setPrintEnable(boolean isPrint){
        printBtn.setEnabled(isPrint);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The popup is dismissed first, and only then does the listener learn it was closed.
            case R.id.closedTxt:
                dismiss();
                onPrinterClickListener.close();
                break;
            // These taps only notify the listener; the popup stays open so the caller can update
            // it through the setters.
            case R.id.connectPrinterLayout:
                onPrinterClickListener.connect();
                break;
            case R.id.pageChooseLayout:
                onPrinterClickListener.onPage(isRecbipt);
                break;
            case R.id.printBtn:
                onPrinterClickListener.print(isPrintCast,isPrintWeight,isRecbipt);
                break;
            case R.id.previewTxt:
                onPrinterClickListener.preview();
                break;
        }
    }

    /**
     * close, connect, preview, print and onPage come from taps; onRecbipt comes from the recbipt
     * radio group, including changes made by setRecbipt and ShowRecipt.
     */
    public interface OnPrinterClickListener {
        void close();

        void connect();

        void preview();

        void print(boolean isPrintCast,boolean isPrintWeight,boolean isRecbipt);

        void onPage(boolean isRecbipt);

        void onRecbipt(boolean isrecbipt);
    }
}
