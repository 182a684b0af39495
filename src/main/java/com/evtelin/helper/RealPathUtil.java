package com.evtelin.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked image into the path of its file.
 */
public class RealPathUtil {

	public static String getRealPathFromURI_API19(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// A media document id reads "image:<media id>"
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			return queryPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + " = ?", new String[] { id });
		}
		return queryPath(context, uri, null, null);
	}

	public static String getRealPathFromURI_API11to18(Context context, Uri uri) {
		return queryPath(context, uri, null, null);
	}

	public static String getRealPathFromURI_BelowAPI11(Context context, Uri uri) {
		return queryPath(context, uri, null, null);
	}

	private static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, column, selection, selectionArgs, null);
		if (cursor != null) {
			// a provider that keeps no file (a cloud document) has no DATA column
			int index = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst() && index >= 0)
				path = cursor.getString(index);
			cursor.close();
		}
		return path;
	}
}
