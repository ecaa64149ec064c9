package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The courier's messages. No endpoint marks a message read, so the messages a page shows count
 * as read once they have been listed (HomeInfo's NewMsgCount counts the others).
 */
final class MessageArea implements Area {

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/courier/Message/GetMessageList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                list(c);
            }
        });
    }

    /** ReceivePlatform, PageIndex, PageSize: the current courier's messages, newest first. */
    private void list(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session());
        List<State.Message> mine = new ArrayList<>();
        for (State.Message m : st.messages) {
            if (s != null && s.StaffId.equals(m.staffId)) {
                mine.add(0, m);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (State.Message m : mine) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("OrderCode", m.OrderCode);
            r.put("MessageTitle", m.MessageTitle);
            r.put("MessageContent", m.MessageContent);
            r.put("SendMan", m.SendMan);
            r.put("SendTime", State.format(m.sentAt));
            r.put("IsRead", m.read ? "1" : "0");
            rows.add(r);
        }
        Map<String, Object> page = Paging.page(rows, c.pageIndex(), c.pageSize(10));
        int from = (c.pageIndex() - 1) * c.pageSize(10);
        for (int i = from; i < Math.min(mine.size(), from + c.pageSize(10)); i++) {
            mine.get(i).read = true;
        }
        c.ok(page);
    }
}
