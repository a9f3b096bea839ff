/*
 * Robolectric tests for the search tab's measurement history and for grabbing a colour from an
 * image. They measure with the connected meter, grab a pixel from the colour picker view, and read
 * back list rows and stored names through helpers shared with HistoryAndDetailTest. settle() is
 * called wherever the app loads data on its own threads. Photo picking is checked only up to the
 * launch of the external picker, after which the crop page is added by hand with the grab fragment
 * passed to it.
 */
package com.example.test02_gloss;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.test02_gloss.fragment.CropImageFragment;
import com.example.test02_gloss.fragment.GrabColorFragment;
import com.example.test02_gloss.qlinterface.CommonInterface;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.example.test02_gloss.utils.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.example.test02_gloss.AppDriver.*;
import static com.example.test02_gloss.HistoryAndDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: measurement history (meter mode) and grabbing a colour from an image. */
@RunWith(RobolectricTestRunner.class)
public class GrabColorTest {

    /**
     * A down and an up 50 ms apart at the same point, then 300 ms of looper time for the tap's
     * effects.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    private static void tapMiddle(MainActivity a) {
        View picker = view(a, "colorPickerView");
        // The centre point is computed from the picker view's laid-out size.
        tap(picker, picker.getWidth() / 2f, picker.getHeight() / 2f);
    }

    // Job 14: measured and grabbed colours listed; long-press edit mode, select all, delete.
    @Test
    public void measurementHistoryEditAndDelete() throws Exception {
        MainActivity a = start();
        connect(a);
        // Switches tabs through the activity instead of clicking the tab bar.
        a.selectTabbarItem(R.id.colorsearch);
        idle(300);
        // One measured colour, then one grabbed and saved, so the history holds one of each.
        click(a, "imgbtn_test_value");
        click(a, "imgbtn_test_grabcolor");
        tapMiddle(a);
        click(a, "imgbtn_grab_savecolor");
        click(a, "btn_back_grabcolor");
        click(a, "imgbtn_test_history");
        settle();
        // Newest first: the grabbed colour, saved second, heads the list.
        assertEquals("取色001 测色001", rows(a, "lv_history_filter", "tv_filter_name"));
        // A long press enters edit mode, where select-all and delete become available.
        longPress(a, "lv_history_filter", 0);
        click(a, "tv_selectall");
        click(a, "tv_delete");
        click(a, "btn_deletecolor_okay");
        assertEquals("", rows(a, "lv_history_filter", "tv_filter_name"));
        assertTrue(view(a, "iv_database").isShown());
        // The database, not just the list, has no measured colours left.
        assertEquals("[]", names(Enums.MeterType.Value, null));
    }

    /** Connects and measures eleven colours on Search: one more than a page of history. */
    private static MainActivity measureEleven() throws Exception {
        MainActivity a = start();
        connect(a);
        a.selectTabbarItem(R.id.colorsearch);
        idle(300);
        for (int i = 0; i < 11; i++) click(a, "imgbtn_test_value");
        return a;
    }

    // Issue 14.5: load-more while the first page is still being read (a slow database) lists each colour once.
    @Test
    public void measurementHistoryLoadMoreWhileFirstPageReads() throws Exception {
        MainActivity a = measureEleven();
        // Holds the database during the first read and asks for the next page meanwhile; each name
        // must then appear once, newest first.
        loadMoreWhileFirstPageReads(a, "refreshlayout_history_filter");
        assertEquals("测色011 测色010 测色009 测色008 测色007 测色006 测色005 测色004 测色003 测色002 测色001",
                rows(a, "lv_history_filter", "tv_filter_name"));
    }

    // Issue 14.31: rows checked one by one and deleted; the next page refills the list unchecked.
    @Test
    public void measurementHistoryRefilledUnchecked() throws Exception {
        MainActivity a = measureEleven();
        click(a, "imgbtn_test_history");
        settle();
        longPress(a, "lv_history_filter", 0);
        // In edit mode an item click checks its row; rows 0 to 9 make up the whole first page.
        for (int i = 0; i < 10; i++) pick(a, "lv_history_filter", i);
        click(a, "tv_delete");
        click(a, "btn_deletecolor_okay");
        ListView l = (ListView) view(a, "lv_history_filter");
        // Only the eleventh and oldest colour is left, brought in from the next page.
        assertEquals("测色001", rows(a, "lv_history_filter", "tv_filter_name"));
        // A fresh row view built from the adapter shows the checkbox state of the refilled row.
        assertFalse(((CheckBox) l.getAdapter().getView(0, null, l).findViewById(R.id.checkbox_filter_history)).isChecked());
        assertEquals("全 选", text(a, "tv_selectall"));
    }

