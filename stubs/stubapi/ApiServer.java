/*
 * Stand-in for the election API, which can't be had here: a small HTTPS server on 127.0.0.1:443
 * that answers the app's calls for both of its host names (see stubs/hosts) from its own users and
 * voters, made by code below and held in memory for the server's lifetime. Its key is made at
 * build time (build-resources.sh) and named by the system property stubapi.keystore.
 */
package stubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final int ELECTION_ID = 4;
    static final int POLLING_INTERVAL = 30;
    static final String[] SYMBOLS = {"أ", "ب", "ج", "د", "هـ"};
    static final String[] FIRST_NAMES = {"Ahmad", "Fatima", "Khalid", "Mariam", "Yousef", "Noura", "Salem", "Huda"};
    static final String[] FAMILY_NAMES = {"Al-Sabah", "Al-Mutairi", "Al-Ajmi", "Al-Rashidi", "Al-Enezi"};
    static final int VOTER_COUNT = 230;
    private static final Pattern SESSION_COOKIE = Pattern.compile("SESSION=([0-9a-f-]+)");

    static class User {
        final String name, password, displayName, className, schoolName, areaName;
        final int id, roleId;

        User(int id, String name, String password, int roleId, String displayName, String className, String schoolName, String areaName) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.roleId = roleId;
            this.displayName = displayName;
            this.className = className;
            this.schoolName = schoolName;
            this.areaName = areaName;
        }
    }

    static class Voter {
        final int id;
        final String number, fullName, symbol;
        final int referredBy;
        volatile boolean voted;

        Voter(int id, String number, String fullName, String symbol, int referredBy, boolean voted) {
            this.id = id;
            this.number = number;
            this.fullName = fullName;
            this.symbol = symbol;
            this.referredBy = referredBy;
            this.voted = voted;
        }
    }

    private final List<User> users = new ArrayList<>();
    private final List<Voter> voters = new ArrayList<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private HttpsServer server;

    public ApiServer() {
        users.add(new User(101, "referrer", "pass9", 9, "Referrer Salem", "", "", ""));
        users.add(new User(102, "reference", "pass13", 13, "Reference Huda", "", "", ""));
        users.add(new User(103, "supervisor", "pass11", 11, "Supervisor Khalid", "", "", ""));
        users.add(new User(104, "delegate", "pass12", 12, "Delegate Noura", "Class 3", "Kuwait School", "Hawalli"));
        users.add(new User(105, "staff", "pass1", 1, "Staff Ahmad", "", "", ""));
        for (int i = 0; i < VOTER_COUNT; i++) {
            // user 101 referred voters 1-40, user 102 voters 41-65, user 103 voters 66-75
            int referredBy = i < 40 ? 101 : i < 65 ? 102 : i < 75 ? 103 : 0;
            String name = FIRST_NAMES[i % FIRST_NAMES.length] + " " + FAMILY_NAMES[i / FIRST_NAMES.length % FAMILY_NAMES.length];
            voters.add(new Voter(i + 1, String.valueOf(1001 + i), name, SYMBOLS[i % SYMBOLS.length], referredBy, i % 3 == 0));
        }
    }

    /**
     * Listens on 127.0.0.1:443 until stop().
     */
    public ApiServer start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubapi.keystore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-api");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/v1/user/login", handler(false, this::login));
        server.createContext("/v1/getdashboarddetails", handler(true, this::dashboard));
        server.createContext("/v1/getvoterslist", handler(true, this::votersList));
        server.createContext("/v1/markvote", handler(true, this::markVote));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    interface Call {
        Object answer(User user, JSONObject body, HttpExchange exchange) throws JSONException;
    }

    private HttpHandler handler(boolean needsSession, Call call) {
        return exchange -> {
            try {
                User user = null;
                if (needsSession) {
                    String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                    Matcher matcher = SESSION_COOKIE.matcher(cookie == null ? "" : cookie);
                    user = matcher.find() ? sessions.get(matcher.group(1)) : null;
                    if (user == null) {
                        exchange.sendResponseHeaders(401, -1);
                        return;
                    }
                }
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                byte[] answer = call.answer(user, body, exchange).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        };
    }

    private static JSONObject status(boolean status, String message) throws JSONException {
        return new JSONObject().put("Status", status).put("Message", message);
    }

    private Object login(User nobody, JSONObject body, HttpExchange exchange) throws JSONException {
        if (body.optInt("ElectionId") != ELECTION_ID) {
            return status(false, "Unknown election");
        }
        for (User user : users) {
            if (user.name.equalsIgnoreCase(body.optString("Username"))) {
                if (!user.password.equals(body.optString("Password"))) {
                    return status(false, "Wrong password");
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
                Set<String> symbols = new LinkedHashSet<>();
                for (Voter voter : voters) {
                    symbols.add(voter.symbol);
                }
                JSONArray characters = new JSONArray();
                for (String symbol : symbols) {
                    characters.put(new JSONObject().put("VoterSymbol", symbol));
                }
                return status(true, "Welcome " + user.displayName).put("UserId", String.valueOf(user.id))
                        .put("RoleId", String.valueOf(user.roleId)).put("DisplayName", user.displayName)
                        .put("PollingInterval", POLLING_INTERVAL).put("ArabicCharacters", characters);
            }
        }
        return status(false, "Unknown user name");
    }

    private Object dashboard(User user, JSONObject body, HttpExchange exchange) throws JSONException {
        int total = 0, voted = 0, referred = 0, referredVoted = 0;
        for (Voter voter : voters) {
            total++;
            voted += voter.voted ? 1 : 0;
            if (voter.referredBy == user.id) {
                referred++;
                referredVoted += voter.voted ? 1 : 0;
            }
        }
        JSONObject answer = new JSONObject().put("TotalVoters", total).put("TotalVoted", voted).put("TotalToBeVoted", total - voted);
        if (user.roleId == 9) {
            answer.put("TotalReferedVoters", referred).put("TotalReferedVoted", referredVoted).put("TotalReferedToBeVoted", referred - referredVoted);
        } else if (user.roleId == 13) {
            answer.put("TotalReferenceRefferedVoters", referred).put("TotalReferenceRefferedVoted", referredVoted)
                    .put("TotalReferenceRefferedToBeVoted", referred - referredVoted);
        } else if (user.roleId == 11) {
            answer.put("TotalReferredVoters", referred);
        } else if (user.roleId == 12) {
            answer.put("ClassName", user.className).put("SchoolName", user.schoolName).put("AreaName", user.areaName);
        }
        return answer;
    }

    private Object votersList(User user, JSONObject body, HttpExchange exchange) throws JSONException {
        String name = body.optString("Name").toLowerCase(), number = body.optString("VoterNumber"), symbol = body.optString("ArabicChar");
        int length = body.optInt("Length", 100), skip = body.optInt("Start") * length;
        JSONArray page = new JSONArray();
        for (Voter voter : voters) {
            if (voter.fullName.toLowerCase().contains(name) && (number.isEmpty() || voter.number.equals(number))
                    && (symbol.isEmpty() || voter.symbol.equals(symbol)) && skip-- <= 0 && page.length() < length) {
                page.put(new JSONObject().put("ID", voter.id).put("VoterSymbol", voter.symbol).put("VoterNumber", voter.number)
                        .put("FullName", voter.fullName).put("IsVoted", voter.voted));
            }
        }
        return page;
    }

    private Object markVote(User user, JSONObject body, HttpExchange exchange) throws JSONException {
        Matcher matcher = Pattern.compile("(?:^|&)id=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        int id = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
        if (id < 1 || id > voters.size()) {
            return status(false, "Unknown voter " + id);
        }
        voters.get(id - 1).voted = true;
        return status(true, "Voter " + id + " marked voted");
    }
}
