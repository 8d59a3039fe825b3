/*
 * Drives the Android launcher under Robolectric, with each test building the activity through
 * launch() and then running the main looper so that work posted during start-up finishes before
 * any assertion. The tests cover the start-up wiring, donations and receipts through the facade,
 * input and activity-result dispatch, the media players behind the music changer, a configuration
 * change and shutdown on destroy. The facade's owned products and the game's static unlock flags
 * outlive a single test, so resetPurchases clears both before each one. Any test that drives the
 * lifecycle afterwards relies on launch() having stored the controller.
 */
package com.evlanor.muzzle.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.MuzzleToMuzzle.DonationType;
import com.evlanor.muzzle.MuzzleToMuzzle.PurchaseStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;

import tv.ouya.console.api.OuyaFacade;

/**
 * The Android app under Robolectric: each test starts the launcher through its real onCreate, with
 * the console SDK stand-in of stubs/ (never console hardware).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    /**
     * The owned products set on this facade decide whether each purchase or receipt in these tests
     * succeeds.
     */
    private final OuyaFacade facade = OuyaFacade.getInstance();
    /**
     * Kept after launch so that tests can drive the same activity through a configuration change
     * or through pause, stop and destroy.
     */
    private ActivityController<AndroidLauncher> controller;

    @Before
    public void resetPurchases() {
        // Static fields keep their values between tests in the same JVM, so both unlock flags must
        // return to false here.
        MuzzleToMuzzle.BEER_UNLOCKED = MuzzleToMuzzle.PIZZA_UNLOCKED = false;
        // Called with no arguments, it leaves nothing owned, so the first request in donate()
        // fails.
        facade.setOwnedProducts();
    }

    private AndroidLauncher launch() {
        // setup() runs the whole start-up sequence, so onCreate has already run when this returns.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // A zero-length idle runs the tasks already posted to the paused main looper without
        // moving its clock forward.
        idleFor(0);
        return controller.get();
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due, so 0
     * flushes pending work and larger values let playback time pass.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    @Test
    public void start() {
        AndroidLauncher launcher = launch();
        MuzzleToMuzzle game = (MuzzleToMuzzle) launcher.getApplicationListener();

        assertTrue(launcher.getMusicChanger() instanceof AndroidMusicChanger);
        assertSame(launcher.getMusicChanger(), game.getMusicChanger());
        // No application key is loaded in this environment: the returned array is empty.
        assertEquals(0, launcher.loadApplicationKey().length);
        SurfaceView view = (SurfaceView) ((AndroidGraphics) launcher.getGraphics()).getView();
        // Shows that the launcher asked the surface holder for a 32-bit RGBA format.
        assertEquals(PixelFormat.RGBA_8888, ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getRequestedFormat());
    }

    @Test
    public void donate() {
        AndroidLauncher launcher = launch();
        MuzzleToMuzzle game = (MuzzleToMuzzle) launcher.getApplicationListener();
        // Indexed by DonationType.ordinal(), so this order must match the enum's order.
        String[] products = {"Beer", "Pizza", "BeerNPizza"};

        // Each type runs the same cycle: with nothing owned, the request goes from PURCHASING to
        // FAILURE once the looper runs; with the product owned, it ends in SUCCESS. For example,
        // the third type unlocks both flags, because it is neither PIZZA nor BEER.
        for (DonationType type : DonationType.values()) {
            assertTrue(game.requestPurchase(type));
            assertEquals(PurchaseStatus.PURCHASING, game.getPurchaseStatus());
            idleFor(0);
            assertEquals(PurchaseStatus.FAILURE, game.getPurchaseStatus());

            facade.setOwnedProducts(products[type.ordinal()]);
            assertTrue(game.requestPurchase(type));
            idleFor(0);
            assertEquals(PurchaseStatus.SUCCESS, game.getPurchaseStatus());
            assertEquals(type != DonationType.PIZZA, MuzzleToMuzzle.BEER_UNLOCKED);
            assertEquals(type != DonationType.BEER, MuzzleToMuzzle.PIZZA_UNLOCKED);
            // After a successful purchase, the same type is refused at once.
            assertFalse(game.requestPurchase(type));
            // Called within the loop so that the next type starts with no flags set and nothing
            // owned.
            resetPurchases();
        }

        // With no active network, a request is refused before it reaches the facade.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(game.requestPurchase(DonationType.BEER));
    }

    /**
     * Receipts are only requested on console hardware; the test then makes the request that
     * onCreate makes there.
     */
    @Test
    public void restoreOnlyOnConsoleHardware() {
        facade.setOwnedProducts("Pizza");
        AndroidLauncher launcher = launch();
        assertFalse(MuzzleToMuzzle.PIZZA_UNLOCKED);

        // The receipt list goes to the launcher's own listener, so an owned "Pizza" sets only the
        // pizza flag.
        facade.requestReceipts(launcher, launcher.receiptListListener);
        idleFor(0);
        assertTrue(MuzzleToMuzzle.PIZZA_UNLOCKED);
        assertFalse(MuzzleToMuzzle.BEER_UNLOCKED);
    }

    @Test
    public void inputAndActivityResultGoToDefaultDispatch() {
        AndroidLauncher launcher = launch();
        List<Object> received = new ArrayList<>();
        // Each listener records what it receives, so the list shows both which events arrived and
        // the order they arrived in.
        launcher.getInput().addKeyListener((view, keyCode, event) -> received.add(event));
        launcher.getInput().addGenericMotionListener((view, event) -> received.add(event));
        launcher.addAndroidEventListener((requestCode, resultCode, data) -> received.add(requestCode));
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        motion.setSource(InputDevice.SOURCE_JOYSTICK);

        launcher.dispatchKeyEvent(key);
        launcher.dispatchGenericMotionEvent(motion);
        launcher.onActivityResult(7, Activity.RESULT_OK, null);
        // Equality with exactly these three entries shows that each event reached its listener
        // once, in dispatch order, and that the request code 7 came through unchanged.
        assertEquals(List.of(key, motion, 7), received);
    }

    @Test
    public void music() {
        List<MediaPlayer> players = new ArrayList<>();
        MuzzleToMuzzle.MusicChanger music = launchWithMusic(players);

        // A looped track: after 100 ms, player 0 is playing and player 1 is prepared as the next
        // one. The volume then applies to both players, and a stop leaves player 0 paused at
        // position 0.
        music.changeMusic("sound/music/TitleScreen.ogg", true, 0.5f);
        idleFor(100);
        assertEquals(State.STARTED, state(players.get(0)));
        assertEquals(State.PREPARED, state(players.get(1)));
        music.pauseMusic();
        assertEquals(State.PAUSED, state(players.get(0)));
        music.playMusic();
        assertEquals(State.STARTED, state(players.get(0)));
        music.setMusicVolume(0.2f);
        assertEquals(0.2f, shadowOf(players.get(0)).getLeftVolume(), 0);
        assertEquals(0.2f, shadowOf(players.get(1)).getRightVolume(), 0);
        music.stopMusic();
        idleFor(0);
        assertEquals(State.PAUSED, state(players.get(0)));
        assertEquals(0, players.get(0).getCurrentPosition());

        music.changeMusic("sound/music/TitleScreen.ogg", true, 0.2f);
        // With a 1000 ms track, 1100 ms passes its end. Player 0 is then released, and a third
        // player has been created.
        idleFor(1100); // played to the end: released, and the loop prepares another player
        assertEquals(State.END, state(players.get(0)));
        assertEquals(3, players.size());

        // Changing to another track releases players 1 and 2, and the two new players (3 and 4)
        // reach PREPARED.
        music.changeMusic("sound/music/IntroScreen.ogg", false, 1);
        idleFor(100);
        assertEquals(State.END, state(players.get(1)));
        assertEquals(State.END, state(players.get(2)));
        assertEquals(State.PREPARED, state(players.get(3)));
        assertEquals(State.PREPARED, state(players.get(4)));
    }

    /** Launches with one-second tracks, collecting each media player the music creates. */
    private MuzzleToMuzzle.MusicChanger launchWithMusic(List<MediaPlayer> players) {
        // Set before launch, so that every player the music changer creates is added in creation
        // order and the tests can address players by index.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every source reports a 1000 ms duration and a 10 ms preparation delay, so a 100 ms idle
        // is enough for any player to become prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 10));
        return launch().getMusicChanger();
    }

    @Test
    public void musicTurnedDownAndChangedWhileStillPreparing() {
        List<MediaPlayer> players = new ArrayList<>();
        MuzzleToMuzzle.MusicChanger music = launchWithMusic(players);

        music.changeMusic("sound/music/TitleScreen.ogg", true, 0.5f);
        // A volume change that arrives before preparation ends still reaches the first player at
        // once.
        music.setMusicVolume(0.2f);
        assertEquals(0.2f, shadowOf(players.get(0)).getLeftVolume(), 0);
        // A second track change before the first track is prepared releases player 0, and the
        // player at index 1 is the one that starts.
        music.changeMusic("sound/music/IntroScreen.ogg", true, 0.5f);
        idleFor(100);
        assertEquals(State.END, state(players.get(0)));
        assertEquals(State.STARTED, state(players.get(1)));
    }

    @Test
    public void aControllerConnectingKeepsTheActivityAndItsGame() {
        AndroidLauncher launcher = launch();
        Object game = launcher.getApplicationListener();
        // Copies the current configuration and changes only the keyboard and navigation fields,
        // which are the fields a connecting controller changes.
        Configuration changed = new Configuration(launcher.getResources().getConfiguration());
        changed.keyboard = Configuration.KEYBOARD_QWERTY;
        changed.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
        changed.navigation = Configuration.NAVIGATION_DPAD;
        controller.configurationChange(changed);

        // Robolectric recreates the activity on a configuration change unless the activity handles
        // that change itself. The same activity and game instance afterwards show that it handled
        // the change.
        assertSame(launcher, controller.get());
        assertSame(game, controller.get().getApplicationListener());
    }

    @Test
    public void destroyShutsTheFacadeDown() {
        facade.setOwnedProducts("Beer");
        AndroidLauncher launcher = launch();
        // After destroy, a request for a product that is owned still ends in FAILURE, which shows
        // the facade was shut down.
        controller.pause().stop().destroy();

        launcher.requestPurchase(DonationType.BEER);
        idleFor(0);
        assertEquals(PurchaseStatus.FAILURE, launcher.getPurchaseStatus());
    }
}
