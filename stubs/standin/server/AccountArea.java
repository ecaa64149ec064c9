package standin.server;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Account endpoints: SMS codes, registration, the two logins, password reset and the user's
 * simple info. SMS codes cannot be sent from here, so each one is printed on the console.
 */
final class AccountArea implements Area {

    /** ValidateType of SendSms: register, log in, reset the password. */
    static final String SMS_REGISTER = "201";
    static final String SMS_LOGIN = "202";
    static final String SMS_RESET = "204";

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/account/UserInfo/SendSms", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                sendSms(c);
            }
        });
        server.route("/Account/UserInfo/Register", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                register(c);
            }
        });
        server.route("/Account/UserInfo/LoginByPwd", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                loginByPwd(c);
            }
        });
        server.route("/Account/UserInfo/LoginByValidateCode", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                loginByCode(c);
            }
        });
        server.route("/account/UserInfo/UpdatePasswordByValidateCode", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                resetPassword(c);
            }
        });
        server.route("/Account/UserInfo/GetSimpleInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                simpleInfo(c);
            }
        });
    }

    /** Phone, ValidateType (201/202/204), UserID?, Source. */
    private void sendSms(Call c) throws IOException {
        String phone = c.text("Phone");
        String type = c.text("ValidateType");
        if (!PHONE.matcher(phone).matches()) {
            c.refuse("请输入正确的手机号码");
            return;
        }
        State.User user = st.userByPhone(phone);
        if (SMS_REGISTER.equals(type)) {
            if (user != null) {
                c.refuse("该手机号码已注册，请直接登录");
                return;
            }
        } else if (SMS_LOGIN.equals(type) || SMS_RESET.equals(type)) {
            if (user == null) {
                c.refuse("该手机号码未注册，请先注册");
                return;
            }
        } else {
            c.refuse("不支持的验证码类型");
            return;
        }
        st.sendSms(phone, type);
        c.ok(null);
    }

    /** UserName (phone), Pwd, ValidateCode (type 201), Source. */
    private void register(Call c) throws IOException {
        String phone = c.text("UserName");
        String pwd = c.param("Pwd") == null ? "" : c.param("Pwd");
        String code = c.text("ValidateCode");
        if (!PHONE.matcher(phone).matches()) {
            c.refuse("请输入正确的手机号码");
        } else if (pwd.length() < 6) {
            c.refuse("密码至少6位");
        } else if (st.userByPhone(phone) != null) {
            c.refuse("该手机号码已注册，请直接登录");
        } else if (!st.useCode(phone, SMS_REGISTER, code)) {
            c.refuse("短信验证码错误或已过期");
        } else {
            State.User u = new State.User();
            u.UserID = st.newGuid();
            u.UserName = phone;
            u.Tel = phone;
            u.createdAt = st.now();
            st.setPassword(u, pwd);
            st.users.put(u.UserID, u);
            c.ok(null);
        }
    }

    /** JSON {UserName, Pwd, Source}; every refusal is Code "2" (the caller reads Result otherwise). */
    private void loginByPwd(Call c) throws IOException {
        State.User u = st.userByPhone(c.text("UserName"));
        String pwd = c.param("Pwd") == null ? "" : c.param("Pwd");
        if (u == null || !st.passwordMatches(u, pwd)) {
            c.refuse("用户名或密码错误");
            return;
        }
        loggedIn(c, u);
    }

    /** JSON {UserName, Pwd = the SMS code of type 202, Source}. */
    private void loginByCode(Call c) throws IOException {
        String phone = c.text("UserName");
        State.User u = st.userByPhone(phone);
        if (u == null) {
            c.refuse("该手机号码未注册，请先注册");
        } else if (!st.useCode(phone, SMS_LOGIN, c.text("Pwd"))) {
            c.refuse("验证码错误或已过期");
        } else {
            loggedIn(c, u);
        }
    }

    private void loggedIn(Call c, State.User u) throws IOException {
        State.Session s = st.openSession(u);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Token", s.token);
        r.put("UserID", u.UserID);
        r.put("UserName", u.UserName);
        c.ok(r);
    }

    /** Phone, ValidateCode (type 204), Pwd (the new password). */
    private void resetPassword(Call c) throws IOException {
        String phone = c.text("Phone");
        String pwd = c.param("Pwd") == null ? "" : c.param("Pwd");
        State.User u = st.userByPhone(phone);
        if (u == null) {
            c.refuse("该手机号码未注册");
        } else if (pwd.length() < 6) {
            c.refuse("密码不能少于6位");
        } else if (!st.useCode(phone, SMS_RESET, c.text("ValidateCode"))) {
            c.refuse("验证码错误或已过期");
        } else {
            st.setPassword(u, pwd);
            c.ok(null);
        }
    }

    /** No parameters: the token's user as UserInfo {Man, Tel, UserImg, UserID, UserName}. */
    private void simpleInfo(Call c) throws IOException {
        State.User u = st.user(c.session());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("UserID", u.UserID);
        r.put("UserName", u.UserName);
        r.put("Man", u.Man);
        r.put("Tel", u.Tel);
        r.put("UserImg", u.UserImg);
        c.ok(r);
    }
}
