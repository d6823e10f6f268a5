/*
 * Empty abstract base type that all model classes here extend.
 */
package nl.nornemex.freedrawing.model;

public abstract class Shape {
}
