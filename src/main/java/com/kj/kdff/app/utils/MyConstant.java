/*
 * Holds app-wide constants: the log tag, int codes that pair startActivityForResult and permission
 * requests with their onActivityResult or permission callbacks, and a string key for login
 * settings. Each int here is distinct, which keeps the matching unambiguous when one screen
 * handles several codes.
 */
package com.kj.kdff.app.utils;

public class MyConstant {
    private MyConstant(){

    }
    /**
     * Tag passed to log output.
     */
    public static final String TAG = "kdfafa";

    /**打印连接码*/
    public static final int REQUEST_PRINT_CONNECT = 1010;
    //权限请求码
    public static final int REQUEST_PHONE_STATE = 1008;
    /**
     * Permission codes (1008, 1009, 1011) share the 1000–1030 range with the result codes, so
     * check the whole list before adding a new value.
     */
    public static final int REQUEST_REALNAME = 1009;
    public static final int REQUEST_BANK_CARD = 1011;


    //请求码
    public static final int RESULT_CODE_DESTINATION_SUCCESS = 1000;
    public static final int RESULT_CODE_WAYBILL_SCAN_SUCCESS = 1001;
    public static final int RESULT_CODE_RECEIPT_SUCCESS = 1002;
    public static final int SCAN_CODE = 1003;
    public static final int RESULT_CODE_MODIFY_RECEIVER_SUCCESS = 1004;
    public static final int RESULT_CODE_TAKE_PICTURE_SUCCESS = 1005;
    public static final int RESULT_CODE_CHOOSE_MONTHCODE_SUCCESS = 1006;
    public static final int RESULT_CODE_CHOOSE_COMPANY_SUCCESS = 1007;
    /**
     * The company and area codes use 2001 and 2002 instead of continuing the 10xx sequence.
     */
    public static final int RESULT_CODE_COMPANY_SUCCESS = 2001;//公司信息
    public static final int RESULT_CODE_AREA_SUCCESS = 2002;//省市区
    /**
     * 1012 sits between 1011 and 1013, so the 10xx values stay unique.
     */
    public static final int RESULT_CODE_PICK_PHOTO_SUCCESS = 1012;//获取一张照片请求码

    public static final int RESULT_CODE_BANKCARD_SUCCESS = 1013;//绑定银行卡
    public static final int RESULT_CODE_ACCEPT_SUCCESS = 1014;//订单揽件
    public static final int RESULT_CODE_PERMISSIONS = 1015;//获取权限

    //批量扫描
    public static final int RESULT_CODE_WAYBILL_BATCH_SCAN_SUCCESS = 1016;//订单批量扫描
    public static final int RESULT_CODE_SEND_AREA_SUCCESS = 1017;//所在区域返回
    public static final int RESULT_CODE_RECEIVER_AREA_SUCCESS = 1018;//目的区域返回
    //修改揽件人电话
    public static final int RESULT_CODE_MODIFY_POLICE_INFO_SUCCESS = 1019;
    //订单取消成功
    public static final int RESULT_CODE_ORDER_CANCEL = 1020;

    //批量接单
    public static final int RESULT_CODE_BATCH_SUCCESS = 1021;
    //转单页面成功返回
    public static final int RESULT_CODE_TURN_ORDER_SUCCESS = 1022;

    /**
     * 现金支付返货码
     */
    public static final int RESULT_CODE_PAY_ORDER_SUCCESS = 1023;

    /**
     * 调度站完结订单
     */
    public static final int RESULT_CODE_SET_DZMD_SUCCESS = 1024;
    /**
     * 派件员添加服务明细
     */
    public static final int RESULT_CODE_ADD_SECVICE_SUCCESS = 1025;

    /**
     * 选择支付方式
     */
    public static final int RESULT_CODE_PAY_WAY_SUCCESS = 1026;

    /**
     * 订单认证
     */
    public static final int RESULT_CODE_ORDER_REAL_NAME_SUCCESS = 1027;

    /**
     * 发件页面需要返回数据情况的返回码
     */
    public static final int RESULT_CODE_SEND_SUCCESS = 1028;
    /**
     * 收件人搜索返回码
     */
    public static final int RESULT_CODE_RECEIVER_SUCCESS = 1029;

    /**
     * 完善信息页面返回码
     */
    public static final int RESULT_CODE_INFORMATION_SUCCESS = 1030;



    //userinfo
    public static final String LOGIN_SET = "pos_login_set";

}
