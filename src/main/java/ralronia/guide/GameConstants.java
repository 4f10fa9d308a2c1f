/*
 * Global switches and limits for logging, networking, test and offline modes, request count,
 * timeout, cache size and level cap, all mutable statics.
 */
package ralronia.guide;

/**
 * Game defines
 */
public final class GameConstants {

    public static boolean enableLog = true;
    public static boolean enableNet = true;
	public static String serverPort = "6009";
	// the servers' addresses; settings point them at another machine
	public static String httpHost = System.getProperty("sanguo.httpHost", "203.0.113.20:10168");
	
	public static int mode = 0;

	public static boolean testMode = false;
	
	public static boolean offlineMode = false;
	
	public static int maxRequests = 50;
	/**
	 * 10 * 60 * 1000 = 600000 ms, ten minutes.
	 */
	public static long timeoutMs = 10 * 60 * 1000;
	
	public static int maxCache = 100;
	public static int maxLevel = 999;
	
}
