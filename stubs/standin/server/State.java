package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's whole state, kept in memory: accounts, SMS codes and sessions; companies,
 * points and staff records (a user's binding to a point); orders, tracks and print logs; sender
 * identities and police records; customers, messages and toker counters; membership packages and
 * purchases; wallets, cards and flow records; files, feedback, logs and app versions. Every
 * request runs while holding this object's lock. Fields are public so that tests can look at the
 * state and arrange what no endpoint can (for instance a paid membership).
 */
public final class State {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ records

    /** An account: UserName is the phone number. */
    public static final class User {
        public String UserID;
        public String UserName;
        public String passwordHash;
        public String salt;
        public String Man = "";
        public String Tel;
        public String UserImg = "";
        public long createdAt;
        /** Real-name data: IsCertificate "" not submitted, "1" certified, "2" failed, "3" under review. */
        public String IsCertificate = "0";
        public String IdentityName;
        public String IdentityNo;
        public String IdentityFront;
        public String IdentityBack;
        public String IdentityLongTerm;
        public String IdentityStart;
        public String IdentityEnd;
        /** The courier's own wallet, in cents. */
        public long availableCents;
        /** The wallet's verified phone (SMS for withdrawals and transfers), and whether it is bound. */
        public String walletPhone = "";
        public boolean walletPhoneBound;
        public boolean contractSigned;
        public final List<BankCard> cards = new ArrayList<>();
    }

    /** An SMS code issued for one phone and one ValidateType. */
    public static final class SmsCode {
        public String phone;
        public String type;
        public String code;
        public long expiresAt;
    }

    /** A login: the token, its user, and the staff record chosen with BindCurrentPoint. */
    public static final class Session {
        public String token;
        public String userId;
        public String staffId;
        public long createdAt;
    }

    /** An express company a point belongs to. ExpCode LB/GTKY selects the plain order flow. */
    public static final class Company {
        public String CompanyGuid;
        public String ExpCode;
        public String ExpCompany;
        public String ExpLogo = "";
        public String ExpTel = "";
    }

    /** A point ("stipple", branch) of a company. */
    public static final class Point {
        public String StippleGuid;
        public String StippleCode;
        public String PointName;
        public String CompanyGuid;
        public String ProvinceId;
        public String ProvinceName;
        public String CityId;
        public String CityName;
        public String AreaId;
        public String AreaName;
        public String Address;
        public String Latitude;
        public String Longitude;
        public String Linkman = "";
        public String Tel = "";
        public String Mobile = "";
        public String SendRange = "";
        public boolean enabled = true;
        /** Shown when the point is disabled. */
        public String disabledMessage = "";
        /** Certified points are run by an owner who reviews applications to join. */
        public boolean certified;
        /** Staff id of the point's owner (the courier who claimed it), or null. */
        public String bossStaffId;
        /**
         * End of the paid membership in epoch millis; 0 when never paid. Only the payment
         * platform's confirmation may set it, and nothing on this machine sends one.
         */
        public long memberExpiresAt;
        /** The point's wallet, in cents. */
        public long availableCents;
    }

    /** Where a staff record stands. */
    public enum StaffStatus {
        /** Applied to a point; the point has not reviewed it yet. */
        APPLIED,
        /** The point bound the courier; the courier has to accept. */
        NEED_CONFIRM,
        BOUND,
        /** The point sent the application back; the courier may apply again. */
        RETURNED,
        UNBOUND
    }

    /** A staff record: one user working at one point. */
    public static final class Staff {
        public String StaffId;
        public String UserID;
        public String StippleGuid;
        public String StaffCode = "";
        public String Man = "";
        public String Tel = "";
        public String Remark = "";
        public StaffStatus status;
        public boolean boss;
        /** "1" taking orders, "0" paused. */
        public String IsReceiveOrder = "1";
        public String CourierService = "";
        public String ServiceRemark = "";
        public String RoseCode = "";
        public String lastLatitude;
        public String lastLongitude;
        public long lastPositionAt;
        /** E-waybill account values by Key (see PrintArea). */
        public final Map<String, String> eleAccount = new LinkedHashMap<>();
        public long createdAt;
    }

    /** A file stored by fileupload. */
    public static final class StoredFile {
        public String name;
        public String originalName;
        public String contentType;
        public byte[] data;
        public String uploadedBy;
    }

    /** A published app version, as GetVseriosn returns it. */
    public static final class AppVersion {
        public String AppID;
        public int VersionInt;
        public String Version;
        public String VersionName;
        public String Content = "";
        public String MustUpdate = "0";
        public String IsAll = "1";
        public String DownloadUrl = "";
        public String CreateTime;
    }

    /** A message to a courier (new order, transfer, cancel, payment...). */
    public static final class Message {
        public String MessageId;
        public String staffId;
        public String MessageTitle;
        public String MessageContent;
        public String SendMan;
        public long sentAt;
        public String OrderCode = "";
        public boolean read;
    }

    /** A customer of a point's courier: someone who sent with them. */
    public static final class Customer {
        public String CustomerID;
        public String staffId;
        public String LinkMan = "";
        public String Phone = "";
        public String CompanyName = "";
        public String ShortName = "";
        public String Source = "";
        public String CustomerLabel = "";
        public String Remark = "";
        public String UserImg = "";
        public long createdAt;
        public long lastOrderAt;
        public int OrderCount;
        public String LastOrderCode = "";
        public String LastOrderAddress = "";
    }


    /** An order: a parcel to collect from a sender, assigned to one staff record. */
    public static final class Order {
        public String OrderCode;
        public String ExpNo = "";
        public final List<String> subExpNos = new ArrayList<>();
        public String ExpCode;
        /** The collecting point (GetStippleGuid) and the courier the order is assigned to. */
        public String StippleGuid;
        public String staffId;
        /** Orders of one sender to one courier on one day share a group. */
        public String GroupId = "";
        public long createdAt;
        public String IsAppointment = "0";
        public String PlanStartDate = "";
        public String PlanEndDate = "";
        /** 0 pending, 1 accepted, 6 accept cancelled, 8 collection cancelled. */
        public int AcceptState;
        public long acceptedAt;
        public boolean took;
        public long tookAt;
        public boolean paid;
        public boolean cancelled;
        public String RefusedReason = "";
        public final Map<String, String> Sender = new LinkedHashMap<>();
        public final Map<String, String> Receiver = new LinkedHashMap<>();
        public final Map<String, String> Goods = new LinkedHashMap<>();
        /** "1" sender pays now, "2" receiver pays, "3" monthly account. */
        public String PayType = "1";
        public String MonthCode = "";
        public String Cost = "";
        public String InsuranceAmount = "0";
        public String InsuranceFee = "0";
        public String PackingFee = "0";
        public String ReturnFee = "0";
        public String OtherCost = "0";
        public String TotelFee = "";
        public String CodAmount = "0";
        public String IsNeedPay = "普通件";
        public String OrderType = "1";
        public String NeedReceipt = "0";
        public String ReceiptNumber = "";
        public String DesStippleGuid = "";
        public String Remark = "";
        public int RealNameStatus;
        public String IDCardName = "";
        public String IDCardNumber = "";
        public String IDCardHideNumber = "";
        public String SenderLat = "";
        public String SenderLng = "";
        public int printedCount;
    }

    /** One event on a waybill's track. State: 1 collected, 2 in transit, 6 out for delivery, 3 signed. */
    public static final class TrackEvent {
        public String ExpNo;
        public String ExpCode;
        public long at;
        public String station;
        public int state;
        public String image;
        public String staffId;
    }

    /** A monthly-account customer of a point. */
    public static final class MonthCustomer {
        public String StippleGuid;
        public String CustomerCode;
        public String CompanyName;
    }

    /** Labels printed for an order (PrintUseMaterial). */
    public static final class PrintRecord {
        public String OrderCode;
        public String staffId;
        public int amount;
        public boolean reprint;
        public long at;
    }


    /** A sender's identity on file (real-name registration of shippers). CardType "1" is the ID card. */
    public static final class SenderIdentity {
        public String RealId;
        public String CardType = "1";
        public String CardName;
        public String CardNumber;
        public String HideCardNumber;
        public String MobilePhone = "";
    }

    /** Address data filed for the police for one waybill. */
    public static final class PoliceRecord {
        public String ExpNo;
        public final Map<String, String> Sender = new LinkedHashMap<>();
        public final Map<String, String> Receiver = new LinkedHashMap<>();
    }


    /**
     * Friend-invitation counters of a point (ExpCode + point name), changed only by the toker pages:
     * an accepted invitation adds a friend customer, a share reported by the courier's page counts.
     */
    public static final class TokerCounters {
        public int CustomerCount;
        public int CustomerApplyCount;
        public int ShareCount;
        public int GetCustomerCount;
        /** The point's friend customers, name by phone; not part of the answer. */
        public final transient Map<String, String> friends = new LinkedHashMap<>();
    }

    /** A membership package on sale for points. */
    public static final class MemberPackage {
        public String PackageID;
        public String PackageName;
        public String Price;
        public int months;
        public String ServiceCount = "1";
        public String MemberProfile = "";
        public boolean recommended;
    }

    /** A package ordered for a point; PayStatus "0" unpaid, "1" paid. */
    public static final class Purchase {
        public String PurchaseId;
        public String PurchaseNo;
        public String PackageID;
        public String StippleGuid;
        public String UserID;
        public String StaffId;
        public String Price;
        public int months;
        public String PayStatus = "0";
        public long createdAt;
        public String FlowNo = "";
    }

    /** The payment record of one or more purchases (FlowNo is the pay order number). */
    public static final class PurchaseFlow {
        public String FlowID;
        public String FlowNo;
        public String StippleGuid;
        public final List<String> purchaseIds = new ArrayList<>();
        public String UserID;
        public String PayAmount;
        /** "0" unpaid, "1" paid; set to paid only by the payment platform's confirmation. */
        public String OrderStatus = "0";
        public long createdAt;
        public long paidAt;
        /** What the app reported after the WeChat app returned (PaySuccess, CallbackSingleAuthorization); not a confirmation. */
        public final List<String> clientReports = new ArrayList<>();
        public String prepayId;
    }


    /** A bank card bound to a wallet. CardType "1" debit, "2" credit. */
    public static final class BankCard {
        public String VASBankCardID;
        public String CardNumber;
        public String BankCode;
        public String BankName;
        public String CardType;
        public String MobilePhone;
    }

    /** A card-number prefix and the bank it belongs to. */
    public static final class CardBin {
        public String prefix;
        public String BankCode;
        public String BankName;
        public String CardType;
    }

    /**
     * A flow record of a courier (a payment from a customer, a recharge, a withdrawal or a
     * transfer). ReceiptsType: 0 order income, 1 custom income, 2 recharge, 3 transfer, 6
     * withdrawal. PayStatus: 1 pending, 2 paid, 3 expired, 4 refunded.
     */
    public static final class Receipt {
        public String PayOrderCode;
        public String userId;
        public String staffId;
        public long amountCents;
        public boolean income;
        public int receiptsType;
        public String Title = "";
        public String Remark = "";
        /** Wechat, Alipay, Cash, collection (payer chooses) or quickpay. */
        public String PayType;
        public int payStatus = 1;
        public long createdAt;
        public long updatedAt;
        public long paidAt;
        public long expiresAt;
        public final List<String> orderCodes = new ArrayList<>();
    }

    /** A recharge, withdrawal or transfer waiting for its SMS code. */
    public static final class PendingFunds {
        public String OrderSN;
        public String TransactionSN;
        public String ProviderTransactionSN;
        public String kind;
        public String userId;
        public long amountCents;
        public String CardNumber = "";
        public String Remark = "";
        public String smsPhone;
        public String smsType;
    }

    /** A card binding waiting for its SMS code. */
    public static final class PendingCard {
        public String TraceNum;
        public String TransDate;
        public String userId;
        public BankCard card;
    }

    // ------------------------------------------------------------------ tables

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Key: phone + "|" + ValidateType. */
    public final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Company> companies = new LinkedHashMap<>();
    public final Map<String, Point> points = new LinkedHashMap<>();
    public final Map<String, Staff> staff = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<AppVersion> versions = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<TrackEvent> tracks = new ArrayList<>();
    public final List<MonthCustomer> monthCustomers = new ArrayList<>();
    public final List<PrintRecord> printRecords = new ArrayList<>();
    public final List<SenderIdentity> identities = new ArrayList<>();
    /** Key: ExpCode + "|" + point name. */
    public final Map<String, TokerCounters> toker = new LinkedHashMap<>();
    public final List<MemberPackage> packages = new ArrayList<>();
    public final List<CardBin> cardBins = new ArrayList<>();
    public final Map<String, Receipt> receipts = new LinkedHashMap<>();
    public final Map<String, PendingFunds> pendingFunds = new LinkedHashMap<>();
    public final Map<String, PendingCard> pendingCards = new LinkedHashMap<>();
    /** Contract-signing tickets handed out by BuildSignContractUrl: ticket to user id. */
    public final Map<String, String> contractTickets = new LinkedHashMap<>();
    public final Map<String, Purchase> purchases = new LinkedHashMap<>();
    public final Map<String, PurchaseFlow> flows = new LinkedHashMap<>();
    /** Key: waybill number in upper case. */
    public final Map<String, PoliceRecord> police = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Customer> customers = new ArrayList<>();
    /** Feedback entries as sent (AddFeedBack), with the sender's user id added as UserID. */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** Entries posted to the log host, as sent. */
    public final List<JsonObject> logs = new ArrayList<>();
    /** Per phone: "0" turns the optional print-log uploads off; any other value or none leaves them on. */
    public final Map<String, String> logSwitch = new LinkedHashMap<>();

    // ------------------------------------------------------------------ helpers

    public long now() {
        return System.currentTimeMillis();
    }

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    public String newGuid() {
        return UUID.randomUUID().toString();
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static String money(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.UserName.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public void setPassword(User u, String password) {
        u.salt = digits(16);
        u.passwordHash = hash(u.salt, password);
    }

    public boolean passwordMatches(User u, String password) {
        return u.passwordHash != null && u.passwordHash.equals(hash(u.salt, password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Issues a fresh 6-digit code for the phone and type, valid for ten minutes. */
    public SmsCode issueCode(String phone, String type) {
        SmsCode c = new SmsCode();
        c.phone = phone;
        c.type = type;
        c.code = digits(6);
        c.expiresAt = now() + 10 * 60 * 1000L;
        smsCodes.put(phone + "|" + type, c);
        return c;
    }

    /** Issues a code and prints it on the console, since no SMS can be sent from here. */
    public SmsCode sendSms(String phone, String type) {
        SmsCode code = issueCode(phone, type);
        System.out.println("[standin] SMS to " + phone + " (type " + type + "): " + code.code);
        return code;
    }

    /** True when the code is the live one for the phone and type; a matching code is used up. */
    public boolean useCode(String phone, String type, String code) {
        SmsCode c = smsCodes.get(phone + "|" + type);
        if (c == null || c.expiresAt < now() || !c.code.equals(code)) {
            return false;
        }
        smsCodes.remove(phone + "|" + type);
        return true;
    }

    public Session openSession(User u) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "") + digits(8);
        s.userId = u.UserID;
        s.createdAt = now();
        sessions.put(s.token, s);
        return s;
    }

    public User user(Session s) {
        return users.get(s.userId);
    }

    public Company company(String guid) {
        return guid == null ? null : companies.get(guid);
    }

    public Point point(String guid) {
        return guid == null ? null : points.get(guid);
    }

    public Point pointByCode(String code) {
        for (Point p : points.values()) {
            if (p.StippleCode.equalsIgnoreCase(code)) {
                return p;
            }
        }
        return null;
    }

    /** The user's staff records that are not unbound, oldest first. */
    public List<Staff> staffOf(String userId) {
        List<Staff> list = new ArrayList<>();
        for (Staff s : staff.values()) {
            if (s.UserID.equals(userId) && s.status != StaffStatus.UNBOUND) {
                list.add(s);
            }
        }
        return list;
    }

    /** The user's record at the point, whatever its status, or null. */
    public Staff staffAt(String userId, String stippleGuid) {
        for (Staff s : staff.values()) {
            if (s.UserID.equals(userId) && s.StippleGuid.equals(stippleGuid)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The staff record a request works on: the one named by StaffId or StippleGuid when given
     * (it must belong to the session's user), else the session's current one, else the user's
     * first bound record, else the user's first record. Null when the user has none.
     */
    public Staff currentStaff(Session session, String staffId, String stippleGuid) {
        if (staffId != null && !staffId.isEmpty()) {
            Staff s = staff.get(staffId);
            return s != null && s.UserID.equals(session.userId) ? s : null;
        }
        if (stippleGuid != null && !stippleGuid.isEmpty()) {
            return staffAt(session.userId, stippleGuid);
        }
        if (session.staffId != null) {
            Staff s = staff.get(session.staffId);
            if (s != null && s.status != StaffStatus.UNBOUND) {
                return s;
            }
        }
        List<Staff> list = staffOf(session.userId);
        for (Staff s : list) {
            if (s.status == StaffStatus.BOUND) {
                return s;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    public Staff currentStaff(Session session) {
        return currentStaff(session, null, null);
    }

    public boolean memberActive(Point p) {
        return p.memberExpiresAt > now();
    }

    /** Bound to an enabled point whose membership is paid and unexpired. */
    public boolean normal(Staff s) {
        Point p = point(s.StippleGuid);
        return s.status == StaffStatus.BOUND && p != null && p.enabled && memberActive(p);
    }

    // ------------------------------------------------------------------ orders

    /** A new order code: yyyyMMddHHmmss plus four digits, not used before. */
    public String newOrderCode() {
        String code;
        do {
            code = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now())) + digits(4);
        } while (orders.containsKey(code));
        return code;
    }

    /** A new waybill number: the company code plus twelve digits, not used before. */
    public String newExpNo(String expCode) {
        String no;
        do {
            no = expCode + digits(12);
        } while (orderByExpNo(no) != null);
        return no;
    }

    /** The order when it is assigned to one of the session user's staff records, else null. */
    public Order ownOrder(Session session, String orderCode) {
        Order o = orderCode == null ? null : orders.get(orderCode);
        if (o == null) {
            return null;
        }
        Staff s = staff.get(o.staffId);
        return s != null && s.UserID.equals(session.userId) ? o : null;
    }

    public Order orderByExpNo(String expNo) {
        for (Order o : orders.values()) {
            if (o.ExpNo.equalsIgnoreCase(expNo)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Files an order for its courier: a code and creation time when missing, the group shared by
     * the sender's other orders to this courier today, the sender as the courier's customer, and,
     * when someone else placed it, a message to the courier.
     */
    public Order addOrder(Order o, boolean notifyCourier) {
        if (o.OrderCode == null) {
            o.OrderCode = newOrderCode();
        }
        if (o.createdAt == 0) {
            o.createdAt = now();
        }
        String phone = o.Sender.get("MobilePhone");
        for (Order other : orders.values()) {
            if (other.staffId.equals(o.staffId) && phone != null && phone.equals(other.Sender.get("MobilePhone"))
                    && day(other.createdAt).equals(day(o.createdAt)) && !other.GroupId.isEmpty()) {
                o.GroupId = other.GroupId;
            }
        }
        if (o.GroupId.isEmpty()) {
            o.GroupId = "G" + digits(12);
        }
        orders.put(o.OrderCode, o);
        customerSent(o);
        if (notifyCourier) {
            message(o.staffId, "新订单", "您有一个新的寄件订单，寄件人：" + nz(o.Sender.get("Name")) + "，请及时处理",
                    "系统", o.OrderCode);
        }
        return o;
    }

    /** Records the order's sender as a customer of its courier. */
    public void customerSent(Order o) {
        String phone = nz(o.Sender.get("MobilePhone"));
        if (phone.isEmpty()) {
            return;
        }
        Customer c = null;
        for (Customer x : customers) {
            if (o.staffId.equals(x.staffId) && phone.equals(x.Phone)) {
                c = x;
            }
        }
        if (c == null) {
            c = new Customer();
            c.CustomerID = newGuid();
            c.staffId = o.staffId;
            c.Phone = phone;
            c.LinkMan = nz(o.Sender.get("Name"));
            c.CompanyName = nz(o.Sender.get("Company"));
            c.ShortName = c.CompanyName.isEmpty() ? c.LinkMan : c.CompanyName;
            c.Source = "寄件";
            c.createdAt = now();
            customers.add(c);
        }
        c.OrderCount++;
        c.lastOrderAt = o.createdAt;
        c.LastOrderCode = o.OrderCode;
        c.LastOrderAddress = nz(o.Sender.get("ProvinceName")) + nz(o.Sender.get("CityName"))
                + nz(o.Sender.get("ExpAraeName")) + nz(o.Sender.get("AddressArea"));
    }

    public Message message(String staffId, String title, String content, String from, String orderCode) {
        Message m = new Message();
        m.MessageId = newGuid();
        m.staffId = staffId;
        m.MessageTitle = title;
        m.MessageContent = content;
        m.SendMan = from;
        m.sentAt = now();
        m.OrderCode = orderCode == null ? "" : orderCode;
        messages.add(m);
        return m;
    }

    public TrackEvent track(String expNo, String expCode, int state, String station, String staffId) {
        TrackEvent e = new TrackEvent();
        e.ExpNo = expNo;
        e.ExpCode = expCode;
        e.at = now();
        e.state = state;
        e.station = station;
        e.staffId = staffId;
        tracks.add(e);
        return e;
    }

    public static String nz(String s) {
        return s == null ? "" : s;
    }
}
