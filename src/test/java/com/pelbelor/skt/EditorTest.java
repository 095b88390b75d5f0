/*
 * Robolectric tests of the native editor around the page. They cover the emoji panel, showing and
 * hiding the editor, keyboard resizing, image, avatar and voice uploads, and the photo browser.
 * Uploaded files land in the temporary uploads folder, so the tests compare the names stored there
 * with the urls handed to the page.
 */
package com.pelbelor.skt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.skt.api.NetInterfaceApi;
import com.pelbelor.skt.widgets.FaceRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

public class EditorTest extends SktTestBase {

    /**
     * Writes a black PNG of the given width and a fixed height of 40, so that width alone can tell
     * pictures apart later.
     */
    private File picture(String name, int width) throws Exception {
        File file = new File(temp.getRoot(), name);
        ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Answers the gallery with a picture and the crop with OK, as the user would. */
    private void pickAndCrop() throws Exception {
        // The order matters: answering the pick is what starts the crop, so the crop request
        // exists only after the first receiveResult.
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("pick.png", 400))));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void emojiPanelSendsTheTappedEmoji() throws Exception {
        start(new Intent());
        // Mode 1 shows the emoji layout, and mode 2 in later tests shows the image layout.
        exec("ShowEditor", "[\"1\"]");
        assertEquals(View.VISIBLE, view(R.id.expressLayout).getVisibility());
        view(R.id.ivExpress).performClick();
        // Tapping the emoji button shows the bottom panel and swaps in a keyboard button.
        waitFor(() -> view(R.id.bottomLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.ivKeyboard).getVisibility());

        ViewGroup row = (ViewGroup) ((FaceRelativeLayout) view(R.id.expressLayout)).getChildAt(0);
        row.getChildAt(0).performClick();
        // A face tap reaches the page as getEmoji with the emoji's text and the number 1, joined
        // by a comma.
        assertEquals("javascript:window.getEmoji('[微笑],1')", lastUrl());
        row.getChildAt(row.getChildCount() - 1).performClick();
        // The row's last child is the delete key added after all the faces.
        assertEquals("onCorpusDeleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorShowsAndHides() throws Exception {
        start(new Intent());
        exec("ShowEditor", "[\"2\"]");
        assertEquals(View.VISIBLE, view(R.id.imageLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bottomLayout).getVisibility());
        exec("HideEditor", "[]");
        assertEquals(View.GONE, view(R.id.topLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.bottomLayout).getVisibility());

        exec("ShowEditor", "[\"2\"]");
        // The close button hides the editor just as the HideEditor action does.
        view(R.id.ivClose).performClick();
        assertEquals(View.GONE, view(R.id.topLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.bottomLayout).getVisibility());

        exec("ShowEditor", "[\"1\"]");
        View layout = view(R.id.layout);
        // Laying the root out at 800 and then 500 pixels high acts as the keyboard opening. The
        // bottom panel is then sized to screen height minus 500 minus 50, and growing back to 800
        // hides the top layout.
        layout.layout(0, 0, 480, 800);
        layout.layout(0, 0, 480, 500);
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(screen - 500 - 50, view(R.id.bottomLayout).getLayoutParams().height);
        layout.layout(0, 0, 480, 800);
        assertEquals(View.GONE, view(R.id.topLayout).getVisibility());
    }

    @Test
    public void pickedImageIsUploadedAndHandedToThePage() throws Exception {
        start(new Intent());
        exec("SetUserId", "[\"Tom\",\"42\"]");
        exec("ShowEditor", "[\"2\"]");
        view(R.id.ivLocal).performClick();
        pickAndCrop();
        waitFor(() -> lastUrl().startsWith("javascript:window.getImgInfo("));
        String[] stored = new File(temp.getRoot(), "uploads").list();
        // The stored name is the user id, an underscore, 14 digits and .png.
        assertTrue(stored[0].matches("42_\\d{14}\\.png"));
        // The page receives a JSON text whose url is the server address, /files/ and the stored
        // name, and the bottom panel closes once the upload is done.
        assertEquals("javascript:window.getImgInfo('{\"result\":\"success\",\"url\":\"" + NetInterfaceApi.serverUrl + "/files/"
                + stored[0] + "\"}')", lastUrl());
        assertEquals(View.GONE, view(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void avatarUploadEndsInGetAvatarAndAFailedOneToasts() throws Exception {
        start(new Intent());
        exec("SetUserId", "[\"Tom\",\"42\"]");
        exec("CallGallery", "[]");
        pickAndCrop();
        // An avatar is stored under the user id plus .png, and the page is told that name.
        waitFor(() -> "javascript:window.getAvatar('42.png')".equals(lastUrl()));

        // With the server stopped the second upload fails, and that must end in a toast starting
        // with the failure text.
        server.stop(0);
        exec("CallCamera", "[]");
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A camera result also goes through crop, here with aspectX 1.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存失败,"));
    }

    @Test
    public void recordingIsUploadedAndAMissingFileToasts() throws Exception {
        start(new Intent());
        exec("ShowEditor", "[\"2\"]");
        view(R.id.ivRecord).performClick();
        assertEquals(View.VISIBLE, view(R.id.recordLayout).getVisibility());
        View button = ((ViewGroup) view(R.id.recordLayout)).getChildAt(0);
        // Starting and stopping without the voice file ever being written leaves it missing, so a
        // toast is shown and nothing is stored on the server.
        button.performClick();
        button.performClick();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(temp.getRoot(), "uploads").list().length);

        button.performClick();
        // Writing three bytes to the recorder's fixed cache path before stopping gives the upload
        // a file to send.
        FileOutputStream voice = new FileOutputStream(new File(app.getCacheDir(), "voice.m4a"));
        voice.write(new byte[]{1, 2, 3});
        voice.close();
        button.performClick();
        waitFor(() -> lastUrl().startsWith("javascript:window.getAudioInfo('{\"result\":\"success\""));
        // After a finished recording the button shows its idle label again.
        assertEquals("录音", ((TextView) button).getText().toString());
    }

    @Test
    public void photoBrowserShowsTheChosenImageAndMoves() throws Exception {
        start(new Intent());
        File folder = new File(temp.getRoot(), "uploads");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "a.png"));
        ImageIO.write(new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "b.png"));
        String base = NetInterfaceApi.serverUrl + "/files/";
        // CallPhotoBrowser takes the urls as one brace-wrapped, comma-separated string plus a
        // start index, so index 1 opens b.png first, which is 50 wide.
        exec("CallPhotoBrowser", "[\"{" + base + "a.png," + base + "b.png}\",\"1\"]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
        final ImageView image = (ImageView) browser.findViewById(R.id.image);
        // Widths 50 and 30 tell the two images apart, so previous from index 1 must show a.png.
        waitFor(() -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 50);
        browser.findViewById(R.id.previous).performClick();
        waitFor(() -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 30);
    }
}
