// The stand-in backend: sign-up, orders, payment and coupons.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class OrderApi {
    static final String ORDER_WAIT = "ORDER_WAIT";
    static final String ORDER_PAY = "ORDER_PAY";
    static final String ORDER_EVALUATE = "ORDER_EVALUATE";
    static final String ORDER_END = "ORDER_END";
    static final String ORDER_CANCEL = "ORDER_CANCEL";
    static final String CASHPAY = "CASHPAY";
    static final List<String> PLUGINS = Arrays.asList("ALIPAY", "WXPAY", CASHPAY);
    private static final String[] ORDER_KEYS = {"order_id", "order_status", "customer_id", "price", "class_price", "payment_method",
            "payment_pfn", "customer_coupon_id", "class_id", "created", "discount_price", "course_ids", "student_id", "coupon_name",
            "coupon_detail"};
    private static final String[] COUPON_KEYS = {"customer_coupon_id", "name", "face_value", "detail", "useable_value", "start_time",
            "end_time", "order_id", "coupon_type"};

    /** Paid: waiting for the school, to evaluate, or ended. */
    static boolean isPaid(String status) {
        return ORDER_WAIT.equals(status) || ORDER_EVALUATE.equals(status) || ORDER_END.equals(status);
    }

    static String statusName(String status) {
        if (ORDER_PAY.equals(status)) {
            return "待付款";
        } else if (ORDER_WAIT.equals(status)) {
            return "等待确认";
        } else if (ORDER_EVALUATE.equals(status)) {
            return "待评价";
        } else if (ORDER_END.equals(status)) {
            return "已完成";
        }
        return "已取消";
    }

    /** An order row as OrderDetailBean, with its customer's and class's fields. */
    static JsonObject order(Db db, JsonObject o) {
        JsonObject r = Db.pick(o, ORDER_KEYS);
        JsonObject customer = db.find("customers", "id", Db.s(o, "customer_id"));
        JsonObject cls = db.find("classes", "class_id", Db.s(o, "class_id"));
        r.addProperty("id", Db.s(o, "order_id"));
        r.addProperty("customer_name", Db.s(customer, "true_name"));
        r.addProperty("customer_image", Db.s(customer, "image"));
        r.addProperty("customer_telephone", Db.s(customer, "telephone"));
        r.addProperty("class_name", Db.s(cls, "name"));
        r.addProperty("class_image", Db.s(cls, "image"));
        r.addProperty("hour_long", Db.s(cls, "hour_long"));
        r.addProperty("class_hour", Db.s(cls, "course_hour"));
        r.addProperty("order_status_name", statusName(Db.s(o, "order_status")));
        return r;
    }

    /** Why the unused coupon can't pay this price today: 已过期, 未生效, 不满足 (threshold), 低于优惠券 (price below its value); null if it can. */
    static String invalidReason(JsonObject coupon, String price) {
        String today = Db.today();
        BigDecimal p = Db.money(price);
        if (today.compareTo(Db.s(coupon, "end_time")) > 0) {
            return "已过期";
        } else if (today.compareTo(Db.s(coupon, "start_time")) < 0) {
            return "未生效";
        } else if (p.compareTo(Db.money(Db.s(coupon, "useable_value"))) < 0) {
            return "不满足";
        } else if (p.compareTo(Db.money(Db.s(coupon, "face_value"))) < 0) {
            return "低于优惠券";
        }
        return null;
    }

    static void register(StandinServer server) {
        final Db db = server.db();

        server.route("order/signup_page", new Handler() {
            @Override
            public Reply handle(Request req) {
                String customerId = req.p("customer_id");
                JsonObject cls = db.find("classes", "class_id", req.p("class_id"));
                if (!isParent(db, customerId)) {
                    return Reply.fail("您当前不能报名该课程");
                }
                if (cls == null) {
                    return Reply.fail("课程不存在");
                }
                JsonArray courses = new JsonArray();
                for (JsonObject c : db.where("courses", "class_id", Db.s(cls, "class_id"))) {
                    courses.add(Db.pick(c, "course_id", "subject_name", "price"));
                }
                JsonArray students = new JsonArray();
                for (JsonObject c : db.where("customers", "parent_id", customerId)) {
                    JsonObject s = Db.pick(c, "true_name", "image");
                    s.addProperty("student_id", Db.s(c, "id"));
                    students.add(s);
                }
                JsonObject data = new JsonObject();
                data.add("class_info", Db.pick(cls, CourseApi.CLASS_INFO_KEYS));
                data.add("course_list", courses);
                data.add("student_list", students);
                return Reply.ok("", data);
            }
        });

        server.route("order/confirm", new Handler() {
            @Override
            public Reply handle(Request req) {
                String customerId = req.p("customer_id");
                JsonObject cls = db.find("classes", "class_id", req.p("class_id"));
                JsonObject student = db.find("customers", "id", req.p("student_id"));
                if (!isParent(db, customerId)) {
                    return Reply.fail("您当前不能报名该课程");
                }
                if (cls == null) {
                    return Reply.fail("课程不存在");
                }
                if (student == null || !Db.s(student, "parent_id").equals(customerId)) {
                    return Reply.fail("请选择您的孩子报名");
                }
                List<String> courseIds = new ArrayList<String>();
                for (JsonObject c : db.where("courses", "class_id", Db.s(cls, "class_id"))) {
                    courseIds.add(Db.s(c, "course_id"));
                }
                String price = CourseApi.classPrice(cls);
                JsonObject o = new JsonObject();
                o.addProperty("customer_id", customerId);
                o.addProperty("student_id", Db.s(student, "id"));
                o.addProperty("class_id", Db.s(cls, "class_id"));
                o.addProperty("order_status", ORDER_PAY);
                o.addProperty("class_price", price);
                o.addProperty("price", price);
                o.addProperty("discount_price", "0.00");
                o.addProperty("customer_coupon_id", "");
                o.addProperty("coupon_name", "");
                o.addProperty("coupon_detail", "");
                o.addProperty("payment_method", "");
                o.addProperty("payment_pfn", "");
                o.addProperty("course_ids", join(courseIds));
                o.addProperty("created", Db.now());
                db.insert("orders", o);
                JsonObject data = new JsonObject();
                data.addProperty("order_id", Db.s(o, "order_id"));
                return Reply.ok("报名成功，请尽快付款", data);
            }
        });

        server.route("customer/my_order", new Handler() {
            @Override
            public Reply handle(Request req) {
                String payStatus = req.p("pay_status");
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                data.add("order", list);
                if (!"1".equals(payStatus) && !"2".equals(payStatus)) {
                    return Reply.fail("订单类型不正确", data);
                }
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject o : db.where("orders", "customer_id", req.p("customer_id"))) {
                    String status = Db.s(o, "order_status");
                    if ("1".equals(payStatus) ? ORDER_PAY.equals(status) : isPaid(status)) {
                        found.add(o);
                    }
                }
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(Long.parseLong(Db.s(b, "order_id")), Long.parseLong(Db.s(a, "order_id")));
                    }
                });
                for (JsonObject o : Db.page(found, req.p("page"))) {
                    list.add(order(db, o));
                }
                return Reply.ok("", data);
            }
        });

        server.route("order/order_info", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject o = db.find("orders", "order_id", req.p("order_id"));
                if (o == null) {
                    return Reply.fail("订单不存在");
                }
                JsonObject data = new JsonObject();
                data.add("order_info", order(db, o));
                return Reply.ok("", data);
            }
        });

        server.route("order/order_cancel", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject o = db.find("orders", "order_id", req.p("order_id"));
                if (o == null) {
                    return Reply.fail("订单不存在");
                }
                if (!ORDER_PAY.equals(Db.s(o, "order_status"))) {
                    return Reply.fail("只有待付款的订单可以取消");
                }
                o.addProperty("order_status", ORDER_CANCEL);
                return Reply.ok("订单已取消", null);
            }
        });

        server.route("order/order_delete", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject o = db.find("orders", "order_id", req.p("order_id"));
                if (o == null) {
                    return Reply.fail("订单不存在");
                }
                String status = Db.s(o, "order_status");
                if (!ORDER_PAY.equals(status) && !ORDER_CANCEL.equals(status)) {
                    return Reply.fail("已付款的订单不能删除");
                }
                db.remove("orders", o);
                return Reply.ok("订单已删除", null);
            }
        });

        server.route("order/order_evaluate", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject o = db.find("orders", "order_id", req.p("order_id"));
                if (o == null) {
                    return Reply.fail("订单不存在");
                }
                if (!ORDER_EVALUATE.equals(Db.s(o, "order_status"))) {
                    return Reply.fail("该订单当前不能评价");
                }
                int stars;
                try {
                    stars = Math.round(Float.parseFloat(req.p("stars")));
                } catch (RuntimeException e) {
                    stars = 0;
                }
                String comment = req.p("comment");
                if (stars < 1 || stars > 5) {
                    return Reply.fail("请选择1到5颗星");
                }
                if (comment == null || comment.trim().isEmpty()) {
                    return Reply.fail("请填写评价内容");
                }
                JsonObject customer = db.find("customers", "id", Db.s(o, "customer_id"));
                JsonObject e = new JsonObject();
                e.addProperty("class_id", Db.s(o, "class_id"));
                e.addProperty("customer_id", Db.s(o, "customer_id"));
                e.addProperty("order_id", Db.s(o, "order_id"));
                e.addProperty("role_name", Db.s(db.find("roles", "role_id", Db.s(customer, "role")), "role_name"));
                e.addProperty("image", Db.s(customer, "image"));
                e.addProperty("stars", String.valueOf(stars));
                e.addProperty("comment", comment.trim());
                e.addProperty("created", Db.now());
                db.insert("evaluations", e);
                o.addProperty("order_status", ORDER_END);
                return Reply.ok("评价成功，感谢您的反馈", null);
            }
        });

        server.route("customer/coupon_list", new Handler() {
            @Override
            public Reply handle(Request req) {
                String classPrice = req.p("class_price");
                boolean history = "2".equals(req.p("show_type"));
                boolean picking = classPrice != null && !classPrice.isEmpty();
                JsonArray list = new JsonArray();
                for (JsonObject c : db.where("coupons", "customer_id", req.p("customer_id"))) {
                    boolean used = "1".equals(Db.s(c, "status"));
                    boolean expired = Db.today().compareTo(Db.s(c, "end_time")) > 0;
                    String reason;
                    if (history) {
                        if (!used && !expired) {
                            continue;
                        }
                        reason = used ? "已使用" : "已过期";
                    } else if (used) {
                        continue;
                    } else if (picking) {
                        reason = invalidReason(c, classPrice);
                    } else {
                        reason = expired ? "已过期" : null;
                    }
                    BigDecimal face = Db.money(Db.s(c, "face_value"));
                    JsonObject row = Db.pick(c, COUPON_KEYS);
                    row.addProperty("discount_price", Db.money(face));
                    row.addProperty("price", picking ? Db.money(Db.money(classPrice).subtract(face).max(BigDecimal.ZERO)) : "");
                    row.addProperty("is_invalid", reason == null ? 0 : 1);
                    row.addProperty("invalid_msg", reason == null ? "" : reason);
                    list.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("coupon", list);
                return Reply.ok("", data);
            }
        });

        server.route("order/pay_page", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject o = customerOrder(db, req);
                if (o == null) {
                    return Reply.fail("订单不存在");
                }
                JsonArray plugins = new JsonArray();
                for (String p : PLUGINS) {
                    plugins.add(p);
                }
                JsonObject data = new JsonObject();
                data.add("order", order(db, o));
                data.add("plugin_list", plugins);
                return Reply.ok("", data);
            }
        });

        server.route("order/pay", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject o = customerOrder(db, req);
                if (o == null) {
                    return Reply.fail("订单不存在");
                }
                if (!ORDER_PAY.equals(Db.s(o, "order_status"))) {
                    return Reply.fail("该订单不是待付款状态");
                }
                String method = req.p("payment_method");
                if (!PLUGINS.contains(method)) {
                    return Reply.fail("请选择支付方式");
                }
                String couponId = req.p("customer_coupon_id");
                JsonObject coupon = null;
                if (couponId != null && !couponId.isEmpty()) {
                    coupon = db.find("coupons", "customer_coupon_id", couponId);
                    if (coupon == null || !Db.s(coupon, "customer_id").equals(Db.s(o, "customer_id"))
                            || "1".equals(Db.s(coupon, "status"))) {
                        return Reply.fail("优惠券不可用");
                    }
                    String reason = invalidReason(coupon, Db.s(o, "class_price"));
                    if (reason != null) {
                        return Reply.fail("优惠券不可用：" + reason);
                    }
                }
                JsonObject data = new JsonObject();
                if (!CASHPAY.equals(method)) {
                    data.add("order", order(db, o));
                    return Reply.fail("在线支付暂不可用，订单未支付", data);
                }
                if (coupon != null) {
                    BigDecimal face = Db.money(Db.s(coupon, "face_value"));
                    coupon.addProperty("status", "1");
                    coupon.addProperty("order_id", Db.s(o, "order_id"));
                    o.addProperty("price", Db.money(Db.money(Db.s(o, "class_price")).subtract(face)));
                    o.addProperty("discount_price", Db.money(face));
                    o.addProperty("customer_coupon_id", couponId);
                    o.addProperty("coupon_name", Db.s(coupon, "name"));
                    o.addProperty("coupon_detail", "-¥" + Db.money(face));
                }
                o.addProperty("payment_method", method);
                o.addProperty("order_status", ORDER_WAIT);
                data.add("order", order(db, o));
                return Reply.ok("下单成功，请到校区付款", data);
            }
        });
    }

    private static boolean isParent(Db db, String customerId) {
        return "2".equals(Db.s(db.find("customers", "id", customerId), "role"));
    }

    /** The order named by order_id, if it belongs to customer_id. */
    private static JsonObject customerOrder(Db db, Request req) {
        JsonObject o = db.find("orders", "order_id", req.p("order_id"));
        return o != null && Db.s(o, "customer_id").equals(req.p("customer_id")) ? o : null;
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() == 0 ? "" : ",").append(p);
        }
        return sb.toString();
    }
}
