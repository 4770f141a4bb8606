/*
 * Shows the activity_record layout and does nothing beyond setting that content view.
 */
package com.company.community.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.company.community.R;

public class RecordActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
    }
}
