// Stand-in for the restaurant's REST server (the endpoints of ApiClient.ApiService under /api/) and
// for Google's Directions service (/maps/api/directions/json), served on 127.0.0.1. It starts from
// seed.json (restaurant, menu, towns and blocks) and keeps what the app sends while it runs: users,
// orders, ratings and reservations. Every reply is computed from the request and that state.
package restaurantserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Errors answer 403 or 500 with {"status", "message"}, as the app reads them. Requests are
 * answered one at a time.
 */
public class RestaurantServer {

    /** Driving speed of the Directions stand-in, in metres per second (30 km/h). */
    private static final double SPEED = 30000 / 3600.0;

    /**
     * Started in the constructor and stopped by stop(); its bound port is what root() and the URL
     * getters report.
     */
    private final HttpServer http;
    /**
     * The seed's restaurant object: checkBranch compares against its app_id and branch_id,
     * tracking uses its latitude and longitude as the origin, and MobileAppMainData returns a copy
     * of it.
     */
    private final JsonObject restaurant;
    /**
     * Seed categories, each with a Menu array of dishes carrying id, name and a {rating} object;
     * menu() reads a deep copy, so averaged ratings never change these.
     */
    private final JsonArray categories;
    /**
     * Seed towns, each with id, city_id, town_name and a blocks array.
     */
    private final JsonArray towns;
    /** Users by Facebook id, each {userId, name, email, fbId, device_id}. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /**
     * Orders in the order placed; the next id is the list size plus one, and history walks the
     * list backwards to give newest first.
     */
    private final List<JsonObject> orders = new ArrayList<>();
    /**
     * Reservations as received, each numbered by the list size plus one.
     */
    private final List<JsonObject> reservations = new ArrayList<>();
    /** Stars by "userId/dishId". */
    private final Map<String, Integer> ratings = new HashMap<>();

