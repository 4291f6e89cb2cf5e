// Part of the backend stand-in: market paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;

class MarketRoutes {

	private static final int PAGE_SIZE = 20;
	/** StockOrderByDef's columns by index, MarketOrderByDef's likewise (0 = the data file's order). */
	private static final String[] STOCK_ORDER = {"stockCode", "stockzxj", "totalValue", "stockzdf"};
	private static final String[] MARKET_ORDER = {null, "marketZcjje", "marketZshz", "marketZdf"};

	/** Each user's elective collections, "market:code" in the order followed. */
	private final Map<Long, List<String>> follows = new HashMap<Long, List<String>>();
	private final Map<Long, JsonObject> alerts = new LinkedHashMap<Long, JsonObject>();
	private long nextAlertId = 1;
	private final BackendServer s;

	private MarketRoutes(BackendServer s) {
		this.s = s;
	}

	static void register(BackendServer s) {
		MarketRoutes m = new MarketRoutes(s);
		s.route("market/price/newest", m::marketPrices);
		s.route("stock/price/newest", c -> m.page(m.sorted(m.stocks((int) c.num("idText"), null), c), c));
		s.loginRoute("stock/price/newest/mine", c -> m.page(m.sorted(m.followed(id(c.user)), c), c));
		s.route("stock/price/newest/followed", c -> !s.store.users.containsKey(c.num("idText"))
				? Answer.of(BackendServer.USER_NOT_EXISTS, "用户不存在")
				: m.page(m.sorted(m.followed(c.num("idText")), c), c));
		s.route("stock/search", c -> m.page(m.stocks(0, c.str("idText") == null ? "" : c.str("idText").trim()), c));
		s.route("stock/newest", m::stockInfo);
		s.loginRoute("stock/follow", c -> m.follow(c, true));
		s.loginRoute("stock/deFollow", c -> m.follow(c, false));
		s.loginRoute("alert/add", m::addAlert);
		s.loginRoute("alert/update", m::updateAlert);
		s.loginRoute("alert/remove", c -> {
			JsonObject a = m.ownAlert(c, c.num("idText"));
			if (a == null) {
				return Answer.of(BackendServer.NOT_EXIST, "预警不存在");
			}
			m.alerts.remove(a.get("priceAlertId").getAsLong());
			return Answer.ok(null);
		});
		s.loginRoute("alert/mine/all", c -> {
			List<JsonObject> mine = m.alertsOf(id(c.user), null);
			java.util.Collections.reverse(mine);
			return m.page(mine, c);
		});
		s.loginRoute("alert/mine/stock", c -> {
			JsonArray out = new JsonArray();
			m.alertsOf(id(c.user), key((int) c.num("type"), c.str("idText"))).forEach(out::add);
			return Answer.ok(out);
		});
		s.loginRoute("alert/mine/stock/check", c -> Answer.ok(new JsonPrimitive(
				!m.alertsOf(id(c.user), key((int) c.num("type"), c.str("idText"))).isEmpty())));
	}

	private static long id(JsonObject user) {
		return user.get("userId").getAsLong();
	}

	private static String key(int market, String code) {
		return market + ":" + code;
	}

