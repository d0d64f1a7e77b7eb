/*
 * Lists the model names stored for the category held in ParmUtil.catName and shows a tip when
 * there are none. A tap writes the chosen name into the shared ParmUtil.modelTypeName before
 * ClassifyModelShowActivity is opened.
 */
package com.ixderex.vivancut;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderex.util.ModelDataUtil;
import com.ixderex.util.ParmUtil;

import java.util.List;

/**
 * The models of the category chosen on the home tab; a tap opens the model's film types.
 */
public class BrandImageActivity extends BaseActivity {

    private List<String> modelNames;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(ParmUtil.catShowName);
        // The list must be non-null. An empty one still gets an adapter, so the list stays blank
        // under the tip.
        modelNames = ModelDataUtil.getModelNames(this, ParmUtil.catName);
        if (modelNames.isEmpty()) {
            TextView tv_empty = findViewById(R.id.tv_empty);
            tv_empty.setText(R.string.no_model);
            tv_empty.setVisibility(View.VISIBLE);
        }
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, modelNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position maps straight to modelNames because the adapter shows that same list
                // in the same order.
                ParmUtil.modelTypeName = modelNames.get(position);
                startActivity(new Intent(BrandImageActivity.this, ClassifyModelShowActivity.class));
            }
        });
    }
}
