/*
 * Robolectric tests that drive the app's custom views by sending hand-built touch events to the
 * screens that use them: a load-more list with pull-to-refresh, a pull-to-refresh list with a
 * thumbnail strip, swipeable camera pages, the head-picture crop view, the login field's clear
 * icon, a date picker dialog and the replay timeline. The test server runs around each test. The
 * gesture helpers drag, pinch and tap build MotionEvent sequences; drag and tap then idle the main
 * looper so posted scrolling, loading and click work runs. rows gives a condition for waitFor that
 * counts list rows, leaving out footer views.
 */
package com.garlefen.smarthome.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.ieyelf.ConnectTermActivity;
import com.garlefen.smarthome.ui.device.ieyelf.PhotoGalleryActivity;
import com.garlefen.smarthome.ui.device.majestonedoorlock.DoorLockPwdTempAddActivity;
import com.garlefen.smarthome.ui.device.mengwacamera.ReplayActivity;
import com.garlefen.smarthome.ui.login.LoginActivity;
import com.garlefen.smarthome.ui.message.MessageBoxActivity;
import com.garlefen.smarthome.ui.message.MessageBoxActivity2;
import com.garlefen.smarthome.ui.usercenter.CropImageActivity;
import com.garlefen.smarthome.ui.view.layout.AnJuHorizontalScrollView;
import com.garlefen.smarthome.ui.view.layout.HorizontalListView;
import com.garlefen.smarthome.ui.view.pullrefreshview.PullToRefreshListView;
import com.garlefen.smarthome.ui.view.widget.CropImageView;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.data.MessageBoxData;
import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.service.user.EventMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static com.garlefen.smarthome.ui.login.LoginActivityTest.bind;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.nextIntent;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.begin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.end;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.registerAndLogin;
import static com.garlefen.smarthome.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom views, each driven on a screen that uses it the way a user does. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    @Before
    public void startServer() throws Exception {
        begin();
    }

    @After
    public void stopServer() throws Exception {
        end();
    }

    @Test
    public void messageBoxLoadsTheNextPageAtTheEndWithoutDuplicatesAndReloadsOnPullDown() throws Exception {
        registerAndLogin("13800000801", "secret12");
        // Each bind adds one message, 已绑定设备 followed by the serial, so this gives 12 messages for
        // CV2026101 to CV2026112.
        for (int i = 1; i <= 12; i++) {
            bind("CV2026" + (100 + i));
        }
        MessageBoxActivity2 box = Robolectric.buildActivity(MessageBoxActivity2.class,
                new Intent().putExtra("type", (byte) 0)).setup().get();
        final LoadMoreListView list = box.findViewById(R.id.load_more_list);
        // The first load fills 10 rows, so two messages are left for the next page.
        waitFor(rows(list, 10));
        // Each drag pulls the content up by a full list height, scrolling toward the end, where
        // the next page is requested.
        drag(list, -list.getHeight());
        drag(list, -list.getHeight());
        waitFor(rows(list, 12));
        // Twelve distinct details in the first 12 rows show that the second page added the two
        // missing messages and repeated none.
        Set<String> details = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            details.add(((MessageBoxData.Data) list.getItemAtPosition(i)).getDetail());
        }
        assertEquals(12, details.size());

        // A 13th bind gives a newer message, expected at the top after the refresh.
        bind("CV2026113");
        // The list must be back at the top for a pull-down to reach the refresh layout and not
        // scroll the list.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup refresh = box.findViewById(R.id.refresh_and_load_more);
        drag(refresh, list.getHeight() / 2);
        // Picks whichever child of the refresh layout is not the list and ends its animation by
        // hand, which lets the refresh finish.
        animationEnded(refresh.getChildAt(refresh.getChildAt(0) == list ? 1 : 0));
        // After a refresh only the first page is shown again: 10 rows, with the newest message
        // first.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() - list.getFooterViewsCount() == 10
                        && "已绑定设备 CV2026113".equals(((MessageBoxData.Data) list.getItemAtPosition(0)).getDetail());
            }
        });
    }

    @Test
    public void localMessageBoxReloadsOnPullDownAndAThumbnailTapOpensTheGallery() throws Exception {
        registerAndLogin("13800000802", "secret12");
        // A message without a picture; the second message below carries one picture path, so it
        // has a thumbnail strip.
        save("门被打开", null);
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        PullToRefreshListView pull = box.findViewById(R.id.lv_msg);
        final ListView list = pull.getRefreshableView();
        waitFor(rows(list, 1));
        save("振动抓拍", "/sdcard/snap1.jpg");
        drag(pull, list.getHeight() / 2);
        waitFor(rows(list, 2));
        drag(pull, -list.getHeight() / 2); // a pull-up at the end finds nothing earlier than what is shown
        waitFor(() -> box.getString(R.string.have_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(list, 2).call());

        HorizontalListView thumbs = null;
        // Stops at the first row whose thumbnail strip is visible; rows without one have it hidden
        // or missing.
        for (int i = 0; thumbs == null && i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(R.id.message_thumbnail);
            thumbs = t != null && t.getVisibility() == View.VISIBLE ? (HorizontalListView) t : null;
        }
        assertNotNull(thumbs);
        // Taps the centre of the first thumbnail, which opens the gallery.
        tap(thumbs, thumbs.getChildAt(0).getWidth() / 2f, thumbs.getHeight() / 2f);
        Intent gallery = nextIntent();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        PhotoGalleryActivity photos = Robolectric.buildActivity(PhotoGalleryActivity.class, gallery).setup().get();
        // One picture path gives one gallery page.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.viewpager_start)).getAdapter().getCount());
    }

    @Test
    public void cameraOperationPagesTurnWithASwipeAndCheckTheirButton() throws Exception {
        registerAndLogin("13800000804", "secret12");
        bind("IE000000000000000804");
        // The terminal list is refreshed from the server and polled until the one bound camera
        // appears, so that selectTerminal(0) can pick it.
        Service.getInstance().refreshTermList();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Service.getInstance().getTermList().size() == 1;
            }
        });
        assertTrue(Service.getInstance().selectTerminal(0));
        ActivityController<ConnectTermActivity> screen = Robolectric.buildActivity(ConnectTermActivity.class).setup();
        View pages = screen.get().findViewById(R.id.main_scrolllayout);
        RadioGroup operations = screen.get().findViewById(R.id.main_radiogroup);
        // A 60% swipe to the left turns to the next page and checks the video button; swiping back
        // checks the photo button again.
        drag(pages, -pages.getWidth() * 0.6f, 0);
        assertEquals(R.id.take_video, operations.getCheckedRadioButtonId());
        drag(pages, pages.getWidth() * 0.6f, 0);
        assertEquals(R.id.take_photo, operations.getCheckedRadioButtonId());
        screen.pause().stop();
    }

    @Test
    public void headPictureCropKeepsThePartPinchedIntoTheFrame() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        // A 200×100 picture is written to the cache dir, where the crop screen can read it from
        // the PATH extra.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra("PATH", photo.getPath())).setup().get();
        final CropImageView crop = screen.findViewById(R.id.cropImg);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return crop.getCropImage() != null;
            }
        });
        // Before any gesture the crop is 100 wide, the height of the 200×100 picture.
        assertEquals(100, crop.getCropImage().getWidth());
        // Spreading two fingers from 180 to 360 pixels doubles the zoom, so the frame covers less
        // of the picture: fewer than 70 pixels, still square.
        pinch(crop, 180, 360);
        Bitmap framed = crop.getCropImage();
        assertTrue(framed.getWidth() + "", framed.getWidth() < 70);
        assertEquals(framed.getWidth(), framed.getHeight());
        // The title bar's right button confirms the crop, finishing with RESULT_OK.
        screen.findViewById(R.id.common_titlebar_tv_right).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void loginFieldsClearButtonEmptiesTheField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.input_account);
        account.requestFocus();
        account.setText("13800000803");
        // Index 2 of the compound drawables is the right one, the clear icon, which appears once
        // the focused field has text.
        assertNotNull(account.getCompoundDrawables()[2]);
        // Taps 2 pixels inside the right padding, on the icon; the field empties and the icon goes
        // away.
        tap(account, account.getWidth() - account.getPaddingRight() - 2, account.getHeight() / 2f);
        assertEquals("", account.getText().toString());
        assertNull(account.getCompoundDrawables()[2]);
    }

    @Test
    public void tempPasswordValidityIsPickedFromTheDatePicker() throws Exception {
        DoorLockPwdTempAddActivity add = Robolectric.buildActivity(DoorLockPwdTempAddActivity.class).setup().get();
        add.findViewById(R.id.layout_validity).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Flattens the dialog's view tree; the first NumberPicker found is taken as the year, and
        // the one with maximum 23 as the hour.
        List<View> views = all(picker.getWindow().getDecorView());
        NumberPicker year = null, hour = null;
        Button confirm = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                if (year == null) {
                    year = (NumberPicker) v;
                } else if (((NumberPicker) v).getMaxValue() == 23) {
                    hour = (NumberPicker) v;
                }
            } else if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                confirm = (Button) v;
            }
        }
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        year.setValue(nextYear);
        hour.setValue(23);
        confirm.performClick();
        String validity = ((TextView) add.findViewById(R.id.textview_validity)).getText().toString();
        // The field must read yyyy-MM-dd HH:mm with next year and hour 23; the dialog closes on
        // confirm.
        assertTrue(validity, validity.matches(nextYear + "-\\d\\d-\\d\\d 23:\\d\\d"));
        assertTrue(!picker.isShowing());
    }

    @Test
    public void scrollingTheReplayTimelineToItsEndShowsTheEndOfTheDay() throws Exception {
        Service service = Service.getInstance();
        // A temporary account with a camera bind info set locally, so the replay screen opens
        // without the server holding the camera.
        service.loginAsTmpAccount();
        BindInfo camera = new BindInfo();
        camera.setUserName("MW0000000000000000T2");
        camera.setUid("MENGWAUID00000000002");
        camera.setTermType((byte) 11);
        service.getUserData().setBindList(new ArrayList<>(Arrays.asList(camera)));
        service.getTermManager().updateTermList(false);
        assertTrue(service.selectTerminal(0));
        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class).setup().get();
        AnJuHorizontalScrollView timeline = replay.findViewById(R.id.horizontalScrollView_time);
        // The first child of the timeline's content is the strip for the whole day.
        View day = ((ViewGroup) timeline.getChildAt(0)).getChildAt(0);
        // A 10000-pixel-wide canvas; the height is at least 1 because a bitmap cannot be 0 high.
        day.draw(new Canvas(Bitmap.createBitmap(10000, Math.max(1, day.getHeight()), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the timeline takes its width when first drawn
        TextView date = replay.findViewById(R.id.textview_date);
        assertTrue(date.getText().toString(), date.getText().toString().endsWith("  00:00"));
        // Scrolls to the strip's width minus the viewport's, the furthest possible position, which
        // the date label reports as 24:00.
        timeline.scrollTo(day.getWidth() - timeline.getWidth(), 0);
        assertTrue(date.getText().toString(), date.getText().toString().endsWith("  24:00"));
    }

    /** Stores a message in the local message box as the service does when one arrives. */
    private static void save(String text, String picture) {
        // Messages with a picture get the vibration-image type and a list holding that one path;
        // those without get the plain vibration type.
        EventMessage m = new EventMessage();
        m.setDate(new Date());
        m.setDescription(text);
        m.setNew(true);
        m.setEventType(picture == null ? EventMessage.EventType.VIBRATION : EventMessage.EventType.VIBRATION_IMAGE);
        if (picture != null) {
            m.setPictures(Arrays.asList(picture));
        }
        Service.getInstance().getDbOpenHelper().getMessageBoxTable().insertEventMessage(m);
    }

    private static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // False until an adapter is set, since before that the count says nothing about
                // loaded rows.
                return list.getAdapter() != null && list.getCount() - list.getFooterViewsCount() == n;
            }
        };
    }

    /** A finger drag by dy pixels down (negative: up) from the middle of the view. */
    private static void drag(View v, float dy) {
        drag(v, 0, dy);
    }

    /** A finger drag by dx, dy pixels, starting near the edge it moves away from. */
    private static void drag(View v, float dx, float dy) {
        // Starts in the middle on an axis with no motion, and otherwise 5 pixels from the edge the
        // finger moves away from, so the whole drag stays inside the view: dx of -400 on a
        // 500-wide view starts at x 495 and ends at 95.
        float x = dx == 0 ? v.getWidth() / 2f : dx < 0 ? v.getWidth() - 5 : 5, y = dy == 0 ? v.getHeight() / 2f : dy < 0 ? v.getHeight() - 5 : 5;
        long t = SystemClock.uptimeMillis();
        // One down, ten moves 20 ms apart each covering a tenth of the distance, then an up at 220
        // ms; dy of -400 moves 40 pixels per step.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs the scrolling, paging or loading that the gesture posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric runs a view animation to its end but skips View.onAnimationEnd, which Android's draw pass calls then. */
    private static void animationEnded(View v) throws Exception {
        // onAnimationEnd is protected, so it is called through reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(v);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers on the middle of the view moving apart from one span to another. */
    private static void pinch(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Pointer index 1 placed in the action's index bits marks the second finger's POINTER_DOWN
        // and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes down alone, then the second joins at the starting span; ten moves
        // widen the span evenly, and the fingers lift in reverse order.
        v.dispatchTouchEvent(fingers(v, t, t, MotionEvent.ACTION_DOWN, 1, from));
        v.dispatchTouchEvent(fingers(v, t, t, MotionEvent.ACTION_POINTER_DOWN | second, 2, from));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(fingers(v, t, t + 20 * i, MotionEvent.ACTION_MOVE, 2, from + (to - from) * i / 10));
        }
        v.dispatchTouchEvent(fingers(v, t, t + 220, MotionEvent.ACTION_POINTER_UP | second, 2, to));
        v.dispatchTouchEvent(fingers(v, t, t + 220, MotionEvent.ACTION_UP, 1, to));
    }

    private static MotionEvent fingers(View v, long down, long t, int action, int count, float span) {
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            c[i] = new MotionEvent.PointerCoords();
            // The fingers sit level, symmetric about the centre: a 400-wide view with span 180
            // puts them at x 110 and 290.
            c[i].x = v.getWidth() / 2f + (i == 0 ? -span : span) / 2;
            c[i].y = v.getHeight() / 2f;
            c[i].pressure = c[i].size = 1;
        }
        // No meta or button state, precision 1 on both axes, device 0, no edge flags, a
        // touchscreen source and no flags.
        return MotionEvent.obtain(down, t, action, count, p, c, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point 50 ms apart count as a click, not a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> all(View v) {
        // Depth-first and pre-order: each view comes before its children, so NumberPickers are
        // found in layout order.
        List<View> list = new ArrayList<>(Arrays.asList(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            list.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return list;
    }
}
