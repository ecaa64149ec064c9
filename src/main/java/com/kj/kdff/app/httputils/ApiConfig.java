/*
 * Assembles the full request addresses the HTTP helpers post to, each by appending a fixed path to
 * a base address from BaseURLConfig; RegisterFragment, for example, hands Register to
 * HttpCommom.processCommom together with its parameter map. Every field is a static final String
 * evaluated once, in declaration order, when ApiConfig is first initialized. The base fields it
 * reads are not final, so the joins happen at run time, and whatever those fields hold at that
 * moment stays fixed in these constants for the life of the process.
 */
package com.kj.kdff.app.httputils;

/**
 * Holds no instance state. Reading any field triggers static initialization, which first
 * initializes BaseURLConfig because each initializer reads from it. A base field changed before
 * that first read shows up in every constant built from it; one changed after does not.
 */
public class ApiConfig {

	/**
	 * Copies the base field with no path appended, so logURL equals BaseURLConfig.logURL as it
	 * stood at initialization. Unlike the entries below, it does not start from MyURL; it and
	 * queryURL come from separate base fields.
	 */
	public static final String logURL = BaseURLConfig.logURL;

	/**
	 * Follows the same copy-at-initialization rule as logURL. ApiConfig.queryURL and
	 * BaseURLConfig.queryURL match only while nothing assigns the latter after ApiConfig has
	 * loaded.
	 */
	public static final String queryURL = BaseURLConfig.queryURL;

	// 注册
	public static final String Register = BaseURLConfig.MyURL
			+ "/Account/UserInfo/Register";
	// 密码登录接口
	public static final String LoginByPwd = BaseURLConfig.MyURL
			+ "/Account/UserInfo/LoginByPwd";

	/**
	 * Shares the /Account/UserInfo prefix with Register, LoginByPwd and GetUserSimpleInfo; only
	 * the last segment differs. Segments are appended exactly as typed, so the upper-case Account
	 * here and the lower-case account used by SendSms and UpdatePasswordByValidateCode both stay
	 * as written.
	 */
	public static final String LoginByValidateCode = BaseURLConfig.MyURL
			+ "/Account/UserInfo/LoginByValidateCode";

	// 获取登录快递员信息
	public static final String GetCourierInfo = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/GetCourierInfo";

	// 获取所有订单
	public static final String GetOrderList = BaseURLConfig.MyURL
			+ "/order/QueryOrder/GetSPBOrderList";

	// 获取订单详細信息
	public static final String QueryOrderDetail = BaseURLConfig.MyURL
			+ "/order/QueryOrder/QueryOrderDetail";

	// 修改订单状态
	public static final String SaveOrderStatus = BaseURLConfig.MyURL
			+ "/order/OrderManage/RecvOrder";

	// 收件客户列表
	public static final String CustomerList = BaseURLConfig.MyURL
			+ "/courier/Customer/GetSimpleList";

	// 收件客户变更
	public static final String CustomerChanged = BaseURLConfig.MyURL
			+ "/courier/Customer/CustomerChanged";
	// 粉丝列表
	public static final String FansList = BaseURLConfig.MyURL
			+ "/courier/Customer/FansList";

	// 获取全部待收款订单
	public static final String Order = BaseURLConfig.MyURL
			+ "/courier/StafferReceipts/Order";

	// 根据运单号获取联系人收款信息
	public static final String PayStatus = BaseURLConfig.MyURL
			+ "/courier/StafferReceipts/PayStatus";
	// 查询物流
	public static final String TrackQuery = BaseURLConfig.MyURL
			+ "/order/TrackQuery/Get";

	// 获取已收款订单详情
	public static final String GetOrderPayedDetails = BaseURLConfig.MyURL
			+ "/courier/StafferReceipts/GetReceipDetail";
	// 获取已收款订单列表
	public static final String GetOrderPayedList = BaseURLConfig.MyURL
			+ "/courier/StafferReceipts/GetReceiptList";

	// 一键揽件
	public static final String OneKeyTook = BaseURLConfig.MyURL
			+ "/order/OrderManage/SPBTook";

