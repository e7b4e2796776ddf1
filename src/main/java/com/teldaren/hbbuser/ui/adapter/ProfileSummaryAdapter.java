package com.teldaren.hbbuser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.model.ProfileSummary;

import java.util.List;

public class ProfileSummaryAdapter extends ArrayAdapter<ProfileSummary> {
    private int resourceId;
    /**
     * view and viewHolder are overwritten on every getView call, so they only ever hold the row
     * most recently bound.
     */
    private ViewHolder viewHolder;
    private View view;

    public ProfileSummaryAdapter(Context context, int resource, List<ProfileSummary> data) {
        super(context, resource, data);
        this.resourceId = resource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its ViewHolder in the tag. A new view is inflated from the
        // resource given to the constructor, which holds civ_avatar and tv_name as the app's
        // other avatar rows do.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder=new ViewHolder();
            viewHolder.avatar = (ImageView) view.findViewById(R.id.civ_avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        }
        ProfileSummary summary = getItem(position);
        viewHolder.avatar.setImageResource(summary.getAvatarRes());
        viewHolder.name.setText(summary.getName());


        return view;
    }

     public class ViewHolder{
        public ImageView avatar;
        public TextView name,des;

    }
}
