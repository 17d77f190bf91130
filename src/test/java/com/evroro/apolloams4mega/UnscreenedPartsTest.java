/*
 * Robolectric tests for four app parts: the camera permission flow through the generated
 * permissions dispatcher, the step adapter, the images adapter and the margin decorator. Each test
 * builds its own CustomStepperThemeActivity and uses it only as a host and context, so no state is
 * shared between tests. The permission test must run in order: request, grant, result, then read
 * the started intent.
 */
package com.evroro.apolloams4mega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evroro.apolloams4mega.ultils.Camera;
import com.evroro.apolloams4mega.ultils.RecyclerMarginDecorator;
import com.evroro.apolloams4mega.ultils.RecyclerMarginDecorator.ORIENTATION;
import com.evroro.apolloams4mega.ux.adapter.FragmentStepAdapter;
import com.evroro.apolloams4mega.ux.adapter.ImagesAdapter;
import com.evroro.apolloams4mega.view.stepper.Step;
import com.evroro.apolloams4mega.view.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Parts no screen opens today. */
@RunWith(RobolectricTestRunner.class)
public class UnscreenedPartsTest {

    /**
     * An empty body compiles here only because Step has no abstract method to implement. The tests
     * use two separate instances so that assertSame can tell which index a step landed at.
     */
    public static class StepFragment extends Fragment implements Step {
    }

    /**
     * Robolectric grants no permission by default, so the first dispatcher call can only record a
     * request, and the picture is taken only after the recorded request is answered with a grant.
     */
    @Test
    public void stepperActivityTakesThePictureOnceTheCameraIsGranted() {
        CustomStepperThemeActivity activity = Robolectric.buildActivity(CustomStepperThemeActivity.class).setup().get();
        Fragment host = new Fragment();
        // commitNow runs the transaction synchronously, so the fragment is added to the activity
        // before the camera is built from it.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        Camera camera = new Camera.Builder().setTakePhotoRequestCode(5).setDirectory("pics").setName("p").build(host);

        // The dispatcher is expected to ask for exactly the CAMERA permission, since it is not
        // granted yet.
        CustomStepperThemeActivityPermissionsDispatcher.showCameraWithPermissionCheck(activity, camera);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        // Drops any earlier started activities, so the next one read is the one the grant leads
        // to.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        // The result reuses the recorded request code and permission array, so the dispatcher can
        // match the answer to its own request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The test expects an image-capture intent with an output Uri attached as EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        assertNotNull(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    /**
     * The two steps are added in order and therefore sit at index 0 and 1. For index 1, the view
     * model's title and icon, createStep and getItem must all refer to the second step's data.
     */
    @Test
    public void fragmentStepAdapterKeepsStepTitleAndIconAtOneIndex() {
        CustomStepperThemeActivity activity = Robolectric.buildActivity(CustomStepperThemeActivity.class).setup().get();
        FragmentStepAdapter adapter = new FragmentStepAdapter(activity.getSupportFragmentManager(), activity);
        StepFragment first = new StepFragment();
        StepFragment second = new StepFragment();
        adapter.addStep(first, "Pictures", R.drawable.ic_close);
        adapter.addStep(second, "Audit", R.drawable.ic_launcher);

        assertEquals(2, adapter.getCount());
        StepViewModel model = adapter.getViewModel(1);
        assertEquals("Audit", model.getTitle());
        assertEquals(R.drawable.ic_launcher, model.getIconRes());
        assertSame(second, adapter.createStep(1));
        assertSame(first, adapter.getItem(0));
    }

    @Test
    public void imagesAdapterShowsItsPathsAndAppendsToThem() {
        CustomStepperThemeActivity activity = Robolectric.buildActivity(CustomStepperThemeActivity.class).setup().get();
        // The list is a mutable ArrayList because the last assertion reads the appended path back
        // from this same list, so the adapter is expected to append to the list it was given.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/pics/a.jpg", "/sdcard/pics/b.jpg"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ImagesAdapter(activity, paths, 2));
        // Fixed layout params of 1080 by 1920 give the list room to lay out every row. Otherwise
        // the child count could stay below the number of paths.
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 1920));
        // Idling runs the pending layout pass, so the children exist before they are counted.
        AppTestSupport.idle();
        assertEquals(2, list.getChildCount());

        ((ImagesAdapter) list.getAdapter()).addItems("/sdcard/pics/c.jpg");
        // After addItems, another layout pass is needed before the third row appears as a child.
        AppTestSupport.idle();
        assertEquals(3, list.getChildCount());
        assertEquals("/sdcard/pics/c.jpg", paths.get(2));
    }

    @Test
    public void marginDecoratorOffsetsItemsByOrientation() {
        CustomStepperThemeActivity activity = Robolectric.buildActivity(CustomStepperThemeActivity.class).setup().get();
        // The margin is read from resources, so the assertions hold whatever value
        // base_recycler_margin has.
        int m = activity.getResources().getDimensionPixelSize(R.dimen.base_recycler_margin);
        // Rect takes left, top, right, bottom. The int constructor puts 8 on all four sides,
        // VERTICAL only on top and bottom, HORIZONTAL only on left and right, and BOTH on every
        // side.
        assertEquals(new Rect(8, 8, 8, 8), offsets(new RecyclerMarginDecorator(8)));
        assertEquals(new Rect(0, m, 0, m), offsets(new RecyclerMarginDecorator(activity, ORIENTATION.VERTICAL)));
        assertEquals(new Rect(m, 0, m, 0), offsets(new RecyclerMarginDecorator(activity, ORIENTATION.HORIZONTAL)));
        assertEquals(new Rect(m, m, m, m), offsets(new RecyclerMarginDecorator(activity, ORIENTATION.BOTH)));
    }

    /**
     * Passes null for the view, parent and state, so each decorator tested must set the offsets
     * without reading those arguments.
     */
    private static Rect offsets(RecyclerMarginDecorator decorator) {
        Rect out = new Rect();
        decorator.getItemOffsets(out, null, null, null);
        return out;
    }
}
