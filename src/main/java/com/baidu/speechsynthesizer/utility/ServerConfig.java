package com.baidu.speechsynthesizer.utility;

/**
 * Where the speech server and its token service are: the system property tts.server, by default
 * the stand-in server on this machine.
 */
public class ServerConfig {

    /**
     * Read once when the class loads, so tts.server must be set before first use.
     */
    static final String SERVER = System.getProperty("tts.server", "http://127.0.0.1:8765");

    public static final String SERVER_URL = SERVER + "/text2audio";

    public static final String TOKEN_URL = SERVER + "/oauth/token";
}
