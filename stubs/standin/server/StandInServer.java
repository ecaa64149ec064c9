package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the courier app's backend: an HTTP server on 127.0.0.1 that keeps its state in
 * memory ({@link State}) and answers the endpoints the app calls. All of the app's hosts are
 * pointed at this one server, each under its own path prefix (see {@link #FILE} and the others);
 * MyURL is the server's root. Paths are matched without regard to letter case. Endpoints that
 * need a login read the token from the "auth" header and answer HTTP 401 when it is missing or
 * unknown.
 */
public final class StandInServer {

    /** Prefix that stands for BaseURLConfig.ImageURL. */
    public static final String FILE = "/file";
    /** Prefix that stands for BaseURLConfig.TOKER_URL_H5. */
    public static final String H5 = "/h5";
    /** Prefix that stands for BaseURLConfig.TOKER_URL. */
    public static final String TOKER = "/toker";
    /** Prefix that stands for BaseURLConfig.WEIXIN_URL. */
    public static final String WEIXIN = "/wx";
    /** Prefix of logURL (/log/write) and queryURL (/log/home/query). */
    public static final String LOG = "/log";

    private static final class Route {
        final String path;
        final boolean auth;
        final Endpoint endpoint;

        Route(String path, boolean auth, Endpoint endpoint) {
            this.path = path;
            this.auth = auth;
            this.endpoint = endpoint;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state = new State();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Route> prefixRoutes = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    /** Starts a server on the port (0 = any free port) with the seed data loaded. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        Seed.load(server.state);
        new AccountArea().register(server);
        new StafferArea().register(server);
        new RealNameArea().register(server);
        new OrderArea().register(server);
        new ScanArea().register(server);
        new PrintArea().register(server);
        new CustomerArea().register(server);
        new MessageArea().register(server);
        new MemberArea().register(server);
        new PaymentArea().register(server);
        new FundsArea().register(server);
        new AppArea().register(server);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value for BaseURLConfig.MyURL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The live state; callers that change it while the server runs should hold its lock. */
    public State getState() {
        return state;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers an endpoint for one exact path (any letter case). */
    public void route(String path, boolean auth, Endpoint endpoint) {
        routes.put(path.toLowerCase(), new Route(path, auth, endpoint));
    }

    /** Registers an endpoint for every path under the prefix (for files and pages). */
    public void routePrefix(String prefix, boolean auth, Endpoint endpoint) {
        prefixRoutes.add(new Route(prefix.toLowerCase(), auth, endpoint));
    }

    private Route find(String path) {
        String key = path.toLowerCase();
        Route r = routes.get(key);
        if (r != null) {
            return r;
        }
        for (Route p : prefixRoutes) {
            if (key.startsWith(p.path)) {
                return p;
            }
        }
        return null;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = null;
        try {
            call = new Call(exchange);
            String auth = call.header("auth");
            System.out.println("[standin] " + call.method() + " " + call.path()
                    + (auth == null ? "" : auth.isEmpty() ? " (auth empty)" : " (auth)"));
            Route route = find(call.path());
            if (route == null) {
                call.fail(404, "404 Not Found: " + call.path());
                return;
            }
            synchronized (state) {
                if (route.auth) {
                    State.Session session = auth == null ? null : state.sessions.get(auth);
                    if (session == null) {
                        call.unauthorized();
                        return;
                    }
                    call.session(session);
                }
                route.endpoint.handle(call);
            }
            if (!call.answered()) {
                call.fail(500, "no answer");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (call != null && !call.answered()) {
                call.internal(500, String.valueOf(e));
            } else {
                exchange.close();
            }
        }
    }

    /** Starts the server on the port of system property kdff.port (default 8089) and prints its base URL. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.getInteger("kdff.port", 8089));
        System.out.println("Stand-in server (not the real backend) listening on " + server.getBaseUrl());
        System.out.println("Point BaseURLConfig.MyURL at it; the other hosts are "
                + server.getBaseUrl() + "{" + FILE + "," + H5 + "," + TOKER + "," + WEIXIN + "}, logURL "
                + server.getBaseUrl() + LOG + "/write, queryURL " + server.getBaseUrl() + LOG + "/home/query");
    }
}
