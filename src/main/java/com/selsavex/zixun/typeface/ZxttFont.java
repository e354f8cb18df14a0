/*
 * Supplies the app's icon font to the Iconics library. ZxttFont answers the ITypeface queries: it
 * loads the typeface from assets once and builds a name-to-character map once from the Icon enum.
 * Each Icon constant carries its glyph character and points back to a ZxttFont that all constants
 * share. Icon names act as lookup keys, and getIcon and getCharacters agree because both use
 * Enum.name().
 */
package com.selsavex.zixun.typeface;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The app's icon font (assets/fonts/zxtt.ttf): each icon is one character of it, drawn by
 * IconicsDrawable.
 */
public class ZxttFont implements ITypeface {
    private static final String FONT_PATH = "fonts/zxtt.ttf";
    /**
     * Loaded on the first getTypeface call and reused for the life of the process. Being static,
     * every ZxttFont instance shares one Typeface.
     */
    private static Typeface typeface;
    /**
     * Built on the first getCharacters call and then reused. It is static, so all instances see
     * the same map.
     */
    private static HashMap<String, Character> characters;

    @Override
    public IIcon getIcon(String key) {
        // Enum.valueOf throws IllegalArgumentException for any key that is not an exact constant
        // name such as "ico_add". The "{ico_add}" form and other letter cases do not match.
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        if (characters == null) {
            HashMap<String, Character> map = new HashMap<>();
            for (Icon icon : Icon.values()) {
                map.put(icon.name(), icon.character);
            }
            characters = map;
        }
        return characters;
    }

    @Override
    public String getMappingPrefix() {
        // Matches the leading part of every constant name, e.g. the "ico" of ico_add.
        return "ico";
    }

    @Override
    public String getFontName() {
        return "zxtt";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getIconCount() {
        return Icon.values().length;
    }

    @Override
    public Collection<String> getIcons() {
        // Returns a new list each call, so a caller that changes it leaves the shared map
        // untouched.
        return new ArrayList<>(getCharacters().keySet());
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            // Only the first call uses the context; later calls return the cached Typeface
            // whatever context they pass.
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        }
        return typeface;
    }

    public enum Icon implements IIcon {
        ico_add('+'),
        ico_addparam('\u2295'),
        ico_back('\u2190'),
        ico_cancel('\u2715'),
        ico_chooseimg('\u25a3'),
        ico_close('\u00d7'),
        ico_imgdel('\u2716'),
        ico_line('\u2014'),
        ico_msg('\u2709'),
        ico_search('\u2315'),
        ico_settings('\u2699'),
        ico_sucess('\u2714'),
        ico_vote('\u2611'),
        ico_warning('\u26a0');

        /**
         * Created by the first getTypeface call on any constant, then shared by all of them.
         */
        private static ITypeface font;
        final char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            // For ico_add this yields "{ico_add}", the braced form Iconics text markup uses.
            return "{" + name() + "}";
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public ITypeface getTypeface() {
            if (font == null) {
                font = new ZxttFont();
            }
            return font;
        }
    }
}
