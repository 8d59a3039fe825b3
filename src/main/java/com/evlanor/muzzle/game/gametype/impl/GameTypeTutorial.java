/*
 * Walks the first player through a fixed sequence of eleven control objectives (indices 0 to 10),
 * then ends the single tutorial round. Each frame, update checks the active objective against
 * player 0's action buffer and advances currentObjective when it is met. Some objectives need one
 * action; others need a hold timed in currentObjectiveDelta. render reads the same index to draw
 * that objective's text and button icons. resetRound rewinds the sequence to index 0, and the
 * button sprites are built once in the constructor from player 0's controller.
 */
package com.evlanor.muzzle.game.gametype.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.gametype.AbstractGameType;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.GameTypeFactory;
import com.evlanor.muzzle.game.habitat.Habitat;

/**
 * Only players[0] drives the objectives and the button icons; any other players are only revived
 * and respawned in resetRound.
 */
public class GameTypeTutorial extends AbstractGameType implements GameType {

    /** Flag that tracks if round over (i.e. tutorial completed) */
    private boolean roundOver = false;

    /**
     * Index of the active objective, 0 to 10. It becomes 11 once the last objective is met; update
     * then matches no objective and render shows the completion message.
     */
    private int currentObjective = 0;
    /**
     * Seconds of holding counted toward the timed objectives. It is cleared on every advance but
     * not when the player lets go, so separate holds add up: 0.5s, a release, then 0.7s completes
     * the 1.2s move objective.
     */
    private float currentObjectiveDelta = 0;

    /**
     * Played once per completed objective at the SFX volume from the game settings.
     */
    private final Sound confirmBleep;

    // Sprites for button prompts
    private final Sprite buttonGreen;
    private final Sprite buttonBlue;
    private final Sprite buttonYellow;
    private final Sprite buttonL2;
    private final Sprite buttonR1;
    private final Sprite buttonR2;
    private final Sprite buttonLeft;
    private final Sprite buttonRight;
    private final Sprite buttonUp;
    private final Sprite buttonDown;

    /**
     * Constructor
     * @param game
     * @param players
     * @param habitat
     */
    public GameTypeTutorial(MuzzleToMuzzle game, Player[] players, Habitat habitat) {
        super(game, players, habitat);
        // configure is empty, so these three limits stay fixed for the tutorial.
        this.maxScore = 0;
        this.maxRounds = 1;
        this.maxRoundTime = 0;

        // Load sound assets
        confirmBleep = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);

