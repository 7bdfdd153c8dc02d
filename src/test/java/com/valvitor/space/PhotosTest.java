/*
 * Covers picture picking and viewing. mediaStore registers a media provider listing the given
 * files; the album reads them, two are picked and published as a dynamic, and the published photos
 * open the picture viewer. A second test runs the compress screen on a large, noisy JPEG. The
 * timeline screen is kept as an ActivityController because it reads the album's picks when it
 * restarts. Its pause, stop, restart and resume calls must therefore stay in this order around the
 * album.
 */
package com.valvitor.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.ui.Hot.MicroDynamic.MicroDynamicNewView;
import com.valvitor.widget.album.AlbumPhotosActivity;
import com.valvitor.widget.album.AlbumPhotosApi;
import com.valvitor.widget.compressImage.CompressImageActivity;
import com.valvitor.widget.picviwer.ImageViewByLoad;
import com.valvitor.widget.picviwer.PictureViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import standin.DynamicRoutes;
import standin.State;

/** The multi-pick album, compress and the picture viewer, as CameraUtils opens them. */
public class PhotosTest extends SpaceTestBase {
    /** The device's media store: the pictures given, in the columns the album reads. */
    private void mediaStore(final File... pictures) {
        // Registered under the media authority; every query, whatever its URI or selection,
        // returns all the given pictures.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                // The cursor uses its own fixed columns, not the requested projection: date taken,
                // name, MIME type, bucket and file path.
                MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA});
                for (int i = 0; i < pictures.length; i++) {
                    // Dates are the strings 1000, 1001 and 1002 for three pictures; each file's
                    // path fills the data column the album opens.
                    c.addRow(new Object[] {"" + (1000 + i), pictures[i].getName(), "image/jpeg", "Camera", pictures[i].getPath()});
                }
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void pickTwoFromTheAlbumPublishAndViewThem() throws Exception {
        State.User me = user("Pia", 39900000, 116400000);
        File dcim = new File(app.getCacheDir(), "DCIM");
        // The provider lists the three files in the order a, b, c.
        mediaStore(picture(new File(dcim, "a.jpg"), Color.RED), picture(new File(dcim, "b.jpg"), Color.BLUE),
                picture(new File(dcim, "c.jpg"), Color.GREEN));
        Activity main = startAs(me);
        main.findViewById(R.id.main_mixed_discover).performClick();
        settle(200);
        main.findViewById(R.id.hot_micro_dynamic).performClick();
        settle(200);
        // kept as a controller: the album's picks are read when this screen restarts
        ActivityController<MicroDynamicNewView> c = Robolectric.buildActivity(MicroDynamicNewView.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MicroDynamicNewView mine = c.get();
        settle(800);
        // the camera button's menu: the album
        titleButton(mine);
        // Item 1 of the camera menu opens the album.
        popupItem(1);
        Activity album = follow(mine, 3000);
        assertEquals(AlbumPhotosActivity.class, album.getClass());
        // Stopping the timeline now is what lets restart later run the code that reads the album's
        // picks.
        c.pause().stop();
        GridView grid = (GridView) album.findViewById(R.id.AlbumPhotosGrid);
        // The grid gets its adapter only after the media query returns; this waits up to 5 s,
        // settling 50 ms at a time.
        for (long end = System.currentTimeMillis() + 5000; grid.getAdapter() == null && System.currentTimeMillis() < end; ) {
            settle(50);
        }
        assertEquals(3, grid.getAdapter().getCount());
        // Picks the first and third pictures.
        row(grid, 0);
        row(grid, 2);
        screenshot(album, "photos_album");
        titleButton(album);
        assertTrue(finishes(album, 8000));
        // After the album finishes, the checked paths are read from AlbumPhotosApi; both must name
        // existing files.
        String[] picked = AlbumPhotosApi.getCheckedMoreImagesPaths();
        assertEquals(2, picked.length);
        assertTrue(new File(picked[0]).isFile() && new File(picked[1]).isFile());
        // back on the timeline, the picks open the publish screen
        c.restart().resume();
        Activity pub = follow(mine, 3000);
        settle(800);
        GridView tiles = (GridView) pub.findViewById(R.id.gv);
        assertEquals("two photos and the add tile", 3, tiles.getAdapter().getCount());
        ((android.widget.EditText) pub.findViewById(R.id.et_content)).setText("Two from the album");
        titleButton(pub);
        assertTrue(finishes(pub, 8000));
        DynamicRoutes.Dyn d;
        synchronized (State.class) {
            // The newest dynamic is taken as the last key in DYNAMICS' iteration order, since
            // reduce keeps the last element.
            d = DynamicRoutes.DYNAMICS.get(DynamicRoutes.DYNAMICS.keySet().stream().reduce((x, y) -> y).get());
        }
        assertEquals(2, d.images.size());
        // the new dynamic's photo wall; a tap opens the viewer over both pictures
        shadowOf(mine).receiveResult(pub.getIntent(), shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
        settle(1500);
        ListView list = (ListView) mine.findViewById(R.id.micro_dynamic_pager_list);
        GridView wall = null;
        // Rows are built until one has a photo wall; rows without one give null, so the loop stops
        // at the first that has it.
        for (int i = 0; i < list.getAdapter().getCount() && wall == null; i++) {
            wall = (GridView) list.getAdapter().getView(i, null, list).findViewById(R.id.photoWall);
        }
        assertEquals(2, wall.getAdapter().getCount());
        // Tapping the second picture opens the viewer over both, starting at index 1.
        wall.getAdapter().getView(1, null, wall).findViewById(R.id.avatar_imageview).performClick();
        Activity viewer = follow(mine, 3000);
        assertEquals(PictureViewerActivity.class, viewer.getClass());
        String[] urls = viewer.getIntent().getStringArrayExtra("urlArray");
        assertEquals(2, urls.length);
        assertTrue(urls[1], urls[1].startsWith("http://127.0.0.1:9225/files/"));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // both pages load their picture from the stand-in
        int loaded = 0;
        // Each pass settles 100 ms and recounts pages whose image view has a drawable, until both
        // load or 5 s pass.
        for (long end = System.currentTimeMillis() + 5000; loaded < 2 && System.currentTimeMillis() < end; ) {
            settle(100);
            loaded = 0;
            for (int i = 0; i < pager.getChildCount(); i++) {
                loaded += ((ImageViewByLoad) pager.getChildAt(i)).getImageView().getDrawable() != null ? 1 : 0;
            }
        }
        assertEquals(2, loaded);
        screenshot(viewer, "photos_viewer");
    }

    @Test
    public void compressALargePictureWithoutHd() throws Exception {
        File big = new File(app.getCacheDir(), "DCIM/big.jpg");
        big.getParentFile().mkdirs();
        // Seed 7 makes the image the same on every run; the bounds 0xff000000 inclusive to -1
        // exclusive cover exactly the colours with alpha ff except pure white.
        int[] noise = new Random(7).ints(1200 * 900, 0xff000000, -1).toArray(); // opaque, and hardly compressible
        Bitmap b = Bitmap.createBitmap(noise, 1200, 900, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(big)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The input must exceed 100 KB so that a smaller output shows real compression.
        assertTrue(big.length() > 100 * 1024);
        // fromPath names the file to read and outputPath where to write; the result intent returns
        // the output path.
        Intent i = new Intent(app, CompressImageActivity.class).putExtra("fromPath", big.getPath())
                .putExtra("outputPath", new File(app.getCacheDir(), "out.jpg").getPath());
        Activity compress = launch(CompressImageActivity.class, i);
        settle(1500);
        titleButton(compress); // HD left unchecked
        assertTrue(finishes(compress, 8000));
        assertEquals(Activity.RESULT_OK, shadowOf(compress).getResultCode());
        File out = new File(shadowOf(compress).getResultIntent().getStringExtra("outputPath"));
        // The written file must exist, be non-empty and be smaller than the input.
        assertTrue(out.isFile() && out.length() > 0 && out.length() < big.length());
    }
}
