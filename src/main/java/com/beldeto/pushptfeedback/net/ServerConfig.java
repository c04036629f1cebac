/*
 * Holds the HTTPS endpoint that both feedback and ticket uploads post to.
 */
package com.beldeto.pushptfeedback.net;

public final class ServerConfig {
	public static String serverUrl = "https://meap.platform.example/meapplatform/services.html";

}
