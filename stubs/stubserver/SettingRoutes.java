// Part of the backend stand-in: credit paths of the settings and "mine" screens.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import static stubserver.BackendServer.Answer;

class SettingRoutes {

	static final int SIGN_IN_CREDIT = 5, SHARE_CREDIT = 2;

	static void register(BackendServer s) {
		// "userId:date" of each sign-in, and "userId:type:date" of each rewarded share.
		final Set<String> signIns = new HashSet<String>(), shares = new HashSet<String>();
		s.loginRoute("credit/sign_in", c -> {
			if (!signIns.add(c.user.get("userId").getAsString() + ":" + LocalDate.now())) {
				return Answer.of(BackendServer.ERROR, "今天已经签到过了");
			}
			addCredit(c.user, SIGN_IN_CREDIT);
			return Answer.ok(null);
		});
		// Sharing the app earns credit once a day for each share type; later shares earn 0.
		s.loginRoute("credit/share", c -> {
			boolean first = shares.add(c.user.get("userId").getAsString() + ":" + c.num("type") + ":" + LocalDate.now());
			if (first) {
				addCredit(c.user, SHARE_CREDIT);
			}
			return Answer.ok(new JsonPrimitive(first ? SHARE_CREDIT : 0));
		});
	}

	static void addCredit(JsonObject user, int credit) {
		user.addProperty("credit", (user.has("credit") ? user.get("credit").getAsInt() : 0) + credit);
	}
}
