package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;
import stubserver.Store.Rec;

/** Members: verify codes, registration, login, profile, interest tags, real name, position, version. */
class MemberApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        server.route("/wechapi/member/getVerifyCode", r -> {
            String cellphone = r.require("cellphone", "请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            r.store.table("verifyCode").removeIf(v -> v.s("cellphone").equals(cellphone));
            r.store.insert("verifyCode", new Rec().with("cellphone", cellphone).with("verifyCode", code));
            // No message goes out: the six-digit code is only printed to the server's console, and
            // it stays valid until another request for that phone replaces it or registration with
            // it removes it.
            System.out.println("verify code for " + cellphone + ": " + code);
            return new Rec().with("memberIsExist", byPhone(r.store, cellphone) == null ? "0" : "1");
        });
        server.route("/wechapi/member/checkVerifyCode", r -> {
            checkVerifyCode(r);
            return null;
        });
        server.route("/wechapi/member/regist", r -> {
            String cellphone = r.require("cellphone", "请输入手机号");
            checkVerifyCode(r);
            if (byPhone(r.store, cellphone) != null) {
                throw new ApiError("该手机号已经注册");
            }
            String referrer = "";
            if (!r.param("invCode").isEmpty()) {
                Rec inviter = first(r.store.where("member", m -> m.s("invCode").equals(r.param("invCode"))), "邀请码不存在");
                referrer = inviter.s("id");
            }
            Rec member = newMember(r.store, cellphone, r.require("password", "请输入密码"));
            member.put("nickName", r.param("nickName"));
            member.put("sex", r.param("sex"));
            member.put("age", r.param("age"));
            member.put("referrerId", referrer);
            member.put("skillIds", ids(r.param("skillIds")));
            r.store.table("verifyCode").removeIf(v -> v.s("cellphone").equals(cellphone));
            return null;
        });
        server.route("/wechapi/member/login", r -> {
            Rec member = byPhone(r.store, r.param("cellphone"));
            if (member == null || !member.s("password").equals(r.param("password"))) {
                throw new ApiError("手机号或密码错误");
            }
            return session(member);
        });
        // 第三方账号（type 1 微信、2 微博）第一次登录时建一个会员并绑定它
        server.route("/wechapi/member/thirdPartyLogin", r -> {
            String type = r.require("type", "登录方式不对");
            String openId = r.require("openId", "没有第三方账号");
            List<Rec> bound = r.store.where("thirdParty", t -> t.s("type").equals(type) && t.s("openId").equals(openId));
            if (bound.isEmpty()) {
                Rec member = newMember(r.store, "", UUID.randomUUID().toString());
                bound.add(r.store.insert("thirdParty", new Rec().with("memberId", member.s("memberId")).with("type", type).with("openId", openId)));
            }
            return session(r.store.require("member", bound.get(0).s("memberId"), "没有这个会员"));
        });
        server.route("/wechapi/member/changePass", r -> {
            Rec member = r.member();
            if (!member.s("password").equals(r.param("password"))) {
                throw new ApiError("原密码错误");
            }
            member.put("password", r.require("newPassword", "请输入新密码"));
            return null;
        });
        server.route("/wechapi/member/getMember", r -> profile(r.member()));
        server.route("/wechapi/chat/getMemberById", r -> profile(r.store.require("member", r.param("id"), "没有这个会员")));
        server.route("/wechapi/member/modifyMember", r -> {
            Rec member = r.member();
            for (String field : Arrays.asList("nickName", "sex", "age", "slogan")) {
                if (r.params.containsKey(field)) {
                    member.put(field, r.param(field));
                }
            }
            if (!r.param("headImageUrl").isEmpty()) {
                member.put("headImageUrl", r.store.server.saveImage(r.param("headImageUrl")));
            }
            return null;
        });
        server.route("/wechapi/member/getMemberSkillCount", r -> {
            List<Rec> skills = new ArrayList<>();
            for (String id : skillIds(r.member())) {
                skills.add(new Rec().with("skillId", id));
            }
            return new Rec().with("skillCount", String.valueOf(skills.size())).with("memberSkill", skills);
        });
        server.route("/wechapi/member/putSkill", r -> {
            List<String> ids = ids(r.require("skillIds", "请选择标签"));
            if (ids.size() > 8) {
                throw new ApiError("最多选择8个标签");
            }
            r.member().put("skillIds", ids);
            return null;
        });
        server.route("/wechapi/member/realNameAuthentication", r -> {
            Rec member = r.member();
            String[] images = r.require("idUrl", "请上传身份证照片").split(",");
            List<String> urls = new ArrayList<>();
            for (String image : images) {
                urls.add(r.store.server.saveImage(image));
            }
            member.put("trueName", r.require("trueName", "请输入真实姓名"));
            member.put("idCode", r.require("idCode", "请输入身份证号"));
            member.put("idUrl", String.join(",", urls));
            // 没有审核人员：提交即通过
            member.put("realNameAuthentication", "2");
            return null;
        });
        server.route("/wechapi/position/uploadLocation", r -> position(r));
        server.route("/wechapi/member/modifyLatLong", r -> position(r));
        server.route("/wechapi/member/getVersion", r -> {
            JsonObject version = r.store.reference.getAsJsonObject().getAsJsonObject("version").deepCopy();
            version.addProperty("updateUrl", r.store.server.baseUrl() + version.get("updateUrl").getAsString());
            return version;
        });
        server.route("/wechapi/skill/getSkillList", r -> r.store.reference.getAsJsonObject().get("skills"));
        server.route("/wechapi/position/getCityAreaTwo", r -> r.store.reference.getAsJsonObject().get("cities"));
        server.route("/wechapi/position/getCityAreaJson", r -> {
            JsonObject city = r.store.reference.getAsJsonObject().getAsJsonArray("cities").get(0).getAsJsonObject();
            List<Rec> areas = new ArrayList<>();
            for (JsonElement area : city.getAsJsonArray("children")) {
                areas.add(new Rec().with("areaId", area.getAsJsonObject().get("id").getAsString())
                        .with("areaName", area.getAsJsonObject().get("areaName").getAsString()));
            }
            return new Rec().with("cityId", city.get("id").getAsString()).with("cityName", city.get("cityName").getAsString())
                    .with("areaList", areas);
        });
    }

    /** A new member, as registration stores one. */
    static Rec newMember(Store store, String cellphone, String password) {
        Rec member = store.insert("member", new Rec());
        String id = member.s("id");
        return member.with("memberId", id).with("cellphone", cellphone).with("password", password)
                .with("credential", UUID.randomUUID().toString().replace("-", ""))
                .with("token", id + ":" + UUID.randomUUID()).with("invCode", "INV" + id).with("roleType", "1")
                .with("nickName", "").with("sex", "").with("age", "").with("slogan", "").with("headImageUrl", "")
                .with("realNameAuthentication", "0").with("trainerAudit", "0").with("mentorAudit", "0")
                .with("isHot", "0").with("isSign", "0")
                .with("skillIds", new ArrayList<String>());
    }

    /** The real name once known, else the nickname. */
    static String name(Rec member) {
        return member.s("trueName").isEmpty() ? member.s("nickName") : member.s("trueName");
    }

    /** What a login answers: the member's session. */
    private static Rec session(Rec member) {
        return new Rec().with("memberId", member.s("id")).with("credential", member.s("credential"))
                .with("token", member.s("token")).with("roleType", member.s("roleType"))
                .with("cellphone", member.s("cellphone"));
    }

    /** The member as the profile screens read it: everything but the password and credential. */
    static Rec profile(Rec member) {
        Rec profile = member.copy();
        profile.remove("password");
        profile.remove("credential");
        profile.remove("token");
        int filled = 0;
        List<String> fields = Arrays.asList("nickName", "sex", "age", "slogan", "headImageUrl");
        for (String field : fields) {
            filled += member.s(field).isEmpty() ? 0 : 1;
        }
        return profile.with("dataPerfection", String.valueOf(filled * 100 / fields.size()));
    }

    private static Object position(Request r) {
        Rec member = r.member();
        member.put("longs", r.param("longs"));
        member.put("lats", r.param("lats"));
        return null;
    }

    private static void checkVerifyCode(Request r) {
        String cellphone = r.param("cellphone");
        String code = r.require("verifyCode", "请输入验证码");
        if (r.store.where("verifyCode", v -> v.s("cellphone").equals(cellphone) && v.s("verifyCode").equals(code)).isEmpty()) {
            throw new ApiError("验证码错误");
        }
    }

    static Rec byPhone(Store store, String cellphone) {
        List<Rec> found = store.where("member", m -> m.s("cellphone").equals(cellphone));
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    static List<String> skillIds(Rec member) {
        return (List<String>) member.get("skillIds");
    }

    static List<String> ids(String commaList) {
        List<String> ids = new ArrayList<>();
        for (String id : commaList.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static Rec first(List<Rec> found, String message) {
        if (found.isEmpty()) {
            throw new ApiError(message);
        }
        return found.get(0);
    }
}
