/*
 * Builds the binary request body for one upload and reads the server's reply. encode gathers
 * device state (battery, locale, time zone, memory, storage, root, network flags) into a report
 * table. It adds the base class's app info table, turns every event and every extra into table
 * vectors, and finishes one root table. parseBuffer copies two upload thresholds from the reply
 * into AlexThreshold when the reply carries no error and a config. writeTo emits a header from the
 * package name, version code and the payload's session key and type, while the getters supply the
 * base class with AppInfo values.
 */
package alex.upload;

import alex.model.AlexEvent;
import alex.proto.ConfigTable;
import alex.proto.EventEntry;
import alex.proto.EventVector;
import alex.proto.ExtraEntry;
import alex.proto.Payload;
import alex.service.AlexCore;
import alex.service.AppInfo;
import alex.util.SignatureUtil;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import okio.BufferedSink;

import org.alex.analytics.AlexThreshold;
import org.obvabex.common.net.NetworkUtils;
import org.obvabex.common.utils.BuildInfo;
import org.obvabex.common.utils.LocationInfo;
import org.obvabex.common.utils.MemoryUtil;
import org.obvabex.common.utils.PackageUtils;
import org.obvabex.common.utils.RootUtil;
import org.report.device.DeviceUtil;
import org.pelredex.source.AppInfoReporter;
import org.pelredex.model.flat.tables.EventTableBuilder;
import org.pelredex.model.flat.tables.FlagsTableBuilder;
import org.pelredex.model.flat.tables.ReportTableBuilder;
import org.pelredex.model.flat.tables.SensorTableBuilder;

public final class EventRequest extends AppInfoReporter {

    private AppInfo appInfo;
    private UploadPayload payload;

    /**
     * The payload is kept for the whole request: encode reads its events and extras, writeTo its
     * session key and type.
     */
    EventRequest(Context context, AppInfo appInfo, UploadPayload payload) {
        super(context, "alexAnalytics");
        this.appInfo = appInfo;
        this.payload = payload;
    }

