/*
 * Stand-in for the phone's media store (the host's MediaStore provider, authority "media"), for
 * Robolectric, which has none. It serves the picture files of one folder: a picture's uri is
 * content://media/external/images/media/ followed by its path inside the folder. Only what the
 * activity calls: query of _data, openFile for reading and writing, insert and delete.
 */
package com.peltevik.andrPhoto.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    /** The folder of picture files that this store serves; set before the provider is set up. */
    public static File folder;

    /** The uri under which this store serves {@code file}, a file inside {@link #folder}. */
    public static Uri uriOf(File file) {
        String inside = folder.toURI().relativize(file.toURI()).getPath();
        Uri.Builder uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
        for (String part : inside.split("/")) {
            uri.appendPath(part);
        }
        return uri.build();
    }

    private static File fileOf(Uri uri) {
        List<String> parts = uri.getPathSegments();
        File file = folder;
        for (String part : parts.subList(Math.min(3, parts.size()), parts.size())) {
            file = new File(file, part);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
        File file = fileOf(uri);
        if (file.isFile()) {
            cursor.addRow(new Object[] {file.getAbsolutePath()});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(folder, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return uriOf(file);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileOf(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
