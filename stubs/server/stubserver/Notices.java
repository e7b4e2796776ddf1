package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend: system messages to users (msgNumOrList: type 1 the number
 * unread, type 2 the list, newest first, which marks them read) and users' feedback (addSuggest).
 * Messages come from events elsewhere in the backend (orders, payments, invoices) through post.
 */
public class Notices {

    /** A piece of feedback a user sent. */
    public static final class Suggestion {
        public final String uid;
        public final String content;
        final String crtime = StubServer.now();

        Suggestion(String uid, String content) {
            this.uid = uid;
            this.content = content;
        }
    }

    private static final class Message {
        final int id;
        final String uid;
        final String content;
        final String crtime = StubServer.now();
        boolean read;

        Message(int id, String uid, String content) {
            this.id = id;
            this.uid = uid;
            this.content = content;
        }
    }

    private final Users users;
    private final List<Message> messages = new ArrayList<Message>();
    public final List<Suggestion> suggestions = Collections.synchronizedList(new ArrayList<Suggestion>());

    Notices(Users users) {
        this.users = users;
    }

    void addEndpoints(Map<String, StubServer.Endpoint> endpoints) {
        for (final String name : new String[]{"msgNumOrList", "addSuggest"}) {
            endpoints.put(name, new StubServer.Endpoint() {
                @Override
                public JSONObject handle(StubServer.Call call) {
                    return answer(name, call);
                }
            });
        }
    }

    synchronized void clear() {
        messages.clear();
        suggestions.clear();
    }

    /** Sends the user a system message. */
    public synchronized void post(String uid, String content) {
        messages.add(new Message(messages.size() + 1, uid, content));
    }

    private synchronized JSONObject answer(String name, StubServer.Call call) {
        Users.User user = users.caller(call);
        if (user == null) {
            return Users.notLoggedIn();
        }
        JSONObject data = new JSONObject();
        if ("addSuggest".equals(name)) {
            String content = call.body.getString("content");
            if (content == null || content.isEmpty()) {
                return StubServer.fail(10012, "请输入您的意见和反馈");
            }
            suggestions.add(new Suggestion(user.uid, content));
            return StubServer.ok(null);
        } else if (call.body.getIntValue("type") == 1) {
            int unread = 0;
            for (Message message : messages) {
                if (message.uid.equals(user.uid) && !message.read) {
                    unread++;
                }
            }
            data.put("msgNum", unread);
            return StubServer.ok(data);
        }
        JSONArray list = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message.uid.equals(user.uid)) {
                message.read = true;
                JSONObject item = new JSONObject();
                item.put("msg_id", String.valueOf(message.id));
                item.put("content", message.content);
                item.put("crtime", message.crtime);
                list.add(item);
            }
        }
        data.put("list", list);
        return StubServer.ok(data);
    }
}
