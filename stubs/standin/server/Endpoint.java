package standin.server;

import java.io.IOException;

/** Handles one route of the stand-in server. It must answer the call exactly once. */
public interface Endpoint {
    void handle(Call call) throws IOException;
}
