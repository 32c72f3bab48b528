package tortetia.devtab.com.tortetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.fragment.HighlightFragment;
import tortetia.devtab.com.tortetia.model.HighlightDAO;

/**
 * The start: `mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false`.
 * Robolectric is the app's host here; this runner does the host's part only: it starts the API server
 * stand-in, launches SplashScreen, allows the notification prompt, follows it to MainActivity, lets the
 * first tab load, draws the screen into target/main-screen.png and prints the titles the tab lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Runs before the server starts and before anything is launched.
        AppHost.reset();
        ApiServer server = ApiServer.start();
        try {
            MainActivity main = AppHost.launchMain();
            HighlightFragment first = AppHost.tab(main, 0, HighlightFragment.class);
            // The titles printed at the end come from highlightList, so the first tab must have
            // finished loading before the screen is drawn.
            AppHost.waitFor("the first tab's list", () -> first.adapter != null);
            // A decor view that has not been laid out has width 0, and Bitmap.createBitmap throws
            // for a width or height of 0.
            AppHost.waitFor("the screen's layout", () -> main.getWindow().getDecorView().getWidth() > 0);

            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Main screen drawn to " + png.getAbsolutePath());
            System.out.println("The first tab lists:");
            for (HighlightDAO item : first.highlightList) {
                System.out.println("  " + item.getTitle());
            }
        } finally {
            // Inside finally, so the server is stopped even when a wait or the file write throws.
            server.stop();
        }
    }
}
