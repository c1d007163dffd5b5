/*
 * Lists typefaces in a RecyclerView, each row drawing its text in its own font, and reports the
 * chosen one to a TextStyleListener. The check mark shows only on the row whose position equals
 * selectedIndex. A click stores the position in ImageEditingActivity.selectedFontIndex and in
 * selectedIndex, rebinds every row so only the new pick is marked, then calls onFontSelected.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import listeners.TextStyleListener;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.aaa_splash.activities.ImageEditingActivity;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    Context context;
    ArrayList<Typeface> fonts;
    TextStyleListener listener;
    /**
     * -1 leaves every row unmarked until the user picks a font; the activity's static index is
     * never read back here, so a new adapter starts unmarked even if a font was chosen earlier.
     */
    int selectedIndex=-1;

    public FontAdapter(Context context, ArrayList<Typeface> fonts, TextStyleListener listener) {
        this.context = context;
        this.fonts = fonts;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public void bindView(FontHolder holder, final int position) {
        holder.fontNameView.setTypeface(fonts.get(position));
        // Both visibility branches are set because recycled holders keep whatever state their
        // previous row left.
        if (selectedIndex == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
        }


        holder.fontNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditingActivity.selectedFontIndex = position;
                selectedIndex=position;
                // Rebinding all rows clears the mark from the previously chosen font.
                notifyDataSetChanged();
                listener.onFontSelected();


            }
        });
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {

        bindView(holder, position);

    }

    public FontHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_font, parent, false);
        return new FontHolder(itemView);
    }


    public class FontHolder extends RecyclerView.ViewHolder {
        TextView fontNameView;
        ImageView selectedIcon;


        public FontHolder(View itemView) {
            super(itemView);
            fontNameView = (TextView) itemView.findViewById(R.id.tvSingleFont);
            selectedIcon=(ImageView)itemView.findViewById(R.id.ivSelectedFont);


        }
    }
}
