/*
 * Shows the agreement layout and, on Agree, records the agreement in the default shared
 * preferences and hands over to MainActivity.
 */
package com.zenrinex.androidnpg;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The user agreement shown on a first launch. Agreeing stores "agreed" (the key InitializeApp
 * reads) and opens MainActivity.
 */
public class UAScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uascreen);

        Button btnAgree = findViewById(R.id.btnAgree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes in the background, but the in-memory value is visible at once, so
                // a later read of "agreed" sees true.
                PreferenceManager.getDefaultSharedPreferences(UAScreen.this).edit().putBoolean("agreed", true).apply();
                startActivity(new Intent(UAScreen.this, MainActivity.class));
                // Finishing removes the agreement from the back stack.
                finish();
            }
        });
    }
}
