/*
 * Drives touch and mouse gestures into the session screen under Robolectric and checks two things:
 * how the screen view zooms and pans, and which mouse messages the remote guest receives through
 * the relay. The touch and mouse helpers build MotionEvents and dispatch them to the screen view
 * or the virtual mouse view. Between events the paused main looper is advanced, so taps, double
 * taps, long presses and flings are timed as on a device. assertInput waits for the guest's
 * messages and the cursor echo, then compares only those that arrived since its previous call, as
 * counted in inputSeen, so each test checks its gestures in the order they were made.
 */
package com.zalsalor.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zalsalor.Messages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SessionInputTest extends SessionTestBase
{
    /**
     * Set before each test by awaitScreen; every gesture helper without a view argument targets
     * it.
     */
    private ScreenView screenView;
    /**
     * Count of mouse messages already compared by assertInput; the next check skips them, and the
     * count offsets how many more the guest must receive.
     */
    private int inputSeen;
    /**
     * Start time of the gesture in progress, taken on ACTION_DOWN and reused for each later event
     * of that gesture, because every MotionEvent of a gesture carries its down time.
     */
    private long downTime;

    /**
     * Waits until the screen drawable has the guest's width, so getViewPoint maps screen points
     * onto a laid-out image before any gesture is made.
     */
    @Before
    public void awaitScreen()
    {
        screenView = activity.findViewById(R.id.screen_view);
        RelayTestSupport.await(() -> screenView.getDrawable().getIntrinsicWidth() == WIDTH);
    }

    /**
     * Moves the paused main looper's clock on by the given time and runs what falls due; idle(0)
     * runs only what is due already.
     */
    private static void idle(long milliseconds)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /**
     * Dispatches a touch of one finger per point (x, y, x, y, ...) to the view, 50 ms after the
     * last one; a pointer action is that of the second finger.
     */
    private void touch(View view, int action, float... points)
    {
        // Each event comes 50 ms of looper time after the previous one, so a tap's down and up are
        // 50 ms apart and every move has a nonzero interval.
        idle(50);
        // One pointer per x, y pair; for example four values give two fingers, and the integer
        // division drops an odd last value.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length / 2];
        for (int i = 0; i < properties.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            // The ID equals the index, so each finger keeps the same ID through the events of a
            // gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_DOWN)
            downTime = SystemClock.uptimeMillis();
        // Setting the pointer index bits to 1 makes the second finger, at index 1, the one that
        // goes down or up; the first finger is never the pointer that changes.
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
            action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The event takes the gesture's down time, the current time as event time, no meta or
        // button state, unit precision and the touchscreen as source.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * A single finger down and up at the same point, 50 ms apart.
     */
    private void tap(View view, PointF point)
    {
        touch(view, MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(view, MotionEvent.ACTION_UP, point.x, point.y);
    }

    /**
     * Builds a one-pointer mouse event at the point with the given buttons and vertical scroll,
     * with both event times set to now.
     */
    private void mouse(int action, int buttonState, PointF point, float scroll)
    {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = point.x;
        coords.y = point.y;
        // A scroll of 1 is one notch of the vertical wheel.
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, scroll);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] { properties }, new MotionEvent.PointerCoords[] { coords }, 0, buttonState, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        // Button presses and releases go through dispatchTouchEvent, while hover and scroll go
        // through dispatchGenericMotionEvent, matching the path Android gives mouse events of each
        // kind.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
            screenView.dispatchTouchEvent(event);
        else
            screenView.dispatchGenericMotionEvent(event);
    }

    /**
     * Checks the mouse messages the guest has received since the last check, each as "move",
     * "left down", "right up", "wheel 120" and so on, with its position. The guest's cursor follows
     * each position and the pointer follows the cursor back, so that is awaited too: a late cursor
     * would move the pointer in the middle of the next gesture.
     */
    private void assertInput(String... expected) throws InterruptedException
    {
        // Starting at minus the messages checked so far, the counter reaches expected.length
        // exactly at the new ones; for example, with inputSeen 3 and two expected, the fifth mouse
        // message ends the wait. An array lets the lambda change it.
        int[] count = { -inputSeen };
        // If no such message comes within 5 seconds, last is null, the cursor wait is skipped, and
        // the comparison below shows what did arrive.
        Messages.MouseMessage last = guest.awaitMessage(Messages.MouseMessage.class, message -> ++count[0] == expected.length, 5000);
        if (last != null)
            RelayTestSupport.await(() -> last.position.equals(activity.getClient().getScreenDrawable().getCursorPosition()));
        // The pause and looper run give surplus messages time to come in and pending UI work a
        // chance to run, so an extra message fails this comparison instead of turning up at the
        // next check.
        Thread.sleep(50);
        idle(0);
        List<String> received = new ArrayList<>();
        for (Object message : guest.getMessages())
            if (message instanceof Messages.MouseMessage)
            {
                Messages.MouseMessage mouse = (Messages.MouseMessage)message;
                // A button message reads left for one button value and right for any other, then
                // up or down by its flag; a wheel message gives its delta; any other mouse message
                // is a move; each ends with its position.
                received.add((mouse instanceof Messages.MouseButtonMessage ? (((Messages.MouseButtonMessage)mouse).button == 1048576 ? "left " : "right ") + (((Messages.MouseButtonMessage)mouse).upOrDown ? "up" : "down")
                    : mouse instanceof Messages.MouseWheelMessage ? "wheel " + ((Messages.MouseWheelMessage)mouse).delta : "move") + " " + mouse.position);
            }
        // Drops what earlier checks compared, so only this call's messages are matched, in order.
        received = received.subList(inputSeen, received.size());
        inputSeen += received.size();
        assertEquals(Arrays.asList(expected), received);
    }

    /**
     * Spreads two fingers to three times their distance at the first move, which starts the pinch.
     */
    private void pinch(PointF center)
    {
        // The fingers start 100 px apart around the center; only the second one moves.
        touch(screenView, MotionEvent.ACTION_DOWN, center.x - 50, center.y);
        touch(screenView, MotionEvent.ACTION_POINTER_DOWN, center.x - 50, center.y, center.x + 50, center.y);
        // The first move puts them 110 px apart and the second 330 px, three times as far, which
        // is the factor the pinch scales by.
        touch(screenView, MotionEvent.ACTION_MOVE, center.x - 50, center.y, center.x + 60, center.y);
        touch(screenView, MotionEvent.ACTION_MOVE, center.x - 50, center.y, center.x + 280, center.y);
        touch(screenView, MotionEvent.ACTION_POINTER_UP, center.x - 50, center.y, center.x + 280, center.y);
        touch(screenView, MotionEvent.ACTION_UP, center.x - 50, center.y);
        // Lets the gesture's time windows lapse before the next touch.
        idle(400);
    }

    @Test
    public void virtualMouseModeTapMovesThePointerAndOtherTouchesPanAndZoom() throws Exception
    {
        // In virtual mouse mode a single tap moves the pointer to the tapped screen point without
        // clicking.
        tap(screenView, screenView.getViewPoint(10, 20));
        idle(400);
        assertInput("move (10, 20)");
        // Screen point (32, 24) in view coordinates at the starting scale; the double tap later
        // taps here too.
        PointF center = screenView.getViewPoint(32, 24);
        float scale = screenView.getCurrentScale();

        pinch(center);
        assertEquals(3 * scale, screenView.getCurrentScale(), 0.01);

        // One finger pans.
        PointF before = screenView.getViewPoint(32, 24);
        // A 20 by 15 px finger move shifts the screen image by exactly that many view pixels.
        touch(screenView, MotionEvent.ACTION_DOWN, 100, 400);
        touch(screenView, MotionEvent.ACTION_MOVE, 120, 415);
        touch(screenView, MotionEvent.ACTION_UP, 120, 415);
        assertEquals(new PointF(before.x + 20, before.y + 15), screenView.getViewPoint(32, 24));
        // Keeps the pan's release from pairing with the double tap below.
        idle(400);

        // A double tap toggles the zoom.
        tap(screenView, center);
        // The second tap comes soon after the first, making a double tap; after the pinch to three
        // times, it brings the scale back to 1.
        tap(screenView, center);
        idle(400);
        assertEquals(1, screenView.getCurrentScale(), 0.001);

        // The virtual mouse: dragging its image moves the pointer and tapping it clicks.
        View mouseView = activity.findViewById(R.id.mouse_view);
        assertEquals(View.VISIBLE, mouseView.getVisibility());
        PointF pointer = screenView.getViewPoint(10, 20);
        PointF target = screenView.getViewPoint(30, 40);
        // The drag starts 2 px off the pointer, on the mouse image, and ends the same 2 px off the
        // target, so the pointer lands on screen point (30, 40).
        touch(mouseView, MotionEvent.ACTION_DOWN, pointer.x + 2, pointer.y + 2);
        touch(mouseView, MotionEvent.ACTION_MOVE, target.x + 2, target.y + 2);
        touch(mouseView, MotionEvent.ACTION_UP, target.x + 2, target.y + 2);
        tap(mouseView, new PointF(target.x + 2, target.y + 2));
        // Pinch, pan and double tap sent nothing to the guest, so this check expects only the
        // drag's move and the tap's click.
        assertInput("move (30, 40)", "left down (30, 40)", "left up (30, 40)");
    }

    @Test
    public void trackpadModeTouchesAndMouseEventsClickDragAndScroll() throws Exception
    {
        // A mouse acts where it points, in either mode; at scale 1 a wheel notch is 120.
        screenView.zoom(1);
        // Screen point (30, 40) in view coordinates at scale 1, where view and screen pixels
        // agree.
        PointF point = screenView.getViewPoint(30, 40);
        mouse(MotionEvent.ACTION_HOVER_MOVE, 0, point, 0);
        mouse(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_SECONDARY, point, 0);
        mouse(MotionEvent.ACTION_UP, 0, point, 0);
        mouse(MotionEvent.ACTION_SCROLL, 0, point, 1);
        assertInput("move (30, 40)", "right down (30, 40)", "right up (30, 40)", "wheel 120 (30, 40)");

        // Switches to trackpad mode through the stored preference; the screen view picks it up by
        // the next touch.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("VirtualMouseModeEnabled", false).commit();
        // Taps click where the pointer is, wherever the finger touches.
        tap(screenView, new PointF(200, 300));
        // The pause ends the first tap as a single click before the next two come close enough to
        // form a double tap, which clicks twice.
        idle(400);
        tap(screenView, new PointF(200, 300));
        tap(screenView, new PointF(200, 300));
        idle(400);
        // The finger's position is ignored: all three clicks land on the pointer that the mouse
        // left at (30, 40).
        assertInput("left down (30, 40)", "left up (30, 40)",
            "left down (30, 40)", "left up (30, 40)", "left down (30, 40)", "left up (30, 40)");

        // A two-finger tap clicks the right button; a two-finger scroll turns the wheel.
        touch(screenView, MotionEvent.ACTION_DOWN, 200, 300);
        touch(screenView, MotionEvent.ACTION_POINTER_DOWN, 200, 300, 260, 300);
        // The second finger lifts without moving, so this is a two-finger tap.
        touch(screenView, MotionEvent.ACTION_POINTER_UP, 200, 300, 260, 300);
        touch(screenView, MotionEvent.ACTION_UP, 200, 300);
        idle(400);
        touch(screenView, MotionEvent.ACTION_DOWN, 200, 300);
        touch(screenView, MotionEvent.ACTION_POINTER_DOWN, 200, 300, 260, 300);
        // Both fingers travel 30 px down in two moves, which the guest receives as a single wheel
        // delta of 150.
        touch(screenView, MotionEvent.ACTION_MOVE, 200, 320, 260, 320);
        touch(screenView, MotionEvent.ACTION_MOVE, 200, 330, 260, 330);
        touch(screenView, MotionEvent.ACTION_POINTER_UP, 200, 330, 260, 330);
        touch(screenView, MotionEvent.ACTION_UP, 200, 330);
        idle(400);
        assertInput("right down (30, 40)", "right up (30, 40)", "wheel 150 (30, 40)");

        // One finger moves the pointer by its way on the screen.
        touch(screenView, MotionEvent.ACTION_DOWN, 200, 300);
        // At scale 1 each finger move is a pointer move of the same size: (20, 4) then (10, 2)
        // take the pointer from (30, 40) to (50, 44) and then (60, 46).
        touch(screenView, MotionEvent.ACTION_MOVE, 220, 304);
        touch(screenView, MotionEvent.ACTION_MOVE, 230, 306);
        // Held still long enough that lifting it is no fling.
        idle(200);
        // A move in place after the pause, so the last motion before lifting shows no speed.
        touch(screenView, MotionEvent.ACTION_MOVE, 230, 306);
        touch(screenView, MotionEvent.ACTION_UP, 230, 306);
        idle(400);
        assertInput("move (50, 44)", "move (60, 46)");

        // Double tap and hold drags: the pointer follows the finger with the button down.
        tap(screenView, new PointF(200, 300));
        // With the tap just before it, this down forms a double tap, and the hold then drags.
        touch(screenView, MotionEvent.ACTION_DOWN, 200, 300);
        // The finger moves (-20, -5), taking the pointer from (60, 46) to (40, 41) with the left
        // button held; lifting releases it there.
        touch(screenView, MotionEvent.ACTION_MOVE, 180, 295);
        touch(screenView, MotionEvent.ACTION_UP, 180, 295);
        idle(400);
        assertInput("left down (60, 46)", "move (40, 41)", "left up (40, 41)");

        // A pinch zooms here too, the pointer staying put.
        pinch(new PointF(200, 400));
        // The scale starts at 1 from the zoom above, so the pinch's factor shows as 3.
        assertEquals(3, screenView.getCurrentScale(), 0.01);
    }

    /**
     * Long-presses the screen at the point and chooses the item at the position of the mouse
     * action menu that opens.
     */
    private void chooseMouseAction(PointF point, int position)
    {
        // Holding for 600 ms of looper time before lifting makes the touch a long press, which
        // opens the menu as a dialog.
        touch(screenView, MotionEvent.ACTION_DOWN, point.x, point.y);
        idle(600);
        touch(screenView, MotionEvent.ACTION_UP, point.x, point.y);
        // Takes the first ListView found under the latest dialog's window, which is the menu's
        // list.
        ListView menu = (ListView)AndroidExtensions.getDescendants((ViewGroup)ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().filter(view -> view instanceof ListView).findFirst().get();
        // Clicks the item at that position, passing the position as its ID too.
        menu.performItemClick(menu.getChildAt(position), position, position);
        // Lets the chosen action's events run before the next press.
        idle(400);
    }

    @Test
    public void mouseModeMenuKeepsItsChoicesAndMouseActionMenuActsWhereThePressWas() throws Exception
    {
        // The mouse mode menu opens by itself once input may be sent.
        PopupWindow modeMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The content view is tagged with its layout ID, which identifies the menu.
        View content = modeMenu.getContentView();
        assertTrue(modeMenu.isShowing());
        assertEquals(R.layout.mouse_mode_menu_content_view_layout, content.getTag());
        // Choosing trackpad mode and turning off the startup switch are written to the default
        // preferences, which are checked next.
        content.findViewById(R.id.select_trackpad_mode_layout).performClick();
        content.findViewById(R.id.show_mouse_mode_menu_on_startup_switch).performClick();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(preferences.getBoolean("VirtualMouseModeEnabled", true));
        assertFalse(preferences.getBoolean("ShowMouseModeMenuOnStartup", true));
        assertTrue(((RadioButton)content.findViewById(R.id.select_trackpad_mode_button)).isChecked());
        assertFalse(((RadioButton)content.findViewById(R.id.select_virtual_mouse_mode_button)).isChecked());
        // Trackpad mode hides the virtual mouse image.
        assertFalse(activity.findViewById(R.id.mouse_view).isShown());
        modeMenu.dismiss();

        PointF point = screenView.getViewPoint(20, 30);
        // Offset of the mouse image's center from its pointer tip.
        PointF offset = ((MouseView)activity.findViewById(R.id.mouse_view)).getMouseCenterOffsetFromPointer();
        // Screen point under the mouse image's center when its pointer is at the pressed point;
        // this is the target of the second expected move.
        Point center = screenView.getScreenPoint(point.x - offset.x, point.y - offset.y);
        for (int position = 0; position < 5; position++)
            chooseMouseAction(point, position);
        assertInput("move (20, 30)", "move (" + center.x + ", " + center.y + ")", "left down (20, 30)", "left up (20, 30)",
            "right down (20, 30)", "right up (20, 30)", "left down (20, 30)", "left up (20, 30)", "left down (20, 30)", "left up (20, 30)");
        // The item at position 5 reopens the mouse mode menu.
        chooseMouseAction(point, 5);
        assertTrue(modeMenu.isShowing());

        // Another session screen keeps the choices and leaves the menu closed.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup().get();
        idle(100);
        assertNotNull(second.findViewById(R.id.toggle_mouse_mode));
        // A second activity built from the same intent reads the stored choices: the latest popup
        // is still the first one, so it showed no mode menu, and the mouse image stays hidden.
        assertSame(modeMenu, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(second.findViewById(R.id.mouse_view).isShown());
    }
}
