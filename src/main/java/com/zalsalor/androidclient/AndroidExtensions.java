/*
 * Static helpers that adapt Android platform objects for the rest of the client. They convert
 * between Android and core geometry types, run work on the main thread, walk view trees, and read
 * device details from /proc files and system properties. They also keep string lists in default
 * shared preferences and show anchored popups. Two flows pass through a separately started
 * activity and answer over local broadcasts: permission requests and elevation. The file ends with
 * translation tables for modifier state, key codes and mouse buttons. The only shared state is the
 * default preferences and the receivers these methods register, which stay alive until their own
 * removal logic runs.
 */
package com.zalsalor.androidclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalsalor.Constants;
import com.zalsalor.CorePoint;
import com.zalsalor.CoreRect;
import com.zalsalor.Delegates.Consumer;
import com.zalsalor.ThreadRunner;
import com.zalsalor.Version;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import static com.zalsalor.Extensions.areFlagsSet;
import static com.zalsalor.Extensions.closeQuietly;
import static com.zalsalor.Extensions.isNullOrEmpty;
import static com.zalsalor.Extensions.joinNonNullOrEmpty;
import static com.zalsalor.Extensions.waitQuietly;

/**
 * Never instantiated, because the constructor below is private; every member is static and keeps
 * no fields of its own, so all state lives in the Context, preferences or views passed in.
 */
public class AndroidExtensions
{
    private AndroidExtensions() { }

    /**
     * Copies the x and y coordinates into a core point, so later changes to the Android Point do
     * not affect it.
     */
    public static CorePoint fromAndroid(Point androidPoint)
    {
        return new CorePoint(androidPoint.x, androidPoint.y);
    }

    /**
     * Android Rect stores edges while the core rectangle is built from origin and size: Rect(10,
     * 20, 110, 70) becomes left 10, top 20, width 100, height 50.
     */
    public static CoreRect fromAndroid(Rect androidRect)
    {
        return new CoreRect(androidRect.left, androidRect.top, androidRect.width(), androidRect.height());
    }

    /**
     * Compares threads rather than loopers, so it answers correctly on any thread, including
     * threads that have no Looper of their own.
     */
    public static boolean isOnUiThread()
    {
        return Looper.getMainLooper().getThread().equals(Thread.currentThread());
    }

    /**
     * Runs the runnable on the main thread and blocks the caller until it has finished. When
     * already on the main thread it runs inline, since posting and then waiting there would block
     * the very thread that has to run the post.
     */
    public static void runOnUiThreadSync(final Context context, final Runnable runnable)
    {
        if (isOnUiThread())
        {
            runnable.run();
            return;
        }

        // A fresh lock for each call, so concurrent callers never wake each other.
        final Object syncLock = new Object();
        // The caller holds syncLock while posting, so the posted body cannot enter its own
        // synchronized block until this thread gives up the lock inside waitQuietly; this keeps
        // the notifyAll from firing before the wait has begun.
        synchronized (syncLock)
        {
            new Handler(context.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (syncLock)
                    {
                        runnable.run();
                        // Wakes the thread blocked in runOnUiThreadSync. It runs inside the same
                        // lock, so it happens only after the runnable has returned.
                        syncLock.notifyAll();
                    }
                }
            });

            // Lets go of syncLock while waiting, which is what allows the posted body above to
            // acquire it.
            waitQuietly(syncLock);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable runs on a later turn of the main
     * looper and never inline.
     */
    public static void runOnUiThreadAsync(final Context context, final Runnable runnable)
    {
        new Handler(context.getMainLooper()).post(runnable);
    }

    /**
     * Returns every view under the given group, in the depth-first order set by
     * populateDescendants; the group itself is not included, and a group with no children gives an
     * empty list.
     */
    public static List<View> getDescendants(ViewGroup view)
    {
        List<View> descendants = new ArrayList<>();
        populateDescendants(view, descendants);
        return descendants;
    }

    /**
     * Collects descendants depth-first: each child is added before its own children.
     */
    public static void populateDescendants(ViewGroup view, List<View> descendants)
    {
        for (int i = 0; i < view.getChildCount(); i++)
        {
            View child = view.getChildAt(i);
            descendants.add(child);

            if (child instanceof ViewGroup)
            {
                populateDescendants((ViewGroup)child, descendants);
            }
        }
    }

