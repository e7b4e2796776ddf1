package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in backend: uploaded files (fileUpload, part "uploadFile", and the photos of
 * fees and receipts that the driver side's hook sends, see {@link Trips}). Each is kept under a
 * path of its own, "/files/N-name", which the reply gives as imgPath and the server serves at
 * host + imgPath.
 */
public class Files {

    private final Map<String, byte[]> stored = new LinkedHashMap<String, byte[]>();

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        endpoints.put("fileUpload", new StubServer.Endpoint() {
            @Override
            public JSONObject handle(StubServer.Call call) {
                return upload(call);
            }
        });
    }

    synchronized void clear() {
        stored.clear();
    }

    /** The bytes stored at the path, or null. */
    public synchronized byte[] get(String path) {
        return stored.get(path);
    }

    private synchronized JSONObject upload(StubServer.Call call) {
        StubServer.Upload upload = call.uploads.get("uploadFile");
        if (upload == null || upload.bytes.length == 0) {
            return StubServer.fail(10008, "未收到文件");
        }
        JSONObject data = new JSONObject();
        data.put("imgPath", put(upload.filename, upload.bytes));
        return StubServer.ok(data);
    }

    /** Keeps the file under a path of its own; the path. */
    synchronized String put(String filename, byte[] bytes) {
        String path = "/files/" + (stored.size() + 1) + "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        stored.put(path, bytes);
        return path;
    }
}
