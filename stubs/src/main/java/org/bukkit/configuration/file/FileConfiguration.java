/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration(Map<String, Object> values) {
        super(values);
    }

    public FileConfiguration options() {
        return this;
    }

    /** Nothing here ever sets defaults, so there are none to copy. */
    public FileConfiguration copyDefaults(boolean copy) {
        return this;
    }

    public abstract void save(File file) throws IOException;
}
