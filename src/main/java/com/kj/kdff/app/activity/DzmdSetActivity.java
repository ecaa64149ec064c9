/*
 * Edits a staff member's electronic waybill account settings through rows that are built at
 * runtime. initData loads the parameter list from the server, and updateView adds one row per
 * parameter (title, optional required dot, input field) to mainLayout. It also records each input
 * field in lists. save walks lists, sends the key and live text of the enabled rows as JSON, and
 * posts the outcome as an EventBus message. messageEventBus receives that message on the main
 * thread and shows a toast, so the activity is registered on EventBus from initView until
 * onDestroy.
 */
package com.kj.kdff.app.activity;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.R;
import com.kj.kdff.app.activity.base.BaseActivity;
import com.kj.kdff.app.bean.MyHttpRequest;
import com.kj.kdff.app.entity.DzmdEdt;
import com.kj.kdff.app.entity.DzmdSetEntity;
import com.kj.kdff.app.entity.DzmdSetParam;
import com.kj.kdff.app.entity.DzmdSetResult;
import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.httputils.ApiConfig;
import com.kj.kdff.app.httputils.HttpCommom;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;
import com.kj.kdff.app.utils.ToastManager;
import com.kj.kdff.app.widget.LoadingDialog;
import com.kj.kdff.http.HttpManager;
import com.kj.kdff.http.callback.HttpResponseCallback;
import com.kj.kdff.http.model.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电子面单设置
 */
public class DzmdSetActivity extends BaseActivity{

    /**
     * One entry per row added by addLayout, in server order; save reads the live EditText of each
     * entry, so the list must stay in sync with the rows on screen.
     */
    private List<DzmdEdt> lists = new ArrayList<>();
    private TextView saveTxt;//保存

    private LinearLayout mainLayout;//主布局

    @Override
    protected int setContentViewId() {
        return R.layout.activity_dzmd;
    }

    @Override
    protected void initView() {
        setTitle("电子面单设置");
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // Registration must happen before any save so that the success or failure events posted by
        // save reach messageEventBus.
        EventBus.getDefault().register(this);
        saveTxt = (TextView) findViewById(R.id.saveTxt);
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * 保存内容
     */
    private void save(){
        DzmdSetResult dzmdSetResultLocal = new DzmdSetResult();
        List<DzmdSetParam> dzmdSetParamList = new ArrayList<>();
        if(lists != null){
            for(DzmdEdt dzmdEdt : lists){
                // Read-only rows are left out of the request, even though they were shown with a
                // value.
                boolean isEnable = dzmdEdt.isEnable();//只处理可编辑的内容
                if(isEnable){
                    EditText editText = dzmdEdt.getEditText();
                    // The value sent is the current text in the field, not the value recorded when
                    // the row was built.
                    String value = editText.getText().toString();
                    String key = dzmdEdt.getKey();

                    DzmdSetParam dzmdSetParam = new DzmdSetParam();
                    dzmdSetParam.setKey(key);
                    dzmdSetParam.setValue(value);
                    dzmdSetParamList.add(dzmdSetParam);

                }
            }

            dzmdSetResultLocal.setParamList(dzmdSetParamList);

            // json stays null if Gson throws, and the null is then logged and passed to postJson.
            String json = null;
            try {
                json = new Gson().toJson(dzmdSetResultLocal);
            } catch (Exception e) {
                CommUtils.log(e);
            }

            CommUtils.elog(DzmdSetActivity.class.getSimpleName(), "json:" + json);
            // The result is posted as a MessageEvent instead of shown directly; messageEventBus
            // turns it into a toast on the main thread.
            HttpCommom.postJson(this, ApiConfig.SaveStafferEleAccountInfo, json, new HttpCommom.HttpResponseListener() {
                @Override
                public void onSuccess(String json) {
                    EventBus.getDefault().post(new MessageEvent("success"));
                }

                @Override
                public void onFailed(String error) {
                    EventBus.getDefault().post(new MessageEvent("failed"));
                }
            });
        }else{
            ToastManager.makeToast(this,"没有需要保存的内容");
        }
    }

    @Override
    protected void initData() {
        getDzmdInfo();
        super.initData();
    }

    /**
     * 获取登陆人电子面单信息
     */
    private void getDzmdInfo() {
       final Map<String, String> map = new HashMap<>();
        // Each id is added only when present and non-empty; with no staff data the request map is
        // sent empty.
        if(MyDataUtils.staffers != null){
            if(!ValidateUtil.isEmpty(MyDataUtils.staffers.getStippleGuid())){
                map.put("StippleGuid", MyDataUtils.staffers.getStippleGuid());
            }
            if(!ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())){
                map.put("StaffId", MyDataUtils.staffers.getStaffId());
            }
        }

        // The dialog cannot be dismissed by an outside touch and is closed in both callbacks, so
        // the screen stays blocked until the response arrives.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        HttpManager.newInstance()
                .execute(MyHttpRequest.buildHttpRequest(this, ApiConfig.GetStafferEleAccountInfo, map)
                        , DzmdSetEntity.class, new HttpResponseCallback<DzmdSetEntity>() {
                    @Override
                    public void onSuccess(HttpResponse<DzmdSetEntity> response) {
                        loadingDialog.dismiss();
                        DzmdSetEntity rsp = response.getModel();
                        // updateView accepts a null result and does nothing with it.
                        updateView(rsp.getResult());
                    }

                    @Override
                    public void onFailue(HttpResponse<DzmdSetEntity> response) {
                        loadingDialog.dismiss();
                        CommUtils.log("");
                    }
                });

    }

