// The stand-in backend: the points shop and exchanges.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class ShopApi {
    private static final String COUPON = "2";
    private static final String[] PRODUCT_KEYS = {"point_product_id", "product_name", "product_description", "product_type", "image",
            "points", "exchange_count", "class_id", "start_time", "end_time", "created", "modified"};
    private static final String[] EXCHANGE_KEYS = {"exchange_id", "point_product_id", "product_name", "product_image", "product_point",
            "product_type"};

    /** A product as Point_product; a course product takes its hours from its class. */
    static JsonObject product(Db db, JsonObject p) {
        JsonObject o = Db.pick(p, PRODUCT_KEYS);
        JsonObject cls = db.find("classes", "class_id", Db.s(p, "class_id"));
        o.addProperty("hour_long", Db.s(cls, "hour_long"));
        o.addProperty("course_hour", Db.s(cls, "course_hour"));
        return o;
    }

    static void register(StandinServer server) {
        final Db db = server.db();

        server.route("point/getsearchcondition", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                data.add("grade", CourseApi.gradeGroups(db));
                return Reply.ok("", data);
            }
        });

        server.route("point/pointproductlist", new Handler() {
            @Override
            public Reply handle(Request req) {
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject p : db.rows("point_products")) {
                    if (matches(p, "grade_id", req.p("grade_id")) && matches(p, "product_type", req.p("product_type"))) {
                        found.add(p);
                    }
                }
                final boolean byPoints = "1".equals(req.p("order_by"));
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        if (byPoints) {
                            return Long.compare(Long.parseLong(Db.s(b, "points")), Long.parseLong(Db.s(a, "points")));
                        }
                        return Db.s(b, "created").compareTo(Db.s(a, "created"));
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject p : Db.page(found, req.p("page"))) {
                    list.add(product(db, p));
                }
                JsonObject data = new JsonObject();
                data.add("point_product", list);
                return Reply.ok("", data);
            }
        });

        server.route("point/pointproductinfo", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject p = db.find("point_products", "point_product_id", req.p("point_product_id"));
                if (p == null) {
                    return Reply.fail("商品不存在");
                }
                JsonObject data = new JsonObject();
                data.add("point_product", product(db, p));
                return Reply.ok("", data);
            }
        });

        server.route("point/pointexchange", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject customer = db.find("customers", "id", req.p("customer_id"));
                JsonObject p = db.find("point_products", "point_product_id", req.p("point_product_id"));
                if (customer == null) {
                    return Reply.fail("请先登录");
                }
                if (p == null) {
                    return Reply.fail("商品不存在");
                }
                long have = Long.parseLong(Db.s(customer, "point"));
                long cost = Long.parseLong(Db.s(p, "points"));
                if (have < cost) {
                    return Reply.fail("积分不足，兑换失败");
                }
                customer.addProperty("point", String.valueOf(have - cost));
                p.addProperty("exchange_count", String.valueOf(Long.parseLong(Db.s(p, "exchange_count")) + 1));
                JsonObject e = new JsonObject();
                e.addProperty("customer_id", Db.s(customer, "id"));
                e.addProperty("point_product_id", Db.s(p, "point_product_id"));
                e.addProperty("product_name", Db.s(p, "product_name"));
                e.addProperty("product_image", Db.s(p, "image"));
                e.addProperty("product_point", Db.s(p, "points"));
                e.addProperty("product_type", Db.s(p, "product_type"));
                e.addProperty("created", Db.now());
                db.insert("exchanges", e);
                if (COUPON.equals(Db.s(p, "product_type"))) {
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                    day.setTimeZone(TimeZone.getTimeZone("UTC"));
                    JsonObject c = new JsonObject();
                    c.addProperty("customer_id", Db.s(customer, "id"));
                    c.addProperty("name", Db.s(p, "product_name"));
                    c.addProperty("face_value", Db.s(p, "face_value"));
                    c.addProperty("useable_value", Db.s(p, "useable_value"));
                    c.addProperty("detail", Db.s(p, "product_description"));
                    c.addProperty("start_time", day.format(new Date(Long.parseLong(Db.s(p, "start_time")) * 1000)));
                    c.addProperty("end_time", day.format(new Date(Long.parseLong(Db.s(p, "end_time")) * 1000)));
                    c.addProperty("coupon_type", "1");
                    c.addProperty("status", "0");
                    c.addProperty("order_id", "");
                    db.insert("coupons", c);
                }
                JsonObject data = new JsonObject();
                data.addProperty("exchange_id", Db.s(e, "exchange_id"));
                data.addProperty("point", Db.s(customer, "point"));
                return Reply.ok("兑换成功", data);
            }
        });

        server.route("point/exchangelist", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonArray list = new JsonArray();
                List<JsonObject> rows = db.where("exchanges", "customer_id", req.p("customer_id"));
                Collections.reverse(rows);
                for (JsonObject e : rows) {
                    JsonObject o = Db.pick(e, EXCHANGE_KEYS);
                    o.addProperty("has_exchange", "1");
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("exchange", list);
                return Reply.ok("", data);
            }
        });
    }

    private static boolean matches(JsonObject row, String key, String filter) {
        return filter == null || filter.isEmpty() || filter.equals(Db.s(row, key));
    }
}
