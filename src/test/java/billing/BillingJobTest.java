/*
 * Opens the number match game twice and checks that the no-ads setting is off before
 * BillingManager.grantPurchase records "noads" and on after it. tearDown stops the per-instance
 * GameServer, empties BillingManager's static owned list through reflection so no purchase carries
 * into later tests, and clears the SDK's initialized flag.
 */
package billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.brain.num.match.NumberMatchActivity;
import com.weltalia.together.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import app.imagezoom.GameSettings;
import server.GameServer;

/** The "noads" purchase stays unpaid on the billing stand-in until the test itself buys it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class BillingJobTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server, and
     * tearDown stops it.
     */
    private final GameServer gameServer = GameServer.start();

    /**
     * The constructor exists only to declare the checked IOException that the field initializer's
     * GameServer.start() can throw.
     */
    public BillingJobTest() throws java.io.IOException {
    }

    @After
    public void tearDown() throws Exception {
        gameServer.stop();
        ((List<?>) field("owned")).clear();
        com.app.sdk.AppSdk.initialized.set(false);
    }

    /**
     * Passing null to Field.get works because the field read is static; setAccessible lets it
     * reach a private field.
     */
    private static Object field(String name) throws Exception {
        java.lang.reflect.Field f = BillingManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void openGame() {
        // setup() takes the activity to resumed, and the pause-stop-destroy chain below ends it,
        // so each call runs a fresh activity.
        ActivityController<NumberMatchActivity> game = Robolectric.buildActivity(NumberMatchActivity.class).setup();
        Screens.idle(500);
        game.pause().stop().destroy();
    }

    @Test
    public void noadsIsUnpaidUntilBoughtThenRemovesAds() {
        // Set before the first opening so both runs start with the tutorial flag off.
        GameSettings.INSTANCE.setCanShowTutorial(false);
        openGame();
        assertFalse(GameSettings.INSTANCE.isNoAds());

        BillingManager.grantPurchase("noads");
        openGame();
        assertTrue(GameSettings.INSTANCE.isNoAds());
    }
}