	// 查询是否可以一键揽件
	public static final String QueryTookCount = BaseURLConfig.MyURL
			+ "/order/QueryOrder/QueryTookCount";

	// 网点列表
	public static final String ServicePointsList = BaseURLConfig.MyURL
			+ "/courier/SearchCompany/ServicePointsList";
	// 获取发件网点id
	public static final String GetTargetPointList = BaseURLConfig.MyURL
			+ "/network/Points/GetMarkDestinationList";
	// 发送短信
	public static final String SendSms = BaseURLConfig.MyURL
			+ "/account/UserInfo/SendSms";

	// 忘记密码
	public static final String UpdatePasswordByValidateCode = BaseURLConfig.MyURL
			+ "/account/UserInfo/UpdatePasswordByValidateCode";

	// 绑定网点
	public static final String BindNetWork = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/BindNetWork";

	// 快递员取消订单
	public static final String CourierCancelOrder = BaseURLConfig.MyURL
			+ "/order/OrderManage/CourierCancelOrder";
	// 身份证识别
	public static final String OCRIDCard = BaseURLConfig.MyURL
			+ "/shipper/UserInfo/OCRIDCard";
	// 身份验证接口
	public static final String RealNameAuth = BaseURLConfig.MyURL
			+ "/shipper/UserInfo/RealNameAuth";

	// 获取月结编码
	public static final String GetMonthCode = BaseURLConfig.MyURL
			+ "/courier/SearchCompany/GetMonthCode";

	// 快递员员工卡申请列表

	public static final String StafferCardTypeLists = BaseURLConfig.MyURL
			+ "/courier/StafferCard/GetTypeList";

	// 提交申请
	public static final String Apply = BaseURLConfig.MyURL
			+ "/courier/StafferCard/Apply";

	// 卡信息列表

	public static final String GetCardList = BaseURLConfig.MyURL
			+ "/courier/StafferCard/GetCardList";

	// 查询卡详情
	public static final String CardDetails = BaseURLConfig.MyURL
			+ "/courier/StafferCard/GetDetails";

	// 受理绑定网点
	public static final String AcceptBindNetWork = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/AcceptBindNetWork";

	// 图片上传
	public static final String fileupload = BaseURLConfig.ImageURL
			+ "/fileupload.ashx";

	// 个人中心
	public static final String PersonalCenter = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/PersonalCenter";
	// 上传GPS
	public static final String uploadGps = BaseURLConfig.MyURL
			+ "/courier/Location/Upload";

	// 快递员版本升级列表
	public static final String GetVseriosn = BaseURLConfig.MyURL
			+ "/courier/App/GetVseriosn";

	// 修改快递员收件状态
	public static final String UpdateReciverState = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/UpdateReciverState";

	// 获取快递员收件状态
	public static final String GetReciverState = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/GetReciverState";

	// 揽件扫描
	public static final String RecvScan = BaseURLConfig.MyURL
			+ "/order/Scan/RecvScan";

	// 派件扫描
	public static final String DispatchScan = BaseURLConfig.MyURL
			+ "/order/Scan/DispatchScan";

	// 签收扫描
	public static final String SignScan = BaseURLConfig.MyURL
			+ "/order/Scan/SignScan";

	// 获取物料
	public static final String PrintUseMaterial = BaseURLConfig.MyURL
			+ "/order/OrderManage/PrintUseMaterial";

	/**
	 * Starts from MyURL with the /electronicsurface prefix, which it shares with
	 * GetStafferEleAccountInfo and SaveStafferEleAccountInfo further down. The constant name and
	 * the final path segment are the same string, GetSimpeInfo.
	 */
	public static final String GetSimpeInfo = BaseURLConfig.MyURL
			+ "/electronicsurface/ElectronicAccount/GetSimpeInfo";

	/**
	 * One of three constants on /courier/SearchCompany, along with ServicePointsList and
	 * GetMonthCode; only the trailing segment tells them apart.
	 */
	public static final String CompanyList = BaseURLConfig.MyURL
			+ "/courier/SearchCompany/CompanyList";

