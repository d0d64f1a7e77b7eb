/*
 * Shows a one-row list under the category title; tapping the row opens CircleActivity.
 */
package com.ixderex.vivancut;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixderex.util.ParmUtil;

import java.util.Collections;

/**
 * The custom cuts; the circle cut is the one there is.
 */
public class CustomTypeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(ParmUtil.catShowName);
        ListView listView = findViewById(R.id.list_view);
        // singletonList cannot grow, so this adapter always holds exactly one row.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                Collections.singletonList(getString(R.string.circle_cut))));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is not checked because only the single row can be tapped.
                startActivity(new Intent(CustomTypeActivity.this, CircleActivity.class));
            }
        });
    }
}
