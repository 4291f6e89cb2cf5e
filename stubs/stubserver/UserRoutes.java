// Part of the backend stand-in: users paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;

class UserRoutes {

	private static final int PAGE_SIZE = 20;
	private static final int FANS = 1, FOLLOWING = 2;
	private static final long WEEK = 7L * 24 * 3600 * 1000;

	/** Whom each user follows, in the order followed. */
	static final Map<Long, Set<Long>> follows = new LinkedHashMap<Long, Set<Long>>();
	/** Reports made: "reporter:objType:objId". */
	static final Set<String> reports = new LinkedHashSet<String>();
	/** Content an admin removed: "type:id". */
	static final Set<String> removed = new LinkedHashSet<String>();
	/** When a silenced user may speak again (Long.MAX_VALUE: never). */
	static final Map<Long, Long> silencedUntil = new HashMap<Long, Long>();

	static void register(BackendServer s) {
		Store st = s.store;
		seed(s, st);
		s.route("account/user_info", c -> {
			JsonObject user = st.users.get(c.num("idText"));
			if (user == null) {
				return Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在");
			}
			JsonObject biz = biz(c, user);
			biz.addProperty("marketFollows", st.marketFollows.get(user.get("userId").getAsString()));
			return Answer.ok(biz);
		});
		s.loginRoute("follow", c -> {
			JsonObject target = st.users.get(c.num("idText"));
			if (target == null) {
				return Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在");
			}
			if (target == c.user) {
				return Answer.of(BackendServer.ERROR, "不能关注自己");
			}
			follow(c.user, target);
			return Answer.ok(null);
		});
		s.loginRoute("follow/defollow", c -> {
			JsonObject target = st.users.get(c.num("idText"));
			if (target == null) {
				return Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在");
			}
			if (followsOf(id(c.user)).remove(id(target))) {
				add(c.user, "userfollownum", -1);
				add(target, "fansnum", -1);
			}
			return Answer.ok(null);
		});
		s.loginRoute("follow/all", c -> {
			JsonElement ids = c.request.get("ids");
			if (ids == null || !ids.isJsonArray()) {
				return Answer.of(BackendServer.ERROR, "参数错误");
			}
			for (JsonElement e : ids.getAsJsonArray()) {
				JsonObject target = st.users.get(e.getAsLong());
				if (target != null && target != c.user) {
					follow(c.user, target);
				}
			}
			return Answer.ok(null);
		});
		s.route("follow/pull", c -> {
			JsonObject user = st.users.get(c.num("idText"));
			return user == null ? Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在") : followList(st, c, user);
		});
		s.loginRoute("follow/mine", c -> followList(st, c, c.user));
		s.route("account/recommended", c -> {
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject u : st.users.values()) {
				if (u != c.user) {
					users.add(u);
				}
			}
			users.sort(Comparator.comparingInt((JsonObject u) -> -num(u, "fansnum")));
			return page(c, users);
		});
		s.route("account/search", c -> {
			String key = c.str("idText") == null ? "" : c.str("idText").trim().toLowerCase();
			List<JsonObject> users = new ArrayList<JsonObject>();
			for (JsonObject u : st.users.values()) {
				if (!key.isEmpty() && u.has("userName") && u.get("userName").getAsString().toLowerCase().contains(key)) {
					users.add(u);
				}
			}
			return page(c, users);
		});
		s.route("account/tags", c -> Answer.ok(s.list("userTags")));
		s.loginRoute("report/create", c -> {
			int objType = (int) c.num("objType"), type = (int) c.num("type");
			String objId = c.str("objId");
			if (objId == null || type < 0 || type > 4) {
				return Answer.of(BackendServer.ERROR, "参数错误");
			}
			if (objType == 40) {
				JsonObject target = st.users.get(c.num("objId"));
				if (target == null) {
					return Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在");
				}
				if (target == c.user) {
					return Answer.of(BackendServer.ERROR, "不能举报自己");
				}
			}
			if (!reports.add(id(c.user) + ":" + objType + ":" + objId)) {
				return Answer.of(BackendServer.ERROR, "您已举报过");
			}
			JsonObject report = new JsonObject();
			report.addProperty("reportId", reports.size());
			report.addProperty("userId", id(c.user));
			report.addProperty("objType", objType);
			report.addProperty("objId", objId);
			report.addProperty("type", type);
			return Answer.ok(report);
		});
		s.loginRoute("admin/user/silence", c -> {
			JsonObject target = st.users.get(c.num("idText"));
			int type = (int) c.num("type");
			JsonObject refused = adminRefusal(c, target);
			if (refused != null) {
				return refused;
			}
			if (type < 0 || type > 3) {
				return Answer.of(BackendServer.ERROR, "参数错误");
			}
			silencedUntil.put(id(target), type % 2 == 1 ? System.currentTimeMillis() + WEEK : Long.MAX_VALUE);
			setSpeaking(target, false);
			return Answer.ok(null);
		});
		s.loginRoute("admin/user/un_silence", c -> {
			JsonObject target = st.users.get(c.num("idText"));
			JsonObject refused = adminRefusal(c, target);
			if (refused != null) {
				return refused;
			}
			silencedUntil.remove(id(target));
			setSpeaking(target, true);
			return Answer.ok(null);
		});
		s.loginRoute("admin/content/remove", c -> {
			if (!isAdmin(c.user)) {
				return Answer.of(BackendServer.ERROR, "没有权限");
			}
			if (c.str("idText") == null) {
				return Answer.of(BackendServer.ERROR, "参数错误");
			}
			removed.add(c.num("type") + ":" + c.str("idText"));
			return Answer.ok(null);
		});
	}

	/** The data file's communityUsers, made accounts, with whom each follows (by phone). */
	private static void seed(BackendServer s, Store st) {
		JsonArray seeds = s.list("communityUsers");
		for (JsonElement e : seeds) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject user = st.createUser(seed.get("phone").getAsString(), seed.get("password").getAsString(),
					seed.get("userName").getAsString());
			for (Map.Entry<String, JsonElement> f : seed.entrySet()) {
				if (!f.getKey().matches("phone|password|follows")) {
					user.add(f.getKey(), f.getValue());
				}
			}
		}
		for (JsonElement e : seeds) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject user = st.users.get(st.userIdByPhone.get(seed.get("phone").getAsString()));
			for (JsonElement phone : seed.getAsJsonArray("follows")) {
				follow(user, st.users.get(st.userIdByPhone.get(phone.getAsString())));
			}
		}
	}

	private static JsonObject followList(Store st, Call c, JsonObject user) {
		int type = (int) c.num("type");
		if (type != FANS && type != FOLLOWING) {
			return Answer.of(BackendServer.ERROR, "参数错误");
		}
		List<JsonObject> users = new ArrayList<JsonObject>();
		if (type == FOLLOWING) {
			for (Long id : followsOf(id(user))) {
				users.add(st.users.get(id));
			}
		} else {
			for (Map.Entry<Long, Set<Long>> f : follows.entrySet()) {
				if (f.getValue().contains(id(user))) {
					users.add(st.users.get(f.getKey()));
				}
			}
		}
		return page(c, users);
	}

	/** Page c's page (startPos, when given, is the offset) of users as BizUsers seen by the caller. */
	private static JsonObject page(Call c, List<JsonObject> users) {
		int from = c.str("startPos") != null ? (int) c.num("startPos") : (int) c.num("page") * PAGE_SIZE;
		int to = Math.min(users.size(), Math.max(from, 0) + PAGE_SIZE);
		JsonArray list = new JsonArray();
		for (int i = Math.max(from, 0); i < to; i++) {
			list.add(biz(c, users.get(i)));
		}
		JsonObject answer = Answer.ok(list);
		answer.addProperty("startPos", String.valueOf(to));
		answer.addProperty("ended", to >= users.size());
		answer.addProperty("totalCount", users.size());
		return answer;
	}

	/** The user as the caller sees it: whether each follows the other; only oneself gets one's phone and IM token. */
	private static JsonObject biz(Call c, JsonObject user) {
		expireSilence(user);
		JsonObject biz = Routes.bizUser(user);
		if (user != c.user) {
			JsonObject shown = user.deepCopy();
			shown.remove("rongtoken");
			shown.remove("mobilephone");
			biz.add("user", shown);
		}
		if (c.user != null) {
			biz.addProperty("ifollowed", followsOf(id(c.user)).contains(id(user)));
			biz.addProperty("followMe", followsOf(id(user)).contains(id(c.user)));
		}
		return biz;
	}

	private static void follow(JsonObject user, JsonObject target) {
		if (followsOf(id(user)).add(id(target))) {
			add(user, "userfollownum", 1);
			add(target, "fansnum", 1);
		}
	}

	private static Set<Long> followsOf(long id) {
		return follows.computeIfAbsent(id, k -> new LinkedHashSet<Long>());
	}

	private static JsonObject adminRefusal(Call c, JsonObject target) {
		if (!isAdmin(c.user)) {
			return Answer.of(BackendServer.ERROR, "没有权限");
		}
		if (target == null) {
			return Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在");
		}
		return target == c.user ? Answer.of(BackendServer.ERROR, "不能对自己操作") : null;
	}

	/** Function 1001 is an admin's; a user without 1000 may not speak. */
	private static boolean isAdmin(JsonObject user) {
		return functions(user).contains("1001");
	}

	private static void expireSilence(JsonObject user) {
		Long until = silencedUntil.get(id(user));
		if (until != null && until < System.currentTimeMillis()) {
			silencedUntil.remove(id(user));
			setSpeaking(user, true);
		}
	}

	private static void setSpeaking(JsonObject user, boolean speaking) {
		List<String> functions = functions(user);
		functions.remove("1000");
		if (speaking) {
			functions.add(0, "1000");
		}
		user.addProperty("userFunction", String.join(",", functions));
	}

	private static List<String> functions(JsonObject user) {
		List<String> functions = new ArrayList<String>();
		if (user.has("userFunction") && !user.get("userFunction").isJsonNull()) {
			for (String f : user.get("userFunction").getAsString().split(",")) {
				if (!f.trim().isEmpty()) {
					functions.add(f.trim());
				}
			}
		}
		return functions;
	}

	private static void add(JsonObject user, String field, int delta) {
		user.addProperty(field, Math.max(0, num(user, field) + delta));
	}

	private static int num(JsonObject user, String field) {
		return user.has(field) ? user.get(field).getAsInt() : 0;
	}

	private static long id(JsonObject user) {
		return user.get("userId").getAsLong();
	}
}
