/*
 * Stand-in for the app's own API server, which can't be had here: a small working replacement on
 * the JDK's HTTP server. It answers the endpoints of ApiClient in the JSON that ApiResultFactory
 * reads, checks request signatures with the shared secret of its settings, keeps users, tokens and
 * orders in memory, stores uploaded photos under its upload folder, scales images for thumbnails,
 * and serves the media listing that the Instagram stand-in reads. Its data (settings, products,
 * promo codes, images) lies in stubs/server/data.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=apiserver.ApiServer
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** Settings from data/settings.json; tests may change them while the server runs. */
    public String host;
    public int port;
    public String apiSecret;
    public int minAppVersion;

    private final File _dataDir;
    private final File _uploadDir;
    private final JsonArray _products;
    private final JsonArray _promoCodes;
    private final List<JsonObject> _users = new ArrayList<>();
    private final Map<String, Integer> _tokens = new HashMap<>();
    /** Facebook user ids of the tokens seen at signup, since Facebook can't be asked. */
    private final Map<String, String> _facebookTokens = new HashMap<>();
    private final List<Order> _orders = new ArrayList<>();
    /** "<user id> <code>" of the promo codes each user has used; a code serves a user once. */
    private final Set<String> _usedPromoCodes = new HashSet<>();
    private HttpServer _httpServer;

    /** An order, with the content hash expected at each photo index and those uploaded. */
    private static class Order {
        JsonObject json;
        int userId;
        List<String> expectedHashes;
        Map<Integer, String> uploads = new TreeMap<>();
    }

    public ApiServer(File dataDir) throws IOException {
        _dataDir = dataDir;
        JsonObject settings = readJson("settings.json").getAsJsonObject();
        host = settings.get("host").getAsString();
        port = settings.get("port").getAsInt();
        apiSecret = settings.get("apiSecret").getAsString();
        minAppVersion = settings.get("minAppVersion").getAsInt();
        _products = readJson("products.json").getAsJsonArray();
        _promoCodes = readJson("promo_codes.json").getAsJsonArray();
        _uploadDir = Files.createTempDirectory("api-server-uploads").toFile();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args.length > 0 ? args[0] : "stubs/server/data"));
        server.start();
        System.out.println("API server stand-in listening on http://" + server.host + ":" + server.port + "/");
    }

    public void start() throws IOException {
        _httpServer = HttpServer.create(new InetSocketAddress(host, port), 0);
        _httpServer.createContext("/", this::handle);
        _httpServer.setExecutor(Executors.newFixedThreadPool(4));
        _httpServer.start();
    }

    public void stop() {
        _httpServer.stop(0);
    }

    /** Forgets every session, as when tokens expire. */
    public synchronized void expireTokens() {
        _tokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring(1);
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new HashMap<>();
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
            } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            String baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";

            if (path.startsWith("thumbnail/")) {
                String[] parts = path.split("/", 4);
                String file = URLDecoder.decode(parts[3], StandardCharsets.UTF_8);
                File image = file.startsWith("photos/") ? new File(_uploadDir, file.substring(7)) : new File(_dataDir, "images/" + file);
                sendImage(exchange, image, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                return;
            }
            if (path.startsWith("instagram/media/")) {
                String[] parts = path.split("/");
                String[] size = parts[2].substring(1).split("x");
                sendImage(exchange, new File(_dataDir, "instagram/" + parts[3]), Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                return;
            }

            JsonElement result;
            synchronized (this) {
                switch (path) {
                    case "login": result = login(params); break;
                    case "signup": result = signup(params); break;
                    case "forgotPassword": result = forgotPassword(params); break;
                    case "products": result = products(params); break;
                    // No access_token is asked for or checked here, unlike Instagram's
                    // users/self/media/recent, which refuses a request that lacks one.
                    case "instagram/users/self/media/recent": result = instagramMedia(params, baseUrl); break;
                    default:
                        Integer userId = _tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-auth-token")));
                        if (userId == null) {
                            send(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                        result = authorized(path, userId, params, files);
                }
            }
            if (result == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement authorized(String path, int userId, Map<String, String> params, Map<String, byte[]> files) throws Exception {
        if (path.equals("orders")) {
            JsonArray orders = new JsonArray();
            for (Order order : _orders) {
                if (order.userId == userId) {
                    orders.add(order.json);
                }
            }
            JsonObject result = new JsonObject();
            result.add("orders", orders);
            return ok(result);
        }
        if (path.equals("orders/prevalidate")) {
            return ok(prevalidate(userId, params));
        }
        if (path.equals("orders/create")) {
            return createOrder(userId, params);
        }
        if (path.startsWith("orders/") && path.endsWith("/uploadPhoto")) {
            return uploadPhoto(userId, Integer.parseInt(path.split("/")[1]), params, files.get("photoFile"));
        }
        return null;
    }

    // ---- Accounts ----

    private JsonElement login(Map<String, String> params) {
        JsonObject result = checkSignedRequest(params);
        if (result != null) {
            return ok(result);
        }
        JsonObject user = null;
        if ("native".equals(params.get("loginType"))) {
            user = findUser("email", params.get("email"));
            if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
                return ok(invalid("invalid_credentials"));
            }
        } else if ("facebook".equals(params.get("loginType"))) {
            // Only tokens sent along with a signup resolve to a user here, so a fresh Facebook
            // token for an existing account answers require_signup, whereas Facebook gives the
            // same user id for every valid token of that user.
            String facebookUserId = _facebookTokens.get(params.get("facebookAccessToken"));
            user = facebookUserId == null ? null : findUser("facebookUserId", facebookUserId);
            if (user == null) {
                return ok(invalid("require_signup"));
            }
        } else {
            return ok(invalid("invalid_login_type"));
        }
        return ok(session(user));
    }

    private JsonElement signup(Map<String, String> params) {
        JsonObject result = checkSignedRequest(params);
        if (result != null) {
            return ok(result);
        }
        boolean facebook = !params.getOrDefault("facebookUserId", "").isEmpty();
        Map<String, String> errors = new LinkedHashMap<>();
        checkText(errors, "firstname", params.get("firstname"), true, 50);
        checkText(errors, "lastname", params.get("lastname"), true, 50);
        checkEmail(errors, params.get("email"));
        if (!errors.containsKey("email") && findUser("email", params.get("email")) != null) {
            errors.put("email", "unique_entity");
        }
        String password = params.getOrDefault("password", "");
        if (!facebook) {
            if (password.isEmpty()) {
                errors.put("password", "not_blank");
            } else if (password.length() < 4) {
                errors.put("password", "length");
            }
        }
        checkText(errors, "phone", params.get("phone"), false, 50);
        if (!errors.isEmpty()) {
            JsonObject invalid = invalid("form_errors");
            invalid.add("errors", new Gson().toJsonTree(errors));
            return ok(invalid);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", _users.size() + 1);
        for (String field : Arrays.asList("firstname", "lastname", "email", "phone")) {
            user.addProperty(field, params.get(field));
        }
        user.addProperty("facebookUserId", facebook ? params.get("facebookUserId") : null);
        user.addProperty("hasPassword", !password.isEmpty());
        user.addProperty("password", password);
        _users.add(user);
        if (facebook) {
            _facebookTokens.put(params.get("facebookAccessToken"), params.get("facebookUserId"));
        }
        return ok(session(user));
    }

    private JsonElement forgotPassword(Map<String, String> params) {
        if (findUser("email", params.get("email")) == null) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "No account has this email");
            error.addProperty("code", "unknown_email");
            JsonObject response = new JsonObject();
            response.addProperty("hasError", true);
            response.add("error", error);
            return response;
        }
        return ok(new JsonObject());
    }

    /** Null when the signature and app version are good, else the invalid result to answer. */
    private JsonObject checkSignedRequest(Map<String, String> params) {
        if (!sign(params).equals(params.get("signature"))) {
            return invalid("invalid_signature");
        }
        if (Integer.parseInt(params.getOrDefault("appVersion", "0")) < minAppVersion) {
            return invalid("must_update_app");
        }
        return null;
    }

    /** The signature of ApiClient.addSignature, over every parameter but the signature. */
    private String sign(Map<String, String> params) {
        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("signature")) {
                encoded.append(encoded.length() == 0 ? "" : "|").append(entry.getKey()).append('|').append(entry.getValue());
            }
        }
        try {
            Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
            String data = base64.encodeToString(encoded.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString();
        _tokens.put(token, user.get("id").getAsInt());
        JsonObject publicUser = user.deepCopy();
        publicUser.remove("password");
        JsonObject result = new JsonObject();
        result.addProperty("isValid", true);
        result.addProperty("accessToken", token);
        result.add("user", publicUser);
        return result;
    }

    private JsonObject findUser(String field, String value) {
        for (JsonObject user : _users) {
            if (value != null && user.has(field) && !user.get(field).isJsonNull() && user.get(field).getAsString().equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    // ---- Products and orders ----

    private JsonElement products(Map<String, String> params) {
        if (Integer.parseInt(params.getOrDefault("appVersion", "0")) < minAppVersion) {
            return ok(invalid("must_update_app"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("isValid", true);
        result.add("products", _products);
        return ok(result);
    }

    private JsonObject product(String id) {
        for (JsonElement product : _products) {
            if (product.getAsJsonObject().get("id").getAsString().equals(id)) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order's form errors, and the discount of a good promo code. */
    private JsonObject prevalidate(int userId, Map<String, String> params) {
        Map<String, String> errors = new LinkedHashMap<>();
        JsonObject product = product(params.get("productId"));
        if (product == null) {
            errors.put("productId", "invalid");
        }
        int quantity = parseInt(params.get("quantity"));
        if (quantity < 1 || quantity > 10) {
            errors.put("quantity", "invalid");
        }
        if (product != null && "true".equals(params.get("useFastShipping")) && product.get("fastShippingCost").getAsFloat() <= 0) {
            errors.put("useFastShipping", "invalid");
        }
        checkEmail(errors, params.get("email"));
        String phone = params.getOrDefault("phone", "");
        if (phone.isEmpty() || phone.length() > 50) {
            errors.put("phone", "length");
        }
        checkText(errors, "recipientName", params.get("recipientName"), true, 80);
        checkText(errors, "street", params.get("street"), true, 500);
        checkText(errors, "addressObservations", params.get("addressObservations"), false, 500);
        checkText(errors, "province", params.get("province"), true, 80);
        checkText(errors, "district", params.get("district"), true, 80);
        checkText(errors, "zipCode", params.get("zipCode"), true, 20);
        if ("true".equals(params.get("isGift"))) {
            checkText(errors, "giftTo", params.get("giftTo"), true, 80);
            checkText(errors, "giftFrom", params.get("giftFrom"), true, 80);
            checkText(errors, "giftMessage", params.get("giftMessage"), true, 500);
            String date = params.get("giftDeliveryDate");
            if (date != null && LocalDate.parse(date).isBefore(LocalDate.now())) {
                errors.put("giftDeliveryDate", "invalid");
            }
        }
        JsonObject result = new JsonObject();
        String promoCode = params.getOrDefault("promoCode", "");
        if (!promoCode.isEmpty()) {
            JsonObject code = promoCode(promoCode);
            if (promoCode.length() > 80) {
                errors.put("promoCode", "length");
            } else if (code == null) {
                errors.put("promoCode", "invalid");
            } else if (LocalDate.parse(code.get("expires").getAsString()).isBefore(LocalDate.now())) {
                errors.put("promoCode", "expired");
            } else if (code.get("used").getAsBoolean() || _usedPromoCodes.contains(userId + " " + code.get("code").getAsString())) {
                errors.put("promoCode", "used_code");
            } else {
                result.addProperty("promoCodeDiscount", code.get("amount").getAsFloat());
            }
        }
        result.addProperty("isValid", errors.isEmpty());
        result.add("errors", new Gson().toJsonTree(errors));
        return result;
    }

    private JsonObject promoCode(String code) {
        for (JsonElement promoCode : _promoCodes) {
            if (promoCode.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                return promoCode.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Creates the order, or updates the user's pending one, and answers the content hashes of the
     * photos it still lacks, with a payment preference when there is something to pay.
     */
    private JsonElement createOrder(int userId, Map<String, String> params) {
        JsonObject result = prevalidate(userId, params);
        if (!result.get("isValid").getAsBoolean()) {
            return ok(result);
        }
        Order order = null;
        for (Order pending : _orders) {
            if (String.valueOf(pending.json.get("id")).equals(params.get("pendingOrderId")) && pending.userId == userId
                    && pending.json.get("status").getAsString().equals("upload_pending")) {
                order = pending;
            }
        }
        List<String> hashes = Arrays.asList(params.getOrDefault("photosToUpload", "").split(","));
        if (order == null || !order.expectedHashes.equals(hashes)) {
            order = new Order();
            order.userId = userId;
            order.expectedHashes = hashes;
            order.json = new JsonObject();
            order.json.addProperty("id", _orders.size() + 1);
            order.json.addProperty("createdDate", LocalDate.now().toString());
            _orders.add(order);
        }
        JsonObject product = product(params.get("productId"));
        boolean fast = "true".equals(params.get("useFastShipping"));
        float shippingCost = product.get(fast ? "fastShippingCost" : "shippingCost").getAsFloat();
        int quantity = parseInt(params.get("quantity"));
        float discount = result.has("promoCodeDiscount") ? result.get("promoCodeDiscount").getAsFloat() : 0;
        if (result.has("promoCodeDiscount")) {
            _usedPromoCodes.add(userId + " " + promoCode(params.get("promoCode")).get("code").getAsString());
        }
        float total = Math.max((product.get("price").getAsFloat() + shippingCost) * quantity - discount, 0);
        order.json.add("product", product);
        order.json.addProperty("photoCount", hashes.size());
        order.json.addProperty("totalPrice", total);
        order.json.addProperty("quantity", quantity);
        order.json.addProperty("shipping", shippingCost <= 0 ? "none" : fast ? "fast" : "standard");
        // The preference id is made up here and never created at MercadoPago, where a preference
        // comes from its API; the checkout that receives it answers unpaid whatever the id.
        order.json.addProperty("mercadoPagoPreferenceId", total > 0 ? "pref-" + order.json.get("id") + "-" + UUID.randomUUID() : null);
        order.json.addProperty("estimatedDeliveryDate", LocalDate.now().plusDays(fast ? 5 : 12).toString());
        order.json.add("trackingUrl", null);
        updateStatus(order);

        List<String> missing = new ArrayList<>();
        for (int i = 0; i < hashes.size(); i++) {
            if (!order.uploads.containsKey(i)) {
                missing.add(hashes.get(i));
            }
        }
        JsonObject created = new JsonObject();
        created.addProperty("isValid", true);
        created.addProperty("orderId", order.json.get("id").getAsInt());
        created.addProperty("photosToUpload", String.join(",", missing));
        created.add("mercadoPagoPreferenceId", order.json.get("mercadoPagoPreferenceId"));
        return ok(created);
    }

    /** Keeps the photo if its content matches the hash expected at its index. */
    private JsonElement uploadPhoto(int userId, int orderId, Map<String, String> params, byte[] photo) throws Exception {
        Order order = orderId >= 1 && orderId <= _orders.size() ? _orders.get(orderId - 1) : null;
        int index = parseInt(params.get("index"));
        String contentHash = params.getOrDefault("contentHash", "");
        String md5 = photo == null ? "" : String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(photo)));
        if (order == null || order.userId != userId || index < 0 || index >= order.expectedHashes.size()
                || !contentHash.startsWith(md5) || !order.expectedHashes.get(index).equals(md5)) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "The photo does not belong to this order");
            error.addProperty("code", "invalid_photo");
            JsonObject response = new JsonObject();
            response.addProperty("hasError", true);
            response.add("error", error);
            return response;
        }
        String name = orderId + "-" + index + "-" + contentHash + ".jpg";
        Files.write(new File(_uploadDir, name).toPath(), photo);
        order.uploads.put(index, name);
        updateStatus(order);
        return ok(new JsonObject());
    }

    private void updateStatus(Order order) {
        boolean uploaded = order.uploads.size() == order.expectedHashes.size();
        order.json.addProperty("photo", order.uploads.getOrDefault(0, ""));
        order.json.addProperty("status", !uploaded ? "upload_pending"
                : order.json.get("totalPrice").getAsFloat() > 0 ? "payment_pending" : "impression_pending");
    }

    // ---- Instagram ----

    /** Pages of the images in data/instagram, newest name first, after max_id when given. */
    private JsonElement instagramMedia(Map<String, String> params, String baseUrl) {
        String[] names = new File(_dataDir, "instagram").list();
        Arrays.sort(names);
        int count = Math.max(1, parseInt(params.getOrDefault("count", "20")));
        int start = 0;
        if (params.containsKey("max_id")) {
            start = Arrays.asList(names).indexOf(params.get("max_id")) + 1;
        }
        JsonArray data = new JsonArray();
        int end = Math.min(names.length, start + count);
        for (int i = start; i < end; i++) {
            JsonObject images = new JsonObject();
            images.add("low_resolution", instagramImage(baseUrl, 320, names[i]));
            images.add("standard_resolution", instagramImage(baseUrl, 640, names[i]));
            JsonObject media = new JsonObject();
            media.addProperty("id", names[i]);
            media.addProperty("type", "image");
            media.add("images", images);
            data.add(media);
        }
        JsonObject pagination = new JsonObject();
        if (end < names.length) {
            pagination.addProperty("next_max_id", names[end - 1]);
            pagination.addProperty("next_url", baseUrl + "instagram/users/self/media/recent?count=" + count
                    + "&max_id=" + URLEncoder.encode(names[end - 1], StandardCharsets.UTF_8));
        }
        JsonObject result = new JsonObject();
        result.add("pagination", pagination);
        result.add("data", data);
        return result;
    }

    /**
     * Each image carries only a url here, whereas Instagram's image objects also give width and
     * height.
     */
    private static JsonObject instagramImage(String baseUrl, int size, String name) {
        JsonObject image = new JsonObject();
        image.addProperty("url", baseUrl + "instagram/media/s" + size + "x" + size + "/" + name);
        return image;
    }

    // ---- Helpers ----

    private static JsonObject ok(JsonObject result) {
        JsonObject response = new JsonObject();
        response.addProperty("hasError", false);
        response.add("result", result);
        return response;
    }

    private static JsonObject invalid(String reason) {
        JsonObject result = new JsonObject();
        result.addProperty("isValid", false);
        result.addProperty("reason", reason);
        return result;
    }

    private static void checkText(Map<String, String> errors, String field, String value, boolean required, int maxLength) {
        value = value == null ? "" : value.trim();
        if (required && value.isEmpty()) {
            errors.put(field, "not_blank");
        } else if (value.length() > maxLength) {
            errors.put(field, "length");
        }
    }

    private static void checkEmail(Map<String, String> errors, String email) {
        checkText(errors, "email", email, true, 255);
        if (!errors.containsKey("email") && !EMAIL.matcher(email.trim()).matches()) {
            errors.put("email", "invalid_email");
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(_dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Text parts go into params, file parts (those with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The image scaled to fit in width x height, as a PNG. */
    private static void sendImage(HttpExchange exchange, File file, int width, int height) throws IOException {
        BufferedImage image = file.isFile() ? ImageIO.read(file) : null;
        if (image == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
        int scaledWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int scaledHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, scaledWidth, scaledHeight, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        send(exchange, 200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
