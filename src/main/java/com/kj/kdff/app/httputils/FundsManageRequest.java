/*
 * Wraps the wallet and bank-card endpoints. Each public method builds a string form map and sends
 * it with HttpCommom.processCommom to one ApiConfig endpoint; most then parse the body with Gson
 * into an entity and pass its getResult value to a single onSuccess callback. No listener
 * interface here has a failure method: HTTP failures and parse errors are only logged, and null
 * results are dropped, so in those cases the caller gets no callback at all. Several requests read
 * the staff record in MyDataUtils.staffers; getBankCardList writes MyDataUtils.bankCardInfo and
 * getVasInfo writes MyDataUtils.fundInfo. Recharge, withdrawal and transfer each have an apply
 * call and a confirm call; each confirm call sends an SMS code and three serials packed by
 * buildMap.
 */
package com.kj.kdff.app.httputils;

import android.content.Context;

import com.google.gson.Gson;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.entity.Balance;
import com.kj.kdff.app.entity.BalanceEntity;
import com.kj.kdff.app.entity.BankCardBin;
import com.kj.kdff.app.entity.BankCardBinEntity;
import com.kj.kdff.app.entity.BankCardInfo;
import com.kj.kdff.app.entity.BankCardInfoEntity;
import com.kj.kdff.app.entity.RechargeConfirmEntity;
import com.kj.kdff.app.entity.RechargeConfirmResult;
import com.kj.kdff.app.entity.RechargeEntity;
import com.kj.kdff.app.entity.RechargeResult;
import com.kj.kdff.app.entity.SignContract;
import com.kj.kdff.app.entity.SignContractEntity;
import com.kj.kdff.app.entity.StippleVasInfo;
import com.kj.kdff.app.entity.StippleVasInfoEntity;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.app.utils.MyDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金管理
 */
public class FundsManageRequest {
    /**
     * Form field names shared by several request maps; changing one changes every request that
     * uses it.
     */
    private static final String CARD_NUMBER = "CardNumber";
    private static final String AMOUNT = "Amount";
    private static final String MOBILE_PHONE = "MobilePhone";
    /**
     * Used only by buildMap; confirmBindMobilePhone sends its SMS code under the separate key
     * VerificationCode.
     */
    private static final String VERIFY_CODE = "VerifyCode";


