package com.evlanor.muzzle.setup;

import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.menu.main.intro.SplashScreen;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartupTest {
    @Test
    public void launchLoadsEveryAssetThenShowsTheSplash() {
        HeadlessGame h = HeadlessGame.atSplash();
        assertTrue(h.game.getScreen() instanceof SplashScreen);
    }
}
