/*
 * Keeps string values as UTF-8 files in one folder. get shares one instance per absolute folder
 * path, and put and getAsString lock that instance, so writes and reads of one folder do not
 * interleave.
 */
package cn.jalvonex.basiclibrary.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A file cache: one file a key in its folder.
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(File dir) {
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the decimal hash code of the key, such as "97" for key "a"; a null key
        // throws.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            // Write failures are only logged, so the caller cannot tell that the value was not
            // stored.
            Logdog.e("ACache-put", key, e);
        }
    }

    /**
     * The value kept under the key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length when the file is opened. The loop stops early at
            // end of stream, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            Logdog.e("ACache-getAsString", key, e);
            return null;
        }
    }
}
