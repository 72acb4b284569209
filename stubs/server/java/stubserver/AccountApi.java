package stubserver;

import stubserver.Store.Rec;

import java.util.Date;

/**
 * Account settings: feedback (table "feedback") and the third-party accounts bound to a member
 * (table "thirdParty": {memberId, type "1" WeChat / "2" Weibo, openId}, written where a third-party
 * login binds one).
 */
class AccountApi {
    static void register(StubServer server) {
        server.route("/wechapi/member/feedback", r -> {
            Rec member = r.member();
            r.store.insert("feedback", new Rec()
                    .with("memberId", member.s("memberId"))
                    .with("content", r.require("content", "请输入反馈内容"))
                    .with("createTime", Store.format(new Date(), Store.SECONDS)));
            return null;
        });
        server.route("/wechapi/member/getThirdParty", r -> {
            String memberId = r.member().s("memberId");
            return r.store.where("thirdParty", bound -> bound.s("memberId").equals(memberId));
        });
    }
}
