package com.kj.kdff.app.entity;

/**
 * None of these fields has a getter or setter in this class.
 */
public class ZTExpress {

    private String Sender_address;//寄件人地址
    private String Sender_Phone;//寄件人电话
    private String Sender;//寄件人姓名
    private String Receiver_address;//收件人地址
    private String Receiver_Phone;//收件人电话
    private String Receiver;//收件人姓名
    private String siteName;//转运机构名称
    private String Barcode;//二维码
    private String orderCode;//指定单号
    /**
     * orderCodeNumber holds only the digit part of orderCode.
     */
    private String orderCodeNumber;//指定单号--的数字部分
    private String goodName;//物品名字
    private String goodName1;
    private String goodName2;
    private String price;//总合计
    private String wight;//重量
    private String payment;//到付
    private String date;//发货时间
    private String nowDate;//打印时间
    private String remark;//备注

}
