/*
 * Loads a properties file once, in the constructor, from the stream AssetStreams opens, and
 * answers lookups from the in-memory copy. The typed getters parse on every call and fall back to
 * the given default when the key is absent or its text does not parse.
 */
package org.obvabex.common.config;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.obvabex.common.utils.AssetStreams;
import org.obvabex.common.utils.StreamCloser;

public class PropertyStore {
    protected final Properties props;

    /**
     * Any exception while opening or parsing is swallowed. A missing or malformed file therefore
     * leaves an empty store, or one holding only the entries read before the failure.
     */
    public PropertyStore(Context context, String fileName) {
        this.props = new Properties();
        InputStream in = null;
        try {
            in = AssetStreams.openStream(context, fileName);
            String charsetName = null;
            if (TextUtils.isEmpty(charsetName)) {
                this.props.load(in);
            } else {
                this.props.load(new InputStreamReader(in, charsetName));
            }
        } catch (Exception ignored) {
        } finally {
            StreamCloser.closeQuietly(in);
        }
    }

    public final String getString(String key) {
        return this.props.getProperty(key);
    }

    public final String getStringOrDefault(String key, String defaultValue) {
        return this.props.getProperty(key, defaultValue);
    }

    /**
     * A missing key turns the default into text and parses it back. A bad value such as "12a"
     * throws NumberFormatException, which is caught here, so getLong("k", 5) gives 5 in both
     * cases, while "42" gives 42.
     */
    public final long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(this.props.getProperty(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(this.props.getProperty(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Float.parseFloat accepts forms such as "1.5", "1e3" or "NaN", so a stored "1e3" yields
     * 1000.0 rather than the default.
     */
    public final float getFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(this.props.getProperty(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
