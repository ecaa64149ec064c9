/*
 * Gates app features on the login and staffer state kept in static fields of MyDataUtils. isLogin
 * only checks that a token and user info exist and otherwise opens LoginActivity. isBind reads the
 * staffer state flags and either passes, for a normal staffer, or shows one dialog that steers the
 * user to login, claiming a network point, reviewing a binding or buying a membership. isValidate
 * wraps isBind and reports the outcome through OnValidateListener, while isNormal is the same
 * check with no UI. Every method reads the shared static state at call time, so results follow
 * whatever MyDataUtils last stored.
 */
package com.kj.kdff.app.utils;

import android.content.Context;
import android.content.Intent;

import com.caldeto.mylib.common.SharedUtils;
import com.caldeto.mylib.common.ValidateUtil;
import com.kj.kdff.app.activity.LoginActivity;
import com.kj.kdff.app.activity.MemberActivity;
import com.kj.kdff.app.activity.MyPointActivity;
import com.kj.kdff.app.activity.ToClaimActivity;
import com.kj.kdff.app.widget.CommonDialog;
import com.kj.kdff.app.widget.HintDialog;

public class BindNetwork {

    /**
     * The one shared instance, created lazily by getInstance; the class keeps no other
     * per-instance state.
     */
    private static BindNetwork bindNetwork;

    /**
     * Preference key under which "1" is written once the one-time notice for a normal staffer has
     * been shown.
     */
    private static final String IS_SHOW = "isShow";

    public static BindNetwork getInstance() {

        if (bindNetwork == null) {
            bindNetwork = new BindNetwork();
        }
        return bindNetwork;
    }

    /**
     * 校验本地是否存在token和用户信息，不存在则跳转登录
     */
    public boolean isLogin(final Context context) {
        // Both static fields must be non-null; otherwise LoginActivity is started and false is
        // returned, so callers should abandon their action on false.
        if (MyDataUtils.token != null && MyDataUtils.userInfo != null) {
            return true;
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
        return false;
    }

    /**
     * 校验业务员网点绑定及审核状态，不满足条件时弹出相应提示
     */
    public boolean isBind(final Context context) {
        // Logged at error level, but CommUtils prints it only while its debug switch is on.
        CommUtils.elog(BindNetwork.class.getSimpleName(), "token:" + MyDataUtils.token);
        // A null state falls through to the re-login dialog at the bottom and returns false.
        if (MyDataUtils.stafferState != null) {
            // All flags and the message are read once up front; the same message text becomes the
            // body of whichever dialog is chosen below.
            final boolean isNormal = MyDataUtils.stafferState.isNormal();
            final boolean isReApply = MyDataUtils.stafferState.isReApply();
            final boolean isNeedConfirm = MyDataUtils.stafferState.isNeedConfirm();
            final boolean isPointEnabled = MyDataUtils.stafferState.isPointEnabled();
            final boolean isBuy = MyDataUtils.stafferState.isBuy();
            final boolean isAuditing = MyDataUtils.stafferState.isAuditing();
            final String message = MyDataUtils.stafferState.getMesssage();
            // The normal state is the only path that returns true; at most it adds a one-time
            // informational notice.
            if (isNormal) {
                String isShow = SharedUtils.getString("wdb_spb", context, "isShow");
                CommUtils.log(BindNetwork.class.getSimpleName(), "============isShow:" + isShow);
                // The notice is shown only while the stored flag reads as empty, and "1" is
                // written before the dialog appears so later calls skip it.
                if (ValidateUtil.isEmpty(isShow) && !"1".equalsIgnoreCase(isShow)) {
                    SharedUtils.putString(context, IS_SHOW, "1");
                    HintDialog hintDialog = new HintDialog(context, "提示", message, "我知道了", new HintDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            CommUtils.log("");
                        }
                    });
                    hintDialog.setCanceledOnTouchOutside(false);
                    hintDialog.show();
                }
                // True is returned whether or not the notice was displayed, so the caller proceeds
                // immediately.
                return true;
            } else {
                // The else-if order sets priority: a disabled point outranks re-apply, which
                // outranks confirmation, then buying or auditing, then the purchase prompt. For
                // example, a state with isPointEnabled false and isReApply true shows only this
                // notice, which leads to LoginActivity.
                if (!isPointEnabled) {
                    HintDialog hintDialog = new HintDialog(context, "提示", message, "我知道了", new HintDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    hintDialog.setCanceledOnTouchOutside(false);
                    hintDialog.show();
                    // Here the shown flag is written after the dialog, and confirming the dialog
                    // is the only way forward, to LoginActivity.
                    SharedUtils.putString(context, IS_SHOW, "1");

                } else if (isReApply) {
                    CommonDialog commonDialog = new CommonDialog(context, "认领网点", message, "去认领网点", "取消", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            Intent intent = new Intent(context, ToClaimActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            CommUtils.log("");
                        }
                    });
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.show();
                } else if (isNeedConfirm) {
                    CommonDialog commonDialog = new CommonDialog(context, "确认绑定", message, "查看", "取消", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            Intent intent = new Intent(context, MyPointActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            CommUtils.log("");
                        }
                    });
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.show();
                } else if (isBuy || isAuditing) {
                    HintDialog hintDialog = new HintDialog(context, "提示", message, "我知道了", new HintDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            CommUtils.log("");
                        }
                    });
                    hintDialog.setCanceledOnTouchOutside(false);
                    hintDialog.show();
                } else {
                    // Fallback when the staffer is not normal and none of the other flags apply:
                    // the dialog offers to open MemberActivity.
                    CommonDialog commonDialog = new CommonDialog(context, "提示", message, "去购买", "取消", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            Intent intent = new Intent(context, MemberActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            CommUtils.log("");
                        }
                    });
                    commonDialog.setCanceledOnTouchOutside(false);
                    commonDialog.show();
                }
            }
        } else {
            // Reached only when stafferState is null; the user can go to LoginActivity or cancel.
            CommonDialog commonDialog = new CommonDialog(context, "提示", "业务员数据已失效，请重新登陆", "确定", "取消", new CommonDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onCancel() {
                    CommUtils.log("");
                }
            });
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
        }
        // Every non-normal path ends here, so showing a dialog and returning false always go
        // together.
        return false;
    }

    /**
     * Returns isBind's result when staffer state exists; with null state it shows the re-login
     * dialog, never calls the listener and returns false.
     */
    public boolean isValidate(final Context context, OnValidateListener onValidateListener) {
        boolean isValidate = false;
        if (MyDataUtils.stafferState != null) {
            isValidate = isBind(context);
            // The listener runs synchronously with the same value that is returned, right after
            // isBind has shown any dialog.
            onValidateListener.onValidate(isValidate);
        } else {
            CommonDialog commonDialog = new CommonDialog(context, "提示", "业务员数据已失效，请重新登陆", "确定", "取消", new CommonDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onCancel() {
                    CommUtils.log("");
                }
            });
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.show();
        }

        return isValidate;
    }

    /**
     * Silent variant of the normal-state check: no dialog, no navigation and no login check.
     */
    public boolean isNormal() {
        if (MyDataUtils.stafferState != null && MyDataUtils.stafferState.isNormal()) {
            return true;
        }
        return false;
    }

    /**
     * Receives isBind's verdict from isValidate; it is not called when staffer state is missing.
     */
    public interface OnValidateListener {
        void onValidate(boolean isValidate);
    }
}
