/*
 * Lists the plain files found directly in the app's folder on external storage, hands that path
 * list to CreationAdapter and answers its open, share and delete callbacks by row position. The
 * adapter and all three callbacks index the same paths list, so a row's position is its index
 * there. Delete removes the file first and the path only after that, which keeps the list, the
 * adapter and the folder in step.
 */
package app.photo.video.editor.picartstudio.splashexit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.config.AppConfig;
import app.photo.video.editor.picartstudio.R;
import ui.lists.CreationAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the photos saved in the app's folder. A row's preview opens the photo in SaveActivity,
 * share sends it through a chooser and delete removes the file and its row.
 */
public class MyCreationActivity extends AppCompatActivity implements CreationAdapter.CreationActionListener {
    /**
     * Absolute paths in listFiles order. The adapter is given this same list, so a change here
     * shows only after the adapter is notified.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private CreationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Like SaveActivity, shares go out as file Uris.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // listFiles gives null when the folder is missing or cannot be listed, which leaves the
        // list empty; subfolders are skipped, so only plain files become rows.
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConfig.appFolderName).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) paths.add(file.getAbsolutePath());
            }
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.rvCreations);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed twice: as the context and as the CreationActionListener that gets
        // the row taps.
        adapter = new CreationAdapter(this, this, paths);
        list.setAdapter(adapter);
    }

    @Override
    public void onOpen(int position) {
        startActivity(new Intent(this, SaveActivity.class).setData(Uri.fromFile(new File(paths.get(position)))));
    }

    @Override
    public void onShare(int position) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(position))));
        startActivity(Intent.createChooser(send, "Share Image using"));
    }

    @Override
    public void onDelete(int position) {
        // The row goes only if the file was really deleted; a failed delete keeps both. Every row
        // after the removed index moves up one, so the whole list is redrawn.
        if (new File(paths.get(position)).delete()) {
            paths.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
