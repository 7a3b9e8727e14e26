/*
 * Shows the privacy statement by inflating its layout after BaseActivity's setup and adds no logic
 * of its own.
 */
package com.nordetix.trans_island_android.ui;

import android.os.Bundle;

import com.nordetix.trans_island_android.R;

public class PrivacyStatementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_statement);
    }

}
