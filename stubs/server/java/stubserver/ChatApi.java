package stubserver;

import stubserver.Store.Rec;

/**
 * Chat contacts, table "friend": one record per friend of a member, {memberId (the owner),
 * friendId, nickName, headImageUrl (the friend's)}. addFriend accepts a request of table
 * "friendRequest" {memberId (the requester), friendId (the one asked)} and makes the two friends
 * both ways.
 */
class ChatApi {
    static void register(StubServer server) {
        server.route("/wechapi/chat/getFriendList", r -> {
            String memberId = r.member().s("memberId");
            return r.store.where("friend", friend -> friend.s("memberId").equals(memberId));
        });
        server.route("/wechapi/chat/addFriend", r -> {
            Rec me = r.member();
            Rec requester = r.store.require("member", r.param("friendId"), "没有这个会员");
            if (!r.store.table("friendRequest").removeIf(q -> q.s("memberId").equals(requester.s("memberId"))
                    && q.s("friendId").equals(me.s("memberId")))) {
                throw new StubServer.ApiError("没有该好友申请");
            }
            if (r.store.where("friend", f -> f.s("memberId").equals(me.s("memberId"))
                    && f.s("friendId").equals(requester.s("memberId"))).isEmpty()) {
                befriend(r.store, me, requester);
                befriend(r.store, requester, me);
            }
            return null;
        });
    }

    private static void befriend(Store store, Rec owner, Rec friend) {
        store.insert("friend", new Rec().with("memberId", owner.s("memberId")).with("friendId", friend.s("memberId"))
                .with("nickName", friend.s("nickName")).with("headImageUrl", friend.s("headImageUrl")));
    }
}
