/*
 * Robolectric tests that open BW_EditActivity on a generated 200 by 100 PNG with effect position
 * 1. They drive the editor through its public and static fields: sticker choice, flips, opacity,
 * picking another photo, cropping, saving, fitting the canvas and the order in which back closes
 * things. The static fields read here belong to whichever editor was opened last. Looping.until
 * takes a condition and a time in milliseconds and its result is asserted as whether the condition
 * came true; with an always-false condition it serves only as a pause.
 */
package com.bramerel.effects.editor.bw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Job 6: the editor, started with the intent that the effects list sends. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File photo(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private BW_EditActivity openEditor() throws Exception {
        // Effect position 1 opens with a colour filter on the main image and one sticker at half
        // opacity, as the first test checks.
        Intent intent = new Intent().putExtra("picture", photo("photo.png", 200, 100).getPath()).putExtra("strPosition", 1);
        BW_EditActivity editor = Robolectric.buildActivity(BW_EditActivity.class, intent).setup().get();
        Looping.until(() -> false, 300);
        return editor;
    }

    /**
     * Fails on a second StickerView child of canvasLayout and checks that the one found is the
     * editor's currentSticker; with none found, currentSticker must be null.
     */
    private static StickerView onlySticker(BW_EditActivity editor) {
        StickerView found = null;
        for (int i = 0; i < BW_EditActivity.canvasLayout.getChildCount(); i++) {
            if (BW_EditActivity.canvasLayout.getChildAt(i) instanceof StickerView) {
                assertEquals(null, found);
                found = (StickerView) BW_EditActivity.canvasLayout.getChildAt(i);
            }
        }
        assertEquals(editor.currentSticker, found);
        return found;
    }

    @Test
    public void editsAndSavesThePhoto() throws Exception {
        BW_EditActivity editor = openEditor();
        assertEquals(200, BW_EditActivity.photoBitmap.getWidth());
        assertTrue(BW_EditActivity.mainImageView.getColorFilter() != null);
        StickerView first = onlySticker(editor);
        // 128 is opacity 0.5 on StickerView's scale: 0.5 × 255 = 127.5, rounded up.
        assertEquals(128, first.paint.getAlpha());

        ViewGroup strip = editor.findViewById(R.id.filter_recycleview);
        // The effect strip is expected to hold three cells; clicking the third replaces the
        // sticker with a new object rather than reusing the first.
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(2).performClick();
        assertNotSame(first, onlySticker(editor));

        // Clicking the sticker opens the sticker tools; one press of each flip button leaves both
        // flags set.
        editor.currentSticker.performClick();
        assertEquals(View.VISIBLE, editor.stickerOperationLayout.getVisibility());
        editor.flipHorizontalButton.performClick();
        editor.flipVerticalButton.performClick();
        assertTrue(editor.currentSticker.flippedHorizontally && editor.currentSticker.flippedVertically);

        // The slider opens at 50, the editor's opacity so far; moving it to 80 gives alpha 0.8 ×
        // 255 = 204.
        editor.opacityButton.performClick();
        SeekBar slider = (SeekBar) editor.opacityLayout.getChildAt(0);
        assertEquals(50, slider.getProgress());
        slider.setProgress(80);
        assertEquals(204, editor.currentSticker.paint.getAlpha());

        Bitmap before = BW_EditActivity.photoBitmap;
        // Picking starts an ACTION_PICK. Returning a 300 by 300 file's URI as the result must swap
        // photoBitmap and show that same bitmap in the main image view.
        editor.pickImageButton.performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo("other.png", 300, 300))));
        assertNotSame(before, BW_EditActivity.photoBitmap);
        assertEquals(BW_EditActivity.photoBitmap, ((BitmapDrawable) BW_EditActivity.mainImageView.getDrawable()).getBitmap());

        editor.cropButton.performClick();
        Looping.until(() -> false, 300);
        assertEquals(View.VISIBLE, BW_EditActivity.fragmentContainer.getVisibility());
        // Applying the crop must give a narrower bitmap, hide the container, show the bottom bar
        // and leave no fragment in it.
        before = BW_EditActivity.photoBitmap;
        editor.findViewById(R.id.cropApply).performClick();
        Looping.until(() -> false, 300);
        assertTrue(BW_EditActivity.photoBitmap.getWidth() < before.getWidth());
        assertEquals(View.GONE, BW_EditActivity.fragmentContainer.getVisibility());
        assertEquals(View.VISIBLE, BW_EditActivity.bottomLayout.getVisibility());
        assertEquals(null, editor.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer));

        editor.filterLayout.setVisibility(View.GONE);
        File appFolder = new File(Environment.getExternalStorageDirectory(), "Mono Photo Editor");
        appFolder.getParentFile().mkdirs();
        // A plain file holding the output folder's name makes saving start no preview. Once that
        // file is deleted, saving starts BW_SaveActivity_RQ with the saved path.
        assertTrue(appFolder.createNewFile());
        editor.saveButton.performClick();
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertTrue(appFolder.delete());
        editor.saveButton.performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(BW_SaveActivity_RQ.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Mono Photo Editor"), saved.getParentFile());
        assertTrue(saved.getName().matches("Img-?\\d+\\.png"));
        // Bytes 1 to 3 of every PNG file are the ASCII letters PNG, after the signature's first
        // byte, so this checks the content as well as the name.
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void fitsThePhotoInsideTheScreenKeepingItsShape() throws Exception {
        openEditor();
        // The area available to the canvas is the screen less 20 dp across and 120 dp down; at
        // density 2 that takes off 40 and 240 px.
        int width = BW_EditActivity.getScreenWidth() - (int) (20 * BW_EditActivity.density);
        int height = BW_EditActivity.getScreenHeight() - (int) (120 * BW_EditActivity.density);
        // A photo four times too wide and one four times too tall must each fit inside that area.
        // Each must reach nine tenths of it on at least one side and keep its width-to-height
        // ratio within 10 percent.
        for (int[] size : new int[][]{{width * 4, height}, {width, height * 4}}) {
            BW_EditActivity.photoBitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            BW_EditActivity.fitImageToScreen();
            ViewGroup.LayoutParams canvas = BW_EditActivity.canvasLayout.getLayoutParams();
            assertTrue(canvas.width <= width && canvas.height <= height);
            assertTrue(canvas.width >= width * 9 / 10 || canvas.height >= height * 9 / 10);
            assertEquals((double) size[0] / size[1], (double) canvas.width / canvas.height, 0.1 * size[0] / size[1]);
        }
    }

    @Test
    public void backClosesTheTopPanelThenAsksToDiscard() throws Exception {
        BW_EditActivity editor = openEditor();
        editor.opacityButton.performClick();
        // The first back only makes the opacity panel invisible and leaves the filter panel up.
        // The second back hides the filter panel, and a third closes the crop panel, all without a
        // dialog.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, editor.opacityLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.filterLayout.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.filterLayout.getVisibility());
        editor.cropButton.performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, BW_EditActivity.fragmentContainer.getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With nothing open, back shows the discard dialog without finishing; its positive button
        // then finishes the editor within 2 seconds.
        editor.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing() && !editor.isFinishing());
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Looping.until(editor::isFinishing, 2000));
    }
}
