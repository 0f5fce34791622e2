/*
 * Maps a Java class to the ModelInfo that describes it.
 */
package app.model.api;

public interface InfoResolver {
    ModelInfo resolve(Class<?> type);
}
