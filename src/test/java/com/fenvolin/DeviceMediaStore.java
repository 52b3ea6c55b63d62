package com.fenvolin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store, as far as the app needs it: the file path of a picked image, and a
 * scan of a camera's output file (Android itself asks for that when it starts the camera).
 */
public class DeviceMediaStore extends ContentProvider {

	static String pickedPath;
	static String scannedPath;

	static void register() {
		pickedPath = null;
		scannedPath = null;
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	@Override public boolean onCreate() { return true; }

	@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { pickedPath });
		return cursor;
	}

	@Override public Bundle call(String method, String arg, Bundle extras) {
		scannedPath = arg;
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		return out;
	}

	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
