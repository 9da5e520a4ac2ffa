/*
 * Stand-in back end of the legacy city app (com.ralnevex): its endpoints, answered from the seed
 * content in stubs/server/data/legacy.json by the request's parameters.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class LegacyRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        // fee query: ecd = fee type (dian, shui, mei), jfh = account number
        server.on("/e/fee/query", request -> {
            String type = request.param("ecd", "");
            String number = request.param("jfh", "");
            for (JsonElement item : server.list("legacy.fees")) {
                JsonObject fee = item.getAsJsonObject();
                if (fee.get("type").getAsString().equals(type) && fee.get("hh").getAsString().equals(number)) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("message", "ok");
                    answer.add("data", fee);
                    return answer;
                }
            }
            return message("未查询到该户号");
        });
        // lottery draw history: type (ssq, qxc ...), page pn of ps draws, newest first
        server.on("/e/lottery/history", request -> page(filter(server.list("legacy.lottery"), "type", request.param("type", "")),
                request.intParam("pn", 1), request.intParam("ps", 10)));
        // one government affairs item (id)
        server.on("/e/gov/detail", request -> {
            for (JsonElement item : filter(server.list("legacy.gov"), "id", request.param("id", "-"))) {
                JsonObject answer = message("ok");
                answer.add("data", item);
                return answer;
            }
            return message("内容不存在");
        });
        // the lottery games, each with its latest draw (the first of its history)
        server.on("/e/lottery/games", request -> {
            JsonArray games = new JsonArray();
            for (JsonElement item : server.list("legacy.lotteryGames")) {
                JsonObject game = new JsonObject();
                String type = item.getAsJsonObject().get("type").getAsString();
                game.addProperty("type", type);
                game.add("name", item.getAsJsonObject().get("name"));
                JsonArray draws = filter(server.list("legacy.lottery"), "type", type);
                if (draws.size() > 0) {
                    game.add("qh", draws.get(0).getAsJsonObject().get("qh"));
                    game.add("number", draws.get(0).getAsJsonObject().get("number"));
                }
                games.add(game);
            }
            JsonObject answer = message("ok");
            answer.add("data", games);
            return answer;
        });
        // the lottery sale points (name, lat/lng in the map's coordinates)
        server.on("/e/lottery/points", request -> {
            JsonObject answer = message("ok");
            answer.add("data", server.list("legacy.lotteryPoints"));
            return answer;
        });
        // a game's rules page (type)
        server.on("/e/lottery/rules", request -> {
            for (JsonElement item : filter(server.list("legacy.lotteryGames"), "type", request.param("type", "-"))) {
                return "<html><body>" + item.getAsJsonObject().get("rules").getAsString() + "</body></html>";
            }
            return "<html><body>未找到</body></html>";
        });
        // social security services and their query pages, addressed on the host the client asked
        server.on("/e/socialsecurity/list", request -> {
            JsonArray items = new JsonArray();
            for (JsonElement item : server.list("legacy.socialsecurity")) {
                JsonObject service = new JsonObject();
                service.add("name", item.getAsJsonObject().get("name"));
                service.addProperty("url", "http://" + request.headers.get("host") + "/e/socialsecurity/page?id="
                        + item.getAsJsonObject().get("id").getAsString());
                items.add(service);
            }
            JsonObject answer = message("ok");
            answer.add("data", items);
            return answer;
        });
        server.on("/e/socialsecurity/page", request -> {
            for (JsonElement item : filter(server.list("legacy.socialsecurity"), "id", request.param("id", "-"))) {
                return "<html><body>" + item.getAsJsonObject().get("body").getAsString() + "</body></html>";
            }
            return "<html><body>未找到</body></html>";
        });
        // weather of a city (city = its name): current, today and seven days, with the air quality
        server.on("/e/weather", request -> {
            String city = request.param("city", "");
            for (JsonElement item : filter(server.list("legacy.weather"), "city", city)) {
                JsonObject answer = new JsonObject();
                answer.add("weather", item.getAsJsonObject().get("weather"));
                answer.add("pm25", item.getAsJsonObject().get("pm25"));
                return answer;
            }
            JsonObject unknown = new JsonObject();
            unknown.addProperty("resultcode", "202");
            unknown.addProperty("reason", "查询不到该城市的信息");
            JsonObject answer = new JsonObject();
            answer.add("weather", unknown);
            answer.add("pm25", unknown);
            return answer;
        });
        // members: sign-in, SMS code, registration, terms
        server.on("/e/member/login", request -> {
            JsonObject member = member(server, "phone", request.param("phone", ""));
            if (member == null || !member.get("password").getAsString().equals(request.param("password", ""))) {
                return message("手机号或密码错误");
            }
            JsonObject shown = member.deepCopy();
            shown.remove("password");
            JsonObject answer = message("ok");
            answer.add("data", shown);
            return answer;
        });
        server.on("/e/member/sendSmsCode", request -> {
            String phone = request.param("phone", "");
            if (phone.length() != 11) {
                return message("手机号不正确");
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("phone", phone);
            sent.addProperty("code", String.format("%06d", Math.abs(phone.hashCode() + server.list("legacy.smsCodes").size()) % 1000000));
            sent.addProperty("id", nextMemberId(server));
            server.list("legacy.smsCodes").add(sent);
            JsonObject answer = message("ok");
            answer.addProperty("id", sent.get("id").getAsInt());
            return answer;
        });
        server.on("/e/member/register", request -> {
            String phone = request.param("phone", "");
            if (member(server, "phone", phone) != null) {
                return message("该手机号已注册");
            }
            JsonObject sent = null;
            for (JsonElement item : server.list("legacy.smsCodes")) {
                JsonObject code = item.getAsJsonObject();
                if (code.get("phone").getAsString().equals(phone) && code.get("id").getAsString().equals(request.param("id", ""))) {
                    sent = code;
                }
            }
            if (sent == null || !sent.get("code").getAsString().equals(request.param("code", ""))) {
                return message("验证码错误");
            }
            JsonObject member = new JsonObject();
            member.addProperty("id", sent.get("id").getAsInt());
            member.addProperty("uuid", "m-" + sent.get("id").getAsInt());
            member.addProperty("nickname", request.param("nickname", phone));
            member.addProperty("phone", phone);
            member.addProperty("password", request.param("password", ""));
            member.addProperty("photo", "");
            member.addProperty("gold", "0");
            member.addProperty("grade", "1");
            server.list("legacy.members").add(member);
            return message("ok");
        });
        // forgotten password: code to a registered phone, code check, new password; change with the old one
        server.on("/e/member/sendCode", request -> {
            JsonObject member = member(server, "phone", request.param("phone", ""));
            if (member == null) {
                return message("该手机号未注册");
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("phone", member.get("phone").getAsString());
            sent.addProperty("code", String.format("%06d", Math.abs(member.get("phone").getAsString().hashCode() + server.list("legacy.smsCodes").size()) % 1000000));
            sent.addProperty("id", member.get("id").getAsInt());
            server.list("legacy.smsCodes").add(sent);
            JsonObject answer = message("ok");
            answer.addProperty("id", member.get("id").getAsInt());
            return answer;
        });
        server.on("/e/member/verifyCode", request -> codeMatches(server, request) ? message("ok") : message("验证码错误"));
        server.on("/e/member/resetPassword", request -> {
            if (!codeMatches(server, request)) {
                return message("验证码错误");
            }
            member(server, "phone", request.param("phone", "")).addProperty("password", request.param("password2", ""));
            return message("ok");
        });
        server.on("/e/member/changePassword", request -> {
            JsonObject member = member(server, "id", request.param("id", "-"));
            if (member == null || !member.get("password").getAsString().equals(request.param("password1", ""))) {
                return message("当前密码不正确");
            }
            member.addProperty("password", request.param("password2", ""));
            return message("ok");
        });
        server.on("/e/member/terms", request -> server.seed("legacy.terms").getAsString());
        // a member's ideas (id = member id) and messages (uid), pn/ps paging
        server.on("/e/member/ideas", request -> page(filter(server.list("legacy.ideas"), "uid", request.param("id", "-")),
                request.intParam("pn", 1), request.intParam("ps", 20)));
        server.on("/e/member/messages", request -> page(filter(server.list("legacy.messages"), "uid", request.param("uid", "-")),
                request.intParam("pn", 1), request.intParam("ps", 20)));
        // a member's prizes (id) and kept news (uid), pn/ps paging
        server.on("/e/member/prizes", request -> page(filter(server.list("legacy.prizes"), "uid", request.param("id", "-")),
                request.intParam("pn", 1), request.intParam("ps", 20)));
        server.on("/e/favorite/list", request -> page(filter(server.list("legacy.favorites"), "uid", request.param("uid", "-")),
                request.intParam("pn", 1), request.intParam("ps", 20)));
        // the member centre: tasks, nickname, avatar upload (multipart: id and photoFile)
        server.on("/e/member/tasks", request -> {
            JsonObject answer = message("ok");
            answer.add("data", server.list("legacy.tasks"));
            return answer;
        });
        server.on("/e/member/nickname", request -> {
            JsonObject member = member(server, "id", request.param("id", "-"));
            if (member == null) {
                return message("用户不存在");
            }
            member.addProperty("nickname", request.param("nickname", ""));
            return message("ok");
        });
        server.on("/e/member/uploadPhoto", request -> {
            JsonObject member = member(server, "id", formField(request, "id"));
            if (member == null) {
                return message("用户不存在");
            }
            String photo = "http://" + request.headers.get("host") + "/e/member/photo?id=" + member.get("id").getAsString();
            member.addProperty("photo", photo);
            JsonObject answer = message("ok");
            answer.addProperty("photo", photo);
            return answer;
        });
        // news pages (id), their comments (id, pn/ps; posts add to them) and the member's favorite marks
        server.on("/e/news/get", request -> {
            String uid = request.param("uid", "");
            for (JsonElement item : filter(server.list("legacy.news"), "id", request.param("id", "-"))) {
                if (!uid.isEmpty()) {
                    java.util.Date now = new java.util.Date();
                    JsonObject read = new JsonObject();
                    read.addProperty("uid", uid);
                    read.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(now));
                    read.addProperty("time", new java.text.SimpleDateFormat("HH:mm").format(now));
                    read.addProperty("id", item.getAsJsonObject().get("id").getAsString());
                    read.addProperty("title", item.getAsJsonObject().get("title").getAsString());
                    server.list("legacy.readLog").add(read);
                }
            }
            return newsPage(server, request.param("id", "-"));
        });
        // the news a member read on a day (uid, date), pn/ps paging
        server.on("/e/member/readLog", request -> page(filter(filter(server.list("legacy.readLog"), "uid", request.param("uid", "-")),
                "date", request.param("date", "-")), request.intParam("pn", 1), request.intParam("ps", 20)));
        server.on("/e/news/page", request -> newsPage(server, request.param("id", "-")));
        server.on("/e/comment/list", request -> page(filter(server.list("legacy.comments"), "news", request.param("id", "-")),
                request.intParam("pn", 1), request.intParam("ps", 10)));
        server.on("/e/news/listComment", request -> page(filter(server.list("legacy.comments"), "news", request.param("id", "-")),
                request.intParam("pn", 1), request.intParam("ps", 10)));
        server.on("/e/news/comment", request -> postComment(server, request));
        // a comment on a live stream (comment.news is its id and number), kept first
        server.on("/e/comment/comment", request -> postComment(server, request));
        // how many comments an item (id) has
        server.on("/e/comment/count", request -> {
            JsonObject answer = message("ok");
            answer.addProperty("total", filter(server.list("legacy.comments"), "news", request.param("id", "-")).size());
            return answer;
        });
        server.on("/e/favorite/status", request -> {
            JsonElement mark = favoriteMark(server, request);
            JsonObject answer = message("ok");
            answer.addProperty("favorite", mark != null);
            if (mark != null) {
                answer.add("id", mark.getAsJsonObject().get("id"));
            }
            return answer;
        });
        server.on("/e/favorite/add", request -> {
            JsonElement mark = favoriteMark(server, request);
            if (mark == null) {
                mark = addMark(server, request);
            }
            JsonObject answer = message("ok");
            answer.add("id", mark.getAsJsonObject().get("id"));
            return answer;
        });
        // a line kept or dropped at one tap (uid, type, oid, description): the state after it
        server.on("/e/favorite/toggle", request -> {
            JsonElement mark = favoriteMark(server, request);
            if (mark == null) {
                addMark(server, request);
            } else {
                server.list("legacy.favoriteMarks").remove(mark);
            }
            JsonObject answer = message("ok");
            answer.addProperty("favorite", mark == null);
            return answer;
        });
        server.on("/e/favorite/delete", request -> {
            JsonElement mark = favoriteMark(server, request);
            if (mark != null) {
                server.list("legacy.favoriteMarks").remove(mark);
            }
            return message("ok");
        });
        // the news list, pn/ps paging, in the list's own order
        server.on("/e/news/list", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement item : server.list("legacy.news")) {
                JsonObject row = new JsonObject();
                for (String field : new String[] { "id", "title", "cover" }) {
                    row.add(field, item.getAsJsonObject().get(field));
                }
                rows.add(row);
            }
            return listPage(rows, request);
        });
        // news search: titles holding the word wd, pn/ps paging
        server.on("/e/news/search", request -> {
            String word = request.param("wd", "");
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("legacy.news")) {
                JsonObject news = item.getAsJsonObject();
                if (!word.isEmpty() && news.get("title").getAsString().contains(word)) {
                    JsonObject hit = new JsonObject();
                    hit.add("id", news.get("id"));
                    hit.add("title", news.get("title"));
                    hit.add("cover", news.get("cover"));
                    hit.addProperty("url", "http://" + request.headers.get("host") + "/e/news/page?id=" + news.get("id").getAsString());
                    found.add(hit);
                }
            }
            JsonObject answer = message("ok");
            JsonArray list = new JsonArray();
            for (JsonElement hit : StubServer.page(found, request.intParam("pn", 1), request.intParam("ps", 20))) {
                list.add(hit);
            }
            answer.add("list", list);
            return answer;
        });
        // the cable TV services (title, url of their web page on this host) and their pages (name)
        server.on("/e/digitaltv/services", request -> {
            JsonArray services = new JsonArray();
            for (JsonElement item : server.list("legacy.cabletvServices")) {
                JsonObject service = new JsonObject();
                service.add("title", item.getAsJsonObject().get("title"));
                service.addProperty("url", "http://" + request.headers.get("host") + "/e/digitaltv/page?name="
                        + item.getAsJsonObject().get("name").getAsString());
                services.add(service);
            }
            JsonObject answer = message("ok");
            answer.add("data", services);
            return answer;
        });
        server.on("/e/digitaltv/page", request -> {
            for (JsonElement item : filter(server.list("legacy.cabletvServices"), "name", request.param("name", "-"))) {
                return "<html><body>" + item.getAsJsonObject().get("body").getAsString() + "</body></html>";
            }
            return "<html><body>未找到</body></html>";
        });
        // cable TV account of a smart card (card)
        server.on("/e/digitaltv/detail", request -> {
            for (JsonElement item : filter(server.list("legacy.cabletv"), "smsid", request.param("card", "-"))) {
                JsonObject answer = message("ok");
                answer.add("data", item);
                return answer;
            }
            return message("未查询到该智能卡");
        });
        // bus transfer plans between two places (origin, destination), in the "new" format
        server.on("/bus/hc.jsp", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("version", "new");
            for (JsonElement item : filter(server.list("legacy.transfers"), "origin", request.param("origin", "-"))) {
                JsonObject transfer = item.getAsJsonObject();
                if (transfer.get("destination").getAsString().equals(request.param("destination", "-"))) {
                    JsonArray routelist = new JsonArray();
                    for (JsonElement route : transfer.getAsJsonArray("routes")) {
                        JsonObject plan = new JsonObject();
                        plan.add("list", route);
                        routelist.add(plan);
                    }
                    JsonObject result = new JsonObject();
                    result.add("routelist", routelist);
                    answer.addProperty("message", "ok");
                    answer.add("result", result);
                    return answer;
                }
            }
            answer.addProperty("message", "未查询到方案");
            return answer;
        });
        // reports (broke the news): one report (id), its comments (id, pn/ps; posts add to them)
        server.on("/e/broke/get", request -> {
            for (JsonElement item : filter(server.list("legacy.brokes"), "id", request.param("id", "-"))) {
                JsonObject answer = message("ok");
                answer.add("data", item);
                return answer;
            }
            return message("爆料不存在");
        });
        // reports of a menu (type), newest first, pn/ps paging; /mine only those of one member (uid)
        server.on("/e/broke/list", request -> brokeList(server, request, null));
        server.on("/e/broke/mine", request -> brokeList(server, request, request.param("uid", "-")));
        // a member's new report (multipart: type, uid, title, content, files), kept under review
        server.on("/e/broke/add", request -> {
            JsonObject member = member(server, "id", formField(request, "uid"));
            String title = formField(request, "title").trim();
            String content = formField(request, "content").trim();
            if (member == null) {
                return message("请先登录");
            }
            if (title.isEmpty() || content.isEmpty()) {
                return message("请填写标题和内容");
            }
            JsonObject broke = new JsonObject();
            broke.addProperty("id", String.valueOf(301 + server.list("legacy.brokes").size()));
            broke.addProperty("type", formField(request, "type"));
            broke.addProperty("title", title);
            broke.addProperty("nickname", member.get("nickname").getAsString());
            broke.addProperty("uid", member.get("id").getAsString());
            broke.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            broke.addProperty("content", content);
            broke.addProperty("status", "审核中");
            broke.addProperty("hasImg", new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1).contains("name=\"file") ? "1" : "0");
            broke.addProperty("commentCount", 0);
            server.list("legacy.brokes").add(broke);
            return message("ok");
        });
        server.on("/e/broke/comments", request -> page(filter(server.list("legacy.brokeComments"), "broke", request.param("id", "-")),
                request.intParam("pn", 1), request.intParam("ps", 20)));
        server.on("/e/broke/comment", request -> {
            String content = request.param("comment.content", "").trim();
            JsonObject broke = null;
            for (JsonElement item : filter(server.list("legacy.brokes"), "id", request.param("comment.news", "-"))) {
                broke = item.getAsJsonObject();
            }
            if (broke == null || content.isEmpty()) {
                return message("评论失败");
            }
            JsonObject member = member(server, "id", request.param("comment.member", "-"));
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(9000 + server.list("legacy.brokeComments").size() + 1));
            comment.addProperty("broke", broke.get("id").getAsString());
            comment.addProperty("nickname", member == null ? "网友" : member.get("nickname").getAsString());
            comment.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            comment.addProperty("content", content);
            comment.addProperty("likeCount", "0");
            comment.addProperty("commentCount", "0");
            server.list("legacy.brokeComments").add(comment);
            broke.addProperty("commentCount", broke.get("commentCount").getAsInt() + 1);
            return message("ok");
        });
        // the union's articles of a list type (type) and category, pn/ps paging
        server.on("/e/union/list", request -> {
            JsonArray articles = filter(server.list("legacy.unionArticles"), "type", request.param("type", "-"));
            String category = request.param("category", "");
            if (!category.isEmpty()) {
                articles = filter(articles, "category", category);
            }
            return page(articles, request.intParam("pn", 1), request.intParam("ps", 20));
        });
        // the categories of the union's activities (type 9 articles), in the order they first come
        server.on("/e/union/categories", request -> {
            JsonArray categories = new JsonArray();
            java.util.Set<String> seen = new java.util.LinkedHashSet<>();
            for (JsonElement item : filter(server.list("legacy.unionArticles"), "type", "9")) {
                String name = item.getAsJsonObject().get("category").getAsString();
                if (!name.isEmpty() && seen.add(name)) {
                    JsonObject category = new JsonObject();
                    category.addProperty("name", name);
                    categories.add(category);
                }
            }
            JsonObject answer = message("ok");
            answer.add("data", categories);
            return answer;
        });
        // a member's union application by uuid; status -1 when there is none
        server.on("/e/union/memberInfo", request -> {
            JsonObject answer = message("ok");
            JsonArray applied = filter(server.list("legacy.unionMembers"), "uuid", request.param("uuid", "-"));
            JsonObject data = applied.size() > 0 ? applied.get(0).getAsJsonObject() : new JsonObject();
            if (applied.size() == 0) {
                data.addProperty("status", "-1");
            }
            answer.add("data", data);
            return answer;
        });
        // a membership application, kept under review (status 0)
        server.on("/e/union/memberApply", request -> {
            String uuid = request.param("uuid", "");
            if (uuid.isEmpty() || member(server, "uuid", uuid) == null) {
                return message("请先登录");
            }
            JsonArray applied = filter(server.list("legacy.unionMembers"), "uuid", uuid);
            if (applied.size() > 0 && !applied.get(0).getAsJsonObject().get("status").getAsString().startsWith("-")) {
                return message("已提交过申请");
            }
            server.list("legacy.unionMembers").remove(applied.size() > 0 ? applied.get(0) : null);
            JsonObject application = new JsonObject();
            application.addProperty("uuid", uuid);
            for (String field : new String[] { "name", "company", "idNumber", "phone" }) {
                application.addProperty(field, request.param(field, ""));
            }
            application.addProperty("status", "0");
            server.list("legacy.unionMembers").add(application);
            JsonObject answer = message("ok");
            answer.add("data", application);
            return answer;
        });
        // companies whose name holds companyName, at most ps of them
        server.on("/e/union/companySearch", request -> {
            String word = request.param("companyName", "");
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("legacy.unionCompanies")) {
                if (!word.isEmpty() && item.getAsJsonObject().get("name").getAsString().contains(word)) {
                    found.add(item);
                }
            }
            return page(found, 1, request.intParam("ps", 100));
        });
        // a free-service activity of the union (prizeId): its texts, stock, state and how it is won
        server.on("/e/union/prizeRecords", request -> {
            for (JsonElement item : filter(server.list("legacy.unionPrizes"), "id", request.param("prizeId", "-"))) {
                JsonObject answer = message("ok");
                answer.add("data", item);
                return answer;
            }
            return message("活动不存在");
        });
        // what the exchange dialog tells a member (uuid): how to exchange, or to join first
        server.on("/e/union/dialog", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("content", unionCard(server, request.param("uuid", "-")) != null
                    ? "请输入您的工会会员卡号兑换，兑换后凭卡到工会服务站领取。" : "您还不是工会会员，请先申请入会。");
            JsonObject answer = message("ok");
            answer.add("data", data);
            return answer;
        });
        // a member (uuid) exchanges an activity's prize (prizeId) with the union card number
        server.on("/e/union/exchangePrize", request -> {
            JsonArray found = filter(server.list("legacy.unionPrizes"), "id", request.param("prizeId", "-"));
            String uuid = request.param("uuid", "-");
            String card = unionCard(server, uuid);
            if (found.size() == 0 || !"1".equals(found.get(0).getAsJsonObject().get("status").getAsString())) {
                return message("活动不在进行中");
            }
            JsonObject prize = found.get(0).getAsJsonObject();
            if (card == null || !card.equals(request.param("cardNumber", ""))) {
                return message("会员卡号不正确");
            }
            for (JsonElement done : filter(server.list("legacy.unionPrizeExchanges"), "uuid", uuid)) {
                if (done.getAsJsonObject().get("prizeId").getAsString().equals(prize.get("id").getAsString())) {
                    return message("您已兑换过该奖品");
                }
            }
            if (prize.get("amount").getAsInt() <= 0) {
                return message("奖品已领完");
            }
            prize.addProperty("amount", prize.get("amount").getAsInt() - 1);
            prize.addProperty("exchangedAmount", String.valueOf(Integer.parseInt(prize.get("exchangedAmount").getAsString()) + 1));
            JsonObject done = new JsonObject();
            done.addProperty("uuid", uuid);
            done.add("prizeId", prize.get("id"));
            server.list("legacy.unionPrizeExchanges").add(done);
            return message("ok");
        });
        // the union members' exchange posts, newest first, pn/ps paging
        server.on("/e/union/exchangeList", request -> page(server.list("legacy.unionExchanges"),
                request.intParam("pn", 1), request.intParam("ps", 20)));
        // where the buses of a line (name) are now, GPS coordinates
        server.on("/bus/line.jsp", request -> {
            JsonArray line = filter(server.list("legacy.busPositions"), "name", request.param("name", "-"));
            JsonObject data = new JsonObject();
            data.addProperty("name", request.param("name", ""));
            data.add("buses", line.size() > 0 ? line.get(0).getAsJsonObject().get("buses") : new JsonArray());
            JsonObject answer = message("ok");
            answer.add("data", data);
            return answer;
        });
        // the lines that stop at a station (name), with their nearest bus
        server.on("/bus/stationLines.jsp", request -> {
            JsonArray lines = new JsonArray();
            String name = request.param("name", "-");
            for (JsonElement item : server.list("legacy.busLines")) {
                JsonObject line = item.getAsJsonObject();
                JsonArray stations = line.getAsJsonArray("stations");
                for (int i = 0; i < stations.size(); i++) {
                    if (stations.get(i).getAsJsonObject().get("name").getAsString().equals(name)) {
                        JsonObject row = new JsonObject();
                        row.add("line_no", line.get("no"));
                        row.add("line", line.get("name"));
                        row.addProperty("end_station", "开往 " + stations.get(stations.size() - 1).getAsJsonObject().get("name").getAsString());
                        row.addProperty("direct", "1");
                        row.addProperty("nearest", nearest(line, i));
                        lines.add(row);
                    }
                }
            }
            JsonObject answer = message("ok");
            answer.add("data", lines);
            return answer;
        });
        // a line's stations (no) in a direction (direct 1 out, 2 back)
        server.on("/stations.jsp", request -> {
            JsonObject line = busLine(server, request.param("no", "-"));
            if (line == null) {
                return message("线路不存在");
            }
            JsonArray stations = line.getAsJsonArray("stations").deepCopy();
            if ("2".equals(request.param("direct", "1"))) {
                JsonArray back = new JsonArray();
                for (int i = stations.size() - 1; i >= 0; i--) {
                    back.add(stations.get(i));
                }
                stations = back;
            }
            JsonObject data = new JsonObject();
            data.add("name", line.get("name"));
            data.add("stations", stations);
            JsonObject answer = message("ok");
            answer.add("data", data);
            return answer;
        });
        // where a line's buses (no, direct) are: the index of the station each has reached
        server.on("/bus/lines.jsp", request -> {
            JsonArray buses = new JsonArray();
            JsonObject line = busLine(server, request.param("no", "-"));
            if (line != null) {
                JsonArray stations = line.getAsJsonArray("stations");
                for (JsonElement bus : line.getAsJsonArray("buses")) {
                    JsonObject at = bus.getAsJsonObject().deepCopy();
                    if ("2".equals(request.param("direct", "1"))) {
                        at.addProperty("station", stations.size() - 1 - at.get("station").getAsInt());
                    }
                    buses.add(at);
                }
            }
            JsonObject data = new JsonObject();
            data.add("buses", buses);
            JsonObject answer = message("ok");
            answer.add("data", data);
            return answer;
        });
        // the on-demand columns (id, name, kind: video or broadcast)
        server.on("/e/live/columns", request -> {
            JsonObject answer = message("ok");
            answer.add("data", server.list("legacy.columns"));
            return answer;
        });
        // the programmes of a broadcast or the videos of a column (id), pn/ps paging
        server.on("/e/live/programs", request -> page(filter(server.list("legacy.programs"), "broadcast", request.param("id", "-")),
                request.intParam("pn", 1), request.intParam("ps", 10)));
        // a radio channel's programmes (id) on a day of the week (day: 1 Sunday ... 7 Saturday);
        // the seed's programmes run every day
        server.on("/e/live/broadcastPrograms", request -> {
            JsonObject answer = message("ok");
            answer.addProperty("day", request.intParam("day", 1));
            answer.add("data", filter(server.list("legacy.broadcastPrograms"), "channel", request.param("id", "-")));
            return answer;
        });
        // what a member played (title, uid, id, type, url), kept
        server.on("/e/member/visit", request -> {
            if (member(server, "id", request.param("uid", "-")) == null) {
                return message("请先登录");
            }
            JsonObject visit = new JsonObject();
            for (String field : new String[] { "title", "uid", "id", "type", "url" }) {
                visit.addProperty(field, request.param(field, ""));
            }
            server.list("legacy.visits").add(visit);
            return message("ok");
        });
        // the newest version of the app
        server.on("/e/app/version", request -> server.seed("legacy.app"));
        pagesAndDownload(server);
    }

    /**
     * The union's article and exchange post pages (id, as their list rows link them), a member's
     * recommendation page (uuid: the member and the members who name them as recommender), and the
     * newest version's installer (a zip, as an apk is, naming the version).
     */
    static void pagesAndDownload(StubServer server) {
        server.on("/e/union/article", request -> {
            String url = "http://127.0.0.1:18080/e/union/article?id=" + request.param("id", "-");
            JsonArray rows = filter(server.list("legacy.unionArticles"), "url", url);
            rows.addAll(filter(server.list("legacy.unionExchanges"), "url", url));
            for (JsonElement item : rows) {
                JsonObject row = item.getAsJsonObject();
                String by = row.has("author") ? row.get("author").getAsString() : row.get("category").getAsString();
                return "<html><head><title>" + row.get("title").getAsString() + "</title></head><body><h2>"
                        + row.get("title").getAsString() + "</h2><p>" + by + " " + row.get("time").getAsString() + "</p></body></html>";
            }
            return "<html><body>文章不存在</body></html>";
        });
        server.on("/e/member/recommender", request -> {
            JsonObject member = member(server, "uuid", request.param("uuid", "-"));
            if (member == null) {
                return "<html><body>请先登录</body></html>";
            }
            StringBuilder page = new StringBuilder("<html><head><title>我的推荐</title></head><body><h2>")
                    .append(member.get("nickname").getAsString()).append("的推荐</h2><ul>");
            JsonArray recommended = filter(server.list("legacy.members"), "recommender", member.get("uuid").getAsString());
            for (JsonElement other : recommended) {
                page.append("<li>").append(other.getAsJsonObject().get("nickname").getAsString()).append("</li>");
            }
            return page.append("</ul><p>已推荐").append(recommended.size()).append("人</p></body></html>").toString();
        });
        server.on("/e/app/download", request -> {
            java.io.ByteArrayOutputStream apk = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
                zip.write(server.seed("legacy.app").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return apk.toByteArray();
        });
    }

    /**
     * The member's mark of an item: by its favorite id ("id"), or by uid, type and oid (the old
     * form's "c.createUser", "c.type", "c.objId"); items without an id ("0") by their description.
     */
    static JsonElement favoriteMark(StubServer server, StubServer.Request request) {
        String uid = request.param("uid", request.param("c.createUser", "-"));
        String oid = request.param("oid", request.param("c.objId", "-"));
        String type = request.param("type", request.param("c.type", "0"));
        String description = request.param("description", request.param("c.description", ""));
        for (JsonElement item : server.list("legacy.favoriteMarks")) {
            JsonObject mark = item.getAsJsonObject();
            if (!mark.get("uid").getAsString().equals(uid)) {
                continue;
            }
            if (request.param("id", null) != null && request.param("oid", null) == null) {
                if (mark.has("id") && mark.get("id").getAsString().equals(request.param("id", "-"))) {
                    return item;
                }
                continue;
            }
            if (mark.get("oid").getAsString().equals(oid) && mark.get("type").getAsString().equals(type)
                    && (!"0".equals(oid) || description.equals(mark.has("description") ? mark.get("description").getAsString() : ""))) {
                return item;
            }
        }
        return null;
    }

    static JsonObject addMark(StubServer server, StubServer.Request request) {
        JsonObject mark = new JsonObject();
        int id = 1;
        for (JsonElement item : server.list("legacy.favoriteMarks")) {
            if (item.getAsJsonObject().has("id")) {
                id = Math.max(id, item.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        mark.addProperty("id", id);
        mark.addProperty("uid", request.param("uid", request.param("c.createUser", "")));
        mark.addProperty("type", request.param("type", request.param("c.type", "0")));
        mark.addProperty("oid", request.param("oid", request.param("c.objId", "")));
        mark.addProperty("description", request.param("description", request.param("c.description", "")));
        server.list("legacy.favoriteMarks").add(mark);
        return mark;
    }

    /** The line whose number is no, leading zeros aside ("010" is line 10). */
    static JsonObject busLine(StubServer server, String no) {
        for (JsonElement item : server.list("legacy.busLines")) {
            if (item.getAsJsonObject().get("no").getAsString().replaceFirst("^0+", "").equals(no.replaceFirst("^0+", ""))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The card number of an approved union member (uuid), or null. */
    static String unionCard(StubServer server, String uuid) {
        for (JsonElement item : filter(server.list("legacy.unionMembers"), "uuid", uuid)) {
            JsonObject member = item.getAsJsonObject();
            if ("1".equals(member.get("status").getAsString()) && member.has("card")) {
                return member.get("card").getAsString();
            }
        }
        return null;
    }

    /** How many stops away the nearest bus before station index at is. */
    static String nearest(JsonObject line, int at) {
        int best = -1;
        for (JsonElement bus : line.getAsJsonArray("buses")) {
            int station = bus.getAsJsonObject().get("station").getAsInt();
            if (station <= at && station > best) {
                best = station;
            }
        }
        return best < 0 ? "暂无车辆" : best == at ? "已到站" : "还有" + (at - best) + "站";
    }

    static String newsPage(StubServer server, String id) {
        for (JsonElement item : filter(server.list("legacy.news"), "id", id)) {
            JsonObject news = item.getAsJsonObject();
            int comments = filter(server.list("legacy.comments"), "news", id).size();
            return "<html><head><title>" + news.get("title").getAsString() + "</title><script>"
                    + "function getCommentCount(){return '" + comments + "';}"
                    + "function getTitle(){return document.title;}"
                    + "function getDescription(){return '" + news.get("description").getAsString() + "';}"
                    + "function getCover(){return '" + news.get("cover").getAsString() + "';}"
                    + "</script></head><body><h2>" + news.get("title").getAsString() + "</h2>"
                    + news.get("body").getAsString() + "</body></html>";
        }
        return "<html><body>新闻不存在</body></html>";
    }

    /** A text field of a multipart form body. */
    static JsonObject brokeList(StubServer server, StubServer.Request request, String uid) {
        JsonArray found = new JsonArray();
        JsonArray brokes = filter(server.list("legacy.brokes"), "type", request.param("type", "-"));
        for (int i = brokes.size() - 1; i >= 0; i--) {
            JsonObject broke = brokes.get(i).getAsJsonObject();
            if (uid != null && !broke.get("uid").getAsString().equals(uid)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[] { "id", "title", "time", "nickname", "commentCount" }) {
                row.add(field, broke.get(field));
            }
            JsonObject author = member(server, "id", broke.get("uid").getAsString());
            row.addProperty("photo", author == null ? "" : author.get("photo").getAsString());
            row.addProperty("status", broke.has("status") ? broke.get("status").getAsString() : "已发布");
            row.addProperty("hasImg", broke.has("hasImg") ? broke.get("hasImg").getAsString() : "0");
            row.addProperty("hasVideo", broke.has("hasVideo") ? broke.get("hasVideo").getAsString() : "0");
            found.add(row);
        }
        return listPage(found, request);
    }

    /** Page pn of ps rows under "list", as the old list screens read them. */
    static JsonObject listPage(JsonArray rows, StubServer.Request request) {
        JsonObject answer = message("ok");
        JsonArray list = new JsonArray();
        for (JsonElement row : StubServer.page(rows, request.intParam("pn", 1), request.intParam("ps", 20))) {
            list.add(row);
        }
        answer.add("list", list);
        return answer;
    }

    static String formField(StubServer.Request request, String name) {
        String body = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        String marker = "name=\"" + name + "\"";
        int at = body.indexOf(marker);
        if (at < 0) {
            return request.param(name, "");
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        int end = body.indexOf("\r\n", start);
        return new String(body.substring(start, end).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1),
                java.nio.charset.StandardCharsets.UTF_8);
    }

    static JsonObject member(StubServer server, String field, String value) {
        for (JsonElement item : server.list("legacy.members")) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the phone was sent the code for the member id. */
    static boolean codeMatches(StubServer server, StubServer.Request request) {
        for (JsonElement item : server.list("legacy.smsCodes")) {
            JsonObject sent = item.getAsJsonObject();
            if (sent.get("phone").getAsString().equals(request.param("phone", ""))
                    && sent.get("id").getAsString().equals(request.param("id", ""))
                    && sent.get("code").getAsString().equals(request.param("code", ""))) {
                return true;
            }
        }
        return false;
    }

    static int nextMemberId(StubServer server) {
        int id = 1000;
        for (JsonElement item : server.list("legacy.members")) {
            id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
        }
        for (JsonElement item : server.list("legacy.smsCodes")) {
            id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    /** The items whose field has the value; all items when the value is empty. */
    static JsonArray filter(JsonArray list, String field, String value) {
        if (value.isEmpty()) {
            return list;
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : list) {
            JsonElement own = item.getAsJsonObject().get(field);
            if (own != null && own.getAsString().equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    /** A posted comment (comment.content, .news, .type, .member), kept first; empty ones are refused. */
    static JsonObject postComment(StubServer server, StubServer.Request request) {
        String content = request.param("comment.content", "").trim();
        if (content.isEmpty()) {
            return message("评论内容不能为空");
        }
        JsonObject member = member(server, "id", request.param("comment.member", "-"));
        JsonObject comment = new JsonObject();
        comment.addProperty("news", request.param("comment.news", ""));
        comment.addProperty("type", request.param("comment.type", "0"));
        comment.addProperty("member", request.param("comment.member", "-1"));
        comment.addProperty("nickname", member == null ? "网友" : member.get("nickname").getAsString());
        comment.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        comment.addProperty("content", content);
        JsonArray comments = server.list("legacy.comments");
        JsonArray older = comments.deepCopy();
        while (comments.size() > 0) {
            comments.remove(0);
        }
        comments.add(comment);
        comments.addAll(older);
        return message("ok");
    }

    static JsonObject page(JsonArray list, int page, int count) {
        JsonArray items = new JsonArray();
        for (JsonElement item : StubServer.page(list, page, count)) {
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "ok");
        answer.addProperty("total", list.size());
        answer.add("data", items);
        return answer;
    }
}
