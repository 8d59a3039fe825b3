/*
 * Keeps play statistics in a global group, one group per game mode, one per playable character and
 * one per named player profile, and stores them all in a local XML file. Each logged event goes to
 * the global group. If the event's source is a Player, it also goes to that player's character
 * group and, if the player has a profile, to the profile group. While a GameScreen is shown, it
 * also goes to the current mode's group. Creating, renaming or deleting a profile updates both the
 * profile array and the profile-to-group map, then rewrites the file.
 */
package com.evlanor.muzzle.util.stats;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerProfile;
import com.evlanor.muzzle.menu.charselect.PlayerCharacter;
import com.evlanor.muzzle.util.stats.impl.ArcadeStatistics;
import com.evlanor.muzzle.util.stats.impl.CharacterStatistics;
import com.evlanor.muzzle.util.stats.impl.EditStatistics;
import com.evlanor.muzzle.util.stats.impl.GlobalStatistics;
import com.evlanor.muzzle.util.stats.impl.ProfileStatistics;
import com.evlanor.muzzle.util.stats.impl.VersusStatistics;

public class Statistics {
    /**
     * Local storage path, relative to the application's local directory; save overwrites this file
     * and load reads it.
     */
    private final FileHandle fileHandle = Gdx.files.local("settings/stats.xml");
    private final String ModeStatsName = "Mode";
    private final String CharacterStatsName = "Character";
    private final String ProfileStatsName = "Profile";
    private final MuzzleToMuzzle game;
    private final StatisticsGroup globalStatistics;
    /**
     * Filled once in the constructor with exactly three modes; log looks up the current screen's
     * mode here.
     */
    private final ObjectMap<GameMode, StatisticsGroup> modeStatistics;
    /**
     * Built from PlayerCharacter.allCharacters(), so log expects every player's character to have
     * an entry.
     */
    private final ObjectMap<PlayerCharacter, StatisticsGroup> characterStatistics;
    /**
     * Holds the profiles in creation order and feeds allProfiles and getProfile, while
     * profileStatistics holds the same profiles as keys for their groups.
     */
    private final Array<PlayerProfile> profiles;
    private final ObjectMap<PlayerProfile, StatisticsGroup> profileStatistics;

    public Statistics(MuzzleToMuzzle game) {
        this.game = game;
        globalStatistics = new GlobalStatistics(game, "Global", "Overall Statistics");

        modeStatistics = new ObjectMap<>();
        modeStatistics.put(GameMode.ARCADE, new ArcadeStatistics(game, "Arcade", "Arcade Statistics"));
        modeStatistics.put(GameMode.VERSUS, new VersusStatistics(game, "Versus", "Versus Statistics"));
        modeStatistics.put(GameMode.EDIT, new EditStatistics(game, "Edit", "Edit Statistics"));

        characterStatistics = new ObjectMap<>();
        for (PlayerCharacter playerCharacter : PlayerCharacter.allCharacters()) {
            // Each character's group is named after its charName, which is the element name save
            // writes and load looks up.
            characterStatistics.put(playerCharacter, new CharacterStatistics(game, playerCharacter.charName,
                    playerCharacter.charName + " Statistics"));
        }

        // The class argument lets toArray return a typed PlayerProfile[] instead of Object[].
        profiles = new Array<>(PlayerProfile.class);
        profileStatistics = new ObjectMap<>();
    }

    /**
     * Returns an array of all profiles.
     */
    public PlayerProfile[] allProfiles() {
        return profiles.toArray();
    }

    /**
     * Creates a new player profile.
     *
     * @param name The name of the profile.
     * @return Whether the profile could be created. Will be false if a profile of the same name already exists.
     */
    public boolean newProfile(String name) {
        // Sanitizing first means the duplicate check compares cleaned names, so "Bob!" is rejected
        // when "bob" exists, and "!!!" cleans to "" and is refused.
        name = sanitizeProfileName(name);
        if (name.isEmpty()) return false;
        for (PlayerProfile key : profileStatistics.keys()) {
            if (key.getName().equalsIgnoreCase(name)) return false;
        }

        // The group's name is the cleaned profile name; save uses it as the profile's XML element
        // name, so it must stay free of characters an element name cannot hold.
        StatisticsGroup profileStats = new ProfileStatistics(game, name, "Profile: " + name);
        PlayerProfile newProfile = new PlayerProfile(name);

        this.profiles.add(newProfile);
        this.profileStatistics.put(newProfile, profileStats);

        // Every successful creation rewrites the whole statistics file.
        save();
        return true;
    }

