// Part of the backend stand-in: the state the real server would keep in its database.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

	final Map<Long, JsonObject> users = new LinkedHashMap<Long, JsonObject>();
	final Map<String, Long> userIdByPhone = new HashMap<String, Long>();
	final Map<Long, String> passwords = new HashMap<Long, String>();
	final Map<String, Long> userIdByToken = new HashMap<String, Long>();
	/** The last verification code sent to each phone, as an SMS would carry it. */
	final Map<String, String> vcodes = new HashMap<String, String>();
	/** Exchange and market orders each user (or device, before login) saved: "3,7,12". */
	final Map<String, String> exchangeFollows = new HashMap<String, String>();
	final Map<String, String> marketFollows = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long nextUserId = 10001;

	JsonObject userByToken(String token) {
		Long id = userIdByToken.get(token);
		return id == null ? null : users.get(id);
	}

	public synchronized String vcode(String phone) {
		return vcodes.get(phone);
	}

	synchronized JsonObject createUser(String phone, String password, String name) {
		long id = nextUserId++;
		JsonObject user = new JsonObject();
		user.addProperty("userId", id);
		user.addProperty("userName", name);
		user.addProperty("mobilephone", phone);
		user.addProperty("rongtoken", UUID.randomUUID().toString());
		user.addProperty("level", 1);
		user.addProperty("grade", 1);
		user.addProperty("credit", 0);
		users.put(id, user);
		if (phone != null) {
			userIdByPhone.put(phone, id);
		}
		passwords.put(id, password);
		return user;
	}

	/** The login answer for phone's account, made with password if it has none yet (tests, runs). */
	public synchronized JsonObject account(String phone, String password) {
		Long id = userIdByPhone.get(phone);
		JsonObject user = id != null ? users.get(id) : createUser(phone, password, "用户" + phone.substring(phone.length() - 4));
		return Routes.login(this, user).getAsJsonObject("data");
	}

	String newToken(long userId) {
		String token = UUID.randomUUID().toString();
		userIdByToken.put(token, userId);
		return token;
	}

	/** Keeps an upload of Qiniu's form (fields token, key, file) and answers its key and hash. */
	synchronized JsonObject upload(String contentType, byte[] body) {
		Map<String, byte[]> parts = Multipart.parse(contentType, body);
		byte[] file = parts.containsKey("file") ? parts.get("file") : new byte[0];
		String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8)
				: UUID.randomUUID().toString();
		files.put(key, file);
		BackendServer.log("upload " + key + " (" + file.length + " bytes)");
		JsonObject answer = new JsonObject();
		answer.addProperty("key", key);
		answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
		return answer;
	}

	synchronized byte[] file(String key) {
		return files.get(key);
	}
}
