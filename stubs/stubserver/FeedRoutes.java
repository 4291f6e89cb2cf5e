// Part of the backend stand-in: posts, comments and topics paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;

class FeedRoutes {

	static final int PAGE_SIZE = 20, FEED = 99, COMMENT = 991, USER = 40;

	/** A whole type's topic, as topic/pull/detail answers it for a type alone. */
	static final Map<Long, String> TYPE_NAMES = Map.of(70L, "包托管", 100L, "现货", 110L, "问答", 120L, "话题");

	/** Feeds and comments by id, newest last; a post's likers by its id. */
	final Map<Long, JsonObject> feeds = new LinkedHashMap<Long, JsonObject>();
	final Map<Long, JsonObject> comments = new LinkedHashMap<Long, JsonObject>();
	final Map<Long, Set<Long>> feedLikes = new LinkedHashMap<Long, Set<Long>>();
	final Map<Long, Set<Long>> commentLikes = new LinkedHashMap<Long, Set<Long>>();
	final List<JsonObject> topics = new ArrayList<JsonObject>();
	private final Store st;
	private long nextFeedId = 1001, nextCommentId = 5001, nextTopicId = 901;

	private FeedRoutes(BackendServer s) {
		st = s.store;
		for (JsonElement t : s.list("topics")) {
			topics.add(t.getAsJsonObject().deepCopy());
			nextTopicId = Math.max(nextTopicId, t.getAsJsonObject().get("topicId").getAsLong() + 1);
		}
	}