    public static boolean isVisible(View view)
    {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout; use setIncluded when the space
     * should collapse as well.
     */
    public static void setVisible(View view, boolean visible)
    {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * GONE takes the view out of layout entirely, so siblings move into its space.
     */
    public static void setIncluded(View view, boolean included)
    {
        view.setVisibility(included ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the new visibility. A GONE view counts as not visible, so toggling it makes it
     * VISIBLE; toggling a visible view always leaves it INVISIBLE, never GONE.
     */
    public static boolean toggleVisibility(View view)
    {
        boolean wasVisible = isVisible(view);
        setVisible(view, !wasVisible);
        return !wasVisible;
    }

    /**
     * Searches the window's whole decor view. If the decor view is not a ViewGroup, the result is
     * an immutable empty list, so callers must not add to it.
     */
    public static List<Button> getButtons(Activity activity)
    {
        View decorView = activity.getWindow().getDecorView();
        return decorView instanceof ViewGroup ? getButtons((ViewGroup)decorView) : Collections.<Button>emptyList();
    }

    /**
     * Collects Buttons in pre-order. The search does not look inside a Button's children, and
     * results from sub-groups are appended at the point where each group is found.
     */
    public static List<Button> getButtons(ViewGroup root)
    {
        List<Button> buttons = new LinkedList<>();

        for (int i = 0; i < root.getChildCount(); i++)
        {
            View child = root.getChildAt(i);
            // The Button test comes first, so a view matching both Button and ViewGroup is
            // collected and not searched further.
            if (child instanceof Button)
            {
                buttons.add((Button)child);
            }
            else if (child instanceof ViewGroup)
            {
                buttons.addAll(getButtons((ViewGroup)child));
            }
        }

        return buttons;
    }

    /**
     * Reads versionName from this app's own package entry. Returns null if the package manager
     * does not know the name, and may also return null when no versionName is declared.
     */
    public static String getCurrentVersionName(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) { return null; }
    }

    /**
     * Null or empty version names fall back to the fixed string below, so Version is always built
     * from a non-empty string.
     */
    public static Version getCurrentVersion(Context context)
    {
        String currentVersionName = getCurrentVersionName(context);
        return new Version(isNullOrEmpty(currentVersionName) ? "10.0.0.0" : currentVersionName);
    }

    /**
     * Maps Android's button-state bits to this client's mouse-button values; getButtonState at the
     * end of the file maps them back.
     */
    public static int getMouseButton(MotionEvent event)
    {
        // Defaults to the left button when no button state is reported
        int mouseButtons = 1048576;

        // The checks run in order, so when several buttons are pressed the first match wins;
        // PRIMARY together with SECONDARY yields the primary value.
        if (areFlagsSet(event.getButtonState(), MotionEvent.BUTTON_PRIMARY))
        {
            mouseButtons = 1048576;
        }
        else if (areFlagsSet(event.getButtonState(), MotionEvent.BUTTON_SECONDARY))
        {
            mouseButtons = 2097152;
        }
        else if (areFlagsSet(event.getButtonState(), MotionEvent.BUTTON_TERTIARY))
        {
            mouseButtons = 4194304;
        }

        return mouseButtons;
    }

    public static Uri parseCorrectlySchemedUri(String uri)
    {
        Uri result = Uri.parse(uri);
        // A string without "//" is parsed as a relative or opaque URI, which reports no host.
        if (result.getHost() == null)
        {
            result = Uri.parse("https://" + uri);
        }
        return result;
    }

    /**
     * Matches only lines that start with the capitalized "Processor", because startsWith is
     * case-sensitive; if no line matches, the result is null.
     */
    public static String getProcessorName()
    {
        return tryReadSystemValue("/proc/cpuinfo", "Processor");
    }

    /**
     * tryReadSystemValue keeps the value of the last matching line, which here is the highest
     * processor index, so indexes 0 to 3 give a count of 4. If nothing is found the result is 0; a
     * value that is not an integer makes parseInt throw.
     */
    public static int getProcessorVirtualCount()
    {
        String countString = tryReadSystemValue("/proc/cpuinfo", "processor");
        return countString == null ? 0 : Integer.parseInt(countString) + 1;
    }

    /**
     * Reads a system property through reflection and returns null if the lookup fails for any
     * reason.
     */
    public static String getMachineDomain()
    {
        return tryGetSystemProperty("dhcp.wlan0.domain");
    }

    /**
     * /proc/meminfo reports sizes in kB, and tryGetMemorySize turns that into bytes; the result is
     * 0 when the line is missing or uses another unit.
     */
    public static long getAvailableSystemMemorySize()
    {
        return tryGetMemorySize("MemFree");
    }

    public static long getTotalSystemMemorySize()
    {
        return tryGetMemorySize("MemTotal");
    }

    /**
     * Turns a value such as "123456 kB" into bytes. Removing the last two characters leaves
     * "123456 ", which is trimmed and multiplied by 1024 to give 126418944. Any other unit suffix
     * gives 0.
     */
    private static long tryGetMemorySize(String name)
    {
        String memString =  tryReadSystemValue("/proc/meminfo", name);
        return memString != null && memString.endsWith("kB")
                ? Long.parseLong(memString.substring(0, memString.length() - 2).trim()) * 1024
                : 0;
    }

    /**
     * Uses reflection because SystemProperties is a hidden platform class. Any Throwable,
     * including a missing class or method or a failed invoke, is traced and turned into null.
     */
    private static String tryGetSystemProperty(String name)
    {
        try
        {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getDeclaredMethod("get", String.class);
            return (String)getMethod.invoke(null, name);
        }
        catch (Throwable e)
        {
            Constants.ExceptionTraceSource.traceException(e);
            return null;
        }
    }

    /**
     * Scans the whole file line by line. For each line that starts with key and contains a colon,
     * it keeps the trimmed text after the first colon, so later matches replace earlier ones and
     * the last one is returned. Matching lines with no colon are skipped.
     */
    private static String tryReadSystemValue(String filePath, String key)
    {
        RandomAccessFile randomAccessFile = null;
        String readValue = null;

        try
        {
            randomAccessFile = new RandomAccessFile(filePath, "r");

            while (true)
            {
                String line = randomAccessFile.readLine();
                if (line == null)
                {
                    break;
                }

                // This is a prefix test, so a key also matches longer names that begin with it,
                // and letter case must match exactly.
                if (line.startsWith(key))
                {
                    int pos = line.indexOf(':');
                    if (pos != -1)
                    {
                        readValue = line.substring(pos + 1).trim();
                    }
                }
            }
        }
        catch (IOException e)
        {
            // An I/O error ends the scan, and whatever value was read before it is still returned;
            // if the file cannot be opened at all, the result is null.
            Constants.ExceptionTraceSource.traceException(e);
        }
        finally
        {
            closeQuietly(randomAccessFile);
        }

        // Null means no matching line was found or the file could not be read.
        return readValue;
    }

    /**
     * checkCallingOrSelfPermission also grants when this app itself holds the permission, not only
     * the caller of an IPC.
     */
    public static boolean hasPermission(Context context, String permission)
    {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only a QWERTY keyboard counts; twelve-key or absent keyboards report false.
     */
    public static boolean isHardKeyboardAvailable(Context context)
    {
        return context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
    }

    /**
     * apply() changes the in-memory preferences at once and writes to disk asynchronously, so a
     * read right after this call already sees the new value.
     */
    public static void setPreference(Context context, String key, String value)
    {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putString(key, value);
        preferencesEditor.apply();
    }

    public static String getPreferenceAsString(Context context, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void removePreference(Context context, String key)
    {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.remove(key);
        preferencesEditor.apply();
    }

    public static void setBooleanPreference(Context context, String key, boolean value)
    {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putBoolean(key, value);
        preferencesEditor.apply();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * String lists are stored as one preference string joined with newlines, so entries must not
     * contain a newline or they come back split. Arrays.asList returns a fixed-size list;
     * editPreferenceList copies it before changing it.
     */
    public static List<String> getPreferenceAsStringList(Context context, String rootKey)
    {
        final String value = PreferenceManager.getDefaultSharedPreferences(context).getString(rootKey, null);
        return value != null ? Arrays.asList(value.split("\n"))
                : Collections.<String>emptyList();
    }

    /**
     * Inserts at position, which must be between 0 and the current list size, or the list add
     * throws.
     */
    public static void addToPreferenceList(Context context, String key, final int position, final String value)
    {
        editPreferenceList(context, key,
            new Consumer<List<String>>()
            {
                @Override
                public void accept(List<String> list)
                {
                    list.add(position, value);
                }
            });
    }

    /**
     * Removes only the first entry equal to value; if nothing matches, the stored list is
     * rewritten unchanged.
     */
    public static void removeFromPreferenceList(Context context, String key, final String value)
    {
        editPreferenceList(context, key,
            new Consumer<List<String>>()
            {
                @Override
                public void accept(List<String> list)
                {
                    list.remove(value);
                }
            });
    }

    /**
     * An int position selects the remove-by-index overload, so it must name an existing index or
     * the list remove throws.
     */
    public static void removeFromPreferenceList(Context context, String key, final int position)
    {
        editPreferenceList(context, key,
            new Consumer<List<String>>()
            {
                @Override
                public void accept(List<String> list)
                {
                    list.remove(position);
                }
            });
    }

    /**
     * Read-modify-write helper: it reads the newline list, copies it into a resizable ArrayList so
     * the consumer can add or remove, then writes the joined result back with apply().
     */
    private static void editPreferenceList(Context context, String key, Consumer<? super List<String>> consumer)
    {
        List<String> values = new ArrayList<>(getPreferenceAsStringList(context, key));
        consumer.accept(values);
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        setPreferenceAsStringList(preferencesEditor, key, values);
        preferencesEditor.apply();
    }

    /**
     * Joins the list with newlines so that getPreferenceAsStringList can split it back on the same
     * separator.
     */
    private static void setPreferenceAsStringList(SharedPreferences.Editor editor, String rootKey, List<String> value)
    {
        editor.putString(rootKey, joinNonNullOrEmpty("\n", value.toArray(new String[value.size()])));
    }

    /**
     * Inflates the layout with no parent, so the root's layout params come from the PopupWindow's
     * WRAP_CONTENT sizes.
     */
    public static PopupWindow createPopupWindow(Context context, int viewResourceId, Drawable background)
    {
        View popupView = LayoutInflater.from(context).inflate(viewResourceId, null);
        // Stores the layout resource id on the content view, so code holding only the popup can
        // tell which layout it shows.
        popupView.setTag(viewResourceId);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(background);
        // Outside-touchable, focusable and a background together let a touch outside the popup or
        // the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    /**
     * Shows the popup below the anchor, then re-centres it horizontally once layout has produced
     * real widths. Before layout the content width is still 0, so the first placement cannot be
     * centred yet.
     */
    public static void showPopupWindow(final PopupWindow popupWindow, final View anchorView)
    {
        class AnchorPopupWindowGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
        {
            private View targetView;

            AnchorPopupWindowGlobalLayoutListener(View targetView)
            {
                this.targetView = targetView;
            }

            @Override
            public void onGlobalLayout()
            {
                // Each listener removes itself on its first layout pass, so every registration
                // updates the popup only once.
                targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The horizontal offset centres the content under the anchor: an anchor 200 wide
                // and content 120 wide give 100 - 60 = 40. A negative result shifts the popup left
                // of the anchor's edge.
                popupWindow.update(anchorView, anchorView.getWidth() / 2 - popupWindow.getContentView().getWidth() / 2, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // One listener is on the anchor's tree and one on the content's tree, since either may be
        // laid out first; whichever runs later sets the final position with both widths known.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new AnchorPopupWindowGlobalLayoutListener(anchorView));

        View contentView = popupWindow.getContentView();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new AnchorPopupWindowGlobalLayoutListener(contentView));

        // Shown after the listeners are registered, so the layout pass triggered by showing is not
        // missed.
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Uses the simple class name of source as the log tag, so every message from one class shares
     * a tag.
     */
    public static void writeMessageAtPriorityToLog(Object source, String message, int priority)
    {
        Log.println(priority, source.getClass().getSimpleName(), message);
    }

    /**
     * Applies every given span to each case-sensitive match of substring in fullString. If there
     * is no match, the text is returned without spans.
     */
    public static SpannableString createStringWithFormattedSubstring(String fullString, String substring, Object... formattingSpans)
    {
        SpannableString spannedText = new SpannableString(fullString);
        int previousIndexOfSubstring = 0;

        // Scans for every non-overlapping occurrence; each match moves the search past its own
        // end, so "aa" in "aaaa" marks two ranges, 0-2 and 2-4. An empty substring marks nothing,
        // as its matches would not move the search.
        while (!substring.isEmpty() && previousIndexOfSubstring < fullString.length())
        {
            int indexOfSubstring = fullString.indexOf(substring, previousIndexOfSubstring);
            if (indexOfSubstring == -1)
            {
                break;
            }

            for (Object formattingSpan: formattingSpans)
            {
                // Flag 0 is passed, so no inclusive or exclusive behaviour is chosen for these
                // spans.
                spannedText.setSpan(formattingSpan, indexOfSubstring, indexOfSubstring + substring.length(), 0);
            }

            previousIndexOfSubstring = indexOfSubstring + substring.length();
        }

        return spannedText;
    }

    /**
     * Null or empty names fall back to the default participant name from the string resources.
     */
    public static String getParticipantNameText(Context context, String participantName)
    {
        return !isNullOrEmpty(participantName) ? participantName : context.getString(R.string.default_participant_name);
    }

    /**
     * Fills the adapter once from the newline-stored "SavedInstanceURLs" list, so later changes to
     * that preference do not reach an adapter that already exists.
     */
    public static ArrayAdapter<String> getSavedInstanceURLsArrayAdapter(Context context)
    {
        ArrayAdapter<String> savedInstanceURLsArrayAdapter = new ArrayAdapter<>(context, R.layout.url_autocompletetextview_drop_down_row);
        Collection<String> savedInstanceURLs = AndroidExtensions.getPreferenceAsStringList(context, "SavedInstanceURLs");
        savedInstanceURLsArrayAdapter.addAll(savedInstanceURLs);
        return savedInstanceURLsArrayAdapter;
    }

    /**
     * Limits the longer screen side to 960 pixels and never scales up. For example, 1920x1080
     * gives 960/1920 = 0.5, while 800x600 gives min(1, 1.2) = 1. If both sides are 0, the division
     * gives infinity and the result is 1.
     */
    public static double calculateScreenCaptureScaleFactor(int actualScreenWidth, int actualScreenHeight)
    {
        return Math.min(1, 960.0 / Math.max(actualScreenWidth, actualScreenHeight));
    }

    /**
     * Starts GuestService only when the string set stored under
     * "AccessGuestClientLaunchParametersUri" is non-empty.
     */
    public static void startServiceIfIsAccessGuest(Context context)
    {
        if (!VersionToolkit.getInstance().getPreferenceAsStringSet(context, "AccessGuestClientLaunchParametersUri").isEmpty())
        {
            VersionToolkit.getInstance().startService(context, new Intent(context, GuestService.class));
        }
    }

    /**
     * Starts a separate activity that asks for the permissions and sends its answer as a local
     * broadcast. The callback runs only when that answer reports success for this request code.
     */
    public static void launchRequestDangerousPermissionsActivity(final Context context, String[] permissionsToRequest, final int permissionRequestCode, final Runnable onAllRequestedPermissionsGrantedProc)
    {
        Intent requestPermissionsIntent = new Intent(context, RequestDangerousPermissionsActivity.class);
        requestPermissionsIntent.putExtra("PermissionsToRequest", permissionsToRequest);
        requestPermissionsIntent.putExtra("PermissionRequestCode", permissionRequestCode);

        // The receiver is registered before the activity starts, so an answer cannot arrive before
        // anything is listening.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context receiverContext, Intent intent)
            {
                boolean permissionsGranted = intent.getBooleanExtra("PermissionsGrantStatus", false);
                int receivedPermissionRequestCode = intent.getIntExtra("PermissionRequestCode", -1);
                boolean isCurrentRequest = permissionRequestCode == receivedPermissionRequestCode;
                // An answer for another request code, or one reporting a denial, never runs the
                // callback.
                if (permissionsGranted && isCurrentRequest)
                {
                    onAllRequestedPermissionsGrantedProc.run();
                }

                // Unregisters when this request's answer arrives, granted or not, or when the
                // answer has no request code (read as -1). Answers to other concurrent requests
                // leave this receiver waiting for its own.
                if (isCurrentRequest || receivedPermissionRequestCode == -1)
                {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            }
        }, new IntentFilter("com.zalsalor.androidclient.REQUEST_PERMISSION_STATUS"));

        // Always added, so a Context that is not an Activity can start the activity as well.
        requestPermissionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(requestPermissionsIntent);
    }

    public static boolean isTouchscreenAvailable(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /**
     * Starts elevation and blocks the calling thread until the elevation activity reports
     * completion or the runner starts stopping. The completion callback runs only on the
     * completion path. Code that stops the runner must notify syncLock, or a thread already
     * waiting here will not notice.
     */
    public static <T extends ThreadRunner > void tryElevate(final T runner, final Context context, final Object syncLock, final Class<? extends ElevationActivity> elevationActivityClass, final Runnable onElevationCompletedProc, String elevationCompletedAction, String finishElevationAction) throws Throwable
    {
        // With no activity class there is nothing to elevate, so the callback runs at once and
        // nothing is registered.
        if (elevationActivityClass == null)
        {
            onElevationCompletedProc.run();
            return;
        }

        // A one-element array gives the anonymous runnable below a mutable flag that it can set,
        // since captured locals must be final.
        final boolean[] isElevationComplete = new boolean[1];

        // try-with-resources closes the elevation procedure on every exit: stop, completion, or an
        // exception such as an interrupted wait. Closing unregisters the receiver and tells the
        // elevation activity to finish.
        try (Closeable tryElevateProcedure = startTryElevate(context, elevationActivityClass, new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (syncLock)
                {
                    isElevationComplete[0] = true;
                    syncLock.notifyAll();
                }
            }
        }, elevationCompletedAction, finishElevationAction))
        {
            while (true)
            {
                synchronized (syncLock)
                {
                    // The stop state and the completion flag are checked before every wait, so a
                    // completion that came before the first wait is not missed. Every wake-up,
                    // whether from this elevation callback or another notifier of syncLock, is
                    // checked again; anything else loops back to wait.

                    if (runner.isStopping())
                    {
                        return;
                    }

                    if (isElevationComplete[0])
                    {
                        // Runs while holding syncLock and before the procedure is closed, so the
                        // elevation activity is asked to finish only after the callback returns.
                        onElevationCompletedProc.run();
                        return;
                    }

                    syncLock.wait();
                }
            }
        }
    }

    /**
     * Registers a receiver for the completion action, then starts the elevation activity and
     * passes it the completion and finish action names as extras. It returns a Closeable that
     * undoes the registration and tells the activity to finish.
     */
    public static Closeable startTryElevate(final Context context, final Class<? extends ElevationActivity> elevationActivityClass, final Runnable onElevationCompletedProc, String elevationCompletedActionString, String finishElevationActionString)
    {
        final BroadcastReceiver elevationCompletedReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                onElevationCompletedProc.run();
            }
        };

        // Registered before startActivity, so a quick completion broadcast cannot be missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(elevationCompletedReceiver, new IntentFilter(elevationCompletedActionString));
        Intent intent = new Intent(context, elevationActivityClass);
        intent.putExtra("NotifyElevationCompleted", elevationCompletedActionString);
        intent.putExtra("FinishElevationActivity", finishElevationActionString);

        // Starting an activity from a non-Activity Context requires a new task; an Activity can
        // start it in its own task.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

        return new Closeable()
        {
            @Override
            public void close()
            {
                // close() only posts the cleanup to the main thread and returns straight away, so
                // the unregistering and the finish broadcast happen on a later turn of the main
                // looper.
                runOnUiThreadAsync(context, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                        localBroadcastManager.unregisterReceiver(elevationCompletedReceiver);
                        localBroadcastManager.sendBroadcast(new Intent(finishElevationActionString));
                    }
                });
            }
        };
    }

    public static String getLoggedOnUserDomain(Context context)
    {
        return null;
    }

    public static String getLoggedOnUserName(Context context)
    {
        return null;
    }

    /**
     * Links the message modifier and lock bits to Android meta-state masks. Message bits are
     * reused across the two types (1, 2 and 4 each appear twice), so a bit has meaning only
     * together with its Type: 1 is SHIFT for MODIFIER but CAPS_LOCK for LOCK.
     */
    public enum MetaKey
    {
        SHIFT(Type.MODIFIER, 1, KeyEvent.META_SHIFT_ON),
        CTRL(Type.MODIFIER, 2, KeyEvent.META_CTRL_ON),
        ALT(Type.MODIFIER, 4, KeyEvent.META_ALT_ON),
        CAPS_LOCK(Type.LOCK, 1, KeyEvent.META_CAPS_LOCK_ON),
        NUM_LOCK(Type.LOCK, 2, KeyEvent.META_NUM_LOCK_ON),
        SCROLL_LOCK(Type.LOCK, 4, KeyEvent.META_SCROLL_LOCK_ON);

        MetaKey(Type type, int messageMask, int metaMask)
        {
            this.type = type;
            this.messageMask = messageMask;
            this.androidMask = metaMask;
        }

        /**
         * True only when flags are present, the Type matches and this key's message bit is set;
         * null flags always give false.
         */
        public boolean isInMessageMask(Type type, Integer messageFlags)
        {
            return messageFlags != null && this.getType() == type && (this.getMessageMask() & messageFlags) != 0;
        }

        /**
         * True when any bit of this key's Android mask is set in metaState.
         */
        public boolean isInMetaState(int metaState)
        {
            return (metaState & this.getAndroidMetaMask()) != 0;
        }

        public int getAndroidMetaMask()
        {
            return androidMask;
        }

        public int getMessageMask()
        {
            return messageMask;
        }

        public Type getType()
        {
            return type;
        }

        /**
         * Builds message bits of one Type from an Android meta state. For example, SHIFT plus ALT
         * meta bits with MODIFIER give 1 | 4 = 5, and lock states are ignored for that Type.
         */
        public static int getMessageMask(Type type, int metaState)
        {
            int messageMask = 0;
            for (MetaKey value: MetaKey.values())
            {
                if (value.getType() == type && value.isInMetaState(metaState))
                {
                    messageMask |= value.getMessageMask();
                }
            }
            return messageMask;
        }

        /**
         * The reverse of getMessageMask: message flags 3 with LOCK give the CAPS_LOCK and NUM_LOCK
         * meta bits together. Null flags give 0.
         */
        public static int getMetaState(Type type, Integer messageFlags)
        {
            int androidKeyMetaState = 0;
            for (MetaKey value: MetaKey.values())
            {
                if (value.isInMessageMask(type, messageFlags))
                {
                    androidKeyMetaState |= value.getAndroidMetaMask();
                }
            }
            return androidKeyMetaState;
        }

        /**
         * Splits the meta keys into held modifiers and toggled locks, which use separate message
         * bit sets.
         */
        public enum Type
        {
            MODIFIER,
            LOCK
        }

        /**
         * Set once in the constructor for each constant and only read afterwards.
         */
        private Type type;
        private int androidMask;
        private int messageMask;

    }

    /**
     * One-to-one lookup from an Android key code to a Windows key code. Keys not listed map to 0,
     * so callers should treat 0 as "no mapping".
     */
    public static int getWindowsKeyCodeFromAndroidKeyCode(int androidKeyCode)
    {
        switch (androidKeyCode)
        {

            case    KeyEvent.KEYCODE_0:	                return	0x30	;//	0
            case    KeyEvent.KEYCODE_1:	                return	0x31	;//	1
            case    KeyEvent.KEYCODE_2:	                return	0x32	;//	2
            case    KeyEvent.KEYCODE_3:	                return	0x33	;//	3
            case    KeyEvent.KEYCODE_4:	                return	0x34	;//	4

            case    KeyEvent.KEYCODE_5:	                return	0x35	;//	5
            case    KeyEvent.KEYCODE_6:	                return	0x36	;//	6
            case    KeyEvent.KEYCODE_7:	                return	0x37	;//	7
            case    KeyEvent.KEYCODE_8:	                return	0x38	;//	8
            case    KeyEvent.KEYCODE_9:	                return	0x39	;//	9

            case    KeyEvent.KEYCODE_A:	                return	0x41	;//	A
            case    KeyEvent.KEYCODE_B:	                return	0x42	;//	B
            case    KeyEvent.KEYCODE_C:	                return	0x43	;//	C
            case    KeyEvent.KEYCODE_D:	                return	0x44	;//	D
            case    KeyEvent.KEYCODE_E:	                return	0x45	;//	E

            case    KeyEvent.KEYCODE_F:	                return	0x46	;//	F
            case    KeyEvent.KEYCODE_G:	                return	0x47	;//	G
            case    KeyEvent.KEYCODE_H:	                return	0x48	;//	H
            case    KeyEvent.KEYCODE_I:	                return	0x49	;//	I
            case    KeyEvent.KEYCODE_J:	                return	0x4A	;//	J

            case    KeyEvent.KEYCODE_K:	                return	0x4B	;//	K
            case    KeyEvent.KEYCODE_L:	                return	0x4C	;//	L
            case    KeyEvent.KEYCODE_M:	                return	0x4D	;//	M
            case    KeyEvent.KEYCODE_N:	                return	0x4E	;//	N
            case    KeyEvent.KEYCODE_O:	                return	0x4F	;//	O

            case    KeyEvent.KEYCODE_P:	                return	0x50	;//	P
            case    KeyEvent.KEYCODE_Q:	                return	0x51	;//	Q
            case    KeyEvent.KEYCODE_R:	                return	0x52	;//	R
            case    KeyEvent.KEYCODE_S:	                return	0x53	;//	S
            case    KeyEvent.KEYCODE_T:	                return	0x54	;//	T

            case    KeyEvent.KEYCODE_U:	                return	0x55	;//	U
            case    KeyEvent.KEYCODE_V:	                return	0x56	;//	V
            case    KeyEvent.KEYCODE_W:	                return	0x57	;//	W
            case    KeyEvent.KEYCODE_X:	                return	0x58	;//	X
            case    KeyEvent.KEYCODE_Y:	                return	0x59	;//	Y

            case    KeyEvent.KEYCODE_Z:	                return	0x5A	;//	Z
            case    KeyEvent.KEYCODE_NUMPAD_0:	        return	0x60	;//	Numpad 0
            case    KeyEvent.KEYCODE_NUMPAD_1:	        return	0x61	;//	Numpad 1
            case    KeyEvent.KEYCODE_NUMPAD_2:	        return	0x62	;//	Numpad 2
            case    KeyEvent.KEYCODE_NUMPAD_3:	        return	0x63	;//	Numpad 3

            case    KeyEvent.KEYCODE_NUMPAD_4:	        return	0x64	;//	Numpad 4
            case    KeyEvent.KEYCODE_NUMPAD_5:	        return	0x65	;//	Numpad 5
            case    KeyEvent.KEYCODE_NUMPAD_6:	        return	0x66	;//	Numpad 6
            case    KeyEvent.KEYCODE_NUMPAD_7:	        return	0x67	;//	Numpad 7
            case    KeyEvent.KEYCODE_NUMPAD_8:	        return	0x68	;//	Numpad 8

            case    KeyEvent.KEYCODE_NUMPAD_9:	        return	0x69	;//	Numpad 9
            case    KeyEvent.KEYCODE_NUMPAD_MULTIPLY:	return	0x6A	;//	Multiply key
            case    KeyEvent.KEYCODE_NUMPAD_ADD:	    return	0x6B	;//	Add key
            case    KeyEvent.KEYCODE_NUMPAD_COMMA:	    return	0x6C	;//	Separator key
            case    KeyEvent.KEYCODE_NUMPAD_SUBTRACT:	return	0x6D	;//	Subtract key
            case    KeyEvent.KEYCODE_NUMPAD_DIVIDE:	    return	0x6F	;//	Divide key
            case    KeyEvent.KEYCODE_NUMPAD_DOT:	    return	0x6E	;//	Decimal key

            case    KeyEvent.KEYCODE_F1:	            return	0x70	;//	F1
            case    KeyEvent.KEYCODE_F2:	            return	0x71	;//	F2
            case    KeyEvent.KEYCODE_F3:	            return	0x72	;//	F3
            case    KeyEvent.KEYCODE_F4:	            return	0x73	;//	F4
            case    KeyEvent.KEYCODE_F5:	            return	0x74	;//	F5

            case    KeyEvent.KEYCODE_F6:	            return	0x75	;//	F6
            case    KeyEvent.KEYCODE_F7:	            return	0x76	;//	F7
            case    KeyEvent.KEYCODE_F8:	            return	0x77	;//	F8
            case    KeyEvent.KEYCODE_F9:	            return	0x78	;//	F9
            case    KeyEvent.KEYCODE_F10:	            return	0x79	;//	F10

            case    KeyEvent.KEYCODE_F11:	            return	0x7A	;//	F11
            case    KeyEvent.KEYCODE_F12:	            return	0x7B	;//	F12
            case    KeyEvent.KEYCODE_NUM_LOCK:	        return	0x90	;//	NUM LOCK
            case    KeyEvent.KEYCODE_SCROLL_LOCK:	    return	0x91	;//	SCROLL LOCK

            case    KeyEvent.KEYCODE_SHIFT_LEFT:	    return	0xA0	;//	Left SHIFT
            case    KeyEvent.KEYCODE_SHIFT_RIGHT:	    return	0xA1	;//	Right SHIFT
            case    KeyEvent.KEYCODE_CTRL_LEFT:	        return	0xA2	;//	Left CONTROL
            case    KeyEvent.KEYCODE_CTRL_RIGHT:	    return	0xA3	;//	Right CONTROL
            case    KeyEvent.KEYCODE_ALT_LEFT:	        return	0xA4	;//	Left MENU
            case    KeyEvent.KEYCODE_ALT_RIGHT:	        return	0xA5	;//	Right MENU

            case    KeyEvent.KEYCODE_VOLUME_MUTE:	    return	0xAD	;//	Volume Mute key
            case    KeyEvent.KEYCODE_VOLUME_DOWN:	    return	0xAE	;//	Volume Down key
            case    KeyEvent.KEYCODE_VOLUME_UP:	        return	0xAF	;//	Volume Up key

            case    KeyEvent.KEYCODE_MEDIA_NEXT:	    return	0xB0	;//	Next Track key
            case    KeyEvent.KEYCODE_MEDIA_PREVIOUS:	return	0xB1	;//	Previous Track key
            case    KeyEvent.KEYCODE_MEDIA_STOP:	    return	0xB2	;//	Stop Media key
            case    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:	return	0xB3	;//	Play/Pause Media key
            case    KeyEvent.KEYCODE_ENVELOPE:	        return	0xB4	;//	Start Mail key
            case    KeyEvent.KEYCODE_SEMICOLON:	        return	0xBA	;//	; KEY
            case    KeyEvent.KEYCODE_EQUALS:	        return	0xBB	;//	= KEY
            case    KeyEvent.KEYCODE_COMMA:	            return	0xBC	;//	, KEY
            case    KeyEvent.KEYCODE_MINUS:	            return	0xBD	;//	- KEY
            case    KeyEvent.KEYCODE_PERIOD:	        return	0xBE	;//	. KEY

            case    KeyEvent.KEYCODE_SLASH:	            return	0xBF	;//	/ KEY
            case    KeyEvent.KEYCODE_GRAVE:	            return	0xC0	;//	` KEY
            case    KeyEvent.KEYCODE_LEFT_BRACKET:	    return	0xDB	;//	[ KEY
            case    KeyEvent.KEYCODE_BACKSLASH:	        return	0xDC	;//	\ KEY
            case    KeyEvent.KEYCODE_RIGHT_BRACKET:	    return	0xDD	;//	] KEY

            case    KeyEvent.KEYCODE_APOSTROPHE:	    return	0xDE	;//	' KEY

            case    KeyEvent.KEYCODE_ZOOM_IN:	        return	0xFB	;//	Zoom key
            case    KeyEvent.KEYCODE_CLEAR:	            return	0xFE	;//	Clear key

            case    KeyEvent.KEYCODE_ESCAPE:	        return	0x1B	;
            case    KeyEvent.KEYCODE_TAB:	            return	0x09	;
            case    KeyEvent.KEYCODE_ENTER:	            return	0x0D	;
            case    KeyEvent.KEYCODE_DEL:	            return	0x08	;
            case    KeyEvent.KEYCODE_SPACE:	            return	0x20	;

            case    KeyEvent.KEYCODE_DPAD_LEFT: 	    return  0x25    ;// left key


            case    KeyEvent.KEYCODE_DPAD_UP: 	        return  0x26    ;// up key


            case    KeyEvent.KEYCODE_DPAD_RIGHT: 	    return  0x27    ;// right key


            case    KeyEvent.KEYCODE_DPAD_DOWN: 	    return  0x28    ;// down key


            case    KeyEvent.KEYCODE_PAGE_UP:	        return	0x21	;
            case    KeyEvent.KEYCODE_PAGE_DOWN:	        return	0x22	;
            case    KeyEvent.KEYCODE_MOVE_END:	        return	0x23	;
            case    KeyEvent.KEYCODE_MOVE_HOME:	        return	0x24	;
            case    KeyEvent.KEYCODE_INSERT:	        return	0x2D	;
            case    KeyEvent.KEYCODE_FORWARD_DEL:	    return	0x2E	;

            case    KeyEvent.KEYCODE_SYSRQ:	            return	0x2C	;//PRINTSCREEN
            case    KeyEvent.KEYCODE_BREAK:	            return	0x13	;//PAUSE
            case    KeyEvent.KEYCODE_CAPS_LOCK:	        return	0x14	;//    (caps on & off)
            case    KeyEvent.KEYCODE_SWITCH_CHARSET:	return	0x19	;

            // 0 is also KeyEvent.KEYCODE_UNKNOWN, so the reverse table cannot receive it as a real
            // key.
            default: return 0;
        }
    }

    /**
     * Reverse lookup. It also accepts some codes with no counterpart in the forward table, so a
     * round trip does not always return the input: 0x10 becomes KEYCODE_SHIFT_LEFT, which maps
     * forward to 0xA0.
     */
    public static int getAndroidKeyCodeFromWindowsKeyCode(int windowsKeyCode)
    {
        switch (windowsKeyCode)
        {

            case    0x30    :	return	KeyEvent.KEYCODE_0              ;//	0
            case    0x31    :	return	KeyEvent.KEYCODE_1	            ;//	1
            case    0x32    :	return	KeyEvent.KEYCODE_2	            ;//	2
            case    0x33    :	return	KeyEvent.KEYCODE_3	            ;//	3
            case    0x34    :	return	KeyEvent.KEYCODE_4	            ;//	4
            case    0x35    :	return	KeyEvent.KEYCODE_5	            ;//	5
            case    0x36    :	return	KeyEvent.KEYCODE_6	            ;//	6
            case    0x37    :	return	KeyEvent.KEYCODE_7              ;//	7
            case    0x38    :	return	KeyEvent.KEYCODE_8	            ;//	8
            case    0x39    :	return	KeyEvent.KEYCODE_9	            ;//	9
            case    0x41    :	return	KeyEvent.KEYCODE_A	            ;//	A
            case    0x42    :	return	KeyEvent.KEYCODE_B              ;//	B
            case    0x43    :	return	KeyEvent.KEYCODE_C	            ;//	C
            case    0x44    :	return	KeyEvent.KEYCODE_D	            ;//	D
            case    0x45    :	return	KeyEvent.KEYCODE_E	            ;//	E
            case    0x46    :	return	KeyEvent.KEYCODE_F	            ;//	F
            case    0x47    :	return	KeyEvent.KEYCODE_G              ;//	G
            case    0x48    :	return	KeyEvent.KEYCODE_H	            ;//	H
            case    0x49    :	return	KeyEvent.KEYCODE_I	            ;//	I
            case    0x4A    :	return	KeyEvent.KEYCODE_J	            ;//	J
            case    0x4B    :	return	KeyEvent.KEYCODE_K              ;//	K

            case    0x4C    :	return	KeyEvent.KEYCODE_L	            ;//	L
            case    0x4D    :	return	KeyEvent.KEYCODE_M	            ;//	M
            case    0x4E    :	return	KeyEvent.KEYCODE_N	            ;//	N
            case    0x4F    :	return	KeyEvent.KEYCODE_O              ;//	O
            case    0x50    :	return	KeyEvent.KEYCODE_P	            ;//	P
            case    0x51    :	return	KeyEvent.KEYCODE_Q	            ;//	Q
            case    0x52    :	return	KeyEvent.KEYCODE_R	            ;//	R
            case    0x53    :	return	KeyEvent.KEYCODE_S              ;//	S
            case    0x54    :	return	KeyEvent.KEYCODE_T	            ;//	T
            case    0x55    :	return	KeyEvent.KEYCODE_U	            ;//	U
            case    0x56    :	return	KeyEvent.KEYCODE_V              ;//	V
            case    0x57    :	return	KeyEvent.KEYCODE_W	            ;//	W
            case    0x58    :	return	KeyEvent.KEYCODE_X	            ;//	X
            case    0x59    :	return	KeyEvent.KEYCODE_Y	            ;//	Y
            case    0x5A    :	return	KeyEvent.KEYCODE_Z              ;//	Z
            case    0x60    :	return	KeyEvent.KEYCODE_NUMPAD_0	    ;//	Numpad 0
            case    0x61    :	return	KeyEvent.KEYCODE_NUMPAD_1	    ;//	Numpad 1
            case    0x62    :	return	KeyEvent.KEYCODE_NUMPAD_2	    ;//	Numpad 2
            case    0x63    :	return	KeyEvent.KEYCODE_NUMPAD_3       ;//	Numpad 3

            case    0x64    :	return	KeyEvent.KEYCODE_NUMPAD_4	    ;//	Numpad 4
            case    0x65    :	return	KeyEvent.KEYCODE_NUMPAD_5	    ;//	Numpad 5
            case    0x66    :	return	KeyEvent.KEYCODE_NUMPAD_6	    ;//	Numpad 6
            case    0x67    :	return	KeyEvent.KEYCODE_NUMPAD_7	    ;//	Numpad 7
            case    0x68    :	return	KeyEvent.KEYCODE_NUMPAD_8	    ;//	Numpad 8

            case    0x69    :	return	KeyEvent.KEYCODE_NUMPAD_9       ;//	Numpad 9
            case    0x6A    :	return	KeyEvent.KEYCODE_NUMPAD_MULTIPLY;//	Multiply key
            case    0x6B    :	return	KeyEvent.KEYCODE_NUMPAD_ADD	    ;//	Add key
            case    0x6C    :	return	KeyEvent.KEYCODE_NUMPAD_COMMA   ;//	Separator key
            case    0x6D    :	return	KeyEvent.KEYCODE_NUMPAD_SUBTRACT;//	Subtract key
            case    0x6F    :	return	KeyEvent.KEYCODE_NUMPAD_DIVIDE  ;//	Divide key
            case    0x6E    :	return	KeyEvent.KEYCODE_NUMPAD_DOT ;//	Decimal key

            case    0x70    :	return	KeyEvent.KEYCODE_F1	                ;//	F1
            case    0x71    :	return	KeyEvent.KEYCODE_F2	                ;//	F2
            case    0x72    :	return	KeyEvent.KEYCODE_F3	                ;//	F3
            case    0x73    :	return	KeyEvent.KEYCODE_F4	                ;//	F4
            case    0x74    :	return	KeyEvent.KEYCODE_F5	                ;//	F5
            case    0x75    :	return	KeyEvent.KEYCODE_F6                 ;//	F6
            case    0x76    :	return	KeyEvent.KEYCODE_F7	                ;//	F7
            case    0x77    :	return	KeyEvent.KEYCODE_F8	                ;//	F8
            case    0x78    :	return	KeyEvent.KEYCODE_F9	                ;//	F9
            case    0x79    :	return	KeyEvent.KEYCODE_F10                ;//	F10
            case    0x7A    :	return	KeyEvent.KEYCODE_F11                ;//	F11
            case    0x7B    :	return	KeyEvent.KEYCODE_F12                ;//	F12
            case    0x90    :	return	KeyEvent.KEYCODE_NUM_LOCK           ;//	NUM LOCK
            case    0x91    :	return	KeyEvent.KEYCODE_SCROLL_LOCK        ;//	SCROLL LOCK

            // The generic SHIFT and MENU codes map to the left-hand keys, since Android has no
            // side-less Shift or Alt key code.
            case    0x10    :	return	KeyEvent.KEYCODE_SHIFT_LEFT         ;//	SHIFT
            case    0x12    :	return	KeyEvent.KEYCODE_ALT_LEFT           ;//	MENU
            // Three inputs lead to KEYCODE_ALT_LEFT here (0x12, 0x40000 and 0xA4), but the forward
            // table returns only 0xA4 for it.
            case    0x40000 :	return	KeyEvent.KEYCODE_ALT_LEFT           ;//	Alt modifier flag
            case    0xA0    :	return	KeyEvent.KEYCODE_SHIFT_LEFT         ;//	Left SHIFT
            case    0xA1    :	return	KeyEvent.KEYCODE_SHIFT_RIGHT        ;//	Right SHIFT
            case    0xA2    :	return	KeyEvent.KEYCODE_CTRL_LEFT          ;//	Left CONTROL
            case    0xA3    :	return	KeyEvent.KEYCODE_CTRL_RIGHT         ;//	Right CONTROL
            case    0xA4    :	return	KeyEvent.KEYCODE_ALT_LEFT           ;//	Left MENU
            case    0xA5    :	return	KeyEvent.KEYCODE_ALT_RIGHT          ;//	Right MENU

            case    0xAD    :	return	KeyEvent.KEYCODE_VOLUME_MUTE	    ;//	Volume Mute key
            case    0xAE    :	return	KeyEvent.KEYCODE_VOLUME_DOWN	    ;//	Volume Down key
            case    0xAF    :	return	KeyEvent.KEYCODE_VOLUME_UP	        ;//	Volume Up key

            case    0xB0    :	return	KeyEvent.KEYCODE_MEDIA_NEXT	        ;//	Next Track key
            case    0xB1    :	return	KeyEvent.KEYCODE_MEDIA_PREVIOUS	    ;//	Previous Track key
            case    0xB2    :	return	KeyEvent.KEYCODE_MEDIA_STOP	        ;//	Stop Media key
            case    0xB3    :	return	KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE	;//	Play/Pause Media key
            case    0xB4    :	return	KeyEvent.KEYCODE_ENVELOPE	        ;//	Start Mail key
            case    0xBA    :	return	KeyEvent.KEYCODE_SEMICOLON	        ;//	; KEY
            case    0xBB    :	return	KeyEvent.KEYCODE_EQUALS	            ;//	= KEY
            case    0xBC    :	return	KeyEvent.KEYCODE_COMMA	            ;//	, KEY
            case    0xBD    :	return	KeyEvent.KEYCODE_MINUS	            ;//	- KEY
            case    0xBE    :	return	KeyEvent.KEYCODE_PERIOD	            ;//	. KEY
            case    0xBF    :	return	KeyEvent.KEYCODE_SLASH	            ;//	/ KEY

            case    0xC0    :	return	KeyEvent.KEYCODE_GRAVE	            ;//	` KEY
            case    0xDB    :	return	KeyEvent.KEYCODE_LEFT_BRACKET	    ;//	[ KEY
            case    0xDC    :	return	KeyEvent.KEYCODE_BACKSLASH	        ;//	\ KEY
            case    0xDD    :	return	KeyEvent.KEYCODE_RIGHT_BRACKET	    ;//	] KEY

            case    0xDE    :	return	KeyEvent.KEYCODE_APOSTROPHE	        ;//	' KEY

            case    0xFB    :	return	KeyEvent.KEYCODE_ZOOM_IN	        ;//	Zoom key
            case    0xFE    :	return	KeyEvent.KEYCODE_CLEAR	            ;//	Clear key

            case    0x1B    :	return	KeyEvent.KEYCODE_ESCAPE	            ;
            case    0x09    :	return	KeyEvent.KEYCODE_TAB	            ;
            case    0x0D    :	return	KeyEvent.KEYCODE_ENTER	            ;
            case    0x08    :	return	KeyEvent.KEYCODE_DEL	            ;
            case    0x20    :	return	KeyEvent.KEYCODE_SPACE	            ;

            case 0x25         :	return      KeyEvent.KEYCODE_DPAD_LEFT	    ;// left key
            case 0x26         :	return      KeyEvent.KEYCODE_DPAD_UP         ;// up key
            case 0x27         :	return      KeyEvent.KEYCODE_DPAD_RIGHT	    ;// right key
            case 0x28         :	return      KeyEvent.KEYCODE_DPAD_DOWN       ;// down key
            case 0x21         :	return	    KeyEvent.KEYCODE_PAGE_UP	    ;
            case 0x22         :	return	    KeyEvent.KEYCODE_PAGE_DOWN      ;
            case 0x23         :	return	    KeyEvent.KEYCODE_MOVE_END	    ;
            case 0x24         :	return	    KeyEvent.KEYCODE_MOVE_HOME	    ;
            case 0x2D         :	return	    KeyEvent.KEYCODE_INSERT	        ;
            case 0x2E         :	return	    KeyEvent.KEYCODE_FORWARD_DEL    ;

            case 0x2C         :	return	    KeyEvent.KEYCODE_SYSRQ	        ;//PRINTSCREEN
            case 0x13         :	return	    KeyEvent.KEYCODE_BREAK	        ;//PAUSE
            case 0x14         :	return	    KeyEvent.KEYCODE_CAPS_LOCK	    ;//    (caps on & off)
            case 0x19         :	return	    KeyEvent.KEYCODE_SWITCH_CHARSET	;

            // Unlisted codes return 0, which is KeyEvent.KEYCODE_UNKNOWN.
            default: return 0;
        }
    }

    /**
     * Reverses getMouseButton for the three values it produces. Any other value gives 0, meaning
     * no button pressed, whereas getMouseButton treats an empty state as primary; so an unknown
     * value mapped here and back comes out as the primary value.
     */
    public static int getButtonState(int mouseButton)
    {
        int buttonState = 0;

        switch (mouseButton)
        {
            case 1048576:
                buttonState = MotionEvent.BUTTON_PRIMARY;
                break;

            case 2097152:
                buttonState = MotionEvent.BUTTON_SECONDARY;
                break;

            case 4194304:
                buttonState = MotionEvent.BUTTON_TERTIARY;
                break;
        }

        return buttonState;
    }
}
