/*
 * Drives the permission gate, home, the effects list and the preview under Robolectric. Each test
 * builds its activity with setup, acts on its views, its menu or returned results, then reads the
 * intents it started from its shadow. Whether home opens or sends the user to the gate depends on
 * whether the permissions were granted before it was built. The FileProvider's static roots are
 * cleared before each test, because each test has its own storage folders.
 */
package com.bramerel.effects.editor.bw;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Jobs 3, 4, 5 and 7: the permission gate, home, the effects list and the preview. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Order matters: answerPermissions reports its results against these names, so the second
     * result always answers READ_EXTERNAL_STORAGE.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call takes one started intent off the shadow's queue, so a later call sees the next
     * one.
     */
    private static String startedScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Registers a resolve target for the intent, so the package manager reports a handler for it,
     * as if another app could take it. The package and class names are arbitrary.
     */
    private static void addHandler(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "other.app";
        handler.activityInfo.name = "other.app.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps each authority's roots in a static map, and each test has its own storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The private field is reached by reflection; if the library named it otherwise,
        // getDeclaredField would throw before any test ran.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Takes the next request started for a result, checks that it is the system permission
     * request, and returns results under the framework's extra keys, which delivers them to the
     * gate's permission callback. For example, granted, denied, granted means only the read
     * permission was refused.
     */
    private static void answerPermissions(BW_RequestPermissionsActivity_RQ gate, int... results) {
        Intent request = shadowOf(gate).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(gate).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * Granting every permission first lets home pass its gate check and stay open.
     */
    private BW_homeoage openHome() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(BW_homeoage.class).setup().get();
    }

    @Test
    public void permissionGateAsksUntilAllAreGrantedThenRelaunchesHome() {
        // With nothing granted, home finishes and starts the gate, passing its own intent as
        // previous_intent so the gate can relaunch it.
        BW_homeoage home = Robolectric.buildActivity(BW_homeoage.class).setup().get();
        assertTrue(home.isFinishing());
        Intent gateIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(BW_RequestPermissionsActivity_RQ.class.getName(), gateIntent.getComponent().getClassName());
        Intent previous = gateIntent.getParcelableExtra("previous_intent");
        assertEquals(BW_homeoage.class.getName(), previous.getComponent().getClassName());

        BW_RequestPermissionsActivity_RQ gate = Robolectric.buildActivity(BW_RequestPermissionsActivity_RQ.class, gateIntent).setup().get();
        // All three permissions are asked for in one request.
        assertEquals(3, shadowOf(gate).getLastRequestedPermission().requestedPermissions.length);
        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;
        // With a rationale to show for every permission, a refusal counts as one that may be asked
        // again.
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // The first answer refuses one permission, so the gate must ask again before the second
        // answer can be read. Only once all three are granted does it relaunch home and finish.
        answerPermissions(gate, granted, denied, granted);
        answerPermissions(gate, granted, granted, granted);
        assertEquals(BW_homeoage.class.getName(), startedScreen(gate));
        assertTrue(gate.isFinishing());

        // Denied with "don't ask again": the gate closes instead of asking forever.
        gate = Robolectric.buildActivity(BW_RequestPermissionsActivity_RQ.class, gateIntent).setup().get();
        // No rationale for the read permission marks its refusal as permanent, so the gate gives
        // up instead of asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        answerPermissions(gate, granted, denied, granted);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void homeOpensTheEffectsListFromTheGalleryAndTheCamera() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The controller is kept so that home's saved state can be taken later.
        ActivityController<BW_homeoage> controller = Robolectric.buildActivity(BW_homeoage.class).setup();
        BW_homeoage home = controller.get();
        home.galleryButton.performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // This URI's cursor has the data column but no rows. Home must start nothing and still
        // close the cursor.
        Uri missing = Uri.parse("content://gallery.app/images/8");
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        shadowOf(home.getContentResolver()).setCursor(missing, noRow);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(missing));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(noRow.getCloseWasCalled());
        Uri picked = Uri.parse("content://gallery.app/images/7");
        // A one-row cursor whose data column sits at index 0 and holds the file path, while any
        // other column reports -1.
        shadowOf(home.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int index) {
                return index == 0 ? "/sdcard/DCIM/picked.jpg" : null;
            }

            @Override
            public void close() {
            }
        });
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent effects = shadowOf(home).getNextStartedActivity();
        assertEquals(BW_Effects_lists.class.getName(), effects.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/picked.jpg", effects.getStringExtra("picture"));

        // With no app registered for image capture, the click only shows a toast.
        home.cameraButton.performClick();
        assertEquals("Unable to open camera", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        addHandler(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // Replacing the pictures folder with a plain file makes creating the photo fail, so home
        // shows "Try Again" and starts nothing. Once that file is removed, the third click gets
        // through.
        File pictures = home.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.delete() && pictures.createNewFile());
        home.cameraButton.performClick();
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(pictures.delete());
        home.cameraButton.performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        // The camera writes to a content URI under the app's own file provider authority, not to a
        // bare file path.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bramerel.effects.editor.bw.provider", output.getAuthority());
        File photo = new File(home.currentPhotoPath);
        assertEquals(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        // A cancelled capture starts nothing. A successful one opens the effects list with the
        // photo's path, even though the result carries no data, because the path was kept in
        // currentPhotoPath.
        shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), shadowOf(home).getNextStartedActivity().getStringExtra("picture"));
        // The camera's result may come back to a new process, restored from the saved state.
        Bundle state = new Bundle();
        // Saving and then rebuilding from the saved state checks that the photo path survives a
        // restart. Request code 100 is handed in directly, as the camera's answer would arrive.
        controller.saveInstanceState(state);
        BW_homeoage restored = Robolectric.buildActivity(BW_homeoage.class).setup(state).get();
        restored.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), shadowOf(restored).getNextStartedActivity().getStringExtra("picture"));
    }

    @Test
    public void homeBellPrivacyLinkAndFolder() {
        // The storage root must exist before home opens, since home makes its folder inside it.
        Environment.getExternalStorageDirectory().mkdirs();
        BW_homeoage home = openHome();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BW Photo Effects Editor").isDirectory());
        ImageView bell = home.findViewById(R.id.notificatioBtn);
        bell.performClick();
        assertEquals(BW_notification_activity.class.getName(), startedScreen(home));
        // With no animation after 2900 ms of looper time and one after 3100 ms, the bell's
        // animation must start after a delay within that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, shadowOf(bell).getAnimations().size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, shadowOf(bell).getAnimations().size());
        home.findViewById(R.id.privacyBtn).performClick();
        // The privacy button opens a secure web address through a view intent.
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void effectsListShowsEachOverlayAndOpensTheEditor() {
        Intent intent = new Intent().putExtra("picture", "/sdcard/photo.jpg");
        BW_Effects_lists list = Robolectric.buildActivity(BW_Effects_lists.class, intent).setup().get();
        ViewGroup grid = list.findViewById(R.id.stickerrecycleview_RQ);
        // Three overlays are laid out, and each must have its image set.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.sticker_img)).getDrawable());
        }
        // Clicking the third item passes position 2 and the picture path on to the editor.
        grid.getChildAt(2).performClick();
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(BW_EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/photo.jpg", editor.getStringExtra("picture"));
        assertEquals(2, editor.getIntExtra("strPosition", -1));
    }

    @Test
    public void previewSharesTheImageAndItsMenuRatesSharesAndGoesHome() throws Exception {
        // The folder is named by the app_name string. A 40 by 30 PNG is written there so the
        // preview has a real image to decode.
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        File image = new File(folder, "Img5.png");
        assertTrue(folder.mkdirs());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent intent = new Intent().putExtra("path", image.getPath());
        BW_SaveActivity_RQ preview = Robolectric.buildActivity(BW_SaveActivity_RQ.class, intent).setup().get();
        assertTrue(preview.saveImageView.getDrawable() instanceof BitmapDrawable);

        preview.shareButton.performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bramerel.effects.editor.bw.provider", stream.getAuthority());
        // Reading the shared URI back through the content resolver returns as many bytes as the
        // file holds, so the provider maps the URI to that file.
        try (InputStream in = preview.getContentResolver().openInputStream(stream)) {
            assertEquals(image.length(), in.readAllBytes().length);
        }

        // With no store app installed, rating falls back to a web address. Once a handler for the
        // market URI is registered, the same menu item opens that URI instead.
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals("https", shadowOf(preview).getNextStartedActivity().getData().getScheme());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        addHandler(market);
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals(market.getData(), shadowOf(preview).getNextStartedActivity().getData());
        // Sharing the app opens a chooser around a text that begins with the shareApp string.
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent shareApp = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.shareApp)));
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        assertEquals(BW_homeoage.class.getName(), startedScreen(preview));
    }
}
