/*
 * Describes a model type through its parameter specs, its parent ModelInfo and its class.
 */
package app.model.api;

import app.model.ParamSpec;

public interface ModelInfo {
    ParamSpec[] getParamSpecs();
    ModelInfo getParent();
    Class<?> getType();
}
