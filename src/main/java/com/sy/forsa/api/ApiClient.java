/*
 * Holds one shared HTTP client and a cached Retrofit built on it, plus a helper that turns a
 * picked file's URI into a path the upload code can open. getClient is synchronized, so concurrent
 * callers get the same instance. getRealPathFromUri falls back to copyToCache whenever no readable
 * MediaStore path is found.
 */
package com.sy.forsa.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.sy.forsa.utils.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance every repository uses. The base URL is Constants.API_URL unless
 * the system property "forsa.api.url" names another one (tests and the start point it at the
 * replacement server). Authorization is passed per call, so no interceptor is added.
 */
public class ApiClient {

    /**
     * One OkHttpClient for the process, so every Retrofit built here shares its connection pool
     * and threads.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        // With the property unset, the two-argument getProperty returns Constants.API_URL.
        String baseUrl = System.getProperty("forsa.api.url", Constants.API_URL);
        // Rebuilt only when the base URL changes; the OkHttp client is always the same one.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does by itself on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    /**
     * Returns a file system path for a picked file or image. A file:// URI gives its own path; a
     * content:// URI gives the MediaStore DATA column when the provider has one and the file is
     * readable, otherwise its content is copied into a file in the cache folder.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String path = null;
        String name = null;
        Cursor cursor = null;
        try {
            // A null projection asks for every column, so DATA and DISPLAY_NAME are both looked up
            // by name below.
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 for a column the provider lacks; path then stays null
                // and the copy is used.
                if (dataIndex != -1) {
                    path = cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex != -1) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (RuntimeException e) {
            // Some providers refuse a projection-less query; the copy below still works.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The DATA path is returned only when it names a file this process can read.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri, name);
    }

    private static String copyToCache(Context context, Uri uri, String name) {
        if (name == null) {
            // Without a display name the last path segment is used, or "file" when there is none.
            name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        }
        // getName() drops any directory part, so "docs/cv.pdf" becomes "cv.pdf" inside the cache
        // folder; a later copy with the same name overwrites it.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             BufferedSink out = Okio.buffer(Okio.sink(file))) {
            // openInputStream can return null; throwing here sends that case through the same
            // delete path as a failed read.
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            out.writeAll(Okio.source(in));
        } catch (IOException e) {
            e.printStackTrace();
            // Neither a partial copy nor an earlier one of the same name is left to send: the
            // caller's upload of this path then fails as a failed request does.
            file.delete();
        }
        // The path is returned even after a failure, when no file exists there.
        return file.getPath();
    }
}
