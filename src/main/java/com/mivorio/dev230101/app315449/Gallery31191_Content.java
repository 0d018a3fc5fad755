package com.mivorio.dev230101.app315449;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** An activity representing an item in the list of photos in a gallery.
 */
public class Gallery31191_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by onSaveInstanceState, onRestoreInstanceState and onCreate; all three must use the
     * same key and default.
     */
    private static final String KEY_CAPTION_DRAW = "CaptionState";

    private static final int CONTEXT_MENU_GROUP_WALLPAPER = 1;

    private static final int CONTEXT_MENU_GROUP_SHARE = 3;

    /**
     * Must stay distinct from other request codes; onRequestPermissionsResult passes unknown codes
     * to the superclass.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    /** Helper that decides whether the parent activity is reachable. */
    private static final MivorioActivity.ParentNavigationHelper navHelper;
    static {
        navHelper = new MivorioActivity.ParentNavigationHelper();
    }

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager viewPager;

    private int storagePermissionRequest;
    int selectedPosition = -1;

    private boolean applyIntentIndex = true;

    /**
     * Wallpaper availability is fixed when the activity is constructed.
     */
    private boolean wallpaperEnabled = !MarketLauncher.isWallpaperDisabled();

    private boolean shareEnabled = true;

    private boolean captionsAvailable = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private boolean wallpaperPending = false;

    /**
     * Copies captionsAvailable at construction. Changing captionsAvailable later does not update
     * it.
     */
    private boolean captionState = captionsAvailable;

    private ImageCache imageCache = null;

    /** Requests the storage permission if needed, then sets the current photo as wallpaper. */
    private void ensureStoragePermission() {
        // The dialog path requests with this field and the direct path with the constant. Both
        // must equal the case in onRequestPermissionsResult, or the grant never reaches
        // setAsWallpaper.
        this.storagePermissionRequest = PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE;

        // Check whether we already have the required permission. If not, ask for it.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Check whether the system advises the app to show a rationale for requesting
            // the required permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Inform the user asynchronously.
                final String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Ask for the permission, and handle the result in the
                                        // onRequestPermissionsResult callback method
                                        ActivityCompat.requestPermissions(Gallery31191_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                storagePermissionRequest);
                                        break;

                                    default:
                                        // Don't do anything to exit the dialog
                                        break;
                                }
                            }
                        };
                // Shows the rationale. The listener requests the permission only for the positive
                // button, so any other button closes the dialog without asking.
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                // Ask for the permission, and handle the results in a callback method
                ActivityCompat.requestPermissions(this,
                        new String [] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            }

        } else {
            // We've got the required permission, continue with setting the wallpaper
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /** Page change callback; no action is needed here.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /** Called while the pager is scrolled: applies the caption state to the
     * visible pages.
     *
     * @param position       Position index of the first page currently being displayed.
     * @param positionOffset Offset from the page at position.
     * @param positionOffsetPixels Offset from the page at position, in pixels.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a scroll both the page at position and the next one can be visible, so both get
        // the state. position + 1 past the last page is ignored by the range check in
        // applyCaptionState.
        applyCaptionState(position, captionState, false);
        applyCaptionState(position + 1, captionState, false);
    }

    /** Called when a page becomes selected.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public final void onPageSelected(int position) {
        // Cleared on every page selection before the caption state is applied to the new page.
        viewPager.activeView = null;
        applyCaptionState(position, captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery31191_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned counterparts. Any other style passes
        // through unchanged.
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;

        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    /**
     * @return the handleCustomWindowColor
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** Returns the class names of this activity's parents.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    /** isToolbarEnabled()
     * @return whether or not this activity should use a toolbar
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {

        // Default behaviour
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        // Handle this menu item only if a page is selected
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            // Cases must match the group ids used in onCreateContextMenu.
            switch (menuItem.getGroupId()) {

                case CONTEXT_MENU_GROUP_WALLPAPER:
                    // Set the selected photo as wallpaper

                    if (wallpaperEnabled) {
                        // The wallpaper is set either right away or later from
                        // onRequestPermissionsResult once access is granted.
                        ensureStoragePermission();
                    }

                    return true;

                case 2:
                    return true;

                case CONTEXT_MENU_GROUP_SHARE:
                    // Share the selected photo

                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(menuItem);
    }

    /** Called when the activity is first created.
     * @param savedInstanceState Stored state bundle, if activity is re-created from previous state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery31191_activity_title);

        // Restore drawing state
        captionState = savedInstanceState != null
                ? savedInstanceState.getBoolean(KEY_CAPTION_DRAW, true)
                : captionsAvailable;

        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // 16 dp converted to pixels; at density 2.0 this is 32 px, and the cast truncates
        // fractions.
        float pageMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin((int) pageMarginPx);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Set current item, if activity was started with an intent
        if (applyIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // A missing extra or -1 leaves the pager on its default first page. The jump is not
            // animated.
            int position = extras != null
                    ? extras.getInt("index_position", -1)
                    : -1;
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        // Also loaded again from onDelayedAdLoad.
        AdLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // All context items use item id 0 and order 0, so onContextItemSelected dispatches on
            // the group id.
            menu.add(CONTEXT_MENU_GROUP_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(CONTEXT_MENU_GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {

        // Create the options menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, optionsMenu);

        if (optionsMenu != null) {
            // Items are removed after inflation, so the menu resource can declare all of them.
            if (!captionsAvailable) {
                // Captions not available: remove menu item
                optionsMenu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                // Wallpaper not allowed: remove menu item
                optionsMenu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added at runtime with R.id.share so onOptionsItemSelected handles it like an
            // inflated item.
            MenuItem shareMenuItem = optionsMenu.add(
                    Menu.NONE,
                    R.id.share,
                    Menu.NONE,
                    R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(optionsMenu);
    }

    /** Loads the content banner when delayed ad loading is triggered.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    /** Handles the options menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.captions:
                // Toggle state
                captionState = !captionState;

                // Apply state
                final int position = viewPager.getCurrentItem();
                // Only the current page animates. Other cached pages get the new state without
                // animation.
                applyCaptionState(position, captionState, true);

                // Apply new state to cached items
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // References are weak and cleared in destroyItem, so a page without a live
                    // fragment yields null and is skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    final PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
                    if ((i != position) && (viewerFragment != null)) {
                        viewerFragment.setCaptionVisible(captionState, false);
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                break;

            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                break;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE:
                // If our request was canceled, grantResults comes back empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, continue with setting the wallpaper
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and overwrites the caption state restored there, with the same
        // default of true.
        if (savedInstanceState != null) {
            // Retrieve drawing state
            captionState = savedInstanceState.getBoolean(KEY_CAPTION_DRAW, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Store drawing state
            savedInstanceState.putBoolean(KEY_CAPTION_DRAW, captionState);
        }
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
        setContentView(R.layout.photo_main);
    }

    private void setAsWallpaper(int currentItem) {

        // Before API 9 the asset stream goes straight to WallpaperManager. From API 9 on, the
        // photo is copied to Pictures and handed to an ACTION_ATTACH_DATA chooser.
        if (!wallpaperEnabled) {
            // We are not allowed to set the wallpaper

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isSetStreamBlocked()) {
            // We are on pre-Gingerbread: set the wallpaper directly from the asset stream

            final String fileName = getPhotoPath(currentItem);
            if (fileName != "") {
                // We have the image file: try to set wallpaper

                try {
                    // Set before setStream so the WALLPAPER_CHANGED broadcast shows the success
                    // toast. It is reset on IOException so a later unrelated change shows no
                    // toast.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(fileName);
                    WallpaperManager.getInstance(this).setStream(stream);
                    stream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else if (!wallpaperEnabled) {
            // We are not allowed to set the wallpaper

        } else {
            // Use the media store content URI to set wallpaper

            final String photoPath = getPhotoPath(currentItem);
            if (photoPath != "") {

                // Copy photo to Pictures folder
                Uri uri = copyImageToPictures(currentItem, this.wallpaperEnabled);
                if (uri != null) {
                    File f = new File(uri.getPath());

                    if (f != null) {
                        String path = f.getAbsolutePath();
                        uri = null;
                        ContentResolver resolver = getContentResolver();
                        if (resolver != null) {
                            // The copy is looked up in MediaStore by its file path. An existing
                            // row is reused. Otherwise a row is inserted only if the file is on
                            // disk. If neither happens, uri stays null and no chooser is launched.
                            Cursor cursor = resolver.query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[] { MediaStore.Images.Media._ID },
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[] { path },
                                    null);

                            if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                uri = Uri.withAppendedPath(baseUri, "" + id);
                            } else if (f.exists()) {
                                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, path);
                                uri = resolver.insert(baseUri, values);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the receiving app read and write access to the MediaStore
                            // URI. NEW_TASK is added to the chooser intent only.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                // The fallback needs an activity that can handle the chooser.
                                // Without one, it either delegates to PermissionHelper or sets the
                                // wallpaper directly from the asset stream.
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // No intent receiver: set wallpaper using stream

                                if (PermissionHelper.canHandleMissingActivity()) {
                                    PermissionHelper.handleMissingActivity(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(photoPath);
                                                WallpaperManager.getInstance(this).setStream(stream);
                                                stream.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException exIo) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException exNull) {
                                        // Continue gracefully
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Implement apply caption state for photo viewer fragments.
     * The photo viewer fragments are instantiated on demand.
     *
     * @param position is the position in the view pager
     * @param visible is true if the caption should be shown
     * @param animate is true if triggered from captions menu item, false when paging the view pager
     */
    private void applyCaptionState(int position, boolean visible, boolean animate) {
        // Apply only if the position is valid
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem can create the fragment if it does not exist yet. Through the
            // adapter override, it also records the fragment in fragmentRefs.
            final PhotoViewerFragment viewerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (viewerFragment != null) {
                viewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /** Copies the asset photo to the Pictures folder and returns the URI of the copy.
     * If a file with the same name already exists, a number is appended to the name.
     *
     * @param position is the position of the image to save
     * @param renameForWallpaper is true if the file should be saved under the name "wallpaper"
     * @return the URI of the saved file
     */
    private Uri copyImageToPictures(int position, boolean renameForWallpaper) {
        Uri uri = null;

        // Checking source URI

        String sourceUriStr = getPhotoPath(position);
        if (sourceUriStr != "") {
            Uri sourceUri = Uri.parse(sourceUriStr);
            if (sourceUri != null) {

                // Split source URI into file name and extension

                String fileName = sourceUri.getLastPathSegment();
                String name = fileName;
                // The extension keeps its dot; "car.jpg" gives ".jpg".
                String ext = fileName.substring(fileName.lastIndexOf("."));

                // In wallpaper mode only the base name changes, so "car.jpg" is saved as
                // "wallpaper.jpg" (or a numbered variant).
                if (renameForWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    name = "image";
                    ext = ".jpg";
                }

                // Get the target directory

                File targetDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // From API 8 the public Pictures directory is used. Earlier versions build the
                    // same Pictures subfolder under the external storage root.
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sports Car Wallpapers");
                } else {
                    // Target directory for Android 2.0 and 2.1
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sports Car Wallpapers");
                }

                if (!targetDir.exists()) {

                    // Create the directory if it does not exist

                    targetDir.mkdirs();
                }

                // Check whether the file exists

                String path = targetDir.getAbsolutePath();
                if (path != null) {
                    path = buildUniqueFilePath(path, name, ext);
                }

                // Copy the file

                File destFile = null;
                if (path != null) {
                    uri = Uri.parse(path);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // The asset is opened by its asset path, not by the parsed URI.
                        copyStream(getResources().getAssets().openFd(sourceUriStr), destFile);

                        // Ask the media scanner to scan the file

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A partial copy is removed, so the caller finds no file and starts no chooser.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return uri;
    }

    /** Stream copy of an asset file.
     *
     * @param source is the descriptor of the asset to copy
     * @param destFile is the file instance to copy to
     * @throws IOException if the save failed
     */
    private static void copyStream(AssetFileDescriptor source, File destFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(source.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destFile));

            // bytesRead starts at 0, so the first pass writes nothing. The loop stops when read
            // returns -1 at end of stream.
            for(int bytesRead=0; bytesRead != -1; bytesRead = inStream.read(buffer)) {
                outStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // The exception is logged and rethrown so copyImageToPictures skips the media scan.
            // The finally block still closes both streams.
            throw ex;
        } finally {
            try {
                if(inStream != null) inStream.close();
                if(outStream != null) outStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /** Creates a share chooser intent for the photo at given position.
     *
     * @param position is the position of the photo to share
     * @return a chooser intent for apps that can handle photo sharing, or null
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;

        if (this.shareEnabled) {
            // Create intent for sharing of the current photo.

            String photoPath = null;
            if (this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // The shared URI is the provider authority followed by the asset path. The
                    // MIME type is always image/jpeg, whatever the file extension is.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev230101.app315449.provider.FileAssetProvider/" + photoPath));
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                // Create a generic chooser for the intent
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /** Returns the asset path of the photo at given position, or an empty string.
     *
     * @param position is the position of the photo in the resources
     */
    private String getPhotoPath(int position) {
        // Solve photo file name from resources

        String photoPath = "";

        String[] photoFileNames = getResources().getStringArray(R.array.Gallery31191_photo_files);
        if (position >= 0 && position < photoFileNames.length) {
            String photoFile = photoFileNames[position];
            if (photoFile != "") {
                // Example: position 0 with first entry "car.jpg" gives
                // "Gallery31191/gallery_315449_230101_31191/car.jpg". Any position outside the
                // array gives "".
                photoPath = "Gallery31191/gallery_315449_230101_31191/" + photoFile;
            }
        }

        return photoPath;
    }

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a wallpaper change that this activity started shows the toast. Clearing the
            // flag limits it to one toast per request. The chooser path never sets the flag, so it
            // shows no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /** Creates a unique file path in given directory. If the path defined by name + ext
     * already exists, tries a number appended to the name.
     *
     * @param absolutePath specifies the directory path
     * @param name specifies the file name
     * @param ext specifies the file extension/type
     * @return a file URI of a non-existing file
     */
    private static String buildUniqueFilePath(String absolutePath, String name, String ext) {

        String fileName = name + ext;
        File saveFile = new File(absolutePath, fileName);
        int fileNumber = 0;

        // Loop until the file name is not taken
        while (saveFile.exists()) {
            // Numbers start at 1 and count up: wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg, and
            // so on until a name is free.
            fileNumber++;
            fileName = name + fileNumber + ext;
            saveFile = new File(absolutePath, fileName);
        }

        return "file://" + absolutePath + File.separator + saveFile.getName();
    }

    @SuppressWarnings("WeakerAccess")
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position. Weak references keep the map from holding fragments the adapter
         * has released.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference makes the caption loop in onOptionsItemSelected skip the
            // destroyed page.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> cachedItem = fragmentRefs.get(position);
            if (cachedItem != null) {
                cachedItem.clear();
            }
        }

        /** Return the number of views available.
         */
        @Override
        public final int getCount() {
            // The count comes from the file array. The titles and captions arrays must be
            // index-aligned with it and at least as long, because getItem indexes all three with
            // the same position.
            return getResources().getStringArray(R.array.Gallery31191_photo_files).length;
        }

        /** Return the Fragment associated with a specified position.
         */
        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;

            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery31191_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery31191_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery31191_photo_captions);

                // Returns null if resources are not available.
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery31191/gallery_315449_230101_31191/" + photoFiles[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionState,
                            imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) item;

                // A restored or re-created fragment replaces any earlier reference for the same
                // position.
                WeakReference<Fragment> cachedItem = fragmentRefs.get(position);
                if (cachedItem != null) {
                    cachedItem.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
            }
            return item;
        }
    }
}
