/*
 * Edits the current habitat from the pause screen: clearing tiles or the background, renaming,
 * stepping the sky colour channels, weather and music track. updateAfterNameSet rebuilds the
 * option labels from the habitat's live values, and each value change calls it so the labels show
 * the new state. After it runs, the rows are Back, clear tiles, clear background, name, the three
 * sky channels, weather and music. Left and right change the highlighted row's value, while moving
 * the cursor onto the music row plays the habitat's track and moving off pauses it. Back returns
 * to the edit menu with "Configure Habitat" highlighted.
 */
package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.fx.Weather;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.menu.GameMenu;

/**
 * A pause menu implementation that renders the options available to the user in habitat config mode.
 */
public class HabitatConfigPauseMenu extends AbstractHabitatPauseMenu implements GameMenu {

    /**
     * Step added to or taken from a sky channel per press: 0.05, which is 5 points in the
     * percentage label.
     */
    private final float incrementMargin = 0.05f;
    /**
     * Number of entries in the internal game music folder; tracks run from 0 to totalTracks - 1,
     * and -1 means no music.
     */
    private final int totalTracks;
    /**
     * Index of the habitat's current track, passed to the habitat with setMusic on each change.
     */
    private int musicTrack;

    public HabitatConfigPauseMenu(MuzzleToMuzzle game, GameScreen gameScreen, PauseMenuScreen screen, Controller controller,
                                  boolean controllerDisconnected) {
        // These labels are replaced by updateAfterNameSet at the end of this constructor; false
        // skips the habitat file scan in the parent.
        super(game, gameScreen, screen, new String[]{"Back", "Clear tiles", "Clear background", "Habitat name",
                        "Sky red", "Sky green", "Sky blue", "Weather", "Lightning frequency (s)", "Lightning duration (s)",
                        "Music"},
                false, controller, controllerDisconnected);
        screen.blueLabel = null;
        screen.yellowLabel = null;
        totalTracks = Gdx.files.internal("sound/music/game").list().length;
        musicTrack = gameScreen.getHabitat().getMusicTrackNumber();

        // Replaces the constructor's label list with labels built from the habitat's current
        // values.
        updateAfterNameSet();
    }

    public boolean isEditingSkyColor() {
        // Rows 4, 5 and 6 are the red, green and blue sky channels.
        return (selectedOption >= 4 && selectedOption <= 6);
    }

    @Override
    protected void updateAfterNameSet() {
        Habitat habitat = gameScreen.getHabitat();
        Color skyColor = habitat.getSkyboxColor();
        // Channels show as rounded percentages: a red of 0.875 gives Math.round(87.5) = 88, shown
        // as "Sky red: 88%".
        updateOptions(new String[] { "Back", "Clear tiles", "Clear background", "Habitat name: " + habitat.getName(),
                "Sky red: " + Math.round(skyColor.r * 100f) + "%",
                "Sky green: " + Math.round(skyColor.g * 100f) + "%",
                "Sky blue: " + Math.round(skyColor.b * 100f) + "%",
                "Weather: " + habitat.getEffectsController().getWeatherEffect().getTypeName(),
                "Music: " + this.getMusicTrack() });
    }

