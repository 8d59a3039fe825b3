/*
 * Root libGDX game object that owns the shared drawing resources (sprite batch, shape renderer,
 * fonts, cameras) and game services, and hands every platform-dependent task (music, donation
 * purchases, network state, hardware detection) to the MuzzleParent given by the launcher. create
 * builds these in a fixed order: settings are read before SetOverscan because the cameras are
 * sized from the overscan values, and only then is the first screen shown. The static donation
 * flags are written by the platform's purchase callbacks and read by requestPurchase to refuse
 * items that are already owned; dispose frees what create allocated.
 */
package com.evlanor.muzzle;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.evlanor.muzzle.controls.UniversalRemote;
import com.evlanor.muzzle.setup.InitialSetupScreen;
import com.evlanor.muzzle.util.Settings;
import com.evlanor.muzzle.util.stats.Statistics;
import com.evlanor.muzzle.util.tips.Tips;

import java.util.Random;

public class MuzzleToMuzzle extends Game {

    public static final boolean DEBUG = false;
    public static final String VERSION = "1.0.5";

    public static final float WIDTH = 960;
    public static final float HEIGHT = 540;
    /**
     * Side of one grid cell in world units; 960 / 30 and 540 / 30 give the grid limits below.
     */
    public static final float TILE_SIZE = 30f;
    public static final float MAX_GRIDX = WIDTH / TILE_SIZE;    //32
    public static final float MAX_GRIDY = HEIGHT / TILE_SIZE;   //18
    public static final boolean ARCADE_ENABLED = false;
    /**
     * One generator shared by the whole game; no seed is given, so sequences differ from run to
     * run.
     */
    public static final Random RANDOM = new Random();

    private final MuzzleParent parent;

    public AssetManager assetManager;
    public SpriteBatch batch;
    public OrthographicCamera camera;
    public OrthographicCamera screenshotCamera;
    public BitmapFont font;
    public BitmapFont muzzleFont;
    public BitmapFont muzzleFontSmall;
    public BitmapFont menuFont;
    public ShapeRenderer shapeRenderer;

    public Statistics stats;
    public Settings settings;
    public Tips tips;
    public final UniversalRemote universalRemote;

    public MuzzleToMuzzle(MuzzleParent parent) {
        this.parent = parent;
        universalRemote = new UniversalRemote(this);
    }

    public enum DonationType {
        BEER, PIZZA, BEERNPIZZA
    }

    /**
     * Process-wide flags, false until a purchase or a restored receipt sets them through the
     * platform launcher.
     */
    public static boolean BEER_UNLOCKED = false;
    public static boolean PIZZA_UNLOCKED = false;

    public MusicChanger getMusicChanger() {
        return parent.getMusicChanger();
    }

    public boolean isOuyaEverywhere() {
        return parent.isOuyaEverywhere();
    }


    /**
     * Returns true only when the request was handed to the parent, not when it succeeded; the
     * outcome is polled later through getPurchaseStatus. Example: with beer owned and pizza not,
     * PIZZA is forwarded, while BEER and BEERNPIZZA return false.
     */
    public boolean requestPurchase(DonationType type) {

        if(!parent.isNetworkConnected()) {
            return false;
        }

        if(type == DonationType.BEER && BEER_UNLOCKED)
            return false;
        if(type == DonationType.PIZZA && PIZZA_UNLOCKED)
            return false;
        // The bundle is refused if either single item is already owned.
        if(type == DonationType.BEERNPIZZA && (BEER_UNLOCKED||PIZZA_UNLOCKED))
            return false;
        if(parent != null) {
            parent.requestPurchase(type);
            return true;
        }

        return false;
    }

    public interface MusicChanger
    {
        void pauseMusic();
        void playMusic();
        void stopMusic();
        void changeMusic(String trackName, boolean startPlaying, float volume);
        void setMusicVolume(float volume);
    }

    /**
     * Implemented by the platform launcher; every platform-specific call the game makes goes
     * through this interface.
     */
    public interface MuzzleParent
    {
        boolean isOuyaEverywhere();
        void requestPurchase(DonationType type);
        PurchaseStatus getPurchaseStatus();
        MusicChanger getMusicChanger();
        boolean isNetworkConnected();
    }
    public PurchaseStatus getPurchaseStatus() {
        return parent.getPurchaseStatus();
    }

    public enum PurchaseStatus {
        IDLE, PURCHASING, SUCCESS, FAILURE
    }

    public boolean isNetworkConnected() {
        return parent.isNetworkConnected();
    }

    @Override
    public void create() {

        Gdx.graphics.setTitle("Muzzle to Muzzle v" + VERSION);

        System.out.println("Ouya Everywhere: " + parent.isOuyaEverywhere());

        Gdx.graphics.setVSync(true);

        // On hardware not reported as supported by the parent, the window is sized to the 960x540
        // world.
        if(!parent.isOuyaEverywhere())
            Gdx.graphics.setWindowedMode((int)WIDTH, (int)HEIGHT);

        assetManager = new AssetManager();
        batch = new SpriteBatch();

        stats = new Statistics(this);
        stats.load();

        tips = new Tips();

        batch.enableBlending();

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);

        font = new BitmapFont();
        menuFont = new BitmapFont(Gdx.files.internal("fonts/MuzzleStandard.fnt"), false);

        muzzleFont = new BitmapFont(Gdx.files.internal("fonts/UnibodyHeading.fnt"), false);
        muzzleFont.setColor(256,256,256,256);

        muzzleFontSmall = new BitmapFont(Gdx.files.internal("fonts/UnibodyContent.fnt"), false);
        muzzleFontSmall.setColor(256,256,256,256);

        camera = new OrthographicCamera();
        screenshotCamera = new OrthographicCamera();

        // Settings must be read and the camera created before SetOverscan, which reads the
        // overscan compensation values.
        settings = new Settings(this);
        settings.readSettings();

        SetOverscan();


        this.setScreen(new InitialSetupScreen(this));
    }

    /**
     * Widens the main camera by the compensation amounts and shifts it back by half, so the
     * 960x540 world sits centred with an equal margin on each side. Example: OVERSCAN_COMP_X = 40
     * gives a viewport 1000 wide centred at x = 480, showing x from -20 to 980. The screenshot
     * camera always keeps the exact world size. Call again after the overscan values change, since
     * the cameras are only updated here.
     */
    public void SetOverscan()
    {
        camera.setToOrtho(false, WIDTH + settings.OVERSCAN_COMP_X, HEIGHT + settings.OVERSCAN_COMP_Y);
        camera.translate(-settings.OVERSCAN_COMP_X / 2, -settings.OVERSCAN_COMP_Y / 2);
        camera.update();

        screenshotCamera.setToOrtho(false, WIDTH, HEIGHT);
        screenshotCamera.update();
    }

    @Override
    public void render() {
        super.render();
    }

    @Override
    public void dispose() { //unloads assets
        assetManager.dispose();
        batch.dispose();
        font.dispose();
        menuFont.dispose();
        muzzleFont.dispose();
        muzzleFontSmall.dispose();
        shapeRenderer.dispose();
    }

}
