package stubserver;

import stubserver.Store.Rec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message centre: system notices for everyone (table "notice" {content, createTime}) and each
 * member's own messages (table "message" {memberId, content, createTime, isRead "0"/"1"}), newest
 * first; markMessage marks the given ones of the caller read.
 */
class MessageApi {
    static void register(StubServer server) {
        server.route("/wechapi/member/getSysNotice", r -> newestFirst(r.store.table("notice")));
        server.route("/wechapi/message/getMessageList", r -> {
            String memberId = r.member().s("memberId");
            return Store.page(newestFirst(r.store.where("message", m -> m.s("memberId").equals(memberId))), r.pageNo());
        });
        server.route("/wechapi/message/markMessage", r -> {
            String memberId = r.member().s("memberId");
            List<String> ids = Arrays.asList(r.require("readIds", "没有要标记的消息").split(","));
            for (Rec message : r.store.where("message", m -> m.s("memberId").equals(memberId) && ids.contains(m.s("id")))) {
                message.put("isRead", "1");
            }
            return null;
        });
    }

    private static List<Rec> newestFirst(List<Rec> records) {
        List<Rec> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            list.add(records.get(i));
        }
        return list;
    }
}
