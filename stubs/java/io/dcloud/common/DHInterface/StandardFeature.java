package io.dcloud.common.DHInterface;

/**
 * Stand-in for the web-app runtime's plug-in base class (DCloud's runtime is not served). The
 * runtime calls a plug-in's public methods with the page and its arguments.
 */
public class StandardFeature {
}
