/*
 * Lists AppItem entries in a RecyclerView as cards showing the name and a Glide-loaded icon, and
 * opens an item's link when its card is tapped. createHolder inflates list_appstore_main, bindView
 * fills the name and icon, and the holder constructor installs the click handler. A tap sends an
 * ACTION_VIEW intent for the item's link; if no activity can handle it, a toast is shown instead
 * of letting the exception escape.
 */
package ui.lists;

import com.bumptech.glide.Glide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.photo.video.editor.picartstudio.R;

import models.AppItem;

import java.util.ArrayList;

public class AppStoreMainAdapter extends RecyclerView.Adapter<AppStoreMainAdapter.AppStoreMainHolder> {
    Context context;
    ArrayList<AppItem> apps = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row; each createHolder call overwrites it.
     */
    View currentView;

    public AppStoreMainAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
        // The inflater is created once from the constructor's context and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppStoreMainHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public void bindView(AppStoreMainHolder holder, int position) {
        holder.nameView.setText(apps.get(position).getName());
        // centerCrop fills the logo view, crossFade fades the icon in, and the launcher icon shows
        // until the load completes.
        Glide.with(context).load(apps.get(position).getIconUrl()).centerCrop().crossFade().placeholder(R.mipmap.ic_launcher).into(holder.logo);
    }

    @Override
    public void onBindViewHolder(AppStoreMainHolder holder, int position) {
        bindView(holder, position);
    }

    public AppStoreMainHolder createHolder(ViewGroup parent, int viewType) {
        currentView = inflater.inflate(R.layout.list_appstore_main, parent, false);
        return new AppStoreMainHolder(currentView);
    }

    class AppStoreMainHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logo;
        CardView card;

        public AppStoreMainHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            logo = (ImageView) itemView.findViewById(R.id.imgLogo);
            card = (CardView) itemView.findViewById(R.id.card_view);
            // The listener is attached once per holder, not per bind. The app is therefore looked
            // up at click time through apps.get(getAdapterPosition()) rather than from a captured position.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
