/*
 * Drives the image chooser and its gallery under Robolectric, against files on the sandbox's
 * external storage that the Media provider lists. Before each test, pictures() places four
 * pictures in DCIM/Camera, a text file, a hidden folder and a .bmp under Download, then registers
 * Media with them. The tests start ImageChoseActivity either through chooser() or through the
 * intent the ask form hands over. They reach a tab with page(), wait for its rows with list(),
 * click them and read the sure button's (chosen/limit) label. A choice travels as the string array
 * extra result_StringArray_selected_files, both out of the chooser and back into it from the
 * gallery.
 */
package com.shizhefei.filemanager.ui.controllers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.filemanager.R;
import com.shizhefei.filemanager.ui.views.fileview.fileview.FileView;
import com.shizhefei.filemanager.ui.views.fileview.fileview.MediaFileView;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.message.QueryFragmentTest;
import com.zalviren.unco.view.SelectImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The image chooser: the album by folder, the storage browser, the gallery, the limit and what they return. */
@RunWith(RobolectricTestRunner.class)
public class ImageChoseActivityTest {

    static {
        Screen.api();
    }

    /**
     * One back key-down event, reused by every back press in these tests.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    /**
     * Paths of a.jpg to d.jpg in DCIM/Camera, refilled before each test; index 0 is a.jpg.
     */
    private final String[] pictures = new String[4];

