/*
 * Logs events on the game's Statistics through Player objects built from character atlases,
 * optionally bound to a freshly created profile. The tests then check where the counts land, both
 * in memory and in settings/stats.xml. Setting a VERSUS GameScreen with a tutorial habitat marks
 * play as being in a game, which the mode groups depend on. Restart tests build a second
 * Statistics on the same game and load it from disk. setUp gives each test a fresh game at the
 * splash.
 */
package com.evlanor.muzzle.util.stats;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.DefaultPlayer;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Direction;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.MeleeType;
import com.evlanor.muzzle.game.actor.projectile.DefaultProjectile;
import com.evlanor.muzzle.game.actor.projectile.ExplosionProjectile;
import com.evlanor.muzzle.game.actor.projectile.GrenadeProjectile;
import com.evlanor.muzzle.game.actor.projectile.Projectile;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.game.combat.impl.MeleeDeath;
import com.evlanor.muzzle.game.combat.impl.ProjectileDeath;
import com.evlanor.muzzle.game.habitat.impl.tutorial.TutorialHabitat;
import com.evlanor.muzzle.menu.charselect.PlayerCharacter;
import com.evlanor.muzzle.util.stats.impl.primitive.category.MapStat;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;
import java.util.TreeMap;

import static com.evlanor.muzzle.menu.charselect.PlayerCharacter.MONKEY;
import static com.evlanor.muzzle.menu.charselect.PlayerCharacter.WOLF;
import static com.evlanor.muzzle.util.stats.StatisticType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StatisticsTest {
    private HeadlessGame h;
    private Statistics stats;

    @Before
    public void setUp() {
        h = HeadlessGame.atSplash();
        stats = h.game.stats;
    }

    /**
     * Takes the last entry of allProfiles, relying on newProfile adding to the end; if newProfile
     * refuses the name, the player gets whatever profile is last.
     */
    private Player player(PlayerCharacter character, String profile) {
        Player p = new DefaultPlayer(h.game, null, h.game.assetManager.get(character.atlasLocation, TextureAtlas.class),
                character);
        if (profile != null) {
            stats.newProfile(profile);
            p.setProfile(stats.allProfiles()[stats.allProfiles().length - 1]);
        }
        return p;
    }

    /**
     * Only the player, game, habitat and mode are supplied; the null arguments are not needed to
     * put a game in progress.
     */
    private void play(Player player) {
        h.game.setScreen(new GameScreen(null, h.game, new Player[]{player}, new TutorialHabitat(h.game), null,
                GameMode.VERSUS));
    }

    private static Statistic stat(StatisticsGroup group, StatisticType type) {
        // Throws an AssertionError naming both the type and the group, so a missing statistic
        // fails with a readable message.
        for (Statistic s : group.getAll()) if (s.getType() == type) return s;
        throw new AssertionError(type + " not in " + group.getName());
    }

    /** The JUMP count of every displayed group, by label. */
    private static Map<String, String> jumps(Statistics stats) {
        // A TreeMap sorts by label, which keeps the toString compared in the restart test stable.
        Map<String, String> jumps = new TreeMap<>();
        for (StatisticsGroup group : stats.getAll()) jumps.put(group.getLabel(), stat(group, JUMP).getStringValue());
        return jumps;
    }

    /** A value as saved in settings/stats.xml, found by its element path. */
    private static String saved(String... path) {
        // Rereads the file on every call; a wrong path element makes getChildByName return null
        // and the next step throw.
        XmlReader.Element e = new XmlReader().parse(Gdx.files.local("settings/stats.xml"));
        for (String name : path) e = e.getChildByName(name);
        return e.getAttribute("value");
    }

    @Test
    public void playerEventsReachTheirCharacterAndProfileAndTheModeOnlyInAGame() {
        Player monkey = player(MONKEY, "Al");
        Player wolf = player(WOLF, null);
        // Before play, Monkey's jump counts in Global, Monkey and Al, and Wolf's in Global and
        // Wolf. After play, Monkey's next jump also counts in Versus. Totals: Global 3, Monkey 2,
        // Wolf 1, Al 2, Versus 1, Edit 0.
        stats.log(JUMP, monkey);
        stats.log(JUMP, wolf);
        // 3723000 ms is 1h 2m 3s; with the in-game 1000 ms the overall total is 1:02:04, while the
        // second group holds only the in-game second.
        stats.log(TIME_PLAYED, 3723000L);
        play(monkey);
        stats.log(JUMP, monkey);
        stats.log(TIME_PLAYED, 1000L);
        stats.save();

        assertEquals("3 2 1 2 1 0", saved("Global", "JUMP") + " " + saved("Character", "Monkey", "JUMP") + " "
                + saved("Character", "Wolf", "JUMP") + " " + saved("Profile", "Al", "JUMP") + " "
                + saved("Mode", "Versus", "JUMP") + " " + saved("Mode", "Edit", "JUMP"));
        assertEquals("1:02:04", stat(stats.getAll()[0], TIME_PLAYED).getStringValue());
        assertEquals("0:00:01", stat(stats.getAll()[1], TIME_PLAYED).getStringValue());
    }

    @Test
    public void killCausesComeFromTheVictimsMeansOfDeath() {
        Player killer = player(MONKEY, null);
        Player victim = player(WOLF, "Vic");
        TextureAtlas atlas = h.game.assetManager.get("atlases/Projectile.pack", TextureAtlas.class);
        Projectile[] shots = {new DefaultProjectile(h.game, atlas), new GrenadeProjectile(h.game, atlas),
                new ExplosionProjectile(h.game, 60, 0.5f)};
        for (Projectile shot : shots) {
            shot.setOrigin(killer);
            kill(killer, victim, new ProjectileDeath(shot, null));
        }
        // Each melee type is begun before its kill and reset afterwards, so the next kill sees no
        // melee under way.
        for (MeleeType melee : MeleeType.values()) {
            killer.getActionBuffer().beginMelee(melee);
            kill(killer, victim, new MeleeDeath(killer, new Vector2()));
            killer.getActionBuffer().resetAll(Direction.RIGHT);
        }
        // No melee under way: a head stomp.
        kill(killer, victim, new MeleeDeath(killer, new Vector2()));

        // With three projectile kinds, every melee type and the stomp, each KilledBy cause should
        // appear exactly once, on the killer's side and on the victim's.
        assertEachOnce((MapStat) stat(stats.getAll()[0], PLAYERS_KILLED));
        assertEachOnce((MapStat) stat(stats.getAll()[3], PLAYERS_KILLED_BY));
    }

    private static void assertEachOnce(MapStat map) {
        assertEquals(StatisticType.KilledBy.getAll().length, map.getKeys().size);
        for (Object key : map.getKeys()) assertEquals(key + "", "1", map.getValue(key).getStringValue());
    }

    private void kill(Player killer, Player victim, MeansOfDeath death) {
        // The kill must succeed, and setAlive afterwards lets the same victim die again on the
        // next cause.
        assertTrue(victim.kill(death));
        stats.log(PLAYERS_KILLED, killer, victim);
        stats.log(PLAYERS_KILLED_BY, victim, killer);
        victim.setAlive();
    }

    @Test
    public void renamedAndDeletedProfilesSurviveARestart() {
        // The test treats "Al Bo!", "albo", "ALBO" and "AlBo" as one name, so the duplicate create
        // and rename fail while renaming via "AlBo" succeeds. The jumps before and after play both
        // move with the profile, giving Zed=2, Cy=0 and no Del.
        Player player = player(MONKEY, "Al Bo!");
        stats.newProfile("Cy");
        stats.newProfile("Del");
        assertFalse(stats.newProfile("albo"));
        stats.log(JUMP, player);
        assertFalse(stats.renameProfile("Cy", "ALBO"));
        assertTrue(stats.renameProfile("AlBo", "Zed"));
        assertTrue(stats.deleteProfile("Del"));
        play(player);
        stats.log(JUMP, player);
        stats.save();

        Statistics restarted = new Statistics(h.game);
        restarted.load();
        assertEquals("{Edit Statistics=0, Overall Statistics=2, Profile: Cy=0, Profile: Zed=2, Versus Statistics=1}",
                jumps(restarted).toString());
    }

    @Test
    public void aRenameIsSavedByItself() {
        stats.newProfile("Al");
        assertTrue(stats.renameProfile("Al", "Bo"));

        // No save is called after the rename, yet a fresh load sees Bo, so renameProfile writes
        // the file itself.
        Statistics restarted = new Statistics(h.game);
        restarted.load();
        assertEquals("Bo", restarted.allProfiles()[0].getName());
    }
}
