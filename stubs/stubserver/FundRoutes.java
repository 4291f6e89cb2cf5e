// Part of the backend stand-in: subscription calendar and fund paths.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static stubserver.BackendServer.Answer;
import static stubserver.BackendServer.Call;

class FundRoutes {

	static final int PAGE_SIZE = 10;

	static void register(BackendServer s) {
		// "userId:noticeId:day" of each open subscription alert.
		final Set<String> alerts = new HashSet<String>();
		// fundId -> phone -> booking {userName, userId}.
		final Map<Long, Map<String, JsonObject>> bookings = new HashMap<Long, Map<String, JsonObject>>();

		s.route("subscription/pull/open_dates", c -> {
			Set<Long> ids = ids(c);
			TreeSet<Long> days = new TreeSet<Long>();
			for (JsonElement e : s.list("subscriptions")) {
				long day = day(e.getAsJsonObject());
				if (inExchanges(e.getAsJsonObject(), ids) && day >= c.num("startTime") && day <= c.num("endTime")) {
					days.add(day);
				}
			}
			JsonArray out = new JsonArray();
			days.forEach(out::add);
			return Answer.ok(out);
		});
		s.route("subscription/pull", c -> {
			Set<Long> ids = ids(c);
			JsonArray out = new JsonArray();
			for (JsonElement e : s.list("subscriptions")) {
				JsonObject sub = e.getAsJsonObject();
				if (inExchanges(sub, ids) && sameDay(sub, c.num("startTime"))) {
					JsonObject biz = new JsonObject();
					for (String f : new String[] {"exchangeId", "exchangeName", "noticeId"}) {
						biz.add(f, sub.get(f));
					}
					biz.add("subscriptions", stocks(sub));
					biz.addProperty("alertOpen", c.user != null && alerts.contains(alertKey(c.user, sub)));
					out.add(biz);
				}
			}
			return Answer.ok(out);
		});
		s.route("subscription/pull/detail", c -> {
			JsonObject sub = notice(s, c.num("idText"), c.num("startTime"));
			return sub == null ? noNotice() : Answer.ok(detail(sub, stocks(sub)));
		});
		s.route("subscription/pull/cal", c -> {
			JsonObject sub = notice(s, c.num("idText"), c.num("startTime"));
			if (sub == null) {
				return noNotice();
			}
			double mv = c.request.get("holdingMarketValue").getAsDouble(), money = c.request.get("subscribeMoney").getAsDouble();
			if (mv < 0 || money < 0 || mv + money == 0) {
				return Answer.of(BackendServer.ERROR, "请输入持仓市值或申购金额");
			}
			JsonArray stocks = stocks(sub);
			for (JsonElement e : stocks) {
				JsonObject st = e.getAsJsonObject();
				int forMv = (int) (mv / st.get("winMarketPrice").getAsDouble());
				int forMoney = (int) (money / st.get("winMoney").getAsDouble());
				st.addProperty("winAmountForMV", forMv);
				st.addProperty("winAmountForMoney", forMoney);
				st.addProperty("winTotalAmount", forMv + forMoney);
				st.addProperty("subscribeMoney", money);
			}
			return Answer.ok(detail(sub, stocks));
		});
		s.loginRoute("subscription/alert/open", c -> alert(s, alerts, c, true));
		s.loginRoute("subscription/alert/close", c -> alert(s, alerts, c, false));

		s.route("funds", c -> {
			JsonArray all = s.list("funds");
			int from = c.str("startPos") == null ? 0 : (int) c.num("startPos");
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
				page.add(all.get(i));
			}
			JsonObject a = Answer.ok(page);
			int next = from + page.size();
			a.addProperty("startPos", String.valueOf(next));
			a.addProperty("ended", next >= all.size());
			a.addProperty("totalCount", all.size());
			return a;
		});
		s.route("funds/top", c -> {
			for (JsonElement e : s.list("funds")) {
				if ("1".equals(str(e.getAsJsonObject(), "fundElite"))) {
					return Answer.ok(e);
				}
			}
			return Answer.ok(null);
		});
		s.route("funds/detail", c -> {
			JsonObject fund = fund(s, c.num("idText"));
			if (fund == null) {
				return Answer.of(BackendServer.NOT_EXIST, "基金不存在");
			}
			JsonObject biz = new JsonObject();
			biz.add("fund", fund);
			JsonArray netValues = new JsonArray();
			if (fund.has("fundNetpr")) {
				netValues.add(fund.get("fundNetpr"));
			}
			biz.add("netValues", netValues);
			boolean ordered = false;
			if (c.user != null && bookings.containsKey(fund.get("fundId").getAsLong())) {
				for (Map.Entry<String, JsonObject> b : bookings.get(fund.get("fundId").getAsLong()).entrySet()) {
					ordered |= b.getKey().equals(str(c.user, "mobilephone"))
							|| c.user.get("userId").equals(b.getValue().get("userId"));
				}
			}
			biz.addProperty("ordered", ordered);
			return Answer.ok(biz);
		});
		s.route("funds/apply", c -> {
			JsonObject fund = fund(s, c.num("fundId"));
			String phone = c.str("idText"), name = c.str("userName");
			if (fund == null) {
				return Answer.of(BackendServer.NOT_EXIST, "基金不存在");
			}
			if (!"1".equals(str(fund, "mjStatus"))) {
				return Answer.of(BackendServer.ERROR, "该基金已募集结束");
			}
			if (phone == null || c.str("vCode") == null || !c.str("vCode").equals(s.store.vcodes.get(phone))) {
				return Answer.of(BackendServer.VERIFY_CODE_WRONG, "验证码错误");
			}
			if (name == null || name.trim().isEmpty()) {
				return Answer.of(BackendServer.ERROR, "请填写真实姓名");
			}
			Map<String, JsonObject> booked = bookings.computeIfAbsent(c.num("fundId"), k -> new LinkedHashMap<String, JsonObject>());
			if (booked.containsKey(phone)) {
				return Answer.of(BackendServer.ERROR, "该手机号已预约过此基金");
			}
			s.store.vcodes.remove(phone);
			JsonObject b = new JsonObject();
			b.addProperty("userName", name.trim());
			if (c.user != null) {
				b.add("userId", c.user.get("userId"));
			}
			booked.put(phone, b);
			return Answer.ok(null);
		});
	}

	static JsonObject alert(BackendServer s, Set<String> alerts, Call c, boolean open) {
		JsonObject sub = notice(s, c.num("idText"), c.num("otherId"));
		if (sub == null) {
			return noNotice();
		}
		String key = alertKey(c.user, sub);
		if (open ? !alerts.add(key) : !alerts.remove(key)) {
			return Answer.of(BackendServer.ERROR, open ? "申购提醒已开启" : "申购提醒未开启");
		}
		JsonObject a = Answer.ok(null);
		a.addProperty("msg", open ? "已开启申购提醒" : "已关闭申购提醒");
		return a;
	}

	/** The exchange ids the call narrows to, or null for all. */
	static Set<Long> ids(Call c) {
		if (!c.request.has("ids")) {
			return null;
		}
		Set<Long> ids = new HashSet<Long>();
		c.request.getAsJsonArray("ids").forEach(e -> ids.add(e.getAsLong()));
		return ids;
	}

	static boolean inExchanges(JsonObject sub, Set<Long> ids) {
		return ids == null || ids.contains(sub.get("exchangeId").getAsLong());
	}

	/** The start of the notice's subscription day: dayOffset days from today, in this machine's zone. */
	static long day(JsonObject sub) {
		return LocalDate.now().plusDays(sub.get("dayOffset").getAsLong()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static boolean sameDay(JsonObject sub, long time) {
		return Instant.ofEpochMilli(day(sub)).atZone(ZoneId.systemDefault()).toLocalDate()
				.equals(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate());
	}

	static JsonObject notice(BackendServer s, long noticeId, long time) {
		for (JsonElement e : s.list("subscriptions")) {
			JsonObject sub = e.getAsJsonObject();
			if (sub.get("noticeId").getAsLong() == noticeId && sameDay(sub, time)) {
				return sub;
			}
		}
		return null;
	}

	static JsonObject noNotice() {
		return Answer.of(BackendServer.NOT_EXIST, "该日没有此申购");
	}

	static String alertKey(JsonObject user, JsonObject sub) {
		return user.get("userId").getAsString() + ":" + sub.get("noticeId") + ":" + day(sub);
	}

	/** Copies of the notice's stocks, each with the notice and exchange it belongs to. */
	static JsonArray stocks(JsonObject sub) {
		JsonArray out = new JsonArray();
		for (JsonElement e : sub.getAsJsonArray("stocks")) {
			JsonObject st = e.getAsJsonObject().deepCopy();
			st.add("noticeId", sub.get("noticeId"));
			st.add("exchangeId", sub.get("exchangeId"));
			out.add(st);
		}
		return out;
	}

	static JsonObject detail(JsonObject sub, JsonArray stocks) {
		JsonObject d = new JsonObject();
		d.add("noticeId", sub.get("noticeId"));
		JsonObject subscription = sub.getAsJsonObject("subscription").deepCopy();
		subscription.add("noticeId", sub.get("noticeId"));
		subscription.add("exchangeId", sub.get("exchangeId"));
		d.add("subscription", subscription);
		d.add("subscriptionStocks", stocks);
		return d;
	}

	static JsonObject fund(BackendServer s, long fundId) {
		for (JsonElement e : s.list("funds")) {
			if (e.getAsJsonObject().get("fundId").getAsLong() == fundId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