    // Job 15: change the image (PictureSelector starts; its pick goes on to the crop page), pick a
    // point, set it as standard, save it, find similar colours.
    @Test
    public void grabColorFromImage() throws Exception {
        File png = File.createTempFile("blue", ".png");
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        // A 40×40 image filled with pure blue, so any pixel the picker lands on is RGB 0, 0, 255.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, 0x0000FF);
        ImageIO.write(img, "png", png);
        MainActivity a = start();
        a.selectTabbarItem(R.id.colorsearch);
        idle(300);
        click(a, "imgbtn_test_grabcolor");
        click(a, "tv_grabcolor_changeimage");
        click(a, "btn_grabcolor_photo");
        // Picking a photo only launches another activity; the test checks that its class is in the
        // picture library's package and does not run it.
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib."));
        // What GrabColorFragment does with the picked photo: the crop page, then Apply.
        GrabColorFragment grab = (GrabColorFragment) a.getSupportFragmentManager().findFragmentByTag(GrabColorFragment.class.toString());
        // The crop page is added to the main container on the back stack, tagged with its class's
        // toString in the same way the grab fragment was looked up, and given the grab fragment as
        // its QLGrabColor.
        a.getSupportFragmentManager().beginTransaction().add(R.id.main_page_container,
                new CropImageFragment(png.getPath(), (CommonInterface.QLGrabColor) grab), CropImageFragment.class.toString())
                .addToBackStack(null).commit();
        // settle lets the crop view's loader thread finish before Apply is clicked.
        settle();
        click(a, "tv_cropimage_apply");
        tapMiddle(a);
        // Pure blue gives these RGB, hex and Lab readings at the picker's centre.
        assertEquals("[0 0 255]", text(a, "tv_grab_rgb_01"));
        assertEquals("[00 00 FF]", text(a, "tv_grab_hex_01"));
        assertEquals("[32.2 79.1 -107.8]", text(a, "tv_grab_lab_01"));
        click(a, "imgbtn_grab_setstandard");
        assertEquals("配置完成", lastToast());
        // The grab becomes the global standard and the only stored standard.
        assertEquals("取色001", MainActivity.g_standard._name);
        assertEquals("[取色001]", names(Enums.MeterType.Standard, null));
        click(a, "imgbtn_grab_savecolor");
        assertEquals("保存完成", lastToast());
        // Saving the same grab stores a second record with the next number in the grab series.
        assertEquals("[取色002]", names(Enums.MeterType.Value, null));
        click(a, "imgbtn_grab_findsimilar");
        idle(500);
        assertEquals("取色", text(a, "tv_color_name"));
        // Find similar lists both stored grabs, newest first.
        assertEquals("取色002 取色001", rows(a, "lv_history_meter", "tv_filter_name"));
    }

    // Issue 14.19: the activity recreated (rotation) with the crop page open brings the page and its image back.
    @Test
    public void cropPageRecreated() throws Exception {
        File png = File.createTempFile("grey", ".png");
        // An 8×8 image left at its default black pixels; only its presence after recreation
        // matters.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        MainActivity a = start();
        a.selectTabbarItem(R.id.colorsearch);
        idle(300);
        click(a, "imgbtn_test_grabcolor");
        GrabColorFragment grab = (GrabColorFragment) a.getSupportFragmentManager().findFragmentByTag(GrabColorFragment.class.toString());
        a.getSupportFragmentManager().beginTransaction().add(R.id.main_page_container,
                new CropImageFragment(png.getPath(), grab), CropImageFragment.class.toString())
                .addToBackStack(null).commit();
        settle();
        // Recreation builds a new activity, so the old reference a is not used afterwards.
        a.recreate();
        settle();
        // The new activity is reached through MainActivity.g_mainActivity, and its restored crop
        // fragment must exist under the same tag, with a view.
        View crop = MainActivity.g_mainActivity.getSupportFragmentManager().findFragmentByTag(CropImageFragment.class.toString()).getView();
        // A non-null 6×8 crop shows that the image was loaded back into the crop view.
        assertNotNull(((CropImageView) crop.findViewById(R.id.cropImageView)).getCroppedImage(6, 8));
    }
}
