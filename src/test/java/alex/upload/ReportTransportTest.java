/*
 * Robolectric tests that push an event report through EventRequest and HttpReporter to a local
 * collector, a mock web server and a closed port, checking the codes sendReport returns: 1 on
 * success, -2 on a server error and -1 when nothing answers. setUp resets the static thresholds,
 * sets an installer and posts a sticky battery broadcast, so every report carries known device
 * fields. send points the static Config.endpoint at the target, builds the request and reporter,
 * and sets the session id before sending. answer builds FlatBuffers replies that go straight to
 * parseBuffer, to show when a reply changes the thresholds.
 */
package alex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alex.model.AlexEvent;
import alex.service.AppInfo;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Base64;

import collector.CollectorServer;

import com.google.flatbuffers.FlatBufferBuilder;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.alex.analytics.AlexConfig;
import org.alex.analytics.AlexThreshold;
import org.junit.Before;
import org.obvabex.common.utils.LocationInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelredex.HttpReporter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ReportTransportTest {
    /**
     * AppInfo gets this class by name, so the endpoint is a static field. Each send overwrites it
     * before the request is built.
     */
    public static class Config extends AlexConfig {
        static String endpoint;
        @Override public String getEndpoint() { return endpoint; }
        @Override public String getToken() { return "tok"; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The first test changes the thresholds to 40 and 30, and the last test expects 100 before
        // any reply is applied. Both depend on init running before every test.
        AlexThreshold.init();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Level 45 of a scale of 50 is the source of the battery=90 that the collector is expected
        // to log (45 * 100 / 50).
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
    }

    /** Sends as Uploader does: events, the session key, type 1, the token as session id. */
    private int send(String endpoint, List<AlexEvent> events, Bundle extras) throws Exception {
        Config.endpoint = endpoint;
        AppInfo info = new AppInfo(Config.class.getName());
        // The session key is fixed at 1700000000000. The type is 1 when events are given and 0 for
        // a null list; the framed-body test reads that 0 back.
        EventRequest req = new EventRequest(app, info, new UploadPayload(events, extras, "1700000000000", events != null ? 1 : 0));
        HttpReporter reporter = new HttpReporter(app, req);
        // The session id is set after the reporter is built and before sendReport. The collector
        // is expected to log it as sessionId=tok.
        req.setSessionId(info.getToken());
        return reporter.sendReport();
    }

    private static List<AlexEvent> oneEvent() {
        AlexEvent e = new AlexEvent();
        e.eventId = 67262325;
        e.name = "created";
        e.sessionId = "1700000000000";
        e.deviceId = "dev";
        e.appVersion = "1.0";
        e.paramsJson = "{}";
        e.channel = "play";
        e.kind = 2;
        e.timestamp = 1700000001234L;
        LocationInfo loc = new LocationInfo();
        loc.latitude = 48.5;
        loc.source = 1;
        loc.sensors = new int[] {1, 4};
        // The location travels as Base64 of the LocationInfo bytes. The collector line must show
        // latitude=48.5, sensors=[1, 4] and source=1, so the bytes must decode back to the same
        // fields.
        e.location = Base64.encodeToString(loc.toBytes(), Base64.DEFAULT);
        return Collections.singletonList(e);
    }

    @Test
    public void reportReachesCollectorWhichDecodesItAndItsAnswerSetsThresholds() throws Exception {
        // Port 0 lets the server pick its port, which port() reads back for the URL. The 40 and 30
        // reappear below as the threshold values that its answer sets.
        CollectorServer collector = new CollectorServer(0, 40, 30, "alexAnalytics");
        collector.start();
        try {
            String url = "http://127.0.0.1:" + collector.port() + "/alex";
            assertEquals(1, send(url, oneEvent(), null));
            // The thresholds changing from the setUp values shows that the reporter parsed the
            // collector's answer and applied it.
            assertEquals(40, AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue());
            assertEquals(30, AlexThreshold.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.getValue());
            String line = collector.received().get(0);
            // Every fragment must appear in the one logged line. interfaceName=lo matches the
            // loopback address, and extras[] matches the null extras passed to send.
            for (String part : new String[] {"key=1700000000000 type=1", "battery=90", "sdk=35",
                    "appId=alexAnalytics", "package=" + app.getPackageName(), "sessionId=tok",
                    "installer=com.android.vending", "interfaceName=lo", "id=67262325",
                    "sessionId=1700000000000", "time=1700000001234", "deviceId=dev", "kind=2",
                    "name=created, params={}, appVersion=1.0, channel=play", "latitude=48.5", "sensors=[1, 4], sensorIndexes=null, source=1", "extras[]"}) {
                assertTrue(part + " in " + line, line.contains(part));
            }
        } finally {
            collector.stop();
        }
    }

    @Test
    public void sideloadedAppWithNoInstallerStillReports() throws Exception {
        // With a null installer the report still returns 1, and the field is logged with an empty
        // value, as "installer=, ".
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), null);
        CollectorServer collector = new CollectorServer(0, 40, 30, "alexAnalytics");
        collector.start();
        try {
            assertEquals(1, send("http://127.0.0.1:" + collector.port() + "/alex", oneEvent(), null));
            assertTrue(collector.received().get(0).contains("installer=, "));
        } finally {
            collector.stop();
        }
    }

    @Test
    public void bodyIsFramedAndServerErrorGivesMinusTwo() throws Exception {
        // The model has a non-ASCII letter. It must reach the User-Agent percent-encoded as its
        // UTF-8 bytes, with é becoming %C3%A9.
        ShadowBuild.setModel("Pixel \u00e9");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        try {
            Bundle extras = new Bundle();
            extras.putString("k", "v");
            // No events, a single extra and a 500 reply make sendReport return -2. The recorded
            // body is still read back below.
            assertEquals(-2, send(server.url("/alex").toString(), null, extras));
            RecordedRequest request = server.takeRequest();
            assertTrue(request.getHeader("User-Agent").contains("Pixel %C3%A9 Build/"));
            Buffer body = request.getBody();
            // The body opens with the int 5. The next int is the header length 25: a 4-byte CRC, a
            // 4-byte version code, the 13-byte session key and a 4-byte type.
            assertEquals(5, body.readInt());
            assertEquals(4 + 4 + 13 + 4, body.readInt());
            CRC32 crc = new CRC32();
            crc.update(app.getPackageName().getBytes());
            // CRC32.getValue gives a long that holds 32 bits. The int cast keeps those bits so
            // they compare with the signed int that readInt returns.
            assertEquals((int) crc.getValue(), body.readInt());
            body.readInt(); // version code
            assertEquals("1700000000000", body.readUtf8(13));
            // The type is 0 because send passed a null event list. Everything after it is taken as
            // the FlatBuffers payload, which only has to be non-empty.
            assertEquals(0, body.readInt());
            ByteBuffer flat = ByteBuffer.wrap(body.readByteArray());
            assertTrue(flat.remaining() > 0);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unreachableCollectorGivesMinusOne() throws Exception {
        // Binding port 0 and closing the socket at once gives a local port with no listener, so
        // the connection is refused and send returns -1.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        assertEquals(-1, send("http://127.0.0.1:" + port + "/alex", oneEvent(), null));
    }

    /**
     * The config table has to be finished before the outer table starts, because FlatBufferBuilder
     * builds one table at a time. Fields equal to their default are not written, so a status of 0,
     * a flag of 0 or a cfg offset of 0 all read back as absent.
     */
    private static ByteBuffer answer(int status, int flag, boolean withConfig, boolean changed) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int cfg = 0;
        if (withConfig) {
            b.startTable(3);
            b.addBoolean(0, changed, false);
            b.addInt(1, 7, 0);
            b.addInt(2, 9, 0);
            cfg = b.endTable();
        }
        // The outer table has five slots: slot 1 holds the status, slot 3 the flag byte and slot 4
        // the config offset. Slots 0 and 2 stay empty.
        b.startTable(5);
        b.addInt(1, status, 0);
        b.addByte(3, (byte) flag, 0);
        b.addOffset(4, cfg, 0);
        b.finish(b.endTable());
        return ByteBuffer.wrap(b.sizedByteArray());
    }

    @Test
    public void answerIsAppliedOnlyWhenAcceptedWithConfig() throws Exception {
        Config.endpoint = "http://127.0.0.1:1/";
        // No report is sent in this test; parseBuffer is called directly on the built request.
        EventRequest req = new EventRequest(app, new AppInfo(Config.class.getName()), new UploadPayload(null, null, "", 0));
        assertFalse(req.parseBuffer(answer(12, 1, true, true)));
        assertFalse(req.parseBuffer(answer(0, 2, true, true)));
        assertFalse(req.parseBuffer(answer(0, 1, false, true)));
        assertEquals(100, AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue());
        assertFalse(req.parseBuffer(answer(0, 1, true, false)));
        assertEquals(7, AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue());
        assertEquals(9, AlexThreshold.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.getValue());
    }
}
