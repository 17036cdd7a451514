// Stand-in for the Reservoir disk cache: a key-value store that keeps each value as Gson JSON in
// its own file under <files dir>/reservoir. When the files together exceed the size given to init,
// the least recently written ones are removed.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reservoir.init must run first: until it sets the directory and size limit, every key lookup
 * throws IllegalStateException. putAsync runs writes on one daemon thread and posts the callback's
 * result to the main looper. put refuses an entry larger than the whole limit, writes the JSON to
 * a .tmp file, renames it over the URL-encoded key's file, then trims. get throws
 * FileNotFoundException for an absent key.
 */
public class Reservoir {
    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "reservoir");
        thread.setDaemon(true);
        return thread;
    });
    private static File sDir;
    private static long sMaxSize;

    public static synchronized void init(Context context, long maxSize) throws IOException {
        File dir = new File(context.getFilesDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        sDir = dir;
        sMaxSize = maxSize;
    }

    public static void putAsync(final String key, final Object object, final ReservoirPutCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                put(key, object);
                if (callback != null) {
                    mainHandler.post(callback::onSuccess);
                }
            } catch (final Exception e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    public static <T> T get(String key, Type type) throws IOException {
        File file = fileFor(key);
        synchronized (Reservoir.class) {
            if (!file.isFile()) {
                throw new FileNotFoundException("no entry for key " + key);
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                T value = GSON.fromJson(reader, type);
                if (value == null) {
                    throw new IOException("empty entry for key " + key);
                }
                return value;
            }
        }
    }

    private static synchronized void put(String key, Object object) throws IOException {
        String json = GSON.toJson(object);
        byte[] bytes = json.getBytes("UTF-8");
        if (bytes.length > sMaxSize) {
            throw new IOException("entry for key " + key + " is larger than the cache");
        }
        File file = fileFor(key);
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8")) {
            writer.write(json);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
        trim(file);
    }

    /**
     * Removes the oldest entries other than the one just written until the total fits maxSize.
     */
    private static void trim(File keep) {
        File[] files = sDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= sMaxSize) {
                break;
            }
            if (!f.equals(keep)) {
                total -= f.length();
                f.delete();
            }
        }
    }

    private static File fileFor(String key) throws UnsupportedEncodingException {
        if (sDir == null) {
            throw new IllegalStateException("Reservoir.init was not called");
        }
        return new File(sDir, URLEncoder.encode(key, "UTF-8"));
    }
}
