// Stand-in for the speech server and its token service, which can't be reached from here: it speaks
// with espeak-ng and sox on this machine, in the request and response format the synthesizer's
// request code uses. Run by hand: java stubs/server/speechserver/SpeechServer.java [port]
package speechserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issues each token at /oauth/token as a random UUID and records it, so /text2audio accepts only
 * those tokens. Every /text2audio form is decoded in the charset that cod picks and logged in
 * requests. A request with idx 1 renders the whole text to PCM and stores it in sessions under its
 * sn. Each idx from 1 up then gets its 16000-byte slice between separators, after a JSON header
 * whose idx is negated on the last slice. Errors come back as JSON with err_no, under HTTP status
 * 200.
 */
public class SpeechServer {

    static final int CHUNK_SIZE = 16000;
    static final byte[] SEPARATOR = "----BD**TTS++LIB".getBytes(StandardCharsets.US_ASCII);

    private final HttpServer server;
    /** The tokens issued so far. */
    public final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** Each synthesis's whole audio, by sn. */
    public final Map<String, byte[]> sessions = new ConcurrentHashMap<String, byte[]>();
    /** Each synthesis request's decoded form, in the order received. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

    public SpeechServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/token", exchange -> handle(exchange, this::token));
        server.createContext("/text2audio", exchange -> handle(exchange, this::synthesize));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SpeechServer server = new SpeechServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("speech server on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        Reply apply(String body) throws IOException;
    }

    private static class Reply {
        final String contentType;
        final byte[] body;

        Reply(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        Reply reply;
        try {
            reply = handler.apply(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        } catch (IOException | RuntimeException e) {
            reply = error(503, "synthesis failed: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(200, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply token(String body) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        String json = "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}";
        return new Reply("application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private Reply synthesize(String body) throws IOException {
        Map<String, String> form = parseForm(body);
        if (form.get("tex") != null) {
            form.put("tex", URLDecoder.decode(form.get("tex"), charset(form.get("cod"))));
        }
        requests.add(form);
        String sn = form.get("sn");
        int index = Integer.parseInt(form.getOrDefault("idx", "0"));
        if (index == 1) {
            if (!tokens.contains(form.get("tok"))) {
                return error(502, "token not issued");
            }
            String text = form.get("tex");
            if (text == null || text.isEmpty() || !"1".equals(form.get("aue"))) {
                return error(501, "missing text or unsupported aue");
            }
            byte[] pcm = speak(text, form);
            if (pcm.length == 0) {
                return error(503, "no audio");
            }
            sessions.put(sn, pcm);
        }
        byte[] pcm = sn == null ? null : sessions.get(sn);
        int count = pcm == null ? 0 : (pcm.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        if (index < 1 || index > count) {
            return error(501, "unknown sn or idx");
        }
        String json = "{\"err_no\":0,\"sn\":\"" + sn + "\",\"idx\":" + (index == count ? -index : index)
                + ",\"percent\":" + Math.max(1, index * 100 / count) + "}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SEPARATOR);
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.write(SEPARATOR);
        out.write(pcm, (index - 1) * CHUNK_SIZE, Math.min(CHUNK_SIZE, pcm.length - (index - 1) * CHUNK_SIZE));
        out.write(SEPARATOR);
        return new Reply("multipart/form-data; boundary=--BD**TTS++LIB", out.toByteArray());
    }

    /** The whole text as 16 kHz mono 16-bit little-endian PCM. */
    private static byte[] speak(String text, Map<String, String> form) throws IOException {
        File wav = File.createTempFile("speech", ".wav");
        File raw = File.createTempFile("speech", ".raw");
        try {
            run("espeak-ng", "-v", "1".equals(form.get("per")) ? "cmn+m3" : "cmn+f3",
                    "-s", String.valueOf(80 + 19 * level(form, "spd")),
                    "-p", String.valueOf(10 * level(form, "pit")),
                    "-a", String.valueOf(20 * level(form, "vol")),
                    "-w", wav.getPath(), text);
            run("sox", wav.getPath(), "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", "-L",
                    "-t", "raw", raw.getPath());
            return Files.readAllBytes(raw.toPath());
        } finally {
            wav.delete();
            raw.delete();
        }
    }

    /** A 0-9 setting, 5 when absent. */
    private static int level(Map<String, String> form, String key) {
        return Math.max(0, Math.min(9, Integer.parseInt(form.getOrDefault(key, "5"))));
    }

    private static void run(String... command) throws IOException {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (process.waitFor() != 0) {
                throw new IOException(command[0] + " failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> encoded = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                encoded.put(pair.substring(0, equals), pair.substring(equals + 1));
            } else if (!pair.isEmpty()) {
                encoded.put(pair, "");
            }
        }
        String charset = charset(URLDecoder.decode(encoded.getOrDefault("cod", "2"), "US-ASCII"));
        Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : encoded.entrySet()) {
            form.put(entry.getKey(), URLDecoder.decode(entry.getValue(), charset));
        }
        return form;
    }

    /** The charset that cod names: 0 gb18030, 1 big5, else utf-8. */
    private static String charset(String cod) {
        return "0".equals(cod) ? "gb18030" : "1".equals(cod) ? "big5" : "utf-8";
    }

    private static Reply error(int code, String message) {
        String json = "{\"err_no\":" + code + ",\"err_msg\":\"" + message.replace("\"", "'") + "\"}";
        return new Reply("application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
