// Stand-in for the company's DCSM app server, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers the app's DCSMAppServer.ashx?op=… requests from the data in
// dcsm-data.txt beside it (see ../shared/server-protocol.md) and serves the files under files/.
// The app reaches it through the JVM's http.proxyHost/http.proxyPort setting, so requests arrive
// with absolute URIs. It reads requests off a plain socket because the app's queries hold
// characters ("|", Chinese text) that com.sun.net.httpserver refuses in a request line.
// Run: java stubs/server/DcsmAppServer.java PORT
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DcsmAppServer {
    private static final String DAY = "yyyy-MM-dd", TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] TYPE_NAMES = {"", "故障", "报警", "违章", "非正常断电"};
    private final Path dir;
    private final long started = System.currentTimeMillis();
    private final List<String[]> records = new ArrayList<>();
    private ServerSocket socket;

    public DcsmAppServer(Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("dcsm-data.txt"), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                records.add(line.split(";", -1));
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        new DcsmAppServer(Paths.get("stubs/server")).start(Integer.parseInt(args[0]));
        System.out.println("DCSM app server stand-in on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }

    public void start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "dcsm-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            String requestLine = readLine(in);
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            in.readNBytes(length);
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int path = target.indexOf("://") < 0 ? 0 : target.indexOf('/', target.indexOf("://") + 3);
            target = path < 0 ? "/" : target.substring(path);
            int q = target.indexOf('?');
            String name = q < 0 ? target : target.substring(0, q);
            OutputStream out = client.getOutputStream();
            if (name.startsWith("/files/") && Files.isRegularFile(dir.resolve("files").resolve(name.substring(7)))) {
                respond(out, "200 OK", "application/octet-stream",
                        Files.readAllBytes(dir.resolve("files").resolve(name.substring(7))));
            } else if (name.endsWith("DCSMAppServer.ashx") && q >= 0) {
                respond(out, "200 OK", "application/json; charset=utf-8",
                        answer(query(target.substring(q + 1))).getBytes(StandardCharsets.UTF_8));
            } else {
                respond(out, "404 Not Found", "text/plain", new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("DCSM stand-in: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException raw) {
                // a value that is not URL-encoded is taken as it came
            }
            values.put(eq < 0 ? pair : pair.substring(0, eq), value);
        }
        return values;
    }

    /** The reply to one request, from the data and the request's values. */
    String answer(Map<String, String> q) {
        Map<String, String> r = new LinkedHashMap<>();
        String op = q.getOrDefault("op", "");
        switch (op) {
            case "AppLogin":
                login(q, r);
                break;
            case "AppRefreshTrees":
                tree(q, r);
                break;
            case "AppRealData":
                realData(q.get("EquipmentID"), r);
                break;
            case "AppHomeRealData":
            case "AppHomeStatisticsData":
                homeCounts(q, op.equals("AppHomeStatisticsData"), r);
                break;
            case "AppAbnormalInfo":
                abnormal(q, r);
                break;
            case "AppDCSMSDict":
                dict(q.get("DictType"), r);
                break;
            case "AppWorkLevelStatistics":
                workLevel(q, r);
                break;
            case "AppNoticeInfo":
                notices(q, r);
                break;
            case "AppUpdate":
                String[] version = find("version", 0, "version");
                r.put("Return", "1");
                r.put("AppVerNo", version[1]);
                r.put("AppUrl", "http://app-server.example:8081/files/" + version[2]);
                break;
            case "APPAccessLog":
                System.out.println("DCSM stand-in access log: " + q);
                r.put("Return", "1");
                break;
            default:
                r.put("Return", "-1");
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : r.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                    .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }

    private void login(Map<String, String> q, Map<String, String> r) {
        String[] user = user(q);
        if (user == null) {
            r.put("Return", "0");
            return;
        }
        String[] company = find("company", 1, user[3]);
        String[] node = find("node", 1, user[5]);
        r.put("Return", "1");
        r.put("TreesString", String.join("|", treeNodes(user)));
        r.put("EquipmentPermission", String.join(",", cranesOf(user).stream().map(c -> c[3]).toList()));
        r.put("CompanyName", company[2]);
        r.put("TreesEquipment", user[6]);
        r.put("CompanyID", company[1]);
        r.put("CompanyTypeName", company[3]);
        r.put("LastLoginDate", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(started)));
        r.put("LoginName", user[4]);
        r.put("Permissions", "1,2,3,4,5");
        r.put("Operations", "view");
        r.put("AreaPermission", node[3]);
        r.put("ProjectPermission", node[3]);
        r.put("MonitorPermission", node[3]);
        r.put("TreesTitle", node[5] + "|" + node[3]);
    }

    private String[] user(Map<String, String> q) {
        String[] user = find("user", 1, q.get("UserName"));
        return user != null && user[2].equals(q.get("PassWord")) ? user : null;
    }

    private void tree(Map<String, String> q, Map<String, String> r) {
        String[] user = user(q);
        if (user == null) {
            r.put("Return", "-1");
            return;
        }
        r.put("Return", "1");
        r.put("RefreshInfo", String.join("|", treeNodes(user)));
    }

    /** Every node above and below the user's node, with its counts, then the cranes. */
    private List<String> treeNodes(String[] user) {
        List<String> nodes = new ArrayList<>();
        for (String[] n : records) {
            boolean node = n[0].equals("node"), crane = n[0].equals("crane");
            if ((node || crane) && (under(n[1], user[5]) || under(user[5], n[1]))) {
                List<String[]> cranes = cranesUnder(n[1]).stream().filter(c -> under(c[1], user[5])).toList();
                long sites = records.stream().filter(s -> s[0].equals("node") && s[5].equals("6")
                        && under(s[1], n[1]) && (under(s[1], user[5]) || under(user[5], s[1]))).count();
                nodes.add(String.join(",", n[1], n[2], n[3], n[4], node ? n[5] : "7",
                        node ? "level" + n[5] + "_icon" : "level7_icon" + icon(n), node ? "0" : n[5],
                        String.valueOf(crane ? 1 : sites), String.valueOf(cranes.size()),
                        count(cranes, c -> online(c)), count(cranes, c -> !online(c)),
                        count(cranes, c -> online(c) && c[17].equals("3")),
                        count(cranes, c -> online(c) && c[17].equals("2")),
                        count(cranes, c -> online(c) && c[17].equals("1")),
                        count(cranes, c -> online(c) && c[17].equals("4")),
                        count(cranes, c -> c[16].equals("1"))));
            }
        }
        return nodes;
    }

    private static String icon(String[] crane) {
        return !online(crane) ? "9" : crane[16].equals("1") ? "10" : crane[17];
    }

    private static boolean online(String[] crane) {
        return crane[15].equals("0") || crane[15].equals("2");
    }

    private static String count(List<String[]> cranes, java.util.function.Predicate<String[]> p) {
        return String.valueOf(cranes.stream().filter(p).count());
    }

    /** Whether node No lies under (or is) node ancestor. */
    private boolean under(String no, String ancestor) {
        for (String at = no; at != null && !at.equals("0"); ) {
            if (at.equals(ancestor)) {
                return true;
            }
            String[] n = find("node", 1, at);
            n = n != null ? n : find("crane", 1, at);
            at = n == null ? null : n[2];
        }
        return false;
    }

    private List<String[]> cranesUnder(String no) {
        return records.stream().filter(c -> c[0].equals("crane") && under(c[1], no)).toList();
    }

    private List<String[]> cranesOf(String[] user) {
        return cranesUnder(user[5]);
    }

    /** The cranes under the node a TreesID (level|code) names. */
    private List<String[]> cranesAt(String treesId) {
        String[] id = treesId == null ? new String[0] : treesId.split("\\|");
        for (String[] n : records) {
            if (id.length == 2 && ((n[0].equals("node") && n[5].equals(id[0]) && n[3].equals(id[1]))
                    || (n[0].equals("crane") && id[0].equals("7") && n[3].equals(id[1])))) {
                return cranesUnder(n[1]);
            }
        }
        return new ArrayList<>();
    }

    private void realData(String equipmentId, Map<String, String> r) {
        String[] c = find("crane", 3, equipmentId);
        if (c == null) {
            r.put("Return", "-1");
            return;
        }
        String[] site = find("node", 1, c[2]);
        String[] county = find("node", 1, site[2]);
        r.put("Return", "1");
        r.put("C_EquipmentType", c[5]);
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        r.put("DataString", c[20].isEmpty() ? "" : String.join(",", c[3], "1", c[5], "1", now, c[20], now));
        r.put("C_PropertyLicense", c[6]);
        r.put("C_StandardHeight", c[11]);
        r.put("C_MaximumWeight", c[10]);
        r.put("C_MaximumHeight", c[12]);
        r.put("C_MaximumRange", c[13]);
        r.put("P_ProjectID", site[3]);
        r.put("P_ProjectName", c[8]);
        String[] level = county;
        for (int i = 3; i >= 1; i--) {
            while (!level[5].equals(String.valueOf(i))) {
                level = find("node", 1, level[2]);
            }
            r.put("level" + i + "Code", level[3]);
            r.put("level" + i + "Name", level[4]);
        }
        r.put("P_ProjectAddress", c[9]);
        r.put("M_CurrentDriver", c[14]);
        r.put("C_VideoAddress", c[19].isEmpty() ? "" : "http://app-server.example:8081/files/" + c[19]);
        r.put("M_OnlineState", c[15]);
        r.put("M_LockState", c[16]);
        r.put("M_AbnormalState", c[17]);
        r.put("Bind_PersonID", c[18]);
    }

    private void homeCounts(Map<String, String> q, boolean window, Map<String, String> r) {
        List<String[]> cranes = cranesAt(q.get("TreesID"));
        r.put("Return", "1");
        r.put("allcount", String.valueOf(cranes.size()));
        r.put("onlinecount", count(cranes, DcsmAppServer::online));
        String[] keys = {"", "gzcount", "bjcount", "wzcount", "fzcddcount"};
        if (window) {
            List<String[]> found = abnormalIn(cranes, q.get("StartTime"), q.get("EndTime"), null, false);
            for (int type = 1; type <= 4; type++) {
                String t = String.valueOf(type);
                r.put(keys[type], String.valueOf(found.stream().filter(a -> a[2].equals(t)).map(a -> a[1]).distinct().count()));
            }
            r.put("zccount", count(cranes, c -> found.stream().noneMatch(a -> a[1].equals(c[3]))));
        } else {
            for (int type = 1; type <= 4; type++) {
                String t = String.valueOf(type);
                r.put(keys[type], count(cranes, c -> online(c) && c[17].equals(t)));
            }
            r.put("zccount", count(cranes, c -> online(c) && c[17].equals("0")));
        }
    }

    /** The abnormal records of these cranes in the window, of a type (null: all), newest first. */
    private List<String[]> abnormalIn(List<String[]> cranes, String start, String end, String type, boolean openOnly) {
        long from = time(start, 0), to = time(end, Long.MAX_VALUE);
        List<String[]> found = new ArrayList<>();
        for (String[] a : records) {
            if (a[0].equals("abnormal") && (type == null || a[2].equals(type)) && (!openOnly || a[6].equals("0"))
                    && cranes.stream().anyMatch(c -> c[3].equals(a[1]))) {
                long at = ago(a[4]);
                if (at >= from && at <= to) {
                    found.add(a);
                }
            }
        }
        found.sort((a, b) -> Double.compare(Double.parseDouble(a[4]), Double.parseDouble(b[4])));
        return found;
    }

    private void abnormal(Map<String, String> q, Map<String, String> r) {
        String type = q.getOrDefault("AbnormalType", "");
        List<String[]> found = abnormalIn(cranesAt(q.get("TreesID")), q.get("StartTime"), q.get("EndTime"),
                type, "0".equals(q.get("AbnormalState")));
        List<String> counts = new ArrayList<>(List.of(String.valueOf(found.size())));
        for (String[] d : records) {
            long n = found.stream().filter(a -> a[3].equals(d[2])).count();
            if (d[0].equals("dict") && n > 0) {
                counts.add(d[2] + "," + d[3] + "," + n);
            }
        }
        Map<String, Integer> days = new TreeMap<>();
        List<String> rows = new ArrayList<>();
        SimpleDateFormat df = new SimpleDateFormat(TIME);
        for (String[] a : found) {
            String[] crane = find("crane", 3, a[1]);
            String at = df.format(new Date(ago(a[4])));
            days.merge(at.substring(0, 10), 1, Integer::sum);
            rows.add(String.join(",", String.valueOf(rows.size() + 1), a[2], TYPE_NAMES[Integer.parseInt(a[2])],
                    a[3], find("dict", 2, a[3])[3], at,
                    a[5].isEmpty() ? "" : df.format(new Date(ago(a[4]) + (long) (Double.parseDouble(a[5]) * 3600000))),
                    a[6], crane[8], crane[6]));
        }
        List<String> perDay = new ArrayList<>();
        days.forEach((day, n) -> perDay.add(day + "," + n));
        r.put("Return", "1");
        r.put("ReSult", String.join("|", counts) + "&" + String.join("|", perDay) + "&" + String.join("|", rows));
    }

    private void dict(String type, Map<String, String> r) {
        List<String> names = new ArrayList<>();
        for (String[] d : records) {
            if (d[0].equals("dict") && d[1].equals(type)) {
                names.add(d[2] + "," + d[3]);
            }
        }
        r.put("Return", names.isEmpty() ? "-1" : "1");
        r.put("ReSult", String.join("|", names));
    }

    private void workLevel(Map<String, String> q, Map<String, String> r) {
        String[] crane = find("crane", 3, q.get("EquipmentID"));
        long from = time(q.get("StartTime"), 0), to = time(q.get("EndTime"), Long.MAX_VALUE);
        int[] levels = new int[5];
        double minutes = 0, load = 0;
        for (String[] l : records) {
            if (l[0].equals("lift") && l[1].equals(q.get("EquipmentID")) && ago(l[2]) >= from && ago(l[2]) <= to) {
                double percent = Double.parseDouble(l[3]);
                levels[percent <= 100 ? 1 : percent <= 110 ? 2 : percent <= 125 ? 3 : 4]++;
                levels[0]++;
                minutes += Double.parseDouble(l[4]);
                load += percent;
            }
        }
        if (crane == null || levels[0] == 0) {
            r.put("Return", "0");
            return;
        }
        DecimalFormat one = new DecimalFormat("0.0");
        r.put("Return", "1");
        r.put("P_ProjectName", crane[8]);
        r.put("C_PropertyLicense", crane[6]);
        r.put("C_Specification", crane[7]);
        r.put("WorkLength", one.format(minutes / 60));
        r.put("CraneNumber", String.valueOf(levels[0]));
        r.put("OverloadTimes", String.valueOf(levels[2] + levels[3] + levels[4]));
        for (int i = 1; i <= 4; i++) {
            r.put("Level" + i, String.valueOf(levels[i]));
        }
        r.put("LoadRate", one.format(load / levels[0]));
    }

    private void notices(Map<String, String> q, Map<String, String> r) {
        long from = time(q.get("StartTime"), 0), to = time(q.get("EndTime"), Long.MAX_VALUE);
        List<String> rows = new ArrayList<>();
        for (String[] n : records) {
            long at = started - (long) (Double.parseDouble(n[0].equals("notice") ? n[6] : "0") * 86400000);
            if (n[0].equals("notice") && n[2].equals(q.get("CompanyID")) && n[3].equals(q.get("Type"))
                    && at >= from && at <= to) {
                rows.add(String.join(",", String.valueOf(rows.size() + 1), n[1], n[3], n[4], n[5],
                        new SimpleDateFormat(DAY).format(new Date(at)), n[7], n[8], n[9], n[10], n[11], n[12], n[13]));
            }
        }
        r.put("Return", rows.isEmpty() ? "0" : "1");
        r.put("ReSult", String.join("|", rows));
    }

    private long ago(String hours) {
        return started - (long) (Double.parseDouble(hours) * 3600000);
    }

    private static long time(String text, long otherwise) {
        try {
            return new SimpleDateFormat(TIME).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return otherwise;
        }
    }

    private String[] find(String kind, int field, String value) {
        for (String[] record : records) {
            if (record[0].equals(kind) && record[field].equals(value)) {
                return record;
            }
        }
        return null;
    }
}
