/*
 * Stand-in for the analytics collector server that receives the app's reports
 * (alex.upload.EventRequest sent by org.pelredex.HttpReporter). It decodes and keeps each report
 * and answers with the Payload flatbuffer that EventRequest.parseBuffer reads.
 */
package collector;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Request: int version (5), int header length H, header (int package CRC32, int versionCode,
 * session key UTF-8, int type), then a flatbuffer whose root is EventVector. Answer: a Payload
 * flatbuffer {1: int status, 3: byte hasConfig, 4: ConfigTable {0: byte changed,
 * 1: int maxEventCount, 2: int nextDayPercent}}.
 */
public final class CollectorServer {
    // Field names by slot; the letter after ':' is the type. An empty name is an unused slot.
    static final String[] REPORT = {"imei:s", "appVersion:s", "debug:z", "charging:b", "battery:b", "",
            "locale:s", "", "time:l", "tz:h", "ramMb:i", "diskMb:i", "sdk:i", "release:s", "rooted:z"};
    static final String[] DEVICE = {"uuid:s", "imei:s", "appId:s", "package:s", "versionCode:i",
            "sessionId:s", "signature:s", "installer:s", "firstInstall:l", "lastUpdate:l", "flags:h",
            "apps:v", "channel:s", "superAppsId:s", "region:s"};
    static final String[] FLAGS = {"interfaceName:s", "vpn:z", "proxy:z", "apn:s", "interfaceIndex:i"};
    static final String[] SENSOR = {"longitude:f", "latitude:f", "accuracy:f", "altitude:f",
            "sensors:v", "sensorIndexes:v", "source:l"};
    static final String[] EVENT = {"id:s", "sessionId:s", "time:l", "sensor:t", "network:b", "strategyId:i",
            "deviceId:s", "kind:i", "name:s", "params:s", "appVersion:s", "channel:s"};
    static final String[] EXTRA = {"key:s", "value:s"};

    private final int port;
    private final int maxEventCount;
    private final int nextDayUploadPercent;
    private final List<String> appIds;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    // The settings each device uuid was last told.
    private final Map<String, String> sentSettings = new HashMap<>();
    private HttpServer server;

