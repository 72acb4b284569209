package stubserver;

/**
 * Chat contacts, table "friend": one record per friend of a member, {memberId (the owner),
 * friendId, nickName, headImageUrl (the friend's)}.
 */
class ChatApi {
    static void register(StubServer server) {
        server.route("/wechapi/chat/getFriendList", r -> {
            String memberId = r.member().s("memberId");
            return r.store.where("friend", friend -> friend.s("memberId").equals(memberId));
        });
    }
}
