// Part of the backend stand-in: what each path under frontend/ answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;

class Routes {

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

		SettingRoutes.register(s);
		MarketRoutes.register(s);
		FeedRoutes.register(s);
		ChatRoutes.register(s);
		AccountRoutes.register(s);
		UserRoutes.register(s);
		ContentRoutes.register(s);
		GroupRoutes.register(s);
		FundRoutes.register(s);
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
}
