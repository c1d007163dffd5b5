/*
 * Shows promoted apps from a list of AppItem entries in an AdapterView, each cell giving the app's
 * name and its icon, which Glide loads from a URL with the launcher icon as placeholder. getView
 * inflates a cell only when no recycled one is passed, sizes it to a third of the screen width,
 * and caches its views in an AppItemHolder on the tag. On each bind it sets the text, starts the
 * icon load and restarts a zoom animation on the cell's container.
 */
package ui.lists;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.photo.video.editor.picartstudio.R;

import models.AppItem;

import java.util.ArrayList;

public class AppStoreListAdapter extends BaseAdapter {
    ArrayList<AppItem> apps = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater = null;
    int screenWidth;

    public AppStoreListAdapter(Activity activity, ArrayList<AppItem> apps) {
        this.activity = activity;
        this.apps = apps;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AppItemHolder holder;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        if (convertView == null) {
            holder = new AppItemHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(
                    R.layout.list_appstore_back, parent, false);
            holder.logo = (ImageView) convertView
                    .findViewById(R.id.imgLogo);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.txtName);
            holder.container = (LinearLayout) convertView.findViewById(R.id.llApp);

             // Width is a third of the display width in pixels, for example 1080 px gives 360 px
             // per cell; this is set only at inflate time, so recycled cells keep the width they
             // were created with.
             convertView.setLayoutParams(new ViewGroup.LayoutParams((screenWidth / 3),ViewGroup.LayoutParams.WRAP_CONTENT));

            convertView.setTag(holder);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }
        holder.nameView.setText(apps.get(position).getName());
        // Glide is given the same ImageView on each bind, which lets it cancel a pending load for
        // the row's previous position when the row is recycled.
        Glide.with(activity).load(apps.get(position).getIconUrl()).placeholder(R.mipmap.ic_launcher).into(holder.logo);


        // Restarted on every bind, so a cell animates again each time it is rebound, including
        // when it scrolls back into view.
        holder.container.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoominout));


        System.gc();

        return convertView;
    }

    static class AppItemHolder {
        TextView nameView;
        ImageView logo;
        LinearLayout container;



    }
}
