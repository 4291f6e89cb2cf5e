// Part of the backend stand-in: chat paths.
package stubserver;

import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;

class ChatRoutes {

	/** No paths: tells the IM stand-in, as Rong's server, which user each login's rongtoken names. */
	static void register(BackendServer s) {
		RongIMClient.setTokenServer(token -> {
			synchronized (s.store) {
				for (JsonObject user : s.store.users.values()) {
					if (user.has("rongtoken") && token.equals(user.get("rongtoken").getAsString())) {
						return user.get("userId").getAsString();
					}
				}
				return null;
			}
		});
	}
}
