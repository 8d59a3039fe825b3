/*
 * Input contexts, each with a label, that get separate controller mappings.
 */
package com.evlanor.muzzle.controls;

public enum ControlContext
{
    MENU("Menu"), PLAY("Game"), EDIT("Edit");

    public final String label;

    ControlContext(String label)
    {
    this.label = label;
    }
}
