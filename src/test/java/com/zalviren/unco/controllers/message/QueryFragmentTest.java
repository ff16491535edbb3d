/*
 * Tests the consult form (QueryFragment) hosted in a ProxyActivity. open() builds the form. add()
 * taps the add-image cell, picks an item from the two-item dialog, and returns the intent the form
 * started for a result. The tests then answer that intent through Robolectric's receiveResult, as
 * the camera or album would. commit() fills age and content and taps commit; failed checks are
 * read from toasts, and a successful submit is read back from the server through
 * ConversationDataSource and ChatMessagesDataSource. The last test follows the doctor button to
 * the expert team and one expert's page.
 */
package com.zalviren.unco.controllers.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.shizhefei.filemanager.ui.controllers.Media;
import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.modle.datasource.ChatMessagesDataSource;
import com.zalviren.unco.modle.datasource.ConversationDataSource;
import com.zalviren.unco.modle.etries.ChatMessage;
import com.zalviren.unco.modle.etries.Conversation;
import com.zalviren.unco.view.SelectImageView;
import com.zalviren.unco.view.adapter.DoctorsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/** Asking a doctor: the form, its tips, images from the camera or the album, the conversation it creates; the expert team. */
@RunWith(RobolectricTestRunner.class)
public class QueryFragmentTest {

    static {
        // Screen.api() is called once when the class loads, before any test runs.
        Screen.api();
    }

