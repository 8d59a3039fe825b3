/*
 * Lists the three play modes, each with a display label, and getAll returns them in declaration
 * order.
 */
package com.evlanor.muzzle.game;

public enum GameMode
{
  ARCADE("Arcade"),
  VERSUS("Versus"),
  EDIT("Edit");
  
  public final String name;

  GameMode(String name)
  {
    this.name = name;
  }
  

  public static GameMode[] getAll()
  {
    return new GameMode[] {ARCADE, VERSUS, EDIT};
  }
}