    @Before
    public void pictures() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Five slots: the four camera files, then the Download file at index 4, all handed to
        // Media.
        File[] files = new File[5];
        for (int i = 0; i < 4; i++) {
            files[i] = QueryFragmentTest.jpeg(new File(root, "DCIM/Camera/" + (char) ('a' + i) + ".jpg"), 16, 16);
            pictures[i] = files[i].getPath();
        }
        // A file whose ending is not in the accepted list; the storage tab must leave it out.
        new File(root, "DCIM/Camera/note.txt").createNewFile();
        // A hidden folder at the storage root; the storage tab's top level must not show it.
        new File(root, ".thumbnails").mkdirs();
        // Its name ends in .bmp, outside the accepted endings, so the album counts only the four
        // Camera files ("Camera\n4\n").
        files[4] = QueryFragmentTest.jpeg(new File(root, "Download/x.bmp"), 4, 4);
        Media.pictures(files);
    }

    /** The chooser as the ask-a-doctor form starts it. */
    static ImageChoseActivity chooser(String... selected) {
        // Limit 3 and endings .jpg/.png/.jpeg match what the form sends; selected may be empty,
        // which gives "(0/3)".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageChoseActivity.class).putExtra("intent_int_max_select", 3)
                .putExtra("intent_stringarray_accept_file_endnames", new String[]{".jpg", ".png", ".jpeg"})
                .putExtra("intent_stringarray_files_selected", selected);
        return Robolectric.buildActivity(ImageChoseActivity.class, i).setup().get();
    }

    /**
     * Compares exact classes, so asking for FileView never returns the MediaFileView page. With no
     * match, getChildAt soon returns null and getClass throws, because the loop has no bound.
     */
    static <T extends FileView> T page(Activity a, Class<T> kind) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.imagechoose_viewPager);
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getClass() == kind) {
                return kind.cast(pager.getChildAt(i));
            }
        }
    }

    /**
     * Waits, within Screen.waitFor's 15 seconds, until the adapter count and the laid-out child
     * count both equal count, so getChildAt(i) is safe for i below count. The one-element array
     * lets the lambda hand back the list it found.
     */
    static RecyclerView list(FileView page, int count) {
        // while it loads, a loading view stands in the list's place
        RecyclerView[] rv = new RecyclerView[1];
        Screen.waitFor(count + " items", () -> (rv[0] = (RecyclerView) page.findViewById(R.id.file_fileList_recyclerView)) != null
                && rv[0].getAdapter().getItemCount() == count && rv[0].getChildCount() == count);
        return rv[0];
    }

    /**
     * The label reads "(chosen/limit)确定", for example "(1/3)确定" with one picture chosen.
     */
    static String sure(Activity a) {
        return text(a, R.id.imagechoose_sure_button);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void albumChoosesUpToTheLimitForTheForm() throws Exception {
        // Logs in through the app's own tasks, because the form this test opens needs a user.
        Screen.login("13901300008", "Normal", "男");
        ProxyActivity form = QueryFragmentTest.open();
        Intent album = QueryFragmentTest.add(form, 0);
        // The form's intent gives the same limit of 3 with nothing chosen, as the next assertion
        // shows.
        ImageChoseActivity chose = Robolectric.buildActivity(ImageChoseActivity.class, album).setup().get();
        assertEquals("(0/3)确定", sure(chose));
        // the 图库 tab: the folders holding accepted pictures, with their counts
        RecyclerView folders = list(page(chose, MediaFileView.class), 1);
        // One folder, Camera, with 4 pictures: the .bmp in Download is not counted.
        assertEquals("Camera\n4\n", Screen.texts(folders));
        folders.getChildAt(0).performClick();
        RecyclerView images = list(page(chose, MediaFileView.class), 4);
        // Four clicks against a limit of 3: the first three are taken and the fourth is refused
        // with a toast.
        for (int i = 0; i < 4; i++) {
            images.getChildAt(i).findViewById(R.id.item_imageImage_checkedTextView).performClick();
        }
        assertEquals("最多只能选择3个文件", ShadowToast.getTextOfLatestToast());
        assertEquals("(3/3)确定", sure(chose));

        chose.findViewById(R.id.imagechoose_sure_button).performClick();
        Intent result = shadowOf(chose).getResultIntent();
        // The result keeps the order of the clicks: a, b, c.
        assertArrayEquals(new String[]{pictures[0], pictures[1], pictures[2]}, result.getStringArrayExtra("result_StringArray_selected_files"));
        // Hands the chooser's result back to the form, which then holds three images.
        shadowOf(form).receiveResult(album, shadowOf(chose).getResultCode(), result);
        SelectImageView select = (SelectImageView) form.findViewById(com.zalviren.unco.R.id.query_images_selectImageView);
        assertEquals(3, select.getSelectImages().size());
    }

    @Test
    public void storageTabWalksFoldersOpensTheGalleryAndBacksOut() throws Exception {
        // One picture is chosen in advance, so the count starts at 1.
        ImageChoseActivity chose = chooser(pictures[1]);
        assertEquals("(1/3)确定", sure(chose));
        ((ViewPager) chose.findViewById(R.id.imagechoose_viewPager)).setCurrentItem(1);
        FileView files = page(chose, FileView.class);
        // folders first; hidden folders and other kinds of file left out
        String top = Screen.texts(list(files, 2));
        assertTrue(top, top.startsWith("DCIM") && top.contains("Download") && !top.contains("thumbnails"));
        // DCIM holds one entry (Camera), and Camera holds the four pictures, with note.txt left
        // out.
        list(files, 2).getChildAt(0).performClick();
        list(files, 1).getChildAt(0).performClick();
        RecyclerView rv = list(files, 4);
        assertFalse(Screen.texts(rv).contains("note.txt"));

        // a picture opens the gallery on it with the choice so far; what the gallery returns becomes the choice
        rv.getChildAt(2).performClick();
        // The third row is c.jpg, so the rows are in name order.
        Intent gallery = shadowOf(chose).getNextStartedActivityForResult().intent;
        assertEquals(pictures[2], gallery.getStringExtra("intent_String_files_path"));
        assertArrayEquals(new String[]{pictures[1]}, gallery.getStringArrayExtra("intent_stringarray_files_selected"));
        // The gallery's answer replaces the choice, so b and c now count as 2 of 3.
        shadowOf(chose).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("result_StringArray_selected_files", new String[]{pictures[1], pictures[2]}));
        assertEquals("(2/3)确定", sure(chose));

        // back steps up to the storage root, then cancels
        assertTrue(chose.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        list(files, 1);
        chose.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        list(files, 2);
        assertFalse(chose.isFinishing());
        // At the storage root, back closes the chooser and returns no choice.
        chose.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(chose.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chose).getResultCode());
    }

    @Test
    public void galleryTogglesWithinTheLimitAndReturnsOnBack() throws Exception {
        // the chooser (limit 3, two chosen) opens the gallery on a picture of the storage tab, in select state
        ImageChoseActivity chose = chooser(pictures[0], pictures[3]);
        ((ViewPager) chose.findViewById(R.id.imagechoose_viewPager)).setCurrentItem(1);
        FileView files = page(chose, FileView.class);
        // the first test of a sandbox also finds the app's own folder at the top: walk by name
        for (String folder : new String[]{"DCIM", "Camera"}) {
            // Matches the folder name as the first line or as a whole line, so a folder whose name
            // only contains it does not count.
            Screen.waitFor(folder, () -> Screen.texts(files).startsWith(folder + "\n")
                    || Screen.texts(files).contains("\n" + folder + "\n"));
            // Looked up again each time, since each click reloads the page.
            RecyclerView rv = (RecyclerView) files.findViewById(R.id.file_fileList_recyclerView);
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (Screen.texts(rv.getChildAt(i)).startsWith(folder + "\n")) {
                    rv.getChildAt(i).performClick();
                    break;
                }
            }
        }
        // Opens b.jpg, the second of the four, so the gallery should show "2/4".
        list(files, 4).getChildAt(1).performClick();
        Intent open = shadowOf(chose).getNextStartedActivityForResult().intent;
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, open).setup().get();
        Screen.waitFor("the pictures", () -> "2/4".equals(text(gallery, R.id.viewpagerImage_page_textView)));
        // The bottom bar is visible when the gallery is opened for choosing.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.viewpagerImage_bottom_layout).getVisibility());
        // Adds b to a and d, which reaches the limit: "3/3".
        gallery.findViewById(R.id.viewpagerImage_selectCount_checkedTextView).performClick();
        assertEquals("3/3", text(gallery, R.id.viewpagerImage_selectCount_checkedTextView));
        ((ViewPager) gallery.findViewById(R.id.viewpagerImage_viewpager)).setCurrentItem(2);
        Screen.waitFor("the third", () -> "3/4".equals(text(gallery, R.id.viewpagerImage_page_textView)));
        // c would be a fourth pick, so it is refused with the limit toast.
        gallery.findViewById(R.id.viewpagerImage_selectCount_checkedTextView).performClick();
        assertEquals("最多只能选择3个文件", ShadowToast.getTextOfLatestToast());
        // back returns the choice
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The earlier picks keep their order and b is added at the end.
        assertArrayEquals(new String[]{pictures[0], pictures[3], pictures[1]},
                shadowOf(gallery).getResultIntent().getStringArrayExtra("result_StringArray_selected_files"));
    }
}
