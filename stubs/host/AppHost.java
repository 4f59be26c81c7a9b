// Stand-in for the Android device that hosts the app: Robolectric plays the phone. It starts the
// app the way Android would and saves a screenshot of its window; no more than the host's part.
//
//   mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dapp.uri=relay://?...] [-Dapp.seconds=5]
//
// Without app.uri it launches the manifest's launcher activity; with one, it delivers the
// client-launch URI as a VIEW intent to the activity that handles it. The main looper runs for
// app.seconds (default 5), then the window is saved as target/screenshot.png.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        String uri = System.getProperty("app.uri");
        Intent intent = uri == null
            ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
            : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
        String activityClassName = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(activityClassName).asSubclass(Activity.class), intent).setup().get();

        long endMillis = System.currentTimeMillis() + 1000 * Long.parseLong(System.getProperty("app.seconds", "5"));
        while (System.currentTimeMillis() < endMillis)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream("target/screenshot.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + activityClassName + "; screenshot: target/screenshot.png");
    }
}
