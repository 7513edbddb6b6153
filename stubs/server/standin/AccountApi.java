// The stand-in backend: customer service, login, SMS codes, registration and passwords.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.regex.Pattern;

class AccountApi {
    static final String[] CUSTOMER_KEYS = {"id", "user_name", "user_pass", "true_name", "image", "telephone", "age", "grade_id",
            "subject_name", "job_title", "parent_id", "role", "created", "modified"};
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A customer row as LoginBean.MyData: every field a non-null string. */
    static JsonObject customer(JsonObject row) {
        return Db.pick(row, CUSTOMER_KEYS);
    }

    static void register(final StandinServer server) {
        final Db db = server.db();

        server.route("customer/get_customer_service", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject s : db.rows("service_accounts")) {
                    list.add(Db.pick(s, "customer_id", "user_name", "true_name", "image"));
                }
                JsonObject data = new JsonObject();
                data.add("service_list", list);
                return Reply.ok("", data);
            }
        });

        server.route("customer/login", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject c = db.find("customers", "user_name", req.p("user_name"));
                if (c == null || !Db.s(c, "user_pass").equals(req.p("user_pass"))) {
                    return Reply.fail("用户名或密码错误");
                }
                return Reply.ok("登录成功", customer(c));
            }
        });

        server.route("customer/getidentifying", new Handler() {
            @Override
            public Reply handle(Request req) {
                String telephone = req.p("telephone");
                if (telephone == null || !MOBILE.matcher(telephone).matches()) {
                    return Reply.fail("手机号码格式不正确");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                System.out.println("[standin] SMS code for " + telephone + ": " + code);
                Session session = req.session();
                session.put("sms_telephone", telephone);
                session.put("sms_code", code);
                server.smsCodes.put(telephone, code);
                return Reply.ok("验证码已发送，请注意查收", null);
            }
        });

        server.route("customer/getrolelist", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                for (JsonObject r : db.rows("roles")) {
                    data.addProperty(Db.s(r, "role_id"), Db.s(r, "role_name"));
                }
                return Reply.ok("", data);
            }
        });

        server.route("customer/register", new Handler() {
            @Override
            public Reply handle(Request req) {
                String telephone = req.p("telephone");
                String userName = req.p("user_name");
                if (!codeMatches(req)) {
                    return Reply.fail("验证码错误");
                }
                if (isEmpty(userName) || isEmpty(req.p("password"))) {
                    return Reply.fail("信息填写不完整");
                }
                if (db.find("roles", "role_id", req.p("role")) == null) {
                    return Reply.fail("请先选择注册身份");
                }
                if (db.find("customers", "user_name", userName) != null) {
                    return Reply.fail("用户名已存在");
                }
                if (db.find("customers", "telephone", telephone) != null) {
                    return Reply.fail("该手机号已注册");
                }
                JsonObject c = new JsonObject();
                c.addProperty("user_name", userName);
                c.addProperty("user_pass", req.p("password"));
                c.addProperty("true_name", userName);
                c.addProperty("image", "http://api.example/img/avatar_default.png");
                c.addProperty("telephone", telephone);
                c.addProperty("age", "");
                c.addProperty("grade_id", "");
                c.addProperty("subject_name", "");
                c.addProperty("job_title", "");
                c.addProperty("parent_id", "");
                c.addProperty("role", req.p("role"));
                c.addProperty("point", "0");
                c.addProperty("created", Db.now());
                c.addProperty("modified", Db.now());
                db.insert("customers", c);
                req.session().remove("sms_code");
                return Reply.ok("注册成功", customer(c));
            }
        });

        server.route("customer/forgetpass", new Handler() {
            @Override
            public Reply handle(Request req) {
                String telephone = req.p("telephone");
                JsonObject data = new JsonObject();
                data.addProperty("telephone", "");
                if (!codeMatches(req)) {
                    return Reply.fail("验证码错误", data);
                }
                JsonObject c = db.find("customers", "telephone", telephone);
                if (c == null) {
                    return Reply.fail("该手机号未注册", data);
                }
                String customerId = req.p("customer_id");
                if (customerId != null && !customerId.equals(Db.s(c, "id"))) {
                    data.addProperty("telephone", Db.s(db.find("customers", "id", customerId), "telephone"));
                    return Reply.fail("手机号与当前账号不符", data);
                }
                if (isEmpty(req.p("password"))) {
                    return Reply.fail("信息填写不完整", data);
                }
                c.addProperty("user_pass", req.p("password"));
                c.addProperty("modified", Db.now());
                req.session().remove("sms_code");
                data.addProperty("telephone", telephone);
                return Reply.ok("密码修改成功", data);
            }
        });
    }

    /** The code and telephone are those that getidentifying sent within this session. */
    private static boolean codeMatches(Request req) {
        Session session = req.session();
        String code = session.get("sms_code");
        return code != null && code.equals(req.p("identifying_code"))
                && session.get("sms_telephone").equals(req.p("telephone"));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
