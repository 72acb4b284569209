package stubserver;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import stubserver.Store.Rec;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;

/**
 * Orders (table "order": guidNumber, price, name, type, status "0" unpaid / "1" paid, memberId the
 * payer, objectId, confirmStatus, ...) and the bookings they pay for: a course's or event's booking
 * (tables "courseApply", "eventApply") keeps its order's id as orderId.
 */
class Orders {
    /** Whether the booking's order is paid. */
    static boolean paid(Store store, Rec apply) {
        Rec order = store.find("order", apply.s("orderId"));
        return order != null && "1".equals(order.s("status"));
    }

    /** Whether the payer has confirmed the payment (account/confirmPayment), which releases the money. */
    static boolean confirmed(Rec order) {
        return "1".equals(order.s("confirmStatus"));
    }

    /**
     * The state after the end of a course lesson or event for the viewer's bookings (the owner's: every
     * paid one; a member's: its own paid one): 8 none, 5 a payment not yet confirmed, 6 to rate, 7 rated.
     */
    static String afterEnd(Store store, List<Rec> applies, String viewerId) {
        if (applies.isEmpty()) {
            return "8";
        }
        if (applies.stream().anyMatch(a -> !confirmed(store.find("order", a.s("orderId"))))) {
            return "5";
        }
        return applies.stream().anyMatch(a -> !CommentApi.rated(store, a.s("id"), viewerId)) ? "6" : "7";
    }

    /**
     * The coupon sent (couponId) for a booking of the course or event: the member's, unused, not
     * expired and the price at least its useMinMoney; marked used. Null when none was sent.
     */
    static Rec useCoupon(Request r, Rec member, Rec object) {
        if (r.param("couponId").isEmpty()) {
            return null;
        }
        Rec coupon = r.store.find("coupon", r.param("couponId"));
        if (coupon == null || !coupon.s("memberId").equals(member.s("memberId")) || !"0".equals(coupon.s("status"))
                || coupon.s("expireTime").compareTo(Store.format(new Date(), Store.SECONDS)) < 0) {
            throw new ApiError("优惠券不可用");
        }
        if (new BigDecimal(object.s("price")).compareTo(new BigDecimal(coupon.s("useMinMoney"))) < 0) {
            throw new ApiError("未达到优惠券的使用金额");
        }
        coupon.put("status", "1");
        return coupon;
    }

    /**
     * The unpaid order of a new booking (apply) of the course or event (order type), at its price less
     * the coupon (none when null); the booking keeps its orderId. Answers what payParameter needs.
     */
    static Rec book(Store store, String type, String guidPrefix, Rec member, Rec object, Rec apply, Rec coupon) {
        BigDecimal price = new BigDecimal(object.s("price"));
        if (coupon != null) {
            price = price.subtract(new BigDecimal(coupon.s("couponPrice"))).max(BigDecimal.ZERO);
        }
        Rec order = store.insert("order", new Rec()
                .with("guidNumber", guidPrefix + System.currentTimeMillis() + apply.s("id"))
                .with("price", price.stripTrailingZeros().toPlainString())
                .with("name", object.s("name"))
                .with("type", type)
                .with("status", "0")
                .with("memberId", member.s("memberId"))
                .with("objectId", object.s("id"))
                .with("applyId", apply.s("id"))
                .with("couponId", coupon == null ? "" : coupon.s("id"))
                .with("confirmStatus", "0")
                .with("createTime", Store.format(new Date(), Store.SECONDS)));
        apply.put("orderId", order.s("id"));
        return payment(order);
    }

    /** What a new order's endpoint answers: what payParameter needs of it. */
    static Rec payment(Rec order) {
        return new Rec().with("guidNumber", order.s("guidNumber")).with("name", order.s("name")).with("price", order.s("price"));
    }

    /** Drops an unpaid booking (a record of table applies) with its order, giving its coupon back. */
    static void cancel(Store store, String applies, Rec apply) {
        drop(store, store.find("order", apply.s("orderId")));
        store.table(applies).remove(apply);
    }

    /** Drops an unpaid order (none when null), giving its coupon back. */
    static void drop(Store store, Rec order) {
        if (order != null) {
            Rec coupon = store.find("coupon", order.s("couponId"));
            if (coupon != null) {
                coupon.put("status", "0");
            }
            store.table("order").remove(order);
        }
    }
}
