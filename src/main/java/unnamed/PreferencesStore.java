/*
 * Reads and writes named values in per-user java.util.prefs nodes under one fixed root path.
 */
package unnamed;

import java.util.prefs.Preferences;

/**
 * Обертка для java.util.prefs.Preferences
 */
public final class PreferencesStore
{
    //окружение
    private static Preferences preferences=Preferences.userRoot().node("ru/medsoftpro/TransportManager");

    public static void setInt(String node_name,String property_name,int value)
    {
        // node() creates the child node if it is missing; the Preferences backing store persists
        // the value, not necessarily at once.
        Preferences node=preferences.node(node_name);
        node.putInt(property_name,value);
    }
    
    public static int getInt(String node_name,String property_name,int default_value)
    {
        Preferences node=preferences.node(node_name);
        // Returns default_value when the key is missing or its value does not parse as an int.
        return node.getInt(property_name,default_value);
    }
    
    public static String getString(String node_name,String property_name)
    {
        Preferences node=preferences.node(node_name);
        // A missing property gives an empty string rather than null.
        return node.get(property_name,"");
    }
    
}
