/*
 * Stand-in back end of the factory screens (com.zenbefen.android.factory): their endpoints, answered
 * from the seed content in stubs/server/data/factory.json by the request's parameters.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class FactoryRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        moments(server);
        harvest(server);
        userCenter(server);
        shortVideo(server);
        comments(server);
        shortVideo8(server);
        communityBackup(server);
        momentsRelease(server);
        myEvents(server);
        imMembers(server);
        contacts(server);
        memberCentre(server);
        xyLogin(server);
        hotLineHome(server);
        communityPosts(server);
        uniStore(server);
        siteAndBusDetails(server);
        followsReportsAndLikes(server);
        replies(server, "/factory/hotline", "factory.hotline.comments", "factory.hotline.posts");
        replies(server, "/factory/event", "factory.event.comments", null);
        // community: a report on a post (post_id, content = reason) with its attached files
        server.on("/factory/community/complain", request -> {
            java.util.Map<String, String> fields = new java.util.HashMap<>(request.params);
            fields.putAll(multipartFields(request));
            JsonObject complaint = new JsonObject();
            complaint.addProperty("post_id", fields.getOrDefault("post_id", ""));
            complaint.addProperty("content", fields.getOrDefault("content", ""));
            complaint.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            complaint.add("files", multipartFiles(request));
            server.list("factory.community.complaints").add(complaint);
            JsonObject answer = new JsonObject();
            answer.addProperty("notice", "举报成功");
            return answer;
        });
        // programme search: column_name = search word (matched in name, programme and brief), offset/count paging
        server.on("/factory/vod/search", request -> {
            String word = request.param("column_name", "").trim();
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("factory.vod")) {
                JsonObject vod = item.getAsJsonObject();
                if (word.isEmpty() || text(vod, "name").contains(word) || text(vod, "father_name").contains(word)
                        || text(vod, "brief").contains(word)) {
                    found.add(vod);
                }
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // list 12: the 24-hour column's share data, and its items newest first from offset on
        server.on("/factory/mix12/column", request -> server.seed("factory.mix12.column"));
        server.on("/factory/mix12/hourly", request -> {
            java.util.List<JsonElement> items = new java.util.ArrayList<>();
            server.list("factory.mix12.hourly").forEach(items::add);
            items.sort((a, b) -> Long.compare(Long.parseLong(text(b.getAsJsonObject(), "publish_time")),
                    Long.parseLong(text(a.getAsJsonObject(), "publish_time"))));
            JsonArray sorted = new JsonArray();
            items.forEach(sorted::add);
            return slice(sorted, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // list 12: the cities of the city picker
        server.on("/factory/mix12/cities", request -> data(server.list("factory.mix12.cities")));
        // bus: a member's followed lines (member_id), the lines by id (ids), follow/unfollow (post)
        server.on("/factory/bus/followed", request -> {
            String member = request.param("member_id", "");
            return data(where(server.list("factory.bus.follows"), "member_id", member));
        });
        server.on("/factory/bus/followed_info", request -> {
            java.util.List<String> ids = java.util.Arrays.asList(request.param("ids", "").split(","));
            JsonArray lines = new JsonArray();
            for (JsonElement l : server.list("factory.bus.lines")) {
                JsonObject line = l.getAsJsonObject().deepCopy();
                if (!ids.contains(text(line, "ID"))) continue;
                JsonObject station = station(server, text(line, "STATION"));
                if (station != null) {
                    line.addProperty("STATION_NAME", text(station, "STATION_NAME"));
                    line.addProperty("STATION_ID", text(station, "STATION_ID"));
                }
                lines.add(line);
            }
            JsonObject answer = new JsonObject();
            answer.add("result", lines);
            return answer;
        });
        server.on("/factory/bus/follow", request -> {
            JsonObject f = new JsonObject();
            f.addProperty("member_id", request.param("member_id", ""));
            f.addProperty("line_distance_id", request.param("line_distance_id", request.param("id", "")));
            server.list("factory.bus.follows").add(f);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            return answer;
        });
        // bus stations near lat/lon, nearest first, each with its lines and their coming buses
        server.on("/factory/bus/nearby", request -> {
            double lat = Double.parseDouble(request.param("lat", "0")), lon = Double.parseDouble(request.param("lon", "0"));
            java.util.List<JsonObject> stations = new java.util.ArrayList<>();
            for (JsonElement s : server.list("factory.bus.stations")) {
                JsonObject st = s.getAsJsonObject().deepCopy();
                double km = km(lat, lon, Double.parseDouble(text(st, "LOCATION_Y")), Double.parseDouble(text(st, "LOCATION_X")));
                st.addProperty("DISTANCE", String.valueOf(Math.round(km * 1000)));
                st.add("LINE", where(server.list("factory.bus.lines"), "STATION", text(st, "STATION_ID")));
                stations.add(st);
            }
            stations.sort(java.util.Comparator.comparingLong(st -> Long.parseLong(text(st, "DISTANCE"))));
            JsonArray groups = new JsonArray();
            for (JsonObject st : stations) {
                JsonArray group = new JsonArray();
                group.add(st);
                groups.add(group);
            }
            JsonObject answer = new JsonObject();
            answer.add("result", groups);
            return answer;
        });
        // wisdom map: store categories, a member's home/company addresses (set by post, one per type),
        // stores by category or keyword (nearest first from baidu_latitude/longitude), a member's collected
        // stores, message tabs and their messages by push_sort_id (page/count)
        server.on("/factory/map/classify", request -> data(server.list("factory.map.classify")));
        server.on("/factory/map/address", request -> {
            return data(where(server.list("factory.map.addresses"), "member_id", request.param("member_id", "")));
        });
        server.on("/factory/map/address/set", request -> {
            JsonArray all = server.list("factory.map.addresses");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject a = all.get(i).getAsJsonObject();
                if (text(a, "member_id").equals(request.param("member_id", "")) && text(a, "type").equals(request.param("type", ""))) {
                    all.remove(i);
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", "a" + System.nanoTime());
            for (String key : new String[]{"member_id", "title", "address", "baidu_latitude", "baidu_longitude", "type", "remark"}) {
                a.addProperty(key, request.param(key, ""));
            }
            all.add(a);
            return data(a);
        });
        server.on("/factory/map/stores", request -> {
            String sort = request.param("sort_id", ""), word = request.param("keyword", "");
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement s : server.list("factory.map.stores")) {
                JsonObject store = s.getAsJsonObject().deepCopy();
                if (!sort.isEmpty() && !text(store, "sort_id").equals(sort)) continue;
                if (!word.isEmpty() && !text(store, "title").contains(word) && !text(store, "address").contains(word)) continue;
                if (!request.param("baidu_latitude", "").isEmpty()) {
                    double lat = Double.parseDouble(request.param("baidu_latitude", "0"));
                    double lon = Double.parseDouble(request.param("baidu_longitude", "0"));
                    store.addProperty("distance", km(lat, lon, Double.parseDouble(text(store, "baidu_latitude")),
                            Double.parseDouble(text(store, "baidu_longitude"))));
                }
                found.add(store);
            }
            found.sort(java.util.Comparator.comparingDouble(s -> s.has("distance") ? s.get("distance").getAsDouble() : 0));
            JsonArray list = new JsonArray();
            found.forEach(list::add);
            return data(list);
        });
        server.on("/factory/map/collect", request -> {
            JsonArray mine = new JsonArray();
            for (JsonElement c : where(server.list("factory.map.collects"), "member_id", request.param("member_id", ""))) {
                mine.addAll(where(server.list("factory.map.stores"), "id", text(c.getAsJsonObject(), "id")));
            }
            return data(mine);
        });
        server.on("/factory/map/msg_type", request -> data(server.list("factory.map.msg_types")));
        server.on("/factory/map/notifications", request -> {
            JsonArray sorted = where(server.list("factory.map.notifications"), "push_sort", request.param("push_sort_id", ""));
            JsonArray page = new JsonArray();
            StubServer.page(sorted, request.intParam("page", 1), request.intParam("count", 10)).forEach(page::add);
            return data(page);
        });
        // theatre: the column's sections, and the hot list by page (page counts from 1, 3 a page)
        server.on("/factory/theatre/column", request -> {
            JsonObject answer = new JsonObject();
            answer.add("list", server.list("factory.theatre.sections"));
            return answer;
        });
        // event: a member's notices of one type (ed_userid, noticetype), newest first, offset/count paging
        server.on("/factory/event/notices", request -> {
            String user = request.param("ed_userid", ""), type = request.param("noticetype", "");
            java.util.List<JsonElement> mine = new java.util.ArrayList<>();
            for (JsonElement n : server.list("factory.event.notices")) {
                JsonObject notice = n.getAsJsonObject();
                if (text(notice, "ed_userid").equals(user) && text(notice, "noticetype").equals(type)) mine.add(n);
            }
            mine.sort((a, b) -> text(b.getAsJsonObject(), "create_time").compareTo(text(a.getAsJsonObject(), "create_time")));
            JsonArray sorted = new JsonArray();
            mine.forEach(sorted::add);
            return slice(sorted, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // hot line: one department (forum_id), and its questions newest first with offset/count paging
        server.on("/factory/hotline/department", request -> {
            for (JsonElement item : server.list("factory.hotline.departments")) {
                if (text(item.getAsJsonObject(), "id").equals(request.param("forum_id", ""))) return item;
            }
            return new JsonObject();
        });
        server.on("/factory/hotline/posts", request -> {
            java.util.List<JsonElement> found = new java.util.ArrayList<>();
            // post_fid: the replies kept under that question, oldest first (order_type=desc: newest first)
            if (!request.param("post_fid", "").isEmpty()) {
                for (JsonElement item : server.list("factory.hotline.comments")) {
                    if (text(item.getAsJsonObject(), "post_id").equals(request.param("post_fid", ""))) found.add(item);
                }
                found.sort((a, b) -> text(a.getAsJsonObject(), "create_time").compareTo(text(b.getAsJsonObject(), "create_time")));
                if ("desc".equals(request.param("order_type", ""))) java.util.Collections.reverse(found);
                JsonArray replies = new JsonArray();
                found.forEach(replies::add);
                return slice(replies, request.intParam("offset", 0), request.intParam("count", 20));
            }
            for (JsonElement item : server.list("factory.hotline.posts")) {
                if (text(item.getAsJsonObject(), "forum_id").equals(request.param("forum_id", ""))) found.add(item);
            }
            found.sort((a, b) -> text(b.getAsJsonObject(), "create_time").compareTo(text(a.getAsJsonObject(), "create_time")));
            JsonArray sorted = new JsonArray();
            found.forEach(sorted::add);
            return slice(sorted, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // hot line: one question (post_id), its praise (op=del takes it back) and its comments, oldest first
        server.on("/factory/hotline/post", request -> {
            for (JsonElement item : server.list("factory.hotline.posts")) {
                if (text(item.getAsJsonObject(), "id").equals(request.param("post_id", ""))) return item;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ErrorCode", "NO_DATA");
            return answer;
        });
        server.on("/factory/hotline/praise", request -> {
            for (JsonElement item : server.list("factory.hotline.posts")) {
                JsonObject post = item.getAsJsonObject();
                if (text(post, "id").equals(request.param("post_id", ""))) {
                    int n = Integer.parseInt(text(post, "praise_num").isEmpty() ? "0" : text(post, "praise_num"));
                    post.addProperty("praise_num", String.valueOf(Math.max(0, n + ("del".equals(request.param("op", "")) ? -1 : 1))));
                    return post;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ErrorCode", "NO_DATA");
            return answer;
        });
        // hot line: the official answers and follow-ups on one question (post_id), in the order given
        server.on("/factory/hotline/questions", request -> where(server.list("factory.hotline.questions"), "post_id", request.param("post_id", "")));
        server.on("/factory/hotline/comments", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("factory.hotline.comments")) {
                if (text(item.getAsJsonObject(), "post_id").equals(request.param("post_id", ""))) found.add(item);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // community: the users who reported a post (post_id), offset paging
        server.on("/factory/community/reports", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("factory.community.reports")) {
                if (text(item.getAsJsonObject(), "post_id").equals(request.param("post_id", ""))) found.add(item);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // hot line: the departments under fid (top level without fid), offset/count paging
        server.on("/factory/hotline/departments", request -> {
            String fid = request.param("fid", "");
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("factory.hotline.departments")) {
                if (text(item.getAsJsonObject(), "fid").equals(fid)) found.add(item);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        server.on("/factory/theatre/hot", request -> {
            JsonArray page = new JsonArray();
            StubServer.page(server.list("factory.theatre.hot"), request.intParam("page", 1), 3).forEach(page::add);
            return page;
        });
    }

    /** Moments (圈子): users, plates, notices, posts by user or plate, comments and praises posted on posts. */
    static void moments(StubServer server) {
        // a user's home page head: the user (user_id) with the number of their posts
        server.on("/factory/moments/user", request -> {
            String id = request.param("user_id", "");
            for (JsonElement u : server.list("factory.moments.users")) {
                if (!text(u.getAsJsonObject(), "user_id").equals(id)) continue;
                JsonObject user = u.getAsJsonObject().deepCopy(), member = caller(server, request);
                // a signed-in caller sees whether they follow the user
                if (member != null) user.addProperty("is_care", where(where(server.list("factory.moments.cares"),
                        "user_id", text(member, "member_id")), "uorf_id", id).size() > 0 ? "1" : "0");
                return user;
            }
            JsonObject none = new JsonObject();
            none.addProperty("ErrorCode", "no_user");
            return none;
        });
        // posts, newest first, of one user (user_id) or one plate (forum_id; "0" = all, "1" = hot first), offset/count paging
        server.on("/factory/moments/list", request -> {
            String user = request.param("user_id", ""), forum = request.param("forum_id", "");
            java.util.List<JsonElement> found = new java.util.ArrayList<>();
            for (JsonElement p : server.list("factory.moments.posts")) {
                JsonObject post = p.getAsJsonObject();
                if (!user.isEmpty() && !text(post, "user_id").equals(user)) continue;
                if (!forum.isEmpty() && !forum.equals("0") && !forum.equals("1") && !text(post, "forum_id").equals(forum)) continue;
                found.add(post);
            }
            found.sort((a, b) -> Long.compare(Long.parseLong(text(b.getAsJsonObject(), "create_time")),
                    Long.parseLong(text(a.getAsJsonObject(), "create_time"))));
            if (forum.equals("1")) found.sort((a, b) -> text(b.getAsJsonObject(), "is_hot").compareTo(text(a.getAsJsonObject(), "is_hot")));
            JsonArray sorted = new JsonArray();
            found.forEach(sorted::add);
            return slice(sorted, request.intParam("offset", 0), request.intParam("count", 10));
        });
        server.on("/factory/moments/forums", request -> slice(server.list("factory.moments.forums"), request.intParam("offset", 0), request.intParam("count", 20)));
        // the plate's notice (forum_id)
        server.on("/factory/moments/announcement", request -> {
            JsonArray found = new JsonArray();
            for (JsonElement a : server.list("factory.moments.announcements")) {
                if (text(a.getAsJsonObject(), "forum_id").equals(request.param("forum_id", ""))) found.add(a);
            }
            return found;
        });
        // a comment (content) on a post (post_id), kept in the post's comments
        server.on("/factory/moments/comment", request -> {
            JsonObject post = momentsPost(server, request.param("post_id", ""));
            String content = request.param("content", "");
            JsonObject answer = new JsonObject();
            if (post == null || content.isEmpty()) {
                answer.addProperty("ErrorCode", "no_post");
                return answer;
            }
            if (!post.has("comment")) post.add("comment", new JsonArray());
            JsonArray comments = post.getAsJsonArray("comment");
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(700 + comments.size()));
            c.addProperty("comment_id", String.valueOf(700 + comments.size()));
            c.addProperty("content", content);
            c.addProperty("user_id", request.param("user_id", "0"));
            c.addProperty("user_name", request.param("user_name", "我"));
            c.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            comments.add(c);
            post.addProperty("comment_num", String.valueOf(comments.size()));
            answer.addProperty("id", text(c, "id"));
            return answer;
        });
        // a praise (or its undoing with op=del) of a post (post_id)
        server.on("/factory/moments/praise", request -> {
            JsonObject post = momentsPost(server, request.param("post_id", ""));
            JsonObject answer = new JsonObject();
            if (post == null) {
                answer.addProperty("ErrorCode", "no_post");
                return answer;
            }
            int n = Integer.parseInt(text(post, "praise_num").isEmpty() ? "0" : text(post, "praise_num"));
            boolean cancel = request.param("op", "").equals("del");
            n = Math.max(0, n + (cancel ? -1 : 1));
            post.addProperty("praise_num", String.valueOf(n));
            post.addProperty("is_praised", cancel ? "0" : "1");
            answer.addProperty("praise_num", String.valueOf(n));
            return answer;
        });
    }

    /** Harvest (subscription accounts): their sorts, the accounts of a sort or the subscribed ones, subscribing. */
    static void harvest(StubServer server) {
        server.on("/factory/harvest/sorts", request -> server.list("factory.harvest.sorts"));
        // accounts of a sort (sort_id), or the subscribed ones (mine=1), offset/count paging
        server.on("/factory/harvest/sites", request -> {
            String sort = request.param("sort_id", "");
            boolean mine = request.param("mine", "").equals("1");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.harvest.sites")) {
                JsonObject site = e.getAsJsonObject();
                if (mine && !text(site, "is_subscribe").equals("1")) continue;
                if (!mine && !sort.isEmpty() && !text(site, "sort_id").equals(sort)) continue;
                found.add(site);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // subscribe to a site (site_id), or cancel (cancel=1); the fans count follows
        server.on("/factory/harvest/subscribe", request -> {
            boolean cancel = request.param("cancel", "").equals("1");
            JsonObject answer = new JsonObject();
            for (JsonElement e : server.list("factory.harvest.sites")) {
                JsonObject site = e.getAsJsonObject();
                if (!text(site, "site_id").equals(request.param("site_id", ""))) continue;
                boolean was = text(site, "is_subscribe").equals("1");
                if (was == cancel) {
                    int fans = Integer.parseInt(text(site, "fans_num").isEmpty() ? "0" : text(site, "fans_num"));
                    site.addProperty("fans_num", String.valueOf(Math.max(0, fans + (cancel ? -1 : 1))));
                }
                site.addProperty("is_subscribe", cancel ? "0" : "1");
                answer.addProperty("is_subscribe", cancel ? "0" : "1");
                return answer;
            }
            answer.addProperty("ErrorCode", "no_site");
            return answer;
        });
        // on-demand programmes of a column (column_id), of one day when starttime/endtime ("yyyy-MM-dd HH:mm:ss") are given; offset/count paging
        server.on("/factory/mixmedia/vod", request -> {
            String column = request.param("column_id", "");
            String start = request.param("starttime", ""), end = request.param("endtime", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.mixmedia.vod")) {
                JsonObject v = e.getAsJsonObject();
                if (!column.isEmpty() && !text(v, "column_id").equals(column)) continue;
                String time = text(v, "publish_time");
                if (!start.isEmpty() && time.compareTo(start) < 0) continue;
                if (!end.isEmpty() && time.compareTo(end) > 0) continue;
                found.add(v);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // the radio pick page: radio channels (audio_only 1) with the programme on air now, and per pick tag its column's on-demand programmes
        server.on("/factory/mixmedia/audio_pick", request -> {
            String now = java.time.LocalTime.now().toString().substring(0, 5);
            JsonArray live = new JsonArray();
            for (JsonElement e : server.list("factory.mixmedia.channels")) {
                JsonObject c = e.getAsJsonObject();
                if (!text(c, "audio_only").equals("1")) continue;
                JsonObject item = c.deepCopy();
                item.addProperty("program", "");
                for (JsonElement pe : server.list("factory.mixmedia.programs")) {
                    JsonObject p = pe.getAsJsonObject();
                    if (text(p, "channel_id").equals(text(c, "id"))
                            && text(p, "start_time").compareTo(now) <= 0 && now.compareTo(text(p, "end_time")) < 0) {
                        item.addProperty("program", text(p, "theme"));
                    }
                }
                live.add(item);
            }
            JsonArray tags = new JsonArray();
            for (JsonElement e : server.list("factory.mixmedia.pick_tags")) {
                JsonObject tag = e.getAsJsonObject().deepCopy();
                JsonArray lists = new JsonArray();
                for (JsonElement v : server.list("factory.mixmedia.vod")) {
                    if (text(v.getAsJsonObject(), "column_id").equals(text(tag, "id"))) lists.add(v);
                }
                tag.add("lists", lists);
                tags.add(tag);
            }
            JsonObject answer = new JsonObject();
            answer.add("liveList", live);
            answer.add("vodList", tags);
            return answer;
        });
        // on-demand columns under a parent column (fid; the top ones when none is given); offset/count paging
        server.on("/factory/mixmedia/columns", request -> {
            String fid = request.param("fid", "0");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.mixmedia.columns")) {
                if (text(e.getAsJsonObject(), "father_id").equals(fid.isEmpty() ? "0" : fid)) found.add(e);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // live channels, radio ones (audio_only 1) left out when is_audio=0
        server.on("/factory/mixmedia/channels", request -> {
            boolean noAudio = request.param("is_audio", "").equals("0");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.mixmedia.channels")) {
                if (noAudio && text(e.getAsJsonObject(), "audio_only").equals("1")) continue;
                found.add(e);
            }
            return found;
        });
        // a channel's (channel_id) schedule of a day (zone: 0 today, -1 yesterday, ...), dated that day;
        // today's programme on air now is marked zhi_play 1
        server.on("/factory/mixmedia/programs", request -> {
            String channel = request.param("channel_id", "");
            int zone = request.intParam("zone", 0);
            java.time.LocalDate day = java.time.LocalDate.now().plusDays(zone);
            String now = java.time.LocalTime.now().toString().substring(0, 5);
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.mixmedia.programs")) {
                JsonObject p = e.getAsJsonObject();
                if (!text(p, "channel_id").equals(channel)) continue;
                JsonObject item = p.deepCopy();
                item.addProperty("dates", day.toString());
                boolean onAir = zone == 0 && text(p, "start_time").compareTo(now) <= 0 && now.compareTo(text(p, "end_time")) < 0;
                item.addProperty("zhi_play", onAir ? "1" : "0");
                item.addProperty("display", "1");
                found.add(item);
            }
            return found;
        });
        // one account: /factory/harvest/site/<site_id>, as {"data": {...}}
        server.on("/factory/harvest/site/*", request -> {
            String id = request.path.substring(request.path.lastIndexOf('/') + 1);
            JsonArray found = where(server.list("factory.harvest.sites"), "site_id", id);
            JsonObject answer = new JsonObject();
            if (found.size() > 0) answer.add("data", found.get(0));
            return answer;
        });
        // an account's columns (site_id)
        server.on("/factory/harvest/columns", request ->
                where(server.list("factory.harvest.columns"), "site_id", request.param("site_id", "")));
        // contents of an account (site_id) and column (column_id), or the hot ones; offset/count paging
        server.on("/factory/harvest/contents", request -> {
            String site = request.param("site_id", ""), column = request.param("column_id", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.harvest.contents")) {
                JsonObject c = e.getAsJsonObject();
                if (!site.isEmpty() && !text(c, "site_id").equals(site)) continue;
                if (!column.isEmpty() && !text(c, "column_id").equals(column)) continue;
                found.add(c);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
    }

    /** User centre 20: workplaces whose name holds the search word (name), as {"list": {"data": [...]}}. */
    static void userCenter(StubServer server) {
        server.on("/factory/usercenter/workplaces", request -> {
            String word = request.param("name", "").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.usercenter.workplaces")) {
                if (!word.isEmpty() && text(e.getAsJsonObject(), "Name").contains(word)) found.add(e);
            }
            JsonObject list = new JsonObject();
            list.add("data", found);
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
    }

    /** Short video 4: the topics ({"data": [...]}), and videos of a topic (sort_id) or a user (user_id), offset/count paging. */
    static void shortVideo(StubServer server) {
        server.on("/factory/shortvideo/sorts", request -> data(server.list("factory.shortvideo.sorts")));
        server.on("/factory/shortvideo/videos", request -> {
            String sort = request.param("sort_id", ""), user = request.param("user_id", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.shortvideo.videos")) {
                JsonObject v = e.getAsJsonObject();
                if (!sort.isEmpty() && !text(v, "sort_id").equals(sort)) continue;
                if (!user.isEmpty() && !text(v, "user_id").equals(user)) continue;
                found.add(v);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
    }

    /**
     * Comments on a content (content_id): the list newest first from offset on, the count, and a new
     * comment (post), which the next list and count hold; the answer says it is shown (state 1).
     */
    static void comments(StubServer server) {
        server.on("/factory/comment/list", request -> {
            String content = request.param("content_id", request.param("cid", ""));
            JsonArray found = where(server.list("factory.comments"), "content_id", content);
            JsonArray newest = new JsonArray();
            for (int i = found.size() - 1; i >= 0; i--) newest.add(found.get(i));
            return data(slice(newest, request.intParam("offset", 0), request.intParam("count", 20)));
        });
        server.on("/factory/comment/count", request -> {
            String content = request.param("content_id", request.param("cid", ""));
            JsonObject count = new JsonObject();
            count.addProperty("count", where(server.list("factory.comments"), "content_id", content).size());
            return data(count);
        });
        server.on("/factory/comment/add", request -> {
            JsonArray all = server.list("factory.comments");
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(9000 + all.size()));
            c.addProperty("content_id", request.param("content_id", request.param("contentid", "")));
            c.addProperty("content", request.param("content", ""));
            c.addProperty("userName", request.param("user_name", "网友"));
            c.addProperty("pubTime", "刚刚");
            if (!request.param("fid", "").isEmpty()) c.addProperty("ori_content", request.param("fid", ""));
            all.add(c);
            JsonObject score = new JsonObject();
            score.addProperty("state", "1");
            score.addProperty("copywriting_credit", "0");
            JsonArray answer = new JsonArray();
            answer.add(score);
            return data(answer);
        });
    }

    /** Short video 8: the home's columns, the videos of a column (column_id), offset/count paging, and one video by id. */
    static void shortVideo8(StubServer server) {
        server.on("/factory/shortvideo8/columns", request -> server.list("factory.shortvideo8.columns"));
        server.on("/factory/shortvideo8/videos", request -> {
            String column = request.param("column_id", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : server.list("factory.shortvideo8.videos")) {
                if (column.isEmpty() || text(e.getAsJsonObject(), "column_id").equals(column)) found.add(e);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        server.on("/factory/shortvideo8/video", request -> where(server.list("factory.shortvideo8.videos"), "id", request.param("id", "")));
    }

    /** Community: the support group's backup groups from offset on (offset counts groups). */
    static void communityBackup(StubServer server) {
        server.on("/factory/community/backup", request -> slice(server.list("factory.community.backup"), request.intParam("offset", 0), 20));
    }

    /**
     * Moments 2: a new post (content, forum_id, address; form or multipart fields), newest in the
     * list from then on; the answer's notice says it is out.
     */
    static void momentsRelease(StubServer server) {
        server.on("/factory/moments/release", request -> {
            java.util.Map<String, String> fields = new java.util.HashMap<>(request.params);
            fields.putAll(multipartFields(request));
            JsonArray posts = server.list("factory.moments.posts");
            JsonObject post = new JsonObject();
            post.addProperty("id", String.valueOf(5000 + posts.size()));
            post.addProperty("title", "");
            post.addProperty("content", fields.getOrDefault("content", ""));
            post.addProperty("content_html", "");
            post.addProperty("user_id", fields.getOrDefault("member_id", ""));
            post.addProperty("user_name", "网友");
            String forum = fields.getOrDefault("forum_id", "");
            post.addProperty("forum_id", forum);
            JsonArray forums = where(server.list("factory.moments.forums"), "id", forum);
            post.addProperty("forum_name", forums.size() == 0 ? "" : text(forums.get(0).getAsJsonObject(), "title"));
            post.addProperty("address", fields.getOrDefault("address", ""));
            post.addProperty("is_have_indexpic", "0");
            post.addProperty("is_have_video", "0");
            post.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            post.addProperty("is_activity", "0");
            post.addProperty("status", 1);
            post.addProperty("is_top", "0");
            post.addProperty("is_hot", "0");
            post.addProperty("is_essence", "0");
            post.addProperty("praise_num", "0");
            post.addProperty("comment_num", "0");
            post.addProperty("is_praised", "0");
            posts.add(post);
            JsonObject answer = new JsonObject();
            answer.addProperty("notice", "发布成功");
            return answer;
        });
    }

    /** The text fields of a multipart/form-data body (file parts are left out). */
    static java.util.Map<String, String> multipartFields(StubServer.Request request) {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        String type = request.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) return fields;
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            if (head.contains("filename=")) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            fields.put(m.group(1), new String(value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8));
        }
        return fields;
    }

    /**
     * A reply editor's two steps: reply_create keeps the reply (post_fid, content, type_id,
     * address; complete_status says whether files follow) and answers its id as order_id;
     * reply_update (post_id in the query or the body) keeps the posted files on that reply
     * (photos, videofiles, videoimages, audios with their bytes) and marks it complete.
     */
    static void replies(StubServer server, String prefix, String listKey, String parentKey) {
        server.on(prefix + "/reply_create", request -> {
            java.util.Map<String, String> fields = new java.util.HashMap<>(request.params);
            fields.putAll(multipartFields(request));
            if ("1".equals(fields.get("is_activity")) || "2".equals(fields.get("is_activity"))) return eventPost(server, fields);
            JsonArray replies = server.list(listKey);
            JsonObject reply = new JsonObject();
            String id = String.valueOf(9000 + replies.size());
            reply.addProperty("id", id);
            String parent = fields.getOrDefault("post_fid", "");
            reply.addProperty("post_id", parent);
            reply.addProperty("forum_id", fields.getOrDefault("forum_id", ""));
            reply.addProperty("type_id", fields.getOrDefault("type_id", ""));
            reply.addProperty("content", fields.getOrDefault("content", ""));
            reply.addProperty("address", fields.getOrDefault("address", ""));
            reply.addProperty("complete_status", fields.getOrDefault("complete_status", "1"));
            reply.addProperty("user_name", "网友");
            reply.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            reply.add("files", new JsonArray());
            replies.add(reply);
            if (parentKey != null) {
                for (JsonElement p : where(server.list(parentKey), "id", parent)) {
                    JsonObject post = p.getAsJsonObject();
                    String n = text(post, "comment_num");
                    post.addProperty("comment_num", String.valueOf((n.isEmpty() ? 0 : Integer.parseInt(n)) + 1));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("order_id", id);
            answer.addProperty("notice", "回复成功");
            return answer;
        });
        server.on(prefix + "/reply_update", request -> {
            java.util.Map<String, String> fields = new java.util.HashMap<>(request.params);
            fields.putAll(multipartFields(request));
            JsonArray found = where(server.list(listKey), "id", fields.getOrDefault("post_id", ""));
            if (found.size() == 0) found = where(server.list("factory.event.posts"), "id", fields.getOrDefault("post_id", ""));
            JsonObject answer = new JsonObject();
            if (found.size() == 0) {
                answer.addProperty("ErrorCode", "NO_DATA");
                answer.addProperty("ErrorText", "回复不存在");
                return answer;
            }
            JsonObject reply = found.get(0).getAsJsonObject();
            for (JsonElement f : multipartFiles(request)) reply.getAsJsonArray("files").add(f);
            if (fields.containsKey("audios_info[]")) reply.addProperty("audio_duration", fields.get("audios_info[]"));
            reply.addProperty("complete_status", "1");
            answer.addProperty("notice", "上传成功");
            return answer;
        });
    }

    /** The file parts of a multipart/form-data body: field, filename, size and the bytes (base64). */
    static JsonArray multipartFiles(StubServer.Request request) {
        JsonArray files = new JsonArray();
        String type = request.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) return files;
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find() || !file.find()) continue;
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            JsonObject f = new JsonObject();
            f.addProperty("field", name.group(1));
            f.addProperty("filename", file.group(1));
            f.addProperty("size", bytes.length);
            f.addProperty("data", java.util.Base64.getEncoder().encodeToString(bytes));
            files.add(f);
        }
        return files;
    }

    static JsonObject momentsPost(StubServer server, String id) {
        for (JsonElement p : server.list("factory.moments.posts")) {
            if (text(p.getAsJsonObject(), "id").equals(id)) return p.getAsJsonObject();
        }
        return null;
    }

    static JsonObject data(JsonElement list) {
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }

    static JsonObject station(StubServer server, String id) {
        JsonArray found = where(server.list("factory.bus.stations"), "STATION_ID", id);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The items whose key has the value. */
    static JsonArray where(JsonArray list, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : list) {
            if (text(item.getAsJsonObject(), key).equals(value)) found.add(item);
        }
        return found;
    }

    /** The distance in km between two points, near enough for a city (flat earth, 111 km a degree). */
    static double km(double lat, double lon, double lat2, double lon2) {
        double dy = (lat2 - lat) * 111.0;
        double dx = (lon2 - lon) * 111.0 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Events: a member's own event posts (by access_token; show_my, is_activity) and the events the member enrolled in, offset/count paging. */
    private static void myEvents(StubServer server) {
        server.on("/factory/event/my_posts", request -> {
            JsonArray mine = new JsonArray();
            for (JsonElement item : server.list("factory.event.posts")) {
                JsonObject post = item.getAsJsonObject();
                if (text(post, "access_token").equals(request.param("access_token", ""))
                        && (!"1".equals(request.param("is_activity", "")) || "1".equals(text(post, "is_activity")))) mine.add(post);
            }
            return slice(mine, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // the plates an event may be posted in, and the event types (category 2)
        server.on("/factory/event/forums", request -> server.list("factory.event.forums"));
        server.on("/factory/event/types", request -> server.list("factory.event.types"));
        server.on("/factory/event/my_enrolls", request -> {
            JsonArray mine = new JsonArray();
            for (JsonElement item : server.list("factory.event.enrolls")) {
                JsonObject enroll = item.getAsJsonObject();
                if (text(enroll, "access_token").equals(request.param("access_token", ""))) mine.add(enroll);
            }
            return slice(mine, request.intParam("offset", 0), request.intParam("count", 20));
        });
    }

    /**
     * A new event (is_activity 1) or vote (is_activity 2) posted to the create endpoint: kept among the
     * member's event posts (by access_token) with the form's fields (a vote's option titles in order
     * under "options"), waiting for its files when complete_status is 0.
     */
    static JsonObject eventPost(StubServer server, java.util.Map<String, String> fields) {
        JsonArray posts = server.list("factory.event.posts");
        String id = String.valueOf(9100 + posts.size());
        String token = fields.getOrDefault("access_token", "");
        String name = "网友";
        for (JsonElement m : where(server.list("factory.members"), "access_token", token)) name = text(m.getAsJsonObject(), "nick_name");
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("post_id", id);
        post.addProperty("access_token", token);
        post.addProperty("is_activity", fields.get("is_activity"));
        for (String key : new String[]{"forum_id", "type_id", "title", "content", "address", "start_time", "end_time", "enroll_deadline",
                "charge_type", "per_capita", "act_address", "act_baidu_latitude", "act_baidu_longitude", "person_limit", "is_audit",
                "times", "daily_times", "is_multi_select", "vote_type", "max", "min", "is_bind_mobile"}) {
            post.addProperty(key, fields.getOrDefault(key, ""));
        }
        JsonArray options = new JsonArray();
        for (int i = 0; fields.containsKey("option[title][" + i + "]"); i++) options.add(fields.get("option[title][" + i + "]"));
        post.add("options", options);
        post.addProperty("username", name);
        post.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        post.addProperty("complete_status", fields.getOrDefault("complete_status", "1"));
        post.addProperty("enroll_num", "0");
        post.addProperty("enroll_not_audit_num", "0");
        post.addProperty("status", "1");
        post.addProperty("post_status", "1");
        post.addProperty("act_status_text", "报名中");
        post.add("files", new JsonArray());
        posts.add(post);
        JsonObject answer = new JsonObject();
        answer.addProperty("order_id", id);
        answer.addProperty("user_name", name);
        answer.addProperty("create_time", text(post, "create_time"));
        for (String key : new String[]{"title", "content", "status", "start_time", "end_time", "act_address", "per_capita", "person_limit", "enroll_deadline"}) {
            answer.addProperty(key, text(post, key));
        }
        JsonObject avatar = new JsonObject();
        avatar.addProperty("host", "");
        JsonObject user = new JsonObject();
        user.add("avatar", avatar);
        answer.add("user_info", user);
        answer.addProperty("notice", "发布成功");
        return answer;
    }

    /** Chat: one member's name and avatar by id, as {"result": member}. */
    private static void imMembers(StubServer server) {
        server.on("/factory/im/member", request -> {
            JsonObject answer = new JsonObject();
            for (JsonElement item : server.list("factory.im.members")) {
                if (text(item.getAsJsonObject(), "id").equals(request.param("id", ""))) answer.add("result", item);
            }
            if (!answer.has("result")) answer.add("result", new JsonArray());
            return answer;
        });
    }

    /**
     * Address book: the posted phone numbers (mail_list "[n1, n2]") answered one each, registered or not and
     * followed by the caller (access_token) or not; a follow (content_id) is kept for the caller.
     */
    private static void contacts(StubServer server) {
        server.on("/factory/contacts/check", request -> {
            String token = request.param("access_token", "");
            JsonArray result = new JsonArray();
            for (String phone : request.param("mail_list", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (phone.isEmpty()) continue;
                JsonObject row = new JsonObject();
                row.addProperty("phone", phone);
                row.addProperty("member_id", "");
                row.addProperty("member_nick", "");
                row.addProperty("member_avatar", "");
                row.addProperty("is_register", false);
                row.addProperty("is_follow", false);
                for (JsonElement m : server.list("factory.contacts.members")) {
                    JsonObject member = m.getAsJsonObject();
                    if (!text(member, "phone").equals(phone)) continue;
                    row.addProperty("member_id", text(member, "member_id"));
                    row.addProperty("member_nick", text(member, "member_nick"));
                    row.addProperty("member_avatar", text(member, "member_avatar"));
                    row.addProperty("is_register", true);
                    for (JsonElement f : server.list("factory.contacts.follows")) {
                        JsonObject follow = f.getAsJsonObject();
                        if (text(follow, "access_token").equals(token) && text(follow, "content_id").equals(text(member, "member_id"))) {
                            row.addProperty("is_follow", true);
                        }
                    }
                }
                result.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            return answer;
        });
        server.on("/factory/contacts/follow", request -> {
            JsonObject follow = new JsonObject();
            follow.addProperty("access_token", request.param("access_token", ""));
            follow.addProperty("content_id", request.param("content_id", ""));
            follow.addProperty("service_sign", request.param("service_sign", ""));
            server.list("factory.contacts.follows").add(follow);
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "success");
            return answer;
        });
    }

    /**
     * User centre: the caller's (access_token) member details, a daily check-in that adds credit once a day,
     * message counts, and the centre's menu (block and rmenu modules).
     */
    private static void memberCentre(StubServer server) {
        server.on("/factory/member/info", request -> {
            for (JsonElement m : server.list("factory.members")) {
                if (text(m.getAsJsonObject(), "access_token").equals(request.param("access_token", ""))) return m;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ErrorCode", "NO_LOGIN");
            answer.addProperty("ErrorText", "请先登录");
            return answer;
        });
        server.on("/factory/member/checkin", request -> {
            for (JsonElement m : server.list("factory.members")) {
                JsonObject member = m.getAsJsonObject();
                if (!text(member, "access_token").equals(request.param("access_token", ""))) continue;
                JsonObject answer = new JsonObject();
                if ("1".equals(text(member, "isSign"))) {
                    answer.addProperty("ErrorCode", "SIGNED");
                    answer.addProperty("ErrorText", "今天已经签到过了");
                    return answer;
                }
                int credit = 5;
                member.addProperty("isSign", "1");
                member.addProperty("credit1", String.valueOf(Integer.parseInt(text(member, "credit1").isEmpty() ? "0" : text(member, "credit1")) + credit));
                answer.addProperty("credit", String.valueOf(credit));
                return answer;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ErrorCode", "NO_LOGIN");
            answer.addProperty("ErrorText", "请先登录");
            return answer;
        });
        server.on("/factory/member/message_count", request -> {
            for (JsonElement m : server.list("factory.members")) {
                JsonObject member = m.getAsJsonObject();
                if (!text(member, "access_token").equals(request.param("access_token", ""))) continue;
                JsonObject answer = new JsonObject();
                answer.addProperty("notice_num", text(member, "notice_num"));
                answer.addProperty("sys_num", text(member, "sys_num"));
                answer.addProperty("unread_num", text(member, "unread_num"));
                return answer;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ErrorCode", "NO_LOGIN");
            return answer;
        });
        server.on("/factory/member/menu", request -> server.seed("factory.member.menu"));
    }

    /**
     * Member login (login 15): the login platforms; SMS codes (the gateway's code, kept per mobile until used);
     * login by account or mobile with the password or the mobile's code; third-party accounts (type, token) and the
     * binding of a phone to one; a member's new mobile; a new password by mobile and code. Answers are
     * {"error_code": 0 | n, "error_message": ..., "result": ...}; the member's token is theirs in factory.members.
     */
    private static void xyLogin(StubServer server) {
        server.on("/factory/xy/sns_list", request -> xyAnswer(0, "", server.seed("factory.login.sns")));
        server.on("/factory/xy/send_code", request -> {
            String mobile = request.param("mobile", "").trim();
            if (!mobile.matches("1\\d{10}")) return xyAnswer(1, "请输入正确的手机号", null);
            JsonArray codes = server.list("factory.login.codes");
            for (int i = codes.size() - 1; i >= 0; i--) {
                if (text(codes.get(i).getAsJsonObject(), "mobile").equals(mobile)) codes.remove(i);
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("mobile", mobile);
            sent.addProperty("code", server.seed("factory.login.sms_code").getAsString());
            codes.add(sent);
            return xyAnswer(0, "", null);
        });
        server.on("/factory/xy/login", request -> {
            String name = request.param("member_name", "").trim();
            String password = request.param("password", "");
            for (JsonElement item : server.list("factory.login.accounts")) {
                JsonObject account = item.getAsJsonObject();
                if (!name.equals(text(account, "member_name")) && !name.equals(text(account, "mobile"))) continue;
                if (password.equals(text(account, "password")) || useCode(server, text(account, "mobile"), password)) {
                    return xyAnswer(0, "", memberToken(server, text(account, "member_id")));
                }
                break;
            }
            return xyAnswer(1, "账号或密码错误", null);
        });
        server.on("/factory/xy/sns_check_bind", request -> {
            for (JsonElement item : server.list("factory.login.sns_accounts")) {
                JsonObject sns = item.getAsJsonObject();
                if (!text(sns, "type").equals(request.param("type", "")) || !text(sns, "token").equals(request.param("token", ""))) continue;
                if (!text(sns, "member_id").isEmpty()) return xyAnswer(0, "", memberToken(server, text(sns, "member_id")));
                JsonObject result = new JsonObject();
                result.addProperty("openid", text(sns, "openid"));
                return xyAnswer(0, "", result);
            }
            return xyAnswer(1, "授权失败", null);
        });
        server.on("/factory/xy/bind_third", request -> {
            String mobile = request.param("mobile", "");
            JsonObject sns = null;
            for (JsonElement item : server.list("factory.login.sns_accounts")) {
                if (text(item.getAsJsonObject(), "openid").equals(request.param("openid", ""))) sns = item.getAsJsonObject();
            }
            if (sns == null) return xyAnswer(1, "授权已失效，请重新登录", null);
            if (!useCode(server, mobile, request.param("code", ""))) return xyAnswer(1, "验证码错误", null);
            JsonObject account = accountByMobile(server, mobile);
            if (account == null) {
                String id = String.valueOf(1000 + server.list("factory.members").size() + 1);
                account = new JsonObject();
                account.addProperty("member_id", id);
                account.addProperty("member_name", mobile);
                account.addProperty("mobile", mobile);
                account.addProperty("password", "");
                server.list("factory.login.accounts").add(account);
                JsonObject member = new JsonObject();
                member.addProperty("member_id", id);
                member.addProperty("access_token", "tok-" + id);
                member.addProperty("nick_name", text(sns, "nick_name"));
                member.addProperty("mobile", mobile);
                member.addProperty("type", text(sns, "type"));
                server.list("factory.members").add(member);
            }
            sns.addProperty("member_id", text(account, "member_id"));
            return xyAnswer(0, "", memberToken(server, text(account, "member_id")));
        });
        server.on("/factory/xy/change_mobile", request -> {
            String mobile = request.param("mobile", "");
            if (!useCode(server, mobile, request.param("code", ""))) return xyAnswer(1, "验证码错误", null);
            if (accountByMobile(server, mobile) != null) return xyAnswer(1, "该手机号已绑定其他账号", null);
            for (JsonElement m : server.list("factory.members")) {
                JsonObject member = m.getAsJsonObject();
                if (!text(member, "access_token").equals(request.param("access_token", ""))) continue;
                member.addProperty("mobile", mobile);
                for (JsonElement a : server.list("factory.login.accounts")) {
                    if (text(a.getAsJsonObject(), "member_id").equals(text(member, "member_id"))) a.getAsJsonObject().addProperty("mobile", mobile);
                }
                return xyAnswer(0, "", null);
            }
            return xyAnswer(1, "请先登录", null);
        });
        server.on("/factory/xy/reset_password", request -> {
            String mobile = request.param("mobile", "");
            JsonObject account = accountByMobile(server, mobile);
            if (account == null) return xyAnswer(1, "该手机号未注册", null);
            if (!useCode(server, mobile, request.param("code", ""))) return xyAnswer(1, "验证码错误", null);
            account.addProperty("password", request.param("password", ""));
            return xyAnswer(0, "", null);
        });
    }

    private static JsonObject xyAnswer(int code, String message, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("error_message", message);
        if (result != null) answer.add("result", result);
        return answer;
    }

    /** Whether code is the one sent to mobile; a matching code is used up. */
    private static boolean useCode(StubServer server, String mobile, String code) {
        JsonArray codes = server.list("factory.login.codes");
        for (int i = 0; i < codes.size(); i++) {
            JsonObject sent = codes.get(i).getAsJsonObject();
            if (!mobile.isEmpty() && text(sent, "mobile").equals(mobile) && text(sent, "code").equals(code)) {
                codes.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JsonObject accountByMobile(StubServer server, String mobile) {
        for (JsonElement item : server.list("factory.login.accounts")) {
            if (!mobile.isEmpty() && text(item.getAsJsonObject(), "mobile").equals(mobile)) return item.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject memberToken(StubServer server, String memberId) {
        JsonObject token = new JsonObject();
        token.addProperty("token_type", "Bearer");
        for (JsonElement m : server.list("factory.members")) {
            if (text(m.getAsJsonObject(), "member_id").equals(memberId)) {
                token.addProperty("access_token", text(m.getAsJsonObject(), "access_token"));
            }
        }
        return token;
    }

    /** Hot line home: its slides, its entry modules, and its news newest first with offset/count paging. */
    private static void hotLineHome(StubServer server) {
        // an official reply (id, content) kept on the question as its official_info
        server.on("/factory/hotline/official_reply", request -> {
            JsonObject answer = new JsonObject();
            for (JsonElement item : server.list("factory.hotline.posts")) {
                JsonObject post = item.getAsJsonObject();
                if (!text(post, "id").equals(request.param("id", ""))) continue;
                JsonObject official = new JsonObject();
                official.addProperty("id", "r" + System.currentTimeMillis());
                official.addProperty("post_id", text(post, "id"));
                official.addProperty("content", request.param("content", ""));
                official.addProperty("user_name", text(post, "forum_title"));
                official.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
                post.add("official_info", official);
                post.addProperty("is_reply", "1");
                answer.addProperty("error", "0");
                answer.addProperty("message", "回复成功");
                return answer;
            }
            answer.addProperty("ErrorCode", "NO_DATA");
            answer.addProperty("ErrorText", "问题不存在");
            return answer;
        });
        server.on("/factory/hotline/slides", request -> server.list("factory.hotline.slides"));
        server.on("/factory/hotline/modules", request -> server.list("factory.hotline.modules"));
        server.on("/factory/hotline/news", request -> {
            java.util.List<JsonElement> items = new java.util.ArrayList<>();
            server.list("factory.hotline.news").forEach(items::add);
            items.sort((a, b) -> text(b.getAsJsonObject(), "publish_time").compareTo(text(a.getAsJsonObject(), "publish_time")));
            JsonArray sorted = new JsonArray();
            items.forEach(sorted::add);
            return slice(sorted, request.intParam("offset", 0), request.intParam("count", 20));
        });
    }

    static String text(JsonObject obj, String key) {
        JsonElement v = obj.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The items from offset on, at most count of them. */
    static JsonArray slice(JsonArray list, int offset, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && page.size() < count; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    /**
     * The mini-program store (Variable.aihoge_store_host): an app's basic info and its package
     * (version, md5 and address) by application_key, the allowed domains, and the packages.
     */
    private static void uniStore(StubServer server) {
        server.on("/store/hoo_app/basic", request -> {
            JsonObject app = uniApp(server, request.param("application_key", ""));
            if (app == null) return uniAnswer(404, "授权失败", null);
            JsonObject result = new JsonObject();
            result.addProperty("name", text(app, "name"));
            result.addProperty("icon", text(app, "icon"));
            return uniAnswer(200, "请求成功", result);
        });
        server.on("/store/hoo_app/config", request -> uniAnswer(200, "请求成功", server.seed("factory.unimp.domains")));
        server.on("/store/hoo_app/package/*", request -> {
            String id = request.path.substring("/store/hoo_app/package/".length()).replace(".wgt", "");
            JsonObject app = uniApp(server, id);
            return app == null ? uniAnswer(404, "no such package", null) : uniPackage(app);
        });
        server.on("/store/hoo_app", request -> {
            String id = request.param("application_key", "");
            JsonObject app = uniApp(server, id);
            if (app == null) return uniAnswer(404, "授权失败", null);
            JsonObject result = new JsonObject();
            result.addProperty("version", text(app, "version"));
            result.addProperty("md5", md5(uniPackage(app)));
            result.addProperty("package_url", "http://127.0.0.1:" + server.port + "/store/hoo_app/package/" + id + ".wgt");
            return uniAnswer(200, "请求成功", result);
        });
    }

    private static JsonObject uniApp(StubServer server, String id) {
        for (JsonElement item : server.list("factory.unimp.apps")) {
            if (text(item.getAsJsonObject(), "application_key").equals(id)) return item.getAsJsonObject();
        }
        return null;
    }

    private static String uniPackage(JsonObject app) {
        return "wgt package of " + text(app, "application_key") + " " + text(app, "version");
    }

    private static JsonObject uniAnswer(int code, String message, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("error_message", message);
        if (result != null) answer.add("result", result);
        return answer;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Community posts: a post's detail (post_id) with its replies (post_fid; show_orig_user_post=1 keeps
     * the author's own, offset paging), its likers (praise, op=del takes the like back, praise_list), the
     * forums the caller manages (none unless the seed names them for the caller's access_token), the
     * community's base config and the reply editor's reply_create (kept, with the caller as author).
     */
    static void communityPosts(StubServer server) {
        server.on("/factory/community/post", request -> {
            for (JsonElement p : where(server.list("factory.community.posts"), "id", request.param("post_id", ""))) return p;
            JsonObject answer = new JsonObject();
            answer.addProperty("ErrorCode", "NO_DATA");
            answer.addProperty("ErrorText", "帖子不存在");
            return answer;
        });
        server.on("/factory/community/replies", request -> {
            String postId = request.param("post_fid", "");
            String author = "";
            for (JsonElement p : where(server.list("factory.community.posts"), "id", postId)) author = text(p.getAsJsonObject(), "user_id");
            JsonArray found = new JsonArray();
            for (JsonElement r : where(server.list("factory.community.replies"), "post_fid", postId)) {
                if ("1".equals(request.param("show_orig_user_post", "")) && !text(r.getAsJsonObject(), "user_id").equals(author)) continue;
                found.add(r);
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        server.on("/factory/community/praise", request -> {
            JsonObject member = communityMember(server, request.param("access_token", ""));
            for (JsonElement p : where(server.list("factory.community.posts"), "id", request.param("post_id", ""))) {
                JsonObject post = p.getAsJsonObject();
                if (!post.has("praisers")) post.add("praisers", new JsonArray());
                JsonArray praisers = post.getAsJsonArray("praisers");
                for (int i = praisers.size() - 1; i >= 0; i--) {
                    if (text(praisers.get(i).getAsJsonObject(), "user_id").equals(text(member, "user_id"))) praisers.remove(i);
                }
                if (!"del".equals(request.param("op", ""))) praisers.add(member);
                post.addProperty("click_num", String.valueOf(praisers.size()));
                JsonObject answer = new JsonObject();
                answer.addProperty("error", "0");
                answer.addProperty("message", "del".equals(request.param("op", "")) ? "已取消" : "点赞成功");
                return answer;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ErrorCode", "NO_DATA");
            return answer;
        });
        server.on("/factory/community/praise_list", request -> {
            JsonObject answer = new JsonObject();
            JsonArray praisers = new JsonArray();
            for (JsonElement p : where(server.list("factory.community.posts"), "id", request.param("post_id", ""))) {
                if (p.getAsJsonObject().has("praisers")) praisers = p.getAsJsonObject().getAsJsonArray("praisers");
            }
            answer.add("data", praisers);
            return answer;
        });
        server.on("/factory/community/manage_forums", request -> {
            JsonArray forums = new JsonArray();
            for (JsonElement m : where(server.list("factory.community.managers"), "access_token", request.param("access_token", ""))) {
                JsonObject forum = new JsonObject();
                forum.addProperty("title", text(m.getAsJsonObject(), "forum_title"));
                forums.add(forum);
            }
            return forums;
        });
        server.on("/factory/community/config", request -> {
            JsonObject config = new JsonObject();
            config.addProperty("can_delete_my_post", "1");
            config.addProperty("can_delete_my_comment", "1");
            config.addProperty("share_notice", "");
            return config;
        });
        server.on("/factory/community/reply_create", request -> {
            java.util.Map<String, String> fields = new java.util.HashMap<>(request.params);
            fields.putAll(multipartFields(request));
            JsonObject member = communityMember(server, fields.getOrDefault("access_token", ""));
            JsonArray replies = server.list("factory.community.replies");
            JsonObject reply = new JsonObject();
            String id = String.valueOf(7000 + replies.size());
            String parent = fields.getOrDefault("post_fid", "");
            reply.addProperty("id", id);
            reply.addProperty("post_fid", parent);
            reply.addProperty("user_id", text(member, "user_id"));
            reply.addProperty("username", text(member, "user_name"));
            if (member.has("avatar")) reply.add("avatar", member.get("avatar"));
            reply.addProperty("content", fields.getOrDefault("content", ""));
            reply.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            replies.add(reply);
            for (JsonElement p : where(server.list("factory.community.posts"), "id", parent)) {
                JsonObject post = p.getAsJsonObject();
                String n = text(post, "comment_num");
                post.addProperty("comment_num", String.valueOf((n.isEmpty() ? 0 : Integer.parseInt(n)) + 1));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("order_id", id);
            answer.addProperty("notice", "回复成功");
            return answer;
        });
    }

    /** The community member an access_token names; an anonymous 网友 when none. */
    static JsonObject communityMember(StubServer server, String token) {
        for (JsonElement m : where(server.list("factory.community.members"), "access_token", token)) {
            JsonObject member = m.getAsJsonObject().deepCopy();
            member.remove("access_token");
            return member;
        }
        JsonObject anonymous = new JsonObject();
        anonymous.addProperty("user_id", "0");
        anonymous.addProperty("user_name", "网友");
        return anonymous;
    }

    /** The member (factory.members) whose token the request carries, or null. */
    static JsonObject caller(StubServer server, StubServer.Request request) {
        JsonArray found = where(server.list("factory.members"), "access_token", request.param("access_token", "-"));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    static JsonObject notSignedIn() {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", "NO_LOGIN");
        answer.addProperty("ErrorText", "请先登录");
        return answer;
    }

    /**
     * Wisdom map: a message by id; a member's (member_id) collecting of a store (shop_id: the store's shop_id or id)
     * and its undoing; a bus line's coming buses in a direction (line_no, line_direct) at its station; the lines
     * that stop at a station (station_id).
     */
    private static void siteAndBusDetails(StubServer server) {
        server.on("/factory/map/notification", request -> {
            JsonArray found = where(server.list("factory.map.notifications"), "id", request.param("id", ""));
            return found.size() == 0 ? notFound("no_notification") : data(found.get(0));
        });
        server.on("/factory/map/collect/add", request -> collect(server, request, true));
        server.on("/factory/map/collect/cancel", request -> collect(server, request, false));
        server.on("/factory/bus/line_detail", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("station_name", "");
            result.add("bus", new JsonArray());
            for (JsonElement l : where(server.list("factory.bus.lines"), "LINE_NO", request.param("line_no", ""))) {
                JsonObject line = l.getAsJsonObject();
                JsonObject station = station(server, text(line, "STATION"));
                if (!text(line, "LINE_DIRECT").equals(request.param("line_direct", "1")) || station == null) continue;
                result.addProperty("station_name", text(station, "STATION_NAME"));
                if (!request.param("lat", "").isEmpty()) {
                    result.addProperty("station_distance", km(Double.parseDouble(request.param("lat", "0")), Double.parseDouble(request.param("lon", "0")),
                            Double.parseDouble(text(station, "LOCATION_Y")), Double.parseDouble(text(station, "LOCATION_X"))));
                }
                result.add("bus", line.get("BUS"));
            }
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            return answer;
        });
        server.on("/factory/bus/station_detail", request -> {
            JsonObject station = station(server, request.param("station_id", ""));
            JsonArray lines = new JsonArray();
            for (JsonElement l : where(server.list("factory.bus.lines"), "STATION", request.param("station_id", ""))) {
                JsonObject line = l.getAsJsonObject().deepCopy();
                line.addProperty("STATION_ID", text(station, "STATION_ID"));
                line.addProperty("STATION_NAME", text(station, "STATION_NAME"));
                lines.add(line);
            }
            JsonObject answer = new JsonObject();
            answer.add("result", lines);
            return answer;
        });
    }

    static JsonObject notFound(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorCode", code);
        return answer;
    }

    static JsonObject collect(StubServer server, StubServer.Request request, boolean add) {
        String member = request.param("member_id", ""), shop = request.param("shop_id", "-");
        JsonObject answer = new JsonObject();
        if (member.isEmpty()) return notSignedIn();
        JsonArray stores = where(server.list("factory.map.stores"), "shop_id", shop);
        if (stores.size() == 0) stores = where(server.list("factory.map.stores"), "id", shop);
        if (stores.size() == 0) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "没有这个地点");
            return answer;
        }
        String id = text(stores.get(0).getAsJsonObject(), "id");
        JsonArray all = server.list("factory.map.collects");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (text(c, "member_id").equals(member) && text(c, "id").equals(id)) all.remove(i);
        }
        if (add) {
            JsonObject c = new JsonObject();
            c.addProperty("member_id", member);
            c.addProperty("id", id);
            all.add(c);
        }
        answer.addProperty("code", 0);
        return answer;
    }

    /**
     * Moments follows: the caller (access_token) follows or stops following a user (uorf_id); the people a user
     * (user_id) follows and the user's fans, offset/count paging. Hot line: a report (post_id, content = reason) on
     * a question. Short video: the caller's like of a video (content_id), a second one takes it back.
     */
    private static void followsReportsAndLikes(StubServer server) {
        server.on("/factory/moments/care", request -> care(server, request, true));
        server.on("/factory/moments/care_delete", request -> care(server, request, false));
        server.on("/factory/moments/cares", request -> people(server, request, "user_id", "uorf_id"));
        server.on("/factory/moments/fans", request -> people(server, request, "uorf_id", "user_id"));
        server.on("/factory/hotline/complain", request -> {
            java.util.Map<String, String> fields = new java.util.HashMap<>(request.params);
            fields.putAll(multipartFields(request));
            if (fields.getOrDefault("content", "").isEmpty()) return notFound("no_content");
            JsonObject complaint = new JsonObject();
            complaint.addProperty("post_id", fields.getOrDefault("post_id", ""));
            complaint.addProperty("content", fields.get("content"));
            complaint.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            server.list("factory.hotline.complaints").add(complaint);
            JsonObject answer = new JsonObject();
            answer.addProperty("notice", "举报成功");
            return answer;
        });
        server.on("/factory/shortvideo/support", request -> {
            JsonObject member = caller(server, request);
            if (member == null) return notSignedIn();
            String video = request.param("content_id", "");
            JsonArray likes = server.list("factory.shortvideo.supports");
            boolean had = false;
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject like = likes.get(i).getAsJsonObject();
                if (text(like, "member_id").equals(text(member, "member_id")) && text(like, "content_id").equals(video)) {
                    likes.remove(i);
                    had = true;
                }
            }
            if (!had) {
                JsonObject like = new JsonObject();
                like.addProperty("member_id", text(member, "member_id"));
                like.addProperty("content_id", video);
                likes.add(like);
            }
            for (JsonElement v : where(server.list("factory.shortvideo.videos"), "id", video)) {
                JsonObject shown = v.getAsJsonObject();
                int n = text(shown, "praise_count").isEmpty() ? 0 : Integer.parseInt(text(shown, "praise_count"));
                shown.addProperty("praise_count", String.valueOf(Math.max(0, n + (had ? -1 : 1))));
            }
            JsonArray answer = new JsonArray();
            answer.add(had ? "canceled" : "liked");
            return answer;
        });
    }

    static JsonObject care(StubServer server, StubServer.Request request, boolean follow) {
        JsonObject member = caller(server, request);
        if (member == null) return notSignedIn();
        String me = text(member, "member_id"), other = request.param("uorf_id", "");
        JsonArray cares = server.list("factory.moments.cares");
        for (int i = cares.size() - 1; i >= 0; i--) {
            JsonObject c = cares.get(i).getAsJsonObject();
            if (text(c, "user_id").equals(me) && text(c, "uorf_id").equals(other)) cares.remove(i);
        }
        if (follow) {
            JsonObject c = new JsonObject();
            c.addProperty("user_id", me);
            c.addProperty("uorf_id", other);
            cares.add(c);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("is_care", follow ? "1" : "0");
        return answer;
    }

    /** The people on the other side (key "them") of the follows whose key "mine" is the user (user_id). */
    static JsonArray people(StubServer server, StubServer.Request request, String mine, String them) {
        JsonObject member = caller(server, request);
        JsonArray found = new JsonArray();
        for (JsonElement c : where(server.list("factory.moments.cares"), mine, request.param("user_id", "-"))) {
            String id = text(c.getAsJsonObject(), them);
            JsonObject person = new JsonObject();
            person.addProperty("user_id", id);
            for (JsonElement u : where(server.list("factory.moments.users"), "user_id", id)) {
                person = u.getAsJsonObject().deepCopy();
            }
            for (JsonElement m : where(server.list("factory.members"), "member_id", id)) {
                person.addProperty("user_name", text(m.getAsJsonObject(), "nick_name"));
            }
            boolean mineToo = member != null && where(where(server.list("factory.moments.cares"), "user_id", text(member, "member_id")), "uorf_id", id).size() > 0;
            person.addProperty("isMyCare", mineToo ? "1" : "0");
            found.add(person);
        }
        return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
    }
}
