// Stand-in for the app's REST server, which can't be had: every ServicePoints endpoint, /user/fcmToken, /user/xmpp (ejabberdctl), uploaded files under /uploads, and the JSON tree and file store the Firebase stand-ins share; in memory, JDK HttpServer + Gson.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's REST backend, kept in memory. Start it with {@link #start(int)} (tests) or
 * {@link #main(String[])} (port from args[0], default 3000, on 127.0.0.1).
 */
public final class BackendServer {
    /** XMPP domain of the app's accounts (XMPPService). */
    static final String XMPP_DOMAIN = "im.messenger.example";
    /** Posts per page of GET /user/post. */
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter CREATED_AT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private HttpServer server;
    private ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();

    // ---- data, guarded by lock ----
    private final AtomicLong ids = new AtomicLong();
    private final AtomicLong postIds = new AtomicLong();
    private final AtomicLong fileCounter = new AtomicLong();
    private final Map<Long, User> users = new LinkedHashMap<>();
    /** Follow relations keyed "from:to". */
    private final Map<String, Follow> follows = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    /** Uploaded files by URL path, e.g. "/uploads/image/original/x.jpg". */
    private final Map<String, StoredFile> uploads = new HashMap<>();
    /** Firebase Storage stand-in files by path. */
    private final Map<String, StoredFile> storage = new HashMap<>();
    /** Firebase Realtime Database stand-in tree. */
    private JsonObject dbRoot = new JsonObject();

    static final class User {
        long id;
        String mobile, countryCode, username, fullName, publicStatus, imageUrl, thumbUrl, fcmToken;
    }

    static final class Follow {
        final long from, to;
        String state; // pending | accepted | rejected

        Follow(long from, long to, String state) {
            this.from = from;
            this.to = to;
            this.state = state;
        }
    }

    static final class Post {
        long id, userId;
        String type, text, thumb, url;
        Instant createdAt;
        final Set<Long> likedBy = new LinkedHashSet<>();
        final Set<Long> dislikedBy = new LinkedHashSet<>();
    }

    static final class StoredFile {
        final byte[] data;
        final String contentType;

        StoredFile(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** Answered as {@code {"status":code,"error":message}} with that HTTP status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What a handler answers: HTTP status, body bytes, content type. */
    static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** One request as the handlers see it. */
    final class Req {
        final HttpExchange ex;
        final Matcher path;
        final Map<String, String> query;
        private byte[] body;

        Req(HttpExchange ex, Matcher path) {
            this.ex = ex;
            this.path = path;
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
        }

        String pathParam(int group) {
            String raw = path.group(group);
            return raw == null ? "" : decodePath(raw);
        }

        byte[] body() throws IOException {
            if (body == null) body = readAll(ex.getRequestBody());
            return body;
        }

        String contentType() {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            return ct == null ? "" : ct;
        }

        /** The body as a JSON object; a form-urlencoded body becomes an object of strings. */
        JsonObject json() throws IOException {
            String text = new String(body(), StandardCharsets.UTF_8);
            if (contentType().toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                JsonObject o = new JsonObject();
                parseQuery(text).forEach(o::addProperty);
                return o;
            }
            if (text.trim().isEmpty()) return new JsonObject();
            try {
                JsonElement e = new JsonParser().parse(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw new ApiError(400, "body must be a JSON object");
        }

        Multipart multipart() throws IOException {
            String boundary = Multipart.boundary(contentType());
            if (boundary == null) throw new ApiError(400, "expected a multipart/form-data body");
            try {
                return Multipart.parse(body(), boundary);
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, e.getMessage());
            }
        }
    }

    interface Handler {
        Reply handle(Req req) throws IOException;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;
        final boolean locked;

        Route(String method, String regex, Handler handler, boolean locked) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
            this.locked = locked;
        }
    }

    // ------------------------------------------------------------------------------------------
    // lifecycle

    private BackendServer() {
        // Order matters: the fixed /user/... paths come before /user/{mobile}.
        get("^/user/post$", this::postsByUser);
        get("^/user/post/([^/]+)$", this::postById);
        route("DELETE", "^/user/post/([^/]+)$", this::deletePost, true);
        get("^/user/singlepost$", this::singlePost);
        get("^/user/requests/([^/]+)$", this::requests);
        get("^/user/getcontacts/([^/]+)$", this::contacts);
        get("^/user/([^/]+)$", this::userByMobile);
        post("^/user$", this::register);
        route("PATCH", "^/user$", this::updateProfile, true);
        route("PUT", "^/user$", this::uploadAvatar, true);
        route("PUT", "^/fileupload$", this::uploadFile, true);
        post("^/user/checkusername$", this::checkUsername);
        post("^/user/fcmToken$", this::fcmToken);
        route("POST", "^/user/xmpp$", this::xmpp, false); // runs ejabberdctl outside the lock
        post("^/user/followuser$", this::follow);
        post("^/user/unfollow$", this::unfollow);
        post("^/user/getfollow$", this::getFollow);
        post("^/user/accept$", r -> answerRequest(r, "accepted"));
        post("^/user/reject$", r -> answerRequest(r, "rejected"));
        post("^/user/search$", this::search);
        post("^/user/post$", this::createPost);
        post("^/user/like$", r -> likeOrDislike(r, true));
        post("^/user/dislike$", r -> likeOrDislike(r, false));
        get("^(/uploads/.+)$", this::uploadedFile);
        get("^/firebase/db(?:/(.*))?$", this::dbGet);
        route("PUT", "^/firebase/db(?:/(.*))?$", this::dbPut, true);
        get("^/firebase/storage/(.+)$", this::storageGet);
        route("HEAD", "^/firebase/storage/(.+)$", this::storageGet, true);
        route("PUT", "^/firebase/storage/(.+)$", this::storagePut, true);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see {@link #port()}). */
    public static BackendServer start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    /** Starts a server on the given address and port. */
    public static BackendServer start(String host, int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress(host, port), 50);
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::dispatch);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        String host = "127.0.0.1";
        BackendServer b = start(host, port);
        System.out.println("Backend stand-in (the app's REST server) listening on http://" + host + ":" + b.port());
    }

    private void get(String regex, Handler h) {
        route("GET", regex, h, true);
    }

    private void post(String regex, Handler h) {
        route("POST", regex, h, true);
    }

    private void route(String method, String regex, Handler h, boolean locked) {
        routes.add(new Route(method, regex, h, locked));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.length() > 1 && path.endsWith("/") && !path.startsWith("/firebase/")) {
                path = path.substring(0, path.length() - 1);
            }
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Route found = null;
            Matcher matcher = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (r.method.equals(method)) {
                        found = r;
                        matcher = m;
                        break;
                    }
                }
            }
            if (found == null) {
                throw pathKnown ? new ApiError(405, "method " + method + " not allowed on " + path)
                        : new ApiError(404, "no route " + method + " " + path);
            }
            Req req = new Req(ex, matcher);
            if (found.locked) {
                req.body(); // read outside the lock
                synchronized (lock) {
                    reply = found.handler.handle(req);
                }
            } else {
                reply = found.handler.handle(req);
            }
        } catch (ApiError e) {
            reply = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            if (head) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------------------------------
    // users

    /** GET /user/{mobile}: 200 {status, data:user}; 404 when no user has that mobile. */
    private Reply userByMobile(Req r) {
        String mobile = r.pathParam(1).trim();
        User u = findByMobile(mobile);
        if (u == null) throw new ApiError(404, "no user with mobile " + mobile);
        return ok(200, "user found", "data", userJson(u));
    }

    /**
     * POST /user (AddUserRequest): {mobile, username, country_code, full_name, about} ->
     * HTTP 201 {status:201, message, data:user}; 409 when the mobile or username is taken.
     */
    private Reply register(Req r) throws IOException {
        JsonObject b = r.json();
        String mobile = required(b, "mobile");
        String username = required(b, "username");
        String countryCode = required(b, "country_code");
        String fullName = required(b, "full_name");
        String about = field(b, "about");
        if (findByMobile(mobile.trim()) != null) throw new ApiError(409, "mobile already registered");
        if (findByUsername(username.trim()) != null) throw new ApiError(409, "username already taken");
        User u = new User();
        u.id = ids.incrementAndGet();
        u.mobile = mobile.trim();
        u.countryCode = countryCode.trim().replace("+", "");
        u.username = username.trim();
        u.fullName = fullName;
        u.publicStatus = about;
        users.put(u.id, u);
        return ok(201, "user created", "data", userJson(u));
    }

    /** POST /user/checkusername {username} -> {status:200, use:true when free}. */
    private Reply checkUsername(Req r) throws IOException {
        String name = field(r.json(), "username");
        boolean free = name != null && !name.trim().isEmpty() && findByUsername(name.trim()) == null;
        JsonObject o = status(200);
        o.addProperty("use", free);
        return json(200, o);
    }

    /** PATCH /user (ProfileUpdateRequest) {id, name, public_status} -> {status:200, message, data:user}. */
    private Reply updateProfile(Req r) throws IOException {
        JsonObject b = r.json();
        User u = userById(requiredLong(b, "id"));
        String name = field(b, "name");
        String status = field(b, "public_status");
        if (name != null) u.fullName = name;
        if (status != null) u.publicStatus = status;
        return ok(200, "profile updated", "data", userJson(u));
    }

    /**
     * PUT /user multipart: text part "id", file part "file". Stores
     * /uploads/avatar/original/&lt;name&gt; and its thumbnail (under /uploads/avatar/thumbnail/ and,
     * because OtherUserProfile loads the thumb name from the original path, under
     * /uploads/avatar/original/ too); sets public_image_url and public_image_thumb_url.
     * -> {status:200, message, data:user}.
     */
    private Reply uploadAvatar(Req r) throws IOException {
        Multipart mp = r.multipart();
        Multipart.Part idPart = mp.get("id");
        if (idPart == null) throw new ApiError(400, "missing part id");
        User u = userById(parseLong(idPart.text().trim(), "id"));
        Multipart.Part file = mp.firstFile("file");
        if (file == null || file.data.length == 0) throw new ApiError(400, "missing file part");
        String name = storedName(file.filename);
        Media.Thumb thumb = Media.imageThumb(file.data, extension(name));
        String thumbName = "thumb-" + baseName(name) + "." + thumb.extension;
        putUpload("/uploads/avatar/original/" + name, file.data, file.contentType, name);
        putUpload("/uploads/avatar/thumbnail/" + thumbName, thumb.data, null, thumbName);
        putUpload("/uploads/avatar/original/" + thumbName, thumb.data, null, thumbName);
        u.imageUrl = name;
        u.thumbUrl = thumbName;
        return ok(200, "avatar updated", "data", userJson(u));
    }

    /** POST /user/fcmToken, JSON or form {userId, fcm_token} -> {status:200}; 404 for an unknown user. */
    private Reply fcmToken(Req r) throws IOException {
        JsonObject b = r.json();
        User u = userById(requiredLong(b, "userId"));
        u.fcmToken = required(b, "fcm_token");
        return ok(200, "token saved");
    }

    /** POST /user/search {query} -> {status:200, data:[user]}: username, full name or mobile containing it. */
    private Reply search(Req r) throws IOException {
        String q = field(r.json(), "query");
        JsonArray data = new JsonArray();
        if (q != null && !q.trim().isEmpty()) {
            String needle = q.trim().toLowerCase(Locale.ROOT);
            for (User u : users.values()) {
                if (contains(u.username, needle) || contains(u.fullName, needle) || contains(u.mobile, needle)
                        || contains(u.countryCode + u.mobile, needle)) {
                    data.add(userJson(u));
                }
            }
        }
        return ok(200, data.size() + " users", "data", data);
    }

    // ------------------------------------------------------------------------------------------
    // XMPP accounts

    /**
     * POST /user/xmpp {username, password}: `ejabberdctl register` on im.messenger.example, and
     * `ejabberdctl change_password` when the account exists. -> {status:200, message}; 500 when
     * ejabberdctl fails or is missing.
     */
    private Reply xmpp(Req r) throws IOException {
        JsonObject b = r.json();
        String user = required(b, "username");
        String password = required(b, "password");
        if (!user.matches("[A-Za-z0-9._-]+")) throw new ApiError(400, "invalid XMPP username " + user);
        String[] reg = runEjabberdctl("register", user, XMPP_DOMAIN, password);
        if ("0".equals(reg[0])) return ok(200, "xmpp account created");
        String out = reg[1].toLowerCase(Locale.ROOT);
        if (out.contains("already") || out.contains("conflict") || out.contains("exists")) {
            String[] change = runEjabberdctl("change_password", user, XMPP_DOMAIN, password);
            if ("0".equals(change[0])) return ok(200, "xmpp password reset");
            throw new ApiError(500, "ejabberdctl change_password failed: " + change[1].trim());
        }
        throw new ApiError(500, "ejabberdctl register failed: " + reg[1].trim());
    }

    /** Runs ejabberdctl; returns {exit code or "error", output}. */
    private static String[] runEjabberdctl(String... args) {
        List<String> command = new ArrayList<>(List.of("ejabberdctl"));
        command.addAll(List.of(args));
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Thread reader = new Thread(() -> {
                try (InputStream in = p.getInputStream()) {
                    in.transferTo(out);
                } catch (IOException ignored) {
                    // process gone
                }
            });
            reader.start();
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return new String[]{"error", "timed out: " + String.join(" ", command.subList(0, command.size() - 1))};
            }
            reader.join(5000);
            return new String[]{String.valueOf(p.exitValue()), out.toString(StandardCharsets.UTF_8)};
        } catch (IOException e) {
            return new String[]{"error", "cannot run " + command.get(0) + ": " + e.getMessage()};
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new String[]{"error", "interrupted"};
        }
    }

    // ------------------------------------------------------------------------------------------
    // follow relations

    /**
     * POST /user/followuser {fromUserId, toUserId}: a pending request from -> to (kept when one is
     * already pending or accepted). -> {status:200, message}.
     */
    private Reply follow(Req r) throws IOException {
        long[] ft = fromTo(r.json());
        if (ft[0] == ft[1]) throw new ApiError(400, "cannot follow yourself");
        Follow f = follows.get(key(ft[0], ft[1]));
        if (f == null) {
            follows.put(key(ft[0], ft[1]), new Follow(ft[0], ft[1], "pending"));
            return ok(200, "follow request sent");
        }
        if ("rejected".equals(f.state)) {
            f.state = "pending";
            return ok(200, "follow request sent");
        }
        return ok(200, "already " + f.state);
    }

    /** POST /user/unfollow {fromUserId, toUserId}: removes the relation (pending or accepted). */
    private Reply unfollow(Req r) throws IOException {
        long[] ft = fromTo(r.json());
        Follow f = follows.remove(key(ft[0], ft[1]));
        return ok(200, f == null ? "not following" : "unfollowed");
    }

    /**
     * POST /user/getfollow {fromUserId: viewer, toUserId: viewed} ->
     * {status:200, request:[{followers_count, followings_count (of the viewed user), accepted,
     * rejected, is_request (the viewer's relation to the viewed user)}]}.
     */
    private Reply getFollow(Req r) throws IOException {
        long[] ft = fromTo(r.json());
        Follow f = follows.get(key(ft[0], ft[1]));
        JsonObject rel = new JsonObject();
        rel.addProperty("followers_count", followersCount(ft[1]));
        rel.addProperty("followings_count", followingsCount(ft[1]));
        rel.addProperty("accepted", f != null && "accepted".equals(f.state));
        rel.addProperty("rejected", f != null && "rejected".equals(f.state));
        rel.addProperty("is_request", f != null && "pending".equals(f.state));
        JsonArray list = new JsonArray();
        list.add(rel);
        JsonObject o = status(200);
        o.add("request", list);
        return json(200, o);
    }

    /** POST /user/accept and /user/reject {fromUserId: requester, toUserId: me}; 404 without a pending request. */
    private Reply answerRequest(Req r, String newState) throws IOException {
        long[] ft = fromTo(r.json());
        Follow f = follows.get(key(ft[0], ft[1]));
        if (f == null || !"pending".equals(f.state)) throw new ApiError(404, "no pending request from " + ft[0] + " to " + ft[1]);
        f.state = newState;
        return ok(200, "request " + newState);
    }

    /** GET /user/requests/{id} -> {status:200, message, data:[user with user_id, accepted:0]}: pending requests to id. */
    private Reply requests(Req r) {
        long me = userById(parseLong(r.pathParam(1), "id")).id;
        JsonArray data = new JsonArray();
        for (Follow f : follows.values()) {
            if (f.to == me && "pending".equals(f.state) && users.containsKey(f.from)) {
                JsonObject o = userJson(users.get(f.from));
                o.addProperty("accepted", 0);
                data.add(o);
            }
        }
        return ok(200, data.size() + " requests", "data", data);
    }

    /**
     * GET /user/getcontacts/{id} -> {status:200, message, data:[user with user_id, accepted]}:
     * everyone with an accepted follow either way; accepted (Contact.canChat) is 1 when id follows
     * them and they accepted, the relation under which OtherUserProfile offers "message".
     */
    private Reply contacts(Req r) {
        long me = userById(parseLong(r.pathParam(1), "id")).id;
        Map<Long, Boolean> contacts = new LinkedHashMap<>();
        for (Follow f : follows.values()) {
            if (!"accepted".equals(f.state)) continue;
            if (f.from == me) contacts.put(f.to, true);
            else if (f.to == me) contacts.putIfAbsent(f.from, false);
        }
        JsonArray data = new JsonArray();
        contacts.forEach((id, canChat) -> {
            User u = users.get(id);
            if (u == null) return;
            JsonObject o = userJson(u);
            o.addProperty("accepted", canChat ? 1 : 0);
            data.add(o);
        });
        return ok(200, data.size() + " contacts", "data", data);
    }

    // ------------------------------------------------------------------------------------------
    // posts

    /**
     * POST /user/post (CreatePostRequest) {userId, post_type: text|image|video, text, thumb, url}
     * -> {status:200, message, data:post}.
     */
    private Reply createPost(Req r) throws IOException {
        JsonObject b = r.json();
        User u = userById(requiredLong(b, "userId"));
        String type = required(b, "post_type").trim().toLowerCase(Locale.ROOT);
        if (!type.equals("text") && !type.equals("image") && !type.equals("video")) {
            throw new ApiError(400, "post_type must be text, image or video");
        }
        Post p = new Post();
        p.userId = u.id;
        p.type = type;
        p.text = field(b, "text");
        p.thumb = field(b, "thumb");
        p.url = field(b, "url");
        if (type.equals("text") && (p.text == null || p.text.isEmpty())) throw new ApiError(400, "a text post needs text");
        if (!type.equals("text") && (p.url == null || p.url.isEmpty())) throw new ApiError(400, "a media post needs url");
        p.id = postIds.incrementAndGet();
        p.createdAt = Instant.now();
        posts.put(p.id, p);
        return ok(200, "post created", "data", postJson(p, u.id));
    }

    /**
     * GET /user/post?id=&from=&fromuserId= -> UserPosts {status:200, message, data:[post]}: user
     * id's posts, newest first, PAGE_SIZE from offset `from`; liked_by_me/disliked_by_me for
     * fromuserId.
     */
    private Reply postsByUser(Req r) {
        long owner = userById(parseLong(r.query.get("id"), "id")).id;
        int from = r.query.containsKey("from") ? (int) parseLong(r.query.get("from"), "from") : 0;
        Long viewer = r.query.containsKey("fromuserId") ? parseLong(r.query.get("fromuserId"), "fromuserId") : null;
        List<Post> mine = new ArrayList<>();
        for (Post p : posts.values()) if (p.userId == owner) mine.add(p);
        mine.sort(Comparator.comparingLong((Post p) -> p.id).reversed());
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, from); i < mine.size() && data.size() < PAGE_SIZE; i++) {
            data.add(postJson(mine.get(i), viewer));
        }
        return ok(200, data.size() + " posts", "data", data);
    }

    /** GET /user/post/{postId} -> {status:200, data:post}, like flags for the post's author. */
    private Reply postById(Req r) {
        Post p = postOf(r.pathParam(1));
        return ok(200, "post", "data", postJson(p, p.userId));
    }

    /** GET /user/singlepost?userId=&postId= -> {status:200, data:post}, like flags for userId. */
    private Reply singlePost(Req r) {
        Post p = postOf(r.query.get("postId"));
        Long viewer = r.query.containsKey("userId") ? parseLong(r.query.get("userId"), "userId") : null;
        return ok(200, "post", "data", postJson(p, viewer));
    }

    /** DELETE /user/post/{postId} -> {status:200, message}; 404 for an unknown post. */
    private Reply deletePost(Req r) {
        Post p = postOf(r.pathParam(1));
        posts.remove(p.id);
        return ok(200, "post deleted");
    }

    /**
     * POST /user/like and /user/dislike {postId, fromUserId}: toggles that user's like (dislike);
     * setting one clears the other. -> {status:200, message}.
     */
    private Reply likeOrDislike(Req r, boolean like) throws IOException {
        JsonObject b = r.json();
        Post p = postOf(required(b, "postId"));
        long user = userById(requiredLong(b, "fromUserId")).id;
        Set<Long> mine = like ? p.likedBy : p.dislikedBy;
        Set<Long> other = like ? p.dislikedBy : p.likedBy;
        String what = like ? "like" : "dislike";
        if (mine.remove(user)) return ok(200, what + " removed");
        mine.add(user);
        other.remove(user);
        return ok(200, what + " added");
    }

    // ------------------------------------------------------------------------------------------
    // uploads

    /**
     * PUT /fileupload multipart, file part "file" (image/* or video/*) -> {status:200, message,
     * url:&lt;name&gt;, thumb:&lt;thumb name&gt;}. Images: /uploads/image/original/&lt;url&gt; and
     * /uploads/image/thumbnail/&lt;thumb&gt;; videos: /uploads/video/original/&lt;url&gt; and
     * /uploads/video/thumbnail/&lt;thumb&gt;.
     */
    private Reply uploadFile(Req r) throws IOException {
        Multipart.Part file = r.multipart().firstFile("file");
        if (file == null || file.data.length == 0) throw new ApiError(400, "missing file part");
        String name = storedName(file.filename);
        String kind = mediaKind(file.contentType, name);
        Media.Thumb thumb = kind.equals("video") ? Media.videoThumb(file.data) : Media.imageThumb(file.data, extension(name));
        String thumbName = "thumb-" + baseName(name) + "." + thumb.extension;
        putUpload("/uploads/" + kind + "/original/" + name, file.data, file.contentType, name);
        putUpload("/uploads/" + kind + "/thumbnail/" + thumbName, thumb.data, null, thumbName);
        JsonObject o = status(200);
        o.addProperty("message", kind + " uploaded");
        o.addProperty("url", name);
        o.addProperty("thumb", thumbName);
        return json(200, o);
    }

    /** GET /uploads/... -> the stored bytes; 404 when absent. */
    private Reply uploadedFile(Req r) {
        String path = decodePath(r.path.group(1));
        StoredFile f = uploads.get(path);
        if (f == null) throw new ApiError(404, "no file " + path);
        return new Reply(200, f.data, f.contentType);
    }

    private void putUpload(String path, byte[] data, String declaredType, String name) {
        uploads.put(path, new StoredFile(data, contentTypeFor(declaredType, name)));
    }

    // ------------------------------------------------------------------------------------------
    // Firebase stand-ins: Realtime Database tree and Storage files

    /** GET /firebase/db/&lt;path&gt; -> the JSON value there, null when absent. */
    private Reply dbGet(Req r) {
        // Arrays stored by dbPut are returned here as objects keyed "0", "1" and so on. Firebase
        // Realtime Database instead returns mostly index-keyed children as a JSON array.
        JsonElement e = dbRoot;
        for (String k : dbPath(r)) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
        }
        if (e == null || (e.isJsonObject() && e.getAsJsonObject().size() == 0)) e = JsonNull.INSTANCE;
        return json(200, e);
    }

    /**
     * PUT /firebase/db/&lt;path&gt; with a JSON body: sets the value there (creating parents; null or an
     * empty object removes it; arrays become objects keyed "0", "1", ...) and answers it.
     */
    private Reply dbPut(Req r) throws IOException {
        String text = new String(r.body(), StandardCharsets.UTF_8);
        JsonElement value;
        try {
            value = text.trim().isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw new ApiError(400, "body must be JSON");
        }
        value = normalize(value);
        List<String> path = dbPath(r);
        if (path.isEmpty()) {
            dbRoot = value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
            return json(200, dbRoot.size() == 0 ? JsonNull.INSTANCE : dbRoot);
        }
        if (value.isJsonNull()) {
            dbRemove(path);
        } else {
            JsonObject parent = dbRoot;
            for (String k : path.subList(0, path.size() - 1)) {
                JsonElement child = parent.get(k);
                if (child == null || !child.isJsonObject()) {
                    child = new JsonObject();
                    parent.add(k, child);
                }
                parent = child.getAsJsonObject();
            }
            parent.add(path.get(path.size() - 1), value);
        }
        return json(200, value);
    }

    /** Removes the value at path, and the parents it leaves empty. */
    private void dbRemove(List<String> path) {
        List<JsonObject> chain = new ArrayList<>();
        JsonObject o = dbRoot;
        chain.add(o);
        for (String k : path.subList(0, path.size() - 1)) {
            JsonElement child = o.get(k);
            if (child == null || !child.isJsonObject()) return;
            o = child.getAsJsonObject();
            chain.add(o);
        }
        o.remove(path.get(path.size() - 1));
        // Like Firebase, parents left empty disappear.
        for (int i = chain.size() - 1; i > 0 && chain.get(i).size() == 0; i--) {
            chain.get(i - 1).remove(path.get(i - 1));
        }
    }

    /** Drops nulls and empty objects, turns arrays into index-keyed objects. */
    private static JsonElement normalize(JsonElement e) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonObject o = new JsonObject();
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) o.add(String.valueOf(i), a.get(i));
            e = o;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = normalize(en.getValue());
                if (!v.isJsonNull()) out.add(en.getKey(), v);
            }
            return out.size() == 0 ? JsonNull.INSTANCE : out;
        }
        return e;
    }

    private static List<String> dbPath(Req r) {
        String raw = r.path.group(1);
        List<String> keys = new ArrayList<>();
        if (raw == null) return keys;
        for (String s : raw.split("/")) {
            if (!s.isEmpty()) keys.add(decodePath(s));
        }
        return keys;
    }

    /**
     * PUT /firebase/storage/&lt;path&gt; with the raw bytes -> {"path":..,"url":"http://&lt;Host&gt;/firebase/storage/&lt;path&gt;"}.
     */
    private Reply storagePut(Req r) throws IOException {
        String path = storagePath(r);
        String ct = r.contentType();
        // curl's default form type says nothing about the bytes; the name decides then.
        if (ct.isEmpty() || ct.startsWith("application/x-www-form-urlencoded")) ct = null;
        storage.put(path, new StoredFile(r.body(), contentTypeFor(ct, path)));
        String host = r.ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
        else if (!host.contains(":") || host.endsWith("]")) host = host + ":" + port();
        JsonObject o = new JsonObject();
        o.addProperty("path", path);
        o.addProperty("url", "http://" + host + "/firebase/storage/" + encodePath(path));
        return json(200, o);
    }

    /** GET /firebase/storage/&lt;path&gt; -> the bytes; 404 when absent. */
    private Reply storageGet(Req r) {
        String path = storagePath(r);
        StoredFile f = storage.get(path);
        if (f == null) throw new ApiError(404, "no stored file " + path);
        return new Reply(200, f.data, f.contentType);
    }

    private static String storagePath(Req r) {
        List<String> parts = new ArrayList<>();
        for (String s : r.path.group(1).split("/")) {
            if (!s.isEmpty()) parts.add(decodePath(s));
        }
        if (parts.isEmpty()) throw new ApiError(400, "empty storage path");
        return String.join("/", parts);
    }

    // ------------------------------------------------------------------------------------------
    // JSON shapes

    /**
     * A user record: the keys of UserResponse.data / Data, plus user_id (Contact, FriendRequest).
     * country_code is digits without "+"; counts are numbers.
     */
    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("user_id", u.id);
        o.addProperty("mobile", u.mobile);
        o.addProperty("country_code", u.countryCode);
        o.addProperty("full_name", u.fullName);
        o.addProperty("username", u.username);
        o.addProperty("public_status", u.publicStatus);
        o.addProperty("public_image_url", u.imageUrl);
        o.addProperty("public_image_thumb_url", u.thumbUrl);
        o.addProperty("is_active", 1);
        o.addProperty("followers_count", followersCount(u.id));
        o.addProperty("followings_count", followingsCount(u.id));
        return o;
    }

    /** A Posts record; liked_by_me / disliked_by_me (0/1) are for viewer (0 when null). */
    private JsonObject postJson(Post p, Long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.id);
        o.addProperty("post_type", p.type);
        o.addProperty("text", p.text);
        o.addProperty("post_media_url", p.url);
        o.addProperty("post_preview_image_url", p.thumb);
        o.addProperty("posted_by", String.valueOf(p.userId));
        o.addProperty("created_at", CREATED_AT.format(p.createdAt));
        o.addProperty("total_liked", p.likedBy.size());
        o.addProperty("total_disliked", p.dislikedBy.size());
        o.addProperty("liked_by_me", viewer != null && p.likedBy.contains(viewer) ? 1 : 0);
        o.addProperty("disliked_by_me", viewer != null && p.dislikedBy.contains(viewer) ? 1 : 0);
        return o;
    }

    private int followersCount(long id) {
        int n = 0;
        for (Follow f : follows.values()) if (f.to == id && "accepted".equals(f.state)) n++;
        return n;
    }

    private int followingsCount(long id) {
        int n = 0;
        for (Follow f : follows.values()) if (f.from == id && "accepted".equals(f.state)) n++;
        return n;
    }

    // ------------------------------------------------------------------------------------------
    // helpers

    private User findByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User findByUsername(String username) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    private User userById(long id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(404, "no user with id " + id);
        return u;
    }

    private Post postOf(String id) {
        Post p = posts.get(parseLong(id, "postId"));
        if (p == null) throw new ApiError(404, "no post " + id);
        return p;
    }

    private long[] fromTo(JsonObject b) {
        long from = userById(requiredLong(b, "fromUserId")).id;
        long to = userById(requiredLong(b, "toUserId")).id;
        return new long[]{from, to};
    }

    private static String key(long from, long to) {
        return from + ":" + to;
    }

    /** The field of b as text (numbers as their text); null when absent. */
    static String field(JsonObject b, String name) {
        JsonElement e = b.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String required(JsonObject b, String name) {
        String v = field(b, name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, "missing field " + name);
        return v;
    }

    static long requiredLong(JsonObject b, String name) {
        return parseLong(required(b, name), name);
    }

    static long parseLong(String s, String what) {
        if (s == null) throw new ApiError(400, "missing " + what);
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s.trim());
                if (d == Math.rint(d)) return (long) d;
            } catch (NumberFormatException ignored) {
                // answered below
            }
            throw new ApiError(400, what + " is not a number: " + s);
        }
    }

    private static boolean contains(String hay, String lowerNeedle) {
        return hay != null && hay.toLowerCase(Locale.ROOT).contains(lowerNeedle);
    }

    private String storedName(String original) {
        String base = original == null ? "upload" : original.replaceAll(".*[/\\\\]", "");
        base = base.replaceAll("[^A-Za-z0-9._-]", "_");
        if (base.isEmpty() || base.startsWith(".")) base = "upload" + base;
        return System.currentTimeMillis() + "-" + fileCounter.incrementAndGet() + "-" + base;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : null;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String mediaKind(String contentType, String name) {
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("video/")) return "video";
        if (ct.startsWith("image/")) return "image";
        String guessed = URLConnection.guessContentTypeFromName(name);
        if (guessed != null && guessed.startsWith("video/")) return "video";
        String ext = extension(name);
        if (ext != null && List.of("mp4", "3gp", "mkv", "webm", "mov", "avi").contains(ext)) return "video";
        return "image";
    }

    /** A concrete declared type, else one guessed from the name, else application/octet-stream. */
    private static String contentTypeFor(String declared, String name) {
        if (declared != null && !declared.contains("*") && declared.contains("/")) return declared;
        String guessed = URLConnection.guessContentTypeFromName(name);
        if (guessed == null) {
            String ext = extension(name);
            if ("mp4".equals(ext)) guessed = "video/mp4";
            else if ("webp".equals(ext)) guessed = "image/webp";
            else if ("3gp".equals(ext)) guessed = "video/3gpp";
        }
        return guessed != null ? guessed : "application/octet-stream";
    }

    private JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private Reply ok(int status, String message) {
        JsonObject o = status(status);
        o.addProperty("message", message);
        return json(status, o);
    }

    private Reply ok(int status, String message, String key, JsonElement value) {
        JsonObject o = status(status);
        o.addProperty("message", message);
        o.add(key, value);
        return json(status, o);
    }

    private Reply error(int status, String message) {
        JsonObject o = status(status);
        o.addProperty("error", message);
        o.addProperty("message", message);
        return json(status, o);
    }

    private Reply json(int status, JsonElement e) {
        return new Reply(status, gson.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Percent-decodes a path segment; unlike URLDecoder it keeps "+" (Firebase keys like "+91..."). */
    static String decodePath(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** Percent-encodes each segment of a slash-separated path for a URL. */
    static String encodePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~/+:@!$&'()*,;=".indexOf(c) >= 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(String.format("%02X", c));
            }
        }
        return sb.toString();
    }
}
