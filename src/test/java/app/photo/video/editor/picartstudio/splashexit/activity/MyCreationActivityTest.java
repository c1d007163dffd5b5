/*
 * Robolectric tests for MyCreationActivity and its CreationAdapter. One test fills the
 * "PicArtStudio" folder under external storage with two files and checks the list's rows and their
 * open, share and delete buttons. The other test calls formatFileSize directly on files of chosen
 * lengths.
 */
package app.photo.video.editor.picartstudio.splashexit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.photo.video.editor.picartstudio.R;
import app.photo.video.editor.picartstudio.TestPhotos;
import ui.lists.CreationAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    private static File write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes zero bytes; only the file's length matters to the size text.
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void listsTheSavedPhotosAndOpensSharesAndDeletesThem() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PicArtStudio");
        // The folder may already exist, so the result of mkdirs is not checked.
        folder.mkdirs();
        File photo = write(new File(folder, "a.png"), 500);
        write(new File(folder, "b.jpeg"), 1536);

        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvCreations);
        // The rows appear asynchronously; polling until there are two covers a.png and b.jpeg.
        TestPhotos.waitFor(() -> list.getChildCount() == 2);
        View row = null;
        // Row order is not assumed, so the row for a.png is found by its title text.
        for (int i = 0; i < 2; i++) {
            View each = list.getChildAt(i);
            if (((TextView) each.findViewById(R.id.txtTitle)).getText().toString().equals("Name  :  a.png")) row = each;
        }
        // 500 bytes is below the KiB threshold, so it stays in bytes.
        assertEquals("Size  :  500 B", ((TextView) row.findViewById(R.id.img_size)).getText().toString());

        row.findViewById(R.id.iv_creationimage).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), open.getData());

        row.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser, and the real send intent is carried in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.imgDelete).performClick();
        // Delete removes the file from disk at once, while the list shrinks to one row
        // asynchronously.
        assertFalse(photo.exists());
        TestPhotos.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Name  :  b.jpeg", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void fileSizesUseBinaryUnitsAboveEachThreshold() throws Exception {
        // The two nulls are enough here because only formatFileSize is called.
        CreationAdapter adapter = new CreationAdapter(RuntimeEnvironment.getApplication(), null, null);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // 1024 stays "1024 B", so a unit changes only above 1024. 1536 / 1024 = 1.5 KiB, 1048576
        // is 1024 KiB, and 2621440 / 1048576 = 2.5 MiB.
        assertEquals("1024 B", adapter.formatFileSize(write(new File(dir, "s1"), 1024)));
        assertEquals("1.5 KiB", adapter.formatFileSize(write(new File(dir, "s2"), 1536)));
        assertEquals("1024 KiB", adapter.formatFileSize(write(new File(dir, "s3"), 1048576)));
        assertEquals("2.5 MiB", adapter.formatFileSize(write(new File(dir, "s4"), 2621440)));
    }
}