	/**
	 * The field name and the path differ: the request goes to GetSimpleInfo under
	 * /Account/UserInfo, so searching for the path string finds this constant while searching for
	 * the name alone does not.
	 */
	public static final String GetUserSimpleInfo = BaseURLConfig.MyURL
			+ "/Account/UserInfo/GetSimpleInfo";
	// 获取关联网点认证信息
	public static final String GetApplyBindInfo = BaseURLConfig.MyURL
			+ "/courier/StafferLogin/GetApplyBindInfo";
	// 消息列表
	public static final String GetMessageList = BaseURLConfig.MyURL
			+ "/courier/Message/GetMessageList";

	// 获取银行卡列表
	public static final String GetBankCardList = BaseURLConfig.MyURL
			+ "/courier/Finance/GetBankCardList";
	// 银行卡识别
	public static final String GetBankCardBin = BaseURLConfig.MyURL
			+ "/courier/Finance/GetBankCardBin";
	// 申请绑定银行卡
	public static final String ApplyBindBankCard = BaseURLConfig.MyURL
			+ "/courier/Finance/ApplyBindBankCard";
	// 确认绑定银行卡
	public static final String ConfirmBindBankCard = BaseURLConfig.MyURL
			+ "/courier/Finance/ConfirmBindBankCard";
	// 申请充值
	public static final String ApplyRecharge = BaseURLConfig.MyURL
			+ "/courier/Finance/ApplyRecharge";
	// 申请提现
	public static final String ApplyWithdraw = BaseURLConfig.MyURL
			+ "/courier/Finance/ApplyWithdraw";
	// 生成点钞编码参数详情
	public static final String GetStippleVasInfo = BaseURLConfig.MyURL
			+ "/courier/Finance/GetStippleVasInfo";
	// 转点钞编码
	public static final String TransferToStipple = BaseURLConfig.MyURL
			+ "/courier/Finance/TransferToStipple";
	// 快递员余额查询
	public static final String GetBalance = BaseURLConfig.MyURL
			+ "/courier/Finance/GetBalance";
	// 免密增值服务信息
	public static final String GetVASInfo = BaseURLConfig.MyURL
			+ "/courier/Finance/GetVASInfo";
	// 确认充值
	public static final String ConfirmRecharge = BaseURLConfig.MyURL
			+ "/courier/Finance/ConfirmRecharge";
	// 确认提现
	public static final String ConfirmWithdraw = BaseURLConfig.MyURL
			+ "/courier/Finance/ConfirmWithdraw";

	// 修改头像
	public static final String UpdateUserImg = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/UpdateUserImg";

	// 申请签约地址
	public static final String BuildSignContractUrl = BaseURLConfig.MyURL
			+ "/courier/Finance/BuildSignContractUrl";

	// 确认划入(TransferToStipple)点钞编码
	public static final String ConfirmTransfer = BaseURLConfig.MyURL
			+ "/courier/Finance/ConfirmTransfer";

	// 解绑银行卡
	public static final String UnbindBankCard = BaseURLConfig.MyURL
			+ "/courier/Finance/UnbindBankCard";

	// 变更手机号
	public static final String ApplyBindMobilePhone = BaseURLConfig.MyURL
			+ "/courier/Finance/ApplyBindMobilePhone";
	/**
	 * Completes a pair with ApplyBindMobilePhone under /courier/Finance, next to the bank card,
	 * recharge and withdraw entries, which also come as Apply and Confirm addresses. Nothing here
	 * fixes the order in which a pair is called; callers decide that.
	 */
	public static final String ConfirmBindMobilePhone = BaseURLConfig.MyURL
			+ "/courier/Finance/ConfirmBindMobilePhone";
	// 扫描二维码
	public static final String ScanQrcode = BaseURLConfig.MyURL
			+ "/order/QueryOrder/ScanQrcode";
	// 获取订单地址信息接口
	public static final String GetOrderAddressInfo = BaseURLConfig.MyURL
			+ "/order/Police/GetOrderAddressInfo";
	// 保存订单地址信息接口
	public static final String SaveOrderAddressInfo = BaseURLConfig.MyURL
			+ "/order/Police/SaveOrderAddressInfo";
	// 快递员绑定搜索的网点接口
	public static final String SearchePointUrl = BaseURLConfig.MyURL
			+ "/courier/app/SearchePointUrl";
	// 上传经纬度接口
	public static final String Current = BaseURLConfig.MyURL
			+ "/courier/Location/Current";

