/*
 * Turns an Android location fix plus the device's sensor types into a flat record and back again.
 * fromLocation fills the fields, toBytes writes them in a fixed big-endian order through
 * DataOutputStream, and fromBytes must read them in exactly that order. refresh hands a fix to
 * LocationHelper, which stores the bytes.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * A location fix with the device's sensor types, kept as bytes between the fix and the upload.
 */
public class LocationInfo {
    public double longitude;
    public double latitude;
    public double accuracy;
    public double altitude;
    // 1 gps, 2 network, 0 other
    public long source;
    /**
     * Starts empty, so a record built without a sensor service is written with a zero count.
     */
    public int[] sensors = new int[0];
    public int[] sensorIndexes = new int[0];

    static LocationInfo fromLocation(Context context, Location location) {
        LocationInfo info = new LocationInfo();
        info.longitude = location.getLongitude();
        info.latitude = location.getLatitude();
        info.accuracy = location.getAccuracy();
        info.altitude = location.getAltitude();
        String provider = location.getProvider();
        // Provider names map to source codes: "gps" gives 1, "network" gives 2, and any other
        // name, such as "fused" or null, gives 0.
        info.source = "gps".equals(provider) ? 1 : "network".equals(provider) ? 2 : 0;
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
            // Only the type of each sensor is kept, one entry per listed sensor, so two sensors of
            // the same type give two equal entries.
            info.sensors = new int[list.size()];
            for (int i = 0; i < info.sensors.length; i++) {
                info.sensors[i] = list.get(i).getType();
            }
        }
        return info;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: four doubles (32 bytes), one long (8), then each int array as a 4-byte count
        // followed by its entries. With three sensors and no indexes a record is 32+8+4+12+4 = 60
        // bytes.
        try {
            out.writeDouble(longitude);
            out.writeDouble(latitude);
            out.writeDouble(accuracy);
            out.writeDouble(altitude);
            out.writeLong(source);
            writeInts(out, sensors);
            writeInts(out, sensorIndexes);
        } catch (IOException ignored) {
        }
        return bytes.toByteArray();
    }

    /**
     * Returns null when the bytes are not a complete record.
     */
    public static LocationInfo fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        LocationInfo info = new LocationInfo();
        // A record that is cut short makes a read hit the end of the stream. The EOFException is
        // an IOException, so the result is null; extra trailing bytes are ignored.
        try {
            info.longitude = in.readDouble();
            info.latitude = in.readDouble();
            info.accuracy = in.readDouble();
            info.altitude = in.readDouble();
            info.source = in.readLong();
            info.sensors = readInts(in);
            info.sensorIndexes = readInts(in);
        } catch (IOException e) {
            return null;
        }
        return info;
    }

    /**
     * Stores the given fix, or the last known one when loc is null.
     */
    public static void refresh(Context context, Location loc) {
        LocationHelper.getInstance(context).update(loc);
    }

    private static void writeInts(DataOutputStream out, int[] values) throws IOException {
        // A null array is written as count 0, which readInts reads back as an empty array rather
        // than null.
        int count = values == null ? 0 : values.length;
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeInt(values[i]);
        }
    }

    private static int[] readInts(DataInputStream in) throws IOException {
        int[] values = new int[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }
}
