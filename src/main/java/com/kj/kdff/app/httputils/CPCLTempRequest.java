/*
 * Requests the print templates for one order and hands them to a listener. getCPCLTemp builds a
 * form map from the order code, two display flags and two stored printer values. It sends the map
 * through HttpCommom.processCommom to GetOrderCPCLTemp and parses the reply with Gson into
 * CPCLTempEntity. onCPCLTemp receives the template list, the sub list and the whole result when at
 * least one template arrives; every other outcome ends in onCPCLFailed.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;

import com.google.gson.Gson;
import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.CPCLTemp;
import com.kj.kdff.app.entity.CPCLTempEntity;
import com.kj.kdff.app.entity.CPCLTempResultEntity;
import com.kj.kdff.app.entity.SubCPCLTemp;
import com.kj.kdff.app.utils.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取打印模板
 */
public class CPCLTempRequest {


    public interface OnCPCLTempListener{
        /**
         * 获取打印模板
         */
        void onCPCLTemp(List<CPCLTemp> templateList,List<SubCPCLTemp> subExpList, CPCLTempResultEntity value);

        /**
         * Reached on HTTP failure, parse error, null result or empty template list; the listener
         * cannot tell these cases apart.
         */
        void onCPCLFailed();
    }

    /**
     * orderCode may be null or empty, in which case OrderCode is left out of the map; the two
     * booleans are always sent.
     */
    public static void getCPCLTemp(final Context context, boolean isShowDialog, String orderCode, boolean ShowCost,
                                   boolean ShowWeight, final OnCPCLTempListener listener){


        Map<String,String> map = new HashMap<>();
        if(!ValidateUtil.isEmpty(orderCode)){
            map.put("OrderCode",orderCode);
        }
        // Both flags go out as the strings "true" or "false", so the request always carries
        // ShowCost and ShowWeight.
        if(ShowCost){
            map.put("ShowCost","true");
        }else{
            map.put("ShowCost","false");
        }
        if(ShowWeight){
            map.put("ShowWeight","true");
        }else{
            map.put("ShowWeight","false");
        }
        
        // The value stored under branchName is sent as PrinterBrand; each of the two is omitted
        // when empty.
        String branchName = SharedUtils.getString("",context,"branchName");
        String printerName = SharedUtils.getString("",context,"printerName");

        if(!ValidateUtil.isEmpty(branchName)){
            map.put("PrinterBrand",branchName);
        }
        if(!ValidateUtil.isEmpty(printerName)){
            map.put("PrinterName",printerName);
        }



        HttpCommom.processCommom(context, isShowDialog, ApiConfig.GetOrderCPCLTemp, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    CPCLTempEntity codeEntity = new Gson().fromJson(value, CPCLTempEntity.class);
                    CPCLTempResultEntity result  = codeEntity.getResult();

                    // A null result or a parse error calls onCPCLFailed, as does the HTTP
                    // failure path.
                    if(result != null){
                        List<CPCLTemp> templates = result.getTemplateList();
                        List<SubCPCLTemp> subCPCLTemps = result.getSubExpList();
                        // Only the template list is checked, so a listener can get a null sub list
                        // together with valid templates.
                        if(templates != null && templates.size() != 0){
                            listener.onCPCLTemp(templates,subCPCLTemps,result);
                        }else{

                            // An empty or missing template list shows a toast and calls
                            // onCPCLFailed.
                            ToastManager.makeToast(context,"获取单号失败");
                            listener.onCPCLFailed();
                        }
                    }else{
                        listener.onCPCLFailed();
                    }



                } catch (Exception e) {
                    // This catch also wraps listener.onCPCLTemp, so an exception thrown inside
                    // that callback is followed by onCPCLFailed.
                    e.printStackTrace();
                    listener.onCPCLFailed();
                }
            }

            @Override
            public void onFailed(String string) {

                listener.onCPCLFailed();

            }
        });

    }
}
