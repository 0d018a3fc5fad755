/*
 * Shows a grid of photo thumbnails read from app assets, opens a detail screen on tap, and offers
 * set-as-wallpaper and share actions from a long-press context menu. PhotoAdapter maps each
 * position to an asset path from a string array and loads thumbnails through ImageCache. Its
 * holders report taps to the activity through ClickListener.openContent and build menu items whose
 * item id is the adapter position. Choosing wallpaper first secures write-storage permission.
 * applyWallpaper then either streams the asset to WallpaperManager, or copies it to the public
 * Pictures folder, registers it with MediaStore and opens a set-as chooser. The
 * wallpaperSetPending flag links direct set attempts to the receiver that shows a success toast on
 * the system wallpaper-changed broadcast.
 */
package com.mivorio.dev230101.app315449;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hosts the thumbnail grid and serves as the ClickListener its holders call, so taps and
 * context-menu choices all end up in this activity.
 */
public class Gallery31191 extends MivorioActivity implements ClickListener {
	/**
	 * Adapter over a fixed list of thumbnail asset names. The item count is the array length, and
	 * each cell is forced to itemSize square.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	        ImageView thumbnail = null;
	        private ClickListener clickListener;

	        /**
	         * The whole row takes taps. It gets a long-press menu only when at least one of the
	         * two static feature flags is on, so with both off no context menu appears. The
	         * thumbnail is set to itemSize by itemSize pixels.
	         */
	        public PhotoViewHolder(View itemView, int itemSize, ClickListener clickListener) {
	            super(itemView);
	            
	            this.clickListener = clickListener;
	            itemView.setOnClickListener(this);
	            
	            if (wallpaperEnabled || shareEnabled) {
	            	itemView.setOnCreateContextMenuListener(this);
	            }

	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
	                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
	            }
	        }

	        public void onClick(View v) {
	            if (clickListener != null) {
	                // The position is read at click time rather than stored, so it reflects the
	                // holder's current binding. It is -1 (RecyclerView.NO_POSITION) while the
	                // holder is unbound.
	                int i = getAdapterPosition();
	                clickListener.openContent(i);
	            }
	        }

			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Each added item carries the adapter position as its item id and the action as
				// its group id. onContextItemSelected decodes both.
				final int i = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled) {
					menu.add(GROUPID_SETWALLPAPER, i, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(GROUPID_SHAREPHOTO, i, 0, R.string.photo_context_menu_share);
				}
			}
	    }

        /**
         * Loaded once in the constructor. A position in this list is later used as an index into
         * the separate full-photo array that getPhotoPath reads.
         */
        String[] photoFiles;

	    private ImageCache imageCache = null;

	    private final LayoutInflater inflater;
	    int photoArrayRes = R.array.Gallery31191_photo_index_files;
	    Resources resources;
	    private int itemSize;
		private ClickListener clickListener;

	    public PhotoAdapter(Context context, int itemSize, ClickListener clickListener) {
	        inflater = LayoutInflater.from(context);
	        imageCache = ImageCache.getInstance(context);
	        resources = context.getResources();
	        photoFiles = resources.getStringArray(photoArrayRes);
	        this.itemSize = itemSize;
	        this.clickListener = clickListener;
	    }

		public int getItemCount() {
			return photoFiles.length;
		}
		
	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

	        if (photoHolder != null && photoHolder.thumbnail != null) {
	            // Thumbnails sit in the same asset folder as the full photos. The joined path
	            // serves both as the cache key and as the load target.
	            String photoFile = "Gallery31191/gallery_315449_230101_31191/" + photoFiles[position];
	            ImageLoadTask imageLoadTask = new ImageLoadTask(photoHolder.thumbnail, photoFile);

	            // The view is tagged with the path it is waiting for. When the cache already holds
	            // the drawable, it is shown immediately and the tag is cleared.
	            photoHolder.thumbnail.setTag(photoFile);

	            BitmapDrawable bitmapDrawable = imageCache.getBitmapDrawable(photoFile, imageLoadTask);

	            if (bitmapDrawable != null) {
	                photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
	                photoHolder.thumbnail.setTag(null);
	            }
	        }
	    }

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        // With attachToRoot false, the RecyclerView attaches the view itself.
	        final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

	        return new PhotoViewHolder(view, itemSize, clickListener);
	    }

	}
	
	/**
	 * Reacts to the system wallpaper-changed broadcast. It toasts only while wallpaperSetPending
	 * is set, then clears the flag, so changes made while the flag is down show nothing.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	            wallpaperSetPending = false;
			}
		}
		
	}
	
	/**
	 * Group ids tell the two menu actions apart, and the item id carries the photo position.
	 */
	private static final int GROUPID_SETWALLPAPER = 1;
	private static final int GROUPID_SHAREPHOTO = 3;

	/**
	 * Used both to make the permission request and to route its result in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;

	PhotoAdapter adapter;
    /**
     * Static flags evaluated once when the class loads. They decide which menu items holders build
     * and whether the handlers act.
     */
    private static boolean shareEnabled = true, wallpaperEnabled = !MarketLauncher.isWallpaperDisabled();

    protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;

    private static MivorioActivity.ParentNavigationHelper parentChecker = new ParentNavigationHelper();
	/**
	 * Filled from AppIdProvider on this instance's first onCreate; -1 means not yet fetched.
	 */
	int appId = -1;

	/** permission request code handling */
	int pendingRequestCode;

    /**
     * Position of the photo awaiting wallpaper. It is stored before any permission request,
     * because the result callback has no other way to know which photo was chosen.
     */
    private int selectedItemId;

    private Uri prepareImageUri(int position, boolean forWallpaper) {
        String photoPath = getPhotoPath(position);
        File outFile = null, dir = null;
        String dirPath = null;

        if (photoPath != "") {
            Uri resourceUri = Uri.parse(photoPath), newImageUri = null;
            String filename = null, extension = null;

            if (resourceUri != null) {
                filename = resourceUri.getLastPathSegment();
                extension = filename.substring(filename.lastIndexOf("."));

                if (forWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                // The public Pictures directory API exists from API level 8. Older devices build
                // the same path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Sports Car Wallpapers");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Sports Car Wallpapers");
                }
                // The folder is created on first use; an existing one is left as is.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                dirPath = dir.getAbsolutePath();
                if (dirPath != null) {
                    dirPath = Gallery31191.uniqueFileName(dirPath, filename, extension);
                }
                if (dirPath != null) {
                    newImageUri = Uri.parse(dirPath);
                    if (newImageUri != null) {
                        outFile = new File(newImageUri.getPath());
                    }
                }
                if (outFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed. Otherwise it throws,
                        // and the catch below runs.
                        AssetFileDescriptor assetFile = getResources().getAssets().openFd(photoPath);

                        copyAsset(assetFile, outFile);

                        // The scan broadcast lets MediaStore pick up the new file, which
                        // applyWallpaper later looks up by path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file and starts no chooser.
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return newImageUri;
            }
        }

        return null;
    }

	private static String uniqueFileName(String dirPath, String originalFilename, String extension) {
	    String filename = originalFilename + extension;
	    File f = new File(dirPath, filename);

	    for (int i = 1; f.exists(); i++) {
	        filename = originalFilename + i + extension;
	        f = new File(dirPath, filename);
	    }
	    filename = "file://" + dirPath + File.separator + filename;
	    return filename;
	}
	
	/**
	 * Streams the asset into outFile through an 8 KiB buffer. The finally block closes both
	 * streams after success or failure. Any IOException is logged and rethrown so prepareImageUri
	 * can delete the file and toast.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File outFile) throws IOException {
	    InputStream ins = null;
	    OutputStream outs = null;

	    try {
	        byte[] buffer = new byte[8 * 1024];
	        int byteCount;
	        
	        ins = new BufferedInputStream(assetFile.createInputStream());
	        outs = new BufferedOutputStream(new FileOutputStream(outFile));

	        // read returns -1 only at end of stream. A short read writes just the byteCount bytes
	        // actually filled.
	        while ((byteCount = ins.read(buffer)) != -1) {
	            outs.write(buffer, 0, byteCount);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    } finally {
	        try {
	            if (ins != null) {
	                ins.close();
	            }
	            if (outs != null) {
	                outs.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        }
	    }
	}

    /**
     * Maps a list position to a full-size asset path under the gallery folder, read from a string
     * array separate from the thumbnail one. Callers compare the result with the empty string to
     * decide whether there is a photo.
     */
    private String getPhotoPath(int position) {
		String[] photoNames = getResources().getStringArray(R.array.Gallery31191_photo_files);
		String photoPath = "";
		if (photoNames[position] != "") {
			photoPath = "Gallery31191/gallery_315449_230101_31191/" + photoNames[position];
		}
		
		return photoPath;
    }
    
    /**
     * Sets the photo at position as wallpaper by one of two routes, and returns at once when
     * wallpaper is disabled. Success on the direct route is reported by WallpaperChangeReceiver,
     * not here; failures toast directly.
     */
    private void applyWallpaper(int position) {
		String photoPath;
		if (!wallpaperEnabled) {
			return;
		}

	    // On SDK levels below 9, unless setting the stream is blocked, the asset stream goes
	    // straight to WallpaperManager.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isSetStreamBlocked()) {
	        // set the wallpaper directly from the asset
	        photoPath = getPhotoPath(position);
	        if (photoPath != "") {
	            try {
	                // Raised before setStream so that the following wallpaper-changed broadcast is
	                // recognised as this activity's. It is lowered again on failure.
	                wallpaperSetPending = true;

                    AssetManager assetManager = this.getResources().getAssets();
                    InputStream ins = assetManager.open(photoPath);

	                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
	                wallpaperManager.setStream(ins);
	                ins.close();

	                getActivityTitleForAnalytics();
	            } catch (IOException e) {
	                wallpaperSetPending = false;
	                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            }
	        }
	        return;
	    }

        if (wallpaperEnabled) {
            photoPath = getPhotoPath(position);

            if (photoPath != "") {
                // The asset is first copied to shared storage so it can be given a MediaStore
                // content URI.
                Uri newImageUri = prepareImageUri(position, wallpaperEnabled);
                File outFile = new File(newImageUri.getPath());
                String path = outFile.getAbsolutePath();
                Uri contentUri = null;
                // Looks the copied file up in MediaStore by its absolute path. If the scan has not
                // indexed it yet but the file exists, a row with that path is inserted, so a
                // content URI is still available.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{path}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (outFile.exists()) {
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.DATA, path);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (contentUri != null) {
                    // ACTION_ATTACH_DATA offers the image to apps that accept it, such as
                    // wallpaper setters. The grant flags let the chosen app open the content URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // With no app to take the chooser, the helper's handler runs if it can.
                        // Otherwise the asset is streamed straight to WallpaperManager, as on old
                        // devices.
                        if (PermissionHelper.canHandleMissingActivity()) {
                            PermissionHelper.handleMissingActivity(this);
                        } else {
                            try {
                                WallpaperManager wallpaperManager;

                                photoPath = getPhotoPath(position);
                                if (photoPath != "") {
                                    try {
                                        wallpaperSetPending = true;

                                        AssetManager assetManager = this.getResources().getAssets();
                                        InputStream ins = assetManager.open(photoPath);

                                        wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(ins);
                                        ins.close();

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
	}

    /**
     * Opens the detail screen, found by class name, with the tapped position in the index_position
     * extra. CLEAR_TOP removes activities above an existing instance of it in the task. If the
     * class cannot be loaded, nothing happens.
     */
    @Override
    public void openContent(int index) {
        Class<?> contentClass;
        Intent intent;

        try {
            contentClass = Class.forName("com.mivorio.dev230101.app315449.Gallery31191_Content");
            intent = new Intent(Gallery31191.this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            Navigator.navigate(Gallery31191.this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery31191_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Decodes the menu items built by PhotoViewHolder: the item id is the position and the group
	 * id is the action. An id of -1 comes from an unbound holder and falls through to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		if (menuId != -1) {
			switch (item.getGroupId()) {
				case GROUPID_SETWALLPAPER:
					if (wallpaperEnabled) {
						// Without write permission, the action is deferred. Either a rationale
						// dialog asks first or the system prompt appears directly. In both cases
						// onRequestPermissionsResult later calls applyWallpaper with
						// selectedItemId.
						pendingRequestCode = REQUEST_WRITE_EXTERNAL_STORAGE;
						selectedItemId = menuId;
						if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The negative button ends the flow without a request.
										if (which != DialogInterface.BUTTON_POSITIVE) {
											return;
										}
										ActivityCompat.requestPermissions(Gallery31191.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
									}
								};
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
								return true;
							}
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
							return true;
						}
						applyWallpaper(selectedItemId);
					}
	
					return true;
				// Items in group 2 are consumed with no action.
				case 2:
					return true;
				case GROUPID_SHAREPHOTO:
					// shareWithImage returns null when sharing is off or there is no photo, and
					// then nothing starts.
					Intent postIntent = shareWithImage(menuId);
					if (postIntent != null) {
						startActivity(postIntent);
					}
	
					return true;
				default:
					break;
			}
		}

		return super.onContextItemSelected(item);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity and not only while it is visible. A success toast can therefore still appear
		// after the user has moved to another app.
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		
		registerReceiver(wallpaperReceiver, iFilter);

		// Fetched only while appId still holds -1.
		if (appId == -1) {
			appId = AppIdProvider.getAppId(this);
		}

		setToolbarTitle(R.string.Gallery31191_activity_title);
		
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
	        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        
	        int width = display.getWidth(), height = display.getHeight();
	        
	        // Cells start at a third of the shorter side. The column count is then rounded up to
	        // fill the width, and the size is recomputed so the columns tile it. Portrait
	        // 1080x1920: size 360, 3 columns, size stays 360. Landscape 1920x1080: size 360, and
	        // 1920/360 = 5 but 5 < 5.33, so 6 columns of 320.
	        itemSize = (width / 3 < height / 3) ? width / 3 : height / 3;
            columnCount = width / itemSize;
            if (columnCount < (double) width / itemSize) {
            	columnCount++;
            }
            itemSize = width / columnCount;
	        

	        recyclerView.setHasFixedSize(true);

	        // layoutType is initialised to LAYOUT_GRID and not reassigned in this class, so the
	        // grid branch is the one taken.
	        switch (layoutType) {
	            case LAYOUT_GRID:
	                layoutManager = new ColumnGridLayoutManager(this, columnCount);
	                break;
	            case LAYOUT_LINEAR:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	            default:
	                layoutManager = new LinearLayoutManager(this);
	                break;
	        }

	        recyclerView.setLayoutManager(layoutManager);

	        // The adapter receives the final itemSize, so this must run after the sizing above.
	        adapter = new PhotoAdapter(this, itemSize, this);

	        if (layoutType == LAYOUT_GRID) {
	            // Spacing is added only for the grid, with 4.0F passed to SpacingDecoration
	            // unchanged.
	            SpacingDecoration spacingDecoration = new SpacingDecoration(this, 4.0F);

	            recyclerView.addItemDecoration(spacingDecoration);
	        }
	
	        recyclerView.setAdapter(adapter);
        }
        
		// The ad loads whether or not the RecyclerView was found.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);

		AdLoader.loadAd(this, adLayout);
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// After the superclass step, loads an ad into the same container onCreate uses.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);

		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registerReceiver in onCreate. Unregistering a receiver that was never
		// registered throws, so the two calls must stay matched.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the wallpaper request is handled here. It goes ahead only when the first result is
		// a grant; a denial or an empty result array does nothing.
		if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				applyWallpaper(selectedItemId);
			}
			return;
		}
	
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Builds a share chooser whose stream is a content URI formed from the provider authority and
	 * the asset path, so receivers read the photo through that provider rather than from a copied
	 * file. Returns null when sharing is off or no path is found.
	 */
	private Intent shareWithImage(int position) {
		Intent retval = null;
		if (shareEnabled) {
			Intent sendImgIntent = new Intent(Intent.ACTION_SEND);
			
			sendImgIntent.setType("image/jpeg");

			String photoPath = getPhotoPath(position);
			
			if (photoPath != "") {
				Uri uri = Uri.parse("content://com.mivorio.dev230101.app315449.provider.FileAssetProvider/" + photoPath);
				sendImgIntent.putExtra(Intent.EXTRA_STREAM, uri);
				
				retval = Intent.createChooser(sendImgIntent, getString(R.string.share_using));
			}
		}
		
		return retval;
	}
	
	/**
	 * Grid sizing is computed in onCreate, and layoutType picks the layout manager there.
	 */
	private int itemSize = 0, columnCount = 0, layoutType = LAYOUT_GRID;
	private static final int LAYOUT_LINEAR = 0, LAYOUT_GRID = 1;

	/**
	 * Shared between applyWallpaper, which raises it before a direct set, and
	 * WallpaperChangeReceiver, which lowers it after the toast. The chooser route does not raise
	 * it.
	 */
	private boolean wallpaperSetPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
}
