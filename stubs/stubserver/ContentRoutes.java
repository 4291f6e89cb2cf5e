// Part of the backend stand-in: notices, information articles and dictionary paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;

class ContentRoutes {

	static final int PAGE_SIZE = 10;

	static void register(BackendServer s) {
		s.route("notice/pull", c -> {
			long exchange = c.num("idText"), type = c.num("type");
			return page(c, notices(s), n -> (exchange == 0 || exchangeId(n) == exchange)
					&& (type == 0 || n.get("noticeType").getAsLong() == type), "noticeContent");
		});
		s.route("notice/detail", c -> {
			JsonObject n = byId(notices(s), "noticeId", c.num("idText"));
			return n == null ? Answer.of(BackendServer.NOT_EXIST, "公告不存在") : Answer.ok(n);
		});
		s.route("blog/pull", c -> {
			long type = c.num("type");
			return page(c, blogs(s), b -> type == 0 || b.get("blogType").getAsLong() == type, "blogContent");
		});
		s.route("blog/pull/top", c -> {
			long type = c.num("idText");
			for (JsonElement id : s.list("blogTops")) {
				JsonObject b = byId(blogs(s), "blogId", id.getAsLong());
				if (b != null && (type == 0 || b.get("blogType").getAsLong() == type)) {
					return Answer.ok(b);
				}
			}
			return Answer.ok(null);
		});
		s.route("blog/detail", c -> {
			JsonObject b = byId(blogs(s), "blogId", c.num("idText"));
			return b == null ? Answer.of(BackendServer.NOT_EXIST, "资讯不存在") : Answer.ok(b);
		});
		s.route("dict/query", c -> {
			JsonElement dict = s.data.getAsJsonObject("dicts").get(String.valueOf(c.str("idText")));
			return Answer.ok(dict == null ? new JsonArray() : dict);
		});
	}

	/** The notices, each with its exchange as the exchange list holds it. */
	private static List<JsonObject> notices(BackendServer s) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("notices")) {
			JsonObject n = e.getAsJsonObject().deepCopy();
			JsonObject ex = byId(s.list("exchanges"), "exchangeId", exchangeId(n));
			if (ex != null) {
				n.add("exchange", ex);
			}
			out.add(n);
		}
		return newestFirst(out);
	}

	private static List<JsonObject> blogs(BackendServer s) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("blogs")) {
			out.add(e.getAsJsonObject().deepCopy());
		}
		return newestFirst(out);
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list) {
		list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
		return list;
	}

	private static long exchangeId(JsonObject notice) {
		return notice.getAsJsonObject("exchange").get("exchangeId").getAsLong();
	}

	private static JsonObject byId(Iterable<? extends JsonElement> list, String field, long id) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get(field).getAsLong() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** One page of the matches, without their body: page 0 from the start, later pages from startPos. */
	private static JsonObject page(Call c, List<JsonObject> all, Predicate<JsonObject> match, String body) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : all) {
			if (match.test(o)) {
				o.remove(body);
				found.add(o);
			}
		}
		int from = c.num("page") == 0 ? 0 : (int) Math.min(c.num("startPos"), found.size());
		int to = Math.min(from + PAGE_SIZE, found.size());
		JsonArray data = new JsonArray();
		found.subList(from, to).forEach(data::add);
		JsonObject a = Answer.ok(data);
		a.addProperty("startPos", String.valueOf(to));
		a.addProperty("ended", to == found.size());
		a.addProperty("totalCount", found.size());
		return a;
	}
}