    @Override
    public boolean select(Controller controller) {
        boolean result = true;
        if (controller == this.controller) {
            // Row 0 goes through back, which reopens the edit menu; rows 4 and up change only with
            // left or right, so select on them does nothing and returns true.
            if (selectedOption == 0) {
                // Return to the edit menu
                result = back(controller);
            } else {
                if (selectedOption == 1) {
                    // Clear the habitat
                    clearHabitat();
                }
                if (selectedOption == 2) {
                    // Clear the background image
                    clearBackgroundImage();
                }
                if (selectedOption == 3) {
                    // Set the habitat name
                    setName(controller);
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean back(Controller controller) {
        boolean result;
        if (controller == this.controller) {
            // Return to Edit Menu
            PauseMenu editMenu = new EditPauseMenu(game, gameScreen, screen, 2, controller, controllerDisconnected);
            screen.changeMenu(editMenu);
            backBlip.play(game.settings.SFX_VOLUME);
            // Music played while the music row was highlighted is paused when leaving from that
            // row.
            if (selectedOption == 8)
                game.getMusicChanger().pauseMusic();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean exit(Controller controller) {
        boolean result;
        if (controller == this.controller) {
            if (selectedOption == 8)
                game.getMusicChanger().pauseMusic();
            result = super.exit(controller);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean up(Controller controller) {
        boolean result;
        if (controller == this.controller) {
            // The cursor moves first, so the check below sees the newly highlighted row.
            super.up(controller);

            // Landing on the music row plays the habitat's track only if it has one; landing on
            // any other row pauses playback.
            if (selectedOption == 8) {
                Habitat habitat = gameScreen.getHabitat();
                String music = habitat.getMusic();
                if (music != null) {
                    game.getMusicChanger().playMusic();
                }
            } else {
                game.getMusicChanger().pauseMusic();
            }

            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean down(Controller controller) {
        boolean result;
        if (controller == this.controller) {
            super.down(controller);

            if (selectedOption == 8) {
                Habitat habitat = gameScreen.getHabitat();
                String music = habitat.getMusic();
                if (music != null) {
                    game.getMusicChanger().playMusic();
                }
            } else {
                game.getMusicChanger().pauseMusic();
            }

            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean left(Controller controller) {
        // Returns true for the owning controller even when the highlighted row has no value to
        // change.
        boolean result = false;
        if (controller == this.controller) {
            // Modify sky color value
            if (selectedOption == 4) {
                adjustColor('r', false);
            }
            if (selectedOption == 5) {
                adjustColor('g', false);
            }
            if (selectedOption == 6) {
                adjustColor('b', false);
            }

            // Modify weather value
            if (selectedOption == 7) {
                adjustWeather(false);
            }

            if (selectedOption == 8) {
                adjustMusic(false);
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean right(Controller controller) {
        // As with left, presses from the owning controller are always consumed, whichever row is
        // highlighted.
        boolean result = true;
        if (controller == this.controller) {
            // Modify sky color value
            if (selectedOption == 4) {
                adjustColor('r', true);
            }
            if (selectedOption == 5) {
                adjustColor('g', true);
            }
            if (selectedOption == 6) {
                adjustColor('b', true);
            }

            // Modify weather value
            if (selectedOption == 7) {
                adjustWeather(true);
            }

            if (selectedOption == 8) {
                adjustMusic(true);
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean function(Controller controller, int buttonCode) {
        // Function buttons are never consumed here, whichever controller sends them.
        return false; // Not applicable
    }

    /**
     * Adjust the color value of the habitat's skybox color.
     * @param color - the channel to adjust ('r', 'g' or 'b')
     * @param up - true to increase the value, false to decrease it
     */
    private void adjustColor(char color, boolean up) {
        Habitat habitat = gameScreen.getHabitat();
        Color skyColor = habitat.getSkyboxColor();
        // Each channel is clamped to 0..1: red 0.98 raised becomes 1.03 and is clamped to 1, and
        // red 0.02 lowered becomes -0.03 and is clamped to 0.
        float margin = (up ? incrementMargin : -incrementMargin);

        if (color == 'r') {
            skyColor.r = Math.min(1f, Math.max(0f, skyColor.r + margin));
        } else if (color == 'g') {
            skyColor.g = Math.min(1f, Math.max(0f, skyColor.g + margin));
        } else if (color == 'b') {
            skyColor.b = Math.min(1f, Math.max(0f, skyColor.b + margin));
        }
        habitat.setSkyboxColor(skyColor);
        // Rebuilds the labels and the preview screenshot so the new colour shows at once.
        updateAfterNameSet();
        screen.updateScreenshot();
        cursorBlip.play(game.settings.SFX_VOLUME);
    }

    /**
     * Adjust the available weather effects.
     * @param next - true if we're traversing forward, false if backward
     */
    private void adjustWeather(boolean next) {
        Habitat habitat = gameScreen.getHabitat();
        Weather.WeatherType weatherType = habitat.getEffectsController().getWeatherEffect();
        if (next) {
            // WeatherType.next and prev pick the neighbouring weather; the new value is stored in
            // the effects controller and shown on the label.
            weatherType = Weather.WeatherType.next(weatherType);
        } else {
            weatherType = Weather.WeatherType.prev(weatherType);
        }
        habitat.getEffectsController().setWeatherEffect(weatherType);
        updateAfterNameSet();
        screen.updateScreenshot();
    }

    /**
     * Cycle through the available music tracks, where -1 means no music.
     * @param next - true if we're traversing forward, false if backward
     */
    private void adjustMusic(boolean next) {
        Habitat habitat = gameScreen.getHabitat();
        String oldMusic = habitat.getMusic();
        if (oldMusic != null) {
            // Any track the habitat already has is stopped before the switch.
            game.getMusicChanger().stopMusic();
        }

        int newTrack;
        if (next) {
            // Example with totalTracks 3: going forward, 2 wraps to -1 (no music) and -1 moves on
            // to 0; going backward, -1 wraps to 2 and 0 moves to -1.
            if (musicTrack >= totalTracks - 1) {
                newTrack = -1;
            } else {
                newTrack = musicTrack + 1;
            }
        } else {
            if (musicTrack <= -1) {
                newTrack = totalTracks - 1;
            } else {
                newTrack = musicTrack - 1;
            }
        }
        musicTrack = newTrack;
        habitat.setMusic(musicTrack);
        // The habitat keeps the new track; -1 leaves it with no music, so nothing starts playing.
        if (newTrack != -1) {
            // Starts the music path the habitat reports for the new track, at the music volume
            // from settings.
            game.getMusicChanger().changeMusic(habitat.getMusic(), true, game.settings.getMusicVolume());
        }
        // Refreshes the "Music:" label with the new track.
        updateAfterNameSet();
    }

    /**
     * Clear the background screenshot image.
     */
    private void clearBackgroundImage() {
        Habitat currentHabitat = gameScreen.getHabitat();
        // Only the background is cleared; the tiles stay, unlike the clear tiles option.
        currentHabitat.clearBackground();
        screen.updateScreenshot();
        confirmBlip.play(game.settings.SFX_VOLUME);
    }

    /**
     * @return the display label of the current music track
     */
    private String getMusicTrack() {
        // Tracks are shown 1-based: musicTrack 0 reads "Track 1", and -1 reads "None".
        return (musicTrack == -1 ? "None" : "Track " + (musicTrack + 1));
    }

}
