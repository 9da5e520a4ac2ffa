/*
 * Stand-in back end of the maps part: the place search the map SDKs' search services answer
 * (AMap PoiSearch, Baidu PoiSearch, Tencent lbssearch). Places live in the seed under "maps.places"; the marker
 * icons an applet names by URL under "maps.icons".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class MapsRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        // A marker icon: /maps/icon/<name>, a PNG of the seed's size drawn as a disc of its colour; an unknown name fails.
        server.on("/maps/icon/*", request -> {
            String name = request.path.substring("/maps/icon/".length());
            for (JsonElement element : server.list("maps.icons")) {
                JsonObject icon = element.getAsJsonObject();
                if (icon.get("name").getAsString().equals(name)) {
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(icon.get("width").getAsInt(),
                            icon.get("height").getAsInt(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
                    java.awt.Graphics2D g = image.createGraphics();
                    g.setColor(java.awt.Color.decode(icon.get("color").getAsString()));
                    g.fillOval(0, 0, image.getWidth(), image.getHeight());
                    g.dispose();
                    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(image, "png", png);
                    return png.toByteArray();
                }
            }
            throw new java.io.FileNotFoundException(name);
        });
        // keywords: words the name or address must hold (empty: any); types: "|"-separated categories, one must
        // match (empty: any); location "lat,lng" with radius in metres limits to places that near; page from 1.
        server.on("/maps/place/search", request -> {
            String keywords = request.param("keywords", "").trim().toLowerCase(Locale.ROOT);
            String types = request.param("types", "").trim();
            int page = Math.max(1, request.intParam("page", 1));
            int pageSize = Math.max(1, request.intParam("pageSize", 20));
            double[] center = parseLocation(request.param("location", ""));
            int radius = request.intParam("radius", 0);
            JsonArray matched = new JsonArray();
            for (JsonElement element : server.list("maps.places")) {
                JsonObject place = element.getAsJsonObject();
                if (!keywords.isEmpty()) {
                    String text = (place.get("name").getAsString() + " " + place.get("address").getAsString()).toLowerCase(Locale.ROOT);
                    if (!text.contains(keywords)) {
                        continue;
                    }
                }
                if (!types.isEmpty() && !matchesType(place, types)) {
                    continue;
                }
                if (center != null && radius > 0 && distance(center[0], center[1],
                        place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()) > radius) {
                    continue;
                }
                matched.add(place);
            }
            List<JsonElement> items = StubServer.page(matched, page, pageSize);
            JsonObject result = new JsonObject();
            result.addProperty("status", 0);
            result.addProperty("count", matched.size());
            result.addProperty("pageCount", (matched.size() + pageSize - 1) / pageSize);
            JsonArray pois = new JsonArray();
            items.forEach(pois::add);
            result.add("pois", pois);
            return result;
        });
        // A bus line by its name (keywords) in a city: its stations in order and its service times (Baidu BusLineSearch).
        server.on("/maps/busline/search", request -> {
            JsonArray lines = new JsonArray();
            for (JsonElement line : server.list("maps.buslines")) {
                JsonObject l = line.getAsJsonObject();
                if (l.get("name").getAsString().equals(request.param("keywords", "").trim())
                        && (request.param("city", "").isEmpty() || l.get("city").getAsString().equals(request.param("city", "")))) {
                    lines.add(l);
                }
            }
            JsonObject result = new JsonObject();
            result.add("lines", lines);
            return result;
        });
        // Reverse geocoding: the places within radius metres of location, nearest first, paged; city is that of
        // the nearest place of all (the city the point lies in).
        server.on("/maps/geocode/reverse", request -> {
            double[] center = parseLocation(request.param("location", ""));
            if (center == null) {
                JsonObject error = new JsonObject();
                error.addProperty("status", 1);
                error.addProperty("message", "location is required");
                return error;
            }
            int page = Math.max(1, request.intParam("page", 1));
            int pageSize = Math.max(1, request.intParam("pageSize", 20));
            int radius = request.intParam("radius", 1000);
            List<JsonObject> near = new ArrayList<>();
            JsonObject nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (JsonElement element : server.list("maps.places")) {
                JsonObject place = element.getAsJsonObject();
                double d = distance(center[0], center[1], place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
                if (d < nearestDistance) {
                    nearestDistance = d;
                    nearest = place;
                }
                if (d <= radius) {
                    near.add(place);
                }
            }
            near.sort(Comparator.comparingDouble(place -> distance(center[0], center[1],
                    place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble())));
            JsonArray sorted = new JsonArray();
            near.forEach(sorted::add);
            JsonObject result = new JsonObject();
            result.addProperty("status", 0);
            result.addProperty("count", sorted.size());
            result.addProperty("pageCount", (sorted.size() + pageSize - 1) / pageSize);
            if (nearest != null) {
                result.addProperty("province", nearest.get("province").getAsString());
                result.addProperty("city", nearest.get("city").getAsString());
                result.addProperty("district", nearest.get("district").getAsString());
            }
            JsonArray pois = new JsonArray();
            StubServer.page(sorted, page, pageSize).forEach(pois::add);
            result.add("pois", pois);
            return result;
        });
    }

    private static boolean matchesType(JsonObject place, String types) {
        String type = place.has("type") ? place.get("type").getAsString() : "";
        for (String wanted : types.split("\\|")) {
            if (!wanted.isEmpty() && type.contains(wanted)) {
                return true;
            }
        }
        return false;
    }

    private static double[] parseLocation(String value) {
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