    /**
     * 更新页面内容
     * @param dzmdSetResult
     */
    private void updateView(DzmdSetResult dzmdSetResult){
        if(dzmdSetResult != null){
           // The server decides whether the save button is offered at all.
           boolean isSave = dzmdSetResult.isEnable();
            if(isSave){//是否有保存按钮展示
                saveTxt.setVisibility(View.VISIBLE);
            }else{
                saveTxt.setVisibility(View.GONE);
            }

            // Rows are appended: neither mainLayout nor lists is cleared here, so each call adds
            // another full set.
            List<DzmdSetParam> cLists = dzmdSetResult.getParamList();
            if(cLists != null) {
                for (DzmdSetParam dzmdSetParam : cLists) {
                    addLayout(dzmdSetParam);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent message) {
        // Messages are compared without regard to case; any other MessageEvent on the default bus
        // is ignored.
        if("success".equalsIgnoreCase(message.getMessage())){
            ToastManager.makeToast(this,"保存成功");
        }else if("failed".equalsIgnoreCase(message.getMessage())){
            ToastManager.makeToast(this,"保存失败");
        }
    }

    /**
     * 添加layout 布局（动态添加）
     * @param dzmdSetParam
     */
   private void addLayout(DzmdSetParam dzmdSetParam){
       RelativeLayout relativeLayout = new RelativeLayout(this);
       relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
       // Row height and the margins below are raw pixel values, not dp, so they scale differently
       // across screen densities.
       RelativeLayout.LayoutParams paramsRelativeLayout = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.MATCH_PARENT, 140);
       relativeLayout.setLayoutParams(paramsRelativeLayout);
       //#######################################标题区域#####################################################
       if(dzmdSetParam.isRequired()){//是否必选 小红点标识
           ImageView imageView = new ImageView(this);
           imageView.setBackgroundResource(R.drawable.info_point);
           relativeLayout.addView(imageView);
           // getLayoutParams is read after addView because the RelativeLayout assigns its own
           // LayoutParams when a child is added; before that, the cast would not work.
           RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
           param.addRule(RelativeLayout.CENTER_VERTICAL);
           param.leftMargin = 32;
           imageView.setLayoutParams(param);
       }

       TextView textView = new TextView(this);
       textView.setTextAppearance(this, R.style.style_txt_black_mid);
       relativeLayout.addView(textView);
       RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
       params1.addRule(RelativeLayout.CENTER_VERTICAL);
       if(dzmdSetParam.isRequired()) {
           // The title starts at 62 px when the required dot sits at 32 px, and at 32 px
           // otherwise, so it never overlaps the dot.
           params1.leftMargin = 62;
       }else{
           params1.leftMargin = 32;
       }
       textView.setLayoutParams(params1);
        EditText editText = new EditText(this);
       editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
       editText.setPadding(0,0,32,0);
       editText.setHintTextColor(getResources().getColor(R.color.color_edit_hint));
       relativeLayout.addView(editText);
       // The input field is 700 px wide, aligned to the right edge with a 32 px margin and its
       // text right-aligned.
       RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(700,RelativeLayout.LayoutParams.WRAP_CONTENT);
       params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       params2.addRule(RelativeLayout.CENTER_VERTICAL);
       params2.rightMargin = 32;
       editText.setLayoutParams(params2);
       //分隔线
       TextView textViewSeparate = new TextView(this);
       textViewSeparate.setBackgroundColor(getResources().getColor(R.color.color_edit_hint));
       relativeLayout.addView(textViewSeparate);
       RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
               RelativeLayout.LayoutParams.MATCH_PARENT, 1);
       params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
       textViewSeparate.setLayoutParams(params3);
       mainLayout.addView(relativeLayout);

       //添加到数组存储
       DzmdEdt dzmdEdt = new DzmdEdt();
       dzmdEdt.setEditText(editText);
       dzmdEdt.setEnable(dzmdSetParam.isEnable());
       dzmdEdt.setKey(dzmdSetParam.getKey());
       dzmdEdt.setValue(dzmdSetParam.getValue());
       lists.add(dzmdEdt);

       //处理页面显示
       processView(dzmdSetParam,relativeLayout,textView,editText);

   }

    /**
     * 处理页面、逻辑
     * @param dzmdSetParam
     * @param relativeLayout
     * @param textView
     * @param editText
     */
    private void processView(DzmdSetParam dzmdSetParam,RelativeLayout relativeLayout,TextView textView,EditText editText){
        boolean isShow = dzmdSetParam.isShow();
        String title = dzmdSetParam.getTitle();
        String value = dzmdSetParam.getValue();
        boolean isEnable = dzmdSetParam.isEnable();
        boolean isEncrypt = dzmdSetParam.isEncrypt();

        if(isShow){
            relativeLayout.setVisibility(View.VISIBLE);
            textView.setText(title);
            editText.setText(value);
            // Encrypted fields use password input, which masks the existing value as well as new
            // typing.
            if(isEncrypt){//是否为密码类型
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Enabled fields get focus and the edit background; disabled ones cannot take focus
            // and blend into the white row, which matches save skipping them.
            if(isEnable){//是否可以输入
                editText.setFocusable(true);
                editText.setBackgroundResource(R.drawable.order_list_edit);
            }else{
                editText.setFocusable(false);
                editText.setBackgroundColor(getResources().getColor(R.color.color_white));
            }
        }else{
            relativeLayout.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no later save event is delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
