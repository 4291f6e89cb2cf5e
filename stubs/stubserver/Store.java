// Part of the backend stand-in: the state the real server would keep in its database.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Store {

	final Map<Long, JsonObject> users = new LinkedHashMap<Long, JsonObject>();
	final Map<String, Long> userIdByPhone = new HashMap<String, Long>();
	final Map<Long, String> passwords = new HashMap<Long, String>();
	final Map<String, Long> userIdByToken = new HashMap<String, Long>();
	/** The last verification code sent to each phone, as an SMS would carry it. */
	final Map<String, String> vcodes = new HashMap<String, String>();
	/** Accounts made by a third-party sign-in, under "thirdPartyType:openId". */
	final Map<String, Long> userIdByOpenId = new HashMap<String, Long>();
	/** Sex each account chose ("M", "F", "U"); the app's User model has no field for it. */
	final Map<Long, String> sexes = new HashMap<Long, String>();
	/** Exchange and market orders each user (or device, before login) saved: "3,7,12". */
	final Map<String, String> exchangeFollows = new HashMap<String, String>();
	final Map<String, String> marketFollows = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Qiniu's access and secret keys of this run: tokens are signed with the secret. */
	private final String qiniuAk = UUID.randomUUID().toString(), qiniuSk = UUID.randomUUID().toString();
	private long nextUserId = 10001;

	JsonObject userByToken(String token) {
		Long id = userIdByToken.get(token);
		return id == null ? null : users.get(id);
	}

	public synchronized String vcode(String phone) {
		return vcodes.get(phone);
	}

	/** What the server holds of an account (tests): its User JSON, its id by phone, its sex. */
	public synchronized JsonObject user(long id) {
		return users.get(id);
	}

	public synchronized Long userId(String phone) {
		return userIdByPhone.get(phone);
	}

	public synchronized String sex(long id) {
		return sexes.get(id);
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
		return AccountRoutes.login(this, user).getAsJsonObject("data");
	}

	String newToken(long userId) {
		String token = UUID.randomUUID().toString();
		userIdByToken.put(token, userId);
		return token;
	}

	/** Qiniu's upload token for one key of a bucket: accessKey:sign:policy, valid for an hour. */
	synchronized String uploadToken(String bucket, String key) {
		JsonObject policy = new JsonObject();
		policy.addProperty("scope", bucket + ":" + key);
		policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
		String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
		return qiniuAk + ":" + sign(encoded) + ":" + encoded;
	}

	/**
	 * Keeps an upload of Qiniu's form (fields token, key, file) and answers its key and hash, or
	 * Qiniu's "error" when the token is not one of ours, has expired or names another key.
	 */
	synchronized JsonObject upload(String contentType, byte[] body) {
		Map<String, byte[]> parts = Multipart.parse(contentType, body);
		String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
		String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
		String[] t = token.split(":");
		JsonObject answer = new JsonObject();
		JsonObject policy = null;
		if (t.length == 3 && t[0].equals(qiniuAk) && t[1].equals(sign(t[2]))) {
			policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		if (policy == null || policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
			answer.addProperty("error", "bad token");
			return answer;
		}
		// Qiniu also accepts a scope naming only the bucket, for any key; this stub refuses every
		// scope that does not end in ":key", and also refuses a form with no key field.
		if (key == null || !policy.get("scope").getAsString().endsWith(":" + key)) {
			answer.addProperty("error", "key doesn't match with scope");
			return answer;
		}
		byte[] file = parts.containsKey("file") ? parts.get("file") : new byte[0];
		// Qiniu stores the file in the bucket; this stub keeps it in memory for this run only,
		// under the key alone, without the bucket.
		files.put(key, file);
		BackendServer.log("upload " + key + " (" + file.length + " bytes)");
		answer.addProperty("key", key);
		// Qiniu answers the file's etag, a URL-safe Base64 digest built on SHA-1, as its hash;
		// this stub answers the hex of Java's array hash code instead, so the two never match for
		// the same file.
		answer.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
		return answer;
	}

	private String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(qiniuSk.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String base64(byte[] bytes) {
		return Base64.getUrlEncoder().encodeToString(bytes);
	}

	public synchronized byte[] file(String key) {
		return files.get(key);
	}
}
