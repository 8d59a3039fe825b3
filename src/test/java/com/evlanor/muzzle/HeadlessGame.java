/*
 * Runs the real game in tests with no window or GPU. boot sets up a mocked GL20 and a spied
 * Graphics once per JVM, the constructor installs a mocked Input and creates the game, and the
 * test thread then calls frame for each step. Each key press goes both to the processor the game
 * registered and into held and justPressed, which the mocked Input reads back; justPressed is
 * emptied after every frame. Text prompts are answered from textAnswers, and the parent queries
 * read public fields that a test may set.
 */
package com.evlanor.muzzle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.evlanor.muzzle.setup.InitialSetupScreen;
import com.evlanor.muzzle.util.GdxMusicChanger;

import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

/**
 * Test host for the real game on libGDX's headless backend: a Mockito GL20, frames of exactly
 * 1/60 s driven by the test thread, and keys both as events (to the game's InputProcessor) and as
 * polled state. The working directory is target/run, a copy of the assets (see pom.xml).
 */
public class HeadlessGame implements MuzzleToMuzzle.MuzzleParent {

    /**
     * Static, so every HeadlessGame in the JVM shares one backend and one mocked GL.
     */
    private static boolean booted;

    public final MuzzleToMuzzle game = new MuzzleToMuzzle(this);
    public final Set<Integer> held = new HashSet<>();
    /**
     * Emptied at the end of each frame, so isKeyJustPressed is true only during the frame after
     * down.
     */
    private final Set<Integer> justPressed = new HashSet<>();
    /** Answers for Gdx.input.getTextInput, in order; null cancels. An empty queue cancels too. */
    public final ArrayDeque<String> textAnswers = new ArrayDeque<>();
    /**
     * Captured from setInputProcessor; key events go nowhere while it is null.
     */
    public InputProcessor processor;
    public boolean network = true;
    public MuzzleToMuzzle.DonationType requested;
    private GdxMusicChanger musicChanger;

    /** Boots the headless backend once per JVM, wipes local files and starts a new game at its first screen. */
    public HeadlessGame() {
        this(true);
    }

    /** With wipe false, starts on the local files an earlier game left, as a restart does. */
    public HeadlessGame(boolean wipe) {
        boot();
        if (wipe) {
            Gdx.files.local("settings").deleteDirectory();
            Gdx.files.local("userHabitats").deleteDirectory();
        }
        Gdx.input = input();
        musicChanger = new GdxMusicChanger(game);
        game.create();
        game.resize(960, 540);
    }

    /** Starts a game and renders until loading, which runs on a thread, is over and the splash screen shows. */
    public static HeadlessGame atSplash() {
        // Loading finishes on another thread, so frames, and the runnables posted in them, keep
        // running until the screen changes; there is no frame limit here.
        HeadlessGame h = new HeadlessGame();
        while (h.game.getScreen() instanceof InitialSetupScreen) h.frame();
        return h;
    }

