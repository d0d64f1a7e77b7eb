package com.ixderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderex.util.GlideUtil;
import com.ixderex.vivancut.R;

import java.util.List;

/**
 * The grid of a model's film types: image, name and grade at the same position of the three lists.
 */
public class ClassModelListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> names, urls, grades;

    public ClassModelListAdapter(Context context, List<String> names, List<String> urls, List<String> grades) {
        this.mContext = context;
        this.names = names;
        this.urls = urls;
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_model, parent, false);
        }
        ImageView iv_model = convertView.findViewById(R.id.iv_model);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_grade = convertView.findViewById(R.id.tv_grade);
        tv_name.setText(names.get(position));
        // The lists may differ in length when a name has no entry in the model data.
        tv_grade.setText(position < grades.size() ? grades.get(position) : "");
        GlideUtil.GlideWithPlaceHolder(mContext, position < urls.size() ? urls.get(position) : null,
                position % 2 == 0).into(iv_model);
        return convertView;
    }
}
