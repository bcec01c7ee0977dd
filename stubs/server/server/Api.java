/*
 * Stand-in for the app's backend: the router, the JSON replies, and the endpoints every part
 * shares (the token, image upload and the stored images). Each area's endpoints are in its own
 * class, registered in register() below.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Api {

    /** One endpoint: returns the reply object (sent as JSON) or a {@link Reply}. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A reply with its own status and content type. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final List<String[]> patterns = new ArrayList<String[]>();
    private final List<Handler> handlers = new ArrayList<Handler>();
    final Store store;
    final File uploads;

    public Api(Store store) throws Exception {
        this.store = store;
        this.uploads = Files.createTempDirectory("stub-uploads").toFile();
    }

    /** Routes a path such as "api/Users/GetUserInfo/{id}", for any method, matched without regard to case. */
    public void route(String pattern, Handler handler) {
        patterns.add(pattern.split("/"));
        handlers.add(handler);
    }

    public void register(HttpServer http) {
        Tokens.register(this);
        route("api/UploadPhoto.aspx", new Handler() {
            public Object handle(Req req) throws Exception {
                Req.Part part = req.file("fileAddPic");
                if (part == null) {
                    return fail("没有图片");
                }
                String name = UUID.randomUUID() + extension(part.filename);
                Files.write(new File(uploads, name).toPath(), part.data);
                return ok(null, "../Upload/" + name);
            }
        });
        route("Upload/{name}", new Handler() {
            public Object handle(Req req) throws Exception {
                File file = new File(uploads, new File(req.param("name")).getName());
                if (!file.isFile()) {
                    return new Reply(404, "text/plain", new byte[0]);
                }
                return new Reply(200, "image/jpeg", Files.readAllBytes(file.toPath()));
            }
        });
        AccountApi.register(this);
        ProfileApi.register(this);
        HomeApi.register(this);
        CommunityApi.register(this);
        ChatApi.register(this);
        ConsultantApi.register(this);
        BookingApi.register(this);
        AuctionApi.register(this);
        QuestionApi.register(this);
        ArticleApi.register(this);
        PsyTestApi.register(this);
        EventApi.register(this);
        WalletApi.register(this);
        ServiceApi.register(this);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
    }

    private void serve(HttpExchange exchange) {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
            String[] parts = path.split("/");
            reply = new Reply(404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < patterns.size(); i++) {
                Map<String, String> vars = match(patterns.get(i), parts);
                if (vars != null) {
                    Req req = new Req(exchange, vars, this);
                    Object result;
                    synchronized (store) {
                        result = Tokens.refuse(store, path, exchange.getRequestHeaders().getFirst("Authorization"));
                        result = result != null ? result : handlers.get(i).handle(req);
                    }
                    reply = result instanceof Reply ? (Reply) result
                            : new Reply(200, "application/json; charset=utf-8",
                                    GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> match(String[] pattern, String[] parts) throws Exception {
        if (pattern.length != parts.length) {
            return null;
        }
        Map<String, String> vars = new LinkedHashMap<String, String>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                vars.put(pattern[i].substring(1, pattern[i].length() - 1), java.net.URLDecoder.decode(parts[i], "UTF-8"));
            } else if (!pattern[i].equalsIgnoreCase(parts[i])) {
                return null;
            }
        }
        return vars;
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? ".jpg" : filename.substring(dot);
    }

    /** The common reply: {"success":true,"msg":"","result":result}. */
    public static Map<String, Object> ok(Object result) {
        return ok(result, "");
    }

    public static Map<String, Object> ok(Object result, String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("success", true);
        reply.put("msg", msg);
        reply.put("result", result);
        return reply;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("success", false);
        reply.put("msg", msg);
        reply.put("result", null);
        return reply;
    }
}
