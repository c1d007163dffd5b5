/*
 * Backs an AdapterView with a list of drawable resource ids. getView inflates item_sticker only
 * when no recycled row is passed, caches the image and container views in a StickerHolder on the
 * row's tag, and on every call sets the image from stickers.get(position). getItem and getItemId
 * both return the position, so click handlers get an index into the caller's list rather than the
 * resource id.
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

import java.util.ArrayList;

/**
 * Shows one sticker image per position, from a list of sticker resource ids.
 */
public class StickerAdapter extends BaseAdapter {
    ArrayList<Integer> stickers = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater = null;
    int screenWidth;

    public StickerAdapter(Activity activity, ArrayList<Integer> stickers) {
        this.activity = activity;
        this.stickers = stickers;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.stickers.size();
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

        StickerHolder holder;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Recycled rows skip inflation and reuse the holder stored on their tag.
        if (convertView == null) {
            holder = new StickerHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(
                    R.layout.item_sticker, parent, false);
            holder.thumb = (ImageView) convertView
                    .findViewById(R.id.item_sticker);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_effect);

            convertView.setTag(holder);
        } else {
            holder = (StickerHolder) convertView.getTag();
        }
       // Set on every call, recycled or not, so a reused row never keeps the sticker from its
       // previous position.
       holder.thumb.setImageResource(stickers.get(position));

        System.gc();

        return convertView;
    }

    static class StickerHolder {

        ImageView thumb;
        LinearLayout container;

    }
}
