/*
 * Read-only content provider that serves files from the app's assets, using the URI path without
 * its leading slash as the asset name. openAssetFile and openTypedAssetFile return an AssetManager
 * descriptor or throw FileNotFoundException with a localized message. query returns one metadata
 * row, and insert, update and delete change nothing. Every file is reported as image/jpeg.
 */
package com.mivorio.dev230101.app315449;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private static String getOpenErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
	private AssetManager assets;


	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// The AssetManager is kept for all later opens; returning true reports that startup
		// succeeded.
		assets = getContext().getAssets();

		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// Drops the leading slash, so a URI path /images/a.jpg opens the asset images/a.jpg.
		// openFd throws IOException for assets stored compressed, which surfaces here as
		// FileNotFoundException.
		String path = uri.getPath().substring(1);

		if (path == null) {
			throw new FileNotFoundException(getOpenErrorMessage(uri));
		} else {
			try {
				return assets.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException(getOpenErrorMessage(uri));
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath().substring(1);
		// Size stays 0 when the asset cannot be opened; the descriptor is opened only to read its
		// length and is then closed.
		long fileSize = 0;

		if (path != null) {
			try {
				AssetFileDescriptor fd = assets.openFd(path);
				if (fd != null) {
					fileSize = fd.getLength();
					try {
						fd.close();
					} catch (IOException e) {
						// Ignore
					}
				}
			} catch (IOException e) {
				// Ignore
			}
		}
		String[] proj;
		// Without a known size the SIZE column is left out, and the cell arrays below must list
		// their values in the same column order.
		if (fileSize == 0) {
			proj = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
		} else {
			proj = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
		}
		MatrixCursor cursor = new MatrixCursor(proj);
		Object[] cells;
		if (fileSize == 0) {
			// DATA holds the last path segment, the same as the display name, not a filesystem
			// path.
			cells = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
		} else {
			cells = new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()};
		}
		cursor.addRow(cells);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath().substring(1);

		if (path == null) {
			throw new FileNotFoundException(getOpenErrorMessage(uri));
		} else {
			try {
				return assets.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException(getOpenErrorMessage(uri));
			}
		}
	}
}
