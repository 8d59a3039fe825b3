/*
 * Checks that a rain habitat's effects controller drops effects once they finish, ignores a second
 * camera rumble while one runs, and returns the camera to its start position at zoom 1. setUp
 * builds the habitat from its XML file with the weather forced to Rain. live counts the effects
 * still held by reading the controller's private effects array by reflection. A round reset keeps
 * the weather, while clearing the arena drops it and saves the weather as None.
 */
package com.evlanor.muzzle.game.habitat.impl.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.game.fx.Rumble;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

public class EffectsHabitatControllerTest {
    private HeadlessGame h;
    private Habitat habitat;
    private EffectsHabitatController fx;

    /** A Versus habitat loaded from its file, as the habitat screen does, with rain. */
    @Before
    public void setUp() {
        h = HeadlessGame.atSplash();
        XmlReader.Element doc = new XmlReader().parse(Gdx.files.internal("habitats/Habitat00.xml"));
        // Setting the attribute before construction makes the rain one of the effects counted
        // below.
        doc.setAttribute("weatherType", "Rain");
        habitat = new DefaultHabitat(h.game, doc, "Habitat00", GameMode.VERSUS);
        fx = habitat.getEffectsController();
    }

    /** Read only, to see which effects the controller still holds. */
    private int live() throws Exception {
        Field effects = EffectsHabitatController.class.getDeclaredField("effects");
        effects.setAccessible(true);
        return ((Array<?>) effects.get(fx)).size;
    }

    @Test
    public void finishedEffectsLeaveAndARumbleRunsAlone() throws Exception {
        Vector3 home = h.game.camera.position.cpy();
        fx.createObjectExplosion(new Vector2(480, 270), false, new float[]{1, 0, 0});
        fx.beginRumble(8f, 0.3f);
        for (int i = 0; i < 10; i++) habitat.update();
        // Ignored while the first runs: it would keep the shaken position as home.
        fx.beginRumble(8f, 0.3f);
        // Rain, the explosion and the first rumble; the second rumble was not added.
        assertEquals(3, live());
        for (int i = 0; i < 300; i++) habitat.update();
        // After 300 more updates the explosion and the rumble have finished and left, so only the
        // rain remains.
        assertEquals(1, live());
        assertEquals(home, h.game.camera.position);
        assertEquals(1f, h.game.camera.zoom, 0f);
    }

    @Test
    public void aRumbleKilledEarlyPutsTheCameraBackUnzoomed() {
        Vector3 home = h.game.camera.position.cpy();
        Rumble rumble = new Rumble(h.game.camera, 8f, 0.3f);
        // Six ticks of 1/60 s leave the camera shaken partway through the rumble, and kill must
        // still restore both its position and its zoom.
        for (int i = 0; i < 6; i++) rumble.tick(1 / 60f);
        rumble.kill();
        assertEquals(home, h.game.camera.position);
        assertEquals(1f, h.game.camera.zoom, 0f);
    }

    @Test
    public void weatherOutlastsARoundResetButNotAClear() throws Exception {
        fx.beginRumble(8f, 0.3f);
        habitat.update();
        // A reset in the middle of a rumble must still undo the zoom and keep only the rain.
        habitat.resetArena();
        assertEquals(1f, h.game.camera.zoom, 0f);
        assertEquals(1, live());
        assertEquals("Rain", habitat.saveToDocument().getAttribute("weatherType"));
        habitat.clearArena();
        assertEquals(0, live());
        assertEquals("None", habitat.saveToDocument().getAttribute("weatherType"));
    }
}