    public CollectorServer(int port, int maxEventCount, int nextDayUploadPercent, String... appIds) {
        this.port = port;
        this.maxEventCount = maxEventCount;
        this.nextDayUploadPercent = nextDayUploadPercent;
        this.appIds = Arrays.asList(appIds);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** One decoded line per accepted report, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer = null;
        try (InputStream in = exchange.getRequestBody()) {
            if ("POST".equals(exchange.getRequestMethod())) {
                answer = answer(ByteBuffer.wrap(in.readAllBytes()));
            }
        } catch (RuntimeException malformed) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Decodes one request body and returns the answer, or null when it is not a version 5 report. */
    byte[] answer(ByteBuffer body) {
        if (body.getInt() != 5) {
            return null;
        }
        int headerLength = body.getInt();
        int pkgHash = body.getInt();
        int versionCode = body.getInt();
        byte[] key = new byte[headerLength - 12];
        body.get(key);
        int type = body.getInt();
        ByteBuffer bb = body.slice().order(ByteOrder.LITTLE_ENDIAN);
        Node root = new Node(bb.getInt(0), bb);
        Node head = root.table(0);
        Node device = head == null ? null : head.table(1);
        StringBuilder line = new StringBuilder("v5 pkgHash=").append(pkgHash)
                .append(" versionCode=").append(versionCode)
                .append(" key=").append(new String(key, StandardCharsets.UTF_8))
                .append(" type=").append(type);
        if (head != null) {
            line.append(" report").append(head.table(0) == null ? "{}" : head.table(0).text(REPORT));
            line.append(" device").append(device == null ? "{}" : device.text(DEVICE));
            line.append(" flags").append(head.table(2) == null ? "{}" : head.table(2).text(FLAGS));
        }
        line.append(" events").append(root.list(1, EVENT)).append(" extras").append(root.list(2, EXTRA));

        String uuid = device == null ? null : device.string(0);
        String appId = device == null ? null : device.string(2);
        boolean known = appId != null && !appId.isEmpty() && (appIds.isEmpty() || appIds.contains(appId));
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int config = 0;
        if (known) {
            String settings = maxEventCount + "/" + nextDayUploadPercent;
            boolean changed;
            synchronized (sentSettings) {
                changed = !settings.equals(sentSettings.put(uuid, settings));
            }
            builder.startTable(3);
            builder.addByte(0, (byte) (changed ? 1 : 0), 0);
            builder.addInt(1, maxEventCount, 0);
            builder.addInt(2, nextDayUploadPercent, 0);
            config = builder.endTable();
        }
        builder.startTable(5);
        builder.addInt(1, known ? 0 : 12, 0);
        builder.addByte(3, (byte) (known ? 1 : 0), 0);
        builder.addOffset(4, config, 0);
        builder.finish(builder.endTable());
        line.append(" -> status=").append(known ? 0 : 12);
        received.add(line.toString());
        System.out.println(line);
        return builder.sizedByteArray();
    }

    /** Reads one table of the request by slot. */
    static final class Node extends Table {
        Node(int pos, ByteBuffer bb) {
            __reset(pos, bb);
        }

        int field(int slot) {
            int o = __offset(4 + 2 * slot);
            return o == 0 ? 0 : o + bb_pos;
        }

        String string(int slot) {
            int at = field(slot);
            return at == 0 ? null : __string(at);
        }

        Node table(int slot) {
            int at = field(slot);
            return at == 0 ? null : new Node(__indirect(at), bb);
        }

        /** Where the vector's element offsets are, or null when it is absent. */
        int[] elements(int slot) {
            int at = field(slot);
            if (at == 0) {
                return null;
            }
            int start = __indirect(at);
            int[] positions = new int[bb.getInt(start)];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = start + 4 + 4 * i;
            }
            return positions;
        }

        String list(int slot, String[] schema) {
            List<String> items = new ArrayList<>();
            int[] positions = elements(slot);
            for (int i = 0; positions != null && i < positions.length; i++) {
                items.add(new Node(__indirect(positions[i]), bb).text(schema));
            }
            return items.toString();
        }

        String text(String[] schema) {
            StringBuilder out = new StringBuilder("{");
            for (int slot = 0; slot < schema.length; slot++) {
                if (schema[slot].isEmpty()) {
                    continue;
                }
                String[] nameType = schema[slot].split(":");
                int at = field(slot);
                Object value;
                switch (nameType[1].charAt(0)) {
                    case 's': value = string(slot); break;
                    case 'z': value = at != 0 && bb.get(at) != 0; break;
                    case 'b': value = at == 0 ? 0 : bb.get(at); break;
                    case 'h': value = at == 0 ? 0 : bb.getShort(at); break;
                    case 'i': value = at == 0 ? 0 : bb.getInt(at); break;
                    case 'l': value = at == 0 ? 0 : bb.getLong(at); break;
                    case 'f': value = at == 0 ? 0f : bb.getFloat(at); break;
                    case 't': value = at == 0 ? null : table(slot).text(SENSOR); break;
                    default:
                        int[] positions = elements(slot);
                        List<String> strings = new ArrayList<>();
                        for (int i = 0; positions != null && i < positions.length; i++) {
                            strings.add(__string(positions[i]));
                        }
                        value = positions == null ? null : strings;
                }
                out.append(out.length() > 1 ? ", " : "").append(nameType[0]).append('=').append(value);
            }
            return out.append('}').toString();
        }
    }

    /**
     * Args: the app's settings file holding {@code endpoint} (default src/main/assets/alex.prop),
     * then this server's settings (default stubs/collector.properties).
     */
    public static void main(String[] args) throws IOException {
        CollectorServer collector = fromSettings(args.length > 0 ? args[0] : "src/main/assets/alex.prop",
                args.length > 1 ? args[1] : "stubs/collector.properties");
        collector.start();
        System.out.println("collector listening on http://127.0.0.1:" + collector.port());
    }

    /** A collector on the port of the app's endpoint, with the thresholds and app ids of its own settings. */
    public static CollectorServer fromSettings(String appSettings, String ownSettings) throws IOException {
        Properties own = load(ownSettings);
        return new CollectorServer(URI.create(load(appSettings).getProperty("endpoint")).getPort(),
                Integer.parseInt(own.getProperty("max_event_count")),
                Integer.parseInt(own.getProperty("next_day_upload_percent")),
                own.getProperty("app_ids", "").isEmpty() ? new String[0] : own.getProperty("app_ids").split(","));
    }

    private static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }
}
