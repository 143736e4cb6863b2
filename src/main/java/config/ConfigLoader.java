package config;

import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Loads the app's configuration into AppConfig. The config file app_config.properties (on the
 * class path) holds lines "name=value" named after AppConfig's fields; each one found replaces
 * that field's default. Without the file the defaults stay.
 */
public class ConfigLoader {
    public static final String CONFIG_FILE = "app_config.properties";

    public static void load() {
        Properties props = new Properties();
        try (InputStream in = ConfigLoader.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            if (in == null) {
                return;
            }
            props.load(in);
        } catch (Exception e) {
            Log.e("UI", "ConfigLoader:load:" + e);
            return;
        }
        for (String name : props.stringPropertyNames()) {
            String value = props.getProperty(name).trim();
            try {
                Field field = AppConfig.class.getField(name);
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.getType() == boolean.class) {
                    field.setBoolean(null, Boolean.parseBoolean(value));
                } else if (field.getType() == int.class) {
                    field.setInt(null, Integer.parseInt(value));
                }
            } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
                Log.e("UI", "ConfigLoader:load:" + name + ":" + e);
            }
        }
    }
}
