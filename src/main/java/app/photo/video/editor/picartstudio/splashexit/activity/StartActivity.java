/*
 * Shows three buttons above the app list on the launcher screen. Edit and Blur each send a gallery
 * pick with their own request code, and onActivityResult routes the picked Uri by that code: to
 * CropActivity as a string extra, or to EffectsActivity as intent data. The app list is read once
 * in onCreate into apps, which both the main list and the exit dialog's grid show, so
 * onBackPressed needs onCreate to have run. Back does not close the screen at once; it opens a
 * dialog whose Yes finishes and whose No only dismisses.
 */
package app.photo.video.editor.picartstudio.splashexit.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.aaa_splash.activities.CropActivity;
import app.photo.video.editor.picartstudio.blureffects.EffectsActivity;
import models.AppItem;
import ui.lists.AppStoreListAdapter;
import ui.lists.AppStoreMainAdapter;

import java.util.ArrayList;

/**
 * The launcher. Edit and Blur let the user pick a photo and open the crop screen or the blur
 * screen on it; My creations lists the saved photos. Below them is the app list, which the exit
 * dialog shows again.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult where the picked photo goes; any other code is
     * ignored there.
     */
    static final int PICK_FOR_EDIT = 201;
    static final int PICK_FOR_BLUR = 202;

    /**
     * Filled in onCreate and shown both by the main list and by the exit dialog's grid.
     */
    private ArrayList<AppItem> apps;

    /**
     * Reads the app list from the app_names, app_icons and app_links arrays, entry i of each
     * making one AppItem.
     */
    public static ArrayList<AppItem> loadApps(Context context) {
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.app_names);
        String[] icons = res.getStringArray(R.array.app_icons);
        String[] links = res.getStringArray(R.array.app_links);
        ArrayList<AppItem> apps = new ArrayList<>();
        // The loop runs over names.length, so the icon and link arrays need at least as many
        // entries; entry 2 of each array makes the third AppItem.
        for (int i = 0; i < names.length; i++) {
            apps.add(new AppItem(names[i], icons[i], links[i]));
        }
        return apps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnEdit).setOnClickListener(this);
        findViewById(R.id.btnBlur).setOnClickListener(this);
        findViewById(R.id.btnCreations).setOnClickListener(this);

        apps = loadApps(this);
        RecyclerView appList = (RecyclerView) findViewById(R.id.rvApps);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(new AppStoreMainAdapter(this, apps));
    }

    @Override
    public void onClick(View view) {
        // A view with none of the three ids falls through and does nothing.
        switch (view.getId()) {
            case R.id.btnEdit:
                pickImage(PICK_FOR_EDIT);
                break;
            case R.id.btnBlur:
                pickImage(PICK_FOR_BLUR);
                break;
            case R.id.btnCreations:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
        }
    }

    private void pickImage(int requestCode) {
        // ACTION_PICK on the external images table asks a gallery app for one photo. The result
        // comes back to onActivityResult with the same request code.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that names no image, does nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        if (requestCode == PICK_FOR_EDIT) {
            // The two targets take the photo in different forms: CropActivity reads it from the
            // "uri_img" string extra, while EffectsActivity takes it as the intent's data Uri.
            startActivity(new Intent(this, CropActivity.class).putExtra("uri_img", data.getData().toString()));
        } else if (requestCode == PICK_FOR_BLUR) {
            startActivity(new Intent(this, EffectsActivity.class).setData(data.getData()));
        }
    }

    @Override
    public void onBackPressed() {
        // A new dialog, and a new grid adapter, is built on each back press.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        ((GridView) dialog.findViewById(R.id.gridApps)).setAdapter(new AppStoreListAdapter(this, apps));
        dialog.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Yes dismisses the dialog before finishing, so its window is gone before the
                // activity closes.
                finish();
            }
        });
        dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog and keeps the launcher open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
