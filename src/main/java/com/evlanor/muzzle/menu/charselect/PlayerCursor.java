/*
 * Tracks one player's cursor on the character-select screen: whether they have joined, their cell
 * on a 4-by-2 grid, the chosen character and a saved profile. Navigation calls move the grid cell
 * unless profile selection is active. During profile selection, left and right instead cycle a
 * counter over a "New.." slot plus every stored profile. A held profile is marked in use so
 * another cursor cannot take it, and leave and selectProfile release it. Button-prompt animators
 * for the player's controller are built once in the constructor.
 */
package com.evlanor.muzzle.menu.charselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.actor.player.PlayerProfile;
import com.evlanor.muzzle.util.Animator;

public class PlayerCursor {

    private final MuzzleToMuzzle game;
    private final int playerNumber;

    private Controller controls;
    /**
     * Set by disconnectController and cleared by reconnectController; while true, the old
     * controller reference is kept in controls.
     */
    private boolean controlsDisconnected = false;

    private boolean inGame;
    /**
     * Grid cell of the cursor: x wraps within 0..3 and y within 0..1.
     */
    private int x, y;

    private PlayerCharacter characterSelected;

    /**
     * Glyphs are looked up from the controller given to the constructor; reconnecting a different
     * controller does not rebuild them.
     */
    private final Animator selectButton, cancelButton, functionButton, leftButton, rightButton;
    private boolean selectingProfile = false;
    private PlayerProfile profile = null;
    /**
     * Ranges over 0..profiles.length: 0 means the "New.." entry and n means profiles[n - 1], so
     * with 3 profiles the valid values are 0 to 3.
     */
    private int profileCounter = 0;

    public PlayerCursor(MuzzleToMuzzle game, int playerNo, Controller controller) {

        this.game = game;

        this.playerNumber = playerNo;
        this.controls = controller;
        inGame = false;
        characterSelected =  PlayerCharacter.NONE;

        TextureAtlas menuUI = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
        selectButton = new Animator(game.batch, menuUI,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_A));

