package stubserver;

/** Every endpoint group of the stub server, registered when it starts. */
class Apis {
    static void registerAll(StubServer server) {
        MemberApi.register(server);
        HomeApi.register(server);
        MomentApi.register(server);
        ChatApi.register(server);
        MessageApi.register(server);
        AccountApi.register(server);
        PaymentApi.register(server);
        CommentApi.register(server);
        DemandApi.register(server);
        MapApi.register(server);
        MoneyApi.register(server);
        EventApi.register(server);
        CourseApi.register(server);
        PeopleApi.register(server);
        ImApi.register(server);
    }
}
