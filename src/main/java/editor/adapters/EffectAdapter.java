/*
 * Supplies an AdapterView with filter previews: every cell shows the same base thumbnail, with the
 * ImageFilters effect for its position applied. The count comes from the effectIcons list, but the
 * icon ids themselves are not drawn, and only positions 0 to 18 get a filter, so cells beyond that
 * show the plain thumbnail. setSelectedIndex only stores the chosen index; getView reads it while
 * binding to pick each cell's border. Rows are recycled through an EffectHolder kept in the view's
 * tag.
 */
package editor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.aaa_splash.view.ImageFilters;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {
    ArrayList<Integer> effectIcons = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater = null;
    int screenWidth;
    /**
     * Defaults to 0, so the first effect is drawn as selected before any call to setSelectedIndex.
     */
    int selectedIndex;

    public EffectAdapter(Activity activity, ArrayList<Integer> effectIcons) {
        this.activity = activity;
        this.effectIcons = effectIcons;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the index and returns it without redrawing, so the borders move only after the caller
     * triggers a refresh such as notifyDataSetChanged.
     */
    public int setSelectedIndex(int position){
       return selectedIndex=position;
    }
    @Override
    public int getCount() {
        return this.effectIcons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an element of effectIcons; getItemId does the
        // same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EffectHolder holder;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are cached in a holder on the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new EffectHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(
                    R.layout.item_effect, parent, false);
            holder.thumb = (ImageView) convertView
                    .findViewById(R.id.effect_thumb);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_effect);

            convertView.setTag(holder);
        } else {
            holder = (EffectHolder) convertView.getTag();
        }
        // Every cell starts from the same base image; only the filter applied below differs by
        // position.
        holder.thumb.setImageResource(R.mipmap.swifty_effect_thumb);

        // border_2 marks the selected effect and border_1 all others; both branches are needed
        // because a recycled row may carry the other border.
        if (selectedIndex==position){
            holder.container.setBackgroundResource(R.drawable.border_2);
        }else{
            holder.container.setBackgroundResource(R.drawable.border_1);

        }
        // Each position previews the thumbnail with its own filter
        if (position == 0) {

            ImageFilters.applyEffect0(holder.thumb);

        } else if (position == 1) {
            ImageFilters.applyEffect1(holder.thumb);
        } else if (position == 2) {
            ImageFilters.applyEffect2(holder.thumb);
        } else if (position == 3) {
            ImageFilters.applyEffect3(holder.thumb);
        } else if (position == 4) {
            ImageFilters.applyEffect4(holder.thumb);
        } else if (position == 5) {
            ImageFilters.applyEffect5(holder.thumb);
        } else if (position == 6) {
            ImageFilters.applyEffect6(holder.thumb);
        } else if (position == 7) {
            ImageFilters.applyEffect7(holder.thumb);
        } else if (position == 8) {
            ImageFilters.applyEffect8(holder.thumb);
        } else if (position == 9) {
            ImageFilters.applyEffect9(holder.thumb);
        } else if (position == 10) {
            ImageFilters.applyEffect10(holder.thumb);
        }else if (position == 11) {
            ImageFilters.applyEffect11(holder.thumb);
        }else if (position == 12) {
            ImageFilters.applyEffect12(holder.thumb);
        }else if (position == 13) {
            ImageFilters.applyEffect13(holder.thumb);
        }else if (position == 14) {
            ImageFilters.applyEffect14(holder.thumb);
        }else if (position == 15) {
            ImageFilters.applyEffect15(holder.thumb);
        } else if (position == 16) {
            ImageFilters.applyEffect16(holder.thumb);
        } else if (position == 17) {
            ImageFilters.applyEffect17(holder.thumb);
        } else if (position == 18) {
            ImageFilters.applyEffect18(holder.thumb);
        }


        System.gc();

        return convertView;
    }

    /**
     * Caches the looked-up child views of one row so recycled rows skip repeated findViewById
     * calls.
     */
    static class EffectHolder {

        ImageView thumb;
        LinearLayout container;

    }
}
