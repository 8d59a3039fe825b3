package com.evlanor.muzzle.menu.habitatedit;

import com.badlogic.gdx.math.Vector2;

/**
 * Cursor over a grid of 4 columns (x 0..3) and 2 rows (y 0..1), split across totalPages pages.
 */
public class HabitatEditCursor {

    private int x, y;

    private int levelSelected;

    private int pageNo;
    private int totalPages;

    public HabitatEditCursor() {
        // -1 signifies no level selected
        this.levelSelected = -1;

        this.pageNo = 0;
        this.totalPages = 1;

        setInitialPosition();
    }

    public void setTotalPages(int pages) {
        this.totalPages = pages;
    }

    public int getPage() {
        return pageNo;
    }

    public void left() {
        x--;
        // Moving left past column 0 goes to column 3 of the previous page if there is one; on the
        // first page x stays at 0.
        if (hasPrevPage() && x < 0) {
            x = 3;
            pageNo--;
        } else if (x < 0) x = 0;
    }

    public void right() {
        x++;
        // Moving right past column 3 goes to column 0 of the next page if there is one; on the
        // last page x stays at 3.
        if (hasNextPage() && x > 3) {
            x = 0;
            pageNo++;
        } else if (x > 3) x = 3;
    }

    public void down() {
        // The rows wrap, so with only two rows up and down both just toggle y between 0 and 1.
        y--;
        if (y < 0) y = 1;
    }

    public void up() {
        y++;
        if (y > 1) y = 0;
    }

    public boolean hasNextPage() {
        // pageNo counts from 0. With totalPages = 3, page 2 is the last because 2+1 < 3 is false.
        return pageNo+1 < totalPages;
    }

    public boolean hasPrevPage() {
        return pageNo > 0;
    }

    /** Resets cursor to initial position */
    public void setInitialPosition() {
        x = 0;
        y = 1;
    }

    /**
     * Returns the current position of the cursor.
     *
     * @return Tuples representing current x and y positions
     */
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
