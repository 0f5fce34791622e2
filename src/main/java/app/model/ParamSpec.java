package app.model;

/**
 * One parameter of a model type, as listed by ModelInfo.getParamSpecs().
 */
public class ParamSpec {
}
