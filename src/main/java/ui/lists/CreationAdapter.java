/*
 * Lists saved image files by path in a RecyclerView, each row showing a preview, the file name and
 * a human-readable size, with open, share and delete actions. bindView wires the preview tap and
 * the share and delete buttons to the matching CreationActionListener callbacks; each handler
 * first closes the row's floating action menu. Callbacks receive the position captured when the
 * row was bound, so after changing paths the owner must notify the adapter for the positions to
 * match again.
 */
package ui.lists;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.photo.video.editor.picartstudio.R;

import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationHolder> {
    Context context;

    CreationActionListener listener;
    ArrayList<String> paths;
    ArrayList<String> pendingPaths = new ArrayList<>();
    private static long MIB_BYTES = 1024 * 1024;
    private static long KIB_BYTES = 1024;
    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");
  
    SparseBooleanArray selectedStates;

    public CreationAdapter(Context context, CreationActionListener listener, ArrayList<String> paths) {
        this.context = context;
        selectedStates = new SparseBooleanArray(pendingPaths.size());
        this.listener=listener;
        this.paths=paths;

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public CreationAdapter.CreationHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }


    /**
     * Formats with at most two decimals, choosing MiB above 1048576 bytes, KiB above 1024 and
     * bytes otherwise; e.g. 1536 bytes gives 1.5 KiB, while exactly 1024 bytes stays 1024 B
     * because the tests are strict.
     */
    public String formatFileSize(File file) {
        // bindView calls this with no catch, so every path in the list must name an existing
        // regular file.
        if (!file.isFile())
            throw new IllegalArgumentException("Expected a file");
        // Held as a double so the divisions below keep their fractional part.
        final double length = file.length();
        if (length > MIB_BYTES) {
            return sizeFormat.format(length / MIB_BYTES) + " MiB";
        }
        if (length > KIB_BYTES) {
            return sizeFormat.format(length / KIB_BYTES) + " KiB";
        }
        return sizeFormat.format(length) + " B";
    }

    public void bindView(final CreationHolder holder, final int position) {
        holder.preview.setImageURI(Uri.parse(paths.get(position)));
        // Closing the menu before calling back leaves the row collapsed whatever the listener does
        // next.
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.menu.close(true);
                listener.onOpen(position);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.menu.close(true);
                listener.onShare(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.menu.close(true);

                listener.onDelete(position);
            }
        });
        // Only the last path segment is shown as the name; the size is read from disk again on
        // every bind.
        holder.titleView.setText("Name  :  "+new File(paths.get(position)).getName());

        holder.sizeView.setText("Size  :  "+formatFileSize(new File(paths.get(position))));
    }

    @Override
    public void onBindViewHolder(CreationHolder holder, int position) {

        bindView(holder, position);

    }


    public CreationHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mycreation_item, parent, false);
        return new CreationHolder(itemView);
    }


    /**
     * Each method receives the row's index into paths as captured at bind time.
     */
    public interface CreationActionListener{
        public void onOpen(int position);
        public void onShare(int position);
        public void onDelete(int position);
    }
    public class CreationHolder extends RecyclerView.ViewHolder {
        ImageView shareButton,deleteButton,preview;
        TextView sizeView,titleView;
        /**
         * The share and delete buttons sit inside this menu, which every action handler closes
         * first.
         */
        FloatingActionMenu menu;

        public CreationHolder(View itemView) {
            super(itemView);
            preview=(ImageView) itemView.findViewById(R.id.iv_creationimage);
            shareButton=(ImageView) itemView.findViewById(R.id.imgShare);
            deleteButton=(ImageView) itemView.findViewById(R.id.imgDelete);

            sizeView=(TextView) itemView.findViewById(R.id.img_size);
            titleView=(TextView) itemView.findViewById(R.id.txtTitle);
            menu=(FloatingActionMenu)itemView.findViewById(R.id.menu);
        }
    }
}