	static void register(BackendServer s) {
		FeedRoutes r = new FeedRoutes(s);
		s.loginRoute("feed/post", r::post);
		s.route("feed/pull", c -> {
			long uid = c.num("idText"), since = System.currentTimeMillis() - c.num("type") * 86400000L;
			return r.page(c, f -> (uid <= 0 || f.get("userId").getAsLong() == uid)
					&& (c.num("type") <= 0 || f.get("dateline").getAsLong() >= since));
		});
		s.route("feed/pull/topic_id", c -> r.page(c, f -> r.hasTopic(f, c.str("idText"), 0)));
		s.route("feed/pull/topic_type", c -> r.page(c, f -> r.hasTopic(f, null, (int) c.num("type"))));
		s.loginRoute("feed/followed", c -> {
			Set<Long> followed = UserRoutes.follows.getOrDefault(c.user.get("userId").getAsLong(), new HashSet<Long>());
			return r.page(c, f -> followed.contains(f.get("userId").getAsLong()));
		});
		s.route("feed/detail", c -> {
			JsonObject f = r.feeds.get(c.num("idText"));
			return f == null || removed(FEED, f) ? gone() : Answer.ok(r.biz("feed", f, r.feedLikes, c));
		});
		s.loginRoute("feed/like", c -> like(r.feeds, r.feedLikes, c, true));
		s.loginRoute("feed/deLike", c -> like(r.feeds, r.feedLikes, c, false));
		s.loginRoute("feed/delete", r::deleteFeed);
		s.loginRoute("comment/post", r::comment);
		s.route("comment/pull", c -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject cm : r.comments.values()) {
				if (cm.get("objType").getAsLong() == c.num("type") && cm.get("objId").getAsString().equals(c.str("idText"))
						&& !removed(COMMENT, cm)) {
					list.add(0, r.biz("comment", cm, r.commentLikes, c));
				}
			}
			return page(list, c);
		});
		s.loginRoute("comment/like", c -> like(r.comments, r.commentLikes, c, true));
		s.loginRoute("comment/deLike", c -> like(r.comments, r.commentLikes, c, false));
		s.loginRoute("comment/delete", r::deleteComment);
		s.route("topic/pull", c -> {
			String key = c.str("idText");
			List<JsonObject> list = new ArrayList<JsonObject>();
			boolean match = false;
			for (JsonObject t : r.topics) {
				String text = t.get("topicContent").getAsString();
				if ((c.num("type") == 0 || t.get("topicType").getAsLong() == c.num("type"))
						&& (key == null || text.contains(key))) {
					list.add(t);
					match |= text.equals(key);
				}
			}
			JsonObject a = page(list, c);
			a.addProperty("matchSearching", match);
			return a;
		});
		s.loginRoute("topic/create", r::createTopic);
		s.route("topic/pull/detail", c -> {
			JsonObject topic = new JsonObject();
			if (c.str("idText") != null) {
				topic = r.topic(c.str("idText"));
			} else if (TYPE_NAMES.containsKey(c.num("type"))) {
				topic.addProperty("topicType", c.num("type"));
				topic.addProperty("topicContent", TYPE_NAMES.get(c.num("type")));
			} else {
				topic = null;
			}
			if (topic == null) {
				return Answer.of(BackendServer.NOT_EXIST, "话题不存在");
			}
			JsonObject biz = new JsonObject();
			biz.add("topic", topic);
			return Answer.ok(biz);
		});
	}

	private JsonObject post(Call c) {
		String content = c.str("content"), images = c.str("images");
		if (isBlank(content) && isBlank(images)) {
			return Answer.of(BackendServer.ERROR, "请输入内容");
		}
		if (silenced(c)) {
			return Answer.of(BackendServer.ERROR, "你已被禁言");
		}
		JsonObject f = new JsonObject();
		long id = nextFeedId++;
		f.addProperty("feedId", id);
		f.addProperty("objType", FEED);
		f.addProperty("objId", String.valueOf(id));
		f.addProperty("feedcontent", content);
		f.addProperty("images", isBlank(images) ? null : images);
		f.add("resourceList", c.request.get("relatedResource"));
		f.addProperty("commentNum", 0);
		f.addProperty("praiseNum", 0);
		f.addProperty("repostNum", 0);
		f.addProperty("dateline", System.currentTimeMillis());
		f.add("userId", c.user.get("userId"));
		feeds.put(id, f);
		feedLikes.put(id, new HashSet<Long>());
		bump(c.user, "notenum", 1);
		return Answer.ok(biz("feed", f, feedLikes, c));
	}

	private JsonObject comment(Call c) {
		JsonObject f = c.num("objType") == FEED ? feeds.get(c.num("objId")) : null;
		if (f == null) {
			return gone();
		}
		String content = c.str("content"), images = c.str("images");
		if (isBlank(content) && isBlank(images)) {
			return Answer.of(BackendServer.ERROR, "请输入内容");
		}
		if (silenced(c)) {
			return Answer.of(BackendServer.ERROR, "你已被禁言");
		}
		JsonObject cm = new JsonObject();
		long id = nextCommentId++;
		cm.addProperty("commentId", id);
		cm.addProperty("objType", FEED);
		cm.addProperty("objId", f.get("feedId").getAsString());
		cm.addProperty("postContent", content);
		cm.addProperty("images", isBlank(images) ? null : images);
		cm.add("resourceList", c.request.get("relatedResource"));
		cm.addProperty("praiseNum", 0);
		cm.addProperty("postDate", System.currentTimeMillis());
		cm.add("userId", c.user.get("userId"));
		comments.put(id, cm);
		commentLikes.put(id, new HashSet<Long>());
		bump(f, "commentNum", 1);
		return Answer.ok(c.request.has("feedNeeded") && c.request.get("feedNeeded").getAsBoolean()
				? biz("feed", f, feedLikes, c) : biz("comment", cm, commentLikes, c));
	}

	private JsonObject deleteFeed(Call c) {
		JsonObject f = feeds.get(c.num("idText"));
		if (f == null) {
			return gone();
		}
		if (!f.get("userId").equals(c.user.get("userId"))) {
			return Answer.of(BackendServer.ERROR, "只能删除自己的动态");
		}
		feeds.remove(c.num("idText"));
		comments.values().removeIf(cm -> cm.get("objId").getAsLong() == c.num("idText"));
		bump(c.user, "notenum", -1);
		return Answer.ok(null);
	}

	private JsonObject deleteComment(Call c) {
		JsonObject cm = comments.get(c.num("idText"));
		if (cm == null) {
			return gone();
		}
		if (!cm.get("userId").equals(c.user.get("userId"))) {
			return Answer.of(BackendServer.ERROR, "只能删除自己的评论");
		}
		comments.remove(c.num("idText"));
		JsonObject f = feeds.get(cm.get("objId").getAsLong());
		if (f != null) {
			bump(f, "commentNum", -1);
		}
		return Answer.ok(null);
	}

	private JsonObject createTopic(Call c) {
		JsonObject t = c.request.getAsJsonObject("topic");
		String text = t == null || !t.has("topicContent") ? null : t.get("topicContent").getAsString().trim();
		int type = t == null || !t.has("topicType") ? 0 : t.get("topicType").getAsInt();
		if (type != 110 && type != 120) {
			return Answer.of(BackendServer.ERROR, "该类话题不能新建");
		}
		if (isBlank(text) || text.length() > 30) {
			return Answer.of(BackendServer.ERROR, "话题需为1到30个字");
		}
		for (JsonObject old : topics) {
			if (old.get("topicType").getAsInt() == type && old.get("topicContent").getAsString().equals(text)) {
				return Answer.of(BackendServer.ERROR, "话题已存在");
			}
		}
		JsonObject topic = new JsonObject();
		topic.addProperty("topicId", nextTopicId++);
		topic.addProperty("topicType", type);
		topic.addProperty("topicContent", text);
		topics.add(topic);
		return Answer.ok(topic);
	}

	JsonObject topic(String id) {
		for (JsonObject t : topics) {
			if (t.get("topicId").getAsString().equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** Whether the feed's text tags topic id (or, with id null, a topic of type). */
	boolean hasTopic(JsonObject f, String id, int type) {
		JsonElement res = f.get("resourceList");
		if (res != null && res.isJsonArray()) {
			for (JsonElement e : res.getAsJsonArray()) {
				JsonObject r = e.getAsJsonObject();
				int objType = r.get("objType").getAsInt();
				if (objType != USER && (id != null ? id.equals(r.get("objId").getAsString()) : objType == type)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The feeds that pass, newest first, one page of BizFeed. */
	private JsonObject page(Call c, Predicate<JsonObject> filter) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject f : feeds.values()) {
			if (filter.test(f) && !removed(FEED, f)) {
				list.add(0, biz("feed", f, feedLikes, c));
			}
		}
		return page(list, c);
	}

	/** Page c.page of list, with the paging fields DataResponse reads. */
	static JsonObject page(List<JsonObject> list, Call c) {
		int from = (int) Math.min(list.size(), c.num("page") * PAGE_SIZE), to = Math.min(list.size(), from + PAGE_SIZE);
		JsonArray data = new JsonArray();
		list.subList(from, to).forEach(data::add);
		JsonObject a = Answer.ok(data);
		a.addProperty("startPos", String.valueOf(to));
		a.addProperty("ended", to == list.size());
		a.addProperty("totalCount", list.size());
		return a;
	}

	/** {key: the entry with its author's current user JSON, liked: by the caller}. */
	JsonObject biz(String key, JsonObject entry, Map<Long, Set<Long>> likes, Call c) {
		JsonObject e = entry.deepCopy();
		JsonObject user = st.users.get(entry.get("userId").getAsLong()).deepCopy();
		user.remove("mobilephone");
		user.remove("rongtoken");
		e.add("user", user);
		JsonObject biz = new JsonObject();
		biz.add(key, e);
		Set<Long> likers = likes.get(entry.get(key + "Id").getAsLong());
		biz.addProperty("liked", c.user != null && likers.contains(c.user.get("userId").getAsLong()));
		return biz;
	}

	private static JsonObject like(Map<Long, JsonObject> entries, Map<Long, Set<Long>> likes, Call c, boolean like) {
		JsonObject e = entries.get(c.num("idText"));
		if (e == null) {
			return gone();
		}
		if (likes.get(c.num("idText")).contains(c.user.get("userId").getAsLong()) == like) {
			return Answer.of(BackendServer.ERROR, like ? "已经赞过了" : "还没有赞过");
		}
		Set<Long> likers = likes.get(c.num("idText"));
		if (like) {
			likers.add(c.user.get("userId").getAsLong());
		} else {
			likers.remove(c.user.get("userId").getAsLong());
		}
		bump(e, "praiseNum", like ? 1 : -1);
		return Answer.ok(null);
	}

	private static void bump(JsonObject o, String field, int by) {
		o.addProperty(field, Math.max(0, (o.has(field) ? o.get(field).getAsInt() : 0) + by));
	}

	/** Removed by an admin (UserRoutes' admin/content/remove). */
	private static boolean removed(int type, JsonObject e) {
		return UserRoutes.removed.contains(type + ":" + e.get(type == FEED ? "feedId" : "commentId").getAsString());
	}

	private static boolean silenced(Call c) {
		Long until = UserRoutes.silencedUntil.get(c.user.get("userId").getAsLong());
		return until != null && until > System.currentTimeMillis();
	}

	private static JsonObject gone() {
		return Answer.of(BackendServer.NOT_EXIST, "内容不存在或已删除");
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
