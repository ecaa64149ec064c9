/*
 * Carries one courier's profile and account data as strings, plus a UrlInfo object, filled by its
 * only constructor and then adjusted through setters. Most accessors store and return fields
 * unchanged. A few getters normalize on read and write the result back into the field: province,
 * city, area, courier service and service remark turn a value judged empty into "", and point name
 * and express company lose every ASCII space. Because those getters mutate the field, a later read
 * sees the normalized value even if nothing was set in between. Fields outside the constructor's
 * argument list stay null until their setters are called.
 */
package com.kj.kdff.app.entity;

import com.caldeto.mylib.common.StringUtils;

public class ServiceStaffers {

    private String StaffId;  //server
    private String Tel;    //tel
    private String Man;        //userName
    private String StippleGuid; //toutResCode
    private String CompanyGuid;
    private String PointName;  //网点名称
    private String UserImg;  //头像地址（URL)
    private String UserID ;  //userCode
    private String IsBindNetWork;
    private String Message;   //结果描述
    private String StatusCode;  //错误代码
    private String IsCertificate;
    private String ExpCompany;   //所属快递公司
    private String IsReceiveOrder; // 已领单
    private String CashSum;
    private String QRCodeURL;
    private String SendRange;       //派件范围，
    private String CourierService;  //派件大类（普件、快件、同城、大件）
    private String StippleCode;
    private String ProvinceName;
    private String CityName;
    private String AreaName;
    private String IdentityNo;   // 身份证
    private String ExpCode;
    private String UserName;
    private String RoseCode;
    /**
     * The field shares its type's name, and in expression context the simple name UrlInfo resolves
     * to this field, so a static member of the UrlInfo type would need its qualified name inside
     * this class.
     */
    private UrlInfo UrlInfo;        // 连接信息
    private String ServiceRemark;

    public UrlInfo getUrlInfo() {
        return UrlInfo;
    }

    public void setUrlInfo(UrlInfo urlInfo) {
        UrlInfo = urlInfo;
    }

    public String getRoseCode() {
        return RoseCode;
    }

