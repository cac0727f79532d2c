/*
 * Keeps a single manager that loads the ringtone list from a raw JSON resource, notes which
 * entries are already cached, and drives downloads one at a time. Creating it starts the first
 * entry's download. Each success adds the item to downloadedRingtones and starts the earliest
 * entry in allRingtones that is not yet in that list, while each failure schedules a retry of the
 * same item after five seconds on the main thread. downloadedRingtones is ordered by load order
 * and then by completion, and the adapter is notified by positions in that list.
 */
package com.syrafen.ringtone.spanishringtone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtonesManager implements DownloadListner
{
    /**
     * Read when the object is built, so MyApplication must already have its instance before the
     * first getInstance call.
     */
    public Context context = MyApplication.getInstance().getApplicationContext();
    public ArrayList<Ringtone> allRingtones = new ArrayList<>(100);
    public ArrayList<Ringtone> downloadedRingtones = new ArrayList<>(100);

    private static RingtonesManager instance = null;

    public static RingtonesManager getInstance()
    {
        if(instance == null) {
            // The instance is assigned before download runs, so callbacks that call getInstance
            // get this object. If parsing leaves the list empty, get(0) throws
            // IndexOutOfBoundsException.
            instance = new RingtonesManager();
            instance.addMenuItemsFromJson();
            instance.allRingtones.get(0).download(); // Download the first one
        }

        return instance;
    }

    public RecyclerViewAdapter recyclerViewAdapter = null;

    // Function to parse JSON data and build the ringtone lists
    private void addMenuItemsFromJson()
    {
        try
        {
            // Read JSON data from file
            String jsonData = readJsonDataFromFile();

            // Parse JSON data and create ringtone items
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            // Replaces the initial list; downloadedRingtones is filled in the same pass.
            allRingtones = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject menuItem = jsonArray.getJSONObject(i);

                String id = menuItem.getString("id");
                String title = menuItem.getString("name");
                // The filename is derived from the id, for example "7" gives "7.mp3", which is the
                // same name used for the asset, cache and URL lookups.
                String filename = id + ".mp3";
                String duration = menuItem.getString("duration");

                Ringtone ToneItem = new Ringtone(id, title, filename, duration);
                // Files cached in earlier runs go into the downloaded list in JSON order.
                if(ToneItem.isFileDownloaded())
                    downloadedRingtones.add(ToneItem);

                allRingtones.add(ToneItem);
            }
        } catch (IOException | JSONException e) {
            Log.e(MainActivity.class.getName(), "Unable to parse JSON file.", e);
        }
    }

    // Function to read JSON data from file
    private String readJsonDataFromFile() throws IOException
    {
        StringBuilder jsonBuilder = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(R.raw.data);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without newlines, which JSON parsing ignores between tokens.
                jsonBuilder.append(line);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return jsonBuilder.toString();
    }

    /**
     * Searches only downloaded items and returns null if none has that id.
     */
    public Ringtone findItemForDownloadedID(String id)
    {
        for(Ringtone item: downloadedRingtones)
        {
            if(item != null && item.getId().equals(id))
                return item;
        }
        return null;
    }

    public void addToDownloadedRingtones(Ringtone item)
    {
        // contains compares by identity, since Ringtone does not override equals.
        if(!downloadedRingtones.contains(item))
        {
            downloadedRingtones.add(item);
            int position = downloadedRingtones.size() - 1;
            if(recyclerViewAdapter != null) {
                // When every ringtone is downloaded, the last row is reported as changed instead
                // of inserted, for example 10 of 10 gives notifyItemChanged(9).
                if(downloadedRingtones.size() == allRingtones.size())
                    recyclerViewAdapter.notifyItemChanged(position);
                else
                    recyclerViewAdapter.notifyItemInserted(position);
            }
        }
    }

    @Override
    public void downloadSucceeded(Ringtone toneItem)
    {
        addToDownloadedRingtones(toneItem);
        // Starts at most one new download per success; once every item is in the downloaded list,
        // the chain ends.
        for (Ringtone item: allRingtones)
        {
            if(!downloadedRingtones.contains(item))
            {
                item.download();
                break;
            }
        }
    }

    @Override
    public void downloadFailed(String message, Ringtone failedItem)
    {
        // Retries the same item after five seconds, with no limit on attempts.
        new Handler(Looper.getMainLooper()).postDelayed(failedItem::download, 5000);
    }
}
