package standin.server;

/** A group of endpoints (account, points, orders, ...) that registers its routes on the server. */
public interface Area {
    void register(StandInServer server);
}
