package com.evlanor.muzzle.menu.habitat;

import com.badlogic.gdx.math.Vector2;

/**
 * Position on a 4-by-2 habitat grid. x wraps within 0..3 and y within 0..1, so every move leaves
 * the cursor on a valid slot.
 */
public class HabitatCursor {

    private int x;
    private int y;

    // Used for indicating whether or not the player has selected a level or not
    // a value of -1 will be interpreted as no level being selected yet
    // TODO good practice would be to return an Optional instead of this hack
    private int levelSelected = -1;

    public HabitatCursor() {
        setInitialPosition();
    }

    public void left() {
        x--;

        if(x < 0) {
            x = 3;
        }
    }

    public void right() {
        x++;

        if(x > 3) {
            x = 0;
        }
    }

    public void down() {
        y--;

        if(y < 0) {
            y = 1;
        }
    }

    public void up() {
        y++;

        if(y > 1) {
            y = 0;
        }
    }

    /**
     * x 0, y 1 maps to habitat index 0 in HabitatScreen.updatePreview, which is the preview shown
     * first after loading.
     */
    private void setInitialPosition() {
        x = 0;
        y = 1;
    }

    public Vector2 getCursorPosition() {
        return new Vector2(x, y);
    }

    public void selectLevel(int level) {
        levelSelected = level;
    }

    public int getLevelSelected() {
        return levelSelected;
    }

    public boolean hasLevelSelected() {
        return levelSelected != -1;
    }
}
