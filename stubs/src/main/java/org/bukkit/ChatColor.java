// Stand-in for the Bukkit API's ChatColor, with the one colour the plug-in uses.
package org.bukkit;

public enum ChatColor {

    RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
