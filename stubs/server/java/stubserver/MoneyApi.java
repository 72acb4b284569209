package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;
import stubserver.Store.Rec;

/**
 * Money: the wallet (balance, income, expense and the account flow, all computed from the paid
 * orders of table "order"), bank cards (table "bankCard": {memberId, bankId, bankName, cardNumber,
 * cardHolder, reservedCellphone, isDefault "1"/"0"}), the bank list (reference data), coupons (table
 * "coupon": {memberId, couponPrice, useMinMoney, status "0" usable / "1" used, expireTime
 * "yyyy-MM-dd HH:mm:ss", ticketNumber, skillName}) and referral earnings (the paid orders of the
 * members whose referrerId is the caller).
 * A paid order is income for whom it pays: the owner of the course or event it names (order type
 * "1", "2"), the respondents a demand's publisher chose (type "3", memberIds, an equal share each), or
 * the author of the moment rewarded ("4"); it is an expense for its payer (memberId).
 */
class MoneyApi {
    private static final String[] OWNED_TABLES = {"", "course", "event", "", "moment"};

    static void register(StubServer server) {
        server.route("/wechapi/finance/getMemberAcct", r -> {
            String id = r.member().s("id");
            double income = 0;
            for (Rec order : paid(r.store, o -> payees(r.store, o).contains(id))) {
                income += share(r.store, order);
            }
            double expense = total(paid(r.store, o -> o.s("memberId").equals(id)), "price");
            // 付款走支付宝或微信，不动钱包：余额就是收入（没有提现接口）
            return new Rec().with("factCash", income).with("incomeCash", income).with("expendCash", expense);
        });
        server.route("/wechapi/finance/getMemberAcctFlow", r -> {
            String id = r.member().s("id");
            List<Rec> flow = new ArrayList<>();
            for (Rec order : paid(r.store, o -> o.s("memberId").equals(id) || payees(r.store, o).contains(id))) {
                boolean income = payees(r.store, order).contains(id);
                flow.add(0, new Rec().with("type", income ? "0" : "1").with("cashType", income ? "3" : "2")
                        .with("factCash", String.valueOf(income ? share(r.store, order) : Double.parseDouble(order.s("price"))))
                        .with("orderTime", order.s("createTime"))
                        .with("tradeRemark", order.s("name")));
            }
            flow.sort((a, b) -> b.s("orderTime").compareTo(a.s("orderTime")));
            return Store.page(flow, r.pageNo());
        });

        server.route("/wechapi/member/getCardList", r -> r.store.where("bankCard", c -> c.s("memberId").equals(r.param("memberId"))));
        server.route("/wechapi/member/addCard", r -> {
            String memberId = r.require("memberId", "请先登录");
            r.store.require("member", memberId, "请先登录");
            String cardNumber = r.param("cardNumber");
            if (!cardNumber.matches("\\d{16}|\\d{19}")) {
                throw new ApiError("银行卡号应为16或19位数字");
            }
            if (!r.param("reservedCellphone").matches("\\d{11}")) {
                throw new ApiError("请输入正确的手机号");
            }
            Rec bank = null;
            for (JsonElement element : r.store.reference.getAsJsonObject().getAsJsonArray("banks")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(r.param("bankId"))) {
                    bank = new Rec().with("name", element.getAsJsonObject().get("name").getAsString());
                }
            }
            if (bank == null) {
                throw new ApiError("请选择银行");
            }
            boolean first = r.store.where("bankCard", c -> c.s("memberId").equals(memberId)).isEmpty();
            r.store.insert("bankCard", new Rec().with("memberId", memberId).with("bankId", r.param("bankId"))
                    .with("bankName", bank.s("name")).with("cardNumber", cardNumber)
                    .with("cardHolder", r.require("cardHolder", "请输入姓名"))
                    .with("reservedCellphone", r.param("reservedCellphone")).with("isDefault", first ? "1" : "0"));
            return null;
        });
        server.route("/wechapi/member/setCardDefault", r -> {
            Rec card = card(r);
            for (Rec other : r.store.where("bankCard", c -> c.s("memberId").equals(card.s("memberId")))) {
                other.put("isDefault", other == card ? "1" : "0");
            }
            return null;
        });
        server.route("/wechapi/member/removeCard", r -> {
            r.store.table("bankCard").remove(card(r));
            return null;
        });
        server.route("/wechapi/bank/getBankList", r -> r.store.reference.getAsJsonObject().get("banks"));

