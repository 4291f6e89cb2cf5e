// Part of the backend stand-in: account paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;
import static stubserver.BackendServer.ERROR;
import static stubserver.BackendServer.USER_ALREADY_EXIST;
import static stubserver.BackendServer.USER_NOT_EXISTS;
import static stubserver.BackendServer.VERIFY_CODE_WRONG;

class AccountRoutes {

	private static final Random RANDOM = new Random();
	/** verification/send's types, as RegisterStepTwoActivity sends them. */
	private static final int VCODE_REGISTER = 0, VCODE_RESET = 1, VCODE_BIND = 2;
	/** login/third_party's answer to an account not made yet: the app asks for the profile. */
	private static final int NEED_PROFILE = 10;

	static void register(final BackendServer s) {
		final Store st = s.store;
		s.route("verification/send", c -> {
			String phone = c.str("idText");
			JsonObject bad = badPhone(phone);
			if (bad != null) {
				return bad;
			}
			boolean known = st.userIdByPhone.containsKey(phone);
			int type = (int) c.num("type");
			if (known && (type == VCODE_REGISTER || type == VCODE_BIND)) {
				return Answer.of(USER_ALREADY_EXIST, "该手机号已注册");
			}
			if (!known && type == VCODE_RESET) {
				return Answer.of(USER_NOT_EXISTS, "该手机号未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.vcodes.put(phone, code);
			// No SMS is sent: the six-digit code only goes to the backend log, so the code for
			// register, reset or bind must be read there.
			BackendServer.log("SMS to " + phone + ": 验证码 " + code);
			return Answer.ok(null);
		});
		s.route("register/check/phone", c -> {
			String phone = c.str("idText");
			JsonObject bad = badPhone(phone);
			if (bad != null) {
				return bad;
			}
			return st.userIdByPhone.containsKey(phone) ? Answer.of(USER_ALREADY_EXIST, "该手机号已注册") : Answer.ok(null);
		});
		s.route("register/check/vcode", c -> {
			String phone = c.str("idText");
			return vcodeOk(st, phone, c) ? Answer.ok(null) : Answer.of(VERIFY_CODE_WRONG, "验证码错误");
		});
		s.route("register/phone", c -> {
			String phone = c.str("idText");
			JsonObject bad = badPhone(phone);
			if (bad == null && st.userIdByPhone.containsKey(phone)) {
				bad = Answer.of(USER_ALREADY_EXIST, "该手机号已注册");
			}
			if (bad == null && !vcodeOk(st, phone, c)) {
				bad = Answer.of(VERIFY_CODE_WRONG, "验证码错误");
			}
			if (bad == null) {
				bad = badPassword(c.str("password"));
			}
			if (bad == null) {
				bad = badName(st, c.str("userName"), null);
			}
			if (bad != null) {
				return bad;
			}
			st.vcodes.remove(phone);
			return login(st, newAccount(st, phone, c.str("password"), c));
		});
		s.route("register/third_party", c -> {
			String openKey = c.num("thirdPartyType") + ":" + c.str("openId");
			if (c.str("openId") == null) {
				return Answer.of(ERROR, "参数错误");
			}
			if (st.userIdByOpenId.containsKey(openKey)) {
				return Answer.of(USER_ALREADY_EXIST, "该账号已注册");
			}
			JsonObject bad = badName(st, c.str("userName"), null);
			if (bad != null) {
				return bad;
			}
			JsonObject user = newAccount(st, null, null, c);
			st.userIdByOpenId.put(openKey, user.get("userId").getAsLong());
			return login(st, user);
		});
		s.route("login/phone", c -> passwordLogin(st, st.userIdByPhone.get(c.str("phone")), c.str("pwd")));
		s.route("login/user_bh", c -> passwordLogin(st, c.num("phone"), c.str("pwd")));
		s.route("login/third_party", c -> {
			Long id = st.userIdByOpenId.get(c.num("thirdPartyType") + ":" + c.str("openId"));
			return id == null ? Answer.of(NEED_PROFILE, "请完善资料") : login(st, st.users.get(id));
		});
		s.route("account/reset/password", c -> {
			String phone = c.str("idText");
			Long id = st.userIdByPhone.get(phone);
			JsonObject bad = id == null ? Answer.of(USER_NOT_EXISTS, "该手机号未注册") : null;
			if (bad == null && !vcodeOk(st, phone, c)) {
				bad = Answer.of(VERIFY_CODE_WRONG, "验证码错误");
			}
			if (bad == null) {
				bad = badPassword(c.str("password"));
			}
			if (bad != null) {
				return bad;
			}
			st.vcodes.remove(phone);
			st.passwords.put(id, c.str("password"));
			return login(st, st.users.get(id));
		});
		s.loginRoute("account/bind/phone", c -> {
			String phone = c.str("idText");
			JsonObject bad = c.user.has("mobilephone") && !c.user.get("mobilephone").isJsonNull()
					? Answer.of(ERROR, "已绑定手机号") : badPhone(phone);
			if (bad == null && st.userIdByPhone.containsKey(phone)) {
				bad = Answer.of(USER_ALREADY_EXIST, "此手机号已被绑定");
			}
			if (bad == null && !vcodeOk(st, phone, c)) {
				bad = Answer.of(VERIFY_CODE_WRONG, "验证码错误");
			}
			if (bad == null) {
				bad = badPassword(c.str("password"));
			}
			if (bad != null) {
				return bad;
			}
			long id = c.user.get("userId").getAsLong();
			st.vcodes.remove(phone);
			st.userIdByPhone.put(phone, id);
			st.passwords.put(id, c.str("password"));
			c.user.addProperty("mobilephone", phone);
			return Answer.ok(null);
		});
		s.loginRoute("account/logout", c -> {
			st.userIdByToken.remove(c.str("token"));
			return Answer.ok(null);
		});
		s.route("account/check/username", c -> {
			JsonObject bad = badName(st, c.str("idText"), c.user);
			return bad != null ? bad : Answer.ok(null);
		});
		s.loginRoute("account/update/profile", c -> {
			JsonObject bad = c.str("userName") == null ? null : badName(st, c.str("userName"), c.user);
			if (bad != null) {
				return bad;
			}
			profile(st, c.user, c);
			copy(c, "homePic", c.user, "homePic");
			copy(c, "sigiture", c.user, "signiture");
			copy(c, "userRemark", c.user, "userRemark");
			copy(c, "tags", c.user, "tags");
			return Answer.ok(null);
		});
		// Open without a login: registration uploads its avatar before the account exists.
		s.route("7niu/token", c -> {
			JsonArray tokens = new JsonArray();
			for (JsonElement key : c.request.getAsJsonArray("keys")) {
				tokens.add(st.uploadToken(c.str("bucket"), key.getAsString()));
			}
			return Answer.ok(tokens);
		});
	}

	/** The login answer (LoginResult): a new token and the user with the orders it saved. */
	static JsonObject login(Store st, JsonObject user) {
		String id = user.get("userId").getAsString();
		JsonObject biz = Routes.bizUser(user);
		biz.addProperty("exchangeFollows", st.exchangeFollows.get(id));
		biz.addProperty("marketFollows", st.marketFollows.get(id));
		JsonObject result = new JsonObject();
		result.addProperty("token", st.newToken(user.get("userId").getAsLong()));
		result.add("bizUser", biz);
		return Answer.ok(result);
	}

	private static JsonObject passwordLogin(Store st, Long id, String pwd) {
		if (id == null || !st.users.containsKey(id)) {
			return Answer.of(USER_NOT_EXISTS, "用户不存在");
		}
		if (pwd == null || !pwd.equals(st.passwords.get(id))) {
			return Answer.of(ERROR, "密码错误");
		}
		return login(st, st.users.get(id));
	}

	private static JsonObject newAccount(Store st, String phone, String password, Call c) {
		JsonObject user = st.createUser(phone, password, c.str("userName"));
		profile(st, user, c);
		String markets = c.str("exchangesSeq");
		if (markets != null && markets.matches("\\d+(,\\d+)*")) {
			st.marketFollows.put(user.get("userId").getAsString(), markets);
		}
		return user;
	}

	/** The profile fields a registration or an update carries: name, avatar and sex. */
	private static void profile(Store st, JsonObject user, Call c) {
		copy(c, "userName", user, "userName");
		copy(c, "avatarUrl", user, "avatar");
		String sex = c.str("sex");
		if (sex != null && sex.matches("[MFU]")) {
			st.sexes.put(user.get("userId").getAsLong(), sex);
		}
	}

	private static void copy(Call c, String from, JsonObject user, String to) {
		if (c.str(from) != null) {
			user.addProperty(to, c.str(from));
		}
	}

	private static boolean vcodeOk(Store st, String phone, Call c) {
		String code = c.str("vCode");
		return code != null && phone != null && code.equals(st.vcodes.get(phone));
	}

	private static JsonObject badPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}") ? null : Answer.of(ERROR, "手机号码格式不正确");
	}

	private static JsonObject badPassword(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,256}") ? null : Answer.of(ERROR, "密码须为6位以上的字母或数字");
	}

	/** A nickname of 1 to 10 characters (ASCII counts half) that no other account uses. */
	private static JsonObject badName(Store st, String name, JsonObject self) {
		if (name == null || name.trim().isEmpty()) {
			return Answer.of(ERROR, "请输入昵称");
		}
		float length = 0;
		for (char ch : name.toCharArray()) {
			length += ch < 128 ? 0.5f : 1;
		}
		if (length > 10) {
			return Answer.of(ERROR, "昵称必须1~10个字");
		}
		for (JsonObject u : st.users.values()) {
			if (u != self && u.has("userName") && u.get("userName").isJsonPrimitive() && name.equals(u.get("userName").getAsString())) {
				return Answer.of(USER_ALREADY_EXIST, "昵称已被使用");
			}
		}
		return null;
	}
}