    /** A real small JPEG file. */
    public static File jpeg(File file, int w, int h) throws Exception {
        // The parent directory is created first so ImageIO can write where the camera's output
        // path or the files dir does not exist yet. The picture is a blank w by h RGB image, so
        // its width read back later identifies it.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The form as Home opens it. */
    public static ProxyActivity open() {
        // The form is opened with the title 咨询 and no args.
        Intent i = ProxyActivity.getIntent(RuntimeEnvironment.getApplication(), QueryFragment.class, "咨询", null);
        ProxyActivity a = Robolectric.buildActivity(ProxyActivity.class, i).setup().get();
        // The commit button appearing is taken as the sign that the fragment's view is in place.
        Screen.waitFor("the form", () -> a.findViewById(R.id.query_commit_button) != null);
        return a;
    }

    static GridView grid(Activity a) {
        // The grid is the SelectImageView's first child. The wait until every adapter row has a
        // child view matters because callers read cells by child index.
        GridView grid = (GridView) ((SelectImageView) a.findViewById(R.id.query_images_selectImageView)).getChildAt(0);
        Screen.waitFor("the grid", () -> grid.getChildCount() == grid.getCount());
        return grid;
    }

    /** Taps the add cell and picks the dialog's item (0 album, 1 camera); the intent it starts for a result. */
    public static Intent add(Activity a, int which) {
        GridView grid = grid(a);
        // The last child is the add cell; it is only there while fewer than three images are
        // chosen.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's items are clicked by child index, so both rows must exist first.
        Screen.waitFor("the dialog", () -> items.getChildCount() == 2);
        items.performItemClick(items.getChildAt(which), which, 0);
        // This returns the intent of the activity the pick started for a result; the chosen item
        // must start one.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    static void commit(Activity a, String age, String content) {
        ((EditText) a.findViewById(R.id.query_age_editText)).setText(age);
        ((EditText) a.findViewById(R.id.query_content_editText)).setText(content);
        // The text is set before the click, so the form's checks see the new values.
        a.findViewById(R.id.query_commit_button).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start: the photo is decoded for real
    public void askWithACameraPhotoCreatesTheConversation() throws Exception {
        String uid = Screen.login("13901300003", "Normal", "男").id;
        Media.pictures();
        ProxyActivity a = open();
        // Item 1 is the camera. Its intent names the file the photo must be written to.
        Intent camera = add(a, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writing a 64 by 48 JPEG at the EXTRA_OUTPUT path acts as the camera app. The result
        // below carries no data, so the form finds the photo by that path.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 64, 48);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Two cells means the photo plus the add cell.
        assertEquals(2, grid(a).getCount());

        a.findViewById(R.id.query_man_checkedTextView).performClick();
        commit(a, "35", "最近夜里起夜三次，白天尿频");
        // The form closes itself once the question is sent.
        Screen.waitFor("the screen to close", a::isFinishing);

        List<Conversation> mine = new ConversationDataSource().refresh();
        // The submit created one conversation, titled with the content and owned by the logged-in
        // user.
        assertEquals(1, mine.size());
        assertEquals("最近夜里起夜三次，白天尿频", mine.get(0).title);
        assertEquals(uid, mine.get(0).creator);
        List<ChatMessage> messages = new ChatMessagesDataSource(mine.get(0).id).refresh();
        // The conversation holds the text message first and the image second. Reading the image
        // URL back at width 64 shows the uploaded picture kept the photo's width.
        assertEquals(2, messages.size());
        assertEquals("最近夜里起夜三次，白天尿频", messages.get(0).content.content);
        assertEquals(64, ImageIO.read(new URL(messages.get(1).content.url)).getWidth());
    }

    @Test
    public void tipsStopTheFormAndTheAlbumFillsAtMostThree() throws Exception {
        Screen.login("13901300004", "Normal", "女");
        ProxyActivity a = open();
        // Three bad submits are checked in turn: an empty age, empty content, and an age that is
        // not a number. Each shows its own toast, and the form stays open after all three.
        commit(a, "", "肚子疼");
        assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
        commit(a, "30", "");
        assertEquals("请详细描述您的问题", ShadowToast.getTextOfLatestToast());
        commit(a, "3a", "肚子疼");
        assertEquals("请输入正确的年龄", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // the album's answer replaces the choice; three fill the grid and the add cell goes
        Intent album = add(a, 0);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        String[] three = {jpeg(new File(dir, "a.jpg"), 8, 8).getPath(), jpeg(new File(dir, "b.jpg"), 8, 8).getPath(),
                jpeg(new File(dir, "c.jpg"), 8, 8).getPath()};
        // The album's result returns the three file paths under result_StringArray_selected_files.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("result_StringArray_selected_files", three));
        GridView grid = grid(a);
        // Three images and no add cell give three cells. The third cell shows a delete icon, so it
        // is an image and not the add cell.
        assertEquals(3, grid.getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.item_select_delete_imageView).getVisibility());
        // a tap removes an image and the add cell comes back
        grid.getChildAt(0).performClick();
        // With two images left, cell 2 is the add cell again, which has no delete icon.
        assertEquals(View.GONE, grid(a).getChildAt(2).findViewById(R.id.item_select_delete_imageView).getVisibility());
        // The first image was removed, and the other two keep their order.
        assertArrayEquals(new String[]{three[1], three[2]}, ((SelectImageView) a.findViewById(R.id.query_images_selectImageView))
                .getSelectImages().toArray());
    }

    @Test
    public void expertTeamOpensAnExpertsPage() throws Exception {
        Screen.login("13901300007", "Normal", "男");
        // The doctor button on the form starts the expert team page.
        open().findViewById(R.id.query_doctor_button).performClick();
        Intent toTeam = Screen.next();
        assertEquals("专家团", toTeam.getStringExtra("intent_String_title"));
        ProxyActivity team = Robolectric.buildActivity(ProxyActivity.class, toTeam).setup().get();
        Screen.waitFor("the experts", () -> Screen.texts(team.getWindow().getDecorView()).contains("医生"));
        RecyclerView rv = (RecyclerView) team.findViewById(R.id.recyclerView);
        // The team list holds 20 doctors.
        assertEquals(20, ((DoctorsAdapter) rv.getAdapter()).getData().size());
        rv.getChildAt(0).performClick();
        // Tapping the first doctor starts that expert's page.
        ProxyActivity expert = Robolectric.buildActivity(ProxyActivity.class, Screen.next()).setup().get();
        Screen.waitFor("the page", () -> Screen.texts(expert.getWindow().getDecorView()).contains("医生详情"));
        assertTrue(Screen.texts(expert.getWindow().getDecorView()).contains("专家详情\n"));
    }
}
