// Part of the backend stand-in: what each path under frontend/ answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;

class Routes {

	private static final Random RANDOM = new Random();

	static void register(final BackendServer s) {
		final Store st = s.store;
		// The start: screen ad, settings, exchanges, markets and the home page's sections.
		s.route("screen_ad/pull", c -> {
			JsonArray ads = s.list("screenAds");
			return Answer.ok(ads.size() == 0 ? null : ads.get(0));
		});
		s.route("home/config", c -> Answer.ok(s.data.get("config")));
		s.route("exchange/pull", c -> Answer.ok(ordered(s.list("exchanges"), "exchangeId", st.exchangeFollows.get(owner(c)))));
		s.route("market/pull", c -> Answer.ok(ordered(s.list("markets"), "marketId", st.marketFollows.get(owner(c)))));
		s.route("home/terms", c -> Answer.ok(s.list("terms")));
		s.route("exchange/follow", c -> saveOrder(st.exchangeFollows, c));
		s.route("market/follow", c -> saveOrder(st.marketFollows, c));

		// Accounts.
		s.route("verification/send", c -> {
			String phone = c.str("idText");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return Answer.of(BackendServer.ERROR, "手机号码格式不正确");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.vcodes.put(phone, code);
			BackendServer.log("SMS to " + phone + ": 验证码 " + code);
			return Answer.ok(null);
		});
		s.route("register/phone", c -> {
			String phone = c.str("idText");
			if (st.userIdByPhone.containsKey(phone)) {
				return Answer.of(BackendServer.USER_ALREADY_EXIST, "该手机号已注册");
			}
			String vcode = c.str("vCode") != null ? c.str("vCode") : c.str("vcode");
			if (vcode == null || !vcode.equals(st.vcodes.get(phone))) {
				return Answer.of(BackendServer.VERIFY_CODE_WRONG, "验证码错误");
			}
			st.vcodes.remove(phone);
			String name = c.str("userName") != null ? c.str("userName") : "用户" + phone.substring(7);
			return login(st, st.createUser(phone, c.str("password"), name));
		});
		s.route("login/phone", c -> {
			Long id = st.userIdByPhone.get(c.str("phone"));
			if (id == null) {
				return Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在");
			}
			if (!st.passwords.get(id).equals(c.str("pwd"))) {
				return Answer.of(BackendServer.ERROR, "密码错误");
			}
			return login(st, st.users.get(id));
		});
		s.loginRoute("account/logout", c -> {
			st.userIdByToken.remove(c.str("token"));
			return Answer.ok(null);
		});
		s.route("account/user_info", c -> {
			JsonObject user = st.users.get(c.num("idText"));
			return user == null ? Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在") : Answer.ok(bizUser(user));
		});
		s.loginRoute("7niu/token", c -> {
			JsonArray tokens = new JsonArray();
			for (JsonElement key : c.request.getAsJsonArray("keys")) {
				tokens.add(c.str("bucket") + ":" + key.getAsString() + ":" + UUID.randomUUID());
			}
			return Answer.ok(tokens);
		});
		// Each area's paths.
	}

	/** Who a saved order belongs to: the user, or the device before a login. */
	static String owner(Call c) {
		return c.user != null ? c.user.get("userId").getAsString() : "device:" + c.str("openUDID");
	}

	static JsonObject saveOrder(java.util.Map<String, String> orders, Call c) {
		String ids = c.str("idText");
		if (ids == null || !ids.matches("\\d+(,\\d+)*")) {
			return Answer.of(BackendServer.ERROR, "参数错误");
		}
		orders.put(owner(c), ids);
		return Answer.ok(null);
	}

	/** The list with the entries whose idField the saved order names first, in that order. */
	static JsonArray ordered(JsonArray all, String idField, String order) {
		if (order == null) {
			return all;
		}
		JsonArray out = new JsonArray();
		for (String id : order.split(",")) {
			for (JsonElement e : all) {
				if (e.getAsJsonObject().get(idField).getAsString().equals(id)) {
					out.add(e);
				}
			}
		}
		for (JsonElement e : all) {
			if (!out.contains(e)) {
				out.add(e);
			}
		}
		return out;
	}

	static JsonObject bizUser(JsonObject user) {
		JsonObject biz = new JsonObject();
		biz.add("user", user);
		biz.addProperty("signInable", true);
		return biz;
	}

	static JsonObject login(Store st, JsonObject user) {
		JsonObject result = new JsonObject();
		result.addProperty("token", st.newToken(user.get("userId").getAsLong()));
		result.add("bizUser", bizUser(user));
		return Answer.ok(result);
	}
}
