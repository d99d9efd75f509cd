/*
 * Runs with no screen: onCreate may first ask for the read permission, then launchPicker opens an
 * ACTION_GET_CONTENT chooser. onActivityResult gathers the returned URIs, turns each into a
 * MediaFile through toMediaFile and finishes with the list. pickerLaunched is saved across
 * recreation, so a restored activity waits for the pending result instead of opening a second
 * chooser. Each exit path sets RESULT_OK with the list or RESULT_CANCELED before finish.
 */
package com.talvarel.tuoficinaonline.support.filepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picker for devices without the document UI. It has no screen of its own: it opens the system
 * content picker, copies every accepted file into the cache directory and returns them as
 * MediaFile entries in the MEDIA_FILES extra.
 */
public class FilePickerActivity extends Activity {

    public static final String MEDIA_FILES = "MEDIA_FILES";
    private static final String CONFIGS = "CONFIGS";
    private static final String STATE_PICKER_LAUNCHED = "STATE_PICKER_LAUNCHED";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_PERMISSION = 2;
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private Configurations configs;
    private boolean pickerLaunched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra(CONFIGS);
        // A missing or foreign extra gives the default options instead of failing.
        configs = extra instanceof Configurations ? (Configurations) extra : new Configurations.Builder().build();
        pickerLaunched = savedInstanceState != null && savedInstanceState.getBoolean(STATE_PICKER_LAUNCHED);
        // After recreation the chooser is already open and its result still arrives in
        // onActivityResult, so nothing is started again.
        if (pickerLaunched) return;

        if (configs.isCheckPermission() && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which then launches the picker or
            // cancels.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            launchPicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PICKER_LAUNCHED, pickerLaunched);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) return;
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchPicker();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void launchPicker() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        // Any limit other than 1 allows multiple, including -1 for no limit; the chooser takes no
        // count, so a numeric limit is applied afterwards in onActivityResult.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, configs.getMaxSelection() != 1);
        // Set before starting, so that onSaveInstanceState records it if the activity is destroyed
        // while the chooser is shown.
        pickerLaunched = true;
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        // A cancelled chooser, or one that returns no data, ends with RESULT_CANCELED and no
        // extra.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        // The limit is checked before each conversion, so rejected files use no slots. Example:
        // with limit 2 and four URIs where the second fails the suffix check, the first and third
        // are kept. If every file is rejected, the result is RESULT_OK with an empty list.
        for (Uri uri : collectUris(data)) {
            if (isSelectionFull(mediaFiles)) break;
            MediaFile mediaFile = toMediaFile(uri);
            if (mediaFile != null) mediaFiles.add(mediaFile);
        }

        Intent result = new Intent();
        // MediaFile is Parcelable, which this extra requires.
        result.putParcelableArrayListExtra(MEDIA_FILES, mediaFiles);
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean isSelectionFull(List<MediaFile> mediaFiles) {
        return configs.getMaxSelection() > 0 && mediaFiles.size() >= configs.getMaxSelection();
    }

    private List<Uri> collectUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Multiple picks come back in ClipData and a single one in getData; a provider may fill
        // both, so duplicates are skipped and clip items come first.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) uris.add(uri);
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * Returns null for a file whose extension is not in the suffix list (when there is one), or
     * that cannot be read.
     */
    private MediaFile toMediaFile(Uri uri) {
        ContentResolver resolver = getContentResolver();
        String name = null;
        long size = -1;
        // A file URI is read straight from the file system; other schemes are queried for the
        // document's display name.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            name = file.getName();
            size = file.length();
        } else {
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameIndex >= 0) name = cursor.getString(nameIndex);
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
                }
            }
        }
        // Used when no display name is found: the last path segment, or else "file".
        if (name == null) name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";

        String extension = getExtension(name);
        String mimeType = resolver.getType(uri);
        // The MIME type falls back from the resolver to the extension map and then to
        // application/octet-stream, so it is never null.
        if (mimeType == null) mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) mimeType = DEFAULT_MIME_TYPE;

        String[] suffixes = configs.getSuffixes();
        // The suffix check runs before copying, so a rejected file is never read.
        if (suffixes.length > 0 && !isListed(suffixes, extension)) return null;

        // The time in the name keeps copies of a same-named file made at different times apart in
        // the cache directory.
        File copy = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + name);
        try (InputStream in = resolver.openInputStream(uri)) {
            // openInputStream may return null; that file is then skipped.
            if (in == null) return null;
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // A failed read or write drops only this file, not the whole pick.
            return null;
        }
        // The size reported is the copy's length, so it matches the file at path.
        size = copy.length();
        if (configs.isSkipZeroSizeFiles() && size == 0) {
            copy.delete();
            return null;
        }
        return new MediaFile(copy.getAbsolutePath(), name, mimeType, size);
    }

    private static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Example: "Report.Tar.GZ" gives "gz", while "notes" and "file." both give "".
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    private static boolean isListed(String[] suffixes, String extension) {
        for (String suffix : suffixes) {
            // equalsIgnoreCase lets listed suffixes be upper case; null entries are skipped.
            if (suffix != null && suffix.equalsIgnoreCase(extension)) return true;
        }
        return false;
    }
}
