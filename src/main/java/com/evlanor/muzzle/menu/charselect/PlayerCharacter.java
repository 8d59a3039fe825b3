package com.evlanor.muzzle.menu.charselect;

/**
 * An enumeration describing all playable characters in Muzzle To Muzzle. Each character has a pointer to its texture
 * atlas location and a set of introductory and ending texts and cards.
 */
public enum PlayerCharacter
{
    // Constants

    /**
     * A Monkey
     */
    MONKEY("Monkey", "atlases/Monkey.pack",
            new String[]{"Disclimer: Arcade Mode is available in beta/demonstration mode only."  +
                    "\nAll gameplay and narrative are subject to change in the final version."},
            new String[]{"textures/Ouroboros.png"},
            new String[]{"Thanks for playing!"},
            new String[]{"textures/Ouroboros.png"}),

    /**
     * A Wolf
     */
    WOLF("Wolf", "atlases/Wolf.pack",
            new String[]{"Disclimer: Arcade Mode is available in beta/demonstration mode only."  +
                    "\nAll gameplay and narrative are subject to change in the final version."},
            new String[]{"textures/Ouroboros.png"},
            new String[]{"Thanks for playing!"},
            new String[]{"textures/Ouroboros.png"}),

    /**
     * A Pig
     */
    PIG("Pig", "atlases/Pig.pack",
            new String[]{"Disclimer: Arcade Mode is available in beta/demonstration mode only."  +
                    "\nAll gameplay and narrative are subject to change in the final version."},
            new String[]{"textures/Ouroboros.png"},
            new String[]{"Thanks for playing!"},
            new String[]{"textures/Ouroboros.png"}),

    /**
     * A Lizard
     */
    LIZARD("Lizard", "atlases/Lizard.pack",
            new String[]{"Disclimer: Arcade Mode is available in beta/demonstration mode only."  +
                    "\nAll gameplay and narrative are subject to change in the final version."},
            new String[]{"textures/Ouroboros.png"},
            new String[]{"Thanks for playing!"},
            new String[]{"textures/Ouroboros.png"}),

    /**
     * A value used to indicate an empty or null field in arrays containing a finite number of playable characters.
     */
    NONE("", "", new String[0], new String[0], new String[0], new String[0]);

    // Fields

    /**
     * A string which represents the name of this character
     */
    public final String charName;

    /**
     * A string which indicates where the TextureAtlas accompanying this character can be found
     */
    public final String atlasLocation;

    /**
     * The texts of this character's introduction
     */
    public final String[] introTexts;

    /**
     * The texture locations of all assets accompanying the introductory message
     */
    public final String[] introCards;

    /**
     * The texts of this character's ending
     */
    public final String[] endingTexts;

    /**
     * The texture locations of all assets accompanying the ending message
     */
    public final String[] endingCards;

    // Methods

    /**
     * Creates a new PlayerCharacter referred to by the constant name, with the passed name within the Arcade GUI, a
     * pointer to the character's atlas location, the story elements of the character's introduction, and its resolution
     * @param charName the name associated with this character
     * @param atlasLocation the location of the character's TextureAtlas
     * @param introTexts the introductory text displayed for this character
     * @param introCards the paths to the introductory card textures displayed for this character
     * @param endingTexts the ending text displayed for this character
     * @param endingCards the paths to the ending card textures displayed for this character
     */
    PlayerCharacter(String charName, String atlasLocation, String[] introTexts, String[] introCards,
                           String[] endingTexts, String[] endingCards)
    {
        // The arrays are stored as passed, without copying. Each constant exists once, so changing
        // an element changes it for every user of that character. NONE's arrays are empty, so
        // loops over its texts or cards run zero times.
        this.charName = charName;
        this.atlasLocation = atlasLocation;
        this.introTexts = introTexts;
        this.introCards = introCards;
        this.endingTexts = endingTexts;
        this.endingCards = endingCards;
    }

    /**
     * Retrieves the set of all PlayerCharacter (except to the NONE placeholder) in an array of a predetermined size
     * with a predetermined order of elements
     * @return an array of all playable characters
     */
    public static PlayerCharacter[] allCharacters()
    {
        // A new array is returned on each call, so callers may modify it freely; NONE is never
        // included. This order (monkey, wolf, pig, lizard) differs from the column order of the
        // selection grid (monkey, lizard, pig, wolf), so a position in this array is not a grid
        // column.
        return new PlayerCharacter[]{MONKEY, WOLF, PIG, LIZARD};
    }
}
