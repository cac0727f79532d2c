/*
 * Shows the ringtone list through RecyclerViewAdapter and keeps, in public static fields, the
 * latest instance and whether this launch came as a ringtone picker. Both fields are written in
 * onCreate, so anything that reads them sees the state of the most recent start.
 */
package com.syrafen.ringtone.spanishringtone;

import android.app.Activity;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of ringtones. Started by another app with ACTION_RINGTONE_PICKER, a tapped row is
 * returned to that app instead of opening its detail screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set again in every onCreate from the intent's action, so a later launcher start turns it
     * back to false; being static, it is shared by all instances and outlives this activity.
     */
    public static boolean amICalledFromExternalApps = false;
    /**
     * In this class only onCreate writes it, and only while the picker flag is true.
     */
    public static Activity activityCalledFromExternalApps = null;
    private static MainActivity instance = null;

    /**
     * Null until the first onCreate, afterwards the most recently created MainActivity.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        // equals is called on the constant, so an intent with no action gives false instead of
        // throwing.
        amICalledFromExternalApps = RingtoneManager.ACTION_RINGTONE_PICKER.equals(getIntent().getAction());
        if (amICalledFromExternalApps)
            activityCalledFromExternalApps = this;

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerViewAdapter());
    }
}
