/*
 * Result codes handed to ShareCallbackActivity subclasses. Four of them copy the SDK's own values
 * and so compare equal to them, while ERR_COMM is set to -6 and also stands for send failures and
 * unknown codes.
 */
package com.kj.kdff.share.consts;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class ShareResponseCode {

    /**
     * 微信分享成功回调
     */
    public static int ERR_OK = BaseResp.ErrCode.ERR_OK;
    /**
     * 微信分享取消回调
     */
    public static int ERR_USER_CANCEL = BaseResp.ErrCode.ERR_USER_CANCEL;
    /**
     * 微信权限拒绝回调
     */
    public static int ERR_AUTH_DENIED = BaseResp.ErrCode.ERR_AUTH_DENIED;
    /**
     * 微信不支持
     */
    public static int ERR_UNSUPPORT = BaseResp.ErrCode.ERR_UNSUPPORT;
    /**
     * 微信通用错误
     */
    public static int ERR_COMM = -6;
}
