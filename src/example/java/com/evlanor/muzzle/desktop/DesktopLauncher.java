/*
 * Starts the game on the LWJGL3 desktop backend and serves as its platform parent, answering every
 * platform query with a fixed value except the music changer. main builds the launcher and the
 * game, then the music changer, and only then opens the window. The window's input is replaced so
 * that a text prompt opens a Swing dialog, and the answer is handed back to the render thread.
 */
package com.evlanor.muzzle.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.util.GdxMusicChanger;

import java.awt.EventQueue;
import javax.swing.JOptionPane;

/**
 * Desktop example: a plain host in a 960x540 window. No console hardware, no network and so no
 * purchases; text prompts are Swing dialogs, since LWJGL3 cancels every text input.
 */
public class DesktopLauncher implements MuzzleToMuzzle.MuzzleParent
{
    private MuzzleToMuzzle.MusicChanger musicChanger;

    public static void main(String[] args) {
        DesktopLauncher launcher = new DesktopLauncher();
        MuzzleToMuzzle game = new MuzzleToMuzzle(launcher);
        // Built after the game because GdxMusicChanger takes the game, which in turn takes this
        // launcher, so getMusicChanger returns null until this line has run.
        launcher.musicChanger = new GdxMusicChanger(game);

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Muzzle to Muzzle v" + MuzzleToMuzzle.VERSION);
        config.setWindowedMode((int)MuzzleToMuzzle.WIDTH, (int)MuzzleToMuzzle.HEIGHT);
        // VSync does nothing under Xvfb.
        config.setForegroundFPS(60);

        new Lwjgl3Application(game, config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public void getTextInput(TextInputListener listener, String title, String text, String hint) {
                        // invokeLater returns at once, so the render thread keeps running frames
                        // while the dialog is open on the AWT event thread.
                        EventQueue.invokeLater(() -> {
                            String input = (String)JOptionPane.showInputDialog(null, hint, title, JOptionPane.QUESTION_MESSAGE, null, null, text);
                            // The answer is posted back so the listener runs on the render thread
                            // with the rest of the game code; showInputDialog returns null when
                            // the dialog is cancelled or closed, which becomes canceled().
                            Gdx.app.postRunnable(() -> {
                                if (input == null)
                                    listener.canceled();
                                else
                                    listener.input(input);
                            });
                        });
                    }
                };
            }
        };
    }

    @Override
    public boolean isOuyaEverywhere() {
        return false;
    }

    @Override
    public void requestPurchase(MuzzleToMuzzle.DonationType type) {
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
        return false;
    }
}