	// 修改工号
	public static final String UpdateStaffMonthCode = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/UpdateStaffMonthCode";

	// 获取电子面单 CPCL 指令文本
	public static final String GetOrderCPCL = BaseURLConfig.MyURL
			+ "/order/QueryOrder/GetOrderCPCL";
	// 获取电子面单 CPCL 模板指令文本
	public static final String GetOrderCPCLTemp = BaseURLConfig.MyURL
			+ "/order/QueryOrder/GetOrderCPCLTemp";

	// 获取网点职员列表
	public static final String GetStafferSimpleList = BaseURLConfig.MyURL
			+ "/courier/ExpStaffers/GetStafferSimpleList";
	// 配送订单
	public static final String DistributionOrder = BaseURLConfig.MyURL
			+ "/order/OrderManage/DistributionOrder";

	// 获取职员电子面单信息
	public static final String GetStafferEleAccountInfo = BaseURLConfig.MyURL
			+ "/electronicsurface/ElectronicAccount/GetStafferEleAccountInfo";
	// 保存职员电子面单
	public static final String SaveStafferEleAccountInfo = BaseURLConfig.MyURL
			+ "/electronicsurface/ElectronicAccount/SaveStafferEleAccountInfo";

	// 获取活动中心页面接口
	public static final String ActivityCenter = BaseURLConfig.MyURL
			+ "/courier/App/H5Url?type=Activity";

	// 获取申请员工卡页面接口
	public static final String ApplyCard = BaseURLConfig.MyURL
			+ "/courier/App/H5Url?type=ApplyCard";
	// 提交反馈意见
	public static final String AddFeedBack = BaseURLConfig.MyURL
			+ "/courier/App/AddFeedBack";
	// 获取待接收订单集合
	public static final String GetOrderGroupList = BaseURLConfig.MyURL
			+ "/order/OrderGroup/GetOrderList";
	// 获取规则的订单号集合
	public static final String GetOrderSingleList = BaseURLConfig.MyURL
			+ "/order/OrderGroup/GetOrderSingleList";
	// 批量接单
	public static final String AcceptOrders = BaseURLConfig.MyURL
			+ "/order/OrderGroup/AcceptOrders";

	// 批量揽件
	public static final String TookOrders = BaseURLConfig.MyURL
			+ "/order/OrderGroup/TookOrders";
	// 单个揽件
	public static final String TookOneOrder = BaseURLConfig.MyURL
			+ "/order/OrderGroup/TookOneOrder";
	// 批量收款
	public static final String ReceiptOrders = BaseURLConfig.MyURL
			+ "/order/OrderGroup/ReceiptOrders";
	// 批量打印
	public static final String PrintOrders = BaseURLConfig.MyURL
			+ "/order/OrderGroup/PrintOrders";

	// 获取单号
	public static final String GetExpNo = BaseURLConfig.MyURL
			+ "/order/OrderGroup/GetExpNo";
	// 小程序下单
	public static final String AddOrderBySmallRoutine = BaseURLConfig.MyURL
			+ "/order/AddOrder/AddOrderBySmallRoutine";

	// 修改服务
	public static final String UpdateServices = BaseURLConfig.MyURL
			+ "/courier/BasicInfo/UpdateServices";

	// 是否有权限推荐朋友
	public static final String GetServiceInfo = BaseURLConfig.MyURL
			+ "/network/EmployeesInfo/GetServiceInfo";

	// 客户变更
	public static final String UpdateInfo = BaseURLConfig.MyURL
			+ "/courier/Customer/UpdateInfo";

	// 小区集合
	public static final String GetComplexList = BaseURLConfig.MyURL
			+ "/courier/Customer/GetComplexList";

