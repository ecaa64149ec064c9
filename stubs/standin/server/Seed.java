package standin.server;

/**
 * The stand-in server's starting data: the express companies and points a courier can claim or
 * bind to, each point's monthly-account customers, the membership packages on sale, a
 * card-number table of a few banks, and the app release that is currently published. No users
 * are seeded.
 */
final class Seed {

    private Seed() {
    }

    static void load(State st) {
        State.Company lb = company(st, "LB", "蓝邦速递", "400-000-0101");
        State.Company td = company(st, "TD", "通达快运", "400-000-0102");
        State.Company gt = company(st, "GTKY", "冠通快运", "400-000-0103");

        // Area codes follow the national administrative division codes.
        point(st, lb, "LB518001", "蓝邦深圳南山科技园网点", "440000", "广东省", "440300", "深圳市", "440305", "南山区",
                "科技园南区科发路8号", "22.540503", "113.952866", false, true);
        point(st, lb, "LB518002", "蓝邦深圳福田中心网点", "440000", "广东省", "440300", "深圳市", "440304", "福田区",
                "福华三路88号", "22.543099", "114.057868", true, true);
        State.Point closed = point(st, lb, "LB100009", "蓝邦北京朝阳网点", "110000", "北京市", "110100", "北京市", "110105", "朝阳区",
                "建国路93号", "39.915119", "116.475738", true, false);
        closed.disabledMessage = "该网点已停用，请联系网点负责人";
        point(st, td, "TD518001", "通达深圳南山网点", "440000", "广东省", "440300", "深圳市", "440305", "南山区",
                "南海大道1079号", "22.525690", "113.936210", false, true);
        point(st, td, "TD100001", "通达北京朝阳网点", "110000", "北京市", "110100", "北京市", "110105", "朝阳区",
                "朝阳北路101号", "39.924091", "116.517348", true, true);
        point(st, gt, "GT200001", "冠通上海浦东网点", "310000", "上海市", "310100", "上海市", "310115", "浦东新区",
                "世纪大道100号", "31.235381", "121.506377", false, true);

        String[] customers = {"星河电子有限公司", "百川服饰商行"};
        for (State.Point p : st.points.values()) {
            for (int i = 0; i < customers.length; i++) {
                State.MonthCustomer m = new State.MonthCustomer();
                m.StippleGuid = p.StippleGuid;
                m.CustomerCode = p.StippleCode + "M" + (i + 1);
                m.CompanyName = p.CityName + customers[i];
                st.monthCustomers.add(m);
            }
        }

        pack(st, "月度会员", "30.00", 1, false);
        pack(st, "季度会员", "88.00", 3, true);
        pack(st, "年度会员", "298.00", 12, false);

        bin(st, "622202", "ICBC", "中国工商银行", "1");
        bin(st, "622848", "ABC", "中国农业银行", "1");
        bin(st, "621700", "CCB", "中国建设银行", "1");
        bin(st, "622588", "CMB", "招商银行", "1");
        bin(st, "622575", "CMB", "招商银行", "2");

        State.AppVersion v = new State.AppVersion();
        v.AppID = "spb2_android";
        v.VersionInt = 1;
        v.Version = "1.0";
        v.VersionName = "1.0";
        v.CreateTime = State.format(st.now());
        st.versions.add(v);
    }

    private static void bin(State st, String prefix, String code, String name, String type) {
        State.CardBin b = new State.CardBin();
        b.prefix = prefix;
        b.BankCode = code;
        b.BankName = name;
        b.CardType = type;
        st.cardBins.add(b);
    }

    private static void pack(State st, String name, String price, int months, boolean recommended) {
        State.MemberPackage p = new State.MemberPackage();
        p.PackageID = st.newGuid();
        p.PackageName = name;
        p.Price = price;
        p.months = months;
        p.MemberProfile = "网点会员，有效期" + months + "个月";
        p.recommended = recommended;
        st.packages.add(p);
    }

    private static State.Company company(State st, String code, String name, String tel) {
        State.Company c = new State.Company();
        c.CompanyGuid = st.newGuid();
        c.ExpCode = code;
        c.ExpCompany = name;
        c.ExpTel = tel;
        st.companies.put(c.CompanyGuid, c);
        return c;
    }

    private static State.Point point(State st, State.Company c, String code, String name,
                                     String provinceId, String province, String cityId, String city,
                                     String areaId, String area, String address, String lat, String lng,
                                     boolean certified, boolean enabled) {
        State.Point p = new State.Point();
        p.StippleGuid = st.newGuid();
        p.StippleCode = code;
        p.PointName = name;
        p.CompanyGuid = c.CompanyGuid;
        p.ProvinceId = provinceId;
        p.ProvinceName = province;
        p.CityId = cityId;
        p.CityName = city;
        p.AreaId = areaId;
        p.AreaName = area;
        p.Address = address;
        p.Latitude = lat;
        p.Longitude = lng;
        p.Tel = c.ExpTel;
        p.SendRange = area;
        p.certified = certified;
        p.enabled = enabled;
        st.points.put(p.StippleGuid, p);
        return p;
    }
}