	private JsonObject market(int marketId) {
		for (JsonElement e : s.list("markets")) {
			if (e.getAsJsonObject().get("marketId").getAsInt() == marketId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Market prices (type 0 all, 1 the caller's followed markets, 2 popular), sorted as asked. */
	private JsonObject marketPrices(Call c) {
		int type = (int) c.num("type");
		String mine = s.store.marketFollows.get(Routes.owner(c));
		List<JsonObject> list = new ArrayList<JsonObject>();
		boolean open = false;
		for (JsonElement e : s.list("marketPrices")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			JsonObject m = market(p.get("market").getAsInt());
			if (m == null || type == 2 && m.get("popularFlag").getAsInt() != 1
					|| type == 1 && (mine == null || !("," + mine + ",").contains("," + m.get("marketId") + ","))) {
				continue;
			}
			p.add("marketInfo", m);
			open |= p.get("openStatus").getAsInt() == 1;
			list.add(p);
		}
		int by = (int) c.num("orderBy");
		if (by > 0 && by < MARKET_ORDER.length) {
			sort(list, MARKET_ORDER[by], c.num("orderDir") == 1);
		}
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		JsonObject a = Answer.ok(out);
		a.addProperty("autoRefresh", open);
		return a;
	}

	/** The data file's stocks with their market: one market's (market > 0), or those whose code or name holds word. */
	private List<JsonObject> stocks(int market, String word) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.list("stocks")) {
			JsonObject st = e.getAsJsonObject();
			if (word != null ? !word.isEmpty() && (st.get("stockCode").getAsString().contains(word)
					|| st.get("stockName").getAsString().contains(word)) : st.get("market").getAsInt() == market) {
				list.add(withMarket(st));
			}
		}
		return list;
	}

	private JsonObject withMarket(JsonObject stock) {
		JsonObject st = stock.deepCopy();
		st.add("marketInfo", market(st.get("market").getAsInt()));
		return st;
	}

	private JsonObject stock(int market, String code) {
		for (JsonElement e : s.list("stocks")) {
			JsonObject st = e.getAsJsonObject();
			if (st.get("market").getAsInt() == market && st.get("stockCode").getAsString().equals(code)) {
				return withMarket(st);
			}
		}
		return null;
	}

	private List<JsonObject> followed(long userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String k : follows.getOrDefault(userId, new ArrayList<String>())) {
			String[] mc = k.split(":", 2);
			list.add(stock(Integer.parseInt(mc[0]), mc[1]));
		}
		return list;
	}

	private List<JsonObject> sorted(List<JsonObject> list, Call c) {
		int by = (int) c.num("orderBy");
		sort(list, STOCK_ORDER[by >= 0 && by < STOCK_ORDER.length ? by : 0], c.num("orderDir") == 1);
		return list;
	}

	private static void sort(List<JsonObject> list, String field, boolean desc) {
		Comparator<JsonObject> cmp = "stockCode".equals(field)
				? Comparator.comparing((JsonObject o) -> o.get(field).getAsString())
				: Comparator.comparingDouble((JsonObject o) -> o.get(field).getAsDouble());
		list.sort(desc ? cmp.reversed() : cmp);
	}

	/** One page of 20 by the request's page, with the paging fields DataResponse reads. */
	private JsonObject page(List<JsonObject> list, Call c) {
		int from = (int) Math.min(list.size(), Math.max(0, c.num("page")) * PAGE_SIZE);
		int to = Math.min(list.size(), from + PAGE_SIZE);
		JsonArray out = new JsonArray();
		list.subList(from, to).forEach(out::add);
		JsonObject a = Answer.ok(out);
		a.addProperty("startPos", String.valueOf(to));
		a.addProperty("ended", to >= list.size());
		a.addProperty("totalCount", list.size());
		return a;
	}

	private JsonObject stockInfo(Call c) {
		int market = (int) c.num("type");
		JsonObject stock = stock(market, c.str("idText"));
		if (stock == null) {
			return Answer.of(BackendServer.NOT_EXIST, "藏品不存在");
		}
		String k = key(market, c.str("idText"));
		JsonObject info = new JsonObject();
		info.add("newestPrice", stock);
		info.addProperty("followed", c.user != null && follows.getOrDefault(id(c.user), new ArrayList<String>()).contains(k));
		info.addProperty("isAlert", c.user != null && !alertsOf(id(c.user), k).isEmpty());
		for (JsonElement e : s.list("marketPrices")) {
			if (e.getAsJsonObject().get("market").getAsInt() == market) {
				info.addProperty("marketStatus", e.getAsJsonObject().get("openStatus").getAsInt() == 1 ? "开盘中" : "已收盘");
			}
		}
		return Answer.ok(info);
	}

	private JsonObject follow(Call c, boolean follow) {
		int market = (int) c.num("type");
		if (stock(market, c.str("idText")) == null) {
			return Answer.of(BackendServer.NOT_EXIST, "藏品不存在");
		}
		List<String> mine = follows.computeIfAbsent(id(c.user), u -> new ArrayList<String>());
		String k = key(market, c.str("idText"));
		if (follow == mine.contains(k)) {
			return Answer.of(BackendServer.ERROR, follow ? "已在自选中" : "该藏品不在自选中");
		}
		if (follow) {
			mine.add(k);
		} else {
			mine.remove(k);
		}
		return Answer.ok(null);
	}

	/** The caller's alerts in the order added, all or one stock's ("market:code"), with the stock's newest price. */
	private List<JsonObject> alertsOf(long userId, String stockKey) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : alerts.values()) {
			if (a.get("devUser").getAsLong() == userId
					&& (stockKey == null || stockKey.equals(key(a.get("market").getAsInt(), a.get("stockCode").getAsString())))) {
				JsonObject out = a.deepCopy();
				JsonObject stock = stock(a.get("market").getAsInt(), a.get("stockCode").getAsString());
				out.add("newestPrice", stock);
				out.add("marketInfo", stock.get("marketInfo"));
				list.add(out);
			}
		}
		return list;
	}

	private JsonObject ownAlert(Call c, long alertId) {
		JsonObject a = alerts.get(alertId);
		return a != null && a.get("devUser").getAsLong() == id(c.user) ? a : null;
	}

	private static final String[] TARGETS = {"destBuyPrice", "destSalePrice", "upPercent", "downPercent"};

	/** Null if the alert's targets suit the price: buy below it, sale above it, percentages in (0, 10]. */
	private static String checkTargets(JsonObject a, double price) {
		if (a.has("destBuyPrice") && a.get("destBuyPrice").getAsDouble() >= price) {
			return "买入目标价不能高于当前价格" + price;
		}
		if (a.has("destSalePrice") && a.get("destSalePrice").getAsDouble() <= price) {
			return "卖出目标价不能低于当前价格" + price;
		}
		for (String p : new String[] {"upPercent", "downPercent"}) {
			if (a.has(p) && (a.get(p).getAsDouble() <= 0 || a.get(p).getAsDouble() > 10)) {
				return "涨跌幅须大于0且不超过10%";
			}
		}
		return null;
	}

	private JsonObject addAlert(Call c) {
		JsonObject in = c.request.getAsJsonObject("priceAlert");
		JsonObject stock = in == null || !in.has("market") || !in.has("stockCode") ? null
				: stock(in.get("market").getAsInt(), in.get("stockCode").getAsString());
		if (stock == null) {
			return Answer.of(BackendServer.NOT_EXIST, "藏品不存在");
		}
		if (!alertsOf(id(c.user), key(in.get("market").getAsInt(), in.get("stockCode").getAsString())).isEmpty()) {
			return Answer.of(BackendServer.ERROR, "该藏品已设置过预警");
		}
		String bad = checkTargets(in, stock.get("stockzxj").getAsDouble());
		if (bad != null) {
			return Answer.of(BackendServer.ERROR, bad);
		}
		JsonObject a = new JsonObject();
		a.addProperty("priceAlertId", nextAlertId);
		a.addProperty("devUser", id(c.user));
		for (String f : new String[] {"devToken", "market", "stockCode", "isAlert"}) {
			if (in.has(f)) {
				a.add(f, in.get(f));
			}
		}
		copyTargets(in, a);
		alerts.put(nextAlertId++, a);
		return Answer.ok(null);
	}

	/** An update with any target replaces all four (a blank one is cleared); isAlert alone only switches it. */
	private JsonObject updateAlert(Call c) {
		JsonObject in = c.request.getAsJsonObject("priceAlert");
		JsonObject a = in == null || !in.has("priceAlertId") ? null : ownAlert(c, in.get("priceAlertId").getAsLong());
		if (a == null) {
			return Answer.of(BackendServer.NOT_EXIST, "预警不存在");
		}
		boolean targets = false;
		for (String f : TARGETS) {
			targets |= in.has(f);
		}
		if (targets) {
			String bad = checkTargets(in, stock(a.get("market").getAsInt(), a.get("stockCode").getAsString()).get("stockzxj").getAsDouble());
			if (bad != null) {
				return Answer.of(BackendServer.ERROR, bad);
			}
			copyTargets(in, a);
		}
		if (in.has("isAlert")) {
			a.add("isAlert", in.get("isAlert"));
		}
		return Answer.ok(null);
	}

	private static void copyTargets(JsonObject from, JsonObject to) {
		for (String f : TARGETS) {
			to.remove(f);
			if (from.has(f)) {
				to.add(f, from.get(f));
			}
		}
	}
}
