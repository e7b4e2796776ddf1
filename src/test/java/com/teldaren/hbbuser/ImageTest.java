/*
 * Robolectric tests of four image screens: the preview that hands back a chosen path, the
 * full-screen viewer of a cached file, the paged gallery and the check dialog. Native graphics
 * mode is used, so bitmaps really decode and scale. Each test writes its own solid-blue picture,
 * with picture() or directly for the JPEG, and starts the screen with an Intent or setter naming
 * that file. It then reads the drawable the ImageView ends up holding and taps to confirm or
 * close. Asynchronous loads are awaited with Backend.waitFor instead of idling for a fixed time.
 */
package com.teldaren.hbbuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.teldaren.hbbuser.dialog.CheckImageDialog;
import com.teldaren.hbbuser.entity.MomentPicture;
import com.teldaren.hbbuser.ui.activity.ImageGalleryActivity;
import com.teldaren.hbbuser.ui.activity.ImagePreviewActivity;
import com.teldaren.hbbuser.ui.activity.ImageViewActivity;
import com.teldaren.hbbuser.utils.FileUtil;

import android.media.ExifInterface;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The image viewers show the pictures they are given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the StubServer that Backend.fresh() returns is not needed by
        // these tests.
        Backend.fresh();
    }

    /** Writes a one-colour PNG of the given size to path. */
    private static File picture(String path, int width, int height) throws Exception {
        // An ARGB_8888 bitmap filled with one colour gives a picture whose pixel size is exactly
        // width × height, so decoded sizes can be compared with the screen width.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(path);
        // The parent folder, such as the cache subfolder FileUtil points at, may not exist yet,
        // and FileOutputStream fails on a missing folder.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument 100 has no effect and the file keeps every
        // pixel, for example the full 1600 × 1200.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void previewShowsThePictureFittedAndReturnsItsPath() throws Exception {
        // The picture is 1600 px wide, so a drawable as wide as the screen shows that the preview
        // scaled it rather than showing it at its own size.
        String path = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/crop.png", 1600, 1200).getPath();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        int screenWidth = preview.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth, ((ImageView) preview.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
        // The checkbox label must be 原图发送 followed by the file size in brackets as digits and a B
        // or K unit, e.g. 原图发送(12K). Only the shape is checked, because the byte count depends on
        // the PNG encoder.
        assertTrue(((CheckBox) preview.findViewById(R.id.isOri)).getText().toString().matches("原图发送\\(\\d+[BK]\\)"));
        ((ViewGroup) preview.findViewById(R.id.imagePreviewTitle)).getChildAt(0).performClick();
        // The first child of the title bar is the confirm control; tapping it must set RESULT_OK
        // and return the same path under "path", which InvoiceTest and MeTest rely on when they
        // relay this result.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(path, shadowOf(preview).getResultIntent().getStringExtra("path"));

        // An empty path leaves the image empty but keeps the screen open, whereas a path to a
        // missing file closes the screen at once.
        ImagePreviewActivity none = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent().putExtra("path", "")).setup().get();
        assertNull(((ImageView) none.findViewById(R.id.image)).getDrawable());
        assertEquals(false, none.isFinishing());
        ImagePreviewActivity gone = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent().putExtra("path", path + ".gone")).setup().get();
        assertTrue(gone.isFinishing());
    }

    @Test
    public void imageViewShowsTheCachedFileAtHalfScreenAndClosesOnTap() throws Exception {
        // FileUtil.getCacheFilePath gives the location where ImageViewActivity looks up the bare
        // name passed as "filename".
        picture(FileUtil.getCacheFilePath("photo.png"), 1600, 1200);
        ImageViewActivity view = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent().putExtra("filename", "photo.png")).setup().get();
        int half = view.getWindowManager().getDefaultDisplay().getWidth() / 2;
        int shown = ((ImageView) view.findViewById(R.id.image)).getDrawable().getIntrinsicWidth();
        // Any width from half the screen up to the whole screen passes, so the check holds
        // whatever sampling step the viewer picks for a 1600 px picture.
        assertTrue("sampled down to between half and all of the screen: " + shown, shown >= half && shown <= 2 * half);
        view.findViewById(R.id.root).performClick();
        assertTrue(view.isFinishing());

        // A name with no cached file shows the toast 未找到文件 instead of an image.
        Robolectric.buildActivity(ImageViewActivity.class, new Intent().putExtra("filename", "none.png")).setup();
        assertEquals("未找到文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPagesThroughCachedPicturesFromTheGivenOneAndClosesOnTap() throws Exception {
        ArrayList<MomentPicture> pictures = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            picture(FileUtil.getCacheFilePath(name), 300, 200);
            // MomentPicture is built from a Parcel that holds only the file name, so its CREATOR
            // is expected to read that name first. setDataPosition(0) rewinds the parcel so that
            // reading starts at the written string.
            Parcel parcel = Parcel.obtain();
            parcel.writeString(name);
            parcel.setDataPosition(0);
            pictures.add(MomentPicture.CREATOR.createFromParcel(parcel));
        }
        // Position 1 opens the gallery on b.png, the second of the two pages.
        final ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, new Intent()
                .putParcelableArrayListExtra("picture", pictures).putExtra("position", 1).putExtra("type", 1))
                .setup().get();
        final ViewPager pager = gallery.findViewById(R.id.vp_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The page's picture loads asynchronously, so the tap waits until the page on screen has a
        // drawable.
        Backend.waitFor(() -> page(pager).getDrawable() != null);
        // The photo view is tapped with raw touch events, DOWN then UP at (5, 5) with no time
        // between them, and that tap must finish the gallery.
        page(pager).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page(pager).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(gallery.isFinishing());
    }

    /**
     * Returns the ImageView of the page now on screen. A child's index need not match its page
     * index, so the child whose left edge equals the pager's scroll offset is chosen. Returns null
     * if no child lines up.
     */
    private static ImageView page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView photo = pager.getChildAt(i).findViewById(R.id.pv_gallery);
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return photo;
            }
        }
        return null;
    }

    @Test
    public void checkImageDialogShowsTheGivenPictureAndClosesOnTap() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String path = picture(host.getCacheDir() + "/note.png", 300, 200).getPath();
        CheckImageDialog dialog = new CheckImageDialog(host);
        dialog.setImageUrl(path);
        dialog.show();
        final ImageView photo = dialog.findViewById(R.id.iv_photo);
        // the placeholder (and the error picture) is the bg_place resource, a BitmapDrawable
        Backend.waitFor(() -> photo.getDrawable() != null && !(photo.getDrawable() instanceof BitmapDrawable));
        // Tapping the picture itself dismisses the dialog.
        photo.performClick();
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void imageViewTurnsAPictureTaggedAsRotated270Degrees() throws Exception {
        // The picture is written as JPEG because the orientation is an EXIF tag, which
        // ExifInterface saves into the JPEG file.
        File file = new File(FileUtil.getCacheFilePath("turned.jpg"));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        // ORIENTATION_ROTATE_270 marks the stored 1600 × 1200 landscape pixels as needing a
        // quarter turn, so a viewer that honours the tag shows 1200 wide by 1600 high before any
        // scaling.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        ImageViewActivity view = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent().putExtra("filename", "turned.jpg")).setup().get();
        Drawable shown = ((ImageView) view.findViewById(R.id.image)).getDrawable();
        // Only the aspect is asserted, because sampling may shrink both sides; width below height
        // can only come from the turn.
        assertTrue("portrait once turned", shown.getIntrinsicWidth() < shown.getIntrinsicHeight());
    }
}
