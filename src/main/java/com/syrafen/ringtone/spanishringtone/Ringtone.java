/*
 * Models one ringtone and manages its audio file. The file counts as present once it exists in the
 * app cache directory under its filename; it gets there by copying from bundled assets, or by an
 * HTTP download that writes to a temp directory and is then renamed into the cache.
 * getFileMediaUri copies the cached file to the external files folder and registers it in the
 * MediaStore, returning a content Uri. Download outcomes go to RingtonesManager as the
 * DownloadListner, which either starts the next download or schedules a retry, and a local
 * broadcast announces each completed file. The public int fields hold list-row state, and download
 * progress refreshes the row at positionInList.
 */
package com.syrafen.ringtone.spanishringtone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Ringtone
{
    /**
     * Set from outside; while null, progress updates refresh no row.
     */
    public RecyclerViewAdapter adapter = null;
    /**
     * Each Ringtone owns its own client, so its download callbacks are tied to this item.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();
    private final String id;
    private final String name;
    private final String duration;
    private final String filename;
    public int progressBarVisibility = View.GONE;
    public int buttonImageDrawable = R.drawable.play_dim;
    public int progress = 0;
    /**
     * Must equal this item's row index in the adapter, or onProgress refreshes the wrong row.
     */
    public int positionInList = 0;
    public int downloadProgress = 0;
    /**
     * Set true when download starts, and cleared on success, on failure inside the HTTP callback,
     * or when the file is already cached.
     */
    public boolean isDownloading = false;

    public Ringtone(String id, String name, String filename, String duration)
    {
        this.name = name;
        this.filename = filename;
        this.id = id;
        this.duration = duration;
    }

    public String getName()
    {
        return name;
    }

    public String getFilename()
    {
        return filename;
    }

    public String getId()
    {
        return id;
    }

    public String getDuration()
    {
        return duration;
    }

    /**
     * Returns the row to idle: the progress bar is hidden and reset, with a bright play icon if
     * the file is cached and a dim one otherwise.
     */
    public void resetStatus()
    {
        this.progressBarVisibility = View.GONE;
        this.progress = 0;

        if(this.isFileDownloaded())
            this.buttonImageDrawable = R.drawable.play;
        else
            this.buttonImageDrawable = R.drawable.play_dim;
    }

    /**
     * Shows the download bar only until a cached copy exists.
     */
    public int downloadProgressBarVisibility()
    {
        return this.isFileDownloaded() ? View.GONE : View.VISIBLE;
    }

    /**
     * Checks only the cache, so a file that so far exists only in assets counts as not downloaded.
     */
    public Boolean isFileDownloaded()
    {
        MyApplication application = MyApplication.getInstance();
        File outputFile = new File(application.cacheDir + "/" + this.filename);
        return outputFile.exists();

    }

    /**
     * Returns null when there is no source file, when the copy fails, or when the byte write on
     * Android Q or later fails; otherwise returns an existing or newly inserted MediaStore Uri.
     */
    public Uri getFileMediaUri() {
        File audioSrc = getFile();
        if (audioSrc == null) {
            return null;
        }

        File parentDir = new File(MyApplication.getInstance().getExternalFilesDir(null),
                "/myRingtonFolder/Audio/");

        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        String savedFilePath = MyApplication.getInstance().getExternalFilesDir(null)
                .getAbsolutePath() + "/myRingtonFolder/Audio/";

        // Named by id, for example "42.mp3", so the copy happens once and an existing file is
        // reused without checking its content.
        File audioFile = new File(savedFilePath + "/", this.id + ".mp3");
        if (!audioFile.exists()) {
            // Copy the audio file to the destination
            try (FileInputStream fis = new FileInputStream(audioSrc);
                 FileOutputStream fos = new FileOutputStream(audioFile)) {
                byte[] buf = new byte[1024];
                int i = fis.read(buf);
                // read returns -1 at end of stream, and each chunk writes only the i bytes
                // actually read.
                while (i != -1) {
                    fos.write(buf, 0, i);
                    i = fis.read(buf);
                }
            } catch (Exception e) {
                // Removes a partial copy so the next call copies again instead of registering a
                // truncated file.
                audioFile.delete();
                return null;
            }
        }

        // Picks the audio collection that matches the file's path.
        Uri mUri = MediaStore.Audio.Media.getContentUriForPath(audioFile.getAbsolutePath());
        try (Cursor cursor = MyApplication.getInstance().getContentResolver().query(mUri,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.TITLE + "=?",
                new String[]{this.id},
                null)) {

            // Rows are matched on TITLE equal to the id, so the first match is reused and the
            // delete and insert below are skipped.
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                return Uri.withAppendedPath(mUri, Integer.toString(cursor.getInt(idIndex)));
            }
        }

        // Always remove previous entry and insert a new one
        ContentResolver mCr = MyApplication.getInstance().getContentResolver();
        ContentValues values = new ContentValues();

        // The file path column is filled only before Q; from Q onward the bytes are written
        // through the resolver stream further down.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, audioFile.getAbsolutePath());
        }

        values.put(MediaStore.MediaColumns.TITLE, this.id);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.SIZE, audioFile.length());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            values.put(MediaStore.Audio.Media.ARTIST, MyApplication.getInstance().getString(R.string.app_name));
        }

        // These flags make the sound available for each of these uses in system pickers.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // Delete old entry before insertion
        mCr.delete(mUri, MediaStore.MediaColumns.TITLE + "=?", new String[]{this.id});

        Uri mResURi = mCr.insert(mUri, values);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            try (OutputStream pos = MyApplication.getInstance().getContentResolver().openOutputStream(mResURi);
                 BufferedInputStream bis = new BufferedInputStream(new FileInputStream(audioFile))) {
                // The buffer holds the whole file, which is read with a single read call and then
                // written in one go.
                byte[] buf = new byte[(int) audioFile.length()];

                bis.read(buf, 0, buf.length);

                pos.write(buf);
                pos.flush();
            } catch (Exception e) {
                return null;
            }
        }

        return mResURi;
    }

    /**
     * Prefers the cache, then copies from assets. Returns null only when the file is in neither
     * place. Copy errors are only logged, so the returned File may be missing.
     */
    public File getFile()
    {
        MyApplication application = MyApplication.getInstance();

        File outputFile = new File(application.cacheDir + "/" + this.filename);
        if(outputFile.exists()) return outputFile;

        if(!this.isFileInAssets(this.filename))
            return null;

        // Creates the cache copy so that later calls, and isFileDownloaded, find it directly.
        this.copyAssetToCache(this.filename, outputFile);
        return outputFile;
    }

    /**
     * Opening and closing the asset only tests that it exists; an IOException is taken to mean it
     * is absent.
     */
    private boolean isFileInAssets(String filename)
    {
        AssetManager assetManager = MyApplication.getInstance().getAssets();
        try
        {
            assetManager.open(filename).close();
            return true;
        } catch (IOException e)
        {
            return false;
        }
    }

    /**
     * On any IOException the partial output is deleted, so the presence of a cache file still
     * means a complete copy.
     */
    private void copyAssetToCache(String filename, File outputFile)
    {
        AssetManager assetManager = MyApplication.getInstance().getAssets();
        try (InputStream inputStream = assetManager.open(filename))
        {
            try (FileOutputStream outputStream = new FileOutputStream(outputFile))
            {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // Stops when read returns 0 or -1.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("MP3Manager", "Error copying file from assets to cache", e);
            outputFile.delete();
        }
    }

    /**
     * Takes one of three paths: copy from assets, fetch over HTTP when there is no cached file, or
     * do nothing when the file is already cached.
     */
    public void download()
    {
        // The manager instance is assigned before its first download call, so this returns that
        // same instance rather than building a new one.
        DownloadListner listner = RingtonesManager.getInstance();

        try
        {
            this.isDownloading = true;

            MyApplication application = MyApplication.getInstance();
            // The URL is the base_address string followed directly by the filename, such as base +
            // "42.mp3".
            String address = application.getString(R.string.base_address) + this.filename;
            File outputFile = new File(application.cacheDir + "/" + this.filename);
            // The download goes to the temp directory so that an unfinished file never appears in
            // the cache.
            File tempFile = new File(application.tempDir + "/" + this.filename);

            // Bundled assets are preferred, so no network request is made for them.
            if(this.isFileInAssets(this.filename))
            {
                this.copyAssetToCache(this.filename, outputFile);
                // copyAssetToCache only logs its errors, so this existence check turns a failed
                // copy into an exception that the outer catch reports through downloadFailed,
                // which leads to a retry.
                if (!outputFile.exists())
                    throw new IOException("Failed to copy " + this.filename);

                this.isDownloading = false;
                // This can start the next item's download before this item's icon changes.
                listner.downloadSucceeded(this);
                this.buttonImageDrawable = R.drawable.play;

                Intent intent = new Intent("DOWNLOAD_COMPLETE_NOTIFICATION");
                intent.putExtra("DOWNLOADED_ITEM_ID_KEY", this.getId());
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }
            else if(!outputFile.exists())
            {
                // The request runs asynchronously, so download returns before any of these
                // callbacks fire.
                client.get(address, new FileAsyncHttpResponseHandler(tempFile)
                {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File errorResponse)
                    {
                        String message = "Failed to download file: " + errorResponse.getName();
                        Log.w("ToneItem", message);
                        listner.downloadFailed(message, Ringtone.this);
                        isDownloading = false;
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize)
                    {
                        // Multiplies before dividing so integer division keeps the percentage:
                        // 512000 of 1024000 bytes gives 50. An unknown total counts as 0.
                        Ringtone.this.downloadProgress = totalSize > 0 ? (int)((bytesWritten*100)/totalSize) : 0;
                        if(Ringtone.this.adapter != null)
                            try {
                                Ringtone.this.adapter.notifyItemChanged(Ringtone.this.positionInList);
                            } catch (Exception e) {}
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File response)
                    {
                        isDownloading = false;

                        // The temp file's name equals this item's filename, so the target path
                        // matches the cache path above.
                        String filename = response.getName();
                        File outputFile = new File(application.cacheDir + "/" + filename);

                        try
                        {
                            // If a cached copy already appeared, the temp file is left as it is
                            // and the item is still reported as succeeded.
                            if(!outputFile.exists())
                            {
                                response.renameTo(outputFile);
                                Ringtone.this.buttonImageDrawable = R.drawable.play;
                                Intent intent = new Intent("DOWNLOAD_COMPLETE_NOTIFICATION");
                                intent.putExtra("DOWNLOADED_ITEM_ID_KEY", Ringtone.this.getId());
                                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
                            }

                            listner.downloadSucceeded(Ringtone.this);
                        }
                        catch (Exception e)
                        {
                            String message = "Failed while renaming " + filename + e;
                            Log.e("ToneItem", message);
                            listner.downloadFailed(message, Ringtone.this);
                        }
                    }
                });
            }
            else
            {
                // No listener callback happens here, so the chain of downloads does not move on
                // from this item.
                isDownloading = false;
            }
        }
        catch (Exception e)
        {
            // The exception is appended directly, without a separator.
            String message = "Failed while downloading " + this.filename + e;
            Log.w("ToneItem", message);
            listner.downloadFailed(message, this);
        }
    }


    /**
     * Deleting the cached copy first makes download take its copy or fetch path again instead of
     * the already-cached path.
     */
    public void redownload()
    {
        MyApplication application = MyApplication.getInstance();
        File outputFile = new File(application.cacheDir + "/" + this.filename);
        outputFile.delete();

        this.download();
    }


}
