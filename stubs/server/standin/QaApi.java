// The stand-in backend: questions, answers, subjects and image uploads.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.List;

class QaApi {

    static void register(final StandinServer server) {
        final Db db = server.db();

        server.route("customer/question_list", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                data.add("question_list", questions(db, db.rows("questions")));
                return Reply.ok("", data);
            }
        });

        server.route("customer/my_question", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                if (db.find("customers", "id", req.p("customer_id")) == null) {
                    data.add("question_list", new JsonArray());
                    return Reply.fail("请先登录", data);
                }
                data.add("question_list", questions(db, db.where("questions", "customer_id", req.p("customer_id"))));
                return Reply.ok("", data);
            }
        });

        server.route("customer/question", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                if (req.params.isEmpty()) {
                    JsonArray grades = new JsonArray();
                    for (JsonObject g : db.rows("grades")) {
                        grades.add(CourseApi.grade(g));
                    }
                    data.add("grade", grades);
                    return Reply.ok("", data);
                }
                JsonObject customer = db.find("customers", "id", req.p("customer_id"));
                JsonObject grade = db.find("grades", "grade_id", req.p("grade_id"));
                if (customer == null) {
                    return Reply.fail("请先登录");
                }
                if (isEmpty(req.p("title")) || isEmpty(req.p("content")) || isEmpty(req.p("grade_id")) || isEmpty(req.p("course_name"))
                        || req.p("image") == null) {
                    return Reply.fail("信息填写不完整");
                }
                if (grade == null) {
                    return Reply.fail("年级不存在");
                }
                if (!grade.getAsJsonArray("subjects").contains(new JsonPrimitive(req.p("course_name")))) {
                    return Reply.fail("该年级下没有这个学科");
                }
                JsonArray images = new JsonArray();
                try {
                    for (JsonElement e : JsonParser.parseString(req.p("image")).getAsJsonArray()) {
                        images.add(e.getAsString());
                    }
                } catch (RuntimeException e) {
                    return Reply.fail("图片格式不正确");
                }
                JsonObject q = new JsonObject();
                q.addProperty("customer_id", Db.s(customer, "id"));
                q.addProperty("title", req.p("title"));
                q.addProperty("content", req.p("content"));
                q.addProperty("grade_id", Db.s(grade, "grade_id"));
                q.addProperty("grade_name", Db.s(grade, "grade_name"));
                q.addProperty("course_name", req.p("course_name"));
                q.add("images", images);
                q.addProperty("created", Db.now());
                db.insert("questions", q);
                data.addProperty("question_id", Db.s(q, "question_id"));
                return Reply.ok("提交成功", data);
            }
        });

        server.route("customer/get_subject_name", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject grade = db.find("grades", "grade_id", req.p("grade_id"));
                JsonArray list = new JsonArray();
                JsonObject data = new JsonObject();
                data.add("subject", list);
                if (grade == null) {
                    return Reply.fail("年级不存在", data);
                }
                for (JsonElement s : grade.getAsJsonArray("subjects")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("subject_name", s.getAsString());
                    list.add(o);
                }
                return Reply.ok("", data);
            }
        });

        server.route("customer/image_up", new Handler() {
            @Override
            public Reply handle(Request req) {
                String customerId = req.p("customer_id");
                if (customerId != null && db.find("customers", "id", customerId) == null) {
                    return Reply.fail("请先登录");
                }
                if (!req.files.containsKey("image") || req.files.get("image").length == 0) {
                    return Reply.fail("请选择要上传的图片");
                }
                JsonObject data = new JsonObject();
                data.addProperty("image", server.saveUpload(req.filenames.get("image"), req.files.get("image")));
                return Reply.ok("上传成功", data);
            }
        });

        server.route("customer/answer", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject q = db.find("questions", "question_id", req.p("question_id"));
                if (q == null) {
                    return Reply.fail("问题不存在");
                }
                String message = "";
                if (req.p("customer_id") != null || req.p("content") != null) {
                    JsonObject customer = db.find("customers", "id", req.p("customer_id"));
                    if (customer == null) {
                        return Reply.fail("请先登录");
                    }
                    if (req.p("content") == null || req.p("content").trim().isEmpty()) {
                        return Reply.fail("请先输入你的回答内容");
                    }
                    JsonObject a = new JsonObject();
                    a.addProperty("question_id", Db.s(q, "question_id"));
                    a.addProperty("customer_id", Db.s(customer, "id"));
                    a.addProperty("content", req.p("content").trim());
                    a.addProperty("created", Db.now());
                    db.insert("answers", a);
                    message = "回答成功";
                }
                JsonObject info = Db.pick(q, "title", "created", "content");
                JsonArray images = new JsonArray();
                for (JsonElement e : q.getAsJsonArray("images")) {
                    JsonObject i = new JsonObject();
                    i.addProperty("image", e.getAsString());
                    images.add(i);
                }
                info.add("image", images);
                JsonArray answers = new JsonArray();
                for (JsonObject a : db.where("answers", "question_id", Db.s(q, "question_id"))) {
                    JsonObject customer = db.find("customers", "id", Db.s(a, "customer_id"));
                    JsonObject o = Db.pick(a, "created", "content");
                    o.addProperty("true_name", Db.s(customer, "true_name"));
                    o.addProperty("image", Db.s(customer, "image"));
                    answers.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("question_info", info);
                data.add("answer_list", answers);
                return Reply.ok(message, data);
            }
        });
    }

    /** Questions as Question, newest first. */
    private static JsonArray questions(Db db, List<JsonObject> rows) {
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject q : rows) {
            JsonObject o = Db.pick(q, "question_id", "title", "created");
            o.addProperty("answer_count", String.valueOf(db.where("answers", "question_id", Db.s(q, "question_id")).size()));
            list.add(o);
        }
        return list;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