    private static void boot() {
        if (booted) return;
        GL20 gl = mock(GL20.class);
        // Nonzero handles make the creation of shaders, programs, textures and buffers look
        // successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        when(gl.glGenBuffer()).thenReturn(1);
        when(gl.glGenFramebuffer()).thenReturn(1);
        when(gl.glGenRenderbuffer()).thenReturn(1);
        // Every framebuffer reports itself complete.
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        when(gl.glGetString(anyInt())).thenReturn("mock");
        // Every shader query answers 1, so compile checks pass.
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(i -> {
            int p = i.getArgument(1);
            ((IntBuffer) i.getArgument(2)).put(0, p == GL20.GL_ACTIVE_ATTRIBUTES || p == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        // Any integer query at start-up gets a value instead of an empty buffer.
        doAnswer(i -> { ((IntBuffer) i.getArgument(1)).put(0, 4096); return null; })
                .when(gl).glGetIntegerv(anyInt(), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;

        HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
        // A negative interval stops the backend from calling render, so frames come only from
        // frame().
        cfg.renderInterval = -1f;
        // The backend's constructor sets Gdx.app, Gdx.files and Gdx.graphics, which stay set after
        // its loop ends; the wait for the adapter's dispose gives up after ten seconds without
        // failing, since await's result is ignored.
        CountDownLatch ended = new CountDownLatch(1);
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void dispose() {
                ended.countDown();
            }
        }, cfg);
        try {
            ended.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The spy makes every frame report exactly 1/60 s and a 960x540 screen, however much real
        // time passes.
        Graphics g = spy(Gdx.graphics);
        doReturn(1 / 60f).when(g).getDeltaTime();
        doReturn(960).when(g).getWidth();
        doReturn(540).when(g).getHeight();
        doReturn(960).when(g).getBackBufferWidth();
        doReturn(540).when(g).getBackBufferHeight();
        Gdx.graphics = g;
        booted = true;
    }

    private Input input() {
        Input in = mock(Input.class);
        // Stores the processor the game registers so that down and up can call it.
        doAnswer(i -> { processor = i.getArgument(0); return null; }).when(in).setInputProcessor(any());
        when(in.getInputProcessor()).thenAnswer(i -> processor);
        when(in.isKeyPressed(anyInt())).thenAnswer(i -> held.contains(i.<Integer>getArgument(0)));
        when(in.isKeyJustPressed(anyInt())).thenAnswer(i -> justPressed.contains(i.<Integer>getArgument(0)));
        doAnswer(i -> {
            Input.TextInputListener listener = i.getArgument(0);
            // poll returns null on an empty queue, so running out of answers cancels just as a
            // queued null does; the listener is called at once, on the calling thread.
            String text = textAnswers.poll();
            if (text == null) listener.canceled();
            else listener.input(text);
            return null;
        }).when(in).getTextInput(any(Input.TextInputListener.class), anyString(), anyString(), anyString());
        return in;
    }

    /** One frame: posted runnables, then the game's render. */
    public void frame() {
        ((HeadlessApplication) Gdx.app).executeRunnables();
        game.render();
        // Cleared after render, so a key counts as just pressed for exactly one frame.
        justPressed.clear();
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    /** Presses a key for one frame and releases it for the next. */
    public void press(int key) {
        // The key is released only after one frame, so the game sees it held for one frame and
        // released on the next.
        down(key);
        frame();
        up(key);
        frame();
    }

    public void down(int key) {
        held.add(key);
        justPressed.add(key);
        // The event is sent at once, between frames, before the next render reads the polled
        // state.
        if (processor != null) processor.keyDown(key);
    }

    public void up(int key) {
        held.remove(key);
        if (processor != null) processor.keyUp(key);
    }

    /** Renders until the screen is of the given class, failing after a minute of game time. */
    public <T extends Screen> T until(Class<T> screen) {
        // 3600 frames of 1/60 s make one minute of game time.
        for (int i = 0; i < 3600 && !screen.isInstance(game.getScreen()); i++) frame();
        if (!screen.isInstance(game.getScreen()))
            throw new AssertionError("expected " + screen.getSimpleName() + ", still " + game.getScreen());
        return screen.cast(game.getScreen());
    }

    @Override
    public boolean isOuyaEverywhere() {
        return false;
    }

    @Override
    public void requestPurchase(MuzzleToMuzzle.DonationType type) {
        // Records the last request for a test to check; nothing is bought.
        requested = type;
    }

    @Override
    public MuzzleToMuzzle.PurchaseStatus getPurchaseStatus() {
        return MuzzleToMuzzle.PurchaseStatus.IDLE;
    }

    @Override
    public MuzzleToMuzzle.MusicChanger getMusicChanger() {
        return musicChanger;
    }

    @Override
    public boolean isNetworkConnected() {
        // A test sets network to false to run the game offline.
        return network;
    }
}
