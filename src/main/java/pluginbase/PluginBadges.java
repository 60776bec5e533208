package pluginbase;

/**
 * Marks a class whose public methods (JSONObject, ActivityBase, PluginCallback) the host calls by
 * name.
 */
public interface PluginBadges {
}
