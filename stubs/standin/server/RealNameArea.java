package standin.server;

import java.io.IOException;

/**
 * Real-name verification of the courier. The app reads only the HTTP status of RealNameAuth, so
 * a refusal is a 400 whose plain-text body says why.
 */
final class RealNameArea implements Area {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/shipper/UserInfo/RealNameAuth", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                realNameAuth(c);
            }
        });
    }

    /**
     * {UserID, Name, IdCode, IdentityID_P?, IdentityID_S?, Is_LongTerm "1"|"0", StartTime,
     * Effective0Time, StaffId?, Sources}: checks the ID number (18 characters with a valid check
     * character) and the expiry, then records the identity as certified.
     */
    private void realNameAuth(Call c) throws IOException {
        State.User u = st.user(c.session());
        String name = c.text("Name");
        String id = c.text("IdCode").toUpperCase();
        boolean longTerm = "1".equals(c.text("Is_LongTerm"));
        String end = c.text("Effective0Time").replaceAll("[^0-9]", "");
        if (name.isEmpty()) {
            c.fail(400, "姓名不能为空");
            return;
        }
        if (!validId(id)) {
            c.fail(400, "身份证号码不正确");
            return;
        }
        if (!longTerm) {
            if (end.length() != 8) {
                c.fail(400, "身份证有效期不正确");
                return;
            }
            if (end.compareTo(State.day(st.now()).replace("-", "")) < 0) {
                c.fail(400, "身份证已过期");
                return;
            }
        }
        for (State.User other : st.users.values()) {
            if (other != u && "1".equals(other.IsCertificate) && id.equals(other.IdentityNo)) {
                c.fail(400, "该身份证已被其他账号认证");
                return;
            }
        }
        u.IdentityName = name;
        u.IdentityNo = id;
        u.IdentityFront = c.param("IdentityID_P");
        u.IdentityBack = c.param("IdentityID_S");
        u.IdentityLongTerm = longTerm ? "1" : "0";
        u.IdentityStart = c.text("StartTime");
        u.IdentityEnd = c.text("Effective0Time");
        u.IsCertificate = "1";
        c.ok(null);
    }

    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK.charAt(sum % 11) == id.charAt(17);
    }
}
