// The stand-in backend: timetables, roll call and safflower ratings.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ScheduleApi {
    private static final String[] DAYS = {"一", "二", "三", "四", "五"};
    private static final String WEEK_NAMES = "日一二三四五六";

    /** The lesson day of the date, 1 (Monday) to 5 (Friday); a weekend counts as Monday. */
    static int schoolDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 1;
        return day >= 1 && day <= 5 ? day : 1;
    }

    /** "星期一" … "星期日" for a yyyy-MM-dd date. */
    static String week(String date) throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(parseDay(date));
        return "星期" + WEEK_NAMES.charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    static Date parseDay(String date) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        return f.parse(date);
    }

    /** The schedule rows of one lesson day, by start time. */
    static List<JsonObject> lessonsOn(Db db, int day) {
        List<JsonObject> rows = db.where("schedules", "week_day", String.valueOf(day));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Db.s(a, "study_s_time").compareTo(Db.s(b, "study_s_time"));
            }
        });
        return rows;
    }

    /** A schedule row as SchduleBean, with its course's class and teacher. */
    static JsonObject lesson(Db db, JsonObject s) {
        JsonObject course = db.find("courses", "course_id", Db.s(s, "course_id"));
        JsonObject cls = db.find("classes", "class_id", Db.s(course, "class_id"));
        JsonObject o = Db.pick(s, "time_part", "study_s_time", "study_e_time");
        o.addProperty("teacher_id", Db.s(course, "teacher_id"));
        o.addProperty("class_id", Db.s(course, "class_id"));
        o.addProperty("course_id", Db.s(course, "course_id"));
        o.addProperty("class_name", Db.s(cls, "name"));
        o.addProperty("course_name", Db.s(course, "subject_name"));
        o.addProperty("grade", Db.s(db.find("grades", "grade_id", Db.s(cls, "grade_id")), "grade_name"));
        return o;
    }

    static boolean inClass(Db db, String classId, String studentId) {
        for (JsonObject r : db.where("class_students", "class_id", classId)) {
            if (Db.s(r, "student_id").equals(studentId)) {
                return true;
            }
        }
        return false;
    }

    /** The flowers the teacher gave the student on that date, 0 if none. */
    static int given(Db db, String teacherId, String studentId, String date) {
        for (JsonObject r : db.where("safflowers", "student_id", studentId)) {
            if (Db.s(r, "teacher_id").equals(teacherId) && Db.s(r, "date_time").equals(date)) {
                return Integer.parseInt(Db.s(r, "safflower"));
            }
        }
        return 0;
    }

    static void register(StandinServer server) {
        final Db db = server.db();

        server.route("customer/student_schedule", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject student = db.find("customers", "id", req.p("customer_id"));
                if (student == null || !"3".equals(Db.s(student, "role"))) {
                    return Reply.fail("学生不存在");
                }
                String studentId = Db.s(student, "id");
                JsonObject schedule = new JsonObject();
                Map<String, JsonObject> teachers = new LinkedHashMap<String, JsonObject>();
                for (int day = 1; day <= 5; day++) {
                    JsonArray lessons = new JsonArray();
                    for (JsonObject s : lessonsOn(db, day)) {
                        JsonObject l = lesson(db, s);
                        if (!inClass(db, Db.s(l, "class_id"), studentId)) {
                            continue;
                        }
                        lessons.add(l);
                        String key = Db.s(l, "teacher_id") + "/" + Db.s(l, "class_id");
                        JsonObject t = teachers.get(key);
                        if (t == null) {
                            t = teacher(db, Db.s(l, "teacher_id"), studentId);
                            t.addProperty("class_name", Db.s(l, "class_name"));
                            t.addProperty("date_time", "周" + DAYS[day - 1]);
                            teachers.put(key, t);
                        } else if (!Db.s(t, "date_time").endsWith(DAYS[day - 1])) {
                            t.addProperty("date_time", Db.s(t, "date_time") + "、周" + DAYS[day - 1]);
                        }
                    }
                    schedule.add(DAYS[day - 1], lessons);
                }
                JsonObject data = new JsonObject();
                data.addProperty("now_day", String.valueOf(schoolDay(new Date())));
                data.add("schedule", schedule);
                data.add("teacher", Db.array(new ArrayList<JsonObject>(teachers.values())));
                return Reply.ok("", data);
            }
        });

        server.route("customer/teacher_schedule", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject teacher = db.find("customers", "id", req.p("customer_id"));
                String date = req.p("date_time") == null || req.p("date_time").isEmpty() ? Db.today() : req.p("date_time");
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                data.addProperty("today", date);
                data.add("schedule", list);
                if (teacher == null || !"1".equals(Db.s(teacher, "role"))) {
                    return Reply.fail("老师不存在", data);
                }
                Date day;
                try {
                    day = parseDay(date);
                } catch (ParseException e) {
                    return Reply.fail("日期格式不正确", data);
                }
                for (JsonObject s : lessonsOn(db, schoolDay(day))) {
                    JsonObject l = lesson(db, s);
                    if (Db.s(l, "teacher_id").equals(Db.s(teacher, "id"))) {
                        list.add(l);
                    }
                }
                return Reply.ok("", data);
            }
        });

        server.route("customer/course_student_list", new Handler() {
            @Override
            public Reply handle(Request req) throws ParseException {
                String today = Db.today();
                JsonObject course = db.find("courses", "course_id", req.p("course_id"));
                JsonArray list = new JsonArray();
                JsonObject data = new JsonObject();
                data.addProperty("today", today);
                data.addProperty("week", week(today));
                data.add("student", list);
                if (course == null || !Db.s(course, "class_id").equals(req.p("class_id"))
                        || !Db.s(course, "teacher_id").equals(req.p("teacher_id"))) {
                    return Reply.fail("课程不存在", data);
                }
                JsonObject cls = db.find("classes", "class_id", Db.s(course, "class_id"));
                for (JsonObject r : db.where("class_students", "class_id", Db.s(cls, "class_id"))) {
                    JsonObject student = db.find("customers", "id", Db.s(r, "student_id"));
                    JsonObject parent = db.find("customers", "id", Db.s(student, "parent_id"));
                    JsonObject s = Db.pick(student, "true_name", "image", "parent_id");
                    s.addProperty("student_id", Db.s(student, "id"));
                    s.addProperty("class_name", Db.s(cls, "name"));
                    s.addProperty("roll_call_id", Db.s(rollCall(db, course, Db.s(student, "id"), today), "roll_call_id"));
                    s.addProperty("parent_name", Db.s(parent, "true_name"));
                    s.addProperty("parent_image", Db.s(parent, "image"));
                    list.add(s);
                }
                return Reply.ok("", data);
            }
        });

        server.route("customer/roll_call", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject rc = db.find("roll_calls", "roll_call_id", req.p("roll_call_id"));
                String status = req.p("status");
                if (rc == null) {
                    return Reply.fail("点名记录不存在");
                }
                if (!Db.s(rc, "student_id").equals(req.p("student_id")) || !inClass(db, Db.s(rc, "class_id"), req.p("student_id"))) {
                    return Reply.fail("该学生不在这节课上");
                }
                if (!Db.s(rc, "teacher_id").equals(req.p("teacher_id"))) {
                    return Reply.fail("您不是这节课的老师");
                }
                if (!"1".equals(status) && !"2".equals(status)) {
                    return Reply.fail("点名状态不正确");
                }
                rc.addProperty("status", status);
                rc.addProperty("modified", Db.now());
                String name = Db.s(db.find("customers", "id", req.p("student_id")), "true_name");
                return Reply.ok(name + ("1".equals(status) ? "已到" : "缺勤"), null);
            }
        });

        server.route("customer/reward_student_list", new Handler() {
            @Override
            public Reply handle(Request req) throws ParseException {
                String today = Db.today();
                String teacherId = req.p("teacher_id");
                JsonObject teacher = db.find("customers", "id", teacherId);
                JsonObject data = new JsonObject();
                JsonArray reward = new JsonArray();
                data.addProperty("today", today);
                data.addProperty("week", week(today));
                data.addProperty("can_reward", false);
                data.add("reward", reward);
                if (teacher == null || !"1".equals(Db.s(teacher, "role"))) {
                    return Reply.fail("老师不存在", data);
                }
                Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
                boolean canReward = false;
                for (JsonObject s : lessonsOn(db, schoolDay(new Date()))) {
                    JsonObject l = lesson(db, s);
                    if (!Db.s(l, "teacher_id").equals(teacherId) || groups.containsKey(Db.s(l, "course_id"))) {
                        continue;
                    }
                    JsonArray students = new JsonArray();
                    for (JsonObject r : db.where("class_students", "class_id", Db.s(l, "class_id"))) {
                        JsonObject student = db.find("customers", "id", Db.s(r, "student_id"));
                        JsonObject o = Db.pick(l, "teacher_id", "class_id", "course_id");
                        o.addProperty("student_id", Db.s(student, "id"));
                        o.addProperty("true_name", Db.s(student, "true_name"));
                        o.addProperty("image", Db.s(student, "image"));
                        int flowers = given(db, teacherId, Db.s(student, "id"), today);
                        o.addProperty("safflower", flowers);
                        canReward |= flowers == 0;
                        students.add(o);
                    }
                    JsonObject g = Db.pick(l, "course_name", "grade");
                    g.add("student", students);
                    groups.put(Db.s(l, "course_id"), g);
                    reward.add(g);
                }
                data.addProperty("can_reward", canReward);
                return Reply.ok("", data);
            }
        });

        server.route("customer/save_safflower", new Handler() {
            @Override
            public Reply handle(Request req) {
                List<JsonObject> rows = new ArrayList<JsonObject>();
                try {
                    for (JsonElement e : JsonParser.parseString(req.p("students")).getAsJsonArray()) {
                        rows.add(e.getAsJsonObject());
                    }
                } catch (RuntimeException e) {
                    return Reply.fail("评分数据不正确");
                }
                for (JsonObject r : rows) {
                    JsonObject course = db.find("courses", "course_id", Db.s(r, "course_id"));
                    int flowers;
                    try {
                        flowers = Integer.parseInt(Db.s(r, "safflower"));
                    } catch (NumberFormatException e) {
                        flowers = 0;
                    }
                    if (flowers < 1 || flowers > 5) {
                        return Reply.fail("请检查是否有学生未打分");
                    }
                    if (course == null || !Db.s(course, "class_id").equals(Db.s(r, "class_id"))
                            || !Db.s(course, "teacher_id").equals(Db.s(r, "teacher_id"))
                            || !inClass(db, Db.s(r, "class_id"), Db.s(r, "student_id"))) {
                        return Reply.fail("评分数据不正确");
                    }
                }
                String today = Db.today();
                int saved = 0;
                for (JsonObject r : rows) {
                    if (given(db, Db.s(r, "teacher_id"), Db.s(r, "student_id"), today) > 0) {
                        continue;
                    }
                    JsonObject f = Db.pick(r, "teacher_id", "student_id", "class_id", "course_id", "safflower");
                    f.addProperty("date_time", today);
                    f.addProperty("created", Db.now());
                    db.insert("safflowers", f);
                    JsonObject student = db.find("customers", "id", Db.s(r, "student_id"));
                    student.addProperty("point", String.valueOf(Long.parseLong(Db.s(student, "point")) + Long.parseLong(Db.s(f, "safflower"))));
                    saved++;
                }
                if (saved == 0) {
                    return Reply.fail("今天已经评过分了");
                }
                return Reply.ok("评分成功", null);
            }
        });

        server.route("customer/safflower_record", new Handler() {
            @Override
            public Reply handle(Request req) throws ParseException {
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                data.add("record", list);
                if (db.find("customers", "id", req.p("customer_id")) == null) {
                    return Reply.fail("学生不存在", data);
                }
                List<JsonObject> rows = db.where("safflowers", "student_id", req.p("customer_id"));
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int c = Db.s(b, "date_time").compareTo(Db.s(a, "date_time"));
                        return c != 0 ? c : Long.compare(Long.parseLong(Db.s(b, "safflower_id")), Long.parseLong(Db.s(a, "safflower_id")));
                    }
                });
                for (JsonObject r : Db.page(rows, req.p("page"))) {
                    JsonObject teacher = db.find("customers", "id", Db.s(r, "teacher_id"));
                    JsonObject o = Db.pick(r, "date_time", "safflower");
                    o.addProperty("week", week(Db.s(r, "date_time")));
                    o.addProperty("class_name", Db.s(db.find("classes", "class_id", Db.s(r, "class_id")), "name"));
                    o.addProperty("teacher_name", Db.s(teacher, "true_name"));
                    o.addProperty("teacher_image", Db.s(teacher, "image"));
                    o.addProperty("job_title", Db.s(teacher, "job_title"));
                    list.add(o);
                }
                return Reply.ok("", data);
            }
        });
    }

    /** A teacher as Teachers on a timetable: score is the average of the flowers they gave the student. */
    private static JsonObject teacher(Db db, String teacherId, String studentId) {
        JsonObject t = db.find("customers", "id", teacherId);
        JsonObject o = Db.pick(t, "true_name", "image", "job_title");
        o.addProperty("teacher_id", teacherId);
        int sum = 0;
        int n = 0;
        for (JsonObject r : db.where("safflowers", "student_id", studentId)) {
            if (Db.s(r, "teacher_id").equals(teacherId)) {
                sum += Integer.parseInt(Db.s(r, "safflower"));
                n++;
            }
        }
        o.addProperty("score", n == 0 ? "0" : String.format(Locale.US, "%.1f", (double) sum / n));
        return o;
    }

    /** The student's roll call for the course on that date, created unmarked ("0") when missing. */
    private static JsonObject rollCall(Db db, JsonObject course, String studentId, String date) {
        for (JsonObject r : db.where("roll_calls", "student_id", studentId)) {
            if (Db.s(r, "course_id").equals(Db.s(course, "course_id")) && Db.s(r, "date_time").equals(date)) {
                return r;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("class_id", Db.s(course, "class_id"));
        r.addProperty("course_id", Db.s(course, "course_id"));
        r.addProperty("teacher_id", Db.s(course, "teacher_id"));
        r.addProperty("student_id", studentId);
        r.addProperty("date_time", date);
        r.addProperty("status", "0");
        r.addProperty("modified", Db.now());
        return db.insert("roll_calls", r);
    }
}