        server.route("/wechapi/coupon/getCoupons", r -> {
            String id = r.member().s("id");
            String now = Store.format(new Date(), Store.SECONDS);
            List<Rec> coupons = new ArrayList<>();
            for (Rec coupon : r.store.where("coupon", c -> c.s("memberId").equals(id))) {
                // 过期未用的券：状态 "2"，不能再选
                boolean expired = "0".equals(coupon.s("status")) && coupon.s("expireTime").compareTo(now) < 0;
                coupons.add(expired ? coupon.copy().with("status", "2") : coupon);
            }
            return Store.page(coupons, r.pageNo());
        });

        server.route("/wechapi/finance/getReferMemberOrderList", r -> {
            List<Rec> referred = referred(r);
            return new Rec().with("memberCount", referred.size()).with("recBonus", total(members(r, referred), "cashs"))
                    .with("trainerCount", withRole(referred, "3").size()).with("trainerBonus", total(earners(r, referred, "1"), "cashs"))
                    .with("mentorCount", withRole(referred, "2").size()).with("mentorBonus", total(earners(r, referred, "2", "3"), "cashs"));
        });
        server.route("/wechapi/finance/getMemberCashAndOrder", r -> Store.page(members(r, referred(r)), r.pageNo()));
        server.route("/wechapi/finance/getTrainer", r -> Store.page(earners(r, referred(r), "1"), r.pageNo()));
        server.route("/wechapi/finance/getMentor", r -> Store.page(earners(r, referred(r), "2", "3"), r.pageNo()));
    }

    /** The members the order pays: the owner of the course, event or moment, or the chosen respondents of the demand. */
    @SuppressWarnings("unchecked")
    static List<String> payees(Store store, Rec order) {
        if ("3".equals(order.s("type"))) {
            return order.get("memberIds") == null ? new ArrayList<>() : (List<String>) order.get("memberIds");
        }
        int type = Integer.parseInt(order.s("type"));
        Rec owned = type > 0 && type < OWNED_TABLES.length ? store.find(OWNED_TABLES[type], order.s("objectId")) : null;
        return owned == null ? new ArrayList<>() : Arrays.asList(owned.s("memberId"));
    }

    /** What each payee of the order receives. */
    private static double share(Store store, Rec order) {
        return Double.parseDouble(order.s("price")) / payees(store, order).size();
    }

    private static List<Rec> paid(Store store, Predicate<Rec> test) {
        return store.where("order", o -> "1".equals(o.s("status")) && test.test(o));
    }

    private static Rec card(Request r) {
        return r.store.require("bankCard", r.param("id"), "银行卡不存在");
    }

    /** The members the caller brought in with their invite code. */
    private static List<Rec> referred(Request r) {
        String id = r.member().s("id");
        return r.store.where("member", m -> m.s("referrerId").equals(id));
    }

    private static List<Rec> withRole(List<Rec> members, String role) {
        List<Rec> found = new ArrayList<>();
        for (Rec member : members) {
            if (Arrays.asList(member.s("roleType").split(",")).contains(role)) {
                found.add(member);
            }
        }
        return found;
    }

    /** One row per paid order of a referred member, newest first: the member, the amount paid and the time. */
    private static List<Rec> members(Request r, List<Rec> referred) {
        List<Rec> rows = new ArrayList<>();
        for (Rec member : referred) {
            for (Rec order : paid(r.store, o -> o.s("memberId").equals(member.s("id")))) {
                rows.add(row(member, order, Double.parseDouble(order.s("price"))));
            }
        }
        return newestFirst(rows);
    }

    /** One row per paid order of the given types that pays a referred member (trainers: courses; mentors: events, demands). */
    private static List<Rec> earners(Request r, List<Rec> referred, String... types) {
        List<Rec> rows = new ArrayList<>();
        for (Rec member : referred) {
            for (Rec order : paid(r.store, o -> Arrays.asList(types).contains(o.s("type")) && payees(r.store, o).contains(member.s("id")))) {
                rows.add(row(member, order, share(r.store, order)));
            }
        }
        return newestFirst(rows);
    }

    private static Rec row(Rec member, Rec order, double cashs) {
        return new Rec().with("headImageUrl", member.s("headImageUrl"))
                .with("trueName", MemberApi.name(member))
                .with("cashs", String.valueOf(cashs)).with("createTime", order.s("createTime"));
    }

    private static List<Rec> newestFirst(List<Rec> rows) {
        rows.sort((a, b) -> b.s("createTime").compareTo(a.s("createTime")));
        return rows;
    }

    /** The sum of the amount field (orders' "price", rows' "cashs"). */
    private static double total(List<Rec> rows, String field) {
        double total = 0;
        for (Rec row : rows) {
            total += Double.parseDouble(row.s(field));
        }
        return total;
    }
}
