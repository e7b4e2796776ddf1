package stubserver;

import java.util.Map;

/**
 * Part of the stand-in backend: reference data (areas, vehicle types and sizes, drivers and their
 * positions, news).
 */
public class Places {

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
    }

    synchronized void clear() {
    }
}
