package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One page of a list in the app's shape: {TotalPage, TotalCount, ResultList}, counts as strings. */
final class Paging {

    private Paging() {
    }

    static Map<String, Object> page(List<?> all, int pageIndex, int pageSize) {
        int from = Math.min(all.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("TotalPage", String.valueOf((all.size() + pageSize - 1) / pageSize));
        r.put("TotalCount", String.valueOf(all.size()));
        r.put("ResultList", new ArrayList<Object>(all.subList(from, to)));
        return r;
    }
}
