package stubserver;

/** Every endpoint group of the stub server, registered when it starts. */
class Apis {
    static void registerAll(StubServer server) {
        MemberApi.register(server);
        MomentApi.register(server);
        ChatApi.register(server);
        AccountApi.register(server);
        PaymentApi.register(server);
        CommentApi.register(server);
    }
}
