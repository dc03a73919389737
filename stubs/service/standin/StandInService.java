package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in web service for tests, run in-process, with a start command in {@link #main}.
 *
 * <p>It listens on 127.0.0.1 only and never calls out. The app, when given this service's
 * "host:port", sends a call meant for {@code https://HOST/PATH?QUERY} to
 * {@code http://ADDRESS/HOST/PATH?QUERY}; the first path segment therefore picks one
 * {@link Host} handler, which sees the rest of the path. {@code GET /config} answers the
 * remote config. Every answer is computed from the catalog file {@code /standin/catalog.json}
 * and from what earlier calls stored in the handlers.
 *
 * <p>Hosts served: api.themoviedb.org, api.trakt.tv, api.real-debrid.com, api.alldebrid.com,
 * www.premiumize.me, api.thetvdb.com, rest.opensubtitles.org and dl.opensubtitles.org (the
 * subtitle files it names), and the services whose host the code does not name: lite, status
 * and upload. The device-code and PIN logins stay pending until approved through
 * {@code /api.trakt.tv/standin/approve?code=USER_CODE} (likewise under api.real-debrid.com and,
 * with the PIN, api.alldebrid.com); {@code /HOST/standin/pending} lists the codes waiting.
 *
 * <p>To serve another host, write a class implementing {@link Host} (keeping any state, such
 * as tokens or a watch list, in its fields) and register it in the constructor.
 *
 * <p>Start command: {@code java -cp CLASSES:GSON_JAR standin.StandInService [port]}
 * (port 8089 when not given); it prints the address and runs until killed.
 */
public final class StandInService {

    /** Answers the calls meant for one original host. Calls arrive one at a time. */
    interface Host {
        Web.Reply handle(Web.Request request);
    }

    private final HttpServer server;
    private final JsonObject catalog;
    private final Map<String, Host> hosts = new HashMap<>();

    private StandInService(HttpServer server, JsonObject catalog) {
        this.server = server;
        this.catalog = catalog;
        Titles titles = new Titles(catalog);
        hosts.put("api.themoviedb.org", new TmdbHost(catalog));
        hosts.put("api.trakt.tv", new TraktHost(titles));
        hosts.put("api.real-debrid.com", new RealDebridHost(titles));
        hosts.put("api.alldebrid.com", new AllDebridHost(titles));
        hosts.put("www.premiumize.me", new PremiumizeHost(titles));
        hosts.put("api.thetvdb.com", new TvdbHost(titles));
        hosts.put("rest.opensubtitles.org", new OpenSubtitlesHost(titles));
        hosts.put("dl.opensubtitles.org", new SubtitleDownloadHost(titles));
        hosts.put("lite", new LiteModeHost(titles));
        hosts.put("status", new StatusHost(titles));
        hosts.put("upload", new UploadHost());
    }

    /** Starts the service on 127.0.0.1 at the given port (0 picks a free one). */
    public static StandInService start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StandInService service = new StandInService(server, loadCatalog());
            server.createContext("/", service::serve);
            server.start();
            return service;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The "host:port" to give the app, e.g. "127.0.0.1:18089". */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(service.address());
    }

    private static JsonObject loadCatalog() throws IOException {
        try (InputStream in = StandInService.class.getResourceAsStream("/standin/catalog.json")) {
            if (in == null) {
                throw new IOException("resource /standin/catalog.json not found");
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Web.Reply reply;
        try {
            Web.Request request = Web.read(exchange);
            List<String> path = request.path();
            Host host = path.isEmpty() ? null : hosts.get(path.get(0));
            if (path.equals(List.of("config"))) {
                JsonObject body = new JsonObject();
                body.add("BIIP", catalog.get("config"));
                reply = Web.ok(body);
            } else if (host == null) {
                reply = Web.error(404, "not found");
            } else {
                reply = host.handle(request.withPath(path.subList(1, path.size())));
            }
        } catch (RuntimeException e) {
            reply = Web.error(500, String.valueOf(e));
        }
        Web.send(exchange, reply);
    }
}
