// Stand-in for the app's web servers (policy pages, word definitions, feedback), written for this project.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Stand-in for the app's web servers, written for this project: games.example (privacy policy
 * pages, feedback) and dictionary.example (word definitions) are not reachable here. It speaks
 * plain HTTP on the loopback address; the tests and the start command send the app's https
 * requests for those hosts to it (TestApp.startServer). The policy pages are placeholders, the
 * English definitions come from WordNet 3.0 (Debian's wordnet-base, in /usr/share/wordnet), read
 * at each request; other languages get none. Feedback posts are kept in memory.
 * Alone, from the project's folder: java stubs/server/StandInServer.java [port]
 */
public final class StandInServer {
    public static final List<String> HOSTS = List.of("games.example", "dictionary.example");

    private static final Map<String, String> POLICIES = Map.of(
            "/mobile_games/crosspuzzles/eng/crosspuzzles_privacy_policy.html", page("Privacy policy",
                    "A placeholder page from the stand-in server: the real policy is not reachable here."),
            "/mobile_games/crosspuzzles/rus/crosspuzzles_privacy_policy.html", page("Политика конфиденциальности",
                    "Страница-заглушка тестового сервера: настоящая политика здесь недоступна."));

    private static final Path WORDNET = Paths.get("/usr/share/wordnet");
    // WordNet's file suffix -> the part of speech shown
    private static final String[][] PARTS = {{"noun", "noun"}, {"verb", "verb"}, {"adj", "adjective"}, {"adv", "adverb"}};

    private final HttpServer server;
    private final List<String> feedback = new CopyOnWriteArrayList<>();

    private StandInServer(int port) throws IOException {
        if (!Files.isDirectory(WORDNET)) System.out.println("stand-in server: no " + WORDNET + ": apt-get install wordnet-base");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts it on the loopback address; port 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The feedback posts received, their JSON bodies in order. */
    public List<String> feedback() {
        return feedback;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "text/html; charset=utf-8", body;
        if (path.equals("/get_definition.php")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            // An unknown word, or one in another language: not found, with a list of no definitions.
            String words = "en".equals(query.get("lang")) ? wordNet(query.getOrDefault("word", "")) : "";
            if (words.isEmpty()) status = 404;
            type = "text/xml; charset=utf-8";
            body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><definitions>" + words + "</definitions>";
        } else if (path.equals("/mobile_games/feedback.php") && exchange.getRequestMethod().equals("POST")) {
            String post = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            feedback.add(post);
            System.out.println("stand-in server: feedback kept: " + (post.length() > 200 ? post.substring(0, 200) + "..." : post));
            body = "OK";
        } else if (POLICIES.containsKey(path)) {
            body = POLICIES.get(path);
        } else {
            status = 404;
            body = "Not found";
        }
        System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A <word .../> element for each WordNet synset of the word: its gloss, and its other words as
     * see-also. An index line ends with the synset offsets in the data file; a data line is
     * "offset lex_filenum ss_type w_cnt word lex_id [word lex_id...] ... | gloss".
     */
    private static String wordNet(String word) throws IOException {
        String lemma = word.toLowerCase(Locale.ROOT).replace(' ', '_'), words = "";
        for (String[] part : PARTS) {
            String entry;
            try (Stream<String> index = Files.lines(WORDNET.resolve("index." + part[0]), StandardCharsets.ISO_8859_1)) {
                entry = index.filter(line -> !lemma.isEmpty() && line.startsWith(lemma + " ")).findFirst().orElse(null);
            }
            if (entry == null) continue;
            String[] indexFields = entry.trim().split(" ");
            try (RandomAccessFile data = new RandomAccessFile(WORDNET.resolve("data." + part[0]).toFile(), "r")) {
                for (int i = indexFields.length - Integer.parseInt(indexFields[2]); i < indexFields.length; i++) {
                    data.seek(Long.parseLong(indexFields[i]));
                    String line = data.readLine(); // bytes as ISO-8859-1 chars
                    String[] dataFields = line.split(" ");
                    List<String> seeAlso = new ArrayList<>();
                    for (int w = 0; w < Integer.parseInt(dataFields[3], 16); w++) {
                        String other = dataFields[4 + 2 * w].replaceAll("\\(\\w+\\)$", ""); // adjectives' (a), (p), (ip)
                        if (!other.equalsIgnoreCase(lemma)) seeAlso.add(other.replace('_', ' '));
                    }
                    String gloss = line.substring(line.indexOf(" | ") + 3).trim();
                    words += "<word name=\"" + xml(word) + "\" pos=\"" + part[1] + "\" definition=\"" + xml(gloss)
                            + "\" see_also=\"" + xml(String.join(", ", seeAlso)) + "\"/>";
                }
            }
        }
        return words;
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://" + server.server.getAddress().getHostString() + ":" + server.port() + "/");
    }
}
