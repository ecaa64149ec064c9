package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Courier, point and binding endpoints: the courier profile, the list of bound points and the
 * choice of the current one, the derived staffer state, companies, the claim search and
 * application, confirming a binding, the personal centre and home counters, the courier's
 * position, and the services and QR code of the courier's order card.
 */
final class StafferArea implements Area {

    /** QR images of the couriers' order links: /file/qrcode/{StaffId}.png. Not an ApiConfig path. */
    static final String QR = StandInServer.FILE + "/qrcode/";

    /** The service catalogue: name and IsEnabled (whether a courier may pick it for the QR card). */
    private static final String[][] SERVICES = {{"普件", "false"}, {"快件", "true"}, {"同城", "true"}, {"大件", "true"}};

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/courier/BasicInfo/GetCourierInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                courierInfo(c);
            }
        });
        server.route("/network/MutilLogin/GetBindList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                bindList(c);
            }
        });
        server.route("/network/MutilLogin/BindCurrentPoint", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                bindCurrentPoint(c);
            }
        });
        server.route("/network/MutilLogin/GetStafferState", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                State.Staff s = st.currentStaff(c.session(), c.param("StaffId"), c.param("StippleGuid"));
                c.ok(stafferState(s));
            }
        });
        server.route("/courier/SearchCompany/CompanyList", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                companyList(c);
            }
        });
        server.route("/network/Points/SearcheApplyPoints", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                searchApplyPoints(c);
            }
        });
        server.route("/network/ApplyDotShop/AddBasicInformation", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                addBasicInformation(c);
            }
        });
        server.route("/courier/BasicInfo/BindNetWork", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                bindNetWork(c);
            }
        });
        server.route("/courier/StafferLogin/GetApplyBindInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                applyBindInfo(c);
            }
        });
        server.route("/courier/BasicInfo/AcceptBindNetWork", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                acceptBind(c);
            }
        });
        server.route("/courier/BasicInfo/UpdateUserImg", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                updateUserImg(c);
            }
        });
        server.route("/courier/BasicInfo/PersonalCenter", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                personalCenter(c);
            }
        });
        server.route("/courier/App/HomeInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                homeInfo(c);
            }
        });
        server.route("/courier/Location/Upload", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                uploadPosition(c);
            }
        });
        server.route("/courier/Location/Current", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                currentPosition(c);
            }
        });
        server.route("/courier/BasicInfo/GetReciverState", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                receiveState(c, false);
            }
        });
        server.route("/courier/BasicInfo/UpdateReciverState", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                receiveState(c, true);
            }
        });
        server.route("/network/Points/GetMarkDestinationList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                destinations(c);
            }
        });
        server.route("/courier/SearchCompany/GetMonthCode", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                monthCodes(c);
            }
        });
        server.route("/courier/ExpStaffers/GetStafferSimpleList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                colleagues(c);
            }
        });
        server.route("/courier/SearchCompany/ServicePointsList", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                servicePoints(c);
            }
        });
        server.route("/courier/app/SearchePointUrl", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                searchPage(c);
            }
        });
        server.route("/network/Staffer/GetServices", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                services(c);
            }
        });
        server.route("/courier/BasicInfo/UpdateServices", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                updateServices(c);
            }
        });
        server.routePrefix(QR, false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                String name = c.path().substring(c.path().lastIndexOf('/') + 1);
                State.Staff s = name.endsWith(".png") ? st.staff.get(name.substring(0, name.length() - 4)) : null;
                if (s == null) {
                    c.fail(404, "404 Not Found");
                } else {
                    c.send(200, "image/png", PaymentArea.qrPng(shopUrl(c, s)));
                }
            }
        });
    }

    // ------------------------------------------------------------------ derived values

    static String bindStatus(State.Staff s) {
        switch (s.status) {
            case BOUND:
                return "1";
            case UNBOUND:
                return "2";
            default:
                return "0";
        }
    }

    static String auditStatus(State.Staff s) {
        switch (s.status) {
            case APPLIED:
                return "1";
            case RETURNED:
                return "3";
            default:
                return "0";
        }
    }

    /** The notice the app shows for the record's state (the first rule that fails, or the expiry). */
    private String message(State.Staff s) {
        State.Point p = st.point(s.StippleGuid);
        if (!p.enabled) {
            return p.disabledMessage.isEmpty() ? "该网点已停用" : p.disabledMessage;
        }
        switch (s.status) {
            case RETURNED:
            case UNBOUND:
                return "您在该网点的绑定申请未通过，请重新认领网点";
            case NEED_CONFIRM:
                return "网点“" + p.PointName + "”已为您添加账号，请确认绑定";
            case APPLIED:
                return "您的绑定申请正在等待网点审核，请耐心等待";
            default:
                break;
        }
        if (!st.memberActive(p)) {
            return p.memberExpiresAt == 0 ? "网点尚未开通会员，购买会员后即可使用全部功能"
                    : "网点会员已过期，续费后即可继续使用";
        }
        return "网点会员有效期至" + State.day(p.memberExpiresAt);
    }

    /** StafferStateInfo for the record; a user without any record may claim a point. */
    private Map<String, Object> stafferState(State.Staff s) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (s == null) {
            r.put("IsBind", false);
            r.put("IsNormal", false);
            r.put("IsPointEnabled", true);
            r.put("IsReApply", true);
            r.put("IsNeedConfirm", false);
            r.put("IsAuditing", false);
            r.put("IsBuy", false);
            r.put("IsPointCertificate", false);
            r.put("IsBoss", false);
            r.put("Messsage", "您还没有绑定网点，请先认领网点");
            return r;
        }
        State.Point p = st.point(s.StippleGuid);
        State.User u = st.users.get(s.UserID);
        r.put("StippleGuid", s.StippleGuid);
        r.put("StaffId", s.StaffId);
        r.put("_BindStatus", Integer.parseInt(bindStatus(s)));
        r.put("_AuditStatus", Integer.parseInt(auditStatus(s)));
        r.put("_BindAuditStatus", Integer.parseInt(auditStatus(s)));
        r.put("_IsCertificate", p.certified ? 1 : 0);
        r.put("_IsEnable", p.enabled ? 1 : 0);
        r.put("_HasExpired", p.memberExpiresAt != 0 && !st.memberActive(p));
        r.put("_IsAuth", "1".equals(u.IsCertificate));
        r.put("IsBind", s.status == State.StaffStatus.BOUND);
        r.put("IsPointEnabled", p.enabled);
        r.put("IsReApply", s.status == State.StaffStatus.RETURNED || s.status == State.StaffStatus.UNBOUND);
        r.put("IsNeedConfirm", s.status == State.StaffStatus.NEED_CONFIRM);
        r.put("IsNormal", st.normal(s));
        r.put("IsAuditing", s.status == State.StaffStatus.APPLIED);
        r.put("IsBuy", st.memberActive(p));
        r.put("IsPointCertificate", p.certified);
        r.put("IsBoss", s.boss);
        r.put("Messsage", message(s));
        return r;
    }

    /** Links the app shows or shares for the courier's point. */
    private Map<String, Object> urlInfo(Call c, State.Staff s) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (s == null) {
            r.put("CardQRCode", "");
            r.put("PcShop", "");
            r.put("WxaPath", "");
            r.put("WapShop", "");
            return r;
        }
        State.Point p = st.point(s.StippleGuid);
        r.put("CardQRCode", "");
        r.put("PcShop", c.base() + StandInServer.H5 + "/shop?StippleCode=" + p.StippleCode);
        r.put("WxaPath", "pages/index/index?StaffId=" + s.StaffId);
        r.put("WapShop", shopUrl(c, s));
        return r;
    }

    /** The courier's order link (UrlInfo.WapShop). */
    private static String shopUrl(Call c, State.Staff s) {
        return c.base() + StandInServer.H5 + "/shop?StaffId=" + s.StaffId;
    }

    // ------------------------------------------------------------------ endpoints

    /** Source=SPB: ServiceStaffers for the current record (user fields only when there is none). */
    private void courierInfo(Call c) throws IOException {
        State.User u = st.user(c.session());
        State.Staff s = st.currentStaff(c.session());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("UserID", u.UserID);
        r.put("UserName", u.UserName);
        r.put("Tel", u.Tel);
        r.put("UserImg", u.UserImg);
        r.put("IsCertificate", u.IsCertificate);
        r.put("IdentityNo", u.IdentityNo == null ? "" : u.IdentityNo);
        r.put("CashSum", State.money(u.availableCents));
        r.put("QRCodeURL", s == null ? "" : c.base() + QR + s.StaffId + ".png");
        r.put("UrlInfo", urlInfo(c, s));
        if (s == null) {
            r.put("Man", u.Man);
            r.put("IsBindNetWork", "0");
            r.put("Message", "您还没有绑定网点，请先认领网点");
            c.ok(r);
            return;
        }
        State.Point p = st.point(s.StippleGuid);
        State.Company co = st.company(p.CompanyGuid);
        r.put("StaffId", s.StaffId);
        r.put("StippleGuid", s.StippleGuid);
        r.put("CompanyGuid", p.CompanyGuid);
        r.put("Man", s.Man.isEmpty() ? u.Man : s.Man);
        r.put("PointName", p.PointName);
        r.put("StippleCode", p.StippleCode);
        r.put("StaffCode", s.StaffCode);
        r.put("ExpCompany", co.ExpCompany);
        r.put("ExpCode", co.ExpCode);
        r.put("RoseCode", s.RoseCode);
        r.put("ProvinceId", p.ProvinceId);
        r.put("ProvinceName", p.ProvinceName);
        r.put("CityId", p.CityId);
        r.put("CityName", p.CityName);
        r.put("AreaId", p.AreaId);
        r.put("AreaName", p.AreaName);
        r.put("Address", p.Address);
        r.put("SendRange", p.SendRange);
        r.put("IsBindNetWork", s.status == State.StaffStatus.BOUND ? "1" : "0");
        r.put("Message", message(s));
        r.put("IsReceiveOrder", s.IsReceiveOrder);
        r.put("CourierService", s.CourierService);
        r.put("ServiceRemark", s.ServiceRemark);
        r.put("LastUpdateTime", State.format(st.now()));
        c.ok(r);
    }

    /** {Source}: every point the user has a record at. */
    private void bindList(Call c) throws IOException {
        State.Staff current = st.currentStaff(c.session());
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Staff s : st.staffOf(c.session().userId)) {
            State.Point p = st.point(s.StippleGuid);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("StippleGuid", s.StippleGuid);
            r.put("StaffId", s.StaffId);
            r.put("StippleCode", p.StippleCode);
            r.put("PointName", p.PointName);
            r.put("IsNormal", String.valueOf(st.normal(s)));
            r.put("IsDefault", s == current ? "1" : "0");
            r.put("BindStatus", bindStatus(s));
            r.put("PointStatus", p.enabled ? "1" : "0");
            r.put("ServiceStatus", st.memberActive(p) ? "1" : "0");
            r.put("Message", message(s));
            r.put("IsPointEnable", p.enabled);
            list.add(r);
        }
        c.ok(list);
    }

    /** {Source, StippleGuid?, StaffId?}: makes that record the session's current one. */
    private void bindCurrentPoint(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), c.param("StaffId"), c.param("StippleGuid"));
        if (s == null) {
            c.refuse("没有找到您在该网点的绑定信息");
            return;
        }
        c.session().staffId = s.StaffId;
        State.Point p = st.point(s.StippleGuid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("StippleGuid", s.StippleGuid);
        r.put("StaffId", s.StaffId);
        r.put("CompanyGuid", p.CompanyGuid);
        r.put("StippleName", p.PointName);
        r.put("StippleCode", p.StippleCode);
        r.put("BindStatus", bindStatus(s));
        r.put("AuditStatus", auditStatus(s));
        r.put("IsNormal", s.status == State.StaffStatus.BOUND && p.enabled);
        r.put("IsReApply", s.status == State.StaffStatus.RETURNED);
        r.put("IsNeedConfirm", s.status == State.StaffStatus.NEED_CONFIRM);
        r.put("Messsage", message(s));
        c.ok(r);
    }

    /** PageIndex, PageSize: every company. */
    private void companyList(Call c) throws IOException {
        List<Map<String, Object>> all = new ArrayList<>();
        for (State.Company co : st.companies.values()) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("CompanyGuid", co.CompanyGuid);
            r.put("ExpCode", co.ExpCode);
            r.put("ExpCompany", co.ExpCompany);
            r.put("ExpLogo", co.ExpLogo);
            r.put("ExpTel", co.ExpTel);
            all.add(r);
        }
        c.ok(Paging.page(all, c.pageIndex(), c.pageSize(20)));
    }

    /**
     * ClaimRequest {ProvinceId, CityId, AreaId, ProvinceName, CityName ("" when it is the
     * province), AreaName, CompanyGuid, ExpName, Keywords, PageIndex, PageSize}: the enabled
     * points of the company in that city whose name, code or address contains the keywords.
     */
    private void searchApplyPoints(Call c) throws IOException {
        String company = c.text("CompanyGuid");
        String keywords = c.text("Keywords").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (State.Point p : st.points.values()) {
            if (!p.enabled || (!company.isEmpty() && !company.equals(p.CompanyGuid)) || !inPlace(c, p)) {
                continue;
            }
            if (!keywords.isEmpty() && !p.PointName.toLowerCase().contains(keywords)
                    && !p.StippleCode.toLowerCase().contains(keywords) && !p.Address.toLowerCase().contains(keywords)) {
                continue;
            }
            int count = 0;
            for (State.Staff s : st.staff.values()) {
                if (s.StippleGuid.equals(p.StippleGuid) && s.status == State.StaffStatus.BOUND) {
                    count++;
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("StippleGuid", p.StippleGuid);
            r.put("PointName", p.PointName);
            r.put("StippleCode", p.StippleCode);
            r.put("Address", p.ProvinceName + p.CityName + p.AreaName + p.Address);
            r.put("StippleNumber", String.valueOf(count));
            r.put("Mobile", p.Mobile);
            r.put("ClaimState", p.certified || p.bossStaffId != null ? "1" : "0");
            r.put("AppealState", "0");
            r.put("CertificateState", p.certified ? "1" : "0");
            found.add(r);
        }
        c.ok(Paging.page(found, c.pageIndex(), c.pageSize(50)));
    }

    /** The city picker sends a city code and name, or only the province for a municipality. */
    private static boolean inPlace(Call c, State.Point p) {
        String cityId = c.text("CityId");
        String cityName = c.text("CityName");
        String provinceName = c.text("ProvinceName");
        boolean city = (!cityId.isEmpty() && cityId.equals(p.CityId))
                || (!cityName.isEmpty() && cityName.equals(p.CityName))
                || (cityName.isEmpty() && !provinceName.isEmpty() && provinceName.equals(p.ProvinceName));
        if (cityId.isEmpty() && cityName.isEmpty() && provinceName.isEmpty()) {
            city = true;
        }
        String areaId = c.text("AreaId");
        String areaName = c.text("AreaName");
        boolean area = (areaId.isEmpty() && areaName.isEmpty()) || areaId.equals(p.AreaId) || areaName.equals(p.AreaName);
        return city && area;
    }

    /**
     * Creates (or renews a returned) record of the user at the point. An unclaimed, uncertified
     * point is claimed at once and the courier becomes its owner; otherwise the application waits
     * for the point's review. Returns the refusal text, or null when the record was made.
     */
    private String apply(State.User u, State.Point p, String man, String staffCode, String tel, String remark) {
        if (!p.enabled) {
            return p.disabledMessage.isEmpty() ? "该网点已停用，不能申请" : p.disabledMessage;
        }
        if (man.isEmpty()) {
            return "姓名不能为空";
        }
        State.Staff s = st.staffAt(u.UserID, p.StippleGuid);
        if (s != null && s.status != State.StaffStatus.RETURNED && s.status != State.StaffStatus.UNBOUND) {
            return s.status == State.StaffStatus.BOUND ? "您已绑定该网点" : "您已申请过该网点，请勿重复申请";
        }
        if (s == null) {
            s = new State.Staff();
            s.StaffId = st.newGuid();
            s.UserID = u.UserID;
            s.StippleGuid = p.StippleGuid;
            s.createdAt = st.now();
            st.staff.put(s.StaffId, s);
        }
        s.Man = man;
        s.StaffCode = staffCode;
        s.Tel = tel.isEmpty() ? u.Tel : tel;
        s.Remark = remark;
        if (!p.certified && p.bossStaffId == null) {
            s.status = State.StaffStatus.BOUND;
            s.boss = true;
            p.bossStaffId = s.StaffId;
        } else {
            s.status = State.StaffStatus.APPLIED;
        }
        if (u.Man.isEmpty()) {
            u.Man = man;
        }
        return null;
    }

    /** {ApplyType, CompanyGuid, StippleGuid, StippleCode, StafferCode, StafferName, ContactMobile, Source, Remark}. */
    private void addBasicInformation(Call c) throws IOException {
        State.User u = st.user(c.session());
        State.Point p = st.point(c.text("StippleGuid"));
        if (p == null && c.has("StippleCode")) {
            p = st.pointByCode(c.text("StippleCode"));
        }
        if (p == null || (c.has("CompanyGuid") && !c.text("CompanyGuid").equals(p.CompanyGuid))) {
            c.refuse("没有找到该网点");
            return;
        }
        String refusal = apply(u, p, c.text("StafferName"), c.text("StafferCode"), c.text("ContactMobile"), c.text("Remark"));
        if (refusal != null) {
            c.refuse(refusal);
            return;
        }
        State.Staff s = st.staffAt(u.UserID, p.StippleGuid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("StippleGuid", s.StippleGuid);
        r.put("StaffId", s.StaffId);
        c.ok(r);
    }

    /** {Man, CompanyGuid, StippleName, StippleCode, StaffCode, Remark, AreaId}: apply by point code. */
    private void bindNetWork(Call c) throws IOException {
        State.User u = st.user(c.session());
        State.Point p = st.pointByCode(c.text("StippleCode"));
        if (p == null || (c.has("CompanyGuid") && !c.text("CompanyGuid").equals(p.CompanyGuid))) {
            c.refuse("没有找到该网点，请核对网点编号");
            return;
        }
        if (c.text("StaffCode").isEmpty()) {
            c.refuse("请输入业务员编号");
            return;
        }
        String refusal = apply(u, p, c.text("Man"), c.text("StaffCode"), "", c.text("Remark"));
        if (refusal != null) {
            c.refuse(refusal);
            return;
        }
        State.Staff s = st.staffAt(u.UserID, p.StippleGuid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("StippleGuid", s.StippleGuid);
        r.put("StaffId", s.StaffId);
        r.put("StatusCode", bindStatus(s));
        r.put("Succress", "true");
        r.put("Message", message(s));
        c.ok(r);
    }

    /** UserID?, StippleGuid?: the user's record at that point (or the current one) as StaffBindApply. */
    private void applyBindInfo(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), null, c.param("StippleGuid"));
        if (s == null) {
            c.refuse("没有找到绑定申请信息");
            return;
        }
        State.Point p = st.point(s.StippleGuid);
        State.Company co = st.company(p.CompanyGuid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("StaffId", s.StaffId);
        r.put("StippleGuid", s.StippleGuid);
        r.put("CompanyGuid", p.CompanyGuid);
        r.put("StaffCode", s.StaffCode);
        r.put("Address", p.Address);
        r.put("PcShop", urlInfo(c, s).get("PcShop"));
        r.put("ProvinceName", p.ProvinceName);
        r.put("CityName", p.CityName);
        r.put("AreaName", p.AreaName);
        r.put("ExpCompany", co.ExpCompany);
        r.put("BindStatus", bindStatus(s));
        r.put("AuditStatus", auditStatus(s));
        r.put("IsNormal", s.status == State.StaffStatus.BOUND && p.enabled);
        r.put("IsReApply", s.status == State.StaffStatus.RETURNED);
        r.put("IsNeedConfirm", s.status == State.StaffStatus.NEED_CONFIRM);
        r.put("Messsage", s.status != State.StaffStatus.BOUND);
        r.put("StippleCode", p.StippleCode);
        r.put("StippleName", p.PointName);
        c.ok(r);
    }

    /** Source, StippleGuid: the courier accepts the binding the point proposed. */
    private void acceptBind(Call c) throws IOException {
        State.Staff s = st.staffAt(c.session().userId, c.text("StippleGuid"));
        if (s == null || s.status != State.StaffStatus.NEED_CONFIRM) {
            c.refuse("没有需要确认的绑定");
            return;
        }
        s.status = State.StaffStatus.BOUND;
        c.ok(null);
    }

    /** UserImg: the address of a picture on the file host (fileupload), made the user's avatar. */
    private void updateUserImg(Call c) throws IOException {
        String img = c.text("UserImg");
        String files = c.base() + StandInServer.FILE + "/files/";
        if (!img.startsWith(files) || !st.files.containsKey(img.substring(files.length()))) {
            c.refuse("请先上传头像");
            return;
        }
        st.user(c.session()).UserImg = img;
        c.ok(null);
    }

    /** Body null: balance, real-name status and profile of the current record. */
    private void personalCenter(Call c) throws IOException {
        State.User u = st.user(c.session());
        State.Staff s = st.currentStaff(c.session());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("CashSum", State.money(u.availableCents));
        r.put("IsCertificate", u.IsCertificate);
        r.put("IdentityNo", u.IdentityNo == null ? "" : u.IdentityNo);
        r.put("IsRealName", "1".equals(u.IsCertificate) ? "1" : "0");
        r.put("UserImg", u.UserImg);
        r.put("Man", s == null || s.Man.isEmpty() ? u.Man : s.Man);
        if (s != null) {
            State.Point p = st.point(s.StippleGuid);
            r.put("PointName", p.PointName);
            r.put("ExpCompany", st.company(p.CompanyGuid).ExpCompany);
            r.put("IsReceiveOrder", s.IsReceiveOrder);
            r.put("CustomerCount", String.valueOf(customersOf(s).size()));
        }
        c.ok(r);
    }

    private List<State.Customer> customersOf(State.Staff s) {
        List<State.Customer> list = new ArrayList<>();
        for (State.Customer cu : st.customers) {
            if (s.StaffId.equals(cu.staffId)) {
                list.add(cu);
            }
        }
        return list;
    }

    /** Body null: unread messages and today's new and sending customers of the current record. */
    private void homeInfo(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session());
        int unread = 0;
        int newCustomers = 0;
        int sendingCustomers = 0;
        if (s != null) {
            for (State.Message m : st.messages) {
                if (s.StaffId.equals(m.staffId) && !m.read) {
                    unread++;
                }
            }
            String today = State.day(st.now());
            for (State.Customer cu : customersOf(s)) {
                if (today.equals(State.day(cu.createdAt))) {
                    newCustomers++;
                }
                if (cu.lastOrderAt != 0 && today.equals(State.day(cu.lastOrderAt))) {
                    sendingCustomers++;
                }
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("NewMsgCount", unread);
        r.put("TodayNewCusotmerCount", newCustomers);
        r.put("TodayOrderCusotmerCount", sendingCustomers);
        c.ok(r);
    }

    /** Latitude, Longitude (BD09LL): the courier's latest position, kept for Current. */
    private void uploadPosition(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), c.param("StaffId"), c.param("StippleGuid"));
        if (s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        try {
            Double.parseDouble(c.text("Latitude"));
            Double.parseDouble(c.text("Longitude"));
        } catch (NumberFormatException e) {
            c.refuse("位置信息不正确");
            return;
        }
        s.lastLatitude = c.text("Latitude");
        s.lastLongitude = c.text("Longitude");
        s.lastPositionAt = st.now();
        c.ok(null);
    }

    /** No parameters: {Staffer: last uploaded position, Stipple: the point's position}. */
    private void currentPosition(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session());
        if (s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        State.Point p = st.point(s.StippleGuid);
        Map<String, Object> r = new LinkedHashMap<>();
        if (s.lastLatitude != null) {
            Map<String, Object> staffer = new LinkedHashMap<>();
            staffer.put("Latitude", s.lastLatitude);
            staffer.put("Longitude", s.lastLongitude);
            r.put("Staffer", staffer);
        }
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("Latitude", p.Latitude);
        point.put("Longitude", p.Longitude);
        r.put("Stipple", point);
        c.ok(r);
    }

    /** No parameters, or IsReceiveOrder "1"/"0" to change it: whether the courier takes orders. */
    private void receiveState(Call c, boolean update) throws IOException {
        State.Staff s = st.currentStaff(c.session());
        if (s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        if (update) {
            String v = c.text("IsReceiveOrder");
            if (!"1".equals(v) && !"0".equals(v)) {
                c.refuse("接单状态不正确");
                return;
            }
            s.IsReceiveOrder = v;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("IsReceiveOrder", s.IsReceiveOrder);
        c.ok(r);
    }

    /** CompanyGuid?, PageSize, PageIndex, Keywords: enabled points of the company (default: the courier's). */
    private void destinations(Call c) throws IOException {
        String company = c.text("CompanyGuid");
        if (company.isEmpty()) {
            State.Staff s = st.currentStaff(c.session());
            company = s == null ? "" : st.point(s.StippleGuid).CompanyGuid;
        }
        String key = c.text("Keywords").toLowerCase();
        List<Object> list = new ArrayList<>();
        for (State.Point p : st.points.values()) {
            if (p.enabled && p.CompanyGuid.equals(company) && (key.isEmpty() || p.PointName.toLowerCase().contains(key)
                    || p.StippleCode.toLowerCase().contains(key) || (p.CityName + p.AreaName).contains(key))) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("PointName", p.PointName);
                r.put("StippleGuid", p.StippleGuid);
                r.put("StippleCode", p.StippleCode);
                r.put("CompanyGuid", p.CompanyGuid);
                r.put("LimitAmount", "");
                list.add(r);
            }
        }
        c.ok(Paging.page(list, c.pageIndex(), c.pageSize(15)));
    }

    /** StippleGuid, PageIndex, PageSize, SearchKey: the point's monthly-account customers. */
    private void monthCodes(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), null, c.param("StippleGuid"));
        String key = c.text("SearchKey").toLowerCase();
        List<Object> list = new ArrayList<>();
        for (State.MonthCustomer m : st.monthCustomers) {
            if (s != null && m.StippleGuid.equals(s.StippleGuid) && (key.isEmpty()
                    || m.CustomerCode.toLowerCase().contains(key) || m.CompanyName.toLowerCase().contains(key))) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("CustomerCode", m.CustomerCode);
                r.put("CompanyName", m.CompanyName);
                list.add(r);
            }
        }
        c.ok(Paging.page(list, c.pageIndex(), c.pageSize(20)));
    }

    /** Keywords: the other bound couriers of the current point, grouped by the initial of their name. */
    private void colleagues(Call c) throws IOException {
        State.Staff me = st.currentStaff(c.session());
        String key = c.text("Keywords");
        Map<String, List<Object>> groups = new java.util.TreeMap<>(new java.util.Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return "#".equals(a) ? ("#".equals(b) ? 0 : 1) : "#".equals(b) ? -1 : a.compareTo(b);
            }
        });
        for (State.Staff s : st.staff.values()) {
            if (me == null || s == me || s.status != State.StaffStatus.BOUND || !s.StippleGuid.equals(me.StippleGuid)) {
                continue;
            }
            if (!key.isEmpty() && !s.Man.contains(key) && !s.Tel.contains(key) && !s.StaffCode.contains(key)) {
                continue;
            }
            String letter = Initials.of(s.Man);
            List<Object> g = groups.get(letter);
            if (g == null) {
                g = new ArrayList<>();
                groups.put(letter, g);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Man", s.Man);
            r.put("Tel", s.Tel);
            r.put("StaffId", s.StaffId);
            r.put("StaffCode", s.StaffCode);
            r.put("UserImg", st.users.get(s.UserID).UserImg);
            g.add(r);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("CharIndex", e.getKey());
            r.put("List", e.getValue());
            list.add(r);
        }
        c.ok(list);
    }

    /** AreaID (city code), SearchKey, PageIndex, PageSize, CompanyGuid?: points serving that place. */
    private void servicePoints(Call c) throws IOException {
        String area = c.text("AreaID");
        String key = c.text("SearchKey");
        String company = c.text("CompanyGuid");
        List<Object> list = new ArrayList<>();
        for (State.Point p : st.points.values()) {
            if (!p.enabled || (!company.isEmpty() && !company.equals(p.CompanyGuid))
                    || (!area.isEmpty() && !area.equals(p.CityId) && !area.equals(p.AreaId))) {
                continue;
            }
            if (!key.isEmpty() && !(p.PointName + p.AreaName + p.Address + p.SendRange).contains(key)) {
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("PointName", p.PointName);
            r.put("SendRange", p.SendRange);
            r.put("Tel", p.Tel);
            r.put("Linkman", p.Linkman);
            r.put("Mobile", p.Mobile);
            list.add(r);
        }
        c.ok(Paging.page(list, c.pageIndex(), c.pageSize(10)));
    }

    /** Body null: the service catalogue; IsEnabled marks the services a courier may pick for the QR card. */
    private void services(Call c) throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] e : SERVICES) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Name", e[0]);
            r.put("IsEnabled", Boolean.parseBoolean(e[1]));
            list.add(r);
        }
        c.ok(list);
    }

    /**
     * JSON {StaffId?, CourierService (comma-joined names of enabled catalogue services, may be
     * empty), ServiceRemark}: what the courier's QR card shows.
     */
    private void updateServices(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), c.param("StaffId"), null);
        if (s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        List<String> names = new ArrayList<>();
        for (String name : c.text("CourierService").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            boolean enabled = false;
            for (String[] e : SERVICES) {
                enabled |= e[0].equals(name.trim()) && Boolean.parseBoolean(e[1]);
            }
            if (!enabled) {
                c.refuse("服务标签不正确");
                return;
            }
            names.add(name.trim());
        }
        s.CourierService = String.join(",", names);
        s.ServiceRemark = c.text("ServiceRemark");
        c.ok(null);
    }

    /** GET ExpCode, q?: an HTML page that looks up the company's points by name, area or address. */
    private void searchPage(Call c) throws IOException {
        String code = c.text("ExpCode");
        String q = c.text("q");
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>查抬头</title></head><body>");
        h.append("<form method=\"get\" action=\"/courier/app/SearchePointUrl\">")
                .append("<input type=\"hidden\" name=\"ExpCode\" value=\"").append(html(code)).append("\">")
                .append("<input name=\"q\" value=\"").append(html(q)).append("\" placeholder=\"网点名称、地区或地址\">")
                .append("<button>查询</button></form><ul>");
        for (State.Point p : st.points.values()) {
            State.Company co = st.company(p.CompanyGuid);
            if (!p.enabled || !co.ExpCode.equalsIgnoreCase(code)) {
                continue;
            }
            if (!q.isEmpty() && !(p.PointName + p.ProvinceName + p.CityName + p.AreaName + p.Address + p.SendRange).contains(q)) {
                continue;
            }
            h.append("<li>").append(html(p.PointName)).append("（").append(html(p.StippleCode)).append("）<br>")
                    .append(html(p.ProvinceName + p.CityName + p.AreaName + p.Address)).append("<br>派送范围：")
                    .append(html(p.SendRange)).append(" 电话：").append(html(p.Tel)).append("</li>");
        }
        h.append("</ul></body></html>");
        c.send(200, "text/html; charset=utf-8", h.toString().getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    private static String html(String s) {
        return State.nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