    @Override
    public final boolean encode(com.google.flatbuffers.FlatBufferBuilder builder) {
        String imei = DeviceUtil.getDeviceId(context);
        String appVersion = BuildInfo.appVersion;
        boolean debug = BuildInfo.debug;
        // A null receiver only returns the current sticky battery broadcast and registers nothing.
        Intent intent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        // Stays 0 unless the status is charging or full; then the plug type from EXTRA_PLUGGED is
        // narrowed to a byte.
        byte chargingState = 0;
        if (isCharging) {
            chargingState = (byte) intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        }
        int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 45 with scale 50 gives 4500 / 50 = 90.0 and stores 90. Fractions are cut off, so
        // 37.9 stores 37, and anything below 0.1 stores 0. If both extras are missing, (-100) /
        // (-1) = 100 is stored.
        float batLevelFrac = (float) (rawlevel * 100) / (float)scale;
        byte batLevel;
        if (batLevelFrac > 100) {
            batLevel = (byte) 100;
        } else if (batLevelFrac < 0.1) {
            batLevel = 0;
        } else {
            batLevel = (byte) batLevelFrac;
        }
        String locale = TextUtils.isEmpty(this.locale) ? Locale.getDefault().toString() : this.locale;
        // getOffset includes daylight saving at the current instant; UTC+05:30 gives 19800000 ms,
        // which divides to 330.
        Calendar cal = Calendar.getInstance();
        // timezone offset in minutes
        final short tz = (short) (cal.getTimeZone().getOffset(cal.getTimeInMillis()) / (1000 * 60));
        // Both sizes are divided by 1024 twice before the int cast, so 4294967296 becomes 4096.
        long ram = MemoryUtil.getRamInfo()[1] / 1024 / 1024;
        long hardDisk = org.obvabex.common.utils.StorageDeviceUtils.getTotalStorageBytes() / 1024 / 1024;
        boolean rooted = RootUtil.isRooted(context);
        // FlatBuffers must not create strings inside an open table, so every createString runs as
        // an argument before createReportTable starts its table.
        int reportTable = ReportTableBuilder.createReportTable(builder, builder.createString(imei),
                builder.createString(appVersion), debug, chargingState, batLevel, builder.createString(locale),
                System.currentTimeMillis(), tz, (int) ram, (int) hardDisk, Build.VERSION.SDK_INT,
                builder.createString(Build.VERSION.RELEASE), rooted);

        // The base class writes its own app info table here, which also has to be finished before
        // the event table that refers to it.
        int appInfoTable = super.buildReport(builder);
        boolean vpnConnected = super.isVpnConnected();
        boolean proxySet = !TextUtils.isEmpty(Proxy.getDefaultHost());
        String apnName = NetworkUtils.getApnName(context);
        int flagsTable = FlagsTableBuilder.createFlagsTable(builder, builder.createString(interfaceName),
                vpnConnected, proxySet, builder.createString(apnName), interfaceIndex);

        // This table only links the three finished tables, so it must come after all of them.
        final int eventTable = EventTableBuilder.createEventTable(builder, reportTable,
                appInfoTable, flagsTable);

        int eventVector = 0;
        // A null or empty event list leaves eventVector at 0 and eventEntryOffsets null.
        int count = payload.events != null ? payload.events.size() : 0;
        int[] eventEntryOffsets = null;
        if (count > 0) {
            eventEntryOffsets = new int[count];
            for (int i = 0; i < count; i++) {
                AlexEvent event = payload.events.get(i);
                final String id = String.valueOf(event.eventId);
                final long time = event.timestamp;
                final byte network = (byte) event.networkType;
                final int seq = event.strategyId;
                final int tagOff = builder.createString(event.sessionId);
                int sensorTable = 0;
                // The location is Base64 text holding LocationInfo bytes; without it sensorTable
                // stays 0 for this event.
                String locationData = event.location;
                if (!TextUtils.isEmpty(locationData)) {
                    byte[] raw = Base64.decode(locationData, Base64.DEFAULT);
                    LocationInfo geoData = LocationInfo.fromBytes(raw);
                    int sensorVecOff = 0;
                    // encodeInts may return null; the matching vector offset then stays 0 and the
                    // sensor table is built without it.
                    int[] sensorVec = UploadPayload.encodeInts(builder, geoData.sensors);
                    if (sensorVec != null) {
                        sensorVecOff = SensorTableBuilder.createIntVector(builder, sensorVec);
                    }
                    int sensorIdxVecOff = 0;
                    int[] sensorIdxVec = UploadPayload.encodeInts(builder, geoData.sensorIndexes);
                    if (sensorIdxVec != null) {
                        sensorIdxVecOff = SensorTableBuilder.createIndexVector(builder,
                                sensorIdxVec);
                    }
                    sensorTable = SensorTableBuilder.createSensorTable(builder,
                            (float) geoData.longitude, (float) geoData.latitude, (float) geoData.accuracy,
                            (float) geoData.altitude, sensorVecOff, sensorIdxVecOff, geoData.source);
                }
                // The event id and channel are written as their decimal strings, and every string
                // is created before EventEntry.create opens its table.
                eventEntryOffsets[i] = EventEntry.create(builder, builder.createString(id), tagOff, time,
                        sensorTable, network, seq, builder.createString(event.deviceId), event.kind,
                        builder.createString(event.name), builder.createString(event.paramsJson), builder.createString(event.appVersion),
                        builder.createString(String.valueOf(event.channel)));
            }
        }

        if (eventEntryOffsets != null) {
            eventVector = EventVector.createEvents(builder, eventEntryOffsets);
        }
        // count is reused for the extras, and a null or empty map leaves extraVector at 0.
        count = payload.extras != null ? payload.extras.size() : 0;
        int[] extraEntryOffsets = null;
        if (count > 0) {
            extraEntryOffsets = new int[count];
            int idx = 0;
            // Entries take the map's key iteration order, and idx fills the array without gaps.
            Iterator<String> it = payload.extras.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // String.valueOf turns a null value into the text "null".
                String value = String.valueOf(payload.extras.get(key));
                extraEntryOffsets[idx] = ExtraEntry.create(builder,
                        builder.createString(key), builder.createString(value));
                idx++;
            }
        }
        int extraVector = 0;
        if (extraEntryOffsets != null) {
            extraVector = EventVector.createExtras(builder, extraEntryOffsets);
        }
        // The root table links the event table and both vectors, and finish makes it the buffer's
        // root.
        builder.finish(EventVector.create(builder, eventTable, eventVector, extraVector));
        return true;
    }

    @Override
    public final boolean parseBuffer(ByteBuffer buffer) {
        int value = 0;
        boolean changed = false;
        // The reply is read as little-endian, with the root offset taken at the buffer's current
        // position.
        Payload payload = Payload.fromBuffer(buffer);
        int errorCode = 0;
        errorCode = payload.errorCode();
        // Code 12 only adds a log line; it still returns false below like any other nonzero code.
        if (errorCode == 12) {
            Log.e("WARN!!!", "AppId Error, Please reconfirm");
        }
        if (errorCode != 0){
            return false;
        }
        boolean hasConfig = payload.hasConfig();
        if (!hasConfig) {
            return false;
        }
        // A reply without error but with no config flag or no config table returns false and
        // leaves both thresholds untouched.
        ConfigTable configTable = new ConfigTable();
        if (payload.config(configTable) == null) {
            return false;
        }
        changed = configTable.changed();
        value = configTable.maxEventCount();
        // Absent fields store 0 into both thresholds; value is reused for each one.
        AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.setValue(value);
        value = configTable.nextDayPercent();
        AlexThreshold.APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT.setValue(value);
        // The result is the reply's changed flag, even though both thresholds were already stored.
        return changed;
    }

    @Override
    protected final List<String> getAppList() {
        return appInfo.getAppList();
    }

    @Override
    protected final String getChannel() {
        // Always sends an empty channel.
        return "";
    }

    @Override
    public final String getEndpoint() {
        return appInfo.getEndpoint();
    }

    @Override
    protected final byte[] getSignature() {
        return SignatureUtil.getSignature(AlexCore.getAppContext());
    }

    @Override
    protected final String getImei() {
        return appInfo.getImei();
    }

    @Override
    protected final String getUuid() {
        return appInfo.getUuid();
    }

    @Override
    protected final String getRegion() {
        return appInfo.getRegion();
    }

    @Override
    public final void writeTo(BufferedSink sink) {
        try {
            final CRC32 crc32 = new CRC32();
            crc32.update(context.getPackageName().getBytes());
            // getValue lies between 0 and 2^32-1, and the cast keeps the low 32 bits, so checksums
            // above 2^31-1 become negative ints.
            int pkgHash = (int) crc32.getValue();

            int appVer = PackageUtils.getVersionCode
                    (context);

            sink.writeInt(pkgHash);
            sink.writeInt(appVer);
            // The header order is checksum, version code, UTF-8 session key, then type.
            sink.writeString(payload.sessionKey,Charset.forName("UTF-8"));
            sink.writeInt(payload.type);
        } catch (IOException ignored) {
        }

    }

    @Override
    public final int getProtocolVersion() {
        return 5;
    }
}
