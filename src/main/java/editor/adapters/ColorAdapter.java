/*
 * Shows the palette in ImageEditingActivity.textColors as a RecyclerView of color buttons and
 * reports each pick to a TextStyleListener. onCreateViewHolder inflates a row through
 * createHolder, and onBindViewHolder hands off to bindView, which paints the button and shows the
 * check mark only on the selected row. A click writes the index into the activity's static
 * selectedColorIndex and into this adapter's selectedIndex, rebinds every row, then calls
 * onColorSelected. The item count reads the static array directly, so that array must be set
 * before the list is laid out.
 */
package editor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import listeners.TextStyleListener;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.aaa_splash.activities.ImageEditingActivity;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    Context context;
    TextStyleListener listener;
    /**
     * -1 matches no position, so no row shows the check mark until the first click.
     */
    int selectedIndex=-1;
    public ColorAdapter(Context context, TextStyleListener listener) {
        this.context = context;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        Log.e("Length of Colors ",""+ImageEditingActivity.textColors.length);
        return ImageEditingActivity.textColors.length;
    }

    @Override
    public ColorAdapter.ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public void bindView(ColorHolder holder, final int position) {

        Log.e("InColorsBindView Holder", position + " is current color");
       holder.colorButton.setBackgroundColor(ImageEditingActivity.textColors[position]);
        // Both branches are needed because a recycled holder may still show the icon from the row
        // it was bound to before.
        if(selectedIndex==position){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageEditingActivity.selectedColorIndex=position;
                selectedIndex=position;
                // Rebinding all rows is what hides the check mark on the previously selected row;
                // without it the old icon would stay visible.
                notifyDataSetChanged();
                listener.onColorSelected();


            }
        });
    }

    @Override
    public void onBindViewHolder(ColorAdapter.ColorHolder holder, int position) {

        bindView(holder, position);


    }

    public ColorHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_color, parent, false);
        return new ColorHolder(itemView);
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        ImageButton colorButton;
        ImageView selectedIcon;


        public ColorHolder(View itemView) {
            super(itemView);
            colorButton = (ImageButton) itemView.findViewById(R.id.ibColor);
            selectedIcon=(ImageView)itemView.findViewById(R.id.ivSelectedColor);

        }
    }
}
