// The stand-in backend: Mine, profile, children, feedback and version.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class MineApi {

    /** A child as Student_list. */
    static JsonObject child(JsonObject row) {
        JsonObject o = Db.pick(row, "true_name", "user_name", "age", "image", "job_title");
        o.addProperty("student_id", Db.s(row, "id"));
        return o;
    }

    static void register(StandinServer server) {
        final Db db = server.db();

        server.route("customer/mypage", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject c = db.find("customers", "id", req.p("customer_id"));
                if (c == null) {
                    return Reply.fail("用户不存在");
                }
                JsonObject customer = AccountApi.customer(c);
                if ("2".equals(Db.s(c, "role"))) {
                    customer.add("students", children(db, Db.s(c, "id")));
                } else if ("3".equals(Db.s(c, "role"))) {
                    customer.addProperty("point", Db.s(c, "point"));
                }
                JsonObject data = new JsonObject();
                data.add("customer", customer);
                return Reply.ok("", data);
            }
        });

        server.route("customer/customerinfo", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject c = db.find("customers", "id", req.p("customer_id"));
                if (c == null) {
                    return Reply.fail("用户不存在");
                }
                JsonObject data = new JsonObject();
                data.add("customer", AccountApi.customer(c));
                if ("2".equals(Db.s(c, "role"))) {
                    List<JsonObject> kids = db.where("customers", "parent_id", Db.s(c, "id"));
                    data.add("student", Db.pick(kids.isEmpty() ? null : kids.get(0), "true_name", "age"));
                }
                JsonArray grades = new JsonArray();
                for (JsonObject g : db.rows("grades")) {
                    grades.add(Db.pick(g, "grade_id", "grade_name"));
                }
                data.add("grade", grades);
                return Reply.ok("", data);
            }
        });

        server.route("customer/update", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject c = db.find("customers", "id", req.p("customer_id"));
                String userName = req.p("user_name");
                String gradeId = req.p("grade_id");
                if (c == null) {
                    return Reply.fail("用户不存在");
                }
                if (isEmpty(req.p("true_name")) || isEmpty(userName)) {
                    return Reply.fail("姓名或用户名不能为空");
                }
                if (!userNameFree(db, userName, c)) {
                    return Reply.fail("用户名已存在");
                }
                if (!isEmpty(gradeId) && db.find("grades", "grade_id", gradeId) == null) {
                    return Reply.fail("年级不存在");
                }
                if (!isEmpty(req.p("image"))) {
                    c.addProperty("image", req.p("image"));
                }
                c.addProperty("true_name", req.p("true_name"));
                c.addProperty("user_name", userName);
                c.addProperty("job_title", req.p("job_title") == null ? "" : req.p("job_title"));
                c.addProperty("age", req.p("age") == null ? "" : req.p("age"));
                if (!isEmpty(gradeId)) {
                    c.addProperty("grade_id", gradeId);
                }
                if (req.p("subject_name") != null) {
                    c.addProperty("subject_name", req.p("subject_name"));
                }
                c.addProperty("modified", Db.now());
                return Reply.ok("修改成功", null);
            }
        });

        server.route("customer/my_student", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                data.add("students", children(db, req.p("customer_id")));
                return Reply.ok("", data);
            }
        });

        server.route("customer/registerchild", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject parent = db.find("customers", "id", req.p("customer_id"));
                String userName = req.p("user_name");
                if (parent == null || !"2".equals(Db.s(parent, "role"))) {
                    return Reply.fail("只有家长可以添加孩子");
                }
                if (isEmpty(userName) || isEmpty(req.p("password")) || isEmpty(req.p("true_name")) || isEmpty(req.p("age"))) {
                    return Reply.fail("信息填写不完整");
                }
                if (!userNameFree(db, userName, null)) {
                    return Reply.fail("用户名已存在");
                }
                JsonObject c = new JsonObject();
                c.addProperty("user_name", userName);
                c.addProperty("user_pass", req.p("password"));
                c.addProperty("true_name", req.p("true_name"));
                c.addProperty("image", "http://api.example/img/avatar_default.png");
                c.addProperty("telephone", "");
                c.addProperty("age", req.p("age"));
                c.addProperty("grade_id", "");
                c.addProperty("subject_name", "");
                c.addProperty("job_title", "");
                c.addProperty("parent_id", Db.s(parent, "id"));
                c.addProperty("role", "3");
                c.addProperty("point", "0");
                c.addProperty("created", Db.now());
                c.addProperty("modified", Db.now());
                db.insert("customers", c);
                return Reply.ok("添加成功", child(c));
            }
        });

        server.route("customer/editchild", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject c = findChild(db, req.p("student_id"));
                String userName = req.p("user_name");
                if (c == null) {
                    return Reply.fail("孩子不存在");
                }
                if (isEmpty(userName) || isEmpty(req.p("true_name")) || isEmpty(req.p("age"))) {
                    return Reply.fail("信息填写不完整");
                }
                if (!userNameFree(db, userName, c)) {
                    return Reply.fail("用户名已存在");
                }
                c.addProperty("user_name", userName);
                c.addProperty("true_name", req.p("true_name"));
                c.addProperty("age", req.p("age"));
                if (!isEmpty(req.p("password"))) {
                    c.addProperty("user_pass", req.p("password"));
                }
                c.addProperty("modified", Db.now());
                return Reply.ok("修改成功", child(c));
            }
        });

        server.route("customer/deletechild", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject c = findChild(db, req.p("student_id"));
                if (c == null) {
                    return Reply.fail("孩子不存在");
                }
                db.remove("customers", c);
                for (JsonObject r : db.where("class_students", "student_id", Db.s(c, "id"))) {
                    db.remove("class_students", r);
                }
                return Reply.ok("删除成功", null);
            }
        });

        server.route("customer/feedback", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject c = db.find("customers", "id", req.p("customer_id"));
                String comment = req.p("comment") == null ? "" : req.p("comment").trim();
                if (c == null) {
                    return Reply.fail("请先登录");
                }
                if (comment.isEmpty()) {
                    return Reply.fail("内容不能为空");
                }
                JsonObject f = new JsonObject();
                f.addProperty("customer_id", Db.s(c, "id"));
                f.addProperty("comment", comment);
                f.addProperty("created", Db.now());
                db.insert("feedbacks", f);
                return Reply.ok("提交成功，感谢您的反馈", null);
            }
        });

        server.route("customer/new_version", new Handler() {
            @Override
            public Reply handle(Request req) {
                List<JsonObject> versions = db.rows("versions");
                return Reply.ok("", Db.pick(versions.get(versions.size() - 1), "version_name", "version_code", "url"));
            }
        });
    }

    private static JsonArray children(Db db, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : db.where("customers", "parent_id", parentId)) {
            list.add(child(c));
        }
        return list;
    }

    /** The customer, if it is someone's child. */
    private static JsonObject findChild(Db db, String studentId) {
        JsonObject c = db.find("customers", "id", studentId);
        return c != null && "3".equals(Db.s(c, "role")) && !Db.s(c, "parent_id").isEmpty() ? c : null;
    }

    /** No customer other than self has this user name. */
    private static boolean userNameFree(Db db, String userName, JsonObject self) {
        for (JsonObject c : db.where("customers", "user_name", userName)) {
            if (c != self) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