    public void setRoseCode(String roseCode) {
        RoseCode = roseCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getExpCode() {
        return ExpCode;
    }

    public void setExpCode(String expCode) {
        ExpCode = expCode;
    }

    public String getProvinceName() {
        // Normalizes on read: when StringUtils.empty reports the value empty, the field itself is
        // overwritten with "" before returning, so this and every later read give "" until a
        // setter stores something else.
        if(StringUtils.empty(ProvinceName)){
            ProvinceName = "";
        }
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityName() {
        // Same empty-to-"" write-back as getProvinceName, applied to CityName.
        if(StringUtils.empty(CityName)){
            CityName = "";
        }
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        // Same write-back for AreaName; setAreaName can still store an empty value, which only the
        // next get replaces.
        if(StringUtils.empty(AreaName)){
            AreaName = "";
        }
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getStippleCode() {
        return StippleCode;
    }

    public void setStippleCode(String stippleCode) {
        StippleCode = stippleCode;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getMan() {
        return Man;
    }

    public void setMan(String man) {
        Man = man;
    }

    public String getStippleGuid() {
        return StippleGuid;
    }

    public void setStippleGuid(String stippleGuid) {
        StippleGuid = stippleGuid;
    }

    public String getCompanyGuid() {
        return CompanyGuid;
    }

    public void setCompanyGuid(String companyGuid) {
        CompanyGuid = companyGuid;
    }

    /**
     * ProvinceId, CityId and AreaId are not constructor parameters, so they stay null until their
     * setters run, and the name getters above never consult them.
     */
    private String ProvinceId;
    private String CityId;
    private String AreaId;

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getSendRange() {
        return SendRange;
    }

    public void setSendRange(String sendRange) {
        SendRange = sendRange;
    }

    /**
     * Declared above its field, which Java allows for methods. StaffCode is not set by the
     * constructor, so this returns null until setStaffCode runs.
     */
    public String getStaffCode() {
        return StaffCode;
    }

    public void setStaffCode(String staffCode) {
        StaffCode = staffCode;
    }

    private String StaffCode;   //快递员工号
    public String getPointName() {
        // Stripping runs only when StringUtils.empty reports a value. For example, "A B  C"
        // becomes "ABC". replaceAll treats its first argument as a regex matching one ASCII space,
        // so tabs and full-width spaces remain.
        if (!StringUtils.empty(PointName)) {
            // Writes the stripped text back, so later calls return the compact form without
            // redoing the work on already-clean text.
            PointName = PointName.replaceAll(" ", "");
        }
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getIdentityNo() {
        return IdentityNo;
    }

    public void setIdentityNo(String identityNo) {
        IdentityNo = identityNo;
    }

    /**
     * Address, LimitAmount, LastUpdateTime and IsCollection are reachable only through their
     * setters, and the constructor leaves all four null.
     */
    private String Address;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * LimitAmount is a String, so any numeric comparison needs parsing by the caller, and a
     * non-numeric value would fail there.
     */
    private String LimitAmount;

    public String getLimitAmount() {
        return LimitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        LimitAmount = limitAmount;
    }

    private String LastUpdateTime;  //服务器最后更新时间

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    private String IsCollection;  //当天是否揽件（1已揽件，0未揽件）

    public String getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(String isCollection) {
        IsCollection = isCollection;
    }

    /**
     * 是否进行了实名认证
     */
    public String getIsCertificate() {
        return IsCertificate;
    }

    public void setIsCertificate(String isCertificate) {
        IsCertificate = isCertificate;
    }


    public String getUserImg() {
        return UserImg;
    }

    public void setUserImg(String userImg) {
        UserImg = userImg;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * 个推管理角色ID
     */
    public String getRoseID() {
        return RoseID;
    }

    public void setRoseID(String roseID) {
        RoseID = roseID;
    }

    /**
     * 用户密码
     */
    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    /**
     * 所属区域
     */
    public String getMonthCode() {
        return MonthCode;
    }
    
    public void setMonthCode(String monthCode) {
        MonthCode = monthCode;
    }

    /**
     * Coordinates are held as text, and no parsing or range check happens in these accessors.
     */
    public String getLcX() {
        return LcX;
    }

    public void setLcX(String lcX) {
        LcX = lcX;
    }

    public String getLcY() {
        return LcY;
    }

    public void setLcY(String lcY) {
        LcY = lcY;
    }

    public String getUserCardTypeID() {
        return UserCardTypeID;
    }

    public void setUserCardTypeID(String userCardTypeID) {
        UserCardTypeID = userCardTypeID;
    }

    public String getIsBindNetWork() {
        return IsBindNetWork;
    }

    public void setIsBindNetWork(String isBindNetWork) {
        IsBindNetWork = isBindNetWork;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getExpCompany() {
        // Same in-place ASCII space removal as getPointName, applied to ExpCompany; an empty value
        // is returned untouched.
        if (!StringUtils.empty(ExpCompany)) {
            ExpCompany = ExpCompany.replaceAll(" ", "");
        }
        return ExpCompany;
    }

    public void setExpCompany(String expCompany) {
        ExpCompany = expCompany;
    }

    public String getIsReceiveOrder() {
        return IsReceiveOrder;
    }

    public void setIsReceiveOrder(String isReceiveOrder) {
        IsReceiveOrder = isReceiveOrder;
    }

    public String getCustomerCount() {
        return CustomerCount;
    }

    public void setCustomerCount(String customerCount) {
        CustomerCount = customerCount;
    }

    public String getFansCount() {
        return FansCount;
    }

    public void setFansCount(String fansCount) {
        FansCount = fansCount;
    }

    public String getCashSum() {
        return CashSum;
    }

    public void setCashSum(String cashSum) {
        CashSum = cashSum;
    }

    public String getTakeParsCount() {
        return TakeParsCount;
    }

    public void setTakeParsCount(String takeParsCount) {
        TakeParsCount = takeParsCount;
    }

    public String getTakedParsCount() {
        return TakedParsCount;
    }

    public void setTakedParsCount(String takedParsCount) {
        TakedParsCount = takedParsCount;
    }

    public String getQRCodeURL() {
        return QRCodeURL;
    }

    /**
     * The parameter shares the field's name, so this. is required, and a bare assignment would
     * only reassign the parameter.
     */
    public void setQRCodeURL(String QRCodeURL) {
        this.QRCodeURL = QRCodeURL;
    }

    /**
     * 个推管理角色ID
     */
    private String RoseID;

    /**
     * 用户密码
     */
    private String Pwd;

    /**
     * 所属区域
     */
    private String MonthCode;

    /**
     * GPS 纬度
     */
    private String LcX;

    /**
     * GPS 经度
     */
    private String LcY;

    /**
     * 卡类型区分
     */
    private String UserCardTypeID;

    /**
     * These four counts are Strings with no default, and they are outside the constructor, so they
     * stay null until set.
     */
    private String CustomerCount;
    private String FansCount;
    private String TakeParsCount;
    private String TakedParsCount;


    /**
     * CardURL is set only through setCardURL, so this returns null before that call.
     */
    public String getCardURL() {
        return CardURL;
    }

    public void setCardURL(String cardURL) {
        CardURL = cardURL;
    }

    //url 头像
    private String CardURL;


    public String getCourierService() {
        // Same empty-to-"" write-back as getProvinceName, applied to CourierService.
        if(StringUtils.empty(CourierService))
        {
            CourierService = "";
        }

        return CourierService;
    }

    public void setCourierService(String courierService) {
        CourierService = courierService;
    }

    public String getServiceRemark() {
        // Same write-back for ServiceRemark, which the constructor fills from its last argument.
        if(StringUtils.empty(ServiceRemark))
        {
            ServiceRemark="";
        }
        return ServiceRemark;
    }

    public void setServiceRemark(String serviceRemark) {
        ServiceRemark = serviceRemark;
    }

    /**
     * This is the only constructor, so Java supplies no no-argument one. Every instance starts
     * from these 28 values in this order, and because almost all of them are Strings, swapping two
     * arguments still compiles.
     */
    public ServiceStaffers(String staffId, String tel, String man, String stippleGuid, String companyGuid, String pointName, String userImg, String userID, String isBindNetWork, String message, String statusCode, String isCertificate, String expCompany, String isReceiveOrder, String cashSum, String QRCodeURL,String sendRange,String courierService  , String stippleCode,
                           String ProvinceName, String CityName, String AreaName ,String IdentityNo,String ExpCode,String UserName,String RoseCode,UrlInfo urlInfo,String ServiceRemark) {
        StaffId = staffId;
        Tel = tel;
        Man = man;
        StippleGuid = stippleGuid;
        CompanyGuid = companyGuid;
        PointName = pointName;
        UserImg = userImg;
        UserID = userID;
        IsBindNetWork = isBindNetWork;
        Message = message;
        StatusCode = statusCode;
        IsCertificate = isCertificate;
        ExpCompany = expCompany;
        IsReceiveOrder = isReceiveOrder;
        CashSum = cashSum;
        // Parameter QRCodeURL shadows the field, hence this.; the this. assignments below exist
        // for the same reason, since their capitalized parameters match field names exactly.
        this.QRCodeURL = QRCodeURL;
        SendRange=sendRange;
        CourierService=courierService;
        StippleCode=stippleCode;
        this.ProvinceName = ProvinceName;
        this.CityName = CityName;
        this.AreaName = AreaName;
        this.IdentityNo = IdentityNo;
        this.ExpCode = ExpCode;
        this.UserName = UserName;
        this.RoseCode = RoseCode;
        // The parameter urlInfo differs from the field by case, so no this. is needed. The stored
        // object is the caller's own reference, not a copy.
        UrlInfo=urlInfo;
        this.ServiceRemark=ServiceRemark;
    }


}
