/*
 * Holds the game-type menu's selection as four rows: 0 is the game type, 1 the score limit, 2 the
 * rounds limit and 3 the time limit. up and down move between rows and wrap at both ends. left and
 * right change the current row's value unless the chosen type fixes that row. Changing the type
 * reloads all three limits from that type's defaults, so edited limits are lost when the type
 * changes.
 */
package com.evlanor.muzzle.menu.gametype;

import com.evlanor.muzzle.game.gametype.GameTypeFactory;

public class GameTypeCursor {
	private int row = 0;
	private final int ROWS = 4;
	private int scoreLimit;
	private int roundsLimit;
	private int timeLimit;
	private int gameType = 0;
	private GameTypeFactory.Type gameTypeActual;

	public GameTypeCursor() {
		// Loading type 0 here makes gameTypeActual non-null before rowFixed is ever called.
		setGameType(gameType);
		row = 0;
	}

	public void up() {
		row--;
		if (row < 0) {
			row = ROWS - 1;
		}
	}

	public void down() {
		row++;
		if (row > ROWS - 1) {
			row = 0;
		}
	}

	public void left() {
		if (!rowFixed(row)) {
			if (row == 0) {
				gameType--;
				if (gameType < 0) {
					gameType = GameTypeFactory.Type.values().length - 1;
				}

				setGameType(gameType);
			} else if (row == 1) {
				scoreLimit--;
				if (scoreLimit < 0) {
					scoreLimit = 25;
				}
			} else if (row == 2) {
				roundsLimit--;
				if (roundsLimit < 0) {
					roundsLimit = 10;
				}
			} else if (row == 3) {
				// The time limit moves in steps of 10 and wraps: 0 minus 10 gives -10, which
				// becomes 300, and in right() 300 plus 10 becomes 0.
				timeLimit -= 10;
				if (timeLimit < 0) {
					timeLimit = 300;
				}
			}
		}
	}

	public void right() {
		if (!rowFixed(row)) {
			if (row == 0) {
				gameType++;
				if (gameType > GameTypeFactory.Type.values().length - 1) {
					gameType = 0;
				}

				setGameType(gameType);
			} else if (row == 1) {
				scoreLimit++;
				if (scoreLimit > 25) {
					scoreLimit = 0;
				}
			} else if (row == 2) {
				roundsLimit++;
				if (roundsLimit > 10) {
					roundsLimit = 0;
				}
			} else if (row == 3) {
				timeLimit += 10;
				if (timeLimit > 300) {
					timeLimit = 0;
				}
			}
		}
	}

	public int getRow() {
		return row;
	}

	/**
	 * Row 0 is never fixed; rows 1 to 3 follow the current type's fixedScore, fixedRounds and
	 * fixedTime flags.
	 */
	public boolean rowFixed(final int row) {
		return row == 1 && gameTypeActual.fixedScore ? true
				: row == 2 && gameTypeActual.fixedRounds ? true : row == 3 && gameTypeActual.fixedTime ? true : false;
	}

	public int getValue(final int row) {
		// Any row other than 1, 2 or 3 returns the game type index.
		return row == 1 ? scoreLimit : row == 2 ? roundsLimit : row == 3 ? timeLimit : gameType;
	}

	private void setGameType(final int gameType) {
		this.scoreLimit = GameTypeFactory.Type.values()[gameType].defaultScore;
		this.roundsLimit = GameTypeFactory.Type.values()[gameType].defaultRounds;
		this.timeLimit = GameTypeFactory.Type.values()[gameType].defaultTime;
		this.gameTypeActual = GameTypeFactory.Type.values()[gameType];
	}

	public int getGameTypeSelected() {
		return gameType;
	}

	public int getScoreLimit() {
		return scoreLimit;
	}

	public int getRoundsLimit() {
		return roundsLimit;
	}

	public int getTimeLimit() {
		return timeLimit;
	}
}