    /**
     * Gets a profile by name.
     *
     * @param name The name.
     * @return The PlayerProfile. If nothing, returns null.
     */
    public PlayerProfile getProfile(String name) {
        // Matching ignores case, consistent with the duplicate check in newProfile.
        for (PlayerProfile p : profiles) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /**
     * Renames a profile, removing illegal characters if needed.
     *
     * @param name The old name.
     * @param rename The new name.
     * @return Whether it succeeded. False if the new name already exists.
     */
    public boolean renameProfile(String name, String rename) {
        // The new name is cleaned before comparing, so "Al Ex" is tested as "AlEx" against each
        // existing name, ignoring case.
        rename = sanitizeProfileName(rename);
        for (PlayerProfile p : profiles) {
            if (rename.isEmpty() || p.getName().equalsIgnoreCase(rename)) return false;
        }
        // The profile object is kept and renamed in place, so the map key stays the same object;
        // the group is renamed too so its saved element name follows.
        for (PlayerProfile p : profiles) {
            if (p.getName().equalsIgnoreCase(name)) {
                p.setName(rename);
                ((ProfileStatistics) profileStatistics.get(p)).setName(rename, "Profile: " + rename);
                save();
                return true;
            }
        }
        save();
        return false;
    }

    /**
     * Deletes a profile and its statistics.
     *
     * @param name The name.
     * @return Whether there was actually a profile to delete.
     */
    public boolean deleteProfile(String name) {
        PlayerProfile profile = getProfile(name);
        if (profile != null) {
            // Removes the profile from the map and, by identity, from the array, so both
            // collections stay in step.
            this.profileStatistics.remove(profile);
            this.profiles.removeValue(profile, true);

            save();
            return true;
        }
        return false;
    }

    /**
     * Keeps only characters for which Character.isLetterOrDigit is true, such as Unicode letters
     * and digits; for example, "Ann Lee-2" becomes "AnnLee2".
     */
    private String sanitizeProfileName(String name) {
        String nameOut = "";
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c)) nameOut += c;
        }
        return nameOut;
    }

    /**
     * Gets the global group, every mode group except Arcade, and every profile group.
     *
     * @return The array of StatisticsGroups.
     */
    public StatisticsGroup[] getAll() {
        Array<StatisticsGroup> allStats = new Array<>(StatisticsGroup.class);
        allStats.add(this.globalStatistics);
        // Order of the result is global first, then modes in GameMode.getAll() order, then
        // profiles in map iteration order.
        for (GameMode mode : GameMode.getAll()) {
            if (mode == GameMode.ARCADE) continue;
            allStats.add(this.modeStatistics.get(mode));
        }
        for (PlayerProfile profile : profileStatistics.keys()) {
            allStats.add(this.profileStatistics.get(profile));
        }
        return allStats.toArray();
    }

    /**
     * Logs a statistic. To be used anywhere for scalar changes, non-parameterized events (int times started).
     *
     * @param statistic The statistic to log.
     */
    public void log(StatisticType statistic) {
        // Passes a null source, so only the global group and, during play, the current mode's
        // group receive the event.
        log(statistic, null);
    }

    /**
     * Logs a statistic, with optional params.
     *
     * @param statistic The statistic to update.
     * @param source The source of the event, that will be used to determine certain relationships between trigger and
     *               impact.
     * @param params If parameterized, the params necessary to log that.
     */
    public void log(StatisticType statistic, Object source, Object ...params) {
        this.globalStatistics.log(statistic, source, params);
        // Only a Player source reaches character and profile groups; any other source object
        // updates global and mode groups alone.
        if (source != null && source instanceof Player) {
            Player sourcePlayer = (Player) source;
            this.characterStatistics.get(sourcePlayer.getCharacter()).log(statistic, source, params);
            if (sourcePlayer.getProfile() != null) {
                this.profileStatistics.get(sourcePlayer.getProfile()).log(statistic, source, params);
            }
        }
        // Mode statistics are recorded only while a GameScreen is active; events logged from menus
        // or other screens skip this step.
        if (game.getScreen() instanceof GameScreen) {
            GameScreen gameScreen = (GameScreen) game.getScreen();
            this.modeStatistics.get(gameScreen.getGameMode()).log(statistic, source, params);
        }
    }

    public void load() {
        // With no file present, the in-memory groups keep their freshly constructed values.
        if (this.fileHandle.exists()) {
            XmlReader reader = new XmlReader();
            try {
                XmlReader.Element statRootElement = reader.parse(this.fileHandle);

                // Each section is optional; a missing child element leaves that group's values
                // unchanged.
                XmlReader.Element globalElement = statRootElement.getChildByName(globalStatistics.getName());
                if (globalElement != null) {
                    this.globalStatistics.loadFrom(globalElement);
                }

                XmlReader.Element characterParent = statRootElement.getChildByName(CharacterStatsName);
                if (characterParent != null) {
                    for (PlayerCharacter character : characterStatistics.keys()) {
                        XmlReader.Element specChar = characterParent.getChildByName(character.charName);
                        if (specChar != null) {
                            StatisticsGroup charStats = characterStatistics.get(character);
                            charStats.loadFrom(specChar);
                        }
                    }
                }

                XmlReader.Element modeParent = statRootElement.getChildByName(ModeStatsName);
                if (modeParent != null) {
                    for (GameMode mode : modeStatistics.keys()) {
                        // Children are found by mode.name here, while save writes them under each
                        // mode group's getName().
                        XmlReader.Element specMode = modeParent.getChildByName(mode.name);
                        if (specMode != null) {
                            StatisticsGroup modeStats = modeStatistics.get(mode);
                            modeStats.loadFrom(specMode);
                        }
                    }
                }

                XmlReader.Element profileParent = statRootElement.getChildByName(ProfileStatsName);
                // Existing profile groups are dropped so the map is rebuilt from the file.
                this.profileStatistics.clear();
                if (profileParent != null) {
                    //pregenerate the profiles
                    for (int i = 0; i < profileParent.getChildCount(); i++) {
                        // First pass creates each profile through newProfile, which re-cleans the
                        // element name, checks for duplicates and saves.
                        XmlReader.Element profElement = profileParent.getChild(i);
                        String name = profElement.getName();
                        newProfile(name);
                    }
                    //then load their stats
                    for (int i = 0; i < profileParent.getChildCount(); i++) {
                        XmlReader.Element profElement = profileParent.getChild(i);
                        String name = profElement.getName();
                        // Second pass finds each profile by its element name, ignoring case, and
                        // fills its group from that element.
                        profileStatistics.get(getProfile(name)).loadFrom(profElement);
                    }
                }
            }
            catch (Exception e) {
                // Any parse or load exception is printed and swallowed, so a bad file leaves
                // whatever was loaded before the failure in place.
                e.printStackTrace();
            }
        }
    }

    public void save() {
        // The root element has no parent; each section element below is created with its parent
        // and also added as a child.
        XmlReader.Element xmlRoot = new XmlReader.Element("Statistics", null);

        XmlReader.Element globalElement = new XmlReader.Element(this.globalStatistics.getName(), xmlRoot);
        // saveToElement returns the element to attach, which may be the one passed in after the
        // group writes its values.
        globalElement = this.globalStatistics.saveToElement(globalElement);
        xmlRoot.addChild(globalElement);

        XmlReader.Element charListElement = new XmlReader.Element(CharacterStatsName, xmlRoot);
        xmlRoot.addChild(charListElement);
        for (PlayerCharacter character : this.characterStatistics.keys()) {
            StatisticsGroup charStats = this.characterStatistics.get(character);
            // Character elements use the group name, which equals charName, so load can find them
            // again.
            XmlReader.Element charElement = new XmlReader.Element(charStats.getName(), charListElement);
            charElement = charStats.saveToElement(charElement);
            charListElement.addChild(charElement);
        }

        XmlReader.Element modeListelement = new XmlReader.Element(ModeStatsName, xmlRoot);
        xmlRoot.addChild(modeListelement);
        for (GameMode mode : this.modeStatistics.keys()) {
            StatisticsGroup modeStats = this.modeStatistics.get(mode);
            XmlReader.Element modeElement = new XmlReader.Element(modeStats.getName(), modeListelement);
            modeElement = modeStats.saveToElement(modeElement);
            modeListelement.addChild(modeElement);
        }

        XmlReader.Element profileListElement = new XmlReader.Element(ProfileStatsName, xmlRoot);
        xmlRoot.addChild(profileListElement);
        for (PlayerProfile profile : this.profileStatistics.keys()) {
            StatisticsGroup profileStats = this.profileStatistics.get(profile);
            // Profile elements are named after the cleaned profile name, which load later turns
            // back into profiles.
            XmlReader.Element profileElement = new XmlReader.Element(profileStats.getName(), profileListElement);
            profileElement = profileStats.saveToElement(profileElement);
            profileListElement.addChild(profileElement);
        }

        // Serializes the tree with two-space indentation.
        String xmlOut = xmlRoot.toString("  ");
        // Passing false replaces the file's contents rather than appending.
        fileHandle.writeString(xmlOut, false);
    }
}