    /** An error reply: HTTP code and message. */
    private static class Refusal extends RuntimeException {
        /**
         * HTTP status that api sends, repeated as text in the reply's status field.
         */
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private RestaurantServer(HttpServer http) {
        // The seed is read from the classpath once; afterwards the server changes only its own
        // lists and maps, never these seed objects.
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                RestaurantServer.class.getResourceAsStream("/restaurantserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        restaurant = seed.getAsJsonObject("restaurant");
        categories = seed.getAsJsonArray("categories");
        towns = seed.getAsJsonArray("towns");
        this.http = http;
        // Contexts match by path prefix, so every /api/... request reaches api; paths under
        // neither prefix, such as the /Temp/ image paths, get HttpServer's own 404.
        http.createContext("/api/", this::api);
        http.createContext("/maps/api/directions/", this::directions);
        // Starting last means both handlers are registered before the first request can arrive.
        http.start();
    }

    /** Starts on 127.0.0.1 at the given port; 0 picks a free one. */
    public static RestaurantServer start(int port) {
        try {
            // A backlog of 0 leaves the queue length to the system default.
            return new RestaurantServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String root() {
        // Reads the bound port back from the socket, so a server started with port 0 reports the
        // port it actually got.
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** For AppConfig.baseUrl. */
    public String baseUrl() {
        return root() + "/api/";
    }

    /** For AppConfig.adminBaseUrl; images are not served, so they answer 404. */
    public String adminBaseUrl() {
        return root() + "/Temp/";
    }

    /** Base of the Directions stand-in; "json?origin=..." follows it. */
    public String directionsBaseUrl() {
        return root() + "/maps/api/directions/";
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges to finish.
        http.stop(0);
    }

    /** The restaurant moves an order on, e.g. (id, 6, "On The Way"). */
    public synchronized void setOrderStatus(int orderId, int statusId, String status) {
        // The id is matched as text against the stored order's id, and the stored object is
        // changed in place, so the next tracking or history request sees the new status.
        JsonObject order = orderById(String.valueOf(orderId));
        if (order == null) {
            throw new IllegalArgumentException("No order " + orderId);
        }
        order.addProperty("status_id", statusId);
        order.addProperty("status", status);
    }

    /** Copies of the stored reservations, as the app sent them plus "id". */
    public synchronized List<JsonObject> reservations() {
        // Deep copies keep a caller from changing server state and keep later server changes out
        // of a list already handed out.
        return copies(reservations);
    }

    /** Copies of the stored orders, in the shape the order history sends (without ratings). */
    public synchronized List<JsonObject> orders() {
        return copies(orders);
    }

    /** The user's stars for the dish, or null when not rated. */
    public synchronized Integer rating(String userId, String dishId) {
        // Same key form that rate() stores: user 1 and dish 7 give "1/7".
        return ratings.get(userId + "/" + dishId);
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    private void api(HttpExchange ex) throws IOException {
        // The service name is the path after /api/ with every slash dropped, so
        // /api/MobileAppMainData/ and /api/MobileAppMainData both give MobileAppMainData.
        String name = ex.getRequestURI().getPath().substring("/api/".length()).replace("/", "");
        int code = 200;
        JsonElement reply;
        try {
            // Malformed JSON throws a RuntimeException and is answered as 500; a body that is not
            // a JSON object is replaced by an empty one, so handlers read fields from b without
            // null checks.
            JsonElement body = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            reply = answer(name, query(ex), body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        } catch (Refusal e) {
            code = e.code;
            reply = status(code, e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            reply = status(code, e.toString());
        }
        send(ex, code, reply);
    }

    /**
     * The code goes in as a string: 403 gives {"status":"403","message":...}.
     */
    private static JsonObject status(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", String.valueOf(code));
        o.addProperty("message", message);
        return o;
    }

    /**
     * Synchronized like the public accessors, so calls from other threads and request handling
     * never interleave on the shared lists and maps; q holds the URL query, b the JSON body.
     */
    private synchronized JsonElement answer(String name, Map<String, String> q, JsonObject b) {
        switch (name) {
            case "MobileSaveFBIdDeviceId":
                return register(b);
            case "MobileAppMainData":
                checkBranch(str(b, "app_id"), str(b, "branch_id"));
                JsonObject main = restaurant.deepCopy();
                // Only the copy gets topDishList, so the seed restaurant object stays unchanged.
                main.add("topDishList", topDishes(3));
                return data(main);
            case "GetCategoriesByBranchId":
                checkBranch(str(b, "app_id"), str(b, "branch_id"));
                return data(menu());
            case "GetTownsByCityId":
                // Only id and town_name are sent; blocks come from GetTownBlocksByTownId. The city
                // is picked by the cityid query parameter.
                JsonArray cityTowns = new JsonArray();
                for (JsonElement t : towns) {
                    if (str(t.getAsJsonObject(), "city_id").equals(q.get("cityid"))) {
                        JsonObject town = new JsonObject();
                        town.add("id", t.getAsJsonObject().get("id"));
                        town.add("town_name", t.getAsJsonObject().get("town_name"));
                        cityTowns.add(town);
                    }
                }
                return data(cityTowns);
            case "GetTownBlocksByTownId":
                // The town is picked by the townId query parameter; an unknown town gives an empty
                // Data array rather than an error.
                for (JsonElement t : towns) {
                    if (str(t.getAsJsonObject(), "id").equals(q.get("townId"))) {
                        return data(t.getAsJsonObject().getAsJsonArray("blocks").deepCopy());
                    }
                }
                return data(new JsonArray());
            case "MobilePlaceOrder":
                return placeOrder(b);
            case "MobileOrderHistory":
                return history(str(b, "userId"), str(b, "branchid"));
            case "MobileRateDish":
                return rate(b);
            case "MobileReserveTables":
                return reserve(b);
            case "MobileGetOrderTracking":
                // An unknown or missing order_id gives null, which tracking answers with success
                // false rather than an error.
                return tracking(orderById(q.get("order_id")));
            default:
                // Answered as {status, message} because api catches Refusal.
                throw new Refusal(404, "No such service: " + name);
        }
    }

    private JsonObject register(JsonObject b) {
        String fbId = str(b, "fb_id");
        if (fbId == null || fbId.isEmpty()) {
            throw new Refusal(403, "Facebook id is missing");
        }
        // A first sign-in gets userId as one more than the number of users, so the third Facebook
        // id gets 3; a repeat sign-in keeps its id and only refreshes name and device_id. Email is
        // set only by placeOrder.
        JsonObject user = users.get(fbId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", users.size() + 1);
            user.addProperty("fbId", fbId);
            users.put(fbId, user);
        }
        user.addProperty("name", str(b, "name"));
        user.addProperty("device_id", str(b, "device_id"));
        return data(user);
    }

    private void checkBranch(String appId, String branchId) {
        // A missing app_id or branch_id makes equals false, so it is refused like a wrong one.
        if (!str(restaurant, "app_id").equals(appId) || !str(restaurant, "branch_id").equals(branchId)) {
            throw new Refusal(403, "Unknown branch " + branchId + " of app " + appId);
        }
    }

    /** The menu with each dish's current rating: the users' average, or the seed's when unrated. */
    private JsonArray menu() {
        JsonArray menu = categories.deepCopy();
        for (JsonElement c : menu) {
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("Menu")) {
                JsonObject dish = d.getAsJsonObject();
                // The leading slash makes the match exact: for dish 7 the suffix "/7" matches the
                // key "1/7" but not "1/17".
                String suffix = "/" + str(dish, "id");
                int sum = 0;
                int count = 0;
                for (Map.Entry<String, Integer> r : ratings.entrySet()) {
                    if (r.getKey().endsWith(suffix)) {
                        sum += r.getValue();
                        count++;
                    }
                }
                if (count > 0) {
                    // Averages all users' stars, rounding half up: 4 and 5 give 4.5, shown as 5. A
                    // dish nobody rated keeps the seed's rating object.
                    dish.add("rating", stars(Math.round((float) sum / count)));
                }
            }
        }
        return menu;
    }

    /** The best rated dishes, menu order among equals. */
    private JsonArray topDishes(int n) {
        List<JsonObject> dishes = new ArrayList<>();
        for (JsonElement c : menu()) {
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("Menu")) {
                dishes.add(d.getAsJsonObject());
            }
        }
        // Descending by stars; List.sort is stable, so dishes with equal stars keep menu order.
        // Every dish needs a rating object holding a numeric rating, or stars() throws.
        dishes.sort((x, y) -> stars(y) - stars(x));
        JsonArray top = new JsonArray();
        // Asking for more dishes than the menu has returns them all.
        for (JsonObject d : dishes.subList(0, Math.min(n, dishes.size()))) {
            top.add(d);
        }
        return top;
    }

    private static int stars(JsonObject dish) {
        return dish.getAsJsonObject("rating").get("rating").getAsInt();
    }

    private static JsonObject stars(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("rating", n);
        return o;
    }

    /**
     * Searches the seed categories, so the object returned is the seed's own dish, not a rated
     * copy.
     */
    private JsonObject findDish(String id) {
        for (JsonElement c : categories) {
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("Menu")) {
                if (str(d.getAsJsonObject(), "id").equals(id)) {
                    return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonObject u : users.values()) {
            // userId is stored as a number; str turns it into text, so "1" matches user 1.
            if (str(u, "userId").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject orderById(String id) {
        for (JsonObject o : orders) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject placeOrder(JsonObject b) {
        checkBranch(str(b, "app_id"), str(b, "branch_id"));
        JsonObject user = userById(str(b, "user_id"));
        if (user == null) {
            throw new Refusal(403, "Unknown user, kindly log in again");
        }
        // A missing order_details is treated like an empty list and refused.
        JsonArray items = b.has("order_details") ? b.getAsJsonArray("order_details") : new JsonArray();
        if (items.size() == 0) {
            throw new Refusal(403, "Your order is empty");
        }
        JsonArray lines = new JsonArray();
        // Every item is checked before anything is stored, so one unknown dish refuses the whole
        // order and leaves no partial order behind.
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject dish = findDish(str(item, "item_id"));
            if (dish == null) {
                throw new Refusal(403, "No dish " + str(item, "item_id") + " on the menu");
            }
            JsonObject line = new JsonObject();
            line.add("id", dish.get("id"));
            line.add("menu_name", dish.get("name"));
            // Price and quantity are taken from the request as sent, not from the menu; only id
            // and name come from the menu dish.
            line.addProperty("price", item.get("price").getAsDouble());
            line.addProperty("quantity", item.get("quantity").getAsInt());
            lines.add(line);
        }
        JsonObject delivery = b.has("delivery_details") ? b.getAsJsonObject("delivery_details").deepCopy() : new JsonObject();
        // Coordinates are rewritten as strings, so 24.86 becomes "24.86"; a missing one becomes
        // JSON null. tracking later returns them as stored.
        delivery.addProperty("latitude", str(delivery, "latitude"));
        delivery.addProperty("longitude", str(delivery, "longitude"));
        // A non-empty delivery email is saved on the user, replacing any earlier one.
        if (str(delivery, "email") != null && !str(delivery, "email").isEmpty()) {
            user.addProperty("email", str(delivery, "email"));
        }
        // Local time in the server's default time zone, with no zone in the text.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        int daily = 1;
        // Counts earlier orders whose date starts with today's yyyy-MM-dd: with two orders already
        // placed today this one gets 3, and the count starts again at 1 the next day.
        for (JsonObject o : orders) {
            if (str(o, "order_date").startsWith(date.substring(0, 10))) {
                daily++;
            }
        }
        JsonObject order = new JsonObject();
        // Ids run 1, 2, 3 and on because orders are never removed.
        order.addProperty("id", orders.size() + 1);
        order.addProperty("daily_order_id", daily);
        order.addProperty("user_id", str(user, "userId"));
        order.addProperty("branch_id", str(b, "branch_id"));
        order.addProperty("order_type_id", str(b, "order_type_id"));
        order.add("total", b.get("total"));
        order.add("sub_total", b.get("sub_total"));
        order.add("tax_amount", b.get("tax_amount"));
        order.add("tax_percent", b.get("tax_percent"));
        order.addProperty("discount_amount", 0.0);
        order.addProperty("order_date", date);
        order.addProperty("status", "Pending");
        // Every order starts as Pending with status id 1; only setOrderStatus moves it on.
        order.addProperty("status_id", 1);
        order.add("delivery_details", delivery);
        order.add("order_detail", lines);
        orders.add(order);
        JsonObject reply = status(200, "Order placed successfully");
        reply.add("order_id", order.get("id"));
        reply.addProperty("daily_order_id", daily);
        return reply;
    }

    /** The user's orders for the branch, newest first, each dish with the user's own stars. */
    private JsonObject history(String userId, String branchId) {
        JsonArray list = new JsonArray();
        // Walking backwards gives newest first, since orders are appended.
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            if (str(order, "user_id").equals(userId) && str(order, "branch_id").equals(branchId)) {
                // The copy takes the ratings, so stored orders stay without them, as orders()
                // promises.
                order = order.deepCopy();
                for (JsonElement line : order.getAsJsonArray("order_detail")) {
                    Integer n = ratings.get(userId + "/" + str(line.getAsJsonObject(), "id"));
                    // Dishes the user never rated show 0 stars.
                    line.getAsJsonObject().add("rating", stars(n == null ? 0 : n));
                }
                list.add(order);
            }
        }
        return data(list);
    }

    private JsonObject rate(JsonObject b) {
        String userId = str(b, "user_id");
        String dishId = str(b, "dish_id");
        // An unknown user or dish, or a missing rating, gives {success:false} rather than an
        // error; a repeat rating by the same user replaces the earlier one.
        boolean ok = userById(userId) != null && findDish(dishId) != null && b.has("rating");
        if (ok) {
            ratings.put(userId + "/" + dishId, b.get("rating").getAsInt());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", ok);
        return reply;
    }

    private JsonObject reserve(JsonObject b) {
        String seats = str(b, "total_seats");
        String date = str(b, "reserve_date");
        // A seat count that is not a number throws NumberFormatException, which api answers as 500
        // with the exception text.
        if (seats == null || Integer.parseInt(seats) < 1) {
            throw new Refusal(500, "Kindly enter the number of seats");
        }
        if (date == null || date.isEmpty()) {
            throw new Refusal(500, "Kindly select the booking date");
        }
        // The whole body is stored as sent, plus an id one more than the number of earlier
        // reservations.
        JsonObject reservation = b.deepCopy();
        reservation.addProperty("id", reservations.size() + 1);
        reservations.add(reservation);
        return status(200, "Table for " + seats + " reserved on " + date);
    }

    /** Succeeds only for an order on its way (status id 6): from the restaurant to the delivery point. */
    private JsonObject tracking(JsonObject order) {
        JsonObject reply = new JsonObject();
        // An unknown order and any status other than 6 both give success false.
        boolean onWay = order != null && order.get("status_id").getAsInt() == 6;
        reply.addProperty("success", onWay);
        if (onWay) {
            JsonObject delivery = order.getAsJsonObject("delivery_details");
            JsonObject route = new JsonObject();
            route.add("origin_lat", restaurant.get("latitude"));
            route.add("origin_lng", restaurant.get("longitude"));
            // The destination is the pair of strings placeOrder stored, or null where the order
            // had none.
            route.add("dest_lat", delivery.get("latitude"));
            route.add("dest_lng", delivery.get("longitude"));
            reply.add("Data", route);
        } else {
            // A new order, for instance, gives "Order is Pending".
            reply.addProperty("message", order == null ? "No such order" : "Order is " + str(order, "status"));
        }
        return reply;
    }

    /**
     * A Directions reply for origin and destination: one route of one leg in two straight steps
     * via the corner (origin latitude, destination longitude), at a fixed speed.
     */
    private void directions(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        double[] a = point(q.get("origin"));
        double[] b = point(q.get("destination"));
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        // A missing or unreadable origin or destination still answers HTTP 200, with
        // INVALID_REQUEST and no routes.
        if (a == null || b == null) {
            reply.addProperty("status", "INVALID_REQUEST");
        } else {
            // First along the origin's latitude to the destination's longitude, then along that
            // longitude to the destination: origin (0,0) and destination (1,2) go via (0,2).
            double[][] via = {a, {a[0], b[1]}, b};
            JsonArray steps = new JsonArray();
            for (int s = 0; s < 2; s++) {
                List<double[]> points = new ArrayList<>();
                // Five evenly spaced points per step, both ends included: from (0,0) to (0,2) the
                // longitudes are 0, 0.5, 1, 1.5 and 2.
                for (int i = 0; i <= 4; i++) {
                    points.add(new double[]{via[s][0] + (via[s + 1][0] - via[s][0]) * i / 4,
                            via[s][1] + (via[s + 1][1] - via[s][1]) * i / 4});
                }
                // Each step's distance is the great-circle length between its two corners.
                JsonObject step = span(haversine(via[s], via[s + 1]));
                step.add("polyline", polyline(points));
                steps.add(step);
            }
            JsonObject leg = new JsonObject();
            leg.add("start_location", location(a));
            leg.add("end_location", location(b));
            leg.add("steps", steps);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            routes.add(route);
            reply.addProperty("status", "OK");
        }
        reply.add("routes", routes);
        send(ex, 200, reply);
    }

    private static double[] point(String latLng) {
        try {
            // Expects "lat,lng"; a null string, too few parts or a non-number throws, and the
            // catch turns that into null.
            String[] parts = latLng.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        // 6371000 is the Earth's mean radius in metres, so the result is in metres; one degree of
        // latitude comes to about 111195 m.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A step's distance and duration texts. */
    private static JsonObject span(double metres) {
        JsonObject o = new JsonObject();
        // At 30 km/h, 2500 m takes 300 s and shows as "2.5 km" and "5 mins"; 400 m takes 48 s,
        // rounds to 1 min and shows as "400 m".
        long seconds = Math.round(metres / SPEED);
        // At least one minute, even for a step of zero length.
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        o.add("distance", textValue(metres < 1000 ? Math.round(metres) + " m"
                : String.format(Locale.US, "%.1f km", metres / 1000)));
        o.add("duration", textValue(minutes + (minutes == 1 ? " min" : " mins")));
        return o;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static JsonObject textValue(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        return o;
    }

    /** Google's encoded polyline: deltas in 1e-5 degrees, zig-zag signed, 5-bit chunks plus 63. */
    private static JsonObject polyline(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            // Each coordinate is rounded to whole 1e-5 degrees before deltas are taken, so
            // rounding errors do not add up along the line.
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            // The first point's deltas are taken from (0, 0), so that point is encoded in full.
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                // Zig-zag: the left shift frees the low bit for the sign and negatives are
                // inverted, so 1 becomes 2 and -1 becomes 1.
                v = v < 0 ? ~(v << 1) : v << 1;
                // Low 5 bits go first, each chunk except the last flagged with 0x20: 80 gives 16,
                // sent as 'o', then 2, sent as 'A'. A delta of +1 alone becomes 'A', -1 becomes
                // '@' and 0 becomes '?'.
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject o = new JsonObject();
        o.addProperty("points", sb.toString());
        return o;
    }

    private static String str(JsonObject o, String key) {
        // A missing key or JSON null gives null; numbers come back as text, so 5 gives "5". An
        // object or array here makes getAsString throw, which api answers as 500.
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject data(JsonElement payload) {
        JsonObject o = new JsonObject();
        // Wraps a payload as {"Data": payload}, the envelope the read services reply with.
        o.add("Data", payload);
        return o;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        // Raw form, so an encoded & or = inside a value does not split it before decoding.
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs without '=' or with an empty name are skipped, and a repeated name keeps
                // its last value. Decoding turns + into a space and %2C into a comma.
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, JsonElement reply) throws IOException {
        // The length is counted in UTF-8 bytes, not characters, so the fixed Content-Length
        // matches the body for non-ASCII text.
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