        // Buttons (looked up by controller key code)
        TextureAtlas uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);

        // Each prompt sprite passes a numeric code, with player 0's controller and the PLAY
        // context, to universalRemote to get a region name in the menu UI atlas. The icon
        // therefore matches that controller. An empty players array fails here with an index
        // error.
        buttonGreen = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        96)));
        // Doubles the drawn size only: in libGDX, getWidth and getHeight still return the unscaled
        // size, and the render methods position icons by that size.
        buttonGreen.setScale(2.0f);

        buttonBlue = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        99)));
        buttonBlue.setScale(2.0f);

        buttonYellow = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        100)));
        buttonYellow.setScale(2.0f);

        buttonL2 = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        102)));
        buttonL2.setScale(2.0f);

        buttonR1 = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        105)));
        buttonR1.setScale(2.0f);

        buttonR2 = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        103)));
        buttonR2.setScale(2.0f);

        buttonLeft = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        21)));
        buttonLeft.setScale(2.0f);

        buttonRight = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        22)));
        buttonRight.setScale(2.0f);

        buttonUp = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        19)));
        buttonUp.setScale(2.0f);

        buttonDown = new Sprite(uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(
                        ControlContext.PLAY, players[0].getController(),
                        20)));
        buttonDown.setScale(2.0f);
    }

    /**
     * Does nothing, the tutorial's settings are fixed
     */
    @Override
    public void configure(int maxScore, int maxRounds, int maxRoundTime) {
    }

    /**
     * @return type
     */
    @Override
    public GameTypeFactory.Type getType() {
        return GameTypeFactory.Type.KING;
    }

    /**
     * Performs game logic for the tutorial. Checks if the current objective is met.
     */
    @Override
    public void update() {
        // A dead player is respawned on the spot so the current objective can be retried; progress
        // in currentObjective is kept.
        if(players[0].isDead()) {
            habitat.resetPlayersAtSpawn(true);
        }

        // Runs every frame before the objective check, whatever objective is active.
        players[0].getActionBuffer().resetGrenades();

        // Only the active objective is checked, so at most one objective can advance per frame.
        // Index 11 or above matches no branch.
        if (currentObjective == 0) {
            updateMoveObjective();
        } else if (currentObjective == 1) {
            updateJumpObjective();
        } else if (currentObjective == 2) {
            updateDashObjective();
        } else if (currentObjective == 3) {
            updateAimObjective();
        } else if (currentObjective == 4) {
            updateFireObjective();
        } else if (currentObjective == 5) {
            updateGrenadeObjective();
        } else if (currentObjective == 6) {
            updateHorzMeleeObjective();
        } else if (currentObjective == 7) {
            updateVertMeleeObjective();
        } else if (currentObjective == 8) {
            updateAerialMeleeObjective();
        } else if (currentObjective == 9) {
            updateCoverObjective();
        } else if (currentObjective == 10) {
            updateDuckObjective();
        }
    }

    /**
     * Timed objective: the move input must be held for a total of 1.2 seconds.
     */
    private void updateMoveObjective() {
        if(players[0].getActionBuffer().isMoving()) {
            // At 60 fps each delta is about 0.0167s, so roughly 72 frames of moving complete this
            // objective.
            currentObjectiveDelta += Gdx.graphics.getDeltaTime();

            // Uses >=, while the other timed objectives use a strict >.
            if (currentObjectiveDelta >= 1.2f) {
                currentObjective++;
                currentObjectiveDelta = 0;
                confirmBleep.play(game.settings.SFX_VOLUME);
            }
        }
    }

    /**
     * One-shot objective: it advances on the first frame the buffer reports a jump. Clearing the
     * delta lets the next timed objective start from zero.
     */
    private void updateJumpObjective() {
        if(players[0].getActionBuffer().justJumped()) {
            currentObjective++;
            currentObjectiveDelta = 0;
            confirmBleep.play(game.settings.SFX_VOLUME);
        }
    }

    private void updateDashObjective() {
        if(players[0].getActionBuffer().justRolled()) {
            currentObjective++;
            currentObjectiveDelta = 0;
            confirmBleep.play(game.settings.SFX_VOLUME);
        }
    }

    /**
     * Timed objective: aiming must total more than 0.8 seconds.
     */
    private void updateAimObjective() {
        if(players[0].getActionBuffer().isAiming()) {
            currentObjectiveDelta += Gdx.graphics.getDeltaTime();

            if (currentObjectiveDelta > 0.8f) {
                currentObjective++;
                currentObjectiveDelta = 0;
                confirmBleep.play(game.settings.SFX_VOLUME);
            }
        }
    }

    private void updateFireObjective() {
        if(players[0].getActionBuffer().isFiring()) {
            currentObjective++;
            currentObjectiveDelta = 0;
            confirmBleep.play(game.settings.SFX_VOLUME);
        }
    }

    private void updateGrenadeObjective() {
        if(players[0].getActionBuffer().isThrowingGrenade()) {
            currentObjective++;
            currentObjectiveDelta = 0;
            confirmBleep.play(game.settings.SFX_VOLUME);
        }
    }

    private void updateHorzMeleeObjective() {
        // The melee must also be of the horizontal type, so a vertical or aerial melee during this
        // objective does not count.
        if(players[0].getActionBuffer().justMeleed() &&
                (players[0].getActionBuffer().getMeleeType() ==
                        PlayerActionBuffer.MeleeType.HORZ)) {
            currentObjective++;
            currentObjectiveDelta = 0;
            confirmBleep.play(game.settings.SFX_VOLUME);
        }
    }

    private void updateVertMeleeObjective() {
        if(players[0].getActionBuffer().justMeleed() &&
                (players[0].getActionBuffer().getMeleeType() ==
                        PlayerActionBuffer.MeleeType.VERT)) {
            currentObjective++;
            currentObjectiveDelta = 0;
            confirmBleep.play(game.settings.SFX_VOLUME);
        }
    }

    private void updateAerialMeleeObjective() {
        if(players[0].getActionBuffer().justMeleed() &&
                (players[0].getActionBuffer().getMeleeType() ==
                        PlayerActionBuffer.MeleeType.AERIAL)) {
            currentObjective++;
            currentObjectiveDelta = 0;
            confirmBleep.play(game.settings.SFX_VOLUME);
        }
    }

    /**
     * Timed objective: the player must be behind cover and aiming in the same frame. Time spent
     * meeting only one condition is not counted.
     */
    private void updateCoverObjective() {
        if(players[0].getActionBuffer().isBehindCover() &&
                players[0].getActionBuffer().isAiming()) {
            currentObjectiveDelta += Gdx.graphics.getDeltaTime();

            if (currentObjectiveDelta > 1f) {
                currentObjective++;
                currentObjectiveDelta = 0;
                confirmBleep.play(game.settings.SFX_VOLUME);
            }
        }
    }

    /**
     * Last objective: after more than one second of crouching it sets roundOver, and
     * currentObjective moves past the end.
     */
    private void updateDuckObjective() {
        if(players[0].getActionBuffer().isCrouching()) {
            currentObjectiveDelta += Gdx.graphics.getDeltaTime();

            if (currentObjectiveDelta > 1f) {
                currentObjective++;
                currentObjectiveDelta = 0;
                // Only this objective ends the round; no other path sets roundOver to true.
                roundOver = true;
                confirmBleep.play(game.settings.SFX_VOLUME);
            }
        }
    }

    /**
     * Does nothing, since there's no score to process for the tutorial
     */
    @Override
    public void finalUpdate() {
    }

    /** @return flag for round over */
    @Override
    public boolean roundOver() {
        return roundOver;
    }

    /**
     * Returning false from this and the three overrides below turns off the round-over scores,
     * round announcements, game-over screen and critter select for the tutorial.
     */
    @Override
    public boolean showScoresAtRoundOver() {
        return false;
    }

    @Override
    public boolean announceRounds() {
        return false;
    }

    @Override
    public boolean showGameOverScreen() {
        return false;
    }

    @Override
    public boolean showCritterSelect() {
        return false;
    }

    /**
     * Reset round by restarting the objectives, reviving players
     * and putting them back at spawn points
     */
    @Override
    public void resetRound() {
        // Sets up a replay from the first objective: the round flag, timers and objective progress
        // are all cleared.
        roundOver = false;
        roundStartTime = System.currentTimeMillis();
        roundElapsedTime = 0;
        round++;

        currentObjective = 0;
        currentObjectiveDelta = 0;

        // Revive players
        for(Player player : players) {
            // Every player is revived before being moved back to spawn.
            player.setAlive();
        }

        // Reset player positions
        habitat.resetPlayersAtSpawn(false);
    }

    /**
     * Renders the prompt for the current objective
     */
    @Override
    public void render() {

        // Uses the same index as update. Any value outside 0 to 10, including 11 after completion,
        // draws the completion message.
        if (currentObjective == 0) {
            renderMoveObjective();
        } else if (currentObjective == 1) {
            renderJumpObjective();
        } else if (currentObjective == 2) {
            renderDashObjective();
        } else if (currentObjective == 3) {
            renderAimObjective();
        } else if (currentObjective == 4) {
            renderFireObjective();
        } else if (currentObjective == 5) {
            renderGrenadeObjective();
        } else if (currentObjective == 6) {
            renderHorzMeleeObjective();
        } else if (currentObjective == 7) {
            renderVertMeleeObjective();
        } else if (currentObjective == 8) {
            renderAerialMeleeObjective();
        } else if (currentObjective == 9) {
            renderCoverObjective();
        } else if (currentObjective == 10) {
            renderDuckObjective();
        } else {
            renderCompleteObjective();
        }
    }

    /**
     * All single-line prompts follow one layout. The text is centred on x=480 at y=360, and runs
     * of spaces in the string leave gaps for the button icons. Each icon is placed at the measured
     * width of the first word plus a fixed pixel offset, so changing the wording or the font means
     * retuning those offsets.
     */
    private void renderMoveObjective() {
        String objectiveText = "Press      or      to move";
        // Centring: a text 300 units wide gives x = 480 - 150 = 330.
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        // Where the gap after "Press " starts; the icon offsets are measured from here.
        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        // Dropping the icon by its unscaled height lines it up with the text line drawn at y.
        buttonLeft.setPosition(x + pressLength + 15,
                y - buttonLeft.getHeight());
        buttonLeft.draw(game.batch);

        // 135 units past the gap start, aimed at the second run of spaces after "or".
        buttonRight.setPosition(x + pressLength + 135,
                y - buttonRight.getHeight());
        buttonRight.draw(game.batch);
    }

    private void renderJumpObjective() {
        String objectiveText = "Press      to jump (hold to go higher)";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        buttonGreen.setPosition(x + pressLength + 15,
                y - buttonGreen.getHeight());
        buttonGreen.draw(game.batch);
    }

    private void renderDashObjective() {
        String objectiveText = "Press      to dash";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        buttonBlue.setPosition(x + pressLength + 15,
                y - buttonBlue.getHeight());
        buttonBlue.draw(game.batch);
    }

    private void renderAimObjective() {
        // The aim prompt shows L2, then four direction icons in a cross: left and right on the
        // text line, up raised 20 above y, and down lowered three icon heights below it.
        String objectiveText = "Press        +            to aim";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        buttonL2.setPosition(x + pressLength + 20,
                y - buttonL2.getHeight());
        buttonLeft.setPosition(x + pressLength + 136,
                y - buttonLeft.getHeight());
        buttonDown.setPosition(x + pressLength + 176,
                y - buttonDown.getHeight()*3);
        buttonUp.setPosition(x + pressLength + 176,
                y + 20);
        buttonRight.setPosition(x + pressLength + 216,
                y - buttonRight.getHeight());

        buttonL2.draw(game.batch);
        buttonLeft.draw(game.batch);
        buttonRight.draw(game.batch);
        buttonUp.draw(game.batch);
        buttonDown.draw(game.batch);

    }

    private void renderFireObjective() {
        // The two runs of spaces hold L2 at offset 20 and the fire icon at offset 150.
        String objectiveText = "Press        +          to fire musket";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        buttonL2.setPosition(x + pressLength + 20,
                y - buttonL2.getHeight());
        buttonL2.draw(game.batch);

        buttonR2.setPosition(x + pressLength + 150,
                y - buttonR2.getHeight());
        buttonR2.draw(game.batch);
    }

    private void renderGrenadeObjective() {
        String objectiveText = "Press        +         to throw grenade";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        buttonL2.setPosition(x + pressLength + 20,
                y - buttonL2.getHeight());
        buttonL2.draw(game.batch);

        buttonR1.setPosition(x + pressLength + 150,
                y - buttonR1.getHeight());
        buttonR1.draw(game.batch);
    }

    private void renderHorzMeleeObjective() {
        String objectiveText = "Press      to horizontal melee";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        buttonYellow.setPosition(x + pressLength + 15,
                y - buttonYellow.getHeight());
        buttonYellow.draw(game.batch);
    }

    private void renderVertMeleeObjective() {
        String objectiveText = "Press         to vertical melee";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        // Uses a wider offset (28) than the single-icon prompts, to match the longer gap in this
        // string.
        buttonR2.setPosition(x + pressLength + 28,
                y - buttonR1.getHeight());
        buttonR2.draw(game.batch);
    }

    private void renderAerialMeleeObjective() {
        String objectiveText = "Press      while jumping to aerial melee";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Press ").width);
        buttonYellow.setPosition(x + pressLength + 15,
                y - buttonYellow.getHeight());
        buttonYellow.draw(game.batch);
    }

    /**
     * A three-line prompt starting at y=420, with each line centred on its own width.
     */
    private void renderCoverObjective() {
        String objectiveText = "Your aim is automatically adjusted";
        String objectiveText2 = "when standing next to cover. Stand";
        String objectiveText3 = "next to the Ouya and hold ";
        GlyphLayout objectiveGlyph = new GlyphLayout(game.muzzleFontSmall, objectiveText);
        GlyphLayout objectiveGlyph2 = new GlyphLayout(game.muzzleFontSmall, objectiveText2);
        GlyphLayout objectiveGlyph3 = new GlyphLayout(game.muzzleFontSmall, objectiveText3);

        float x = 480f - (objectiveGlyph.width / 2f);
        float x2 = 480f - (objectiveGlyph2.width / 2f);
        float x3 = 480f - (objectiveGlyph3.width / 2f);
        float y = 420f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);
        // Lines are spaced by multiples of the first line's height, 1.5 and then 3 times, so all
        // three lines keep even spacing.
        game.muzzleFontSmall.draw(game.batch, objectiveText2, x2, y - (objectiveGlyph.height * 1.5f));
        game.muzzleFontSmall.draw(game.batch, objectiveText3, x3, y - (objectiveGlyph.height * 3f));

        // The L2 icon sits 20 units after the end of the third line and just below that line, 5
        // units lower than the single-line prompts place their icons.
        buttonL2.setPosition(x3 + objectiveGlyph3.width + 20,
                y - (objectiveGlyph.height * 3f) - buttonL2.getHeight() - 5);
        buttonL2.draw(game.batch);
    }

    private void renderDuckObjective() {
        String objectiveText = "Hold       to crouch";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);

        // This prompt starts with "Hold ", so the gap start is measured from that word instead of
        // "Press ".
        float pressLength = (new GlyphLayout(game.muzzleFontSmall, "Hold ").width);
        buttonDown.setPosition(x + pressLength + 23,
                y - buttonLeft.getHeight());
        buttonDown.draw(game.batch);
    }

    /**
     * Reached once every objective is done; it draws only text, with no button icon.
     */
    private void renderCompleteObjective() {
        String objectiveText = "Well done! This concludes the tutorial.";
        float x = 480f
                - (new GlyphLayout(game.muzzleFontSmall, objectiveText).width / 2f);
        float y = 360f;
        game.muzzleFontSmall.draw(game.batch, objectiveText, x, y);
    }
}
