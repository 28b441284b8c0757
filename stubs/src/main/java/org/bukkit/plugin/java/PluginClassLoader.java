/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads one plug-in from its jar or classes folder and makes its main class. The plug-in's own
 * classes and resources come first, so each load starts from fresh classes even where the parent
 * holds the same ones, as the tests' class path does.
 */
public class PluginClassLoader extends URLClassLoader {

    final File file;
    final File folder;
    final PluginDescriptionFile description;
    private final JavaPlugin plugin;

    public PluginClassLoader(File file, File folder, ClassLoader parent) throws Exception {
        super(new URL[] {file.toURI().toURL()}, parent);
        this.file = file;
        this.folder = folder;
        try (InputStream stream = findResource("plugin.yml").openStream()) {
            this.description = new PluginDescriptionFile(stream);
        }
        this.plugin = Class.forName(description.getMain(), true, this).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try {
                return findClass(name);
            } catch (ClassNotFoundException e) {
                return super.loadClass(name, resolve);
            }
        }
    }

    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }
}
