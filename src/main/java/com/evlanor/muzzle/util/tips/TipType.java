/*
 * Two kinds of tip, whose ordinals index the rows of the Tips table.
 */
package com.evlanor.muzzle.util.tips;

/**
 * The kinds of tips: PLAY for match pause menus, EDIT for the editor's.
 */
public enum TipType {
	PLAY, EDIT
}
