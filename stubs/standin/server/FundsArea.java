package standin.server;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The courier's wallet: its verified phone, bank cards, recharge, withdrawal, transfer to the
 * point's wallet, and the withdrawal contract. Every money movement and binding is confirmed with
 * an SMS code, which is printed on the console since no SMS can be sent from here. The wallet is
 * open to real-name certified couriers only.
 */
final class FundsArea implements Area {

    /** The contract page BuildSignContractUrl leads to. Not an ApiConfig path. */
    static final String CONTRACT_PAGE = "/courier/Finance/Contract";

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/courier/Finance/GetVASInfo", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                vasInfo(c);
            }
        }));
        server.route("/courier/Finance/GetBankCardList", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                List<Object> list = new ArrayList<>();
                for (State.BankCard card : st.user(c.session()).cards) {
                    list.add(card(card));
                }
                c.ok(list);
            }
        }));
        server.route("/courier/Finance/GetBankCardBin", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                cardBin(c);
            }
        }));
        server.route("/courier/Finance/ApplyBindBankCard", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                applyCard(c);
            }
        }));
        server.route("/courier/Finance/ConfirmBindBankCard", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                confirmCard(c);
            }
        }));
        server.route("/courier/Finance/UnbindBankCard", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                unbindCard(c);
            }
        }));
        server.route("/courier/Finance/ApplyBindMobilePhone", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                if (!PHONE.matcher(c.text("MobilePhone")).matches()) {
                    c.refuse("请输入正确的手机号码");
                } else {
                    st.sendSms(c.text("MobilePhone"), "vas-phone");
                    c.ok(null);
                }
            }
        });
        server.route("/courier/Finance/ConfirmBindMobilePhone", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                State.User u = st.user(c.session());
                if (!st.useCode(c.text("MobilePhone"), "vas-phone", c.text("VerificationCode"))) {
                    c.refuse("验证码错误或已过期");
                } else {
                    u.walletPhone = c.text("MobilePhone");
                    u.walletPhoneBound = true;
                    c.ok(null);
                }
            }
        });
        server.route("/courier/Finance/ApplyRecharge", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                apply(c, "recharge");
            }
        }));
        server.route("/courier/Finance/ApplyWithdraw", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                apply(c, "withdraw");
            }
        }));
        server.route("/courier/Finance/TransferToStipple", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                apply(c, "transfer");
            }
        }));
        server.route("/courier/Finance/ConfirmRecharge", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                confirm(c, "recharge");
            }
        }));
        server.route("/courier/Finance/ConfirmWithdraw", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                confirm(c, "withdraw");
            }
        }));
        server.route("/courier/Finance/ConfirmTransfer", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                confirm(c, "transfer");
            }
        }));
        server.route("/courier/Finance/GetStippleVasInfo", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                pointWallet(c);
            }
        }));
        server.route("/courier/Finance/BuildSignContractUrl", true, certified(new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                String ticket = st.newGuid().replace("-", "");
                st.contractTickets.put(ticket, c.session().userId);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("Url", c.base() + CONTRACT_PAGE + "?ticket=" + ticket);
                c.ok(r);
            }
        }));
        server.route(CONTRACT_PAGE, false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                contractPage(c);
            }
        });
    }

    /**
     * The endpoint for real-name certified couriers only; others are refused. Binding the wallet
     * phone is left open, since collecting payment by QR code needs it too.
     */
    private Endpoint certified(final Endpoint endpoint) {
        return new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                if (!"1".equals(st.user(c.session()).IsCertificate)) {
                    c.refuse("请先完成实名认证");
                } else {
                    endpoint.handle(c);
                }
            }
        };
    }

    /** The caller's current staff record when it is bound to its point, else null. */
    private State.Staff boundStaff(Call c) {
        State.Staff s = st.currentStaff(c.session());
        return s != null && s.status == State.StaffStatus.BOUND ? s : null;
    }

    private static Map<String, Object> card(State.BankCard card) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("BankName", card.BankName);
        r.put("CardNumber", card.CardNumber);
        r.put("MobilePhone", card.MobilePhone);
        r.put("BankCode", card.BankCode);
        r.put("BankShortEnName", card.BankCode);
        r.put("IsQuickPay", "1");
        r.put("Sort", "0");
        r.put("VASBankCardID", card.VASBankCardID);
        return r;
    }

    /** UserId: the wallet: balance, verified phone, contract. */
    private void vasInfo(Call c) throws IOException {
        State.User u = st.user(c.session());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("AvailableAmount", State.money(u.availableCents));
        r.put("Balance", State.money(u.availableCents));
        r.put("TotalAmount", State.money(u.availableCents));
        r.put("FreezenAmount", "0.00");
        r.put("BindCardCount", String.valueOf(u.cards.size()));
        r.put("IDCard", u.IdentityNo == null ? "" : RealNameArea.hide(u.IdentityNo));
        r.put("RealName", u.IdentityName == null ? "" : u.IdentityName);
        r.put("IsRealnameVerified", "1".equals(u.IsCertificate) ? "1" : "0");
        r.put("IsSetPassword", "0");
        r.put("IsBindMobilePhone", u.walletPhoneBound);
        r.put("MobilePhone", u.walletPhone);
        r.put("isSignContract", u.contractSigned);
        r.put("VASUserID", u.UserID);
        c.ok(r);
    }

    /** True for a card number of 16 to 19 digits. */
    static boolean validCard(String n) {
        return n.matches("\\d{16,19}");
    }

    private State.CardBin bin(String cardNumber) {
        for (State.CardBin b : st.cardBins) {
            if (cardNumber.startsWith(b.prefix)) {
                return b;
            }
        }
        return null;
    }

    /** CardNumber: the card's bank and type. */
    private void cardBin(Call c) throws IOException {
        String n = c.text("CardNumber").replace(" ", "");
        State.CardBin b = bin(n);
        if (!validCard(n)) {
            c.refuse("银行卡号不正确");
        } else if (b == null) {
            c.refuse("暂不支持该银行的卡");
        } else {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("BankCode", b.BankCode);
            r.put("BankName", b.BankName);
            r.put("CardType", b.CardType);
            c.ok(r);
        }
    }

    /** RealName, IDCard, BankCode, CardNumber, MobilePhone: checks the card and sends a code to the bank phone. */
    private void applyCard(Call c) throws IOException {
        State.User u = st.user(c.session());
        String n = c.text("CardNumber").replace(" ", "");
        State.CardBin b = bin(n);
        if (!c.text("IDCard").equalsIgnoreCase(u.IdentityNo)) {
            c.refuse("身份证号与实名信息不符");
        } else if (!validCard(n) || b == null || !b.BankCode.equals(c.text("BankCode"))) {
            c.refuse("银行卡号不正确");
        } else if (!"1".equals(b.CardType)) {
            c.refuse("请绑定借记卡");
        } else if (!PHONE.matcher(c.text("MobilePhone")).matches()) {
            c.refuse("请输入正确的银行预留手机号");
        } else {
            for (State.BankCard card : u.cards) {
                if (card.CardNumber.equals(n)) {
                    c.refuse("该银行卡已绑定");
                    return;
                }
            }
            State.PendingCard p = new State.PendingCard();
            p.TraceNum = st.digits(12);
            p.TransDate = State.day(st.now()).replace("-", "");
            p.userId = u.UserID;
            p.card = new State.BankCard();
            p.card.VASBankCardID = st.newGuid();
            p.card.CardNumber = n;
            p.card.BankCode = b.BankCode;
            p.card.BankName = b.BankName;
            p.card.CardType = b.CardType;
            p.card.MobilePhone = c.text("MobilePhone");
            st.pendingCards.put(p.TraceNum, p);
            st.sendSms(p.card.MobilePhone, "vas-card");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("TraceNum", p.TraceNum);
            r.put("TransDate", p.TransDate);
            c.ok(r);
        }
    }

    /** ..., TraceNum, TransDate?, VerifyCode: binds the card once the code matches. */
    private void confirmCard(Call c) throws IOException {
        State.PendingCard p = st.pendingCards.get(c.text("TraceNum"));
        if (p == null || !p.userId.equals(c.session().userId)) {
            c.refuse("绑卡申请不存在，请重新获取验证码");
        } else if (!st.useCode(p.card.MobilePhone, "vas-card", c.text("VerifyCode"))) {
            c.refuse("验证码错误或已过期");
        } else {
            st.pendingCards.remove(p.TraceNum);
            st.user(c.session()).cards.add(p.card);
            c.ok(null);
        }
    }

    /** CardNumber: removes the card. */
    private void unbindCard(Call c) throws IOException {
        Iterator<State.BankCard> it = st.user(c.session()).cards.iterator();
        while (it.hasNext()) {
            if (it.next().CardNumber.equals(c.text("CardNumber"))) {
                it.remove();
                c.ok(null);
                return;
            }
        }
        c.refuse("没有该银行卡");
    }

    private State.BankCard userCard(State.User u, String number) {
        for (State.BankCard card : u.cards) {
            if (card.CardNumber.equals(number)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Recharge (PayType=quickpay, Amount, CardNumber, BankName; code to the card's phone),
     * withdraw (Amount, CardNumber, BankName; code to the wallet phone) or transfer to the point
     * (Amount, Remark; code to the wallet phone): holds the operation until its code is confirmed.
     */
    private void apply(Call c, String kind) throws IOException {
        State.User u = st.user(c.session());
        long amount = PaymentArea.cents(c.text("Amount"));
        State.BankCard card = userCard(u, c.text("CardNumber"));
        String refusal = null;
        if (amount < 0) {
            refusal = "金额不正确";
        } else if (!u.walletPhoneBound) {
            refusal = "请先绑定手机号";
        } else if (!"transfer".equals(kind) && card == null) {
            refusal = "请选择已绑定的银行卡";
        } else if ("withdraw".equals(kind) && !u.contractSigned) {
            refusal = "请先进行在线签约";
        } else if (!"recharge".equals(kind) && amount > u.availableCents) {
            refusal = ("withdraw".equals(kind) ? "提现" : "转账") + "金额不能大于可用金额";
        } else if ("transfer".equals(kind) && boundStaff(c) == null) {
            refusal = "您还没有绑定网点";
        } else if ("transfer".equals(kind) && c.text("Remark").length() > 10) {
            refusal = "备注不能超过10个字";
        }
        if (refusal != null) {
            c.refuse(refusal);
            return;
        }
        State.PendingFunds p = new State.PendingFunds();
        p.OrderSN = "V" + st.newOrderCode();
        p.TransactionSN = st.digits(16);
        p.ProviderTransactionSN = st.digits(16);
        p.kind = kind;
        p.userId = u.UserID;
        p.amountCents = amount;
        p.CardNumber = card == null ? "" : card.CardNumber;
        p.Remark = c.text("Remark");
        p.smsPhone = "recharge".equals(kind) ? card.MobilePhone : u.walletPhone;
        p.smsType = "vas-" + kind;
        st.pendingFunds.put(p.OrderSN, p);
        st.sendSms(p.smsPhone, p.smsType);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("OrderSN", p.OrderSN);
        r.put("TransactionSN", p.TransactionSN);
        r.put("ProviderTransactionSN", p.ProviderTransactionSN);
        c.ok(r);
    }

    /** OrderSN, TransactionSN, ProviderTransactionSN, VerifyCode: carries the operation out and records it. */
    private void confirm(Call c, String kind) throws IOException {
        State.User u = st.user(c.session());
        State.PendingFunds p = st.pendingFunds.get(c.text("OrderSN"));
        if (p == null || !p.kind.equals(kind) || !p.userId.equals(u.UserID)
                || !p.TransactionSN.equals(c.text("TransactionSN")) || !p.ProviderTransactionSN.equals(c.text("ProviderTransactionSN"))) {
            c.refuse("交易不存在，请重新提交");
            return;
        }
        if (!st.useCode(p.smsPhone, p.smsType, c.text("VerifyCode"))) {
            c.refuse("验证码错误或已过期");
            return;
        }
        if (!"recharge".equals(kind) && p.amountCents > u.availableCents) {
            st.pendingFunds.remove(p.OrderSN);
            c.refuse("可用余额不足");
            return;
        }
        State.Staff s = "transfer".equals(kind) ? boundStaff(c) : st.currentStaff(c.session());
        st.pendingFunds.remove(p.OrderSN);
        if ("transfer".equals(kind) && s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        State.Receipt r;
        if ("recharge".equals(kind)) {
            u.availableCents += p.amountCents;
            r = PaymentArea.newReceipt(st, u.UserID, s == null ? null : s.StaffId, p.amountCents, true, 2, "quickpay");
            r.Title = "银行卡充值（尾号" + tail(p.CardNumber) + "）";
        } else if ("withdraw".equals(kind)) {
            u.availableCents -= p.amountCents;
            r = PaymentArea.newReceipt(st, u.UserID, s == null ? null : s.StaffId, p.amountCents, false, 6, "quickpay");
            r.Title = "提现到银行卡（尾号" + tail(p.CardNumber) + "）";
        } else {
            State.Point point = st.point(s.StippleGuid);
            u.availableCents -= p.amountCents;
            point.availableCents += p.amountCents;
            r = PaymentArea.newReceipt(st, u.UserID, s.StaffId, p.amountCents, false, 3, "balance");
            r.Title = "转账到" + point.PointName;
        }
        r.Remark = p.Remark;
        PaymentArea.succeed(st, r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PayOrderCode", r.PayOrderCode);
        c.ok(m);
    }

    private static String tail(String card) {
        return card.length() < 4 ? card : card.substring(card.length() - 4);
    }

    /** UserId: the wallet of the courier's current point. */
    private void pointWallet(Call c) throws IOException {
        State.Staff s = boundStaff(c);
        if (s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        State.Point p = st.point(s.StippleGuid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("StippleCode", p.StippleCode);
        r.put("PointName", p.PointName);
        r.put("VASUserID", p.StippleGuid);
        r.put("AvailableAmount", State.money(p.availableCents));
        c.ok(r);
    }

    /** GET ticket: the withdrawal contract; POST ticket: the courier signs it. */
    private void contractPage(Call c) throws IOException {
        String userId = st.contractTickets.get(c.text("ticket"));
        State.User u = userId == null ? null : st.users.get(userId);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>在线签约</title></head><body>");
        if (u == null) {
            h.append("<p>链接已失效</p>");
        } else {
            boolean signing = "POST".equalsIgnoreCase(c.method()) && !u.contractSigned;
            if (signing) {
                u.contractSigned = true;
                st.contractTickets.remove(c.text("ticket"));
            }
            h.append("<h3>资金账户提现服务协议</h3><p>甲方：")
                    .append(u.IdentityName == null ? u.UserName : u.IdentityName)
                    .append("</p><p>甲方同意通过本账户将可用余额提现至本人名下已绑定的银行卡，提现以短信验证码确认。</p>");
            if (u.contractSigned) {
                h.append("<p>已签约</p>");
                if (signing) {
                    h.append("<script>window.Android && Android.signSuccess();</script>");
                }
            } else {
                h.append("<form method=\"post\" action=\"").append(CONTRACT_PAGE).append("?ticket=")
                        .append(c.text("ticket")).append("\"><input type=\"hidden\" name=\"ticket\" value=\"")
                        .append(c.text("ticket")).append("\"><button>同意并签约</button></form>");
            }
        }
        h.append("</body></html>");
        c.send(200, "text/html; charset=utf-8", h.toString().getBytes(Charset.forName("UTF-8")));
    }
}
