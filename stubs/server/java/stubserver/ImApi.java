package stubserver;

import stubserver.Store.Rec;

import java.util.List;

/**
 * Stand-in for the small part of RongCloud's IM server that the app's jobs need: an inbox per member,
 * table "imInbox" {memberId (whom it waits for), conversationType, senderUserId, name and portraitUri
 * (the sender's, attached to the message)}. The backend hands messages to it (a friend request is a
 * SYSTEM message from the asker); /im/receive with a member's Rong token gives what waits for that
 * member and empties the inbox. The IM stand-in (stubs/sdk io.rong.imkit.RongIM) calls it on connect.
 */
class ImApi {
    static void register(StubServer server) {
        server.route("/im/receive", r -> {
            String token = r.require("token", "token 无效");
            List<Rec> members = r.store.where("member", m -> m.s("token").equals(token));
            if (members.isEmpty()) {
                throw new StubServer.ApiError("token 无效");
            }
            List<Rec> waiting = r.store.where("imInbox", m -> m.s("memberId").equals(members.get(0).s("memberId")));
            r.store.table("imInbox").removeAll(waiting);
            return waiting;
        });
    }

    /** Hands a message of that conversation type from the sender to the member's inbox. */
    static void send(Store store, Rec to, String conversationType, Rec from) {
        store.insert("imInbox", new Rec().with("memberId", to.s("memberId")).with("conversationType", conversationType)
                .with("senderUserId", from.s("memberId")).with("name", MemberApi.name(from))
                .with("portraitUri", from.s("headImageUrl")));
    }
}