	// 首页
	public static final String HomeInfo = BaseURLConfig.MyURL
			+ "/courier/App/HomeInfo";
	// 获取关联网点列表
	public static final String NetWorkGetBindList = BaseURLConfig.MyURL
			+ "/network/MutilLogin/GetBindList";
	// 绑定网点
	public static final String BindCurrentPoint = BaseURLConfig.MyURL
			+ "/network/MutilLogin/BindCurrentPoint";

	// 查询当前网点信息
	public static final String SearcheApplyPoints = BaseURLConfig.MyURL
			+ "/network/Points/SearcheApplyPoints";

	// 获取用户授权状态
	public static final String GetStafferState = BaseURLConfig.MyURL
			+ "/network/MutilLogin/GetStafferState";
	// 提交基本信息
	public static final String AddBasicInformation = BaseURLConfig.MyURL
			+ "/network/ApplyDotShop/AddBasicInformation";

	// 判断是否有上月半单账单

	public static final String GetDotUserOwnSinglePackage = BaseURLConfig.MyURL
			+ "/network/DotPackageShop/GetDotUserOwnSinglePackage";

	// 获取套餐包
	public static final String GetSinglePackageSeriesList = BaseURLConfig.MyURL
			+ "/network/DotPackageShop/GetSinglePackageSeriesList";
	// 半单订单提交

	public static final String DotUserPackageOrderSubmission = BaseURLConfig.MyURL
			+ "/network/DotPackageShop/DotUserPackageSPBOrderSubmission";
	// 半单订单查询
	public static final String GetOrderFlowRecord = BaseURLConfig.MyURL
			+ "/network/DotPackageShop/GetOrderFlowRecord";

	// 半单订单查询
	public static final String SelectOrderRecordList = BaseURLConfig.MyURL
			+ "/network/DotPackageShop/SelectOrderRecordList";

	/**
	 * Closes the /network/DotPackageShop group. The two entries just above it carry the same label
	 * yet point at different actions, GetOrderFlowRecord and SelectOrderRecordList, so the path is
	 * what tells them apart.
	 */
	public static final String CallbackSingleAuthorization = BaseURLConfig.MyURL
			+ "/network/DotPackageShop/CallbackSingleAuthorization";

	/**
	 * Starts from TOKER_URL_H5 rather than MyURL. Everything from the # onward is a URL fragment,
	 * which HTTP clients do not send to the server. Query parameters meant for the server would
	 * therefore have to go before the #.
	 */
	public static final String ADD_FRIEND_URL = BaseURLConfig.TOKER_URL_H5
			+ "/#/add-friend";

	/**
	 * Starts from TOKER_URL, a separate base field from TOKER_URL_H5, so this request and
	 * ADD_FRIEND_URL can point at different hosts. ActivityCenter and ApplyCard above already end
	 * in a query string (?type=...), so any further parameter appended to them must begin with &
	 * rather than ?. The two payment entries that follow use WEIXIN_URL.
	 */
	public static final String GetFriendCustomers = BaseURLConfig.TOKER_URL
			+ "/EightMillion/GetFriendCustomers";

	// 微信支付统一下单
	public static final String WeixinAppPay = BaseURLConfig.WEIXIN_URL
			+ "/api/Weixin/AppPay";

	// 微信支付通知接口
	public static final String WeixinPaySuccess = BaseURLConfig.WEIXIN_URL
			+ "/api/Weixin/PaySuccess";
	/**
	 * 是否有权限推荐朋友
	 */
	public static final String GetServiceInfoNew = BaseURLConfig.MyURL
			+ "/network/Staffer/GetServices";

	/**
	 * 保存实名订单
	 */
	public static final String AddEditExpOrderRealName = BaseURLConfig.MyURL
			+ "/order/ExpOrderRealName/AddEditExpOrderRealName";

	/**
	 * 选择实名信息
	 */
	public static final String ChoiceRealNameInformation = BaseURLConfig.MyURL
			+ "/shipper/SenderRealNameInformation/ChoiceRealNameInformation";
	/**
	 * 获取实名信息列表
	 */
	public static final String GetRealNameInformationList = BaseURLConfig.MyURL
			+ "/shipper/SenderRealNameInformation/GetRealNameInformationList";
}
