// Stand-in for the school's API server and its pages (api.example, api.courses.example on port 80;
// eval.example, progress.example, materials.example on port 3003), which can't be had here: a small
// working replacement written from the app's calls. State comes from stubs/server/seed.json and
// every answer is computed from it and the request. stubs/hosts points those names at this machine.
package apistub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    static final Path DIR = Paths.get("stubs", "server");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int LESSON_MINUTES = 30, DAYS_AHEAD = 14;
    static final Gson gson = new Gson();
    static final Random random = new Random();
    // The server's time; tests may move it.
    public static Clock clock = Clock.systemDefaultZone();
    public static State state;
    private static boolean started;

    public static class State {
        public List<Agency> agencies;
        public List<User> users;
        public Map<String, String> tools;
        public List<Tutor> tutors;
        public List<Order> orders;
        public List<Lesson> lessons;
        public List<Map<String, Object>> feedback = new ArrayList<>();
        public Map<String, byte[]> heads = new HashMap<>();
        // The query string of each request, as it crossed the network.
        public List<String> queries = new ArrayList<>();
    }

    public static class Agency {
        int AID;
        String AgencyName, AgencyLogo, AgencyFooter;
    }

    public static class User {
        public int UID, AID;
        public String UserName, Password, Name, Phone, QQ, WeChat, Skype, TitleImg, RegistrationId;
    }

    public static class Tutor {
        int TUID, sex;
        String FullName, Subjects, Introdution, TutorRecord;
        List<Integer> Tools;
        Map<String, String> Accounts;
        Map<String, List<String>> Hours;
    }

    public static class Order {
        int COID, UID, LessonQuantity, OrderStatus;
        String CName, TimeExpired;
        List<Integer> Tutors;
        List<String> Materials;
    }

    public static class Lesson {
        public int CLID, UID, COID, TUID, Tool, Status = 1, RoomID;
        public String Start, Account, PassWord, RoomPwd, Evaluation;
        public Integer Star;
        Map<String, String> Comment;
    }

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        reset();
        for (int port : new int[]{80, 3003}) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", ApiServer::handle);
            server.start();
        }
        started = true;
    }

    // Back to the seed file's state.
    public static synchronized void reset() throws IOException {
        state = gson.fromJson(new String(Files.readAllBytes(DIR.resolve("seed.json")), StandardCharsets.UTF_8), State.class);
        clock = Clock.systemDefaultZone();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in listening on 127.0.0.1:80 and :3003");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (ApiServer.class) {
                state.queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
                if (path.endsWith(".ashx")) {
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(api(p)).getBytes(StandardCharsets.UTF_8));
                } else if (path.endsWith("/Evaluate.aspx")) {
                    evaluate(ex, p);
                } else if (path.endsWith("/IOSUserProgress.aspx")) {
                    progress(ex, p);
                } else if (path.startsWith("/files/")) {
                    file(ex, path.substring("/files/".length()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> api(Map<String, String> p) {
        String action = String.valueOf(p.get("action"));
        switch (action) {
            case "B2BUserLogin":
                return login(p);
            case "Func21": {
                User user = user(p);
                return user == null ? fail(0, "用户不存在") : ok(userInfo(user));
            }
            case "UpdatePassword":
                return updatePassword(p);
            case "AddFeedback":
                return addFeedback(p);
            case "UpUserHead":
                return upUserHead(p);
            case "GetCourseOrderList": {
                List<Object> list = new ArrayList<>();
                for (Order o : orders(p)) {
                    if (usable(o)) {
                        list.add(map("COID", o.COID, "CourseName", o.CName));
                    }
                }
                return ok(list);
            }
            case "Func22": {
                List<Object> list = new ArrayList<>();
                for (Order o : orders(p)) {
                    int count = lessonCount(o);
                    list.add(map("COID", o.COID, "Name", o.CName, "LessonQuantity", o.LessonQuantity, "ClassCount", count,
                            "RemainQuantity", o.LessonQuantity - count, "IsEnd", expired(o), "OrderStatus", o.OrderStatus,
                            "EndTime", o.TimeExpired));
                }
                return ok(list);
            }
            case "GetVIPUserIndex":
                return vipUserIndex(p);
            case "GetTutorByOrder": {
                Order order = order(p);
                if (order == null) {
                    return fail(0, "套餐不存在");
                }
                List<Object> list = new ArrayList<>();
                for (int tuid : order.Tutors) {
                    Tutor t = tutor(tuid);
                    list.add(map("TUID", t.TUID, "sex", t.sex, "FullName", t.FullName, "TutorRecord", t.TutorRecord,
                            "Subjects", t.Subjects, "tscore", score(t), "Introdution", t.Introdution));
                }
                return ok(list);
            }
            case "Step1_GetTutorAvilibelDate": {
                Tutor t = tutor(num(p, "TUID"));
                List<Object> list = new ArrayList<>();
                for (int i = 0; t != null && i < DAYS_AHEAD; i++) {
                    LocalDate day = now().toLocalDate().plusDays(i);
                    if (!hours(t, day).isEmpty()) {
                        list.add(map("isfull", freeSlots(t, day).isEmpty() ? 1 : 0, "time", day.toString()));
                    }
                }
                return list.isEmpty() ? fail(-2, "该老师暂无可约时间") : ok(list);
            }
            case "Step2_GetTutorAvilibelDuration": {
                Tutor t = tutor(num(p, "TUID"));
                List<Object> list = new ArrayList<>();
                if (t != null) {
                    LocalDate day = LocalDate.parse(p.get("SelectTime"));
                    for (String hour : freeSlots(t, day)) {
                        LocalDateTime start = LocalDateTime.parse(day + " " + hour, MINUTE);
                        list.add(map("hour", hour, "duration", hour + "-" + start.plusMinutes(LESSON_MINUTES).toLocalTime()));
                    }
                }
                return list.isEmpty() ? fail(-2, "该日期暂无可约时间") : ok(list);
            }
            case "Step3_GetClassTools": {
                Tutor t = tutor(num(p, "TUID"));
                List<Object> list = new ArrayList<>();
                for (int tool : t == null ? Collections.<Integer>emptyList() : t.Tools) {
                    list.add(map("ClassTools", tool, "ClassToolsName", state.tools.get(String.valueOf(tool))));
                }
                return ok(list);
            }
            case "Step4_BookClass":
                return ok(book(p));
            case "CancelClass": {
                Lesson l = lesson(num(p, "CLID"));
                if (l == null || l.UID != num(p, "UID") || !end(l).isAfter(now())) {
                    return ok(back("fail", "课程不存在或已结束"));
                }
                state.lessons.remove(l);
                return ok(back("success", "取消成功"));
            }
            case "GetLessonList": {
                List<Lesson> past = new ArrayList<>();
                for (Lesson l : state.lessons) {
                    if (l.UID == num(p, "UID") && !end(l).isAfter(now())) {
                        past.add(l);
                    }
                }
                past.sort(Comparator.comparing((Lesson l) -> l.Start).reversed());
                List<Object> list = new ArrayList<>();
                for (Lesson l : past) {
                    list.add(map("CLID", l.CLID, "TUID", l.TUID, "Status", l.Status, "FullName", tutor(l.TUID).FullName,
                            "ClassTime", l.Start, "Account", l.Account, "PassWord", l.PassWord, "ClassTool", toolName(l)));
                }
                return ok(list);
            }
            case "GetTutorEvaluate": {
                Lesson l = lesson(num(p, "CLID"));
                if (l == null || l.Comment == null) {
                    return ok(null);
                }
                Map<String, Object> comment = map("CLID", l.CLID, "sex", tutor(l.TUID).sex, "tutor", tutor(l.TUID).FullName,
                        "classtime", l.Start, "classtool", toolName(l));
                comment.putAll(l.Comment);
                return ok(comment);
            }
            default:
                return fail(0, "未知的接口：" + action);
        }
    }

    static Map<String, Object> login(Map<String, String> p) {
        for (User u : state.users) {
            if (u.UserName.equals(p.get("UserName")) && String.valueOf(u.AID).equals(p.get("AID"))) {
                if (!u.Password.equals(p.get("UserPwd"))) {
                    break;
                }
                if (p.containsKey("RegistrationId")) {
                    u.RegistrationId = p.get("RegistrationId");
                }
                return ok(userInfo(u));
            }
        }
        return fail(0, "账号、机构码或密码错误");
    }

    static Map<String, Object> updatePassword(Map<String, String> p) {
        User u = user(p);
        String newPwd = String.valueOf(p.get("newpwd"));
        if (u == null || !u.Password.equals(p.get("oldpwd"))) {
            return fail(0, "原密码错误");
        }
        if (!newPwd.equals(p.get("renewpwd"))) {
            return fail(0, "两次输入的新密码不一致");
        }
        if (newPwd.length() < 6) {
            return fail(0, "密码不能少于6位");
        }
        u.Password = newPwd;
        return ok(null);
    }

    static Map<String, Object> addFeedback(Map<String, String> p) {
        String complain = p.get("complain");
        if (user(p) == null || complain == null || complain.trim().isEmpty()) {
            return fail(0, "反馈内容不能为空");
        }
        state.feedback.add(map("UID", num(p, "UID"), "title", p.get("title"), "complain", complain, "time", now().format(SECOND)));
        return ok("提交成功");
    }

    static Map<String, Object> upUserHead(Map<String, String> p) {
        User u = user(p);
        String file = p.get("file");
        if (u == null || file == null || file.isEmpty()) {
            return fail(0, "上传失败");
        }
        String name = u.UID + "_" + (state.heads.size() + 1) + "_" + String.valueOf(p.get("UpFileName")).replaceAll("[^A-Za-z0-9._-]", "_");
        state.heads.put(name, file.getBytes(StandardCharsets.ISO_8859_1));
        u.TitleImg = "http://api.example/files/head/" + name;
        return ok(u.TitleImg);
    }

    static Map<String, Object> vipUserIndex(Map<String, String> p) {
        Order o = order(p);
        if (o == null) {
            return fail(0, "套餐不存在");
        }
        List<Lesson> coming = new ArrayList<>();
        for (Lesson l : state.lessons) {
            if (l.COID == o.COID && end(l).isAfter(now())) {
                coming.add(l);
            }
        }
        coming.sort(Comparator.comparing((Lesson l) -> l.Start));
        User u = user(p);
        List<Object> lessons = new ArrayList<>();
        for (Lesson l : coming) {
            Tutor t = tutor(l.TUID);
            lessons.add(map("lessonflag", 0, "start", l.Start, "end", end(l).toLocalTime().toString(), "sex", t.sex,
                    "id", l.CLID, "fullname", t.FullName, "nowDate", now().format(SECOND), "UID", l.UID, "RealName", u.Name,
                    "RoomID", l.RoomID, "Account", l.Account, "PassWord", l.PassWord, "RoomPwd", l.RoomPwd, "tools", toolName(l)));
        }
        return ok(map("Order", map("COID", o.COID, "CName", o.CName, "TimeExpired", o.TimeExpired,
                "lessons", o.LessonQuantity - lessonCount(o)), "Lessons", lessons));
    }

    static Map<String, Object> book(Map<String, String> p) {
        Order o = order(p);
        Tutor t = tutor(num(p, "TUID"));
        int tool = num(p, "ClassTools");
        if (o == null || !usable(o)) {
            return back("fail", "套餐不可用");
        }
        if (o.LessonQuantity - lessonCount(o) <= 0) {
            return back("fail", "订单剩余课时不足");
        }
        if (t == null || !o.Tutors.contains(t.TUID)) {
            return back("fail", "该老师不在此套餐中");
        }
        if (!t.Tools.contains(tool)) {
            return back("fail", "请先填写该老师支持的上课工具");
        }
        LocalDateTime start;
        try {
            start = LocalDateTime.parse(String.valueOf(p.get("SelectTime")).trim(), MINUTE);
        } catch (Exception e) {
            return back("fail", "上课时间有误");
        }
        String hour = start.toLocalTime().toString();
        if (!hours(t, start.toLocalDate()).contains(hour) || !start.isAfter(now())) {
            return back("fail", "该时间点不可预约");
        }
        if (!freeSlots(t, start.toLocalDate()).contains(hour)) {
            return back("fail", "该时间点已被预订");
        }
        Lesson l = new Lesson();
        for (Lesson other : state.lessons) {
            l.CLID = Math.max(l.CLID, other.CLID);
        }
        l.CLID++;
        l.UID = o.UID;
        l.COID = o.COID;
        l.TUID = t.TUID;
        l.Tool = tool;
        l.Start = start.format(MINUTE);
        if (tool == 8) {
            l.RoomID = 100000 + l.CLID;
            l.RoomPwd = String.valueOf(1000 + random.nextInt(9000));
        } else {
            l.Account = t.Accounts.get(String.valueOf(tool));
            l.PassWord = tool == 7 ? String.valueOf(100000 + random.nextInt(900000)) : null;
        }
        state.lessons.add(l);
        return back("success", "预约成功");
    }

    // The evaluation form; a POST stores the stars and the words given for the lesson.
    static void evaluate(HttpExchange ex, Map<String, String> p) throws IOException {
        Lesson l = lesson(num(p, "CLID"));
        if (l == null || end(l).isAfter(now())) {
            send(ex, 404, "text/plain", "no such lesson".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("POST".equals(ex.getRequestMethod())) {
            if (num(p, "star") < 1 || num(p, "star") > 5) {
                send(ex, 400, "text/plain", "star 1-5".getBytes(StandardCharsets.UTF_8));
                return;
            }
            l.Star = num(p, "star");
            l.Evaluation = p.get("content");
            send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder stars = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            stars.append("<label><input type=radio name=star value=").append(i).append(">").append(i).append("星</label> ");
        }
        page(ex, "评价老师", "<p>" + tutor(l.TUID).FullName + " · " + l.Start + "</p><form onsubmit='return send(this)'>"
                + stars + "<p><textarea name=content placeholder='说说这节课'></textarea></p><button>提交</button></form>"
                + "<script>function send(f){if(!f.querySelector('input[name=star]:checked')){toAndroid.please_choose_star();"
                + "return false;}fetch(location.href,{method:'POST',body:new URLSearchParams(new FormData(f))})"
                + ".then(function(r){if(r.ok)toAndroid.confirm_finish();});return false;}</script>");
    }

    // The user's packages with their progress and the teaching materials to download.
    static void progress(HttpExchange ex, Map<String, String> p) throws IOException {
        User u = user(p);
        if (u == null) {
            send(ex, 404, "text/plain", "no such user".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder body = new StringBuilder("<p>" + u.Name + "</p>");
        for (Order o : orders(p)) {
            body.append("<h3>").append(o.CName).append("</h3><p>已用 ").append(lessonCount(o)).append(" / ")
                    .append(o.LessonQuantity).append(" 课时</p><ul>");
            for (String m : o.Materials) {
                body.append("<li><a href='http://materials.example:3003/files/materials/").append(m).append("'>")
                        .append(m).append("</a></li>");
            }
            body.append("</ul>");
        }
        page(ex, "我的教材", body.toString());
    }

    static void file(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        if (name.startsWith("head/")) {
            bytes = state.heads.get(name.substring("head/".length()));
        } else {
            Path root = DIR.resolve("files").toAbsolutePath().normalize();
            Path path = root.resolve(name).normalize();
            if (path.startsWith(root) && Files.isRegularFile(path)) {
                bytes = Files.readAllBytes(path);
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    static List<String> hours(Tutor t, LocalDate day) {
        List<String> hours = t.Hours.get(String.valueOf(day.getDayOfWeek().getValue()));
        return hours == null ? Collections.<String>emptyList() : hours;
    }

    // The tutor's hours on that day that are still ahead and that nobody has booked.
    static List<String> freeSlots(Tutor t, LocalDate day) {
        List<String> free = new ArrayList<>();
        for (String hour : hours(t, day)) {
            String start = day + " " + hour;
            boolean taken = false;
            for (Lesson l : state.lessons) {
                taken |= l.TUID == t.TUID && l.Start.equals(start);
            }
            if (!taken && LocalDateTime.parse(start, MINUTE).isAfter(now())) {
                free.add(hour);
            }
        }
        return free;
    }

    static LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    static LocalDateTime end(Lesson l) {
        return LocalDateTime.parse(l.Start, MINUTE).plusMinutes(LESSON_MINUTES);
    }

    static boolean expired(Order o) {
        return LocalDate.parse(o.TimeExpired).isBefore(now().toLocalDate());
    }

    static boolean usable(Order o) {
        return o.OrderStatus == 0 && !expired(o);
    }

    static int lessonCount(Order o) {
        int count = 0;
        for (Lesson l : state.lessons) {
            count += l.COID == o.COID ? 1 : 0;
        }
        return count;
    }

    static String score(Tutor t) {
        int sum = 0, count = 0;
        for (Lesson l : state.lessons) {
            if (l.TUID == t.TUID && l.Star != null) {
                sum += l.Star;
                count++;
            }
        }
        return count == 0 ? "" : String.format("%.1f", (double) sum / count);
    }

    static String toolName(Lesson l) {
        return state.tools.get(String.valueOf(l.Tool));
    }

    static Map<String, Object> userInfo(User u) {
        Agency a = null;
        for (Agency agency : state.agencies) {
            a = agency.AID == u.AID ? agency : a;
        }
        return map("AgencyLogo", a.AgencyLogo, "AgencyName", a.AgencyName, "UID", u.UID, "UserName", u.UserName,
                "TitleImg", u.TitleImg, "Phone", u.Phone, "QQ", u.QQ, "WeChat", u.WeChat, "Skype", u.Skype, "AID", u.AID,
                "Name", u.Name, "AgencyFooter", a.AgencyFooter);
    }

    static User user(Map<String, String> p) {
        for (User u : state.users) {
            if (u.UID == num(p, "UID")) {
                return u;
            }
        }
        return null;
    }

    static List<Order> orders(Map<String, String> p) {
        List<Order> list = new ArrayList<>();
        for (Order o : state.orders) {
            if (o.UID == num(p, "UID")) {
                list.add(o);
            }
        }
        return list;
    }

    // The package named by COID, if it belongs to UID.
    static Order order(Map<String, String> p) {
        for (Order o : orders(p)) {
            if (o.COID == num(p, "COID")) {
                return o;
            }
        }
        return null;
    }

    static Tutor tutor(int tuid) {
        for (Tutor t : state.tutors) {
            if (t.TUID == tuid) {
                return t;
            }
        }
        return null;
    }

    static Lesson lesson(int clid) {
        for (Lesson l : state.lessons) {
            if (l.CLID == clid) {
                return l;
            }
        }
        return null;
    }

    static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // An empty list goes out as no data.
    static Map<String, Object> ok(Object data) {
        return map("status", 1, "msg", "成功", "data", data instanceof List && ((List<?>) data).isEmpty() ? null : data);
    }

    static Map<String, Object> fail(int status, String msg) {
        return map("status", status, "msg", msg);
    }

    static Map<String, Object> back(String code, String msg) {
        return map("code", code, "msg", msg);
    }

    // Query, url-encoded body and multipart parts together; a file part's bytes are kept as ISO-8859-1.
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                boolean isFile = part.substring(0, split).contains("filename=");
                p.put(name.group(1), isFile ? content
                        : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decode(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    static void decode(String query, Map<String, String> p) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static void page(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport "
                + "content='width=device-width'><title>" + title + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