    /**
     * Gets the raw response body as a string, because getBankCardBin does no parsing; the caller
     * must decode the JSON itself.
     */
    public interface OnBankCardBinListener{
        void onSuccess(String result);
    }
    /**
     * 判断所绑银行申请链接类型
     */
    public static void getBankCardBin(final Context context, String cardNum, final OnBankCardBinListener l){
        Map<String,String> map = new HashMap<>();
        map.put(CARD_NUMBER,cardNum);
        // Passes true for the dialog flag; on failure the listener is not called.
        HttpCommom.processCommom(context, true, ApiConfig.GetBankCardBin, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                l.onSuccess(value);
            }

            @Override
            public void onFailed(String string) {
                // The failure string is discarded; every onFailed in this class logs an empty
                // message and nothing more.
                CommUtils.log("");
            }
        });
    }





    /**
     * Receives the parsed card list, which may be null or empty; by the time it runs,
     * MyDataUtils.bankCardInfo has already been updated.
     */
    public interface OnBankListListener{
        void onSuccess(List<BankCardInfo> value);
    }
    /**
     * 获取银行卡列表，并缓存第一张卡
     * @param context
     * @param isShowDialog
     * @param l
     */
    public static void getBankCardList(final Context context, boolean isShowDialog, final OnBankListListener l){
        Map<String,String> map = new HashMap<>();
        // StaffId is sent only when non-empty, but MyDataUtils.staffers is dereferenced here, so
        // it must be set before this call.
        if(!ValidateUtil.isEmpty(MyDataUtils.staffers.getStaffId())){
            map.put("StaffId", MyDataUtils.staffers.getStaffId());
        }
        HttpCommom.processCommom(context, isShowDialog, ApiConfig.GetBankCardList, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                List<BankCardInfo> li;
                try {
                    BankCardInfoEntity codeEntity = new Gson().fromJson(value, BankCardInfoEntity.class);
                    li  = codeEntity.getResult();
                    // Only the first card is cached as the current card. A null or empty list
                    // clears the cache, and the listener still runs with that null or empty list.
                    if(li != null && !li.isEmpty()){
                        MyDataUtils.bankCardInfo = li.get(0);
                    }else{
                        MyDataUtils.bankCardInfo = null;
                    }
                } catch (Exception e) {
                    // On a parse error, including a null entity when Gson gets empty input, the
                    // method returns before the listener and leaves bankCardInfo as it was.
                    CommUtils.log(e.getMessage());
                    return;
                }
                //此处处理 当li为空时 清空银行卡
                l.onSuccess(li);
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

    /**
     * Gets the BankCardBin parsed from the bind-application reply; it is not called when that
     * result is null.
     */
    public interface OnApplyBindBankCardListener{
        void onSuccess(BankCardBin cardBin);
    }
    /**
     * 申请绑定银行卡
     * @param context
     * @param phone 手机号
     * @param bankCode 银行code
     * @param cardNum 卡号
     * @param l 回调
     */
    public static void applyBindBankCard(final Context context, String phone, String bankCode, String cardNum, final OnApplyBindBankCardListener l){
        Map<String,String> map = new HashMap<>();
        // Name and ID number come from MyDataUtils.staffers and are left out when it is not set
        // (the server then refuses the card). The caller supplies only bank code, card number and
        // phone.
        if (MyDataUtils.staffers != null) {
            map.put("RealName",MyDataUtils.staffers.getMan());
            map.put("IDCard",MyDataUtils.staffers.getIdentityNo());
        }
        // These three keys are always put with whatever the caller passed, null included, since
        // HashMap accepts null values.
        map.put("BankCode",bankCode);
        map.put(CARD_NUMBER,cardNum);
        map.put(MOBILE_PHONE,phone);
        HttpCommom.processCommom(context, true, ApiConfig.ApplyBindBankCard, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    BankCardBinEntity codeEntity = new Gson().fromJson(value, BankCardBinEntity.class);
                    BankCardBin res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log("");
                }
            }
            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }



    /**
     * Bare success signal used by confirmBindBankCard, unbindBankCard and both mobile-phone calls;
     * none of them reads the response body.
     */
    public interface OnFundManageListener{
        void onSuccess();
    }
    /**
     * 确认绑定银行卡
     * @param context
     * @param param 参数Map
     * @param l 回调
     */
    public static void confirmBindBankCard(final Context context,Map<String,String> param,final OnFundManageListener l){
        // param goes out unchanged, so the caller must supply every field the confirm step needs;
        // any HTTP success counts as a confirmed binding.
        HttpCommom.processCommom(context, true, ApiConfig.ConfirmBindBankCard, param, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                l.onSuccess();
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

	/**
	 * Shared by applyRecharge, applyWithdraw and transferToStipple, all of which decode a
	 * RechargeEntity reply.
	 */
	public interface OnRechargeListener{
        void onSuccess(RechargeResult res);
    }

    /**
     * 申请充值
     * @param context
     * @param amount 金额
     * @param cardNum 卡号
     * @param bankName 银行名
     * @param l 回调
     */
    public static void applyRecharge(final Context context,String amount ,String cardNum, String bankName,final OnRechargeListener l){
        Map<String,String> map = new HashMap<>();
        // PayType is fixed to quickpay; amount is sent as the caller's string with no format or
        // range check here.
        map.put("PayType","quickpay");
        map.put(AMOUNT,amount);
        map.put(CARD_NUMBER,cardNum);
        map.put("BankName",bankName);
        HttpCommom.processCommom(context, true, ApiConfig.ApplyRecharge, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    RechargeEntity codeEntity = new Gson().fromJson(value, RechargeEntity.class);
                    RechargeResult res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }
    /**
     * 确认充值
     * @param context
     * @param smsCode 验证码
     * @param orderSN 参数 返回
     * @param transactionSN 参数 返回
     * @param providerTransactionSN 参数 返回
     * @param l 回调
     */
    public static void confirmRecharge(final Context context,String smsCode,String orderSN, String transactionSN, String providerTransactionSN,final OnConfirmListener l){
        // The SMS code and three serials are packed by buildMap, the same map that confirmWithdraw
        // and confirmTransfer send.
        HttpCommom.processCommom(context, true, ApiConfig.ConfirmRecharge, buildMap(smsCode, orderSN, transactionSN, providerTransactionSN), new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    RechargeConfirmEntity codeEntity = new Gson().fromJson(value, RechargeConfirmEntity.class);
                    RechargeConfirmResult res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

    /**
     * 申请提现
     * @param context
     * @param amount 金额
     * @param cardNum 银行卡号
     * @param bankName 银行名
     * @param l 回调
     */
    public static void applyWithdraw(final Context context,String amount, String cardNum, String bankName,final OnRechargeListener l){
        Map<String,String> map = new HashMap<>();
        // Same fields as applyRecharge except PayType, and the reply is decoded the same way.
        map.put(AMOUNT,amount);
        map.put(CARD_NUMBER,cardNum);
        map.put("BankName",bankName);
        HttpCommom.processCommom(context, true, ApiConfig.ApplyWithdraw, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    RechargeEntity codeEntity = new Gson().fromJson(value, RechargeEntity.class);
                    RechargeResult res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

    /**
     * Builds the four-field map shared by the three confirm calls; a null argument still becomes
     * an entry with a null value.
     */
    private static Map<String, String> buildMap(String smsCode, String orderSN, String transactionSN, String providerTransactionSN) {
        Map<String,String> map = new HashMap<>();
        map.put("OrderSN",orderSN);
        map.put("TransactionSN",transactionSN);
        map.put("ProviderTransactionSN",providerTransactionSN);
        map.put(VERIFY_CODE,smsCode);
        return map;
    }

    /**
     * 确认提现
     * @param context
     * @param smsCode 验证码
     * @param orderSN 参数 返回
     * @param transactionSN 参数 返回
     * @param providerTransactionSN 参数 返回
     * @param l 回调
     */
    public static void confirmWithdraw(final Context context,String smsCode,String orderSN, String transactionSN, String providerTransactionSN,final OnConfirmListener l){
        // Differs from confirmRecharge only in the endpoint; the reply is parsed as the same
        // RechargeConfirmEntity.
        HttpCommom.processCommom(context, true, ApiConfig.ConfirmWithdraw, buildMap(smsCode, orderSN, transactionSN, providerTransactionSN), new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    RechargeConfirmEntity codeEntity = new Gson().fromJson(value, RechargeConfirmEntity.class);
                    RechargeConfirmResult res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

    /**
     * 构建只含 UserId 的参数
     * @return
     */
    private static Map<String,String> buildUserIDMap(){
        Map<String,String> map = new HashMap<>();
        // Dereferences MyDataUtils.staffers, so getStippleVasInfo, getVasInfo and
        // buildSignContractUrl need a staff record in place before they are called.
        map.put("UserId", MyDataUtils.staffers.getUserID());
        return map;
    }



    public interface OnStippleVasInfoListener{
        void onSuccess(StippleVasInfo stippleVasInfo);
    }
    /**
     * 底单调用接口
     * @param context
     * @param l 回调
     */
    public static void getStippleVasInfo(final Context context, final OnStippleVasInfoListener l) {
        // Passes false for the dialog flag, as do the other two buildUserIDMap requests.
        HttpCommom.processCommom(context, false, ApiConfig.GetStippleVasInfo, buildUserIDMap(), new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    StippleVasInfoEntity codeEntity = new Gson().fromJson(value, StippleVasInfoEntity.class);
                    StippleVasInfo res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

    /**
     * Shared by getVasInfo and getBalance; both decode a BalanceEntity, but only getVasInfo stores
     * the result.
     */
    public interface OnBalanceListener{
        void onSuccess(Balance balance);
    }

    /**
     * 获取增值服务信息，并缓存到 MyDataUtils.fundInfo
     *
     * @param context
     * @param l 回调
     */
    public static void getVasInfo(final Context context,final OnBalanceListener l){
        HttpCommom.processCommom(context, false, ApiConfig.GetVASInfo, buildUserIDMap(), new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    BalanceEntity codeEntity = new Gson().fromJson(value, BalanceEntity.class);
                    Balance res = codeEntity.getResult();
                    if(res != null){
                        // The cache is written before the listener runs, so the callback already
                        // sees the new MyDataUtils.fundInfo; a null result leaves the old value in
                        // place.
                        MyDataUtils.fundInfo = res;
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }



    public interface OnSignListener{
        void onSuccess(SignContract contract);
    }
    /**
     * 获取签约合同地址
     *
     * @param context
     * @param l 回调
     */
    public static void buildSignContractUrl(final Context context,final OnSignListener l){
        // Sends only UserId; the SignContract result is handed on as parsed.
        HttpCommom.processCommom(context, false, ApiConfig.BuildSignContractUrl, buildUserIDMap(), new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    SignContractEntity codeEntity = new Gson().fromJson(value, SignContractEntity.class);
                    SignContract res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }



    /**
     * 转入底单
     *
     * @param context
     * @param amount 金额
     * @param remark 备注
     * @param l 回调
     */
    public static void transferToStipple(final Context context, String amount , String remark, final OnRechargeListener l){
        // No card number is sent: the transfer is described by amount and remark alone.
        Map<String,String> map = new HashMap<>();
        map.put(AMOUNT,amount);
        map.put("Remark",remark);
        HttpCommom.processCommom(context, true, ApiConfig.TransferToStipple, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    RechargeEntity codeEntity = new Gson().fromJson(value, RechargeEntity.class);
                    RechargeResult res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }


    /**
     * 确认转账
     * @param context
     * @param smsCode 验证码
     * @param orderSN 参数 返回
     * @param transactionSN 参数 返回
     * @param providerTransactionSN 参数 返回
     * @param l 回调
     */
    public static void confirmTransfer(final Context context, String smsCode, String orderSN, String transactionSN, String providerTransactionSN, final OnConfirmListener l){
        // Third user of buildMap; the three confirm calls differ only in their endpoint.
        HttpCommom.processCommom(context, true, ApiConfig.ConfirmTransfer, buildMap(smsCode, orderSN, transactionSN, providerTransactionSN), new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    RechargeConfirmEntity codeEntity = new Gson().fromJson(value, RechargeConfirmEntity.class);
                    RechargeConfirmResult res = codeEntity.getResult();
                    if(res != null){
                        l.onSuccess(res);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

    /**
     * Shared by confirmRecharge, confirmWithdraw and confirmTransfer, which all decode
     * RechargeConfirmEntity.
     */
    public interface OnConfirmListener{
        void onSuccess(RechargeConfirmResult confirmResult);
    }

	/**
     * 余额
     * @param context
     * @param l 回调
     */
    public static void getBalance(final Context context,final OnBalanceListener l){
        Map<String,String> map = new HashMap<>();
        // Unlike getBankCardList, StaffId is put even when it is empty.
        map.put("StaffId", MyDataUtils.staffers.getStaffId());
        HttpCommom.processCommom(context, true, ApiConfig.GetBalance, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    BalanceEntity codeEntity = new Gson().fromJson(value, BalanceEntity.class);
                    Balance bal  = codeEntity.getResult();
                    if(bal != null){
                        l.onSuccess(bal);
                    }
                } catch (Exception e) {
                    CommUtils.log(e.getMessage());
                }
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

    /**
     * 解绑银行卡
     * @param context
     * @param cardNum 银行卡号
     * @param l 回调
     */
    public static void unbindBankCard(final Context context,String cardNum, final OnFundManageListener l){
        Map<String,String> map = new HashMap<>();
        map.put(CARD_NUMBER,cardNum);
        // Passes false for the dialog flag; any HTTP success is reported through onSuccess without
        // reading the body.
        HttpCommom.processCommom(context, false, ApiConfig.UnbindBankCard, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                l.onSuccess();
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }


    /**
     * 申请绑定银行手机
     * @param context
     * @param phone 手机号
     * @param l 回调
     */
    public static void applyBindMobilePhone(final Context context,String phone, final OnFundManageListener l){
        Map<String,String> map = new HashMap<>();
        // Only the phone is sent here; confirmBindMobilePhone sends the phone again together with
        // the code.
        map.put(MOBILE_PHONE,phone);
        HttpCommom.processCommom(context, false, ApiConfig.ApplyBindMobilePhone, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                l.onSuccess();
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }

    /**
     * 确认绑定银行手机
     * @param context
     * @param phone 手机号
     * @param smsCode 验证码
     * @param l 回调
     */
    public static void confirmBindMobilePhone(final Context context,String phone, String smsCode, final OnFundManageListener l){
        Map<String,String> map = new HashMap<>();
        map.put(MOBILE_PHONE,phone);
        // The code goes under VerificationCode here, while the three money confirm calls use
        // VerifyCode through VERIFY_CODE.
        map.put("VerificationCode",smsCode);
        HttpCommom.processCommom(context, true, ApiConfig.ConfirmBindMobilePhone, map, new HttpCommom.HttpResponseListener() {
            @Override
            public void onSuccess(String value) {
                l.onSuccess();
            }

            @Override
            public void onFailed(String string) {
                CommUtils.log("");
            }
        });
    }
}