        cancelButton = new Animator(game.batch, menuUI,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_B));

        functionButton = new Animator(game.batch, menuUI,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_X));

        leftButton = new Animator(game.batch, menuUI,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.DPAD_LEFT));

        rightButton = new Animator(game.batch, menuUI,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.DPAD_RIGHT));
    }

    /**
     * Accepts any controller, but only after a disconnect; otherwise it returns false and keeps
     * the current one.
     */
    public boolean reconnectController(Controller controller) {

        boolean reconnected = false;
        if (controlsDisconnected == true) {
            controlsDisconnected = false;
            controls = controller;
            reconnected = true;
        }

        return reconnected;
    }

    /**
     * Compares by reference, so only the exact Controller instance held by this cursor marks it
     * disconnected.
     */
    public boolean disconnectController(Controller controller) {

        boolean matched = true;
        if (controls == controller) {
            controlsDisconnected = true;
        } else {
            matched = false;
        }

        return matched;
    }

    public int getPlayerNumber() {
        return playerNumber;
    }

    public Controller getController() {
        return controls;
    }

    public boolean hasJoined() {
        return inGame;
    }

    /**
     * Resets the cursor to the player's starting cell every time the player joins.
     */
    public void join() {
        setInitialPosition();
        inGame = true;
    }

    /**
     * Releases the held profile so other cursors can pick it again.
     */
    public void leave() {
        if (profile != null) profile.setInUse(false);
        profile = null;
        inGame = false;
    }

    public void left() {

        System.out.println("Left. Selecting profile: " + selectingProfile);
        if (selectingProfile) {
            PlayerProfile[] profiles = game.stats.allProfiles();
            profileCounter--;
            // Wraps below 0 to profiles.length, the last profile, because index 0 is reserved for
            // "New..".
            if (profileCounter < 0) {
                profileCounter = profiles.length;
            }
        } else {
            x--;
            if (x < 0) {
                x = 3;
            }
        }
    }

    public void right() {

        if (selectingProfile) {
            PlayerProfile[] profiles = game.stats.allProfiles();
            profileCounter++;
            // Mirrors left(): stepping past the last profile returns to the "New.." slot at 0.
            if (profileCounter > profiles.length) {
                profileCounter = 0;
            }
        } else {
            x++;
            if (x > 3) {
                x = 0;
            }
        }
    }

    public void down() {

        // Rows are only 0 and 1, so down from row 0 wraps to row 1.
        if (!selectingProfile) {
            y--;
            if (y < 0) {
                y = 1;
            }
        }
    }

    public void up() {

        if (!selectingProfile) {
            y++;
            if (y > 1) {
                y = 0;
            }
        }
    }

    /**
     * Players 1 and 2 start in row 1 at opposite ends, and players 3 and 4 start in row 0. Any
     * other number leaves x and y unchanged.
     */
    public void setInitialPosition() {

        if (playerNumber == 1) {
            x = 0;
            y = 1;
        }
        if (playerNumber == 2) {
            x = 3;
            y = 1;
        }
        if (playerNumber == 3) {
            x = 0;
            y = 0;
        }
        if (playerNumber == 4) {
            x = 3;
            y = 0;
        }
    }

    /**
     * Player numbers other than 1, 2 and 3 all get BLUE.
     */
    public Color getTint(){
        return (playerNumber == 1) ? Color.YELLOW :
                (playerNumber == 2) ? Color.GREEN :
                (playerNumber == 3) ? Color.PINK : Color.BLUE;
    }

    public Vector2 getCursorPosition() {
        return new Vector2(x,y);
    }

    public void selectCharacter(PlayerCharacter selected) {
        characterSelected = selected;
    }

    public PlayerCharacter getCharacterSelected() {
        return characterSelected;
    }

    public boolean hasCharacterSelected() {
        return characterSelected != PlayerCharacter.NONE;
    }

    public Animator getSelectButton() {
        return selectButton;
    }

    public Animator getCancelButton() {
        return cancelButton;
    }

    public Animator getFunctionButton() {
        return functionButton;
    }

    public Animator getLeftButton() {
        return leftButton;
    }

    public Animator getRightButton() {
        return rightButton;
    }

    public void startSelectingProfile() {
        selectingProfile = true;
    }

    public boolean selectProfile() {

        boolean selected = false;
        // Any held profile is released first, so a failed pick below leaves the cursor with no
        // profile.
        if (profile != null) {
            profile.setInUse(false);
            profile = null;
        }
        // The "New.." slot opens an asynchronous text prompt and returns false at once. Selection
        // mode stays on, so the player must confirm again once the profile exists.
        if (profileCounter == 0) {

            // Create a new profile
            Input.TextInputListener nameListener = new Input.TextInputListener() {
                @Override
                public void input(String text) {
                    game.stats.newProfile(text);
                    // Moves the counter to the last entry, the new profile count, so the next
                    // confirm picks the last profile.
                    profileCounter = game.stats.allProfiles().length;
                }

                @Override
                public void canceled() {}
            };

            Gdx.input.getTextInput(nameListener, "Profile name", "", "");
        } else {
            PlayerProfile[] profiles = game.stats.allProfiles();
            // Counter n maps to profiles[n - 1]; for example, counter 2 picks the second profile.
            profile = profiles[profileCounter - 1];
            // A profile already held by another cursor is refused: the cursor keeps no profile and
            // remains in selection mode.
            if (profile.isInUse()) {
                profile = null;
            } else {
                profile.setInUse(true);
                selectingProfile = false;
                selected = true;
            }
        }

        return selected;
    }

    public void cancelSelectingProfile() {
        selectingProfile = false;
    }

    public boolean isSelectingProfile() {
        return selectingProfile;
    }

    public boolean hasSelectedProfile() {
        return profile != null;
    }

    /**
     * Returns null whenever profile selection is not active, so callers can use the result to
     * decide whether to draw the profile name.
     */
    public String getCurrentProfileSelectionName() {

        String name = null;

        if (selectingProfile) {
            if (profileCounter == 0) {
                name = "New..";
            } else {
                PlayerProfile[] profiles = game.stats.allProfiles();
                name = profiles[profileCounter - 1].getName();
            }
        }

        return name;
    }

    public PlayerProfile getProfile() {
        return profile;
    }
}
