// The stand-in backend: home page, news and topics.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class HomeApi {
    private static final String[] NEWS_KEYS = {"id", "name", "image", "introduction", "created"};
    private static final String[] TOPIC_KEYS = {"id", "name", "title", "image_url", "content", "created"};
    private static final int HOME_TOPICS = 4;
    private static final int HOME_NEWS = 3;

    static void register(StandinServer server) {
        final Db db = server.db();

        server.route("front/index", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                JsonArray banner = new JsonArray();
                for (JsonObject b : db.rows("banners")) {
                    banner.add(Db.pick(b, "id", "sort_order", "image", "name", "created", "modified"));
                }
                JsonArray category = new JsonArray();
                for (JsonObject c : db.rows("categories")) {
                    category.add(Db.pick(c, "category_id", "name"));
                }
                JsonArray special = new JsonArray();
                for (JsonObject c : db.where("classes", "special_offer_flag", "1")) {
                    special.add(CourseApi.courseRow(c));
                }
                List<JsonObject> topics = db.rows("topics");
                List<JsonObject> news = db.rows("news");
                data.add("banner", banner);
                data.add("category", category);
                data.add("subject", shape(topics.subList(0, Math.min(HOME_TOPICS, topics.size())), TOPIC_KEYS));
                data.add("special", special);
                data.add("news", shape(news.subList(0, Math.min(HOME_NEWS, news.size())), NEWS_KEYS));
                return Reply.ok("", data);
            }
        });

        server.route("front/newslist", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                data.add("news", shape(Db.page(db.rows("news"), req.p("page")), NEWS_KEYS));
                return Reply.ok("", data);
            }
        });

        server.route("front/subjectlist", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject data = new JsonObject();
                data.add("subject", shape(Db.page(db.rows("topics"), req.p("page")), TOPIC_KEYS));
                return Reply.ok("", data);
            }
        });

        server.route("front/newsinfo", new Handler() {
            @Override
            public Reply handle(Request req) {
                JsonObject news = db.find("news", "id", req.p("news_id"));
                if (news == null) {
                    return Reply.fail("资讯不存在");
                }
                JsonObject data = new JsonObject();
                data.add("news", Db.pick(news, "id", "name", "image", "introduction", "content", "created"));
                return Reply.ok("", data);
            }
        });
    }

    private static JsonArray shape(List<JsonObject> rows, String[] keys) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(Db.pick(r, keys));
        }
        return a;
    }
}
