/*
 * Process-wide mutable session state held in static fields and read and written directly, without
 * synchronization. ExitLoginUtil resets stafferState, token, userInfo and staffers, and clears
 * destinationList on logout. The other fields keep their values across that reset.
 */
package com.kj.kdff.app.utils;

import com.kj.kdff.app.bean.response.StafferStateInfo;
import com.kj.kdff.app.entity.Balance;
import com.kj.kdff.app.entity.BankCardInfo;
import com.kj.kdff.app.entity.BindPoint;
import com.kj.kdff.app.entity.Destination;
import com.kj.kdff.app.entity.ServiceStaffers;
import com.kj.kdff.app.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyDataUtils {
    private MyDataUtils() {

    }

    /**
     * 用户信息
     */
    public static UserInfo userInfo = null;
    /**
     * ExitLoginUtil.exitLogin takes the push alias from this field's user name.
     */
    public static ServiceStaffers staffers = null;
    public static Balance fundInfo;

    /**
     * 员工状态
     */
    public static StafferStateInfo stafferState = null;
    /**
     * Not reset by ExitLoginUtil on logout.
     */
    public static BindPoint bindPoint = null;

    public static BankCardInfo bankCardInfo = null;//绑定银行卡信息

    /**
     * token
     */
    public static String token = "";
    /**
     * 选指定的订单是否可以接单  true 可以 false  不可以
     */
    public static boolean isCollected = false;

    /**
     * 目的地集合
     */
    public static List<Destination> destinationList = new ArrayList<>();
    //客服电话
    public static String servicePhone = "000-00000000";
    public static String tel;
    /**是否上传gps true 上班途中轨迹 false  下班上传途中轨迹*/
    public static boolean isUpLoad = true;

}
