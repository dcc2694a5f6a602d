package com.solmetia.weather.app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library calls the app offers beside its screens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /** The Windy page is centred on the given point, with the chosen overlay set once the map is up. */
    @Test
    public void windyHtmlCentresOnPointWithOverlay() {
        String html = WindyMapHtml.buildWindyHtml(WindyMapHtml.RAIN_OVERLAY, 48.8566, -2.35);
        assertTrue(html.contains("lat: 48.8566,"));
        assertTrue(html.contains("lon: -2.35,"));
        // In the page text, the overlay call must come after windyInit.
        assertTrue(html.indexOf("windyInit(") < html.indexOf("store.set('overlay', \"rain\")"));
    }

    /**
     * An image file loads with the requested height (width by its aspect ratio), turned by its EXIF
     * orientation; a missing file gives null.
     */
    @Test
    public void scaledBitmapKeepsAspectAndFollowsExif() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // 400 x 300 is 4:3, so a height of 150 gives a width of 200.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ScaledBitmapLoader loader = new ScaledBitmapLoader(context);
        Bitmap b = loader.loadScaledBitmap(photo.getPath(), 150);
        assertEquals(200, b.getWidth());
        assertEquals(150, b.getHeight());

        ExifInterface exif = new ExifInterface(photo.getPath());
        // A 90° orientation turns the 200 x 150 result, giving 150 wide and 200 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        b = loader.loadScaledBitmap(photo.getPath(), 150);
        assertEquals(150, b.getWidth());
        assertEquals(200, b.getHeight());
        // the file is closed again after each read
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(photo.getCanonicalPath(), fd.getCanonicalPath());
        }

        // A missing file yields null, not an exception.
        assertNull(loader.loadScaledBitmap(new File(context.getCacheDir(), "none.jpg").getPath(), 150));
    }
}
