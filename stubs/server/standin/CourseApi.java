// The stand-in backend: course list, course detail, reviews and favourites.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CourseApi {
    static final String[] COURSE_ROW_KEYS = {"class_id", "image", "name", "hour_long", "course_hour", "special_offer_flag",
            "special_price", "price"};
    static final String[] CLASS_INFO_KEYS = {"class_id", "name", "image", "hour_long", "course_hour", "price", "special_price",
            "special_offer_flag", "description", "course_name", "max_people", "grade_id"};

    /** A class as HomeCourseBean (course lists). */
    static JsonObject courseRow(JsonObject cls) {
        return Db.pick(cls, COURSE_ROW_KEYS);
    }

    /** The price an order of the class costs: the special price when on offer. */
    static String classPrice(JsonObject cls) {
        return Db.s(cls, "1".equals(Db.s(cls, "special_offer_flag")) ? "special_price" : "price");
    }

    /** Grade as Grade: grade_id, grade_name and the same name under "name". */
    static JsonObject grade(JsonObject g) {
        JsonObject o = Db.pick(g, "grade_id", "grade_name");
        o.addProperty("name", Db.s(g, "grade_name"));
        return o;
    }

    /** Grades grouped as GroupGrade: [{group_name, grade:[Grade]}]. */
    static JsonArray gradeGroups(Db db) {
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (JsonObject g : db.rows("grades")) {
            String group = Db.s(g, "group_name");
            if (!groups.containsKey(group)) {
                groups.put(group, new JsonArray());
            }
            groups.get(group).add(grade(g));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("group_name", e.getKey());
            o.add("grade", e.getValue());
            list.add(o);
        }
        return list;
    }

    static void register(StandinServer server) {
        final Db db = server.db();

        server.route("course/classlist", new Handler() {
            @Override
            public Reply handle(Request req) {
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject c : db.rows("classes")) {
                    if (matches(c, "category_id", req.p("category_id")) && matches(c, "grade_id", req.p("grade_id"))
                            && matches(c, "course_name", req.p("course_name"))) {
                        found.add(c);
                    }
                }
                JsonArray course = new JsonArray();
                for (JsonObject c : Db.page(found, req.p("page"))) {
                    course.add(courseRow(c));
                }
                JsonObject data = new JsonObject();
                data.add("course", course);
                data.add("grade", gradeGroups(db));
                data.add("class_course", classCourses(db));
                return Reply.ok("", data);
            }
        });

        server.route("course/classinfo", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject cls = db.find("classes", "class_id", req.p("class_id"));
                if (cls == null) {
                    return Reply.fail("课程不存在");
                }
                String classId = Db.s(cls, "class_id");
                String customerId = req.p("customer_id");
                JsonObject course = Db.pick(cls, CLASS_INFO_KEYS);
                int bought = 0;
                boolean talk = false;
                for (JsonObject o : db.where("orders", "class_id", classId)) {
                    if (OrderApi.isPaid(Db.s(o, "order_status"))) {
                        bought++;
                        talk |= Db.s(o, "customer_id").equals(customerId) || Db.s(o, "student_id").equals(customerId);
                    }
                }
                JsonObject fav = favorite(db, customerId, classId);
                course.addProperty("course_cnt", bought);
                course.addProperty("score", score(db, classId));
                course.addProperty("fid", fav == null ? "0" : Db.s(fav, "favorite_id"));

                Map<String, JsonObject> teachers = new LinkedHashMap<String, JsonObject>();
                for (JsonObject c : db.where("courses", "class_id", classId)) {
                    String teacherId = Db.s(c, "teacher_id");
                    JsonObject t = teachers.get(teacherId);
                    if (t != null) {
                        t.addProperty("course_name", Db.s(t, "course_name") + "、" + Db.s(c, "subject_name"));
                        continue;
                    }
                    JsonObject teacher = db.find("customers", "id", teacherId);
                    t = new JsonObject();
                    t.addProperty("teacher_id", teacherId);
                    t.addProperty("true_name", Db.s(teacher, "true_name"));
                    t.addProperty("image", Db.s(teacher, "image"));
                    t.addProperty("job_title", Db.s(teacher, "job_title"));
                    t.addProperty("course_name", Db.s(c, "subject_name"));
                    t.addProperty("talk_flag", talk);
                    teachers.put(teacherId, t);
                }
                JsonArray images = new JsonArray();
                JsonArray urls = cls.has("images") ? cls.getAsJsonArray("images") : new JsonArray();
                for (int i = 0; i < urls.size(); i++) {
                    JsonObject b = new JsonObject();
                    b.addProperty("id", String.valueOf(i + 1));
                    b.addProperty("sort_order", String.valueOf(i + 1));
                    b.addProperty("image", urls.get(i).getAsString());
                    b.addProperty("name", Db.s(cls, "name"));
                    images.add(b);
                }
                JsonObject data = new JsonObject();
                data.add("course", course);
                data.add("teachers", Db.array(new ArrayList<JsonObject>(teachers.values())));
                data.add("course_images", images);
                return Reply.ok("", data);
            }
        });

        server.route("course/classes_evaluate", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                data.add("evaluate_list", list);
                JsonObject cls = db.find("classes", "class_id", req.p("class_id"));
                if (cls == null) {
                    return Reply.fail("课程不存在", data);
                }
                List<JsonObject> rows = db.where("evaluations", "class_id", Db.s(cls, "class_id"));
                Collections.reverse(rows);
                for (JsonObject e : rows) {
                    list.add(Db.pick(e, "role_name", "created", "stars", "image", "comment"));
                }
                return Reply.ok("", data);
            }
        });

        server.route("customer/addFavorite", new Handler() {
            @Override
            public Reply handle(Request req) {
                String customerId = req.p("customer_id");
                JsonObject cls = db.find("classes", "class_id", req.p("class_id"));
                if (db.find("customers", "id", customerId) == null) {
                    return Reply.fail("请先登录");
                }
                if (cls == null) {
                    return Reply.fail("课程不存在");
                }
                if (favorite(db, customerId, Db.s(cls, "class_id")) != null) {
                    return Reply.fail("您已经收藏过该课程");
                }
                JsonObject f = new JsonObject();
                f.addProperty("customer_id", customerId);
                f.addProperty("class_id", Db.s(cls, "class_id"));
                f.addProperty("created", Db.now());
                db.insert("favorites", f);
                JsonObject data = new JsonObject();
                data.addProperty("favorite", Db.s(f, "favorite_id"));
                return Reply.ok("收藏成功", data);
            }
        });

        server.route("customer/removeFavorite", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject f = db.find("favorites", "favorite_id", req.p("fid"));
                if (f == null || !Db.s(f, "customer_id").equals(req.p("customer_id"))) {
                    return Reply.fail("该收藏不存在");
                }
                db.remove("favorites", f);
                return Reply.ok("已取消收藏", null);
            }
        });

        server.route("customer/favorite_list", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                data.add("course", list);
                if (db.find("customers", "id", req.p("customer_id")) == null) {
                    return Reply.fail("请先登录", data);
                }
                List<JsonObject> favs = db.where("favorites", "customer_id", req.p("customer_id"));
                Collections.reverse(favs);
                for (JsonObject f : favs) {
                    JsonObject row = courseRow(db.find("classes", "class_id", Db.s(f, "class_id")));
                    row.addProperty("fid", Db.s(f, "favorite_id"));
                    list.add(row);
                }
                return Reply.ok("", data);
            }
        });
    }

    private static boolean matches(JsonObject row, String key, String filter) {
        return filter == null || filter.isEmpty() || filter.equals(Db.s(row, key));
    }

    private static JsonObject favorite(Db db, String customerId, String classId) {
        for (JsonObject f : db.where("favorites", "customer_id", customerId)) {
            if (Db.s(f, "class_id").equals(classId)) {
                return f;
            }
        }
        return null;
    }

    /** The rounded average of the class's review stars, 0 without reviews. */
    private static int score(Db db, String classId) {
        List<JsonObject> rows = db.where("evaluations", "class_id", classId);
        if (rows.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (JsonObject e : rows) {
            sum += Double.parseDouble(Db.s(e, "stars"));
        }
        return (int) Math.round(sum / rows.size());
    }

    /** Subjects per category, as Class_course: [{category_name, course:[{course_name}]}]. */
    private static JsonArray classCourses(Db db) {
        JsonArray list = new JsonArray();
        for (JsonObject cat : db.rows("categories")) {
            Set<String> subjects = new LinkedHashSet<String>();
            for (JsonObject g : db.where("grades", "group_name", Db.s(cat, "group_name"))) {
                for (JsonElement s : g.getAsJsonArray("subjects")) {
                    subjects.add(s.getAsString());
                }
            }
            JsonArray course = new JsonArray();
            for (String s : subjects) {
                JsonObject c = new JsonObject();
                c.addProperty("course_name", s);
                course.add(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("category_name", Db.s(cat, "name"));
            o.add("course", course);
            list.add(o);
        }
        return list;
    }
}
