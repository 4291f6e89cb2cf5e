// Part of the backend stand-in: groups paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;

class GroupRoutes {

	private static final int PAGE_SIZE = 20, MAX_MEMBERS = 500, CREATED = 0;

	/** Live groups (Usergroup JSON without creator) by id; a dismissed group is removed. */
	static final Map<Long, JsonObject> groups = new LinkedHashMap<Long, JsonObject>();
	/** Each group's members in join order (creator first), with their Groupuser ids. */
	static final Map<Long, Map<Long, Long>> members = new LinkedHashMap<Long, Map<Long, Long>>();
	private static long nextGroupId = 1001, nextGroupUserId = 1;

	static void register(BackendServer s) {
		final Store st = s.store;
		seed(s, st);
		s.loginRoute("group/create", c -> {
			JsonObject refusal = checkProfile(c.str("groupName"), c.str("groupDesc"));
			if (refusal != null) {
				return refusal;
			}
			JsonObject g = create(nextGroupId++, id(c.user), c.str("groupName"), c.str("groupDesc"), c.str("avatarUrl"));
			if (c.request.has("inviteFans") && c.request.get("inviteFans").getAsBoolean()) {
				invite(g, fansOf(id(c.user)));
			}
			return Answer.ok(full(st, g));
		});
		s.loginRoute("group/update", c -> {
			JsonObject g = groups.get(c.num("groupId")), profile = c.request.getAsJsonObject("usergroup");
			JsonObject refusal = g == null ? gone() : ownerRefusal(c, g, "只有圈主可以修改圈子资料");
			if (refusal == null) {
				refusal = profile == null ? Answer.of(BackendServer.ERROR, "参数错误")
						: checkProfile(str(profile, "groupname"), str(profile, "introduce"));
			}
			if (refusal != null) {
				return refusal;
			}
			for (String f : new String[] {"groupname", "introduce", "portraituri"}) {
				if (str(profile, f) != null) {
					g.addProperty(f, str(profile, f));
				}
			}
			return Answer.ok(full(st, g));
		});
		s.route("group/detail", c -> {
			JsonObject g = groups.get(c.num("idText"));
			return g == null ? gone() : Answer.ok(biz(st, c, g));
		});
		s.route("group/pull", c -> {
			String key = c.str("idText");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject g : groups.values()) {
				if (key == null || g.get("groupname").getAsString().toLowerCase().contains(key.toLowerCase())) {
					found.add(g);
				}
			}
			found.sort((a, b) -> b.get("number").getAsInt() - a.get("number").getAsInt());
			return bizPage(st, c, found);
		});
		s.route("group/pull/by_creator", c -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject g : groups.values()) {
				if (g.get("creatorid").getAsLong() == c.num("idText")) {
					found.add(g);
				}
			}
			return bizPage(st, c, found);
		});
		// Newest first: created groups by id, joined ones by when they were joined.
		s.loginRoute("group/mine", c -> {
			long me = id(c.user);
			boolean created = c.num("type") == CREATED;
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject g : groups.values()) {
				boolean creator = g.get("creatorid").getAsLong() == me;
				if (created ? creator : !creator && members.get(id(g)).containsKey(me)) {
					found.add(g);
				}
			}
			found.sort(Comparator.comparingLong((JsonObject g) -> created ? id(g) : members.get(id(g)).get(me)).reversed());
			List<JsonElement> list = new ArrayList<JsonElement>();
			for (JsonObject g : found) {
				list.add(full(st, g));
			}
			return page(c, list);
		});
		s.loginRoute("group/join", c -> {
			JsonObject g = groups.get(c.num("idText"));
			if (g == null) {
				return gone();
			}
			if (members.get(id(g)).containsKey(id(c.user))) {
				return Answer.of(BackendServer.ERROR, "你已经是圈子成员了");
			}
			if (g.get("number").getAsInt() >= g.get("maxnumber").getAsInt()) {
				return Answer.of(BackendServer.ERROR, "圈子人数已满");
			}
			add(g, id(c.user));
			return Answer.ok(null);
		});
		s.loginRoute("group/quit", c -> {
			JsonObject g = groups.get(c.num("idText"));
			if (g == null) {
				return gone();
			}
			if (g.get("creatorid").getAsLong() == id(c.user)) {
				return Answer.of(BackendServer.ERROR, "圈主不能退出圈子，可以解散圈子");
			}
			return remove(g, id(c.user)) ? Answer.ok(null) : Answer.of(BackendServer.ERROR, "你不是圈子成员");
		});
		s.loginRoute("group/dismiss", c -> {
			JsonObject g = groups.get(c.num("idText"));
			JsonObject refusal = g == null ? gone() : ownerRefusal(c, g, "只有圈主可以解散圈子");
			if (refusal != null) {
				return refusal;
			}
			groups.remove(id(g));
			members.remove(id(g));
			return Answer.ok(null);
		});
		s.route("group/member/pull", c -> memberPage(st, c, null));
		s.route("group/member/search", c -> memberPage(st, c, c.str("searchKey") == null ? "" : c.str("searchKey")));
		s.loginRoute("group/member/remove", c -> {
			JsonObject g = groups.get(c.num("groupId"));
			JsonObject refusal = g == null ? gone() : ownerRefusal(c, g, "只有圈主可以踢人");
			if (refusal != null) {
				return refusal;
			}
			if (c.num("idText") == id(c.user)) {
				return Answer.of(BackendServer.ERROR, "不能踢出自己");
			}
			return remove(g, c.num("idText")) ? Answer.ok(null) : Answer.of(BackendServer.ERROR, "该用户不是圈子成员");
		});
		s.loginRoute("group/member/pull/to_invite", c -> {
			JsonObject g = groups.get(c.num("idText"));
			if (g == null) {
				return gone();
			}
			String key = c.str("searchKey");
			List<JsonElement> found = new ArrayList<JsonElement>();
			for (long fan : fansOf(id(c.user))) {
				JsonObject u = st.users.get(fan);
				if (!members.get(id(g)).containsKey(fan)
						&& (key == null || u.get("userName").getAsString().contains(key))) {
					found.add(u);
				}
			}
			return page(c, found);
		});
		s.loginRoute("group/member/invite", c -> {
			JsonObject g = groups.get(c.num("groupId"));
			JsonObject refusal = g == null ? gone() : ownerRefusal(c, g, "只有圈主可以邀请");
			if (refusal != null) {
				return refusal;
			}
			List<Long> ids = new ArrayList<Long>();
			JsonArray asked = c.request.getAsJsonArray("members");
			for (JsonElement e : asked == null ? new JsonArray() : asked) {
				if (!fansOf(id(c.user)).contains(e.getAsLong())) {
					return Answer.of(BackendServer.ERROR, "只能邀请你的粉丝");
				}
				ids.add(e.getAsLong());
			}
			return invite(g, ids);
		});
		s.loginRoute("group/member/invite_fans", c -> {
			JsonObject g = groups.get(c.num("idText"));
			JsonObject refusal = g == null ? gone() : ownerRefusal(c, g, "只有圈主可以邀请");
			return refusal != null ? refusal : invite(g, fansOf(id(c.user)));
		});
	}

	/** The data file's groups: creator and members by phone. */
	private static void seed(BackendServer s, Store st) {
		for (JsonElement e : s.list("groups")) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject g = create(seed.get("usergroupid").getAsLong(), st.userIdByPhone.get(str(seed, "creator")), str(seed, "groupname"),
					str(seed, "introduce"), str(seed, "portraituri"));
			for (JsonElement phone : seed.getAsJsonArray("members")) {
				add(g, st.userIdByPhone.get(phone.getAsString()));
			}
		}
	}

	private static JsonObject create(long id, long creator, String name, String intro, String portrait) {
		JsonObject g = new JsonObject();
		g.addProperty("usergroupid", id);
		g.addProperty("creatorid", creator);
		g.addProperty("groupname", name);
		g.addProperty("introduce", intro);
		g.addProperty("portraituri", portrait);
		g.addProperty("number", 0);
		g.addProperty("maxnumber", MAX_MEMBERS);
		groups.put(id(g), g);
		members.put(id(g), new LinkedHashMap<Long, Long>());
		add(g, creator);
		return g;
	}

	private static void add(JsonObject g, long userId) {
		if (members.get(id(g)).put(userId, nextGroupUserId++) == null) {
			g.addProperty("number", members.get(id(g)).size());
		}
	}

	private static boolean remove(JsonObject g, long userId) {
		boolean was = members.get(id(g)).remove(userId) != null;
		g.addProperty("number", members.get(id(g)).size());
		return was;
	}

	/** Adds those of users not in g yet, refusing when they would overfill it. */
	private static JsonObject invite(JsonObject g, List<Long> users) {
		List<Long> fresh = new ArrayList<Long>();
		for (Long u : users) {
			if (!members.get(id(g)).containsKey(u)) {
				fresh.add(u);
			}
		}
		if (g.get("number").getAsInt() + fresh.size() > g.get("maxnumber").getAsInt()) {
			return Answer.of(BackendServer.ERROR, "圈子人数已满");
		}
		for (Long u : fresh) {
			add(g, u);
		}
		return Answer.ok(null);
	}

	/** Same rules as the app's InputMsgCheckManager: name 1 to 10, intro at most 200 (letters and digits count half). */
	private static JsonObject checkProfile(String name, String intro) {
		if (name == null || name.trim().isEmpty() || cLength(name) > 10) {
			return Answer.of(BackendServer.ERROR, "圈子名称必须1~10个字");
		}
		return cLength(intro) > 200 ? Answer.of(BackendServer.ERROR, "圈子简介不能超过200个字") : null;
	}

	private static float cLength(String s) {
		return s == null ? 0 : s.length() - (s.length() - s.replaceAll("[A-Za-z0-9_]", "").length()) / 2f;
	}

	private static JsonObject ownerRefusal(Call c, JsonObject g, String msg) {
		return g.get("creatorid").getAsLong() == id(c.user) ? null : Answer.of(BackendServer.ERROR, msg);
	}

	private static JsonObject gone() {
		return Answer.of(BackendServer.NOT_EXIST, "圈子不存在或已解散");
	}

	/** Who follows the user, from the users area's follows. */
	static List<Long> fansOf(long userId) {
		List<Long> fans = new ArrayList<Long>();
		for (Map.Entry<Long, Set<Long>> f : UserRoutes.follows.entrySet()) {
			if (f.getValue().contains(userId)) {
				fans.add(f.getKey());
			}
		}
		return fans;
	}

	/** The group with its creator, as the app's Usergroup. */
	private static JsonObject full(Store st, JsonObject g) {
		JsonObject out = g.deepCopy();
		out.add("creator", st.users.get(g.get("creatorid").getAsLong()));
		return out;
	}

	private static JsonObject biz(Store st, Call c, JsonObject g) {
		JsonObject biz = new JsonObject();
		biz.add("userGroup", full(st, g));
		biz.addProperty("inGroup", c.user != null && members.get(id(g)).containsKey(id(c.user)));
		return biz;
	}

	private static JsonObject bizPage(Store st, Call c, List<JsonObject> found) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonObject g : found) {
			list.add(biz(st, c, g));
		}
		return page(c, list);
	}

	/** The group's members (those whose name holds key, when given), as Groupusers. */
	private static JsonObject memberPage(Store st, Call c, String key) {
		JsonObject g = groups.get(c.num("idText"));
		if (g == null) {
			return gone();
		}
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (Map.Entry<Long, Long> m : members.get(id(g)).entrySet()) {
			JsonObject u = st.users.get(m.getKey());
			if (key == null || u.get("userName").getAsString().contains(key)) {
				JsonObject gu = new JsonObject();
				gu.addProperty("groupUserId", m.getValue());
				gu.addProperty("guser", m.getKey());
				gu.addProperty("userGroup", id(g));
				gu.add("user", u);
				gu.addProperty("reqStatus", "1");
				list.add(gu);
			}
		}
		return page(c, list);
	}

	/** Page c's page (startPos, when given, is the offset) of list. */
	private static JsonObject page(Call c, List<JsonElement> list) {
		int from = Math.max(0, c.str("startPos") != null ? (int) c.num("startPos") : (int) c.num("page") * PAGE_SIZE);
		int to = Math.min(list.size(), from + PAGE_SIZE);
		JsonArray data = new JsonArray();
		for (int i = from; i < to; i++) {
			data.add(list.get(i));
		}
		JsonObject answer = Answer.ok(data);
		answer.addProperty("startPos", String.valueOf(to));
		answer.addProperty("ended", to >= list.size());
		answer.addProperty("totalCount", list.size());
		return answer;
	}

	private static long id(JsonObject o) {
		return (o.has("usergroupid") ? o.get("usergroupid") : o.get("userId")).getAsLong();
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
